/*
 * Toggle button for one of the three layout size modes, drawn only by icons: the index passed in
 * chooses the normal, selected, alternate and disabled images. The buttons share one static array
 * set through setButtons, so selecting one can change the plain icon of another.
 */
package de.syvivel.radi;

import java.awt.Insets;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JToggleButton;

public class SizeModeButton extends JToggleButton {
	private static SizeModeButton[] buttons;

	private static final Insets nullInsets = new Insets(0, 0, 0, 0);

	private Icon ina, akt, inaalt, dis;

	private int index;

	public SizeModeButton(Action action, int index) {
		super(action);

		this.index = index;

		setBorder(null);
		setBorderPainted(false);
		setContentAreaFilled(false);
		setFocusPainted(false);
		setMargin(nullInsets);
		setText(null);

		// The fixed size mode loads no alternate icon, so inaalt stays null for that button.
		switch(index) {
			case Utilities.MINIMUM_LAYOUT_SIZE:
				ina = Utilities.getRadiGIFIcon("msizei");
				inaalt = Utilities.getRadiGIFIcon("msizealt");
				akt = Utilities.getRadiGIFIcon("msizea");
				dis = Utilities.getRadiGIFIcon("msized");
				break;
			case Utilities.PREFERRED_LAYOUT_SIZE:
				ina = Utilities.getRadiGIFIcon("psizei");
				inaalt = Utilities.getRadiGIFIcon("psizealt");
				akt = Utilities.getRadiGIFIcon("psizea");
				dis = Utilities.getRadiGIFIcon("psized");
				break;
			case Utilities.FIXED_LAYOUT_SIZE:
				ina = Utilities.getRadiGIFIcon("fsizei");
				akt = Utilities.getRadiGIFIcon("fsizea");
				dis = Utilities.getRadiGIFIcon("fsized");
				break;
		}

		setIcon(ina);
		setSelectedIcon(akt);
		setPressedIcon(akt);
		setDisabledIcon(dis);
		setDisabledSelectedIcon(dis);
	}

	static void setButtons(SizeModeButton[] sizeButtons) {
		buttons = sizeButtons;
	}

	/**
	 * Sets this button to alternate icon.
	 */
	public void setAlternateIcon() {
		setIcon(inaalt);
	}

	/**
	 * Sets this button to normal icon.
	 */
	public void setNormalIcon() {
		setIcon(ina);
	}

	/**
	 * When a button turns on, its neighbours change icon: choosing fixed gives the preferred
	 * button its alternate icon and the minimum button its normal one, and choosing preferred does
	 * the reverse. Turning a button off leaves every icon as it is. The array from setButtons must
	 * be set before this runs for those modes, with slot 0 holding the minimum button and slot 1
	 * the preferred button.
	 */
	public void setSelected(boolean selected) {
		super.setSelected(selected);

		if(!selected) return;

		if(index == Utilities.FIXED_LAYOUT_SIZE) {
			buttons[1].setAlternateIcon(); // PSIZE
			buttons[0].setNormalIcon(); // MSIZE
		}
		else if(index == Utilities.PREFERRED_LAYOUT_SIZE) {
			buttons[0].setAlternateIcon(); // MSIZE
			buttons[1].setNormalIcon(); // PSIZE
		}
	}
}
