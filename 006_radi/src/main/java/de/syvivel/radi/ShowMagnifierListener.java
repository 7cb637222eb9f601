/*
 * Holds a draw panel and a point fixed at construction. On each action, panel.getMagnifierLocation
 * converts the point, and GUI.showMagnifier displays the magnifier there.
 */
package de.syvivel.radi;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowMagnifierListener implements ActionListener {
	
	private final GUI gui;
	private final GUI.DrawPanel panel;
	/**
	 * The Point reference is stored as given, so mutating the caller's Point later changes where
	 * the magnifier appears.
	 */
	private final Point point;
	
	ShowMagnifierListener(GUI gui, GUI.DrawPanel panel, Point point) {
		this.gui = gui;
		this.panel = panel;
		this.point = point;
	}

	public void actionPerformed(ActionEvent e) {
		gui.showMagnifier(panel.getMagnifierLocation(point));
	}

}
