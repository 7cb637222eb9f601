/*
 * Help button with shared enabled and disabled icons that, when clicked, shows the help topic for
 * its ID through the help broker GUI.hb and help set GUI.hs.
 */
package de.syvivel.radi;

import javax.help.CSH;
import javax.swing.Icon;
import javax.swing.JButton;

public class HelpButton extends JButton {
	private static Icon icon = Utilities.getRadiPNGIcon("helpicon");
	private static Icon iconDis = Utilities.getRadiPNGIcon("helpicondis");

	
	public HelpButton(String mapID) {
		super("Help", icon);
		setDisabledIcon(iconDis);
		GUI.hb.enableHelpOnButton(this, mapID, GUI.hs);
	}
	
	public void setHelpID(String id) {
		CSH.setHelpIDString(this, id);
	}
}
