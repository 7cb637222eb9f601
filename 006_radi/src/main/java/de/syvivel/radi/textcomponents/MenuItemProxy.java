/*
 * Exposes a JMenuItem through TextComponentIF by forwarding every read to the item at call time,
 * so later changes to the item show up in the values reported. Antialiasing is the one member the
 * proxy answers by itself.
 */
package de.syvivel.radi.textcomponents;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class MenuItemProxy implements TextComponentIF {
	private JMenuItem item;
	
	public MenuItemProxy(JMenuItem item) {
		this.item = item;
	}
	
	public Color getBackground() {
		return item.getBackground();
	}
	
	/**
	 * Always false, because the item is not asked.
	 */
	public boolean isTextAntialiased() {
		return false;
	}
	
	public String getText() {
		return item.getText();
	}
	
	public Font getFont() {
		return item.getFont();
	}
	
	public Color getForeground() {
		return item.getForeground();
	}
	
	public boolean isOpaque() {
		return item.isOpaque();
	}
	
	public Container getParent() {
		return item.getParent();
	}
	
	public Icon getIcon() {
		return item.getIcon();
	}
	
	public int getMnemonic() {
		return item.getMnemonic();
	}
	
	public String getToolTipText() {
		return item.getToolTipText();
	}
	
	public KeyStroke getAccelerator() {
		// JMenuItem has its own accelerator, so this is the proxy that can report one.
		return item.getAccelerator();
	}
	
	public String getActionCommand() {
		return item.getActionCommand();
	}
}
