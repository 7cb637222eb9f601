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

/**
 * An info dialog that presents three choices:
 * <ul>
 * <li>Add a component to another one</li>
 * <li>Switch a component with another component</li>
 * <li>Replace a component by another one</li>
 * </ul>
 * 
 * @see AddReplaceDialog
 */
public class AddSwitchReplaceDialog extends JDialog {
	
	/**
	 * Direction codes for IconPanel only. showDialog returns 0, 1 or 2 for add, switch and
	 * replace, one less than these.
	 */
	private static final int ADD = 1;
	private static final int SWITCH = 2;
	private static final int REPLACE = 3;
	/**
	 * Stays -1 when the dialog is closed by Cancel or by the window's close control, because only
	 * Add, Switch and Replace assign it.
	 */
	private int result = -1;

	/**
	 * Modal. The final setVisible(true) in setupUI blocks until dispose, so the whole interaction
	 * ends before the constructor returns.
	 */
	private AddSwitchReplaceDialog(Frame owner, ComponentData src, ComponentData dest, int defaultOption) {
		super(owner, "Select an option", true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		setupUI(src, dest, defaultOption);
	}
	
	/**
	 * Opens a new Add Switch Replace Dialog and returns the result, which
	 * is 0 for add, 1 for switch, 2 for replace or -1 if the dialog was cancelled.
	 * 
	 * @param owner	the frame this dialog is a child of
	 * @param src	<code>ComponentData</code> of the component to be added or replaced
	 * @param dest	<code>ComponentData</code> of the component to be added to or replaced
	 * @param defaultOption	if 0, the Add button is pressed when
	 * 		the user hits the ENTER key
	 * @return an integer indicating the user selection
	 */
	public static int showDialog(Frame owner, ComponentData src, ComponentData dest, int defaultOption) {
		AddSwitchReplaceDialog dlg = new AddSwitchReplaceDialog(owner, src, dest, defaultOption);
		// Read only after the modal dialog has been disposed, so it holds the final choice.
		return dlg.result;
	}
	
	private void setupUI(ComponentData src, ComponentData dest, int defaultOption) {
		NewLayout nl = new NewLayout(
			new int[] {8, 0, 8, 0, 12},
			new int[] {8, 0, 0, 0, 0, 0, 14, 0, 8});
		nl.setColumnWeight(0, 1);
		nl.setColumnWeight(4, 2);
		
		getContentPane().setLayout(nl);
		
		// Rows 1, 3 and 5 hold the add, switch and replace choices, rows 2 and 4 the "or" labels,
		// and row 7 the buttons. Icon panels sit in column 1, text in column 3.
		getContentPane().add(new IconPanel(this, src.getKind(), dest.getKind(), ADD), NLConstraint.rc(1, 1));
		
		JLabel l = new JLabel("Add " + src.getHumanName()
			+ " to this " + dest.getHumanName() + "?");
		getContentPane().add(l, NLConstraint.rc(1, 3, "l"));
		
		getContentPane().add(new JLabel("or"), NLConstraint.rcwh(2, 1, 3, 1, ""));
		
		getContentPane().add(new IconPanel(this, src.getKind(), dest.getKind(), SWITCH), NLConstraint.rc(3, 1));
		
		l = new JLabel("Switch " + src.getHumanName()
			+ " and " + dest.getHumanName() + "?");
		getContentPane().add(l, NLConstraint.rc(3, 3, "l"));
		
		getContentPane().add(new JLabel("or"), NLConstraint.rcwh(4, 1, 3, 1, ""));
		
		getContentPane().add(new IconPanel(this, src.getKind(), dest.getKind(), REPLACE), NLConstraint.rc(5, 1));
		
		l = new JLabel("Replace " + dest.getHumanName()
			+ " with this " + src.getHumanName() + "?");
		getContentPane().add(l, NLConstraint.rc(5, 3, "l"));
		
		JPanel p = new JPanel(new GridLayout(1, 4, 5, 0));
		
		JButton b = new JButton("Add");
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result = 0;
				dispose();
			}
		});
		// Only 0 makes Add the default button. Any other value leaves the dialog without a default
		// button.
		if(defaultOption == 0) getRootPane().setDefaultButton(b);
		p.add(b);
		
		b = new JButton("Switch");
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result = 1;
				dispose();
			}
		});
		p.add(b);
		
		b = new JButton("Replace");
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result = 2;
				dispose();
			}
		});
		p.add(b);
		
		b = new JButton("Cancel");
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		p.add(b);
		
		getContentPane().add(p, NLConstraint.rcwhInsets(7, 0, 5, 1, 0, 8, 0, 8, ""));
		
		// Must run before getSize, so the placement below uses the packed preferred size.
		pack();
		
		Rectangle bounds = GUI.getOptimalDialogBounds(this.getSize());
		setLocation(bounds.x, bounds.y);
		setResizable(false);
		// Must stay last, because this call blocks until a button, an icon panel or the close
		// control disposes the dialog.
		setVisible(true);
	}
	
	/**
	 * @see AbstractIconPanel
	 */
	static class IconPanel extends AbstractIconPanel {
		
		private int direction;
		
		@SuppressWarnings("hiding")
		final AddSwitchReplaceDialog dialog;
		
		IconPanel(AddSwitchReplaceDialog dialog, int srcKind, int destKind, int direction) {
			this.dialog = dialog;
			this.direction = direction;
			
			Icon srcIcon = ComponentFactory.getIcon(srcKind);
			Icon destIcon = null;
			Icon addIcon = null;
			
			NewLayout nl = new NewLayout(
				new int[] {0, 2, 0, 2, 0},
				new int[] {0});
			
			setLayout(nl);
			
			// Switch shows the destination's normal icon, while Replace shows its disabled icon
			// wrapped in ReplaceIcon. Any other direction leaves both icons null.
			if(direction == ADD) {
				destIcon = ComponentFactory.getIcon(destKind);
				addIcon = Utilities.getRadiPNGIcon("addicon");
			}
			else if(direction == SWITCH) {
				destIcon = ComponentFactory.getIcon(destKind);
				addIcon = Utilities.getRadiPNGIcon("switchicon");
			}
			else if(direction == REPLACE) {
				destIcon = new ReplaceIcon(ComponentFactory.getDisabledIcon(destKind));
				addIcon = Utilities.getRadiPNGIcon("replaceicon");
			}
			
			add(new BlueBorderLabel(srcIcon), NLConstraint.rc(0, 0, ""));
			add(new JLabel(addIcon), NLConstraint.rc(0, 2, ""));
			add(new JLabel(destIcon), NLConstraint.rc(0, 4, ""));
		}
		
		/**
		 * Must stay in step with the buttons: ADD gives 0, SWITCH 1, REPLACE 2.
		 */
		public void performAction() {
			if(direction == ADD) {
				dialog.result = 0;
				dialog.dispose();
			}
			else if(direction == SWITCH) {
				dialog.result = 1;
				dialog.dispose();
			}
			else if(direction == REPLACE) {
				dialog.result = 2;
				dialog.dispose();
			}
		}
	}
}
