package de.syvivel.radi.properties;

import javax.swing.tree.DefaultTreeSelectionModel;

/**
 * Simple subclass of TreeSelectionModel for exposing CONTIGUOUS_TREE_SELECTION
 */

public class TreeContiguousSelectionModel extends DefaultTreeSelectionModel {
	
	public TreeContiguousSelectionModel() {
		// Set in the constructor so a no-argument instance already selects contiguously, as
		// TreeSelectionModelEditor.parse creates it.
		super.setSelectionMode(CONTIGUOUS_TREE_SELECTION);
	}

}
