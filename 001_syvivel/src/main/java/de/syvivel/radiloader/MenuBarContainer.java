package de.syvivel.radiloader;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Iterator;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

/**
 * A wrapper for the JMenuBar container class.
 * 
 */
class MenuBarContainer extends ContainerData {
    
    /**
     * @see ContainerData
     */
    MenuBarContainer(DataInputStream in, ComponentData rootComp, Object formObj, RadiLoader radiloader) throws IOException {
        
        super(in, rootComp, formObj, radiloader);
    }
    
    /**
     * Fill the container with the template components.
     * 
     * @see ContainerData#fillContainer()
     */
	void fillContainer() {
        
	    // Every child must wrap a JMenu. Any other component makes the cast throw
	    // ClassCastException. Menus are added in list order.
	    JMenuBar menuBar = (JMenuBar)layoutComponent.getComponent();
	    ComponentData c = null;
	    
        for (Iterator i = theComponents.iterator(); i.hasNext(); ) {
            
            c = (ComponentData)i.next();
            menuBar.add((JMenu)c.getComponent());
        }
    }
    
}
