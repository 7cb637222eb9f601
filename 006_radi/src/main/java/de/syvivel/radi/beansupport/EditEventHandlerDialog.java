package de.syvivel.radi.beansupport;

import de.syvivel.radi.ComponentData;
import de.syvivel.radi.GUI;
import de.syvivel.radi.HelpButton;
import de.syvivel.radi.LinkLabel;
import de.syvivel.radi.Utilities;
import de.syvivel.radi.componentFactory.ComponentFactory;
import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Method;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * The EditEventHandlerDialog lets the user edit and remove all targets from a given
 * EventChain of a EventHandler.
 * If the user clicks the "OK" button the dialog returns a
 * copy of the EventHandler with all changes applied, otherwise it returns null.
 *
 */
public class EditEventHandlerDialog extends JDialog {
	/**
	 * This font is shared by the source description field and the target signature labels.
	 */
	public static final Font MONOSPACED = new Font("Monospaced", Font.PLAIN, 11);

	private JTabbedPane tb;

	EventHandler result;
	EventHandler handler;
	private EventChain sourceChain;

	private EditEventHandlerDialog(Frame owner, ComponentData source, EventChain sourceChain) {
		super(owner, "Edit Event Handler", true);
		GUI.hb.enableHelpKey(getRootPane(), "cc7", GUI.hs);

		// Handle the closing of the dialog as if user has pressed the "Cancel" button
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Closing the window discards the edited copy, so showDialog returns null.
				result = null;

				dispose();
			}
		});

		this.sourceChain = sourceChain;

		handler = source.getEventHandler();

		// Edits are applied only to this copy. The handler stays unchanged, so its property
		// indices remain valid for the dialog's whole lifetime.
		result = handler.copy(source);

		// setupUI ends with setVisible(true) on a modal dialog, so the constructor blocks here
		// until the dialog is disposed.
		setupUI();
	}

	/**
	 * Displays the dialog, blocking until dialog is disposed or until the user closes
	 * the dialog. If user closes the dialog via the "OK" button the modified
	 * EventHandler is returned; otherwise null is returned.
	 *
	 * @param owner The owner frame of the dialog.
	 * @param source The source bean.
	 * @return A new EventHandler containing the changes or null.
	 */
	public static EventHandler showDialog(Frame owner, ComponentData source) {
		// The result is read only after the constructor returns, which means the dialog has
		// already closed.
		return new EditEventHandlerDialog(owner, source, null).result;
	}

	/**
	 * Displays the dialog, blocking until dialog is disposed or until the user closes
	 * the dialog. If user closes the dialog via the "OK" button the modified
	 * EventHandler is returned; otherwise null is returned.
	 * On entry sourceChain determines which tab is selected initially.
	 *
	 * @param owner The owner frame of the dialog.
	 * @param source The source bean.
	 * @param sourceChain The event chain to select initially.
	 * @return A new EventHandler containing the changes or null.
	 */
	public static EventHandler showDialog(Frame owner, ComponentData source, EventChain sourceChain) {
		return new EditEventHandlerDialog(owner, source, sourceChain).result;
	}

	/**
	 * Sets up all GUI elements.
	 */
	private void setupUI() {
		// Column 1 and row 1 hold the tabbed pane and get all extra space. Row 3 holds the
		// buttons, and rows 2 and 4 are 8-pixel gaps.
		int[] x = {2, 520, 2};
		int[] y = {2, 0, 8, 0, 8};

		NewLayout nl = new NewLayout(x, y);
		nl.setColumnWeight(1, 1);
		nl.setRowWeight(1, 1);
		getContentPane().setLayout(nl);

		// createTabbedPane also stores the pane in the tb field
		JTabbedPane tb = createTabbedPane();
		getContentPane().add(tb, NLConstraint.rc(1, 1));

		JPanel p = new JPanel(new GridLayout(1, 3, 5, 0));
		JButton b = new JButton("OK");
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Keeps the edited copy as the result.
				dispose();
			}
		});
		p.add(b);
		b = new JButton("Cancel");
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result = null;

				dispose();
			}
		});
		// Cancel is the default button, so pressing Enter discards all changes.
		getRootPane().setDefaultButton(b);
		p.add(b);
		p.add(new HelpButton("cc7"));
		getContentPane().add(p, NLConstraint.rc(3, 1, ""));

		pack();
		Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
		setLocation(bounds.x, bounds.y);
		setSize(bounds.width, bounds.height);
		setVisible(true);
	}

	/**
	 * Adds one tab per EventChain with a JScrollPane containing an EventPanel.
	 * @return The tabbed pane.
	 */
	private JTabbedPane createTabbedPane() {
		tb = new JTabbedPane();

		int index = 0;
		int selectedIndex = -1;
		
		for (Iterator ii = handler.getSourceChains().iterator(); ii.hasNext(); ) {
			EventChain chain = (EventChain)ii.next();

			// Tabs are added in iteration order, so index is also this tab's position, which
			// setChanged uses to retitle it.
			EventPanel pp = new EventPanel(this, chain, tb, index);
			JScrollPane sp = new JScrollPane(
								pp,
								JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
								JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			sp.setBorder(null);
			
			Method lm = chain.getListenerMethod();
				
			String tabTitle = null;
			
			// When there is no listener method, the title is the listener type's short name plus
			// ".allMethods".
			if (lm == null) {
				tabTitle = Utilities.getShortClassName(chain.getEventSetDescriptor().getListenerType()) + ".allMethods";
			}
			else {
				tabTitle = lm.getName();
			}
			
			tb.addTab(
				tabTitle,
				Utilities.getRadiGIFIcon("eventsmall"),
				sp);
			
			// selectedIndex stays -1 unless some chain equals sourceChain; in that case the pane
			// keeps its default tab.
			if (chain.equals(sourceChain)) {
				selectedIndex = index;
			}

			index++;
		}

		if (selectedIndex != -1) {
			tb.setSelectedIndex(selectedIndex);
		}
		
		return tb;
	}

	/**
	 * Handles one EventChain, i.e. all events that share the same
	 * source chain property. Source and target panels are stacked
	 * vertically.
	 *
	 */
	static class EventPanel extends JPanel {
		private JTabbedPane parent;
		private int index;

		private EventChain sourceChain;
		private SourcePanel sourcePanel;
		private TargetPanel[] targetPanels;
		
		final EditEventHandlerDialog dialog;

		/**
		 * Constructor for one EventChain.
		 * @param sourceChain The EventChain to handle.
		 * @param parent The parent tabbed pane.
		 * @param index The tab index.
		 */
		EventPanel(EditEventHandlerDialog dialog, EventChain sourceChain, JTabbedPane parent, int index) {
			this.dialog = dialog;
			this.sourceChain = sourceChain;
			this.parent = parent;
			this.index = index;

			setupUI();
		}

		/**
		 * Sets up all GUI elements. Creates the source panel and as many
		 * target panels as event handlers exist for sourceChain.
		 */
		private void setupUI() {
			int[] indices = dialog.handler.getIndicesForEventChain(sourceChain);
			targetPanels = new TargetPanel[indices.length];

			int[] x = new int[1];
			// There is one source row followed by a gap row and a target row for each index. With
			// two targets, y is {0, 8, 0, 8, 0}: the source goes in row 0, the targets in rows 2
			// and 4, and the odd rows are 8-pixel gaps.
			int[] y = new int[1 + indices.length * 2];

			for (int i = 0; i < y.length; i++) {
				if (i % 2 == 0) {
					y[i] = 0; // graph. sizing
				}
				else {
					y[i] = 8;
				}
			}

			NewLayout nl = new NewLayout(x, y);
			nl.setColumnWeight(0, 1);
			setLayout(nl);

			sourcePanel = new SourcePanel(dialog, sourceChain, this);
			add(sourcePanel, NLConstraint.rc(0, 0));

			// Row 0 holds the source panel and row 1 is a gap, so targets start at row 2.
			int row = 2;
			// Target numbers shown in the titles start at 1.
			int panelIndex = 1;

			for (int i = 0; i < indices.length; i++) {
				targetPanels[i] = new TargetPanel(dialog, indices[i], panelIndex, this);
				add(targetPanels[i], NLConstraint.rc(row, 0));

				row += 2;
				panelIndex++;
			}
		}

		/**
		 * Called if the source chain has been removed; disables the
		 * buttons of all target panels.
		 */
		public void sourcePropertyRemoved() {
			for (int i = 0; i < targetPanels.length; i++) {
				targetPanels[i].disableButtons();
			}

			setChanged();
		}

		/**
		 * Called if the last property for the given source chain has been removed.
		 */
		public void lastPropertyRemoved() {
			sourcePanel.disableButtons();

			setChanged();
		}

		/**
		 * Appends an asterisk to the tab title to signal a change.
		 */
		public void setChanged() {
			String name = parent.getTitleAt(index);

			// The asterisk is added only once, however many changes are made.
			if (!name.endsWith("*")) {
				parent.setTitleAt(index, name + "*");
			}
		}
	}

	/**
	 * Handles one source in the event chain.
	 *
	 */
	static class SourcePanel extends JPanel {
		EventChain sourceChain;
		EventPanel parent;

		JButton remove;

		final EditEventHandlerDialog dialog;

		/**
		 * Constructor
		 *
		 * @param sourceChain The EventChain.
		 * @param parent The parent EventPanel.
		 */
		SourcePanel(EditEventHandlerDialog dialog, EventChain sourceChain, EventPanel parent) {
			this.dialog = dialog;
			this.sourceChain = sourceChain;
			this.parent = parent;

			setBorder(BorderFactory.createTitledBorder(" Event source "));

			setupUI();
		}

		/**
		 * Sets up GUI elements.
		 */
		private void setupUI() {
			// The remove button sits in column 5, which takes the extra width.
			int[] x = {4, 0, 8, 0, 12, 0};
			int[] y = {0, 2, 0, 4};

			NewLayout nl = new NewLayout(x, y);
			nl.setColumnWeight(5, 1);
			setLayout(nl);

			add(
				new JLabel(ComponentFactory.getIcon(dialog.handler.getSource().getKind())),
				NLConstraint.rc(0, 1, ""));
			
			add(
				new JLabel(Utilities.getRadiGIFIcon("sourceevent")),
				NLConstraint.rc(2, 1, ""));

			JLabel l = new JLabel(dialog.handler.getSource().getFTPKey());
			add(l, NLConstraint.rc(0, 3, "l"));

			String s = sourceChain.getDescription();
			JTextField tf = new JTextField(s, 40);
			tf.setEditable(false);
			tf.setFont(MONOSPACED);
			add(tf, NLConstraint.rcwh(2, 3, 3, 1, "lr"));

			remove = new JButton("Remove", Utilities.getRadiGIFIcon("removeicon"));
			remove.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The button is disabled first so the same removal cannot be triggered twice.
					remove.setEnabled(false);

					dialog.result.removeSourceChain(sourceChain);
					
					// Once the source chain is gone, none of its targets can be removed or
					// changed.
					parent.sourcePropertyRemoved();
				}
			});
			add(remove, NLConstraint.rc(0, 5, "l"));
		}

		/**
		 * Disables the remove button.
		 */
		public void disableButtons() {
			remove.setEnabled(false);
		}
	}

	/**
	 * Handles one target in the event chain.
	 *
	 */
	static class TargetPanel extends JPanel {
		int propertyIndex; // index of this target in the handler

		EventPanel parent;

		JButton remove;
		JButton change;

		private JLabel signatureLabel;

		private Method currentMethod; // target method currently set in the result
		
		final EditEventHandlerDialog dialog;

		/**
		 * Constructor
		 *
		 * @param propertyIndex The property index of this target in the handler.
		 * @param index The initial panel index; only used for title text.
		 * @param parent The parent EventPanel.
		 */
		TargetPanel(EditEventHandlerDialog dialog, int propertyIndex, int index, EventPanel parent) {
			this.dialog = dialog;
			this.propertyIndex = propertyIndex;
			this.parent = parent;

			setBorder(BorderFactory.createTitledBorder(
							new StringBuffer(" Target #")
							.append(index)
							.append(" ")
							.toString()));
			
			setupUI();
		}

		/**
		 * Sets up GUI elements.
		 */
		private void setupUI() {
			// Column 6 takes the extra width, so the buttons in column 5 keep their preferred
			// size.
			int[] x = {4, 0, 8, 0, 12, 0, 4};
			int[] y = {0, 2, 0, 4};

			NewLayout nl = new NewLayout(x, y);
			nl.setColumnWeight(6, 1);
			setLayout(nl);

			ComponentData target = GUI.theGUI.currentLayout.findComponentFromFTPKey(dialog.handler.getTargetName(propertyIndex));
			
			if (target == null) {
				add(
					new JLabel(Utilities.getRadiGIFIcon("questionmarkicon")),
					NLConstraint.rc(0, 1, ""));
			}
			else {
				add(
					new JLabel(ComponentFactory.getIcon(target.getKind())),
					NLConstraint.rc(0, 1, ""));
			}

			add(
				new JLabel(Utilities.getRadiGIFIcon("targetevent")),
				NLConstraint.rc(2, 1, ""));

			if (target == null) {
				JLabel l = new JLabel(dialog.handler.getTargetName(propertyIndex) + " (unknown)");
				l.setForeground(Color.RED);
				add(l, NLConstraint.rc(0, 3, "l"));
			}
			else {
				LinkLabel l = new LinkLabel(target.getFTPKey());
				l.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Clicking the link selects the target component in the GUI.
						GUI.theGUI.selectArbitraryComponent(target);
					}
				});
				add(l, NLConstraint.rc(0, 3, "l"));
			}

			Method m = dialog.handler.getTargetMethod(propertyIndex);
			currentMethod = m;
			signatureLabel = new JLabel(Utilities.getMethodSignature(m));
			signatureLabel.setFont(MONOSPACED);
			add(signatureLabel, NLConstraint.rc(2, 3, "l"));

			remove = new JButton("Remove", Utilities.getRadiGIFIcon("removeicon"));
			
			if (target == null) {
				remove.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						remove.setEnabled(false);
						change.setEnabled(false);

						// Earlier removals shift the indices in the result, so this entry is
						// looked up again in the result. The lookup keys are the name, chain and
						// method taken from the unchanged handler.
						int index = dialog.result.getIndex(
										dialog.handler.getTargetName(propertyIndex),
										dialog.handler.getSourceChain(propertyIndex),
										dialog.handler.getTargetMethod(propertyIndex));

						boolean removedLast = dialog.result.removeHandler(index);
						
						parent.setChanged();

						// When the last target of this chain is removed, the source panel's Remove
						// button is disabled as well.
						if (removedLast) {
							parent.lastPropertyRemoved();
						}
					}
				});
			}
			else {
				remove.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						remove.setEnabled(false);
						change.setEnabled(false);

						int index = dialog.result.getIndex(
										target.getFTPKey(),
										dialog.handler.getSourceChain(propertyIndex),
										currentMethod);
						boolean removedLast = dialog.result.removeHandler(index);
						parent.setChanged();
						
						if (removedLast) {
							parent.lastPropertyRemoved();
						}
					}
				});
			}
			add(remove, NLConstraint.rc(0, 5, "lr"));

			change = new JButton("Change...");
			change.setToolTipText("Change target method");
			if (target == null) {
				// An unknown target has no component to choose a method from. It can still be
				// removed by its name.
				change.setEnabled(false);
			}
			else {
				change.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						ComponentData source = dialog.handler.getSource();
						EventChain sourceChain = dialog.handler.getSourceChain(propertyIndex);
						Method targetMethod = currentMethod;

						Method method = EventTargetDialog.showDialog(GUI.theGUI, target, source, sourceChain);

						// If the user cancels or picks the method already set, nothing is changed
						// and the tab is not marked.
						if (method == null || method.equals(targetMethod)) return;

						// This lookup uses the method currently set in the result, which may have
						// been picked by an earlier change.
						int index = dialog.result.getIndex(
										target.getFTPKey(),
										dialog.handler.getSourceChain(propertyIndex),
										currentMethod);

						// Changing the target method means removing the old entry and adding a new
						// one for the same target and chain.
						dialog.result.removeHandler(index);
						dialog.result.addEvent(target, sourceChain, method);

						changeSignature(method);
						currentMethod = method;

						parent.setChanged();
					}
				});
			}
			add(change, NLConstraint.rc(2, 5, "lr"));
		}

		/**
		 * Called to update the method signature when the target
		 * method is changed. Updates signatureLabel.
		 *
		 * @param m The new target method.
		 */
		final void changeSignature(Method m) {
			signatureLabel.setText(Utilities.getMethodSignature(m));
		}

		/**
		 * Disables the remove and change buttons.
		 */
		public void disableButtons() {
			remove.setEnabled(false);
			change.setEnabled(false);
		}
	}
}
