/*
 * Reads a binary layout stream, builds its components, actions, borders and beans, then assigns
 * the results to same-named fields of a target object by reflection. A static loadObjects call
 * creates a fresh loader and resolves the path against an applet code base, a code base recorded
 * earlier or the classpath. It may load i18n resource bundles, once per JVM, and then parses the
 * file sections in a fixed order: header, borders, actions, custom components, container tree and
 * beans. After parsing, controllers and handlers are activated and fields are registered, and
 * queued property changes are applied last. Much state is static and outlives a single load: the
 * silent flag, the code base, the file ID, the bundles, the border definitions, the custom
 * component map and the font and Class caches. The static getValue family converts the stored
 * String form of each property into a typed value for a given property class.
 */
package de.syvivel.radiloader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.ExceptionListener;
import java.beans.XMLDecoder;
import java.beans.beancontext.BeanContext;
import java.beans.beancontext.BeanContextServicesSupport;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.DefaultListSelectionModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerListModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * Loads a RADi layout file into a target object and assigns the
 * created components and actions to matching fields declared in
 * the target's class.
 * <p>
 * The get-methods of this class convert the String values stored
 * in a layout file into property values.
 * 
 * @see #loadObjects(Object, String)
 * @see #loadObjects(Object, String, Locale)
 * @see #loadObjects(Object, String, boolean)
 */
public class RadiLoader {
  // Static variables
  // Filename used for load errors
  static String fileName;
  
  // a cache for Font instances
  static final Map fontCache = new HashMap();
  
  static final String DEFAULT_HTML = "html/default.html";
  // the version of this loader
  static final String LOADER_VERSION = "1.2.1";
  
  // prefix of values stored as serialized Java objects, distinguishing
  // them from objects stored via XMLEncoder
  static final String SERIALIZATION_ID = "s0e1r2i3a4l5i6z7a8t9i";
  
  // the applet's code base if the loader runs in applet mode,
  // <code>null</code> otherwise
  static URL codebase;
  
  // defines if the non-fatal warnings should be printed to
  // System.err
  static boolean silent = false;
  
  static boolean messagePrinted = false;
  
  // the file ID of the layout being loaded
  static double currentFileID;
  
  // the PFData object that describes the i18n resource bundles
  // for the current layout
  static PFData pfData;
  
  // flag saying whether a PFData file has already been loaded
  static boolean pfDataLoaded;
  
  // i18n resource bundles named by the i18n/rbd file
  static ResourceBundle actionBundle;
  static ResourceBundle menuBundle;
  static ResourceBundle buttonBundle;
  static ResourceBundle labelBundle;
  static ResourceBundle tabBundle;
  static ResourceBundle treeBundle;
  static ResourceBundle listBundle;
  static ResourceBundle comboBundle;
  static ResourceBundle dataBundle;
  static ResourceBundle titleBundle;
  static ResourceBundle pageBundle;
  
  private static HashMap exportedClasses = new HashMap();
  
  // instance to load Borders
  private static BorderData borderData = new BorderData();
  
  // a map containing all user components, keys are
  // the bean names of the components, values are
  // CustomComponent instances
  static Map customComponents = new LinkedHashMap();
  
  // Instance variables
  // the object the layout is loaded into
  Object target;
  
  // A list of all ButtonGroups found in the current layout
  private Vector buttonGroups;
  
  // holds all actions defined in the current layout
  private ActionData actionData;
  
  // A list of the components registered for field assignment
  private Vector members;
  
  // A list of properties that require to be changed after
  // the GUI is fully loaded
  private Vector delayedPropertyChanges;
  
  // the layout name of the current layout, equals the name
  // of the layout file without its extension
  private String layoutName;
  
  /**
   * Built by loadLayout(DataInputStream, String): it is read from the stream when the file ID is
   * at least 1.046, and is an empty BeanContainer otherwise. Its handlers are activated after
   * those of the container tree.
   */
  private BeanContainer beanContainer;
  /**
   * One context per loader instance, handed to every CustomComponent built from the stream and
   * exposed through getBeanContext.
   */
  private BeanContext beanContext = new BeanContextServicesSupport();
  
  /**
   * Class references filled lazily by Class.forName the first time getValue, isSubclass or
   * registerFields needs them. Because they are static they are resolved once per JVM; a class
   * that cannot be found turns into a NoClassDefFoundError.
   */
  static Class actionClass;
  static Class objectClass;
  static Class stringClass;
  static Class colorClass;
  static Class dimensionClass;
  static Class pointClass;
  static Class dateClass;
  static Class insetsClass;
  static Class rectangleClass;
  static Class fontClass;
  static Class imageIconClass;
  static Class iconClass;
  static Class fileClass;
  static Class borderClass;
  static Class dictionaryClass;
  static Class localeClass;
  static Class keyStrokeClass;
  static Class styledDocumentClass;
  static Class urlClass;
  static Class treeSelectionModelClass;
  static Class listSelectionModelClass;
  static Class spinnerModelClass;
  static Class componentClass;
  static Class abstractFormatterFactoryClass;
  
  static Class characterClass;
  static Class booleanClass;
  static Class integerClass;
  static Class longClass;
  static Class shortClass;
  static Class byteClass;
  static Class floatClass;
  static Class doubleClass;
  
  static Class intArrayClass;
  static Class byteArrayClass;
  static Class shortArrayClass;
  static Class longArrayClass;
  static Class charArrayClass;
  static Class booleanArrayClass;
  static Class floatArrayClass;
  static Class doubleArrayClass;
  static Class stringArrayClass;
  static Class integerObjectArrayClass;
  static Class byteObjectArrayClass;
  static Class shortObjectArrayClass;
  static Class longObjectArrayClass;
  static Class characterObjectArrayClass;
  static Class booleanObjectArrayClass;
  static Class floatObjectArrayClass;
  static Class doubleObjectArrayClass;
  
  // Static methods
  public static void loadObjects(Object target, String path) {
    // Each call uses a new loader, so per-layout lists such as members, button groups and actions
    // start empty, while the static state keeps whatever earlier loads left behind. Warnings are
    // printed, since silent is passed as false.
    RadiLoader radiLoader = new RadiLoader();
    
    radiLoader.loadLayout(target, path, false);
  }
  
  /**
   * Loads a layout into a container and defines if non-fatal
   * warnings should be printed to System.err.
   * 
   * @param target the object the layout is loaded into
   * @param path a String pointing to the layout
   * @param silent <code>false</code> to print warnings about
   * non-fatal errors to <code>System.err</code>.
   * 
   * @see #loadObjects(Object, String)
   * @see #loadObjects(Object, String, Locale)
   */
  public static void loadObjects(Object target, String path, boolean silent) {
    RadiLoader radiLoader = new RadiLoader();
    
    radiLoader.loadLayout(target, path, silent);
  }
  
  /**
   * Sets the default Locale, then loads a layout into a container.
   * 
   * @param target the object the layout is loaded into
   * @param path a String pointing to the layout
   * @param locale the Locale used for i18n
   * 
   * @see #loadObjects(Object, String)
   * @see #loadObjects(Object, String, boolean)
   */
  public static void loadObjects(Object target, String path, Locale locale) {
    // Locale.setDefault changes the default for the whole JVM, not just this layout; if a security
    // manager refuses, the SecurityException is only reported and loading goes on with the old
    // default.
    try {
      Locale.setDefault(locale);
      
      System.out.println("RADi runtime: Default locale set to: " + locale.getDisplayName());
    } catch (SecurityException e) {
      System.err.println("RADi runtime: Trying to set the default locale caused SecurityException");
    }
    
    RadiLoader radiLoader = new RadiLoader();
    
    radiLoader.loadLayout(target, path, false);
  }
  
  /**
   * Loads a layout into a container
   * @see #loadObjects(Object, String)
   */
  private void loadLayout(Object target, String path, boolean silent) {
    // Chooses one of three ways to resolve the path: relative to the target applet's code base,
    // relative to a code base recorded by an earlier applet load, or through the classpath via
    // Utilities.getResource. Only the first and the last also look for the i18n/rbd resource
    // bundle description.
    this.target = target;
    // silent is static, so this setting also governs every later static conversion and stays in
    // force until the next load replaces it.
    RadiLoader.silent = silent;
    // The layout name is the path minus its last five characters; a 12-character path keeps its
    // first 7. A path shorter than five characters throws StringIndexOutOfBoundsException here,
    // before anything is read.
    layoutName = path.substring(0, path.length() - 5);
    URL url = null;
    URL rbdURL = null;
    
    // Storing the applet's code base in a static field switches the whole JVM into applet mode:
    // isApplet() then returns true, and later loads, icons and URLs all resolve against this base.
    if (target instanceof JApplet) {
      codebase =((JApplet)target).getCodeBase();
      
      try {
        url = new URL(codebase, path);
        
        // The bundle description is fetched only while pfDataLoaded is false. loadResourceBundles
        // sets that flag, so bundles are read once per JVM. If PFData.load returns null, the flag
        // stays false and the next load tries again.
        if (!pfDataLoaded) {
          rbdURL = new URL(codebase, "i18n/rbd");
        }
      } catch(MalformedURLException mue) {
        System.err.println("Loader.loadObjects() failed. Exception was:");
        System.err.println(mue.toString());
        System.err.println("Code base=" + codebase);
      }
      
      // url is null here only if the URL constructor threw MalformedURLException above; the load
      // is abandoned after the classpath is printed.
      if (url == null) {
        showExitException("'" + path + "' could not be resolved.");
        System.err.println("RADi runtime: '" + path + "' could not be resolved.");
        System.err.println("Current classpath:");
        
        try{
          System.err.println(System.getProperty("java.class.path"));
        } catch(Exception e) {
          System.err.println("  Not available");
        }
        
        return;
      }
      
      if (rbdURL != null) {
        pfData = PFData.load(rbdURL);
        
        if (pfData != null) {
          loadResourceBundles(pfData);
        }
      }
      
      loadLayout(url, path);
    } else {
      // A non-applet target loaded after an applet load still resolves relative to the stored code
      // base, and this branch never looks for resource bundles.
      if (codebase != null) {
        try {
          url = new URL(codebase, path);
        } catch(MalformedURLException mue) {
          System.err.println("Loader.loadObjects() failed. Exception was:");
          System.err.println(mue.toString());
          System.err.println("Applet's code base=" + codebase);
        }

        if (url == null) {
          showExitException("The file name '" + path + "' could not be resolved.");
          System.err.println("Current classpath:");
      
          try{
            System.err.println(System.getProperty("java.class.path"));
          } catch(Exception e) {
            System.err.println("  Not available");
          }
      
          return;
        }

        loadLayout(url, path);
      } else {
        // Without a code base the layout must be found on the classpath; if it is not, the method
        // returns without any message of its own.
        url = Utilities.getResource(path);
        if (!pfDataLoaded) {
          rbdURL = Utilities.getResource("i18n/rbd");
        }
        
        if (url == null) return;
        
        if (rbdURL != null) {
          pfData = PFData.load(rbdURL);
          
          if (pfData != null) {
            loadResourceBundles(pfData);
          }
        }
        
        loadLayout(url, path);
      }
    }
  }
  
  /**
   * Runs the steps after parsing in a required order. Controllers are activated first, then
   * handlers of the container tree, then handlers of the beans. Frames, dialogs and applets next
   * add their own layout component to the members. Fields are then assigned by reflection, and the
   * queued property changes are applied last, after every field is set. Any IOException, including
   * the one raised for files that do not hold R-Beans, is printed and ends the load before fields
   * are assigned.
   */
  private void loadLayout(URL url, String path) {
    DataInputStream stream = null;
    try{
      stream = new DataInputStream(new BufferedInputStream(url.openStream()));
      
      ContainerData containerData = loadLayout(stream, path);
      
      // not a loadable layout file
      if (containerData == null) return;
      
      // The container data is passed as both source and container, and the bean container as the
      // bean side, so container handlers and bean handlers can reach each other.
      containerData.activateControllers();
      
      containerData.activateHandlers(containerData, containerData, beanContainer);
      beanContainer.activateHandlers(beanContainer, containerData, beanContainer);
      
      // Only top-level targets register their layout component as a member, so that it too can be
      // bound to a field of the same name in the target class.
      if (target instanceof JFrame || target instanceof JDialog || target instanceof JApplet) {
        addLayoutComponent(containerData.getLayoutComponent());
      }
      
      registerFields();
      
      changeDelayedProperties();
    } catch(IOException ioe) {
      showExitException("RadiLoader.loadObjects() failed. Exception was:\n" + ioe, "IOException reading '" + path + "'");
    } finally {
      if (stream != null) {
        try { stream.close(); } catch(IOException ioe) { /* ignore */ }
      }
    }
  }
  
  /**
   * Parses the header and the sections that follow. The order of the reads must match the writer
   * exactly: magic number, file ID, a marker int with its trailing header fields, borders,
   * actions, custom components, the container tree and, for newer files, the beans. It returns
   * null when the file is not loadable, which tells the caller to stop without error.
   */
  private ContainerData loadLayout(DataInputStream stream, String path) throws IOException {
    // fileName is static and records the path currently being read, so that load errors can name
    // it.
    fileName = path;
    int magic = stream.readInt();
    
    // A wrong leading int means the stream is not a layout file; the stream is closed, a message
    // is printed, and null stops the load.
    if (magic != 0x4ad2) {
      stream.close();
      showExitException("'" + path + "' is no RADi file.");
      return null;
    }
      
    // The file ID is kept statically; besides the validity check, it decides below whether a bean
    // section follows the container tree.
    currentFileID = stream.readDouble();
    
    // files with an unsupported ID are not loaded
    if (!Utilities.isValidFileID(currentFileID)) {
      stream.close();
      return null;
    }
    
    // The marker int decides how many header fields follow. The first two marker values require a
    // true boolean, or loading stops with an IOException. The second also has an int, a long and
    // an int to skip, and the third has a double, an int, a long and an int. Any other value is
    // followed by a single int. Skipping the wrong number of bytes would misalign every later
    // section.
    int value = stream.readInt();
    
    if (value == 0xfffffff2) {
      if (!stream.readBoolean()) {
        throw new IOException("Can load only R-Beans");
      }
    } else if (value == 0xfffffff3) {
      if (!stream.readBoolean()) {
        throw new IOException("Can load only R-Beans");
      }
      
      // skip the remaining header fields
      stream.readInt();
      stream.readLong();
      stream.readInt();
    } else if (value == 0xfffffff4) {
      // skip the remaining header fields
      stream.readDouble();
      stream.readInt();
      stream.readLong();
      stream.readInt();
    } else {
      stream.readInt();
    }
    
    // Border definitions are held in a static BorderData, so getBorderFromString always sees the
    // definitions of the most recently loaded file.
    borderData.load(stream);
    
    // The action set is built for this loader and read next, after the borders; getAction and
    // registerFields rely on it.
    actionData = new ActionData(this);
    
    actionData.load(stream, target);
    
    loadCustomComponents(stream);
      
    // These lists are recreated before the container tree is parsed with this loader passed in;
    // calling addLayoutComponent or addDelayedPropertyChange before this point would throw
    // NullPointerException.
    members = new Vector();
    buttonGroups = new Vector();
    delayedPropertyChanges = new Vector();
    
    ContainerData containerData =
      new ContainerData(stream, null, target, this);
    
    // Files whose ID is below 1.046 carry no bean section, so an empty container stands in for it
    // and its handler activation finds no beans.
    if (currentFileID >= 1.046) {
      // file contains beans
      beanContainer = new BeanContainer(stream, null, target, this);
    } else {
      beanContainer = new BeanContainer();
    }
    
    stream.close();
    
    return containerData;
  }
  
  /**
   * Inserts a second dot after the first digit following the decimal point. For 1.046 the text is
   * "1.046": index is 1, the length minus the index is 4, so the result is "1.0" + "." + "46" =
   * "1.0.46". For 1.5 fewer than three characters follow the dot position, so "1.5" is returned
   * unchanged.
   */
  private String convertFileID(double fileID) {
    String s = fileID + "";
    int index = s.indexOf(".");
    
    if (index == -1) return s;
    
    if (s.length() - index < 3) return s;
    
    String result = s.substring(0, index + 2);
    
    result += ".";
    result += s.substring(index + 2);
    
    return result;
  }
  
  /**
   * Reads a count followed by that many component records. Every record is constructed so that the
   * stream advances, but only valid ones are stored. The map is static and keyed by bean name: a
   * later record with the same name replaces the earlier one, insertion order follows the file,
   * and entries from earlier loads remain.
   */
  private void loadCustomComponents(DataInputStream stream) throws IOException {
    // custom components
    int customComponentCount = stream.readInt();
    
    if (customComponentCount == 0) return;
    
    for (int i = 0; i < customComponentCount; i++) {
      CustomComponent customComponent =
        new CustomComponent(stream, beanContext);
      
      if (customComponent.isValid()) {
        customComponents.put(customComponent.getBeanName(), customComponent);
      }
    }
  }
  
  // assigns loaded components and actions to matching fields
  // declared in the target classes
  private void registerFields() {
    // Binds each registered component to a field of the same name declared in the class of the
    // component's listener target, then binds each action to a same-named field of the target's
    // class. A field is written only when its type accepts the instance according to isSubclass,
    // it is currently null and it is not final. Fields the user has already filled therefore keep
    // their values.
    Iterator memberIterator = members.iterator();
    
    ComponentData rBean;
    String name;
    Class classRef;
    Field field;
    
    while(memberIterator.hasNext()) {
      rBean = (ComponentData)memberIterator.next();
      
      // getDeclaredField sees only fields declared directly in that class, so a field inherited
      // from a superclass of the listener target is reported as missing.
      classRef = getExportedClass(rBean.getListenerTarget());
      name = rBean.getName();
      
      try {
        field = classRef.getDeclaredField(name);
        
        // Access checks are switched off only outside applet mode. In an applet a non-public field
        // stays inaccessible, so field.get throws IllegalAccessException, which is reported below
        // and that member is skipped.
        if (!Modifier.isPublic(field.getModifiers()) && !isApplet()) {
          field.setAccessible(true);
        }
        
        // Check if field type conforms to component class
        if (isSubclass(rBean.getInstance().getClass(), field.getType())) {
          // If field is already set, it's a user field, don't overwrite
          if (field.get(rBean.getListenerTarget()) == null) {
            // A final field whose value is still null cannot be written, so only a warning is
            // printed.
            if (Modifier.isFinal(field.getModifiers())) {
              System.err.println("RADi runtime - Warning: Field " + name + " is declared final");
            } else {
              field.set(rBean.getListenerTarget(), rBean.getInstance());
            }
          }
        }
      } catch(NoSuchFieldException e) {
        // Anonymous components are not expected to have fields, so only named ones are reported,
        // and only when not silent; the message shows the field type and the FTP key a declaration
        // would need.
        if (!silent && !rBean.isAnonymous()) {
          System.err.println("RADi runtime: Missing member declaration: " +
            rBean.getInstance().getClass().getName() + " " +
            rBean.getFTPKey());
        }
      } catch(IllegalAccessException e) {
        System.err.println("RADi runtime: IllegalAccessException:");
        System.err.println(e.getMessage());
        System.err.println("Registering field '" + rBean.getName() + "' failed.");
      } catch(Throwable t) {
        // Any other failure ends the whole method: the remaining members and all actions stay
        // unassigned. The stack trace goes to System.out and the message to System.err.
        System.err.println("RADi runtime: Unexpected exception:");
        t.printStackTrace(System.out);
        System.err.println("RADi runtime exits");
        
        showExitException("An unexpected exception occured:\n" + t + "\n(Stacktrace printed to standard error stream)", "Unexpected Exception");

        return;
      }
    }
    
    // Now handle Actions
    Collection collection = actionData.getActions();
    
    // A layout without actions leaves nothing more to bind.
    if (collection == null) return;
    
    // Action fields are looked up in the target's own class, not in a component's listener target
    // as for the members above.
    Class targetClass = getExportedClass(target);
    Iterator it = collection.iterator();
    ActionProxy actionProxy;
    String varName;
    
    while(it.hasNext()) {
      // Find a field declared in the target class with the same
      // name as the action's variable name
      actionProxy = (ActionProxy)it.next();
      // Each action is matched by its variable name, and the field receives the ActionProxy
      // itself, not a separate Action object.
      varName = actionProxy.getVariableName();
      
      try {
        field = targetClass.getDeclaredField(varName);
        
        if (!Modifier.isPublic(field.getModifiers()) && !isApplet()) {
          field.setAccessible(true);
        }
        
        if (actionClass == null) {
          try {
            actionClass = Class.forName("javax.swing.Action");
          } catch(ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
          }
        }
        
        // Check if field type conforms to action class
        if (isSubclass(actionClass, field.getType())) {
          // If field is already set, it's a user field, don't overwrite
          if (field.get(target) == null) {
            field.set(target, actionProxy);
          }
        }
      } catch(NoSuchFieldException nsfe) {
        // As for components, anonymous actions and silent mode suppress the missing-declaration
        // message.
        if (!silent && !actionProxy.isAnonymous()) {
          System.err.println("RADi runtime: Missing action declaration: Action " + varName);
        }
      } catch(IllegalAccessException e) {
        System.err.println("RADi runtime: IllegalAccessException:");
        System.err.println(e.getMessage());
        System.err.println("Registering action '" + varName + "' failed.");
      } catch(Throwable t) {
        // Unlike the component loop, an unexpected failure here does not return, so the remaining
        // actions are still processed.
        System.err.println("RADi runtime: Unexpected exception:");
        t.printStackTrace(System.out);
        System.err.println("RADi runtime exits");

        showExitException("An unexpected exception occured:\n" + t.toString() + "\n(Stacktrace printed to standard error stream)", "Unexpected Exception");
      }
    }
  }
  
  /**
   * Walks up the superclass chain of cls1. It answers true when a class equals cls2, or, if cls2
   * is an interface, when cls2 is assignable from the current class. For JButton against
   * AbstractButton the first step fails and the superclass matches. For JButton against the
   * interface Accessible the first step succeeds. A target type of Object is never matched,
   * because reaching Object returns false before comparing.
   */
  private static boolean isSubclass(Class cls1, Class cls2) {
    while(true) {
      Class c = cls1;
      
      if (objectClass == null) {
        try {
          objectClass = Class.forName("java.lang.Object");
        } catch(ClassNotFoundException cnfe) {
          throw new NoClassDefFoundError(cnfe.getMessage());
        }
      }
      
      if (c == null || c.equals(objectClass)) return false;
      
      if (cls1.equals(cls2) || (cls2.isInterface() && cls2.isAssignableFrom(cls1))) return true;
      
      cls1 = cls1.getSuperclass();
    }
  }
  
  /**
   * True from the first applet load onward for the rest of the JVM, since codebase is static and
   * never cleared.
   */
  static boolean isApplet() {
    return (codebase != null);
  }
  
  /**
   * <code>getExportedClass(Object object)</code> returns
   * the class whose declared fields receive the loaded
   * components<br>
   */
  static Class getExportedClass(Object object) {
    // The runtime class of the object, so the fields searched are those declared by the most
    // derived class.
    return object.getClass();
  }
  
  Action getAction(String name) {
    return actionData.getAction(name);
  }
  
  /**
   * Only the two names tested give a special mode; any other string leaves the
   * DefaultTreeSelectionModel in its default DISCONTIGUOUS_TREE_SELECTION mode.
   */
  static TreeSelectionModel getTreeSelectionModel(String selectionModel) {
    DefaultTreeSelectionModel treeModel = new DefaultTreeSelectionModel();
    
    if (selectionModel.equals("TreeContiguousSelectionModel")) {
      treeModel.setSelectionMode(TreeSelectionModel.CONTIGUOUS_TREE_SELECTION);
    } else if (selectionModel.equals("TreeSingleSelectionModel")) {
      treeModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    }
    
    return treeModel;
  }
  
  /**
   * Any name other than the two tested leaves the DefaultListSelectionModel in its default
   * MULTIPLE_INTERVAL_SELECTION mode.
   */
  static ListSelectionModel getListSelectionModel(String selectionModel) {
    DefaultListSelectionModel listModel = new DefaultListSelectionModel();
    
    if (selectionModel.equals("ContiguousSelectionModel")) {
      listModel.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
    } else if (selectionModel.equals("SingleSelectionModel")) {
      listModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }
    
    return listModel;
  }
  
  Vector getButtonGroups() {
    return buttonGroups;
  }
  
  /**
   * Linear search by name: the first group with an equal name wins. It returns null before a load
   * has created the list, or when no group matches.
   */
  ButtonGroupData getButtonGroup(String name) {
    if (buttonGroups == null) return null;
    
    Iterator iterator = buttonGroups.iterator();
    ButtonGroupData buttonGroup;
    
    while (iterator.hasNext()) {
      buttonGroup =(ButtonGroupData)iterator.next();
    
      if (buttonGroup.getName().equals(name)) return buttonGroup;
    }
    
    return null;
  }
  
  /**
   * Components added here are bound to fields by registerFields after parsing; only components
   * added before that call are bound.
   */
  void addLayoutComponent(ComponentData componentData) {
    members.add(componentData);
  }
  
  void addDelayedPropertyChange(DelayedPropertyData propertyData) {
    delayedPropertyChanges.add(propertyData);
  }
  
  /**
   * Runs the queued changes in the order they were added; it is called once, after registerFields.
   */
  private void changeDelayedProperties() {
    Iterator iterator = delayedPropertyChanges.iterator();
    DelayedPropertyData data;
    
    while (iterator.hasNext()) {
      data = (DelayedPropertyData)iterator.next();
      
      data.changeProperty();
    }
  }
  
  /**
   * Decodes an XMLEncoder document from the string. Its UTF-8 bytes are used, falling back to the
   * platform default encoding. Decoder exceptions go to the listener, which prints them unless
   * silent, instead of being thrown here. The first object in the document is returned.
   */
  private static Object deserializeXML(String xml) {
    ExceptionListener listener =
      new ExceptionListener() {
        public void exceptionThrown(Exception e) {
          if (!silent) {
            System.err.println("RadiLoader: Exception deserializing object:\n  " + e.toString());
          }
        }
      };
      
    ByteArrayInputStream bais;
    try {
      bais = new ByteArrayInputStream(xml.getBytes("UTF-8"));
    } catch(UnsupportedEncodingException uee) {
      bais = new ByteArrayInputStream(xml.getBytes());
    }
    XMLDecoder decoder = new XMLDecoder(bais);
    decoder.setExceptionListener(listener);
    
    Object deserialized = decoder.readObject();
    
    decoder.close();
    
    return deserialized;
  }
  
  /**
   * The string carries serialized bytes one per character: ISO-8859-1 maps each char from 0 to 255
   * to exactly one byte, so the bytes are recovered unchanged. Any exception while reading is
   * printed, unless silent, and yields null.
   */
  static Object deserializeObject(String object) {
    ObjectInputStream ois = null;
    Object deserialized = null;
    
    try {
      ByteArrayInputStream bais = new ByteArrayInputStream(object.getBytes("ISO-8859-1"));
      
      ois = new ObjectInputStream(bais);
      deserialized = ois.readObject();
      
      ois.close();
    } catch(Exception e) {
      if (!silent) {
        System.err.println("RadiLoader: Exception deserializing object:" + e.toString());
        e.printStackTrace(System.out);
      }
    } finally {
      if (ois != null) {
        try { ois.close(); } catch(IOException ioe) { /* ignore */ }
      }
    }
    
    return deserialized;
  }
  
  // Converts the stored String s into a value of type cls for the
  // property called name. The argument data is the component
  // owning the property.
  static Object getValue(String name, Class cls, ComponentData data, String s) {
    // Encoded objects are recognised before the property class is looked at. An XMLEncoder header
    // or the serialization prefix therefore decides the decoding whatever cls is. After that, cls
    // is compared by exact equality in a fixed order, so a subclass of a listed type matches
    // nothing, reaches the end, and yields null with a warning.
    if (s.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")) {
      // value stored via XMLEncoder
      return deserializeXML(s);
    }
    
    if (s.startsWith(SERIALIZATION_ID)) {
      // The prefix is stripped so that only the serialized bytes reach the ObjectInputStream.
      return deserializeObject(s.substring(SERIALIZATION_ID.length()));
    }
    
    if (stringClass == null) {
      try {
        stringClass = Class.forName("java.lang.String");
      } catch(ClassNotFoundException cnfe) {
        throw new NoClassDefFoundError(cnfe.getMessage());
      }
    }
      
    // Only toolTipText turns an empty string into null; any other String property keeps "".
    if (cls.equals(stringClass)) {
      // toolTipText with empty String value is translated to null
      if (name.equals("toolTipText")) {
        if (s.length() == 0) return null;
      }
      
      return s;
    } else if (cls.equals(boolean.class)) {
      return new Boolean(s);
    } else if (cls.equals(int.class)) {
      return new Integer(s);
    }
    
    if (colorClass == null) {
      try {
        colorClass = Class.forName("java.awt.Color");
      } catch(ClassNotFoundException cnfe) {
        throw new NoClassDefFoundError(cnfe.getMessage());
      }
    }
    
    if (cls.equals(colorClass)) {
      return getColorFromString(s);
    }
    
    if (dimensionClass == null) {
      try {
        dimensionClass = Class.forName("java.awt.Dimension");
      } catch(ClassNotFoundException cnfe) {
        throw new NoClassDefFoundError(cnfe.getMessage());
      }
    }
    
    if (cls.equals(dimensionClass)) {
      return getDimensionFromString(s);
    }
    
    if (pointClass == null) {
      try {
        pointClass = Class.forName("java.awt.Point");
      } catch(ClassNotFoundException cnfe) {
        throw new NoClassDefFoundError(cnfe.getMessage());
      }
    }
    
    if (cls.equals(pointClass)) {
      return getPointFromString(s);
    }
    
    if (dateClass == null) {
      try {
        dateClass = Class.forName("java.util.Date");
      } catch(ClassNotFoundException cnfe) {
        throw new NoClassDefFoundError(cnfe.getMessage());
      }
    }
    
    if (cls.equals(dateClass)) {
      return getDateFromString(s);
    }
    
    if (insetsClass == null) {
      try {
        insetsClass = Class.forName("java.awt.Insets");
      } catch(ClassNotFoundException cnfe) {
        throw new NoClassDefFoundError(cnfe.getMessage());
      }
    }
    
    if (cls.equals(insetsClass)) {
      return getInsetsFromString(s);
    }
    
    if (rectangleClass == null) {
      try {
        rectangleClass = Class.forName("java.awt.Rectangle");
      } catch(ClassNotFoundException cnfe) {
        throw new NoClassDefFoundError(cnfe.getMessage());
      }
    }
    
    if (cls.equals(rectangleClass)) {
      return getRectangleFromString(s);
    }
    
    if (fontClass == null) {
      try {
        fontClass = Class.forName("java.awt.Font");
      } catch(ClassNotFoundException cnfe) {
        throw new NoClassDefFoundError(cnfe.getMessage());
      }
    }
    
    if (cls.equals(fontClass)) {
      return getFontFromString(s);
    }
    
    if (imageIconClass == null) {
      try {
        imageIconClass = Class.forName("javax.swing.ImageIcon");
      } catch(ClassNotFoundException cnfe) {
        throw new NoClassDefFoundError(cnfe.getMessage());
      }
    }
    
    // For ImageIcon, Icon and File properties the literal text "null" stands for a null value.
    if (cls.equals(imageIconClass)) {
      if("null".equals(s)) return null;
      
      return getIconFromString(s);
    }
    
    if (iconClass == null) {
      try {
        iconClass = Class.forName("javax.swing.Icon");
      } catch(ClassNotFoundException cnfe) {
        throw new NoClassDefFoundError(cnfe.getMessage());
      }
    }
    
    if (cls.equals(iconClass)) {
      if("null".equals(s)) return null;
      
      return getIconFromString(s);
    }
    
    if (fileClass == null) {
      try {
        fileClass = Class.forName("java.io.File");
      } catch(ClassNotFoundException cnfe) {
        throw new NoClassDefFoundError(cnfe.getMessage());
      }
    }
    
    if (cls.equals(fileClass)) {
      if("null".equals(s)) return null;
      
      return Utilities.getFileFromString(s);
    }
    
    if (borderClass == null) {
      try {
        borderClass = Class.forName("javax.swing.border.Border");
      } catch(ClassNotFoundException cnfe) {
        throw new NoClassDefFoundError(cnfe.getMessage());
      }
    }
    
    if (cls.equals(borderClass)) {
      return getBorderFromString(s);
    }
    
    if (dictionaryClass == null) {
      try {
        dictionaryClass = Class.forName("java.util.Dictionary");
      } catch(ClassNotFoundException cnfe) {
        throw new NoClassDefFoundError(cnfe.getMessage());
      }
    }
    
    if (cls.equals(dictionaryClass)) {
      return getDictionaryFromString(s);
    }
    
    if (localeClass == null) {
      try {
        localeClass = Class.forName("java.util.Locale");
      } catch(ClassNotFoundException cnfe) {
        throw new NoClassDefFoundError(cnfe.getMessage());
      }
    }
    
    if (cls.equals(localeClass)) {
      return getLocaleFromString(s);
    }
    
    // The property takes the first character only; an empty string throws
    // StringIndexOutOfBoundsException.
    if (cls.equals(char.class)) {
      return new Character(s.charAt(0));
    }
    
    if (keyStrokeClass == null) {
      try {
        keyStrokeClass = Class.forName("javax.swing.KeyStroke");
      } catch(ClassNotFoundException cnfe) {
        throw new NoClassDefFoundError(cnfe.getMessage());
      }
    }
    
    if (cls.equals(keyStrokeClass)) {
      return getKeyStrokeFromString(s);
    }
    
    if (styledDocumentClass == null) {
      try {
        styledDocumentClass = Class.forName("javax.swing.text.StyledDocument");
      } catch(ClassNotFoundException cnfe) {
        throw new NoClassDefFoundError(cnfe.getMessage());
      }
    }
    
    // A StyledDocument is not stored as text; s is ignored and the document held by the component
    // data is used.
    if (cls.equals(styledDocumentClass)) {
      return data.getDocument();
    }
    
    if (urlClass == null) {
      try {
        urlClass = Class.forName("java.net.URL");
      } catch(ClassNotFoundException cnfe) {
        throw new NoClassDefFoundError(cnfe.getMessage());
      }
    }
    
    if (cls.equals(urlClass)) {
      return getURLFromString(s);
    }
    
    if (treeSelectionModelClass == null) {
      try {
        treeSelectionModelClass = Class.forName("javax.swing.tree.TreeSelectionModel");
      } catch(ClassNotFoundException cnfe) {
        throw new NoClassDefFoundError(cnfe.getMessage());
      }
    }
    
    if (cls.equals(treeSelectionModelClass)) {
      return getTreeSelectionModel(s);
    }
    
    if (listSelectionModelClass == null) {
      try {
        listSelectionModelClass = Class.forName("javax.swing.ListSelectionModel");
      } catch(ClassNotFoundException cnfe) {
        throw new NoClassDefFoundError(cnfe.getMessage());
      }
    }
    
    if (cls.equals(listSelectionModelClass)) {
      return getListSelectionModel(s);
    }
    
    if (spinnerModelClass == null) {
      try {
        spinnerModelClass = Class.forName("javax.swing.SpinnerModel");
      } catch(ClassNotFoundException cnfe) {
        throw new NoClassDefFoundError(cnfe.getMessage());
      }
    }
    
    // The owning component must be a JSpinner, because of the cast. For date models the helper
    // also installs the model and a date pattern on that spinner.
    if (cls.equals(spinnerModelClass)) {
      return getSpinnerModelFromString(s, (JSpinner)data.getComponent());
    }
    
    if (componentClass == null) {
      try {
        componentClass = Class.forName("java.awt.Component");
      } catch(ClassNotFoundException cnfe) {
        throw new NoClassDefFoundError(cnfe.getMessage());
      }
    }
    
    // s names another component of the same layout. Tabbed panes look it up in their own layout
    // container, all other components in their parent container.
    if (cls.equals(componentClass)) {
      if (data.isTabbedPane()) {
        return data.getLayoutContainer().getComponent(s);
      } else {
        return data.getParentContainer().getComponent(s);
      }
    }
    
    if (objectClass == null) {
      try {
        objectClass = Class.forName("java.lang.Object");
      } catch(ClassNotFoundException cnfe) {
        throw new NoClassDefFoundError(cnfe.getMessage());
      }
    }
    
    if (cls.equals(objectClass)) {
      // The value property of spinners and formatted text fields
      // is converted to the type of the component's value
      if (name.equals("value")) {
        if (data.isSpinner()) {
          // case JSpinner
          Object initialValue = ((JSpinner)data.getComponent()).getValue();
        
          // The text is converted to the type of the spinner's current value: Integer or Float
          // values are parsed, and Date values go through Utilities.dateFormat. A parse failure or
          // any other value type falls through to returning s unchanged.
          if (initialValue instanceof Integer) {
            return new Integer(s);
          } else if (initialValue instanceof Float) {
            return new Float(s);
          } else if (initialValue instanceof Date) {
              try { return Utilities.dateFormat.parse(s); } catch(ParseException pe) { /* */ }
          }
        } else if (data.isFormattedTextField()) {
          // case JFormattedTextField
          if (data == null) return null;
        
          // For a formatted text field, s is ignored and the value comes from its FormatData;
          // without FormatData the value is null.
          FormatData dataFormat = data.getFormatData();
        
          if (dataFormat == null) return null;
          
          return dataFormat.getValue();
        }
      }
      
      // Any other Object-typed property, or a value property of another kind of component,
      // receives the raw string.
      return s;
    }
    
    if (abstractFormatterFactoryClass == null) {
      try {
        abstractFormatterFactoryClass = Class.forName("javax.swing.JFormattedTextField$AbstractFormatterFactory");
      } catch(ClassNotFoundException cnfe) {
        throw new NoClassDefFoundError(cnfe.getMessage());
      }
    }
    
    // The formatter factory also comes from the component's FormatData, and s is not used; it is
    // null when the component has none.
    if (cls.equals(abstractFormatterFactoryClass)) {
      if (data == null) return null;
        
      FormatData dataFormat = data.getFormatData();
        
      if (dataFormat == null) return null;
        
      return dataFormat.getFormatterFactory();
    }
    
    // Primitive numeric types have no null marker, and malformed text throws NumberFormatException
    // to the caller.
    if (cls.equals(long.class)) {
      return new Long(s);
    } else if (cls.equals(short.class)) {
      return new Short(s);
    } else if (cls.equals(byte.class)) {
      return new Byte(s);
    } else if (cls.equals(float.class)) {
      return new Float(s);
    } else if (cls.equals(double.class)) {
      return new Double(s);
    } else if (characterClass == null) {
      try {
        characterClass = Class.forName("java.lang.Character");
      } catch(ClassNotFoundException cnfe) {
        throw new NoClassDefFoundError(cnfe.getMessage());
      }
    }
    
    // For wrapper types, the text "<null>" marks a null value, unlike the plain "null" used for
    // icons, files, dates, locales and dictionaries.
    if (cls.equals(characterClass)) {
      if("<null>".equals(s)) return null;
      
      return new Character(s.charAt(0));
    }
    
    if (booleanClass == null) {
      try {
        booleanClass = Class.forName("java.lang.Boolean");
      } catch(ClassNotFoundException cnfe) {
        throw new NoClassDefFoundError(cnfe.getMessage());
      }
    }
    
    if (cls.equals(booleanClass)) {
      if("<null>".equals(s)) return null;
      
      return new Boolean(s);
    }
    
    if (integerClass == null) {
      try {
        integerClass = Class.forName("java.lang.Integer");
      } catch(ClassNotFoundException cnfe) {
        throw new NoClassDefFoundError(cnfe.getMessage());
      }
    }
    
    if (cls.equals(integerClass)) {
      if("<null>".equals(s)) return null;
      
      return new Integer(s);
    }
    
    if (longClass == null) {
      try {
        longClass = Class.forName("java.lang.Long");
      } catch(ClassNotFoundException cnfe) {
        throw new NoClassDefFoundError(cnfe.getMessage());
      }
    }
    
    if (cls.equals(longClass)) {
      if("<null>".equals(s)) return null;
      
      return new Long(s);
    }
    
    if (shortClass == null) {
      try {
        shortClass = Class.forName("java.lang.Short");
      } catch(ClassNotFoundException cnfe) {
        throw new NoClassDefFoundError(cnfe.getMessage());
      }
    }
    
    if (cls.equals(shortClass)) {
      if("<null>".equals(s)) return null;
      
      return new Short(s);
    }
    
    if (byteClass == null) {
      try {
        byteClass = Class.forName("java.lang.Byte");
      } catch(ClassNotFoundException cnfe) {
        throw new NoClassDefFoundError(cnfe.getMessage());
      }
    }
    
    if (cls.equals(byteClass)) {
      if("<null>".equals(s)) return null;
      
      return new Byte(s);
    }
    
    if (floatClass == null) {
      try {
        floatClass = Class.forName("java.lang.Float");
      } catch(ClassNotFoundException cnfe) {
        throw new NoClassDefFoundError(cnfe.getMessage());
      }
    }
    
    if (cls.equals(floatClass)) {
      if("<null>".equals(s)) return null;
      
      return new Float(s);
    }
    
    if (doubleClass == null) {
      try {
        doubleClass = Class.forName("java.lang.Double");
      } catch(ClassNotFoundException cnfe) {
        throw new NoClassDefFoundError(cnfe.getMessage());
      }
    }
    
    if (cls.equals(doubleClass)) {
      if("<null>".equals(s)) return null;
      
      return new Double(s);
    }
    
    // Primitive and wrapper arrays are stored as comma-separated lists and converted by the
    // helpers at the end of this class.
    if (intArrayClass == null) {
      try {
        intArrayClass = Class.forName("[I");
      } catch(ClassNotFoundException cnfe) {
        throw new NoClassDefFoundError(cnfe.getMessage());
      }
    }
    
    if (cls.equals(intArrayClass)) {
      return getP_IntArrayFromString(s);
    }
    
    if (byteArrayClass == null) {
      try {
        byteArrayClass = Class.forName("[B");
      } catch(ClassNotFoundException cnfe) {
        throw new NoClassDefFoundError(cnfe.getMessage());
      }
    }
    
    if (cls.equals(byteArrayClass)) {
      return getP_ByteArrayFromString(s);
    }
    
    if (shortArrayClass == null) {
      try {
        shortArrayClass = Class.forName("[S");
      } catch(ClassNotFoundException cnfe) {
        throw new NoClassDefFoundError(cnfe.getMessage());
      }
    }
    
    if (cls.equals(shortArrayClass)) {
      return getP_ShortArrayFromString(s);
    }
    
    if (longArrayClass == null) {
      try {
        longArrayClass = Class.forName("[J");
      } catch(ClassNotFoundException cnfe) {
        throw new NoClassDefFoundError(cnfe.getMessage());
      }
    }
    
    if (cls.equals(longArrayClass)) {
      return getP_LongArrayFromString(s);
    }
    
    if (charArrayClass == null) {
      try {
        charArrayClass = Class.forName("[C");
      } catch(ClassNotFoundException cnfe) {
        throw new NoClassDefFoundError(cnfe.getMessage());
      }
    }
    
    if (cls.equals(charArrayClass)) {
      return getP_CharArrayFromString(s);
    }
    
    if (booleanArrayClass == null) {
      try {
        booleanArrayClass = Class.forName("[Z");
      } catch(ClassNotFoundException cnfe) {
        throw new NoClassDefFoundError(cnfe.getMessage());
      }
    }
    
    if (cls.equals(booleanArrayClass)) {
      return getP_BooleanArrayFromString(s);
    }
    
    if (floatArrayClass == null) {
      try {
        floatArrayClass = Class.forName("[F");
      } catch(ClassNotFoundException cnfe) {
        throw new NoClassDefFoundError(cnfe.getMessage());
      }
    }
    
    if (cls.equals(floatArrayClass)) {
      return getP_FloatArrayFromString(s);
    }
    
    if (doubleArrayClass == null) {
      try {
        doubleArrayClass = Class.forName("[D");
      } catch(ClassNotFoundException cnfe) {
        throw new NoClassDefFoundError(cnfe.getMessage());
      }
    }
    
    if (cls.equals(doubleArrayClass)) {
      return getP_DoubleArrayFromString(s);
    }
    
    if (stringArrayClass == null) {
      try {
        stringArrayClass = Class.forName("[Ljava.lang.String;");
      } catch(ClassNotFoundException cnfe) {
        throw new NoClassDefFoundError(cnfe.getMessage());
      }
    }
    
    if (cls.equals(stringArrayClass)) {
      return getStringArrayFromString(s);
    }
    
    if (integerObjectArrayClass == null) {
      try {
        integerObjectArrayClass = Class.forName("[Ljava.lang.Integer;");
      } catch(ClassNotFoundException cnfe) {
        throw new NoClassDefFoundError(cnfe.getMessage());
      }
    }
    
    if (cls.equals(integerObjectArrayClass)) {
      return getIntArrayFromString(s);
    }
    
    if (byteObjectArrayClass == null) {
      try {
        byteObjectArrayClass = Class.forName("[Ljava.lang.Byte;");
      } catch(ClassNotFoundException cnfe) {
        throw new NoClassDefFoundError(cnfe.getMessage());
      }
    }
    
    if (cls.equals(byteObjectArrayClass)) {
      return getByteArrayFromString(s);
    }
    
    if (shortObjectArrayClass == null) {
      try {
        shortObjectArrayClass = Class.forName("[Ljava.lang.Short;");
      } catch(ClassNotFoundException cnfe) {
        throw new NoClassDefFoundError(cnfe.getMessage());
      }
    }
    
    if (cls.equals(shortObjectArrayClass)) {
      return getShortArrayFromString(s);
    }
    
    if (longObjectArrayClass == null) {
      try {
        longObjectArrayClass = Class.forName("[Ljava.lang.Long;");
      } catch(ClassNotFoundException cnfe) {
        throw new NoClassDefFoundError(cnfe.getMessage());
      }
    }
    
    if (cls.equals(longObjectArrayClass)) {
      return getLongArrayFromString(s);
    }
    
    if (characterObjectArrayClass == null) {
      try {
        characterObjectArrayClass = Class.forName("[Ljava.lang.Character;");
      } catch(ClassNotFoundException cnfe) {
        throw new NoClassDefFoundError(cnfe.getMessage());
      }
    }
    
    if (cls.equals(characterObjectArrayClass)) {
      return getCharArrayFromString(s);
    }
    
    if (booleanObjectArrayClass == null) {
      try {
        booleanObjectArrayClass = Class.forName("[Ljava.lang.Boolean;");
      } catch(ClassNotFoundException cnfe) {
        throw new NoClassDefFoundError(cnfe.getMessage());
      }
    }
    
    if (cls.equals(booleanObjectArrayClass)) {
      return getBooleanArrayFromString(s);
    }
    
    if (floatObjectArrayClass == null) {
      try {
        floatObjectArrayClass = Class.forName("[Ljava.lang.Float;");
      } catch(ClassNotFoundException cnfe) {
        throw new NoClassDefFoundError(cnfe.getMessage());
      }
    }
    
    if (cls.equals(floatObjectArrayClass)) {
      return getFloatArrayFromString(s);
    }
    
    if (doubleObjectArrayClass == null) {
      try {
        doubleObjectArrayClass = Class.forName("[Ljava.lang.Double;");
      } catch(ClassNotFoundException cnfe) {
        throw new NoClassDefFoundError(cnfe.getMessage());
      }
    }
    
    if (cls.equals(doubleObjectArrayClass)) {
      return getDoubleArrayFromString(s);
    }
    
    // No branch matched cls: a warning is printed unless silent, and the property value is null.
    if (!silent) {
      System.err.println("RadiLoader: No value found for " + cls.getName());
    }
    
    return null;
  }
  
  BeanContext getBeanContext() {
    return beanContext;
  }
  
  /**
   * The number is an ARGB int with alpha honoured. "-16777216" is 0xFF000000, opaque black. "255"
   * has alpha 0, so it gives fully transparent blue. Text that is not a number falls back to
   * opaque black.
   */
  static Object getColorFromString(String colorValue) {
    try {
      // use second argument to enable alpha channel
      return new Color(Integer.parseInt(colorValue), true);
    } catch (NumberFormatException nfe) {
      return Color.BLACK;
    }
  }
  
  /**
   * Parses triples of key, label text and ARGB color into a Hashtable of Integer to JLabel.
   * "0,Low,-16777216,100,High,-65536" maps 0 to a black "Low" label and 100 to a red "High" label.
   * Label text is not trimmed. A triple with a bad number is skipped, and a trailing incomplete
   * triple makes nextToken throw NoSuchElementException, which is not caught here.
   */
  static Object getDictionaryFromString(String s) {
    if ("null".equals(s)) return null;
    
    Dictionary d =  new Hashtable();
    StringTokenizer tk =  new StringTokenizer(s, ",");
  
    int value;
    String text;
    int color;
    JLabel label;
    
    while (tk.hasMoreTokens()) {
      try {
        value =  Integer.parseInt(tk.nextToken().trim());
        text = tk.nextToken();
        color =  Integer.parseInt(tk.nextToken().trim());
        label =  new JLabel(text);
        label.setForeground(new Color(color, true));
        
        d.put(new Integer(value), label);
      } catch (NumberFormatException nfe) { /* */ }
    }
  
    return d;
  }
  
  /**
   * Comma-separated language, country and variant, with the later parts optional. "de,DE" gives
   * new Locale("de", "DE", ""), and "de" alone gives new Locale("de", "", "").
   */
  static Object getLocaleFromString(String s) {
    if ("null".equals(s)) return null;
    
    StringTokenizer tk = new StringTokenizer(s, ",");
    String l = "";
    String c = "";
    String v = "";
    
    try {
      l = tk.nextToken();
      c = tk.nextToken();
      v = tk.nextToken();
    } catch(NoSuchElementException nsee) {
      // country and variant are optional
    }
    
    return new Locale(l, c, v);
  }
    
  /**
   * The text is milliseconds since the epoch. "-1" and "null" both mean no date, and unparseable
   * text becomes the epoch itself, new Date(0).
   */
  static Object getDateFromString(String s) {
    if ("-1".equals(s) || "null".equals(s)) return null;
    
    try {
      // use millisecs to get Date
      return new Date(Long.parseLong(s));
    } catch (NumberFormatException nfe) {
      return new Date(0);
    }
  }
    
  /**
   * Expects exactly "width,height" with optional spaces, so "640, 480" gives 640x480. Any other
   * token count returns 0x0. A bad number leaves that field and the fields after it at 0, though a
   * width parsed before the failure is kept.
   */
  static Object getDimensionFromString(String s) {
    Dimension d = new Dimension();
    StringTokenizer tk = new StringTokenizer(s, ",");
    if (tk.countTokens() != 2)return d;
    
    try {
      d.width = Integer.parseInt(tk.nextToken().trim());
      d.height = Integer.parseInt(tk.nextToken().trim());
    } catch(NumberFormatException nfe) {
      /* */
    }
      
    return d;
  }
    
  /**
   * Same scheme as the dimension: "x,y" with exactly two tokens. Otherwise the point stays at 0,0,
   * and a bad number stops parsing at that field.
   */
  static Object getPointFromString(String s) {
    Point p = new Point();
    StringTokenizer tk = new StringTokenizer(s, ",");
    if (tk.countTokens() != 2)return p;
    
    try {
      p.x = Integer.parseInt(tk.nextToken().trim());
      p.y = Integer.parseInt(tk.nextToken().trim());
    } catch(NumberFormatException nfe) {
      /* */
    }
      
    return p;
  }
    
  /**
   * Four values in the order top, left, bottom, right, so "5,10,5,10" is 5 at top and bottom and
   * 10 at the sides. Any other count gives all zeros.
   */
  static Object getInsetsFromString(String s) {
    Insets i = new Insets(0, 0, 0, 0);
    StringTokenizer tk = new StringTokenizer(s, ",");
    if (tk.countTokens() != 4) return i;
    
    try {  
      i.top = Integer.parseInt(tk.nextToken().trim());
      i.left = Integer.parseInt(tk.nextToken().trim());
      i.bottom = Integer.parseInt(tk.nextToken().trim());
      i.right = Integer.parseInt(tk.nextToken().trim());
    } catch(NumberFormatException nfe) {
      /* */
    }
      
    return i;
  }
  
  /**
   * Fonts are cached by the exact stored text, so strings differing only in spacing get separate
   * entries. The text needs exactly three comma-separated parts, name, style and size, or null is
   * returned; the style is converted by Utilities.getFontStyleFromString. A bad size also gives
   * null, and nothing is cached.
   */
  static Object getFontFromString(String s) {
    // fonts are cached
    Font f = (Font)fontCache.get(s);
    
    if (f != null) return f;
    
    StringTokenizer tk =  new StringTokenizer(s, ",");
    if (tk.countTokens() != 3) return f;
    
    String name;
    int style;
    int size;
    
    try {
      name = tk.nextToken().trim();
      style = Utilities.getFontStyleFromString(tk.nextToken().trim());
      size =  Integer.parseInt(tk.nextToken().trim());
      f =  new Font(name, style, size);
      
      // store font in map
      fontCache.put(s, f);
    } catch (NumberFormatException nfe) {
      /* */
    }
      
    return f;
  }
    
  static Object getRectangleFromString(String s) {
    Rectangle r = new Rectangle();
    StringTokenizer tk = new StringTokenizer(s, ",");
    if (tk.countTokens() != 4) return r;
    
    try {  
      r.x = Integer.parseInt(tk.nextToken().trim());
      r.y = Integer.parseInt(tk.nextToken().trim());
      r.width = Integer.parseInt(tk.nextToken().trim());
      r.height = Integer.parseInt(tk.nextToken().trim());
    } catch(NumberFormatException nfe) {
      /* */
    }
    
    return r;
  }
  
  /**
   * The first letter picks the model type: D for dates, L for lists, N for numbers. Malformed
   * input, and any other letter, yields a default SpinnerNumberModel instead of an exception,
   * except in the list case.
   */
  static Object getSpinnerModelFromString(String s, JSpinner spinner) {
    if (s.startsWith("D")) {
      // Note: the date pattern may itself contain commas
      StringTokenizer tk = new StringTokenizer(s, ",");
      int count = tk.countTokens();
      
      if (count < 5) {
        // error
        return new SpinnerNumberModel();
      }
      
      // model string starts with 'D' -> skip
      tk.nextToken();
      
      // Date models read value, minimum and maximum as milliseconds, with "-" for no bound,
      // followed by the editor's date pattern. "D,0,-,-,dd.MM.yyyy, HH:mm" has six tokens, so the
      // last two are joined back into the pattern "dd.MM.yyyy, HH:mm".
      String val = tk.nextToken();
      String min = tk.nextToken();
      String max = tk.nextToken();
      String format = tk.nextToken();
      
      // join all remaining tokens into the pattern string
      if (count > 5) {
        while(tk.hasMoreTokens()) {
          format += ",";
          format += tk.nextToken();
        }
      }
      
      try {
        SpinnerDateModel model = 
          new SpinnerDateModel(new Date(Long.parseLong(val)),
          (min.equals("-")? null : new Date(Long.parseLong(min))),
            (max.equals("-")? null : new Date(Long.parseLong(max))),
            Calendar.ERA);
        
        // The model must be installed first: setting a SpinnerDateModel makes JSpinner create a
        // DateEditor, which the cast below needs. Calendar.ERA is passed as the step field.
        spinner.setModel(model);
      
        JSpinner.DateEditor editor = (JSpinner.DateEditor)spinner.getEditor();
        
        editor.getFormat().applyPattern(format);
        
        // redisplay the value using the new pattern
        editor.getTextField().setValue(spinner.getValue());
      
        return model;
      } catch(Exception e) {
        // error
        return new SpinnerNumberModel();
      }
    } else if (s.startsWith("L")) {
      // List models are tab-separated, because items may contain commas. "L\tB\tA\tB\tC" selects
      // "B" in the list A, B, C. SpinnerListModel rejects an empty list, and setValue rejects a
      // value that is not in the list, both with IllegalArgumentException. This branch does not
      // catch them, so at least one item must follow the selected value.
      StringTokenizer tk = new StringTokenizer(s, "\t");
      int count = tk.countTokens();
      
      if (count < 2) {
        // error
        return new SpinnerNumberModel();
      }
      
      // model string starts with 'L' -> skip
      tk.nextToken();
      
      String selectedValue = tk.nextToken();
      
      ArrayList list = new ArrayList();
      
      while(tk.hasMoreTokens()) {
        list.add(tk.nextToken());
      }

      SpinnerListModel model = new SpinnerListModel(list);
      
      model.setValue(selectedValue);
    
      return model;
    } else if (s.startsWith("N")) {
      // an Integer model is used if all numbers are integral,
      // a Double model otherwise
      StringTokenizer tk = new StringTokenizer(s, ",");
      int count = tk.countTokens();
      
      if (count != 5) {
        // error
        return new SpinnerNumberModel();
      }
      
      // model string starts with 'N' -> skip
      tk.nextToken();
      
      String val, min, max, step;
      
      val = tk.nextToken();
      min = tk.nextToken();
      max = tk.nextToken();
      step = tk.nextToken();
    
      try {
        Double dA_value = null, dA_min = null, dA_max = null;
        Double dA_step = null;
        Integer iA_value = null, iA_min = null, iA_max = null;
        Integer iA_step = null;
        
        try {
          // Each part is parsed both as Double and as Integer. A bad value defaults to 0 and a bad
          // step to 1, while an unparseable minimum or maximum stays null, which means unbounded,
          // in both forms.
          dA_value = new Double(val);
        } catch(NumberFormatException nfe) {
          dA_value = new Double(0.0);
        }
        
        try {
          dA_step = new Double(step);
        } catch(NumberFormatException nfe) {
          dA_step = new Double(1.0);
        }
        
        try {
          dA_min = new Double(min);
        } catch(NumberFormatException nfe) {
          /* ignore */
        }
        
        try {
          dA_max = new Double(max);
        } catch(NumberFormatException nfe) {
          /* ignore */
        }
        
        try {
          iA_value = new Integer(val);
        } catch(NumberFormatException nfe) {
          iA_value = new Integer(0);
        }
        
        try {
          iA_step = new Integer(step);
        } catch(NumberFormatException nfe) {
          iA_step = new Integer(1);
        }

        try {
          iA_min = new Integer(min);
        } catch(NumberFormatException nfe) {
          /* ignore */
        }
        
        try {
          iA_max = new Integer(max);
        } catch(NumberFormatException nfe) {
          /* ignore */
        }
        
        // The Integer model is used only if every part parsed as an int with the same numeric
        // value as its double. For "2.0" the Integer parse fails and falls back to 0, while the
        // double is 2.0, so the Double model is chosen. A bound such as "0.5" has a double but no
        // int, which also selects the Double model.
        if (dA_value.doubleValue() == iA_value.intValue()
          && dA_step.doubleValue() == iA_step.intValue()
          && (((dA_min == null) && (iA_min == null))
            || (iA_min != null && dA_min.doubleValue() == iA_min.intValue()))
          && (((dA_max == null) && (iA_max == null))
            || (iA_max != null && dA_max.doubleValue() == iA_max.intValue())))
        {
          return new SpinnerNumberModel(iA_value, iA_min, iA_max, iA_step);
        } else {
          return new SpinnerNumberModel(dA_value, dA_min, dA_max, dA_step);
        }
      } catch(Exception e) {
        // error
        return new SpinnerNumberModel();
      }
    } else {
      // default: unknown
      return new SpinnerNumberModel();
    }
  }
  
  /**
   * Converts a border name to a Border instance. Names of predefined
   * borders are resolved directly, all other names are looked up in
   * the border definitions of the loaded layout.
   *
   * @param s the border name
   *
   * @return the Border instance or <code>null</code> if <code>s</code>
   * is <code>null</code> or no Border is defined for <code>s</code>
   */
  public static Object getBorderFromString(String s) {
    // Six fixed names map directly to new Swing borders. Any other name is looked up in the border
    // definitions of the most recently loaded file; an unknown name returns null.
    if (s == null) return null;
    
    if (s.equals("Etched Border")) {
      return new EtchedBorder();
    } else if (s.equals("Line Border")) {
      return new LineBorder(Color.BLACK);
    } else if (s.equals("Lowered Bevel")) {
      return new BevelBorder(BevelBorder.LOWERED);
    } else if (s.equals("Raised Bevel")) {
      return new BevelBorder(BevelBorder.RAISED);
    } else if (s.equals("Lowered SoftBevel")) {
      return new SoftBevelBorder(BevelBorder.LOWERED);
    } else if (s.equals("Raised SoftBevel")) {
      return new SoftBevelBorder(BevelBorder.RAISED);
    }
    
    BorderDefinition data = getBorderDefinition(s);
    
    if (data == null) return null;
    
    return data.getBorder();
  }
  
  static BorderDefinition getBorderDefinition(String ftpKey) {
    return borderData.getBorderDefinition(ftpKey);
  }
  
  static Object getKeyStrokeFromString(String s) {
    return Utilities.getKeyStroke(s);
  }
  
  /**
   * Named system icons come from the current look and feel through UIManager, and "IconUIResource"
   * maps to null. Other strings are locations. In applet mode they resolve against the code base.
   * Otherwise they are used directly as file: or jar: URLs, or searched on the classpath, then
   * under "resources/" on the classpath, and finally as a file system path. Not found prints a
   * message unless silent and returns null.
   */
  public static Icon getIconFromString(String s) {
    if (s == null) return null;
    
    if (s.equals("IconUIResource")){
      return null;
    } else if (s.equals("ComputerIcon")){
      return UIManager.getIcon("FileView.computerIcon");
    } else if (s.equals("DirectoryIcon")){
      return UIManager.getIcon("FileView.directoryIcon");
    } else if (s.equals("FileIcon")){
      return UIManager.getIcon("FileView.fileIcon");
    } else if (s.equals("FloppyDriveIcon")){
      return UIManager.getIcon("FileView.floppyDriveIcon");
    } else if (s.equals("FrameIcon")){
      return UIManager.getIcon("InternalFrame.icon");
    } else if (s.equals("ErrorIcon")){
      return UIManager.getIcon("OptionPane.errorIcon");
    } else if (s.equals("InformationIcon")){
      return UIManager.getIcon("OptionPane.informationIcon");
    } else if (s.equals("QuestionIcon")){
      return UIManager.getIcon("OptionPane.questionIcon");
    } else if (s.equals("WarningIcon")){
      return UIManager.getIcon("OptionPane.warningIcon");
    }
    
    URL url;
    
    if (codebase != null) {
      url = null;
      
      try {
        url = new URL(codebase, s);
      
        // new ImageIcon(URL) does not throw for a missing image, so the placeholder below is used
        // only when the URL itself is malformed.
        return new ImageIcon(url);
      } catch(MalformedURLException mue) {
        if (!silent) {
          System.err.println("RADi runtime: Missing Icon: " + s);
        }
        
        try {
          url = new URL("jar:" + codebase + "radiloader.jar!/images/missing.gif");
        
          return new ImageIcon(url);
        } catch(MalformedURLException mue2) {
          return null;
        }
      }
    } else if (s.startsWith("file:") || s.startsWith("jar:")) {
      try {
        return new ImageIcon(new URL(s));
      } catch(MalformedURLException mue) {
        if (!silent) {
          System.err.println("RADi runtime: Missing Icon: " + s);
        }
        
        return null;
      }
    } else {
      URL imageURL = Utilities.getResource(s);
      
      if (imageURL == null) {
        imageURL = Utilities.getResource("resources/" + s);
      }
      
      if (imageURL == null) {
        File file = new File(s);
        
        if (file.exists()) {
          try {
            return new ImageIcon(file.toURL());
          } catch(MalformedURLException mue) {
            if (!silent) {
              System.err.println("RADi runtime: Missing Icon: " + s);
            }
            
            return null;
          }
        } else {
          if (!silent) {
            System.err.println("RADi runtime: Missing Icon: " + s);
          }
          
          return null;
        }
      } else {
        // image found on CLASSPATH
        return new ImageIcon(imageURL);
      }
    }
  }
  
  /**
   * In applet mode, file: URLs are replaced by a missing-page URL inside radiloader.jar under the
   * code base, and other strings resolve against the code base without any existence check.
   * Outside applets, file: and jar: text is used as it stands, and anything else is looked up on
   * the classpath. The result must then pass fileURLIsValid, or the classpath's html/missing.html
   * is returned instead, which may itself be null.
   */
  public static Object getURLFromString(String s) {
    if (s == null) return null;
    
    URL url = null;
    
    if (isApplet()) {
      if (s.startsWith("file:")) {
        // runtime error -> use missing.html
        if (!silent) {
          System.err.println("RADi runtime: Missing URL: " + s);
        }
        
        try {
          url = new URL("jar:" + codebase + "radiloader.jar!/html/missing.html");
        } catch(MalformedURLException mue) {
          if (!silent) {
            System.err.println(mue.toString());
          }
          
          return null;
        }
      } else {
        try {
          url = new URL(codebase, s);
        } catch(MalformedURLException mue) {
          if (!silent) {
            System.err.println("RADi runtime: Missing URL: " + s);
            System.err.println(mue.toString());
          }
          
          return null;
        }
      }
    } else {
      if (s.startsWith("file:") || s.startsWith("jar:")) {
        try {
          url = new URL(s);
        } catch(MalformedURLException mue) {
          if (!silent) {
            System.err.println("RADi runtime: Missing URL: " + s);
          }
          
          // A malformed file: or jar: URL returns the missing page at once, without the validity
          // check below.
          return Utilities.getResource("html/missing.html");
        }
      } else {
        url = Utilities.getResource(s);
      }
    
      if (url == null || !fileURLIsValid(url)) {
        if (!silent) {
          System.err.println("RADi runtime: Missing URL: " + s);
        }
        
        url = Utilities.getResource("html/missing.html");
      }
    }
    
    return url;
  }
  
  /**
   * jar: URLs are accepted without checking. Others are turned into a file path with
   * percent-escapes decoded, so "file:/C:/My%20Docs/a.html" is checked as "/C:/My Docs/a.html".
   * The raw URL path is used when the URI cannot be parsed or has no path. The URL counts as valid
   * only if that path names an existing file that is not a directory.
   */
  static boolean fileURLIsValid(URL url) {
    if (url.toExternalForm().startsWith("jar:")) return true; 
      
    File f;
    try {
      String decodedPath = new URI(url.toExternalForm()).getPath();
      f = new File(decodedPath != null ? decodedPath : url.getPath());
    } catch(URISyntaxException use) {
      f = new File(url.getPath());
    }
    
    if (f.exists() && !f.isDirectory()) return true;
    
    return false;
  }
  
  static void showExitException(String message) {
    showExitException(message, "Error loading file");
  }
  
  /**
   * Only prints the message to System.err; the title is not used, no dialog is shown, and the
   * process keeps running.
   */
  static void showExitException(String message, String title) {
    System.err.println(message);
  }
  
  /**
   * Shows a modal warning with a single Continue button and blocks the calling thread until it is
   * closed.
   */
  static void showContinueException(String message, String title) {
    Object[] options = { "Continue" };
    
    JOptionPane.showOptionDialog(null, message, title,
        JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
        null, options, options[0]);
  }
  
  /**
   * Applets get only the Continue option. Otherwise choosing Exit, at option index 1, ends the JVM
   * with status 0. Closing the dialog returns -1, so loading goes on.
   */
  static void showContinueExitException(String message, String title) {
    if (isApplet()) {
      showContinueException(message, title);
      
      return;
    }
    
    Object[] options = { "Continue", "Exit" };
    
    if (JOptionPane.showOptionDialog(null, message, title,
      JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
      null, options, options[0]) == 1)
    {
      System.exit(0);
    }
  }
  
  String getLayoutName() {
    return layoutName;
  }
  
  /**
   * Spaces become underscores, so "main form" becomes "main_form"; a name without spaces is
   * returned as it is.
   */
  String getNoSpaceLayoutName() {
    if (layoutName.indexOf(" ") == -1) return layoutName;
    
    return layoutName.replace(' ', '_');
  }
  
  /**
   * Bundle names come from the description by index and are loaded from the i18n package: 0
   * actions, 1 menus, 2 labels, 3 buttons, 4 tabs, 5 trees, 6 lists, 7 combos, 8 data, 9 titles,
   * 10 pages. A missing bundle leaves its field unchanged. pfDataLoaded is set however many
   * bundles were found, so the description is not read again.
   */
  private void loadResourceBundles(PFData pfData) {
    try {
      actionBundle = ResourceBundle.getBundle("i18n." + pfData.getBundleName(0));
    } catch(MissingResourceException mre) { /* ignore */ }
    
    try {
      menuBundle = ResourceBundle.getBundle("i18n." + pfData.getBundleName(1));
    } catch(MissingResourceException mre) { /* ignore */ }
    
    try {
      labelBundle = ResourceBundle.getBundle("i18n." + pfData.getBundleName(2));
    } catch(MissingResourceException mre) { /* ignore */ }
    
    try {
      buttonBundle = ResourceBundle.getBundle("i18n." + pfData.getBundleName(3));
    } catch(MissingResourceException mre) { /* ignore */ }
    
    try {
      tabBundle = ResourceBundle.getBundle("i18n." + pfData.getBundleName(4));
    } catch(MissingResourceException mre) { /* ignore */ }
    
    try {
      treeBundle = ResourceBundle.getBundle("i18n." + pfData.getBundleName(5));
    } catch(MissingResourceException mre) { /* ignore */ }
    
    try {
      listBundle = ResourceBundle.getBundle("i18n." + pfData.getBundleName(6));
    } catch(MissingResourceException mre) { /* ignore */ }
    
    try {
      comboBundle = ResourceBundle.getBundle("i18n." + pfData.getBundleName(7));
    } catch(MissingResourceException mre) { /* ignore */ }
    
    try {
      dataBundle = ResourceBundle.getBundle("i18n." + pfData.getBundleName(8));
    } catch(MissingResourceException mre) { /* ignore */ }
    
    try {
      titleBundle = ResourceBundle.getBundle("i18n." + pfData.getBundleName(9));
    } catch(MissingResourceException mre) { /* ignore */ }
    
    try {
      pageBundle = ResourceBundle.getBundle("i18n." + pfData.getBundleName(10));
    } catch(MissingResourceException mre) { /* ignore */ }
    
    pfDataLoaded = true;
  }
  
  /**
   * Each primitive array helper sizes the array by its comma-separated token count and trims each
   * token. "<null>" gives null, and an empty string gives a zero-length array. The index advances
   * only after a successful parse, so "1,x,3" gives {1, 3, 0}: the bad token is dropped and the
   * last slot keeps its default.
   */
  private static Object getP_IntArrayFromString(String s) {
    if ("<null>".equals(s)) return null;
    
    StringTokenizer tokenizer = new StringTokenizer(s, ",");
    int[] array = new int[tokenizer.countTokens()];
    int counter = 0;
    
    while (tokenizer.hasMoreTokens()) {
      s = tokenizer.nextToken().trim();
      
      try {
        int value = Integer.parseInt(s);
        
        array[counter++] = value;
      } catch (NumberFormatException nfe) {
        /* */
      }
    }

    return array;
  }
  
  /**
   * In each wrapper array helper, counter++ is evaluated before the constructor runs. A bad token
   * therefore leaves a null in its own slot, and "1,x,3" gives {1, null, 3}.
   */
  private static Object getIntArrayFromString(String s) {
    if ("<null>".equals(s)) return null;
    
    StringTokenizer tokenizer = new StringTokenizer(s, ",");
    Integer[] array = new Integer[tokenizer.countTokens()];
    int counter = 0;
    
    while (tokenizer.hasMoreTokens()) {
      s = tokenizer.nextToken().trim();
      
      try {
        array[counter++] = new Integer(s);
      } catch (NumberFormatException nfe) {
        /* */
      }
    }

    return array;
  }
  
  private static Object getP_ByteArrayFromString(String s) {
    if ("<null>".equals(s)) return null;
    
    StringTokenizer tokenizer = new StringTokenizer(s, ",");
    byte[] array = new byte[tokenizer.countTokens()];
    int counter = 0;
    
    while (tokenizer.hasMoreTokens()) {
      s = tokenizer.nextToken().trim();
      
      try {
        byte value = Byte.parseByte(s);
        
        array[counter++] = value;
      } catch (NumberFormatException nfe) {
        /* */
      }
    }

    return array;
  }
  
  private static Object getByteArrayFromString(String s) {
    if ("<null>".equals(s)) return null;
    
    StringTokenizer tokenizer = new StringTokenizer(s, ",");
    Byte[] array = new Byte[tokenizer.countTokens()];
    int counter = 0;
    
    while (tokenizer.hasMoreTokens()) {
      s = tokenizer.nextToken().trim();
      
      try {
        array[counter++] = new Byte(s);
      } catch (NumberFormatException nfe) {
        /* */
      }
    }

    return array;
  }
  
  private static Object getP_ShortArrayFromString(String s) {
    if ("<null>".equals(s)) return null;
    
    StringTokenizer tokenizer = new StringTokenizer(s, ",");
    short[] array = new short[tokenizer.countTokens()];
    int counter = 0;
    
    while (tokenizer.hasMoreTokens()) {
      s = tokenizer.nextToken().trim();
      
      try {
        short value = Short.parseShort(s);
        
        array[counter++] = value;
      } catch (NumberFormatException nfe) {
        /* */
      }
    }

    return array;
  }
  
  private static Object getShortArrayFromString(String s) {
    if ("<null>".equals(s)) return null;
    
    StringTokenizer tokenizer = new StringTokenizer(s, ",");
    Short[] array = new Short[tokenizer.countTokens()];
    int counter = 0;
    
    while (tokenizer.hasMoreTokens()) {
      s = tokenizer.nextToken().trim();
      
      try {
        array[counter++] = new Short(s);
      } catch (NumberFormatException nfe) {
        /* */
      }
    }

    return array;
  }
  
  private static Object getP_LongArrayFromString(String s) {
    if ("<null>".equals(s)) return null;
    
    StringTokenizer tokenizer = new StringTokenizer(s, ",");
    long[] array = new long[tokenizer.countTokens()];
    int counter = 0;
    
    while (tokenizer.hasMoreTokens()) {
      s = tokenizer.nextToken().trim();
      
      try {
        long value = Long.parseLong(s);
        
        array[counter++] = value;
      } catch (NumberFormatException nfe) {
        /* */
      }
    }

    return array;
  }
  
  private static Object getLongArrayFromString(String s) {
    if ("<null>".equals(s)) return null;
    
    StringTokenizer tokenizer = new StringTokenizer(s, ",");
    Long[] array = new Long[tokenizer.countTokens()];
    int counter = 0;
    
    while (tokenizer.hasMoreTokens()) {
      s = tokenizer.nextToken().trim();
      
      try {
        array[counter++] = new Long(s);
      } catch (NumberFormatException nfe) {
        /* */
      }
    }

    return array;
  }
  
  /**
   * Tabs stand for commas inside stored characters, since the comma separates elements. Each token
   * gives its first character, untrimmed, so "a,\t,b" gives {'a', ',', 'b'}.
   */
  private static Object getP_CharArrayFromString(String s) {
    if ("<null>".equals(s)) return null;
    
    StringTokenizer tokenizer = new StringTokenizer(s, ",");
    char[] array = new char[tokenizer.countTokens()];
    int counter = 0;
    
    while (tokenizer.hasMoreTokens()) {
      char c = tokenizer.nextToken().replace('\t', ',').charAt(0);
      
      array[counter++] = c;
    }

    return array;
  }
  
  /**
   * Like the primitive version, but a token reading exactly "null" becomes a null element.
   */
  private static Object getCharArrayFromString(String s) {
    if ("<null>".equals(s)) return null;
    
    StringTokenizer tokenizer = new StringTokenizer(s, ",");
    Character[] array = new Character[tokenizer.countTokens()];
    int counter = 0;
    
    while (tokenizer.hasMoreTokens()) {
      s = tokenizer.nextToken().replace('\t', ',');
      
      if ("null".equals(s)) {
        array[counter++] = null;
      } else {
        array[counter++] = new Character(s.charAt(0));
      }
    }

    return array;
  }
  
  /**
   * Only "t" is true; every other token, including "true", is false.
   */
  private static Object getP_BooleanArrayFromString(String s) {
    if ("<null>".equals(s)) return null;
    
    StringTokenizer tokenizer = new StringTokenizer(s, ",");
    boolean[] array = new boolean[tokenizer.countTokens()];
    int counter = 0;
    
    while (tokenizer.hasMoreTokens()) {
      s = tokenizer.nextToken().trim();
      
      array[counter++] = ("t".equals(s) ? true : false);
    }

    return array;
  }
  
  /**
   * The upper-case token "<NULL>" gives a null element; otherwise "t" is TRUE and anything else
   * FALSE.
   */
  private static Object getBooleanArrayFromString(String s) {
    if ("<null>".equals(s)) return null;
    
    StringTokenizer tokenizer = new StringTokenizer(s, ",");
    Boolean[] array = new Boolean[tokenizer.countTokens()];
    int counter = 0;
    
    while (tokenizer.hasMoreTokens()) {
      s = tokenizer.nextToken().trim();
      
      if ("<NULL>".equals(s)) {
        array[counter++] = null;
      } else {
        array[counter++] = ("t".equals(s) ? Boolean.TRUE : Boolean.FALSE);
      }
    }

    return array;
  }
  
  private static Object getP_FloatArrayFromString(String s) {
    if ("<null>".equals(s)) return null;
    
    StringTokenizer tokenizer = new StringTokenizer(s, ",");
    float[] array = new float[tokenizer.countTokens()];
    int counter = 0;
    
    while (tokenizer.hasMoreTokens()) {
      s = tokenizer.nextToken().trim();
      
      try {
        float value = Float.parseFloat(s);
        
        array[counter++] = value;
      } catch (NumberFormatException nfe) {
        /* */
      }
    }

    return array;
  }
  
  private static Object getFloatArrayFromString(String s) {
    if ("<null>".equals(s)) return null;
    
    StringTokenizer tokenizer = new StringTokenizer(s, ",");
    Float[] array = new Float[tokenizer.countTokens()];
    int counter = 0;
    
    while (tokenizer.hasMoreTokens()) {
      s = tokenizer.nextToken().trim();
      
      try {
        array[counter++] = new Float(s);
      } catch (NumberFormatException nfe) {
        /* */
      }
    }

    return array;
  }
  
  private static Object getP_DoubleArrayFromString(String s) {
    if ("<null>".equals(s)) return null;
    
    StringTokenizer tokenizer = new StringTokenizer(s, ",");
    double[] array = new double[tokenizer.countTokens()];
    int counter = 0;
    
    while (tokenizer.hasMoreTokens()) {
      s = tokenizer.nextToken().trim();
      
      try {
        double value = Double.parseDouble(s);
        
        array[counter++] = value;
      } catch (NumberFormatException nfe) {
        /* */
      }
    }

    return array;
  }
  
  private static Object getDoubleArrayFromString(String s) {
    if ("<null>".equals(s)) return null;
    
    StringTokenizer tokenizer = new StringTokenizer(s, ",");
    Double[] array = new Double[tokenizer.countTokens()];
    int counter = 0;
    
    while (tokenizer.hasMoreTokens()) {
      s = tokenizer.nextToken().trim();
      
      try {
        array[counter++] = new Double(s);
      } catch (NumberFormatException nfe) {
        /* */
      }
    }

    return array;
  }
  
  /**
   * Tabs are turned back into commas before trimming. "<NULL>" gives a null element, and "\"\""
   * gives an empty string, since the tokenizer never yields empty tokens. "a\tb, <NULL>, \"\""
   * gives {"a,b", null, ""}.
   */
  private static Object getStringArrayFromString(String s) {
    if ("<null>".equals(s)) return null;
    
    StringTokenizer tokenizer = new StringTokenizer(s, ",");
    String[] array = new String[tokenizer.countTokens()];
    int counter = 0;
    
    while (tokenizer.hasMoreTokens()) {
      s = tokenizer.nextToken().replace('\t', ',');
      s = s.trim();
      
      if ("<NULL>".equals(s)) {
        array[counter++] = null;
      } else if ("\"\"".equals(s)) {
        array[counter++] = "";
      } else {
        array[counter++] = s;
      }
    }

    return array;
  }
}
