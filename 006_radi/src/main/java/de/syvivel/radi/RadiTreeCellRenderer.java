/*
 * Paints JTree rows with per-node fonts, colors and icons, and stores those choices in a binary
 * stream. The outer renderer keeps a map from tree node values to RendererSetting objects.
 * getTreeCellRendererComponent looks up the setting for each row's value. Where a part is null or
 * the node has no setting, it falls back to the tree's font and the renderer's default colors and
 * icons. RendererSetting holds one node's choices, writes them with save and reads them back with
 * its stream constructor, whose branches depend on GUI.currentFileID, so save order and read order
 * must stay in step field by field.
 */
package de.syvivel.radi;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.plaf.ColorUIResource;
import javax.swing.tree.DefaultTreeCellRenderer;

public class RadiTreeCellRenderer extends DefaultTreeCellRenderer {
	
	/**
	 * Written by save in place of a null color; when a file's ID is above 1.102, the reader turns
	 * this value back into null.
	 */
	static final int DEFAULT_RGB = 67174915;
	
	private JTree tree;
	/**
	 * Keys are the node values the tree passes to the renderer, matched by equals and hashCode.
	 * The map is created lazily by addRendererSetting, so every reader must allow it to be null.
	 */
	private Map settings;
	boolean dumpPrinted = false;
	
	public RadiTreeCellRenderer() {
		// Opaque, so the background color chosen for each row fills the whole cell.
		setOpaque(true);
	}
	
	/**
	 * Adds each setting's non-selected foreground to the caller's set. Selected and background
	 * colors are not collected, and a null or empty map leaves the set unchanged.
	 */
	public void getColors(Set colors) {
		if(settings == null || settings.isEmpty()) {
			return;
		}
		
		Iterator ii = settings.values().iterator();
		RendererSetting setting;
		
		while(ii.hasNext()) {
			setting = (RendererSetting)ii.next();
			
			if(setting.nonSelectedForeground != null) {
				colors.add(setting.nonSelectedForeground);
			}
		}
	}
	
	/**
	 * Collects only non-selected fonts, in the same way as getColors.
	 */
	public void getFonts(Set fonts) {
		if(settings == null || settings.isEmpty()) {
			return;
		}
		
		Iterator ii = settings.values().iterator();
		RendererSetting setting;
		
		while(ii.hasNext()) {
			setting = (RendererSetting)ii.next();
			
			if(setting.nonSelectedFont != null) {
				fonts.add(setting.nonSelectedFont);
			}
		}
	}
	
	/**
	 * Returns null rather than an empty iterator before the first setting is added.
	 */
	public Iterator getSettingsIterator() {
		if(settings == null) return null;
		
		return settings.values().iterator();
	}
	
	public void updateSystemIcons() {
		if(settings == null) return;
		
		Iterator ii = settings.values().iterator();
		RendererSetting setting;
		
		while(ii.hasNext()) {
			setting = (RendererSetting)ii.next();
			
			setting.updateSystemIcons();
		}
	}
	
	/**
	 * Adding again with an equal key replaces the earlier setting for that node.
	 */
	public void addRendererSetting(Object item, RendererSetting setting) {
		if(settings == null) settings = new HashMap();
		
		settings.put(item, setting);
	}
	
	public void removeRendererSetting(Object key) {
		if(settings == null) return;
		
		settings.remove(key);
	}
	
	public RendererSetting getRendererSetting(Object key) {
		if(settings == null) return null;

		return (RendererSetting)settings.get(key);
	}
	
	public void clearCellRenderers() {
		if(settings == null) return;

		settings.clear();
	}
	
	/**
	 * A node with a setting gets its icon through RendererSetting, which also stores that icon as
	 * this renderer's leaf icon. A node without one gets the look-and-feel default, and the stored
	 * icon is left alone.
	 */
	public Icon getLeafIcon(Object key) {
		RendererSetting setting = getRendererSetting(key);
		
		if(setting != null) {
			return setting.getLeafIcon(this);
		}
		
		return super.getDefaultLeafIcon();
	}
		
	/**
	 * Same lookup and fallback as getLeafIcon, for expanded non-leaf nodes.
	 */
	public Icon getOpenIcon(Object key) {
		RendererSetting setting = getRendererSetting(key);
		
		if(setting != null) {
			return setting.getOpenIcon(this);
		}
		
		return super.getDefaultOpenIcon();
	}

	/**
	 * Same lookup and fallback as getLeafIcon, for collapsed non-leaf nodes.
	 */
	public Icon getClosedIcon(Object key) {
		RendererSetting setting = getRendererSetting(key);
		
		if(setting != null) {
			return setting.getClosedIcon(this);
		}
		
		return super.getDefaultClosedIcon();
	}
	
	/**
	 * Returns null both when the node has no setting and when its setting has no font. The
	 * renderer treats both cases as "use the tree's font".
	 */
	public Font getNonSelectedFont(Object key) {
		Font font = null;
		RendererSetting setting = getRendererSetting(key);
		
		if(setting != null) {
			font = setting.getNonSelectedFont();
		}
		
		return font;
	}
	
	public Font getSelectedFont(Object key) {
		Font font = null;
		RendererSetting setting = getRendererSetting(key);
		
		if(setting != null) {
			font = setting.getSelectedFont();
		}
		
		return font;
	}
	
	public Color getNonSelectedForeground(Object key) {
		Color c = null;
		RendererSetting setting = getRendererSetting(key);
		
		if(setting != null) {
			c = setting.getNonSelectedForeground();
		}
		
		return c;
	}
	
	public Color getSelectedForeground(Object key) {
		Color c = null;
		RendererSetting setting = getRendererSetting(key);
		
		if(setting != null) {
			c = setting.getSelectedForeground();
		}
		
		return c;
	}
	
	public Color getNonSelectedBackground(Object key) {
		Color c = null;
		RendererSetting setting = getRendererSetting(key);
		
		if(setting != null) {
			c = setting.getNonSelectedBackground();
		}
		
		return c;
	}
	
	public Color getSelectedBackground(Object key) {
		Color c = null;
		RendererSetting setting = getRendererSetting(key);
		
		if(setting != null) {
			c = setting.getSelectedBackground();
		}
		
		return c;
	}
	
	/**
	 * Each call reconfigures this one shared label for a row and returns it, overwriting whatever
	 * the previous row set. Text comes first, then colors and font by selection state, then the
	 * icon by enabled, leaf and expanded state.
	 */
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		String stringValue = tree.convertValueToText(value, sel, expanded, leaf, row, hasFocus);
		
		this.hasFocus = hasFocus;
		
		this.tree = tree;
		
		setEnabled(tree.isEnabled());
		
		setText(stringValue);
		
		// Example: for a setting with only selectedForeground set to red, a selected row gets red
		// text on getBackgroundSelectionColor() in the tree's font.
		if(sel) {
			Color c = getSelectedForeground(value);
			
			if(c != null) {
				setForeground(c);
			} else {
				setForeground(getTextSelectionColor());
			}
			
			c = getSelectedBackground(value);
			
			if(c != null) {
				setBackground(c);
			} else {
				// Swing treats UIResource values as look-and-feel defaults that a UI update may
				// replace, so a plain Color is set instead.
				c = getBackgroundSelectionColor();
				
				// use a plain copy of UI resource colors
				if(c instanceof ColorUIResource) {
					c = new Color(c.getRGB());
				}
				
				setBackground(c);
			}
			
			Font font = getSelectedFont(value);
			
			if(font == null) {
				font = tree.getFont();
			}
		
			setFont(font);
		} else {
			Color c = getNonSelectedForeground(value);
			
			if(c != null) {
				setForeground(c);
			} else {
				setForeground(getTextNonSelectionColor());
			}

			c = getNonSelectedBackground(value);
			
			if(c != null) {
				setBackground(c);
			} else {
				c = getBackgroundNonSelectionColor();
				
				// use a plain copy of UI resource colors
				if(c instanceof ColorUIResource) {
					c = new Color(c.getRGB());
				}
				
				setBackground(c);
			}
			
			Font font = getNonSelectedFont(value);
			
			if(font == null) {
				font = tree.getFont();
			}
				
			setFont(font);
		}
		
		// A disabled tree paints the disabled icon, so the node's icon goes there. The icon
		// getters also store it as the renderer's leaf, open or closed icon as a side effect.
		if(!tree.isEnabled()) {
			if(leaf) {
				setDisabledIcon(getLeafIcon(value));
			} else if (expanded) {
				setDisabledIcon(getOpenIcon(value));
			} else {
				setDisabledIcon(getClosedIcon(value));
			}
		} else {
			if(leaf) {
				setIcon(getLeafIcon(value));
			} else if (expanded) {
				setIcon(getOpenIcon(value));
			} else {
				setIcon(getClosedIcon(value));
			}
		}
		
		setComponentOrientation(tree.getComponentOrientation());
		
		// The inherited selected flag is read when the base class paints the cell.
		selected = sel;
		
		return this;
	}
	
	/**
	 * Reports only the number of settings, or "null" before the map exists.
	 */
	public String toString() {
		return new StringBuffer("RadiTreeCellRenderer[")
		.append("items.size=")
		.append(settings == null ? "null" : String.valueOf(settings.size()))
		.append("]")
		.toString();
	}
	
	/**
	 * A dumb struct holding user settings for a JTree.
	 */
	public static class RendererSetting {
		
		private Font nonSelectedFont;
		private Font selectedFont;
		
		private Color nonSelectedForeground;
		private Color nonSelectedBackground;
		private Color selectedForeground;
		private Color selectedBackground;
		
		/**
		 * Each icon slot holds null for no icon, an Icon for that icon, or any other object, such
		 * as the empty string, for the look-and-feel default.
		 */
		private Object maybeLeafIcon;
		private Object maybeOpenIcon;
		private Object maybeClosedIcon;
		
		/**
		 * Location strings written alongside the icons by save. They are null for a null slot and
		 * empty for the default marker.
		 */
		private String maybeLeafIconString;
		private String maybeOpenIconString;
		private String maybeClosedIconString;
		
		/**
		 * Derives each location string from the icon object through Utilities.getIconLocation, so
		 * copy rebuilds the strings instead of carrying the old ones over.
		 */
		public RendererSetting(Font nonSelectedFont, Color nonSelectedForeground, Color nonSelectedBackground,
				Font selectedFont, Color selectedForeground, Color selectedBackground,
				Object maybeLeafIcon, Object maybeOpenIcon, Object maybeClosedIcon) {
			
			this.nonSelectedFont = nonSelectedFont;
			this.nonSelectedForeground = nonSelectedForeground;
			this.nonSelectedBackground = nonSelectedBackground;
			this.selectedFont = selectedFont;
			this.selectedForeground = selectedForeground;
			this.selectedBackground = selectedBackground;
			
			this.maybeLeafIcon = maybeLeafIcon;
			
			if(maybeLeafIcon == null) {
				maybeLeafIconString = null;
			} else if(maybeLeafIcon instanceof Icon) {
				maybeLeafIconString = Utilities.getIconLocation((Icon)maybeLeafIcon);
			} else {
				maybeLeafIconString = ""; // default icon
			}
			
			this.maybeOpenIcon = maybeOpenIcon;
			
			if(maybeOpenIcon == null) {
				maybeOpenIconString = null;
			} else if(maybeOpenIcon instanceof Icon) {
				maybeOpenIconString = Utilities.getIconLocation((Icon)maybeOpenIcon);
			} else {
				maybeOpenIconString = ""; // default icon
			}
			
			this.maybeClosedIcon = maybeClosedIcon;
			
			if(maybeClosedIcon == null) {
				maybeClosedIconString = null;
			} else if(maybeClosedIcon instanceof Icon) {
				maybeClosedIconString = Utilities.getIconLocation((Icon)maybeClosedIcon);
			} else {
				maybeClosedIconString = ""; // default icon
			}
		}
		
		/**
		 * Reads fields in the order save writes them. Files with ID 1.043 or lower hold only the
		 * non-selected font and foreground before the icons, so the other colors stay null. A
		 * stored color counts as unset when it equals DEFAULT_RGB (ID above 1.102) or -1 (ID up to
		 * 1.102).
		 */
		public RendererSetting(DataInputStream in, ComponentData componentData) throws IOException {
			// read all settings from stream depending on all file id's
			String family = in.readUTF();
			
			int rgb;
			
			if(!family.equals("null")) {
				// A font is stored as family, style and size. The literal family "null" means no
				// font, and no ints follow it.
				nonSelectedFont = new Font(family, in.readInt(), in.readInt());
			}
			
			rgb = in.readInt();
			
			// Example: with ID 1.2, DEFAULT_RGB leaves the color null and -1 becomes an opaque
			// color. With ID 1.05, -1 leaves it null and DEFAULT_RGB becomes a color. Passing true
			// keeps the alpha byte of the stored int.
			if(rgb != DEFAULT_RGB && GUI.currentFileID > 1.102) {
				nonSelectedForeground = new Color(rgb, true);
			} else if(rgb != -1 && GUI.currentFileID <= 1.102) {
				// prior to 1.103, -1 (white, opaque) was the default rgb
				nonSelectedForeground = new Color(rgb, true);
			}
			
			if(GUI.currentFileID > 1.043) {
				// later revisions also store the background and the selected-row settings
				rgb = in.readInt();
				
				if(rgb != DEFAULT_RGB && GUI.currentFileID > 1.102) {
					nonSelectedBackground = new Color(rgb, true);
				} else if(rgb != -1 && GUI.currentFileID <= 1.102) {
					nonSelectedBackground = new Color(rgb, true);
				}
				
				family = in.readUTF();
				
				if(!family.equals("null")) {
					selectedFont = new Font(family, in.readInt(), in.readInt());
				}
				
				rgb = in.readInt();
				
				if(rgb != DEFAULT_RGB && GUI.currentFileID > 1.102) {
					selectedForeground = new Color(rgb, true);
				} else if(rgb != -1 && GUI.currentFileID <= 1.102) {
					selectedForeground = new Color(rgb, true);
				}
				
				rgb = in.readInt();
				
				if(rgb != DEFAULT_RGB && GUI.currentFileID > 1.102) {
					selectedBackground = new Color(rgb, true);
				} else if(rgb != -1 && GUI.currentFileID <= 1.102) {
					selectedBackground = new Color(rgb, true);
				}
			} else if(nonSelectedFont != null) {
				selectedFont = nonSelectedFont;
			}
			
			// The empty string marks the default icon and "null" marks no icon. Any other string
			// is resolved through Utilities.getIconFromString.
			maybeLeafIconString = in.readUTF();
			
			if(maybeLeafIconString.equals("")) {
				maybeLeafIcon = maybeLeafIconString;
			} else if(!maybeLeafIconString.equals("null")) {
				maybeLeafIcon = Utilities.getIconFromString(maybeLeafIconString);
				
				// An unresolvable location is recorded with the layout name and the component's
				// key when Workspace.missingResources exists. The "missing" icon is then shown,
				// while maybeLeafIconString keeps the location that was read, which save passes
				// along.
				if(maybeLeafIcon == null) {
					if(Workspace.missingResources != null) {
						Workspace.addMissingResource(maybeLeafIconString, 
							new StringBuffer(String.valueOf(GUI.theGUI.currentLayout.getCompleteName()))
							.append(" : ")
							.append(componentData.getFTPKey())
							.toString()
						);
					}
					maybeLeafIcon = Utilities.getRadiGIFIcon("missing");
				}
			}
			
			// Same encoding and missing-icon handling as the leaf icon.
			maybeOpenIconString = in.readUTF();
			
			if(maybeOpenIconString.equals("")) {
				maybeOpenIcon = maybeOpenIconString;
			} else if(!maybeOpenIconString.equals("null")) {
				maybeOpenIcon = Utilities.getIconFromString(maybeOpenIconString);
				
				if(maybeOpenIcon == null) {
					if(Workspace.missingResources != null) {
						Workspace.addMissingResource(maybeOpenIconString, 
							new StringBuffer(String.valueOf(GUI.theGUI.currentLayout.getCompleteName()))
							.append(" : ")
							.append(componentData.getFTPKey())
							.toString()
						);
					}
					maybeOpenIcon = Utilities.getRadiGIFIcon("missing");
				}
			}
			
			// Same encoding and missing-icon handling as the leaf icon.
			maybeClosedIconString = in.readUTF();
			
			if(maybeClosedIconString.equals("")) {
				maybeClosedIcon = maybeClosedIconString;
			} else if(!maybeClosedIconString.equals("null")) {
				maybeClosedIcon = Utilities.getIconFromString(maybeClosedIconString);
				
				if(maybeClosedIcon == null) {
					if(Workspace.missingResources != null) {
						Workspace.addMissingResource(maybeClosedIconString, 
							new StringBuffer(String.valueOf(GUI.theGUI.currentLayout.getCompleteName()))
							.append(" : ")
							.append(componentData.getFTPKey())
							.toString()
						);
					}
					maybeClosedIcon = Utilities.getRadiGIFIcon("missing");
				}
			}
		}
		
		/**
		 * Writes the full newest layout whichever file ID was read, in the exact order the stream
		 * constructor reads it. Null colors become DEFAULT_RGB and null fonts become the family
		 * "null".
		 */
		public void save(DataOutputStream out) throws IOException {
			if(nonSelectedFont == null) {
				out.writeUTF("null");
			} else {
				out.writeUTF(nonSelectedFont.getFamily());
				out.writeInt(nonSelectedFont.getStyle());
				out.writeInt(nonSelectedFont.getSize());
			}
			
			if(nonSelectedForeground == null) {
				out.writeInt(DEFAULT_RGB);
			} else {
				out.writeInt(nonSelectedForeground.getRGB());
			}
			
			if(nonSelectedBackground == null) {
				out.writeInt(DEFAULT_RGB);
			} else {
				out.writeInt(nonSelectedBackground.getRGB());
			}
			
			if(selectedFont == null) {
				out.writeUTF("null");
			} else {
				out.writeUTF(selectedFont.getFamily());
				out.writeInt(selectedFont.getStyle());
				out.writeInt(selectedFont.getSize());
			}
			
			if(selectedForeground == null) {
				out.writeInt(DEFAULT_RGB);
			} else {
				out.writeInt(selectedForeground.getRGB());
			}
			
			if(selectedBackground == null) {
				out.writeInt(DEFAULT_RGB);
			} else {
				out.writeInt(selectedBackground.getRGB());
			}
			
			// Icon slots use the same three-way encoding the reader decodes: "null", a location,
			// or the empty default marker.
			if(maybeLeafIcon == null) {
				out.writeUTF("null");
				
			} else if(maybeLeafIcon instanceof Icon) {
				out.writeUTF(RadiTableCellRenderers.getSavedIconLocation((Icon)maybeLeafIcon, maybeLeafIconString));
			
			} else {
				out.writeUTF("");
			}
			
			if(maybeOpenIcon == null) {
				out.writeUTF("null");
				
			} else if(maybeOpenIcon instanceof Icon) {
				out.writeUTF(RadiTableCellRenderers.getSavedIconLocation((Icon)maybeOpenIcon, maybeOpenIconString));
			
			} else {
				out.writeUTF("");
			}
			
			if(maybeClosedIcon == null) {
				out.writeUTF("null");
				
			} else if(maybeClosedIcon instanceof Icon) {
				out.writeUTF(RadiTableCellRenderers.getSavedIconLocation((Icon)maybeClosedIcon, maybeClosedIconString));
			
			} else {
				out.writeUTF("");
			}
		}
		
		/**
		 * The new setting shares the same Font, Color and icon objects. Only the location strings
		 * are rebuilt through the constructor.
		 */
		public RendererSetting copy() {
			return new RendererSetting(nonSelectedFont, nonSelectedForeground, nonSelectedBackground, 
					selectedFont, selectedForeground, selectedBackground, 
					maybeLeafIcon, maybeOpenIcon, maybeClosedIcon);
		}
		
		/**
		 * True only when nothing is customised: no fonts, no colors, and all three icon slots
		 * holding the empty-string default marker. A null icon slot, meaning no icon, is not
		 * default.
		 */
		public boolean isDefault() {
			if(nonSelectedFont == null &&
					selectedFont == null &&
					nonSelectedForeground == null &&
					nonSelectedBackground == null &&
					selectedForeground == null &&
					selectedBackground == null &&
					"".equals(maybeLeafIcon) &&
					"".equals(maybeClosedIcon) &&
					"".equals(maybeOpenIcon)) {
				return true;
			}
			
			return false;
		}
		
		/**
		 * Re-resolves the icons whose stored location Utilities.isSystemIcon accepts, replacing
		 * those icon objects. The other slots, including "missing" placeholders, are kept.
		 */
		public void updateSystemIcons() {
			if(Utilities.isSystemIcon(maybeLeafIconString)) {
				maybeLeafIcon = Utilities.getIconFromString(maybeLeafIconString);
			}
			
			if(Utilities.isSystemIcon(maybeOpenIconString)) {
				maybeOpenIcon = Utilities.getIconFromString(maybeOpenIconString);
			}
			
			if(Utilities.isSystemIcon(maybeClosedIconString)) {
				maybeClosedIcon = Utilities.getIconFromString(maybeClosedIconString);
			}
		}
		
		/**
		 * Besides returning the icon, writes it into the renderer's leaf icon, so the stored icon
		 * follows the last row rendered. Null clears it, and a non-Icon marker restores the
		 * default.
		 */
		public Icon getLeafIcon(RadiTreeCellRenderer renderer) {
			if(maybeLeafIcon == null) {
				renderer.setLeafIcon(null);
				
				return null;
				
			} else if(maybeLeafIcon instanceof Icon) {
				renderer.setLeafIcon((Icon)maybeLeafIcon);
				
				return (Icon)maybeLeafIcon;
			
			} else {
				renderer.setLeafIcon(renderer.getDefaultLeafIcon());
				
				return renderer.getDefaultLeafIcon();
			}
		}
		
		/**
		 * Same three cases as getLeafIcon, applied to the renderer's open icon.
		 */
		public Icon getOpenIcon(RadiTreeCellRenderer renderer) {
			if(maybeOpenIcon == null) {
				renderer.setOpenIcon(null);
				
				return null;
				
			} else if(maybeOpenIcon instanceof Icon) {
				renderer.setOpenIcon((Icon)maybeOpenIcon);
				
				return (Icon)maybeOpenIcon;
			
			} else {
				renderer.setOpenIcon(renderer.getDefaultOpenIcon());
				
				return renderer.getDefaultOpenIcon();
			}
		}
		
		/**
		 * Same three cases as getLeafIcon, applied to the renderer's closed icon.
		 */
		public Icon getClosedIcon(RadiTreeCellRenderer renderer) {
			if(maybeClosedIcon == null) {
				renderer.setClosedIcon(null);
				
				return null;
				
			} else if(maybeClosedIcon instanceof Icon) {
				renderer.setClosedIcon((Icon)maybeClosedIcon);
				
				return (Icon)maybeClosedIcon;
			
			} else {
				renderer.setClosedIcon(renderer.getDefaultClosedIcon());
				
				return renderer.getDefaultClosedIcon();
			}
		}
		
		public Font getNonSelectedFont() {
			return nonSelectedFont;
		}
		
		public Font getSelectedFont() {
			return selectedFont;
		}
		
		public Color getNonSelectedForeground() {
			return nonSelectedForeground;
		}
		
		public Color getSelectedForeground() {
			return selectedForeground;
		}
		
		public Color getNonSelectedBackground() {
			return nonSelectedBackground;
		}
		
		public Color getSelectedBackground() {
			return selectedBackground;
		}
		
		public Object getMaybeClosedIcon() {
			return maybeClosedIcon;
		}

		public Object getMaybeLeafIcon() {
			return maybeLeafIcon;
		}
		
		public Object getMaybeOpenIcon() {
			return maybeOpenIcon;
		}
		
		/**
		 * The icon setters leave the matching location string unchanged, so save later passes the
		 * new icon together with the old string.
		 */
		public void setMaybeClosedIcon(Object icon) {
			maybeClosedIcon = icon;
		}
		
		public void setMaybeLeafIcon(Object icon) {
			maybeLeafIcon = icon;
		}
		
		public void setMaybeOpenIcon(Object icon) {
			maybeOpenIcon = icon;
		}
	}
	
}
