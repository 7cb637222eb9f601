package de.syvivel.radi;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

final class PopupCanceledListener implements PopupMenuListener {
	final GUI.DrawPanel drawPanel;
	
	PopupCanceledListener(GUI.DrawPanel pPanel) {
		drawPanel = pPanel;
	}

	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		// Nothing to do
	}

	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		// Nothing to do
	}

	/**
	 * Only a cancel stamps popupInvisibleTime; a normal hide leaves the previous value unchanged.
	 */
	public void popupMenuCanceled(PopupMenuEvent e) {
		// Remember when the popup was canceled
		drawPanel.popupInvisibleTime = System.currentTimeMillis();
	}
}
