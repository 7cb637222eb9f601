/*
 * A ContainerData subtype that adds no state of its own. Its three constructors pass straight to
 * the superclass: a fresh container, one read from a data stream, or one built from explicit grid,
 * weight, usage and policy values. copy rebuilds the object through the full constructor from the
 * inherited fields, so a copy remains a FolderPanelContainer and is not a plain ContainerData.
 */
package de.syvivel.radi;

import java.awt.Dimension;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

public class FolderPanelContainer extends ContainerData {
	
	public FolderPanelContainer(ComponentData lc, GUI gui) {
		super(lc, gui);
	}
	
	public FolderPanelContainer(DataInputStream in, ComponentData lc,
			GUI gui) throws IOException {
		super(in, lc, gui);
	}
	
	public FolderPanelContainer(GUI gui,
			Vector components,
			ComponentData lc,
			HashMap linkedRows,
			HashMap linkedColumns,
			int xgrid[],
			int ygrid[],
			int xweight[],
			int yweight[],
			int xusage[],
			int yusage[],
			int sizeMode,
			Dimension pseudoBorderSize,
			int kind,
			RadiFocusTraversalPolicy policy,
			int copyFlag) {
		
		super(gui, components, lc,
			linkedRows, linkedColumns,
			xgrid, ygrid,
			xweight, yweight,
			xusage, yusage,
			sizeMode,
			pseudoBorderSize,
			kind,
			policy,
			copyFlag);
	}
	
	public ContainerData copy(ComponentData lc, int copyFlag) {
		return new FolderPanelContainer(
			gui, theComponents, lc,
			linkedRows, linkedColumns,
			xgrid, ygrid,
			xweight, yweight,
			xusage, yusage,
			sizeMode,
			pseudoBorderSize,
			kind,
			focusTraversalPolicy,
			copyFlag);
	}
}
