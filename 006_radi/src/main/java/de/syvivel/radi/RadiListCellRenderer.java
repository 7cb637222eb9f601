package de.syvivel.radi;

import de.syvivel.radi.textcomponents.ALabel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Cell renderer of lists and combo boxes whose items have their own fonts, colors and icons.
 * The settings are kept per item index. The same stream format is read by the runtime's
 * RadiListCellRenderer(DataInputStream, int), so save() and the stream constructor must stay in
 * step with it.
 */
public class RadiListCellRenderer extends ALabel implements ListCellRenderer {
	/* Marker value meaning "no color set" for file versions after 1.102.
	 * Older file versions use -1 for this purpose.
	 */
	static final int DEFAULT_RGB = 67174915;
	
	protected static Border noFocusBorder;
	
	/** key = item index (Integer), value = RendererSetting */
	private Map settings = new HashMap();
	
	private RadiListCellRenderer() {
		if(noFocusBorder == null) {
			noFocusBorder = new EmptyBorder(1, 1, 1, 1);
		}
		
		setOpaque(true);
		setBorder(noFocusBorder);
	}
	
	/**
	 * Reads numSettings pairs of item index and setting, as written by save() after the count.
	 * Which values a setting holds depends on GUI.currentFileID, so that must already be set for
	 * the file being read. componentData names the owner in reports of missing icons.
	 */
	public RadiListCellRenderer(DataInputStream in, int numSettings, ComponentData componentData)
		throws IOException {
		
		this();
		
		for(int i = 0; i < numSettings; i++) {
			Integer index = new Integer(in.readInt());
			
			settings.put(index, new RendererSetting(in, componentData));
		}
	}
	
	/**
	 * Returns a renderer with copies of all settings; the fonts, colors and icons themselves are
	 * shared.
	 */
	public RadiListCellRenderer copy() {
		RadiListCellRenderer result = new RadiListCellRenderer();
		Iterator ii = settings.entrySet().iterator();
		Map.Entry entry;
		
		while(ii.hasNext()) {
			entry = (Map.Entry)ii.next();
			result.settings.put(entry.getKey(), ((RendererSetting)entry.getValue()).copy());
		}
		
		result.setTextAntialiased(isTextAntialiased());
		result.setFractionalMetrics(isFractionalMetrics());
		
		return result;
	}
	
	/**
	 * Writes the number of settings followed by each item index and its setting. A renderer
	 * without settings writes only the count 0, which the readers take as "no renderer".
	 */
	public void save(DataOutputStream out) throws IOException {
		out.writeInt(settings.size());
		
		Iterator ii = settings.entrySet().iterator();
		Map.Entry entry;
		
		while(ii.hasNext()) {
			entry = (Map.Entry)ii.next();
			
			out.writeInt(((Integer)entry.getKey()).intValue());
			((RendererSetting)entry.getValue()).save(out);
		}
	}
	
	/**
	 * Iterates over the RendererSetting objects; never null.
	 */
	public Iterator getSettingsIterator() {
		if(settings.isEmpty())
			return Collections.EMPTY_LIST.iterator();
		
		return settings.values().iterator();
	}
	
	/**
	 * Adds the foreground and background colors of all settings.
	 */
	public void getColors(Set colors) {
		Iterator ii = settings.values().iterator();
		RendererSetting setting;
		
		while(ii.hasNext()) {
			setting = (RendererSetting)ii.next();
			
			if(setting.nonSelectedForeground != null)
				colors.add(setting.nonSelectedForeground);
			
			if(setting.selectedForeground != null)
				colors.add(setting.selectedForeground);
			
			if(setting.nonSelectedBackground != null)
				colors.add(setting.nonSelectedBackground);
			
			if(setting.selectedBackground != null)
				colors.add(setting.selectedBackground);
		}
	}
	
	/**
	 * Adds the fonts of all settings.
	 */
	public void getFonts(Set fonts) {
		Iterator ii = settings.values().iterator();
		RendererSetting setting;
		
		while(ii.hasNext()) {
			setting = (RendererSetting)ii.next();
			
			if(setting.nonSelectedFont != null)
				fonts.add(setting.nonSelectedFont);
			
			if(setting.selectedFont != null)
				fonts.add(setting.selectedFont);
		}
	}
	
	/**
	 * Reloads the system icons (e.g. "ComputerIcon") of all settings for the current Look and
	 * Feel.
	 */
	public void updateSystemIcons() {
		Iterator ii = settings.values().iterator();
		
		while(ii.hasNext()) {
			((RendererSetting)ii.next()).updateSystemIcons();
		}
	}
	
	/**
	 * A combo box asks with index -1 for the selected value; its setting is then found through
	 * the index of the first equal item in the list model.
	 */
	private RendererSetting getRendererSetting(JList list, Object value, int index) {
		if(index != -1)
			return (RendererSetting)settings.get(new Integer(index));
		
		ListModel model = list.getModel();
		
		for(int i = 0; i < model.getSize(); i++) {
			Object item = model.getElementAt(i);
			
			if(item != null && item.equals(value)) {
				return (RendererSetting)settings.get(new Integer(i));
			}
		}
		
		return null;
	}
	
	/**
	 * A missing setting, or a setting without a font or color, falls back to the list's font and
	 * its selection or normal colors. An item that is itself an Icon is shown as that icon.
	 */
	public Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus) {
		
		setComponentOrientation(list.getComponentOrientation());
		
		RendererSetting setting = getRendererSetting(list, value, index);
		
		if(isSelected) {
			if(setting != null && setting.selectedBackground != null)
				setBackground(setting.selectedBackground);
			else
				setBackground(list.getSelectionBackground());
			
			if(setting != null && setting.selectedForeground != null)
				setForeground(setting.selectedForeground);
			else
				setForeground(list.getSelectionForeground());
			
			if(setting != null && setting.selectedFont != null)
				setFont(setting.selectedFont);
			else
				setFont(list.getFont());
		}
		else {
			if(setting != null && setting.nonSelectedBackground != null)
				setBackground(setting.nonSelectedBackground);
			else
				setBackground(list.getBackground());
			
			if(setting != null && setting.nonSelectedForeground != null)
				setForeground(setting.nonSelectedForeground);
			else
				setForeground(list.getForeground());
			
			if(setting != null && setting.nonSelectedFont != null)
				setFont(setting.nonSelectedFont);
			else
				setFont(list.getFont());
		}
		
		if(value instanceof Icon) {
			setIcon((Icon)value);
			setText("");
		}
		else {
			if(setting == null)
				setIcon(null);
			else if(isSelected)
				setIcon(setting.selectedIcon);
			else
				setIcon(setting.nonSelectedIcon);
			
			setText((value == null) ? "" : value.toString());
		}
		
		setEnabled(list.isEnabled());
		setBorder((cellHasFocus) ? UIManager.getBorder("List.focusCellHighlightBorder") : noFocusBorder);
		
		return this;
	}
	
	// The following methods are overridden as a performance
	// measure to prune code-paths that are often called in the
	// case of renderers but which we know are unnecessary.
	
	public void validate() {}
	public void revalidate() {}
	public void repaint(long tm, int x, int y, int width, int height) {}
	public void repaint(Rectangle r) {}
	
	/**
	 * Overridden for performance reasons: only text changes are fired.
	 */
	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		// Strings get interned...
		if(propertyName == "text") {
			super.firePropertyChange(propertyName, oldValue, newValue);
		}
	}
	
	/**
	 * Overridden for performance reasons.
	 */
	public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {}
	
	/**
	 * Shows the number of item settings, e.g. in the property sheet.
	 */
	public String toString() {
		return new StringBuffer("RadiListCellRenderer[")
			.append("items.size=")
			.append(settings.size())
			.append("]")
			.toString();
	}
	
	/**
	 * The fonts, colors and icons of one list item, for its selected and its non-selected state.
	 */
	public static class RendererSetting {
		private Font nonSelectedFont;
		private Font selectedFont;
		private Color nonSelectedForeground;
		private Color selectedForeground;
		private Color nonSelectedBackground;
		private Color selectedBackground;
		private Icon nonSelectedIcon;
		private Icon selectedIcon;
		
		/**
		 * The locations read from the stream, kept so that updateSystemIcons can load system
		 * icons again.
		 */
		private String nonSelectedIconString;
		private String selectedIconString;
		
		private RendererSetting() {
		}
		
		/**
		 * Reads the values in the order save writes them; which values are present depends on
		 * GUI.currentFileID. A font family of "null" means no font, and then no style or size
		 * ints follow. A color equal to the "no color" marker of the file version (DEFAULT_RGB
		 * after 1.102, -1 up to 1.102) means no color.
		 */
		RendererSetting(DataInputStream in, ComponentData componentData) throws IOException {
			String str = in.readUTF();
			
			// NonSelectedFont
			if(!str.equals("null")) {
				nonSelectedFont = new Font(str, in.readInt(), in.readInt());
			}
			
			// SelectedFont
			if(GUI.currentFileID > 1.043) {
				str = in.readUTF();
				
				if(!str.equals("null")) {
					selectedFont = new Font(str, in.readInt(), in.readInt());
				}
			}
			
			nonSelectedForeground = readColor(in);
			selectedForeground = readColor(in);
			
			// Background colors only exist in file versions >= 1.044
			if(GUI.currentFileID > 1.043) {
				nonSelectedBackground = readColor(in);
				selectedBackground = readColor(in);
			}
			
			nonSelectedIconString = in.readUTF();
			
			if(!nonSelectedIconString.equals("null")) {
				nonSelectedIcon = readIcon(nonSelectedIconString, componentData);
			}
			
			selectedIconString = in.readUTF();
			
			if(!selectedIconString.equals("null")) {
				selectedIcon = readIcon(selectedIconString, componentData);
			}
			// For file versions before 1.044, a missing selected icon
			// falls back to the non-selected icon.
			else if(GUI.currentFileID < 1.044 && nonSelectedIcon != null) {
				selectedIcon = nonSelectedIcon;
				selectedIconString = nonSelectedIconString;
			}
		}
		
		private static Color readColor(DataInputStream in) throws IOException {
			int rgb = in.readInt();
			
			if(rgb != DEFAULT_RGB && GUI.currentFileID > 1.102) {
				return new Color(rgb, true);
			}
			else if(rgb != -1 && GUI.currentFileID <= 1.102) {
				// prior to 1.103, -1 (white, opaque) was the default rgb
				return new Color(rgb, true);
			}
			
			return null;
		}
		
		/**
		 * An icon that cannot be resolved is recorded as a missing resource, if that list
		 * exists, and replaced by the "missing" icon so the item still shows something.
		 */
		private static Icon readIcon(String location, ComponentData componentData) {
			Icon icon = Utilities.getIconFromString(location);
			
			if(icon == null) {
				if(Workspace.missingResources != null) {
					Workspace.addMissingResource(location,
						new StringBuffer(String.valueOf(GUI.theGUI.currentLayout.getCompleteName()))
						.append(" : ")
						.append(componentData.getFTPKey())
						.toString()
					);
				}
				
				icon = Utilities.getRadiGIFIcon("missing");
			}
			
			return icon;
		}
		
		/**
		 * Always writes the newest layout: both fonts, the four colors and both icon locations.
		 * Null fonts and icons are written as "null", null colors as DEFAULT_RGB.
		 */
		void save(DataOutputStream out) throws IOException {
			writeFont(out, nonSelectedFont);
			writeFont(out, selectedFont);
			writeColor(out, nonSelectedForeground);
			writeColor(out, selectedForeground);
			writeColor(out, nonSelectedBackground);
			writeColor(out, selectedBackground);
			writeIcon(out, nonSelectedIcon, nonSelectedIconString);
			writeIcon(out, selectedIcon, selectedIconString);
		}
		
		/**
		 * Writes the location read from the stream if it still cannot be resolved, so that the
		 * "missing" icon shown in its place is not stored.
		 */
		private static void writeIcon(DataOutputStream out, Icon icon, String location) throws IOException {
			if(icon != null && location != null && Utilities.getIconFromString(location) == null)
				out.writeUTF(location);
			else
				writeIcon(out, icon);
		}
		
		private static void writeFont(DataOutputStream out, Font font) throws IOException {
			if(font == null) {
				out.writeUTF("null");
			}
			else {
				out.writeUTF(font.getFamily());
				out.writeInt(font.getStyle());
				out.writeInt(font.getSize());
			}
		}
		
		private static void writeColor(DataOutputStream out, Color c) throws IOException {
			if(c == null)
				out.writeInt(DEFAULT_RGB);
			else
				out.writeInt(c.getRGB());
		}
		
		private static void writeIcon(DataOutputStream out, Icon icon) throws IOException {
			if(icon == null)
				out.writeUTF("null");
			else
				out.writeUTF(Utilities.getIconLocation(icon));
		}
		
		/**
		 * Shares the fonts, colors and icons.
		 */
		RendererSetting copy() {
			RendererSetting result = new RendererSetting();
			
			result.nonSelectedFont = nonSelectedFont;
			result.selectedFont = selectedFont;
			result.nonSelectedForeground = nonSelectedForeground;
			result.selectedForeground = selectedForeground;
			result.nonSelectedBackground = nonSelectedBackground;
			result.selectedBackground = selectedBackground;
			result.nonSelectedIcon = nonSelectedIcon;
			result.selectedIcon = selectedIcon;
			result.nonSelectedIconString = nonSelectedIconString;
			result.selectedIconString = selectedIconString;
			
			return result;
		}
		
		/**
		 * Reloads only icons whose location names a system icon; other icons keep their
		 * current object.
		 */
		void updateSystemIcons() {
			if(Utilities.isSystemIcon(nonSelectedIconString)) {
				nonSelectedIcon = Utilities.getIconFromString(nonSelectedIconString);
			}
			
			if(Utilities.isSystemIcon(selectedIconString)) {
				selectedIcon = Utilities.getIconFromString(selectedIconString);
			}
		}
		
		/**
		 * Returns the icon shown while the item is not selected, or null.
		 */
		public Icon getNonSelectedIcon() {
			return nonSelectedIcon;
		}
		
		/**
		 * Replaces the non-selected icon, e.g. by the same image at a new project location.
		 * The location kept for updateSystemIcons follows the new icon.
		 */
		public void setNonSelectedIcon(Icon icon) {
			nonSelectedIcon = icon;
			
			if(Utilities.isSystemIcon(icon))
				nonSelectedIconString = Utilities.getRelativeIconURL(icon, null);
			else
				nonSelectedIconString = null;
		}
	}
} // end class RadiListCellRenderer
