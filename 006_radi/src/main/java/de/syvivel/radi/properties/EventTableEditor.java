/*
 * Shows and edits the listener bound to one event set of a component in the designer's event
 * table. The listener is looked up on the component by the short class name of the descriptor's
 * listener type. Its name is shown in a label as "componentName.listenerName". A mouse release on
 * that label opens a dialog to define or remove the listener. The chosen result is stored and the
 * ActionListener given at construction is notified.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.ComponentData;
import de.syvivel.radi.GUI;
import de.syvivel.radi.Utilities;
import de.syvivel.radi.events.DefineListenerDialog;
import de.syvivel.radi.events.DefinePropertyChangeListenerDialog;
import de.syvivel.radi.events.ListenerData;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.EventSetDescriptor;

public class EventTableEditor {
    private EventCellEditor cellEditor;
    private EventSetDescriptor descriptor;
    private ComponentData layoutComponent;
    private TableCellLabel editor;
    private ListenerData data;
    private ActionListener action;
    private String value;

    /**
     * lc may be null; then no listener is looked up and the value stays "". Otherwise any listener
     * already registered for this event set is shown at once.
     */
    public EventTableEditor(EventSetDescriptor descriptor,
                                  ActionListener action,
                                  ComponentData lc) {
        this.descriptor = descriptor;
        this.action = action;
        layoutComponent = lc;
        editor = new TableCellLabel("");
        value = "";

        if(lc != null) {
            // Listeners are keyed by the short class name of the listener interface, so both the
            // constructor and setComponent must derive the key the same way.
            String listenerName = Utilities.getShortClassName(
                    descriptor.getListenerType());

            data = lc.getRegisteredListener(listenerName);

            // may be null if event listener has not yet been
            // registered for layout component
            if(data != null) {
                setValue(data.getName());
            }
        }

        editor.addMouseListener(new Mousey(this));
    }

    public Component getCustomEditor() {
        return editor;
    }

    public String getDisplayName() {
        return descriptor.getDisplayName();
    }

    /**
     * Returns null when the short description merely repeats the display name, so no tooltip shows
     * the same text twice.
     */
    public String getTooltipText() {
        if(!descriptor.getShortDescription().equals(descriptor.getDisplayName()))
            return descriptor.getShortDescription();
        else
            return null;
    }

    /**
     * Created lazily, and only once per editor, so every later call returns the same cell editor.
     */
    public EventCellEditor getEventCellEditor() {
        if(cellEditor == null) {
            cellEditor = new EventCellEditor(this);
        }

        return cellEditor;
    }

    public EventSetDescriptor getEventSetDescriptor() {
        return descriptor;
    }

    /**
     * A null component is ignored and the previous component and value are kept. Otherwise the
     * value is reset to "" when the new component has no listener for this event set, so no stale
     * name stays visible.
     */
    public void setComponent(ComponentData lc) {
        if(lc == null)
            return;

        layoutComponent = lc;

        String listenerName = Utilities.getShortClassName(
                descriptor.getListenerType());

        data = lc.getRegisteredListener(listenerName);

        if(data != null) {
            setValue(data.getName());
        }
        else {
            setValue("");
        }
    }

    /**
     * Returns value in form componentName.listenerName, or an empty string
     */
    public String getValue() {
        return value;
    }

    /**
     * For example, on component "button1" with s = "myAction", the value becomes
     * "button1.myAction". An empty s is stored unprefixed, so the label shows nothing. A non-empty
     * s needs layoutComponent to be set.
     */
    public void setValue(String s) {
        if(s.equals(""))
            value = s;
        else
            value = new StringBuffer(String.valueOf(layoutComponent.getName())).append(
                    ".").append(s).toString();

        editor.setText(value);
    }

    public boolean valueChanged() {
        return false;
    }

    public void fireActionPerformed() {
        ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "");

        action.actionPerformed(e);
    }

    public ListenerData getListenerData() {
        return data;
    }

    /**
     * Static nested class that reaches the editor only through owner, reading and writing its data
     * field directly.
     */
    static class Mousey extends MouseAdapter {
        final EventTableEditor owner;

        Mousey(EventTableEditor owner) {
            this.owner = owner;
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            ListenerData oldData = null;

            // With no listener registered yet, a fresh ListenerData built from the descriptor and
            // component is the dialog's starting point.
            if(owner.data == null) {
                oldData = new ListenerData(owner.descriptor, owner.layoutComponent);
            }
            else {
                oldData = owner.data;
            }

            ListenerData newData = null;

            // Property-change listeners get their own dialog; every other listener type uses the
            // general one.
            if(oldData.isPropertyChangeListener()) {
                newData = DefinePropertyChangeListenerDialog.showDialog(
                        GUI.theGUI, oldData);
            }
            else {
                newData = DefineListenerDialog.showDialog(
                        GUI.theGUI, oldData);
            }

            // A null result means the dialog was cancelled: nothing changes and no action is
            // fired.
            if(newData == null)
                return;

            if(newData.isRemoveListener()) {
                // Removing a listener that was never registered changes nothing, so it returns
                // without notifying.
                if(owner.data == null)
                    return;

                owner.setValue("");
            }
            else {
                owner.data = newData;
                owner.setValue(owner.data.getName());
            }

            // Reached only after a removal or a new definition, so listeners hear only of real
            // changes.
            owner.fireActionPerformed();
        }
    }
}
