/*
 * Holds one project of the editor: its name, directory, source and binary paths, note,
 * localization data and a sorted list of layouts. It reads and writes all of these as a binary
 * project file. The constructors either read a project stream through load or create a new project
 * and save it at once, and save writes a temporary file beside the project file before replacing
 * it. The current layout is shared state that load, addLayout, save and removeLayout each reset.
 * Most other methods walk every layout to gather resources, colors, fonts, references or component
 * texts into sorted maps keyed by layout and component.
 */
package de.syvivel.radi;

import de.syvivel.radi.borders.BorderData;
import de.syvivel.radi.borders.BorderDefinition;
import de.syvivel.radi.componentFactory.RadiTableModel;
import de.syvivel.radi.export.ExportData;
import de.syvivel.radi.i18n.PFData;
import de.syvivel.radi.properties.FontSelector;
import de.syvivel.radi.rbean.RBean;

import java.awt.Component;
import java.awt.Cursor;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Projects are ordered by their name, ignoring case, but are equal only when their stored location
 * strings match.
 */
public class ProjectData implements Comparable {
    /**
     * Appended to the project name to form the project file name, so project "demo" is stored as
     * demo.radj inside its location directory.
     */
    public static final String FILE_EXTENSION = ".radj";
    /**
     * The JVM's working directory, read once when the class loads; it serves as the location only
     * until a constructor or load replaces it.
     */
    private static final String DEFAULT_LOCATION = System.getProperty("user.dir");
    
    /**
     * Static, so it spans all projects: checkResources sets it to zero before scanning, then reads
     * it after the dialog and after the reference updates to pick the message to show.
     */
    public static int resourceUpdateCount;
    /**
     * Collects layouts whose references changed during checkResources; it holds a fresh set only
     * while that method runs and is null otherwise.
     */
    public static Set changedLayouts;

    /**
     * Kept sorted in LayoutData's natural order by load and addLayout; save removes the entries
     * that are not marked saved.
     */
    private Vector layouts = new Vector();
    private GUI gui;
    /**
     * Insertion-ordered; saveRBeans looks entries up by a component's bean ID, and removeLayout
     * removes them by bean name.
     */
    private Map	rbeans = new LinkedHashMap();
    private BorderData borderData = new BorderData();
    
    /**
     * Null when the project has no localization data; isLocalized and the flag written by save
     * both depend on this.
     */
    private PFData pfData;

    /**
     * Null in an empty project, or when save or removeLayout leave no layouts.
     */
    private LayoutData currentLayout;
    private String name;
    private String location = DEFAULT_LOCATION;
    private String srcDir = "";
    private String binDir = "";
    private String note = "";
    /**
     * Both directories stay null until their getter first runs, which then fixes them to the
     * location at that moment.
     */
    private String iconDirectory;
    private String htmlDirectory;
    
    /**
     * The stream is closed whether or not load succeeds. projectDir, when not null, replaces
     * the location stored in the file.
     */
    public ProjectData(GUI gui, File inFile, String projectDir) throws IOException {
        this.gui = gui;
        
        DataInputStream in = new DataInputStream(new BufferedInputStream(
                new FileInputStream(inFile)));
        
        try {
            load(in, null, projectDir);
        } finally {
            in.close();
        }
    }

    /**
     * Creates a new project with no layouts and writes its file at once through save, which also
     * creates the location directory if it is missing.
     */
    public ProjectData(GUI gui, String name, String loc, String src, String bin) {
        this.gui = gui;
        this.name = name;
        this.location = loc;
        this.srcDir = src;
        this.binDir = bin;

        save();
    }

    /**
     * Reads from a stream owned by the caller, which is left open; progress goes to the splash
     * screen, so load installs no progress bar.
     */
    public ProjectData(GUI gui, DataInputStream in, SplashScreen splashScreen)
    throws IOException {
        this.gui = gui;
        
        load(in, splashScreen, null);
    }
    
    /**
     * Reads the fields in the order save(DataOutputStream) writes them: name, location, source and
     * binary directories, current layout name, layout count, the layout entries, the note and a
     * localization flag. A layout whose container is null is logged and dropped, but its entry is
     * still consumed. A layout that throws IOException is logged, and the loop goes on with the
     * next index.
     */
    private void load(DataInputStream in, SplashScreen splashScreen, String projectDir)
    throws IOException {
        name = in.readUTF();
        location = in.readUTF();

		if(projectDir != null) {
		    // a given project directory overrides the saved location
		    location = projectDir;
		}

        srcDir = in.readUTF();
        binDir = in.readUTF();

        // Only the layout's name is stored; it is matched against the loaded layouts below, and
        // the first layout with that name becomes current.
        String currentLayoutName = in.readUTF();

        int size = in.readInt();

        int i = 0;
        LayoutData layout = null;
        boolean currentLayoutSet = false;
        JProgressBar progressBar = null;

		// Localization data is read from the location, which may already have been overridden, and
		// the default locale is set from it before any layout is read.
		pfData = PFData.load(getLocation());
		
		if(pfData != null) {
		    Locale.setDefault(pfData.getDefaultLocale().getLocale());
		} else {
		    Locale.setDefault(GUI.defaultLocale);
		}
		
		// The progress bar appears only when no splash screen is given and there are more than two
		// layouts; a project with 3 layouts gets a bar running from 0 to 3.
		if(splashScreen == null && size > 2) {
	        progressBar = gui.installProgressBar(0, size);
		}
		
		// use GUI.skipAll as isCanceled variable
		GUI.skipAll = true;
		GUI.skipLoadErrors = false;

        // The loop runs until size entries are read or GUI.skipAll turns false; afterwards i
        // counts the entries already consumed, and the skip loop below starts from there.
        while(i < size && GUI.skipAll) {
            try {
                layout = new LayoutData(gui, this, in);
                
                if(splashScreen != null) {
                    splashScreen.progressValueChanged(true);
                } else if(progressBar != null) {
		            try {
		                // Each value is i + 1, so the bar reaches size after the last layout; the
		                // repaint and the 10 ms pause let the bar be drawn between layouts.
		                progressBar.setValue(i + 1);
				        gui.repaint();
				        Thread.sleep(10);
				    } catch(InterruptedException e) { }
				}

                // A null container means the layout could not be found. It is reported to the
                // console in authoring mode, to the log, and to the list of missing resources when
                // the workspace collects them, but it is not added to layouts.
                if(layout.getContainer() == null) {
                    if(RADi.isAuthoringMode()) {
                        System.out.println(new StringBuffer("Missing Layout: ")
                                .append(layout.getName())
                                .append(" <- ")
                                .append(getLocation()).toString());
                    }
                    Logger.log(new StringBuffer("Missing Layout: '")
                            .append(layout.getName())
                            .append("'\nProject: '")
                            .append(getLocation())
                            .append("'").toString());
                    if(Workspace.missingResources != null) {
                    	Workspace.addMissingResource(
                    			new StringBuffer("Missing Layout: ")
                    			.append(layout.getName()).toString(),
                    			new StringBuffer("Project '")
                    			.append(getLocation()).append("'").toString());
                    }
                } else {
	                layouts.add(layout);
	                
	                // If names repeat, currentLayoutSet keeps the first layout with the matching
	                // name as current.
	                if(!currentLayoutSet
	                   && layout.getName().equals(currentLayoutName)) {
	                    currentLayout = layout;
	                    currentLayoutSet = true;
	                }
				}
            } catch(IOException ex) {
                if(RADi.isAuthoringMode()) {
                    System.out.println(new StringBuffer()
                            .append(this)
                            .append(": Error loading layout #")
                            .append(i)
                            .append("  ")
                            .append(ex.toString()).toString());
                    ex.printStackTrace(System.out);
                }
                Logger.log(new StringBuffer("Error loading layout #")
                        .append(i)
                        .append("\n")
                        .append(ex.toString())
                        .append("\nProject: '")
                        .append(name)
                        .append("'").toString(), ex);
            }

            // i advances after a success, a missing layout and a caught IOException alike, so each
            // entry is counted once.
            i++;
        }

		if(progressBar != null) {
		    gui.uninstallProgressBar();
		}

        // After Cancel the entries of the layouts not loaded are read past, in the order
        // LayoutData.load reads them, so the note below is read at its place.
        for(; i < size; i++) {
            in.readUTF(); // name
            ExportData exportData = new ExportData(in);
            in.readInt(); // sortBy
            in.readLong(); // creationTime
            in.readLong(); // workTime
            in.readUTF(); // note

            // The entry carries RBean data only when getExtendsWhat returns 5; that data is read
            // and discarded here to keep the stream aligned.
            if(exportData.getExtendsWhat() == 5) {
                new RBean(null, in);
            }
        }

        note = in.readUTF();
		// Reset only after the whole stream is read, because the same flag is the cancel signal
		// for the loop above.
		GUI.skipAll = false;
		// This is the flag save writes as pfData != null; it is discarded because pfData was
		// already loaded from the location.
		in.readBoolean();

        // Fallback when the stored name matched nothing: the first layout in file order, taken
        // before the sort below, so it need not end up first in the sorted list.
        if(!currentLayoutSet && !layouts.isEmpty()) {
            currentLayout = (LayoutData)layouts.get(0);
        }

        // Sorting last puts the list into LayoutData's natural order, whatever order save wrote it
        // in (RBean layouts come first in the file).
        Collections.sort(layouts);
    }

    /**
     * Writes the file named getName() + FILE_EXTENSION in the location directory. Errors are shown
     * in a dialog and not thrown, and the method returns normally either way.
     */
    public void save() {
        File pDir = new File(getLocation());
        if(!pDir.exists()) {
            // Create project directory
            if(!pDir.mkdirs()) {
                String msg = new StringBuffer("Unable to create directory '")
                    .append(pDir.getAbsolutePath()).append("'.")
                    .append("\nAction cancelled.").toString();
                gui.showCancel(msg);
                
                return;
            }
        }

        File outFile = new File(pDir, new StringBuffer(String.valueOf(getName()))
            .append(ProjectData.FILE_EXTENSION).toString());

        try {
        	// write to a temp file first, then replace the project file
        	File tempFile = File.createTempFile("proj", null, pDir);
        	// If the rename below never happens, the temporary file is removed when the JVM exits.
        	tempFile.deleteOnExit();
	
	        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(
	                new FileOutputStream(tempFile)));
	
	        try {
	            save(out);
	        } finally {
	            out.close();
	        }
	        
	        // The old file is deleted before renameTo because File.renameTo may fail on some
	        // platforms when the target already exists.
	        if(outFile.exists()) {
	        	if(!outFile.delete()) {
			        throw new IOException(new StringBuffer("Deleting '")
			        	.append(outFile.getAbsolutePath()).append("' failed")
			        	.toString());
	        	}
	        }
	        
	        if(!tempFile.renameTo(outFile)) {
		        throw new IOException(new StringBuffer("Renaming '")
		        	.append(tempFile.getAbsolutePath()).append("' failed")
		        	.toString());	        	
	        }
        } catch(IOException ex) {
            // Both the IOExceptions thrown above and any write errors land here. If only the
            // rename failed, the old project file is already deleted and the data stays in the
            // temporary file until exit.
            String msg = new StringBuffer("Error writing ")
			        .append(outFile.getName()).append(".\n(")
			        .append(ex.getMessage()).append(")").toString();
        	gui.showErrorMessage(msg, new StringBuffer("Error writing ")
        			.append(outFile.getName()).toString());
        }
    }

    /**
     * As a side effect, layouts whose isSaved is false are removed from this project for good, not
     * just left out of the file. If the current layout was one of them, currentLayout moves to the
     * first remaining layout.
     */
    public void save(DataOutputStream out) throws IOException {
    	boolean currentLayoutRemoved = false;
		
		// Remove non-saved layouts
		Iterator iter = layouts.iterator();
		
		while (iter.hasNext()) {
			LayoutData layout = (LayoutData)iter.next();
			if (!layout.isSaved()) {
				iter.remove();
				if (layout.equals(currentLayout)) {
					currentLayout = null;
					currentLayoutRemoved = true;
				}
			}
		}
		
		if (currentLayoutRemoved && !layouts.isEmpty()) {
			// set first layout to be the active one
			currentLayout = (LayoutData)layouts.get(0);
		}
        
        // The header order must match the reads at the start of load.
        out.writeUTF(name);
        out.writeUTF(location);
        out.writeUTF(srcDir);
        out.writeUTF(binDir);
        if (currentLayout == null) {
        	out.writeUTF("");
        } else {
        	out.writeUTF(currentLayout.getName());
        }

        // The count written is the size after removal; load reads exactly this many layout
        // entries.
        out.writeInt(layouts.size());
        
        iter = layouts.iterator();
        // reset alreadySaved for all layouts
		while (iter.hasNext()) {
			LayoutData layout = (LayoutData)iter.next();
			layout.alreadySaved = false;
		}

        // First save rbeans
        iter = layouts.iterator();
        while (iter.hasNext()) {
            LayoutData layout = (LayoutData)iter.next();
            // Each RBean layout is written through saveRBeans after the layouts of the RBeans it
            // contains. alreadySaved stops a layout from being written twice when several layouts
            // use the same RBean.
            if (layout.isRBean() && !layout.alreadySaved) {
            	saveRBeans(out, layout);
                layout.save(out);
                layout.alreadySaved = true; // don't write this layout twice
            }
        }

        iter = layouts.iterator();
        while(iter.hasNext()) {
            LayoutData layout = (LayoutData)iter.next();
            // Non-RBean layouts are written last, so in the file they follow every RBean layout
            // written above.
            if (!layout.isRBean()) {
               layout.save(out);
            }
        }

        out.writeUTF(note);
        // load reads this flag back and discards it.
        out.writeBoolean(pfData != null);
    }
    
    // Writes the layouts of RBeans used in rbeanLayout before rbeanLayout itself
    private void saveRBeans(DataOutputStream out, LayoutData rbeanLayout)
    throws IOException {
      Vector v = rbeanLayout.getAllRBeans();     
      
      if (v.isEmpty()) {
      	return;
      }
      
      Iterator iter = v.iterator();
      while(iter.hasNext()) {
          ComponentData lc = (ComponentData)iter.next();
          // Components whose bean ID has no entry in rbeans are skipped.
          RBean rbean = (RBean)rbeans.get(lc.getBeanID());
          
          if (rbean != null) {
          	LayoutData layout = rbean.getLayout();
	        // The flag is checked before recursing, so each layout reached here is written once,
	        // after the layouts of its own RBeans; if A contains B and B contains C, the order in
	        // the file is C, B, A.
	        if (!layout.alreadySaved) {
	            saveRBeans(out, layout);
	            layout.save(out);
	            layout.alreadySaved = true; // don't write this layout twice
	        }
          }
      }
      
    }

    /**
     * Equals the number of layouts save(DataOutputStream) will write, since save drops the others.
     */
    public int getSavedLayoutCount() {
        int count = 0;
        Iterator iter = layouts.iterator();
        while(iter.hasNext()) {
            LayoutData layout = (LayoutData)iter.next();
            if(layout.isSaved()) {
                count++;
            }
        }
        
        return count;
    }

    public String getLocation() {
        // Stored paths may use '/', which is turned into the platform separator on each read, so
        // "a/b" becomes "a\b" on Windows; equals and renameProject use the raw field instead.
        return location.replace('/', File.separatorChar);
    }

    public void setLocation(String loc) {
        location = loc;
    }

    public String getBinDir() {
        return binDir;
    }

    public void setBinDir(String bin) {
        binDir = bin;
    }

    public String getSrcDir() {
        return srcDir;
    }

    public void setSrcDir(String src) {
        srcDir = src;
    }

    public LayoutData getCurrentLayout() {
        return currentLayout;
    }

    public void setCurrentLayout(LayoutData layout) {
        // Sets the field only; unlike changeCurrentLayout, it does not tell the GUI.
        currentLayout = layout;
    }

    public void addLayout(LayoutData layout) {
        // An equal layout already present is replaced, the list is re-sorted and the new layout
        // becomes current. A layout whose getRadiPath file does not exist yet is marked unsaved,
        // so save leaves it out of the project file.
        if(layouts.contains(layout)) {
            layouts.remove(layout);
        }
        layouts.add(layout);
        Collections.sort(layouts);
        
        currentLayout = layout;
        
        if(!new File(layout.getRadiPath()).exists()) {
            layout.setSaved(false);
        }
    }

    public boolean containsLayout(LayoutData layout) {
        return layouts.contains(layout);
    }

    public boolean isLayoutNameOK(String name) {
        // The comparison ignores case, so "Main" is rejected when "main" exists; an empty project
        // accepts any name.
        Iterator iter = layouts.iterator();
        while(iter.hasNext()) {
            if(((LayoutData)iter.next()).getName().equalsIgnoreCase(name)) {
                return false;
            }
        }
        
        return true;
    }

    public Vector getChangedLayouts() {
        Vector v = new Vector();
        Iterator iter = layouts.iterator();
        
        while(iter.hasNext()) {
            LayoutData layout = (LayoutData)iter.next();
            // Both layouts with document changes and layouts not marked saved are returned, in
            // list order.
            if(layout.isDocumentChanged() || !layout.isSaved()) {
                v.add(layout);
            }
        }
        
        return v;
    }

    public void changeCurrentLayout(LayoutData layout) {
        currentLayout = layout;
        // Unlike setCurrentLayout, this also makes the GUI switch to the layout; removeLayout may
        // pass null here.
        gui.changeLayout(layout, true);
    }

    public Vector getRequiredResources() {
        Vector v = new Vector();
        Iterator iter = layouts.iterator();
        
        while(iter.hasNext()) {
            LayoutData layout = (LayoutData)iter.next();
            // Every layout appends to the one shared vector, in list order.
            layout.getRequiredResources(v);
        }
        
        return v;
    }

    public void showInfo() {
        // The dialog's tree model is filled from the project's required resources before the
        // dialog is shown.
        ProjectInfoDialog.buildTreeModel(getRequiredResources(), getLocation());
        
        gui.setCursor(Cursor.getDefaultCursor());
        ProjectInfoDialog.showDialog(gui, this);
    }
    
    public void checkResources() {
    	// Scans every layout into one resource set and shows it in a dialog, which returns the set
    	// of keys it copied. The layouts collected in changedLayouts are marked changed. Then
    	// every layout updates its references for each copied key, the layouts collected by that
    	// pass are marked changed too, and the number of updated references is shown.
    	gui.drawPanel.setCursor(null);
    	gui.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// Both statics are reset before the scan; changedLayouts is set back to null before each
		// return below.
		resourceUpdateCount = 0;
		changedLayouts = new HashSet();
		HashSet resources = new HashSet();
		Iterator iter = layouts.iterator();
		
		while(iter.hasNext()) {
		    LayoutData layout = (LayoutData)iter.next();
		    layout.checkResources(resources);
		}
		
    	gui.setCursor(Cursor.getDefaultCursor());
		Set copied = CheckResourcesDialog.showDialog(gui, this, resources);

	    // Layouts collected while the dialog ran are marked changed before the set is cleared for
	    // the copy pass below.
	    if(resourceUpdateCount > 0) {
	        iter = changedLayouts.iterator();
	        while(iter.hasNext()) {
	            LayoutData layout = (LayoutData)iter.next();
	            layout.setDocumentChanged(true);
	        }
	    }

	    if(copied.isEmpty()) {
	        // With nothing copied, the message appears only if the dialog did not already display
	        // the count: 1 update gives "One reference updated.", and 4 updates give "4 references
	        // updated.".
	        if(resourceUpdateCount > 0 && !CheckResourcesDialog.updateCountDisplayed) {
	            String msg = null;
	            if(resourceUpdateCount == 1) {
	                msg = "One reference updated.";
	            } else {
	                msg = new StringBuffer()
	                    .append(resourceUpdateCount)
	                    .append(" references updated.").toString();
	            }
	            GUI.theGUI.showInformation(msg);
	        }
	        
	        changedLayouts = null;
	        
	        return;
	    }
	    
	    // Cleared so that the marking below touches only the layouts that updateResourceReferences
	    // changed; the earlier ones are already marked.
	    changedLayouts.clear();
	    
	    Iterator keyIter = copied.iterator();
	    while(keyIter.hasNext()) {
		    String key = (String)keyIter.next();
		
		    iter = layouts.iterator();
		    while(iter.hasNext()) {
		        LayoutData layout = (LayoutData)iter.next();
		        
		        layout.updateResourceReferences(key);
		    }
	    }
	    
	    iter = changedLayouts.iterator();
	    while(iter.hasNext()) {
	        LayoutData layout = (LayoutData)iter.next();
	        layout.setDocumentChanged(true);
	    }
	    
	    changedLayouts = null;

		// resourceUpdateCount is not reset between the two passes, so this message counts the
		// dialog's updates and the copy pass together, e.g. 2 and 1 give "3 references updated.";
		// updateCountDisplayed is not consulted on this path.
		if(resourceUpdateCount == 0) {
	        return;
		}
		
		String msg = null;
		if(resourceUpdateCount == 1) {
			msg = "One reference updated.";
		} else {
			msg = new StringBuffer().append(resourceUpdateCount)
				.append(" references updated.").toString();
		}	        

		GUI.theGUI.showInformation(msg);
    }
    
    public void removeLayout(LayoutData toRemove) {
      	// For an RBean layout, every other layout first drops its uses of it, and each layout that
      	// reports a change is saved at once; then the bean is removed from rbeans by its name.
      	if (toRemove.isRBean()) {    
		    // Remove the RBean from all other layouts using it
		    Iterator iter = layouts.iterator();
		    while(iter.hasNext()) {
		        LayoutData layout = (LayoutData)iter.next();
		        if(!layout.equals(toRemove)) {
			        if(layout.removeRBeans(toRemove)) {
			        	gui.saveLayout(layout);
			        }
		        }
		    }
		    
	        rbeans.remove(toRemove.getRBean().getBeanName());
        }    
    		      
        // The index is taken before removal, so the new current layout is the one just before the
        // removed one, or the new first. Removing the current index 2 of [A, B, C] picks B;
        // removing index 0 also picks B, now at index 0.
        int index = layouts.indexOf(toRemove);
        layouts.remove(toRemove);
        if(toRemove.equals(currentLayout)) {
            currentLayout = null;
            
            if(layouts.size() > 0) {
                index = Math.max(0, index - 1);
                currentLayout = (LayoutData)layouts.get(index);
            }
        }
        
        // The GUI is refreshed only for the workspace's current project; other projects just
        // update their fields.
        if(!isCurrentProject()) {
            return;
        }
        
        changeCurrentLayout(currentLayout);
		    	                
        if(toRemove.isRBean()) {
			gui.updateRBeanButton();	        	
		}
    }

    public boolean isCurrentProject() {
        // Goes through equals, so it compares the stored locations.
        return equals(gui.workspace.getCurrentProject());
    }

    public BorderData getBorderData() {
        return borderData;
    }

	// ------------------------------------------------------------
	// RBeans
	// ------------------------------------------------------------
	public Map getRBeans() {
		// The live map is returned, so callers' changes are what saveRBeans and removeLayout see.
		return rbeans;
	}
	
	// ------------------------------------------------------------
    
    public boolean isEmpty() {
        return layouts.isEmpty();
    }
    
    public Vector getLayouts() {
        // The live list is returned; save and addLayout prune and reorder it in place.
        return layouts;
    }
    
    public LayoutData getLayout(ContainerData topContainer) {
        // Matches layouts by equality of their top container; returns null if no layout holds it.
        Iterator iter = layouts.iterator();
        LayoutData layout;
        
        while(iter.hasNext()) {
            layout = (LayoutData)iter.next();
            
            if(topContainer.equals(layout.getContainer())) {
                return layout;
            }
        }
        
        return null;
    }

    public int getExportedLayoutCount() {
        int count = 0;
        Iterator iter = layouts.iterator();
        while(iter.hasNext()) {
            LayoutData layout = (LayoutData)iter.next();
            if(layout.isExported()) {
                count++;
            }
        }
        
        return count;
    }

    public void getProjectColors() {
        // Fills the shared ColorSelector.projectColors from all layouts and from the border
        // definitions, clearing it first so colors of a previously scanned project do not remain.
        ColorSelector.projectColors.clear();
        Iterator iter = layouts.iterator();
        
        while(iter.hasNext()) {
            LayoutData layout = (LayoutData)iter.next();
            layout.getLayoutColors(ColorSelector.projectColors);
        }
        borderData.getAllColors(ColorSelector.projectColors);
    }
    
    public void getProjectFonts() {
        // Fills the shared FontSelector.projectFonts the same way, but from layouts only; border
        // data is not asked for fonts.
        FontSelector.projectFonts.clear();
        Iterator iter = layouts.iterator();
        
        while(iter.hasNext()) {
            LayoutData layout = (LayoutData)iter.next();
            layout.getLayoutFonts(FontSelector.projectFonts);
        }
    }

    public Map getUsedActions() {
        // Keys are "<layout name without spaces>.<variable name>", e.g. "Main.openAction". The
        // TreeMap keeps them sorted, a later proxy with the same key replaces the earlier one, and
        // layouts whose getAllActions returns null are skipped.
        TreeMap map = new TreeMap();
        Iterator iter = layouts.iterator();
        while(iter.hasNext()) {
            LayoutData layout = (LayoutData)iter.next();
            Vector v = layout.getAllActions();
            if(v != null) {
                Iterator proxyIter = v.iterator();
                while(proxyIter.hasNext()) {
                    ActionProxy proxy = (ActionProxy)proxyIter.next();
                    Object key = new StringBuffer(String.valueOf(layout.getNoSpaceName()))
                        .append(".").append(proxy.getVariableName()).toString();
                    map.put(key, proxy);
                }
            }
        }
        
        return map;
    }

    public Map getAllMenus() {
        // Uses the same key scheme as getUsedActions, with the component's getFTPKey as the second
        // part; the label, button, tab, tree, list, combo and editor pane methods below repeat it
        // for their component kinds.
        TreeMap map = new TreeMap();
        Iterator iter = layouts.iterator();
        
        while(iter.hasNext()) {
            LayoutData layout = (LayoutData)iter.next();

            Iterator lcIter = layout.getAllMenus().iterator();
            while(lcIter.hasNext()) {
                ComponentData lc = (ComponentData)lcIter.next();
                Object key = new StringBuffer(String.valueOf(layout.getNoSpaceName()))
                    .append(".").append(lc.getFTPKey()).toString();
                map.put(key, lc);
            }
        }
        
        return map;
    }
    
    public Map getAllLabels() {
        // Like getAllMenus, but for each layout's labels.
        TreeMap map = new TreeMap();
        Iterator iter = layouts.iterator();
        
        while(iter.hasNext()) {
            LayoutData layout = (LayoutData)iter.next();

            Iterator lcIter = layout.getAllLabels().iterator();
            while(lcIter.hasNext()) {
                ComponentData lc = (ComponentData)lcIter.next();
                Object key = new StringBuffer(String.valueOf(layout.getNoSpaceName()))
                    .append(".").append(lc.getFTPKey()).toString();
                map.put(key, lc);
            }
        }
        
        return map;
    }

    public Map getAllButtons() {
        // Like getAllMenus, but for each layout's buttons.
        TreeMap map = new TreeMap();
        Iterator iter = layouts.iterator();
        
        while(iter.hasNext()) {
            LayoutData layout = (LayoutData)iter.next();

            Iterator lcIter = layout.getAllButtons().iterator();
            while(lcIter.hasNext()) {
                ComponentData lc = (ComponentData)lcIter.next();
                Object key = new StringBuffer(String.valueOf(layout.getNoSpaceName()))
                    .append(".").append(lc.getFTPKey()).toString();
                map.put(key, lc);
            }
        }
        
        return map;
    }
    
    public Map getPFTabs() {
        // Like getAllMenus, but for the components returned by getPFTabs.
        TreeMap map = new TreeMap();
        Iterator iter = layouts.iterator();
        
        while(iter.hasNext()) {
            LayoutData layout = (LayoutData)iter.next();

            Iterator lcIter = layout.getPFTabs().iterator();
            while(lcIter.hasNext()) {
                ComponentData lc = (ComponentData)lcIter.next();
                Object key = new StringBuffer(String.valueOf(layout.getNoSpaceName()))
                    .append(".").append(lc.getFTPKey()).toString();
                map.put(key, lc);
            }
        }
        
        return map;
    }
    
    public Map getPFTrees() {
        // Like getAllMenus, but for the components returned by getPFTrees.
        TreeMap map = new TreeMap();
        Iterator iter = layouts.iterator();
        
        while(iter.hasNext()) {
            LayoutData layout = (LayoutData)iter.next();

            Iterator lcIter = layout.getPFTrees().iterator();
            while(lcIter.hasNext()) {
                ComponentData lc = (ComponentData)lcIter.next();
                Object key = new StringBuffer(String.valueOf(layout.getNoSpaceName()))
                    .append(".").append(lc.getFTPKey()).toString();
                map.put(key, lc);
            }
        }
        
        return map;
    }

    public Map getPFLists() {
        // Like getAllMenus, but for the components returned by getPFLists.
        TreeMap map = new TreeMap();
        Iterator iter = layouts.iterator();
        
        while(iter.hasNext()) {
            LayoutData layout = (LayoutData)iter.next();

            Iterator lcIter = layout.getPFLists().iterator();
            while(lcIter.hasNext()) {
                ComponentData lc = (ComponentData)lcIter.next();
                Object key = new StringBuffer(String.valueOf(layout.getNoSpaceName()))
                    .append(".").append(lc.getFTPKey()).toString();
                map.put(key, lc);
            }
        }
        
        return map;
    }
    
    public Map getPFCombos() {
        // Like getAllMenus, but for the components returned by getPFCombos.
        TreeMap map = new TreeMap();
        Iterator iter = layouts.iterator();
        
        while(iter.hasNext()) {
            LayoutData layout = (LayoutData)iter.next();

            Iterator lcIter = layout.getPFCombos().iterator();
            while(lcIter.hasNext()) {
                ComponentData lc = (ComponentData)lcIter.next();
                Object key = new StringBuffer(String.valueOf(layout.getNoSpaceName()))
                    .append(".").append(lc.getFTPKey()).toString();
                map.put(key, lc);
            }
        }
        
        return map;
    }
    
    public Map getAllEditorPanes() {
        // Like getAllMenus, but for each layout's editor panes.
        TreeMap map = new TreeMap();
        Iterator iter = layouts.iterator();
        
        while(iter.hasNext()) {
            LayoutData layout = (LayoutData)iter.next();

            Iterator lcIter = layout.getAllEditorPanes().iterator();
            while(lcIter.hasNext()) {
                ComponentData lc = (ComponentData)lcIter.next();
                Object key = new StringBuffer(String.valueOf(layout.getNoSpaceName()))
                    .append(".").append(lc.getFTPKey()).toString();
                map.put(key, lc);
            }
        }
        
        return map;
    }
    
    public Map getPFTableData() {
        // Only tables with a RadiTableModel are read. Column names go under "<key>.column<n>" and
        // each non-empty String cell under "<key>.r<row>c<col>", so key "Main.t1" yields
        // "Main.t1.column0" and "Main.t1.r2c1"; cells that are not Strings are left out.
        TableModel model;
        TreeMap map = new TreeMap();
        Iterator iter = layouts.iterator();
        
        while(iter.hasNext()) {
            LayoutData layout = (LayoutData)iter.next();

            Iterator lcIter = layout.getPFTables().iterator();
            while(lcIter.hasNext()) {
                ComponentData lc = (ComponentData)lcIter.next();
                Component c = lc.getComponent();
                // Every component from getPFTables is cast to JTable without a check, so that
                // method must return only table components.
                if(!(((JTable)c).getModel() instanceof RadiTableModel)) {
                	continue;
                }
                model = ((JTable)c).getModel();
                Object key = new StringBuffer(String.valueOf(layout.getNoSpaceName()))
                    .append(".").append(lc.getFTPKey()).toString();
                
                for(int col = 0 ; col < model.getColumnCount() ; col++) {
                    map.put(new StringBuffer()
                            .append(key).append(".column").append(col).toString(),
                            model.getColumnName(col));
                }
                
                for(int row = 0 ; row < model.getRowCount() ; row++) {
                    for(int col = 0 ; col < model.getColumnCount() ; col++) {
                        Object val = model.getValueAt(row, col);
                        // The TreeMap sorts keys as strings, so "r10c0" comes before "r2c0"; a
                        // caller that needs row order has to parse the numbers.
                        if(val != null && val instanceof String && !"".equals(val)) {
                            map.put(new StringBuffer()
                                .append(key).append(".r").append(row)
                                .append("c").append(col).toString(), val);
                        }
                    }
                }
            }
        }
        
        return map;
    }
    
    public Map getTableData(ComponentData lc) {
        // Uses the same keys and filtering as getPFTableData for a single table, but the layout
        // prefix comes from the current layout, so lc is expected to belong to it; a table without
        // a RadiTableModel gives an empty map.
        TableModel model;
        TreeMap map = new TreeMap();

        LayoutData layout = getCurrentLayout();
        Component c = lc.getComponent();
        
        if(!(((JTable)c).getModel() instanceof RadiTableModel)) {
        	return map;
        }
            
        model = ((JTable)c).getModel();
        Object key = new StringBuffer(String.valueOf(layout.getNoSpaceName()))
            .append(".").append(lc.getFTPKey()).toString();
        
        for(int col = 0 ; col < model.getColumnCount() ; col++) {
            map.put(new StringBuffer()
                    .append(key).append(".column").append(col).toString(),
                    model.getColumnName(col));
        }
                
        for(int row = 0 ; row < model.getRowCount() ; row++) {
            for(int col = 0 ; col < model.getColumnCount() ; col++) {
                Object val = model.getValueAt(row, col);
                if(val != null && val instanceof String && !"".equals(val)) {
                    map.put(new StringBuffer()
                        .append(key).append(".r").append(row)
                        .append("c").append(col).toString(), val);
                }
            }
        }

        return map;
    }
    
    public Map getAllBorderTitles() {
        // Maps each border name to its title for the borders that have one, across all layouts; a
        // border used in several layouts appears once, with the value from the last layout in list
        // order.
        TreeMap map = new TreeMap();
        Iterator iter = layouts.iterator();
        
        while(iter.hasNext()) {
            LayoutData layout = (LayoutData)iter.next();
            
            HashSet set = new LinkedHashSet();
            
            layout.getUsedBorders(set);
            
            Iterator setIter = set.iterator();
            while(setIter.hasNext()) {
                BorderDefinition bd = (BorderDefinition)setIter.next();
                if(bd.hasTitle()) {
                    map.put(bd.getName(), bd.getTitle());
                }
            }
        }
        
        return map;
    }
    
    public int countBorderInstances(String borderName) {
        // Sums, over the top container of every layout, the number of places the named border is
        // used.
        int count = 0;
        Iterator iter = layouts.iterator();
        
        while(iter.hasNext()) {
            LayoutData layout = (LayoutData)iter.next();
            count += layout.getContainer().countBorderInstances(borderName);
        }
        
        return count;
    }
    
    public LayoutData getNextLayout(LayoutData layout) {
        // Returns the layout after the given one in sorted order, or null after the last. A layout
        // not in the list gives index -1, so the first layout is returned unless the list is
        // empty.
        int index = layouts.indexOf(layout);
        
        if(index == layouts.size() - 1) {
            return null;
        }
        
        return (LayoutData)layouts.get(index + 1);
    }
    
    public void editProperties() {
       	// The dialog returns null on cancel; otherwise it returns the name, source directory and
       	// binary directory in that order. If the name is unchanged, only the directories are set.
       	// A new name needs a confirmation answer of 0 and a successful file rename; if either is
       	// missing, nothing is changed.
       	String[] result =
       		DefineProjectDialog.showDialog(gui, this);
       	
       	if(result == null) {
       		return;
       	}

        if(name.equals(result[0])) {
            setSrcDir(result[1]);
            setBinDir(result[2]);

            return;
        }

        String msg = new StringBuffer("Rename project '")
            .append(name)
            .append("' to '")
            .append(result[0])
            .append("'?").toString();

        if(gui.showConfirmation(msg) != 0) {
            return;
        }

        if(!renameProject(result[0])) {
            msg = "Renaming the project failed.\nAction cancelled.";
            gui.showCancel(msg);
            
            return;
        }

        setName(result[0]);
        gui.workspace.projectNameChanged(this);
        gui.setFrameTitle();
        setSrcDir(result[1]);
        setBinDir(result[2]);
    }
    
    private boolean renameProject(String newName)  {
        // Renames just the project file inside the raw location; the directory itself keeps its
        // name.
        File oldFile = new File(location, new StringBuffer(String.valueOf(name)).append(FILE_EXTENSION).toString());
        File newFile = new File(location, new StringBuffer(String.valueOf(newName)).append(FILE_EXTENSION).toString());

        return oldFile.renameTo(newFile);
    }
    
    public void printResources() {
        // Prints to standard output the names of the files in the "resources" subdirectory of the
        // location.
        System.out.println(new StringBuffer("Resources for ").append(getName()).toString());
        File resDir = new File(new StringBuffer(String.valueOf(getLocation()))
            .append(File.separator).append("resources").toString());
        
        if(!resDir.exists()) {
            System.out.println("No resources directory");
            return;
        }
        
        File[] content = resDir.listFiles();
        
        for(int i = 0 ; i < content.length ; i++) {
            System.out.println(new StringBuffer(": ")
                .append(content[i].getName()).toString());
        }
        
        System.out.println("- - - -");
    }

    public String getName() {
        return name;
    }

    public void setName(String newName) {
        name = newName;
    }

    public String toString() {
        return name;
    }

    public boolean equals(Object o) {
        // Two project objects are equal when their raw location strings match, whatever their
        // names.
        if(o == null) {
            return false;
        }

        if(!(o instanceof ProjectData)) {
            return false;
        }

        ProjectData other = (ProjectData)o;

        return location.equals(other.location);
    }

    public int compareTo(Object o) {
        // Compares lowercase names with o's toString, so two projects with the same name in
        // different places compare as 0 even though equals says they differ.
        return name.toLowerCase().compareTo(o.toString().toLowerCase());
    }

    public String getIconDirectory() {
        // Set lazily on the first call from getLocation; a later location change does not reach it
        // unless it is set again.
        if(iconDirectory == null) {
            iconDirectory = getLocation();
        }

        return iconDirectory;
    }

    public void setIconDirectory(String iconDir) {
        iconDirectory = iconDir;
    }
    
    public String getHtmlDirectory() {
        // Uses the same lazy default as getIconDirectory.
        if(htmlDirectory == null) {
            htmlDirectory = getLocation();
        }
        
        return htmlDirectory;
    }
    
    public void setHtmlDirectory(String htmlDir) {
        htmlDirectory = htmlDir;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String newNote) {
        note = newNote;
    }

    public PFData getPfData() {
        return pfData;
    }

    public void setPfData(PFData data) {
        pfData = data;
    }
    
	public boolean isLocalized() {
		// True exactly when localization data exists, which is also the flag save writes.
		if(pfData != null) {
		    return true;
		}
	
		return false;
	}

	// ------------------------------------------------------------
	// RBeans
	// ------------------------------------------------------------
	// Updates the RBean references in all layouts except target
	public void updateRBeans(LayoutData target) {
        // The target layout is skipped; every other layout updates its own uses of it.
        Iterator iter = layouts.iterator();
        
        while(iter.hasNext()) {
            LayoutData layout = (LayoutData)iter.next();

            if(layout.equals(target)) {
            	continue;
            }
	        
	        layout.updateRBeans(target);
        }		
	}
	
	// Returns the number of references to target in all other layouts
	public int getReferenceCount(LayoutData target) {
        // Each other layout's count is added up; target's references to itself are not counted.
        int count = 0;
        Iterator iter = layouts.iterator();
        
        while(iter.hasNext()) {
            LayoutData layout = (LayoutData)iter.next();

            if(layout.equals(target)) {
            	continue;
            }
            
            count += layout.getReferenceCount(target);
        }
 
        return count;	
	}
	
	public Map getReferences(LayoutData target) {
        // Collects into one sorted map the references to target from every other layout;
        // LayoutData.getReferences decides the keys and values.
        Map map = new TreeMap();
        Iterator iter = layouts.iterator();
        
        while(iter.hasNext()) {
            LayoutData layout = (LayoutData)iter.next();

            if(layout.equals(target)) {
            	continue;
            }
            
        	layout.getReferences(map, target);
        }
		
		return map;
	}
	
	public Map getReferences(LayoutData target, String oldID) {
        // Walks the same layouts, all except target, but each layout is searched for oldID rather
        // than for target itself.
        Map map = new TreeMap();
        Iterator iter = layouts.iterator();
        
        while(iter.hasNext()) {
            LayoutData layout = (LayoutData)iter.next();

            if(layout.equals(target)) {
            	continue;
            }
            
        	layout.getReferences(map, oldID);
        }
		
		return map;
	}
	// ------------------------------------------------------------
}
