package de.syvivel.radiloader;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JViewport;

/**
 * A viewport that reports its view's preferred size as view size
 * unless <code>CACHE</code> is set.
 */
public class NonCachingViewport extends JViewport {
	/**
	 * Static, so switching it changes the reported view size of every instance at once.
	 */
	public static boolean	CACHE = false;
	
	public Dimension getViewSize() {
		if(CACHE) return super.getViewSize();
		
		Component view = getView();
		
		if (view == null) {
			return new Dimension(0, 0);
		} else {
			return view.getPreferredSize();
		}
	}
}
