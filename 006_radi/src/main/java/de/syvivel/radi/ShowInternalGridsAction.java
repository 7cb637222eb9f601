/*
 * Swing action that flips the internal-grid flag, mirrors it on a menu item and a toolbar button,
 * and reports the grid change.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ShowInternalGridsAction extends AbstractAction {
	final GUI gui;

	ShowInternalGridsAction(GUI gui, String name) {
		super(name);
		this.gui = gui;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The flag is static on GUI, so the toggle is shared by every GUI instance.
		GUI.showInternalGrids = !GUI.showInternalGrids;

		if(GUI.showInternalGrids) {
			gui.showInternalGridsItem.setSelected(true);
			gui.showInternalGridsTB.setSelected(true);
		} else {
			gui.showInternalGridsItem.setSelected(false);
			gui.showInternalGridsTB.setSelected(false);
		}

		gui.gridChanged(false);

		// Both triggers are enabled only when the current container is a desktop pane or contains
		// one.
		boolean iframeOK = gui.currentContainer.isDesktopPane() || gui.currentContainer.containsDesktopPane();
		gui.iframeTrigger.setEnabled(iframeOK);
		gui.ipaletteTrigger.setEnabled(iframeOK);
	}
}
