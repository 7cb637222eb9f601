/*
 * Lets the user view a component's key bindings: the three focus-condition input maps are merged
 * into one and shown together with the action map in a dialog. isEditable() applies the same
 * checks getCustomEditor() needs. getValue() reads the live WHEN_FOCUSED map from the component
 * rather than the stored value.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.GUI;

import java.awt.Component;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

class InputMapEditor extends LabelEditor {
	InputMapEditor(GUI gui) {
		super(gui);
	}
	
	public Component getCustomEditor() {
		if(newValue == null) return null;
		if(layoutComponent == null) return null;

		// Assumes the laid-out component is a JComponent; the cast fails otherwise.
		JComponent component = (JComponent)layoutComponent.getComponent();
		ActionMap actionMap = component.getActionMap();
		InputMap condition1 = component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		InputMap condition2 = component.getInputMap(JComponent.WHEN_FOCUSED);
		InputMap condition3 = component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		// Later puts overwrite earlier ones. A key bound under several conditions keeps its
		// WHEN_IN_FOCUSED_WINDOW action first, then its WHEN_FOCUSED action, then its
		// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT action.
		InputMap inputMap = new InputMap();

		// Merge all 3 into one map.
		if(condition1 != null && condition1.allKeys() != null) {
			KeyStroke[] keyStrokes = condition1.allKeys();

			for(int i = 0; i < keyStrokes.length; i++) {
				inputMap.put(keyStrokes[i], condition1.get(keyStrokes[i]));
			}
		}

		if(condition2 != null && condition2.allKeys() != null) {
			KeyStroke[] keyStrokes = condition2.allKeys();

			for(int i = 0; i < keyStrokes.length; i++) {
				inputMap.put(keyStrokes[i], condition2.get(keyStrokes[i]));
			}
		}

		if(condition3 != null && condition3.allKeys() != null) {
			KeyStroke[] keyStrokes = condition3.allKeys();

			for(int i = 0; i < keyStrokes.length; i++) {
				inputMap.put(keyStrokes[i], condition3.get(keyStrokes[i]));
			}
		}
		
		// InputMap.allKeys() returns null when there are no bindings, so an empty merge shows no
		// dialog.
		if(inputMap.allKeys() == null) return null;

		ActionAndInputMapDialog.showDialog(gui, inputMap, actionMap);
		
		return null;
	}
	
	public boolean isEditable() {
		if(newValue == null) return false;
		if(layoutComponent == null) return false;
		
		if(!(newValue instanceof InputMap)) return false;
		
		JComponent component = (JComponent)layoutComponent.getComponent();
		InputMap condition1 = component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		InputMap condition2 = component.getInputMap(JComponent.WHEN_FOCUSED);
		InputMap condition3 = component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		// Editable only when at least one of the three maps has a binding, which matches the empty
		// check made before the dialog.
		if((condition1 == null || condition1.allKeys() == null) && (condition2 == null || condition2.allKeys() == null)
				&& (condition3 == null || condition3.allKeys() == null)) return false;
		
		return true;
	}

	// No value parsing required
	public Object parse(String s) {
		// Returns the stored value unchanged, so typed text never alters it.
		return newValue;
	}
	
	public Object getValue() {
		if (layoutComponent == null) return null;
		JComponent comp = (JComponent)layoutComponent.getComponent();
		return comp.getInputMap(JComponent.WHEN_FOCUSED);
	}
	
	// Shows "<none>" for null and clears the editor if value is
	// Introspect.UNDEFINED
	public void setValue(Object newValue) {
		if(firstTime) {
			firstTime = false;
			oldValue = newValue;
		}
		
		if(Introspect.UNDEFINED.equals(newValue)) {
			editor.setText("");
			return;
		}
		
		this.newValue = newValue;
		
		if(newValue == null) editor.setText("<none>");
		else editor.setText(newValue.toString());
	}
}
