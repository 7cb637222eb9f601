package de.syvivel.radi.buttongroups;

import de.syvivel.radi.BoldLabel;
import de.syvivel.radi.ComponentData;
import de.syvivel.radi.GUI;
import de.syvivel.radi.HelpButton;
import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A class that builds and displays a dialog where you can edit
 * an FTP layout's button groups
 */
public class ButtonGroupDialog extends JDialog {
	/**
	 * The location where the dialog last appeared
	 */
	static Point location;
	
	/** Indicates success */
	private int result = JOptionPane.CANCEL_OPTION;
	/**
	 * The main GUI object
	 */
	private GUI gui;
	/**
	 * The JComboBox filled with groups
	 */
	private JComboBox theCombo;
	/**
	 * The list of available components
	 */
	private JList theList;
	/**
	 * The 'Remove button group' button
	 */
	private JButton removeButtonGroup;
	/**
	 * The Vector holding all button groups.
	 */
	private Vector groups;
	/**
	 * The Vector holding all Items
	 */
	private Vector allButtons;
	/**
	 * Needed to store the last selection
	 */
	Object lastSelectedItem;
	
	/**
	 * Constructor. Modal.
	 * @param gui The instance of the main GUI object
	 */
	private ButtonGroupDialog(GUI gui) {
		super(gui, "ButtonGroup Editor", true);
		// Closing the window disposes it without commitChanges, leaving result at CANCEL_OPTION.
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		addComponentListener(new ComponentAdapter() {
			public void componentMoved(ComponentEvent e) {
				// Stored in a static field so the next dialog opens where this one was last moved.
				location = getLocationOnScreen();
			}
		});
		GUI.hb.enableHelpKey(getRootPane(), "editgroup", GUI.hs);
		this.gui = gui;
		
		// Construct window content and display dialog
		setupUI();
	}
	
	/**
	 * Tells an instance of this dialog to be displayed to the user.
	 * 
	 * @param gui The instance of the main GUI object
	 * @return JOptionPane.OK_OPTION if changes were committed, otherweise JOptionPane.CANCEL_OPTION
	 */
	public static int showDialog(GUI gui) {
		// The constructor shows this modal dialog and setVisible blocks until dispose, so result
		// is read only after the dialog has closed.
		ButtonGroupDialog dlg = new ButtonGroupDialog(gui);
		return dlg.result;
	}
	
	/**
	 * Constructs window content and displays dialog
	 */
	private void setupUI() {
		// WIDTHS
		int[] x = new int[] {
				8,					// 0  --
				0,					// 1  Combo, buttons
				8,					// 2  --
				200,				// 3  List
				4					// 4  --
		};
		// HEIGHTS
		int[] y = new int[] {
				8,					// 0  --
				0,					// 1  Labels
				2,					// 2  --
				0,					// 3  Combo, List
				40,					// 4  --
				0,					// 5  New button group
				6,					// 6  --
				0,					// 7  Remove button group
				40,					// 8  --
				6,					// 9  --
				0,					// 10 Deselect all
				18,					// 11 Separator
				0,					// 12 OK, Cancel
				8					// 13 --
		};
		NewLayout nl = new NewLayout(x, y);
		nl.setColumnWeight(3, 1);
		nl.setRowWeight(8, 1);
		getContentPane().setLayout(nl);
		
		// Add all components
		JLabel l = new BoldLabel("Select button group");
		getContentPane().add(l, NLConstraint.rc(1, 1, "l"));
		
		// Edits change this Vector; it goes back to the GUI only through setButtonGroups in
		// commitChanges.
		groups = gui.getButtonGroupsCopy();
		Collections.sort(groups);
		theCombo = new JComboBox(groups);
		theCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Saves the list selection into the group being left before selectButtons replaces
				// lastSelectedItem and the selection.
				storeSelection();
				
				selectButtons(theCombo.getSelectedItem());
			}
		});
		getContentPane().add(theCombo, NLConstraint.rc(3, 1, "lr"));
		
		JButton b = new JButton("New button group");
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				storeSelection();
				
				// The name avoids all groups in this dialog's Vector, including ones created here
				// and not yet committed.
				ButtonGroupData bg = new ButtonGroupData(groups, gui.currentLayout);
				groups.add(bg);
				// Sorting reorders the combo's items too, since the combo shares this Vector;
				// setSelectedItem then finds bg by equals.
				Collections.sort(groups);
				theCombo.setSelectedItem(bg);
				removeButtonGroup.setEnabled(true);
			}
		});
		getContentPane().add(b, NLConstraint.rc(5, 1, "lr"));
		
		removeButtonGroup = new JButton("Remove button group");
		removeButtonGroup.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				removeButtonGroup();
			}
		});
		getContentPane().add(removeButtonGroup, NLConstraint.rc(7, 1, "lr"));
		
		l = new BoldLabel("Select buttons");
		getContentPane().add(l, NLConstraint.rc(1, 3, "l"));
		
		// Prepare theList
		allButtons = new Vector();
		Iterator ii = gui.getSelectableButtons().iterator();
		while(ii.hasNext())
			allButtons.add(new Item((ComponentData)ii.next()));
		
		theList = new JList(allButtons);
		// Cell width comes from this prototype rather than from the longest key.
		theList.setPrototypeCellValue("mmmmmmmmmmmm");
		theList.setVisibleRowCount(10);
		theList.setCellRenderer(new Renderer(this));
		theList.addListSelectionListener(new ListSelectionAction());
		
		JScrollPane sp = new JScrollPane(theList,
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		getContentPane().add(sp,NLConstraint.rcwh(3, 3, 1, 6));
		
		b = new JButton("Deselect all");
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				theList.getSelectionModel().clearSelection();
			}
		});
		getContentPane().add(b, NLConstraint.rc(10, 3, "l"));
		
		JSeparator sep = new JSeparator(JSeparator.HORIZONTAL);
		getContentPane().add(sep, NLConstraint.rcwh(11, 0, 5, 1, "lr"));
		
		// OK, Cancel panel
		NewLayout nl4 = new NewLayout(
				new int[] { 0, 5, 0, 16, 0 },	// standard widths
				new int[] { 0 });			// standard height
		nl4.addSameWidthClass(new int[] { 0, 2 });
		JPanel p = new JPanel(nl4);
		
		b = new JButton("OK");
		getRootPane().setDefaultButton(b);
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Stores the edits for the group still shown, which no combo change has saved yet.
				storeSelection();
				
				// OK_OPTION only when some button changed its group; merely adding new groups
				// still gives CANCEL_OPTION.
				result = JOptionPane.CANCEL_OPTION;
				if(commitChanges())
					result = JOptionPane.OK_OPTION;
				
				dispose();
			}
		});
		p.add(b, NLConstraint.rc(0, 0));
		
		b = new JButton("Cancel");
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result = JOptionPane.CANCEL_OPTION;
				
				dispose();
			}
		});
		p.add(b, NLConstraint.rc(0, 2));
		
		p.add(new HelpButton("editgroup"), NLConstraint.rc(0, 4));
		
		getContentPane().add(p, NLConstraint.rcwh(12, 0, 5, 1, ""));
		
		// Sets lastSelectedItem to the first shown group so the first storeSelection has a target.
		selectButtons(theCombo.getSelectedItem());
		
		pack();
		
		if(location != null)
			setLocation(location);
		else {
			Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
			setLocation(bounds.x, bounds.y);
		}
		setVisible(true);
	}
	
	/**
	 * The "Remove" button's action method.
	 */
	private void removeButtonGroup() {
		// Index of the entry before the removed one, or -1 when the first entry is removed, which
		// later falls back to 0. Removing entry 2 selects the new entry 1.
		int selectedIndex = theCombo.getSelectedIndex() - 1;
		
		ButtonGroupData bg = (ButtonGroupData)theCombo.getSelectedItem();
		
		// Nothing to remove when no group is selected
		if(bg == null)
			return;
		
		Iterator ii = allButtons.iterator();
		while(ii.hasNext()) {
			Item item = (Item)ii.next();
			
			if(bg.equals(item.getButtonGroupData()))
				item.setButtonGroupData(null);
		}
		
		// Clearing the list first keeps the storeSelection run by the combo's selection change
		// from reassigning buttons to the group being removed.
		theList.getSelectionModel().clearSelection();
		
		// theCombo's model wraps this same Vector, so the removal also changes getItemCount below.
		groups.remove(bg);
		
		if(theCombo.getItemCount() == 0)
			theCombo.setSelectedIndex(-1);
		else {
			if(selectedIndex == -1)
				selectedIndex = 0;
			
			theCombo.setSelectedIndex(selectedIndex);
			
			selectButtons(theCombo.getSelectedItem());
		}
		
		removeButtonGroup.setEnabled(!groups.isEmpty());
	}
	
	/**
	 * Assigns the buttons currently selected in the list to the group
	 * specified by {@link #lastSelectedItem}. Fewer than two selected
	 * buttons leave the group empty.
	 */
	private void storeSelection() {
		if(lastSelectedItem == null)
			return;
		
		ButtonGroupData bg = (ButtonGroupData)lastSelectedItem;
		
		// Remove all old entries
		Iterator ii = allButtons.iterator();
		while(ii.hasNext()) {
			Item item = (Item)ii.next();
			
			if(bg.equals(item.getButtonGroupData()))
				item.setButtonGroupData(null);
		}
		
		// Fewer than two selected buttons leave the group without members, and commitChanges then
		// drops it.
		if(theList.getSelectedValues().length < 2)
			return;
		
		// Add all new group members
		for(int i = 0; i < theList.getSelectedValues().length; i++) {
			Item item = (Item)theList.getSelectedValues()[i];
			item.setButtonGroupData(bg);
		}
	}
	
	/**
	 * Called by the OK button's action method. Removes, adds or
	 * keeps components from or to the ButtonGroups they belong to.
	 * 
	 * @return true if any button changed its group
	 */
	private boolean commitChanges() {
		boolean changed = false;
		
		// First remove all components whose group has changed from their old group.
		for(int i = 0; i < allButtons.size(); i++) {
			Item item = (Item)allButtons.get(i);
			
			// Items whose group changed are detached from their old group before the groups are
			// rebuilt.
			if(item.buttonGroupChanged()) {
				item.getComponentData().removeFromButtonGroup();
				changed = true;
			}
		}
		
		Iterator ii = groups.iterator();
		while(ii.hasNext()) {
			ButtonGroupData bg = (ButtonGroupData)ii.next();
			// Membership is rebuilt from the Items, so the group's previous buttons do not carry
			// over.
			bg.removeAll();
			
			for(int i = 0; i < allButtons.size(); i++) {
				Item item = (Item)allButtons.get(i);
				
				if(bg.equals(item.getButtonGroupData()))
					item.getComponentData().addToButtonGroup(bg);
			}
			
			// Empty groups are dropped here, so the GUI receives only groups with at least one
			// button.
			if(bg.getButtonCount() == 0)
				ii.remove();
		}
		
		gui.setButtonGroups(groups);
		return changed;
	}
	
	/**
	 * Enables all elements in {@link #allButtons}
	 */
	private void enableAllButtons() {
		Iterator ii = allButtons.iterator();
		while(ii.hasNext())
			((Item)ii.next()).setEnabled(true);
	}
	
	/**
	 * Selects all buttons that belong to the specified ButtonGroup
	 * @param buttonGroup The selected ButtonGroup
	 */
	private void selectButtons(Object buttonGroup) {
		lastSelectedItem = buttonGroup;
		
		// lastSelectedItem is already cleared, so storeSelection does nothing while no group is
		// selected.
		if(buttonGroup == null)
			return;
		
		theList.getSelectionModel().clearSelection();
		enableAllButtons();
		Vector selected = new Vector();
		ButtonGroupData bg = (ButtonGroupData)buttonGroup;
		
		// Collect all indeces that belong to the ButtonGroup
		int index = 0;
		Iterator ii = allButtons.iterator();
		while(ii.hasNext()) {
			Item item = (Item)ii.next();
			
			// Buttons of other groups are disabled so they cannot join this one; ungrouped buttons
			// stay enabled from enableAllButtons.
			if(bg.equals(item.getButtonGroupData()))
				selected.add(new Integer(index));
			else if(item.getButtonGroupData() != null)
				item.setEnabled(false);
			
			index++;
		}
		
		// Setup range to scroll to
		int index1 = Integer.MAX_VALUE;
		int index2 = -1;
		
		int[] indices = new int[selected.size()];
		
		// Put all selected indices into a primitive array and find lowest and highest index.
		for(int i = 0; i < selected.size(); i++) {
			indices[i] = ((Integer)selected.get(i)).intValue();
			
			if(indices[i] < index1)
				index1 = indices[i];
			
			if(indices[i] > index2)
				index2 = indices[i];
		}
		
		theList.setSelectedIndices(indices);
		
		// Scroll to selected items
		Rectangle r = theList.getCellBounds(index1, index2);
		if(r != null)
			theList.scrollRectToVisible(r);
	}
	
	/**
	 * A class that defines information about a button element.
	 * This class is needed because the current ButtonGroup Elements
	 * must be compared to the ButtonGroup property after applying
	 * changes. 
	 */
	private class Item {
		/**
		 * The ComponentData instance
		 */
		private ComponentData lc;
		/**
		 * The ButtonGroup this Item belongs to
		 */
		private ButtonGroupData bg;
		/**
		 * The ButtonGroupData this object belonged to before editing
		 */
		private ButtonGroupData initialBg;
		/**
		 * Used by the renderer
		 */
		private boolean enabled = false;
		
		/**
		 * Constructor
		 * @param lc The ComponentData instance
		 */
		Item(ComponentData lc) {
			this.lc = lc;
			bg = lc.getButtonGroupData();
			// Kept unchanged so buttonGroupChanged can compare the edited group with the one at
			// dialog start.
			initialBg = bg;
		}
		
		/**
		 * Checks if the 'before' and 'after' button groups are equal
		 * @return true if button groups are not equal, false otherwise
		 */
		boolean buttonGroupChanged() {
			// Changed when exactly one of the two is null or when equals says they differ.
			if(initialBg != null) {
				if(!initialBg.equals(bg))
					return true;
			}
			else {
				if(bg != null)
					return true;
			}
			
			return false;
		}
		
		/**
		 * Returns the ComponentData
		 * @return The ComponentData instance
		 */
		ComponentData getComponentData() {
			return lc;
		}
		
		/**
		 * Returns the isEnabled flag. Used by the renderer
		 * @return The isEnabled flag
		 */
		boolean isEnabled() {
			return enabled;
		}
		
		/**
		 * Sets the enabled flag. Used by the renderer
		 * @param b The enabled flag
		 */
		void setEnabled(boolean b) {
			enabled = b;
		}
		
		/**
		 * @return The ButtonGroup this Item currently belongs to
		 */
		ButtonGroupData getButtonGroupData() {
			return bg;
		}
		
		/**
		 * The ButtonGroup this object belonged to before
		 * user edited ButtonGroups.
		 * @return The ButtonGroup this object belonged to before
		 * editing ButtonGroups (null, if this object didn't belong
		 * to any ButtonGroup)
		 */
		ButtonGroupData getInitialButtonGroupData() {
			return initialBg;
		}
		
		/**
		 * Sets a new ButtonGroup
		 * @param bg The new ButtonGroup
		 */
		void setButtonGroupData(ButtonGroupData bg) {
			this.bg = bg;
		}
		
		/**
		 * @return a String that identifies this object
		 * in the list.
		 */
		public String toString() {
			// The list shows and identifies each button by its FTP key.
			return lc.getFTPKey();
		}
	}
	
	/**
	 * A renderer that shows Items as disabled when they are not
	 * enabled, i.e. when they belong to another ButtonGroup than
	 * the selected one.
	 */
	private static class Renderer extends DefaultListCellRenderer {
		/**
		 * The enclosing dialog
		 */
		final ButtonGroupDialog dialog;
		
		/**
		 * Constructor. Just sets the enclosing instance.
		 * @param dialog The dialog
		 */
		Renderer(ButtonGroupDialog dialog) {
			this.dialog = dialog;
		}
		
		/* (non-Javadoc)
		 * @see javax.swing.DefaultListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
		 */
		public Component getListCellRendererComponent(JList list,Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			
			setComponentOrientation(list.getComponentOrientation());
			
			if(isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			}
			else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}
			
			setText((value == null) ? "" : value.toString());
			
			if(value instanceof Item) {
				// Items render greyed out while they belong to another group; other values follow
				// the list.
				setEnabled(((Item)value).isEnabled());
			}
			else {
				setEnabled(list.isEnabled());
			}
			
			setFont(list.getFont());
			
			setBorder((cellHasFocus) ? UIManager.getBorder("List.focusCellHighlightBorder") : noFocusBorder);
			
			return this;
		}
	}
	
	/**
	 * The ListSelectionAction deselects all Items that are disabled
	 * after a selection has been made.
	 */
	private class ListSelectionAction implements ListSelectionListener {
		/**
		 * Constructor. Just declared for access from the outer class.
		 */
		ListSelectionAction() {
			super();
		}
		
		public void valueChanged(ListSelectionEvent e) {
			int[] selection = theList.getSelectedIndices();
			
			Vector selectedIndices = new Vector();
			
			for(int i = 0; i < selection.length; i++) {
				Item item = (Item)theList.getModel().getElementAt(selection[i]);
				
				if(item.isEnabled())
					selectedIndices.add(new Integer(selection[i]));
			}
			
			// Returns when nothing disabled was selected; this also ends the second valueChanged
			// fired by setSelectedIndices below.
			if(selectedIndices.size() == selection.length)
				return;
			
			selection = new int[selectedIndices.size()];
			
			int index = 0;
			for(Iterator ii = selectedIndices.iterator(); ii.hasNext(); )
				selection[index++] = ((Integer)ii.next()).intValue();
			
			theList.setSelectedIndices(selection);
		}
	}
}
