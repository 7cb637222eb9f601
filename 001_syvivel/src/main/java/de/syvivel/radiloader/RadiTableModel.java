/*
 * Builds a DefaultTableModel from a DataInputStream, adding per-column type, editable and
 * resizable flags, per-cell renderers and two table-wide flags. loadModel reads the whole layout
 * in one pass, and the private constructor only stores the results. loadRenderers is a separate
 * read that installs column renderers on an existing JTable, so it must be called at the matching
 * stream position. Several fields are read only when RadiLoader.currentFileID is at least 1.046.
 */
package de.syvivel.radiloader;

import java.awt.Point;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * Extends {@link javax.swing.table.DefaultTableModel} to allow for column
 * types, editable and resizable columns and custom renderers. 
 */
class RadiTableModel
extends DefaultTableModel {
    /**
     * Cell value type tag that marks an empty cell; loadModel then stores null and reads no value
     * for it.
     */
    static final Object UNDEFINED = "!j\"y,+";
    
    /**
     * Per-cell renderers keyed by java.awt.Point(row, column); Point compares by coordinates, so a
     * fresh Point built for a lookup finds the stored entry.
     */
    private Map renderers;
    private Class[] columnTypes;
    /**
     * Kept apart from DefaultTableModel's column identifiers; getColumnName and setColumnName use
     * only this array.
     */
    private String[] columnNames;
    
    private boolean[] columnEditable;
    private boolean[] columnResizable;
    
    private boolean isJTable = true;
    private boolean showTableHeader = true;
    
    private RadiTableModel(
            Object[][] data, 
            String[] columnNamesIn, 
            Class[] columnTypes, 
            boolean[] columnEditable, 
            boolean[] columnResizable,
            boolean isJTable,
            boolean showTableHeader,
            HashMap renderers) {
        
        super(data, columnNamesIn);
        
        this.columnTypes = columnTypes;
        this.columnNames = columnNamesIn;

        this.columnEditable = columnEditable;
        this.columnResizable = columnResizable;
        this.isJTable = isJTable;
        this.showTableHeader = showTableHeader;
        this.renderers = renderers;
    }
    
    /**
     * The row count comes from the caller, while the column count is the first int read here.
     * Example: with rows 2 and 3 columns, three column headers are read, then six cells row by
     * row, each as tag, value, renderer flag and, when the flag is set, a renderer.
     */
    static RadiTableModel loadModel(DataInputStream input, int rows)
    throws IOException {

        int columns = input.readInt();
        Object[][] data = new Object[rows][columns];
        String[] columnNames = new String[columns];
        Class[] columnTypes = new Class[columns];
        boolean[] columnEditable = new boolean[columns];
        boolean[] columnResizable = new boolean[columns];

        boolean isJTable = true;
        boolean showTableHeader = true;

        // Read columnNames.
        for(int n = 0; n < columns; n++) {
            columnNames[n] = input.readUTF();
            columnTypes[n] = representationToType(input.readUTF());
            columnEditable[n] = input.readBoolean();

            // Files with RadiLoader.currentFileID below 1.046 carry no resizable flag, so those
            // columns default to resizable.
            if(RadiLoader.currentFileID >= 1.046) {
                columnResizable[n] = input.readBoolean();
            }
            else {
                columnResizable[n] = true;
            }
        }
            
        HashMap renderers = new HashMap();

        // Read cell values and renderers.
        for(int row = 0; row < rows; row++) {
            for(int col = 0; col < columns; col++) {
                String valueType = input.readUTF();

                if(valueType.equals(UNDEFINED)) {
                    data[row][col] = null;
                }
                else if(valueType.equals(RadiTableCellRenderers.BOOLEAN_RENDERER)) {
                    // new Boolean(String) gives true only for "true" ignoring case; any other text
                    // gives false.
                    data[row][col] = new Boolean(input.readUTF());
                }
                else if(valueType.equals("Icon")) {
                    String iconString = input.readUTF();
                    
                    if(! iconString.equals("null")) {
                        data[row][col] = RadiLoader.getIconFromString(iconString);
                    }
                    else {
                        data[row][col] = null;
                    }
                }
                else {
                    // Any tag other than the empty marker, Boolean and Icon is read as a plain
                    // string, whatever the column type.
                    data[row][col] = input.readUTF();
                }
                
                boolean hasRenderer = input.readBoolean();
                
                if(hasRenderer) {
                    RadiTableCellRenderers.RadiTableRenderer renderer = 
                        RadiTableCellRenderers.RadiTableRenderer.loadRenderer(input);
                    
                    // Point x holds the row and y the column; getCellRenderer builds its key in
                    // the same order.
                    renderers.put(new Point(row, col), renderer);
                }
            }
        }

        // These two flags follow all cells; showTableHeader stays true for files below 1.046.
        isJTable = input.readBoolean();
        
        if(RadiLoader.currentFileID >= 1.046) {
            showTableHeader = input.readBoolean();
        }

        return new RadiTableModel(
                data, 
                columnNames, 
                columnTypes, 
                columnEditable,
                columnResizable,
                isJTable,
                showTableHeader,
                renderers
                );
    }

    /**
     * Reads a count followed by that many pairs of column index and renderer, installing each on
     * the table's column model; every index must exist in that model.
     */
    void loadRenderers(DataInputStream input, JTable table)
    throws IOException {

        int count = input.readInt();

        for(int n = 0; n < count; n++) {
            int col = input.readInt();

            RadiTableCellRenderers.RadiTableRenderer renderer =
                RadiTableCellRenderers.RadiTableRenderer.loadRenderer(input);

            // Header renderers become the column's header renderer, and every other type becomes
            // the renderer for the whole column, unlike the per-cell renderers stored by
            // loadModel.
            if(renderer.isHeaderRenderer()) {
                table.getColumnModel().getColumn(col).setHeaderRenderer(renderer);
            }
            else {
                table.getColumnModel().getColumn(col).setCellRenderer(renderer);
            }
        }
    }
    
    /**
     * Converts the given columnType String to a Class.
     * <p>
     * "Boolean", "Icon" and "Object" map to {@link java.lang.Boolean},
     * {@link javax.swing.Icon} and {@link java.lang.Object}. Any other
     * String is taken as a full class name; if no such class can be
     * found, {@link java.lang.Object} is returned.
     * 
     * @param columnType a String 
     * @return A Class.
     */
    private static Class representationToType(String columnType) {
        
        // The built-in names are resolved once and cached in the static fields at the end of the
        // class; a lookup failure would be rethrown as NoClassDefFoundError.
        if(columnType.equals("Boolean")) {
            if(booleanClass == null) {
                try {
                    booleanClass = Class.forName("java.lang.Boolean");
                }
                catch(ClassNotFoundException ex) {
                    throw new NoClassDefFoundError(ex.getMessage());
                }
            }

            return booleanClass;
        }
        else if(columnType.equals("Icon")) {
            if(iconClass == null) {
                try {
                    iconClass = Class.forName("javax.swing.Icon");
                }
                catch(ClassNotFoundException ex) {
                    throw new NoClassDefFoundError(ex.getMessage());
                }
            }

            return iconClass;
        }
        else if(columnType.equals("Object")) {
            if(objectClass == null) {
                try {
                    objectClass = Class.forName("java.lang.Object");
                }
                catch(ClassNotFoundException ex) {
                    throw new NoClassDefFoundError(ex.getMessage());
                }
            }

            return objectClass;
        }
        else {
            // An unknown class name is not an error: the exception is dropped and control falls
            // through to the Object fallback. Example: "java.lang.Integer" returns Integer.class,
            // while a misspelled name returns Object.class.
            try {
                return Class.forName(columnType);
            }
            catch(ClassNotFoundException ex) {}
        }
        
        if(objectClass == null) {
            try {
                objectClass = Class.forName("java.lang.Object");
            }
            catch(ClassNotFoundException ex2) {
                throw new NoClassDefFoundError(ex2.getMessage());
            }
        }
        
        return objectClass;
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnClass(int)
     */
    public Class getColumnClass(int columnIndex) {
        
        // Columns beyond the stored types fall back to DefaultTableModel, which reports Object.
        if(columnIndex < columnTypes.length) {
            return columnTypes[columnIndex];
        }
        
        return super.getColumnClass(columnIndex);
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnName(int)
     */
    public String getColumnName(int columnIndex) {

        // No range check, so an index outside columnNames throws ArrayIndexOutOfBoundsException.
        return columnNames[columnIndex];
    }
    
    TableCellRenderer getCellRenderer(int row, int column) {
        
        if(renderers == null) {
            return null;
        }
        
        // Returns null when the cell has no renderer of its own; the key must use the same
        // Point(row, column) order as loadModel.
        return (TableCellRenderer) renderers.get(new Point(row, column));
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#isCellEditable(int, int)
     */
    public boolean isCellEditable(int row, int column) {

        if(column < columnEditable.length) {
            return columnEditable[column];
        }
        
        return super.isCellEditable(row, column);
    }
    
    public boolean isColumnResizable(int columnIndex) {
        
        // Columns beyond the stored flags count as resizable.
        if(columnIndex >= columnResizable.length) {
            return true;
        }
        
        return columnResizable[columnIndex];
    }
        
    boolean isJTable() {
        
        return isJTable;
    }

    boolean isShowTableHeader() {
        
        return showTableHeader;
    }

    public void setColumnName(Object oValue, int mCol) {

        this.columnNames[mCol] = oValue.toString();
    }
    
    static Class booleanClass;
    static Class iconClass;
    static Class objectClass;
}
