/*
 * Modal dialog that shows read-only text in a scrollable area with a Close button, and reopens
 * where the last one was moved. The constructor registers a move listener that records the screen
 * position in a shared static field. setupUI then builds the layout, sizes and places the window
 * and makes it visible, which blocks until the dialog is closed.
 */
package de.syvivel.radi;

import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ScrollableInfoDialog extends JDialog {
	/** Storage for the last location of this dialog on the screen */ 
	static Point location;
	
	/**
	 * Modal dialog showing read-only text in a scroll pane.
	 */
	private ScrollableInfoDialog(String title, String content) {
		super(GUI.theGUI, title, true);
		
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		addComponentListener(
			new ComponentAdapter() {
				public void componentMoved(ComponentEvent e) {
					// Every move updates the static field, so it holds the position of the last
					// dialog that was moved.
					location = getLocationOnScreen();
				}
			}
		);
		
		setupUI(content);
	}
	
	public static void showDialog(String title, String content) {
		new ScrollableInfoDialog(title, content);
	}
	
	private void setupUI(String content) {
		JTextArea ta = new JTextArea(content);
		ta.setEditable(false);
		ta.setMargin(new Insets(2, 4, 2, 20));
		
		JScrollPane sp = new JScrollPane(ta, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		
		// NewLayout
		NewLayout nl = new NewLayout(
			new int[] {8, 0, 4},
			new int[] {8, 0, 8, 0, 8}
		);
		nl.setColumnWeight(1, 1);
		
		getContentPane().setLayout(nl);
		
		getContentPane().add(sp, NLConstraint.rc(1, 1));
		
		JButton b = new JButton("Close");
		
		getRootPane().setDefaultButton(b);
		
		b.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					dispose();
				}
			}
		);
		
		getContentPane().add(b, NLConstraint.rc(3, 1, ""));
		
		// End of NewLayout
		pack();
		
		// Width is at least 200 and height at most 540: a packed size of 150 by 700 becomes 200 by
		// 540, and the scroll pane takes up the overflow.
		int w = Math.max(200, getWidth());
		int h = Math.min(540, getHeight());
		
		setSize(w, h);
		
		// A remembered position takes priority over the computed optimal bounds.
		if(location != null) setLocation(location);
		else {
			Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
			setLocation(bounds.x, bounds.y);
		}
		
		setVisible(true);
	}
}
