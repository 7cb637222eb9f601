/*
 * Builds Swing table cell and header renderers from a DataInputStream and sets up each cell they
 * paint. RadiTableRenderer.loadRenderer reads a type tag and passes the same stream to the
 * matching constructor. That constructor reads its own settings in a fixed order, so the stream
 * must be positioned at a tag. ObjectRenderer keeps alignment, text position, font, icon and
 * colors, and HeaderRenderer reads the same layout but paints from the table header.
 * BooleanRenderer shows one of two icons and no text. Color reading depends on the shared static
 * RadiLoader.currentFileID, so it must hold the loaded file's value before any renderer is read.
 */
package de.syvivel.radiloader;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.io.DataInputStream;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * Handles custom renderers for tables and table headers.
 * 
 */
class RadiTableCellRenderers {
    /**
     * Color value read from the stream that, for files whose RadiLoader.currentFileID is above
     * 1.102, leaves a renderer's font or background color unset.
     */
    static final int DEFAULT_RGB = 0x04010203;

    /**
     * Type tags written ahead of each renderer; loadRenderer dispatches on them and each getType
     * returns one, so every tag maps to exactly one class.
     */
    static final String OBJECT_RENDERER = "Object";
    /**
     * RadiTableModel also reuses this tag as the value type of Boolean cells.
     */
    static final String BOOLEAN_RENDERER = "Boolean";
    static final String HEADER_RENDERER = "Header";

    //-------------------------------------------------------------------
    // Renderer abstract superclass
    //-------------------------------------------------------------------

    abstract static class RadiTableRenderer
    extends DefaultTableCellRenderer {

        public abstract String getType();

        /**
         * Reads a UTF type tag and builds the renderer whose constructor consumes the rest of that
         * renderer's data; an unknown tag returns null after reading only the tag.
         */
        public static RadiTableRenderer loadRenderer(
                DataInputStream input)
        throws IOException {

            String type = input.readUTF();
            
            if(type.equals(OBJECT_RENDERER)) {
                return new ObjectRenderer(input);
            }
            else if(type.equals(BOOLEAN_RENDERER)) {
                return new BooleanRenderer(input);
            }
            else if(type.equals(HEADER_RENDERER)) {
                return new HeaderRenderer(input);
            }
            else {
                return null;
            }
        }

        /**
         * Compares the type tag rather than the class, so RadiTableModel.loadRenderers can choose
         * between header and cell renderer from the tag alone.
         */
        public boolean isHeaderRenderer() {

            return getType().equals(HEADER_RENDERER);
        }
    }

    //-------------------------------------------------------------------
    // BooleanRenderer class
    //-------------------------------------------------------------------

    static class BooleanRenderer
    extends RadiTableRenderer {

        private Icon falseIcon;
        private Icon trueIcon;

        public BooleanRenderer(DataInputStream input)
        throws IOException {

            // Reads the true icon and then the false icon, each as a UTF string; the literal
            // "null" leaves the icon unset and any other string goes through
            // RadiLoader.getIconFromString.
            String iconStringTrue = input.readUTF();

            if(! iconStringTrue.equals("null")) {
                trueIcon = RadiLoader.getIconFromString(iconStringTrue);
            }

            String iconStringFalse = input.readUTF();

            if(! iconStringFalse.equals("null")) {
                falseIcon = RadiLoader.getIconFromString(iconStringFalse);
            }

            super.setHorizontalAlignment(CENTER);
        }

        /* (non-Javadoc)
         * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
         */
        public Component getTableCellRendererComponent(
                JTable table, 
                Object value, 
                boolean isSelected, 
                boolean hasFocus, 
                int row, 
                int column
                ) {

            if (isSelected) {
                setForeground(table.getSelectionForeground());
                super.setBackground(table.getSelectionBackground());
            }
            else {
                setForeground(table.getForeground());
                setBackground(table.getBackground());
            }

            // A null value is drawn like false, a Boolean picks trueIcon or falseIcon, and any
            // other value type gets no icon; text is cleared in every branch so only the icon
            // shows.
            if(value == null) {
                setIcon(falseIcon);
            }
            else if(value instanceof Boolean) {

                if(((Boolean) value).booleanValue()) {
                    setIcon(trueIcon);
                }
                else {
                    setIcon(falseIcon);
                }
            }
            else {
                setIcon(null);
                setText("");
                return this;
            }

            setText("");
            return this;
        }

        /* (non-Javadoc)
         * @see de.syvivel.radiloader.RadiTableCellRenderers.RadiTableRenderer#getType()
         */
        public String getType() {

            return BOOLEAN_RENDERER;
        }
    }

    //-------------------------------------------------------------------
    // ObjectRenderer class
    //-------------------------------------------------------------------

    /**
     * Implements a renderer with icon, text, font, colors, alignment
     * setting and text position setting.
     */
    static class ObjectRenderer
    extends RadiTableRenderer {

        // The values.

        protected Icon icon;

        protected int horizontalAlignment;
        protected int verticalAlignment;

        protected int horizontalTP;
        protected int verticalTP;

        protected Font font;
        /**
         * Starts as black, so when the stream gives no foreground the cell is still drawn in black
         * whenever the non-selected check in getTableCellRendererComponent passes.
         */
        protected Color fontColor = Color.BLACK;
        protected Color backColor;

        /**
         * Stream layout: four ints for horizontal and vertical alignment and text position, a font
         * name followed by style and size unless the name is "null", an icon string, then the
         * foreground and background ARGB ints.
         */
        public ObjectRenderer(DataInputStream input)
        throws IOException {

            // Read alignment and text position.
            horizontalAlignment = input.readInt();
            verticalAlignment = input.readInt();
            horizontalTP = input.readInt();
            verticalTP = input.readInt();

            // Read font.
            String fontString = input.readUTF();

            if(! fontString.equals("null")) {
                // Java evaluates arguments left to right, so the first int read is the style and
                // the second the size.
                font = new Font(fontString, input.readInt(), input.readInt());
            }

            // Read icon.
            String iconString = input.readUTF();

            if(! iconString.equals("null")) {
                icon = RadiLoader.getIconFromString(iconString);
            }

            // Convert RGB
            int argb = input.readInt();
            
            // For RadiLoader.currentFileID above 1.102 a value equal to DEFAULT_RGB leaves
            // fontColor black; for 1.102 and below 0xFFFFFFFF does. Example: with ID 1.2 and
            // 0xFFFFFFFF the first branch matches and fontColor becomes opaque white.
            if(argb != DEFAULT_RGB && RadiLoader.currentFileID > 1.102) {
                fontColor = new Color(argb, true);
            }
            else if(argb != 0xFFFFFFFF && RadiLoader.currentFileID <= 1.102) {
                fontColor = new Color(argb, true);
            }
            
            argb = input.readInt();

            // Same rule for the background, except that a matching value leaves backColor null so
            // the table's background is kept.
            if(argb != DEFAULT_RGB && RadiLoader.currentFileID > 1.102) {
                backColor = new Color(argb, true);
            }
            else if(argb != 0xFFFFFFFF && RadiLoader.currentFileID <= 1.102) {
                backColor = new Color(argb, true);
            }

            // Apply settings
            setHorizontalAlignment(horizontalAlignment);
            setVerticalAlignment(verticalAlignment);

            setHorizontalTextPosition(horizontalTP);
            setVerticalTextPosition(verticalTP);

            setIcon(icon);
            // Opaque so that the background color is painted behind the text.
            setOpaque(true);
        }

        /* (non-Javadoc)
         * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
         */
        public Component getTableCellRendererComponent(
                JTable table, 
                Object value, 
                boolean isSelected, 
                boolean hasFocus, 
                int row, 
                int column
                ) {

            if (isSelected) {
                setForeground(table.getSelectionForeground());
                super.setBackground(table.getSelectionBackground());
            }
            else {
                setForeground(table.getForeground());
                setBackground(table.getBackground());
            }

            // Stored colors apply only while the cell still has the table's plain colors, that is
            // when it is not selected; a selected cell keeps the selection colors unless those
            // equal the table's own.
            if(fontColor != null && getForeground().equals(table.getForeground())) {
                setForeground(fontColor);
            }

            if(backColor != null && getBackground().equals(table.getBackground())) {
                setBackground(backColor);
            }

            // The focus check follows the stored colors so that a focused editable cell shows the
            // look-and-feel focus colors over them.
            if(hasFocus) {
                setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));

                if(table.isCellEditable(row, column)) {
                    setForeground(UIManager.getColor("Table.focusCellForeground"));
                    setBackground(UIManager.getColor("Table.focusCellBackground"));
                }
            } 
            else {
                setBorder(noFocusBorder);
            }
    
            // A null font means none was stored, so the table's font is used.
            if(font == null) {
                setFont(table.getFont());
            }
            else {
                setFont(font);
            }

            if(value == null) {
                setText("");
            }
            else {
                setText(value.toString());
            }

            return this;
        }

        /* (non-Javadoc)
         * @see de.syvivel.radiloader.RadiTableCellRenderers.RadiTableRenderer#getType()
         */
        public String getType() {

            return OBJECT_RENDERER;
        }
    }
    
    //-------------------------------------------------------------------
    // HeaderRenderer class
    //-------------------------------------------------------------------

    /**
     * A renderer to use for rendering column headers.
     */
    static class HeaderRenderer
    extends ObjectRenderer {

        public HeaderRenderer(DataInputStream input)
        throws IOException {

            // Reads exactly the ObjectRenderer stream layout; only the painting and the type tag
            // differ.
            super(input);
        }

        /* (non-Javadoc)
         * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
         */
        public Component getTableCellRendererComponent(
                JTable table, 
                Object value, 
                boolean isSelected, 
                boolean hasFocus, 
                int row, 
                int column
                ) {

            JTableHeader tableHeader = null;

            // Starts from the header's colors, then any stored colors replace them regardless of
            // selection or focus.
            if(table != null) {
                tableHeader = table.getTableHeader();

                if(tableHeader != null) {
                    setForeground(tableHeader.getForeground());
                    setBackground(tableHeader.getBackground());
                }
            }

            if(fontColor != null) {
                setForeground(fontColor);
            }

            if(backColor != null) {
                setBackground(backColor);
            }

            // The font falls back to the header's and then to the table's; with neither, the
            // component keeps the font it already had.
            if(font == null)  {
                if(tableHeader != null) {
                    setFont(tableHeader.getFont());
                }
                else if(table != null) {
                    setFont(table.getFont());
                }
            }
            else {
                setFont(font);
            }

            setText((value == null) ? "" : value.toString());
            // Takes the look-and-feel header border instead of the focus and no-focus borders used
            // for body cells.
            setBorder(UIManager.getBorder("TableHeader.cellBorder"));

            return this;
        }

        /* (non-Javadoc)
         * @see de.syvivel.radiloader.RadiTableCellRenderers.RadiTableRenderer#getType()
         */
        public String getType() {

            return HEADER_RENDERER;
        }
    }

}
