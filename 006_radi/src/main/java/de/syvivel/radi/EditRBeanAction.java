/*
 * Opens the RBean that belongs to the GUI's popup component. It shows that bean's layout, then
 * starts editing the bean.
 */
package de.syvivel.radi;

import de.syvivel.radi.rbean.RBean;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditRBeanAction implements ActionListener {
	final GUI.DrawPanel drawPanel;
	
	EditRBeanAction(GUI.DrawPanel panel) {
		drawPanel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		RBean bean = drawPanel.gui.popupComponent.getRBean();
		
		// A popup component with no RBean leaves the event with no effect.
		if(bean != null) {
			drawPanel.gui.displayRBeanLayout(bean.getLayout());

			// The GUI's currentLayout is read only after displayRBeanLayout has run, so the edit
			// acts on the layout that call leaves current.
			drawPanel.gui.currentLayout.editRBean();
		}
	}
}
