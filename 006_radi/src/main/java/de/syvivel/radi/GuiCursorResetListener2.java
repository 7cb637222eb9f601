/*
 * Mouse listener with the same behaviour as GuiCursorResetListener: entering the watched component
 * sets the drawPanel cursor to null.
 */
package de.syvivel.radi;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class GuiCursorResetListener2 extends MouseAdapter {
    final GUI gui;

    GuiCursorResetListener2(final GUI gui) {
        this.gui = gui;
    }

    @Override
    public void mouseEntered(final MouseEvent e) {
        gui.drawPanel.setCursor(null);
    }
}
