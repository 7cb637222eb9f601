/*
 * Asks the user, in a modal dialog, whether a source component should be added to a target,
 * applied to it, or moved, and returns the choice as an int. The constructor calls setupUI, which
 * ends with setVisible(true); because the dialog is modal, that call blocks until a button or an
 * icon row disposes it. showDialog then reads result: 0 for add, 1 for apply, 2 for move, or -1
 * after Cancel or closing the window. Labels take their names from ComponentData.getHumanName, and
 * icons from the kinds.
 */
package de.syvivel.radi;

import de.syvivel.radi.componentFactory.ComponentFactory;
import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AddApplyMoveDialog extends JDialog
{
	/**
	 * Direction codes for IconPanel; they are not the 0/1/2 values that end up in result.
	 */
	private static final int ADD = 1;
	private static final int APPLY = 2;
	private static final int MOVE = 3;
	
	/**
	 * Stays -1 when Cancel or the window's close button disposes the dialog.
	 */
	private int result;
	
	private AddApplyMoveDialog(Frame owner, ComponentData src, ComponentData dest, int defaultOption)
	{
		super(owner, "Select an option", true);
		
		result = -1;
		
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		this.setupUI(src, dest, defaultOption);
	}

	/**
	 * Returns only after the dialog is closed. Only defaultOption 0 (Add) or 1 (Apply) sets an
	 * Enter-key button, so 2 leaves Move without one.
	 */
	public static int showDialog(Frame owner, ComponentData src, ComponentData dest, int defaultOption)
	{
		AddApplyMoveDialog dialog = new AddApplyMoveDialog(owner, src, dest, defaultOption);
		
		return dialog.result;
	}
	
	private void setupUI(ComponentData src, ComponentData dest, int defaultOption)
	{
		int[] colSizes = new int[]
		{
			8, 0, 8, 0, 12
		};

		// Rows 1, 3 and 5 hold the add, apply and move choices, with "or" labels in rows 2 and 4;
		// the button row 7 follows a 14-pixel gap.
		int[] rowSizes = new int[]
		{
			8, 0, 0, 0, 0, 0, 14, 0, 8
		};

		NewLayout nl = new NewLayout(colSizes, rowSizes);
		
		nl.setColumnWeight(0, 1);
		// The right column weighs 2 against 1 on the left.
		nl.setColumnWeight(4, 2);

		getContentPane().setLayout(nl);
		getContentPane().add(new IconPanel(this, src.getKind(), dest.getKind(), ADD), NLConstraint.rc(1, 1));

		JLabel l = new JLabel(new StringBuffer("Add ").append(src.getHumanName()).append(" to this ")
				.append(dest.getHumanName()).append("?").toString());
		getContentPane().add(l, NLConstraint.rc(1, 3, "l"));
		
		getContentPane().add(new JLabel("or"), NLConstraint.rcwh(2, 1, 3, 1, ""));

		getContentPane().add(new IconPanel(this, src.getKind(), dest.getKind(), APPLY), NLConstraint.rc(3, 1));

		l = new JLabel(new StringBuffer("Apply ").append(src.getHumanName())
				.append(" to this ").append(dest.getHumanName()).append("?").toString());
		getContentPane().add(l, NLConstraint.rc(3, 3, "l"));
		
		getContentPane().add(new JLabel("or"), NLConstraint.rcwh(4, 1, 3, 1, ""));
		
		getContentPane().add(new IconPanel(this, src.getKind(), dest.getKind(), MOVE), NLConstraint.rc(5, 1));
		
		// The move text names only the source, e.g. "Move Button?", since there is no target in
		// this choice.
		l = new JLabel(new StringBuffer("Move ").append(src.getHumanName()).append("?").toString());
		getContentPane().add(l, NLConstraint.rc(5, 3, "l"));
		
		// Four equal-width cells, 5 pixels apart, for Add, Apply, Move and Cancel.
		JPanel p = new JPanel(new GridLayout(1, 4, 5, 0));
		
		JButton b = new JButton("Add");
		b.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					result = 0;
					dispose();
				}
			}
		);
		if(defaultOption == 0)
			getRootPane().setDefaultButton(b);
		p.add(b);
		
		b = new JButton("Apply");
		b.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					result = 1;
					dispose();
				}
			}
		);
		if(defaultOption == 1)
			getRootPane().setDefaultButton(b);
		p.add(b);
		
		b = new JButton("Move");
		b.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					result = 2;
					dispose();
				}
			}
		);
		p.add(b);
		
		b = new JButton("Cancel");
		b.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					dispose();
				}
			}
		);
		p.add(b);

		// Buttons take row 7 from column 0 across all five columns.
		getContentPane().add(p, NLConstraint.rcwhInsets(7, 0, 5, 1, 0, 8, 0, 8, ""));

		// Sizing must happen before getSize; the returned bounds only place the dialog, keeping
		// the packed size.
		pack();

		Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
		
		setLocation(bounds.x, bounds.y);
		setResizable(false);
		setVisible(true);
	}
	
	/**
	 * Lays out one clickable choice: bordered source icon, operation icon and, for add and apply,
	 * the target icon, in columns 0, 2 and 4 with 2-pixel gaps.
	 */
	static class IconPanel extends AbstractIconPanel
	{
		private int direction;
		
		final AddApplyMoveDialog dialog;
		
		IconPanel(AddApplyMoveDialog dialog, int srcKind, int destKind, int direction)
		{
			this.dialog = dialog;
			this.direction = direction;
			
			Icon srcIcon = ComponentFactory.getIcon(srcKind);
			Icon destIcon = null;
			Icon addIcon = null;
			
			int[] colSizes = new int[]
			{
				0, 2, 0, 2, 0
			};

			int[] rowSizes = new int[]
			{
				0
			};

			NewLayout nl = new NewLayout(colSizes, rowSizes);

			setLayout(nl);

			// Each branch adds its own labels; any other direction leaves the panel empty.
			if(direction == ADD)
			{
				destIcon = ComponentFactory.getIcon(destKind);
				addIcon = Utilities.getRadiPNGIcon("addicon");

				add(new BlueBorderLabel(srcIcon), NLConstraint.rc(0, 0, ""));
				add(new JLabel(addIcon), NLConstraint.rc(0, 2, ""));
				add(new JLabel(destIcon), NLConstraint.rc(0, 4, ""));
			}
			else if(direction == APPLY)
			{
				destIcon = ComponentFactory.getIcon(destKind);
				addIcon = Utilities.getRadiPNGIcon("applyicon");

				add(new BlueBorderLabel(srcIcon), NLConstraint.rc(0, 0, ""));
				add(new JLabel(addIcon), NLConstraint.rc(0, 2, ""));
				add(new JLabel(destIcon), NLConstraint.rc(0, 4, ""));
			}
			else if(direction == MOVE)
			{
				addIcon = Utilities.getRadiPNGIcon("moveicon");

				add(new BlueBorderLabel(srcIcon), NLConstraint.rc(0, 0, ""));
				// With no target icon, the move icon spans columns 2 to 4.
				add(new JLabel(addIcon), NLConstraint.rcwh(0, 2, 3, 1, ""));

			}
		}

		/**
		 * Matches the buttons: ADD gives 0, APPLY 1, MOVE 2; any other direction leaves the dialog
		 * open.
		 */
		public void performAction()
		{
			if(direction == ADD)
			{
				dialog.result = 0;
				dialog.dispose();
			}
			else if(direction == APPLY)
			{
				dialog.result = 1;
				dialog.dispose();
			}
			else if(direction == MOVE)
			{
				dialog.result = 2;
				dialog.dispose();
			}
		}
		
	}
}
