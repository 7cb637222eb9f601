/*
 * Shows a modal dialog with the about image above an OK button that disposes it; everything is
 * built, sized and shown from the constructor, so constructing it blocks until the dialog closes.
 */
package de.syvivel.radi;

import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class AboutDialog extends JDialog {
	
	public AboutDialog(Frame owner) {
		super(owner, "About RADi", true);

		setupUI();
	}
	
	private void setupUI() {
		String nl = "";
		
		NewLayout layout = new NewLayout(new int[] {0}, new int[] {1, 0, 9, 0, 4});
		
		getContentPane().setLayout(layout);

		// add 'about' image
		JLabel l = new JLabel(Utilities.getRadiJPEGIcon("about"));
		getContentPane().add(l, NLConstraint.rc(1, 0));

		JButton b = new JButton("OK");
		// As the root pane's default button, OK is also pressed by Enter.
		getRootPane().setDefaultButton(b);

		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AboutDialog.this.dispose();
			}
		});

		getContentPane().add(b, NLConstraint.rc(3, 0, nl));
		
		// Packing must come first because the location is derived from the packed size.
		pack();
		
		Rectangle r = GUI.getOptimalDialogBounds(getSize());
		
		setLocation(r.x, r.y);
		setResizable(false);
		setVisible(true);
	}
}
