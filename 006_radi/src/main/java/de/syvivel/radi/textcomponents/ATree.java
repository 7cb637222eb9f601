/*
 * Tree whose painting can use antialiased text and, on top of that, fractional font metrics. The
 * setters store flags and repaint, and paintComponent sets the matching rendering hints on the
 * Graphics before JTree paints.
 */
package de.syvivel.radi.textcomponents;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

public class ATree extends JTree implements AntialiasedIF {
	private boolean textAntialiased = false;
	private boolean fractionalMetrics = false;
	
	public ATree() {
		super();
	}
	
	public ATree(TreeModel model) {
		super(model);
	}
	
	/**
	 * Builds the tree from a single root node instead of from a model.
	 */
	public ATree(TreeNode node) {
		super(node);
	}
	
	public void paintComponent(Graphics g) {
		// Nothing is changed when antialiasing is off or the Graphics is not a Graphics2D; in
		// either case JTree paints with the hints it already has.
		if(textAntialiased) {
			if(g instanceof Graphics2D) {
				Graphics2D g2d = (Graphics2D)g;
				g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
				
				if(fractionalMetrics)
					g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
			}
		}
		
		super.paintComponent(g);
	}
	
	public boolean isTextAntialiased() {
		return textAntialiased;
	}
	
	public void setTextAntialiased(boolean b) {
		// When the value is unchanged, no event is fired and no repaint happens.
		if(textAntialiased == b)
			return;
		
		boolean oldValue = textAntialiased;
		textAntialiased = b;
		firePropertyChange("textAntialiased", oldValue, b);
		
		repaint();
	}
	
	public boolean isFractionalMetrics() {
		return fractionalMetrics;
	}
	
	public void setFractionalMetrics(boolean b) {
		// No property change event is fired for this flag.
		if(fractionalMetrics == b)
			return;
		
		fractionalMetrics = b;
		
		repaint();
	}
}
