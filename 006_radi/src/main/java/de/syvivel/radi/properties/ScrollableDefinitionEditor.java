package de.syvivel.radi.properties;

import de.syvivel.radi.ComponentData;
import de.syvivel.radi.GUI;
import de.syvivel.radi.componentFactory.ScrollableDefinition;

import java.awt.Component;

import javax.swing.JOptionPane;

class ScrollableDefinitionEditor extends LabelEditor
{
	ScrollableDefinitionEditor(GUI gui)
	{
		super(gui);
	}
	
	ScrollableDefinitionEditor(GUI gui, ComponentData lc)
	{
		super(gui);
		setLayoutComponent(lc);
	}
	
	/**
	 * Always returns null, because the dialog itself performs the edit rather than an in-cell
	 * component.
	 */
	public Component getCustomEditor()
	{
		if(layoutComponent == null) return null;
		
		// Warns when the component has no parent container or the parent is not a scroll pane, and
		// lets the user decide whether to go on.
		if(layoutComponent.getParentContainer() == null
			|| !layoutComponent.getParentContainer().isScrollPane())
		{
			String msg = "A ScrollableDefinition is useful only if a panel is the child of a scroll pane.\nContinue anyway?";
			
			Object options[] = {"Continue", "Cancel"};
			
			int answer = JOptionPane.showOptionDialog(gui, msg,
				"Apply ScrollableDefinition?",
				JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE, // icon
				null, // custom icon
				options,
				options[1]);
			
			// Index 0 is Continue; Cancel or closing the dialog, which gives -1, aborts the edit.
			if(answer != 0)
			{
				propertyCellEditor.cancelCellEditing();
				return null;
			}
		}
		
		ScrollableDefinition def = layoutComponent.getScrollableDefinition();
		
		// With no definition yet, the dialog starts from a fresh default one.
		if(def == null) def = new ScrollableDefinition();
		
		ScrollableDefinition result = EditScrollableDefinitionDialog
			.showDialog(gui, def, layoutComponent.getComponent().getPreferredSize());
		
		// A null result means the dialog was dismissed, and an equal result needs no change, so
		// both end editing without firing.
		if(result == null ||result.equals(layoutComponent.getScrollableDefinition()))
		{
			propertyCellEditor.cancelCellEditing();
			return null;
		}
		
		setValue(result);
		
		firePropertyChange();
		
		return null;
	}

	public Object getDefaultValue()
	{
		return null;
	}

	public Object parse(String s)
	{
		if(editor.getText().equals("<none>")) return null;
		
		return newValue;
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
			editor.setText("");
			return;
		}
		
		newValue = value;

		if(value == null)
		{
			editor.setText("<none>");
		}
		else
		{
			editor.setText(value.toString());
		}
	}
}
