package de.syvivel.radi.componentFactory;

import javax.swing.JToolBar.Separator;

/**
 * This class forces a vertically oriented <code>Separator</code>.
 */
public class ToolBarSeparator extends Separator {
	
	public ToolBarSeparator() {
		super();
		
		// Always vertical, whatever the orientation of the toolbar.
		super.setOrientation(Separator.VERTICAL);
	}
	
}
