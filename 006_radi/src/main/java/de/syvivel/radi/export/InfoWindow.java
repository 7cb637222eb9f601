/*
 * Undecorated window showing a message above an indeterminate progress bar; the constructor builds
 * it, centres it over its owner and makes it visible. setInfo replaces the message afterwards, and
 * nothing in this class hides the window.
 */
package de.syvivel.radi.export;

import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;

/**
 * Window without title bar showing a message and an indeterminate
 * progress bar, centered over its owner.
 */
public class InfoWindow extends JWindow {
	private JLabel infoLabel;
	
	public InfoWindow(Dialog owner, String info) {
		super(owner);
		
		int[] colSizes = {
			16, 0, 16
		};
		
		int[] rowSizes = {
			16, 0, 6, 0, 16
		};
		
		// Equal weights on the two outer columns split extra width evenly, keeping the label and
		// bar centred.
		NewLayout nl = new NewLayout(colSizes, rowSizes);
		nl.setColumnWeight(0, 1);
		nl.setColumnWeight(2, 1);
		
		JPanel p = new JPanel(nl);
		p.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createLineBorder(Color.BLACK, 2), 
				BorderFactory.createEmptyBorder(2, 2, 2, 2)));
		
		infoLabel = new JLabel(info);
		p.add(infoLabel, NLConstraint.rc(1, 1, ""));
		
		JProgressBar pb = new JProgressBar();
		pb.setIndeterminate(true);
		
		p.add(pb, NLConstraint.rc(3, 1, "lr"));
		
		this.getContentPane().add(p);
		this.pack();
		
		Point ploc = owner.getLocation();
		Dimension psize = owner.getSize();
		
		// This centres on both axes, e.g. an owner at (0,0) of 400x300 and a 200x60 window give
		// (100,120).
		this.setLocation(
				ploc.x + (psize.width - this.getWidth()) / 2, 
				ploc.y + (psize.height - this.getHeight()) / 2);
		
		this.setVisible(true);
	}
	
	public void setInfo(String info) {
		infoLabel.setText(info);
		infoLabel.repaint();
	}
}
