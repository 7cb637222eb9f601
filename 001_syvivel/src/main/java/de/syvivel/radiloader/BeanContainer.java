package de.syvivel.radiloader;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * This class uses a JPanel as the containing component of JavaBean components.
 */
class BeanContainer extends ContainerData {
  
  static final String BEAN_CONTAINER_NAME = "beanContainer";

  /**
   *  Creates an empty container.
   */
  BeanContainer() {
    theComponents = new Vector();
  }

  /**
   *  Loading constructor
   */
  BeanContainer(DataInputStream in, ComponentData parent,
    Object containerObject, RadiLoader radiLoader) throws IOException {

    // The layout component is always a new JPanel created with kind 21, and its name is fixed to
    // BEAN_CONTAINER_NAME. The kind field is then copied from it.
    layoutComponent = new ComponentData(new JPanel(), 21,
      containerObject, radiLoader);

    layoutComponent.getComponent().setName(BEAN_CONTAINER_NAME);
    kind = layoutComponent.getKind();
    // A child count comes first, then that many ComponentData records follow. A count of zero
    // leaves theComponents empty.
    int componentCount = in.readInt();
    theComponents = new Vector(componentCount);

    for (int i = 0; i < componentCount; i++) {
      ComponentData theChild = new ComponentData(in, this, containerObject, radiLoader);
      theComponents.add(theChild);
    }
  }

  /**
   * Overridden to always return false.
   */
  boolean hasGrid() {
    return false;
  }

  /**
   * Overridden to do nothing.
   */
  void fillContainer() {}

  /**
   * Overridden to remove the given component data from theComponents
   * vector rather than removing the component from a layout.
   */
  void removeLayoutComponent(ComponentData data) {
    theComponents.remove(data);
  }
}
