/*
 * Fills a progress bar from 1 to 200 in 200 steps, sleeping 20 ms after each repaint, which is
 * about four seconds, then uninstalls the bar.
 */
package de.syvivel.radi;

import javax.swing.JProgressBar;

final class InstallProgressWorker extends SwingWorker {
	final GUI gui;
	
	InstallProgressWorker(GUI owner) {
		gui = owner;
	}
	
	public Object construct() {
		JProgressBar pb = gui.installProgressBar(0, 200);
		
		for(int i = 0; i < 200; i++) {
			pb.setValue(i + 1);
			
			try {
				gui.repaint();
				// An InterruptedException only skips the rest of that step's sleep, and the loop
				// goes on with the next value.
				Thread.sleep(20);
			}
			catch(InterruptedException ex) {}
									
		}
		
		gui.uninstallProgressBar();
		
		return null;
	}
}
