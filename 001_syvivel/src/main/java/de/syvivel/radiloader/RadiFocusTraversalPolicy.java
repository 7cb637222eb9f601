package de.syvivel.radiloader;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.DefaultFocusTraversalPolicy;
import java.awt.FocusTraversalPolicy;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;

/**
 * Focus order comes from a list that first holds component names read from a stream.
 * updateFTPComponents must replace them with Components before any traversal method runs, or the
 * casts to Component fail.
 */
class RadiFocusTraversalPolicy extends DefaultFocusTraversalPolicy {
	/**
	 * These modes set how an entry is resolved. NO_CHILD uses the entry itself; FIRST_CHILD and
	 * LAST_CHILD descend into a card panel, a tabbed pane or a panel with its own policy.
	 */
	static final int NO_CHILD = 1;
	static final int FIRST_CHILD = 2;
	static final int LAST_CHILD = 3;

	private Vector components = new Vector();

	/**
	 * Reads exactly numComponents UTF strings in order; a stream that ends early throws
	 * EOFException.
	 */
	RadiFocusTraversalPolicy(DataInputStream in, int numComponents) throws IOException {
		for(int i = 0; i < numComponents; i++) {
			components.add(in.readUTF());
		}
	}

	/**
	 * Spinners and editable combo boxes resolve to their editor field. That field holds focus, and
	 * the traversal methods match entries against it by equals.
	 */
	Component getFTPComponent(ComponentData componentData) {
		if(componentData.isSpinner()) {
			JSpinner spinner = (JSpinner) componentData.getComponent();
			JComponent comp = spinner.getEditor();

			if(comp instanceof JSpinner.DefaultEditor) {
				return ((JSpinner.DefaultEditor) comp).getTextField();
			}

			return comp;
		}

		if(componentData.isComboBox()) {
			JComboBox combo = (JComboBox) componentData.getComponent();

			if(combo.isEditable()) {
				return combo.getEditor().getEditorComponent();
			}

			return componentData.getComponent();
		}

		return componentData.getComponent();
	}

	/**
	 * Always true, so traversal descends into nested focus cycle roots instead of stopping at
	 * them.
	 */
	public boolean getImplicitDownCycleTraversal() {
		return true;
	}

	/**
	 * The container argument is ignored. An empty list makes get(0) throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public Component getFirstComponent(Container container) {
		Component comp = getFTPComponent(
			(Component) components.get(0), FIRST_CHILD);

		// A resolved entry that is itself a container with a policy hands over to that policy's
		// default component.
		if(comp instanceof Container
			&& ((Container) comp).getFocusTraversalPolicy() != null) {
			return ((Container) comp).
				getFocusTraversalPolicy().getDefaultComponent((Container) comp);
		}

		return comp;
	}

	public Component getDefaultComponent(Container container) {
		return getFirstComponent(container);
	}

	public Component getLastComponent(Container container) {
		Component comp = getFTPComponent(
			(Component) components.get(components.size() - 1), LAST_CHILD);

		if(comp instanceof Container
			&& ((Container) comp).getFocusTraversalPolicy() != null) {
			return ((Container) comp).
				getFocusTraversalPolicy().getLastComponent((Container) comp);
		}

		return comp;
	}

	public Component getComponentAfter(Container container, Component component) {
		int i = 0;

		for(Iterator iter = components.iterator(); iter.hasNext(); i++) {
			Component child = (Component) iter.next();

			// Entries are resolved again at each call, so the current card and selected tab decide
			// what matches.
			if(getFTPComponent(child, FIRST_CHILD).equals(component)) {
				// Found component argument
				// Check whether the argument was the last in the list
				if(++i < components.size()) {
					Component comp = getFTPComponent(
						(Component) components.get(i), FIRST_CHILD);

					if(comp instanceof Container
						&& ((Container) comp).getFocusTraversalPolicy() != null) {
						return ((Container) comp).getFocusTraversalPolicy().
							getDefaultComponent((Container) comp);
					}

					return comp;
				}

				// argument was last Component in the list
				// Look in parent container, if present
				Component comp = getParentComponentAfter(container);

				if(comp != null) return comp;

				// Continue from top of this list
				comp = getFirstComponent(container);

				if(comp instanceof Container
					&& ((Container) comp).getFocusTraversalPolicy() != null) {
					return ((Container) comp).getFocusTraversalPolicy().
						getDefaultComponent((Container) comp);
				}

				return comp;
			}
		}

		// A component not in this list yields null.
		return null;
	}

	/**
	 * A child's policy calls this with NO_CHILD, so the matching entry is the child container
	 * itself, not a component inside it. The next entry is still resolved with FIRST_CHILD.
	 */
	private Component getComponentAfter(Container container, Component component,
		int mode) {

		int i = 0;

		for(Iterator iter = components.iterator(); iter.hasNext(); i++) {
			Component child = (Component) iter.next();

			if(getFTPComponent(child, mode).equals(component)) {
				// Found component argument
				// Check whether the argument was the last in the list
				if(++i < components.size()) {
					Component comp = getFTPComponent(
						(Component) components.get(i), FIRST_CHILD);

					if(comp instanceof Container
						&& ((Container) comp).getFocusTraversalPolicy() != null) {
						return ((Container) comp).getFocusTraversalPolicy().
							getDefaultComponent((Container) comp);
					}

					return comp;
				}

				// argument was last Component in the list
				// Look in parent container, if present
				Component comp = getParentComponentAfter(container);

				if(comp != null) return comp;

				// Continue from top of this list
				comp = getFirstComponent(container);

				if(comp instanceof Container
					&& ((Container) comp).getFocusTraversalPolicy() != null) {
					return ((Container) comp).getFocusTraversalPolicy().
						getDefaultComponent((Container) comp);
				}

				return comp;
			}
		}

		return null;
	}

	/**
	 * <code>component</code> is thought to be the last <code>Component</code>
	 * in its parent container.
	 *
	 */
	private Component getParentComponentAfter(Component component) {
		// When this container is a tab or a card, the tabbed pane or card panel holding it stands
		// in for it, since the parent's list holds that one instead.
		Container comp = component.getParent();
		Container parent = null;

		if(comp instanceof JTabbedPane) {
			component = comp;
		}
		else if(comp instanceof JPanel) {
			// JPanels may hold a card layout,
			// so we must check for those, too
			if(comp.getLayout() != null
				&& comp.getLayout() instanceof CardLayout) {
				component = comp;
			}
		}

		parent = comp;

		// The search starts at the immediate parent itself and stops at the first focus cycle
		// root. Reaching the top without one gives null.
		while(parent != null && (parent == null || !parent.isFocusCycleRoot())) {
			parent = parent.getParent();
		}

		if(parent == null) {
			// no Container was a focus cycle root
			return null;
		}

		FocusTraversalPolicy parentFTP = parent.getFocusTraversalPolicy();

		// Only a parent policy of this type can be deferred to
		if(!(parentFTP instanceof RadiFocusTraversalPolicy)) return null;

		// NO_CHILD makes the parent compare its entries as stored.
		return((RadiFocusTraversalPolicy) parentFTP).getComponentAfter(
			parent, component, NO_CHILD);
	}

	/**
	 * <code>component</code> is thought to be the first <code>Component</code>
	 * in its parent container.
	 *
	 */
	private Component getParentComponentBefore(Component component) {
		Container comp = component.getParent();
		Container parent = null;

		if(comp instanceof JTabbedPane) {
			component = comp;
		}
		else if(comp instanceof JPanel) {
			// JPanels may hold a card layout,
			// so we must check for those, too
			if(comp.getLayout() != null
				&& comp.getLayout() instanceof CardLayout) {
				component = comp;
			}
		}

		parent = comp;

		while(parent != null && (parent == null || !parent.isFocusCycleRoot())) {
			parent = parent.getParent();
		}

		if(parent == null) {
			// no Container was a focus cycle root
			return null;
		}

		FocusTraversalPolicy parentFTP = parent.getFocusTraversalPolicy();

		// Only a parent policy of this type can be deferred to
		// via getComponentBefore()
		if(!(parentFTP instanceof RadiFocusTraversalPolicy)) return null;

		return((RadiFocusTraversalPolicy) parentFTP).getComponentBefore(
			parent, component, NO_CHILD);
	}

	/**
	 * A card panel resolves to the first or last component of its showing card. With no showing
	 * card that has a policy, the panel itself is returned.
	 */
	private Component getFTPComponent(Component component, int mode) {
		// With NO_CHILD the component itself is used
		if(mode != NO_CHILD && component instanceof JPanel) {

			// A JPanel with a card layout defers to its showing card
			if(((Container) component).getLayout() != null
				&& ((Container) component).getLayout() instanceof CardLayout) {

				Container cardPanel = (Container) component;
				Component child = null;

				// Only a showing Container card with a non-null policy counts; in a CardLayout
				// that is at most the visible card.
				for(int i = 0; i < cardPanel.getComponentCount(); i++) {
					child = cardPanel.getComponent(i);

					if(child != null
						&& child.isShowing()
						&& child instanceof Container) {

						FocusTraversalPolicy ftp =
							((Container) child).getFocusTraversalPolicy();

						if(ftp != null) {
							if(mode == FIRST_CHILD) {
								return ftp.getFirstComponent((Container) child);
							}

							return ftp.getLastComponent((Container) child);
						}
					}
				}

				return component;
			}

			// The JPanel doesn't hold a card layout, but may hold
			// its own policy
			FocusTraversalPolicy ftp = ((Container) component).getFocusTraversalPolicy();

			if(ftp != null) {
				if(mode == FIRST_CHILD) {
					return ftp.getFirstComponent((Container) component);
				}

				return ftp.getLastComponent((Container) component);
			}

		}
		else if(mode != NO_CHILD && component instanceof JTabbedPane) {
			Component child = ((JTabbedPane) component).getSelectedComponent();

			if(child != null && child instanceof Container) {
				// The selected tab is used whether showing or not
				FocusTraversalPolicy ftp =
					((Container) child).getFocusTraversalPolicy();

				if(ftp != null) {
					if(mode == FIRST_CHILD) {
						return ftp.getFirstComponent((Container) child);
					}

					return ftp.getLastComponent((Container) child);
				}
			}
		}

		return component;
	}

	/**
	 * Matching uses LAST_CHILD, so backward traversal out of a card or tab finds the entry by its
	 * last component. A component that isn't found gives null.
	 */
	public Component getComponentBefore(Container container, Component component) {
		int i = 0;
		int mode = LAST_CHILD;

		for(Iterator iter = components.iterator(); iter.hasNext(); i++) {
			Component child = (Component) iter.next();

			if(getFTPComponent(child, mode).equals(component)) {
				// Found component argument
				// Check whether the argument was the first in the list
				if(--i >= 0) {
					Component comp = getFTPComponent(
						(Component) components.get(i), mode);

					if(comp instanceof Container
						&& ((Container) comp).getFocusTraversalPolicy() != null) {
						return ((Container) comp).getFocusTraversalPolicy().
							getLastComponent((Container) comp);
					}

					return comp;
				}
				// argument was first Component in the list
				// Look in parent container, if present
				Component comp = getParentComponentBefore(container);

				if(comp != null) return comp;

				// Continue from bottom of this list
				comp = getLastComponent(container);

				if(comp instanceof Container
					&& ((Container) comp).getFocusTraversalPolicy() != null) {
					return ((Container) comp).getFocusTraversalPolicy().
						getLastComponent((Container) comp);
				}

				return comp;
			}
		}

		return null;
	}

	/**
	 * As in the forward overload, the parent calls this with NO_CHILD and the previous entry is
	 * resolved with LAST_CHILD.
	 */
	private Component getComponentBefore(Container container, Component component,
		int mode) {

		int i = 0;

		for(Iterator iter = components.iterator(); iter.hasNext(); i++) {
			Component child = (Component) iter.next();

			if(getFTPComponent(child, mode).equals(component)) {
				// Found component argument
				// Check whether the argument was the first in the list
				if(--i >= 0) {
					Component comp = getFTPComponent(
						(Component) components.get(i), LAST_CHILD);

					if(comp instanceof Container
						&& ((Container) comp).getFocusTraversalPolicy() != null) {
						return ((Container) comp).getFocusTraversalPolicy().
							getLastComponent((Container) comp);
					}

					return comp;
				}
				// argument was first Component in the list
				// Look in parent container, if present
				Component comp = getParentComponentBefore(container);

				if(comp != null) return comp;

				// Continue from bottom of this list
				comp = getLastComponent(container);

				if(comp instanceof Container
					&& ((Container) comp).getFocusTraversalPolicy() != null) {
					return ((Container) comp).getFocusTraversalPolicy().
						getLastComponent((Container) comp);
				}

				return comp;
			}
		}

		return null;
	}

	/**
	 * Names without a ComponentData are dropped, so the list may shrink. This can run only once:
	 * afterwards the entries are Components, and casting them to String would fail.
	 */
	void updateFTPComponents(ContainerData containerData) {
		Vector newFTPComponents = new Vector();

		for(Iterator iter = components.iterator(); iter.hasNext();) {
			String utf = (String) iter.next();
			ComponentData compData = containerData.getFTPComponent(utf);

			if(compData != null) {
				newFTPComponents.add(getFTPComponent(compData));
			}
		}

		components = newFTPComponents;
	}
}
