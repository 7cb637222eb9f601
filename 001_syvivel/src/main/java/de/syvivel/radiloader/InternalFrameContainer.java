package de.syvivel.radiloader;

import java.awt.Container;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JInternalFrame;

/**
 *  Container data for internal frames. It is a subclass of
 * ContainerData and consists of same fields and methods.
 */

class InternalFrameContainer extends ContainerData {
    /**
	 * Contructor of InternalFrameContainer.
	 *
	 * @param is     Data input stream for radidoc file
	 * @param cd     Associated component data object
	 * @param object Associated top level container object
	 * @param radi   Loader object
	 *
	 * @exception IOException Exception during reading file
	 */

    InternalFrameContainer(DataInputStream is, ComponentData cd, Object object, RadiLoader radi)
        throws IOException {

        super(is, cd, object, radi);
    }
    // InternalFrameContainer

	/**
	 * Add components to the content pane of the internal frame.
	 */
    void fillContainer() {
        // The cast assumes the layout component holds a JInternalFrame.
        Container cont = getContentPane();
        cont.setLayout(this.theLayout);
        // Add components
        for(ComponentData cd : (Vector<ComponentData>) this.theComponents) {
            cd.addToContainer(cont);
        }
    }
    // fillContainer

    private Container getContentPane() {
        return ((JInternalFrame) this.layoutComponent.getComponent()).getContentPane();
    }
    // getContentPane
}
