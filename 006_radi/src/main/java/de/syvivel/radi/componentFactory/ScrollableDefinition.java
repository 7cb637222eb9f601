/*
 * Holds the scroll-step and preferred-size settings for one view, and answers Swing's Scrollable
 * queries for scroll steps from them. Each axis has a unit step and a block step. An absolute flag
 * chooses whether a step is a fixed pixel count or a percentage of the visible rectangle; a second
 * flag pair, size/viewport, is stored beside it. The no-argument constructor sets the defaults.
 * The stream constructor and save read and write one fixed sequence of booleans, ints and floats,
 * so the two must change together. copy, equals and hashCode each cover all 30 fields, so a new
 * field has to be added to all of them.
 */
package de.syvivel.radi.componentFactory;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.swing.Scrollable;
import javax.swing.SwingConstants;

public class ScrollableDefinition implements Scrollable {
	/**
	 * The fill flags default to true on both axes and lead the serialized record as two plain
	 * booleans.
	 */
	private boolean fillHorz = true;
	private boolean fillVert = true;
	
	/**
	 * These flags say whether preferredScrollableWidth and preferredScrollableHeight apply. save
	 * packs both flags into one int code: 0 for neither, 1 for both, 2 for width only, 3 for
	 * height only.
	 */
	private boolean preferredWidth;
	private boolean preferredHeight;
	
	/**
	 * Horizontal unit-step mode in two pairs: absolute/relative picks pixels or percent, and
	 * size/viewport is a second either-or choice. getScrollableUnitIncrement tests only the
	 * absolute flag.
	 */
	private boolean absoluteUnitHorz;
	private boolean relativeUnitHorz;
	private boolean sizeUnitHorz;
	private boolean viewportUnitHorz;
	
	private boolean absoluteUnitVert;
	private boolean relativeUnitVert;
	private boolean sizeUnitVert;
	private boolean viewportUnitVert;
	
	/**
	 * This percent of the visible width or height is used when the matching absolute flag is
	 * false. At the default of 10, a view 300 pixels wide steps 30 pixels.
	 */
	private float unitHorzPercent;
	private float unitVertPercent;
	
	/**
	 * This fixed step in pixels is used when the matching absolute flag is true; it defaults to 1.
	 */
	private int unitHorzPixels;
	private int unitVertPixels;
	
	/**
	 * Block-step modes. These initializers give the horizontal axis relative + viewport, 100
	 * percent and 16 pixels, and the constructor gives the vertical axis the same values.
	 */
	private boolean absoluteBlockHorz;
	private boolean relativeBlockHorz = true;
	private boolean sizeBlockHorz;
	private boolean viewportBlockHorz = true;
	
	private boolean absoluteBlockVert;
	private boolean relativeBlockVert;
	private boolean sizeBlockVert;
	private boolean viewportBlockVert;
	
	/**
	 * At 100 percent, a relative block step is one full visible width.
	 */
	private float blockHorzPercent = 100;
	private float blockVertPercent;
	
	private int blockHorzPixels = 16;
	private int blockVertPixels;
	
	/**
	 * The preferred view size, 16 x 16 by default, is exposed through getPreferredScrollableWidth
	 * and getPreferredScrollableHeight.
	 */
	private int preferredScrollableWidth;
	private int preferredScrollableHeight;
	
	/**
	 * Sets the remaining defaults. The vertical block step becomes relative/viewport at 100
	 * percent, with 16 pixels for absolute mode. Both unit steps become absolute/viewport at 1
	 * pixel, with 10 percent for relative mode. Both preferred sizes are switched on at 16 pixels.
	 */
	public ScrollableDefinition() {
		super();
		
		relativeBlockVert = true;
		viewportBlockVert = true;
		
		blockVertPercent = 100;
		blockVertPixels = 16;
		
		absoluteUnitHorz = true;
		viewportUnitHorz = true;
		
		unitHorzPercent = 10;
		unitHorzPixels = 1;
		
		absoluteUnitVert = true;
		viewportUnitVert = true;
		
		unitVertPercent = 10;
		unitVertPixels = 1;
		
		preferredWidth = true;
		preferredHeight = true;
		
		preferredScrollableWidth = 16;
		preferredScrollableHeight = 16;
	}
	
	/**
	 * Reads a record written by save, in the same order. First come the fill flags. Then, for
	 * block horizontal, block vertical, unit horizontal and unit vertical in turn, come a mode
	 * int, a side int, a float percent and an int pixel count. Last come the preferred code and
	 * the two sizes. this() runs first, but every field is overwritten below. A stream that ends
	 * early throws an IOException from DataInputStream.
	 */
	public ScrollableDefinition(DataInputStream in) throws IOException {
		this();
		
		fillHorz = in.readBoolean();
		fillVert = in.readBoolean();
		
		// Mode code 1 means relative and 2 means absolute. Any other value leaves both flags
		// false, and the increment methods then take the percent branch.
		int i = in.readInt();
		relativeBlockHorz = i == 1;
		absoluteBlockHorz = i == 2;
		
		// Side code 1 sets the size flag and 2 sets the viewport flag; any other value clears
		// both.
		i = in.readInt();
		sizeBlockHorz = i == 1;
		viewportBlockHorz = i == 2;
		
		blockHorzPercent = in.readFloat();
		blockHorzPixels = in.readInt();
		
		i = in.readInt();
		relativeBlockVert = i == 1;
		absoluteBlockVert = i == 2;
		
		i = in.readInt();
		sizeBlockVert = i == 1;
		viewportBlockVert = i == 2;
		
		blockVertPercent = in.readFloat();
		blockVertPixels = in.readInt();
					
		i = in.readInt();
		relativeUnitHorz = i == 1;
		absoluteUnitHorz = i == 2;
		
		i = in.readInt();
		sizeUnitHorz = i == 1;
		viewportUnitHorz = i == 2;
		
		unitHorzPercent = in.readFloat();
		unitHorzPixels = in.readInt();
										
		
		i = in.readInt();
		relativeUnitVert = i == 1;
		absoluteUnitVert = i == 2;
		
		i = in.readInt();
		sizeUnitVert = i == 1;
		viewportUnitVert = i == 2;
		
		unitVertPercent = in.readFloat();
		unitVertPixels = in.readInt();
		
		// Preferred code 1 enables both sizes, 2 width only, 3 height only, and 0 or any other
		// value neither, mirroring save.
		i = in.readInt();
		preferredWidth = i == 1 || i == 2;
		preferredHeight = i == 1 || i == 3;
		
		preferredScrollableWidth = in.readInt();
		preferredScrollableHeight = in.readInt();
	}
	
	/**
	 * Writes the record that the stream constructor reads, field for field in the same order.
	 * Reordering one side without the other breaks loading.
	 */
	public void save(DataOutputStream out) throws IOException {
		out.writeBoolean(fillHorz);
		out.writeBoolean(fillVert);
		
		// Only relativeBlockHorz is encoded: true writes 1 and false writes 2. After a reload,
		// exactly one of relativeBlockHorz and absoluteBlockHorz is true, even if both or neither
		// were set here.
		if(relativeBlockHorz) {
			out.writeInt(1);
		} else {
			out.writeInt(2);
		}
		
		// Only the size flag is written. If it is false, the reload sets viewport to true,
		// whatever viewportBlockHorz held.
		if(sizeBlockHorz) {
			out.writeInt(1);
		} else {
			out.writeInt(2);
		}
					
		out.writeFloat(blockHorzPercent);
		out.writeInt(blockHorzPixels);
						
		if(relativeBlockVert) {
			out.writeInt(1);
		} else {
			out.writeInt(2);
		}
		
		if(sizeBlockVert) {
			out.writeInt(1);
		} else {
			out.writeInt(2);
		}
					
		out.writeFloat(blockVertPercent);
		out.writeInt(blockVertPixels);
							
		if(relativeUnitHorz) {
			out.writeInt(1);
		} else {
			out.writeInt(2);
		}
		
		if(sizeUnitHorz) {
			out.writeInt(1);
		} else {
			out.writeInt(2);
		}
			
		out.writeFloat(unitHorzPercent);
		out.writeInt(unitHorzPixels);
										
					
		if(relativeUnitVert) {
			out.writeInt(1);
		} else {
			out.writeInt(2);
		}
		
		if(sizeUnitVert) {
			out.writeInt(1);
		} else {
			out.writeInt(2);
		}
			
		out.writeFloat(unitVertPercent);
		out.writeInt(unitVertPixels);
		
		// Packs the two preferred flags into one int. For example, width on and height off writes
		// 2, which the reader turns back into width true and height false.
		if(preferredWidth && preferredHeight) {
			out.writeInt(1);
		} else if(!preferredWidth && !preferredHeight) {
			out.writeInt(0);
		} else if(preferredWidth) {
			out.writeInt(2);
		} else {
			out.writeInt(3);
		}
		
		out.writeInt(preferredScrollableWidth);
		out.writeInt(preferredScrollableHeight);		
	}
	
	/**
	 * Starts from a default instance and overwrites all 30 fields. Every field is primitive, so
	 * the copy shares no state with this object.
	 */
	public ScrollableDefinition copy() {
		ScrollableDefinition def = new ScrollableDefinition();
		
		def.fillHorz = fillHorz;
		def.fillVert = fillVert;
		
		def.absoluteUnitHorz = absoluteUnitHorz;
		def.relativeUnitHorz = relativeUnitHorz;
		def.sizeUnitHorz = sizeUnitHorz;
		def.viewportUnitHorz = viewportUnitHorz;
		
		def.unitHorzPercent = unitHorzPercent;
		def.unitHorzPixels = unitHorzPixels;
		
		def.absoluteUnitVert = absoluteUnitVert;
		def.relativeUnitVert = relativeUnitVert;
		def.sizeUnitVert = sizeUnitVert;
		def.viewportUnitVert = viewportUnitVert;
		
		def.unitVertPercent = unitVertPercent;
		def.unitVertPixels = unitVertPixels;
		
		def.absoluteBlockHorz = absoluteBlockHorz;
		def.relativeBlockHorz = relativeBlockHorz;
		def.sizeBlockHorz = sizeBlockHorz;
		def.viewportBlockHorz = viewportBlockHorz;
		
		def.blockHorzPercent = blockHorzPercent;
		def.blockHorzPixels = blockHorzPixels;
		
		def.absoluteBlockVert = absoluteBlockVert;
		def.relativeBlockVert = relativeBlockVert;
		def.sizeBlockVert = sizeBlockVert;
		def.viewportBlockVert = viewportBlockVert;
		
		def.blockVertPercent = blockVertPercent;
		def.blockVertPixels = blockVertPixels;
		
		def.preferredWidth = preferredWidth;
		def.preferredHeight = preferredHeight;
		
		def.preferredScrollableWidth = preferredScrollableWidth;
		def.preferredScrollableHeight = preferredScrollableHeight;
		
		return def;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object o) {
		// Compares every field, and any single difference returns false. Floats are compared with
		// !=, so 0.0f and -0.0f count as equal.
		if(o == null) return false;
		
		if(!(o instanceof ScrollableDefinition)) return false;
		
		ScrollableDefinition other = (ScrollableDefinition)o;
		
		if(fillHorz != other.fillHorz) return false;
		if(fillVert != other.fillVert) return false;
		
		if(absoluteUnitHorz != other.absoluteUnitHorz) return false;
		if(relativeUnitHorz != other.relativeUnitHorz) return false;
		if(sizeUnitHorz != other.sizeUnitHorz) return false;
		if(viewportUnitHorz != other.viewportUnitHorz) return false;
		
		if(absoluteUnitVert != other.absoluteUnitVert) return false;
		if(relativeUnitVert != other.relativeUnitVert) return false;
		if(sizeUnitVert != other.sizeUnitVert) return false;
		if(viewportUnitVert != other.viewportUnitVert) return false;
		
		if(unitHorzPercent != other.unitHorzPercent) return false;
		if(unitVertPercent != other.unitVertPercent) return false;
		
		if(unitHorzPixels != other.unitHorzPixels) return false;
		if(unitVertPixels != other.unitVertPixels) return false;
		
		if(absoluteBlockHorz != other.absoluteBlockHorz) return false;
		if(relativeBlockHorz != other.relativeBlockHorz) return false;
		if(sizeBlockHorz != other.sizeBlockHorz) return false;
		if(viewportBlockHorz != other.viewportBlockHorz) return false;
		
		if(absoluteBlockVert != other.absoluteBlockVert) return false;
		if(relativeBlockVert != other.relativeBlockVert) return false;
		if(sizeBlockVert != other.sizeBlockVert) return false;
		if(viewportBlockVert != other.viewportBlockVert) return false;
		
		if(blockHorzPercent != other.blockHorzPercent) return false;
		if(blockVertPercent != other.blockVertPercent) return false;
				
		if(blockHorzPixels != other.blockHorzPixels) return false;
		if(blockVertPixels != other.blockVertPixels) return false;
						
		if(preferredWidth != other.preferredWidth) return false;
		if(preferredHeight != other.preferredHeight) return false;
		
		if(preferredScrollableWidth != other.preferredScrollableWidth) return false;
		if(preferredScrollableHeight != other.preferredScrollableHeight) return false;
				
		return true;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// The 20 flags enter in a fixed order, each adding 1 or 0 to a rolling hash seeded with 17
		// and multiplied by 31 each step. The four floats and six ints follow.
		boolean[] flags = {fillHorz, fillVert,
				absoluteUnitHorz, relativeUnitHorz, sizeUnitHorz, viewportUnitHorz,
				absoluteUnitVert, relativeUnitVert, sizeUnitVert, viewportUnitVert,
				absoluteBlockHorz, relativeBlockHorz, sizeBlockHorz, viewportBlockHorz,
				absoluteBlockVert, relativeBlockVert, sizeBlockVert, viewportBlockVert,
				preferredWidth, preferredHeight};
		int h = 17;
		for(int i = 0; i < flags.length; i++) h = 31 * h + (flags[i] ? 1 : 0);
		
		// Adding 0.0f turns -0.0f into 0.0f, which equals treats as the same value.
		h = 31 * h + Float.floatToIntBits(unitHorzPercent + 0.0f);
		h = 31 * h + Float.floatToIntBits(unitVertPercent + 0.0f);
		h = 31 * h + Float.floatToIntBits(blockHorzPercent + 0.0f);
		h = 31 * h + Float.floatToIntBits(blockVertPercent + 0.0f);
		
		// Int fields are added directly; overflow just wraps, which does not matter for a hash.
		h = 31 * h + unitHorzPixels;
		h = 31 * h + unitVertPixels;
		h = 31 * h + blockHorzPixels;
		h = 31 * h + blockVertPixels;
		h = 31 * h + preferredScrollableWidth;
		h = 31 * h + preferredScrollableHeight;
		
		return h;
	}
	
	/**
	 * Returning false on both axes keeps the view at its own size inside a viewport instead of
	 * stretching it to the viewport's extent.
	 */
	public boolean getScrollableTracksViewportHeight() {
		return false;
	}

	public boolean getScrollableTracksViewportWidth() {
		return false;
	}

	public Dimension getPreferredScrollableViewportSize() {
		return null;
	}

	/**
	 * Returns blockHorzPixels or blockVertPixels when that axis's absolute block flag is set.
	 * Otherwise it returns the percent of the visible width or height, computed in float and
	 * truncated toward zero. direction is not consulted, so both directions move the same amount.
	 * Example: a width of 250 at 33 percent gives 82.5, returned as 82.
	 */
	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		switch(orientation) {
			case SwingConstants.HORIZONTAL: {
				if(isAbsoluteBlockHorz())
					return getBlockHorzPixels();
				
				float percent = getBlockHorzPercent();
				
				return (int)(visibleRect.width * percent / 100);
			}
			case SwingConstants.VERTICAL: {
				if(isAbsoluteBlockVert())
					return getBlockVertPixels();
				
				float percent = getBlockVertPercent();
				
				return (int)(visibleRect.height * percent / 100);
			}
		}
		
		// This is reached only for an orientation other than HORIZONTAL or VERTICAL, which gets a
		// 1-pixel step.
		return 1;
	}

	/**
	 * Uses the same scheme as the block increment, but with the unit settings. By default the
	 * absolute flag is set, so each step is 1 pixel. In relative mode at 10 percent, a visible
	 * height of 333 gives 33.3, truncated to 33; a height under 10 gives 0.
	 */
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		switch(orientation) {
			case SwingConstants.HORIZONTAL: {
				if(isAbsoluteUnitHorz())
					return getUnitHorzPixels();
				
				float percent = getUnitHorzPercent();
				
				return (int)(visibleRect.width * percent / 100);
			}
			case SwingConstants.VERTICAL: {
				if(isAbsoluteUnitVert())
					return getUnitVertPixels();
				
				float percent = getUnitVertPercent();
				
				return (int)(visibleRect.height * percent / 100);
			}
		}
		
		return 1;
	}
	
	/**
	 * @return Returns the preferredScrollableWidth.
	 */
	public int getPreferredScrollableWidth() {
		return preferredScrollableWidth;
	}
	
	/**
	 * @return Returns the preferredScrollableHeight.
	 */
	public int getPreferredScrollableHeight() {
		return preferredScrollableHeight;
	}

	/**
	 * @return Returns the absoluteBlockHorz.
	 */
	public boolean isAbsoluteBlockHorz() {
		return absoluteBlockHorz;
	}

	/**
	 * @return Returns the absoluteBlockVert.
	 */
	public boolean isAbsoluteBlockVert() {
		return absoluteBlockVert;
	}

	/**
	 * @return Returns the absoluteUnitHorz.
	 */
	public boolean isAbsoluteUnitHorz() {
		return absoluteUnitHorz;
	}

	/**
	 * @return Returns the absoluteUnitVert.
	 */
	public boolean isAbsoluteUnitVert() {
		return absoluteUnitVert;
	}

	/**
	 * @return Returns the blockHorzPercent.
	 */
	public float getBlockHorzPercent() {
		return blockHorzPercent;
	}

	/**
	 * @return Returns the blockHorzPixels.
	 */
	public int getBlockHorzPixels() {
		return blockHorzPixels;
	}

	/**
	 * @return Returns the blockVertPercent.
	 */
	public float getBlockVertPercent() {
		return blockVertPercent;
	}

	/**
	 * @return Returns the blockVertPixels.
	 */
	public int getBlockVertPixels() {
		return blockVertPixels;
	}

	/**
	 * @return Returns the preferredHeight.
	 */
	public boolean isPreferredHeight() {
		return preferredHeight;
	}

	/**
	 * @return Returns the fillHorz.
	 */
	public boolean isFillHorz() {
		return fillHorz;
	}

	/**
	 * @return Returns the fillVert.
	 */
	public boolean isFillVert() {
		return fillVert;
	}

	/**
	 * @return Returns the preferredWidth.
	 */
	public boolean isPreferredWidth() {
		return preferredWidth;
	}

	/**
	 * @return Returns the relativeBlockHorz.
	 */
	public boolean isRelativeBlockHorz() {
		return relativeBlockHorz;
	}

	/**
	 * @return Returns the relativeBlockVert.
	 */
	public boolean isRelativeBlockVert() {
		return relativeBlockVert;
	}

	/**
	 * @return Returns the relativeUnitHorz.
	 */
	public boolean isRelativeUnitHorz() {
		return relativeUnitHorz;
	}

	/**
	 * @return Returns the relativeUnitVert.
	 */
	public boolean isRelativeUnitVert() {
		return relativeUnitVert;
	}

	/**
	 * @return Returns the sizeBlockHorz.
	 */
	public boolean isSizeBlockHorz() {
		return sizeBlockHorz;
	}

	/**
	 * @return Returns the sizeBlockVert.
	 */
	public boolean isSizeBlockVert() {
		return sizeBlockVert;
	}

	/**
	 * @return Returns the sizeUnitHorz.
	 */
	public boolean isSizeUnitHorz() {
		return sizeUnitHorz;
	}

	/**
	 * @return Returns the sizeUnitVert.
	 */
	public boolean isSizeUnitVert() {
		return sizeUnitVert;
	}

	/**
	 * @return Returns the unitHorzPercent.
	 */
	public float getUnitHorzPercent() {
		return unitHorzPercent;
	}

	/**
	 * @return Returns the unitHorzPixels.
	 */
	public int getUnitHorzPixels() {
		return unitHorzPixels;
	}

	/**
	 * @return Returns the unitVertPercent.
	 */
	public float getUnitVertPercent() {
		return unitVertPercent;
	}

	/**
	 * @return Returns the unitVertPixels.
	 */
	public int getUnitVertPixels() {
		return unitVertPixels;
	}

	/**
	 * @return Returns the viewportBlockHorz.
	 */
	public boolean isViewportBlockHorz() {
		return viewportBlockHorz;
	}

	/**
	 * @return Returns the viewportBlockVert.
	 */
	public boolean isViewportBlockVert() {
		return viewportBlockVert;
	}

	/**
	 * @return Returns the viewportUnitHorz.
	 */
	public boolean isViewportUnitHorz() {
		return viewportUnitHorz;
	}

	/**
	 * @return Returns the viewportUnitVert.
	 */
	public boolean isViewportUnitVert() {
		return viewportUnitVert;
	}

	/**
	 * @param absoluteBlockHorz The absoluteBlockHorz to set.
	 */
	public void setAbsoluteBlockHorz(boolean absoluteBlockHorz) {
		// Sets only this flag and leaves relativeBlockHorz as it is. save derives the pair from
		// relativeBlockHorz alone.
		this.absoluteBlockHorz = absoluteBlockHorz;
	}

	/**
	 * @param absoluteBlockVert The absoluteBlockVert to set.
	 */
	public void setAbsoluteBlockVert(boolean absoluteBlockVert) {
		this.absoluteBlockVert = absoluteBlockVert;
	}

	/**
	 * @param absoluteUnitHorz The absoluteUnitHorz to set.
	 */
	public void setAbsoluteUnitHorz(boolean absoluteUnitHorz) {
		this.absoluteUnitHorz = absoluteUnitHorz;
	}

	/**
	 * @param absoluteUnitVert The absoluteUnitVert to set.
	 */
	public void setAbsoluteUnitVert(boolean absoluteUnitVert) {
		this.absoluteUnitVert = absoluteUnitVert;
	}

	/**
	 * @param blockHorzPercent The blockHorzPercent to set.
	 */
	public void setBlockHorzPercent(float blockHorzPercent) {
		this.blockHorzPercent = blockHorzPercent;
	}

	/**
	 * @param blockHorzPixels The blockHorzPixels to set.
	 */
	public void setBlockHorzPixels(int blockHorzPixels) {
		this.blockHorzPixels = blockHorzPixels;
	}

	/**
	 * @param blockVertPercent The blockVertPercent to set.
	 */
	public void setBlockVertPercent(float blockVertPercent) {
		this.blockVertPercent = blockVertPercent;
	}

	/**
	 * @param blockVertPixels The blockVertPixels to set.
	 */
	public void setBlockVertPixels(int blockVertPixels) {
		this.blockVertPixels = blockVertPixels;
	}

	/**
	 * @param preferredHeight The preferredHeight to set.
	 */
	public void setPreferredHeight(boolean preferredHeight) {
		this.preferredHeight = preferredHeight;
	}

	/**
	 * @param fillHorz The fillHorz to set.
	 */
	public void setFillHorz(boolean fillHorz) {
		this.fillHorz = fillHorz;
	}

	/**
	 * @param fillVert The fillVert to set.
	 */
	public void setFillVert(boolean fillVert) {
		this.fillVert = fillVert;
	}

	/**
	 * @param preferredScrollableWidth The preferredScrollableWidth to set.
	 */
	public void setPreferredScrollableWidth(int preferredScrollableWidth) {
		this.preferredScrollableWidth = preferredScrollableWidth;
	}

	/**
	 * @param preferredScrollableHeight The preferredScrollableHeight to set.
	 */
	public void setPreferredScrollableHeight(int preferredScrollableHeight) {
		this.preferredScrollableHeight = preferredScrollableHeight;
	}

	/**
	 * @param preferredWidth The preferredWidth to set.
	 */
	public void setPreferredWidth(boolean preferredWidth) {
		this.preferredWidth = preferredWidth;
	}

	/**
	 * @param relativeBlockHorz The relativeBlockHorz to set.
	 */
	public void setRelativeBlockHorz(boolean relativeBlockHorz) {
		// Sets only this flag. getScrollableBlockIncrement decides by absoluteBlockHorz alone, so
		// setting this true does not switch to percent mode while absoluteBlockHorz stays true.
		this.relativeBlockHorz = relativeBlockHorz;
	}

	/**
	 * @param relativeBlockVert The relativeBlockVert to set.
	 */
	public void setRelativeBlockVert(boolean relativeBlockVert) {
		this.relativeBlockVert = relativeBlockVert;
	}

	/**
	 * @param relativeUnitHorz The relativeUnitHorz to set.
	 */
	public void setRelativeUnitHorz(boolean relativeUnitHorz) {
		this.relativeUnitHorz = relativeUnitHorz;
	}

	/**
	 * @param relativeUnitVert The relativeUnitVert to set.
	 */
	public void setRelativeUnitVert(boolean relativeUnitVert) {
		this.relativeUnitVert = relativeUnitVert;
	}

	/**
	 * @param sizeBlockHorz The sizeBlockHorz to set.
	 */
	public void setSizeBlockHorz(boolean sizeBlockHorz) {
		this.sizeBlockHorz = sizeBlockHorz;
	}

	/**
	 * @param sizeBlockVert The sizeBlockVert to set.
	 */
	public void setSizeBlockVert(boolean sizeBlockVert) {
		this.sizeBlockVert = sizeBlockVert;
	}

	/**
	 * @param sizeUnitHorz The sizeUnitHorz to set.
	 */
	public void setSizeUnitHorz(boolean sizeUnitHorz) {
		this.sizeUnitHorz = sizeUnitHorz;
	}

	/**
	 * @param sizeUnitVert The sizeUnitVert to set.
	 */
	public void setSizeUnitVert(boolean sizeUnitVert) {
		this.sizeUnitVert = sizeUnitVert;
	}

	/**
	 * @param unitHorzPercent The unitHorzPercent to set.
	 */
	public void setUnitHorzPercent(float unitHorzPercent) {
		this.unitHorzPercent = unitHorzPercent;
	}

	/**
	 * @param unitHorzPixels The unitHorzPixels to set.
	 */
	public void setUnitHorzPixels(int unitHorzPixels) {
		this.unitHorzPixels = unitHorzPixels;
	}

	/**
	 * @param unitVertPercent The unitVertPercent to set.
	 */
	public void setUnitVertPercent(float unitVertPercent) {
		this.unitVertPercent = unitVertPercent;
	}

	/**
	 * @param unitVertPixels The unitVertPixels to set.
	 */
	public void setUnitVertPixels(int unitVertPixels) {
		this.unitVertPixels = unitVertPixels;
	}

	/**
	 * @param viewportBlockHorz The viewportBlockHorz to set.
	 */
	public void setViewportBlockHorz(boolean viewportBlockHorz) {
		this.viewportBlockHorz = viewportBlockHorz;
	}

	/**
	 * @param viewportBlockVert The viewportBlockVert to set.
	 */
	public void setViewportBlockVert(boolean viewportBlockVert) {
		this.viewportBlockVert = viewportBlockVert;
	}

	/**
	 * @param viewportUnitHorz The viewportUnitHorz to set.
	 */
	public void setViewportUnitHorz(boolean viewportUnitHorz) {
		this.viewportUnitHorz = viewportUnitHorz;
	}

	/**
	 * @param viewportUnitVert The viewportUnitVert to set.
	 */
	public void setViewportUnitVert(boolean viewportUnitVert) {
		this.viewportUnitVert = viewportUnitVert;
	}

	/**
	 * Returns a fixed label, the same for every instance whatever its settings.
	 */
	public String toString() {
		return "ScrollableDefinition";
	}
}
