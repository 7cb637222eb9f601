/*
 * Toggles a navigator window: the GUI's navigator field holds it while open and null otherwise,
 * and the GUI's navigator action is relabelled to match.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

final class NavigatorAction extends AbstractAction {
	final GUI gui;

	NavigatorAction(GUI gui, String name) {
		super(name);
		this.gui = gui;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if(gui.navigator == null) {
			gui.navigator = Navigator.showNavigator(gui, gui.getTopContainer());
			gui.navigatorAction.putValue(Action.NAME, "Hide Navigator");
		} else {
			if(gui.navigator != null) {
				gui.navigator.dispose();
				// Clearing the field makes the next trigger open a new navigator.
				gui.navigator = null;
			}
			
			gui.navigatorAction.putValue(Action.NAME, "Show Navigator");
		}
	}
}
