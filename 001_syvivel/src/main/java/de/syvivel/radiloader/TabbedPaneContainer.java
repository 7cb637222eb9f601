/*
 * Rebuilds a JTabbedPane with one tab per child, titled with the child's name, in list order.
 */
package de.syvivel.radiloader;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Iterator;

import javax.swing.JTabbedPane;

/**
 * Represents a JTabbedPane container.
 * 
 */
class TabbedPaneContainer extends ContainerData {

	TabbedPaneContainer(DataInputStream dis, ComponentData parent, Object layoutData,
			RadiLoader loader) throws IOException {

		super(dis, parent, layoutData, loader);
	}

	void fillContainer() {

		// With no children the existing tabs are kept unchanged.
		if(theComponents.isEmpty())
			return;

		JTabbedPane theTabbedPane = (JTabbedPane)layoutComponent.getComponent();
		// Clearing first keeps repeated calls from duplicating tabs.
		theTabbedPane.removeAll();
		ComponentData cd = null;

		for(Iterator it = theComponents.iterator(); it.hasNext();) {
			cd = (ComponentData)it.next();
			theTabbedPane.addTab(cd.getName(), cd.getComponent());
		}
	}
}
