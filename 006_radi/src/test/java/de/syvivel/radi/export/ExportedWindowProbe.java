package de.syvivel.radi.export;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;

/**
 * Runs an exported window class in a JVM of its own, whose class path holds only this probe,
 * radirt.jar, the project's class folder and the layout's .radi file: creates an instance (its
 * constructor loads the layout and shows the window), then prints the class names of the
 * components in the showing windows and exits.
 */
public class ExportedWindowProbe {

	public static void main(final String[] args) throws Exception {
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				try {
					Class.forName(args[0]).newInstance();
				}
				catch(Exception ex) {
					throw new RuntimeException(ex);
				}
			}
		});
		Thread.sleep(1000);
		final StringBuffer found = new StringBuffer();
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				Window[] w = Window.getWindows();
				for(int i = 0; i < w.length; i++)
					if(w[i].isShowing())
						list(w[i], found);
			}
		});
		System.out.println("components: " + found);
		System.exit(0);
	}

	private static void list(Container c, StringBuffer found) {
		Component[] cs = c.getComponents();
		for(int i = 0; i < cs.length; i++) {
			if(cs[i].isShowing())
				found.append(cs[i].getClass().getName()).append(' ');
			if(cs[i] instanceof Container)
				list((Container)cs[i], found);
		}
	}
}
