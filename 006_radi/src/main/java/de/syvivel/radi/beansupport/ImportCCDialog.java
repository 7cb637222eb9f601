/*
 * Shows a modal dialog listing the Beans found in a jar file, one checkbox per Bean, and returns
 * the checked ones. showDialog only constructs the dialog: the constructor stores the bean Vector
 * and calls setupUI, which lays out the table, the select buttons, the manifest panel and the
 * Import and Cancel buttons, then calls setVisible(true), which blocks until a button or the close
 * box hides the dialog. ComponentTableModel keeps one Boolean per Bean and reads the Bean objects
 * back from the dialog's tableData, so the two must stay the same length. createResult then copies
 * the checked Beans into result, and the static location carries the last screen position over to
 * the next dialog.
 */
package de.syvivel.radi.beansupport;

import de.syvivel.radi.BoldLabel;
import de.syvivel.radi.GUI;
import de.syvivel.radi.HelpButton;
import de.syvivel.radi.RadiFolderPanel;
import de.syvivel.radi.componentFactory.SelfResizingTable;
import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;

public class ImportCCDialog extends JDialog {
  /** The last Dialog's location */
  static Point location;
  
  /**
   * Stays null unless Import is pressed; Cancel resets it to null, and closing the window never
   * touches it, so a closed window also yields null.
   */
  private CustomComponent[] result;
  /**
   * The Vector passed in as ccs, assigned without copying; table row i shows element i.
   */
  private Vector tableData;
  private ComponentTableModel componentTableModel;
  private JTable table;
  
  private ImportCCDialog(Frame owner, File jar, Vector ccs, String mInfo) {
    super(owner, "Import Beans from '" + jar.getName() + "'", true);
    setDefaultCloseOperation(HIDE_ON_CLOSE);
    
    addComponentListener(new ComponentAdapter() {
      public void componentMoved(ComponentEvent e){
        // Moves reported while the dialog is hidden are ignored, because getLocationOnScreen needs
        // the component to be showing.
        if(!isShowing()) return;
        
        location = getLocationOnScreen();
      }
    });
    
    GUI.hb.enableHelpKey(getRootPane(),"cc1",GUI.hs);
    tableData = ccs;
    // setupUI ends in setVisible(true) on this modal dialog, so the constructor does not return
    // until the user hides it.
    setupUI(mInfo);
  }
  
  /**
   * Show an ImportCCDialog, block until user closes or cancels the dialog.
   * 
   * @param owner The parent frame
   * @param jar The .jar file
   * @param ccs A Vector of CustomComponent objects
   * @param mInfo The manifest information for the given .jar file
   * 
   * @return A CustomComponent array or null
   */
  public static CustomComponent[] showDialog(Frame owner, File jar,
      Vector ccs, String mInfo) {
    ImportCCDialog dialog = new ImportCCDialog(owner, jar, ccs, mInfo);
    // The dialog is already hidden at this point; dispose releases its window resources, and
    // result can still be read from the object.
    dialog.dispose();
    return dialog.result;
  }
  
  private void setupUI(String mInfo) {
    int[] columnWidths = new int[] {8,  0, 4};
    int[] rowHeights = new int[] {4, 0, 6, 0, 8, 0, 4, 0, 18, 0, 8};

    NewLayout nl = new NewLayout(columnWidths, rowHeights);

    getContentPane().setLayout(nl);
    
    JLabel l = new BoldLabel("Select the Beans to import");
    getContentPane().add(l, NLConstraint.rc(1, 1, ""));
    
    JScrollPane sp = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
        JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    
    componentTableModel = new ComponentTableModel(this);  
    table = new SelfResizingTable(sp, componentTableModel, -1);
    table.setRowHeight(20);
    // At most 12 rows of 20 pixels are shown before scrolling: 5 Beans give a 100-pixel viewport,
    // 30 Beans give 240.
    table.setPreferredScrollableViewportSize(
        new Dimension(400, 20 * Math.min(12, tableData.size())));
  
    sp.setViewportView(table);
    getContentPane().add(sp, NLConstraint.rc(3, 1));
    
    JPanel p = new JPanel(new GridLayout(1, 2, 5, 0));
    JButton b = new JButton("Select all");
    b.setMnemonic(KeyEvent.VK_S);
    b.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        componentTableModel.selectAll();
      }
    });
    p.add(b);
    b = new JButton("Deselect all");
    b.setMnemonic(KeyEvent.VK_D);
    b.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        componentTableModel.deselectAll();
      }
    });
    p.add(b);
    
    getContentPane().add(p, NLConstraint.rc(5, 1, "r"));
    
    if(mInfo == null) {
      getContentPane().add(new JLabel("No Bean-related manifest information."),
          NLConstraint.rc(7, 1, "l"));
    }
    else {
      getContentPane().add(new ManifestInfo(this, mInfo), NLConstraint.rc(7, 1));
    }
    
    getContentPane().add(new JSeparator(SwingConstants.HORIZONTAL),
        NLConstraint.rcwh(8, 0, 3, 1, "lr"));

    // setup the button panel
    columnWidths = new int[] {0, 5, 0, 16, 0};
    rowHeights = new int[] {0};

    NewLayout buttonLayout = new NewLayout(columnWidths, rowHeights);
    
    // Columns 0 and 2, which hold Import and Cancel, are put in one width class so both buttons
    // get the same width.
    buttonLayout.addSameWidthClass(new int[] {0, 2});

    p = new JPanel(buttonLayout);

    JButton button = new JButton("Import");
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        createResult();
        setVisible(false);
      }
    });
    // Pressing Enter triggers Import.
    getRootPane().setDefaultButton(button);
    p.add(button, NLConstraint.rc(0, 0));

    button = new JButton("Cancel");
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        result = null;
        setVisible(false);
      }
    });
    p.add(button, NLConstraint.rc(0, 2));

    p.add(new HelpButton("cc1"), NLConstraint.rc(0, 4));

    getContentPane().add(p, NLConstraint.rc(9, 1, ""));

    pack();

    // Reuses the position saved by the move listener; without a saved position, only the x and y
    // from GUI.getOptimalDialogBounds are used and the packed size is kept.
    if(location != null) {
      setLocation(location);
    }
    else {
      Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
      setLocation(bounds.x, bounds.y);
    }

    // Blocks here until Import, Cancel or the close box hides the dialog.
    setVisible(true);
  }
  
  /**
   * Makes two passes over the Import column: the first counts checked rows to size the array, the
   * second fills it in row order. With rows checked true, false, true, size is 2 and result holds
   * Beans 0 and 2; with none checked, result is an empty array, not null.
   */
  private void createResult() {
    int size = 0;
    
    for(int i = 0; i < table.getRowCount(); i++) {
      if(((Boolean)table.getValueAt(i, 1)).booleanValue()) size++;
    }
    
    result = new CustomComponent[size];
    
    int index = 0;
    for(int i = 0; i < table.getRowCount(); i++) {
      if(((Boolean)table.getValueAt(i, 1)).booleanValue())
        result[index++] = (CustomComponent)tableData.get(i);
    }
  }
  
  /**
   * Column 0 shows the Bean object from tableData and column 1 a Boolean from used; because
   * getColumnClass reports Boolean.class for column 1, JTable draws and edits that column as a
   * checkbox.
   */
  static class ComponentTableModel extends AbstractTableModel {
    private String[] columnNames;
    private Boolean[] used;
    final ImportCCDialog dialog;
  
    ComponentTableModel(ImportCCDialog dialog) {
      this.dialog = dialog;
      columnNames = new String[] {"Class", "Import"};
      // Sized once from tableData, so the row count is fixed for the dialog's life; every Bean
      // starts checked.
      used = new Boolean[dialog.tableData.size()];

      for(int i = 0; i < used.length; i++) {
        used[i] = Boolean.TRUE;
      }
    }
    
    void selectAll() {
      for(int i = 0; i < used.length; i++) {
        used[i] = Boolean.TRUE;
      }
      
      // This event makes the table repaint the changed checkboxes.
      fireTableDataChanged();
    }
    
    void deselectAll() {
      for(int i = 0; i < used.length; i++) {
        used[i] = Boolean.FALSE;
      }
      
      fireTableDataChanged();
    }

    public int getColumnCount() {
      return columnNames.length;
    }

    public int getRowCount() {
      return used.length;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
      if(columnIndex == 0) {
        return dialog.tableData.get(rowIndex);
      }
      else if(columnIndex == 1) {
        return used[rowIndex];
      }
      return null;
    }
  
    // is only triggered by JCheckBox invocation
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
      if(columnIndex == 1) {
        used[rowIndex] = (Boolean)aValue;
      }
    }
    
    public boolean isCellEditable(int rowIndex, int columnIndex) {
      if(columnIndex == 0) return false;
      return true;
    }
    
    public String getColumnName(int column) {
      return columnNames[column];
    }
    
    public Class getColumnClass(int column) {
      if(column == 1) return Boolean.class;

      return Object.class;
    }
  }
  
  /**
   * Foldable panel showing the jar's Bean-related manifest text.
   */
  static class ManifestInfo extends RadiFolderPanel {
    final ImportCCDialog dialog;
    
    ManifestInfo(ImportCCDialog dialog, String mInfo) {
      super("Bean-related manifest information");
      this.dialog = dialog;
      
      /* We tell the RadiFolderPanel, that this one wasn't, showing
       * when pack was called before for optimization reasons.
       * Otherwise, method stateChanged would be called, but we place
       * all our code there.
       */
      setWasShowing(false);
      setupUI(getContentPanel(), mInfo);
    }
    
    private void setupUI(JPanel p, String mInfo) {
      JTextArea ta = new JTextArea(mInfo);
      ta.setFont((new JLabel()).getFont());
      ta.setEditable(false);
      ta.setMargin(new Insets(2, 4, 2, 4));

      JScrollPane sp = new JScrollPane(ta);
      Dimension tap = ta.getPreferredSize();
      // The text area's preferred size is capped at 600 by 240 and padded for the scroll pane:
      // text 800 wide and 100 high gives a 620 by 106 pane, so longer manifests scroll instead of
      // widening the dialog.
      int h = Math.min(240, tap.height);
      int w = Math.min(600, tap.width);
      sp.setPreferredSize(new Dimension(w + 20, h + 6));
      
      p.add(sp);
    }

    public void stateChanged(boolean hidden) {
      // Repacks the owning dialog on each state change, so the dialog's size follows this panel's
      // content.
      dialog.pack();

      // Note: We don't have to set the location as the user still sees
      // the heading of this RadiFolderPanel. So resizing is easily possible.
    }
  }
}
