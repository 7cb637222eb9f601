/*
 * Lays out a width field, a label and a height field in one row. Each field accepts input through
 * a DigitDocument and starts from the given Dimension. Pressing a disabled field enables both
 * fields, sends the supplied listener an ACTION_PERFORMED event with this panel as source and an
 * empty command, then focuses that field. getEditedSize reads both fields back as a Dimension.
 */
package de.syvivel.radi.export;

import de.syvivel.radi.DigitDocument;
import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** Contains two editable JtextField components for width and height
 */
public class SizeEditor extends JPanel {
	JTextField widthField;
	JTextField heightField;
	
	public SizeEditor(final ActionListener action, Dimension d, boolean enabled, String labelString) {		
		MouseListener ml = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {		
				JTextField tf = (JTextField)e.getSource();
				
				// Only a press on a disabled field does anything, so clicks while editing do not
				// fire the listener again.
				if(!tf.isEnabled()) {				
					widthField.setEnabled(true);
					heightField.setEnabled(true);
						
					// Notify the action listener
					ActionEvent ev = new ActionEvent(SizeEditor.this, ActionEvent.ACTION_PERFORMED, "");
					action.actionPerformed(ev);
						
					// give focus to this field
					tf.requestFocusInWindow();
				}		
			}
		};
		
		int[] columnSizes = new int[3];
		int[] rowSizes = new int[1];
		
		NewLayout nl = new NewLayout(columnSizes, rowSizes);
		// Column 1, which holds the label, gets any extra width.
		nl.setColumnWeight(1, 1);
		
		this.setLayout(nl);
			
		widthField = new JTextField(3);
		widthField.setDocument(new DigitDocument());		
		widthField.setText(d.width + "");
		widthField.setEnabled(enabled);
		widthField.addMouseListener(ml);
		
		this.add(widthField, NLConstraint.rc(0, 0));
		this.add(new JLabel(labelString), NLConstraint.rcInsets(0, 1, 0, 2 , 0, 2, ""));
		
		heightField = new JTextField(3);
		heightField.setDocument(new DigitDocument());
		heightField.setText(d.height + "");
		heightField.setEnabled(enabled);
		heightField.addMouseListener(ml);
		
		this.add(heightField, NLConstraint.rc(0, 2));
	}
	
	/**
	 * Changes only the fields' state; the panel's own enabled flag is left as it was.
	 */
	public void setEnabled(boolean b) {
		widthField.setEnabled(b);
		heightField.setEnabled(b);
	}
	
	/**
	 * Returns null if either text does not parse as an int, for example "" or a number too large
	 * for int; "640" and "480" give 640x480.
	 */
	public Dimension getEditedSize() {
		int w, h;
		
		try {
			w = Integer.parseInt(widthField.getText());
		} catch(NumberFormatException e) {
			return null;
		}
		
		try {
			h = Integer.parseInt(heightField.getText());
		} catch(NumberFormatException e) {
			return null;
		}
		
		return new Dimension(w, h);
	}
}
