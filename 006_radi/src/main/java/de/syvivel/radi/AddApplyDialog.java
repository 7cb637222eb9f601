/*
 * Asks the user, in a modal dialog, whether a component of one kind should be added to or applied
 * to a component of another kind, and returns the choice as an int. setupUI runs from the
 * constructor and ends with setVisible(true), which blocks until the dialog is disposed. Each
 * button and each icon row writes result before disposing, so showDialog then reads 0 for add, 1
 * for apply, or -1 after Cancel or closing the window.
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

public class AddApplyDialog extends JDialog
{
	/**
	 * Direction codes that tell an IconPanel which operation icon to draw; they are not the 0/1
	 * values stored in result.
	 */
	private static final int ADD = 1;
	private static final int APPLY = 2;
	
	private int result;
	
	private AddApplyDialog(Frame owner, int srcKind, int destKind, int defaultOption)
	{
		super(owner, "Select an option", true);
		
		result = -1;
		
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		this.setupUI(srcKind, destKind, defaultOption);
	}

	/**
	 * Returns only once the dialog is closed. defaultOption 0 makes Add the Enter-key button, 1
	 * makes Apply it, and any other value sets none.
	 */
	public static int showDialog(Frame owner, int srcKind, int destKind, int defaultOption)
	{
		AddApplyDialog dialog = new AddApplyDialog(owner, srcKind, destKind, defaultOption);
		
		return dialog.result;
	}
	
	private void setupUI(int srcKind, int destKind, int defaultOption)
	{
		// Columns 1 and 3 hold the icons and texts, split by an 8-pixel gap; only the outer
		// columns 0 and 4 get weights.
		int[] colSizes = new int[]
		{
			8, 0, 8, 0, 12
		};

		// Row 1 is the add choice, row 2 the "or" label, row 3 the apply choice, and row 5 the
		// buttons, after a 14-pixel gap in row 4.
		int[] rowSizes = new int[]
		{
			8, 0, 0, 0, 14, 0, 8
		};

		NewLayout nl = new NewLayout(colSizes, rowSizes);
		
		nl.setColumnWeight(0, 1);
		nl.setColumnWeight(4, 1);

		getContentPane().setLayout(nl);
		getContentPane().add(new IconPanel(this, srcKind, destKind, ADD), NLConstraint.rc(1, 1));

		// With human names "Button" and "Panel" this reads "Add Button to this Panel?".
		JLabel l = new JLabel(new StringBuffer("Add ").append(ComponentFactory.getHumanName(srcKind))
				.append(" to this ").append(ComponentFactory.getHumanName(destKind)).append("?").toString());
		getContentPane().add(l, NLConstraint.rc(1, 3, "l"));
		
		getContentPane().add(new JLabel("or"), NLConstraint.rcwh(2, 1, 3, 1, ""));

		getContentPane().add(new IconPanel(this, srcKind, destKind, APPLY), NLConstraint.rc(3, 1));

		l = new JLabel(new StringBuffer("Apply ").append(ComponentFactory.getHumanName(srcKind))
				.append(" to this ").append(ComponentFactory.getHumanName(destKind)).append("?").toString());
		getContentPane().add(l, NLConstraint.rc(3, 3, "l"));

		JPanel p = new JPanel(new GridLayout(1, 3, 5, 0));
		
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

		// The button panel starts at column 0 of row 5 and spans all five columns.
		getContentPane().add(p, NLConstraint.rcwhInsets(5, 0, 5, 1, 0, 8, 0, 8, ""));

		// pack must run before getSize so the size is the preferred one; only x and y of the
		// returned bounds are used.
		pack();

		Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
		
		setLocation(bounds.x, bounds.y);
		setResizable(false);
		setVisible(true);
	}
	
	/**
	 * Shows the source icon with a blue border, the operation icon and the target icon in columns
	 * 0, 2 and 4. Being static, it keeps its dialog in a field so it can write the outer result.
	 */
	static class IconPanel extends AbstractIconPanel
	{
		private int direction;
		
		final AddApplyDialog dialog;
		
		IconPanel(AddApplyDialog dialog, int srcKind, int destKind, int direction)
		{
			this.dialog = dialog;
			this.direction = direction;
			
			Icon srcIcon = ComponentFactory.getIcon(srcKind);
			Icon destIcon = ComponentFactory.getIcon(destKind);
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

			if(direction == ADD)
			{
				addIcon = Utilities.getRadiPNGIcon("addicon");
			}
			else if(direction == APPLY)
			{
				addIcon = Utilities.getRadiPNGIcon("applyicon");
			}

			add(new BlueBorderLabel(srcIcon), NLConstraint.rc(0, 0, ""));
			add(new JLabel(addIcon), NLConstraint.rc(0, 2, ""));
			add(new JLabel(destIcon), NLConstraint.rc(0, 4, ""));
		}

		/**
		 * Has the same effect as the Add or Apply button; any other direction does nothing.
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
		}
		
	}
}
