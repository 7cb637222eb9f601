package de.syvivel.radi;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Insert filter for fields that take a Java name. The kind given to the constructor says which
 * name:
 * <ul>
 * <li>1: a variable, method, action or property name,</li>
 * <li>2: a class name,</li>
 * <li>3: a package name, i.e. names separated by dots,</li>
 * <li>4: a layout name, which also becomes a file name and may contain spaces
 * (getNoSpaceName turns them into underscores for keys and class names).</li>
 * </ul>
 * For kinds 1 to 3 the first character must be able to start a Java identifier; every other
 * character must be able to be part of one.
 */
public class JavaNameDocument extends PlainDocument {
	private static final int PACKAGE_NAME = 3;
	private static final int LAYOUT_NAME = 4;
	
	private int kind;
	
	public JavaNameDocument(int kind) {
		this.kind = kind;
	}
	
	/**
	 * A string is inserted whole or not at all; a rejected one leaves the text unchanged and only
	 * beeps.
	 */
	public void insertString(int offs, String str, AttributeSet a)
		throws BadLocationException {
		
		if(str == null)
			return;
		
		if(checkInsertString(str, offs))
			super.insertString(offs, str, a);
		else
			GUI.toolkit.beep();
	}
	
	/**
	 * i + offs is the document position each character would land on; only position 0 needs an
	 * identifier start.
	 */
	private boolean checkInsertString(String s, int offs) {
		char c;
		
		for(int i = 0; i < s.length(); i++) {
			c = s.charAt(i);
			
			if(kind == LAYOUT_NAME) {
				if(Character.isJavaIdentifierPart(c) || c == ' ')
					continue;
				
				return false;
			}
			
			if(i + offs == 0) {
				if(Character.isJavaIdentifierStart(c))
					continue;
				
				return false;
			}
			
			if(Character.isJavaIdentifierPart(c))
				continue;
			
			// package names are separated by dots
			if(kind == PACKAGE_NAME && c == '.')
				continue;
			
			return false;
		}
		
		return true;
	}
}
