/*
 * Shows a modal dialog that asks for a template name and returns it, or null when the user
 * cancels. showDialog builds the dialog, and setupUI displays it and blocks until it is disposed,
 * after which result is read. The Store button is enabled only while the trimmed name is non-empty
 * and not already in names; a duplicate name is shown in red.
 */
package de.syvivel.radi;

import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class StoreTemplateDialog extends JDialog {
	// the result
	private String result;
	
	// A Collection of Strings
	private Collection names;
	
	// Labels
	private JLabel nameLabel;
	
	// Name textfields
	private JTextField nameField;
	private Color textFieldForeground;
		
	// Buttons
	private JButton okButton;
	
	/**
	 * setupUI ends with setVisible(true) on this modal dialog, so the constructor returns only
	 * after the dialog has been disposed.
	 */
	private StoreTemplateDialog(Frame owner, Collection aCollection) {
		super(owner, "Store Template", true);
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		names = aCollection;
		
		this.setupUI();
	}
	
	/* If a String is returned, it denotes the 
	 * name of the Template to store.
	 * If null is returned, the operation was canceled.
	 */
	public static String showDialog(Frame owner, Collection aCollection) {
		StoreTemplateDialog dlg = new StoreTemplateDialog(owner, aCollection);
		
		// Closing the window sets nothing, so result keeps its default of null, the same as
		// Cancel.
		return dlg.result;
	}

	private void setupUI() {
		final int[] x = {8, 0, 4};
		final int[] y = {8, 0, 2, 0, 16, 0, 6};
		
		final NewLayout nl = new NewLayout(x, y);
		// Column 1 holds the label, field and buttons, and its weight gives it the extra width.
		nl.setColumnWeight(1, 1);
		
		this.getContentPane().setLayout(nl);

		// row 1
		nameLabel = new BoldLabel("Template name");
		this.getContentPane().add(nameLabel, NLConstraint.rc(1, 1));
		
		// row 3
		nameField = new JTextField(16);
		// Saved so that changed() can restore the normal colour after a duplicate name has turned
		// the text red.
		textFieldForeground = nameField.getForeground();
		nameField.getDocument().addDocumentListener(new DocumentChangedAction());
		nameField.selectAll();
		this.getContentPane().add(nameField, NLConstraint.rc(3, 1));
		
		// rows 4 and 5
		this.getContentPane().add(new JSeparator(JSeparator.HORIZONTAL)
				, NLConstraint.rcwh(4, 0, 3, 1, "lr"));
		
		JPanel p = new JPanel(new GridLayout(1, 2, 4, 0));

		okButton = new JButton("Store");
		this.getRootPane().setDefaultButton(okButton);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// implicitly clicking enter is prohibited
				// if result unacceptable
				result = nameField.getText().trim();
				dispose();
			}
		});
		// Starts disabled because the field starts empty; Enter does nothing while the default
		// button is disabled.
		okButton.setEnabled(false);
		p.add(okButton);
		
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result = null;
				dispose();
			}
		});
		
		p.add(cancelButton);
		this.getContentPane().add(p, NLConstraint.rc(5, 1, ""));

		this.pack();
		
		// make width not smaller than 240
		this.setSize(Math.max(240, this.getWidth()), this.getHeight());
		
		// position the dialog
		Rectangle screenBounds = GUI.getOptimalDialogBounds(this.getSize());
		this.setLocation(screenBounds.x, screenBounds.y);
		
		this.setVisible(true);
	}
	
	/**
	 * Runs after every edit: an empty name disables Store; a name already in names turns the text
	 * red and disables Store; any other name restores the colour and enables Store.
	 */
	private void changed() {
		String tmp = nameField.getText().trim();
		if(tmp.length() == 0) {
			okButton.setEnabled(false);
		}
		else if(names.contains(tmp)) {
			nameField.setForeground(Color.RED);
			okButton.setEnabled(false);
		}
		else {
			nameField.setForeground(textFieldForeground);
			okButton.setEnabled(true);
		}
	}
	
	/**
	 * Every kind of document change triggers the same check.
	 */
	class DocumentChangedAction implements DocumentListener {
		public void changedUpdate(DocumentEvent e) { changed(); }
		public void insertUpdate(DocumentEvent e) { changed(); }
		public void removeUpdate(DocumentEvent e) { changed(); }
	}	
}
