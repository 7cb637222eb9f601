/*
 * Runs the interface being designed inside a modal dialog so it can be tried out, and can log
 * events and property changes into a table below it. The constructor wires the window close,
 * resize and F11 handlers and registers a global key dispatcher, which dispose removes again.
 * setContainerData must then be called once to build the content, optionally adding the trace
 * table, and to activate the containers' handlers and controllers. The trace methods feed rows
 * into TraceModel, newest first, and each ModelItem's time is measured from the moment the trace
 * area was created.
 */
package de.syvivel.radi;

import de.syvivel.radi.componentFactory.SelfResizingTable;
import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * This class represents the pseudo frame that is displayed when you
 * test your interface.
 */
public class TestFrame extends JDialog {
	/**
	 * Shared by every trace row; column 1 shows one of these three icons.
	 */
	private static final Icon eventIcon = Utilities
			.getRadiGIFIcon("eventsmall");
	private static final Icon propertyIcon = Utilities
			.getRadiGIFIcon("propertysmall");
	private static final Icon exceptionIcon = Utilities
			.getRadiGIFIcon("exceptionsmall");

	private GUI gui;
	private Dimension size;
	private KeyEventDispatcher ked;
	private TraceModel model;
	private JTable table;
	private boolean trace;
	/**
	 * Set only when the trace area is built; each ModelItem subtracts it to get its relative time.
	 */
	private long startTime;

	public TestFrame(final GUI gui, Dimension size) {
		// Modal dialog owned by the GUI, so the designer is blocked until the test frame closes.
		super(gui, "", true);

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				gui.closeTestFrame();
			}
		});

		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				// Shows the content pane's size, not the window's, so the usable area can be read
				// off while resizing.
				setTitle("Size=" + getContentPane().getWidth() + ", "
						+ getContentPane().getHeight());
			}
		});

		// The dispatcher is installed on the global KeyboardFocusManager, so it sees key events
		// before any component in any window does.
		ked = new KeyEventDispatcher() {
			/*
			 * Close the frame when "F11" is pressed, regardless of which
			 * control has the focus.
			 */
			public boolean dispatchKeyEvent(KeyEvent e) {
				if (e.getID() != KeyEvent.KEY_PRESSED)
					return false;
				if (e.getKeyCode() == KeyEvent.VK_F11) {
					// Unregisters itself before closing so the global manager keeps no reference
					// to this frame; returning true consumes the F11 press.
					KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(
									this);
					gui.closeTestFrame();
					return true;
				}
				return false;
			}
		};

		KeyboardFocusManager.getCurrentKeyboardFocusManager()
				.addKeyEventDispatcher(ked);

		this.gui = gui;
		this.size = size;
	}

	public void dispose() {
		// Nulling ked makes a second dispose, or a dispose after F11 has already removed the
		// dispatcher, skip the removal.
		if (ked != null) {
			KeyboardFocusManager.getCurrentKeyboardFocusManager()
					.removeKeyEventDispatcher(ked);

			ked = null;
		}

		super.dispose();
	}

	public void setContainerData(ContainerData topContainer,
			ContainerData beanContainer, boolean addTraceArea) {
		Container content = getContentPane();

		trace = addTraceArea;

		// With tracing, the designed interface goes into a fresh panel placed in the top half of a
		// vertical split, with the trace table in the bottom half; the saved size is not applied
		// in this case.
		if (addTraceArea) {
			startTime = System.currentTimeMillis();

			model = new TraceModel(this);

			// The int array lists the columns passed to SelfResizingTable, here Time and the icon
			// column.
			table = new SelfResizingTable(model, new int[] { 0, 1 });

			table.setPreferredScrollableViewportSize(new Dimension(720, 80));

			JScrollPane sp = new JScrollPane(table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
							JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

			JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
			split.setBottomComponent(sp);

			content = new JPanel();

			int[] xgrid = new int[1];
			int[] ygrid = new int[1];
			// A single-cell grid; the content panel sits in cell (0,0) on a light gray background.
			NewLayout nl = new NewLayout(xgrid, ygrid);
			JPanel p = new JPanel(nl);

			p.setBackground(Color.LIGHT_GRAY);
			p.add(content, NLConstraint.rc(0, 0));

			split.setTopComponent(p);
			split.setContinuousLayout(true);

			getContentPane().add(split);
		} else if (size.width > 0) {
			getRootPane().setPreferredSize(size);
		}

		// Activate all handlers
		topContainer.activateFocusTraversalPolicy(null);// No custom policy here
		// Handlers, button groups and focus are activated before the menu bar, toolbars and
		// controllers are set up below.
		topContainer.registerButtonGroups(gui.getButtonGroups(), true);
		topContainer.activateHandlers(topContainer, beanContainer, true);
		beanContainer.activateHandlers(topContainer, beanContainer, true);

		// content is either the dialog's own content pane or the panel inside the split, so the
		// menu bar and toolbar check below works on whichever holds the interface.
		content.setLayout(new BorderLayout());

		topContainer.checkMenuBarAndToolBar(this, content);

		topContainer.checkInternalFrames();

		topContainer.setToolBarsToNonFloatable();

		topContainer.activateControllers();
	}

	// For debugging only
	private void printFocusCycleRoot(Container cont) {
		// Walks the whole component tree recursively and prints the focus policy's default, first
		// and initial components for each focus cycle root.
		if (cont.isFocusCycleRoot()) {
			System.out.println(cont.getName() + "("
					+ cont.getClass().getName() + ")"
					+ ".isFocusCycleRoot()=" + cont.isFocusCycleRoot());

			FocusTraversalPolicy policy = cont.getFocusTraversalPolicy();

			Component def = policy.getDefaultComponent(cont);
			Component fir = policy.getFirstComponent(cont);
			Component ini = policy.getInitialComponent(this);

			System.out.println("default: "
					+ (def == null ? "null" : def.getName()) + ", first: "
					+ (fir == null ? "null" : fir.getName()) + ", initial: "
					+ (ini == null ? "null" : ini.getName()));
		}

		for (int i = 0; i < cont.getComponentCount(); i++) {
			Component c = cont.getComponent(i);

			if (c instanceof Container) {
				printFocusCycleRoot((Container) c);
			}
		}
	}

	public boolean isTraceEnabled() {
		return trace;
	}

	/**
	 * PropertyChangeEvents are logged with their property name; any other event object is logged
	 * under its short class name. Needs tracing to have been enabled, since model is created only
	 * then.
	 */
	public void traceEvent(String source, Object evt, String target,
			String setter) {
		if (evt instanceof PropertyChangeEvent) {
			tracePropertyChange(source, (PropertyChangeEvent) evt, target,
					setter, false);
		} else
			model.addItem(new ModelItem(source, Utilities.getShortClassName(evt
					.getClass()), target, setter, true, false));
	}

	/**
	 * All three add methods differ only in the isEvent and isException flags, which decide the
	 * icon shown in column 1.
	 */
	public void traceEvent(String source, String description, String target,
			String setter, boolean isException) {
		model.addItem(new ModelItem(source, description, target, setter, true,
				isException));
	}

	public void traceProperty(String source, String description,
			String target, String setter, boolean isException) {
		model.addItem(new ModelItem(source, description, target, setter, false,
				isException));
	}

	public void tracePropertyChange(String source, PropertyChangeEvent e,
			String target, String setter, boolean isException) {
		model.addItem(new ModelItem(source, "PropertyChangeEvent - \""
				+ e.getPropertyName() + "\"", target, setter, true,
				isException));
	}

	/**
	 * Rows are kept newest first; six columns: time, kind icon, source, description, target,
	 * setter.
	 */
	static class TraceModel extends AbstractTableModel {
		private final String[] titles = new String[] { "Time", "", "Source",
				"Event/Property/Value", "Target", "Setter" };
		private Vector items;

		final TestFrame testFrame;

		TraceModel(TestFrame frame) {
			testFrame = frame;

			items = new Vector();
		}

		public void addItem(ModelItem item) {
			// Inserting at index 0 puts the latest entry on top; the whole table is then redrawn.
			items.add(0, item);

			fireTableDataChanged();
		}

		public int getColumnCount() {
			return 6;
		}

		public int getRowCount() {
			return items.size();
		}

		static Class iconClass;
		static Class stringClass;

		/**
		 * Column 1 reports Icon so the table renders icons; every other column reports String.
		 * Both classes are looked up once and cached in the static fields.
		 */
		public Class getColumnClass(int columnIndex) {
			if (columnIndex == 1) {
				Class c = iconClass;
				if (c == null) {
					try {
						c = Class.forName("javax.swing.Icon");
					} catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}

					iconClass = c;
				}

				return c;
			} else {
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
		}

		public String getColumnName(int column) {
			return titles[column];
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			ModelItem item = (ModelItem) items.get(rowIndex);

			return item.getValue(columnIndex);
		}
	}

	/**
	 * Inner class, so each item reads the enclosing frame's startTime when it is created.
	 */
	class ModelItem {
		private long time;
		private boolean isEvent;
		private boolean isException;
		private String source, description, target, setter;

		ModelItem(String source, String description, String target,
				String setter, boolean isEvent, boolean isException) {
			this.time = System.currentTimeMillis() - startTime;
			this.isEvent = isEvent;
			this.isException = isException;

			this.source = source;
			this.description = description;
			this.target = target;
			this.setter = setter;
		}

		public Object getValue(int index) {
			switch (index) {
			case 0:
				return timeToString();
			case 1:
				return isException ? exceptionIcon
						: (isEvent ? eventIcon : propertyIcon);
			case 2:
				return source;
			case 3:
				return description;
			case 4:
				return target;
			case 5:
				return setter;
			default:
				return null;
			}
		}

		/**
		 * Formats the elapsed time as minutes:seconds:hundredths, each at least two digits.
		 * Example: 75230 ms gives c=7523, s=75, c=23, m=1, s=15, producing "01:15:23". Minutes are
		 * not capped and may exceed two digits.
		 */
		private String timeToString() {
			// time has millis accuracy, we need hundredths of seconds
			int c = (int) (time / 10);
			int s = c / 100;
			c -= s * 100;
			int m = s / 60;
			s -= m * 60;
			StringBuffer buff = new StringBuffer();

			if (m < 10)
				buff.append("0" + m + ":");
			else
				buff.append(m + ":");

			if (s < 10)
				buff.append("0" + s + ":");
			else
				buff.append(s + ":");

			if (c < 10)
				buff.append("0" + c);
			else
				buff.append(c);

			return buff.toString();
		}
	}
}
