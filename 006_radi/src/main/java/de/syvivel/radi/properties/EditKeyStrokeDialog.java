/*
 * A modal dialog builds a KeyStroke from a key chosen in a combo box, four modifier checkboxes and
 * an on-key-release checkbox. showDialog constructs the dialog, and the constructor lays it out,
 * packs and shows it. Because the dialog is modal, showing blocks until OK or Cancel disposes it;
 * only then does showDialog read the result field. The last screen position lives in a static
 * field shared by every instance, so a new dialog opens where an earlier one was moved.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.GUI;
import de.syvivel.radi.Utilities;
import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

/**
 * A modal dialog to edit KeyStrokes.
 */
public class EditKeyStrokeDialog extends JDialog {
    // location is set whenever this dialog
    // is moved
    static Point location;

    /**
     * The result read by showDialog. OK sets it from the controls and Cancel sets it to null;
     * closing the window another way also leaves it null, because it is never assigned then.
     */
    private KeyStroke keyStroke;

    private JComboBox keyStrokesCombo;

    private JCheckBox shift;

    private JCheckBox ctrl;

    private JCheckBox meta;

    private JCheckBox alt;

    private JCheckBox onKeyRelease;

    private EditKeyStrokeDialog(
            Frame owner,
            KeyStroke keyStroke) {
        super(owner, "KeyStroke Editor", true);

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        // Each move updates the shared location, so later dialogs reopen at the same spot.
        addComponentListener(new ComponentAdapter() {
            public void componentMoved(ComponentEvent e) {
                location = getLocationOnScreen();
            }
        });

        // setupUI ends by showing the modal dialog, so the constructor returns only after the
        // dialog has closed.
        setupUI(keyStroke);
    }

    /**
     * Shows the dialog and returns the
     * <code>KeyStroke</code> selected by
     * the user. The result is
     * <code>null</code> if the user selects
     * 'Cancel'.
     */
    public static KeyStroke showDialog(
            Frame owner,
            KeyStroke keyStroke) {
        // Construction blocks until the user closes the dialog, so the field read next already
        // holds the outcome.
        EditKeyStrokeDialog dialog =
                new EditKeyStrokeDialog(owner,
                                        keyStroke);

        return dialog.keyStroke;
    }

    private void setupUI(KeyStroke ks) {
        NewLayout nl = new NewLayout(new int[]{8, 0, 8, 0, 4}, new int[]{8, 0,
                4, 0, 4, 0, 4, 0, 18, 0, 8});
        nl.setColumnWeight(3, 1, 2);
        getContentPane().setLayout(nl);

        // The selection is derived from the given key code through keyCodeToIndex; without a
        // KeyStroke the first entry is preselected.
        keyStrokesCombo = new JComboBox(Utilities.keyStrokeStrings);
        getContentPane().add(keyStrokesCombo,
                             NLConstraint.rc(1, 1));

        if(ks != null) {
            keyStrokesCombo.setSelectedIndex(
                    Utilities.keyCodeToIndex(ks.getKeyCode()));
        }
        else {
            keyStrokesCombo.setSelectedIndex(0);
        }

        // Each checkbox starts from the matching flag of the given KeyStroke, or unchecked when no
        // KeyStroke is given.
        boolean selected = false;

        if(ks != null) {
            selected = ks.isOnKeyRelease();
        }

        onKeyRelease = new JCheckBox("OnKeyRelease", selected);
        getContentPane().add(onKeyRelease,
                             NLConstraint.rc(3, 1, "tl"));

        selected = false;

        if(ks != null) {
            // For example, modifiers holding CTRL_MASK and SHIFT_MASK check CONTROL and SHIFT and
            // leave ALT and META clear.
            selected = (ks.getModifiers()
                    & InputEvent.CTRL_MASK) == InputEvent.CTRL_MASK;
        }

        ctrl = new JCheckBox("CONTROL", selected);
        getContentPane().add(ctrl,
                             NLConstraint.rc(1, 3, "tl"));

        selected = false;

        if(ks != null) {
            selected = (ks.getModifiers()
                    & InputEvent.ALT_MASK) == InputEvent.ALT_MASK;
        }

        alt = new JCheckBox("ALT", selected);
        getContentPane().add(alt,
                             NLConstraint.rc(3, 3, "tl"));

        selected = false;

        if(ks != null) {
            selected = (ks.getModifiers()
                    & InputEvent.SHIFT_MASK) == InputEvent.SHIFT_MASK;
        }

        shift = new JCheckBox("SHIFT", selected);
        getContentPane().add(shift,
                             NLConstraint.rc(5, 3, "tl"));

        selected = false;

        if(ks != null) {
            selected = (ks.getModifiers()
                    & InputEvent.META_MASK) == InputEvent.META_MASK;
        }

        meta = new JCheckBox("META", selected);
        getContentPane().add(meta,
                             NLConstraint.rc(7, 3, "tl"));

        // The separator starts at column 0 with a width of 5, the number of column sizes given to
        // the layout above.
        getContentPane().add(new JSeparator(SwingConstants.HORIZONTAL),
                             NLConstraint.rcwh(8, 0, 5, 1, "lr"));

        JPanel p = new JPanel(new GridLayout(1, 2, 5, 0));

        JButton button = new JButton("OK");
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                keyStroke = getKeyStroke();
                dispose();
            }
        });

        // OK is the default button, so Enter commits the current selection.
        getRootPane().setDefaultButton(button);

        p.add(button);

        button = new JButton("Cancel");
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                keyStroke = null;
                dispose();
            }
        });

        p.add(button);

        getContentPane().add(p,
                             NLConstraint.rcwhInsets(9, 0, 5, 1, 0, 8, 0, 8, ""));

        pack();

        // The last recorded position is reused; when none exists, getOptimalDialogBounds places
        // the dialog from its packed size.
        if(location != null) {
            setLocation(location);
        }
        else {
            Rectangle bounds = GUI.getOptimalDialogBounds(getSize());

            setLocation(bounds.x, bounds.y);
        }

        setResizable(false);
        // Execution stays here until OK or Cancel disposes the modal dialog.
        setVisible(true);
    }

    private KeyStroke getKeyStroke() {
        // The masks are distinct single bits, so adding them equals OR-ing them; CONTROL and SHIFT
        // give 2 + 1 = 3.
        int modifiers = 0;

        if(ctrl.isSelected()) {
            modifiers += InputEvent.CTRL_MASK;
        }

        if(shift.isSelected()) {
            modifiers += InputEvent.SHIFT_MASK;
        }

        if(alt.isSelected()) {
            modifiers += InputEvent.ALT_MASK;
        }

        if(meta.isSelected()) {
            modifiers += InputEvent.META_MASK;
        }

        // The first combo entry does not go through stringToKeyStroke; it always maps to the fixed
        // numeric key code below.
        if(keyStrokesCombo.getSelectedIndex() == 0) {
            // first entry: fixed key code
            return KeyStroke.getKeyStroke(65481,
                    modifiers,
                    onKeyRelease.isSelected());
        }

        // Every other entry turns its display string back into a key code with
        // Utilities.stringToKeyStroke.
        return KeyStroke.getKeyStroke(
                Utilities.stringToKeyStroke(
                        (String)keyStrokesCombo
                        .getSelectedItem()),
                modifiers,
                onKeyRelease.isSelected());
    }
}
