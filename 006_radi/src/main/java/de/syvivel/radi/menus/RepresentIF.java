/*
 * Defines what the editing dialog can ask of any shown entry, menu, item or separator alike:
 * arming, text and mnemonic access, adding children, inserting siblings before or after, and
 * removal.
 */
package de.syvivel.radi.menus;

import javax.swing.JMenuItem;

/**
 * Common interface to Menu and MenuItem.
 */
public interface RepresentIF {
	
	void arm();
	
	void disarm();
	
	boolean isArmed();
	
	String getText();
	
	void setText(String text);
	
	int getMnemonic();
	
	int getDisplayedMnemonicIndex();
	
	void setMnemonic(int mnemonic);
	
	void setDisplayedMnemonicIndex(int index);
	
	/**
	 * The panel classes implementing this get these from their Swing component.
	 */
	int getWidth();
	int getHeight();
	
	boolean isMenu();
	
	void addMenu();
	
	void addItem();
	
	void addCheck();
	
	void addRadio();
	
	void addSeparator();

	void insertMenu(boolean before);
	
	void insertItem(boolean before);
	
	void insertCheck(boolean before);
	
	void insertRadio(boolean before);
	
	void insertSeparator(boolean before);
	
	JMenuItem getMenuItem();
	
	void remove();
}
