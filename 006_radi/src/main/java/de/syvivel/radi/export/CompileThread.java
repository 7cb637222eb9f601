/*
 * Runs javac as an external process for the exporter's output file, then reports the outcome
 * through fields shared with the owning ClassExporter. The command array is sized in advance from
 * the project's bin and source directories and the preference options, then filled in order.
 * owner.errorString gets the command line and the exit code. Both process streams are read on
 * StreamReader threads while this thread waits. After the classpath step, the info dialog is
 * always disposed and the owner's actionListener gets "ok" or "error".
 */
package de.syvivel.radi.export;

import de.syvivel.radi.GUI;
import de.syvivel.radi.RADi;
import de.syvivel.radi.preferences.Preferences;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileNotFoundException;

final class CompileThread extends Thread {
	final ClassExporter owner;
	private final boolean showInfo;
	
	CompileThread(ClassExporter owner, boolean showInfo) {
		this.owner = owner;
		this.showInfo = showInfo;
	}
	
	public void run() {
		if(showInfo) {
			owner.infoDialog.setInfo("Compiling " + owner.outFile.getName() + " ...");
		}
		else {
			if(RADi.isAuthoringMode()) {
				System.out.println("Compiling " + owner.outFile.getName() + " ...");
			}
		}
		
		boolean success = false;
		
		owner.errorString = "";
		Runtime rt = Runtime.getRuntime();
		
		// An empty directory string means the project has no bin or source directory set.
		boolean argBin = !owner.theProject.getBinDir().equals("");
		boolean argSrc = !owner.theProject.getSrcDir().equals("");
		String sourceArg = Preferences.getSourceOptionArgument();
		String debugArg = Preferences.getDebugOption();
		
		// The base is javac, -classpath, classpath, -nowarn and the file (5 entries); a -d pair
		// adds 2. For example, bin dir set with source and debug options gives 7 + 2 + 1 = 10
		// entries.
		int size = argBin || argSrc ? 7 : 5;
		
		if(sourceArg != null) {
			size += 2;
		}
		
		if(debugArg != null) {
			size += 1;
		}
		
		String[] cmd = new String[size];
		
		cmd[0] = "javac";
		cmd[1] = "-classpath";
		
		cmd[2] = ".";
		cmd[2] = cmd[2] + ClassExporter.PATH_SEPARATOR;
		cmd[2] = cmd[2] + "radirt.jar";
		
		if(argSrc) {
			String tmp = owner.theProject.getLocation() + File.separator;
			tmp += owner.theProject.getSrcDir();
			
			cmd[2] = cmd[2] + ClassExporter.PATH_SEPARATOR + tmp;
		}
		else {
			cmd[2] = cmd[2] + ClassExporter.PATH_SEPARATOR + owner.theProject.getLocation();
		}
		
		try {
			// The additional classpath is appended exactly as returned, with no separator added
			// here.
			cmd[2] = cmd[2] + owner.theLayout.getAdditionalClasspath();
		}
		catch(FileNotFoundException e2) {
			if(owner.infoDialog != null) {
				owner.infoDialog.dispose();
				owner.infoDialog = null;
			}
			
			if(owner.actionListener != null) {
				owner.actionListener.actionPerformed(new ActionEvent(owner, ActionEvent.ACTION_PERFORMED, "error"));
			}

			String msg = "Compiling " + owner.outFile.getName() + " failed.\n" + e2.toString() + "\n";
			msg += "(You should copy " + e2.getMessage() + " to\n" + owner.theProject.getLocation() + ")\n";
			msg += "Action cancelled.";

			GUI.theGUI.showCancel(msg);
			
			return;
		}
		
		cmd[3] = "-nowarn";
		
		int index = 4;
		
		if(sourceArg != null) {
			cmd[index++] = "-source";
			cmd[index++] = sourceArg;
		}
		
		if(debugArg != null) {
			cmd[index++] = debugArg;
		}
		
		if(argBin) {
			cmd[index++] = "-d";
			// index is not advanced past the directory; the file goes into cmd[size - 1]
			// regardless. The directory is created so javac has an existing output target.
			cmd[index] = owner.theProject.getLocation() + File.separator + owner.theProject.getBinDir();
			
			File dir = new File(cmd[index]);
			dir.mkdirs();
		}
		else if(argSrc) {
			cmd[index++] = "-d";
			cmd[index] = owner.theProject.getLocation();
		}
		
		// The source file is always the last argument, whatever options came before.
		cmd[size - 1] = owner.outFile.getAbsolutePath();
		
		for(int i = 0; i < cmd.length; i++) {
			owner.errorString += cmd[i] + " ";
		}

		owner.errorString += "\n";

		try {
			Process proc = rt.exec(cmd);
	
			// Thread to read error stream
			StreamReader errorGobbler = new StreamReader(proc.getErrorStream());
			
			// Thread to read output stream
			StreamReader outputGobbler = new StreamReader(proc.getInputStream());
			
			// Empty streams
			errorGobbler.start();

			outputGobbler.start();
			
			// Both gobblers are already draining the streams, so a full pipe buffer cannot stall
			// the process while this waits.
			int exitVal = proc.waitFor();
			
			if(RADi.isAuthoringMode()) {
				System.out.println(owner.outFile.getName() + " compiled in " + 
						(System.currentTimeMillis() - ClassExporter.time) + " ticks");
			}
			
			owner.errorString += "Process finished with exit code " + exitVal + "\n";

			if(exitVal == 0) {
				success = true;
				
				if(RADi.isAuthoringMode()) {
					System.out.println(owner.errorString);
				}

				// Returning here still runs the finally block, which reports "ok" because success
				// is already true.
				return;
			}
			
			// The dialog gets the text collected from javac's error stream, not owner.errorString.
			owner.showCompileError(errorGobbler.getErrorString(), "Error compiling '" + owner.exportData.getClassName() + ".java'");
		}
		catch(Exception ex) {
			owner.errorString += "Compiling \"" + owner.exportData.getClassName() + "\" failed.\n";
			owner.errorString += "Exception message was: " + ex.toString();
			
			owner.showCompileError("Error compiling '" + owner.exportData.getClassName() + ".java'");
		}
		finally {
			if(owner.infoDialog != null) {
				owner.infoDialog.dispose();
				owner.infoDialog = null;
			}
			
			if(owner.actionListener != null) {
				owner.actionListener.actionPerformed(new ActionEvent(owner, ActionEvent.ACTION_PERFORMED, success ? "ok" : "error"));
			}
		}
	}
}
