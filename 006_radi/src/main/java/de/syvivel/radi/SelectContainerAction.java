/*
 * Switches to the container whose button was activated. It shows that container's layout component
 * in the workspace and then makes it the GUI's current container.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

final class SelectContainerAction implements ActionListener {
	final GUI.InfoPanel.LevelPanel levelPanel;
	
	SelectContainerAction(GUI.InfoPanel.LevelPanel panel) {
		levelPanel = panel;
	}
	
	public void actionPerformed(ActionEvent e) {
		JComponent c = (JComponent)e.getSource();
		// The event source must be a JComponent whose "cd" client property holds a ContainerData.
		// A missing property gives null, and the next call then fails.
		ContainerData cd = (ContainerData)c.getClientProperty("cd");

		levelPanel.infoPanel.gui.workspace.displayComponent(cd.getLayoutComponent());
		
		levelPanel.infoPanel.gui.changeContainer(cd);
	}
}
