/*
 * List selection model restricted, from construction on, to a single contiguous range of rows.
 */
package de.syvivel.radi.properties;

import javax.swing.DefaultListSelectionModel;

public class ContiguousSelectionModel 
	  extends DefaultListSelectionModel {
	
	public ContiguousSelectionModel() {
		super();
		
		super.setSelectionMode(SINGLE_INTERVAL_SELECTION);
	}
}
