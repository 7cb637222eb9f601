/*
 * Passes the GUI's current popup component to specifyPropertyTarget whenever the action event
 * fires, so its property target can be set.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SpecifyPropertyTargetAction implements ActionListener {
	final GUI.DrawPanel drawPanel;
	
	SpecifyPropertyTargetAction(GUI.DrawPanel panel) {
		drawPanel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		drawPanel.gui.specifyPropertyTarget(drawPanel.gui.popupComponent);
	}
}
