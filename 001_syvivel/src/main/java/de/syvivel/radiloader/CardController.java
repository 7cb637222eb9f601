/*
 * Links a combo box, list or tree to a card panel, so that selecting an item shows a card. The
 * selected index is mapped through the definition's index array to a position in the container's
 * constraint list, and the constraint found there names the card for CardLayout.show. The
 * constraint list is a snapshot taken when the controller is built.
 */
package de.syvivel.radiloader;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

class CardController {

  private JPanel cardPanel;
  private CardControllerDefinition cdef;
  private Vector constraints;

  CardController(CardPanelContainer container, ComponentData cont) {

    cdef = container.getControllerDefinition();

    // When the index count differs from the controller's item count, no listener is attached and
    // the fields stay null, so selection changes nothing.
    if (cdef.getIndices().length != cont.getItemCount())
      return;

    constraints = container.getConstraints();
    cardPanel = (JPanel)container.getLayoutComponent().getComponent();

    if (cont.isComboBox())
      createComboListener((JComboBox)cont.getComponent());
    else if (cont.isList())
      createListListener((JList)cont.getComponent());
    else if (cont.isTree())
      createTreeListener((JTree)cont.getComponent());
  }

  private void createComboListener(final JComboBox controller) {

    controller.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent ae) {
        int index = controller.getSelectedIndex();

        // -1 means nothing is selected, and the card currently shown stays.
        if (index == -1)
          return; // do not change

        // For example, with indices {2,0,1}, selecting item 0 shows the card whose constraint is
        // third in the list.
        int i = cdef.getIndices()[index];
        String constraint = (String)constraints.get(i);
        (((CardLayout)cardPanel.getLayout())).show(cardPanel, constraint);
      }
    });
  }

  private void createListListener(final JList controller) {

    controller.addListSelectionListener(new ListSelectionListener() {

      public void valueChanged(ListSelectionEvent lse) {
        int index = controller.getSelectedIndex();

        if (index == -1)
          return; // do not change
        
        int i = cdef.getIndices()[index];
        String constraint = (String)constraints.get(i);
        (((CardLayout)cardPanel.getLayout())).show(cardPanel, constraint);
      }
    });
  }

  private void createTreeListener(final JTree controller) {

    controller.addTreeSelectionListener(new TreeSelectionListener() {

      public void valueChanged(TreeSelectionEvent tse) {
        int[] selectionRows = controller.getSelectionRows();

        if ((selectionRows == null) || (selectionRows.length == 0))
          return; // do not change

        // Only the first selected row counts. Tree row numbers count visible rows, so they shift
        // as nodes expand or collapse.
        int index = selectionRows[0]; // first selected row

        if (index == -1)
          return; // do not change
        
        int i = cdef.getIndices()[index];
        String constraint = (String)constraints.get(i);
        (((CardLayout)cardPanel.getLayout())).show(cardPanel, constraint);
      }
    });
  }
}
