/*
 * Integer codes naming each kind of step the menu undo history records.
 */
package de.syvivel.radi.menus;

public interface UndoActions {
	int EDIT_ACCELERATOR = 1;
	int EDIT_ACTION = 2;
	int EDIT_LISTENER = 3;
	int EDIT_TEXT = 4;
	int EDIT_ICONS = 5;
	int EDIT_MNEMONIC = 6;
	
	int ADD_ITEM = 7;
	int REMOVE_ITEM = 8;	
}
