/*
 * Wraps a plain, check box or radio button menu item in a panel so the menu editing dialog can
 * show it, arm it on hover and route clicks to it. Inserting siblings and removal go to the owning
 * menu data with this item as the anchor, while the add methods do nothing because an item holds
 * no children. The inner mouse listener replaces the item's own listeners and reports presses,
 * popup triggers and hover to the dialog, checking the dialog's popup and edit state first.
 */
package de.syvivel.radi.menus;

import de.syvivel.radi.textcomponents.ACheckBoxMenuItem;
import de.syvivel.radi.textcomponents.AMenu;
import de.syvivel.radi.textcomponents.ARadioButtonMenuItem;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPanel;

public class MenuItemRepresent extends JPanel
								implements RepresentIF {
	
	private MenuData md;
	private EditMenusDialog dialog;
	private JMenuItem item;
	
	public MenuItemRepresent(MenuData md, JMenuItem item,
				EditMenusDialog dialog) {
		
		this.md = md;
		this.item = item;
		this.dialog = dialog;
		
		setLayout(new BorderLayout());
		
		// Strips every mouse listener the item already has, so only the listener added below
		// reacts to the mouse.
		MouseListener[] ml = item.getMouseListeners();
		
		for(int i = 0; i < ml.length; i++) {
			item.removeMouseListener(ml[i]);
		}
		
		item.addMouseListener(new Mousey(this));
		
		add(item, BorderLayout.CENTER);
	}
	
	public void arm() {
		item.setArmed(true);
	}
	
	public void disarm() {
		item.setArmed(false);
	}
	
	public boolean isArmed() {
		return item.isArmed();
	}
	
	public JMenuItem getMenuItem() {
		return item;
	}
	
	/**
	 * A plain item has no menu of its own, so this is always null.
	 */
	public AMenu getMenu() {
		return null;
	}
	
	public String getText() {
		return item.getText();
	}
	
	public void setText(String text) {
		item.setText(text);
	}
	
	public int getMnemonic() {
		return item.getMnemonic();
	}
	
	public int getDisplayedMnemonicIndex() {
		return item.getDisplayedMnemonicIndex();
	}
	
	public void setMnemonic(int mnemonic) {
		item.setMnemonic(mnemonic);
	}
	
	public void setDisplayedMnemonicIndex(int index) {
		item.setDisplayedMnemonicIndex(index);
	}
	
	public boolean isMenu() {
		return false;
	}
	
	/**
	 * Adding children has no meaning for a leaf item; the insert methods below are the way to
	 * place new entries next to it.
	 */
	public void addMenu() {
		// do nothing
	}
	
	public void addItem() {
		// do nothing
	}
	
	public void addCheck() {
		// do nothing
	}
	
	public void addRadio() {
		// do nothing
	}
	
	public void addSeparator() {
		// do nothing
	}
	
	/**
	 * The flag chooses whether the new menu goes before or after this item in the same menu data.
	 */
	public void insertMenu(boolean before) {
		md.insertMenu(item, before);
	}
	
	public void insertItem(boolean before) {
		md.insertItem(item, before);
	}

	public void insertCheck(boolean before) {
		md.insertCheck(item, before);
	}

	public void insertRadio(boolean before) {
		md.insertRadio(item, before);
	}
	
	public void insertSeparator(boolean before) {
		md.insertSeparator(item, before);
	}
	
	public void remove() {
		md.remove(item);
	}
	
	public int getHierarchyLevel() {
		return md.getHierarchyLevel();
	}
	
	public boolean isCheckBox() {
		return item instanceof ACheckBoxMenuItem;
	}
	
	public boolean isRadioButton() {
		return item instanceof ARadioButtonMenuItem;
	}
	
	/**
	 * Builds the menu data's string form, then "->", then the item text, so an item labelled Open
	 * prints as that string followed by "->Open".
	 */
	public String toString() {
		return new StringBuffer().append(md).append("->").
						append(item.getText()).toString();
	}
	
	static class Mousey extends MouseAdapter {
		final MenuItemRepresent represent;
		
		Mousey(MenuItemRepresent represent) {
			this.represent = represent;
		}
		
		/**
		 * Popup triggers are checked on both press and release because platforms differ in which
		 * of the two events carries the trigger.
		 */
		public void mousePressed(MouseEvent e) {
			if(e.isPopupTrigger()) {
				represent.dialog.showItemPopup(represent);
				
				return;
			}
			
			// Only the left button goes on to selection handling.
			if(e.getButton() != MouseEvent.BUTTON1) {
				// do nothing
				return;
			}
			
			if(represent.isCheckBox() || represent.isRadioButton()) {
				// For check boxes and radio buttons, a left click within the first 22 pixels
				// toggles the selection and returns without telling the dialog the item was
				// pressed.
				if(e.getX() < 22) {
					represent.item.setSelected(!represent.item.isSelected());
					
					return;
				}
			}
			
			represent.dialog.itemPressed(represent);
		}
		
		public void mouseReleased(MouseEvent e) {
			if(e.isPopupTrigger()) {
				represent.dialog.showItemPopup(represent);
			}
		}
		
		/**
		 * Hover arming is skipped while the dialog shows a popup or is editing, and the dialog is
		 * only told when the item goes from unarmed to armed.
		 */
		public void mouseEntered(MouseEvent e) {
			if(represent.dialog.isPopupVisible()) {
				return;
			}
			
			if(represent.dialog.isEdited()) {
				return;
			}
			
			if(!represent.item.isArmed()) {
				represent.item.setArmed(true);
				represent.dialog.itemArmed(represent);
			}
		}
		
		public void mouseExited(MouseEvent e) {
			if(represent.dialog.isPopupVisible()) {
				return;
			}
			
			if(represent.dialog.isEdited()) {
				return;
			}
			
			if(represent.item.isArmed()) {
				// The tooltip text is taken off while the item is disarmed and put back right
				// after, so it is unchanged when the handler returns.
				String ttt = represent.item.getToolTipText();
				represent.item.setToolTipText(null);
				represent.item.setArmed(false);
				represent.item.setToolTipText(ttt);
			}
		}
	}
}
