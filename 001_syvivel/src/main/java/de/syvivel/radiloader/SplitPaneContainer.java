/*
 * Puts the loaded children into a JSplitPane: the first child goes left, the second right, and any
 * further children are ignored.
 */
package de.syvivel.radiloader;

import java.io.DataInputStream;
import java.io.IOException;

import javax.swing.JSplitPane;

/**
 * Represents a JSplitPane container.
 *
 */
class SplitPaneContainer extends ContainerData {

	SplitPaneContainer(DataInputStream dis, ComponentData parent, Object layoutData,
			RadiLoader loader) throws IOException {

		super(dis, parent, layoutData, loader);
	}

	void fillContainer() {
		JSplitPane theSplitter = (JSplitPane)layoutComponent.getComponent();

		// With no children only the left side is cleared, and the right component stays as it was.
		if(theComponents.isEmpty()) {
			theSplitter.setLeftComponent(null);
		} else if(theComponents.size() == 1) {
			theSplitter.setLeftComponent((((ComponentData)
					theComponents.get(0)).getComponent()));

			theSplitter.setRightComponent(null);
		} else {
			theSplitter.setLeftComponent((((ComponentData)
				theComponents.get(0)).getComponent()));

			theSplitter.setRightComponent((((ComponentData)
				theComponents.get(1)).getComponent()));
		}

		// Revalidating before resetToPreferredSizes lets the divider position follow the new
		// children's preferred sizes.
		theSplitter.revalidate();
		theSplitter.resetToPreferredSizes();
	}
}
