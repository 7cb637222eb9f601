/*
 * Each action calls GUI.editButtonGroups. Unlike most sibling listeners, it passes no component
 * argument and does not read popupComponent.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditButtonGroupsListener implements ActionListener {

	private final GUI gui;

	EditButtonGroupsListener(GUI gui) {
		this.gui = gui;
	}

	public void actionPerformed(ActionEvent e) {
		gui.editButtonGroups();
	}

}
