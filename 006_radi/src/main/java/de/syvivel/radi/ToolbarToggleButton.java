/*
 * A flat toggle button whose icons come from a base name with the suffixes "i" (off), "a" (on),
 * "ip" and "ap" (pressed off/on) and "d" (disabled). Swing has no pressed icon per selection
 * state, so paintComponent switches the normal and pressed icons to match the selection before
 * each paint.
 */
package de.syvivel.radi;

import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JToggleButton;

public class ToolbarToggleButton extends JToggleButton {
	private static final Insets nullInsets = new Insets(0, 0, 0, 0);
	
	private Icon ina, akt, inapress, aktpress;
	private Icon dis;
	
	public ToolbarToggleButton(Action action, String fn) {
		super(action);
		
		setBorder(null);
		setBorderPainted(false);
		setContentAreaFilled(false);
		setFocusPainted(false);
		setMargin(nullInsets);
		setText(null);
		
		ina = Utilities.getRadiGIFIcon(fn + "i");
		akt = Utilities.getRadiGIFIcon(fn + "a");
		inapress = Utilities.getRadiGIFIcon(fn + "ip");
		aktpress = Utilities.getRadiGIFIcon(fn + "ap");
		dis = Utilities.getRadiGIFIcon(fn + "d");
		
		// The off icon is used only once paintComponent sees an enabled, unselected button; until
		// then the "on" icon shows.
		setIcon(akt);
		setSelectedIcon(akt);
		setDisabledIcon(dis);
		setDisabledSelectedIcon(dis);
	}
	
	protected void paintComponent(Graphics g) {
		// Set correct normal and pressed icons according to state
		if (isEnabled()) {
			if (isSelected()) {
				setIcon(akt);
				setPressedIcon(aktpress);
			}
			else {
				setIcon(ina);
				setPressedIcon(inapress);
			}
		}

		super.paintComponent(g);
	}
}
