/*
 * Lays out four spinners in a 3×3 grid like the sides of a box: top and bottom in the middle
 * column, left and right in the middle row. Each spinner starts at the matching field of the given
 * insets and allows values from 0 to 64 in steps of 1. Each one also stores its side name under
 * the client property "insets.", so the one shared change listener can tell which side was
 * changed.
 */
package de.syvivel.radi.export;

import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeListener;

public class InsetsPanel extends JPanel {
	private JSpinner topSpinner, leftSpinner, bottomSpinner, rightSpinner;

	public InsetsPanel(ChangeListener changeListener, Insets insets) {
		int columns[] = new int[3];
		int rows[] = new int[3];
		NewLayout nl = new NewLayout(columns, rows);
		
		setLayout(nl);
		
		// SpinnerNumberModel throws IllegalArgumentException if the starting inset is outside 0 to
		// 64.
		topSpinner = new JSpinner(new SpinnerNumberModel(insets.top, 0, 64, 1));
		topSpinner.putClientProperty("insets.", "top");
		topSpinner.addChangeListener(changeListener);
		add(topSpinner, NLConstraint.rc(0, 1));

		leftSpinner = new JSpinner(new SpinnerNumberModel(insets.left, 0, 64, 1));
		leftSpinner.putClientProperty("insets.", "left");
		leftSpinner.addChangeListener(changeListener);
		add(leftSpinner, NLConstraint.rc(1, 0));

		bottomSpinner = new JSpinner(new SpinnerNumberModel(insets.bottom, 0, 64, 1));
		bottomSpinner.putClientProperty("insets.", "bottom");
		bottomSpinner.addChangeListener(changeListener);
		add(bottomSpinner, NLConstraint.rc(2, 1));

		rightSpinner = new JSpinner(new SpinnerNumberModel(insets.right, 0, 64, 1));
		rightSpinner.putClientProperty("insets.", "right");
		rightSpinner.addChangeListener(changeListener);
		add(rightSpinner, NLConstraint.rc(1, 2));
	}
}
