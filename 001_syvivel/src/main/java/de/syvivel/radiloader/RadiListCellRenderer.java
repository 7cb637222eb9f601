/*
 * Renders rows of a JList or JComboBox as a label, with optional per-row fonts, colors and icons
 * read from a binary stream. The stream constructor reads pairs of a row index and a
 * RendererSetting, whose field layout and "no color" marker depend on RadiLoader.currentFileID, so
 * that value must be set before reading. At render time a setting is found by row index, or by
 * searching the model for the value when a combo box passes index -1. Each property falls back to
 * the list's own value when no setting supplies it. A single instance is reused for every cell, so
 * each call overwrites all visible state.
 */
package de.syvivel.radiloader;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * The same component is returned for every cell, so every property set in
 * getListCellRendererComponent must be set on every call, or values from the previous cell would
 * leak into the next.
 */
class RadiListCellRenderer extends ALabel implements ListCellRenderer {
	/* Marker value meaning "no color set" for file versions after 1.102.
	 * Older file versions use -1 for this purpose.
	 */
	static final int DEFAULT_RGB = 67174915;
	
	/**
	 * Shared by all instances and created by the first constructor call; it is reused for every
	 * cell that does not have focus.
	 */
	protected static Border noFocusBorder;
    /**
     * Maps boxed row indexes to RendererSetting; it stays null until the first setting is added,
     * and lookups then return null.
     */
    private Map settings;
  
    RadiListCellRenderer() {
        if(noFocusBorder == null) {
	        noFocusBorder = new EmptyBorder(1, 1, 1, 1);        
        }
        
        this.setOpaque(true);
        this.setBorder(noFocusBorder);
    }
    
    /**
     * Reads numSettings records, each an int row index followed by a RendererSetting. The stream
     * must be positioned at the first record. A count of zero or less reads nothing.
     */
    RadiListCellRenderer(DataInputStream in, int numSettings) throws IOException {
        this();
        
        if(numSettings == 0) return;
        
        for(int i = 0; i < numSettings; i++) {
            // Keys are boxed Integers, so the later lookup with new Integer(index) matches by
            // equals. A repeated index replaces the earlier setting.
            this.addRendererSetting(new Integer(in.readInt()), new RendererSetting(in));
        }
    }
    
    void addRendererSetting(Object owner, RendererSetting setting) {
        if(settings == null) {
            settings = new HashMap();
        }
        settings.put(owner, setting);
    }
    
    RendererSetting getRendererSetting(Object owner) {
        if(settings == null) return null;

        return (RendererSetting) settings.get(owner);
    }
  
    /**
     * The combo box gives no row index, so the first model element equal to value decides which
     * setting is used. For a model [a, b, a] and value a, row 0's setting applies even if row 2 is
     * shown. The scan is linear in the model size and returns null when nothing matches.
     */
    RendererSetting getRendererSetting(JList list, Object value) {
        if(settings == null) return null;
        
        ListModel model = list.getModel();
        
        for(int i = 0; i < model.getSize(); i++) {
            if(model.getElementAt(i).equals(value)) {
                return (RendererSetting) settings.get(new Integer(i));
            }
        }
        
        return null;
    }
    
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        this.setComponentOrientation(list.getComponentOrientation());
        
        RendererSetting setting = null;
        
        // JComboBox asks with index -1 when rendering its displayed item.
        if(index == -1) { // Renderer is used in JComboBox
            setting = getRendererSetting(list, value);
        } else {
            setting = getRendererSetting(new Integer(index));
        }
        
        // Background, foreground and font each fall back to the list's value on their own, so a
        // setting may override only some of them.
        if(isSelected) {
            if(setting != null && setting.getSelectedBackground() != null) {
                this.setBackground(setting.getSelectedBackground());
            } else {
                this.setBackground(list.getSelectionBackground());
            }
            if(setting != null && setting.getSelectedForeground() != null) {
                this.setForeground(setting.getSelectedForeground());
            } else {
                this.setForeground(list.getSelectionForeground());
            }
            if(setting != null && setting.getSelectedFont() != null) {
                this.setFont(setting.getSelectedFont());
            } else {
                this.setFont(list.getFont());
            }
        } else {
            if(setting != null && setting.getNonSelectedBackground() != null) {
                this.setBackground(setting.getNonSelectedBackground());
            } else {
                this.setBackground(list.getBackground());
            }
            if(setting != null && setting.getNonSelectedForeground() != null) {
                this.setForeground(setting.getNonSelectedForeground());
            } else {
                this.setForeground(list.getForeground());
            }
            if(setting != null && setting.getNonSelectedFont() != null) {
                this.setFont(setting.getNonSelectedFont());
            } else {
                this.setFont(list.getFont());
            }
        }
        
        // An Icon value is drawn as the icon with empty text, and the setting's icons are ignored.
        if(value instanceof Icon) {
    	    this.setIcon((Icon)value);
            this.setText("");
    	} else if(setting != null) {
            if(isSelected) {
                this.setIcon(setting.getSelectedIcon());
            } else {
                this.setIcon(setting.getNonSelectedIcon());
            }
            
            this.setText((value == null) ? "" : value.toString());
    	} else {
            this.setIcon(null);
            this.setText((value == null) ? "" : value.toString());
        }
        
        this.setEnabled(list.isEnabled());
        // Focus takes the look-and-feel highlight border. Otherwise the shared empty one-pixel
        // border keeps the cell size the same.
        this.setBorder((cellHasFocus) ? UIManager.getBorder("List.focusCellHighlightBorder") : noFocusBorder);
        
        return this;
    }
  
    // The following methods are overridden as a performance
    // measure to prune code-paths that are often called in the
    // case of renderers but which we know are unnecessary.
    
    public void validate() {}
    public void revalidate() {}
    public void repaint(long tm, int x, int y, int width, int height) {}
    public void repaint(Rectangle r) {}
    
    /**
     * Overridden for performance reasons.
     */

    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        // Strings get interned...
        if(propertyName == "text") {
            // Only changes to the text property reach listeners; all other object-valued property
            // changes are dropped.
            super.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    /**
     * Overridden for performance reasons.
     */

    public void firePropertyChange(String propertyName, byte oldValue,byte newValue) {}
    /**
     * Overridden for performance reasons.
     */

    public void firePropertyChange(String propertyName, char oldValue,char newValue) {}
  
    /**
     * Overridden for performance reasons.
     */

    public void firePropertyChange(String propertyName, short oldValue,short newValue) {}

    /**
     * Overridden for performance reasons.
     */

    public void firePropertyChange(String propertyName, int oldValue,int newValue) {}

    /**
     * Overridden for performance reasons.
     */

    public void firePropertyChange(String propertyName, long oldValue,long newValue) {}

    /**
     * Overridden for performance reasons.
     */

    public void firePropertyChange( String propertyName, float oldValue,float newValue) {}

    /**
     * Overridden for performance reasons.
     */

    public void firePropertyChange(String propertyName, double oldValue,double newValue) {}

    /**
     * Overridden for performance reasons.
     */

    public void firePropertyChange(String propertyName, boolean oldValue,boolean newValue) {}

    /**
     * Holds optional styling for one row, filled only by the stream constructor. A null field
     * means the renderer uses the list's default.
     */
    static class RendererSetting {
        private Font nonSelectedFont;
        private Font selectedFont;
        private Color nonSelectedForeground;
        private Color selectedForeground;
        private Color nonSelectedBackground;
        private Color selectedBackground;
        private Icon nonSelectedIcon;
        private Icon selectedIcon;
        
        RendererSetting(DataInputStream in) throws IOException {
            // The literal string "null" marks an absent font; otherwise the family name is
            // followed by style and size ints. These reads must stay in the order the data was
            // written.
            String str = in.readUTF();
            
            // NonSelectedFont
            if(!str.equals("null")) {
                nonSelectedFont = new Font(str, in.readInt(), in.readInt());
            }
            
            // SelectedFont
            if(RadiLoader.currentFileID > 1.043) {
                str = in.readUTF();
                
                if(!str.equals("null")) {
                    selectedFont = new Font(str, in.readInt(), in.readInt());
                }
            }
            
            // Colors are read with their alpha byte. The "unset" marker depends on the file
            // version: in a 1.102 file, -1 leaves the color null, while in a 1.2 file -1 becomes
            // opaque white and only DEFAULT_RGB means unset.
            int rgb = in.readInt();
           
            // see comment on DEFAULT_RGB
            if(rgb != DEFAULT_RGB && RadiLoader.currentFileID > 1.102) {
                nonSelectedForeground = new Color(rgb, true);
            } else if(rgb != -1 && RadiLoader.currentFileID <= 1.102) {
                nonSelectedForeground = new Color(rgb, true);
            }
            
            rgb = in.readInt();
               
            if(rgb != DEFAULT_RGB && RadiLoader.currentFileID > 1.102) {
                selectedForeground = new Color(rgb, true);
            } else if(rgb != -1 && RadiLoader.currentFileID <= 1.102) {
                selectedForeground = new Color(rgb, true);
            }
            
            // --- Background colors only exist in file versions >= 1.044
            if(RadiLoader.currentFileID > 1.043) {
                rgb = in.readInt();
            
                if(rgb != DEFAULT_RGB && RadiLoader.currentFileID > 1.102) {
                    nonSelectedBackground = new Color(rgb, true);
                } else if(rgb != -1 && RadiLoader.currentFileID <= 1.102) {
                    nonSelectedBackground = new Color(rgb, true);
                }
                
                rgb = in.readInt();
                
                if(rgb != DEFAULT_RGB && RadiLoader.currentFileID > 1.102) {
                    selectedBackground = new Color(rgb, true);
                } else if(rgb != -1 && RadiLoader.currentFileID <= 1.102) {
                    selectedBackground = new Color(rgb, true);
                }
            }

            // Icons are stored as strings and turned into Icon objects by
            // RadiLoader.getIconFromString.
            str = in.readUTF();
            
            // NonSelectedIcon
            if(!str.equals("null")) {
                nonSelectedIcon = RadiLoader.getIconFromString(str);
            }
           
            str = in.readUTF();
                
            // SelectedIcon
            if(!str.equals("null")) {
                selectedIcon = RadiLoader.getIconFromString(str);
            // For file versions before 1.044, a missing selected icon
            // falls back to the non-selected icon.
            } else if(RadiLoader.currentFileID < 1.044 && nonSelectedIcon != null) {
                selectedIcon = nonSelectedIcon;
            }
        }
        
        Font getNonSelectedFont() {
            return nonSelectedFont;
        }
        
        Font getSelectedFont() {
            return selectedFont;
        }
        
        Color getNonSelectedBackground() {
            return nonSelectedBackground;
        }
        
        Color getSelectedBackground() {
            return selectedBackground;
        }
        
        Color getNonSelectedForeground() {
            return nonSelectedForeground;
        }
        
        Color getSelectedForeground() {
            return selectedForeground;
        }
        
        Icon getNonSelectedIcon() {
            return nonSelectedIcon;
        }
        
        Icon getSelectedIcon() {
            return selectedIcon;
        }
    } // class RendererSetting
} // end class RadiListCellRenderer
