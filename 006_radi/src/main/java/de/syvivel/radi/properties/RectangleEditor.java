/*
 * Edits a Rectangle as the text x, y, width, height and parses that text back into a new
 * Rectangle. When the text is invalid, it reports the problem through the GUI and restores the
 * last value.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.DigitCommaMinusDocument;
import de.syvivel.radi.GUI;

import java.awt.Rectangle;
import java.util.StringTokenizer;

class RectangleEditor extends TextFieldEditor
{
	RectangleEditor(GUI gui)
	{
		super(gui);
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
		
		// A null value is shown as an empty rectangle, 0, 0, 0, 0.
		if(value == null) value = new Rectangle();
		
		newValue = value;
		Rectangle r = (Rectangle)value;
		
		// The document is replaced only once, so later calls keep the same document.
		if(!(editor.getDocument() instanceof DigitCommaMinusDocument))
		{
			editor.setDocument(new DigitCommaMinusDocument());
		}
		
		editor.setText(new StringBuffer(String.valueOf(r.x))
			.append(", ")
			.append(r.y)
			.append(", ")
			.append(r.width)
			.append(", ")
			.append(r.height)
			.toString());
	}
	
	public Object parse(String s)
	{
		Rectangle r = null;
		StringTokenizer tokenizer = new StringTokenizer(s, ",");
		
		// Exactly four comma-separated parts are required, for example 10, 20, 30, 40 gives
		// Rectangle(10, 20, 30, 40).
		if(tokenizer.countTokens() != 4)
		{
			gui.setPropertyInfo(
				new StringBuffer("The String '")
				.append(s)
				.append("' cannot be ")
				.append("parsed as java.awt.Rectangle")
				.toString());
			
			// Rewriting the field with the previous value discards the bad text, and returning
			// that value means no new rectangle is produced.
			setValue(newValue);
			return newValue;
		}
		else
		{
			try
			{
				int x = Integer.parseInt(tokenizer.nextToken().trim());
				int y = Integer.parseInt(tokenizer.nextToken().trim());
				int w = Integer.parseInt(tokenizer.nextToken().trim());
				int h = Integer.parseInt(tokenizer.nextToken().trim());
				
				r = new Rectangle(x, y, w, h);
			}
			catch(NumberFormatException e)
			{
				gui.setPropertyInfo(
					new StringBuffer("The String '")
					.append(s)
					.append("' cannot be ")
					.append("parsed as java.awt.Rectangle")
					.toString());
				
				setValue(newValue);
				return newValue;
			}
		}
		
		return r;
	}
}
