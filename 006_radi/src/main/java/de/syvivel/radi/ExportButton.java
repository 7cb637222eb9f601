/*
 * A toolbar button that shows one of three icon sets (grey, green or red). Each set has a normal,
 * rollover, pressed and disabled icon, loaded from a base file name with the suffix "r", "p" or
 * "d" added. The constructor loads all twelve icons and then selects the grey set. setIcons swaps
 * the whole set at once and reports whether the state changed.
 */
package de.syvivel.radi;

import java.awt.event.ActionListener;

import javax.swing.Icon;

public class ExportButton extends ToolbarButton {
	// Icon state
	public static final int GREY_POINT = 1;
	public static final int GREEN_POINT = 2;
	public static final int RED_POINT = 3;
	
	// Default icon state
	private int state = 0;
	
	// Icons
	private Icon inaGrey;
	private Icon inarollGrey;
	private Icon inapressGrey;
	private Icon disGrey;
	
	private Icon inaGreen;
	private Icon inarollGreen;
	private Icon inapressGreen;
	private Icon disGreen;
	
	private Icon inaRed;
	private Icon inarollRed;
	private Icon inapressRed;
	private Icon disRed;
	
	public ExportButton(String greyFn, String greenFn, String redFn, ActionListener action) {
		super(action, greyFn);
		
		inaGrey = Utilities.getRadiPNGIcon(greyFn);
		inarollGrey = Utilities.getRadiPNGIcon(greyFn + "r");
		inapressGrey = Utilities.getRadiPNGIcon(greyFn + "p");
		disGrey = Utilities.getRadiPNGIcon(greyFn + "d");
		
		inaGreen = Utilities.getRadiPNGIcon(greenFn);
		inarollGreen = Utilities.getRadiPNGIcon(greenFn + "r");
		inapressGreen = Utilities.getRadiPNGIcon(greenFn + "p");
		disGreen = Utilities.getRadiPNGIcon(greenFn + "d");
		
		inaRed = Utilities.getRadiPNGIcon(redFn);
		inarollRed = Utilities.getRadiPNGIcon(redFn + "r");
		inapressRed = Utilities.getRadiPNGIcon(redFn + "p");
		disRed = Utilities.getRadiPNGIcon(redFn + "d");
		
		setIcons(GREY_POINT);
	}
	
	public int getStatus() {
		return state;
	}
	
	/**
	 * Set a new Icon state.
	 * 
	 * @param newState
	 * 	A new state (one of GREY_POINT, GREEN_POINT, RED_POINT).
	 * @return
	 * 	True if successfull, false if new State equals old state.
	 */
	public boolean setIcons(int newState) {
		// A value outside the three constants still updates state and returns true, but all four
		// icons stay as they were.
		if(newState == state) {
			return false;
		}
		
		state = newState;
		
		if(state == GREY_POINT) {
			setIcon(inaGrey);
			setRolloverIcon(inarollGrey);
			setPressedIcon(inapressGrey);
			setDisabledIcon(disGrey);
		}
		else if(state == GREEN_POINT) {
			setIcon(inaGreen);
			setRolloverIcon(inarollGreen);
			setPressedIcon(inapressGreen);
			setDisabledIcon(disGreen);
		}
		else if(state == RED_POINT) {
			setIcon(inaRed);
			setRolloverIcon(inarollRed);
			setPressedIcon(inapressRed);
			setDisabledIcon(disRed);
		}
		
		return true;
	}
}
