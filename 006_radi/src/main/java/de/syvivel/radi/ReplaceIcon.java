/*
 * An Icon that paints a wrapped icon, vertically centered in the component, and then the shared
 * "xicon" image at its top-left corner. Its size is the larger of the two icons in each dimension.
 */
package de.syvivel.radi;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.ImageIcon;

// Draws the "xicon" image over the given icon
public class ReplaceIcon implements Icon {
	/**
	 * Static and loaded lazily by the first constructor call, then shared by all instances.
	 */
	private static Icon xicon;
	private Icon cicon;
	
	ReplaceIcon(Icon icon) {
		cicon = icon;
		if(xicon == null) {
			xicon = Utilities.getRadiPNGIcon("xicon");
		}
	}
	
	public int getIconHeight() {
		// Without a wrapped icon, the size is fixed at 21 in both dimensions.
		if(cicon == null) return 21;
		
		return Math.max(cicon.getIconHeight(), xicon.getIconHeight());
	}
	
	public int getIconWidth() {
		if(cicon == null) return 21;
		
		return Math.max(cicon.getIconWidth(), xicon.getIconWidth());
	}
	
	public void paintIcon(Component c, Graphics g, int x, int y) {
		// The wrapped icon is centered on the component's height, for example a height of 30 and
		// an icon of 16 give an offset of 7.
		if(cicon != null)
			g.drawImage(((ImageIcon)cicon).getImage(),
					x, y + (c.getHeight() - cicon.getIconHeight()) / 2, c);
		g.drawImage(((ImageIcon)xicon).getImage(), x, y, c);
	}
}
