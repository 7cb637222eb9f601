/*
 * Modal dialog that edits a ListenerData, with one tab per listener method. For each method the
 * user decides whether it is forwarded, to which action method name, and whether the event object
 * is passed on. Because setupUI ends with setVisible(true) on a modal dialog, the constructor
 * blocks until OK or Cancel disposes it, and only then does showDialog read the result field. OK
 * copies each panel's state back into the same ListenerData and returns it; Cancel or closing the
 * window returns null. The last window position is kept in a static field and reused for the next
 * dialog.
 */
package de.syvivel.radi.events;

import de.syvivel.radi.BoldCheckBox;
import de.syvivel.radi.BoldLabel;
import de.syvivel.radi.GUI;
import de.syvivel.radi.HelpButton;
import de.syvivel.radi.InfoLabel;
import de.syvivel.radi.InfoPanel;
import de.syvivel.radi.JavaNameDocument;
import de.syvivel.radi.RevertableTextField;
import de.syvivel.radi.Utilities;
import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DefineListenerDialog extends JDialog {
	/**
	 * Shared across dialogs; it is updated on every move so the next dialog opens where the last
	 * one was.
	 */
	static Point location;
	private ListenerData data;
	/**
	 * Stays null unless OK is pressed, which also covers closing via the window frame.
	 */
	private ListenerData result;
	private MethodPanel[] panels;
	private JTabbedPane tabbed;
	
	private Icon checkIcon;
	private Icon xIcon;

	private DefineListenerDialog(Frame owner, ListenerData data) {
		// The true flag makes the dialog modal, which is what lets showDialog return the finished
		// result.
		super(owner,"Define " + data.getName(), true);
		
		checkIcon = Utilities.getRadiGIFIcon("check");
		xIcon = Utilities.getRadiGIFIcon("xblack");
	    
	    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	    
	    addComponentListener(new ComponentAdapter() {
			public void componentMoved(ComponentEvent e) {
				location = DefineListenerDialog.this.getLocationOnScreen();
			}
		});
	    
	    GUI.hb.enableHelpKey(getRootPane(), "editlistener", GUI.hs);
	    
	    this.data = data;

	    setupUI();
	}
	
	/**
	 * Shows a DefineListenerPanel to determine the way a listener
	 * is handled.
	 * 
	 * @param owner		the owner of this dialog
	 * @param data		the data to setup the panel
	 * @return			a data object that contains the result
	 * 					of the user input, or <code>null</code>
	 * 					if the user cancelled the dialog
	 */
	public static ListenerData showDialog(Frame owner, ListenerData data) {
		// The constructor only returns after the dialog has been disposed, so result already holds
		// the outcome here.
		return (new DefineListenerDialog(owner, data)).result;
	}
	
	private void setupUI() {
		NewLayout nl = new NewLayout(
				new int[] { 2, 0, 2 },
				new int[] { 2, 0, 0, 18, 0, 8 }
		);
		nl.setRowWeight(2, 1);
		nl.setColumnWeight(1, 1);
		getContentPane().setLayout(nl);

		// HyperlinkListener data gets an extra note above the tabs.
		if(data.isHyperlinkListener()) {
			String info = "<html><font color=\"#596E80\"><b>Note:</font></b> To make a HyperlinkListener work, the EditorPane must be non-editable.";
			
			add(new InfoPanel(info), NLConstraint .rcInsets(1, 1, 0, 0, 2, 0));
		}
		
		// tabbed must exist before the MethodPanels are created, because their displayResult reads
		// dialog.tabbed.
		tabbed = new JTabbedPane(JTabbedPane.LEFT, JTabbedPane.SCROLL_TAB_LAYOUT);
		
		panels = new MethodPanel[data.getMethodCount()];
		
		int firstValidIndex = -1;
		
		for(int i = 0; i < data.getMethodCount(); i++) {
			panels[i] = new MethodPanel(
							this,
							i,
							data.getMethodName(i),
							data.getActionName(i, false),
							data.forwardMethod(i),
							data.forwardEvent(i),
							data.getMethodSignature(i),
							data.getMethodCount() * 30
			);
			
			// The tab is added only after the panel's constructor has run, so the icon set inside
			// the panel is skipped there and set just below instead.
			tabbed.add(panels[i], panels[i].getTabName());
			
			if(data.forwardMethod(i)) {
				tabbed.setIconAt(i, checkIcon);
				
				// The first forwarded method is the tab shown on opening; if none is forwarded, -1
				// is passed and no tab is selected.
				if(firstValidIndex == -1) {
					firstValidIndex = i;
				}
			}
			else {
				tabbed.setIconAt(i, xIcon);
			}
		}

		tabbed.setSelectedIndex(firstValidIndex);
		
		getContentPane().add(tabbed, NLConstraint.rc(2, 1));
		
		JSeparator sep = new JSeparator(JSeparator.HORIZONTAL);
		getContentPane().add(sep, NLConstraint.rcwh(3, 0, 3, 1, "lr"));
		
		NewLayout nl4 = new NewLayout(
				new int[] { 0, 5, 0, 16, 0 },
				new int[] { 0 }
		);
		nl4.addSameWidthClass(new int[] { 0, 2 });
		JPanel p = new JPanel(nl4);
		
		JButton b = new JButton("OK");
		getRootPane().setDefaultButton(b);
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The ListenerData passed in is modified in place and is only written on OK.
				fillData();
				
				result = data;
				
				dispose();
			}
		});
		p.add(b, NLConstraint.rc(0, 0));
		
		b = new JButton("Cancel");
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Cancel leaves the caller's data unchanged.
				result = null;
				
				dispose();
			}
		});
		p.add(b, NLConstraint.rc(0, 2));
		
		// Help button
	    p.add(new HelpButton("editlistener"), NLConstraint.rc(0, 4));
	    
		getContentPane().add(p, NLConstraint.rc(4, 1, ""));
		
		pack();
		
		// Set location
		if(location != null) {
			setLocation(location);
		}
		else {
			Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
			setLocation(bounds.x, bounds.y);
		}
		
		// On a modal dialog this call blocks until dispose is called.
		setVisible(true);
	}
	
	/**
	 * Copies the action name and both flags from each tab into data at the same index.
	 */
	private void fillData() {
		boolean atLeastOneMethodForwarded = false;
		
		for(int i = 0; i < data.getMethodCount(); i++) {
			data.setActionName(i, panels[i].getActionName());
			data.setForwardMethod(i, panels[i].forwardMethod());
			data.setForwardEvent(i, panels[i].forwardEvent());
			
			if(panels[i].forwardMethod()) {
				atLeastOneMethodForwarded = true;
			}
		}
		
		// If no method is forwarded, the listener is flagged for removal, while each method's
		// entered name is still stored.
		if(!atLeastOneMethodForwarded) {
			// No method is forwarded, so the listener is removed
			data.setRemoveListener(true);
		}
	}
	
	////////////////////////////////////////////////////////////////
	////
	//// 							Methods
	////
	////////////////////////////////////////////////////////////////
	
	static class MethodPanel extends JPanel {
		/**
		 * One tab's editor for a single listener method. Each change to the checkboxes or the name
		 * field re-runs displayResult, which updates the preview label, the enabled state of the
		 * dependent fields and the tab icon.
		 */
		private String tabName;
		private String signature;
		private int minHeight;

		private JTextField actionMethodName;
		private JCheckBox forwardMethod;
		private JCheckBox forwardEvent;
		private JLabel result;
		
		/**
		 * The position of this panel's tab in dialog.tabbed, used to update its icon.
		 */
		private int index;
		
		final DefineListenerDialog dialog;
		
		MethodPanel(
				DefineListenerDialog dialog,
				int index,
				String tabName,
				String actionName,
				boolean forwardMethod,
				boolean forwardEvent,
				String signature,
				int minHeight) {
			
			super();
			
			this.dialog = dialog;
			this.index = index;
			this.tabName = tabName;
			this.signature = signature;
			this.minHeight = minHeight;

			setupUI(actionName, forwardMethod, forwardEvent);
		}
		
		private void setupUI(
				String actionName,
				boolean fMethod,
				boolean fEvent) {
	        
			ActionListener resultAction = new ResultAction();
			
			NewLayout nl = new NewLayout(
					new int[] { 4, 0, 0 },
					new int[] { 4, 0, 2, 0, 12, 0, 4, 0, 12, 0, 4 }
			);
			nl.setColumnWeight(2, 1);
			setLayout(nl);
			
			forwardMethod = new BoldCheckBox("Forward method", fMethod);
			forwardMethod.addActionListener(resultAction);
			add(forwardMethod, NLConstraint.rcwh(1, 1, 2, 1, "l"));
			
			JLabel l = new InfoLabel(
					"void " + signature + "  " + "to"
			);
			add(l, NLConstraint.rcwh(3, 1, 2, 1));
			
			l = new InfoLabel("void ");
			add(l, NLConstraint.rc(5, 1, "l"));

			actionMethodName = new RevertableTextField(new JavaNameDocument(1),
									  actionName,
									  24);
			actionMethodName.getDocument().addDocumentListener(new ActionNameInputAction());
			add(actionMethodName, NLConstraint.rc(5, 2, "l"));	

			forwardEvent = new BoldCheckBox("Forward event", fEvent);
			forwardEvent.addActionListener(resultAction);
			add(forwardEvent, NLConstraint.rc(7, 2, "l"));

			result = new BoldLabel(" ");
			add(result, NLConstraint.rcwh(9, 1, 2, 1, "l"));

			// Runs during construction, before this panel is a tab, so the guarded icon updates in
			// displayResult do nothing at that point.
			displayResult();
		}
		
		public Dimension getPreferredSize() {
			Dimension d = super.getPreferredSize();
			
			// Adds 12 pixels of extra width to the size the layout computes.
			return new Dimension(d.width + 12, d.height);
		}
		
		public String getTabName() {
			return tabName;
		}
		
		public String getActionName() {
			return actionMethodName.getText();
		}
		
		public boolean forwardMethod() {
			return forwardMethod.isSelected();
		}
		
		public boolean forwardEvent() {
			return forwardEvent.isSelected();
		}
		
		/**
		 * Builds the call that forwarded events will go to, or null if no name is entered or
		 * forwarding is off. For a signature "mouseClicked(MouseEvent e)", the name "onClick" and
		 * event forwarding on, it returns "onClick(MouseEvent e)"; with event forwarding off, it
		 * returns "onClick()".
		 */
		private String getMethodSignature() {
			// No action method name entered
			if(actionMethodName.getText().length() == 0) {
				return null;
			}
			
			if(!forwardMethod.isSelected()) {
				return null;
			}
			
			// Get parameter list
			String param = null;
			
			if(!forwardEvent.isSelected()) {
				param = "()";
			}
			else {
				// Takes the parameter list from the first "(" through the first ")", inclusive.
				param = signature.substring(
								signature.indexOf("("),
								signature.indexOf(")") + 1
				);
			}
			
			return actionMethodName.getText() + param;
		}
		
		private void displayResult() {
			String sgn = getMethodSignature();
			
			if(sgn == null) {
				// With no signature to show, the label is given a single space rather than an
				// empty string.
				result.setText(" ");
			}
			else {
				result.setText("void " + sgn);
			}
			
			// Without method forwarding, the name field and the event checkbox are disabled, but
			// their values are kept and still copied back on OK.
			if(forwardMethod.isSelected()) {
				actionMethodName.setEnabled(true);
				forwardEvent.setEnabled(true);

				// Guards against the tab not existing yet during construction.
				if(dialog.tabbed.getTabCount() > index) {
					dialog.tabbed.setIconAt(index, dialog.checkIcon);
				}
			}
			else {
				// Disable textfield
				actionMethodName.setEnabled(false);
				forwardEvent.setEnabled(false);
				
				if(dialog.tabbed.getTabCount() > index) {
					dialog.tabbed.setIconAt(index, dialog.xIcon);
				}
			}
		}
		
		/**
		 * Shared by both checkboxes, so toggling either one refreshes the preview.
		 */
		class ResultAction implements ActionListener {
			public void actionPerformed(ActionEvent e) {
				displayResult();
			}
		}
		
		/**
		 * Each edit of the name field, whether typed or removed, refreshes the preview
		 * immediately.
		 */
		class ActionNameInputAction implements DocumentListener {
			
			public void changedUpdate(DocumentEvent e) {
				displayResult();
			}
			
			public void insertUpdate(DocumentEvent e) {
				displayResult();
			}
			
			public void removeUpdate(DocumentEvent e) {
				displayResult();
			}
			
		}
	}

}
