/*
 * Shows a modal dialog with seven icon selectors for the states of a button-like item and returns
 * the chosen icons. showDialog constructs the dialog, and the constructor stores the incoming
 * array and calls setupUI, which blocks on setVisible(true) until OK or Cancel disposes it. OK
 * copies the selectors' values through getIcons into result, while Cancel or closing the window
 * leaves result null. The static location keeps the last position for the next dialog.
 */
package de.syvivel.radi.menus;

import de.syvivel.radi.BoldLabel;
import de.syvivel.radi.GUI;
import de.syvivel.radi.IconSelector;
import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class EditIconsDialog extends JDialog {
	static Point location;
	
	/**
	 * Must hold at least seven entries, ordered disabled, disabled selected, plain, pressed,
	 * rollover, rollover selected and selected; indexes 0 to 6 are read without a length check.
	 */
	private Icon[] icons;
	/**
	 * Null unless OK was pressed, which lets callers tell a cancel from a choice.
	 */
	private Icon[] result;
	private IconSelector[] selectors;
	
	private EditIconsDialog(Frame owner,
		Icon[] icons, boolean disabled) {
		
		super(owner, "Define Icons", true);
		
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		addComponentListener(new ComponentAdapter() {
			public void componentMoved(ComponentEvent e) {
				EditIconsDialog.location = getLocationOnScreen();
			}
		});
		
		this.icons = icons;
		
		setupUI(disabled);
	}
	
	public static Icon[] showDialog(Frame owner,
		Icon[] icons, boolean disabled) {

		return new EditIconsDialog(owner, icons, disabled).result;
	}
	
	private void setupUI(boolean disabled) {
		// Each group takes three rows: a gap, a label and its selector, so selector k sits at row
		// 3k+2. For example selector 6 is at row 20, followed by the separator at row 21 and the
		// buttons at row 22.
		NewLayout nl = new NewLayout(
			new int[] {
				4,
				0,
				4},
			new int[] {
				4,	// empty
				0,	// Label Disabled
				0,	// IconSelector
				4,	// empty
				0,	// Label Disabled Selected
				0,	// IconSelector
				4,	// empty
				0,	// Label
				0,	// IconSelector
				4,	// empty
				0,	// Label Pressed
				0,	// IconSelector
				4,	// empty
				0,	// Label Rollover
				0,	// IconSelector
				4,	// empty
				0,	// Label Rollover Selected
				0,	// IconSelector
				4,	// empty
				0,	// Label Selected
				0,	// IconSelector
				18,	// separator
				0,	// Buttons
				8});
		
		nl.setColumnWeight(1, 1);
		
		getContentPane().setLayout(nl);
		
		selectors = new IconSelector[7];

		getContentPane().add(
			new BoldLabel(" Disabled Icon"), NLConstraint.rc(1, 1));
		selectors[0] = new IconSelector(icons[0]);
		getContentPane().add(
			selectors[0].getCustomEditor(), NLConstraint.rc(2, 1));

		getContentPane().add(
			new BoldLabel(" Disabled Selected Icon"), NLConstraint.rc(4, 1));
		selectors[1] = new IconSelector(icons[1]);
		getContentPane().add(
			selectors[1].getCustomEditor(), NLConstraint.rc(5, 1));

		getContentPane().add(
			new BoldLabel(" Icon"), NLConstraint.rc(7, 1));
		selectors[2] = new IconSelector(icons[2]);
		getContentPane().add(
			selectors[2].getCustomEditor(), NLConstraint.rc(8, 1));
		
		// Only the plain icon, at index 2, can be locked; getIcons still reads its selector.
		if(disabled) {
			selectors[2].setEnabled(false);
			selectors[2].setToolTipText("Already defined in properties files");
		}

		getContentPane().add(
			new BoldLabel(" Pressed Icon"), NLConstraint.rc(10, 1));
		selectors[3] = new IconSelector(icons[3]);
		getContentPane().add(
			selectors[3].getCustomEditor(), NLConstraint.rc(11, 1));

		getContentPane().add(
			new BoldLabel(" Rollover Icon"), NLConstraint.rc(13, 1));
		selectors[4] = new IconSelector(icons[4]);
		getContentPane().add(
			selectors[4].getCustomEditor(), NLConstraint.rc(14, 1));

		getContentPane().add(
			new BoldLabel(" Rollover Selected Icon"), NLConstraint.rc(16, 1));
		selectors[5] = new IconSelector(icons[5]);
		getContentPane().add(
			selectors[5].getCustomEditor(), NLConstraint.rc(17, 1));

		getContentPane().add(
			new BoldLabel(" Selected Icon"), NLConstraint.rc(19, 1));
		selectors[6] = new IconSelector(icons[6]);
		getContentPane().add(
			selectors[6].getCustomEditor(), NLConstraint.rc(20, 1));
		
		JSeparator sep = new JSeparator(JSeparator.HORIZONTAL);
		// Spans all three columns, margins included, so the line runs across the whole dialog.
		getContentPane().add(sep, NLConstraint.rcwh(21, 0, 3, 1, "lr"));
		
		// Buttons
		JPanel buttonPanel = new JPanel(
			new GridLayout(1, 2, 4, 0));
		
		JButton button = new JButton("OK");
		
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result = getIcons();
				
				dispose();
			}
		});
		
		getRootPane().setDefaultButton(button);
		
		buttonPanel.add(button);
		
		button = new JButton("Cancel");
		
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result = null;
				
				dispose();
			}
		});
		
		buttonPanel.add(button);
		
		getContentPane().add(buttonPanel, NLConstraint.rcwh(22, 0, 3, 1, ""));
		
		pack();
		
		// Keeps the dialog at least 360 pixels wide; a packed width of 300, for example, becomes
		// 360.
		setSize(Math.max(360, getWidth()), getHeight());
		
		if(location != null) setLocation(location);
		else {
			Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
			
			setLocation(bounds.x, bounds.y);
		}
		
		setVisible(true);
	}
	
	private Icon[] getIcons() {
		// Builds a new array rather than writing into icons, so the caller's array is left as it
		// was.
		Icon[] values = new Icon[7];
		
		for(int i = 0; i < 7; i++) {
			values[i] = (Icon)selectors[i].getValue();
		}
		
		return values;
	}
}
