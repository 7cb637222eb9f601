package de.syvivel.radi;

import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

/**
 * Modal editor for the text of a JTextArea in the layout. The text is edited in an area that
 * uses the font, tab size and line wrapping of the edited text area, so the lines break as they
 * will in the layout. The caller gets the new text on OK, or null on Cancel or when the window
 * is closed.
 */
public class EditTextAreaDialog extends JDialog {
	/**
	 * Shared by all instances, so the next dialog opens where the last one was moved to.
	 */
	static Point location;
	
	private String result;
	private JTextArea area;
	
	private EditTextAreaDialog(GUI gui, JTextArea textArea) {
		super(gui, "Edit Text", true);
		
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		addComponentListener(new ComponentAdapter() {
			public void componentMoved(ComponentEvent e) {
				location = getLocationOnScreen();
			}
		});
		
		GUI.hb.enableHelpKey(getRootPane(), "edittextarea", GUI.hs);
		
		setupUI(textArea);
	}
	
	/**
	 * The constructor blocks in setVisible(true) until the dialog is disposed, so result is final
	 * when it is read here.
	 * 
	 * @param gui the main window
	 * @param textArea the text area of the layout whose text is edited
	 * @return the edited text, or <code>null</code> if the dialog was cancelled
	 */
	public static String showDialog(GUI gui, JTextArea textArea) {
		return new EditTextAreaDialog(gui, textArea).result;
	}
	
	private void setupUI(JTextArea textArea) {
		// Row 1 holds the info text, row 3 the text and row 5 the buttons. Only the text grows
		// with the dialog.
		NewLayout nl = new NewLayout(new int[] {2, 0, 2}, new int[] {2, 0, 2, 0, 8, 0, 8});
		nl.setRowWeight(3, 1);
		nl.setColumnWeight(1, 1);
		getContentPane().setLayout(nl);
		
		String info = "Enter starts a new line. The text is shown with the font, tab size and\n"
			+ "line wrapping of the text area.";
		
		getContentPane().add(new InfoPanel(info), NLConstraint.rc(1, 1));
		
		area = new JTextArea(textArea.getText());
		area.setFont(textArea.getFont());
		area.setTabSize(textArea.getTabSize());
		area.setLineWrap(textArea.getLineWrap());
		area.setWrapStyleWord(textArea.getWrapStyleWord());
		area.setMargin(new Insets(3, 3, 3, 3));
		area.setCaretPosition(0);
		
		JScrollPane sp = new JScrollPane(area,
			ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
			ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		getContentPane().add(sp, NLConstraint.rc(3, 1));
		
		// OK, Cancel and Help share one width.
		NewLayout bl = new NewLayout(new int[] {0, 5, 0, 16, 0}, new int[1]);
		bl.addSameWidthClass(new int[] {0, 2, 4});
		JPanel buttonPanel = new JPanel(bl);
		
		JButton button = new JButton("OK");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result = area.getText();
				dispose();
			}
		});
		// Enter must insert a new line in the area, so OK is not the default button.
		buttonPanel.add(button, NLConstraint.rc(0, 0));
		
		button = new JButton("Cancel");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result = null;
				dispose();
			}
		});
		buttonPanel.add(button, NLConstraint.rc(0, 2));
		
		buttonPanel.add(new HelpButton("edittextarea"), NLConstraint.rc(0, 4));
		getContentPane().add(buttonPanel, NLConstraint.rc(5, 1, ""));
		
		// pack first so the preferred size is known, then enforce a minimum of 480 x 320.
		pack();
		setSize(Math.max(480, getWidth()), Math.max(320, getHeight()));
		
		if(location != null) {
			setLocation(location);
		}
		else {
			Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
			setLocation(bounds.x, bounds.y);
		}
		
		setVisible(true);
	}
}
