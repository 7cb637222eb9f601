package de.syvivel.radi;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Associates a controller item with the indices of the cards
 * it controls.
 */
public class CardControllerDefinition {

	/** The ftp key of the container item which is used as a card controller.
	 */
	private String controllerName;
	
	/** An array containing the indices of the cards that are
	 * controlled by this definition's controller.
	 */
	private int[] indices;
	
	/** Creates a new definition for the specified controller
	 * item with the specified card indices.
	 * 
	 * @param controller the container item to be used as a controller
	 * @param indices an array containing card indices
	 * associated with this definition's controller.
	 */
	public CardControllerDefinition(ComponentData controller, int[] indices) {
		// controller must not be null. The indices array is kept as given, so later changes by the
		// caller show up here.
		this.controllerName = controller.getFTPKey();
		this.indices = indices;
	}
	
	/** Used by copy() only.<br>
	 * Creates a new definition for the specified controller
	 * with a copy of the specified card indices.
	 * 
	 * @param name the ftp key of the container item to be used
	 * as a controller
	 * @param indices an array containing card indices
	 * associated with this definition's controller.
	 */
	private CardControllerDefinition(String name, int[] indices) {
		this.controllerName = name;
		
		// Copied so the copy and the original never share an index array.
		this.indices = new int[indices.length];
		System.arraycopy(indices, 0, this.indices, 0, indices.length);
	}
	
	/** Reads a definition with the specified number of indices
	 * from the specified stream.
	 */
	public CardControllerDefinition(DataInputStream in, int size) throws IOException {
		// The count is read by the caller before this constructor. After it come size ints and
		// then the UTF name, matching save. A negative size throws.
		indices = new int[size];
		
		for (int i=0; i<size; i++) {
			indices[i] = in.readInt();
		}
		
		controllerName = in.readUTF();
	}
	
	/** Creates a new CardControllerDefinition using the properties
	 * of this object.
	 */
	public CardControllerDefinition copy() {
		return new CardControllerDefinition(controllerName, indices);
	}
	
	/** Compares the specified object with this CardControllerDefinition for equality. Returns
	 * true if and only if the specified object is also a CardControllerDefinition, both definitions
	 * have the same controller name and the same card indices.
	 */
	public boolean equals(Object o) {
		if(o == null) return false;
		
		if (!(o instanceof CardControllerDefinition)) {
			return false;
		}
		
		CardControllerDefinition other = (CardControllerDefinition)o;
		
		if (!controllerName.equals(other.controllerName)) return false;
		if (indices.length != other.indices.length) return false;
		
		for (int i=0; i<indices.length; i++) {
			if (indices[i] != other.indices[i]) return false;
		}
		
		return true;
	}
	
	/**
	 * See {@link #getController(ContainerData)}.
	 */
	public ComponentData getController() {
		return getController(GUI.theGUI.getTopContainer());
	}
	
	/**
	 * The card controller may be moved in the project tree so
	 * the internal name is synchronized with the current ftp key.<br>
	 * The cont param doesn't need to be the parent container!
	 * 
	 * @return the component data reference associated with
	 * this object's controller name or null if no such
	 * component exists.
	 */
	public ComponentData getController(ContainerData cont) {
		// Looks up by FTP key first and falls back to findComponent by name. Returns null if
		// neither finds a component.
		ComponentData controller = cont.findComponentFromFTPKey(controllerName);
		
		if (controller != null) {
			return controller;
		}

		// We couldn't find a component with the specified ftpKey
		// so try to find a component with the specified name
		controller = cont.findComponent(controllerName);
		
		// On a name match the stored key is rewritten, so this getter changes state and the next
		// lookup succeeds on the first try.
		if (controller != null && !controllerName.equals(controller.getFTPKey())) {
			// Synchronize the FTP key
			controllerName = controller.getFTPKey();
		}
		
		return controller;
	}
	
	public void setControllerName(String name) {
		this.controllerName = name;
	}
	
	public String getControllerName() {
		return controllerName;
	}
	
	/** Returns the card index associated
	 * with the specified item index.<br>
	 * If the specified index is too high,
	 * the last index is returned.
	 * @param i the item index
	 */
	public int getCardIndex(int i) {
		// Clamps to the last card. For example, with indices {0, 2}, getCardIndex(5) returns 2. An
		// empty array or a negative i throws.
		if (i >= indices.length) {
			return indices[indices.length - 1];
		}
		
		return indices[i];
	}
	
	public int getNumIndices() {
		return indices.length;
	}
	
	/**
	 * Layout is the count, then each index, then the UTF name. The reading constructor expects the
	 * count to be consumed already.
	 */
	public void save(DataOutputStream out) throws IOException {
		out.writeInt(indices.length);
		
		for (int i=0; i<indices.length; i++) {
			out.writeInt(indices[i]);
		}
		
		out.writeUTF(controllerName);
	}
	
	public String toString() {
		return "CardControllerDefinition[controller=" + controllerName + ",numItems=" + indices.length + "]";
	}
}
