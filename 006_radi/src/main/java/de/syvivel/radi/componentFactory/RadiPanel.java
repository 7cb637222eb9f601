package de.syvivel.radi.componentFactory;

import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**
 * Panel for use with NewLayout.
 * <p>
 * RadiPanel provides two enhancements to a JPanel:
 * <p>
 * 1. It supports a background image, thus one image for an entire
 * container, rather than one image per button (etc.). The image can
 * be placed, scaled or repeated within the layout's grid area.
 * <p>
 * 2. It implements Scrollable, with its scrolling behaviour
 * configurable through a ScrollableDefinition.
 */
public class RadiPanel extends JPanel implements Scrollable, SwingConstants {
	/**
	 * These are the modes for setBgImageScaleMode. SCALE_ modes draw the image once; REPEAT_ modes
	 * tile it from an origin set by the alignments.
	 */
	public static final int SCALE_NONE = 1;
	public static final int SCALE_HORIZONTAL = 2;
	public static final int SCALE_VERTICAL = 3;
	public static final int SCALE_BOTH = 4;
	public static final int SCALE_TO_FIT = 5;
	public static final int SCALE_TO_FILL = 6;
	public static final int REPEAT_BOTH = 7;
	public static final int REPEAT_HORIZONTAL = 8;
	public static final int REPEAT_VERTICAL = 9;
	
	private ScrollableDefinition scrollableDefinition;
	
	/**
	 * When true, the background colour and image are rendered into imageBuffer once. The buffer is
	 * reused until the component size changes or a setter clears it.
	 */
	private boolean bgImageDoubleBuffered = true;
	private ImageIcon imageIcon;
	private Image bgImage;
	private Image imageBuffer;
	private int bgImageScaleMode = SCALE_NONE;
	private int bgImageHorizontalAlignment = CENTER;
	private int bgImageVerticalAlignment = CENTER;
	
	// constructors
	public RadiPanel() {
		super();
	}

	public RadiPanel(boolean isDoubleBuffered) {
		super(isDoubleBuffered);
	}	
	
	public ScrollableDefinition getScrollableDefinition() {
		return scrollableDefinition;
	}
	
	public void setScrollableDefinition(ScrollableDefinition definition) {
		this.scrollableDefinition = definition; 
	}	
	
	/**
	 * 
	 * The following methods all belong to the Scrollable interface
	 * 
	 */
	
    /**
     * Returns whether the viewport's height should be used as the
     * height of this <code>Scrollable</code>.
     * 
     * @return false if the scrollable definition doesn't fill vertically,
     * otherwise true if the preferred height is smaller than the parent's height
     */
    public boolean getScrollableTracksViewportHeight() {
        // A definition that does not fill vertically never tracks. Otherwise the panel is
        // stretched to the parent's height while it prefers less, and scrolls once it prefers as
        // much or more. A parent is required, normally the viewport.
        if(scrollableDefinition != null && !scrollableDefinition.isFillVert())
        	return false;
        
        // return true if our preferred height is smaller than the scroll pane height
        if(getPreferredSize().height < getParent().getHeight())
        	return true;
        
        return false;
    }    	
    
    /**
     * Returns whether the viewport's width should be used as the
     * width of this <code>Scrollable</code>.
     * 
     * @return false if the scrollable definition doesn't fill horizontally,
     * otherwise true if the preferred width is smaller than the parent's width
     */
    public boolean getScrollableTracksViewportWidth() {
        // This applies the same rule as the height, for the width.
        if(scrollableDefinition != null && !scrollableDefinition.isFillHorz())
            return false;
        
        // return true if our preferred width is smaller than the scroll pane width
        if(getPreferredSize().width < getParent().getWidth())
        	return true;
        
        return false;
    }    
    
	/**
	 * 
	 * Returns the preferred size, with width and / or height replaced
	 * by the values of the scrollable definition where these are not
	 * taken from the preferred size.
	 * 
	 */
	public Dimension getPreferredScrollableViewportSize() {
		// Only the axes the definition does not take from the preferred size are replaced.
		// Preferred 300x800 with a non-preferred scrollable height of 200 gives 300x200.
		if(
			scrollableDefinition != null
			&& (!scrollableDefinition.isPreferredWidth()
			|| !scrollableDefinition.isPreferredHeight())
		) {
			Dimension d = getPreferredSize();
			
			int w = d.width;
			int h = d.height;
			
			if(!scrollableDefinition.isPreferredWidth())
				w = scrollableDefinition.getPreferredScrollableWidth();
			if(!scrollableDefinition.isPreferredHeight())
				h = scrollableDefinition.getPreferredScrollableHeight();			
			
			return new Dimension(w, h);
		}
		
		return getPreferredSize();
	}
	
    /**
     * Components that display logical rows or columns should compute
     * the scroll increment that will completely expose one new row
     * or column, depending on the value of orientation.  Ideally,
     * components should handle a partially exposed row or column by
     * returning the distance required to completely expose the item.
     * <p>
     * Scrolling containers, like JScrollPane, will use this method
     * each time the user requests a block scroll.
     *
     * @param visibleRect The view area visible within the viewport
     * @param orientation Either SwingConstants.VERTICAL or SwingConstants.HORIZONTAL.
     * @param direction Less than zero to scroll up/left, greater than zero for down/right.
     * @return The "block" increment for scrolling in the specified direction.
     *         This value should always be positive.
     *
     * @see JScrollBar#setBlockIncrement
     */
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
    	// Without a definition, a block scroll moves one visible width or height.
    	if(scrollableDefinition == null) {
    		switch(orientation) {
    			case SwingConstants.HORIZONTAL:
    				return visibleRect.width;
    			case SwingConstants.VERTICAL:
    				return visibleRect.height;
    		}
    	}
    	
    	switch(orientation) {
    		case SwingConstants.HORIZONTAL:
    			if(
    				scrollableDefinition.isAbsoluteBlockHorz()
    				|| scrollableDefinition.isViewportBlockHorz()
    			)
    				return scrollableDefinition.getScrollableBlockIncrement(visibleRect, orientation, direction);
    			
    			// This is a percent of the panel width, truncated: width 1234 at 25 gives 308.
    			float percent = scrollableDefinition.getBlockHorzPercent();
    			
    			// calculate relative to component size, rather than viewport
    			return (int)(this.getWidth() * percent / 100f);
    			
    		case SwingConstants.VERTICAL:
    			if(
    				scrollableDefinition.isAbsoluteBlockVert()
    				|| scrollableDefinition.isViewportBlockVert()
    			)
    				return scrollableDefinition.getScrollableBlockIncrement(visibleRect, orientation, direction);
    			
    			percent = scrollableDefinition.getBlockVertPercent();
    			
    			// calculate relative to component size, rather than viewport
    			return (int)(this.getHeight() * percent / 100f);
    	}
    	
    	// Orientations other than HORIZONTAL and VERTICAL are passed to the definition.
    	return scrollableDefinition.getScrollableBlockIncrement(visibleRect, orientation, direction);
    }    

    /**
     * Components that display logical rows or columns should compute
     * the scroll increment that will completely expose one new row
     * or column, depending on the value of orientation.
     * <p>
     * Scrolling containers, like JScrollPane, will use this method
     * each time the user requests a unit scroll.
     *
     * @param visibleRect The view area visible within the viewport
     * @param orientation Either SwingConstants.VERTICAL or SwingConstants.HORIZONTAL.
     * @param direction Less than zero to scroll up/left, greater than zero for down/right.
     * @return The "unit" increment for scrolling in the specified direction.
     *         This value should always be positive.
     *
     * @see JScrollBar#setUnitIncrement
     */
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
    	// Without a definition, a unit scroll is one pixel.
    	if(scrollableDefinition == null)
    		return 1;
    	
    	switch(orientation) {
    		case SwingConstants.HORIZONTAL:
    			if(
    				scrollableDefinition.isAbsoluteUnitHorz()
    				|| scrollableDefinition.isViewportUnitHorz()
    			)
    				return scrollableDefinition.getScrollableUnitIncrement(visibleRect, orientation, direction);
    			
    			// This uses the same truncation as the block increment: width 1234 at 5 gives 61.
    			float percent = scrollableDefinition.getUnitHorzPercent();
    			
    			// calculate relative to component size, rather than viewport
    			return (int)(this.getWidth() * percent / 100f);
    			
    		case SwingConstants.VERTICAL:
    			if(
    				scrollableDefinition.isAbsoluteUnitVert()
    				|| scrollableDefinition.isViewportUnitVert()
    			)
    				return scrollableDefinition.getScrollableUnitIncrement(visibleRect, orientation, direction);
    			
    			percent = scrollableDefinition.getUnitVertPercent();
    			
    			// calculate relative to component size, rather than viewport
    			return (int)(this.getHeight() * percent / 100f);
    	}
    	
    	return scrollableDefinition.getScrollableUnitIncrement(visibleRect, orientation, direction);
    }
    
    // ############################################################
    // ####################### END SCROLLABLE ######################
    // ############################################################    
    
	/**
	 * Repaint after changing the background colour to ensure that
	 * the background image (if any) gets repainted if the colour is
	 * changed
	 */
	public void setBackground(Color bg) {
		super.setBackground(bg);
		
		// The buffer holds the old colour painted by super.paintComponent, so it must be dropped.
		imageBuffer = null;
		
		repaint();
	}
	
	/**
	 * Repaint after changing the opaque property to ensure that
	 * the background image (if any) is painted if set to opaque
	 */
	public void setOpaque(boolean b) {
		// Opacity is tested in paintComponent before the buffer is used, and the buffered content
		// does not depend on it.
		super.setOpaque(b);
		
		// no buffer refresh required here
		
		repaint();
	}	
	
	/**
	 * Return the current grid size of this component.
	 * 
	 * @return The current grid size of this component
	 */
	private Dimension getGridSize() {
		// With NewLayout the layout's current grid size is used. Otherwise the size inside the
		// insets is used; for example, 400x300 with insets of 10 on every side gives 380x280.
		LayoutManager layout = getLayout();
		
		if(layout != null && layout instanceof NewLayout) {
			return ((NewLayout)layout).getCurrentGridSize();
		}
		
		Insets insets = getInsets();
		Dimension size = getSize();
		
		size.width -= insets.left + insets.right;
		size.height -= insets.top + insets.bottom;
		
		return size;		
	}	
	
	/**
	 * Clear the paint buffer. This will force the background image
	 * to be re-scaled as appropriate (for SCALE_TO_FIT and SCALE_TO_FILL)
	 * when the component is next repainted.
	 * <p>
	 * Use this method when you want to ensure that the background image
	 * is re-drawn. For example when the component size has changed due to
	 * content changes.
	 */
	public void invalidatePaintBuffer() {
		// Nothing is cached without double buffering, so neither the clear nor the repaint is
		// needed.
		if(!bgImageDoubleBuffered)
			return;
		
		imageBuffer = null;
		
		repaint();
	}
	
	/**
	 * Override paintComponent to paint the background image.
	 * <p>
	 * Nothing is painted if the panel is not opaque.
	 */
	public void paintComponent(Graphics g) {
		// This returns before super.paintComponent, so a non-opaque panel gets neither colour nor
		// image.
		if(!isOpaque())
			return;
		
		// Image.getWidth and getHeight return -1 while the size is not yet known. Passing this as
		// ImageObserver makes the panel repaint once the image has loaded, so the plain background
		// is painted until then.
		if(bgImage == null || bgImage.getWidth(this) < 1 || bgImage.getHeight(this) < 1) {
			// no image or rubbish image, paint normal background
			super.paintComponent(g);
			
			return;
		}
		
		if(bgImageDoubleBuffered) {
			Dimension size = getSize();
			
			// The buffer is keyed only to the component size. A change of grid size at unchanged
			// component size keeps the old buffer until invalidatePaintBuffer or a setter clears
			// it.
			if(imageBuffer == null
			|| imageBuffer.getWidth(this) != size.width
			|| imageBuffer.getHeight(this) != size.height) {
				// invalid image buffer, recreate
				if(imageBuffer != null)
					imageBuffer.flush();
				
				imageBuffer = new java.awt.image.BufferedImage(
					size.width,
					size.height,
					java.awt.image.BufferedImage.TYPE_INT_ARGB
				);
				
				// Order matters: super paints the background colour first, and the image is drawn
				// over it. Both go into the buffer, so the colour is cached too, which is why
				// setBackground clears the buffer.
				Graphics g2 = imageBuffer.getGraphics();
				
				// let super paint the background
				super.paintComponent(g2);
				
				// paint the background image
				paintBgImage(g2, bgImage);
				
				g2.dispose();
			}
			
			// The buffer has the full component size, so drawing it at 0,0 replaces the whole
			// paint, insets included.
			g.drawImage(imageBuffer, 0, 0, this);
		} else {
			// let super paint the background
			super.paintComponent(g);
			
			// paint the background image
			paintBgImage(g, bgImage);
		}
	}
	
	/**
	 * Paint the background image according to the scale mode and alignments.
	 */
	private void paintBgImage(Graphics g, Image image) {
		// Every mode positions the image inside the grid area with its origin at 0,0, and shifts
		// by the left and top insets only when drawing.
		Insets insets = this.getInsets();
		
		Dimension size = getGridSize();
		
		if(bgImageScaleMode == SCALE_NONE) {
			// insets are handled in this method
			
			int lx, ly, br_x, br_y, sx, sy, img_width, img_height;
			
			// Alignment is measured inside the grid area. With a grid 300 wide and an image 100
			// wide, CENTER gives 100 and RIGHT gives 200. An image wider than the grid gets a
			// negative offset, which is cropped below. Unknown alignment values act as LEFT or
			// TOP.
			switch(bgImageHorizontalAlignment) {
				case SwingConstants.LEFT:
					lx = 0;
					
					break;
				case SwingConstants.CENTER:
					lx = (size.width - image.getWidth(this)) / 2;
					
					break;
				case SwingConstants.RIGHT:
					lx = size.width - image.getWidth(this);
					
					break;
				default:	// left
					lx = 0;
					
					break;				
			}
			
			switch(bgImageVerticalAlignment) {
				case SwingConstants.TOP:
					ly = 0;
					
					break;
				case SwingConstants.CENTER:
					ly = (size.height - image.getHeight(this)) / 2;
					
					break;
				case SwingConstants.BOTTOM:
					ly = size.height - image.getHeight(this);
					
					break;
				default:	// top
					ly = 0;
					
					break;
			}
			
			// determine width / height
			img_width = sx = image.getWidth(this);
			img_height = sy = image.getHeight(this);
			
			br_x = lx + img_width;
			br_y = ly + img_height;
			
			// The right and bottom crops run before the left and top crops on purpose. drawImage
			// takes source end coordinates, not widths, so sx and sy must be computed while lx and
			// ly may still be negative. With a grid 300 wide and a centered image 400 wide, lx =
			// -50 and sx = 300 - (-50) = 350; then lx1 = 50, so source 50..350 maps onto
			// destination 0..300.
			int lx1 = 0, ly1 = 0;
			
			// crop if image is bigger than (empty) component size
			if(br_x > size.width) {
				sx = size.width - lx;
				br_x = size.width;
			}
			
			if(br_y > size.height) {
				sy = size.height - ly;
				br_y = size.height;
			}
			
			// crop if image starts left / top of component
			if(lx < 0) {
				lx1 = -lx;
				lx = 0;
			}
			
			if(ly < 0) {
				ly1 = -ly;
				ly = 0;
			}
			
			// offset by insets
			lx += insets.left;
			ly += insets.top;
			br_x += insets.left;
			br_y += insets.top;
			
			g.drawImage(image,
				// destination rectangle
				lx, ly, br_x, br_y,
				// image: source rectangle
				lx1, ly1, sx, sy,
				// ImageObserver
				this);
			
			return;
		}
		
		// The width is stretched to the grid width, while the height is kept and aligned
		// vertically. The horizontal alignment is not used in this mode.
		if(bgImageScaleMode == SCALE_HORIZONTAL) {
			// insets are handled in this method
			
			// place image vertically within allowed layout dimension
			int lx, ly, br_x, br_y, sx, sy;
			
			lx = 0;
			
			switch(bgImageVerticalAlignment) {
				case SwingConstants.TOP:
					ly = 0;					
					
					break;
				case SwingConstants.CENTER:
					ly = (size.height - image.getHeight(this)) / 2;					
					
					break;
				case SwingConstants.BOTTOM:
					ly = size.height - image.getHeight(this);					
					
					break;
				default:	// top
					ly = 0;					
					
					break;
			}	

			// horizontally fill up the whole available width
			br_x = size.width; 

			int vx = 0, vy = 0;
			// determine width / height
			sx = image.getWidth(this);
			sy = image.getHeight(this);

			br_y = ly + sy;

			// crop if image is bigger than (empty) component size
			if(br_y > size.height) {
				sy = size.height - ly;
				br_y = size.height;
			}

			// crop if image starts above component
			if(ly < 0) {
				vy = -ly;
				ly = 0;
			}					

			// offset by insets
			lx += insets.left;
			ly += insets.top;
			br_x += insets.left;
			br_y += insets.top;				

			g.drawImage(image,
				// destination rectangle
				lx, ly, br_x, br_y,
				// image: source rectangle
				vx, vy, sx, sy,
				// ImageObserver
				this);

			return;
		}
		
		// The height is stretched to the grid height, while the width is kept and aligned
		// horizontally. The vertical alignment is not used in this mode.
		if(bgImageScaleMode == SCALE_VERTICAL) {
			// insets are handled in this method
			
			// place image horizontally within allowed layout dimension
			int lx, ly, br_x, br_y, sx, sy;
			
			ly = 0;
			
			switch(bgImageHorizontalAlignment) {
				case SwingConstants.CENTER:
					lx = (size.width - image.getWidth(this)) / 2;
					
					break;
				case SwingConstants.RIGHT:
					lx = size.width - image.getWidth(this);
					
					break;
				default:	// left
					lx = 0;
					
					break;
			}

			int vx = 0, vy = 0;
			// determine width / height
			sx = image.getWidth(this);
			sy = image.getHeight(this);

			br_x = lx + sx;			
			// vertically fill up the whole available height
			br_y = size.height;

			// crop if image is bigger than (empty) component size
			if(br_x > size.width) {
				sx = size.width - lx;
				br_x = size.width;
			}
			
			// crop if image starts left of component
			if(lx < 0) {
				vx = -lx;
				lx = 0;
			}
					

			// offset by insets
			lx += insets.left;
			ly += insets.top;
			br_x += insets.left;
			br_y += insets.top;

			g.drawImage(image,
				// destination rectangle
				lx, ly, br_x, br_y,
				// image: source rectangle
				vx, vy, sx, sy,
				// ImageObserver
				this);

			return;
		}		
		
		// The image is stretched to the grid size without keeping its aspect ratio, and both
		// alignments are ignored.
		if(bgImageScaleMode == SCALE_BOTH) {
			// stretch to the grid size, placed at the insets
			g.drawImage(image, insets.left, insets.top, size.width, size.height, this);
			
			return;
		}
		
		if(bgImageScaleMode == SCALE_TO_FIT || bgImageScaleMode == SCALE_TO_FILL) {
			// insets are handled in this method
			
			// fit into visible component area
			
			// determine width factor
			float fk_x = 1f;
			float fk_y = 1f;
			
			// These are per-axis factors. SCALE_TO_FIT takes the smaller, so the whole image
			// shows. SCALE_TO_FILL takes the larger, so the grid area is covered and the overflow
			// is cropped. With a grid of 400x300 and a 200x200 image, fk_x = 2 and fk_y = 1.5; fit
			// gives 300x300 and fill gives 400x400.
			fk_x = (float)size.width / image.getWidth(this);
			fk_y = (float)size.height / image.getHeight(this);
			
			// determine factor
			float fk = 1f;
			
			if(bgImageScaleMode == SCALE_TO_FIT)
				fk = (fk_x < fk_y) ? fk_x : fk_y;
			else
				fk = (fk_x > fk_y) ? fk_x : fk_y;
			
			// determine new width / height (needed for positioning)
			int new_width = Math.round(fk * image.getWidth(this));
			int new_height = Math.round(fk * image.getHeight(this));
			
			int lx, ly, br_x, br_y, sx, sy, img_width, img_height;
			
			switch(bgImageHorizontalAlignment) {
				case SwingConstants.LEFT:
					lx = 0;
					
					break;
				case SwingConstants.CENTER:
					lx = (size.width - new_width) / 2;
					
					break;
				case SwingConstants.RIGHT:
					lx = size.width - new_width;
					
					break;
				default:	// left
					lx = 0;
					
					break;				
			}
			
			switch(bgImageVerticalAlignment) {
				case SwingConstants.TOP:
					ly = 0;
					
					break;
				case SwingConstants.CENTER:
					ly = (size.height - new_height) / 2;
					
					break;
				case SwingConstants.BOTTOM:
					ly = size.height - new_height;
					
					break;
				default:	// top
					ly = 0;
					
					break;
			}
			
			// determine width / height
			img_width = sx = new_width;
			img_height = sy = new_height;
			
			br_x = lx + img_width;
			br_y = ly + img_height;
			
			int lx1 = 0, ly1 = 0;
			
			// crop if image is bigger than (empty) component size
			if(br_x > size.width) {
				sx = size.width - lx;
				br_x = size.width;
			}
			
			if(br_y > size.height) {
				sy = size.height - ly;
				br_y = size.height;
			}
			
			// crop if image starts left / top of component
			if(lx < 0) {
				lx1 = -lx;
				lx = 0;
			}
			
			if(ly < 0) {
				ly1 = -ly;
				ly = 0;
			}
			
			// calculate crop in relation to original image before scaling
			lx1 = Math.round(lx1 / fk);
			ly1 = Math.round(ly1 / fk);
			sx = Math.round(sx / fk);
			sy = Math.round(sy / fk);
			
			// offset by insets
			lx += insets.left;
			ly += insets.top;
			br_x += insets.left;
			br_y += insets.top;
			
			g.drawImage(image,
				// destination rectangle
				lx, ly, br_x, br_y,
				// image: source rectangle
				lx1, ly1, sx, sy,
				// ImageObserver
				this);
			
			return;
		}
		
		if(bgImageScaleMode == REPEAT_HORIZONTAL) {
			// repeat horizontally
			int lx = 0;
			int ly = 0;
			// Width and height are at least 1 here, since paintComponent skips smaller images, so
			// the modulo operations below cannot divide by zero.
			int img_width = image.getWidth(this);
			int img_height = image.getHeight(this);
			
			switch(bgImageHorizontalAlignment) {
				case SwingConstants.LEFT:
					lx = 0;
					
					break;
				case SwingConstants.CENTER:
					// Tiles start one image width left of where a tile edge would fall, so the
					// leftmost partial tile still covers the edge. With a grid 250 wide and a tile
					// 100 wide, CENTER gives 250 % 100 = 50, 50 / 2 = 25, 25 - 100 = -75. That
					// places tiles at -75, 25, 125 and 225, with 25-pixel partial tiles at both
					// sides. RIGHT gives -50 and ends flush at 250.
					lx = size.width % img_width;
					lx /= 2;
					lx -= img_width;
					
					break;
				case SwingConstants.RIGHT:
					lx = size.width % img_width;
					lx -= img_width;
					
					break;
				default:	// left
					lx = 0;
					
					break;			
			}
			
			switch(bgImageVerticalAlignment) {
				case SwingConstants.TOP:
					ly = 0;
					
					break;
				case SwingConstants.CENTER:
					ly = (size.height - img_height) / 2;
					
					break;
				case SwingConstants.BOTTOM:
					ly = size.height - img_height;
					
					break;
				default:	// top
					ly = 0;
					
					break;
			}
			
			for(int i = lx; i < size.width; i += img_width) {
				int sx = img_width;
				int br_x = i + sx;
				int lx1 = 0;
				
				// crop if image is bigger than (empty) component size
				if(br_x > size.width) {
					sx = size.width - i;
					br_x = size.width;
				}
				
				// A tile starting left of the grid area is moved to 0 and its left part skipped.
				// sx stays a source end coordinate, so a tile at -75 draws source 75..100.
				int dx = i;
				
				// crop if image starts left of component
				if(i < 0) {
					lx1 = -i;
					dx = 0;
				}
				
				g.drawImage(image,
					// destination rectangle
					dx + insets.left, ly + insets.top, br_x + insets.left, ly + insets.top + img_height,
					// image: source rectangle
					lx1, 0, sx, img_height,
					// ImageObserver
					this);				
			}
			
			return;
		}
		
		if(bgImageScaleMode == REPEAT_VERTICAL) {
			// repeat vertically
			int lx = 0;
			int ly = 0;
			int img_width = image.getWidth(this);
			int img_height = image.getHeight(this);
			
			switch(bgImageHorizontalAlignment) {
				case SwingConstants.LEFT:
					lx = 0;
					
					break;
				case SwingConstants.CENTER:
					lx = (size.width - img_width) / 2;
					break;
				case SwingConstants.RIGHT:
					lx = size.width - img_width;
					
					break;
				default:	// left
					lx = 0;
					
					break;			
			}
			
			switch(bgImageVerticalAlignment) {
				case SwingConstants.TOP:
					ly = 0;
					
					break;
				case SwingConstants.CENTER:
					// This is the vertical counterpart of the REPEAT_HORIZONTAL origin: tiles
					// start one image height above the first tile edge.
					ly = size.height % img_height;
					ly /= 2;
					ly -= img_height;
					
					break;
				case SwingConstants.BOTTOM:
					ly = size.height % img_height;
					ly -= img_height;
					
					break;
				default:	// top
                    ly = 0;
					
					break;
			}
			
			for(int j = ly; j < size.height; j += img_height) {
				int sy = img_height;
				int br_y = j + sy;
				int ly1 = 0;
				
				// crop if image is bigger than (empty) component size
				if(br_y > size.height) {
					sy = size.height - j;
					br_y = size.height;
				}
				
				int dy = j;
				
				// crop if image starts above component
				if(j < 0) {
					ly1 = -j;
					dy = 0;
				}
				
				g.drawImage(image,
					// destination rectangle
					lx + insets.left, dy + insets.top, lx + insets.left + img_width, br_y + insets.top,
					// image: source rectangle
					0, ly1, img_width, sy,
					// ImageObserver
					this);
			}
			
			return;
		}	
		
		if(bgImageScaleMode == REPEAT_BOTH) {
			// repeat vertically and horizontally
			int lx = 0;
			int ly = 0;
			int img_width = image.getWidth(this);
			int img_height = image.getHeight(this);
			
			switch(bgImageHorizontalAlignment) {
				case SwingConstants.LEFT:
					lx = 0;
					
					break;
				case SwingConstants.CENTER:
					// This uses the same tile origin rule as REPEAT_HORIZONTAL, applied on both
					// axes.
					lx = size.width % img_width;
					lx /= 2;
					lx -= img_width;
					
					break;
				case SwingConstants.RIGHT:
					lx = size.width % img_width;
					lx -= img_width;
					
					break;
				default:	// left
					lx = 0;
					
					break;			
			}
			
			switch(bgImageVerticalAlignment) {
				case SwingConstants.TOP:
					ly = 0;
					
					break;
				case SwingConstants.CENTER:
					ly = size.height % img_height;
					ly /= 2;
					ly -= img_height;
					
					break;
				case SwingConstants.BOTTOM:
					ly = size.height % img_height;
					ly -= img_height;
					
					break;
				default:	// top
					ly = 0;
					
					break;
			}
			
			for(int j = ly; j < size.height; j += img_height) {
				for(int i = lx; i < size.width; i += img_width) {
					int sx = img_width;
					int sy = img_height;
					int br_x = i + sx;
					int br_y = j + sy;
					
					int lx1 = 0, ly1 = 0;
					
					// crop if image is bigger than (empty) component size
					if(br_x > size.width) {
						sx = size.width - i;
						br_x = size.width;
					}
					
					if(br_y > size.height) {
						sy = size.height - j;
						br_y = size.height;
					}
					
					int dx = i;
					int dy = j;
					
					// crop if image starts left / top of component
					if(i < 0) {
						lx1 = -i;
						dx = 0;
					}
					
					if(j < 0) {
						ly1 = -j;
						dy = 0;
					}					
					
					g.drawImage(image,
						// destination rectangle
						dx + insets.left, dy + insets.top, br_x + insets.left, br_y + insets.top,
						// image: source rectangle
						lx1, ly1, sx, sy,
						// ImageObserver
						this);
				}
			}
			
			return;
		}		
	}
	
	/**
	 * Use setBgImage(null) to remove the background image.
	 * 
	 * @param icon An ImageIcon
	 */
	public void setBgImage(ImageIcon icon) {
		// The icon is kept for getBgImage and its Image for painting; null removes both.
		imageIcon = icon;
		
		if(icon == null)
			bgImage = null;
		else
			bgImage = imageIcon.getImage();
		
		imageBuffer = null;		
		
		repaint();
	}
	
	public ImageIcon getBgImage() {
		return imageIcon;
	}
	
	public int getBgImageScaleMode() {
		return bgImageScaleMode;
	}
	
	/**
	 * Values other than the SCALE_ and REPEAT_ constants are stored, and paintBgImage then draws
	 * no image over the background. Setting the current value returns early without a repaint.
	 */
	public void setBgImageScaleMode(int scaleMode) {
		if(bgImageScaleMode == scaleMode)
			return;
		
		bgImageScaleMode = scaleMode;
		
		imageBuffer = null;		
		
		repaint();
	}	
	
	public int getBgImageHorizontalAlignment() {
		return bgImageHorizontalAlignment;
	}
	
	public void setBgImageHorizontalAlignment(int alignment) {
		if(bgImageHorizontalAlignment == alignment)
			return;
		
		bgImageHorizontalAlignment = alignment;
		
		imageBuffer = null;

		repaint();
	}	
	
	public int getBgImageVerticalAlignment() {
		return bgImageVerticalAlignment;
	}
	
	public void setBgImageVerticalAlignment(int alignment) {
		if(bgImageVerticalAlignment == alignment)
			return;
		
		bgImageVerticalAlignment = alignment;
		
		imageBuffer = null;		
		
		repaint();
	}
	
	public boolean isBgImageDoubleBuffered() {
		return bgImageDoubleBuffered;
	}
	
	/**
	 * The flag is only read on the next paint. No repaint is triggered, and an existing buffer is
	 * kept.
	 */
	public void setBgImageDoubleBuffered(boolean b) {
		this.bgImageDoubleBuffered = b;
	}
}
