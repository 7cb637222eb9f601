/*
 * Holds the settings for exporting a layout as a Java class: package and class name, access
 * levels, which base class is extended, look-and-feel options, and separate frame and dialog
 * window settings. New instances take most window defaults from Preferences. The copy constructor
 * duplicates another instance. save and the DataInputStream constructor write and read the fields
 * in one fixed binary order. The comparison methods report which settings differ from another
 * instance, and the string getters turn stored codes into display text.
 */
package de.syvivel.radi.export;

import de.syvivel.radi.LayoutData;
import de.syvivel.radi.preferences.Preferences;

import java.awt.Dimension;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

public class ExportData {
	/**
	 * Prefix written in front of the stored class name to mark
	 * that the additional frame and dialog data follows.
	 */
	private static final String LOAD_ADDITIONAL_DATA = "...";

	/**
	 * Access levels for generated members and methods. isAbstract treats ACCESS_PRIVATE as
	 * cancelling abstract methods.
	 */
	public static final int ACCESS_PRIVATE = 1;
	public static final int ACCESS_PACKAGE = 2;
	public static final int ACCESS_PROTECTED = 3;
	public static final int ACCESS_PUBLIC = 4;

	/**
	 * Base class codes. getExtendsType and getToolTip turn them into type names, and EXTENDS_RBEAN
	 * takes its name from the layout's RBean.
	 */
	public static final int EXTENDS_PANEL = 1;
	public static final int EXTENDS_DIALOG = 2;
	public static final int EXTENDS_FRAME = 3;
	public static final int EXTENDS_APPLET = 4;
	public static final int EXTENDS_RBEAN = 5;

	/**
	 * Window placement codes. LOCATION_NONE means the explicit framePoint or dialogPoint is used,
	 * and the location strings show LOCATION_TOP_LEFT and any unknown code as "top/left".
	 */
	public static final int LOCATION_NONE = 0;
	public static final int LOCATION_TOP_LEFT = 1;
	public static final int LOCATION_TOP_MID = 2;
	public static final int LOCATION_3RD_MID = 3;
	public static final int LOCATION_MID_MID = 4;

	/**
	 * Values for actionCommand, which is set and read only through its accessors.
	 */
	public static final int ACTION_NONE = 0;
	public static final int ACTION_EXPORT = 1;
	public static final int ACTION_COMPILE = 2;

	/**
	 * An empty package means no prefix: getCompleteClassName and getRelativePackageFileName then
	 * add nothing in front of the class name.
	 */
	private String packageName = "";
	/**
	 * An empty className makes isValid return false.
	 */
	private String className = "";

	private String radiName = "";

	private int memberAccess = ACCESS_PROTECTED;
	private int methodAccess = ACCESS_PROTECTED;

	/**
	 * One of the EXTENDS_ codes. It decides getExtendsType, getToolTip, hasMain and hasInit.
	 */
	private int extendsWhat = EXTENDS_PANEL;

	private boolean automaticExport = false;
	private boolean methodsAbstract = false;
	private boolean exportAnonymous = true;

	private String lfName = "";

	/**
	 * These two decoration flags, together with exportLaF and lfName, are the four values that
	 * lfSettingsChanged compares.
	 */
	private boolean frameDecorated;
	private boolean dialogDecorated;
	private boolean exportLaF;
	/**
	 * Only old-format streams contain dialogVisible, and save never writes it, so an instance
	 * loaded from saved data keeps the Preferences default here.
	 */
	private boolean dialogVisible = Preferences.dialogVisible;
	
	// Main
	private boolean createMain = Preferences.createMain;
			
	// JFrame
	private boolean frameMaximized = Preferences.frameMaximized;
	/**
	 * Copied by the copy constructor but neither saved nor loaded, so an instance read from a
	 * stream starts with true.
	 */
	private boolean updateFrameSettings = true;
	private boolean frameResizable = Preferences.frameResizable;
	private boolean frameCreateWindowListener = Preferences.frameCreateWindowListener;
	private boolean framePreferredSize = Preferences.framePreferredSize;
	/**
	 * Close operation code. getCloseOperationString maps 1, 2 and 3 to names and any other value
	 * to DO_NOTHING_ON_CLOSE.
	 */
	private int frameCloseOperation = Preferences.frameCloseOperation;
	private String frameTitle = Preferences.frameTitle;
	private int frameLocation = Preferences.frameLocation;
	/**
	 * A position kept in a Dimension: width and height hold the two coordinates. It applies only
	 * when frameLocation is LOCATION_NONE.
	 */
	private Dimension framePoint = Preferences.framePoint;
	private Dimension frameSize = Preferences.frameSize;
	/**
	 * An empty string means no icon. setFrameIcon maps null to it, and getFrameIconString shows it
	 * as "null".
	 */
	private String frameIcon = Preferences.frameIcon;
	
	// JDialog
	private boolean dialogModal = Preferences.dialogModal;
	private boolean updateDialogSettings = true;
	private boolean dialogResizable = Preferences.dialogResizable;
	private boolean dialogCreateWindowListener = Preferences.dialogCreateWindowListener;
	private boolean dialogPreferredSize = Preferences.dialogPreferredSize;
	private int dialogCloseOperation = Preferences.dialogCloseOperation;
	private String dialogTitle = Preferences.dialogTitle;
	private int dialogLocation = Preferences.dialogLocation;
	private Dimension dialogPoint = Preferences.dialogPoint;
	private Dimension dialogSize = Preferences.dialogSize;
	
	private int actionCommand = ACTION_NONE;
	
	/**
	 * Leaves className and packageName empty, so isValid is false until a class name is set.
	 */
	public ExportData(String radiName) {
		this.radiName = radiName;
	}

	/**
	 * Creates className out of name by dropping all characters before the
	 * first letter, keeping letters and digits and replacing every other
	 * character by '_'.
	 * 
	 * @param name
	 * @param radiName
	 */
	public ExportData(String name, String radiName) {
		// For example, "3d-view" becomes "d_view": '3' is dropped, 'd' starts the name, '-'
		// becomes '_', and "view" is kept.
		className = createClassName(name);

		this.radiName = radiName;
	}

	/**
	 * Character.isLetter and isDigit are Unicode-aware, so non-ASCII letters and digits are kept.
	 * A name with no letter at all yields "".
	 */
	private String createClassName(String name) {
		StringBuffer buff = new StringBuffer();
		boolean started = false;
		
		for(int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			
			// Only a letter can start the name, so leading digits and symbols are dropped
			// entirely.
			if(Character.isLetter(c)) {
				started = true;
				
				buff.append(c);
			}
			else if(Character.isDigit(c) && started) {
				buff.append(c);
			}
			else if(started) {
				buff.append('_');
			}
		}
		
		return buff.toString();
	}
	
	/**
	 * Creates a copy of the given export data.
	 */
	public ExportData(ExportData data) {
		this.packageName = data.packageName;
		this.className = data.className;
		this.radiName = data.radiName;
		this.memberAccess = data.memberAccess;
		this.methodAccess = data.methodAccess;
		this.extendsWhat = data.extendsWhat;
		this.automaticExport = data.automaticExport;
		this.methodsAbstract = data.methodsAbstract;
		this.exportAnonymous = data.exportAnonymous;
		this.lfName = data.lfName;
		this.frameDecorated = data.frameDecorated;
		this.dialogDecorated = data.dialogDecorated;
		this.exportLaF = data.exportLaF;
		this.dialogVisible = data.dialogVisible;
		
		// Main
		this.createMain = data.createMain;
			
		// JFrame
		this.frameLocation = data.frameLocation;
		this.frameMaximized = data.frameMaximized;
		this.frameCloseOperation = data.frameCloseOperation;
		this.frameTitle = data.frameTitle;
		this.updateFrameSettings = data.updateFrameSettings;
		this.frameResizable = data.frameResizable;
		this.frameCreateWindowListener = data.frameCreateWindowListener;
		this.framePreferredSize = data.framePreferredSize;
		// The Dimensions are cloned because they are mutable; later changes to the copy's points
		// and sizes do not reach the source. Strings are immutable and are shared.
		this.framePoint = (Dimension)data.framePoint.clone();
		this.frameSize = (Dimension)data.frameSize.clone();
		this.frameIcon = data.frameIcon;
		
		// JDialog
		this.dialogLocation = data.dialogLocation;
		this.dialogModal = data.dialogModal;
		this.dialogCloseOperation = data.dialogCloseOperation;
		this.dialogTitle = data.dialogTitle;
		this.updateDialogSettings = data.updateDialogSettings;
		this.dialogResizable = data.dialogResizable;
		this.dialogCreateWindowListener = data.dialogCreateWindowListener;
		this.dialogPreferredSize = data.dialogPreferredSize;
		this.dialogPoint = (Dimension)data.dialogPoint.clone();
		this.dialogSize = (Dimension)data.dialogSize.clone();
	}
	
	/**
	 * Reads an ExportData object from a stream. Data without the
	 * LOAD_ADDITIONAL_DATA prefix is read in the older format.
	 * 
	 * @param in
	 * @throws IOException
	 */
	public ExportData(DataInputStream in) throws IOException {
		boolean loadAdditonalData = false;
		this.packageName = in.readUTF();
		this.className = in.readUTF();
		
		// save always writes this prefix, so its absence marks the older format. That format has
		// an extra dialogVisible flag and no frame and dialog block.
		if(this.className.startsWith(LOAD_ADDITIONAL_DATA)) {
			loadAdditonalData = true;
			// Strips the three prefix characters, so a stored "..." + "Main" reads back as "Main".
			this.className = this.className.substring(3);
		}
		
		// The reads below must stay in exactly the order of the writes in save. Moving one read
		// misaligns every field after it.
		this.radiName = in.readUTF();
		this.memberAccess = in.readInt();
		this.methodAccess = in.readInt();
		this.extendsWhat = in.readInt();
		this.frameLocation = in.readInt();
		this.dialogLocation = in.readInt();
		this.automaticExport = in.readBoolean();
		this.createMain = in.readBoolean();
		// The older format stores dialogVisible right after createMain. The newer format has
		// nothing at this point.
		if(!loadAdditonalData) this.dialogVisible = in.readBoolean();
		this.methodsAbstract = in.readBoolean();
		this.exportLaF = in.readBoolean();
		this.dialogDecorated = in.readBoolean();
		this.frameDecorated = in.readBoolean();
		this.lfName = in.readUTF();
		this.exportAnonymous = in.readBoolean();
		
		// Without the prefix, these fields keep the Preferences defaults from the field
		// initializers.
		if(loadAdditonalData) {
			this.frameMaximized = in.readBoolean();
			this.frameResizable = in.readBoolean();
			this.frameCreateWindowListener = in.readBoolean();
			this.framePreferredSize = in.readBoolean();
			this.frameCloseOperation = in.readInt();
			this.frameTitle = in.readUTF();
			// Java evaluates arguments left to right, so the first int becomes width and the
			// second height, matching the order in which save writes them.
			this.framePoint = new Dimension(in.readInt(), in.readInt());
			this.frameSize = new Dimension(in.readInt(), in.readInt());
			this.frameIcon = in.readUTF();
			this.dialogModal = in.readBoolean();
			this.dialogResizable = in.readBoolean();
			this.dialogCreateWindowListener = in.readBoolean();
			this.dialogPreferredSize = in.readBoolean();
			this.dialogCloseOperation = in.readInt();
			this.dialogTitle = in.readUTF();
			this.dialogPoint = new Dimension(in.readInt(), in.readInt());
			this.dialogSize = new Dimension(in.readInt(), in.readInt());
		}
	}
	
	/**
	 * Always writes the newer format: the prefixed class name plus the frame and dialog block,
	 * without dialogVisible, actionCommand or the two update flags. Any change here must be
	 * mirrored in the stream constructor. writeUTF throws UTFDataFormatException for strings whose
	 * encoded form exceeds 65535 bytes.
	 */
	public void save(DataOutputStream out) throws IOException {
		out.writeUTF(this.packageName);
		out.writeUTF(LOAD_ADDITIONAL_DATA + this.className);
		out.writeUTF(this.radiName);
		out.writeInt(this.memberAccess);
		out.writeInt(this.methodAccess);
		out.writeInt(this.extendsWhat);
		out.writeInt(this.frameLocation);
		out.writeInt(this.dialogLocation);
		out.writeBoolean(this.automaticExport);
		out.writeBoolean(this.createMain);
		out.writeBoolean(this.methodsAbstract);
		out.writeBoolean(this.exportLaF);
		out.writeBoolean(this.dialogDecorated);
		out.writeBoolean(this.frameDecorated);
		out.writeUTF(this.lfName);
		out.writeBoolean(this.exportAnonymous);
		
		out.writeBoolean(this.frameMaximized);
		out.writeBoolean(this.frameResizable);
		out.writeBoolean(this.frameCreateWindowListener);
		out.writeBoolean(this.framePreferredSize);
		out.writeInt(this.frameCloseOperation);
		out.writeUTF(this.frameTitle);
		out.writeInt(this.framePoint.width);
		out.writeInt(this.framePoint.height);
		out.writeInt(this.frameSize.width);
		out.writeInt(this.frameSize.height);
		out.writeUTF(this.frameIcon);
		
		out.writeBoolean(this.dialogModal);
		out.writeBoolean(this.dialogResizable);
		out.writeBoolean(this.dialogCreateWindowListener);
		out.writeBoolean(this.dialogPreferredSize);
		out.writeInt(this.dialogCloseOperation);
		out.writeUTF(this.dialogTitle);
		out.writeInt(this.dialogPoint.width);
		out.writeInt(this.dialogPoint.height);
		out.writeInt(this.dialogSize.width);
		out.writeInt(this.dialogSize.height);
	}
	
	public String getPackageName() {
		return this.packageName;
	}

	/**
	 * Uses the platform separator for file system paths; for example, "de.foo" gives "de\foo" on
	 * Windows. An empty package gives "".
	 */
	public String getPackageFileName() {
		return this.packageName.replace('.', File.separatorChar);
	}
	
	/**
	 * Always uses '/' and adds a trailing slash, so "de.foo" gives "de/foo/" and a file name can
	 * be appended directly. An empty package gives "" so no stray slash appears.
	 */
	public String getRelativePackageFileName() {
		if(this.packageName.length() == 0) {
			return "";
		}
		
		return this.packageName.replace('.', '/') + "/";
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/**
	 * Builds text such as "(JFrame) de.foo.Main", inserting "abstract " before the name when
	 * methods are abstract. For an RBean base it uses the layout's bean base name, or "(???) "
	 * when the layout has no bean.
	 */
	public String getToolTip(LayoutData layout) {

		if(this.getCompleteClassName().equals("")) {
			return "No class defined";
		}

		String ext = null;

		if(this.extendsWhat == EXTENDS_FRAME) {
			ext = "(JFrame) ";
		}
		else if(this.extendsWhat == EXTENDS_APPLET) {
			ext = "(JApplet) ";
		}
		else if(this.extendsWhat == EXTENDS_DIALOG) {
			ext = "(JDialog) ";
		}
		else if(this.extendsWhat == EXTENDS_PANEL) {
			ext = "(JPanel) ";
		}
		else if(this.extendsWhat == EXTENDS_RBEAN) {
			// layout is dereferenced only in this branch, so for any other base it is never
			// touched.
			if(layout.getRBean() == null) {
				ext = "(???) ";
			}
			else {
				ext = "(" + layout.getRBean().getBaseName() + ") ";
			}
		}


		if(this.isMethodsAbstract()) {
			return ext + "abstract " + this.getCompleteClassName();
		}
		else {
			return ext + this.getCompleteClassName();
		}
	}

	/**
	 * @return JFrame, JApplet, JDialog or RadiPanel; null if the
	 * class extends an RBean.
	 */
	public String getExtendsType() {
		// EXTENDS_PANEL and any unknown code fall through to "RadiPanel", so only EXTENDS_RBEAN
		// gives null and callers must handle that case.
		if(this.extendsWhat == EXTENDS_FRAME) {
			return "JFrame";
		}
		
		if(this.extendsWhat == EXTENDS_APPLET) {
			return "JApplet";
		}
		
		if(this.extendsWhat == EXTENDS_DIALOG) {
			return "JDialog";
		}
		
		if(this.extendsWhat == EXTENDS_RBEAN) {
			return null;
		}

		return "RadiPanel";
	}
	
	public int getExtendsWhat() {
		return this.extendsWhat;
	}
	
	public int getMemberAccess() {
		return this.memberAccess;
	}

	public int getMethodAccess() {
		return this.methodAccess;
	}
		
	public void setExtendsWhat(int extendsWhat) {
		this.extendsWhat = extendsWhat;
	}
		
	public void setMemberAccess(int memberAccess) {
		this.memberAccess = memberAccess;
	}

	public void setMethodAccess(int methodAccess) {
		this.methodAccess = methodAccess;
	}
	
	public String getClassName() {
		return this.className;
	}

	/**
	 * Returns the same value as getClassName.
	 */
	public String getExportClassName() {
		return this.className;
	}
	
	public boolean isValid() {
		return !"".equals(this.className);
	}
	
	/**
	 * For example, package "de.foo" and class "Main" give "de.foo.Main"; an empty package gives
	 * just "Main".
	 */
	public String getCompleteClassName() {
		String pn = this.getPackageName();
		pn = pn.equals("") ? pn : pn + ".";

		return pn + this.className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public int getActionCommand() {
		return this.actionCommand;
	}
	
	public void setActionCommand(int actionCommand) {
		this.actionCommand = actionCommand;
	}
	
	/**
	 * If neither instance exports the look and feel, the other three values are ignored and
	 * nothing counts as changed. Otherwise any difference in the export flag, either decoration
	 * flag or lfName returns true, including when only one side exports.
	 */
	public boolean lfSettingsChanged(ExportData other) {
		if(!this.exportLaF && !other.exportLaF) {
			return false;
		}
		else if(this.exportLaF == other.exportLaF
				&& this.dialogDecorated == other.dialogDecorated
				&& this.frameDecorated == other.frameDecorated
				&& this.lfName.equals(other.lfName)) {
			return false;
		}
		
		return true;
	}
	
	public boolean frameLocationChanged(ExportData other) {
		if(this.frameLocation != other.frameLocation) {
			return true;
		}
		
		return false;
	}
	
	public boolean dialogLocationChanged(ExportData other) {
		if(this.dialogLocation != other.dialogLocation) {
			return true;
		}
		
		return false;
	}
	
	public boolean isAutomaticExport() {
		return this.automaticExport;
	}
	
	public void setAutomaticExport(boolean automaticExport) {
		this.automaticExport = automaticExport;
	}
	
	public boolean isCreateMain() {
		return this.createMain;
	}
	
	/**
	 * A main method only applies to non-abstract JFrame subclasses with createMain set. For
	 * example, createMain on a JDialog base still gives false.
	 */
	public boolean hasMain() {
		if(!this.createMain) return false;
		
		if(this.methodsAbstract) return false;
		
		if(this.extendsWhat != EXTENDS_FRAME) return false;
		
		return true;
	}
	
	/**
	 * True only for the EXTENDS_APPLET base.
	 */
	public boolean hasInit() {
		if(this.extendsWhat == EXTENDS_APPLET) return true;
		
		return false;
	}
	
	public boolean isMethodsAbstract() {
		return this.methodsAbstract;
	}
	
	/**
	 * Unlike isMethodsAbstract, private method access cancels abstractness, because Java does not
	 * allow abstract private methods.
	 */
	public boolean isAbstract() {
		if(this.methodsAbstract && this.methodAccess != ACCESS_PRIVATE) {
			return true;
		}
				
		return false;
	}
	
	public void setCreateMain(boolean createMain) {
		this.createMain = createMain;
	}
	
	public void setMethodsAbstract(boolean methodsAbstract) {
		this.methodsAbstract = methodsAbstract;
	}
	
	public boolean isDialogVisible() {
		return this.dialogVisible;
	}
	
	public void setDialogVisible(boolean dialogVisible) {
		this.dialogVisible = dialogVisible;
	}
	
	public String getRadiName() {
		return this.radiName;
	}
	
	public void setRadiName(String radiName) {
		this.radiName = radiName;
	}
	
	public void setDialogDecorated(boolean dialogDecorated) {
		this.dialogDecorated = dialogDecorated;
	}
	
	public void setExportLaF(boolean exportLaF) {
		this.exportLaF = exportLaF;
	}
	
	public void setFrameDecorated(boolean frameDecorated) {
		this.frameDecorated = frameDecorated;
	}
	
	public void setLfName(String lfName) {
		this.lfName = lfName;
	}
	
	public boolean isDialogDecorated() {
		return this.dialogDecorated;
	}
	
	public boolean isExportLaF() {
		return this.exportLaF;
	}
	
	public boolean isFrameDecorated() {
		return this.frameDecorated;
	}
	
	public String getLfName() {
		return this.lfName;
	}
	
	public int getDialogLocation() {
		return this.dialogLocation;
	}
	
	/**
	 * When the preferred-size flag is set, the stored size is ignored. Otherwise 640 by 480 shows
	 * as "640, 480".
	 */
	public String getFrameSizeString() {
		if(this.framePreferredSize) {
			return "Preferred size";
		}
		
		return this.frameSize.width + ", " + this.frameSize.height;
	}
	
	public String getDialogSizeString() {
		if(this.dialogPreferredSize) {
			return "Preferred size";
		}
		
		return this.dialogSize.width + ", " + this.dialogSize.height;
	}
	
	/**
	 * LOCATION_NONE shows the explicit point, for example "100, 50". LOCATION_TOP_LEFT and any
	 * unrecognised code share the default "top/left".
	 */
	public String getFrameLocationString() {
		switch(this.frameLocation) {
			case LOCATION_NONE:
				return this.framePoint.width
						+ ", " 
						+ this.framePoint.height;
			case LOCATION_TOP_MID:
				return "top/centered";
			case LOCATION_3RD_MID:
				return "upper 3rd/centered";
			case LOCATION_MID_MID:
				return "centered/centered";
			default :
				return "top/left";
		}
	}
	
	/**
	 * Uses the same mapping as getFrameLocationString, applied to dialogLocation and dialogPoint.
	 */
	public String getDialogLocationString() {
		switch(this.dialogLocation) {
			case LOCATION_NONE:
				return this.dialogPoint.width
						+ ", " 
						+ this.dialogPoint.height;
			case LOCATION_TOP_MID:
				return "top/centered";
			case LOCATION_3RD_MID:
				return "upper 3rd/centered";
			case LOCATION_MID_MID:
				return "centered/centered";
			default :
				return "top/left";
		}
	}
	
	public int getFrameLocation() {
		return this.frameLocation;
	}
	
	public void setDialogLocation(int dialogLocation) {
		this.dialogLocation = dialogLocation;
	}
	
	public void setFrameLocation(int frameLocation) {
		this.frameLocation = frameLocation;
	}
	
	public boolean isExportAnonymous() {
		return this.exportAnonymous;
	}
	
	public void setExportAnonymous(boolean exportAnonymous) {
		this.exportAnonymous = exportAnonymous;
	}
	
	public String getFrameTitle() {
		return this.frameTitle;
	}
	
	public void setFrameTitle(String frameTitle) {
		this.frameTitle = frameTitle;
	}
	
	public String getDialogTitle() {
		return this.dialogTitle;
	}
	
	public void setDialogTitle(String dialogTitle) {
		this.dialogTitle = dialogTitle;
	}
	
	public int getDialogCloseOperation() {
		return this.dialogCloseOperation;
	}
	
	/**
	 * Uses no instance state, so it serves both frame and dialog codes. 1, 2 and 3 have their own
	 * names, and every other value, including 0 and negatives, gives "DO_NOTHING_ON_CLOSE".
	 */
	public String getCloseOperationString(int id) {
		switch(id) {
			case 1:
				return "HIDE_ON_CLOSE";
			case 2:
				return "DISPOSE_ON_CLOSE";
			case 3:
				return "EXIT_ON_CLOSE";
			default:
				return "DO_NOTHING_ON_CLOSE";
		}
	}
	
	public int getFrameCloseOperation() {
		return this.frameCloseOperation;
	}
	
	public void setDialogCloseOperation(int dialogCloseOperation) {
		this.dialogCloseOperation = dialogCloseOperation;
	}
	
	public void setFrameCloseOperation(int frameCloseOperation) {
		this.frameCloseOperation = frameCloseOperation;
	}
	
	public boolean isDialogModal() {
		return this.dialogModal;
	}
	
	public void setDialogModal(boolean dialogModal) {
		this.dialogModal = dialogModal;
	}
	
	public boolean isFrameMaximized() {
		return this.frameMaximized;
	}
	
	public void setFrameMaximized(boolean frameMaximized) {
		this.frameMaximized = frameMaximized;
	}
	
	public boolean isDialogCreateWindowListener() {
		return this.dialogCreateWindowListener;
	}
	
	public void setDialogCreateWindowListener(boolean dialogCreateWindowListener) {
		this.dialogCreateWindowListener = dialogCreateWindowListener;
	}
	
	/**
	 * Returns the stored object itself, so changing it changes this instance.
	 */
	public Dimension getDialogPoint() {
		return this.dialogPoint;
	}
	
	public void setDialogPoint(Dimension dialogPoint) {
		this.dialogPoint = dialogPoint;
	}
	
	public boolean isDialogResizable() {
		return this.dialogResizable;
	}
	
	public void setDialogResizable(boolean dialogResizable) {
		this.dialogResizable = dialogResizable;
	}
	
	public Dimension getDialogSize() {
		return this.dialogSize;
	}
	
	public void setDialogSize(Dimension dialogSize) {
		this.dialogSize = dialogSize;
	}
	
	public boolean isFrameCreateWindowListener() {
		return this.frameCreateWindowListener;
	}
	
	public void setFrameCreateWindowListener(
			boolean frameCreateWindowListener) {
		this.frameCreateWindowListener = frameCreateWindowListener;
	}
	
	public String getFrameIcon() {
		return this.frameIcon;
	}
	
	public String getFrameIconString() {		
		if("".equals(this.frameIcon)) {
			return "null";
		}
		else {
			return this.frameIcon;
		}
	}
	
	/**
	 * Mapping null to "" keeps frameIcon non-null, so save's writeUTF and the "".equals check in
	 * getFrameIconString always get a string.
	 */
	public void setFrameIcon(String iconUrl) {
		if(iconUrl == null) {
			this.frameIcon = "";
		}
		else {
			this.frameIcon = iconUrl;
		}
	}
	
	public Dimension getFramePoint() {
		return this.framePoint;
	}
	
	public void setFramePoint(Dimension framePoint) {
		this.framePoint = framePoint;
	}
	
	public boolean isFrameResizable() {
		return this.frameResizable;
	}
	
	public void setFrameResizable(boolean frameResizable) {
		this.frameResizable = frameResizable;
	}
	
	public Dimension getFrameSize() {
		return this.frameSize;
	}
	
	public void setFrameSize(Dimension frameSize) {
		this.frameSize = frameSize;
	}
	
	public boolean isUpdateDialogSettings() {
		return this.updateDialogSettings;
	}
	
	public void setUpdateDialogSettings(boolean updateDialogSettings) {
		this.updateDialogSettings = updateDialogSettings;
	}
	
	public boolean isUpdateFrameSettings() {
		return this.updateFrameSettings;
	}
	
	public void setUpdateFrameSettings(boolean updateFrameSettings) {
		this.updateFrameSettings = updateFrameSettings;
	}
	
	public boolean isDialogPreferredSize() {
		return this.dialogPreferredSize;
	}
	
	public void setDialogPreferredSize(boolean dialogPreferredSize) {
		this.dialogPreferredSize = dialogPreferredSize;
	}
	
	public boolean isFramePreferredSize() {
		return this.framePreferredSize;
	}
	
	public void setFramePreferredSize(boolean framePreferredSize) {
		this.framePreferredSize = framePreferredSize;
	}
}
