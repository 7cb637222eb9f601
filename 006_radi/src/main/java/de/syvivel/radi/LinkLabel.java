package de.syvivel.radi;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.event.EventListenerList;

/**
 * Creates a JLabel mimicking a hyperlink.
 */
public class LinkLabel extends JLabel {
    // Color used when mouse is over a link
    protected Color rolloverColor = Color.RED;
    // Color used after a link is clicked (so long as mouse button is down)
    protected Color pressedColor = rolloverColor;
    // Track link's default color
    private Color fgColor = Color.BLUE;
    /**
     * Holds the ActionListeners, which are fired only by a press and release that both happen over
     * the label.
     */
    protected EventListenerList listenerList = new EventListenerList();
    private boolean inside = false;
    private boolean pressed = false;
     
    public LinkLabel() {
        this("LinkLabel");
    }

    public LinkLabel(String name) {
        // JLabel's constructor calls the overridden setText, so constructor text is converted too.
        // Because this happens before field initialisers run, convertToHTML must not use instance
        // fields.
        super(name, null, SwingConstants.LEADING);
        init();
    }

    /**
     * Add an ActionListener to the hyperlink.
     *
     * param <code>ActionListener</code> which will be notified of 
     * hyperlink activity.
     */
    public synchronized void addActionListener(ActionListener l) {
        listenerList.add(ActionListener.class, l);
    }

    /**
     * Remove an ActionListener from the button. If the ActionListener 
     * is not on the list, nothing is done. 
     *
     * param l  <code>ActionListener</code> to remove.
     */
    public synchronized void removeActionListener(ActionListener l) {
        listenerList.remove(ActionListener.class, l);
    }

    /**
     * Notify all listeners that have registered interest for notification
     * on this event type.
     * The event instance is lazily created using the parameters passed
     * into the fire method. 
     *
     * @see EventListenerList
     */
    protected void fireActionPerformed(InputEvent event) {
        Object[] listeners = listenerList.getListenerList();
        ActionEvent e = null;
        
        // EventListenerList stores (class, listener) pairs, so the loop steps by two from the end.
        // The most recently added listener is notified first.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ActionListener.class) {
//              Lazily create the event.
                if (e == null) {
                    String command = "";
                    
                    // One event is shared by all listeners. Its command is always empty, and its
                    // time and modifiers come from the mouse event.
                    e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
                            command, event.getWhen(), event.getModifiers());
                }
                ((ActionListener)listeners[i+1]).actionPerformed(e);
            }
        }
    }

    // Cursor has entered link's hot spot -- change color as appropriate
    final void doEnter() {
        // The button is still held after leaving and re-entering, so the pressed colour is shown
        // again.
        if (pressed) {
            super.setForeground(pressedColor);
        }
        else {
            super.setForeground(rolloverColor);
        }
        
        inside = true;
    }

    // Cursor has left link's hot spot -- change color as appropriate
    final void doExit() {
        super.setForeground(fgColor);
        inside = false;
    }

    // The link was just pressed -- change color as appropriate
    final void doPressed() {
        super.setForeground(pressedColor);
        pressed = true;
    }

    // Mouse button was released -- fire action if still inside
    final void doReleased(MouseEvent e) {
        // Releasing outside the label cancels the click, and no action fires.
        pressed = false;
        
        if (inside) {
            fireActionPerformed(e);
        }
    }

    private void init() {
        // Internal colour changes call super.setForeground, so fgColor keeps the resting colour.
        // The override below would replace it.
        super.setForeground(fgColor);
        super.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                
        addMouseListener(new MouseAdapter() {                    

            public void mouseEntered(MouseEvent e) {
                doEnter();                
            }
            
            public void mouseExited(MouseEvent e) {
                doExit();                
            }

            public void mousePressed(MouseEvent e) {
                // Popup-trigger gestures neither arm nor fire the link.
                if (e.isPopupTrigger()) {
                    return;
                }
                doPressed();
            }

            public void mouseReleased(MouseEvent e)  {
                if (e.isPopupTrigger()) {
                    return;
                }
                doReleased(e);
            }
        });
    }

    /**
     * Set the text of the HyperLink.
     *
     * param <code>String</code>.
     */
    public void setText(String text) {
        super.setText(convertToHTML(text));
    }

    private String convertToHTML(String s) {
        // Text starting with "<html>" in any case is used unchanged. Other text is escaped and
        // underlined, for example "a<b" becomes "<html><u>a&lt;b". A null text throws here.
        if (s.toLowerCase().startsWith("<html>")) {
            return s;
        }
        
        s = s.replaceAll("<", "&lt;");
        s = s.replaceAll(">", "&gt;");
        s = s.replaceAll("\"", "&quot;");
        return "<html><u>" + s + "";
    }

    public void setForeground(Color fg) {
        fgColor = fg;
        super.setForeground(fgColor);    
    }
    
    public Color getRolloverColor() {
        return rolloverColor;    
    }
    
    public void setRolloverColor(Color color) {
        // pressedColor keeps its own value, which is RED unless it has been set.
        rolloverColor = color;
    }
    
    public Color getPressedColor() {
        return pressedColor;    
    }
    
    public void setPressedColor(Color color) {
        pressedColor = color;
    }
}
