/*
 * Keeps two icon labels that show whether a property source and an event source are defined;
 * callers place the labels. Each enable method switches its label between the target icon with a
 * tooltip and the empty icon with no tooltip, and skips the work when the state is unchanged.
 */
package de.syvivel.radi;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * Two labels showing whether a property source and an event source are
 * defined.
 */
public class TargetIndicator {
    public static final Icon propertyIcon = Utilities.getRadiGIFIcon("targetproperty");
    public static final Icon eventIcon = Utilities.getRadiGIFIcon("targetevent");
    
    private final Icon emptyIcon = Utilities
        .getRadiGIFIcon("emptytarget");
    
    private JLabel propertyLabel;
    private JLabel eventLabel = new JLabel(emptyIcon);
    
    /**
     * Both start false to match the empty icons, so a first call with false changes nothing.
     */
    private boolean propertyEnabled;
    private boolean eventEnabled;
    
    public TargetIndicator() {
        // Leaves a 4-pixel gap on the left of the event label only.
        eventLabel.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));
        
        propertyLabel = new JLabel(emptyIcon);
    }
    
    public JLabel getEventLabel() {
        return eventLabel;
    }
    
    public JLabel getPropertyLabel() {
        return propertyLabel;
    }
    
    public void enablePropertyTarget(boolean b) {
        if(propertyEnabled == b)
            return;
        
        propertyEnabled = b;
        
        if(propertyEnabled) {
            propertyLabel.setIcon(propertyIcon);
            propertyLabel.setToolTipText("Property source defined");
        } else {
            propertyLabel.setIcon(emptyIcon);
            propertyLabel.setToolTipText(null);
        }
    }
    
    public void enableEventTarget(boolean b) {
        if(eventEnabled == b)
            return;
        
        eventEnabled = b;
        
        if(eventEnabled) {
            eventLabel.setIcon(eventIcon);
            eventLabel.setToolTipText("Event source defined");
        } else {
            eventLabel.setIcon(emptyIcon);
            eventLabel.setToolTipText(null);
        }
    }
}
