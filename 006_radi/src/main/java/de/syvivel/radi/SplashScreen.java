/*
 * Shows a borderless startup window with the splash picture and a vertical progress bar drawn over
 * it. Callers report progress through either progressValueChanged method, and each step repaints
 * only the bar's rectangle. The bar's fill height is progress divided by an expected total that is
 * worked out from the layout count.
 */
package de.syvivel.radi;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.RenderingHints;
import java.awt.Toolkit;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;

public class SplashScreen extends JWindow {
	private static Icon icon = Utilities.getRadiJPEGIcon("splash");
	private static Image progressImg = Utilities.getRadiGIFIcon("progress").getImage();
	
	private boolean painted = false;
	
	private final int progressX = 305;
	private final int progressY = 22;
	private final int progressW = 6;
	private final int progressH = 160;
	
	private int progressVal = 0;
	private int layoutVal = 0;

	private int progressTotal;

	private PaintPanel paintPanel;
	
	public SplashScreen(Frame frame, int lCount) {
		super(frame);

		// Expected number of steps: half the layout count plus 49 fixed steps, so 10 layouts give
		// 5 + 49 = 54.
		this.progressTotal = lCount / 2 + 20 + 24 + 5;

		paintPanel = new PaintPanel(this, new BorderLayout(0, 0));
		paintPanel.add(new JLabel(icon));

		getContentPane().setBackground(new Color(16, 0, 0));
		getContentPane().setLayout(new FlowLayout(FlowLayout.CENTER, 1, 1));
		getContentPane().add(paintPanel);

		pack();

		Dimension d = getSize();

		// One pixel taller than the packed size.
		setSize(d.width, d.height + 1);

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		int x = (screenSize.width - getWidth()) / 2;
		// Centred across the screen and placed one third of the way down, not centred vertically.
		int y = (screenSize.height - getHeight()) / 3;

		setLocation(x, y);
		setVisible(true);
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	public void progressValueChanged() {
		progressVal++;

		paintPanel.repaint(progressX, progressY, progressW, progressH);
	}
	
	/**
	 * Counts a step only on every other call (when layoutVal is even), which matches the lCount /
	 * 2 part of the total.
	 */
	public void progressValueChanged(boolean layoutChanged) {
		if((layoutVal % 2) == 0) {
			progressVal++;
			
			paintPanel.repaint(progressX, progressY, progressW, progressH);
		}

		layoutVal++;
	}

	static class PaintPanel extends JPanel {
		final SplashScreen splash;
		
		PaintPanel(SplashScreen screen, LayoutManager layout) {
			super(layout);
			
			splash = screen;
		}
		
		public void paint(Graphics g) {
			super.paint(g);
	
			// Filled height in pixels, multiplied before dividing so integer division keeps
			// precision: 27 of 54 steps give 27 * 160 / 54 = 80. The matching bottom slice of the
			// progress image is copied so the bar grows upward from its base.
			int h = splash.progressVal * splash.progressH / splash.progressTotal;

			g.drawImage(progressImg, splash.progressX, splash.progressY + splash.progressH - h, splash.progressX + splash.progressW, 
				splash.progressY + splash.progressH, 0, splash.progressH - h, splash.progressW, splash.progressH, this);

			if(g instanceof Graphics2D) {
				Graphics2D g2d = (Graphics2D)g;

				g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			}
	
			// Prints the time since RADi.time only for the first paint, and only in authoring or
			// trace-time mode.
			if(!splash.painted) {
				splash.painted = true;
	
				if(RADi.isAuthoringMode() || RADi.isTraceTime())
					System.out.println(
						new StringBuffer("SplashScreen painted at ").append(System.currentTimeMillis() - RADi.time).toString());
			}
		}
	}

}
