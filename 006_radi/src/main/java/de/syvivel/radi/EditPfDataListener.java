/*
 * Action handler that chooses an editor for the GUI's popupComponent by its kind. Tabbed panes get
 * the tabbed pane editor, components with a non-null action get the action editor, and all others
 * go to editPFData. Every branch passes true as the last argument.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTabbedPane;

final class EditPfDataListener implements ActionListener {
    final GUI.DrawPanel dp;

    EditPfDataListener(final GUI.DrawPanel dp) {
        this.dp = dp;
    }

    public void actionPerformed(ActionEvent e) {
        // Checked first, so a tabbed pane that also has an action still goes to the tabbed pane
        // editor.
        if (this.dp.gui.popupComponent.isTabbedPane()) {
            TabData tabData = ((TabbedPaneContainer) this.dp.gui.popupComponent.getLayoutContainer()).getTabData();
            // A new pane has no tab data before Edit Tabs or a reload; it is taken from the pane,
            // as Edit Tabs does.
            GUI.editTabbedPaneComponent(
                this.dp.gui,
                this.dp.gui.popupComponent,
                tabData != null ? tabData : new TabData((JTabbedPane) this.dp.gui.popupComponent.getComponent()),
                true
            );
        } else if (this.dp.gui.popupComponent.getAction() != null) {
            // The action is cast to ActionProxy, so any non-null action reaching this branch must
            // be one, or a ClassCastException follows.
            GUI.editActionComponent(
                this.dp.gui,
                this.dp.gui.popupComponent,
                (ActionProxy) this.dp.gui.popupComponent.getAction(),
                true
            );
        } else {
            this.dp.gui.editPFData(this.dp.gui.popupComponent, true);
        }
    }
}
