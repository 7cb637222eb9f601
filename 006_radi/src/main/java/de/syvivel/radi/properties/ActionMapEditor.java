package de.syvivel.radi.properties;

import de.syvivel.radi.GUI;

import java.awt.Component;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Read-only editor: getCustomEditor() opens the maps dialog as a side effect and offers no inline
 * editor.
 */
class ActionMapEditor extends LabelEditor {

    ActionMapEditor(GUI gui) {
        super(gui);
    }
    
    /**
     * Shows the input and action maps of the component
     * and returns null
     */
    public Component getCustomEditor() {
        if(newValue == null || layoutComponent == null) {
            return null;
        }
        
        // The component must be a JComponent, or this cast throws.
        JComponent component = (JComponent)layoutComponent.getComponent();

        ActionMap actionMap = component.getActionMap();
        
        InputMap whenAncestorOfFocusedComponent =
                    component.getInputMap(
                            JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT
                            );
        
        InputMap whenFocused =
            component.getInputMap(
                    JComponent.WHEN_FOCUSED
                    );
        
        InputMap whenInFocusedWindow =
            component.getInputMap(
                    JComponent.WHEN_IN_FOCUSED_WINDOW
                    );
        
        // The three condition maps are merged into one. A keystroke bound in several maps shows
        // the binding put last: WHEN_IN_FOCUSED_WINDOW over WHEN_FOCUSED over
        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT.
        InputMap inputMap = new InputMap();
        
        // allKeys() returns null when a map has no bindings.
        if(whenAncestorOfFocusedComponent != null && whenAncestorOfFocusedComponent.allKeys() != null) {
            KeyStroke[] keys = whenAncestorOfFocusedComponent.allKeys();
            
            for(int i = 0; i < keys.length; i++) {
                inputMap.put(keys[i], whenAncestorOfFocusedComponent.get(keys[i]));
            }
        }
        
        if(whenFocused != null && whenFocused.allKeys() != null) {
            KeyStroke[] keys = whenFocused.allKeys();
            
            for(int i = 0; i < keys.length; i++) {
                inputMap.put(keys[i], whenFocused.get(keys[i]));
            }
        }
        
        if(whenInFocusedWindow != null && whenInFocusedWindow.allKeys() != null) {
            KeyStroke[] keys = whenInFocusedWindow.allKeys();
            
            for(int i = 0; i < keys.length; i++) {
                inputMap.put(keys[i], whenInFocusedWindow.get(keys[i]));
            }
        }
        
        // The dialog opens only when there is something to list. It is modal, so null is returned
        // after it closes.
        if(inputMap.allKeys() != null || actionMap.allKeys() != null) {
            ActionAndInputMapDialog.showDialog(gui, inputMap, actionMap);
        }
        
        return null;
    }
    
    /**
     * Indicates whether this editor is editable, i.e.
     * whether the component's action map has any keys.
     * 
     * @return	true if the action map has keys,
     * 			false otherwise
     */
    public boolean isEditable() {
        if(newValue == null) {
            return false;
        }
        
        if(layoutComponent == null) {
            return false;
        }
        
        // True only for an ActionMap value whose component action map has keys.
        if(!(newValue instanceof ActionMap)) {
            return false;
        }
        
        JComponent component = (JComponent)layoutComponent.getComponent();

        ActionMap actionMap = component.getActionMap();
        
        if(actionMap.allKeys() != null) {
            return true;
        }
        
        return false;
    }

    /**
     * Parses the given text and returns an object of type
     * supported by this editor.
     * Returns always newValue
     * 
     * @param text	whatever text to parse
     * @return 		the constructed object or null
     */
    public Object parse(String text) {
        // Text is ignored because the value cannot be edited.
        return newValue;
    }
    
    /**
     * Sets the value to show in this editor.
     * A value of null is shown as "<none>"
     * 
     * @param value The value, an ActionMap, or undefined
     */
    public void setValue(Object value) {
        if(firstTime) {
            firstTime = false;
            oldValue = value;
        }
        
        // UNDEFINED blanks the label and keeps the previous newValue.
        if(Introspect.UNDEFINED.equals(value)) {
            editor.setText("");
            return;
        }
        
        newValue = value;
        
        if(value == null) {
            editor.setText("<none>");
            
            return;
        }
        
        editor.setText(value.toString());
    }
}
