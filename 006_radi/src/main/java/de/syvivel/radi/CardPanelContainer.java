/*
 * Maintains a card panel whose cards are the ComponentData entries in theComponents, each added to
 * a CardLayout under its constraint string, and keeps displayedComponent in step with the card
 * that CardLayout shows. Cards are selected by constraint, by list index, by ComponentData or by a
 * menu item labelled "name (key)". An optional controller definition ties a combo box, list or
 * tree to the cards. selectCard(String) and fillContainer push the displayed card's position to
 * the controller, and synchronize maps a controller index back to a card. Adding, pasting and
 * removing cards first offer to drop that definition, because the controller only covers the old
 * card count.
 */
package de.syvivel.radi;

import de.syvivel.radi.newlayout.NewLayout;
import de.syvivel.radi.properties.Introspect;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class CardPanelContainer extends ContainerData {
	/** The currently displayed component. */
	private ComponentData displayedComponent;
	
	/** Defines the assignment of cards to controller
	 * indices. If <code>null</code>, then no controller
	 * is defined for this CardPanel. */
	private CardControllerDefinition controllerDefinition;
	
	CardPanelContainer(
			ComponentData lc,
			GUI gui) {
		
		super(lc, gui);
	}

	CardPanelContainer(
			DataInputStream in,
			ComponentData lc,
			GUI gui) throws IOException {
		
		super(in, lc, gui);
	}

	public CardPanelContainer(
			GUI gui,
			Vector components,
			ComponentData lc, 
			HashMap linkedRows,
			HashMap linkedColumns,
			int[] xgrid,
			int[] ygrid,
			int[] xweight,
			int[] yweight,
			int[] xusage,
			int[] yusage,
			int sizeMode,
			Dimension pseudoBorderSize,
			int kind,
			ComponentData currentLayoutComponent,
			RadiFocusTraversalPolicy ftp,
			int copyFlag) {
			
		super(gui, components, lc, linkedRows,
				linkedColumns, xgrid, ygrid,
				xweight, yweight, xusage, yusage,
				sizeMode, pseudoBorderSize, kind,
				ftp, copyFlag);
				
		// The ComponentData overload returns early on null, so a copy made with no displayed card
		// keeps CardLayout's default card.
		selectCard(currentLayoutComponent);
	}
	
	public ContainerData copy(ComponentData lc, int copyFlag) {
		CardPanelContainer copy = new CardPanelContainer(
				gui,
				theComponents,
				lc,
				linkedRows, linkedColumns,
				xgrid, ygrid, xweight, yweight, xusage, yusage,
				sizeMode,
				pseudoBorderSize,
				kind,
				displayedComponent,
				focusTraversalPolicy,
				copyFlag);
				
		// getIndexOfSelectedLayoutComponent returns an int, so this calls the private
		// selectCard(int), which picks by position rather than by component object. The copy
		// therefore shows the card at the same index as this container.
		copy.selectCard(getIndexOfSelectedLayoutComponent());
		
		if(controllerDefinition != null)
			copy.setControllerDefinition(controllerDefinition.copy());
			
		return copy;
	}

	public boolean canDefineFTP() {
		// Focus order is delegated to the displayed card, so it can only be defined when that card
		// is a layout container holding at least one component.
		ComponentData lc = getDisplayedComponent();
		
		if(lc == null)
			return false;
			
		if(lc.isLayoutContainer() &&
				(! lc.getLayoutContainer().getLayoutComponents().isEmpty())) {
			
			return true;
		}
			
		return false;
	}
	
	public void setFocusTraversalPolicy(RadiFocusTraversalPolicy ftp) {
		if(getDisplayedComponent() == null)
			return;
		
		ComponentData lc = getDisplayedComponent();
		
		if(lc.isLayoutContainer()) {
			lc.getLayoutContainer().setFocusTraversalPolicy(
					ftp);
		}
	}
	
	/* Does not return the ftp of this CardPanel but the one
	 * of the displayed layout container. */
	public RadiFocusTraversalPolicy getFocusTraversalPolicy() {
		if(getDisplayedComponent() == null)
			return null;
		
		ComponentData lc = getDisplayedComponent();
		
		if(lc.isLayoutContainer()) {
			return lc.getLayoutContainer(
					).getFocusTraversalPolicy();
		}
		
		return null;
	}
	
	public Vector getContainers() {
		// Collects the layout containers held by the cards, skipping components that report
		// themselves as menus.
		Vector v = new Vector();
		Iterator ii = theComponents.iterator();
		ComponentData lc;
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			if(lc.isLayoutContainer()) {
				if(! lc.isMenu()) {
					v.add(lc.getLayoutContainer());
				}
			}
		}
		
		return v;
	}
	
	public void addLayoutComponent(ComponentData lc) {
		// Check whether CardPanel has a controller definition
		if(hasControllerDefinition() && (getController() != null)) {
			new Exception().printStackTrace(System.out);
			
			// Yes: ask user whether to remove it
			ComponentData controller = getController();
			String msg = "The defined controller supports switching only "+
					controller.getItemCount()+" cards.\n"+
					"If you choose to continue, the controller definition will be removed.\n ";
			
			Object[] options = { "Continue", "Cancel" };
			
			int answer = JOptionPane.showOptionDialog(
					gui,
					msg,
					"Remove controller definition?",
					JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE,
					null,
					options,
					options[1]);
			
			if(answer == 0) {
				// Continue
				setControllerDefinition(null);
			}
			
			return;
		}
			
		theComponents.add(lc);
		lc.setParentContainer(this);
		lc.setDefaults();
		
		if(lc.hasPopup()) {
			gui.updatePopup(lc, this);
		}
		
		// The component is appended last, so CardLayout.last shows the new card, and
		// displayedComponent is set to match it.
		JPanel p = (JPanel)layoutComponent.getComponent();
		p.add(lc.getComponent(), lc.getConstraint());
		p.revalidate();
		((CardLayout)p.getLayout()).last(p);
		displayedComponent = lc;
	}
	
	public void replaceComponent(
			ComponentData lc,
			ComponentData replacement) {
		
		// The replacement takes the old component's list position, so controller index mapping by
		// position is unchanged. It also becomes the displayed card.
		int index = theComponents.indexOf(lc);
		
		theComponents.remove(index);
		theComponents.add(index, replacement);
		replacement.setParentContainer(this);
		replacement.setDefaults();
		
		displayedComponent = replacement;
	}
	
	public boolean pasteComponents(Vector v, HashSet changedURLs,
			CellData firstCell, // Ignored
			LayoutData srcLayout, LayoutData destLayout) {
		
		// checkController returns false when the user keeps the controller, and nothing is pasted
		// in that case.
		if(! checkController())
			return false;
		
		ComponentData lc = null;
		ComponentData displayed = null;
		Iterator ii = v.iterator();
		ContainerData popup;
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			lc.checkBeforePaste(srcLayout, destLayout, this);
			lc.setParentContainer(this);
			lc.createNewName(this);
			theComponents.add(lc);
			lc.setDefaults();
			lc.pasted(changedURLs, srcLayout, destLayout, true);
			
			// Each pasted component overwrites this, so the last one in v becomes the displayed
			// card. If v is empty it stays null, and fillContainer then falls back to the first
			// card.
			displayed = lc;
			
			// A pasted component's popup container is reparented to this card panel and gets the
			// same pasted handling as the component.
			if(lc.hasPopup()) {
				popup = lc.getPopupContainer();
				popup.setParentContainer(this);
				popup.getLayoutComponent().pasted(changedURLs,
						srcLayout, destLayout, true);
			}
		}
		
		displayedComponent = displayed;
		fillContainer();
		updateProperties();
		
		return true;
	}
	
	public boolean checkController() {
		// Returns true when there is no definition, or when its controller resolves to null.
		// Otherwise "Continue" (answer 0) removes the definition and returns true, while "Cancel"
		// or closing the dialog (-1) returns false.
		if(hasControllerDefinition()) {
			ComponentData controller = getController();
			
			if(controller != null) {
				// Yes: ask user whether to remove it
				String msg = "The defined controller supports switching exactly "+
						controller.getItemCount()+" cards.\n"+
						"If you choose to continue, the controller definition will be removed.\n ";
			
				Object[] options = { "Continue", "Cancel" };
			
				int answer = JOptionPane.showOptionDialog(
						gui,
						msg,
						"Remove controller definition?",
						JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE,
						null,
						options,
						options[1]);
			
				if(answer == 0) {
					// Continue
					setControllerDefinition(null);
					return true;
				}
			
				return false;
			}
		}
		
		return true;
	}
	
	public void rearrangeCards(int[] order) {
		// order[i] is the old index of the card placed at position i. For example, {2,0,1} on
		// [A,B,C] gives [C,A,B]. Cards whose index is absent from order are dropped from the list.
		Vector v = new Vector();
		
		for(int i = 0; i < order.length; i++)
			v.add(theComponents.get(order[i]));

		theComponents = v;
		fillContainer();
	}
	
	public ComponentData findComponentData(Point p) {
		// Only the displayed card is hit-tested, because the other cards are hidden behind it.
		if(displayedComponent.getComponent().getBounds().contains(p))
			return displayedComponent;
		else
			return null;
	}
	
	public ComponentData getComponentDataAt(CellData cell) {
		return getDisplayedComponent();
	}
	
	public void fillContainer() {
		// Rebuilds the Swing panel from theComponents in list order, so CardLayout's card order
		// always matches the list.
		removeAll();
		
		if(theComponents.isEmpty())
			return;
		
		ComponentData lc;
		JPanel p = (JPanel)layoutComponent.getComponent();
		Iterator ii = theComponents.iterator();
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			p.add(lc.getComponent(), lc.getConstraint());
		}
		
		p.revalidate();
		
		// CardLayout.show does nothing for an unknown name. With no displayed card, CardLayout
		// shows the first card added, so the field is pointed at element 0 to match.
		if(displayedComponent != null) {
			((CardLayout)p.getLayout()).show(p, displayedComponent.getConstraint());
		}
		else
			displayedComponent = (ComponentData)theComponents.get(0);
		
		synchronizeController();
	}
	
	public void setCurrentLayoutComponent(ComponentData lc) {
		displayedComponent = lc;
		// The field is set first, but selectCard(String) then reassigns it to the first card with
		// the same constraint.
		selectCard(lc.getConstraint());
	}
	
	public ComponentData getDisplayedComponent() {
		return displayedComponent;
	}
	
	public Vector getDisplayedComponents() {
		Vector v = new Vector();
		// A card panel shows one card, so the vector holds only displayedComponent, which can be
		// null.
		v.add(displayedComponent);
		return v;
	}
	
	public void selectCard(ComponentData lc) {
		if(lc == null)
			return;
		
		selectCard(lc.getConstraint());
	}
	
	public void selectCard(Object item) {
		// Menu labels have the form "name (key)", as built in defineController. For "card1
		// (main)", the substring before " (" is "card1", the CardLayout name.
		String s = ((JMenuItem)item).getText();
		// Remove what in parenthesis first
		s = s.substring(0, s.indexOf(" ("));
		selectCard(s);
	}
	
	public void selectCard(String constraint) {
		JPanel p = (JPanel)getLayoutComponent().getComponent();
		
		((CardLayout)p.getLayout()).show(p, constraint);
		
		ComponentData lc;
		// If no card has this constraint, displayedComponent keeps its previous value.
		Iterator ii = theComponents.iterator();
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			if(lc.getConstraint().equals(constraint)) {
				displayedComponent = lc;
				break;
			}
		}
		
		// Synchronize controller
		synchronizeController();
	}
	
	private void selectCard(int index) {
		if(theComponents.isEmpty())
			return;
		
		// An index at or past the end leaves displayedComponent unchanged, and that card is shown
		// again. Unlike the String overload, this does not call synchronizeController.
		int i = 0;
		Iterator ii = theComponents.iterator();
		ComponentData lc;
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			if(index == i) {
				displayedComponent = lc;
				break;
			}
			
			i++;
		}
			
		JPanel p = (JPanel)getLayoutComponent().getComponent();
		((CardLayout)p.getLayout()).show(p, displayedComponent.getConstraint());
	}
	
	/** Selects the controller item assigned to the displayed card. */
	private void synchronizeController() {
		// Check if any controller is defined, else return
		ComponentData controller = getController();
		
		if(controller == null)
			return;
		
		int index = 0;
		// index becomes the displayed card's list position, or the list size if it is not found.
		// The bounds checks below then skip the update.
		Iterator ii = theComponents.iterator();
		ComponentData lc;
		
		// Find index of newly selected card
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			if(lc.equals(displayedComponent))
				break;
			
			index++;
		}
		
		if(index >= controllerDefinition.getNumIndices())
			return;
		
		// The definition maps a card position to a controller item. The item index must also be
		// within the controller's current item count.
		int selectedIndex = controllerDefinition.getCardIndex(index);
		
		// selectedIndex is the controller item to select
		if(selectedIndex >= controller.getItemCount())
			return;

		if(controller.isComboBox()) {
			JComboBox component = (JComboBox)controller.getComponent();
			controller.changeProperty("selectedIndex", int.class, String.valueOf(selectedIndex));
		}
		else if(controller.isList()) {
			controller.changeProperty("selectedIndex", int.class, String.valueOf(selectedIndex));
		}
		else if(controller.isTree()) {
			// A tree is selected through its selectionRows property. The property type is taken
			// from the class of Introspect.MINUS_ONE_ARRAY, and the row is passed as a string.
			controller.changeProperty("selectionRows", Introspect.MINUS_ONE_ARRAY.getClass(), String.valueOf(selectedIndex));
		}
	}
	
	/** Switches to the card assigned to the given controller index. */
	public void synchronize(int index) {
		// Check if any controller is defined
		ComponentData controller = getController();
		
		if(controller == null)
			return;
		
		// This is the reverse direction: the controller's index is mapped through the definition
		// to a card position, bounded by both the definition size and the card count.
		if(index >= controllerDefinition.getNumIndices())
			return;
		
		int selectedIndex = controllerDefinition.getCardIndex(index);
		
		// selectedIndex is the card index to select
		if(selectedIndex >= theComponents.size())
			return;
		
		selectCard(selectedIndex);
	}
	
	public boolean isComponentSelected(ComponentData lc) {
		return displayedComponent.equals(lc);
	}

	public int getIndexOfSelectedLayoutComponent() {
		// Returns 0 both for the first card and when the displayed card is not in the list.
		int index = 0;
		Iterator ii = theComponents.iterator();
		ComponentData lc;
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			if(lc.equals(displayedComponent))
				return index;
			
			index++;
		}
		
		return 0;
	}
	
	/** Removes the card named by the given menu item. */
	public void removeCard(Object item) {
		if(! checkController())
			return;
		
		// The label is parsed as in selectCard(Object). previous ends up as the card just before
		// the first match, or null when the match is the first card.
		String constraint = ((JMenuItem)item).getText();
		// Remove what in parenthesis
		constraint = constraint.substring(0, constraint.indexOf(" ("));
		ComponentData toRemove = null;
		ComponentData previous = null;
		ComponentData lc;
		Iterator ii = theComponents.iterator();
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();

			if(lc.getConstraint().equals(constraint)) {
				toRemove = lc;
				break;
			}
			
			previous = lc;
		}
			
		if(toRemove != null) {
			super.removeLayoutComponent(toRemove, true);
			fillContainer();
			
			// After fillContainer, displayedComponent can still be the removed card. If it is, the
			// card before it is shown, or else the new first card. For [A,B,C] showing B, removing
			// B shows A; removing A shows B.
			if(toRemove.equals(getDisplayedComponent())) {
				constraint = null;
				
				if(previous != null)
					constraint = previous.getConstraint();
				else if(! theComponents.isEmpty())
					constraint = ((ComponentData)theComponents.get(0)).getConstraint();
				
				if(constraint != null) {
					selectCard(constraint);
				}
			}
			
			// Only this menu-driven removal marks the grid changed and records an undo step. The
			// removal done through removeLayoutComponent does neither.
			gui.gridChanged(true);
			gui.undoManager.removeCard();
		}
	}
	
	public void removeLayoutComponent(
			ComponentData lc,
			boolean removeFromComponentNames) {
		
		// Components that are not cards of this panel are ignored.
		if(! theComponents.contains(lc))
			return;
			
		removeCard(lc, removeFromComponentNames);
	}
	
	private boolean removeCard(
			ComponentData toRemove,
			boolean removeFromComponentNames) {
		
		if(! checkController())
			return false;
		
		ComponentData previous = null;
		ComponentData lc;
		Iterator ii = theComponents.iterator();
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			if(lc.equals(toRemove)) {
				break;
			}
			
			previous = lc;
		}
			
		// The loop stops at toRemove, so previous is the card before it. If toRemove is absent,
		// previous is the last card.
		if(toRemove == null)
			return false;
		
		super.removeLayoutComponent(toRemove, removeFromComponentNames);
		fillContainer();
		
		if(toRemove.equals(getDisplayedComponent())) {
			String constraint = null;
			
			if(previous != null)
				constraint = previous.getConstraint();
			else if(! theComponents.isEmpty())
				constraint = ((ComponentData)theComponents.get(0)).getConstraint();
			
			if(constraint != null) {
				selectCard(constraint);
			}
		}
		
		return true;
	}

	private void removeAll() {
		JPanel p = (JPanel)getLayoutComponent().getComponent();
		// Besides clearing the panel, each card's component is also removed from the CardLayout's
		// own name table, so re-adding the same names starts fresh.
		p.removeAll();
		CardLayout layout = (CardLayout)p.getLayout();
		ComponentData lc;
		Iterator ii = theComponents.iterator();
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			layout.removeLayoutComponent(lc.getComponent());
		}
	}
	
	public void displayCard(ComponentData lc) {
		if(lc.equals(displayedComponent))
			return;
		
		Component c = lc.getComponent();
		
		// Editing a card uses a single-cell grid: a fresh 1x1 NewLayout holds only the chosen
		// card, which is then placed into the GUI's editing panel.
		xgrid = new int[1];
		ygrid = new int[1];
		
		theLayout = new NewLayout(xgrid, ygrid, this);
		c.setVisible(true);
		gui.thePanel.setNewLayout(this);
		lc.addToNLPanel();
		displayedComponent = lc;
		gui.gridChanged(true);
		// Records the card switch with the undo manager after the grid change is signalled.
		gui.undoManager.displayCard();
		gui.setPanelInfo();
	}
	
	public void displayCard(ComponentData lc, boolean hideInfoField) {
		// The boolean parameter is not read. This overload only selects the card and makes this
		// panel the GUI's current container.
		selectCard(lc);
		gui.changeContainer(this);
	}
	
	public ComponentData findSpanComponent(int row, int col) {
		return getDisplayedComponent();
	}
	
	public void setNewLayout(NewLayout layout) {
		// With no displayed card this is a no-op. The layout argument is not used, and a fresh 1x1
		// NewLayout is built as in displayCard.
		if(displayedComponent == null) {
			return;
		}
		
		removeAll();
		
		xgrid = new int[1];
		ygrid = new int[1];
		
		theLayout = new NewLayout(xgrid, ygrid, this);
		activate();
		displayedComponent.addToNLPanel();
	}
	
	public String isPasteOK(Vector components) {
		return pasteOK(components);
	}
	
	public static String pasteOK(Vector components) {
		// Checks run in this order and the first match's message is returned. null means the
		// components may be pasted. Being static, it can be used without an instance.
		if(componentsContainMenu(components)) {
			return "Menu not accepted by CardPanel.";
		}
		else if(componentsContainMenuItem(components)) {
			return "MenuItem not accepted by CardPanel.";
		}
		else if(componentsContainMenuSeparator(components)) {
			return "PopupMenu.Separator not accepted by CardPanel.";
		}
		else if(componentsContainInternalFrame(components)) {
			return "InternalFrame not accepted by CardPanel.";
		}
		else if(componentsContainTextPane(components)) {
			return "You can paste a TextPane only to a ScrollPane.";
		}
		else if(componentsContainEditorPane(components)) {
			return "You can paste an EditorPane only to a ScrollPane.";
		}
		else if(componentsContainMover(components)) {
			return "For a Mover to have any effect, you must paste it\nto a Toolbar or Panel inside a LayeredPane.";
		}
		else if(componentsContainToolBarSeparator(components)) {
			return "You can paste a ToolBar.Separator only to a ToolBar.";
		}
		else if(componentsContainSpacer(components)) {
			return "You can paste a Spacer only to a ToolBar.";
		}
		
		return null;
	}
	
	/** Returns true if there is a controller definition. */
	public boolean hasControllerDefinition() {
		if(controllerDefinition != null)
			return true;
		
		return false;
	}
	
	/** Returns the controller defined for this CardPanel.
	 * Returns <code>null</code> if no controller is defined for this
	 * CardPanel. */
	public ComponentData getController() {
		if(controllerDefinition == null)
			return null;
		
		return controllerDefinition.getController();
	}
	
	/** Like getController() but uses a different list of components. */
	public ComponentData getController(ContainerData cont) {
		if(controllerDefinition == null)
			return null;
		
		return controllerDefinition.getController(cont);
	}
	
	public CardControllerDefinition getControllerDefinition() {
		return controllerDefinition;
	}
	
	public void setControllerDefinition(CardControllerDefinition cdef) {
		controllerDefinition = cdef;
	}
	
	/** Removes the controller definition for this CardPanel. */
	public void removeControllerDefinition() {
		setControllerDefinition(null);
	}
	
	public void defineController() {
		ComponentData controller = getController();
		
		// Remove the definition if its controller is no longer suitable
		if((controller != null) && (! controller.isSuitableController(getComponentCount()))) {
			setControllerDefinition(null);
		}
		
		// Find suitable controller components
		Vector controllers = gui.findControllers(getComponentCount(), this);
		
		// The message appears only when there are no candidates and no definition is left to edit.
		if(controllers.isEmpty() && (controllerDefinition == null)) {
			String msg = "No suitable controller found.\n" +
					"(Any combo box, list or tree whose number of items (rows) match\n" +
					"the number of cards can act as a controller for a CardPanel.)";
			gui.showCancel(msg);
			return;
		}
		
		Vector constraints = new Vector();
		Iterator ii = theComponents.iterator();
		ComponentData lc;
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			// Labels use the "name (key)" form that selectCard(Object) and removeCard(Object)
			// strip back to the name.
			constraints.add(lc.getConstraint()+" ("+lc.getFTPKey()+")");
		}
			
		CardControllerDefinition result = DefineControllerDialog.showDialog(
				gui,
				controllerDefinition,
				controllers,
				constraints);
			
		// A null result, or one equal to the current definition, leaves everything unchanged, and
		// no undo step is recorded.
		if((result == null) || result.equals(controllerDefinition))
			return;
			
		// Apply changes
		controllerDefinition = result;
			
		synchronizeController();
		gui.gridChanged(true);
		gui.undoManager.controllerDefined();
	}
	
	/** Returns a vector containing all constraints. */
	public Vector getConstraints() {
		// Returns the card names in card order, which is also the order used for controller index
		// mapping.
		Vector constraints = new Vector();
		Iterator ii = theComponents.iterator();
		ComponentData lc;
		
		while(ii.hasNext()) {
			lc = (ComponentData)ii.next();
			
			constraints.add(lc.getConstraint());
		}
		
		return constraints;
	}
}
