/*
 * Builds a toggle button whose look comes only from icons: three are loaded from one name prefix
 * with the suffixes i, a and d, for unselected, selected, and disabled in either selection state.
 * Border, fill, focus ring, margin and text are all switched off.
 */
package de.syvivel.radi.export;

import de.syvivel.radi.Utilities;

import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JToggleButton;

/** Borderless toggle button showing inactive, active and disabled GIF icons.
 */
public class LocationToggleButton extends JToggleButton {
	private static final Insets nullInsets = new Insets(0, 0, 0, 0);
	
	private Icon inactiveIcon;
	private Icon activeIcon;
	private Icon disabledIcon;
	
	public LocationToggleButton(String gifStart, String toolTip) {		
		this.setBorder(null);
		this.setBorderPainted(false);
		this.setContentAreaFilled(false);
		this.setFocusPainted(false);		
		this.setMargin(nullInsets);
		this.setText(null);
		this.setToolTipText(toolTip);
		
		// For a prefix "x" the three lookups use "xi", "xa" and "xd".
		this.inactiveIcon = Utilities.getRadiGIFIcon(gifStart + "i");
		this.activeIcon = Utilities.getRadiGIFIcon(gifStart + "a");
		this.disabledIcon = Utilities.getRadiGIFIcon(gifStart + "d");
		
		this.setIcon(inactiveIcon);
		this.setSelectedIcon(activeIcon);		
		this.setDisabledIcon(disabledIcon);
		this.setDisabledSelectedIcon(disabledIcon);
		
		// Without rollover the icon changes only on selection or enabling.
		this.setRolloverEnabled(false);
	}
}
