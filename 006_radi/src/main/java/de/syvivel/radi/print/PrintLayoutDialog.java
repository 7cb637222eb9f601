/*
 * Shows a modal dialog for printing the current layout. It offers a portrait or landscape choice,
 * page setup and print buttons, and a panel with a text summary of layout size, page size and
 * scaling above a scaled page preview. The printer job, page format, request attributes and last
 * dialog position are static, so each choice carries over into later dialogs and into the static
 * printLayout and showPageDialog entry points. Orientation changes from the radios, the icon
 * labels or the page dialog all write the shared format and then refresh the scaling text and the
 * preview. The constructor builds the UI and blocks in setVisible until a button disposes the
 * dialog.
 */
package de.syvivel.radi.print;

import de.syvivel.radi.GUI;
import de.syvivel.radi.InfoLabel;
import de.syvivel.radi.Utilities;
import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.PrintService;
import javax.print.attribute.Attribute;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.BevelBorder;

public class PrintLayoutDialog extends JDialog {
	/**
	 * Last on-screen position of any instance, updated on every move and reused to place the next
	 * dialog; it stays null until a dialog has been moved.
	 */
	static Point location;
	/**
	 * One job and one page format are shared by all instances and the static methods; format
	 * starts as the job's default page and is then replaced by page-setup results or changed by
	 * the orientation controls.
	 */
	private static PrinterJob job = PrinterJob.getPrinterJob();
	static PageFormat format = job.defaultPage();
	/**
	 * Stays null until a print or page dialog runs; while it is null, printLayout prints straight
	 * from format without request attributes.
	 */
	private static PrintRequestAttributeSet attributes = null;
	/**
	 * One-unit line drawn as 2-on, 2-off dashes, used for the imageable-area outline in the
	 * preview.
	 */
	public static final Stroke marginStroke = new BasicStroke(1.0f,
			BasicStroke.CAP_BUTT,
			BasicStroke.JOIN_BEVEL,
			0.0f,
			new float[] {2.0f, 2.0f},
			0.0f);
	/**
	 * Its width and height are compared with the page dimensions, and the print buttons cast it to
	 * Printable, so it must implement that interface.
	 */
	private JComponent printable;
	private MarginPanel marginPanel;
	private JLabel pageLabel;
	private JLabel scaleLabel;
	JRadioButton portraitRadio;
	JRadioButton landscapeRadio;
	private boolean performAction = true;
	
	public PrintLayoutDialog(GUI gui, JComponent printable) {
		super(gui, "Print Layout", true);
		
		// Registered before setupUI, because setupUI ends by showing the modal dialog and does not
		// return until the dialog is closed.
		addComponentListener(new ComponentAdapter() {
			public void componentMoved(ComponentEvent e) {
				location = getLocationOnScreen();
			}
		});
		
		this.printable = printable;

		setupUI();
	}

	private void setupUI() {
		NewLayout l = new NewLayout(
				new int []{8, 0, 12, 0, 8},
				new int []{8, 0, 4, 0, 12, 0, 12, 0, 8});
		l.setColumnWeight(2, 1);
		
		getContentPane().setLayout(l);

		// The panel's constructor stores the two orientation radios in this dialog, where
		// setupPrintJob and setupPage read them.
		getContentPane().add(new OrientationPanel(this),
				NLConstraint.rcwh(1, 1, 1, 3, "l"));

		JButton b;
		
		b = new JButton("Print...");

		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Closes only when printing went through; a cancelled or failed print leaves the
				// dialog open.
				if (setupPrintJob())
					dispose();
			}
		});
		
		getContentPane().add(b, NLConstraint.rc(1, 3));

		b = new JButton("Page Setup...");

		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setupPage();
			}
		});
		
		getContentPane().add(b, NLConstraint.rc(3, 3));
		
		// Creating MarginPanel fills scaleLabel and pageLabel; calcScaling's result is written to
		// scaleLabel below, so this must come first.
		marginPanel = new MarginPanel(this);
		
		getContentPane().add(marginPanel,
				NLConstraint.rcwh(5, 1, 3, 1, ""));

		l = new NewLayout(new int []{0, 5, 0}, new int[1]);
		l.addSameWidthClass(new int [ ]{0, 2});
		
		JPanel p = new JPanel(l);
		
		b = new JButton("Print Layout");

		// Pressing Enter in the dialog triggers this button.
		getRootPane().setDefaultButton(b);

		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Prints with the shared format, and with the stored attributes if a print or page
				// dialog has created them, without showing a print dialog.
				printLayout((Printable)printable);
				dispose();
			}
		});
		
		p.add(b, NLConstraint.rc(0, 0));
		
		b = new JButton("Cancel");

		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});

		p.add(b, NLConstraint.rc(0, 2));
		
		getContentPane().add(p, NLConstraint.rcwh(7, 1, 3, 1, ""));
		
		init();
		scaleLabel.setText(calcScaling());
		pack();

		// Reopens where the last instance was moved to; otherwise GUI supplies a position for the
		// packed size.
		if (location != null)
			setLocation(location);
		else {
			Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
			
			setLocation(bounds.x, bounds.y);
		}
		
		// The dialog is modal, so this call blocks until one of the buttons disposes it.
		setVisible(true);
	}

	public void init() {
		// Names the job after the current layout and puts the layout and printer names into the
		// title.
		job.setJobName(GUI.theGUI.currentLayout.getCompleteName());

		PrintService ps = job.getPrintService();

		// With no print service the title names an unknown printer instead.
		if (ps == null) {
			this.setTitle("Print " + GUI.theGUI.currentLayout.getCompleteName()
					+ " on " + "Unknown Printer");
		}
		else {
			this.setTitle("Print " + GUI.theGUI.currentLayout.getCompleteName()
					+ " on " + ps.getName());
		}
	}

	/**
	 * Called after every change to format; the preview icon reads format while painting, so a
	 * repaint is enough to update it.
	 */
	final void pageFormatChanged() {
		scaleLabel.setText(calcScaling());
		marginPanel.repaint();
	}
	
	private String calcScaling() {
		String ret = "<html>Layout Size  "
				+ Utilities.inchToDecimalMm(printable.getWidth())
				+ " x " + Utilities.inchToDecimalMm(printable.getHeight())
				+ " mm<br>Page Size  "
				+ Utilities.inchToDecimalMm(format.getWidth())
				+ " x " + Utilities.inchToDecimalMm(format.getHeight()) + " mm<br>";
				
		// Both layout sides strictly smaller than the imageable area print unscaled; otherwise the
		// smaller ratio fits the layout, and it is at most 1 because at least one side is as large
		// as its area.
		if ((printable.getWidth() < format.getImageableWidth()) &&
				(printable.getHeight() < format.getImageableHeight()))
			ret += "Scaling  1.00 : 1.00";
		else {
			double fw = format.getImageableWidth()
					/ printable.getWidth();
			double fh = format.getImageableHeight()
					/ printable.getHeight();
			double cf = Math.min(fw, fh);
			// Truncates rather than rounds to two decimals: a width of 936 against 468 and a
			// height of 500 against 648 give fw 0.5, fh 1.296 and cf 0.5, so sc becomes "0.5".
			double scaling = (int)(cf * 100) / 100.0;
			String sc = String.valueOf(scaling);
			int dot = sc.indexOf(".");
			
			// Pads to two decimals, so "0.5" becomes "0.50" and "0.67" stays unchanged.
			if (dot == -1)
				sc += ".00";
			else if (dot == sc.length() - 1)
				sc += "00";
			else if (dot == sc.length() - 2)
				sc += "0";

			ret += "Scaling  " + sc + " : 1.00";
		}
		
		return ret;
	}
	
	/**
	 * Right and bottom margins are what remains of the page beyond the imageable origin plus
	 * extent; top and left margins are the imageable origin itself.
	 */
	private String getRightMargin() {
		double d = format.getWidth()
				- format.getImageableX()
				- format.getImageableWidth();
		
		return String.valueOf(Utilities.inchToDecimalMm(d));
	}

	private String getBottomMargin() {
		double d = format.getHeight()
				- format.getImageableY()
				- format.getImageableHeight();
		
		return String.valueOf(Utilities.inchToDecimalMm(d));
	}
	
	private String getTopMargin() {
		double d = format.getImageableY();
		
		return String.valueOf(Utilities.inchToDecimalMm(d));
	}
	
	private String getLeftMargin() {
		double d = format.getImageableX();
		
		return String.valueOf(Utilities.inchToDecimalMm(d));
	}
	
	/**
	 * @return true if the job was printed, false if cancelled or printing failed
	 */
	private boolean setupPrintJob() {
		// Created once and kept for all later dialogs; the print dialog may change its contents,
		// and once it exists, printLayout uses the attribute-based path.
		if (attributes == null)
			attributes = new HashPrintRequestAttributeSet();
		
        // An attribute set holds one value per category, so this replaces any earlier orientation
        // and the dialog opens with the radio's choice.
        if (portraitRadio.isSelected()) {
        	attributes.add(OrientationRequested.PORTRAIT);
        }
        else {
        	attributes.add(OrientationRequested.LANDSCAPE);
        }

        // printDialog returns false when the user cancels, and then nothing is printed.
        if (job.printDialog(attributes)) {
        	job.setPrintable((Printable)printable);
        	
    		try {
    		    job.print(attributes);
    		    return true;
    		}
    		catch (PrinterException ex) {
    			// Failures are only logged here; the caller keeps the dialog open on false.
    			ex.printStackTrace();
    			return false;
    		}
        }
        
        return false;
	}
	
	private void setupPage() {
        if (attributes == null)
        	attributes = new HashPrintRequestAttributeSet();

        if (portraitRadio.isSelected()) {
        	attributes.add(OrientationRequested.PORTRAIT);
        }
        else {
        	attributes.add(OrientationRequested.LANDSCAPE);
        }

        // pageDialog returns null on cancel, which leaves format and the radios untouched.
        PageFormat pf = job.pageDialog(attributes);

        if (pf == null)
        	return; // Cancel
        
        // validatePage adjusts the chosen page to what the current printer supports before it
        // becomes the shared format.
        format = job.validatePage(pf);
		
        // setSelected fires no action events, so the radio listeners do not run; the refresh is
        // therefore called explicitly below.
        if (format.getOrientation() == PageFormat.PORTRAIT)
        	portraitRadio.setSelected(true);
        else
        	landscapeRadio.setSelected(true);
        
        pageFormatChanged();
	}
	
	/**
	 * Writes each attribute's name, category name and value to standard output, one per line,
	 * after a count line.
	 */
	private void printAttributes(Attribute[] attr) {
		System.out.println(attr.length + " Attributes:");
		
        for (int i = 0; i < attr.length; ++i) {
        	System.out.println("  " + attr[i].getName()
        			+ " : " + attr[i].getCategory().getName()
        			+ " : " + attr[i]);
        }
	}
	
	private void printPageFormat(PageFormat pf) {
		System.out.println("Size (mm): "
				+ Utilities.inchToDecimalMm(pf.getWidth())
				+ ", " + Utilities.inchToDecimalMm(pf.getHeight())
				+ " (" + pf.getWidth()
				+ ", " + pf.getHeight() + ")");
		
		System.out.println("Margins (mm): "
				+ getTopMargin()
				+ ", " + getLeftMargin()
				+ ", " + getBottomMargin()
				+ ", " + getRightMargin());
	}

	/**
	 * Page setup without a dialog instance: it updates the shared format used by later dialogs and
	 * printLayout, but sets no orientation attribute first and refreshes no preview.
	 */
	public static void showPageDialog() {
        if (attributes == null)
        	attributes = new HashPrintRequestAttributeSet();

        PageFormat pf = job.pageDialog(attributes);

        if (pf == null)
        	return; // Cancel
        
        format = job.validatePage(pf);
	}
	
	public static void printLayout(Printable painter) {
		try {
			// With no attributes yet, a one-page Book pairs the painter with format and prints
			// without request attributes.
			if (attributes == null) {
				Book book = new Book();
				book.append(painter, format);
				job.setPageable(book);
				job.print();
			}
			else {
	        	// Copies format's orientation into the attributes first, so the request attribute
	        	// matches the current page format.
	        	attributes.add(format.getOrientation() == PageFormat.PORTRAIT
	        			? OrientationRequested.PORTRAIT : OrientationRequested.LANDSCAPE);
	        	job.setPrintable(painter, format);
	            job.print(attributes);
			}
		}
		catch (PrinterException ex) {
			ex.printStackTrace();
			// Failures are logged and reported in an error box over the main window; nothing is
			// rethrown.
			JOptionPane.showMessageDialog(GUI.theGUI, "Printing failed: " + ex.getMessage(),
					"Print Layout", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Builds the portrait and landscape radios, stores them in the owning dialog, and places a
	 * clickable icon and a caption beside each.
	 */
	static class OrientationPanel extends JPanel {
		final PrintLayoutDialog owner;

		OrientationPanel(final PrintLayoutDialog dialog) {
			this.owner = dialog;
			NewLayout l = new NewLayout(new int[]{0, 0, 0, 12, 0, 0, 0}, new int[1]);
			
			this.setLayout(l);

			// The initial selection comes from the shared format, so it shows whatever orientation
			// the previous dialog or page setup left.
			dialog.portraitRadio =
					new JRadioButton("", format.getOrientation() == 1);

	        dialog.portraitRadio.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Changes the shared format itself, not only the attributes, so the scaling
					// text and the preview follow the new orientation at once.
					if (dialog.portraitRadio.isSelected()) {
				        format.setOrientation(PageFormat.PORTRAIT);
				        dialog.pageFormatChanged();
					}
				}
			});

	        dialog.landscapeRadio =
					new JRadioButton("", format.getOrientation() != 1);

	        dialog.landscapeRadio.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (dialog.landscapeRadio.isSelected()) {
				        format.setOrientation(PageFormat.LANDSCAPE);
				        dialog.pageFormatChanged();
					}
				}
			});
	          
	        // Grouping keeps exactly one radio selected; selecting one through an icon deselects
	        // the other.
	        ButtonGroup group = new ButtonGroup();
	        group.add(dialog.portraitRadio);
	        group.add(dialog.landscapeRadio);
	        
	        this.add(dialog.portraitRadio, NLConstraint.rc(0, 0));
	        
	        JLabel l2 = new JLabel(
		        	Utilities.getRadiGIFIcon("portraiticon"));
	        
	        l2.addMouseListener(new MouseAdapter() {
				public void mouseReleased(MouseEvent e) {
					// Clicking an icon acts like clicking its radio; the guard skips the update
					// when that orientation is already chosen.
					if (! dialog.portraitRadio.isSelected()) {
						dialog.portraitRadio.setSelected(true);
				        format.setOrientation(PageFormat.PORTRAIT);
				        dialog.pageFormatChanged();
					}
				}
			});
	        
	        this.add(l2, NLConstraint.rcInsets(0, 1, 0, 0, 0, 3));
	        
	        this.add(new InfoLabel("Portrait"),
	        		NLConstraint.rc(0, 2, "lt"));
	        
	        this.add(dialog.landscapeRadio, NLConstraint.rc(0, 4));
	        
	        l2 = new JLabel(
		        	Utilities.getRadiGIFIcon("landscapeicon"));

	        l2.addMouseListener(new MouseAdapter() {
				public void mouseReleased(MouseEvent e) {
					if (! dialog.landscapeRadio.isSelected()) {
						dialog.landscapeRadio.setSelected(true);
				        format.setOrientation(PageFormat.LANDSCAPE);
				        dialog.pageFormatChanged();
					}
				}
			});

	        this.add(l2, NLConstraint.rcInsets(0, 5, 0, 0, 0, 3));
	        
	        this.add(new InfoLabel("Landscape"), NLConstraint.rc(0, 6, "lt"));
		}
	}
	
	/**
	 * Holds the scaling text above the page preview, and creates both labels as fields of the
	 * owning dialog so that they exist before setupUI writes the first scaling text.
	 */
	static class MarginPanel extends JPanel {
		final PrintLayoutDialog owner;

		MarginPanel(PrintLayoutDialog dialog) {
			this.owner = dialog;
			this.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createBevelBorder(BevelBorder.LOWERED),
					BorderFactory.createEmptyBorder(4, 8, 8, 8)));
			NewLayout l = new NewLayout(new int[1], new int[]{0, 4, 0});
			
			this.setLayout(l);
			
			dialog.scaleLabel = new InfoLabel();

			this.add(dialog.scaleLabel, NLConstraint.rc(0, 0, "l"));
			
			dialog.pageLabel =
					new JLabel(dialog.new PageIcon());
			
			this.add(dialog.pageLabel, NLConstraint.rc(2, 0));
		}
	}
	
	/**
	 * Paints a fixed 300-pixel square showing the page in white, the layout's printed extent in
	 * orange and the imageable area as a dashed outline, all read from the shared format on each
	 * paint.
	 */
	class PageIcon implements Icon {
		final int size = 300;
		
		public int getIconHeight() {
			return size;
		}

		public int getIconWidth() {
			return size;
		}

		public void paintIcon(Component c, Graphics g, int x, int y) {
			// x, y are top left coordinates of the icon
			
			double h = format.getHeight();
			double w = PrintLayoutDialog.format.getWidth();
			double factor = 0.0;
			int pw = 0; // page width
			int ph = 0; // page height
			int px = 0; // page x
			int py = 0; // page y
			
			// correct the proportions
			if (w > h) {
				pw = size;
				factor = size / w;
				ph = (int)(h * factor);
			}
			else {
				ph = size;
				factor = size / h;
				pw = (int)(w * factor);
			}
				
			// center relative to 'size'
			px = (size - pw) / 2;
			py = (size - ph) / 2;
			
			g.setColor(Color.WHITE);
			g.fillRect(x + px, y + py, pw, ph);
			
			// margins (relative to 'size')
			double mtop = format.getImageableY() * factor;
			// Imageable area converted to icon pixels, measured from the page's top left corner.
			double mleft = format.getImageableX() * factor;
			double mwidth = format.getImageableWidth() * factor;
			double mheight = format.getImageableHeight() * factor;
			
			// component size on page
			int cw = 0;
			int ch = 0;
			// component position on page
			int cx = 0;
			int cy = 0;
			
			// Same rule as calcScaling: an unscaled layout is centered in the imageable area at
			// its own size.
			if ((printable.getWidth() < format.getImageableWidth()) &&
					(printable.getHeight() < format.getImageableHeight())) {
				// no scaling
				cx = (int)((format.getImageableWidth() - printable.getWidth()) / 2.0 * factor);
				cy = (int)((format.getImageableHeight() - printable.getHeight()) / 2.0 * factor);
				cw = (int)(printable.getWidth() * factor);
				ch = (int)(printable.getHeight() * factor);
			}
			else {
				// scaling to fit page
				double fw = format.getImageableWidth()
						/ printable.getWidth();
				double fh = format.getImageableHeight()
						/ printable.getHeight();
				double cf = Math.min(fw, fh);
				
				// In page units the layout is shrunk by the same cf as the scaling text and
				// centered in the imageable area, and only then converted to icon pixels by
				// factor.
				cw = (int)(printable.getWidth() * cf);
				ch = (int)(printable.getHeight() * cf);
				cx = (int)((format.getImageableWidth() - cw) / 2.0 * factor);
				cy = (int)((format.getImageableHeight() - ch) / 2.0 * factor);
				cw = (int)(cw * factor);
				ch = (int)(ch * factor);
			}
			
			g.setColor(Color.ORANGE);
			// The offsets add page position, margin and centering; the extra pixel in each size
			// means even a zero-pixel layout still shows as a dot.
			g.fillRect(x + px + cx + (int)mleft, y + py + cy + (int)mtop, cw + 1, ch + 1);
			
			g.setColor(Color.DARK_GRAY);
	        ((Graphics2D)g).setStroke(marginStroke);
			// Drawn last, so the dashed imageable outline stays visible over the orange layout
			// area.
			g.drawRect(x + px + (int)mleft,
					y + py + (int)mtop, (int)mwidth, (int)mheight);
		}
		
	}
}
