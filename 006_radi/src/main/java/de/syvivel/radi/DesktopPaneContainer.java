package de.syvivel.radi;

import java.awt.Dimension;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Represents a JDesktopPane. A JDesktopPane is a JLayeredPane, so this container keeps the
 * layered pane's behaviour and file format (the runtime reads a desktop pane as a layered pane);
 * unlike a plain layered pane it accepts internal frames and palettes.
 */
public class DesktopPaneContainer extends LayeredPaneContainer {
	
	/**
	 * Creates a JDesktopPane
	 * 
	 * @param lc the parent
	 * @param gui
	 */
	public DesktopPaneContainer(ComponentData lc, GUI gui) {
		super(lc, gui);
	}
	
	/**
	 * Loads a desktopPane
	 * 
	 * @param in
	 * @param lc the parent
	 * @param gui
	 * @throws IOException
	 */
	public DesktopPaneContainer(DataInputStream in, ComponentData lc, GUI gui) throws IOException {
		super(in, lc, gui);
	}
	
	/**
	 * Copy constructor, see LayeredPaneContainer.
	 */
	public DesktopPaneContainer(GUI gui,
								Vector components,
								ComponentData lc,
								HashMap linkedRows,
								HashMap linkedColumns,
								int[] xgrid, int[] ygrid,
								int[] xweight, int[] yweight,
								int[] xusage, int[] yusage,
								int sizeMode,
								Dimension pseudoBorderSize,
								int kind,
								RadiFocusTraversalPolicy policy,
								int copyFlag) {
		super(gui,
			  components,
			  lc,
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
	
	/**
	 * Overridden so that a copy stays a DesktopPaneContainer rather than becoming the parent
	 * type.
	 */
	public ContainerData copy(ComponentData lc, int copyFlag) {
		return new DesktopPaneContainer(gui,
										theComponents,
										lc,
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
	
	/**
	 * @return <code>true</code> if this desktop pane holds at least one internal frame or
	 * internal palette, which a plain layered pane would not accept
	 */
	public boolean containsFrame() {
		Iterator ii = theComponents.iterator();
		ComponentData lc;
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			if(lc.isInternalFrame() || lc.isInternalPalette())
				return true;
		}
		
		return false;
	}
}
