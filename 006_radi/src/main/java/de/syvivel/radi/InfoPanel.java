/*
 * Shows a message box: an info icon at the top left, with the text to its right. Text starting
 * with "<html>", in any case, goes into a label; any other text goes into a read-only text area
 * with the same light background. paintComponent draws a 10-pixel dark stripe at the left edge and
 * fills the rest light.
 */
package de.syvivel.radi;

import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class InfoPanel extends JPanel {
	public static final Color borderColor = new Color(166, 177, 187);
	public static final Color bgLight = new Color(230, 234, 238);
	public static final Color bgDark = new Color(120, 149, 172);
	public static final Color textColor = new Color(61, 77, 89);
	public static final Icon icon = Utilities.getRadiGIFIcon("infoicon");
	
	public InfoPanel(String text) {
		setBackground(bgLight);
		setBorder(BorderFactory.createLineBorder(borderColor));
		
		int[] x = new int[]{0, 4, 0, 4};
		int[] y = new int[]{1, 0, 2};
		NewLayout nl = new NewLayout(x, y);
		// Only column 2, which holds the text, gets a weight; the icon spans rows 0 and 1 in
		// column 0.
		nl.setColumnWeight(2, 1);
		setLayout(nl);
		
		boolean isHTML = text.toLowerCase().startsWith("<html>");
		
		JLabel l = new JLabel(icon);
		add(l, NLConstraint.rcwh(0, 0, 1, 2, "tl"));
		
		if (isHTML) {
			JLabel ed = new JLabel(text);
			ed.setFont(ed.getFont().deriveFont(Font.PLAIN, 11));
			ed.setForeground(textColor);
			add(ed, NLConstraint.rc(1, 2, "lrb"));
		} else {
			JTextArea ed = new JTextArea(text);
			ed.setFont(l.getFont().deriveFont(Font.PLAIN, 11));
			ed.setForeground(textColor);
			ed.setEditable(false);
			ed.setBackground(bgLight);
			add(ed, NLConstraint.rc(1, 2, "lr"));
		}
		
	}
	
	/**
	 * Paints the whole area itself without calling super, so these two fills are the only
	 * background drawn.
	 */
	public void paintComponent(Graphics g) {
		g.setColor(bgDark);
		g.fillRect(0, 0, 10, getHeight());
		g.setColor(bgLight);
		g.fillRect(10, 0, getWidth() - 10, getHeight());
	}

}
