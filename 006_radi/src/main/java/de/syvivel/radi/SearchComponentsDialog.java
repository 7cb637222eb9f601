/*
 * Builds a modal dialog that lists components from the current layout or from every layout in its
 * project, filtered by the kind chosen in a combo box, in a sortable table with a "select" link
 * per row. The radio buttons and the combo are static, so they keep their state between openings,
 * and each opening re-wires their single listener to the new dialog's ComponentsModel.
 * ComponentsModel.setData collects SortableComponent rows, sorts them with the dialog's current
 * sort column and direction, and refreshes the table. Clicking a row's select cell closes the
 * dialog and selects that component in its layout.
 */
package de.syvivel.radi;

import de.syvivel.radi.componentFactory.ComponentFactory;
import de.syvivel.radi.componentFactory.SortableTable;
import de.syvivel.radi.componentFactory.SortableTableModel;
import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;

public class SearchComponentsDialog extends JDialog {
	/**
	 * Integer formatter for the count in the info label; the default locale's grouping applies, so
	 * 1234 may show as "1,234".
	 */
	public static NumberFormat nf = NumberFormat.getIntegerInstance();
	
	/**
	 * Last screen position of any instance, updated on every move and reused to place the next
	 * opening.
	 */
	static Point location;

    /**
     * Static so the chosen scope and kind survive between openings; setupUI attaches exactly one
     * listener per opening.
     */
    private static JRadioButton searchLayout;
    private static JRadioButton searchProject;
    private static JComboBox kindCombo;

	// Sort
	private static final int COMPARE_LAYOUT_NAME = 0;
	private static final int COMPARE_COMPONENT_NAME = 1;
	private static final int COMPARE_TYPE = 2;

	// Column the components table is sorted by
	private int componentsCompareMode = COMPARE_COMPONENT_NAME;

	/** Sort direction: true / ascending or false / descending */
	private boolean componentsSortAscending = true;
    
    private GUI gui;
    private ComponentsModel componentsModel;
    private JLabel infoLabel;

    /**
     * Modal dialog: setupUI ends with setVisible(true), so the constructor does not return until
     * the dialog is disposed.
     */
    private SearchComponentsDialog(GUI gui) {
	    super(gui, "Search Components", true);
	    
	    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	    
	    addComponentListener(new ComponentAdapter() {
	        public void componentMoved(ComponentEvent e) {
	            location = getLocationOnScreen();
	        }
	    });
	   
	    this.gui = gui;
	    
	    setupUI();
	}
	
	/**
	 * Returns only after the user closes the dialog or picks a component, because the dialog is
	 * modal.
	 */
	public static void showDialog(GUI gui) {
	    new SearchComponentsDialog(gui);
	}
	
	private void setupUI() {
		// One listener shared by both radio buttons and the combo, so any change of scope or kind
		// rebuilds the rows.
		ActionListener setModelData = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				componentsModel.setData();
	        }
		};
		
	    int[] columnWidths = new int[] {8, 0, 24, 0, 4, 0, 4};
	    int[] rowHeights = new int[] {4, 0, 0, 8, 0, 18, 0, 8};
	    
	    NewLayout nl = new NewLayout(columnWidths, rowHeights);
	    nl.setColumnWeight(5, 1);
	    nl.setRowWeight(4, 1);
	    
	    getContentPane().setLayout(nl);
	    
		// On later openings the listener at index 0 is the one the previous dialog added; removing
		// it keeps events from reaching that dialog's model, and the new listener is added below.
		if(searchLayout == null) {
			ButtonGroup group = new ButtonGroup();
			searchLayout = new JRadioButton("Search Layout", true);
			group.add(searchLayout);
			
			searchProject = new JRadioButton("Search Project");
			group.add(searchProject);
	    }
		else {
			// Remove old action listeners
			searchLayout.removeActionListener(searchLayout.getActionListeners()[0]);
			searchProject.removeActionListener(searchProject.getActionListeners()[0]);
		}
		
		searchLayout.addActionListener(setModelData);
		searchProject.addActionListener(setModelData);
    	
        getContentPane().add(searchLayout, NLConstraint.rc(1, 1, "l"));
        getContentPane().add(searchProject, NLConstraint.rc(2, 1, "l"));
        
        // Must exist before ComponentsModel is created, because its constructor calls setData,
        // which writes the count into this label.
        infoLabel = new JLabel();
        infoLabel.setFont(infoLabel.getFont().deriveFont(Font.PLAIN));
        getContentPane().add(infoLabel, NLConstraint.rc(1, 5, "l"));
        
        getContentPane().add(new JLabel("Search Kind:"), NLConstraint.rc(2, 3, "l"));
        
        if(kindCombo == null) {
            kindCombo = new JComboBox(createComponents());
        }
        else {
			// Remove old action listener
			kindCombo.removeActionListener(kindCombo.getActionListeners()[0]);
        }
		
		kindCombo.addActionListener(setModelData);
        
        getContentPane().add(kindCombo, NLConstraint.rc(2, 5, "l"));
        
		// Create components model and table
		componentsModel = new ComponentsModel(this);
		JTable table = new SortableTable(componentsModel, 3);
		table.setRowHeight(20);

		// CellRenderer for the 4th column (the "select" text)
		table.getColumnModel().getColumn(3).setCellRenderer(new NonSelectableColumnRenderer());
		table.setPreferredScrollableViewportSize(new Dimension(600, 400));

        JScrollPane scrollPane = new JScrollPane(table);
        getContentPane().add(scrollPane, NLConstraint.rcwh(4, 1, 5, 1));
        
		JSeparator separator = new JSeparator(JSeparator.HORIZONTAL);
		getContentPane().add(separator, NLConstraint.rcwh(5, 0, 7, 1, "lr"));
        
		JButton closeButton = new JButton("Close");
        
	    closeButton.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
				dispose();
		    }});
        
        getContentPane().add(closeButton, NLConstraint.rcwh(6, 1, 5, 1, ""));
        
        pack();
        
        if(location != null)
            setLocation(location);
	    else {
	    	// First opening with no saved position: the dialog's packed size decides where it
	    	// goes.
	    	Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
            setLocation(bounds.x, bounds.y);
	    }

        setVisible(true);
	}

	/**
	 * Builds the combo entries: three fixed choices, then humanNames from index 1 on. With 10
	 * human names the array has 12 slots, and slots 3 to 11 hold humanNames[1] to [9], so combo
	 * index k of 3 or more matches a component whose getKind() is k - 2.
	 */
	private String[] createComponents() {
		String[] components = new String[ComponentFactory.humanNames.length + 2];
		components[0] = "All";
		components[1] = "Components only";
		components[2] = "Containers only";
		
		int index = 3;
		
		for(int i = 1; i < ComponentFactory.humanNames.length; i++)
			components[index++] = ComponentFactory.humanNames[i];
		
		return components;
	}

	/**
	 * Non-static inner class, so compareTo reads the owning dialog's current sort column and
	 * direction; each instance pairs a component with the layout it was found in.
	 */
	class SortableComponent implements Comparable {
		private LayoutData layout;
		private ComponentData lc;
		private String type;
		private boolean typeSet = false;

		SortableComponent(LayoutData layout, ComponentData lc) {
			this.layout = layout;
			this.lc = lc;
		}

		/**
		 * Looks up the export class name once; the typeSet flag means a null name is cached too
		 * and not requested again.
		 */
		public String getType() {
			if(typeSet)
				return type;
			
			type = lc.getExportClassName();
			typeSet = true;

			return type;
		}

		LayoutData getLayout() {
			return layout;
		}

		ComponentData getComponentData() {
			return lc;
		}

		public String toString() {
			return lc.getFTPKey();
		}

		/**
		 * Sorts by the selected column first; ties on layout or type fall through to compareNames
		 * at the end, and the chosen direction applies at every level.
		 */
		public int compareTo(Object o) {
			if(o == null) return -1;
			if(!(o instanceof SortableComponent)) return -1;

			SortableComponent other = (SortableComponent)o;

			if(componentsCompareMode == COMPARE_LAYOUT_NAME) {
				if(!layout.getName().equalsIgnoreCase(other.layout.getName())) {
					if(componentsSortAscending)
						return layout.getName().compareToIgnoreCase(other.layout.getName());
					else
						return other.layout.getName().compareToIgnoreCase(layout.getName());
				}
			}
			else if(componentsCompareMode == COMPARE_COMPONENT_NAME) {
                if(!toString().equalsIgnoreCase(other.toString())) {
					return compareNames(toString(), other.toString());
				}
				
				// Same component name: the layout name breaks the tie, which matters when the
				// whole project is listed.
				if(componentsSortAscending)
					return layout.getName().compareToIgnoreCase(other.layout.getName());
				else
					return other.layout.getName().compareToIgnoreCase(layout.getName());
			}
			else if(componentsCompareMode == COMPARE_TYPE) {
				// A missing type counts as an empty string, so such rows sort before named types
				// when ascending.
				String type1 = getType() == null ? "" : getType();
				String type2 = other.getType() == null ? "" : other.getType();
				if(!type1.equalsIgnoreCase(type2)) {
					if(componentsSortAscending)
						return type1.compareToIgnoreCase(type2);
					else
						return type2.compareToIgnoreCase(type1);
				}
			}

			return compareNames(this.toString(), other.toString());
		}

		/**
		 * Compares names so trailing numbers sort by value when both names end in a digit: for
		 * "button2" and "button10" the parts before the digits are both "button", and 2 < 10 puts
		 * "button2" first. If those parts differ, or either name does not end in a digit, a
		 * case-insensitive text comparison decides.
		 */
		private int compareNames(String n1, String n2) {
			if(Character.isDigit(n1.charAt(n1.length() - 1)) && Character.isDigit(n2.charAt(n2.length() - 1))) {
				int e1 = -1;

				// Determine last non-digit character
				// of first sorted string
				for(int i = n1.length() - 1; i >= 0; i--) {
					if(!Character.isDigit(n1.charAt(i))) {
						e1 = i + 1;
						break;
					}
				}

				int e2 = -1;

				// Determine last non-digit character
				// of second sorted string
				for(int i = n2.length() - 1; i >= 0; i--) {
					if(!Character.isDigit(n2.charAt(i))) {
						e2 = i + 1;
						break;
					}
				}

				// Split off digits at the end of sorted strings
				String dp1 = n1.substring(0, e1);
				String ndp1 = n1.substring(e1);
				String dp2 = n2.substring(0, e2);
				String ndp2 = n2.substring(e2);

				// Compare the non-digit prefixes
				if(!dp1.equals(dp2)) {
					if(componentsSortAscending)
						return n1.compareToIgnoreCase(n2);
					else
						return n2.compareToIgnoreCase(n1);
				}
				else {
					Integer number1 = new Integer(ndp1);
					Integer number2 = new Integer(ndp2);

					if(componentsSortAscending) {
						return number1.compareTo(number2);
					}
					else {
						return number2.compareTo(number1);
					}
				}
			}

			if(componentsSortAscending)
				return n1.compareToIgnoreCase(n2);
			else
				return n2.compareToIgnoreCase(n1);
		}
	}

	/**
	 * Static nested class holding its dialog explicitly, so it can create SortableComponent
	 * instances with dialog.new and reach the dialog's fields.
	 */
	static class ComponentsModel extends SortableTableModel {
		private String[] titles;
		private final String selectString;
		private Vector components;
		final SearchComponentsDialog dialog;

		ComponentsModel(SearchComponentsDialog dialog) {
			this.dialog = dialog;
			titles = new String[] {"Layout", "Name", "Type", ""};
			// HTML text so the last column looks like an underlined blue link.
			selectString = "<html><font color=\"#0000FF\"><u>select</u>";
			
			setData();
		}
		
		/**
		 * Rebuilds the rows from the current scope and kind, showing a wait cursor while it scans.
		 * Combo index 0 keeps all components, 1 keeps non-containers, 2 keeps containers, and any
		 * higher index keeps components whose kind equals the index minus 2.
		 */
		void setData() {
			// Set wait cursor
			dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			
			if(components == null)
				components = new Vector();
			else
				components.clear();
			
			int kind = kindCombo.getSelectedIndex();
			
			if(searchLayout.isSelected()) {
				LayoutData layout = dialog.gui.currentLayout;

				Iterator componentIterator = layout.getAllComponents().iterator();
		
				while(componentIterator.hasNext()) {
					ComponentData lc = (ComponentData)componentIterator.next();
					
					if(kind == 0) {
						components.add(dialog.new SortableComponent(layout, lc));
					}
					else if(kind == 1 && (lc.isContainer() == false)) {
						components.add(dialog.new SortableComponent(layout, lc));
					}
					else if(kind == 2 && (lc.isContainer() == true)) {
						components.add(dialog.new SortableComponent(layout, lc));
					}
					else if(lc.getKind() == kind - 2)
						components.add(dialog.new SortableComponent(layout, lc));
				}
			}
			else {
				// Add matching components from all layouts
				Iterator layoutIterator = dialog.gui.currentLayout.getProject().getLayouts().iterator();
				
				while(layoutIterator.hasNext()) {
					LayoutData layout = (LayoutData)layoutIterator.next();

					Iterator componentIterator = layout.getAllComponents().iterator();

					while(componentIterator.hasNext()) {
						ComponentData lc = (ComponentData)componentIterator.next();
	
						if(kind == 0) {
							components.add(dialog.new SortableComponent(layout, lc));
						}
						else if(kind == 1 && (lc.isContainer() == false)) {
							components.add(dialog.new SortableComponent(layout, lc));
						}
						else if(kind == 2 && (lc.isContainer() == true)) {
							components.add(dialog.new SortableComponent(layout, lc));
						}
						else if(lc.getKind() == kind - 2)
							components.add(dialog.new SortableComponent(layout, lc));
					}
				}
			}

			dialog.infoLabel.setText(new StringBuffer(" ").append(nf.format(components.size())).append(" Components").toString());

			// Sorts with the dialog's current column and direction, so the order the user picked
			// survives a change of filter.
			Collections.sort(components);

			// Update model
			fireTableDataChanged();

			// Reset cursor
			dialog.setCursor(Cursor.getDefaultCursor());
		}
		
		public int getSortedColumn() {
			return dialog.componentsCompareMode;
		}

		/**
		 * Used as a click hook: when the table asks whether a select cell is editable, the dialog
		 * closes and the component is selected in its layout. Always returns false, so no cell
		 * ever enters editing.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if(columnIndex == 3) {
				SortableComponent sc = (SortableComponent)components.get(rowIndex);
				ComponentData lc = sc.getComponentData();
				
				// Disposed before selecting so the modal dialog no longer blocks the main window
				// when the selection changes there.
				dialog.dispose();
				
				// Select the component in its layout
				GUI.theGUI.selectArbitraryComponent(sc.getLayout(), lc);
			}
			
			return false;
		}
	
		public String getColumnName(int column) {
			return titles[column];
		}
	
		public int getColumnCount() {
			return titles.length;
		}
	
		public int getRowCount() {
			return components.size();
		}
	
		public Object getValueAt(int rowIndex, int columnIndex) {
			SortableComponent sc = (SortableComponent)components.get(rowIndex);
			ComponentData lc = sc.getComponentData();
	
			if(columnIndex == COMPARE_LAYOUT_NAME) {
				return sc.getLayout().getName();
			}
			else if(columnIndex == COMPARE_COMPONENT_NAME) {
				return lc.getFTPKey();
			}
			else if(columnIndex == COMPARE_TYPE) {
				return sc.getType();
			}
			else if(columnIndex == 3) {
				return selectString;
			}
	
			return null;
		}

		/**
		 * Only the three data columns sort; the select column does not.
		 */
		public boolean isColumnSortable(int columnIndex) {
			if(columnIndex < 3)
				return true;
			else
				return false;
		}
	
		/**
		 * Stores the clicked column and direction on the dialog, where SortableComponent.compareTo
		 * reads them, then re-sorts and refreshes.
		 */
		public void sortColumn(int columnIndex, boolean ascending) {
			dialog.componentsCompareMode = columnIndex;
			dialog.componentsSortAscending = ascending;
			
			Collections.sort(components);

			fireTableDataChanged();
		}
	}
}
