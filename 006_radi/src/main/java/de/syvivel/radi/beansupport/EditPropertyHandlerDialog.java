/*
 * A modal dialog lets the user edit a copy of a component's property handler, with one tab per
 * source property chain. The constructor copies the handler into result and then builds and shows
 * the window, which blocks until OK, Cancel or window close; showDialog then returns result, which
 * Cancel and close set to null. Each tab holds a PropertyPanel with one SourcePanel and one
 * TargetPanel per target entry of that chain. Their buttons change only result, look up original
 * entries in handler, and mark the tab title with a trailing asterisk.
 */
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
import java.beans.PropertyDescriptor;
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
 * A Dialog for editing a property handler.
 * 
 */
public class EditPropertyHandlerDialog extends JDialog {
	/**
	 * Shared by the read-only source description field and the setter signature labels.
	 */
	public static final Font MONOSPACED = new Font("Monospaced", Font.PLAIN, 11);
	
	private JTabbedPane tb;
	
	/**
	 * Working copy that every button edits; set to null on Cancel or window close and returned by
	 * showDialog.
	 */
	PropertyHandler result;
	
	/**
	 * Original handler, only read here: panels are built from it, and entries are looked up in it
	 * by their original index even after result has changed.
	 */
	PropertyHandler handler;
	
	/**
	 * handler and result must be assigned before setupUI, because setupUI builds panels that read
	 * both and then shows the modal dialog, which blocks until dispose.
	 */
	private EditPropertyHandlerDialog(Frame owner, ComponentData source, PropertyChain sourceChain) {
		super(owner, "Edit Property Handler", true);
		
		GUI.hb.enableHelpKey(this.getRootPane(), "cc8", GUI.hs);
		
		// Closing the window from its frame is treated the same as Cancel.
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				result = null;
				dispose();
			}
		});
		
		this.handler = source.getPropertyHandler();
		this.result = this.handler.copy(source);
		
		this.setupUI(sourceChain);
	}
	
	/**
	 * Opens an EditPropertyHandlerDialog for the property handler of <code>source</code>.
	 * The parameters specify a <code>PropertyChain</code> which will be
	 * pre-selected - it can be <code>null</code>. The returned value will be
	 * <code>null</code> if the user clicks on 'Cancel' or closes this
	 * dialog's window.
	 * 
	 * @param owner The parent Frame for this dialog
	 * @param source The ComponentData whose property handler is edited
	 * @param sourceChain A PropertyChain to select per default; can be <code>null</code>
	 * @return The edited copy of the propertyHandler, or <code>null</code> if the user
	 * cancels this dialog, or closes its window.
	 */
	public static PropertyHandler showDialog(Frame owner, ComponentData source, PropertyChain sourceChain) {
		// setVisible(true) on this modal dialog runs inside the constructor, so result is read
		// only after the dialog has been disposed.
		return new EditPropertyHandlerDialog(owner, source, sourceChain).result;
	}
	
	private void setupUI(PropertyChain sourceChain) {
		// Column 1 (520 wide) and row 1 hold the tabbed pane and row 3 the buttons; weight 1 on
		// both lets the tabs take any extra space.
		NewLayout nl = new NewLayout(
				new int[] {2,520,2},
				new int[] {2,0,8,0,8});
		nl.setColumnWeight(1, 1);
		nl.setRowWeight(1, 1);
		this.getContentPane().setLayout(nl);
		
		JTabbedPane tb = this.createTabbedPane(sourceChain);
		this.getContentPane().add(tb, NLConstraint.rc(1, 1));
		
		JPanel p = new JPanel(new GridLayout(1, 3, 5, 0));
		
		JButton b = new JButton("OK");
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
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
		// Cancel, not OK, is the default button, so pressing Enter discards the edits.
		getRootPane().setDefaultButton(b);
		p.add(b);
		
		p.add(new HelpButton("cc8"));
		
		this.getContentPane().add(p, NLConstraint.rc(3, 1, ""));
		
		this.pack();
		
		// Preferred size from pack is passed on, and the returned rectangle sets both position and
		// size.
		Rectangle bounds = GUI.getOptimalDialogBounds(this.getSize());
		
		this.setLocation(bounds.x, bounds.y);
		this.setSize(bounds.width, bounds.height);
		
		this.setVisible(true);
	}
	
	private JTabbedPane createTabbedPane(PropertyChain sourceChain) {
		this.tb = new JTabbedPane();
		
		int index = 0;
		// Stays -1 when no chain equals sourceChain, including when sourceChain is null, leaving
		// the tabbed pane's default selection.
		int selectedIndex = -1;
		
		Iterator ii = this.handler.getSourceChains().iterator();
		
		while(ii.hasNext()) {
			PropertyChain chain = (PropertyChain)ii.next();
			
			// The tab index is handed over so the panel can later append an asterisk to its own
			// tab title.
			PropertyPanel pp = new PropertyPanel(this, chain, this.tb, index);
			JScrollPane sp = new JScrollPane(pp,
					JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
					JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			sp.setBorder(null);
			
			this.tb.addTab(chain.getPropertyName(), Utilities.getRadiGIFIcon("propertysmall"), sp);
			
			if(chain.equals(sourceChain)) {
				selectedIndex = index;
			}
			
			index++;
		}
		
		if(selectedIndex != -1)
			this.tb.setSelectedIndex(selectedIndex);
		
		return this.tb;
	}
	
	/**
	 * Content of one tab: the source chain on top, then one target panel per handler entry that
	 * uses this chain.
	 */
	static class PropertyPanel extends JPanel {
		private JTabbedPane parent;
		private int index;
		private PropertyChain sourceChain;
		
		private SourcePanel sourcePanel;
		private TargetPanel[] targetPanels;
		
		final EditPropertyHandlerDialog dialog;
		
		PropertyPanel(EditPropertyHandlerDialog dialog, PropertyChain sourceChain, JTabbedPane parent, int index) {
			super();
			
			this.dialog = dialog;
			this.sourceChain = sourceChain;
			this.parent = parent;
			this.index = index;
			
			this.setupUI();
		}
		
		private void setupUI() {
			// Indices into the original handler's entries for this chain; each becomes one
			// TargetPanel.
			int[] indices = this.dialog.handler.getIndicesForPropertyChain(this.sourceChain);
			
			this.targetPanels = new TargetPanel[indices.length];
			
			int[] x = new int[] {0};
			// Row 0 is the source panel, followed by alternating 8-pixel gap rows and content
			// rows; with two indices y is {0,8,0,8,0}, placing targets in rows 2 and 4.
			int[] y = new int[1 + indices.length * 2];
			
			for(int i = 0; i < y.length; i++) {
				if(i % 2 == 0)
					y[i] = 0;
				else
					y[i] = 8;
			}
			
			NewLayout nl = new NewLayout(x, y);
			nl.setColumnWeight(0, 1);
			
			this.setLayout(nl);
			
			this.sourcePanel = new SourcePanel(this.dialog, this.sourceChain, this);
			this.add(this.sourcePanel, NLConstraint.rc(0, 0));
			
			int row = 2;
			// Numbering for the "Target #n" titles starts at 1, separate from the handler index.
			int panelIndex = 1;
			
			for(int i = 0; i < indices.length; i++) {
				this.targetPanels[i] = new TargetPanel(this.dialog, indices[i], panelIndex, this);
				this.add(this.targetPanels[i], NLConstraint.rc(row, 0));

				row += 2;
				panelIndex++;
			}
		}
		
		/**
		 * Called after the whole chain was removed from result, so no target button of this tab
		 * may act any more.
		 */
		public void sourcePropertyRemoved() {
			for(int i = 0; i < this.targetPanels.length; i++) {
				this.targetPanels[i].disableButtons();
			}
			
			this.setChanged();
		}
		
		/**
		 * Called by a TargetPanel when result.removeHandler returns true; the source Remove is
		 * then disabled.
		 */
		public void lastPropertyRemoved() {
			this.sourcePanel.disableButtons();
			
			this.setChanged();
		}
		
		public void setChanged() {
			String name = this.parent.getTitleAt(this.index);
			
			// The check keeps the asterisk from being appended more than once.
			if(!name.endsWith("*")) {
				this.parent.setTitleAt(this.index, name + "*");
			}
		}
	}
	
	static class SourcePanel extends JPanel {
		PropertyChain sourceChain;
		
		PropertyPanel parent;
		
		JButton remove;
		
		final EditPropertyHandlerDialog dialog;
		
		SourcePanel(EditPropertyHandlerDialog dialog, PropertyChain sourceChain, PropertyPanel parent) {
			super();
			
			this.dialog = dialog;
			this.sourceChain = sourceChain;
			this.parent = parent;
			
			this.setBorder(BorderFactory.createTitledBorder(" Property source "));
			
			this.setupUI();
		}
		
		private void setupUI() {
			NewLayout nl = new NewLayout(
					new int[] {4,0,8,0,12,0},
					new int[] {0,2,0,4});
			nl.setColumnWeight(5, 1);
			this.setLayout(nl);
			
			// Shows the icon for the kind of the handler's source component next to its FTP key.
			this.add(new JLabel(ComponentFactory.getIcon(this.dialog.handler.getSource().getKind())), NLConstraint.rc(0, 1, ""));
			this.add(new JLabel(Utilities.getRadiGIFIcon("sourceproperty")), NLConstraint.rc(2, 1, ""));
			
			JLabel l = new JLabel(this.dialog.handler.getSource().getFTPKey());
			this.add(l, NLConstraint.rc(0, 3, "l"));
			
			String s = this.sourceChain.getDescription();
			
			JTextField tf = new JTextField(s, 40);
			tf.setEditable(false);
			tf.setFont(MONOSPACED);
			
			this.add(tf, NLConstraint.rcwh(2, 3, 3, 1, "lr"));
			
			this.remove = new JButton("Remove", Utilities.getRadiGIFIcon("removeicon"));
			this.remove.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Disabled first so the same chain cannot be removed from result twice.
					remove.setEnabled(false);
					
					dialog.result.removeSourceChain(sourceChain);
					parent.sourcePropertyRemoved();
				}
			});
			
			this.add(this.remove, NLConstraint.rc(0, 5, "l"));
		}
		
		public void disableButtons() {
			this.remove.setEnabled(false);
		}
	}
	
	/**
	 * One entry of a source chain: the target component, its setter signature, and Remove and
	 * Change buttons.
	 */
	static class TargetPanel extends JPanel {
		int propertyIndex;
		
		PropertyPanel parent;
		
		JButton remove;
		JButton change;
		
		private JLabel signatureLabel;
		
		/**
		 * Starts as the handler's original property and is replaced after a successful Change, so
		 * later lookups in result find the current entry.
		 */
		private PropertyDescriptor targetProperty;
		
		final EditPropertyHandlerDialog dialog;
		
		TargetPanel(EditPropertyHandlerDialog dialog, int propertyIndex, int index, PropertyPanel parent) {
			super();
			
			this.dialog = dialog;
			this.propertyIndex = propertyIndex;
			this.targetProperty = dialog.handler.getTargetProperty(propertyIndex);
			this.parent = parent;
			
			this.setBorder(BorderFactory.createTitledBorder(" Target #" + index + " "));
			
			this.setupUI();
		}
		
		private void setupUI() {
			NewLayout nl = new NewLayout(
					new int[] {4,0,8,0,12,0,4},
					new int[] {0,2,0,4});
			nl.setColumnWeight(6, 1);
			this.setLayout(nl);
			
			// Can be null when no component in the current layout has the stored name; the panel
			// then shows a question mark and a red "(unknown)" label and disables Change.
			final ComponentData target = GUI.theGUI.currentLayout.findComponentFromFTPKey(
					this.dialog.handler.getTargetName(this.propertyIndex));
			
			if(target == null) {
				this.add(new JLabel(Utilities.getRadiGIFIcon("questionmarkicon")), NLConstraint.rc(0, 1, ""));
			}
			else {
				this.add(new JLabel(ComponentFactory.getIcon(target.getKind())), NLConstraint.rc(0, 1, ""));
			}
			
			this.add(new JLabel(Utilities.getRadiGIFIcon("targetproperty")), NLConstraint.rc(2, 1, ""));
			
			if(target == null) {
				// No corresponding component
				JLabel l = new JLabel(this.dialog.handler.getTargetName(this.propertyIndex) + " (unknown)");
				l.setForeground(Color.RED);
				this.add(l, NLConstraint.rc(0, 3, "l"));
			}
			else {
				LinkLabel l = new LinkLabel(target.getFTPKey());
				l.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						GUI.theGUI.selectArbitraryComponent(target);
					}
				});
				this.add(l, NLConstraint.rc(0, 3, "l"));
			}
			
			Method setter = this.dialog.handler.getWriteMethod(this.propertyIndex);
			// Signature text is the setter name plus the short class name of its first parameter,
			// for example setFoo(Bar).
			String signature = setter.getName() + "("
					+ Utilities.getShortClassName(setter.getParameterTypes()[0])
					+ ")";
			
			this.signatureLabel = new JLabel(signature);
			this.signatureLabel.setFont(MONOSPACED);
			
			this.add(this.signatureLabel, NLConstraint.rc(2, 3, "l"));
			
			this.remove = new JButton("Remove", Utilities.getRadiGIFIcon("removeicon"));
			
			if(target == null) {
				this.remove.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						remove.setEnabled(false);
						change.setEnabled(false);
						
						// With no component found, the entry in result is located by the stored
						// target name, chain and property of the original handler.
						int index = dialog.result.getIndex(
								dialog.handler.getTargetName(propertyIndex),
								dialog.handler.getSourceChain(propertyIndex),
								dialog.handler.getTargetProperty(propertyIndex));
						
						// The boolean from removeHandler decides whether the source panel's Remove
						// is disabled as well.
						if(dialog.result.removeHandler(index))
							parent.lastPropertyRemoved();
						
						parent.setChanged();
					}
				});
			}
			else {
				this.remove.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						remove.setEnabled(false);
						change.setEnabled(false);
						
						// Uses the targetProperty field rather than the handler's value, so an
						// entry already replaced by Change is still found.
						int index = dialog.result.getIndex(
								target.getFTPKey(),
								dialog.handler.getSourceChain(propertyIndex),
								targetProperty);
						
						if(dialog.result.removeHandler(index))
							parent.lastPropertyRemoved();
						
						parent.setChanged();
					}
				});
			}
			
			this.add(this.remove, NLConstraint.rc(0, 5, "lr"));
			
			// Holds the Change button; remove and change are both disabled after removal and by
			// disableButtons.
			this.change = new JButton("Change...");
			this.change.setToolTipText("Change target property");
			
			if(target == null) {
				this.change.setEnabled(false); // Cannot be edited
			}
			else {
				this.change.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						ComponentData source = dialog.handler.getSource();
						PropertyChain sourceChain = dialog.handler.getSourceChain(propertyIndex);
						PropertyDescriptor pd = targetProperty;
						
						PropertyDescriptor resultpd = PropertyTargetDialog.showDialog(
								GUI.theGUI, target, source, sourceChain);
						
						// Nothing happens when the target dialog returns null or a property with
						// the same name as the current one.
						if(resultpd != null && !resultpd.getName().equals(pd.getName())) {
							int index = dialog.result.getIndex(
									target.getFTPKey(),
									dialog.handler.getSourceChain(propertyIndex),
									targetProperty);
							
							// Replacing a target is done as removing the old entry from result and
							// adding a new one for the same target and chain.
							dialog.result.removeHandler(index);
							
							dialog.result.addProperty(target, sourceChain, resultpd);
							// Keeps the field in step with result so a later Remove or Change
							// looks up the new entry.
							targetProperty = resultpd;
							
							changeSignature(resultpd);
							
							parent.setChanged();
						}
					}
				});
			}
			
			this.add(change, NLConstraint.rc(2, 5, "lr"));
		}
		
		/**
		 * Rebuilds the signature text in the same form as setupUI after the target property has
		 * changed.
		 */
		final void changeSignature(PropertyDescriptor pd) {
			Method setter = pd.getWriteMethod();
			String signature = setter.getName() + "("
					+ Utilities.getShortClassName(setter.getParameterTypes()[0])
					+ ")";
			this.signatureLabel.setText(signature);
		}
		
		/**
		 * Used when the chain itself was removed, leaving nothing for this target to act on.
		 */
		public void disableButtons() {
			this.remove.setEnabled(false);
			this.change.setEnabled(false);
		}
	}
}
