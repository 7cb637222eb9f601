/*
 * A flat, icon-only JButton with no border, fill, focus mark or margin, whose normal, rollover,
 * pressed and disabled icons are loaded from one base name with the suffixes "", "r", "p" and "d".
 * isEnabled is forced to true while GUI.inCSV is set.
 */
package de.syvivel.radi;

import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

public class ToolbarButton extends JButton {
	private static final Insets nullInsets = new Insets(0, 0, 0, 0);
	
	private Icon ina, inaroll, inapress;
	private Icon dis;
	
	/**
	 * Gets the flat style but no icons.
	 */
	public ToolbarButton() {
		super();
		
		setBorderPainted(false);
		setContentAreaFilled(false);
		setFocusPainted(false);
		setMargin(nullInsets);
		setRolloverEnabled(true);
		setText(null);
	}
	
	public ToolbarButton(Action action, String fn) {
		// super(action) may set text, so init clears it afterwards.
		super(action);
		
		init(fn);
	}
	
	public ToolbarButton(ActionListener action, String fn) {
		super();
		
		addActionListener(action);
		
		init(fn);
	}
	
	public void init(String fn) {
		setBorderPainted(false);
		setContentAreaFilled(false);
		setFocusPainted(false);
		setMargin(nullInsets);
		setRolloverEnabled(true);
		setText(null);
	
		ina = Utilities.getRadiGIFIcon(fn);
		inaroll = Utilities.getRadiGIFIcon(fn + "r");
		inapress = Utilities.getRadiGIFIcon(fn + "p");
		dis = Utilities.getRadiGIFIcon(fn + "d");
		
		setIcon(ina);
		setRolloverIcon(inaroll);
		setPressedIcon(inapress);
		setDisabledIcon(dis);
	}
	
	public boolean isEnabled() {
		// While this static flag is set, every ToolbarButton reports itself enabled, whatever its
		// own state.
		if (GUI.inCSV)
			return true;
		
		return super.isEnabled();
	}
}
