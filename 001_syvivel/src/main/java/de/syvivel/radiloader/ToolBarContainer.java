/*
 * Appends each child component to a JToolBar in list order.
 */
package de.syvivel.radiloader;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Iterator;

import javax.swing.JToolBar;

/**
 * Represents a JToolBar container.
 *
 */
class ToolBarContainer extends ContainerData {
	
	ToolBarContainer(DataInputStream dis, ComponentData parent, Object layoutData,
			RadiLoader loader) throws IOException {

        super(dis, parent, layoutData, loader);
    }

	void fillContainer() {
		JToolBar theToolBar = (JToolBar)layoutComponent.getComponent();
        Iterator it = null;
        ComponentData cd = null;
        
		// Existing toolbar items are not removed; a child already in the toolbar is moved to the
		// end, since AWT re-parents on add.
		for(it = theComponents.iterator(); it.hasNext();) {
			cd = (ComponentData)it.next();
			theToolBar.add(cd.getComponent());
		}
	}
}
