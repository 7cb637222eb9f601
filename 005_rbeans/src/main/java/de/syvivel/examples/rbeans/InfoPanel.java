/*
 * Exposes a bound "text" property stored in label1, whose field the constructor's RadiLoader call
 * must fill before setText or getText run.
 */
package de.syvivel.examples.rbeans;

import de.syvivel.radiloader.RadiLoader;
import de.syvivel.radiloader.RadiPanel;

import javax.swing.JLabel;

/**
 * An information panel whose text
 * is shown in a label.
 */
public class InfoPanel extends RadiPanel {
	protected JLabel label0;
	protected JLabel label1;
	protected JLabel label;
	
	public InfoPanel() {
		RadiLoader.loadObjects(this, "35 RBean InfoPanel.radi", true);
	}
	
	public void setText(String text) {
		// Reads the old value before overwriting so listeners receive the real previous text.
		String oldValue = label1.getText();
		label1.setText(text);
		firePropertyChange("text", oldValue, text);
	}
	
	public String getText() {
		return label1.getText();
	}
	
}
