/*
 * Builds an internal frame that is selected and shown as soon as it is constructed. While its
 * content pane is empty, it paints a gray "I.Frame" label in its centre.
 */
package de.syvivel.radi.componentFactory;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.beans.PropertyVetoException;

import javax.swing.JInternalFrame;

public class RadiInternalFrame extends JInternalFrame {
	
	private String kind = "I.Frame";
	
	public RadiInternalFrame() {
		super();
		
		// A vetoed selection is ignored, so the frame is still shown.
		try {
			setSelected(true);
		} catch (PropertyVetoException e) {}
		show();
	}
	
	public RadiInternalFrame(String title) {
		super(title);
		
		try {
			setSelected(true);
		} catch (PropertyVetoException e) {}
		show();
	}
	
	public void paint(Graphics g) {
		super.paint(g);
		
		if(getContentPane().getComponentCount() > 0) return;
		
		g.setColor(Color.GRAY);
		g.setFont(ComponentFactory.DEFAULT_FONT);
		FontMetrics fm = g.getFontMetrics();
		
		// For a 200 by 100 frame and a 40-pixel label, x = 100 - 20 = 80 and y = 54; the added 4
		// lowers the baseline toward the middle.
		int x = getWidth() / 2 - fm.stringWidth(kind) / 2;
		int y = getHeight() / 2 + 4;
		
		g.drawString(kind, x, y);
	}
	
	public String toString() {
		return new StringBuffer("RadiInternalFrame: ")
			.append(getContentPane().getComponentCount()).toString();
	}
}
