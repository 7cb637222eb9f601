/*
 * Shows a modal dialog with two tables. One lists the children returned by
 * RadiBeanContextServices.getChildren; the other lists the service classes with their providers,
 * taken from getServiceClasses and getServiceProviders. showBeanContextMonitor builds the dialog,
 * and the private constructor calls setupUI, which lays out both panels and a Close button, packs,
 * places and shows the dialog. Because the dialog is modal, that call blocks until it is closed.
 * Each table model reads its data once, when it is built. Two static flags, toggled by the panels'
 * check boxes, choose full or short class names and keep their value from one dialog to the next.
 */
package de.syvivel.radi.beansupport;

import de.syvivel.radi.ComponentData;
import de.syvivel.radi.GUI;
import de.syvivel.radi.Utilities;
import de.syvivel.radi.componentFactory.SelfResizingTable;
import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * This class implements a dialog with two tables:
 * One showing the nested children of the bean
 * context, and one showing the registered services
 * with their providers
 */
public class BeanContextMonitor extends JDialog {
	/**
	 * Static, so they are shared by every monitor dialog; the table models read them on each
	 * getValueAt call.
	 */
	static boolean fullClassNamesServices = true;
	static boolean fullClassNamesChildren = true;
	
	private RadiBeanContextServices bcs;
	
	private BeanContextMonitor(Frame owner, RadiBeanContextServices bcs) {
		// The third argument makes the dialog modal.
		super(owner, "BeanContext Monitor", true);
		
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		this.bcs = bcs;
		
		setupUI();
	}
	
	/**
	 * No reference needs to be kept: the constructor shows the dialog and, since it is modal,
	 * returns only after the dialog is closed and disposed.
	 */
	public static void showBeanContextMonitor(Frame owner, RadiBeanContextServices bcs) {
		new BeanContextMonitor(owner, bcs);
	}
	
	private void setupUI() {
		// Content sits in column 1 and in rows 1, 3 and 5; the other columns and rows hold fixed
		// gaps. Column weight 1 lets the middle column take extra width, and row weight 3 gives
		// extra height to the services panel.
		NewLayout nl = new NewLayout(new int[] {4, 500, 2},
				new int[] {4, 0, 12, 0, 12, 0, 8});
		nl.setColumnWeight(1, 1);
		nl.setRowWeight(3, 1);
		getContentPane().setLayout(nl);
		
		getContentPane().add(new ChildrenPanel(this), NLConstraint.rc(1, 1));
		getContentPane().add(new ServicesPanel(this), NLConstraint.rc(3, 1));
		
		JButton b = new JButton("Close");
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { dispose(); }
		});
		
		getContentPane().add(b, NLConstraint.rc(5, 1, ""));
		
		pack();
		
		// Only the x and y of the suggested bounds are used, so the dialog keeps its packed size.
		Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
		setLocation(bounds.x, bounds.y);
		
		setVisible(true);
	}
	
	static class ChildrenPanel extends JPanel {
		final BeanContextMonitor monitor;
		
		ChildrenPanel(BeanContextMonitor monitor) {
			this.monitor = monitor;
			setBorder(BorderFactory.createTitledBorder("Nested children"));
			
			NewLayout nl = new NewLayout(new int[] {0}, new int[] {0, 4, 0});
			nl.setColumnWeight(0, 1);
			setLayout(nl);
			
			JCheckBox cb = new JCheckBox("Show full class names",
					fullClassNamesChildren);
			cb.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Flips the shared static flag instead of reading the check box, then repaints
					// so the table redraws with the new kind of name.
					fullClassNamesChildren = !fullClassNamesChildren;
					
					repaint();
				}
			});
			
			add(cb, NLConstraint.rc(0, 0, "l"));
			
			TableModel model = new ChildrenTableModel(monitor);
			JTable table = new SelfResizingTable(model, JTable.AUTO_RESIZE_OFF);
			table.setRowHeight(18);
			// Show at most 12 rows
			table.setPreferredScrollableViewportSize(new Dimension(
					10, 18 * Math.min(12, model.getRowCount())));
			
			JScrollPane sp = new JScrollPane(table);

			add(sp, NLConstraint.rc(2, 0));
		}
	}
	
	static class ServicesPanel extends JPanel {
		final BeanContextMonitor monitor;
		
		ServicesPanel(BeanContextMonitor monitor) {
			this.monitor = monitor;
			setBorder(BorderFactory.createTitledBorder("Registered services"));
			
			NewLayout nl = new NewLayout(new int[] {0}, new int[] {0, 4, 0});
			nl.setColumnWeight(0, 1);
			setLayout(nl);
			
			JCheckBox cb = new JCheckBox("Show full class names",
					fullClassNamesServices);
			cb.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Same toggle as the children panel, but it drives the services table's names.
					fullClassNamesServices = !fullClassNamesServices;
					
					repaint();
				}
			});
			
			add(cb, NLConstraint.rc(0, 0, "l"));

			TableModel model = new ServicesTableModel(monitor);
			JTable table = new SelfResizingTable(model, JTable.AUTO_RESIZE_OFF);
			table.setRowHeight(18);
			// Show at most 12 rows
			table.setPreferredScrollableViewportSize(new Dimension(
					10, 18 * Math.min(12, model.getRowCount())));
			
			JScrollPane sp = new JScrollPane(table);

			add(sp, NLConstraint.rc(2, 0));
		}
	}
	
	/**
	 * Holds the children Vector fetched once from the bean context; an empty list is shown as a
	 * single placeholder row.
	 */
	static class ChildrenTableModel extends AbstractTableModel {
		private Vector children;
		private final String[] titles;
		
		final BeanContextMonitor monitor;
		static Class integerClass;
		static Class stringClass;

		ChildrenTableModel(BeanContextMonitor monitor) {
			super();

			this.monitor = monitor;
			titles = new String[] {"#", "Bean name", "Bean class"};

			children = monitor.bcs.getChildren();
		}

		/**
		 * Column 0 reports Integer only when there are children, because the placeholder row puts
		 * "" there; every other case reports String. The Class objects are looked up by name once
		 * and cached in the static fields.
		 */
		public Class getColumnClass(int columnIndex) {
			if(columnIndex == 0 && !children.isEmpty()) {
				Class c = integerClass;
				
				if (c == null) {
					try {
						c = Class.forName("java.lang.Integer");
						
					} catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
					
					integerClass = c;
				}

				return c;
			}
			
			Class c = stringClass;

			if (c == null) {
				try {
					c = Class.forName("java.lang.String");
					
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				
				stringClass = c;
			}
			
			return c;
		}
		
		public String getColumnName(int column) { return titles[column]; }

		public int getColumnCount() { return titles.length; }

		/**
		 * null gives 0 rows, an empty list gives 1 placeholder row, and otherwise there is one row
		 * per child.
		 */
		public int getRowCount() {
			if(children == null) {
				return 0;
			}
			
			if(children.isEmpty()) {
				return 1;
			}
			
			return children.size();
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			ComponentData lc;
			
			if(columnIndex == 0) {
				if(children.isEmpty()) {
					return "";
				}
				
				// Row numbers start at 1: row index 0 shows 1.
				return new Integer(rowIndex + 1);
			}

			if(columnIndex == 1) {
				if(children.isEmpty()) {
					return "<None>";
				}
				
				lc = (ComponentData)children.get(rowIndex);
				return lc.getName();
			}

			if(columnIndex == 2) {
				if(children.isEmpty()) {
					return "<None>";
				}
				
				lc = (ComponentData)children.get(rowIndex);
				Class c = lc.getInstance().getClass();
				
				// The flag is read on every call, which is why toggling it and repainting changes
				// the shown names.
				if(fullClassNamesChildren) {
					return c.getName();
				}
				
				return Utilities.getShortClassName(c);
			}

			return null;
		}
	}
	
	/**
	 * serviceClasses and serviceProviders are read as parallel vectors: row i pairs element i of
	 * each.
	 */
	static class ServicesTableModel extends AbstractTableModel {
		private Vector serviceClasses;
		private Vector serviceProviders;
		private final String[] titles;
		
		final BeanContextMonitor monitor;
		static Class integerClass;
		static Class stringClass;

		ServicesTableModel(BeanContextMonitor monitor) {
			super();

			this.monitor = monitor;
			titles = new String[] {"#", "Service class", "Service provider"};

			serviceClasses = monitor.bcs.getServiceClasses();
			serviceProviders = monitor.bcs.getServiceProviders();
		}

		public Class getColumnClass(int columnIndex) {
			// Same column-class rule as the children table, keyed on whether any service classes
			// are registered.
			if(columnIndex == 0 && !serviceClasses.isEmpty()) {
				Class c = integerClass;
				
				if (c == null) {
					try {
						c = Class.forName("java.lang.Integer");
						
					} catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
					
					integerClass = c;
				}

				return c;
			}
			
			Class c = stringClass;

			if (c == null) {
				try {
					c = Class.forName("java.lang.String");
					
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				
				stringClass = c;
			}
			
			return c;
		}
		
		public String getColumnName(int column) { return titles[column]; }

		public int getColumnCount() { return titles.length; }

		/**
		 * Rows are counted from serviceClasses alone, with the same null, empty and placeholder
		 * cases as the children table.
		 */
		public int getRowCount() {
			if(serviceClasses == null) {
				return 0;
			}
			
			if(serviceClasses.isEmpty()) {
				return 1;
			}
			
			return serviceClasses.size();
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			if(columnIndex == 0) {
				if(serviceClasses.isEmpty()) {
					return "";
				}
				
				return new Integer(rowIndex + 1);
			}

			if(columnIndex == 1) {
				if(serviceClasses.isEmpty()) {
					return "<None>";
				}
				
				if(fullClassNamesServices) {
					return ((Class)serviceClasses.get(rowIndex)).getName();
				}
				
				return Utilities.getShortClassName((Class)serviceClasses.get(rowIndex));
			}

			if(columnIndex == 2) {
				if(serviceClasses.isEmpty()) {
					return "<None>";
				}
				
				// The provider entry is cast to Class and shown full or short, following the same
				// flag as the service class column.
				if(fullClassNamesServices) {
					return ((Class)serviceProviders.get(rowIndex)).getName();
				}
				
				return Utilities.getShortClassName((Class)serviceProviders.get(rowIndex));
			}

			return null;
		}
	}
}
