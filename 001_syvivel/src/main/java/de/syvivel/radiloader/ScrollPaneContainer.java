/*
 * Puts a scroll pane's content into its viewport. fillContainer takes the first child's component
 * as the view, or clears the view when there are no children, then revalidates; reading from the
 * stream is done by ContainerData.
 */
package de.syvivel.radiloader;

import java.awt.Component;
import java.io.DataInputStream;
import java.io.IOException;

import javax.swing.JScrollPane;

/**
 * Handles values for <tt>ScrollPane</tt>s.
 */
class ScrollPaneContainer
extends ContainerData {

    ScrollPaneContainer(DataInputStream input, ComponentData parent, Object fo, RadiLoader rl) 
    throws IOException {
    
        super(input, parent, fo, rl);
    }
    
    /**
     * Fills this container with its content. Only the first component
     * becomes the ScrollPane's view.
     */
    void fillContainer() {
        
        JScrollPane scrollPane = (JScrollPane) layoutComponent.getComponent();        
        
        if(theComponents.isEmpty()) {
            scrollPane.getViewport().setView(null);            
        }
        else {
            Component c = ((ComponentData) theComponents.get(0)).getComponent();
            scrollPane.getViewport().setView(c);            
        }

        // Revalidates so the viewport lays out the newly set view.
        scrollPane.revalidate();
    }
}
