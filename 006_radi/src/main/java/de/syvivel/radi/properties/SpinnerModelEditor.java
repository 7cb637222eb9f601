/*
 * Read-only label editor for a JSpinner's model that shows the model's short class name and hands
 * real editing to the GUI. Only number, list and date models, or null, are editable.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.ComponentData;
import de.syvivel.radi.GUI;
import de.syvivel.radi.Utilities;

import java.awt.Component;

import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerListModel;
import javax.swing.SpinnerNumberModel;

class SpinnerModelEditor extends LabelEditor
{
	
	private boolean editable = true;
	
	SpinnerModelEditor(GUI gui, ComponentData lc)
	{
		super(gui);
		
		// The field is assigned directly instead of through setLayoutComponent, so firstTime keeps
		// its starting value.
		layoutComponent = lc;
	}
	
	/**
	 * Liefert immer null; das Bearbeiten des Modells
	 * wird an die GUI weitergegeben.
	 */
	public Component getCustomEditor()
	{
		if(!editable || layoutComponent == null) return null;
		
		gui.editSpinnerModel(layoutComponent);
		
		return null;
	}
	
	public boolean isEditable()
	{
		return editable;
	}
	
	public void setValue(Object value)
	{
		if(firstTime)
		{
			firstTime = false;
			oldValue = value;
		}
		
		if(Introspect.UNDEFINED.equals(value))
		{
			// An undefined value turns editing off until a later setValue supplies a real model.
			editable = false;
			editor.setText("<not editable>");
			return;
		}
		
		newValue = value;
		editable = true;
		
		if(value != null)
		{
			// A null model stays editable, but any custom model type cannot be edited.
			editable = value instanceof SpinnerNumberModel
			|| value instanceof SpinnerListModel
			|| value instanceof SpinnerDateModel;
		}
		
		editor.setText(value == null ? "<null>" : Utilities.getShortClassName(value.getClass()));
	}
	
	public String getJavaInitializationString()
	{
		return "???";
	}
	
	/**
	 * Always null, because text is never parsed into a model.
	 */
	public Object parse(String s)
	{
		return null;
	}
}
