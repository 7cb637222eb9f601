/*
 * Paints a 12 by 12 pixel color swatch inside a one-pixel frame, shifted right by an optional left
 * gap that also widens the reported icon width. Colors with alpha below 255 are drawn over a white
 * background with two gray squares, so their transparency stays visible.
 */
package de.syvivel.radi.properties;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.ImageIcon;

public class ColorIcon extends ImageIcon {
	/**
	 * The background used to display transparent colors
	 */
	private final Color backGround = new Color(204, 204, 204);
	
	private Color theColor;
	private int width = 12;
	private int height = 12;
	private int leftGap = 0;
	private boolean enabled = true;
	
	
	public ColorIcon(Color c) {
		super();
		
		theColor = c;
	}
	
	public ColorIcon(Color c, int leftGap) {
		super();
		
		theColor = c;
		this.leftGap = leftGap;
	}
	
	public ColorIcon(Color c, int leftGap, boolean enabled) {
		super();
		
		theColor = c;
		this.leftGap = leftGap;
		this.enabled = enabled;
	}
	
	public synchronized void paintIcon(Component c, Graphics g, int x, int y) {
		// A disabled icon draws its frame in gray instead of black.
		if(enabled) {
			g.setColor(Color.black);
		}
		else {
			g.setColor(Color.gray);
		}
		
		g.drawRect(x + leftGap, y, width - 1, height - 1);
		
		// With leftGap 2, the frame starts at x+2 and the 10 by 10 fill at x+3. The two 5 by 5
		// gray squares cover the top-left and bottom-right quarters before the translucent color
		// is laid over them.
		if(theColor.getAlpha() < 255) {
			// Transparent
			
			// draw white background
			g.setColor(Color.white);
			g.fillRect(x + 1 + leftGap, y + 1, width - 2, height - 2);

			g.setColor(backGround);
			
			// draw top left
			g.fillRect(x + 1 + leftGap, y + 1, 5, 5);
			
			// draw bottom right
			g.fillRect(x + 6 + leftGap, y + 6, 5, 5);
		}

		g.setColor(theColor);
		g.fillRect(x + 1 + leftGap, y + 1, width - 2, height - 2);
	}

	public int getIconHeight() {
		return height;
	}

	public int getIconWidth() {
		return width + leftGap;
	}
	
	public Color getColor() {
		return theColor;
	}
	
	public void setColor(Color c) {
		this.theColor = c;
	}
	
	public void setEnabled(boolean b) {
		enabled = b;
	}
}
