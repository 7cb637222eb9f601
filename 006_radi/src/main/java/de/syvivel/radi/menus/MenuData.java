/*
 * Models one menu of a menu editor as a tree: each MenuData wraps an AMenu and an ordered items
 * vector holding child MenuData objects for submenus and the item and separator components
 * themselves. Edits change these vectors, log each change to EditMenusDialog.undoManager and set
 * EditMenusDialog.shouldExport, while getItemPosition lets a child resolve items held by its
 * ancestors. save writes a depth-first token stream in which each entry carries its nesting level,
 * and the static reader turns that stream back into ComponentData with the help of
 * findSubMenuParent. createComponentData and getPopup build ComponentData directly. The exporters
 * emit a property only when it differs from a fresh component or from the attached Action.
 */
package de.syvivel.radi.menus;

import de.syvivel.radi.ComponentData;
import de.syvivel.radi.ContainerData;
import de.syvivel.radi.GUI;
import de.syvivel.radi.MenuContainer;
import de.syvivel.radi.PropertyData;
import de.syvivel.radi.Utilities;
import de.syvivel.radi.buttongroups.ButtonGroupData;
import de.syvivel.radi.componentFactory.ComponentFactory;
import de.syvivel.radi.events.ListenerData;
import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;
import de.syvivel.radi.textcomponents.ACheckBoxMenuItem;
import de.syvivel.radi.textcomponents.AMenu;
import de.syvivel.radi.textcomponents.AMenuItem;
import de.syvivel.radi.textcomponents.ARadioButtonMenuItem;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.border.LineBorder;
import javax.swing.plaf.UIResource;

/**
 * Each instance is either a top-level menu, with a null parent, or a submenu held in its parent's
 * items vector. Instances are built recursively by updateItems, so at construction time the tree
 * mirrors the nesting of the AMenu's components. After that, every edit and every export works on
 * the items vectors, not on the AMenu children.
 */
public class MenuData {
    private final static boolean TRACE = false;
	/**
	 * Plain Object kept only for its default toString, which supplies an identity hash that
	 * toString uses to tell MenuData instances apart in its output.
	 */
	private Object id = new Object();
    /**
     * Colour of the LineBorder drawn around every panel that getItemPanel builds.
     */
    private final Color javaBlue = new Color(99, 101, 156);
    // the ComponentData currently being read
    // from a stream
    private static ComponentData currentItem;
    /**
     * Editor dialog handed down unchanged to every child MenuData and to every representation
     * built in getItemPanel. The remove methods use it to hide submenu views.
     */
    private EditMenusDialog dialog;
    /**
     * Edited Swing menu. Its components seed items in updateItems; after that, save and the
     * exporters read its own properties but walk items, not the menu's children.
     */
    private AMenu menu;
    // used to access global methods
    private MenuBarData mbData;
    // null, if top level menu
    private MenuData parent;
    // a representation of this menu
    private MenuRepresent menuRepresent;
    // a vector of MenuData objects, menu items and separators
    private Vector items;
    
    /**
     * Constructs a MenuData instance with given menu.
     */
    public MenuData(AMenu menu, MenuBarData mData, EditMenusDialog dialog) {
		// parent stays null here, which is what marks a top-level menu for insertMenu,
		// getItemPosition and getHierarchyLevel.
		this.menu = menu;
        this.mbData = mData;
        this.dialog = dialog;
		// Must run after the field assignments, because each child MenuData it creates copies
		// mbData and dialog from this instance.
		updateItems();
	}
	
	/**
	 * Constructs a MenuData instance with given parent
	 * and menu.
	 */
	public MenuData(MenuData parent, AMenu menu, MenuBarData mData, EditMenusDialog dialog) {
		// Used for submenus. parent is the MenuData whose items vector will hold this instance,
		// which keeps the chain used by getItemPosition and getHierarchyLevel consistent.
		this.parent = parent;
		this.menu = menu;
        this.mbData = mData;
        this.dialog = dialog;
		// Same ordering rule as the top-level constructor: the fields are set first, then the
		// recursive build reads them.
		updateItems();
	}
    
    /**
     * Updates this instance's item vector from the menu's components.
     */
    private void updateItems() {
		// A new vector replaces any earlier one, so entries from a previous build are dropped and
		// rebuilt from the menu's current components.
		items = new Vector();

		// Index i of items matches menu component i, so the order shown in the editor is the
		// menu's own component order.
		for(int i = 0; i < menu.getMenuComponentCount(); i++) {
			Component c = menu.getMenuComponent(i);

			// A nested AMenu is wrapped in a new MenuData with this instance as parent, and that
			// constructor recurses again. For example, a menu holding one item and a submenu with
			// two items yields items [item, MenuData], and the child's items hold the two entries.
			if(c instanceof AMenu) {
		   		items.add(new MenuData(this, (AMenu)c, mbData, dialog));
        	} else {
        		// Items, checkboxes, radios and separators are stored as the original component
        		// objects, so later property edits act on those same objects.
        		items.add(c);
            }
		}
    }
	
	/**
	 * Adds a new menu at the end of the menu's item list.
     */
	public void addMenu() {
        // The position is taken before appending, so it names the index the new entry will occupy:
        // with three items already present it is 3.
        ItemPosition itemPosition = new ItemPosition(this, items.size());
		// The new submenu starts with an empty items vector, because its fresh AMenu has no
		// components for updateItems to copy.
		MenuData item = new MenuData(this, new AMenu("Menu"), mbData, dialog);
        // The undo manager receives the target position and the new MenuData itself before the
        // list changes.
        EditMenusDialog.undoManager.storeAddItem(itemPosition, item);
        // Static flag on EditMenusDialog that every editing method in this class sets after
        // recording its undo step.
        EditMenusDialog.shouldExport = true;
		// Only the items vector changes; the wrapped AMenu gets no new child, so the edit appears
		// through views built from items, such as getItemPanel.
		items.add(item);
	}
	
	/**
     * Adds a new item (AMenuItem) at the end of the menu's item list.
     */
	public void addItem() {
        // Same sequence as addMenu: the position equals the current size, the undo step is
        // recorded, the flag is set, and then the item is appended at that index.
        ItemPosition itemPosition = new ItemPosition(this, items.size());
		AMenuItem item = new AMenuItem("MenuItem");
        EditMenusDialog.undoManager.storeAddItem(itemPosition, item);
        EditMenusDialog.shouldExport = true;
		items.add(item);
    }
    
    /**
     * Adds a new checkbox (ACheckBoxMenuItem) at the end of the menu's item list.
     */
    public void addCheck() {
        ItemPosition itemPosition = new ItemPosition(this, items.size());
        // Created with only its label. Any property left at the checkbox's default is later
        // skipped by save and by the exporters.
        ACheckBoxMenuItem item = new ACheckBoxMenuItem("CheckBoxItem");
        EditMenusDialog.undoManager.storeAddItem(itemPosition, item);
        EditMenusDialog.shouldExport = true;
        items.add(item);
    }
    
    /**
     * Adds a new radiobutton (ARadioButtonMenuItem) at the end of the menu's item list.
     */
    public void addRadio() {
        ItemPosition itemPosition = new ItemPosition(this, items.size());
        // No 'bg' client property is set here, so createComponentData will not attach this radio
        // item to any ButtonGroupData.
        ARadioButtonMenuItem item = new ARadioButtonMenuItem("RadioButtonItem");
        EditMenusDialog.undoManager.storeAddItem(itemPosition, item);
        EditMenusDialog.shouldExport = true;
        items.add(item);
    }
    
    /**
     * Adds a new separator (JPopupMenu.Separator) at the end of the menu's item list.
     */
    public void addSeparator() {
        ItemPosition itemPosition = new ItemPosition(this, items.size());
        // A separator carries no editable properties; save writes only its token and its level.
        JPopupMenu.Separator item = new JPopupMenu.Separator();
        EditMenusDialog.undoManager.storeAddItem(itemPosition, item);
        EditMenusDialog.shouldExport = true;
		items.add(item);
    }
	
	/**
	 * Returns an ItemPosition instance holding a reference to
	 * this object and the index position the given item has in
	 * this menu's item list. If the item is not part of this
	 * menu's item list, it will be searched in the parent menus.
     */
	private ItemPosition getItemPosition(Component item) {
		// The size is read once; the loop only reads the vector and never changes it.
		int c = items.size();
		
		for(int i = 0; i < c; i++) {
			Object o = items.get(i);
			Component c2;
			
			// Submenu entries are matched through their AMenu, so passing a submenu's menu finds
			// its MenuData entry in the list that holds it.
			if(o instanceof MenuData) {
        		c2 = ((MenuData)o).getMenu();
        	} else {
        		c2 = (Component)o;
            }
			
			// The first match returns this instance together with the index, which is the list and
			// slot that insertObject and remove then change.
			if(c2.equals(item))
                return new ItemPosition(this, i);
		}
		
        // On a miss the search climbs to the parent. A submenu can therefore resolve its own
        // AMenu, which sits in the parent's list, or an entry of any ancestor.
        if(parent != null)
            return parent.getItemPosition(item);

        // Only the top-level instance reaches this point; the index -1 reports that the component
        // was not found anywhere on the chain.
        return new ItemPosition(this, -1);
	}
    
    /**
     * Inserts a new menu before or after selectedItem.
     * If this is a top level menu and selectedItem is a menu,
     * the new menu will be inserted into the menu bar relative
     * to this menu.
     */
    public void insertMenu(Component selectedItem, boolean before) {
        // A top-level menu sits in the menu bar rather than in another MenuData's list, so this
        // case has separate handling.
        if(parent == null) {
            // When selectedItem is an AMenu, the new menu goes into the menu bar before or after
            // this menu through MenuBarData instead of into items.
            if(selectedItem instanceof AMenu)
                mbData.insertMenu(this, before);
            else
                insertObject(
                    selectedItem,
                    new MenuData(this, new AMenu("Menu"), mbData, dialog),
                    before
                );
        } else {
            // The new MenuData gets the menu whose list receives it as its parent: this menu for
            // one of its items, this menu's parent when selectedItem is this submenu itself.
            insertObject(
                selectedItem,
                new MenuData(selectedItem == menu ? parent : this, new AMenu("Menu"), mbData, dialog),
                before
            );
        }
    }
    
    /**
     * Inserts a new item before or after selectedItem.
     */
    public void insertItem(Component selectedItem, boolean before) {
        // Delegates to insertObject, which finds the list holding selectedItem, records the undo
        // step and inserts there. That list may be this menu's or an ancestor's.
        insertObject(
            selectedItem,
            new AMenuItem("MenuItem"),
            before
        );
    }
    
    /**
     * Inserts a new checkbox before or after selectedItem.
     */
    public void insertCheck(Component selectedItem, boolean before) {
        // Same path as insertItem with a checkbox item; the new entry has default properties
        // except its label.
        insertObject(
            selectedItem,
            new ACheckBoxMenuItem("CheckBoxItem"),
            before
        );
    }
    
    /**
     * Inserts a new radiobutton before or after selectedItem.
     */
    public void insertRadio(Component selectedItem, boolean before) {
        // Same path as insertItem with a radio item; it joins no button group at creation.
        insertObject(
            selectedItem,
            new ARadioButtonMenuItem("RadioButtonItem"),
            before
        );
    }
    
    /**
     * Inserts a new separator before or after selectedItem.
     */
    public void insertSeparator(Component selectedItem, boolean before) {
        // Same path as insertItem with a separator, which later saves as a token and a level only.
        insertObject(
            selectedItem,
            new JPopupMenu.Separator(),
            before
        );
    }
    
    /**
     * Inserts insert before or after selectedItem.
     * selectedItem must be a child of this MenuData or a child of
     * one of its parent MenuDatas (found by the recursive
     * getItemPosition method).
     */
    private void insertObject(Component selectedItem, Object insert, boolean before) {
        // The returned position may belong to an ancestor, because getItemPosition climbs the
        // parent chain when selectedItem is not local.
        ItemPosition pos = getItemPosition(selectedItem);
        // Adding one places the entry after the selection: with the selection at index 2, before
        // gives 2 and after gives 3.
        ItemPosition itemPosition = new ItemPosition(pos.getMenuData(), pos.getPosition() + (before ? 0 : 1));
        // The undo step names the owning list and the index the new entry will take, recorded
        // before the insertion.
        EditMenusDialog.undoManager.storeAddItem(itemPosition, insert);
        EditMenusDialog.shouldExport = true;
        // Inserts into the list found above, not necessarily this.items. insertElementAt shifts
        // the selection and every later entry up by one place.
        pos.getMenuData().items.insertElementAt(insert, pos.getPosition() + (before ? 0 : 1));
    }
    
    /**
     * Removes an item from this menu's item list. The item to be removed
     * may be a submenu, item or separator of this menu's item list.
     * item may also be a submenu, item or separator of a parent menu's
     * item list. getItemPosition(Component) will be used to find item
     * and its position.
     */
    public void remove(Component item) {
        // The item may live in an ancestor's list; the returned position names that list and the
        // index inside it.
        ItemPosition pos = getItemPosition(item);
        // Removal by index shifts every later entry in that list down by one place.
        pos.getMenuData().items.remove(pos.getPosition());
        // The undo step is recorded after removal, with the index the item occupied before it was
        // removed.
        EditMenusDialog.undoManager.storeRemoveItem(pos, item);		
        EditMenusDialog.shouldExport = true;
        // For a submenu component, dialog.hideSubmenus receives this menu's hierarchy level.
        if(item instanceof AMenu) {
            dialog.hideSubmenus(this.getHierarchyLevel());
        }
    }
    
    /**
     * Removes a submenu (MenuData) from this menu's item list.
     */
    public void remove(MenuData item) {
        // The submenu is located through its AMenu, which is how getItemPosition matches MenuData
        // entries; the search starts here and climbs if needed.
        ItemPosition pos = getItemPosition(item.getMenu());
        pos.getMenuData().items.remove(pos.getPosition());
        EditMenusDialog.undoManager.storeRemoveItem(pos, item);		
        EditMenusDialog.shouldExport = true;
        // Uses the removed submenu's own level, one more than that of the menu holding it:
        // removing a submenu of a top-level menu passes 1.
        dialog.hideSubmenus(item.getHierarchyLevel());
    }
    
    /**
     * Removes this menu from the specific item list
     * (top level or submenu) of the MenuBarData class.
     */
	public void removeMenu() {			
		// MenuBarData decides which of its lists holds this menu and removes it from there.
		mbData.removeMenu(this);
	}
	
    /**
     * Returns a JPanel which renders this menu's item list. A submenu
     * is rendered by a MenuRepresent.
     */
	public JPanel getItemPanel() {
		// x has a single entry, giving the layout one column, and y has one entry per item, giving
		// one row each.
		int x[] = new int[1];
		int y[] = new int[items.size()];
        
		// Sets every row entry to zero explicitly, a value Java already gives to new int arrays.
		for(int i = 0; i < y.length; i++) {
			y[i] = 0;
		}
		
		// The panel's layout is built from these two arrays; each child is then placed with an
		// NLConstraint in column 0 at its own row.
		NewLayout nl = new NewLayout(x, y);
		JPanel p = new JPanel(nl);
		// The border marks the outline of this menu's item list in the editor.
		p.setBorder(new LineBorder(javaBlue));
		
		// The row counter advances once per entry, so row i shows items entry i.
		int row = 0;
		Iterator ii = items.iterator();
		
		while(ii.hasNext()) {
			Object item = ii.next();

			// The tests run in this order and the first match decides the view. A child MenuData
			// gets a MenuRepresent, the three item types get a MenuItemRepresent, and every other
			// entry gets a MenuSeparatorRepresent.
			if(item instanceof MenuData) {
				// A submenu row is a MenuRepresent for the child MenuData; it is not an item
				// representation.
				p.add(new MenuRepresent((MenuData)item, dialog), NLConstraint.rc(row, 0, "lr"));
			} else if(item instanceof AMenuItem) {
				// Item views receive this MenuData as their owner, which lets them call back into
				// the insert and remove methods.
				p.add(new MenuItemRepresent(this, (AMenuItem)item, dialog), NLConstraint.rc(row, 0, "lr"));
            } else if(item instanceof ACheckBoxMenuItem) {
                p.add(new MenuItemRepresent(this, (ACheckBoxMenuItem)item, dialog), NLConstraint.rc(row, 0, "lr"));
            } else if(item instanceof ARadioButtonMenuItem) {
                p.add(new MenuItemRepresent(this, (ARadioButtonMenuItem)item, dialog), NLConstraint.rc(row, 0, "lr"));
            } else
				p.add(new MenuSeparatorRepresent(this, (Component)item, dialog), NLConstraint.rc(row, 0, "lr"));
			
			row++;
		}
		
		// Each call builds a new panel with new representation objects; getPreferredWidth calls
		// this method as well.
		return p;
	}
	
	/**
	 * Returns the number of parents of this menu.
	 * Returns 0 for a top level menu.
	 */
	public int getHierarchyLevel() {
		// Recursion up the parent chain: a top-level menu gives 0, its submenu 1, and that
		// submenu's submenu 2.
		if(parent == null)
            return 0;
            
        return parent.getHierarchyLevel() + 1;
	}
	
	/**
	 * Returns the number of items in this menu's item list.
	 * Each item of the item list will be added as 1, including separators.
	 */
	public int getItemCount() {
		// Counts only the entries held directly; a submenu counts as one, and its own items are
		// not added.
		return items.size();
	}
    
    /**
     * Returns a Vector containing MenuData,
     * AMenuItems,
     * ACheckBoxMenuItems, ARadioButtonMenuItems and
     * JPopupMenu.Separators in their order
     * within this menu's items list.
     */
    public Vector getItems() {
        // Returns the live vector itself, so changes made through it are not recorded with the
        // undo manager and do not set the export flag.
        return items;
    }
	
	/**
	 * Returns this MenuData instance's menu object.
	 */
	public AMenu getMenu() {
		// The wrapped AMenu is also the key getItemPosition uses to match this instance inside its
		// parent's list.
		return menu;
	}
    
	/**
     * Returns this MenuData instance's preferred width.
     * If this menu contains subitems, the preferred width
     * is increased according to the widest submenu.
	 */
	public int getPreferredWidth() {
		// Builds a full item panel only to measure it, then adds one to its preferred width.
		int width = getItemPanel().getPreferredSize().width + 1;
		int addWidth = 0;
        Object item;
		Iterator ii = items.iterator();
		
		while(ii.hasNext()) {
			item = ii.next();
				
            if(item instanceof MenuData) {
                // Recursive, so each submenu's width already includes its own widest branch, plus
                // one more here.
                int w = ((MenuData)item).getPreferredWidth() + 1;
                
                if(w > addWidth) {
					addWidth = w;
                }
            }
		}
		
		// With a panel 120 wide and submenus measuring 80 and 100, the result is 121 + 101 = 222;
		// only the widest submenu counts, not the sum of all of them.
		return width + addWidth;
	}
	
	/**
	 * Used to read a menu and its items from a stream.
     */
	public static void createComponentData(ContainerData parent, DataInputStream in) throws IOException {		
        // Creates the menu's ComponentData under parent and makes it currentItem, so the menu's
        // own property tokens, which come next in the stream, apply to it.
        currentItem = new ComponentData(parent, new AMenu(), 36);		
		
		// Kept in its own variable because currentItem moves on to each child item as the child
		// items are read.
		ComponentData menu = currentItem;
		// Container for this menu's children. It is attached to the menu lazily when the first
		// child token arrives, so a menu without children gets no layout container.
		MenuContainer mc = new MenuContainer(menu, GUI.theGUI);
		String s;
        ContainerData newParent;
        ListenerData data;
		
		// Each pass reads one token. Entry tokens are followed by an int level, and property
		// tokens by two more strings.
		while(true) {
			s = in.readUTF();
			
			// arguments to the below if-statements are
			// written by MenuData's save method
			if(s.equals("theEnd"))
				return;
			else if(s.equals("separatorproperties")) {
				// Lazy attach, repeated in every child branch: whichever child comes first
				// connects mc to the menu.
				if(menu.getLayoutContainer() == null)
					menu.setLayoutContainer(mc);					
                // depth (root = 0)
				newParent = findSubMenuParent(mc, in.readInt());
                
				// The separator does not become currentItem. save writes no properties after a
				// separator, so nothing is lost by leaving currentItem unchanged.
				new ComponentData(newParent, new JPopupMenu.Separator(), 40);
			} else if(s.equals("checkproperties")) {
                if(menu.getLayoutContainer() == null)
                    menu.setLayoutContainer(mc);
                // depth (root = 0)
                newParent = findSubMenuParent(mc, in.readInt());
                
                // Becomes currentItem, so the listener data and property tokens that follow are
                // applied to this checkbox.
                currentItem = new ComponentData(newParent, new ACheckBoxMenuItem(), 38);
            } else if(s.equals("radioproperties")) {
                if(menu.getLayoutContainer() == null)
                    menu.setLayoutContainer(mc);
                // depth (root = 0)
                newParent = findSubMenuParent(mc, in.readInt());
                
                // Becomes currentItem in the same way; button group membership is not rebuilt
                // here.
                currentItem = new ComponentData(newParent, new ARadioButtonMenuItem(), 39);
            } else if(s.equals("itemproperties")) {
				if(menu.getLayoutContainer() == null)
					menu.setLayoutContainer(mc);
                // depth (root = 0)
                newParent = findSubMenuParent(mc, in.readInt());
                
                // Becomes currentItem, so the following listener data and properties land on this
                // item.
                currentItem = new ComponentData(newParent, new AMenuItem(), 37);
            } else if(s.equals("listenerdata")) {
                // ListenerData reads its own payload from the stream. save writes this token right
                // after an item's level, so currentItem is that item.
                data = new ListenerData(in, currentItem, true);	
                
                // Invalid listener data is still read, which keeps the stream position in step,
                // but it is not attached to the item.
                if(data.isValid())
                    currentItem.addListenerData(data);
			} else if(s.equals("menuproperties")) {				
				// next item is a submenu
				if(menu.getLayoutContainer() == null)
					menu.setLayoutContainer(mc);
				// Resolves where the submenu belongs from its saved level, counted from the root
				// of this menu's container chain.
				newParent = findSubMenuParent(mc, in.readInt());
				
				// The nested call reads the rest of the stream, including entries that follow the
				// end of the submenu; their levels send them back to the right ancestor container.
				createComponentData(newParent, in);
				// Returning here is required because the nested call has already consumed
				// everything up to the end marker.
				return;
			} else {
				// Any other token is a property name. saveProperty writes the type name and then
				// the value after it, and they are read back here in that order.
				String cName = in.readUTF();
				String pValue = in.readUTF();
				// The property applies to the entry created last, which is the menu itself until
				// its first child token arrives.
				currentItem.changeProperty(s, new PropertyData(pValue, cName));
            }
		}
	}

	/**
	 * Finds the parent container for the given depth by collecting
	 * all parent containers of currentMenu up to the menu bar.
	 */
	private static ContainerData findSubMenuParent(ContainerData currentMenu, int level) {
		// The walk stops at the first container equal to the menu bar's container, so that
		// container has to be on currentMenu's parent chain for the loop to end.
		ContainerData menubar = MenuBarData.getParentContainer();
		// The list starts with currentMenu itself at index 0, followed by each parent in turn.
		ContainerData container = currentMenu;
		Vector containers = new Vector();
		containers.add(container);
        
		// A do-while loop takes at least one step, so the list always holds currentMenu plus at
		// least one parent. For the chain [mc, menuContainer, menubar] of size 3, level 0 gives
		// index 2 (the bar), level 1 gives index 1, and level 2 gives index 0 (mc).
		do {
			container = container.getParentContainer();
			containers.add(container);
		} while(!container.equals(menubar));
		// containers.size() - level - 1 for level = 0 (root) returns the MenuBar
		return (ContainerData)containers.get(containers.size() - level - 1);
	}
	
	/**
	 * Constructs a ComponentData instance from this MenuData instance
	 * by finding/reading all its properties and creating all its submenus
     * as ComponentDatas.
	 */			
	public void createComponentData(ContainerData parent) {
		// Clears the armed flag on the edited menu before its properties are copied.
		menu.setArmed(false);
		ComponentData lc = null;
		// The fresh AMenu becomes the exported component and also serves as the defaults for
		// setMenuProperties, since nothing has changed it yet.
		AMenu m = new AMenu();
		
        // A named menu passes its name to the ComponentData and copies it onto the new AMenu. An
        // unnamed menu hands mbData.getComponentNames() to the ComponentData constructor instead.
        if(menu.getName() != null) {
            lc = new ComponentData(m, ComponentFactory.MENU_KIND, GUI.theGUI, menu.getName());
            m.setName(menu.getName());
        } else
            lc = new ComponentData(m, ComponentFactory.MENU_KIND, GUI.theGUI, mbData.getComponentNames());
        
        // The new ComponentData is added to the parent container before any of its properties or
        // children are set.
        parent.addLayoutComponent(lc);
		Object anonymous = menu.getClientProperty("anonymous");
		
		// If the 'anonymous' client property is present, whatever its value, anonymous is switched
		// off on the export.
		if(anonymous != null) {
			lc.setAnonymous(false);
        }
		
		// Copies only the non-default properties onto lc, using m as the baseline.
		setMenuProperties(lc, m);
		MenuContainer mc = new MenuContainer(lc, GUI.theGUI);
		
		// Children get a container only when items exist, which matches the lazy attach in the
		// stream reader.
		if(!items.isEmpty())
			lc.setLayoutContainer(mc);
		
		Iterator ii = items.iterator();
		
		// Same type order as getItemPanel. Submenus recurse with mc as their parent, so the
		// nesting of the ComponentData follows the nesting of items.
		while(ii.hasNext()) {
			Object item = ii.next();
			
			if(item instanceof MenuData) {
				((MenuData)item).createComponentData(mc);
            } else if(item instanceof AMenuItem) {
				createComponentData(mc, (AMenuItem)item);
            } else if(item instanceof ACheckBoxMenuItem) {
                createComponentData(mc, (ACheckBoxMenuItem)item);
            } else if(item instanceof ARadioButtonMenuItem) {
                createComponentData(mc, (ARadioButtonMenuItem)item);
            } else
				createComponentData(mc, (Component)item);
		}
	}
	
	/**
	 * Builds the same ComponentData tree as createComponentData(ContainerData), but as a root. The
	 * menu data is added to no parent, the 'anonymous' check is skipped, and the name is not
	 * copied onto the new AMenu. The MenuContainer holding the children is returned instead of
	 * being left in place.
	 */
	public ContainerData getPopup() {
		menu.setArmed(false);
		ComponentData lc = null;
		AMenu m = new AMenu();
		
		if(menu.getName() != null)
            lc = new ComponentData(m, ComponentFactory.MENU_KIND, GUI.theGUI, menu.getName());
        else
            lc = new ComponentData(m, ComponentFactory.MENU_KIND, GUI.theGUI, mbData.getComponentNames());
        
		setMenuProperties(lc, m);
		MenuContainer mc = new MenuContainer(lc, GUI.theGUI);
        
		// With no items, the container is still returned but is not attached as lc's layout
		// container.
		if(!items.isEmpty())
			lc.setLayoutContainer(mc);
		
		Iterator ii = items.iterator();
		
		// Children are exported exactly as in createComponentData, with submenus recursing into
		// the non-root variant.
		while(ii.hasNext()) {
			Object item = ii.next();
			
			if(item instanceof MenuData) {
				((MenuData)item).createComponentData(mc);
            } else if(item instanceof AMenuItem) {
				createComponentData(mc, (AMenuItem)item);
            } else if(item instanceof ACheckBoxMenuItem) {
                createComponentData(mc, (ACheckBoxMenuItem)item);
            } else if(item instanceof ARadioButtonMenuItem) {
                createComponentData(mc, (ARadioButtonMenuItem)item);
            } else {
                createComponentData(mc, (Component)item);
            }
		}
		
		return mc;
	}
	
	/**
	 * Constructs a ComponentData instance of an item within this menu from the AMenuItem
	 * passed to the method.
	 */
	private void createComponentData(ContainerData parent, AMenuItem item) {
		// A fresh item with constructor defaults. It is both the component the ComponentData wraps
		// and the baseline each property is compared against.
		AMenuItem defaults = new AMenuItem();
		int kind = ComponentFactory.MENU_ITEM_KIND;
		ComponentData lc = null;
		
        // A named item keeps its name on the ComponentData; otherwise the constructor is handed
        // mbData.getComponentNames().
        if(item.getName() != null) {
            lc = new ComponentData(defaults, kind, GUI.theGUI, item.getName());
        } else {
            lc = new ComponentData(defaults, kind, GUI.theGUI, mbData.getComponentNames());
        }
        
        // The ComponentData is added to the parent container before its listener data and
        // properties are set.
        parent.addLayoutComponent(lc);
        // If the 'anonymous' client property is present, whatever its value, anonymous is switched
        // off on the export.
        Object anonymous = item.getClientProperty("anonymous");
        
        if(anonymous != null) {
            lc.setAnonymous(false);
        }
        
		// Listener data for the edited item, looked up through mbData. Its source is pointed at
		// the new ComponentData before it is attached, so it refers to the exported item and not
		// the edited one.
		ListenerData data = mbData.getActionListener(item);
        
        if(data != null) {
            data.setSource(lc);
            lc.addListenerData(data);
        }
        
        // When an Action is set, the Action supplies text and icon. Accelerator, mnemonic and
        // tooltip are exported only when they differ from the Action's own values.
        boolean hasAction = item.getAction() != null;
        
        if(item.getAccelerator() != null) {
            KeyStroke ks = item.getAccelerator();
            
            // An item accelerator that the Action lacks or defines differently has to be exported;
            // one equal to the Action's is left to the Action.
            if(hasAction) {
                KeyStroke aks = (KeyStroke)item.getAction().getValue(Action.ACCELERATOR_KEY);
                
                // KeyStroke equality covers both key and modifiers, so a different modifier alone
                // is enough to export the item's own accelerator.
                if(aks == null || !aks.equals(ks))
                    lc.changeProperty("accelerator", ks.getClass(), Utilities.keyStrokeToString(ks));
            } else
                lc.changeProperty("accelerator", ks.getClass(), Utilities.keyStrokeToString(ks));
        }

        if(hasAction) {
            // 'variableName' is a custom Action key; its string becomes the value of the action
            // property.
            String value = (String)item.getAction().getValue("variableName");
            lc.changeProperty("action", Action.class, value);
            // The text property is removed because the Action provides the label.
            lc.removeProperty("text");
        }
        
        // Exact float comparison with the fresh item's value. A differing value such as 0.25f is
        // written by String.valueOf as '0.25'.
        if(item.getAlignmentX() != defaults.getAlignmentX()) {
			lc.changeProperty("alignmentX", float.class, String.valueOf(item.getAlignmentX()));
        }
        
		if(item.getAlignmentY() != defaults.getAlignmentY()) {
			lc.changeProperty("alignmentY", float.class, String.valueOf(item.getAlignmentY()));
        }
        
        if(item.getAutoscrolls() != defaults.getAutoscrolls()) {
			lc.changeProperty("autoscrolls", boolean.class, String.valueOf(item.getAutoscrolls()));
        }
        
        // Background, font and foreground come from PropertyData client properties rather than the
        // live getters, so only explicitly assigned values are exported, in their stored string
        // form.
        if(item.getClientProperty("background") != null) {
            String value = ((PropertyData)item.getClientProperty("background")).getValue();
            lc.changeProperty("background", Color.class, value);
        }
		
        if(item.isBorderPainted() != defaults.isBorderPainted()) {
			lc.changeProperty("borderPainted", boolean.class, String.valueOf(item.isBorderPainted()));
        }

        if(item.isContentAreaFilled() != defaults.isContentAreaFilled()) {
			lc.changeProperty("contentAreaFilled", boolean.class, String.valueOf(item.isContentAreaFilled()));
        }

        // Icons that implement UIResource come from the look and feel and are not exported; only
        // explicitly set disabled icons are.
        if(item.getDisabledIcon() != null
        && !(item.getDisabledIcon() instanceof UIResource)) {
            lc.changeProperty("disabledIcon", Icon.class, Utilities.getIconLocation(item.getDisabledIcon()));
        }

        if(item.getDisabledSelectedIcon() != null 
        && !(item.getDisabledSelectedIcon() instanceof UIResource)) {
            lc.changeProperty("disabledSelectedIcon", Icon.class, Utilities.getIconLocation(item.getDisabledSelectedIcon()));
        }

        if(item.isDoubleBuffered() != defaults.isDoubleBuffered()) {
			lc.changeProperty("doubleBuffered", boolean.class, String.valueOf(item.isDoubleBuffered()));
        }

        if(item.isEnabled() != defaults.isEnabled()) {
			lc.changeProperty("enabled", boolean.class, String.valueOf(item.isEnabled()));
        }

        if(item.isFocusCycleRoot() != defaults.isFocusCycleRoot()) {
			lc.changeProperty("focusCycleRoot", boolean.class, String.valueOf(item.isFocusCycleRoot()));
        }

        if(item.isFocusPainted() != defaults.isFocusPainted()) {
			lc.changeProperty("focusPainted", boolean.class, String.valueOf(item.isFocusPainted()));
        }

        if(item.isFocusable() != defaults.isFocusable()) {
			lc.changeProperty("focusable", boolean.class, String.valueOf(item.isFocusable()));
        }

        if(item.getClientProperty("font") != null) {
            String value = ((PropertyData)item.getClientProperty("font")).getValue();
            lc.changeProperty("font", Font.class, value);
        }
        
        if(item.getClientProperty("foreground") != null) {
            String value = ((PropertyData)item.getClientProperty("foreground")).getValue();
            lc.changeProperty("foreground", Color.class, value);
        }

        if(item.isFractionalMetrics() != defaults.isFractionalMetrics()) {
            lc.changeProperty("fractionalMetrics", boolean.class, String.valueOf(item.isFractionalMetrics()));
        }

        if(item.isTextAntialiased() != defaults.isTextAntialiased()) {
            lc.changeProperty("textAntialiased", boolean.class, String.valueOf(item.isTextAntialiased()));
        }

        if(item.getHorizontalAlignment() != defaults.getHorizontalAlignment()) {
			lc.changeProperty("horizontalAlignment", int.class, String.valueOf(item.getHorizontalAlignment()));
    	}
    
    	if(item.getHorizontalTextPosition() != defaults.getHorizontalTextPosition()) {
			lc.changeProperty("horizontalTextPosition", int.class, String.valueOf(item.getHorizontalTextPosition()));
        }

        // The main icon is exported only without an Action, since an Action supplies its own icon.
        if(item.getIcon() != null && !hasAction) {
            lc.changeProperty("icon", Icon.class, Utilities.getIconLocation(item.getIcon()));
        }

        if(item.getIconTextGap() != defaults.getIconTextGap()) {
            lc.changeProperty("iconTextGap", int.class, String.valueOf(item.getIconTextGap()));
        }

        // Margins are compared with equals and written as 'top,left,bottom,right': Insets(1, 2, 3,
        // 4) becomes '1,2,3,4'.
        if(!item.getMargin().equals(defaults.getMargin())) {
            Insets insets = item.getMargin();
            String value = insets.top + "," + insets.left + "," + insets.bottom + "," + insets.right;
            lc.changeProperty("margin", Insets.class, value);
        }

        if(item.getMnemonic() != defaults.getMnemonic()) {
            if(hasAction) {
                // 'MnemonicKey' is the value of Action.MNEMONIC_KEY. A mnemonic equal to the
                // Action's is left out.
                Integer mnemonic = (Integer)item.getAction().getValue("MnemonicKey");
                
                if(mnemonic.intValue() != item.getMnemonic())
                    lc.changeProperty("mnemonic", int.class, String.valueOf(item.getMnemonic()));
            } else
                lc.changeProperty("mnemonic", int.class, String.valueOf(item.getMnemonic()));
        }

        if(item.getMultiClickThreshhold() != defaults.getMultiClickThreshhold()) {
            lc.changeProperty("multiClickThreshhold", long.class, String.valueOf(item.getMultiClickThreshhold()));
        }

        if(item.isOpaque() != defaults.isOpaque()) {
            lc.changeProperty("opaque", boolean.class, String.valueOf(item.isOpaque()));
        }

        // Pressed, rollover and selected icons are exported whenever they are set, with no default
        // or UIResource check.
        if(item.getPressedIcon() != null) {
            lc.changeProperty("pressedIcon", Icon.class, Utilities.getIconLocation(item.getPressedIcon()));
        }

        if(item.isRequestFocusEnabled() != defaults.isRequestFocusEnabled()) {
            lc.changeProperty("requestFocusEnabled", boolean.class, String.valueOf(item.isRequestFocusEnabled()));
        }

        if(item.isRolloverEnabled() != defaults.isRolloverEnabled()) {
            lc.changeProperty("rolloverEnabled", boolean.class, String.valueOf(item.isRolloverEnabled()));
        }

        if(item.getRolloverIcon() != null) {
            lc.changeProperty("rolloverIcon", Icon.class, Utilities.getIconLocation(item.getRolloverIcon()));
        }

        if(item.getRolloverSelectedIcon() != null) {
            lc.changeProperty("rolloverSelectedIcon", Icon.class, Utilities.getIconLocation(item.getRolloverSelectedIcon()));
		}

        // Compared with the fresh item, so only a changed selection state is exported.
        if(item.isSelected() != defaults.isSelected()) {
            lc.changeProperty("selected", boolean.class, String.valueOf(item.isSelected()));
        }

        if(item.getSelectedIcon() != null) {
            lc.changeProperty("selectedIcon", Icon.class, Utilities.getIconLocation(item.getSelectedIcon()));
        }

        // The text is exported only without an Action and only when it differs from the fresh
        // item's text.
        if(!item.getText().equals(defaults.getText())
        && !hasAction) {
            lc.changeProperty("text", String.class, item.getText());
        }

        if(item.getToolTipText() != null) {
            if(hasAction) {
                // Action.SHORT_DESCRIPTION holds the tooltip an Action supplies; an item tooltip
                // equal to it is left out.
                String ttt = (String)item.getAction().getValue(Action.SHORT_DESCRIPTION);
                
                if(!ttt.equals(item.getToolTipText())) {
                    lc.changeProperty("toolTipText", String.class, item.getToolTipText());
                }
            } else {
                lc.changeProperty("toolTipText", String.class, item.getToolTipText());
            }
        }

        if(item.getVerifyInputWhenFocusTarget() != defaults.getVerifyInputWhenFocusTarget()) {
            lc.changeProperty("verifyInputWhenFocusTarget", boolean.class, String.valueOf(item.getVerifyInputWhenFocusTarget()));
        }

        if(item.getVerticalAlignment() != defaults.getVerticalAlignment()) {
            lc.changeProperty("verticalAlignment", int.class, String.valueOf(item.getVerticalAlignment()));
        }

        if(item.getVerticalTextPosition() != defaults.getVerticalTextPosition()) {
			lc.changeProperty("verticalTextPosition", int.class, String.valueOf(item.getVerticalTextPosition()));
        }

        if(item.isVisible() != defaults.isVisible()) {
			lc.changeProperty("visible", boolean.class, String.valueOf(item.isVisible()));
        }

        // The displayed mnemonic index is compared with the fresh item's value like every other
        // plain property.
        if(item.getDisplayedMnemonicIndex() != defaults.getDisplayedMnemonicIndex()) {
            lc.changeProperty("displayedMnemonicIndex", int.class, String.valueOf(item.getDisplayedMnemonicIndex()));
        }
	}
    
    /**
     * Constructs a ComponentData instance of an item within this menu from the ACheckBoxMenuItem
     * passed to the method.
     */
    private void createComponentData(ContainerData parent, ACheckBoxMenuItem item) {
        // Mirrors the plain item export property for property, with a fresh ACheckBoxMenuItem as
        // both the wrapped component and the baseline.
        ACheckBoxMenuItem defaults = new ACheckBoxMenuItem();
        // The kind constant differs from the plain item export, so the ComponentData is created as
        // a checkbox entry.
        int kind = ComponentFactory.MENU_CHECK_KIND;
        ComponentData lc = null;
        
        // A named checkbox passes its own name; an unnamed one hands mbData.getComponentNames() to
        // the constructor.
        if(item.getName() != null) {
            lc = new ComponentData(defaults, kind, GUI.theGUI, item.getName());
        } else {
            lc = new ComponentData(defaults, kind, GUI.theGUI, mbData.getComponentNames());
        }
        
        parent.addLayoutComponent(lc);
        // If the 'anonymous' client property is present, whatever its value, anonymous is switched
        // off.
        Object anonymous = item.getClientProperty("anonymous");
        
        if(anonymous != null) {
            lc.setAnonymous(false);
        }
        
        // The listener data found for the checkbox is re-sourced to the new ComponentData before
        // it is attached.
        ListenerData data = mbData.getActionListener(item);
        
        if(data != null) {
            data.setSource(lc);
            lc.addListenerData(data);
        }
        
        // The Action rule is the same as for plain items: text and icon are left to the Action,
        // and accelerator, mnemonic and tooltip are written only when they differ from it.
        boolean hasAction = item.getAction() != null;
        
        if(item.getAccelerator() != null) {
            KeyStroke ks = item.getAccelerator();
            
            if(hasAction) {
                KeyStroke aks = (KeyStroke)item.getAction().getValue(Action.ACCELERATOR_KEY);
                
                if(aks == null || !aks.equals(ks))
                    lc.changeProperty("accelerator", ks.getClass(), Utilities.keyStrokeToString(ks));
            } else
                lc.changeProperty("accelerator", ks.getClass(), Utilities.keyStrokeToString(ks));
        }
        
        // The action property carries the Action's 'variableName' value, and the text property is
        // removed because the Action labels the item.
        if(hasAction) {
            String value = (String)item.getAction().getValue("variableName");
            lc.changeProperty("action", Action.class, value);
            lc.removeProperty("text");
        }
        
        if(item.getAlignmentX() != defaults.getAlignmentX()) {
            lc.changeProperty("alignmentX", float.class, String.valueOf(item.getAlignmentX()));
        }
        
        if(item.getAlignmentY() != defaults.getAlignmentY()) {
            lc.changeProperty("alignmentY", float.class, String.valueOf(item.getAlignmentY()));
        }
        
        if(item.getAutoscrolls() != defaults.getAutoscrolls()) {
            lc.changeProperty("autoscrolls", boolean.class, String.valueOf(item.getAutoscrolls()));
        }
        
        // Colours and font come from PropertyData client properties, so values that were never
        // assigned in the editor are not exported.
        if(item.getClientProperty("background") != null) {
            String value = ((PropertyData)item.getClientProperty("background")).getValue();
            lc.changeProperty("background", Color.class, value);
        }
        
        if(item.isBorderPainted() != defaults.isBorderPainted()) {
            lc.changeProperty("borderPainted", boolean.class, String.valueOf(item.isBorderPainted()));
        }

        if(item.isContentAreaFilled() != defaults.isContentAreaFilled()) {
            lc.changeProperty("contentAreaFilled", boolean.class, String.valueOf(item.isContentAreaFilled()));
        }

        // Look-and-feel icons, recognised by UIResource, are skipped for the disabled states.
        if(item.getDisabledIcon() != null
        && !(item.getDisabledIcon() instanceof UIResource)) {
            lc.changeProperty("disabledIcon", Icon.class, Utilities.getIconLocation(item.getDisabledIcon()));
        }

        if(item.getDisabledSelectedIcon() != null 
        && !(item.getDisabledSelectedIcon() instanceof UIResource)) {
            lc.changeProperty("disabledSelectedIcon", Icon.class, Utilities.getIconLocation(item.getDisabledSelectedIcon()));
        }

        if(item.isDoubleBuffered() != defaults.isDoubleBuffered()) {
            lc.changeProperty("doubleBuffered", boolean.class, String.valueOf(item.isDoubleBuffered()));
        }

        if(item.isEnabled() != defaults.isEnabled()) {
            lc.changeProperty("enabled", boolean.class, String.valueOf(item.isEnabled()));
        }

        if(item.isFocusCycleRoot() != defaults.isFocusCycleRoot()) {
            lc.changeProperty("focusCycleRoot", boolean.class, String.valueOf(item.isFocusCycleRoot()));
        }

        if(item.isFocusPainted() != defaults.isFocusPainted()) {
            lc.changeProperty("focusPainted", boolean.class, String.valueOf(item.isFocusPainted()));
        }

        if(item.isFocusable() != defaults.isFocusable()) {
            lc.changeProperty("focusable", boolean.class, String.valueOf(item.isFocusable()));
        }

        if(item.getClientProperty("font") != null) {
            String value = ((PropertyData)item.getClientProperty("font")).getValue();
            lc.changeProperty("font", Font.class, value);
        }
        
        if(item.getClientProperty("foreground") != null) {
            String value = ((PropertyData)item.getClientProperty("foreground")).getValue();
            lc.changeProperty("foreground", Color.class, value);
        }

        if(item.isFractionalMetrics() != defaults.isFractionalMetrics()) {
            lc.changeProperty("fractionalMetrics", boolean.class, String.valueOf(item.isFractionalMetrics()));
        }

        if(item.isTextAntialiased() != defaults.isTextAntialiased()) {
            lc.changeProperty("textAntialiased", boolean.class, String.valueOf(item.isTextAntialiased()));
        }

        if(item.getHorizontalAlignment() != defaults.getHorizontalAlignment()) {
            lc.changeProperty("horizontalAlignment", int.class, String.valueOf(item.getHorizontalAlignment()));
        }
    
        if(item.getHorizontalTextPosition() != defaults.getHorizontalTextPosition()) {
            lc.changeProperty("horizontalTextPosition", int.class, String.valueOf(item.getHorizontalTextPosition()));
        }

        // The main icon is exported only when no Action is set.
        if(item.getIcon() != null && !hasAction) {
            lc.changeProperty("icon", Icon.class, Utilities.getIconLocation(item.getIcon()));
        }

        if(item.getIconTextGap() != defaults.getIconTextGap()) {
            lc.changeProperty("iconTextGap", int.class, String.valueOf(item.getIconTextGap()));
        }

        // The margin string lists top, left, bottom, right, comma-separated, as in the plain item
        // export.
        if(!item.getMargin().equals(defaults.getMargin())) {
            Insets insets = item.getMargin();
            String value = insets.top + "," + insets.left + "," + insets.bottom + "," + insets.right;
            lc.changeProperty("margin", Insets.class, value);
        }

        // With an Action, the mnemonic is exported only when it differs from the Action's
        // MnemonicKey value.
        if(item.getMnemonic() != defaults.getMnemonic()) {
            if(hasAction) {
                Integer mnemonic = (Integer)item.getAction().getValue("MnemonicKey");
                
                if(mnemonic.intValue() != item.getMnemonic())
                    lc.changeProperty("mnemonic", int.class, String.valueOf(item.getMnemonic()));
            } else
                lc.changeProperty("mnemonic", int.class, String.valueOf(item.getMnemonic()));
        }

        if(item.getMultiClickThreshhold() != defaults.getMultiClickThreshhold()) {
            lc.changeProperty("multiClickThreshhold", long.class, String.valueOf(item.getMultiClickThreshhold()));
        }

        if(item.isOpaque() != defaults.isOpaque()) {
            lc.changeProperty("opaque", boolean.class, String.valueOf(item.isOpaque()));
        }

        // Pressed, rollover and selected icons are exported whenever they are present.
        if(item.getPressedIcon() != null) {
            lc.changeProperty("pressedIcon", Icon.class, Utilities.getIconLocation(item.getPressedIcon()));
        }

        if(item.isRequestFocusEnabled() != defaults.isRequestFocusEnabled()) {
            lc.changeProperty("requestFocusEnabled", boolean.class, String.valueOf(item.isRequestFocusEnabled()));
        }

        if(item.isRolloverEnabled() != defaults.isRolloverEnabled()) {
            lc.changeProperty("rolloverEnabled", boolean.class, String.valueOf(item.isRolloverEnabled()));
        }

        if(item.getRolloverIcon() != null) {
            lc.changeProperty("rolloverIcon", Icon.class, Utilities.getIconLocation(item.getRolloverIcon()));
        }

        if(item.getRolloverSelectedIcon() != null) {
            lc.changeProperty("rolloverSelectedIcon", Icon.class, Utilities.getIconLocation(item.getRolloverSelectedIcon()));
        }

        // Compared with a fresh, unchecked-by-construction checkbox, so a checkbox whose selection
        // state differs from the fresh one is exported with selected set.
        if(item.isSelected() != defaults.isSelected()) {
            lc.changeProperty("selected", boolean.class, String.valueOf(item.isSelected()));
        }

        if(item.getSelectedIcon() != null) {
            lc.changeProperty("selectedIcon", Icon.class, Utilities.getIconLocation(item.getSelectedIcon()));
        }

        // The label is exported only when it differs from the fresh checkbox's text and no Action
        // is set.
        if(!item.getText().equals(defaults.getText())
        && !hasAction) {
            lc.changeProperty("text", String.class, item.getText());
        }

        // With an Action, the tooltip is exported only when it differs from the Action's
        // SHORT_DESCRIPTION.
        if(item.getToolTipText() != null) {
            if(hasAction) {
                String ttt = (String)item.getAction().getValue(Action.SHORT_DESCRIPTION);
                
                if(!ttt.equals(item.getToolTipText())) {
                    lc.changeProperty("toolTipText", String.class, item.getToolTipText());
                }
            } else {
                lc.changeProperty("toolTipText", String.class, item.getToolTipText());
            }
        }

        if(item.getVerifyInputWhenFocusTarget() != defaults.getVerifyInputWhenFocusTarget()) {
            lc.changeProperty("verifyInputWhenFocusTarget", boolean.class, String.valueOf(item.getVerifyInputWhenFocusTarget()));
        }

        if(item.getVerticalAlignment() != defaults.getVerticalAlignment()) {
            lc.changeProperty("verticalAlignment", int.class, String.valueOf(item.getVerticalAlignment()));
        }

        if(item.getVerticalTextPosition() != defaults.getVerticalTextPosition()) {
            lc.changeProperty("verticalTextPosition", int.class, String.valueOf(item.getVerticalTextPosition()));
        }

        if(item.isVisible() != defaults.isVisible()) {
            lc.changeProperty("visible", boolean.class, String.valueOf(item.isVisible()));
        }

        // Last property; the checkbox export ends without touching any button group.
        if(item.getDisplayedMnemonicIndex() != defaults.getDisplayedMnemonicIndex()) {
            lc.changeProperty("displayedMnemonicIndex", int.class, String.valueOf(item.getDisplayedMnemonicIndex()));
        }
    }
    
    /**
     * Constructs a ComponentData instance of an item within this menu from the ARadioButtonMenuItem
     * passed to the method.
     */
    private void createComponentData(ContainerData parent, ARadioButtonMenuItem item) {
        // Same export as the other item kinds, plus button group handling driven by the 'bg'
        // client property.
        ARadioButtonMenuItem defaults = new ARadioButtonMenuItem();
        // The radio kind constant makes the ComponentData a radio entry.
        int kind = ComponentFactory.MENU_RADIO_KIND;
        ComponentData lc = null;
        
        // A named radio item passes its name; otherwise the constructor is handed
        // mbData.getComponentNames().
        if(item.getName() != null) {
            lc = new ComponentData(defaults, kind, GUI.theGUI, item.getName());
        } else {
            lc = new ComponentData(defaults, kind, GUI.theGUI, mbData.getComponentNames());
        }
        
        // The ComponentData is added to the parent first, so it is already in place when it joins
        // a button group.
        parent.addLayoutComponent(lc);
        
        // The 'bg' client property holds the ButtonGroupData that the edited radio item belongs
        // to.
        Object bg = item.getClientProperty("bg");
        
        if(bg != null) {
            // The new ComponentData joins the same group object the edited item pointed to.
            lc.setButtonGroupData((ButtonGroupData)bg);
            
            // A selected radio item is registered as the group's selected button in addition to
            // the selected property written further down.
            if(item.isSelected()) {
                ((ButtonGroupData)bg).selectButton(lc);
            }
        }
        
        // If the 'anonymous' client property is present, whatever its value, anonymous is switched
        // off.
        Object anonymous = item.getClientProperty("anonymous");
        
        if(anonymous != null) {
            lc.setAnonymous(false);
        }
        
        // The listener data is re-sourced to the new ComponentData before it is attached.
        ListenerData data = mbData.getActionListener(item);
        
        if(data != null) {
            data.setSource(lc);
            lc.addListenerData(data);
        }
        
        // The Action rule matches the other item exports: text and icon come from the Action, and
        // the remaining values are written only when they differ from it.
        boolean hasAction = item.getAction() != null;
        
        if(item.getAccelerator() != null) {
            KeyStroke ks = item.getAccelerator();
            
            if(hasAction) {
                KeyStroke aks = (KeyStroke)item.getAction().getValue(Action.ACCELERATOR_KEY);
                
                if(aks == null || !aks.equals(ks))
                    lc.changeProperty("accelerator", ks.getClass(), Utilities.keyStrokeToString(ks));
            } else
                lc.changeProperty("accelerator", ks.getClass(), Utilities.keyStrokeToString(ks));
        }
        
        // The action property takes the Action's 'variableName' value, and the text property is
        // removed.
        if(hasAction) {
            String value = (String)item.getAction().getValue("variableName");
            lc.changeProperty("action", Action.class, value);
            lc.removeProperty("text");
        }
        
        if(item.getAlignmentX() != defaults.getAlignmentX()) {
            lc.changeProperty("alignmentX", float.class, String.valueOf(item.getAlignmentX()));
        }
        
        if(item.getAlignmentY() != defaults.getAlignmentY()) {
            lc.changeProperty("alignmentY", float.class, String.valueOf(item.getAlignmentY()));
        }
        
        if(item.getAutoscrolls() != defaults.getAutoscrolls()) {
            lc.changeProperty("autoscrolls", boolean.class, String.valueOf(item.getAutoscrolls()));
        }
        
        if(item.getClientProperty("background") != null) {
            String value = ((PropertyData)item.getClientProperty("background")).getValue();
            lc.changeProperty("background", Color.class, value);
        }
        
        if(item.isBorderPainted() != defaults.isBorderPainted()) {
            lc.changeProperty("borderPainted", boolean.class, String.valueOf(item.isBorderPainted()));
        }

        if(item.isContentAreaFilled() != defaults.isContentAreaFilled()) {
            lc.changeProperty("contentAreaFilled", boolean.class, String.valueOf(item.isContentAreaFilled()));
        }

        // Disabled icons that implement UIResource belong to the look and feel and are skipped.
        if(item.getDisabledIcon() != null
        && !(item.getDisabledIcon() instanceof UIResource)) {
            lc.changeProperty("disabledIcon", Icon.class, Utilities.getIconLocation(item.getDisabledIcon()));
        }

        if(item.getDisabledSelectedIcon() != null 
        && !(item.getDisabledSelectedIcon() instanceof UIResource)) {
            lc.changeProperty("disabledSelectedIcon", Icon.class, Utilities.getIconLocation(item.getDisabledSelectedIcon()));
        } 

        if(item.isDoubleBuffered() != defaults.isDoubleBuffered()) {
            lc.changeProperty("doubleBuffered", boolean.class, String.valueOf(item.isDoubleBuffered()));
        }

        if(item.isEnabled() != defaults.isEnabled()) {
            lc.changeProperty("enabled", boolean.class, String.valueOf(item.isEnabled()));
        }

        if(item.isFocusCycleRoot() != defaults.isFocusCycleRoot()) {
            lc.changeProperty("focusCycleRoot", boolean.class, String.valueOf(item.isFocusCycleRoot()));
        }

        if(item.isFocusPainted() != defaults.isFocusPainted()) {
            lc.changeProperty("focusPainted", boolean.class, String.valueOf(item.isFocusPainted()));
        }

        if(item.isFocusable() != defaults.isFocusable()) {
            lc.changeProperty("focusable", boolean.class, String.valueOf(item.isFocusable()));
        }

        if(item.getClientProperty("font") != null) {
            String value = ((PropertyData)item.getClientProperty("font")).getValue();
            lc.changeProperty("font", Font.class, value);
        }
        
        if(item.getClientProperty("foreground") != null) {
            String value = ((PropertyData)item.getClientProperty("foreground")).getValue();
            lc.changeProperty("foreground", Color.class, value);
        }

        if(item.isFractionalMetrics() != defaults.isFractionalMetrics()) {
            lc.changeProperty("fractionalMetrics", boolean.class, String.valueOf(item.isFractionalMetrics()));
        }

        if(item.isTextAntialiased() != defaults.isTextAntialiased()) {
            lc.changeProperty("textAntialiased", boolean.class, String.valueOf(item.isTextAntialiased()));
        }

        if(item.getHorizontalAlignment() != defaults.getHorizontalAlignment()) {
            lc.changeProperty("horizontalAlignment", int.class, String.valueOf(item.getHorizontalAlignment()));
        }
    
        if(item.getHorizontalTextPosition() != defaults.getHorizontalTextPosition()) {
            lc.changeProperty("horizontalTextPosition", int.class, String.valueOf(item.getHorizontalTextPosition()));
        }

        // The main icon is exported only without an Action.
        if(item.getIcon() != null && !hasAction) {
            lc.changeProperty("icon", Icon.class, Utilities.getIconLocation(item.getIcon()));
        }

        if(item.getIconTextGap() != defaults.getIconTextGap()) {
            lc.changeProperty("iconTextGap", int.class, String.valueOf(item.getIconTextGap()));
        }

        // The margin is written as 'top,left,bottom,right' only when it differs from the fresh
        // radio item's insets.
        if(!item.getMargin().equals(defaults.getMargin())) {
            Insets insets = item.getMargin();
            String value = insets.top + "," + insets.left + "," + insets.bottom + "," + insets.right;
            lc.changeProperty("margin", Insets.class, value);
        }

        // With an Action, a mnemonic equal to the Action's MnemonicKey value is left out.
        if(item.getMnemonic() != defaults.getMnemonic()) {
            if(hasAction) {
                Integer mnemonic = (Integer)item.getAction().getValue("MnemonicKey");
                
                if(mnemonic.intValue() != item.getMnemonic())
                    lc.changeProperty("mnemonic", int.class, String.valueOf(item.getMnemonic()));
            } else
                lc.changeProperty("mnemonic", int.class, String.valueOf(item.getMnemonic()));
        }

        if(item.getMultiClickThreshhold() != defaults.getMultiClickThreshhold()) {
            lc.changeProperty("multiClickThreshhold", long.class, String.valueOf(item.getMultiClickThreshhold()));
        }

        if(item.isOpaque() != defaults.isOpaque()) {
            lc.changeProperty("opaque", boolean.class, String.valueOf(item.isOpaque()));
        }

        // Pressed, rollover and selected icons are written whenever set.
        if(item.getPressedIcon() != null) {
            lc.changeProperty("pressedIcon", Icon.class, Utilities.getIconLocation(item.getPressedIcon()));
        }

        if(item.isRequestFocusEnabled() != defaults.isRequestFocusEnabled()) {
            lc.changeProperty("requestFocusEnabled", boolean.class, String.valueOf(item.isRequestFocusEnabled()));
        }

        if(item.isRolloverEnabled() != defaults.isRolloverEnabled()) {
            lc.changeProperty("rolloverEnabled", boolean.class, String.valueOf(item.isRolloverEnabled()));
        }

        if(item.getRolloverIcon() != null) {
            lc.changeProperty("rolloverIcon", Icon.class, Utilities.getIconLocation(item.getRolloverIcon()));
        }

        if(item.getRolloverSelectedIcon() != null) {
            lc.changeProperty("rolloverSelectedIcon", Icon.class, Utilities.getIconLocation(item.getRolloverSelectedIcon()));
        }

        // The selection state is exported as a property as well as, above, through the button
        // group.
        if(item.isSelected() != defaults.isSelected()) {
            lc.changeProperty("selected", boolean.class, String.valueOf(item.isSelected()));
        }

        if(item.getSelectedIcon() != null) {
            lc.changeProperty("selectedIcon", Icon.class, Utilities.getIconLocation(item.getSelectedIcon()));
        }

        // The label is exported only without an Action and only when it changed from the fresh
        // item's text.
        if(!item.getText().equals(defaults.getText())
        && !hasAction) {
            lc.changeProperty("text", String.class, item.getText());
        }

        // With an Action, a tooltip equal to its SHORT_DESCRIPTION is not written.
        if(item.getToolTipText() != null) {
            if(hasAction) {
                String ttt = (String)item.getAction().getValue(Action.SHORT_DESCRIPTION);
                
                if(!ttt.equals(item.getToolTipText())) {
                    lc.changeProperty("toolTipText", String.class, item.getToolTipText());
                }
            } else {
                lc.changeProperty("toolTipText", String.class, item.getToolTipText());
            }
        }

        if(item.getVerifyInputWhenFocusTarget() != defaults.getVerifyInputWhenFocusTarget()) {
            lc.changeProperty("verifyInputWhenFocusTarget", boolean.class, String.valueOf(item.getVerifyInputWhenFocusTarget()));
        }

        if(item.getVerticalAlignment() != defaults.getVerticalAlignment()) {
            lc.changeProperty("verticalAlignment", int.class, String.valueOf(item.getVerticalAlignment()));
        }

        if(item.getVerticalTextPosition() != defaults.getVerticalTextPosition()) {
            lc.changeProperty("verticalTextPosition", int.class, String.valueOf(item.getVerticalTextPosition()));
        }

        if(item.isVisible() != defaults.isVisible()) {
            lc.changeProperty("visible", boolean.class, String.valueOf(item.isVisible()));
        }

        // Last property of the radio export.
        if(item.getDisplayedMnemonicIndex() != defaults.getDisplayedMnemonicIndex()) {
            lc.changeProperty("displayedMnemonicIndex", int.class, String.valueOf(item.getDisplayedMnemonicIndex()));
        }
    }
	
	/**
	 * Constructs a ComponentData instance of a separator within this menu from the Component
     * (JPopupMenu$Separator) passed to the method.
	 */
	private void createComponentData(ContainerData parent, Component item) {
		// A separator is exported as the editor's own component rather than a fresh one, and it
		// gets no properties.
		ComponentData lc = null;
		
        if(item.getName() != null)
            lc = new ComponentData(item, ComponentFactory.MENU_SEPARATOR_KIND, GUI.theGUI, item.getName());
        else
            lc = new ComponentData(item, ComponentFactory.MENU_SEPARATOR_KIND, GUI.theGUI, mbData.getComponentNames());

        // It is added to the parent container like every other entry, at the position given by the
        // order of items.
        parent.addLayoutComponent(lc);
	}
	
	/**
	 * Copies the non-default properties of this menu onto lc, comparing them against defaults, the
	 * untouched AMenu that lc wraps. Unlike the item exports, text and icon are still exported
	 * with an Action set, when they differ from the Action's Name and SmallIcon, and delay and
	 * selected are among the properties.
	 */
	private void setMenuProperties(ComponentData lc, AMenu defaults) {
        // Decides which of the text, icon, mnemonic and tooltip checks compare against the Action
        // rather than just checking for presence.
        boolean hasAction = menu.getAction() != null;

        // The action property carries the Action's 'variableName'; the text property is not
        // removed here.
        if(hasAction) {
            String value = (String)menu.getAction().getValue("variableName");
            lc.changeProperty("action", Action.class, value);
        }
        
        if(menu.getAlignmentX() != defaults.getAlignmentX()) {
            lc.changeProperty("alignmentX", float.class, String.valueOf(menu.getAlignmentX()));
        }
        
        if(menu.getAlignmentY() != defaults.getAlignmentY()) {
            lc.changeProperty("alignmentY", float.class, String.valueOf(menu.getAlignmentY()));
        }
        
        if(menu.getAutoscrolls() != defaults.getAutoscrolls()) {
            lc.changeProperty("autoscrolls", boolean.class, String.valueOf(menu.getAutoscrolls()));
        }
        
        // Background, font and foreground are taken from PropertyData client properties, so only
        // values assigned in the editor are exported.
        if(menu.getClientProperty("background") != null) {
            String value = ((PropertyData)menu.getClientProperty("background")).getValue();
            lc.changeProperty("background", Color.class, value);
        }
        
        if(menu.isBorderPainted() != defaults.isBorderPainted()) {
            lc.changeProperty("borderPainted", boolean.class, String.valueOf(menu.isBorderPainted()));
        }
        
        if(menu.isContentAreaFilled() != defaults.isContentAreaFilled()) {
            lc.changeProperty("contentAreaFilled", boolean.class, String.valueOf(menu.isContentAreaFilled()));
        }
        
        // Delay is a menu-only property, compared with the fresh AMenu's value.
        if(menu.getDelay() != defaults.getDelay()) {
            lc.changeProperty("delay", int.class, String.valueOf(menu.getDelay()));
        }
        
        // Look-and-feel icons, recognised by UIResource, are not exported for the disabled states.
        if(menu.getDisabledIcon() != null
        && !(menu.getDisabledIcon() instanceof UIResource)) {
			lc.changeProperty("disabledIcon", Icon.class, Utilities.getIconLocation(menu.getDisabledIcon()));
        }
        
		if(menu.getDisabledSelectedIcon() != null 
        && !(menu.getDisabledSelectedIcon() instanceof UIResource)) {
            lc.changeProperty("disabledSelectedIcon", Icon.class, Utilities.getIconLocation(menu.getDisabledSelectedIcon()));
        }
        
		if(menu.isDoubleBuffered() != defaults.isDoubleBuffered()) {
            lc.changeProperty("doubleBuffered", boolean.class, String.valueOf(menu.isDoubleBuffered()));
        }
        
		if(menu.isEnabled() != defaults.isEnabled()) {
            lc.changeProperty("enabled", boolean.class, String.valueOf(menu.isEnabled()));
        }
        
		if(menu.isFocusCycleRoot() != defaults.isFocusCycleRoot()) {
            lc.changeProperty("focusCycleRoot", boolean.class, String.valueOf(menu.isFocusCycleRoot()));
        }
        
		if(menu.isFocusPainted() != defaults.isFocusPainted()) {
            lc.changeProperty("focusPainted", boolean.class, String.valueOf(menu.isFocusPainted()));
        }
        
		if(menu.isFocusable() != defaults.isFocusable()) {
            lc.changeProperty("focusable", boolean.class, String.valueOf(menu.isFocusable()));
        }
		
        if(menu.getClientProperty("font") != null) {
            String value = ((PropertyData)menu.getClientProperty("font")).getValue();
            lc.changeProperty("font", Font.class, value);
        }
        
        if(menu.getClientProperty("foreground") != null) {
            String value = ((PropertyData)menu.getClientProperty("foreground")).getValue();
            lc.changeProperty("foreground", Color.class, value);
        }
        
        if(menu.isFractionalMetrics() != defaults.isFractionalMetrics()) {
			lc.changeProperty("fractionalMetrics", boolean.class, String.valueOf(menu.isFractionalMetrics()));
        }
        
		if(menu.isTextAntialiased() != defaults.isTextAntialiased()) {
            lc.changeProperty("textAntialiased", boolean.class, String.valueOf(menu.isTextAntialiased()));
        }
        
		if(menu.getHorizontalAlignment() != defaults.getHorizontalAlignment()) {
            lc.changeProperty("horizontalAlignment", int.class, String.valueOf(menu.getHorizontalAlignment()));
        }
		
        if(menu.getHorizontalTextPosition() != defaults.getHorizontalTextPosition()) {
			lc.changeProperty("horizontalTextPosition", int.class, String.valueOf(menu.getHorizontalTextPosition()));
        }
		
        if(menu.getIcon() != null) {
            if(hasAction) {
                // 'SmallIcon' is the value of Action.SMALL_ICON; the two icons are compared
                // through their toString text rather than by equals.
                Icon icon = (Icon)menu.getAction().getValue("SmallIcon");

                if(!icon.toString().equals(menu.getIcon().toString())) {
					lc.changeProperty("icon", Icon.class, Utilities.getIconLocation(menu.getIcon()));
                }
            } else {
                lc.changeProperty("icon", Icon.class, Utilities.getIconLocation(menu.getIcon()));
            }
        }
		
        if(menu.getIconTextGap() != defaults.getIconTextGap()) {
			lc.changeProperty("iconTextGap", int.class, String.valueOf(menu.getIconTextGap()));
        }
        
		// Margins are written as 'top,left,bottom,right', for example '1,2,3,4' for Insets(1, 2,
		// 3, 4).
		if(!menu.getMargin().equals(defaults.getMargin())) {
            Insets insets = menu.getMargin();
			String value = insets.top + "," + insets.left + "," + insets.bottom + "," + insets.right;
            lc.changeProperty("margin", Insets.class, value);
        }
        
        if(menu.getMnemonic() != defaults.getMnemonic()) {
            if(hasAction) {
                // 'MnemonicKey' is Action.MNEMONIC_KEY; a mnemonic equal to the Action's is left
                // out.
                Integer mnemonic = (Integer)menu.getAction().getValue("MnemonicKey");

                if(mnemonic.intValue() != menu.getMnemonic())
                    lc.changeProperty("mnemonic", int.class, String.valueOf(menu.getMnemonic()));
            } else
                lc.changeProperty("mnemonic", int.class, String.valueOf(menu.getMnemonic()));
        }

        if(menu.getMultiClickThreshhold() != defaults.getMultiClickThreshhold()) {
			lc.changeProperty("multiClickThreshhold", long.class, String.valueOf(menu.getMultiClickThreshhold()));
        }
        
		if(menu.isOpaque() != defaults.isOpaque()) {
            lc.changeProperty("opaque", boolean.class, String.valueOf(menu.isOpaque()));
        }
        
		// Pressed, rollover and selected icons are exported whenever set, with no default check.
		if(menu.getPressedIcon() != null) {
			lc.changeProperty("pressedIcon", Icon.class, Utilities.getIconLocation(menu.getPressedIcon()));
        }
        
		if(menu.isRequestFocusEnabled() != defaults.isRequestFocusEnabled()) {
            lc.changeProperty("requestFocusEnabled", boolean.class, String.valueOf(menu.isRequestFocusEnabled()));
        }
        
		if(menu.isRolloverEnabled() != defaults.isRolloverEnabled()) {
            lc.changeProperty("rolloverEnabled", boolean.class, String.valueOf(menu.isRolloverEnabled()));
        }
        
		if(menu.getRolloverIcon() != null) {
			lc.changeProperty("rolloverIcon", Icon.class, Utilities.getIconLocation(menu.getRolloverIcon()));
        }
        
		if(menu.getRolloverSelectedIcon() != null) {
			lc.changeProperty("rolloverSelectedIcon", Icon.class, Utilities.getIconLocation(menu.getRolloverSelectedIcon()));
        }
		
        // Compared with the fresh menu, so only a changed selection state is exported.
        if(menu.isSelected() != defaults.isSelected()) {
            lc.changeProperty("selected", boolean.class, String.valueOf(menu.isSelected()));
        }
        
		if(menu.getSelectedIcon() != null) {
			lc.changeProperty("selectedIcon", Icon.class, Utilities.getIconLocation(menu.getSelectedIcon()));
        }
        
		if(!menu.getText().equals(defaults.getText())) {
            if(hasAction) {
                // 'Name' is the value of Action.NAME. Menu text equal to the Action's name is left
                // to the Action.
                String text = (String)menu.getAction().getValue("Name");

                if(!text.equals(menu.getText()))
                	lc.changeProperty("text", String.class, menu.getText());
            } else
                lc.changeProperty("text", String.class, menu.getText());
        }
        
		if(menu.getToolTipText() != null) {
            if(hasAction) {
				// Action.SHORT_DESCRIPTION is the Action's tooltip; a menu tooltip equal to it is
				// not exported.
				String ttt = (String)menu.getAction().getValue(Action.SHORT_DESCRIPTION);

                if(!ttt.equals(menu.getToolTipText()))
                    lc.changeProperty("toolTipText", String.class, menu.getToolTipText());
            } else
                lc.changeProperty("toolTipText", String.class, menu.getToolTipText());
        }
        
		if(menu.getVerifyInputWhenFocusTarget() != defaults.getVerifyInputWhenFocusTarget()) {
            lc.changeProperty("verifyInputWhenFocusTarget", boolean.class, String.valueOf(menu.getVerifyInputWhenFocusTarget()));
        }
        
		if(menu.getVerticalAlignment() != defaults.getVerticalAlignment()) {
            lc.changeProperty("verticalAlignment", int.class, String.valueOf(menu.getVerticalAlignment()));
        }
        
		if(menu.getVerticalTextPosition() != defaults.getVerticalTextPosition()) {
			lc.changeProperty("verticalTextPosition", int.class, String.valueOf(menu.getVerticalTextPosition()));
        }
		
        if(menu.isVisible() != defaults.isVisible()) {
            lc.changeProperty("visible", boolean.class, String.valueOf(menu.isVisible()));
        }
		
        // Last property copied onto the menu's ComponentData.
        if(menu.getDisplayedMnemonicIndex() != defaults.getDisplayedMnemonicIndex()) {
            lc.changeProperty("displayedMnemonicIndex", int.class, String.valueOf(menu.getDisplayedMnemonicIndex()));
		}			
	}
	
    /**
     * Collects the actions of the AMenuItems of this MenuData and
     * all its submenus into the given actions Vector.
     */
	public void getMenuActions(Vector actions) {
		// Depth-first walk in item order, so actions are collected in the order the menus show
		// them.
		Iterator ii = items.iterator();
		
		while(ii.hasNext()) {
			Object item = ii.next();
			
			// Submenus recurse into the same vector, so the result covers the whole subtree below
			// this menu.
			if(item instanceof MenuData)
				((MenuData)item).getMenuActions(actions);
			else if(item instanceof AMenuItem) {
				Action action = ((AMenuItem)item).getAction();
				
				// add does not check for duplicates, so an Action set on two items appears twice
				// in the vector.
				if(action != null)
					actions.add(action);
			}
		}
	}
	
	/**
	 * Saves the properties of this MenuData object and its subitems
     * to out.
     * 
     * Level indicates the level this menu is located at. It is
     * saved so the parent menu or pop up menu can be recomputed
     * when reading. The top level menu must be saved with level 0.
	 */
	public void save(DataOutputStream out, int level) throws IOException {
		// The menu record comes first, followed by its children at level + 1 in a depth-first
		// walk; the stream reader depends on this order.
		saveMenuProperties(out, level);
		
		Iterator ii = items.iterator();
		
		// A top menu with item A, submenu S holding B, and then item C writes: menuproperties 0,
		// itemproperties 1 (A), menuproperties 1 (S), itemproperties 2 (B), itemproperties 1 (C).
		// C's level of 1 sends it back to the top menu's container even though S's reader call
		// reads it.
		while(ii.hasNext()) {
			Object item = ii.next();
			
			// Same type order as the other walks; any entry that is not one of the item types is
			// written as a separator.
			if(item instanceof MenuData) {
				((MenuData)item).save(out, level + 1);
            } else if(item instanceof AMenuItem) {
                saveItemProperties(out, (AMenuItem)item, level + 1);
            } else if(item instanceof ACheckBoxMenuItem) {
                saveItemProperties(out, (ACheckBoxMenuItem)item, level + 1);
            } else if(item instanceof ARadioButtonMenuItem) {
                saveItemProperties(out, (ARadioButtonMenuItem)item, level + 1);
            } else
                saveSeparator(out, level + 1);
		}
	}

	/**
	 * Writes a separator to out.
	 * Level indicates the level this separator is located at.
	 */
	private void saveSeparator(DataOutputStream out, int level) throws IOException {
		// The token matches the reader's separator branch, which expects only a level after it.
		out.writeUTF("separatorproperties");
		// The level lets the reader put the separator back into the right container even after a
		// submenu has ended.
		out.writeInt(level);
	}

	/**
	 * Writes all the properties of the passed item to out.
	 * Level indicates the level the item is located at.
	 */
	private void saveItemProperties(DataOutputStream out, AMenuItem item, int level) throws IOException {
		// A fresh item supplies the defaults; after the header only properties that differ from
		// it, or from the Action, are written.
		AMenuItem defaults = new AMenuItem();
		// The header token selects the reader branch that creates an AMenuItem.
		out.writeUTF("itemproperties");
		// used to find the parent menu or pop up menu
		// when reading this item
		out.writeInt(level);
		ListenerData data = mbData.getActionListener(item);
        
        // The listener record is written directly after the level, so the reader applies it to the
        // item it has just created.
        if(data != null) {
			out.writeUTF("listenerdata");
            // ListenerData writes its own payload, which the ListenerData constructor used by the
            // reader consumes.
            data.save(out);
        }
        
        // With an Action set, text and icon are not written, and accelerator, mnemonic and tooltip
        // are written only when they differ from the Action.
        boolean hasAction = item.getAction() != null;
        
        // The accelerator is written with the key stroke's runtime class as its type name and
        // Utilities.keyStrokeToString as its value.
        if(item.getAccelerator() != null) {
            KeyStroke ks = item.getAccelerator();
            
            if(hasAction) {
                KeyStroke aks = (KeyStroke)item.getAction().getValue(Action.ACCELERATOR_KEY);
                
                if(aks == null || !aks.equals(ks))
	                saveProperty(out, "accelerator", ks.getClass(), Utilities.keyStrokeToString(ks));
            } else
                saveProperty(out, "accelerator", ks.getClass(), Utilities.keyStrokeToString(ks));
        }
        
        // Only the Action's 'variableName' is stored; the text stays out of the stream because the
        // text check below requires no Action.
        if(hasAction) {
            String value = (String)item.getAction().getValue("variableName");
            saveProperty(out, "action", Action.class, value);
        }
        
        if(item.getAlignmentX() != defaults.getAlignmentX()) {
			saveProperty(out, "alignmentX", float.class, String.valueOf(item.getAlignmentX()));
        }
        
		if(item.getAlignmentY() != defaults.getAlignmentY()) {
			saveProperty(out, "alignmentY", float.class, String.valueOf(item.getAlignmentY()));
        }
        
        if(item.getAutoscrolls() != defaults.getAutoscrolls()) {
			saveProperty(out, "autoscrolls", boolean.class, String.valueOf(item.getAutoscrolls()));
        }
        
        // Background, font and foreground are written from their PropertyData strings, so only
        // editor-assigned values appear in the stream.
        if(item.getClientProperty("background") != null) {
            String value = ((PropertyData)item.getClientProperty("background")).getValue();
            saveProperty(out, "background", Color.class, value);
        }
		
        if(item.isBorderPainted() != defaults.isBorderPainted()) {
			saveProperty(out, "borderPainted", boolean.class, String.valueOf(item.isBorderPainted()));
        }

        if(item.isContentAreaFilled() != defaults.isContentAreaFilled()) {
			saveProperty(out, "contentAreaFilled", boolean.class, String.valueOf(item.isContentAreaFilled()));
        }

        // Disabled icons that implement UIResource come from the look and feel and are not
        // written.
        if(item.getDisabledIcon() != null
        && !(item.getDisabledIcon() instanceof UIResource)) {
            saveProperty(out, "disabledIcon", Icon.class, Utilities.getIconLocation(item.getDisabledIcon()));
        }

        if(item.getDisabledSelectedIcon() != null 
        && !(item.getDisabledSelectedIcon() instanceof UIResource)) {
            saveProperty(out, "disabledSelectedIcon", Icon.class, Utilities.getIconLocation(item.getDisabledSelectedIcon()));
        }

        if(item.isDoubleBuffered() != defaults.isDoubleBuffered()) {
			saveProperty(out, "doubleBuffered", boolean.class, String.valueOf(item.isDoubleBuffered()));
        }

        if(item.isEnabled() != defaults.isEnabled()) {
			saveProperty(out, "enabled", boolean.class, String.valueOf(item.isEnabled()));
        }

        if(item.isFocusCycleRoot() != defaults.isFocusCycleRoot()) {
			saveProperty(out, "focusCycleRoot", boolean.class, String.valueOf(item.isFocusCycleRoot()));
        }

		if(item.isFocusPainted() != defaults.isFocusPainted()) {
			saveProperty(out, "focusPainted", boolean.class, String.valueOf(item.isFocusPainted()));
        }

        if(item.isFocusable() != defaults.isFocusable()) {
			saveProperty(out, "focusable", boolean.class, String.valueOf(item.isFocusable()));
        }

        if(item.getClientProperty("font") != null) {
            String value = ((PropertyData)item.getClientProperty("font")).getValue();
            saveProperty(out, "font", Font.class, value);
        }
        
        if(item.getClientProperty("foreground") != null) {
            String value = ((PropertyData)item.getClientProperty("foreground")).getValue();
            saveProperty(out, "foreground", Color.class, value);
        }

        if(item.isFractionalMetrics() != defaults.isFractionalMetrics()) {
			saveProperty(out, "fractionalMetrics", boolean.class, String.valueOf(item.isFractionalMetrics()));
        }

        if(item.isTextAntialiased() != defaults.isTextAntialiased()) {
			saveProperty(out, "textAntialiased", boolean.class, String.valueOf(item.isTextAntialiased()));
        }

        if(item.getHorizontalAlignment() != defaults.getHorizontalAlignment()) {
			saveProperty(out, "horizontalAlignment", int.class, String.valueOf(item.getHorizontalAlignment()));
    	}
    
    	if(item.getHorizontalTextPosition() != defaults.getHorizontalTextPosition()) {
			saveProperty(out, "horizontalTextPosition", int.class, String.valueOf(item.getHorizontalTextPosition()));
        }
		
        // The main icon is written only without an Action, as Utilities.getIconLocation of the
        // icon.
        if(item.getIcon() != null && !hasAction) {
			saveProperty(out, "icon", Icon.class, Utilities.getIconLocation(item.getIcon()));
        }
        
		if(item.getIconTextGap() != defaults.getIconTextGap()) {
			saveProperty(out, "iconTextGap", int.class, String.valueOf(item.getIconTextGap()));
        }
        
		// The margin becomes 'top,left,bottom,right', for example '1,2,3,4', and is written only
		// when it differs from the fresh item's insets.
		if(!item.getMargin().equals(defaults.getMargin())) {
            Insets insets = item.getMargin();
			String value = insets.top + "," + insets.left + "," + insets.bottom + "," + insets.right;
			saveProperty(out, "margin", Insets.class, value);
        }
        
		// With an Action, a mnemonic equal to the Action's MnemonicKey value is not written.
		if(item.getMnemonic() != defaults.getMnemonic()) {
            if(hasAction) {
                Integer mnemonic = (Integer)item.getAction().getValue("MnemonicKey");

                if(mnemonic.intValue() != item.getMnemonic())
                    saveProperty(out, "mnemonic", int.class, String.valueOf(item.getMnemonic()));
            } else
                saveProperty(out, "mnemonic", int.class, String.valueOf(item.getMnemonic()));
        }

        if(item.getMultiClickThreshhold() != defaults.getMultiClickThreshhold()) {
			saveProperty(out, "multiClickThreshhold", long.class, String.valueOf(item.getMultiClickThreshhold()));
        }
        
		if(item.isOpaque() != defaults.isOpaque()) {
			saveProperty(out, "opaque", boolean.class, String.valueOf(item.isOpaque()));
        }
        
		// Pressed, rollover and selected icons are written whenever they are set.
		if(item.getPressedIcon() != null) {
			saveProperty(out, "pressedIcon", Icon.class, Utilities.getIconLocation(item.getPressedIcon()));
        }
        
		if(item.isRequestFocusEnabled() != defaults.isRequestFocusEnabled()) {
			saveProperty(out, "requestFocusEnabled", boolean.class, String.valueOf(item.isRequestFocusEnabled()));
        }
        
		if(item.isRolloverEnabled() != defaults.isRolloverEnabled()) {
			saveProperty(out, "rolloverEnabled", boolean.class, String.valueOf(item.isRolloverEnabled()));
        }
        
		if(item.getRolloverIcon() != null) {
			saveProperty(out, "rolloverIcon", Icon.class, Utilities.getIconLocation(item.getRolloverIcon()));
        }
        
		if(item.getRolloverSelectedIcon() != null) {
			saveProperty(out, "rolloverSelectedIcon", Icon.class, Utilities.getIconLocation(item.getRolloverSelectedIcon()));
        }

		// Only a selection state that differs from the fresh item's is stored.
		if(item.isSelected() != defaults.isSelected()) {
			saveProperty(out, "selected", boolean.class, String.valueOf(item.isSelected()));
        }
        
		if(item.getSelectedIcon() != null) {
			saveProperty(out, "selectedIcon", Icon.class, Utilities.getIconLocation(item.getSelectedIcon()));
        }
        
		// Text is written only without an Action and only when it differs from the fresh item's
		// text.
		if(!item.getText().equals(defaults.getText())
        && !hasAction) {
			saveProperty(out, "text", String.class, item.getText());
        }
        
		// With an Action, a tooltip equal to its SHORT_DESCRIPTION is not written.
		if(item.getToolTipText() != null) {
            if(hasAction) {
				String ttt = (String)item.getAction().getValue(Action.SHORT_DESCRIPTION);

                if(!ttt.equals(item.getToolTipText()))
                    saveProperty(out, "toolTipText", String.class, item.getToolTipText());
            } else
                saveProperty(out, "toolTipText", String.class, item.getToolTipText());
        }
        
		if(item.getVerifyInputWhenFocusTarget() != defaults.getVerifyInputWhenFocusTarget()) {
			saveProperty(out, "verifyInputWhenFocusTarget", boolean.class, String.valueOf(item.getVerifyInputWhenFocusTarget()));
        }
        
		if(item.getVerticalAlignment() != defaults.getVerticalAlignment()) {
			saveProperty(out, "verticalAlignment", int.class, String.valueOf(item.getVerticalAlignment()));
        }
        
		if(item.getVerticalTextPosition() != defaults.getVerticalTextPosition()) {
			saveProperty(out, "verticalTextPosition", int.class, String.valueOf(item.getVerticalTextPosition()));
        }
		
        if(item.isVisible() != defaults.isVisible()) {
			saveProperty(out, "visible", boolean.class, String.valueOf(item.isVisible()));
        }

        // Last property. The item's record ends implicitly, because the next token read is either
        // another entry or the end marker.
        if(item.getDisplayedMnemonicIndex() != defaults.getDisplayedMnemonicIndex()) {
			saveProperty(out, "displayedMnemonicIndex", int.class, String.valueOf(item.getDisplayedMnemonicIndex()));
        }
	}
    
    /**
     * Writes all the properties of the passed item to out.
     * Level indicates the level the item is located at.
     */
    private void saveItemProperties(DataOutputStream out, ACheckBoxMenuItem item, int level) throws IOException {
        // Same layout as the plain item record, with a fresh checkbox as the baseline.
        ACheckBoxMenuItem defaults = new ACheckBoxMenuItem();
        // The token selects the reader branch that creates an ACheckBoxMenuItem.
        out.writeUTF("checkproperties");
        // used to find the parent menu or pop up menu
        // when reading this item
        out.writeInt(level);
        // The listener record follows the level directly, so the reader applies it to this
        // checkbox.
        ListenerData data = mbData.getActionListener(item);
        
        if(data != null) {
            out.writeUTF("listenerdata");
            data.save(out);
        }
        
        // The Action rule matches the plain item record.
        boolean hasAction = item.getAction() != null;
        
        if(item.getAccelerator() != null) {
            KeyStroke ks = item.getAccelerator();
            
            if(hasAction) {
                KeyStroke aks = (KeyStroke)item.getAction().getValue(Action.ACCELERATOR_KEY);
                
                if(aks == null || !aks.equals(ks))
                    saveProperty(out, "accelerator", ks.getClass(), Utilities.keyStrokeToString(ks));
            } else
                saveProperty(out, "accelerator", ks.getClass(), Utilities.keyStrokeToString(ks));
        }
        
        // Stores the Action's 'variableName'; the label stays out of the stream while an Action is
        // set.
        if(hasAction) {
            String value = (String)item.getAction().getValue("variableName");
            saveProperty(out, "action", Action.class, value);
        }
        
        if(item.getAlignmentX() != defaults.getAlignmentX()) {
            saveProperty(out, "alignmentX", float.class, String.valueOf(item.getAlignmentX()));
        }
        
        if(item.getAlignmentY() != defaults.getAlignmentY()) {
            saveProperty(out, "alignmentY", float.class, String.valueOf(item.getAlignmentY()));
        }
        
        if(item.getAutoscrolls() != defaults.getAutoscrolls()) {
            saveProperty(out, "autoscrolls", boolean.class, String.valueOf(item.getAutoscrolls()));
        }
        
        // Colours and font are written from PropertyData client properties only when those
        // properties are present.
        if(item.getClientProperty("background") != null) {
            String value = ((PropertyData)item.getClientProperty("background")).getValue();
            saveProperty(out, "background", Color.class, value);
        }
        
        if(item.isBorderPainted() != defaults.isBorderPainted()) {
            saveProperty(out, "borderPainted", boolean.class, String.valueOf(item.isBorderPainted()));
        }

        if(item.isContentAreaFilled() != defaults.isContentAreaFilled()) {
            saveProperty(out, "contentAreaFilled", boolean.class, String.valueOf(item.isContentAreaFilled()));
        }

        // Look-and-feel disabled icons, recognised by UIResource, are skipped.
        if(item.getDisabledIcon() != null
        && !(item.getDisabledIcon() instanceof UIResource)) {
            saveProperty(out, "disabledIcon", Icon.class, Utilities.getIconLocation(item.getDisabledIcon()));
        }

        if(item.getDisabledSelectedIcon() != null 
        && !(item.getDisabledSelectedIcon() instanceof UIResource)) {
            saveProperty(out, "disabledSelectedIcon", Icon.class, Utilities.getIconLocation(item.getDisabledSelectedIcon()));
        }

        if(item.isDoubleBuffered() != defaults.isDoubleBuffered()) {
            saveProperty(out, "doubleBuffered", boolean.class, String.valueOf(item.isDoubleBuffered()));
        }

        if(item.isEnabled() != defaults.isEnabled()) {
            saveProperty(out, "enabled", boolean.class, String.valueOf(item.isEnabled()));
        }

        if(item.isFocusCycleRoot() != defaults.isFocusCycleRoot()) {
            saveProperty(out, "focusCycleRoot", boolean.class, String.valueOf(item.isFocusCycleRoot()));
        }

        if(item.isFocusPainted() != defaults.isFocusPainted()) {
            saveProperty(out, "focusPainted", boolean.class, String.valueOf(item.isFocusPainted()));
        }

        if(item.isFocusable() != defaults.isFocusable()) {
            saveProperty(out, "focusable", boolean.class, String.valueOf(item.isFocusable()));
        }

        if(item.getClientProperty("font") != null) {
            String value = ((PropertyData)item.getClientProperty("font")).getValue();
            saveProperty(out, "font", Font.class, value);
        }
        
        if(item.getClientProperty("foreground") != null) {
            String value = ((PropertyData)item.getClientProperty("foreground")).getValue();
            saveProperty(out, "foreground", Color.class, value);
        }

        if(item.isFractionalMetrics() != defaults.isFractionalMetrics()) {
            saveProperty(out, "fractionalMetrics", boolean.class, String.valueOf(item.isFractionalMetrics()));
        }

        if(item.isTextAntialiased() != defaults.isTextAntialiased()) {
            saveProperty(out, "textAntialiased", boolean.class, String.valueOf(item.isTextAntialiased()));
        }

        if(item.getHorizontalAlignment() != defaults.getHorizontalAlignment()) {
            saveProperty(out, "horizontalAlignment", int.class, String.valueOf(item.getHorizontalAlignment()));
        }

        if(item.getHorizontalTextPosition() != defaults.getHorizontalTextPosition()) {
            saveProperty(out, "horizontalTextPosition", int.class, String.valueOf(item.getHorizontalTextPosition()));
        }
        
        // The icon is written only when no Action is set.
        if(item.getIcon() != null && !hasAction) {
            saveProperty(out, "icon", Icon.class, Utilities.getIconLocation(item.getIcon()));
        }
        
        if(item.getIconTextGap() != defaults.getIconTextGap()) {
            saveProperty(out, "iconTextGap", int.class, String.valueOf(item.getIconTextGap()));
        }
        
        if(!item.getMargin().equals(defaults.getMargin())) {
            Insets insets = item.getMargin();
            String value = insets.top + "," + insets.left + "," + insets.bottom + "," + insets.right;
            saveProperty(out, "margin", Insets.class, value);
        }
        
        // With an Action, only a mnemonic that differs from its MnemonicKey value is stored.
        if(item.getMnemonic() != defaults.getMnemonic()) {
            if(hasAction) {
                Integer mnemonic = (Integer)item.getAction().getValue("MnemonicKey");
                
                if(mnemonic.intValue() != item.getMnemonic())
                    saveProperty(out, "mnemonic", int.class, String.valueOf(item.getMnemonic()));
            } else
                saveProperty(out, "mnemonic", int.class, String.valueOf(item.getMnemonic()));
        }
        
        if(item.getMultiClickThreshhold() != defaults.getMultiClickThreshhold()) {
            saveProperty(out, "multiClickThreshhold", long.class, String.valueOf(item.getMultiClickThreshhold()));
        }
        
        if(item.isOpaque() != defaults.isOpaque()) {
            saveProperty(out, "opaque", boolean.class, String.valueOf(item.isOpaque()));
        }
        
        if(item.getPressedIcon() != null) {
            saveProperty(out, "pressedIcon", Icon.class, Utilities.getIconLocation(item.getPressedIcon()));
        }
        
        if(item.isRequestFocusEnabled() != defaults.isRequestFocusEnabled()) {
            saveProperty(out, "requestFocusEnabled", boolean.class, String.valueOf(item.isRequestFocusEnabled()));
        }
        
        if(item.isRolloverEnabled() != defaults.isRolloverEnabled()) {
            saveProperty(out, "rolloverEnabled", boolean.class, String.valueOf(item.isRolloverEnabled()));
        }
        
        if(item.getRolloverIcon() != null) {
            saveProperty(out, "rolloverIcon", Icon.class, Utilities.getIconLocation(item.getRolloverIcon()));
        }
        
        if(item.getRolloverSelectedIcon() != null) {
            saveProperty(out, "rolloverSelectedIcon", Icon.class, Utilities.getIconLocation(item.getRolloverSelectedIcon()));
        }

        // A checkbox whose state differs from the fresh one is stored with its selected value.
        if(item.isSelected() != defaults.isSelected()) {
            saveProperty(out, "selected", boolean.class, String.valueOf(item.isSelected()));
        }
        
        if(item.getSelectedIcon() != null) {
            saveProperty(out, "selectedIcon", Icon.class, Utilities.getIconLocation(item.getSelectedIcon()));
        }
        
        // The label is stored only without an Action and only when it changed.
        if(!item.getText().equals(defaults.getText())
        && !hasAction) {
            saveProperty(out, "text", String.class, item.getText());
        }
        
        // With an Action, a tooltip equal to its SHORT_DESCRIPTION is not stored.
        if(item.getToolTipText() != null) {
            if(hasAction) {
                String ttt = (String)item.getAction().getValue(Action.SHORT_DESCRIPTION);
                
                if(!ttt.equals(item.getToolTipText()))
                    saveProperty(out, "toolTipText", String.class, item.getToolTipText());
            } else
                saveProperty(out, "toolTipText", String.class, item.getToolTipText());
        }
        
        if(item.getVerifyInputWhenFocusTarget() != defaults.getVerifyInputWhenFocusTarget()) {
            saveProperty(out, "verifyInputWhenFocusTarget", boolean.class, String.valueOf(item.getVerifyInputWhenFocusTarget()));
        }
        
        if(item.getVerticalAlignment() != defaults.getVerticalAlignment()) {
            saveProperty(out, "verticalAlignment", int.class, String.valueOf(item.getVerticalAlignment()));
        }
        
        if(item.getVerticalTextPosition() != defaults.getVerticalTextPosition()) {
            saveProperty(out, "verticalTextPosition", int.class, String.valueOf(item.getVerticalTextPosition()));
        }
        
        if(item.isVisible() != defaults.isVisible()) {
            saveProperty(out, "visible", boolean.class, String.valueOf(item.isVisible()));
        }

        // Last property of the checkbox record.
        if(item.getDisplayedMnemonicIndex() != defaults.getDisplayedMnemonicIndex()) {
            saveProperty(out, "displayedMnemonicIndex", int.class, String.valueOf(item.getDisplayedMnemonicIndex()));
        }
    }
    
    /**
     * Writes all the properties of the passed item to out.
     * Level indicates the level the item is located at.
     */
    private void saveItemProperties(DataOutputStream out, ARadioButtonMenuItem item, int level) throws IOException {
        // Same layout as the plain item record, with a fresh radio item as the baseline.
        ARadioButtonMenuItem defaults = new ARadioButtonMenuItem();
        // The token selects the reader branch that creates an ARadioButtonMenuItem.
        out.writeUTF("radioproperties");
        // used to find the parent menu or pop up menu
        // when reading this item
        out.writeInt(level);
        // The listener record follows the level directly, so the reader attaches it to this radio
        // item.
        ListenerData data = mbData.getActionListener(item);
        
        if(data != null) {
            out.writeUTF("listenerdata");
            data.save(out);
        }
        
        // The Action rule matches the other item records.
        boolean hasAction = item.getAction() != null;
        
        if(item.getAccelerator() != null) {
            KeyStroke ks = item.getAccelerator();
            
            if(hasAction) {
                KeyStroke aks = (KeyStroke)item.getAction().getValue(Action.ACCELERATOR_KEY);
                
                if(aks == null || !aks.equals(ks))
                    saveProperty(out, "accelerator", ks.getClass(), Utilities.keyStrokeToString(ks));
            } else
                saveProperty(out, "accelerator", ks.getClass(), Utilities.keyStrokeToString(ks));
        }
        
        // Stores the Action's 'variableName'; the text check further down skips the label while an
        // Action is set.
        if(hasAction) {
            String value = (String)item.getAction().getValue("variableName");
            saveProperty(out, "action", Action.class, value);
        }
        
        if(item.getAlignmentX() != defaults.getAlignmentX()) {
            saveProperty(out, "alignmentX", float.class, String.valueOf(item.getAlignmentX()));
        }
        
        if(item.getAlignmentY() != defaults.getAlignmentY()) {
            saveProperty(out, "alignmentY", float.class, String.valueOf(item.getAlignmentY()));
        }
        
        if(item.getAutoscrolls() != defaults.getAutoscrolls()) {
            saveProperty(out, "autoscrolls", boolean.class, String.valueOf(item.getAutoscrolls()));
        }
        
        // Colours and font come from PropertyData client properties, so unset values are not
        // stored.
        if(item.getClientProperty("background") != null) {
            String value = ((PropertyData)item.getClientProperty("background")).getValue();
            saveProperty(out, "background", Color.class, value);
        }
        
        if(item.isBorderPainted() != defaults.isBorderPainted()) {
            saveProperty(out, "borderPainted", boolean.class, String.valueOf(item.isBorderPainted()));
        }

        if(item.isContentAreaFilled() != defaults.isContentAreaFilled()) {
            saveProperty(out, "contentAreaFilled", boolean.class, String.valueOf(item.isContentAreaFilled()));
        }

        // Disabled icons that implement UIResource are skipped as look-and-feel icons.
        if(item.getDisabledIcon() != null
        && !(item.getDisabledIcon() instanceof UIResource)) {
            saveProperty(out, "disabledIcon", Icon.class, Utilities.getIconLocation(item.getDisabledIcon()));
        }

        if(item.getDisabledSelectedIcon() != null 
        && !(item.getDisabledSelectedIcon() instanceof UIResource)) {
            saveProperty(out, "disabledSelectedIcon", Icon.class, Utilities.getIconLocation(item.getDisabledSelectedIcon()));
        }

        if(item.isDoubleBuffered() != defaults.isDoubleBuffered()) {
            saveProperty(out, "doubleBuffered", boolean.class, String.valueOf(item.isDoubleBuffered()));
        }

        if(item.isEnabled() != defaults.isEnabled()) {
            saveProperty(out, "enabled", boolean.class, String.valueOf(item.isEnabled()));
        }

        if(item.isFocusCycleRoot() != defaults.isFocusCycleRoot()) {
            saveProperty(out, "focusCycleRoot", boolean.class, String.valueOf(item.isFocusCycleRoot()));
        }

        if(item.isFocusPainted() != defaults.isFocusPainted()) {
            saveProperty(out, "focusPainted", boolean.class, String.valueOf(item.isFocusPainted()));
        }

        if(item.isFocusable() != defaults.isFocusable()) {
            saveProperty(out, "focusable", boolean.class, String.valueOf(item.isFocusable()));
        }

        if(item.getClientProperty("font") != null) {
            String value = ((PropertyData)item.getClientProperty("font")).getValue();
            saveProperty(out, "font", Font.class, value);
        }
        
        if(item.getClientProperty("foreground") != null) {
            String value = ((PropertyData)item.getClientProperty("foreground")).getValue();
            saveProperty(out, "foreground", Color.class, value);
        }

        if(item.isFractionalMetrics() != defaults.isFractionalMetrics()) {
            saveProperty(out, "fractionalMetrics", boolean.class, String.valueOf(item.isFractionalMetrics()));
        }

        if(item.isTextAntialiased() != defaults.isTextAntialiased()) {
            saveProperty(out, "textAntialiased", boolean.class, String.valueOf(item.isTextAntialiased()));
        }

        if(item.getHorizontalAlignment() != defaults.getHorizontalAlignment()) {
            saveProperty(out, "horizontalAlignment", int.class, String.valueOf(item.getHorizontalAlignment()));
        }

        if(item.getHorizontalTextPosition() != defaults.getHorizontalTextPosition()) {
            saveProperty(out, "horizontalTextPosition", int.class, String.valueOf(item.getHorizontalTextPosition()));
        }
        
        // The icon is written only when no Action is set.
        if(item.getIcon() != null && !hasAction) {
            saveProperty(out, "icon", Icon.class, Utilities.getIconLocation(item.getIcon()));
        }
        
        if(item.getIconTextGap() != defaults.getIconTextGap()) {
            saveProperty(out, "iconTextGap", int.class, String.valueOf(item.getIconTextGap()));
        }
        
        // The margin is written as 'top,left,bottom,right' when it differs from the fresh radio
        // item.
        if(!item.getMargin().equals(defaults.getMargin())) {
            Insets insets = item.getMargin();
            String value = insets.top + "," + insets.left + "," + insets.bottom + "," + insets.right;
            saveProperty(out, "margin", Insets.class, value);
        }
        
        // With an Action, only a mnemonic that differs from its MnemonicKey value is stored.
        if(item.getMnemonic() != defaults.getMnemonic()) {
            if(hasAction) {
                Integer mnemonic = (Integer)item.getAction().getValue("MnemonicKey");
                
                if(mnemonic.intValue() != item.getMnemonic())
                    saveProperty(out, "mnemonic", int.class, String.valueOf(item.getMnemonic()));
            } else
                saveProperty(out, "mnemonic", int.class, String.valueOf(item.getMnemonic()));
        }
        
        if(item.getMultiClickThreshhold() != defaults.getMultiClickThreshhold()) {
            saveProperty(out, "multiClickThreshhold", long.class, String.valueOf(item.getMultiClickThreshhold()));
        }
        
        if(item.isOpaque() != defaults.isOpaque()) {
            saveProperty(out, "opaque", boolean.class, String.valueOf(item.isOpaque()));
        }
        
        if(item.getPressedIcon() != null) {
            saveProperty(out, "pressedIcon", Icon.class, Utilities.getIconLocation(item.getPressedIcon()));
        }
        
        if(item.isRequestFocusEnabled() != defaults.isRequestFocusEnabled()) {
            saveProperty(out, "requestFocusEnabled", boolean.class, String.valueOf(item.isRequestFocusEnabled()));
        }
        
        if(item.isRolloverEnabled() != defaults.isRolloverEnabled()) {
            saveProperty(out, "rolloverEnabled", boolean.class, String.valueOf(item.isRolloverEnabled()));
        }
        
        if(item.getRolloverIcon() != null) {
            saveProperty(out, "rolloverIcon", Icon.class, Utilities.getIconLocation(item.getRolloverIcon()));
        }
        
        if(item.getRolloverSelectedIcon() != null) {
            saveProperty(out, "rolloverSelectedIcon", Icon.class, Utilities.getIconLocation(item.getRolloverSelectedIcon()));
        }

        // The selection state is stored only when it differs from the fresh radio item's.
        if(item.isSelected() != defaults.isSelected()) {
            saveProperty(out, "selected", boolean.class, String.valueOf(item.isSelected()));
        }
        
        if(item.getSelectedIcon() != null) {
            saveProperty(out, "selectedIcon", Icon.class, Utilities.getIconLocation(item.getSelectedIcon()));
        }
        
        // The label is stored only without an Action and only when it changed.
        if(!item.getText().equals(defaults.getText())
        && !hasAction) {
            saveProperty(out, "text", String.class, item.getText());
        }
        
        // With an Action, a tooltip equal to its SHORT_DESCRIPTION is not stored.
        if(item.getToolTipText() != null) {
            if(hasAction) {
                String ttt = (String)item.getAction().getValue(Action.SHORT_DESCRIPTION);
                
                if(!ttt.equals(item.getToolTipText()))
                    saveProperty(out, "toolTipText", String.class, item.getToolTipText());
            } else
                saveProperty(out, "toolTipText", String.class, item.getToolTipText());
        }
        
        if(item.getVerifyInputWhenFocusTarget() != defaults.getVerifyInputWhenFocusTarget()) {
            saveProperty(out, "verifyInputWhenFocusTarget", boolean.class, String.valueOf(item.getVerifyInputWhenFocusTarget()));
        }
        
        if(item.getVerticalAlignment() != defaults.getVerticalAlignment()) {
            saveProperty(out, "verticalAlignment", int.class, String.valueOf(item.getVerticalAlignment()));
        }
        
        if(item.getVerticalTextPosition() != defaults.getVerticalTextPosition()) {
            saveProperty(out, "verticalTextPosition", int.class, String.valueOf(item.getVerticalTextPosition()));
        }
        
        if(item.isVisible() != defaults.isVisible()) {
            saveProperty(out, "visible", boolean.class, String.valueOf(item.isVisible()));
        }

        // Last property of the radio record.
        if(item.getDisplayedMnemonicIndex() != defaults.getDisplayedMnemonicIndex()) {
            saveProperty(out, "displayedMnemonicIndex", int.class, String.valueOf(item.getDisplayedMnemonicIndex()));
        }
    }
    
	/**
	 * Writes all the properties relevant for this instance to out.
	 * Level indicates the level this menu is located at.
	 */
	private void saveMenuProperties(DataOutputStream out, int level) throws IOException {
		// The token and level come first, so the reader creates the submenu under the right
		// container before it reads the menu's properties.
		out.writeUTF("menuproperties");
		// used to find the parent menu or pop up menu
		// when reading this menu
		out.writeInt(level);
		// A fresh AMenu is the baseline for every comparison below.
		AMenu defaults = new AMenu();
        // With an Action set, text, icon, mnemonic and tooltip are written only when they differ
        // from the Action's values.
        boolean hasAction = menu.getAction() != null;
        
        // The Action is identified in the stream only by its 'variableName' value.
        if(hasAction) {
            String value = (String)menu.getAction().getValue("variableName");
            saveProperty(out, "action", Action.class, value);
        }
        
        if(menu.getAlignmentX() != defaults.getAlignmentX()) {
			saveProperty(out, "alignmentX", float.class, String.valueOf(menu.getAlignmentX()));
        }
        
		if(menu.getAlignmentY() != defaults.getAlignmentY()) {
			saveProperty(out, "alignmentY", float.class, String.valueOf(menu.getAlignmentY()));
        }
        
        if(menu.getAutoscrolls() != defaults.getAutoscrolls()) {
			saveProperty(out, "autoscrolls", boolean.class, String.valueOf(menu.getAutoscrolls()));
        }
        
        // Background, font and foreground are written from their PropertyData strings, so only
        // editor-assigned values are saved.
        if(menu.getClientProperty("background") != null) {
            String value = ((PropertyData)menu.getClientProperty("background")).getValue();
            saveProperty(out, "background", Color.class, value);
        }
		
        if(menu.isBorderPainted() != defaults.isBorderPainted()) {
			saveProperty(out, "borderPainted", boolean.class, String.valueOf(menu.isBorderPainted()));
        }

        if(menu.isContentAreaFilled() != defaults.isContentAreaFilled()) {
			saveProperty(out, "contentAreaFilled", boolean.class, String.valueOf(menu.isContentAreaFilled()));
        }
        
		// Delay is saved only for menus, and only when it differs from the fresh AMenu's value.
		if(menu.getDelay() != defaults.getDelay()) {
			saveProperty(out, "delay", int.class, String.valueOf(menu.getDelay()));
        }

        // Look-and-feel icons, recognised by UIResource, are not saved for the disabled states.
        if(menu.getDisabledIcon() != null
        && !(menu.getDisabledIcon() instanceof UIResource)) {
            saveProperty(out, "disabledIcon", Icon.class, Utilities.getIconLocation(menu.getDisabledIcon()));
        }

        if(menu.getDisabledSelectedIcon() != null 
        && !(menu.getDisabledSelectedIcon() instanceof UIResource)) {
            saveProperty(out, "disabledSelectedIcon", Icon.class, Utilities.getIconLocation(menu.getDisabledSelectedIcon()));
        }

        if(menu.isDoubleBuffered() != defaults.isDoubleBuffered()) {
			saveProperty(out, "doubleBuffered", boolean.class, String.valueOf(menu.isDoubleBuffered()));
        }

        if(menu.isEnabled() != defaults.isEnabled()) {
			saveProperty(out, "enabled", boolean.class, String.valueOf(menu.isEnabled()));
        }

        if(menu.isFocusCycleRoot() != defaults.isFocusCycleRoot()) {
			saveProperty(out, "focusCycleRoot", boolean.class, String.valueOf(menu.isFocusCycleRoot()));
        }

		if(menu.isFocusPainted() != defaults.isFocusPainted()) {
			saveProperty(out, "focusPainted", boolean.class, String.valueOf(menu.isFocusPainted()));
        }

        if(menu.isFocusable() != defaults.isFocusable()) {
            saveProperty(out, "focusable", boolean.class, String.valueOf(menu.isFocusable()));
        }
    
		if(menu.getClientProperty("font") != null) {
            String value = ((PropertyData)menu.getClientProperty("font")).getValue();
            saveProperty(out, "font", Font.class, value);
        }
        
        if(menu.getClientProperty("foreground") != null) {
            String value = ((PropertyData)menu.getClientProperty("foreground")).getValue();
            saveProperty(out, "foreground", Color.class, value);
        }
        
		if(menu.isFractionalMetrics() != defaults.isFractionalMetrics()) {
			saveProperty(out, "fractionalMetrics", boolean.class, String.valueOf(menu.isFractionalMetrics()));
        }

		if(menu.isTextAntialiased() != defaults.isTextAntialiased()) {
			saveProperty(out, "textAntialiased", boolean.class, String.valueOf(menu.isTextAntialiased()));
        }
    
		if(menu.getHorizontalAlignment() != defaults.getHorizontalAlignment()) {
			saveProperty(out, "horizontalAlignment", int.class, String.valueOf(menu.getHorizontalAlignment()));
        }
    
		if(menu.getHorizontalTextPosition() != defaults.getHorizontalTextPosition()) {
			saveProperty(out, "horizontalTextPosition", int.class, String.valueOf(menu.getHorizontalTextPosition()));
        }
		
        if(menu.getIcon() != null) {
            if(hasAction) {
                // 'SmallIcon' is Action.SMALL_ICON; the icon is saved only when its toString text
                // differs from that of the Action's icon.
                Icon icon = (Icon)menu.getAction().getValue("SmallIcon");

                if(!icon.toString().equals(menu.getIcon().toString())) {
					saveProperty(out, "icon", Icon.class, Utilities.getIconLocation(menu.getIcon()));
                }
            } else
                saveProperty(out, "icon", Icon.class, Utilities.getIconLocation(menu.getIcon()));
        }
		
        if(menu.getIconTextGap() != defaults.getIconTextGap()) {
			saveProperty(out, "iconTextGap", int.class, String.valueOf(menu.getIconTextGap()));
        }
        
		// The margin is saved as 'top,left,bottom,right', for example '1,2,3,4'.
		if(!menu.getMargin().equals(defaults.getMargin())) {
            Insets insets = menu.getMargin();
            String value = insets.top + "," + insets.left + "," + insets.bottom + "," + insets.right;
            saveProperty(out, "margin", Insets.class, value);
        }
        
        // With an Action, a mnemonic equal to its MnemonicKey value is left out.
        if(menu.getMnemonic() != defaults.getMnemonic()) {
            if(hasAction) {
                Integer mnemonic = (Integer)menu.getAction().getValue("MnemonicKey");
                
                if(mnemonic.intValue() != menu.getMnemonic())
                    saveProperty(out, "mnemonic", int.class, String.valueOf(menu.getMnemonic()));
            } else
                saveProperty(out, "mnemonic", int.class, String.valueOf(menu.getMnemonic()));
        }
        
        if(menu.getMultiClickThreshhold() != defaults.getMultiClickThreshhold()) {
			saveProperty(out, "multiClickThreshhold", long.class, String.valueOf(menu.getMultiClickThreshhold()));
        }
        
		if(menu.isOpaque() != defaults.isOpaque()) {
			saveProperty(out, "opaque", boolean.class, String.valueOf(menu.isOpaque()));
        }
        
		// Pressed, rollover and selected icons are saved whenever they are set.
		if(menu.getPressedIcon() != null) {
			saveProperty(out, "pressedIcon", Icon.class, Utilities.getIconLocation(menu.getPressedIcon()));
        }
        
		if(menu.isRequestFocusEnabled() != defaults.isRequestFocusEnabled()) {
			saveProperty(out, "requestFocusEnabled", boolean.class, String.valueOf(menu.isRequestFocusEnabled()));
        }
        
		if(menu.isRolloverEnabled() != defaults.isRolloverEnabled()) {
			saveProperty(out, "rolloverEnabled", boolean.class, String.valueOf(menu.isRolloverEnabled()));
        }
        
		if(menu.getRolloverIcon() != null) {
			saveProperty(out, "rolloverIcon", Icon.class, Utilities.getIconLocation(menu.getRolloverIcon()));
        }
        
		if(menu.getRolloverSelectedIcon() != null) {
			saveProperty(out, "rolloverSelectedIcon", Icon.class, Utilities.getIconLocation(menu.getRolloverSelectedIcon()));
        }

		if(menu.getSelectedIcon() != null) {
			saveProperty(out, "selectedIcon", Icon.class, Utilities.getIconLocation(menu.getSelectedIcon()));
        }
        
		if(!menu.getText().equals(defaults.getText())) {
            if(hasAction) {
                // 'Name' is Action.NAME; menu text equal to the Action's name is not saved.
                String text = (String)menu.getAction().getValue("Name");

                if(!text.equals(menu.getText()))
                	saveProperty(out, "text", String.class, menu.getText());
            } else
                saveProperty(out, "text", String.class, menu.getText());
        }
        
		// With an Action, a tooltip equal to its SHORT_DESCRIPTION is not saved.
		if(menu.getToolTipText() != null) {
            if(hasAction) {
				String ttt = (String)menu.getAction().getValue(Action.SHORT_DESCRIPTION);

                if(!ttt.equals(menu.getToolTipText())) {
                    saveProperty(out, "toolTipText", String.class, menu.getToolTipText());
                }
            } else
                saveProperty(out, "toolTipText", String.class, menu.getToolTipText());
        }
        
		if(menu.getVerifyInputWhenFocusTarget() != defaults.getVerifyInputWhenFocusTarget()) {
			saveProperty(out, "verifyInputWhenFocusTarget", boolean.class, String.valueOf(menu.getVerifyInputWhenFocusTarget()));
        }
        
		if(menu.getVerticalAlignment() != defaults.getVerticalAlignment()) {
			saveProperty(out, "verticalAlignment", int.class, String.valueOf(menu.getVerticalAlignment()));
        }
        
		if(menu.getVerticalTextPosition() != defaults.getVerticalTextPosition()) {
			saveProperty(out, "verticalTextPosition", int.class, String.valueOf(menu.getVerticalTextPosition()));
        }
		
        if(menu.isVisible() != defaults.isVisible()) {
			saveProperty(out, "visible", boolean.class, String.valueOf(menu.isVisible()));
        }
        
        // Last menu property. The menu's children follow it in save, each with its own entry
        // token.
        if(menu.getDisplayedMnemonicIndex() != defaults.getDisplayedMnemonicIndex()) {
			saveProperty(out, "displayedMnemonicIndex", int.class, String.valueOf(menu.getDisplayedMnemonicIndex()));
        }
	}
    
	/**
	 * Writes pName, pType name and value to out.
	 */
	private void saveProperty(DataOutputStream out, String pName, Class pType, String value) throws IOException {
        // Three UTF strings: the property name, the type's class name, and the value. The reader's
        // fallback branch reads them back in the same order.
        out.writeUTF(pName);
		// Class.getName gives 'float' for float.class and a qualified name such as
		// 'java.awt.Color' for Color.class, so alignmentX = 0.5 is written as 'alignmentX',
		// 'float', '0.5'.
		out.writeUTF(pType.getName());
		// The value is always a string; numbers, booleans, insets and key strokes are converted by
		// the callers before this call.
		out.writeUTF(value);
	}
	
	public String toString() {
		// Object's default toString is the class name, '@' and a hex hash.
		String s = id.toString();
		// Keeps '@' and the hash and drops the class name.
		s = s.substring(s.indexOf("@"));
		
		// parent is appended through its own toString, so the text nests up to the top menu, for
		// example '@1a2b[text=Open,parent=@3c4d[text=File,parent=null,c=2],c=0]'.
		return s + "[text=" + menu.getText()
			+ ",parent=" + parent
			+ ",c=" + items.size() + "]";
	}
	
	/**
	 * Returns whatever was last passed to setMenuRepresent, or null if it was never called.
	 */
	public MenuRepresent getMenuRepresent() {
		return menuRepresent;
	}
	
	/**
	 * Stores the view for this menu; within this class, only getMenuRepresent reads it.
	 */
	public void setMenuRepresent(MenuRepresent represent) {
		this.menuRepresent = represent;
	}
}
