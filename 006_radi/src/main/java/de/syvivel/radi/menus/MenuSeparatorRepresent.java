/*
 * Draws a menu separator as a custom 8 pixel high panel that the editing dialog can highlight on
 * hover and open a popup on. It has no Swing menu item behind it, so the text, mnemonic and arm
 * methods do nothing or return fixed values, and isArmed reports whether the mouse is over it.
 * Insert and remove calls go to the menu data with the separator component as the anchor. The
 * mouse listener flips the hover flag, repaints, and tells the dialog when the separator is
 * entered.
 */
package de.syvivel.radi.menus;

import de.syvivel.radi.textcomponents.AMenu;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPanel;

public class MenuSeparatorRepresent extends JPanel
							implements RepresentIF {
	/**
	 * Color of the dark separator line.
	 */
	private final Color javaBlue = new Color(99, 101, 156);
	/**
	 * Fill used while the mouse is over the separator.
	 */
	private final Color selectedColor = new Color(156, 154, 206);
	private MenuData md;
	private Component separator;
	private EditMenusDialog dialog;
	/**
	 * True while the mouse is over the panel; drives painting and isArmed, and only changes when
	 * the dialog has no popup open and is not editing.
	 */
	private boolean inside = false;
	
	public MenuSeparatorRepresent(MenuData md,
				Component separator, EditMenusDialog dialog) {
		
		this.md = md;
		this.separator = separator;
		this.dialog = dialog;
		
		addMouseListener(new Mousey(this));
	}
	
	public void arm() {
		// do nothing
	}
	
	public void disarm() {
		// do nothing
	}
	
	/**
	 * Reports hover state, since there is no item to arm.
	 */
	public boolean isArmed() {
		return inside;
	}
	
	public JMenuItem getMenuItem() {
		return null;
	}
	
	public AMenu getMenu() {
		return null;
	}
	
	public String getText() {
		return "";
	}
	
	public void setText(String text) {
		// do nothing
	}
	
	public int getMnemonic() {
		return 0;
	}
	
	public int getDisplayedMnemonicIndex() {
		return 0;
	}
	
	public void setMnemonic(int mnemonic) {
		// do nothing
	}
	
	public void setDisplayedMnemonicIndex(int index) {
		// do nothing
	}
	
	public boolean isMenu() {
		return false;
	}
	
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
	
	public void insertMenu(boolean before) {
		md.insertMenu(separator, before);
	}
	
	public void insertItem(boolean before) {
		md.insertItem(separator, before);
	}

	public void insertCheck(boolean before) {
		md.insertCheck(separator, before);
	}

	public void insertRadio(boolean before) {
		md.insertRadio(separator, before);
	}
	
	public void insertSeparator(boolean before) {
		md.insertSeparator(separator, before);
	}
	
	public void remove() {
		md.remove(separator);
	}
	
	public int getHierarchyLevel() {
		return md.getHierarchyLevel();
	}
	
	/**
	 * Paints the whole panel without calling super: a full fill (highlight while hovered), a dark
	 * line at y=1, a white line at y=2, and a short white vertical stroke at the left edge from
	 * y=0 to 3.
	 */
	public void paint(Graphics g) {
		if(inside) {
			g.setColor(selectedColor);
		}
		else {
			g.setColor(getBackground());
		}
		
		g.fillRect(0, 0, getWidth(), getHeight());
		
		g.setColor(javaBlue);
		g.drawLine(0, 1, getWidth(), 1);
		g.setColor(Color.WHITE);
		g.drawLine(0, 2, getWidth(), 2);
		
		g.drawLine(0, 0, 0, 3);
	}
	
	/**
	 * Keeps the width the layout computes but fixes the height at 8 pixels.
	 */
	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		d.height = 8;
		
		return d;
	}
	
	public String toString() {
		return new StringBuffer().append(md).append("->Separator").toString();
	}

	static class Mousey extends MouseAdapter {
		final MenuSeparatorRepresent represent;
		
		Mousey(MenuSeparatorRepresent represent) {
			this.represent = represent;
		}

		public void mousePressed(MouseEvent e) {
			if(e.isPopupTrigger()) {
				represent.dialog.showSeparatorPopup(represent);
			}
		}
		
		public void mouseReleased(MouseEvent e) {
			if(e.isPopupTrigger()) {
				represent.dialog.showSeparatorPopup(represent);
			}
		}
		
		public void mouseEntered(MouseEvent e) {
			if(represent.dialog.isPopupVisible()) {
				return;
			}
			
			if(represent.dialog.isEdited()) {
				return;
			}
			
			represent.inside = true;
			represent.repaint();
			
			// Only entering is reported to the dialog; exiting just clears the highlight.
			represent.dialog.seperatorArmed(true, represent);
		}
		
		public void mouseExited(MouseEvent e) {
			if(represent.dialog.isPopupVisible()) {
				return;
			}
			
			if(represent.dialog.isEdited()) {
				return;
			}
			
			represent.inside = false;
			represent.repaint();
		}
	}
}
