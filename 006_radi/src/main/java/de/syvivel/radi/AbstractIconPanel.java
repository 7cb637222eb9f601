package de.syvivel.radi;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

public abstract class AbstractIconPanel extends JPanel {
	
	private Color bg;
	private Color rolloverBg;
	
	public AbstractIconPanel() {
		// Captured once, so leaving rollover restores this original color.
		bg = getBackground();
		rolloverBg = calcRolloverBg(bg);
		
		setBorder(Utilities.getNonRolloverBorder());
		addMouseListener(new Mousey(this));
	}
	
	/**
	 * Moves each channel halfway toward 255 with integer division, e.g. red 200 becomes 200 + 55/2
	 * = 227.
	 */
	private Color calcRolloverBg(Color bg) {
		int r = bg.getRed();
		int gr = bg.getGreen();
		int b = bg.getBlue();
		
		r = r + ((255 - r) / 2);
		gr = gr + ((255 - gr) / 2);
		b = b + ((255 - b) / 2);
		
		return new Color(r, gr, b);
	}

	public void switchBorder(boolean onRollover) {
		if(onRollover) {
			setBackground(rolloverBg);
			setBorder(Utilities.getRolloverBorder());
		}
		else {
			setBackground(bg);
			setBorder(Utilities.getNonRolloverBorder());
		}
	}
	
	public abstract void performAction();

	// rollover and click handling
	static class Mousey extends MouseAdapter {
		
		boolean in;
		
		final AbstractIconPanel panel;
		
		Mousey(AbstractIconPanel panel) {
			this.panel = panel;
			in = false;
		}
		
		public void mouseExited(MouseEvent e) {
			in = false;
			
			AbstractIconPanel l = (AbstractIconPanel)e.getSource();
			
			l.switchBorder(in);
		}

		public void mouseEntered(MouseEvent e) {
			in = true;
			
			AbstractIconPanel l = (AbstractIconPanel)e.getSource();
			
			l.switchBorder(in);
		}
		
		public void mouseReleased(MouseEvent e) {
			// A release after the pointer has left the panel does not trigger the action.
			if(!in) {
				return;
			}
			
			AbstractIconPanel p = (AbstractIconPanel)e.getSource();
			
			p.performAction();
		}
	}
}
