/*
 * Modal dialog that asks for a name and a destination project for a copy of a layout and returns
 * the new LayoutData. showDialog builds the dialog, whose constructor runs setupUI, which ends
 * with setVisible(true); because the dialog is modal, the call blocks until Copy or Cancel
 * disposes it, and only then is result read. Copy runs createLayout, which clones the source
 * layout's containers into a new LayoutData. A document listener and a project listener apply the
 * same check, marking the name red and disabling Copy when it is empty or not accepted by the
 * selected project.
 */
package de.syvivel.radi;

import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;
import de.syvivel.radi.rbean.RBean;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Copy layout dialog
 */
public class CopyLayoutDialog extends JDialog {
	
	/**
	 * Static, so every later dialog opens where the last one was moved to; it is written on each
	 * move and read in setupUI.
	 */
	static Point location;
	
	private LayoutData layout;
	/**
	 * Stays null unless Copy is pressed, so Cancel or closing the window makes showDialog return
	 * null.
	 */
	private LayoutData result;
	
	private JTextField layoutName;
	private Color textFieldForeground;
	
	/**
	 * Set by getCopyName; ProjectChangedAction compares the typed name with it to tell whether the
	 * suggested name is still in the field.
	 */
	private String copyName;
	
	private JLabel nameLabel;
	
	// Wanted destination project
	private JComboBox projects;
	
	private JButton okButton;
	
	private CopyLayoutDialog(Frame owner, LayoutData layout) {
		super(owner, "Copy Layout", true);
		
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		addComponentListener(new ComponentAdapter() {
		
			public void componentMoved(ComponentEvent e) {
				location = CopyLayoutDialog.this.getLocationOnScreen();
			}
		});
		
		this.layout = layout;
		
		setupUI(layout);
	}
	
	public static LayoutData showDialog(Frame owner, LayoutData layout) {
		// The constructor returns only after the modal dialog is disposed, so result already holds
		// the outcome here.
		return (new CopyLayoutDialog(owner, layout)).result;
	}
	
	private void setupUI(LayoutData layout) {
		// Components go only at the indices whose entry is 0 (column 1; rows 1, 3, 5, 7, 9); the
		// separator at row 8 spans all three columns.
		int[] columns = new int[]{8, 0, 4};
		int[] rows = new int[]{8, 0, 2, 0, 8, 0, 2, 0, 18, 0, 8};
		NewLayout nl = new NewLayout(columns, rows);
		nl.setColumnWeight(1, 1);
		
		getContentPane().setLayout(nl);
		
		nameLabel = new BoldLabel("Layout name");
		getContentPane().add(nameLabel, NLConstraint.rc(1, 1));
		
		layoutName = new RevertableTextField(
			new JavaNameDocument(4),
			getCopyName(),
			JTextField.CENTER
		);
		
		// Kept so validation can restore the normal color after marking the name red.
		textFieldForeground = layoutName.getForeground();
		layoutName.getDocument().addDocumentListener(new DocumentChangedAction());
		
		// Selecting the suggested name lets typing replace it at once.
		layoutName.selectAll();
		getContentPane().add(layoutName, NLConstraint.rc(3, 1));
		
		JLabel l = new BoldLabel("Destination project");
		getContentPane().add(l, NLConstraint.rc(5, 1));
		
		projects = new JComboBox(GUI.theGUI.workspace.getAllProjects());
		// The source project is preselected, so the name from getCopyName is valid at start.
		projects.setSelectedItem(layout.getProject());
		projects.addActionListener(new ProjectChangedAction());
		getContentPane().add(projects, NLConstraint.rc(7, 1));
		
		getContentPane().add(new JSeparator(JSeparator.HORIZONTAL), NLConstraint.rcwh(8, 0, 3, 1, "lr"));
		
		// Buttons
		JPanel buttonPanel = new JPanel(new GridLayout(1, 2, 4, 0));
		
		okButton = new JButton("Copy");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ProjectData selectedItem
					= (ProjectData)projects.getSelectedItem();
				
				createLayout();
				
				dispose();
			}
		});
		
		getRootPane().setDefaultButton(okButton);
		buttonPanel.add(okButton);
		
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result = null;
				
				dispose();
			}
		});
		
		buttonPanel.add(cancelButton);
		getContentPane().add(buttonPanel, NLConstraint.rc(9, 1, ""));
		
		pack();
		
		// Keeps the dialog at least 240 pixels wide.
		setSize(Math.max(240, this.getWidth()), this.getHeight());
		
		if(location != null) {
			setLocation(location);
		}
		else {
			Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
			setLocation(bounds.x, bounds.y);
		}
		
		setVisible(true);
	}
	
	/**
	 * Returns <name> + " copy"
	 * or <name> + " copyXXX" (XXX = int) when copy is taken
	 */
	private String getCopyName() {
		//	Copy layout name is always unique within project
		ProjectData project = layout.getProject();
		
		copyName = new StringBuffer(String.valueOf(layout.getName()))
			.append(" copy").toString();
		
		// Example: for layout "Main", "Main copy" is tried first, then "Main copy2", "Main copy3"
		// and so on until the project accepts one.
		if(project.isLayoutNameOK(copyName)) return copyName;
		
		int n = 2;
		
		while(!project.isLayoutNameOK(new StringBuffer(
			String.valueOf(copyName)).append(n).toString())) {
			
			n++;
		}
		
		copyName = new StringBuffer(String.valueOf(copyName))
			.append(n).toString();
		
		return copyName;
	}
	
	/**
	 * Only called when copy button pushed
	 */
	private void createLayout() {
		// To copy a layout, clone the entire layout
		LayoutData currentLayout = GUI.theGUI.currentLayout;
		// The source layout is made current while its containers are copied, then the previous
		// current layout is put back.
		GUI.theGUI.currentLayout = layout;
		
		ContainerData container
			= layout.getContainer().copy(ComponentData.COPY_OLD_NAME);
		
		ContainerData beanContainer
			= layout.getBeanContainer().copy(ComponentData.COPY_OLD_NAME);
			
		GUI.theGUI.currentLayout = currentLayout;
		
		ProjectData destProject = (ProjectData)projects.getSelectedItem();
		
		// The name is trimmed, matching the trimmed value the listeners validated.
		result = new LayoutData(GUI.theGUI, destProject,
			layoutName.getText().trim());
		
		container.registerActions(layout, result);
		result.setContainer(container);
		result.setBeanContainer(beanContainer);
		container.registerButtonGroups(result.getButtonGroups(), false);
		
		// An RBean is built for the copy only when the source layout has one.
		if(layout.isRBean()) {
			result.setRBean(new RBean(layout.getRBean(), result));
		}
	}
	
	class ProjectChangedAction implements ActionListener {
		
		public void actionPerformed(ActionEvent e) {
			ProjectData project = (ProjectData)projects.getSelectedItem();
			String name = layoutName.getText().trim();
			
			// For the source project, a taken name falls back to copyName; for another project,
			// the original name is used if it is free there and the field holds a taken name or
			// the unedited copyName, e.g. "Main copy" becomes "Main".
			if(project.equals(layout.getProject())) {
				// Source project selected as destination project
				
				if(!project.isLayoutNameOK(name)) {
					layoutName.setText(copyName);
					name = copyName;
				}
			}
			else {
				/**
				 * In another project, name the new layout identical
				 * to the original if that is possible
				 */
				if((!project.isLayoutNameOK(name)
					|| name.equals(copyName))
					&& project.isLayoutNameOK(layout.getName())) {
					
					layoutName.setText(layout.getName());
					name = layout.getName();
				}
			}
			
			// Applies the same validity rule as DocumentChangedAction, now against the newly
			// selected project.
			if(name.length() == 0 || !project.isLayoutNameOK(name)) {
				layoutName.setForeground(Color.RED);
				okButton.setEnabled(false);
			}
			else {
				layoutName.setForeground(textFieldForeground);
				okButton.setEnabled(true);
			}
		}
	}
	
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
			ProjectData project = (ProjectData)projects.getSelectedItem();
			String name = layoutName.getText().trim();
			// Rerun on every edit, so Copy is enabled only while the trimmed name is non-empty and
			// accepted.
			boolean nameOK = project.isLayoutNameOK(name);
			
			if(name.length() == 0 || !nameOK) {
				layoutName.setForeground(Color.RED);
				okButton.setEnabled(false);
			}
			else {
				layoutName.setForeground(textFieldForeground);
				okButton.setEnabled(true);
			}
		}
	}
}
