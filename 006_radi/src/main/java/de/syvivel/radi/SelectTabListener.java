/*
 * Action handler for menu items naming a tab. Items without an icon set the popupComponent's
 * selectedComponent property to the event's action command. The handler then marks the document
 * changed, records the tab display for undo and refreshes the navigator when one exists.
 */
package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

final class SelectTabListener implements ActionListener {
    final GUI.DrawPanel dp;

    SelectTabListener(GUI.DrawPanel dp) {
        this.dp = dp;
    }

    public void actionPerformed(ActionEvent e) {
        JMenuItem mi = (JMenuItem) e.getSource();

        if (mi.getIcon() != null) {
            // Items that carry an icon are ignored
            return;
        }

        dp.gui.updateFolderPanels = true;

        ComponentData cd = dp.gui.popupComponent;

        // componentClass is a static cache on GUI.DrawPanel, shared by every instance. It is
        // loaded by name only on first use, and a ClassNotFoundException is turned into
        // NoClassDefFoundError.
        if (GUI.DrawPanel.componentClass == null) {
            try {
                GUI.DrawPanel.componentClass = Class.forName("java.awt.Component");
            } catch (ClassNotFoundException x) {
                throw new NoClassDefFoundError(x.getMessage());
            }
        }

        // The property type passed is java.awt.Component, while the value is the action command
        // string; changeProperty receives both as given.
        cd.changeProperty("selectedComponent", GUI.DrawPanel.componentClass, e.getActionCommand());

        dp.gui.documentChanged(true);
        dp.gui.undoManager.displayTab();

        if (dp.gui.navigator != null) {
            dp.gui.navigator.setTopContainer(
                dp.gui,
                dp.gui.getTopContainer(),
                dp.gui.getTopContainer()
            );
        }
    }
}
