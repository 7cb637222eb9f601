/*
 * JTable whose preferred viewport height is a fixed number of rows.
 */
package de.syvivel.radi.properties;

import java.awt.Dimension;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public class SizedTable extends JTable
{
	public SizedTable(TableModel model)
	{
		super(model);
	}
	
	public Dimension getPreferredScrollableViewportSize()
	{
		Dimension d = super.getPreferredScrollableViewportSize();
		
		// The height is Introspect.maxRows times the current row height, for example 10 rows of 16
		// pixels give 160, while the width comes from JTable.
		d.height = Introspect.maxRows * getRowHeight();
		
		return d;
	}
}
