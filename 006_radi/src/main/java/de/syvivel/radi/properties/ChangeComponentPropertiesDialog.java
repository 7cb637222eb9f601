/*
 * A modeless Swing dialog that writes one property value, or each type's default for it, into many
 * components across chosen layouts, filtered by component type and optionally by the value of a
 * second property. The From, Set and Where panels store their widgets in fields of the dialog, and
 * the inner listener classes read and update those fields. Choosing a set property decides which
 * types stay selectable and builds the value editor. testConditions turns the current selections
 * into target classes and asks each selected layout for matching components; changeProperties then
 * writes the property on every match. showDialog keeps one dialog per project, and a static
 * location makes a new dialog reopen where the last one was moved.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.ComponentData;
import de.syvivel.radi.GUI;
import de.syvivel.radi.HelpButton;
import de.syvivel.radi.InternalErrorDialog;
import de.syvivel.radi.LayoutData;
import de.syvivel.radi.ProjectData;
import de.syvivel.radi.RADi;
import de.syvivel.radi.TestConditionsDialog;
import de.syvivel.radi.UnexpectedExceptionDialog;
import de.syvivel.radi.Utilities;
import de.syvivel.radi.componentFactory.ComponentFactory;
import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

public class ChangeComponentPropertiesDialog extends JDialog {
	/**
	 * Updated on every move by the component listener and read by setupUI; while it is still null
	 * the dialog is placed with GUI.getOptimalDialogBounds instead.
	 */
	static Point location = null;

	/**
	 * Replaced whenever showDialog is called for a different project; the previous dialog is
	 * disposed first.
	 */
	private static ChangeComponentPropertiesDialog onlyInstance = null;

	/**
	 * Filled once by the static block; these strings are both the list texts and the keys passed
	 * to ComponentFactory.getClassForHumanName.
	 */
	private static String[] humanClassNames = new String[40];
	/**
	 * The same Vector backs componentsList, so row i of the list is element i here and flipping an
	 * item's selectable flag changes its rendering and whether it may stay selected.
	 */
	private Vector componentsListItems;

	GUI gui;
	private ProjectData currentProject;
	private LayoutData currentLayout;

	private JButton changeProperties;
	private JButton testConditions;

	private JRadioButton allLayouts;
	private JRadioButton currentLayoutRadio;
	private JRadioButton invisible;

	JList layoutList;
	JList componentsList;

	private JComboBox setPropertyCombo;
	JComboBox wherePropertyCombo;
	private JCheckBox componentLike;
	private JCheckBox propertyLike;
	JRadioButton propertyIsLike;
	JRadioButton propertyNotLike;

	private JRadioButton setValue;
	private JRadioButton setDefault;
	JRadioButton componentIsLike;
	JRadioButton componentNotLike;

	JTable setValueTable;
	JTable whereValueTable;

	/**
	 * Passed to PropertyEditorFactory and fired by the matching editor when its value changes;
	 * both end any open cell edit and clear the table selection.
	 */
	private PropertyChangeListener
		setPropertyChanged,
		wherePropertyChanged
		;

	/**
	 * Null until a property is chosen in the matching combo; the table models and the renderer
	 * show an empty, non-editable cell while null.
	 */
	private PropertyTableEditor
		setValueEditor,
		whereValueEditor
		;

	/**
	 * Assigned only when the editor supports a custom editor, and then installed as column 0's
	 * cell editor.
	 */
	private PropertyCellEditor
		setPropertyCellEditor,
		wherePropertyCellEditor
		;

	private Class
		setPropertyClass,
		wherePropertyClass
		;

	private String
		setPropertyName,
		wherePropertyName
		;

	/**
	 * Set to the editor's default when a where property is chosen, updated by
	 * wherePropertyChanged, and overwritten at the start of testConditions; Introspect.UNDEFINED
	 * there means no property filter.
	 */
	private Object wherePropertyValue;

	/**
	 * Created on first use and cleared on each later testConditions call, so it only holds the
	 * classes of the latest test.
	 */
	private Vector targetClasses;

	/**
	 * Sum of the counts returned by findComponents during the latest testConditions; handed to
	 * TestConditionsDialog with the result.
	 */
	int testedCount;

	static {
		// We need human class names to create ListItems for the componentsList
		for(int i=0; i < humanClassNames.length; i++) {
			// Copies entries 1 to 40 of ComponentFactory.humanNames, skipping entry 0; that array
			// needs at least 41 entries or class initialization fails with
			// ArrayIndexOutOfBoundsException.
			humanClassNames[i] = ComponentFactory.humanNames[i + 1];
		}
	}

	/**
	 * Cleared while selections are set from code so ComponentSelectedAction ignores the events
	 * those calls fire instead of filtering the selection again.
	 */
	private boolean update = true;

	/**
	 * The two listeners must exist before setupUI, because setupUI selects the first set property
	 * and that builds an editor wired to setPropertyChanged. The dialog is already visible when
	 * the constructor returns, since setupUI shows it.
	 */
	private ChangeComponentPropertiesDialog(GUI gui, ProjectData project) {
		super(gui, "Change Component Properties", false);
		this.gui = gui;
		this.currentProject = project;
		// Remembered so showDialog can tell whether the GUI switched layouts while the dialog was
		// hidden.
		currentLayout = gui.currentLayout;

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		this.addComponentListener(new ComponentAdapter() {
			public void componentMoved(ComponentEvent e) {
				location = getLocationOnScreen();
			}
		});

		GUI.hb.enableHelpKey(
			getRootPane(),
			"global",
			GUI.hs);

		setPropertyChanged = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if(setPropertyCellEditor != null) {
					setPropertyCellEditor.stopCellEditing();
					setValueTable.clearSelection();
				}
			}
		};

		wherePropertyChanged = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				wherePropertyValue = evt.getNewValue();

				if(wherePropertyCellEditor != null) {
					wherePropertyCellEditor.stopCellEditing();
					whereValueTable.clearSelection();
				}
			}
		};

		setupUI();
	}

	/**
	 * Reuses the dialog when it belongs to the same project; if "Current Layout" is chosen and the
	 * GUI's layout changed, the list is moved to the new one. Example: open on L1, switch the GUI
	 * to L2, reopen, and the list selects L2. Otherwise a new dialog is built, which shows itself.
	 */
	public static void showDialog(GUI gui, ProjectData project) {
		if(onlyInstance != null
				&& onlyInstance.currentProject.equals(project)) {
			// The comparison is against the layout last selected for Current Layout. Reselecting
			// fires LayoutSelectedAction, which keeps the radios in step.
			if(onlyInstance.currentLayoutRadio.isSelected() == true) {
				if(onlyInstance.currentLayout.equals(gui.currentLayout) == false) {
					onlyInstance.currentLayout = gui.currentLayout;
					// JList.setSelectedValue replaces the whole selection with this one layout and
					// scrolls to it.
					onlyInstance.layoutList.setSelectedValue(gui.currentLayout, true);
				}
			}
			onlyInstance.setVisible(true);
		}
		else {
			if(onlyInstance != null) {
				onlyInstance.dispose();
			}
			onlyInstance = new ChangeComponentPropertiesDialog(gui, project);
		}
	}

	/**
	 * Each panel constructor writes dialog fields that later code needs: WherePanel borrows
	 * setValueTable's grid color, so SetPanel must come first. Selecting the first set property is
	 * deferred until both buttons exist, because its handler calls update().
	 */
	private void setupUI() {
		final ChangeComponentPropertiesDialog dialog = this;

		// Create dialog's UI
		// From panel
		NewLayout nl = new NewLayout(
			new int[] {2, 0, 2},
			new int[] {2, 0, 0, 0, 6, 0, 6});
		nl.setColumnWeight(1, 1);
		nl.setRowWeight(1, 1);
		nl.setRowWeight(3, 1);
		getContentPane().setLayout(nl);
		// FromPanel also creates layoutList, which update() and testConditions read.
		getContentPane().add(new FromPanel(this), NLConstraint.rc(1, 1));

		// Set panel
		getContentPane().add(new SetPanel(this), NLConstraint.rc(2, 1));

		// Where panel
		getContentPane().add(new WherePanel(this), NLConstraint.rc(3, 1));

		// Button panel
		nl = new NewLayout(
			new int[] {0, 0, 8, 0, 5, 0},
			new int[] {0});
		nl.setColumnWeight(0, 1);
		nl.setColumnWeight(4, 1);
		
		JPanel p = new JPanel(nl);

		changeProperties = new JButton("Change Properties");
		changeProperties.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Conditions are re-evaluated on every click so the change uses the current
					// selections; a null result means testConditions already showed a cancel
					// message.
					HashMap result = testConditions();
					if(result != null) {
						changeProperties(result);
					}
				}
			});
		p.add(changeProperties, NLConstraint.rcInsets(0, 1, 0, 1, 0, 0));

		JButton b = new JButton("Close");
		b.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Only hides the dialog; the instance stays in onlyInstance for showDialog to
					// reuse.
					dialog.setVisible(false);
				}
			});
		p.add(b, NLConstraint.rc(0, 3));

		HelpButton hb = new HelpButton("global");
		p.add(hb, NLConstraint.rcInsets(0, 5, 0, 0, 0, 1));

		getContentPane().add(
			p,
			NLConstraint.rc(5, 1, "lr"));

		// Fires SetPropertySelectedAction, which marks supporting types selectable, builds the
		// first value editor and enables the buttons.
		setPropertyCombo.setSelectedIndex(0);

		// Packing first gives getOptimalDialogBounds the real preferred size.
		pack();

		if(location != null) {
			setLocation(location);
		}
		else {
			Rectangle bounds =
				GUI.getOptimalDialogBounds(getSize());

			setLocation(bounds.x, bounds.y);
		}

		setVisible(true);
	}
	
	/**
	 * Any table other than setValueTable gets the where editor; the shared cell renderer uses this
	 * to find the editor for the table it paints.
	 */
	private PropertyTableEditor getPropertyTableEditor(JTable table) {
		if(table.equals(setValueTable) == true) {
			return setValueEditor;
		}
		else {
			return whereValueEditor;
		}
	}

	/**
	 * Both buttons are enabled only when at least one layout and a set property are selected;
	 * called after every layout selection change and set property choice.
	 */
	private void update() {
		// check for selected layouts
		if(layoutList.getSelectedIndex() == - 1) {
			changeProperties.setEnabled(false);
			testConditions.setEnabled(false);

			return;
		}

		// check for selected property in SetPanel
		if(setPropertyCombo.getSelectedIndex() == -1) {
			changeProperties.setEnabled(false);
			testConditions.setEnabled(false);

			return;
		}

		changeProperties.setEnabled(true);
		testConditions.setEnabled(true);
	}
	
	/**
	 * Builds targetClasses from the Where panel, drops types lacking the where property, then
	 * collects matches from each selected layout. Returns a map from component to its layout, or
	 * null after showing a cancel message. The wait cursor is reset on every return path.
	 */
	final HashMap testConditions() {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		// The property filter applies only while "and Property" is checked and a where editor
		// exists; otherwise UNDEFINED switches it off for findComponents and the read-method check
		// below.
		if(whereValueEditor != null
				&& propertyLike.isSelected() == true) {
			wherePropertyValue = whereValueEditor.getValue();
		}
		else {
			wherePropertyValue = Introspect.UNDEFINED;
		}
		
		if(targetClasses == null) {
			targetClasses = new Vector();
		}
		else {
			targetClasses.clear();
		}

		// Three cases: no component filter or empty selection takes every selectable item, "Like"
		// takes the selected items, "Not like" takes selectable items minus the selected ones.
		// Example: selectable A, B, C with B selected and "Not like" gives A and C.
		if(componentLike.isSelected() == false
				|| componentsList.getSelectedIndex() == -1) {
			// All listed types must support the property
			for(int i=0; i < componentsList.getModel().getSize(); i++) {
				ListItem li =
					(ListItem)componentsList.getModel().getElementAt(i);

				// Unselectable items are the types that lack the set property, so they can never
				// be targets.
				if(li.isSelectable() == false) continue;

				Class cl = ComponentFactory.getClassForHumanName(li.text);

				if(cl == null) continue;

				targetClasses.add(cl);
			}
		}
		else { // some were selected
			if(componentIsLike.isSelected() == true) {
				// Only the selected types must support the property
				for(int i=0; i < componentsList.getSelectedValues().length; i++) {
					ListItem li =
						(ListItem)componentsList.getSelectedValues()[i];

					// No selectability check is needed here because ComponentSelectedAction
					// removes unselectable rows from the selection.
					Class cl = ComponentFactory.getClassForHumanName(li.text);

					if(cl == null) continue;

					targetClasses.add(cl);
				}
			}
			else {
				// All not selected types must support the property
				Iterator ii = componentsListItems.iterator();
				ListItem item;
				Class cl;

				while(ii.hasNext()) {
					item = (ListItem)ii.next();
					if(item.isSelectable() == false) continue;

					// not selectable items needn't be added
					cl = ComponentFactory.getClassForHumanName(item.text);
					targetClasses.add(cl);
				}

				for(int i=0; i < componentsList.getSelectedValues().length; i++) {
					ListItem li = (ListItem)componentsList.getSelectedValues()[i];
					cl = ComponentFactory.getClassForHumanName(li.text);

					if(cl == null) continue;

					// Takes out the class that was added for each selected item, leaving the
					// selectable classes that were not selected.
					targetClasses.remove(cl);
				}
			}

			// In the filtered cases the filter alone can leave no class, for example "Not like"
			// with every selectable type selected.
			if(targetClasses.isEmpty() == true) {
				setCursor(Cursor.getDefaultCursor());

				StringBuffer sb = new StringBuffer();
				sb.append("You excluded all types supporting property \"");
				sb.append(setPropertyName);
				sb.append("\".");
				sb.append("\nAction cancelled");

				gui.showCancel(sb.toString());
				return null;
			}
		}

		// Test whether at least one component will be found
		if(wherePropertyValue == null
				|| wherePropertyValue.equals(Introspect.UNDEFINED) == false) {
			// drop types which don't support the where property
			Iterator ii = targetClasses.iterator();
			while(ii.hasNext() == true) {
				Class cl = (Class)ii.next();

				if(Introspect.getReadMethod(cl, wherePropertyName) == null) {
					ii.remove();
				}
			}
		}

		// Reached when the where-property check removed every remaining class.
		if(targetClasses.isEmpty() == true) {
			setCursor(Cursor.getDefaultCursor());

			StringBuffer sb = new StringBuffer();
			sb.append("No components supporting both property \"");
			sb.append(setPropertyName);
			sb.append("\"\n and property \"");
			sb.append(wherePropertyName);
			sb.append("\" found.\n");
			sb.append("Action cancelled");

			gui.showCancel(sb.toString());
			return null;
		}

		// Find matching components in each selected layout
		Object[] layouts = layoutList.getSelectedValues();
		// findComponents fills this map with each matching ComponentData as key and its LayoutData
		// as value, which changeProperties relies on.
		HashMap result = new HashMap();
		LayoutData layout;
		testedCount = 0;

		for(int i=0; i < layouts.length; i++) {
			layout = (LayoutData)layouts[i];

			// The last argument picks between matching and not matching the where value, following
			// the property Like and Not like radios.
			testedCount += layout.findComponents(
				result,
				targetClasses, setPropertyName, wherePropertyName,
				wherePropertyValue, propertyIsLike.isSelected());
		}

		setCursor(Cursor.getDefaultCursor());
		
		return result;
	}
	
	/**
	 * Empty results only show the results dialog. Otherwise each matched component is reset, set
	 * to a value equal to its type's default (both treated as a reset), or given a stored new
	 * value; then every touched layout is marked changed, and the GUI is refreshed and undo
	 * recorded only when the current layout was touched.
	 */
	private void changeProperties(HashMap result) {
		if(result.isEmpty() == true) {
			TestConditionsDialog.showDialog(this, result, testedCount, false);
			return;
		}

		// Warn about no undo for layouts != current layout
		if(currentLayoutRadio.isSelected() == false) {
			String msg =
				"You can undo this operation only for the currently selected layout.";

			Object[] options = {"Continue", "Cancel"};

			int answer = JOptionPane.showOptionDialog(
				this,
				msg,
				"No Undo",
				JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE,
				null,
				options,
				options[1]);

			// Option index 1 is "Cancel", and closing the option dialog also cancels; only
			// "Continue" (index 0) goes on.
			if(answer == 1 || answer == JOptionPane.CLOSED_OPTION) {
				return;
			}
		}

		// Read once from the set editor and used for every component.
		String jis = setValueEditor.getJavaInitializationString();
		Object value = setValueEditor.getValue();
		boolean updateCurrentLayout = false;
		Iterator ii = result.keySet().iterator();
		ComponentData lc;
		Class logicalClass;
		LayoutData layout;
		Class pType;
		Object defaultValue;
		String writeMethodName;
		Method setter;
		
		while(ii.hasNext() == true) {
			lc = (ComponentData)ii.next();

			// The runtime class of the live component decides its default, so components of
			// different types can get different defaults in one run.
			logicalClass = lc.getComponent().getClass();
			layout = (LayoutData)result.get(lc);

			pType = Introspect.getPropertyType(setPropertyName);
			defaultValue = Introspect.getDefaultValue(
				setPropertyName, logicalClass);

			// The same setter name hasSetter checked when the type was marked selectable.
			writeMethodName = new StringBuffer("set")
				.append(Utilities.capitalize(setPropertyName)).toString();
			
			// "to Default Value" drops the stored property and pushes the type's default into the
			// live component through its setter so the component shows it at once.
			if(setDefault.isSelected() == true) {
				lc.removeProperty(setPropertyName);
				
				// set property via setter method
				try {
					setter = lc.getComponent().getClass().getMethod(
						writeMethodName, new Class[] {pType});
				
					setter.invoke(lc.getComponent(), new Object[] {defaultValue});
				}
				catch(Exception ex) {
					// A reflection failure is reported for this component only; the loop moves on
					// to the rest.
					new UnexpectedExceptionDialog(ex);
				}
			}
			else if((value == null && defaultValue == null)
				|| (value != null && value.equals(defaultValue))
			) {
				lc.removeProperty(setPropertyName);
				
				// set property via setter method
				try {
					setter = lc.getComponent().getClass().getMethod(
						writeMethodName, new Class[] {pType});
				
					setter.invoke(lc.getComponent(), new Object[] {value});
				}
				catch(Exception ex) {
					new UnexpectedExceptionDialog(ex);
				}
			}
			else {
				// Any other value is stored on the component with its Java initialization string;
				// this branch calls no setter.
				lc.changeProperty(setPropertyName, pType, jis);
			}
			
			if(layout.isDocumentChanged() == false) {
				layout.setDocumentChanged(true);
			}
			
			// Any match in the GUI's current layout triggers the single refresh after the loop.
			if(layout.equals(gui.currentLayout) == true) {
				updateCurrentLayout = true;
			}
		} // end while over values
		
		if(updateCurrentLayout == true) {
			// The top container's layout component is told separately when it is itself among the
			// changed components.
			if(result.keySet().contains(gui.getTopContainer().getLayoutComponent()) == true) {
				gui.getTopContainer().getLayoutComponent().updateNLPanel(setPropertyName);
			}

			gui.gridChanged(true);
			// Only the current layout is recorded for undo, which is what the warning above tells
			// the user.
			gui.undoManager.propertiesChanged();
		}
		
		// Shown with false here, while the Test Conditions button passes true.
		TestConditionsDialog.showDialog(this, result, testedCount, false);
	}
	
	/**
	 * Replaces the editor for either table with a new one for pName, starting at the default value
	 * that targetType has for it. Any pending edit is stopped first so the old editor's value is
	 * not committed into the new property.
	 */
	private void setTableEditor(final JTable table, String pName, Class targetType) {
		
		Class pType = Introspect.getPropertyType(pName);
		Object value = Introspect.getDefaultValue(pName, targetType);
		TableColumn column;
		
		if(table.equals(setValueTable) == true) {
			if(setPropertyCellEditor != null) {
				// finish a pending edit
				setPropertyCellEditor.stopCellEditing();
				table.clearSelection();
			}
			
			setPropertyClass = pType;
			setPropertyName = pName;
			setValueEditor = PropertyEditorFactory.getEditorInstance(
				pType, pName, value, targetType, setPropertyChanged, gui);
			
			if(setValueEditor.supportsCustomEditor() == true) {
				column = table.getColumnModel().getColumn(0);
				setPropertyCellEditor = setValueEditor.getPropertyCellEditor();
				column.setCellEditor(setPropertyCellEditor);
				
				table.repaint();
			}
		}
		else {
			if(wherePropertyCellEditor != null) {
				// finish a pending edit
				wherePropertyCellEditor.stopCellEditing();
				table.clearSelection();
			}
			
			wherePropertyClass = pType;
			wherePropertyName = pName;
			// The where value starts at the new property's default until the user edits it.
			wherePropertyValue = value;
			whereValueEditor = PropertyEditorFactory.getEditorInstance(
				pType, pName, value, targetType, wherePropertyChanged, gui);
			
			if(whereValueEditor.supportsCustomEditor() == true) {
				column = table.getColumnModel().getColumn(0);
				wherePropertyCellEditor = whereValueEditor.getPropertyCellEditor();
				column.setCellEditor(wherePropertyCellEditor);
				
				table.repaint();
			}
		}
	}
	
	// ---------------- private Classes ----------------------------
	
	static class FromPanel extends JPanel {
		final ChangeComponentPropertiesDialog dialog;
		
		/**
		 * Builds the layout radios and the layout list into dialog fields. The third radio is
		 * never added to the panel; selecting it when the list matches neither choice leaves both
		 * visible radios unselected.
		 */
		FromPanel(final ChangeComponentPropertiesDialog dialog) {
			this.dialog = dialog;
			
			setBorder(new TitledBorder("From"));
			
			NewLayout nl = new NewLayout(
				new int[] {6, 0, 8, 0, 6},
				new int[] {0, 0, 2});
			
			nl.setColumnWeight(3, 1);
			nl.setRowWeight(1, 1);
			
			setLayout(nl);
			
			ButtonGroup group = new ButtonGroup();
			dialog.currentLayoutRadio = new JRadioButton("Current Layout", true);
			group.add(dialog.currentLayoutRadio);
			dialog.currentLayoutRadio.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						dialog.layoutList.clearSelection();
						dialog.layoutList.setSelectedValue(dialog.gui.currentLayout, true);
					}
				});
			add(dialog.currentLayoutRadio, NLConstraint.rc(0, 1, "l"));
			dialog.allLayouts = new JRadioButton("All Layouts");
			group.add(dialog.allLayouts);
			dialog.allLayouts.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Selecting every row fires LayoutSelectedAction, which keeps "All
						// Layouts" selected.
						dialog.layoutList.setSelectionInterval(0,
							dialog.layoutList.getModel().getSize() - 1);
					}
				});
			add(dialog.allLayouts, NLConstraint.rc(1, 1, "lt"));
			dialog.invisible = new JRadioButton();
			group.add(dialog.invisible);
			
			// start list with selection of current layout
			Vector v = dialog.gui.currentLayout.getProject().getLayouts();
			Collections.sort(v);
			
			dialog.layoutList = new JList(v);
			dialog.layoutList.setVisibleRowCount(6);
			JScrollPane sp = new JScrollPane(dialog.layoutList);
			add(sp, NLConstraint.rcwh(0, 3, 1, 2));
			dialog.layoutList.setSelectedValue(dialog.gui.currentLayout, true);
			// Added after the initial selection so that selection does not call update() before
			// the buttons exist.
			dialog.layoutList.addListSelectionListener(dialog.new LayoutSelectedAction());
		}
	}
	
	// ----------------------------------------------------
	
	static class SetPanel extends JPanel {
		final ChangeComponentPropertiesDialog dialog;
		
		/**
		 * Builds the set property combo with every known property name sorted, and two radios that
		 * stay disabled until the first property choice enables them. The one-cell table shows and
		 * edits the value through the set editor.
		 */
		SetPanel(final ChangeComponentPropertiesDialog dialog) {
			this.dialog = dialog;
			
			setBorder(new TitledBorder("Set"));
			
			NewLayout nl = new NewLayout(
				new int[] {6, 0, 4, 0, 6},
				new int[] {0, 4, 0, 2, 0, 2});
			
			nl.setColumnWeight(3, 1);
			
			setLayout(nl);
			
			add(new JLabel("Property"), NLConstraint.rc(0, 1, "l"));
			
			Vector v = Introspect.getAllPropertyNames();
			Collections.sort(v);
			dialog.setPropertyCombo = new JComboBox(v);
			dialog.setPropertyCombo.addActionListener(dialog.new SetPropertySelectedAction());
			add(dialog.setPropertyCombo, NLConstraint.rc(0, 3));
			
			ButtonGroup group = new ButtonGroup();
			dialog.setValue = new JRadioButton("to Value", true);
			group.add(dialog.setValue);
			dialog.setValue.setEnabled(false);
			dialog.setValue.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Ignores events where the radio ends up unselected, so only the radio being
					// chosen changes the table.
					if(((AbstractButton)e.getSource()).isSelected() == false) return;
					dialog.setValueTable.setEnabled(true);
				}
			});
			add(dialog.setValue, NLConstraint.rc(2, 1, "l"));
			dialog.setValueTable = new JTable(new SetPropertyTableModel(dialog));
			dialog.setValueTable.setBorder(
				BorderFactory.createLineBorder(dialog.setValueTable.getGridColor()));
			dialog.setValueTable.setShowGrid(false);
			// The row height follows the combo's height so the value cell lines up with it.
			dialog.setValueTable.setRowHeight(dialog.setPropertyCombo.getPreferredSize().height);
			dialog.setValueTable.getColumnModel().getColumn(0).setCellRenderer(
				new PropertyTableCellRenderer(dialog));
			add(dialog.setValueTable, NLConstraint.rc(2, 3, "rl"));
			
			dialog.setDefault = new JRadioButton("to Default Value");
			group.add(dialog.setDefault);
			dialog.setDefault.setEnabled(false);
			dialog.setDefault.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if(((AbstractButton)e.getSource()).isSelected() == false) return;
					dialog.setValueTable.setEnabled(false);
				}
			});
			add(dialog.setDefault, NLConstraint.rcwh(4, 1, 3, 1, "l"));
		}
	}
	
	// ----------------------------------------------------
	
	static class WherePanel extends JPanel {
		final ChangeComponentPropertiesDialog dialog;
		
		/**
		 * Builds the component filter (checkbox, Like or Not like, type list) and the property
		 * filter (checkbox, combo, Like or Not like, value table) plus the Test Conditions button.
		 * The property filter stays disabled until a where property is chosen.
		 */
		WherePanel(final ChangeComponentPropertiesDialog dialog) {
			this.dialog = dialog;
			
			setBorder(new TitledBorder("Where"));
			
			NewLayout nl = new NewLayout(
				new int[] {6, 0, 0, 6},
				new int[] {0, 12, 0, 2, 0, 8, 0, 4});

			nl.setColumnWeight(2, 1);
			nl.setRowWeight(0, 1);

			setLayout(nl);
			
			JPanel p0 = new JPanel(new BorderLayout(0, 4));
			dialog.componentLike = new JCheckBox("Component", true);

			dialog.componentLike.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					boolean b = ((AbstractButton)e.getSource()).isSelected();
					dialog.componentsList.setEnabled(b);
					dialog.componentIsLike.setEnabled(b);
					dialog.componentNotLike.setEnabled(b);
				}
			});
			p0.add(dialog.componentLike, BorderLayout.NORTH);

			JPanel p = new JPanel(new GridLayout(2, 1));
			ButtonGroup group = new ButtonGroup();
			dialog.componentIsLike = new JRadioButton("Like", true);
			group.add(dialog.componentIsLike);
			p.add(dialog.componentIsLike);
			dialog.componentNotLike = new JRadioButton("Not like");
			group.add(dialog.componentNotLike);
			p.add(dialog.componentNotLike);
			// One Insets object, indented by 16 pixels, is given to both radios.
			Insets insets = dialog.componentIsLike.getMargin();
			insets.left += 16;
			dialog.componentIsLike.setMargin(insets);
			dialog.componentNotLike.setMargin(insets);
			p0.add(p, BorderLayout.CENTER);

			add(p0, NLConstraint.rc(0, 1, "l"));

			dialog.componentsListItems = new Vector();

			// One item per human class name, all selectable until a set property is chosen.
			for(int i=0; i < humanClassNames.length; i++) {
				dialog.componentsListItems.add(dialog.new ListItem(humanClassNames[i]));
			}

			dialog.componentsList = new JList(dialog.componentsListItems);
			dialog.componentsList.addListSelectionListener(dialog.new ComponentSelectedAction());
			dialog.componentsList.setCellRenderer(new ComponentsListRenderer(dialog));
			dialog.componentsList.setVisibleRowCount(6);
			JScrollPane sp = new JScrollPane(dialog.componentsList);
			add(sp, NLConstraint.rc(0, 2));

			dialog.propertyLike = new JCheckBox("and Property", true);

			dialog.propertyLike.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if(dialog.wherePropertyCellEditor != null) {
						dialog.wherePropertyCellEditor.stopCellEditing();
						dialog.whereValueTable.clearSelection();
					}
					
					boolean b = ((AbstractButton)e.getSource()).isSelected();
					dialog.wherePropertyCombo.setEnabled(b);
					dialog.whereValueTable.setEnabled(b);
					dialog.propertyIsLike.setEnabled(b);
					dialog.propertyNotLike.setEnabled(b);
				}
			});
			dialog.propertyLike.setEnabled(false);
			add(dialog.propertyLike, NLConstraint.rc(2, 1, "l"));

			Vector v = Introspect.getAllPropertyNames();
			Collections.sort(v);
			dialog.wherePropertyCombo = new JComboBox(v);
			// No where property is chosen at start, so whereValueEditor stays null and its table
			// cell is not editable.
			dialog.wherePropertyCombo.setSelectedIndex(-1);
			dialog.wherePropertyCombo.addActionListener(dialog.new WherePropertySelectedAction());

			add(dialog.wherePropertyCombo, NLConstraint.rc(2, 2));

			p = new JPanel(new GridLayout(2, 1));
			group = new ButtonGroup();
			dialog.propertyIsLike = new JRadioButton("Like", true);
			group.add(dialog.propertyIsLike);
			p.add(dialog.propertyIsLike);
			dialog.propertyNotLike = new JRadioButton("Not like");
			group.add(dialog.propertyNotLike);
			p.add(dialog.propertyNotLike);
			dialog.propertyIsLike.setEnabled(false);
			dialog.propertyNotLike.setEnabled(false);
			add(p, NLConstraint.rcInsets(4, 1, 0,
				16, 0, 0));

			dialog.whereValueTable = new JTable(new WherePropertyTableModel(dialog));
			dialog.whereValueTable.setBorder(
				BorderFactory.createLineBorder(dialog.setValueTable.getGridColor()));
			dialog.whereValueTable.setShowGrid(false);
			dialog.whereValueTable.setRowHeight(dialog.wherePropertyCombo.getPreferredSize().height);
			dialog.whereValueTable.getColumnModel().getColumn(0).setCellRenderer(
				new PropertyTableCellRenderer(dialog));
			add(dialog.whereValueTable, NLConstraint.rc(4, 2, "lr"));

			dialog.testConditions = new JButton("Test Conditions");
			dialog.testConditions.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					HashMap result = dialog.testConditions();
					if(result != null) {
						// A null result means a cancel message was already shown, so no results
						// dialog follows.
						TestConditionsDialog.showDialog(dialog, result, dialog.testedCount, true);
					}
				}
			});
			add(dialog.testConditions, NLConstraint.rcInsets(6, 1, 0,
				16, 0, 0, "l"));
		}
	}
	
	// ----------------------------------------------------
	
	class LayoutSelectedAction implements ListSelectionListener {
		/**
		 * Mirrors the list selection into the radios: one selected layout that is the GUI's
		 * current layout picks "Current Layout", every row picks "All Layouts", and anything else
		 * picks the hidden radio. With a single layout in the project, selecting it counts as all
		 * layouts.
		 */
		public void valueChanged(ListSelectionEvent e) {
			// update 'from' fields
			Object[] selected = layoutList.getSelectedValues();
			boolean currentLayoutSelected = false;
			boolean allLayoutsSelected =
				selected.length == layoutList.getModel().getSize();

			//  test if currentLayout is selected
			if(allLayoutsSelected == false) {
				if(selected.length == 1) {
					if(selected[0].equals(gui.currentLayout) == true) {
						currentLayoutSelected = true;
					}
				}
			}

			if(currentLayoutSelected == true) {
				currentLayoutRadio.setSelected(true);
			}
			else if(allLayoutsSelected == true) {
				allLayouts.setSelected(true);
			}
			else {
				invisible.setSelected(true);
			}

			update();
		}
	}

	class SetPropertySelectedAction implements ActionListener {
		/**
		 * Marks types as selectable only if they can both read and write the chosen property,
		 * keeps the user's selection of rows that stay selectable, then rebuilds the value editor
		 * for the property.
		 */
		public void actionPerformed(ActionEvent e) {
			if(testConditions.isEnabled() == false) {
				testConditions.setEnabled(true);
			}
			
			// mark only types supporting the property as selectable
			// and keep the selection of those which stay selectable
			String pName = (String)setPropertyCombo.getSelectedItem();
			// Every combo item must contain " ("; an item of the form "name (x)" yields "name".
			pName = pName.substring(0, pName.indexOf(" ("));
			
			Class cl;
			Method m;
			Class targetType = null;
			Vector selectedClassNames = new Vector();

			// targetType becomes the first qualifying type in list order and supplies the default
			// value for the new editor.
			for(int i=0; i < humanClassNames.length; i++) {
				cl = ComponentFactory.getClassForHumanName(humanClassNames[i]);
				if(cl != null) {
					m = Introspect.getReadMethod(cl, pName);
					if(m != null && hasSetter(cl, pName)) {
						selectedClassNames.add(humanClassNames[i]);

						if(targetType == null) {
							targetType = cl;
						}
					}
				}
			}

			if(targetType == null) {
				new InternalErrorDialog(new IllegalArgumentException(
					new StringBuffer("No type supporting property \"")
					.append(pName).append("\" found").toString()));
				
				return;
			}

			// True as soon as one item's selectable flag must flip; when nothing flips, the list
			// selection is left untouched.
			boolean change = false;

			// Test if items need to be changed
			Iterator ii = componentsListItems.iterator();
			ListItem item;

			while(ii.hasNext()) {
				item = (ListItem)ii.next();

				if(item.isSelectable() == true) {
					if(selectedClassNames.contains(item.text) == false) {
						change = true;
						break;
					}
				}
				else {
					if(selectedClassNames.contains(item.text) == true) {
						change = true;
						break;
					}
				}
			}

			int[] selected;

			if(change == true) {
				// Saved before clearing, since the list is rebuilt from this copy.
				selected = componentsList.getSelectedIndices();
				Vector selectedv = new Vector();
				componentsList.clearSelection();
				boolean scrolled = false;

				// Stops ComponentSelectedAction from filtering the selection while it is changed
				// from code.
				update = false;
				int index = 0;

				ii = componentsListItems.iterator();
				while(ii.hasNext()) {
					item = (ListItem)ii.next();

					if(selectedClassNames.contains(item.text) == true) {
						item.setSelectable(true);
						
						// scroll to the first selectable item
						// without keeping it selected
						if(scrolled == false) {
							// Selecting scrolls the list to the row; clearing right after keeps
							// only the scroll.
							componentsList.setSelectedValue(item, true);
							componentsList.clearSelection();
							scrolled = true;
						}

						// Only rows that stay selectable are reselected. Example: rows 2 and 5
						// selected and row 5 no longer selectable leaves only row 2.
						if(intArrayContains(selected, index) == true) {
							selectedv.add(new Integer(index));
						}
					}
					else {
						item.setSelectable(false);
					}

					index++;
				}

				if(selectedv.isEmpty() == false) {
					selected = new int[selectedv.size()];
					scrolled = false;

					for(int i=0; i < selectedv.size(); i++) {
						selected[i] = ((Integer)selectedv.get(i)).intValue();
						if(scrolled == false) {
							// Scrolls to the first kept row; setSelectedIndices below then
							// restores all kept rows.
							componentsList.setSelectedValue(
								componentsListItems.get(selected[i]), true);
							scrolled = true;
						}
					}

					componentsList.setSelectedIndices(selected);
				}

				update = true;
			}

			// Editor for the value of the set property
			setTableEditor(setValueTable, pName, targetType);
			
			if(setDefault.isEnabled() == false) {
				setDefault.setEnabled(true);
				setValue.setEnabled(true);
			}

			ChangeComponentPropertiesDialog.this.update();
		}

		/**
		 * Linear search over the saved selection indices.
		 */
		private boolean intArrayContains(int[] values, int value) {
			for(int i=0; i < values.length; i++) {
				if(values[i] == value) return true;
			}

			return false;
		}

		/**
		 * True if the type has the setter the change calls: "set" plus the capitalized name,
		 * taking the property's type.
		 */
		private boolean hasSetter(Class cl, String pName) {
			try {
				cl.getMethod(new StringBuffer("set").append(Utilities.capitalize(pName)).toString(),
					new Class[] {Introspect.getPropertyType(pName)});
				return true;
			}
			catch(NoSuchMethodException ex) {
				return false;
			}
		}
	}

	// ----------------------------------------------------

	class WherePropertySelectedAction implements ActionListener {
		/**
		 * Picks the type whose default seeds the where editor: the first selected item with a read
		 * method when the component filter is active, else the first selectable item with one,
		 * else the first of all types. Only a read method is needed here, unlike for the set
		 * property.
		 */
		public void actionPerformed(ActionEvent e) {
			String pName = (String)wherePropertyCombo.getSelectedItem();
			pName = pName.substring(0, pName.indexOf(" ("));
			Class cl;
			Method m;
			Class targetType = null;

			if(componentLike.isSelected() == true
					&& componentsList.getSelectedIndex() != -1) {
				for(int i=0; i < componentsList.getSelectedValues().length; i++) {
					ListItem li = (ListItem)componentsList.getSelectedValues()[i];

					cl = ComponentFactory.getClassForHumanName(li.text);

					if(cl == null) continue;

					m = Introspect.getReadMethod(cl, pName);

					if(m != null) {
						targetType = cl;
						break;
					}
				}
			}
			else {
				Iterator ii = componentsListItems.iterator();
				ListItem item;

				while(ii.hasNext()) {
					item = (ListItem)ii.next();

					// select first selectable class
					if(item.isSelectable() == false) continue;

					cl = ComponentFactory.getClassForHumanName(item.text);

					if(cl == null) continue;

					m = Introspect.getReadMethod(cl, pName);

					if(m != null) {
						targetType = cl;
						break;
					}
				}

			}

			if(targetType == null) {
				for(int i=0; i < humanClassNames.length; i++) {
					cl = ComponentFactory.getClassForHumanName(humanClassNames[i]);
					if(cl != null) {
						m = Introspect.getReadMethod(cl, pName);
						if(m != null) {
							targetType = cl;
							break;
						}
					}
				}
			}

			// Editor for the value of the where property
			setTableEditor(whereValueTable, pName, targetType);
			
			// The first where property choice enables the property filter controls.
			if(propertyLike.isEnabled() == false) {
				propertyLike.setEnabled(true);
				propertyIsLike.setEnabled(true);
				propertyNotLike.setEnabled(true);
			}
		}
	}

	// ----------------------------------------------------

	class ComponentSelectedAction implements ListSelectionListener {
		/**
		 * Drops unselectable rows from the selection: they are marked -1, then the rest are packed
		 * into a shorter array. Example: selected rows 1, 3 and 4 with row 3 unselectable leaves
		 * rows 1 and 4.
		 */
		public void valueChanged(ListSelectionEvent e) {
			if(update == false) return;

			int[] indices = componentsList.getSelectedIndices();
			ListItem item;
			int removed = 0;

			for(int i=0; i < indices.length; i++) {
				item = (ListItem)componentsListItems.get(indices[i]);
				if(item.isSelectable() == false) {
					indices[i] = -1;
					removed++;
				}
			}

			int[] newIndices = new int[indices.length - removed];
			int index = 0;

			for(int i=0; i < indices.length; i++) {
				if(indices[i] != -1) {
					newIndices[index++] = indices[i];
				}
			}
			// Setting the selection fires this listener again; the flag makes that nested call
			// return at once.
			update = false;
			componentsList.setSelectedIndices(newIndices);
			update = true;
		}
	}

	// ---------------------------------------------------------

	class ListItem {
		/**
		 * A human class name, used as list text and as the key for the class lookup.
		 */
		private String text;
		private boolean selectable = true;

		ListItem(String text) {
			this.text = text;
		}

		void setSelectable(boolean b) {
			selectable = b;
		}

		boolean isSelectable() {
			return selectable;
		}

		public String toString() {
			return text;
		}
	}

	// ---------------------------------------------------------

	static class ComponentsListRenderer extends JLabel implements ListCellRenderer {

		private final Color unselectableColor;
		
		final ChangeComponentPropertiesDialog dialog;

		ComponentsListRenderer(final ChangeComponentPropertiesDialog dialog) {
			this.dialog = dialog;
			
			// Greyed text color for unselectable items and for a disabled list, taken from the
			// look and feel.
			unselectableColor = UIManager.getColor("TextField.inactiveForeground");

			setOpaque(true);
		}

		public Component getListCellRendererComponent(
				JList list,
				Object value,
				int index,
				boolean isSelected,
				boolean cellHasFocus
		) {
			ListItem li = (ListItem)value;

			// Disabled list or unselectable item: paint greyed out
			if(list.isEnabled() == true && li.isSelectable() == true) {
				if(isSelected == true) {
					setBackground(list.getSelectionBackground());
					setForeground(list.getSelectionForeground());
				}
				else {
					setBackground(list.getBackground());
					setForeground(list.getForeground());
				}
			}
			else {
				setBackground(list.getBackground());
				setForeground(unselectableColor);
			}

			setFont(list.getFont());
			setText(value.toString());

			return this;
		}
	}

		// ---------------------------------------------------------------------------

	static class PropertyTableCellRenderer extends DefaultTableCellRenderer {
		
		private Color unselectedForeground;
		private Color unselectedBackground;
		
		final ChangeComponentPropertiesDialog dialog;

		PropertyTableCellRenderer(final ChangeComponentPropertiesDialog dialog) {
			this.dialog = dialog;
		}

		/**
		 * Colors set by callers are remembered and reused for unselected cells; the render method
		 * calls the super setters so it does not overwrite these remembered colors.
		 */
		public void setForeground(Color c) {
			super.setForeground(c);
			unselectedForeground = c;
		}

		public void setBackground(Color c) {
			super.setBackground(c);
			unselectedBackground = c;
		}

		public Component getTableCellRendererComponent(
				JTable table,
				Object value,
				boolean isSelected,
				boolean hasFocus,
				int row,
				int column
		) {
			if(isSelected == true) {
				super.setForeground(table.getSelectionForeground());
				super.setBackground(table.getSelectionBackground());
			} else {
				super.setForeground(unselectedForeground != null ? unselectedForeground
						: table.getForeground());
				super.setBackground(unselectedBackground != null ? unselectedBackground
						: table.getBackground());
			}

			// Always drawn in the table's font, plain at 11 points.
			setFont(table.getFont().deriveFont(Font.PLAIN, 11f));

			if(hasFocus == true) {
				setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
			} else {
				setBorder(noFocusBorder);
			}

			// The renderer component is reused for every paint, so the icon from a previous Color
			// value is cleared first.
			super.setIcon(null);
			PropertyTableEditor editor = dialog.getPropertyTableEditor(table);

			if(editor == null) {
				setText("");
				setToolTipText(null);

				return this;
			}

			// The text comes from the table's editor, not from the cell value; a
			// ClassCastException there is only printed in authoring mode.
			try {
				super.setText(editor.getAsText());
			}
			catch(ClassCastException ex) {
				if(RADi.isAuthoringMode() == true) {
					System.out.println(ex.toString());
					System.out.println(new StringBuffer("ed=")
						.append(editor.getClass().getName()).toString());
					System.out.println(new StringBuffer("value=")
						.append(value).toString());
				}
			}

			// Color values get a color swatch before the text; when the editor's text is empty,
			// neither the swatch nor a tooltip is set.
			if(value instanceof Color) {
				if(editor.getAsText().equals("") == true) {
					return this;
				}

				super.setIcon(new ColorIcon((Color)value));
				setIconTextGap(4);
			}

			if(GUI.showToolTips == true) {
				// Column width against the preferred width of the rendered text decides whether a
				// tooltip is needed.
				int w1 = table.getColumnModel().getColumn(0).getWidth();
				int w2 = getPreferredSize().width;

				// A tooltip appears only when the text is wider than the column. Text 800 pixels
				// or wider and longer than 160 characters is cut to its first 160 characters
				// plus "...".
				if(w2 > w1) {
					if(w2 < 800 || getText().length() <= 160) {
						setToolTipText(getText());
					}
					else {
						String s =
							new StringBuffer(getText().substring(0, 160))
							.append("...")
							.toString();
						
						setToolTipText(s);
					}
				}
			}

			// A non-editable editor or a disabled table draws grey text; for example choosing "to
			// Default Value" disables setValueTable, so the value shows greyed.
			if(!editor.isEditable() || !table.isEnabled()) {
				super.setForeground(UIManager.getColor("Label.disabledForeground"));
				super.setBackground(unselectedBackground != null ? unselectedBackground
						: table.getBackground());
			}

			return this;
		}
	}
	
	// ---------------------------------------------------------------------------

	static class SetPropertyTableModel extends AbstractTableModel {
		
		final ChangeComponentPropertiesDialog dialog;
		
		SetPropertyTableModel(final ChangeComponentPropertiesDialog dialog) {
			this.dialog = dialog;
		}

		public int getColumnCount() {
			return 1;
		}

		public int getRowCount() {
			return 1;
		}

		/**
		 * The single cell shows the set editor's current value, or an empty string before any
		 * property was chosen.
		 */
		public Object getValueAt(int row, int col) {
			if(dialog.setValueEditor == null) {
				return "";
			}
			
			return dialog.setValueEditor.getValue();
		}

		/**
		 * Editable only once an editor exists and a set property is selected.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if(dialog.setValueEditor == null) {
				return false;
			}
			
			if(dialog.setPropertyCombo.getSelectedIndex() == -1) {
				return false;
			}
			else {
				return true;
			}
		}
	}

	// ---------------------------------------------------------------------------

	static class WherePropertyTableModel extends AbstractTableModel {
		
		final ChangeComponentPropertiesDialog dialog;
		
		WherePropertyTableModel(final ChangeComponentPropertiesDialog dialog) {
			this.dialog = dialog;
		}

		public int getColumnCount() {
			return 1;
		}

		public int getRowCount() {
			return 1;
		}

		/**
		 * The single cell shows the where editor's current value, or an empty string before any
		 * where property was chosen.
		 */
		public Object getValueAt(int row, int col) {
			if(dialog.whereValueEditor == null) {
				return "";
			}
			
			return dialog.whereValueEditor.getValue();
		}

		/**
		 * The where combo starts with no selection, so this cell stays read-only until a where
		 * property is picked.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if(dialog.whereValueEditor == null) {
				return false;
			}
			
			if(dialog.wherePropertyCombo.getSelectedIndex() == -1) {
				return false;
			}
			else {
				return true;
			}
		}
	}
}
