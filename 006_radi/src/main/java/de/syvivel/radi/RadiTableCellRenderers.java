/*
 * Defines table cell renderers that a layout can save to a binary stream, read back, copy and
 * compare. loadRenderer reads a type tag and passes the rest of the stream to the matching stream
 * constructor. Each save writes that tag first, then its fields in the order the constructor reads
 * them. ObjectRenderer paints text with an optional font, colors, icon and alignment.
 * HeaderRenderer reuses it with the table header's colors and border, and BooleanRenderer shows
 * one of two icons. An icon that fails to load is swapped for the "missing" placeholder, and its
 * stored location is kept so that save writes that location back.
 */
package de.syvivel.radi;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

public class RadiTableCellRenderers 
{
	/**
	 * save writes this value for a null fontColor or backColor. The stream constructor turns it
	 * back into null, so a null color survives a save and reload.
	 */
	static final int DEFAULT_RGB = 67174915;	// ARGB value 0x04010203
	
	/**
	 * These tags are returned by getType and written first by save. loadRenderer matches them as
	 * literal strings, so a change here must also be made there.
	 */
	public static final String OBJECT_RENDERER = "Object";
	public static final String BOOLEAN_RENDERER = "Boolean";
	public static final String HEADER_RENDERER = "Header";
	
	/**
	 * Returns the stored location while the placeholder for an unresolved icon is shown, so the
	 * original location is written back.
	 */
	static String getSavedIconLocation(Icon icon, String stored)
	{
		String location = Utilities.getIconLocation(icon);
		// The placeholder case is found by comparing locations, not Icon objects. For example, a
		// stored "a.gif" that failed to load now shows the placeholder, and this returns "a.gif"
		// rather than the placeholder's location. A stored "null" never counts as a location to
		// restore.
		if(stored != null && stored.equals("null") == false && location != null
		&& location.equals(Utilities.getIconLocation(Utilities.getRadiGIFIcon("missing")))) {
			return stored;
		}
		return location;
	}
	
	public static abstract class RadiTableRenderer extends DefaultTableCellRenderer
	{
		/**
		 * Reads one UTF tag and dispatches on it. For an unknown tag it returns null after reading
		 * only the tag, so the caller must handle null and the renderer's remaining bytes stay
		 * unread.
		 */
		public static RadiTableRenderer loadRenderer(DataInputStream in, ComponentData lc) throws IOException
		{
			String type = in.readUTF();
			
			if(type.equals("Object")) {
				return new ObjectRenderer(in, lc);
			}
			if(type.equals("Boolean")) {
				return new BooleanRenderer(in, lc);
			}
			if(type.equals("Header")) {
				return new HeaderRenderer(in, lc);
			}
			
			return null;
		}
				
		/**
		 * The check goes by the type string because HeaderRenderer is also an instance of
		 * ObjectRenderer.
		 */
		public boolean isHeaderRenderer()
		{
			return this.getType().equals(RadiTableCellRenderers.HEADER_RENDERER);
		}
		
		public boolean isBooleanRenderer()
		{
			return this.getType().equals(RadiTableCellRenderers.BOOLEAN_RENDERER);
		}
		
		public abstract void updateSystemIcons();
			
		/**
		 * Renderers of different types are never equal, even with the same settings. For any type
		 * other than Boolean, both sides are cast to ObjectRenderer, which holds for Object and
		 * Header. Icons, colors and fonts are compared with their own equals after a null check.
		 */
		public boolean equals(Object o) {
			if(o == null) {
				return false;
			}
			
			if(!(o instanceof RadiTableRenderer)) {
				return false;
			}
			
			RadiTableRenderer other = (RadiTableRenderer)o;
			
			if(this.getType().equals(other.getType()) == false) {
				return false;
			}
			
			Icon icon1, icon2;
			
			if(this.getType().equals(BOOLEAN_RENDERER)) {
				icon1 = ((BooleanRenderer)this).falseIcon;
				icon2 = ((BooleanRenderer)other).falseIcon;
				
				if((icon1 == null) != (icon2 == null)) {
					return false;
				}
				
				if(icon1 != null && icon1.equals(icon2) == false) {
					return false;
				}
				
				icon1 = ((BooleanRenderer)this).trueIcon;
				icon2 = ((BooleanRenderer)other).trueIcon;
				
				if((icon1 == null) != (icon2 == null)) {
					return false;
				}
				
				if(icon1 != null && icon1.equals(icon2) == false) {
					return false;
				}
			}
			else {
				ObjectRenderer or1 = (ObjectRenderer)this;
				ObjectRenderer or2 = (ObjectRenderer)other;
				
				if(or1.horizontalAlignment != or2.horizontalAlignment) {
					return false;
				}
				
				if(or1.verticalAlignment != or2.verticalAlignment) {
					return false;
				}
				
				if(or1.horizontalTP != or2.horizontalTP) {
					return false;
				}
				
				if(or1.verticalTP != or2.verticalTP) {
					return false;
				}
				
				if((or1.fontColor == null) != (or2.fontColor == null)) {
					return false;
				}
				
				if(or1.fontColor != null && or1.fontColor.equals(or2.fontColor) == false) {
					return false;
				}
				
				if((or1.backColor == null) != (or2.backColor == null)) {
					return false;
				}
				
				if(or1.backColor != null && or1.backColor.equals(or2.backColor) == false) {
					return false;
				}
				
				if((or1.font == null) != (or2.font == null)) {
					return false;
				}
				
				if(or1.font != null && or1.font.equals(or2.font) == false) {
					return false;
				}
				
				icon1 = or1.icon;
				icon2 = or2.icon;
				
				if((icon1 == null) != (icon2 == null)) {
					return false;
				}
				
				if(icon1 != null && icon1.equals(icon2) == false) {
					return false;
				}
			}
			
			return true;
		}
		
		public abstract void save(DataOutputStream out) throws IOException;
		
		public abstract String getType();
		
		/**
		 * Adds only non-null custom colors into the caller's set, so repeated colors across
		 * renderers collapse to one entry.
		 */
		public abstract void getColors(Set colors);
		
		public abstract void getFonts(Set fonts);
		
		public abstract RadiTableRenderer copy();
	}

/**
 * This cell renderer extends DefaultTableCellRenderer. All cells in a column
 * use the same background color which is returned by the table.
 */
public static class ObjectRenderer extends RadiTableRenderer
{
	protected Icon icon;
	/**
	 * Holds the icon's location, or the "null" marker when there is no icon. save and
	 * updateSystemIcons read this string rather than the icon.
	 */
	protected String iconString;

	protected int horizontalAlignment;
	protected int verticalAlignment;
	protected int horizontalTP;
	protected int verticalTP;
	protected Font font;
	/**
	 * A null color means no custom color: painting falls back to the table's or header's color,
	 * and save writes DEFAULT_RGB.
	 */
	protected Color fontColor;
	protected Color backColor;
	
	public ObjectRenderer(int horizontalAlignment,
						  int verticalAlignment,
						  int horizontalTP,
						  int verticalTP,
						  Font font,
						  Icon icon,
						  Color fontColor,
						  Color backColor,
						  boolean isHeaderRenderer)
	{
		this.horizontalAlignment = horizontalAlignment;
		this.verticalAlignment = verticalAlignment;
		this.horizontalTP = horizontalTP;
		this.verticalTP = verticalTP;
		this.icon = icon;
		if(icon != null){
			iconString = Utilities.getIconLocation(icon);
		}
		else{
			iconString = "null";
		}
		this.font = font;
		// A color equal to the dialog default is stored as null. For example, a non-header
		// renderer given EditTableModelDialog.fontColor keeps null, so save writes DEFAULT_RGB
		// instead of that color. isHeaderRenderer picks which set of dialog defaults counts.
		if(fontColor != null){
			if(isHeaderRenderer){
				if(fontColor.equals(EditTableModelDialog.headerFontColor)){
					this.fontColor = null;
				}
				else{
					this.fontColor = fontColor;
				}
			}
			else{
				if(fontColor.equals(EditTableModelDialog.fontColor)){
					this.fontColor = null;
				}
				else{
					this.fontColor = fontColor;
				}
			}
		}
		else{
			this.fontColor = fontColor;
		}
		if(backColor != null){
			if(isHeaderRenderer){
				if(backColor.equals(EditTableModelDialog.headerBackColor)){
					this.backColor = null;
				}
				else{
					this.backColor = backColor;
				}
			}
			else{
				if(backColor.equals(EditTableModelDialog.backColor)){
					this.backColor = null;
				}
				else{
					this.backColor = backColor;
				}
			}
		}
		else{
			this.backColor = backColor;
		}
		
		// setIcon here resolves to the override in this class, which stores the icon in the field.
		setHorizontalAlignment(horizontalAlignment);
		setVerticalAlignment(verticalAlignment);
		setHorizontalTextPosition(horizontalTP);
		setVerticalTextPosition(verticalTP);
		setIcon(icon);
		setOpaque(true);
	}	
	
	/**
	 * Copies every setting. Icon, Font and Color references are shared, and iconString is
	 * recomputed from the icon's location.
	 */
	public ObjectRenderer(ObjectRenderer renderer)
	{
		this.horizontalAlignment = renderer.horizontalAlignment;
		this.verticalAlignment = renderer.verticalAlignment;
		this.horizontalTP = renderer.horizontalTP;
		this.verticalTP = renderer.verticalTP;
		this.icon = renderer.icon;
		if(icon != null){
			iconString = Utilities.getIconLocation(icon);
		}
		else{
			iconString = "null";
		}
		this.font = renderer.font;
		this.fontColor = renderer.fontColor;
		this.backColor = renderer.backColor;
	}
		
	public ObjectRenderer(DataInputStream in, ComponentData lc) throws IOException
	{
		// Reads in exactly the order save writes: four alignment ints, the font family or "null",
		// the icon string, then two color ints.
		horizontalAlignment = in.readInt();
		verticalAlignment = in.readInt();
		horizontalTP = in.readInt();
		verticalTP = in.readInt();
		String family = in.readUTF();
		
		if(family.equals("null") == false) {
			// Java evaluates arguments left to right, so style is read before size, matching save.
			// These two ints are present only when the family is not "null".
			font = new Font(family, in.readInt(), in.readInt());
		}
		
		iconString = in.readUTF();
		
		if(iconString.equals("null") == false) {
			icon = Utilities.getIconFromString(iconString);
			// When loading fails, the icon is recorded as a missing resource (only if
			// Workspace.missingResources is set) and the placeholder is used. iconString keeps the
			// stored location for getSavedIconLocation.
			if(icon == null){
				if(Workspace.missingResources != null){
					Workspace.addMissingResource(iconString, GUI.theGUI.currentLayout.getCompleteName()
							+ " : " + lc.getFTPKey());
				}
				icon = Utilities.getRadiGIFIcon("missing");
			}
		}

		// The "no color" marker is DEFAULT_RGB for files newer than
		// version 1.102 and -1 for older files
		int rgb = in.readInt();
		// For a file ID of 1.2 holding DEFAULT_RGB, fontColor stays null. Any other value becomes
		// a Color, with the true flag keeping the alpha byte.
		if(rgb != DEFAULT_RGB 
		&& GUI.currentFileID > 1.102){
			fontColor = new Color(rgb, true);
		}
		else if(rgb != -1
		&& GUI.currentFileID <= 1.102){
			fontColor = new Color(rgb, true);
		}
		
		rgb = in.readInt();
		if(rgb != DEFAULT_RGB
		&& GUI.currentFileID > 1.102){
			backColor = new Color(rgb, true);
		}
		else if(rgb != -1
		&& GUI.currentFileID <= 1.102){
			backColor = new Color(rgb, true);
		}

		setHorizontalAlignment(horizontalAlignment);
		setVerticalAlignment(verticalAlignment);
		setHorizontalTextPosition(horizontalTP);
		setVerticalTextPosition(verticalTP);
		setIcon(icon);
		setForeground(fontColor);
		setOpaque(true);
	}			
	
	public RadiTableRenderer copy() {
		return new ObjectRenderer(this);
	}
	
	/**
	 * The tag goes first so loadRenderer can dispatch. The order after it must match the stream
	 * constructor field by field.
	 */
	public void save(DataOutputStream out) throws IOException
	{
		out.writeUTF(this.getType());
		out.writeInt(horizontalAlignment);
		out.writeInt(verticalAlignment);
		out.writeInt(horizontalTP);
		out.writeInt(verticalTP);
		
		if(font == null) {
			out.writeUTF("null");
		}
		else {
			out.writeUTF(font.getFamily());
			out.writeInt(font.getStyle());
			out.writeInt(font.getSize());
		}
		
		if(icon == null){
			out.writeUTF("null");
		}
		else{
			// Going through getSavedIconLocation keeps a placeholder shown for an unresolved icon
			// from replacing the stored location.
			out.writeUTF(getSavedIconLocation(icon, iconString));
		}
		
		if(fontColor == null) {
			out.writeInt(DEFAULT_RGB);
		}
		else {
			out.writeInt(fontColor.getRGB());
		}
		
		if(backColor == null) {
			out.writeInt(DEFAULT_RGB);
		}
		else {
			out.writeInt(backColor.getRGB());
		}
	}
	
	public void getColors(Set colors)
	{
		if(fontColor != null) {
			colors.add(fontColor);
		}
		
		if(backColor != null) {
			colors.add(backColor);
		}
	}
	
	public void getFonts(Set fonts)
	{
		if(font != null) {
			fonts.add(font);
		}
	}
	
	public void updateSystemIcons()
	{
		// Only icons whose stored location Utilities.isSystemIcon accepts are reloaded from
		// iconString. Other icons are left as they are.
		if(Utilities.isSystemIcon(iconString)) {
			icon = Utilities.getIconFromString(iconString);
		}
	}
	
    public Component getTableCellRendererComponent(JTable table,
		Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		// Base colors come from the selection or the table, and custom colors are applied over
		// them next.
		if(isSelected) {
			setForeground(table.getSelectionForeground());
			setBackground(table.getSelectionBackground());
		}
		else {
			setBackground(table.getBackground());
			setForeground(table.getForeground());
		}
		
		// A custom color replaces the current color only while it still equals the table's color.
		// For example, in a selected row the foreground is the selection foreground, which
		// normally differs from the table's, so fontColor is skipped and the selection stays
		// visible.
		if(fontColor != null
		&& getForeground().equals(table.getForeground())) {
			setForeground(fontColor);
		}
		
		if(backColor != null
		&& getBackground().equals(table.getBackground())) {
			setBackground(backColor);
		}
		
		if(hasFocus) {
			setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
			
			// A focused editable cell takes the UIManager focus colors, overriding both the custom
			// and the selection colors.
			if(table.isCellEditable(row, column)) {
				setForeground(UIManager.getColor("Table.focusCellForeground"));
				setBackground(UIManager.getColor("Table.focusCellBackground"));
			}
		}
		else {
			setBorder(noFocusBorder);
		}

		// With no custom font, the table's font is used for each cell.
		if(font == null) {
			setFont(table.getFont());
		}
		else {
			setFont(font);
		}

		if(value == null){
			setText("");
		}
		else{
			setText(value.toString());
		}

		return this;
	}
	
	// Extension methods
	public String getType() {
		return OBJECT_RENDERER;
	}
	
	public Font getCustomFont()
	{
		return font;
	}
		
	public Color getFontColor()
	{
		return fontColor;
	}
	
	public Color getBackColor()
	{		
		return backColor;
	}
	
	public int getHorizontalAlignment()
	{
		return horizontalAlignment;
	}
	
	public int getHorizontalTP()
	{
		return horizontalTP;
	}
	
	public Icon getIcon()
	{
		return icon;
	}
	
	public int getVerticalAlignment()
	{
		return verticalAlignment;
	}
	
	public int getVerticalTP()
	{
		return verticalTP;
	}
	
	public String toString()
	{
		return new StringBuffer("ObjectRenderer[icon=")
			.append(Utilities.getIconLocation(icon))
			.append("]")
			.toString();
	}
	
	/**
	 * Fonts are compared by family, style and size, and icons by toString rather than equals. The
	 * instanceof test lets a HeaderRenderer equal an ObjectRenderer with the same settings.
	 */
	public boolean equals(Object o)
	{
		if(o == null) {
			return false;
		}
		
		if(!(o instanceof ObjectRenderer)) {
			return false;
		}
		
		ObjectRenderer other = (ObjectRenderer)o;
		
		if(other.horizontalAlignment != this.horizontalAlignment) {
			return false;
		}
		
		if(other.verticalAlignment != this.verticalAlignment) {
			return false;
		}
		
		if(other.horizontalTP != this.horizontalTP) {
			return false;
		}
		
		if(other.verticalTP != this.verticalTP) {
			return false;
		}
		
		if((other.font == null) != (this.font == null)) {
			return false;
		}
		
		if(this.font != null) {
			if(other.font.getFamily().equals(this.font.getFamily()) == false) {
				return false;
			}
			
			if(other.font.getStyle() != this.font.getStyle()) {
				return false;
			}
			
			if(other.font.getSize() != this.font.getSize()) {
				return false;
			}
		}
		
		if((other.fontColor == null) != (this.fontColor == null)) {
			return false;
		}
		
		if(this.fontColor != null && this.fontColor.equals(other.fontColor) == false) {
			return false;
		}
		
		if((other.backColor == null) != (this.backColor == null)) {
			return false;
		}
		
		if(this.backColor != null && this.backColor.equals(other.backColor) == false) {
			return false;
		}
		
		if((other.icon == null) != (this.icon == null)) {
			return false;
		}
		
		if(this.icon != null) {
			if(this.icon.toString().equals(other.icon.toString()) == false) {
				return false;
			}
		}
		
		return true;
	}// equals
	
	// internal	
	public void setIcon(Icon icon)
	{
		// This overrides the label's setIcon, so the constructors' setIcon calls land here. It
		// sets the field that getIcon, save and equals read.
		this.icon = icon;
	}
	
} // ObjectRenderer

public static class HeaderRenderer extends ObjectRenderer
{
	public HeaderRenderer(int horizontalAlignment,
						  int verticalAlignment,
						  int horizontalTP,
						  int verticalTP,
						  Font font,
						  Icon icon,
						  Color fontColor,
						  Color backColor)
	{
		// Passing true makes the header defaults from EditTableModelDialog count as "no custom
		// color".
		super(horizontalAlignment,
			  verticalAlignment,
			  horizontalTP,
			  verticalTP,
			  font,
			  icon,
			  fontColor,
			  backColor,
			  true);
	}
	
	public HeaderRenderer(HeaderRenderer renderer) {
		super(renderer);
	}
	
	public HeaderRenderer(DataInputStream in, ComponentData lc) throws IOException {
		super(in, lc);
	}		
	
	public RadiTableRenderer copy() {
		return new HeaderRenderer(this);
	}
	
	public Component getTableCellRendererComponent(JTable table,
		Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		JTableHeader header = null;
			
		// Colors start from the table header when there is one. Selection and focus are not
		// consulted for header cells.
		if(table != null) {
			header = table.getTableHeader();
			
			if(header != null) {
				setForeground(header.getForeground());
				setBackground(header.getBackground());
			}
		}
	
		// Unlike ObjectRenderer, custom colors are applied unconditionally here, since no
		// selection color needs to show through.
		if(fontColor != null) {
			setForeground(fontColor);
		}
		
		if(backColor != null) {
			setBackground(backColor);
		}
		
		// The font falls back first to the header's font, then to the table's font.
		if(font == null) {
			if(header != null) {
				setFont(header.getFont());
			}
			else {
				setFont(table.getFont());
			}
		}
		else {
			setFont(font);
		}

		setText((value == null) ? "" : value.toString());
		// The header cell border is set on every call, independent of focus.
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));

		return this;
	}
	
	// Extension methods
	public String getType() {
		return HEADER_RENDERER;
	}
	
	public String toString()
	{
		return new StringBuffer("HeaderRenderer[icon=")
			.append(Utilities.getIconLocation(icon))
			.append("]")
			.toString();
	}
}

/**
 * BooleanRenderer paints its trueIcon or falseIcon depending on
 * the cell value.
 */
public static class BooleanRenderer extends RadiTableRenderer
{
	private Icon trueIcon;
	private Icon falseIcon;
	/**
	 * Both strings keep the stored locations, or "null", for save and updateSystemIcons.
	 */
	private String trueIconString;  // needed if icon is system icon
	private String falseIconString;
	
	public BooleanRenderer(Icon trueIcon,
						   Icon falseIcon) {
							 
		this.trueIcon = trueIcon;
		
		if(trueIcon != null) {
			trueIconString = Utilities.getIconLocation(trueIcon);
		}
		else {
			trueIconString = "null";
		}

		this.falseIcon = falseIcon;
		
		if(falseIcon != null) {
			falseIconString = Utilities.getIconLocation(falseIcon);
		}
		else {
			falseIconString = "null";
		}
		
		// The icons are centered in the cell.
		super.setHorizontalAlignment(SwingConstants.CENTER);
	}
	
	public BooleanRenderer(BooleanRenderer renderer) {
		// The copy goes through the main constructor, so both icon strings are recomputed from the
		// icons' locations.
		this(renderer.trueIcon, 
			 renderer.falseIcon);
	}
	
	public BooleanRenderer(DataInputStream in, ComponentData lc) throws IOException {
		
		// Reads the true icon's string, then the false icon's, in the same order save writes them.
		// A failed load becomes the placeholder, as in ObjectRenderer.
		trueIconString = in.readUTF();
		
		if(trueIconString.equals("null") == false) {
			trueIcon = Utilities.getIconFromString(trueIconString);
			if(trueIcon == null){
				if(Workspace.missingResources != null){
					Workspace.addMissingResource(trueIconString, GUI.theGUI.currentLayout.getCompleteName()
							+ " : " + lc.getFTPKey());
				}
				trueIcon = Utilities.getRadiGIFIcon("missing");
			}
		}
		
		falseIconString = in.readUTF();
		
		if(falseIconString.equals("null") == false) {
			falseIcon = Utilities.getIconFromString(falseIconString);
			if(falseIcon == null){
				if(Workspace.missingResources != null){
					Workspace.addMissingResource(falseIconString, GUI.theGUI.currentLayout.getCompleteName()
							+ " : " + lc.getFTPKey());
				}
				falseIcon = Utilities.getRadiGIFIcon("missing");
			}
		}
		
		setHorizontalAlignment(SwingConstants.CENTER);
	}
	
	public RadiTableRenderer copy() {
		return new BooleanRenderer(this);
	}
	
	public void save(DataOutputStream out) throws IOException{
		out.writeUTF(this.getType());
		if(trueIcon == null){
			out.writeUTF("null");
		}
		else{
			// getSavedIconLocation writes the original location when the placeholder is showing
			// for an unresolved icon.
			out.writeUTF(getSavedIconLocation(trueIcon, trueIconString));
		}
		if(falseIcon == null){
			out.writeUTF("null");
		}
		else{
			out.writeUTF(getSavedIconLocation(falseIcon, falseIconString));
		}
	}
	
	public void getColors(Set colors)
	{
		// do nothing
	}
	
	public void getFonts(Set fonts)
	{
		// do nothing
	}
	
	public void updateSystemIcons()
	{
		// Each icon is reloaded from its own stored string, and only when Utilities.isSystemIcon
		// accepts that string.
		if(Utilities.isSystemIcon(trueIconString)) {
			trueIcon = Utilities.getIconFromString(trueIconString);
		}
		
		if(Utilities.isSystemIcon(falseIconString)) {
			falseIcon = Utilities.getIconFromString(falseIconString);
		}
	}
	
	/**
	 * Shows the <i>trueIcon</i> or the <i>falseIcon</i> depending on the value.
	 */
	public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		if(isSelected) {
			setForeground(table.getSelectionForeground());
			setBackground(table.getSelectionBackground());
		}
		else {
			setForeground(table.getForeground());
			setBackground(table.getBackground());
		}
		
		// A null value is painted like false. Any other value is cast to Boolean, so non-Boolean
		// cell values cannot be rendered here.
		if(value == null) {
			setIcon(falseIcon);
		}
		else {
			Boolean b = (Boolean)value;
			
			if(b.booleanValue()) {
				setIcon(trueIcon);
			}
			else {
				setIcon(falseIcon);
			}
		}

		// The text is cleared so that only the chosen icon shows.
		setText("");
		
		return this;
	}
	
	// Extension methods
	public String getType() {
		return BOOLEAN_RENDERER;
	}
	
	public Icon getFalseIcon()
	{
		return falseIcon;
	}
	
	public Icon getTrueIcon()
	{
		return trueIcon;
	}
	
	public String toString()
	{
		return new StringBuffer("BooleanRenderer[trueIcon=")
					.append(Utilities.getIconLocation(trueIcon))
					.append(",falseIcon=")
					.append(Utilities.getIconLocation(falseIcon))
					.append("]")
					.toString();
	}
	
	public boolean equals(Object o)
	{
		if(o == null) {
			return false;
		}
		
		if(!(o instanceof BooleanRenderer)) {
			return false;
		}
		
		BooleanRenderer other = (BooleanRenderer)o;
		
		// Icons are first checked for matching null-ness, then compared by toString, so two
		// distinct icon objects with the same string count as equal.
		if((other.trueIcon == null) != (this.trueIcon == null)) {
			return false;
		}
		
		if((other.falseIcon == null) != (this.falseIcon == null)) {
			return false;
		}
		
		if(this.trueIcon != null) {
			if(this.trueIcon.toString().equals(other.trueIcon.toString()) == false) {
				return false;
			}
		}
		
		if(this.falseIcon != null) {
			if(this.falseIcon.toString().equals(other.falseIcon.toString()) == false) {
				return false;
			}
		}
		
		return true;
	}
	
	// internal
	public void setFalseIcon(Icon icon)
	{
		this.falseIcon = icon;
	}
	
	public void setTrueIcon(Icon icon)
	{
		this.trueIcon = icon;
	}
} // BooleanRenderer

} // class
