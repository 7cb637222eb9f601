/*
 * Edits a Color property with a combo box whose items and colors come from a ColorSelector, plus a
 * swatch label that opens a color chooser when released on. setValue turns a Color, a color string
 * or null into the swatch color and a combo selection. parse and the nested renderer both resolve
 * item strings through the ColorSelector, and getAsText formats the swatch color as red, green,
 * blue and alpha components. The swatch icon is created by the first setValue call, so
 * getCustomEditor and getAsText depend on setValue having run first.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.ColorSelector;
import de.syvivel.radi.GUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

class ColorEditor extends ComboBoxEditor implements MouseListener {
	private ColorIcon theColorIcon;
	private JPanel theEditor;
	private ColorSelector colorSelector;
	/**
	 * When true, the chooser is opened with Introspect.onlyInstance as an extra argument;
	 * otherwise it is opened without it.
	 */
	private boolean previewEnabled;

	ColorEditor(GUI gui, boolean previewEnabled) {
		super(gui);
		
		this.previewEnabled = previewEnabled;
		
		this.colorSelector = new ColorSelector(null);
		
		editor = new JComboBox<Object>(colorSelector);
		editor.setFont(editor.getFont().deriveFont(Font.PLAIN, 11));
		editor.addFocusListener(this);
	  editor.setRenderer(new ColorRenderer(this));
	}
	
	@Override
	public String getAsText() {
		if(editor.getSelectedIndex() == -1) {
			return "";
		}
		
		Color c = theColorIcon.getColor();
		
		// Index 0 gets only the components, for example "255, 0, 0, 128" for half-transparent red.
		// Other entries are prefixed with their item text, as in "<item> (255, 0, 0, 255)".
		if(editor.getSelectedIndex() == 0) {
			// Return "r, g, b, a"
			return new StringBuffer().append(c.getRed()).append(", ").
			   append(c.getGreen()).append(", ").append(c.getBlue()).
			   append(", ").append(c.getAlpha()).toString();
		}

		return new StringBuffer().append(editor.getSelectedItem()).append(" (").
		   append(c.getRed()).append(", ").append(c.getGreen()).append(", ").
		   append(c.getBlue()).append(", ").append(c.getAlpha()).append(")").toString();
	}
	
	@Override
	public String getJavaInitializationString() {
		// Re-resolves the selected item rather than reading newValue, and writes the packed ARGB
		// int from getRGB in decimal; opaque white, for instance, gives -1.
		Color c = (Color)parse((String)(editor.getSelectedItem()));
		
		return new StringBuffer().append(c.getRGB()).toString();
	}
	
	public void setValue(Object value) {
		if(firstTime) {
			firstTime = false;
			oldValue = value;
		}
		
		if(Introspect.UNDEFINED.equals(value)) {
			editor.setSelectedIndex(-1);
			return;
		}

		// null is shown as opaque black, and a string is resolved through parse before being cast
		// to Color.
		if(value == null) {
			value = new Color(0, 0, 0);
		}
		else if(value instanceof String) {
			value = parse((String)value);
		}

		newValue = value;
		Color c = (Color)value;

		if(theColorIcon == null) {
			theColorIcon = new ColorIcon(c);
		}
		else {
			theColorIcon.setColor(c);
		}

		boolean found = false;
		int index = 0;
		
		// Select the first matching color, index 0 otherwise
		for(Object color : ColorSelector.getAllColors()) {
			if(c.equals(color)) {
				editor.setSelectedIndex(index);
				found = true;
				break;
			}
			
			index++;
		}

		if(!found) {
			editor.setSelectedIndex(0);
		}
	}
	
	@Override
	public Component getCustomEditor() {
		// The panel is built once, with the swatch label to the left of the combo taking the mouse
		// releases that open the chooser.
		if(theEditor == null) {
			theEditor = new JPanel(new BorderLayout(1, 0));
			
			JLabel l = new JLabel(theColorIcon);
			l.addMouseListener(this);

			theEditor.add(l, BorderLayout.WEST);
			
			editor.addActionListener(this);
			editor.addFocusListener(this);

			theEditor.add(editor, BorderLayout.CENTER);
		}
		
		return theEditor;
	}
	
	@Override
	public Object parse(String s) {
		// s may be combo's selected item toString()
		return colorSelector.getColor(s);
	}
	
	private Color getColorFromString(String s) {
		return (Color)parse(s);
	}

	/**
	 * Opens the chooser on the current newValue. A cancelled or unchanged choice ends the cell
	 * edit; otherwise the chosen color is shown through setValue, with no property change fired
	 * here.
	 */
	public void mouseReleased(MouseEvent e) {
		Color c = null;
		
		if(previewEnabled) {
			c = ColorChooser.showColorChooser(GUI.theGUI, (Color)newValue, Introspect.onlyInstance);
		}
		else {
			c = ColorChooser.showColorChooser(GUI.theGUI, (Color)newValue);
		}
		
		if(c == null || c.equals(newValue)) {
			propertyCellEditor.cancelCellEditing();
			return;
		}

		setValue(c);
	}
	
	public void mouseClicked(MouseEvent e) {}
	public void mousePressed(MouseEvent e) {}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	
	/**
	 * Renders each item as a swatch of its resolved color, indented 2 pixels, next to the item
	 * text. It holds the editor only to reach its color parsing.
	 */
	static class ColorRenderer extends JLabel implements ListCellRenderer {
		private Font theFont;
		final ColorEditor colorEditor;

		ColorRenderer(ColorEditor editor) {
			super();
			
			colorEditor = editor;

	    this.setOpaque(true);
	  }

  	public Component getListCellRendererComponent(
  			JList list,
  			Object value,
  			int index,
  			boolean isSelected,
  			boolean cellHasFocus) {
			
    	if(isSelected) {
        setBackground(list.getSelectionBackground());
        setForeground(list.getSelectionForeground());
      }
    	else {
        setBackground(list.getBackground());
        setForeground(list.getForeground());
      }
      
      // A null item, as with an empty selection, renders as a blank cell with no icon.
      if(value == null) {
      	this.setIcon(null);
    		this.setText("");
        return this;
      }
      
    	this.setIcon(new ColorIcon(
    			colorEditor.getColorFromString(value.toString()), 2));
    	
  		// The 11-point plain font is derived once from the first list seen and then reused.
  		if(theFont == null) {
  			theFont = list.getFont().deriveFont(Font.PLAIN, 11);
  		}
  		
  		this.setFont(theFont);
    	this.setText(value.toString());

    	return this;
    }
  }
}
