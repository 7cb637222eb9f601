package de.syvivel.radiloader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/**
 * An instance of the <code>Mover</code> class may be used to move any
 * <code>Component</code> horizontally or vertically or to iconify it.
 * In order to do so the <code>Component</code> must be managed by
 * <code>JLayeredPane</code>.
 */

public class Mover
	extends		JComponent
	implements	MouseListener, MouseMotionListener, SwingConstants {
	
	/** Defines the preferred <code>Dimension</code> for orientation <code>Mover.HORIZONTAL</code>. */
	public final Dimension	horzSize = new Dimension(20, 10);

	/** Defines the preferred <code>Dimension</code> for orientation <code>Mover.VERTICAL</code>. */
	public final Dimension	vertSize = new Dimension(10, 20);
	
	/** Value: 150. */
	private final Integer MOVER_LAYER = new Integer(150);
	
	/** Stores whether the grip should be painted for a horizontal or vertical orientation. */
	private int				orientation = 1;
	
	/** Stores number of pixels used as sensitive area for docking to top, left, bottom, or right.	*/
	private int				dockingDistance = 10;
	
	/** Stores whether the <code>Mover</code> should move it's parent to front if mouse was pressed. */
	private boolean			moveToFront = true;
	
	/** Stores whether the <code>Mover</code>'s parent can be iconified. */
	private boolean			iconifiable = true;
	
	/** Stores whether the grip should be painted. */
	private boolean			paintGrip = true;
	
	/**	Stores the <code>Mover</code>'s margin. */
	private Insets			margin = new Insets(1, 1, 1, 1);
	
	/** The size of an instance of this class. */
	private Dimension		size;
	
	/** The light color for painting the grip and iconifying button. */
	private Color			lightColor;
	
	/** The dark color for painting the grip. */
	private Color			darkColor;
	
	/** The dark color for painting the iconifying button. */
	private Color			buttonColor;
	
	/** The bounds that are set on an iconified <code>Mover</code>'s parent. */
	private Rectangle		parentBounds;
	
	/** The bounds of the iconify button used in case of <code>Mover</code>'s mouse events. */
	private Rectangle		buttonRect = new Rectangle(0, 0, 10, 10);
	
	/** Is <code>true</code> if this puppet is currently docked to top of parent. */
	private boolean			dockedTop = false;
	
	/** Is <code>true</code> if this puppet is currently docked to left of parent. */
	private boolean			dockedLeft = false;
	
	/** Is <code>true</code> if this puppet is currently docked to bottom of parent. */
	private boolean			dockedBottom = false;
	
	/** Is <code>true</code> if this puppet is currently docked to right of parent. */
	private boolean			dockedRight = false;
	
	/** Is <code>true</code> if iconifying button was clicked. */
	private boolean			buttonClicked;
	
	/** Is <code>true</code> if iconifying button is pressed. */
	private boolean			buttonPressed;
	
	/**	Remembers the mouse point where drag operation started. */
	private Point			mp;
	
	/** Remembers the last location of this <code>Mover</code>. */
	private Point			lastLocation;
	
	/** Stores the point where docking occured. */
	private Point			dockingPoint = new Point();
	
	/**
	 * The <code>Mover</code> that was present when the parent was iconified.
	 */
	private Mover			hiddenMover;
	
	/**
	 * Create an instance of this class with it's orientation set to
	 * <code>Mover.VERTICAL</code>, <code>moveToFront</code> set to
	 * <code>true</code>, <code>paintGrip</code> set to true, <code>iconifiable</code>
	 * set to <code>true</code>, <code>margin</code> set to (1,1,1,1),
	 * <code>dockingDistance</code> set to 10 pixels.
	 * 
	 * The instance will listen to mouse events.
	 */
	public Mover() {
		// Registers itself for both press/drag and click handling, so this instance moves its own
		// parent.
		super();
		addMouseListener(this);
		addMouseMotionListener(this);
		setOpaque(true);
	}
	
	/**
	 * Create a "represent" of the given <code>Mover</code>. The created
	 * <code>Mover</code> is placed in a new parent panel and is merely an icon for it.
	 * The original <code>Mover</code> is restored by clicking the
	 * represent's iconify button.
	 * @param	mover			a <code>Mover</code> instance.
	 */
	private Mover(Mover mover) {
		// Builds the icon shown while the given Mover's parent is iconified. It requires the given
		// Mover to have a parent that is a JComponent. That parent is also the container whose
		// bounds are copied.
		super();
		hiddenMover = mover;
		orientation = mover.orientation;
		dockingDistance = mover.dockingDistance;
		// Shares the same Insets instance as the original. Changing one margin changes both.
		margin = mover.getMargin();
		paintGrip = mover.paintGrip;
		setOpaque(mover.isOpaque());
		moveToFront = mover.moveToFront;
		setBackground(mover.getBackground());
		
		size = mover.getSize();
		Insets insets = new Insets(0, 0, 0, 0);
		if(mover.getBorder()!= null){
			setBorder(mover.getBorder());
			insets = mover.getBorder().getBorderInsets(mover);
		}
		// Keeps the long side and shrinks the short side to the 10 pixel button. For example, a
		// horizontal mover with border insets 2 and margin 1 on each side gets height 10 + 2 + 2 +
		// 1 + 1 = 16.
		if(orientation == HORIZONTAL) {
			size.height = 10 + insets.top + insets.bottom
				+ margin.top + margin.bottom;
		} else {
			size.width = 10 + insets.left + insets.right
				+ margin.left + margin.right;
		}
		setSize(size);
		// A fresh panel copies the look of the original parent so the icon matches it.
		JPanel parent = new JPanel(new BorderLayout());
		parent.setBackground(mover.getParent().getBackground());
		parent.setOpaque(mover.getParent().isOpaque());
		Border border = ((JComponent)mover.getParent()).getBorder();
		insets = new Insets(0, 0, 0, 0);
		if(border != null) {
			insets = border.getBorderInsets(mover.getParent());
			parent.setBorder(border);
			// The panel grows by its border so the whole represent fits inside it.
			size.width += insets.left + insets.right;
			size.height += insets.top + insets.bottom;
		}
		parent.add(this);
		Point p = mover.getLocation();
		Rectangle b = mover.getParent().getBounds();
		b.width = size.width;
		b.height = size.height;
		// Places the panel so the represent appears exactly where the original Mover was. With the
		// parent at x 100, the Mover at x 2 and a border left inset of 2, the panel x is 100 + 2 -
		// 2 = 100.
		b.x += p.x - insets.left;
		b.y += p.y - insets.top;
		parent.setBounds(b);
		addMouseListener(this);
		addMouseMotionListener(this);
	}
	
	/**
	 * Returns true if this <code>Mover</code>'s parent is a valid
	 * <code>Component</code> to be moved, otherwise false.
	 * The parent's parent must be a container of type
	 * <code>JLayeredPane</code>.
	 */
	private boolean isParentValid() {
		// Expects a non-null parent. Moving works only when the grandparent is a JLayeredPane.
		Container grandParent = getParent().getParent();
		if(grandParent == null) return false;
		if(!(grandParent instanceof JLayeredPane)) return false;
		return true;
	}
	
	/**
	 * Returns this component's minimum size which is the same as it's preferred size.
	 */
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}
	
	/**
	 * Returns this component's preferred size which depends on
	 * this component's orientation.
	 */
	public Dimension getPreferredSize() {
		// A represent keeps the fixed size computed in its constructor.
		if(hiddenMover != null) return size;
		
		// For example, horizontal with no border and margin 1 gives 20 + 2 by 10 + 2, that is 22
		// by 12.
		if (orientation == HORIZONTAL) {
			if(getBorder() != null) {
				Insets insets = getBorder().getBorderInsets(this);
				return new Dimension(horzSize.width + insets.left + insets.right + margin.left + margin.right,
						horzSize.height + insets.top + insets.bottom + margin.top + margin.bottom);
			} else {
				return new Dimension(horzSize.width + margin.left + margin.right, horzSize.height + margin.top + margin.bottom);
			}
		} else {
			if(getBorder() != null) {
				Insets insets = getBorder().getBorderInsets(this);
				return new Dimension(vertSize.width + insets.left + insets.right + margin.left + margin.right,
						vertSize.height + insets.top + insets.bottom + margin.top + margin.bottom);
			} else {
				return new Dimension(vertSize.width + margin.left + margin.right, vertSize.height + margin.top + margin.bottom);
			}
		}
	}
	
	/**
	 * Paints the grip according to this components orientation and background colour.
	 * @param	g		a <code>Graphics</code> instance.
	 */
	public void paintComponent(Graphics g) {
		darkColor = getDarkColor();
		lightColor = getLightColor();
		buttonColor = getButtonColor();
		Insets insets = new Insets(0, 0, 0, 0);
		if(getBorder() != null) {
			// insets depend on border type
			insets = getBorder().getBorderInsets(this);
		}
		// absolute x/y positions of this component inside g
		int x1 = margin.left;
		int y1 = margin.top;
		// absolute x/y positions of iconify button
		int bx = margin.left;
		int by = margin.top;
		// temporary width and height
		int w = 0;
		int h = 0;
		
		// Along the orientation the grip fills the component. Across it, it is 10 pixels plus
		// margins.
		if(orientation == HORIZONTAL) {
			// leave out border insets
			w = getWidth() - insets.left - insets.right;
			// button is painted to the right
			h = 10 + margin.top + margin.bottom;
		} else {
			w = 10 + margin.left + margin.right;
			h = getHeight() - insets.top - insets.bottom;
		}
		
		// paint inside the border insets
		g.translate(insets.left, insets.top);
		
		if(isOpaque()) {
			g.setColor(getBackground());
			g.fillRect(0, 0, w, h);
		}
		
		// From here on, w and h are the exclusive right and bottom edges of the grip area.
		w -= margin.right;
		h -= margin.bottom;
		
		// The button takes the right end when horizontal and the top when vertical. The grip
		// avoids that square.
		if(iconifiable) {
			if(orientation == HORIZONTAL) {
				// x position button
				bx = w - 10;
				// adjust width
				w -= 10;
			} else {
				// y position button
				y1 += 10;
			}
		}
		
		if(paintGrip) {
			int dx, dy;
			
			// Inside every 4 by 4 cell only the diagonal pixels are drawn: light at offsets 0 and
			// 2, dark at 1 and 3. This gives a repeating dotted diagonal.
			for(int x = x1; x < w; x++) {
				dx = (x - x1) % 4;
				
				for(int y = y1; y < h; y++) {
					dy = (y - y1) % 4;
					
					if (dx == 0 && dy == 0) {
						g.setColor(lightColor); g.drawLine(x,y,x,y);
					} else if (dx == 1 && dy == 1) {
						g.setColor(darkColor); g.drawLine(x,y,x,y);
					} else if (dx == 2 && dy == 2) {
						g.setColor(lightColor); g.drawLine(x,y,x,y);
					} else if (dx == 3 && dy == 3) {
						g.setColor(darkColor); g.drawLine(x,y,x,y);
					}
				}
			}
		}
		
		if(iconifiable) {
			g.setColor(lightColor);
			// The light bottom and right edges give the button a raised edge.
			g.drawLine(bx+1, by+9, bx+9, by+9); // bottom left -> bottom right
			g.drawLine(bx+9, by+1, bx+9, by+8); // top right -> bottom right
			
			if(buttonPressed) {
				g.setColor(buttonColor);
				g.drawRect(bx, by, 8, 8);
				g.setColor(getAverage(getBackground(), buttonColor));
				g.fillRect(bx+1, by+1, 7, 7);
				g.setColor(lightColor);
				// A represent shows a hollow square, meaning restore. A normal Mover shows a short
				// bar, meaning iconify.
				if(hiddenMover != null) {
					g.drawRect(bx+3, by+3, 3, 3);
				} else {
					g.fillRect(bx+3, by+5, 4, 2);
				}
			} else {
				g.drawLine(bx+1, by+1, bx+7, by+1); // top left -> top right
				g.drawLine(bx+1, by+2, bx+1, by+7); // top left -> bottom left
				g.setColor(buttonColor);
				g.drawRect(bx, by, 8, 8);
				
				if(hiddenMover != null) {
					g.drawRect(bx+3, by+3, 3, 3);
				} else {
					g.fillRect(bx+3, by+5, 4, 2);
				}
			}
		}
		
		// reset insets translation
		g.translate(-insets.left, -insets.top);
	}
	
	/**
	 * Returns the background darkened by 50 percent. If the background
	 * is <code>null Color.DARK_GRAY</code> is returned.
	 */
	public Color getDarkColor() {
		// For example, a background of (200,200,200) becomes (100,100,100).
		if(getBackground() == null) return Color.DARK_GRAY;
		
		return darken(getBackground(), 50);
	}
	
	/**
	 * Returns the background darkened by 25 percent. If the background
	 * is <code>null Color.GRAY</code> is returned.
	 */
	public Color getButtonColor() {
		if(getBackground() == null) return Color.GRAY;
		
		return darken(getBackground(), 25);
	}
	
	/**
	 * Returns the background lightened by 50 percent. If the background
	 * is <code>null Color.WHITE</code> is returned.
	 */
	public Color getLightColor() {
		// For example, a background of (200,200,200) becomes 200 + round(55 * 0.5) = 228 per
		// channel.
		if(getBackground() == null) return Color.WHITE;
		
		return lighten(getBackground(), 50);
	}
	
	/**
	 * Returns whether this <code>Mover</code>'s parent is iconifiable.
	 */
	public boolean isIconifiable() {
		return iconifiable;
	}
	
	/**
	 * Specifies whether this <code>Mover</code>'s parent should be iconifiable.
	 */
	public void setIconifiable(boolean iconifiable) {
		this.iconifiable = iconifiable;
	}
	
	/**
	 * Returns the orientation of this <code>Mover</code> which may be
	 * <code>HORIZONTAL</code> or <code>VERTICAL</code>.
	 */
	public int getOrientation() {
		return orientation;
	}
	
	/**
	 * Specifies whether this component should paint it's grip for an
	 * horizontal or vertical orientation.
	 */
	public void setOrientation(int orientation) {
		// Any value other than HORIZONTAL or VERTICAL is ignored.
		if(orientation != HORIZONTAL && orientation != VERTICAL) return;
		this.orientation = orientation;
	}
	
	/**
	 * Returns the docking distance of this component.
	 */
	public int getDockingDistance() {
		return dockingDistance;
	}
	
	/**
	 * Sets the docking distance of this component.
	 */
	public void setDockingDistance(int n) {
		// Negative values become 0, which disables the docking zone.
		dockingDistance = Math.max(0, n);
	}
	
	/**
	 * Returns whether this <code>Mover</code>'s parent will be moved to
	 * the front of it's parents components if it is selected.
	 */
	public boolean isMoveToFront() {
		return moveToFront;
	}
	
	/**
	 * Specifies whether this <code>Mover</code>'s parent should be moved
	 * to the front of it's parents components if it is selected.
	 */
	public void setMoveToFront(boolean moveToFront) {
		this.moveToFront = moveToFront;
	}
	
	/**
	 * Returns whether the grip will be painted.
	 */
	public boolean isPaintGrip() {
		return paintGrip;
	}
	
	/**
	 * Specifies whether the grip should be painted.
	 */
	public void setPaintGrip(boolean paintGrip) {
		this.paintGrip = paintGrip;
	}
	
	/**
	 * Returns this <code>Mover</code>'s margin.
	 */
	public Insets getMargin() {
		return margin;
	}
	
	/**
	 * Sets this <code>Mover</code>'s margin.
	 */
	public void setMargin(Insets insets) {
		// Must not be null, because painting, sizing and button hit testing all read it.
		margin = insets;
	}
	
	/**
	 * Returns a <code>Color</code> whose colours components are equal to the
	 * medium of c1's and c2's relevant colour components.
	 */
	public static Color getAverage(Color c1, Color c2) {
		// For example, (255,0,0) and (0,0,255) give (128,0,128), because 127.5 rounds up.
		int r = (int)Math.round((c1.getRed() + c2.getRed()) / 2.0);
		int g = (int)Math.round((c1.getGreen() + c2.getGreen()) / 2.0);
		int b = (int)Math.round((c1.getBlue() + c2.getBlue()) / 2.0);
		
		return new Color(r, g, b);
	}
	
	/**
	 * Returns a <code>Color</code> with light relation to c to amount
	 *	percent. 0% means no change, 100% means 'white'.
	 */
	public static Color lighten(Color c, int amount) {
		// A negative amount returns c unchanged. An amount above 100 is clamped to 100.
		if(amount < 0) return c;
		if(amount > 100) amount = 100;
		int r = c.getRed(), g = c.getGreen(), b = c.getBlue();
		int dr, dg, db;
		
		dr = (int)Math.round((255 - r) * amount / 100.0);
		dg = (int)Math.round((255 - g) * amount / 100.0);
		db = (int)Math.round((255 - b) * amount / 100.0);
		
		return new Color(r + dr, g + dg, b + db);
	}
	
	/**
	 * Returns a <code>Color</code> with dark relation to c to amount
	 * percent. 0% means no change, 100% means 'black'.
	 */
	public static Color darken(Color c, int amount) {
		// Unlike lighten, an amount outside 0..100 returns c unchanged.
		if(amount < 0 || amount > 100) return c;
		
		int r = (int)Math.round(c.getRed() * (100 - amount) / 100.0);
		int g = (int)Math.round(c.getGreen() * (100 - amount) / 100.0);
		int b = (int)Math.round(c.getBlue() * (100 - amount) / 100.0);
		
		return new Color(r, g, b);
	}
	
	public void mouseClicked(MouseEvent e){}
	public void mouseEntered(MouseEvent e){}
	public void mouseExited(MouseEvent e) {}
	
	public void mousePressed(MouseEvent e) {
		// Without a JLayeredPane grandparent the press is ignored, and mp keeps its earlier value.
		if(!isParentValid()) return;
		
		mp = e.getPoint();
		buttonClicked = false;
		// Every drag starts undocked. lastLocation is kept from the previous drag.
		dockedTop = false;
		dockedLeft = false;
		dockedBottom = false;
		dockedRight = false;
		
		if(iconifiable) {
			Insets insets = new Insets(0, 0, 0, 0);
			if(getBorder() != null) {
				insets = getBorder().getBorderInsets(this);
			}
			
			// A press on the button only marks it pressed. Any other press raises the parent.
			buttonPressed = isButtonPressed(insets, mp);
			
			if(buttonPressed) {
				buttonClicked = true;
				getParent().repaint(0);
			} else {
				moveToFront(getParent());
			}
		} else {
			moveToFront(getParent());
		}
	}
	
	private boolean isButtonPressed(Insets insets, Point mp) {
		if(orientation == HORIZONTAL) {
			// Must match where paintComponent draws the button: inside border and margin, at the
			// right end when horizontal or the top-left when vertical.
			buttonRect.setLocation(getWidth() - insets.right - margin.right
				- buttonRect.width, insets.top + margin.top);
		} else {
			buttonRect.setLocation(insets.left + margin.left, insets.top + margin.top);
		}
		
		return buttonRect.contains(mp);
	}
	
	private void moveToFront(Component c) {
		// Puts c into layer 150 and then in front of everything in that layer.
		if(!moveToFront) return;
		
		Container grandParent = c.getParent();
		if(grandParent instanceof JLayeredPane) {
			((JLayeredPane)grandParent).setLayer(c, MOVER_LAYER.intValue());
			((JLayeredPane)grandParent).moveToFront(c);
		}
	}
	
	public void mouseReleased(MouseEvent e) {
		// Acts only if the press began on the button.
		if(!buttonClicked) return;
		
		buttonClicked = false;
		buttonPressed = false;
		Container parent = getParent();
		if(parent == null) return;
		Insets insets = new Insets(0, 0, 0, 0);
		if(getBorder() != null) {
			insets = getBorder().getBorderInsets(this);
		}
		// Releasing outside the button cancels the iconify or restore.
		if(!isButtonPressed(insets, e.getPoint())) return;
		
		if(hiddenMover != null) {
			insets = new Insets(0, 0, 0, 0);
			if(((JComponent)parent).getBorder() != null) {
				insets = ((JComponent)parent).getBorder().getBorderInsets(parent);
			}
			
			// Reverses the constructor's placement, using the represent's current position. A
			// dragged icon therefore restores its parent where the icon now is, with the original
			// size kept in parentBounds.
			Point p = hiddenMover.getLocation();
			Rectangle b = parent.getBounds();
			b.width = hiddenMover.parentBounds.width;
			b.height = hiddenMover.parentBounds.height;
			b.x -= p.x - insets.left;
			b.y -= p.y - insets.top;
			hiddenMover.getParent().setBounds(b);
			
			Container grandParent = parent.getParent();
			// Swaps the represent panel for the original parent in layer 150.
			grandParent.remove(parent);
			grandParent.add(hiddenMover.getParent(), MOVER_LAYER);
			grandParent.validate();
			
			moveToFront(hiddenMover.getParent());
			
			grandParent.repaint(0);
			// Clears the link once the original parent is back.
			hiddenMover = null;
						
			return;
		}
		
		// Saved so that restoring brings back the full size.
		parentBounds = parent.getBounds();
		
		// create new parent's bounds that show only Mover instance
		Rectangle b = new Rectangle();
		b.setLocation(parentBounds.getLocation());
		
		insets = new Insets(0, 0, 0, 0);
		if(((JComponent)parent).getBorder() != null) {
			insets = ((JComponent)parent).getBorder().getBorderInsets(parent);
		}
		
		b.width = getWidth() + insets.left + insets.right;
		b.height = getHeight() + insets.top + insets.bottom;
		
		// Using "represent" as a placeholder for iconified parent
		Container represent = new Mover(this).getParent();
		
		Container grandParent = parent.getParent();
		grandParent.remove(parent);
		grandParent.add(represent, MOVER_LAYER);
		grandParent.validate();
		
		moveToFront(represent);
		
		grandParent.repaint(0);
	}
	
	public void mouseDragged(MouseEvent e)	{
		// iconifying button operations
		if(buttonClicked) {
			// While a button press is active, dragging only toggles the pressed look as the
			// pointer leaves or re-enters the button. It never moves the parent.
			if(buttonPressed) {
				Insets insets = new Insets(0, 0, 0, 0);
				if(getBorder() != null) {
					insets = getBorder().getBorderInsets(this);
				}
				
				buttonPressed = isButtonPressed(insets, e.getPoint());
				
				if(!buttonPressed) {
					getParent().repaint(0);
					repaint(0L);
				}
			} else {
				Insets insets = new Insets(0, 0, 0, 0);
				if(getBorder() != null) {
					insets = getBorder().getBorderInsets(this);
				}
				
				buttonPressed = isButtonPressed(insets, e.getPoint());
				
				if(buttonPressed) {
					getParent().repaint(0);
					repaint(0L);
				}
			}
			
			return;
		}
		
		// mover operations
		Container parent = getParent();
		if(parent == null) return;
		if(!(parent.getParent() instanceof JLayeredPane)) return;
		// Current parent bounds
		Rectangle b = parent.getBounds();
		
		/* Simple linear translate parent bounds */
		b.x += e.getPoint().x - mp.x;
		b.y += e.getPoint().y - mp.y;
		
		/* Is docked test */
		if(dockedTop) {
			// the following is important if user "jumps" to top;
			// we must be able to move in this direction if parent is docked
			if(b.y <= -dockingDistance) {
				dockedTop = false;
			} else if(b.y <= dockingDistance) {
				b.y = dockingPoint.y;
			} else {
				dockedTop = false;
			}
		} else if(dockedBottom) {
			// the following is important if user "jumps" to bottom;
			// we must be able to move in this direction if parent is docked
			if(b.y + b.height >= parent.getParent().getHeight() + dockingDistance) {
				dockedBottom = false;
			} else if(b.y + b.height >= parent.getParent().getHeight() - dockingDistance) {
				b.y = dockingPoint.y;
			} else {
				dockedBottom = false;
			}
		}
		
		// Each axis tracks one docking side at most: top before bottom, left before right.
		if(dockedLeft) {
			if(b.x <= -dockingDistance) {
				dockedLeft = false;
			} else if(b.x <= dockingDistance) {
				b.x = dockingPoint.x;
			} else {
				dockedLeft = false;
			}
		} else if(dockedRight) {
			if(b.x + b.width >= parent.getParent().getWidth() + dockingDistance) {
				dockedRight = false;
			} else if(b.x + b.width >= parent.getParent().getWidth() - dockingDistance) {
				b.x = dockingPoint.x;
			} else {
				dockedRight = false;
			}
		}
		
		/* Docking test */
		if(lastLocation != null) {
			if(!dockedLeft && b.x <= dockingDistance && lastLocation.x > dockingDistance) {
				b.x = 0;
				dockingPoint.x = b.x;
				dockedLeft = true;
			} else if(!dockedRight && b.x + b.width >= parent.getParent().getWidth()
				- dockingDistance && lastLocation.x + b.width < parent.getParent().getWidth()
				- dockingDistance) {
				b.x = parent.getParent().getWidth() - b.width;
				dockingPoint.x = b.x;
				dockedRight = true;
			}
			
			if(!dockedTop && b.y <= dockingDistance	&& lastLocation.y > dockingDistance) {
				b.y = 0;
				dockingPoint.y = b.y;
				dockedTop = true;
			} else if(!dockedBottom && b.y + b.height >= parent.getParent().getHeight()
				- dockingDistance && lastLocation.y + b.height < parent.getParent().getHeight()
				- dockingDistance) {
				b.y = parent.getParent().getHeight() - b.height;
				dockingPoint.y = b.y;
				dockedBottom = true;
			}
		}
		
		// Set current parent's bounds
		parent.setBounds(b);
		
		// remember current location
		lastLocation = b.getLocation();
	}
	
	public void mouseMoved(MouseEvent e){}
}
