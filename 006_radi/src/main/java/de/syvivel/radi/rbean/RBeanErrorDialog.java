/*
 * Shows a modal dialog for an exception raised while an R-Bean was being created. It holds a
 * heading with the bean name, the exception's one-line text in red, a folder with the full stack
 * trace, a hint panel, and OK and help buttons. showDialog only builds the dialog. Because the
 * dialog is modal, setVisible(true) at the end of setupUI blocks until OK hides it. The trace is
 * printed into a ToStringStream before StackTracer is built, because StackTracer reads that text
 * in its own constructor.
 */
package de.syvivel.radi.rbean;

import de.syvivel.radi.GUI;
import de.syvivel.radi.HelpButton;
import de.syvivel.radi.InfoLabel;
import de.syvivel.radi.RadiFolderPanel;
import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;

/**
 * This dialog displays the stack trace of an exception thrown
 * while creating an R-Bean instance.<br>
 * Usually the reason is faulty user code.
 * 
 */
public class RBeanErrorDialog extends JDialog {
    private RBean rbean;
    private ToStringStream toStringStream;
    private StackTracer stackTracer;

    /**
     * Shows an instance of this class. The method returns
     * after the dialog's lifetime.
     * 
     * @param e			the thrown exception
     * @param rbean		the R-Bean
     */
    public static void showDialog(Throwable e, RBean rbean) {
        new RBeanErrorDialog(e, rbean);
    }

    private RBeanErrorDialog(Throwable e, RBean rbean) {
        super(GUI.theGUI, "Error instantiating R-Bean", true);
        
        // Binds the help key to the same help id that the HelpButton added in setupUI uses.
        GUI.hb.enableHelpKey(getRootPane(), "cc1", GUI.hs);
        
        // Must be set before setupUI, which reads the bean name for the heading and for UserInfo.
        this.rbean = rbean;
        setupUI(e);
    }

    private void setupUI(Throwable e) {
        // Components go at the odd indices, whose entries are 0, and the other entries lie between
        // and around them. The weights on column 1 and row 5 let the content column and the stack
        // trace row take any extra space.
        int[] columns = {8, 0, 8};
        int[] rows = {8, 0, 2, 0, 4, 0, 4, 0, 12, 0, 8};
        NewLayout gridBag = new NewLayout(columns, rows);
        gridBag.setColumnWeight(1, 1);
        gridBag.setRowWeight(5, 1);
        JPanel p = new JPanel(gridBag);

        // Printing must finish here, because the StackTracer created below copies the stream's
        // text when it is constructed.
        toStringStream = new ToStringStream(this);
        e.printStackTrace(new PrintStream(toStringStream));
        JLabel l = new JLabel("Error instantiating "
                + rbean.getBeanName() + ".");
        p.add(l, NLConstraint.rc(1, 1));

        // Only the shortened exception text goes into the label, and the full trace goes into the
        // StackTracer folder.
        l = new InfoLabel(truncate(e.toString()));
        l.setForeground(Color.RED);
        p.add(l, NLConstraint.rc(3, 1, "l"));

        stackTracer = new StackTracer(this);

        p.add(stackTracer, NLConstraint.rc(5, 1));
        p.add(new UserInfo(this), NLConstraint.rc(7, 1));

        JPanel bp = new JPanel(new GridLayout(1, 2, 5, 0));
        JButton b = new JButton("OK");
        getRootPane().setDefaultButton(b);
        b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
        bp.add(b);
        bp.add(new HelpButton("cc1"));
        p.add(bp, NLConstraint.rc(9, 1, ""));

        getContentPane().add(p);
        
        // Packing first gives the preferred size from which GUI.getOptimalDialogBounds works out
        // the final size and position.
        pack();
        
        Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
        
        setSize(bounds.width, bounds.height);
        setLocation(bounds.x, bounds.y);
        setVisible(true);
    }

    /**
     * Strings shorter than 100 characters pass through unchanged. Longer ones keep their first 98
     * characters plus "...", so a 150-character message becomes 101 characters.
     */
    private String truncate(String s) {
        if(s.length() < 100) {
            return s;
        }

        return s.substring(0, 98) + "...";
    }

    static class UserInfo extends JPanel {
    	final RBeanErrorDialog errorDialog;
    	
        UserInfo(RBeanErrorDialog dialog) {
        	errorDialog = dialog;
        	
            setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

            setLayout(new BorderLayout());

            JTextArea ta = new JTextArea();
            ta.setFont(new JLabel().getFont());
            ta.setEditable(false);
            ta.setMargin(new Insets(4, 4, 4, 4));

            String s = "On order to correct the error you should either inspect ";
            s += dialog.rbean.getBeanName() + ".java";
            s += "\nor re-export the R-Bean layout.";

            ta.setText(s);

            add(ta, BorderLayout.CENTER);
        }
    }

    static class ToStringStream extends ByteArrayOutputStream {
    	final RBeanErrorDialog errorDialog;
    	
        ToStringStream(RBeanErrorDialog dialog) {
        	errorDialog = dialog;
        }

        /**
         * Decodes the bytes with the platform default charset, which is the same charset the
         * wrapping PrintStream used to encode them.
         */
        String getString() {
            return new String(toByteArray());
        }
    }

    static class StackTracer extends RadiFolderPanel {
    	final RBeanErrorDialog errorDialog;
    	
    	private JTextArea ta;
    	
        StackTracer(RBeanErrorDialog dialog) {
            super("Stacktrace");
            errorDialog = dialog;
            
            setWasShowing(false);

            setupUI(getContentPanel(), dialog.toStringStream.getString());
        }

        private void setupUI(JPanel p, String s) {
            ta = new JTextArea(s);
            
            ta.setFont(new JLabel().getFont().deriveFont(Font.PLAIN));
            ta.setEditable(false);
            ta.setMargin(new Insets(2, 4, 2, 4));
            ta.setForeground(Color.RED);
            ta.setTabSize(2);

            JScrollPane sp = new JScrollPane(ta);
            // The scroll pane follows the text's preferred size but caps it at 600 by 240. Text
            // that prefers 800 by 100 gives a pane of 620 by 106.
            Dimension d = ta.getPreferredSize();
            int h = Math.min(240, d.height);
            int w = Math.min(600, d.width);

            sp.setPreferredSize(new Dimension(w + 20, h + 6));
            p.add(sp);
        }

        /**
         * Re-packs the dialog on each call so its size follows the folder's new preferred size.
         */
        public void stateChanged(boolean isShowing) {
            // Resize errorDialog as needed
            errorDialog.pack();
        }
    }
}
