/*
 * Action handler tied to one LayeredPaneContainer. Any action asks the GUI to specify the property
 * target for that container's layout component, not for the current popup selection.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SpecifyPropertyTargetListener implements ActionListener {
    final GUI.DrawPanel dp;
    private final LayeredPaneContainer container;

    SpecifyPropertyTargetListener(final GUI.DrawPanel dp, final LayeredPaneContainer container) {
        this.dp = dp;
        this.container = container;
    }

    public void actionPerformed(ActionEvent e) {
        this.dp.gui.specifyPropertyTarget(
            this.container.getLayoutComponent()
        );
    }
}
