/*
 * A container whose panel uses CardLayout: each child is added under its constraint, and the
 * container tracks which child is showing. fillContainer fills the panel, selectCard switches
 * cards and records the choice, and getConstraints lists constraints in child order for
 * CardController to index into. The controller definition is attached only through
 * setControllerDefinition.
 */
package de.syvivel.radiloader;

import java.awt.CardLayout;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;

class CardPanelContainer extends ContainerData {

  private ComponentData displayedComponent;
  private CardControllerDefinition controllerDefinition;

  CardPanelContainer(DataInputStream in, ComponentData parent, Object containerObject,
      RadiLoader rLoader) throws IOException {

    super(in, parent, containerObject, rLoader);
  }

  /**
   * On the first fill, the first child is recorded without a call to show, since CardLayout shows
   * the first added card. A later fill shows the recorded card again.
   */
  void fillContainer() {

    if (theComponents.isEmpty())
      return;

    JPanel panel = (JPanel)layoutComponent.getComponent();

    for (Iterator it = theComponents.iterator(); it.hasNext(); ) {
      ComponentData data = (ComponentData)it.next();
      panel.add(data.getComponent(), data.getConstraint());
    }

    panel.revalidate();

    if (displayedComponent != null)
      (((CardLayout)panel.getLayout())).show(panel, displayedComponent.getConstraint());
    else
      displayedComponent = (ComponentData)theComponents.get(0);
  }

  void selectCard(String constraint) {
    JPanel panel = (JPanel)getLayoutComponent().getComponent();
    (((CardLayout)panel.getLayout())).show(panel, constraint);

    for (Iterator it = theComponents.iterator(); it.hasNext(); ) {
      ComponentData data = (ComponentData)it.next();

      // If no child has this constraint, displayedComponent keeps its old value; CardLayout.show
      // ignores unknown names.
      if (data.getConstraint().equals(constraint)) {
        displayedComponent = data;
        break;
      }
    }
  }

  /**
   * Builds a new Vector on each call, in child order, so positions match what the controller
   * indices refer to.
   */
  Vector getConstraints() {
    Vector v = new Vector();

    for (Iterator it = theComponents.iterator(); it.hasNext(); ) {
      ComponentData data = (ComponentData)it.next();
      v.add(data.getConstraint());
    }

    return v;
  }

  boolean hasControllerDefinition() {
    if (controllerDefinition != null)
      return true;

    return false;
  }

  CardControllerDefinition getControllerDefinition() {
    return controllerDefinition;
  }

  void setControllerDefinition(CardControllerDefinition cd) {
    this.controllerDefinition = cd;
  }

  ComponentData getController(ContainerData cont) {

    if (controllerDefinition == null)
      return null;

    return controllerDefinition.getController(cont);
  }
}
