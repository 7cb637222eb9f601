/*
 * Marks an internal frame used as a palette. Apart from copy, it takes all of its behaviour from
 * InternalFrameContainer.
 */
package de.syvivel.radi;

import java.awt.Dimension;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

/**
 * Encapsulates a {@link javax.swing.JInternalFrame JInternalFrame} that is
 * used as a palette.
 */
public class InternalPaletteContainer extends InternalFrameContainer {
	public InternalPaletteContainer(ComponentData lc, GUI gui) {
		super(lc, gui);
	}
	
	public InternalPaletteContainer(DataInputStream in, ComponentData lc, GUI gui)
	throws IOException {
		super(in, lc, gui);
	}
	
	public InternalPaletteContainer(
			GUI gui, Vector components, ComponentData lc,
			HashMap linkedRows, HashMap linkedColumns,
			int[] xgrid, int[] ygrid, int[] xweight, int[] yweight,
			int[] xusage, int[] yusage, int sizeMode,
			Dimension pseudoBorderSize, int kind,
			RadiFocusTraversalPolicy policy,
			int copyFlag
	) {
		super(
				gui, components, lc, linkedRows, linkedColumns, xgrid, ygrid,
				xweight, yweight, xusage, yusage, sizeMode,
				pseudoBorderSize, kind, policy, copyFlag
		);
	}
	
	/**
	 * Overridden so that a copy keeps the palette type instead of becoming a plain
	 * InternalFrameContainer.
	 */
	public ContainerData copy(ComponentData lc, int copyFlag) {
		return new InternalPaletteContainer(
				gui, theComponents, lc, linkedRows, linkedColumns,
				xgrid, ygrid, xweight, yweight, xusage, yusage,
				sizeMode, pseudoBorderSize, kind,
				focusTraversalPolicy, copyFlag
		);
	}
}
