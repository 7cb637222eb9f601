package de.syvivel.radi;

import de.syvivel.radi.componentFactory.ComponentFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.help.CSH;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Component trigger
 */
public class ComponentTrigger extends JComponent {
	
	/**
	 * Shared by all triggers, so at most one trigger shows as selected: selecting one deselects
	 * the previous one.
	 */
	public static ComponentTrigger lastSelectedTrigger;
	
	// Fix size for all triggers
	private final static Dimension preferredSize
		= new Dimension(29, 29);
	
	/**
	 * len is 28, the last pixel index of the 29-pixel square, so the border lines at 0 and len
	 * frame the whole component.
	 */
	private final static int len
		= preferredSize.width - 1;
		
	private final static Color borderColor = new Color(132,132,132);
		
	private Color light1, light2;
	
	private int componentKind;
	protected ImageIcon iconAkt, iconDis;
	
	private boolean in;
	private boolean isSelected;
	private boolean isImageLabel = false;
	
	protected boolean enabled = true;
	
	public ComponentTrigger(int componentKind, String iconName,
		String ttt, String helpID) {
		
		this.componentKind = componentKind;
		
		setToolTipText(ttt);
		iconAkt = Utilities.getRadiGIFIcon(iconName);
		// The disabled icon is looked up under the icon name plus "dis".
		iconDis = Utilities.getRadiGIFIcon(new StringBuffer(String.valueOf(iconName))
			.append("dis")
			.toString());

		addMouseListener(new Mousey(this));
		
		CSH.setHelpIDString(this, helpID);
	}
	
	/**
	 * @param isImageLabel - <code>true</code> does only make sense for labels
	 */
	public ComponentTrigger(
		int componentKind, String iconName,
		String ttt, String helpID, boolean isImageLabel) {
		
		this(componentKind, iconName, ttt, helpID);
		
		this.isImageLabel = isImageLabel;
	}
	
	public JComponent getDragComponent() {
		return new JLabel(iconAkt);
	}
	
	/**
	 * Call the <code>createComponent(int)</code> method
	 * of <code>ComponentFactory</code>
	 * (This method could be overwritten by derived classes
	 * to create a Component instead of letting the
	 * <code>ComponentFactory</code> do the work)
	 * @see de.syvivel.radi.componentFactory.ComponentFactory
	 */
	public Component createComponent(int kind) {
		return ComponentFactory.createComponent(kind);
	}
	
	/**
	 * Sets variable <code>in</code> to <code>b</code>
	 * and repaints
	 */
	public void setRollover(boolean b) {
		in = b;
		repaint();
	}
	
	public void setSelected(boolean b) {
		if(b) {
			if(lastSelectedTrigger != null) {
				lastSelectedTrigger.setSelected(false);
			}
			
			lastSelectedTrigger = this;
		}
		
		isSelected = b;
		repaint();
	}
	
	/**
	 * Returns <code>true</code> if the trigger is a
	 * CC button. To be overwritten by subclasses.
	 */
	protected boolean isCCButton() {
		return false;
	}
	
	/**
	 * Returns <code>true</code> if the trigger is a
	 * RBean button. To be overwritten by subclasses.
	 */
	protected boolean isRBeanButton() {
		return false;
	}

	/**
	 * Returns <code>true</code> if trigger is disabled
	 */
	protected boolean isEmpty() {
		return !this.enabled;
	}
	
	/**
	 * Only this class's own field is changed; JComponent's enabled property is left as it is.
	 * getIcon and the hover border read this field.
	 */
	public void setEnabled(boolean b) {
		if(this.enabled == b) return;
		
		this.enabled = b;
		
		repaint();
	}
	
	/**
	 * To be overwritten by subclasses
	 */
	protected ImageIcon getIcon() {
		if(enabled) {
			return iconAkt;
		}
		else {
			return iconDis;
		}
	}
	
	public int getLeftSpace() {
		return (this.getWidth() - getIcon().getIconWidth()) / 2;
	}
	
	public int getTopSpace() {
		return (this.getHeight() - getIcon().getIconHeight()) / 2;
	}
	
	/**
	 * To be overwritten by subclasses
	 */
	public boolean isDrag() {
		return true;
	}
	
	public void paintComponent(Graphics g) {
		if(isSelected) {
			if(in) {
				// The lightened colors are computed once from the background at first paint; a
				// later background change is not reflected.
				if(light2 == null) {
					light2 = lighten(getBackground(), 40);
				}
				
				g.setColor(light2);
			}
			else {
				if(light1 == null) {
					light1 = lighten(getBackground(), 20);
				}
				
				g.setColor(light1);
			}
			
			// Selected state is drawn sunken (dark top and left, white bottom and right); hover
			// alone is drawn raised, with the colors swapped.
			g.fillRect(0, 0, len, len);
			g.setColor(borderColor);
			g.drawLine(0, 0, len, 0);
			g.drawLine(0, 0, 0, len);
			g.setColor(Color.WHITE);
			g.drawLine(len, 0, len, len);
			g.drawLine(0, len, len, len);
		}
		else if(in && !isEmpty()) {
			g.setColor(Color.WHITE);
			g.drawLine(0, 0, len, 0);
			g.drawLine(0, 0, 0, len);
			g.setColor(borderColor);
			g.drawLine(len, 0, len, len);
			g.drawLine(0, len, len, len);
			
			// CC and RBean buttons get a vertical divider at x = 17/18.
			if(isCCButton() || isRBeanButton()) {
				g.setColor(borderColor);
				g.drawLine(17, 1, 17, len - 1);
				g.setColor(Color.WHITE);
				g.drawLine(18, 1, 18, len - 1);
			}
		}
		
		// Centers within the fixed 29 pixels using iconAkt's size, not getWidth(). A 16-pixel icon
		// gives (29 - 16) / 2 = 6.
		int x = (len + 1 - iconAkt.getIconWidth()) / 2;
		int y = (len + 1 - iconAkt.getIconHeight()) / 2;

		g.drawImage(getIcon().getImage(), x, y, this);
	}
	
	/**
	 * Moves each channel percent of the way toward 255. For 200 at 20 percent: 200 + 55 * 20 / 100
	 * = 211 (integer division). For 0..100 percent the result stays within 0..255.
	 */
	private Color lighten(Color c, int percent) {
		int r = c.getRed();
		int g = c.getGreen();
		int b = c.getBlue();
		
		r = r + (((255 - r) * percent) / 100);
		g = g + (((255 - g) * percent) / 100);
		b = b + (((255 - b) * percent) / 100);
		
		return new Color(r, g, b);
	}
	
	public Dimension getPreferredSize() {
		return preferredSize;
	}
	
	public Dimension getMinimumSize() {
		return preferredSize;
	}
	
	public int getComponentKind() {
		return componentKind;
	}
	
	static class Mousey extends MouseAdapter {
		final ComponentTrigger trigger;
		
		Mousey(ComponentTrigger trigger) {
			this.trigger = trigger;
		}
		
		public void mouseEntered(MouseEvent e) {
			trigger.in = true;
			trigger.repaint();
		}
		
		public void mouseExited(MouseEvent e) {
			trigger.in = false;
			trigger.repaint();
		}
	}

	/**
	 * Returns <code>true</code> if the trigger creates an image label
	 */
	public boolean isImageLabel() {
		return isImageLabel;
	}
}
