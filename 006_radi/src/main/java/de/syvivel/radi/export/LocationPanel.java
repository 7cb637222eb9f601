package de.syvivel.radi.export;

import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * Four toggle buttons that act like a radio group which cannot be cleared by clicking. Action
 * commands run from "1" to "4". A selection value outside 1 to 4 starts with no button selected.
 */
public class LocationPanel extends JPanel implements ActionListener {
	private JToggleButton b1, b2, b3, b4, selectedButton;
	
	public LocationPanel(ActionListener actionListener, int selection) {
		int columns[] = {1, 0, 4, 0, 4, 0, 4, 0, 1};
		int rows[] = {0};
		NewLayout nl = new NewLayout(columns, rows);
		// The weighted gap and edge columns share the extra width, keeping the buttons evenly
		// spread.
		nl.setColumnWeight(0, 1);
		nl.setColumnWeight(2, 1);
		nl.setColumnWeight(4, 1);
		nl.setColumnWeight(6, 1);
		nl.setColumnWeight(8, 1);
		setLayout(nl);
		
		b1 = new LocationToggleButton("loc1", "top/left");
		b1.setActionCommand("1");
		if(selection == 1) {
			b1.setSelected(true);
			selectedButton = b1;
		}
		b1.addActionListener(actionListener);
		b1.addActionListener(this);
		add(b1, NLConstraint.rc(0, 1));

		b2 = new LocationToggleButton("loc2", "top/center");
		b2.setActionCommand("2");
		if(selection == 2) {
			b2.setSelected(true);
			selectedButton = b2;
		}
		b2.addActionListener(actionListener);
		b2.addActionListener(this);
		add(b2, NLConstraint.rc(0, 3));

		b3 = new LocationToggleButton("loc3", "upper 3rd/center");
		b3.setActionCommand("3");
		if(selection == 3) {
			b3.setSelected(true);
			selectedButton = b3;
		}
		b3.addActionListener(actionListener);
		b3.addActionListener(this);
		add(b3, NLConstraint.rc(0, 5));

		b4 = new LocationToggleButton("loc4", "center/center");
		b4.setActionCommand("4");
		if(selection == 4) {
			b4.setSelected(true);
			selectedButton = b4;
		}
		b4.addActionListener(actionListener);
		b4.addActionListener(this);
		add(b4, NLConstraint.rc(0, 7));
	}

	/**
	 * Clears the selection without firing any action. The next click then selects a button
	 * normally.
	 */
	public void deselectAll() {
		if(selectedButton == null) return;
		
		selectedButton.setSelected(false);
		selectedButton = null;
	}
	
	public void actionPerformed(ActionEvent event) {
		JToggleButton b = (JToggleButton) event.getSource();
		// Clicking the selected button would toggle it off, so it is selected again. The caller's
		// listener still receives that event.
		if(!b.isSelected()) {
			// ToggleButton must stay selected
			b.setSelected(true);
			return;
		}
		if((selectedButton != null) && !b.equals(selectedButton)) {
			selectedButton.setSelected(false);
		}
		selectedButton = b;
	}
}
