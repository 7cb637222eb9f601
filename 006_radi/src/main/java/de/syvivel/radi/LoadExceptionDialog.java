/*
 * Asks, in a modal dialog, whether to skip a file that failed to load, and returns SKIP or
 * SKIP_ALL. showDialog constructs the dialog, whose setupUI shows the warning icon and message,
 * adds the buttons, then sizes and places the window. It then blocks in setVisible(true) until a
 * button or the window close disposes the dialog. Each button listener stores its choice in result
 * before disposing, and closing the window leaves the default SKIP. The Skip all button is offered
 * only when GUI.skipAll is set.
 */
package de.syvivel.radi;

import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class LoadExceptionDialog extends JDialog {
	public static int SKIP = 1;
	public static int SKIP_ALL = 2;
	
	private int result = SKIP;
	
//	 ""Hidden"" Ctor
	private LoadExceptionDialog(String msg) {
		// No owner frame is given, so the setLocation call below decides where the dialog appears.
		super((Frame)null, "Error loading file", true);
		
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setupUI(msg);
	}
	
	public static int showDialog(String msg) {
		return (new LoadExceptionDialog(msg)).result;
	}
	
	private void setupUI(String msg) {
		// 1st col is for gap
		// 3rd col is for gap
		// 1st row is for gap
		// 3rd row is for gap
		// 5th row is for gap
		int[] colSizes = {8, 0, 32};
		int[] rowSizes = {8, 0, 16,
						  0, 4};
		
		NewLayout nl = new NewLayout(colSizes, rowSizes);
		getContentPane().setLayout(nl);
		
		Icon icon = UIManager.getIcon("OptionPane.warningIcon");		
		JPanel p = new JPanel(new BorderLayout(15, 0));		
		p.add(new JLabel(icon), BorderLayout.WEST);
		
		JTextArea ta = new JTextArea(msg);
		// The text area takes a label's default font and is made transparent, so the possibly
		// multiline message looks like label text on the dialog background.
		ta.setFont((new JLabel()).getFont());
		ta.setEditable(false);
		ta.setOpaque(false);
		
		p.add(ta, BorderLayout.CENTER);
		getContentPane().add(p, NLConstraint.rc(1, 1));
		
		p = new JPanel(new FlowLayout(FlowLayout.CENTER, 8, 0));
        JButton b = new JButton("Skip");        
        // Skip is the default button, so pressing Enter chooses it.
        getRootPane().setDefaultButton(b);
        
        b.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                	result = SKIP;
                    dispose();
                }
        	}
        );
        
        p.add(b);
        
        if(GUI.skipAll) {
        	b = new JButton("Skip all");
        	
        	b.addActionListener(
            		new ActionListener() {
    	                public void actionPerformed(ActionEvent e) {
    	                	result = SKIP_ALL;
    	                    dispose();
    	                }
    	        	}
    	        );
        	
        	p.add(b);
        }
        
		// The button row spans all three columns of row 3.
		getContentPane().add(p, NLConstraint.rcwh(3, 0, 3, 1, ""));
		
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Insets screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(
                this.getGraphicsConfiguration());
        screenSize.width -= (20 + screenInsets.left + screenInsets.right);
        screenSize.height -= (20 + screenInsets.top + screenInsets.bottom);
        
        // pack must run first so that getWidth and getHeight return the real size. A margin of 20
        // is also taken off each axis. For example, a 1920x1080 screen with no insets and a
        // 400x150 dialog gives x = (1900-400)/2 = 750 and y = (1060-150)/3 = 303.
        pack();
        setLocation((screenSize.width - getWidth()) / 2, 
                (screenSize.height - getHeight()) / 3);			
		setResizable(false);
		// b is the last button created, so focus goes to Skip all when it is shown and to Skip
		// otherwise.
		b.requestFocusInWindow();
		
		setVisible(true);
	}
}
