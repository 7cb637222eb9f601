/*
 * Builds a fresh, empty Swing component for an integer kind code so a loaded layout can be turned
 * into real components. The one static method, createExportComponent, switches on the code and
 * returns a new instance on each call. For many kinds the isAdapted flag chooses between a project
 * class such as ATextArea, RadiSpinner or RadiPanel and the plain Swing class. Other kinds always
 * give one fixed class, and NO_KIND, CUSTOM_KIND, RBEAN_KIND and any unlisted code give null.
 */
package de.syvivel.radiloader;

import java.awt.CardLayout;
import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JEditorPane;
import javax.swing.JFormattedTextField;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;

/**
 * Factory of components with RADi specific features.
 */
class ComponentFactory {
	/**
	 * Distinct codes from 0 to 43 that select the branch in createExportComponent; RBEAN_KIND has
	 * no case of its own and, like unknown values, ends at the final return null.
	 */
	public static final int
	NO_KIND							= 0,
	BUTTON_KIND 					= 1,
	RADIOBUTTON_KIND 				= 2,
	TOGGLEBUTTON_KIND 				= 3,
	CHECKBOX_KIND 					= 4,
	LABEL_KIND 						= 5,
	TEXTFIELD_KIND 					= 6,
	FORMATTEDTEXTFIELD_KIND 		= 7,
	TEXTAREA_KIND 					= 8,
	TEXTPANE_KIND 					= 9,
	EDITORPANE_KIND 				= 10,
	PASSWORDFIELD_KIND 				= 11,
	COMBOBOX_KIND 					= 12,
	LIST_KIND 						= 13,
	SLIDER_KIND 					= 14,
	PROGRESSBAR_KIND 				= 15,
	SPINNER_KIND 					= 16,
	SEPARATOR_KIND 					= 17,
	SCROLLBAR_KIND 					= 18,
	TREE_KIND 						= 19,
	TABLE_KIND 						= 20,
	PANEL_KIND	 					= 21,
	FOLDERPANEL_KIND				= 22,
	LAYEREDPANE_KIND 				= 23,
	DESKTOPPANE_KIND 				= 24,
	INTERNAL_FRAME_KIND 			= 25,
	INTERNAL_PALETTE_KIND 			= 26,
	MOVER_KIND	 					= 27,
	CARDPANEL_KIND					= 28,
	TABBEDPANE_KIND 				= 29,
	SCROLLPANE_KIND 				= 30,
	SPLITPANE_KIND 					= 31,
	TOOLBAR_KIND 					= 32,
	TOOLBAR_SEPARATOR_KIND 			= 33,
	SPACER_KIND 					= 34,
	MENUBAR_KIND 					= 35,
	MENU_KIND 						= 36,
	MENU_ITEM_KIND 					= 37,
	MENU_CHECK_KIND 				= 38,
	MENU_RADIO_KIND 				= 39,
	MENU_SEPARATOR_KIND				= 40,
	POPUP_KIND 						= 41,
	CUSTOM_KIND 					= 42,
	RBEAN_KIND 						= 43;
	
	/**
	 * The private constructor prevents instances, so the class is used only through its static
	 * method.
	 */
	private ComponentFactory() {}
	
	/**
	 * Callers must handle a null result, because NO_KIND, CUSTOM_KIND, RBEAN_KIND and unlisted
	 * codes return null; e.g. kind 12 with isAdapted true gives an AComboBox, and with false a
	 * JComboBox.
	 */
	static Component createExportComponent(int kind, boolean isAdapted) {
		switch(kind) {
			case TEXTAREA_KIND: {
				// Casting both branches to Component gives the conditional expression the method's
				// return type whatever the two concrete classes share.
				return isAdapted ? (Component)new ATextArea() : (Component)new JTextArea();
			}
			case TEXTFIELD_KIND: {
				return isAdapted ? (Component)new ATextField() : (Component)new JTextField();
			}
			case PASSWORDFIELD_KIND: {
				return isAdapted ? (Component)new APasswordField() : (Component)new JPasswordField();
			}
			case LABEL_KIND: {
				return isAdapted ? (Component)new ALabel() : (Component)new JLabel();
			}
			case RADIOBUTTON_KIND: {
				return isAdapted ? (Component)new ARadioButton() : (Component)new JRadioButton();
			}
			case TOGGLEBUTTON_KIND: {
				return isAdapted ? (Component)new AToggleButton() : (Component)new JToggleButton();
			}
			case CHECKBOX_KIND: {
				return isAdapted ? (Component)new ACheckBox() : (Component)new JCheckBox();
			}
			case BUTTON_KIND: {
				return isAdapted ? (Component)new AButton() : (Component)new JButton();
			}
			case SCROLLBAR_KIND: {
				// Scroll bars ignore isAdapted; sliders, progress bars, separators, tables and the
				// container kinds below do the same.
				return new JScrollBar();
			}
			case COMBOBOX_KIND: {
				return isAdapted ? (Component)new AComboBox() : (Component)new JComboBox();
			}
			case LIST_KIND: {
				return isAdapted ? (Component)new AList() : (Component)new JList();
			}
			case EDITORPANE_KIND: {
				return isAdapted ? (Component)new AEditorPane() : (Component)new JEditorPane();
			}
			case TEXTPANE_KIND: {
				return isAdapted ? (Component)new ATextPane() : (Component)new JTextPane();
			}
			case TREE_KIND: {
				return isAdapted ? (Component)new ATree() : (Component)new JTree();
			}
			case TABLE_KIND: {
				// The 6 and 3 give a table with 6 rows and 3 columns of empty cells, so it has a
				// visible grid before any model is set.
				return new JTable(6, 3);
			}
			case SPINNER_KIND: {
				// For spinners and panels the adapted choice is a Radi-prefixed class rather than
				// an A-prefixed one.
				return isAdapted ? (Component)new RadiSpinner() : (Component)new JSpinner();
			}
			case SLIDER_KIND: {
				return new JSlider();
			}
			case PROGRESSBAR_KIND: {
				return new JProgressBar();
			}
			case FORMATTEDTEXTFIELD_KIND: {
				return isAdapted ? (Component)new AFormattedTextField() : (Component)new JFormattedTextField();
			}
			case SEPARATOR_KIND: {
				return new JSeparator();
			}
			case PANEL_KIND: {
				return isAdapted ? (Component)new RadiPanel() : (Component)new JPanel();
			}
			case MOVER_KIND: {
				return new Mover();
			}
			case FOLDERPANEL_KIND: {
				return new FolderPanel();
			}
			case LAYEREDPANE_KIND: {
				return new JLayeredPane();
			}
			case TABBEDPANE_KIND: {
				return new JTabbedPane();
			}
			case INTERNAL_PALETTE_KIND: {
				JInternalFrame intFrame = new JInternalFrame();
				// Setting the "JInternalFrame.isPalette" client property makes look-and-feels that
				// read it, such as Metal, draw the frame with the thinner palette border.
				intFrame.putClientProperty("JInternalFrame.isPalette", Boolean.TRUE);
				// A JInternalFrame is hidden when created, so show() is needed or the frame would
				// not appear once added to a container.
				intFrame.show();
				return intFrame;
			}
			case INTERNAL_FRAME_KIND: {
				JInternalFrame intFrame = new JInternalFrame();
				intFrame.show();
				return intFrame;
			}
			case DESKTOPPANE_KIND: {
				return new JDesktopPane();
			}
			case CUSTOM_KIND: {
				// Custom kinds produce no component here; the break leads to the final return
				// null.
				break;
			}
			case SCROLLPANE_KIND: {
				JScrollPane scrPane = new JScrollPane();
				// The default viewport is swapped for a NonCachingViewport while the pane is still
				// empty, so any view added later goes into that viewport.
				scrPane.setViewport(new NonCachingViewport());
				
				return scrPane;
			}
			case SPLITPANE_KIND: {
				// The second argument turns on continuous layout, so both sides are redrawn while
				// the divider is being dragged.
				return new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true);
			}
			case TOOLBAR_KIND: {
				return new JToolBar();
			}
			case MENUBAR_KIND: {
				return new JMenuBar();
			}
			case MENU_KIND: {
				return isAdapted ? (Component)new AMenu() : (Component)new JMenu();
			}
			case MENU_ITEM_KIND: {
				return isAdapted ? (Component)new AMenuItem() : (Component)new JMenuItem();
			}
			case MENU_SEPARATOR_KIND: {
				return new JPopupMenu.Separator();
			}
			case MENU_CHECK_KIND: {
				return isAdapted ? (Component)new ACheckBoxMenuItem() : (Component)new JCheckBoxMenuItem();
			}
			case MENU_RADIO_KIND: {
				return isAdapted ? (Component)new ARadioButtonMenuItem() : (Component)new JRadioButtonMenuItem();
			}
			case POPUP_KIND: {
				return new JPopupMenu();
			}
			case TOOLBAR_SEPARATOR_KIND: {
				JToolBar.Separator sep = new JToolBar.Separator();
				// Vertical orientation makes the separator draw as an upright bar, which suits a
				// toolbar laid out horizontally.
				sep.setOrientation(JSeparator.VERTICAL);
				
				return sep;
			}
			case SPACER_KIND: {
				return new Spacer();
			}
			case CARDPANEL_KIND: {
				// CardLayout shows one child at a time, which is what sets this panel apart from
				// PANEL_KIND.
				return new JPanel(new CardLayout());
			}
			case NO_KIND:
				return null;
		}
		
		// CUSTOM_KIND, RBEAN_KIND and any code with no case end up here.
		return null;
	}
}
