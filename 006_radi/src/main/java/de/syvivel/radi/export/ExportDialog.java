package de.syvivel.radi.export;

import de.syvivel.radi.BoldCheckBox;
import de.syvivel.radi.BoldLabel;
import de.syvivel.radi.GUI;
import de.syvivel.radi.HelpButton;
import de.syvivel.radi.JavaNameDocument;
import de.syvivel.radi.LayoutData;
import de.syvivel.radi.ProjectData;
import de.syvivel.radi.RevertableTextField;
import de.syvivel.radi.Utilities;
import de.syvivel.radi.Workspace;
import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;
import de.syvivel.radi.preferences.Preferences;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.Document;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The export dialog
 * 
 */
public class ExportDialog extends JDialog {
	/** Last used package name, may be empty, but never null */
	public static String lastSelectedPackageName = ""; 
	
	/**
	 * Shared by all instances: the dialog's screen position, updated whenever it moves and reused
	 * by the next dialog. Null until a dialog has been moved.
	 */
	static Point location;

	private GUI gui;

	private ProjectData selectedProject;
	
	// for project and layouts tree
	private DefaultMutableTreeNode root;
	private DefaultMutableTreeNode selectedNode;
	private JTree theTree;
	private DefaultTreeModel theModel;
	private LayoutData selectedLayout;

	private ActionListener stateChangedAction = new StateChangedAction();
	private DocumentChangedAction documentChangedAction = new DocumentChangedAction();

	private ExportData exportData;

	private JTextField className;
	private Color textFieldForeground;
	private JComboBox packageName;
	private JLabel classNameLabel;
	private JRadioButton memberPrivate;
	private JRadioButton memberProtected;
	private JRadioButton memberPackage;
	private JRadioButton memberPublic;
	private JRadioButton methodPrivate;
	private JRadioButton methodProtected;
	private JRadioButton methodPackage;
	private JRadioButton methodPublic;
	private JRadioButton extendJPanel;
	private JRadioButton extendJFrame;
	private JRadioButton extendJDialog;
	private JRadioButton extendJApplet;
	private JCheckBox automaticExport;
	private JCheckBox methodsAbstract;
	private JCheckBox exportAnonymous;
	private JCheckBox createMain;

	private JButton export;
	private JButton exportCompile;
	private JButton frameSettings;
	private JButton dialogSettings;

	private ExportDialog(GUI gui, ProjectData project, LayoutData layout) {
		super(gui, new StringBuffer("Export Layout Classes (").append(project).append(")").toString(), true);

		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		addComponentListener(
				new ComponentAdapter() {
					public void componentMoved(ComponentEvent e) {
						location = getLocationOnScreen();
					}
				}
		);
		
		GUI.hb.enableHelpKey(getRootPane(), "export", GUI.hs);

		this.gui = gui;
		this.selectedProject = project;
		this.selectedLayout = layout;
		setupUI(gui.workspace);
	}

	/**
	 * Static factory method to build and show the dialog.
	 * 
	 * @param layout
	 *            The LayoutData to be exported
	 */
	public static void showDialog(GUI gui, LayoutData layout) {
		// Constructing the dialog also shows it. The instance isn't kept, because the modal dialog
		// returns only after it is closed.
		new ExportDialog(gui, layout.getProject(), layout);
	}

	/**
	 * Static factory method to build and show the dialog for the given
	 * project, preselecting the current layout of the GUI.
	 */
	public static void showDialog(GUI gui, ProjectData project) {
		// If the current layout isn't one of the project's layouts, createTree selects the
		// project's last layout instead. The selection listener then replaces selectedLayout with
		// that one.
		new ExportDialog(gui, project, gui.currentLayout);
	}

	/**
	 * Creates a JTree instance with selectable nodes for the Export dialog.<br>
	 * <br>
	 * Root node (not visible)<br>
	 * Child nodes for open projects (different icon + project name)<br>
	 * Child nodes for all layouts => leaves (different icon + layout name)<br>
	 * 
	 * @return A suitable JTree instance
	 */
	private JTree createTree(Workspace workspace) {
		root = new DefaultMutableTreeNode();
		theModel = new DefaultTreeModel(root);
		theTree = new JTree(theModel);
		theTree.setRootVisible(false);
		theTree.setShowsRootHandles(true);
		// The renderer reads theTree's font in its constructor, so theTree must be assigned before
		// this line.
		theTree.setCellRenderer(new Renderer(this));
		theTree.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		theTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		theTree.addTreeSelectionListener(new SelectNodeAction());
		theTree.setExpandsSelectedPaths(true);
		
		workspace.buildExportTree(theModel, root, selectedProject);			

		// The first child of root is taken as the project whose layouts are searched. Root must
		// have at least one child here, otherwise getChildAt throws
		// ArrayIndexOutOfBoundsException.
		DefaultMutableTreeNode projectNode = (DefaultMutableTreeNode) root.getChildAt(0);
		// Stays null when the project has no layouts, so no row gets selected later.
		selectedNode = null;

		// expand before setting selection
		theTree.expandPath(new TreePath(projectNode.getPath()));
		
		// falls back to the last layout node if the selected layout isn't found
		for(int i = 0; i < projectNode.getChildCount(); i++) {
			selectedNode = (DefaultMutableTreeNode) projectNode.getChildAt(i);
			
			if(selectedNode.getUserObject().equals(selectedLayout)) {
				break;
			}
		}
		
		theTree.setVisibleRowCount(24);
		return theTree;
	}

	private void setupUI(Workspace workspace) {
		final int textCol = 1;
		final int checkboxCol = 3;
		final int checkboxCol2 = 7;
		final int radioboxCol = 3;
		
		final int[] columnData = new int[] {
				4,   // left border
				160, // tree and panel, has weight 1
				12,  // distance
				0,   // input fields, check boxes and radio buttons
				6,   // distance
				0,   // settings buttons
				4,   // distance
				0,   // create main, has weight 1
				8    // right border
		};

		final int[] rowData = new int[] {
				 4,   // top border
				 0,   // tree, package label
				 0,   // package combo box
				 4,   // distance
				 0,   // class name label
				 0,   // class name text field
				 8,   // distance (big)
				 0,   // automatic export
				 8,   // distance (big)
				 0,   // extends radio buttons
				 0,
				 0,
				 0,
				 12,  // distance (big)
				 0,   // export anonymous
				 4,   // distance
				 0,   // label
				 2,   // distance (medium)
				 0,   // field access radio buttons
				 0,
				 0,
				 0,
				 8,   // distance (big)
				 0,   // label
				 2,   // distance (medium)
				 0,   // method access radio buttons
				 0,
				 0,
				 0,
				 8,   // distance (big)
				 0,   // checkbox
				 18,  // separator, has weight 1
				 0,   // button panel
				 8    // bottom border
		};

		NewLayout nl = new NewLayout(columnData, rowData);
		// Row 31 is the separator row, so giving it the weight puts any extra height between the
		// options and the button panel.
		nl.setRowWeight(31, 1);
		nl.setColumnWeight(textCol, 1);
		nl.setColumnWeight(checkboxCol2, 1);
		getContentPane().setLayout(nl);

		// add tree and expand
		JScrollPane sp = new JScrollPane(createTree(workspace));
		// Spans rows 1 to 30, ending on the "All methods abstract" row just above the separator.
		getContentPane().add(sp, NLConstraint.rcwh(1, 1, 1, 30));
		
		JLabel l = new BoldLabel("Package");
		getContentPane().add(l, NLConstraint.rcwhInsets(1, 3, 5, 1, 0, 0, 1, 0));

		packageName = new JComboBox();
		Document doc = new JavaNameDocument(3);
		// The package field's document is watched too, because the duplicate check compares
		// package plus class name.
		doc.addDocumentListener(documentChangedAction);
		((JTextField) packageName.getEditor().getEditorComponent())
				.setDocument(doc);
		packageName.setEditable(true);
		getContentPane().add(packageName, NLConstraint.rcwh(2, 3, 5, 1));

		classNameLabel = new BoldLabel("Class name", Utilities.getRadiGIFIcon("asteriskblue"), SwingConstants.LEFT);
		getContentPane().add(classNameLabel, NLConstraint.rcwh(4, 3, 5, 1));

		className = new RevertableTextField(new JavaNameDocument(2), "", 0);
		// Taken before any validation turns the text red, so changed() and update() can restore
		// the original color.
		textFieldForeground = className.getForeground();
		className.getDocument().addDocumentListener(documentChangedAction);
		getContentPane().add(className, NLConstraint.rcwh(5, 3, 5, 1));

		automaticExport = new BoldCheckBox("Automatic export");
		automaticExport.setToolTipText("Export if changed layout is saved");
		automaticExport.addActionListener(new AutomaticChangedAction());
		getContentPane().add(automaticExport, NLConstraint.rcwh(7, checkboxCol, 5, 1, "l"));

		// add extension radio buttons
		ButtonGroup group = new ButtonGroup();
		
		extendJPanel = new JRadioButton("Extends javax.swing.JPanel");
		extendJPanel.addActionListener(stateChangedAction);
		group.add(extendJPanel);
		getContentPane().add(extendJPanel, NLConstraint.rcwh(9, radioboxCol, 5, 1, "l"));

		extendJFrame = new JRadioButton("Extends javax.swing.JFrame");
		extendJFrame.addActionListener(stateChangedAction);
		group.add(extendJFrame);
		getContentPane().add(extendJFrame, NLConstraint.rcInsets(10, radioboxCol, 0, 0, 3, 0, "l"));
		
		frameSettings = new JButton("Settings...");
		frameSettings.addActionListener(
				new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent e) {
						// An invalid class name is passed as an empty string rather than the text
						// typed.
						ExportData result = FrameSettingsDialog.showDialog(
								ExportDialog.this, 
								selectedLayout.getExportData(), 
								isClassNameOK() ? className.getText() : "");
						// A null result leaves the layout's export data unchanged.
						if(result != null) {
							selectedLayout.setExportData(result);
						}
					}
				}
		);
		getContentPane().add(frameSettings, NLConstraint.rcInsets(10, radioboxCol + 2, 0, 0, 3, 0, "l"));
		
		createMain = new JCheckBox("Create main");
		getContentPane().add(createMain, NLConstraint.rc(10, radioboxCol + 4, "l"));

		extendJDialog = new JRadioButton("Extends javax.swing.JDialog");
		extendJDialog.addActionListener(stateChangedAction);
		group.add(extendJDialog);
		getContentPane().add(extendJDialog, NLConstraint.rc(11, radioboxCol, "l"));

		dialogSettings = new JButton("Settings...");
		dialogSettings.addActionListener(
				new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent e) {
						ExportData result = DialogSettingsDialog.showDialog(
								ExportDialog.this, 
								selectedLayout.getExportData(), 
								isClassNameOK() ? className.getText() : "");
						if(result != null) {
							selectedLayout.setExportData(result);
						}
					}
				}
		);
		getContentPane().add(dialogSettings, NLConstraint.rc(11, radioboxCol + 2, "l"));
		
		extendJApplet = new JRadioButton("Extends javax.swing.JApplet");
		extendJApplet.addActionListener(stateChangedAction);
		group.add(extendJApplet);
		getContentPane().add(extendJApplet, NLConstraint.rcwh(12, checkboxCol, 3, 1, "l"));

		exportAnonymous = new BoldCheckBox("Export anonymous members");
		getContentPane().add(exportAnonymous, NLConstraint.rcwh(14, checkboxCol, 3, 1, "l"));
		
		// add field access radio buttons
		l = new BoldLabel("Field access");
		getContentPane().add(l, NLConstraint.rcwh(16, checkboxCol, 3, 1));
		
		group = new ButtonGroup();
		memberPrivate = new JRadioButton("private");
		group.add(memberPrivate);
		getContentPane().add(memberPrivate, NLConstraint.rc(18, checkboxCol, "l"));
		memberPackage = new JRadioButton("(package private)");
		group.add(memberPackage);
		getContentPane().add(memberPackage, NLConstraint.rc(19, checkboxCol, "l"));
		memberProtected = new JRadioButton("protected");
		group.add(memberProtected);
		getContentPane().add(memberProtected, NLConstraint.rc(20, checkboxCol, "l"));
		memberPublic = new JRadioButton("public");
		group.add(memberPublic);
		getContentPane().add(memberPublic, NLConstraint.rc(21, checkboxCol, "l"));

		// add method access radio buttons
		l = new BoldLabel("Method access");
		getContentPane().add(l, NLConstraint.rcwh(23, checkboxCol, 3, 1));
		group = new ButtonGroup();
		methodPrivate = new JRadioButton("private");
		group.add(methodPrivate);
		getContentPane().add(methodPrivate, NLConstraint.rc(25, checkboxCol, "l"));
		methodPackage = new JRadioButton("(package private)");
		group.add(methodPackage);
		getContentPane().add(methodPackage, NLConstraint.rc(26, checkboxCol, "l"));
		methodProtected = new JRadioButton("protected");
		group.add(methodProtected);
		getContentPane().add(methodProtected, NLConstraint.rc(27, checkboxCol, "l"));
		methodPublic = new JRadioButton("public");
		group.add(methodPublic);
		getContentPane().add(methodPublic, NLConstraint.rc(28, checkboxCol, "l"));

		methodsAbstract = new BoldCheckBox("All methods abstract", false);
		methodsAbstract.addActionListener(stateChangedAction);
		getContentPane().add(methodsAbstract, NLConstraint.rcwh(30, checkboxCol, 3, 1, "l"));

		JSeparator sep = new JSeparator(SwingConstants.HORIZONTAL);
		// Spans all nine columns, 0 to 8.
		getContentPane().add(sep, NLConstraint.rcwh(31, 0, 9, 1, "lr"));

		int[] columnData2 = new int[] {
				0,   // export button
				5,   // space between buttons
				0,   // export-compile button
				12,  // space for panel to grow
				0,   // close button
				5,   // space between buttons
				0    // help button
		};
		int[] rowData2 = new int[] {
				0    // buttons
		};
		
		NewLayout nl2 = new NewLayout(columnData2, rowData2);
		// Column 3 takes the extra width, so Close and Help stay at the right edge, apart from the
		// export buttons.
		nl2.setColumnWeight(3, 1);
		JPanel p = new JPanel(nl2);
		
		// add action buttons
		export = new JButton("Export");
		export.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// action command 1: export
						if(!ExportDialog.this.createExportData(1)) return;
						
						// The layout's previous export data is kept and handed to the exporter,
						// together with the layout that already carries the new data.
						ExportData old = selectedLayout.getExportData();
						
						// The new data is stored on the layout before exporting and is not rolled
						// back here.
						selectedLayout.setExportData(exportData);

						ExportDialog.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						export.setEnabled(false);
						new ClassExporter().export(
								selectedLayout,
								false,
								old,
								ExportDialog.this
						);
						// Re-enabled as soon as export() returns, unlike the compile path, which
						// waits for its listener.
						export.setEnabled(true);
						ExportDialog.this.setCursor(Cursor.getDefaultCursor());
					}
				}
		);

		p.add(export, NLConstraint.rc(0, 0));

		exportCompile = new JButton("Export-Compile");
		exportCompile.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// action command 2: export and compile
						if(!ExportDialog.this.createExportData(2)) return;
						
						ExportData old = selectedLayout.getExportData();
						
						selectedLayout.setExportData(exportData);

						// Both buttons stay disabled until the listener passed below runs.
						exportCompile.setEnabled(false);
						export.setEnabled(false);
						new ClassExporter().export(
								selectedLayout,
								true,
								old,
								ExportDialog.this,
								null,
								// AfterActionListener : enables buttons when
								// compilation done
								new ActionListener() {
									public void actionPerformed(ActionEvent e) {
										exportCompile.setEnabled(true);
										export.setEnabled(true);
									}
								}
						);
					}
				}
		);

		p.add(exportCompile, NLConstraint.rc(0, 2));
		
		JButton button = new JButton("Close");
		button.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						ExportDialog.this.dispose();
					}
				}
		);
		p.add(button, NLConstraint.rc(0, 4));
		
		p.add(new HelpButton("export"), NLConstraint.rc(0, 6));
		getContentPane().add(p, NLConstraint.rcwhInsets(32, 1, 7, 1, 0, 4, 0, 0, "lr"));

		// set dialog size and position
		pack();
		
		// Only while no position has been recorded is the dialog placed by getOptimalDialogBounds.
		if(location != null) {
			setLocation(location);
		}
		else {
			Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
			setLocation(bounds.x, bounds.y);
		}
		
		// show selection
		if((selectedNode != null) && (selectedLayout != null)) {
			TreePath path = new TreePath(selectedNode.getPath());
			theTree.setSelectionPath(path);
			theTree.scrollPathToVisible(path);
		}

		// Focus is requested before the modal setVisible call, which doesn't return until the
		// dialog closes.
		className.requestFocusInWindow();
		
		// The dialog is modal, so this call blocks until the dialog is disposed. The constructor
		// and showDialog block with it.
		setVisible(true);
	}

	/**
	 * Initialize the exportData object from user input.
	 * 
	 * @return true, if all the user input is complete or false, if not. Applies
	 *         in particular to the classname, so exportData may not be valid.
	 */
	private boolean createExportData(int actionCommand) {
		// action command 0 doesn't require a valid class name
		if(!isClassNameOK() && (actionCommand != 0)) {
			return false;
		}
		
		// Each of the three warnings below can cancel. Returning false leaves both exportData and
		// the layout unchanged.
		ExportData data = selectedLayout.getExportData();

		// Warns only when switching from non-abstract to abstract; a class that is already
		// abstract passes without a prompt.
		if(methodsAbstract.isSelected() && !data.isMethodsAbstract()) {
			String msg = null;
			
			if(data.isCreateMain()) {
				msg = "Changing the class from non-abstract to abstract will\n" +
						"remove the bodies of all RADi-generated methods\n" +
						"and will remove the main method.";
			}
			else {
				msg = "Changing the class from non-abstract to abstract will\n" +
						"remove the bodies of all RADi-generated methods.";
			}
			
			Object[] options = new Object[] {
				"Continue",
				"Cancel"
			};

			int answer = 
				JOptionPane.showOptionDialog(
					this,
					msg,
					"Warning",
					JOptionPane.YES_NO_OPTION,
					JOptionPane.WARNING_MESSAGE,
					null,
					options,
					options[0]
				);
			
			// Only "Continue" (index 0) proceeds. Closing the message box returns CLOSED_OPTION
			// (-1) and also cancels.
			if(answer != 0) return false;
		}
		
		// additional check for applets
		if(extendJApplet.isSelected()) {
			if(memberPublic.isSelected() && methodPublic.isSelected()) {
				// everything OK
			}
			else {
				String msg = "With unsigned applets, both field access\n" +
						"and method access must be public.";

				Object[] options = new Object[] {
					"Continue",
					"Cancel"	
				};

				// Unlike the first warning, this one and the next preselect "Cancel".
				int answer = JOptionPane.showOptionDialog(
					this,
					msg,
					"Warning",
					JOptionPane.YES_NO_OPTION,
					JOptionPane.WARNING_MESSAGE,
					null,
					options,
					options[1]
				);

				if(answer != 0) return false;
			}
		}

		if(methodsAbstract.isSelected()) {
			String msg = null;

			if(memberPrivate.isSelected() && methodPrivate.isSelected()) {
				msg = "Private field or method declarations don't make sense "
						+ "in an abstract class.";
			}
			else if (memberPrivate.isSelected()) {
				msg = "Private field declarations don't make sense "
						+ "in an abstract class.";
			}
			else if (methodPrivate.isSelected()) {
				msg = "Private method declarations don't make sense "
						+ "in an abstract class.";
			}

			if (msg != null) {
				Object[] options = new Object[] {
					"Continue",
					"Cancel"		
				};

				int answer = JOptionPane
						.showOptionDialog(
								this,
								msg,
								"Warning",
								JOptionPane.YES_NO_OPTION,
								JOptionPane.WARNING_MESSAGE, 
								null, 
								options, 
								options[1]
						);

				if(answer != 0) return false;
			}
		}

		// Starts from the layout's current export data, then overwrites only the fields this
		// dialog edits, so other settings carry over.
		exportData = new ExportData(selectedLayout.getExportData());
		// The editor item is the typed text, even if it was never committed to the combo box
		// model.
		exportData.setPackageName((String) packageName.getEditor().getItem());
		exportData.setActionCommand(actionCommand);
		exportData.setAutomaticExport(automaticExport.isSelected());
		exportData.setMethodsAbstract(methodsAbstract.isSelected());
		exportData.setExportAnonymous(exportAnonymous.isSelected());
		exportData.setClassName(className.getText());
		exportData.setCreateMain(createMain.isSelected());
		
		// Look-and-feel and decoration preferences are copied only when a main method is created;
		// otherwise the layout's values stay.
		if(exportData.isCreateMain()) {
			exportData.setExportLaF(Preferences.isExportLaF());
			exportData.setDialogDecorated(Preferences.isDialogDecorated());
			exportData.setFrameDecorated(Preferences.isFrameDecorated());
			exportData.setLfName(Preferences.getLFName());
		}
		
		// 1: JPanel, 2: JDialog, 3: JFrame, 4: JApplet
		if(extendJDialog.isSelected()) {
			exportData.setExtendsWhat(2);
		}
		else if(extendJFrame.isSelected()) {
			exportData.setExtendsWhat(3);
		}
		else if(extendJPanel.isSelected()) {
			exportData.setExtendsWhat(1);
		}
		else {
			exportData.setExtendsWhat(4);
		}

		// format field access prefix
		// 1: private, 2: package private, 3: protected, 4: public
		int memberAccess = 1;

		if(memberPackage.isSelected()) {
			memberAccess = 2;
		}
		else if(memberProtected.isSelected()) {
			memberAccess = 3;
		}
		else if(memberPublic.isSelected()) {
			memberAccess = 4;
		}

		exportData.setMemberAccess(memberAccess);

		// format method access prefix
		int methodAccess = 1;

		if(methodPackage.isSelected()) {
			methodAccess = 2;
		}
		else if(methodProtected.isSelected()) {
			methodAccess = 3;
		}
		else if(methodPublic.isSelected()) {
			methodAccess = 4;
		}

		exportData.setMethodAccess(methodAccess);
		
		return true;
	}

	private void update(LayoutData layout) {
		ExportData data = layout.getExportData();
		
		// Filling the combo box and setting the class name each fire DocumentChangedAction, which
		// runs changed() on half-updated controls. The button state is settled again near the end
		// of this method.
		fillPackageNames(data);
		
		className.setText(data.getClassName());
		
		automaticExport.setSelected(data.isAutomaticExport());
		methodsAbstract.setSelected(data.isMethodsAbstract());
		exportAnonymous.setSelected(data.isExportAnonymous());

		// The superclass radio buttons keep whatever selection they had; they are only disabled.
		if(layout.isRBean()) {
			// no superclass choice for resource beans
			extendJPanel.setEnabled(false);
			extendJFrame.setEnabled(false);
			extendJDialog.setEnabled(false);
			extendJApplet.setEnabled(false);
			methodsAbstract.setEnabled(false);
		}
		else {
			// The enabled state of extendJPanel stands for the whole group, because the five
			// controls are always switched together.
			if(!extendJPanel.isEnabled()) {
				extendJPanel.setEnabled(true);
				extendJFrame.setEnabled(true);
				extendJDialog.setEnabled(true);
				extendJApplet.setEnabled(true);
				methodsAbstract.setEnabled(true);                    
			}

			// now update radio buttons
			boolean b = (data.getExtendsWhat() == 1);
			extendJPanel.setSelected(b);

			b = (data.getExtendsWhat() == 3);
			extendJFrame.setSelected(b);

			b = (data.getExtendsWhat() == 2);
			extendJDialog.setSelected(b);

			b = (data.getExtendsWhat() == 4);
			extendJApplet.setSelected(b);
		}

		boolean b = (data.getMemberAccess() == 1);
		memberPrivate.setSelected(b);

		b = (data.getMemberAccess() == 2);
		memberPackage.setSelected(b);

		b = (data.getMemberAccess() == 3);
		memberProtected.setSelected(b);

		b = (data.getMemberAccess() == 4);
		memberPublic.setSelected(b);

		b = (data.getMethodAccess() == 1);
		methodPrivate.setSelected(b);

		b = (data.getMethodAccess() == 2);
		methodPackage.setSelected(b);

		b = (data.getMethodAccess() == 3);
		methodProtected.setSelected(b);

		b = (data.getMethodAccess() == 4);
		methodPublic.setSelected(b);		
		
		if(!data.isValid()) {
			// export data not valid
			export.setEnabled(false);
			exportCompile.setEnabled(false);
		}

		if(!isClassNameOK()) {
			// The classname isn't OK for export, disable export buttons
			export.setEnabled(false);
			exportCompile.setEnabled(false);
			classNameLabel.setIcon(Utilities.getRadiGIFIcon("asteriskred"));
			className.setForeground(Color.RED);
		}
		else {
			// export allowed if the export data is valid
			export.setEnabled(data.isValid());
			exportCompile.setEnabled(data.isValid());
			classNameLabel.setIcon(Utilities.getRadiGIFIcon("asteriskblue"));
			className.setForeground(textFieldForeground);
		}
		
		// Unlike changed(), these read the stored extendsWhat rather than the radio buttons.
		frameSettings.setEnabled(data.getExtendsWhat() == 3);
		dialogSettings.setEnabled(data.getExtendsWhat() == 2);
		createMain.setEnabled(data.getExtendsWhat() == 3);
		createMain.setSelected(data.isCreateMain());
		
		data.setUpdateFrameSettings(false);
		data.setUpdateDialogSettings(false);
	}

	/**
	 * Fills all package names of the selected project into the combo box. If
	 * the given exportData object's package name isn't included, it will
	 * appear first, otherwise an empty package name appears first. If the
	 * exportData object has a class name, its package name gets selected.
	 */
	private void fillPackageNames(ExportData data) {
		Vector v = getPackageNames(selectedProject);
		
		// Example: the project's layouts use "a.b" and "c". For package "c" the list becomes "",
		// "a.b", "c"; for "d" it becomes "d", "a.b", "c"; for "" it becomes "", "a.b", "c".
		if(v.contains(data.getPackageName())) {
			// add empty package name at top
			v.add(0, "");
		}
		else {
			// add exportData object's package name at top
			v.add(0, data.getPackageName());
		}
		
		packageName.setModel(new DefaultComboBoxModel(v));
		
		// An empty class name marks the layout as new. It gets the last package used in this
		// dialog, or else the shortest one in the project.
		if("".equals(data.getClassName())) {
			if(!"".equals(lastSelectedPackageName)) {
				packageName.setSelectedItem(lastSelectedPackageName);
			}
			else {
				// exportData object without a classname is considered new,
				// use package name of another layout instead
				String pn = getNonEmptyPackageName(selectedProject);
				if(pn != null) packageName.setSelectedItem(pn);
			}
		}
		else {
			packageName.setSelectedItem(data.getPackageName());
			// Remembered for the next new layout, across dialog instances, since the field is
			// static.
			lastSelectedPackageName = data.getPackageName();
		}
	}
	
	/**
	 * Returns each non-empty package name used by the project's layouts once, sorted in natural
	 * String order. A project without such names gives an empty vector.
	 */
	public static Vector getPackageNames(ProjectData project) {
		Vector v = new Vector();
		Iterator ii = project.getLayouts().iterator();
		String pn;
		LayoutData layout;

		while(ii.hasNext()) {
			layout = (LayoutData) ii.next();

			pn = layout.getExportData().getPackageName();

			if(!pn.equals("") && !v.contains(pn)) {
				// only non-empty package names
				v.add(pn);
			}
		}
		
		Collections.sort(v);
		
		return v;
	}

	/**
	 * Returns the shortest non-empty package name of all layouts in the
	 * given project, or null if there is none.
	 */
	public static String getNonEmptyPackageName(ProjectData project) {
		String ret = null;
		int len = Integer.MAX_VALUE;
		Iterator ii = project.getLayouts().iterator();
		LayoutData layout;
		String pn;

		while(ii.hasNext()) {
			layout = (LayoutData) ii.next();

			pn = layout.getExportData().getPackageName();

			// Strict less-than keeps the first name found among equal lengths, e.g. of "a.bc" and
			// "x.yz" the one met first in layout order.
			if((pn.length() > 0) && (pn.length() < len)) {
				len = pn.length();
				ret = pn;
			}
		}

		return ret;
	}
	
	/**
	 * Checks if classname isn't empty and if classname and package name aren't
	 * already occupied by another layout in the selected project.
	 * 
	 * @return true, if class name is OK for export, false otherwise
	 */
	private boolean isClassNameOK() {
		if("".equals(className.getText())) return false;

		String cn = getCompleteClassName();

		// checking all other layouts in selected project for
		// completely equal classnames

		Iterator ii = selectedProject.getLayouts().iterator();
		LayoutData layout;
		String pn;

		while(ii.hasNext()) {
			layout = (LayoutData) ii.next();

			// don't check the selected layout
			if(layout.equals(selectedLayout)) continue;

			pn = layout.getExportData().getCompleteClassName();

			// Complete names compare exactly, case included, so "com.x.Foo" and "com.x.foo" don't
			// collide.
			if(pn.equals(cn)) return false;
		}

		return true;
	}

	/**
	 * Get the full classname from concatenation of package name and class name.
	 */
	private String getCompleteClassName() {
		String pn = (String) packageName.getEditor().getItem();
		
		// An empty package yields the bare class name with no leading dot; "com.x" and "Foo" give
		// "com.x.Foo".
		return new StringBuffer(
				"".equals(pn) ? pn : new StringBuffer(pn).append(".").toString()
		)
			.append(className.getText())
			.toString();
	}
	
	/**
	 * Called by DocumentChangedAction and StateChangedAction.
	 */
	private void changed() {
		// Runs on every keystroke and radio click, and on programmatic text or model changes,
		// scanning all layouts each time. It reads the radio buttons, not the stored data.
		if(!isClassNameOK()) {
			// The classname isn't OK for export,
			// disable export buttons
			export.setEnabled(false);
			exportCompile.setEnabled(false);
			classNameLabel.setIcon(Utilities.getRadiGIFIcon("asteriskred"));
			className.setForeground(Color.RED);
		}
		else {
			// export allowed
			export.setEnabled(true);
			exportCompile.setEnabled(true);
			classNameLabel.setIcon(Utilities.getRadiGIFIcon("asteriskblue"));
			className.setForeground(textFieldForeground);
		}

		frameSettings.setEnabled(extendJFrame.isSelected());
		dialogSettings.setEnabled(extendJDialog.isSelected());
		// "Create main" is offered only for JFrame subclasses.
		createMain.setEnabled(extendJFrame.isSelected());
	}

	/**
	 * This action handles any document modification, no matter if direct action or programmatically.
	 */
	class DocumentChangedAction implements DocumentListener {
		@Override
		public void changedUpdate(DocumentEvent e) {
			changed();
		}

		@Override
		public void insertUpdate(DocumentEvent e) {
			changed();
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			changed();
		}
	}
	
	/**
	 * Watches all actions that may enable or disable buttons.
	 */
	class StateChangedAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			changed();
		}
	}

	/**
	 * Watches changes of the automaticExport checkbox. They are saved
	 * immediately.
	 */
	class AutomaticChangedAction implements ActionListener {
		/**
		 * Written straight into the layout's export data, so the change sticks even if the dialog
		 * is closed without exporting.
		 */
		public void actionPerformed(ActionEvent e) {
			// save automatic export status immediately
			selectedLayout.getExportData().setAutomaticExport(
					automaticExport.isSelected());
		}
	}
	
	class SelectNodeAction implements TreeSelectionListener {
		public void valueChanged(TreeSelectionEvent e) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) theTree.getLastSelectedPathComponent();

			if(node == null) return;

			theTree.expandPath(new TreePath(node.getPath()));

			// Selecting a project node only expands it; the controls keep showing the previously
			// selected layout.
			if(node.getUserObject() instanceof LayoutData) {
				// leaf selected
				selectedNode = node;
				selectedLayout = (LayoutData) node.getUserObject();
				update(selectedLayout);
			}
		}		
	}
	
	/**
	 * Mimics the standard tree cell rendering, using different icons for
	 * projects, layouts and resource beans.
	 * 
	 */
	static class Renderer extends DefaultTreeCellRenderer {
		private Icon projectIcon;
		private Icon layoutIcon;
		private Icon rbeanIcon;
		private JLabel label;
		final ExportDialog exportDialog;
		
		Renderer(ExportDialog exportDialog) {
			this.exportDialog = exportDialog;
			// One JLabel is reused for every cell, so each call must set its text, icon and colors
			// anew.
			label = new JLabel();
			label.setFont(exportDialog.theTree.getFont());
			label.setOpaque(true);

			projectIcon = Utilities.getRadiGIFIcon("projectIcon");
			layoutIcon = Utilities.getRadiGIFIcon("layoutIcon");
			rbeanIcon = Utilities.getRadiGIFIcon("rbeanIcon");
		}

		public void setBackground(Color c) {
			super.setBackground(c);
		}

		public Component getTreeCellRendererComponent(JTree tree, Object value,
				boolean sel, boolean expanded, boolean leaf, int row,
				boolean hasFocus) {
			String stringValue = tree.convertValueToText(value, sel, expanded,
					leaf, row, hasFocus);

			label.setText(stringValue);

			if (value instanceof DefaultMutableTreeNode) {
				Object o = ((DefaultMutableTreeNode) value).getUserObject();

				if (o instanceof ProjectData) {
					label.setIcon(projectIcon);
				} 
				else if (o instanceof LayoutData) {
					if(((LayoutData) o).isRBean()) {
						label.setIcon(rbeanIcon);
					}
					else {
						label.setIcon(layoutIcon);
					}
				}
			}

			if(sel) {
				label.setForeground(getTextSelectionColor());
				label.setBackground(getBackgroundSelectionColor());
			}
			else {
				label.setForeground(getTextNonSelectionColor());
				// Unselected cells take the tree's own background.
				label.setBackground(tree.getBackground());
			}

			if (!tree.isEnabled()) {
				label.setDisabledIcon(getIcon());
			}

			label.setComponentOrientation(tree.getComponentOrientation());

			return label;
		}
	}
}
