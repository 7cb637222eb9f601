/*
 * Shows a modal dialog for choosing which method of a target component an event from a source
 * component should call, and returns that Method, or null. The constructor first collects the
 * methods the source's existing handler already calls on this target, then the target's public
 * methods that fit the event's value types, and only then builds the UI. EventTargetPanel creates
 * the shared list from those matches. valueChanged enables OK only for a selection that is not
 * already used, and MethodRenderer draws used methods as disabled.
 */
package de.syvivel.radi.beansupport;

import de.syvivel.radi.BoldLabel;
import de.syvivel.radi.ComponentData;
import de.syvivel.radi.GUI;
import de.syvivel.radi.HelpButton;
import de.syvivel.radi.Utilities;
import de.syvivel.radi.componentFactory.ComponentFactory;
import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class EventTargetDialog extends JDialog implements ListSelectionListener
{
	/**
	 * Stays null unless OK is pressed with a selection; Cancel and closing the window leave it
	 * null.
	 */
	private Method result;
	private Vector matches;
	/**
	 * Methods the source's current handler already targets on this target, or null when the source
	 * has no handler. These cannot be confirmed.
	 */
	private Vector excludedMethods;
	private JList list;
	private JButton okButton;
	
	private EventTargetDialog(Frame owner, ComponentData target, ComponentData source, EventChain sourceProperty)
	{
		super(owner, "Select Event Target Method", true);
		
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		GUI.hb.enableHelpKey(getRootPane(), "cc7", GUI.hs); // $NON-NLS-1$
		
		if(source.hasEventHandler()) {
			excludedMethods = source.getEventHandler().getTargetMethods(target.getFTPKey());
		}
		
		// Both fields must be set before setupUI, because the panels read them and setupUI blocks
		// until the modal dialog closes.
		matches = findMatchingProperties(target, sourceProperty.getReturnType(), sourceProperty.getReturnTypes());
		
		setupUI(target, source, sourceProperty);
	}
	
	/**
	 * Construction shows the dialog modally, so result is read only after the user closes it.
	 */
	public static Method showDialog(Frame owner, ComponentData target, ComponentData source, EventChain sourceProperty)
	{
		return new EventTargetDialog(owner, target, source, sourceProperty).result;
	}
	
	private void setupUI(ComponentData target, ComponentData source, EventChain sourceProperty)
	{
		int[] columns = new int[] { 2, 500, 2 };
		int[] rows = new int[] { 2, 0, 8, 0, 8, 0, 8 };
		
		NewLayout nl = new NewLayout(columns, rows);
		
		nl.setColumnWeight(1, 1);
		nl.setRowWeight(3, 1);
		
		getContentPane().setLayout(nl);
		
		getContentPane().add(new EventSourcePanel(this, source, sourceProperty), NLConstraint.rc(1, 1));
		
		getContentPane().add(new EventTargetPanel(this, target), NLConstraint.rc(3, 1));
		
		JPanel p = new JPanel(new GridLayout(1, 3, 5, 0));
		okButton = new JButton("OK"); // $NON-NLS-1$
		okButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// A selection is normally required, since OK stays disabled until valueChanged
					// accepts one.
					Object o = list.getSelectedValue();
		
					if(o != null) {
						result = ((MethodWrapper) o).getMethod();
					}
		
					dispose();
				}
			});
		
		okButton.setEnabled(false);
		
		p.add(okButton);
		
		JButton b = new JButton("Cancel"); // $NON-NLS-1$
		b.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					result = null;
		
					dispose();
				}
			});
	
		p.add(b);
		p.add(new HelpButton("cc7")); // $NON-NLS-1$
		getContentPane().add(p, NLConstraint.rc(5, 1, ""));
		
		pack();
		
		Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
		
		// Only the position is applied; the packed size is kept.
		setLocation(bounds.x, bounds.y);
		setVisible(true);
	}
	
	private Vector findMatchingProperties(ComponentData target, Class match, Class[] matches)
	{
		// The parameter matches shadows the field of the same name; the field is assigned from
		// this method's return value.
		Class cl = target.getInstance().getClass();
		Vector v = new Vector();
		
		Method m;
		Method[] methods = cl.getMethods();

		for(int i = 0; i < methods.length; i++)
		{
			m = methods[i];

			// Keeps void methods, plus requestFocusInWindow despite its return value. For visible
			// beans, a fixed list of names is also dropped.
			if(!(void.class.equals(m.getReturnType()) ||
					"requestFocusInWindow".equals(m.getName()))) continue;
			
			// Filter out methods which should not be used as event handler targets
			if(target.isInvisibleBean() == false &&
					("setName".equals(m.getName()) ||
							"setLabel".equals(m.getName()) ||
							"deliverEvent".equals(m.getName()) ||
							"disable".equals(m.getName()) ||
							"enable".equals(m.getName()) ||
							"hide".equals(m.getName()) ||
							"layout".equals(m.getName()) ||
							"nextFocus".equals(m.getName()) ||
							"resize".equals(m.getName()) ||
							"show".equals(m.getName()) ||
							"setNextFocusableComponent".equals(m.getName()))) continue;
			
			// Methods without parameters are always offered. If the chain gives several return
			// types, a method needs exactly that many parameters, each checked with
			// Utilities.isSubclass(type, parameter type). Otherwise only one-parameter methods are
			// checked, against the single return type. With types {String, int}, foo(String, int)
			// may match but bar(String) never does.
			if(m.getParameterTypes().length == 0) {
				v.add(new MethodWrapper(m));
			} else if(matches != null) {
				// Special purpose method with parameter
				if(m.getParameterTypes().length == matches.length) {
					boolean ok = true;
					
					for(int j = 0; j < matches.length; j++)
					{
						if(!Utilities.isSubclass(matches[j], m.getParameterTypes()[j])) {
							ok = false;
							
							break;
						}
					}
					
					if(ok) {
						v.add(new MethodWrapper(m));
					}
				}
			} else if(m.getParameterTypes().length == 1) {
				// Normal method with parameter
				if(Utilities.isSubclass(match, m.getParameterTypes()[0])) {
					v.add(new MethodWrapper(m));
				}
			}
		}
		
		// MethodWrapper ordering puts methods with more parameters first, so setText(String) comes
		// before repaint().
		Collections.sort(v);
		
		return v;
	}
	
	public void valueChanged(ListSelectionEvent e)
	{
		// Ignores intermediate events while a selection is still being dragged, acting only on the
		// final one.
		if(e.getValueIsAdjusting()) return;
		
		if(list.getSelectedValue() == null) {
			okButton.setEnabled(false);
		} else {
			MethodWrapper mw = (MethodWrapper) list.getSelectedValue();
			
			// Excluded methods can still be selected in the list, but OK stays disabled for them.
			if(excludedMethods != null && excludedMethods.contains(mw.getMethod())) {
				okButton.setEnabled(false);
			} else {
				okButton.setEnabled(true);
			}
		}
	}
	
	static class EventTargetPanel extends JPanel
	{
		final EventTargetDialog dialog;
		
		EventTargetPanel(EventTargetDialog dialog, ComponentData target)
		{
			super();
			
			this.dialog = dialog;
			
			setBorder(BorderFactory.createTitledBorder(" Event target ")); // $NON-NLS-1$
			
			int[] columns = new int[] { 4, 0, 8, 0 };
			int[] rows = new int[] { 0, 6, 0, 2, 0 };
			
			NewLayout nl = new NewLayout(columns, rows);
			
			nl.setColumnWeight(3, 1);
			
			setLayout(nl);
			
			add(new JLabel(ComponentFactory.getIcon(target.getKind())), NLConstraint.rc(0, 1, ""));
			
			add(new JLabel(target.getFTPKey()), NLConstraint.rc(0, 3, "l"));
			add(new BoldLabel(" Select target method"), NLConstraint.rcwh(2, 1, 3, 1, "l")); // $NON-NLS-1$
			
			// The list is stored on the dialog, where the OK action and valueChanged read it. The
			// dialog itself listens for selection changes.
			dialog.list = new JList(dialog.matches);
			dialog.list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// One row more than the number of matches, capped at 12: 3 matches show 4 rows, 30
			// show 12.
			dialog.list.setVisibleRowCount(Math.min(12, dialog.matches.size() + 1));
			dialog.list.setCellRenderer(new MethodRenderer(dialog));
			
			dialog.list.addListSelectionListener(dialog);
			
			JScrollPane sp = new JScrollPane(dialog.list);
			
			add(sp, NLConstraint.rcwh(4, 1, 3, 1));
		}
	}
	
	static class EventSourcePanel extends JPanel
	{
		final EventTargetDialog dialog;
		
		EventSourcePanel(EventTargetDialog dialog, ComponentData source, EventChain chain)
		{
			super();
			
			this.dialog = dialog;
			
			setBorder(BorderFactory.createTitledBorder(" Event source ")); // $NON-NLS-1$
			
			int[] columns = new int[] { 4, 0, 8, 0 };
			int[] rows = new int[] { 0, 2, 0 };
			
			NewLayout nl = new NewLayout(columns, rows);
			
			nl.setColumnWeight(3, 1);
			
			setLayout(nl);
			
			add(new JLabel(ComponentFactory.getIcon(source.getKind())), NLConstraint.rc(0, 1, ""));
			
			add(new JLabel(source.getFTPKey()), NLConstraint.rc(0, 3, "l"));
			add(new JLabel(Utilities.getRadiGIFIcon("sourceevent")), NLConstraint.rc(2, 1, ""));
			
			String s = chain.getDescription();			
			// Read-only, 40 columns wide and monospaced, showing the event chain's description.
			JTextField tf = new JTextField(s, 40);
			tf.setEditable(false);
			tf.setFont(EditPropertyHandlerDialog.MONOSPACED);
			
			add(tf, NLConstraint.rc(2, 3, "lr"));
		}
	}
	
	class MethodWrapper implements Comparable
	{
		private Method m;
		
		MethodWrapper(Method method)
		{
			m = method;
		}
		
		public Method getMethod()
		{
			return m;
		}
		
		/* (non-Javadoc)
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString()
		{
			return Utilities.getMethodSignature(m);
		}

		/* (non-Javadoc)
		 * @see java.lang.Comparable#compareTo(java.lang.Object)
		 */
		public int compareTo(Object o)
		{
			// Null or any other kind of object sorts before this one.
			if(o == null) return 1;
			
			if(!(o instanceof MethodWrapper)) return 1;
			
			Method m1 = getMethod();
			Method m2 = ((MethodWrapper) o).getMethod();
			
			if(m1.getParameterTypes().length > m2.getParameterTypes().length) return -1;
			
			if(m2.getParameterTypes().length > m1.getParameterTypes().length) return 1;
			
			// Ties on parameter count fall back to the displayed signature, compared without
			// regard to case.
			return toString().compareToIgnoreCase(o.toString());
		}
	}
	
	static class MethodRenderer extends DefaultListCellRenderer
	{
		final EventTargetDialog dialog;
		
		MethodRenderer(EventTargetDialog dialog)
		{
			super();
			
			this.dialog = dialog;
		}
		
		/* (non-Javadoc)
		 * @see javax.swing.DefaultListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
		 */
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			JLabel c = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			
			// Without excluded methods every row is drawn normally.
			if(dialog.excludedMethods == null || dialog.excludedMethods.isEmpty()) return c;
			
			MethodWrapper mw = (MethodWrapper) value;
			
			// Excluded rows keep the list's normal colors even when selected, are drawn disabled
			// and lose the focus border, so selecting them shows no highlight.
			if(dialog.excludedMethods.contains(mw.getMethod())) {
				c.setBackground(list.getBackground());
				c.setForeground(list.getForeground());
				c.setEnabled(false);
				c.setBorder(null);
			}
			
			return c;
		}
	}
}
