package de.syvivel.radi.textcomponents;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

/**
 * Describes tooltip text as a TextComponentIF. Colors and font come from the current UIManager
 * defaults, and every other member reports a fixed empty value.
 */
public class ToolTipProxy implements TextComponentIF {
	private String text;
	
	public ToolTipProxy(String text) {
		this.text = text;
	}
	
	public Color getBackground() {
		// The lookup runs on every call, so a change of look and feel is picked up; UIManager
		// returns null if the key is not defined.
		return UIManager.getColor("ToolTip.background");
	}
	
	public boolean isTextAntialiased() {
		return false;
	}
	
	public String getText() {
		return text;
	}
	
	public Font getFont() {
		return UIManager.getFont("ToolTip.font");
	}
	
	public Color getForeground() {
		return UIManager.getColor("ToolTip.foreground");
	}
	
	public boolean isOpaque() {
		// Reported as opaque, and it has no parent, icon, mnemonic or tooltip of its own.
		return true;
	}
	
	public Container getParent() {
		return null;
	}
	
	public Icon getIcon() {
		return null;
	}
	
	public int getMnemonic() {
		return 0;
	}
	
	public String getToolTipText() {
		return null;
	}
	
	public KeyStroke getAccelerator() {
		return null;
	}
	
	public String getActionCommand() {
		return null;
	}
}
