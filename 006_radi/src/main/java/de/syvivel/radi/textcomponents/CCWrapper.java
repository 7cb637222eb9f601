/*
 * Adapts an arbitrary AWT or Swing component to TextComponentIF. Colors, font, opacity and parent
 * are read directly from the component on each call. Text, icon, mnemonic, tooltip and action
 * command are chosen by testing the component's type, with fixed defaults when no branch matches.
 */
package de.syvivel.radi.textcomponents;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

public class CCWrapper implements TextComponentIF {
	private Component component;
	/**
	 * Fallback text, returned by getText only when the component is not a button, text component
	 * or label; it stays null with the one-argument constructor.
	 */
	private String text;
	
	public CCWrapper(Component c) {
		component = c;
	}
	
	public CCWrapper(Component c, String text) {
		component = c;
		this.text = text;
	}
	
	public Color getBackground() {
		return component.getBackground();
	}
	
	public boolean isTextAntialiased() {
		return false;
	}
	
	public String getText() {
		// The checks run in order. A JButton returns its own label even if a second constructor
		// text was given, while a plain JPanel returns the stored text.
		if(component instanceof AbstractButton)
			return ((AbstractButton)component).getText();
		if(component instanceof JTextComponent)
			return ((JTextComponent)component).getText();
		if(component instanceof JLabel)
			return ((JLabel)component).getText();
		
		return text;
	}
	
	public String getToolTipText() {
		// Plain AWT components are not JComponents and therefore report no tooltip.
		if(component instanceof JComponent)
			return ((JComponent)component).getToolTipText();
		
		return null;
	}
	
	public Font getFont() {
		return component.getFont();
	}
	
	public Color getForeground() {
		return component.getForeground();
	}
	
	public boolean isOpaque() {
		return component.isOpaque();
	}
	
	public Container getParent() {
		return component.getParent();
	}
	
	public Icon getIcon() {
		if(component instanceof AbstractButton)
			return ((AbstractButton)component).getIcon();
		if(component instanceof JLabel)
			return ((JLabel)component).getIcon();
		
		return null;
	}
	
	public int getMnemonic() {
		if(component instanceof AbstractButton)
			return ((AbstractButton)component).getMnemonic();
		
		return 0;
	}
	
	/**
	 * Always null, even for components that carry an accelerator.
	 */
	public KeyStroke getAccelerator() {
		return null;
	}
	
	public String getActionCommand() {
		if(component instanceof AbstractButton)
			return ((AbstractButton)component).getActionCommand();
		
		return null;
	}
}
