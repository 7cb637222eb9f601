/*
 * Callback through which the styled pane reports the attributes at the caret.
 */
package de.syvivel.radi;

import javax.swing.text.AttributeSet;

public interface StyledEditorIF {
	void showAttributeSet(AttributeSet style);
}
