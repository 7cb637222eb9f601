/*
 * Mouse listener that sets the GUI's drawPanel cursor to null whenever the pointer enters the
 * watched component, so that panel inherits its parent's cursor.
 */
package de.syvivel.radi;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class GuiCursorResetListener extends MouseAdapter {
    final GUI gui;

    GuiCursorResetListener(final GUI gui) {
        this.gui = gui;
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        gui.drawPanel.setCursor(null);
    }
}
