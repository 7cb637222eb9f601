package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeleteComponentListener implements ActionListener {
    final GUI.DrawPanel dp;

    DeleteComponentListener(final GUI.DrawPanel dp) {
        this.dp = dp;
    }

    public void actionPerformed(ActionEvent e) {
        // Acts on the component stored as the popup target, not on the event source.
        this.dp.gui.deleteComponent(this.dp.gui.popupComponent);
    }
}
