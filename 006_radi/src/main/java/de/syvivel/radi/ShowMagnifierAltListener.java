/*
 * Holds a draw panel and a point fixed at construction. On each action the panel converts the
 * point into a magnifier location, which the GUI then shows. This matches ShowMagnifierListener.
 */
package de.syvivel.radi;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowMagnifierAltListener implements ActionListener {
	
	private final GUI gui;
	private final GUI.DrawPanel panel;
	/**
	 * The Point reference is stored without copying, so later changes to that object by the caller
	 * change the magnifier position.
	 */
	private final Point point;
	
	ShowMagnifierAltListener(GUI gui, GUI.DrawPanel panel, Point point) {
		this.gui = gui;
		this.panel = panel;
		this.point = point;
	}

	public void actionPerformed(ActionEvent e) {
		gui.showMagnifier(panel.getMagnifierLocation(point));
	}

}
