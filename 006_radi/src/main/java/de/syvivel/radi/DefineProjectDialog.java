package de.syvivel.radi;

import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;
import de.syvivel.radi.preferences.Preferences;

import java.awt.Color;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Modal dialog that defines a project: its name, its directory and the source and class
 * folders inside that directory. It serves two jobs:
 * <ul>
 * <li>a new project (<code>project == null</code>): the directory is editable and follows the
 * name below the projects directory of the preferences until the user edits it;</li>
 * <li>the properties of an existing project: the directory is only shown, because the project
 * file stays where it is; a new name renames the project file (see
 * <code>ProjectData.editProperties</code>).</li>
 * </ul>
 * The result is a String array {name, source folder, class folder, project directory}, or
 * <code>null</code> if the dialog was cancelled. The folders are relative to the project
 * directory; "" means the project directory itself.
 */
class DefineProjectDialog extends JDialog {
	/**
	 * Shared by all instances, so the next dialog opens where the last one was moved to.
	 */
	static Point location;
	
	private GUI gui;
	private ProjectData project;
	private String[] result;
	
	private JTextField nameField;
	private JTextField locationField;
	private JTextField srcField;
	private JTextField binField;
	private JButton okButton;
	private Color textFieldForeground;
	
	/**
	 * True once the user has typed in the directory field; from then on the directory no longer
	 * follows the project name.
	 */
	private boolean locationEdited;
	
	/**
	 * Set while the dialog itself writes the directory field, so that write does not count as an
	 * edit by the user.
	 */
	private boolean updatingLocation;
	
	private DefineProjectDialog(GUI gui, ProjectData project) {
		super(gui, project == null ? "New Project" : "Project Properties", true);
		
		this.gui = gui;
		this.project = project;
		
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		addComponentListener(new ComponentAdapter() {
			public void componentMoved(ComponentEvent e) {
				location = getLocationOnScreen();
			}
		});
		
		GUI.hb.enableHelpKey(getRootPane(), "newproject", GUI.hs);
		
		setupUI();
	}
	
	/**
	 * Shows the dialog modally.
	 * 
	 * @param gui the main window
	 * @param project the project whose properties are edited, or <code>null</code> to define a
	 * 		new project
	 * @return {name, source folder, class folder, project directory}, or <code>null</code> if
	 * 		the dialog was cancelled
	 */
	public static String[] showDialog(GUI gui, ProjectData project) {
		return new DefineProjectDialog(gui, project).result;
	}
	
	private void setupUI() {
		// Row 1 holds the fields, row 3 the info text and row 5 the buttons.
		NewLayout nl = new NewLayout(new int[] {4, 0, 4}, new int[] {8, 0, 12, 0, 12, 0, 8});
		nl.setColumnWeight(1, 1);
		getContentPane().setLayout(nl);
		
		// Labels in column 0, fields in column 2, the "..." button in column 4.
		NewLayout fl = new NewLayout(new int[] {0, 12, 0, 2, 0}, new int[] {0, 6, 0, 12, 0, 6, 0});
		fl.setColumnWeight(2, 1);
		JPanel p = new JPanel(fl);
		
		String name = "";
		String dir = "";
		String src = "";
		String bin = "";
		
		if(project != null) {
			name = project.getName();
			dir = project.getLocation();
			src = project.getSrcDir();
			bin = project.getBinDir();
		}
		else {
			dir = Preferences.getProjectsDirectory();
		}
		
		p.add(new BoldLabel("Project name"), NLConstraint.rc(0, 0, "l"));
		nameField = new RevertableTextField(new JavaNameDocument(4), name, 24);
		textFieldForeground = nameField.getForeground();
		p.add(nameField, NLConstraint.rcwh(0, 2, 3, 1, "lr"));
		
		p.add(new BoldLabel("Directory"), NLConstraint.rc(2, 0, "l"));
		locationField = new RevertableTextField(dir, 30);
		p.add(locationField, NLConstraint.rc(2, 2, "lr"));
		
		if(project == null) {
			JButton dots = new JButton("...");
			dots.setMargin(new Insets(0, 4, 0, 4));
			dots.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					chooseDirectory();
				}
			});
			p.add(dots, NLConstraint.rc(2, 4));
		}
		else {
			// The project file is not moved, so its directory cannot be changed here.
			locationField.setEditable(false);
		}
		
		p.add(new BoldLabel("Source folder"), NLConstraint.rc(4, 0, "l"));
		srcField = new RevertableTextField(src, 16);
		p.add(srcField, NLConstraint.rc(4, 2, "l"));
		
		p.add(new BoldLabel("Class folder"), NLConstraint.rc(6, 0, "l"));
		binField = new RevertableTextField(bin, 16);
		p.add(binField, NLConstraint.rc(6, 2, "l"));
		
		getContentPane().add(p, NLConstraint.rcInsets(1, 1, 0, 8, 0, 8));
		
		String info = "<html>Source and class folders are subfolders of the project directory,"
			+ "<br>e.g. <b>src</b> and <b>classes</b>. Leave them empty to keep the source"
			+ "<br>and class files in the project directory itself.";
		
		if(project == null) {
			info += "<br>The directory is created when it does not exist.";
		}
		
		getContentPane().add(new InfoPanel(info), NLConstraint.rc(3, 1));
		
		NewLayout bl = new NewLayout(new int[] {0, 5, 0, 16, 0}, new int[1]);
		bl.addSameWidthClass(new int[] {0, 2, 4});
		JPanel buttonPanel = new JPanel(bl);
		
		okButton = new JButton(project == null ? "Create" : "OK");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result = new String[] {
					nameField.getText().trim(),
					srcField.getText().trim(),
					binField.getText().trim(),
					locationField.getText().trim()
				};
				
				dispose();
			}
		});
		getRootPane().setDefaultButton(okButton);
		buttonPanel.add(okButton, NLConstraint.rc(0, 0));
		
		JButton b = new JButton("Cancel");
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result = null;
				dispose();
			}
		});
		buttonPanel.add(b, NLConstraint.rc(0, 2));
		
		buttonPanel.add(new HelpButton("newproject"), NLConstraint.rc(0, 4));
		getContentPane().add(buttonPanel, NLConstraint.rc(5, 1, ""));
		
		DocumentChangedAction changeAction = new DocumentChangedAction();
		nameField.getDocument().addDocumentListener(changeAction);
		
		if(project == null) {
			locationField.getDocument().addDocumentListener(new DocumentListener() {
				public void changedUpdate(DocumentEvent e) {
					locationChanged();
				}
				
				public void insertUpdate(DocumentEvent e) {
					locationChanged();
				}
				
				public void removeUpdate(DocumentEvent e) {
					locationChanged();
				}
			});
		}
		
		// A new project starts without a name, so Create starts disabled.
		checkInput();
		
		pack();
		
		if(location != null) {
			setLocation(location);
		}
		else {
			Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
			setLocation(bounds.x, bounds.y);
		}
		
		nameField.selectAll();
		setVisible(true);
	}
	
	/**
	 * Lets the user pick the project directory. The chosen directory is taken as it is, so it no
	 * longer follows the name.
	 */
	private void chooseDirectory() {
		File start = new File(locationField.getText().trim());
		
		// Starts in the nearest existing parent of the typed directory.
		while(start != null && !start.isDirectory()) {
			start = start.getParentFile();
		}
		
		if(start == null) {
			start = new File(Preferences.getProjectsDirectory());
		}
		
		JFileChooser ch = new JFileChooser(start);
		ch.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		ch.setDialogTitle("Project Directory");
		
		if(ch.showDialog(this, "Select") != JFileChooser.APPROVE_OPTION) return;
		
		File f = ch.getSelectedFile();
		
		if(f == null) return;
		
		locationEdited = true;
		updatingLocation = true;
		locationField.setText(f.getAbsolutePath());
		updatingLocation = false;
		
		checkInput();
	}
	
	private void locationChanged() {
		if(!updatingLocation) {
			locationEdited = true;
		}
		
		checkInput();
	}
	
	/**
	 * A new project's directory follows its name, as a subdirectory of the projects directory,
	 * until the directory has been edited.
	 */
	private void nameChanged() {
		if(project == null && !locationEdited) {
			String name = nameField.getText().trim();
			String dir = Preferences.getProjectsDirectory();
			
			if(name.length() > 0) {
				dir = new File(dir, name).getPath();
			}
			
			updatingLocation = true;
			locationField.setText(dir);
			updatingLocation = false;
		}
		
		checkInput();
	}
	
	/**
	 * Create/OK needs a name and, for a new project, a directory. A name another project of the
	 * workspace already has (case ignored), or a directory another project already uses, is
	 * shown in red and disables the button.
	 */
	private void checkInput() {
		String name = nameField.getText().trim();
		String dir = locationField.getText().trim();
		boolean ok = true;
		
		if(name.length() == 0) {
			ok = false;
			nameField.setForeground(textFieldForeground);
		}
		else if(gui.workspace.projectNameExists(name)
				&& (project == null || !project.getName().equalsIgnoreCase(name))) {
			ok = false;
			nameField.setForeground(Color.RED);
		}
		else {
			nameField.setForeground(textFieldForeground);
		}
		
		if(project == null) {
			if(dir.length() == 0) {
				ok = false;
				locationField.setForeground(textFieldForeground);
			}
			else if(!gui.workspace.projectLocationOK(dir)) {
				ok = false;
				locationField.setForeground(Color.RED);
			}
			else {
				locationField.setForeground(textFieldForeground);
			}
		}
		
		okButton.setEnabled(ok);
	}
	
	class DocumentChangedAction implements DocumentListener {
		public void changedUpdate(DocumentEvent e) {
			nameChanged();
		}
		
		public void insertUpdate(DocumentEvent e) {
			nameChanged();
		}
		
		public void removeUpdate(DocumentEvent e) {
			nameChanged();
		}
	}
}
