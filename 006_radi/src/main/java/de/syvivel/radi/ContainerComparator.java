/*
 * Sorts ContainerData objects by hierarchy level, lowest first, and breaks ties by name, ignoring
 * case.
 */
package de.syvivel.radi;

import java.util.Comparator;

final class ContainerComparator implements Comparator {
	final GUI.InfoPanel.LevelPanel levelPanel;
	
	ContainerComparator(GUI.InfoPanel.LevelPanel panel) {
		levelPanel = panel;
	}

	/**
	 * Both arguments must be ContainerData, or the casts throw ClassCastException. For example,
	 * "Panel" against "button" at the same level gives 'p' minus 'b', which is 14, so "button"
	 * sorts first.
	 */
	public int compare(Object o1, Object o2) {
		int l1 = ((ContainerData)o1).getHierarchyLevel();
		int l2 = ((ContainerData)o2).getHierarchyLevel();
						
		// Order: first container level ascending
		// Second pseudo order: name ascending
		if(l1 == l2) {
			return ((ContainerData)o1).getName().compareToIgnoreCase(((ContainerData)o2).getName());
		}
		else if(l1 < l2) {
			return -1;
		}
		else {
			return 1;
		}
	}
}
