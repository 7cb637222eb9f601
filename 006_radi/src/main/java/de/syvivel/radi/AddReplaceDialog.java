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
 * An info dialog that presents two choices:
 * <ul>
 * <li>Add a component to another one</li>
 * <li>Replace a component by another one</li>
 * </ul>
 * 
 * @see AddSwitchReplaceDialog
 */
public class AddReplaceDialog extends JDialog {
	
	/**
	 * Direction codes for IconPanel only. They are not the values returned by showDialog, which
	 * uses 0 for add and 1 for replace.
	 */
	private static final int ADD = 1;
	private static final int REPLACE = 2;
	/**
	 * Stays -1 when the dialog is closed by Cancel or by the window's close control, because only
	 * Add and Replace assign it.
	 */
	private int result = -1;

	/**
	 * Modal. The final setVisible(true) in setupUI blocks until dispose, so the whole interaction
	 * ends before the constructor returns.
	 */
	private AddReplaceDialog(Frame owner, ComponentData src, ComponentData dest, int defaultOption) {
		super(owner, "Select an option", true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		setupUI(src, dest, defaultOption);
	}
	
	/**
	 * Opens a new Add Replace Dialog and returns the result, which
	 * is 0 for add, 1 for replace or -1 if the dialog was cancelled.
	 * 
	 * @param owner	the frame this dialog is a child of
	 * @param src	<code>ComponentData</code> of the component to be added or replaced
	 * @param dest	<code>ComponentData</code> of the component to be added to or replaced
	 * @param defaultOption	if 0, the Add button is pressed when
	 * 		the user hits the ENTER key
	 * @return an integer indicating the user selection
	 */
	public static int showDialog(Frame owner, ComponentData src, ComponentData dest, int defaultOption) {
		AddReplaceDialog dlg = new AddReplaceDialog(owner, src, dest, defaultOption);
		// Read only after the modal dialog has been disposed, so it holds the final choice.
		return dlg.result;
	}
	
	private void setupUI(ComponentData src, ComponentData dest, int defaultOption) {
		NewLayout nl = new NewLayout(
			new int[] {8, 0, 8, 0, 12},
			new int[] {8, 0, 0, 0, 14, 0, 8});
		nl.setColumnWeight(0, 1);
		nl.setColumnWeight(4, 2);
		
		getContentPane().setLayout(nl);
		
		// Row 1 holds the add choice, row 3 the replace choice and row 5 the buttons. Column 1
		// holds the icon panels and column 3 the text.
		getContentPane().add(new IconPanel(this, src.getKind(), dest.getKind(), ADD), NLConstraint.rc(1, 1));
		
		JLabel l = new JLabel("Add " + src.getHumanName()
			+ " to this " + dest.getHumanName() + "?");
		getContentPane().add(l, NLConstraint.rc(1, 3, "l"));
		
		getContentPane().add(new JLabel("or"), NLConstraint.rcwh(2, 1, 3, 1, ""));
		
		getContentPane().add(new IconPanel(this, src.getKind(), dest.getKind(), REPLACE), NLConstraint.rc(3, 1));
		
		l = new JLabel("Replace " + dest.getHumanName()
			+ " with this " + src.getHumanName() + "?");
		getContentPane().add(l, NLConstraint.rc(3, 3, "l"));
		
		JPanel p = new JPanel(new GridLayout(1, 3, 5, 0));
		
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
		
		b = new JButton("Replace");
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result = 1;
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
		
		getContentPane().add(p, NLConstraint.rcwhInsets(5, 0, 5, 1, 0, 8, 0, 8, ""));
		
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
		final AddReplaceDialog dialog;
		
		IconPanel(AddReplaceDialog dialog, int srcKind, int destKind, int direction) {
			this.dialog = dialog;
			this.direction = direction;
			
			Icon srcIcon = ComponentFactory.getIcon(srcKind);
			Icon destIcon = null;
			Icon addIcon = null;
			
			NewLayout nl = new NewLayout(
				new int[] {0, 2, 0, 2, 0},
				new int[] {0});
			
			setLayout(nl);
			
			// Any direction other than ADD or REPLACE leaves both icons null, so the middle and
			// right labels show nothing.
			if(direction == ADD) {
				destIcon = ComponentFactory.getIcon(destKind);
				addIcon = Utilities.getRadiPNGIcon("addicon");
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
		 * Clicking a panel must yield the same codes as the Add and Replace buttons (0 and 1), not
		 * the direction value.
		 */
		public void performAction() {
			if(direction == ADD) {
				dialog.result = 0;
				dialog.dispose();
			}
			else if(direction == REPLACE) {
				dialog.result = 1;
				dialog.dispose();
			}
		}
	}
}
