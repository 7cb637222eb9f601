/*
 * Component listener that reinstalls the GUI's returnLayoutButton on each resize of the watched
 * component.
 */
package de.syvivel.radi;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ReturnLayoutResizeListener extends ComponentAdapter {
    final GUI gui;

    ReturnLayoutResizeListener(final GUI gui) {
        this.gui = gui;
    }

    @Override
    public void componentResized(final ComponentEvent e) {
        // A null button or one that is not showing is left alone; only a visible button is
        // reinstalled.
        if (gui.returnLayoutButton != null) {
            if (gui.returnLayoutButton.isShowing()) {
                gui.reinstallReturnLayoutButton();
            }
        }
    }
}
