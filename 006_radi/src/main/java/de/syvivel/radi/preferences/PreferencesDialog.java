/*
 * Builds a modal dialog whose seven cards are filled from the current Preferences values when it
 * is constructed, and keeps every editing control in a field so that storePreferences can read
 * them back. The Selector's toggle buttons drive a CardLayout through SelectorCardListener, while
 * HelpKeyAction keeps the F1 help ID in step with the Help button. Constructing the dialog also
 * shows it, and the constructor returns only after the dialog closes. Preferences are written only
 * by OKAction, which calls storePreferences, saves, disposes the dialog and repaints the editor.
 * The last screen position is shared across instances through the static location field.
 */
package de.syvivel.radi.preferences;

import de.syvivel.radi.BoldLabel;
import de.syvivel.radi.DigitDocument;
import de.syvivel.radi.GUI;
import de.syvivel.radi.HelpButton;
import de.syvivel.radi.InfoPanel;
import de.syvivel.radi.RevertableTextField;
import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;
import de.syvivel.radi.properties.ColorChooser;
import de.syvivel.radi.properties.ColorIcon;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.help.CSH;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * Modal dialog that edits the values held by <code>Preferences</code>. A selector on the left
 * switches between the cards "Registration", "Look and Feel", "Code Generation", "Compiler",
 * "Colors", "Undo Steps" and "Project Directory"; the Help button follows the card shown. OK
 * copies every card into <code>Preferences</code> and saves the preferences file. Cancel
 * changes nothing.
 */
public class PreferencesDialog extends JDialog {
	/**
	 * Kept by DialogLocationListener on every move, so the next dialog opens where the last one
	 * was.
	 */
	static Point location;
	
	/**
	 * The card names; each is also the action command of its selector button.
	 */
	static final String[] CARDS = {
		"Registration",
		"Look and Feel",
		"Code Generation",
		"Compiler",
		"Colors",
		"Undo Steps",
		"Project Directory"
	};
	
	/**
	 * The source levels offered for exported classes (Preferences.sourceOption).
	 */
	private static final String[] SOURCE_OPTIONS = {"1.4", "5.0"};
	
	/**
	 * Its help ID is switched by SelectorCardListener to the card shown.
	 */
	HelpButton helpButton;
	
	/**
	 * Holds the cards in a CardLayout; SelectorCardListener shows them by name.
	 */
	JPanel cardPanel;
	
	/**
	 * The main window: the parent of this dialog and of the colour chooser, and the window
	 * OKAction repaints after saving.
	 */
	private GUI gui;
	private Selector selector;
	
	// Registration
	private JTextField regNameField;
	private JTextField keyFileField;
	private JTextField customerIdField;
	
	// Look and Feel
	private JCheckBox rememberBox;
	private JCheckBox nativeBox;
	private JComboBox lfCombo;
	/**
	 * Parallel to the names shown in lfCombo: both come from the same loop, so a combo index is
	 * also an index into this array in storePreferences.
	 */
	private UIManager.LookAndFeelInfo[] lookAndFeels;
	private JCheckBox frameDecoratedBox;
	private JCheckBox dialogDecoratedBox;
	private JCheckBox exportLaFBox;
	
	// Code Generation
	private JRadioButton tabsRadio;
	private JRadioButton spacesRadio;
	private JSpinner numSpacesSpinner;
	/**
	 * The order of the entries in this model is the order that storePreferences saves as the code
	 * element order.
	 */
	private DefaultListModel elementsModel;
	private JList elementsList;
	private JRadioButton importClassesRadio;
	private JRadioButton importPackagesRadio;
	
	// Compiler
	private JComboBox sourceCombo;
	private JCheckBox sourceFileNameBox;
	private JCheckBox lineNumbersBox;
	private JCheckBox variablesBox;
	
	// Colors
	private JSpinner gridPercentSpinner;
	private JSpinner rolloverPercentSpinner;
	private ColorButton selectedGridButton;
	private ColorButton selectedCellButton;
	private ColorButton spanCellButton;
	private ColorButton cellInsetsButton;
	private ColorButton mark1Button;
	private ColorButton mark2Button;
	private ColorButton mark3Button;
	private ColorButton editorBackgroundButton;
	
	// Undo Steps
	private JTextField undoStepsField;
	
	// Project Directory
	private JTextField projectsDirectoryField;
	
	/**
	 * Private: showDialog is the only way in. Because setupUI ends with a modal setVisible(true),
	 * this constructor returns only after the dialog has been disposed.
	 */
	private PreferencesDialog(GUI gui) {
		super(gui, "Preferences", true);
		
		this.gui = gui;
		
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// Added before setupUI shows the dialog, so every move while it is open updates the shared
		// location.
		addComponentListener(new DialogLocationListener(this));
		
		setupUI();
	}
	
	/**
	 * Shows the preferences modally. Returns after OK or Cancel.
	 */
	public static void showDialog(GUI gui) {
		// The instance is not kept, because all results have already been written to Preferences
		// by OKAction before the dialog is disposed.
		new PreferencesDialog(gui);
	}
	
	private void setupUI() {
		// Row 1: selector (column 1) and cards (column 3); row 3: buttons.
		NewLayout nl = new NewLayout(new int[] {4, 0, 8, 0, 4}, new int[] {4, 0, 12, 0, 8});
		// Column 3 (the cards) and row 1 take all extra space, so resizing grows the cards rather
		// than the selector or the buttons.
		nl.setColumnWeight(3, 1);
		nl.setRowWeight(1, 1);
		getContentPane().setLayout(nl);
		
		selector = new Selector(this);
		getContentPane().add(selector, NLConstraint.rc(1, 1, "lrt"));
		
		cardPanel = new JPanel(new CardLayout());
		// Each card is registered under its CARDS name, which is also the action command of its
		// Selector button, so the two stay matched only while both use this array.
		cardPanel.add(createRegistrationCard(), CARDS[0]);
		cardPanel.add(createLookAndFeelCard(), CARDS[1]);
		cardPanel.add(createCodeGenerationCard(), CARDS[2]);
		cardPanel.add(createCompilerCard(), CARDS[3]);
		cardPanel.add(createColorsCard(), CARDS[4]);
		cardPanel.add(createUndoStepsCard(), CARDS[5]);
		cardPanel.add(createProjectDirectoryCard(), CARDS[6]);
		getContentPane().add(cardPanel, NLConstraint.rc(1, 3));
		
		NewLayout bl = new NewLayout(new int[] {0, 5, 0, 16, 0}, new int[1]);
		bl.addSameWidthClass(new int[] {0, 2, 4});
		JPanel buttonPanel = new JPanel(bl);
		
		JButton b = new JButton("OK");
		b.addActionListener(new OKAction());
		// Enter anywhere in the dialog triggers OK.
		getRootPane().setDefaultButton(b);
		buttonPanel.add(b, NLConstraint.rc(0, 0));
		
		b = new JButton("Cancel");
		b.addActionListener(new CancelAction());
		buttonPanel.add(b, NLConstraint.rc(0, 2));
		
		// Its initial help ID belongs to the Registration card, which is the card selected below.
		helpButton = new HelpButton("registration");
		buttonPanel.add(helpButton, NLConstraint.rc(0, 4));
		getContentPane().add(buttonPanel, NLConstraint.rcwh(3, 1, 3, 1, ""));
		
		// F1 shows the page of the card in view: Selector.HelpKeyAction follows the Help button.
		GUI.hb.enableHelpKey(getRootPane(), "registration", GUI.hs);
		
		// Must come after helpButton and all cards exist: doClick fires HelpKeyAction, which reads
		// dialog.helpButton, and SelectorCardListener, which shows the card in cardPanel.
		selector.select(CARDS[0]);
		
		// Packed before positioning, so getSize gives the real size for the first-time placement.
		pack();
		
		if(location != null) {
			setLocation(location);
		}
		else {
			// Only the x and y of the suggested bounds are used; the packed size is kept.
			Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
			setLocation(bounds.x, bounds.y);
		}
		
		// Modal, so this call blocks until OK, Cancel or the close box disposes the dialog.
		setVisible(true);
	}
	
	/**
	 * A card: a bold heading, an info text and the given content below.
	 */
	private JPanel createCard(String title, String info, JPanel content) {
		// Rows 1, 3 and 5 hold the heading, the info text and the content. Row 5 gets the extra
		// height, and the content is anchored top-left within it.
		NewLayout nl = new NewLayout(new int[] {8, 0, 8}, new int[] {8, 0, 8, 0, 12, 0, 8});
		nl.setColumnWeight(1, 1);
		nl.setRowWeight(5, 1);
		JPanel p = new JPanel(nl);
		p.setBorder(BorderFactory.createEtchedBorder());
		
		p.add(new BoldLabel(title), NLConstraint.rc(1, 1, "l"));
		p.add(new InfoPanel(info), NLConstraint.rc(3, 1, "lr"));
		p.add(content, NLConstraint.rc(5, 1, "lt"));
		
		return p;
	}
	
	// *** Registration ****************************************************************************
	
	private JPanel createRegistrationCard() {
		// Labels go in column 0, fields in the stretching column 2 and "..." buttons in column 4.
		// Content rows are 0, 2, 4 and 6, with the odd rows as gaps.
		NewLayout nl = new NewLayout(new int[] {0, 12, 0, 2, 0}, new int[] {0, 6, 0, 6, 0, 12, 0});
		nl.setColumnWeight(2, 1);
		JPanel p = new JPanel(nl);
		
		p.add(new JLabel("Name"), NLConstraint.rc(0, 0, "l"));
		regNameField = new RevertableTextField(Preferences.getRegName(), 24);
		p.add(regNameField, NLConstraint.rc(0, 2, "lr"));
		
		p.add(new JLabel("Key file"), NLConstraint.rc(2, 0, "l"));
		keyFileField = new RevertableTextField(Preferences.getKeyFileName(), 24);
		p.add(keyFileField, NLConstraint.rc(2, 2, "lr"));
		
		JButton dots = createDotsButton();
		dots.addActionListener(new ChooseKeyFileAction());
		p.add(dots, NLConstraint.rc(2, 4));
		
		p.add(new JLabel("Customer ID"), NLConstraint.rc(4, 0, "l"));
		// -1 means no customer ID, shown as an empty field.
		int id = Preferences.getCustomerID();
		// Written back by storePreferences, where an empty field becomes -1 again.
		customerIdField = new RevertableTextField(new DigitDocument(), id < 0 ? "" : String.valueOf(id), 10);
		p.add(customerIdField, NLConstraint.rc(4, 2, "l"));
		
		// Display only: storePreferences writes nothing for the agreement.
		p.add(new JLabel("License agreement accepted: " + (Preferences.isAgree() ? "Yes" : "No")),
			NLConstraint.rcwh(6, 0, 5, 1, "l"));
		
		return createCard(CARDS[0], "Your registration name, key file and customer ID\nare kept in the preferences file.", p);
	}
	
	// *** Look and Feel ***************************************************************************
	
	private JPanel createLookAndFeelCard() {
		NewLayout nl = new NewLayout(new int[] {16, 0, 12, 0},
			new int[] {0, 6, 0, 4, 0, 8, 0, 4, 0, 8, 0});
		nl.setColumnWeight(3, 1);
		JPanel p = new JPanel(nl);
		
		LookAndFeelAction action = new LookAndFeelAction();
		
		// rememberBox and nativeBox share one LookAndFeelAction, so toggling either one recomputes
		// which controls are enabled.
		rememberBox = new JCheckBox("Use this look and feel when RADi starts", Preferences.getRemember());
		rememberBox.addActionListener(action);
		p.add(rememberBox, NLConstraint.rcwh(0, 0, 4, 1, "l"));
		
		nativeBox = new JCheckBox("System look and feel", Preferences.isNative());
		nativeBox.addActionListener(action);
		p.add(nativeBox, NLConstraint.rcwh(2, 1, 3, 1, "l"));
		
		// The installed look and feels as reported when the dialog is built; the combo offers
		// exactly these names.
		lookAndFeels = UIManager.getInstalledLookAndFeels();
		String[] names = new String[lookAndFeels.length];
		
		// The stored class name, or the one in use when none is stored.
		String current = Preferences.getLFName();
		
		// For example, with no stored name and the Metal look and feel in use, current becomes the
		// Metal class name and that entry is preselected.
		if(current.length() == 0) {
			current = UIManager.getLookAndFeel().getClass().getName();
		}
		
		// Stays 0 (the first entry) when nothing matches. If several entries share the class name,
		// the last one wins.
		int selected = 0;
		
		for(int i = 0; i < lookAndFeels.length; i++) {
			names[i] = lookAndFeels[i].getName();
			
			if(lookAndFeels[i].getClassName().equals(current)) {
				selected = i;
			}
		}
		
		p.add(new JLabel("Look and feel"), NLConstraint.rc(4, 1, "l"));
		lfCombo = new JComboBox(names);
		
		// Guarded because JComboBox.setSelectedIndex(0) throws IllegalArgumentException on an
		// empty list.
		if(names.length > 0) {
			lfCombo.setSelectedIndex(selected);
		}
		
		p.add(lfCombo, NLConstraint.rc(4, 3, "l"));
		
		frameDecoratedBox = new JCheckBox("Decorate the main window", Preferences.isFrameDecorated());
		p.add(frameDecoratedBox, NLConstraint.rcwh(6, 1, 3, 1, "l"));
		
		dialogDecoratedBox = new JCheckBox("Decorate dialogs", Preferences.isDialogDecorated());
		p.add(dialogDecoratedBox, NLConstraint.rcwh(8, 1, 3, 1, "l"));
		
		exportLaFBox = new JCheckBox("Exported classes set this look and feel", Preferences.isExportLaF());
		p.add(exportLaFBox, NLConstraint.rcwh(10, 1, 3, 1, "l"));
		
		// Needed once here because the listeners only react to clicks, not to the initial values
		// passed to the check boxes.
		updateLookAndFeelControls();
		
		return createCard(CARDS[1], "Changes of the look and feel take effect when RADi is started next time.\n"
			+ "Window decorations are drawn only by look and feels that support them.", p);
	}
	
	/**
	 * The settings below the first check box are stored only when it is selected, and the
	 * look and feel list is not used with the system look and feel.
	 */
	private void updateLookAndFeelControls() {
		// For example, remember on and native on leaves every control enabled except lfCombo; with
		// remember off, all five controls are disabled.
		boolean remember = rememberBox.isSelected();
		
		nativeBox.setEnabled(remember);
		lfCombo.setEnabled(remember && !nativeBox.isSelected());
		frameDecoratedBox.setEnabled(remember);
		dialogDecoratedBox.setEnabled(remember);
		exportLaFBox.setEnabled(remember);
	}
	
	// *** Code Generation *************************************************************************
	
	private JPanel createCodeGenerationCard() {
		NewLayout nl = new NewLayout(new int[] {0, 12, 0, 6, 0},
			new int[] {0, 4, 0, 4, 0, 12, 0, 4, 0, 12, 0, 4, 0, 4, 0});
		nl.setColumnWeight(4, 1);
		JPanel p = new JPanel(nl);
		
		// Indentation
		p.add(new BoldLabel("Indentation"), NLConstraint.rcwh(0, 0, 5, 1, "l"));
		
		ButtonGroup group = new ButtonGroup();
		// Both buttons are derived from the same flag, so exactly one of them starts selected.
		tabsRadio = new JRadioButton("Tabs", Preferences.isInsertTabs());
		spacesRadio = new JRadioButton("Spaces", !Preferences.isInsertTabs());
		group.add(tabsRadio);
		group.add(spacesRadio);
		
		IndentAction indentAction = new IndentAction();
		tabsRadio.addActionListener(indentAction);
		spacesRadio.addActionListener(indentAction);
		
		p.add(tabsRadio, NLConstraint.rc(2, 0, "l"));
		p.add(spacesRadio, NLConstraint.rc(4, 0, "l"));
		
		// 0 spaces give an empty indent (ClassExporter.setTabs).
		numSpacesSpinner = new JSpinner(new SpinnerNumberModel(new Integer(Math.max(0, Preferences.getNumSpaces())),
			new Integer(0), null, new Integer(1)));
		// The Math.max above is required because SpinnerNumberModel throws
		// IllegalArgumentException when the initial value is below its minimum of 0. The null
		// maximum leaves the count unbounded.
		numSpacesSpinner.setEnabled(spacesRadio.isSelected());
		p.add(numSpacesSpinner, NLConstraint.rc(4, 2, "l"));
		
		// Order of the code elements
		p.add(new BoldLabel("Order of code elements"), NLConstraint.rcwh(6, 0, 5, 1, "l"));
		
		elementsModel = new DefaultListModel();
		// Each code is wrapped in a CodeElement, so the list shows its name while storePreferences
		// can still read the code back.
		int[] elements = Preferences.getCodeElements();
		
		for(int i = 0; i < elements.length; i++) {
			elementsModel.addElement(new CodeElement(elements[i]));
		}
		
		elementsList = new JList(elementsModel);
		elementsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// As many visible rows as elements, so the whole order can be seen without scrolling.
		elementsList.setVisibleRowCount(elements.length);
		p.add(new JScrollPane(elementsList), NLConstraint.rcwh(8, 0, 3, 1, "lr"));
		
		JPanel upDown = new JPanel(new GridLayout(2, 1, 0, 4));
		JButton up = new JButton("Up");
		// Step -1 moves the selection towards the top, and step 1 moves it towards the bottom.
		up.addActionListener(new MoveElementAction(-1));
		upDown.add(up);
		JButton down = new JButton("Down");
		down.addActionListener(new MoveElementAction(1));
		upDown.add(down);
		p.add(upDown, NLConstraint.rc(8, 4, "lt"));
		
		// Imports
		p.add(new BoldLabel("Imports"), NLConstraint.rcwh(10, 0, 5, 1, "l"));
		
		// A fresh group, so the import choice is exclusive only among its own two buttons and
		// independent of tabs and spaces.
		group = new ButtonGroup();
		importClassesRadio = new JRadioButton("Import single classes, e.g. javax.swing.JButton",
			Preferences.isImportClasses());
		importPackagesRadio = new JRadioButton("Import whole packages, e.g. javax.swing.*",
			!Preferences.isImportClasses());
		group.add(importClassesRadio);
		group.add(importPackagesRadio);
		p.add(importClassesRadio, NLConstraint.rcwh(12, 0, 5, 1, "l"));
		p.add(importPackagesRadio, NLConstraint.rcwh(14, 0, 5, 1, "l"));
		
		return createCard(CARDS[2], "These settings apply to classes exported from now on.", p);
	}
	
	// *** Compiler ********************************************************************************
	
	private JPanel createCompilerCard() {
		NewLayout nl = new NewLayout(new int[] {0, 12, 0},
			new int[] {0, 12, 0, 4, 0, 4, 0, 4, 0});
		nl.setColumnWeight(2, 1);
		JPanel p = new JPanel(nl);
		
		p.add(new JLabel("Source level"), NLConstraint.rc(0, 0, "l"));
		// Offers only the entries of SOURCE_OPTIONS, so the stored value is one of these after OK.
		sourceCombo = new JComboBox(SOURCE_OPTIONS);
		// Any value other than "5.0" compiles as 1.4 (Preferences.getSourceOptionArgument).
		sourceCombo.setSelectedItem("5.0".equals(Preferences.sourceOption) ? "5.0" : "1.4");
		p.add(sourceCombo, NLConstraint.rc(0, 2, "l"));
		
		p.add(new BoldLabel("Debug information"), NLConstraint.rcwh(2, 0, 3, 1, "l"));
		
		sourceFileNameBox = new JCheckBox("Source file names", Preferences.generateSourceFileName);
		p.add(sourceFileNameBox, NLConstraint.rcwh(4, 0, 3, 1, "l"));
		
		lineNumbersBox = new JCheckBox("Line numbers", Preferences.generateLineNumbers);
		p.add(lineNumbersBox, NLConstraint.rcwh(6, 0, 3, 1, "l"));
		
		variablesBox = new JCheckBox("Local variables", Preferences.generateVariables);
		p.add(variablesBox, NLConstraint.rcwh(8, 0, 3, 1, "l"));
		
		return createCard(CARDS[3], "Options for javac when exported classes are compiled.", p);
	}
	
	// *** Colors **********************************************************************************
	
	private JPanel createColorsCard() {
		NewLayout nl = new NewLayout(new int[] {0, 12, 0},
			new int[] {0, 4, 0, 12, 0, 4, 0, 4, 0, 4, 0, 4, 0, 4, 0, 4, 0, 4, 0, 12, 0});
		nl.setColumnWeight(2, 1);
		JPanel p = new JPanel(nl);
		
		// Advanced by 2 because odd rows are gaps. Spinners sit at rows 0 and 2, the eight colours
		// at rows 4 to 18, and Defaults at row 20; the 12-pixel gaps before rows 4 and 20 set
		// those groups apart.
		int row = 0;
		
		// Negative percentages darken, positive ones lighten (Utilities.darken).
		p.add(new JLabel("Grid (%)"), NLConstraint.rc(row, 0, "l"));
		// The clamp is required because SpinnerNumberModel rejects an initial value outside
		// -100..100; a stored 150, for example, is shown as 100.
		gridPercentSpinner = new JSpinner(new SpinnerNumberModel(
			clampPercent(Preferences.gridColorPercent), -100, 100, 5));
		p.add(gridPercentSpinner, NLConstraint.rc(row, 2, "l"));
		row += 2;
		
		p.add(new JLabel("Rollover component (%)"), NLConstraint.rc(row, 0, "l"));
		rolloverPercentSpinner = new JSpinner(new SpinnerNumberModel(
			clampPercent(Preferences.rolloverComponentColorPercent), -100, 100, 5));
		p.add(rolloverPercentSpinner, NLConstraint.rc(row, 2, "l"));
		row += 2;
		
		selectedGridButton = addColorRow(p, row, "Selected grid", Preferences.selectedGridColor);
		row += 2;
		selectedCellButton = addColorRow(p, row, "Selected cell", Preferences.selectedCellColor);
		row += 2;
		spanCellButton = addColorRow(p, row, "Span cell", Preferences.spanCellColor);
		row += 2;
		cellInsetsButton = addColorRow(p, row, "Cell insets", Preferences.cellInsetsColor);
		row += 2;
		mark1Button = addColorRow(p, row, "Mark 1", Preferences.mark1Color);
		row += 2;
		mark2Button = addColorRow(p, row, "Mark 2", Preferences.mark2Color);
		row += 2;
		mark3Button = addColorRow(p, row, "Mark 3", Preferences.mark3Color);
		row += 2;
		editorBackgroundButton = addColorRow(p, row, "Editor background", Preferences.editorBackground);
		row += 2;
		
		// Resets only the controls; Preferences keeps its values until OK.
		JButton b = new JButton("Defaults");
		b.addActionListener(new ColorDefaultsAction());
		p.add(b, NLConstraint.rc(row, 0, "l"));
		
		return createCard(CARDS[4], "Colours of the grids, selections and marks in the layout editor.\n"
			+ "Negative percentages darken the colour, positive ones lighten it.", p);
	}
	
	private ColorButton addColorRow(JPanel p, int row, String label, Color c) {
		p.add(new JLabel(label), NLConstraint.rc(row, 0, "l"));
		
		ColorButton button = new ColorButton(c);
		p.add(button, NLConstraint.rc(row, 2, "l"));
		
		return button;
	}
	
	/**
	 * Limits a value to the range -100..100: -130 becomes -100, 40 stays 40.
	 */
	private static int clampPercent(int percent) {
		return Math.max(-100, Math.min(100, percent));
	}
	
	// *** Undo Steps ******************************************************************************
	
	private JPanel createUndoStepsCard() {
		NewLayout nl = new NewLayout(new int[] {0, 12, 0}, new int[1]);
		nl.setColumnWeight(2, 1);
		JPanel p = new JPanel(nl);
		
		p.add(new JLabel("Number of undo steps"), NLConstraint.rc(0, 0, "l"));
		
		// The field takes digits only. -1, no limit (UndoManager), is shown as an empty field.
		int steps = Preferences.getUndoSteps();
		// Written back by storePreferences, where an empty field becomes -1 again.
		undoStepsField = new RevertableTextField(new DigitDocument(), steps < 0 ? "" : String.valueOf(steps), 5);
		p.add(undoStepsField, NLConstraint.rc(0, 2, "l"));
		
		return createCard(CARDS[5], "Each undo step keeps a copy of the layout. With 0 no steps are\n"
			+ "recorded; an empty field keeps every step.", p);
	}
	
	// *** Project Directory ***********************************************************************
	
	private JPanel createProjectDirectoryCard() {
		// The same grid as the key file row: label, stretching field and a "..." button in column
		// 4.
		NewLayout nl = new NewLayout(new int[] {0, 12, 0, 2, 0}, new int[1]);
		nl.setColumnWeight(2, 1);
		JPanel p = new JPanel(nl);
		
		p.add(new JLabel("Directory"), NLConstraint.rc(0, 0, "l"));
		projectsDirectoryField = new RevertableTextField(Preferences.getProjectsDirectory(), 30);
		p.add(projectsDirectoryField, NLConstraint.rc(0, 2, "lr"));
		
		JButton dots = createDotsButton();
		dots.addActionListener(new ChooseDirectoryAction());
		p.add(dots, NLConstraint.rc(0, 4));
		
		return createCard(CARDS[6], "New projects are created in this directory, and the file chooser\n"
			+ "for opening projects starts here.", p);
	}
	
	private JButton createDotsButton() {
		JButton b = new JButton("...");
		// A small horizontal margin keeps the "..." button narrow beside the field.
		b.setMargin(new Insets(0, 4, 0, 4));
		
		return b;
	}
	
	// *** OK **************************************************************************************
	
	/**
	 * Copies every card into Preferences.
	 */
	private void storePreferences() {
		// Registration
		Preferences.setRegName(regNameField.getText().trim());
		// Trimmed like the other text fields, so surrounding blanks are never stored.
		Preferences.setKeyFileName(keyFileField.getText().trim());
		
		String id = customerIdField.getText().trim();
		
		// For example, "" stores -1 and "007" stores 7.
		if(id.length() == 0) {
			Preferences.setCustomerId(-1);
		}
		else {
			try {
				Preferences.setCustomerId(Integer.parseInt(id));
			}
			catch(NumberFormatException ex) {
				// A number too large for an int keeps the stored ID.
			}
		}
		
		// Look and Feel
		Preferences.setRemember(rememberBox.isSelected());
		// Every Look and Feel value is stored even while its control is disabled, so the current
		// check box states are written as they stand.
		Preferences.setUseNative(nativeBox.isSelected());
		
		// The index is -1 only when the combo is empty; any other index is valid in lookAndFeels
		// because the two arrays are parallel.
		if(lfCombo.getSelectedIndex() > -1) {
			Preferences.setLFName(lookAndFeels[lfCombo.getSelectedIndex()].getClassName());
		}
		
		Preferences.setFrameDecorated(frameDecoratedBox.isSelected());
		Preferences.setDialogDecorated(dialogDecoratedBox.isSelected());
		Preferences.setExportLaF(exportLaFBox.isSelected());
		
		// Code Generation
		Preferences.setInsertTabs(tabsRadio.isSelected());
		// The cast holds because the spinner model was built with Integer values.
		Preferences.setNumSpaces(((Integer)numSpacesSpinner.getValue()).intValue());
		
		// Reads the codes in list order, so moves made with Up and Down become the saved order.
		int[] elements = new int[elementsModel.getSize()];
		
		for(int i = 0; i < elements.length; i++) {
			elements[i] = ((CodeElement)elementsModel.getElementAt(i)).code;
		}
		
		Preferences.setCodeElements(elements);
		Preferences.setImportClasses(importClassesRadio.isSelected());
		
		// Compiler
		Preferences.sourceOption = (String)sourceCombo.getSelectedItem();
		// The debug check boxes are copied straight into the public fields of Preferences.
		Preferences.generateSourceFileName = sourceFileNameBox.isSelected();
		Preferences.generateLineNumbers = lineNumbersBox.isSelected();
		Preferences.generateVariables = variablesBox.isSelected();
		
		// Colors
		Preferences.gridColorPercent = ((Integer)gridPercentSpinner.getValue()).intValue();
		Preferences.rolloverComponentColorPercent = ((Integer)rolloverPercentSpinner.getValue()).intValue();
		Preferences.selectedGridColor = selectedGridButton.getColor();
		Preferences.selectedCellColor = selectedCellButton.getColor();
		Preferences.spanCellColor = spanCellButton.getColor();
		Preferences.cellInsetsColor = cellInsetsButton.getColor();
		Preferences.mark1Color = mark1Button.getColor();
		Preferences.mark2Color = mark2Button.getColor();
		Preferences.mark3Color = mark3Button.getColor();
		Preferences.editorBackground = editorBackgroundButton.getColor();
		
		// Undo Steps: an empty field is -1, no limit
		String steps = undoStepsField.getText().trim();
		
		// Mirrors the customer ID handling: "" stores -1 and "12" stores 12.
		if(steps.length() == 0) {
			Preferences.setUndoSteps(-1);
		}
		else {
			try {
				Preferences.setUndoSteps(Integer.parseInt(steps));
			}
			catch(NumberFormatException ex) {
				// A number too large for an int keeps the stored count.
			}
		}
		
		// Project Directory
		Preferences.setProjectsDirectory(projectsDirectoryField.getText().trim());
	}
	
	/**
	 * Stores before saving, so the file gets the new values. The editor is updated after dispose,
	 * so the new background shows once the dialog is gone.
	 */
	class OKAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			storePreferences();
			Preferences.savePreferences();
			
			dispose();
			
			// The editor draws with the new colours at once.
			gui.getDrawPanel().setBackground(Preferences.editorBackground);
			// Repaints the whole main window so that grids, selections and marks use the new
			// colours.
			gui.repaint();
		}
	}
	
	class CancelAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Nothing is written back: the controls are discarded and Preferences stays as it was
			// before the dialog opened.
			dispose();
		}
	}
	
	/**
	 * Registered on rememberBox and nativeBox only.
	 */
	class LookAndFeelAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			updateLookAndFeelControls();
		}
	}
	
	class IndentAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			numSpacesSpinner.setEnabled(spacesRadio.isSelected());
		}
	}
	
	/**
	 * Moves the selected code element one place up (-1) or down (1).
	 */
	class MoveElementAction implements ActionListener {
		/**
		 * The offset applied to the selected index on each click: -1 or 1.
		 */
		private final int step;
		
		MoveElementAction(int step) {
			this.step = step;
		}
		
		public void actionPerformed(ActionEvent e) {
			// -1 when no element is selected; the guard below then ignores the click.
			int index = elementsList.getSelectedIndex();
			int target = index + step;
			
			// With five elements, Down on index 4 gives target 5 and Up on index 0 gives -1; both
			// return with the list unchanged.
			if(index < 0 || target < 0 || target >= elementsModel.getSize()) return;
			
			// Removing and reinserting swaps the element with its neighbour. Index 2 with step -1,
			// for example, ends at index 1, and reselecting it lets repeated clicks keep moving
			// the same entry.
			Object o = elementsModel.remove(index);
			elementsModel.add(target, o);
			elementsList.setSelectedIndex(target);
		}
	}
	
	class ColorDefaultsAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Wrapped in Integer because that is the value type of the spinner models.
			gridPercentSpinner.setValue(new Integer(Preferences.getGridColorPercentDefault()));
			rolloverPercentSpinner.setValue(new Integer(Preferences.getRolloverComponentColorPercentDefault()));
			selectedGridButton.setColor(Preferences.getSelectedGridColorDefault());
			selectedCellButton.setColor(Preferences.getSelectedCellColorDefault());
			spanCellButton.setColor(Preferences.getSpanCellColorDefault());
			cellInsetsButton.setColor(Preferences.getCellInsetsColorDefault());
			mark1Button.setColor(Preferences.getMark1ColorDefault());
			mark2Button.setColor(Preferences.getMark2ColorDefault());
			mark3Button.setColor(Preferences.getMark3ColorDefault());
			editorBackgroundButton.setColor(Preferences.getEditorBackgroundDefault());
		}
	}
	
	class ChooseKeyFileAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			JFileChooser ch = new JFileChooser();
			// An empty or bare file name has no parent, so the chooser then opens in its default
			// directory.
			File f = new File(keyFileField.getText().trim());
			
			if(f.getParentFile() != null && f.getParentFile().isDirectory()) {
				ch.setCurrentDirectory(f.getParentFile());
			}
			
			ch.setDialogTitle("Key File");
			
			// Cancelling the chooser leaves the field as it was.
			if(ch.showOpenDialog(PreferencesDialog.this) != JFileChooser.APPROVE_OPTION) return;
			
			if(ch.getSelectedFile() == null) return;
			
			keyFileField.setText(ch.getSelectedFile().getAbsolutePath());
		}
	}
	
	class ChooseDirectoryAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// For example, a typed path whose last directory does not exist starts the chooser in
			// its parent when that exists. A relative name with no existing ancestor ends as null,
			// and JFileChooser then uses its default directory.
			File f = new File(projectsDirectoryField.getText().trim());
			
			// Starts in the nearest existing directory of the typed one.
			while(f != null && !f.isDirectory()) {
				f = f.getParentFile();
			}
			
			JFileChooser ch = new JFileChooser(f);
			// Only directories can be chosen, because the field names the projects directory.
			ch.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			ch.setDialogTitle(CARDS[6]);
			
			// "Select" replaces the usual Open text on the approve button.
			if(ch.showDialog(PreferencesDialog.this, "Select") != JFileChooser.APPROVE_OPTION) return;
			
			if(ch.getSelectedFile() == null) return;
			
			projectsDirectoryField.setText(ch.getSelectedFile().getAbsolutePath());
		}
	}
	
	/**
	 * A list entry for one code element code (Preferences.FIELDS ... INNER_CLASSES).
	 */
	static class CodeElement {
		/**
		 * The value that storePreferences saves, taken from the element's position in the list.
		 */
		final int code;
		
		CodeElement(int code) {
			this.code = code;
		}
		
		public String toString() {
			String name = Preferences.getElementName(code);
			
			// Falls back to the number itself when Preferences has no name for the code, so the
			// entry is never blank.
			return name == null ? String.valueOf(code) : name.trim();
		}
	}
	
	/**
	 * A colour swatch with the RGB values; pressing it opens the colour chooser.
	 */
	class ColorButton extends JButton implements ActionListener {
		private Color color;
		private final ColorIcon icon;
		
		ColorButton(Color c) {
			// Created before setColor is called, because setColor updates this icon. A null colour
			// shows as black.
			icon = new ColorIcon(c == null ? Color.BLACK : c);
			
			setIcon(icon);
			// ColorIcon has no image, so the look and feel cannot derive a disabled icon from it.
			setDisabledIcon(icon);
			setMargin(new Insets(1, 4, 1, 4));
			setHorizontalAlignment(SwingConstants.LEFT);
			addActionListener(this);
			setColor(c);
		}
		
		Color getColor() {
			return color;
		}
		
		void setColor(Color c) {
			// Null becomes black, so getColor never returns null once the button exists.
			if(c == null) c = Color.BLACK;
			
			color = c;
			icon.setColor(c);
			
			StringBuffer sb = new StringBuffer().append(c.getRed()).append(", ")
				.append(c.getGreen()).append(", ").append(c.getBlue());
			
			// Alpha appears only for translucent colours: (255, 0, 0) with alpha 128 reads "255,
			// 0, 0, alpha 128", and opaque red reads "255, 0, 0".
			if(c.getAlpha() < 255) {
				sb.append(", alpha ").append(c.getAlpha());
			}
			
			setText(sb.toString());
			repaint();
		}
		
		public void actionPerformed(ActionEvent e) {
			// A null result or the same colour leaves the button unchanged.
			Color c = ColorChooser.showColorChooser(gui, color);
			
			if(c == null || c.equals(color)) return;
			
			setColor(c);
		}
	}
	
	/**
	 * The column of toggle buttons that switches the cards. Each button's action command is its
	 * card name; SelectorCardListener shows the card and switches the help ID.
	 */
	static class Selector extends JPanel {
		final PreferencesDialog dialog;
		private final Vector buttons = new Vector();
		
		Selector(PreferencesDialog dialog) {
			// One row per card with a 2-pixel gap, so adding a name to CARDS adds a button
			// automatically.
			super(new GridLayout(CARDS.length, 1, 0, 2));
			
			this.dialog = dialog;
			
			// The group keeps exactly one card button pressed at a time.
			ButtonGroup group = new ButtonGroup();
			// A single instance of each listener is shared by all buttons; each one reads the card
			// from the event or from the dialog.
			ActionListener action = new SelectorCardListener(this);
			ActionListener helpKeyAction = new HelpKeyAction();
			
			for(int i = 0; i < CARDS.length; i++) {
				JToggleButton b = new JToggleButton(CARDS[i]);
				b.setActionCommand(CARDS[i]);
				b.setHorizontalAlignment(SwingConstants.LEFT);
				// Buttons notify the listener added last first, so HelpKeyAction runs after
				// SelectorCardListener has switched the help ID.
				b.addActionListener(helpKeyAction);
				b.addActionListener(action);
				group.add(b);
				buttons.add(b);
				add(b);
			}
		}
		
		/**
		 * Gives F1 the help ID that SelectorCardListener has just set on the Help button.
		 */
		class HelpKeyAction implements ActionListener {
			public void actionPerformed(ActionEvent e) {
				// Copies the Help button's current help ID onto the root pane, where F1 was
				// enabled, so F1 and the Help button open the same page.
				CSH.setHelpIDString(dialog.getRootPane(), CSH.getHelpIDString(dialog.helpButton));
			}
		}
		
		/**
		 * Selects the button of the card and shows the card.
		 */
		void select(String card) {
			// A linear search by action command; a name missing from CARDS matches no button and
			// leaves the view unchanged.
			for(int i = 0; i < buttons.size(); i++) {
				AbstractButton b = (AbstractButton)buttons.get(i);
				
				if(card.equals(b.getActionCommand())) {
					// doClick(0) presses the button without delay and fires its action listeners
					// just as a user click does, so the card and the help ID both switch.
					b.doClick(0);
					return;
				}
			}
		}
	}
}
