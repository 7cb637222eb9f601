/*
 * Wraps the menu held by a menu data object in a panel so the editing dialog can show and change
 * it, and registers itself back with that data. Arming sets both armed and selected on the menu,
 * unlike a plain item. The add methods append children through the menu data, the insert methods
 * place siblings next to this menu, and removal depends on whether the menu is nested. Its mouse
 * listener replaces the menu's own and forwards presses, popup triggers and hover to the dialog.
 */
package de.syvivel.radi.menus;

import de.syvivel.radi.textcomponents.AMenu;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPanel;

public class MenuRepresent extends JPanel 
							implements RepresentIF {

	private MenuData md;
	private EditMenusDialog dialog;
	private AMenu menu;
		
	MenuRepresent(MenuData md, EditMenusDialog dialog) {
		this.md = md;
		this.menu = md.getMenu();
		this.dialog = dialog;
		
		setLayout(new BorderLayout());
		
		// remove previous mouse listeners
		MouseListener[] ml = menu.getMouseListeners();
		
		for(int i = 0; i < ml.length; i++) {
			menu.removeMouseListener(ml[i]);
		}
		
		menu.addMouseListener(new Mousey(this));
		
		add(menu, BorderLayout.CENTER);
		// Registration comes last, after listeners are swapped and the menu is added, so the data
		// gets back a fully built panel.
		this.md.setMenuRepresent(this);
	}
	
	public void arm() {
		menu.setArmed(true);
		menu.setSelected(true);
	}
	
	public void disarm() {
		menu.setArmed(false);
		menu.setSelected(false);
	}
	
	public boolean isArmed() {
		return menu.isArmed();
	}
	
	public JMenuItem getMenuItem() {
		return menu;
	}
	
	public String getText() {
		return menu.getText();
	}
	
	public void setText(String text) {
		menu.setText(text);
	}
	
	public int getMnemonic() {
		return menu.getMnemonic();
	}
	
	public int getDisplayedMnemonicIndex() {
		return menu.getDisplayedMnemonicIndex();
	}
	
	public void setMnemonic(int mnemonic) {
		menu.setMnemonic(mnemonic);
	}
	
	public void setDisplayedMnemonicIndex(int index) {
		menu.setDisplayedMnemonicIndex(index);
	}
	
	/**
	 * Only notifies the dialog when the menu is not armed yet; this method never sets the armed
	 * flag itself.
	 */
	public void setArmed() {
		if(!menu.isArmed())
			dialog.menuArmed(this);
	}
	
	public boolean isMenu() {
		return true;
	}
	
	public void addMenu() {
		md.addMenu();
	}
	
	public void addItem() {
		md.addItem();
	}

	public void addCheck() {
		md.addCheck();
	}

	public void addRadio() {
		md.addRadio();
	}
	
	public void addSeparator() {
		md.addSeparator();
	}

	public void insertMenu(boolean before) {
		md.insertMenu(menu, before);
	}
	
	public void insertItem(boolean before) {
		md.insertItem(menu, before);
	}

	public void insertCheck(boolean before) {
		md.insertCheck(menu, before);
	}

	public void insertRadio(boolean before) {
		md.insertRadio(menu, before);
	}
	
	public void insertSeparator(boolean before) {
		md.insertSeparator(menu, before);
	}
		
	/**
	 * A nested menu (level above 0) is removed by passing its menu data to remove, while a top
	 * level menu goes through removeMenu.
	 */
	public void remove() {
		if(isSubMenu())
			md.remove(md);
		else
			md.removeMenu();
	}
	
	public JPanel getItemPanel() {
		return md.getItemPanel();
	}

	public int getHierarchyLevel() {
		return md.getHierarchyLevel();
	}
	
	/**
	 * Level 0 means a top level menu; any higher level counts as a submenu.
	 */
	public boolean isSubMenu() {
		if(getHierarchyLevel() > 0) {
			return true;
		}
		
		return false;
	}
	
	public int getItemCount() {
		return md.getItemCount();
	}
	
	public String toString() {
		return menu.getText();
	}
	
	static class Mousey extends MouseAdapter {
		final MenuRepresent represent;
		
		Mousey(MenuRepresent represent) {
			this.represent = represent;
		}
		
		public void mousePressed(MouseEvent e) {
			if(e.isPopupTrigger()) {
				represent.dialog.showMenuPopup(represent);
				
				return;
			}
			
			if(e.getButton() != MouseEvent.BUTTON1) {
				// do nothing
				return;
			}
			
			represent.dialog.menuPressed(represent);
		}
		
		public void mouseReleased(MouseEvent e) {
			if(e.isPopupTrigger()) {
				represent.dialog.showMenuPopup(represent);
			}
		}
		
		/**
		 * There is no exit handler here, so leaving a menu with the mouse does not disarm it in
		 * this class.
		 */
		public void mouseEntered(MouseEvent e) {
			if(represent.dialog.isPopupVisible()) {
				return;
			}
			
			if(represent.dialog.isEdited()) {
				return;
			}
			
			represent.setArmed();
		}
	}
}
