/*
 * Shows a modal notes editor and returns the edited text. showDialog builds the dialog, whose
 * constructor runs setupUI. setupUI ends with setVisible(true), which blocks because the dialog is
 * modal, so showDialog reads result only after OK or Cancel has disposed the dialog. OK stores the
 * text area's content, while Cancel or closing the window leaves result null.
 */
package de.syvivel.radi;

import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.GridLayout;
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

public class NotepadDialog extends JDialog {
	// last on-screen location of the dialog
	static Point location;
	
	/**
	 * Stays null unless OK is pressed, so null means the dialog was cancelled or closed.
	 */
	private String result;
	private JTextArea area;
	
	private NotepadDialog(GUI gui, String inString, boolean isProject) {
		super(gui, "Notepad", true);
		
		// Closing the window disposes it without setting result, so a close has the same effect as
		// Cancel.
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		addComponentListener(new ComponentAdapter() {
			public void componentMoved(ComponentEvent e) {
				// The static location is shared by every instance, so the next dialog reopens
				// where this one was last moved; while it is null, setupUI places the dialog
				// through GUI.getOptimalDialogBounds.
				location = getLocationOnScreen();
			}
		});
		
		setupUI(inString, isProject);
	}
	
	public static String showDialog(GUI gui, String inString, boolean isProject) {
		NotepadDialog dialog = new NotepadDialog(gui, inString, isProject);
    	
    	return dialog.result;
	}

	private void setupUI(String inString, boolean isProject) {
 		NewLayout nl  = new NewLayout(new int[] {2, 0, 2}, new int[] {2, 0, 2, 0, 8, 0, 8});
		// Only row 3 and column 1, the cell that holds the scroll pane, are given a weight.
		nl.setRowWeight(3, 1);
		nl.setColumnWeight(1, 1);
		getContentPane().setLayout(nl);
		
        String info = "Your notes will be saved together with the ";
        
        if(isProject) {
            info += "project.";
        }
        else {
            info += "layout.";
        }

		getContentPane().add(new InfoPanel(info), NLConstraint.rc(1, 1));
		
		area = new JTextArea(inString);
		area.setLineWrap(true);
		area.setWrapStyleWord(true);
		area.setMargin(new Insets(3, 3, 3, 3));
		
		JScrollPane scrollPane = new JScrollPane(area,
			ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
			ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		
		getContentPane().add(scrollPane, NLConstraint.rc(3, 1));
		
		JPanel buttonPanel = new JPanel(new GridLayout(1, 2, 5, 0));
		
		JButton button = new JButton("OK");
		
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result = area.getText();
				
				dispose();
			}
		});
		
		// Pressing Enter in the dialog triggers OK as the root pane's default button.
		getRootPane().setDefaultButton(button);
		
		buttonPanel.add(button);
			
		button = new JButton("Cancel");
		
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result = null;
				
				dispose();
			}
		});
		
		buttonPanel.add(button);
		
		getContentPane().add(buttonPanel, NLConstraint.rc(5, 1, ""));

		pack();

		// pack() gives the preferred size, and each side is then raised to at least 480 by 320;
		// for example, a packed 300 by 500 dialog becomes 480 by 500.
		int w = Math.max(480, getWidth());
		int h = Math.max(320, getHeight());
		
		setSize(w, h);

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
