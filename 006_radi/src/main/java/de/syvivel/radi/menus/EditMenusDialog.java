/*
 * Runs a modal Swing editor for a menu bar or popup menu model, drawn as panels: the main menus
 * sit in a row at the top, and the item panels of the open menu and its submenus are placed by
 * hand in a center panel. Mouse callbacks from the menu representations (menuArmed, itemPressed,
 * showItemPopup and so on) decide which panels are shown and which context menu appears. Each
 * context-menu action works on popupInvoker: it records an undo entry in the shared
 * MenuUndoManager, changes the item, then calls updateView to redraw. Changes to actions and
 * listeners set the static shouldExport flag and collect proxies in changedActions, which are
 * handed to the GUI on OK. Undo and redo come back through doUndo/doRedo, and showDialog blocks
 * until OK, Cancel or close, because the modal dialog becomes visible inside its own constructor.
 */
package de.syvivel.radi.menus;

import de.syvivel.radi.ActionProxy;
import de.syvivel.radi.ContainerData;
import de.syvivel.radi.EditActionDialog;
import de.syvivel.radi.EditHTMLTextDialog;
import de.syvivel.radi.GUI;
import de.syvivel.radi.HelpButton;
import de.syvivel.radi.InfoPanel;
import de.syvivel.radi.RevertableTextField;
import de.syvivel.radi.events.DefineListenerDialog;
import de.syvivel.radi.events.ListenerData;
import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;
import de.syvivel.radi.properties.EditKeyStrokeDialog;
import de.syvivel.radi.textcomponents.AMenuItem;
import de.syvivel.radi.textcomponents.MenuItemProxy;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JLayeredPane;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * The menu editor dialog.
 */
public class EditMenusDialog extends JDialog implements UndoActions {
	/**
	 * Reset to false by each new dialog and read by callers through shouldExport() after the
	 * dialog closes; edits to actions or listeners set it, and undo/redo swap it with the value
	 * stored in the undo entry.
	 */
	static boolean shouldExport;
	/**
	 * Last on-screen position of the dialog; it is static so a later dialog instance opens where
	 * the previous one was moved to.
	 */
	static Point location = null;
	
	private GUI gui;
	/**
	 * Replaced by every new dialog; the Ctrl-Z/Ctrl-Y dispatcher and all edit methods record into
	 * and replay from this instance.
	 */
	static MenuUndoManager undoManager;
	private JPanel info; // An informational panel displayed only at startup
	/**
	 * Model being edited, built from the passed container; its getMainMenus() panel supplies the
	 * top row.
	 */
	private MenuBarData mbData;
	/**
	 * Stays null unless OK is pressed, so Cancel and closing the window both make showDialog
	 * return null.
	 */
	private MenuBarData returnData;
	/**
	 * Shared with the caller and changed in place: key is the JMenuItem, value its ListenerData;
	 * its presence decides which listener entries the item popup offers.
	 */
	private HashMap actionListeners;
	
	// Contains all created/edited actions:
	// key = variableName, value = ActionProxy
	private HashMap changedActions = new HashMap();
	
	// Fields related to popup menus
	private JPopupMenu popup;
	/**
	 * The actions below are built once in createActions; each popup factory adds a different
	 * subset of them, and all of them work on popupInvoker.
	 */
	private Action addMenuAction;
	private Action addItemAction;
	private Action addCheckAction;
	private Action addRadioAction;
	private Action addSeparatorAction;
	private Action insertMenuBeforeAction;
	private Action insertItemBeforeAction;
	private Action insertCheckBeforeAction;
	private Action insertRadioBeforeAction;
	private Action insertSeparatorBeforeAction;
	private Action insertMenuAfterAction;
	private Action insertItemAfterAction;
	private Action insertCheckAfterAction;
	private Action insertRadioAfterAction;
	private Action insertSeparatorAfterAction;
	private Action selectItemAction;
	private Action editAcceleratorAction;
	private Action editIconsAction;
	private Action editHTMLTextAction;
	private Action editMnemonicAction;
	private Action editActionAction;
	private Action editActionListenerAction;
	private Action removeActionAction;
	private Action removeActionListenerAction;
	private Action addActionAction;
	private Action addActionListenerAction;
	private Action removeMenuAction;
	private Action removeItemAction;
	private Action removeSeparatorAction;

	// The menu/item/separator whose popup is currently displayed
	RepresentIF popupInvoker;
	
	/**
	 * Representation whose text is shown in editField; hideEditField writes the typed text back to
	 * it.
	 */
	private RepresentIF editedRep;
	/**
	 * Non-null only while an inline text field is open over a menu or item; isEdited() reports
	 * exactly this.
	 */
	private JTextField editField;
	/**
	 * One listener shared by every inline field; pressing Enter in the field commits the text
	 * through hideEditField.
	 */
	private ActionListener editAction;
	
	// The currently armed main menu
	private MenuRepresent armedMainMenu;

	// The panel displaying all menu panels
	private JPanel menuPanel;
	/**
	 * Most recently placed panel in menuPanel; displaySubMenu uses its bounds to place a submenu
	 * whose entry is not showing.
	 */
	private JPanel lastDisplayedPanel;
	
	// The JPanel holding all main menus
	private JPanel mainMenus;
	
	// The JPanels for each hierarchy level of submenus
	private JPanel[] subPanels = new JPanel[9];
	
	// The currently armed menu at each hierarchy level whereby
	// the hierarchy level corresponds to the data retrieved
	// from MenuRepresent.getHierarchyLevel()
	private MenuRepresent[] armedSubMenus = new MenuRepresent[9];
	
	// The displayed submenus, Vector of MenuRepresent
	private Vector openSubMenus;
	
	/**
	 * True when a popup menu rather than a menu bar is edited; it removes the top-level
	 * insert/remove entries and blocks inline editing of top-level menus.
	 */
	private boolean isPopup;
	
	/**
	 * The order below matters: the model, actions, edit listener and undo manager must all exist
	 * before setupUI, because setupUI makes the modal dialog visible and only returns after it is
	 * closed.
	 */
	private EditMenusDialog(GUI gui, ContainerData mb, HashMap actionListeners, HashSet componentNames, boolean isPopup) {
		super(gui, isPopup ? "Popup Editor" : "Menu Editor", true);
		this.gui = gui;
		this.isPopup = isPopup;
		// Starts every editing session with no export request, so the caller sees only changes
		// made in this dialog.
		shouldExport = false;
		
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		// Stores every move so the next dialog can reopen at the same place.
		addComponentListener(new ComponentAdapter() {
			public void componentMoved(ComponentEvent e) {
				EditMenusDialog.location = getLocationOnScreen();
			}
		});
		
		GUI.hb.enableHelpKey(getRootPane(), "menuedit", GUI.hs);
		
		this.actionListeners = actionListeners;
		// The model receives this dialog, so the representations it creates can call back into the
		// public methods further down.
		mbData = new MenuBarData(mb, this, actionListeners, componentNames);
		
		createActions();
		
		editAction = new EditAction();
		
		undoManager = new MenuUndoManager(this);
		
		// While installed, this dispatcher sees key presses before any focused component, so
		// Ctrl-Z and Ctrl-Y reach undo/redo even while a menu panel or text field has focus;
		// returning true consumes the key.
		KeyEventDispatcher ked = new KeyEventDispatcher() {
			public boolean dispatchKeyEvent(KeyEvent e) {
				// Only KEY_PRESSED is handled, so one keystroke triggers exactly one undo or redo
				// and its typed and released events pass through.
				if(e.getID() != KeyEvent.KEY_PRESSED) {
					return false;
				}
				if(!e.isControlDown()) {
					return false;
				}
				if(e.getKeyCode() == KeyEvent.VK_Z) {
					undoManager.undo();
					
					return true;
				}
				if(e.getKeyCode() == KeyEvent.VK_Y) {
					undoManager.redo();
					
					return true;
				}
				
				return false;
			}
		};
		// Installed just before setupUI; since setVisible(true) on this modal dialog blocks until
		// it is disposed, the dispatcher stays active exactly while the editor is open and is
		// removed right after.
		KeyboardFocusManager.getCurrentKeyboardFocusManager()
            .addKeyEventDispatcher(ked);

		setupUI(mb.getContainer().getBackground());
		KeyboardFocusManager.getCurrentKeyboardFocusManager()
            .removeKeyEventDispatcher(ked);
	}
	
	/**
	 * Meant to be read after showDialog returns, when the last dialog's session has ended.
	 */
	public static boolean shouldExport() {
		return shouldExport;
	}
	
	/**
	 * Each action only forwards to a method that uses popupInvoker, so they are safe to fire only
	 * after one of the show*Popup methods has set that field.
	 */
	private void createActions() {
		addMenuAction = new AbstractAction("Add Menu") {
			public void actionPerformed(ActionEvent e) {
				addMenu();
			}
		};
		addItemAction = new AbstractAction("Add MenuItem") {
			public void actionPerformed(ActionEvent e) {
				addItem();
			}
		};
		addCheckAction = new AbstractAction("Add CheckBoxMenuItem") {
			public void actionPerformed(ActionEvent e) {
				addCheck();
			}
		};
		addRadioAction = new AbstractAction("Add RadioButtonMenuItem") {
			public void actionPerformed(ActionEvent e) {
				addRadio();
			}
		};
		addSeparatorAction = new AbstractAction("Add Separator") {
			public void actionPerformed(ActionEvent e) {
				addSeparator();
			}
		};
		insertMenuBeforeAction = new AbstractAction("Insert Menu before") {
			public void actionPerformed(ActionEvent e) {
				insertMenu(true);
			}
		};
		insertItemBeforeAction = new AbstractAction("Insert MenuItem before") {
			public void actionPerformed(ActionEvent e) {
				insertItem(true);
			}
		};
		insertCheckBeforeAction = new AbstractAction("Insert CheckBoxMenuItem before") {
			public void actionPerformed(ActionEvent e) {
				insertCheck(true);
			}
		};
		insertRadioBeforeAction = new AbstractAction("Insert RadioButtonMenuItem before") {
			public void actionPerformed(ActionEvent e) {
				insertRadio(true);
			}
		};
		insertSeparatorBeforeAction = new AbstractAction("Insert Separator before") {
			public void actionPerformed(ActionEvent e) {
				insertSeparator(true);
			}
		};
		insertMenuAfterAction = new AbstractAction("Insert Menu after") {
			public void actionPerformed(ActionEvent e) {
				insertMenu(false);
			}
		};
		insertItemAfterAction = new AbstractAction("Insert MenuItem after") {
			public void actionPerformed(ActionEvent e) {
				insertItem(false);
			}
		};
		insertCheckAfterAction = new AbstractAction("Insert CheckBoxMenuItem after") {
			public void actionPerformed(ActionEvent e) {
				insertCheck(false);
			}
		};
		insertRadioAfterAction = new AbstractAction("Insert RadioButtonMenuItem after") {
			public void actionPerformed(ActionEvent e) {
				insertRadio(false);
			}
		};
		insertSeparatorAfterAction = new AbstractAction("Insert Separator after") {
			public void actionPerformed(ActionEvent e) {
				insertSeparator(false);
			}
		};
		selectItemAction = new AbstractAction("Select/Deselect Item") {
			public void actionPerformed(ActionEvent e) {
				selectItem();
			}
		};
		editAcceleratorAction = new AbstractAction("Edit Accelerator...") {
			public void actionPerformed(ActionEvent e) {
				// The item is armed while the modal editor dialog is open so it stays highlighted,
				// then disarmed afterwards.
				popupInvoker.arm();
				editAccelerator();
				popupInvoker.disarm();
			}
		};
		editHTMLTextAction = new AbstractAction("Edit HTML Text...") {
			public void actionPerformed(ActionEvent e) {
				popupInvoker.arm();
				editHTMLText();
				popupInvoker.disarm();
			}
		};
		editMnemonicAction = new AbstractAction("Edit Mnemonic...") {
			public void actionPerformed(ActionEvent e) {
				popupInvoker.arm();
				editMnemonic();
				// The popup for a menu closes without disarming it (see Poppy), so only items are
				// disarmed here and menus stay open with their submenus.
				if(popupInvoker instanceof MenuItemRepresent) {
					// Only items are disarmed, menus stay armed
					popupInvoker.disarm();
				}
			}
		};
		editIconsAction = new AbstractAction("Define Icons...") {
			public void actionPerformed(ActionEvent e) {
				popupInvoker.arm();
				defineIcons();
				popupInvoker.disarm();
			}
		};
		editActionAction = new AbstractAction("Edit Action...") {
			public void actionPerformed(ActionEvent e) {
				editAction();
			}
		};
		editActionListenerAction = new AbstractAction("Edit ActionListener...") {
			public void actionPerformed(ActionEvent e) {
				editActionListener();
			}
		};
		addActionAction = new AbstractAction("Add Action...") {
			public void actionPerformed(ActionEvent e) {
				addAction();
			}
		};
		removeActionAction = new AbstractAction("Remove Action") {
			public void actionPerformed(ActionEvent e) {
				removeAction();
			}
		};
		// Adding and editing a listener share one method, which handles a missing ListenerData by
		// offering a default name.
		addActionListenerAction = new AbstractAction("Add ActionListener...") {
			public void actionPerformed(ActionEvent e) {
				editActionListener();
			}
		};
		removeActionListenerAction = new AbstractAction("Remove ActionListener") {
			public void actionPerformed(ActionEvent e) {
				removeActionListener();
			}
		};
		// All three remove actions call the same remove(); only their labels differ so each popup
		// shows a fitting entry.
		removeMenuAction = new AbstractAction("Remove Menu") {
			public void actionPerformed(ActionEvent e) {
				remove();
			}
		};
		removeItemAction = new AbstractAction("Remove Item") {
			public void actionPerformed(ActionEvent e) {
				remove();
			}
		};
		removeSeparatorAction = new AbstractAction("Remove Separator") {
			public void actionPerformed(ActionEvent e) {
				remove();
			}
		};
	}
	
	/**
	 * Creates a popup menu to be displayed for a main menu (if
	 * isPopup == false) or a popup menu (isPopup == true)
	 * 
	 * @return JPopupMenu
	 */
	private JPopupMenu createMenuPopup() {
		// Poppy is used so that closing this popup disarms the invoking item or separator.
		JPopupMenu menu = new Poppy(this);
		
		AMenuItem item = null;
		// Insert-before/after and Remove for main menus appear only when a menu bar is edited; a
		// popup menu's single top-level menu cannot be moved or removed here.
		if(!isPopup) {			
			item = new AMenuItem(insertMenuBeforeAction);
			menu.add(item);
			item = new AMenuItem(insertMenuAfterAction);
			menu.add(item);
			
			menu.addSeparator();
		}
		
		item = new AMenuItem(addMenuAction);
		menu.add(item);
		item = new AMenuItem(addItemAction);
		menu.add(item);
		item = new AMenuItem(addCheckAction);
		menu.add(item);
		item = new AMenuItem(addRadioAction);
		menu.add(item);
		item = new AMenuItem(addSeparatorAction);
		menu.add(item);
		
		menu.addSeparator();

		item = new AMenuItem(editHTMLTextAction);
		menu.add(item);
		item = new AMenuItem(editMnemonicAction);
		menu.add(item);
		item = new AMenuItem(editIconsAction);
		menu.add(item);
		
		if(!isPopup) {
			menu.addSeparator();
			
			item = new AMenuItem(removeMenuAction);
			menu.add(item);
		}
		
		return menu;
	}
	
	/**
	 * Creates a popup menu to be displayed for a submenu.
	 * In contrast to main menus, submenus have all lists of options
	 * independent from the isPopup flag.
	 * 
	 * @return JPopupMenu
	 */
	private JPopupMenu createSubmenuPopup() {
		// Submenus always get the full set of add, edit, insert and remove entries, whatever the
		// isPopup flag.
		JPopupMenu menu = new Poppy(this);
		
		AMenuItem item = new AMenuItem(addMenuAction);
		menu.add(item);
		item = new AMenuItem(addItemAction);
		menu.add(item);
		item = new AMenuItem(addCheckAction);
		menu.add(item);
		item = new AMenuItem(addRadioAction);
		menu.add(item);
		item = new AMenuItem(addSeparatorAction);
		menu.add(item);
		
		menu.addSeparator();

		item = new AMenuItem(editHTMLTextAction);
		menu.add(item);
		item = new AMenuItem(editMnemonicAction);
		menu.add(item);
		item = new AMenuItem(editIconsAction);
		menu.add(item);
		
		menu.addSeparator();
		
		item = new AMenuItem(insertMenuBeforeAction);
		menu.add(item);
		item = new AMenuItem(insertMenuAfterAction);
		menu.add(item);
		item = new AMenuItem(insertItemBeforeAction);
		menu.add(item);
		item = new AMenuItem(insertItemAfterAction);
		menu.add(item);
		item = new AMenuItem(insertCheckBeforeAction);
		menu.add(item);
		item = new AMenuItem(insertCheckAfterAction);
		menu.add(item);
		item = new AMenuItem(insertRadioBeforeAction);
		menu.add(item);
		item = new AMenuItem(insertRadioAfterAction);
		menu.add(item);
		item = new AMenuItem(insertSeparatorBeforeAction);
		menu.add(item);
		item = new AMenuItem(insertSeparatorAfterAction);
		menu.add(item);
		
		menu.addSeparator();
			
		item = new AMenuItem(removeMenuAction);
		menu.add(item);
		
		return menu;
	}
	
	/**
	 * Creates a popup menu to be displayed for a menu item. If the
	 * object passed to this method is a JCheckBoxMenuItem or a
	 * JRadioButtonMenuItem, the context menu will contain an
	 * additional item.
	 * 
	 * @param invoker - JMenuItem
	 * 
	 * @return JPopupMenu
	 */
	private JPopupMenu createMenuItemPopup(JMenuItem invoker) {
		// The contents depend on the item: check and radio items also get a select toggle, and
		// items that have an Action only get Edit/Remove Action, because their text, mnemonic and
		// accelerator come from that action.
		JPopupMenu menu = new Poppy(this);
		
		AMenuItem item = new AMenuItem(insertMenuBeforeAction);
		menu.add(item);
		item = new AMenuItem(insertMenuAfterAction);
		menu.add(item);
		item = new AMenuItem(insertItemBeforeAction);
		menu.add(item);
		item = new AMenuItem(insertItemAfterAction);
		menu.add(item);
		item = new AMenuItem(insertCheckBeforeAction);
		menu.add(item);
		item = new AMenuItem(insertCheckAfterAction);
		menu.add(item);
		item = new AMenuItem(insertRadioBeforeAction);
		menu.add(item);
		item = new AMenuItem(insertRadioAfterAction);
		menu.add(item);
		item = new AMenuItem(insertSeparatorBeforeAction);
		menu.add(item);
		item = new AMenuItem(insertSeparatorAfterAction);
		menu.add(item);
		
		menu.addSeparator();
		
		// The toggle only makes sense for items with a selected state, so it is shown for check
		// box and radio items only.
		if(invoker instanceof JCheckBoxMenuItem || invoker instanceof JRadioButtonMenuItem) {
			item = new AMenuItem(selectItemAction);
			menu.add(item);
			
			menu.addSeparator();
		}
		
		item = new AMenuItem(editIconsAction);
		menu.add(item);
		
		if(invoker.getAction() != null) {
			item = new AMenuItem(editActionAction);
			menu.add(item);
			item = new AMenuItem(removeActionAction);
			menu.add(item);
		} else {
			item = new AMenuItem(editHTMLTextAction);
			menu.add(item);
			item = new AMenuItem(editAcceleratorAction);
			menu.add(item);
			item = new AMenuItem(editMnemonicAction);
			menu.add(item);
			item = new AMenuItem(addActionAction);
			menu.add(item);
			
			// An existing entry in actionListeners offers edit and remove; without one, only Add
			// ActionListener appears.
			if(actionListeners.get(invoker) != null) {
				item = new AMenuItem(editActionListenerAction);
				menu.add(item);
				item = new AMenuItem(removeActionListenerAction);
				menu.add(item);
			} else {
				item = new AMenuItem(addActionListenerAction);
				menu.add(item);
			}
		}
		
		menu.addSeparator();
		
		item = new AMenuItem(removeItemAction);
		menu.add(item);
		
		return menu;
	}
	
	/**
	 * Creates a popup menu to be displayed for a menu separator.
	 * 
	 * @return JPopupMenu
	 */
	private JPopupMenu createMenuSeparatorPopup() {
		// Separators have no text, icons or actions, so only insertion around them and removal are
		// offered.
		JPopupMenu menu = new Poppy(this);
		
		AMenuItem item = new AMenuItem(insertMenuBeforeAction);
		menu.add(item);
		item = new AMenuItem(insertMenuAfterAction);
		menu.add(item);
		item = new AMenuItem(insertItemBeforeAction);
		menu.add(item);
		item = new AMenuItem(insertItemAfterAction);
		menu.add(item);
		item = new AMenuItem(insertCheckBeforeAction);
		menu.add(item);
		item = new AMenuItem(insertCheckAfterAction);
		menu.add(item);
		item = new AMenuItem(insertRadioBeforeAction);
		menu.add(item);
		item = new AMenuItem(insertRadioAfterAction);
		menu.add(item);
		item = new AMenuItem(insertSeparatorBeforeAction);
		menu.add(item);
		item = new AMenuItem(insertSeparatorAfterAction);
		menu.add(item);
		
		menu.addSeparator();
		
		item = new AMenuItem(removeSeparatorAction);
		menu.add(item);
			
		return menu;
	}
	
	/**
	 * Creates a popup menu to be displayed for the JPanel
	 * holding the main menus.
	 * 
	 * @return JPopupMenu
	 */
	private JPopupMenu createMainPopup() {
		// A plain JPopupMenu rather than Poppy, so closing it does not touch popupInvoker.
		JPopupMenu menu = new JPopupMenu();
		AMenuItem item = new AMenuItem("Add Menu");
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Appends a new main menu directly on the model; the top row is not rebuilt from
				// here.
				mbData.addMenu();
			}
		});
		menu.add(item);
		
		return menu;
	}
	
	/**
	 * Each add/insert method delegates the model change to popupInvoker and then calls updateView
	 * so the open panels are rebuilt with the new entry.
	 */
	final void addMenu() {
		popupInvoker.addMenu();
		
		updateView();
	}
	
	final void addItem() {
		popupInvoker.addItem();
		
		updateView();
	}
	
	final void addCheck() {
		popupInvoker.addCheck();
		
		updateView();
	}
	
	final void addRadio() {
		popupInvoker.addRadio();
		
		updateView();
	}
	
	final void addSeparator() {
		popupInvoker.addSeparator();
		
		updateView();
	}
	
	/**
	 * before == true inserts ahead of the invoker, false inserts after it.
	 */
	final void insertMenu(boolean before) {
		popupInvoker.insertMenu(before);
		
		updateView();
	}
	
	final void insertItem(boolean before) {
		popupInvoker.insertItem(before);
		
		updateView();
	}
	
	final void insertCheck(boolean before) {
		popupInvoker.insertCheck(before);
		
		updateView();
	}
	
	final void insertRadio(boolean before) {
		popupInvoker.insertRadio(before);
	
		updateView();
	}
	
	final void insertSeparator(boolean before) {
		popupInvoker.insertSeparator(before);
	
		updateView();
	}
	
	final void selectItem() {
		// Flips the selected state directly, without an undo entry or redraw.
		popupInvoker.getMenuItem().setSelected(!popupInvoker.getMenuItem().isSelected());
	}
	
	final void editAccelerator() {
		// A client property "PF(...)" equal to Boolean.TRUE marks a property that comes from
		// properties files; editing it here is refused with a cancel message, and the same guard
		// is repeated in the other edit methods.
		if(Boolean.TRUE.equals(popupInvoker.getMenuItem().getClientProperty("PF(accelerator)"))) {
			String msg = "This item's \"accelerator\" property is already defined in properties files.\nYou can edit the property only in the item's property sheet.\nAction cancelled.";
			gui.showCancel(msg, this);
			return;
		}
		
		KeyStroke oldKeyStroke = popupInvoker.getMenuItem().getAccelerator();
		KeyStroke ks = EditKeyStrokeDialog.showDialog(GUI.theGUI, oldKeyStroke);
		
		// A null result or an unchanged keystroke leaves the item alone and records no undo entry.
		if(ks != null && !ks.equals(oldKeyStroke)) {
			// This key code removes the accelerator
			if(ks.getKeyCode() == 65481) {
				ks = null;
			}
			// The stored new value is the final one, so undoing a removal puts back the old
			// keystroke and redoing it sets null again.
			undoManager.storeAccelerator(popupInvoker, oldKeyStroke, ks);
			popupInvoker.getMenuItem().setAccelerator(ks);
			updateView();
		}
	}
	
	final void editHTMLText() {
		if(Boolean.TRUE.equals(popupInvoker.getMenuItem().getClientProperty("PF(text)"))) {
			String msg = "This item's \"text\" property is already defined in properties files.\nYou can edit the property only in the item's property sheet.\nAction cancelled.";
			gui.showCancel(msg, this);
			return;
		}
		JMenuItem item = popupInvoker.getMenuItem();
		
		String oldText = item.getText();
		// The dialog edits the item through a MenuItemProxy and returns null on cancel.
		String result = EditHTMLTextDialog.showDialog(gui, new MenuItemProxy(item));
		
		if(result == null) return;
		
		// Old text is recorded before setText so undo can restore it.
		undoManager.storeText(popupInvoker, oldText, result);
		popupInvoker.setText(result);
		updateView();
	}
	
	final void editMnemonic() {
		if(Boolean.TRUE.equals(popupInvoker.getMenuItem().getClientProperty("PF(mnemonic)"))) {
			String msg = "This item's \"mnemonic\" property is already defined in properties files.\nYou can edit the property only in the item's property sheet.\nAction cancelled.";
			gui.showCancel(msg, this);
			return;
		}
		// The mnemonic key code goes in x and the displayed mnemonic index in y; for example
		// KeyEvent.VK_F shown at index 0 is stored as (VK_F, 0), and undoMnemonic reads the same
		// layout.
		Point oldMnemonicData = new Point(popupInvoker.getMnemonic(), popupInvoker.getDisplayedMnemonicIndex());
		Point result = EditMnemonicDialog.showDialog(GUI.theGUI, popupInvoker.getText(), popupInvoker.getDisplayedMnemonicIndex());
	
		if(result == null) return;
		
		undoManager.storeMnemonic(popupInvoker, oldMnemonicData, result);
		popupInvoker.setMnemonic(result.x);
		popupInvoker.setDisplayedMnemonicIndex(result.y);
	}
	
	final void defineIcons() {
		
		// Index order is fixed: 0 disabled, 1 disabled selected, 2 icon, 3 pressed, 4 rollover, 5
		// rollover selected, 6 selected; the setters below and undoIcons rely on the same order.
		Icon[] oldIcons = new Icon[] {
			popupInvoker.getMenuItem().getDisabledIcon(),
			popupInvoker.getMenuItem().getDisabledSelectedIcon(),
			popupInvoker.getMenuItem().getIcon(),
			popupInvoker.getMenuItem().getPressedIcon(),
			popupInvoker.getMenuItem().getRolloverIcon(),
			popupInvoker.getMenuItem().getRolloverSelectedIcon(),
			popupInvoker.getMenuItem().getSelectedIcon()
		};
		
		// The last argument is true when the item's action or its icon is marked as coming from
		// properties files.
		Icon[] result = EditIconsDialog.showDialog(GUI.theGUI, oldIcons, Boolean.TRUE.equals(popupInvoker.getMenuItem().getClientProperty("PF(action)")) || Boolean.TRUE.equals(popupInvoker.getMenuItem().getClientProperty("PF(icon)")));
	
		if(result == null) return;

		undoManager.storeIcons(popupInvoker, oldIcons, result);

		popupInvoker.getMenuItem().setDisabledIcon(result[0]);
		popupInvoker.getMenuItem().setDisabledSelectedIcon(result[1]);
		// When the item has an Action, the main icon is written to the action's SMALL_ICON so it
		// stays in the action; otherwise it is set on the item itself.
		if(popupInvoker.getMenuItem().getAction() != null) {
			popupInvoker.getMenuItem().getAction().putValue(Action.SMALL_ICON, result[2]);
		} else {		
			popupInvoker.getMenuItem().setIcon(result[2]);
		}
		popupInvoker.getMenuItem().setPressedIcon(result[3]);
		popupInvoker.getMenuItem().setRolloverIcon(result[4]);
		popupInvoker.getMenuItem().setRolloverSelectedIcon(result[5]);
		popupInvoker.getMenuItem().setSelectedIcon(result[6]);	
		
		updateView();
	}

	final void editAction() {
		if(Boolean.TRUE.equals(popupInvoker.getMenuItem().getClientProperty("PF(action)"))) {
			String msg = "This item's action is already defined in properties files.\nYou can edit the action only in the item's property sheet.\nAction cancelled.";
			gui.showCancel(msg, this);
			return;
		}
		Action oldAction = popupInvoker.getMenuItem().getAction();
		ActionProxy proxy = EditActionDialog.showDialog(GUI.theGUI, new MenuItemProxy(popupInvoker.getMenuItem()), oldAction);
	
		if(proxy == null) {
			return;
		}

		// Choosing the same action again records nothing and changes nothing.
		if(proxy.equals(oldAction)) {
			return;
		}
		
		undoManager.storeAction(popupInvoker, oldAction, proxy);
		Object oldValue = oldAction.getValue("forwardEvent");
		Object newValue = proxy.getValue("forwardEvent");
		
		// Export is flagged when forwardEvent, then variableName, then actionName differ; each
		// check counts values as different if exactly one is null or both are non-null and
		// unequal, e.g. "open" versus "openAll" is a change, null versus null is not.
		shouldExport = shouldExport || (oldValue == null) != (newValue == null)
						|| (oldValue != null && !oldValue.equals(newValue));
		
		if(!shouldExport) {
			oldValue = oldAction.getValue("variableName");
			newValue = proxy.getValue("variableName");
		
			shouldExport = (oldValue == null) != (newValue == null)
							|| (oldValue != null && !oldValue.equals(newValue));
			
			if(!shouldExport) {
				oldValue = oldAction.getValue("actionName");
				newValue = proxy.getValue("actionName");
			
				shouldExport = (oldValue == null) != (newValue == null) 
								|| (oldValue != null && !oldValue.equals(newValue));
			}
		}
		
		// changedActions is keyed by variable name, so a later edit of the same variable replaces
		// the earlier proxy.
		changedActions.put(proxy.getVariableName(), proxy);
		popupInvoker.getMenuItem().setAction(proxy);

		updateView();
	}

	final void addAction() {
		// Snapshot of text, tool tip, command, accelerator, mnemonic and icon taken before
		// setAction overwrites them, so undoing the added action can put them back.
		ActionData actionData = new ActionData(popupInvoker.getMenuItem());
		ActionProxy proxy = EditActionDialog.showDialog(GUI.theGUI, new MenuItemProxy(popupInvoker.getMenuItem()), null);
	
		if(proxy == null) {
			return;
		}

		// An ActionData as old value marks this entry as an added action; doUndo tells it apart
		// from a replaced action with instanceof.
		undoManager.storeAction(popupInvoker, actionData, proxy);

		shouldExport = true;
		
		changedActions.put(proxy.getVariableName(), proxy);
		popupInvoker.getMenuItem().setAction(proxy);

		updateView();
	}
	
	final void removeAction() {
		// Swing reconfigures a button from its action when setAction is called, so the visible
		// properties are read first and written back after the action is cleared.
		JMenuItem item = popupInvoker.getMenuItem();
		
		ActionProxy oldAction = (ActionProxy)item.getAction();
		String text = item.getText();
		int mnemonic = item.getMnemonic();
		KeyStroke accelerator = item.getAccelerator();
		Icon icon = item.getIcon();
		
		// A null new value marks a removal; redoAction replays it by the same capture-and-restore
		// steps.
		undoManager.storeAction(popupInvoker, oldAction, null);

		shouldExport = true;
		
		changedActions.remove(oldAction.getVariableName());
		popupInvoker.getMenuItem().setAction(null);
		item.setText(text);
		item.setMnemonic(mnemonic);
		item.setAccelerator(accelerator);
		item.setIcon(icon);
		
		updateView();
	}

	final void editActionListener() {
		ListenerData oldData = (ListenerData)actionListeners.get(popupInvoker.getMenuItem());
		
		ListenerData newData = null;
		
		if(oldData != null) {
			// An existing listener seeds the dialog with its name and forward flag at index 0;
			// otherwise the default name "menuItemActionPerformed" with forwarding on is offered.
			newData = DefineListenerDialog.showDialog(GUI.theGUI, ListenerData.createActionListener(null, oldData.getActionName(0, false), oldData.forwardEvent(0)));
		} else {
			newData = DefineListenerDialog.showDialog(GUI.theGUI, ListenerData.createActionListener(null, "menuItemActionPerformed", true));
		}
		
		if(newData == null) return;
		
		// Choosing remove for an item that has no listener changes nothing and records no undo
		// entry.
		if(newData.isRemoveListener() && oldData == null) return;
	
		undoManager.storeListener(popupInvoker, oldData, newData);
		
		// Adding a listener where none existed always flags export. Otherwise export is flagged
		// only if forwardEvent or the action name at index 0 changed, or if it was already flagged.
		shouldExport = shouldExport || oldData == null;
		if(!shouldExport) {
			shouldExport = (oldData.forwardEvent(0) != newData.forwardEvent(0)) || !oldData.getActionName(0, false).equals(newData.getActionName(0, false));
		}
		
		// A result marked as removal deletes the item's entry; any other result replaces it.
		if(newData.isRemoveListener()) {			
			actionListeners.remove(popupInvoker.getMenuItem());
		} else {
			actionListeners.put(popupInvoker.getMenuItem(), newData);
		}
		
	}
	
	final void removeActionListener() {
		ListenerData oldData = (ListenerData)actionListeners.get(popupInvoker.getMenuItem());

		// Recording null as new data lets undo put the old ListenerData back and redo remove it
		// again.
		undoManager.storeListener(popupInvoker, oldData, null);
		
		shouldExport = true;
		
		actionListeners.remove(popupInvoker.getMenuItem());
	}
	
	final void remove() {
		popupInvoker.remove();
		
		updateView();
	}
	
	/**
	 * Dispatches on the recorded change kind and reapplies the old data; for actions, the old data
	 * is an Action when one was replaced and an ActionData snapshot when one was added.
	 */
	void doUndo(MenuUndoManager.UndoData data) {
		
		if(data.getAction() == 4) { // text
			undoText(data.getSource(), (String)data.getOldData());
		} else if(data.getAction() == 6) { // mnemonic
			undoMnemonic(data.getSource(), (Point)data.getOldData());
		} else if(data.getAction() == 1) { // accelerator
			undoAccelerator(data.getSource(), (KeyStroke)data.getOldData());
		} else if(data.getAction() == 2) { // action
			if(data.getOldData() instanceof Action) {
				undoAction(data.getSource(), (Action)data.getOldData(), (ActionProxy)data.getNewData());
			} else {
				undoAction(data.getSource(), (ActionData)data.getOldData(), (ActionProxy)data.getNewData());
			}
		} else if(data.getAction() == 3) { // action listener
			undoActionListener(data.getSource(), (ListenerData)data.getOldData());
		} else if(data.getAction() == 5) { // icons
			undoIcons(data.getSource(), (Icon[])data.getOldData());
		} else if(data.getAction() == 7) { // item added
			undoAddItem(data.getItemPosition(), data.getItem());	
		} else if(data.getAction() == 8) { // item removed
			undoRemoveItem(data.getItemPosition(), data.getItem());
		}
		
		// Swaps the current flag with the one stored in the entry: if the flag is true and the
		// entry holds false, undo leaves false and stores true, so a later redo swaps true back.
		boolean temp = shouldExport;
		shouldExport = data.shouldExport();
		data.setShouldExport(temp);
		
		updateView();
	}
	
	/**
	 * Reuses the undo helpers with the new data; only actions and item add/remove need separate
	 * redo paths.
	 */
	void doRedo(MenuUndoManager.UndoData data) {
		
		if(data.getAction() == 4) { // text
			undoText(data.getSource(), (String)data.getNewData());
		} else if(data.getAction() == 6) { // mnemonic
			undoMnemonic(data.getSource(), (Point)data.getNewData());
		} else if(data.getAction() == 1) { // accelerator
			undoAccelerator(data.getSource(), (KeyStroke)data.getNewData());
		} else if(data.getAction() == 2) { // action
			redoAction(data.getSource(), (ActionProxy)data.getNewData());
		} else if(data.getAction() == 3) { // action listener
			undoActionListener(data.getSource(), (ListenerData)data.getNewData());
		} else if(data.getAction() == 5) { // icons
			undoIcons(data.getSource(), (Icon[])data.getNewData());
		} else if(data.getAction() == 7) { // item added
			redoAddItem(data.getItemPosition(), data.getItem());			
		} else if(data.getAction() == 8) { // item removed
			redoRemoveItem(data.getItemPosition(), data.getItem());
		}
		
		boolean temp = shouldExport;
		shouldExport = data.shouldExport();
		data.setShouldExport(temp);
		
		updateView();
	}
	
	private void undoText(RepresentIF source, String text) {
		// Items that have an Action show the action's NAME, so the text is put there; menus and
		// items without one are set directly.
		if(!source.isMenu()) {
			JMenuItem item = source.getMenuItem();
			Action action = item.getAction();
			if(action != null) {
				action.putValue(Action.NAME, text);
				
				return;
			}
		}
		source.setText(text);
	}
	
	private void undoMnemonic(RepresentIF source, Point mnemonicData) {
		source.setMnemonic(mnemonicData.x);
		source.setDisplayedMnemonicIndex(mnemonicData.y);
	}
	
	private void undoAccelerator(RepresentIF source, KeyStroke ks) {
		source.getMenuItem().setAccelerator(ks);
	}
	
	/**
	 * The proxy being undone leaves changedActions and the previous action, if any, is installed
	 * and registered again under its variable name.
	 */
	private void undoAction(RepresentIF source, Action action, ActionProxy proxy) {
		if(proxy != null) {
			changedActions.remove(proxy.getVariableName());
		}
		source.getMenuItem().setAction(action);
		if(action != null) {
			changedActions.put(((ActionProxy)action).getVariableName(), action);
		}
	}
	
	/**
	 * Undoing an added action clears it and restores the properties captured before it was set.
	 */
	private void undoAction(RepresentIF source, ActionData action, ActionProxy proxy) {
		changedActions.remove(proxy.getVariableName());
		source.getMenuItem().setAction(null);
		action.restoreData(source.getMenuItem());
	}
	
	/**
	 * A null proxy means the recorded step was a removal, so the same capture, clear and restore
	 * steps as removeAction are replayed.
	 */
	private void redoAction(RepresentIF source, ActionProxy proxy) {
		if(proxy != null) {
			changedActions.put(proxy.getVariableName(), proxy);
			source.getMenuItem().setAction(proxy);
		} else {
			JMenuItem item = source.getMenuItem();
			
			ActionProxy old = (ActionProxy)item.getAction();
			String text = item.getText();
			int mnemonic = item.getMnemonic();
			KeyStroke accelerator = item.getAccelerator();
			Icon icon = item.getIcon();
			
			changedActions.remove(old.getVariableName());
			item.setAction(proxy);
			item.setText(text);
			item.setMnemonic(mnemonic);
			item.setAccelerator(accelerator);
			item.setIcon(icon);
		}
	}
	
	private void undoActionListener(RepresentIF source, ListenerData data) {
		// No earlier listener and a removal marker both lead to the item having no entry.
		if(data == null) {
			actionListeners.remove(source.getMenuItem());
		} else if(data.isRemoveListener()) {
			actionListeners.remove(source.getMenuItem());			
		} else {
			actionListeners.put(source.getMenuItem(), data);
		}
	}
	
	private void undoIcons(RepresentIF source, Icon[] icons) {
		source.getMenuItem().setDisabledIcon(icons[0]);
		source.getMenuItem().setDisabledSelectedIcon(icons[1]);
		if(source.getMenuItem().getAction() != null) {
			source.getMenuItem().getAction().putValue(Action.SMALL_ICON, icons[2]);
		} else {
			source.getMenuItem().setIcon(icons[2]);
		}
		source.getMenuItem().setPressedIcon(icons[3]);
		source.getMenuItem().setRolloverIcon(icons[4]);
		source.getMenuItem().setRolloverSelectedIcon(icons[5]);
		source.getMenuItem().setSelectedIcon(icons[6]);
	}
	
	/**
	 * An ItemPosition points either into the menu bar (top-level menu) or into a menu's item list;
	 * a top-level change clears all panels and rebuilds the top row, while a submenu change only
	 * hides the panels from the removed menu's level down.
	 */
	private void undoAddItem(ItemPosition itemPosition, Object item) {
		if(itemPosition.getMenuBarData() != null) {
			hideAll();
			itemPosition.getMenuBarData().getMenus().remove(itemPosition.getPosition());
			
			updateMainMenus();
		} else {
			itemPosition.getMenuData().getItems().remove(itemPosition.getPosition());
			
			if(item instanceof MenuData) {
				hideSubmenus(((MenuData)item).getHierarchyLevel());
			}
		}
	}
	
	/**
	 * Mirror of undoAddItem: the entry is reinserted at its recorded index.
	 */
	private void redoAddItem(ItemPosition itemPosition, Object item) {
		if(itemPosition.getMenuBarData() != null) {
			hideAll();
			itemPosition.getMenuBarData().getMenus().insertElementAt(item, itemPosition.getPosition());
			
			updateMainMenus();
		} else {
			itemPosition.getMenuData().getItems().insertElementAt(item, itemPosition.getPosition());
			
			if(item instanceof MenuData) {
				((MenuData)item).getMenuRepresent().setArmed();
			}
		}
	}
	
	/**
	 * Same steps as undoAddItem, since redoing a removal removes the entry at the recorded index
	 * again.
	 */
	private void redoRemoveItem(ItemPosition itemPosition, Object item) {
		if(itemPosition.getMenuBarData() != null) {
			hideAll();
			itemPosition.getMenuBarData().getMenus().remove(itemPosition.getPosition());
			
			updateMainMenus();
		} else {
			itemPosition.getMenuData().getItems().remove(itemPosition.getPosition());
			
			if(item instanceof MenuData) {
				hideSubmenus(((MenuData)item).getHierarchyLevel());
			}
		}
	}
	
	/**
	 * Same steps as redoAddItem, putting the removed entry back at its recorded index.
	 */
	private void undoRemoveItem(ItemPosition itemPosition, Object item) {
		if(itemPosition.getMenuBarData() != null) {
			hideAll();
			itemPosition.getMenuBarData().getMenus().insertElementAt(item, itemPosition.getPosition());
			
			updateMainMenus();
		} else {
			itemPosition.getMenuData().getItems().insertElementAt(item, itemPosition.getPosition());

			if(item instanceof MenuData) {
				((MenuData)item).getMenuRepresent().setArmed();
			}
		}
	}
	
	/**
	 * Called if 'Save as default' button is pressed.
	 */
	private void saveDefault() {
		// A false result from the model means nothing was saved, so no confirmation is shown.
		if(!mbData.saveDefaultMenus(isPopup)) {
			return;
		}
		gui.showInformation("Current menu state was saved as default.");
	}
	
	/**
	 * Shows the menu editor dialog.
	 * 
	 * @param gui
	 * @param mb - the edited menu bar or popup menu
	 * @param actionListeners
	 * @param componentNames
	 * @param isPopup - true if a popup menu is edited
	 * 
	 * @return a MenuBarData object whereby a non-null MenuBarData object
	 * signals that changes should be applied; a null MenuBarData object
	 * signals that changes should be canceled
	 */
	public static MenuBarData showDialog(GUI gui, ContainerData mb, HashMap actionListeners, HashSet componentNames, boolean isPopup) {
		
		// The constructor only returns once the modal dialog is closed, so returnData already
		// holds the OK or Cancel outcome here.
		return new EditMenusDialog(gui, mb, actionListeners, componentNames, isPopup).returnData;
	}
	
	private void setupUI(Color menuBarBackground) {
		getContentPane().setLayout(new BorderLayout());
		
		mainMenus = mbData.getMainMenus();
		mainMenus.setBackground(menuBarBackground);
		
		// The top row gets a Mousey listener for its popup and to close open panels on empty
		// clicks.
		mainMenus.addMouseListener(new Mousey(this));
		
		getContentPane().add(mainMenus, BorderLayout.NORTH);		
		
		// Create menu panel (displaying all popup menus of a menu bar)
		menuPanel = new JPanel(null);
		menuPanel.setBackground(Color.WHITE);
		menuPanel.addMouseListener(new Mousey(this));
		getContentPane().add(menuPanel, BorderLayout.CENTER);
		
		// Buttons go in columns 1, 3, 5 and 7; columns 0 and 8 get weight 1, and columns 3 and 5
		// (OK and Cancel) form one same-width class.
		int[] columns = {0, 0, 16, 0, 4, 0, 16, 0, 0};
		int[] rows = {4, 0, 4};
		NewLayout nl = new NewLayout(columns, rows);
		nl.setColumnWeight(0, 1);
		nl.setColumnWeight(8, 1);
		nl.addSameWidthClass(new int[]{3, 5});
		JPanel p = new JPanel(nl);
		p.setBorder(BorderFactory.createEtchedBorder());
		JButton b = new JButton("Save as default");
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveDefault();
			}
		});
		p.add(b, NLConstraint.rc(1, 1));
		b = new JButton("OK");
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Before handing the model back, the armed main menu is disarmed and every open
				// submenu entry is deselected so no highlighted state remains in the returned
				// menus.
				if(armedMainMenu != null) {
					armedMainMenu.disarm();
					armedMainMenu = null;
				}
				if(openSubMenus != null && !openSubMenus.isEmpty()) {
					Iterator iterator = openSubMenus.iterator();
					while(iterator.hasNext()) {
						((MenuRepresent)iterator.next()).getMenuItem().setSelected(false);
					}
				}
				returnData = mbData;
				
				// Add new/changed actions
				GUI.theGUI.addActions(changedActions.values());
				
				dispose();
			}
		});
		getRootPane().setDefaultButton(b);
		p.add(b, NLConstraint.rc(1, 3));
		b = new JButton("Cancel");
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Cancel leaves returnData null and does not pass changedActions on.
				returnData = null;
				dispose();
			}
		});
		p.add(b, NLConstraint.rc(1, 5));
		p.add(new HelpButton("menuedit"), NLConstraint.rc(1, 7));
		getContentPane().add(p, BorderLayout.SOUTH);
		
		// Width comes from the model's preferred width; height is fixed at 480.
		int w = mbData.getPreferredWidth();
		int h = 480;
		setSize(w, h);
		if(location != null) {
			setLocation(location);
		} else {
			Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
			setLocation(bounds.x, bounds.y);
		}
		
		info = new InfoPanel("<html>In this dialog you can undo/redo changes<br>by pressing Ctrl-Z respective Ctrl-Y.");
		Dimension d = info.getPreferredSize();
		// Centered horizontally and placed at one third of the height; for w = 600, h = 480 and a
		// 200 by 60 panel it lands at (200, 140); it is removed by the first mouse press or the
		// first displayed main menu.
		info.setBounds((w - d.width) / 2, (h - d.height) / 3, d.width, d.height);
		getLayeredPane().add(info);
		
		// Blocks here until dispose() is called, because the dialog is modal.
		setVisible(true);
	}

	/**
	 * Updates all user interface elements (panels) after a change has
	 * occurred.
	 */
	private void updateView() {
		// Rebuilds from the armed state: the main menu panel is redrawn without disarming
		// submenus, then levels 0 to 8 in order, so each submenu is placed after the panel it
		// opens from.
		menuPanel.removeAll();
		
		if(armedMainMenu == null) return;
		
		displayMainMenu(armedMainMenu, false);
		armedMainMenu.arm();
		for(int i = 0; i < armedSubMenus.length; i++) {
			if(armedSubMenus[i] != null) {
				displaySubMenu(armedSubMenus[i]);
				armedSubMenus[i].arm();
			}
		}
	}
	
	public void updateMainMenus() {
		// The old row is swapped for a fresh panel from the model, which needs its own Mousey
		// listener, and any armed main menu is dropped because it belonged to the old row.
		getContentPane().remove(mainMenus);
		mainMenus = mbData.getMainMenus();
		mainMenus.addMouseListener(new Mousey(this));
		getContentPane().add(mainMenus, BorderLayout.NORTH);
		getContentPane().validate();
		if(armedMainMenu != null) {
			armedMainMenu.disarm();
			armedMainMenu = null;
		}
		repaint();
	}
	
	/**
	 * Displays the menu panel of the passed MenuRepresent
	 * object which should be a main menu.
	 * 
	 * @param rep - MenuRepresent
	 * @param disarmSubmenus - true to disarm all submenus
	 */
	private void displayMainMenu(MenuRepresent rep, boolean disarmSubmenus) {
		// The startup hint disappears the first time a menu is opened.
		if(info != null) {
			getLayeredPane().remove(info);
			info = null;
		}
		if(disarmSubmenus) {
			for(int i = 0; i < armedSubMenus.length; i++) {
				if(armedSubMenus[i] != null) {
					armedSubMenus[i].disarm();
					armedSubMenus[i] = null;
				}
			}
		}
		// A menu without items has no panel, so the center area is simply cleared.
		if(rep.getItemCount() == 0) {
			menuPanel.removeAll();
			repaint();
			return;
		}
		
		// x is the menu's x position relative to the whole menu bar panel 
		int x = rep.getBounds().x;
		JPanel p = rep.getItemPanel();
		
		menuPanel.removeAll();
		// Main menu panels are placed at the top of menuPanel, directly below their menu in the
		// row.
		Rectangle bounds = new Rectangle(x, 0, p.getPreferredSize().width, p.getPreferredSize().height);
		p.setBounds(bounds);

		menuPanel.add(p);
		menuPanel.validate();
		repaint();
		
		lastDisplayedPanel = p;
	}
	
	/**
	 * Displays a submenu in the menu panel according to the
	 * data of the passed MenuRepresent object.
	 * 
	 * @param rep - MenuRepresent
	 */
	private void displaySubMenu(MenuRepresent rep) {
		if(rep.getItemCount() == 0) {
			return;
		}
		
		Rectangle r = rep.getBounds();
		// cp is the menu's position relative to the menu panel
		Point cp = SwingUtilities.convertPoint(rep, r.x, r.y, menuPanel);
		// Right edge of the menu entry in menuPanel coordinates; e.g. bounds (0, 40, 120, 20) with
		// cp.x = 200 give x = 320, later shifted to 319.
		int x = r.x + r.width + cp.x;
		int y = rep.getBounds().y;
		
		// A hidden menu doesn't have a position on screen
		if(!rep.isShowing()) {
			// Places the panel one pixel right of the last placed panel, at the entry's y offset
			// inside it.
			Rectangle b = lastDisplayedPanel.getBounds();
			x = b.x + b.width + 1;
			y = b.y + rep.getBounds().y;
		} else {
			// The vertical position is the screen distance between the entry and menuPanel, so the
			// panel lines up with its entry.
			y = rep.getLocationOnScreen().y - menuPanel.getLocationOnScreen().y;
		}
		JPanel p = rep.getItemPanel();

		// Both coordinates move one pixel up and left before the panel bounds are set.
		x--;
		y--;
		r = new Rectangle(x, y, p.getPreferredSize().width, p.getPreferredSize().height);

		p.setBounds(r);

		menuPanel.add(p);
		menuPanel.validate();
		repaint();
		
		// Kept per level so hideSubmenu can remove exactly this panel later.
		subPanels[rep.getHierarchyLevel()] = p;
		
		lastDisplayedPanel = p;

		if(openSubMenus == null) {
			openSubMenus = new Vector();
		}
		openSubMenus.add(rep);
	}
	
	private void hideAll() {
		// Any open inline edit is committed first, with its undo entry, before the panels are
		// cleared.
		hideEditField();
		for(int i = 0; i < armedSubMenus.length; i++) {
			if(armedSubMenus[i] != null) {
				armedSubMenus[i].disarm();
				armedSubMenus[i] = null;
			}
		}
		if(armedMainMenu != null) {
			armedMainMenu.disarm();
			armedMainMenu = null;
		}
		menuPanel.removeAll();
		repaint();
	}
	
	private void hideSubmenu(MenuRepresent rep) {
		rep.disarm();
		// An empty submenu never got a panel (displaySubMenu returns early), so there is nothing
		// to remove.
		if(rep.getItemCount() == 0) return;
		
		menuPanel.remove(subPanels[rep.getHierarchyLevel()]);
		
		openSubMenus.remove(rep);
	}
	
	/**
	 * Removes the submenu panels at 'hierarchyLevel' and all
	 * subsequent levels.
	 * 
	 * @param hierarchyLevel
	 */
	public void hideSubmenus(int hierarchyLevel) {
		// Hides levels from hierarchyLevel down and stops at the first empty level; with levels 1
		// and 2 armed, hideSubmenus(1) hides both, while hideSubmenus(3) returns at once.
		if(armedSubMenus[hierarchyLevel] == null) return;
		
		for(int i = hierarchyLevel; i < armedSubMenus.length; i++) {
			if(armedSubMenus[i] == null) break;
			
			hideSubmenu(armedSubMenus[i]);
			armedSubMenus[i] = null;
		}
		
		menuPanel.validate();
		repaint();
	}
	
	/**
	 * Applies the edited text and removes the edit text field
	 * (if it is visible) from the layered pane.
	 */
	private void hideEditField() {
		if(editField == null) return;
			
		String oldText = editedRep.getMenuItem().getText();
		
		// An undo entry is stored each time the field is closed, holding the text before and
		// after.
		undoManager.storeText(editedRep, oldText, editField.getText());
		
		// Same rule as undoText: items with an Action keep their text in the action's NAME.
		if(!editedRep.isMenu()) {
			JMenuItem item = editedRep.getMenuItem();
			Action action = item.getAction();
			if(action != null) {
				action.putValue(Action.NAME, editField.getText());
				getLayeredPane().remove(editField);
				editField = null;
				editedRep.disarm();
				updateView();
			
				return;
			}
		}
		editedRep.setText(editField.getText());
		getLayeredPane().remove(editField);
		editField = null;
		editedRep.disarm();
		updateView();
	}
	
	/**
	 * Shows a text field in a layered pane overlaying the menu
	 * item's text to easily edit it.
	 * 
	 * @param rep - RepresentIF
	 * @param cp - Point holding the menu's absolute position within
	 * the layered pane
	 */
	private void showEditField(RepresentIF rep, Point cp) {
		// Text coming from properties files, directly or through an action defined there, cannot
		// be edited inline; no field is opened then.
		if(Boolean.TRUE.equals(rep.getMenuItem().getClientProperty("PF(text)"))) {
			String msg = "This item's \"text\" property is already defined in properties files.\nYou can edit the property only in the item's property sheet.\nAction cancelled.";
			gui.showCancel(msg, this);
			return;
		}
		
		if(Boolean.TRUE.equals(rep.getMenuItem().getClientProperty("PF(action)"))) {
			String msg = "This item's \"text\" property is already defined as part of the\nitem's action which itself is defined in properties files.\nYou can edit the property only in the item's property sheet.\nAction cancelled.";
			gui.showCancel(msg, this);
			return;
		}
		
		JTextField tf = new RevertableTextField(rep.getText(), editAction);
		
		// The field covers the entry exactly, using its position in the layered pane and its own
		// size.
		tf.setBounds(cp.x, cp.y, rep.getWidth(), rep.getHeight());
    	// PALETTE_LAYER puts the field above the dialog's content, so it overlays the menu panels.
    	getLayeredPane().add(tf, JLayeredPane.PALETTE_LAYER);
    	tf.requestFocusInWindow();
    	tf.selectAll();
    	tf.addActionListener(editAction);
    	
    	editField = tf;
	}
	
	/////////////////////////////////////////////////////////////
	//
	// Public interface
	//
	/////////////////////////////////////////////////////////////
	
	/**
	 * Invoked every time the mouse enters a menu/submenu.
	 * 
	 * @param rep - MenuRepresent
	 */
	public void menuArmed(MenuRepresent rep) {
		rep.arm();
		if(rep.isSubMenu()) {
			// Clears the entry's own level and all deeper ones first; moving from submenu A to
			// sibling B at level 2 removes A's panel and anything it had opened.
			hideSubmenus(rep.getHierarchyLevel());

			armedSubMenus[rep.getHierarchyLevel()] = rep;
			
			displaySubMenu(rep);
		} else {
			// Switching main menus disarms the old one, and displayMainMenu(rep, true) clears
			// every armed submenu.
			if(armedMainMenu != null) {
				armedMainMenu.disarm();
			}
			armedMainMenu = rep;
			displayMainMenu(rep, true);
		}
	}
	
	/**
	 * Invoked every time a menu/submenu is clicked upon.
	 * 
	 * @param rep - MenuRepresent
	 */
	public void menuPressed(MenuRepresent rep) {
		// When a popup is edited, its top-level menu's text is not edited inline; only submenus
		// are.
		if(isPopup && !rep.isSubMenu()) return;
		
		// The field is positioned in layered-pane coordinates because that is where showEditField
		// adds it.
		Point cp = SwingUtilities.convertPoint(rep.getParent(), rep.getLocation(), getLayeredPane());
		
		// The previous field is committed before a new one opens, so only one inline edit exists
		// at a time.
		hideEditField();
		showEditField(rep, cp);
    	editedRep = rep;
	}
	
	/**
	 * Invoked every time the mouse enters a menu item.
	 * 
	 * @param rep - MenuItemRepresent
	 */
	public void itemArmed(MenuItemRepresent rep) {
		// Entering an item closes submenus below its own level; an item at level 1 calls
		// hideSubmenus(2).
		hideSubmenus(rep.getHierarchyLevel() + 1);
	}
	
	/**
	 * Invoked every time the mouse enters a menu separator.
	 * 
	 * @param rep - MenuSeparatorRepresent
	 */
	public void seperatorArmed(boolean isArmed, MenuSeparatorRepresent rep) {
		// Only entering a separator (isArmed true) closes deeper submenus; leaving it does
		// nothing.
		if(isArmed) hideSubmenus(rep.getHierarchyLevel() + 1);
	}
	
	/**
	 * Invoked every time a menu item is clicked upon.
	 * 
	 * @param rep - MenuItemRepresent
	 */
	public void itemPressed(MenuItemRepresent rep) {
		Point cp = SwingUtilities.convertPoint(rep.getParent(), rep.getLocation(), getLayeredPane());
		
		hideEditField();
		showEditField(rep, cp);
		
    	editedRep = rep;
	}
	
	/**
	 * Displays the popup menu for a MenuRepresent object. Note that this
	 * method is invoked for menus as well as for submenus. Between these
	 * two the content of the popup menu differs.
	 * 
	 * @param rep - MenuRepresent
	 */
	public void showMenuPopup(MenuRepresent rep) {
		// Make sure the menu is armed before showing its popup
		if(!rep.isArmed()) {
			menuArmed(rep);
		}
		
		if(rep.isSubMenu()) {
			popup = createSubmenuPopup();
		} else {
			popup = createMenuPopup();
		}
		// popupInvoker must be set before any popup entry can fire, since every action reads it.
		popupInvoker = rep;
		
		Point best = getBestPopupLocation(rep);
		
		popup.show(menuPanel, best.x, best.y);
	}
	
	/**
	 * Displays a popup menu for a MenuItemRepresent object.
	 * 
	 * @param rep - MenuItemRepresent
	 */
	public void showItemPopup(MenuItemRepresent rep) {
		// An unarmed item is armed and deeper submenus are closed, as if the mouse had entered it.
		if(!rep.isArmed()) {
			rep.arm();
			itemArmed(rep);
		}
		
		popup = createMenuItemPopup(rep.getMenuItem());

		Point best = getBestPopupLocation(rep);
		
		popup.show(menuPanel, best.x, best.y);
		// popupInvoker is set right after show; the actions only read it once an entry is chosen.
		popupInvoker = rep;
	}
	
	/**
	 * Displays a popup menu for a MenuSeparatorRepresent object.
	 * 
	 * @param rep - MenuSeparatorRepresent
	 */
	public void showSeparatorPopup(MenuSeparatorRepresent rep) {
		// Separators are not armed first; Poppy disarms them when the popup closes.
		popup = createMenuSeparatorPopup();
		
		Point best = getBestPopupLocation(rep);
		
		popup.show(menuPanel, best.x, best.y);
		popupInvoker = rep;
	}
	
	/**
	 * Returns the location within menuPanel to display a popup menu
	 * for the passed component: right of all panels displayed in
	 * menuPanel and of the component itself, at the component's
	 * vertical position.
	 * 
	 * @param c - Component the popup menu is displayed for
	 * 
	 * @return Point
	 */
	private Point getBestPopupLocation(Component c) {
		// Starts from the component's bounds in menuPanel coordinates and grows them to cover
		// every displayed panel; e.g. the component at (320, 60) with panels reaching x = 500
		// gives (501, 60).
		Point cp = SwingUtilities.convertPoint(c.getParent(), c.getLocation(), menuPanel);
		int x = 0;
		
		Component[] cs = menuPanel.getComponents();
		Rectangle all = new Rectangle(cp.x, cp.y, c.getPreferredSize().width, c.getPreferredSize().height);
		for(int i = 0; i < cs.length; i++) {
			all = cs[i].getBounds().union(all);
		}
		
		x = all.x + all.width + 1;
		
		return new Point(x, cp.y);
	}

	/**
	 * Returns true if a popup menu is visible.
	 * 
	 * @return boolean
	 */
	public boolean isPopupVisible() {
		// False until a popup has been created at least once.
		if(popup == null) return false;
		
		return popup.isVisible();
	}
	
	/**
	 * Returns true if a menu item, a submenu or a menu is currently
	 * being edited.
	 * 
	 * @return boolean
	 */
	public boolean isEdited() {
		if(editField != null) return true;
		
		return false;
	}
	
	/////////////////////////////////////////////////////////////
	//
	// Editing text of menus/menu items
	//
	/////////////////////////////////////////////////////////////

	class EditAction implements ActionListener {
		/**
		 * Fires when Enter is pressed in the inline field and commits its text.
		 */
		public void actionPerformed(ActionEvent e) {
			hideEditField();
		}
	}
	
	/**
	 * Attached to the top row and to the center panel; presses on empty space close everything
	 * unless a popup is open.
	 */
	static class Mousey extends MouseAdapter {
		final EditMenusDialog dialog;
		
		Mousey(EditMenusDialog dialog) {
			this.dialog = dialog;
		}
		
		public void mousePressed(MouseEvent e) {
			// The first press anywhere removes the startup hint.
			if(dialog.info != null) {
				dialog.getLayeredPane().remove(dialog.info);
				dialog.info = null;
				dialog.repaint();
			}
			// Swing reports the popup trigger on press on some platforms and on release on others,
			// so the top-row popup is checked in both mousePressed and mouseReleased.
			if(!dialog.isPopup && e.isPopupTrigger() && e.getSource().equals(dialog.mainMenus)) {
				// Show main popup menu
				dialog.popup = dialog.createMainPopup();
				dialog.popup.show(dialog.mainMenus, e.getX(),e.getY());
				return;
			}
			
			// A click that closes a visible popup must not also tear down the open panels.
			if(dialog.isPopupVisible()) {
				return;
			}
			dialog.hideAll();
		}
		
		public void mouseReleased(MouseEvent e) {
			// Releases on the top row are handled only when a menu bar is edited; releases
			// elsewhere are ignored.
			if(e.getSource().equals(dialog.mainMenus) && !dialog.isPopup) {
				if(dialog.info != null) {
					dialog.getLayeredPane().remove(dialog.info);
					dialog.info = null;
					dialog.repaint();
				}
				if(e.isPopupTrigger()) {
					// Show main popup menu
					dialog.popup = dialog.createMainPopup();
					dialog.popup.show(dialog.mainMenus, e.getX(), e.getY());
				}
				return;
			}
		}	
	}
	
	/**
	 * Extends JPopupMenu and overrides setVisible in order to
	 * disarm the invoking item or separator whenever a popup
	 * menu was closed.
	 */
	static class Poppy extends JPopupMenu {
		final EditMenusDialog dialog;
		
		Poppy(EditMenusDialog dialog) {
			this.dialog = dialog;
		}
		
		/**
		 * Menus stay armed when their popup closes so their panels stay open; items and separators
		 * are disarmed.
		 */
		public void setVisible(boolean b) {
			super.setVisible(b);
			if(!b && !dialog.popupInvoker.isMenu()) {
				dialog.popupInvoker.disarm();
			}
		}
	}
	
	/**
	 * Stores a menu item's properties so they can be restored
	 * when an added action is undone.
	 */
	class ActionData {
		/**
		 * Captured from the item before an action is added and written back by restoreData.
		 */
		String text;
		String ttt;
		String actionCommand;
		KeyStroke accelerator;
		int mnemonic;
		int displayedMnemonicIndex;
		Icon icon;
		
		/**
		 * Copies each property the added action may overwrite.
		 */
		ActionData(JMenuItem item) {
			text = item.getText();
			ttt = item.getToolTipText();
			actionCommand = item.getActionCommand();
			accelerator = item.getAccelerator();
			mnemonic = item.getMnemonic();
			displayedMnemonicIndex = item.getDisplayedMnemonicIndex();
			icon = item.getIcon();
		}
		
		/**
		 * Writes back every captured value, including nulls, so the item returns to its exact
		 * state before the action was added.
		 */
		public void restoreData(JMenuItem item) {
			item.setText(text);
			item.setToolTipText(ttt);
			item.setActionCommand(actionCommand);
			item.setAccelerator(accelerator);
			item.setMnemonic(mnemonic);
			item.setDisplayedMnemonicIndex(displayedMnemonicIndex);
			item.setIcon(icon);
		}
	}
}
