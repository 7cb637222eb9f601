/*
 * Maps the integer kind codes of Swing components to new instances, display names, icon names and
 * class names, and copies the data and renderers of lists, tables and combo boxes. Most per-kind
 * facts live in parallel static arrays indexed directly by the kind constant, so turning a kind
 * into a string or an icon is a single array read. Three creation methods build a component for a
 * kind in different forms: one with placeholder containers such as EmptyPanel, one with plain
 * Swing containers, and createExportComponent, which adds further changes such as a
 * NonCachingViewport for scroll panes. getClassForHumanName and convertDisplayClass share static
 * Class caches that start null and are filled by Class.forName on first use.
 */
package de.syvivel.radi.componentFactory;

import de.syvivel.radi.ComponentData;
import de.syvivel.radi.DocumentLoader;
import de.syvivel.radi.RadiListCellRenderer;
import de.syvivel.radi.RadiTableCellRenderers;
import de.syvivel.radi.Utilities;
import de.syvivel.radi.textcomponents.AButton;
import de.syvivel.radi.textcomponents.ACheckBox;
import de.syvivel.radi.textcomponents.ACheckBoxMenuItem;
import de.syvivel.radi.textcomponents.AComboBox;
import de.syvivel.radi.textcomponents.AEditorPane;
import de.syvivel.radi.textcomponents.AFormattedTextField;
import de.syvivel.radi.textcomponents.ALabel;
import de.syvivel.radi.textcomponents.AList;
import de.syvivel.radi.textcomponents.AMenu;
import de.syvivel.radi.textcomponents.AMenuItem;
import de.syvivel.radi.textcomponents.APasswordField;
import de.syvivel.radi.textcomponents.ARadioButton;
import de.syvivel.radi.textcomponents.ARadioButtonMenuItem;
import de.syvivel.radi.textcomponents.ATextArea;
import de.syvivel.radi.textcomponents.ATextField;
import de.syvivel.radi.textcomponents.ATextPane;
import de.syvivel.radi.textcomponents.AToggleButton;
import de.syvivel.radi.textcomponents.ATree;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Holds only static members. The one instance in onlyInstance is built by the static initializer,
 * and the private constructor stops other classes from creating more.
 */
public class ComponentFactory {
	private static ComponentFactory onlyInstance;
	
	static {
		// Runs once when the class is loaded, so onlyInstance is set before any static method can
		// be called.
		onlyInstance = new ComponentFactory();
	}
	
	// Java components
	public static final int NO_KIND = 0;
	/**
	 * The kinds are consecutive from NO_KIND (0) to RBEAN_KIND (43), and each value is read
	 * directly as an array index. humanNames, ICON_NAMES, componentNames and javaClassNames hold
	 * 44 entries, one per kind, while exportClasses and exportClassesAnti stop at POPUP_KIND (41).
	 * A kind that is added or moved here needs its entry at the same position in each of those
	 * arrays, and the switch statements below need a case for it.
	 */
	public static final int BUTTON_KIND = 1;
	public static final int RADIOBUTTON_KIND = 2;
	public static final int TOGGLEBUTTON_KIND = 3;
	public static final int CHECKBOX_KIND = 4;
	public static final int LABEL_KIND = 5;
	public static final int TEXTFIELD_KIND = 6;
	public static final int FORMATTEDTEXTFIELD_KIND = 7;
	public static final int TEXTAREA_KIND = 8;
	public static final int TEXTPANE_KIND = 9;
	public static final int EDITORPANE_KIND = 10;
	public static final int PASSWORDFIELD_KIND = 11;
	public static final int COMBOBOX_KIND = 12;
	public static final int LIST_KIND = 13;
	public static final int SLIDER_KIND = 14;
	public static final int PROGRESSBAR_KIND = 15;
	public static final int SPINNER_KIND = 16;
	public static final int SEPARATOR_KIND = 17;
	public static final int SCROLLBAR_KIND = 18;
	public static final int TREE_KIND = 19;
	public static final int TABLE_KIND = 20;
	public static final int PANEL_KIND = 21;
	public static final int FOLDERPANEL_KIND = 22;
	public static final int LAYEREDPANE_KIND = 23;
	public static final int DESKTOPPANE_KIND = 24;
	public static final int INTERNAL_FRAME_KIND = 25;
	public static final int INTERNAL_PALETTE_KIND = 26;
	public static final int MOVER_KIND = 27;
	public static final int CARDPANEL_KIND = 28;
	public static final int TABBEDPANE_KIND = 29;
	public static final int SCROLLPANE_KIND = 30;
	public static final int SPLITPANE_KIND = 31;
	public static final int TOOLBAR_KIND = 32;
	public static final int TOOLBAR_SEPARATOR_KIND = 33;
	public static final int SPACER_KIND = 34;
	public static final int MENUBAR_KIND = 35;
	public static final int MENU_KIND = 36;
	public static final int MENU_ITEM_KIND = 37;
	public static final int MENU_CHECK_KIND = 38;
	public static final int MENU_RADIO_KIND = 39;
	public static final int MENU_SEPARATOR_KIND = 40;
	public static final int POPUP_KIND = 41;
	/**
	 * No creation method has a case for CUSTOM_KIND or RBEAN_KIND, so all three return null for
	 * both. getImportType takes the class name from the ComponentData instance for these two kinds
	 * instead.
	 */
	public static final int CUSTOM_KIND = 42;
	public static final int RBEAN_KIND = 43;
	
	// default component size
	public static final Dimension MINIMUM_SIZE = new Dimension(120, 120);
	/**
	 * Default sizes in pixels, given as width by height; for example TOOLBAR_SIZE is 120 wide and
	 * 36 high.
	 */
	public static final Dimension LAYEREDPANE_SIZE = new Dimension(60, 60);
	public static final Dimension TOOLBAR_SIZE = new Dimension(120, 36);
	public static final Dimension MENUBAR_SIZE = new Dimension(120, 20);
	
	// default Font
	public static final Font DEFAULT_FONT = new Font("sansserif", Font.BOLD, 12);
	
	// For COMBOBOX_KIND and LIST_KIND
	public static Object[] comboItems = {"Combo item 1", "Combo item 2", "Combo item 3"};
	/**
	 * comboItems and listItems are public and not final. All three creation methods hand the array
	 * object itself to each new AComboBox or AList, so a change to either array, or a new array
	 * assigned here, alters the items that later components start with.
	 */
	public static Object[] listItems = {"List item 1", "List item 2", "List item 3",
			"List item 4", "List item 5", "List item 6"};
			
	// Human readable names, indexed by kind
	public static final String[] humanNames = {
		"<None>", "Button", "RadioButton", "ToggleButton", "CheckBox", "Label",
		"TextField", "FormattedTextField", "TextArea", "TextPane", "EditorPane",
		"PasswordField", "ComboBox", "List", "Slider", "ProgressBar",
		"Spinner", "Separator", "ScrollBar", "Tree", "Table", "Panel",
		"FolderPanel", "LayeredPane", "DesktopPane", "InternalFrame", 
		"InternalPalette", "Mover", "CardPanel", "TabbedPane", "ScrollPane", 
		"SplitPane", "ToolBar", "ToolBar.Separator", "Spacer", 
		"MenuBar", "Menu", "MenuItem", "CheckBoxMenuItem", 
		"RadioButtonMenuItem", "PopupMenu.Separator", "PopupMenu", 
		"Custom Bean", "R-Bean"
	};
	
	// Icon names
	public static final String[] ICON_NAMES =
	{
		"", "jbutton", "jradio", "jtoggle", "jcheck", "jlabel",
		"jtextfield", "jformattedtextfield", "jtextarea", "jtextpane", "jeditorpane",
		"jpassword", "jcombo", "jlist", "jslider", "jprogress",
		"jspinner", "jseparator", "jscrollbar", "jtree", "jtable",
		"jpanel", "folderpanel", "jlayeredpane", "jdesktoppane", 
		"jinternalframe", "jinternalpalette", "mover", "cardpanel",
		"jtabbed", "jscrollpane", "jsplit", "jtoolbar", "jseparator",
		"spacer", "jmenubar", "jmenu", "jmenuitem", "jmenucheck",
		"jmenuradio", "jseparator", "jmenu", "cc", "rbean"
	};
	
	// Component names
	public static final String[] componentNames = {
		"???", "button", "radioButton", "toggleButton", "checkBox", "label",
		"textField", "formattedTextField", "textArea", "textPane", "editorPane",
		"passwordField", "comboBox", "list", "slider", "progressBar",
		"spinner", "separator", "scrollBar", "tree", "table", "panel",
		"folderPanel", "layeredPane", "desktopPane", "internalFrame", 
		"internalPalette", "mover", "cardPanel", "tabbedPane", "scrollPane", 
		"splitPane", "toolBar", "separator", "spacer", "menuBar", "menu",
		"menuItem", "checkBoxMenuItem", "radioButtonMenuItem", "separator",
		"popupMenu", "Custom Bean", "R-Bean"
	};
	
	// The java classes
	public static final String[] javaClassNames = {
		"", "javax.swing.JButton", "javax.swing.JRadioButton", "javax.swing.JToggleButton",
		"javax.swing.JCheckBox", "javax.swing.JLabel",
		"javax.swing.JTextField", "javax.swing.JFormattedTextField",
		"javax.swing.JTextArea", "javax.swing.JTextPane", "javax.swing.JEditorPane", 
		"javax.swing.JPasswordField", "javax.swing.JComboBox",
		"javax.swing.JList", "javax.swing.JSlider", "javax.swing.JProgressBar",
		"javax.swing.JSpinner", "javax.swing.JSeparator", "javax.swing.JScrollBar",
		"javax.swing.JTree", "javax.swing.JTable",
		"RadiPanel", "FolderPanel", 
		"javax.swing.JLayeredPane", "javax.swing.JDesktopPane",
		"javax.swing.JInternalFrame", "InternalPalette", "Mover", "CardPanel",
		"javax.swing.JTabbedPane", "javax.swing.JScrollPane", "javax.swing.JSplitPane",
		"javax.swing.JToolBar", "javax.swing.JToolBar.Separator", "Spacer",
		"javax.swing.JMenuBar", "javax.swing.JMenu", "javax.swing.JMenuItem",
		"javax.swing.JCheckBoxMenuItem", "javax.swing.JRadioButtonMenuItem",
		"javax.swing.JPopupMenu.Separator", "javax.swing.JPopupMenu",
		"Custom Bean", "R-Bean"
	};
	
	/**
	 * Short class names written out when antialiased text is chosen, indexed by kind from 0 to
	 * POPUP_KIND. They differ from exportClasses only where a project class replaces a Swing one:
	 * for example kind 1 gives AButton instead of JButton, kind 16 gives RadiSpinner and kind 21
	 * gives RadiPanel instead of JPanel.
	 */
	public static final String[] exportClassesAnti = {
		"", "AButton", "ARadioButton", "AToggleButton",
		"ACheckBox", "ALabel",
		"ATextField", "AFormattedTextField",
		"ATextArea", "ATextPane", "AEditorPane",
		"APasswordField", "AComboBox",
		"AList", "JSlider", "JProgressBar", "RadiSpinner",
		"JSeparator", "JScrollBar", "ATree", "JTable",
		"RadiPanel", "FolderPanel",
		"JLayeredPane", "JDesktopPane",
		"JInternalFrame", "JInternalFrame", "Mover", "JPanel",
		"JTabbedPane", "JScrollPane", "JSplitPane",
		"JToolBar", "JToolBar.Separator", "Spacer",
		"JMenuBar", "AMenu", "AMenuItem", 
		"ACheckBoxMenuItem", "ARadioButtonMenuItem",
		"JPopupMenu.Separator", "JPopupMenu"
	};
	
	/**
	 * Short class names used when text is not antialiased, with the same 42 positions as
	 * exportClassesAnti. Several kinds share a name: both internal frame kinds export as
	 * JInternalFrame, and PANEL_KIND and CARDPANEL_KIND both export as JPanel, so the kind cannot
	 * be recovered from the name alone.
	 */
	public static final String[] exportClasses = {
		"", "JButton", "JRadioButton", "JToggleButton",
		"JCheckBox", "JLabel",
		"JTextField", "JFormattedTextField",
		"JTextArea", "JTextPane", "JEditorPane",
		"JPasswordField", "JComboBox",
		"JList", "JSlider", "JProgressBar", "JSpinner",
		"JSeparator", "JScrollBar", "JTree", "JTable",
		"JPanel", "FolderPanel",
		"JLayeredPane", "JDesktopPane",
		"JInternalFrame", "JInternalFrame", "Mover", "JPanel",
		"JTabbedPane", "JScrollPane", "JSplitPane",
		"JToolBar", "JToolBar.Separator", "Spacer",
		"JMenuBar", "JMenu", "JMenuItem", 
		"JCheckBoxMenuItem", "JRadioButtonMenuItem",
		"JPopupMenu.Separator", "JPopupMenu"
	};
	
	/**
	 * Fully qualified names for the suffix search in getImportType; positions here have no link to
	 * the kind constants. Each non-empty name in exportClasses and exportClassesAnti has at least
	 * one entry ending in it, so the search finds a match for every kind from 1 to POPUP_KIND.
	 */
	public static final String[] importClassNames = {
		// Antialiased components
		"de.syvivel.radiloader.AButton", "de.syvivel.radiloader.ARadioButton", "de.syvivel.radiloader.AToggleButton",
		"de.syvivel.radiloader.ACheckBox", "de.syvivel.radiloader.ALabel",
		"de.syvivel.radiloader.ATextField", "de.syvivel.radiloader.AFormattedTextField",
		"de.syvivel.radiloader.ATextArea", "de.syvivel.radiloader.ATextPane", "de.syvivel.radiloader.AEditorPane",
		"de.syvivel.radiloader.APasswordField", "de.syvivel.radiloader.AComboBox",
		"de.syvivel.radiloader.AList",
		"de.syvivel.radiloader.RadiSpinner",
		"de.syvivel.radiloader.ATree",
		"de.syvivel.radiloader.RadiPanel", "de.syvivel.radiloader.FolderPanel",
		"de.syvivel.radiloader.Mover",
		"de.syvivel.radiloader.Spacer",
		"de.syvivel.radiloader.AMenu", "de.syvivel.radiloader.AMenuItem",
		"de.syvivel.radiloader.ACheckBoxMenuItem",
		"de.syvivel.radiloader.ARadioButtonMenuItem",
		
		// Standard components
		"javax.swing.JButton", "javax.swing.JRadioButton", "javax.swing.JToggleButton",
		"javax.swing.JCheckBox", "javax.swing.JLabel",
		"javax.swing.JTextField", "javax.swing.JFormattedTextField",
		"javax.swing.JTextArea", "javax.swing.JTextPane", "javax.swing.JEditorPane", 
		"javax.swing.JPasswordField", "javax.swing.JComboBox",
		"javax.swing.JList", "javax.swing.JSlider", "javax.swing.JProgressBar",
		"javax.swing.JSpinner", "javax.swing.JSeparator", "javax.swing.JScrollBar",
		"javax.swing.JTree", "javax.swing.JTable",
		"javax.swing.JPanel",
		"javax.swing.JLayeredPane", "javax.swing.JDesktopPane",
		"javax.swing.JInternalFrame",
		"javax.swing.JTabbedPane", "javax.swing.JScrollPane", "javax.swing.JSplitPane",
		"javax.swing.JToolBar", "javax.swing.JToolBar.Separator", 
		"javax.swing.JMenuBar", "javax.swing.JMenu", "javax.swing.JMenuItem",
		"javax.swing.JCheckBoxMenuItem", "javax.swing.JRadioButtonMenuItem",
		"javax.swing.JPopupMenu.Separator", "javax.swing.JPopupMenu"
	};
	
	/**
	 * Class caches for getClassForHumanName. Each stays null until its kind is first requested and
	 * then holds the loaded class for the rest of the run. jInternalFrameClass serves both
	 * internal frame kinds. radiPanelClass, jPanelClass, jTabbedPaneClass, jScrollPaneClass,
	 * jSplitPaneClass, jToolBarClass and jMenuBarClass are also filled and read by
	 * convertDisplayClass.
	 */
	static Class aButtonClass;
	static Class aRadioButtonClass;
	static Class aToggleButtonClass;
	static Class aCheckBoxClass;
	static Class aLabelClass;
	static Class aTextFieldClass;
	static Class aFormattedTextFieldClass;
	static Class aTextAreaClass;
	static Class aTextPaneClass;
	static Class aEditorPaneClass;
	static Class aPasswordFieldClass;
	static Class aComboBoxClass;
	static Class aListClass;
	static Class jSliderClass;
	static Class jProgressBarClass;
	static Class radiSpinnerClass;
	static Class jSeparatorClass;
	static Class jScrollBarClass;
	static Class aTreeClass;
	static Class jTableClass;
	static Class radiPanelClass;
	static Class folderPanelClass;
	static Class jLayeredPaneClass;
	static Class jDesktopPaneClass;
	static Class jInternalFrameClass;
	static Class moverClass;
	static Class jPanelClass;
	static Class jTabbedPaneClass;
	static Class jScrollPaneClass;
	static Class jSplitPaneClass;
	static Class jToolBarClass;
	static Class toolBarSeparatorClass;
	static Class spacerClass;
	static Class jMenuBarClass;
	static Class aMenuClass;
	static Class aMenuItemClass;
	static Class aCheckBoxMenuItemClass;
	static Class aRadioButtonMenuItemClass;
	static Class jPopupMenuSeparatorClass;
	
	/**
	 * Caches for the placeholder container classes. convertDisplayClass loads all of them, and the
	 * CardPanel branch of getClassForHumanName also loads emptyCardPanelClass.
	 */
	static Class emptyCardPanelClass;
	static Class emptyPanelClass;
	static Class emptyTabbedPaneClass;
	static Class emptyScrollPaneClass;
	static Class emptySplitPaneClass;
	static Class emptyToolBarClass;
	static Class emptyMenuBarClass;

	// The Component Factory Class is used as a Singleton
	private  ComponentFactory() { }
	
	/**
	 * Builds a kind in its placeholder form. The panel, layered, desktop, card, tabbed, scroll,
	 * split, tool bar and menu bar kinds become the matching Empty classes. convertDisplayClass
	 * maps most of these back: EmptyPanel to RadiPanel, and the card, tabbed, scroll, split, tool
	 * bar and menu bar ones to their Swing classes. Each call returns a new object.
	 */
	public static Component createComponent(int kind) {
		switch (kind) {
			case BUTTON_KIND: return new AButton();
			case RADIOBUTTON_KIND: return new ARadioButton();
			case TOGGLEBUTTON_KIND: return new AToggleButton();
			case CHECKBOX_KIND: return new ACheckBox();
			case LABEL_KIND: return new ALabel();
			case TEXTFIELD_KIND: return new ATextField();
			case FORMATTEDTEXTFIELD_KIND: return new AFormattedTextField();
			case TEXTAREA_KIND: return new ATextArea();
			// The text pane starts on the document returned by DocumentLoader.getDefaultDocument;
			// createExportComponent uses the no-argument constructor instead.
			case TEXTPANE_KIND: return new ATextPane(
					DocumentLoader.getDefaultDocument());
			case EDITORPANE_KIND: return new AEditorPane();
			case PASSWORDFIELD_KIND: return new APasswordField();
			case COMBOBOX_KIND: return new AComboBox(comboItems);
			case LIST_KIND: return new AList(listItems);
			case SLIDER_KIND: return new JSlider();
			case PROGRESSBAR_KIND: return new JProgressBar();
			case SPINNER_KIND: return new RadiSpinner();
			case SEPARATOR_KIND: return new JSeparator();
			case SCROLLBAR_KIND: return new JScrollBar();
			case TREE_KIND: return new ATree();
			// A table of 6 rows by 3 columns gives the new table visible cells. copyTable also
			// falls back to this kind when the source model is not a RadiTableModel.
			case TABLE_KIND: return new JTable(6, 3);
			case PANEL_KIND: return new EmptyPanel();
			case FOLDERPANEL_KIND: return new FolderPanel();
			case LAYEREDPANE_KIND: return new EmptyLayeredPane();
			case DESKTOPPANE_KIND: return new EmptyDesktopPane();
			case INTERNAL_FRAME_KIND: return new RadiInternalFrame();
			case INTERNAL_PALETTE_KIND: return new RadiInternalPalette();
			// Mover and Spacer take a flag here, false and true respectively, whereas
			// createExportComponent uses their no-argument constructors.
			case MOVER_KIND: return new Mover(false);
			case CARDPANEL_KIND: return new EmptyCardPanel();
			case TABBEDPANE_KIND: return new EmptyTabbedPane();
			case SCROLLPANE_KIND: return new EmptyScrollPane();
			case SPLITPANE_KIND: return new EmptySplitPane();
			case TOOLBAR_KIND: return new EmptyToolBar();
			case TOOLBAR_SEPARATOR_KIND: return new ToolBarSeparator();
			case SPACER_KIND: return new Spacer(true);
			case MENUBAR_KIND: return new EmptyMenuBar();
			case MENU_KIND: return new AMenu();
			case MENU_ITEM_KIND: return new AMenuItem();
			case MENU_CHECK_KIND: return new ACheckBoxMenuItem();
			case MENU_RADIO_KIND: return new ARadioButtonMenuItem();
			case MENU_SEPARATOR_KIND: return new JPopupMenu.Separator();
			case POPUP_KIND: return new JPopupMenu();
			// NO_KIND, CUSTOM_KIND, RBEAN_KIND and any value outside 0 to 43 reach this branch and
			// get null, so callers must check the result.
			default: return null;
		}
	}
	
	/**
	 * Builds a kind as plain Swing objects where createComponent uses placeholders. The panel
	 * kinds give RadiPanel or a CardLayout JPanel, and the layered, desktop, internal frame,
	 * tabbed, scroll, split, tool bar and menu bar kinds give their javax.swing classes directly.
	 * The text, list, button and menu item kinds use the same classes as createComponent.
	 */
	public static Component createInitComponent(int kind) {
		switch (kind) {
			case BUTTON_KIND: return new AButton();
			case RADIOBUTTON_KIND: return new ARadioButton();
			case TOGGLEBUTTON_KIND: return new AToggleButton();
			case CHECKBOX_KIND: return new ACheckBox();
			case LABEL_KIND: return new ALabel();
			case TEXTFIELD_KIND: return new ATextField();
			case FORMATTEDTEXTFIELD_KIND: return new AFormattedTextField();
			case TEXTAREA_KIND: return new ATextArea();
			case TEXTPANE_KIND: return new ATextPane(
					DocumentLoader.getDefaultDocument());
			case EDITORPANE_KIND: return new AEditorPane();
			case PASSWORDFIELD_KIND: return new APasswordField();
			case COMBOBOX_KIND: return new AComboBox(comboItems);
			case LIST_KIND: return new AList(listItems);
			case SLIDER_KIND: return new JSlider();
			case PROGRESSBAR_KIND: return new JProgressBar();
			case SPINNER_KIND: return new RadiSpinner();
			case SEPARATOR_KIND: return new JSeparator();
			case SCROLLBAR_KIND: return new JScrollBar();
			case TREE_KIND: return new ATree();
			// Unlike the other two creation methods, this one builds the table with no rows and no
			// columns.
			case TABLE_KIND: return new JTable();
			case PANEL_KIND: return new RadiPanel();
			case FOLDERPANEL_KIND: return new FolderPanel();
			case LAYEREDPANE_KIND: return new JLayeredPane();
			case DESKTOPPANE_KIND: return new JDesktopPane();
			case INTERNAL_FRAME_KIND: return new JInternalFrame();
			// Both internal frame kinds give a plain JInternalFrame here, matching the single
			// class that getClassForHumanName caches for them.
			case INTERNAL_PALETTE_KIND: return new JInternalFrame();
			case MOVER_KIND: return new Mover(false);
			// A card panel is a JPanel with a fresh CardLayout. This is the class that
			// getClassForHumanName returns for CARDPANEL_KIND and that convertDisplayClass returns
			// for EmptyCardPanel.
			case CARDPANEL_KIND:
				JPanel cardPanel = new JPanel();
				cardPanel.setLayout(new CardLayout());
				return cardPanel;
			case TABBEDPANE_KIND: return new JTabbedPane();
			case SCROLLPANE_KIND: return new JScrollPane();
			// Horizontal split with continuous layout turned on, so the child components are laid
			// out again while the divider is dragged.
			case SPLITPANE_KIND: return new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true);
			case TOOLBAR_KIND: return new JToolBar();
			case TOOLBAR_SEPARATOR_KIND: return new ToolBarSeparator();
			case SPACER_KIND: return new Spacer();
			case MENUBAR_KIND: return new JMenuBar();
			case MENU_KIND: return new AMenu();
			case MENU_ITEM_KIND: return new AMenuItem();
			case MENU_CHECK_KIND: return new ACheckBoxMenuItem();
			case MENU_RADIO_KIND: return new ARadioButtonMenuItem();
			case MENU_SEPARATOR_KIND: return new JPopupMenu.Separator();
			case POPUP_KIND: return new JPopupMenu();
			default: return null;
		}
	}
	
	/**
	 * Builds a kind in the form used for export. Like createInitComponent it uses plain Swing
	 * containers, but here the table keeps 6 rows and 3 columns and the internal frame kinds use
	 * the Radi classes. The scroll pane also gets a NonCachingViewport, the tool bar separator is
	 * made vertical, and the menu item kinds receive a true flag.
	 */
	public static Component createExportComponent(int kind) {
		switch (kind) {
			case BUTTON_KIND: return new AButton();
			case RADIOBUTTON_KIND: return new ARadioButton();
			case TOGGLEBUTTON_KIND: return new AToggleButton();
			case CHECKBOX_KIND: return new ACheckBox();
			case LABEL_KIND: return new ALabel();
			case TEXTFIELD_KIND: return new ATextField();
			case FORMATTEDTEXTFIELD_KIND: return new AFormattedTextField();
			case TEXTAREA_KIND: return new ATextArea();
			case TEXTPANE_KIND: return new ATextPane();
			case EDITORPANE_KIND: return new AEditorPane();
			case PASSWORDFIELD_KIND: return new APasswordField();
			case COMBOBOX_KIND: return new AComboBox(comboItems);
			case LIST_KIND: return new AList(listItems);
			case SLIDER_KIND: return new JSlider();
			case PROGRESSBAR_KIND: return new JProgressBar();
			case SPINNER_KIND: return new RadiSpinner();
			case SEPARATOR_KIND: return new JSeparator();
			case SCROLLBAR_KIND: return new JScrollBar();
			case TREE_KIND: return new ATree();
			case TABLE_KIND: return new JTable(6, 3);
			case PANEL_KIND: return new RadiPanel();
			case FOLDERPANEL_KIND: return new FolderPanel();
			case LAYEREDPANE_KIND: return new JLayeredPane();
			case DESKTOPPANE_KIND: return new JDesktopPane();
			case INTERNAL_FRAME_KIND: return new RadiInternalFrame();
			case INTERNAL_PALETTE_KIND: return new RadiInternalPalette();
			case MOVER_KIND: return new Mover();
			case CARDPANEL_KIND:
				JPanel cardPanel = new JPanel();
				cardPanel.setLayout(new CardLayout());
				return cardPanel;
			case TABBEDPANE_KIND: return new JTabbedPane();
			case SCROLLPANE_KIND:
				JScrollPane sc = new JScrollPane();
				// The new pane's default viewport is replaced before any view is set, so nothing
				// has to be moved across to the NonCachingViewport.
				sc.setViewport(new NonCachingViewport());
				return sc;
			case SPLITPANE_KIND: return new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true);
			case TOOLBAR_KIND: return new JToolBar();
			case TOOLBAR_SEPARATOR_KIND:
				JToolBar.Separator sep = new JToolBar.Separator();
				// The separator is set to VERTICAL before it is returned, instead of keeping the
				// horizontal default it inherits from JSeparator.
				sep.setOrientation(SwingConstants.VERTICAL);
				return sep;
			case SPACER_KIND: return new Spacer();
			case MENUBAR_KIND: return new JMenuBar();
			case MENU_KIND: return new AMenu();
			// Only this method passes true to the three menu item kinds; AMenu, and the other two
			// creation methods, use the no-argument constructors.
			case MENU_ITEM_KIND: return new AMenuItem(true);
			case MENU_CHECK_KIND: return new ACheckBoxMenuItem(true);
			case MENU_RADIO_KIND: return new ARadioButtonMenuItem(true);
			case MENU_SEPARATOR_KIND: return new JPopupMenu.Separator();
			case POPUP_KIND: return new JPopupMenu();
			default: return null;
		}
	}
	
	
	/**
	 * Returns the entry exactly as written in javaClassNames, so some kinds give an unqualified
	 * name: kind 21 gives "RadiPanel" and kind 42 gives "Custom Bean". A kind outside 0 to 43
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static String getClassName(int kind) {
		return javaClassNames[kind];
	}
	
	/**
	 * Linear search for an exact, case-sensitive match; for example "Spinner" gives 16. Because
	 * equals is called on the array entry, a null or non-String argument matches nothing and
	 * yields -1, as does any unknown name.
	 */
	public static int getKindForName(Object humanName) {
		for (int i = 0; i < humanNames.length; i++) {
			if (humanNames[i].equals(humanName))
				return i;
		}
		
		return -1;
	}
	
	// Returns null if humanName is not in humanNames;
	public static Class getClassForHumanName(String humanName) {
		// The lookup runs in three steps: null returns at once, "CardPanel" is handled separately,
		// and any other name is turned into its kind index and then into a class through the
		// switch. The results match createComponent for text and menu kinds but not for
		// containers: "Panel" gives RadiPanel, where createComponent builds EmptyPanel.
		int index = -1;
		
		if (humanName == null)
			return null;

		// "CardPanel" maps to EmptyCardPanel rather than to JPanel
		if (humanName.equals("CardPanel")) { 
			// The class is loaded once and kept in emptyCardPanelClass; later calls return the
			// cached object without calling Class.forName.
			if (emptyCardPanelClass == null) {
				try {
					emptyCardPanelClass = Class.forName("de.syvivel.radi.componentFactory.EmptyCardPanel");
				}
				catch (ClassNotFoundException e) {
					// ClassNotFoundException is a checked exception, so it is rethrown as the
					// unchecked NoClassDefFoundError with the same message. Because the cache
					// field stays null on failure, a later call tries to load the class again.
					throw new NoClassDefFoundError(e.getMessage());
				}
			}
			
			return emptyCardPanelClass;
		}
		
		// humanNames holds no duplicates, so the first match is the only one. Its index is then
		// used as the kind in the switch.
		for (int i = 0; i < humanNames.length; i++) {
			if (humanNames[i].equals(humanName)) {
				index = i;
				break;
			}
		}
		
		if (index == -1)
			return null;

		// NO_KIND, POPUP_KIND, CUSTOM_KIND and RBEAN_KIND have no case here, so they fall through
		// and return null. For example "PopupMenu" is found at index 41 but gets no class.
		switch (index) {
			case BUTTON_KIND:
				if (aButtonClass == null) {
					try {
						// Every case follows the same pattern: load the class by its fully
						// qualified name on the first request, keep it in the static field, then
						// return the field.
						aButtonClass = Class.forName("de.syvivel.radi.textcomponents.AButton");
					}
					catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
				}
				
				return aButtonClass;
			case RADIOBUTTON_KIND:
				if (aRadioButtonClass == null) {
					try {
						aRadioButtonClass = Class.forName("de.syvivel.radi.textcomponents.ARadioButton");
					}
					catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
				}
				
				return aRadioButtonClass;
			case TOGGLEBUTTON_KIND:
				if (aToggleButtonClass == null) {
					try {
						aToggleButtonClass = Class.forName("de.syvivel.radi.textcomponents.AToggleButton");
					}
					catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
				}
				
				return aToggleButtonClass;
			case CHECKBOX_KIND:
				if (aCheckBoxClass == null) {
					try {
						aCheckBoxClass = Class.forName("de.syvivel.radi.textcomponents.ACheckBox");
					}
					catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
				}
				
				return aCheckBoxClass;
			case LABEL_KIND:
				if (aLabelClass == null) {
					try {
						aLabelClass = Class.forName("de.syvivel.radi.textcomponents.ALabel");
					}
					catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
				}
				
				return aLabelClass;
			case TEXTFIELD_KIND:
				if (aTextFieldClass == null) {
					try {
						aTextFieldClass = Class.forName("de.syvivel.radi.textcomponents.ATextField");
					}
					catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
				}
				
				return aTextFieldClass;
			case FORMATTEDTEXTFIELD_KIND:
				if (aFormattedTextFieldClass == null) {
					try {
						aFormattedTextFieldClass = Class.forName("de.syvivel.radi.textcomponents.AFormattedTextField");
					}
					catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
				}
				
				return aFormattedTextFieldClass;
			case TEXTAREA_KIND:
				if (aTextAreaClass == null) {
					try {
						aTextAreaClass = Class.forName("de.syvivel.radi.textcomponents.ATextArea");
					}
					catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
				}
				
				return aTextAreaClass;
			case TEXTPANE_KIND:
				if (aTextPaneClass == null) {
					try {
						aTextPaneClass = Class.forName("de.syvivel.radi.textcomponents.ATextPane");
					}
					catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
				}
				
				return aTextPaneClass;
			case EDITORPANE_KIND:
				if (aEditorPaneClass == null) {
					try {
						aEditorPaneClass = Class.forName("de.syvivel.radi.textcomponents.AEditorPane");
					}
					catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
				}
				
				return aEditorPaneClass;
			case PASSWORDFIELD_KIND:
				if (aPasswordFieldClass == null) {
					try {
						aPasswordFieldClass = Class.forName("de.syvivel.radi.textcomponents.APasswordField");
					}
					catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
				}
				
				return aPasswordFieldClass;
			case COMBOBOX_KIND:
				if (aComboBoxClass == null) {
					try {
						aComboBoxClass = Class.forName("de.syvivel.radi.textcomponents.AComboBox");
					}
					catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
				}
				
				return aComboBoxClass;
			case LIST_KIND:
				if (aListClass == null) {
					try {
						aListClass = Class.forName("de.syvivel.radi.textcomponents.AList");
					}
					catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
				}
				
				return aListClass;
			case SLIDER_KIND:
				if (jSliderClass == null) {
					try {
						jSliderClass = Class.forName("javax.swing.JSlider");
					}
					catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
				}
				
				return jSliderClass;
			case PROGRESSBAR_KIND:
				if (jProgressBarClass == null) {
					try {
						jProgressBarClass = Class.forName("javax.swing.JProgressBar");
					}
					catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
				}
				
				return jProgressBarClass;
			case SPINNER_KIND:
				if (radiSpinnerClass == null) {
					try {
						// The spinner kind resolves to RadiSpinner from this package, the class
						// that every creation method builds for it.
						radiSpinnerClass = Class.forName("de.syvivel.radi.componentFactory.RadiSpinner");
					}
					catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
				}
				
				return radiSpinnerClass;
			case SEPARATOR_KIND:
				if (jSeparatorClass == null) {
					try {
						jSeparatorClass = Class.forName("javax.swing.JSeparator");
					}
					catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
				}
				
				return jSeparatorClass;
			case SCROLLBAR_KIND:
				if (jScrollBarClass == null) {
					try {
						jScrollBarClass = Class.forName("javax.swing.JScrollBar");
					}
					catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
				}
				
				return jScrollBarClass;
			case TREE_KIND:
				if (aTreeClass == null) {
					try {
						aTreeClass = Class.forName("de.syvivel.radi.textcomponents.ATree");
					}
					catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
				}
				
				return aTreeClass;
			case TABLE_KIND:
				if (jTableClass == null) {
					try {
						jTableClass = Class.forName("javax.swing.JTable");
					}
					catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
				}
				
				return jTableClass;
			case PANEL_KIND:
				if (radiPanelClass == null) {
					try {
						radiPanelClass = Class.forName("de.syvivel.radi.componentFactory.RadiPanel");
					}
					catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
				}
				
				return radiPanelClass;
			case FOLDERPANEL_KIND:
				if (folderPanelClass == null) {
					try {
						folderPanelClass = Class.forName("de.syvivel.radi.componentFactory.FolderPanel");
					}
					catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
				}
				
				return folderPanelClass;
			case LAYEREDPANE_KIND:
				if (jLayeredPaneClass == null) {
					try {
						jLayeredPaneClass = Class.forName("javax.swing.JLayeredPane");
					}
					catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
				}
				
				return jLayeredPaneClass;
			case DESKTOPPANE_KIND:
				if (jDesktopPaneClass == null) {
					try {
						jDesktopPaneClass = Class.forName("javax.swing.JDesktopPane");
					}
					catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
				}
				
				return jDesktopPaneClass;
			case INTERNAL_FRAME_KIND:
				if (jInternalFrameClass == null) {
					try {
						jInternalFrameClass = Class.forName("javax.swing.JInternalFrame");
					}
					catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
				}
				
				return jInternalFrameClass;
			case INTERNAL_PALETTE_KIND:
				// The palette kind shares jInternalFrameClass with INTERNAL_FRAME_KIND, so both
				// names return JInternalFrame even though createComponent and
				// createExportComponent build different classes for the two kinds.
				if (jInternalFrameClass == null) {
					try {
						jInternalFrameClass = Class.forName("javax.swing.JInternalFrame");
					}
					catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
				}
				
				return jInternalFrameClass;
			case MOVER_KIND:
				if (moverClass == null) {
					try {
						moverClass = Class.forName("de.syvivel.radi.componentFactory.Mover");
					}
					catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
				}
				
				return moverClass;
			
			case CARDPANEL_KIND:
				if (jPanelClass == null) {
					try {
						jPanelClass = Class.forName("javax.swing.JPanel");
					}
					catch (ClassNotFoundException err) {
						throw new NoClassDefFoundError(err.getMessage());
					}
				}
				
				return jPanelClass;
			case TABBEDPANE_KIND:
				if (jTabbedPaneClass == null) {
					try {
						jTabbedPaneClass = Class.forName("javax.swing.JTabbedPane");
					}
					catch (ClassNotFoundException err) {
						throw new NoClassDefFoundError(err.getMessage());
					}
				}
				
				return jTabbedPaneClass;
			case SCROLLPANE_KIND:
				if (jScrollPaneClass == null) {
					try {
						jScrollPaneClass = Class.forName("javax.swing.JScrollPane");
					}
					catch (ClassNotFoundException err) {
						throw new NoClassDefFoundError(err.getMessage());
					}
				}
				
				return jScrollPaneClass;
			case SPLITPANE_KIND:
				if (jSplitPaneClass == null) {
					try {
						jSplitPaneClass = Class.forName("javax.swing.JSplitPane");
					}
					catch (ClassNotFoundException err) {
						throw new NoClassDefFoundError(err.getMessage());
					}
				}
				
				return jSplitPaneClass;
			case TOOLBAR_KIND:
				if (jToolBarClass == null) {
					try {
						jToolBarClass = Class.forName("javax.swing.JToolBar");
					}
					catch (ClassNotFoundException err) {
						throw new NoClassDefFoundError(err.getMessage());
					}
				}
				
				return jToolBarClass;
			case TOOLBAR_SEPARATOR_KIND:
				if (toolBarSeparatorClass == null) {
					try {
						toolBarSeparatorClass = Class.forName("de.syvivel.radi.componentFactory.ToolBarSeparator");
					}
					catch (ClassNotFoundException err) {
						throw new NoClassDefFoundError(err.getMessage());
					}
				}
				
				return toolBarSeparatorClass;
			case SPACER_KIND:
				if (spacerClass == null) {
					try {
						spacerClass = Class.forName("de.syvivel.radi.componentFactory.Spacer");
					}
					catch (ClassNotFoundException err) {
						throw new NoClassDefFoundError(err.getMessage());
					}
				}
				
				return spacerClass;
			case MENUBAR_KIND:
				if (jMenuBarClass == null) {
					try {
						jMenuBarClass = Class.forName("javax.swing.JMenuBar");
					}
					catch (ClassNotFoundException err) {
						throw new NoClassDefFoundError(err.getMessage());
					}
				}
				
				return jMenuBarClass;
			case MENU_KIND:
				if (aMenuClass == null) {
					try {
						aMenuClass = Class.forName("de.syvivel.radi.textcomponents.AMenu");
					}
					catch (ClassNotFoundException err) {
						throw new NoClassDefFoundError(err.getMessage());
					}
				}
				
				return aMenuClass;
			case MENU_ITEM_KIND:
				if (aMenuItemClass == null) {
					try {
						aMenuItemClass = Class.forName("de.syvivel.radi.textcomponents.AMenuItem");
					}
					catch (ClassNotFoundException err) {
						throw new NoClassDefFoundError(err.getMessage());
					}
				}
				
				return aMenuItemClass;
			case MENU_CHECK_KIND:
				if (aCheckBoxMenuItemClass == null) {
					try {
						aCheckBoxMenuItemClass = Class.forName("de.syvivel.radi.textcomponents.ACheckBoxMenuItem");
					}
					catch (ClassNotFoundException err) {
						throw new NoClassDefFoundError(err.getMessage());
					}
				}
				
				return aCheckBoxMenuItemClass;
			case MENU_RADIO_KIND:
				if (aRadioButtonMenuItemClass == null) {
					try {
						aRadioButtonMenuItemClass = Class.forName("de.syvivel.radi.textcomponents.ARadioButtonMenuItem");
					}
					catch (ClassNotFoundException err) {
						throw new NoClassDefFoundError(err.getMessage());
					}
				}
				
				return aRadioButtonMenuItemClass;
			case MENU_SEPARATOR_KIND:
				if (jPopupMenuSeparatorClass == null) {
					try {
						// Class.forName needs the binary name of a nested class, written with '$'.
						// The dotted form "javax.swing.JPopupMenu.Separator" would raise
						// ClassNotFoundException and end in NoClassDefFoundError.
						jPopupMenuSeparatorClass = Class.forName("javax.swing.JPopupMenu$Separator");
					}
					catch (ClassNotFoundException err) {
						throw new NoClassDefFoundError(err.getMessage());
					}
				}
				
				return jPopupMenuSeparatorClass;
		}
		
		// Reached by the kinds that have no case in the switch.
		return null;
	}
	
	/**
	 * Returns RadiPanel for EmptyPanel, JPanel for EmptyCardPanel,
	 * JTabbedPane for EmptyTabbedPane, JScrollPane for EmptyScrollPane,
	 * JSplitPane for EmptySplitPane, JToolBar for EmptyToolBar and
	 * JMenuBar for EmptyMenuBar; the passed class type in all other cases
	 * 
	 * @param cl The class to convert
	 * @return the class to use in place of cl
	 * @throws NoClassDefFoundError if a class cannot be loaded
	 * @see Class
	 * @see EmptyCardPanel
	 * @see EmptyPanel
	 * @see EmptyTabbedPane
	 * @see EmptyScrollPane
	 * @see EmptySplitPane
	 * @see EmptyToolBar
	 * @see EmptyMenuBar
	 */
	public static Class convertDisplayClass(Class cl) {
		// The placeholder classes are checked one after another in a fixed order, and each is
		// loaded only when the checks before it have failed. A class that matches none of them,
		// such as JButton, causes all seven to be loaded and cached and then comes back unchanged.
		// A null cl throws NullPointerException at the first equals call.
		if (emptyPanelClass == null) {
			try {
				emptyPanelClass = Class.forName("de.syvivel.radi.componentFactory.EmptyPanel");
			}
			catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		
		// equals tests for the exact class, so a subclass of EmptyPanel is not converted and is
		// returned as it is.
		if (cl.equals(emptyPanelClass)) {
			if (radiPanelClass == null) {
				try {
					radiPanelClass = Class.forName("de.syvivel.radi.componentFactory.RadiPanel");
				}
				catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
			}
			
			return radiPanelClass;
		}
		
		if (emptyCardPanelClass == null) {
			try {
				emptyCardPanelClass = Class.forName("de.syvivel.radi.componentFactory.EmptyCardPanel");
			}
			catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		
		// EmptyCardPanel gives JPanel, not RadiPanel, so a card panel leaves this method as the
		// same class that createInitComponent builds for CARDPANEL_KIND.
		if (cl.equals(emptyCardPanelClass)) {
			if (jPanelClass == null) {
				try {
					jPanelClass = Class.forName("javax.swing.JPanel");
				}
				catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
			}
			
			return jPanelClass;
		}
		
		if (emptyTabbedPaneClass == null) {
			try {
				emptyTabbedPaneClass = Class.forName("de.syvivel.radi.componentFactory.EmptyTabbedPane");
			}
			catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		
		if (cl.equals(emptyTabbedPaneClass)) {
			if (jTabbedPaneClass == null) {
				try {
					jTabbedPaneClass = Class.forName("javax.swing.JTabbedPane");
				}
				catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
			}
			
			return jTabbedPaneClass;
		}
		
		if (emptyScrollPaneClass == null) {
			try {
				emptyScrollPaneClass = Class.forName("de.syvivel.radi.componentFactory.EmptyScrollPane");
			}
			catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		
		if (cl.equals(emptyScrollPaneClass)) {
			if (jScrollPaneClass == null) {
				try {
					jScrollPaneClass = Class.forName("javax.swing.JScrollPane");
				}
				catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
			}
			
			return jScrollPaneClass;
		}
		
		if (emptySplitPaneClass == null) {
			try {
				emptySplitPaneClass = Class.forName("de.syvivel.radi.componentFactory.EmptySplitPane");
			}
			catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		
		if (cl.equals(emptySplitPaneClass)) {
			if (jSplitPaneClass == null) {
				try {
					jSplitPaneClass = Class.forName("javax.swing.JSplitPane");
				}
				catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
			}
			
			return jSplitPaneClass;
		}

		if (emptyToolBarClass == null) {
			try {
				emptyToolBarClass = Class.forName("de.syvivel.radi.componentFactory.EmptyToolBar");
			}
			catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		
		if (cl.equals(emptyToolBarClass)) {
			if (jToolBarClass == null) {
				try {
					jToolBarClass = Class.forName("javax.swing.JToolBar");
				}
				catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
			}
			
			return jToolBarClass;
		}

		if (emptyMenuBarClass == null) {
			try {
				emptyMenuBarClass = Class.forName("de.syvivel.radi.componentFactory.EmptyMenuBar");
			}
			catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		
		if (cl.equals(emptyMenuBarClass)) {
			if (jMenuBarClass == null) {
				try {
					jMenuBarClass = Class.forName("javax.swing.JMenuBar");
				}
				catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
			}
			
			return jMenuBarClass;
		}
		
		// Covers every class not matched above, including EmptyLayeredPane and EmptyDesktopPane,
		// which createComponent also produces.
		return cl;
	}
	
	/**
	 * @param lc the ComponentData object
	 * @param isTextAntialiased whether to use the antialiased export classes
	 * @return the name of the java class lc is representing
	 */
	public static String getExportClassName(ComponentData lc, boolean isTextAntialiased) {
		// Indexes the export arrays by the kind of lc, so that kind must lie between 0 and
		// POPUP_KIND. For example kind 12 gives AComboBox with antialiasing and JComboBox without
		// it.
		if (isTextAntialiased)
			return exportClassesAnti[lc.getKind()];
		else
			return exportClasses[lc.getKind()];
	}
	
	/**
	 * @param lc the ComponentData object
	 * @param isTextAntialiased whether to use the antialiased export classes
	 * @return the type in which lc should be stored in the source code,
	 * 		or null if none is found
	 */
	public static String getImportType(ComponentData lc, boolean isTextAntialiased) {
		// Custom and R-Bean kinds have no export array entry, so their type comes from the runtime
		// class of the stored instance. getName gives the binary name, which uses '$' for nested
		// classes.
		if (lc.getKind() == CUSTOM_KIND) return lc.getInstance().getClass().getName();
		if (lc.getKind() == RBEAN_KIND) return lc.getInstance().getClass().getName();
		// A popup menu separator reports JPopupMenu, not the JPopupMenu.Separator name that the
		// suffix search would find.
		if (lc.getKind() == MENU_SEPARATOR_KIND) return "javax.swing.JPopupMenu";
		
		String expo = null;
		// Worked examples: non-antialiased PANEL_KIND gives "JPanel", which matches
		// javax.swing.JPanel, while antialiased PANEL_KIND gives "RadiPanel", which matches
		// de.syvivel.radiloader.RadiPanel. SLIDER_KIND gives "JSlider" either way and matches only
		// javax.swing.JSlider.
		if (isTextAntialiased)
			expo = exportClassesAnti[lc.getKind()];
		else
			expo = exportClasses[lc.getKind()];
		
		// Suffix search over importClassNames in array order, so the first hit wins. The
		// de.syvivel.radiloader block is tried before the javax.swing block: "AButton" resolves to
		// de.syvivel.radiloader.AButton and "JButton" to javax.swing.JButton. Adding a name that
		// is a suffix of an earlier entry would change which import is returned. Returns null when
		// nothing matches.
		for (int i = 0; i < importClassNames.length; i++) {
			if (importClassNames[i].endsWith(expo))
				return importClassNames[i];
		}
		
		return null;
	}
	
	/**
	 * @param lc the ComponentData object
	 * @return the name of the java class lc is representing
	 */
	public static String getExportClassName(ComponentData lc) {
		// Always reads the non-antialiased array, the same result as calling the two-argument form
		// with false.
		return exportClasses[lc.getKind()];
	}
	
	public static String getShortClassName(int kind) {
		// Keeps the text after the last dot, so kind 40, javax.swing.JPopupMenu.Separator, gives
		// "Separator" and kind 1 gives "JButton". Names without a dot, such as "Mover" for kind
		// 27, are returned whole.
		String cn = javaClassNames[kind];
		
		if (cn.indexOf(".") == -1) {
			return cn;
		}
		
		return cn.substring(cn.lastIndexOf(".") + 1);
	}
	
	public static String getHumanName(int kind) {
		// A plain array read; a kind outside 0 to 43 throws ArrayIndexOutOfBoundsException.
		return humanNames[kind];
	}
	
	public static String getHumanName(ComponentData lc) {
		// A custom component is named after the class of its component object, as shortened by
		// Utilities.getShortClassName, because humanNames holds only the generic label for such
		// kinds.
		if (lc.isCustomComponent())
			return Utilities.getShortClassName(lc.getComponent().getClass());
		else
			return humanNames[lc.getKind()];
	}
	
	public static Icon getIcon(int kind) {
		// The icon is looked up by its base name in ICON_NAMES; for example kind 13 gives "jlist".
		// Some kinds share a name: the three separator kinds all use "jseparator", and MENU_KIND
		// and POPUP_KIND both use "jmenu".
		return Utilities.getRadiGIFIcon(ICON_NAMES[kind]);
	}
	
	public static Icon getDisabledIcon(int kind) {
		// The disabled icon name is the normal name with "dis" appended, so kind 13 asks for
		// "jlistdis".
		return Utilities.getRadiGIFIcon(ICON_NAMES[kind] + "dis");
	}
	
	/**
	 * True for these nine kinds only. Internal frames, menu bars, menus, popup menus and every
	 * non-container kind return false.
	 */
	public static boolean isContainer(int kind) {
		switch (kind) {
			case PANEL_KIND:
			case CARDPANEL_KIND:
			case FOLDERPANEL_KIND:
			case TABBEDPANE_KIND:
			case SCROLLPANE_KIND:
			case SPLITPANE_KIND:
			case TOOLBAR_KIND:
			case LAYEREDPANE_KIND:
			case DESKTOPPANE_KIND:
				return true;
			default:
				return false;
		}
	}
	
	public static boolean isApplyableContainer(int kind) {
		// Delegates unchanged, so it gives the same answer as isContainer for every kind.
		return isContainer(kind);
	}
	
	public static AList copyList(AList orig) {
    	// The model's elements are read into a new array first, so the new list gets its own array
    	// holding the same element objects; the elements themselves are not cloned.
    	Object[] data = new Object[orig.getModel().getSize()];
    	for (int i = 0; i < data.length; i++)
    		data[i] = orig.getModel().getElementAt(i);
    		
		// update the new list
		AList list = new AList(data);
		RadiListCellRenderer renderer = null;
		ListCellRenderer r = orig.getCellRenderer();
			
		// copy the cell renderer
		if (r != null && (r instanceof RadiListCellRenderer)) {
			renderer = (RadiListCellRenderer)r;
			// Only a RadiListCellRenderer is duplicated, through its copy method. Any other
			// renderer is not carried over, and the new list keeps the renderer its constructor
			// gave it.
			list.setListCellRenderer(renderer.copy());
		}
		
		return list;
	}
	
	public static void copyList(JList orig, JList list) {
    	// Takes the same snapshot as the method above but writes it into an existing list;
    	// setListData replaces the whole model of list and drops its old items.
    	Object[] data = new Object[orig.getModel().getSize()];
    	for (int i = 0; i < data.length; i++)
    		data[i] = orig.getModel().getElementAt(i);
    		
		// update the new list
		list.setListData(data);
		// If orig uses any other renderer, list keeps the renderer it already had.
		RadiListCellRenderer renderer = null;
		ListCellRenderer r = orig.getCellRenderer();
			
		// copy the cell renderer
		if (r != null && (r instanceof RadiListCellRenderer)) {
			renderer = (RadiListCellRenderer)r;
			list.setCellRenderer(renderer.copy());
		}
	}
	
	public static JTable copyTable(JTable src) {
		// A RadiTableModel source gets a copy of its model in a table class chosen by the model's
		// isJTable flag. Any other source gives a fresh 6-by-3 table from createComponent with
		// default data. Renderers are copied last because they belong to the columns the new table
		// built from its model.
		JTable dest = null;
		
		// update the new table
		if (src.getModel() instanceof RadiTableModel) {
			RadiTableModel model = (RadiTableModel)src.getModel();
			
			// isJTable decides between a plain JTable and a SelfResizingTable for the copy.
			if (model.isJTable())
				dest = new JTable(model.copy());
			else
				dest = new SelfResizingTable(model.copy());
				
			// When the model does not show its header, the new table gets no header component;
			// otherwise it keeps the header the JTable constructor made.
			if (!model.isShowTableHeader())
				dest.setTableHeader(null);
		}
		else
			dest = (JTable)createComponent(TABLE_KIND);
		
		// This runs for both branches. In the fallback branch dest has 3 columns, so the
		// column-count rule of copyTableRenderers applies to src.
		copyTableRenderers(src, dest);
		return dest;
	}
	
	/**
	 * When src has a RadiTableModel, dest receives a copy of that model. For a
	 * model that is not a RadiTableModel, dest keeps its own model, and only the renderers are
	 * copied.
	 */
	public static void copyTable(JTable src, JTable dest) {
		// update the new table
		if (src.getModel() instanceof RadiTableModel) {
			RadiTableModel model = (RadiTableModel)src.getModel();
			
			// setModel makes dest rebuild its columns from the new model when automatic column
			// creation is on, which is the JTable default. The renderer copy therefore runs
			// afterwards, once those columns exist.
			dest.setModel(model.copy());
				
			// This method only ever removes the header; a dest that already lacks a header does
			// not get one back when the model shows it.
			if (!model.isShowTableHeader())
				dest.setTableHeader(null);
		}
		
		copyTableRenderers(src, dest);
	}
	
	/**
	 * For each column, copies the header renderer and the cell renderer from src to the column of
	 * dest at the same position. RadiTableRenderer instances are duplicated through copy so the
	 * two tables do not share them, while other renderers are set as the same object in both
	 * tables.
	 */
	public static void copyTableRenderers(JTable src, JTable dest) {
		TableCellRenderer r = null;
		
		// Columns are matched by position and the count comes from src, so dest must have at least
		// as many columns as src. With a 5-column src and a 3-column dest, getColumn(3) on dest
		// throws.
		for (int i = 0; i < src.getColumnCount(); i++) {
			r = src.getColumnModel().getColumn(i).getHeaderRenderer();
			// A null renderer in src leaves the dest column's renderer as it was.
			if (r != null) {
				if (r instanceof RadiTableCellRenderers.RadiTableRenderer)
					dest.getColumnModel().getColumn(i).setHeaderRenderer(
						((RadiTableCellRenderers.RadiTableRenderer)r).copy());
				else
					dest.getColumnModel().getColumn(i).setHeaderRenderer(r);
			}
			
			r = src.getColumnModel().getColumn(i).getCellRenderer();
			if (r != null) {
				if (r instanceof RadiTableCellRenderers.RadiTableRenderer)
					dest.getColumnModel().getColumn(i).setCellRenderer(
						((RadiTableCellRenderers.RadiTableRenderer)r).copy());
				else
					dest.getColumnModel().getColumn(i).setCellRenderer(r);
			}
		}
	}
	
	/**
	 * Builds a new combo box holding the same element objects in the same order. It duplicates the
	 * renderer only when it is a RadiListCellRenderer; with any other renderer the new combo box
	 * keeps its own default.
	 */
	public static AComboBox copyComboBox(AComboBox orig) {
		// get the data
    	Object[] data = new Object[orig.getModel().getSize()];
    	for (int i = 0; i < data.length; i++)
    		data[i] = orig.getModel().getElementAt(i);
    		
		// update the new combo box
		AComboBox combo = new AComboBox(data);
		RadiListCellRenderer renderer = null;
		ListCellRenderer r = orig.getRenderer();
		
		// copy the cell renderer
		if (r != null && (r instanceof RadiListCellRenderer)) {
			renderer = (RadiListCellRenderer)r;
			combo.setListCellRenderer(renderer.copy());
		}
		
		return combo;
	}
	
	/**
	 * Replaces the model of combo with a new DefaultComboBoxModel over a snapshot of orig's items,
	 * so later changes to orig's model do not reach combo. That model selects the first item when
	 * the array is not empty, so orig's selection is not carried over.
	 */
	public static void copyComboBox(JComboBox orig, JComboBox combo) {
		// get the data
    	Object[] data = new Object[orig.getModel().getSize()];
    	for (int i = 0; i < data.length; i++)
    		data[i] = orig.getModel().getElementAt(i);
    		
		// update the new combo box
		combo.setModel(new DefaultComboBoxModel<Object>(data));
		
		RadiListCellRenderer renderer = null;
		ListCellRenderer r = orig.getRenderer();
		
		// copy the cell renderer
		if (r != null && (r instanceof RadiListCellRenderer)) {
			renderer = (RadiListCellRenderer)r;
			// setRenderer is used here because combo may be any JComboBox, whereas the AComboBox
			// overload above calls setListCellRenderer.
			combo.setRenderer(renderer.copy());
		}
	}
}
