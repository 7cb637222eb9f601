/*
 * Shows a modal dialog asking on which side of a split pane a new component should be placed. It
 * returns 0 for the left (top) side, 1 for the right (bottom) side and -1 when cancelled or
 * closed. Each option row carries an IconPanel holding a small live JSplitPane preview. In it, the
 * new component's icon has a blue border on the chosen side and the other slot shows the icon of
 * the component already there. The constructor blocks in setVisible(true) until a button, an icon
 * panel or the window close disposes the dialog, and then showDialog reads the result.
 */
package de.syvivel.radi;

import de.syvivel.radi.componentFactory.ComponentFactory;
import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class AddLeftRightDialog extends JDialog {
    private static final Insets BORDER_INSETS = new Insets(1, 1, 1, 1);
    private static final Color DARK = new Color(167, 165, 163);

    /**
     * Stays -1 unless Left Component, Right Component or an IconPanel action assigns it.
     */
    private int result = -1;

    private AddLeftRightDialog(
            Frame owner,
            int leftKind,
            int rightKind,
            int kind) {
        super(owner, "Select an option", true);

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        setupUI(leftKind, rightKind, kind);
    }

    /**
     * kind is the component being placed; leftKind and rightKind supply the icons shown in the
     * slot opposite it.
     */
    public static int showDialog(
            Frame owner,
            int leftKind,
            int rightKind,
            int kind) {

        return new AddLeftRightDialog(owner, leftKind, rightKind, kind).result;
    }

    private void setupUI(int leftKind, int rightKind, int kind) {
        int[] columnSizeArray = new int[] {
            8, 0, 8, 0, 12
        };
        // Rows 1 and 3 hold the two options, row 2 the "or" label and row 5 the buttons.
        int[] rowSizeArray = new int[] {
            8, 0, 0, 0, 14, 0, 8
        };

        NewLayout nl = new NewLayout(columnSizeArray, rowSizeArray);

        nl.setColumnWeight(0, 1);
        nl.setColumnWeight(4, 2);

        getContentPane().setLayout(nl);

        getContentPane().add(new IconPanel(this, leftKind, rightKind, kind, true), NLConstraint.rc(1, 1));
        JLabel l = new JLabel(new StringBuffer().append("Add ").append(ComponentFactory.getHumanName(kind)).append(" as this ").append("SplitPane's left (top) component?").toString());
        getContentPane().add(l, NLConstraint.rc(1, 3, "l"));

        getContentPane().add(new JLabel("or"), NLConstraint.rcwh(2, 1, 3, 1, ""));

        getContentPane().add(new IconPanel(this, leftKind, rightKind, kind, false), NLConstraint.rc(3, 1));
        l = new JLabel(new StringBuffer().append("Add ").append(ComponentFactory.getHumanName(kind)).append(" as this ").append("SplitPane's right (bottom) component?").toString());
        getContentPane().add(l, NLConstraint.rc(3, 3, "l"));

        JPanel p = new JPanel(new GridLayout(1, 3, 5, 0));

        JButton b = new JButton("Left Component");
        // Left Component is the default button, so Enter picks the left (top) side.
        getRootPane().setDefaultButton(b);
        b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                result = 0;
                dispose();
            }
        });
        p.add(b);

        b = new JButton("Right Component");
        b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                result = 1;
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

        // The button bar spans all five columns of row 5.
        getContentPane().add(p, NLConstraint.rcwhInsets(5, 0, 5, 1, 0, 8, 0, 8, ""));

        // pack first, so getSize gives the preferred size for positioning. setVisible blocks for
        // this modal dialog, so nothing may follow it.
        pack();
        Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
        setLocation(bounds.x, bounds.y);
        setResizable(false);
        setVisible(true);
    }

    /**
     * Preview for one side; left chooses whether the new component takes the left or the right
     * slot of the preview split pane.
     */
    static class IconPanel extends AbstractIconPanel {

        private boolean left;

        final AddLeftRightDialog dialog;

        IconPanel(
                AddLeftRightDialog dialog,
                int leftKind,
                int rightKind,
                int kind,
                boolean left) {
            this.dialog = dialog;
            this.left = left;

            Icon srcIcon = ComponentFactory.getIcon(kind);

            JSplitPane split = new JSplitPane();
            // With a weight of 0.5, any extra width is divided evenly between the two preview
            // icons.
            split.setResizeWeight(0.5);

            int[] columnSizeArray = new int[] {0};
            int[] rowSizeArray = new int[] {0};

            NewLayout nl = new NewLayout(columnSizeArray, rowSizeArray);

            setLayout(nl);

            // The slot not taken by the new component shows the other existing kind: rightKind
            // when placing left, and leftKind when placing right.
            if(left) {
                Icon rightIcon = ComponentFactory.getIcon(rightKind);
                split.setLeftComponent(new BlueBorderLabel(srcIcon));
                split.setRightComponent(new JLabel(rightIcon));
            }
            else {
                Icon leftIcon = ComponentFactory.getIcon(leftKind);
                split.setLeftComponent(new JLabel(leftIcon));
                split.setRightComponent(new BlueBorderLabel(srcIcon));
            }
            add(split, NLConstraint.rc(0, 0));

            // the preview split pane and its children must not react to the mouse
            removeMouseListeners(split);
            // Only direct children are stripped; components nested deeper keep their listeners.
            for(int i = 0; i < split.getComponentCount(); i++) {
                removeMouseListeners(split.getComponent(i));
            }
        }

        /**
         * Removes every mouse and mouse-motion listener registered on c at the moment of the call;
         * listeners added afterwards are unaffected.
         */
        private void removeMouseListeners(Component c) {
            MouseListener[] ml = c.getMouseListeners();
            for(int i = 0; i < ml.length; i++) {
                c.removeMouseListener(ml[i]);
            }

            MouseMotionListener[] mml = c.getMouseMotionListeners();
            for(int i = 0; i < mml.length; i++) {
                c.removeMouseMotionListener(mml[i]);
            }
        }

        /**
         * Left sets 0 and right sets 1, matching the two buttons, and then the dialog closes.
         */
        @Override
        public void performAction() {
            if(left) {
                dialog.result = 0;
                dialog.dispose();
            }
            else {
                dialog.result = 1;
                dialog.dispose();
            }
        }
    }
}
