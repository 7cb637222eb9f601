package de.syvivel.examples.rbeans;

import java.awt.BorderLayout;

import javax.swing.JFrame;

/**
 * Shows the two R-Beans in a frame: an InfoPanel with a text and a HelpButton with a help ID.
 * Both load their layouts through RadiLoader from the class path; clicking the button prints
 * displayHelpPage("rbeans").
 */
public class RBeanExample {

	/**
	 * Opens the example frame.
	 *
	 * @param args not used
	 */
	public static void main(String[] args) {
		InfoPanel info = new InfoPanel();
		info.setText("HelpButton and InfoPanel are R-Beans.");
		
		HelpButton help = new HelpButton();
		help.setHelpID("rbeans");
		
		JFrame frame = new JFrame("R-Bean example");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(info, BorderLayout.CENTER);
		frame.getContentPane().add(help, BorderLayout.SOUTH);
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}
}
