/*
 * Lets the user choose a controller component (combo box, list or tree) and map each supplied
 * constraint, or card, to one of that controller's items. showDialog blocks on the modal dialog
 * and then returns the field result: the definition built from the per-card selections on OK, or
 * null on Cancel or close. DataPanel builds one combo and one status icon per constraint into the
 * dialog's arrays, and checkItems marks duplicate picks and enables OK only when all picks differ.
 * The static location is shared by every instance, so the next dialog reopens where the last one
 * was moved.
 */
package de.syvivel.radi;

import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTree;
import javax.swing.ListModel;
import javax.swing.tree.TreePath;

public class DefineControllerDialog extends JDialog {
	/**
	 * Updated on every move, so it holds the last screen position of any instance.
	 */
	static Point location;
	
	private GUI gui;
	private CardControllerDefinition result;
	
	private DataPanel dataPanel;
	private Vector controllers;		// ComponentData objects
	private Vector constraints;
	
	private Vector items;
	
	private JComboBox[] combos;
	private JLabel[] iconLabels;
	
	private JComboBox controllerCombo;
	
	private ComponentData controller;
	
	private CardControllerDefinition cdef;
	
	private JButton okButton;
	
	private DefineControllerDialog(GUI gui, CardControllerDefinition cdef,
			Vector controllers, Vector constraints) {
		
		super(gui, "Define Controller", true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		addComponentListener(new ComponentAdapter() {
			public void componentMoved(ComponentEvent e) {
				location = getLocationOnScreen();
			}
		});
		
		this.gui = gui;
		this.cdef = cdef;
		
		// With no existing definition, or one whose controller cannot be resolved, the first entry
		// is used; controllers must therefore be non-empty, or get(0) throws.
		if(cdef == null) {
			controller = (ComponentData)controllers.get(0);
			
		} else {
			controller = cdef.getController();
			
			if(controller == null) {
				if(RADi.isAuthoringMode()) {
					System.out.println("Controller NOT found: " + cdef.getControllerName());
					new Exception().printStackTrace(System.out);
				}
				
				controller = (ComponentData)controllers.get(0);
			}
		}
		
		this.controllers = controllers;
		this.constraints = constraints;
		
		// Both arrays are sized here but filled by DataPanel during setupUI; index i in each
		// belongs to constraints entry i.
		combos = new JComboBox[constraints.size()];
		iconLabels = new JLabel[constraints.size()];
		
		setupUI();
	}
	
	public static CardControllerDefinition showDialog(GUI gui,
			CardControllerDefinition cdef,
			Vector controllers, Vector constraints) {
		
		return new DefineControllerDialog(gui, cdef, controllers, constraints).result;
	}
	
	/**
	 * Collects the display text of the current controller's items in order. For a tree, only rows
	 * currently visible (expanded) are included. Any other component type yields an empty Vector.
	 */
	private Vector getControllerItems() {
		Vector v = new Vector();
		
		if(controller.isComboBox()) {
			JComboBox combo = (JComboBox)controller.getComponent();
			
			for(int i = 0; i < combo.getItemCount(); i++) {
				v.add(combo.getItemAt(i).toString());
			}
			
			return v;
		}
		
		if(controller.isList()) {
			JList list = (JList)controller.getComponent();
			ListModel model = list.getModel();
			
			for(int i = 0, size = model.getSize(); i < size; i++) {
				v.add(model.getElementAt(i).toString());
			}
			
			return v;
		}
		
		if(controller.isTree()) {
			JTree tree = (JTree)controller.getComponent();
			
			TreePath path;
			
			for(int i = 0, size = tree.getRowCount(); i < size; i++) {
				path = tree.getPathForRow(i);
				v.add(path.getLastPathComponent().toString());
			}
			
			return v;
		}
		
		return v;
	}
	
	private void setupUI() {
		int[] columns = new int[] {2, 0, 4, 0, 2};
		int[] rows = new int[] {4, 0, 6, 0, 8, 0, 8};
		
		NewLayout nl = new NewLayout(columns, rows);
		nl.setColumnWeight(3, 1);
		nl.setRowWeight(3, 1);
		getContentPane().setLayout(nl);
		
		getContentPane().add(new BoldLabel(" Controller:"), NLConstraint.rc(1, 1, "l"));
		
		Vector wrappers = new Vector();
		Iterator ii = controllers.iterator();
		
		while(ii.hasNext()) {
			wrappers.add(new FTPWrapper((ComponentData)ii.next()));
		}
		
		controllerCombo = new JComboBox(wrappers);
		
		// If controller is not among controllers, indexOf gives -1 and the combo starts with no
		// selection.
		int index = controllers.indexOf(controller);
		controllerCombo.setSelectedIndex(index);
		controllerCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A selection of -1 means no controller is chosen, so the card combos are left
				// untouched.
				if(controllerCombo.getSelectedIndex() == -1) return;
				
				FTPWrapper wrapper = (FTPWrapper)controllerCombo.getSelectedItem();
				controller = wrapper.getComponentData();
				
				Vector items = getControllerItems();
				
				// Stored card indices apply only when the chosen controller is the one the
				// existing definition was made for; otherwise card i defaults to item i.
				boolean selectIndex = cdef != null &&
						cdef.getController() != null &&
						cdef.getController().equals(controller);
				
				for(int i = 0; i < combos.length; i++) {
					combos[i].removeAllItems();
					
					for(Iterator ii = items.iterator(); ii.hasNext(); ) {
						combos[i].addItem(ii.next());
					}
					
					if(selectIndex) {
						// JComboBox.setSelectedIndex throws for an index at or past the item
						// count, so the controller needs at least as many items as there are
						// cards.
						combos[i].setSelectedIndex(cdef.getCardIndex(i));
					} else {
						combos[i].setSelectedIndex(i);
					}
				}
			}
		});
		
		getContentPane().add(controllerCombo, NLConstraint.rc(1, 3, "l"));
		
		dataPanel = new DataPanel(this);
		
		getContentPane().add(dataPanel, NLConstraint.rcwh(3, 1, 3, 1));
		
		JPanel p1 = new JPanel(new GridLayout(1, 2, 5, 0));
		
		okButton = new JButton("OK");
		getRootPane().setDefaultButton(okButton);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result = createControllerDefinition();
				dispose();
			}
		});
		p1.add(okButton);
		
		JButton b = new JButton("Cancel");
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result = null;
				dispose();
			}
		});
		p1.add(b);
		
		getContentPane().add(p1, NLConstraint.rcwh(5, 1, 3, 1, ""));
		
		pack();
		
		// Reuses the position where the last dialog was moved; only the first dialog is centred
		// via getOptimalDialogBounds.
		if(location != null) {
			setLocation(location);
			
		} else {
			Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
			setLocation(bounds.x, bounds.y);
		}
		
		setVisible(true);
	}
	
	/**
	 * The inner loop stops at j == i, so each combo is compared only with earlier ones, covering
	 * every pair once. Both members of a clashing pair are flagged. For example, selections 0, 2
	 * and 0 flag cards 0 and 2 but not card 1.
	 */
	private void checkItems() {
		boolean[] ok = new boolean[combos.length];
		Arrays.fill(ok, true);
		
		for(int i = 0; i < combos.length; i++) {
			for(int j = 0; j < combos.length && j != i; j++) {
				if(combos[i].getSelectedIndex() == combos[j].getSelectedIndex()) {
					ok[i] = false;
					ok[j] = false;
				}
			}
		}
		
		boolean isOK = true;
		
		for(int i = 0; i < ok.length; i++) {
			if(ok[i]) {
				iconLabels[i].setIcon(Utilities.getRadiPNGIcon("okIcon"));
				
			} else {
				iconLabels[i].setIcon(Utilities.getRadiPNGIcon("notokIcon"));
				isOK = false;
			}
		}
		
		// OK stays disabled while any two cards share an item.
		okButton.setEnabled(isOK);
	}
	
	private CardControllerDefinition createControllerDefinition() {
		int[] indices = new int[combos.length];
		
		for(int i = 0; i < combos.length; i++) {
			indices[i] = combos[i].getSelectedIndex();
		}
		
		return new CardControllerDefinition(controller, indices);
	}
	
	/**
	 * Wraps a ComponentData so the controller combo shows its FTP key. equals also accepts a bare
	 * ComponentData.
	 */
	class FTPWrapper {
		private ComponentData lc;
		
		FTPWrapper(ComponentData lc) {
			this.lc = lc;
		}
		
		@Override
		public boolean equals(Object o) {
			if(o == null) return false;
			
			if(o instanceof FTPWrapper) {
				return lc.equals(((FTPWrapper)o).lc);
			}
			
			if(o instanceof ComponentData) {
				return lc.equals(o);
			}
			
			return false;
		}
		
		ComponentData getComponentData() {
			return lc;
		}
		
		@Override
		public String toString() {
			return lc.getFTPKey();
		}
		
	}
	
	/**
	 * Attached to every card combo, so any selection change, including refills by the controller
	 * listener, rechecks duplicates.
	 */
	class SelectItemAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			checkItems();
		}
	}
	
	/**
	 * Reads and writes the owner's combos, iconLabels, constraints and cdef, so it must be built
	 * after those arrays are allocated.
	 */
	static class DataPanel extends JPanel {
		final DefineControllerDialog owner;
		
		DataPanel(DefineControllerDialog dialog) {
			owner = dialog;
			
			setBorder(BorderFactory.createEtchedBorder());
			
			ActionListener selectItemAction = dialog.new SelectItemAction();
			
			// Column 3, 180 wide and weighted, holds the item combos. Columns 2 and 4 carry
			// vertical separators, and column 5 holds the status icons.
			int[] columns = new int[] {8, 0, 16, 180, 12, 0, 4};
			// The four extra rows are top padding, the header, the separator gap and bottom
			// padding. For example, two cards give six rows, with cards in rows 3 and 4.
			int[] rows = new int[dialog.combos.length + 4];
			
			rows[0] = 4;
			rows[1] = 0;
			rows[2] = 12;
			
			for(int i = 3; i < rows.length - 1; i++) {
				rows[i] = 0;
			}
			
			rows[rows.length - 1] = 8;
			
			NewLayout nl = new NewLayout(columns, rows);
			nl.setColumnWeight(3, 1);
			nl.setRowWeight(3, 1);
			setLayout(nl);
			
			add(new BoldLabel("Card"), NLConstraint.rc(1, 1));
			add(new BoldLabel("Controller Item"), NLConstraint.rc(1, 3));
			
			for(int i = 3; i < rows.length - 1; i++) {
				add(new JLabel(dialog.constraints.get(i - 3).toString()), NLConstraint.rc(i, 1));
				// Each combo gets its own item list, because a Vector passed to JComboBox becomes
				// its model and would otherwise be shared.
				dialog.combos[i - 3] = new JComboBox(dialog.getControllerItems());
				
				if(dialog.cdef == null) {
					dialog.combos[i - 3].setSelectedIndex(i - 3);
				} else {
					dialog.combos[i - 3].setSelectedIndex(dialog.cdef.getCardIndex(i - 3));
				}
				
				dialog.combos[i - 3].addActionListener(selectItemAction);
				add(dialog.combos[i - 3], NLConstraint.rc(i, 3, "lr"));
				dialog.iconLabels[i - 3] = new JLabel(Utilities.getRadiPNGIcon("okIcon"));
				add(dialog.iconLabels[i - 3], NLConstraint.rc(i, 5, "l"));
			}
			
			JSeparator sep = new JSeparator(JSeparator.VERTICAL);
			// Spans from the header down to the last card row: with six rows, rows 1 to 4.
			add(sep, NLConstraint.rcwh(1, 2, 1, rows.length - 2, "tb"));
			
			sep = new JSeparator(JSeparator.VERTICAL);
			add(sep, NLConstraint.rcwh(1, 4, 1, rows.length - 2, "tb"));
			
			sep = new JSeparator(JSeparator.HORIZONTAL);
			add(sep, NLConstraint.rcwh(2, 1, 5, 1, "lr"));
		}
	}
}
