package de.syvivel.radi;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Sorts by layer, then by position. Layer 0 with position 9 comes before layer 1 with position 5.
 */
public class PositionData implements Comparable {
	private Rectangle bounds;
	private Integer layer;
	private int position;
	private boolean hidden;

	public PositionData(Rectangle bounds, Integer layer) {
		this.bounds = bounds;
		this.layer = layer;
	}
	
	public PositionData(Rectangle bounds, Integer layer, int position, boolean hidden) {
		this.bounds = bounds;
		this.layer = layer;
		this.position = position;
		this.hidden = hidden;
	}

	/**
	 * Reads a PositionData from the stream, using the given x coordinate.
	 */
	public PositionData(DataInputStream in, int x) throws IOException {
		bounds = new Rectangle(x, in.readInt(), in.readInt(), in.readInt());
		layer = new Integer(in.readInt());
		position = in.readInt();
	}
	
	/**
	 * Returns an independent copy of this PositionData instance.
	 */
	public PositionData copy() {
		// The bounds are cloned. The layer Integer is immutable, so it can be shared.
		return new PositionData((Rectangle)bounds.clone(), layer, position, hidden);
	}
	
	/**
	 * Saves this PositionData in binary form.
	 */
	public void save(DataOutputStream out) throws IOException {
		out.writeInt(bounds.x);
		out.writeInt(bounds.y);
		out.writeInt(bounds.width);
		out.writeInt(bounds.height);
		// Unboxed, so layer must not be null when saving.
		out.writeInt(layer);
		out.writeInt(position);
	}

	/**
	 * Returns this component's bounds.
	 */	
	public Rectangle getBounds() {
		// Returns the live rectangle, and setBounds stores the caller's one. setX, setY, setWidth
		// and setHeight change it in place.
		return bounds;
	}

	/**
	 * Returns this component's location.
	 */	
	public Point getLocation() {
		return bounds.getLocation();
	}

	/**
	 * Returns this component's JLayeredPane layer.
	 */	
	public Integer getLayer() {
		return layer;
	}

	/**
	 * Returns this component's position in the parent container.
	 */	
	public int getPosition() {
		return position;
	}

	/**
	 * Sets this component's bounds.
	 */
	public void setBounds(Rectangle rectangle) {
		bounds = rectangle;
	}
	
	public void setX(int x) {
		bounds.setLocation(x, bounds.y);
	}

	public void setY(int y) {
		bounds.setLocation(bounds.x, y);
	}

	public void setWidth(int w) {
		bounds.setSize(w, bounds.height);
	}

	public void setHeight(int h) {
		bounds.setSize(bounds.width, h);
	}

	/**
	 * Sets this component's JLayeredPane layer.
	 */
	public void setLayer(Integer layer) {
		this.layer = layer;
	}

	/**
	 * Sets this component's position in the parent container.
	 */
	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * Returns true if the element corresponding to this PositionData
	 * is hidden.
	 */
	public boolean isHidden() {
		return hidden;
	}
	
	/**
	 * Sets whether the element corresponding to this PositionData is
	 * hidden.
	 */
	public void setHidden(boolean b) {
		hidden = b;
	}

	/**
	 * null or a non-PositionData argument sorts after this. A null layer on either side throws
	 * NullPointerException.
	 */
	public int compareTo(Object o) {
		if(o == null) return -1;
		
		if(!(o instanceof PositionData)) {
			return -1;
		}
		
		PositionData other = (PositionData)o;
		
		if(layer.intValue() > other.layer.intValue()) {
			return 1;
		}
		
		if(layer.intValue() < other.layer.intValue()) {
			return -1;
		}
		
		if(position > other.position) {
			return 1;
		}
		
		if(position < other.position) {
			return -1;
		}
		
		return 0;
	}
}
