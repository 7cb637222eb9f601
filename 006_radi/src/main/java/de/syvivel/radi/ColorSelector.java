package de.syvivel.radi;

import de.syvivel.radi.properties.ColorChooser;
import de.syvivel.radi.properties.ColorIcon;
import de.syvivel.radi.properties.PreviewIF;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 * Color selector
 */
public class ColorSelector extends DefaultComboBoxModel
	implements ActionListener, MouseListener {
	
	/**
	 * Weak references to the selectors constructed, kept so that createColors can fire
	 * contentsChanged on each live one; cleared entries are dropped there.
	 */
	private static Vector instances;
	
	/**
	 * This set should contain project colors only
	 * No default color and no UI colors should be part of this Set
	 */
	public static Set projectColors = new LinkedHashSet();
	
	/**
	 * Filled only while null, so the thirteen named colors and their order are set up once.
	 */
	public static Map defaultColors;
	/**
	 * Built from UIManager defaults only while null, so later changes to those defaults do not
	 * appear until this is set back to null.
	 */
	public static Map uiColors;
	
	/**
	 * <code>true</code> initially
	 * and if projectColors changed
	 */
	public static boolean doCreateColors = true;
	
	private final ActionEvent theEvent
		= new ActionEvent(this, ActionEvent.ACTION_FIRST, "");
	
	/**
	 * Includes default colors and UI-Colors<br>and project colors.<br>
	 * key: color name (<i>not</i> the color code)<br>
	 * value: color
	 */
	protected static LinkedHashMap colorMap;
	
	/**
	 * Includes default colors and UI-Colors<br>and project colors
	 */
	protected static Vector colors;
	
	/**
	 * Includes default colors and UI-Colors<br>and project colors
	 */
	protected static Vector keys;
	
	protected JComboBox editor;
	
	private ColorIcon theColorIcon = new ColorIcon(Color.WHITE);
	
	private JPanel theEditor;
	
	private ActionListener action;
	
	private PreviewIF previewTarget;
	
	/**
	 * <code>true</code>| we must react on and not ignore content changes
	 */
	private boolean update = true;
	
	/**
	 * createColors must run before the JComboBox is created, because the model's getSize and
	 * getElementAt read colorMap and keys, which are null until the first build.
	 */
	public ColorSelector(ActionListener action) {
		createColors();
		
		editor = new JComboBox(this);
		editor.setFont(editor.getFont().deriveFont(Font.PLAIN));
		this.action = action;
		editor.setRenderer(new ColorRenderer(this));
		// Fixes the combo width to sixteen "m" characters instead of measuring every color name.
		editor.setPrototypeDisplayValue("mmmmmmmmmmmmmmmm");
		
		if(instances == null) {
			instances = new Vector();
		}
		
		instances.add(new WeakReference(this));
	}
	
	public ColorSelector(ActionListener action, PreviewIF previewTarget) {
		createColors();
		
		editor = new JComboBox(this);
		editor.setFont(editor.getFont().deriveFont(Font.PLAIN));
		this.action = action;
		this.previewTarget = previewTarget;
		editor.setRenderer(new ColorRenderer(this));
		editor.setPrototypeDisplayValue("mmmmmmmmmmmmmmmm");
		
		if(instances == null) {
			instances = new Vector();
		}
		
		instances.add(new WeakReference(this));
	}
	
	public Vector getColorVector() {
		return new Vector(colorMap.keySet());
	}
	
	/**
	 * The Set ignores a color that is already there, but the list is still rebuilt. A color equal
	 * to a default or UI color gets no "C" name.
	 */
	public static void addProjectColor(Color c) {
		projectColors.add(c);
		
		doCreateColors = true;
		
		createColors();
	}
	
	public static Vector getAllColors() {
		return colors;
	}
	
	public static Map getColorMap() {
		return colorMap;
	}
	
	/**
	 * Creates the colors for the comboboxes.<br>
	 * Will fire a contentsChanged Event for all comboboxes
	 * containing a ColorSelector.<br>
	 * Does not do anything if <code>doCreateColors == false</code>
	 */
	public static void createColors() {
		// Without this flag, every constructor call would rebuild the map and refire events to all
		// selectors.
		if(!doCreateColors) return;
		
		doCreateColors = false;
		
		ColorSelector instance;
		UIDefaults defaults = UIManager.getDefaults();
		
		Iterator iter;
		Object key, value;
		Color c;
		
		if(colorMap == null) {
			colorMap = new LinkedHashMap();
		}
		else {
			// colorMap is refilled in place, so a map returned by getColorMap stays current, while
			// colors and keys are replaced by new Vectors further down.
			colorMap.clear();
		}
		
		if(defaultColors == null) {
			defaultColors = new LinkedHashMap();
			defaultColors.put("BLACK", Color.BLACK);
			defaultColors.put("BLUE", Color.BLUE);
			defaultColors.put("CYAN", Color.CYAN);
			defaultColors.put("DARK_GRAY", Color.DARK_GRAY);
			defaultColors.put("GRAY", Color.GRAY);
			defaultColors.put("GREEN", Color.GREEN);
			defaultColors.put("LIGHT_GRAY", Color.LIGHT_GRAY);
			defaultColors.put("MAGENTA", Color.MAGENTA);
			defaultColors.put("ORANGE", Color.ORANGE);
			defaultColors.put("PINK", Color.PINK);
			defaultColors.put("RED", Color.RED);
			defaultColors.put("WHITE", Color.WHITE);
			defaultColors.put("YELLOW", Color.YELLOW);
		}
		
		if(uiColors == null) {
			uiColors = new LinkedHashMap();
			
			// First, put "control background colors" in the map
			
			Enumeration e = defaults.keys();

			while(e.hasMoreElements()) {
				key = e.nextElement();
				value = defaults.getColor(key);

				if(value == null) continue;

				// Control keys go first so that, when several keys share one RGB value, the
				// control key's name is the one kept.
				if(((String)key).toLowerCase().indexOf("control") != -1) {
					c = (Color)value;

					// Each color value appears under one name only, so colors.indexOf finds a
					// single entry.
					if(	defaultColors.values().contains(c)
						|| uiColors.values().contains(c))
					{
						continue;
					}

					// Stores a plain Color built from the RGB int, which has alpha 255, instead of
					// the UIDefaults object.
					uiColors.put(
						Utilities.capitalize(key.toString()), new Color(c.getRGB())
					);
				}
			}
			
			// Now put all the other Color keys
			
			e = defaults.keys();
			
			while(e.hasMoreElements()) {
				key = e.nextElement();
				value = defaults.getColor(key);

				if(value == null) continue;

				c = (Color)value;

				if(defaultColors.values().contains(c)
						|| uiColors.values().contains(c)) continue;

				uiColors.put(
					Utilities.capitalize(key.toString()), new Color(c.getRGB())
				);
			}
		}
		
		// Now fill in the colors into one LinkedHashMap
		
		int index = 1;
		
		// Project colors come first and are named C1, C2, ... in insertion order. The counter only
		// advances for colors that are kept, and numbering restarts on each rebuild.
		iter = projectColors.iterator();
		
		while(iter.hasNext()) {
			value = iter.next();
			
			if(	defaultColors.values().contains(value)
				|| uiColors.values().contains(value)) continue;
			
			// Put a unique name for the project colors
			colorMap.put(new StringBuffer("C")
				.append(index++).toString(), value);
		}
		
		iter = defaultColors.keySet().iterator();

		while(iter.hasNext()) {
			key = iter.next();
			colorMap.put(key, defaultColors.get(key));
		}

		iter = uiColors.keySet().iterator();

		while(iter.hasNext()) {
			key = iter.next();
			colorMap.put(key, uiColors.get(key));
		}
		
		// colors and keys are parallel: index i in both refers to the same map entry, and this
		// index is also the combo index.
		colors = new Vector(colorMap.values());
		keys = new Vector(colorMap.keySet());
		
		if(instances != null) {
			iter = instances.iterator();

			while(iter.hasNext()) {
				instance = (ColorSelector)((WeakReference)iter.next()).get();
				
				if(instance == null) {
					iter.remove();
					continue;
				}

				instance.fireContentsChanged(
					instance, 0, instance.getSize()
				);
			}
		}
	}
	
	public Object getValue() {
		return getColorFromIndex(editor.getSelectedIndex());
	}
	
	/**
	 * Parses "r, g, b"; returns black if the string is malformed
	 */
	public Object getValueFromInitializationString(String jis) {
		// "255, 0, 0" gives red. Only a NumberFormatException falls back to black; a component
		// outside 0..255 makes the Color constructor throw.
		StringTokenizer tokenizer = new StringTokenizer(jis, ",");
		
		if(tokenizer.countTokens() != 3) return Color.BLACK;
		
		try {
			int red = Integer.parseInt(tokenizer.nextToken().trim());
			int green = Integer.parseInt(tokenizer.nextToken().trim());
			int blue = Integer.parseInt(tokenizer.nextToken().trim());
			
			return new Color(red, green, blue);
		}
		catch(NumberFormatException ex) {}
		
		return Color.BLACK;
	}
	
	/**
	 * Index 0 (the first project color, or BLACK when there is none) is shown as bare "r, g, b".
	 * Any other entry is shown as e.g. "RED (255, 0, 0)".
	 */
	public String getAsText() {
		Color c = theColorIcon.getColor();
		
		if(editor.getSelectedIndex() == 0) {
			return new StringBuffer(String.valueOf(c.getRed()))
				.append(", ").append(c.getGreen())
				.append(", ").append(c.getBlue())
				.toString();
		}
		
		return new StringBuffer(
				String.valueOf((String)editor.getSelectedItem()))
			.append(" (").append(c.getRed())
			.append(", ").append(c.getGreen())
			.append(", ").append(c.getBlue())
			.append(")")
			.toString();
	}
	
	/**
	 * null means black. A color not in the list is added as a project color, which rebuilds the
	 * list and notifies every selector before the index is looked up again.
	 */
	public void setValue(Object value) {
		Color c = null;
		
		if(value == null) {
			c = Color.BLACK;
		}
		else {
			c = (Color)value;
		}
		
		if(theColorIcon == null) {
			theColorIcon = new ColorIcon(c);
		}
		else {
			theColorIcon.setColor(c);
		}
		
		int index = colors.indexOf(c);
		
		if(index == -1) {
			// Add Color
			addProjectColor(c);
			index = colors.indexOf(c);	
		}
		
		editor.setSelectedIndex(index);
		
		if(theEditor != null) {
			theEditor.repaint();
		}
	}
	
	/**
	 * Does nothing until getCustomEditor has built the panel.
	 */
	public void setEnabled(boolean b) {
		if(theEditor == null) return;
		
		editor.setEnabled(b);
		theColorIcon.setEnabled(b);
		
		theEditor.repaint();
	}
	
	/**
	 * Built lazily; the combo only reports selections to this selector, and so to action, once
	 * this panel has been requested.
	 */
	public Component getCustomEditor() {
		if(theEditor == null) {
			theEditor = new JPanel(new BorderLayout(3, 0));
			
			JLabel label = new JLabel(theColorIcon);
			label.addMouseListener(this);
			theEditor.add(label, BorderLayout.WEST);
			editor.addActionListener(this);
			theEditor.add(editor, BorderLayout.CENTER);
		}
		
		return theEditor;
	}
	
	public JComboBox getEditor() {
		return editor;
	}
	
	public Object parse(String s) {
		return colorMap.get(s);
	}
	
	public Color getColor(String s) {
		return (Color)colorMap.get(s);
	}
	
	public Color getColorFromIndex(int index) {
		return (Color)colors.get(index);
	}
	
	private Color getColorFromString(String s) {
		return (Color)parse(s);
	}
	
	public int getSize() {
		return colorMap.size();
	}
	
	/**
	 * Combo items are color names (Strings), not Color objects.
	 */
	public Object getElementAt(int index) {
		// Called only for the combo model - not for the color icon
		return keys.get(index);
	}
	
	public int getIndexOf(Object o) {
		// Called only for the combo model - not for the color icon
		return keys.indexOf(o);
	}
	
	// An item of the DropDown has been selected
	public void actionPerformed(ActionEvent e) {
		// This is never called for the color icon
		if(!update) return;
		
		// Maps the selected name back to its Color. action always receives the same shared event,
		// with this model as its source and an empty command.
		setValue(parse((String)editor.getSelectedItem()));
		action.actionPerformed(theEvent);
	}
	    
	/**
	 * The chooser result goes through setValue, so a color not yet listed becomes a project color.
	 */
	public void mouseReleased(MouseEvent e) {
		if(!editor.isEnabled()) return;
		
		//	The color icon label was clicked
		
		Color inColor = null;
		
		if(theColorIcon != null) {
			inColor = theColorIcon.getColor();
		}
		else {
			inColor = (Color)getValue();
		}
		
		Color c = ColorChooser.showColorChooser(
			GUI.theGUI, inColor, previewTarget);
		
		update = false;
		setValue(c);
		update = true;
		theColorIcon.setColor(c);
		action.actionPerformed(theEvent); 
	}

	/**
	 * Not used - do nothing
	 */	
	public void mouseClicked(MouseEvent e) {}
	
	/**
	 * Not used - do nothing
	 */
	public void mousePressed(MouseEvent e) {}

	/**
	 * Not used - do nothing
	 */
	public void mouseEntered(MouseEvent e) {}

	/**
	 * Not used - do nothing
	 */
	public void mouseExited(MouseEvent e) {}
	
	/**
	 * Looks up each cell's color by its name. The plain font is derived on first use and cached,
	 * so later list font changes are not picked up.
	 */
	static class ColorRenderer extends JLabel implements ListCellRenderer {
		private Font theFont;
		final ColorSelector colorSelector;
		
		ColorRenderer(ColorSelector selector){
			colorSelector = selector;
			setOpaque(true);
		}
			
		public Component getListCellRendererComponent(
			JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus)
		{	
			if(isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			}
			else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}

			if(value == null) {
				setIcon(null);
				setText("???");
				return this;
			}

			setIcon(new ColorIcon(colorSelector.getColorFromString(value.toString()), 2, list.isEnabled()));
			
			if(theFont == null) {
				theFont = list.getFont().deriveFont(Font.PLAIN);
			}
			
			setFont(theFont);
			setText(value.toString());
			return this;
		}
	}
}
