/*
 * Shows a modal confirmation asking whether a component of one kind should be added to a component
 * of another kind. It returns 0 when confirmed and -1 when cancelled or closed. Construction
 * blocks in setVisible(true) until the Add button, the icon panel or the window close disposes the
 * dialog, and then showDialog reads the result field.
 */
package de.syvivel.radi;

import de.syvivel.radi.componentFactory.ComponentFactory;
import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AddDialog extends JDialog {
    private static final int ADD = 1;
    private static final int APPLY = 2;

    /**
     * Only the Add button and IconPanel.performAction assign it; every other way out leaves -1.
     */
    private int result = -1;

    private AddDialog(
            Frame owner,
            int srcKind,
            int destKind,
            int defaultOption) {
        super(owner, "Select an option", true);

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        setupUI(srcKind, destKind, defaultOption);
    }

    public static int showDialog(
            Frame owner,
            int srcKind,
            int destKind,
            int defaultOption) {

        // The dialog has already closed when the constructor returns, so result is final here.
        return new AddDialog(owner, srcKind, destKind, defaultOption).result;
    }

    private void setupUI(int srcKind, int destKind, int defaultOption) {
        int[] columnSizeArray = new int[] {
            8, 0, 8, 0, 12
        };
        // Row 1 holds the icon panel and question, row 3 the buttons, and index 2 lies between
        // them.
        int[] rowSizeArray = new int[] {
            8, 0, 14, 0, 8
        };

        NewLayout nl = new NewLayout(columnSizeArray, rowSizeArray);

        nl.setColumnWeight(0, 1);
        nl.setColumnWeight(4, 1);

        getContentPane().setLayout(nl);

        getContentPane().add(new IconPanel(this, srcKind, destKind), NLConstraint.rc(1, 1));
        JLabel l = new JLabel(new StringBuffer().append("Add ").append(ComponentFactory.getHumanName(srcKind)).append(" to this ").append(ComponentFactory.getHumanName(destKind)).append("?").toString());
        getContentPane().add(l, NLConstraint.rc(1, 3, "l"));

        JPanel p = new JPanel(new GridLayout(1, 2, 5, 0));

        JButton b = new JButton("Add");
        // Add is the default button, so pressing Enter confirms the addition.
        getRootPane().setDefaultButton(b);
        b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                result = 0;
                dispose();
            }
        });
        p.add(b);

        b = new JButton("Cancel");
        b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        p.add(b);

        // The button bar spans all five columns of row 3.
        getContentPane().add(p, NLConstraint.rcwhInsets(3, 0, 5, 1, 0, 8, 0, 8, ""));

        // pack first, so the measured size drives the position from GUI.getOptimalDialogBounds.
        // setVisible blocks for this modal dialog, so it stays last.
        pack();
        Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
        setLocation(bounds.x, bounds.y);
        setResizable(false);
        setVisible(true);
    }

    /**
     * Preview of the addition: the source icon with a blue border, the add icon, then the
     * destination icon, in columns 0, 2 and 4.
     */
    static class IconPanel extends AbstractIconPanel {
        final AddDialog dialog;

        IconPanel(
                AddDialog dialog,
                int srcKind,
                int destKind) {
            this.dialog = dialog;

            Icon srcIcon = ComponentFactory.getIcon(srcKind);
            Icon destIcon = ComponentFactory.getIcon(destKind);
            Icon addIcon = Utilities.getRadiPNGIcon("addicon");

            int[] columnSizeArray = new int[] {
                0, 2, 0, 2, 0
            };

            int[] rowSizeArray = new int[] {
                0
            };

            NewLayout nl = new NewLayout(columnSizeArray, rowSizeArray);

            setLayout(nl);

            add(new BlueBorderLabel(srcIcon), NLConstraint.rc(0, 0, ""));
            add(new JLabel(addIcon), NLConstraint.rc(0, 2, ""));
            add(new JLabel(destIcon), NLConstraint.rc(0, 4, ""));
        }

        /**
         * Same outcome as the Add button: result becomes 0, then the dialog closes.
         */
        public void performAction() {
            dialog.result = 0;
            dialog.dispose();
        }
    }
}
