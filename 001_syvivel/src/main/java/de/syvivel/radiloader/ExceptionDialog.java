package de.syvivel.radiloader;

import de.syvivel.newlayout.NLConstraint;
import de.syvivel.newlayout.NewLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * The "Continue / Exit" dialog which appears
 * when an unexpected exception occurs.
 */
@SuppressWarnings("serial")
class ExceptionDialog extends JDialog {

	/**
	 * Constructor.
	 * 
	 * @param text The error text. May be multiple lines.
	 * @param title The dialog's title.
	 * @param exit If set to true, the single button is
	 * 			labeled "Exit", else it is labeled "Continue".
	 */
	ExceptionDialog(String text, String title, boolean exit) {
		// Null owner and modal, so setVisible in setupUI blocks until the dialog is disposed.
		super((Frame)null, title, true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// Returns only after the user closes the dialog.
		setupUI(text, exit);
	}
	
	/**
	 * Builds, locates and shows the modal dialog.
	 */
	private void setupUI(String text, boolean exit) {
		// setup layout
		int[] columnWidths = {8, 0, 32};
		int[] rowHeights = {8, 0, 16, 0, 8};
		// Outer gaps of 8, with a 16-pixel row between the text and the button.
		NewLayout layout = new NewLayout(columnWidths, rowHeights);
		getContentPane().setLayout(layout);
		
		// text pane
		Icon icon = UIManager.getIcon("OptionPane.errorIcon");
		JPanel tp = new JPanel(new BorderLayout(15, 0));
		tp.add(new JLabel(icon), BorderLayout.WEST);
		JTextArea ta = new JTextArea(text);
		// The text area uses the label font, so the message looks like label text rather than
		// editor text.
		ta.setFont(new JLabel().getFont());
		ta.setEditable(false);
		ta.setOpaque(false);
		tp.add(ta, BorderLayout.CENTER);
		getContentPane().add(tp, NLConstraint.rc(1, 1));
		
		// button
		JButton button = new JButton(exit ? "Exit" : "Continue");
		
		getRootPane().setDefaultButton(button);
		// add some action
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				dispose();
			}
		});
		
		// add components
		getContentPane().add(button, NLConstraint.rcwh(3, 0, 3, 1, ""));
		
		// compute maximum available space
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Insets screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(getGraphicsConfiguration());
		// Leaves a 20-pixel margin besides the screen insets, e.g. a 1920-wide screen without
		// insets gives 1900.
		screenSize.width -= (20 + screenInsets.left + screenInsets.right);
		screenSize.height -= (20 + screenInsets.top + screenInsets.bottom);
		
		// pack, locate and show
		pack();
		int x = (screenSize.width - getWidth()) / 2;
		// Dividing by 3 places the dialog above the vertical centre.
		int y = (screenSize.height - getHeight()) / 3;
		setLocation(x, y);
		// prevent resizing
		setResizable(false);
		button.requestFocus();
		// open dialog
		setVisible(true);
	}
}
