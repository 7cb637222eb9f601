package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SwitchComponentsListener implements ActionListener {
    final GUI.DrawPanel dp;

    SwitchComponentsListener(final GUI.DrawPanel dp) {
        this.dp = dp;
    }

    public void actionPerformed(ActionEvent e) {
        // Works on the current selection; nothing is read from the event.
        this.dp.gui.switchSelectedComponents();
    }
}
