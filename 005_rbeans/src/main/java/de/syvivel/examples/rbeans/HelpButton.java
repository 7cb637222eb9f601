package de.syvivel.examples.rbeans;

import de.syvivel.radiloader.AButton;
import de.syvivel.radiloader.RadiLoader;

/**
 * We simulate a 'display help' action for
 * demonstration purposes.
 */
public class HelpButton extends AButton {
	/**
	 * Starts empty rather than null, so doHelp passes a string until setHelpID is given null.
	 */
	private String helpID = "";	// default value
	
	public HelpButton() {
		RadiLoader.loadObjects(this, "34 RBean HelpButton.radi", true);
	}
	
	protected void doHelp() {
		HelpSystem.displayHelpPage(helpID);
	}
	
	/**
	 * Getter method for helpID.
	 *
	 * @return the current value of helpID
	 */
	public String getHelpID() {
		return helpID;
	}
	
	/**
	 * Setter method for helpID.
	 *
	 * @param aHelpID the new value for helpID
	 */
	public void setHelpID(String aHelpID) {
		// Captured before the assignment so listeners receive the previous value; reading it
		// afterwards would report the new value twice.
		String oldValue = helpID;
		this.helpID = aHelpID;
		firePropertyChange("helpID", oldValue, helpID);
	}
	
	/**
	 * This is not a real world help system.
	 * We use it to simulate a 'displayHelpPage'
	 * call for demonstration purposes.
	 */
	static class HelpSystem {
		
		static void displayHelpPage(String helpID) {
			System.out.println("displayHelpPage(\"" + helpID + "\")");
		}
	}
}
