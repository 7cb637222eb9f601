/*
 * Builds and shows a modal dialog titled with the short class name of the customizer, with the
 * customizer in the center and a Close button below it. Because the dialog is modal, the
 * constructor stays in setVisible until Close or the window control disposes it.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.GUI;
import de.syvivel.radi.Utilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Customizer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * A very simple dialog to hold a variable
 * <code>Customizer</code>.
 */
public class CustomizerDialog extends JDialog {
    public CustomizerDialog(
            GUI gui,
            Customizer customizer) {
        super(gui, Utilities.getShortClassName(customizer.getClass()),
        true);
        
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new BorderLayout(0, 8));
        
        JPanel p = new JPanel(new FlowLayout(FlowLayout.CENTER, 8, 4));
        // The customizer must also be an AWT Component; any other object makes this cast throw
        // ClassCastException.
        p.add((Component)customizer);
        getContentPane().add(p, BorderLayout.CENTER);
        
        p = new JPanel(new FlowLayout(FlowLayout.CENTER, 64, 8));
        
        JButton b = new JButton("Close");
        b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        p.add(b);
        
        getContentPane().add(p, BorderLayout.SOUTH);
        
        // Packing first gives the preferred size, which getOptimalEditorBounds then uses to place
        // the dialog.
        pack();
        
        Rectangle r = GUI.getOptimalEditorBounds(getSize());
        
        setBounds(r);
        setVisible(true);
    }
}
