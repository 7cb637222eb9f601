package de.syvivel.radiloader;

import de.syvivel.newlayout.NLConstraint;
import de.syvivel.newlayout.NewLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/**
 * Container panel to show or hide set of controls.
 * Shows a title to click for toggling its contents. Can be contracted in size
 * either wrt width or height, or both.
 */
public class FolderPanel extends JPanel {
	/**
	 * The title button and content panel are the only direct children; add, remove and layout
	 * calls on this panel are forwarded to the content panel.
	 */
	private TitleButton titleButton;
	private ContentPanel contentPanel;
	private String closedTitle = "Show content";
	private String openTitle = "Hide content";
	boolean closed = false;
	private boolean retainWidth = true;
	private boolean retainHeight = true;

	public FolderPanel() {
		super();

		titleButton = new TitleButton(this, openTitle);
		contentPanel = new ContentPanel(this);

		// The title sits in row 0 and the content in row 1 of a single column. Weighting row 1 and
		// column 0 gives any extra space to the content.
		NewLayout nl = new NewLayout(new int[1], new int[2]);
	    nl.setRowWeight(1, 1);
	    nl.setColumnWeight(0, 1);
	    // super.setLayout and super.add are needed here because the overrides below forward to the
	    // content panel.
	    super.setLayout(nl);

	    super.add(titleButton, NLConstraint.rc(0, 0, "lr"));
	    super.add(contentPanel, NLConstraint.rc(1, 0));
	}

	//	 Minimum size equals the preferred size
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	/**
	 * Width is the wider of title and content, and height is their sum, plus border insets. The
	 * content size already reflects the closed state and retain flags: title 120x20, content
	 * 200x100, closed with only width retained gives 200x20.
	 */
	public Dimension getPreferredSize() {
		Dimension d1 = titleButton.getPreferredSize();
		Dimension d2 = contentPanel.getPreferredSize();
		Insets inset = new Insets(0, 0, 0, 0);

		if(getBorder() != null)
			inset = getBorder().getBorderInsets(this);

		return new Dimension(
			Math.max(d1.width, d2.width) + inset.left + inset.right,
			d1.height + d2.height + inset.top + inset.bottom);
	}

	public void add(Component comp, Object constraints) {
		contentPanel.add(comp, constraints);
	}

	public Component add(Component comp) {
		return contentPanel.add(comp);
	}

	public Component add(Component comp, int index) {
		return contentPanel.add(comp, index);
	}

	public void add(Component comp, Object constraints, int index) {
		contentPanel.add(comp, constraints, index);
	}

	public void remove(Component comp) {
		contentPanel.remove(comp);
	}
	
	public void removeAll() {
		contentPanel.removeAll();
	}

	public void setContentBorder(Border border) {
		contentPanel.setBorder(border);
	}

	public Border getContentBorder() {
		return contentPanel.getBorder();
	}
	
	public void setFont(Font font) {
        super.setFont(font);
        
        // The JPanel constructor can call this before the fields are assigned. titleButton is set
        // before contentPanel, so this one check covers both.
        if (contentPanel == null) {
        	return;
        }
        
        // Drop the cached button size so both titles are measured again in the new font.
        titleButton.clearCache();
        contentPanel.setFont(font);
        titleButton.setFont(font);
    }
    
    public void setForeground(Color c) {
        super.setForeground(c);
        
        if (contentPanel == null) {
        	return;
        }
        
        contentPanel.setForeground(c);
        titleButton.setForeground(c);
    }
	
    /**
     * After construction the layout belongs to the content panel, matching add and remove.
     */
    public void setLayout(LayoutManager layout) {
        if (contentPanel == null) {
        	// The call is from the UI init phase
        	super.setLayout(layout);
        } else {
        	contentPanel.setLayout(layout);
        }
    }
    
	public LayoutManager getLayout() {
		if (contentPanel == null) {
			// The call is from the UI init phase
			return super.getLayout();
		}
		
		return contentPanel.getLayout();
	}
	
	/**
	 * Sets the title of the button when this folder panel is open.
	 * 
	 * @param title Title to be shown when open.
	 * @see #setClosedTitle
	 */
	public void setOpenTitle(String title) {
		openTitle = title;
		// A new title may change the button width, so the cached size is dropped even while the
		// other title shows.
		titleButton.clearCache();
		
		if (!closed) {
			titleButton.setText(title);
		}
	}
	
	public String getOpenTitle() {
		return openTitle;
	}
	
	/**
	 * Sets the title of the button when this folder panel is closed.
	 * 
	 * @param title Title to be shown when closed.
	 * @see #setOpenTitle
	 */
	public void setClosedTitle(String title) {
		closedTitle = title;
		titleButton.clearCache();
		
		if (closed) {
			titleButton.setText(title);
		}
	}
	
	public String getClosedTitle() {
		return closedTitle;
	}
	
	/**
	 * True closes the panel: the content is hidden, the closed title is shown and the button is
	 * deselected. Selected therefore means open.
	 */
	final void showContentPanel(boolean isShow) {
		titleButton.setSelected(!isShow);
		titleButton.setText(isShow ? closedTitle : openTitle);
		closed = isShow;
		contentPanel.setVisible(!closed);
		// Preferred sizes depend on the state, so layout has to be redone.
		revalidate();
		// The old value passed is always the opposite of the new one, so the event fires even when
		// the state did not change.
		firePropertyChange("closed", !closed, closed);
    }

	/**
	 * Hide or show folder panel content by programme.
	 * 
	 * @param isClosed true, if you want to hide folder panel content,
	 * 		 false otherwise.
	 * @see #isClosed
	 */
    public void setClosed(boolean isClosed) {
    	showContentPanel(isClosed);
    }
    
    public boolean isClosed() {
    	return closed;
    }
    
    /**
     * Set the toggle behaviour of the folder panel to contracting along width or height.
     * This flag is taken into account only if <code>closed</code> is true. Default values
     * are <code>retainWidth</code> and <code>retainHeight</code> are true, has no effect,
     * i.e. folder panel only shrinks to title button.
     * 
     * @see #isRetainWidth
     * @see #isRetainHeight
     * @param  retainW shrinks along width if false
     */
    public void setRetainWidth(boolean retainW) {
    	retainWidth = retainW;
    }
    
    /**
     * @return true if return width is not affected in toggle operation, false otherwise
     * @see #setRetainWidth
     */
    public boolean isRetainWidth() {
    	return retainWidth;
    }

    /**
     * Set the toggle behaviour of the folder panel to contracting along height or height.
     * This flag is taken into account only if <code>closed</code> is true. Default values
     * are <code>retainWidth</code> and <code>retainHeight</code> are true, has no effect,
     * i.e. folder panel only shrinks to title button.
     * 
     * @see #isRetainHeight
     * @see #isRetainWidth
     * @param  retainH shrinks along max height if false
     */    
    public void setRetainHeight(boolean retainH) {
    	retainHeight = retainH;
    }
    
    /**
     * @return true if return height is not affected in toggle operation, false otherwise
     * @see #setRetainHeight
     */
    public boolean isRetainHeight() {
    	return retainHeight;
    }

	/**
	 * Toggle button used as the clickable title. Its width is the wider of the two titles, so it
	 * does not jump when toggling.
	 */
	static class TitleButton extends JToggleButton {
		private Dimension cachedSize;
		final FolderPanel folderPanel;
		
		TitleButton(final FolderPanel folderPanel, String text) {
			super(text);
			this.folderPanel = folderPanel;
			setBorderPainted(false);
			setContentAreaFilled(false);
			setFocusPainted(false);
			Insets margin = getMargin();
			setMargin(new Insets(margin.top, 2, margin.bottom, margin.right));
			// The icon is an inner class of FolderPanel so it can read the panel's closed flag and
			// foreground.
			setIcon(folderPanel.new TriangleIcon());
			setRolloverEnabled(false);
			setHorizontalAlignment(SwingConstants.LEFT);
			// Selected means open, matching the initial open state.
			setSelected(true);

			addActionListener( new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					// The toggle goes through the panel so title, icon, selection and content stay
					// in step with closed.
					folderPanel.showContentPanel(!folderPanel.closed);
				}
			});
		}

		// Return the maximum size of button for title of open and closed state
		public Dimension getPreferredSize() {
			if (cachedSize != null) {
				return cachedSize;
			}

			Dimension d1 = super.getPreferredSize();
			Dimension d2;

			// Swap in the other title to measure it, then restore the current one. Height comes
			// from the current title only.
			if (getText().equals(folderPanel.getOpenTitle())) {
				setText(folderPanel.getClosedTitle());
				d2 = super.getPreferredSize();
				setText(folderPanel.getOpenTitle());
			} else {
				setText(folderPanel.getOpenTitle());
				d2 = super.getPreferredSize();
				setText(folderPanel.getClosedTitle());
			}

			// This stays valid until clearCache, which the title and font setters call.
			cachedSize = new Dimension(Math.max(d1.width, d2.width), d1.height);

			return cachedSize;
		}

		public void clearCache() {
			cachedSize = null;
		}

	}

	private static class ContentPanel extends JPanel {
		final FolderPanel folderPanel;
		
		ContentPanel(FolderPanel panel) {
			super();
			folderPanel = panel;
			setOpaque(false);
		}

		/**
		 * Overwrite reference implementation of Swing: when closed, the size
		 * shrinks to zero along each dimension that is not retained.
		 * 
		 * @return Preferred size for the current state
		 */
		public Dimension getPreferredSize() {
			Dimension pref = super.getPreferredSize();
			
			// While open, or when both dimensions are retained, the full preferred size is kept,
			// even though the content is hidden when closed.
			if ((folderPanel.retainWidth && folderPanel.retainHeight) || !folderPanel.closed) {
				return pref;
			}
			
			if (folderPanel.retainWidth) {
				return new Dimension(pref.width, 0);
			}
			
			if (folderPanel.retainHeight) {
				return new Dimension(0, pref.height);
			}
			
			return new Dimension(0, 0);
		}

		// Always take the preferred size
		public Dimension getMinimumSize() {
			return getPreferredSize();
		}

	}
	
	/**
	 * Fixed 9x9 triangle drawn in the panel's foreground colour: pointing right when closed,
	 * pointing down when open.
	 */
	private class TriangleIcon implements Icon {

		public int getIconHeight() {
			return 9;
		}

		public int getIconWidth() {
			return 9;
		}

		public void paintIcon(Component cmp, Graphics g, int x, int y) {
			g.setColor(getForeground());
			// Drawing uses icon-relative coordinates. The translation is undone at the end so the
			// Graphics is left as it was received.
			g.translate(x, y);

			if (closed) {
				// Pointing right
				g.drawLine(2, 1, 2, 7);
				g.drawLine(3, 2, 3, 6);
				g.drawLine(4, 3, 4, 5);
				g.drawLine(5, 4, 5, 4);
			} else {
				// Pointing downwards
				g.drawLine(1, 3, 7, 3);
				g.drawLine(2, 4, 6, 4);
				g.drawLine(3, 5, 5, 5);
				g.drawLine(4, 6, 4, 6);
			}

			g.translate(-x, -y);
		}
	}
}
