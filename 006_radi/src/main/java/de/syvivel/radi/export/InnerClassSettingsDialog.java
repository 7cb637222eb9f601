/*
 * A modal dialog for editing the export settings of a list of InnerClassData entries: the
 * inner-class flag, the class name, the class, field and method access codes, and the static and
 * abstract flags. The constructor builds and shows the dialog inside setupUI, so showDialog reads
 * result only after the dialog has been disposed. Picking a list entry runs update, which copies
 * that entry into the controls while inUpdate is set. User edits go through changed, which writes
 * each one into selectedIcd as soon as it is made, so Cancel only makes showDialog return false.
 * OK also clears the export flag of every exported entry whose stored name is empty.
 */
package de.syvivel.radi.export;

import de.syvivel.radi.BoldCheckBox;
import de.syvivel.radi.BoldLabel;
import de.syvivel.radi.GUI;
import de.syvivel.radi.HelpButton;
import de.syvivel.radi.InfoPanel;
import de.syvivel.radi.JavaNameDocument;
import de.syvivel.radi.RevertableTextField;
import de.syvivel.radi.Utilities;
import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class InnerClassSettingsDialog extends JDialog {
	// remember current location on screen; i.e. user may move the dialog
	// and then reopen at the same position
	static Point location; 
	// default value if user cancels
	private boolean result = false;
	/**
	 * The caller's entries, shown in the list and changed in place by this dialog.
	 */
	private Vector innerClassDatas;
	/**
	 * The entry that the controls currently show and that changed writes to; only update assigns
	 * it.
	 */
	private InnerClassData selectedIcd;
	
	// controls
	private JList list;
	JCheckBox exportInner;
	private JCheckBox methodsAbstract;
	private JCheckBox classStatic;
	private JLabel classNameLabel;
	JTextField className;
	/**
	 * The text field's normal colour, captured before any red marking so that it can be put back
	 * once the name is valid again.
	 */
	private Color textFieldForeground;
	// class access radio buttons
	private JRadioButton classPrivate, classProtected, classPackage, classPublic;
	// field access radio buttons
	private JRadioButton memberPrivate, memberProtected, memberPackage, memberPublic;
	// method access radio buttons
	private JRadioButton methodPrivate, methodProtected, methodPackage, methodPublic;
	
	/**
	 * Set while update fills the controls. className.setText fires document events, and without
	 * this flag those events would run changed partway through filling the controls.
	 */
	boolean inUpdate = false;
	
	/**
	 * Runs the whole dialog: setupUI ends with setVisible(true) on this modal dialog, so the
	 * constructor returns only after OK, Cancel or closing the window has disposed it.
	 */
	private InnerClassSettingsDialog(
		GUI gui,
		InnerClassData icd,
		Vector innerClassDatas
	) {
		// The true argument makes the dialog modal; that is what lets showDialog read result
		// straight after construction.
		super(gui, "Inner Class Settings", true);
		
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		// Saves the position after every move so that the next dialog opens at the same place.
		addComponentListener(new ComponentAdapter() {
			public void componentMoved(ComponentEvent event) {
				location = getLocationOnScreen();
			}
		});
		
		GUI.hb.enableHelpKey(getRootPane(), "inner", GUI.hs);
		
		this.innerClassDatas = innerClassDatas;
		
		setupUI(icd);
	}
	
	/**
	 * Returns true only if OK was pressed; Cancel and closing the window both leave result false.
	 */
	public static boolean showDialog(
		GUI gui,
		InnerClassData icd,
		Vector innerClassDatas
	) {
		return new InnerClassSettingsDialog(gui, icd, innerClassDatas).result;
	}

	private void setupUI(InnerClassData icd) {
		ActionListener changedAction = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				changed(evt.getSource());
			}
		};

		// create the columns and rows for the contentpane
		int[] columns = {8, 240, 12, 0, 4};
		int[] rows = {8, 0, 12, 0, 2, 0, 12, 0, 2, 0, 0, 0, 0, 
			2, 0, 12, 0, 2, 0, 0, 0, 0,			12, 0, 2, 0, 0, 0, 0,		6, 0, 8, 0, 18, 0, 8};
		NewLayout layout = new NewLayout(columns, rows);
		layout.setRowWeight(32, 1);
		layout.setColumnWeight(1, 1);
		getContentPane().setLayout(layout);
					
		list = new JList(innerClassDatas);
		list.setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 1));
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setCellRenderer(new IconCellRenderer(this));
		list.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent evt) {
				// A cleared selection gives null; the controls then keep showing the previous
				// entry.
				if(list.getSelectedValue() == null) return;
				update((InnerClassData) list.getSelectedValue());
			}
		});
		
		JScrollPane scrollPane = new JScrollPane(list);
		getContentPane().add(scrollPane, NLConstraint.rcwh(1, 1, 1, 32));

		exportInner = new BoldCheckBox("Export as inner class");
		exportInner.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// The field is enabled before changed runs, so that focus can move into it
				// straight afterwards.
				className.setEnabled(exportInner.isSelected());
				changed(event.getSource());
				
				if(exportInner.isSelected()) {
					// activate the class name TextField
					className.requestFocusInWindow();
				}
			}
		});
		getContentPane().add(exportInner, NLConstraint.rc(1, 3, "l"));

		classNameLabel = new BoldLabel("Class name");
		getContentPane().add(classNameLabel, NLConstraint.rc(3, 3, "l"));
		className = new RevertableTextField(new JavaNameDocument(2),
			icd.getClassName(), 32);
		textFieldForeground = className.getForeground();
		// A click on the disabled field also turns on "Export as inner class". When the field is
		// already enabled, the early return leaves normal editing alone.
		className.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent event) {
				if(className.isEnabled()) {
					return;
				}
				
				// auto select "Export as inner class"
				exportInner.setSelected(true);
				className.setEnabled(true);
				// Passes exportInner as the source, so the entry's flag and the label icon are
				// updated exactly as for a click on the checkbox.
				changed(exportInner);
				
				className.requestFocusInWindow();
			}
		});
		// Every insert, remove or attribute change in the name runs changed(className).
		className.getDocument().addDocumentListener(new ClassNameChangedAction());
		getContentPane().add(className, NLConstraint.rc(5, 3));

		getContentPane().add(new BoldLabel("Class access"), NLConstraint.rc(7, 3, "l"));
		ButtonGroup group = new ButtonGroup();
		classPrivate = new JRadioButton("private");
		group.add(classPrivate);
		classPrivate.addActionListener(changedAction);
		getContentPane().add(classPrivate, NLConstraint.rc(9, 3, "l"));
		classPackage = new JRadioButton("(package private)");
		group.add(classPackage);
		classPackage.addActionListener(changedAction);
		getContentPane().add(classPackage, NLConstraint.rc(10, 3, "l"));
		classProtected = new JRadioButton("protected");
		group.add(classProtected);
		classProtected.addActionListener(changedAction);
		getContentPane().add(classProtected, NLConstraint.rc(11, 3, "l"));
		classPublic = new JRadioButton("public");
		group.add(classPublic);
		classPublic.addActionListener(changedAction);
		getContentPane().add(classPublic, NLConstraint.rc(12, 3, "l"));
		classStatic = new JCheckBox("static");
		classStatic.addActionListener(changedAction);
		getContentPane().add(classStatic, NLConstraint.rc(14, 3, "l"));

		getContentPane().add(new BoldLabel("Field access"), NLConstraint.rc(16, 3, "l"));
		group = new ButtonGroup();
		memberPrivate = new JRadioButton("private");
		group.add(memberPrivate);
		memberPrivate.addActionListener(changedAction);
		getContentPane().add(memberPrivate, NLConstraint.rc(18, 3, "l"));
		memberPackage = new JRadioButton("(package private)");
		group.add(memberPackage);
		memberPackage.addActionListener(changedAction);
		getContentPane().add(memberPackage, NLConstraint.rc(19, 3, "l"));
		memberProtected = new JRadioButton("protected");
		group.add(memberProtected);
		memberProtected.addActionListener(changedAction);
		getContentPane().add(memberProtected, NLConstraint.rc(20, 3, "l"));
		memberPublic = new JRadioButton("public");
		group.add(memberPublic);
		memberPublic.addActionListener(changedAction);
		getContentPane().add(memberPublic, NLConstraint.rc(21, 3, "l"));

		getContentPane().add(new BoldLabel("Method access"), NLConstraint.rc(23, 3, "l"));
		group = new ButtonGroup();
		methodPrivate = new JRadioButton("private");
		group.add(methodPrivate);
		methodPrivate.addActionListener(changedAction);
		getContentPane().add(methodPrivate, NLConstraint.rc(25, 3, "l"));
		methodPackage = new JRadioButton("(package private)");
		group.add(methodPackage);
		methodPackage.addActionListener(changedAction);
		getContentPane().add(methodPackage, NLConstraint.rc(26, 3, "l"));
		methodProtected = new JRadioButton("protected");
		group.add(methodProtected);
		methodProtected.addActionListener(changedAction);
		getContentPane().add(methodProtected, NLConstraint.rc(27, 3, "l"));
		methodPublic = new JRadioButton("public");
		group.add(methodPublic);
		methodPublic.addActionListener(changedAction);
		getContentPane().add(methodPublic, NLConstraint.rc(28, 3, "l"));
		
		methodsAbstract = new BoldCheckBox("All methods abstract");
		methodsAbstract.addActionListener(changedAction);
		getContentPane().add(methodsAbstract, NLConstraint.rc(30, 3, "l"));
		
		InfoPanel note = new InfoPanel(
			"<html>"
			+ "<font color=\"#596E80\"><b>Note: </b></font>"
			+ "For unsigned applets all Class access, Field access and"
			+ "<br>Method access must be public. Further note that, once an"
			+ "<br>inner class has been exported, access specifiers will <font color=\"#FF0000\">not</font>"
			+ "<br>be updated (you have to do this manually)."
		);
		getContentPane().add(note, NLConstraint.rc(32, 3, "lr"));

		JSeparator separator = new JSeparator(SwingConstants.HORIZONTAL);
		getContentPane().add(separator, NLConstraint.rcwh(33, 0, 5, 1, "lr"));

		// add buttons
		int[] c = {0, 5, 0, 16, 0};
		int[] r = {0};
		NewLayout panelLayout = new NewLayout(c, r);
		// Columns 0 and 2 hold OK and Cancel, so the two buttons get the same width.
		panelLayout.addSameWidthClass(new int[]{0, 2});
		JPanel buttonPanel = new JPanel(panelLayout);
		JButton button = new JButton("OK");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// deselect inner classes without a class name
				Iterator it = innerClassDatas.iterator();

				while(it.hasNext()) {
					InnerClassData cd = (InnerClassData) it.next();
					if(!cd.isSelected()) continue;
					// An entry's stored name is empty only if it never held a valid name, because
					// changed stores only valid, non-empty text. Example: an exported entry whose
					// name field was never filled is turned off here, and result is still true.
					if("".equals(cd.getClassName())) {
						cd.setSelected(false);
					}
				}
				
				result = true;
				dispose();
			}
		});
		// Pressing Enter triggers OK.
		getRootPane().setDefaultButton(button);
		buttonPanel.add(button, NLConstraint.rc(0, 0));
		button = new JButton("Cancel");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				result = false;
				dispose();
			}
		});
		buttonPanel.add(button, NLConstraint.rc(0, 2));
		buttonPanel.add(new HelpButton("inner"), NLConstraint.rc(0, 4));
		getContentPane().add(buttonPanel, NLConstraint.rcwh(34, 0, 5, 1, ""));

		// select icd
		list.setSelectedValue(icd, true);
		
		pack();

		// Reopens at the last position the user moved the dialog to; the first time, it uses the
		// bounds GUI computes for this size.
		if(location != null) {
			this.setLocation(location);
		} else {
			Rectangle r1 = GUI.getOptimalDialogBounds(this.getSize());
			this.setLocation(r1.x, r1.y);
		}

		// Blocks here until dispose() is called, because the dialog is modal.
		this.setVisible(true);
	}
		
	/**
	 * Copies one entry into every control. When export is on, the label gets a blue asterisk for a
	 * valid name, or a red asterisk and red text for an empty or conflicting name; when export is
	 * off, the label gets no icon.
	 */
	private void update(InnerClassData icd) {
		inUpdate = true;
		
		selectedIcd = icd;
		
		exportInner.setSelected(icd.isSelected());
		className.setText(icd.getClassName());
		className.setEnabled(exportInner.isSelected());

		if(!exportInner.isSelected()) {
			classNameLabel.setIcon(null);
		} else if(!"".equals(className.getText()) && classNameOK(className.getText())) {
			classNameLabel.setIcon(Utilities.getRadiGIFIcon("asteriskblue"));
			className.setForeground(textFieldForeground);
		} else {
			classNameLabel.setIcon(Utilities.getRadiGIFIcon("asteriskred"));
			className.setForeground(Color.RED);
		}

		// access codes: 1 private, 2 package private, 3 protected, 4 public
		if(icd.getClassAccess() == 1) {
			classPrivate.setSelected(true);
		} else if(icd.getClassAccess() == 2) {
			classPackage.setSelected(true);
		} else if(icd.getClassAccess() == 3) {
			classProtected.setSelected(true);
		} else if(icd.getClassAccess() == 4) {
			classPublic.setSelected(true);
		}
		
		classStatic.setSelected(icd.isClassStatic());
		
		if(icd.getMemberAccess() == 1) {
			memberPrivate.setSelected(true);
		} else if(icd.getMemberAccess() == 2) {
			memberPackage.setSelected(true);
		} else if(icd.getMemberAccess() == 3) {
			memberProtected.setSelected(true);
		} else if(icd.getMemberAccess() == 4) {
			memberPublic.setSelected(true);
		}
		
		if(icd.getMethodAccess() == 1) {
			methodPrivate.setSelected(true);
		} else if(icd.getMethodAccess() == 2) {
			methodPackage.setSelected(true);
		} else if(icd.getMethodAccess() == 3) {
			methodProtected.setSelected(true);
		} else if(icd.getMethodAccess() == 4) {
			methodPublic.setSelected(true);
		}
		
		methodsAbstract.setSelected(icd.isMethodsAbstract());
		
		inUpdate = false;
	}
	
	/**
	 * Finds which control fired by comparing the source with each one, and writes that control's
	 * value into selectedIcd. Calls made while update is running are ignored.
	 */
	final void changed(Object source) {
		if(inUpdate) return;
		
		if(source.equals(exportInner)) {
			selectedIcd.setSelected(exportInner.isSelected());
			if(!exportInner.isSelected()) {
				classNameLabel.setIcon(null);
			} else if(!"".equals(className.getText()) && classNameOK(className.getText())) {
				classNameLabel.setIcon(Utilities.getRadiGIFIcon("asteriskblue"));
				className.setForeground(textFieldForeground);
			} else {
				classNameLabel.setIcon(Utilities.getRadiGIFIcon("asteriskred"));
				className.setForeground(Color.RED);
			}
			// The list cell icons depend on the export flag, so the list has to be repainted.
			list.repaint();
		} else if(source.equals(className)) {
			// Only a valid name is stored. Example: deleting "Fo" one character at a time stores
			// "F" and then leaves the entry at "F" once the field is empty.
			if(!"".equals(className.getText()) && classNameOK(className.getText())) {
				classNameLabel.setIcon(Utilities.getRadiGIFIcon("asteriskblue"));
				className.setForeground(textFieldForeground);
				selectedIcd.setClassName(className.getText());
			} else {
				classNameLabel.setIcon(Utilities.getRadiGIFIcon("asteriskred"));
				className.setForeground(Color.RED);
			}
			// The text colour is still set above, but with export off the label shows no asterisk.
			if(!exportInner.isSelected()) {
				classNameLabel.setIcon(null);
			}
		} else if(source.equals(classPrivate)) {
			selectedIcd.setClassAccess(1);
		} else if(source.equals(classPackage)) {
			selectedIcd.setClassAccess(2);
		} else if(source.equals(classProtected)) {
			selectedIcd.setClassAccess(3);
		} else if(source.equals(classPublic)) {
			selectedIcd.setClassAccess(4);
		} else if(source.equals(classStatic)) {
			selectedIcd.setClassStatic(classStatic.isSelected());
		} else if(source.equals(memberPrivate)) {
			selectedIcd.setMemberAccess(1);
		} else if(source.equals(memberPackage)) {
			selectedIcd.setMemberAccess(2);
		} else if(source.equals(memberProtected)) {
			selectedIcd.setMemberAccess(3);
		} else if(source.equals(memberPublic)) {
			selectedIcd.setMemberAccess(4);
		} else if(source.equals(methodPrivate)) {
			selectedIcd.setMethodAccess(1);
		} else if(source.equals(methodPackage)) {
			selectedIcd.setMethodAccess(2);
		} else if(source.equals(methodProtected)) {
			selectedIcd.setMethodAccess(3);
		} else if(source.equals(methodPublic)) {
			selectedIcd.setMethodAccess(4);
		} else if(source.equals(methodsAbstract)) {
			selectedIcd.setMethodsAbstract(methodsAbstract.isSelected());
		}
	}
	
	/**
	 * A name fails only if it is empty or if another exported entry already has it. The entry
	 * being edited is skipped, and entries that are not exported never conflict. Example: if entry
	 * A is exported as "Panel", typing "Panel" for entry B fails; if A is not exported, it passes.
	 */
	private boolean classNameOK(String cn) {
		if("".equals(cn)) return false;
		
		Iterator it = innerClassDatas.iterator();
		
		while(it.hasNext()) {
			InnerClassData icd = (InnerClassData) it.next();
			if(icd.equals(selectedIcd)) continue;
			if(!icd.getClassName().equals(cn)) continue;
			if(icd.isSelected()) return false;
		}
		
		return true;
	}
	
	/**
	 * Sends all three document notifications to changed with className as the source.
	 */
	class ClassNameChangedAction implements DocumentListener {
		public void changedUpdate(DocumentEvent e) {
			changed(className);
		}
		public void insertUpdate(DocumentEvent e) {
			changed(className);
		}
		public void removeUpdate(DocumentEvent e) {
			changed(className);
		}
	}
	
	/**
	 * Loads four icons once and picks one for each cell: a popup or container icon depending on
	 * the entry's container, and the inner variant when the entry is marked for export.
	 */
	static class IconCellRenderer extends DefaultListCellRenderer {
		private Icon containerIcon, popupIcon, innerContainerIcon, innerPopupIcon;
		
		final InnerClassSettingsDialog dialog;
		
		IconCellRenderer(InnerClassSettingsDialog dlg) {
			dialog = dlg;
			
			containerIcon = Utilities.getRadiGIFIcon("containerIcon");
			popupIcon = Utilities.getRadiGIFIcon("popupIcon");
			innerContainerIcon = Utilities.getRadiGIFIcon("innercontainerIcon");
			innerPopupIcon = Utilities.getRadiGIFIcon("innerpopupIcon");
		}

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			// The superclass sets the text and selection colours; only the icon is replaced below.
			// Values that are not InnerClassData keep the default rendering.
			JLabel label = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			
			if(value instanceof InnerClassData) {
				InnerClassData icd = (InnerClassData) value;
				// The icon depends on the entry's export flag, not on whether the list row is
				// selected.
				if(icd.getContainerData().isPopup()) {
					if(icd.isSelected()) {
						label.setIcon(innerPopupIcon);
					} else {
						label.setIcon(popupIcon);
					}
				} else {
					if(icd.isSelected()) {
						label.setIcon(innerContainerIcon);
					} else {
						label.setIcon(containerIcon);
					}
				}
			}

			return label;
		}
	}
}
