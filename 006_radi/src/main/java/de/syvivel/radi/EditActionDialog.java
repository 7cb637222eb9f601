/*
 * Modal editor in which the user picks an existing action or describes a new one; the result comes
 * back as an ActionProxy. showDialog creates the dialog, whose constructor runs setupUI; setupUI
 * builds the form, fills it through fillForm and ends with setVisible(true), which blocks while
 * the modal dialog is open. OK runs createActionProxy and closes the dialog only when that
 * succeeds, while Cancel or closing the window leaves actionProxy null. The inner listeners refill
 * the form from the combo choice, edit the accelerator and keep the required-field markers
 * current.
 */
package de.syvivel.radi;

import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;
import de.syvivel.radi.properties.EditKeyStrokeDialog;
import de.syvivel.radi.textcomponents.TextComponentIF;
import de.syvivel.radi.textcomponents.ToolTipProxy;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class EditActionDialog extends JDialog {
	/**
	 * Shared by all instances: the last position any instance was moved to, so the next dialog
	 * opens there; it stays null until a dialog is moved.
	 */
	static Point location;
	
	private GUI gui;
	private ActionProxy actionProxy;
	/**
	 * Action given by the caller, possibly null; it preselects the combo, fills the form and
	 * decides whether a duplicate variable name needs confirmation.
	 */
	private Action origAction;
	private TextComponentIF textComponent;
	
	private JTextField variableName;
	private JTextField actionName;
	
	private JTextField name;
	private JTextField shortDescription;
	private JTextField longDescription;
	private JTextField actionCommand;
	
	private JLabel variableNameLabel;
	private JLabel actionNameLabel;
	private JLabel nameLabel;
	private JLabel methodArgumentLabel;
	
	private JCheckBox anonymous;
	private JCheckBox enabled; // initialEnabled!
	private JCheckBox forwardEvent;
	private JCheckBox enableButtonText;
	private JCheckBox enableMenuToolTip;
	
	private JComboBox mnemonicsCombo;
	private JComboBox actionsCombo;
	
	private KeyStrokeEditor keyStrokeEditor;
	private IconSelector iconSelector;
	
	/**
	 * Constructor.
	 * @param gui
	 * @param textComponent
	 * @param action
	 */
	private EditActionDialog(GUI gui,
			TextComponentIF textComponent,
			Action action) {
		
		// The true flag makes the dialog modal, so setVisible at the end of setupUI does not
		// return until dispose is called.
		super(
				gui,
				"Action Editor",
				true);
		
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		// Every move stores the new screen position in the static location, which setupUI reads
		// for later dialogs.
		this.addComponentListener(new ComponentAdapter() {
			public void componentMoved(ComponentEvent e) {
				location = getLocationOnScreen();
			}
		});
		
		GUI.hb.enableHelpKey(getRootPane(), "editaction", GUI.hs);
		
		this.gui = gui;
		this.textComponent = textComponent;
		this.origAction = action;
		
		setupUI();
	}
	
	/**
	 * Returns the proxy built from the form, or null when the user cancels or closes the window.
	 */
	public static ActionProxy showDialog(
			GUI gui,
			TextComponentIF textComponent,
			Action action) {
		
		// The constructor does not return until the dialog is disposed, so actionProxy already
		// holds its final value here.
		return new EditActionDialog(gui, textComponent, action).actionProxy;
	}
	
	private void setupUI() {
		DocumentListener documentChangedAction = new DocumentChangedAction();
		
		// Column and row tables for NewLayout; only the listed row indexes get nonzero values, and
		// components use rows 1 to 30, with the separator in row 29.
		int[] x = {4, 80, 12, 180, 4};
		int[] y = new int[32];
		
		y[0] = 4;
		y[3] = 12;
		y[7] = 12;
		y[11] = 12;
		y[14] = 8;
		y[17] = 8;
		y[20] = 8;
		y[23] = 8;
		y[26] = 8;
		y[29] = 18;
		y[31] = 8;
		
		NewLayout nl = new NewLayout(x, y);
		// The separator row and the two wide columns 1 and 3 get the weights.
		nl.setRowWeight(29, 1);
		nl.setColumnWeight(1, 1);
		nl.setColumnWeight(3, 1);
		
		getContentPane().setLayout(nl);
		
		Vector v = GUI.theGUI.getActionData().getAllActions();
		
		// The heading and combo appear only when the GUI returns an action list.
		if(v != null) {
			getContentPane().add(
					new BoldLabel("Select existing action"),
					NLConstraint.rcwhInsets(1, 1, 3, 1, 0, 0, 2, 0));
			
			// A null first entry lets the user choose no action, which makes fillForm fall back to
			// the text component; the entry is inserted into the vector returned by getAllActions.
			v.insertElementAt(null, 0);
			
			actionsCombo = new JComboBox(v);
			actionsCombo.setFont(actionsCombo.getFont().deriveFont(Font.PLAIN));
			
			if(origAction != null)
				actionsCombo.setSelectedItem(origAction);
			
			// The listener is attached only after the preselection, because running fillForm at
			// this point would touch fields that are created further down.
			actionsCombo.addActionListener(new ActionSelectedAction());
			getContentPane().add(
					actionsCombo,
					NLConstraint.rcwh(2, 1, 3, 1));
		}
		
		variableNameLabel = new BoldLabel("Variable name");
		getContentPane().add(
				variableNameLabel,
				NLConstraint.rcwhInsets(4, 1, 3, 1, 0, 0, 2, 0, "l"));
		
		variableName = new RevertableTextField();
		variableName.setDocument(new JavaNameDocument(1));
		// Edits here and in actionName switch the required-field marker of the matching label
		// between red and blue.
		variableName.getDocument().addDocumentListener(documentChangedAction);
		getContentPane().add(
				variableName,
				NLConstraint.rcwh(5, 1, 3, 1));
		
		JPanel p = new JPanel(new BorderLayout(8, 0));
		anonymous = new BoldCheckBox("Anonymous");
		p.add(anonymous, BorderLayout.CENTER);
		
		enabled = new BoldCheckBox("Initially enabled");
		p.add(enabled, BorderLayout.EAST);
		
		getContentPane().add(
				p,
				NLConstraint.rcwh(6, 1, 3, 1, "l"));
		
		actionNameLabel = new BoldLabel("Forward to method");
		getContentPane().add(
				actionNameLabel,
				NLConstraint.rcwhInsets(8, 1, 3, 1, 0, 0, 2, 0));
		
		methodArgumentLabel = new JLabel("(ActionEvent e)");
		
		// The width of the last column is measured while the label still shows the longer text
		// "(ActionEvent e)".
		int[] x2 = {0, 4, 0, 4, methodArgumentLabel.getPreferredSize().width};
		int[] y2 = {0};
		NewLayout nl2 = new NewLayout(x2, y2);
		nl2.setColumnWeight(2, 1);
		
		p = new JPanel(nl2);
		p.add(
				new JLabel("void"),
				NLConstraint.rc(0, 0));
		
		actionName = new RevertableTextField();
		actionName.setDocument(new JavaNameDocument(1));
		actionName.getDocument().addDocumentListener(documentChangedAction);
		p.add(
				actionName,
				NLConstraint.rc(0, 2));
		
		p.add(
				methodArgumentLabel,
				NLConstraint.rc(0, 4));
		
		getContentPane().add(
				p,
				NLConstraint.rcwh(9, 1, 3, 1));
		
		// Starts checked; the listener switches the signature label between "(ActionEvent e)" and
		// "()" to match the box.
		forwardEvent = new BoldCheckBox("Forward event", true);
		forwardEvent.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(forwardEvent.isSelected()) {
					methodArgumentLabel.setText("(ActionEvent e)");
				} else {
					methodArgumentLabel.setText("()");
				}
				
			}
		});
		
		getContentPane().add(
				forwardEvent,
				NLConstraint.rcwh(10, 1, 3, 1, "l"));
		
		nameLabel = new BoldLabel("Name (button/menu item text)");
		getContentPane().add(
				nameLabel,
				NLConstraint.rcwhInsets(12, 1, 3, 1, 0, 0, 2, 0));
		
		int[] x3 = {0, 2, 0};
		int[] y3 = {0, 0};
		
		NewLayout nl3 = new NewLayout(x3, y3);
		nl3.setColumnWeight(0, 1);
		
		p = new JPanel(nl3);
		// The initial text from the text component is set again by fillForm.
		name = new RevertableTextField(textComponent.getText());
		name.getDocument().addDocumentListener(documentChangedAction);
		p.add(
				name,
				NLConstraint.rc(0, 0, "lr"));
		
		JButton b = new JButton("HTML...");
		// This narrowed margin Insets is also reused for the tooltip HTML button.
		Insets m = b.getMargin();
		m.left = 4;
		m.right = 4;
		b.setMargin(m);
		
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String s = EditHTMLTextDialog.showDialog(
						gui,
						textComponent);
				
				// A null result means the HTML editor was cancelled, so the field keeps its text.
				if(s == null) return;
				
				name.setText(s);
			}
		});
		
		p.add(b, NLConstraint.rcwh(0, 2, 1, 2, "lt"));
		
		enableButtonText = new BoldCheckBox("Enable text for toolbar button");
		p.add(
				enableButtonText,
				NLConstraint.rc(1, 0, "l"));
		
		getContentPane().add(
				p,
				NLConstraint.rcwh(13, 1, 3, 1));
		
		getContentPane().add(
				new BoldLabel("Action command"),
				NLConstraint.rcwhInsets(15, 1, 3, 1, 0, 0, 2, 0));
		
		actionCommand = new RevertableTextField();
		getContentPane().add(
				actionCommand,
				NLConstraint.rcwh(16, 1, 3, 1));
		
		getContentPane().add(
				new BoldLabel("Short description (tooltip text)"),
				NLConstraint.rcwhInsets(18, 1, 3, 1, 0, 0, 2, 0));
		
		int[] x5 = {0, 2, 0};
		int[] y5 = {0, 0};
		
		NewLayout nl5 = new NewLayout(x5, y5);
		nl5.setColumnWeight(0, 1);
		
		p = new JPanel(nl5);
		shortDescription = new RevertableTextField();
		p.add(
				shortDescription,
				NLConstraint.rc(0, 0, "lr"));
		
		b = new JButton("HTML...");
		b.setMargin(m);
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String s = EditHTMLTextDialog.showDialog(
						gui,
						new ToolTipProxy(shortDescription.getText()));
				
				if(s == null) return;
				
				shortDescription.setText(s);
			}
		});
		
		p.add(b, NLConstraint.rcwh(0, 2, 1, 2, "lt"));
		
		enableMenuToolTip = new BoldCheckBox("Enable tooltip for menu item");
		p.add(
				enableMenuToolTip,
				NLConstraint.rc(1, 0, "l"));
		
		getContentPane().add(
				p,
				NLConstraint.rcwh(19, 1, 3, 1));
		
		getContentPane().add(
				new BoldLabel("Long description"),
				NLConstraint.rcwhInsets(21, 1, 3, 1, 0, 0, 2, 0));
		
		longDescription = new RevertableTextField();
		getContentPane().add(
				longDescription,
				NLConstraint.rcwh(22, 1, 3, 1));
		
		getContentPane().add(
				new BoldLabel("Mnemonic"),
				NLConstraint.rcInsets(24, 1, 0, 0, 2, 0));
		
		mnemonicsCombo = new JComboBox(Utilities.mnemonicStrings);
		mnemonicsCombo.setFont(mnemonicsCombo.getFont().deriveFont(Font.PLAIN));
		getContentPane().add(
				mnemonicsCombo,
				NLConstraint.rc(25, 1, "lr"));
		
		getContentPane().add(
				new BoldLabel("Accelerator"),
				NLConstraint.rcInsets(24, 3, 0, 0, 2, 0));
		
		keyStrokeEditor = new KeyStrokeEditor();
		getContentPane().add(
				keyStrokeEditor.getCustomEditor(),
				NLConstraint.rc(25, 3, "lr"));
		
		getContentPane().add(
				new BoldLabel("Icon"),
				NLConstraint.rcwhInsets(27, 1, 3, 1, 0, 0, 2, 0));
		
		// No listener is passed; the chosen icon is only read back through getValue in
		// createActionProxy.
		iconSelector = new IconSelector((ActionListener)null);
		
		getContentPane().add(
				iconSelector.getCustomEditor(),
				NLConstraint.rcwh(28, 1, 3, 1));
		
		// The form is filled once every field exists and before pack, so the sizes are computed
		// with the first contents in place.
		fillForm(origAction);
		
		JSeparator sep = new JSeparator(JSeparator.HORIZONTAL);
		getContentPane().add(
				sep,
				NLConstraint.rcwh(29, 0, 5, 1, "lr"));
		
		int[] x4 = {0, 5, 0, 16, 0};
		int[] y4 = {0};
		NewLayout nl4 = new NewLayout(x4, y4);
		// Columns 0 and 2 hold OK and Cancel, which are grouped to share one width.
		int[] xxx = {0, 2};
		nl4.addSameWidthClass(xxx);
		
		p = new JPanel(nl4);
		JButton button = new JButton("OK");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(!createActionProxy()) return;
				
				dispose();
			}
		});
		
		// Pressing Enter in the dialog triggers OK.
		getRootPane().setDefaultButton(button);
		p.add(
				button,
				NLConstraint.rc(0, 0));
		
		button = new JButton("Cancel");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Cleared explicitly so a cancelled dialog always returns null.
				actionProxy = null;
				dispose();
			}
		});
		
		p.add(
				button,
				NLConstraint.rc(0, 2));
		
		p.add(
				new HelpButton("editaction"),
				NLConstraint.rc(0, 4));
		
		getContentPane().add(
				p,
				NLConstraint.rcwh(30, 1, 3, 1, ""));
		
		pack();
		
		// At least 360 pixels wide: a packed width of 320 becomes 360, while 400 stays 400.
		int w = Math.max(360, getWidth());
		setSize(w, getHeight());
		
		// A stored position wins; otherwise GUI.getOptimalDialogBounds places the dialog by its
		// packed size.
		if(location != null)
			setLocation(location);
		else {
			Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
			setLocation(bounds.x, bounds.y);
		}
		
		setVisible(true);
	}
	
	/**
	 * Fills the form from the given action or, if action is null,
	 * from the current text component.
	 * @param action
	 */
	private void fillForm(Action action) {
		// Reads the standard Action keys (Name, ShortDescription, LongDescription,
		// ActionCommandKey, MnemonicKey, AcceleratorKey, SmallIcon) plus the custom keys
		// variableName, actionName, anonymous, forwardEvent, enableButtonText and
		// enableMenuToolTip.
		String s = "";
		
		if(action != null) {
			s = (String)action.getValue("variableName");
			if(s == null)
				s = "";
		}
		
		// A red asterisk marks a required field that is still empty and a blue one a filled field;
		// DocumentChangedAction keeps this current afterwards.
		if(s.equals(""))
			variableNameLabel.setIcon(Utilities.getRadiGIFIcon("asteriskred"));
		else
			variableNameLabel.setIcon(Utilities.getRadiGIFIcon("asteriskblue"));
		
		variableName.setText(s);
		
		s = "";
		
		if(action != null) {
			s = (String)action.getValue("actionName");
			if(s == null)
				s = "";
		}
		
		if(s.equals(""))
			actionNameLabel.setIcon(Utilities.getRadiGIFIcon("asteriskred"));
		else
			actionNameLabel.setIcon(Utilities.getRadiGIFIcon("asteriskblue"));
		
		actionName.setText(s);
		
		// Missing booleans default to true for anonymous and forwardEvent and to false for the two
		// enable flags.
		Boolean b = new Boolean(true);
		
		if(action != null) {
			b = (Boolean)action.getValue("anonymous");
			if(b == null)
				b = new Boolean(true);
		}
		
		anonymous.setSelected(b.booleanValue());
		
		boolean isEnabled = true;
		
		if(action != null)
			isEnabled = action.isEnabled();
		
		enabled.setSelected(isEnabled);
		
		b = new Boolean(true);
		
		if(action != null) {
			b = (Boolean)action.getValue("forwardEvent");
			if(b == null)
				b = new Boolean(true);
		}
		
		forwardEvent.setSelected(b.booleanValue());
		
		// The label is set here because setSelected does not fire the checkbox's action listener.
		if(b.booleanValue())
			methodArgumentLabel.setText("(ActionEvent e)");
		else
			methodArgumentLabel.setText("()");
		
		s = "";
		
		// With no action, name, action command, tooltip, mnemonic, accelerator and icon come from
		// the text component, while both Java names and the long description start empty.
		if(action != null) {
			s = (String)action.getValue("Name");
		} else { // set current textcomponent text as default
			s = textComponent.getText();
		}
		
		if(s == null)
			s = "";
		
		name.setText(s);
		
		b = new Boolean(false);
		
		if(action != null) {
			b = (Boolean)action.getValue("enableButtonText");
			if(b == null)
				b = new Boolean(false);
		}
		
		enableButtonText.setSelected(b.booleanValue());
		
		s = "";
		
		if(action != null) {
			s = (String)action.getValue("ActionCommandKey");
		} else { // set current textcomponent action command as default
			s = textComponent.getActionCommand();
		}
		
		if(s == null)
			s = "";
		
		actionCommand.setText(s);
		
		s = "";
		
		if(action != null) {
			s = (String)action.getValue("ShortDescription");
		} else { // set current textcomponent tooltip text as default
			s = textComponent.getToolTipText();
		}
		
		if(s == null)
			s = "";
		
		shortDescription.setText(s);
		
		b = new Boolean(false);
		
		if(action != null) {
			b = (Boolean)action.getValue("enableMenuToolTip");
			if(b == null)
				b = new Boolean(false);
		}
		
		enableMenuToolTip.setSelected(b.booleanValue());
		
		s = "";
		
		if(action != null) {
			s = (String)action.getValue("LongDescription");
			if(s == null)
				s = "";
		}
		
		longDescription.setText(s);
		
		if(action != null) {
			Integer itemKey = (Integer)action.getValue("MnemonicKey");
			mnemonicsCombo.setSelectedIndex(Utilities.mnemonicToIndex(itemKey));
		} else { // set current textcomponent mnemonic as default
			mnemonicsCombo.setSelectedIndex(Utilities.mnemonicToIndex(textComponent.getMnemonic()));
		}
		
		if(action != null) {
			keyStrokeEditor.setValue(action.getValue("AcceleratorKey"));
		} else { // set current textcomponent accelerator as default
			keyStrokeEditor.setValue(textComponent.getAccelerator());
		}
		
		if(action != null) {
			iconSelector.setValue(action.getValue("SmallIcon"));
		} else { // set current textcomponent icon as default
			iconSelector.setValue(textComponent.getIcon());
		}
	}
	
	/**
	 * Sets local member actionProxy to the ActionProxy object
	 * created from the values in the dialog form.
	 * Shows a message and returns false if any of the members
	 * variableName or actionName are empty strings.
	 * @return true on success, false on failure
	 */
	private boolean createActionProxy() {
		// Both Java names are required; on failure the dialog stays open for correction.
		if(
				variableName.getText().equals("") ||
				actionName.getText().equals("")) {
			
			String msg = "You must provide at least values for the\n"
				+ "fields 'Variable name' and 'Forward to method'.";
			
			GUI.theGUI.showInformation(msg);
			
			actionProxy = null;
			
			return false;
		}
		
		// Asks only when the name already belongs to an action and is not just the edited action
		// keeping its own name: renaming "save" to an existing "open" asks, while keeping "save"
		// does not.
		if(GUI.theGUI.actionVariableNameExists(variableName.getText()) &&
				(origAction == null ||
				!origAction.getValue("variableName").equals(variableName.getText()))) {
			
			String msg = "An action with the given variable name already\n"
				+ "exists. Overwrite action?";
			
			if(GUI.theGUI.showConfirmation(msg) != JOptionPane.YES_OPTION) {
				actionProxy = null;
				
				return false;
			}
		}
		
		actionProxy = new ActionProxy(
				variableName.getText(),
				actionName.getText(),
				anonymous.isSelected(),
				enabled.isSelected(),
				forwardEvent.isSelected(),
				enableButtonText.isSelected(),
				enableMenuToolTip.isSelected(),
				(KeyStroke)keyStrokeEditor.getValue(),
				actionCommand.getText(),
				longDescription.getText(),
				shortDescription.getText(),
				Utilities.stringToKeyCode(mnemonicsCombo.getSelectedItem()),
				name.getText(),
				(Icon)iconSelector.getValue());
		
		return true;
	}
	
	/**
	 * Choosing the null entry passes null, so the form is refilled from the text component.
	 */
	class ActionSelectedAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			Action action = (Action)actionsCombo.getSelectedItem();
			
			fillForm(action);
		}
	}
	
	/**
	 * A read-only field plus a "..." button, both of which open the key stroke dialog; the chosen
	 * KeyStroke lives in currentValue, and the field only shows it as text.
	 */
	class KeyStrokeEditor implements ActionListener {
		private JTextField editor = new JTextField();
		private JButton dotsButton;
		private String oldValue;
		private Object currentValue;
		private JPanel theEditor;
		
		/**
		 * Built once on first call and reused after that.
		 */
		public Component getCustomEditor() {
			if(theEditor == null) {
				int[] x = {0, 2, 0};
				int[] y = {0};
				NewLayout nl = new NewLayout(x, y);
				nl.setColumnWeight(0, 1);
				
				theEditor = new JPanel(nl);
				editor.setEditable(false);
				editor.addMouseListener(new MouseAdapter() {
					public void mousePressed(MouseEvent e) {
						showEditAcceleratorDialog();
					}
				});
				
				theEditor.add(
						editor,
						NLConstraint.rc(0, 0, "lr"));
				
				dotsButton = new JButton("...");
				dotsButton.setMargin(new Insets(1, 4, 1, 4));
				dotsButton.setFont(dotsButton.getFont().deriveFont(Font.PLAIN, 11.0f));
				dotsButton.addActionListener(this);
				theEditor.add(
						dotsButton,
						NLConstraint.rc(0, 2, "lr"));
			}
			
			return theEditor;
		}
		
		/**
		 * Works only after getCustomEditor has created dotsButton.
		 */
		public void setEnabled(boolean b) {
			editor.setEnabled(b);
			dotsButton.setEnabled(b);
		}
		
		public Object getValue() {
			return currentValue;
		}
		
		public void setValue(Object value) {
			currentValue = value;
			
			if(value == null) {
				oldValue = "<none>";
				editor.setText(oldValue);
				
				return;
			}
			
			KeyStroke ks = (KeyStroke)value;
			oldValue = Utilities.keyStrokeToString(ks);
			editor.setText(oldValue);
			
			return;
		}
		
		public void actionPerformed(ActionEvent e) {
			showEditAcceleratorDialog();
		}
		
		final void showEditAcceleratorDialog() {
			KeyStroke ks = EditKeyStrokeDialog.showDialog(
					GUI.theGUI,
					(KeyStroke)currentValue);
			
			// A null result (dialog cancelled) or an unchanged stroke leaves the current value
			// alone.
			if(ks == null || ks.equals(currentValue))
				return;
			
			// this key code clears the accelerator
			if(ks.getKeyCode() == KeyEvent.VK_AGAIN)
				ks = null;
			
			setValue(ks);
		}
	}
	
	/**
	 * Registered on the variableName, actionName and name documents; any insert, removal or
	 * attribute change rechecks both required fields.
	 */
	class DocumentChangedAction implements DocumentListener {
		public void changedUpdate(DocumentEvent e) {
			changed();
		}
		
		public void insertUpdate(DocumentEvent e) {
			changed();
		}
		
		public void removeUpdate(DocumentEvent e) {
			changed();
		}
		
		private void changed() {
			if(variableName.getText().length() == 0)
				variableNameLabel.setIcon(Utilities.getRadiGIFIcon("asteriskred"));
			else
				variableNameLabel.setIcon(Utilities.getRadiGIFIcon("asteriskblue"));
			
			if(actionName.getText().length() == 0)
				actionNameLabel.setIcon(Utilities.getRadiGIFIcon("asteriskred"));
			else
				actionNameLabel.setIcon(Utilities.getRadiGIFIcon("asteriskblue"));
		}
	}
}
