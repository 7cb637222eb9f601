/*
 * Modal font dialog with controls for family, bold and italic, and size. It shows a live sample of
 * the chosen font. A single instance is created on the first showFontChooser call and reused
 * afterwards. Each call reloads the controls from the given font and blocks until the dialog is
 * hidden. It then returns outFont: the edited font after OK, or null after Cancel or closing the
 * window. Choosing "<default>" takes the caller's default font. The last screen position is kept
 * in a static field, so it carries across uses.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.GUI;
import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class FontChooser extends JDialog {
    /**
     * Last on-screen position, updated whenever the dialog moves; setupUI reuses it instead of
     * computing a fresh placement.
     */
    static Point location;
    /**
     * Created once; its owner and first font are fixed by whichever showFontChooser overload runs
     * first.
     */
    private static FontChooser myInstance;
    private Font inFont;
    /**
     * Result of the dialog. setTheFont seeds it with the input font, the combo listener rebuilds
     * it, and Cancel or window closing set it to null.
     */
    Font outFont;
    private Font defaultFont;
    private JComboBox familyCombo;
    private JComboBox sizeCombo;
    private JCheckBox boldBox;
    private JCheckBox italicBox;
    private JLabel exampleLabel;

    private FontChooser(Frame frame, Font inFont) {
        super(frame, "Font Editor", true);

        // Closing via the window frame counts as Cancel.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent we) {
                outFont = null;
                setVisible(false);
            }
        });

        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentMoved(ComponentEvent e) {
                location = getLocationOnScreen();
            }
        });

        setupUI(inFont);
    }

    private FontChooser(JDialog dialog, Font inFont) {
        super(dialog, "Font Editor", true);

        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent we) {
                outFont = null;
                setVisible(false);
            }
        });

        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentMoved(ComponentEvent e) {
                location = getLocationOnScreen();
            }
        });

        setupUI(inFont);
    }

    /**
     * Lays out the three control panels, the sample and the button row at rows 1, 3 and 5 of the
     * content pane's layout. Row 3, which holds the sample, gets the extra weight.
     */
    private void setupUI(Font inFont) {
        NewLayout layout = new NewLayout(
                new int[] {2, 0, 2},
                new int[] {2, 0, 4, 0, 8, 0, 8});

        layout.setColumnWeight(1, 1);
        layout.setRowWeight(3, 1);
        getContentPane().setLayout(layout);

        // setup font boxes panel
        JPanel p1 = new JPanel(new GridLayout(3, 1, 4, 4));
        ActionListener comboAction = new ComboAction();

        // p2 is reused for each titled group in turn; each is added to p1 before p2 is replaced.
        JPanel p2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 3));
        p2.setBorder(new TitledBorder("Font Family"));
        familyCombo = createFontFamilyCombo(inFont);
        familyCombo.addActionListener(comboAction);
        p2.add(familyCombo);
        p1.add(p2);

        p2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 3));
        p2.setBorder(new TitledBorder("Font Style"));
        boldBox = new JCheckBox("Bold", inFont.isBold());
        boldBox.addActionListener(comboAction);
        p2.add(boldBox);
        italicBox = new JCheckBox("Italic", inFont.isItalic());
        italicBox.addActionListener(comboAction);
        p2.add(italicBox);
        p1.add(p2);

        p2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 3));
        p2.setBorder(new TitledBorder("Font Size"));
        sizeCombo = createFontSizeCombo(inFont);
        sizeCombo.setPrototypeDisplayValue("mmm");
        sizeCombo.addActionListener(comboAction);
        p2.add(sizeCombo);
        p1.add(p2);

        getContentPane().add(p1, NLConstraint.rc(1, 1));

        // exampleLabel
        p2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 0));
        p2.setBorder(new TitledBorder("Example"));
        exampleLabel = new JLabel("ABCabc125");
        // The sample is sized at 60 points before pack(), so the dialog is laid out with room for
        // large fonts; the real font is applied only after packing.
        exampleLabel.setFont(inFont.deriveFont(60f));
        p2.add(exampleLabel);
        getContentPane().add(p2, NLConstraint.rc(3, 1));

        // buttons
        p1 = new JPanel(new GridLayout(1, 2, 4, 0));

        JButton b = new JButton("OK");
        b.addActionListener(new OKAction());
        getRootPane().setDefaultButton(b);
        p1.add(b);

        b = new JButton("Cancel");
        b.addActionListener(new CancelAction());
        p1.add(b);

        getContentPane().add(p1, NLConstraint.rcwh(5, 1, 2, 1, ""));

        pack();

        // A remembered position wins; only the first showing is placed by
        // GUI.getOptimalDialogBounds.
        if(location != null) {
            setLocation(location);
        }
        else {
            Rectangle bounds = GUI.getOptimalDialogBounds(getSize());

            setLocation(bounds.x, bounds.y);
        }

        exampleLabel.setFont(inFont);
    }

    /**
     * setVisible(true) blocks because the dialog is modal, so outFont is read only after OK,
     * Cancel or closing. OK without any change returns inFont itself.
     */
    public static Font showFontChooser(Frame frame, Font inFont, Font defaultFont) {
        if(myInstance == null) {
            myInstance = new FontChooser(frame, inFont);
        }

        myInstance.setTheFont(inFont, defaultFont);
        myInstance.setVisible(true);

        return myInstance.outFont;
    }

    public static Font showFontChooser(JDialog dialog, Font inFont, Font defaultFont) {
        if(myInstance == null) {
            myInstance = new FontChooser(dialog, inFont);
        }

        myInstance.setTheFont(inFont, defaultFont);
        myInstance.setVisible(true);

        return myInstance.outFont;
    }

    /**
     * outFont starts as the input font, so OK with no edits returns it unchanged. The controls are
     * then synced to f.
     */
    private void setTheFont(Font f, Font defaultFont) {
        inFont = f;
        this.defaultFont = defaultFont;
        outFont = f;

        initFamilyCombo(f);
        initStyleCombo(f);
        initSizeCombo(f);
    }

    private JComboBox createFontFamilyCombo(Font font) {
        String[] names = GraphicsEnvironment.getLocalGraphicsEnvironment(
            ).getAvailableFontFamilyNames();

        Vector v = new Vector();
        // "<default>" sits at index 0, ahead of every installed family; ComboAction treats it as
        // the request for the default font.
        v.add("<default>");

        for(int i = 0; i < names.length; i++) {
            v.add(names[i]);
        }

        JComboBox box = new JComboBox(v);

        if(font != null) {
            initFamilyCombo(box, font.getFamily());
        }
        else {
            // A null font leaves no family selected.
            box.setSelectedIndex(-1);
        }

        return box;
    }

    private void initFamilyCombo(JComboBox box, String family) {
        // Names are compared case-insensitively, so "dialog" selects "Dialog". The first match
        // wins and returns at once.
        for(int i = 0; i < box.getItemCount(); i++) {
            String item = (String)box.getItemAt(i);

            if(item.toLowerCase().equals(family.toLowerCase())) {
                box.setSelectedIndex(i);

                return;
            }
        }

        box.setSelectedItem(family);
    }

    private void initFamilyCombo(Font f) {
        initFamilyCombo(familyCombo, f.getFamily());
    }

    private JComboBox createFontSizeCombo(Font font) {
        // Fifteen fixed sizes; their order must match both getSizeFromIndex and initSizeCombo.
        String[] sizes = new String[15];
        int i = 0;
        sizes[i++] = "8";
        sizes[i++] = "9";
        sizes[i++] = "10";
        sizes[i++] = "11";
        sizes[i++] = "12";
        sizes[i++] = "13";
        sizes[i++] = "14";
        sizes[i++] = "16";
        sizes[i++] = "18";
        sizes[i++] = "24";
        sizes[i++] = "30";
        sizes[i++] = "36";
        sizes[i++] = "48";
        sizes[i++] = "60";
        sizes[i++] = "72";

        JComboBox box = new JComboBox(sizes);

        initSizeCombo(box, font.getSize());

        return box;
    }

    /**
     * Maps a list position back to its point size. Index 4 ("12") and any other index, including
     * -1 for no selection, fall to the final return of 12.
     */
    private int getSizeFromIndex(int index) {
        switch(index) {
        case 0:
            return 8;
        case 1:
            return 9;
        case 2:
            return 10;
        case 3:
            return 11;
        case 5:
            return 13;
        case 6:
            return 14;
        case 7:
            return 16;
        case 8:
            return 18;
        case 9:
            return 24;
        case 10:
            return 30;
        case 11:
            return 36;
        case 12:
            return 48;
        case 13:
            return 60;
        case 14:
            return 72;
        }

        return 12;
    }

    /**
     * Selects the entry for an exact size. Any size not in the list selects index 4, i.e. 12; e.g.
     * a 15-point font shows as 12.
     */
    private void initSizeCombo(JComboBox box, int size) {
        switch(size) {
        case 8:
            box.setSelectedIndex(0);
            break;
        case 9:
            box.setSelectedIndex(1);
            break;
        case 10:
            box.setSelectedIndex(2);
            break;
        case 11:
            box.setSelectedIndex(3);
            break;
        case 13:
            box.setSelectedIndex(5);
            break;
        case 14:
            box.setSelectedIndex(6);
            break;
        case 16:
            box.setSelectedIndex(7);
            break;
        case 18:
            box.setSelectedIndex(8);
            break;
        case 24:
            box.setSelectedIndex(9);
            break;
        case 30:
            box.setSelectedIndex(10);
            break;
        case 36:
            box.setSelectedIndex(11);
            break;
        case 48:
            box.setSelectedIndex(12);
            break;
        case 60:
            box.setSelectedIndex(13);
            break;
        case 72:
            box.setSelectedIndex(14);
            break;
        default:
            box.setSelectedIndex(4);
            break;
        }
    }

    private void initSizeCombo(Font f) {
        initSizeCombo(sizeCombo, f.getSize());
    }

    private void initStyleCombo(Font f) {
        boldBox.setSelected(f.isBold());
        italicBox.setSelected(f.isItalic());
    }

    class OKAction implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            // Hides the dialog without touching outFont, so whatever the controls last produced is
            // returned.
            setVisible(false);
        }
    }

    class CancelAction implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            outFont = null;

            setVisible(false);
        }
    }

    /**
     * Shared by the family combo, both check boxes and the size combo. It rebuilds outFont from
     * their current state and refreshes the sample. All controls are re-enabled first, so they
     * only stay disabled while "<default>" is picked with no default font.
     */
    class ComboAction implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            String family = (String)familyCombo.getSelectedItem();

            sizeCombo.setEnabled(true);
            boldBox.setEnabled(true);
            italicBox.setEnabled(true);
            exampleLabel.setText("ABCabc125");

            // With no default font, the style and size controls cannot apply, so they are disabled
            // and the sample blanked. outFont then becomes null, as with Cancel.
            if(family.equals("<default>")) {
                if(defaultFont == null) {
                    sizeCombo.setEnabled(false);
                    boldBox.setEnabled(false);
                    italicBox.setEnabled(false);
                    exampleLabel.setText("");
                }
                else {
                    // The controls are moved to show the default font's values. outFont itself
                    // ends as the default font object, not one rebuilt from the controls.
                    initFamilyCombo(defaultFont);
                    initStyleCombo(defaultFont);
                    initSizeCombo(defaultFont);
                }

                outFont = defaultFont;
            }
            else {
                int style = Font.PLAIN;

                // Font.PLAIN is 0 and Font.BOLD is 1, so the increment adds the bold bit. For
                // example, bold plus italic gives 1 + 2 = 3.
                if(boldBox.isSelected())
                    style++;

                if(italicBox.isSelected())
                    style += Font.ITALIC;

                int size = getSizeFromIndex(sizeCombo.getSelectedIndex());

                outFont = new Font(family, style, size);
            }

            // The size is taken before the font changes. The dialog is then re-packed only when
            // the new sample needs more room than it has, so it grows but never shrinks.
            Dimension d = getContentPane().getSize();
            exampleLabel.setFont(outFont);
            getContentPane().validate();

            if(getContentPane().getPreferredSize().width > d.width
                || getContentPane().getPreferredSize().height > d.height)
                pack();
        }
    }
}
