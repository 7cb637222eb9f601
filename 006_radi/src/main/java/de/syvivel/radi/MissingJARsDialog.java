/*
 * Modal dialog that warns about missing JAR files and offers a checkbox to stop further reports.
 * setupUI ends with setVisible(true) on the modal dialog, which blocks until OK or closing
 * disposes it. So showDialog reads the checkbox only after the user is done and returns its state.
 */
package de.syvivel.radi;

import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class MissingJARsDialog extends JDialog {
	private JCheckBox stop;
	
	private MissingJARsDialog(Frame owner, String msg) {
		super(owner, "Missing JAR files", true);
		
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		GUI.hb.enableHelpKey(getRootPane(), "missing", GUI.hs);
		
		setupUI(msg);
	}
	
	public static boolean showDialog(Frame owner, String msg) {
		MissingJARsDialog dialog =
			new MissingJARsDialog(owner, msg);
		
		return dialog.stop.isSelected();
	}
	
	private void setupUI(String msg) {
		// Non-zero entries are fixed gaps of 8 and 18 pixels. The odd indices hold the icon at (1,
		// 1), the message at (1, 3) and the button row at (3, 3); weights on column 3 and row 3
		// take extra space.
		int[] x = { 8, 0, 8, 0, 8 };
		int[] y = { 8, 0, 18 , 0, 8 };
		NewLayout nl = new NewLayout(x, y);
		nl.setColumnWeight(3, 1);
		nl.setRowWeight(3, 1);
		
		getContentPane().setLayout(nl);
		
		getContentPane().add(new JLabel(UIManager.getIcon("OptionPane.warningIcon")),
				NLConstraint.rc(1, 1, "lt"));
		
		getContentPane().add(new JLabel(msg), NLConstraint.rc(1, 3, "lt"));
		
		// OK goes in column 0 and the checkbox in column 2, separated by a 5-pixel gap column.
		int[] x2 = { 0, 5, 0 };
		int[] y2 = { 0 };
		NewLayout nl2 = new NewLayout(x2, y2);
		JPanel p = new JPanel(nl2);
		
		stop = new JCheckBox("Stop reporting missing JAR files");
		p.add(stop, NLConstraint.rc(0, 2, "l"));
		
		JButton b = new JButton("OK");
		
		getRootPane().setDefaultButton(b);
		
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		p.add(b, NLConstraint.rc(0, 0));
		
		getContentPane().add(p, NLConstraint.rc(3, 3, ""));
		
		pack();
		
		// After pack, the packed size is passed to getOptimalDialogBounds, which decides the final
		// size and position.
		Rectangle bounds =
			GUI.getOptimalDialogBounds(getSize());
		
		setSize(bounds.width, bounds.height);
		setLocation(bounds.x, bounds.y);
		
		setVisible(true);
	}
}
