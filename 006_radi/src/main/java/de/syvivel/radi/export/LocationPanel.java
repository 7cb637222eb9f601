/*
 * A row of four toggle buttons for choosing one location code from 1 to 4, each button carrying
 * its code as its action command. Both the caller's listener and the panel itself listen to every
 * button. The panel makes the buttons act like a radio group that a click cannot empty. A
 * selection outside 1 to 4 starts with no button selected, and deselectAll clears the choice from
 * code.
 */
package de.syvivel.radi.export;

import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JToggleButton;

public class LocationPanel extends JPanel implements ActionListener {
	private JToggleButton topLeftButton, topCenterButton, upperThirdButton, centerButton,
		selectedButton;
	
	public LocationPanel(ActionListener actionListener, int selection) {
		// The buttons sit in columns 1, 3, 5 and 7; only the spacer columns around them get
		// weight.
		int columns[] = {1, 0, 4, 0, 4, 0, 4, 0, 1};
		int rows[] = {0};
		NewLayout nl = new NewLayout(columns, rows);
		nl.setColumnWeight(0, 1);
		nl.setColumnWeight(2, 1);
		nl.setColumnWeight(4, 1);
		nl.setColumnWeight(6, 1);
		nl.setColumnWeight(8, 1);
		setLayout(nl);
		
		topLeftButton = new LocationToggleButton("loc1", "top/left");
		topLeftButton.setActionCommand("1");
		if(selection == 1) {
			topLeftButton.setSelected(true);
			selectedButton = topLeftButton;
		}
		topLeftButton.addActionListener(actionListener);
		topLeftButton.addActionListener(this);
		add(topLeftButton, NLConstraint.rc(0, 1));

		topCenterButton = new LocationToggleButton("loc2", "top/center");
		topCenterButton.setActionCommand("2");
		if(selection == 2) {
			topCenterButton.setSelected(true);
			selectedButton = topCenterButton;
		}
		topCenterButton.addActionListener(actionListener);
		topCenterButton.addActionListener(this);
		add(topCenterButton, NLConstraint.rc(0, 3));

		upperThirdButton = new LocationToggleButton("loc3", "upper 3rd/center");
		upperThirdButton.setActionCommand("3");
		if(selection == 3) {
			upperThirdButton.setSelected(true);
			selectedButton = upperThirdButton;
		}
		upperThirdButton.addActionListener(actionListener);
		upperThirdButton.addActionListener(this);
		add(upperThirdButton, NLConstraint.rc(0, 5));

		centerButton = new LocationToggleButton("loc4", "center/center");
		centerButton.setActionCommand("4");
		if(selection == 4) {
			centerButton.setSelected(true);
			selectedButton = centerButton;
		}
		centerButton.addActionListener(actionListener);
		centerButton.addActionListener(this);
		add(centerButton, NLConstraint.rc(0, 7));
	}

	/**
	 * Clears the current choice from code; a user click can never do this.
	 */
	public void deselectAll() {
		if(selectedButton == null) return;
		
		selectedButton.setSelected(false);
		selectedButton = null;
	}
	
	/**
	 * Clicking the selected button toggles it off, so it is selected again and the method returns
	 * without changing anything else. The caller's listener still receives that click.
	 */
	public void actionPerformed(ActionEvent event) {
		JToggleButton b = (JToggleButton) event.getSource();
		if(!b.isSelected()) {
			// ToggleButton must stay selected
			b.setSelected(true);
			return;
		}
		// Turns off the previously chosen button, so at most one button stays selected.
		if((selectedButton != null) && !b.equals(selectedButton)) {
			selectedButton.setSelected(false);
		}
		selectedButton = b;
	}
}
