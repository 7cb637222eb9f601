/*
 * Swing action labelled with the given name; firing it from any button or menu calls cshTriggered
 * on the stored GUI.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CshAction extends AbstractAction {
    final GUI gui;

    CshAction(final GUI gui, final String name) {
        super(name);

        this.gui = gui;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        gui.cshTriggered();
    }
}
