/*
 * Builds and edits a working copy of a container's menu bar for the menu editing dialog. The
 * constructor deep-clones every AMenu found among the container's layout components, including
 * submenus, items, check box and radio items, moves each component's entry in the shared action
 * listener map from the original to its clone, and wraps each cloned menu in a MenuData.
 * getMainMenus then builds one MenuRepresent per menu, and getPreferredWidth reads those by index,
 * so it expects getMainMenus to have run first. Inserting, adding and removing menus first records
 * an undo step with EditMenusDialog.undoManager and sets EditMenusDialog.shouldExport, then
 * changes the menus Vector and asks the dialog to redraw. fillContainer writes the menus back into
 * a container, saveDefaultMenus writes them to a file, and the static load reads a menu definition
 * into a given parent.
 */
package de.syvivel.radi.menus;

import de.syvivel.radi.ActionProxy;
import de.syvivel.radi.ComponentData;
import de.syvivel.radi.ContainerData;
import de.syvivel.radi.GUI;
import de.syvivel.radi.RADi;
import de.syvivel.radi.Utilities;
import de.syvivel.radi.buttongroups.ButtonGroupData;
import de.syvivel.radi.events.ListenerData;
import de.syvivel.radi.textcomponents.ACheckBoxMenuItem;
import de.syvivel.radi.textcomponents.AMenu;
import de.syvivel.radi.textcomponents.AMenuItem;
import de.syvivel.radi.textcomponents.ARadioButtonMenuItem;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * Editable menu bar model; parentContainer is static and shared by every instance, while the other
 * fields belong to one editing session.
 */
public class MenuBarData {
	/**
	 * The parent container
	 */
	private static ContainerData parentContainer;
	
	/**
	 * The button groups for radio button menu items
	 */
	private Map buttonGroups;
	/**
	 * All component names on the panel
	 */
	private HashSet componentNames;
	/**
	 * The MenuData items
	 */
	private Vector menus;
	/**
	 * The MenuRepresent items
	 */
	private Vector menuRepresents;
	/**
	 * The parent dialog
	 */
	private EditMenusDialog dialog;
	/**
	 * Action Listeners for MenuItems
	 */
	private HashMap actionListeners;
	
	/**
	 * Returns a new MenuBarData object. Initates and
	 * fills <code>menus</code> Vector with new MenuData
	 * objects which point to copies of the original menus,
	 * so the original menu bar won't be changed.
	 * 
	 * @param mb				The menu bar in the main GUI
	 * @param dialog			The parent dialog
	 * @param actionListeners	Use the same HashMap instance
	 * 							as the parent dialog and as
	 * 							all MenuDatas
	 * @param componentNames	Use the same HashSet instance
	 * 							as the container
	 */
	public MenuBarData(ContainerData mb, 
						EditMenusDialog dialog,
						HashMap actionListeners,
						HashSet componentNames) {
		// The dialog, the listener map and the name set are shared with the caller rather than
		// created here, so all MenuData objects of one dialog see the same entries.
		super();
		
		this.dialog = dialog;
		// Must be assigned before the cloning below, because every clone method moves entries
		// inside this map.
		this.actionListeners = actionListeners;
		this.componentNames = componentNames;
		
		menus = new Vector();
		
		// Each layout component of mb is cast to AMenu, so the menu bar container is expected to
		// hold only AMenu components.
		Iterator ii = mb.getLayoutComponents().iterator();
		
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			
			// The original menus stay untouched; only their clones are wrapped and edited from
			// here on.
			menus.add(new MenuData(cloneMenu(
					(AMenu)lc.getComponent()), this, dialog));
		}
	}
	
	// --------------------------------------------
	// Getting clones of original menu bar components
	
	private AMenu cloneMenu(AMenu m) {
		// Copies a menu field by field and recurses through its children, so the whole subtree is
		// new objects while icons, borders, fonts and actions are shared by reference.
		AMenu ret = new AMenu(m.getText());
		
		ret.setName(m.getName());
		
		// Each client property is copied only when the original has it, so the clone never gains a
		// key with a null value for "background", "font", "foreground" or any of the "PF(...)"
		// keys.
		if(m.getClientProperty("background") != null) {
			ret.putClientProperty("background", m.getClientProperty("background"));
		}
		
		if(m.getClientProperty("font") != null) {
			ret.putClientProperty("font", m.getClientProperty("font"));
		}
		
		if(m.getClientProperty("foreground") != null) {
			ret.putClientProperty("foreground", m.getClientProperty("foreground"));
		}
		
		if(m.getClientProperty("PF(text)") != null) {
			ret.putClientProperty("PF(text)", m.getClientProperty("PF(text)"));
		}
		
		if(m.getClientProperty("PF(toolTipText)") != null) {
			ret.putClientProperty("PF(toolTipText)", m.getClientProperty("PF(toolTipText)"));
		}
		
		if(m.getClientProperty("PF(icon)") != null) {
			ret.putClientProperty("PF(icon)", m.getClientProperty("PF(icon)"));
		}
		
		if(m.getClientProperty("PF(mnemonic)") != null) {
			ret.putClientProperty("PF(mnemonic)", m.getClientProperty("PF(mnemonic)"));
		}
		
		if(m.getClientProperty("PF(accelerator)") != null) {
			ret.putClientProperty("PF(accelerator)", m.getClientProperty("PF(accelerator)"));
		}
		
		// setAction takes properties from the Action, so it runs before the explicit setters
		// below, which then overwrite those values with the original's own.
		if(m.getAction() != null) {
			ret.setAction(m.getAction());
		}
		
		ret.setActionCommand(m.getActionCommand());
		ret.setAlignmentX(m.getAlignmentX());
		ret.setAlignmentY(m.getAlignmentY());
		ret.setAutoscrolls(m.getAutoscrolls());
		
		// Only an explicitly set background is copied; otherwise the clone keeps inheriting its
		// colour like the original did. Font and foreground below follow the same rule.
		if(m.isBackgroundSet()) {
			ret.setBackground(m.getBackground());
		}
		
		ret.setBorder(m.getBorder());
		ret.setBorderPainted(m.isBorderPainted());
		ret.setContentAreaFilled(m.isContentAreaFilled());
		ret.setDelay(m.getDelay());
		ret.setDisabledIcon(m.getDisabledIcon());
		ret.setDisabledSelectedIcon(m.getDisabledSelectedIcon());
		ret.setDoubleBuffered(m.isDoubleBuffered());
		ret.setEnabled(m.isEnabled());
		ret.setFocusPainted(m.isFocusPainted());
		ret.setFocusable(m.isFocusable());
		
		if(m.isFontSet()) {
			ret.setFont(m.getFont());
		}
		
		if(m.isForegroundSet()) {
			ret.setForeground(m.getForeground());
		}
		
		ret.setFractionalMetrics(m.isFractionalMetrics());
		ret.setTextAntialiased(m.isTextAntialiased());
		ret.setHorizontalAlignment(m.getHorizontalAlignment());
		ret.setHorizontalTextPosition(m.getHorizontalTextPosition());
		ret.setIcon(m.getIcon());
		ret.setIconTextGap(m.getIconTextGap());
		ret.setMargin(m.getMargin());
		ret.setMnemonic(m.getMnemonic());
		// Copied after setMnemonic because setMnemonic recomputes the displayed mnemonic index,
		// which would otherwise replace the original's value.
		ret.setDisplayedMnemonicIndex(m.getDisplayedMnemonicIndex());
		ret.setMultiClickThreshhold(m.getMultiClickThreshhold());
		ret.setOpaque(m.isOpaque());
		ret.setPressedIcon(m.getPressedIcon());
		ret.setRequestFocusEnabled(m.isRequestFocusEnabled());
		ret.setRolloverEnabled(m.isRolloverEnabled());
		ret.setRolloverIcon(m.getRolloverIcon());
		ret.setRolloverSelectedIcon(m.getRolloverSelectedIcon());
		ret.setSelected(m.isSelected());
		ret.setSelectedIcon(m.getSelectedIcon());
		ret.setToolTipText(m.getToolTipText());
		ret.setVerifyInputWhenFocusTarget(m.getVerifyInputWhenFocusTarget());
		ret.setVerticalAlignment(m.getVerticalAlignment());
		ret.setVerticalTextPosition(m.getVerticalTextPosition());
		ret.setVisible(m.isVisible());
		
		// move the action listener over to the clone
		ListenerData data = (ListenerData)actionListeners.get(m);
		
		if(data != null) {
			actionListeners.remove(m);
			actionListeners.put(ret, data);
		}
		
		// Children are visited in order so the clone keeps the original sequence; submenus recurse
		// through cloneMenu.
		for(int i = 0; i < m.getMenuComponentCount(); i++) {
			Component c = m.getMenuComponent(i);
			
			if(c instanceof AMenu) {
				AMenu sub = (AMenu)c;
				
				ret.add(cloneMenu(sub));
			}
			else if(c instanceof AMenuItem) {
				AMenuItem item = (AMenuItem)c;
				
				ret.add(cloneMenuItem(item));
			}
			else if(c instanceof ACheckBoxMenuItem) {
				ACheckBoxMenuItem item = (ACheckBoxMenuItem)c;
				
				ret.add(cloneCheckBoxMenuItem(item));
			}
			else if(c instanceof ARadioButtonMenuItem) {
				ARadioButtonMenuItem item = (ARadioButtonMenuItem)c;
				
				ret.add(cloneRadioButtonMenuItem(item));
			}
			else {
				// Any child that is none of the four handled types becomes a fresh separator in
				// the clone.
				ret.addSeparator();
			}
		}
		
		return ret;
	}
	
	/**
	 * Same copying scheme as cloneMenu, but also copies "PF(action)" and the accelerator; border
	 * and popup delay are not copied here.
	 */
	private AMenuItem cloneMenuItem(AMenuItem m) {
		AMenuItem ret = new AMenuItem(m.getText());
		
		ret.setName(m.getName());
		
		if(m.getClientProperty("background") != null) {
			ret.putClientProperty("background", m.getClientProperty("background"));
		}
		
		if(m.getClientProperty("font") != null) {
			ret.putClientProperty("font", m.getClientProperty("font"));
		}
		
		if(m.getClientProperty("foreground") != null) {
			ret.putClientProperty("foreground", m.getClientProperty("foreground"));
		}
		
		if(m.getClientProperty("PF(action)") != null) {
			ret.putClientProperty("PF(action)", m.getClientProperty("PF(action)"));
		}
		
		if(m.getClientProperty("PF(text)") != null) {
			ret.putClientProperty("PF(text)", m.getClientProperty("PF(text)"));
		}
		
		if(m.getClientProperty("PF(toolTipText)") != null) {
			ret.putClientProperty("PF(toolTipText)", m.getClientProperty("PF(toolTipText)"));
		}
		
		if(m.getClientProperty("PF(icon)") != null) {
			ret.putClientProperty("PF(icon)", m.getClientProperty("PF(icon)"));
		}
		
		if(m.getClientProperty("PF(mnemonic)") != null) {
			ret.putClientProperty("PF(mnemonic)", m.getClientProperty("PF(mnemonic)"));
		}
		
		if(m.getClientProperty("PF(accelerator)") != null) {
			ret.putClientProperty("PF(accelerator)", m.getClientProperty("PF(accelerator)"));
		}
		
		if(m.getAction() != null) {
			ret.setAction(m.getAction());
		}
		
		ret.setActionCommand(m.getActionCommand());
		ret.setAccelerator(m.getAccelerator());
		ret.setAlignmentX(m.getAlignmentX());
		ret.setAlignmentY(m.getAlignmentY());
		ret.setAutoscrolls(m.getAutoscrolls());
		
		if(m.isBackgroundSet()) {
			ret.setBackground(m.getBackground());
		}
		
		ret.setBorderPainted(m.isBorderPainted());
		ret.setContentAreaFilled(m.isContentAreaFilled());
		ret.setDisabledIcon(m.getDisabledIcon());
		ret.setDisabledSelectedIcon(m.getDisabledSelectedIcon());
		ret.setDoubleBuffered(m.isDoubleBuffered());
		ret.setEnabled(m.isEnabled());
		ret.setFocusPainted(m.isFocusPainted());
		ret.setFocusable(m.isFocusable());
		
		if(m.isFontSet()) {
			ret.setFont(m.getFont());
		}
		
		if(m.isForegroundSet()) {
			ret.setForeground(m.getForeground());
		}
		
		ret.setFractionalMetrics(m.isFractionalMetrics());
		ret.setTextAntialiased(m.isTextAntialiased());
		ret.setHorizontalAlignment(m.getHorizontalAlignment());
		ret.setHorizontalTextPosition(m.getHorizontalTextPosition());
		ret.setIcon(m.getIcon());
		ret.setIconTextGap(m.getIconTextGap());
		ret.setMargin(m.getMargin());
		ret.setMnemonic(m.getMnemonic());
		ret.setDisplayedMnemonicIndex(m.getDisplayedMnemonicIndex());
		ret.setMultiClickThreshhold(m.getMultiClickThreshhold());
		ret.setOpaque(m.isOpaque());
		ret.setPressedIcon(m.getPressedIcon());
		ret.setRequestFocusEnabled(m.isRequestFocusEnabled());
		ret.setRolloverEnabled(m.isRolloverEnabled());
		ret.setRolloverIcon(m.getRolloverIcon());
		ret.setRolloverSelectedIcon(m.getRolloverSelectedIcon());
		ret.setSelected(m.isSelected());
		ret.setSelectedIcon(m.getSelectedIcon());
		ret.setToolTipText(m.getToolTipText());
		
		// drop a tool tip that only repeats the action's description
		if(ret.getAction() != null) {
			Action action = ret.getAction();
			Object ttt = action.getValue(Action.SHORT_DESCRIPTION);
			
			// Example: if the action's short description is "Open file" and the original tooltip
			// is also "Open file", the clone's tooltip is set to null; a different tooltip such as
			// "Open a file" is kept.
			if(ttt != null && ttt.equals(m.getToolTipText())) {
				ret.setToolTipText(null);
			}
		}
		
		ret.setVerifyInputWhenFocusTarget(m.getVerifyInputWhenFocusTarget());
		ret.setVerticalAlignment(m.getVerticalAlignment());
		ret.setVerticalTextPosition(m.getVerticalTextPosition());
		ret.setVisible(m.isVisible());
		
		// move the action listener over to the clone
		ListenerData data = (ListenerData)actionListeners.get(m);
		
		if(data != null) {
			actionListeners.remove(m);
			actionListeners.put(ret, data);
		}
		
		return ret;
	}
	
	/**
	 * Check box variant of cloneMenuItem; it copies the same properties, including the selected
	 * state set further down.
	 */
	private ACheckBoxMenuItem cloneCheckBoxMenuItem(ACheckBoxMenuItem m) {
		ACheckBoxMenuItem ret = new ACheckBoxMenuItem(m.getText());
		
		ret.setName(m.getName());
		
		if(m.getClientProperty("background") != null) {
			ret.putClientProperty("background", m.getClientProperty("background"));
		}
		
		if(m.getClientProperty("font") != null) {
			ret.putClientProperty("font", m.getClientProperty("font"));
		}
		
		if(m.getClientProperty("foreground") != null) {
			ret.putClientProperty("foreground", m.getClientProperty("foreground"));
		}
		
		if(m.getClientProperty("PF(action)") != null) {
			ret.putClientProperty("PF(action)", m.getClientProperty("PF(action)"));
		}
		
		if(m.getClientProperty("PF(text)") != null) {
			ret.putClientProperty("PF(text)", m.getClientProperty("PF(text)"));
		}
		
		if(m.getClientProperty("PF(toolTipText)") != null) {
			ret.putClientProperty("PF(toolTipText)", m.getClientProperty("PF(toolTipText)"));
		}
		
		if(m.getClientProperty("PF(icon)") != null) {
			ret.putClientProperty("PF(icon)", m.getClientProperty("PF(icon)"));
		}
		
		if(m.getClientProperty("PF(mnemonic)") != null) {
			ret.putClientProperty("PF(mnemonic)", m.getClientProperty("PF(mnemonic)"));
		}
		
		if(m.getClientProperty("PF(accelerator)") != null) {
			ret.putClientProperty("PF(accelerator)", m.getClientProperty("PF(accelerator)"));
		}
		
		if(m.getAction() != null) {
			ret.setAction(m.getAction());
		}
		
		ret.setActionCommand(m.getActionCommand());
		ret.setAccelerator(m.getAccelerator());
		ret.setAlignmentX(m.getAlignmentX());
		ret.setAlignmentY(m.getAlignmentY());
		ret.setAutoscrolls(m.getAutoscrolls());
		
		if(m.isBackgroundSet()) {
			ret.setBackground(m.getBackground());
		}
		
		ret.setBorderPainted(m.isBorderPainted());
		ret.setContentAreaFilled(m.isContentAreaFilled());
		ret.setDisabledIcon(m.getDisabledIcon());
		ret.setDisabledSelectedIcon(m.getDisabledSelectedIcon());
		ret.setDoubleBuffered(m.isDoubleBuffered());
		ret.setEnabled(m.isEnabled());
		ret.setFocusPainted(m.isFocusPainted());
		ret.setFocusable(m.isFocusable());
		
		if(m.isFontSet()) {
			ret.setFont(m.getFont());
		}
		
		if(m.isForegroundSet()) {
			ret.setForeground(m.getForeground());
		}
		
		ret.setFractionalMetrics(m.isFractionalMetrics());
		ret.setTextAntialiased(m.isTextAntialiased());
		ret.setHorizontalAlignment(m.getHorizontalAlignment());
		ret.setHorizontalTextPosition(m.getHorizontalTextPosition());
		ret.setIcon(m.getIcon());
		ret.setIconTextGap(m.getIconTextGap());
		ret.setMargin(m.getMargin());
		ret.setMnemonic(m.getMnemonic());
		ret.setDisplayedMnemonicIndex(m.getDisplayedMnemonicIndex());
		ret.setMultiClickThreshhold(m.getMultiClickThreshhold());
		ret.setOpaque(m.isOpaque());
		ret.setPressedIcon(m.getPressedIcon());
		ret.setRequestFocusEnabled(m.isRequestFocusEnabled());
		ret.setRolloverEnabled(m.isRolloverEnabled());
		ret.setRolloverIcon(m.getRolloverIcon());
		ret.setRolloverSelectedIcon(m.getRolloverSelectedIcon());
		ret.setSelected(m.isSelected());
		ret.setSelectedIcon(m.getSelectedIcon());
		ret.setToolTipText(m.getToolTipText());
		
		// drop a tool tip that only repeats the action's description
		if(ret.getAction() != null) {
			Action action = ret.getAction();
			Object ttt = action.getValue(Action.SHORT_DESCRIPTION);
			
			if(ttt != null && ttt.equals(m.getToolTipText())) {
				ret.setToolTipText(null);
			}
		}
		
		ret.setVerifyInputWhenFocusTarget(m.getVerifyInputWhenFocusTarget());
		ret.setVerticalAlignment(m.getVerticalAlignment());
		ret.setVerticalTextPosition(m.getVerticalTextPosition());
		ret.setVisible(m.isVisible());
		
		// move the action listener over to the clone
		ListenerData data = (ListenerData)actionListeners.get(m);
		
		if(data != null) {
			actionListeners.remove(m);
			actionListeners.put(ret, data);
		}
		
		return ret;
	}
	
	/**
	 * Radio variant of cloneMenuItem that also rebuilds button grouping among the clones.
	 */
	private ARadioButtonMenuItem cloneRadioButtonMenuItem(ARadioButtonMenuItem m) {
		ARadioButtonMenuItem ret = new ARadioButtonMenuItem(m.getText());
		
		// The "bg" client property holds a ButtonGroupData; its name decides which new ButtonGroup
		// the clone joins.
		Object bg = m.getClientProperty("bg");
		
		
		if(bg != null) {
			ret.putClientProperty("bg", bg);
			
			// The group map is created on the first grouped radio item and then reused for every
			// later clone of this menu bar, across all menus.
			if(buttonGroups == null) {
				buttonGroups = new HashMap();
			}
			
			ButtonGroup group = (ButtonGroup)buttonGroups.get(((ButtonGroupData)bg).getName());
			
			// Example: two radio items whose "bg" data is named "size": the first creates a
			// ButtonGroup under "size", the second finds it and joins, so selecting one deselects
			// the other.
			if(group == null) {
				group = new ButtonGroup();
				
				buttonGroups.put(((ButtonGroupData)bg).getName(), group);
			}
			
			// The clone joins its group before its selected state is copied further down, so if
			// several originals in one group were selected, the group keeps only the last one
			// selected.
			group.add(ret);
		}
		
		ret.setName(m.getName());
		
		if(m.getClientProperty("background") != null) {
			ret.putClientProperty("background", m.getClientProperty("background"));
		}
		
		if(m.getClientProperty("font") != null) {
			ret.putClientProperty("font", m.getClientProperty("font"));
		}
		
		if(m.getClientProperty("foreground") != null) {
			ret.putClientProperty("foreground", m.getClientProperty("foreground"));
		}
		
		if(m.getClientProperty("PF(action)") != null) {
			ret.putClientProperty("PF(action)", m.getClientProperty("PF(action)"));
		}
		
		if(m.getClientProperty("PF(text)") != null) {
			ret.putClientProperty("PF(text)", m.getClientProperty("PF(text)"));
		}
		
		if(m.getClientProperty("PF(toolTipText)") != null) {
			ret.putClientProperty("PF(toolTipText)", m.getClientProperty("PF(toolTipText)"));
		}
		
		if(m.getClientProperty("PF(icon)") != null) {
			ret.putClientProperty("PF(icon)", m.getClientProperty("PF(icon)"));
		}
		
		if(m.getClientProperty("PF(mnemonic)") != null) {
			ret.putClientProperty("PF(mnemonic)", m.getClientProperty("PF(mnemonic)"));
		}
		
		if(m.getClientProperty("PF(accelerator)") != null) {
			ret.putClientProperty("PF(accelerator)", m.getClientProperty("PF(accelerator)"));
		}
		
		if(m.getAction() != null) {
			ret.setAction(m.getAction());
		}
		
		ret.setActionCommand(m.getActionCommand());
		ret.setAccelerator(m.getAccelerator());
		ret.setAlignmentX(m.getAlignmentX());
		ret.setAlignmentY(m.getAlignmentY());
		ret.setAutoscrolls(m.getAutoscrolls());
		
		if(m.isBackgroundSet()) {
			ret.setBackground(m.getBackground());
		}
		
		ret.setBorderPainted(m.isBorderPainted());
		ret.setContentAreaFilled(m.isContentAreaFilled());
		ret.setDisabledIcon(m.getDisabledIcon());
		ret.setDisabledSelectedIcon(m.getDisabledSelectedIcon());
		ret.setDoubleBuffered(m.isDoubleBuffered());
		ret.setEnabled(m.isEnabled());
		ret.setFocusPainted(m.isFocusPainted());
		ret.setFocusable(m.isFocusable());
		
		if(m.isFontSet()) {
			ret.setFont(m.getFont());
		}
		
		if(m.isForegroundSet()) {
			ret.setForeground(m.getForeground());
		}
		
		ret.setFractionalMetrics(m.isFractionalMetrics());
		ret.setTextAntialiased(m.isTextAntialiased());
		ret.setHorizontalAlignment(m.getHorizontalAlignment());
		ret.setHorizontalTextPosition(m.getHorizontalTextPosition());
		ret.setIcon(m.getIcon());
		ret.setIconTextGap(m.getIconTextGap());
		ret.setMargin(m.getMargin());
		ret.setMnemonic(m.getMnemonic());
		ret.setDisplayedMnemonicIndex(m.getDisplayedMnemonicIndex());
		ret.setMultiClickThreshhold(m.getMultiClickThreshhold());
		ret.setOpaque(m.isOpaque());
		ret.setPressedIcon(m.getPressedIcon());
		ret.setRequestFocusEnabled(m.isRequestFocusEnabled());
		ret.setRolloverEnabled(m.isRolloverEnabled());
		ret.setRolloverIcon(m.getRolloverIcon());
		ret.setRolloverSelectedIcon(m.getRolloverSelectedIcon());
		ret.setSelected(m.isSelected());
		ret.setSelectedIcon(m.getSelectedIcon());
		ret.setToolTipText(m.getToolTipText());
		
		// drop a tool tip that only repeats the action's description
		if(ret.getAction() != null) {
			Action action = ret.getAction();
			Object ttt = action.getValue(Action.SHORT_DESCRIPTION);
			
			if(ttt != null && ttt.equals(m.getToolTipText())) {
				ret.setToolTipText(null);
			}
		}
		
		ret.setVerifyInputWhenFocusTarget(m.getVerifyInputWhenFocusTarget());
		ret.setVerticalAlignment(m.getVerticalAlignment());
		ret.setVerticalTextPosition(m.getVerticalTextPosition());
		ret.setVisible(m.isVisible());
		
		// move the action listener over to the clone
		ListenerData data = (ListenerData)actionListeners.get(m);
		
		if(data != null) {
			actionListeners.remove(m);
			actionListeners.put(ret, data);
		}
		
		return ret;
	}
	// ********************************************
	
	public JPanel getMainMenus() {
		// Left-aligned flow layout with no gaps, so the representatives sit edge to edge like a
		// real menu bar.
		JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		// A new Vector is created on each call, so menuRepresents always matches the menus present
		// when this was last called.
		menuRepresents = new Vector();
		
		Iterator ii = menus.iterator();
		
		while(ii.hasNext()) {
			MenuRepresent rep = new MenuRepresent(
					(MenuData)ii.next(), dialog);
			
			p.add(rep);
			menuRepresents.add(rep);
		}
		
		// With no menus the panel gets a 24 by 24 separator so it still takes up space.
		if(menus.isEmpty()) {
			p.add(new JToolBar.Separator(new Dimension(24, 24)));
		}
		
		return p;
	}
	
	/**
	 * @param action	<code>ActionPROXY</code> or <code>AMenuItem</code>
	 */
	public ListenerData getActionListener(Object action) {
		// Returns null when nothing is registered for that key; keys are the components the clone
		// methods moved entries onto.
		return (ListenerData)actionListeners.get(action);
	}
	
	/**
	 * The set itself is returned, so additions by callers change the container's shared name set.
	 */
	public HashSet getComponentNames() {
		return componentNames;
	}
	
	/**
	 * For each menu, its left edge is the summed width of the representatives before it, and its
	 * reach is that edge plus the menu's own preferred width; the widest reach plus 128 is
	 * returned, but never less than 640.
	 */
	public int getPreferredWidth() {
		int width = 0;
		int loc = 0;
		int index = 0;
		
		Iterator ii = menus.iterator();
		
		while(ii.hasNext()) {
			MenuData md = (MenuData)ii.next();
			
			// Example: representatives 50 and 60 wide, menus reporting 200 and 150: reaches are
			// 0+200=200 and 50+150=200, so the result is max(640, 200+128) = 640.
			int w = loc + md.getPreferredWidth();
			
			// menuRepresents is read by the same index as menus, so both lists must have the same
			// length and order.
			loc += ((Component)menuRepresents.get(index)).
							getPreferredSize().width;
			
			index++;
			
			if(w > width) {
				width = w;
			}
		}
		
		return Math.max(640, width + 128);
	}
	
	/**
	 * Inserts a new MenuData, containing a new AMenu, into
	 * the <code>menus</code> Vector before or after the
	 * specified <code>MenuData md</code>.
	 * @param md		A MenuData of this menu bar
	 */
	public void insertMenu(MenuData md, boolean before) {
		// find index of md
		int insertPosition = 0;
		
		// Finds md by equals; the loop counts the menus before it. Example: menus A, B, C and md B
		// gives position 1, so the new menu goes to index 1 when before is true and to index 2
		// otherwise.
		Iterator ii = menus.iterator();
		
		while(ii.hasNext()) {
			MenuData mmd = (MenuData)ii.next();
			
			if(mmd.equals(md)) {
				break;
			}
			
			insertPosition++;
		}
		
		// 1st: create an undoable action
		ItemPosition itemPosition = new ItemPosition(this, 
								insertPosition + (before ? 0 : 1));
		
		// Each inserted menu starts as a new AMenu titled "Menu" with no children.
		MenuData item = new MenuData(new AMenu("Menu"), 
									this, dialog);
		
		// The undo record is stored before the list is changed and points at the index the new
		// item is about to take.
		EditMenusDialog.undoManager.storeAddItem(itemPosition, item);
		// A static flag on the dialog class, so it marks pending export for every dialog instance,
		// not only this one.
		EditMenusDialog.shouldExport = true;
		
		// 2nd: add new MenuData to list and update main menu
		menus.insertElementAt(item, 
								insertPosition + (before ? 0 : 1));
		
		// The dialog rebuilds its menu display from menus, which is why the list change has to
		// come first.
		dialog.updateMainMenus();
	}
	
	/**
	 * Adds a MenuData, containing a new AMenu to the
	 * <code>menus</code> Vector.
	 * 
	 */
	public void addMenu() {
		// 1st: create an undoable action
		ItemPosition itemPosition = new ItemPosition(this, menus.size());
		// menus.size() is taken before adding, which is exactly the index the new menu gets at the
		// end of the list.
		MenuData md = new MenuData(new AMenu("Menu"), 
								this, dialog);
		
		EditMenusDialog.undoManager.storeAddItem(itemPosition, md);
		EditMenusDialog.shouldExport = true;
		
		// 2nd: add new MenuData to list and update main menu
		menus.add(md);
		
		dialog.updateMainMenus();
	}
	
	/**
	 * Removes the specified <code>MenuData md</code> from
	 * the <code>menus</code> Vector.
	 * @param md		A MenuData of this menu bar
	 */
	public void removeMenu(MenuData md) {
		// 1st: create an undoable action
		ItemPosition itemPosition = new ItemPosition(this,
									menus.indexOf(md));
		
		// The index is taken before removal, since it can no longer be found afterwards and undo
		// needs it to put md back.
		EditMenusDialog.undoManager.storeRemoveItem(itemPosition, md);
		EditMenusDialog.shouldExport = true;
		
		// 2nd: remove MenuData from list and update main menu
		menus.remove(md);
		
		dialog.updateMainMenus();
	}
	
	/**
	 * Adds all cloned menus from the <code>MenuData menus</code> Vector
	 * into the specified <code>parent</code> ContainerData.
	 * @param parent		The container for the cloned menus
	 * @return				<code>true</code> if menus were inserted into
	 * 						the specified container, otherwise <code>false</code>.
	 */
	public boolean fillContainer(ContainerData parent) {
		// An empty menu list leaves parent unchanged and reports false so the caller can tell
		// nothing was added.
		if(menus.isEmpty()) {
			return false;
		}
		
		Iterator ii = menus.iterator();
		
		while(ii.hasNext()) {
			MenuData md = (MenuData)ii.next();
			
			// Each MenuData adds its own component data to parent, in list order.
			md.createComponentData(parent);
		}
		
		return true;
	}
	
	/**
	 * Returns the first MenuData's popup.
	 * @see MenuData#getPopup
	 */
	public ContainerData getPopup() {
		// Returns null when there are no menus; otherwise only the first menu's popup is used.
		if(menus.isEmpty()) {
			return null;
		}
		
		MenuData md = (MenuData)menus.get(0);
		
		return md.getPopup();
	}
	
	/**
	 * Populates the MenuBarData in the specified parent.
	 * @param parent	The parent container of this menu bar.
	 * @param in		Inputstream connected to a radi-file
	 * 					containing a MenuBarData definition.
	 */
	public static void load(ContainerData parent, DataInputStream in) 
												throws IOException {
		// Stored before any check, so getParentContainer returns this parent even when the stream
		// is rejected below.
		parentContainer = parent;
		
		// The first int must match the value saveDefaultMenus writes; on any other value the
		// stream is closed and nothing is loaded.
		int radiID = in.readInt();
		
		if(radiID != 0x4ad2) {
			in.close();
			
			return;
		}
		
		// The file id is written into the global GUI.currentFileID before it is validated, so it
		// changes even for a rejected file.
		GUI.currentFileID = in.readDouble();
		
		// An id rejected by Utilities.isValidFileID closes the stream and ends the load without an
		// exception.
		if(!Utilities.isValidFileID(GUI.currentFileID)) {
			in.close();
			
			return;
		}
		
		// read actions
		int size = in.readInt();
		
		// Reads the action count, then hands each action to the GUI's action data in turn, before
		// any component is read.
		for(int i = 0; i < size; i++) {
			GUI.theGUI.getActionData().loadAction(in);
		}
		
		// skip panel class name
		in.readUTF();
		
		// skip number of components
		in.readInt();
		
		// create and add components from comp data
		MenuData.createComponentData(parent, in);
	}

	/**
	 * Returns the parent container passed to the last
	 * call of <code>load</code>.
	 * 
	 * @return		The parent container or <code>null</code>
	 */
	public static ContainerData getParentContainer() {
		return parentContainer;
	}
	
	/**
	 * Writes the current menus to "defaultpopup" or "defaultmenus", relative to the working
	 * directory, and returns true only when the whole file was written.
	 */
	boolean saveDefaultMenus(boolean isPopup) {
		File outFile = null;
		
		if(isPopup) {
			outFile = new File("defaultpopup");
		}
		else {
			outFile = new File("defaultmenus");
		}
		
		DataOutputStream out = null;
		
		try {
			// The buffered stream must be closed or flushed for the data to reach the file; the
			// close at the end of the try does this.
			out = new DataOutputStream(
					new BufferedOutputStream(
					new FileOutputStream(outFile)));
			
			// write unique id
			out.writeInt(0x4ad2);
			
			// write file id
			out.writeDouble(1.21);
			
			// first: write all MenuActions
			Vector actions = new Vector();
			
			// Actions are collected from every menu first, so their count can be written ahead of
			// them.
			getMenuActions(actions);
			
			out.writeInt(actions.size());
			
			Iterator ii = actions.iterator();
			
			while(ii.hasNext()) {
				((ActionProxy)ii.next()).save(
						out, GUI.theGUI.currentLayout);
			}
			// second: write the MenuBarData
			ii = menus.iterator();
			
			while(ii.hasNext()) {
				MenuData md = (MenuData)ii.next();
				
				md.save(out, 0);
			}
			
			// write "theEnd"
			out.writeUTF("theEnd");
			
			out.close();
			
			return true;
		}
		catch(IOException ex) {
			// The stack trace is printed only in authoring mode; the user always sees the error
			// dialog.
			if(RADi.isAuthoringMode()) {
				ex.printStackTrace(System.out);
			}
			
			// Example message: "Error writing defaultmenus." followed on a new line by the
			// exception text in parentheses.
			String msg = new StringBuffer("Error writing ").
					append(outFile.getName()).append(".\n(").
					append(ex).append(")").toString();
			
			GUI.theGUI.showErrorMessage(msg, new StringBuffer(
					"Error writing ").append(outFile.getName()).
					toString());
		}
		finally {
			// Closes the stream on the failure path too; a second close after the successful close
			// in the try is harmless.
			if(out != null) {
				try {
					out.close();
				}
				catch(IOException ex) {
					// already reported or nothing more to do
				}
			}
		}
		
		// Reached only after an IOException, because the success path returns inside the try.
		return false;
	}
	
	/**
	 * The live Vector is returned, so changes made through it are not recorded for undo and do not
	 * set shouldExport.
	 */
	public Vector getMenus() {
		return menus;
	}
	
	/**
	 * Appends each menu's actions to the caller's Vector, in menu order, by delegating to every
	 * MenuData.
	 */
	private void getMenuActions(Vector actions) {
		Iterator ii = menus.iterator();
		
		while(ii.hasNext()) {
			MenuData md = (MenuData)ii.next();
			
			md.getMenuActions(actions);
		}
	}
}
