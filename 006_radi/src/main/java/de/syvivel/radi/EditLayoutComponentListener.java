/*
 * Action handler tied to one LayeredPaneContainer. On any action it opens the GUI's component
 * editor on that container's layout component, not on the current popup selection.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditLayoutComponentListener implements ActionListener {
    final GUI.DrawPanel dp;
    private final LayeredPaneContainer container;

    EditLayoutComponentListener(GUI.DrawPanel dp, LayeredPaneContainer container) {
        this.dp = dp;
        this.container = container;
    }

    public void actionPerformed(ActionEvent e) {
        GUI.openComponentEditor(
                this.dp.gui,
                container.getLayoutComponent()
        );
    }
}
