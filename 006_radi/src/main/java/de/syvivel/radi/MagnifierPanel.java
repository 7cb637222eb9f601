/*
 * Shows a square, zoomed view of the capturer image and lets the user move it, resize it and
 * change its zoom. The zoom is one entry of factors. Dragging the panel moves or resizes it and
 * calls updateImage. Arrow keys and zoom changes instead go through gui.moveMagnifier. updateImage
 * stores the image origin and paints at once through getGraphics, without scheduling a repaint.
 * The zoom index factor and preferredSize are static, so they are shared by every instance and
 * carry over to a new panel until reset is called. Cursor choice, the grip hit test and the status
 * text all read the same factor index.
 */
package de.syvivel.radi;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class MagnifierPanel extends JPanel {
	/**
	 * An index into factors, not the zoom itself: 0 means 2:1 and 6 means 16:1.
	 */
	static int factor = 0;
	
	static final Image grip = Utilities.getRadiGIFIcon("grip11").getImage();
	
	/**
	 * Written back by drag-resizing and by the constructor's shrink step, and restored to 244 by
	 * reset, so the last size is kept for the next panel.
	 */
	static Dimension preferredSize = new Dimension(244, 244);
	static final Color borderColor = new Color(122, 138, 153);
	
	/**
	 * Zoom steps: a click moves one step up, an Alt-click one step down and a double click back to
	 * the first.
	 */
	static final int[] factors = {2, 3, 4, 6, 8, 12, 16};
	
	GUI gui;
	
	/**
	 * mp is the press point in layered-pane coordinates, mmp the press point in panel coordinates,
	 * and loc the panel location at press time.
	 */
	Point mp;
	Point mmp;
	Point loc;
	
	/**
	 * Panel width and height at press time, the base for the resize delta.
	 */
	int mmw;
	int mmh;
	
	/**
	 * Set by the first drag event and cleared on release; while set, a release does not zoom and
	 * keys are ignored.
	 */
	boolean wasDrag;
	
	private boolean canMove;
	/**
	 * Set by setBestCursor when the pointer is on the grip corner; it decides whether a drag
	 * resizes or moves the panel.
	 */
	boolean inGrip;
	
	private BufferedImage image;
	private Point point;
	/**
	 * Counts consecutive arrow-key presses and is cleared on key release. The step grows by one
	 * pixel every three presses: the sixth plain press moves 1 + 6/3 = 3 px.
	 */
	int moveCount = 0;
	
	public MagnifierPanel(GUI g) {
		this.gui = g;
		
		this.setBackground(Color.WHITE);
		
		this.addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseDragged(MouseEvent e) {
				// Only the first drag event fixes the cursor, since inGrip cannot change mid-drag.
				if(!wasDrag) {
					if(inGrip) {
						setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
					}
					else {
						setCursor(Cursor.getDefaultCursor());
					}
					wasDrag = true;
				}
				
				if(inGrip) {
					// The larger of the new width and height is used so the panel stays square,
					// clamped between 244 and the smaller capturer side. For example, mmw 244 with
					// dx 30 and dy 10 gives 274 by 254, so the side becomes 274.
					int dx = e.getX() - mmp.x;
					int dy = e.getY() - mmp.y;
					
					int nw = mmw + dx;
					int nh = mmh + dy;
					
					int ns = nw > nh ? nw : nh;
					if(ns < 244) ns = 244;
					
					Dimension d = GUI.capturer.getSize();
					int s = d.width < d.height ? d.width : d.height;
					
					if(ns > s) ns = s;
					
					// Compared with the current width, so setBounds is skipped only when the
					// size does not change.
					if(ns == getWidth()) return;
					
					Rectangle b = getBounds();
					b.width = ns;
					b.height = ns;
					
					setBounds(b);
					
					preferredSize = b.getSize();
				}
				else {
					// convert to parent coords
					Point p = SwingUtilities.convertPoint(
							MagnifierPanel.this,
							e.getPoint(),
							gui.getLayeredPane());
					
					// Layered-pane coordinates are used because the panel itself moves, so panel
					// coordinates would shift under the pointer. The new location is the
					// press-time location plus the pointer's travel.
					Point np = new Point(
							loc.x + (p.x - mp.x),
							loc.y + (p.y - mp.y));
					setLocation(np);
					
					// translate new loc to capturer image
					Point ip = SwingUtilities.convertPoint(
							gui.getLayeredPane(),
							np,
							GUI.capturer);
					updateImage(ip);
				}
			}
			
			public void mouseMoved(MouseEvent e) {
				setBestCursor(e);
			}
		});
		
		this.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				mmp = e.getPoint(); // needed for center calc.
				// and for resizing
				mmw = MagnifierPanel.this.getWidth();
				mmh = MagnifierPanel.this.getHeight();
				
				mp = SwingUtilities.convertPoint( // for dragging
						MagnifierPanel.this,
						mmp,
						gui.getLayeredPane());
				
				// getLocation reuses the loc object when it already exists.
				loc = MagnifierPanel.this.getLocation(loc);
			}
			
			public void mouseReleased(MouseEvent e) {
				// A double click returns to the first factor. The 2 px shift makes the point
				// relative to the image area, which paint draws inside a 2 px border.
				if(e.getClickCount() > 1) {
					Point p = e.getPoint();
					p.x -= 2;
					p.y -= 2;
					
					changeFactor(p, 0);
					setBestCursor(e.getPoint());
					
					return;
				}
				
				// A plain click zooms in, and an Alt-click zooms out, each only while another step
				// exists in that direction.
				if(!wasDrag) {
					if(e.isAltDown()) {
						if(factor > 0) {
							Point p = e.getPoint();
							p.x -= 2;
							p.y -= 2;
							
							changeFactor(p, factor - 1);
						}
					}
					else {
						if(factor + 1 < factors.length) {
							Point p = e.getPoint();
							p.x -= 2;
							p.y -= 2;
							
							changeFactor(p, factor + 1);
						}
					}
				}
				
				setBestCursor(e.getPoint());
				
				if(wasDrag) {
					wasDrag = false;
					
					// ensure magnifier is within its bounds
					Point np = getLocation();
					// The panel is pulled back only when its top-left corner has left
					// magnifierBounds.
					if(!GUI.magnifierBounds.contains(np)) {
						Rectangle r = GUI.magnifierBounds;
						
						// When the panel lies wholly left of the bounds, it snaps to just inside
						// the top-left corner.
						if(np.x + getWidth() <= r.x) {
							np.x = r.x + 1;
							np.y = r.y + 1;
						}
						else if(np.x >= r.x + r.width) {
							// When it starts past the right edge, its right edge is aligned with
							// the bounds' right edge, plus 1 px.
							np.x = r.x + r.width - getWidth() + 1;
						}
						
						if(np.y + getHeight()<= r.y) {
							np.y = r.y + 1;
							np.x = r.x + 1;
						}
						else if(np.y >= r.y + r.height) {
							np.y = r.y + r.height - getHeight() + 1;
						}
						
						setLocation(np);
						
						// translate new loc to capturer image
						Point ip = SwingUtilities.convertPoint(
								gui.getLayeredPane(),
								np,
								GUI.capturer);
						updateImage(ip);
					}
				}
			}
			
			public void mouseEntered(MouseEvent e) {
				// Taking focus is what lets the arrow keys reach the key listener below.
				requestFocusInWindow();
				
				gui.drawPanel.setCursor(null);
			}
		});
		
		this.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if(wasDrag) return;
				
				// Holding Alt only shows the zoom-out cursor; the zoom itself changes on
				// Alt-click.
				if(e.isAltDown()) {
					if(factor > 0)
						setCursor(GUI.magnifierMinusCursor);
					else
						setCursor(GUI.magnifierCursor);
					
					e.consume();
				} else if(e.getKeyCode() == KeyEvent.VK_LEFT) {
					moveCount++;
					
					// Shift adds a base of 10 px instead of 1 px to the growing step.
					if(e.isShiftDown()) {
						gui.moveMagnifier(-(10 + moveCount / 3), 0);
					}
					else {
						gui.moveMagnifier(-(1 + moveCount / 3), 0);
					}
				} else if(e.getKeyCode() == KeyEvent.VK_RIGHT) {
					moveCount++;
					
					if(e.isShiftDown()) {
						gui.moveMagnifier(10 + moveCount / 3, 0);
					}
					else {
						gui.moveMagnifier(1 + moveCount / 3, 0);
					}
				} else if(e.getKeyCode() == KeyEvent.VK_UP) {
					moveCount++;
					
					if(e.isShiftDown()) {
						gui.moveMagnifier(0, -(10 + moveCount / 3));
					}
					else {
						gui.moveMagnifier(0, -(1 + moveCount / 3));
					}
				} else if(e.getKeyCode() == KeyEvent.VK_DOWN) {
					moveCount++;
					
					if(e.isShiftDown()) {
						gui.moveMagnifier(0, 10 + moveCount / 3);
					}
					else {
						gui.moveMagnifier(0, 1 + moveCount / 3);
					}
				}
			}

			public void keyReleased(KeyEvent e) {
				// may have been drag
				if(wasDrag) return;
				
				moveCount = 0;
				
				setBestCursor();
				requestFocusInWindow();
			}
		});
		
		// set preferred size
		// it might happen that size is larger than
		// capture dimension
		Dimension d = GUI.capturer.getSize();
		// When the stored size is larger than the smaller capturer side, the panel is shrunk to
		// that side. The -4 and +4 cancel out.
		int s = d.width < d.height ? d.width : d.height;
		s -= 4;
		
		if(preferredSize.width > s + 4) {
			Rectangle b = getBounds();
			b.width = s + 4;
			b.height = s + 4;
			
			setBounds(b);
			
			preferredSize = b.getSize();
		}
		
		setBestCursor();
		setInfo();
		
		requestFocusInWindow();
	}
	
	public void updateImage(BufferedImage img, Point p) {
		image = img;
		point = p;
		
		// paint directly instead of scheduling a repaint
		Graphics g = getGraphics();
		paint(g);
		g.dispose();
	}
	
	public void updateImage(Point p) {
		point = p;
		
		// paint directly instead of scheduling a repaint
		Graphics g = getGraphics();
		paint(g);
		g.dispose();
	}
	
	final void changeFactor(Point p, int newFactor) {
		// p is in zoomed image-area pixels, so dividing by the old factor gives its offset in
		// source pixels. half / new factor is how many source pixels half the view spans. With
		// width 244 (half 120), old factor 2, p.x 100 and new factor 3: sx = 50, and dx = 50 - 40
		// = 10. The origin moves 10 px right, so that pixel sits 40 source px in, which is the
		// centre at 3:1.
		int sx = p.x / factors[factor];
		int sy = p.y / factors[factor];
		
		int half = (getWidth() - 4) / 2;
		
		// move loc so that point sx/sy appears in center
		
		// Note that factor must be 'old'
		// sx/sy are scaled by OLD factor
		// move loc by NEW factor
		int dx = sx - half / factors[newFactor];
		int dy = sy - half / factors[newFactor];
		
		factor = newFactor;
		
		gui.moveMagnifier(dx, dy);
		
		setInfo();
	}
	
	/**
	 * Without modifiers, the cursor shows the zoom-in sign while a larger factor exists.
	 */
	final void setBestCursor() {
		if(factor + 1 < factors.length) {
			setCursor(GUI.magnifierPlusCursor);
		}
		else {
			setCursor(GUI.magnifierCursor);
		}
	}
	
	private void setBestCursor(boolean altPressed) {
		if(altPressed) {
			if(factor > 0)
				setCursor(GUI.magnifierMinusCursor);
			else
				setCursor(GUI.magnifierCursor);
		}
		else if(factor + 1 < factors.length) {
			setCursor(GUI.magnifierPlusCursor);
		}
		else {
			setCursor(GUI.magnifierCursor);
		}
	}
	
	/**
	 * The grip is the band of the bottom-right 14 px square where dx + dy reaches 12. With width
	 * 244, (240,240) gives 10 + 10 = 20, which is in the grip. (231,231) gives 2, which is not.
	 */
	private void setBestCursor(Point p) {
		inGrip = false;
		
		// include grip
		if(p.x >= getWidth() - 14 && p.y >= getHeight() - 14) {
			// include drag radius
			int dx = 14 - (getWidth() - p.x);
			int dy = 14 - (getHeight() - p.y);
			
			if(dx + dy < 12) {
				setBestCursor();
			}
			else {
				inGrip = true;
				setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
			}
		}
		else {
			setBestCursor();
		}
	}
	
	/**
	 * Same grip test as the Point form, but outside the grip it honours the Alt state.
	 */
	private void setBestCursor(MouseEvent e) {
		inGrip = false;
		Point p = e.getPoint();
		
		// include grip
		if(p.x >= getWidth() - 14 && p.y >= getHeight() - 14) {
			// include drag radius
			int dx = 14 - (getWidth() - p.x);
			int dy = 14 - (getHeight() - p.y);
			
			if(dx + dy < 12) {
				setBestCursor();
			}
			else {
				inGrip = true;
				setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
			}
		}
		else {
			setBestCursor(e.isAltDown());
		}
	}
	
	private void setInfo() {
		gui.setInfo(
				new StringBuffer().append(
				factors[factor]).append(":1").append(
				" (increase factor with click, decrease with Alt-click)").toString(),
				"Move magnifier by dragging it or by using the arrow keys");
	}
	
	public static int getScaledMid() {
		// 120 equals half the 240 px image area of the default 244 px panel, so this is the number
		// of source pixels from the view edge to its centre at the current zoom.
		return 120 / factors[factor];
	}
	
	/**
	 * Resets only the static values; the current panel's bounds are left unchanged.
	 */
	public void reset() {
		preferredSize = new Dimension(244, 244);
		
		factor = 0;
	}
	
	public void updateImage(BufferedImage img) {
		image = img;
		
		// paint directly instead of scheduling a repaint
		Graphics g = getGraphics();
		paint(g);
		g.dispose();
	}
	
	public void paint(Graphics g) {
		// No image yet, so the default panel painting is used.
		if(image == null) {
			super.paint(g);
			return;
		}
		
		// When the origin lies past the right or bottom image edge, nothing can be shown, so only
		// a blank area, the frame and the grip are drawn.
		if(point.x >= image.getWidth() || point.y >= image.getHeight()) {
			int s = getWidth();
			g.setColor(Color.WHITE);
			g.fillRect(2, 2, s - 4, s - 4);
		
			g.drawRect(0, 0, s - 1, s - 1);
			g.setColor(borderColor);
			g.drawRect(1, 1, s - 3, s - 3);
			g.drawImage(grip, s - 13, s - 13, this);
			
			return;
		}
		
		// scaled side, a multiple of factor
		int s = getWidth() / factors[factor] * factors[factor];
		
		// add at least one unscaled px if not dividable
		if(getWidth()  % factors[factor] != 0) {
			s += factors[factor];
		}
		
		// unscaled image side is s / factor
		int sw = s / factors[factor];
		
		// write pixels into image area exlcuding border
		int sx1 = point.x;
		int sx2 = point.x + sw;
		int dx1 = 2;
		int dx2 = 2 + s;
		
		// A negative origin starts the source at 0 and shifts the destination right by the missing
		// pixels times the factor. For example, point.x -5 at factor 2 moves dx1 to 12.
		if(sx1 < 0) {
			sx1 = 0;
			sx2 += -point.x;
			dx1 += -point.x * factors[factor];
			dx2 += -point.x * factors[factor];
		}
		else if(sx2 > image.getWidth()) {
			dx2 -= (sx2 - image.getWidth()) * factors[factor];
			sx2 = image.getWidth();
		}
		
		int sy1 = point.y;
		int sy2 = point.y + sw;
		int dy1 = 2;
		int dy2 = 2 + s;
		
		if(sy1 < 0) {
			sy1 = 0;
			sy2 += -point.y;
			dy1 += -point.y * factors[factor];
			dy2 += -point.y * factors[factor];
		}
		else if(sy2 > image.getHeight()) {
			dy2 -= (sy2 - image.getHeight()) * factors[factor];
			sy2 = image.getHeight();
		}
		
		g.drawImage(
				image,
				dx1, dy1, dx2, dy2,
				sx1, sy1, sx2, sy2,
				this);
		
		// The panel is not cleared first, so strips with no source pixels are painted white,
		// capped at the image-area side.
		if(point.x + sw > image.getWidth()) {
			int dx = (sw - (image.getWidth() - point.x)) * factors[factor];
			
			if(dx > s) dx = s;
			
			g.setColor(Color.WHITE);
			g.fillRect(getWidth() - 2 - dx, 2, dx, s);
		}
		else if(point.x < 0) {
			int dx = -point.x * factors[factor];
			
			if(dx > s) dx = s;
			
			g.setColor(Color.WHITE);
			g.fillRect(2, 2, dx, s);
		}
		
		if(point.y + sw > image.getHeight()) {
			int dy = (sw - (image.getHeight() - point.y)) * factors[factor];
			
			if(dy > s) dy = s;
			
			g.setColor(Color.WHITE);
			g.fillRect(2, getHeight() - 2 - dy, s, dy);
		}
		else if(point.y < 0) {
			int dy = -point.y * factors[factor];
			
			if(dy > s) dy = s;
			
			g.setColor(Color.WHITE);
			g.fillRect(2, 2, s, dy);
		}
		
		// paint frame
		s = getWidth();
		g.drawImage(grip, s - 13, s - 13, this);
		
		g.setColor(Color.WHITE);
		g.drawRect(0, 0, s - 1, s - 1);
		g.setColor(borderColor);
		g.drawRect(1, 1, s - 3, s - 3);
	}
	
	public Dimension getPreferredSize() {
		// Returns the shared static object, so callers see later resizes.
		return preferredSize;
	}
	
	public static Dimension getCurrentSize() {
		return preferredSize;
	}
}
