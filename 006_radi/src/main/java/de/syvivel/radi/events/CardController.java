/*
 * Links a selection component (a combo box, list or tree) to a panel laid out with CardLayout, so
 * that choosing an item shows the matching card. The constructor reads the card constraint
 * strings, the panel and the controller definition from the container, then checks that the
 * controller fits the card count before attaching a listener for the component's type. Each
 * listener follows the same path: the selected index is mapped through the definition to a card
 * index, then to its constraint string, and then passed to CardLayout.show.
 */
package de.syvivel.radi.events;

import de.syvivel.radi.CardControllerDefinition;
import de.syvivel.radi.CardPanelContainer;
import de.syvivel.radi.ComponentData;
import de.syvivel.radi.RADi;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class CardController {
	/**
	 * Card names, in card order; the entries are cast to String when a card is shown.
	 */
	private Vector constraints;
	private JPanel cardPanel;
	private CardControllerDefinition cdef;
	
	public CardController(CardPanelContainer cp, ComponentData controller) {
		constraints = cp.getConstraints();
		cardPanel = (JPanel) cp.getComponent();
		cdef = cp.getControllerDefinition();

		// An unsuitable controller gets no listener at all, so the cards never switch; the message
		// is printed only in authoring mode.
		if(!controller.isSuitableController(constraints.size())) {
			if(RADi.isAuthoringMode()) {
				System.out.println("NO suitable controller: " + controller
								   + " (" + constraints.size() + " / "
								   + controller.getItemCount() + ")");
			}

			return;
		}
		
		// If the component is none of the three types, no listener is attached.
		if(controller.isComboBox()) {
			createComboListener((JComboBox) controller.getComponent());
		}
		else if (controller.isList()) {
			createListListener((JList) controller.getComponent());
		}
		else if (controller.isTree()) {
			createTreeListener((JTree) controller.getComponent());
		}
	}
	
	private void createComboListener(final JComboBox controller) {
		controller.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int index = controller.getSelectedIndex();
				
				// Find card index
				int selectedIndex = cdef.getCardIndex(index);

				String constraint = (String) constraints.get(selectedIndex);
				
				((CardLayout) cardPanel.getLayout()).show(cardPanel, constraint);
			}
		});
	}
	
	private void createListListener(final JList controller) {
		controller.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				int index = controller.getSelectedIndex();
				
				// No selection
				if(index == -1) return;
				
				// Find card index
				int selectedIndex = cdef.getCardIndex(index);

				String constraint = (String) constraints.get(selectedIndex);
				
				((CardLayout) cardPanel.getLayout()).show(cardPanel, constraint);
			}
		});
	}
	
	private void createTreeListener(final JTree controller) {
		controller.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				// Tree rows are display rows, so the chosen card depends on the current expansion
				// state of the tree.
				int[] rows = controller.getSelectionRows();
				
				// No selection
				if(rows == null || rows.length == 0) return;
				
				// With multiple selection, only the first selected row decides the card.
				int index = rows[0];
				
				// No selection
				if(index == -1) return;
				
				// Find card index
				int selectedIndex = cdef.getCardIndex(index);

				String constraint = (String) constraints.get(selectedIndex);
				
				((CardLayout) cardPanel.getLayout()).show(cardPanel, constraint);
			}
		});
	}
}
