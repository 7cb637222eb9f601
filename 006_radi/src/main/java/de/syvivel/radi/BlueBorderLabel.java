package de.syvivel.radi;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * A label showing only an icon inside a blue line border. The Add, Apply, Move, Replace and
 * Switch dialogs use it to mark the icon of the source component among the plain icons of the
 * other components.
 */
public class BlueBorderLabel extends JLabel {
	public BlueBorderLabel(Icon icon) {
		super(icon);
		
		setBorder(BorderFactory.createLineBorder(Color.BLUE));
	}
}
