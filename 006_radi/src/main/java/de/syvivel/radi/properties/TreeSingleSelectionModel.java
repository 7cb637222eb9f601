package de.syvivel.radi.properties;

import javax.swing.tree.DefaultTreeSelectionModel;

/**
 * Simple subclass of TreeSelectionModel for exposing SINGLE_TREE_SELECTION
 */

public class TreeSingleSelectionModel extends DefaultTreeSelectionModel {
	
	public TreeSingleSelectionModel() {
		// Set in the constructor so a no-argument instance already allows a single selection only.
		super.setSelectionMode(SINGLE_TREE_SELECTION);
	}

}
