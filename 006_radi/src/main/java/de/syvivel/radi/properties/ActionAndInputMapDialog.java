/*
 * Shows a modal, read-only table of a component's key bindings, built from one InputMap and one
 * ActionMap. The constructor merges both maps into a single map, sorted by action key, in which
 * each action key holds its keystroke and its action; then setupUI builds the window from that map
 * and shows it. MapsTableModel reads the rows from that map by position, and two renderers shade
 * the cells. Because the dialog is modal, setVisible at the end of setupUI blocks until it is
 * closed. The static location carries the last window position over to the next dialog.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.GUI;
import de.syvivel.radi.InfoPanel;
import de.syvivel.radi.componentFactory.SelfResizingTable;
import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public class ActionAndInputMapDialog extends JDialog {
    /**
     * Grey used by both renderers: for odd rows in the text columns and for every cell of the "#"
     * column.
     */
    private static final Color BACK_COLOR = new Color(0xEC, 0xEC, 0xEC);
    
    /**
     * Shared by all instances and updated on every move, so the next dialog opens where the last
     * one was left; it stays null until a dialog has been moved.
     */
    static Point location;
    
    /**
     * Keyed by each action key's toString(), with KeyStrokeAndAction values; the key order decides
     * the row order.
     */
    private Map map;
    
    private ActionAndInputMapDialog(Frame owner, InputMap inputMap, ActionMap actionMap) {
        super(owner, "InputMap and ActionMap", true);
        
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addComponentListener(
                new ComponentAdapter() {
                    public void componentMoved(ComponentEvent e) {
                        location = getLocationOnScreen();
                    }
                }
            );
        
        // A TreeMap keeps the string keys sorted, so the rows come out alphabetically by action
        // key, and the table model relies on this stable order for its row positions.
        map = new TreeMap();
        
        Object[] keys = inputMap.allKeys();
        
        if(keys != null) {
            for(int i = 0; i < keys.length; i++) {
                // The action key bound to each keystroke becomes the map key. If two keystrokes
                // bind the same action key, the later put replaces the earlier one, so only one
                // keystroke is shown for that key.
                map.put(inputMap.get((KeyStroke)keys[i]).toString(), new KeyStrokeAndAction((KeyStroke)keys[i]));
            }
        }
        
        keys = actionMap.allKeys();
        
        if(keys != null) {
            for(int i = 0; i < keys.length; i++) {
                // Matching is done on the string form of the key. Entries created from the input
                // map get their action filled in, and action keys with no keystroke get an entry
                // whose keystroke stays null.
                if(map.containsKey(keys[i].toString())) {
                    KeyStrokeAndAction entry = (KeyStrokeAndAction)map.get(keys[i].toString());
                    entry.setAction(actionMap.get(keys[i]));
                }
                else {
                    map.put(keys[i].toString(), new KeyStrokeAndAction(actionMap.get(keys[i])));
                }
            }
        }
        
        // Must run after the map is filled, because the table height is derived from map.size().
        setupUI();
    }
    
    /**
     * The instance is not kept; the call returns only once the modal dialog is closed.
     */
    public static void showDialog(Frame owner, InputMap inputMap, ActionMap actionMap) {
        new ActionAndInputMapDialog(owner, inputMap, actionMap);
    }
    
    private void setupUI() {
        // Setup UI
        int[] columns = {4, 0, 2};
        int[] rows = {4, 0, 8, 0, 12, 0, 8};
        NewLayout nl = new NewLayout(columns, rows);
        // The weights go to row 3 and column 1, the cell the table's scroll pane is placed in
        // below.
        nl.setRowWeight(3, 1);
        nl.setColumnWeight(1, 1);
        
        getContentPane().setLayout(nl);
        
        String info = "Currently input maps and action maps are read-only.";
        getContentPane().add(new InfoPanel(info), NLConstraint.rc(1, 1, "lr"));
        
        JTable table;
        table = new SelfResizingTable(
                new MapsTableModel(this),
                0
            );
        
        // Height is one row per entry, capped at 480 so long maps scroll. With a row height of 16,
        // for example, 20 entries give 320, while 40 entries give 640, which is cut to 480.
        int prefHeight = map.size() * table.getRowHeight();
        
        if(prefHeight > 480) {
            prefHeight = 480;
        }
        
        table.setPreferredScrollableViewportSize(new Dimension(864, prefHeight));
        
        // getColumnClass reports Integer only for column 0, so the striped renderer draws the
        // other three columns and the grey one draws the "#" column.
        table.setDefaultRenderer(Object.class, new WhiteGreyTableCellRenderer(this));
        table.setDefaultRenderer(Integer.class, new GreyTableCellRenderer(this));
        
        table.setShowHorizontalLines(false);
        
        JScrollPane scrollPane = new JScrollPane(table);
        
        getContentPane().add(scrollPane, NLConstraint.rc(3, 1));
        
        JButton button = new JButton("OK");
        
        button.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        dispose();
                    }
                }
            );

        // Lets Enter close the dialog through the OK button.
        getRootPane().setDefaultButton(button);
        
        getContentPane().add(button, NLConstraint.rc(5, 1, ""));
        
        // Packing first gives getSize() the preferred size that getOptimalDialogBounds works from.
        pack();
        
        if(location != null) {
            setLocation(location);
        }
        else {
            Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
            
            setLocation(bounds.x, bounds.y);
        }
        
        setVisible(true);
    }
    
    /**
     * Holds one table row. Each constructor fills only one side, so either the keystroke or the
     * action may be null; the table model shows a null side as an empty cell.
     */
    class KeyStrokeAndAction {
        private KeyStroke keyStroke;
        private Action action;
        
        KeyStrokeAndAction(KeyStroke keyStroke) {
            this.keyStroke = keyStroke;
        }
        
        KeyStrokeAndAction(Action action) {
            this.action = action;
        }
        
        public Action getAction() {
            return action;
        }
        
        public KeyStroke getKeyStroke() {
            return keyStroke;
        }
        
        public void setAction(Action action) {
            this.action = action;
        }
        
        public void setKeyStroke(KeyStroke stroke) {
            this.keyStroke = stroke;
        }
    }
    
    /**
     * Four columns read live from dialog.map: the row number, the keystroke, the action key and
     * the action.
     */
    static class MapsTableModel extends AbstractTableModel {
        String[] titles;
        final ActionAndInputMapDialog dialog;
        
        MapsTableModel(ActionAndInputMapDialog dialog) {
            this.dialog = dialog;
            
            titles = new String[4];
            
            titles[0] = "#";
            titles[1] = "KeyStroke";
            titles[2] = "Action key";
            titles[3] = "Action";
        }

        public int getColumnCount() {
            return titles.length;
        }
        
        public String getColumnName(int column) {
            return titles[column];
        }
        
        public Class getColumnClass(int column) {
            if(column == 0) {
                return Integer.class;
            }
            
            return Object.class;
        }
        
        public int getRowCount() {
            return dialog.map.size();
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            if(columnIndex == 0) {
                return new Integer(rowIndex);
            }
            else if(columnIndex == 1) {
                // Gets the row's action key through column 2 and then looks up its entry in the
                // map.
                KeyStrokeAndAction entry = (KeyStrokeAndAction)dialog.map.get(getValueAt(rowIndex, 2));
                
                return entry.getKeyStroke() == null ?
                        "" :
                        entry.getKeyStroke().toString();
            }
            else if(columnIndex == 2) {
                // Builds an array of all keys on every call, so each cell costs time in proportion
                // to the map size; positions follow the TreeMap's sorted order.
                return dialog.map.keySet().toArray()[rowIndex];
            }
            else if(columnIndex == 3) {
                KeyStrokeAndAction entry = (KeyStrokeAndAction)dialog.map.get(getValueAt(rowIndex, 2));
                
                return entry.getAction() == null ?
                        "" :
                        entry.getAction().toString();
            }
            
            return null;
        }
    }
    
    static class WhiteGreyTableCellRenderer extends DefaultTableCellRenderer {
        final ActionAndInputMapDialog dialog;
        
        WhiteGreyTableCellRenderer(ActionAndInputMapDialog dialog) {
            this.dialog = dialog;
        }
        
        public Component getTableCellRendererComponent(JTable table, Object value, boolean
                isSelected, boolean hasFocus, int row, int column) {
            super.setForeground(table.getForeground());
            
            // Even rows use the table background and odd rows use BACK_COLOR. isSelected and
            // hasFocus are ignored, so selected rows are not highlighted.
            if(row % 2 == 0) {
                super.setBackground(table.getBackground());
            }
            else {
                super.setBackground(BACK_COLOR);
            }
            
            this.setFont(table.getFont());
            
            this.setValue(value);
            
            return this;
        }
    }
    
    static class GreyTableCellRenderer extends DefaultTableCellRenderer {
        final ActionAndInputMapDialog dialog;
        
        GreyTableCellRenderer(ActionAndInputMapDialog dialog) {
            this.dialog = dialog;
            
            // Right-aligns the row numbers.
            this.setHorizontalAlignment(DefaultTableCellRenderer.RIGHT);
        }
        
        public Component getTableCellRendererComponent(JTable table, Object value, boolean
                isSelected, boolean hasFocus, int row, int column) {
            super.setForeground(table.getForeground());
            super.setBackground(BACK_COLOR);
            
            this.setFont(table.getFont());
            
            this.setValue(value);
            
            return this;
        }
    }
}
