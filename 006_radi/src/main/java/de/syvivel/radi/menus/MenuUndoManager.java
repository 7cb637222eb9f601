/*
 * Keeps a linear undo history for the menu editor: each store method wraps an edit in an UndoData
 * record and pushes it, and undo and redo move a cursor through the list and hand the record to
 * the dialog, which applies it. Property edits keep the affected entry with its old and new
 * values, while add and remove keep an ItemPosition and the item. Each record also captures the
 * dialog's static shouldExport flag when it is created.
 */
package de.syvivel.radi.menus;

import de.syvivel.radi.events.ListenerData;

import java.awt.Point;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

public class MenuUndoManager implements UndoActions {
	private EditMenusDialog dialog;
	private Vector steps = new Vector();
	/**
	 * Count of steps currently applied, from 0 to steps.size(); steps at index top and beyond are
	 * the ones redo can replay.
	 */
	private int top;
	
	MenuUndoManager(EditMenusDialog dialog) {
		this.dialog = dialog;
	}
	
	void storeAccelerator(RepresentIF source, KeyStroke oldKeyStroke,
					KeyStroke newKeyStroke) {
		
		addStep(new UndoData(source, UndoActions.EDIT_ACCELERATOR,
						oldKeyStroke, newKeyStroke));
	}
	
	void storeIcons(RepresentIF source, Icon[] oldIcons, Icon[] newIcons) {
		addStep(new UndoData(source, UndoActions.EDIT_ICONS,
						oldIcons, newIcons));
	}
	
	void storeAction(RepresentIF source, Action oldAction, Action newAction) {
		addStep(new UndoData(source, UndoActions.EDIT_ACTION,
						oldAction, newAction));
	}
	
	void storeAction(RepresentIF source, EditMenusDialog.ActionData oldAction,
			Action newAction) {
		
		addStep(new UndoData(source, UndoActions.EDIT_ACTION,
						oldAction, newAction));
	}
	
	void storeListener(RepresentIF source, ListenerData oldData,
						ListenerData newData) {
		
		addStep(new UndoData(source, UndoActions.EDIT_LISTENER, 
						oldData, newData));
	}
	
	void storeText(RepresentIF source, String oldText, String newText) {
		addStep(new UndoData(source, UndoActions.EDIT_TEXT,
						oldText, newText));
	}
	
	void storeMnemonic(RepresentIF source, Point oldMnemonicData,
				Point newMnemonicData) {
		
		addStep(new UndoData(source, UndoActions.EDIT_MNEMONIC,
					oldMnemonicData, newMnemonicData));
	}
	
	void storeAddItem(ItemPosition itemPosition, Object item) {
		addStep(new UndoData(itemPosition, item, UndoActions.ADD_ITEM));
	}
	
	void storeRemoveItem(ItemPosition itemPosition, Object item) {
		addStep(new UndoData(itemPosition, item, UndoActions.REMOVE_ITEM));
	}
	
	/**
	 * Recording a step after undos first drops the redo tail. Example: 5 steps with two undone
	 * gives top 3; a new step keeps the first 3, appends itself, and top becomes 4.
	 */
	private void addStep(UndoData data) {
		if(top < steps.size()) {
			Vector temp = new Vector();
			
			for(int i = 0; i < top; i++) {
				temp.add(steps.get(i));
			}
			
			steps = temp;
		}
		
		steps.add(data);
		top = steps.size();
	}
	
	/**
	 * Does nothing when no step is applied; otherwise moves the cursor back one and passes the
	 * dialog the step just undone.
	 */
	void undo() {
		if(top == 0) {
			return;
		}
		
		UndoData data = (UndoData)steps.get(top - 1);
		top--;
		
		dialog.doUndo(data);
	}
	
	/**
	 * Does nothing at the end of history; otherwise advances top and replays the step at top - 1,
	 * the one undo last stepped back over.
	 */
	void redo() {
		if(top == steps.size()) {
			return;
		}
		
		top++;
		
		UndoData data = (UndoData)steps.get(top - 1);
		
		dialog.doRedo(data);
	}
	
	class UndoData {
		private boolean shouldExport;
		private int action;
		private ItemPosition itemPosition;
		private RepresentIF source;
		private Object oldData, newData, item;
		
		UndoData(RepresentIF source, int action) {
			this.action = action;
			this.source = source;
			
			// Captures the dialog's static flag as it is when the step is made; setShouldExport
			// can change it afterwards.
			shouldExport = EditMenusDialog.shouldExport;
		}
		
		UndoData(RepresentIF source, int action, Object oldData,
				Object newData) {
			
			this.action = action;
			this.source = source;
			this.oldData = oldData;
			this.newData = newData;
			
			shouldExport = EditMenusDialog.shouldExport;
		}
		
		UndoData(ItemPosition itemPosition, Object item, int action) {
			this.itemPosition = itemPosition;
			this.item = item;
			this.action = action;
			
			shouldExport = EditMenusDialog.shouldExport;
		}
		
		public int getAction() {
			return action;
		}
		
		public Object getOldData() {
			return oldData;
		}
		
		public Object getNewData() {
			return newData;
		}
		
		public ItemPosition getItemPosition() {
			return itemPosition;
		}
		
		public Object getItem() {
			return item;
		}
		
		public RepresentIF getSource() {
			return source;
		}
		
		public boolean shouldExport() {
			return shouldExport;
		}
		
		public void setShouldExport(boolean b) {
			shouldExport = b;
		}
	}
}
