package de.syvivel.radi.componentFactory;

import de.syvivel.radi.GUI;
import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.BorderLayout;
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
 * A folder panel is composed of a title button and a content panel.
 * Clicking the title button shows or hides the content panel.
 */
public class FolderPanel extends JPanel {
	protected TitleButton titleButton;
	protected ContentPanel contentPanel;
	private String closedTitle = "Show content";
	private String openTitle = "Hide content";
	private Border contentBorder;
	/**
	 * This is changed only in showContentPanel, which keeps it in step with the button selection,
	 * the button text and the content visibility.
	 */
	boolean closed = false;
	private boolean retainWidth = true;
	private boolean retainHeight = true;
	
	/**
	 * Creates a folder panel with default titles "Show content" and
	 * "Hide content".
	 */
	public FolderPanel() {
		super();

		// The fields are null while the JPanel constructor runs, since that constructor calls
		// setLayout and installs the look and feel. That is why setLayout, setForeground, setFont,
		// getFont and getLayout check for null and fall back to the superclass.
		this.titleButton = new TitleButton(this, openTitle);
		this.contentPanel = new ContentPanel(this);
		
		// There is one column and two rows: row 0 holds the title button and row 1 the content
		// panel. Weight 1 on row 1 and column 0 hands extra space to the content.
		NewLayout nl = new NewLayout(new int[1], new int[2]);
		nl.setRowWeight(1, 1);
		nl.setColumnWeight(0, 1);
		
		// super is used because this class redirects setLayout and add to the content panel.
		super.setLayout(nl);
		super.add(titleButton, NLConstraint.rc(0, 0, "lr"));
		super.add(contentPanel, NLConstraint.rc(1, 0));
	}
	
	/**
	 * Creates a folder panel with boolean properties
	 * <code>closed = false</code> and <code>retainWidth = retainHeight
	 * = true</code> and both titles equal to <code>displayName</code>.
	 * @param displayName the title of the title button
	 */
	public FolderPanel(String displayName) {
		super();
		
		// With both titles equal, toggling never changes the button text.
		this.closedTitle = displayName;
		this.openTitle = displayName;

		this.titleButton = new TitleButton(this, displayName);
		this.contentPanel = new ContentPanel(this);
		
		NewLayout nl = new NewLayout(new int[1], new int[2]);
		nl.setRowWeight(1, 1);
		nl.setColumnWeight(0, 1);
		
		super.setLayout(nl);
		super.add(titleButton, NLConstraint.rc(0, 0, "lr"));
		super.add(contentPanel, NLConstraint.rc(1, 0));
	}
	
	/**
	 * @see java.awt.Container#add(Component, Object)
	 */
	public void add(java.awt.Component comp, Object constraints) {
		// Components added with constraints go to the content panel, so its layout receives the
		// constraints.
		contentPanel.add(comp, constraints);
	}
	
	/**
	 * @see java.awt.Container#remove(Component)
	 */
	public void remove(java.awt.Component comp) {
		contentPanel.remove(comp);
	}
	
	/**
	 * @see java.awt.Container#removeAll()
	 */
	public void removeAll() {
		contentPanel.removeAll();
	}

	/**
	 * @see javax.swing.JComponent#setLayout(LayoutManager)
	 */
	public void setLayout(LayoutManager layout) {
		// contentPanel is null only during superclass construction. At that point the call sets
		// this panel's own layout.
		if(contentPanel == null) {
			super.setLayout(layout);
		} else {
			contentPanel.setLayout(layout);
		}
	}
	
	/**
	 * Sets the foreground of the title button and the content panel.
	 * @see java.awt.Component#setForeground(Color)
	 */
	public void setForeground(Color fg) {
		super.setForeground(fg);
		
		// The children do not exist yet during superclass construction.
		if(contentPanel == null) return;
		
		contentPanel.setForeground(fg);
		titleButton.setForeground(fg);
	}
	
	/**
	 * Sets the font of the title button and the content panel.
	 * @see java.awt.Component#setFont(Font)
	 */
	public void setFont(Font f) {
		super.setFont(f);
		
		if(contentPanel == null) return;
		
		// The cache is dropped before the font changes, so the next size query measures both
		// titles in the new font.
		titleButton.clearCache();
		contentPanel.setFont(f);
		titleButton.setFont(f);
	}
	
	/**
	 * @see java.awt.Component#getFont()
	 */
	public Font getFont() {
		// Once the button exists, its font is reported, not this panel's.
		if(titleButton == null) return super.getFont();
		
		return titleButton.getFont();
	}
	
	/**
	 * Returns the layout of the content panel once it exists.
	 * @return the layout manager of the content panel
	 * @see java.awt.Container#getLayout()
	 */
	public LayoutManager getLayout() {
		if(contentPanel == null) return super.getLayout();
		
		return contentPanel.getLayout();
	}
	
	/**
	 * Returns the title button.
	 * @return the title button
	 */
	public JToggleButton getTitleButton() {
		return titleButton;
	}
	
	/**
	 * Returns the content panel.
	 * @return the content panel as JPanel class
	 */
	public JPanel getContentPanel() {
		return contentPanel;
	}
	
	/**
	 * Returns the larger of the two preferred widths of the title button
	 * and the content panel and the sum of their preferred heights, plus
	 * the border insets of the folder panel.
	 * @return <code>Dimension</code> containing the panel's preferred size
	 */
	public Dimension getPreferredSize() {
		Dimension d1 = titleButton.getPreferredSize();
		Dimension d2 = contentPanel.getPreferredSize();
		// The height is the sum of both rows. For example, a button 20 high, content 100 high and
		// border insets of 2 top and 2 bottom give 124.
		Insets insets = GUI.NULL_INSETS;
		
		if(getBorder() != null) {
			insets = getBorder().getBorderInsets(this);
		}

		return new Dimension(
			Math.max(d1.width, d2.width) + insets.left + insets.right,
			d1.height + d2.height + insets.top + insets.bottom);
	}
	
	/**
	 * @see javax.swing.JComponent#getMinimumSize()
	 */
	public Dimension getMinimumSize() {
		// Minimum equals preferred, so layouts never shrink the panel below what both rows need.
		return getPreferredSize();
	}
	
	/*
	 * Hides the content panel if b is true, shows it otherwise.
	 */
	final void showContentPanel(boolean b) {
		// If the state is unchanged, no event fires and stateChanged is not called.
		if(b == closed) return;

		titleButton.setSelected(!b);
		titleButton.setText(b ? closedTitle : openTitle);
		// closed is set before the visibility change and revalidate, so
		// ContentPanel.getPreferredSize already sees the new state. The property change then
		// reports the old and new values, and stateChanged runs last.
		closed = b;
		contentPanel.setVisible(!closed);
		revalidate();
		firePropertyChange("closed", !closed, closed);
		stateChanged(closed);
	}
	
	/**
	 * This method is for overriding.
	 * @param closed indicates the new value of <code>closed</code>
	 */
	protected void stateChanged(boolean closed) {
	}
	
	/**
	 * This method is for overriding.
	 * @return true
	 */
	protected boolean canClose() {
		return true;
	}
	
	/**
	 * Returns true while the content panel is hidden.
	 * @return true while the content panel is hidden
	 */
	public boolean isClosed() {
		return closed;
	}
	
	/**
	 * Returns the title of the title button while the content panel
	 * is hidden.
	 * @return the title of the title button while the content panel
	 * is hidden
	 */
	public String getClosedTitle() {
		return closedTitle;
	}
	
	/**
	 * Returns the title of the title button while the content panel
	 * is shown.
	 * @return the title of the title button while the content panel
	 * is shown
	 */
	public String getOpenTitle() {
		return openTitle;
	}
	
	/**
	 * Shows or hides the content panel.
	 * @param b indicates whether the content panel is hidden
	 */
	public void setClosed(boolean b) {
		// This bypasses canClose, which only button clicks consult.
		showContentPanel(b);
	}
	
	/**
	 * Sets the title of the title button while the content panel
	 * is hidden.
	 * @param s indicates the new title
	 */
	public void setClosedTitle(String s) {
		closedTitle = s;
		// Either title can set the button width, so both setters drop the cache. The text changes
		// only if the title belongs to the current state.
		titleButton.clearCache();
		
		if(closed) {
			titleButton.setText(s);
		}
	}
	
	/**
	 * Sets the title of the title button while the content panel
	 * is shown.
	 * @param s indicates the new title
	 */
	public void setOpenTitle(String s) {
		openTitle = s;
		titleButton.clearCache();
		
		if(!closed) {
			titleButton.setText(s);
		}
	}
	
	/**
	 * Returns the border of the content panel.
	 * @return the border of the content panel
	 */
	public Border getContentBorder() {
		return contentPanel.getBorder();
	}
	
	/**
	 * Sets the border of the content panel.
	 */
	public void setContentBorder(Border border) {
		contentPanel.setBorder(border);
	}
	
	/**
	 * Returns whether the closed content panel keeps its preferred width.
	 * @return true if this panel retains its width
	 */
	public boolean isRetainWidth() {
		return retainWidth;
	}
	
	/**
	 * Sets the retain width property. If <code>true</code>, the closed
	 * content panel keeps its preferred width, otherwise its preferred
	 * width is zero.
	 * @param b true if this panel retains its width
	 */
	public void setRetainWidth(boolean b) {
		retainWidth = b;
	}
	
	/**
	 * Returns whether the closed content panel keeps its preferred height.
	 * @return true if this panel retains its height
	 */
	public boolean isRetainHeight() {
		return retainHeight;
	}
	
	/**
	 * Sets the retain height property. If <code>true</code>, the closed
	 * content panel keeps its preferred height, otherwise its preferred
	 * height is zero.
	 * @param b true if this panel retains its height
	 */
	public void setRetainHeight(boolean b) {
		retainHeight = b;
	}
	
	/*
	 * The small triangle icon of the title button, pointing right
	 * while closed and down while open.
	 */
	private class TriangleIcon implements Icon {
		
		TriangleIcon() {
		}
		
		public int getIconHeight() {
			return 9;
		}
		
		public int getIconWidth() {
			return 9;
		}
		
		public void paintIcon(Component c, Graphics g, int x, int y) {
			// The folder panel's foreground is used, not that of c. Translating back restores the
			// caller's origin.
			g.setColor(getForeground());
			g.translate(x, y);
			
			// Closed draws a right-pointing triangle with columns 7, 5, 3 and 1 pixels tall. Open
			// draws a downward one with rows 7, 5, 3 and 1 wide.
			if(closed) {
				g.drawLine(2, 1, 2, 7);
				g.drawLine(3, 2, 3, 6);
				g.drawLine(4, 3, 4, 5);
				g.drawLine(5, 4, 5, 4);
			} else {
				g.drawLine(1, 3, 7, 3);
				g.drawLine(2, 4, 6, 4);
				g.drawLine(3, 5, 5, 5);
				g.drawLine(4, 6, 4, 6);
			}
			
			g.translate(-x, -y);
		}
	}
	
	/**
	 * The title button of a folder panel.<br>
	 * A toggle button whose preferred size fits both titles.
	 */
	protected static class TitleButton extends JToggleButton {
		private Dimension cachedSize;
		final FolderPanel owner;
		
		/*
		 * Creates a title button with an initial text and a
		 * triangle icon.
		 */
		TitleButton(FolderPanel panel, String s) {
			super(s);
			
			this.owner = panel;
			
			setBorderPainted(false);
			setContentAreaFilled(false);
			setFocusPainted(false);
			getMargin();
			setMargin(new Insets(1, 2, 2, 4));
			setIcon(panel.new TriangleIcon());
			setRolloverEnabled(false);
			setHorizontalAlignment(SwingConstants.LEFT);
			// Selected means open, matching the initial closed = false.
			setSelected(true);
			addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
				// canClose is consulted for opening as well as closing. Returning false makes
				// clicks do nothing.
				if(owner.canClose()) {
					owner.showContentPanel(!owner.closed);
				} else {
					setSelected(!owner.closed);
				}
			}});
		}
		
		/*
		 * @see javax.swing.JComponent#getPreferredSize()
		 */
		public Dimension getPreferredSize() {
			// The cache lasts until clearCache, which FolderPanel calls whenever a title or font
			// changes.
			if(cachedSize != null) {
				return cachedSize;
			}
			
			Dimension d1 = super.getPreferredSize();
			Dimension d2 = null;
			
			// The text is temporarily swapped to measure the other title and then restored. The
			// width is the larger of the two, so the button keeps its size when toggled; for
			// example, 80 and 95 give 95. The height comes from the current text.
			if(getText().equals(owner.getOpenTitle())) {
				setText(owner.getClosedTitle());
				d2 = super.getPreferredSize();
				setText(owner.getOpenTitle());
			} else {
				setText(owner.getOpenTitle());
				d2 = super.getPreferredSize();
				setText(owner.getClosedTitle());
			}
			
			cachedSize = new Dimension(
				Math.max(d1.width, d2.width), d1.height);
			
			return cachedSize;
		}
		
		/**
		 * Discards the cached preferred size.
		 */
		public void clearCache() {
			cachedSize = null;
		}
	}
	
	/**
	 * The content panel of a folder panel is a child of the
	 * overall folder panel like the title button.<br>
	 * This class overrides the <code>getPreferredSize()</code> of JPanel.
	 */
	public static class ContentPanel extends JPanel {
		final FolderPanel owner;
		
		/*
		 * Creates a transparent content panel.
		 */
		ContentPanel(FolderPanel panel) {
			super();
			
			this.owner = panel;
			// BorderLayout is the default; FolderPanel.setLayout replaces it.
			super.setLayout(new BorderLayout());
			// The panel is transparent, so the folder panel's background shows through.
			setOpaque(false);
		}
		
		/**
		 * Overrides <code>getPreferredSize()</code> of <code>JComponent</code>.
		 * Result depends on the panel's preferred size of its components and
		 * its boolean properties <code>retainWidth</code> and
		 * <code>retainHeight</code>.
		 * @see java.awt.Component#getPreferredSize()
		 */
		public Dimension getPreferredSize() {
			Dimension d = super.getPreferredSize();

			// While open, or when both dimensions are retained, the full size is returned.
			// Otherwise, when closed, each dimension not retained becomes 0; for example, 200x150
			// with only retainWidth gives 200x0.
			if((owner.retainWidth && owner.retainHeight) || (!owner.closed)) {
				return d;
			}
			
			if(owner.retainWidth) {
				return new Dimension(d.width, 0);
			}
			
			if(owner.retainHeight) {
				return new Dimension(0, d.height);
			}
			
			return new Dimension(0, 0);
		}
		
		/**
		 * @see java.awt.Component#getMinimumSize()
		 */
		public Dimension getMinimumSize() {
			// Minimum equals preferred, so a closed panel can shrink to zero in the dimensions it
			// does not retain.
			return getPreferredSize();
		}
	}
}
