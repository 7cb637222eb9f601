/*
 * Builds an internal frame marked as a palette that is selected and shown on construction. While
 * its content pane is empty, it paints a gray "I.Palette" label in its centre. toString reports
 * the content pane's component count.
 */
package de.syvivel.radi.componentFactory;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.beans.PropertyVetoException;

import javax.swing.JInternalFrame;

public class RadiInternalPalette extends JInternalFrame {
	
	private String kind = "I.Palette";
	
	public RadiInternalPalette() {
		super();
		// This client property asks the look and feel to paint the frame in its palette style,
		// which is usually a smaller title bar.
		putClientProperty("JInternalFrame.isPalette", Boolean.TRUE);
		try {
			setSelected(true);
		} catch (PropertyVetoException e) {}
		show();
	}
	
	public RadiInternalPalette(String title) {
		super(title);
		putClientProperty("JInternalFrame.isPalette", Boolean.TRUE);
		// A vetoed selection is ignored, so the palette is still shown.
		try {
			setSelected(true);
		} catch (PropertyVetoException e) {}
		show();
	}
	
	public void paint(Graphics g) {
		super.paint(g);
		
		// The label appears only while nothing has been added, so it never overlaps added content.
		if(getContentPane().getComponentCount() > 0) return;
		
		g.setColor(Color.GRAY);
		g.setFont(ComponentFactory.DEFAULT_FONT);
		FontMetrics fm = g.getFontMetrics();
		
		int x = getWidth() / 2 - fm.stringWidth(kind) / 2;
		int y = getHeight() / 2 + 4;
		
		g.drawString(kind, x, y);
	}
	
	public String toString() {
		return new StringBuffer("RadiInternalPalette: ")
			.append(getContentPane().getComponentCount()).toString();
	}
}
