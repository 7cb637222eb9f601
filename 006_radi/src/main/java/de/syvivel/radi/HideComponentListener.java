/*
 * When the action fires, hides the GUI's popup component in the layered pane container.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HideComponentListener implements ActionListener {
    final GUI.DrawPanel panel;
    private final LayeredPaneContainer lpc;

    HideComponentListener(GUI.DrawPanel panel, LayeredPaneContainer lpc) {
		this.panel = panel;
		this.lpc = lpc;
	}

	public void actionPerformed(ActionEvent e) {
        // If the popup component is the grip component, the selection is saved and the cell
        // deselected before hiding; popupComponent must be non-null because equals is called on
        // it.
        if(panel.gui.popupComponent.equals(panel.gui.gripComponent)) {
            // store the current selection before deselecting
            panel.gui.storeSelection();
            
            panel.gui.deselectCell();
        }
        
        lpc.hideComponent(panel.gui.popupComponent);
    }
}
