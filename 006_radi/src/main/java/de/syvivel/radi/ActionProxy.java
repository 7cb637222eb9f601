package de.syvivel.radi;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * An Action defined in the designer. Besides the standard Action values it holds the settings
 * of the generated code, all kept as values of the action so that they can be read with
 * getValue(key):
 * <ul>
 * <li>"variableName" (String): the name of the Action field in the exported class,</li>
 * <li>"actionName" (String): the name of the method the action is forwarded to,</li>
 * <li>"anonymous" (Boolean): whether the action gets no field of its own,</li>
 * <li>"forwardEvent" (Boolean): whether the method takes the ActionEvent,</li>
 * <li>"enableButtonText" (Boolean): whether a toolbar button keeps the action's text,</li>
 * <li>"enableMenuToolTip" (Boolean): whether a menu item keeps the action's tool tip.</li>
 * </ul>
 * The runtime reads the saved action with its own ActionProxy(DataInputStream, Object), so the
 * order of the values in save() and in the stream constructor must match that reader.
 */
public class ActionProxy extends AbstractAction implements Comparable {
	/** Action key of the variable name */
	private static final String VARIABLE_NAME = "variableName";
	/** Action key of the name of the method the action is forwarded to */
	private static final String ACTION_NAME = "actionName";
	/** Action key of the anonymous flag */
	private static final String ANONYMOUS = "anonymous";
	/** Action key of the forward event flag */
	private static final String FORWARD_EVENT = "forwardEvent";
	/** Action key of the toolbar button text flag */
	private static final String ENABLE_BUTTON_TEXT = "enableButtonText";
	/** Action key of the menu tool tip flag */
	private static final String ENABLE_MENU_TOOL_TIP = "enableMenuToolTip";
	
	/** The runtime's marker for an absent optional string */
	private static final String NULL_STRING = "<null>";
	
	/** The designer window; not serialized with the action. */
	private transient GUI gui;
	
	/**
	 * Creates an action whose variable name and method name are both actionName. The flags get
	 * the defaults of the runtime: anonymous and forwardEvent are true, enableButtonText and
	 * enableMenuToolTip false.
	 */
	public ActionProxy(String actionName, GUI gui) {
		this.gui = gui;
		
		putValue(VARIABLE_NAME, actionName);
		putValue(ACTION_NAME, actionName);
		putValue(ANONYMOUS, Boolean.TRUE);
		putValue(FORWARD_EVENT, Boolean.TRUE);
		putValue(ENABLE_BUTTON_TEXT, Boolean.FALSE);
		putValue(ENABLE_MENU_TOOL_TIP, Boolean.FALSE);
	}
	
	/**
	 * Creates an action from the values of the action dialog. Empty action command, long
	 * description and short description strings are stored as null, that is as unset.
	 */
	public ActionProxy(String variableName,
			String actionName,
			boolean anonymous,
			boolean enabled,
			boolean forwardEvent,
			boolean enableButtonText,
			boolean enableMenuToolTip,
			KeyStroke accelerator,
			String actionCommand,
			String longDescription,
			String shortDescription,
			int mnemonic,
			String name,
			Icon icon) {
		
		this.gui = GUI.theGUI;
		
		putValue(VARIABLE_NAME, variableName);
		putValue(ACTION_NAME, actionName);
		putValue(ANONYMOUS, Boolean.valueOf(anonymous));
		putValue(FORWARD_EVENT, Boolean.valueOf(forwardEvent));
		putValue(ENABLE_BUTTON_TEXT, Boolean.valueOf(enableButtonText));
		putValue(ENABLE_MENU_TOOL_TIP, Boolean.valueOf(enableMenuToolTip));
		
		putValue(Action.ACCELERATOR_KEY, accelerator);
		putValue(Action.ACTION_COMMAND_KEY, emptyToNull(actionCommand));
		putValue(Action.LONG_DESCRIPTION, emptyToNull(longDescription));
		putValue(Action.SHORT_DESCRIPTION, emptyToNull(shortDescription));
		putValue(Action.MNEMONIC_KEY, new Integer(mnemonic));
		putValue(Action.NAME, name);
		putValue(Action.SMALL_ICON, icon);
		
		setEnabled(enabled);
	}
	
	/**
	 * Copy constructor. The copy gets every value of proxy and its enabled state; the values
	 * themselves (icon, key stroke) are shared.
	 */
	public ActionProxy(ActionProxy proxy) {
		this.gui = proxy.gui;
		
		Object[] keys = proxy.getKeys();
		
		if(keys != null) {
			for(int i = 0; i < keys.length; i++) {
				putValue((String)keys[i], proxy.getValue((String)keys[i]));
			}
		}
		
		setEnabled(proxy.isEnabled());
	}
	
	/**
	 * Reads an action written by save(). The values come in a fixed order, because
	 * DataInputStream has no field markers; the string "&lt;null&gt;" stands for an absent
	 * action command, long description, short description or icon. Icons are resolved against
	 * the project of layout.
	 */
	public ActionProxy(DataInputStream in, LayoutData layout) throws IOException {
		this.gui = GUI.theGUI;
		
		putValue(VARIABLE_NAME, in.readUTF());
		putValue(ACTION_NAME, in.readUTF());
		putValue(ANONYMOUS, Boolean.valueOf(in.readBoolean()));
		putValue(FORWARD_EVENT, Boolean.valueOf(in.readBoolean()));
		putValue(ENABLE_BUTTON_TEXT, Boolean.valueOf(in.readBoolean()));
		putValue(ENABLE_MENU_TOOL_TIP, Boolean.valueOf(in.readBoolean()));
		setEnabled(in.readBoolean());
		
		putValue(Action.ACTION_COMMAND_KEY, markerToNull(in.readUTF()));
		putValue(Action.LONG_DESCRIPTION, markerToNull(in.readUTF()));
		// The name is stored as it is, like the runtime does.
		putValue(Action.NAME, in.readUTF());
		putValue(Action.SHORT_DESCRIPTION, markerToNull(in.readUTF()));
		putValue(Action.MNEMONIC_KEY, new Integer(in.readInt()));
		
		String s = in.readUTF();
		
		if(s.equals(NULL_STRING))
			putValue(Action.SMALL_ICON, null);
		else if(layout != null)
			putValue(Action.SMALL_ICON, Utilities.getIconFromString(s, layout.getProjectLocation()));
		else
			putValue(Action.SMALL_ICON, Utilities.getIconFromString(s));
		
		// A key code of -1 means there is no accelerator; modifiers and the release flag follow
		// only for a real key code.
		int keyCode = in.readInt();
		
		if(keyCode == -1)
			putValue(Action.ACCELERATOR_KEY, null);
		else {
			int modifiers = in.readInt();
			boolean onKeyRelease = in.readBoolean();
			
			putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(keyCode, modifiers, onKeyRelease));
		}
	}
	
	/**
	 * Writes this action in the order both stream readers expect: variableName, actionName,
	 * anonymous, forwardEvent, enableButtonText, enableMenuToolTip, enabled, actionCommand,
	 * longDescription, name, shortDescription, mnemonic, icon, accelerator. A null name is
	 * written as an empty string, a missing accelerator as the key code -1.
	 */
	public void save(DataOutputStream out, LayoutData layout) throws IOException {
		out.writeUTF(nullToEmpty(getVariableName()));
		out.writeUTF(nullToEmpty(getActionName()));
		out.writeBoolean(isAnonymous());
		out.writeBoolean(isForwardEvent());
		out.writeBoolean(getFlag(ENABLE_BUTTON_TEXT, false));
		out.writeBoolean(getFlag(ENABLE_MENU_TOOL_TIP, false));
		out.writeBoolean(isEnabled());
		
		out.writeUTF(nullToMarker((String)getValue(Action.ACTION_COMMAND_KEY)));
		out.writeUTF(nullToMarker((String)getValue(Action.LONG_DESCRIPTION)));
		out.writeUTF(nullToEmpty((String)getValue(Action.NAME)));
		out.writeUTF(nullToMarker((String)getValue(Action.SHORT_DESCRIPTION)));
		
		Integer mnemonic = (Integer)getValue(Action.MNEMONIC_KEY);
		
		out.writeInt(mnemonic == null ? 0 : mnemonic.intValue());
		
		Icon icon = (Icon)getValue(Action.SMALL_ICON);
		
		if(icon == null)
			out.writeUTF(NULL_STRING);
		else
			out.writeUTF(Utilities.getRelativeIconURL(icon, layout.getProjectLocation()));
		
		KeyStroke accelerator = (KeyStroke)getValue(Action.ACCELERATOR_KEY);
		
		if(accelerator == null)
			out.writeInt(-1);
		else {
			out.writeInt(accelerator.getKeyCode());
			out.writeInt(accelerator.getModifiers());
			out.writeBoolean(accelerator.isOnKeyRelease());
		}
	}
	
	/**
	 * In the designer the forwarded method does not exist yet; while the test frame traces, the
	 * event is listed there with the method it would be forwarded to.
	 */
	public void actionPerformed(ActionEvent e) {
		if(!GUI.testFrameIsShowing || GUI.testFrame == null || !GUI.testFrame.isTraceEnabled())
			return;
		
		String source;
		
		if(e.getSource() instanceof Component)
			source = ((Component)e.getSource()).getName();
		else
			source = e.getActionCommand();
		
		String className = "";
		
		if(gui != null && gui.currentLayout != null)
			className = gui.currentLayout.getExportData().getClassName();
		
		GUI.testFrame.traceEvent(
			source,
			e,
			"".equals(className) ? "Exported class (undefined)" : className,
			(String)getRawMethodSignature());
	}
	
	/**
	 * Returns the name of the Action field in the exported class, which is also the key of the
	 * action in its layout's ActionData.
	 */
	public String getVariableName() {
		return (String)getValue(VARIABLE_NAME);
	}
	
	/**
	 * Returns the name of the method the action is forwarded to.
	 */
	public String getActionName() {
		return (String)getValue(ACTION_NAME);
	}
	
	/**
	 * True if the action gets no field of its own in the exported class.
	 */
	public boolean isAnonymous() {
		return getFlag(ANONYMOUS, true);
	}
	
	/**
	 * True if the forwarded method takes the ActionEvent as its parameter.
	 */
	public boolean isForwardEvent() {
		return getFlag(FORWARD_EVENT, true);
	}
	
	/**
	 * Returns the variable name in double quotes for messages. Names of 20 characters or more
	 * are shortened to the first 8 and the last 8 characters around "...", as
	 * ComponentData.getQuotedName does.
	 */
	public String getQuotedName() {
		String n = getVariableName();
		
		if(n == null) return "?no name?";
		
		if(n.length() < 20) {
			return new StringBuffer().append("\"").append(n).append("\"").toString();
		}
		
		return new StringBuffer().append("\"").append(n.substring(0, 8))
			.append("...").append(n.substring(n.length() - 8)).append("\"").toString();
	}
	
	/**
	 * Returns the signature of the forwarded method without modifiers, return type or
	 * parameter name, in the form ListenerData.getRawMethodSignature uses:
	 * "name(ActionEvent)" or "name()".
	 */
	public Object getRawMethodSignature() {
		if(isForwardEvent())
			return getActionName() + "(ActionEvent)";
		
		return getActionName() + "()";
	}
	
	/**
	 * Prints all values of this action to System.out (trace output).
	 */
	public void dump() {
		System.out.println("ActionProxy " + getVariableName() + ", enabled=" + isEnabled());
		
		Object[] keys = getKeys();
		
		if(keys == null)
			return;
		
		for(int i = 0; i < keys.length; i++) {
			System.out.println("  " + keys[i] + "=" + getValue((String)keys[i]));
		}
	}
	
	/**
	 * Actions are ordered by variable name, as in the action lists of the dialogs.
	 */
	public int compareTo(Object o) {
		String n1 = nullToEmpty(getVariableName());
		String n2 = nullToEmpty(((ActionProxy)o).getVariableName());
		
		return n1.compareTo(n2);
	}
	
	/**
	 * Two proxies are equal if their enabled state and all their values are equal, so an action
	 * returned unchanged by the action dialog equals the one it was edited from.
	 */
	public boolean equals(Object o) {
		if(o == this)
			return true;
		
		if(!(o instanceof ActionProxy))
			return false;
		
		ActionProxy other = (ActionProxy)o;
		
		if(isEnabled() != other.isEnabled())
			return false;
		
		if(!containsValuesOf(other) || !other.containsValuesOf(this))
			return false;
		
		return true;
	}
	
	/**
	 * Consistent with equals: equal proxies have equal variable names.
	 */
	public int hashCode() {
		String n = getVariableName();
		
		return n == null ? 0 : n.hashCode();
	}
	
	/**
	 * The variable name is shown wherever an action is listed, e.g. in combo boxes.
	 */
	public String toString() {
		return String.valueOf(getVariableName());
	}
	
	// ==========================================================================
	// ############################ private methods #############################
	// ==========================================================================
	
	/**
	 * True if every value of other is also held, equal, by this action. A null value counts as
	 * a missing one.
	 */
	private boolean containsValuesOf(ActionProxy other) {
		Object[] keys = other.getKeys();
		
		if(keys == null)
			return true;
		
		Object v1, v2;
		
		for(int i = 0; i < keys.length; i++) {
			v1 = getValue((String)keys[i]);
			v2 = other.getValue((String)keys[i]);
			
			if(v1 == null ? v2 != null : !v1.equals(v2))
				return false;
		}
		
		return true;
	}
	
	private boolean getFlag(String key, boolean defaultValue) {
		Object b = getValue(key);
		
		if(b instanceof Boolean)
			return ((Boolean)b).booleanValue();
		
		return defaultValue;
	}
	
	private static String emptyToNull(String s) {
		if(s == null || s.equals(""))
			return null;
		
		return s;
	}
	
	private static String nullToEmpty(String s) {
		return s == null ? "" : s;
	}
	
	private static String nullToMarker(String s) {
		return s == null ? NULL_STRING : s;
	}
	
	private static String markerToNull(String s) {
		return s.equals(NULL_STRING) ? null : s;
	}
}
