/*
 * Builds a collapsible Swing panel with a left-aligned toggle button in row 0 and a content panel
 * in row 1 of a NewLayout. Clicking the button flips a hidden flag on the content panel, which
 * then reports zero height, and revalidates it. Clicks also record wasShowing, run the optional
 * alt action when Alt is held, and then notify the subclass through stateChanged. A look-and-feel
 * change updates the whole tree at once and is applied to the content panel again the next time it
 * is shown.
 */
package de.syvivel.radi;

import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

/*
 *  Abstract folder panel with a title toggle button that shows or hides
 *  a content panel.
 */
public abstract class RadiFolderPanel extends JPanel {
	/**
	 * Width reported by panels built with an alt action; their content panel reports two less, so
	 * 336 becomes 334.
	 */
	public static final int MIN_WIDTH = 336;
	
	private static Icon closedIcon = Utilities.getRadiGIFIcon("triangleClosed");
	private static Icon openIcon = Utilities.getRadiGIFIcon("triangleOpen");
	
	private TitleButton titleButton;
	private ContentPanel contentPanel;
	private String displayName;
	private ActionListener altAction;
	private ActionEvent altEvent;
	/**
	 * Starts true even though the content panel starts hidden, and only clicks on the title button
	 * change it, not the public show and hide methods.
	 */
	private boolean wasShowing = true;
	// set to true when constructed with an alt action; fixes the width to MIN_WIDTH
	protected boolean constraintSize = false;
	/**
	 * Set by lookAndFeelChanged and cleared once showContentPanel has applied the deferred update
	 * to the content panel.
	 */
	private boolean lookAndFeelChanged;
	
	// called by subclass
	public RadiFolderPanel(String displayName) {
		super();
		
		this.displayName = displayName;
		
		titleButton = new TitleButton(this, displayName);
		contentPanel = new ContentPanel(this);
		
		NewLayout layout = new NewLayout(new int[]{2, 0}, new int[2]);
		
		layout.setRowWeight(1, 1);
		layout.setColumnWeight(1, 1);
		
		setLayout(layout);
		add(titleButton, NLConstraint.rc(0, 1, "lr"));
		add(contentPanel, NLConstraint.rc(1, 1));
	}
	
	// called by subclass
	public RadiFolderPanel(String displayName, ActionListener altAction) {
		this(displayName);
		
		this.altAction = altAction;
		// A single event, with this panel as source and an empty command, is reused for every alt
		// action call.
		altEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "");
		
		constraintSize = true;
		setBorder(new EtchedBorder());
	}
	
	public Dimension getMinimumSize() {
		// Tying the minimum size to the preferred size stops the layout from being offered a
		// smaller size than the fixed or collapsed one.
		return getPreferredSize();
	}
	
	public Dimension getPreferredSize() {
		if(constraintSize)
			return new Dimension(MIN_WIDTH, super.getPreferredSize().height);
		
		return super.getPreferredSize();
	}
	
	public boolean isHidden() {
		return contentPanel.hidden;
	}
	
	public JPanel getContentPanel() {
		return contentPanel;
	}
	
	final void hideContentPanel(int modifiers) {
		wasShowing = false;
		hideContentPanel();
		
		// The alt action runs only when the click carried the Alt modifier, and before
		// stateChanged; the true passed there means the content is now hidden.
		if((modifiers & ActionEvent.ALT_MASK) == ActionEvent.ALT_MASK && altAction != null) {
			altAction.actionPerformed(altEvent);
		}
		
		stateChanged(true);
	}
	
	public boolean wasShowing() {
		return wasShowing;
	}
	
	public void setWasShowing(boolean flag) {
		wasShowing = flag;
	}
	
	public void setForeground(Color fg) {
		super.setForeground(fg);
		
		// The JPanel constructor can set the foreground before contentPanel and titleButton are
		// assigned, so both are skipped while they are still null.
		if(contentPanel == null)
			return;

		contentPanel.setForeground(fg);
		titleButton.setForeground(fg);
	}
	
	/*
	 *  Unlike hideContentPanel(int), this does not call stateChanged.
	 */
	public void hideContentPanel() {
		titleButton.setSelected(false);
		contentPanel.hidden = true;
		contentPanel.revalidate();
	}
	
	final void showContentPanel(int modifiers) {
		wasShowing = true;
		showContentPanel();
		
		if((modifiers & ActionEvent.ALT_MASK) == ActionEvent.ALT_MASK && altAction != null) {
			altAction.actionPerformed(altEvent);
		}
		
		stateChanged(false);
	}
	
	public void showContentPanel() {
		titleButton.setSelected(true);
		contentPanel.hidden = false;
		contentPanel.revalidate();
		
		// Components in the content panel may have missed the earlier tree update, so they are
		// updated here, once per look-and-feel change.
		if(lookAndFeelChanged) {
			SwingUtilities.updateComponentTreeUI(contentPanel);
			
			lookAndFeelChanged = false;
		}
	}
	
	public abstract void stateChanged(boolean state);
	
	public boolean isContentPanelShowing() {
		return !contentPanel.hidden;
	}
	
	public void lookAndFeelChanged() {
		lookAndFeelChanged = true;
		
		SwingUtilities.updateComponentTreeUI(this);
		if(contentPanel != null)
			SwingUtilities.updateComponentTreeUI(contentPanel);
	}

	private static class ContentPanel extends JPanel {
		private boolean hidden;
		final RadiFolderPanel folder;
		
		ContentPanel(RadiFolderPanel folder) {
			super(new BorderLayout());
			
			this.folder = folder;
			hidden = true;
		}
		
		public Dimension getPreferredSize() {
			// A hidden content panel reports a height of 0, which collapses the folder to its
			// title row.
			if(hidden) {
				return new Dimension(MIN_WIDTH - 2, 0);
			}
			
			if(folder.constraintSize) {
				Dimension d = super.getPreferredSize();
				d.width = MIN_WIDTH - 2;
				
				return d;
			}
			
			return super.getPreferredSize();
		}
		
		public Dimension getMinimumSize() {
			return getPreferredSize();
		}
	}

	private static class TitleButton extends JToggleButton {
		final RadiFolderPanel folder;
		
		TitleButton(RadiFolderPanel folder, String buttonText) {
			super(buttonText);
			
			this.folder = folder;
			setBorderPainted(false);
			setContentAreaFilled(false);
			setFocusPainted(false);
			Insets margin = getMargin();
			// The left margin is zeroed so the triangle icon sits at the panel's left edge; the
			// other sides keep the look-and-feel values.
			setMargin(new Insets(margin.top, 0, margin.bottom, margin.right));
			setIcon(closedIcon);
			setSelectedIcon(openIcon);
			setRolloverEnabled(false);
			setHorizontalAlignment(SwingConstants.LEFT);
			
			addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The toggle button has already flipped its selected state when listeners run,
					// so selected means the user just opened the folder.
					if(isSelected()) {
						TitleButton.this.folder.showContentPanel(e.getModifiers());
					}
					else {
						TitleButton.this.folder.hideContentPanel(e.getModifiers());
					}
				}
			});
		}
	}
}
