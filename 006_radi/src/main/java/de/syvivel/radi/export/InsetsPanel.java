package de.syvivel.radi.export;

import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeListener;

/**
 * Four spinners are laid out as a cross in a 3x3 grid, in the same positions as the sides they
 * edit. Each value ranges from 0 to 64 in steps of 1. An initial inset outside that range makes
 * SpinnerNumberModel throw IllegalArgumentException.
 */
public class InsetsPanel extends JPanel {
	private JSpinner sp1, sp2, sp3, sp4;

	public InsetsPanel(ChangeListener changeListener, Insets insets) {
		int columns[] = new int[3];
		int rows[] = new int[3];
		NewLayout nl = new NewLayout(columns, rows);
		
		setLayout(nl);
		
		sp1 = new JSpinner(new SpinnerNumberModel(insets.top, 0, 64, 1));
		// Tells the shared listener which side this spinner edits.
		sp1.putClientProperty("insets.", "top");
		sp1.addChangeListener(changeListener);
		add(sp1, NLConstraint.rc(0, 1));

		sp2 = new JSpinner(new SpinnerNumberModel(insets.left, 0, 64, 1));
		sp2.putClientProperty("insets.", "left");
		sp2.addChangeListener(changeListener);
		add(sp2, NLConstraint.rc(1, 0));

		sp3 = new JSpinner(new SpinnerNumberModel(insets.bottom, 0, 64, 1));
		sp3.putClientProperty("insets.", "bottom");
		sp3.addChangeListener(changeListener);
		add(sp3, NLConstraint.rc(2, 1));

		sp4 = new JSpinner(new SpinnerNumberModel(insets.right, 0, 64, 1));
		sp4.putClientProperty("insets.", "right");
		sp4.addChangeListener(changeListener);
		add(sp4, NLConstraint.rc(1, 2));
	}
}
