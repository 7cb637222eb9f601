/*
 * Models one layout of a project in the designer. It holds the layout's name, export settings,
 * actions, button groups, and an optional R-Bean definition. It also keeps two component trees:
 * the content container and a separate bean container. Most queries visit the content container
 * first and then the bean container, merging what both report. Stored projects are read by the
 * stream constructor, which calls load for the header fields and then has the GUI load the
 * component tree from the layout's .radi file. User operations such as converting to an R-Bean,
 * editing export settings and renaming first offer to save unsaved changes through dialogs, then
 * write the layout back through the GUI.
 */
package de.syvivel.radi;

import de.syvivel.radi.beansupport.BeanContainer;
import de.syvivel.radi.beansupport.CustomComponent;
import de.syvivel.radi.beansupport.EventChain;
import de.syvivel.radi.beansupport.EventHandler;
import de.syvivel.radi.beansupport.PropertyChain;
import de.syvivel.radi.beansupport.PropertyHandler;
import de.syvivel.radi.borders.BorderData;
import de.syvivel.radi.borders.BorderDefinition;
import de.syvivel.radi.buttongroups.ButtonGroupData;
import de.syvivel.radi.events.ListenerData;
import de.syvivel.radi.export.ClassExporter;
import de.syvivel.radi.export.ExportData;
import de.syvivel.radi.export.ExportDialog;
import de.syvivel.radi.rbean.EditRBeanDialog;
import de.syvivel.radi.rbean.RBean;
import de.syvivel.radi.rbean.SaveAndCompileDialog;
import de.syvivel.radi.rbean.WaitCompileDialog;
import de.syvivel.radi.undomanager.UndoManager;

import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Represents a layout in RADi's workspace. Each layout must be attached to 
 * a specific <code>ProjectData</code> object. Contains a layout's 
 * <code>ExportData</code> and <code>ActionData</code> objects.
 * 
 */
public class LayoutData implements Comparable {

  // Whether the Save & Compile dialog should still be shown
  private static boolean showSaveCompileDialog = true;
	
	/**
	 * Application frame used for every dialog, for saving, and for switching the current layout
	 * and container.
	 */
	private GUI gui;

	/**
	 * Created lazily by getUndoManager(true), so it stays null until first requested with create
	 * set.
	 */
	private UndoManager undoManager; // Keeps track of changes in the layout

	/**
	 * Counted by getGeneralInfo; replaced wholesale by setButtonGroups.
	 */
	private Vector buttonGroups; // Vector of button groups owned by this layout

	/**
	 * Both constructors build a fresh instance bound to this layout.
	 */
	private ActionData actionData;

	/**
	 * Source of the package and class name used by the .java and .class path builders; filled from
	 * the stream in load.
	 */
	private ExportData exportData;

	/**
	 * A non-null value is what makes isRBean true. It is set by load when the export setting marks
	 * an R-Bean, by convertToRBean and by setRBean, and reset to null whenever conversion is
	 * cancelled.
	 */
	private RBean theRBean;

	/**
	 * Also the identity of the layout: equals compares it together with the project, and compareTo
	 * orders by it ignoring case.
	 */
	private String name; // Name of layout; the file name is name + '.radi'
  private String note = ""; // Note, must not be null

	/**
	 * Second component tree beside the content; most aggregate queries add its results after those
	 * of theContainer.
	 */
	private ContainerData beanContainer;
	private ContainerData theContainer; // content
  /**
   * getLastDisplayedContainer does not return this object directly but looks it up again by FTP
   * key in the current content tree.
   */
  private ContainerData lastDisplayedContainer; // The last displayed container
  /**
   * Null stands for the content container itself, which getDisplayedContainer returns in that
   * case.
   */
  private ContainerData displayedContainer; // The displayed container

	/**
	 * Supplies the location, source and binary directories used by every path builder, and holds
	 * the shared R-Bean map.
	 */
	private ProjectData theProject; // The parent project

	/**
	 * Together with saved this decides the dirty state: the layout counts as unsaved when this is
	 * true or saved is false, which adds a leading '*' in toString and triggers the save prompt.
	 */
	private boolean documentChanged; // true if layout has unsaved changes
	private boolean saved; // Was saved before it was changed;

	// Mode for size of document area viewport
	private int sizeMode = Utilities.PREFERRED_LAYOUT_SIZE;

	// Fixed document area size
	private Dimension fixedDimension = new Dimension(484, 364);

  // Time when record was created
  private long creationTime;

  // Accumulated display time of this layout
  private long workTime;

  // Sort mode
  private int sortBy = 0;

  // true, if this layout was already displayed in the designer
  private boolean wasDisplayed = false;

  // true if this layout should hide non-named containers
  private boolean hideAnonymous = false;

	// Sources of the last added property or event
	private PropertyChain sourcePropertyChain;
	/**
	 * Along with the chain above and the two sources below, only stored and returned through
	 * setters and getters here.
	 */
	private EventChain sourceEventChain;
	private ComponentData propertySource;
	private ComponentData eventSource;

  /**
   * Public flag that no method in this class reads or writes.
   */
  public boolean alreadySaved;
  
  // Whether the undo history must be cleared
  private boolean mustClearUndo = false;
  
	/**
	 * A new layout starts without a content container; setContainer must supply one before any
	 * method that reaches into theContainer is called.
	 */
	public LayoutData(GUI g, ProjectData project, String name) {
		// Create a new layout
		this.gui = g;
		theProject = project;
		this.name = name;
		actionData = new ActionData(this);
		// Relies on name already being assigned, because getRadiName appends ".radi" to it.
		exportData = new ExportData(getRadiName());
		buttonGroups = new Vector();
		// Only this constructor creates a bean container; the stream constructor leaves it to
		// setBeanContainer.
		beanContainer = new BeanContainer(gui);
	}

	// Creates a layout from its stored project data
	public LayoutData(GUI g, ProjectData project, DataInputStream in) throws IOException {
		this.gui = g;

		theProject = project;
		// load fills the name, export data, sort key, times and note, and possibly the R-Bean. The
		// name must be known before the .radi path is built below.
		if(!load(in)) {
			return;
		}

		actionData = new ActionData(this);
		buttonGroups = new Vector();

		// The component tree lives in its own file, the project location plus the separator plus
		// name plus ".radi"; for location "/p" and name "Main" on a '/' system this is
		// "/p/Main.radi".
		theContainer = gui.loadLayout(this, new File(getRadiPath()));

		// On a failed load the constructor returns with theContainer still null; in that state
		// getReferencedArchives returns null while other container queries would throw a
		// NullPointerException.
		if(null == theContainer) {
			if(RADi.isAuthoringMode()) {
				System.out.println("Error loading layout " + this + ", container is null");
			}
			return;
		}

		// Applies the sort key read from the stream to the freshly loaded tree.
		theContainer.sortComponents(sortBy);

		// Runs only for R-Bean layouts and only once the container has been loaded and sorted.
		if(isRBean()) {
			theRBean.canCreateComponent();
		}
	}

	/**
	 * Both trees receive the old name and this layout so references in each can be rewritten.
	 */
	public void updateResourceReferences(String oldName) {
		theContainer.updateResourceReferences(oldName, this);
		beanContainer.updateResourceReferences(oldName, this);
	}

	public void updateRBeans(LayoutData layout) {
		theContainer.updateRBeans(layout);
	}

	public int getRBeanCount() {
		return theContainer.getRBeanCount();
	}

	/**
	 * Asks the project how many layouts refer to this one as an R-Bean.
	 */
	public int getReferenceCount() {
		return theProject.getReferenceCount(this);
	}

	/**
	 * Per-layout contribution to that count: 1 if this layout's content holds at least one
	 * instance of the given R-Bean layout, else 0, however many instances there are.
	 */
	public int getReferenceCount(LayoutData layout) {
		return theContainer.containsRBean(layout) ? 1 : 0;
	}

	/**
	 * Only layouts that actually have matching components get an entry, keyed by this layout with
	 * the component Vector as value.
	 */
	public void getReferences(Map map, LayoutData layout) {
		Vector v = theContainer.getReferences(layout);

		if(!v.isEmpty()) {
			map.put(this, v);
		}
	}

	public void getReferences(Map map, String oldID) {
		Vector v = theContainer.getReferences(oldID);

		if(!v.isEmpty()) {
			map.put(this, v);
		}
	}

	public void removeAllRBeans() {
		theContainer.removeAllRBeans(this);
	}

	public boolean removeRBeans(LayoutData layout) {
		return theContainer.removeRBeans(layout, this);
	}

	/**
	 * TreeMap so the collected methods come back ordered by key, with the content tree scanned
	 * before the bean container.
	 */
	public Map getDefinedMethods() {
		Map map = new TreeMap();

		theContainer.getDefinedMethods(map);
		beanContainer.getDefinedMethods(map);

		return map;
	}

  /**
   * When this is the GUI's current layout, gui.setWorkTime is called with the current time before
   * workTime is read further down.
   */
  public Map getGeneralInfo() {
    if(this.equals(gui.currentLayout)) {
      gui.setWorkTime(System.currentTimeMillis());
    }

    // LinkedHashMap keeps the rows in insertion order; the ";" and "." keys carry empty values
    // and, being distinct keys, both stay in the map between the row groups.
    Map map = new LinkedHashMap();

    File f = new File(getRadiPath());
    // Dates are shown only when the .radi file exists: creation from the stored creationTime,
    // modification from the file's timestamp; otherwise both rows read "---".
    if(f.exists()) {
      map.put("Created at:", Utilities.dateFormat.format(new Date(creationTime)));
      map.put("Last modified at:", Utilities.dateFormat.format(new Date(f.lastModified())));
    }
    else {
      map.put("Created at:", "---");
      map.put("Last modified at:", "---");
    }

    map.put("Display time:", Utilities.timeToString(workTime));

    map.put(";", "");

    // Counts from both trees are added, each started with an argument of 0.
    map.put("Components:",
            String.valueOf(theContainer.getComponentCount(0) + beanContainer.getComponentCount(0)));

    if(buttonGroups.isEmpty()) {
      map.put("Button groups:", "None");
    }
    else {
      map.put("Button groups:", String.valueOf(buttonGroups.size()));
    }

    int c = theContainer.getInnerClasses().size();
    if(c == 0) {
      map.put("Inner classes:", "None");
    }
    else {
      map.put("Inner classes:", String.valueOf(c));
    }

    c = actionData.getUsedActionCount();
    if(c == 0) {
      map.put("Actions:", "None");
    }
    else {
      map.put("Actions:", String.valueOf(c));
    }

    c = getAllListeners().size();
    if(c == 0) {
      map.put("Listeners:", "None");
    }
    else {
      map.put("Listeners:", String.valueOf(c));
    }

    map.put(".", "");

    map.put("Exported class:", exportData.getToolTip(this));

    // "Yes" only if the generated .java file exists at getSourceFilePath; the .class file is not
    // checked here.
    map.put("Exported:", new File(getSourceFilePath()).exists() ? "Yes" : "No");

    return map;
  }

  public boolean classFileExists() {
    return new File(getClassFilePath()).exists();
  }

  /**
   * Returns -1 when the class file is absent, otherwise its modification time in milliseconds.
   */
  public long getClassFileLastModified() {
    File f = new File(getClassFilePath());

    if(!f.exists()) return -1;

    return f.lastModified();
  }

  public void showInfo() {
    LayoutInfoDialog.showDialog(gui, this);
  }

	/**
	 * Collects into the caller's Vector. Resources from both trees come first, then the method
	 * recurses into the layout of each R-Bean instance in the content tree.
	 */
	public void getRequiredResources(Vector v) {
		theContainer.getRequiredResources(v, this, theProject);
		beanContainer.getRequiredResources(v, this, theProject);

    // Also check RBeans instances
    Map rbeans = theProject.getRBeans();

    Iterator iter = getAllRBeans().iterator();
    while(iter.hasNext()) {
      ComponentData component = (ComponentData)iter.next();
      // Instances whose bean ID has no entry in the project's R-Bean map are skipped.
      RBean rbean = (RBean)rbeans.get(component.getBeanID());

      if(rbean == null) continue;

      rbean.getLayout().getRequiredResources(v);
    }
	}

	public int getUsedActionCount() {
		return actionData.getUsedActionCount();
	}

	/**
	 * Gathers the relative URLs that changed while references from srcLayout were adjusted in both
	 * trees.
	 */
	public void checkRelativeURLs(LayoutData srcLayout) {
		HashSet changedURLs = new HashSet();

		theContainer.updateRelativeURLs(changedURLs, srcLayout, this);
		beanContainer.updateRelativeURLs(changedURLs, srcLayout, this);

    // The copy dialog opens only if at least one URL changed; it receives the source project's
    // location and this layout's project location.
    if(changedURLs.isEmpty()) return;

		CopyResourcesDialog.showDialog(
    	gui,
    	changedURLs,
    	srcLayout.getProjectLocation(),
      getProjectLocation());
	}

	public void checkLayout() {
    Map map = new HashMap();

    theContainer.checkLayout(map);
	}

	public void checkResources(Set set) {
    theContainer.checkResources(set, this);
		beanContainer.checkResources(set, this);
	}

	/**
	 * With create false this may return null; the no-argument overload always creates on demand.
	 */
	public UndoManager getUndoManager(boolean create) {
		if (undoManager == null && create) {
			undoManager = new UndoManager(gui);
		}

		return undoManager;
	}

	public UndoManager getUndoManager() {
		return getUndoManager(true);
	}

	/**
	 * Each tree is given both trees, so handlers in either one can resolve components held by the
	 * other.
	 */
	public void activateHandlers() {
		theContainer.activateHandlers(theContainer, beanContainer, false);
		beanContainer.activateHandlers(theContainer, beanContainer, false);
	}

	public void deregisterHandlers() {
		theContainer.deregisterHandlers();
		beanContainer.deregisterHandlers();
	}

	/**
	 * The bean container is consulted only when the content tree does not hold the handler.
	 */
	public boolean containsPropertyHandler(PropertyHandler handler) {
		if(theContainer.containsPropertyHandler(handler)) {
			return true;
		}

		return beanContainer.containsPropertyHandler(handler);
	}

	public boolean containsEventHandler(EventHandler handler) {
		if(theContainer.containsEventHandler(handler)) {
			return true;
		}

		return beanContainer.containsEventHandler(handler);
	}

  public boolean containsRBean() {
    return theContainer.containsRBean();
  }

  public Vector getTargetProperties(ComponentData target) {
  	Vector v = new Vector();

  	theContainer.getTargetProperties(v, target);
  	beanContainer.getTargetProperties(v, target);

    return v;
  }

  /**
   * Walks the event handlers of every event source in the content tree, then the bean container,
   * and returns true at the first handler that lists the key as a target.
   */
  public boolean isEventTarget(String ftpKey) {
    Iterator iter = theContainer.getAllEventSources().iterator();

    while(iter.hasNext()) {
      EventHandler handler = ((ComponentData)iter.next()).getEventHandler();

      if(handler.containsTarget(ftpKey)) {
        return true;
      }
    }

    iter = beanContainer.getAllEventSources().iterator();

    while(iter.hasNext()) {
      EventHandler handler = ((ComponentData)iter.next()).getEventHandler();

      if(handler.containsTarget(ftpKey)) {
        return true;
      }
    }

    return false;
  }

  /**
   * Same scan as isEventTarget but over property handlers, matching by target name.
   */
  public boolean isPropertyTarget(String ftpKey) {
    Iterator iter = theContainer.getAllPropertySources().iterator();

    while(iter.hasNext()) {
      PropertyHandler handler = ((ComponentData)iter.next()).getPropertyHandler();

      if(handler.containsTargetName(ftpKey)) {
        return true;
      }
    }

    iter = beanContainer.getAllPropertySources().iterator();

    while(iter.hasNext()) {
      PropertyHandler handler = ((ComponentData)iter.next()).getPropertyHandler();

      if(handler.containsTargetName(ftpKey)) {
        return true;
      }
    }

    return false;
  }

	public boolean isRBean() {
		if(theRBean != null) return true;

		return false;
	}

	public RBean getRBean() {
		return theRBean;
	}

  public void setRBean(RBean rb) {
    theRBean = rb;
  }

	/**
	 * Turns this layout into an R-Bean. It first offers to save unsaved changes, then creates the
	 * R-Bean and resolves an inner-class conflict on its component. Finally it shows the R-Bean
	 * dialog in mode 1; only a confirmed dialog leaves the layout converted.
	 */
	public void convertToRBean() {
		///////////////////////////////////////////////////
		// Check if this layout should be saved
		///////////////////////////////////////////////////
		if(documentChanged || !saved) {
	    String msg = "Layout '" + getName() + "' has unsaved changes.\n" +
	      "Save layout?\n ";

	    // Any answer other than 0 ends the method with nothing saved and nothing converted.
	    int answer = gui.showYesCancelDialog(msg, "Save Layout?");

	    if(answer != 0) return;

	    // Before saving, a layout with missing custom components needs a second confirmation; the
	    // dialog defaults to Cancel (options[1]).
	    if(theContainer.containsMissingCCs() ||
		   beanContainer.containsMissingCCs()) {
		    msg = "This layout contains one ore more missing Beans.\n" +
		      "If you choose to save the layout, references to\n" +
		      "the original Beans will be lost.";

		    Object[] options = {"Continue", "Cancel"};

      	answer = JOptionPane.showOptionDialog(
        	gui,
        	msg,
        	"Warning",
        	JOptionPane.YES_NO_OPTION,
        	JOptionPane.WARNING_MESSAGE,
        	null,
        	options,
        	options[1]);

	      if(answer != 0) return;
	    }

	    gui.saveLayout(this);
		}

		// Assigned before the checks below; every cancelling path sets it back to null so the
		// layout is not left half-converted.
		theRBean = new RBean(this);

    ComponentData lc = theRBean.getComponentData();

    // The R-Bean's component is exported as the bean class itself, so its inner-class attribute
    // must go. Declining the prompt aborts the conversion.
    if(lc.isInnerClass()) {
      String msg = "Container '" + lc + "' will be exported as this R-Bean's class, so" +
        "\nit can not additionally be an inner class. The \"Inner class\" attribute" +
        "\nmust be removed.";

      Object[] options = {"Continue", "Cancel"};

      int answer = JOptionPane.showOptionDialog(
      	gui,
      	msg,
      	"Inner Class Issue",
      	JOptionPane.YES_NO_OPTION,
        JOptionPane.PLAIN_MESSAGE,
      	null,
      	options,
      	options[1]);

      if(answer != 0) {
        theRBean = null;
        return;
      }

      gui.removeInnerClassAttribute(lc, false);
    }

		if(EditRBeanDialog.showDialog(gui, theRBean, 1)) {
			theRBean.setPropertyBridges(EditRBeanDialog.getPropertyBridges());
      // Registered in the project's map under the bean name, the same key load uses when reading a
      // stored R-Bean.
      theProject.getRBeans().put(theRBean.getBeanName(), theRBean);

      gui.updateRBeanButton();
			gui.saveLayout(this);
		}
		else {
			theRBean = null;
		}
	}

	/**
	 * Requires an existing R-Bean. It offers to save like convertToRBean, then shows the dialog in
	 * mode 2 and saves again only when it is confirmed.
	 */
	public void editRBean() {
		///////////////////////////////////////////////////
		// Check if this layout should be saved
		///////////////////////////////////////////////////
		if(documentChanged || !saved) {
      String msg = "Layout '" + getName() + "' has unsaved changes.\n" +
        "Save layout?\n ";

      int answer = gui.showYesCancelDialog(msg, "Save Layout?");

      if(answer != 0) return;

      if(theContainer.containsMissingCCs() ||
         beanContainer.containsMissingCCs()) {
        msg = "This layout contains one ore more missing Beans.\n" +
          "If you choose to save the layout, references to\n" +
          "the original Beans will be lost.";

        Object[] options = {"Continue", "Cancel"};

        answer = JOptionPane.showOptionDialog(
          gui,
          msg,
          "Warning",
          JOptionPane.YES_NO_OPTION,
          JOptionPane.WARNING_MESSAGE,
          null,
          options,
          options[1]);

        if(answer != 0) return;
      }

      gui.saveLayout(this);
		}

		if(EditRBeanDialog.showDialog(gui, theRBean, 2)) {
			theRBean.setPropertyBridges(EditRBeanDialog.getPropertyBridges());
			gui.saveLayout(this);
		}

    // The old bean ID is taken from the dialog's static state and checked whether or not the
    // dialog was confirmed; when present, every instance is moved to the current complete class
    // name.
    if(EditRBeanDialog.getOldBeanID() != null) {
      updateRBeanReferences(EditRBeanDialog.getOldBeanID(), exportData.getCompleteClassName());
    }
	}

  /**
   * Retargets every instance of a renamed R-Bean. The map from getInstances holds LayoutData keys
   * with Vectors of ComponentData. Each component gets the new bean ID, and each affected layout
   * is saved once. For example, 3 instances in one layout and 1 in another report "4 reference(s)
   * updated. 2 layout(s) saved."
   */
  private void updateRBeanReferences(String oldID, String newID) {
    int cref = 0;
    int csave = 0;
    // Map has LayoutData keys, Vector values, containing ComponentData
    Map map = theRBean.getInstances(oldID);

    Iterator iter = map.keySet().iterator();

    while(iter.hasNext()) {
      LayoutData layout = (LayoutData)iter.next();

      Vector v = (Vector)map.get(layout);

      Iterator innerIter = v.iterator();
      while(innerIter.hasNext()) {
        ComponentData component = (ComponentData)innerIter.next();
        component.setBeanID(newID);
        cref++;
      }

      gui.saveLayout(layout);
      csave++;
    }

    String msg =
      String.valueOf(cref) + " reference(s) updated.\n" +
      csave + " layout(s) saved.";
    gui.showInformation(msg);

    // The project map entry moves from the old ID to the key given by the bean's current name.
    theProject.getRBeans().remove(oldID);
    theProject.getRBeans().put(theRBean.getBeanName(), theRBean);
    gui.updateRBeanButton();
  }

	public void saveAndCompile() {
    saveAndCompile(true);
	}

  /**
   * Saves, exports with the given listener, then hands the R-Bean's component to the GUI; theRBean
   * must be non-null.
   */
  public void saveAndCompile(ActionListener al) {
    gui.saveLayout(this);
    new ClassExporter().export(this, exportData, al);
    gui.rbeanComponent = theRBean.getComponentData();
  }

  /**
   * Like the overload above, but the exporter receives the caller's export data instead of the
   * current one.
   */
  public void saveAndCompile(ActionListener al, ExportData oldData) {
    gui.saveLayout(this);
    new ClassExporter().export(this, oldData, al);
    gui.rbeanComponent = theRBean.getComponentData();
	}

	/**
	 * showSaveCompileDialog is static, so once the dialog returns false no layout shows it again
	 * while the program runs.
	 */
	public void saveAndCompile(boolean showDialog) {
		if(showSaveCompileDialog && showDialog) {
			showSaveCompileDialog = SaveAndCompileDialog.showDialog(gui);
		}

		gui.saveLayout(this);
		new ClassExporter().export(this, true, exportData, null);
    gui.rbeanComponent = theRBean.getComponentData();
	}

	/**
	 * Mode 4 of the R-Bean dialog; the result is whether it was confirmed.
	 */
	public boolean exportRBean() {
		return EditRBeanDialog.showDialog(gui, theRBean, 4);
	}

  public int findComponents(
    HashMap result,
    Vector targetClasses,
    String setName,
    String whereName,
    Object whereValue,
    boolean like)
  {
    // Matches from both trees go into the caller's result map, and the returned count is the sum
    // of both searches, each started at depth 0.
    return theContainer.findComponents(
      result,
      targetClasses,
      setName,
      whereName,
      whereValue,
      like,
      this,
      0) +
     beanContainer.findComponents(
      result,
      targetClasses,
      setName,
      whereName,
      whereValue,
      like,
      this,
      0);
  }

	/**
	 * A component found in the content tree wins; the bean container is searched only on a miss.
	 */
	public ComponentData findComponentFromFTPKey(String ftpKey) {
		ComponentData lc = theContainer.findComponentFromFTPKey(ftpKey);

		if(null != lc) {
			return lc;
		}

		return beanContainer.findComponentFromFTPKey(ftpKey);
	}

	public ActionData getActionData() {
		return actionData;
	}

	public void setActionData(ActionData actions) {
		this.actionData = actions;
	}

	public ProjectData getProject() {
		return theProject;
	}

	public ContainerData getContainer() {
		return theContainer;
	}

	public void setContainer(ContainerData container) {
		theContainer = container;
	}

	public ContainerData getBeanContainer() {
		return beanContainer;
	}

	public void setBeanContainer(ContainerData container) {
		beanContainer = container;
	}

	/**
	 * Measuring needs this layout and its content container to be current in the GUI. The method
	 * switches to them, reads the preferred size, then switches back. Any exception is printed and
	 * the default 480x360 is returned.
	 */
	public Dimension getPreferredSize() {
		Dimension d = new Dimension(480, 360);

		try {
			LayoutData tempLayout = gui.currentLayout;
			ContainerData tempContainer = null;

			gui.changeLayout(this, false);

			// Changes container only when needed; a non-null tempContainer records that the
			// previous container must be restored.
			if(!gui.currentContainer.equals(theContainer)) {
				tempContainer = gui.currentContainer;
				gui.changeContainer(theContainer, 1);
			}

			d = theContainer.getPreferredLayoutSize();

			if(null != tempContainer) {
				gui.changeContainer(tempContainer);
			}

			gui.changeLayout(tempLayout, false);
		}
		catch(Exception ex) {
			System.out.println("LayoutData.getPreferredSize() : " + ex.toString());
		}

		return d;
	}

	public boolean isDocumentChanged() {
		return documentChanged;
	}

	public void setDocumentChanged(boolean b) {
		setDocumentChanged(b, true);
	}

	/**
	 * Passing false for updateTree only sets the flag and skips the workspace refresh.
	 */
	public void setDocumentChanged(boolean b, boolean updateTree) {
		documentChanged = b;

		if(!updateTree) return;

		gui.workspace.layoutNameChanged(this);
	}

	/**
	 * False without valid export data; otherwise true when the compiled class exists. An empty bin
	 * directory drops that segment, so location "/p", bin "bin", package file name "pkg" and class
	 * "Main" give "/p/bin/pkg/Main.class".
	 */
	public boolean isExported() {
		if(exportData == null) return false;
		if(!exportData.isValid()) return false;

		String binDir = theProject.getBinDir();

		File f = new File(theProject.getLocation() +
			File.separator +
			(binDir.equals("") ? "" : binDir + File.separator) +
			exportData.getPackageFileName() +
			File.separator +
			exportData.getClassName() +
			".class");

		return f.exists();
	}

	public boolean isSaved() {
		return saved;
	}

	public void setSaved(boolean b) {
		saved = b;
	}

	public PropertyChain getSourcePropertyChain() {
		return sourcePropertyChain;
	}

	public void setSourcePropertyChain(PropertyChain chain) {
		sourcePropertyChain = chain;
	}

	public ComponentData getPropertySource() {
		return propertySource;
	}

	public void setPropertySource(ComponentData lc) {
		propertySource = lc;
	}

	public EventChain getSourceEventChain() {
		return sourceEventChain;
	}

	public void setSourceEventChain(EventChain chain) {
		sourceEventChain = chain;
	}

	public ComponentData getEventSource() {
		return eventSource;
	}

	public void setEventSource(ComponentData lc) {
		eventSource = lc;
	}

	public Vector getAllEventSources() {
	  Vector v = new Vector();

	  theContainer.getAllEventSources(v);
	  beanContainer.getAllEventSources(v);

		return v;
	}

	public Vector getAllPropertySources() {
  	Vector v = new Vector();

  	theContainer.getAllPropertySources(v);
  	beanContainer.getAllPropertySources(v);

    return v;
	}

	public String getProjectLocation() {
		return theProject.getLocation();
	}

	public String getRadiPath() {
		return theProject.getLocation() + File.separator + name + ".radi";
	}

	public String getRadiName() {
		return name + ".radi";
	}

	/**
	 * Built like the class path but under the source directory and ending in ".java"; for source
	 * directory "src" and the values above this gives "/p/src/pkg/Main.java".
	 */
	public String getSourceFilePath() {
		String srcDir = theProject.getSrcDir();

		return theProject.getLocation() + File.separator +
			(srcDir.equals("") ? "" : srcDir + File.separator) +
			exportData.getPackageFileName() +
			File.separator +
			exportData.getClassName() + ".java";
	}

  public String getClassFilePath() {
    String binDir = theProject.getBinDir();

    return theProject.getLocation() +
      File.separator +
        (binDir.equals("") ? "" : binDir + File.separator) +
      exportData.getPackageFileName() +
        File.separator +
        exportData.getClassName() +
      ".class";
  }

  /**
   * The separator is added only together with a non-empty bin directory, giving "/p" or "/p/bin".
   */
  public String getClassesDirectory() {
    String binDir = theProject.getBinDir();

    return theProject.getLocation() +
    	(binDir.equals("") ? "" : File.separator + binDir);
  }

	public BorderData getBorderData() {
		return theProject.getBorderData();
	}

	public Vector getButtonGroups() {
		return buttonGroups;
	}

	public void setButtonGroups(Vector bg) {
		buttonGroups = bg;
	}

	public Vector getButtonsForGroup(ButtonGroupData group) {
		return theContainer.getButtonsForGroup(group);
	}

	public boolean isEmpty() {
		return theContainer.getComponents().isEmpty();
	}

	public String getName() {
		return name;
	}

	/**
	 * Replaces every space with an underscore, so "My Form" becomes "My_Form"; names without
	 * spaces are returned unchanged.
	 */
	public String getNoSpaceName() {
    if(name.indexOf(" ") == -1) return name;

    return name.replace(' ', '_');
	}

  /**
   * Project name and layout name joined by " : ", such as "Proj : Main".
   */
  public String getCompleteName() {
    return theProject.getName() + " : " + name;
  }

	public void setName(String name) {
		this.name = name;
	}

	public ExportData getExportData() {
		return exportData;
	}

	public void setExportData(ExportData data) {
		exportData = data;
	}

	public String getToolTip() {
    this.isRBean();

    return exportData.getToolTip(this);
	}

	/**
	 * Offers the same save prompt as the R-Bean methods. R-Bean layouts then edit their settings
	 * in mode 3 of the R-Bean dialog, with bean references updated when the dialog reports an old
	 * ID; other layouts get the plain export dialog.
	 */
	public void setExportProperties() {
    boolean layoutSaved = false;

		/////////////////////////////////////////////////////////
		// Check if this layout should be saved
		/////////////////////////////////////////////////////////
		if(documentChanged || !saved) {
	    String msg = "Layout '" + getName() + "' has unsaved changes.\n" +
	      "Save layout?\n ";

	    int answer = gui.showYesCancelDialog(msg, "Save Layout?");

	    if(answer != 0) return;

	    if(theContainer.containsMissingCCs() ||
		   beanContainer.containsMissingCCs()) {
		    msg = "This layout contains one ore more missing Beans.\n" +
		      "If you choose to save the layout, references to\n" +
		      "the original Beans will be lost.";

		    Object[] options = {"Continue", "Cancel"};

      	answer = JOptionPane.showOptionDialog(
        	gui,
        	msg,
        	"Warning",
        	JOptionPane.YES_NO_OPTION,
        	JOptionPane.WARNING_MESSAGE,
        	null,
        	options,
        	options[1]);

	      if(answer != 0) return;
	    }

	    gui.saveLayout(this);
      layoutSaved = true;
		}

		if(isRBean()) {
			if(EditRBeanDialog.showDialog(gui, theRBean, 3)) {
				theRBean.setPropertyBridges(EditRBeanDialog.getPropertyBridges());
        // Confirmed dialog changes are always written, even when the layout was saved above.
				gui.saveLayout(this);
			}

      if(EditRBeanDialog.getOldBeanID() != null) {
        updateRBeanReferences(EditRBeanDialog.getOldBeanID(), exportData.getCompleteClassName());
      }
		}
		else {
			ExportDialog.showDialog(gui, this);
		}
	}

  /**
   * Collects components from the content tree only and returns them sorted by their natural order.
   */
  public Vector getMembers(boolean includeAnonymous) {
    Vector v = new Vector();

    getMembers(v, theContainer, includeAnonymous);

    Collections.sort(v);

    return v;
  }

  /**
   * Adds each direct child of cont first, optionally skipping anonymous ones. A second pass adds
   * each child's popup and recurses into popup contents and nested layout containers.
   */
  private void getMembers(Vector v, ContainerData cont, boolean includeAnonymous) {
    Iterator iter = cont.getLayoutComponents().iterator();

    ComponentData component;
    while(iter.hasNext()) {
      component = (ComponentData)iter.next();

      if(!includeAnonymous && component.isAnonymous()) {
        continue;
      }

      v.add(component);
    }

    // Add popup members and nested members
    iter = cont.getLayoutComponents().iterator();

    ComponentData popup;
    while(iter.hasNext()) {
      component = (ComponentData)iter.next();

      if(component.hasPopup()) {
        popup = component.getPopupContainer().getLayoutComponent();
        if(includeAnonymous || !popup.isAnonymous()) {
          v.add(popup);
        }

        getMembers(v, component.getPopupContainer(), includeAnonymous);
      }

      if(component.isLayoutContainer()) {
        getMembers(v, component.getLayoutContainer(), includeAnonymous);
      }
    }
  }

  /**
   * For an R-Bean, the bean's main fields come first. If the bean has no nested components, only
   * the bean container's fields are added and the Vector is returned unsorted. Otherwise the
   * content root's own field is added only for ordinary layouts that are named or when anonymous
   * ones are wanted. Fields from both trees follow, and everything is sorted.
   */
  public Vector getOuterFields(boolean includeAnonymous) {
    Vector v = new Vector();

    // 'this' is R-Bean
    if(isRBean()) {
      // Add main panel's fields
      v.addAll(theRBean.getMainFields());

      if(!theRBean.hasNestedComponents()) {
        getOuterFields(v, beanContainer, includeAnonymous);
        return v;
      }
    }

    boolean export = !isRBean() && (includeAnonymous || !theContainer.isAnonymous());

    if(export) {
      v.add(theContainer.getLayoutComponent().createFieldData());
    }

    getOuterFields(v, theContainer, includeAnonymous);
    getOuterFields(v, beanContainer, includeAnonymous);

    Collections.sort(v);

    return v;
  }

  /**
   * Mirrors getMembers but yields field data. The R-Bean's own component is left out, and an
   * anonymous component is still included when the R-Bean uses it as a property target.
   */
  private void getOuterFields(Vector v, ContainerData cont, boolean includeAnonymous) {
    // Inner classes are not part of the outer class
    if(cont.isInnerClass()) return;

    Iterator iter = cont.getLayoutComponents().iterator();

    ComponentData component;
    while(iter.hasNext()) {
      component = (ComponentData)iter.next();

      // Skip the R-Bean's own component
      if(isRBean() && component.equals(theRBean.getComponentData())) {
      	continue;
      }

      if(includeAnonymous ||
         !component.isAnonymous() ||
         (isRBean() && theRBean.isPropertyTarget(component.getFTPKey()))) {

        v.add(component.createFieldData());
      }

      if(!includeAnonymous && component.isAnonymous()) {
        component.isInnerClass();
      }
    }

    iter = cont.getLayoutComponents().iterator();

    ComponentData popup;
    while(iter.hasNext()) {
      component = (ComponentData)iter.next();

      if(component.hasPopup()) {
        popup = component.getPopupContainer().getLayoutComponent();
        if(includeAnonymous ||
           !popup.isAnonymous() ||
           (isRBean() && theRBean.isPropertyTarget(popup.getFTPKey()))) {

          v.add(popup.createFieldData());
        }

        getOuterFields(v, component.getPopupContainer(), includeAnonymous);
      }

      if(component.isLayoutContainer()) {
        getOuterFields(v, component.getLayoutContainer(), includeAnonymous);
      }
    }
  }

  /**
   * Visits every container, inner classes included; components without listeners return null and
   * are skipped.
   */
  public Vector getAllListeners() {
    Vector v = new Vector();

    getAllListeners(v, theContainer);
    getAllListeners(v, beanContainer);

    Collections.sort(v);

    return v;
  }

  private void getAllListeners(Vector v, ContainerData cont) {
    Iterator iter = cont.getLayoutComponents().iterator();

    ComponentData component;
    Collection listeners;
    while(iter.hasNext()) {
      component = (ComponentData)iter.next();

      listeners = component.getListeners();

      if(listeners != null) {
        v.addAll(listeners);
      }

      if(component.isLayoutContainer()) {
        getAllListeners(v, component.getLayoutContainer());
      }

      if(component.hasPopup()) {
        getAllListeners(v, component.getPopupContainer());
      }

    }
  }

  public Vector getOuterListeners() {
    Vector v = new Vector();

    getOuterListeners(v, theContainer);
    getOuterListeners(v, beanContainer);

    Collections.sort(v);

    return v;
  }

  /**
   * Same walk as getAllListeners, except a container marked as inner class stops the descent into
   * its whole subtree.
   */
  private void getOuterListeners(Vector v, ContainerData cont) {
    // Inner classes are not part of the outer class
    if(cont.isInnerClass()) return;

    Iterator iter = cont.getLayoutComponents().iterator();

    ComponentData component;
    Collection listeners;
    while(iter.hasNext()) {
      component = (ComponentData)iter.next();

      listeners = component.getListeners();

      if(listeners != null) {
        v.addAll(listeners);
      }

      if(component.hasPopup()) {
        getOuterListeners(v, component.getPopupContainer());
      }

      if(component.isLayoutContainer()) {
        getOuterListeners(v, component.getLayoutContainer());
      }
    }
  }

  /**
   * Only the content tree is searched; popups are collected only when their container has a popup
   * method.
   */
  public Vector getOuterPopupMethodPopups() {
    Vector v = new Vector();

    getOuterPopupMethodPopups(v, theContainer);

    Collections.sort(v);

    return v;
  }

  /**
   * Descends into nested layout containers but not into the contents of popups, and stops at
   * inner-class containers.
   */
  private void getOuterPopupMethodPopups(Vector v, ContainerData cont) {
    // Inner classes are not part of the outer class
    if(cont.isInnerClass()) return;

    Iterator iter = cont.getLayoutComponents().iterator();

    ComponentData component;
    PopupContainer pc;
    while(iter.hasNext()) {
      component = (ComponentData)iter.next();

      if(component.hasPopup()) {
        // The cast assumes every popup container is a PopupContainer; anything else throws
        // ClassCastException.
        pc = (PopupContainer)component.getPopupContainer();

        if(pc.hasPopupMethod()) {
          v.add(pc);
        }
      }

      if(component.isLayoutContainer()) {
        getOuterPopupMethodPopups(v, component.getLayoutContainer());
      }
    }
  }

  public Vector getAllPopupMethodPopups() {
    Vector v = new Vector();

    getAllPopupMethodPopups(v, theContainer);

    Collections.sort(v);

    return v;
  }

  /**
   * Same as the outer variant but without the inner-class cut-off.
   */
  private void getAllPopupMethodPopups(Vector v, ContainerData cont) {
    Iterator iter = cont.getLayoutComponents().iterator();

    ComponentData component;
    PopupContainer pc;
    while(iter.hasNext()) {
      component = (ComponentData)iter.next();

      if(component.hasPopup()) {
        pc = (PopupContainer)component.getPopupContainer();

        if(pc.hasPopupMethod()) {
          v.add(pc);
        }
      }

      if(component.isLayoutContainer()) {
        getAllPopupMethodPopups(v, component.getLayoutContainer());
      }
    }
  }

  /**
   * Prints each listener's short type name and method count to standard output.
   */
  private void printListeners(String name, Collection listeners) {
    System.out.println("Listeners for " + name + ":");
    Iterator iter = listeners.iterator();
    while(iter.hasNext()) {
      ListenerData ld = (ListenerData)iter.next();
      System.out.println(
        "  " + Utilities.getShortClassName(ld.getListenerType()) +
        ": " + ld.getMethodCount() + " methods");
    }
  }

	/**
	 * Builds a classpath suffix in which every jar is prefixed by ClassExporter.PATH_SEPARATOR, so
	 * the result is empty or starts with the separator. Jars from the content tree come first,
	 * then the classpaths of nested R-Bean layouts, then jars from the bean container. A missing
	 * jar file raises FileNotFoundException carrying the jar name.
	 */
	public String getAdditionalClasspath() throws FileNotFoundException {
		String cp = "";
		Iterator iter = theContainer.getCustomComponents().iterator();

		CustomComponent customComponent;
		while(iter.hasNext()) {
			customComponent = (CustomComponent)iter.next();

			String pathToJar = customComponent.getPathToJar();

			if(!new File(customComponent.getPathToJar()).exists()) {
				throw new FileNotFoundException(customComponent.getJarName());
			}

			// A path already appearing anywhere in cp, even inside a longer entry, is not added
			// again.
			if(cp.indexOf(pathToJar) == -1)	{
				cp = cp + ClassExporter.PATH_SEPARATOR + pathToJar;
			}
		}

    iter = theContainer.getAllRBeans().iterator();

    ComponentData component;
    while(iter.hasNext()) {
      component = (ComponentData)iter.next();

      RBean rbean = component.getRBean();

      if(rbean != null) {
        String rbeanCp = rbean.getLayout().getAdditionalClasspath();

        if(!"".equals(rbeanCp)) {
          // A nested R-Bean's whole suffix is appended as one piece, without the per-path check
          // used for direct jars.
          cp = cp + rbeanCp;
        }
      }
    }

		iter = beanContainer.getCustomComponents().iterator();

		while(iter.hasNext()) {
			customComponent = (CustomComponent)iter.next();

			String pathToJar = customComponent.getPathToJar();

			if(!new File(customComponent.getPathToJar()).exists()) {
				throw new FileNotFoundException(customComponent.getJarName());
			}

			if(cp.indexOf(pathToJar) == -1)	{
				cp = cp + ClassExporter.PATH_SEPARATOR + pathToJar;
			}
		}

		return cp;
	}

  /**
   * Returns URLs of the jar files that exist, each added once; missing jars are skipped silently.
   * Returns null when there is no content tree or no jar was found.
   */
  public URL[] getReferencedArchives() {
    if(theContainer == null) return null;

    Vector v = new Vector();

    Iterator iter = theContainer.getCustomComponents().iterator();

    CustomComponent customComponent;
    while(iter.hasNext()) {
      customComponent = (CustomComponent)iter.next();

      customComponent.getPathToJar();

      File f = new File(customComponent.getPathToJar());

      if(f.exists()) {
        try {
          URL url = f.toURL();

          if(!v.contains(url)) {
            v.add(url);
          }
        }
        catch(MalformedURLException e) {
          // Can never be
        }
      }
    }

    iter = beanContainer.getCustomComponents().iterator();

    while(iter.hasNext()) {
      customComponent = (CustomComponent)iter.next();

      customComponent.getPathToJar();

      File f = new File(customComponent.getPathToJar());

      if(f.exists()) {
        try {
          URL url = f.toURL();

          if(!v.contains(url)) {
            v.add(url);
          }
        }
        catch(MalformedURLException e) {
          // Can never be
        }
      }
    }

    if(v.isEmpty()) {
      return null;
    }

    return (URL[])v.toArray(new URL[v.size()]);
  }

  /**
   * Appends ", " plus each jar name not yet contained in cp and threads the string through nested
   * R-Bean layouts; starting from "radi.jar" with one bean in "a.jar" yields "radi.jar, a.jar".
   */
  public String getAdditionalArchives(String cp) {
    Iterator iter = theContainer.getCustomComponents().iterator();

    CustomComponent customComponent;
    while(iter.hasNext()) {
      customComponent = (CustomComponent)iter.next();

      String jarName = customComponent.getJarName();

      if(cp.indexOf(jarName) == -1) {
        cp = cp + ", " + jarName;
      }
    }


    iter = theContainer.getAllRBeans().iterator();

    ComponentData component;
    while(iter.hasNext()) {
      component = (ComponentData)iter.next();

      RBean rbean = component.getRBean();

      if(rbean != null) {
        cp = rbean.getLayout().getAdditionalArchives(cp);
      }
    }

    iter = beanContainer.getCustomComponents().iterator();

    while(iter.hasNext()) {
      customComponent = (CustomComponent)iter.next();

      String jarName = customComponent.getJarName();

      if(cp.indexOf(jarName) == -1) {
        cp = cp + ", " + jarName;
      }
    }

    return cp;
  }

	public Vector getUsedActions(boolean includeAnonymous) {
		return actionData.getUsedActions(includeAnonymous);
	}

	/**
	 * Adds borders used by both trees and, for an R-Bean, the bean's named borders resolved
	 * through the project's border data; null or unknown names are skipped.
	 */
	public void getUsedBorders(HashSet set) {
  	BorderData borderData = getBorderData();

  	theContainer.getUsedBorders(set, borderData, this);
  	beanContainer.getUsedBorders(set, borderData, this);

    if(isRBean()) {
      // Add all used borders
      Iterator iter = theRBean.getUsedBorderNames().iterator();

      while(iter.hasNext()) {
        String borderName = (String)iter.next();

        if(null != borderName) {
          BorderDefinition bd = borderData.getBorderDefinition(borderName);

          if(null != bd) {
            addBorder(bd, set);
          }
        }
      }
    }
	}

  /**
   * Adds inner borders before the outer one through recursion; being a set, it keeps one entry per
   * definition.
   */
  private void addBorder(BorderDefinition bd, HashSet set) {
    if(bd.hasInnerBorder()) {
      addBorder(bd.getInnerBorder(), set);
    }

    set.add(bd);
  }

	public boolean isUsedAction(Object actionName, ComponentData exclude) {
		return actionData.isUsedAction(actionName, exclude);
	}

	/**
	 * Appends the bean container's components to the Vector returned for the content tree.
	 */
	public Vector getAllComponents() {
		Vector v = theContainer.getAllComponents();

		v.addAll(beanContainer.getAllComponents());

		return v;
	}

  public Vector getAllActions() {
    return actionData.getAllActions();
  }

	public Vector getAllMenus() {
		return theContainer.getAllMenus();
	}

	public Vector getAllLabels() {
		return theContainer.getAllLabels();
	}

	public Vector getAllButtons() {
		return theContainer.getAllButtons();
	}

	public Vector getPFTabs() {
		return theContainer.getPFTabs();
	}

	public Vector getPFTrees() {
		return theContainer.getPFTrees();
	}

	public Vector getPFLists() {
		return theContainer.getPFLists();
	}

  public Vector getPFCombos() {
    return theContainer.getPFCombos();
  }
	
  public Vector getAllEditorPanes() {
    return theContainer.getAllEditorPanes();
  }
  
	public Vector getPFTables() {
		return theContainer.getPFTables();
	}

  public Vector getAllRBeans() {
    return theContainer.getAllRBeans();
  }

  public Vector getAllPopups() {
    return theContainer.getAllPopups();
  }

  public Vector getAllInnerClasses() {
    return theContainer.getInnerClasses();
  }

	/**
	 * Searches the content tree only.
	 */
	public Vector getComponentsForAction(String variableName) {
		Vector components = new Vector();

		theContainer.getComponentsForAction(components, variableName);

		return components;
	}

  /**
   * Colors come from the content tree plus, for an R-Bean, the bean's own colors; fonts below come
   * from the content tree alone.
   */
  public void getLayoutColors(Set colors) {
  	theContainer.getAllColors(colors);

  	if(isRBean()) {
  		theRBean.getAllColors(colors);
  	}
  }

  public void getLayoutFonts(Set fonts) {
  	theContainer.getAllFonts(fonts);
  }

	public Vector getComponentsForListener(ListenerData data) {
		Vector components = new Vector();

		theContainer.getComponentsForListener(components, data);
		beanContainer.getComponentsForListener(components, data);

		return components;
	}

	// Remove a specific target property, trying the bean container first.
	public void removeTargetProperty(String pName, ComponentData target) {
		// When the bean container reports a removal, the content tree is left untouched.
		if(beanContainer.removeTargetProperty(pName, target)) return;

		theContainer.removeTargetProperty(pName, target);
	}

	/**
	 * Renames the layout and its .radi file. The steps are: confirm if custom components are
	 * missing, ask for a new name, and optionally update properties files. The file is then moved
	 * and attributes updated, followed by a re-export or an offer to export.
	 */
	public void rename() {
    if(theContainer.containsMissingCCs() ||
       beanContainer.containsMissingCCs()) {
      String msg =
        "This layout contains one ore more missing Beans.\n" +
        "If you choose to rename the layout, references to\n" +
        "the original Beans will be lost.";

      Object[] options = {"Continue", "Cancel"};

      int answer = JOptionPane.showOptionDialog(
        gui,
        msg,
        "Warning",
        JOptionPane.YES_NO_OPTION,
        JOptionPane.WARNING_MESSAGE,
        null,
        options,
        options[1]);

      if(answer != 0) return;
    }

    // Vector of all layout names
    Vector names = new Vector();

    // Names of all other layouts in the project are passed to the rename dialog; the layout's own
    // name is left out.
    Iterator iter = theProject.getLayouts().iterator();

    LayoutData layout;
    while(iter.hasNext()) {
      layout = (LayoutData)iter.next();

      if(!layout.equals(this)) {
        names.add(layout.getName());
      }
    }

    String newName = RenameDialog.showDialog(gui, getName(), names, true);

    // Cancelled
    if(newName == null) return;

    // No change
    if(newName.equals(name)) return;

    // The old underscore name must be captured now, before name changes, because
    // updatePropertiesFiles receives it as the old key.
    boolean proceedAndUpdate = false;
    String oldNoSpaceName = getNoSpaceName();
    if(gui.getCurrentPFData() != null &&
      gui.getCurrentPFData().isLayoutSupported(this)) {

      int answer = gui.showEditLayoutNameWarning(this);

      if(answer == JOptionPane.CANCEL_OPTION ||
         answer == JOptionPane.CLOSED_OPTION)
      {
        return;
      }

      // Cancel or close abort the rename. OK means properties files are updated afterwards, and
      // any other answer renames without updating them.
      proceedAndUpdate = answer == JOptionPane.OK_OPTION;
    }

    File src = new File(getRadiPath());

    File dest = new File(theProject.getLocation() + File.separator +
    		newName + ".radi");

    // A layout never written to disk is renamed in memory only; no file is moved.
    if(!src.exists()) {
			// Rename attributes
			name = newName;
			exportData.setRadiName(getRadiName());

			// Update tree
			gui.workspace.layoutNameChanged(this);

      if(proceedAndUpdate) {
        gui.getCurrentPFData().updatePropertiesFiles(this, oldNoSpaceName);
        gui.loadResourceBundles(gui.getCurrentPFData());
      }

			return;
    }

    // An existing target file is deleted after confirmation; refusal or a failed delete ends the
    // rename with nothing changed.
    if(dest.exists()) {
      String msg = "File '" + newName + ".radi" + "' already exists.\n" +
        "Overwrite '" + newName + ".radi" + "'?";

      // Overwrite dialog was cancelled
      if(gui.showConfirmation(msg) != 0) {
        return;
      }

      // Delete the existing file
      if(!dest.delete()) {
        msg = "Deleting '" + newName + ".radi" + "failed.\n" +
          "Action cancelled.";

        gui.showCancel(msg);

        return;
      }
    }

		// If the move fails the layout keeps its old name and export data.
		if(!src.renameTo(dest)) {
			String msg = "Renaming '" + name + ".radi" + "' to '" +
				newName + ".radi" + "' failed.\n" +
				"Action cancelled.";

			gui.showCancel(msg);

			return;
		}

    String name = this.name;

  	// Rename attributes
  	this.name = newName;
    // Copied before the .radi name changes; every export call below receives this copy as its
    // export data.
    ExportData oldData = new ExportData(exportData);
  	exportData.setRadiName(getRadiName());

		// The focus traversal policy's components are updated with the new name, and the layout is
		// saved at once.
		if(theContainer.getFocusTraversalPolicy() != null) {
			theContainer.getFocusTraversalPolicy().updateFTPComponents(newName);

			gui.saveLayout(this);
		}

  	gui.workspace.layoutNameChanged(this);

  	// With automatic export the class is regenerated immediately. Otherwise, with a valid class
  	// name, an R-Bean must be recompiled through the wait dialog, while other layouts are asked
  	// and, on refusal, flagged through gui.shouldExport(true).
  	if(exportData.isAutomaticExport()) {
  	  new ClassExporter().export(this, false, oldData, null);
  	}
		// Not automatic export, but valid class name
		else if(exportData.isValid()) {
			if(isRBean()) {
				String msg = "The R-Bean must be exported and compiled.";

				JOptionPane.showMessageDialog(
					gui,
					msg,
					"Export and compile R-Bean",
					JOptionPane.PLAIN_MESSAGE,
					Utilities.getRadiGIFIcon("savecompile"));

        new WaitCompileDialog(gui, this, oldData);
			}
			else {
				String msg = "Re-export the renamed layout now?";
				msg = "Re-export the renamed layout now?";
				if(gui.showConfirmation(msg) == JOptionPane.YES_OPTION) {
    	  	new ClassExporter().export(this, false, oldData, null);
				}
				else {
					// User does not want to export now
					gui.shouldExport(true);
				}
			}
		}

    if(proceedAndUpdate) {
      gui.getCurrentPFData().updatePropertiesFiles(this, oldNoSpaceName);
      gui.loadResourceBundles(gui.getCurrentPFData());
    }
	}

	public void updateHandlers() {
		theContainer.updateHandlers(theContainer, beanContainer);
		beanContainer.updateHandlers(theContainer, beanContainer);
	}

  /**
   * Reads the fields in exactly the order save() writes them: name, export data, sort key,
   * creation time, work time, note, then the R-Bean block. Changing one side without the other
   * breaks every stored project. On an IOException it reports the error and rethrows it, so the
   * caller does not keep a partly filled object.
   */
  private boolean load(DataInputStream in) throws IOException {
    try {
      name = in.readUTF();
      exportData = new ExportData(in);
      sortBy = in.readInt();
      creationTime = in.readLong();
      workTime = in.readLong();
      note = in.readUTF();
      
      // An R-Bean block follows only when the export data's extends setting is 5. save writes that
      // block whenever isRBean is true, so both conditions must agree or the stream is read out of
      // step.
      if(exportData.getExtendsWhat() == 5) {
        theRBean = new RBean(this, in);
  			// Registers the bean in the project map as soon as it is read, before the component
  			// tree is loaded.
  			theProject.getRBeans().put(theRBean.getBeanName(), theRBean);
      }

      return true;
    }
    catch(IOException ex) {
      if(RADi.isAuthoringMode()) {
			  System.out.println("Error loading layout " + name);
			  ex.printStackTrace(System.out);
      }

      throw ex;
    }
  }

	/**
	 * Writes the header that load reads back: name, export data, sort key, creation time, work
	 * time and note, with the R-Bean block last.
	 */
	public void save(DataOutputStream out) throws IOException {
		out.writeUTF(name);
		exportData.save(out);
		out.writeInt(sortBy);
    out.writeLong(creationTime);
    out.writeLong(workTime);
    out.writeUTF(note);
    if(isRBean()) {
      theRBean.save(out);
    }
	}

  /**
   * A null name means the dialog was cancelled; otherwise the content tree is stored as a template
   * under that name.
   */
  public void storeTemplate() {
    String name = StoreTemplateDialog.showDialog(gui, gui.getTemplateNames());

    // Canceled dialog
    if(name == null) {
      return;
    }

		gui.storeTemplate(new LayoutTemplate(name, theContainer));
  }

	public String toString() {
		if(documentChanged || !saved) {
			return "*" + name;
		}

		return name;
	}

	/**
	 * Two layouts are equal when they have the same name in an equal project.
	 */
	public boolean equals(Object o) {
		if(o == null) return false;
		if(!(o instanceof LayoutData)) return false;

		LayoutData other = (LayoutData)o;

		if(name.equals(other.name) && theProject.equals(other.theProject)) {
			return true;
		}

		return false;
	}

	/**
	 * Non-layouts sort first (-1). Layouts compare by lower-cased name only, so "abc" before
	 * "ABD", and same-named layouts of different projects compare as 0 while not being equal.
	 */
	public int compareTo(Object o) {
	  if(!(o instanceof LayoutData)) return -1;

	  LayoutData other = (LayoutData)o;

    return name.toLowerCase().compareTo(other.name.toLowerCase());
	}

  public int getSortBy() {
    return sortBy;
  }

  public void setSortBy(int key) {
    sortBy = key;
  }

  public long getWorkTime() {
    return workTime;
  }

  /**
   * Accumulates rather than replaces: calls with 5000 and then 3000 raise the total by 8000.
   */
  public void setWorkTime(long t) {
    workTime += t;
  }

  public long getCreationTime() {
    return creationTime;
  }

  public void setCreationTime(long t) {
    creationTime = t;
  }

  public String getNote() {
    return note;
  }

  public void setNote(String string) {
    note = string;
  }

  public ContainerData getLastDisplayedContainer() {
    if(lastDisplayedContainer == null) return null;

    // Returns the container with the same FTP key in the current content tree, which may differ
    // from the stored object.
    return theContainer.findContainer(theContainer, lastDisplayedContainer.getFTPKey());
  }

  public void setLastDisplayedContainer(ContainerData cont) {
    lastDisplayedContainer = cont;
  }

  public ContainerData getDisplayedContainer() {
    if(displayedContainer == null) {
      return theContainer;
    }

    return displayedContainer;
  }

  public void setDisplayedContainer(ContainerData cont) {
    displayedContainer = cont;
  }

  public boolean wasDisplayed() {
    return wasDisplayed;
  }

  public void setWasDisplayed(boolean b) {
    wasDisplayed = b;
  }

  /**
   * True only when the content tree holds both named and anonymous components, so hiding would
   * change what is shown.
   */
  public boolean canHideAnonymous() {
    if(theContainer.hasNonAnonymous() && theContainer.hasAnonymous()) return true;

    return false;
  }

  public boolean isHideAnonymous() {
    return hideAnonymous;
  }

  public void setHideAnonymous(boolean b) {
    hideAnonymous = b;
  }

  public boolean isMustClearUndo() {
    return mustClearUndo;
  }

  public void setMustClearUndo(boolean b) {
    mustClearUndo = b;
  }
  
}
