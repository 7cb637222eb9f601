package de.syvivel.radiloader;

import java.awt.Color;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SwingConstants;

/**
 * Enhanced JSpinner, supporting access to the field contained.
 * 
 * Provides getters and setters for the most common FormattedTextField
 * properties like alignment, content columns, colors and font.
 * 
 */
public class RadiSpinner extends JSpinner implements PropertyChangeListener {
	// font, colors and caret color of a default JFormattedTextField
	private static Font defaultFont;
	private static Color defaultForeground;
	private static Color defaultBackground;
	private static Color defaultSelectionForeground;
	private static Color defaultSelectionBackground;
	private static Color defaultCaretColor;	

	// the FormattedTextField
	private JFormattedTextField ftf;
	
	// custom field properties, applied whenever the editor changes
	private Font fieldFont;
	private Color fieldForeground;
	private Color fieldBackground;
	private Color fieldSelectionForeground;
	private Color fieldSelectionBackground;
	private Color fieldCaretColor;
	/**
	 * -1 marks a value as not set, as null does for the font and colours. updateField applies only
	 * values that were set, leaving the new editor's own defaults otherwise.
	 */
	private int fieldColumns = -1;
	private int fieldHorizontalAlignment = -1;
	
	private Object oldValue;
	
	static {
		// determine default font and colors
		JFormattedTextField t = new JFormattedTextField();	// default constructor
		
		// Defaults are captured once at class loading from a plain JFormattedTextField, and
		// getters return them while no text field is available. A later look-and-feel change is
		// not reflected.
		defaultFont = t.getFont();
		
		defaultForeground = t.getForeground();
		defaultBackground = t.getBackground();
		defaultSelectionForeground = t.getSelectedTextColor();
		defaultSelectionBackground = t.getSelectionColor();
		defaultCaretColor = t.getCaretColor();
	}
	
	/**
	 * Create a RadiSpinner with the default model of JSpinner.
	 */
	public RadiSpinner() {
		super();
		
		init();
	}
	
	private void init() {
		JComponent editor = getEditor();
		
		// Only DefaultEditor exposes a text field. Any other editor leaves ftf null, and the
		// setters then only store their value.
		if(editor instanceof JSpinner.DefaultEditor) {
			ftf = ((JSpinner.DefaultEditor)editor).getTextField();
			
			updateField();
		}
		
		// setEditor fires "editor", and this listener picks up the new text field, so stored
		// settings survive an editor change.
		this.addPropertyChangeListener("editor", this);
	}	
	
	/**
	 * Get the number of columns used to
	 * calculate the preferred width
	 * 
	 * @return The number of columns used to calculate the preferred width
	 */
	public int getFieldColumns() {
		if(ftf == null)
			return 0;
		
		return ftf.getColumns();
	}	
	
	/**
	 * Specify the number of columns used to
	 * calculate the preferred width
	 * 
	 * @param columns The number of columns to set
	 */
	public void setFieldColumns(int columns) {
		// The value is stored before the null check, so it is applied to any later text field.
		fieldColumns = columns;
		
		if(ftf == null)
			return;
		
		ftf.setColumns(columns);
	}	
	
	/**
	 * Get the alignment of the field text
	 * 
	 * @return The alignment of the field text
	 */
	public int getFieldHorizontalAlignment() {
		// Without a text field this returns CENTER, not the stored value.
		if(ftf == null)
			return SwingConstants.CENTER;
		
		return ftf.getHorizontalAlignment();
	}	
	
	/**
	 * Specify the alignment of the field text
	 * 
	 * @param alignment The alignment of the field text
	 */
	public void setFieldHorizontalAlignment(int alignment) {
		fieldHorizontalAlignment = alignment;
		
		if(ftf == null)
			return;
		
		ftf.setHorizontalAlignment(alignment);
	}	
	
	/**
	 * Get the font of the field text
	 * 
	 * @return The font of the field text
	 */
	public Font getFieldFont() {
		if(ftf == null)
			return defaultFont;
		
		return ftf.getFont();
	}
	
	/**
	 * Specify the font of the field text
	 * 
	 * @param font The font of the field text
	 */
	public void setFieldFont(Font font) {
		fieldFont = font;
		
		if(ftf == null)
			return;
		
		ftf.setFont(font);
	}	
	
	/**
	 * Get the foreground color of the FormattedTextField
	 * contained in this JSpinner
	 * 
	 * @return The foreground color of the FormattedTextField
	 * contained in this JSpinner
	 */
	public Color getFieldForeground() {
		if(ftf == null)
			return defaultForeground;
		
		return ftf.getForeground();
	}	
	
	/**
	 * Set the foreground color of the FormattedTextField
	 * contained in this JSpinner
	 * 
	 * @param fg The foreground color of the FormattedTextField
	 */
	public void setFieldForeground(Color fg) {
		fieldForeground = fg;
		
		if(ftf == null)
			return;
		
		ftf.setForeground(fg);
	}	
	
	/**
	 * Get the background color of the FormattedTextField
	 * contained in this JSpinner
	 * 
	 * @return The background color of the FormattedTextField
	 * contained in this JSpinner
	 */
	public Color getFieldBackground() {
		if(ftf == null)
			return defaultBackground;
		
		return ftf.getBackground();
	}	
	
	/**
	 * Set the background color of the FormattedTextField
	 * contained in this JSpinner
	 * 
	 * @param bg The background color of the FormattedTextField
	 */
	public void setFieldBackground(Color bg) {
		fieldBackground = bg;
		
		if(ftf == null)
			return;
		
		ftf.setBackground(bg);
	}	
	
	/**
	 * Get the foreground color to use for the
	 * selection in the FormattedTextField
	 * contained in this JSpinner
	 * 
	 * @return The foreground color to use for the
	 * selection in the FormattedTextField
	 * contained in this JSpinner
	 */
	public Color getFieldSelectionForeground() {
		if(ftf == null)
			return defaultSelectionForeground;
		
		return ftf.getSelectedTextColor();
	}	
	
	/**
	 * Set the foreground color to use for the
	 * selection in the FormattedTextField
	 * contained in this JSpinner
	 * 
	 * @param fg The foreground color to use for the
	 * selection in the FormattedTextField
	 */
	public void setFieldSelectionForeground(Color fg) {
		fieldSelectionForeground = fg;
		
		if(ftf == null)
			return;
		
		ftf.setSelectedTextColor(fg);
	}	
	
	/**
	 * Get the background color to use for the
	 * selection in the FormattedTextField
	 * contained in this JSpinner
	 * 
	 * @return The background color to use for the
	 * selection in the FormattedTextField
	 * contained in this JSpinner
	 */
	public Color getFieldSelectionBackground() {
		if(ftf == null)
			return defaultSelectionBackground;
		
		return ftf.getSelectionColor();
	}	
	
	/**
	 * Set the background color to use for the
	 * selection in the FormattedTextField
	 * contained in this JSpinner
	 * 
	 * @param bg The background color to use for the
	 * selection in the FormattedTextField
	 */
	public void setFieldSelectionBackground(Color bg) {
		fieldSelectionBackground = bg;
		
		if(ftf == null)
			return;
		
		ftf.setSelectionColor(bg);
	}	
	
	/**
	 * Get the color to use for the caret
	 * in the FormattedTextField
	 * contained in this JSpinner
	 * 
	 * @return The color to use for the caret
	 * in the FormattedTextField
	 * contained in this JSpinner
	 */
	public Color getFieldCaretColor() {
		if(ftf == null)
			return defaultCaretColor;
		
		return ftf.getCaretColor();
	}	
	
	/**
	 * Set the color to use for the caret
	 * in the FormattedTextField
	 * contained in this JSpinner
	 * 
	 * @param bg The color to use for the caret
	 * in the FormattedTextField
	 */
	public void setFieldCaretColor(Color bg) {
		fieldCaretColor = bg;
		
		if(ftf == null)
			return;
		
		ftf.setCaretColor(bg);
	}	
	
	// init textfield with optional custom properties
	private void updateField() {
		// This requires ftf to be non-null. It is called only right after ftf is taken from a
		// DefaultEditor.
		if(fieldFont != null)
			ftf.setFont(fieldFont);
		
		if(fieldForeground != null)
			ftf.setForeground(fieldForeground);
		
		if(fieldBackground != null)
			ftf.setBackground(fieldBackground);		
		
		if(fieldSelectionForeground != null)
			ftf.setSelectedTextColor(fieldSelectionForeground);
		
		if(fieldSelectionBackground != null)
			ftf.setSelectionColor(fieldSelectionBackground);
		
		if(fieldCaretColor != null)
			ftf.setCaretColor(fieldCaretColor);
		
		if(fieldHorizontalAlignment != -1)
			ftf.setHorizontalAlignment(fieldHorizontalAlignment);
		
		if(fieldColumns != -1)
			ftf.setColumns(fieldColumns);		
	}	
	
	/**
	 * Called when the editor is replaced; picks up the new
	 * text field and applies the custom properties to it.
	 */
	public void propertyChange(PropertyChangeEvent e) {
		if("editor".equals(e.getPropertyName())){
			// The new value of "editor" is the JComponent passed to setEditor.
			JComponent editor = (JComponent)e.getNewValue();
			
			if(editor instanceof JSpinner.DefaultEditor) {
				ftf = ((JSpinner.DefaultEditor)editor).getTextField();
				
				updateField();
			}
			else {
				// Clearing ftf makes the getters fall back to the static defaults, and stops the
				// setters from writing to the previous editor's field.
				ftf = null;
			}
		}
	}
}
