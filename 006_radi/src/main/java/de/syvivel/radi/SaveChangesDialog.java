package de.syvivel.radi;

import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Modal dialog. The result array is indexed like saveItems, and every element of saveItems must be
 * a LayoutData.
 */
public class SaveChangesDialog extends JDialog {
	private boolean[] result;
	private JCheckBox[] checks;
	
	/**
	 * A Dialog asking whether to save LayoutData or not:
	 * 
	 *    Selected items will be saved:
	 *    (v) layout - 1
	 *    (v) layout - 2
	 *    (v) LongerLayoutName - 3		
	 * 
	 * A "Save" JButton returns the selection state of each item.
	 * A "Don't Save" JButton returns false for every item.
	 * A "Cancel" JButton returns null.
	 * 
	 * Call this Dialog modally and use returned boolean[]
	 * to know which LayoutData to save.
	 * 
	 * boolean[] showDialog(Frame owner, Vector saveItems)
	 * 
	 * @return true or false depending on selection state of the
	 * 					given LayoutData, null if Cancel JButton pressed.
	 */
	private SaveChangesDialog(Frame owner, Vector saveItems) {
		super(owner, "Save Changed Layouts", true);
		
		setupUI(saveItems);
	}
	
	/**
	 * Returns only after the dialog is closed, because setupUI makes the modal dialog visible.
	 * Cancel, or closing the window without pressing a button, leaves result null.
	 */
	public static boolean[] showDialog(Frame owner, Vector saveItems) {
		SaveChangesDialog dlg = new SaveChangesDialog(owner, saveItems);
		
		return dlg.result;
	}
	
	private void setupUI(Vector saveItems) {
		NewLayout nl = new NewLayout(
			new int[] {4, 0, 4},
			new int[] {4, 0, 4, 0, 4, 0, 24, 0, 8}
		);
		
		// Row 3 holds the scroll pane and takes the extra height when the dialog is resized.
		nl.setRowWeight(3, 1);
		nl.setColumnWeight(1, 1);
		getContentPane().setLayout(nl);
		
		JLabel l = new BoldLabel("Selected items will be saved");
		
		getContentPane().add(l, NLConstraint.rc(1, 1, "l"));
		
		checks = new JCheckBox[saveItems.size()];
		
		JPanel p = new CheckBoxPanel(saveItems.size());
		
		Insets insets = null;
		
		for(int i = 0; i < checks.length; i++) {
			LayoutData layout = (LayoutData)saveItems.get(i);
			
			checks[i] = new JCheckBox(layout.getProject() + " - " + layout.getName(), true);
			checks[i].setFocusPainted(false);
			
			// The margin is taken from the first check box with its top and bottom set to zero,
			// then reused for all of them.
			if(insets == null) {
				insets = checks[i].getMargin();
				insets.top = 0;
				insets.bottom = 0;
			}
			
			// Now all checks have the same size
			checks[i].setMargin(insets);
			
			p.add(checks[i]);
		}
		
		JScrollPane sp = new JScrollPane(p, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		sp.getViewport().setBackground(Color.WHITE);
		
		getContentPane().add(sp, NLConstraint.rc(3, 1));
		
		p = new JPanel(new GridLayout(1, 2, 5, 0));
		JButton b = new JButton("Select all");
		b.setMnemonic(KeyEvent.VK_S);
		b.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					for(int i = 0; i < checks.length; i++) {
						checks[i].setSelected(true);
					}
				}
			}
		);
		p.add(b);
		
		b = new JButton("Deselect all");
		b.setMnemonic(KeyEvent.VK_D);
		b.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					for(int i = 0; i < checks.length; i++) {
						checks[i].setSelected(false);
					}
				}
			}
		);
		p.add(b);
		
		getContentPane().add(p, NLConstraint.rc(5, 1, "r"));
		
		p = new JPanel(new GridLayout(1, 3, 5, 0));
		b = new JButton("Save");
		b.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					result = new boolean[checks.length];
					
					for(int i = 0; i < checks.length; i++) {
						result[i] = checks[i].isSelected(); 
					}
					
					dispose();
				}
			}
		);
		// Enter triggers Save, which keeps the current selection.
		getRootPane().setDefaultButton(b);
		p.add(b);
		
		b = new JButton("Don't Save");
		b.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					result = new boolean[checks.length];
					
					for(int i = 0; i < checks.length; i++) {
						result[i] = false; 
					}
					
					dispose();
				}
			}
		);
		p.add(b);
		b = new JButton("Cancel");
		b.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					result = null;
					
					dispose();
				}
			}
		);
		p.add(b);
		getContentPane().add(p, NLConstraint.rc(7, 1, "r"));
		
		pack();
		
		// Width is at least 320 and height is clamped to 240..760. For example, a packed 280x900
		// becomes 320x760 before GUI.getOptimalDialogBounds has the final say.
		int w = Math.max(320, getWidth()); // default preferred width seems too small
		int h = Math.min(760, Math.max(240, getHeight()));
		Rectangle bounds = GUI.getOptimalDialogBounds(new Dimension(w, h));
		setLocation(bounds.x, bounds.y);
		setSize(bounds.width, bounds.height);
		
		// Must come last: a modal dialog blocks here until a button disposes it.
		setVisible(true);
	}
}
