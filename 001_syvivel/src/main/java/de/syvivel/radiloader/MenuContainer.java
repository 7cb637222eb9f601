package de.syvivel.radiloader;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Iterator;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * A wrapper for the JMenu container class.
 * 
 */
class MenuContainer extends ContainerData {
    
    /**
     * @param rootComp the root ComponentData of the menu being set up
     * 
     * @see ContainerData
     */
    MenuContainer(DataInputStream in, ComponentData rootComp, Object formObj, RadiLoader radiloader) throws IOException {
        
        super(in, rootComp, formObj, radiloader);
    }
    
    /**
     * Fill the container with the template components.
     * 
     * @see ContainerData#fillContainer()
     */
    void fillContainer() {
        
        JMenu menu = (JMenu)layoutComponent.getComponent();
	    ComponentData c = null;
	    
        for (Iterator i = theComponents.iterator(); i.hasNext(); ) {
            
            c = (ComponentData)i.next();
            
            // JMenu is tested first because it is itself a JMenuItem.
            if (c.getComponent() instanceof JMenu) {
            	
            	menu.add((JMenu)c.getComponent());
            }
            else if (c.getComponent() instanceof JMenuItem) {
            	
            	menu.add((JMenuItem)c.getComponent());
            }
            else {
            	
            	// Any child that is neither a JMenu nor a JMenuItem, including a null component,
            	// becomes a separator.
            	menu.addSeparator();
            }
        }
    }
    
}
