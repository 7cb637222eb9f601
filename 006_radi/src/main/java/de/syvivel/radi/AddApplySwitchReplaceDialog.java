/*
 * Shows a modal dialog asking how a dragged source component should be combined with a
 * destination: add it, apply it, switch the two, or replace the destination. The choice comes back
 * as an integer. The static showDialog builds the dialog, and construction ends in
 * setVisible(true). Because the dialog is modal, that call blocks until a button, an icon panel
 * action or the window close disposes it, and only then is the result field read. The buttons and
 * each IconPanel all write the shared result field of the same dialog before disposing it.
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

/**
 * Dialog with option Add, Apply, Switch, Replace and Cancel
 */
public class AddApplySwitchReplaceDialog extends JDialog {
    /**
     * Direction codes passed to IconPanel to pick its icons. They run from 1 to 4 and are not the
     * returned values, which run from 0 to 3 (Add 0, Apply 1, Switch 2, Replace 3).
     */
    private static final int ADD = 1;
    private static final int APPLY = 2;
    private static final int SWITCH = 3;
    private static final int REPLACE = 4;

    /**
     * Stays -1 when the dialog is closed through the window or Cancel, since neither path assigns
     * it.
     */
    private int result = -1;

    private AddApplySwitchReplaceDialog(
            Frame owner,
            ComponentData src,
            ComponentData dest,
            int defaultOption) {
        super(owner, "Select an option", true);

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        setupUI(src, dest, defaultOption);
    }

    /**
     * Returns only after the dialog has been disposed. A defaultOption of 0 makes Add the default
     * button and 1 makes Apply the default; any other value sets no default button, so Enter
     * triggers nothing.
     */
    public static int showDialog(
            Frame owner,
            ComponentData src,
            ComponentData dest,
            int defaultOption) {

        // The constructor blocks while the dialog is shown, so result already holds the final
        // choice when it is read here.
        return new AddApplySwitchReplaceDialog(owner, src, dest, defaultOption).result;
    }

    private void setupUI(ComponentData src, ComponentData dest, int defaultOption) {
        // Column 1 holds the icon panels and column 3 the question labels; the "or" labels span
        // columns 1 to 3.
        int[] columnSizeArray = new int[] {
            8, 0, 8, 0, 12
        };
        // Rows 1, 3, 5 and 7 hold the four options and rows 2, 4 and 6 the "or" separators. Row 9
        // holds the button bar, with index 8 lying between it and the options.
        int[] rowSizeArray = new int[] {
            8, 0, 0, 0, 0, 0, 0, 0, 14, 0, 8
        };

        NewLayout nl = new NewLayout(columnSizeArray, rowSizeArray);

        nl.setColumnWeight(0, 1);
        nl.setColumnWeight(4, 2);

        getContentPane().setLayout(nl);

        getContentPane().add(new IconPanel(this, src.getKind(), dest.getKind(), ADD), NLConstraint.rc(1, 1));
        JLabel l = new JLabel(new StringBuffer().append("Add ").append(src.getHumanName()).append(" to this ").append(dest.getHumanName()).append("?").toString());
        getContentPane().add(l, NLConstraint.rc(1, 3, "l"));

        getContentPane().add(new JLabel("or"), NLConstraint.rcwh(2, 1, 3, 1, ""));

        getContentPane().add(new IconPanel(this, src.getKind(), dest.getKind(), APPLY), NLConstraint.rc(3, 1));
        l = new JLabel(new StringBuffer().append("Apply ").append(src.getHumanName()).append(" to this ").append(dest.getHumanName()).append("?").toString());
        getContentPane().add(l, NLConstraint.rc(3, 3, "l"));

        getContentPane().add(new JLabel("or"), NLConstraint.rcwh(4, 1, 3, 1, ""));

        getContentPane().add(new IconPanel(this, src.getKind(), dest.getKind(), SWITCH), NLConstraint.rc(5, 1));
        l = new JLabel(new StringBuffer().append("Switch ").append(src.getHumanName()).append(" and ").append(dest.getHumanName()).append("?").toString());
        getContentPane().add(l, NLConstraint.rc(5, 3, "l"));

        getContentPane().add(new JLabel("or"), NLConstraint.rcwh(6, 1, 3, 1, ""));

        getContentPane().add(new IconPanel(this, src.getKind(), dest.getKind(), REPLACE), NLConstraint.rc(7, 1));
        // The Replace question names the destination first, unlike the other three, which start
        // with the source.
        l = new JLabel(new StringBuffer().append("Replace ").append(dest.getHumanName()).append(" with this ").append(src.getHumanName()).append("?").toString());
        getContentPane().add(l, NLConstraint.rc(7, 3, "l"));

        // One row of five equal cells with a horizontal gap of 5, one cell per button, in the same
        // order as the option rows above.
        JPanel p = new JPanel(new GridLayout(1, 5, 5, 0));

        JButton b = new JButton("Add");
        b.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                result = 0;
                dispose();
            }
        });
        if(defaultOption == 0) {
            getRootPane().setDefaultButton(b);
        }
        p.add(b);

        b = new JButton("Apply");
        b.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                result = 1;
                dispose();
            }
        });
        if(defaultOption == 1) {
            getRootPane().setDefaultButton(b);
        }
        p.add(b);

        b = new JButton("Switch");
        b.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                result = 2;
                dispose();
            }
        });
        p.add(b);

        b = new JButton("Replace");
        b.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                result = 3;
                dispose();
            }
        });
        p.add(b);

        // Cancel leaves result at -1.
        b = new JButton("Cancel");
        b.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        p.add(b);

        // The button bar spans all five columns of row 9.
        getContentPane().add(p, NLConstraint.rcwhInsets(9, 0, 5, 1, 0, 8, 0, 8, ""));

        // pack must come first so getSize reports the preferred size from which the position is
        // computed. setVisible must come last because, for this modal dialog, it does not return
        // until the dialog is disposed.
        pack();
        Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
        setLocation(bounds.x, bounds.y);
        setResizable(false);
        setVisible(true);
    }

    /**
     * Small preview for one option: the source icon with a blue border, an action icon, then the
     * destination icon, placed in columns 0, 2 and 4.
     */
    static class IconPanel extends AbstractIconPanel {
        private int direction;

        final AddApplySwitchReplaceDialog dialog;

        IconPanel(
                AddApplySwitchReplaceDialog dialog,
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

            if(direction == ADD) {
                destIcon = ComponentFactory.getIcon(destKind);
                addIcon = Utilities.getRadiPNGIcon("addicon");
            }
            else if(direction == APPLY) {
                destIcon = ComponentFactory.getIcon(destKind);
                addIcon = Utilities.getRadiPNGIcon("applyicon");
            }
            else if(direction == SWITCH) {
                destIcon = ComponentFactory.getIcon(destKind);
                addIcon = Utilities.getRadiPNGIcon("switchicon");
            }
            else if(direction == REPLACE) {
                // For Replace the destination is drawn with its disabled icon wrapped in
                // ReplaceIcon rather than with its normal icon.
                destIcon = new ReplaceIcon(ComponentFactory.getDisabledIcon(destKind));
                addIcon = Utilities.getRadiPNGIcon("replaceicon");
            }

            // If direction matches none of the four codes, destIcon and addIcon stay null and
            // their labels show no icon.
            add(new BlueBorderLabel(srcIcon), NLConstraint.rc(0, 0, ""));
            add(new JLabel(addIcon), NLConstraint.rc(0, 2, ""));
            add(new JLabel(destIcon), NLConstraint.rc(0, 4, ""));
        }

        /**
         * Maps the panel's direction to the same result code its matching button sets, then
         * disposes the dialog. An unknown direction does nothing and leaves the dialog open.
         */
        public void performAction() {
            if(direction == ADD) {
                dialog.result = 0;
                dialog.dispose();
            }
            else if(direction == APPLY) {
                dialog.result = 1;
                dialog.dispose();
            }
            else if(direction == SWITCH) {
                dialog.result = 2;
                dialog.dispose();
            }
            else if(direction == REPLACE) {
                dialog.result = 3;
                dialog.dispose();
            }
        }
    }
}
