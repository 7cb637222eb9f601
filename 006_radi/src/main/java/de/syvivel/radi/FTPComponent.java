/*
 * Wraps a ComponentData and works out which Swing component should take focus for it. For a
 * spinner it returns the editor's text field, or the editor itself. For an editable combo box it
 * returns the editor component. For a tabbed pane or card panel, when FIRST_CHILD or LAST_CHILD is
 * asked for, it returns the first or last component of the shown child's focus traversal policy.
 * Otherwise it returns the wrapped component. Equality, hashing and toString all go by the data's
 * FTP key.
 */
package de.syvivel.radi;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;

public class FTPComponent {
	// Flags for tabbed panes and card panels: which child component
	// getComponent(int) returns; spinners and editable combo boxes
	// ignore FIRST_CHILD and LAST_CHILD requests
	public static final int NO_CHILD = 1;
	public static final int FIRST_CHILD = 2;
	public static final int LAST_CHILD = 3;
	
	private ComponentData componentData;
	
	public FTPComponent(ComponentData lc) {
		componentData = lc;
	}
	
	public ComponentData getComponentData() {
		return componentData;
	}
	
	public void setComponentData(ComponentData data) {
		componentData = data;
	}
	
	public Component getComponent() {
		return getComponent(NO_CHILD);
	}
	
	/**
	 * The branches are tested in order, so spinners and combo boxes never reach the child lookup.
	 * A non-editable combo box falls through to the plain component.
	 */
	public Component getComponent(int childFlag) {
		if(componentData.isSpinner()) {
			JComponent comp = ((JSpinner) componentData.getComponent()).getEditor();
			
			if(comp instanceof JSpinner.DefaultEditor) {
				return ((JSpinner.DefaultEditor) comp).getTextField();
			}
			else {
				return comp;
			}
		}
		else if(componentData.isComboBox()) {
			JComboBox cb = ((JComboBox) componentData.getComponent());
			
			if(cb.isEditable()) {
				return cb.getEditor().getEditorComponent();
			}
		}
		else if(childFlag != NO_CHILD && componentData.isTabbedPane()) {
			JTabbedPane tb = (JTabbedPane) componentData.getComponent();
			
			Component c = tb.getSelectedComponent();
			
			// If there is no selected tab, or it is not a Container, or it has no policy, control
			// falls through and the tabbed pane itself is returned.
			if(c != null && c instanceof Container) {
				if(((Container) c).getFocusTraversalPolicy() != null) {
					FocusTraversalPolicy policy = ((Container) c).getFocusTraversalPolicy();
					
					if(childFlag == FIRST_CHILD) {
						return policy.getFirstComponent((Container) c);
					}
					else {
						return policy.getLastComponent((Container) c);
					}
				}
			}
		}
		else if(childFlag != NO_CHILD && componentData.isCardPanel()) {
			CardPanelContainer cp = (CardPanelContainer) componentData.getLayoutContainer();
			
			ComponentData lc = cp.getDisplayedComponent();
			
			Component c = lc.getComponent();
			
			if(c instanceof Container) {
				if(((Container) c).getFocusTraversalPolicy() != null) {
					FocusTraversalPolicy policy = ((Container) c).getFocusTraversalPolicy();
					
					if(childFlag == FIRST_CHILD) {
						return policy.getFirstComponent((Container) c);
					}
					else {
						return policy.getLastComponent((Container) c);
					}
				}
			}
		}
		
		return componentData.getComponent();
	}
	
	public String getKey() {
		return componentData.getFTPKey();
	}

	public boolean equals(Object o) {
		if(o == null) {
			return false;
		}
		
		if(!(o instanceof FTPComponent)) {
			return false;
		}
		
		FTPComponent other = (FTPComponent) o;
		
		return getKey().equals(other.getKey());
	}
	
	public int hashCode() {
		return getKey().hashCode();
	}
	
	public String toString() {
		return getKey();
	}
}
