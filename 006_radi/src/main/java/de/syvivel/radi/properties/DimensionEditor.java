/*
 * Edits a Dimension in a text field written as "width, height". setValue installs a
 * DigitCommaDocument on the field the first time it handles a defined value. parse splits the text
 * at commas. On malformed input it reports a message through the GUI, restores the field from the
 * current value and returns that value unchanged. The initialization string is the field text
 * itself.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.DigitCommaDocument;
import de.syvivel.radi.GUI;

import java.awt.Dimension;
import java.util.StringTokenizer;

/**
 * An editor for <code>java.awt.Dimension</code>
 * which can be edited directly in the
 * JTable as "width, height".
 */
class DimensionEditor extends TextFieldEditor {
	DimensionEditor(GUI gui) {
		super(gui);
	}
	
    public String getJavaInitializationString() {
    	return getAsText();
    }
    
    public void setValue(Object value) {
    	if(firstTime) {
    		firstTime = false;
    		oldValue = value;
    	}
    	
    	if(Introspect.UNDEFINED.equals(value)) {
    		editor.setText("");
    		
    		return;
    	}
    	
    	// The document is replaced only once; later calls find it already in place.
    	if(!(editor.getDocument() instanceof DigitCommaDocument))
    		editor.setDocument(new DigitCommaDocument());
    	
    	if(value == null)
    		editor.setText("<null>");
    	else {
    		Dimension d = (Dimension)value;
    		
    		editor.setText("" + d.width + ", " + d.height);
    	}

    	newValue = value;
    }
    
    public String getAsText() {
    	if(newValue == null)
    		return "<null>";
    	
    	return editor.getText();
    }
    
    public Object parse(String asText) {
    	// Empty text or "<null>" clears the value to null.
    	if("<null>".equals(asText) || "".equals(asText))
    		return null;
        
    	StringTokenizer st = new StringTokenizer(asText, ",");
    	
    	// Exactly two pieces are required, so "3" or "3, 4, 5" are rejected.
    	if(st.countTokens() != 2) {
        	gui.setPropertyInfo("The String '" + asText + "' cannot be "
        			+ "parsed as java.awt.Dimension");
        	
        	setValue(newValue);
        	
        	return newValue;
    	}
    	
    	try {
    		// For "640, 480" the trimmed tokens are 640 and 480, giving Dimension(640, 480).
    		int width = Integer.parseInt(st.nextToken().trim());
    		int height = Integer.parseInt(st.nextToken().trim());
    		
    		return new Dimension(width, height);
    	}
    	catch(NumberFormatException nfe) {
        	gui.setPropertyInfo("The String '" + asText + "' cannot be "
        			+ "parsed as java.awt.Dimension");
        	
        	setValue(newValue);
        	
        	return newValue;
    	}
    }
}
