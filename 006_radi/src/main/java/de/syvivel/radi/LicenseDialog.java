/*
 * Shows a modal license agreement and reports whether the user accepted it. showLicenseDialog
 * builds the dialog, and the constructor runs setupUI. setupUI loads the text through loadLicense,
 * lays out the text area, info line and Accept/Exit buttons, and ends with setVisible(true), which
 * blocks because the dialog is modal. The button listeners set the shared result field and dispose
 * the dialog, so result holds the answer by the time the constructor returns. If loadLicense
 * yields empty text, setupUI disposes without showing anything and result stays false.
 */
package de.syvivel.radi;

import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class LicenseDialog extends JDialog {
    // RADi License file name
    private final String LICENSE_FILE = "radilicense.txt";
    // Accept or not
    private boolean result = false;

    private static ClassLoader cl;

//	 ""Hidden"" Ctor
	private LicenseDialog(Frame owner) {
        super(owner, "RADi License Agreement", true);        
        // Closing the window through its frame disposes it without touching result, so that counts
        // as not accepting.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setupUI();
    }   

    public static boolean showLicenseDialog(Frame owner) {
        // The constructor returns only after the modal dialog has closed, so result is read after
        // the user has chosen.
        return (new LicenseDialog(owner)).result;
    }

    private void setupUI() {
        // 1st and 3rd column are for margin
        // rows 0, 2, 4 and 6 are for gaps
        int[] colSizes = {2, 0, 2};
        // Rows 1, 3 and 5 hold the license text, the info line and the buttons, and the other rows
        // are gaps of the given sizes.
        int[] rowSizes = {2, 0, 2, 0, 12, 0, 8};

        NewLayout nl = new NewLayout(colSizes, rowSizes);
        // Only row 1 and column 1, where the text area sits, are given a weight here.
        nl.setRowWeight(1, 1);
        nl.setColumnWeight(1, 1);
        getContentPane().setLayout(nl);

        JTextArea ta = new JTextArea(loadLicense());
        
        // Empty text means either loadLicense already showed its error dialog or the resource
        // itself was empty. In both cases the dialog is never shown and the caller gets false.
        if(ta.getText().equals("")) {
        	result = false;
        	dispose();
        	return;
        }
        
        ta.setLineWrap(true);
        ta.setWrapStyleWord(true);
        ta.setMargin(new Insets(4, 4, 4, 4));
        ta.setEditable(false);
        JScrollPane sp = new JScrollPane(ta,
                                         JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                         JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);           
        getContentPane().add(sp, NLConstraint.rc(1, 1));
        
        String info = "<html>Press <b><font color=\"#596E80\">'Accept'</font></b> if you agree to this license, "
        	+"press <b><font color=\"#596E80\">'Exit'</font></b> if you do not agree.";
        
        getContentPane().add(new InfoPanel(info), NLConstraint.rc(3, 1, "lr"));
        
        // add buttons
        int[] colSizes2 = {0, 16, 0};
        int[] rowSizes2 = {0};
        NewLayout nl2 = new NewLayout(colSizes2, rowSizes2);
        // Columns 0 and 2 hold the two buttons, with the size-16 column 1 between them.
        int[] sameWidth = {0, 2};
        nl2.addSameWidthClass(sameWidth);
        
        JPanel p = new JPanel(nl2);
        JButton b = new JButton("Accept");
        
        b.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    result = true;
                    dispose();
                }
            }
        );
        
        p.add(b, NLConstraint.rc(0, 0, "lr"));
        b = new JButton("Exit");
        
        b.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    result = false;
                    dispose();
                }
            }
        );
        
        p.add(b, NLConstraint.rc(0, 2, "lr"));        
        getContentPane().add(p, NLConstraint.rc(5, 1, ""));            
                
        // center on screen -------------------------------------------//        
        int w = 720;
        int h = 520;
        setSize(w, h);        
        
        // account for screen insets
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // The position uses the screen size minus its insets, centered horizontally, with a third
        // of the leftover height above the dialog. For a 1920x1080 screen with a 40-pixel taskbar
        // at the bottom, the usable area is 1920x1040, which gives x = (1920-720)/2 = 600 and y =
        // (1040-520)/3 = 173.
        Insets screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(
                this.getGraphicsConfiguration());
        screenSize.width -= (screenInsets.left + screenInsets.right);
        screenSize.height -= (screenInsets.top + screenInsets.bottom);
        
        setLocation((screenSize.width - w) / 2, 
                    (screenSize.height - h) / 3);            
        // Execution blocks here until Accept, Exit or the window close disposes the modal dialog.
        setVisible(true);
    }

    private String loadLicense() {
        // The license is looked up as a class-path resource through the class loader, not on the
        // file system.
        InputStream fileIn = getClass().getClassLoader().getResourceAsStream(LICENSE_FILE);

        if(fileIn == null) {
            String msg = null;
            String title = null;                                
            Object[] options = {"Exit"};
            msg = "License agreement not found (radilicense.txt)."
                    + "\nYou should download and install RADi again.";
            title = "License agreement not found";
            options[0] = "Exit";                            
            // The single Exit option replaces the YES/NO buttons. The returned choice is ignored,
            // so the caller only sees the empty string.
            JOptionPane.showOptionDialog(null,
                                         msg,
                                         title,
                                         JOptionPane.YES_NO_OPTION, 
                                         JOptionPane.ERROR_MESSAGE,
                                         null,
                                         options,
                                         options[0]);
            
            return "";
        }
        
        BufferedReader in = null;               
        
        try {            
            // read file as latin1
            in = new BufferedReader(new InputStreamReader(fileIn, "ISO-8859-1"));
            StringBuffer buff = new StringBuffer();
            String line;
            
            while ((line = in.readLine()) != null) {
                buff.append(line + "\n");
            }

            in.close();            
            return buff.toString();
        }
        catch (IOException ex) {
            String msg = null;
            String title = null;                                
            Object[] options = {"Exit"};
            msg = "Error loading license agreement (radilicense.txt)."
                    + "\nYou should download and install RADi again.";
            title = "Error loading license agreement";
            options[0] = "Exit";                            
            JOptionPane.showOptionDialog(null,
                                         msg,
                                         title,
                                         JOptionPane.YES_NO_OPTION, 
                                         JOptionPane.ERROR_MESSAGE,
                                         null,
                                         options,
                                         options[0]);
        }        
        finally {
            // This runs on every path, and after the close inside the try a second close has no
            // effect.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {}
            }
        }
        
        // This line is reached only after an IOException, once the error dialog has been
        // dismissed.
        return "";
    }
}
