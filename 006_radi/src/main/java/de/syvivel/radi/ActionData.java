/*
 * Keeps a layout's ActionProxy objects in a map created lazily by the first create, add or load.
 * createActionProxy keys entries by action name, while addAction and the load methods key them by
 * the proxy's variable name. getAction overwrites the stored action's values with localized ones
 * whenever GUI.actionBundle is set. Used actions are found by walking the component tree,
 * including popup and nested layout containers. save writes only those used actions after a count,
 * and load reads that format back.
 */
package de.syvivel.radi;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

public class ActionData {
	/** Value type <b>ActionProxy</b> */
	private HashMap actions;
	private LayoutData layout;

	public ActionData(LayoutData layout) {
		this.layout = layout;
	}

	/**
	 * Empty command and description strings are stored as null, so those three arguments must not
	 * be null. actionName serves as map key and as both the actionName and variableName values. An
	 * entry with the same name is replaced.
	 */
	public ActionProxy createActionProxy(String actionName,            
         KeyStroke accelerator,      
         String actionCommand,              
         String longDescription,           
         String shortDescription,              
         int mnemonic,              
         String name,     
         Icon icon,           
         boolean enabled) {

		ActionProxy action = new ActionProxy(actionName, GUI.theGUI);
		action.putValue(Action.ACCELERATOR_KEY, accelerator);

		if(actionCommand.equals("")) action.putValue(Action.ACTION_COMMAND_KEY, null);
		else action.putValue(Action.ACTION_COMMAND_KEY, actionCommand);

		if(longDescription.equals("")) action.putValue(Action.LONG_DESCRIPTION, null);
		else action.putValue(Action.LONG_DESCRIPTION, longDescription);

		if(shortDescription.equals("")) action.putValue(Action.SHORT_DESCRIPTION, null);
		else action.putValue(Action.SHORT_DESCRIPTION, shortDescription);

		action.putValue(Action.MNEMONIC_KEY, new Integer(mnemonic));
		action.putValue(Action.NAME, name);
		action.putValue(Action.SMALL_ICON, icon);
		action.putValue("actionName", actionName);
		action.putValue("variableName", actionName);

		action.setEnabled(enabled);
		
		if(actions == null)
			actions = new HashMap();
		
		actions.put(actionName, action);
		
		return action;
	}
	
	/**
	 * The result shares the layout reference but holds a fresh ActionProxy built from each stored
	 * one. An empty source leaves the result's map null.
	 */
	public ActionData copy() {
		ActionData result = new ActionData(layout);
		
		if(actions != null && !actions.isEmpty()) {
			result.actions = new HashMap();
			
			Iterator it = actions.values().iterator();
			ActionProxy proxy;
			
			while(it.hasNext()) {
				proxy = (ActionProxy)it.next();
				result.actions.put(proxy.getVariableName(), new ActionProxy(proxy));
			}
		}
		
		return result;
	}
	
	public void addAction(ActionProxy proxy) {
		if(actions == null)
			actions = new HashMap();
		
		actions.put(proxy.getVariableName(), proxy);
	}

	/**
	 * Localization writes into the stored action itself, so bundle values replace the current ones
	 * on every lookup while a bundle is set.
	 */
	public Action getAction(String variableName) {
		if(actions == null)
			return null;
		
		Action action = (Action)actions.get(variableName);
		
		if(action != null && GUI.actionBundle != null)
			localizeAction(action);
		
		return action;
	}
	
	private void localizeAction(Action a) {
		// Set to true to print each localized value to standard output.
		boolean trace = false;
		
		if(trace)
			System.out.println(new StringBuffer("localizeAction() locale=").
					append(GUI.actionBundle.getLocale().getDisplayName()).toString());
		
		// Keys take the form layout name, variable name, property, e.g. layout L and variable open
		// give L.open.text.
		String actionName = GUI.theGUI.currentLayout.getNoSpaceName() + "." +
				((ActionProxy)a).getVariableName() + ".";
		String s;
		
		// Each property is looked up separately; a missing key leaves that value unchanged.
		try {
			s = GUI.actionBundle.getString(actionName + "text");
			a.putValue(Action.NAME, s);
			
			if(trace) System.out.println(new StringBuffer(".text=").
				append(s).toString());
		}
		catch(MissingResourceException e) {}
		
		try {
			s = GUI.actionBundle.getString(actionName + "icon");                                         
			a.putValue(Action.SMALL_ICON, Utilities.getIconFromString(s, layout.getProjectLocation()));
			
			if(trace) System.out.println(new StringBuffer(".icon=").
				append(s).toString());
		}
		catch(MissingResourceException e) {}
		
		try {
			s = GUI.actionBundle.getString(actionName + "toolTipText");
			
			// An empty tooltip entry clears the tooltip instead of showing an empty one.
			if("".equals(s))
				a.putValue(Action.SHORT_DESCRIPTION, null);
			else
				a.putValue(Action.SHORT_DESCRIPTION, s);
			
			if(trace) System.out.println(new StringBuffer(".toolTipText=").
				append(s).toString());
		}
		catch(MissingResourceException e) {}
		
		try {
			s = GUI.actionBundle.getString(actionName + "mnemonic");                                         
			a.putValue(Action.MNEMONIC_KEY, 
				new Integer(Utilities.stringToKeyCode(s)));
			
			if(trace) System.out.println(new StringBuffer(".mnemonic=").
				append(s).toString());
		}
		catch(MissingResourceException e) {}
		
		try {
			s = GUI.actionBundle.getString(actionName + "accelerator");                                         
			a.putValue(Action.ACCELERATOR_KEY, Utilities.getKeyStroke(s));
			
			if(trace) System.out.println(new StringBuffer(".accelerator=").
				append(s).toString());
		}
		catch(MissingResourceException e) {}
	}
	
	/**
	 * Tests the same map keys as actionVariableNameExists.
	 */
	public boolean containsActionName(String actionName) {
		if(actions == null)
			return false;
		
		return actions.keySet().contains(actionName);
	}
	
	/**
	 * Returns null rather than an empty Vector when the map was never created; sorting relies on
	 * ActionProxy's natural ordering.
	 */
	public Vector getAllActions() {
		if(actions == null)
			return null;
		
		Vector result = new Vector(actions.values());
		
		Collections.sort(result);
		
		return result;
	}
	
	public boolean actionVariableNameExists(String variableName) {
		if(actions == null)
			return false;
		
		return actions.keySet().contains(variableName);
	}
	
	public void removeAction(ActionProxy proxy) {
		if(actions == null)
			return;
		
		actions.remove(proxy.getVariableName());
	}
	
	/**
	 * Searches only the main container, not the bean container. The skipped component's popup and
	 * nested containers are skipped too, because the continue comes before the recursion.
	 */
	public boolean isUsedAction(Object o, ComponentData originalComponent) {
		Vector v = new Vector();
		
		getUsedActions(layout.getContainer(), originalComponent, v, true);

		if(!v.isEmpty()) {
			Iterator it = v.iterator();
			ActionProxy action;

			while(it.hasNext()) {
				action = (ActionProxy)it.next();

				if(action.getVariableName().equals(o))
					return true;
			}
		}

		return false;
	}
	
	/**
	 * The count includes anonymous actions.
	 */
	public int getUsedActionCount() {
		return getUsedActions(true).size();
	}
	
	public Vector getUsedActions(boolean getAnonymousActions) {
		Vector result = new Vector();
		
		getUsedActions(layout.getContainer(), null, result, getAnonymousActions);
		getUsedActions(layout.getBeanContainer(), null, result, getAnonymousActions);
		
		return result;
	}

	// collects into v all stored ActionProxy objects currently associated
	// with components, each one only once
	private void getUsedActions(ContainerData cd, ComponentData originalComponent,
			Vector v, boolean getAnonymousActions) {

		Iterator it = cd.getComponents().iterator();
		ComponentData component;
		ActionProxy action;
		Object actionName;

		while(it.hasNext()) {
			component = (ComponentData)it.next();

			// skip the excluded component
			if(component.equals(originalComponent))
				continue;

			// The component resolves its action through this object. That call is what links a
			// component to a map entry.
			action = (ActionProxy)component.getAction(this);

			if(action != null) {
				// With getAnonymousActions false, anonymous actions are left out, but the
				// component's children are still walked.
				if(!getAnonymousActions && action.isAnonymous()) {
					// don't get anonymous action
				}
				else {
					actionName = action.getVariableName();

					// Collects the map's instance for that variable name, not the component's
					// reference. The contains check keeps each action only once.
					actionName = actions.get(actionName);

					if(!v.contains(actionName))
						v.add(actionName);
				}
			}
			
			if(component.hasPopup())
				getUsedActions(component.getPopupContainer(), originalComponent, v, getAnonymousActions);

			if(component.isLayoutContainer())
				getUsedActions(component.getLayoutContainer(), originalComponent, v, getAnonymousActions);
		}
	}

	// Save all actions that are currently associated with components
	public void save(DataOutputStream out, LayoutData layout) throws IOException {		
		// A null map writes a count of 0, which load treats as nothing to read.
		if(actions == null) {
			out.writeInt(0);
			
			return;
		}
		
		Vector vActions = new Vector();
		
		// Actions in the map that no component uses are not written, so load never restores them.
		// The walk uses the layout parameter rather than the field.
		getUsedActions(layout.getContainer(), null, vActions, true);
		getUsedActions(layout.getBeanContainer(), null, vActions, true);

		out.writeInt(vActions.size());

		Iterator it = vActions.iterator();

		while(it.hasNext())
			((ActionProxy)it.next()).save(out, layout);
	}

	/**
	 * Loaded actions are merged into any existing map, and an entry with the same variable name is
	 * replaced.
	 */
	public void load(DataInputStream in, LayoutData layoutData) throws IOException {
		int size = in.readInt();
		
		if(size == 0)
			return;

		if(actions == null)
			actions = new HashMap(size);
			
		ActionProxy action;
		
		for(int i = 0; i < size; ++i) {
			action = new ActionProxy(in, layoutData);
			actions.put(action.getVariableName(), action);
		}
	}
	
	// loads a single action
	public void loadAction(DataInputStream in) throws IOException {
		if(actions == null)
			actions = new HashMap();
		
		// Reads against GUI.theGUI.currentLayout rather than this object's layout.
		ActionProxy action = new ActionProxy(in, GUI.theGUI.currentLayout);
		
		actions.put(action.getVariableName(), action);
	}
	
	/**
	 * Lists each action's NAME value in map order, e.g. "[Open Save ]".
	 */
	public String toString() {
		if(actions == null)
			return "Empty";
		
		StringBuffer result = new StringBuffer("[");
		Iterator it = actions.values().iterator();
		
		while(it.hasNext()) {
			result.append(((ActionProxy)it.next()).getValue(Action.NAME)).append(" ");
		}
		
		result.append("]");
		
		return result.toString();
	}
}
