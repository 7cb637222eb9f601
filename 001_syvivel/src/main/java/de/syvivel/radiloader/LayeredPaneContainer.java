package de.syvivel.radiloader;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JLayeredPane;

/**
 *  Handles layered panes. Components are added in the order of layer and
 * position. A layered pane has no layout manager to manage its children.
 * If a component lies in the content layer, its container is resized
 * along with the layered pane.
 */

class LayeredPaneContainer extends ContainerData
                           implements ComponentListener {

    /**
	 * Contructor of LayeredPaneContainer.
	 *
	 * @param is     Data input stream for radidoc file
	 * @param cd     Associated component data object
	 * @param object Associated top level container object
	 * @param radi   Loader object
	 *
	 * @exception IOException Exception during reading file
	 */

    LayeredPaneContainer(DataInputStream is, ComponentData cd, Object object, RadiLoader radi)
        throws IOException {

        // Uses the no-argument super constructor and reads its own record, because children are
        // placed by bounds and layer, not by a layout.
        super();

        this.layoutComponent = cd;
        this.kind = this.layoutComponent.getKind();

        // This value is read and not used, which keeps the stream aligned.
        is.readInt();

        int nrOfComponents = is.readInt();
        this.theComponents = new Vector<ComponentData>(nrOfComponents);

        ComponentData aComponentData;

        for (int i = 0; i < nrOfComponents; i++) {
            aComponentData = new ComponentData(is, this, object, radi);

            // A record without a component is still consumed but not kept.
            if (aComponentData.getComponent() != null) {
                this.theComponents.add(aComponentData);
                aComponentData.getComponent().setBounds(aComponentData.getBounds());
            }
        }

        // The focus policy below is updated from this container, so the components are added
        // first.
        fillContainer();

        int lenAccessMapping = is.readInt();
		
        if (lenAccessMapping > 0) {
            this.focusTraversalPolicy = new RadiFocusTraversalPolicy(is, lenAccessMapping);
            this.focusTraversalPolicy.updateFTPComponents(this);
            getContainer().setFocusCycleRoot(true);
            getContainer().setFocusTraversalPolicy(focusTraversalPolicy);
        }
    }
    // LayeredPaneContainer

//----- inherited methods of ContainerData

    /**
     * Add components to layered pane in the order of layer and position.
     */
    void fillContainer() {
        JLayeredPane jlp = (JLayeredPane) getContainer();

        ComponentData[] comps = sortComponents();

        for(int i = 0; i < comps.length; i++) {
            adjustBounds(comps[i]);

            jlp.add(comps[i].getComponent(), comps[i].getLayer(),
                                             comps[i].getPosition());
        }

        // The listener is attached only if a content-layer child exists and the pane has no
        // listener yet, so repeated fills do not add it twice.
        if (    (getContentPanel() != null)
             && (jlp.getComponentListeners().length == 0)) {

            jlp.addComponentListener(this);
        }
    }
    // fillContainer

//----- local methods

    ContainerData getContentPanel() {
        for(ComponentData cd : (Vector<ComponentData>) this.theComponents) {
            // The first child in CONTENT_LAYER wins.
            if (cd.getLayer().equals(LayeredPaneContainer.CONTENT_LAYER)) {
                return cd.getLayoutContainer();
            }
        }
        return null;
    }
    // getContentPanel

	/**
	 * Sort members of LayeredPaneContainer in the order of layer and position.
	 *
	 * @return Sorted component array
	 */

    private ComponentData[] sortComponents() {

        // Keys must be mutually comparable. Children with equal position data collapse to one
        // entry, and only the last of them is added.
        TreeMap<Object, ComponentData> treeMap = new TreeMap<Object, ComponentData>();
 		for(ComponentData cd : (Vector<ComponentData>) this.theComponents) {
            treeMap.put(cd.getPositionData(), cd);
        }

        ComponentData[] comps = new ComponentData[treeMap.size()];

        int i = 0;

        for(ComponentData cd : treeMap.values()) {
            comps[i++] = cd;
        }
        return comps;
    }
    // sortComponents

	/**
	 * Enlarges the bounds of the component to at least its preferred size.
	 *
	 * @param cd Component data of the component
	 */

    static void adjustBounds(ComponentData cd) {

        Component comp = cd.getComponent();
        Rectangle bounds = comp.getBounds();
        Dimension prefSize = comp.getPreferredSize();

        // Bounds only grow and the location is kept: stored 100x20 with preferred 120x18 becomes
        // 120x20.
        if (    (prefSize.width > bounds.width)
             || (prefSize.height > bounds.height)) {

            bounds.width = Math.max(bounds.width, prefSize.width);
            bounds.height = Math.max(bounds.height, prefSize.height);
            comp.setBounds(bounds);
        }
    }
    // adjustBounds

//----- interface ComponentListener

    // Resize content panel to the size of the layered pane
    public void componentResized(ComponentEvent e) {
        // Keeps the content panel's location and matches its size to the pane, then validates so
        // its children are laid out again.
        Dimension targetSize = e.getComponent().getSize();
        Rectangle bounds = getContentPanel().getContainer().getBounds();

        if (    (targetSize.width != bounds.width)
             || (targetSize.height != bounds.height)) {

            bounds.width = targetSize.width;
            bounds.height = targetSize.height;
            getContentPanel().getContainer().setBounds(bounds);

            e.getComponent().validate();
        }
    }
    public void componentShown(ComponentEvent e) {}
    public void componentHidden(ComponentEvent e) {}
    public void componentMoved(ComponentEvent e) {}
    // ComponentListener

//----- constants

    static final Integer CONTENT_LAYER = new Integer(-1);

}
