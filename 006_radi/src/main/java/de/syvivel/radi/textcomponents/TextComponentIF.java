package de.syvivel.radi.textcomponents;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * Properties read from an item to lay out and draw its text. Components implement it directly,
 * while proxies stand in for menu items, tabs, tooltips and arbitrary components. The
 * implementations shown answer null for a missing text, icon, tooltip, action command, accelerator
 * or parent, and 0 for no mnemonic.
 */
public interface TextComponentIF {
	/**
	 * Return the background color of the component
	 * @return background color
	 */
	public Color getBackground();
	
	/**
	 * Return whether the text of the component is antialiased
	 * @return whether the text is antialiased or plain
	 */
	public boolean isTextAntialiased();
	
	/**
	 * Return the text of the component
	 * @return component text or null
	 */
	public String getText();
	
	/**
	 * Return the font of the component
	 * @return component font
	 */
	public Font getFont();
	
	/**
	 * Return the foreground color of the component
	 * @return foreground color
	 */
	public Color getForeground();
	
	/**
	 * Return whether the component is opaque
	 * @return whether the component is opaque or not
	 */
	public boolean isOpaque();
	
	/**
	 * Return the parent container, if any
	 * @return the parent container, if any
	 */
	public Container getParent();
	
	/**
	 * Return the icon of this component, if any
	 * @return the icon of this component, if any
	 */
	public Icon getIcon();
	
	/**
	 * Return the mnemonic of this component, if any
	 * @return the mnemonic of this component, if any
	 */
	public int getMnemonic();
	
	/**
	 * Return the tooltip text of this component, if any
	 * @return the tooltip text of this component, if any
	 */
	public String getToolTipText();
	
	/**
	 * Return the action command of this component, if any
	 * @return the action command of this component, if any
	 */
	public String getActionCommand();
	
	/**
	 * Return the accelerator for this component, if any
	 * @return the accelerator for this component, if any
	 */
	public KeyStroke getAccelerator();
}
