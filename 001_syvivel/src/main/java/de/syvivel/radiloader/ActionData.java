package de.syvivel.radiloader;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.MissingResourceException;

import javax.swing.Action;

/**
 * Holds the actions of a layout, keyed by variable name, and localizes
 * them from the action bundle on request.
 */
class ActionData
{
	private RadiLoader loader;
	private HashMap actions;

	ActionData(RadiLoader loader)
	{
		this.loader = loader;
	}

	Action getAction(String variable)
	{
		// Null when nothing was loaded or the name is unknown.
		if(actions == null)
			return null;

		Action a = (Action)actions.get(variable);

		if(a == null)
			return null;

		// Localization runs on every lookup and writes into the stored action itself.
		if(RadiLoader.actionBundle != null)
			localizeAction(a);

		return a;
	}

	/**
	 * Keys look like "Main.open.text" for layout "Main" and variable "open"; a missing key leaves
	 * that property unchanged. The cast holds because load stores only ActionProxy objects.
	 */
	private void localizeAction(Action a)
	{
		// If this code is called, we are working with an ActionProxy
		String key = loader.getNoSpaceLayoutName() +
			"." + ((ActionProxy)a).getVariableName() + ".";
		String tmp;

		try {
			tmp = RadiLoader.actionBundle.getString(key + "text");

			a.putValue(Action.NAME, tmp);
		}
		catch(MissingResourceException mre) {
			// key was not found - o.k., just leave the action's
			// text as it is
		}

		try {
			tmp = RadiLoader.actionBundle.getString(key + "icon");

			a.putValue(Action.SMALL_ICON,
				RadiLoader.getIconFromString(tmp));
		}
		catch(MissingResourceException mre) {
			// key was not found - o.k., just leave the action's
			// icon as it is
		}

		// No large icon support

		try {
			tmp = RadiLoader.actionBundle.getString(key + "toolTipText");

			a.putValue(Action.SHORT_DESCRIPTION, tmp);
		}
		catch(MissingResourceException mre) {
			// key was not found - o.k., just leave the action's
			// short description as it is
		}

		// No long description support

		try {
			tmp = RadiLoader.actionBundle.getString(key + "mnemonic");

			int mnemonic = Utilities.stringToKeyCode(tmp);

			a.putValue(Action.MNEMONIC_KEY, new Integer(mnemonic));
		}
		catch(MissingResourceException mre) {
			// key was not found - o.k., just leave the action's mnemonic as it is
		}

		try {
			tmp = RadiLoader.actionBundle.getString(key + "accelerator");

			a.putValue(Action.ACCELERATOR_KEY, RadiLoader.getKeyStrokeFromString(tmp));
		}
		catch(MissingResourceException mre) {
			// key was not found - o.k., just leave the action's accelerator as it is
		}
	}

	Collection getActions()
	{
		if(actions == null)
			return null;

		return actions.values();
	}

	void load(DataInputStream in, Object realm) throws IOException
	{
		int count = in.readInt();

		// Zero leaves actions null, so getActions returns null rather than an empty collection.
		if(count == 0)
			return;

		actions = new HashMap(count);
		ActionProxy action;

		for(int i = 0; i < count; i++) {
			action = new ActionProxy(in, realm);

			// A repeated variable name replaces the earlier action.
			actions.put(action.getVariableName(), action);
		}
	}
}
