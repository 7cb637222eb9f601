package de.syvivel.radiloader;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.plaf.ColorUIResource;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * A tree node renderer supporting per-node fonts, colors and icons.
 *
 * @see RendererSetting
 * @see DefaultTreeCellRenderer
 */
class RadiTreeCellRenderer 
extends DefaultTreeCellRenderer {
    
    /** Stored color value meaning that no color was set. */
    static final int DEFAULT_RGB = 0x04010203;

    /**
     * Shadows the superclass field and is set on every render call.
     */
    private JTree tree;
    private Map settings;
    private Object lastValue;

    /**
     * Opaque so that the background chosen for each node fills the cell.
     */
    RadiTreeCellRenderer() {
        
        super();
        setOpaque(true);
    }

    /**
     * Adds a RendererSetting to this renderer.
     * 
     * @param value an Object that is a <b>unique</b> description of the tree node. 
     *        It should be the object held by the nodes
     *        (like a URL or the name of a file or folder) but not the 
     *        description shown on screen (like the name of the node contained 
     *        in the screen string).
     * @param rendererSetting a RendererSetting to add.
     */
    void addRendererSetting(Object value, RendererSetting rendererSetting) {
        
        // Created on first use. Lookups before any setting is added return null.
        if(settings == null) {
            settings = new HashMap();
        }
        
        // Keys are matched with equals against the value passed to getTreeCellRendererComponent. A
        // later setting for an equal key replaces the earlier one.
        settings.put(value, rendererSetting);
    }
    
    /**
     * Returns the RendererSetting stored for the given key value.
     * 
     * @param value an Object that is a <b>unique</b> description of the tree node. 
     *        It should be the object held by the nodes
     *        (like a URL or the name of a file or folder) but not the 
     *        description shown on screen (like the name of the node contained 
     *        in the screen string).
     * @return the RendererSetting stored for the value, or null if there is none.
     */
    RendererSetting getRendererSetting(Object value) {
    
        if(settings == null) {
            return null;
        }

        return (RendererSetting) settings.get(value);
    }
    
    /**
     * Without a setting, the look-and-feel default leaf icon is used. The open and closed icons
     * below follow the same rule.
     */
    Icon getLeafIcon(Object value) {
        
        RendererSetting setting = getRendererSetting(value);
        
        if(setting != null) {
            return setting.getLeafIcon(this);
        }
        
        return super.getDefaultLeafIcon();
    }
    
    Icon getOpenIcon(Object value) {
        
        RendererSetting setting = getRendererSetting(value);
        
        if(setting != null) {
            return setting.getOpenIcon(this);
        }
        
        return super.getDefaultOpenIcon();
    }
    
    Icon getClosedIcon(Object value) {
        
        RendererSetting setting = getRendererSetting(value);
        
        if(setting != null) {
            return setting.getClosedIcon(this);
        }
        
        return super.getDefaultClosedIcon();
    }
    
    /**
     * Returns the non-selected font for the renderer component.
     *
     * @return the <code>Font</code> to use for the renderer component
     */
    public Font getNonSelectedFont(Object value) {

        // Returns null when there is no setting, and getTreeCellRendererComponent then falls back
        // to the tree font. The color getters below likewise return null to mean "use the
        // default".
        Font result = null;
        RendererSetting setting = getRendererSetting(value);
        
        if(setting != null) {
            result = setting.getNonSelectedFont();
        }
        
        return result;
    }
    
    /**
     * Returns the selected font for the renderer component.
     *
     * @return the <code>Font</code> to use for the renderer component
     */
    public Font getSelectedFont(Object value) {
        
        Font result = null;
        RendererSetting setting = getRendererSetting(value);
        
        if(setting != null) {
            result = setting.getSelectedFont();
        }
        
        return result;
    }
    
    /**
     * Returns the color the renderer uses to draw the text when not selected.
     * 
     * @return the non-selected color to use for the renderer component
     */
    public Color getNonSelectedForeground(Object value) {

        Color result = null;
        RendererSetting setting = getRendererSetting(value);
        
        if(setting != null) {
            result = setting.getNonSelectedForeground();
        }
        
        return result;
    }

    /**
     * Returns the color the renderer uses to draw the text when selected.
     * 
     * @return the selected color to use for the renderer component
     */
    public Color getSelectedForeground(Object value) {
        
        Color result = null;
        RendererSetting setting = getRendererSetting(value);
        
        if(setting != null) {
            result = setting.getSelectedForeground();
        }
        
        return result;
    }

    /**
     * Returns the color the renderer uses to draw the renderer component
     * background when not selected.
     * 
     * @return the non-selected background color to use for the renderer component
     */
    public Color getNonSelectedBackground(Object value) {
        
        Color result = null;
        RendererSetting setting = getRendererSetting(value);
        
        if(setting != null) {
            result = setting.getNonSelectedBackground();
        }
        
        return result;
    }

    /**
     * Returns the color the renderer uses to draw the renderer component
     * background when selected.
     * 
     * @return the selected background color to use for the renderer component
     */
    public Color getSelectedBackground(Object value) {
        
        Color result = null;
        RendererSetting setting = getRendererSetting(value);
        
        if(setting != null) {
            result = setting.getSelectedBackground();
        }
        
        return result;
    }
        
    /**
     * Configures the renderer based on the passed in components.
     * The value is set from messaging the tree with
     * <code>convertValueToText</code>, which ultimately invokes
     * <code>toString</code> on <code>value</code>.
     * The foreground color is set based on the selection and the icon
     * is set based on on leaf and expanded.
     */
    public Component getTreeCellRendererComponent(
            JTree tree, 
            Object value, 
            boolean sel, 
            boolean expanded, 
            boolean leaf, 
            int row, 
            boolean hasFocus
            ) {
        
        // Text comes from the tree, so any override of convertValueToText in the tree still
        // applies.
        String stringValue = tree.convertValueToText(value, sel, 
                expanded, leaf, row, hasFocus);

        // hasFocus and selected are superclass fields that are read when it paints focus and
        // selection.
        this.hasFocus = hasFocus;
        this.tree = tree;
        this.setEnabled(tree.isEnabled());
        setText(stringValue);
            
        if (sel) {
            Color selectedForeground = getSelectedForeground(value);
            
            if(selectedForeground != null) {
                setForeground(selectedForeground);
            }
            else {
                setForeground(getTextSelectionColor());
            }
            
            Color selectedBackground = getSelectedBackground(value);
            
            if(selectedBackground != null) {
                setBackground(selectedBackground);
            }
            else {
                // DefaultTreeCellRenderer.setBackground turns a ColorUIResource into null, which
                // would let the tree background show through. Copying it into a plain Color keeps
                // the selection background painted.
                Color bsc = getBackgroundSelectionColor();
                
                if(bsc instanceof ColorUIResource) {
                    bsc = new Color(bsc.getRGB());
                }
                
                setBackground(bsc);
            }
            
            Font f = getSelectedFont(value);
            
            if(f == null) {
                f = tree.getFont();
            }
            
            setFont(f);
        }
        else {
            Color nonSelectedForeground = getNonSelectedForeground(value);
            
            if(nonSelectedForeground != null) {
                setForeground(nonSelectedForeground);
            }
            else {
                setForeground(getTextNonSelectionColor());
            }
            
            Color nonSelectedBackground = getNonSelectedBackground(value);
            
            if(nonSelectedBackground != null) {
                setBackground(nonSelectedBackground);                
            }
            else {
                Color bnsc = getBackgroundNonSelectionColor();

                // Same conversion as above, applied to the non-selection background.
                if(bnsc instanceof ColorUIResource) {
                    bnsc = new Color(bnsc.getRGB());
                }

                setBackground(bnsc);
            }
            
            Font f = getNonSelectedFont(value);
            
            if(f == null) {
                f = tree.getFont();
            }
            
            setFont(f);
        }

        // A disabled tree gets only the disabled icon set. In both branches leaf is tested before
        // expanded, so an expanded leaf still shows the leaf icon.
        if(!tree.isEnabled()) {
            if(leaf) {
                setDisabledIcon(getLeafIcon(value));
            }
            else if(expanded) {
                setDisabledIcon(getOpenIcon(value));
            }
            else {
                setDisabledIcon(getClosedIcon(value));
            }
        }
        else {
            if(leaf) {
                setIcon(getLeafIcon(value));
            }
            else if(expanded) {
                setIcon(getOpenIcon(value));
            }
            else {
                setIcon(getClosedIcon(value));
            }
        }

        setComponentOrientation(tree.getComponentOrientation());

        this.selected = sel;

        return this;
    }        

    /**
     * Basic JavaBean, see {@link RadiTreeCellRenderer}.
     */
    public static class RendererSetting {
        
        private Font nonSelectedFont;
        private Font selectedFont;

        private Color nonSelectedForeground;
        private Color nonSelectedBackground;
        private Color selectedForeground;
        private Color selectedBackground;
        
        /**
         * Each of these holds null for no icon, the empty-string marker for the default icon, or a
         * loaded Icon.
         */
        private Object maybeLeafIcon;
        private Object maybeOpenIcon;
        private Object maybeClosedIcon;
        
        /**
         * Stream layout: non-selected font name (style and size follow only if it is not "null"),
         * then non-selected foreground. For file IDs above 1.043, it continues with non-selected
         * background, selected font, selected foreground and selected background. Leaf, open and
         * closed icon strings come last.
         */
        public RendererSetting(DataInputStream input) 
        throws IOException {
        
            // Read nonSelectedFont
            String fontString = input.readUTF();

            if(! fontString.equals("null")) {
                nonSelectedFont = new Font(fontString, input.readInt(), input.readInt());
            }
            
            // Read nonSelectedForeground
            int argb = input.readInt();
            
            // Files above 1.102 mark "no color" with DEFAULT_RGB, older ones with 0xFFFFFFFF. A
            // marked color stays null, so the renderer falls back to its defaults.
            if(argb != DEFAULT_RGB && RadiLoader.currentFileID > 1.102) {
                nonSelectedForeground = new Color(argb, true);
            }
            else if(argb != 0xFFFFFFFF && RadiLoader.currentFileID <= 1.102) {
                nonSelectedForeground = new Color(argb, true);
            }
            
            if(RadiLoader.currentFileID > 1.043) {
                // Read nonSelectedBackground
                argb = input.readInt();
                
                if(argb != DEFAULT_RGB && RadiLoader.currentFileID > 1.102) {
                    nonSelectedBackground = new Color(argb, true);
                }
                else if(argb != 0xFFFFFFFF && RadiLoader.currentFileID <= 1.102) {
                    nonSelectedBackground = new Color(argb, true);
                }
                
                fontString = input.readUTF();

                if(! fontString.equals("null")) {
                    selectedFont = new Font(fontString, input.readInt(), input.readInt());
                }
                
                // Read selectedForeground
                argb = input.readInt();
                
                if(argb != DEFAULT_RGB && RadiLoader.currentFileID > 1.102) {
                    selectedForeground = new Color(argb, true);
                }
                else if(argb != 0xFFFFFFFF && RadiLoader.currentFileID <= 1.102) {
                    selectedForeground = new Color(argb, true);
                }
                
                // Read selectedBackground
                argb = input.readInt();
                
                if(argb != DEFAULT_RGB && RadiLoader.currentFileID > 1.102) {
                    selectedBackground = new Color(argb, true);
                }
                else if(argb != 0xFFFFFFFF && RadiLoader.currentFileID <= 1.102) {
                    selectedBackground = new Color(argb, true);
                }
            }
            else {
                // previous file versions didn't save the selectedFont and colors
                if(nonSelectedFont != null) {
                    // Files up to 1.043 store no selected values. The selected font therefore
                    // copies the non-selected one, and the selected colors and non-selected
                    // background stay null.
                    selectedFont = nonSelectedFont;
                }
            }
            
            String iconString = input.readUTF();

            // An empty string and "null" mean different things: "" keeps the default icon, while
            // "null" shows no icon at all.
            if(iconString.equals("")) {
                // marks the default icon.
                maybeLeafIcon = iconString;
            }
            else if(! iconString.equals("null")) {
                maybeLeafIcon = RadiLoader.getIconFromString(iconString);
            }
            
            iconString = input.readUTF();

            if(iconString.equals("")) {
                // marks the default icon.
                maybeOpenIcon = iconString;
            }
            else if(! iconString.equals("null")) {
                maybeOpenIcon = RadiLoader.getIconFromString(iconString);
            }

            iconString = input.readUTF();

            if(iconString.equals("")) {
                // marks the default icon.
                maybeClosedIcon = iconString;
            }
            else if(! iconString.equals("null")) {
                maybeClosedIcon = RadiLoader.getIconFromString(iconString);
            }
        }
        
        /**
         * A null field returns no icon, a stored Icon is returned as is, and the empty-string
         * marker maps to the renderer's default leaf icon. getOpenIcon and getClosedIcon follow
         * the same three cases.
         */
        public Icon getLeafIcon(RadiTreeCellRenderer renderer) {
            
            if(maybeLeafIcon == null) {
                renderer.setLeafIcon(null);            
                return null;
            }
            
            if(maybeLeafIcon instanceof Icon) {
                renderer.setLeafIcon((Icon) maybeLeafIcon);            
                return (Icon) maybeLeafIcon;
            }
 
            renderer.setLeafIcon(renderer.getDefaultLeafIcon());
            return renderer.getDefaultLeafIcon();
        }
        
        public Icon getOpenIcon(RadiTreeCellRenderer renderer) {
            
            if(maybeOpenIcon == null) {
                renderer.setOpenIcon(null);            
                return null;
            }
            
            if(maybeOpenIcon instanceof Icon) {
                renderer.setOpenIcon((Icon) maybeOpenIcon);            
                return (Icon) maybeOpenIcon;
            }
            
            renderer.setOpenIcon(renderer.getDefaultOpenIcon());
            return renderer.getDefaultOpenIcon();
        }
        
        public Icon getClosedIcon(RadiTreeCellRenderer renderer) {
            
            if(maybeClosedIcon == null) {
                renderer.setClosedIcon(null);            
                return null;
            }
            
            if(maybeClosedIcon instanceof Icon) {
                renderer.setClosedIcon((Icon) maybeClosedIcon);            
                return (Icon) maybeClosedIcon;
            }
            
            renderer.setClosedIcon(renderer.getDefaultClosedIcon());
            return renderer.getDefaultClosedIcon();
        }
        
        /**
         * @return the nonSelectedFont
         */
        public Font getNonSelectedFont() {
            return nonSelectedFont;
        }

        /**
         * @return the selectedFont
         */
        public Font getSelectedFont() {
            return selectedFont;
        }

        /**
         * @return the nonSelectedForeground
         */
        public Color getNonSelectedForeground() {
            return nonSelectedForeground;
        }

        /**
         * @return the selectedForeground
         */
        public Color getSelectedForeground() {
            return selectedForeground;
        }

        /**
         * @return the nonSelectedBackground
         */
        public Color getNonSelectedBackground() {
            return nonSelectedBackground;
        }

        /**
         * @return the selectedBackground
         */
        public Color getSelectedBackground() {
            return selectedBackground;
        }
    }
}
