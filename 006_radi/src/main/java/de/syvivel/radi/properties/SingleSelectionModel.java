/*
 * List selection model that starts in single-selection mode.
 */
package de.syvivel.radi.properties;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ListSelectionModel;

public class SingleSelectionModel extends DefaultListSelectionModel
{
	public SingleSelectionModel()
	{
		super.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}
}
