/*
 * Loads a project file and adds it to the workspace. While it runs, it sets a wait cursor and the
 * GUI's projectIsLoading flag. The project is built from the file and project directory, named
 * after the file without its extension, and added to the workspace. An IOException is logged and
 * shown as an error dialog. Afterwards the flag is cleared, any info panel progress bar is
 * removed, two buttons are updated and the draw panel asks for focus.
 */
package de.syvivel.radi;

import java.awt.Cursor;
import java.io.File;
import java.io.IOException;

final class LoadProjectWorker extends SwingWorker {
	final GUI gui;
	
	private final File inFile;
	private final String projectDir;
	
	LoadProjectWorker(GUI owner, File pFile, String pProjectDir) {
		gui = owner;
		inFile = pFile;
		projectDir = pProjectDir;
	}
	
	public Object construct() {
		// Clearing the draw panel's cursor lets the GUI's wait cursor show over it too.
		gui.drawPanel.setCursor(null);
		gui.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		gui.projectIsLoading = true;
		
		try {
			ProjectData project = new ProjectData(gui, inFile, projectDir);

			// The cursor is reset on both the success path and the IOException path, before the
			// workspace update or the error dialog.
			gui.setCursor(Cursor.getDefaultCursor());

			project.setName(Utilities.stripExtension(inFile.getName()));

			gui.workspace.addProject(project, true);
		}
		catch(IOException ex) {
			gui.setCursor(Cursor.getDefaultCursor());

			Logger.log("Error loading '" + inFile.getName() + "'", ex);

			String msg = "An exception occured while trying to load '"
				+ inFile.getName() + "'.\n" + ex + "\nSee error log for details.";

			gui.showErrorMessage(msg, "Error loading project");
		}

		// This cleanup runs after the try, whether loading succeeded or raised an IOException.
		gui.projectIsLoading = false;

		if(gui.infoPanel.isProgressBarInstalled()) {
			gui.infoPanel.uninstallProgressBar();
		}

		gui.ccButton.update();
		gui.rbeanButton.update();

		gui.drawPanel.requestFocusInWindow();
		
		return null;
	}
}
