/*
 * Offers a file chooser for image files with a preview beside the list. PreviewPanel listens to
 * the chooser's property changes and drives a Thumbnail, which loads a selected jpg, gif or png
 * and paints it scaled into an 80x60 box, while a label shows the image's pixel size. The panel
 * reaches the Thumbnail through the chooser's thumbnail field, which the panel's constructor sets.
 */
package de.syvivel.radi;

import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

public class IconChooser extends JFileChooser {
	private Thumbnail thumbnail;
	
	public IconChooser(String dir) {
		super(dir);
		setFileFilter(Utilities.getIconFileFilter());
		setDialogTitle("Select Image File");
		PreviewPanel pp = new PreviewPanel(this);
		setAccessory(pp);
		// Registered after the accessory is built, because the panel constructor creates the
		// thumbnail that propertyChange uses.
		addPropertyChangeListener(pp);
	}
	
	static class PreviewPanel extends JPanel implements PropertyChangeListener {
		private JLabel sizeLabel;
		final IconChooser iconChooser;
		
		PreviewPanel(IconChooser chooser) {
			this.iconChooser = chooser;
			// The widgets go in column 1 and rows 0, 2 and 4; the other column and rows, sized 12
			// and 2, hold no widget.
			int[] x = new int[]{12, 0};
			int[] y = new int[]{0, 2, 0, 2, 0};
			NewLayout nl = new NewLayout(x, y);
			this.setLayout(nl);
			this.add(new BoldLabel("Preview", new Color(99, 99, 99)), NLConstraint.rc(0, 1, ""));
			chooser.thumbnail = chooser.new Thumbnail();
			JLabel l = new JLabel(chooser.thumbnail);
			l.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
			this.add(l, NLConstraint.rc(2, 1));
			sizeLabel = new InfoLabel("");
			this.add(sizeLabel, NLConstraint.rc(4, 1, ""));
		}

		public void propertyChange(PropertyChangeEvent e) {
			String prop = e.getPropertyName();

			// Changing directory blanks the preview and its size label; selecting a file loads the
			// new image.
			if (JFileChooser.DIRECTORY_CHANGED_PROPERTY.equals(prop)) {
				iconChooser.thumbnail.clearIcon();
				sizeLabel.setText("");
				this.repaint(0);
			} else if(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(prop)) {
				// When setIcon ignores the file (null, or a name without an image extension), the
				// previous image and size stay shown.
				iconChooser.thumbnail.setIcon((File) e.getNewValue());
				sizeLabel.setText(iconChooser.thumbnail.getIconSize());
				this.repaint(0);
			}
		}
	}

	class Thumbnail implements Icon {
		Image iconImage;
		int iconWidth;
		int iconHeight;

		public int getIconHeight() {
			// The preview box is always 80x60, whatever the loaded image's size.
			return 60;
		}

		public int getIconWidth() {
			return 80;
		}

		public String getIconSize() {
			// Reports the loaded image's own size, such as "640x480"; it is "0x0" until an image
			// loads, and clearIcon does not reset it.
			return new StringBuffer(String.valueOf(iconWidth)).append("x")
				.append(iconHeight).toString();
		}
		
		public void paintIcon(Component c, Graphics g, int x, int y) {
			if (iconImage == null) return;

			int w = iconImage.getWidth(c);
			int h = iconImage.getHeight(c);
			int x1 = x;
			int y1 = y;

			// Larger images shrink by the smaller of the two ratios so both sides fit. Example:
			// 160x60 gives fw 0.5 and fh 1.0, so it draws at 80x30, offset 15 pixels down. Smaller
			// images keep their size and are only centred.
			if (w > getIconWidth() || h > getIconHeight()) {
				double fw = (double) getIconWidth() / (double) w;
				double fh = (double) getIconHeight() / (double) h;

				if (fw < fh) {
					// Compound assignment casts the double product back to int, truncating it.
					w *= fw;
					h *= fw;
				} else {
					w *= fh;
					h *= fh;
				}
			}

			x1 = x + (getIconWidth() - w) / 2;
			y1 = y + (getIconHeight() - h) / 2;
			g.drawImage(iconImage, x1, y1, w, h, c);
		}

		void clearIcon() {
			iconImage = null;
		}

		void setIcon(File f) {
			if (f == null) return;

			if (! isIconFile(f.getName())) return;
			
			// The cast assumes Utilities returns an ImageIcon; a null result is only logged.
			ImageIcon icon = (ImageIcon) Utilities.getIconFromString(f.getAbsolutePath());

			if (icon != null) {
				iconImage = icon.getImage();
				iconWidth = icon.getIconWidth();
				iconHeight = icon.getIconHeight();
			} else {
				System.err.println("Couldn't find file: " + f.getAbsolutePath());
			}
		}
		
		private boolean isIconFile(String fn) {
			// The extension test ignores case, so "A.PNG" counts as an image.
			if (fn.toLowerCase().endsWith(".jpg")) {
				return true;
			}
			
			if (fn.toLowerCase().endsWith(".gif")) {
				return true;
			}
			
			if (fn.toLowerCase().endsWith(".png")) {
				return true;
			}
			
			return false;
		}
	}
}
