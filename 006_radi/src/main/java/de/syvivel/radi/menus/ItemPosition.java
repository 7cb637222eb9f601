/*
 * Records where an entry sits: an index plus the owning menu data or menu bar data, whichever
 * constructor set, leaving the other null.
 */
package de.syvivel.radi.menus;

public class ItemPosition {
	private int position;
	private MenuData md;
	private MenuBarData mbd;
	
	ItemPosition(MenuData md, int position) {
		this.md = md;
		
		this.position = position;
	}

	ItemPosition(MenuBarData mbd, int position) {
		this.mbd = mbd;
		
		this.position = position;
	}

	MenuData getMenuData() {
		return md;
	}
	
	MenuBarData getMenuBarData() {
		return mbd;
	}
	
	int getPosition() {
		return position;
	}
}
