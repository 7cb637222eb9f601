/*
 * Keeps a list of UndoItem snapshots with two indexes for the undo and redo steps, and also holds
 * a clipboard that is shared by all instances. The action methods only call makeSnapshot(String,
 * boolean), which records the label and sets the GUI's makeSnapShot flag. The no-argument
 * makeSnapshot() then captures the GUI state, and addSnapshot cuts off any redo tail and old
 * entries. undo() and redo() go through recallSnapshot, which moves both indexes and relabels the
 * GUI's undo and redo actions and toolbar buttons. Cut and copy fill the static originalComponents
 * list, and copyStoredComponents derives storedComponents from it for pasting.
 */
package de.syvivel.radi.undomanager;

import de.syvivel.radi.ComponentData;
import de.syvivel.radi.ContainerData;
import de.syvivel.radi.GUI;
import de.syvivel.radi.LayoutData;
import de.syvivel.radi.preferences.Preferences;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.Action;

public class UndoManager {
	// Class variables
	private static final boolean TRACE = false;
	private static final boolean TRACE_SNAPSHOTS = false;
	// Original components copied to clipboard
	private static Vector originalComponents = new Vector();
	// Components copied to clipboard for pasting
	private static Vector storedComponents = new Vector();
	/**
	 * Static, so the layout that was current at the last cut or copy is shared by every
	 * UndoManager.
	 */
	private static LayoutData storedLayout;

	// Instance variables
	private GUI gui;
	/**
	 * Holds UndoItem objects from oldest to newest; the newest entry is the current GUI state
	 * unless undos are pending.
	 */
	private Vector snapshots;
	private ContainerData lastAddedContainer;
	/**
	 * undoIndex is the entry the next undo restores and redoIndex the entry the next redo
	 * restores; -1 means there is none. For example, after three addSnapshot calls with no undo,
	 * undoIndex is 1 and redoIndex is -1.
	 */
	private int undoIndex, redoIndex;
	/**
	 * Label saved by makeSnapshot(String, boolean) and used by the next no-argument
	 * makeSnapshot().
	 */
	private String actionName;
	/**
	 * Set by setUndoMenuText and checked by recallSnapshot for a "Display" prefix.
	 */
	private String undoActionName;
	private String redoActionName;
	/**
	 * Only ever set to true by makeSnapshot and reset only by clear, so once set it is passed on
	 * to every later snapshot.
	 */
	private boolean shouldExport = false;

	// Constructor
	public UndoManager(GUI gui) {
		this.gui = gui;

		// Passes false, so the first state is only requested through the GUI flag and not captured
		// during construction.
		clear(false);
	}

	// Instance methods
	public void clear(boolean makeSnapshotImmediately) {
		gui.undoAction.setEnabled(false);
		gui.undoAction.putValue(Action.NAME, "Undo");
		gui.undoAction.putValue(Action.SHORT_DESCRIPTION, "Undo");
		gui.undoTB.setEnabled(false);
		gui.undoTB.setToolTipText("Undo");
		gui.redoAction.setEnabled(false);
		gui.redoAction.putValue(Action.NAME, "Redo");
		gui.redoAction.putValue(Action.SHORT_DESCRIPTION, "Redo");
		gui.redoTB.setEnabled(false);
		gui.redoTB.setToolTipText("Redo");
		undoIndex = -1;
		redoIndex = -1;
		snapshots = new Vector();
		shouldExport = false;

		// The true branch captures the GUI right away under the label "first". The false branch
		// only requests it, and if undo steps are 0 that request returns early, leaving the list
		// empty.
		if(makeSnapshotImmediately) {
			addSnapshot(new UndoItem(gui.makeSnapshot(), "first", false));
		} else {
			makeSnapshot("first", false);
		}
	}

	public void addSnapshot(UndoItem snapshot) {
		// A valid redoIndex means undos are pending, so the entries from redoIndex to the end are
		// dropped because the new action replaces that branch of history. Example: size 5 after
		// two undos gives redoIndex 3, so entries 4 and 3 are removed before the add.
		if(redoIndex > -1) {
			// redo index is valid
			for(int i = snapshots.size() - 1; i >= redoIndex; i--) {
				snapshots.remove(i);
			}

			// Drops the oldest entries until size equals the undo step limit, where -1 means no
			// limit. With a limit of 2 and size 3, one entry is removed, the add brings size back
			// to 3, and undoIndex becomes 1, so two undos are possible.
			if(Preferences.getUndoSteps() > -1) {
				if(snapshots.size() > Preferences.getUndoSteps()) {
					while(snapshots.size() > Preferences.getUndoSteps()) {
						snapshots.remove(0);
					}
				}
			}
		} else {
			if(Preferences.getUndoSteps() > -1) {
				if(snapshots.size() > Preferences.getUndoSteps()) {
					while(snapshots.size() > Preferences.getUndoSteps()) {
						snapshots.remove(0);
					}
				}
			}
		}

		snapshots.add(snapshot);
		// Remembered so getLastAddedContainer can return the root container of the newest
		// snapshot.
		lastAddedContainer = snapshot.getSnapshot().getContainer();
		// The last entry is the current state, so undo restores the one before it. With only the
		// "first" entry, undoIndex is -1 and undo stays disabled.
		undoIndex = snapshots.size() - 2;
		if(undoIndex >= 0) {
			gui.undoAction.setEnabled(true);
			gui.undoTB.setEnabled(true);
			setUndoMenuText();
		}
		redoIndex = -1;
		gui.redoAction.setEnabled(false);
		gui.redoAction.putValue(Action.NAME, "Redo");
		gui.redoAction.putValue(Action.SHORT_DESCRIPTION, "Redo");
		gui.redoTB.setEnabled(false);
		gui.redoTB.setToolTipText("Redo");
	}
	
	/**
	 * Unlike clear, this leaves shouldExport alone and requests no first snapshot; with the list
	 * empty, getCurrentUndoData returns null.
	 */
	public void deleteSnapshots() {
		snapshots.clear();
		undoIndex = -1;
		gui.undoAction.setEnabled(false);
		gui.undoAction.putValue(Action.NAME, "Undo");
		gui.undoAction.putValue(Action.SHORT_DESCRIPTION, "Undo");
		gui.undoTB.setEnabled(false);
		gui.undoTB.setToolTipText("Undo");

		redoIndex = -1;
		gui.redoAction.setEnabled(false);
		gui.redoAction.putValue(Action.NAME, "Redo");
		gui.redoAction.putValue(Action.SHORT_DESCRIPTION, "Redo");
		gui.redoTB.setEnabled(false);
		gui.redoTB.setToolTipText("Redo");
	}

	public UndoData getCurrentUndoData() {
		if(snapshots.isEmpty()) return null;

		// While a redo is pending, the state on screen is the entry just below redoIndex. Example:
		// size 5 and redoIndex 3 gives entry 2; otherwise it is the newest entry.
		if(redoIndex != -1) {
			return ((UndoItem)snapshots.get(redoIndex - 1)).getSnapshot();
		} else {
			return ((UndoItem)snapshots.get(snapshots.size() - 1)).getSnapshot();
		}
	}

	/**
	 * The export flag lives on the current snapshot, so undo and redo switch to the flag of the
	 * state that is shown.
	 */
	public boolean getShouldExport() {
		UndoData undoData = getCurrentUndoData();

		if(undoData == null) return false;

		return undoData.getShouldExport();
	}

	public void setShouldExport(boolean shouldExport) {
		UndoData undoData = getCurrentUndoData();

		if(undoData != null) {
			undoData.setShouldExport(shouldExport);
		}
	}

	public void recallSnapshot(boolean toUndo) {
		UndoItem undoItem;
		UndoData undoData;
		ContainerData currContainer;

		// Undo restores entry undoIndex, and redo then points one above it, at the state just
		// left. Example: size 3 and undoIndex 1 restores entry 1, then redoIndex is 2 and
		// undoIndex is 0.
		if(toUndo) {
			undoItem = (UndoItem)snapshots.get(undoIndex);
			undoData = undoItem.getSnapshot();
			// Store the current container before it is overwritten
			currContainer = gui.currentContainer;

			// The second argument is true when the action being undone is labelled "Display ...",
			// such as Display Tab or Display Card; the third argument marks this call as an undo.
			gui.recallSnapshot(undoData, undoActionName.startsWith("Display"), true);

			redoIndex = undoIndex + 1;
			undoIndex--;

			// A negative index means entry 0, the oldest kept state, is now shown.
			if(undoIndex < 0) {
				gui.undoAction.setEnabled(false);
				gui.undoAction.putValue(Action.NAME, "Undo");
				gui.undoAction.putValue(Action.SHORT_DESCRIPTION, "Undo");
				gui.undoTB.setEnabled(false);
				gui.undoTB.setToolTipText("Undo");
			} else {
				setUndoMenuText();
			}

			undoItem = (UndoItem)snapshots.get(redoIndex);
			// Changes the redo entry in place so it holds the container that was current
			// before the undo. Redo then restores that container.
			undoItem.getSnapshot().setCurrentContainer(currContainer);

			gui.redoAction.setEnabled(true);
			gui.redoTB.setEnabled(true);
			// The label comes from entry redoIndex, which holds the name of the action that
			// produced that state.
			setRedoMenuText();
		} else {
			// Redo restores entry redoIndex, then undo points just below it and redo moves up one.
			// Example: size 3 and redoIndex 1 restores entry 1, then undoIndex is 0 and redoIndex
			// is 2.
			undoItem = (UndoItem)snapshots.get(redoIndex);
			undoData = undoItem.getSnapshot();

			gui.recallSnapshot(undoData, redoActionName.startsWith("Display"), false);

			undoIndex = redoIndex - 1;
			redoIndex++;

			// When the newest entry is restored, redoIndex is left at size rather than -1. This is
			// why update() also checks redoIndex < size, and why getCurrentUndoData then returns
			// the last entry.
			if(redoIndex >= snapshots.size()) {
				gui.redoAction.setEnabled(false);
				gui.redoAction.putValue(Action.NAME, "Redo");
				gui.redoAction.putValue(Action.SHORT_DESCRIPTION, "Redo");
				gui.redoTB.setEnabled(false);
				gui.redoTB.setToolTipText("Redo");
			} else {
				setRedoMenuText();
			}

			gui.undoAction.setEnabled(true);
			gui.undoTB.setEnabled(true);
			// setUndoMenuText reads entry undoIndex + 1, which is the entry just restored.
			setUndoMenuText();
		}
	}

	/**
	 * Called before performing an action that
	 * modifies the GUI. Sets a flag and leaves
	 * immediately so no snapshot is made before
	 * the new component is added
	 */
	public void makeSnapshot(String actionName, boolean shouldExport) {
		// A limit of 0 disables history: no label is stored and no snapshot is requested.
		if(Preferences.getUndoSteps() == 0) return;

		this.actionName = actionName;

		// Make sure that shouldExport won't be reset
		if(shouldExport) {
			// A false argument never clears a true flag set earlier.
			this.shouldExport = shouldExport;
		}

		// Only requests a snapshot; an entry is added only when makeSnapshot() runs.
		gui.makeSnapShot = true;
	}

	/**
	 * Called at the end of an action
	 * that modifies the GUI
	 */
	public void makeSnapshot() {
		// Uses the label and flag from the last makeSnapshot(String, boolean) call, and the
		// UndoItem constructor writes that flag into the captured UndoData.
		addSnapshot(new UndoItem(gui.makeSnapshot(), actionName, shouldExport));
		gui.shouldExport(shouldExport);
	}

	public ContainerData getLastAddedContainer() {
		return lastAddedContainer;
	}

	private void printSnapshots(String str) {
		System.out.println(str + " : size=" + snapshots.size() + ", undoIndex=" + undoIndex + ", redoIndex=" + redoIndex);
		Iterator iter = snapshots.iterator();

		while(iter.hasNext()) {
			UndoItem snapshot = (UndoItem)iter.next();

			System.out.println(" " + snapshot.getSnapshot());
		}
	}

	private void printSnapshots() {
		System.out.println("\nsize=" + snapshots.size() + ", undoIndex=" + undoIndex + ", redoIndex=" + redoIndex);
		Iterator iter = snapshots.iterator();

		while(iter.hasNext()) {
			UndoItem snapshot = (UndoItem)iter.next();

			System.out.print(" " + snapshot.getSnapshot().getID());
		}

		System.out.println();
	}

	/**
	 * Needs undoIndex + 1 to be a valid index. The label is taken from the entry after undoIndex,
	 * because that entry records the action the undo reverses.
	 */
	private void setUndoMenuText() {
		undoActionName = ((UndoItem)snapshots.get(undoIndex + 1)).getActionName();

		gui.undoAction.putValue(Action.NAME, "Undo " + undoActionName);
		gui.undoAction.putValue(Action.SHORT_DESCRIPTION, "Undo " + undoActionName);
		gui.undoTB.setToolTipText("Undo " + undoActionName);
	}

	private void setRedoMenuText() {
		// Needs redoIndex to be a valid index; callers check it against the list size first.
		redoActionName = ((UndoItem)snapshots.get(redoIndex)).getActionName();

		gui.redoAction.putValue(Action.NAME, "Redo " + redoActionName);
		gui.redoAction.putValue(Action.SHORT_DESCRIPTION, "Redo " + redoActionName);
		gui.redoTB.setToolTipText("Redo " + redoActionName);
	}

	/**
	 * Rebuilds the labels and enabled states from the current indexes alone, without moving them.
	 */
	public void update() {
		if(undoIndex == -1) {
			gui.undoAction.setEnabled(false);
			gui.undoAction.putValue(Action.NAME, "Undo");
			gui.undoAction.putValue(Action.SHORT_DESCRIPTION, "Undo");
			gui.undoTB.setEnabled(false);
			gui.undoTB.setToolTipText("Undo");
		} else {
			setUndoMenuText();
			gui.undoAction.setEnabled(true);
			gui.undoTB.setEnabled(true);
		}

		if(redoIndex != -1 && redoIndex < snapshots.size()) {
			setRedoMenuText();
			gui.redoAction.setEnabled(true);
			gui.redoTB.setEnabled(true);
		} else {
			gui.redoAction.setEnabled(false);
			gui.redoAction.putValue(Action.NAME, "Redo");
			gui.redoAction.putValue(Action.SHORT_DESCRIPTION, "Redo");
			gui.redoTB.setEnabled(false);
			gui.redoTB.setToolTipText("Redo");
		}
	}

	/**
	 * Copies each non-null entry of the given list with COPY_OLD_NAME, keeps the current layout,
	 * and requests an exporting snapshot.
	 */
	public void cut(Vector aSelection) {
		storeComponents(aSelection);
		storedLayout = gui.currentLayout;

		makeSnapshot("Cut Component", true);
	}

	public void cutPopup() {
		makeSnapshot("Cut Popup", true);
	}

	/**
	 * Copying changes no GUI state, so no snapshot is requested.
	 */
	public void copy() {
		storeComponents();
		storedLayout = gui.currentLayout;
	}

	public void copyPopup(ComponentData popup) {
		// Marks the clipboard as holding a popup, and replaces the clipboard with a single copy of
		// that popup whose property handler has been removed.
		GUI.popupCopied	= true;

		originalComponents.clear();

		ComponentData compData = popup.copy(ComponentData.COPY_TOP_CONTAINER);
		compData.removePropertyHandler(true);

		originalComponents.add(compData);

		copyStoredComponents();
		storedLayout = gui.currentLayout;
	}

	/**
	 * Same as copyPopup, but the copy keeps its property handler and the current layout is stored
	 * with it.
	 */
	public void cutPopup(ComponentData popup) {
		GUI.popupCopied = true;

		originalComponents.clear();

		ComponentData compData = popup.copy(ComponentData.COPY_TOP_CONTAINER);

		originalComponents.add(compData);
		copyStoredComponents();
		storedLayout = gui.currentLayout;
	}

	/**
	 * Copies the current GUI selection. Each copy loses its property handler and stores its target
	 * data, and popupCopied is cleared.
	 */
	private void storeComponents() {
		// Add a copy of each selected component
		GUI.popupCopied = false;

		originalComponents.clear();

		ComponentData compData;

		for(Iterator iter = GUI.selection.getSelectedComponents().iterator(); iter.hasNext();) {
			compData = (ComponentData)iter.next();

			compData = compData.copy(ComponentData.COPY_TOP_CONTAINER);
			compData.removePropertyHandler(true);
			compData.storeTargetData();
			originalComponents.add(compData);
		}

		copyStoredComponents();
	}

	/**
	 * Unlike the no-argument version, this leaves GUI.popupCopied untouched and uses
	 * COPY_OLD_NAME.
	 */
	private void storeComponents(Vector aSelection) {
		// Add a copy of each non-null component
		originalComponents.clear();

		ComponentData compData;

		for(Iterator iter = aSelection.iterator(); iter.hasNext();) {
			compData = (ComponentData)iter.next();

			if(compData == null) continue;

			compData = compData.copy(ComponentData.COPY_OLD_NAME);
			originalComponents.add(compData);
		}

		copyStoredComponents();
	}

	/**
	 * Makes a copy of originalComponents and
	 * stores it in storedComponents
	 */
	public void copyStoredComponents() {
		// originalComponents stays as it was; pasted() calls this again, so the next paste gets a
		// list rebuilt from the originals and not the list that was just handed out.
		storedComponents.clear();

		ComponentData compData;

		for(Iterator iter = originalComponents.iterator(); iter.hasNext();) {
			compData = (ComponentData)iter.next();
			compData = compData.copy(ComponentData.COPY_TOP_CONTAINER);

			storedComponents.add(compData);
		}
	}

	/**
	 * To be called before pasting to query
	 * whether clipboard contains invisible
	 * beans
	 */
	public boolean clipboardContainsInvisibleBeans() {
		// Checks the originals and returns on the first invisible bean; an empty clipboard yields
		// false.
		for(Iterator iter = originalComponents.iterator(); iter.hasNext();) {
			if(((ComponentData)iter.next()).isInvisibleBean()) return true;
		}

		return false;
	}

	public void valueChanged() {
		makeSnapshot("Change Value", false);
	}

	public void valueChanged(boolean shouldExport) {
		makeSnapshot("Change Value", shouldExport);
	}

	public void delete() {
		makeSnapshot("Delete Component", true);
	}

	public void redefine(boolean shouldExport) {
		makeSnapshot("Redefine Grid", shouldExport);
	}

	public void documentEdited() {
		makeSnapshot("Edit Document", false);
	}

	public void constraintsEdited() {
		makeSnapshot("Edit Constraints", false);
	}

	public void displayTab() {
		makeSnapshot("Display Tab", false);
	}

	public void displayCard() {
		makeSnapshot("Display Card", false);
	}

	public void controllerDefined() {
		makeSnapshot("Define Controller", false);
	}

	public void controllerRemoved() {
		makeSnapshot("Remove Controller", false);
	}

	public void propertyHandlerAdded() {
		makeSnapshot("Add Property Handler", false);
	}

	public void propertyHandlerRemoved() {
		makeSnapshot("Remove Property Handler", false);
	}

	public void propertyHandlerEdited() {
		makeSnapshot("Edit Property Handler", false);
	}

	public void eventHandlerAdded() {
		makeSnapshot("Add Event Handler", false);
	}

	public void eventHandlerRemoved() {
		makeSnapshot("Remove Event Handler", false);
	}

	public void eventHandlerEdited() {
		makeSnapshot("Edit Event Handler", false);
	}

	public void focusDefined() {
		makeSnapshot("Define FocusTraversalPolicy", false);
	}

	public void focusRemoved() {
		makeSnapshot("Remove FocusTraversalPolicy", false);
	}

	public void gridMoved() {
		makeSnapshot("Move Grid Line", false);
	}

	public void hideContent() {
		makeSnapshot("Hide FolderPanel Content", false);
	}

	public void showContent() {
		makeSnapshot("Show FolderPanel Content", false);
	}

	public void popupAdded() {
		makeSnapshot("Attach Popup", true);
	}

	public void popupRemoved() {
		makeSnapshot("Remove Popup", true);
	}

	public void rowUnlinked() {
		makeSnapshot("Unlink clicked Row", false);
	}

	public void rowsUnlinked() {
		makeSnapshot("Unlink selected Rows", false);
	}

	public void rowsLinked() {
		makeSnapshot("Link selected Rows", false);
	}

	public void rowDeleted(boolean shouldExport) {
		makeSnapshot("Delete Row", shouldExport);
	}

	public void rowsDeleted(boolean shouldExport) {
		makeSnapshot("Delete Rows", shouldExport);
	}

	public void rowMoved() {
		makeSnapshot("Move Row", false);
	}

	public void columnUnlinked() {
		makeSnapshot("Unlink clicked Column", false);
	}

	public void columnsUnlinked() {
		makeSnapshot("Unlink selected Columns", false);
	}

	public void columnsLinked() {
		makeSnapshot("Link selected Columns", false);
	}

	public void columnDeleted(boolean shouldExport) {
		makeSnapshot("Delete Column", shouldExport);
	}

	public void columnMoved() {
		makeSnapshot("Move Column", false);
	}

	public void columnsDeleted(boolean shouldExport) {
		makeSnapshot("Delete Columns", shouldExport);
	}

	public void columnInserted() {
		makeSnapshot("Insert Column", false);
	}

	public void rowInserted() {
		makeSnapshot("Insert Row", false);
	}

	public void componentKindChanged() {
		makeSnapshot("Change Component Kind", true);
	}

	public void innerClassSettingsChanged() {
		makeSnapshot("Change Inner Class Settings", true);
	}

	public void cellChanged() {
		makeSnapshot("Change Cell", false);
	}

	public void insetsChanged() {
		makeSnapshot("Change Cell Insets", false);
	}

	public void positionChanged() {
		makeSnapshot("Change Position", false);
	}

	public void moveToFront() {
		makeSnapshot("Move to Front", false);
	}

	public void moveToBack() {
		makeSnapshot("Move to Back", false);
	}

	public void layoutCreated() {
		makeSnapshot("Create Layout", false);
	}

	public void pasted() {
		copyStoredComponents();
		makeSnapshot("Paste Component", true);
	}

	public void rearranged(ComponentData compData) {
		// Picks the label by container kind, checked in this order; anything that is not a tabbed
		// pane, menu bar or card panel counts as plain components.
		if(compData.isTabbedPane()) {
			makeSnapshot("Rearrange Tabs", false);
		} else if(compData.isMenuBar()) {
			makeSnapshot("Rearrange Menus", false);
		} else if(compData.isCardPanel()) {
			makeSnapshot("Rearrange Cards", false);
		} else {
			makeSnapshot("Rearrange Components", false);
		}
	}

	public void moveComponent(boolean shouldExport) {
		// gui.clickedComponent must be non-null here, unlike in replace, which checks it.
		gui.clickedComponent.moved(false);
		makeSnapshot("Move Component", shouldExport);
	}

	public void duplicateComponent() {
		makeSnapshot("Duplicate Component", true);
	}

	public void nameChanged() {
		makeSnapshot("Rename Component", true);
	}

	public void anchorSelected() {
		makeSnapshot("Select Anchor", false);
	}

	public void anchorDeselected() {
		makeSnapshot("Deselect Anchor", false);
	}

	public void applyContainer() {
		makeSnapshot("Apply Container", true);
	}

	public void applyPanel() {
		makeSnapshot("Apply Panel to Selection", true);
	}

	public void applyFolderPanel() {
		makeSnapshot("Apply FolderPanel to Selection", true);
	}

	public void applyLayeredPane() {
		makeSnapshot("Apply LayeredPane to Selection", true);
	}

	public void applyDesktopPane() {
		makeSnapshot("Apply DesktopPane to Selection", true);
	}

	public void addComponent() {
		makeSnapshot("Add Component", true);
	}

	public void addContentPanel() {
		makeSnapshot("Add Content Panel", true);
	}

	public void removeContentPanel() {
		makeSnapshot("Remove Content Panel", true);
	}

	public void insertComponent() {
		makeSnapshot("Insert Component", true);
	}

	public void removeCard() {
		makeSnapshot("Remove Card", true);
	}

	public void removeTab() {
		makeSnapshot("Remove Tab", true);
	}

	public void replace(boolean move) {
		if(gui.clickedComponent != null) {
			gui.clickedComponent.moved(move);
		}

		makeSnapshot("Replace Component", true);
	}

	public void switched() {
		// Only switchSource is null-checked, and switchDest is used in the same branch.
		if(gui.switchSource != null) {
			gui.switchSource.moved(false);
			gui.switchDest.moved(false);
		}

		makeSnapshot("Switch Components", false);
	}

	public void switchRows() {
		makeSnapshot("Switch Rows", false);
	}

	public void switchColumns() {
		makeSnapshot("Switch Columns", false);
	}

	public void propertyChanged() {
		makeSnapshot("Change Property", false);
	}

	public void propertiesChanged() {
		makeSnapshot("Change Component Properties", false);
	}

	public void propertyRemoved() {
		makeSnapshot("Remove Property", false);
	}

	public void listenerAdded() {
		makeSnapshot("Add Listener", true);
	}

	public void listenerRemoved() {
		makeSnapshot("Remove Listener", true);
	}

	public void buttonGroupDefined() {
		makeSnapshot("Define ButtonGroup", false);
	}

	public void borderEdited() {
		makeSnapshot("Edit Border", false);
	}

	public void boundsAdjusted() {
		makeSnapshot("Adjust Component Bounds", false);
	}

	public void menusEdited(boolean shouldExport) {
		makeSnapshot("Edit Menus", shouldExport);
	}

	public void popupEdited(boolean shouldExport) {
		makeSnapshot("Edit Popup", shouldExport);
	}

	public void popupPropertiesEdited(boolean shouldExport) {
		makeSnapshot("Edit Popup Properties", shouldExport);
	}

	public void actionEdited(boolean shouldExport) {
		makeSnapshot("Edit Action", shouldExport);
	}

	public void actionRemoved() {
		makeSnapshot("Remove Action", true);
	}

	public void tableModelEdited() {
		makeSnapshot("Edit TableModel", false);
	}

	public void tabsEdited() {
		makeSnapshot("Edit Tabs", false);
	}

	public void treeEdited() {
		makeSnapshot("Edit Tree", false);
	}

	public void listEdited() {
		makeSnapshot("Edit List", false);
	}

	public void labelTableEdited() {
		makeSnapshot("Edit LabelTable", false);
	}

	public void comboBoxEdited() {
		makeSnapshot("Edit ComboBox", false);
	}

	public void componentHidden() {
		makeSnapshot("Hide Component", false);
	}

	public void sizeModeChanged() {
		makeSnapshot("Change Size Mode", false);
	}

	public void borderSizeChanged() {
		makeSnapshot("Change Border Size", false);
	}

	public void showHidden() {
		makeSnapshot("Show Hidden Components", false);
	}

	public void scrollableDefinition() {
		makeSnapshot("Edit Scrollable Definition", false);
	}

	public void boundsReset() {
		makeSnapshot("Reset Component Bounds", false);
	}

	public void undo() {
		// There is no bounds check, so this must only run while undo is enabled; with undoIndex at
		// -1, Vector.get throws ArrayIndexOutOfBoundsException.
		recallSnapshot(true);
	}

	public void redo() {
		// Must only run while redo is enabled, so that redoIndex is a valid entry.
		recallSnapshot(false);
	}

	public Vector getStoredComponents() {
		// Returns the live static list, which pasted() clears and refills.
		return storedComponents;
	}

	public LayoutData getStoredLayout() {
		return storedLayout;
	}

	public boolean hasStoredComponent() {
		return !storedComponents.isEmpty();
	}

	// Inner classes
	class UndoItem {
		private UndoData snapshot;
		private String actionName;

		/**
		 * Pairs a captured state with its action label and overwrites the state's export flag with
		 * the given value.
		 */
		UndoItem(UndoData snapshot, String actionName, boolean shouldExport) {
			this.snapshot = snapshot;
			this.actionName = actionName;

			snapshot.setShouldExport(shouldExport);
		}

		public UndoData getSnapshot() {
			return snapshot;
		}

		public String getActionName() {
			return actionName;
		}
	}
}
