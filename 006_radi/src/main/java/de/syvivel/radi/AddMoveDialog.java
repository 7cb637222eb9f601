/*
 * Shows a modal dialog asking whether a dragged source component should be added to a destination
 * or moved. It returns 0 for Add, 2 for Move and -1 when cancelled or closed. Each option row has
 * an IconPanel preview whose performAction gives the same code as the matching button. The
 * constructor blocks in setVisible(true) until the dialog is disposed, and then showDialog reads
 * the result field.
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

public class AddMoveDialog extends JDialog {
    /**
     * Direction codes for IconPanel only. They differ from the returned codes, where Add is 0 and
     * Move is 2.
     */
    private static final int ADD = 1;
    private static final int MOVE = 3;

    /**
     * Stays -1 unless Add, Move or an IconPanel action assigns it.
     */
    private int result = -1;

    private AddMoveDialog(
            Frame owner,
            ComponentData src,
            ComponentData dest,
            int defaultOption) {
        super(owner, "Select an option", true);

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        setupUI(src, dest, defaultOption);
    }

    public static int showDialog(
            Frame owner,
            ComponentData src,
            ComponentData dest,
            int defaultOption) {

        // result is final here, because the modal dialog has already closed when the constructor
        // returns.
        return new AddMoveDialog(owner, src, dest, defaultOption).result;
    }

    private void setupUI(ComponentData src, ComponentData dest, int defaultOption) {
        int[] columnSizeArray = new int[] {
            8, 0, 8, 0, 12
        };
        // Rows 1 and 3 hold the Add and Move options, row 2 the "or" label and row 5 the buttons.
        int[] rowSizeArray = new int[] {
            8, 0, 0, 0, 14, 0, 8
        };

        NewLayout nl = new NewLayout(columnSizeArray, rowSizeArray);

        nl.setColumnWeight(0, 1);
        nl.setColumnWeight(4, 2);

        getContentPane().setLayout(nl);

        getContentPane().add(new IconPanel(this, src.getKind(), dest.getKind(), ADD), NLConstraint.rc(1, 1));
        JLabel l = new JLabel(new StringBuffer().append("Add ").append(src.getHumanName()).append(" to this ").append(dest.getHumanName()).append("?").toString());
        getContentPane().add(l, NLConstraint.rc(1, 3, "l"));

        getContentPane().add(new JLabel("or"), NLConstraint.rcwh(2, 1, 3, 1, ""));

        getContentPane().add(new IconPanel(this, src.getKind(), dest.getKind(), MOVE), NLConstraint.rc(3, 1));
        // The Move question names only the source; the destination does not appear in it.
        l = new JLabel(new StringBuffer().append("Move ").append(src.getHumanName()).append("?").toString());
        getContentPane().add(l, NLConstraint.rc(3, 3, "l"));

        JPanel p = new JPanel(new GridLayout(1, 3, 5, 0));

        JButton b = new JButton("Add");
        // Add is the default button, so Enter chooses adding.
        getRootPane().setDefaultButton(b);
        b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                result = 0;
                dispose();
            }
        });
        p.add(b);

        b = new JButton("Move");
        b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Move returns 2, not 1; IconPanel.performAction sets the same code for MOVE.
                result = 2;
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

        getContentPane().add(p, NLConstraint.rcwhInsets(5, 0, 5, 1, 0, 8, 0, 8, ""));

        // pack first, so the measured size feeds GUI.getOptimalDialogBounds. setVisible blocks for
        // this modal dialog, so it must stay last.
        pack();
        Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
        setLocation(bounds.x, bounds.y);
        setResizable(false);
        setVisible(true);
    }

    static class IconPanel extends AbstractIconPanel {
        private int direction;

        final AddMoveDialog dialog;

        IconPanel(
                AddMoveDialog dialog,
                int srcKind,
                int destKind,
                int direction) {
            this.dialog = dialog;
            this.direction = direction;

            Icon srcIcon = ComponentFactory.getIcon(srcKind);
            Icon destIcon = null;
            Icon addIcon = null;

            int[] columnSizeArray = new int[] {
                0, 2, 0, 2, 0
            };

            int[] rowSizeArray = new int[] {
                0
            };

            NewLayout nl = new NewLayout(columnSizeArray, rowSizeArray);

            setLayout(nl);

            // Add shows the source, the add icon and the destination in columns 0, 2 and 4.
            if(direction == ADD) {
                destIcon = ComponentFactory.getIcon(destKind);
                addIcon = Utilities.getRadiPNGIcon("addicon");

                add(new BlueBorderLabel(srcIcon), NLConstraint.rc(0, 0, ""));
                add(new JLabel(addIcon), NLConstraint.rc(0, 2, ""));
                add(new JLabel(destIcon), NLConstraint.rc(0, 4, ""));
            }
            else if(direction == MOVE) {
                // Move shows no destination. The move icon is given width 3, so it spans columns 2
                // to 4, the cells that the add icon and destination fill in the Add preview.
                addIcon = Utilities.getRadiPNGIcon("moveicon");

                add(new BlueBorderLabel(srcIcon), NLConstraint.rc(0, 0, ""));
                add(new JLabel(addIcon), NLConstraint.rcwh(0, 2, 3, 1, ""));
            }
        }

        /**
         * Any direction other than ADD or MOVE does nothing and leaves the dialog open.
         */
        public void performAction() {
            if(direction == ADD) {
                dialog.result = 0;
                dialog.dispose();
            }
            else if(direction == MOVE) {
                dialog.result = 2;
                dialog.dispose();
            }
        }
    }
}
