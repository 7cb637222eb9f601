/*
 * Shows a modal dialog that asks for a new name for a layout or a component. While the user types,
 * a document listener checks the text against the trimmed name: empty text, or a name already in
 * names other than oldName, disables the Rename button, and a taken name also turns the text red.
 * showDialog returns the new text, or null when the user cancels, closes the window, or leaves the
 * text equal to oldName.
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

public class RenameDialog extends JDialog {
	private String result;
	private String oldName;
	/**
	 * Names already in use; only contains is called on it.
	 */
	private Collection names;
	private JTextField nameField;
	private Color textFieldForeground;
	private JLabel nameLabel;
	private JButton okButton;
	
	private RenameDialog(Frame owner, String oldName,
			Collection names, boolean isLayout) {
		super(owner, "Rename " + (isLayout ? "Layout" : "Component"), true);
		
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		this.oldName = oldName;
		this.names = names;
		
		setupUI(isLayout);
	}
	
	public static String showDialog(Frame owner, String oldName,
			Collection names, boolean isLayout) {
		// The constructor blocks in setVisible until the dialog is disposed, so result is final
		// when read.
		return new RenameDialog(owner, oldName, names, isLayout).result;
	}
	
	private void setupUI(boolean isLayout) {
		NewLayout nl = new NewLayout(
				new int[] { 8, 0, 4 },
				new int[] { 8, 0, 6, 0, 16, 0, 6 }
		);
		nl.setColumnWeight(1, 1);
		
		getContentPane().setLayout(nl);
		
		String label = "Rename layout '" + oldName + "' to";
		
		if(!isLayout) {
			label = "Rename component '" + oldName + "' to";
		}
		
		nameLabel = new InfoLabel(label);
		getContentPane().add(nameLabel, NLConstraint.rc(1, 1));
		
		if(isLayout) {
			nameField = new RevertableTextField(
					new JavaNameDocument(4),
					oldName, 0);
		} else {
			nameField = new RevertableTextField(
					new JavaNameDocument(1),
					oldName, 0);
		}
		
		// The original color is saved before any change, so changed() can restore it after a name
		// stops being red.
		textFieldForeground = nameField.getForeground();
		nameField.getDocument().addDocumentListener(new DocumentChangedAction());
		
		// Selects the prefilled old name, so the first keystroke replaces it.
		nameField.selectAll();
		
		getContentPane().add(nameField, NLConstraint.rc(3, 1));
		
		getContentPane().add(new JSeparator(JSeparator.HORIZONTAL),
				NLConstraint.rcwh(4, 0, 3, 1, "lr"));
		
		// add OK, Cancel buttons
		JPanel p1 = new JPanel(new GridLayout(1, 2, 4, 0));
		
		okButton = new JButton("Rename");
		getRootPane().setDefaultButton(okButton);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// An unchanged name returns null, the same as Cancel, so the caller does no
				// rename. The comparison uses the untrimmed text.
				if(nameField.getText().equals(oldName)) {
					result = null;
				} else {
					result = nameField.getText();
				}
				
				RenameDialog.this.dispose();
			}
		});
		p1.add(okButton);
		JButton b = new JButton("Cancel");
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result = null;
				RenameDialog.this.dispose();
			}
		});
		p1.add(b);

		getContentPane().add(p1, NLConstraint.rc(5, 1, ""));
		
		pack();
		
		// Keeps the dialog at least 240 pixels wide.
		this.setSize(Math.max(240, this.getWidth()), getHeight());
		
		Rectangle r = GUI.getOptimalDialogBounds(this.getSize());
		setLocation(r.x, r.y);
		
		setVisible(true);
	}
	
	/**
	 * Runs after every edit. For example, with names {"a","b"} and oldName "a", typing "b" turns
	 * the text red and disables Rename. Typing "a" again re-enables it.
	 */
	private void changed() {
		String name = nameField.getText().trim();
		
		// The Rename button starts enabled, because this check only runs once the text has been
		// edited.
		if(name.length() == 0) {
			okButton.setEnabled(false);
		} else if(names.contains(name) && !oldName.equals(name)) {
			nameField.setForeground(Color.RED);
			okButton.setEnabled(false);
		} else {
			nameField.setForeground(textFieldForeground);
			okButton.setEnabled(true);
		}
	}
	
	/**
	 * Each document change, whether attribute, insert or remove, triggers the same check.
	 */
	class DocumentChangedAction implements DocumentListener {
		public void changedUpdate(DocumentEvent e) {
			changed();
		}
		
		public void insertUpdate(DocumentEvent e) {
			changed();
		}
		
		public void removeUpdate(DocumentEvent e) {
			changed();
		}
	}
}
