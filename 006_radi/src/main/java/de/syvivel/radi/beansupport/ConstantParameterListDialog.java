/*
 * A modal dialog lets the user define up to four typed constant values and returns them as a
 * ConstantParameterList. showDialog builds the dialog, and its constructor ends by calling
 * setVisible(true), which blocks because the dialog is modal; the OK or Cancel listener sets
 * result before dispose, so showDialog reads it only once the dialog has closed. Each of the four
 * ObjectPanel rows pairs a type combo box with a one-cell JTable, and the table's model and
 * renderer both read that panel's current PropertyTableEditor. The three static arrays run in
 * parallel, with typeNames shifted by one for its leading "<None>" entry, so combo index i maps to
 * types[i - 1] and defaultValues[i - 1].
 */
package de.syvivel.radi.beansupport;

import de.syvivel.radi.BoldLabel;
import de.syvivel.radi.GUI;
import de.syvivel.radi.InfoPanel;
import de.syvivel.radi.RADi;
import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;
import de.syvivel.radi.properties.ColorIcon;
import de.syvivel.radi.properties.PropertyCellEditor;
import de.syvivel.radi.properties.PropertyEditorFactory;
import de.syvivel.radi.properties.PropertyTableEditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

public class ConstantParameterListDialog extends JDialog {
	/**
	 * Stays null unless OK is pressed, so Cancel and closing the window both make showDialog
	 * return null.
	 */
	private ConstantParameterList result;
	/**
	 * Starting list, may be null; each panel reads the entry whose index equals its own panel
	 * index.
	 */
	private ConstantParameterList co;
	private ObjectPanel[] panels;
	
	/**
	 * Order must match typeNames (offset by one) and defaultValues, since all three are indexed
	 * from the same combo index.
	 */
	public static final Class[] types = {
		boolean.class, int.class, float.class, double.class, long.class,
		Border.class, Color.class, Dimension.class, File.class,
		Font.class, Icon.class, Insets.class, Point.class,
		Rectangle.class, String.class, URL.class,
		boolean[].class, int[].class, float[].class,
		double[].class, long[].class, String[].class
	};
	
	public static final String[] typeNames = {
		"<None>",
		"boolean", "int", "float", "double", "long",
		"Border", "Color", "Dimension", "File", "Font",
		"Icon", "Insets", "Point", "Rectangle", "String",
		"URL",
		"boolean[]", "int[]", "float[]", "double[]", "long[]", "String[]"
	};
	
	/**
	 * The Border, File, Icon and URL entries start with no value.
	 */
	public static final Object[] defaultValues = {
		Boolean.FALSE, new Integer(0), new Float(0), new Double(0), new Long(0),
		null, Color.BLACK, new Dimension(0, 0), null,
		new Font("Dialog", Font.PLAIN, 12), null, new Insets(0, 0, 0, 0),
		new Point(0, 0), new Rectangle(0, 0, 0, 0), "",
		null, new boolean[0], new int[0], new float[0], new double[0],
		new long[0], new String[0]
	};
	
	private ConstantParameterListDialog(Dialog owner, ConstantParameterList co) {
		super(owner, "Define Parameter List", true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		this.co = co;
		// setupUI shows the modal dialog, so the constructor does not return until the dialog is
		// closed.
		setupUI();
	}
	
	/**
	 * Displays the ConstantParameterList dialog and returns the result.
	 * 
	 * @param owner the owner of the dialog
	 * @param co the parameter list to start with, may be null
	 * @return a new ConstantParameterList object, or null if the
	 * dialog was cancelled
	 */
	public static ConstantParameterList showDialog(Dialog owner, ConstantParameterList co) {
		return new ConstantParameterListDialog(owner, co).result;
	}
	
	private void setupUI() {
		int[] columnSpec = {2, 0, 2};
		// The info panel, the four parameter panels and the button row sit on odd rows 1, 3, 5, 7,
		// 9 and 11; the spacer row 10 takes the extra height.
		int[] rowSpec = {2, 0, 2, 0, 4, 0, 4, 0, 4, 0, 8, 0, 8};
		
		NewLayout nl = new NewLayout(columnSpec, rowSpec);
		nl.setColumnWeight(1, 1);
		nl.setRowWeight(10, 1);
		
		getContentPane().setLayout(nl);
		
		String info = "Define up to four objects which may be used as arguments\nto the target method.";
		getContentPane().add(new InfoPanel(info), NLConstraint.rc(1, 1));
		
		panels = new ObjectPanel[4];
		
		// Panel i goes to row 3 + 2 * i, so the fourth panel lands on row 9.
		for(int i = 0; i < panels.length; i++) {
			panels[i] = new ObjectPanel(this, i);
			getContentPane().add(panels[i], NLConstraint.rc(3 + 2 * i, 1));
		}
		
		JPanel buttonPanel = new JPanel(new GridLayout(1, 2, 5, 0));
		JButton button = new JButton("OK");
		// Pressing Enter triggers OK.
		getRootPane().setDefaultButton(button);
		
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// result must be set before dispose, because showDialog reads it as soon as the
				// blocking setVisible call returns.
				result = createResult();
				
				dispose();
			}
		});
		
		buttonPanel.add(button);
		
		button = new JButton("Cancel");
		
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result = null;
				
				dispose();
			}
		});
		
		buttonPanel.add(button);
		
		getContentPane().add(buttonPanel, NLConstraint.rc(11, 1, ""));
		
		pack();
		
		Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
		
		setLocation(bounds.x, bounds.y);
		setVisible(true);
	}
	
	/**
	 * Counts the typed panels first to size the arrays, then fills them in panel order, so gaps
	 * close up. For example, if panels 1 and 3 are typed and 2 and 4 are "<None>", the list holds
	 * two entries: the first panel's at 0 and the third panel's at 1. With no typed panels, both
	 * arrays are empty.
	 */
	private ConstantParameterList createResult() {
		int size = 0;
		
		for(int i = 0; i < panels.length; i++) {
			if(panels[i].hasType()) size++;
		}
		
		Class[] classes = new Class[size];
		String[] values = new String[size];
		int index = 0;
		
		for(int i = 0; i < panels.length; i++) {
			if(panels[i].hasType()) {
				classes[index] = panels[i].getType();
				values[index++] = panels[i].getValue();
			}
		}
		
		return new ConstantParameterList(classes, values);
	}
	
	static class ObjectPanel extends JPanel {
		/**
		 * Position of this panel, used both as its title number and as its index into the dialog's
		 * starting list.
		 */
		private int theIndex;
		
		JComboBox typesCombo;
		JTable valueTable;
		PropertyTableEditor valueEditor;
		PropertyCellEditor propertyCellEditor;
		
		/**
		 * Handed to every editor this panel creates; any property change stops the running cell
		 * edit and clears the selection, so the cell shows the committed value.
		 */
		PropertyChangeListener propertyChanged;
		
		final ConstantParameterListDialog dialog;
		
		ObjectPanel(ConstantParameterListDialog dialog, int index) {
			this.dialog = dialog;
			
			theIndex = index;
			setBorder(new TitledBorder(new StringBuffer("Param #").append(index + 1).toString()));
			
			propertyChanged = new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
					if(propertyCellEditor != null) {
						propertyCellEditor.stopCellEditing();
						valueTable.clearSelection();
					}
				}
			};
			
			int[] columnSpec = {0, 8, 240};
			int[] rowSpec = { 0, 4, 0 };
			NewLayout nl = new NewLayout(columnSpec, rowSpec);
			nl.setColumnWeight(2, 1);
			
			setLayout(nl);
			
			typesCombo = new JComboBox(typeNames);
			// The prototype fixes the combo width, whatever the type names are.
			typesCombo.setPrototypeDisplayValue("mmmmmmmmmmmm");
			
			add(new BoldLabel("Value"), NLConstraint.rc(2, 0, "l"));
			
			valueTable = new JTable(new ValueTableModel(this));
			valueTable.setBorder(BorderFactory.createLineBorder(valueTable.getGridColor()));
			valueTable.setShowGrid(false);
			// Matching the combo height keeps the value row aligned with the type row.
			valueTable.setRowHeight(typesCombo.getPreferredSize().height);
			valueTable.getColumnModel().getColumn(0).setCellRenderer(
				new PropertyTableCellRenderer(this));
			
			add(valueTable, NLConstraint.rc(2, 2, "rl"));
			
			add(new BoldLabel("Type"), NLConstraint.rc(0, 0, "l"));
			
			// The preselection runs before the combo's action listener is added, so the editor for
			// the starting type is built here directly.
			if(dialog.co != null && dialog.co.isIndexValid(theIndex)) {
				Class type = dialog.co.getType(theIndex);
				
				// getIndexFromType returns 0 (the "<None>" entry) when the starting type is not in
				// types.
				typesCombo.setSelectedIndex(getIndexFromType(type));
				
				valueEditor = PropertyEditorFactory.getEditorInstance(
						type, "", getValueFromIndex(typesCombo.getSelectedIndex()),
						null, propertyChanged, GUI.theGUI);
				
				if(valueEditor.supportsCustomEditor()) {
					TableColumn column = valueTable.getColumnModel().getColumn(0);
					propertyCellEditor = valueEditor.getPropertyCellEditor();
					column.setCellEditor(propertyCellEditor);
					valueTable.repaint();
				}
			}
			
			typesCombo.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Class type = getTypeFromIndex(typesCombo.getSelectedIndex());
					
					// Choosing "<None>" drops the editor, so the model shows an empty,
					// non-editable cell.
					if(type == null) {
						valueEditor = null;
					} else {
						// getValueFromIndex gives the starting list's value when the new type
						// equals the starting type at this index, and otherwise the type's
						// default.
						valueEditor = PropertyEditorFactory.getEditorInstance(
							type, "", getValueFromIndex(typesCombo.getSelectedIndex()),
							null, propertyChanged, GUI.theGUI);
						
						if(valueEditor.supportsCustomEditor()) {
							TableColumn column = valueTable.getColumnModel().getColumn(0);
							propertyCellEditor = valueEditor.getPropertyCellEditor();
							column.setCellEditor(propertyCellEditor);
							valueTable.repaint();
						} else {
							TableColumn column = valueTable.getColumnModel().getColumn(0);
							propertyCellEditor = null;
							column.setCellEditor(null);
							valueTable.repaint();
						}
					}
				}
			});
			
			add(typesCombo, NLConstraint.rc(0, 2, "l"));
		}
		
		/**
		 * Index 0 is "<None>"; any higher index is shifted down by one into types.
		 */
		final Class getTypeFromIndex(int index) {
			if(index < 1) return null;
			
			return ConstantParameterListDialog.types[index - 1];
		}
		
		/**
		 * Inverse of getTypeFromIndex: Color.class sits at types[6], so it returns 7, the "Color"
		 * entry in typeNames.
		 */
		private int getIndexFromType(Class type) {
			for(int i = 0; i < types.length; i++) {
				if(types[i].equals(type)) {
					return i + 1;
				}
			}
			
			return 0;
		}
		
		final Object getValueFromIndex(int index) {
			if(index < 1) return null;
			
			if(dialog.co != null) {
				// Checks the combo's current selection, not the argument; both call sites pass
				// that same selection.
				if(getTypeFromIndex(typesCombo.getSelectedIndex()).equals(dialog.co.getType(theIndex))) {
					return dialog.co.getObject(theIndex);
				}
			}
			
			// For example, index 3 ("float") returns defaultValues[2], a Float of 0.
			return defaultValues[index - 1];
		}
		
		/**
		 * True for every selection except "<None>".
		 */
		public boolean hasType() {
			if(typesCombo.getSelectedIndex() > 0) return true;
			
			return false;
		}
		
		public Class getType() {
			return getTypeFromIndex(typesCombo.getSelectedIndex());
		}
		
		public String getValue() {
			// Called only for panels that pass hasType.
			return valueEditor.getJavaInitializationString();
		}
		
		/**
		 * Single-cell model whose value and editability follow the owning panel's current editor.
		 */
		static class ValueTableModel extends AbstractTableModel {
			final ObjectPanel panel;
			
			ValueTableModel(ObjectPanel panel) {
				this.panel = panel;
			}
			
			@Override
			public int getColumnCount() {
				return 1;
			}
			
			@Override
			public int getRowCount() {
				return 1;
			}

			public Object getValueAt(int row, int col) {
				if(panel.valueEditor == null) return "";
				
				return panel.valueEditor.getValue();
			}
			
			@Override
			public boolean isCellEditable(int rowIndex, int columnIndex) {
				// The cell is editable only when an editor exists and a real type is selected.
				if(panel.valueEditor == null) return false;
				
				if(panel.typesCombo.getSelectedIndex() > 0) return true;
				else return false;
			}
		}
		
		/**
		 * Keeps the colors set from outside, so each render can restore them after a disabled
		 * state has greyed the text.
		 */
		static class PropertyTableCellRenderer extends DefaultTableCellRenderer {
			private Color unselectedForeground;
		    private Color unselectedBackground;
			
		    final ObjectPanel panel;
		    
		    PropertyTableCellRenderer(ObjectPanel panel) {
		    	this.panel = panel;
		    }
		    
		    /**
		     * Overridden to store a reference to the unselected foreground color.
		     */
			@Override
		    public void setForeground(Color c) {
		        super.setForeground(c);
		        unselectedForeground = c;
		    }

		    /**
		     * Overridden to store a reference to the unselected background color.
		     */
			@Override
		    public void setBackground(Color c) {
		        super.setBackground(c);
		        unselectedBackground = c;
		    }
			
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				// The same renderer instance paints every cell, so colors are reset on each call
				// instead of keeping the previous cell's state.
				super.setForeground(unselectedForeground != null ? unselectedForeground
		                : table.getForeground());
		            super.setBackground(unselectedBackground != null ? unselectedBackground
		                : table.getBackground());
				
				setFont(table.getFont().deriveFont(Font.PLAIN, 11));
		        setBorder(noFocusBorder);
				
		        // reset previous icon
				super.setIcon(null);
				
				PropertyTableEditor editor = panel.valueEditor;
				
				if(editor == null) {
					setText("");
					setToolTipText(null);
					
					return this;
				}
				
				// If getAsText throws ClassCastException, the label keeps the text from the
				// previous render; the details are printed only in authoring mode.
				try {
					super.setText(editor.getAsText());
				} catch(ClassCastException e) {
					if(RADi.isAuthoringMode()) {
						System.out.println(e.toString());
						System.out.println(new StringBuffer("ed=").append(editor.getClass().getName()).toString());
						System.out.println(new StringBuffer("value=").append(value).toString());
					}
				}
				
				// If Color
				if(value instanceof Color) {
					if(editor.getAsText().equals("")) {
						return this;
					}
					
					ColorIcon ci = new ColorIcon((Color)value);
					super.setIcon(ci);
					setIconTextGap(4);
				}
				
				if(GUI.showToolTips) {
					// A tooltip is set only when the text is wider than the column. Beyond 800
					// pixels it is cut to the first 160 characters plus "...", so a 500-character
					// value 900 pixels wide shows 160 characters and the ellipsis.
					int w1 = table.getColumnModel().getColumn(0).getWidth();
					int w2 = getPreferredSize().width;

					if(w2 > w1) {
						// setToolTipText(...) must be called before showing this tooltip
						if(w2 < 800) {
							setToolTipText(getText());
						} else {
							String text = getText();
							String s = new StringBuffer(text.substring(0, Math.min(160, text.length()))).append("...").toString();
							setToolTipText(s);
						}
					}
				}

				// A read-only editor or a disabled table draws the text in the disabled label
				// color over the normal background.
				if(!editor.isEditable() || !table.isEnabled()) {
					super.setForeground(UIManager.getColor("Label.disabledForeground"));
		            super.setBackground(unselectedBackground != null ? unselectedBackground
		                : table.getBackground());
				}
				
				return this;
			}
		}
	}
}
