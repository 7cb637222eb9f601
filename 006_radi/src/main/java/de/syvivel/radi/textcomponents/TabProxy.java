/*
 * Presents one tab of a TabData as a TextComponentIF. Font and text are fixed at construction,
 * while colors, icon, mnemonic and tooltip are read from tabData at the stored index on every
 * call.
 */
package de.syvivel.radi.textcomponents;

import de.syvivel.radi.TabData;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class TabProxy implements TextComponentIF {
	private TabData tabData;
	/**
	 * Position of the tab within tabData; every index-based lookup uses it unchanged.
	 */
	private int index;
	private Font font;
	private String text;
	
	public TabProxy(TabData tabData, int index, Font f, String text) {
		this.tabData = tabData;
		this.index = index;
		this.font = f;
		this.text = text;
	}
	
	public Color getBackground() {
		return tabData.getBackgroundAt(index);
	}
	
	public boolean isTextAntialiased() {
		return false;
	}
	
	public String getText() {
		return text;
	}
	
	public Font getFont() {
		return font;
	}
	
	public Color getForeground() {
		return tabData.getForegroundAt(index);
	}
	
	/**
	 * Always opaque with no parent container, because a tab is not a component placed in a
	 * hierarchy.
	 */
	public boolean isOpaque() {
		return true;
	}
	
	public Container getParent() {
		return null;
	}
	
	public Icon getIcon() {
		return tabData.getIconAt(index);
	}
	
	public int getMnemonic() {
		return tabData.getMnemonicAt(index);
	}
	
	public String getToolTipText() {
		return tabData.getToolTipTextAt(index);
	}
	
	public KeyStroke getAccelerator() {
		return null;
	}
	
	public String getActionCommand() {
		return null;
	}
}
