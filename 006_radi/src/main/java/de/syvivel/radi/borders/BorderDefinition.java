/*
 * Holds the editable settings of one Swing border (kind, insets, title, colors, bevel or etched
 * style, icon and an optional nested inner definition) and turns them into a javax.swing Border in
 * createBorder. A definition starts from a kind with look-and-feel defaults, is copied from
 * another, or is read from a binary stream. The stream has the exact field order that save writes,
 * and the inner definition is stored only by name and looked up again in the layout's border data.
 * Setters change fields only, so getBorder keeps returning the old Border until createBorder runs
 * again. equals compares the fields relevant to the kind, while ordering, hashCode and toString go
 * by the name alone.
 */
package de.syvivel.radi.borders;

import de.syvivel.radi.ComponentData;
import de.syvivel.radi.LayoutData;
import de.syvivel.radi.Utilities;
import de.syvivel.radi.Workspace;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;

public class BorderDefinition implements Comparable {
	private ComponentData layoutComponent;
	private Insets insets;
	private String title;
	private String name;
	private Color lineColor;
	private int lineWidth;
	private boolean rounded;
	
	/**
	 * When false, etched and bevel borders are built with look-and-feel colors and getColors skips
	 * their stored colors; line and matte colors are used regardless of this flag.
	 */
	private boolean applyColors;
	
	private Color bevelHilightInnerColor;
	private Color bevelHilightOuterColor;
	private Color bevelShadowInnerColor;
	private Color bevelShadowOuterColor;
	private Color etchedHilightColor;
	private Color etchedShadowColor;
	private Color matteColor;
	/**
	 * Passed as the type to both the bevel and the etched factory calls; it starts as
	 * BevelBorder.LOWERED and only a raised bevel kind changes it at construction.
	 */
	private int style;
	/**
	 * One of the BorderData kind constants; it selects the branch taken in createBorder, getColors
	 * and equals.
	 */
	private int kind;
	private Icon icon;
	
	/**
	 * Border last built by createBorder; it stays null after the kind-based constructor, which
	 * never calls createBorder.
	 */
	private Border theBorder;
	
	/**
	 * Nested definition whose built border is placed innermost, inside this border's padding from
	 * the insets.
	 */
	private BorderDefinition innerBorder;
	
	/**
	 * init must run before init(kind), because the latter overwrites the style, insets or title
	 * that init has just set to defaults; theBorder stays null until createBorder is called.
	 */
	BorderDefinition(int kind, ComponentData lc) {
		this.kind = kind;
		layoutComponent = lc;
		
		init();
		init(kind);
	}
	
	/**
	 * Copy Constructor (shares the inner border)
	 * 
	 * @param original
	 */
	BorderDefinition(BorderDefinition original) {
		// Field-by-field shallow copy: the Insets object, icon and built Border are the same
		// instances as in the original, so changing the shared Insets in place affects both
		// definitions.
		kind = original.kind;
		layoutComponent = original.layoutComponent;
		insets = original.insets;
		title = original.title;
		name = original.name;
		lineColor = original.lineColor;
		lineWidth = original.lineWidth;
		rounded = original.rounded;
		bevelHilightInnerColor = original.bevelHilightInnerColor;
		bevelHilightOuterColor = original.bevelHilightOuterColor;
		bevelShadowInnerColor = original.bevelShadowInnerColor;
		bevelShadowOuterColor = original.bevelShadowOuterColor;
		etchedHilightColor = original.etchedHilightColor;
		etchedShadowColor = original.etchedShadowColor;
		matteColor = original.matteColor;
		applyColors = original.applyColors;
		style = original.style;
		icon = original.icon;
		theBorder = original.theBorder;
		innerBorder = original.innerBorder;
	}
	
	/**
	 * Reads fields in exactly the order save writes them, and layoutComponent stays null for
	 * definitions loaded this way. Colors are rebuilt with their alpha bits, matching the ARGB
	 * ints that getRGB produced on save.
	 */
	BorderDefinition(DataInputStream in, LayoutData layout)
		throws IOException
	{
		kind = in.readInt();
		insets = new Insets(
				in.readInt(), in.readInt(), in.readInt(), in.readInt());
		title = in.readUTF();
		name = in.readUTF();
		lineColor = new Color(in.readInt(), true);
		lineWidth = in.readInt();
		rounded = in.readBoolean();
		bevelHilightInnerColor = new Color(in.readInt(), true);
		bevelHilightOuterColor = new Color(in.readInt(), true);
		bevelShadowInnerColor = new Color(in.readInt(), true);
		bevelShadowOuterColor = new Color(in.readInt(), true);
		etchedHilightColor = new Color(in.readInt(), true);
		etchedShadowColor = new Color(in.readInt(), true);
		matteColor = new Color(in.readInt(), true);
		
		// An empty string means no icon. An icon that cannot be resolved is recorded as a missing
		// resource labelled "<layout name> : <border name>" when the workspace collects them (so
		// the name must already be read), and is then shown as the "missing" icon.
		String iconURL = in.readUTF();
		
		if(!iconURL.equals("")) {
			Icon icon = Utilities.getIconFromString(iconURL);
			
			if(icon == null && Workspace.missingResources != null) {
				Workspace.addMissingResource(iconURL, new StringBuffer(
						String.valueOf(
							layout.getCompleteName())).append(" : ").append(
								name).toString());
			}
			
			if(icon == null) {
				icon = Utilities.getRadiGIFIcon("missing");
			}
			
			setIcon(icon);
		}
		
		applyColors = in.readBoolean();
		style = in.readInt();
		
		// "none" marks an absent inner border, so an inner definition actually named "none" reads
		// back as no inner border; any other name is looked up in the layout's border data.
		String innerName = in.readUTF();
		
		if(!innerName.equals("none")) {
			innerBorder = layout.getBorderData().getBorderDefinition(innerName);
		}
		
		// Built right away, so a loaded definition's getBorder can be used without a further call.
		createBorder();
	}
	
	/**
	 * Adds the colors this border draws with: the line or matte color for those kinds, and bevel
	 * or etched colors only when applyColors is set, mirroring createBorder. The inner
	 * definition's colors are not added.
	 */
	public void getColors(Set colors) {
		if(isLineBorder()) {
			colors.add(lineColor);
		}

		if(isMatteColorBorder()) {
			colors.add(matteColor);
		}
		
		if(!applyColors) {
			return;
		}

		if(isBevelBorder()) {
			colors.add(bevelHilightInnerColor);
			colors.add(bevelHilightOuterColor);
			colors.add(bevelShadowInnerColor);
			colors.add(bevelShadowOuterColor);
		} else if(isEtchedBorder()) {
			colors.add(etchedHilightColor);
			colors.add(etchedShadowColor);
		}
	}
	
	/**
	 * Copies bd for the given component, including a copy of its inner border.
	 * 
	 * @param bd
	 * @param lc
	 */
	public BorderDefinition(BorderDefinition bd, ComponentData lc) {
		kind = bd.kind;
		layoutComponent = lc;
		insets = bd.insets;
		title = bd.title;
		name = bd.name;
		lineColor = bd.lineColor;
		lineWidth = bd.lineWidth;
		rounded = bd.rounded;
		bevelHilightInnerColor = bd.bevelHilightInnerColor;
		bevelHilightOuterColor = bd.bevelHilightOuterColor;
		bevelShadowInnerColor = bd.bevelShadowInnerColor;
		bevelShadowOuterColor = bd.bevelShadowOuterColor;
		etchedHilightColor = bd.etchedHilightColor;
		etchedShadowColor = bd.etchedShadowColor;
		matteColor = bd.matteColor;
		applyColors = bd.applyColors;
		style = bd.style;
		icon = bd.icon;
		
		// The inner chain is copied recursively for the same component, so every level gets its
		// own definition and Border; the outer Border is then built from those fresh copies. Other
		// fields, including the Insets instance, are shared as in the plain copy.
		if(bd.innerBorder == null) {
			innerBorder = null;
		} else {
			innerBorder = new BorderDefinition(bd.innerBorder, lc);
		}
		
		createBorder();
	}

	/**
	 * Writes the layout the DataInputStream constructor reads: kind, insets as top, left, bottom,
	 * right, title, name, line color, width and rounded flag, the four bevel and two etched
	 * colors, matte color, icon text, applyColors, style and inner name. Any change here needs the
	 * same change in that constructor.
	 */
	public void save(DataOutputStream out, LayoutData layout) throws IOException {
		out.writeInt(kind);
		out.writeInt(insets.top);
		out.writeInt(insets.left);
		out.writeInt(insets.bottom);
		out.writeInt(insets.right);
		out.writeUTF(title);
		out.writeUTF(name);
		out.writeInt(lineColor.getRGB());
		out.writeInt(lineWidth);
		out.writeBoolean(rounded);
		out.writeInt(bevelHilightInnerColor.getRGB());
		out.writeInt(bevelHilightOuterColor.getRGB());
		out.writeInt(bevelShadowInnerColor.getRGB());
		out.writeInt(bevelShadowOuterColor.getRGB());
		out.writeInt(etchedHilightColor.getRGB());
		out.writeInt(etchedShadowColor.getRGB());
		out.writeInt(matteColor.getRGB());
		
		if(getIcon() == null) {
			out.writeUTF("");
		} else {
			// An icon equal to one of these look-and-feel icons is written as a fixed keyword; any
			// other icon is written as a path relative to the project location.
			String s = null;
			
			if(icon.equals(UIManager.getIcon("FileView.computerIcon"))) {
				s = "ComputerIcon";
			} else
			if(icon.equals(UIManager.getIcon("FileView.directoryIcon"))) {
				s = "DirectoryIcon";
			} else
			if(icon.equals(UIManager.getIcon("FileView.fileIcon"))) {
				s = "FileIcon";
			} else
			if(icon.equals(UIManager.getIcon("FileView.floppyDriveIcon"))) {
				s = "FloppyDriveIcon";
			} else
			if(icon.equals(UIManager.getIcon("InternalFrame.icon"))) {
				s = "FrameIcon";
			} else
			if(icon.equals(UIManager.getIcon("OptionPane.errorIcon"))) {
				s = "ErrorIcon";
			} else
			if(icon.equals(UIManager.getIcon("OptionPane.informationIcon"))) {
				s = "InformationIcon";
			} else
			if(icon.equals(UIManager.getIcon("OptionPane.questionIcon"))) {
				s = "QuestionIcon";
			} else
			if(icon.equals(UIManager.getIcon("OptionPane.warningIcon"))) {
				s = "WarningIcon";
			} else {
				s = Utilities.getRelativeIconURL(icon,
						layout.getProjectLocation());
			}
			
			out.writeUTF(s);
		}
		
		out.writeBoolean(applyColors);
		out.writeInt(style);
		
		// Only the inner definition's name is written, with "none" meaning absent; its own fields
		// are not saved here.
		if(innerBorder == null) {
			out.writeUTF("none");
		} else {
			out.writeUTF(innerBorder.getName());
		}
	}
	
	/**
	 * Shallow copy that shares the inner definition and the built Border with this one.
	 */
	public BorderDefinition copy() {
		return new BorderDefinition(this);
	}
	
	/**
	 * Wraps borders from the outside in: the kind's base border, then a title around it, then
	 * empty padding from the insets, then the inner definition's border innermost. For a line
	 * border with insets 2,2,2,2, title "A" and an etched inner definition, the result is
	 * Compound(Compound(Titled(Line), Empty 2,2,2,2), Etched).
	 */
	public void createBorder() {
		Border insetsBorder = null;
		Border outerBorder = null;
		
		// Padding is prepared for every kind and then dropped again by the kinds whose own border
		// already takes its size from the insets.
		if(!insetsIsEmpty(insets)) {
			insetsBorder = BorderFactory.createEmptyBorder(
					insets.top, insets.left, insets.bottom, insets.right);
		}

		// An empty border is the insets themselves, so keeping the separate padding border would
		// double them.
		if(isEmptyBorder()) {
			outerBorder = BorderFactory.createEmptyBorder(
					insets.top, insets.left, insets.bottom, insets.right);
			insetsBorder = null;
			
		} else if(isLineBorder()) {
			outerBorder = new LineBorder(lineColor, lineWidth, rounded);
			
		} else if(isEtchedBorder()) {
			if(applyColors) {
				outerBorder = BorderFactory.createEtchedBorder(
						style, etchedHilightColor, etchedShadowColor);
			} else {
				outerBorder = BorderFactory.createEtchedBorder(style);
			}
			
		} else if(isBevelBorder()) {
			if(applyColors) {
				outerBorder = BorderFactory.createBevelBorder(
						style,
						bevelHilightOuterColor, bevelHilightInnerColor,
						bevelShadowOuterColor, bevelShadowInnerColor);	
			} else {
				outerBorder = BorderFactory.createBevelBorder(style);
			}
			
		} else if(isMatteColorBorder()) {
			// the matte border itself uses the insets
			outerBorder = BorderFactory.createMatteBorder(
					insets.top, insets.left, insets.bottom, insets.right,
					matteColor);
			insetsBorder = null;
			
		} else if(isMatteIconBorder()) {
			// With no icon this kind leaves outerBorder null and keeps the padding; with all-zero
			// insets MatteBorder takes its tile size from the icon.
			if(icon != null) {
				if(insetsIsEmpty(insets)) {
					outerBorder = new MatteBorder(icon);
				} else {
					outerBorder = new MatteBorder(
							insets.top, insets.left,
							insets.bottom, insets.right, icon);
				}
				insetsBorder = null;
			}
		}
		
		if(hasTitle()) {
			outerBorder = BorderFactory.createTitledBorder(outerBorder, title);
		}
		
		if(insetsBorder != null) {
			outerBorder = BorderFactory.createCompoundBorder(outerBorder, insetsBorder);
		}
		
		// Uses the inner definition's cached Border, so the inner one must be built first; a
		// change to the inner definition appears only after it and then this one are rebuilt.
		if(innerBorder != null) {
			outerBorder = BorderFactory.createCompoundBorder(outerBorder, innerBorder.getBorder());
		}
		
		theBorder = outerBorder;
	}
	
	private boolean insetsIsEmpty(Insets insets) {
		// Tests the sum of the four sides, so mixed signs such as 1,-1,0,0 also count as empty.
		if(insets.top + insets.left + insets.bottom + insets.right == 0) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Returns the colors the look and feel would use for a bevel of the current style on lc's
	 * component, ordered highlight inner, highlight outer, shadow inner, shadow outer; lc must not
	 * be null.
	 */
	public Color[] getDefaultBevelColors(ComponentData lc) {
		Color[] result = new Color[4];
		BevelBorder bb = new BevelBorder(style);
		
		result[0] = bb.getHighlightInnerColor(lc.getComponent());
		result[1] = bb.getHighlightOuterColor(lc.getComponent());
		result[2] = bb.getShadowInnerColor(lc.getComponent());
		result[3] = bb.getShadowOuterColor(lc.getComponent());
		
		return result;
	}
	
	/**
	 * Same idea for etched borders: index 0 holds the highlight color and index 1 the shadow color
	 * for the current style.
	 */
	public Color[] getDefaultEtchedColors(ComponentData lc) {
		Color[] result = new Color[2];
		EtchedBorder eb = new EtchedBorder(style);
		
		result[0] = eb.getHighlightColor(lc.getComponent());
		result[1] = eb.getShadowColor(lc.getComponent());
		
		return result;
	}
	
	/**
	 * Called only in constructor!
	 */
	private void init() {
		// Resets every field to its default before init(kind) adjusts them per kind.
		name = "";
		insets = new Insets(0, 0, 0, 0);
		title = "";
		
		// titled
		if(kind == BorderData.TITLED_BORDER) {
			// A titled kind takes its line color and width from the look and feel's
			// TitledBorder.border when that is a LineBorder, and falls back to black at 1 px
			// otherwise.
			Border tb = UIManager.getBorder("TitledBorder.border");
			LineBorder b = tb instanceof LineBorder ? (LineBorder)tb : null;
			
			if(b != null) {
				lineColor = b.getLineColor();
				lineWidth = b.getThickness();
			} else {
				lineColor = Color.BLACK;
				lineWidth = 1;
			}
		} else {
			lineColor = Color.BLACK;
			lineWidth = 1;
		}
		
		Component c;
		
		// Default bevel and etched colors are derived from the bordered component, or from a new
		// JPanel when there is none, using the lowered style in both cases.
		if(layoutComponent != null) {
			c = layoutComponent.getComponent();
		} else {
			c = new JPanel();
		}
		
		EtchedBorder eb = new EtchedBorder(EtchedBorder.LOWERED);
		etchedHilightColor = eb.getHighlightColor(c);
		etchedShadowColor = eb.getShadowColor(c);
		
		BevelBorder bb = new BevelBorder(BevelBorder.LOWERED);
		bevelHilightInnerColor = bb.getHighlightInnerColor(c);
		bevelHilightOuterColor = bb.getHighlightOuterColor(c);
		bevelShadowInnerColor = bb.getShadowInnerColor(c);
		bevelShadowOuterColor = bb.getShadowOuterColor(c);
		
		matteColor = Color.BLACK;
		rounded = false;
		
		applyColors = false;
		style = BevelBorder.LOWERED;
	}
	
	/**
	 * A titled kind is stored as a line border titled "Titled", so isTitledBorder is false for
	 * every definition built through this path. A matte color border takes its thickness from the
	 * insets, so it gets 3 px per side instead of zero.
	 */
	private void init(int kind) {
		if(kind == BorderData.RAISED_BEVEL_BORDER) {
			style = BevelBorder.RAISED;
		} else if(kind == BorderData.TITLED_BORDER) {
			// a titled border becomes a line border with a title
			this.kind = BorderData.LINE_BORDER;
			setTitle("Titled");
		} else if(kind == BorderData.MATTE_COLOR_BORDER) {
			insets = new Insets(3, 3, 3, 3);
		}
	}
	
	/**
	 * @return Returns true for the two bevel kinds.
	 */
	public boolean isBevelBorder() {
		if(kind == BorderData.LOWERED_BEVEL_BORDER
				|| kind == BorderData.RAISED_BEVEL_BORDER) {
			return true;
		}
		
		return false;
	}
	
	public boolean isEmptyBorder() {
		if(kind == BorderData.EMPTY_BORDER) {
			return true;
		}
		
		return false;
	}
	
	public boolean isLineBorder() {
		if(kind == BorderData.LINE_BORDER) {
			return true;
		}
		
		return false;
	}
	
	public boolean isEtchedBorder() {
		if(kind == BorderData.ETCHED_BORDER) {
			return true;
		}
		
		return false;
	}
	
	public boolean isMatteColorBorder() {
		if(kind == BorderData.MATTE_COLOR_BORDER) {
			return true;
		}
		
		return false;
	}
	
	public boolean isMatteIconBorder() {
		if(kind == BorderData.MATTE_ICON_BORDER) {
			return true;
		}
		
		return false;
	}
	
	public boolean isTitledBorder() {
		if(kind == BorderData.TITLED_BORDER) {
			return true;
		}
		
		return false;
	}
	
	public boolean hasTitle() {
		if(title.length() > 0) {
			return true;
		}
		
		return false;
	}
	
	public boolean hasInnerBorder() {
		if(innerBorder != null) {
			return true;
		}
		
		return false;
	}

	/**
	 * @return Returns the insets.
	 */
	public Insets getInsets() {
		return insets;
	}
	
	/**
	 * @param insets The insets to set.
	 */
	public void setInsets(Insets insets) {
		this.insets = insets;
	}
	
	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * @param newName The name to set.
	 */
	public void setName(String newName) {
		name = newName;
	}
	
	/**
	 * @return Returns the title.
	 */
	public String getTitle() {
		return title;
	}
	
	/**
	 * @param title The title to set.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	public Color getLineColor() {
		return lineColor;
	}

	public void setLineColor(Color c) {
		lineColor = c;
	}
	
	public Color getEtchedHilightColor() {
		return etchedHilightColor;
	}
	
	public void setEtchedHilightColor(Color c) {
		etchedHilightColor = c;
	}
	
	public Color getEtchedShadowColor() {
		return etchedShadowColor;
	}
	
	public void setEtchedShadowColor(Color c) {
		etchedShadowColor = c;
	}
	
	public Color getBevelHilightInnerColor() {
		return bevelHilightInnerColor;
	}
	
	public void setBevelHilightInnerColor(Color c) {
		bevelHilightInnerColor = c;
	}
	
	public Color getBevelHilightOuterColor() {
		return bevelHilightOuterColor;
	}
	
	public void setBevelHilightOuterColor(Color c) {
		bevelHilightOuterColor = c;
	}
	
	public Color getBevelShadowInnerColor() {
		return bevelShadowInnerColor;
	}
	
	public void setBevelShadowInnerColor(Color c) {
		bevelShadowInnerColor = c;
	}
	
	public Color getBevelShadowOuterColor() {
		return bevelShadowOuterColor;
	}
	
	public void setBevelShadowOuterColor(Color c) {
		bevelShadowOuterColor = c;
	}
	
	public Color getMatteColor() {
		return matteColor;
	}
	
	public void setMatteColor(Color c) {
		matteColor = c;
	}
	
	public int getKind() {
		return kind;
	}
	
	public void setKind(int newKind) {
		kind = newKind;
	}
	
	public int getStyle() {
		return style;
	}
	
	public void setStyle(int newStyle) {
		style = newStyle;
	}
	
	public boolean isLowered() {
		if(style == BevelBorder.LOWERED) {
			return true;
		}
		
		return false;
	}
	
	public boolean isRounded() {
		return rounded;
	}
	
	public void setRounded(boolean rounded) {
		this.rounded = rounded;
	}
	
	public int getLineWidth() {
		return lineWidth;
	}
	
	public void setLineWidth(int newWidth) {
		lineWidth = newWidth;
	}

	/**
	 * @return Returns the icon.
	 */
	public Icon getIcon() {
		return icon;
	}

	/**
	 * @param newIcon The icon to set.
	 */
	public void setIcon(Icon newIcon) {
		icon = newIcon;
	}

	/**
	 * @return Returns the innerBorder.
	 */
	public BorderDefinition getInnerBorder() {
		return innerBorder;
	}

	/**
	 * @param bd The innerBorder to set.
	 */
	public void setInnerBorder(BorderDefinition bd) {
		innerBorder = bd;
	}
	
	/**
	 * @return Returns the border.
	 */
	public Border getBorder() {
		return theBorder;
	}
	
	/*
	 * Implementation of Comparable
	 */
	
	public int compareTo(Object o) {
		// Orders definitions by name only; an argument that is not a BorderDefinition fails the
		// cast with ClassCastException.
		BorderDefinition other = (BorderDefinition)o;
		
		return getName().compareTo(other.getName());
	}
	
	/**
	 * Compares kind, the title only when one is present, and the inner definitions recursively,
	 * then only the fields belonging to the kind; name and applyColors are not compared. For an
	 * empty border only the insets matter, and any other kind is equal once the shared checks
	 * pass.
	 */
	public boolean equals(Object o) {
		if(o == null) {
			return false;
		}
		
		if(!(o instanceof BorderDefinition)) {
			return false;
		}
		
		BorderDefinition other = (BorderDefinition)o;
		
		// All types
		if(kind != other.kind) {
			return false;
		}
		
		if(hasTitle() != other.hasTitle()) {
			return false;
		}
		
		if(hasInnerBorder() != other.hasInnerBorder()) {
			return false;
		}
		
		if(hasTitle() && !title.equals(other.title)) {
			return false;
		}
		
		if(hasInnerBorder()) {
			if(!innerBorder.equals(other.innerBorder)) {
				return false;
			}
		}
		
		if(isBevelBorder()) {
			if(style != other.style) {
				return false;
			}
			
			if(!insets.equals(other.insets)) {
				return false;
			}
			
			if(!bevelHilightInnerColor.equals(other.bevelHilightInnerColor)) {
				return false;
			}
			
			if(!bevelHilightOuterColor.equals(other.bevelHilightOuterColor)) {
				return false;
			}
			
			if(!bevelShadowInnerColor.equals(other.bevelShadowInnerColor)) {
				return false;
			}
			
			if(!bevelShadowOuterColor.equals(other.bevelShadowOuterColor)) {
				return false;
			}
			
			return true;
		}
		
		if(isEmptyBorder()) {
			if(!insets.equals(other.insets)) {
				return false;
			}
			
			return true;
		}
		
		if(isEtchedBorder()) {
			if(style != other.style) {
				return false;
			}
			
			if(!insets.equals(other.insets)) {
				return false;
			}
			
			if(!etchedHilightColor.equals(other.etchedHilightColor)) {
				return false;
			}
			
			if(!etchedShadowColor.equals(other.etchedShadowColor)) {
				return false;
			}
			
			return true;
		}
		
		if(isLineBorder()) {
			if(!insets.equals(other.insets)) {
				return false;
			}
			
			if(!lineColor.equals(other.lineColor)) {
				return false;
			}
			
			if(lineWidth != other.lineWidth) {
				return false;
			}
			
			if(isRounded() != other.isRounded()) {
				return false;
			}
			
			return true;
		}
		
		if(isMatteColorBorder()) {
			if(!insets.equals(other.insets)) {
				return false;
			}
			
			if(!matteColor.equals(other.matteColor)) {
				return false;
			}
			
			return true;
		}
		
		if(isMatteIconBorder()) {
			if(!insets.equals(other.insets)) {
				return false;
			}
			
			// Icons count as equal when both are null or their toString texts match.
			if(icon == null ? other.icon != null
					: (other.icon == null || !icon.toString().equals(other.icon.toString()))) {
				return false;
			}
			
			return true;
		}
		
		return true;
	}
	
	public int hashCode() {
		// Uses only the name, consistent with compareTo and toString.
		return getName().hashCode();
	}

	/**
	 * @return Returns the applyColors.
	 */
	public boolean isApplyColors() {
		return applyColors;
	}
	
	/**
	 * @param b The applyColors to set.
	 */
	public void setApplyColors(boolean b) {
		applyColors = b;
	}

	public String toString() {
		return getName();
	}
}
