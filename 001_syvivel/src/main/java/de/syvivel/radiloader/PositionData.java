/*
 * Holds a component's bounds, layer and position read from a stream, and sorts instances by layer,
 * then by position.
 */
package de.syvivel.radiloader;

import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.IOException;

class PositionData implements Comparable {
	private Rectangle bounds;
	private Integer layer;
	private int position;
	
	PositionData(DataInputStream inStream, int x) throws IOException {
		// Java evaluates arguments left to right, so after the caller's x the stream supplies y,
		// width and height in that order.
		bounds = new Rectangle(x, inStream.readInt(), inStream.readInt(), inStream.readInt());
		layer = new Integer(inStream.readInt());
		position = inStream.readInt();
	}
	
	Rectangle getBounds() {
		return bounds;
	}
	
	Integer getLayer() {
		return layer;
	}
	
	int getPosition() {
		return position;
	}
	
	/**
	 * Order by layer, then by position
	 */
	public int compareTo(Object other) {
		// Anything that is not a PositionData, including null, sorts after this one.
		if(other == null)
			return -1;
			
		if(!(other instanceof PositionData))
			return -1;
			
		PositionData otherData = (PositionData)other;

		// Example: layer 1 position 5 comes before layer 2 position 0, because positions are
		// compared only when the layers are equal.
		if(layer.intValue() > otherData.layer.intValue())
			return 1;
			
		if(layer.intValue() < otherData.layer.intValue())
			return -1;
			
		if(position > otherData.position)
			return 1;
			
		if(position < otherData.position)
			return -1;
			
		return 0;
	}
}
