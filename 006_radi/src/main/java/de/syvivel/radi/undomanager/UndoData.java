package de.syvivel.radi.undomanager;

import de.syvivel.radi.ActionData;
import de.syvivel.radi.ContainerData;
import de.syvivel.radi.Selection;

/**
 * Snapshot of the editor state for one undo step. Containers and selections are held by reference.
 * Only the action data goes through ActionData.copy(), in copy() and getActionData().
 */
public class UndoData {
	// Class variables
	/** The global run number */
	private static int count = 0;

	// Instance variables
	/** This snapshot's ID */
	private int nr;
	/** The root container */
	private ContainerData container;
	/** The current container */
	private ContainerData currentContainer;
	/** The bean container */
	private ContainerData beanContainer;
	/** Action data */
	private ActionData actionData;
	/** The undo selection */
	private Selection undoSelection;
	/** The redo selection */
	private Selection redoSelection;
	/** true --> export when saved */
	private boolean shouldExport;

	// Constructor
	/**
	 * Constructor
	 */
	public UndoData(
			ContainerData container,
			ContainerData currentContainer,
			ContainerData beanContainer,
			ActionData actionData,
			Selection redoSelection) {

		// undoSelection stays null and shouldExport false until their setters are called.
		this.container = container;
		this.currentContainer = currentContainer;
		this.beanContainer = beanContainer;
		this.actionData = actionData;
		this.redoSelection = redoSelection;

		// One static counter serves all instances, so IDs follow creation order: 0, 1, 2, ...
		nr = count++;
	}

	// Constructor
	/**
	 * Constructor
	 */
	private UndoData(
			ContainerData container,
			ContainerData currentContainer,
			ContainerData beanContainer,
			ActionData actionData,
			Selection undoSelection,
			Selection redoSelection,
			boolean shouldExport) {

		this.container = container;
		this.currentContainer = currentContainer;
		this.beanContainer = beanContainer;
		this.actionData = actionData;
		this.undoSelection = undoSelection;
		this.redoSelection = redoSelection;
		this.shouldExport = shouldExport;

		// A copy draws its own number from the counter, so it never shares the ID of its source.
		nr = count++;
	}

	// Instance methods
	/**
	 * @return a copy of this object with a copy of the action data
	 */
	public UndoData copy() {
		// The copy shares containers and selections with this object. Only the action data is
		// passed through ActionData.copy().
		return new UndoData(
				container,
				currentContainer,
				beanContainer,
				actionData.copy(),
				undoSelection,
				redoSelection,
				shouldExport
		);
	}

	/**
	 * @return Returns the container.
	 */
	public ContainerData getContainer() {
		return container;
	}

	/**
	 * @return Returns the beanContainer.
	 */
	public ContainerData getBeanContainer() {
		return beanContainer;
	}

	/**
	 * @return Returns the currentContainer.
	 */
	public ContainerData getCurrentContainer() {
		return currentContainer;
	}

	public void setCurrentContainer(ContainerData newContainer) {
		// Replaces the container this snapshot restores as current. UndoManager calls this after
		// an undo.
		currentContainer = newContainer;
	}

	/**
	 * @return Returns a copy of the actionData.
	 */
	public ActionData getActionData() {
		// Hands out ActionData.copy(), never the stored instance.
		return actionData.copy();
	}

	/**
	 * @return Returns the undoSelection.
	 */
	public Selection getUndoSelection() {
		return undoSelection;
	}

	/**
	 * @return Returns the nr.
	 */
	public int getID() {
		return nr;
	}

	/**
	 * @param undoSelection The undoSelection to set.
	 */
	public void setUndoSelection(Selection undoSelection) {
		this.undoSelection = undoSelection;
	}

	/**
	 * @return Returns the redoSelection.
	 */
	public Selection getRedoSelection() {
		return redoSelection;
	}

	/**
	 * @return Returns the shouldExport.
	 */
	public boolean getShouldExport() {
		return shouldExport;
	}

	/**
	 * @param shouldExport The shouldExport to set.
	 */
	public void setShouldExport(boolean shouldExport) {
		this.shouldExport = shouldExport;
	}

	/**
	 * Returns a string representation
	 * of this object
	 */
	public String toString() {
		return new StringBuffer("UndoData #").
			append(nr).
			append("[undoSelection=").
			append(undoSelection).
			append(", redoSelection=").
			append(redoSelection).
			append(", shouldExport=").
			append(shouldExport).
			append("]").
			toString();
	}
}
