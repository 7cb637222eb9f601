package de.syvivel.radiloader;

import java.io.DataInputStream;
import java.io.IOException;

/**
 *  Container data for a folder panel. It is a subclass of
 * ContainerData and consists of same fields and methods.
 */

class FolderPanelContainer extends ContainerData {

    /**
	 * Contructor of FolderPanelContainer.
	 *
	 * @param is     Data input stream for radidoc file
	 * @param cd     Associated component data object
	 * @param object Associated top level container object
	 * @param radi   Loader object
	 *
	 * @exception IOException Exception during reading file
	 */

    FolderPanelContainer(DataInputStream is, ComponentData cd, Object object, RadiLoader radi)
        throws IOException {

        // Reads nothing of its own. The stream layout is exactly that of ContainerData, so the
        // reader stays aligned.
        super(is, cd, object, radi);
    }
}
