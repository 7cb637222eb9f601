package de.syvivel.radi;

import de.syvivel.radi.beansupport.BeanContainer;
import de.syvivel.radi.beansupport.BeanContextMonitor;
import de.syvivel.radi.beansupport.BeanImporter;
import de.syvivel.radi.beansupport.BeanPanel;
import de.syvivel.radi.beansupport.CCButton;
import de.syvivel.radi.beansupport.CCInfoDialog;
import de.syvivel.radi.beansupport.CustomComponent;
import de.syvivel.radi.beansupport.EditEventHandlerDialog;
import de.syvivel.radi.beansupport.EditPropertyHandlerDialog;
import de.syvivel.radi.beansupport.EventChain;
import de.syvivel.radi.beansupport.EventHandler;
import de.syvivel.radi.beansupport.EventSourceDialog;
import de.syvivel.radi.beansupport.EventTargetDialog;
import de.syvivel.radi.beansupport.LibrariesDialog;
import de.syvivel.radi.beansupport.PropertyChain;
import de.syvivel.radi.beansupport.PropertyHandler;
import de.syvivel.radi.beansupport.PropertySourceDialog;
import de.syvivel.radi.beansupport.PropertyTargetDialog;
import de.syvivel.radi.beansupport.RadiBeanContextServices;
import de.syvivel.radi.borders.BorderData;
import de.syvivel.radi.borders.BorderDefinition;
import de.syvivel.radi.borders.EditBorderDialog;
import de.syvivel.radi.buttongroups.ButtonGroupData;
import de.syvivel.radi.buttongroups.ButtonGroupDialog;
import de.syvivel.radi.componentFactory.ComponentFactory;
import de.syvivel.radi.componentFactory.RadiTableModel;
import de.syvivel.radi.componentFactory.ScrollableDefinition;
import de.syvivel.radi.componentFactory.SelfResizingTable;
import de.syvivel.radi.events.DefineListenerDialog;
import de.syvivel.radi.events.ListenerData;
import de.syvivel.radi.export.ClassExporter;
import de.syvivel.radi.export.ExportData;
import de.syvivel.radi.export.InnerClassData;
import de.syvivel.radi.export.InnerClassSettingsDialog;
import de.syvivel.radi.i18n.DefinePFsDialog;
import de.syvivel.radi.i18n.LocaleProxy;
import de.syvivel.radi.i18n.PFData;
import de.syvivel.radi.i18n.UpdatePFsDialog;
import de.syvivel.radi.i18n.UpdateSet;
import de.syvivel.radi.menus.EditMenusDialog;
import de.syvivel.radi.menus.MenuBarData;
import de.syvivel.radi.preferences.Preferences;
import de.syvivel.radi.preferences.PreferencesDialog;
import de.syvivel.radi.print.PrintLayoutDialog;
import de.syvivel.radi.properties.EditFormatterDialog;
import de.syvivel.radi.properties.EditScrollableDefinitionDialog;
import de.syvivel.radi.properties.EditSpinnerModelDialog;
import de.syvivel.radi.properties.FormatData;
import de.syvivel.radi.properties.Introspect;
import de.syvivel.radi.properties.LabelTableEditor;
import de.syvivel.radi.rbean.RBean;
import de.syvivel.radi.rbean.RBeanButton;
import de.syvivel.radi.rbean.SaveChangedLayoutDialog;
import de.syvivel.radi.rbean.WaitCompileDialog;
import de.syvivel.radi.textcomponents.AMenu;
import de.syvivel.radi.textcomponents.CCWrapper;
import de.syvivel.radi.textcomponents.TextComponentIF;
import de.syvivel.radi.undomanager.UndoData;
import de.syvivel.radi.undomanager.UndoManager;

import java.awt.AWTEvent;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ContainerEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.InputEvent;
import java.awt.event.InputMethodEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.beans.EventSetDescriptor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyDescriptor;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.help.HelpSetException;
import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.AncestorEvent;
import javax.swing.event.CaretEvent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.MenuDragMouseEvent;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuKeyEvent;
import javax.swing.event.MenuListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.text.StyledDocument;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * The main window of the designer.
 */
public class GUI extends JFrame {

	// Static state, constants and start-up
	/**
	 * Builds and shows the main window. The splash screen counts <code>layoutCount</code>
	 * layouts (read from the workspace file by RADi) plus the fixed start-up steps. The singleton
	 * <code>theGUI</code> is set first, because everything that creates ComponentData or
	 * ContainerData reads it.
	 */
	GUI(int layoutCount) {
		super(FRAME_TITLE);
		
		theGUI = this;
		toolkit = Toolkit.getDefaultToolkit();
		
		// Stack traces printed to System.err open an UnexpectedExceptionDialog
		System.setErr(new ErrorStreamParser());
		
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		
		// Frame bounds and the "show internal grids" flag of the last session
		Workspace.loadBounds();
		
		splashScreen = new SplashScreen(this, layoutCount);
		traceTime("SplashScreen created");
		
		loadHelpSet();
		startupStep();
		
		initToolTipColors();
		startupStep();
		
		selection = new Selection(this);
		loadTemplates();
		startupStep();
		
		// The triggers exist before the draw area, so that it can take them as drag sources
		createPalette();
		startupStep();
		
		createDrawArea();
		startupStep();
		
		beanPanel = new BeanPanel(this);
		infoPanel = new InfoPanel(this);
		startupStep();
		
		createActions();
		startupStep();
		
		setJMenuBar(createMenuBar());
		startupStep();
		
		toolBar = createToolBar();
		startupStep();
		
		workspacePanel = new WorkspacePanel(this);
		startupStep();
		
		// Loads the projects and their layouts
		workspace = new Workspace(this, splashScreen);
		traceTime("Workspace loaded");
		startupStep();
		
		// Introspects the component kinds and the Beans of the loaded layouts
		Introspect.init(this, splashScreen);
		traceTime("Introspection done");
		startupStep();
		
		propertyFolder = new PropertyFolderPanel(this);
		Introspect.buildPropertySheet(propertySheetPanel, this);
		startupStep();
		
		layoutFrame();
		startupStep();
		
		workspace.buildTree();
		startupStep();
		
		changeLayout(workspace.getCurrentLayout(), true);
		ccButton.update();
		rbeanButton.update();
		updateLayoutWidgets();
		startupStep();
		
		Rectangle bounds = Workspace.getGuiBounds();
		
		if(bounds == null) {
			// No workspace yet: most of the screen
			Rectangle screen = getScreenBounds();
			bounds = new Rectangle(screen.x + 20, screen.y + 20,
				Math.max(600, screen.width - 40), Math.max(300, screen.height - 40));
		}
		
		setBounds(bounds);
		showInternalGridsItem.setSelected(showInternalGrids);
		showInternalGridsTB.setSelected(showInternalGrids);
		startupStep();
		
		addWindowListener(new GuiWindowListener(this));
		addComponentListener(new GuiResizeListener(this));
		addComponentListener(new ReturnLayoutResizeListener(this));
		startupStep();
		
		// While the splash screen is showing all the steps count
		while(startupSteps < STARTUP_STEPS) {
			startupStep();
		}
		
		setVisible(true);
		traceTime("GUI visible");
		
		splashScreen.dispose();
		splashScreen = null;
		
		setDrawPanelBounds();
		drawPanel.requestFocusInWindow();
		painted = true;
		
		if(Workspace.hasMissingResources()) {
			MissingResourcesDialog.showDialog(this);
		}
		
		Preferences.autoCheckForUpdates();
	}
	
	/** Title of the main frame when no layout is shown. */
	static final String FRAME_TITLE = "RADi";
	
	/**
	 * The fixed start-up steps of the splash screen besides the layouts (see SplashScreen: 20
	 * steps come from Introspect.init, these 29 from the constructor).
	 */
	private static final int STARTUP_STEPS = 29;
	
	/** Start-up steps counted so far. */
	private int startupSteps;
	
	/** Folder searched for icons, JARs and files not found at their stored path; null for none. */
	public static String alternateDir;
	/** Set while a change applies to several components; restoring then offers lasting answers. */
	static boolean changeMultipleComponents;
	/** Counts the copies of ComponentData made. */
	static int copyComponentsCount;
	/** File id (format version) of the RADi file being read; readers choose the format by it. */
	public static double currentFileID;
	/** Counts the components renamed while names are made unique. */
	static int globalCount;
	/** Restoring changed properties of a re-created component: 0 asks, 1 always, 2 never. */
	static int keepChangedProperties;
	/** Colour of error texts in the property info line. */
	public static final Color keyErrorColor = new Color(204, 0, 0);
	/** Empty insets. */
	public static final Insets NULL_INSETS = new Insets(0, 0, 0, 0);
	/** True once the main window is showing after start-up; Logger shows errors only then. */
	public static boolean painted;
	/** True while a palette component is placed; text and editor panes then get a scroll pane. */
	static boolean placeComponent;
	/** The splash screen during start-up, null afterwards. */
	static SplashScreen splashScreen;
	/** The one main window. */
	public static GUI theGUI;
	/** The default toolkit, used for beeps and cursors. */
	static Toolkit toolkit;
	/** Counts the changed properties that components applied again. */
	static int updatePropertiesCount;
	
	/**
	 * Trace form of a Dimension: <code>w,h</code>.
	 */
	static String p(Dimension d) {
		if(d == null) return "null";
		
		return new StringBuffer().append(d.width).append(',').append(d.height).toString();
	}
	
	/**
	 * Trace form of a Point: <code>x,y</code>.
	 */
	static String p(Point p) {
		if(p == null) return "null";
		
		return new StringBuffer().append(p.x).append(',').append(p.y).toString();
	}
	
	/**
	 * Trace form of a Rectangle: <code>x,y,w,h</code>.
	 */
	static String p(Rectangle r) {
		if(r == null) return "null";
		
		return new StringBuffer().append(r.x).append(',').append(r.y).append(',')
			.append(r.width).append(',').append(r.height).toString();
	}
	
	/**
	 * Advances the splash screen's progress bar by one fixed start-up step.
	 */
	private void startupStep() {
		if(startupSteps >= STARTUP_STEPS) return;
		
		startupSteps++;
		
		if(splashScreen != null) {
			splashScreen.progressValueChanged();
		}
	}
	
	/**
	 * Prints the time since start when time tracing or authoring mode is on.
	 */
	private static void traceTime(String what) {
		if(RADi.isAuthoringMode() || RADi.isTraceTime()) {
			System.out.println(new StringBuffer(what).append(" at ")
				.append(System.currentTimeMillis() - RADi.time).toString());
		}
	}
	
	/**
	 * Font and colours of the tool-tip-like text boxes painted by BeanPanel.
	 */
	private void initToolTipColors() {
		toolTipFont = UIManager.getFont("ToolTip.font");
		
		if(toolTipFont == null) {
			toolTipFont = new Font("sansserif", Font.PLAIN, 12);
		}
		
		tttBackground = UIManager.getColor("ToolTip.background");
		
		if(tttBackground == null) {
			tttBackground = new Color(255, 255, 225);
		}
		
		tttForeground = UIManager.getColor("ToolTip.foreground");
		
		if(tttForeground == null) {
			tttForeground = Color.BLACK;
		}
	}
	
	/**
	 * Puts the parts of the main window together: tool bar on top, palette on the left, the
	 * workspace and property folders on the right, the draw area with the bean panel in the
	 * middle and the info panel at the bottom.
	 */
	private void layoutFrame() {
		Container cp = getContentPane();
		cp.setLayout(new BorderLayout(0, 0));
		
		cp.add(toolBar, BorderLayout.NORTH);
		
		JPanel palettePanel = new JPanel(new BorderLayout(0, 0));
		palettePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		palettePanel.add(palette, BorderLayout.NORTH);
		palettePanel.addMouseListener(new PaletteCursorResetListener(this));
		cp.add(palettePanel, BorderLayout.WEST);
		
		JPanel center = new JPanel(new BorderLayout(0, 0));
		center.add(theScrollPane, BorderLayout.CENTER);
		center.add(beanPanel, BorderLayout.SOUTH);
		center.addMouseListener(new GuiCursorResetListener(this));
		theScrollPane.addMouseListener(new PanelMouseEnterListener(this));
		beanPanel.addMouseListener(new BeanPanelCursorResetListener(this));
		cp.add(center, BorderLayout.CENTER);
		
		// The folders keep their preferred heights; the column scrolls when they are too high
		JPanel folders = new JPanel(new BorderLayout(0, 0));
		JPanel folderColumn = new JPanel(new BorderLayout(0, 2));
		folderColumn.add(workspacePanel, BorderLayout.NORTH);
		folderColumn.add(propertyFolder, BorderLayout.CENTER);
		folders.add(folderColumn, BorderLayout.NORTH);
		
		sideScrollPane = new JScrollPane(folders,
			JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
			JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		sideScrollPane.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		// Room for the folders' borders and a vertical scroll bar
		sideScrollPane.setPreferredSize(new Dimension(RadiFolderPanel.MIN_WIDTH + 28, 0));
		sideScrollPane.getVerticalScrollBar().setUnitIncrement(16);
		sideScrollPane.addMouseListener(new SideScrollPaneCursorResetListener(this));
		workspacePanel.addMouseListener(new WorkspaceCursorResetListener(this));
		propertyFolder.addMouseListener(new GuiMouseEnterListener(this));
		cp.add(sideScrollPane, BorderLayout.EAST);
		
		infoPanel.addMouseListener(new InfoPanelCursorResetListener(this));
		cp.add(infoPanel, BorderLayout.SOUTH);
	}
	
	/**
	 * Loads the JavaHelp help set from the class path resource <code>help/radi.hs</code> and
	 * creates the help broker. The main window's help key shows the overview page.
	 */
	private void loadHelpSet() {
		try {
			ClassLoader cl = GUI.class.getClassLoader();
			java.net.URL url = HelpSet.findHelpSet(cl, HELP_SET);
			
			if(url == null) {
				throw new HelpSetException("Help set '" + HELP_SET + "' not found");
			}
			
			hs = new HelpSet(cl, url);
			hb = hs.createHelpBroker();
			hb.enableHelpKey(getRootPane(), TOP_HELP_ID, hs);
		}
		catch(HelpSetException ex) {
			Logger.log("Loading the help set failed", ex);
			
			if(RADi.isAuthoringMode()) {
				System.out.println("Loading the help set failed: " + ex);
			}
		}
	}

	// Projects, layouts and the workspace
	/** The layout shown in the draw panel, or null. */
	public LayoutData currentLayout;
	/** True while LoadProjectWorker reads a project file. */
	boolean projectIsLoading;
	/** True while a project reads its layouts; cleared by Cancel to stop the loop. */
	static boolean skipAll;
	/** Set by "Skip all": the loading project skips its other faulty layouts without asking. */
	static boolean skipLoadErrors;
	/** The stored layout templates (LayoutTemplate), sorted. */
	static Vector templates;
	/** The projects and layouts of the workspace. */
	public Workspace workspace;
	/** The folder holding the workspace tree. */
	WorkspacePanel workspacePanel;
	/**
	 * Name of the file in the working folder that holds the layout templates.
	 */
	static final String TEMPLATE_FILE_NAME = "templates";
	/**
	 * Marker int of the newest .radi header; the runtime RadiLoader skips the fields that follow it.
	 */
	static final int LAYOUT_HEADER_MARKER = 0xfffffff4;
	/**
	 * False after the user asked to stop the reports of missing JAR files.
	 */
	static boolean reportMissingJARs = true;
	/**
	 * Time at which the display time of the current layout was last added up.
	 */
	private long workTimeMark = System.currentTimeMillis();
	/**
	 * Opens the template browser and saves the templates when the browser replaced them.
	 */
	void browseTemplates() {
		Vector oldTemplates = templates;

		TemplateBrowser.showDialog(this);

		// The browser assigns a new Vector only when OK was pressed.
		if(templates != oldTemplates) {
			saveTemplates();
		}
	}
	/**
	 * Makes the given layout current, or shows no layout for null. A real switch (true) also stores
	 * the displayed container and the display time of the layout that is left.
	 */
	void changeLayout(LayoutData layout, boolean realSwitch) {
		// Instances of an R-Bean in other layouts show changes of its layout only once it is saved.
		if(realSwitch && layout != null && currentLayout != null && layout != currentLayout
				&& currentLayout.isRBean() && currentLayout.isDocumentChanged()
				&& currentLayout.getProject().containsLayout(currentLayout)) {
			saveChangedRBeanLayout(currentLayout);
		}

		// before the layout is shown: its top container is filled again when an instance reloads
		if(realSwitch && layout != null && currentLayout != null) {
			reloadCompiledRBean();
		}

		if(currentLayout != null) {
			if(realSwitch) {
				setWorkTime(System.currentTimeMillis());
				currentLayout.setLastDisplayedContainer(currentContainer);
			}

			currentLayout.setDisplayedContainer(currentContainer);
		}

		currentLayout = layout;
		workTimeMark = System.currentTimeMillis();

		if(selection != null) {
			selection.clear();
		}

		selectedComponent = null;
		selectedContainer = null;

		if(layout == null) {
			undoManager = null;
			undoAction.setEnabled(false);
			undoTB.setEnabled(false);
			redoAction.setEnabled(false);
			redoTB.setEnabled(false);
			currentContainer = null;
			// The draw area shows nothing.
			thePanel.removeAll();
			thePanel.revalidate();
			thePanel.repaint();
			drawPanel.repaint();
			getBeanPanel().getContentPanel().removeAll();
			getBeanPanel().repaint();
			loadResourceBundles(null);
			updateI18nMenu(null);
			updateLayoutWidgets();
			setFrameTitle();

			return;
		}

		// A temporary switch creates no undo history for the layout.
		undoManager = layout.getUndoManager(realSwitch);

		if(undoManager != null) {
			// Restores the labels of the undo/redo actions for this layout's history.
			undoManager.update();
		}

		ContainerData container = null;

		if(realSwitch) {
			container = layout.getLastDisplayedContainer();
		}
		else {
			container = layout.getDisplayedContainer();
		}

		if(container == null) {
			container = layout.getContainer();
		}

		PFData pfData = getCurrentPFData();

		loadResourceBundles(pfData);

		if(realSwitch && (pfData != null || !layout.wasDisplayed())) {
			// Texts from the properties files of the current locale; a copied layout gets the
			// recorded properties on its first display.
			layout.getContainer().updateProperties();
			layout.getBeanContainer().updateProperties();
		}

		changeContainer(container);

		getBeanPanel().update(layout.getBeanContainer(), false);

		if(realSwitch) {
			if(!layout.wasDisplayed()) {
				// Property handlers work at design time, too.
				layout.activateHandlers();
				layout.setWasDisplayed(true);
			}

			updateI18nMenu(pfData);
			updateRBeanButton();
			updateLayoutWidgets();
			takePendingSnapshot();
		}

		setFrameTitle();
	}
	/**
	 * The directory last used to choose HTML pages in the current project.
	 */
	public String getHtmlDirectory() {
		ProjectData project = getCurrentProject();

		if(project == null) return getProjectLocation();

		return project.getHtmlDirectory();
	}
	/**
	 * The directory last used to choose icons in the current project.
	 */
	public String getIconDirectory() {
		ProjectData project = getCurrentProject();

		if(project == null) return getProjectLocation();

		return project.getIconDirectory();
	}
	/**
	 * The directory of the current layout's project. While no layout is current, the directory of
	 * the workspace's current project, or the working directory.
	 */
	public String getProjectLocation() {
		if(currentLayout != null) {
			return currentLayout.getProjectLocation();
		}

		// Workspace.currentProject is static, so it is already set while the workspace loads.
		if(Workspace.currentProject != null) {
			return Workspace.currentProject.getLocation();
		}

		return System.getProperty("user.dir");
	}
	/**
	 * The project of the current layout, else the workspace's current project, or null.
	 */
	ProjectData getCurrentProject() {
		if(currentLayout != null) {
			return currentLayout.getProject();
		}

		return Workspace.currentProject;
	}
	/**
	 * The names of all stored layout templates.
	 */
	Vector getTemplateNames() {
		Vector names = new Vector();

		Iterator ii = templates.iterator();

		while(ii.hasNext()) {
			names.add(((LayoutTemplate)ii.next()).getName());
		}

		return names;
	}
	/**
	 * Shows a progress bar with the given range in the info panel and returns it.
	 */
	JProgressBar installProgressBar(int min, int max) {
		return infoPanel.installProgressBar(min, max);
	}
	/**
	 * True if the given project is the workspace's current project.
	 */
	boolean isCurrentProject(ProjectData project) {
		if(project == null) return false;

		return project.isCurrentProject();
	}
	/**
	 * Reads the .radi file of a layout and returns its top container, or null if the file is
	 * missing or can't be read. The header is the one RadiLoader reads: int id, double file id,
	 * int marker and the marker's fields. Then come the borders, the actions, the custom
	 * components, the top container and, from file id 1.046 on, the bean container.
	 */
	ContainerData loadLayout(LayoutData layout, File file) {
		if(!file.exists()) return null;

		// The readers take the project, actions, borders and beans from the current layout.
		LayoutData previousLayout = currentLayout;
		currentLayout = layout;

		DataInputStream in = null;

		try {
			in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));

			if(in.readInt() != Utilities.RADI_ID) {
				throw new IOException("'" + file.getName() + "' is no RADi file.");
			}

			currentFileID = in.readDouble();

			if(!Utilities.isValidFileID(currentFileID)) {
				throw new IOException("'" + file.getName() + "' was written by a newer version ("
						+ Utilities.getVersionString(currentFileID) + ").");
			}

			int sizeMode = readLayoutHeader(in);

			layout.getBorderData().load(in, layout);
			layout.getActionData().load(in, layout);

			Vector missingJars = new Vector();
			int count = in.readInt();

			for(int i = 0; i < count; i++) {
				CustomComponent cc = new CustomComponent(in);

				if(cc.isValid()) {
					if(!getCustomComponents().containsKey(cc.getBeanName())) {
						getCustomComponents().put(cc.getBeanName(), cc);
					}
				}
				else if(!missingJars.contains(cc.getJarName())) {
					missingJars.add(cc.getJarName());
				}
			}

			ContainerData top = new ContainerData(in, null, this);

			if(currentFileID >= 1.046) {
				layout.setBeanContainer(new BeanContainer(in, null, this));
			}
			else {
				// Older files hold no beans.
				layout.setBeanContainer(new BeanContainer(this));
			}

			if(sizeMode > 0) {
				top.setSizeMode(sizeMode);
			}

			// The readers only record the changed properties; they are applied to the new
			// components here, while the layout is current.
			top.updateProperties();
			layout.getBeanContainer().updateProperties();

			in.close();
			in = null;

			layout.setSaved(true);

			if(!missingJars.isEmpty() && !Workspace.loading && reportMissingJARs) {
				StringBuffer sb = new StringBuffer("<html>Layout '").append(layout.getName())
					.append("' uses Beans from JAR files that could not be found:");

				Iterator ii = missingJars.iterator();

				while(ii.hasNext()) {
					sb.append("<br>&nbsp;&nbsp;").append(ii.next());
				}

				reportMissingJARs = !MissingJARsDialog.showDialog(this, sb.toString());
			}

			return top;
		}
		catch(Exception ex) {
			Logger.log("Error loading layout '" + file.getAbsolutePath() + "'", ex);

			if(RADi.isAuthoringMode()) {
				ex.printStackTrace(System.out);
			}

			String msg = "Layout '" + layout.getName() + "' could not be loaded from\n"
				+ file.getAbsolutePath() + "\n(" + ex + ")\nThe layout will be skipped.";

			if(!(skipAll && skipLoadErrors)
					&& LoadExceptionDialog.showDialog(msg) == LoadExceptionDialog.SKIP_ALL) {
				// The loop of ProjectData reads on; its layouts that fail are skipped silently.
				skipLoadErrors = true;
			}

			return null;
		}
		finally {
			if(in != null) {
				try { in.close(); } catch(IOException ex) {}
			}

			currentLayout = previousLayout;
		}
	}
	/**
	 * Reads the header fields after the file id, as RadiLoader does, and returns the size mode
	 * stored by this designer, or 0 if the header has none.
	 */
	private int readLayoutHeader(DataInputStream in) throws IOException {
		int marker = in.readInt();

		if(marker == 0xfffffff2) {
			in.readBoolean();
		}
		else if(marker == 0xfffffff3) {
			in.readBoolean();
			int sizeMode = in.readInt();
			in.readLong();
			in.readInt();

			return sizeMode;
		}
		else if(marker == LAYOUT_HEADER_MARKER) {
			// version of the writing designer, size mode, save time, component count
			in.readDouble();
			int sizeMode = in.readInt();
			in.readLong();
			in.readInt();

			return sizeMode;
		}
		else {
			in.readInt();
		}

		return 0;
	}
	/**
	 * Writes the .radi file of a layout in the format loadLayout(LayoutData, File) and RadiLoader
	 * read. A temporary file is written first, so an IOException leaves the old file intact.
	 */
	private void writeLayout(LayoutData layout, File file) throws IOException {
		File dir = file.getAbsoluteFile().getParentFile();

		if(!dir.exists() && !dir.mkdirs()) {
			throw new IOException("Unable to create directory '" + dir.getAbsolutePath() + "'");
		}

		File tempFile = File.createTempFile("radi", null, dir);
		tempFile.deleteOnExit();

		// Component writers take project data from the current layout.
		LayoutData previousLayout = currentLayout;
		currentLayout = layout;

		DataOutputStream out = null;

		try {
			out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(tempFile)));

			ContainerData top = layout.getContainer();
			ContainerData beans = layout.getBeanContainer();

			out.writeInt(Utilities.RADI_ID);
			out.writeDouble(Utilities.FILE_ID);
			out.writeInt(LAYOUT_HEADER_MARKER);
			out.writeDouble(Utilities.FILE_ID);
			out.writeInt(top.getSizeMode());
			out.writeLong(System.currentTimeMillis());
			out.writeInt(top.getComponentCount(0) + beans.getComponentCount(0));

			layout.getBorderData().save(out, layout);
			layout.getActionData().save(out, layout);

			// Missing Beans have no definition and are not written.
			Vector ccs = top.getUsedCustomComponents();
			((BeanContainer)beans).addUsedCustomComponents(ccs);
			ccs.remove(null);

			out.writeInt(ccs.size());

			Iterator ii = ccs.iterator();

			while(ii.hasNext()) {
				((CustomComponent)ii.next()).save(out);
			}

			top.save(out);
			beans.save(out);

			out.close();
			out = null;
		}
		finally {
			currentLayout = previousLayout;

			if(out != null) {
				try { out.close(); } catch(IOException ex) {}
				tempFile.delete();
			}
		}

		if(file.exists() && !file.delete()) {
			tempFile.delete();
			throw new IOException("Deleting '" + file.getAbsolutePath() + "' failed");
		}

		if(!tempFile.renameTo(file)) {
			throw new IOException("Renaming '" + tempFile.getAbsolutePath() + "' failed");
		}
	}
	/**
	 * Opens a .radi file chosen by the user as a new layout of the given project.
	 */
	void loadLayout(ProjectData project) {
		if(project == null) return;

		JFileChooser chooser = new JFileChooser(project.getLocation());
		chooser.setDialogTitle("Open Layout");
		chooser.setFileFilter(Utilities.getRadiFileFilter());

		if(chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;

		File file = chooser.getSelectedFile();

		if(file == null || !file.exists()) return;

		String name = Utilities.stripExtension(file.getName());

		if(!project.isLayoutNameOK(name)) {
			showCancel("Project '" + project.getName() + "' already contains a layout named '"
					+ name + "'.\nAction cancelled.");
			return;
		}

		LayoutData layout = new LayoutData(this, project, name);
		layout.setCreationTime(System.currentTimeMillis());

		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		ContainerData top = loadLayout(layout, file);
		setCursor(Cursor.getDefaultCursor());

		if(top == null) return;

		top.sortComponents(layout.getSortBy());
		layout.setContainer(top);

		workspace.setCurrentProject(project);
		workspace.addLayout(layout);

		// A file from outside the project is written into the project when saved.
		if(!layout.isSaved()) {
			layout.setDocumentChanged(true, false);
		}

		workspace.setCurrentLayout(layout);
		workspace.selectLayout(layout);
	}
	/**
	 * Adds an existing project, chosen as its .radj file, to the workspace. The project is loaded
	 * in the background.
	 */
	void loadProject() {
		JFileChooser chooser = new JFileChooser(Preferences.getProjectsDirectory());
		chooser.setDialogTitle("Open Project");
		chooser.setFileFilter(Utilities.getProjectFileFilter());

		if(chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;

		File file = chooser.getSelectedFile();

		if(file == null) return;

		if(!file.exists()) {
			showCancel("The file '" + file.getAbsolutePath() + "' doesn't exist.\nAction cancelled.");
			return;
		}

		// The project directory is where its .radj file lies.
		String projectDir = file.getAbsoluteFile().getParent();

		if(!workspace.projectLocationOK(projectDir)) {
			showCancel("The project in '" + projectDir + "' is already part of the workspace."
					+ "\nAction cancelled.");
			return;
		}

		new LoadProjectWorker(this, file, projectDir).start();
	}
	/**
	 * Creates a new layout in the current project.
	 */
	void newLayout() {
		ProjectData project = getCurrentProject();

		if(project == null) {
			showInformation("Please create or open a project first.");
			return;
		}

		newLayout(project);
	}
	/**
	 * Asks for the name and grid of a new layout and adds it to the given project.
	 */
	void newLayout(ProjectData project) {
		if(project == null) return;

		int nr = project.getLayouts().size() + 1;
		String name = "Layout" + nr;

		while(!project.isLayoutNameOK(name)) {
			nr++;
			name = "Layout" + nr;
		}

		GridData grid = DefineLayoutDialog.showDialog(this, name);

		// Cancelled
		if(grid == null) return;

		name = DefineLayoutDialog.getLayoutName();

		if(name.length() == 0) {
			showCancel("The layout needs a name.\nAction cancelled.");
			return;
		}

		if(!project.isLayoutNameOK(name)) {
			showCancel("Project '" + project.getName() + "' already contains a layout named '"
					+ name + "'.\nAction cancelled.");
			return;
		}

		LayoutData layout = new LayoutData(this, project, name);
		layout.setCreationTime(System.currentTimeMillis());

		ContainerData top = new ContainerData(this);
		top.defineNewLayout(grid.transferNewLayout(top));
		layout.setContainer(top);

		// The first snapshot of the new history is named after the creation.
		layout.getUndoManager().layoutCreated();

		workspace.setCurrentProject(project);
		workspace.addLayout(layout);
		layout.setDocumentChanged(true, false);
		workspace.setCurrentLayout(layout);
		workspace.selectLayout(layout);
	}
	/**
	 * Asks for the data of a new project, creates it (its directory and project file) and makes
	 * it the current project.
	 */
	void newProject() {
		String[] result = DefineProjectDialog.showDialog(this, null);

		// Cancelled
		if(result == null) return;

		String name = result[0];
		String location;

		if(result.length > 3 && result[3] != null && result[3].length() > 0) {
			location = result[3];
		}
		else {
			location = Preferences.getProjectsDirectory() + File.separator + name;
		}

		if(workspace.projectNameExists(name)) {
			showCancel("The workspace already contains a project named '" + name + "'.\nAction cancelled.");
			return;
		}

		if(!workspace.projectLocationOK(location)) {
			showCancel("The workspace already contains a project in '" + location + "'.\nAction cancelled.");
			return;
		}

		// The constructor creates the directory and writes the project file.
		ProjectData project = new ProjectData(this, name, location, result[1], result[2]);

		if(!new File(project.getLocation()).exists()) return;

		workspace.addProject(project, true);
		setFrameTitle();
	}
	/**
	 * Offers to copy a chosen file that lies outside the project into the project's resources
	 * directory. Returns the file to use, or null to cancel.
	 */
	public File portabilityIssue(File file) {
		String location = getProjectLocation();
		File dest = new File(location + File.separator + "resources" + File.separator + file.getName());

		String msg = "'" + file.getAbsolutePath() + "'\nis not part of the project in '" + location
			+ "'.\nThe layout will not be portable unless the file is copied into the project.";

		Object[] options = { "Copy to project", "Use as it is", "Cancel" };

		int answer = JOptionPane.showOptionDialog(this, msg, "Portability Issue",
				JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE,
				null, options, options[0]);

		if(answer == 0) {
			if(!Utilities.copyResource(file, dest)) {
				showCancel("Copying '" + file.getName() + "' to '" + dest.getParent() + "' failed.\nAction cancelled.");
				return null;
			}

			return dest;
		}

		if(answer == 1) return file;

		return null;
	}
	/**
	 * Exit (File menu, closing the main window, InternalErrorDialog): asks which changed layouts
	 * to save (Cancel keeps RADi running), saves them, writes the workspace and the project
	 * files, and ends the program.
	 */
	void quit() {
		if(editFieldShowing) {
			hideEditField(true);
		}
		
		Vector changed = workspace.getChangedLayouts();
		
		if(!changed.isEmpty()) {
			boolean[] choice = SaveChangesDialog.showDialog(this, changed);
			
			// Cancelled
			if(choice == null) return;
			
			for(int i = 0; i < changed.size(); i++) {
				if(!choice[i]) continue;
				
				LayoutData layout = (LayoutData)changed.get(i);
				
				if(!confirmMissingBeans(layout)) continue;
				
				saveLayout(layout);
				
				if(layoutSaveFailed) return;
			}
		}
		
		if(testFrameIsShowing) {
			closeTestFrame();
		}
		
		// Writes the workspace file (bounds, internal grids, libraries) and every project file
		workspace.save();
		
		System.exit(0);
	}
	/**
	 * Saves the changed layouts of all projects, after asking which ones if ask is true, then the
	 * project files and the workspace.
	 */
	void saveAll(boolean ask) {
		Vector changed = workspace.getChangedLayouts();
		boolean[] choice = null;

		if(ask && !changed.isEmpty()) {
			choice = SaveChangesDialog.showDialog(this, changed);

			// Cancelled
			if(choice == null) return;
		}

		for(int i = 0; i < changed.size(); i++) {
			if(choice != null && !choice[i]) continue;

			LayoutData layout = (LayoutData)changed.get(i);

			if(!confirmMissingBeans(layout)) continue;

			saveLayout(layout);
		}

		// Writes the workspace file and every project file.
		workspace.save();
		setFrameTitle();
	}
	/**
	 * Asks before a layout that contains missing Beans is saved, because the references to those
	 * Beans are lost. Returns false if the user cancels.
	 */
	boolean confirmMissingBeans(LayoutData layout) {
		if(!layout.getContainer().containsMissingCCs()
				&& !layout.getBeanContainer().containsMissingCCs()) {
			return true;
		}

		String msg = "Layout '" + layout.getName() + "' contains one ore more missing Beans.\n"
			+ "If you choose to save the layout, references to\n"
			+ "the original Beans will be lost.";

		Object[] options = {"Continue", "Cancel"};

		int answer = JOptionPane.showOptionDialog(this, msg, "Warning",
				JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
				null, options, options[1]);

		return answer == 0;
	}
	/**
	 * Saves a copy of every changed layout next to its file, named "&lt;layout&gt;_copy.radi" (with
	 * a number if that exists), so that nothing is overwritten after an internal error.
	 */
	void saveCopies() {
		Vector changed = workspace.getChangedLayouts();
		StringBuffer saved = new StringBuffer();
		StringBuffer failed = new StringBuffer();

		Iterator ii = changed.iterator();

		while(ii.hasNext()) {
			LayoutData layout = (LayoutData)ii.next();

			if(layout.getContainer() == null) continue;

			String base = layout.getProjectLocation() + File.separator + layout.getName() + "_copy";
			File file = new File(base + ".radi");

			for(int nr = 2; file.exists(); nr++) {
				file = new File(base + nr + ".radi");
			}

			try {
				writeLayout(layout, file);
				saved.append("\n").append(file.getAbsolutePath());
			}
			catch(Throwable t) {
				Logger.log("Saving a copy of layout '" + layout.getName() + "' failed", t);
				failed.append("\n").append(layout.getCompleteName());
			}
		}

		if(saved.length() > 0) {
			showInformation("Copies saved:" + saved.toString());
		}

		if(failed.length() > 0) {
			showErrorMessage("Copies of these layouts could not be saved:" + failed.toString(),
					"Error saving copies");
		}
	}
	/**
	 * Saves the current layout. With export true the layout is exported afterwards (or its export
	 * settings are asked for first); with automaticExport true it is exported if its export data
	 * asks for automatic export and the layout changed since its last export.
	 */
	void saveLayout(boolean export, boolean automaticExport) {
		LayoutData layout = currentLayout;

		if(layout == null) return;

		if(!confirmMissingBeans(layout)) return;

		saveLayout(layout);

		if(layoutSaveFailed) return;

		ExportData data = layout.getExportData();

		if(export) {
			if(!data.isValid()) {
				// Opens the export dialog, which exports on request.
				layout.setExportProperties();
				return;
			}

			new ClassExporter().export(layout, layout.isRBean(), data, null);
		}
		else if(automaticExport && data.isValid() && data.isAutomaticExport()
				&& undoManager != null && undoManager.getShouldExport()) {
			new ClassExporter().export(layout, layout.isRBean(), data, null);
		}
		else if(layout.isRBean() && undoManager != null && undoManager.getShouldExport()) {
			// the R-Bean's class no longer matches its layout (SaveAndCompileDialog)
			layout.saveAndCompile();
		}
	}
	/**
	 * True if the last saveLayout(LayoutData) failed.
	 */
	private boolean layoutSaveFailed;
	/**
	 * Writes the .radi file of a layout and marks the layout saved. Errors are shown to the user.
	 */
	public void saveLayout(LayoutData layout) {
		layoutSaveFailed = false;

		if(layout == null || layout.getContainer() == null) return;

		File file = new File(layout.getRadiPath());
		Cursor cursor = getCursor();

		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		try {
			writeLayout(layout, file);
		}
		catch(Exception ex) {
			layoutSaveFailed = true;
			setCursor(cursor);

			Logger.log("Error writing '" + file.getAbsolutePath() + "'", ex);

			String msg = "Error writing " + file.getName() + ".\n(" + ex.getMessage() + ")";
			showErrorMessage(msg, "Error writing " + file.getName());

			return;
		}

		setCursor(cursor);

		layout.setSaved(true);
		// Also refreshes the tree node ("*" goes) and the frame title.
		layout.setDocumentChanged(false);
	}
	/**
	 * Saves the changed layouts of a project, asking which ones, and the project file if
	 * saveProjectFile is true. Returns false if the user cancelled or a layout could not be saved.
	 */
	boolean saveProject(ProjectData project, boolean saveProjectFile) {
		Vector changed = project.getChangedLayouts();

		if(!changed.isEmpty()) {
			boolean[] choice = SaveChangesDialog.showDialog(this, changed);

			if(choice == null) return false;

			for(int i = 0; i < changed.size(); i++) {
				if(!choice[i]) continue;

				LayoutData layout = (LayoutData)changed.get(i);

				if(!confirmMissingBeans(layout)) return false;

				saveLayout(layout);

				if(layoutSaveFailed) return false;
			}
		}

		if(saveProjectFile) {
			project.save();
		}

		return true;
	}
	/**
	 * Shows the current project and layout in the frame title; "*" marks unsaved changes.
	 */
	void setFrameTitle() {
		StringBuffer title = new StringBuffer("RADi");

		if(currentLayout != null) {
			title.append(" - ").append(currentLayout.getProject().getName())
				.append(" : ").append(currentLayout.toString());
		}
		else if(Workspace.currentProject != null) {
			title.append(" - ").append(Workspace.currentProject.getName());
		}

		setTitle(title.toString());
	}
	/**
	 * Remembers the directory of the last chosen HTML page in the current project.
	 */
	public void setHtmlDirectory(String dir) {
		ProjectData project = getCurrentProject();

		if(project != null) {
			project.setHtmlDirectory(dir);
		}
	}
	/**
	 * Remembers the directory of the last chosen icon in the current project.
	 */
	public void setIconDirectory(String dir) {
		ProjectData project = getCurrentProject();

		if(project != null) {
			project.setIconDirectory(dir);
		}
	}
	/**
	 * Adds the time since the last mark to the display time of the current layout and sets a new
	 * mark.
	 */
	void setWorkTime(long now) {
		if(currentLayout != null && now > workTimeMark) {
			currentLayout.setWorkTime(now - workTimeMark);
		}

		workTimeMark = now;
	}
	/**
	 * Shows the information dialog of a layout.
	 */
	void showLayoutInfo(LayoutData layout) {
		layout.showInfo();
	}
	/**
	 * Shows the notes of a layout for editing.
	 */
	void showNotepad(LayoutData layout) {
		String note = NotepadDialog.showDialog(this, layout.getNote(), false);

		if(note != null) {
			layout.setNote(note);
		}
	}
	/**
	 * Shows the notes of a project for editing.
	 */
	void showNotepad(ProjectData project) {
		String note = NotepadDialog.showDialog(this, project.getNote(), true);

		if(note != null) {
			project.setNote(note);
		}
	}
	/**
	 * Shows the information dialog of the current project.
	 */
	void showProjectInfo() {
		ProjectData project = workspace.getCurrentProject();

		if(project == null) return;

		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		project.showInfo();
	}
	/**
	 * Stores a template, replacing one of the same name, and saves the template file.
	 */
	void storeTemplate(LayoutTemplate template) {
		Iterator ii = templates.iterator();

		while(ii.hasNext()) {
			if(((LayoutTemplate)ii.next()).getName().equals(template.getName())) {
				ii.remove();
			}
		}

		// The template shares the grid arrays of the layout, so a copy is kept.
		templates.add(template.copy());
		Collections.sort(templates);

		saveTemplates();
	}
	/**
	 * Removes the progress bar from the info panel.
	 */
	void uninstallProgressBar() {
		infoPanel.uninstallProgressBar();
	}
	/**
	 * Loads the stored layout templates into {@link #templates} from the file "templates" in the
	 * working folder: int id, double file id, int count, then the templates in LayoutTemplate's
	 * record format.
	 */
	void loadTemplates() {
		templates = new Vector();

		File file = new File(System.getProperty("user.dir"), TEMPLATE_FILE_NAME);

		if(!file.exists() || file.length() == 0) return;

		DataInputStream in = null;

		try {
			in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));

			if(in.readInt() != Utilities.RADI_ID) return;

			if(!Utilities.isValidFileID(in.readDouble())) return;

			int count = in.readInt();

			for(int i = 0; i < count; i++) {
				templates.add(new LayoutTemplate(in));
			}

			Collections.sort(templates);
		}
		catch(IOException ex) {
			Logger.log("Error loading the layout templates", ex);
		}
		finally {
			if(in != null) {
				try { in.close(); } catch(IOException ex) {}
			}
		}
	}
	/**
	 * Writes {@link #templates} to the template file in the working folder.
	 */
	void saveTemplates() {
		File file = new File(System.getProperty("user.dir"), TEMPLATE_FILE_NAME);

		try {
			File tempFile = File.createTempFile("tmpl", null, file.getParentFile());
			tempFile.deleteOnExit();

			DataOutputStream out = new DataOutputStream(
					new BufferedOutputStream(new FileOutputStream(tempFile)));

			try {
				out.writeInt(Utilities.RADI_ID);
				out.writeDouble(Utilities.FILE_ID);
				out.writeInt(templates.size());

				Iterator ii = templates.iterator();

				while(ii.hasNext()) {
					((LayoutTemplate)ii.next()).save(out);
				}
			}
			finally {
				out.close();
			}

			if(file.exists() && !file.delete()) {
				throw new IOException("Deleting '" + file.getAbsolutePath() + "' failed");
			}

			if(!tempFile.renameTo(file)) {
				throw new IOException("Renaming '" + tempFile.getAbsolutePath() + "' failed");
			}
		}
		catch(IOException ex) {
			Logger.log("Error saving the layout templates", ex);
			showErrorMessage("Error writing " + file.getName() + ".\n(" + ex.getMessage() + ")",
					"Error writing " + file.getName());
		}
	}

	// Container navigation and display
	/** The container shown in the draw panel, or null. */
	public ContainerData currentContainer;
	/** Container component of the inner grid a popup menu was opened over, or null. */
	ComponentData currentInternalPanel;
	/** The navigator window while it is showing, or null. */
	Navigator navigator;
	/** Action "Show Navigator" / "Hide Navigator". */
	Action navigatorAction;
	/** Button that goes back to the remembered layout and container, or null. */
	JButton returnLayoutButton;
	/**
	 * Container framed in the draw panel while the navigator points at it, or null.
	 */
	ContainerData markedContainer;
	/**
	 * Layout and container the return button goes back to.
	 */
	LayoutData returnLayout;
	ContainerData returnContainer;

	/**
	 * Displays the given container in the draw panel.
	 */
	void changeContainer(ContainerData container) {
		changeContainer(container, 0);
	}

	/**
	 * Displays the given container: the previously shown container gets its components back,
	 * the new one installs its layout and components in thePanel. Mode 1 only displays it (for
	 * measuring); mode 0 also clears the selection and refreshes info panel, navigator, palette
	 * triggers and property sheet.
	 */
	void changeContainer(ContainerData container, int mode) {
		if(container == null) return;
		hideMagnifier();
		ContainerData old = currentContainer;
		if(old != null && !old.equals(container)) {
			old.fillContainer();
		}
		currentContainer = container;
		container.setNewLayout();
		currentContainer = container;
		if(mode == 1) {
			setDrawPanelBounds();
			return;
		}
		if(selection != null) selection.clear();
		selectedComponent = null;
		selectedContainer = null;
		gripComponent = null;
		clickedComponent = null;
		markedContainer = null;
		if(currentLayout != null) currentLayout.setDisplayedContainer(container);
		boolean desktop = container.isDesktopPane() || container.containsDesktopPane();
		if(iframeTrigger != null) iframeTrigger.setEnabled(desktop);
		if(ipaletteTrigger != null) ipaletteTrigger.setEnabled(desktop);
		if(navigator != null) {
			navigator.setTopContainer(this, getTopContainer());
			navigator.selectContainer(container, false);
		}
		setPanelInfo();
		gridChanged(false);
		updatePropertiesPanel();
		if(drawPanel != null) drawPanel.requestFocusInWindow();
	}

	/**
	 * Shows the container that holds the component and selects the component.
	 */
	void displayComponent(ComponentData lc) {
		if(lc == null) return;
		selectArbitraryComponent(lc);
		if(workspace != null && currentLayout != null) workspace.displayComponent(lc);
	}

	/**
	 * Shows the parent of the current container (when the current one became empty, or on
	 * request).
	 */
	void displayParentContainer() {
		if(currentContainer == null) return;
		ContainerData parent = currentContainer.getParentContainer();
		if(parent == null) return;
		changeContainer(parent);
	}

	/**
	 * The container shown in the draw panel.
	 */
	ContainerData getCurrentContainer() {
		return currentContainer;
	}

	/**
	 * The top container of the current layout, or null without a layout.
	 */
	public ContainerData getTopContainer() {
		if(currentLayout == null) return null;
		return currentLayout.getContainer();
	}

	/**
	 * True if the component is a panel shown with its grid inside the current container
	 * (internal grids on, panel or folder panel with a grid, not a popup).
	 */
	boolean isInternalPanel(ComponentData lc) {
		if(!showInternalGrids || lc == null || !lc.isLayoutContainer() || lc.isPopup()) return false;
		if(!lc.isPanel() && !lc.isFolderPanel()) return false;
		return lc.getLayoutContainer().hasGrid();
	}

	/**
	 * Frames the given container in the draw panel (navigator hover).
	 */
	void markContainer(ContainerData container) {
		markedContainer = container;
		if(drawPanel != null) drawPanel.repaint();
	}

	/**
	 * The navigator window was closed.
	 */
	void navigatorClosed() {
		navigator = null;
		if(navigatorAction != null) navigatorAction.putValue(Action.NAME, "Show Navigator");
		unmarkContainer();
	}

	/**
	 * Opens a container component for editing: its container becomes the displayed one; the
	 * displayed container's own component is shown selected in its parent, a menu bar opens the
	 * menu editor.
	 */
	static void openComponentEditor(GUI gui, ComponentData lc) {
		if(lc == null || !lc.isLayoutContainer()) return;
		ContainerData container = lc.getLayoutContainer();
		// a menu bar is edited in the menu editor
		if(lc.isMenuBar()) {
			gui.editPopup(container);
			return;
		}
		// the displayed container itself is edited as a component of its parent
		if(container.equals(gui.currentContainer)) {
			if(lc.getParentContainer() == null) return;
			gui.changeContainer(lc.getParentContainer());
			gui.selectArbitraryComponent(lc);
			return;
		}
		gui.changeContainer(container);
	}

	/**
	 * Puts the return button back into the corner of the scroll pane after a resize.
	 */
	void reinstallReturnLayoutButton() {
		if(returnLayoutButton == null) return;
		JLayeredPane lp = getLayeredPane();
		Dimension d = returnLayoutButton.getPreferredSize();
		Rectangle r = theScrollPane.isShowing()
				? SwingUtilities.convertRectangle(theScrollPane, theScrollPane.getViewport().getBounds(), lp)
				: new Rectangle(0, 0, lp.getWidth(), lp.getHeight());
		returnLayoutButton.setBounds(r.x + r.width - d.width - 4, r.y + 4, d.width, d.height);
		lp.revalidate();
		lp.repaint();
	}

	/**
	 * Shows the top container of the current layout.
	 */
	void selectTopContainer() {
		ContainerData top = getTopContainer();
		if(top == null) return;
		changeContainer(top);
	}

	/**
	 * Remembers the current layout and container so that the return button can go back to
	 * them, and installs the button.
	 */
	void setLastContainer() {
		if(currentContainer == null) return;
		returnLayout = currentLayout;
		returnContainer = currentContainer;
		if(currentLayout != null) currentLayout.setLastDisplayedContainer(currentContainer);
		if(returnLayoutButton == null) {
			returnLayoutButton = new JButton("Return");
			returnLayoutButton.setMargin(new Insets(1, 4, 1, 4));
			returnLayoutButton.addActionListener(new ReturnLayoutListener(this));
			getLayeredPane().add(returnLayoutButton, JLayeredPane.PALETTE_LAYER);
			addComponentListener(new ReturnLayoutResizeListener(this));
		}
		returnLayoutButton.setToolTipText("Return to " + currentContainer.getName());
		reinstallReturnLayoutButton();
	}

	/**
	 * Shows the current container in the info panel after a card or tab changed.
	 */
	void setPanelInfo() {
		if(currentContainer == null) return;
		setInfo(currentContainer.getDescription(), currentContainer.getHumanName());
		if(infoPanel != null) {
			infoPanel.setPanelInfo(currentContainer);
			infoPanel.revalidate();
			infoPanel.repaint();
		}
	}

	/**
	 * Removes the return button.
	 */
	void uninstallReturnLayoutButton() {
		if(returnLayoutButton == null) return;
		JLayeredPane lp = getLayeredPane();
		lp.remove(returnLayoutButton);
		ComponentListener[] listeners = getComponentListeners();
		for(int i = 0; i < listeners.length; i++) {
			if(listeners[i] instanceof ReturnLayoutResizeListener) removeComponentListener(listeners[i]);
		}
		returnLayoutButton = null;
		returnLayout = null;
		returnContainer = null;
		lp.repaint();
	}

	/**
	 * Removes the navigator mark.
	 */
	void unmarkContainer() {
		markedContainer = null;
		if(drawPanel != null) drawPanel.repaint();
	}

	/**
	 * Return button: goes back to the remembered layout and container.
	 */
	static class ReturnLayoutListener implements ActionListener {
		/** The main window. */
		final GUI gui;

		/**
		 * Listener for the given GUI.
		 */
		ReturnLayoutListener(GUI gui) {
			this.gui = gui;
		}

		/**
		 * Returns to the remembered layout and container.
		 */
		public void actionPerformed(ActionEvent e) {
			LayoutData layout = gui.returnLayout;
			ContainerData container = gui.returnContainer;
			gui.uninstallReturnLayoutButton();
			if(layout != null && !layout.equals(gui.currentLayout)) gui.changeLayout(layout, true);
			if(container != null) {
				ContainerData top = gui.getTopContainer();
				ContainerData found = top == null ? null : top.findContainer(top, container.getFTPKey());
				if(found != null) gui.changeContainer(found);
			}
		}
	}

	// Selection and grid editing
	/** The component last placed, moved or dropped in the draw panel; undo steps use it. */
	public ComponentData clickedComponent;
	/** The single selected component that shows the grips, or null. */
	ComponentData gripComponent;
	/** The single selected component, or null. */
	ComponentData selectedComponent;
	/** The container of the selection, or null. */
	ContainerData selectedContainer;
	/** The selected cells and components of the draw panel. */
	public static Selection selection;
	/** Second of the two components last exchanged (switchComponents). */
	public ComponentData switchDest;
	/** First of the two components last exchanged (switchComponents). */
	public ComponentData switchSource;
	/**
	 * Copy of the selection kept by storeSelection().
	 */
	Selection storedSelection;
	/**
	 * Grid handed to the next panel that asks defineLayout() (apply panel to selection).
	 */
	GridData pendingGrid;

	/**
	 * Wraps the selection into a new desktop pane.
	 */
	void applyDesktopPaneToSelection() {
		if(applyContainerToSelection(ComponentFactory.DESKTOPPANE_KIND)) undoManager.applyDesktopPane();
	}

	/**
	 * Wraps the selection into a new folder panel.
	 */
	void applyFolderPanelToSelection() {
		if(applyContainerToSelection(ComponentFactory.FOLDERPANEL_KIND)) undoManager.applyFolderPanel();
	}

	/**
	 * Wraps the selection into a new layered pane.
	 */
	void applyLayeredPaneToSelection() {
		if(applyContainerToSelection(ComponentFactory.LAYEREDPANE_KIND)) undoManager.applyLayeredPane();
	}

	/**
	 * Wraps the selection into a new panel whose grid is the selected block of cells.
	 */
	void applyPanelToSelection() {
		if(applyContainerToSelection(ComponentFactory.PANEL_KIND)) undoManager.applyPanel();
	}

	/**
	 * Changes the component into the kind, or every selected component of its kind, asking once
	 * through KeepChangedPropertiesDialog; relayouts, records the undo step and selects them.
	 */
	void changeComponentKind(ComponentData lc, int kind) {
		Vector changed = new Vector();
		Iterator ii = selection.getSelectedComponents().iterator();
		while(ii.hasNext()) {
			ComponentData cd = (ComponentData) ii.next();
			if(cd.getKind() == lc.getKind()) changed.add(cd);
		}
		keepChangedProperties = 0;
		changeMultipleComponents = changed.size() > 1;
		try {
			ii = changed.iterator();
			while(ii.hasNext()) {
				ComponentData cd = (ComponentData) ii.next();
				cd.changeComponent(kind);
				relayoutContainer(cd.getParentContainer());
			}
		}
		finally {
			changeMultipleComponents = false;
		}
		undoManager.componentKindChanged();
		gridChanged(true);
		selectComponents(changed);
		if(workspace != null) workspace.updateSelection(changed);
	}

	/**
	 * Puts the selected components into a new container of the given kind that takes the place
	 * of the selected block of cells. A panel gets the grid of the block, the other kinds hold
	 * the components at their relative positions. Returns false if nothing was done.
	 */
	boolean applyContainerToSelection(int kind) {
		if(selection.isEmpty() || selection.getStartRow() < 0) return false;
		ContainerData cont = selection.getContainer();
		if(cont == null || !cont.hasGrid()) return false;
		GridData grid = selection.createGridData();
		int minRow = Integer.MAX_VALUE;
		int minCol = Integer.MAX_VALUE;
		int maxRow = Integer.MIN_VALUE;
		int maxCol = Integer.MIN_VALUE;
		Vector cells = new Vector(selection.getSelectedCells());
		cells.addAll(selection.getSpanCells());
		Iterator ii = cells.iterator();
		while(ii.hasNext()) {
			Object o = ii.next();
			int r = o instanceof UniqueCell ? ((UniqueCell) o).getRow() : ((SpanCell) o).getRow();
			int c = o instanceof UniqueCell ? ((UniqueCell) o).getColumn() : ((SpanCell) o).getColumn();
			minRow = Math.min(minRow, r);
			minCol = Math.min(minCol, c);
			maxRow = Math.max(maxRow, r);
			maxCol = Math.max(maxCol, c);
		}
		Vector moved = new Vector(selection.getSelectedComponents());
		int minX = Integer.MAX_VALUE;
		int minY = Integer.MAX_VALUE;
		ii = moved.iterator();
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData) ii.next();
			minX = Math.min(minX, lc.getComponent().getX());
			minY = Math.min(minY, lc.getComponent().getY());
			cont.removeLayoutComponent(lc, false, false);
		}
		Component comp = ComponentFactory.createComponent(kind);
		ComponentData container;
		pendingGrid = grid;
		try {
			container = new ComponentData(cont, comp, minRow, minCol, kind, this);
		}
		finally {
			pendingGrid = null;
		}
		container.setSpanWidth(maxCol - minCol + 1, false);
		container.setSpanHeight(maxRow - minRow + 1, false);
		ContainerData inner = container.getLayoutContainer();
		ii = moved.iterator();
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData) ii.next();
			if(inner.hasGrid()) {
				lc.setRow(lc.getRow() - minRow);
				lc.setColumn(lc.getColumn() - minCol);
			}
			if(inner instanceof LayeredPaneContainer) {
				// as placing into a layered pane: bounds, layer and position, at the relative place
				Point p = new Point(lc.getComponent().getX() - minX, lc.getComponent().getY() - minY);
				((LayeredPaneContainer) inner).addLayoutComponent(lc, p, (JLayeredPane) inner.getContainer());
			}
			else inner.addLayoutComponent(lc);
		}
		relayoutContainer(inner);
		relayoutContainer(cont);
		gridChanged(true);
		selectArbitraryComponent(container);
		return true;
	}

	/**
	 * Clears cells, components and invisible beans of the selection and updates tree, property
	 * sheet and draw panel.
	 */
	public void clearSelection() {
		if(selection != null) selection.clear();
		selectedComponent = null;
		selectedContainer = null;
		gripComponent = null;
		if(workspace != null) workspace.clearSelection();
		updatePropertiesPanel();
		if(drawPanel != null) drawPanel.repaint();
	}

	/**
	 * After a rename: renames the component's keys in the properties files, updates the tree
	 * node, the property sheet and the canvas.
	 */
	public void componentRenamed(ComponentData lc, String oldName) {
		PFData pfData = getCurrentPFData();
		if(pfData != null && currentLayout != null) {
			String key = lc.getFTPKey();
			String oldKey = key.substring(0, key.length() - lc.getName().length()) + oldName;
			if(pfData.updatePropertiesFiles(lc, oldKey, true).x > 0) loadResourceBundles(pfData);
		}
		if(workspace != null && currentLayout != null) workspace.componentNameChanged(lc);
		gridChanged(true);
		undoManager.nameChanged();
		updatePropertiesPanel();
		if(drawPanel != null) drawPanel.repaint();
	}

	/**
	 * Asks for the grid of a new panel (the default grid if the dialog is cancelled) and gives
	 * the panel its container.
	 */
	GridData defineLayout(ComponentData lc) {
		GridData data = pendingGrid;
		if(data == null) data = DefineLayoutDialog.showDialog(this, "Define Layout");
		if(data == null || !data.isValid()) data = GridData.getDefaultGrid();
		if(lc.getLayoutContainer() == null) lc.setLayoutContainer(new ContainerData(lc, this));
		return data;
	}

	/**
	 * Deletes the clicked column.
	 */
	void deleteClickedColumn(ContainerData cont, int col) {
		if(!deleteColumns(cont, col, col)) return;
		undoManager.columnDeleted(true);
		gridChanged(true);
	}

	/**
	 * Deletes the clicked row.
	 */
	void deleteClickedRow(ContainerData cont, int row) {
		if(!deleteRows(cont, row, row)) return;
		undoManager.rowDeleted(true);
		gridChanged(true);
	}

	/**
	 * Deletes one component (popup or tree).
	 */
	void deleteComponent(ComponentData lc) {
		if(lc == null || lc.getParentContainer() == null) return;
		int ftp = deleteComponentData(lc);
		clearSelection();
		undoManager.delete();
		gridChanged(true);
		// as after deleting invisible Beans: the tree drops the component (also without undo step)
		workspace.updateLayout(currentLayout);
		if(ftp > 0) RemovedFromFTPDialog.showDialog(this, ftp);
	}

	/**
	 * Removes a component from its container with its focus traversal entries, button groups,
	 * listeners, handlers and controller references. Returns the number of focus traversal
	 * entries removed.
	 */
	int deleteComponentData(ComponentData lc) {
		int ftp = lc.removeFromFTP() ? 1 : 0;
		if(lc.isLayoutContainer()) ftp += lc.getLayoutContainer().removeFromFTP();
		lc.removeFromButtonGroup(true);
		lc.removeListeners();
		ContainerData top = getTopContainer();
		if(top != null) {
			top.updateHandlers(lc);
			top.controllerDeleted(lc);
		}
		if(selection != null && selection.isComponentSelected(lc)) selection.clear();
		ContainerData parent = lc.getParentContainer();
		parent.removeLayoutComponent(lc, true);
		// The displayed container's components live in thePanel.
		relayoutContainer(parent);
		return ftp;
	}

	/**
	 * Deletes the fully selected columns.
	 */
	void deleteSelectedColumns() {
		if(!selection.isWholeColumnSelected()) return;
		ContainerData cont = selection.getContainer();
		if(!deleteColumns(cont, selection.getFirstSelectedColumn(), selection.getLastSelectedColumn())) return;
		undoManager.columnsDeleted(true);
		gridChanged(true);
	}

	/**
	 * Deletes all selected components.
	 */
	void deleteSelectedComponents() {
		Vector v = new Vector(selection.getSelectedComponents());
		if(v.isEmpty()) return;
		int ftp = 0;
		Iterator ii = v.iterator();
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData) ii.next();
			if(lc.isInvisibleBean()) {
				removeInvisibleBean(lc);
				continue;
			}
			if(lc.getParentContainer() == null) continue;
			ftp += deleteComponentData(lc);
		}
		clearSelection();
		undoManager.delete();
		gridChanged(true);
		// as after deleting invisible Beans: the tree drops the component (also without undo step)
		workspace.updateLayout(currentLayout);
		if(ftp > 0) RemovedFromFTPDialog.showDialog(this, ftp);
	}

	/**
	 * Deletes the fully selected rows.
	 */
	void deleteSelectedRows() {
		if(!selection.isWholeRowSelected()) return;
		ContainerData cont = selection.getContainer();
		if(!deleteRows(cont, selection.getFirstSelectedRow(), selection.getLastSelectedRow())) return;
		undoManager.rowsDeleted(true);
		gridChanged(true);
	}

	/**
	 * Clears the cell selection of the draw panel.
	 */
	void deselectCell() {
		if(selection != null) selection.clear();
		selectedComponent = null;
		gripComponent = null;
		updatePropertiesPanel();
		if(drawPanel != null) drawPanel.repaint();
	}

	/**
	 * Marks the current layout changed (or saved) and updates the title.
	 */
	void documentChanged(boolean changed) {
		if(currentLayout != null) currentLayout.setDocumentChanged(changed);
		setFrameTitle();
		updateFolderPanels();
		scheduleSnapshot();
	}

	/**
	 * Components of the layout that can control a card panel with the given number of cards.
	 */
	Vector findControllers(int numItems, CardPanelContainer exclude) {
		Set set = new HashSet();
		ContainerData top = getTopContainer();
		if(top != null) top.findControllers(numItems, set, exclude);
		ContainerData beans = getBeanContainer();
		if(beans != null) beans.findControllers(numItems, set, exclude);
		return new Vector(set);
	}

	/**
	 * Size mode 'fixed': asks for the size of the panel.
	 */
	void fixedSize(ActionEvent e) {
		ContainerData cont = getSizeModeContainer();
		if(cont == null) return;
		Dimension d = FixedSizeDialog.showDialog(this, cont.getPseudoBorderSize());
		if(d == null) {
			updateSizeModeButtons();
			return;
		}
		boolean modeChanged = cont.getSizeMode() != Utilities.FIXED_LAYOUT_SIZE;
		cont.setSizeMode(Utilities.FIXED_LAYOUT_SIZE);
		cont.setPseudoBorderSize(d);
		if(modeChanged) undoManager.sizeModeChanged();
		else undoManager.borderSizeChanged();
		updateSizeModeButtons();
		gridChanged(true);
	}

	/**
	 * Container whose size mode the size mode buttons set: the top container of the layout.
	 */
	ContainerData getSizeModeContainer() {
		return getTopContainer();
	}

	/**
	 * The component names of the current layout (top container and its children, and the
	 * invisible Beans).
	 */
	HashSet getComponentNames() {
		ContainerData top = getTopContainer();
		if(top == null) return new HashSet();
		HashSet names = top.getComponentNames();
		names.addAll(getBeanContainer().getComponentNames());
		return names;
	}

	/**
	 * The selected components.
	 */
	Vector getSelectedComponents() {
		if(selection == null) return new Vector();
		return selection.getSelectedComponents();
	}

	/**
	 * Re-lays out and repaints after a change; with true the layout is marked changed.
	 */
	public void gridChanged(boolean changed) {
		if(thePanel != null && currentContainer != null) {
			invalidateTree(thePanel);
			setDrawPanelBounds();
			thePanel.validate();
			currentContainer.refreshGrid();
			if(selection != null) selection.updateSpanCells();
			// internal frames and palettes go into desktop panes only
			boolean desktop = currentContainer.isDesktopPane() || currentContainer.containsDesktopPane();
			if(iframeTrigger != null) iframeTrigger.setEnabled(desktop);
			if(ipaletteTrigger != null) ipaletteTrigger.setEnabled(desktop);
		}
		if(changed) {
			if(currentLayout != null) currentLayout.setDocumentChanged(true);
			setFrameTitle();
		}
		if(drawPanel != null) drawPanel.repaint();
		// the asterisks of changed properties
		if(propertySheetPanel != null) propertySheetPanel.repaint();
		updateFolderPanels();
		scheduleSnapshot();
	}

	/**
	 * After a shown or removed tab (updateFolderPanels raised), the property sheet shows the
	 * values of the changed component again.
	 */
	void updateFolderPanels() {
		if(!updateFolderPanels) return;
		updateFolderPanels = false;
		updatePropertiesPanel();
	}

	/**
	 * Invalidates a component and all its descendants, so that every NewLayout recomputes.
	 */
	static void invalidateTree(Component c) {
		c.invalidate();
		if(c instanceof Container) {
			Component[] children = ((Container) c).getComponents();
			for(int i = 0; i < children.length; i++) invalidateTree(children[i]);
		}
	}

	/**
	 * Takes the undo snapshot that an undo step asked for, once the current event is handled.
	 */
	void scheduleSnapshot() {
		SwingUtilities.invokeLater(new SnapshotTaker(this));
	}

	/**
	 * Takes the pending undo snapshot (makeSnapShot flag) of the current layout.
	 */
	static class SnapshotTaker implements Runnable {
		/** The main window. */
		final GUI gui;

		/**
		 * Runnable for the given GUI.
		 */
		SnapshotTaker(GUI gui) {
			this.gui = gui;
		}

		/**
		 * Takes the snapshot if one is pending.
		 */
		public void run() {
			if(!gui.makeSnapShot || gui.undoManager == null) return;
			gui.makeSnapShot = false;
			gui.undoManager.makeSnapshot();
			// the layout's tree shows the components as they are after the action; a project that
			// LoadProjectWorker loads gets its whole tree when it has been added
			if(gui.workspace != null && gui.currentLayout != null && !gui.projectIsLoading)
				gui.workspace.updateLayout(gui.currentLayout);
		}
	}

	/**
	 * Hides or shows the content of a folder panel (alt: all folder panels of its container).
	 */
	void hideFolderPanelContent(ComponentData lc, boolean all) {
		if(lc == null || !lc.isFolderPanel()) return;
		de.syvivel.radi.componentFactory.FolderPanel fp = (de.syvivel.radi.componentFactory.FolderPanel) lc.getComponent();
		boolean hide = !fp.isClosed();
		Vector panels = new Vector();
		if(all) {
			Iterator ii = lc.getParentContainer().getLayoutComponents().iterator();
			while(ii.hasNext()) {
				ComponentData c = (ComponentData) ii.next();
				if(c.isFolderPanel()) panels.add(c);
			}
		}
		else {
			panels.add(lc);
		}
		Iterator ii = panels.iterator();
		while(ii.hasNext()) {
			ComponentData c = (ComponentData) ii.next();
			// closing shows the closed title and icon
			((de.syvivel.radi.componentFactory.FolderPanel) c.getComponent()).setClosed(hide);
		}
		if(hide) undoManager.hideContent();
		else undoManager.showContent();
		gridChanged(true);
	}
	/**
	 * Inserts an empty column at the index.
	 */
	void insertColumn(ContainerData cont, int col) {
		if(cont == null || !cont.hasGrid() || col < 0 || col > cont.xgrid.length) return;
		int width = cont.xgrid[Math.min(col, cont.xgrid.length - 1)];
		cont.xgrid = insertInt(cont.xgrid, col, width);
		cont.xweight = insertInt(cont.xweight, col, 0);
		cont.xusage = insertInt(cont.xusage, col, 0);
		cont.xabs = null;
		Iterator ii = cont.getLayoutComponents().iterator();
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData) ii.next();
			if(lc.getColumn() >= col) lc.setColumn(lc.getColumn() + 1);
			else if(lc.getColumn() + lc.getSpanWidth() > col) lc.setSpanWidth(lc.getSpanWidth() + 1, false);
		}
		cont.linkedColumns = shiftLinks(cont.linkedColumns, col, 1);
		relayoutContainer(cont);
		undoManager.columnInserted();
		gridChanged(true);
	}

	/**
	 * Inserts an empty row at the index.
	 */
	void insertRow(ContainerData cont, int row) {
		if(cont == null || !cont.hasGrid() || row < 0 || row > cont.ygrid.length) return;
		int height = cont.ygrid[Math.min(row, cont.ygrid.length - 1)];
		cont.ygrid = insertInt(cont.ygrid, row, height);
		cont.yweight = insertInt(cont.yweight, row, 0);
		cont.yusage = insertInt(cont.yusage, row, 0);
		cont.yabs = null;
		Iterator ii = cont.getLayoutComponents().iterator();
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData) ii.next();
			if(lc.getRow() >= row) lc.setRow(lc.getRow() + 1);
			else if(lc.getRow() + lc.getSpanHeight() > row) lc.setSpanHeight(lc.getSpanHeight() + 1, false);
		}
		cont.linkedRows = shiftLinks(cont.linkedRows, row, 1);
		relayoutContainer(cont);
		undoManager.rowInserted();
		gridChanged(true);
	}

	/**
	 * Copy of an array with a value inserted at the index (null stays null).
	 */
	static int[] insertInt(int[] a, int index, int value) {
		if(a == null) return null;
		int[] b = new int[a.length + 1];
		System.arraycopy(a, 0, b, 0, index);
		b[index] = value;
		System.arraycopy(a, index, b, index + 1, a.length - index);
		return b;
	}

	/**
	 * Copy of an array without the entries first..last (null stays null).
	 */
	static int[] removeInts(int[] a, int first, int last) {
		if(a == null) return null;
		int n = last - first + 1;
		int[] b = new int[a.length - n];
		System.arraycopy(a, 0, b, 0, first);
		System.arraycopy(a, last + 1, b, first, a.length - last - 1);
		return b;
	}

	/**
	 * Link map with every index from 'from' on moved by delta. With a negative delta the
	 * indices from..from-delta-1 are removed, and links that touch them are dropped.
	 */
	static HashMap shiftLinks(HashMap links, int from, int delta) {
		if(links == null) return null;
		HashMap result = new HashMap();
		Iterator ii = links.keySet().iterator();
		while(ii.hasNext()) {
			Integer key = (Integer) ii.next();
			Integer value = (Integer) links.get(key);
			int k = key.intValue();
			int v = value.intValue();
			if(delta < 0) {
				int lastRemoved = from - delta - 1;
				if((k >= from && k <= lastRemoved) || (v >= from && v <= lastRemoved)) continue;
				if(k > lastRemoved) k += delta;
				if(v > lastRemoved) v += delta;
			}
			else {
				if(k >= from) k += delta;
				if(v >= from) v += delta;
			}
			result.put(new Integer(k), new Integer(v));
		}
		return result;
	}

	/**
	 * Removes the rows first..last with their components. The last row of a grid stays.
	 */
	boolean deleteRows(ContainerData cont, int first, int last) {
		if(cont == null || !cont.hasGrid()) return false;
		if(last - first + 1 >= cont.ygrid.length) {
			showWarning("The last row of a grid cannot be deleted.", "Delete Row");
			return false;
		}
		Vector remove = new Vector();
		Iterator ii = cont.getLayoutComponents().iterator();
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData) ii.next();
			if(lc.getRow() >= first && lc.getRow() <= last) remove.add(lc);
		}
		ii = remove.iterator();
		while(ii.hasNext()) deleteComponentData((ComponentData) ii.next());
		int n = last - first + 1;
		ii = cont.getLayoutComponents().iterator();
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData) ii.next();
			if(lc.getRow() > last) {
				lc.setRow(lc.getRow() - n);
			}
			else if(lc.getRow() + lc.getSpanHeight() > first) {
				int end = lc.getRow() + lc.getSpanHeight() - 1;
				int covered = Math.min(end, last) - first + 1;
				lc.setSpanHeight(lc.getSpanHeight() - covered, false);
			}
		}
		cont.ygrid = removeInts(cont.ygrid, first, last);
		cont.yweight = removeInts(cont.yweight, first, last);
		cont.yusage = removeInts(cont.yusage, first, last);
		cont.yabs = null;
		cont.linkedRows = shiftLinks(cont.linkedRows, first, -n);
		if(selection != null) selection.clear();
		relayoutContainer(cont);
		return true;
	}

	/**
	 * Removes the columns first..last with their components. The last column of a grid stays.
	 */
	boolean deleteColumns(ContainerData cont, int first, int last) {
		if(cont == null || !cont.hasGrid()) return false;
		if(last - first + 1 >= cont.xgrid.length) {
			showWarning("The last column of a grid cannot be deleted.", "Delete Column");
			return false;
		}
		Vector remove = new Vector();
		Iterator ii = cont.getLayoutComponents().iterator();
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData) ii.next();
			if(lc.getColumn() >= first && lc.getColumn() <= last) remove.add(lc);
		}
		ii = remove.iterator();
		while(ii.hasNext()) deleteComponentData((ComponentData) ii.next());
		int n = last - first + 1;
		ii = cont.getLayoutComponents().iterator();
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData) ii.next();
			if(lc.getColumn() > last) {
				lc.setColumn(lc.getColumn() - n);
			}
			else if(lc.getColumn() + lc.getSpanWidth() > first) {
				int end = lc.getColumn() + lc.getSpanWidth() - 1;
				int covered = Math.min(end, last) - first + 1;
				lc.setSpanWidth(lc.getSpanWidth() - covered, false);
			}
		}
		cont.xgrid = removeInts(cont.xgrid, first, last);
		cont.xweight = removeInts(cont.xweight, first, last);
		cont.xusage = removeInts(cont.xusage, first, last);
		cont.xabs = null;
		cont.linkedColumns = shiftLinks(cont.linkedColumns, first, -n);
		if(selection != null) selection.clear();
		relayoutContainer(cont);
		return true;
	}

	/**
	 * Builds a new layout for a container after its grid changed: the displayed one is shown
	 * again in thePanel, any other one lays out its own component.
	 */
	void relayoutContainer(ContainerData cont) {
		if(cont == null) return;
		if(cont.equals(currentContainer)) cont.setNewLayout();
		else cont.refreshLayout();
	}

	/**
	 * Ends a grid line drag: the column (row) left of (above) the line gets the width (height)
	 * up to pos, the draw panel coordinate of the line.
	 */
	void moveGridLine(ContainerData cont, boolean column, int index, int pos) {
		Rectangle gb = drawPanel.getGridBounds(cont);
		if(gb == null) return;
		int[] abs = column ? cont.xabs : cont.yabs;
		int start = (column ? gb.x : gb.y) + (index == 0 ? 0 : abs[index - 1]);
		int size = Math.max(0, pos - start);
		if(column) cont.xgrid[index] = size;
		else cont.ygrid[index] = size;
		relayoutContainer(cont);
		undoManager.gridMoved();
		gridChanged(true);
	}

	/**
	 * Links the selected rows so that they have the same height.
	 */
	void linkRows(ContainerData cont) {
		if(cont == null || !selection.canLinkRows(cont)) return;
		if(askBeforeLinking && !AskForLinkedDialog.showDialog(this, true)) return;
		Vector rows = getSelectedIndices(true);
		Integer target = (Integer) rows.get(0);
		for(int i = 1; i < rows.size(); i++) {
			Integer row = (Integer) rows.get(i);
			if(cont.isRowLinked(row.intValue())) continue;
			cont.linkRows(row, target);
		}
		relayoutContainer(cont);
		undoManager.rowsLinked();
		gridChanged(true);
	}

	/**
	 * Links the selected columns so that they have the same width.
	 */
	void linkColumns(ContainerData cont) {
		if(cont == null || !selection.canLinkColumns(cont)) return;
		if(askBeforeLinking && !AskForLinkedDialog.showDialog(this, false)) return;
		Vector cols = getSelectedIndices(false);
		Integer target = (Integer) cols.get(0);
		for(int i = 1; i < cols.size(); i++) {
			Integer col = (Integer) cols.get(i);
			if(cont.isColumnLinked(col.intValue())) continue;
			cont.linkColumns(col, target);
		}
		relayoutContainer(cont);
		undoManager.columnsLinked();
		gridChanged(true);
	}

	/**
	 * Sorted distinct rows (or columns) of the selected cells.
	 */
	Vector getSelectedIndices(boolean rows) {
		TreeSet set = new TreeSet();
		Iterator ii = selection.getSelectedCells().iterator();
		while(ii.hasNext()) {
			UniqueCell uc = (UniqueCell) ii.next();
			set.add(new Integer(rows ? uc.getRow() : uc.getColumn()));
		}
		return new Vector(set);
	}

	/**
	 * Size mode 'minimum'.
	 */
	void minimumSize(ActionEvent e) {
		setSizeMode(Utilities.MINIMUM_LAYOUT_SIZE);
	}

	/**
	 * Size mode 'preferred'.
	 */
	void preferredSize(ActionEvent e) {
		setSizeMode(Utilities.PREFERRED_LAYOUT_SIZE);
	}

	/**
	 * Sets the size mode of the top container and records the undo step.
	 */
	void setSizeMode(int mode) {
		ContainerData cont = getSizeModeContainer();
		if(cont == null || cont.getSizeMode() == mode) return;
		cont.setSizeMode(mode);
		undoManager.sizeModeChanged();
		updateSizeModeButtons();
		gridChanged(true);
	}

	/**
	 * Lets the user reorder the children of a tool bar, tabbed pane, card panel or menu bar.
	 */
	void rearrangeComponents(ComponentData lc) {
		if(lc == null || !lc.isLayoutContainer()) return;
		ContainerData cont = lc.getLayoutContainer();
		String what = "Components";
		if(cont.isTabbedPane()) what = "Tabs";
		else if(cont.isCardPanel()) what = "Cards";
		else if(cont.isMenuBar()) what = "Menus";
		int[] order = RearrangeDialog.showDialog(this, lc, what);
		if(order == null) return;
		if(cont.isTabbedPane()) ((TabbedPaneContainer) cont).rearrangeTabs(order);
		else if(cont.isCardPanel()) ((CardPanelContainer) cont).rearrangeCards(order);
		else if(cont.isMenuBar()) ((MenuBarContainer) cont).rearrangeMenus(order);
		else if(cont.isToolBar()) ((ToolBarContainer) cont).rearrangeComponents(order);
		else return;
		undoManager.rearranged(lc);
		gridChanged(true);
	}

	/**
	 * Re-lays out the frame's panels and the draw panel (bean panel opened, closed or resized).
	 */
	public void resize() {
		setDrawPanelBounds();
		getContentPane().validate();
		if(drawPanel != null) drawPanel.repaint();
	}

	/**
	 * Jumps to any component of the current layout: shows the container that holds it (the
	 * card or tab it is on) and selects it.
	 */
	public void selectArbitraryComponent(ComponentData lc) {
		if(lc == null) return;
		ContainerData parent = lc.getParentContainer();
		if(parent == null) return;
		if(!lc.isSelectable()) {
			if(parent.isCardPanel()) ((CardPanelContainer) parent).displayCard(lc, true);
			else if(parent.isTabbedPane()) ((TabbedPaneContainer) parent).displayComponent(lc, true);
			if(!parent.equals(currentContainer)) changeContainer(parent);
		}
		Vector v = new Vector();
		v.add(lc);
		selectComponents(v);
		if(workspace != null && currentLayout != null) workspace.updateSelection(v);
	}

	/**
	 * Jumps to a component of another layout: opens the layout first.
	 */
	public void selectArbitraryComponent(LayoutData layout, ComponentData lc) {
		if(layout != null && !layout.equals(currentLayout)) {
			setLastContainer();
			changeLayout(layout, true);
		}
		selectArbitraryComponent(lc);
	}

	/**
	 * Selects the given components (from the tree or a search).
	 */
	void selectComponents(Vector components) {
		if(selection == null) return;
		Vector visible = new Vector();
		Vector beans = new Vector();
		Iterator ii = components.iterator();
		while(ii.hasNext()) {
			ComponentData lc = (ComponentData) ii.next();
			if(lc.isInvisibleBean()) beans.add(lc);
			else if(lc.getParentContainer() != null) visible.add(lc);
		}
		selection.createSelection(visible);
		if(!beans.isEmpty()) selectInvisibleBeans(beans);
		updateSelectionState();
		updatePropertiesPanel();
		if(drawPanel != null) drawPanel.repaint();
	}

	/**
	 * Called by the draw panel after the user changed the selection: updates the selection
	 * fields, the workspace tree, the property sheet and the canvas.
	 */
	void selectionChanged() {
		updateSelectionState();
		if(workspace != null && currentLayout != null) workspace.updateSelection(selection.getSelectedComponents());
		updatePropertiesPanel();
		if(drawPanel != null) drawPanel.repaint();
	}

	/**
	 * Sets selectedComponent, selectedContainer and gripComponent from the selection.
	 */
	void updateSelectionState() {
		selectedContainer = selection.getContainer();
		if(selection.isSingleSelection()) {
			selectedComponent = (ComponentData) selection.getSelectedComponents().get(0);
			gripComponent = selectedComponent;
		}
		else {
			selectedComponent = null;
			gripComponent = null;
		}
	}

	/**
	 * Keeps a copy of the selection.
	 */
	void storeSelection() {
		if(selection == null) return;
		storedSelection = selection.copy();
	}

	/**
	 * Exchanges the two selected columns.
	 */
	void switchSelectedColumns() {
		if(!selection.canSwitchColumns()) return;
		ContainerData cont = selection.getContainer();
		selection.switchSelectedColumns();
		relayoutContainer(cont);
		undoManager.switchColumns();
		gridChanged(true);
	}

	/**
	 * Exchanges the two selected components.
	 */
	void switchSelectedComponents() {
		Vector v = selection.getSelectedComponents();
		if(v.size() != 2) return;
		switchComponents((ComponentData) v.get(0), (ComponentData) v.get(1));
	}

	/**
	 * Exchanges two components of one container: their cells in a grid, their places in tool
	 * bars, menu bars, menus and popups.
	 */
	void switchComponents(ComponentData a, ComponentData b) {
		ContainerData cont = a.getParentContainer();
		if(cont == null || !cont.equals(b.getParentContainer())) return;
		switchSource = a;
		switchDest = b;
		if(cont.isToolBar()) ((ToolBarContainer) cont).switchComponents(a, b);
		else if(cont.isMenuBar()) ((MenuBarContainer) cont).switchComponents(a, b);
		else if(cont instanceof MenuContainer) ((MenuContainer) cont).switchComponents(a, b);
		else if(cont instanceof PopupContainer) ((PopupContainer) cont).switchComponents(a, b);
		else if(cont.hasGrid()) {
			int row = a.getRow();
			int col = a.getColumn();
			a.setRow(b.getRow());
			a.setColumn(b.getColumn());
			b.setRow(row);
			b.setColumn(col);
			Dimension d = cont.getMaxCells(a, a.getSpanWidth(), a.getSpanHeight());
			a.setSpanWidth(d.width, false);
			a.setSpanHeight(d.height, false);
			d = cont.getMaxCells(b, b.getSpanWidth(), b.getSpanHeight());
			b.setSpanWidth(d.width, false);
			b.setSpanHeight(d.height, false);
			relayoutContainer(cont);
		}
		else return;
		undoManager.switched();
		gridChanged(true);
		selection.clear();
		updateSelectionState();
	}

	/**
	 * Exchanges the two selected rows.
	 */
	void switchSelectedRows() {
		if(!selection.canSwitchRows()) return;
		ContainerData cont = selection.getContainer();
		selection.switchSelectedRows();
		relayoutContainer(cont);
		undoManager.switchRows();
		gridChanged(true);
	}

	/**
	 * Removes the clicked column from its link group.
	 */
	void unlinkColumn(ContainerData cont, int col) {
		if(cont == null || !cont.isColumnLinked(col)) return;
		removeLinks(cont, false, col);
		relayoutContainer(cont);
		undoManager.columnUnlinked();
		gridChanged(true);
	}

	/**
	 * Removes the links of the selected columns.
	 */
	void unlinkColumns(ContainerData cont) {
		if(cont == null || !selection.canUnlinkColumns(cont)) return;
		Iterator ii = getSelectedIndices(false).iterator();
		while(ii.hasNext()) removeLinks(cont, false, ((Integer) ii.next()).intValue());
		relayoutContainer(cont);
		undoManager.columnsUnlinked();
		gridChanged(true);
	}

	/**
	 * Removes the clicked row from its link group.
	 */
	void unlinkRow(ContainerData cont, int row) {
		if(cont == null || !cont.isRowLinked(row)) return;
		removeLinks(cont, true, row);
		relayoutContainer(cont);
		undoManager.rowUnlinked();
		gridChanged(true);
	}

	/**
	 * Removes the links of the selected rows.
	 */
	void unlinkRows(ContainerData cont) {
		if(cont == null || !selection.canUnlinkRows(cont)) return;
		Iterator ii = getSelectedIndices(true).iterator();
		while(ii.hasNext()) removeLinks(cont, true, ((Integer) ii.next()).intValue());
		relayoutContainer(cont);
		undoManager.rowsUnlinked();
		gridChanged(true);
	}

	/**
	 * Removes every link in which the row (column) is key or value; the other members of a
	 * group that pointed to it are linked to the first of them.
	 */
	void removeLinks(ContainerData cont, boolean rows, int index) {
		HashMap links = rows ? cont.linkedRows : cont.linkedColumns;
		if(links == null) return;
		Integer idx = new Integer(index);
		links.remove(idx);
		Vector pointing = new Vector();
		Iterator ii = links.keySet().iterator();
		while(ii.hasNext()) {
			Integer key = (Integer) ii.next();
			if(idx.equals(links.get(key))) pointing.add(key);
		}
		if(pointing.isEmpty()) return;
		Collections.sort(pointing);
		Integer target = (Integer) pointing.get(0);
		links.remove(target);
		for(int i = 1; i < pointing.size(); i++) links.put(pointing.get(i), target);
	}

	// Clipboard and undo
	/** Set when an undo snapshot of the current layout is pending. */
	public boolean makeSnapShot;
	/** True when the clipboard holds a popup menu instead of components. */
	public static boolean popupCopied;
	/** Action "Redo"; the undo manager names and enables it. */
	public Action redoAction;
	/** Tool bar button of the redo action. */
	public ToolbarButton redoTB;
	/** Action "Undo"; the undo manager names and enables it. */
	public Action undoAction;
	/** Undo steps and clipboard of the current layout. */
	public UndoManager undoManager;
	/** Tool bar button of the undo action. */
	public ToolbarButton undoTB;
	/**
	 * Takes the snapshot that the UndoManager asked for with makeSnapshot(String, boolean), if one
	 * is pending. Called at the end of every change (gridChanged) and when a layout is shown.
	 */
	void takePendingSnapshot() {
		if(!makeSnapShot || undoManager == null || currentLayout == null) return;

		makeSnapShot = false;
		undoManager.makeSnapshot();
	}
	/**
	 * Copies the selected components into the clipboard.
	 */
	void copy() {
		if(undoManager == null || selection == null) return;

		if(selection.getSelectedComponents().isEmpty()) return;

		undoManager.copy();
	}
	/**
	 * Copies a popup menu, given its layout component, into the clipboard.
	 */
	void copyPopup(ComponentData popup) {
		if(undoManager == null) return;

		undoManager.copyPopup(popup);
	}
	/**
	 * Moves the selected components into the clipboard.
	 */
	void cut() {
		if(undoManager == null || selection == null) return;

		Vector components = new Vector(selection.getSelectedComponents());

		if(components.isEmpty()) return;

		popupCopied = false;
		undoManager.cut(components);
		deleteSelectedComponents();

		// Deleting named the pending step "Delete Component"; the step is the cut.
		if(makeSnapShot) undoManager.makeSnapshot("Cut Component", true);
	}
	/**
	 * Moves a popup menu, given its layout component, into the clipboard; the component that shows
	 * the popup is looked up.
	 */
	void cutPopup(ComponentData popup) {
		if(currentLayout == null) return;

		ContainerData popupContainer = popup.getLayoutContainer();
		ComponentData invoker = currentLayout.getContainer().findPopupInvoker(popupContainer);

		if(invoker == null) {
			invoker = currentLayout.getBeanContainer().findPopupInvoker(popupContainer);
		}

		if(invoker == null) return;

		cutPopup(popup, invoker);
	}
	/**
	 * Moves a popup menu into the clipboard and detaches it from the component that shows it.
	 */
	void cutPopup(ComponentData popup, ComponentData invoker) {
		if(undoManager == null) return;

		undoManager.cutPopup(popup);
		undoManager.cutPopup();

		invoker.addPopup(null);

		gridChanged(true);
		workspace.updateLayout(currentLayout);
	}
	/**
	 * Builds the undo state of the current layout: copies of the top and bean containers and of
	 * the actions, the current container and the selection.
	 */
	public UndoData makeSnapshot() {
		ContainerData top = currentLayout.getContainer();

		return new UndoData(
				top.copy(ComponentData.COPY_OLD_NAME),
				currentContainer,
				currentLayout.getBeanContainer().copy(ComponentData.COPY_OLD_NAME),
				currentLayout.getActionData().copy(),
				new Selection(selection, top));
	}
	/**
	 * Pastes the components of the clipboard at the selected cell, or the invisible Beans into the
	 * bean container.
	 */
	void paste() {
		if(undoManager == null || currentLayout == null) return;

		if(!undoManager.hasStoredComponent()) return;

		if(popupCopied) {
			showInformation("The clipboard contains a popup menu.\n"
					+ "Use \"Paste Popup\" on the component that should show it.");
			return;
		}

		Vector components = undoManager.getStoredComponents();
		ContainerData target;
		CellData cell = null;

		if(undoManager.clipboardContainsInvisibleBeans()) {
			target = currentLayout.getBeanContainer();
		}
		else {
			target = currentContainer;
			ComponentData selected = selection.getSelectedComponents().size() == 1
				? (ComponentData)selection.getSelectedComponents().get(0) : null;
			String msg;

			if(selected != null && selected.isLayoutContainer() && !selected.getLayoutContainer().hasGrid()) {
				// A selected container without a grid (tabbed pane, scroll pane, tool bar, ...) takes them.
				target = selected.getLayoutContainer();
				msg = selected.isPasteOK(components);
			}
			else {
				if(!selection.isEmpty() && selection.getStartCell().getCell() != null) {
					target = selection.getStartCell().getContainer();
					cell = selection.getStartCell().getCell();
				}

				msg = target.isPasteOK(components);
			}

			if(msg != null) {
				showCancel(msg + "\nAction cancelled.");
				return;
			}

			if(target.hasGrid()) {
				if(cell == null) {
					showInformation("Please select the cell where the components should be pasted.");
					return;
				}

				if(!target.isPasteOK(components.size(), cell)) {
					showCancel("There are not enough empty cells to paste "
							+ (components.size() == 1 ? "the component" : components.size() + " components")
							+ ".\nAction cancelled.");
					return;
				}
			}

			if(cell == null) {
				cell = new CellData(0, 0, this);
			}
		}

		LayoutData srcLayout = undoManager.getStoredLayout();
		HashSet changedURLs = new HashSet();

		if(!target.pasteComponents(components, changedURLs, cell, srcLayout, currentLayout)) return;

		// The pasted components now belong to the layout: the clipboard gets fresh copies, and
		// the displayed container takes its components back into thePanel.
		undoManager.pasted();
		relayoutContainer(target);

		if(!changedURLs.isEmpty() && srcLayout != null) {
			CopyResourcesDialog.showDialog(this, changedURLs,
					srcLayout.getProjectLocation(), currentLayout.getProjectLocation());
		}

		if(target.isBeanContainer()) {
			getBeanPanel().update(target, true);
		}

		gridChanged(true);
		workspace.updateLayout(currentLayout);
	}
	/**
	 * Attaches the popup menu of the clipboard to the given component.
	 */
	void pastePopup(ComponentData component) {
		if(undoManager == null || currentLayout == null) return;

		if(!popupCopied || !undoManager.hasStoredComponent()) {
			showInformation("The clipboard contains no popup menu.");
			return;
		}

		ComponentData popup = (ComponentData)undoManager.getStoredComponents().get(0);

		undoManager.popupAdded();

		component.pastePopup(popup.getLayoutContainer(), new HashSet(),
				undoManager.getStoredLayout(), currentLayout);

		undoManager.copyStoredComponents();

		gridChanged(true);
		workspace.updateLayout(currentLayout);
	}
	/**
	 * Restores an undo state: copies of its containers and actions become the layout's, and the
	 * container and the selection of that moment are shown again. displayOnly is true for steps
	 * that only changed the display (a shown tab or card); undo is false for redo.
	 */
	public void recallSnapshot(UndoData data, boolean displayOnly, boolean undo) {
		// The snapshot stays untouched, so it can be recalled again.
		ContainerData top = data.getContainer().copy(ComponentData.COPY_OLD_NAME);
		ContainerData beans = data.getBeanContainer().copy(ComponentData.COPY_OLD_NAME);

		currentLayout.setContainer(top);
		currentLayout.setBeanContainer(beans);
		currentLayout.setActionData(data.getActionData());

		// The copied components are new; the recorded properties are applied to them.
		top.updateProperties();
		beans.updateProperties();

		ContainerData container = null;

		if(data.getCurrentContainer() != null) {
			container = top.findContainer(top, data.getCurrentContainer().getFTPKey());
		}

		if(container == null) {
			container = top;
		}

		if(selection != null) {
			selection.clear();
		}

		changeContainer(container);
		currentLayout.activateHandlers();

		Selection stored = undo ? data.getUndoSelection() : data.getRedoSelection();

		if(stored == null) {
			stored = data.getRedoSelection();
		}

		if(stored != null) {
			// The stored form is bound to the new containers; its cells from an earlier recall go.
			stored.clear();
			selection = stored.update(top).copy();
		}

		getBeanPanel().update(beans, false);
		updateExportButton(data.getShouldExport());

		gridChanged(!displayOnly);
		workspace.updateLayout(currentLayout);
		updatePropertiesPanel();
	}
	/**
	 * Redoes the last undone step.
	 */
	void redo() {
		if(undoManager == null || !redoAction.isEnabled()) return;

		undoManager.redo();
	}
	/**
	 * Undoes the last step.
	 */
	void undo() {
		if(undoManager == null || !undoAction.isEnabled()) return;

		undoManager.undo();
	}

	// Property editing, the info line and component editors
	/** The component whose text the inline edit field edits, or null. */
	public ComponentData editedComponent;
	/** True while the inline edit field is showing. */
	public boolean editFieldShowing;
	/** The status line at the bottom of the window. */
	InfoPanel infoPanel;
	/** True while a label placed from the palette is created as an image label. */
	boolean isImageLabel;

	/** Colour of warnings in the property info line. */
	static final Color WARNING_INFO_COLOR = new Color(192, 0, 0);
	/** Colour of informational notes in the property info line. */
	static final Color BLUE_INFO_COLOR = new Color(0, 0, 192);

	/** The text field of the inline text editing (showEditTextFieldWindow). */
	private JTextField inlineEditField;
	/** The text the edited component had when the inline editing started. */
	private String inlineEditOldText;

	/**
	 * Creates the Border of a named border definition of the current project.
	 */
	public Border createBorder(String name) {
		BorderData data = getBorderData();

		if(data == null)
			return null;

		return data.createBorder(name);
	}

	/**
	 * Edits the border of a component with the border dialog; the new definition is stored in
	 * the project and set as 'border' property.
	 */
	void editBorder(ComponentData lc) {
		if(lc == null || getBorderData() == null)
			return;

		String borderName = lc.getBorderName();
		BorderDefinition old = borderName == null ? null : getBorderDefinition(borderName);
		BorderDefinition bd = EditBorderDialog.showDialog(this, borderName, lc);

		// null: cancelled; an equal definition changes nothing
		if(bd == null || bd.equals(old))
			return;

		getBorderData().addBorderDefinition(bd);
		lc.changeProperty("border", Border.class, bd.getName());

		setPropertyInfo("Property changed", " ");
		gridChanged(true);
		undoManager.borderEdited();
		updatePropertiesPanel();
	}

	/**
	 * Edits anchor and insets of a component in its grid cell.
	 */
	void editConstraints(ComponentData lc) {
		if(lc == null)
			return;

		ConstraintsEditor editor = new ConstraintsEditor(lc);

		if(!ComponentEditorDialog.showEditor(this, "Edit Constraints", editor, null))
			return;

		String anchor = editor.getAnchor();
		Insets insets = editor.getEditedInsets();
		// the spans are cut to the free cells right of and below the component
		Dimension span = new Dimension(lc.getSpanWidth(), lc.getSpanHeight());

		if(editor.spanWidth != null)
			span = lc.getParentContainer().getMaxCells(lc, editor.getSpan(editor.spanWidth), editor.getSpan(editor.spanHeight));

		if(anchor.equals(lc.getAnchor()) && (insets == null ? lc.getInsets() == null : insets.equals(lc.getInsets()))
				&& span.width == lc.getSpanWidth() && span.height == lc.getSpanHeight())
			return;

		lc.setAnchor(anchor);
		lc.setInsets(insets);
		lc.setSpanWidth(span.width, false);
		lc.setSpanHeight(span.height, false);

		if(editor.spanWidth != null)
			lc.getParentContainer().checkCellSize(lc);

		// the components of the shown container are in thePanel: they are added again
		relayoutContainer(lc.getParentContainer());

		gridChanged(true);
		undoManager.constraintsEdited();
	}

	/**
	 * Edits the styled document of a text pane.
	 */
	void editDocument(ComponentData lc) {
		if(lc == null || !(lc.getComponent() instanceof JTextPane))
			return;

		JTextPane pane = (JTextPane)lc.getComponent();
		StyledDocument doc = EditStyledDocumentDialog.showDialog(this, pane);

		if(doc == null)
			return;

		pane.setStyledDocument(doc);
		lc.setStyledDocument(doc);
		lc.addChangedProperty("styledDocument", StyledDocument.class, "");

		setPropertyInfo("Property changed", " ");
		gridChanged(true);
		undoManager.documentEdited();
		updatePropertiesPanel();
	}

	/**
	 * Edits the formatter (and value) of a formatted text field.
	 */
	void editFormatter(ComponentData lc) {
		if(lc == null || !(lc.getComponent() instanceof JFormattedTextField))
			return;

		FormatData data = EditFormatterDialog.showDialog(this, lc);

		if(data == null)
			return;

		// The old text need not fit the new format.
		lc.removeProperty("text");
		lc.setFormatData(data);
		lc.changeProperty("formatterFactory", JFormattedTextField.AbstractFormatterFactory.class, "");
		((JFormattedTextField)lc.getComponent()).setValue(data.getValue());

		setPropertyInfo("Property changed", " ");
		gridChanged(true);
		undoManager.valueChanged(true);
		updatePropertiesPanel();
	}

	/**
	 * Edits the text of a component as HTML.
	 */
	void editHTMLText(ComponentData lc) {
		if(lc == null)
			return;

		Component c = lc.getComponent();
		String text;

		if(c instanceof TextComponentIF)
			text = EditHTMLTextDialog.showDialog(this, (TextComponentIF)c);
		else
			text = EditHTMLTextDialog.showDialog(this, new CCWrapper(c, lc.getText()));

		if(text == null || text.equals(lc.getText()))
			return;

		lc.changeProperty("text", String.class, text);

		setPropertyInfo("Property changed", " ");
		gridChanged(true);
		undoManager.valueChanged();
		updatePropertiesPanel();
	}

	/**
	 * Edits the label table of a slider.
	 */
	public void editLabelTable(ComponentData lc) {
		if(lc == null || !(lc.getComponent() instanceof JSlider))
			return;

		JSlider slider = (JSlider)lc.getComponent();
		Dictionary table = LabelTableEditor.showDialog(this,
			slider.getLabelTable() == null ? new Hashtable() : slider.getLabelTable());

		if(table == null)
			return;

		// "Create standard labels" answers with the increment mapped to "standard".
		if(table.size() == 1 && "standard".equals(table.elements().nextElement()))
			table = slider.createStandardLabels(((Integer)table.keys().nextElement()).intValue());

		slider.setLabelTable(table);
		lc.addChangedProperty("labelTable", Dictionary.class,
			LabelTableEditor.getJavaInitializationString(table));

		setPropertyInfo("Property changed", " ");
		gridChanged(true);
		undoManager.labelTableEdited();
		updatePropertiesPanel();
	}
	/**
	 * Edits the items of a list or combo box (one item per line).
	 */
	public void editList(ComponentData lc) {
		if(lc == null)
			return;

		Component c = lc.getComponent();
		ListModel model;

		if(c instanceof JList)
			model = ((JList)c).getModel();
		else if(c instanceof JComboBox)
			model = ((JComboBox)c).getModel();
		else
			return;

		StringBuffer buff = new StringBuffer();

		for(int i = 0; i < model.getSize(); i++) {
			if(i > 0)
				buff.append('\n');

			buff.append(String.valueOf(model.getElementAt(i)));
		}

		LinesEditor editor = new LinesEditor(buff.toString(), "One item per line:");

		if(!ComponentEditorDialog.showEditor(this, c instanceof JList ? "List Editor" : "ComboBox Editor",
			editor, null))
			return;

		Vector items = editor.getLines(false);

		if(c instanceof JList) {
			DefaultListModel newModel = new DefaultListModel();

			for(int i = 0; i < items.size(); i++)
				newModel.addElement(items.get(i));

			((JList)c).setModel(newModel);
			undoManager.listEdited();
		}
		else {
			// An empty combo box keeps one blank item, as loading does.
			if(items.isEmpty())
				items.add(" ");

			((JComboBox)c).setModel(new DefaultComboBoxModel(items));
			undoManager.comboBoxEdited();
		}

		setPropertyInfo("Property changed", " ");
		gridChanged(true);
		updatePropertiesPanel();
	}

	/**
	 * Edits how a panel fills the viewport of a scroll pane (ScrollableDefinition).
	 */
	void editScrollableDefinition(ComponentData lc) {
		if(lc == null)
			return;

		ScrollableDefinition def = lc.getScrollableDefinition();

		if(def == null)
			def = new ScrollableDefinition();

		ScrollableDefinition result = EditScrollableDefinitionDialog.showDialog(this, def,
			lc.getComponent().getPreferredSize());

		if(result == null || result.equals(lc.getScrollableDefinition()))
			return;

		lc.setScrollableDefinition(result);

		setPropertyInfo("Property changed", " ");
		gridChanged(true);
		undoManager.scrollableDefinition();
		updatePropertiesPanel();
	}

	/**
	 * Edits the model of a spinner; the model is stored as its initialization string.
	 */
	public void editSpinnerModel(ComponentData lc) {
		if(lc == null || !(lc.getInstance() instanceof JSpinner))
			return;

		SpinnerModel model = EditSpinnerModelDialog.showDialog(this, lc);

		if(model == null)
			return;

		// The string takes the dialog's date pattern; it is applied as loading applies it, which
		// gives a date editor that pattern.
		String jis = EditSpinnerModelDialog.getJavaInitializationString(model, null);

		lc.changeProperty("model", SpinnerModel.class, jis);

		setPropertyInfo("Property changed", " ");
		gridChanged(true);
		undoManager.valueChanged();
		updatePropertiesPanel();
	}

	/**
	 * Edits the cell data of a table (the table data editor).
	 */
	void editSpreadSheet(ComponentData lc) {
		editTableModel(lc);
	}

	/**
	 * Edits the model (columns, data, renderers) of a table.
	 */
	public void editTableModel(ComponentData lc) {
		if(lc == null || !(lc.getComponent() instanceof JTable))
			return;

		JTable result = EditTableModelDialog.showDialog(this, lc);

		if(result == null)
			return;

		JTable table = (JTable)lc.getComponent();
		RadiTableModel model = (RadiTableModel)result.getModel();

		// The table becomes what loading the saved layout makes: the model chooses a JTable or a
		// SelfResizingTable, and a hidden header is removed.
		if(model.isJTable() && !(table instanceof SelfResizingTable))
			table.setModel(model);
		else {
			table = model.isJTable() ? new JTable(model) : new SelfResizingTable(model);
			lc.setComponent(table, true);
		}

		if(!model.isShowTableHeader())
			table.setTableHeader(null);
		else if(table.getTableHeader() == null)
			table.setTableHeader(new JTableHeader(table.getColumnModel()));

		// The column renderers come from the edited preview table; the columns keep the widths
		// of a table loaded with this model (the preview's widths only fit its contents).
		TableColumnModel src = result.getColumnModel();
		TableColumnModel dest = table.getColumnModel();

		for(int i = 0; i < src.getColumnCount() && i < dest.getColumnCount(); i++) {
			dest.getColumn(i).setCellRenderer(src.getColumn(i).getCellRenderer());
			dest.getColumn(i).setHeaderRenderer(src.getColumn(i).getHeaderRenderer());
		}

		// the parent shows the table and its header again
		relayoutContainer(lc.getParentContainer());
		setPropertyInfo("Property changed", " ");
		gridChanged(true);
		undoManager.tableModelEdited();
		updatePropertiesPanel();
	}

	/**
	 * Edits the titles, tool tips and mnemonics of the tabs of a tabbed pane, in tab order.
	 */
	void editTabs(ComponentData lc) {
		if(lc == null || !(lc.getLayoutContainer() instanceof TabbedPaneContainer))
			return;

		TabbedPaneContainer tpc = (TabbedPaneContainer)lc.getLayoutContainer();
		// the pane shows the stored tab data and every tab added since
		TabData data = new TabData((JTabbedPane)lc.getComponent());
		TabsEditor editor = new TabsEditor(data, tpc.getLayoutComponents());

		if(!ComponentEditorDialog.showEditor(this, "Tab Editor", editor, null))
			return;

		editor.apply(data);
		tpc.setTabData(data);
		data.updateTabbedPane(lc);

		gridChanged(true);
		undoManager.tabsEdited();
		updatePropertiesPanel();
	}

	/**
	 * Edits the text of a text area.
	 */
	void editTextArea(ComponentData lc) {
		if(lc == null || !(lc.getComponent() instanceof JTextArea))
			return;

		String text = EditTextAreaDialog.showDialog(this, (JTextArea)lc.getComponent());

		if(text == null || text.equals(lc.getText()))
			return;

		lc.changeProperty("text", String.class, text);

		setPropertyInfo("Property changed", " ");
		gridChanged(true);
		undoManager.valueChanged();
		updatePropertiesPanel();
	}

	/**
	 * Edits the nodes of a tree (one node per line, a tab per level of indentation). Returns
	 * true if the tree was changed.
	 */
	public boolean editTree(ComponentData lc) {
		if(lc == null || !(lc.getComponent() instanceof JTree))
			return false;

		JTree tree = (JTree)lc.getComponent();
		StringBuffer buff = new StringBuffer();
		Object root = tree.getModel().getRoot();

		if(root instanceof DefaultMutableTreeNode) {
			Enumeration e = ((DefaultMutableTreeNode)root).preorderEnumeration();

			while(e.hasMoreElements()) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)e.nextElement();

				for(int i = 0; i < node.getLevel(); i++)
					buff.append('\t');

				buff.append(String.valueOf(node.getUserObject())).append('\n');
			}
		}

		LinesEditor editor = new LinesEditor(buff.toString(),
			"One node per line; indent child nodes with tabs:");

		if(!ComponentEditorDialog.showEditor(this, "Tree Editor", editor, null))
			return false;

		DefaultMutableTreeNode newRoot = editor.getTree();

		if(newRoot == null)
			return false;

		tree.setModel(new DefaultTreeModel(newRoot));

		for(int i = 0; i < tree.getRowCount(); i++)
			tree.expandRow(i);

		setPropertyInfo("Property changed", " ");
		gridChanged(true);
		undoManager.treeEdited();
		updatePropertiesPanel();

		return true;
	}

	/**
	 * The named border definitions of the current project.
	 */
	public BorderData getBorderData() {
		if(currentLayout == null)
			return null;

		return currentLayout.getBorderData();
	}

	/**
	 * The border definition with this name, or null.
	 */
	public BorderDefinition getBorderDefinition(String name) {
		BorderData data = getBorderData();

		if(data == null || name == null)
			return null;

		return data.getBorderDefinition(name);
	}

	/**
	 * The border definition that created this border, or null.
	 */
	public BorderDefinition getBorderDefinition(Border border) {
		BorderData data = getBorderData();

		if(data == null || border == null)
			return null;

		return data.getBorderDefinition(border);
	}

	/**
	 * The sorted names of all border definitions of the current project.
	 */
	public Vector getBorderDefinitions() {
		BorderData data = getBorderData();

		if(data == null)
			return new Vector();

		return data.getBorderDefinitionNames();
	}

	/**
	 * The components of the current layout that can be chosen as focus targets, without lc.
	 */
	public Vector getFocusableComponents(ComponentData lc) {
		if(getTopContainer() == null)
			return new Vector();

		return getTopContainer().getFocusableComponents(lc);
	}

	/**
	 * The focus traversal order being defined by clicks in the draw panel, or null.
	 */
	RadiFocusTraversalPolicy definedFTP;
	/**
	 * The container whose focus traversal order is being defined, or null.
	 */
	ContainerData ftpContainer;

	/**
	 * Starts defining the focus traversal order of the container: each click on one of its
	 * components appends it to the order, a second click takes it out again. The order defined
	 * so far is the start.
	 */
	void defineFocusTraversalPolicy(ContainerData cont) {
		RadiFocusTraversalPolicy old = cont.getFocusTraversalPolicy();

		ftpContainer = cont;
		definedFTP = old == null ? null : old.createFocusTraversalPolicy(cont);

		if(definedFTP == null)
			definedFTP = new RadiFocusTraversalPolicy();

		setBluePropertyInfo("Focus Traversal Order",
			"Click the components in their focus order, then choose 'End Focus Traversal Order'.");

		if(drawPanel != null)
			drawPanel.repaint();
	}

	/**
	 * Ends defining the focus traversal order. With apply, the clicked order becomes the
	 * container's policy (none if nothing was clicked).
	 */
	void endFocusTraversalPolicy(boolean apply) {
		ContainerData cont = ftpContainer;
		RadiFocusTraversalPolicy ftp = definedFTP;

		ftpContainer = null;
		definedFTP = null;

		if(apply && cont != null) {
			cont.setFocusTraversalPolicy(ftp.isEmpty() ? null : ftp);
			gridChanged(true);
			undoManager.focusDefined();
		}

		setPropertyInfo(" ");

		if(drawPanel != null)
			drawPanel.repaint();
	}

	/**
	 * Removes the focus traversal order of the container.
	 */
	void removeFocusTraversalPolicy(ContainerData cont) {
		cont.setFocusTraversalPolicy(null);
		gridChanged(true);
		undoManager.focusRemoved();
	}
	/**
	 * Closes the inline text field. With commit, the typed text becomes the component's text.
	 */
	public void hideEditField(boolean commit) {
		if(!editFieldShowing)
			return;

		ComponentData lc = editedComponent;
		String text = inlineEditField.getText();

		editFieldShowing = false;
		editedComponent = null;

		Container parent = inlineEditField.getParent();

		if(parent != null) {
			parent.remove(inlineEditField);
			parent.repaint();
		}

		if(drawPanel != null)
			drawPanel.requestFocusInWindow();

		if(!commit || lc == null || text.equals(inlineEditOldText))
			return;

		lc.changeProperty("text", String.class, text);

		setPropertyInfo("Property changed", " ");
		gridChanged(true);
		undoManager.valueChanged();
		updatePropertiesPanel();
	}

	/**
	 * False if the component's text comes from a properties file; it is then edited with the
	 * properties file editor instead of inline.
	 */
	boolean isTextEditingAllowed(ComponentData lc) {
		if(lc == null)
			return false;

		return !isKeyInPF(lc, true, "text");
	}

	/**
	 * Chooses the page (an HTML or text file) that an editor pane shows.
	 */
	void loadPage(ComponentData lc) {
		if(lc == null)
			return;

		JFileChooser ch = new JFileChooser(getHtmlDirectory());
		ch.setFileFilter(Utilities.getURLFileFilter());
		ch.setDialogTitle("Open File URL");

		if(ch.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
			return;

		File f = ch.getSelectedFile();

		if(f == null || !f.exists())
			return;

		// A file outside the project is handled as a portability issue.
		File relative = Utilities.isPortabilityIssue(getProjectLocation(), f);

		if(relative == null) {
			f = portabilityIssue(f);

			if(f == null)
				return;
		}
		else {
			f = relative;
		}

		try {
			java.net.URL url = f.toURI().toURL();

			setHtmlDirectory(f.getParent());
			lc.changeProperty("page", java.net.URL.class, Utilities.getRelativeURL(url, getProjectLocation()));
		}
		catch(java.net.MalformedURLException ex) {
			showErrorMessage("Cannot load " + f + ".\n(" + ex.getMessage() + ")", "Load Page");
			return;
		}

		setPropertyInfo("Property changed", " ");
		gridChanged(true);
		undoManager.valueChanged();
		updatePropertiesPanel();
	}

	/**
	 * Shows an informational note (blue) in the property info line.
	 */
	public void setBluePropertyInfo(String title, String text) {
		setPropertyInfo(title, text, BLUE_INFO_COLOR);
	}

	/**
	 * Shows the properties of the current container: its layout component is selected (added to
	 * the selection if add is true) and the property sheet rebuilt.
	 */
	void setContainerProperties(boolean add) {
		if(currentContainer == null || currentContainer.getLayoutComponent() == null)
			return;

		Vector v = new Vector();

		if(add && getSelectedComponents() != null)
			v.addAll(getSelectedComponents());

		if(!v.contains(currentContainer.getLayoutComponent()))
			v.add(currentContainer.getLayoutComponent());

		selectComponents(v);
		updatePropertiesPanel();
	}

	/**
	 * Shows a hint (title and text) in the info panel; it stays until the next info.
	 */
	void setInfo(String title, String text) {
		if(infoPanel != null)
			infoPanel.setInfo(title, text);
	}

	/**
	 * Shows a warning message (e.g. a value that cannot be parsed) in the property info line.
	 */
	public void setPropertyInfo(String text) {
		setPropertyInfo(text, " ", true);
	}

	/**
	 * Shows a message (title and text) in the property info line.
	 */
	public void setPropertyInfo(String title, String text) {
		setPropertyInfo(title, text, false);
	}

	/**
	 * Shows a message in the property info line; warning selects the warning colour.
	 */
	public void setPropertyInfo(String title, String text, boolean warning) {
		setPropertyInfo(title, text, warning ? WARNING_INFO_COLOR
			: (infoPanel == null ? Color.black : infoPanel.getForeground()));
	}

	/**
	 * Shows a message in the property info line in the given colour; the line is cleared after
	 * a while.
	 */
	public void setPropertyInfo(String title, String text, Color color) {
		if(infoPanel != null)
			infoPanel.setPropertyInfo(title, text, color);
	}

	/**
	 * Opens a text field over the component to edit its text in place. Enter or leaving the
	 * field applies the text, Escape cancels. With selectAll the whole text is selected.
	 */
	void showEditTextFieldWindow(ComponentData lc, boolean selectAll) {
		if(lc == null)
			return;

		if(editFieldShowing)
			hideEditField(true);

		Component c = lc.isInvisibleBean() ? (Component)lc.getBeanView() : lc.getComponent();

		if(c == null || !c.isShowing())
			return;

		if(inlineEditField == null) {
			inlineEditField = new JTextField();
			InlineEditHandler handler = new InlineEditHandler(this);
			inlineEditField.addActionListener(handler);
			inlineEditField.addKeyListener(handler);
			inlineEditField.addFocusListener(handler);
		}

		inlineEditOldText = lc.getText() == null ? "" : lc.getText();
		inlineEditField.setText(inlineEditOldText);
		inlineEditField.setFont(c.getFont());

		JLayeredPane lp = getLayeredPane();
		Point p = SwingUtilities.convertPoint(c.getParent(), c.getLocation(), lp);
		int height = Math.max(c.getHeight(), inlineEditField.getPreferredSize().height);

		inlineEditField.setBounds(p.x, p.y, Math.max(c.getWidth(), 100), height);
		lp.add(inlineEditField, JLayeredPane.POPUP_LAYER);

		editedComponent = lc;
		editFieldShowing = true;

		if(selectAll)
			inlineEditField.selectAll();
		else
			inlineEditField.setCaretPosition(inlineEditField.getText().length());

		inlineEditField.requestFocusInWindow();
		lp.repaint();
	}

	/**
	 * Asks whether a property that a property handler sets may be changed; the handler's link to
	 * it is then dropped. Returns 0 to proceed.
	 */
	public int showPropertyConflict(String pName, ComponentData lc) {
		String msg = "Property '" + pName + "' of '" + lc.getName() + "' is set by a property handler.\n"
			+ "If you proceed, it is removed from that handler.";
		Object[] options = { "Proceed", "Cancel" };

		return JOptionPane.showOptionDialog(this, msg, "Property Conflict",
			JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]);
	}

	/**
	 * Lays out the cells of the selected components again after a property changed their
	 * space (e.g. the orientation of a separator), and repaints the grid.
	 */
	public void updateCellComponentPanel() {
		if(selection == null)
			return;

		Iterator ii = selection.getSelectedComponents().iterator();

		while(ii.hasNext()) {
			// the components of the shown container are in thePanel: they are added again
			relayoutContainer(((ComponentData)ii.next()).getParentContainer());
		}

		if(drawPanel != null)
			drawPanel.repaint();
	}

	/**
	 * Rebuilds the property sheet for the current selection.
	 */
	public void updatePropertiesPanel() {
		if(propertySheetPanel == null || selection == null)
			return;

		Introspect.buildPropertySheet(propertySheetPanel, this);
	}

	/**
	 * Key, action and focus handling of the inline text field: Enter and focus loss apply the
	 * text, Escape cancels.
	 */
	static class InlineEditHandler extends KeyAdapter implements ActionListener, FocusListener {
		/** The main window. */
		final GUI gui;

		/** Creates the handler for the main window's inline text field. */
		InlineEditHandler(GUI gui) {
			this.gui = gui;
		}

		/** Enter applies the text. */
		public void actionPerformed(ActionEvent e) {
			gui.hideEditField(true);
		}

		/** Escape cancels the editing. */
		public void keyPressed(KeyEvent e) {
			if(e.getKeyCode() == KeyEvent.VK_ESCAPE)
				gui.hideEditField(false);
		}

		/** Nothing happens when the field gets the focus. */
		public void focusGained(FocusEvent e) {
		}

		/** Leaving the field applies the text. */
		public void focusLost(FocusEvent e) {
			if(!e.isTemporary())
				gui.hideEditField(true);
		}
	}

	/**
	 * A small modal dialog with an editor panel and OK / Cancel buttons, used by the component
	 * editors that have no dialog of their own (list, tree, tabs, constraints).
	 */
	static class ComponentEditorDialog extends JDialog implements ActionListener {
		/** True after OK. */
		private boolean ok;
		/** The OK button. */
		private JButton okButton;

		/** Builds the dialog around the editor panel. */
		private ComponentEditorDialog(GUI gui, String title, JComponent editor, String helpID) {
			super(gui, title, true);

			setDefaultCloseOperation(DISPOSE_ON_CLOSE);

			if(helpID != null && GUI.hb != null)
				GUI.hb.enableHelpKey(getRootPane(), helpID, GUI.hs);

			JPanel content = new JPanel(new BorderLayout(0, 8));
			content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
			content.add(editor, BorderLayout.CENTER);

			JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
			okButton = new JButton("OK");
			okButton.addActionListener(this);
			buttons.add(okButton);

			JButton cancel = new JButton("Cancel");
			cancel.addActionListener(this);
			buttons.add(cancel);

			content.add(buttons, BorderLayout.SOUTH);
			setContentPane(content);
			getRootPane().setDefaultButton(okButton);

			pack();
			setLocationRelativeTo(gui);
		}

		/** OK or Cancel closes the dialog. */
		public void actionPerformed(ActionEvent e) {
			ok = e.getSource() == okButton;
			dispose();
		}

		/**
		 * Shows the editor modally; true if the user left it with OK.
		 */
		static boolean showEditor(GUI gui, String title, JComponent editor, String helpID) {
			ComponentEditorDialog dlg = new ComponentEditorDialog(gui, title, editor, helpID);

			dlg.setVisible(true);

			return dlg.ok;
		}
	}

	/**
	 * Editor panel for the tabs of a tabbed pane: one row per tab with its component, title, tool
	 * tip and mnemonic (a letter or digit).
	 */
	static class TabsEditor extends JPanel {
		/** The table of the tabs. */
		private JTable table;
		/** Its model: component, title, tool tip, mnemonic. */
		private DefaultTableModel model;

		/** Creates the editor for the tab data; tabs holds the components of the tabs. */
		TabsEditor(TabData data, Vector tabs) {
			super(new BorderLayout());

			model = new TabsModel();

			for(int i = 0; i < data.getTabCount(); i++) {
				int mnemonic = data.getMnemonicAt(i);

				model.addRow(new Object[] {
					i < tabs.size() ? ((ComponentData)tabs.get(i)).getName() : "",
					data.getTitleAt(i) == null ? "" : data.getTitleAt(i),
					data.getToolTipTextAt(i) == null ? "" : data.getToolTipTextAt(i),
					mnemonic <= 0 ? "" : String.valueOf((char)mnemonic)});
			}

			table = new JTable(model);
			table.setPreferredScrollableViewportSize(new Dimension(420, 16 * Math.max(4, data.getTabCount())));
			add(new JScrollPane(table), BorderLayout.CENTER);
		}

		/** Puts the edited titles, tool tips and mnemonics into the tab data. */
		void apply(TabData data) {
			if(table.isEditing())
				table.getCellEditor().stopCellEditing();

			for(int i = 0; i < data.getTabCount(); i++) {
				String tip = ((String)model.getValueAt(i, 2)).trim();
				String mnemonic = ((String)model.getValueAt(i, 3)).trim().toUpperCase();

				data.setTitleAt(i, (String)model.getValueAt(i, 1));
				data.setToolTipTextAt(i, tip.length() == 0 ? null : tip);
				// key codes of letters and digits are their upper-case characters
				data.setMnemonicAt(i, mnemonic.length() == 0 ? 0 : mnemonic.charAt(0));
			}
		}

		/** The table model: the component column is not editable. */
		static class TabsModel extends DefaultTableModel {
			/** Creates the model with its columns. */
			TabsModel() {
				super(new Object[] {"Tab", "Title", "Tool Tip", "Mnemonic"}, 0);
			}

			/** All but the component column can be edited. */
			public boolean isCellEditable(int row, int column) {
				return column > 0;
			}
		}
	}

	/**
	 * Editor panel for items given as lines of text (list items, tab titles, tree nodes with
	 * tab indentation).
	 */
	static class LinesEditor extends JPanel {
		/** The text area with one entry per line. */
		private JTextArea textArea;

		/** Creates the editor with the initial text and a hint above it. */
		LinesEditor(String text, String hint) {
			super(new BorderLayout(0, 4));

			add(new JLabel(hint), BorderLayout.NORTH);

			textArea = new JTextArea(text, 14, 30);
			textArea.setTabSize(4);
			add(new JScrollPane(textArea), BorderLayout.CENTER);
		}

		/**
		 * The lines of the text; empty lines are left out unless keepEmpty is set.
		 */
		Vector getLines(boolean keepEmpty) {
			Vector v = new Vector();
			StringTokenizer st = new StringTokenizer(textArea.getText(), "\n", true);
			boolean lastWasLine = false;

			while(st.hasMoreTokens()) {
				String s = st.nextToken();

				if(s.equals("\n")) {
					if(!lastWasLine && keepEmpty)
						v.add("");

					lastWasLine = false;
					continue;
				}

				lastWasLine = true;

				if(s.trim().length() > 0 || keepEmpty)
					v.add(s);
			}

			return v;
		}

		/**
		 * Builds tree nodes from the lines: the first line is the root, each leading tab is one
		 * level deeper. Returns null if there is no line.
		 */
		DefaultMutableTreeNode getTree() {
			Vector lines = getLines(false);

			if(lines.isEmpty())
				return null;

			DefaultMutableTreeNode root = null;
			Vector parents = new Vector();

			for(int i = 0; i < lines.size(); i++) {
				String line = (String)lines.get(i);
				int level = 0;

				while(level < line.length() && line.charAt(level) == '\t')
					level++;

				DefaultMutableTreeNode node = new DefaultMutableTreeNode(line.substring(level).trim());

				if(root == null) {
					root = node;
					parents.add(node);
					continue;
				}

				// A node deeper than one level below its predecessor hangs on the deepest parent.
				level = Math.max(1, Math.min(level, parents.size()));
				((DefaultMutableTreeNode)parents.get(level - 1)).add(node);

				parents.setSize(level);
				parents.add(node);
			}

			return root;
		}
	}

	/**
	 * Editor panel for the constraints of a component in its cell: the anchor sides, the insets
	 * and, in a grid, the number of columns and rows it spans.
	 */
	static class ConstraintsEditor extends JPanel {
		/** Anchor check boxes: top, left, bottom, right. */
		private JCheckBox top, left, bottom, right;
		/** Insets spinners: top, left, bottom, right. */
		private JSpinner insetTop, insetLeft, insetBottom, insetRight;
		/** Span spinners (columns, rows); null outside a grid. */
		JSpinner spanWidth, spanHeight;

		/** Creates the editor for the component's current anchor and insets. */
		ConstraintsEditor(ComponentData lc) {
			super(new GridLayout(0, 3, 8, 4));

			String anchor = lc.getAnchor() == null ? "" : lc.getAnchor();
			Insets insets = lc.getInsets() == null ? new Insets(0, 0, 0, 0) : lc.getInsets();

			add(new JLabel("Anchor"));
			add(new JLabel("Insets"));
			add(new JLabel(""));

			top = new JCheckBox("top", anchor.indexOf('t') >= 0);
			insetTop = new JSpinner(new SpinnerNumberModel(Math.max(0, insets.top), 0, 999, 1));
			left = new JCheckBox("left", anchor.indexOf('l') >= 0);
			insetLeft = new JSpinner(new SpinnerNumberModel(Math.max(0, insets.left), 0, 999, 1));
			bottom = new JCheckBox("bottom", anchor.indexOf('b') >= 0);
			insetBottom = new JSpinner(new SpinnerNumberModel(Math.max(0, insets.bottom), 0, 999, 1));
			right = new JCheckBox("right", anchor.indexOf('r') >= 0);
			insetRight = new JSpinner(new SpinnerNumberModel(Math.max(0, insets.right), 0, 999, 1));

			add(top);
			add(insetTop);
			add(new JLabel("top"));
			add(left);
			add(insetLeft);
			add(new JLabel("left"));
			add(bottom);
			add(insetBottom);
			add(new JLabel("bottom"));
			add(right);
			add(insetRight);
			add(new JLabel("right"));

			ContainerData parent = lc.getParentContainer();

			if(parent != null && parent.hasGrid() && lc.getRow() >= 0) {
				spanWidth = new JSpinner(new SpinnerNumberModel(lc.getSpanWidth(), 1,
					Math.max(lc.getSpanWidth(), parent.getColumnCount() - lc.getColumn()), 1));
				spanHeight = new JSpinner(new SpinnerNumberModel(lc.getSpanHeight(), 1,
					Math.max(lc.getSpanHeight(), parent.getRowCount() - lc.getRow()), 1));
				add(new JLabel("Span"));
				add(spanWidth);
				add(new JLabel("columns"));
				add(new JLabel(""));
				add(spanHeight);
				add(new JLabel("rows"));
			}
		}

		/** The value of a span spinner. */
		int getSpan(JSpinner spinner) {
			return ((Number)spinner.getValue()).intValue();
		}

		/** The anchor string of the checked sides, e.g. "tl". */
		String getAnchor() {
			StringBuffer buff = new StringBuffer();

			if(top.isSelected())
				buff.append('t');

			if(left.isSelected())
				buff.append('l');

			if(bottom.isSelected())
				buff.append('b');

			if(right.isSelected())
				buff.append('r');

			return buff.toString();
		}

		/** The edited insets, or null if all four are 0. */
		Insets getEditedInsets() {
			Insets insets = new Insets(
				((Number)insetTop.getValue()).intValue(),
				((Number)insetLeft.getValue()).intValue(),
				((Number)insetBottom.getValue()).intValue(),
				((Number)insetRight.getValue()).intValue());

			if(insets.top == 0 && insets.left == 0 && insets.bottom == 0 && insets.right == 0)
				return null;

			return insets;
		}
	}

	// Events, property handlers and listeners
	/** Source component of a property propagation until its target is chosen. */
	public ComponentData propertySource;
	/** The component under the mouse in the draw panel, or null. */
	public ComponentData rolloverComponent;
	/** Source property of a property propagation until its target is chosen. */
	public PropertyChain sourcePropertyChain;
	/** True while an event source waits for its target ("Event Target..." items). */
	public boolean specifyEventTarget;
	/** True while a property source waits for its target ("Property Target..." items). */
	public boolean specifyPropertyTarget;

	/**
	 * Opens the listener dialog for one listener of a component and stores the result. oldData
	 * is the registered listener of that type or null; newData is the data used when none is
	 * registered yet.
	 */
	private void editListenerData(ComponentData lc, ListenerData oldData, ListenerData newData) {
		if(lc == null)
			return;

		ListenerData data = DefineListenerDialog.showDialog(this, oldData != null ? oldData : newData);

		// null: cancelled
		if(data == null)
			return;

		// A remover with nothing registered changes nothing.
		if(data.isRemoveListener() && oldData == null)
			return;

		// A remover is never added: addListenerData removes the old listener and records the
		// removal itself.
		if(lc.addListenerData(data))
			undoManager.listenerAdded();

		gridChanged(true);
		updatePropertiesPanel();
	}

	/**
	 * Removes a registered listener from a component and records the removal.
	 */
	private void removeListenerData(ComponentData lc, ListenerData data) {
		if(lc == null || data == null)
			return;

		if(!lc.removeListener(data))
			return;

		setPropertyInfo("Listener removed", " ");
		gridChanged(true);
		undoManager.listenerRemoved();
		updatePropertiesPanel();
	}

	/**
	 * Edits the ActionListener of the popup component.
	 */
	void editActionListener() {
		ComponentData lc = popupComponent;

		if(lc == null)
			return;

		editListenerData(lc, lc.getActionListener(), ListenerData.createActionListener(lc, null, true));
	}

	/**
	 * Edits the AdjustmentListener of the popup component.
	 */
	void editAdjustmentListener() {
		ComponentData lc = popupComponent;

		if(lc == null)
			return;

		editListenerData(lc, lc.getAdjustmentListener(), ListenerData.createAdjustmentListener(lc));
	}

	/**
	 * Edits the ChangeListener of the popup component.
	 */
	void editChangeListener() {
		ComponentData lc = popupComponent;

		if(lc == null)
			return;

		editListenerData(lc, lc.getChangeListener(), ListenerData.createChangeListener(lc));
	}

	/**
	 * Edits the event handler of a component; an emptied handler is removed.
	 */
	public void editEventHandler(ComponentData lc) {
		if(lc == null || !lc.hasEventHandler())
			return;

		EventHandler result = EditEventHandlerDialog.showDialog(this, lc);

		if(result == null || result.equals(lc.getEventHandler()))
			return;

		if(result.isEmpty()) {
			lc.removeEventHandler();
		}
		else {
			lc.setEventHandler(result);
			// The replaced handler was not deleted by the user.
			ComponentData.deletedEventHandlerCount = 0;
		}

		gridChanged(true);
		undoManager.eventHandlerEdited();
	}

	/**
	 * Edits the HyperlinkListener of the popup component.
	 */
	void editHyperlinkListener() {
		ComponentData lc = popupComponent;

		if(lc == null)
			return;

		editListenerData(lc, lc.getHyperlinkListener(), ListenerData.createHyperlinkListener(lc));
	}

	/**
	 * Edits the ItemListener of the popup component.
	 */
	void editItemListener() {
		ComponentData lc = popupComponent;

		if(lc == null)
			return;

		editListenerData(lc, lc.getItemListener(), ListenerData.createItemListener(lc));
	}

	/**
	 * Edits the ListSelectionListener of the popup component.
	 */
	void editListSelectionListener() {
		ComponentData lc = popupComponent;

		if(lc == null)
			return;

		editListenerData(lc, lc.getListSelectionListener(), ListenerData.createListSelectionListener(lc));
	}

	/**
	 * Edits the property handler of a component. sourceChain preselects a source property and
	 * may be null. Targets that were removed get their properties reset.
	 */
	public void editPropertyHandler(ComponentData lc, PropertyChain sourceChain) {
		if(lc == null || !lc.hasPropertyHandler())
			return;

		PropertyHandler result = EditPropertyHandlerDialog.showDialog(this, lc, sourceChain);

		if(result == null)
			return;

		result.resetRemovedProperties();

		if(result.isEmpty()) {
			lc.removePropertyHandler();
		}
		else {
			lc.setPropertyHandler(result);
			ComponentData.deletedPropertyHandlerCount = 0;
		}

		getTopContainer().updateProperties();
		getBeanContainer().updateProperties();
		gridChanged(true);
		undoManager.propertyHandlerEdited();
	}

	/**
	 * Edits the TreeSelectionListener of the popup component.
	 */
	void editTreeSelectionListener() {
		ComponentData lc = popupComponent;

		if(lc == null)
			return;

		editListenerData(lc, lc.getTreeSelectionListener(), ListenerData.createTreeSelectionListener(lc));
	}

	/**
	 * First step of an event propagation: chooses an event of the component as source.
	 */
	public void propagateEvent(ComponentData lc) {
		propagateEvent(lc, null);
	}

	/**
	 * First step of an event propagation with a preselected listener type (may be null). The
	 * source is remembered in the current layout, and the next target the user picks
	 * ('Event Target...') gets the handler.
	 */
	public void propagateEvent(ComponentData lc, Class listenerType) {
		if(lc == null || currentLayout == null)
			return;

		EventSetDescriptor[] events = lc.getEventSetDescriptors();

		if(events == null || events.length == 0) {
			showInformation("This component does not fire any events.");
			return;
		}

		EventChain chain = EventSourceDialog.showDialog(this, lc, events, listenerType);

		if(chain == null)
			return;

		currentLayout.setEventSource(lc);
		currentLayout.setSourceEventChain(chain);
		specifyEventTarget = true;

		if(targetIndicator != null)
			targetIndicator.enableEventTarget(true);
	}

	/**
	 * First step of a property propagation: chooses a property of the component as source. The
	 * next target the user picks ('Property Target...') gets the binding.
	 */
	public void propagateProperty(ComponentData lc) {
		if(lc == null)
			return;

		PropertyChain chain = PropertySourceDialog.showDialog(this, lc);

		if(chain == null)
			return;

		sourcePropertyChain = chain;
		propertySource = lc;

		if(currentLayout != null) {
			currentLayout.setPropertySource(lc);
			currentLayout.setSourcePropertyChain(chain);
		}

		specifyPropertyTarget = true;

		if(targetIndicator != null)
			targetIndicator.enablePropertyTarget(true);
	}

	/**
	 * Removes the ActionListener of the popup component.
	 */
	void removeActionListener() {
		if(popupComponent != null)
			removeListenerData(popupComponent, popupComponent.getActionListener());
	}

	/**
	 * Removes the AdjustmentListener of the popup component.
	 */
	void removeAdjustmentListener() {
		if(popupComponent != null)
			removeListenerData(popupComponent, popupComponent.getAdjustmentListener());
	}

	/**
	 * Removes the ChangeListener of the popup component.
	 */
	void removeChangeListener() {
		if(popupComponent != null)
			removeListenerData(popupComponent, popupComponent.getChangeListener());
	}

	/**
	 * Removes the HyperlinkListener of the popup component.
	 */
	void removeHyperlinkListener() {
		if(popupComponent != null)
			removeListenerData(popupComponent, popupComponent.getHyperlinkListener());
	}

	/**
	 * Removes the ItemListener of the popup component.
	 */
	void removeItemListener() {
		if(popupComponent != null)
			removeListenerData(popupComponent, popupComponent.getItemListener());
	}

	/**
	 * Removes the ListSelectionListener of the popup component.
	 */
	void removeListSelectionListener() {
		if(popupComponent != null)
			removeListenerData(popupComponent, popupComponent.getListSelectionListener());
	}

	/**
	 * Removes the TreeSelectionListener of the popup component.
	 */
	void removeTreeSelectionListener() {
		if(popupComponent != null)
			removeListenerData(popupComponent, popupComponent.getTreeSelectionListener());
	}

	/**
	 * Second step of an event propagation: the user picked the target component. Asks for the
	 * target method and adds it to the event handler of the remembered source.
	 */
	public void specifyEventTarget(ComponentData target) {
		if(target == null || currentLayout == null)
			return;

		ComponentData source = currentLayout.getEventSource();
		EventChain chain = currentLayout.getSourceEventChain();

		specifyEventTarget = false;

		if(targetIndicator != null)
			targetIndicator.enableEventTarget(false);

		if(source == null || chain == null)
			return;

		java.lang.reflect.Method m = EventTargetDialog.showDialog(this, target, source, chain);

		if(m == null)
			return;

		source.createEventHandler(chain, target, m);
		gridChanged(true);
		undoManager.eventHandlerAdded();
	}

	/**
	 * Second step of a property propagation: the user picked the target component. Asks for the
	 * target property and binds it to the remembered source property.
	 */
	public void specifyPropertyTarget(ComponentData target) {
		if(target == null)
			return;

		ComponentData source = propertySource;
		PropertyChain chain = sourcePropertyChain;

		specifyPropertyTarget = false;

		if(targetIndicator != null)
			targetIndicator.enablePropertyTarget(false);

		if(source == null || chain == null)
			return;

		PropertyDescriptor pd = PropertyTargetDialog.showDialog(this, target, source, chain);

		if(pd == null)
			return;

		source.createPropertyHandler(chain, target, pd);
		gridChanged(true);
		undoManager.propertyHandlerAdded();
	}

	/**
	 * Applies an event handler that was edited in the running test frame to the designed
	 * component with the same focus-traversal key.
	 */
	public void updateEventHandler(String ftpKey, EventHandler handler) {
		if(currentLayout == null || ftpKey == null)
			return;

		ComponentData lc = currentLayout.findComponentFromFTPKey(ftpKey);

		if(lc == null)
			return;

		if(handler == null || handler.isEmpty()) {
			lc.removeEventHandler();
		}
		else {
			lc.setEventHandler(handler.copy(lc));
			ComponentData.deletedEventHandlerCount = 0;
		}

		gridChanged(true);
		undoManager.eventHandlerEdited();
	}

	// Actions, menus and popups of the designed layout, inner classes
	/** The component the draw panel's popup menu was opened for, or null. */
	ComponentData popupComponent;
	/** The container the draw panel's popup menu was opened in. */
	ContainerData popupContainer;
	/**
	 * True if an action with this variable name exists in the current layout.
	 */
	public boolean actionVariableNameExists(String variableName) {
		ActionData data = getActionData();

		if(data == null)
			return false;

		return data.actionVariableNameExists(variableName);
	}

	/**
	 * Adds new or changed actions (ActionProxy objects, e.g. from the menu editor) to the
	 * current layout; an action with the same variable name is replaced.
	 */
	public void addActions(Collection actions) {
		ActionData data = getActionData();

		if(data == null || actions == null)
			return;

		Iterator ii = actions.iterator();

		while(ii.hasNext())
			data.addAction((ActionProxy)ii.next());
	}

	/**
	 * Gives a component a new popup menu (with the saved default items, if any) and opens the
	 * popup editor for it.
	 */
	void attachPopup(ComponentData lc) {
		if(lc == null || lc.hasPopup())
			return;

		ContainerData parent = lc.getParentContainer();
		ComponentData popupLc = new ComponentData(new JPopupMenu(), ComponentFactory.POPUP_KIND, this,
			getTopContainer().getComponentNames());
		PopupContainer popup = (PopupContainer)popupLc.createLayoutContainer();

		popupLc.setParentContainer(parent);
		popup.setParentContainer(parent);
		lc.addPopup(popup);

		loadDefaultPopupItems(popup);
		editMenuContainer(popup);

		gridChanged(true);
		undoManager.popupAdded();
	}

	/**
	 * Fills a new menu bar with the default menus saved by the menu editor ('Save as default',
	 * file 'defaultmenus' in the working directory). Without that file the menu bar stays empty.
	 */
	void createDefaultMenus(ComponentData lc) {
		if(lc == null)
			return;

		File f = new File("defaultmenus");

		if(!f.exists())
			return;

		ContainerData mb = lc.getLayoutContainer();

		// Some constructors call this before the menu bar's container exists.
		if(mb == null)
			mb = lc.createLayoutContainer();

		if(mb == null)
			return;

		double fileID = currentFileID;

		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(f)));

			try {
				MenuBarData.load(mb, in);
			}
			finally {
				in.close();
			}
		}
		catch(IOException ex) {
			Logger.log("Error reading " + f.getName(), ex);
		}

		// load() stores the id of the defaults file; the id of a layout being read stays.
		currentFileID = fileID;
		mb.fillContainer();
	}

	/**
	 * Adds the items of the saved default popup ('defaultpopup' in the working directory) to a
	 * new, empty popup menu.
	 */
	private void loadDefaultPopupItems(PopupContainer popup) {
		File f = new File("defaultpopup");

		if(!f.exists())
			return;

		ContainerData wrapper = createMenuEditorWrapper(popup);
		ContainerData menuContainer = ((ComponentData)wrapper.getLayoutComponents().get(0)).getLayoutContainer();
		double fileID = currentFileID;

		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(f)));

			try {
				// The defaults hold one menu whose items are the popup's items.
				MenuBarData.load(menuContainer, in);
			}
			finally {
				in.close();
			}
		}
		catch(IOException ex) {
			Logger.log("Error reading " + f.getName(), ex);
		}

		currentFileID = fileID;

		Vector v = menuContainer.getComponents();

		if(!v.isEmpty() && v.get(0) instanceof ComponentData
			&& ((ComponentData)v.get(0)).getLayoutContainer() != null)
			setPopupItems(popup, ((ComponentData)v.get(0)).getLayoutContainer().getComponents());
		else
			popup.fillContainer();
	}

	/**
	 * Edits the action of a component's 'action' property.
	 */
	public void editAction(ComponentData lc) {
		editAction(lc, "action");
	}

	/**
	 * Edits (or creates) the action stored in the given Action property of a component with the
	 * action dialog. The action is stored in the current layout and re-applied to every component
	 * that uses it.
	 */
	public void editAction(ComponentData lc, String pName) {
		if(lc == null || currentLayout == null)
			return;

		if(pName == null)
			pName = "action";

		Action oldAction = lc.getAction(pName);
		Component c = lc.getComponent();
		TextComponentIF textComponent;

		if(c instanceof TextComponentIF)
			textComponent = (TextComponentIF)c;
		else
			textComponent = new CCWrapper(c);

		ActionProxy proxy = EditActionDialog.showDialog(this, textComponent, oldAction);

		if(proxy == null)
			return;

		String oldName = oldAction == null ? null : (String)oldAction.getValue("variableName");
		boolean shouldExport = oldName == null || !oldName.equals(proxy.getVariableName());

		getActionData().addAction(proxy);
		lc.changeProperty(pName, Action.class, proxy.getVariableName());

		// The action supplies the text (text fields keep theirs), as ComponentData has it.
		if(!lc.isTextField())
			lc.removeProperty("text");

		PFData pfData = getCurrentPFData();

		// A renamed action that nothing uses any more is dropped; its keys in the properties
		// files take the new name.
		if(oldAction instanceof ActionProxy && shouldExport && oldName != null
			&& !currentLayout.isUsedAction(oldName, null)) {
			getActionData().removeAction((ActionProxy)oldAction);

			if(pfData != null)
				pfData.updatePropertiesFiles(oldName, proxy.getVariableName());
		}

		// The action bundles get the values they don't have yet.
		if(pfData != null) {
			pfData.saveAction(proxy, false);
			loadResourceBundles(pfData);
		}

		updateActionComponents(proxy);

		setPropertyInfo("Property changed", " ");
		gridChanged(true);
		undoManager.actionEdited(shouldExport);
		updatePropertiesPanel();
	}

	/**
	 * Edits the items of a menu bar or of a popup menu with the menu editor.
	 */
	void editPopup(ContainerData mb) {
		if(mb == null)
			return;

		if(!editMenuContainer(mb))
			return;

		gridChanged(true);

		if(mb.isPopup())
			undoManager.popupEdited(EditMenusDialog.shouldExport());
		else
			undoManager.menusEdited(EditMenusDialog.shouldExport());
	}

	/**
	 * Runs the menu editor on a menu bar or popup container and applies the result. Returns
	 * false if the editor was cancelled.
	 */
	private boolean editMenuContainer(ContainerData mb) {
		boolean isPopup = mb.isPopup();
		HashMap actionListeners = new HashMap();
		ContainerData edited = mb;

		if(isPopup) {
			// The editor works on menus, so the popup's items are shown as one menu.
			edited = createMenuEditorWrapper(mb);
			collectActionListeners(mb, actionListeners);
		}
		else {
			collectActionListeners(mb, actionListeners);
		}

		MenuBarData data = EditMenusDialog.showDialog(this, edited, actionListeners,
			getTopContainer().getComponentNames(), isPopup);

		if(data == null) {
			// The items were lent to the editor's menu; they go back into the popup.
			if(isPopup)
				mb.fillContainer();

			return false;
		}

		if(isPopup) {
			ContainerData items = data.getPopup();

			setPopupItems((PopupContainer)mb, items == null ? new Vector() : items.getComponents());
		}
		else {
			Iterator ii = mb.getComponents().iterator();

			while(ii.hasNext())
				((ComponentData)ii.next()).removeFromButtonGroup(true);

			mb.theComponents = new Vector();
			mb.fillContainer();
			data.fillContainer(mb);
			mb.fillContainer();
		}

		return true;
	}

	/**
	 * Builds the container the menu editor needs for a popup: a menu bar holding one menu whose
	 * items are the popup's item components.
	 */
	private ContainerData createMenuEditorWrapper(ContainerData popup) {
		AMenu menu = new AMenu();
		ComponentData menuLc = new ComponentData(menu, ComponentFactory.MENU_KIND, this, popup.getLayoutComponent().getName());
		MenuContainer mc = new MenuContainer(menuLc, this);

		menuLc.setLayoutContainer(mc);

		Iterator ii = popup.getComponents().iterator();

		while(ii.hasNext()) {
			Component c = ((ComponentData)ii.next()).getComponent();

			if(c instanceof JMenuItem)
				menu.add((JMenuItem)c);
			else
				menu.addSeparator();
		}

		JMenuBar bar = new JMenuBar();
		bar.setBackground(popup.getLayoutComponent().getComponent().getBackground());

		ContainerData wrapper = new ContainerData(new ComponentData(bar, ComponentFactory.MENUBAR_KIND, this, "menuBar"), this);
		wrapper.theComponents.add(menuLc);

		return wrapper;
	}

	/**
	 * Collects the action listeners of all items of a menu container, keyed by the item
	 * component, as the menu editor expects them.
	 */
	private void collectActionListeners(ContainerData cont, HashMap map) {
		Iterator ii = cont.getComponents().iterator();

		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			ListenerData data = lc.getActionListener();

			if(data != null)
				map.put(lc.getComponent(), data);

			if(lc.isLayoutContainer())
				collectActionListeners(lc.getLayoutContainer(), map);
		}
	}

	/**
	 * Replaces the items of a popup menu by the given item components.
	 */
	private void setPopupItems(PopupContainer popup, Vector items) {
		Iterator ii = popup.getComponents().iterator();

		while(ii.hasNext())
			((ComponentData)ii.next()).removeFromButtonGroup(true);

		popup.theComponents = new Vector();
		ii = items.iterator();

		while(ii.hasNext()) {
			ComponentData item = (ComponentData)ii.next();

			item.setParentContainer(popup);
			popup.theComponents.add(item);
		}

		popup.fillContainer();
	}

	/**
	 * Edits name, trigger, position and pre-display method of a popup menu.
	 */
	void editPopupProperties(ContainerData popup) {
		if(!(popup instanceof PopupContainer))
			return;

		if(!EditPopupPropertiesDialog.showDialog(this, (PopupContainer)popup))
			return;

		gridChanged(true);
		undoManager.popupPropertiesEdited(EditPopupPropertiesDialog.methodNameChanged);
	}

	/**
	 * Resolves an action of the current layout by its variable name.
	 */
	public Action getAction(String variableName) {
		ActionData data = getActionData();

		if(data == null || variableName == null)
			return null;

		return data.getAction(variableName);
	}

	/**
	 * The actions of the current layout.
	 */
	public ActionData getActionData() {
		if(currentLayout == null)
			return null;

		return currentLayout.getActionData();
	}

	/**
	 * A new Vector with the actions of the current layout, sorted, or null if there are none.
	 */
	public Vector getLayoutActions() {
		if(currentLayout == null)
			return null;

		return currentLayout.getAllActions();
	}

	/**
	 * The actions of all layouts of the current project.
	 */
	public HashSet getProjectActions() {
		HashSet result = new HashSet();

		if(currentLayout == null || currentLayout.getProject() == null)
			return result;

		result.addAll(currentLayout.getProject().getUsedActions().values());

		return result;
	}

	/**
	 * Removes the action from a component, restoring the values the action had set. The action
	 * itself is dropped from the layout when no other component uses it.
	 */
	public void removeAction(ComponentData lc) {
		if(lc == null || currentLayout == null)
			return;

		Action action = lc.getAction();

		lc.removeAction();

		if(action instanceof ActionProxy) {
			String name = ((ActionProxy)action).getVariableName();

			if(!currentLayout.isUsedAction(name, lc))
				getActionData().removeAction((ActionProxy)action);
		}

		gridChanged(true);
		undoManager.actionRemoved();
		updatePropertiesPanel();
	}

	/**
	 * Clears the 'inner class' export setting of a container. With record set, the change is
	 * shown and recorded for undo.
	 */
	void removeInnerClassAttribute(ComponentData lc, boolean record) {
		if(lc == null || !lc.isInnerClass())
			return;

		lc.getInnerClassData().setSelected(false);

		if(record) {
			gridChanged(true);
			undoManager.innerClassSettingsChanged();
		}
	}

	/**
	 * Opens the menu editor for the menu bar or popup menu that holds a menu item.
	 */
	void setMenuRoot(ContainerData root) {
		if(root == null)
			return;

		// A popup menu has no place on the canvas, so its items are opened in the editor.
		if(root.isPopup())
			editPopup(root);
		else
			selectArbitraryComponent(root.getLayoutComponent());
	}

	/**
	 * Defines what happens when the user operates the component: opens the listener dialog for
	 * its main listener (ActionListener for buttons, text fields and combo boxes, then
	 * ChangeListener, ListSelectionListener, TreeSelectionListener, HyperlinkListener or
	 * AdjustmentListener, whichever the component supports first).
	 */
	void setOperation(ComponentData lc) {
		if(lc == null)
			return;

		Component c = lc.getComponent();

		if(c instanceof AbstractButton || c instanceof JComboBox || c instanceof JTextField)
			editListenerData(lc, lc.getActionListener(), ListenerData.createActionListener(lc, null, true));
		else if(c instanceof JSlider || c instanceof JSpinner || c instanceof JTabbedPane
			|| c instanceof JProgressBar)
			editListenerData(lc, lc.getChangeListener(), ListenerData.createChangeListener(lc));
		else if(c instanceof JList)
			editListenerData(lc, lc.getListSelectionListener(), ListenerData.createListSelectionListener(lc));
		else if(c instanceof JTree)
			editListenerData(lc, lc.getTreeSelectionListener(), ListenerData.createTreeSelectionListener(lc));
		else if(c instanceof JEditorPane)
			editListenerData(lc, lc.getHyperlinkListener(), ListenerData.createHyperlinkListener(lc));
		else if(c instanceof JScrollBar)
			editListenerData(lc, lc.getAdjustmentListener(), ListenerData.createAdjustmentListener(lc));
		else
			propagateEvent(lc);
	}
	/**
	 * Sets an edited action again on every component of the current layout that uses an action
	 * with the same variable name, so they show its new text, icon and keys.
	 */
	public void updateActionComponents(Action action) {
		if(action == null || currentLayout == null)
			return;

		Object name = action.getValue("variableName");

		if(name == null)
			return;

		Iterator ii = currentLayout.getComponentsForAction(name.toString()).iterator();

		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			PropertyData pd = lc.getPropertyData("action");

			if(pd != null)
				lc.changeProperty("action", pd);
		}
	}

	/**
	 * Called when a component with a popup menu was added to a container: the popup container
	 * gets the same parent container as its invoker.
	 */
	void updatePopup(ComponentData lc, ContainerData container) {
		if(lc == null || !lc.hasPopup())
			return;

		lc.getPopupContainer().setParentContainer(container);
	}

	// Button groups
	/**
	 * Puts the selected selectable buttons that belong to no group yet into a new button group of
	 * the current layout.
	 */
	void createButtonGroupFromSelection() {
		if(!selection.canCreateButtonGroup())
			return;

		ButtonGroupData bg = new ButtonGroupData(currentLayout);
		Iterator ii = selection.getSelectedComponents().iterator();

		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();

			// Buttons already grouped keep their group.
			if(lc.isSelectableButton() && !lc.hasButtonGroup())
				lc.addToButtonGroup(bg);
		}

		getButtonGroups().add(bg);
		gridChanged(true);
		undoManager.buttonGroupDefined();
		updatePropertiesPanel();
	}

	/**
	 * Opens the button group editor for the current layout. The dialog hands its groups back
	 * through setButtonGroups.
	 */
	void editButtonGroups() {
		if(currentLayout == null)
			return;

		if(ButtonGroupDialog.showDialog(this) != JOptionPane.OK_OPTION)
			return;

		gridChanged(true);
		undoManager.buttonGroupDefined();
		updatePropertiesPanel();
	}

	/**
	 * Returns the button group with this name in the current layout, or null.
	 */
	public ButtonGroupData getButtonGroup(String name) {
		return getButtonGroup(name, getButtonGroups());
	}

	/**
	 * Returns the button group with this name in the given Vector of groups, or null.
	 */
	public ButtonGroupData getButtonGroup(String name, Vector groups) {
		if(groups == null || name == null)
			return null;

		Iterator ii = groups.iterator();

		while(ii.hasNext()) {
			ButtonGroupData bg = (ButtonGroupData)ii.next();

			if(name.equals(bg.getName()))
				return bg;
		}

		return null;
	}

	/**
	 * The live Vector of button groups of the current layout (null without a layout).
	 */
	Vector getButtonGroups() {
		if(currentLayout == null)
			return null;

		return currentLayout.getButtonGroups();
	}

	/**
	 * Copies of the current layout's button groups (names only, no members) for the button
	 * group editor.
	 */
	public Vector getButtonGroupsCopy() {
		Vector result = new Vector();
		Vector groups = getButtonGroups();

		if(groups == null)
			return result;

		Iterator ii = groups.iterator();

		while(ii.hasNext())
			result.add(new ButtonGroupData((ButtonGroupData)ii.next()));

		return result;
	}

	/**
	 * All buttons of the current layout that a button group can hold (radio buttons, toggle
	 * buttons, radio button menu items).
	 */
	public Vector getSelectableButtons() {
		Vector result = new Vector();

		if(currentLayout == null)
			return result;

		Iterator ii = currentLayout.getAllButtons().iterator();

		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();

			if(lc.isSelectableButton())
				result.add(lc);
		}

		return result;
	}

	/**
	 * Sets the design-time 'selected' state of a button. A grouped button is selected through its
	 * group, which deselects the other members.
	 */
	void selectButton(ComponentData lc, boolean select) {
		if(lc == null)
			return;

		if(select) {
			if(lc.hasButtonGroup())
				lc.getButtonGroupData().selectButton(lc);
			else
				lc.changeProperty("selected", boolean.class, "true");
		}
		else {
			// 'false' is the default, so the stored value is dropped, as ButtonGroupData does.
			lc.removeProperty("selected");
			((AbstractButton)lc.getComponent()).setSelected(false);
		}

		undoManager.valueChanged();
		gridChanged(true);
		updatePropertiesPanel();
	}

	/**
	 * Replaces the button groups of the current layout (called by the button group editor).
	 */
	public void setButtonGroups(Vector groups) {
		if(currentLayout == null)
			return;

		currentLayout.setButtonGroups(groups);
	}

	// Menus, toolbars and widgets of the main window
	/** Ctrl+Shift modifier flag; the new-layout and container-properties actions clear it. */
	boolean ctrlShiftPressed;
	/** View menu item "Hide Anonymous" / "Show Anonymous" for the current layout. */
	JMenuItem hideAnonymousItem;
	/** Palette trigger for internal frames, enabled only at or within a desktop pane. */
	ComponentTrigger iframeTrigger;
	/** Palette trigger for internal palettes, enabled like iframeTrigger. */
	ComponentTrigger ipaletteTrigger;
	/** View menu item of ShowInternalGridsAction (show internal grids). */
	JCheckBoxMenuItem showInternalGridsItem;
	/** Tool bar toggle of ShowInternalGridsAction (show internal grids). */
	ToolbarToggleButton showInternalGridsTB;
	
	/** The panel of non-component Beans of the current layout (below the draw area). */
	BeanPanel beanPanel;
	/** Folder panel on the right that holds the property sheet. */
	RadiFolderPanel propertyFolder;
	/**
	 * Content panel of the property sheet: pass it to
	 * <code>Introspect.buildPropertySheet(propertySheetPanel, gui)</code> to rebuild the sheet.
	 */
	JPanel propertySheetPanel;
	/** The component palette (left side). */
	JComponent palette;
	/**
	 * Every ComponentTrigger of the palette, ccButton and rbeanButton included. The list is
	 * complete before createDrawArea() runs, so the draw area can take the triggers as drag
	 * sources.
	 */
	Vector componentTriggers;
	/** RADi's tool bar. */
	JToolBar toolBar;
	/** Scroll pane of the folder column (workspace and property sheet). */
	JScrollPane sideScrollPane;
	/**
	 * Tool bar toggles for the size modes minimum (index 0), preferred (1) and fixed (2) of the top
	 * container; see {@link #updateSizeModeButtons()}.
	 */
	SizeModeButton[] sizeModeButtons;
	/** Tool bar button exporting the current layout; its point shows the export state. */
	ExportButton exportButton;
	/**
	 * Submenu "Locale" of the i18n menu; updateI18nMenu fills it with the locales of the current
	 * properties files.
	 */
	JMenu localeMenu;
	/** The i18n menu. */
	JMenu i18nMenu;
	/** Indicator of pending property and event sources in the info panel. */
	TargetIndicator targetIndicator;
	
	/** Actions of the File menu and tool bar. */
	Action newProjectAction, openProjectAction, newLayoutAction, saveLayoutAction,
		saveLayoutAsAction, saveAllAction, printAction, quitAction;
	/** Actions of the Edit menu and tool bar. */
	Action cutAction, copyAction, pasteAction, deleteAction, searchAction;
	/** Actions of the Layout menu and tool bar. */
	Action internalGridsAction, testAction, exportAction;
	/** Actions of the size mode buttons (minimum, preferred, fixed). */
	Action minimumSizeAction, preferredSizeAction, fixedSizeAction;
	/** Context sensitive help action. */
	Action cshAction;
	/**
	 * Component menu actions (EditTableModelAction to EditSpreadSheetAction), enabled by the
	 * selected component's kind.
	 */
	Action editTableModelAction, editTabsAction, editTreeAction, editListAction, editComboAction,
		editFormatterAction, editSpinnerModelAction, editDocumentAction, editLabelTableAction,
		editSpreadSheetAction;
	
	/** Help ID of the overview page. */
	static final String TOP_HELP_ID = "top";
	/** Help ID of the palette triggers (the help set has no page of its own for them). */
	static final String PALETTE_HELP_ID = TOP_HELP_ID;
	/** Help ID of the Bean button: importing Beans. */
	static final String BEANS_HELP_ID = "cc1";
	/** Class path resource of the help set. */
	static final String HELP_SET = "help/radi.hs";
	/** Columns of the palette. */
	private static final int PALETTE_COLUMNS = 3;
	
	/**
	 * Icon of the disabled "Export Layout Classes..." item of an empty project.
	 */
	Icon getDisabledExportIcon() {
		return Utilities.getRadiPNGIcon("menexportgrey");
	}
	
	/**
	 * Icon of the "Export Layout Classes..." item of a project.
	 */
	Icon getExportIcon() {
		return Utilities.getRadiPNGIcon("menexportgreen");
	}
	
	/**
	 * Selects the size mode button of the current top container and enables the buttons only
	 * when a layout is shown. Called when the layout or the size mode changes.
	 */
	void updateSizeModeButtons() {
		if(sizeModeButtons == null) return;
		
		ContainerData top = currentLayout == null ? null : getTopContainer();
		
		for(int i = 0; i < sizeModeButtons.length; i++) {
			sizeModeButtons[i].setEnabled(top != null);
		}
		
		if(top == null) return;
		
		int mode = top.getSizeMode();
		
		if(mode >= Utilities.MINIMUM_LAYOUT_SIZE && mode <= Utilities.FIXED_LAYOUT_SIZE) {
			sizeModeButtons[mode - 1].setSelected(true);
		}
	}
	
	/**
	 * Shows the export state of the current layout on the export button: grey for invalid export
	 * data, red when the layout should be exported again, green otherwise.
	 */
	void updateExportButton() {
		if(exportButton == null) return;
		
		if(currentLayout == null) {
			exportButton.setIcons(ExportButton.GREY_POINT);
			exportButton.setEnabled(false);
			return;
		}
		
		exportButton.setEnabled(true);
		
		if(!currentLayout.getExportData().isValid()) {
			exportButton.setIcons(ExportButton.GREY_POINT);
		}
		else if(undoManager != null && undoManager.getShouldExport()) {
			exportButton.setIcons(ExportButton.RED_POINT);
		}
		else {
			exportButton.setIcons(ExportButton.GREEN_POINT);
		}
	}
	
	/**
	 * Brings the frame's widgets in line with the current layout: the "Hide/Show Anonymous" item,
	 * the size mode buttons and the export button. Called after the layout changed.
	 */
	void updateLayoutWidgets() {
		if(hideAnonymousItem != null) {
			if(currentLayout == null) {
				hideAnonymousItem.setText("Hide Anonymous");
				hideAnonymousItem.setEnabled(false);
			}
			else if(currentLayout.isHideAnonymous()) {
				hideAnonymousItem.setText("Show Anonymous");
				hideAnonymousItem.setEnabled(true);
			}
			else {
				hideAnonymousItem.setText("Hide Anonymous");
				hideAnonymousItem.setEnabled(true);
			}
		}
		
		updateSizeModeButtons();
		updateExportButton();
	}
	
	/**
	 * Creates the triggers of the palette: one per component kind, the image label, the Bean
	 * button (ccButton) and the R-Bean button (rbeanButton).
	 */
	private void createPalette() {
		componentTriggers = new Vector();
		
		JPanel p = new JPanel(new GridLayout(0, PALETTE_COLUMNS, 0, 0));
		ComponentTrigger trigger;
		
		for(int kind = ComponentFactory.BUTTON_KIND; kind <= ComponentFactory.POPUP_KIND; kind++) {
			trigger = new ComponentTrigger(kind, ComponentFactory.ICON_NAMES[kind],
				ComponentFactory.humanNames[kind], PALETTE_HELP_ID);
			componentTriggers.add(trigger);
			p.add(trigger);
			
			if(kind == ComponentFactory.LABEL_KIND) {
				trigger = new ComponentTrigger(kind, "jlabelimage", "Image Label",
					PALETTE_HELP_ID, true);
				componentTriggers.add(trigger);
				p.add(trigger);
			}
			else if(kind == ComponentFactory.INTERNAL_FRAME_KIND) {
				iframeTrigger = trigger;
				iframeTrigger.setEnabled(false);
			}
			else if(kind == ComponentFactory.INTERNAL_PALETTE_KIND) {
				ipaletteTrigger = trigger;
				ipaletteTrigger.setEnabled(false);
			}
		}
		
		ccButton = new CCButton(ComponentFactory.CUSTOM_KIND, ComponentFactory.ICON_NAMES[ComponentFactory.CUSTOM_KIND],
			BEANS_HELP_ID, this);
		componentTriggers.add(ccButton);
		p.add(ccButton);
		
		rbeanButton = new RBeanButton(ComponentFactory.RBEAN_KIND, ComponentFactory.ICON_NAMES[ComponentFactory.RBEAN_KIND],
			PALETTE_HELP_ID, this);
		componentTriggers.add(rbeanButton);
		p.add(rbeanButton);
		
		ccButton.setEnabled(false);
		rbeanButton.setEnabled(false);
		
		palette = p;
	}
	
	/**
	 * Creates the actions of the menus and the tool bar.
	 */
	private void createActions() {
		newProjectAction = initAction(new NewProjectAction(this, "New Project..."), "New Project", 0, 0);
		openProjectAction = initAction(new OpenProjectAction(this, "Open Project..."), "Open Project",
			KeyEvent.VK_O, InputEvent.CTRL_MASK);
		newLayoutAction = initAction(new NewLayoutAction(this, "New Layout..."), "New Layout",
			KeyEvent.VK_N, InputEvent.CTRL_MASK);
		saveLayoutAction = initAction(new SaveLayoutAction(this, "Save Layout"), "Save Layout",
			KeyEvent.VK_S, InputEvent.CTRL_MASK);
		saveLayoutAsAction = initAction(new SaveAndExportLayoutAction(this, "Save and Export Layout"), "Save and Export Layout", 0, 0);
		saveAllAction = initAction(new SaveAllAction(this, "Save All"), "Save All",
			KeyEvent.VK_S, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK);
		printAction = initAction(new PrintAction(this, "Print..."), "Print Layout",
			KeyEvent.VK_P, InputEvent.CTRL_MASK);
		quitAction = initAction(new QuitAction(this, "Exit"), "Exit RADi",
			KeyEvent.VK_Q, InputEvent.CTRL_MASK);
		
		undoAction = initAction(new UndoAction(this, "Undo"), "Undo", KeyEvent.VK_Z, InputEvent.CTRL_MASK);
		redoAction = initAction(new RedoAction(this, "Redo"), "Redo", KeyEvent.VK_Y, InputEvent.CTRL_MASK);
		undoAction.setEnabled(false);
		redoAction.setEnabled(false);
		cutAction = initAction(new CutAction(this, "Cut"), "Cut", KeyEvent.VK_X, InputEvent.CTRL_MASK);
		copyAction = initAction(new CopyAction(this, "Copy"), "Copy", KeyEvent.VK_C, InputEvent.CTRL_MASK);
		pasteAction = initAction(new PasteAction(this, "Paste"), "Paste", KeyEvent.VK_V, InputEvent.CTRL_MASK);
		deleteAction = initAction(new DeleteSelectedComponentsAction(this, "Delete Selected Components"),
			"Delete Selected Components", 0, 0);
		searchAction = initAction(new SearchComponentsAction(this, "Search Components..."), "Search Components",
			KeyEvent.VK_F, InputEvent.CTRL_MASK);
		
		internalGridsAction = initAction(new ShowInternalGridsAction(this, "Show Internal Grids"), "Show Internal Grids",
			KeyEvent.VK_G, InputEvent.CTRL_MASK);
		minimumSizeAction = initAction(new MinimumSizeAction(this, "Minimum Size"), "Minimum Size", 0, 0);
		preferredSizeAction = initAction(new PreferredSizeAction(this, "Preferred Size"), "Preferred Size", 0, 0);
		fixedSizeAction = initAction(new FixedSizeAction(this, "Fixed Size..."), "Fixed Size", 0, 0);
		navigatorAction = initAction(new NavigatorAction(this, "Show Navigator"), "Show/Hide Navigator",
			KeyEvent.VK_F9, 0);
		testAction = initAction(new TestLayoutAction(this, "Test Layout"), "Test Layout", KeyEvent.VK_F11, 0);
		exportAction = initAction(new ExportLayoutAction(this, "Export Layout Class..."),
			"Export Layout Class", KeyEvent.VK_E, InputEvent.CTRL_MASK);
		cshAction = initAction(new CshAction(this, "What's This?"), "What's This?",
			KeyEvent.VK_F1, InputEvent.SHIFT_MASK);
		
		editTableModelAction = new EditTableModelAction(this, "Edit Table Model...");
		editTabsAction = new EditTabsAction(this, "Edit Tabs...");
		editTreeAction = new EditTreeAction(this, "Edit Tree...");
		editListAction = new EditListAction(this, "Edit List...");
		editComboAction = new EditComboAction(this, "Edit Combo Box Items...");
		editFormatterAction = new EditFormatterAction(this, "Edit Formatter...");
		editSpinnerModelAction = new EditSpinnerModelAction(this, "Edit Spinner Model...");
		editDocumentAction = new EditDocumentAction(this, "Edit Document...");
		editLabelTableAction = new EditLabelTableAction(this, "Edit Label Table...");
		editSpreadSheetAction = new EditSpreadSheetAction(this, "Edit Table Data...");
	}
	
	/**
	 * Sets the tool tip and, for a key code other than 0, the accelerator of an action.
	 */
	private static Action initAction(Action action, String toolTip, int keyCode, int modifiers) {
		action.putValue(Action.SHORT_DESCRIPTION, toolTip);
		
		if(keyCode != 0) {
			action.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(keyCode, modifiers));
		}
		
		return action;
	}
	
	/**
	 * Builds RADi's menu bar: File, Edit, Layout, Component, i18n, Beans, View and Help.
	 */
	private JMenuBar createMenuBar() {
		JMenuBar mb = new JMenuBar();
		mb.addMouseListener(new MenuBarCursorResetListener(this));
		JMenu menu;
		JMenuItem item;
		
		// File
		menu = new JMenu("File");
		menu.setMnemonic(KeyEvent.VK_F);
		menu.add(newProjectAction);
		menu.add(openProjectAction);
		menu.addSeparator();
		menu.add(newLayoutAction);
		menu.add(saveLayoutAction);
		menu.add(saveLayoutAsAction);
		menu.add(saveAllAction);
		menu.addSeparator();
		menu.add(exportAction);
		menu.addSeparator();
		menu.add(new PageSetupAction("Page Setup..."));
		menu.add(printAction);
		menu.addSeparator();
		menu.add(quitAction);
		mb.add(menu);
		
		// Edit
		menu = new JMenu("Edit");
		menu.setMnemonic(KeyEvent.VK_E);
		menu.add(undoAction);
		menu.add(redoAction);
		menu.addSeparator();
		menu.add(cutAction);
		menu.add(copyAction);
		menu.add(pasteAction);
		menu.add(deleteAction);
		menu.addSeparator();
		menu.add(searchAction);
		menu.add(new SelectCurrentContainerAction(this, "Select Current Container"));
		menu.addSeparator();
		menu.add(new EditButtonGroupsAction(this, "Edit Button Groups..."));
		item = new JMenuItem("Create Button Group");
		item.addActionListener(new CreateButtonGroupListener(this));
		menu.add(item);
		mb.add(menu);
		
		// Layout: grid and size of the current container
		menu = new JMenu("Layout");
		menu.setMnemonic(KeyEvent.VK_L);
		item = new JMenuItem("Delete Selected Rows");
		item.addActionListener(new DeleteSelectedRowsListener(this));
		menu.add(item);
		item = new JMenuItem("Delete Selected Columns");
		item.addActionListener(new DeleteSelectedColumnsListener(this));
		menu.add(item);
		menu.addSeparator();
		item = new JMenuItem("Link Selected Rows");
		item.addActionListener(new LinkRowsListener(this));
		menu.add(item);
		item = new JMenuItem("Link Selected Columns");
		item.addActionListener(new LinkColumnsListener(this));
		menu.add(item);
		item = new JMenuItem("Unlink Selected Rows");
		item.addActionListener(new UnlinkRowsListener(this));
		menu.add(item);
		item = new JMenuItem("Unlink Selected Columns");
		item.addActionListener(new UnlinkColumnsListener(this));
		menu.add(item);
		menu.addSeparator();
		menu.add(testAction);
		item = new JMenuItem("Test Layout with Trace");
		item.addActionListener(new TestWithTraceListener(this));
		menu.add(item);
		mb.add(menu);
		
		// Component: editors of the selected component
		menu = new JMenu("Component");
		menu.setMnemonic(KeyEvent.VK_C);
		menu.add(editTableModelAction);
		menu.add(editSpreadSheetAction);
		menu.add(editTabsAction);
		menu.add(editTreeAction);
		menu.add(editListAction);
		menu.add(editComboAction);
		menu.add(editFormatterAction);
		menu.add(editSpinnerModelAction);
		menu.add(editDocumentAction);
		menu.add(editLabelTableAction);
		menu.addMenuListener(new ComponentMenuListener(this));
		mb.add(menu);
		
		// i18n
		i18nMenu = new JMenu("i18n");
		i18nMenu.setMnemonic(KeyEvent.VK_I);
		i18nMenu.add(new DefinePFsAction(this, "Define Properties Files..."));
		i18nMenu.addSeparator();
		localeMenu = new JMenu("Locale");
		localeMenu.setEnabled(false);
		i18nMenu.add(localeMenu);
		mb.add(i18nMenu);
		
		// Beans
		menu = new JMenu("Beans");
		menu.setMnemonic(KeyEvent.VK_B);
		menu.add(new ImportBeansAction(this, "Import Beans..."));
		menu.add(new LibrariesAction(this, "Libraries..."));
		mb.add(menu);
		
		// View
		menu = new JMenu("View");
		menu.setMnemonic(KeyEvent.VK_V);
		showInternalGridsItem = new JCheckBoxMenuItem(internalGridsAction);
		showInternalGridsItem.setSelected(showInternalGrids);
		menu.add(showInternalGridsItem);
		hideAnonymousItem = new JMenuItem("Hide Anonymous");
		hideAnonymousItem.addActionListener(new HideAnonymousListener(this));
		menu.add(hideAnonymousItem);
		menu.addSeparator();
		menu.add(navigatorAction);
		mb.add(menu);
		
		// Options
		menu = new JMenu("Options");
		menu.setMnemonic(KeyEvent.VK_O);
		menu.add(new PreferencesAction(this, "Preferences..."));
		mb.add(menu);
		
		// Help
		menu = new JMenu("Help");
		menu.setMnemonic(KeyEvent.VK_H);
		item = new JMenuItem("Help Contents");
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
		
		if(hb != null) {
			hb.enableHelpOnButton(item, TOP_HELP_ID, hs);
		}
		
		menu.add(item);
		menu.add(cshAction);
		menu.addSeparator();
		menu.add(new CheckForUpdatesAction(this, "Check for Updates..."));
		menu.addSeparator();
		menu.add(new AboutAction(this, "About RADi"));
		mb.add(menu);
		
		return mb;
	}
	
	/**
	 * Builds RADi's tool bar.
	 */
	private JToolBar createToolBar() {
		JToolBar tb = new JToolBar();
		tb.setFloatable(false);
		tb.setRollover(true);
		tb.addMouseListener(new ToolBarCursorResetListener(this));
		
		tb.add(createToolbarButton(newProjectAction, "tbnewproject"));
		tb.add(createToolbarButton(openProjectAction, "tbopenproject"));
		tb.add(createToolbarButton(newLayoutAction, "tbnewlayout"));
		tb.add(createToolbarButton(saveLayoutAction, "tbsave"));
		tb.add(createToolbarButton(saveAllAction, "tbsaveall"));
		tb.add(createToolbarButton(printAction, "tbprint"));
		tb.addSeparator();
		
		undoTB = createToolbarButton(undoAction, "tbundo");
		redoTB = createToolbarButton(redoAction, "tbredo");
		tb.add(undoTB);
		tb.add(redoTB);
		tb.addSeparator();
		
		tb.add(createToolbarButton(cutAction, "tbcut"));
		tb.add(createToolbarButton(copyAction, "tbcopy"));
		tb.add(createToolbarButton(pasteAction, "tbpaste"));
		tb.add(createToolbarButton(deleteAction, "tbdelete"));
		tb.add(createToolbarButton(searchAction, "tbsearch"));
		tb.addSeparator();
		
		showInternalGridsTB = new ToolbarToggleButton(internalGridsAction, "tbgrids");
		showInternalGridsTB.setHideActionText(true);
		showInternalGridsTB.setSelected(showInternalGrids);
		tb.add(showInternalGridsTB);
		tb.addSeparator();
		
		sizeModeButtons = new SizeModeButton[] {
			new SizeModeButton(minimumSizeAction, Utilities.MINIMUM_LAYOUT_SIZE),
			new SizeModeButton(preferredSizeAction, Utilities.PREFERRED_LAYOUT_SIZE),
			new SizeModeButton(fixedSizeAction, Utilities.FIXED_LAYOUT_SIZE)
		};
		SizeModeButton.setButtons(sizeModeButtons);
		ButtonGroup group = new ButtonGroup();
		
		for(int i = 0; i < sizeModeButtons.length; i++) {
			sizeModeButtons[i].setHideActionText(true);
			sizeModeButtons[i].setEnabled(false);
			group.add(sizeModeButtons[i]);
			tb.add(sizeModeButtons[i]);
		}
		
		tb.addSeparator();
		
		tb.add(createToolbarButton(navigatorAction, "tbnavigator"));
		tb.add(createToolbarButton(testAction, "tbtest"));
		
		exportButton = new ExportButton("tbexportgrey", "tbexportgreen", "tbexportred", exportAction);
		exportButton.setToolTipText("Export Layout Class");
		exportButton.setEnabled(false);
		tb.add(exportButton);
		tb.addSeparator();
		
		tb.add(createToolbarButton(cshAction, "tbcsh"));
		
		return tb;
	}
	
	/**
	 * An icon-only tool bar button for an action; its tool tip is the action's short description.
	 */
	private static ToolbarButton createToolbarButton(Action action, String iconName) {
		ToolbarButton b = new ToolbarButton(action, iconName);
		b.setHideActionText(true);
		
		return b;
	}
	
	/**
	 * File menu "Export Layout Class...": opens the export dialog of the current layout.
	 */
	static final class ExportLayoutAction extends AbstractAction {
		/** The main window. */
		final GUI gui;
		
		/** Creates the action with the given menu text. */
		ExportLayoutAction(GUI gui, String name) {
			super(name);
			this.gui = gui;
		}
		
		/** Opens the export dialog of the current layout and updates the export button. */
		public void actionPerformed(ActionEvent e) {
			if(gui.currentLayout == null) return;
			
			gui.currentLayout.setExportProperties();
			gui.updateExportButton();
		}
	}
	
	/**
	 * File menu "Page Setup...": the printer page format used by Print.
	 */
	static final class PageSetupAction extends AbstractAction {
		/** Creates the action with the given menu text. */
		PageSetupAction(String name) {
			super(name);
		}
		
		/** Shows the printer's page dialog and keeps the chosen page format. */
		public void actionPerformed(ActionEvent e) {
			PrintLayoutDialog.showPageDialog();
		}
	}
	
	/**
	 * Beans menu "Import Beans...": imports Java Beans from a JAR file.
	 */
	static final class ImportBeansAction extends AbstractAction {
		/** The main window. */
		final GUI gui;
		
		/** Creates the action with the given menu text. */
		ImportBeansAction(GUI gui, String name) {
			super(name);
			this.gui = gui;
		}
		
		/** Lets the user choose a JAR file and imports its Beans. */
		public void actionPerformed(ActionEvent e) {
			BeanImporter.importJar(gui);
		}
	}
	
	/**
	 * Beans menu "Libraries...": the extra class path of Beans and R-Beans.
	 */
	static final class LibrariesAction extends AbstractAction {
		/** The main window. */
		final GUI gui;
		
		/** Creates the action with the given menu text. */
		LibrariesAction(GUI gui, String name) {
			super(name);
			this.gui = gui;
		}
		
		/** Shows the libraries dialog. */
		public void actionPerformed(ActionEvent e) {
			LibrariesDialog.showDialog(gui);
		}
	}
	
	/**
	 * Options menu "Preferences...".
	 */
	static final class PreferencesAction extends AbstractAction {
		/** The main window. */
		final GUI gui;
		
		/** Creates the action with the given menu text. */
		PreferencesAction(GUI gui, String name) {
			super(name);
			this.gui = gui;
		}
		
		/** Shows the preferences dialog. */
		public void actionPerformed(ActionEvent e) {
			PreferencesDialog.showDialog(gui);
		}
	}
	
	/**
	 * Help menu "Check for Updates...".
	 */
	static final class CheckForUpdatesAction extends AbstractAction {
		/** The main window. */
		final GUI gui;
		
		/** Creates the action with the given menu text. */
		CheckForUpdatesAction(GUI gui, String name) {
			super(name);
			this.gui = gui;
		}
		
		/** Shows the check-for-updates dialog. */
		public void actionPerformed(ActionEvent e) {
			CheckForUpdatesDialog.showDialog(gui);
		}
	}
	
	/**
	 * Help menu "About RADi".
	 */
	static final class AboutAction extends AbstractAction {
		/** The main window. */
		final GUI gui;
		
		/** Creates the action with the given menu text. */
		AboutAction(GUI gui, String name) {
			super(name);
			this.gui = gui;
		}
		
		/** Shows the about dialog. */
		public void actionPerformed(ActionEvent e) {
			new AboutDialog(gui);
		}
	}
	
	/**
	 * View menu "Hide Anonymous" / "Show Anonymous": hides or shows the anonymous components of
	 * the current layout in the workspace tree.
	 */
	static final class HideAnonymousListener implements ActionListener {
		/** The main window. */
		final GUI gui;
		
		/** Listener for the given GUI. */
		HideAnonymousListener(GUI gui) {
			this.gui = gui;
		}
		
		/** Toggles the anonymous components of the current layout and renames the menu item. */
		public void actionPerformed(ActionEvent e) {
			LayoutData l = gui.currentLayout;
			
			if(l == null) return;
			
			if(l.isHideAnonymous()) {
				l.setHideAnonymous(false);
				gui.hideAnonymousItem.setText("Hide Anonymous");
			}
			else {
				if(!l.canHideAnonymous()) return;
				
				l.setHideAnonymous(true);
				gui.hideAnonymousItem.setText("Show Anonymous");
			}
			
			gui.workspace.updateLayout(l);
		}
	}
	
	/**
	 * Enables the items of the Component menu that fit the selected component when the menu
	 * opens.
	 */
	static final class ComponentMenuListener implements MenuListener {
		/** The main window. */
		final GUI gui;
		
		/** Listener for the given GUI. */
		ComponentMenuListener(GUI gui) {
			this.gui = gui;
		}
		
		/** Enables the editor items that fit the kind of the selected component. */
		public void menuSelected(MenuEvent e) {
			int kind = gui.selectedComponent == null ? ComponentFactory.NO_KIND
				: gui.selectedComponent.getKind();
			
			gui.editTableModelAction.setEnabled(kind == ComponentFactory.TABLE_KIND);
			gui.editSpreadSheetAction.setEnabled(kind == ComponentFactory.TABLE_KIND);
			gui.editTabsAction.setEnabled(kind == ComponentFactory.TABBEDPANE_KIND);
			gui.editTreeAction.setEnabled(kind == ComponentFactory.TREE_KIND);
			gui.editListAction.setEnabled(kind == ComponentFactory.LIST_KIND);
			gui.editComboAction.setEnabled(kind == ComponentFactory.COMBOBOX_KIND);
			gui.editFormatterAction.setEnabled(kind == ComponentFactory.FORMATTEDTEXTFIELD_KIND);
			gui.editSpinnerModelAction.setEnabled(kind == ComponentFactory.SPINNER_KIND);
			gui.editDocumentAction.setEnabled(kind == ComponentFactory.TEXTPANE_KIND);
			gui.editLabelTableAction.setEnabled(kind == ComponentFactory.SLIDER_KIND);
		}
		
		/** Nothing to do when the menu closes. */
		public void menuDeselected(MenuEvent e) {
			// nothing to do
		}
		
		/** Nothing to do when the menu is canceled. */
		public void menuCanceled(MenuEvent e) {
			// nothing to do
		}
	}
	
	/**
	 * Folder panel of the property sheet.
	 */
	static final class PropertyFolderPanel extends RadiFolderPanel {
		/** The main window. */
		final GUI gui;
		
		/** Creates the open folder "Properties" and hands its content panel to the GUI. */
		PropertyFolderPanel(GUI gui) {
			super("Properties", new FolderAltAction(gui));
			this.gui = gui;
			gui.propertySheetPanel = getContentPanel();
			showContentPanel();
		}
		
		/** Re-lays out the folder column after the folder opened or closed. */
		public void stateChanged(boolean state) {
			if(gui.sideScrollPane != null) {
				gui.sideScrollPane.revalidate();
				gui.sideScrollPane.repaint();
			}
		}
	}
	
	/**
	 * Alt-click on a folder title: the other folders of the column take the same state (all
	 * open or all closed).
	 */
	static final class FolderAltAction implements ActionListener {
		/** The main window. */
		final GUI gui;
		
		/** Listener for the given GUI. */
		FolderAltAction(GUI gui) {
			this.gui = gui;
		}
		
		/** Opens or closes the other folders like the clicked one. */
		public void actionPerformed(ActionEvent e) {
			RadiFolderPanel source = (RadiFolderPanel)e.getSource();
			RadiFolderPanel[] folders = { gui.workspacePanel, gui.propertyFolder };
			
			for(int i = 0; i < folders.length; i++) {
				if(folders[i] == null || folders[i] == source) continue;
				
				if(source.isContentPanelShowing()) {
					folders[i].showContentPanel();
				}
				else {
					folders[i].hideContentPanel();
				}
				
				folders[i].setWasShowing(source.isContentPanelShowing());
			}
		}
	}

	// Drawing panel, layout panel and magnifier
	/** The component whose picture the magnifier shows (the draw panel). */
	static Component capturer;
	/** The canvas that holds the layout panel and paints grid, selection and overlays. */
	DrawPanel drawPanel;
	/** The hand cursor. */
	Cursor handCursor;
	/** Visible area of the draw panel in layered-pane coordinates; the magnifier stays over it. */
	static Rectangle magnifierBounds;
	/** Cursors of the magnifier: plain, zoom out and zoom in. */
	static Cursor magnifierCursor;
	static Cursor magnifierMinusCursor;
	static Cursor magnifierPlusCursor;
	/** Holds the real Swing components of the displayed container. */
	public LayoutPanel thePanel;
	/** Scroll pane around the draw panel. */
	JScrollPane theScrollPane;
	/**
	 * Free space in pixels around thePanel inside the draw panel.
	 */
	static final int DRAW_MARGIN = 24;
	/**
	 * The magnifier currently shown in the frame's layered pane, or null.
	 */
	MagnifierPanel magnifier;
	/**
	 * Picture of the capturer taken when the magnifier was opened.
	 */
	java.awt.image.BufferedImage magnifierImage;

	/**
	 * Returns the design canvas.
	 */
	public DrawPanel getDrawPanel() {
		return drawPanel;
	}

	/**
	 * Moves the magnifier by dx/dy pixels, keeps it over magnifierBounds and shows the part of
	 * the captured picture that now lies under it.
	 */
	void moveMagnifier(int dx, int dy) {
		if(magnifier == null) return;
		Point loc = magnifier.getLocation();
		int x = loc.x + dx;
		int y = loc.y + dy;
		if(magnifierBounds != null) {
			// a few pixels of the magnifier always stay over the captured area
			int minX = magnifierBounds.x - magnifier.getWidth() + 16;
			int minY = magnifierBounds.y - magnifier.getHeight() + 16;
			int maxX = magnifierBounds.x + magnifierBounds.width - 16;
			int maxY = magnifierBounds.y + magnifierBounds.height - 16;
			x = Math.max(minX, Math.min(maxX, x));
			y = Math.max(minY, Math.min(maxY, y));
		}
		magnifier.setLocation(x, y);
		Point ip = SwingUtilities.convertPoint(getLayeredPane(), new Point(x, y), capturer);
		magnifier.updateImage(ip);
	}

	/**
	 * Lays out thePanel inside the draw panel according to the size mode of the current
	 * container, sizes the draw panel for its scroll pane and updates magnifierBounds.
	 */
	void setDrawPanelBounds() {
		if(thePanel == null || drawPanel == null) return;
		Dimension d = getDisplaySize();
		thePanel.setBounds(DRAW_MARGIN, DRAW_MARGIN, d.width, d.height);
		Dimension pref = new Dimension(d.width + 2 * DRAW_MARGIN, d.height + 2 * DRAW_MARGIN);
		if(!pref.equals(drawPanel.getPreferredSize())) {
			drawPanel.setPreferredSize(pref);
			drawPanel.revalidate();
		}
		thePanel.validate();
		if(theScrollPane != null && theScrollPane.isShowing() && getLayeredPane().isShowing()) {
			Rectangle r = theScrollPane.getViewport().getBounds();
			magnifierBounds = SwingUtilities.convertRectangle(theScrollPane, r, getLayeredPane());
		}
	}

	/**
	 * Size of thePanel for the current container: for the top container its minimum, preferred
	 * or fixed size (size mode 1, 2, 3), otherwise the preferred size. Null layouts take the
	 * size of the container's own component.
	 */
	Dimension getDisplaySize() {
		if(currentContainer == null) return new Dimension(0, 0);
		if(thePanel.getLayout() == null) {
			Component c = currentContainer.getLayoutComponent().getComponent();
			Dimension d = c.getPreferredSize();
			if(c.getWidth() > d.width) d.width = c.getWidth();
			if(c.getHeight() > d.height) d.height = c.getHeight();
			return d;
		}
		int mode = Utilities.PREFERRED_LAYOUT_SIZE;
		if(currentContainer.isTopContainer()) mode = currentContainer.getSizeMode();
		if(mode == Utilities.MINIMUM_LAYOUT_SIZE) return thePanel.getMinimumSize();
		if(mode == Utilities.FIXED_LAYOUT_SIZE) {
			Dimension fixed = currentContainer.getPseudoBorderSize();
			if(fixed != null) return new Dimension(fixed);
		}
		return thePanel.getPreferredSize();
	}

	/**
	 * Shows the magnifier at the given location of the frame's layered pane, with a picture of
	 * the draw panel as it is now.
	 */
	void showMagnifier(Point location) {
		hideMagnifier();
		setDrawPanelBounds();
		Dimension cs = capturer.getSize();
		if(cs.width <= 0 || cs.height <= 0) return;
		magnifierImage = new java.awt.image.BufferedImage(cs.width, cs.height,
				java.awt.image.BufferedImage.TYPE_INT_RGB);
		Graphics g = magnifierImage.getGraphics();
		capturer.paint(g);
		g.dispose();
		magnifier = new MagnifierPanel(this);
		Dimension size = MagnifierPanel.getCurrentSize();
		magnifier.setBounds(location.x, location.y, size.width, size.height);
		getLayeredPane().add(magnifier, JLayeredPane.POPUP_LAYER);
		magnifier.setVisible(true);
		getLayeredPane().validate();
		Point ip = SwingUtilities.convertPoint(getLayeredPane(), location, capturer);
		magnifier.updateImage(magnifierImage, ip);
		magnifier.requestFocusInWindow();
		getLayeredPane().repaint();
	}

	/**
	 * Removes the magnifier from the layered pane, if one is shown.
	 */
	void hideMagnifier() {
		if(magnifier == null) return;
		Rectangle b = magnifier.getBounds();
		getLayeredPane().remove(magnifier);
		getLayeredPane().repaint(b.x, b.y, b.width, b.height);
		magnifier = null;
		magnifierImage = null;
	}

	/**
	 * Creates the draw panel, the layout panel, its scroll pane, the navigator and the magnifier cursors.
	 * Called once by the constructor before the frame is laid out.
	 */
	void createDrawArea() {
		if(toolkit == null) toolkit = Toolkit.getDefaultToolkit();
		if(selection == null) selection = new Selection(this);
		thePanel = new LayoutPanel();
		thePanel.setOpaque(true);
		drawPanel = new DrawPanel(this);
		drawPanel.add(thePanel);
		thePanel.setBounds(DRAW_MARGIN, DRAW_MARGIN, 0, 0);
		theScrollPane = new JScrollPane(drawPanel);
		theScrollPane.getVerticalScrollBar().setUnitIncrement(16);
		theScrollPane.getHorizontalScrollBar().setUnitIncrement(16);
		theScrollPane.setBorder(BorderFactory.createEmptyBorder());
		capturer = drawPanel;
		navigator = null;
		handCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
		magnifierCursor = createMagnifierCursor(0, "magnifier");
		magnifierPlusCursor = createMagnifierCursor(1, "magnifierPlus");
		magnifierMinusCursor = createMagnifierCursor(-1, "magnifierMinus");
		toolkit.addAWTEventListener(new TriggerDragListener(this), AWTEvent.MOUSE_EVENT_MASK
				| AWTEvent.MOUSE_MOTION_EVENT_MASK);
	}

	/**
	 * Draws a magnifying glass (with a plus for sign 1, a minus for -1) and makes a cursor of it
	 * whose hot spot is the centre of the glass.
	 */
	static Cursor createMagnifierCursor(int sign, String name) {
		Dimension best = toolkit.getBestCursorSize(32, 32);
		if(best.width <= 0 || best.height <= 0) {
			return Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
		}
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(best.width,
				best.height, java.awt.image.BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(Color.WHITE);
		g.fillOval(1, 1, 16, 16);
		g.setColor(Color.BLACK);
		g.setStroke(new BasicStroke(2f));
		g.drawOval(1, 1, 16, 16);
		g.setStroke(new BasicStroke(4f));
		g.drawLine(15, 15, 23, 23);
		g.setStroke(new BasicStroke(2f));
		if(sign != 0) g.drawLine(5, 9, 13, 9);
		if(sign > 0) g.drawLine(9, 5, 9, 13);
		g.dispose();
		return toolkit.createCustomCursor(img, new Point(9, 9), name);
	}

	/**
	 * Global mouse listener for the palette: a drag from a ComponentTrigger places its component
	 * where the mouse is released over the draw panel; a click selects the trigger, and the next
	 * click into the draw panel places the component.
	 */
	static class TriggerDragListener implements AWTEventListener {
		/** The main window. */
		final GUI gui;
		/** The trigger the mouse was pressed on, until release. */
		ComponentTrigger pressed;
		/** Picture of the trigger that follows the mouse in the drag layer, or null. */
		JComponent dragLabel;
		/** True once the pressed trigger was dragged. */
		boolean dragged;

		/**
		 * Listener for the given GUI.
		 */
		TriggerDragListener(GUI gui) {
			this.gui = gui;
		}

		/**
		 * Follows press, drag and release on palette triggers.
		 */
		public void eventDispatched(AWTEvent event) {
			if(!(event instanceof MouseEvent)) return;
			MouseEvent e = (MouseEvent) event;
			int id = e.getID();
			if(id == MouseEvent.MOUSE_PRESSED) {
				pressed = null;
				dragged = false;
				if(!(e.getSource() instanceof ComponentTrigger)) return;
				if(!SwingUtilities.isLeftMouseButton(e)) return;
				ComponentTrigger t = (ComponentTrigger) e.getSource();
				if(t.isEmpty()) return;
				if(t instanceof CCButton) {
					if(!((CCButton) t).testPopup(e.getPoint())) {
						((CCButton) t).doPopup();
						return;
					}
				}
				else if(t instanceof RBeanButton) {
					if(!((RBeanButton) t).testPopup(e.getPoint())) {
						((RBeanButton) t).doPopup();
						return;
					}
				}
				if(gui.currentContainer == null) return;
				pressed = t;
			}
			else if(id == MouseEvent.MOUSE_DRAGGED && pressed != null && e.getSource() == pressed) {
				if(!pressed.isDrag()) return;
				JLayeredPane lp = gui.getLayeredPane();
				if(dragLabel == null) {
					dragLabel = pressed.getDragComponent();
					dragLabel.setSize(dragLabel.getPreferredSize());
					lp.add(dragLabel, JLayeredPane.DRAG_LAYER);
				}
				dragged = true;
				Point p = SwingUtilities.convertPoint(pressed, e.getPoint(), lp);
				dragLabel.setLocation(p.x - dragLabel.getWidth() / 2, p.y - dragLabel.getHeight() / 2);
				Point dp = SwingUtilities.convertPoint(pressed, e.getPoint(), gui.drawPanel);
				gui.drawPanel.setDropPoint(gui.drawPanel.isVisiblePoint(dp) ? dp : null);
				lp.repaint();
			}
			else if(id == MouseEvent.MOUSE_RELEASED && pressed != null && e.getSource() == pressed) {
				ComponentTrigger t = pressed;
				pressed = null;
				if(dragLabel != null) {
					JLayeredPane lp = gui.getLayeredPane();
					lp.remove(dragLabel);
					lp.repaint();
					dragLabel = null;
				}
				gui.drawPanel.setDropPoint(null);
				if(!dragged) {
					// a click selects the trigger, a second click deselects it again
					if(gui.drawPanel.placing && ComponentTrigger.lastSelectedTrigger == t) {
						t.setSelected(false);
						gui.drawPanel.placing = false;
					}
					else {
						t.setSelected(true);
						gui.drawPanel.placing = true;
					}
					return;
				}
				Point dp = SwingUtilities.convertPoint(t, e.getPoint(), gui.drawPanel);
				if(gui.drawPanel.isVisiblePoint(dp)) {
					gui.drawPanel.placeComponent(t, dp);
				}
			}
		}
	}

	// Export and the test frame
	/** The frame that runs the current layout for a test, or null. */
	public static TestFrame testFrame;
	/** True while the test frame is showing; property handlers may then trace their work. */
	public static boolean testFrameIsShowing;
	/**
	 * The copies of the top and bean containers that run in the test frame.
	 */
	private ContainerData testTopContainer, testBeanContainer;
	/**
	 * Closes the test frame and makes the layout's design-time handlers active again.
	 */
	public void closeTestFrame() {
		if(testFrame == null) return;

		TestFrame frame = testFrame;

		testFrame = null;
		testFrameIsShowing = false;

		if(testTopContainer != null) {
			testTopContainer.deregisterHandlers();
			testBeanContainer.deregisterHandlers();
		}

		testTopContainer = null;
		testBeanContainer = null;
		getBeanContext().clear();

		frame.dispose();

		if(currentLayout != null) {
			currentLayout.activateHandlers();
		}
	}
	/**
	 * Runs the current layout in a test frame: a copy of its containers with all listeners,
	 * handlers and controllers active. With trace true the frame also lists the events and
	 * property changes.
	 */
	void createTestFrame(boolean trace) {
		if(currentLayout == null || testFrame != null) return;

		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		// Set first, so the copied Beans are created for run time.
		testFrameIsShowing = true;

		ContainerData top = currentLayout.getContainer();
		Dimension size = new Dimension(0, 0);

		if(top.getSizeMode() == Utilities.FIXED_LAYOUT_SIZE && top.getPseudoBorderSize() != null) {
			size = top.getPseudoBorderSize();
		}

		// The design-time handlers of the layout must not react to the test.
		currentLayout.deregisterHandlers();

		try {
			testTopContainer = top.copy(ComponentData.COPY_EXPORT);
			testBeanContainer = currentLayout.getBeanContainer().copy(ComponentData.COPY_EXPORT);

			testFrame = new TestFrame(this, size);
			testFrame.setContainerData(testTopContainer, testBeanContainer, trace);
			testFrame.pack();

			Rectangle bounds = getOptimalDialogBounds(testFrame.getSize());
			testFrame.setLocation(bounds.x, bounds.y);
		}
		catch(RuntimeException ex) {
			setCursor(Cursor.getDefaultCursor());

			if(testFrame != null) {
				closeTestFrame();
			}
			else {
				testFrameIsShowing = false;
				testTopContainer = null;
				testBeanContainer = null;
				currentLayout.activateHandlers();
			}

			throw ex;
		}

		setCursor(Cursor.getDefaultCursor());

		// Modal: returns when the frame is closed (closeTestFrame).
		testFrame.setVisible(true);
	}
	/**
	 * The forward method of the test listeners, which ListenerData.registerTestListener registers
	 * with this window for the test frame: ListenerFactory finds it by name and the exact event
	 * type, so there is one for each event type a listener can forward. While the test frame
	 * traces, ListenerFactory has listed the event in the trace already; otherwise it is printed.
	 */
	void printEvent(EventObject e) {
		if(!testFrameIsShowing || testFrame == null || !testFrame.isTraceEnabled())
			System.out.println(e == null ? "Event not forwarded" : e.toString());
	}

	/**
	 * For a listener method that does not forward its event.
	 */
	void printEvent() {
		printEvent((EventObject)null);
	}

	/**
	 * Forwards an ActionEvent to printEvent(EventObject).
	 */
	void printEvent(ActionEvent e) {
		printEvent((EventObject)e);
	}

	/**
	 * Forwards an AdjustmentEvent to printEvent(EventObject).
	 */
	void printEvent(AdjustmentEvent e) {
		printEvent((EventObject)e);
	}

	/**
	 * Forwards a ComponentEvent to printEvent(EventObject).
	 */
	void printEvent(ComponentEvent e) {
		printEvent((EventObject)e);
	}

	/**
	 * Forwards a ContainerEvent to printEvent(EventObject).
	 */
	void printEvent(ContainerEvent e) {
		printEvent((EventObject)e);
	}

	/**
	 * Forwards a FocusEvent to printEvent(EventObject).
	 */
	void printEvent(FocusEvent e) {
		printEvent((EventObject)e);
	}

	/**
	 * Forwards a HierarchyEvent to printEvent(EventObject).
	 */
	void printEvent(HierarchyEvent e) {
		printEvent((EventObject)e);
	}

	/**
	 * Forwards an InputMethodEvent to printEvent(EventObject).
	 */
	void printEvent(InputMethodEvent e) {
		printEvent((EventObject)e);
	}

	/**
	 * Forwards an ItemEvent to printEvent(EventObject).
	 */
	void printEvent(ItemEvent e) {
		printEvent((EventObject)e);
	}

	/**
	 * Forwards a KeyEvent to printEvent(EventObject).
	 */
	void printEvent(KeyEvent e) {
		printEvent((EventObject)e);
	}

	/**
	 * Forwards a MouseEvent to printEvent(EventObject).
	 */
	void printEvent(MouseEvent e) {
		printEvent((EventObject)e);
	}

	/**
	 * Forwards a MouseWheelEvent to printEvent(EventObject).
	 */
	void printEvent(MouseWheelEvent e) {
		printEvent((EventObject)e);
	}

	/**
	 * Forwards a PropertyChangeEvent to printEvent(EventObject).
	 */
	void printEvent(PropertyChangeEvent e) {
		printEvent((EventObject)e);
	}

	/**
	 * Forwards an AncestorEvent to printEvent(EventObject).
	 */
	void printEvent(AncestorEvent e) {
		printEvent((EventObject)e);
	}

	/**
	 * Forwards a CaretEvent to printEvent(EventObject).
	 */
	void printEvent(CaretEvent e) {
		printEvent((EventObject)e);
	}

	/**
	 * Forwards a ChangeEvent to printEvent(EventObject).
	 */
	void printEvent(ChangeEvent e) {
		printEvent((EventObject)e);
	}

	/**
	 * Forwards a HyperlinkEvent to printEvent(EventObject).
	 */
	void printEvent(HyperlinkEvent e) {
		printEvent((EventObject)e);
	}

	/**
	 * Forwards an InternalFrameEvent to printEvent(EventObject).
	 */
	void printEvent(InternalFrameEvent e) {
		printEvent((EventObject)e);
	}

	/**
	 * Forwards a ListSelectionEvent to printEvent(EventObject).
	 */
	void printEvent(ListSelectionEvent e) {
		printEvent((EventObject)e);
	}

	/**
	 * Forwards a MenuDragMouseEvent to printEvent(EventObject).
	 */
	void printEvent(MenuDragMouseEvent e) {
		printEvent((EventObject)e);
	}

	/**
	 * Forwards a MenuEvent to printEvent(EventObject).
	 */
	void printEvent(MenuEvent e) {
		printEvent((EventObject)e);
	}

	/**
	 * Forwards a MenuKeyEvent to printEvent(EventObject).
	 */
	void printEvent(MenuKeyEvent e) {
		printEvent((EventObject)e);
	}

	/**
	 * Forwards a PopupMenuEvent to printEvent(EventObject).
	 */
	void printEvent(PopupMenuEvent e) {
		printEvent((EventObject)e);
	}

	/**
	 * Forwards a TreeExpansionEvent to printEvent(EventObject).
	 */
	void printEvent(TreeExpansionEvent e) {
		printEvent((EventObject)e);
	}

	/**
	 * Forwards a TreeSelectionEvent to printEvent(EventObject).
	 */
	void printEvent(TreeSelectionEvent e) {
		printEvent((EventObject)e);
	}

	/**
	 * Layout menu "Test Layout with Trace": runs the layout in the test frame with the trace of
	 * its events and handler calls.
	 */
	static final class TestWithTraceListener implements ActionListener {
		/** The main window. */
		final GUI gui;
		
		/** Listener for the given GUI. */
		TestWithTraceListener(GUI gui) {
			this.gui = gui;
		}
		
		/** Builds the test frame with the trace, then returns focus to the draw panel. */
		public void actionPerformed(ActionEvent e) {
			gui.createTestFrame(true);
			gui.drawPanel.requestFocusInWindow();
		}
	}
	/**
	 * Edits the inner-class settings of a container component of the given top container.
	 */
	void editInnerClassSettings(ComponentData component, ContainerData top) {
		editInnerClassSettings(component.getInnerClassData(), top);
	}
	/**
	 * Edits the inner-class settings of the containers of a layout's top container.
	 */
	void editInnerClassSettings(ContainerData top) {
		editInnerClassSettings((InnerClassData)null, top);
	}
	/**
	 * Shows the inner-class settings of all containers of the top container on copies, selecting
	 * the given one (or the first), and applies the copies when OK was pressed.
	 */
	private void editInnerClassSettings(InnerClassData selected, ContainerData top) {
		Vector originals = top.getAllInnerClassDatas();

		if(originals.isEmpty()) {
			showInformation("This layout contains no containers that can be inner classes.");
			return;
		}

		Vector copies = new Vector();
		InnerClassData selectedCopy = null;

		Iterator ii = originals.iterator();

		while(ii.hasNext()) {
			InnerClassData icd = (InnerClassData)ii.next();
			InnerClassData copy = icd.copy();

			copies.add(copy);

			if(icd == selected) {
				selectedCopy = copy;
			}
		}

		if(selectedCopy == null) {
			selectedCopy = (InnerClassData)copies.get(0);
		}

		if(!InnerClassSettingsDialog.showDialog(this, selectedCopy, copies)) return;

		undoManager.innerClassSettingsChanged();

		for(int i = 0; i < copies.size(); i++) {
			InnerClassData icd = (InnerClassData)originals.get(i);
			InnerClassData copy = (InnerClassData)copies.get(i);
			ComponentData lc = icd.getComponentData();

			if(lc == null) continue;

			String oldName = icd.getClassName();

			lc.setInnerClassData(copy);

			if(icd.isSelected() && !oldName.equals(copy.getClassName())) {
				lc.innerClassNameChanged(top, currentLayout.getBeanContainer(), oldName);
			}
		}

		gridChanged(true);
		workspace.updateLayout(currentLayout);
	}
	/**
	 * The export data of the current layout, or null.
	 */
	public ExportData getExportData() {
		if(currentLayout == null) return null;

		return currentLayout.getExportData();
	}
	/**
	 * Sets whether the current layout must be exported again, and shows it on the export button.
	 */
	public void shouldExport(boolean export) {
		if(undoManager != null) {
			undoManager.setShouldExport(export);
		}

		updateExportButton();
	}
	/**
	 * Shows the given export state of the current layout on the export button: grey without valid
	 * export data, red if an export is due, else green. Used while the undo history is being
	 * moved, when updateExportButton() would still read the step before.
	 */
	void updateExportButton(boolean export) {
		if(exportButton == null) return;

		if(currentLayout == null || !currentLayout.getExportData().isValid()) {
			exportButton.setIcons(ExportButton.GREY_POINT);
		}
		else if(export) {
			exportButton.setIcons(ExportButton.RED_POINT);
		}
		else {
			exportButton.setIcons(ExportButton.GREEN_POINT);
		}

		exportButton.setEnabled(currentLayout != null);
	}

	// Internationalization, properties files and resource bundles
	/**
	 * Bundles of the current properties-file definition for its current locale, one per kind
	 * (actions, buttons, combo boxes, table data); null where a kind has none.
	 */
	public static ResourceBundle actionBundle;
	public static ResourceBundle buttonBundle;
	public static ResourceBundle comboBundle;
	public static ResourceBundle dataBundle;
	/** The default locale at start-up; dialogs restore it and bundles without a locale use it. */
	public static Locale defaultLocale = Locale.getDefault();
	/** True while the bundles show the default locale of the properties files. */
	static boolean isDefaultLocale = true;
	/** Bundles of the labels and lists, see actionBundle. */
	public static ResourceBundle labelBundle;
	public static ResourceBundle listBundle;
	/** All available locales as sorted LocaleProxy objects; null until collected. */
	public static Vector locales;
	/** Bundles of the menus, editor pages, tabs, border titles and trees, see actionBundle. */
	public static ResourceBundle menuBundle;
	public static ResourceBundle pageBundle;
	public static ResourceBundle tabBundle;
	public static ResourceBundle titleBundle;
	public static ResourceBundle treeBundle;
	/**
	 * The layout whose components checkPFKeys examined; deletePFKeys deletes its keys.
	 */
	private LayoutData pfKeysLayout;

	static {
		// The available locales are collected in the background; dialogs wait for them.
		Thread thread = new Thread(new LocaleCollector(), "Locales");
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Fills {@link GUI#locales} with a LocaleProxy for every available locale, sorted.
	 */
	static class LocaleCollector implements Runnable {
		/**
		 * Collects the locales and publishes the complete Vector at once.
		 */
		public void run() {
			Locale[] available = Locale.getAvailableLocales();
			Vector v = new Vector(available.length);

			for(int i = 0; i < available.length; i++) {
				// The root locale has no language and so no file ending.
				if(available[i].getLanguage().length() > 0) v.add(new LocaleProxy(available[i]));
			}

			Collections.sort(v);

			locales = v;
		}
	}

	/**
	 * Switches the displayed locale of the current project's properties files.
	 */
	static class LocaleMenuListener implements ActionListener {
		/** The main window. */
		private final GUI gui;
		/** The properties-file definition whose locale is switched. */
		private final PFData pfData;
		/** The locale of the menu item. */
		private final LocaleProxy proxy;

		/**
		 * Creates the listener of one locale menu item.
		 */
		LocaleMenuListener(GUI gui, PFData pfData, LocaleProxy proxy) {
			this.gui = gui;
			this.pfData = pfData;
			this.proxy = proxy;
		}

		/**
		 * Makes the locale current and shows the layout's texts in it.
		 */
		public void actionPerformed(ActionEvent e) {
			pfData.setCurrentLocale(proxy);
			gui.loadResourceBundles(pfData);
			gui.updateLayoutTexts();
		}
	}

	/**
	 * The locale menu, created on first use.
	 */
	JMenu getLocaleMenu() {
		if(localeMenu == null) {
			localeMenu = new JMenu("Locale");
			localeMenu.setEnabled(false);
		}

		return localeMenu;
	}
	/**
	 * Applies the properties-file texts of the current locale to the current layout.
	 */
	void updateLayoutTexts() {
		if(currentLayout == null) return;

		currentLayout.getContainer().updateProperties();
		currentLayout.getBeanContainer().updateProperties();

		gridChanged(false);
		updatePropertiesPanel();
	}
	/**
	 * Collects the names of the components (and actions) of a layout that have entries in the
	 * properties files and asks whether to delete them. Returns the names to delete, an empty
	 * Vector to keep them, or null to cancel.
	 */
	Vector checkPFKeys(Vector components, LayoutData layout) {
		Vector names = new Vector();
		String prefix = layout.getNoSpaceName() + ".";

		Iterator ii = components.iterator();

		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();
			String name = lc.getFTPKey();

			if(!names.contains(name) && isPrefixInBundles(prefix + name + ".")) {
				names.add(name);
			}

			String actionName = lc.getActionName();

			if(!"".equals(actionName) && !names.contains(actionName)
					&& isPrefixInBundle(actionBundle, prefix + actionName + ".")) {
				names.add(actionName);
			}
		}

		pfKeysLayout = layout;

		if(names.isEmpty()) return names;

		String msg = "Layout '" + layout.getName() + "' has " + names.size()
			+ (names.size() == 1 ? " component or action" : " components or actions")
			+ " with entries in the properties files.\nDelete these entries?";

		Object[] options = { "Delete", "Keep", "Cancel" };

		int answer = JOptionPane.showOptionDialog(this, msg, "Properties Files",
				JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
				null, options, options[0]);

		if(answer == 0) return names;

		if(answer == 1) return new Vector();

		return null;
	}
	/**
	 * True if a key starting with the prefix is in any of the properties-file bundles.
	 */
	private boolean isPrefixInBundles(String prefix) {
		ResourceBundle[] bundles = {
			actionBundle, menuBundle, labelBundle, buttonBundle, tabBundle, treeBundle,
			listBundle, comboBundle, dataBundle, titleBundle, pageBundle
		};

		for(int i = 0; i < bundles.length; i++) {
			if(isPrefixInBundle(bundles[i], prefix)) return true;
		}

		return false;
	}
	/**
	 * True if the bundle is not null and has a key starting with the prefix.
	 */
	private static boolean isPrefixInBundle(ResourceBundle bundle, String prefix) {
		if(bundle == null) return false;

		Enumeration keys = bundle.getKeys();

		while(keys.hasMoreElements()) {
			if(((String)keys.nextElement()).startsWith(prefix)) return true;
		}

		return false;
	}
	/**
	 * True if the bundle is not null and has the key.
	 */
	private static boolean isKeyInBundle(ResourceBundle bundle, String key) {
		if(bundle == null) return false;

		try {
			return bundle.getObject(key) != null;
		}
		catch(MissingResourceException ex) {
			return false;
		}
	}
	/**
	 * The bundle that holds the entries of a component of this kind, or null.
	 */
	private static ResourceBundle getComponentBundle(ComponentData lc) {
		if(lc.isAllMenu()) return menuBundle;
		if(lc.isLabel() || lc.isPanel()) return labelBundle;
		if(lc.isEditorPane()) return pageBundle;
		if(lc.isAllButton()) return buttonBundle;
		if(lc.isPFTree()) return treeBundle;
		if(lc.isPFTabbed()) return tabBundle;
		if(lc.isPFList()) return listBundle;
		if(lc.isPFCombo()) return comboBundle;
		if(lc.isPFTable()) return dataBundle;

		return null;
	}
	/**
	 * Lets the user define the properties files of the current project.
	 */
	void definePFs() {
		if(currentLayout == null) return;

		ProjectData project = currentLayout.getProject();
		PFData result = DefinePFsDialog.showDialog(this, project.getPfData());

		// Cancelled
		if(result == null) return;

		project.setPfData(result);

		loadResourceBundles(result);
		updateLayoutTexts();
		updateI18nMenu(result);

		workspace.updateProject(project);
	}
	/**
	 * Deletes the entries of the given component and action names from the properties files of
	 * the layout checkPFKeys examined.
	 */
	void deletePFKeys(Vector names) {
		PFData pfData = getCurrentPFData();

		if(pfData == null || names.isEmpty()) return;

		// PFData takes the key prefix from the current layout.
		LayoutData previousLayout = currentLayout;

		if(pfKeysLayout != null) {
			currentLayout = pfKeysLayout;
		}

		try {
			pfData.deleteKeys(names);
		}
		finally {
			currentLayout = previousLayout;
			pfKeysLayout = null;
		}

		loadResourceBundles(pfData);
	}
	/**
	 * Edits the properties-file entries of a component's action.
	 */
	static void editActionComponent(GUI gui, ComponentData lc, ActionProxy proxy, boolean updateOnly) {
		UpdateSet set = UpdateSet.createUpdateSet(lc, proxy);

		if(UpdatePFsDialog.showDialog(gui, set, proxy, updateOnly)) {
			gui.updateActionComponents(proxy);
			gui.updateLayoutTexts();
		}
	}
	/**
	 * Edits the properties-file entries of a component.
	 */
	public void editPFData(ComponentData lc, boolean updateOnly) {
		UpdateSet set = UpdateSet.createUpdateSet(lc);

		if(UpdatePFsDialog.showDialog(this, set, updateOnly)) {
			lc.updateProperties();
			gridChanged(false);
			updatePropertiesPanel();
		}
	}
	/**
	 * Edits the properties-file entries of a tabbed pane's tabs.
	 */
	static void editTabbedPaneComponent(GUI gui, ComponentData lc, TabData tabData, boolean updateOnly) {
		UpdateSet set = UpdateSet.createUpdateSet(lc, tabData, updateOnly);

		if(UpdatePFsDialog.showDialog(gui, set, tabData, updateOnly)) {
			lc.updateProperties();
			gui.gridChanged(false);
			gui.updatePropertiesPanel();
		}
	}
	/**
	 * The properties-file definition of the current project, or null.
	 */
	public PFData getCurrentPFData() {
		ProjectData project = getCurrentProject();

		if(project == null) return null;

		return project.getPfData();
	}
	/**
	 * 0 if the component has no entries in the properties files, 2 if entries are keyed by its
	 * name (so a rename changes keys), 1 if only its action's entries exist (with includeAction).
	 */
	public int isKeyInPF(ComponentData lc, boolean includeAction) {
		if(currentLayout == null) return 0;

		String prefix = currentLayout.getNoSpaceName() + ".";

		if(isPrefixInBundle(getComponentBundle(lc), prefix + lc.getFTPKey() + ".")) return 2;

		if(includeAction && !"".equals(lc.getActionName())
				&& isPrefixInBundle(actionBundle, prefix + lc.getActionName() + ".")) {
			return 1;
		}

		return 0;
	}
	/**
	 * True if the property pName of the component is defined in the properties files; with
	 * includeAction the component's action counts too ("action" asks for the action alone).
	 */
	public boolean isKeyInPF(ComponentData lc, boolean includeAction, String pName) {
		if(currentLayout == null) return false;

		String prefix = currentLayout.getNoSpaceName() + ".";
		String actionName = lc.getActionName();
		boolean hasAction = includeAction && !"".equals(actionName);

		if("action".equals(pName)) {
			return hasAction && isPrefixInBundle(actionBundle, prefix + actionName + ".");
		}

		if(isKeyInBundle(getComponentBundle(lc), prefix + lc.getFTPKey() + "." + pName)) return true;

		return hasAction && isKeyInBundle(actionBundle, prefix + actionName + "." + pName);
	}
	/**
	 * Loads the eleven bundles of the given properties-file definition for its current locale
	 * from the project's i18n directory; kinds without a bundle get null.
	 */
	public void loadResourceBundles(PFData pfData) {
		ResourceBundle[] bundles = new ResourceBundle[PFData.components.length];
		ProjectData project = getCurrentProject();

		isDefaultLocale = true;

		if(pfData != null && project != null) {
			LocaleProxy proxy = pfData.getCurrentLocale();

			if(proxy == null) {
				proxy = pfData.getDefaultLocale();
			}

			Locale locale = proxy == null ? defaultLocale : proxy.getLocale();

			isDefaultLocale = pfData.isDefaultLocale();

			try {
				File dir = new File(project.getLocation(), PFData.DIRECTORY_NAME);
				// A new loader each time, so edited files are read again.
				java.net.URLClassLoader loader = new java.net.URLClassLoader(
						new java.net.URL[] { dir.toURI().toURL() });

				for(int i = 0; i < bundles.length; i++) {
					if(!pfData.isComponentSupported(i)) continue;

					try {
						// No fall-back to the JVM's locale: a locale without a file of its own
						// shows the default file, as at run time.
						bundles[i] = ResourceBundle.getBundle(pfData.getBundleName(i), locale, loader,
								ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES));
					}
					catch(MissingResourceException ex) {
						bundles[i] = null;
					}
				}
			}
			catch(java.net.MalformedURLException ex) {
				Logger.log("Loading the resource bundles failed", ex);
			}
		}

		actionBundle = bundles[PFData.ACTIONS];
		menuBundle = bundles[PFData.MENUS];
		labelBundle = bundles[PFData.LABELS];
		buttonBundle = bundles[PFData.BUTTONS];
		tabBundle = bundles[PFData.TABS];
		treeBundle = bundles[PFData.TREES];
		listBundle = bundles[PFData.LISTS];
		comboBundle = bundles[PFData.COMBOS];
		dataBundle = bundles[PFData.TDATA];
		titleBundle = bundles[PFData.BTITLES];
		pageBundle = bundles[PFData.PAGE];
	}
	/**
	 * Asks before a layout with properties-file entries is renamed. Returns OK_OPTION to rename and
	 * update the keys, NO_OPTION to rename only, CANCEL_OPTION or CLOSED_OPTION to cancel.
	 */
	int showEditLayoutNameWarning(LayoutData layout) {
		String msg = "Layout '" + layout.getName() + "' has entries in the properties files.\n"
			+ "Their keys start with the layout name.\n"
			+ "Update the keys to the new layout name?";

		Object[] options = { "Update", "Don't Update", "Cancel" };

		return JOptionPane.showOptionDialog(this, msg, "Rename Layout",
				JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE,
				null, options, options[0]);
	}
	/**
	 * Warns that renaming a component changes the keys of its properties-file entries. Returns true
	 * to go on.
	 */
	public boolean showEditVariableNameWarning(ComponentData lc) {
		String msg = "Component '" + lc.getName() + "' has entries in the properties files.\n"
			+ "Their keys contain the component's name and are renamed with it.\nContinue?";

		Object[] options = { "Continue", "Cancel" };

		int answer = JOptionPane.showOptionDialog(this, msg, "Rename Component",
				JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
				null, options, options[1]);

		return answer == 0;
	}
	/**
	 * Rebuilds the locale menu from the supported locales of the given definition; the current
	 * locale is checked.
	 */
	public void updateI18nMenu(PFData pfData) {
		JMenu menu = getLocaleMenu();

		menu.removeAll();

		if(pfData == null) {
			menu.setEnabled(false);
			return;
		}

		LocaleProxy current = pfData.getCurrentLocale();

		if(current == null) {
			current = pfData.getDefaultLocale();
		}

		Vector proxies = new Vector(pfData.getSupportedLocales());

		if(pfData.getDefaultLocale() != null && !proxies.contains(pfData.getDefaultLocale())) {
			proxies.add(0, pfData.getDefaultLocale());
		}

		javax.swing.ButtonGroup group = new javax.swing.ButtonGroup();

		Iterator ii = proxies.iterator();

		while(ii.hasNext()) {
			LocaleProxy proxy = (LocaleProxy)ii.next();
			JRadioButtonMenuItem item = new JRadioButtonMenuItem(proxy.toString(), proxy.equals(current));

			item.addActionListener(new LocaleMenuListener(this, pfData, proxy));
			group.add(item);
			menu.add(item);
		}

		menu.setEnabled(!proxies.isEmpty());
	}

	// Beans, custom components and R-Beans
	/** Palette button that chooses and creates custom components (Beans). */
	CCButton ccButton;
	/** Palette button that chooses and creates the project's R-Beans. */
	RBeanButton rbeanButton;
	/** Component of the R-Bean whose layout was last saved and compiled. */
	public ComponentData rbeanComponent;
	/**
	 * The bean context the Bean instances are added to, created on first use.
	 */
	private RadiBeanContextServices beanContext;
	/**
	 * All imported Beans by bean name.
	 */
	private Map customComponents = new TreeMap();
	/**
	 * Shows the layout that defines an R-Bean and edits the R-Bean.
	 */
	void displayRBeanLayout(LayoutData layout) {
		if(!layout.equals(currentLayout)) {
			workspace.setCurrentLayout(layout);
			workspace.selectLayout(layout);
		}

		layout.editRBean();
	}
	/**
	 * The answer remembered for SaveChangedLayoutDialog: 0 ask, 1 save, 2 don't save.
	 */
	private int saveChangedRBeanDecision;
	/**
	 * Leaving an R-Bean layout with unsaved changes: unless the decision was remembered, asks
	 * whether to save it, or to save and compile it when its class must be exported again; then its
	 * instances in the other layouts of the project are reloaded.
	 */
	private void saveChangedRBeanLayout(LayoutData layout) {
		boolean mustCompile = undoManager != null && undoManager.getShouldExport();

		if(saveChangedRBeanDecision == 0) {
			boolean save = SaveChangedLayoutDialog.showDialog(this, mustCompile);

			if(SaveChangedLayoutDialog.rememberDecision()) saveChangedRBeanDecision = save ? 1 : 2;

			if(!save) return;
		}
		else if(saveChangedRBeanDecision == 2) {
			return;
		}

		if(mustCompile) {
			// saves, compiles and waits for the compiler
			new WaitCompileDialog(this, layout);
		}
		else {
			saveLayout(layout);
		}

		rbeanComponent = null;
		layout.getProject().updateRBeans(layout);
	}
	/**
	 * The instances of the R-Bean compiled last (rbeanComponent, set by EditRBeanDialog and
	 * LayoutData.saveAndCompile) in the other layouts of its project get its new class.
	 */
	private void reloadCompiledRBean() {
		if(rbeanComponent == null) return;

		Iterator ii = getRBeans().values().iterator();

		while(ii.hasNext()) {
			RBean rb = (RBean) ii.next();

			if(rb.getComponentData() == rbeanComponent) {
				rb.getLayout().getProject().updateRBeans(rb.getLayout());
			}
		}

		rbeanComponent = null;
	}
	/**
	 * The bean container of the current layout, or null.
	 */
	public ContainerData getBeanContainer() {
		if(currentLayout == null) return null;

		return currentLayout.getBeanContainer();
	}
	/**
	 * The bean context of the designer.
	 */
	RadiBeanContextServices getBeanContext() {
		if(beanContext == null) {
			beanContext = RadiBeanContextServices.createBeanContext();
		}

		return beanContext;
	}
	/**
	 * The panel that shows the invisible Beans of the current layout.
	 */
	public BeanPanel getBeanPanel() {
		if(beanPanel == null) {
			beanPanel = new BeanPanel(this);
		}

		return beanPanel;
	}
	/**
	 * All imported Beans (CustomComponent) by bean name.
	 */
	public Map getCustomComponents() {
		return customComponents;
	}
	/**
	 * The R-Beans of the current project by bean name.
	 */
	public Map getRBeans() {
		ProjectData project = getCurrentProject();

		if(project == null) return new HashMap();

		return project.getRBeans();
	}
	/**
	 * The Bean chosen in the Bean palette button.
	 */
	CustomComponent getSelectedCC() {
		return ccButton.getSelectedCC();
	}
	/**
	 * The R-Bean chosen in the R-Bean palette button.
	 */
	RBean getSelectedRBean() {
		return rbeanButton.getSelectedCC();
	}
	/**
	 * Deletes one invisible Bean of the current layout.
	 */
	public void removeInvisibleBean(ComponentData lc) {
		if(currentLayout == null) return;

		undoManager.delete();

		currentLayout.getContainer().updateHandlers(lc);
		currentLayout.getBeanContainer().updateHandlers(lc);

		if(lc.getComponent().equals(getBeanPanel().getTTTBean())) {
			getBeanPanel().setTTTBean(null);
		}

		selection.remove(lc);
		currentLayout.getBeanContainer().removeLayoutComponent(lc, false, false);

		getBeanPanel().update(currentLayout.getBeanContainer(), false);
		gridChanged(true);
		workspace.updateLayout(currentLayout);
		updatePropertiesPanel();
	}
	/**
	 * Deletes the selected invisible Beans of the current layout.
	 */
	public void removeSelectedBeans() {
		if(currentLayout == null) return;

		undoManager.delete();

		((BeanContainer)currentLayout.getBeanContainer()).removeSelectedBeans(getBeanPanel());
		selection.clear();

		getBeanPanel().update(currentLayout.getBeanContainer(), false);
		gridChanged(true);
		workspace.updateLayout(currentLayout);
		updatePropertiesPanel();
	}
	/**
	 * Asks for a new name of an invisible Bean.
	 */
	public void renameInvisibleBean(ComponentData lc) {
		lc.rename();
		getBeanPanel().repaint();
	}
	/**
	 * Brings the selection in line with the selection state of an invisible Bean's view; without
	 * add the Bean is selected alone.
	 */
	void selectInvisibleBean(ComponentData lc, boolean add) {
		boolean selected = lc.isBeanSelected();

		if(!add || !selection.containsInvisibleBean()) {
			selection.clear(lc);
		}

		if(selected) {
			if(!selection.containsComponent(lc)) {
				selection.add(new UniqueCell(lc));
			}
		}
		else {
			selection.remove(lc);
		}

		getBeanPanel().repaint();
		drawPanel.repaint();
		updatePropertiesPanel();
	}
	/**
	 * Selects the given invisible Beans alone.
	 */
	public void selectInvisibleBeans(Vector beans) {
		selection.clear();

		Iterator ii = beans.iterator();

		while(ii.hasNext()) {
			ComponentData lc = (ComponentData)ii.next();

			lc.selectBean();
			selection.add(new UniqueCell(lc));
		}

		getBeanPanel().repaint();
		drawPanel.repaint();
		updatePropertiesPanel();
	}
	/**
	 * Sets whether a Bean is exported as an anonymous member.
	 */
	public void setAnonymous(ComponentData lc, boolean anonymous) {
		lc.setAnonymous(anonymous);

		gridChanged(true);

		undoManager.valueChanged();

		// Relayout only when anonymous components are hidden.
		if(currentLayout.isHideAnonymous()) {
			workspace.updateLayout(currentLayout);
		}
	}
	/**
	 * Shows the bean context monitor.
	 */
	void showBeanContext() {
		BeanContextMonitor.showBeanContextMonitor(this, getBeanContext());
	}
	/**
	 * Shows the information about the Bean of a component.
	 */
	public void showCCInfo(ComponentData lc) {
		CustomComponent cc = (CustomComponent)getCustomComponents().get(lc.getBeanID());

		if(cc == null) {
			showInformation("Bean '" + lc.getBeanID() + "' is not loaded.");
			return;
		}

		CCInfoDialog.showDialog(this, cc, lc, !lc.isMissingCC());
	}
	/**
	 * Updates the Bean palette button after Beans were imported.
	 */
	public void updateCCButton() {
		if(ccButton != null) {
			ccButton.update();
		}
	}
	/**
	 * Updates the R-Bean palette button after R-Beans changed.
	 */
	void updateRBeanButton() {
		if(rbeanButton != null) {
			rbeanButton.update();
		}
	}

	// View options and painting flags
	/** True while E is held in the draw panel: the bean panel shows the event sources. */
	public static boolean Epressed;
	/** True while N is held in the draw panel: the bean panel shows the names. */
	public static boolean Npressed;
	/** Source whose property targets the bean panel shows while P is held; null: all sources. */
	public static ComponentData paintSource;
	/** Sources whose propagation BeanPanel paints while P or E is held; never null. */
	public static Vector paintSources = new Vector();
	/** True while P is held in the draw panel: the bean panel shows the property sources. */
	public static boolean Ppressed;
	/** Also draw the grids of the inner containers; kept in the workspace file. */
	static boolean showInternalGrids;
	/** The bean panel shows the listeners of its Beans. */
	public static boolean showListeners;
	/** Tool tips in property tables and lists. */
	public static boolean showToolTips = true;
	/** BeanPanel's tool-tip-text boxes; HideTttAction switches them off. */
	static boolean showTTT = true;
	/** Font of the tool-tip texts painted in the draw and bean panels. */
	public Font toolTipFont;
	/** Background and foreground colours of the painted tool-tip texts. */
	public Color tttBackground;
	public Color tttForeground;
	/** Set when a tab was shown or removed; updateFolderPanels() then refreshes the properties. */
	public boolean updateFolderPanels;

	// Message dialogs and dialog placement
	/** Ask with AskForLinkedDialog before rows or columns are linked. */
	static boolean askBeforeLinking = true;
	
	/**
	 * Bounds for a dialog of the given (packed) size: centred over the main window while it is
	 * showing, else centred on the screen, and kept within the usable screen area.
	 */
	public static Rectangle getOptimalDialogBounds(Dimension size) {
		Rectangle screen = getScreenBounds();
		Rectangle owner;
		
		if(theGUI != null && theGUI.isShowing()) {
			owner = theGUI.getBounds();
		}
		else {
			owner = screen;
		}
		
		return fitOnScreen(owner.x + (owner.width - size.width) / 2,
			owner.y + (owner.height - size.height) / 2, size, screen);
	}
	
	/**
	 * Bounds for a property editor dialog of the given size: beside the property sheet, level with
	 * its top, and kept within the usable screen area.
	 */
	public static Rectangle getOptimalEditorBounds(Dimension size) {
		if(theGUI == null || !theGUI.isShowing() || theGUI.sideScrollPane == null
				|| !theGUI.sideScrollPane.isShowing()) {
			return getOptimalDialogBounds(size);
		}
		
		Point p = theGUI.sideScrollPane.getLocationOnScreen();
		
		return fitOnScreen(p.x - size.width, p.y, size, getScreenBounds());
	}
	
	/**
	 * The usable screen area: the bounds of the default screen without the task bars.
	 */
	static Rectangle getScreenBounds() {
		GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment()
			.getDefaultScreenDevice().getDefaultConfiguration();
		Rectangle r = gc.getBounds();
		Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(gc);
		
		return new Rectangle(r.x + insets.left, r.y + insets.top,
			r.width - insets.left - insets.right, r.height - insets.top - insets.bottom);
	}
	
	/**
	 * Moves a rectangle at (x, y) of the given size into the screen area; a rectangle larger than
	 * the screen is cut to it.
	 */
	private static Rectangle fitOnScreen(int x, int y, Dimension size, Rectangle screen) {
		int w = Math.min(size.width, screen.width);
		int h = Math.min(size.height, screen.height);
		
		x = Math.max(screen.x, Math.min(x, screen.x + screen.width - w));
		y = Math.max(screen.y, Math.min(y, screen.y + screen.height - h));
		
		return new Rectangle(x, y, w, h);
	}
	
	/**
	 * Tells that an action was cancelled; the message says why.
	 */
	public void showCancel(String msg) {
		showCancel(msg, this);
	}
	
	/**
	 * Tells that an action was cancelled, over the given owner (e.g. a dialog).
	 */
	public void showCancel(String msg, Component owner) {
		JOptionPane.showMessageDialog(owner, msg, "Action cancelled", JOptionPane.INFORMATION_MESSAGE);
	}
	
	/**
	 * Yes/No question; returns JOptionPane.YES_OPTION (0) for Yes.
	 */
	int showConfirmation(String msg) {
		return JOptionPane.showConfirmDialog(this, msg, "Please confirm", JOptionPane.YES_NO_OPTION,
			JOptionPane.QUESTION_MESSAGE);
	}
	
	/**
	 * Error message with the given title.
	 */
	public void showErrorMessage(String msg, String title) {
		JOptionPane.showMessageDialog(this, msg, title, JOptionPane.ERROR_MESSAGE);
	}
	
	/**
	 * Error message for an exception; the message holds the exception's text.
	 */
	public void showException(String msg) {
		JOptionPane.showMessageDialog(this, msg, "Exception", JOptionPane.ERROR_MESSAGE);
	}
	
	/**
	 * Information message.
	 */
	public void showInformation(String msg) {
		JOptionPane.showMessageDialog(this, msg, "Information", JOptionPane.INFORMATION_MESSAGE);
	}
	
	/**
	 * Message without icon, with the given title.
	 */
	public void showPlainMessage(String msg, String title) {
		JOptionPane.showMessageDialog(this, msg, title, JOptionPane.PLAIN_MESSAGE);
	}
	
	/**
	 * Warning message with the given title.
	 */
	public void showWarning(String msg, String title) {
		JOptionPane.showMessageDialog(this, msg, title, JOptionPane.WARNING_MESSAGE);
	}
	
	/**
	 * Warning with the buttons Continue (0) and Cancel (1); closing the window gives -1.
	 */
	int showWarningConfirmation(String msg) {
		Object[] options = {"Continue", "Cancel"};
		
		return JOptionPane.showOptionDialog(this, msg, "Warning", JOptionPane.YES_NO_OPTION,
			JOptionPane.WARNING_MESSAGE, null, options, options[1]);
	}
	
	/**
	 * Question with the given title and the buttons Yes (0) and Cancel (1); closing the window
	 * gives -1.
	 */
	int showYesCancelDialog(String msg, String title) {
		Object[] options = {"Yes", "Cancel"};
		
		return JOptionPane.showOptionDialog(this, msg, title, JOptionPane.YES_NO_OPTION,
			JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
	}

	// Online help
	/** The help broker of the help set; null when the help set could not be loaded. */
	public static HelpBroker hb;
	/** The JavaHelp help set of RADi. */
	public static HelpSet hs;
	/** True while the context-sensitive help cursor is tracking. */
	static boolean inCSV;
	
	/**
	 * Context-sensitive help (CshAction): the help cursor follows the mouse until a component is
	 * clicked, then the help page of that component is shown. Disabled tool bar buttons take the
	 * click too while inCSV is set.
	 */
	void cshTriggered() {
		if(hb == null) return;
		
		inCSV = true;
		
		try {
			new CSH.DisplayHelpAfterTracking(hb).actionPerformed(
				new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "csh"));
		}
		finally {
			inCSV = false;
		}
	}

	/**
	 * The canvas around the layout panel that paints grid, selection and overlays and handles the
	 * mouse and keys of the designed layout.
	 */
	public static class DrawPanel extends JPanel {
		/** java.awt.Component, the type of the "selectedComponent" property set by tab items. */
		static Class componentClass;
		/** The main window. */
		GUI gui;
		/** Column of the cell the popup menu was opened over. */
		int popupColumn;
		/** Time the popup menu was last canceled; a press right after it is ignored. */
		long popupInvisibleTime;
		/** Row of the cell the popup menu was opened over. */
		int popupRow;
		/**
		 * True while a palette trigger is selected and the next click places its component.
		 */
		boolean placing;
		/**
		 * Point over which a palette trigger or a component is dragged, or null.
		 */
		Point dropPoint;
		/**
		 * Kind of the current mouse drag: none, a column line, a row line, a component moved to
		 * another cell, or a component moved freely in a null layout.
		 */
		int dragMode = DRAG_NONE;
		static final int DRAG_NONE = 0;
		static final int DRAG_COLUMN = 1;
		static final int DRAG_ROW = 2;
		static final int DRAG_CELL = 3;
		static final int DRAG_FREE = 4;
		/**
		 * Container, line index and current mouse position of a grid line drag.
		 */
		ContainerData dragContainer;
		int dragIndex;
		int dragPos;
		/**
		 * Component and start point of a component drag.
		 */
		ComponentData dragComponent;
		Point pressPoint;
		Point dragStartLocation;
		/** True once the mouse moved a few pixels away from pressPoint with the button down. */
		boolean dragging;

		/**
		 * Creates the canvas for the given GUI.
		 */
		DrawPanel(GUI gui) {
			this.gui = gui;
			setLayout(null);
			setBackground(Preferences.editorBackground);
			setFocusable(true);
			DrawPanelMouseHandler mh = new DrawPanelMouseHandler(this);
			addMouseListener(mh);
			addMouseMotionListener(mh);
			addKeyListener(new DrawPanelKeyHandler(this));
			// the designed components lie under a transparent cover, so that their clicks reach
			// the draw panel's handler
			cover = new Cover();
			cover.addMouseListener(mh);
			cover.addMouseMotionListener(mh);
			add(cover, 0);
			tttTimer = new javax.swing.Timer(3500, new HideTttAction(this));
			tttTimer.setRepeats(false);
		}

		/**
		 * Hides the tool tip text of the component under the mouse after a while.
		 */
		javax.swing.Timer tttTimer;

		/**
		 * Transparent component over the layout panel that takes the mouse events.
		 */
		Cover cover;

		/**
		 * The transparent cover: paints nothing.
		 */
		static class Cover extends JComponent {
		}

		/**
		 * Keeps the cover over the whole panel.
		 */
		public void doLayout() {
			cover.setBounds(0, 0, getWidth(), getHeight());
		}

		/**
		 * The children overlap (cover and layout panel), so repaints go through paint().
		 */
		public boolean isOptimizedDrawingEnabled() {
			return false;
		}

		/**
		 * Paints the panel and its children, then the design overlay on top.
		 */
		public void paint(Graphics g) {
			super.paint(g);
			Graphics2D g2 = (Graphics2D) g.create();
			try {
				paintOverlay(g2);
			}
			finally {
				g2.dispose();
			}
		}

		/**
		 * Converts a clicked point into the location of the magnifier in the frame's layered
		 * pane, centred on the point and kept inside magnifierBounds.
		 */
		Point getMagnifierLocation(Point p) {
			Dimension size = MagnifierPanel.getCurrentSize();
			Point lp = SwingUtilities.convertPoint(this, p, gui.getLayeredPane());
			int x = lp.x - size.width / 2;
			int y = lp.y - size.height / 2;
			Rectangle r = GUI.magnifierBounds;
			if(r != null) {
				x = Math.max(r.x, Math.min(x, r.x + r.width - size.width));
				y = Math.max(r.y, Math.min(y, r.y + r.height - size.height));
			}
			return new Point(x, y);
		}

		/**
		 * True if p (draw panel coordinates) lies in the visible part of the panel.
		 */
		boolean isVisiblePoint(Point p) {
			return getVisibleRect().contains(p);
		}

		/**
		 * Sets the point over which something is dragged, for the drop mark.
		 */
		void setDropPoint(Point p) {
			dropPoint = p;
			repaint();
		}

		// ---------------------------------------------------------------- geometry

		/**
		 * Upper left corner of the container's grid in draw panel coordinates.
		 */
		Point getGridOrigin(ContainerData cd) {
			Point o = cd.getOrigin();
			return new Point(gui.thePanel.getX() + o.x, gui.thePanel.getY() + o.y);
		}

		/**
		 * True if the container's grid is on show: the current container, or a panel inside it
		 * while internal grids are shown.
		 */
		boolean isGridShown(ContainerData cd) {
			if(cd == null || !cd.hasGrid() || gui.currentContainer == null) return false;
			if(cd.equals(gui.currentContainer)) return true;
			if(!GUI.showInternalGrids) return false;
			ContainerData parent = cd;
			while(parent != null && !parent.equals(gui.currentContainer)) {
				if(!gui.isInternalPanel(parent.getLayoutComponent())) return false;
				parent = parent.getParentContainer();
			}
			return parent != null && cd.getLayoutComponent().getComponent().isShowing();
		}

		/**
		 * Makes sure the cumulative column and row positions of the container are known.
		 */
		boolean ensureGrid(ContainerData cd) {
			if(cd.xabs == null || cd.yabs == null
					|| cd.xabs.length != cd.xgrid.length || cd.yabs.length != cd.ygrid.length) {
				cd.refreshGrid();
			}
			return cd.xabs != null && cd.yabs != null && cd.xabs.length > 0 && cd.yabs.length > 0;
		}

		/**
		 * Bounds of a cell block (row/column with spans) in draw panel coordinates.
		 */
		Rectangle getCellBounds(ContainerData cd, int row, int col, int spanHeight, int spanWidth) {
			if(!ensureGrid(cd)) return null;
			int lastCol = Math.min(col + spanWidth - 1, cd.xabs.length - 1);
			int lastRow = Math.min(row + spanHeight - 1, cd.yabs.length - 1);
			if(col < 0 || row < 0 || col >= cd.xabs.length || row >= cd.yabs.length) return null;
			Point o = getGridOrigin(cd);
			int x0 = col == 0 ? 0 : cd.xabs[col - 1];
			int y0 = row == 0 ? 0 : cd.yabs[row - 1];
			return new Rectangle(o.x + x0, o.y + y0, cd.xabs[lastCol] - x0, cd.yabs[lastRow] - y0);
		}

		/**
		 * Bounds of the whole grid of the container in draw panel coordinates.
		 */
		Rectangle getGridBounds(ContainerData cd) {
			if(!ensureGrid(cd)) return null;
			Point o = getGridOrigin(cd);
			return new Rectangle(o.x, o.y, cd.xabs[cd.xabs.length - 1], cd.yabs[cd.yabs.length - 1]);
		}

		/**
		 * Row and column of the cell of the container that holds p, or null.
		 */
		int[] getCellAt(ContainerData cd, Point p) {
			Rectangle gb = getGridBounds(cd);
			if(gb == null || !gb.contains(p)) return null;
			int col = 0;
			while(col < cd.xabs.length - 1 && p.x >= gb.x + cd.xabs[col]) col++;
			int row = 0;
			while(row < cd.yabs.length - 1 && p.y >= gb.y + cd.yabs[row]) row++;
			return new int[] { row, col };
		}

		/**
		 * The innermost shown grid container under p: the current container or, with internal
		 * grids, a panel inside it. Null if p is not over a grid.
		 */
		ContainerData findGridContainer(Point p) {
			ContainerData cd = gui.currentContainer;
			if(cd == null || !cd.hasGrid()) return null;
			if(getCellAt(cd, p) == null) return null;
			boolean found = true;
			while(found && GUI.showInternalGrids) {
				found = false;
				Iterator ii = cd.getLayoutComponents().iterator();
				while(ii.hasNext()) {
					ComponentData lc = (ComponentData) ii.next();
					if(!gui.isInternalPanel(lc)) continue;
					ContainerData inner = lc.getLayoutContainer();
					if(!isGridShown(inner)) continue;
					if(getCellAt(inner, p) != null) {
						cd = inner;
						found = true;
						break;
					}
				}
			}
			return cd;
		}

		/**
		 * Bounds of a component in draw panel coordinates.
		 */
		Rectangle getComponentBounds(ComponentData lc) {
			Component c = lc.getComponent();
			if(c == null || !c.isShowing()) return null;
			Point p = SwingUtilities.convertPoint(c, 0, 0, this);
			return new Rectangle(p.x, p.y, c.getWidth(), c.getHeight());
		}

		/**
		 * The component of a null layout container under p (draw panel coordinates), or null.
		 */
		ComponentData findFreeComponent(ContainerData cd, Point p) {
			Point tp = SwingUtilities.convertPoint(this, p, gui.thePanel);
			Component c = gui.thePanel.getComponentAt(tp);
			if(c == null || c == gui.thePanel) return null;
			Iterator ii = cd.getLayoutComponents().iterator();
			while(ii.hasNext()) {
				ComponentData lc = (ComponentData) ii.next();
				if(lc.getComponent() == c) return lc;
			}
			return cd.findComponentData(tp);
		}

		// ---------------------------------------------------------------- painting

		/**
		 * Paints grids, selection, spans, insets, anchors, the rollover component, the marked
		 * container, the drop mark and a dragged grid line.
		 */
		void paintOverlay(Graphics2D g) {
			ContainerData cur = gui.currentContainer;
			if(cur == null) return;
			if(cur.hasGrid()) paintGrid(g, cur, false);
			if(GUI.showInternalGrids && cur.hasGrid()) paintInternalGrids(g, cur);
			paintSelection(g);
			if(gui.rolloverComponent != null && !GUI.selection.isComponentSelected(gui.rolloverComponent)) {
				Rectangle r = getComponentBounds(gui.rolloverComponent);
				if(r != null) {
					g.setColor(Utilities.darken(getBackground(), Preferences.rolloverComponentColorPercent));
					g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
				}
			}
			if(gui.markedContainer != null) {
				Rectangle r = gui.markedContainer.equals(cur)
						? gui.thePanel.getBounds()
						: getComponentBounds(gui.markedContainer.getLayoutComponent());
				if(r != null) {
					g.setColor(Preferences.mark1Color);
					g.setStroke(new BasicStroke(2f));
					g.drawRect(r.x - 1, r.y - 1, r.width + 1, r.height + 1);
					g.setStroke(new BasicStroke(1f));
				}
			}
			if(dropPoint != null) {
				ContainerData cd = findGridContainer(dropPoint);
				Rectangle r = null;
				if(cd != null) {
					int[] rc = getCellAt(cd, dropPoint);
					r = getCellBounds(cd, rc[0], rc[1], 1, 1);
				}
				else if(gui.thePanel.getBounds().contains(dropPoint)) {
					r = gui.thePanel.getBounds();
				}
				if(r != null) {
					g.setColor(Preferences.mark2Color);
					g.setStroke(new BasicStroke(2f));
					g.drawRect(r.x + 1, r.y + 1, r.width - 2, r.height - 2);
					g.setStroke(new BasicStroke(1f));
				}
			}
			if(gui.definedFTP != null) paintFocusOrder(g);
			if(GUI.showTTT && gui.rolloverComponent != null) paintToolTipText(g, gui.rolloverComponent);
			if((dragMode == DRAG_COLUMN || dragMode == DRAG_ROW) && dragging) {
				Rectangle gb = getGridBounds(dragContainer);
				if(gb != null) {
					g.setColor(Preferences.selectedGridColor);
					if(dragMode == DRAG_COLUMN) g.drawLine(dragPos, gb.y - 4, dragPos, gb.y + gb.height + 4);
					else g.drawLine(gb.x - 4, dragPos, gb.x + gb.width + 4, dragPos);
				}
			}
		}

		/**
		 * Paints the tool tip text of the component under the mouse in a box below it (above it
		 * when there is no room), in the tool tip font and colours.
		 */
		void paintToolTipText(Graphics2D g, ComponentData lc) {
			if(!(lc.getComponent() instanceof JComponent)) return;
			String text = ((JComponent) lc.getComponent()).getToolTipText();
			Rectangle r = getComponentBounds(lc);
			if(text == null || text.length() == 0 || r == null) return;
			g.setFont(gui.toolTipFont);
			FontMetrics fm = g.getFontMetrics();
			int w = fm.stringWidth(text) + 8;
			int h = fm.getHeight() + 4;
			int x = Math.max(2, Math.min(r.x, getWidth() - w - 2));
			int y = r.y + r.height + 2;
			if(y + h > getHeight()) y = Math.max(0, r.y - h - 2);
			g.setColor(gui.tttBackground);
			g.fillRect(x + 1, y + 1, w - 2, h - 2);
			g.setColor(Color.BLACK);
			g.drawRect(x, y, w - 1, h - 1);
			g.setColor(gui.tttForeground);
			g.drawString(text, x + 4, y + 2 + fm.getAscent());
		}

		/**
		 * Numbers the components of the focus traversal order being defined, in their order.
		 */
		void paintFocusOrder(Graphics2D g) {
			Vector v = gui.definedFTP.getFTPComponents();
			g.setFont(getFont().deriveFont(Font.BOLD));
			FontMetrics fm = g.getFontMetrics();
			for(int i = 0; i < v.size(); i++) {
				Rectangle r = getComponentBounds(((FTPComponent) v.get(i)).getComponentData());
				if(r == null) continue;
				String s = String.valueOf(i + 1);
				int w = fm.stringWidth(s) + 6;
				g.setColor(Preferences.mark1Color);
				g.fillRect(r.x, r.y, w, fm.getHeight());
				g.setColor(Color.WHITE);
				g.drawString(s, r.x + 3, r.y + fm.getAscent());
			}
		}

		/**
		 * Colour of the grid lines: the background of the container, darkened by the
		 * percentage of the preferences.
		 */
		Color getGridColor(ContainerData cd) {
			Color bg = null;
			if(cd.equals(gui.currentContainer)) bg = gui.thePanel.getBackground();
			else bg = cd.getLayoutComponent().getComponent().getBackground();
			if(bg == null) bg = getBackground();
			return Utilities.darken(bg, Preferences.gridColorPercent);
		}

		/**
		 * Paints the grid lines of a container; internal grids are dashed.
		 */
		void paintGrid(Graphics2D g, ContainerData cd, boolean internal) {
			Rectangle gb = getGridBounds(cd);
			if(gb == null) return;
			g.setColor(getGridColor(cd));
			if(internal) {
				g.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f,
						new float[] { 2f, 2f }, 0f));
			}
			g.drawRect(gb.x, gb.y, gb.width - 1, gb.height - 1);
			for(int i = 0; i < cd.xabs.length - 1; i++) {
				int x = gb.x + cd.xabs[i];
				g.drawLine(x, gb.y, x, gb.y + gb.height - 1);
			}
			for(int i = 0; i < cd.yabs.length - 1; i++) {
				int y = gb.y + cd.yabs[i];
				g.drawLine(gb.x, y, gb.x + gb.width - 1, y);
			}
			// linked rows and columns get a small mark in their first cell
			for(int i = 0; i < cd.xabs.length; i++) {
				if(cd.isColumnLinked(i)) {
					int x = gb.x + (i == 0 ? 0 : cd.xabs[i - 1]);
					g.drawLine(x + 2, gb.y + 2, x + 8, gb.y + 2);
				}
			}
			for(int i = 0; i < cd.yabs.length; i++) {
				if(cd.isRowLinked(i)) {
					int y = gb.y + (i == 0 ? 0 : cd.yabs[i - 1]);
					g.drawLine(gb.x + 2, y + 2, gb.x + 2, y + 8);
				}
			}
			g.setStroke(new BasicStroke(1f));
		}

		/**
		 * Paints the grids of the panels shown inside the container, recursively.
		 */
		void paintInternalGrids(Graphics2D g, ContainerData cd) {
			Iterator ii = cd.getLayoutComponents().iterator();
			while(ii.hasNext()) {
				ComponentData lc = (ComponentData) ii.next();
				if(!gui.isInternalPanel(lc)) continue;
				ContainerData inner = lc.getLayoutContainer();
				if(!isGridShown(inner)) continue;
				paintGrid(g, inner, true);
				paintInternalGrids(g, inner);
			}
		}

		/**
		 * Paints the selected cells, the span cells, the insets and outlines of the selected
		 * components, and the anchor marks of a single selected component.
		 */
		void paintSelection(Graphics2D g) {
			Selection sel = GUI.selection;
			if(sel == null || sel.isEmpty()) return;
			Iterator ii = sel.getSelectedCells().iterator();
			while(ii.hasNext()) {
				UniqueCell uc = (UniqueCell) ii.next();
				Rectangle r = null;
				if(uc.getRow() < 0 || uc.getColumn() < 0 || !isGridShown(uc.getContainer())) {
					if(uc.hasLayoutComponent()) r = getComponentBounds(uc.getLayoutComponent());
				}
				else {
					r = getCellBounds(uc.getContainer(), uc.getRow(), uc.getColumn(), 1, 1);
				}
				if(r == null) continue;
				g.setColor(Preferences.selectedCellColor);
				g.fillRect(r.x, r.y, r.width, r.height);
			}
			ii = sel.getSpanCells().iterator();
			while(ii.hasNext()) {
				SpanCell sc = (SpanCell) ii.next();
				ContainerData cd = sc.getLayoutComponent().getParentContainer();
				if(!isGridShown(cd)) continue;
				Rectangle r = getCellBounds(cd, sc.getRow(), sc.getColumn(), 1, 1);
				if(r == null) continue;
				g.setColor(Preferences.spanCellColor);
				g.fillRect(r.x, r.y, r.width, r.height);
			}
			ii = sel.getSelectedComponents().iterator();
			while(ii.hasNext()) {
				ComponentData lc = (ComponentData) ii.next();
				ContainerData cd = lc.getParentContainer();
				Rectangle r = null;
				if(isGridShown(cd) && lc.getRow() >= 0) {
					r = getCellBounds(cd, lc.getRow(), lc.getColumn(), lc.getSpanHeight(), lc.getSpanWidth());
					Insets in = lc.getInsets();
					if(r != null && in != null) {
						g.setColor(Preferences.cellInsetsColor);
						g.fillRect(r.x, r.y, r.width, Math.max(0, in.top));
						g.fillRect(r.x, r.y + r.height - Math.max(0, in.bottom), r.width, Math.max(0, in.bottom));
						g.fillRect(r.x, r.y, Math.max(0, in.left), r.height);
						g.fillRect(r.x + r.width - Math.max(0, in.right), r.y, Math.max(0, in.right), r.height);
					}
				}
				Rectangle cb = getComponentBounds(lc);
				g.setColor(Preferences.selectedGridColor);
				if(cb != null) g.drawRect(cb.x, cb.y, cb.width - 1, cb.height - 1);
				if(r != null) {
					g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
					if(sel.isSingleSelection()) paintAnchors(g, lc, r);
				}
			}
		}

		/**
		 * Rectangles of the four anchor marks (top, bottom, left, right) of a cell block.
		 */
		Rectangle[] getAnchorMarks(Rectangle r) {
			int cx = r.x + r.width / 2;
			int cy = r.y + r.height / 2;
			return new Rectangle[] {
				new Rectangle(cx - 4, r.y + 1, 9, 5),
				new Rectangle(cx - 4, r.y + r.height - 6, 9, 5),
				new Rectangle(r.x + 1, cy - 4, 5, 9),
				new Rectangle(r.x + r.width - 6, cy - 4, 5, 9)
			};
		}

		/**
		 * Paints the anchor marks of a component: filled where it is anchored, open otherwise.
		 */
		void paintAnchors(Graphics2D g, ComponentData lc, Rectangle r) {
			if(r.width < 24 || r.height < 24) return;
			Rectangle[] marks = getAnchorMarks(r);
			boolean[] set = { lc.anchorTop(), lc.anchorBottom(), lc.anchorLeft(), lc.anchorRight() };
			for(int i = 0; i < 4; i++) {
				g.setColor(set[i] ? Preferences.selectedGridColor : Preferences.mark3Color);
				if(set[i]) g.fillRect(marks[i].x, marks[i].y, marks[i].width, marks[i].height);
				else g.drawRect(marks[i].x, marks[i].y, marks[i].width - 1, marks[i].height - 1);
			}
		}

		/**
		 * Index (0 top, 1 bottom, 2 left, 3 right) of the anchor mark of the single selected
		 * component under p, or -1.
		 */
		int findAnchorMark(Point p) {
			Selection sel = GUI.selection;
			if(sel.isEmpty() || !sel.isSingleSelection()) return -1;
			ComponentData lc = (ComponentData) sel.getSelectedComponents().get(0);
			ContainerData cd = lc.getParentContainer();
			if(!isGridShown(cd) || lc.getRow() < 0) return -1;
			Rectangle r = getCellBounds(cd, lc.getRow(), lc.getColumn(), lc.getSpanHeight(), lc.getSpanWidth());
			if(r == null || r.width < 24 || r.height < 24) return -1;
			Rectangle[] marks = getAnchorMarks(r);
			for(int i = 0; i < 4; i++) {
				Rectangle m = new Rectangle(marks[i]);
				m.grow(2, 2);
				if(m.contains(p)) return i;
			}
			return -1;
		}

		/**
		 * The grid line of a shown grid near p as {DRAG_COLUMN or DRAG_ROW, line index}; sets
		 * dragContainer. Null if there is none.
		 */
		int[] findGridLine(Point p) {
			ContainerData cd = findGridContainer(p);
			if(cd == null) {
				cd = gui.currentContainer;
				if(cd == null || !cd.hasGrid()) return null;
			}
			Rectangle gb = getGridBounds(cd);
			if(gb == null) return null;
			Rectangle near = new Rectangle(gb);
			near.grow(3, 3);
			if(!near.contains(p)) return null;
			for(int i = 0; i < cd.xabs.length; i++) {
				if(Math.abs(p.x - (gb.x + cd.xabs[i])) <= 2) {
					dragContainer = cd;
					return new int[] { DRAG_COLUMN, i };
				}
			}
			for(int i = 0; i < cd.yabs.length; i++) {
				if(Math.abs(p.y - (gb.y + cd.yabs[i])) <= 2) {
					dragContainer = cd;
					return new int[] { DRAG_ROW, i };
				}
			}
			return null;
		}

		// ---------------------------------------------------------------- editing

		/**
		 * Places the component of a palette trigger at p: into the cell under p (or into the
		 * free area of a null layout). Over a component the user chooses what to do with it
		 * (placeOnComponent); adding to a container puts the component into its first empty cell.
		 */
		void placeComponent(ComponentTrigger t, Point p) {
			ContainerData cur = gui.currentContainer;
			if(cur == null) return;
			int kind = t.getComponentKind();
			if(t instanceof RBeanButton && !((RBeanButton) t).isValid()) return;
			if(t instanceof CCButton && ((CCButton) t).getSelectedCC().isInvisible()) {
				// a Bean that is no component goes into the layout's bean container and panel
				ContainerData beans = gui.currentLayout.getBeanContainer();
				ComponentData bean = new ComponentData(((CCButton) t).getSelectedCC(), beans, gui);
				gui.getBeanPanel().update(beans, true);
				gui.undoManager.addComponent();
				gui.gridChanged(true);
				Vector v = new Vector();
				v.add(bean);
				gui.selectInvisibleBeans(v);
				return;
			}
			ContainerData cd = findGridContainer(p);
			int row = 0;
			int col = 0;
			if(cd != null) {
				int[] rc = getCellAt(cd, p);
				row = rc[0];
				col = rc[1];
				ComponentData occupant = cd.getComponentDataAt(row, col);
				if(occupant != null) {
					if(placeOnComponent(t, kind, occupant) != ADD_OPTION) return;
					ContainerData inner = occupant.getLayoutContainer();
					cd = inner;
					if(inner.hasGrid()) {
						CellData cell = inner.getFirstEmptyCell();
						if(cell == null) return;
						row = cell.getRow();
						col = cell.getColumn();
					}
					else {
						row = 0;
						col = inner.getComponentCount();
					}
				}
			}
			else if(gui.thePanel.getBounds().contains(p)) {
				cd = cur;
				ComponentData occupant = cur.hasNullLayout() ? null : findFreeComponent(cur, p);
				if(occupant != null) {
					if(placeOnComponent(t, kind, occupant) != ADD_OPTION) return;
					cd = occupant.getLayoutContainer();
				}
				col = cd.getComponentCount();
			}
			else {
				return;
			}
			gui.isImageLabel = t.isImageLabel();
			Component comp = t.createComponent(kind);
			// a Bean that failed to instantiate (CCErrorDialog: Continue) places nothing
			if(comp == null) return;
			GUI.placeComponent = true;
			ComponentData lc;
			// grid containers take a cell, layered panes a point, the others (tabs, cards,
			// scroll and split panes, tool bars, menus) append the component
			if(cd.hasGrid()) lc = new ComponentData(cd, comp, row, col, kind, gui);
			else if(cd instanceof LayeredPaneContainer) lc = new ComponentData(cd, comp, kind, gui,
					SwingUtilities.convertPoint(this, p, cd.equals(cur) ? gui.thePanel : cd.getContainer()));
			else lc = new ComponentData(cd, comp, kind, gui);
			GUI.placeComponent = false;
			gui.isImageLabel = false;
			if(cd.equals(cur)) cur.setNewLayout();
			else gui.relayoutContainer(cd);
			gui.undoManager.addComponent();
			gui.gridChanged(true);
			// as after a paste: the tree shows the new component (also when no undo step is taken)
			gui.workspace.updateLayout(gui.currentLayout);
			if(lc.getParentContainer() != null) gui.selectArbitraryComponent(lc);
		}

		/**
		 * Options of placing onto or dropping onto a component.
		 */
		static final int ADD_OPTION = 0;
		static final int APPLY_OPTION = 1;
		static final int SWITCH_OPTION = 2;
		static final int REPLACE_OPTION = 3;
		static final int BEFORE_OPTION = 4;
		static final int AFTER_OPTION = 5;
		static final int MOVE_OPTION = 6;

		/**
		 * A palette component is placed onto the component dest. The user chooses: add it to
		 * dest (a container that can hold it; a split pane asks for the side), apply it around
		 * dest (an applyable container in a grid), insert it before or after dest (tool bars,
		 * menu bars, menus, popups) or replace dest. Everything but ADD_OPTION is done here;
		 * returns the chosen option, -1 if cancelled.
		 */
		int placeOnComponent(ComponentTrigger t, int kind, ComponentData dest) {
			ContainerData parent = dest.getParentContainer();
			int destKind = dest.getKind();
			boolean canAdd = dest.isLayoutContainer() && dest.canHoldComponent(kind);
			boolean canApply = ComponentFactory.isApplyableContainer(kind) && parent.hasGrid();
			boolean canReplace = kind != destKind;
			boolean sequence = parent.isToolBar() || parent.isMenuBar() || parent instanceof MenuContainer
					|| parent instanceof PopupContainer;
			int option = -1;
			if(dest.isSplitPane() && canAdd) {
				Vector sides = dest.getLayoutContainer().getLayoutComponents();
				int left = sides.size() > 0 ? ((ComponentData) sides.get(0)).getKind() : ComponentFactory.NO_KIND;
				int right = sides.size() > 1 ? ((ComponentData) sides.get(1)).getKind() : ComponentFactory.NO_KIND;
				int side = AddLeftRightDialog.showDialog(gui, left, right, kind);
				if(side < 0) return -1;
				SplitPaneContainer spc = (SplitPaneContainer) dest.getLayoutContainer();
				// a single component is the left one; the chosen side is replaced only when both are taken
				if(sides.size() == 2) gui.deleteComponentData((ComponentData) sides.get(side));
				Component comp = t.createComponent(kind);
				GUI.placeComponent = true;
				// the position is SwingConstants.LEFT or RIGHT
				ComponentData lc = new ComponentData(spc, comp, 0, 0, kind, side == 0 ? SwingConstants.LEFT : SwingConstants.RIGHT, gui);
				GUI.placeComponent = false;
				gui.undoManager.addComponent();
				gui.gridChanged(true);
				gui.selectArbitraryComponent(lc);
				// done here: left counts as before, right as after (never ADD_OPTION)
				return side == 0 ? BEFORE_OPTION : AFTER_OPTION;
			}
			if(sequence) {
				int r = canReplace ? BeforeAfterReplaceDialog.showDialog(gui, kind, destKind)
						: BeforeAfterDialog.showDialog(gui, kind, destKind);
				if(r == 0) option = BEFORE_OPTION;
				else if(r == 1) option = AFTER_OPTION;
				else if(r == 2) option = REPLACE_OPTION;
			}
			else if(canAdd && canApply) {
				option = AddApplyDialog.showDialog(gui, kind, destKind, 0);
			}
			else if(canAdd) {
				option = AddDialog.showDialog(gui, kind, destKind, 0);
			}
			else if(canApply && canReplace) {
				int r = ApplyReplaceDialog.showDialog(gui, kind, destKind, 0);
				if(r == 0) option = APPLY_OPTION;
				else if(r == 1) option = REPLACE_OPTION;
			}
			else if(canApply) {
				if(ApplyDialog.showDialog(gui, kind, destKind, 0) == 0) option = APPLY_OPTION;
			}
			else if(canReplace) {
				if(ReplaceDialog.showDialog(gui, kind, destKind, 0) == 0) option = REPLACE_OPTION;
			}
			if(option < 0 || option == ADD_OPTION) return option;
			if(option == APPLY_OPTION) {
				GUI.selection.clear();
				GUI.selection.add(new UniqueCell(new CellData(dest.getRow(), dest.getColumn(), gui), parent, dest));
				if(gui.applyContainerToSelection(kind)) gui.undoManager.applyContainer();
				return option;
			}
			gui.isImageLabel = t.isImageLabel();
			Component comp = t.createComponent(kind);
			GUI.placeComponent = true;
			ComponentData lc = new ComponentData(comp, kind, gui, true, parent);
			GUI.placeComponent = false;
			gui.isImageLabel = false;
			if(sequence) {
				insertComponent(parent, lc, dest, option == AFTER_OPTION);
				if(option == REPLACE_OPTION) gui.deleteComponentData(dest);
			}
			else {
				lc.setRow(dest.getRow());
				lc.setColumn(dest.getColumn());
				lc.setSpanWidth(dest.getSpanWidth(), false);
				lc.setSpanHeight(dest.getSpanHeight(), false);
				GUI.selection.clear();
				parent.removeLayoutComponent(dest, false, false);
				gui.deleteComponentData(dest);
				parent.addLayoutComponent(lc);
			}
			if(lc.isMenuBar()) gui.createDefaultMenus(lc);
			gui.relayoutContainer(parent);
			gui.clickedComponent = lc;
			if(option == REPLACE_OPTION) gui.undoManager.replace(false);
			else gui.undoManager.insertComponent();
			gui.gridChanged(true);
			gui.selectArbitraryComponent(lc);
			return option;
		}

		/**
		 * Inserts lc before or after dest into a tool bar, menu bar, menu or popup.
		 */
		static void insertComponent(ContainerData parent, ComponentData lc, ComponentData dest, boolean after) {
			if(parent instanceof ToolBarContainer) {
				if(after) ((ToolBarContainer) parent).insertAfter(lc, dest);
				else ((ToolBarContainer) parent).insertBefore(lc, dest);
			}
			else if(parent instanceof MenuBarContainer) {
				if(after) ((MenuBarContainer) parent).insertAfter(lc, dest);
				else ((MenuBarContainer) parent).insertBefore(lc, dest);
			}
			else if(parent instanceof MenuContainer) {
				if(after) ((MenuContainer) parent).insertAfter(lc, dest);
				else ((MenuContainer) parent).insertBefore(lc, dest);
			}
			else if(parent instanceof PopupContainer) {
				if(after) ((PopupContainer) parent).insertAfter(lc, dest);
				else ((PopupContainer) parent).insertBefore(lc, dest);
			}
		}

		/**
		 * Ends a component drag at p: an empty cell receives the component; over an occupied
		 * cell the user chooses to switch or to replace. The cell may lie in another grid (an
		 * internal grid, or the grid around the component's container): there the component
		 * can be added, applied or replace the other one, but not switch with it.
		 */
		void dropComponent(ComponentData lc, Point p) {
			ContainerData from = lc.getParentContainer();
			if(!from.hasGrid()) {
				// a child of a tool bar, menu bar, menu or popup goes before or after another
				// child, or switches with it
				ComponentData dest = findFreeComponent(from, p);
				if(dest == null || dest.equals(lc)) return;
				int r = BeforeAfterSwitchDialog.showDialog(gui, lc.getKind(), dest.getKind());
				if(r < 0) return;
				if(r == 2) {
					gui.switchComponents(lc, dest);
					return;
				}
				from.removeLayoutComponent(lc, false, false);
				insertComponent(from, lc, dest, r == 1);
				gui.relayoutContainer(from);
				gui.clickedComponent = lc;
				gui.undoManager.moveComponent(true);
				gui.gridChanged(true);
				gui.selectArbitraryComponent(lc);
				return;
			}
			ContainerData cd = findGridContainer(p);
			if(cd == null) return;
			boolean other = !cd.equals(from);
			// a container cannot go into itself or into one of its own containers
			if(other && lc.isLayoutContainer() && lc.getLayoutContainer().isChild(cd)) return;
			int[] rc = getCellAt(cd, p);
			if(rc == null) return;
			if(!other && rc[0] == lc.getRow() && rc[1] == lc.getColumn()) return;
			ComponentData dest = cd.getComponentDataAt(rc[0], rc[1]);
			gui.clickedComponent = lc;
			if(dest == null || dest.equals(lc)) {
				if(other) {
					from.removeLayoutComponent(lc, false, false);
					lc.setSpanWidth(1, false);
					lc.setSpanHeight(1, false);
				}
				lc.setRow(rc[0]);
				lc.setColumn(rc[1]);
				if(other) {
					cd.addLayoutComponent(lc);
					gui.relayoutContainer(from);
				}
				Dimension max = cd.getMaxCells(lc, lc.getSpanWidth(), lc.getSpanHeight());
				lc.setSpanWidth(max.width, false);
				lc.setSpanHeight(max.height, false);
				gui.relayoutContainer(cd);
				gui.undoManager.moveComponent(true);
				gui.gridChanged(true);
				gui.selectArbitraryComponent(lc);
				return;
			}
			boolean canAdd = dest.isLayoutContainer() && dest.canHoldComponent(lc);
			boolean canApply = lc.isLayoutContainer() && ComponentFactory.isApplyableContainer(lc.getKind())
					&& lc.canHoldComponent(dest);
			int option = -1;
			int r;
			if(other) {
				if(canAdd && canApply) {
					r = AddApplyReplaceDialog.showDialog(gui, lc, dest, 0);
					option = r == 2 ? REPLACE_OPTION : r;
				}
				else if(canAdd) {
					r = AddReplaceDialog.showDialog(gui, lc, dest, 0);
					option = r == 1 ? REPLACE_OPTION : r;
				}
				else if(canApply) {
					r = ApplyReplaceDialog.showDialog(gui, lc.getKind(), dest.getKind(), 0);
					option = r < 0 ? r : r == 0 ? APPLY_OPTION : REPLACE_OPTION;
				}
				else if(ReplaceDialog.showDialog(gui, lc.getKind(), dest.getKind(), 0) == 0) {
					option = REPLACE_OPTION;
				}
			}
			else if(dest.getRow() != rc[0] || dest.getColumn() != rc[1]) {
				// the cell is covered by the span of dest: moving there shortens the span
				if(canAdd && canApply) r = AddApplyMoveDialog.showDialog(gui, lc, dest, 0);
				else if(canAdd) r = AddMoveDialog.showDialog(gui, lc, dest, 0);
				else if(canApply) r = ApplyMoveDialog.showDialog(gui, lc, dest, 1);
				else r = 2;
				option = r == 2 ? MOVE_OPTION : r;
			}
			else if(canAdd && canApply) {
				option = AddApplySwitchReplaceDialog.showDialog(gui, lc, dest, 0);
			}
			else if(canAdd) {
				r = AddSwitchReplaceDialog.showDialog(gui, lc, dest, 0);
				option = r <= 0 ? r : r + 1;
			}
			else if(canApply) {
				r = ApplySwitchReplaceDialog.showDialog(gui, lc, dest, 0);
				option = r < 0 ? r : r + 1;
			}
			else {
				r = SwitchReplaceDialog.showDialog(gui, lc, dest, 0);
				option = r < 0 ? r : r + 2;
			}
			if(option < 0) return;
			if(option == SWITCH_OPTION) {
				gui.switchComponents(lc, dest);
				return;
			}
			GUI.selection.clear();
			if(option == ADD_OPTION || option == APPLY_OPTION) {
				// the dropped component goes into the container, or the container takes the
				// place of dest and dest goes into it
				ComponentData outer = option == ADD_OPTION ? dest : lc;
				ComponentData inner = option == ADD_OPTION ? lc : dest;
				ContainerData target = outer.getLayoutContainer();
				if(option == APPLY_OPTION) {
					from.removeLayoutComponent(lc, false, false);
					lc.setRow(dest.getRow());
					lc.setColumn(dest.getColumn());
					lc.setSpanWidth(dest.getSpanWidth(), false);
					lc.setSpanHeight(dest.getSpanHeight(), false);
				}
				(option == ADD_OPTION ? from : cd).removeLayoutComponent(inner, false, false);
				inner.setSpanWidth(1, false);
				inner.setSpanHeight(1, false);
				CellData cell = target.hasGrid() ? target.getFirstEmptyCell() : null;
				inner.setRow(cell == null ? 0 : cell.getRow());
				inner.setColumn(cell == null ? target.getComponentCount() : cell.getColumn());
				target.addLayoutComponent(inner);
				if(option == APPLY_OPTION) cd.addLayoutComponent(lc);
				if(other) gui.relayoutContainer(from);
				gui.relayoutContainer(target);
				gui.relayoutContainer(cd);
				if(option == ADD_OPTION) gui.undoManager.moveComponent(true);
				else gui.undoManager.applyContainer();
			}
			else if(option == MOVE_OPTION) {
				int width = lc.getSpanWidth();
				int height = lc.getSpanHeight();
				lc.setRow(rc[0]);
				lc.setColumn(rc[1]);
				lc.setSpanWidth(1, false);
				lc.setSpanHeight(1, false);
				Dimension max = cd.getMaxCells(dest, dest.getSpanWidth(), dest.getSpanHeight());
				dest.setSpanWidth(max.width, false);
				dest.setSpanHeight(max.height, false);
				max = cd.getMaxCells(lc, width, height);
				lc.setSpanWidth(max.width, false);
				lc.setSpanHeight(max.height, false);
				gui.relayoutContainer(cd);
				gui.undoManager.moveComponent(true);
			}
			else {
				int row = dest.getRow();
				int col = dest.getColumn();
				if(other) {
					// the component takes the cells of the replaced one
					from.removeLayoutComponent(lc, false, false);
					lc.setSpanWidth(dest.getSpanWidth(), false);
					lc.setSpanHeight(dest.getSpanHeight(), false);
				}
				gui.deleteComponentData(dest);
				lc.setRow(row);
				lc.setColumn(col);
				if(other) {
					cd.addLayoutComponent(lc);
					gui.relayoutContainer(from);
				}
				gui.relayoutContainer(cd);
				gui.undoManager.replace(true);
			}
			gui.gridChanged(true);
			gui.selectArbitraryComponent(lc);
		}

		/**
		 * Mouse handling of the draw panel: selection, anchors, grid line and component drags,
		 * placing palette components, rollover and popup menus.
		 */
		class DrawPanelMouseHandler extends MouseAdapter implements MouseMotionListener {
			/** The draw panel handled. */
			final DrawPanel dp;

			/**
			 * Handler for the given panel.
			 */
			DrawPanelMouseHandler(DrawPanel dp) {
				this.dp = dp;
			}

			/**
			 * Selects, starts drags, places palette components or opens the popup.
			 */
			public void mousePressed(MouseEvent e) {
				requestFocusInWindow();
				dragMode = DRAG_NONE;
				dragging = false;
				if(System.currentTimeMillis() - popupInvisibleTime < 300) return;
				gui.hideMagnifier();
				if(gui.editFieldShowing) {
					gui.hideEditField(true);
					return;
				}
				if(e.isPopupTrigger()) {
					showPopup(e);
					return;
				}
				if(!SwingUtilities.isLeftMouseButton(e)) return;
				ContainerData cur = gui.currentContainer;
				if(cur == null) return;
				Point p = e.getPoint();
				pressPoint = p;
				// while a focus traversal order is defined, clicks add components to it
				if(gui.ftpContainer != null) {
					FTPComponent ftpc = gui.ftpContainer.findFTPComponent(SwingUtilities.convertPoint(dp, p, gui.thePanel));
					if(gui.definedFTP.addComponent(ftpc, gui)) repaint();
					return;
				}
				if(placing && ComponentTrigger.lastSelectedTrigger != null) {
					ComponentTrigger t = ComponentTrigger.lastSelectedTrigger;
					t.setSelected(false);
					placing = false;
					placeComponent(t, p);
					return;
				}
				int anchor = findAnchorMark(p);
				if(anchor >= 0) {
					ComponentData alc = (ComponentData) GUI.selection.getSelectedComponents().get(0);
					alc.switchAnchor(anchor);
					// the new anchor goes into the component's constraint
					gui.relayoutContainer(alc.getParentContainer());
					gui.gridChanged(false);
					return;
				}
				int[] line = findGridLine(p);
				if(line != null) {
					dragMode = line[0];
					dragIndex = line[1];
					dragPos = dragMode == DRAG_COLUMN ? p.x : p.y;
					return;
				}
				if(cur.hasNullLayout()) {
					ComponentData lc = findFreeComponent(cur, p);
					if(lc == null) {
						if(!e.isControlDown()) gui.clearSelection();
						return;
					}
					if(e.getClickCount() == 2 && lc.isLayoutContainer() && !lc.isPopup()) {
						GUI.openComponentEditor(gui, lc);
						return;
					}
					if(e.isControlDown()) {
						if(GUI.selection.isComponentSelected(lc)) GUI.selection.remove(lc);
						else GUI.selection.add(new UniqueCell(new CellData(-1, -1, gui), cur, lc));
					}
					else {
						GUI.selection.clear();
						GUI.selection.add(new UniqueCell(new CellData(-1, -1, gui), cur, lc));
						dragMode = DRAG_FREE;
						dragComponent = lc;
						dragStartLocation = lc.getComponent().getLocation();
					}
					gui.selectionChanged();
					return;
				}
				// the children of tool bars, menu bars, menus and popups (and the shown child of tabs,
				// cards, scroll and split panes) are selected one at a time and dragged onto each other
				ComponentData child = !cur.hasGrid() ? findFreeComponent(cur, p) : null;
				if(child != null && e.getClickCount() == 1) {
					GUI.selection.clear();
					GUI.selection.add(new UniqueCell(new CellData(-1, -1, gui), cur, child));
					dragMode = DRAG_CELL;
					dragComponent = child;
					gui.selectionChanged();
					return;
				}
				// a double-click keeps the child selected, or opens it when it is a container
				if(child != null) {
					if(child.isLayoutContainer() && !child.isPopup()) GUI.openComponentEditor(gui, child);
					return;
				}
				ContainerData cd = findGridContainer(p);
				if(cd == null) {
					if(e.getClickCount() == 2 && !gui.thePanel.getBounds().contains(p)) {
						gui.displayParentContainer();
						return;
					}
					if(!e.isControlDown() && !e.isShiftDown()) gui.clearSelection();
					return;
				}
				int[] rc = getCellAt(cd, p);
				ComponentData lc = cd.getComponentDataAt(rc[0], rc[1]);
				if(e.getClickCount() == 2 && lc != null && lc.isLayoutContainer() && !lc.isPopup()) {
					GUI.openComponentEditor(gui, lc);
					return;
				}
				UniqueCell uc = new UniqueCell(new CellData(rc[0], rc[1], gui), cd, lc);
				Selection sel = GUI.selection;
				if(e.isControlDown() && !sel.isEmpty() && sel.isSelectedCellOK(uc)) {
					if(sel.containsUniqueCell(uc)) sel.remove(uc);
					else sel.add(uc);
				}
				else if(e.isShiftDown() && !sel.isEmpty() && sel.isSelectedCellOK(uc)
						&& sel.getStartRow() >= 0) {
					UniqueCell start = sel.getStartCell();
					sel.clear();
					sel.add(start);
					int r0 = Math.min(start.getRow(), rc[0]);
					int r1 = Math.max(start.getRow(), rc[0]);
					int c0 = Math.min(start.getColumn(), rc[1]);
					int c1 = Math.max(start.getColumn(), rc[1]);
					for(int r = r0; r <= r1; r++) {
						for(int c = c0; c <= c1; c++) {
							if(r == start.getRow() && c == start.getColumn()) continue;
							sel.add(new UniqueCell(new CellData(r, c, gui), cd, cd.getComponentDataAt(r, c)));
						}
					}
				}
				else {
					sel.clear();
					sel.add(uc);
					if(lc != null && lc.isMoveable()) {
						dragMode = DRAG_CELL;
						dragComponent = lc;
					}
				}
				gui.selectionChanged();
			}

			/**
			 * Follows grid line, cell and free drags.
			 */
			public void mouseDragged(MouseEvent e) {
				Point p = e.getPoint();
				if(dragMode == DRAG_NONE || pressPoint == null) return;
				if(!dragging && Math.abs(p.x - pressPoint.x) + Math.abs(p.y - pressPoint.y) < 4) return;
				dragging = true;
				if(dragMode == DRAG_COLUMN) {
					dragPos = p.x;
				}
				else if(dragMode == DRAG_ROW) {
					dragPos = p.y;
				}
				else if(dragMode == DRAG_CELL) {
					dropPoint = p;
					setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
				}
				else if(dragMode == DRAG_FREE) {
					Point loc = new Point(dragStartLocation.x + p.x - pressPoint.x,
							dragStartLocation.y + p.y - pressPoint.y);
					dragComponent.getComponent().setLocation(loc);
				}
				repaint();
			}

			/**
			 * Finishes a drag or opens the popup.
			 */
			public void mouseReleased(MouseEvent e) {
				int mode = dragMode;
				boolean wasDrag = dragging;
				dragMode = DRAG_NONE;
				dragging = false;
				dropPoint = null;
				setCursor(null);
				if(e.isPopupTrigger()) {
					showPopup(e);
					return;
				}
				if(!wasDrag) {
					repaint();
					return;
				}
				Point p = e.getPoint();
				if(mode == DRAG_COLUMN || mode == DRAG_ROW) {
					gui.moveGridLine(dragContainer, mode == DRAG_COLUMN, dragIndex, dragPos);
				}
				else if(mode == DRAG_CELL) {
					dropComponent(dragComponent, p);
				}
				else if(mode == DRAG_FREE) {
					ContainerData cd = dragComponent.getParentContainer();
					Point loc = dragComponent.getComponent().getLocation();
					if(cd instanceof LayeredPaneContainer) {
						((LayeredPaneContainer) cd).setPosition(dragComponent, loc);
						((LayeredPaneContainer) cd).adjustLocation(dragComponent);
					}
					gui.clickedComponent = dragComponent;
					gui.undoManager.moveComponent(true);
					gui.gridChanged(true);
				}
				repaint();
			}

			/**
			 * Tracks the rollover component and shows a resize cursor over grid lines.
			 */
			public void mouseMoved(MouseEvent e) {
				Point p = e.getPoint();
				ComponentData old = gui.rolloverComponent;
				ComponentData now = null;
				ContainerData cur = gui.currentContainer;
				if(cur != null) {
					if(cur.hasNullLayout()) {
						now = findFreeComponent(cur, p);
					}
					else {
						ContainerData cd = findGridContainer(p);
						if(cd != null) {
							int[] rc = getCellAt(cd, p);
							now = cd.getComponentDataAt(rc[0], rc[1]);
						}
					}
					int[] line = findGridLine(p);
					if(line == null) setCursor(null);
					else if(line[0] == DRAG_COLUMN) setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
					else setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
				}
				gui.rolloverComponent = now;
				if(now != old) {
					// the tool tip text of the new component shows until the timer hides it
					GUI.showTTT = true;
					tttTimer.restart();
					repaint();
				}
			}

			/**
			 * Clears the rollover component when the mouse leaves.
			 */
			public void mouseExited(MouseEvent e) {
				if(gui.rolloverComponent != null) {
					gui.rolloverComponent = null;
					repaint();
				}
			}
		}

		/**
		 * Keys of the draw panel: arrow keys move (with shift extend) the cell selection, Delete
		 * removes the selected components, Escape ends placing and clears the selection; E, N and
		 * P show the overlays of the bean panel while held.
		 */
		class DrawPanelKeyHandler extends KeyAdapter {
			/** The draw panel handled. */
			final DrawPanel dp;

			/**
			 * Handler for the given panel.
			 */
			DrawPanelKeyHandler(DrawPanel dp) {
				this.dp = dp;
			}

			/**
			 * Handles the pressed key.
			 */
			public void keyPressed(KeyEvent e) {
				Selection sel = GUI.selection;
				boolean movable = !sel.isEmpty() && sel.getContainer() != null
						&& sel.getContainer().hasGrid() && sel.getStartRow() >= 0;
				boolean moved = false;
				switch(e.getKeyCode()) {
					case KeyEvent.VK_RIGHT:
						if(movable) moved = sel.moveSelectionRight(e.isShiftDown());
						break;
					case KeyEvent.VK_LEFT:
						if(movable) moved = sel.moveSelectionLeft(e.isShiftDown());
						break;
					case KeyEvent.VK_UP:
						if(movable) moved = sel.moveSelectionUp(e.isShiftDown());
						break;
					case KeyEvent.VK_DOWN:
						if(movable) moved = sel.moveSelectionDown(e.isShiftDown());
						break;
					case KeyEvent.VK_DELETE:
						if(!sel.getSelectedComponents().isEmpty()) gui.deleteSelectedComponents();
						break;
					case KeyEvent.VK_ESCAPE:
						if(placing && ComponentTrigger.lastSelectedTrigger != null) {
							ComponentTrigger.lastSelectedTrigger.setSelected(false);
						}
						placing = false;
						gui.hideMagnifier();
						gui.clearSelection();
						break;
					case KeyEvent.VK_E:
						GUI.Epressed = true;
						gui.repaint();
						break;
					case KeyEvent.VK_N:
						GUI.Npressed = true;
						gui.repaint();
						break;
					case KeyEvent.VK_P:
						GUI.Ppressed = true;
						gui.repaint();
						break;
				}
				if(moved) {
					gui.selectionChanged();
					e.consume();
				}
			}

			/**
			 * Ends the overlays of E, N and P.
			 */
			public void keyReleased(KeyEvent e) {
				int code = e.getKeyCode();
				if(code == KeyEvent.VK_E) GUI.Epressed = false;
				else if(code == KeyEvent.VK_N) GUI.Npressed = false;
				else if(code == KeyEvent.VK_P) GUI.Ppressed = false;
				else return;
				gui.repaint();
			}
		}

		// ---------------------------------------------------------------- popup menus

		/**
		 * Adds an item with the given text and listener to a menu.
		 */
		static JMenuItem addItem(JComponent menu, String text, ActionListener l) {
			JMenuItem mi = new JMenuItem(text);
			mi.addActionListener(l);
			menu.add(mi);
			return mi;
		}

		/**
		 * Builds and shows the popup for the point of the event: component items for the
		 * component under the mouse, row and column items for the grid cell, selection items,
		 * items of the displayed container and the magnifier.
		 */
		void showPopup(MouseEvent e) {
			ContainerData cur = gui.currentContainer;
			if(cur == null) return;
			Point p = e.getPoint();
			JPopupMenu popup = new JPopupMenu();
			popup.addPopupMenuListener(new PopupCanceledListener(this));
			ComponentData lc = null;
			ContainerData cd = findGridContainer(p);
			gui.popupContainer = cur;
			gui.currentInternalPanel = null;
			if(cd != null) {
				int[] rc = getCellAt(cd, p);
				popupRow = rc[0];
				popupColumn = rc[1];
				gui.popupContainer = cd;
				lc = cd.getComponentDataAt(popupRow, popupColumn);
				if(!cd.equals(cur)) gui.currentInternalPanel = cd.getLayoutComponent();
			}
			else if(!cur.hasGrid()) {
				// null layouts and the shown children of tabs, cards, scroll and split panes,
				// tool bars and menus
				lc = findFreeComponent(cur, p);
			}
			gui.popupComponent = lc;
			if(lc != null) {
				if(!GUI.selection.isComponentSelected(lc)) {
					GUI.selection.clear();
					if(lc.getRow() >= 0 && cd != null) {
						GUI.selection.add(new UniqueCell(new CellData(popupRow, popupColumn, gui), cd, lc));
					}
					else {
						GUI.selection.add(new UniqueCell(new CellData(-1, -1, gui), cur, lc));
					}
					gui.selectionChanged();
				}
				addComponentItems(popup, lc);
			}
			if(cd != null) {
				if(popup.getComponentCount() > 0) popup.addSeparator();
				addGridItems(popup, cd);
			}
			addSelectionItems(popup);
			addContainerItems(popup, cur);
			if(popup.getComponentCount() > 0) popup.addSeparator();
			addItem(popup, "Magnifier", new ShowMagnifierListener(gui, this, p));
			if(GUI.showTTT) addItem(popup, "Hide Tool Tip Texts", new HideTttAction(this));
			if(!cur.isTopContainer()) {
				addItem(popup, "Select Top Container", new SelectTopContainerListener(this));
			}
			popup.show(this, p.x, p.y);
		}

		/**
		 * Items for the component under the mouse.
		 */
		void addComponentItems(JPopupMenu popup, ComponentData lc) {
			Component c = lc.getComponent();
			if(c instanceof AbstractButton || c instanceof JLabel || c instanceof javax.swing.text.JTextComponent) {
				addItem(popup, "Edit Text...", new EditTextAction(this));
				addItem(popup, "Edit Text in Window...", new ShowEditTextFieldWindowListener(gui));
			}
			if(lc.isHTMLEnabled()) addItem(popup, "Edit HTML Text...", new EditHtmlTextAction(this));
			if(lc.isTextArea()) addItem(popup, "Edit Text Area...", new EditTextAreaListener(gui));
			if(lc.isTextPane()) addItem(popup, "Edit Document...", new EditDocumentListener(gui));
			if(lc.isEditorPane()) addItem(popup, "Load Page...", new LoadPageListener(gui));
			if(c instanceof javax.swing.text.JTextComponent && ((javax.swing.text.JTextComponent) c).isEditable()) {
				addItem(popup, "Set Not Editable", new SetEditableFalseListener(gui));
			}
			if(lc.isFormattedTextField()) addItem(popup, "Edit Formatter...", new EditFormatterListener(gui));
			if(lc.isList() || lc.isComboBox()) addItem(popup, "Edit Items...", new EditListListener(gui));
			if(lc.isTree()) addItem(popup, "Edit Tree...", new EditTreeListener(gui));
			if(lc.isTable()) addItem(popup, "Edit Table Model...", new EditTableModelListener(gui));
			if(lc.isSpinner()) addItem(popup, "Edit Spinner Model...", new EditSpinnerModelListener(gui));
			if(lc.isSlider()) addItem(popup, "Edit Label Table...", new EditLabelTableListener(gui));
			if(lc.isTabbedPane()) {
				addItem(popup, "Edit Tabs...", new EditTabsListener(this));
				addTabItems(popup, lc);
			}
			if(lc.isSelectableButton()) {
				boolean selected = ((AbstractButton) c).isSelected();
				if(selected) addItem(popup, "Deselect Button", new SelectButtonOffListener(gui));
				else addItem(popup, "Select Button", new SelectButtonOnListener(gui));
			}
			else if(lc.isSelectableButton(lc.getKind())) {
				// check boxes
				boolean selected = ((AbstractButton) c).isSelected();
				if(selected) addItem(popup, "Deselect Button", new SelectButtonOffAltListener(gui));
				else addItem(popup, "Select Button", new SelectButtonOnAltListener(gui));
			}
			if(lc.isFolderPanel()) {
				addItem(popup, "Hide / Show Content", new HideFolderPanelContentListener(gui));
				addItem(popup, "Hide / Show Content (all)", new HideFolderPanelContentAltListener(gui));
			}
			if(lc.isRearrangeable()
					|| (lc.isToolBar() || lc.isMenuBar()) && lc.getLayoutContainer().getComponentCount() > 1) {
				addItem(popup, "Rearrange...", new RearrangeComponentsListener(this));
			}
			if(lc.isSplitPane()) addItem(popup, "Switch Components", new SwitchComponentsListener(this));
			if(lc.isLayoutContainer() && !lc.isPopup() && lc.getLayoutContainer().hasGrid()) {
				addItem(popup, "Open Container", new EditLayoutComponentOfCellListener(this, lc));
			}
			if(lc.isMenuBar()) addItem(popup, "Edit Menus...", new EditLayoutComponentOfCellListener(this, lc));
			if(lc.isMenuItem() || lc.isMenu()) addItem(popup, "Select Menu Root", new PopupMenuRootListener(gui));
			addItem(popup, "Edit Constraints...", new EditConstraintsListener(this));
			if(c instanceof JComponent) addItem(popup, "Edit Border...", new EditBorderListener(gui));
			if(lc.isPanel()) addItem(popup, "Edit Scrollable Definition...", new EditScrollableAction(this));
			if(lc.isCustomComponent()) addItem(popup, "Bean Info...", new ShowCcInfoListener(this));
			if(lc.isRBean()) addItem(popup, "Edit R-Bean...", new EditRBeanAction(this));
			// actions
			if(c instanceof AbstractButton) {
				JMenu am = new JMenu("Action");
				if(lc.isMenuItem()) addItem(am, "Edit Action...", new EditActionFromMenuAction(this));
				else addItem(am, "Edit Action...", new EditActionAction(this));
				if(lc.hasAction()) addItem(am, "Remove Action", new RemoveActionAction(this));
				popup.add(am);
			}
			addListenerItems(popup, lc);
			// popup menus
			JMenu pm = new JMenu("Popup Menu");
			if(lc.hasPopup()) {
				addItem(pm, "Edit Popup Menu Items...", new EditPopupListener(this));
				addItem(pm, "Edit Popup Menu Properties...", new EditPopupPropertiesListener(this));
				addItem(pm, "Copy Popup Menu", new CopyPopupListener(this));
				addItem(pm, "Cut Popup Menu", new CutPopupListener(this));
				addItem(pm, "Remove Popup Menu", new RemovePopupListener(this));
			}
			else {
				addItem(pm, "Attach Popup Menu", new AttachPopupAction(this));
				if(GUI.popupCopied) addItem(pm, "Paste Popup Menu", new PastePopupAction(this));
			}
			popup.add(pm);
			// handlers
			JMenu hm = new JMenu("Handlers");
			addItem(hm, "Propagate Event...", new PropagateEventListener(gui));
			addItem(hm, "Propagate Property...", new PropagatePropertyListener(gui));
			if(gui.specifyEventTarget) addItem(hm, "Event Target...", new SpecifyEventTargetListener(gui));
			if(gui.specifyPropertyTarget) addItem(hm, "Property Target...", new SpecifyPropertyTargetAction(this));
			if(lc.hasEventHandler()) {
				addItem(hm, "Edit Event Handler...", new EditEventHandlerListener(gui));
				addItem(hm, "Remove Event Handler", new RemoveEventHandlerListener(gui));
			}
			if(lc.hasPropertyHandler()) {
				addItem(hm, "Edit Property Handler...", new EditPropertyHandlerListener(gui));
				addItem(hm, "Remove Property Handler", new RemovePropertyHandlerListener(gui));
			}
			popup.add(hm);
			if(lc.isLayoutContainer()) {
				addItem(popup, "Inner Class Settings...", new EditInnerClassSettingsListener(this));
			}
			addItem(popup, "i18n Entries...", new EditPfDataListener(this));
			addItem(popup, "Operation...", new PopupOperationListener(gui));
			addKindItems(popup, lc);
			JCheckBoxMenuItem anonymous = new JCheckBoxMenuItem("Anonymous", lc.isAnonymous());
			anonymous.addActionListener(new SetAnonymousListener(gui));
			popup.add(anonymous);
			addItem(popup, "Delete Component", new DeleteComponentListener(this));
		}

		/**
		 * The kinds the component can be changed into: the palette's kinds 1-20 for a plain
		 * component, the twin kind for a container.
		 */
		void addKindItems(JPopupMenu popup, ComponentData lc) {
			int kind = lc.getKind();
			int[] twins = {21, 22, 22, 21, 23, 24, 24, 23, 25, 26, 26, 25, 28, 29, 29, 28};
			JMenu km = new JMenu("Change Kind");
			for(int k = 1; k <= 20; k++) {
				if(kind <= 20 && k != kind) {
					addItem(km, ComponentFactory.humanNames[k], new ChangeKindListener(gui, k));
				}
			}
			for(int i = 0; i < twins.length; i += 2) {
				if(twins[i] == kind) {
					addItem(km, ComponentFactory.humanNames[twins[i + 1]], new ChangeKindListener(gui, twins[i + 1]));
				}
			}
			if(km.getItemCount() > 0) popup.add(km);
		}

		/**
		 * Items to show or remove the tabs of a tabbed pane; the tab that is shown carries an
		 * icon and is ignored by SelectTabListener.
		 */
		void addTabItems(JPopupMenu popup, ComponentData lc) {
			JTabbedPane tp = (JTabbedPane) lc.getComponent();
			JMenu show = new JMenu("Display Tab");
			JMenu remove = new JMenu("Remove Tab");
			Iterator ii = lc.getLayoutContainer().getLayoutComponents().iterator();
			while(ii.hasNext()) {
				ComponentData tab = (ComponentData) ii.next();
				int index = tp.indexOfComponent(tab.getComponent());
				String title = index < 0 ? "" : tp.getTitleAt(index);
				JMenuItem mi = addItem(show, title + " (" + tab.getName() + ")", new SelectTabListener(this));
				mi.setActionCommand(tab.getName());
				if(index >= 0 && index == tp.getSelectedIndex()) {
					mi.setIcon(UIManager.getIcon("RadioButtonMenuItem.checkIcon"));
				}
				JMenuItem ri = addItem(remove, title + " (" + tab.getName() + ")", new RemoveTabListener(this));
				ri.setActionCommand(tab.getName());
			}
			popup.add(show);
			popup.add(remove);
		}

		/**
		 * Items to edit or remove the listeners a component supports.
		 */
		void addListenerItems(JPopupMenu popup, ComponentData lc) {
			Component c = lc.getComponent();
			boolean menu = lc.isMenuItem();
			JMenu lm = new JMenu("Listeners");
			if(c instanceof AbstractButton || c instanceof JComboBox || c instanceof JTextField) {
				addItem(lm, "Edit ActionListener...", menu ? (ActionListener) new EditActionListenerFromMenuAction(this)
						: new EditActionListenerAction(this));
				if(lc.getActionListener() != null) addItem(lm, "Remove ActionListener", new RemoveActionListenerAction(this));
			}
			if(c instanceof AbstractButton || c instanceof JComboBox) {
				addItem(lm, "Edit ItemListener...", menu ? (ActionListener) new EditItemListenerFromMenuAction(this)
						: new EditItemListenerAction(this));
				if(lc.getItemListener() != null) addItem(lm, "Remove ItemListener", new RemoveItemListenerAction(this));
			}
			if(c instanceof AbstractButton || c instanceof JSlider || c instanceof JSpinner
					|| c instanceof JTabbedPane || c instanceof JProgressBar) {
				addItem(lm, "Edit ChangeListener...", menu ? (ActionListener) new EditChangeListenerFromMenuAction(this)
						: new EditChangeListenerAction(this));
				if(lc.getChangeListener() != null) addItem(lm, "Remove ChangeListener", new RemoveChangeListenerAction(this));
			}
			if(c instanceof JList) {
				addItem(lm, "Edit ListSelectionListener...", new EditListSelectionListenerAction(this));
				if(lc.getListSelectionListener() != null) addItem(lm, "Remove ListSelectionListener", new RemoveListSelectionListenerAction(this));
			}
			if(c instanceof JTree) {
				addItem(lm, "Edit TreeSelectionListener...", new EditTreeSelectionListenerAction(this));
				if(lc.getTreeSelectionListener() != null) addItem(lm, "Remove TreeSelectionListener", new RemoveTreeSelectionListenerAction(this));
			}
			if(c instanceof JEditorPane) {
				addItem(lm, "Edit HyperlinkListener...", new EditHyperlinkListenerAction(this));
				if(lc.getHyperlinkListener() != null) addItem(lm, "Remove HyperlinkListener", new RemoveHyperlinkListenerAction(this));
			}
			if(c instanceof JScrollBar) {
				addItem(lm, "Edit AdjustmentListener...", new EditAdjustmentListenerAction(this));
				if(lc.getAdjustmentListener() != null) addItem(lm, "Remove AdjustmentListener", new RemoveAdjustmentListenerAction(this));
			}
			if(lm.getItemCount() > 0) popup.add(lm);
		}

		/**
		 * Row and column items for the clicked cell of a grid container.
		 */
		void addGridItems(JPopupMenu popup, ContainerData cd) {
			JMenu rows = new JMenu("Row " + (popupRow + 1));
			addItem(rows, "Insert Row", new InsertRowListener(this));
			addItem(rows, "Insert Row Below", new InsertRowBelowListener(this));
			addItem(rows, "Delete Row", new DeleteRowListener(this));
			if(cd.isRowLinked(popupRow)) addItem(rows, "Unlink Row", new UnlinkRowListener(this));
			popup.add(rows);
			JMenu cols = new JMenu("Column " + (popupColumn + 1));
			addItem(cols, "Insert Column", new InsertColumnListener(this));
			addItem(cols, "Insert Column Right", new InsertColumnRightListener(this));
			addItem(cols, "Delete Column", new DeleteColumnListener(this));
			if(cd.isColumnLinked(popupColumn)) addItem(cols, "Unlink Column", new UnlinkColumnListener(this));
			popup.add(cols);
			addItem(popup, "Show Container", new ShowContainerAction(this));
		}

		/**
		 * Items for the current selection: whole rows and columns, linking, switching,
		 * applying containers, button groups.
		 */
		void addSelectionItems(JPopupMenu popup) {
			Selection sel = GUI.selection;
			if(sel.isEmpty() || sel.getContainer() == null || !sel.getContainer().hasGrid()
					|| sel.getStartRow() < 0) return;
			ContainerData cd = sel.getContainer();
			gui.selectedContainer = cd;
			JMenu sm = new JMenu("Selection");
			if(sel.isWholeRowSelected()) addItem(sm, "Delete Selected Rows", new DeleteSelectedRowsListener(gui));
			if(sel.isWholeColumnSelected()) addItem(sm, "Delete Selected Columns", new DeleteSelectedColumnsListener(gui));
			if(sel.canLinkRows(cd)) addItem(sm, "Link Rows", new LinkRowsListener(gui));
			if(sel.canUnlinkRows(cd)) addItem(sm, "Unlink Rows", new UnlinkRowsListener(gui));
			if(sel.canLinkColumns(cd)) addItem(sm, "Link Columns", new LinkColumnsListener(gui));
			if(sel.canUnlinkColumns(cd)) addItem(sm, "Unlink Columns", new UnlinkColumnsListener(gui));
			if(sel.canSwitchRows() && !sel.spansMultipleColumns()) addItem(sm, "Switch Rows", new SwitchRowsListener(this));
			if(sel.canSwitchColumns() && !sel.spansMultipleRows()) addItem(sm, "Switch Columns", new SwitchColumnsListener(this));
			if(sel.getSelectedComponents().size() == 2 && !cd.isSplitPane()) {
				addItem(sm, "Switch Components", new SwitchSelectedComponentsListener(gui));
			}
			if(cd.isPanel() || cd.isFolderPanel()) {
				addItem(sm, "Apply Panel", new ApplyPanelListener(this));
				addItem(sm, "Apply Folder Panel", new ApplyFolderPanelListener(this));
				addItem(sm, "Apply Layered Pane", new ApplyLayeredPaneListener(this));
				addItem(sm, "Apply Desktop Pane", new ApplyDesktopPaneListener(this));
			}
			if(sel.canCreateButtonGroup()) addItem(sm, "Create Button Group", new CreateButtonGroupListener(gui));
			addItem(sm, "Edit Button Groups...", new EditButtonGroupsListener(gui));
			if(sm.getItemCount() > 0) {
				if(popup.getComponentCount() > 0) popup.addSeparator();
				popup.add(sm);
			}
		}

		/**
		 * Items of the displayed container: layered panes and card panels.
		 */
		void addContainerItems(JPopupMenu popup, ContainerData cur) {
			if(!cur.isTopContainer()) {
				if(popup.getComponentCount() > 0) popup.addSeparator();
				addItem(popup, "Edit Container", new EditContainerLayoutListener(this));
				addItem(popup, "Show Parent Container", new ShowParentContainerListener(gui));
			}
			if(gui.currentInternalPanel != null) {
				addItem(popup, "Open Internal Panel", new EditCurrentInternalPanelListener(this));
			}
			if(gui.currentLayout.isRBean()) {
				addItem(popup, "Edit This R-Bean...", new EditRBeanListener(this));
			}
			if(gui.ftpContainer != null) {
				if(popup.getComponentCount() > 0) popup.addSeparator();
				addItem(popup, "End Focus Traversal Order", new FocusTraversalListener(gui, cur, FocusTraversalListener.END));
				addItem(popup, "Cancel Focus Traversal Order", new FocusTraversalListener(gui, cur, FocusTraversalListener.CANCEL));
			}
			else if(cur.canDefineFTP()) {
				if(popup.getComponentCount() > 0) popup.addSeparator();
				addItem(popup, "Define Focus Traversal Order", new FocusTraversalListener(gui, cur, FocusTraversalListener.DEFINE));
				if(cur.hasFTP()) addItem(popup, "Remove Focus Traversal Order", new FocusTraversalListener(gui, cur, FocusTraversalListener.REMOVE));
			}
			if(cur instanceof LayeredPaneContainer) {
				LayeredPaneContainer lpc = (LayeredPaneContainer) cur;
				JMenu lm = new JMenu("Layered Pane");
				if(gui.popupComponent != null) {
					addItem(lm, "Move to Front", new MoveToFrontAction(this, lpc));
					addItem(lm, "Move to Back", new MoveToBackListener(this, lpc));
					addItem(lm, "Move Forward", new MoveForwardListener(this, lpc));
					addItem(lm, "Move Backward", new MoveBackwardListener(this, lpc));
					addItem(lm, "Reset Component Bounds", new ResetComponentBoundsListener(this, lpc));
					addItem(lm, "Hide Component", new HideComponentListener(this, lpc));
				}
				addItem(lm, "Reset All Component Bounds", new ResetComponentBoundsAction(this, lpc));
				if(lpc.isComponentsHidden()) {
					addItem(lm, "Show Hidden Components", new ShowAllHiddenComponentsListener(this, lpc));
				}
				if(lpc.hasContentPanel()) {
					addItem(lm, "Remove Content Panel", new RemoveContentPanelListener(this, lpc));
				}
				else {
					addItem(lm, "Add Content Panel", new AddContentPanelAction(this, lpc));
				}
				addItem(lm, "Edit Layered Pane", new EditLayoutComponentListener(this, lpc));
				if(gui.specifyEventTarget) addItem(lm, "Event Target...", new LayeredPaneEventTargetListener(this, lpc));
				if(gui.specifyPropertyTarget) addItem(lm, "Property Target...", new SpecifyPropertyTargetListener(this, lpc));
				popup.add(lm);
			}
			if(cur.isCardPanel()) {
				CardPanelContainer cpc = (CardPanelContainer) cur;
				JMenu cm = new JMenu("Card Panel");
				JMenu show = new JMenu("Display Card");
				JMenu remove = new JMenu("Remove Card");
				ComponentData shown = cpc.getDisplayedComponent();
				Iterator ii = cpc.getLayoutComponents().iterator();
				while(ii.hasNext()) {
					ComponentData card = (ComponentData) ii.next();
					String text = card.getConstraint() + " (" + card.getName() + ")";
					JMenuItem mi = addItem(show, text, new SelectCardListener(this, cpc));
					if(card.equals(shown)) mi.setIcon(UIManager.getIcon("RadioButtonMenuItem.checkIcon"));
					addItem(remove, text, new RemoveCardListener(this, cpc));
				}
				cm.add(show);
				cm.add(remove);
				addItem(cm, "Define Controller...", new DefineControllerListener(this, cpc));
				if(cpc.hasControllerDefinition()) addItem(cm, "Remove Controller", new RemoveControllerListener(this, cpc));
				popup.add(cm);
			}
		}

		/**
		 * Popup item: shows the parent of the displayed container.
		 */
		static class ShowParentContainerListener implements ActionListener {
			/** The main window. */
			final GUI gui;

			/**
			 * Item listener for the given GUI.
			 */
			ShowParentContainerListener(GUI gui) {
				this.gui = gui;
			}

			/**
			 * Shows the parent container.
			 */
			public void actionPerformed(ActionEvent e) {
				gui.displayParentContainer();
			}
		}

		/**
		 * Popup items of the focus traversal order of the displayed container: define, end,
		 * cancel or remove it.
		 */
		static class FocusTraversalListener implements ActionListener {
			/** The operations of the items. */
			static final int DEFINE = 0;
			static final int END = 1;
			static final int CANCEL = 2;
			static final int REMOVE = 3;
			/** The main window. */
			final GUI gui;
			/** The container whose focus traversal order is changed. */
			final ContainerData container;
			/** One of DEFINE, END, CANCEL and REMOVE. */
			final int operation;

			/**
			 * Item listener for the container and one of the operations.
			 */
			FocusTraversalListener(GUI gui, ContainerData container, int operation) {
				this.gui = gui;
				this.container = container;
				this.operation = operation;
			}

			/**
			 * Runs the operation.
			 */
			public void actionPerformed(ActionEvent e) {
				if(operation == DEFINE) gui.defineFocusTraversalPolicy(container);
				else if(operation == REMOVE) gui.removeFocusTraversalPolicy(container);
				else gui.endFocusTraversalPolicy(operation == END);
			}
		}

		/**
		 * Popup item: exchanges the two selected components.
		 */
		static class SwitchSelectedComponentsListener implements ActionListener {
			/** The main window. */
			final GUI gui;

			/**
			 * Item listener for the given GUI.
			 */
			SwitchSelectedComponentsListener(GUI gui) {
				this.gui = gui;
			}

			/**
			 * Switches the selected components.
			 */
			public void actionPerformed(ActionEvent e) {
				gui.switchSelectedComponents();
			}
		}

		/**
		 * Popup item: changes the popup component (and the selected ones of its kind) into a kind.
		 */
		static class ChangeKindListener implements ActionListener {
			/** The main window. */
			final GUI gui;
			/** The new kind. */
			final int kind;

			/**
			 * Item listener for the given GUI and kind.
			 */
			ChangeKindListener(GUI gui, int kind) {
				this.gui = gui;
				this.kind = kind;
			}

			/**
			 * Changes the kind.
			 */
			public void actionPerformed(ActionEvent e) {
				gui.changeComponentKind(gui.popupComponent, kind);
			}
		}

		/**
		 * Popup item: opens the container component of the clicked cell for editing.
		 */
		static class EditLayoutComponentOfCellListener implements ActionListener {
			/** The draw panel of the popup. */
			final DrawPanel dp;
			/** The container component of the clicked cell. */
			final ComponentData lc;

			/**
			 * Item listener for the given panel and container component.
			 */
			EditLayoutComponentOfCellListener(DrawPanel dp, ComponentData lc) {
				this.dp = dp;
				this.lc = lc;
			}

			/**
			 * Displays the container of the component.
			 */
			public void actionPerformed(ActionEvent e) {
				GUI.openComponentEditor(dp.gui, lc);
			}
		}
	}

	/**
	 * The status line at the bottom of the main window with container levels, info line and
	 * progress bar.
	 */
	static class InfoPanel extends JPanel {
		/** Milliseconds a property info stays before ClearPropertyInfoAction clears it. */
		private static final int INFO_DELAY = 12000;
		
		/** The main window. */
		GUI gui;
		/** The container buttons of the current layout. */
		LevelPanel levelPanel;
		/** Title (bold) and text of the info line. */
		private JLabel infoTitle, infoText;
		/** Holds the progress bar while one is installed. */
		private JPanel progressPanel;
		/** The installed progress bar, or null. */
		private JProgressBar progressBar;
		/** Clears a property info after INFO_DELAY. */
		private javax.swing.Timer clearTimer;
		
		/**
		 * The status line of the main window: container levels on the left, the info line in the
		 * middle, progress bar and the property/event source indicator on the right.
		 */
		InfoPanel(GUI gui) {
			super(new BorderLayout(8, 0));
			
			this.gui = gui;
			
			setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createMatteBorder(1, 0, 0, 0, Color.GRAY),
				BorderFactory.createEmptyBorder(2, 4, 2, 4)));
			
			levelPanel = new LevelPanel(this);
			add(levelPanel, BorderLayout.WEST);
			
			JPanel info = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
			infoTitle = new JLabel();
			infoTitle.setFont(infoTitle.getFont().deriveFont(Font.BOLD));
			infoText = new JLabel();
			infoText.setFont(infoText.getFont().deriveFont(Font.PLAIN));
			info.add(infoTitle);
			info.add(infoText);
			add(info, BorderLayout.CENTER);
			
			JPanel east = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 0));
			progressPanel = new JPanel(new BorderLayout(2, 0));
			east.add(progressPanel);
			gui.targetIndicator = new TargetIndicator();
			east.add(gui.targetIndicator.getPropertyLabel());
			east.add(gui.targetIndicator.getEventLabel());
			add(east, BorderLayout.EAST);
			
			clearTimer = new javax.swing.Timer(INFO_DELAY, new ClearPropertyInfoAction(this));
			clearTimer.setRepeats(false);
			
			// Keeps the height of one text line while the info line is empty
			setPreferredSize(new Dimension(100, infoText.getFontMetrics(infoText.getFont()).getHeight() + 12));
		}
		
		/**
		 * Shows a property info (title and text) in the given colour; it is cleared after a while.
		 */
		void setPropertyInfo(String title, String text, Color color) {
			showInfo(title, text, color);
			clearTimer.restart();
		}
		
		/**
		 * Shows a hint (title and text) that stays until the next info.
		 */
		void setInfo(String title, String text) {
			clearTimer.stop();
			showInfo(title, text, getForeground());
		}
		
		/**
		 * Puts title and text into the info line; line breaks become blanks.
		 */
		private void showInfo(String title, String text, Color color) {
			infoTitle.setText(title == null ? "" : title.replace('\n', ' '));
			infoText.setText(text == null ? "" : text.replace('\n', ' '));
			infoTitle.setForeground(color);
			infoText.setForeground(color);
			infoTitle.setToolTipText(text);
			infoText.setToolTipText(text);
		}
		
		/**
		 * Clears the info line.
		 */
		void clearPropertyInfo() {
			clearTimer.stop();
			showInfo(null, null, getForeground());
			infoTitle.setToolTipText(null);
			infoText.setToolTipText(null);
		}
		
		/**
		 * Shows the container buttons of the current container's layout.
		 */
		void setPanelInfo(ContainerData current) {
			levelPanel.update(current);
		}
		
		/**
		 * Shows a progress bar with the given range and a button that stops the running load
		 * (it clears GUI.skipAll), and returns the bar.
		 */
		JProgressBar installProgressBar(int min, int max) {
			uninstallProgressBar();
			
			progressBar = new JProgressBar(min, max);
			progressBar.setStringPainted(true);
			progressBar.setPreferredSize(new Dimension(160, progressBar.getPreferredSize().height));
			
			JButton cancel = new JButton(Utilities.getRadiGIFIcon("xblack"));
			cancel.setToolTipText("Cancel");
			cancel.setMargin(NULL_INSETS);
			cancel.setFocusable(false);
			cancel.addActionListener(new CancelLoadingListener());
			
			progressPanel.add(progressBar, BorderLayout.CENTER);
			progressPanel.add(cancel, BorderLayout.EAST);
			progressPanel.revalidate();
			progressPanel.repaint();
			
			return progressBar;
		}
		
		/**
		 * True while a progress bar is shown.
		 */
		boolean isProgressBarInstalled() {
			return progressBar != null;
		}
		
		/**
		 * Removes the progress bar.
		 */
		void uninstallProgressBar() {
			progressBar = null;
			progressPanel.removeAll();
			progressPanel.revalidate();
			progressPanel.repaint();
		}
		
		/**
		 * The cancel button of the progress bar: stops loading after the current layout.
		 */
		static final class CancelLoadingListener implements ActionListener {
			/** Ends the layout loop of the loading project and disables the button. */
			public void actionPerformed(ActionEvent e) {
				GUI.skipAll = false;
				((JButton)e.getSource()).setEnabled(false);
			}
		}
		
		/**
		 * The row of buttons in the status line that leads to the parents and children of the
		 * current container.
		 */
		static class LevelPanel extends JPanel {
			/** The status line that holds this panel. */
			InfoPanel infoPanel;
			
			/**
			 * One button per container around the current one: its parents up to the top
			 * container, itself and its child containers, ordered by level and name.
			 */
			LevelPanel(InfoPanel infoPanel) {
				super(new FlowLayout(FlowLayout.LEFT, 2, 0));
				
				this.infoPanel = infoPanel;
			}
			
			/**
			 * Rebuilds the buttons for the given current container (none for null).
			 */
			void update(ContainerData current) {
				removeAll();
				
				if(current != null) {
					Vector containers = new Vector();
					
					for(ContainerData cd = current; cd != null; cd = cd.getParentContainer()) {
						containers.add(cd);
					}
					
					containers.addAll(current.getContainers());
					Collections.sort(containers, new ContainerComparator(this));
					
					ActionListener select = new SelectContainerAction(this);
					int level = 0;
					Iterator ii = containers.iterator();
					
					while(ii.hasNext()) {
						ContainerData cd = (ContainerData)ii.next();
						
						if(level != 0) {
							add(new JLabel(cd.getHierarchyLevel() != level ? ">" : ","));
						}
						
						level = cd.getHierarchyLevel();
						
						JButton b = new JButton(cd.getName());
						b.putClientProperty("cd", cd);
						b.setMargin(new Insets(0, 2, 0, 2));
						b.setFocusable(false);
						b.setBorderPainted(false);
						b.setContentAreaFilled(false);
						b.setToolTipText("Show container '" + cd.getName() + "'");
						
						if(cd == current) {
							b.setFont(b.getFont().deriveFont(Font.BOLD));
						}
						else {
							b.setFont(b.getFont().deriveFont(Font.PLAIN));
							b.addActionListener(select);
						}
						
						add(b);
					}
				}
				
				revalidate();
				repaint();
			}
		}

	}

	/**
	 * thePanel: holds the real Swing components of the displayed container, laid out with the
	 * container's NewLayout (or placed freely for null layouts), and mirrors the look of the
	 * container's own component (background, border, opacity, background image).
	 */
	public static class LayoutPanel extends JLayeredPane implements Printable {
		/**
		 * Paints the background image; it keeps image, alignments and scale mode.
		 */
		private de.syvivel.radi.componentFactory.RadiPanel bgPainter;

		/**
		 * Orientation of the displayed container when it is a tool bar, otherwise horizontal.
		 */
		public int getOrientation() {
			GUI gui = GUI.theGUI;
			if(gui != null && gui.currentContainer != null && gui.currentContainer.isToolBar()) {
				Component c = gui.currentContainer.getLayoutComponent().getComponent();
				if(c instanceof JToolBar) return ((JToolBar) c).getOrientation();
			}
			return SwingConstants.HORIZONTAL;
		}

		/**
		 * Returns the painter of the background image, created on first use.
		 */
		private de.syvivel.radi.componentFactory.RadiPanel getBgPainter() {
			if(bgPainter == null) bgPainter = new de.syvivel.radi.componentFactory.RadiPanel();
			return bgPainter;
		}

		/**
		 * Sets the background image (null removes it).
		 */
		void setBgImage(ImageIcon icon) {
			getBgPainter().setBgImage(icon);
			repaint();
		}

		/**
		 * Double buffering of the background image.
		 */
		void setBgImageDoubleBuffered(boolean b) {
			getBgPainter().setBgImageDoubleBuffered(b);
			repaint();
		}

		/**
		 * Horizontal alignment of the background image.
		 */
		void setBgImageHorizontalAlignment(int alignment) {
			getBgPainter().setBgImageHorizontalAlignment(alignment);
			repaint();
		}

		/**
		 * Scale mode of the background image.
		 */
		void setBgImageScaleMode(int mode) {
			getBgPainter().setBgImageScaleMode(mode);
			repaint();
		}

		/**
		 * Vertical alignment of the background image.
		 */
		void setBgImageVerticalAlignment(int alignment) {
			getBgPainter().setBgImageVerticalAlignment(alignment);
			repaint();
		}

		/**
		 * Makes this panel show the given container: removes the old components, installs the
		 * container's NewLayout (none for null layouts) and copies background, border, opacity
		 * and background image of the container's component. The container adds its components
		 * afterwards.
		 */
		void setNewLayout(ContainerData container) {
			removeAll();
			if(container == null) {
				// no layout is open: the panel stays empty
				setLayout(null);
				repaint();
				return;
			}
			setLayout(container.getNewLayout());
			ComponentData lc = container.getLayoutComponent();
			Component c = lc == null ? null : lc.getComponent();
			Color bg = container.getBackground();
			if(bg == null && c != null) bg = c.getBackground();
			setBackground(bg);
			setBorder(container.getBorder());
			boolean opaque = true;
			if(c instanceof JComponent && !(lc.isInternalFrame() && !lc.isInternalPalette())) {
				opaque = ((JComponent) c).isOpaque();
			}
			setOpaque(opaque);
			if(c instanceof de.syvivel.radi.componentFactory.RadiPanel) {
				de.syvivel.radi.componentFactory.RadiPanel rp = (de.syvivel.radi.componentFactory.RadiPanel) c;
				de.syvivel.radi.componentFactory.RadiPanel p = getBgPainter();
				p.setBgImage(rp.getBgImage());
				p.setBgImageDoubleBuffered(rp.isBgImageDoubleBuffered());
				p.setBgImageHorizontalAlignment(rp.getBgImageHorizontalAlignment());
				p.setBgImageVerticalAlignment(rp.getBgImageVerticalAlignment());
				p.setBgImageScaleMode(rp.getBgImageScaleMode());
			}
			else if(bgPainter != null) {
				bgPainter.setBgImage(null);
			}
			revalidate();
			repaint();
		}

		/**
		 * Paints background and background image (only when opaque, like RadiPanel).
		 */
		protected void paintComponent(Graphics g) {
			if(!isOpaque()) return;
			if(bgPainter != null && bgPainter.getBgImage() != null) {
				bgPainter.setBackground(getBackground());
				bgPainter.setOpaque(true);
				bgPainter.setSize(getSize());
				bgPainter.paintComponent(g);
			}
			else {
				g.setColor(getBackground());
				g.fillRect(0, 0, getWidth(), getHeight());
			}
		}

		/**
		 * Prints the layout on one page, scaled down to the imageable area if needed.
		 */
		public int print(Graphics g, PageFormat pf, int page) {
			if(page > 0 || getWidth() <= 0 || getHeight() <= 0) return NO_SUCH_PAGE;
			Graphics2D g2 = (Graphics2D) g;
			g2.translate(pf.getImageableX(), pf.getImageableY());
			double scale = Math.min(pf.getImageableWidth() / getWidth(),
					pf.getImageableHeight() / getHeight());
			if(scale < 1.0) g2.scale(scale, scale);
			printAll(g2);
			return PAGE_EXISTS;
		}
	}

	/**
	 * The folder "Workspace" in the side column that holds the tree of projects and layouts.
	 */
	static class WorkspacePanel extends RadiFolderPanel {
		/** The main window. */
		final GUI gui;
		
		/**
		 * The folder "Workspace" holding the projects tree.
		 */
		WorkspacePanel(GUI gui) {
			super("Workspace", new FolderAltAction(gui));
			
			this.gui = gui;
			showContentPanel();
		}
		
		/**
		 * Sets the panel holding the workspace tree (Workspace.setupUI).
		 */
		void setContentPanel(JComponent p) {
			JPanel content = getContentPanel();
			content.removeAll();
			content.add(p, BorderLayout.CENTER);
			content.revalidate();
		}
		
		/** Re-lays out the folder column after the folder opened or closed. */
		public void stateChanged(boolean state) {
			if(gui.sideScrollPane != null) {
				gui.sideScrollPane.revalidate();
				gui.sideScrollPane.repaint();
			}
		}
	}

}
