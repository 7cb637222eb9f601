package de.syvivel.radi.export;

import de.syvivel.radi.ActionProxy;
import de.syvivel.radi.ComponentData;
import de.syvivel.radi.GUI;
import de.syvivel.radi.LayoutData;
import de.syvivel.radi.PopupContainer;
import de.syvivel.radi.ProjectData;
import de.syvivel.radi.RADi;
import de.syvivel.radi.Utilities;
import de.syvivel.radi.events.ListenerData;
import de.syvivel.radi.preferences.Preferences;
import de.syvivel.radi.rbean.PropertyBridge;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Splits the source into code blocks (header, package, imports, classes, constructors, methods,
 * fields, static blocks and interfaces) while tokens are fed to addToken() with the current brace
 * level held in curleys.
 * <p>
 * Builds Java source text for a class from a layout. The fields theLayout and exportData are only
 * read here, so both must be set before this method runs, or a NullPointerException follows.
 * <p>
 * Generates Java source text for an exported layout: inner class bodies, outer methods sorted by
 * signature, and insertion of needed imports into the existing import blocks.
 * <p>
 * Merges generated members into the parsed top class. Each addMissing step adds only what the
 * parsed class lacks, so code that is already there is kept.
 * <p>
 * Exports the code of a project's main class to text.
 */
public class ClassExporter {
	
	/**
	 * Wraps a fully-qualified class name or a package name with appended ".*".
	 * Instances are compared and tested for equality by their string content.
	 */
	class ComparableType implements Comparable {
		/**
		 * Either a fully-qualified class name or a package name ending in ".*".
		 */
		private String type;
		
		ComparableType(String type) {
			this.type = type;
		}
		
		public int compareTo(Object o) {
			o.toString();
			// Ordering is the natural String order of the two string forms.
			return this.type.compareTo(o.toString());
		}
		
		/**
		 * Returns true if this type contains the specified fully-qualified
		 * type name.
		 * <p>
		 * This is the case if this type is "java.awt.*" and the specified name
		 * is "java.awt.HeadlessException".
		 * 
		 * @return true if this type contains the specified name.
		 */
		public boolean containsType(String t) {
			// Only wildcard entries can contain another name. A class entry never matches, even
			// one equal to t, so exact duplicates must be dropped by the receiving set rather than
			// by this test.
			if(!this.type.endsWith(".*")) {
				return false;
			}
			
			// now, type is packagename + ".*"
			if(t.indexOf(".") == -1) {
				// an unqualified name has no package
				return false;
			}
			
			final String pckg = t.substring(0, t.lastIndexOf("."));
			
			// The length check requires the wildcard to be exactly the package plus ".*". For
			// "java.awt.*" and "java.awt.Color", pckg is "java.awt" with length 8, which equals 10
			// - 2. For "java.a.Foo", pckg is "java.a": the prefix matches, but 6 != 8, so the
			// result is false. A subpackage such as "java.awt.event.ActionEvent" yields
			// "java.awt.event", which is not a prefix of "java.awt.*".
			if(this.type.startsWith(pckg) && this.type.length() - 2 == pckg.length()) {
				return true;
			}
			
			return false;
		}
		
		/*
		 * Two instances are considered equal if this type equals the
		 * string form of the other object.
		 */
		@Override
		public boolean equals(Object o) {
			// The argument must not be null, since its toString() is called. Any object whose
			// string form matches counts as equal, not only a ComparableType.
			return this.type.equals(o.toString());
		}
		
		public String toString() {
			return this.type;
		}
	}
    
    /**
     * Compile-time switches. All tracing is off, so the guarded code is not run.
     */
    private static final boolean TEST_MODE				   = false;
    private static final boolean CLEAN_OUTPUT			   = true;
    
    private static final boolean TRACE					   = false;
    private static final boolean TRACE_TOKENS	   		   = false;
    private static final boolean TRACE_SPLIT	   		   = false;
    private static final boolean TRACE_CONSTRUCTORS		   = false;
    private static final boolean TRACE_METHOD_CONSTRUCTORS = false;
    private static final boolean TRACE_PARENT			   = false;
    private static final boolean TRACE_CLASS_BOUNDS		   = false;
    private static final boolean TRACE_CHILDREN		   	   = false;
    private static final boolean TRACE_COMMENTS			   = false;
    
    private static final boolean TRACE_MODIFIERS		   = false;
    
    private static final boolean TRACE_PARSE			   = false;
    private static final boolean TRACE_UPDATE			   = false;
    private static final boolean TRACE_REMOVE			   = false;
    
    private static final boolean TRACE_BREAK_LINE		   = false;
    private static final boolean TRACE_END_LINE	   		   = false;
    
    private static final boolean TRACE_REPLACE			   = false;
    private static final boolean TRACE_ADD				   = false;
    private static final boolean TRACE_ABSTRACT			   = false;
    private static final boolean TRACE_FIRST_LAST		   = false;
    private static final boolean TRACE_FIELD_POS		   = false;
    private static final boolean TRACE_METHOD_POS		   = false;
    private static final boolean TRACE_IMPORT_POS		   = false;
    private static final boolean TRACE_CONSTRUCTOR_POS	   = false;
    private static final boolean TRACE_CLASS_POS		   = false;
    
    private static final boolean TRACE_CONSTRUCTOR_ARGUMENTS = false;
    
    /**
     * Taken from the running VM, so it is ";" on Windows and ":" on Unix-like systems.
     */
    public static final String PATH_SEPARATOR = System.getProperty("path.separator");
    
    private static final int UNDEFINED_KIND		= 0;
    private static final int CONSTRUCTOR_KIND	= 1;
    private static final int METHOD_KIND		= 2;
    private static final int INNER_CLASS_KIND	= 3;

	/**
	 * Start timestamp for the elapsed times printed in authoring mode.
	 */
	public static long time;
    
    public static boolean showConflictDialog = true;   

	// One tab depends on the preferences, tabs or spaces
	private String oneTab = "\t";


	/**
	 * ComparableType entries against which the collect methods test wildcard coverage.
	 */
	private Set neededImports;

    ProjectData theProject;

	// the layout to export
	LayoutData theLayout;

	// the data to export
	ExportData exportData;
    private ExportData oldData;
    
    private boolean radiNameChanged;
    
    File outFile;

	// The string used for member access modifier, depends on the export settings
	private String memberString;

	// The string used for method access modifier, depends on the export settings
	private String methodString;
    
    String errorString;
	
	// A vector of strings, representing single lines
	private Vector lines;
    private Vector lineKinds;
    
    private Vector outLines;
    
    private Vector allTokens;

	// A stack of CodeBlocks representing classes, whose top element is the class
	// that currently is populated with the lines
	private Stack currentClass;
    
    private Vector removedPropertyBridges;

	/**
	 * InnerClassData entries whose fields, extended types and classes are exported along with the
	 * outer class.
	 */
	private Vector innerClasses;
    
    private CodeBlock mainClass;
    private CodeBlock innerClass;

	/**
	 * Block of the class for which an export will be generated.
	 */
	private CodeBlock topClass;
    private CodeBlock headerBlock;
    private CodeBlock packageBlock;
    private CodeBlock superBlock;

	/**
	 * Vector containing CodeBlock objects at top level, i.e.
	 * outside the top class.
	 */
	private Vector mainBlocks;
	
	/**
	 * Vector of import blocks.
	 */
	private Vector importBlocks;

    // ---------------------------------------------
    // helper variables:
    // ---------------------------------------------
    private String topClassName;
    private String innerClassName;
    private int curleys; // the current nesting level of curly braces
    private int rounds;

    /**
     * Each level field holds the brace level at which its construct was opened, or -1 when none is
     * open, and closing braces are matched against it.
     */
    private int topClassLevel; // the brace level at which the top class begins
    private int additionalClassLevel; // additional classes outside the top class
    private int innerClassLevel;
    private int methodLevel;
    private int staticBlockLevel;
    private int constructorLevel;
    private int interfaceLevel;
    private int fieldLevel;

    /**
     * Each line field holds the line where a declaration starts. When modifiers came first, it
     * takes accessLine instead of the keyword's own line.
     */
    private int importLine;
	
	private int linePrinted;

	/**
	 * Source line index of the last code line printed. A block starting on this line skips its
	 * first line.
	 */
	private int lastPrintedLine;
    private int accessLine;
    private int identifierLine;
    private int classLine;
    private int methodLine;
    private int superLine;
    private int staticLine;
    private int staticBlockLine;
    private int constructorLine;
    private int fieldLine;
    private int interfaceLine;
    private int packageLine;

    /**
     * Each Nr field holds allTokens.size() right after the relevant token was added, which is that
     * token's 1-based position in allTokens.
     */
    private int accessNr;
    private int identifierNr;
    private int packageNr;
    private int classNr;

	/**
	 * The parsing MethodBlock constructor passes methodNr - 1 to setCodeLines, and SuperBlock does
	 * the same with superNr.
	 */
	private int methodNr;
    private int importNr;
    private int constructorNr;
    private int fieldNr;
    private int superNr;
    
    private int identifierCount;

	/**
	 * Comment start already given to a block, so a later block does not take the same comment.
	 */
	private int lastCommentStart;
    
    private int lineNumber;
    
    private boolean isAutomaticExport;
    private boolean commentStarted;
    private boolean isAccessSpecifier;
    private boolean isEquals;
    private boolean isClass;
    private boolean constructClass;
    private boolean isSuper;
    private boolean isImport;
    private boolean isIdentifier;
    private boolean isInterface;
    private boolean isField;
    private boolean isConstructor;
    private boolean isMethod;
    private boolean isPackage;
    private boolean isStatic;
    
    InfoWindow infoDialog;
    
    ActionListener actionListener;
    
    public void export(LayoutData layout, boolean compile, ExportData oldData, Dialog parent) {
        export(layout, compile, oldData, parent, null, null);
    }
    
    public void export(LayoutData layout, ExportData oldData, ActionListener al) {
        export(layout, true, oldData, null, null, al);
    }
    
    public void export(LayoutData layout,
    			boolean compile, ExportData oldData, Dialog parent,
    			Vector removedPropertyBridges, ActionListener al) {
        time = System.currentTimeMillis();
        
        actionListener = al;
        this.removedPropertyBridges = removedPropertyBridges;
        
        exportData = layout.getExportData();
        
        this.oldData = oldData;
        
        // A null parent marks an automatic export: no info window is shown, and the compile flag
        // is true when the listener overload is used.
        isAutomaticExport = (parent == null);
        
        // Invalid export data ends the call before any window is opened or file is written.
        if(!exportData.isValid()) return;
        
        if(!isAutomaticExport) {
	        infoDialog = new InfoWindow(parent,
	            		"Exporting "+ layout.getCompleteName()+ "...");
        }
        else
            infoDialog = null;
        
        // Stays false when there is no previous export data to compare against.
        radiNameChanged = !(oldData == null)
        					&& !oldData.getRadiName().equals(
        							exportData.getRadiName());
        					
        LayoutData currentLayout = GUI.theGUI.currentLayout;
        theLayout = layout;
        
        theProject = layout.getProject();
        
        memberString = null;
        methodString = null;
        
        // Export *.html
        exportHTML();
        
        // Export extended layout class (*.java)
        if(!exportTemplate()){
            if(infoDialog != null){
                infoDialog.dispose();
                infoDialog = null;
            }
            
            return;
        }
        
        // Cleared only after the class source has been written successfully, so a failed export
        // leaves the flag as it was.
        GUI.theGUI.shouldExport(false);
        
        if(!compile) {
            if(infoDialog != null) {
                infoDialog.dispose();
                infoDialog = null;
            }
            
            return;
        }
            
        // Reached only when the template succeeded and compile is true.
        compileClass(infoDialog != null);
    }
    
    /**
     * Runs "javac -help" and treats exit status 0 as present. Any exception, such as javac not
     * being found on the path, yields false.
     */
    public static boolean javacPresent() {
        // The start time is static, so it is shared with any export running at the same time. It
        // is used only for authoring-mode timing output.
        time = System.currentTimeMillis();
        
        Runtime rt = Runtime.getRuntime();
        String[] cmd = new String[2];
        cmd[0] = "javac";
        cmd[1] = "-help";
        
        try {
            Process proc = rt.exec(cmd);
            
            // any error message?
            StreamReader errorGobbler =
                new StreamReader(proc.getErrorStream());
                
            // any output?
            StreamReader outputGobbler =
                new StreamReader(proc.getInputStream());
            
            // kick them off
            errorGobbler.start();
            outputGobbler.start();
            
            // any error???
            int exitVal = proc.waitFor();
    
            if(RADi.isAuthoringMode())
                System.out.println("javacPresent() in "+ (System.currentTimeMillis() - time) +" ticks");
            
            if(exitVal != 0) return false;
            
            return true;
        }
        catch(Exception ex) {
            ex.printStackTrace(System.out);
        }
        
        return false;
    }
    
    //-------------------------------------------------------------------------
    /**
     * Compiles the exported source with javac in a CompileThread of its own; the thread closes the
     * info window, shows errors in a CompileErrorDialog and tells the listener "ok" or "error".
     */
    private void compileClass(final boolean showInfo) {
        new CompileThread(this, showInfo).start();
    }
    
    private void exportHTML() {
        // Only applet layouts (code 4) get an HTML page, named after the class and placed in the
        // project location.
        if(exportData.getExtendsWhat() != 4) return; // Applet
        
        File html = new File(theLayout.getProjectLocation()
        		+ File.separator + exportData.getClassName()+ ".html");
        PrintWriter out;
        
        try {
            out = new PrintWriter(
            		new BufferedWriter(new FileWriter(html)));
            
            out.println("<HTML>");
            out.println("<HEAD>");
            out.println("<TITLE>"+ exportData.getClassName()+ "</TITLE>");
            out.println("</HEAD>");
            out.println("<BODY>");
            
            Dimension size = theLayout.getPreferredSize();
            
            // The applet size comes from the layout's preferred size, and the archive list is
            // built from "radirt.jar" plus any additional archives.
            StringBuffer buff
            	= new StringBuffer("<APPLET CODE=\"")
            		.append(exportData.getCompleteClassName())
            		.append("\" ARCHIVE=\"");
            
            buff.append(getArchives())
            	.append("\" WIDTH=")
            	.append(size.width)
            	.append(" HEIGHT=")
            	.append(size.height)
            	.append(">");
            
            out.println(buff.toString());
            out.println("</APPLET>");
            out.println("</BODY>");
            out.println("</HTML>");
            
            out.close();
        }
        catch(IOException e) {}
    }
    
    private String getArchives() {
    	return theLayout.getAdditionalArchives("radirt.jar");
    }
    
    private boolean exportTemplate() {
        // innerClasses is kept in a field because the template writer uses it later when printing
        // inner classes.
        innerClasses = theLayout.getAllInnerClasses();
        Vector allFields = getAllFields();
        
        neededImports = new TreeSet();
        
        // Explicit mode imports single classes chosen by the extends type (1 panel, 2 dialog, 3
        // frame, 4 applet, 5 R-Bean). The other mode imports whole packages.
        if(Preferences.isImportClasses()) {
        	// imports for LayoutData
	        if(!theLayout.isRBean()) {
	        	neededImports.add(
	        			new ComparableType("java.util.Locale"));
	        }
	        
	        neededImports.add(
	        		new ComparableType("de.syvivel.radiloader.RadiLoader"));
	        
	        // imports for dialogs or frames
	        if(exportData.getExtendsWhat() == 4) { // Applet
				neededImports.add(new ComparableType("javax.swing.JApplet"));
	        }
	        else if(exportData.getExtendsWhat() == 5) { // R-Bean
				neededImports.add(
						new ComparableType(
								theLayout.getRBean().getImportType()));
				
				neededImports.addAll(collectAllRBeanTypes());
	        }
	        else if(exportData.getExtendsWhat() == 2) { // Dialog
				neededImports.add(
						new ComparableType("java.awt.GraphicsConfiguration"));
				neededImports.add(
						new ComparableType("javax.swing.JDialog"));
				neededImports.add(
						new ComparableType("java.awt.Frame"));
				neededImports.add(
						new ComparableType("java.awt.Dialog"));
	        	
				neededImports.add(
						new ComparableType("java.awt.Insets"));
				neededImports.add(
						new ComparableType("java.awt.Point"));
				neededImports.add(
						new ComparableType("java.awt.Dimension"));
				neededImports.add(
						new ComparableType("java.awt.Toolkit"));
				neededImports.add(
						new ComparableType("java.awt.Window"));
				
				if(exportData.isDialogCreateWindowListener()) {
					neededImports.add(
							new ComparableType("java.awt.event.WindowAdapter"));
					neededImports.add(
							new ComparableType("java.awt.event.WindowEvent"));
				}
	        }
	        else if(exportData.getExtendsWhat() == 3) { // Frame
	        	neededImports.add(
						new ComparableType("java.awt.GraphicsConfiguration"));
	        	neededImports.add(
						new ComparableType("javax.swing.JFrame"));
				neededImports.add(
						new ComparableType("java.awt.Insets"));
				neededImports.add(
						new ComparableType("java.awt.Dimension"));
				neededImports.add(
						new ComparableType("java.awt.Toolkit"));
				
				if(exportData.isFrameCreateWindowListener()) {
					neededImports.add(
							new ComparableType("java.awt.event.WindowAdapter"));
					neededImports.add(
							new ComparableType("java.awt.event.WindowEvent"));
				}
				
				// An empty frame icon adds no URL or ImageIcon import.
				if(!"".equals(exportData.getFrameIcon())) {
					neededImports.add(new ComparableType("java.net.URL"));
					neededImports.add(new ComparableType("javax.swing.ImageIcon"));
				}
	        }
	        else if(exportData.getExtendsWhat() == 1) { // Panel
				neededImports.add(new ComparableType("de.syvivel.radiloader.RadiPanel"));
				neededImports.add(new ComparableType("java.awt.LayoutManager"));
	        }
	        
	        // import for main()
	        if(exportData.hasMain()) {
				neededImports.add(new ComparableType("javax.swing.SwingUtilities"));
	        }
	        
	        // Look-and-feel imports are needed only when a main() or init() is generated.
	        if(Preferences.isExportLaF()
	        		&& (exportData.hasMain() || exportData.hasInit())) {
				if(Preferences.isFrameDecorated())
					neededImports.add(new ComparableType("javax.swing.JFrame"));
				
				if(Preferences.isDialogDecorated())
					neededImports.add(new ComparableType("javax.swing.JDialog"));
				
				neededImports.add(new ComparableType("javax.swing.UIManager"));
	        }
	        
	        // imports for used actions
	        Vector usedActions = theLayout.getUsedActions(true);
	        if(!usedActions.isEmpty()) {
				neededImports.add(new ComparableType("java.awt.event.ActionEvent"));
				neededImports.add(new ComparableType("javax.swing.Action"));
	        }
	        
	        // imports for popup menus
	        Vector popups = theLayout.getAllPopups();
	        Iterator ii = popups.iterator();
	        // One popup with a popup method is enough to need both imports, so the scan stops at
	        // the first one.
	        while(ii.hasNext()) {
	            PopupContainer pc = (PopupContainer)ii.next();
	            if(pc.hasPopupMethod()) {
					neededImports.add(new ComparableType("javax.swing.JPopupMenu"));
					neededImports.add(new ComparableType("java.awt.event.MouseEvent"));
					break;
	            }
	        }
        }
        else {
        	// imports for LayoutData
	        if(!theLayout.isRBean()) {
	        	neededImports.add(new ComparableType("java.util.*"));
	        }
	                
			// default imports
		    neededImports.add(new ComparableType("java.awt.*"));
		    neededImports.add(new ComparableType("java.awt.event.*"));
		    neededImports.add(new ComparableType("javax.swing.*"));
		    neededImports.add(new ComparableType("javax.swing.event.*"));
		    neededImports.add(new ComparableType("de.syvivel.radiloader.*"));
			
		    if(exportData.getExtendsWhat() == 5) { // R-Bean
		    	String type = theLayout.getRBean().getImportType();
		    	
		    	if(type.indexOf(".") != -1)
		    		type = type.substring(0,
		    				type.lastIndexOf(".")) +".*";
		    	
		    	// The package wildcard is added only when importsContainType reports it absent.
		    	if(!importsContainType(type))
		    		neededImports.add(
		    				new ComparableType(type));
		    	
		    	neededImports.addAll(collectAllRBeanTypes());
		    }
		    else if(exportData.getExtendsWhat() == 3) { // Frame
		    	// imports for frame icon
		    	if(!"".equals(exportData.getFrameIcon())) {
					neededImports.add(new ComparableType("java.net.*"));
		    	}
		    }
        }
        
		// Event, extended and field types are added in both import modes. Because the set is
		// sorted and compares by name, duplicates of entries already present collapse.
		neededImports.addAll(collectAllEventTypes());
		
		neededImports.addAll(collectAllExtendedTypes());
		
		neededImports.addAll(collectAllFieldTypes(allFields));
        
        setTabs();
        
        outFile = new File(theLayout.getSourceFilePath());
        
        // An existing source file is parsed and rewritten rather than generated fresh. Its parse
        // result is returned directly, and none of the writing below is reached.
        if(outFile.exists()) {
            // Parse source code, then re-write it
        	try {
        		return parse(outFile, oldData);
        	}
        	catch(ParseException e) {
        		if(RADi.isAuthoringMode())
        			System.out.println("End: "+ (System.currentTimeMillis()-time));
        		
        		String msg = "<html>Error parsing '"+ outFile.getAbsolutePath() +"'<br>"
        						+e.getMessage()
        						+"\n(If you can not correct the error by inspecting the source code,\n"
        						+" you should delete '"+ outFile.getName()+ "' and export it again.)";
        		
        		Object[] options = {"Cancel"};
                JOptionPane.showOptionDialog(
                	GUI.theGUI, msg, "Parse Error", 0,
                	JOptionPane.WARNING_MESSAGE,
                	null, options, options[0]);
        		
        		// Returning false makes export() dispose the info window and stop before
        		// shouldExport(false) and before any compile step.
        		return false;
        	}
        }
        
        File dir = outFile.getParentFile();
        
        // The target directory may not exist for a new package, so it is created before the writer
        // opens the file.
        if(!dir.exists())
        	dir.mkdirs();
        
        PrintWriter out;
        
        try {
            out = new PrintWriter(
            		new BufferedWriter(new FileWriter(outFile)));
            
            printHeader(out);
            
            // The default package gets no package statement.
            if(exportData.getPackageName().length() > 0) {
            	out.println("package "+ exportData.getPackageName() +";");
                out.println();
            }
            
            printImports(out, neededImports);
            
            out.println("/**");
            
            if(exportData.isAbstract())
            	out.println(" * This abstract class describes a RADi layout.");
            else if(theLayout.isRBean())
            	out.println(" * This class describes a RADi R-Bean layout.");
            else
            	out.println(" * This class describes a RADi layout.");
            
            out.println(" * <p>");
            out.println(" * <b>Note:</b> To make this class work, two conditions must be true:<br>");
            out.println(" * First, the layout definition file &quot;"+ theLayout.getRadiName() +"&quot;");
            out.println(" * must be in the classpath and<br>");
            out.println(" * second, &quot;radirt.jar&quot; must be in the classpath.");
            out.println(" * <p>");
            out.println(" * (You will find more information in <em>The RADi Tutorial.</em>)");
            out.println(" */");
            
            if(exportData.isAbstract()) {
            	out.print("abstract public class "+ exportData.getClassName());
            }
            else {
            	out.print("public class "+ exportData.getClassName());
            }
            
            if(exportData.getExtendsWhat() == 1)
            	out.println(" extends RadiPanel {");
            else if(exportData.getExtendsWhat() == 3)
            	out.println(" extends JFrame {");
            else if(exportData.getExtendsWhat() == 2)
            	out.println(" extends JDialog {");
            else if(exportData.getExtendsWhat() == 4)
            	out.println(" extends JApplet {");
            else if(exportData.getExtendsWhat() == 5)
            	out.println(" extends "+ theLayout.getRBean().getBaseName() +" {");
            
            // Codes: 1 fields, 2 constructors, 3 outer methods, 4 inner classes.
            int[] elements = Preferences.getCodeElements();
            
            // 1: fields, 2: constructors, 3: outer methods, 4: inner classes
            for(int i = 0; i < elements.length; i++) {
                if(elements[i] == 1)
					printFields(out);
				else if(elements[i] == 2)
		            printConstructors(out);
				else if(elements[i] == 3)
		            printOuterMethods(out);
				else if(elements[i] == 4)
		            printInnerClasses(out, innerClasses);
            }
           
            out.println("}");
            
            out.close();
            
            if(RADi.isAuthoringMode())
                System.out.println("Exported in "+ (System.currentTimeMillis()-time) +" ticks.");
            
            return true;
        }
        catch(IOException ex) {
            // Write failures are reported to the user. Returning false keeps the export from being
            // marked done.
            String msg = "Exporting template class failed.\n"
            				+"Exception message was:\n"
            				+ex.toString();
            
            GUI.theGUI.showException(msg);
            return false;
        }
    }
    
    //--------------------------------------------------------------------------
    private void compareLines() {
        // Diagnostic diff of the read lines against the output lines. Only the common prefix is
        // compared, and extra lines on either side are not counted as errors.
        int errors = 0;
        
        for(int i = 0; i < lines.size(); i++) {
            if(i >= outLines.size()) break;
            
            String line1 = (String)lines.get(i);
            String line2 = (String)outLines.get(i);
            
            if(!line1.equals(line2)) {
                System.out.println("# "+ i +" : "+ line1 +" / "+ line2);
                errors++;
            }
        }
        
        System.out.println(lines.size() +" lines compared. "+ errors +" errors.");
    }
    
    /**
     * Sets outFile and exportData as side effects. It returns false when the source file does not
     * exist or cannot be parsed.
     */
    public boolean parseClassFile(LayoutData layout) {
        outFile = new File(layout.getSourceFilePath());
        if(RADi.isAuthoringMode()) System.out.println("Parsing: "+ outFile.getAbsolutePath());
        if(!outFile.exists()) {
            if(RADi.isAuthoringMode()) System.out.println("Not exists: "+ outFile.getAbsolutePath());
            return false;
        }
        
        exportData = layout.getExportData();
        
        try {
            return parseClassFile(outFile);
        }
        catch(ParseException e) {
        	return false;
        }
    }
    
    /**
     * A read failure yields false, while a ParseException is passed on to the caller.
     */
    private boolean parseClassFile(File infile) throws ParseException {
        try {
            readLines(infile);
            
            return true;
        }
        catch(IOException e) {
            return false;
        }
    }
    
    /**
     * Returns null when no class has been parsed, when the method is not found, or when the lookup
     * fails to parse.
     */
    public String getMethodCodeAsToolTip(String signature) {
        ClassBlock cb = (ClassBlock)topClass;
        
        if(cb == null) return null;
        
        try {
            MethodBlock mb = cb.getMethodBlock(signature);
            
            if(mb == null) return null;
            
            StringBuffer buff = new StringBuffer("<html>");
            String leadingWhiteSpace = "";
            boolean added = false;
            int count = 0;
            
            Iterator ii = mb.codeLines.iterator();
            while(ii.hasNext()) {
                if(added) buff.append("<br>");
                
                String line = ii.next().toString();
                buff.append(Utilities.convertToHTML(line));
                added = true;
                
                // remember indentation of the last non-blank line
                StringBuffer ws = new StringBuffer();
                for(int i = 0; i < line.length(); i++) {
                    char c = line.charAt(i);
                    
                    if(!Character.isWhitespace(c)) {
                        leadingWhiteSpace = ws.toString();
                        break;
                    }
                    
                    ws.append(c);
                }
                
                // The check runs before the increment, so the marker is added once the 18th line
                // has been shown, whether or not more lines follow.
                if(count++ > 16) {
                    buff.append("<br>"+ Utilities.convertToHTML(leadingWhiteSpace)
                    		+"... continues ...");
                    break;
                }
            }
            
            return buff.toString();
        }
        catch(ParseException e) {
            return null;
        }
    }
    
    public String getInnerCodeAsToolTip(String className) {
        ClassBlock cb = (ClassBlock)topClass;
        
        if(cb == null) return null;
        
        ClassBlock block = cb.getInnerClassBlock(className);
        
        if(block == null) return null;
        
        StringBuffer buff = new StringBuffer("<html>");
        String leadingWhiteSpace = "";
        boolean added = false;
        int count = 0;
        
        Iterator ii = block.getAllClassLines(true).iterator();
        while(ii.hasNext()) {
            if(added) buff.append("<br>");
            
            String line = ii.next().toString();
            buff.append(Utilities.convertToHTML(line));
            added = true;
            
            // remember indentation of the last non-blank line
            StringBuffer ws = new StringBuffer();
            for(int i = 0; i < line.length(); i++) {
                char c = line.charAt(i);
                
                if(!Character.isWhitespace(c)) {
                    leadingWhiteSpace = ws.toString();
                    break;
                }
                
                ws.append(c);
            }
            
            // Same limit as the method tool tip: at most 18 lines, then the marker, even when the
            // 18th line is the last one.
            if(count++ > 16) {
                buff.append("<br>"+ Utilities.convertToHTML(leadingWhiteSpace)
                		+"... continues ...");
                break;
            }
        }
        
        return buff.toString();
    }
    
    /**
     * Matches by both component name and export class name. It is false when nothing has been
     * parsed or parsing fails.
     */
    public boolean isComponentDefined(ComponentData lc) {
        ClassBlock cb = (ClassBlock)topClass;
        
        if(cb == null) return false;
        
        try {
            return cb.fieldExists(lc.getName(), lc.getExportClassName());
        }
        catch(ParseException e) {
            return false;
        }
    }

	/**
	 * A token string with its character offset in the string it was split from.
	 */
	class Token {
		private String token;
		private int position;

		Token(String token, int position) {
			this.token = token;
			this.position = position;
		}

		/**
		 * @return the token
		 */
		public String getToken() {
			return token;
		}

		/**
		 * @return the position
		 */
		public int getPosition() {
			return position;
		}
		
		public String toString() {
			return token;
		}
	}
	
	/**
	 * One flag per source line, held in lineKinds; setCodeLines clears it for lines a block takes.
	 */
	class CommentFlag {
		private boolean isComment;
		
		public CommentFlag() {
			isComment = false;
		}
		
		public boolean isComment() {
			return isComment;
		}
		
		public void setComment(boolean b) {
			isComment = b;
		}
		
		public String toString() {
			if(isComment) return "true";
			return "false";
		}
	}
	
	/**
	 * Runs the whole export: reads and tokenizes outFile, patches the parsed blocks, then writes
	 * the result back over outFile. The patch steps run in a fixed order, from the main method
	 * through to inner classes, before anything is written. An IOException is shown to the user
	 * and yields false; a ParseException goes to the caller, and outFile is left untouched in both
	 * cases.
	 */
	private boolean parse(File outFile, ExportData oldData) throws ParseException {
		PrintWriter out = null;
		File tempFile = null;
		
		try {
			readLines(outFile);
			
			if(RADi.isAuthoringMode()) {
				System.out.println("readLines() : " + (System.currentTimeMillis() - time) + "  " +
						"(" + lines.size() + " lines, " + allTokens.size() + " tokens)");
			}
			
			// init() resets topClass to null, so it is still null here when reading the file found
			// no matching class declaration.
			if(topClass == null) {
				throw new ParseException("<font color=\"ff0000\">Class name not found: </font><b>" +
						exportData.getClassName() + "</b>");
			}
			
			((ClassBlock) topClass).checkEndLines();
			((ClassBlock) topClass).checkModifiers();
			
			if(!exportData.hasMain()) {
				((ClassBlock) topClass).removeMainMethod();
			}
			
			removePropertyBridges(removedPropertyBridges);
			
			if(theLayout.isRBean()) {
				removePropertyBridges(theLayout.getRBean().getPropertyBridges());
			}
			
			addMissingMainMethod();
			
			addMissingInitMethod();
				
			// The settings method is replaced only when addMissingConstructors() reports false.
			if(!addMissingConstructors()) {
				replaceSettingsMethod();
			}
				
			addMissingImports();
			
			addMissingFields();
			
			addMissingMethods();
			
			addMissingInnerClasses();
			
			if(RADi.isAuthoringMode()) {
				System.out.println("addMissing() : " + (System.currentTimeMillis() - time));
			}

			// Use temporary file to write the lines
			tempFile = File.createTempFile("class", null, outFile.getParentFile());
			tempFile.deleteOnExit();
			out = new PrintWriter(new BufferedWriter(new FileWriter(tempFile)));
			exportLines(out);
			out.close();
			
			// File.renameTo() may fail on some platforms when the target exists, so the old file
			// is deleted first.
			if(outFile.exists()) {
				if(!outFile.delete()) {
					throw new IOException("File " + outFile.getAbsolutePath() + " could not be deleted!");
				}
			}
			
			if(!tempFile.renameTo(outFile)) {
				throw new IOException("File " + tempFile.getAbsolutePath() + " could not be renamed!");
			}
			
			if(RADi.isAuthoringMode()) {
				System.out.println("Exported in " + (System.currentTimeMillis() - time) + " ticks.");
			}
		} catch (IOException ioex) {
			String msg = "Exporting template class failed.\nException message was:\n"
				+ ioex.getMessage();
			GUI.theGUI.showException(msg);
			return false;
		} finally {
			if(out != null) out.close();
			
			// After a successful rename the temporary path no longer exists, so this delete only
			// clears a leftover from a failed run.
			if(tempFile != null) tempFile.delete();
		}
		
		return true;
	}
	
	/**
	 * Only access and member modifiers count here. native and strictfp are listed in isKeyWord()
	 * instead.
	 */
	public static boolean isModifier(String s) {
		if("public".equals(s) || "protected".equals(s) ||
		   "private".equals(s)) return true;
		
		if("static".equals(s) || "transient".equals(s) ||
		   "final".equals(s) || "abstract".equals(s) ||
		   "synchronized".equals(s) || "volatile".equals(s)) {
			return true;
		}
		
		return false;
	}
	
	public static boolean isKeyWord(String s) {
		if("break".equals(s) || "case".equals(s) ||
		   "catch".equals(s) || "const".equals(s) ||
		   "continue".equals(s) || "default".equals(s) ||
		   "do".equals(s) || "else".equals(s) ||
		   "extends".equals(s) || "false".equals(s) ||
		   "finally".equals(s) || "for".equals(s) ||
		   "goto".equals(s) || "if".equals(s) ||
		   "implements".equals(s) || "instanceof".equals(s) ||
		   "native".equals(s) || "new".equals(s) ||
		   "null".equals(s) || "return".equals(s) ||
		   "strictfp".equals(s) || "super".equals(s) ||
		   "switch".equals(s) || "this".equals(s) ||
		   "throw".equals(s) || "throws".equals(s) ||
		   "true".equals(s) || "try".equals(s)||
		   "volatile".equals(s) || "while".equals(s)||
		   "assert".equals(s)) {
			return true;
		}
		
		return false;
	}
	
	private boolean isQuotedString(String s) {
		return s.startsWith("\"");
	}
	
	/**
	 * s must not be empty, because charAt(0) is read.
	 */
	private boolean isIdentifierOrType(String s) {
		if(isKeyWord(s)) return false;
			
		if(!Character.isJavaIdentifierStart(s.charAt(0)) && !isType(s)) {
			return false;
		} else {
			return true;
		}
	}
	
	public static boolean isType(String s) {
		if("boolean".equals(s) || "char".equals(s) ||
		   "double".equals(s) || "float".equals(s) ||
		   "int".equals(s) || "long".equals(s) ||
		   "short".equals(s) || "byte".equals(s)) {
			return true;
		}
		
		return false;
	}
	
	private void init() {
		topClass = null;
		mainClass = null;
		innerClass = null;
		headerBlock = null;
		packageBlock = null;
		superBlock = null;
		mainBlocks = new Vector();
		importBlocks = new Vector();
		topClassName = "";
		innerClassName = "";
		topClassLevel = -1;
		additionalClassLevel = -1;
		innerClassLevel = -1;
		methodLevel = -1;
		staticBlockLevel = -1;
		constructorLevel = -1;
		interfaceLevel = -1;
		fieldLevel = -1;
		accessLine = -1;
		identifierLine = -1;
		classLine = -1;
		fieldLine = -1;
		methodLine = -1;
		staticLine = -1;
		staticBlockLine = -1;
		constructorLine = -1;
		interfaceLine = -1;
		packageLine = -1;
		superLine = -1;
		identifierCount = 0;
		lastCommentStart = -1;
		isAccessSpecifier = false;
		isEquals = false;
		isClass = false;
		constructClass = false;
		isInterface = false;
		isImport = false;
		isIdentifier = false;
		isField = false;
		isConstructor = false;
		isMethod = false;
		isStatic = false;
		isPackage = false;
		isSuper = false;
	}

	/**
	 * @param inFile
	 * @throws IOException
	 * @throws ParseException
	 */
	private void readLines(File inFile) throws IOException, ParseException {
		BufferedReader in = null;
		
		try {
			in = new BufferedReader(new FileReader(inFile));

			String line;
			
			init();
			
			if(allTokens == null) {
				allTokens = new Vector(5000);
				lines = new Vector(1000);
				lineKinds = new Vector(1000);
				currentClass = new Stack();
			} else {
				allTokens.clear();
				lines.clear();
				lineKinds.clear();
				currentClass.clear();
			}
			
			commentStarted = false;
			curleys = 0;
			rounds = 0;
			lineNumber = 0;
			
			while((line = in.readLine()) != null) {
				processLine(line);
			}
		} finally {
			if(in != null) in.close();
		}
		
		// The balance check runs only after the whole file is read, because a bracket may close on
		// a later line.
		if(curleys != 0 || rounds != 0) {
			throw new ParseException("<font color=\"ff0000\">Unmatched bracket.</font>");
		}
	}
	
	/**
	 * Stores one raw line and adds the tokens of its code part. Block comment state carries over
	 * between calls in commentStarted, so lines must arrive in file order.
	 */
	void processLine(String line) throws ParseException {
		if(radiNameChanged) {
			// Both names are taken literally.
			line = line.replace(oldData.getRadiName(), exportData.getRadiName());
		}
		
		CommentFlag flag = new CommentFlag();
		
		// This is the zero-based index the line gets in lines. Messages add 1 to it.
		lineNumber = lines.size();
		// lineKinds and lines are kept in step, so index i of each refers to the same source line.
		lineKinds.add(flag);
		lines.add(line);
		
		String trimmed = line.trim();
		String s = null;
		
		// The branches are tried in order: whole-line comment, blank, block comment start, block
		// comment end, trailing line comment, plain code, inside a block comment. A flag set to
		// true means the line added no tokens.
		if(trimmed.startsWith("//")) {
			// Comment line
			flag.setComment(true);
		} else if("".equals(trimmed)) {
			// An empty line
			flag.setComment(true);
		} else if(trimmed.indexOf("/*") != -1 && !commentStarted) {
			// Comment is starting
			s = parseCommentLine(trimmed, false);
			
			if(!"".equals(s)) {
				// Add tokens outside the comment
				addTokens(s, lineNumber);
			} else {
				flag.setComment(true);
			}
		} else if(trimmed.indexOf("*/") != -1 && !positionInString(trimmed, trimmed.indexOf("*/"))) {
			// Comment is ending
			if(!commentStarted) {
				throw new ParseException("<font color=\"ff0000\">End comment without " +
						"start comment at line " + (lineNumber + 1) + ".</font>");
			}
			
			s = parseCommentLine(trimmed, true);
			
			if(!"".equals(s)) {
				// Add tokens after '*/'
				addTokens(s, lineNumber);
			} else {
				flag.setComment(true);
			}
		} else if(trimmed.indexOf("//") != -1 && !commentStarted &&
				  !positionInString(trimmed, trimmed.indexOf("//"))) {
			// No starting comment but line comment
			s = trimmed.substring(0, trimmed.indexOf("//")).trim();
			
			if(!"".equals(s)) {
				// Add tokens until '//'
				addTokens(s, lineNumber);
			} else {
				flag.setComment(true);
			}
		} else if(!commentStarted && trimmed.length() > 0) {
			addTokens(trimmed, lineNumber);
		} else if(commentStarted) {
			flag.setComment(true);
		}
	}
	
	/**
	 * Checks whether the given position lies inside a quoted string.
	 */
	private boolean positionInString(String s, int position) {
		if(s.indexOf("\"") == -1) {
			return false;
		}
		
		boolean quoted = false;
		char c;
		
		for(int i = 0; i < position; i++) {
			c = s.charAt(i);

			if(c == '\"' && (i == 0 || s.charAt(i - 1) != '\\')) {
				quoted = !quoted;
			}
		}
		
		return quoted;
	}
	
	/**
	 * Checks if the passed String ends a comment that was not started
	 * on the same line.
	 * 
	 * @param line
	 * @return <code>true</code> if a '*&#47;' appears outside of quotes
	 * before any comment start on this line.
	 */
	private boolean isCommentStarted(String line) {
		if(line.indexOf("*/") == -1) {
			return false;
		}
		
		String trimmed = line.trim();
		boolean quoted = false, started = false;
		char c, c2;
		
		for(int i = 0; i < trimmed.length(); i++) {
			c = trimmed.charAt(i);
				
			if(c == '\"' && !started) {
				if(i == 0 || trimmed.charAt(i - 1) != '\\') {
					quoted = !quoted;
				}
			} else if(c == '*' && !quoted) {
				if(i + 1 < trimmed.length()) {
					c2 = trimmed.charAt(i + 1);
					
					if(c2 == '/') {
						if(!started) {
							return true;
						} else {
							started = false;
						}
					}
				}
			} else if(c == '/' && !quoted && !started) {
				if(i + 1 < trimmed.length()) {
					c2 = trimmed.charAt(i + 1);
					
					if(c2 == '/') {
						return false;
					}
					
					if(c2 == '*') {
						started = true;
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Removes comments from the line and returns the remaining code.
	 */
	private String parseCommentLine(String trimmed, boolean started) {
		StringBuffer buff = new StringBuffer();
		boolean quoted = false;
		char c, c2;
		
		for(int i = 0; i < trimmed.length(); i++) {
			c = trimmed.charAt(i);
			
			if(!started && c == '\"') {
				buff.append(c);

				if(i == 0 || trimmed.charAt(i - 1) != '\\') {
					quoted = !quoted;
				}
			} else if(c == '/' && !started && !quoted) {
				if(i + 1 < trimmed.length()) {
					c2 = trimmed.charAt(i + 1);
					
					if(c2 == '/') {
						commentStarted = started;
						return buff.toString().trim();
					} else if(c2 == '*') {
						started = true;
						buff.append(" ");
						i++;
					} else {
						buff.append(c);
					}
				} else {
					buff.append(c);
				}
			} else if(c == '*' && started && !quoted) {
				if(i + 1 < trimmed.length()) {
					c2 = trimmed.charAt(i + 1);
					
					if(c2 == '/') {
						started = false;
						i++;
					}
				}
			} else if(!started) {
				buff.append(c);
			}
		}
		
		commentStarted = started;
		
		return buff.toString().trim();
	}
	
	private void exportTestLines() {
		outLines = new Vector();
		// Builds the same block output as exportLines(), but into outLines instead of a writer.
		lastPrintedLine = -2;
		linePrinted = 0;
		
		// A file without a header still gets an empty header block, so printing always starts the
		// same way.
		if(headerBlock == null) {
			headerBlock = new HeaderBlock(null, 0, -1);
		}
		
		headerBlock.printTestLines();
		
		if(packageBlock != null) {
			packageBlock.printTestLines();
		}
		
		Iterator ii = importBlocks.iterator();
		
		while(ii.hasNext()) {
			CodeBlock block = (CodeBlock) ii.next();
			
			block.printTestLines();
		}
		
		ii = mainBlocks.iterator();
		
		while(ii.hasNext()) {
			CodeBlock block = (CodeBlock) ii.next();
			
			block.printTestLines();
		}
	}
	
	/**
	 * @param out
	 */
	private void exportLines(PrintWriter out) {
		// Blocks print in this order: header, package, imports, then the main blocks in the order
		// they were parsed.
		lastPrintedLine = -2;
		linePrinted = 0;
		
		if(headerBlock == null) {
			headerBlock = new HeaderBlock(null, 0, -1);
		}
		
		headerBlock.printLines(out);

		if(packageBlock != null) {
			packageBlock.printLines(out);
		}
		
		Iterator ii = importBlocks.iterator();
		
		while(ii.hasNext()) {
			CodeBlock block = (CodeBlock) ii.next();
			
			block.printLines(out);
		}
		
		ii = mainBlocks.iterator();
		
		while(ii.hasNext()) {
			CodeBlock block = (CodeBlock) ii.next();
			
			block.printLines(out);
		}
	}
	
	/**
	 * Prints the title and the elements of the Vector on one line.
	 */
	void printOneLineVector(Vector v, String title) {
		System.out.print(title + " ");
		
		Iterator ii = v.iterator();
		
		while(ii.hasNext()) {
			System.out.print(ii.next() + " ");
		}
		System.out.println();
	}
	
	/**
	 * Prints each element of the Vector on its own line.
	 */
	void printVector(Vector v) {
		Iterator ii = v.iterator();
		
		while(ii.hasNext()) {
			System.out.println(ii.next());
		}
	}
	
	/**
	 * Splits the passed String into single tokens and
	 * returns a Vector of those tokens.
	 * 
	 * @param s
	 * @return
	 */
	private Vector extractTokens(String s) {
		Vector tokens = new Vector();
		char c;
		int pos = 0;

		for(int i = 0; i < s.length(); i++) {
			c = s.charAt(i);
			
			if(c == '/') {
				if(i > pos) {
					tokens.add(new Token(s.substring(pos, i).trim(), pos));
				}
				
				if(i + 1 < s.length()) {
					if(s.charAt(i + 1) == '/') {
						return tokens;
					} else if(s.charAt(i + 1) == '*') {
						for(int j = i + 1; j < s.length() - 1; j++) {
							c = s.charAt(j);
							
							if(c == '*') {
								if(s.charAt(j + 1) == '/') {
									i = j + 1;
									pos = i + 1;
								
									break;
								}
							}
						}
					}
				}
			} else if(c == '\"') {
				if(i > pos) {
					tokens.add(new Token(s.substring(pos, i).trim(), pos));
				}
				
				pos = i;
				
				for(int j = i + 1; j < s.length(); j++) {
					c = s.charAt(j);
					
					if(c == '\"' && s.charAt(j - 1) != '\\') {
						tokens.add(new Token(s.substring(pos, j + 1).trim(), pos));
						
						i = j;
						pos = i + 1;
						
						break;
					}
				}
			} else if(Character.isWhitespace(c)) {
				if(i > pos) {
					tokens.add(new Token(s.substring(pos, i).trim(), pos));
				}
				
				pos = i + 1;
			} else if(c == '(') {
				if(i > pos) {
					tokens.add(new Token(s.substring(pos, i).trim(), pos));
				}
				
				tokens.add(new Token("(", i));
				pos = i + 1;
			} else if(c == ')') {
				if(i > pos) {
					tokens.add(new Token(s.substring(pos, i).trim(), pos));
				}
				
				tokens.add(new Token(")", i));
				pos = i + 1;
			} else if(c == '{') {
				if(i > pos) {
					tokens.add(new Token(s.substring(pos, i).trim(), pos));
				}
				
				curleys++;
				tokens.add(new Token("{", i));
				pos = i + 1;
			} else if(c == '}') {
				if(i > pos) {
					tokens.add(new Token(s.substring(pos, i).trim(), pos));
				}
				
				curleys--;
				tokens.add(new Token("}", i));
				pos = i + 1;
			} else if(c == ';') {
				if(i > pos) {
					tokens.add(new Token(s.substring(pos, i).trim(), pos));
				}
				
				tokens.add(new Token(";", i));
				pos = i + 1;
			} else if(c == '=') {
				if(i > pos) {
					tokens.add(new Token(s.substring(pos, i).trim(), pos));
				}
				
				tokens.add(new Token("=", i));
				pos = i + 1;
			} else if(c == ',') {
				if(i > pos) {
					tokens.add(new Token(s.substring(pos, i).trim(), pos));
				}
				
				tokens.add(new Token(",", i));
				pos = i + 1;
			}
		}
		
		if(s.length() > pos) {
			tokens.add(new Token(s.substring(pos).trim(), pos));
		}
		
		return tokens;
	}
	
	/**
	 * Splits the passed String into tokens and adds each of them
	 * for the given line number.
	 * 
	 * @param s
	 * @param nr
	 * @throws ParseException
	 */
	private void addTokens(String s, int nr) throws ParseException {
		char c;
		int pos = 0;

		for(int i = 0; i < s.length(); i++) {
			c = s.charAt(i);
			
			// Brackets inside a quoted string stay in the string token, so they do not change the
			// counts checked in readLines().
			if(c == '\"') {
				if(i > pos) {
					addToken(s.substring(pos, i).trim(), nr);
				}
				
				pos = i;
				
				for(int j = i + 1; j < s.length(); j++) {
					c = s.charAt(j);
					
					if(c == '\"' && s.charAt(j - 1) != '\\') {
						addToken(s.substring(pos, j + 1).trim(), nr);
						
						i = j;
						pos = i + 1;
						
						break;
					}
				}
			} else if(Character.isWhitespace(c)) {
				if(i > pos) {
					addToken(s.substring(pos, i).trim(), nr);
				}
				
				pos = i + 1;
			} else if(c == '(') {
				if(i > pos) {
					addToken(s.substring(pos, i).trim(), nr);
				}
				
				// rounds and curleys go back to zero only when the brackets balance over the whole
				// file. readLines() checks this after the last line.
				rounds++;
				addToken("(", nr);
				pos = i + 1;
			} else if(c == ')') {
				if(i > pos) {
					addToken(s.substring(pos, i).trim(), nr);
				}
				
				rounds--;
				addToken(")", nr);
				pos = i + 1;
			} else if(c == '{') {
				if(i > pos) {
					addToken(s.substring(pos, i).trim(), nr);
				}
				
				curleys++;
				addToken("{", nr);
				pos = i + 1;
			} else if(c == '}') {
				if(i > pos) {
					addToken(s.substring(pos, i).trim(), nr);
				}
				
				curleys--;
				addToken("}", nr);
				pos = i + 1;
			} else if(c == ';') {
				if(i > pos) {
					addToken(s.substring(pos, i).trim(), nr);
				}
				
				addToken(";", nr);
				pos = i + 1;
			} else if(c == '=') {
				if(i > pos) {
					addToken(s.substring(pos, i).trim(), nr);
				}
				
				addToken("=", nr);
				pos = i + 1;
			} else if(c == ',') {
				if(i > pos) {
					addToken(s.substring(pos, i).trim(), nr);
				}
				
				addToken(",", nr);
				pos = i + 1;
			}
		}
		
		if(s.length() > pos) {
			addToken(s.substring(pos).trim(), nr);
		}
	}

    /**
     * <p>A static initializer block of a class.</p>
     */
    class StaticBlock extends CodeBlock {

        /**
         * Constructor StaticBlock creates and registers a new static
         * class block.<br>
         * Static blocks are children of the class containing them.<br>
         * Constructors are invoked from addToken() while bracket counting is in process.
         * @param parent the parent block of the new code block
         * @param start the line number where the new block begins
         * @param end the line number where the new block ends
         * @throws ParseException
         */
        StaticBlock(CodeBlock parent, int start, int end) throws ParseException {
            super(parent);

            // The parent must be a ClassBlock, since it is cast to one to register this block.
            this.setCodeLines(start, end, -1);
            ((ClassBlock)parent).addChild(this);
        }

        /**
         * Returns an info string about this static block.
         * @return an info string about this static block
         */
        public String toString() {
            return "StaticBlock[" + codeLines.size() + " lines]";
        }
    }

    /**
     * Class PrintableBlock represents a code block which is already
     * completely formatted. It produces output without any changes.<br>
     * Constructors are invoked from addToken() while bracket counting is in process.
     */
    class PrintableBlock extends CodeBlock {
        private int kind = 0; // 0=undefined, 1=constructor, 2=method, 3=innerClass

        /**
         * Creates a new printable code block without a parent.
         * @param start the first line of the new block
         * @param end the last line of the new block
         * @throws ParseException
         */
        PrintableBlock(int start, int end) throws ParseException {
            // no parent
            super(null);

            setCodeLines(start, end, -1);
        }

        /**
         * Creates a new printable code block with the given lines.
         * @param parent the parent block of the new block
         * @param lines a string vector containg the lines of this block
         * @param kind one of the constants 0, 1, 2, or 3
         */
        PrintableBlock(CodeBlock parent, Vector lines, int kind) {
            super(parent);

            // The given vector becomes this block's code lines as the same object, so later
            // changes to it show up in this block.
            this.codeLines = lines;
            this.kind = kind;
        }

        /**
         * Returns the kind of this PrintableBlock which is one of the
         * constants 0, 1, 2, or 3.
         * @return the kind of this PrintableBlock
         */
        public int getKind() {
            return kind;
        }

        /**
         * Returns an info string about this printable block.
         * @return an info string about this printable block
         */
        public String toString() {
            String s3 = "Undefined";

            if(kind == 1) s3 = "Constructor";
            else if(kind ==2) s3 = "Method";
            else if(kind == 3) s3 = "InnerClass";

            String s = "PrintableBlock[" + codeLines.size() + " code lines";
            s += (commentLines == null ?
                "" :
                ", " + commentLines.size() + " commentLines");
            s += ", kind=" + s3;
            s += " (" + start + "/" + end + ")";

            return s;
        }
    }

    /**
     * <p>An interface declaration.</p>
     */
    class InterfaceBlock extends CodeBlock {

        /**
         * Constructor InterfaceBlock creates and registers a new interface code
         * block.
         * @param parent the parent block of the new code block if it is an inner interface,
         * <code>null</code> if it's a top level interface
         * @param start the line number where the new block begins
         * @param end the line number where the new block ends
         * @throws ParseException
         */
        InterfaceBlock(CodeBlock parent, int start, int end) throws ParseException {
            super(parent);

            this.setCodeLines(start, end, -1);

            // A null parent means a top-level interface, which is kept among the main blocks
            // instead of being registered as a class child.
            if(parent != null) {
                ((ClassBlock)parent).addChild(this);
            } else {
                mainBlocks.add(this);
            }
        }

        /**
         * Returns an info string about this interface block.
         * @return an info string about this interface block
         */
        public String toString() {
            return "InterfaceBlock[" + codeLines.size() + " lines]";
        }
    }

    /**
    * Evaluates a single token and creates the code blocks whose
    * ends are detected by it.
    * @param s the token to evaluate
    * @param nr the line number of the token
    */
    private void addToken(String s, int nr) throws ParseException {
        // An empty token is reported and dropped before it is recorded, so it takes no position in
        // allTokens.
        if("".equals(s)) {
            System.out.println("? Empty line in addToken() ?");

            return;
        }

        // The token is recorded before the quoted-string check, so positions taken from
        // allTokens.size() count string literals too. A literal is then ignored, so a brace,
        // keyword or semicolon inside quotes never changes the parser state.
        allTokens.add(s);

        if(isQuotedString(s)) return;

        boolean wasIdentifier = false;
        boolean wasStatic = false;

        // The branch order matters. While a constructor, static block, interface, extra top-level
        // class or method is open, every token is swallowed except the brace (or, for a method,
        // the semicolon) that closes it at the recorded level. Nested braces, fields and calls
        // inside those bodies therefore never start new blocks.
        if(constructorLevel != -1) {
            if("}".equals(s) && constructorLevel == curleys) {
                constructorLevel = -1;
                isAccessSpecifier = false;

                new ConstructorBlock(getParentBlock(), constructorLine, nr, superBlock);
                superBlock = null;
            } else if("super".equals(s)) {
                // expect super block
                isSuper = true;

                superLine = nr;
                superNr = allTokens.size();
            } else if((s.indexOf(".") != -1)) {
                isSuper = false;
            } else if(isSuper && ";".equals(s)) {
                // found super block
                isSuper = false;

                // The super call is kept aside and handed to the ConstructorBlock when the
                // constructor closes. It is then cleared so it cannot attach to the next
                // constructor.
                superBlock = new SuperBlock(null, superLine, nr);
            }
        } else if(staticBlockLevel != -1) {
            if("}".equals(s) && staticBlockLevel == curleys) {
                staticBlockLevel = -1;
                isAccessSpecifier = false;

                new StaticBlock(getParentBlock(), staticBlockLine, nr);
            }
        } else if(interfaceLevel != -1) {
            if("}".equals(s) && interfaceLevel == curleys) {
                interfaceLevel = -1;
                isAccessSpecifier = false;

                new InterfaceBlock(getParentBlock(), interfaceLine, nr);
            }
        } else if(additionalClassLevel != -1) {
            if("}".equals(s) && additionalClassLevel == curleys) {
                additionalClassLevel = -1;
                isAccessSpecifier = false;

                // An extra top-level class is copied from its first line to its closing brace
                // without reformatting.
                mainBlocks.add(new PrintableBlock(classLine, nr));
            }
        } else if(methodLevel != -1) {
            if(("}".equals(s) && methodLevel == curleys)
                    || (";".equals(s) && methodLevel == curleys)) {
                // This is the enclosing bracket ending the method
                isMethod = false;
                methodLevel = -1;
                isAccessSpecifier = false;

                new MethodBlock(getParentBlock(), methodLine, nr);
            }
        } else if(isClass) {
            isClass = false;
            constructClass = true;

            // The token after "class" is the class name. At level 0, a name other than the
            // exported class marks an extra top-level class, which is later copied as an unchanged
            // PrintableBlock. topClassLevel is reset so that this class is not taken as the top
            // class.
            if(!s.equals(exportData.getClassName()) && curleys == 0) {
                // additional top level class
                additionalClassLevel = 0;
                topClassLevel = -1;
            } else if(innerClassLevel != -1) {
                innerClassName = s;
            } else if(topClassLevel != -1) {
                topClassName = s;
            }
        } else if(topClassName.equals(s)) {
            // constructor, or the type of a field or method
            if(isField || isMethod || isIdentifier) {
                wasIdentifier = true;
                identifierCount++;

                if(!isIdentifier) {
                    isIdentifier = true;
                    identifierLine = nr;
                    identifierNr = allTokens.size();
                }
            } else {
                isConstructor = true;
                constructorLevel = curleys;

                // A declaration that began with modifiers starts at the first modifier, so the
                // modifiers stay with the block.
                if(isAccessSpecifier) {
                    constructorLine = accessLine;
                    constructorNr = accessNr;
                } else {
                    constructorLine = nr;
                    constructorNr = allTokens.size();
                }
            }
        } else if(innerClassName.equals(s)) {
            if(!isField && !isMethod) {
                isConstructor = true;
                constructorLevel = curleys;

                if(isAccessSpecifier) {
                    constructorLine = accessLine;
                    constructorNr = accessNr;
                } else {
                    constructorLine = nr;
                    constructorNr = allTokens.size();
                }
            }
        } else if("}".equals(s)) {
            // end of inner class?
            if (currentClass.isEmpty() == false) {
                // Only the innermost opened class can end here, and only when the brace returns to
                // the level at which that class opened.
                ClassBlock opened = (ClassBlock) currentClass.peek();

                if (opened.level == curleys) opened.setEndLine(nr);
            }

            if(innerClassLevel == curleys) {
                innerClassLevel = -1;
                isAccessSpecifier = false;
            } else if(topClassLevel == curleys) {
                topClassLevel = -1;
                isAccessSpecifier = false;
            }
        } else if("{".equals(s)) {
            if(isStatic) {
                // start of a new static class block
                staticBlockLine = staticLine;
                // curleys is taken to already include this opening brace, so the block's own level
                // is curleys - 1, the level its closing brace will bring back.
                staticBlockLevel = curleys - 1;
            } else if(constructClass) {
                constructClass = false;

                if(innerClassLevel != -1) {
                    isAccessSpecifier = false;

                    // By the same rule, the class and its parent are looked up at curleys - 1, the
                    // level outside the brace just counted.
                    innerClass = new ClassBlock(getParentBlock(curleys - 1), (curleys - 1), classLine, nr);
                } else if(topClassLevel != -1) {
                    isAccessSpecifier = false;

                    mainClass = new ClassBlock(getParentBlock(curleys - 1), (curleys - 1), classLine, nr);
                }
            }
        } else if("static".equals(s)) {
            wasStatic = true;
            // isStatic lasts for one token only, because it is cleared at the end of this method
            // unless the token was "static". So "static {" opens an initializer while "static int
            // x" does not.
            isStatic = true;
            staticLine = nr;
            // "static" also counts as the first modifier of a declaration if none came before it.
            if(!isAccessSpecifier) {
                isAccessSpecifier = true;
                accessLine = nr;
                accessNr = allTokens.size();
            }
        } else if("import".equals(s)) {
            if(headerBlock == null) {
                // The header covers everything before the first package or import statement, line
                // 0 up to nr - 1, and is created only once.
                headerBlock = new HeaderBlock(null, 0, nr - 1);
            }

            // Java puts the package statement before imports, so reaching an import with no
            // PackageBlock means the source had none. One is created when the export names a
            // package.
            if(packageBlock == null
                    && !"".equals(exportData.getPackageName())) {
                packageBlock = new PackageBlock(null);
            }

            isImport = true;
            importLine = nr;
            importNr = allTokens.size();
        } else if("package".equals(s)) {
            if(headerBlock == null) {
                headerBlock = new HeaderBlock(null, 0, nr - 1);
            }

            isPackage = true;
            packageLine = nr;
            packageNr = allTokens.size();
        } else if("class".equals(s)) {
            isClass = true;

            if(isAccessSpecifier) {
                classLine = accessLine;
                classNr = accessNr;
            } else {
                classLine = nr;
                classNr = allTokens.size();
            }

            if(curleys == 0) {
                // top level class
                topClassLevel = curleys; // == 0
            }
            else {
                // inner class
                innerClassLevel = curleys;
            }
        } else if("interface".equals(s)) {
            isInterface = true;
            interfaceLevel = curleys;

            if(isAccessSpecifier) {
                interfaceLine = accessLine;
            } else {
                interfaceLine = nr;
            }
        } else if (";".equals(s)) {
            if(isImport) {
                isImport = false;
                importBlocks.add(new ImportBlock(null, importLine, nr));
            } else if(isPackage) {
                isPackage = false;
                packageBlock = new PackageBlock(null, packageLine, nr);
            } else if(isField && fieldLevel == curleys) {
                isField = false;

                new FieldBlock(getParentBlock(), fieldLine, nr);
                fieldLine = -1;
                isAccessSpecifier = false;
            } else if(identifierCount > 1) {
                // a field declaration like:
                // SomeClass myVar;
                if(isAccessSpecifier) {
                    fieldLine = accessLine;
                    fieldNr = accessNr;
                } else {
                    fieldLine = identifierLine;
                    fieldNr = identifierNr;
                }

                new FieldBlock(getParentBlock(), fieldLine, nr);
                fieldLine = -1;
                isAccessSpecifier = false;
            }

            isEquals = false;
        } else if("void".equals(s)) {
            if(!isField && !isMethod) {
                isMethod = true;
                methodLevel = curleys;

                if(isAccessSpecifier) {
                    methodLine = accessLine;
                    methodNr = accessNr;
                } else {
                    methodLine = nr;
                    methodNr = allTokens.size();
                }
            }
        } else if("=".equals(s)) {
            if(!isMethod) {
                isEquals = true;

                // Exactly two identifiers before "=" mean a type plus a name. fieldLevel then
                // keeps semicolons at deeper levels, such as inside an anonymous class in the
                // initializer, from ending the field.
                if(identifierCount == 2) {
                    // field declaration like:
                    // SomeClass myVar = new SomeClass();
                    isField = true;
                    fieldLevel = curleys;

                    if(isAccessSpecifier) {
                        fieldLine = accessLine;
                        fieldNr = accessNr;
                    } else {
                        fieldLine = identifierLine;
                        fieldNr = identifierNr;
                    }
                }
            }
        } else if("(".equals(s)) {
            // isEquals excludes calls in initializers such as "x = new Foo(", so only two
            // identifiers directly before "(" outside an assignment start a method.
            if (identifierCount == 2 && !isEquals) {
                // method declaration after two identifiers of which the first is a return type:
                // MyType myMethod (MyType2 var1, ...)
                isMethod = true;
                methodLevel = curleys;

                if(isAccessSpecifier) {
                    methodLine = accessLine;
                    methodNr = accessNr;
                } else {
                    methodLine = identifierLine;
                    methodNr = identifierNr;
                }
            }
        } else if(isModifier(s)) {
            if(!isAccessSpecifier) {
                isAccessSpecifier = true;

                accessLine = nr;
                accessNr = allTokens.size();
            }
        } else if(isIdentifierOrType(s)) {
            wasIdentifier = true;
            identifierCount++;

            if(!isIdentifier) {
                isIdentifier = true;
                identifierLine = nr;
                identifierNr = allTokens.size();
            }
        }

        // any token other than an identifier or a comma ends an identifier sequence
        if(wasIdentifier == false && !",".equals(s)) {
            isIdentifier = false;
            identifierCount = 0;
        }

        if(wasStatic == false) {
            isStatic = false;
        }
    }

    /**
     * Returns the parent block for the current brace level:
     * <code>mainClass</code> at level 1, the innermost opened class
     * at deeper levels and <code>null</code> otherwise.
     * @return the parent block for the current brace level
     */
    private CodeBlock getParentBlock() {
        return getParentBlock(curleys);
    }

    /**
     * Level 1 is the top class body and uses mainClass. Deeper levels use the innermost opened
     * class, so the currentClass stack must not be empty there, since Stack.peek() throws
     * EmptyStackException. Level 0 or less gives null, meaning a top-level block.
     */
    private CodeBlock getParentBlock(int level) {
        if(level == 1) {
            return mainClass;
        }

        if (level > 1) {
            return (CodeBlock) currentClass.peek();
        }

        return null;
    }

    /**
     * Returns the given line without leading and trailing whitespace.
     * @param nr the line number of the String to return
     * @return the given line without leading and trailing whitespace
     */
    private String getLine(int nr) {
        return lines.get(nr).toString().trim();
    }

    /**
     * Determines and returns the start line for a comment before the
     * given end line nr.
     * @param end the end line nr of the code for which the begin line of
     * its comment will be found
     * @return the first comment line or <code>-1</code> if the line
     * nr is out of bounds
     */
    private int findCommentStart(int end) {
        if(end < 0 || end >= lineKinds.size()) {
            return -1;
        }

        // The scan starts at end itself, so a non-comment end line returns end + 1. For example,
        // with lines 3 and 4 as comments and line 2 as code, findCommentStart(4) returns 3. If
        // every line down to 0 is a comment, the result is 0.
        for(int ii = end; ii >= 0; ii--) {
            CommentFlag flag = (CommentFlag)lineKinds.get(ii);

            if(!flag.isComment()) {
                // First line before comment:
                return ii + 1;
            }
        }

        return 0;
    }

    /**
     * Returns a vector of strings holding the code of the following four
     * additional constructors:<br>
     * public <i>this</i>()<br>
     * public <i>this</i>(GraphicsConfiguration gc)<br>
     * public <i>this</i>(String title)<br>
     * public <i>this</i>(String title, GraphicsConfiguration gc)
     * @return a vector of strings holding the code of the following four
     * additional constructors
     */
    private Vector getFrameConstructorCode() {
        String title = this.exportData.getFrameTitle();

        // An empty frame title falls back to the class name, so every generated super(...) call
        // gets a non-empty title.
        if("".equals(title)) {
            // no title specified, use the class name
            title = this.exportData.getClassName();
        }

        Vector v = new Vector();
        v.add("");
        v.add(getTab() + "/**");
        v.add(getTab() + " * Creates a new <code>Frame</code> with a title of &quot;" + title + "&quot;");
        v.add(getTab() + " * and calls RadiLoader.loadObjects(this, &quot;" + theLayout.getRadiName() + "&quot;), where");
        v.add(getTab() + " * <code>this</code> is the target class and <code>&quot;" + theLayout.getRadiName() + "&quot;</code>");
        v.add(getTab() + " * is the name of the layout definition file to process.");
        // The frame settings comments are appended to each of the four Javadoc blocks, while the
        // settings code itself is appended once, after the last constructor.
        this.getFrameSettingsComments(v, this.exportData);
        v.add(getTab() + " *");
        v.add(getTab() + " * @see javax.swing.JFrame#JFrame()");
        v.add(getTab() + " */");
        // super must stay the first statement of each generated constructor, as Java requires, and
        // the layout is loaded before setupFrame() runs.
        v.add(getTab() + "public " + this.exportData.getClassName() + "() {");
        v.add(getTab() + getTab() + "super(\"" + title + "\");");
        v.add(getTab() + getTab() + "RadiLoader.loadObjects(this, \"" + theLayout.getRadiName() + "\");");
        v.add(getTab() + getTab() + "setupFrame();");
        v.add(getTab() + "}");
        v.add("");
        v.add(getTab() + "/**");
        v.add(getTab() + " * Creates a new <code>Frame</code> with a title of &quot;" + title + "&quot; and");
        v.add(getTab() + " * the specified <code>GraphicsConfiguration</code> of a screen device,");
        v.add(getTab() + " * then calls RadiLoader.loadObjects(this, &quot;" + theLayout.getRadiName() + "&quot;), where");
        v.add(getTab() + " * <code>this</code> is the target class and <code>&quot;" + theLayout.getRadiName() + "&quot;</code>");
        v.add(getTab() + " * is the name of the layout definition file to process.");
        this.getFrameSettingsComments(v, this.exportData);
        v.add(getTab() + " *");
        v.add(getTab() + " * @param gc the <code>GraphicsConfiguration</code> that is used");
        v.add(getTab() + " * to construct the new <code>Frame</code>.");
        v.add(getTab() + " * if <code>gc</code> is <code>null</code>, the system");
        v.add(getTab() + " * default <code>GraphicsConfiguration</code> is assumed");
        v.add(getTab() + " * @see javax.swing.JFrame#JFrame(GraphicsConfiguration)");
        v.add(getTab() + " */");
        v.add(getTab() + "public " + this.exportData.getClassName() + "(GraphicsConfiguration gc) {");
        v.add(getTab() + getTab() + "super(\"" + title + "\", gc);");
        v.add(getTab() + getTab() + "RadiLoader.loadObjects(this, \"" + theLayout.getRadiName() + "\");");
        v.add(getTab() + getTab() + "setupFrame();");
        v.add(getTab() + "}");
        v.add("");
        v.add(getTab() + "/**");
        v.add(getTab() + " * Creates a new <code>Frame</code> with the specified frame title");
        v.add(getTab() + " * and calls RadiLoader.loadObjects(this, &quot;" + theLayout.getRadiName() + "&quot;), where");
        v.add(getTab() + " * <code>this</code> is the target class and <code>&quot;" + theLayout.getRadiName() + "&quot;</code>");
        v.add(getTab() + " * is the name of the layout definition file to process.");
        this.getFrameSettingsComments(v, this.exportData);
        v.add(getTab() + " *");
        v.add(getTab() + " * @param title the title for the frame");
        v.add(getTab() + " * @see javax.swing.JFrame#JFrame(String)");
        v.add(getTab() + " */");
        v.add(getTab() + "public " + this.exportData.getClassName() + "(String title) {");
        v.add(getTab() + getTab() + "super(title);");
        v.add(getTab() + getTab() + "RadiLoader.loadObjects(this, \"" + theLayout.getRadiName() + "\");");
        v.add(getTab() + getTab() + "setupFrame();");
        v.add(getTab() + "}");
        v.add("");
        v.add(getTab() + "/**");
        v.add(getTab() + " * Creates a new <code>Frame</code> with the specified frame title and");
        v.add(getTab() + " * the specified <code>GraphicsConfiguration</code> of a screen device,");
        v.add(getTab() + " * then calls RadiLoader.loadObjects(this, &quot;" + theLayout.getRadiName() + "&quot;), where");
        v.add(getTab() + " * <code>this</code> is the target class and <code>&quot;" + theLayout.getRadiName() + "&quot;</code>");
        v.add(getTab() + " * is the name of the layout definition file to process.");
        this.getFrameSettingsComments(v, this.exportData);
        v.add(getTab() + " *");
        v.add(getTab() + " * @param title the title for the frame");
        v.add(getTab() + " * @param gc the <code>GraphicsConfiguration</code> that is used");
        v.add(getTab() + " * to construct the new <code>Frame</code>.");
        v.add(getTab() + " * if <code>gc</code> is <code>null</code>, the system");
        v.add(getTab() + " * default <code>GraphicsConfiguration</code> is assumed");
        v.add(getTab() + " * @see javax.swing.JFrame#JFrame(GraphicsConfiguration)");
        v.add(getTab() + " */");
        v.add(getTab() + "public " + this.exportData.getClassName() + "(String title, GraphicsConfiguration gc) {");
        v.add(getTab() + getTab() + "super(title, gc);");
        v.add(getTab() + getTab() + "RadiLoader.loadObjects(this, \"" + theLayout.getRadiName() + "\");");
        v.add(getTab() + getTab() + "setupFrame();");
        v.add(getTab() + "}");

        this.getFrameSettingsCode(v, this.exportData);

        return v;
    }

    /**
     * Prints the code of the additional constructors to the given print
     * writer object `out`.
     * @param out
     * @throws IOException
     */
    private void printFrameConstructors(PrintWriter out) throws IOException {
        Vector v = getFrameConstructorCode();
        Iterator ii = v.iterator();

        while(ii.hasNext()) {
            out.println((String)ii.next());
        }
    }
	
	/**
	 * Returns the constructors of a generated JDialog subclass, one String per source line,
	 * without line terminators. There are eleven: a no-argument one, five taking a Frame owner and
	 * five taking a Dialog owner. Each generated body calls super, then RadiLoader.loadObjects
	 * with the layout's radi name, then setupDialog with its owner. Java requires super to be the
	 * first statement, so super cannot move.
	 */
	private Vector getDialogConstructorCode() {
		Vector v = new Vector();
		exportData.isDialogVisible();
		// Read once and reused. The configured title is written as a string literal into every
		// constructor without a title parameter, and into its Javadoc. Constructors that take a
		// title pass the caller's value instead.
		String title = exportData.getDialogTitle();
		// fall back to the class name when no title is set
		if("".equals(title)) {
			title = exportData.getClassName();
		}
		// Each constructor is preceded by an empty element, which becomes a blank line between
		// members in the output.
		v.add("");
		// One getTab() indents the member level. Statements inside a constructor body get two, so
		// nesting stays consistent if getTab() changes.
		v.add(this.getTab() + "/**");
		v.add(this.getTab() + " * Creates a non-modal" +
		" dialog with an owner of <code>null</code>");
		// The Javadoc text uses &quot; because it is HTML. The code lines below use \" because
		// they are Java string literals.
		v.add(this.getTab() + " * and a title of &quot;" + title +
		"&quot;, then calls");
		v.add(this.getTab() + " * RadiLoader.loadObjects(this, &quot;" +
		theLayout.getRadiName() + "&quot;), where");
		v.add(this.getTab() + " * <code>this</code> is the target" +
		" class and <code>&quot;" + theLayout.getRadiName() + "&quot;</code>");
		v.add(this.getTab() + " * is the name of the layout definition" +
		" file to process.");
		// The same settings comment goes into every constructor's Javadoc before the closing tags,
		// so all overloads document the same settings. It adds its lines to v directly.
		this.getDialogSettingsComment(v, exportData);
		v.add(this.getTab() + " *");
		v.add(this.getTab() + " * @see javax.swing.JDialog#JDialog()");
		v.add(this.getTab() + " */");
		// The constructor name must equal the generated class name, or the output will not compile
		// as a constructor.
		v.add(this.getTab() + "public " + exportData.getClassName() + "() {");
		// The cast selects JDialog(Frame, String). A bare null would make the call ambiguous,
		// because the Dialog and Window overloads also accept null.
		v.add(this.getTab() + this.getTab() + "super((Frame)null, \""
			+ title + "\");");
		// Runs after super, so the dialog already exists when the layout file is processed for
		// this instance.
		v.add(this.getTab() + this.getTab() + "RadiLoader.loadObjects(this, \""
			+ theLayout.getRadiName() + "\");");
		// The no-argument form has no owner to pass on, so setupDialog receives null, matching the
		// null owner given to super.
		v.add(this.getTab() + this.getTab() + "setupDialog(null);");
		v.add(this.getTab() + "}");
		v.add("");
		v.add(this.getTab() + "/**");
		v.add(this.getTab() + " * Creates a non-modal" +
		" dialog with the specified <code>Frame</code> ");
		v.add(this.getTab() + " * as its owner and a title of &quot;" + title +
		"&quot;, then calls");
		v.add(this.getTab() + " * RadiLoader.loadObjects(this, &quot;" +
		theLayout.getRadiName() + "&quot;), where");
		v.add(this.getTab() + " * <code>this</code> is the target" +
		" class and <code>&quot;" + theLayout.getRadiName() + "&quot;</code>");
		v.add(this.getTab() + " * is the name of the layout definition" +
		" file to process.");
		this.getDialogSettingsComment(v, exportData);
		v.add(this.getTab() + " *");
		v.add(this.getTab() + " * @param owner the <code>Frame</code>" +
		" from which the dialog is displayed");
		v.add(this.getTab() + " * @see javax.swing.JDialog#JDialog(Frame)");
		v.add(this.getTab() + " */");
		v.add(this.getTab() + "public " + exportData.getClassName()
			+ "(Frame owner) {");
		// The owner parameter is passed both to super and to setupDialog, so both see the same
		// window.
		v.add(this.getTab() + this.getTab() + "super(owner, \"" + title
			+ "\");");
		v.add(this.getTab() + this.getTab() + "RadiLoader.loadObjects(this, \""
			+ theLayout.getRadiName() + "\");");
		v.add(this.getTab() + this.getTab() + "setupDialog(owner);");
		v.add(this.getTab() + "}");
		v.add("");
		v.add(this.getTab() + "/**");
		v.add(this.getTab() + " * Creates a dialog with the" +
		" specified <code>Frame</code> "); 
		v.add(this.getTab() + " * as its owner, the specified <code>modal</code>" +
		" property "); 
		v.add(this.getTab() + " * and a title of &quot;" + title + "&quot;,"); 
		v.add(this.getTab() + " * then calls RadiLoader.loadObjects(this, &quot;" +
		theLayout.getRadiName() + "&quot;), where"); 
		v.add(this.getTab() + " * <code>this</code> is the target" + 
		" class and <code>&quot;" + theLayout.getRadiName() + "&quot;</code>");
		v.add(this.getTab() + " * is the name of the layout definition" +
		" file to process.");
		this.getDialogSettingsComment(v, exportData);
		v.add(this.getTab() + " *");
		v.add(this.getTab() + " * @param owner the <code>Frame</code>" +
		" from which the dialog is displayed");
		v.add(this.getTab() + " * @param modal  true for a modal dialog," +
		" false for one that allows");
		v.add(this.getTab() + " * others windows to be active at the same time");
		v.add(this.getTab() + " * @see javax.swing.JDialog#JDialog(Frame, boolean)");
		v.add(this.getTab() + " */");
		v.add(this.getTab() + "public " + exportData.getClassName() +
		"(Frame owner, boolean modal) {");
		// The configured title literal is combined with the caller's modal flag. Only title-less
		// overloads embed the literal.
		v.add(this.getTab() + this.getTab() + "super(owner, \"" + title + "\"" +
		", modal);");
		v.add(this.getTab() + this.getTab() + "RadiLoader.loadObjects(this, \""
			+ theLayout.getRadiName() + "\");");
		v.add(this.getTab() + this.getTab() + "setupDialog(owner);");
		v.add(this.getTab() + "}");
		v.add("");
		v.add(this.getTab() + "/**");
		v.add(this.getTab() + " * Creates a non-modal" +
		" dialog with the specified <code>Frame</code> ");
		v.add(this.getTab() + " * as its owner and the specified title,");
		v.add(this.getTab() + " * then calls RadiLoader.loadObjects(this, &quot;" +
		theLayout.getRadiName() + "&quot;), where");
		v.add(this.getTab() + " * <code>this</code> is the target" +
		" class and <code>&quot;" + theLayout.getRadiName() + "&quot;</code>");
		v.add(this.getTab() + " * is the name of the layout definition" +
		" file to process.");
		this.getDialogSettingsComment(v, exportData);
		v.add(this.getTab() + " *");
		v.add(this.getTab() + " * @param owner the <code>Frame</code>" +
		" from which the dialog is displayed");
		v.add(this.getTab() + " * @param title  the <code>String</code>" +
		" to display in the dialog's");
		v.add(this.getTab() + " * title bar");
		v.add(this.getTab() + " * @see javax.swing.JDialog#JDialog(Frame, String)");
		v.add(this.getTab() + " */");
		v.add(this.getTab() + "public " + exportData.getClassName()
			+ "(Frame owner, String title) {");
		// The caller's title is used here. The configured title appears in neither the Javadoc nor
		// the body of this constructor.
		v.add(this.getTab() + this.getTab() + "super(owner, title);");
		v.add(this.getTab() + this.getTab() + "RadiLoader.loadObjects(this, \""
			+ theLayout.getRadiName() + "\");");
		v.add(this.getTab() + this.getTab() + "setupDialog(owner);");
		v.add(this.getTab() + "}");
		v.add("");
		v.add(this.getTab() + "/**");
		v.add(this.getTab() + " * Creates a dialog with the" +
		" specified <code>Frame</code> "); 
		v.add(this.getTab() + " * as its owner, the specified title and the" +
		" specified modal property,"); 
		v.add(this.getTab() + " * then calls RadiLoader.loadObjects(this, &quot;" +
		theLayout.getRadiName() + "&quot;), where"); 
		v.add(this.getTab() + " * <code>this</code> is the target" + 
		" class and <code>&quot;" + theLayout.getRadiName() + "&quot;</code>");
		v.add(this.getTab() + " * is the name of the layout definition" +
		" file to process.");
		this.getDialogSettingsComment(v, exportData);
		v.add(this.getTab() + " *");
		v.add(this.getTab() + " * @param owner the <code>Frame</code>" +
		" from which the dialog is displayed");
		v.add(this.getTab() + " * @param title  the <code>String</code>" +
		" to display in the dialog's");
		v.add(this.getTab() + " * title bar");
		v.add(this.getTab() + " * @param modal  true for a modal dialog," +
		" false for one that allows");
		v.add(this.getTab() + " * others windows to be active at the same time");
		v.add(this.getTab() + " * @see javax.swing.JDialog#JDialog(Frame, String, boolean)");
		v.add(this.getTab() + " */");
		v.add(this.getTab() + "public " + exportData.getClassName() +
		"(Frame owner, String title, boolean modal) {");
		v.add(this.getTab() + this.getTab() + "super(owner, title" +
		", modal);");
		v.add(this.getTab() + this.getTab() + "RadiLoader.loadObjects(this, \""
			+ theLayout.getRadiName() + "\");");
		v.add(this.getTab() + this.getTab() + "setupDialog(owner);");
		v.add(this.getTab() + "}");
		
		v.add("");
		v.add(this.getTab() + "/**");
		v.add(this.getTab() + " * Creates a dialog with the" +
		" specified owner <code>Frame</code>,"); 
		v.add(this.getTab() + " * title, modal property and <code>GraphicsConfiguration</code>,"); 
		v.add(this.getTab() + " * then calls RadiLoader.loadObjects(this, &quot;" +
		theLayout.getRadiName() + "&quot;), where"); 
		v.add(this.getTab() + " * <code>this</code> is the target" + 
		" class and <code>&quot;" + theLayout.getRadiName() + "&quot;</code>");
		v.add(this.getTab() + " * is the name of the layout definition" +
		" file to process.");
		this.getDialogSettingsComment(v, exportData);
		v.add(this.getTab() + " *");
		v.add(this.getTab() + " * @param owner the <code>Frame</code>" +
		" from which the dialog is displayed");
		v.add(this.getTab() + " * @param title  the <code>String</code>" +
		" to display in the dialog's");
		v.add(this.getTab() + " * title bar");
		v.add(this.getTab() + " * @param modal  true for a modal dialog," +
		" false for one that allows");
		v.add(this.getTab() + " * others windows to be active at the same time");
		v.add(this.getTab() + " * @param gc the <code>GraphicsConfiguration</code>");
		v.add(this.getTab() + " * of the target screen device.  If <code>gc</code> is");
		v.add(this.getTab() + " * <code>null</code>, the same");
		v.add(this.getTab() + " * <code>GraphicsConfiguration</code> as the owning Frame is used.");
		v.add(this.getTab() + " * @see javax.swing.JDialog#JDialog(Frame, String, boolean, GraphicsConfiguration)");
		v.add(this.getTab() + " */");
		v.add(this.getTab() + "public " + exportData.getClassName() +
		"(Frame owner, String title, boolean modal, GraphicsConfiguration gc) {");
		// gc is passed through unchanged. The Javadoc above states what a null gc means for
		// JDialog.
		v.add(this.getTab() + this.getTab() + "super(owner, title, modal, gc);");
		v.add(this.getTab() + this.getTab() + "RadiLoader.loadObjects(this, \""
			+ theLayout.getRadiName() + "\");");
		v.add(this.getTab() + this.getTab() + "setupDialog(owner);");
		v.add(this.getTab() + "}");
		
		// The Dialog-owner overloads repeat the Frame set except for the no-argument form. The
		// declared owner type alone selects the JDialog(Dialog, ...) constructors, so no cast is
		// needed.
		v.add("");
		v.add(this.getTab() + "/**");
		v.add(this.getTab() + " * Creates a non-modal" +
		" dialog with the specified <code>Dialog</code> ");
		v.add(this.getTab() + " * as its owner and a title of &quot;" + title +
		"&quot;,");
		v.add(this.getTab() + " * then calls RadiLoader.loadObjects(this, &quot;" +
		theLayout.getRadiName() + "&quot;), where");
		v.add(this.getTab() + " * <code>this</code> is the target" +
		" class and <code>&quot;" + theLayout.getRadiName() + "&quot;</code>");
		v.add(this.getTab() + " * is the name of the layout definition" +
		" file to process.");
		this.getDialogSettingsComment(v, exportData);
		v.add(this.getTab() + " *");
		v.add(this.getTab() + " * @param owner the <code>Dialog</code>" +
		" from which the dialog is displayed");
		v.add(this.getTab() + " * @see javax.swing.JDialog#JDialog(Dialog)");
		v.add(this.getTab() + " */");
		v.add(this.getTab() + "public " + exportData.getClassName()
			+ "(Dialog owner) {");
		// The configured title is embedded exactly as in the Frame(owner) form, so both owner
		// kinds show the same default title.
		v.add(this.getTab() + this.getTab() + "super(owner, \"" + title
			+ "\");");
		v.add(this.getTab() + this.getTab() + "RadiLoader.loadObjects(this, \""
			+ theLayout.getRadiName() + "\");");
		v.add(this.getTab() + this.getTab() + "setupDialog(owner);");
		v.add(this.getTab() + "}");
		v.add("");
		v.add(this.getTab() + "/**");
		v.add(this.getTab() + " * Creates a dialog with the" +
		" specified <code>Dialog</code> "); 
		v.add(this.getTab() + " * as its owner, the specified <code>modal</code>" +
		" property "); 
		v.add(this.getTab() + " * and a title of &quot;" + title + "&quot;,"); 
		v.add(this.getTab() + " * then calls RadiLoader.loadObjects(this, &quot;" +
		theLayout.getRadiName() + "&quot;), where"); 
		v.add(this.getTab() + " * <code>this</code> is the target" + 
		" class and <code>&quot;" + theLayout.getRadiName() + "&quot;</code>");
		v.add(this.getTab() + " * is the name of the layout definition" +
		" file to process.");
		this.getDialogSettingsComment(v, exportData);
		v.add(this.getTab() + " *");
		v.add(this.getTab() + " * @param owner the <code>Dialog</code>" +
		" from which the dialog is displayed");
		v.add(this.getTab() + " * @param modal  true for a modal dialog," +
		" false for one that allows");
		v.add(this.getTab() + " * others windows to be active at the same time");
		v.add(this.getTab() + " * @see javax.swing.JDialog#JDialog(Dialog, boolean)");
		v.add(this.getTab() + " */");
		v.add(this.getTab() + "public " + exportData.getClassName() +
		"(Dialog owner, boolean modal) {");
		v.add(this.getTab() + this.getTab() + "super(owner, \"" + title + "\"" +
		", modal);");
		v.add(this.getTab() + this.getTab() + "RadiLoader.loadObjects(this, \""
			+ theLayout.getRadiName() + "\");");
		v.add(this.getTab() + this.getTab() + "setupDialog(owner);");
		v.add(this.getTab() + "}");
		v.add("");
		v.add(this.getTab() + "/**");
		v.add(this.getTab() + " * Creates a non-modal" +
		" dialog with the specified <code>Dialog</code> ");
		v.add(this.getTab() + " * as its owner and the specified title,");
		v.add(this.getTab() + " * then calls RadiLoader.loadObjects(this, &quot;" +
		theLayout.getRadiName() + "&quot;), where");
		v.add(this.getTab() + " * <code>this</code> is the target" +
		" class and <code>&quot;" + theLayout.getRadiName() + "&quot;</code>");
		v.add(this.getTab() + " * is the name of the layout definition" +
		" file to process.");
		this.getDialogSettingsComment(v, exportData);
		v.add(this.getTab() + " *");
		v.add(this.getTab() + " * @param owner the <code>Dialog</code>" +
		" from which the dialog is displayed");
		v.add(this.getTab() + " * @param title  the <code>String</code>" +
		" to display in the dialog's");
		v.add(this.getTab() + " * title bar");
		v.add(this.getTab() + " * @see javax.swing.JDialog#JDialog(Dialog, String)");
		v.add(this.getTab() + " */");
		v.add(this.getTab() + "public " + exportData.getClassName()
			+ "(Dialog owner, String title) {");
		v.add(this.getTab() + this.getTab() + "super(owner, title);");
		v.add(this.getTab() + this.getTab() + "RadiLoader.loadObjects(this, \""
			+ theLayout.getRadiName() + "\");");
		v.add(this.getTab() + this.getTab() + "setupDialog(owner);");
		v.add(this.getTab() + "}");
		v.add("");
		v.add(this.getTab() + "/**");
		v.add(this.getTab() + " * Creates a dialog with the" +
		" specified <code>Dialog</code> "); 
		v.add(this.getTab() + " * as its owner, the specified title and the" +
		" specified modal property,"); 
		v.add(this.getTab() + " * then calls RadiLoader.loadObjects(this, &quot;" +
		theLayout.getRadiName() + "&quot;), where"); 
		v.add(this.getTab() + " * <code>this</code> is the target" + 
		" class and <code>&quot;" + theLayout.getRadiName() + "&quot;</code>");
		v.add(this.getTab() + " * is the name of the layout definition" +
		" file to process.");
		this.getDialogSettingsComment(v, exportData);
		v.add(this.getTab() + " *");
		v.add(this.getTab() + " * @param owner the <code>Dialog</code>" +
		" from which the dialog is displayed");
		v.add(this.getTab() + " * @param title  the <code>String</code>" +
		" to display in the dialog's");
		v.add(this.getTab() + " * title bar");
		v.add(this.getTab() + " * @param modal  true for a modal dialog," +
		" false for one that allows");
		v.add(this.getTab() + " * others windows to be active at the same time");
		v.add(this.getTab() + " * @see javax.swing.JDialog#JDialog(Dialog, String, boolean)");
		v.add(this.getTab() + " */");
		v.add(this.getTab() + "public " + exportData.getClassName() +
		"(Dialog owner, String title, boolean modal) {");
		v.add(this.getTab() + this.getTab() + "super(owner, title" +
		", modal);");
		v.add(this.getTab() + this.getTab() + "RadiLoader.loadObjects(this, \""
			+ theLayout.getRadiName() + "\");");
		v.add(this.getTab() + this.getTab() + "setupDialog(owner);");
		v.add(this.getTab() + "}");
		
		v.add("");
		v.add(this.getTab() + "/**");
		v.add(this.getTab() + " * Creates a dialog with the" +
		" specified owner <code>Dialog</code>,"); 
		v.add(this.getTab() + " * title, modal property and <code>GraphicsConfiguration</code>,"); 
		v.add(this.getTab() + " * then calls RadiLoader.loadObjects(this, &quot;" +
		theLayout.getRadiName() + "&quot;), where"); 
		v.add(this.getTab() + " * <code>this</code> is the target" + 
		" class and <code>&quot;" + theLayout.getRadiName() + "&quot;</code>");
		v.add(this.getTab() + " * is the name of the layout definition" +
		" file to process.");
		this.getDialogSettingsComment(v, exportData);
		v.add(this.getTab() + " *");
		v.add(this.getTab() + " * @param owner the <code>Dialog</code>" +
		" from which the dialog is displayed");
		v.add(this.getTab() + " * @param title  the <code>String</code>" +
		" to display in the dialog's");
		v.add(this.getTab() + " * title bar");
		v.add(this.getTab() + " * @param modal  true for a modal dialog," +
		" false for one that allows");
		v.add(this.getTab() + " * others windows to be active at the same time");
		v.add(this.getTab() + " * @param gc the <code>GraphicsConfiguration</code>");
		v.add(this.getTab() + " * of the target screen device.  If <code>gc</code> is");
		v.add(this.getTab() + " * <code>null</code>, the same");
		v.add(this.getTab() + " * <code>GraphicsConfiguration</code> as the owning Frame is used.");
		v.add(this.getTab() + " * @see javax.swing.JDialog#JDialog(Dialog, String, boolean, GraphicsConfiguration)");
		v.add(this.getTab() + " */");
		v.add(this.getTab() + "public " + exportData.getClassName() +
		"(Dialog owner, String title, boolean modal, GraphicsConfiguration gc) {");
		v.add(this.getTab() + this.getTab() + "super(owner, title, modal, gc);");
		v.add(this.getTab() + this.getTab() + "RadiLoader.loadObjects(this, \""
			+ theLayout.getRadiName() + "\");");
		v.add(this.getTab() + this.getTab() + "setupDialog(owner);");
		v.add(this.getTab() + "}");
		
		// Appended after the last constructor, so whatever it adds follows all constructors in the
		// output. Elements of v are written in list order.
		this.getDialogSettingsCode(v, exportData);
		
		return v;
	}

	
	private void printDialogConstructors(PrintWriter out) throws IOException {
		Iterator ii = getDialogConstructorCode().iterator();
		
		while(ii.hasNext()) {
			out.println((String) ii.next());
		}
	}

	private Vector getPanelConstructorCode() {
		Vector v = new Vector();
		
        v.add("");
        v.add(this.getTab() + "/**");
        v.add(this.getTab() + " * Creates a panel with a double buffer and a <code>NewLayout</code> layout manager,");
        v.add(this.getTab() + " * then calls RadiLoader.loadObjects(this, &quot;" + this.theLayout.getRadiName() + "&quot;), where");
        v.add(this.getTab() + " * <code>this</code> is the target class and <code>&quot;" + this.theLayout.getRadiName() + "&quot;</code>");
        v.add(this.getTab() + " * is the name of the layout definition file to process.");
        v.add(this.getTab() + " */");
        v.add(this.getTab() + "public " + this.exportData.getClassName() + "() {");
        // The no-argument and LayoutManager variants rely on the implicit super(). The two boolean
        // variants pass the buffering flag on. The LayoutManager argument is never used in the
        // generated code.
        v.add(this.getTab() + this.getTab() + "RadiLoader.loadObjects(this, \"" + this.theLayout.getRadiName() + "\");");
        v.add(this.getTab() + "}");
        v.add("");
        v.add(this.getTab() + "/**");
        v.add(this.getTab() + " * Creates a panel with a <code>NewLayout</code> layout manager and the specified");
        v.add(this.getTab() + " * buffering strategy, then calls RadiLoader.loadObjects(this, &quot;" + this.theLayout.getRadiName() + "&quot;), where");
        v.add(this.getTab() + " * <code>this</code> is the target class and <code>&quot;" + this.theLayout.getRadiName() + "&quot;</code>");
        v.add(this.getTab() + " * is the name of the layout definition file to process.");
        v.add("");
        v.add(this.getTab() + " * @param isDoubleBuffered a boolean, true for double-buffering,");
        v.add(this.getTab() + " * which uses additional memory space to achieve fast, flicker-free updates");
        v.add(this.getTab() + " */");
        v.add(this.getTab() + "public " + this.exportData.getClassName() + "(boolean isDoubleBuffered) {");
        v.add(this.getTab() + this.getTab() + "super(isDoubleBuffered);");
        v.add("");
        v.add(this.getTab() + this.getTab() + "RadiLoader.loadObjects(this, \"" + this.theLayout.getRadiName() + "\");");
        v.add(this.getTab() + "}");
        v.add("");
        v.add(this.getTab() + "/**");
        v.add(this.getTab() + " * Creates a panel with a double buffer and a <code>NewLayout</code> layout manager,");
        v.add(this.getTab() + " * then calls RadiLoader.loadObjects(this, &quot;" + this.theLayout.getRadiName() + "&quot;), where");
        v.add(this.getTab() + " * <code>this</code> is the target class and <code>&quot;" + this.theLayout.getRadiName() + "&quot;</code>");
        v.add(this.getTab() + " * is the name of the layout definition file to process.");
        v.add("");
        v.add(this.getTab() + " * @param layout ignored because this panel always uses <code>NewLayout</code>");
        v.add(this.getTab() + " */");
        v.add(this.getTab() + "public " + this.exportData.getClassName() + "(LayoutManager layout) {");
        v.add(this.getTab() + this.getTab() + "RadiLoader.loadObjects(this, \"" + this.theLayout.getRadiName() + "\");");
        v.add(this.getTab() + "}");
        v.add("");
        v.add(this.getTab() + "/**");
        v.add(this.getTab() + " * Creates a panel with a <code>NewLayout</code> layout manager and the specified");
        v.add(this.getTab() + " * buffering strategy, then calls RadiLoader.loadObjects(this, &quot;" + this.theLayout.getRadiName() + "&quot;), where");
        v.add(this.getTab() + " * <code>this</code> is the target class and <code>&quot;" + this.theLayout.getRadiName() + "&quot;</code>");
        v.add(this.getTab() + " * is the name of the layout definition file to process.");
        v.add("");
        v.add(this.getTab() + " * @param layout ignored because this panel always uses <code>NewLayout</code>");
        v.add(this.getTab() + " * @param isDoubleBuffered a boolean, true for double-buffering,");
        v.add(this.getTab() + " * which uses additional memory space to achieve fast, flicker-free updates");
        v.add(this.getTab() + " */");
        v.add(this.getTab() + "public " + this.exportData.getClassName() + "(LayoutManager layout, boolean isDoubleBuffered) {");
        v.add(this.getTab() + this.getTab() + "super(isDoubleBuffered);");
        v.add("");
        v.add(this.getTab() + this.getTab() + "RadiLoader.loadObjects(this, \"" + this.theLayout.getRadiName() + "\");");
        v.add(this.getTab() + "}");
        
        return v;
	}
	
	private void printPanelConstructors(PrintWriter out) throws IOException {
		Iterator ii = getPanelConstructorCode().iterator();
		
		while(ii.hasNext()) {
			out.println((String) ii.next());
		}
	}
	
	private Vector getAppletConstructorCode() {
		Vector v = new Vector();
		
		v.add("");
        v.add(this.getTab() + "/**");
        v.add(this.getTab() + " * Creates a swing applet instance.");
        v.add(this.getTab() + " * <p>");
        v.add(this.getTab() + " * This constructor sets the component's locale property to the value");
        v.add(this.getTab() + " * returned by <code>JComponent.getDefaultLocale</code>.");
        v.add(this.getTab() + " *");
        v.add(this.getTab() + " * @exception HeadlessException if GraphicsEnvironment.isHeadless()");
        v.add(this.getTab() + " * returns true.");
        v.add(this.getTab() + " * @see java.awt.GraphicsEnvironment#isHeadless");
	    v.add(this.getTab() + " * @see JComponent#getDefaultLocale");
	    v.add(this.getTab() + " */");
	    // The applet constructor has an empty body. Loading happens in the generated init() method
	    // instead.
	    v.add(this.getTab() + "public " + this.exportData.getClassName() + "() {");
	    v.add(this.getTab() + "}");

	    return v;
	}

	private Vector getRBeanConstructorCode() {
		Vector v = new Vector();
		
		v.add("");
        v.add(this.getTab() + "/**");
        v.add(this.getTab() + " * Creates a <code>" + this.theLayout.getRBean().getBaseName() + "</code> instance and calls");
        v.add(this.getTab() + " * RadiLoader.loadObjects(this, &quot;" + this.theLayout.getRadiName() + "&quot;),");
        v.add(this.getTab() + " * where <code>this</code> is the target class and");
        v.add(this.getTab() + " * <code>&quot;" + this.theLayout.getRadiName() + "&quot;</code> is the name");
        v.add(this.getTab() + " * of the layout definition file to process.");
        v.add(this.getTab() + " */");
        v.add(this.getTab() + "public " + this.exportData.getClassName() + "() {");
        v.add(this.getTab() + this.getTab() + "RadiLoader.loadObjects(this, \"" + this.theLayout.getRadiName() + "\");");
        v.add(this.getTab() + "}");
	    
		return v;
	}
	
	private void printAppletConstructor(PrintWriter out) throws IOException {
		Iterator ii = getAppletConstructorCode().iterator();
		
		while(ii.hasNext()) {
			out.println((String) ii.next());
		}
	}

	private void printRBeanConstructor(PrintWriter out) throws IOException {
		Iterator ii = getRBeanConstructorCode().iterator();
		
		while(ii.hasNext()) {
			out.println((String) ii.next());
		}
	}
	
	/**
	 * Returns a Vector of Strings (code lines) representing the
	 * <code>init</code> method.
	 */
	private Vector getInitMethodCode() {
		Vector v = new Vector();
		
        v.add("");
        v.add(this.getTab() + "/**");
        v.add(this.getTab() + " * This method calls RadiLoader.loadObjects(this, &quot;" + this.theLayout.getRadiName() + "&quot;), where");
        v.add(this.getTab() + " * <code>this</code> is the target class and <code>&quot;" + this.theLayout.getRadiName() + "&quot;</code>");
        
        if(Preferences.isExportLaF()) {
        	v.add(this.getTab() + " * is the name of the layout definition file to process.<br>");
        	
			if(Preferences.isNative()) {
				v.add(this.getTab() + " * The <code>LookAndFeel</code> is set to the  system's native look and feel.");
			}
			else {
				v.add(this.getTab() + " * The <code>LookAndFeel</code> is set to &quot;" + Preferences.getLFName() + "&quot;.");
			}
        }
        else {
        	v.add(this.getTab() + " * is the name of the layout definition file to process.");
        }

        v.add(this.getTab() + " */");
        
        v.add(this.getTab() + "public void init() {");
        
		// The look and feel is set before RadiLoader.loadObjects, so components created during
		// loading pick it up. A failure is only printed, and loading still runs.
		if(Preferences.isExportLaF()) {
			v.add(this.getTab() + this.getTab() + "try {");
	        
	        if(Preferences.isNative()) {
	        	v.add(this.getTab() + this.getTab() + this.getTab() + "UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());");       	
	        }
	        else {
	        	v.add(this.getTab() + this.getTab() + this.getTab() + "UIManager.setLookAndFeel(\"" + Preferences.getLFName() + "\");");
	        }
	        
	        // Frame and dialog decoration are set only inside the look-and-feel block. With
	        // look-and-feel export off, neither is emitted.
	        if(Preferences.isFrameDecorated()) {
	        	v.add(this.getTab() + this.getTab() + this.getTab() + "JFrame.setDefaultLookAndFeelDecorated(true);");
	        }
	        
	        if(Preferences.isDialogDecorated()) {
	        	v.add(this.getTab() + this.getTab() + this.getTab() + "JDialog.setDefaultLookAndFeelDecorated(true);");
	        }
	
	        v.add(this.getTab() + this.getTab() + "}");
	        v.add(this.getTab() + this.getTab() + "catch(Exception ex) {");
	        v.add(this.getTab() + this.getTab() + this.getTab() + "ex.printStackTrace();");
	        v.add(this.getTab() + this.getTab() + "}");
			v.add("");
		}
        
        v.add(this.getTab() + this.getTab() + "RadiLoader.loadObjects(this, \"" + this.theLayout.getRadiName() + "\");");
        v.add(this.getTab() + "}");

        return v;
	}
	
	/**
	 * Collects all field types in all layouts containers. Filters out all fully-qualified
	 * class- or package-names that are inside the java.lang package. Returns all 
	 * fully-qualified class- and/or package-names that are still to be imported.
	 * 
	 * @param fields all fields of all layout containers in the layout.
	 * 
	 * @return All fully-qualified class- and/or package-names that are still to be imported.
	 */
	private Set collectAllFieldTypes(Vector fields) {
		// The TreeSet orders entries by their string content through compareTo, which printImports
		// relies on. It also drops an entry whose string equals one already present.
		final Set set = new TreeSet();
		
		String type;
		Iterator ii = fields.iterator();

		while(ii.hasNext()) {
			type = ((FieldData) ii.next()).getImportType();
			
			if(type.startsWith("java.lang.")) {
				continue;
			}
			
			// arrays of java.lang types need no import
			if(type.indexOf("Ljava.lang.") != -1) {
				continue;
			}
			
			// Unqualified names need no import. This check must run before the wildcard conversion
			// below, where lastIndexOf would return -1.
			if(type.indexOf(".") == -1) {
				continue;
			}

			if(!Preferences.isImportClasses()) {
				// With single-class imports off, the name is reduced to its package wildcard, e.g.
				// "javax.swing.JButton" becomes "javax.swing.*".
				type = type.substring(0, type.lastIndexOf(".")) + ".*";
			}
			
			// Types already covered by a wildcard in neededImports are skipped.
			if(!this.importsContainType(type)) {
				set.add(new ComparableType(type));
			}
		}
		
		return set;
	}
	
	/**
	 * Returns a Vector containing the fields of all containers in
	 * the layout.
	 * <p>
	 * The result depends on whether or not anonymous containers are 
	 * exported.
	 * 
	 * @return A Vector with field object. Each object is an instance
	 * of {@link FieldData}.
	 */
	private Vector getAllFields() {
		final Vector v = new Vector();
		
		// Outer fields come first, then the inner fields of each inner class in Vector order. Both
		// use the same anonymous-export flag.
		v.addAll(this.theLayout.getOuterFields(this.exportData.isExportAnonymous()));
		
		if(this.innerClasses.isEmpty()) {
			return v;
		}
		
		InnerClassData icd;
		Iterator ii = this.innerClasses.iterator();
		
		while(ii.hasNext()) {
			icd = (InnerClassData) ii.next();
			v.addAll(icd.getContainerData().getInnerFields(
				this.exportData.isExportAnonymous(), this.theLayout.getRBean()));
		}
		
		return v;
	}
	
	private Set collectAllExtendedTypes() {
		final HashSet set = new HashSet();

		if(this.innerClasses.isEmpty()) {
			return set;
		}
		
		InnerClassData icd;
		Iterator ii = this.innerClasses.iterator();
		String type;
		
		while(ii.hasNext()) {
			icd = (InnerClassData) ii.next();
			type = icd.getExtendedType();
			
			// Only qualified names are turned into wildcards. An unqualified extended type is kept
			// as is.
			if(!Preferences.isImportClasses() && type.indexOf(".") != -1) {
				type = type.substring(0, type.lastIndexOf(".")) + ".*";
			}
			
			if(!this.importsContainType(type)) {
				set.add(new ComparableType(type));
			}
			
			// NonCachingViewport is added only when single-class imports are on and the inner
			// class extends JScrollPane.
			if("JScrollPane".equals(icd.getExtendsName()) && Preferences.isImportClasses()) {
				type = "de.syvivel.radiloader.NonCachingViewport";
				
				if(!this.importsContainType(type)) {
					set.add(new ComparableType(type));
				}
			}
		}
		
		return set;
	}
	
	/**
	 * Returns all event types that are required by a component's listener
	 * and need to be imported.
	 * 
	 * @return all required event types that are still to import.
	 */
	private Set collectAllEventTypes() {
		final HashSet set = new HashSet();
		
		Vector listeners = this.theLayout.getAllListeners();
		Iterator ii = listeners.iterator();
		ListenerData ld;
		String type;
		
		while(ii.hasNext()) {
			ld = (ListenerData) ii.next();
			
			if(!Preferences.isImportClasses()) {
				type = ld.getEventType().getPackage().getName() + ".*";
			}
			else {
				type = ld.getEventType().getName();
			}
			
			if(!this.importsContainType(type)) {
				set.add(new ComparableType(type));
			}
		}
		
		return set;
	}
	
	/**
	 * Returns all property types in <code>rBean</code> that are still
	 * to import.
	 * 
	 * @return all property types that are to import.
	 */
	private Set collectAllRBeanTypes() {
		final HashSet set = new HashSet();
		
		Vector types = this.theLayout.getRBean().getPropertyTypes();
		
		// A null or empty property list yields an empty set.
		if(types == null || types.isEmpty()) {
			return set;
		}
		
		Iterator ii = types.iterator();
		Class cl;
		String type;
		
		while(ii.hasNext()) {
			cl = (Class) ii.next();

			if(!Preferences.isImportClasses()) {
				type = cl.getPackage().getName() + ".*";
			}
			else {
				type = cl.getName();
			}
			
			if(!this.importsContainType(type)) {
				set.add(new ComparableType(type));
			}
		}
		
		return set;
	}
	
	/**
	 * Returns true if <code>neededImports</code> already contains the specified
	 * package or class.
	 * 
	 * @param type the name of the package or class to look for in
	 * <code>neededImports</code>.
	 * 
	 * @return true if <code>neededImports</code> already contains the specified
	 * package or class.
	 */
	private boolean importsContainType(String type) {
		Iterator ii = this.neededImports.iterator();
		ComparableType ct;
		
		while(ii.hasNext()) {
			ct = (ComparableType) ii.next();
			
			if(ct.containsType(type)) {
				return true;
			}
		}
		
		return false;
	}

	private void printHeader(PrintWriter out) throws IOException {
		out.println("/*");
		out.println(" * " + this.outFile.getName());
		// The header embeds the current time, so two exports of the same layout never produce
		// identical files.
		out.println(" * Generated by RADi 1.2.1 at " + new Date() + ".");
		out.println(" */");
		out.println();
	}
	
	/**
	 * Prints all required import statements to the specified PrintWriter.
	 * 
	 * @param out the PrintWriter to print imports to.
	 * @param imports a collection with ComparableType objects.
	 */
	private void printImports(PrintWriter out, Collection imports) throws IOException {
		String importType;
		String pre = null;
		String oldPre = null;
		
		Iterator ii = imports.iterator();
		
		while(ii.hasNext()) {
			importType = ii.next().toString();
			// Every entry must contain a dot, otherwise substring(0, -1) throws. The prefix is the
			// first name segment: "java.awt.Color" gives "java" and "javax.swing.JButton" gives
			// "javax". Grouping is only contiguous when the collection is sorted.
			pre = importType.substring(0, importType.indexOf("."));
			
			// print a newline if this import is a different prefix from last import
			if(oldPre != null && !oldPre.equals(pre)) {
				out.println();
			}
			
			out.println("import " + importType + ";");
			oldPre = pre;
		}

		out.println();
	}
	
	/**
	 * Prints all fields of all top-level layout containers.
	 * 
	 * @param out the <code>PrintWriter</code> to output the fields to.
	 */
	private void printFields(PrintWriter out) throws IOException {
		// ------------------------- Print fields -------------------------
		String[] comments;
		
		final Vector fields = this.theLayout.getOuterFields(this.exportData.isExportAnonymous());

		if(!fields.isEmpty()) {
			out.println();
			
			// wasComment records that the previous field carried comments. A following uncommented
			// field is then preceded by a blank line, which ends the commented group.
			boolean wasComment = false;
			boolean somethingPrinted = false;

			FieldData fd;
			Iterator ii = fields.iterator();
			
			while(ii.hasNext()) {
				fd = (FieldData) ii.next();
				comments = fd.getComments(this.exportData.isExportAnonymous());
				
				if(comments != null) {
					// A commented field is separated from any earlier field by a blank line. The
					// first field gets none beyond the line printed above.
					if(somethingPrinted) {
						out.println();
					}
					
					for(int i = 0; i < comments.length; i++) {
						// Null entries in the comment array are skipped individually.
						if(comments[i] != null) {
							out.println(getTab() + comments[i]);
						}
					}
				}
				else {
					if(wasComment) {
						out.println();
						wasComment = false;
					}
				}
				
				// A field with an initialization string is always emitted as private. Otherwise
				// the configured member access specifier is used.
				if(fd.getJavaInitializationString() != null) {
					out.println(getTab() + "private " + fd.getType() + " " +
						fd.getName() + " = " + fd.getJavaInitializationString() + ";");
				}
				else {
					out.println(getTab() + this.getMemberAccessSpecifier() + 
						fd.getType() + " " + fd.getName() + ";");
				}
				
				if(comments != null) {
					wasComment = true;
				}
				
				somethingPrinted = true;
			}
		}
		
		// ----------------------- Print Action fields ---------------------------
		
		final Vector usedActions = this.theLayout.getUsedActions(this.exportData.isExportAnonymous());
		
		// The action section, including its leading blank line, is emitted only when at least one
		// action is used.
		if(usedActions.isEmpty()) {
			return;
		}
		
		// There is at least one component that uses one of the available actions.
		out.println();
		
		boolean somethingPrinted = false;

		String variableName;
		Vector components;
		ComponentData lc;
		Iterator jj;
		ActionProxy ap;

		final Iterator ii = usedActions.iterator();

		while(ii.hasNext()) {
			ap = (ActionProxy) ii.next();
			variableName = ap.getVariableName();

			components = this.theLayout.getComponentsForAction(variableName);

			if(somethingPrinted) {
				out.println();
			}

			out.println(getTab() + "/**");
			// Each action field is documented with every component registered for its variable
			// name, or "None" when the list is empty.
			out.println(getTab() + " * " + variableName + " is registered for:");
            
            if(!components.isEmpty()) {
            	jj = components.iterator();

            	while(jj.hasNext()) {
            		lc = (ComponentData) jj.next();
                    out.println(getTab() + " *   " + lc.getExportClassName() + " " + lc.getFTPKey());
            	}
            }
            else {
                out.println(getTab() + " *   None");
            }
            
            out.println(getTab() + " */");
            out.println(getTab() + this.getMemberAccessSpecifier() + "Action " + variableName + ";");

            somethingPrinted = true;
		}	
	}
	
	/**
	 * Prints each inner class in <code>ics</code> to the
	 * specified <code>PrintWriter</code>.
	 * 
	 * @param out the <code>PrintWriter</code> to output the classes to.
	 * @param ics a Vector of {@link InnerClassData} objects.
	 */
	private void printInnerClasses(PrintWriter out, Vector ics) throws IOException {
		// This is a shortcut only. An empty Vector prints nothing either way.
		if(ics.isEmpty()) {
			return;
		}
		
		InnerClassData icd;
		Iterator ii = ics.iterator();
		
		while(ii.hasNext()) {
			icd = (InnerClassData) ii.next();
			// Inner classes are printed in the order held in ics.
			this.printInnerClass(out, icd);
		}
	}
	
	/**
	 * Builds the source lines of one inner class: javadoc, declaration, optional JScrollPane
	 * constructor, then the sections chosen in Preferences, and a closing brace.
	 */
	private Vector getInnerClassCode(InnerClassData icd) {
		int[] elements = Preferences.getCodeElements();
		Vector v = new Vector();
		String s;
		
		v.add("");
		v.add(getTab() + "/**");
		v.add(getTab() + " * Class declaration for member " + icd.getComponentData().getName() + ".<br>");
		v.add(getTab() + " * <b>Note:</b> Fields are not valid until the enclosing class is created.");
		v.add(getTab() + " */");
		
		
		//---------------------------------
		//       Class declaration
		//---------------------------------
		
		s = null;
		
		// class access: 1 = private, 2 = default, 3 = protected, 4 = public
		if(icd.isMethodsAbstract()) {
			if(icd.getClassAccess() == 1) {
				s = getTab() + "abstract private";
			}
			else if(icd.getClassAccess() == 2) {
				s = getTab() + "abstract";
			}
			else if(icd.getClassAccess() == 3) {
				s = getTab() + "abstract protected";
			}
			else if(icd.getClassAccess() == 4) {
				s = getTab() + "abstract public";
			}
		}
		else {
			if(icd.getClassAccess() == 1) {
				s = getTab() + "private";
			}
			else if(icd.getClassAccess() == 2) {
				s = getTab();
			}
			else if(icd.getClassAccess() == 3) {
				s = getTab() + "protected";
			}
			else if(icd.getClassAccess() == 4) {
				s = getTab() + "public";
			}
		}
		
		if(icd.isClassStatic()) {
			s = s + " static";
		}
		
		s = s + " class " + icd.getClassName() + " extends " + icd.getExtendsName() + " {";
		
		v.add(s);
		
		
		//---------------------------------
		//   Code extra required by class
		//---------------------------------

		//    JScrollPane bug fix 6371645

		if("JScrollPane".equals(icd.getExtendsName())) {
			// Indentation: class line at one tab, members at two, method bodies at three.
			v.add(getTab() + getTab());				
			
			if(icd.getClassAccess() == 1) {
				s = getTab() + getTab() + "private ";				
			}
			else if(icd.getClassAccess() == 2) {
				s = getTab() + getTab();				
			}
			else if(icd.getClassAccess() == 3) {
				s = getTab() + getTab() + "protected ";
			}
			else if(icd.getClassAccess() == 4) {
				s = getTab() + getTab() + "public ";
			}
			
			s = s + icd.getClassName() + "() {";
			v.add(s);
			
			v.add(getTab() + getTab() + getTab() + "// Setting the viewport to NonCachingViewport fixes");
			v.add(getTab() + getTab() + getTab() + "// Swing bug 6371645.");
			v.add(getTab() + getTab() + getTab() + "setViewport(new NonCachingViewport());");
			v.add(getTab() + getTab() + "}");
		}
		
		
		//---------------------------------
		//             Loop
		//---------------------------------
		
		int j;
		
		// Each entry of getCodeElements() picks one section, and sections are emitted in array
		// order. Only 1 (fields) and 3 (listener and popup methods) produce output here; other
		// values are skipped.
		for(j = 0; j < elements.length; j++) {
			if(elements[j] == 1) {
				//---------------------------------
				//             Fields
				//---------------------------------
				
				Vector fields = icd.getContainerData().getInnerFields(
						exportData.isExportAnonymous(), theLayout.getRBean());
				
				// An empty field list emits nothing, not even the leading blank line.
				if(fields.isEmpty()) {
					continue;
				}
				
				v.add("");
				
				boolean wasComment = false;
				boolean somethingPrinted = false;
				
				Iterator ii = fields.iterator();
	
				while(ii.hasNext()) {
					FieldData fd = (FieldData)ii.next();
					String[] comments = fd.getComments(exportData.isExportAnonymous());
					
					// print comments first
					if(comments != null) {
						// A blank line goes before a commented field unless it is the first field
						// printed. The else branch adds a blank line after a run of commented
						// fields once an uncommented field follows. Fields keep the order of the
						// list and are not sorted.
						if(somethingPrinted) {
							v.add("");
						}
						
						for(int i = 0; i < comments.length; i++) {
							// Null entries inside a comment array are skipped, not printed.
							if(comments[i] == null) {
								continue;
							}
							
							v.add(getTab() + getTab() + comments[i]);
						}
					}
					else if(wasComment) {
						v.add("");
						wasComment = false;
					}
					
					v.add(getTab() + getTab() + 
							getAccessSpecifier(icd.getMemberAccess()) + " " + fd.getType() + " " + 
							fd.getName() + ";");
					
					if(comments != null) {
						wasComment = true;
					}
					
					somethingPrinted = true;
				}
			}
			else if(elements[j] == 3) {
				//---------------------------------------
				//             Listener methods
				//---------------------------------------

				Map signatures = new TreeMap();
				Vector lines = null;
				
				// listener methods
				Vector listeners = icd.getContainerData().getInnerListeners();
				
				if(!listeners.isEmpty()) {
					Iterator ii = listeners.iterator();
					
					// loop through listeners
					while(ii.hasNext()) {
						ListenerData ld = (ListenerData)ii.next();
						
						for(int i = 0; i < ld.getMethodCount(); i++) {
							// Leaf methods are not forwarded and get no generated method.
							if(ld.getForwardMethod()[i] == false) {
								// Ignore, this is a leaf method
								continue;
							}
							
							lines = new Vector();
							
							String signature = ld.getActionMethodSignature(i);
							
							// The first method registered under a signature wins. Listener methods
							// are collected before popup methods, so a popup with the same
							// signature is dropped.
							if(signatures.containsKey(signature)) {
								// method with this signature already exists, ignore
								continue;
							}
							
							signatures.put(signature, lines);
							
							lines.add("");
							
							String[] cmnts = ld.getComments(i, theLayout);
							
							for(int k = 0; k < cmnts.length; k++) {
								lines.add(getTab() + getTab() + cmnts[k]);
							}
							
							// Abstract inner methods are emitted as declarations ending in ";"
							// with no body. Otherwise a stub body is generated that prints its own
							// signature.
							if(icd.isMethodsAbstract()) {
								lines.add(getTab() + getTab() + "abstract " + getAccessSpecifier(icd.getMethodAccess())
										+ " void " + signature + ";");
							}
							else {
								String sig = getAccessSpecifier(icd.getMethodAccess()) + " void " + signature;
								
								lines.add(getTab() + getTab() + sig + " {");
								lines.add(getTab() + getTab() + getTab() + "// TODO code body");
								lines.add(getTab() + getTab() + getTab() + "System.out.println(\"" + sig + 
										" called\");");
								lines.add(getTab() + getTab() + "}");
							}
						}
					}
				}
				
				// popup methods
				Vector popups = icd.getContainerData().getInnerPopupMethods();
				
				if(!popups.isEmpty()) {
					Iterator ii = popups.iterator();
					
					while(ii.hasNext()) {
						PopupContainer pc = (PopupContainer)ii.next();
						lines = new Vector();
						
						String signature = pc.getPopupMethodSignature();
						
						if(signatures.containsKey(signature)) {
							continue;
						}
						
						signatures.put(signature, lines);
						
						lines.add("");
						
						String[] cmnts = pc.getPopupMethodComments();
						
						for(int k = 0; k < cmnts.length; k++) {
							lines.add(getTab() + getTab() + cmnts[k]);
						}
						
						if(icd.isMethodsAbstract()) {
							lines.add(getTab() + getTab() + "abstract void " + signature + ";");
						}
						else {
							String sig = getAccessSpecifier(exportData.getMethodAccess()) + " void " + signature;
							
							lines.add(getTab() + getTab() + sig + " {");
							lines.add(getTab() + getTab() + getTab() + "// TODO code body");
							lines.add(getTab() + getTab() + getTab() + "System.out.println(\"" + sig + 
									" called\");");
							lines.add(getTab() + getTab() + "}");
						}
					}
				}
				
				// add all methods, sorted by signature
				Iterator ii = signatures.values().iterator();
				
				while(ii.hasNext()) {
					// The TreeMap returns values in ascending String order of their signatures, so
					// methods come out sorted no matter which listener or popup they came from.
					lines = (Vector)ii.next();					
					v.addAll(lines);
				}
			}
		}
		
		v.add(getTab() + "}");
		
		return v;
	}
	
	/**
	 * Writes the generated inner class lines in order, one per println.
	 */
	private void printInnerClass(PrintWriter out, InnerClassData icd) throws IOException {
		Iterator ii = getInnerClassCode(icd).iterator();
		
		while(ii.hasNext()) {
			out.println((String)ii.next());
		}
	}
	
	/**
	 * Prints the main or init method, the RBean property bridge methods,
	 * the listener, popup and Action methods of this class, sorted by signature.
	 * 
	 * @param out the writer to print to
	 * @throws IOException
	 */
	private void printOuterMethods(PrintWriter out) throws IOException {
		Map map = new TreeMap();
		String signature = null;
		
		if(exportData.hasMain()) {
			signature = "main(String[] args)";
			
			// main and init are mutually exclusive, and main wins when both are set. Their entries
			// are sorted with the other methods rather than placed first.
			map.put(signature, getMainMethodCode());
		}
		else if(exportData.hasInit()) {
			signature = "init()";
			
			map.put(signature, getInitMethodCode());
		}
		
		// add RBean property bridge methods, if any
		if(theLayout.isRBean()) {
			Vector bridges = theLayout.getRBean().getPropertyBridges();
			
			if(bridges != null && !bridges.isEmpty()) {
				Iterator ii = bridges.iterator();

				while(ii.hasNext()) {
					PropertyBridge pb = (PropertyBridge)ii.next();
					Vector lines = new Vector();

					lines.add("");
					String[] cmnts = pb.getSetterComments();

					for(int j = 0; j < cmnts.length; j++) {
						lines.add(getTab() + cmnts[j]);
					}

					signature = pb.getSetterSignature();
					lines.add(getTab() + signature);

					String[] code = pb.getSetterCode(false);

					for(int j = 0; j < code.length; j++) {
						lines.add(getTab() + getTab() + code[j]);
					}

					lines.add(getTab() + "}");

					// Bridge methods are put without a containsKey check, so a later bridge
					// replaces an earlier entry with the same signature. Listener, popup and
					// Action methods below skip any signature already present, so main/init and
					// bridges take precedence over them.
					map.put(signature, lines);

					lines = new Vector();

					lines.add("");
					cmnts = pb.getGetterComments();

					for(int j = 0; j < cmnts.length; j++) {
						lines.add(getTab() + cmnts[j]);
					}

					signature = pb.getGetterSignature();
					lines.add(getTab() + signature);

					code = pb.getGetterCode(false);

					for(int j = 0; j < code.length; j++) {
						lines.add(getTab() + getTab() + code[j]);
					}

					lines.add(getTab() + "}");

					map.put(signature, lines);
				}
			}
		}
		
		// add listener methods, if any
		Vector listeners = theLayout.getOuterListeners();

		if(!listeners.isEmpty()) {
			Iterator ii = listeners.iterator();

			// loop through listeners
			while(ii.hasNext()) {
				ListenerData ld = (ListenerData)ii.next();

				for(int i = 0; i < ld.getMethodCount(); i++) {
					if(ld.getForwardMethod()[i] == false) {
						// Ignore, this is a leaf method
						continue;
					}

					Vector lines = new Vector();

					signature = ld.getActionMethodSignature(i);

					if(map.containsKey(signature)) {
						// method with this signature already exists, ignore
						continue;
					}

					map.put(signature, lines);

					lines.add("");

					String[] cmnts = ld.getComments(i, theLayout);

					for(int j = 0; j < cmnts.length; j++) {
						lines.add(getTab() + cmnts[j]);
					}

					if(exportData.isAbstract()) {
						lines.add(getTab() + "abstract " + getMethodAccessSpecifier() + signature + ";");
					}
					else {
						lines.add(getTab() + getMethodAccessSpecifier() + signature + " {");
						lines.add(getTab() + getTab() + "// TODO code body");
						lines.add(getTab() + getTab() + "System.out.println(\"" + 
								getMethodAccessSpecifier() + signature + " called\");");
						lines.add(getTab() + "}");
					}
				}
			}
		}
		
		// add popup methods, if any
		Vector popups = theLayout.getOuterPopupMethodPopups();
		
		if(!popups.isEmpty()) {
			Iterator ii = popups.iterator();
			
			while(ii.hasNext()) {
				PopupContainer pc = (PopupContainer)ii.next();
				Vector lines = new Vector();
				
				signature = pc.getPopupMethodSignature();
				
				if(map.containsKey(signature)) {
					continue;
				}
				
				map.put(signature, lines);
				
				lines.add("");
				
				String[] cmnts = pc.getPopupMethodComments();
				
				for(int j = 0; j < cmnts.length; j++) {
					lines.add(getTab() + cmnts[j]);
				}
				
				if(exportData.isAbstract()) {
					lines.add(getTab() + "abstract void " + signature + ";");
				}
				else {
					String sig = getAccessSpecifier(exportData.getMethodAccess()) + " void " + signature;
					
					lines.add(getTab() + sig + " {");
					lines.add(getTab() + getTab() + "// TODO code body");
					lines.add(getTab() + getTab() + "System.out.println(\"" + sig + 
							" called\");");
					lines.add(getTab() + "}");
				}
			}
		}
		
		// add Action methods, if any
		Vector usedActions = theLayout.getUsedActions(true);

		if(!usedActions.isEmpty()) {
			Iterator ii = usedActions.iterator();

			// loop through Action proxies
			while(ii.hasNext()) {
				Vector lines = new Vector();
				ActionProxy ap = (ActionProxy)ii.next();

				String actionName = ap.getActionName();

				if(ap.isForwardEvent()) {
					// The signature includes an ActionEvent parameter only when the proxy forwards
					// the event. The same action name can therefore yield two distinct map keys.
					signature = actionName + "(ActionEvent e)";
				}
				else {
					signature = actionName + "()";
				}

				if(map.containsKey(signature)) {
					// method with this signature already exists, ignore
					continue;
				}

				map.put(signature, lines);

				lines.add("");
				
				// javadoc comment
				Vector components = theLayout.getComponentsForAction(ap.getVariableName());

				lines.add(getTab() + "/**");
				lines.add(getTab() + " * This Action method is forwarded from:<br>");

				int index = 1;
				Iterator jj = components.iterator();

				while(jj.hasNext()) {
					String br = "";

					// Every component line except the last gets a trailing <br>. For example, with
					// 3 components, index 1 and 2 get "<br>" and index 3 gets none.
					if(index++ < components.size()) {
						br = "<br>";
					}

					ComponentData lc = (ComponentData)jj.next();

					lines.add(getTab() + " * " + getTab() + lc.getExportClassName() + " " + lc.getFTPKey() + br);
				}

				if(ap.isForwardEvent()) {
					lines.add(getTab() + " *");
					lines.add(getTab() + " * @param e the original event");
				}

				lines.add(getTab() + " */");

				if(exportData.isAbstract()) {
					lines.add(getTab() + "abstract " + getMethodAccessSpecifier() + signature + ";");
				}
				else {
					lines.add(getTab() + getMethodAccessSpecifier() + signature + " {");
					lines.add(getTab() + getTab() + "// TODO code body");
					lines.add(getTab() + getTab() + "System.out.println(\"" + 
							getMethodAccessSpecifier() + signature + " called\");");
					lines.add(getTab() + "}");
				}
			}
		}
		
		Iterator ii = map.values().iterator();
		
		while(ii.hasNext()) {
			Vector lines = (Vector)ii.next();
			
			Iterator jj = lines.iterator();
			
			while(jj.hasNext()) {
				out.println((String)jj.next());
			}
		}
	}
	
	private void addMissingImports() {
		Iterator ii = neededImports.iterator();
		
		// loop through needed import types
		while(ii.hasNext()) {
			// Imports already present in any block are not added again.
			String importType = ii.next().toString();
			
			if(importExists(importType)) {
				continue;
			}
			
			ImportBlock block = new ImportBlock(importType);
			
			int insertPos = getImportPosition(block);
			
			// -1 means append. The separator is needed only when the current last block belongs to
			// a different package.
			if(insertPos == -1) {
				// insert at end of vector
				if(!importBlocks.isEmpty()) {
					ImportBlock before =
						(ImportBlock)importBlocks.get(importBlocks.size() - 1);
					
					// Empty comment line before block if before
					// is not in same package
					if(!before.isSamePackage(block)) {
						block.insertEmptyCommentLine();
					}
				}
				
				importBlocks.add(block);
				
				continue;
			}
			
			ImportBlock next =
				(ImportBlock)importBlocks.get(insertPos);
			ImportBlock before = null;
			
			if(insertPos > 0) {
				before =
					(ImportBlock)importBlocks.get(insertPos - 1);
			}
			
			// Empty comment line before block if before
			// is not in same package
			if(before != null && !before.isSamePackage(block)) {
				block.insertEmptyCommentLine();
			}
			
			if(next != null) {
				if(next.isSamePackage(block)) {
					// Move empty comment lines
					if(next.hasEmptyCommentLine()) {
						block.commentLines = (Vector)next.commentLines.clone();
						next.commentLines = null;
						next.commentStart = -1;
					}
				}
				else {
					// Empty comment line after block if next
					// is not in same package
					if(!next.hasEmptyCommentLine()) {
						// A following block from another package must be preceded by a separator,
						// so one is added only if none exists yet.
						next.insertEmptyCommentLine();
					}
				}
			}
			else {
				block.insertEmptyCommentLine();
			}
			
			importBlocks.add(insertPos, block);
		}
	}
	
	/**
	 * Returns -1 when there are no blocks or when the last single block is also the final block.
	 * Either way the caller appends. Otherwise it returns the index of the first single block that
	 * sorts after b, or 0 when no single block exists.
	 */
	private int getImportPosition(ImportBlock b) {
		if(importBlocks.isEmpty()) {
			return -1;
		}
		
		ImportBlock lastBlock = null;
		ImportBlock block;
		int lastPosition = 0;
		
		importBlocks.iterator();
		
		for(int i = 0; i < importBlocks.size(); i++) {
			block = (ImportBlock)importBlocks.get(i);
			
			// Blocks that are not single blocks are ignored for ordering and never become the
			// insertion point.
			if(!isSingleBlock(block)) {
				continue;
			}
			
			if(block.compareTo(b) > 0) {
				// block sorts after b
				return i;
			}
			
			lastBlock = block;
			lastPosition = i;
		}
		
		if(lastBlock == null) {
			return 0;
		}
		
		if(lastBlock.equals(importBlocks.get(importBlocks.size() - 1))) {
			// Insert as absolutely last
			return -1;
		}
		
		return lastPosition;
	}
	
	/**
	 * Linear scan across all blocks. Returns true as soon as any block contains the type.
	 */
	private boolean importExists(String s) {
		Iterator ii = importBlocks.iterator();
		
		while(ii.hasNext()) {
			ImportBlock block = (ImportBlock)ii.next();
			
			if(block.containsImportType(s)) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Writes each import block to standard output.
	 */
	private void dumpImports() {
		System.out.println("ImportBlocks:");
		
		Iterator ii = importBlocks.iterator();
		
		while(ii.hasNext()) {
			ImportBlock block = (ImportBlock)ii.next();
			
			System.out.println("  " + block);
		}
	}
	
	private void addMissingFields()
		throws ParseException {
		Vector fields = theLayout.getOuterFields(
			exportData.isExportAnonymous());
		
		// getUsedActions returns an empty vector, if actions are unused
		Vector actions = theLayout.getUsedActions(
			exportData.isExportAnonymous());
		
		if(fields.isEmpty() && actions.isEmpty())
			// no missing fields
			return;
		
		ClassBlock cb = (ClassBlock)topClass;
		Iterator ii = fields.iterator();
		
		// add missing fields
		while(ii.hasNext()) {
			FieldData fd = (FieldData)ii.next();
			// A result of -1 means the field is already declared. A value of 0 or more is used as
			// the insert position. Any other negative value falls back to getFieldPosition.
			int pos = fieldExists(cb, fd.getType(), fd.getName());
			
			if(pos == -1)
				// field already exists
				continue;
			
			FieldBlock block = null;
			
			if(fd.getJavaInitializationString() != null) {
				block = new FieldBlock(cb,
					"private",
					fd.getType(),
					fd.getName(),
					fd.getJavaInitializationString());
			}
			else
				block = new FieldBlock(cb,
					getAccessSpecifier(exportData.getMemberAccess()),
					fd.getType(),
					fd.getName());
			
			String[] comments = fd.getComments(exportData.isExportAnonymous());
			
			if(comments != null) {
				block.setCommentLines(comments, cb.level);
			}
			
			int insertPos = 0;

			if(pos >= 0)
				insertPos = pos;
			else
				insertPos = cb.getFieldPosition();
			
			if(insertPos == -1)
				cb.addChild(block);
			else {
				// Only a block inserted at index 0 that has no comments of its own gets an empty
				// comment line.
				if(insertPos == 0 && comments == null) {
					block.insertEmptyCommentLine();
				}
				cb.addChild(insertPos, block);
			}
		}
		
		if(actions.isEmpty())
			return;

		ii = actions.iterator();

		// add missing Actions
		while(ii.hasNext()) {
			ActionProxy ap = (ActionProxy)ii.next();
			// Actions are looked up by the fixed type "Action" and the proxy's variable name.
			int pos = fieldExists(cb, "Action", ap.getVariableName());
			
			if(pos == -1)
				// Action already exists
				continue;
			
			String variableName = ap.getVariableName();
			FieldBlock block = new FieldBlock(cb,
				getAccessSpecifier(exportData.getMemberAccess()),
				"Action",
				ap.getVariableName());
			
			// Let's add a nice comment with all components registered for the action
			Vector comments = new Vector();
			Vector components = theLayout.getComponentsForAction(variableName);
			comments.add("/**");
			comments.add(new StringBuffer(" * ").append(variableName).
				append(" is registered for:").toString());
			
			// An action with no registered components still gets a comment, reading "None".
			if(!components.isEmpty()) {
				Iterator jj = components.iterator();
				ComponentData lc;
				
				while(jj.hasNext()) {
					lc = (ComponentData)jj.next();
					comments.add(new StringBuffer(" *   ").
						append(lc.getExportClassName()).
						append(" ").
						append(lc.getFTPKey()).
						toString());
				}
			}
			else
				comments.add(" *   None");

			comments.add(" */");
			
			block.setCommentLines(comments, cb.level);
			
			int insertPos = 0;

			if(pos >= 0)
				insertPos = pos;
			else
				insertPos = cb.getFieldPosition();
			
			if(insertPos == -1)
				cb.addChild(block);
			else {
				// Action fields always carry a comment, so no empty comment line is inserted at
				// index 0.
				cb.addChild(insertPos, block);
			}
		}
	}
	
	private int fieldExists(CodeBlock block,
		String type,
		String name) throws ParseException {
		return ((ClassBlock)block).fieldExists(type, name, true);
	}
	
	/**
	 * Removes both accessors of each bridge: the setter as void with the setter argument type, and
	 * the getter with no argument. The backing field is removed only for the main property, and
	 * its type is the getter's return type.
	 */
	private void removePropertyBridges(Vector bridges) {
		if(bridges == null || bridges.isEmpty())
			return;
		
		Iterator ii = bridges.iterator();
		
		while(ii.hasNext()) {
			PropertyBridge pb = (PropertyBridge)ii.next();
			String rType = "void";
			String mName = pb.getSetterMethodName();
			String aType = pb.getSetterArgumentType();
			
			((ClassBlock)topClass).removeMethod(rType, mName, aType);
			
			rType = pb.getGetterReturnType();
			mName = pb.getGetterMethodName();
			aType = "";
			
			((ClassBlock)topClass).removeMethod(rType, mName, aType);
			
			if(pb.isMainProperty()) {
				String fType = pb.getGetterReturnType();
				String fName = pb.getPropertyName();
				
				((ClassBlock)topClass).removeField(fType, fName);
			}
		}
	}
	
	private void addMissingMethods()
		throws ParseException {
		ClassBlock cb = (ClassBlock)topClass;
		
		// 1st: check property bridge setters and getters
		if(theLayout.isRBean()) {
			Vector bridges = theLayout.getRBean().getPropertyBridges();
			
			if(bridges != null && !bridges.isEmpty()) {
				Iterator ii = bridges.iterator();
				
				while(ii.hasNext()) {
					PropertyBridge pb = (PropertyBridge)ii.next();
					
					if(!methodExists(cb,
						"void",
						pb.getSetterMethodName(),
						pb.getSetterArgumentType())) {
						MethodBlock block = new MethodBlock(cb,
							"public", 
							"void",
							pb.getSetterMethodName(), 
							pb.getSetterArgumentType(),
							pb.getSetterArgumentName());
						
						block.setCommentLines(pb.getSetterComments(),
							cb.level);
						
						block.setCodeLines(pb.getSetterCode(true),
							cb.level);
						
						int insertPos = cb.getMethodPosition(block);
						
						if(insertPos == -1)
							cb.addChild(block);
						else {
							if(insertPos == 0) {
								block.insertEmptyCommentLine();
							}
							
							cb.addChild(insertPos, block);
						}
					}
					
					if(!methodExists(cb,
						pb.getGetterReturnType(),
						pb.getGetterMethodName(),
						"")) {
						MethodBlock block = new MethodBlock(cb,
							"public", 
							pb.getGetterReturnType(),
							pb.getGetterMethodName(), 
							"",
							"");
						
						block.setCommentLines(pb.getGetterComments(),
							cb.level);
						
						block.setCodeLines(pb.getGetterCode(true),
							cb.level);
						
						int insertPos = cb.getMethodPosition(block);
						
						if(insertPos == -1)
							cb.addChild(block);
						else {
							if(insertPos == 0) {
								block.insertEmptyCommentLine();
							}

							cb.addChild(insertPos, block);
						}
					}
				}
			}
		}
		
		// 2nd: check Action methods
		Vector usedActions = theLayout.getUsedActions(true);
		
		if(!usedActions.isEmpty()) {
			Iterator ii = usedActions.iterator();
			ActionProxy ap;
			
			while(ii.hasNext()) {
				ap = (ActionProxy)ii.next();
				String actionName = ap.getActionName();
				// A forwarding action takes (ActionEvent e). Any other action takes no argument,
				// and both strings stay empty.
				String argumentType = (ap.isForwardEvent()) ? "ActionEvent" : "";
				String argumentName = (ap.isForwardEvent()) ? "e" : "";
				
				if(!methodExists(cb,	
					"void",
					actionName,
					argumentType)) {
					MethodBlock block = new MethodBlock(cb,
						getAccessSpecifier(exportData.getMethodAccess()),
						"void",
						actionName, 
						argumentType,
						argumentName,
						exportData.isMethodsAbstract());
					
					// Let's add a nice comment with all components forwarded to the action
					Vector components = theLayout.getComponentsForAction(ap.getVariableName());
					Vector comments = new Vector();
					String br;
					comments.add("/**");
					comments.add(" * This Action method is forwarded from:<br>");
					
					int index = 1;
					Iterator jj = components.iterator();
					ComponentData lc;
					
					while(jj.hasNext()) {
						br = "";
						
						// index starts at 1, so every line except the last gets "<br>". With 3
						// components, the first two end in "<br>".
						if(index++ < components.size())
							br = "<br>";
						
						lc = (ComponentData)jj.next();
						
						comments.add(new StringBuffer(" * ").
							append(getTab()).
							append(lc.getExportClassName()).
							append(" ").
							append(lc.getFTPKey()).
							append(br).
							toString());
					}
					
					if(ap.isForwardEvent()) {
						comments.add(" *");
						comments.add(" * @param e the original event");
					}
					
					comments.add(" */");
					
					block.setCommentLines(comments, cb.level);
					
					int insertPos = cb.getMethodPosition(block);
					
					if(insertPos == -1) {
						cb.addChild(block);
					}
					else {
						if(insertPos == 0) {
							block.insertEmptyCommentLine();
						}
						
						cb.addChild(insertPos, block);
					}
				}
				else {
					// methodExists returned true, so the method is there. Only its abstract
					// modifier is changed to match isMethodsAbstract. Its body and comments are
					// left alone.
					MethodBlock mb = cb.getMethodBlock(actionName, argumentType);
					
					if(exportData.isMethodsAbstract()) {
						if(mb.modifiers == null || !mb.modifiers.contains("abstract"))
							mb.changeToAbstract();
					}
					else if(mb.modifiers != null && mb.modifiers.contains("abstract"))
						mb.changeToNonAbstract();
				}
			}
		}
		
		// 3rd: check forwarded listeners
		Vector listeners = theLayout.getOuterListeners();
		
		if(!listeners.isEmpty()) {
			Iterator ii = listeners.iterator();
			ListenerData ld;
			
			while(ii.hasNext()) {
				ld = (ListenerData)ii.next();

				for(int i=0; i<ld.getMethodCount(); i++) {
					// Only listener methods flagged for forwarding produce a method, and its
					// argument is always named e.
					if(ld.getForwardMethod()[i]) {
						String actionName = ld.getActionName(i, false);
						String argumentType = ld.getArgumentType(i);
						
						if(!methodExists(cb,	
							"void",
							actionName,
							argumentType)) {
							MethodBlock block = new MethodBlock(cb,
								getAccessSpecifier(exportData.getMethodAccess()),
								"void",
								actionName, 
								argumentType,
								"e",
								exportData.isMethodsAbstract());
							
							String[] comments = ld.getComments(i, theLayout);
							
							block.setCommentLines(comments, cb.level);
							
							int insertPos = cb.getMethodPosition(block);
							
							if(insertPos == -1) {
								cb.addChild(block);
							}
							else {
								cb.addChild(insertPos, block);
							}
						}
						else {
							MethodBlock mb = cb.getMethodBlock(actionName, argumentType);
							
							if(exportData.isMethodsAbstract()) {
								if(mb.modifiers == null || !mb.modifiers.contains("abstract"))
									mb.changeToAbstract();
							}
							else if(mb.modifiers != null && mb.modifiers.contains("abstract"))
								mb.changeToNonAbstract();
						}
					}
				}
			}
		}
		
		// 4th: check popup methods
		Vector popupMethods = theLayout.getOuterPopupMethodPopups();
		
		if(popupMethods.isEmpty())
			return;
		
		Iterator ii = popupMethods.iterator();
		PopupContainer pc;

		while(ii.hasNext()) {
			pc  = (PopupContainer)ii.next();
			
			String actionName = pc.getMethodName();
			// Popup methods are matched on both parameter types (JPopupMenu, MouseEvent) and are
			// generated as (popup, e).
			String argumentType1 = "JPopupMenu";
			String argumentType2 = "MouseEvent";
			
			if(!methodExists(cb,	
				"void",
				actionName,
				argumentType1,
				argumentType2)) {
				MethodBlock block = new MethodBlock(cb,
					getAccessSpecifier(exportData.getMethodAccess()),
					"void",
					actionName, 
					argumentType1,
					argumentType2,
					"popup",
					"e",
					exportData.isMethodsAbstract());
				
				String[] comments = pc.getPopupMethodComments();
				
				block.setCommentLines(comments, cb.level);
				
				int insertPos = cb.getMethodPosition(block);
				
				if(insertPos == -1) {
					cb.addChild(block);
				}
				else {
					cb.addChild(insertPos, block);
				}
			}
			else {
				MethodBlock mb = cb.getMethodBlock(actionName, argumentType1, argumentType2);
				
				if(exportData.isMethodsAbstract()) {
					if(mb.modifiers == null || !mb.modifiers.contains("abstract"))
						mb.changeToAbstract();
				}
				else if(mb.modifiers != null && mb.modifiers.contains("abstract"))
					mb.changeToNonAbstract();
			}
		}
	}
	
	private boolean methodExists(CodeBlock block,
		String returnType,
		String name,
		String argumentType) throws ParseException {
		return ((ClassBlock)block).methodExists(
			returnType,
			name,
			argumentType);
	}
	
	private boolean methodExists(CodeBlock block,
		String returnType,
		String name,
		String argumentType1,
		String argumentType2) throws ParseException {
		return ((ClassBlock)block).methodExists(
			returnType,
			name,
			argumentType1,
			argumentType2);
	}
	
	// extendsWhat: 1 = panel, 2 = dialog, 3 = frame, 4 = applet, 5 = RBean
	private boolean addMissingConstructors() {
		// Constructors are regenerated whenever the extended type changed, even if the class
		// already has a constructor.
		boolean replaceAnyway = (oldData.getExtendsWhat() != exportData.getExtendsWhat());
		ClassBlock top = (ClassBlock)topClass;
		
		// A constructor is already present and the type is unchanged, so nothing is touched and
		// false is returned.
		if(!replaceAnyway && top.hasConstructor())
			return false;
		
		// Each branch first removes the members that belonged only to the old type: setupDialog
		// for a dialog, setupFrame and main for a frame, and init for an applet. It then replaces
		// every constructor with the generated one.
		if(exportData.getExtendsWhat() == 4) {
			if(oldData.getExtendsWhat() == 2)
				top.removeSetupDialogMethod();
			else if(oldData.getExtendsWhat() == 3) {
				top.removeSetupFrameMethod();
				top.removeMainMethod();
			}

			top.removeAllConstructors();
			
			PrintableBlock block = new PrintableBlock(topClass,
				getAppletConstructorCode(),
				1);
			
			int insertPos = top.getConstructorPosition();
			
			if(insertPos == -1) {
				top.addChild(block);
			}
			else {
				top.addChild(insertPos, block);
			}
		}
		else if(exportData.getExtendsWhat() == 2) {
			if(oldData.getExtendsWhat() == 3) {
				top.removeSetupFrameMethod();
				top.removeMainMethod();
			}
			else if(oldData.getExtendsWhat() == 4) {
				top.removeInitMethod();
			}
			top.removeAllConstructors();
			// The setupDialog method is removed even when the old type was already a dialog.
			top.removeSetupDialogMethod();
			
			PrintableBlock block = new PrintableBlock(topClass,
				getDialogConstructorCode(),
				1);
			
			int insertPos = top.getConstructorPosition();
			
			if(insertPos == -1) 
				top.addChild(block);
			else {
				top.addChild(insertPos, block);
			}
		}
		else if(exportData.getExtendsWhat() == 3) {
			if(oldData.getExtendsWhat() == 2) {
				top.removeSetupDialogMethod();
			}
			else if(oldData.getExtendsWhat() == 4) {
				top.removeInitMethod();
			}
			top.removeAllConstructors();
			// The setupFrame method is removed even when the old type was already a frame.
			top.removeSetupFrameMethod();
				
			PrintableBlock block = new PrintableBlock(topClass,
				getFrameConstructorCode(),
				1);
			
			int insertPos = top.getConstructorPosition();
			
			if(insertPos == -1)
				top.addChild(block);
			else {
				top.addChild(insertPos, block);
			}
		}
		else if(exportData.getExtendsWhat() == 1) {
			if(oldData.getExtendsWhat() == 2) {
				top.removeSetupDialogMethod();
			}
			else if(oldData.getExtendsWhat() == 3) {
				top.removeSetupFrameMethod();
				top.removeMainMethod();
			}
			else if(oldData.getExtendsWhat() == 4) {
				top.removeInitMethod();
			}
			
			top.removeAllConstructors();
			
			PrintableBlock block = new PrintableBlock(topClass,
				getPanelConstructorCode(),
				1);

			int insertPos = top.getConstructorPosition();

			if(insertPos == -1) {
				top.addChild(block);
			}
			else {
				top.addChild(insertPos, block);
			}
		}
		else if(exportData.getExtendsWhat() == 5) {
			if(oldData.getExtendsWhat() == 2) {
				top.removeSetupDialogMethod();
			}
			else if(oldData.getExtendsWhat() == 3) {
				top.removeSetupFrameMethod();
				top.removeMainMethod();
			}
			else if(oldData.getExtendsWhat() == 4) {
				top.removeInitMethod();
			}
			
			top.removeAllConstructors();
			PrintableBlock block = new PrintableBlock(topClass,
				getRBeanConstructorCode(),
				1);

			int insertPos = top.getConstructorPosition();

			if(insertPos == -1) {
				top.addChild(block);
			}
			else {
				top.addChild(insertPos, block);
			}
		}
		
		// Returns true whenever the early exit is not taken, whatever the value of getExtendsWhat.
		return true;
	}
	
	private void addMissingMainMethod()
		throws ParseException {
		if(!exportData.hasMain())
			// no main method needed
			return;
		
		ClassBlock cb = (ClassBlock)topClass;
	
		// With an existing main method, the class is left unchanged.
		if(cb.mainMethodExists(true))
			// main method already exists
			return;
		
		PrintableBlock block = new PrintableBlock(cb,
			getMainMethodCode(),
			2);
		
		// main and init share one insertion position and the same empty comment line at index 0.
		int insertPos = cb.getMainOrInitPosition();
		
		if(insertPos == -1) {
			cb.addChild(block);
		}
		else {
			if(insertPos == 0)
				block.insertEmptyCommentLine();
			
			cb.addChild(insertPos, block);
		}
	}
	
	private void addMissingInitMethod()
		throws ParseException {
		if(!exportData.hasInit())
			// no init method needed
			return;
		
		ClassBlock cb = (ClassBlock)topClass;
	
		if(cb.initMethodExists(true))
			// init method already exists
			return;
		
		PrintableBlock block = new PrintableBlock(cb,
			getInitMethodCode(),
			 2);
		
		int insertPos = cb.getMainOrInitPosition();
		
		if(insertPos == -1) {
			cb.addChild(block);
		}
		else {
			if(insertPos == 0)
				block.insertEmptyCommentLine();
			
			cb.addChild(insertPos, block);
		}
	}
	
	/**
	 * Runs only for a frame or a dialog, and only when updating its settings is enabled. The
	 * generated settings method takes the position returned by removing the old one.
	 */
	private void replaceSettingsMethod() {
		if(exportData.getExtendsWhat() == 3
			&& exportData.isUpdateFrameSettings()) {
			ClassBlock cb = (ClassBlock)topClass;
			int insertPos = cb.removeSetupFrameMethod();
			
			PrintableBlock block = new PrintableBlock(cb,
				getFrameSettingsCode(),
				2);
			
			cb.addChild(insertPos, block);
		}
		else if(exportData.getExtendsWhat() == 2
			&& exportData.isUpdateDialogSettings()) {
			ClassBlock cb = (ClassBlock)topClass;
			int insertPos = cb.removeSetupDialogMethod();
			
			PrintableBlock block = new PrintableBlock(cb,
				getDialogSettingsCode(),
				2);
			
			cb.addChild(insertPos, block);
		}
	}
	
	private void addMissingInnerClasses()
		throws ParseException {
		ClassBlock cb = (ClassBlock)topClass;
		
		Iterator ii;
		PrintableBlock block;
		int insertPos = -1;

		// add missing inner classes
		ii = innerClasses.iterator();
		Vector v = new Vector();
		
		while(ii.hasNext()) {
			InnerClassData icd = (InnerClassData)ii.next();
			
			// A missing inner class is inserted whole. An inner class that is already present is
			// passed to checkInnerClass instead.
			if(!cb.innerClassExists(icd)) {
				block = new PrintableBlock(cb,
					getInnerClassCode(icd),
					3);
				// The position is asked for again for each class, because each insertion shifts
				// the children.
				insertPos = cb.getInnerClassPosition();
				
				if(insertPos == -1)
					cb.addChild(block);
				else {
					if(insertPos == 0)
						block.insertEmptyCommentLine();
					
					cb.addChild(insertPos, block);
				}
			}
			else
				checkInnerClass(icd);
		}
	}
	
	/**
	 * Matches by class name only. name must not be null.
	 */
	private boolean isDefinedInnerClass(String name) {
		Iterator ii = innerClasses.iterator();
		InnerClassData icd;
		
		while(ii.hasNext()) {
			icd = (InnerClassData)ii.next();
			
			if(name.equals(icd.getClassName()))
				return true;
		}
		
		return false;
	}
	
	/**
	 * Maps 1 to private, 2 to package private, 3 to protected and 4 to public. Any other value
	 * yields "???".
	 */
	private String modifierToString(int m) {
		if(m == 1)
			return "private";
		
		if(m == 2)
			return "package private";
		
		if(m == 3)
			return "protected";
		
		if(m == 4)
			return "public";
		
		return "???";
	}

    /**
     * Adds to the inner class block whatever fields, listener methods and popup methods its
     * container data asks for but the block lacks. Existing listener and popup methods are kept,
     * and only their abstract modifier is brought in line with icd.isMethodsAbstract().
     */
    private void checkInnerClass(InnerClassData icd) throws ParseException {
        ClassBlock cb;
        Vector fields;
        FieldData fd;
        Iterator ii;
        MethodBlock block;
        int pos;

        cb = ((ClassBlock) topClass).getInnerClassBlock(icd.getClassName());

        fields = icd.getContainerData().getInnerFields(exportData.isExportAnonymous(), theLayout.getRBean());

        if(!fields.isEmpty()) {
            ii = fields.iterator();
            while(ii.hasNext()) {
                fd = (FieldData)ii.next();
                pos = fieldExists(cb, fd.getType(), fd.getName());

                // A field is inserted only when fieldExists returns something other than -1. A
                // non-negative result is used directly as the insert index, so 0 inserts at the
                // top.
                if(pos != -1) {
                    FieldBlock block2 = new FieldBlock(cb, getAccessSpecifier(icd.getMemberAccess()), fd.getType(), fd.getName());

                    String[] comments = fd.getComments(exportData.isExportAnonymous());

                    int insertPos = 0;

                    if(comments != null)
                        block2.setCommentLines(comments, cb.level);

                    // Any other negative result falls back to the class block's own field
                    // position.
                    if(pos >= 0)
                        insertPos = pos;
                    else
                        insertPos = cb.getFieldPosition();

                    // With no field position the field is appended at the end, always preceded by
                    // an empty comment line, whether or not it has comments.
                    if(insertPos == -1) {
                        block2.insertEmptyCommentLine();
                        cb.addChild(block2);
                        continue;
                    }

                    // Only an uncommented field at index 0 gets the separating empty line.
                    // Commented fields already begin with their comment lines.
                    if(insertPos == 0 && comments == null) {
                        // The first field to insert gets a
                        // preceding empty comment line
                        block2.insertEmptyCommentLine();
                    }

                    cb.addChild(insertPos, block2);
                }
            }
        }

        Vector listeners = icd.getContainerData().getInnerListeners();

        if(!listeners.isEmpty()) {
            ii = listeners.iterator();
            while(ii.hasNext()) {
                ListenerData ld = (ListenerData)ii.next();

                for(int i = 0; i < ld.getMethodCount(); i++) {
                    // Only methods flagged for forwarding get a handler. The index i addresses the
                    // same method in getForwardMethod, getActionName and getArgumentType.
                    if(ld.getForwardMethod()[i]) {
                        String actionName = ld.getActionName(i, false);

                        String argumentType = ld.getArgumentType(i);

                        if(!methodExists(cb, "void", actionName, argumentType)) {
                            // Generated handlers return void and take one argument named "e" of
                            // the listener's argument type.
                            block = new MethodBlock(cb, getAccessSpecifier(icd.getMethodAccess()), "void", actionName, argumentType, "e", icd.isMethodsAbstract());

                            String[] comments = ld.getComments(i, theLayout);

                            block.setCommentLines(comments, cb.level);

                            int insertPos = cb.getMethodPosition(block);

                            if(insertPos == -1)
                                cb.addChild(block);
                            else
                                cb.addChild(insertPos, block);
                        } else {
                            MethodBlock mb = cb.getMethodBlock(actionName, argumentType);

                            // Only the modifier is changed, so the body and comments of a handler
                            // already in the block survive a re-export.
                            if(icd.isMethodsAbstract() && (mb.modifiers == null || !mb.modifiers.contains("abstract")))
                                mb.changeToAbstract();
                            else if(!icd.isMethodsAbstract() && mb.modifiers != null && mb.modifiers.contains("abstract"))
                                mb.changeToNonAbstract();
                        }
                    }
                }
            }
        }

        Vector popupMethods = icd.getContainerData().getInnerPopupMethods();

        if(!popupMethods.isEmpty()) {
            ii = popupMethods.iterator();
            while(ii.hasNext()) {
                PopupContainer pc = (PopupContainer)ii.next();

                String actionName = pc.getMethodName();
                String argumentType1 = "JPopupMenu";
                String argumentType2 = "MouseEvent";

                // Popup methods are matched on the two-argument signature (JPopupMenu,
                // MouseEvent), so a same-named method with other parameters does not count as
                // existing.
                if(!methodExists(cb, "void", actionName, argumentType1, argumentType2)) {
                    block = new MethodBlock(cb, getAccessSpecifier(icd.getMethodAccess()), "void", actionName, argumentType1, argumentType2, "popup", "e", icd.isMethodsAbstract());

                    String[] comments = pc.getPopupMethodComments();

                    block.setCommentLines(comments, cb.level);

                    int insertPos = cb.getMethodPosition(block);

                    if(insertPos == -1)
                        cb.addChild(block);
                    else
                        cb.addChild(insertPos, block);
                } else {
                    MethodBlock mb = cb.getMethodBlock(actionName, argumentType1, argumentType2);

                    if(icd.isMethodsAbstract() && (mb.modifiers == null || !mb.modifiers.contains("abstract")))
                        mb.changeToAbstract();
                    else if(!icd.isMethodsAbstract() && mb.modifiers != null && mb.modifiers.contains("abstract"))
                        mb.changeToNonAbstract();
                }
            }
        }
    }

    /**
     * Replaces line nr in every other block that shares it. A block starting at nr has its first
     * line replaced. A block ending at nr has its last line replaced. A block that both starts and
     * ends at nr gets only its first line replaced, because of the else-if.
     */
    private void checkFirstAndLast(CodeBlock b, int nr, String newLine) {
        // b is already processed, so no need to check

        Iterator ii = importBlocks.iterator();
        CodeBlock block;

        while(ii.hasNext()) {
            block = (CodeBlock)ii.next();

            // Blocks are compared with equals, so b is skipped even when another list holds it.
            if(block.equals(b)) continue;

            if(block.start == nr) {
                block.codeLines.remove(0);
                block.codeLines.insertElementAt(newLine, 0);
            } else if(block.end == nr) {
                block.codeLines.remove(block.codeLines.size() - 1);
                block.codeLines.add(newLine);
            }
        }

        ii = ((ClassBlock)topClass).getAllBlocks().iterator();

        while(ii.hasNext()) {
            block = (CodeBlock)ii.next();

            if(block.equals(b)) continue;

            if(block.start == nr) {
                block.codeLines.remove(0);
                block.codeLines.insertElementAt(newLine, 0);
            } else if(block.end == nr) {
                block.codeLines.remove(block.codeLines.size() - 1);
                block.codeLines.add(newLine);
            }

            // A class block's separately kept closing line has to follow its end line number too,
            // or the stale text would be written back.
            if(block instanceof ClassBlock) {
                if(((ClassBlock)block).endLineNr == nr)
                    ((ClassBlock)block).endLine = newLine;
            }
        }

        ii = mainBlocks.iterator();

        while(ii.hasNext()) {
            block = (CodeBlock)ii.next();

            // topClass is skipped here because mainBlocks holds it as well.
            if(block.equals(b) || block.equals(topClass)) continue;

            if(block.start == nr) {
                block.codeLines.remove(0);
                block.codeLines.insertElementAt(newLine, 0);
            } else if(block.end == nr) {
                block.codeLines.remove(block.codeLines.size() - 1);
                block.codeLines.add(newLine);
            }
        }
    }

    /**
     * Same as checkFirstAndLast, but only blocks whose first line is nr are updated.
     */
    private void checkFirst(CodeBlock b, int nr, String newLine) {
        // b is already processed, so no need to check

        Iterator ii = importBlocks.iterator();
        CodeBlock block;

        while(ii.hasNext()) {
            block = (CodeBlock)ii.next();

            if(block.equals(b)) continue;
            if(block.start != nr) continue;

            block.codeLines.remove(0);
            block.codeLines.insertElementAt(newLine, 0);
        }

        ii = ((ClassBlock)topClass).getAllBlocks().iterator();

        while(ii.hasNext()) {
            block = (CodeBlock)ii.next();

            if(block.equals(b)) continue;
            if(block.start != nr) continue;

            block.codeLines.remove(0);
            block.codeLines.insertElementAt(newLine, 0);
        }

        ii = mainBlocks.iterator();

        while(ii.hasNext()) {
            block = (CodeBlock)ii.next();

            if(block.equals(b) || block.equals(topClass)) continue;
            if(block.start != nr) continue;

            block.codeLines.remove(0);
            block.codeLines.insertElementAt(newLine, 0);
        }
    }

    /**
     * Updates the last line of import blocks and class blocks that end at nr, including a class
     * block's closing line.
     */
    private void checkLast(CodeBlock b, int nr, String newLine) {
        // b is already processed, so no need to check

        Iterator ii = importBlocks.iterator();
        CodeBlock block;

        while(ii.hasNext()) {
            block = (CodeBlock)ii.next();

            if(block.equals(b)) continue;
            if(block.end != nr) continue;

            block.codeLines.remove(block.codeLines.size() - 1);
            block.codeLines.add(newLine);
        }

        ii = ((ClassBlock)topClass).getAllBlocks().iterator();

        while(ii.hasNext()) {
            block = (CodeBlock)ii.next();

            if(block.equals(b)) continue;

            if(block.end == nr) {
                block.codeLines.remove(block.codeLines.size() - 1);
                block.codeLines.add(newLine);
            }

            if(block instanceof ClassBlock) {
                if(((ClassBlock)block).endLineNr == nr)
                    ((ClassBlock)block).endLine = newLine;
            }
        }

        ii = mainBlocks.iterator();

        while(ii.hasNext()) {
            block = (CodeBlock)ii.next();

            if(block.equals(b) || block.equals(topClass)) continue;
            if(block.start != nr) continue;

            block.codeLines.remove(0);
            block.codeLines.insertElementAt(newLine, 0);
        }
    }

    /**
     * Reports whether b's start line is shared with no earlier import block and not with the top
     * class. Only blocks before b in importBlocks are checked, because the loop returns once it
     * reaches b.
     */
    private boolean isSingleBlock(ImportBlock b) {
        if(b.start == -1)
            // No import statements so far
            return true;

        // An import block starting on the class's first line shares that line with the class.
        if(topClass != null && topClass.start == b.start)
            return false;

        ImportBlock block;

        // Match against all import blocks
        for(int i = 0, size = importBlocks.size(); i < size; i++) {
            block = (ImportBlock)importBlocks.get(i);

            if(block.equals(b))
                return true;

            if(block.start == b.start || block.end == b.start)
                return false;
        }

        return true;
    }

    private void getDialogSettingsComment(Vector v, ExportData data) {
        v.add(getTab() + " * Sets up the dialog according to the following settings:");
        v.add(getTab() + " * <ul>");
        // The title is wrapped in &quot; entities because these lines end up in a Javadoc comment
        // rendered as HTML.
        v.add(getTab() + " * <li>Dialog title: &quot;" + data.getDialogTitle() + "&quot;");
        v.add(getTab() + " * <li>Modal: " + data.isDialogModal());
        v.add(getTab() + " * <li>Resizable: " + data.isDialogResizable());
        v.add(getTab() + " * <li>Create WindowListener: " + data.isDialogCreateWindowListener());
        v.add(getTab() + " * <li>Close operation: " + data.getCloseOperationString(data.getDialogCloseOperation()));
        String location = data.getDialogLocationString();
        v.add(getTab() + " * <li>Dialog location: " + location);
        String size = data.getDialogSizeString();
        v.add(getTab() + " * <li>Dialog size: " + size);
        v.add(getTab() + " * </ul>");
    }

    private void getFrameSettingsComments(Vector v, ExportData data) {
        v.add(getTab() + " * Sets up the frame according to the following settings:");
        v.add(getTab() + " * <ul>");
        v.add(getTab() + " * <li>Frame title: &quot;" + data.getFrameTitle() + "&quot;");
        v.add(getTab() + " * <li>Maximize frame: " + data.isFrameMaximized());
        v.add(getTab() + " * <li>Resizable: " + data.isFrameResizable());
        v.add(getTab() + " * <li>Create WindowListener: " + data.isFrameCreateWindowListener());
        v.add(getTab() + " * <li>Close operation: " + data.getCloseOperationString(data.getFrameCloseOperation()));
        String location = data.getFrameLocationString();
        v.add(getTab() + " * <li>Frame location: " + location);
        String size = data.getFrameSizeString();
        v.add(getTab() + " * <li>Frame size: " + size);
        v.add(getTab() + " * <li>Frame icon: " + data.getFrameIconString());
        v.add(getTab() + " * </ul>");
    }

    private Vector getFrameSettingsCode() {
        Vector v = new Vector();

        getFrameSettingsCode(v, exportData);

        return v;
    }

    /**
     * Emits a complete setupFrame() method. A blank line separates the optional groups only when
     * an earlier group was written, so no leading or doubled blank line appears.
     */
    private void getFrameSettingsCode(Vector v, ExportData data) {
        boolean statementWritten;

        v.add("");
        v.add(getTab() + "private void setupFrame() {");
        statementWritten = false;

        if(!"".equals(data.getFrameIcon())) {
            // The generated code null-checks the resource URL, so a missing icon file leaves the
            // default icon in place instead of failing.
            v.add(getTab() + getTab() + "URL url = " + data.getClassName() + ".class.getClassLoader().getResource(\"" + data.getFrameIcon() + "\");");
            v.add("");
            v.add(getTab() + getTab() + "if(url != null) {");
            v.add(getTab() + getTab() + getTab() + "ImageIcon icon = new ImageIcon(url);");
            v.add(getTab() + getTab() + getTab() + "setIconImage(icon.getImage());");
            v.add(getTab() + getTab() + "}");
            statementWritten = true;
        }

        if(data.getFrameCloseOperation() != 1) {// Default not required
            if(statementWritten)
                v.add("");

            v.add(getTab() + getTab() + "setDefaultCloseOperation(" + data.getCloseOperationString(data.getFrameCloseOperation()) + ");");
            statementWritten = true;
        }

        if(data.isFrameCreateWindowListener()) {
            if(statementWritten)
                v.add("");

            v.add(getTab() + getTab() + "addWindowListener(new WindowAdapter() {");
            v.add(getTab() + getTab() + getTab() + "public void windowClosing(WindowEvent e) {");
            v.add(getTab() + getTab() + getTab() + getTab() + "System.exit(0);");
            v.add(getTab() + getTab() + getTab() + "}");
            v.add(getTab() + getTab() + "});");
            statementWritten = true;
        }

        if(statementWritten)
            v.add("");

        // pack() has to come first, because the preferred-size branch reads the packed width and
        // height.
        v.add(getTab() + getTab() + "pack();");
        v.add("");
        v.add(getTab() + getTab() + "// Calculate the frame's initial location and size");

        if(data.isFramePreferredSize()) {
            v.add(getTab() + getTab() + "int width = getWidth();");
            v.add(getTab() + getTab() + "int height = getHeight();");
        } else {
            v.add(getTab() + getTab() + "int width = " + data.getFrameSize().width + ";");
            v.add(getTab() + getTab() + "int height = " + data.getFrameSize().height + ";");
        }

        v.add(getTab() + getTab() + "Dimension size = Toolkit.getDefaultToolkit().getScreenSize();");
        // The screen size is reduced by the screen insets, so the frame is clamped to the usable
        // area. Example: a 1280x1024 screen with a 40 pixel bottom inset gives 1280x984, and a
        // requested height of 1100 becomes 984.
        v.add(getTab() + getTab() + "Insets i = Toolkit.getDefaultToolkit().");
        v.add(getTab() + getTab() + getTab() + "getScreenInsets(getGraphicsConfiguration());");
        v.add(getTab() + getTab() + "size.width -= i.left + i.right;");
        v.add(getTab() + getTab() + "size.height -= i.top + i.bottom;");

        v.add("");
        v.add(getTab() + getTab() + "if(width > size.width) {");
        v.add(getTab() + getTab() + getTab() + "width = size.width;");
        v.add(getTab() + getTab() + "}");
        v.add("");
        v.add(getTab() + getTab() + "if(height > size.height) {");
        v.add(getTab() + getTab() + getTab() + "height = size.height;");
        v.add(getTab() + getTab() + "}");

        v.add("");
        // setSize is emitted only when the clamped size differs from the current one.
        v.add(getTab() + getTab() + "if(getWidth() != width || getHeight() != height) {");
        v.add(getTab() + getTab() + getTab() + "setSize(width, height);");
        v.add(getTab() + getTab() + "}");

        v.add("");

        if(data.getFrameLocation() == 0) {
            // A fixed point is pulled back so the frame stays on screen. Example: x = 1200, usable
            // width 1280, frame width 400 and left inset 0 give locx = min(1200, 880) = 880.
            v.add(getTab() + getTab() + "int locx = Math.min(" + data.getFramePoint().width + ", size.width - getWidth() + i.left);");
            v.add(getTab() + getTab() + "int locy = Math.min(" + data.getFramePoint().height + ", size.height - getHeight() + i.top);");
        } else {
            if(data.getFrameLocation() == 1) {
                v.add(getTab() + getTab() + "int locx = i.left;");
                v.add(getTab() + getTab() + "int locy = i.top;");
            } else {
                // Centring uses the clamped width and height. Example: usable height 984 and
                // height 600 leave 384 to spare, so location 3 gives locy = i.top + 128 and
                // location 4 gives i.top + 192.
                v.add(getTab() + getTab() + "int locx = i.left" + " + (size.width - width) / 2;");
            }

            if(data.getFrameLocation() == 2) {
                v.add(getTab() + getTab() + "int locy = i.top;");
            } else if(data.getFrameLocation() == 3) {
                v.add(getTab() + getTab() + "int locy = i.top" + " + (size.height - height) / 3;");
            } else if(data.getFrameLocation() == 4) {
                v.add(getTab() + getTab() + "int locy = i.top" + " + (size.height - height) / 2;");
            }
        }

        v.add("");
        v.add(getTab() + getTab() + "setLocation(locx, locy);");

        // Maximizing comes after setLocation, so the computed bounds apply whenever the frame is
        // restored.
        if(data.isFrameMaximized())
            v.add(getTab() + getTab() + "setExtendedState(MAXIMIZED_BOTH);");

        if(!data.isFrameResizable())
            v.add(getTab() + getTab() + "setResizable(false);");

        if(!"".equals(data.getFrameTitle()))
            v.add(getTab() + getTab() + "setTitle(\"" + data.getFrameTitle() + "\");");

        // setVisible is the last statement, so the frame appears already sized, placed and titled.
        v.add(getTab() + getTab() + "setVisible(true);");
        v.add(getTab() + "}");
    }

    /**
     * Chooses the constructor set from getExtendsWhat(). Any value other than 1 to 5 prints no
     * constructor.
     */
    private void printConstructors(PrintWriter out) throws IOException {
        if(exportData.getExtendsWhat() == 1)
            printPanelConstructors(out);
        else if(exportData.getExtendsWhat() == 3)
            printFrameConstructors(out);
        else if(exportData.getExtendsWhat() == 2)
            printDialogConstructors(out);
        else if(exportData.getExtendsWhat() == 4)
            printAppletConstructor(out);
        else if(exportData.getExtendsWhat() == 5)
            printRBeanConstructor(out);
    }

	/**
	 * Returns code for the main method.
	 */
	private Vector getMainMethodCode() {
		Vector v = new Vector();

		v.add("");
		v.add(getTab() + "/**");
		v.add(getTab() + " * In main() one instance of <code>" + exportData.getClassName()
				+ "</code> is created.");
		if(Preferences.isExportLaF()) {
			if(Preferences.isNative()) {
				v.add(getTab() + " * The <code>LookAndFeel</code> is set to the "
						+ " system's native look and feel.");
			}
			else {
				v.add(getTab() + " * The <code>LookAndFeel</code> is set to &quot;"
						+ Preferences.getLFName() + "&quot;.");
			}
		}
		v.add(getTab() + " */");
		v.add(getTab() + "public static void main(String[] args) {");

		// The look and feel and frame decoration are set before invokeLater, so the instance
		// created in run() already uses them; setDefaultLookAndFeelDecorated only affects windows
		// created after it.
		if(Preferences.isExportLaF()) {
			// Add try/catch statement
			v.add(getTab() + getTab() + "try {");
			
			// UIManager.setLookAndFeel()
			if(Preferences.isNative()) {
				v.add(getTab() + getTab() + getTab()
						+ "UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());");
			}
			else {
				v.add(getTab() + getTab() + getTab()
						+ "UIManager.setLookAndFeel(\"" + Preferences.getLFName() + "\");");
			}
			
			// JFrame.setDefault...
			if(Preferences.isFrameDecorated()) {
				v.add(getTab() + getTab() + getTab()
						+ "JFrame.setDefaultLookAndFeelDecorated(true);");
			}
	
			// JDialog.setDefault...
			if(Preferences.isDialogDecorated()) {
				v.add(getTab() + getTab() + getTab()
						+ "JDialog.setDefaultLookAndFeelDecorated(true);");
			}
			
			v.add(getTab() + getTab() + "}");
			v.add(getTab() + getTab() + "catch(Exception ex) {");
			v.add(getTab() + getTab() + getTab() + "ex.printStackTrace();");
			v.add(getTab() + getTab() + "}");
			v.add("");
		}

		// Add the SwingUtilities runnable
		v.add(getTab() + getTab() + "SwingUtilities.invokeLater(new Runnable() {");
		v.add(getTab() + getTab() + getTab() + "public void run() {");
		v.add(getTab() + getTab() + getTab() + getTab()
				+ exportData.getClassName() + " instance = new " + exportData.getClassName() + "();");
		v.add(getTab() + getTab() + getTab() + "}");
		v.add(getTab() + getTab() + "});");

		v.add(getTab() + "}");

		return v;
	}

	/**
	 * Returns code of the setupDialog() method setting dialog
	 * options. Works with the given exportData, sets dialog
	 * size and location according to exportData.
	 */
	private Vector getDialogSettingsCode() {
		Vector v = new Vector();
		
		getDialogSettingsCode(v, exportData);
		
		return v;
	}
	
	/**
	 * Inserts code for the setupDialog() method into the given
	 * Vector. Works with the given exportData, sets dialog
	 * size and location according to exportData.
	 */
	private void getDialogSettingsCode(Vector v, ExportData data) {
		v.add("");
		v.add(getTab() + "private void setupDialog(Window owner) {");

		// Puts a blank line before the next block only if something was written before it.
		boolean statementWritten = false;
		// JDialog.setDefaultCloseOperation()
		if(data.getDialogCloseOperation() != 1) {
			v.add(getTab() + getTab()
					+ "setDefaultCloseOperation("
					+ exportData.getCloseOperationString(exportData.getDialogCloseOperation())
					+ ");");

			statementWritten = true;
		}
		
		// addWindowListener()
		if(data.isDialogCreateWindowListener()) {
			if(statementWritten) {
				v.add("");
			}
			
			v.add(getTab() + getTab() + "addWindowListener(new WindowAdapter() {");
			v.add(getTab() + getTab() + getTab() + "public void windowClosing(WindowEvent e) {");
			v.add(getTab() + getTab() + getTab() + getTab() + "setVisible(false);");
			v.add(getTab() + getTab() + getTab() + "}");
			v.add(getTab() + getTab() + "});");
			
			statementWritten = true;
		}

		if(statementWritten) {
			v.add("");
		}
		// pack() comes first, so getWidth() and getHeight() give the preferred size used below.
		v.add(getTab() + getTab() + "pack();");
		v.add("");
		
		v.add(getTab() + getTab() + "// Calculate the dialog's maximum size based on screen size");
		
		if(data.isDialogPreferredSize()) {
			v.add(getTab() + getTab() + "int width = getWidth();");
			v.add(getTab() + getTab() + "int height = getHeight();");
		}
		else {
			v.add(getTab() + getTab() + "int width = " + data.getDialogSize().width + ";");
			v.add(getTab() + getTab() + "int height = " + data.getDialogSize().height + ";");
		}
		
		v.add(getTab() + getTab() + "Dimension size = Toolkit.getDefaultToolkit().getScreenSize();");
		v.add(getTab() + getTab() + "Insets i = Toolkit.getDefaultToolkit().");
		v.add(getTab() + getTab() + getTab() + "getScreenInsets(getGraphicsConfiguration());");
		// Usable area is the screen minus its insets: on 1280x1024 with a 40 pixel bottom inset,
		// height is capped at 984.
		v.add(getTab() + getTab() + "size.width -= i.left + i.right;");
		v.add(getTab() + getTab() + "size.height -= i.top + i.bottom;");
		v.add("");
		v.add(getTab() + getTab() + "if(width > size.width) {");
		v.add(getTab() + getTab() + getTab() + "width = size.width;");
		v.add(getTab() + getTab() + "}");
		v.add("");
		v.add(getTab() + getTab() + "if(height > size.height) {");
		v.add(getTab() + getTab() + getTab() + "height = size.height;");
		v.add(getTab() + getTab() + "}");
		v.add("");
		// setSize() is written only when the clamped size differs from the packed size.
		v.add(getTab() + getTab() + "if(getWidth() != width || getHeight() != height) {");
		v.add(getTab() + getTab() + getTab() + "setSize(width, height);");
		v.add(getTab() + getTab() + "}");
		v.add("");
		
		// A fixed size with location 0 uses the point as absolute screen coordinates and clamps
		// only against the right and bottom edges. The owner is not used.
		if(data.getDialogLocation() == 0 && !data.isDialogPreferredSize()) {
			v.add(getTab() + getTab() + "int locx = Math.min(" + data.getDialogPoint().width
					+ ", size.width - getWidth() + i.left);");
			v.add(getTab() + getTab() + "int locy = Math.min(" + data.getDialogPoint().height
					+ ", size.height - getHeight() + i.top);");
		}
		else {
			v.add(getTab() + getTab() + "// Calculate the dialog's initial location");
			v.add(getTab() + getTab() + "int locx = 0, locy = 0;");
			v.add("");
			v.add(getTab() + getTab() + "if(owner != null) {");
			
			// X
			if(data.getDialogLocation() == 0) {
				v.add(getTab() + getTab() + getTab() + "locx = " + data.getDialogPoint().width
						+ " + owner.getLocationOnScreen().x;");
			}
			else if(data.getDialogLocation() == 1) {
				v.add(getTab() + getTab() + getTab() + "locx = owner.getLocationOnScreen().x;");
				v.add(getTab() + getTab() + getTab() + "locy = owner.getLocationOnScreen().y;");
			}
			else if(data.getDialogLocation() == 2) {
				v.add(getTab() + getTab() + getTab()
						+ "locx = owner.getLocationOnScreen().x"
						+ " + (owner.getSize().width - width) / 2;");
			}
			else {
				// osize is declared only for locations other than 0, 1 and 2, which are exactly
				// those whose y code below (3 and 4) reads it.
				v.add(getTab() + getTab() + getTab() + "Dimension osize = owner.getSize();");
				v.add(getTab() + getTab() + getTab() + "locx = owner.getLocationOnScreen().x"
						+ " + (osize.width - width) / 2;");
			}
			
			// Y
			if(data.getDialogLocation() == 2) {
				v.add(getTab() + getTab() + getTab() + "locy = owner.getLocationOnScreen().y;");
			}
			else if(data.getDialogLocation() == 3) {
				v.add(getTab() + getTab() + getTab()
						+ "locy = owner.getLocationOnScreen().y"
						+ " + (osize.height - height) / 3;");
			}
			else if(data.getDialogLocation() == 4) {
				v.add(getTab() + getTab() + getTab()
						+ "locy = owner.getLocationOnScreen().y"
						+ " + (osize.height - height) / 2;");
			}
			else if(data.getDialogLocation() == 0) {
				v.add(getTab() + getTab() + getTab() + "locy = " + data.getDialogPoint().height
						+ " + owner.getLocationOnScreen().y;");
			}
			
			v.add("");
			
			// The generated code keeps the dialog inside the usable screen area. The left and top
			// insets are the lower limit; the right and bottom edges are size plus the left or top
			// inset.
			v.add(getTab() + getTab() + getTab() + "if(locx < i.left) {");
			v.add(getTab() + getTab() + getTab() + getTab() + "locx = i.left;");
			v.add(getTab() + getTab() + getTab() + "}");
			v.add(getTab() + getTab() + getTab() + "else if(locx + getWidth() > size.width + i.left) {");
			v.add(getTab() + getTab() + getTab() + getTab() + "locx = size.width + i.left - getWidth();");
			v.add(getTab() + getTab() + getTab() + "}");
			v.add("");
			v.add(getTab() + getTab() + getTab() + "if(locy < i.top) {");
			v.add(getTab() + getTab() + getTab() + getTab() + "locy = i.top;");
			v.add(getTab() + getTab() + getTab() + "}");
			v.add(getTab() + getTab() + getTab() + "else if(locy + getHeight() > size.height + i.top) {");
			v.add(getTab() + getTab() + getTab() + getTab() + "locy = size.height + i.top - getHeight();");
			v.add(getTab() + getTab() + getTab() + "}");
			
			v.add(getTab() + getTab() + "}");
			
			v.add(getTab() + getTab() + "else {" + getTab() + "// owner is null");
				
			// X
			if(data.getDialogLocation() == 0) {
				v.add(getTab() + getTab() + getTab() + "locx = Math.min(" + data.getDialogPoint().width
						+ ", size.width + i.left - getWidth());");
			}
			else if(data.getDialogLocation() == 1) {
				v.add(getTab() + getTab() + getTab() + "locx = i.left;");
				v.add(getTab() + getTab() + getTab() + "locy = i.top;");
			}
			else {
				v.add(getTab() + getTab() + getTab() + "locx = i.left + (size.width - width) / 2;");
			}
			
			// Y
			if(data.getDialogLocation() == 2) {
				v.add(getTab() + getTab() + getTab() + "locy = i.top;");
			}
			else if(data.getDialogLocation() == 3) {
				v.add(getTab() + getTab() + getTab()
						+ "locy = i.top + (size.height - height) / 3;");
			}
			else if(data.getDialogLocation() == 4) {
				v.add(getTab() + getTab() + getTab()
						+ "locy = i.top + (size.height - height) / 2;");
			}
			else if(data.getDialogLocation() == 0) {
				v.add(getTab() + getTab() + getTab() + "locy = Math.min(" + data.getDialogPoint().height
						+ ", size.height + i.top - getHeight());");
			}
			
			v.add(getTab() + getTab() + "}");
		}
		v.add("");

		v.add(getTab() + getTab() + "setLocation(locx, locy);");

		// setResizable()
		if(!data.isDialogResizable()) {
			v.add(getTab() + getTab() + "setResizable(false);");
		}
		
		// setModal()
		if(data.isDialogModal()) {
			v.add(getTab() + getTab() + "setModal(true);");
		}

		// setTitle()
		if(!"".equals(data.getDialogTitle())) {
			v.add(getTab() + getTab() + "setTitle(\"" + data.getDialogTitle() + "\");");
		}
		
		// setVisible(true) is written last, so that size, location, modality and title are set
		// before the dialog is shown.
		v.add(getTab() + getTab() + "setVisible(true);");

		v.add(getTab() + "}");
	}

	/**
	 * Returns one tab that may be a single tab character
	 * or several spaces.
	 */
	private String getTab() {
		return oneTab;
	}

	/**
	 * Sets the tab string (either "\t" or spaces).
	 */
	private void setTabs() {
		// The number of spaces comes from the preferences; 0 gives an empty indent string.
		if(!Preferences.isInsertTabs()) {
			int indent = Preferences.getNumSpaces();
			StringBuffer buff = new StringBuffer();
			for(int i = 0; i < indent; i++) {
				buff.append(" ");
			}
			
			oneTab = buff.toString();
		}
		else {
			oneTab = "\t";
		}
	}

	/**
	 * Returns a string containing the member access specifier (e.g. <em>public</em>,
	 * <em>private</em>, <em>protected</em>) and a space. The string depends on the
	 * export settings effective at this time.
	 */
	private String getMemberAccessSpecifier() {
		if(memberString == null) {
			if(exportData.getMemberAccess() == 1) {
				memberString = "private ";
			}
			else if(exportData.getMemberAccess() == 3) {
				memberString = "protected ";
			}
			else if(exportData.getMemberAccess() == 2) {
				memberString = "";
			}
			else {
				memberString = "public ";
			}
		}

		return memberString;
	}
	
	/**
	 * Has no trailing space, unlike the cached specifier strings. 2 and any unknown value both
	 * give an empty string.
	 */
	private String getAccessSpecifier(int specifier) {
		if(specifier == 1)
			return "private";
		
		if(specifier == 3)
			return "protected";
		
		if(specifier == 4)
			return "public";
		
		return "";
	}

	/**
	 * Returns a string containing the method access specifier and <em>void</em>.
	 * The string depends on the export settings effective at this time.
	 */
	private String getMethodAccessSpecifier() {
		if(methodString == null) {
			if(exportData.getMethodAccess() == 1) {
				methodString = "private void ";
			}
			else if(exportData.getMethodAccess() == 3) {
				methodString = "protected void ";
			}
			else if(exportData.getMethodAccess() == 2) {
				methodString = "void ";
			}
			else {
				methodString = "public void ";
			}
		}

		return methodString;
	}

	/**
	 * Shows the CompileErrorDialog.
	 * @param title - The dialog's title
	 */
	final void showCompileError(String title) {
		CompileErrorDialog.showDialog(GUI.theGUI, errorString, title);
	}

	/**
	 * Shows the CompileErrorDialog.
	 * @param title - The dialog's title
	 */
	final void showCompileError(String es, String title) {
		CompileErrorDialog.showDialog(GUI.theGUI, errorString + "\n" + es, title);
	}

    /**
     * Base class of all block types
     */
    abstract class CodeBlock {
		protected Vector commentLines;
		protected Vector codeLines; // copy of original code lines
		protected Vector tokens;

		protected CodeBlock parent;

		// Both start and end are inclusive
		protected int start = -1;

        // line number
        protected int end = -1;
		protected int commentStart = -1;
		
		protected CodeBlock(CodeBlock parent) {
			this.parent = parent;
			start = -1;
			end = -1;
			commentStart = -1;
		}

		protected CodeBlock getParent() {
			return parent;
		}

		/**
		 * Returns true either if <code>nr</code> equals `-1'
		 * or if <code>nr</code> is the start or end line
		 * exclusively. Throws a NullPointerException if
		 * <code>b</code> equals null.
		 */
		protected boolean isSingleStatement(CodeBlock b, int nr) {
			// Returns false when line nr is shared with another block or with an unfinished
			// comment, so a statement on that line cannot be written on its own.
			if(nr == -1) {
				return true;
			}

			if(nr == b.end
					|| (b instanceof ClassBlock && nr == ((ClassBlock) b).endLineNr)) {
				// Compare end line with b.codeLines
				String line = null;
				
				// nr is turned into an index into b.codeLines; a ClassBlock's closing line may lie
				// past codeLines and is kept separately in endLine.
				if(nr - b.start < b.codeLines.size()) {
					line = (String) b.codeLines.get(nr - b.start);
				}
				else if(b instanceof ClassBlock
						&& nr == ((ClassBlock) b).endLineNr) {
					line = ((ClassBlock) b).endLine;
				}	
				
				if(line != null && lineEndsWithComment(line)) {
					return false;
				}
			}
			
			if(nr == b.start
					&& b.commentStart != -1
					&& !b.isCommentComplete()) {
				return false;
			}
			
			// Every block in topClass except b is checked; topClass must be a ClassBlock.
			Iterator ii = ((ClassBlock) topClass).getAllBlocks().iterator();

			while(ii.hasNext()) {
				CodeBlock block = (CodeBlock) ii.next();
				
				if(!block.equals(b)) {
					if(block.start == nr || block.end == nr) {
						return false;
					}
					else if(block instanceof ClassBlock
							&& ((ClassBlock) block).endLineNr == nr) {
						return false;
					}
				}
			}
			
			ii = mainBlocks.iterator();

			while(ii.hasNext()) {
				CodeBlock block = (CodeBlock) ii.next();
				
				if(block.start == nr || block.end == nr) {
					return false;
				}
			}

			return true;
		}

		/**
		 * True when the comment has no non-blank line. Otherwise the parent, which must be a
		 * ClassBlock, decides whether its text ends with the start of this block's comment.
		 */
		private boolean isCommentComplete() {
			if(commentLines == null || commentLines.isEmpty()) {
				return true;
			}
			
			String line = null;
			
			for(int i = 0; i < commentLines.size(); i++) {
				String s = ((String) commentLines.get(i)).trim();
				
				if(!"".equals(s)) {
					line = s;
					break;
				}
			}
			
			if(line == null) {
				return true;
			}
				
			if(getParent() != null
					&& ((ClassBlock) getParent()).endsWithCommentStart(this)) {
				return false;
			}
			
			return true;
		}

		protected boolean lineEndsWithComment(String line) {
			if(line.indexOf("/*") == -1) {
				return false;
			}

			// Stops at i > 0, so every charAt(i - 1) below stays in range; a token starting at
			// index 0 is still seen through its second character.
			for(int i = line.length() - 1; i > 0; i--) {
				char c = line.charAt(i);

				if(c == '"') {
					if(line.charAt(i - 1) == '\\') {
						// escape sequence
						continue;
					}

					for(int j = i - 1; j >= 0; j--) {
						c = line.charAt(j);

						if(c == '"') {
							if(j > 0 && line.charAt(j - 1) == '\\') {
								continue;
							}

							i = j; // does not set i to j - 1 !!!
							break;
						}
					}

					// If no opening quote is found, i is unchanged and the scan goes on left of
					// the lone quote.
					continue;
				}

				if(c == '*') {
					// comment might have started?
					if(line.charAt(i - 1) == '/') {
						return true;
					}
				}
				else if(c == '/') {
					// comment might have ended?
					if(line.charAt(i - 1) == '*') {
						return false;
					}
				}
			}

			return false;
		}

		/**
		 * Returns true either if <code>nr</code> equals `-1'
		 * or if <code>nr</code> is the start or end line
		 * exclusively, i.e. the start or end line of the block
		 * directly following this block. Throws a
		 * NullPointerException if <code>b</code> equals null.
		 */
		protected boolean isSingleOrEndStatement(CodeBlock b, int nr) {
			// Unlike isSingleStatement, this checks only the blocks after b in getAllBlocks()
			// order, plus all mainBlocks. Blocks before b that share line nr do not make it false.
			if(nr == -1) {
				return true;
			}

			// Compare end line with b.codeLines
			String line = null;
			
			if(nr - b.start < b.codeLines.size()) {
				line = (String) b.codeLines.get(nr - b.start);
			}
			else if(b instanceof ClassBlock
					&& nr == ((ClassBlock) b).endLineNr) {
				line = ((ClassBlock) b).endLine;
			}	
			
			if(line != null && lineEndsWithComment(line)) {
				return false;
			}
			
			boolean found = false;
			Iterator ii = ((ClassBlock) topClass).getAllBlocks().iterator();

			while(ii.hasNext()) {
				CodeBlock block = (CodeBlock) ii.next();
				
				// found turns true at b, so only the blocks after b are compared.
				if(block.equals(b)) {
					found = true;
				}
				else if(found) {
					if(block.start == nr || block.end == nr) {
						return false;
					}
					else if(block instanceof ClassBlock
							&& ((ClassBlock) block).endLineNr == nr) {
						return false;
					}
				}
			}

			ii = mainBlocks.iterator();

			while(ii.hasNext()) {
				CodeBlock block = (CodeBlock) ii.next();
				if(block.start == nr || block.end == nr) {
					return false;
				}
			}

			return true;
		}
		
		protected boolean isMethod() {
			if(this instanceof MethodBlock || (this instanceof PrintableBlock && ((PrintableBlock)this).getKind() == 2)) {
				return true;
			}
			
			return false;
		}
		
		protected boolean isConstructor() {
			if(this instanceof ConstructorBlock || (this instanceof PrintableBlock && ((PrintableBlock)this).getKind() == 1)) {
				return true;
			}
			
			return false;
		}

		protected boolean isInnerClass() {
			if(this instanceof ClassBlock || (this instanceof PrintableBlock && ((PrintableBlock)this).getKind() == 3)) {
				return true;
			}
			
			return false;
		}
		
		protected boolean isLeftSide(String s) {
			// With no tokens this is false. With an empty token list it is true. Otherwise every
			// token must occur somewhere in s, in any order.
			if(tokens == null) return false;
			
			String token;
			
			Iterator ii = tokens.iterator();
			
			while(ii.hasNext()) {
				token = (String)ii.next();
				
				if(s.indexOf(token) == -1) return false;
			}
			
			return true;
		}
		
		protected String getName() {
			return null;
		}
		
		// @param start Index of 1st token to use
		// @return First arguments' type
		protected String getArgumentType(int start) {
			// The first token is always taken. The following tokens are joined without spaces
			// until a token passes isIdentifierOrType.
			StringBuffer buff = new StringBuffer((String)tokens.get(start));
			String s;
			
			for(int i = start + 1; i < tokens.size(); i++) {
				s = (String)tokens.get(i);
				
				if(isIdentifierOrType(s)) {
					// Found 1st argument's name --> stop
					return buff.toString();
				}
				
				// Probably something like "final" or "int[]"
				buff.append(s);
			}
			
			return buff.toString();
		}
		
		// @return All tokens of a method's signature line
		protected Vector getCompleteSignatureTokens() {
			return null;
		}
		
		/**
		 * @param tokens A vector holding String objects with
		 * the method's name, e.g. "void func(Object, double)"
		 * @return The no. of '{' contained in the method
		 * minus the no. of '}' contained in the method.
		 */
		protected int computeBraceCount(Vector tokens) {
			Vector mtokens = extractTokens((String)codeLines.get(0));
			
			// Joins the tokens of every code line except the last one, so the result is the brace
			// balance going into the last line. With a single code line, only that line is read.
			// Example: "void f() {", "if(x) {", "}", "}" gives +1 from the two '{' and one '}'
			// after the signature.
			for(int i = 1; i < codeLines.size() - 1; i++) {
				mtokens.addAll(extractTokens((String)codeLines.get(i)));
			}
			
			String mtoken;
			String token;
			int startToken = 0;
			int endToken = 0;

			boolean found = false;
			Iterator ii;

			while(!found) {
				for(int i = startToken; i < mtokens.size(); i++) {
					mtoken = ((Token)mtokens.get(i)).getToken();

					if(mtoken.equals(tokens.get(0))) {
						// We have the right start
						found = true;

						startToken = i;
						endToken = i;

						ii = tokens.iterator();

						while(ii.hasNext()) { // compare each token
							token = (String)ii.next();

							// "*" is wildcard, matches anything
							if(!mtoken.equals(token)
									&& !"*".equals(token)) {
								// This token doesn't match, try next start position
								found = false;
								break;
							}

							if(ii.hasNext()) {
								// Match this token and go on
								if(endToken + 1 < mtokens.size()) {
									++endToken;
									mtoken = ((Token)mtokens.get(endToken)).getToken();
								} else {
									// Doesn't fit any more,
									// try next start position
									break;
								}
							}
						}
					}

					if(found) break;
				}
			}

			((Token)mtokens.get(startToken)).getPosition();

			int braces = 0;
			
			// Counts only braces after the last matched signature token, so braces inside the
			// signature are not counted.
			for(int i = endToken + 1; i < mtokens.size(); i++) {
				mtoken = ((Token)mtokens.get(i)).getToken();
				
				if("{".equals(mtoken)) {
					++braces;
				} else if("}".equals(mtoken)) {
					--braces;
				}
			}
			
			return braces;
		}
		
		protected void checkBeforeRemoval() {
			// A block comment that was started but not completed is taken back from the parent
			// before this block is removed.
			if(commentStart != -1 && !isCommentComplete()) {
				((ClassBlock)getParent()).removeCommentStart(this);
			}
			
			if(!isSingleStatement(this, start)) {
				// start might be a comment for a single statement inside
				// this block and must be kept
				if(start == end) {
					String line = getLineReminder((String)codeLines.get(0), getCompleteSignatureTokens());
					checkFirstAndLast(this, start, line);
				} else {
					// The text before the signature on the first line is kept. The text after the
					// closing brace on the last line is kept separately.
					String line = getLineStart((String)codeLines.get(0), getCompleteSignatureTokens());
					
					checkLast(this, start, line);
					
					if(!isSingleStatement(this, end)) {
						// end might be a comment for a single statement inside
						// this block and must be kept
						
						line = getLineEnd((String)codeLines.get(codeLines.size() - 1),
								computeBraceCount(getCompleteSignatureTokens()));
						
						// Text after the closing brace that opens a block comment without closing
						// it continues the parent's comment instead of being kept as code.
						if(isCommentStart(line)) {
							((ClassBlock)getParent()).addToComment(line, this);
						} else {
							checkFirst(this, end, line);
						}
					}
				}
			} else if(!isSingleStatement(this, end)) {
				// end might be a comment for a single statement inside
				// this block and must be kept
				String line = getLineEnd((String)codeLines.get(codeLines.size() - 1),
						computeBraceCount(getCompleteSignatureTokens()));
				
				if(isCommentStart(line)) {
					((ClassBlock)getParent()).addToComment(line, this);
				} else {
					checkFirst(this, end, line);
				}
			}
		}
		
		private boolean isCommentStart(String line) {
			String s = line.trim();
			
			if(!s.startsWith("/*")) return false;
			
			if(s.indexOf("*/") == -1) return true;
			
			return isCommentStart(s.substring(s.indexOf("*/") + 2));
		}
		
		/**
		 * @param line The last line of the block
		 * @param braces No. of '{' minus no. of '}' before this line
		 * @return The line's leading whitespace followed by
		 * the part after the token following the block's closing '}'
		 */
		private String getLineEnd(String line, int braces) {
			Vector mtokens = extractTokens(line);
			
			String mtoken;
			int endToken = 0;
			
			for(int i = 0; i < mtokens.size(); i++) {
				mtoken = ((Token)mtokens.get(i)).getToken();
				
				if("{".equals(mtoken)) {
					++braces;
				} else if("}".equals(mtoken)) {
					--braces;
					
					// The '}' that brings the count to zero is the block's closing brace. If none
					// does, endToken stays 0.
					if(braces == 0) {
						endToken = i;
						break;
					}
				}
			}
			
			StringBuffer left = new StringBuffer();
			char c;
			
			for(int i = 0; i < line.length(); i++) {
				c = line.charAt(i);
				
				if(!Character.isWhitespace(c)) break;
				
				left.append(c);
			}
			
			// The result starts at the token after the closing brace, so the closing '}' must be
			// followed by another token on the same line.
			int endPos = ((Token)mtokens.get(endToken + 1)).getPosition();
			
			String right = line.substring(endPos);
			
			// The line's indentation is kept ahead of the remaining text.
			return new StringBuffer(left.toString()).append(right).toString();
		}
		
		/**
		 * @param line Any line
		 * @param tokens Vector containing orig tokens, e.g. 'void', 'test', '\*'
		 * @return The line broken into 2 parts: <code>{part1, part2}</code>,
		 * with <code>part1</code> comming from the left of <code>line</code>
		 * (from its start) until method signature end, and
		 * <code>part2</code> from there until line end
		 */
		protected String[] breakLine(String line, Vector tokens) {
			Vector mtokens = extractTokens(line);
			
			String mtoken;
			String token;
			int startToken = 0;
			int endToken = 0;

			boolean found = false;
			Iterator ii;

			while(!found) {
				for(int i = startToken; i < mtokens.size(); i++) {
					mtoken = ((Token)mtokens.get(i)).getToken();

					if(mtoken.equals(tokens.get(0))) {
						// We have the right start
						found = true;

						startToken = i;
						endToken = i;

						ii = tokens.iterator();

						while(ii.hasNext()) { // compare each token
							token = (String)ii.next();

							// "*" is wildcard, matches anything
							if(!mtoken.equals(token)
									&& !"*".equals(token)) {
								// This token doesn't match, try next start position
								found = false;
								break;
							}

							if(ii.hasNext()) {
								// Match this token and go on
								if(endToken + 1 < mtokens.size()) {
									++endToken;
									mtoken = ((Token)mtokens.get(endToken)).getToken();
								} else {
									// Doesn't fit any more,
									// try next start position
									break;
								}
							}
						}
					}

					if(found) break;
				}
			}
			
			int braces = 0;
			
			for(int i = endToken + 1; i < mtokens.size(); i++) {
				mtoken = ((Token)mtokens.get(i)).getToken();
				
				if("{".equals(mtoken)) {
					++braces;
				} else if("}".equals(mtoken)) {
					--braces;
					
					// The split happens at the closing '}', so that brace starts the second part.
					// Without a balancing brace, the split is at the last signature token.
					if(braces == 0) {
						endToken = i;
						break;
					}
				}
			}
			
			int endPos = ((Token)mtokens.get(endToken)).getPosition();
			
			String right = line.substring(endPos);
			String left = line.substring(0, endPos);
			
			return new String[] { left, right };
		}
		
		/**
		 * @param line The line with the orig method signature
		 * @return The part of the line before the method's signature
		 */
		private String getLineStart(String line, Vector tokens) {
			Vector mtokens = extractTokens(line);
			
			String mtoken;
			String token;
			int startToken = 0;
			int endToken = 0;

			boolean found = false;
			Iterator ii;

			while(!found) {
				for(int i = startToken; i < mtokens.size(); i++) {
					mtoken = ((Token)mtokens.get(i)).getToken();

					if(mtoken.equals(tokens.get(0))) {
						// We have the right start
						found = true;

						startToken = i;
						endToken = i;

						ii = tokens.iterator();

						while(ii.hasNext()) { // compare each token
							token = (String)ii.next();

							// "*" is wildcard, matches anything
							if(!mtoken.equals(token)
									&& !"*".equals(token)) {
								// This token doesn't match, try next start position
								found = false;
								break;
							}

							if(ii.hasNext()) {
								// Match this token and go on
								if(endToken + 1 < mtokens.size()) {
									++endToken;
									mtoken = ((Token)mtokens.get(endToken)).getToken();
								} else {
									// Doesn't fit any more,
									// try next start position
									break;
								}
							}
						}
					}

					if(found) break;
				}
			}
			
			// Everything left of the first signature token is returned; for an indented signature
			// this is only the whitespace.
			int startPos = ((Token)mtokens.get(startToken)).getPosition();
			
			return line.substring(0, startPos);
		}
		
		// @param line The line with the orig method signature
		// @return The line with orig method signature removed,
		// i.e. remaining method body (comment), if any
		private String getLineReminder(String line, Vector tokens) {
			Vector mtokens = extractTokens(line);
			
			String mtoken;
			String token;
			int startToken = 0;
			int endToken = 0;

			boolean found = false;
			Iterator ii;

			while(!found) {
				for(int i = startToken; i < mtokens.size(); i++) {
					mtoken = ((Token)mtokens.get(i)).getToken();

					if(mtoken.equals(tokens.get(0))) {
						// We have the right start
						found = true;

						startToken = i;
						endToken = i;

						ii = tokens.iterator();

						while(ii.hasNext()) { // compare each token
							token = (String)ii.next();

							// "*" is wildcard, matches anything
							if(!mtoken.equals(token)
									&& !"*".equals(token)) {
								// This token doesn't match, try next start position
								found = false;
								break;
							}

							if(ii.hasNext()) {
								// Match this token and go on
								if(endToken + 1 < mtokens.size()) {
									++endToken;
									mtoken = ((Token)mtokens.get(endToken)).getToken();
								} else {
									// Doesn't fit any more,
									// try next start position
									break;
								}
							}
						}
					}

					if(found) break;
				}
			}
			
			int startPos = ((Token)mtokens.get(startToken)).getPosition();
			
			int braces = 0;
			int start = endToken + 1;
			
			for(int i = start; i < mtokens.size(); i++) {
				mtoken = ((Token)mtokens.get(i)).getToken();
				
				if("{".equals(mtoken)) {
					++braces;
				} else if("}".equals(mtoken)) {
					--braces;
					
					if(braces == 0) {
						endToken = i;
						break;
					}
				}
			}
			
			String left = line.substring(0, startPos);
			String right = "";
			
			// With nothing after the balancing brace the right part stays empty. Without a
			// balancing brace, the text after the signature is kept.
			if(endToken + 1 < mtokens.size()) {
				int endPos = ((Token)mtokens.get(endToken + 1)).getPosition();
				
				right = line.substring(endPos);
			}
			
			return new StringBuffer(left).append(right).toString();
		}
		
		// @return Whether this block has child code blocks
		protected boolean hasChildren() {
			return false;
		}
		
		protected void insertEmptyCommentLine() {
			if(commentLines == null) {
				setEmptyCommentLine();
			} else {
				// Prepends the blank line and keeps existing comment lines below it.
				commentLines.add(0, "");
			}
		}
		
		protected void setEmptyCommentLine() {
			commentLines = new Vector<>();
			commentLines.add("");
		}
		
		// @param start First line of comment
		// @param end End line of comment
		protected void setCommentLines(int start, int end) {
			commentStart = start;
			
			commentLines = new Vector<>();
			
			for(int i = start; i <= end; i++) {
				// Copies the raw source lines without changing their indentation.
				commentLines.add(lines.get(i));
			}
		}

		// @param code Code lines, inner lines get one more tab
		protected void setCodeLines(String[] code, int level) {
			codeLines = new Vector<>();
			
			StringBuffer tabs = new StringBuffer();
			
			// level + 1 tabs. Example: level 0 puts one tab before the first and last line and two
			// before the inner lines.
			for(int i = 0; i <= level; i++) {
				tabs.append(getTab());
			}
			
			// The first and last array elements are always added, so a one-element array gives the
			// same line twice.
			codeLines.add(new StringBuffer(tabs.toString()).append(code[0]).toString());
			
			for(int i = 1; i < code.length - 1; i++) {
				codeLines.add(new StringBuffer(tabs.toString()).append(getTab()).append(code[i]).toString());
			}
			
			codeLines.add(new StringBuffer(tabs.toString()).append(code[code.length - 1]).toString());
		}
		
		protected void setCommentLines(String[] comments, int level) {
			commentLines = new Vector<>();
			
			StringBuffer tabs = new StringBuffer();
			
			for(int i = 0; i <= level; i++) {
				tabs.append(getTab());
			}
			
			// Start with an empty line
			commentLines.add("");
			
			for(int i = 0; i < comments.length; i++) {
				commentLines.add(new StringBuffer(tabs.toString()).append(comments[i]).toString());
			}
		}
		
		protected void setCommentLines(Vector comments, int level) {
			commentLines = new Vector<>();
			
			StringBuffer tabs = new StringBuffer();
			
			for(int i = 0; i <= level; i++) {
				tabs.append(getTab());
			}
			
			// Start with an empty line
			commentLines.add("");
			
			for(int i = 0; i < comments.size(); i++) {
				commentLines.add(new StringBuffer(tabs.toString()).append(comments.get(i)).toString());
			}
		}
		
		// @param start First code line
		// @param end Last code line
		// @param tokenStart Index in allTokens or -1 if undefined
		protected void setCodeLines(int start, int end, int tokenStart) throws ParseException {
			this.start = start;
			this.end = end;

			if(tokenStart != -1) {
				tokens = new Vector<>();

				// Copies every token from tokenStart to the end of allTokens, not only the tokens
				// of this block.
				for(int i = tokenStart; i < allTokens.size(); i++) {
					tokens.add(allTokens.get(i));
				}
			}

			codeLines = new Vector<>();

			for(int i = start; i <= end; i++) {
				codeLines.add(lines.get(i));
				((CommentFlag)lineKinds.get(i)).setComment(false);
			}
			
			// Remember all comment lines
			commentStart = findCommentStart(start - 1);
			
			if(commentStart < start && commentStart != -1) {
				// Did find comment
				
				if(commentStart != lastCommentStart) {
					// Remember comment lines
					setCommentLines(commentStart, start - 1);
					lastCommentStart = commentStart;
				} else {
					// Comment already taken by the previous block
					commentStart = -1;
				}
			}
		}
		
		String getCommentPart(String line) {
			boolean started = true;
			
			StringBuffer buff = new StringBuffer();
			char c;
			
			for(int i = 0; i < line.length(); i++) {
				c = line.charAt(i);
				
				if(started) {
					buff.append(c);
				}
				
				if(c == '/' && !started) {
					if(i + 1 < line.length()) {
						char c2 = line.charAt(i + 1);
						
						if(c2 == '/') {
							started = true;
							++i; // skip next char
						} else if(c2 == '*') {
							started = true;
							++i; // skip next char
						}
					}
				} else if(c == '*' && started) {
					if(i + 1 < line.length()) {
						char c2 = line.charAt(i + 1);
						
						if(c2 == '/') {
							buff.append(c2);
							break;
						}
					}
				}
			}
			
			return buff.toString();
		}
		
		protected boolean hasComment() {
			if(commentLines == null || commentLines.isEmpty()) {
				return false;
			}
			
			return true;
		}
		
		protected boolean argumentsOK(Vector arguments, Vector allowed) {
			// Both null counts as a match, one null as a mismatch. Otherwise the lists must have
			// the same length and equal elements in the same order.
			if((arguments == null) && (allowed == null)) {
				return true;
			}
			
			if((arguments == null) && (allowed != null)) {
				return false;
			}
			
			if((arguments != null) && (allowed == null)) {
				return false;
			}
			
			if(arguments.isEmpty() && allowed.isEmpty()) {
				// No arguments
				return true;
			}
			
			if(arguments.size() != allowed.size()) {
				return false;
			}
			
			Object arg1;
			Object arg2;
			
			for(int i = 0; i < arguments.size(); i++) {
				arg1 = arguments.get(i);
				arg2 = allowed.get(i);
				
				if(!arg1.equals(arg2)) {
					return false;
				}
			}
			
			return true;
		}
		
		protected void dumpCodeLines() {
			if(codeLines == null || codeLines.isEmpty()) {
				return;
			}
			
			Object line;
			int nr = start;
			
			Iterator ii = codeLines.iterator();
			
			while(ii.hasNext()) {
				line = ii.next();
				
				System.out.println(new StringBuffer().append(nr++).append(": ").append(line)
						.append(" (").append(start).append("/").append(end).append(")").append(" --- ")
						.append(this).toString());
			}
		}
		
		protected void printTestLines() {
			if(commentLines != null && !commentLines.isEmpty()) {
				Object line;
				
				Iterator ii = commentLines.iterator();
				
				while(ii.hasNext()) {
					line = ii.next();
					
					// Only this test output counts lines and collects them in outLines; printLines
					// writes to the PrintWriter only.
					++linePrinted;
					System.out.println(line);
					outLines.add(line);
				}
			}
			
			// Don't print codeLines that have already been printed
			if(codeLines != null && !codeLines.isEmpty()) {
				Object line;
				
				boolean alwaysPrint = (start == -1);
				
				Iterator ii = codeLines.iterator();
				
				while(ii.hasNext()) {
					line = ii.next();
					
					// A block whose first line is the line the previous block ended on skips that
					// one line, so a shared source line is printed once. After one skip every
					// remaining line prints. Blocks with start -1 always print every line.
					if(lastPrintedLine == start && !alwaysPrint) {
						alwaysPrint = true;
						continue;
					}
					
					++linePrinted;
					System.out.println(line);
					outLines.add(line);
				}
				
				// Blocks with end -1 leave lastPrintedLine unchanged, so the next source-based
				// block still compares against the last real line printed.
				if(end != -1) {
					lastPrintedLine = end;
				}
			}
			
			if(hasChildren()) {
				printTestChildren();
			}
		}
		
		protected void printLines(PrintWriter out) {
			if(commentLines != null && !commentLines.isEmpty()) {
				Object line;

				Iterator ii = commentLines.iterator();

				while(ii.hasNext()) {
					line = ii.next();

					out.println(line);
				}
			}

			// Don't print codeLines that have already been printed
			if(codeLines != null && !codeLines.isEmpty()) {
				Object line;

				boolean alwaysPrint = (start == -1);

				Iterator ii = codeLines.iterator();

				while(ii.hasNext()) {
					line = ii.next();

					// Same single-line skip as in printTestLines; both methods read and move the
					// same lastPrintedLine.
					if(lastPrintedLine == start && !alwaysPrint) {
						alwaysPrint = true;
						continue;
					}

					out.println(line);
				}

				if(end != -1) {
					lastPrintedLine = end;
				}
			}

			if(hasChildren()) {
				printChildren(out);
			}
		}
		
		protected void printTestChildren() {
			return;
		}
		
		protected void printChildren(PrintWriter out) {
			return;
		}
		
		protected void dumpCommentLines() {
			if(commentLines == null || commentLines.isEmpty()) {
				System.out.println("  (No comments)");
				
				return;
			}
			
			Iterator ii = commentLines.iterator();
			
			while(ii.hasNext()) {
				System.out.println(ii.next().toString());
			}
		}

        /**
         * Replace the element with name oldElement
         * by the string newElement.
         *
         * @param oldElement String - the name of the element to be replaced
         * @param newElement String - the name of the new element
         */
        protected void updateExtendsType(
            String oldElement,
            String newElement) {

            Vector newLines = new Vector();
            StringBuffer buff = new StringBuffer();
            StringBuffer token = new StringBuffer();
            int tokenStart = 0;
            boolean quoted = false;
            char c, c2;
            int foundLine = -1;
            int nr = start;
            int tokenIndex = 0;

            boolean started =
                isCommentStarted((String)codeLines.get(0));

            Iterator ii = codeLines.iterator();

            while(ii.hasNext()) {
                String line = (String)ii.next();

                if("".equals(line.trim())
                    || line.trim().startsWith("//")
                    || foundLine != -1) {

                    newLines.add(line);
                    buff = new StringBuffer();
                    nr++;

                    continue;
                }

                for(int i=0; i < line.length(); i++) {
                    c = line.charAt(i);

                    buff.append(c);

                    // catch quotes
                    if(c == '"' && !started) {
                        if(i == 0 || line.charAt(i - 1) != '\\') {
                            quoted = !quoted;

                            if(quoted) {
                                // found opening quote
                                if(token.length() > 0) {

                                    if(oldElement.equals(token.toString())
                                        && tokens.get(tokenIndex).equals(oldElement)) {

                                        replaceString(
                                            buff,
                                            tokenStart,
                                            oldElement,
                                            newElement);

                                        foundLine = nr;
                                    }

                                    if(tokens.get(tokenIndex).equals(token.toString())
                                        && tokenIndex + 1 < tokens.size()) {

                                        tokenIndex++;
                                    }

                                    token = new StringBuffer();
                                }
                            }
                        } // else escaped quote
                        continue;
                    }

                    if(c == '/' && !started && !quoted) {
                        if(i + 1 < line.length()) {
                            c2 = line.charAt(i + 1);

                            if(c2 == '/') {
                                // one line comment
                                if(token.length() > 0) {

                                    if(oldElement.equals(token.toString())
                                        && tokens.get(tokenIndex).equals(oldElement)) {

                                        replaceString(
                                            buff,
                                            tokenStart,
                                            oldElement,
                                            newElement);

                                        foundLine = nr;
                                    }

                                    if(tokens.get(tokenIndex).equals(token.toString())
                                        && tokenIndex + 1 < tokens.size()) {

                                        tokenIndex++;
                                    }

                                    token = new StringBuffer();
                                }
                                i = line.length();
                            } else if(c2 == '*') {
                                // multi line comment start
                                started = true;

                                buff.append(line.charAt(++i));

                                if(token.length() > 0) {

                                    if(oldElement.equals(token.toString())
                                        && tokens.get(tokenIndex).equals(oldElement)) {

                                        replaceString(
                                            buff,
                                            tokenStart,
                                            oldElement,
                                            newElement);

                                        foundLine = nr;
                                    }

                                    if(tokens.get(tokenIndex).equals(token.toString())
                                        && tokenIndex + 1 < tokens.size()) {

                                        tokenIndex++;
                                    }

                                    token = new StringBuffer();
                                }
                            }
                        }

                        continue;
                    }

                    // catch end of multi line comment
                    if(c == '*' && started && !quoted) {
                        if(i + 1 < line.length()) {
                            c2 = line.charAt(i + 1);

                            if(c2 == '/') {
                                // multi line comment end
                                started = false;
                                buff.append(line.charAt(++i));
                            }
                        }

                        continue;
                    }

                    if(started || quoted) continue;

                    // catch unquoted and uncommented whitespace characters and
                    // separating tokens:
                    if(Character.isWhitespace(c)
                    || c == '('
                    || c == ')'
                    || c == '{'
                    || c == '}'
                    || c == ';'
                    || c == '['
                    || c == ']'
                    || c == '='
                    || c == ',') {

                        if(token.length() > 0) {
                            if(oldElement.equals(token.toString())
                            && tokens.get(tokenIndex).equals(oldElement)) {
                        
                                replaceString(
                                    buff,
                                    tokenStart,
                                    oldElement,
                                    newElement);

                                foundLine = nr;
                            }

                            if(tokens.get(tokenIndex).equals(token.toString())
                            && tokenIndex + 1 < tokens.size()) {

                                tokenIndex++;
                            }

                            token = new StringBuffer();
                        }
                    } else {
                        if(token.length() == 0) tokenStart = i;

                        token.append(c);
                    }
                }

                if(token.length() > 0) {
                    if(oldElement.equals(token.toString())
                    && tokens.get(tokenIndex).equals(oldElement)) {

                        replaceString(
                            buff,
                            tokenStart,
                            oldElement,
                            newElement);

                        foundLine = nr;
                    }

                    if(tokens.get(tokenIndex).equals(token.toString())
                    && tokenIndex + 1 < tokens.size()) {

                        tokenIndex++;
                    }

                    token = new StringBuffer();
                }

                newLines.add(buff.toString());
                buff = new StringBuffer();
                nr++;
            }

            codeLines = newLines;

            // check first and last line for comments
            if(foundLine != -1) {
                foundLine = foundLine - start;

                if(foundLine == 0) {
                    if(codeLines.size() == 1)
                        checkFirstAndLast(this, start, (String)codeLines.get(foundLine));
                    else
                        checkLast(this, start, (String)codeLines.get(foundLine));
                } else if(foundLine == codeLines.size() - 1)
                    checkFirst(this, end, (String)codeLines.get(foundLine));
            }
        }

        /**
         * Replace the found token in StringBuffer buff
         * by the elements string.
         *
         * @param buff StringBuffer - the buffer containing this line of code as text
         * @param start int - the start index of the token
         * @param oldElement String - the token
         * @param newElement String - the new element
         */
        protected void replaceString(
            StringBuffer buff,
            int start,
            String oldElement,
            String newElement) {

            buff.delete(start, start + oldElement.length());
            buff.insert(start, newElement);
        }

        /**
         * Insert extendsList right after the first token named element.
         *
         * @param element String - name of surrounding element
         * @param extendsList String - must include own quotes if neccessary
         */
        protected void addExtendsType(
            String element,
            String extendsList) {

            Vector newLines = new Vector();
            StringBuffer buff = new StringBuffer();
            StringBuffer token = new StringBuffer();
            int tokenStart = 0;
            boolean quoted = false;
            int foundLine = -1;
            int nr = start;
            boolean done = false;

            boolean started = isCommentStarted((String)codeLines.get(0));

            Iterator ii = codeLines.iterator();

            while(ii.hasNext()) {
                String line = (String)ii.next();

                if("".equals(line.trim())
                    || line.trim().startsWith("//")
                    || foundLine != -1) {

                    newLines.add(line);
                    buff = new StringBuffer();
                    nr++;

                    continue;
                }

                for(int i=0; i < line.length(); i++) {
                    char c = line.charAt(i);

                    buff.append(c);

                    // catch quotes
                    if(c == '"' && !started) {
                        if(i == 0 || line.charAt(i - 1) != '\\') {
                            quoted = !quoted;

                            if(quoted) {
                                // found opening quote
                                if(token.length() > 0) {
                                    if(element.equals(token.toString()) && !done) {
                                        done = true;

                                        buff.insert(
                                            tokenStart + element.length(),
                                            extendsList);

                                        foundLine = nr;
                                    }

                                    token = new StringBuffer();
                                }
                            }
                        } // else escaped quote
                        continue;
                    }

                    if(c == '/' && !started && !quoted) {
                        if(i + 1 < line.length()) {
                            char c2 = line.charAt(i + 1);

                            if(c2 == '/') {
                                // one line comment
                                if(token.length() > 0) {
                                    if(element.equals(token.toString()) && !done) {
                                        done = true;

                                        buff.insert(
                                            tokenStart + element.length(),
                                            extendsList);

                                        foundLine = nr;
                                    }

                                    token = new StringBuffer();
                                }
                                i = line.length();
                            } else if(c2 == '*') {
                                // multi line comment start
                                started = true;

                                buff.append(line.charAt(++i));

                                if(token.length() > 0) {
                                    if(element.equals(token.toString()) && !done) {
                                        done = true;

                                        buff.insert(
                                            tokenStart + element.length(),
                                            extendsList);

                                        foundLine = nr;
                                    }

                                    token = new StringBuffer();
                                }
                            }
                        }

                        continue;
                    }

                    // catch end of multi line comment
                    if(c == '*' && started && !quoted) {
                        if(i + 1 < line.length()) {
                            char c2 = line.charAt(i + 1);

                            if(c2 == '/') {
                                // multi line comment end
                                started = false;
                                buff.append(line.charAt(++i));
                            }
                        }

                        continue;
                    }

                    if(started || quoted) continue;

                    // catch unquoted and uncommented whitespace characters and
                    // separating tokens:
                    if(Character.isWhitespace(c)
                    || c == '('
                    || c == ')'
                    || c == '{'
                    || c == '}'
                    || c == ';'
                    || c == '['
                    || c == ']'
                    || c == '='
                    || c == ',') {

                        if(token.length() > 0) {
                            if(element.equals(token.toString()) && !done) {
                                done = true;

                                buff.insert(
                                    tokenStart + element.length(),
                                    extendsList);

                                foundLine = nr;
                            }
                            token = new StringBuffer();
                        }
                    } else {
                        if(token.length() == 0) tokenStart = i;

                        token.append(c);
                    }
                }

                if(token.length() > 0) {
                    if(element.equals(token.toString()) && !done) {
                        done = true;

                        buff.insert(
                            tokenStart + element.length(),
                            extendsList);

                        foundLine = nr;
                    }
                    token = new StringBuffer();
                }

                newLines.add(buff.toString());
                buff = new StringBuffer();
                nr++;
            }

            codeLines = newLines;

            // check first and last line for comments
            if(foundLine != -1) {
                foundLine = foundLine - start;

                if(foundLine == 0) {
                    if(codeLines.size() == 1)
                        checkFirstAndLast(this, start, (String)codeLines.get(foundLine));
                    else
                        checkLast(this, start, (String)codeLines.get(foundLine));
                } else if(foundLine == codeLines.size() - 1)
                    checkFirst(this, end, (String)codeLines.get(foundLine));
            }
        }

        /**
         * Add the 'static' modifier to block name className.
         *
         * @param className String - the name of the block to be updated
         * @param replacement String - the replacement string, must contain a final space
         */
        protected void addStaticModifier(
            String className,
            String replacement) {

            Vector newLines = new Vector();
            StringBuffer buff = new StringBuffer();
            StringBuffer token = new StringBuffer();
            int tokenStart = 0;
            boolean quoted = false;
            char c, c2;
            int foundLine = -1;
            int nr = start;
            int classLine = -1;
            int classIndex = -1;
            boolean done = false;

            boolean started =
                isCommentStarted((String)codeLines.get(0));

            Iterator ii = codeLines.iterator();

            while(ii.hasNext()) {
                String line = (String)ii.next();

                if("".equals(line.trim())
                    || line.trim().startsWith("//")
                    || foundLine != -1) {

                    newLines.add(line);
                    buff = new StringBuffer();
                    nr++;

                    continue;
                }

                for(int i=0; i < line.length(); i++) {
                    c = line.charAt(i);

                    buff.append(c);

                    // catch quotes
                    if(c == '"' && !started) {
                        if(i == 0 || line.charAt(i - 1) != '\\') {
                            quoted = !quoted;

                            if(quoted) {
                                // found opening quote
                                if(token.length() > 0) {

                                    if("class".equals(token.toString())) {
                                        classLine = nr;
                                        classIndex = tokenStart;
                                    } else if(className.equals(token.toString()) && !done) {
                                        if(classLine > -1) {
                                            done = true;

                                            if(classLine == nr)
                                                buff.insert(classIndex, replacement);
                                            else {
                                                int lnr = classLine - start;

                                                String s = (String)newLines.get(lnr);
                                                newLines.remove(lnr);
                                                newLines.add(lnr,
                                                    new StringBuffer(s.substring(0, classIndex))
                                                        .append(replacement)
                                                        .append(s.substring(classIndex)).toString());
                                            }

                                            foundLine = classLine;
                                        }
                                    }

                                    token = new StringBuffer();
                                }
                            }
                        } // else escaped quote
                        continue;
                    }

                    if(c == '/' && !started && !quoted) {
                        if(i + 1 < line.length()) {
                            c2 = line.charAt(i + 1);

                            if(c2 == '/') {
                                // one line comment
                                if(token.length() > 0) {

                                    if("class".equals(token.toString())) {
                                        classLine = nr;
                                        classIndex = tokenStart;
                                    } else if(className.equals(token.toString()) && !done) {
                                        if(classLine > -1) {
                                            done = true;

                                            if(classLine == nr)
                                                buff.insert(classIndex, replacement);
                                            else {
                                                int lnr = classLine - start;

                                                String s = (String)newLines.get(lnr);
                                                newLines.remove(lnr);
                                                newLines.add(lnr,
                                                    new StringBuffer(s.substring(0, classIndex))
                                                        .append(replacement)
                                                        .append(s.substring(classIndex)).toString());
                                            }

                                            foundLine = classLine;
                                        }
                                    }

                                    token = new StringBuffer();
                                }
                                i = line.length();
                            } else if(c2 == '*') {
                                // multi line comment start
                                started = true;

                                buff.append(line.charAt(++i));

                                if(token.length() > 0) {

                                    if("class".equals(token.toString())) {
                                        classLine = nr;
                                        classIndex = tokenStart;
                                    } else if(className.equals(token.toString()) && !done) {
                                        if(classLine > -1) {
                                            done = true;

                                            if(classLine == nr)
                                                buff.insert(classIndex, replacement);
                                            else {
                                                int lnr = classLine - start;

                                                String s = (String)newLines.get(lnr);
                                                newLines.remove(lnr);
                                                newLines.add(lnr,
                                                    new StringBuffer(s.substring(0, classIndex))
                                                        .append(replacement)
                                                        .append(s.substring(classIndex)).toString());
                                            }

                                            foundLine = classLine;
                                        }
                                    }

                                    token = new StringBuffer();
                                }
                            }
                        }

                        continue;
                    }

                    // catch end of multi line comment
                    if(c == '*' && started && !quoted) {
                        if(i + 1 < line.length()) {
                            c2 = line.charAt(i + 1);

                            if(c2 == '/') {
                                // multi line comment end
                                started = false;
                                buff.append(line.charAt(++i));
                            }
                        }

                        continue;
                    }

                    if(started || quoted) continue;

                    // catch unquoted and uncommented whitespace characters and
                    // separating tokens:
                    if(Character.isWhitespace(c)
                    || c == '('
                    || c == ')'
                    || c == '{'
                    || c == '}'
                    || c == ';'
                    || c == '['
                    || c == ']'
                    || c == '='
                    || c == ',') {

                        if(token.length() > 0) {
                            if("class".equals(token.toString())) {
                                classLine = nr;
                                classIndex = tokenStart;
                            } else if(className.equals(token.toString()) && !done) {
                                if(classLine > -1) {
                                    done = true;

                                    if(classLine == nr)
                                        buff.insert(classIndex, replacement);
                                    else {
                                        int lnr = classLine - start;

                                        String s = (String)newLines.get(lnr);
                                        newLines.remove(lnr);
                                        newLines.add(lnr,
                                            new StringBuffer(s.substring(0, classIndex))
                                                .append(replacement)
                                                .append(s.substring(classIndex)).toString());
                                    }

                                    foundLine = classLine;
                                }
                            }

                            token = new StringBuffer();
                        }
                    } else {
                        if(token.length() == 0) tokenStart = i;

                        token.append(c);
                    }
                }

                if(token.length() > 0) {
                    if("class".equals(token.toString())) {
                        classLine = nr;
                        classIndex = tokenStart;
                    } else if(className.equals(token.toString()) && !done) {
                        if(classLine > -1) {
                            done = true;

                            if(classLine == nr)
                                buff.insert(classIndex, replacement);
                            else {
                                int lnr = classLine - start;

                                String s = (String)newLines.get(lnr);
                                newLines.remove(lnr);
                                newLines.add(lnr,
                                    new StringBuffer(s.substring(0, classIndex))
                                        .append(replacement)
                                        .append(s.substring(classIndex)).toString());
                            }

                            foundLine = classLine;
                        }
                    }
                    token = new StringBuffer();
                }

                newLines.add(buff.toString());
                buff = new StringBuffer();
                nr++;
            }

            codeLines = newLines;

            // check first and last line for comments
            if(foundLine != -1) {
                foundLine = foundLine - start;

                if(foundLine == 0) {
                    if(codeLines.size() == 1)
                        checkFirstAndLast(this, start, (String)codeLines.get(foundLine));
                    else
                        checkLast(this, start, (String)codeLines.get(foundLine));
                } else if(foundLine == codeLines.size() - 1)
                    checkFirst(this, end, (String)codeLines.get(foundLine));
            }
        }

        /**
         * Add the 'abstract' modifier to the block 'className'.
         *
         * @param className String - the name of the block to be updated
         * @param replacement String - the replacement string, must contain a final space
         */
        protected void addAbstractModifier(
            String className,
            String replacement) {

            Vector newLines = new Vector();
            StringBuffer buff = new StringBuffer();
            StringBuffer token = new StringBuffer();
            int tokenStart = 0;
            boolean quoted = false;
            char c, c2;
            int foundLine = -1;
            int nr = start;
            int modifierLine = -1;
            int modifierIndex = -1;
            boolean done = false;

            boolean started =
                isCommentStarted((String)codeLines.get(0));

            Iterator ii = codeLines.iterator();

            while(ii.hasNext()) {
                String line = (String)ii.next();

                if("".equals(line.trim())
                    || line.trim().startsWith("//")
                    || foundLine != -1) {

                    newLines.add(line);
                    buff = new StringBuffer();
                    nr++;

                    continue;
                }

                for(int i=0; i < line.length(); i++) {
                    c = line.charAt(i);

                    buff.append(c);

                    // catch quotes
                    if(c == '"' && !started) {
                        if(i == 0 || line.charAt(i - 1) != '\\') {
                            quoted = !quoted;

                            if(quoted) {
                                // found opening quote
                                if(token.length() > 0) {

                                    if("class".equals(token.toString()) || isModifier(token.toString())) {
                                        if(modifierLine == -1) {
                                            modifierLine = nr;
                                            modifierIndex = tokenStart;
                                        }
                                    } else if(className.equals(token.toString())) {
                                        if(!done) {
                                            done = true;

                                            if(modifierLine == nr)
                                                buff.insert(modifierIndex, replacement);
                                            else {
                                                int lnr = modifierLine - start;

                                                String s = (String)newLines.get(lnr);
                                                newLines.remove(lnr);
                                                newLines.add(lnr,
                                                    new StringBuffer(s.substring(0, modifierIndex))
                                                        .append(replacement)
                                                        .append(s.substring(modifierIndex)).toString());
                                            }

                                            foundLine = modifierLine;
                                        }
                                    } else
                                        modifierLine = -1;

                                    token = new StringBuffer();
                                }
                            }
                        } // else escaped quote
                        continue;
                    }

                    if(c == '/' && !started && !quoted) {
                        if(i + 1 < line.length()) {
                            c2 = line.charAt(i + 1);

                            if(c2 == '/') {
                                // one line comment
                                if(token.length() > 0) {

                                    if("class".equals(token.toString()) || isModifier(token.toString())) {
                                        if(modifierLine == -1) {
                                            modifierLine = nr;
                                            modifierIndex = tokenStart;
                                        }
                                    } else if(className.equals(token.toString())) {
                                        if(!done) {
                                            done = true;

                                            if(modifierLine == nr)
                                                buff.insert(modifierIndex, replacement);
                                            else {
                                                int lnr = modifierLine - start;

                                                String s = (String)newLines.get(lnr);
                                                newLines.remove(lnr);
                                                newLines.add(lnr,
                                                    new StringBuffer(s.substring(0, modifierIndex))
                                                        .append(replacement)
                                                        .append(s.substring(modifierIndex)).toString());
                                            }

                                            foundLine = modifierLine;
                                        }
                                    } else
                                        modifierLine = -1;

                                    token = new StringBuffer();
                                }
                                i = line.length();
                            } else if(c2 == '*') {
                                // multi line comment start
                                started = true;

                                buff.append(line.charAt(++i));

                                if(token.length() > 0) {

                                    if("class".equals(token.toString()) || isModifier(token.toString())) {
                                        if(modifierLine == -1) {
                                            modifierLine = nr;
                                            modifierIndex = tokenStart;
                                        }
                                    } else if(className.equals(token.toString())) {
                                        if(!done) {
                                            done = true;

                                            if(modifierLine == nr)
                                                buff.insert(modifierIndex, replacement);
                                            else {
                                                int lnr = modifierLine - start;

                                                String s = (String)newLines.get(lnr);
                                                newLines.remove(lnr);
                                                newLines.add(lnr,
                                                    new StringBuffer(s.substring(0, modifierIndex))
                                                        .append(replacement)
                                                        .append(s.substring(modifierIndex)).toString());
                                            }

                                            foundLine = modifierLine;
                                        }
                                    } else
                                        modifierLine = -1;

                                    token = new StringBuffer();
                                }
                            }
                        }

                        continue;
                    }

                    // catch end of multi line comment
                    if(c == '*' && started && !quoted) {
                        if(i + 1 < line.length()) {
                            c2 = line.charAt(i + 1);

                            if(c2 == '/') {
                                // multi line comment end
                                started = false;
                                buff.append(line.charAt(++i));
                            }
                        }

                        continue;
                    }

                    if(started || quoted) continue;

                    // catch unquoted and uncommented whitespace characters and
                    // separating tokens:
                    if(Character.isWhitespace(c)
                    || c == '('
                    || c == ')'
                    || c == '{'
                    || c == '}'
                    || c == ';'
                    || c == '['
                    || c == ']'
                    || c == '='
                    || c == ',') {

                        if(token.length() > 0) {
                            if("class".equals(token.toString()) || isModifier(token.toString())) {
                                if(modifierLine == -1) {
                                    modifierLine = nr;
                                    modifierIndex = tokenStart;
                                }
                            } else if(className.equals(token.toString())) {
                                if(!done) {
                                    done = true;

                                    if(modifierLine == nr)
                                        buff.insert(modifierIndex, replacement);
                                    else {
                                        int lnr = modifierLine - start;

                                        String s = (String)newLines.get(lnr);
                                        newLines.remove(lnr);
                                        newLines.add(lnr,
                                            new StringBuffer(s.substring(0, modifierIndex))
                                                .append(replacement)
                                                .append(s.substring(modifierIndex)).toString());
                                    }

                                    foundLine = modifierLine;
                                }
                            } else
                                modifierLine = -1;

                            token = new StringBuffer();
                        }
                    } else {
                        if(token.length() == 0) tokenStart = i;

                        token.append(c);
                    }
                }

                if(token.length() > 0) {
                    if("class".equals(token.toString()) || isModifier(token.toString())) {
                        if(modifierLine == -1) {
                            modifierLine = nr;
                            modifierIndex = tokenStart;
                        }
                    } else if(className.equals(token.toString())) {
                        if(!done) {
                            done = true;

                            if(modifierLine == nr)
                                buff.insert(modifierIndex, replacement);
                            else {
                                int lnr = modifierLine - start;

                                String s = (String)newLines.get(lnr);
                                newLines.remove(lnr);
                                newLines.add(lnr,
                                    new StringBuffer(s.substring(0, modifierIndex))
                                        .append(replacement)
                                        .append(s.substring(modifierIndex)).toString());
                            }

                            foundLine = modifierLine;
                        }
                    } else
                        modifierLine = -1;

                    token = new StringBuffer();
                }

                newLines.add(buff.toString());
                buff = new StringBuffer();
                nr++;
            }

            codeLines = newLines;

            // check first and last line for comments
            if(foundLine != -1) {
                foundLine = foundLine - start;

                if(foundLine == 0) {
                    if(codeLines.size() == 1)
                        checkFirstAndLast(this, start, (String)codeLines.get(foundLine));
                    else
                        checkLast(this, start, (String)codeLines.get(foundLine));
                } else if(foundLine == codeLines.size() - 1)
                    checkFirst(this, end, (String)codeLines.get(foundLine));
            }
        }

		/**
		 * Replaces the tokens matched in the line, together with a method
		 * body that closes on the same line, by the given text.
		 *
		 * @return the changed line
		 */
		protected String changeInlineToAbstract(String line, Vector tokens, String replacement) {
			Vector mtokens = extractTokens(line);
			int startToken = 0;
			int endToken = 0;
			boolean found = false;

			// A match is the first token of the pattern followed by the rest in order, where "*"
			// matches any single token. A match that runs off the end of the line still counts as
			// found.
			while(!found) {
				for(int i = startToken; i < mtokens.size(); i++) {
					String mtoken = ((Token)mtokens.get(i)).getToken();

					if(mtoken.equals(tokens.get(0))) {
						found = true;
						startToken = i;
						endToken = i;

						Iterator ii = tokens.iterator();

						while(ii.hasNext()) {
							String token = (String)ii.next();

							if(mtoken.equals(token) || "*".equals(token)) {
								if(ii.hasNext()) {
									if(endToken + 1 < mtokens.size())
										mtoken = ((Token)mtokens.get(++endToken)).getToken();
									else
										break;
								}
							}
							else {
								found = false;
								break;
							}
						}
					}

					if(found)
						break;
				}
			}

			// Brace counting starts at the last matched token and stops at the "}" that brings the
			// count back to zero. If it never does, everything to the end of the line is replaced.
			int startPos = ((Token)mtokens.get(startToken)).getPosition();
			int braces = 0;
			int start = endToken;

			for(int i = start; i < mtokens.size(); i++) {
				String mtoken = ((Token)mtokens.get(i)).getToken();
				endToken = i;

				if("{".equals(mtoken))
					braces++;
				else if("}".equals(mtoken)) {
					braces--;

					if(braces == 0)
						break;
				}
			}

			// Text before the first matched token, including indentation, is kept; so is text
			// after the closing brace.
			String left = line.substring(0, startPos);
			String right = "";

			if(endToken + 1 < mtokens.size()) {
				int endPos = ((Token)mtokens.get(endToken + 1)).getPosition();
				right = line.substring(endPos);
			}

			return left + replacement + right;
		}

		/**
		 * Replaces the tokens matched in the line by the given text.
		 * The end of the method is not processed here.
		 *
		 * @return the changed line
		 */
		protected String changeInlineToNonAbstract(String line, Vector tokens, String replacement) {
			Vector mtokens = extractTokens(line);
			int startToken = 0;
			int endToken = 0;
			boolean found = false;

			while(!found) {
				for(int i = startToken; i < mtokens.size(); i++) {
					String mtoken = ((Token)mtokens.get(i)).getToken();

					if(mtoken.equals(tokens.get(0))) {
						found = true;
						startToken = i;
						endToken = i;

						Iterator ii = tokens.iterator();

						while(ii.hasNext()) {
							String token = (String)ii.next();

							if(mtoken.equals(token) || "*".equals(token)) {
								if(ii.hasNext()) {
									if(endToken + 1 < mtokens.size())
										mtoken = ((Token)mtokens.get(++endToken)).getToken();
									else
										break;
								}
							}
							else {
								found = false;
								break;
							}
						}
					}

					if(found)
						break;
				}
			}

			// Only the matched tokens are replaced; any body that follows stays in the line.
			int startPos = ((Token)mtokens.get(startToken)).getPosition();

			String left = line.substring(0, startPos);
			String right = "";

			if(endToken + 1 < mtokens.size()) {
				int endPos = ((Token)mtokens.get(endToken + 1)).getPosition();
				right = line.substring(endPos);
			}

			return left + replacement + right;
		}

		/**
		 * Compares from the end of the line backwards, "*" matching any token. A line with fewer
		 * tokens than the pattern never matches.
		 */
		protected boolean lineEndsWithTokens(String line, Vector tokens) {
			Vector mtokens = extractTokens(line);

			if(mtokens.size() < tokens.size())
				return false;

			boolean result = true;
			int index = tokens.size() - 1;
			int mindex = mtokens.size() - 1;

			for(int i = 0; i < tokens.size(); i++) {
				String token = (String)tokens.get(index);
				String mtoken = ((Token)mtokens.get(mindex)).getToken();

				if(token.equals(mtoken) || "*".equals(token)) {
					index--;
					mindex--;
				}
				else {
					result = false;
					break;
				}
			}

			return result;
		}

		/**
		 * braces is the number of braces already open from earlier lines. Leading whitespace is
		 * kept, and everything from the first non-blank character through the brace that closes
		 * the method is dropped.
		 */
		protected String removeMethodEnd(String line, int braces) {
			Vector mtokens = extractTokens(line);
			int endToken = 0;

			for(int i = 0; i < mtokens.size(); i++) {
				String mtoken = ((Token)mtokens.get(i)).getToken();

				if("{".equals(mtoken)) {
					braces++;
				}
				else if("}".equals(mtoken)) {
					braces--;

					if(braces == 0) {
						endToken = i;
						break;
					}
				}
			}

			StringBuffer left = new StringBuffer();

			for(int i = 0; i < line.length(); i++) {
				char c = line.charAt(i);

				if(Character.isWhitespace(c))
					left.append(c);
				else
					break;
			}

			int endPos = ((Token)mtokens.get(endToken + 1)).getPosition();
			String right = line.substring(endPos);

			return left.toString() + right;
		}

		protected void removeClassModifier(String className, String modifier) {
			Vector newLines = new Vector<> ();
			StringBuffer buff = new StringBuffer();
			StringBuffer token = new StringBuffer();
			int tokenStart = 0;
			boolean quoted = false;
			int foundLine = -1;
			int nr = start;
			int staticLine = -1;
			int staticIndex = -1;
			// The modifier plus one following character is cut, e.g. "static" removes 7
			// characters, turning "public static class" into "public class".
			int numCharacters = modifier.length() + 1;
			boolean classFound = false;
			boolean done = false;
			boolean started = isCommentStarted((String)codeLines.get(0));


			// Removes the modifier from the declaration of className only when the token just
			// before className is "class" and the modifier was seen earlier in this block. Every
			// input line adds exactly one entry to newLines, so index nr - start addresses it.
			loop: for(Iterator ii = codeLines.iterator(); ii.hasNext(); ) {
				String line = (String)ii.next();

				if("".equals(line.trim()) || line.trim().startsWith("//")) {
					newLines.add(line);
					buff = new StringBuffer();
					nr++;

					continue loop;
				}

				// After the removal, the remaining lines are copied unchanged.
				if(foundLine != -1) {
					newLines.add(line);
					buff = new StringBuffer();
					nr++;

					continue loop;
				}

				for(int i = 0; i < line.length(); i++) {
					char c = line.charAt(i);
					buff.append(c);

					if(c == '"' && !started) {
						if(i != 0 && line.charAt(i - 1) == '\\')
							continue;

						quoted = !quoted;

						if(quoted && token.length() > 0) {
							if(modifier.equals(token.toString())) {
								staticLine = nr;
								staticIndex = tokenStart;
							}
							else if(className.equals(token.toString()) && !done
								&& staticLine > -1)
							{
								if(classFound) {
									// className found and classFound == true:
									// We're inside the class declaration of className
									// Remove modifier
									done = true;
	
									if(staticLine == nr) {
										// Remove the modifier and a space, so,
										// if it was 'public static' it is now
										// just 'public '
										buff.replace(staticIndex, staticIndex + numCharacters, "");
									}
									else {
										// The modifier sits on an earlier line already in
										// newLines; Math.min covers a modifier at the very end of
										// that line with no following character.
										int lnr = staticLine - start;
										String s = (String)newLines.get(lnr);
										newLines.remove(lnr);
										newLines.add(lnr, s.substring(0, staticIndex)
											+ s.substring(Math.min(staticIndex + numCharacters, s.length())));
									}
	
									foundLine = staticLine;
								}
							}

							classFound = "class".equals(token.toString());

							token = new StringBuffer();
						}
					}
					else if(c == '/' && !started && !quoted) {
						if(i + 1 < line.length()) {
							char c2 = line.charAt(i + 1);

							if(c2 == '/') {
								// Line comment: skip to end of line
								if(token.length() > 0) {
									if(modifier.equals(token.toString())) {
										staticLine = nr;
										staticIndex = tokenStart;
									}
									else if(className.equals(token.toString()) && !done
										&& staticLine > -1)
									{
										if(classFound) {
											// className found and classFound == true:
											// We're inside the class declaration of className
											// Remove modifier
											done = true;
			
											if(staticLine == nr) {
												// Remove the modifier and a space, so,
												// if it was 'public static' it is now
												// just 'public '
												buff.replace(staticIndex, staticIndex + numCharacters, "");
											}
											else {
												int lnr = staticLine - start;
												String s = (String)newLines.get(lnr);
												newLines.remove(lnr);
												newLines.add(lnr, s.substring(0, staticIndex)
													+ s.substring(Math.min(staticIndex + numCharacters, s.length())));
											}
			
											foundLine = staticLine;
										}
									}

									classFound = "class".equals(token.toString());

									token = new StringBuffer();
								}

								i = line.length();
							}
							else if(c2 == '*') {
								started = true;
								// Appending the second comment character as well keeps buff
								// index-aligned with line, so tokenStart stays a valid offset for
								// buff.replace.
								buff.append(line.charAt(++i));

								if(token.length() > 0) {
									if(modifier.equals(token.toString())) {
										staticLine = nr;
										staticIndex = tokenStart;
									}
									else if(className.equals(token.toString()) && !done
										&& staticLine > -1)
									{
										if(classFound) {
											// className found and classFound == true:
											// We're inside the class declaration of className
											// Remove modifier
											done = true;
			
											if(staticLine == nr) {
												// Remove the modifier and a space, so,
												// if it was 'public static' it is now
												// just 'public '
												buff.replace(staticIndex, staticIndex + numCharacters, "");
											}
											else {
												int lnr = staticLine - start;
												String s = (String)newLines.get(lnr);
												newLines.remove(lnr);
												newLines.add(lnr, s.substring(0, staticIndex)
													+ s.substring(Math.min(staticIndex + numCharacters, s.length())));
											}
			
											foundLine = staticLine;
										}
									}

									classFound = "class".equals(token.toString());

									token = new StringBuffer();
								}
							}
						}
					}
					else if(c == '*' && started && !quoted) {
						if(i + 1 < line.length()) {
							char c2 = line.charAt(i + 1);

							if(c2 == '/') {
								started = false;
								// Same alignment rule: the closing slash is copied too, so buff
								// and line keep equal offsets.
								buff.append(line.charAt(++i));
							}
						}
					}
					else if(!started && !quoted) {
						if(Character.isWhitespace(c) || c == '(' || c == ')'
							|| c == '{' || c == '}' || c == ';' || c == '['
							|| c == ']' || c == '=' || c == ',')
						{
							if(token.length() > 0) {
								if(modifier.equals(token.toString())) {
									staticLine = nr;
									staticIndex = tokenStart;
								}
								else if(className.equals(token.toString()) && !done
									&& staticLine > -1)
								{
									if(classFound) {
										// className found and classFound == true:
										// We're inside the class declaration of className
										// Remove modifier
										done = true;
		
										if(staticLine == nr) {
											// Remove the modifier and a space, so,
											// if it was 'public static' it is now
											// just 'public '
											buff.replace(staticIndex, staticIndex + numCharacters, "");
										}
										else {
											int lnr = staticLine - start;
											String s = (String)newLines.get(lnr);
											newLines.remove(lnr);
											newLines.add(lnr, s.substring(0, staticIndex)
												+ s.substring(Math.min(staticIndex + numCharacters, s.length())));
										}
		
										foundLine = staticLine;
									}
								}

								classFound = "class".equals(token.toString());

								token = new StringBuffer();
							}
						}
						else {
							if(token.length() == 0)
								tokenStart = i;

							token.append(c);
						}
					}
				}

				if(token.length() > 0) {
					if(modifier.equals(token.toString())) {
						staticLine = nr;
						staticIndex = tokenStart;
					}
					else if(className.equals(token.toString()) && !done
						&& staticLine > -1)
					{
						if(classFound) {
							// className found and classFound == true:
							// We're inside the class declaration of className
							// Remove modifier
							done = true;

							if(staticLine == nr) {
								// Remove the modifier and a space, so,
								// if it was 'public static' it is now
								// just 'public '
								buff.replace(staticIndex, staticIndex + numCharacters, "");
							}
							else {
								int lnr = staticLine - start;
								String s = (String)newLines.get(lnr);
								newLines.remove(lnr);
								newLines.add(lnr, s.substring(0, staticIndex)
									+ s.substring(Math.min(staticIndex + numCharacters, s.length())));
							}

							foundLine = staticLine;
						}
					}

					classFound = "class".equals(token.toString());

					token = new StringBuffer();
				}

				newLines.add(buff.toString());
				buff = new StringBuffer();
				nr++;
			}

			codeLines = newLines;

			// foundLine becomes an index into codeLines before the first/last-line checks.
			if(foundLine != -1) {
				foundLine -= start;

				if(foundLine == 0) {
					if(codeLines.size() == 1)
						checkFirstAndLast(this, start, (String)codeLines.get(foundLine));
					else
						checkLast(this, start, (String)codeLines.get(foundLine));
				}
				else if(foundLine == codeLines.size() - 1)
					checkFirst(this, end, (String)codeLines.get(foundLine));
			}
		}
    } // eo inner class CodeBlock

	class HeaderBlock extends CodeBlock {
		HeaderBlock(CodeBlock parent, int start, int end) {
			super(parent);

			this.start = start;
			this.end = end;
			codeLines = new Vector<> ();

			int fileLine = -1;
			int generatedLine = -1;
			int endLine = -1;

			for(int i = start; i <= end; i++) {
				String line = (String)lines.get(i);

				if(line.indexOf(outFile.getName()) != -1) {
					fileLine = i;
				}
				else if(line.indexOf("Generated by RADi") != -1) {
					generatedLine = i;
				}
				else if(" */".equals(line)) {
					endLine = i;
					break;
				}
			}

			if(fileLine != -1 && generatedLine != -1 && endLine != -1) {
				end = endLine;

				// The header lines are taken over and their comment flags cleared.
				for(int i = start; i <= endLine; i++) {
					codeLines.add(lines.get(i));
					((CommentFlag)lineKinds.get(i)).setComment(false);
				}

				String line = (String)codeLines.get(generatedLine);
				// 17 is the length of "Generated by RADi"
				String s = line.substring(0, line.indexOf("Generated by RADi") + 17);
				// Text up to and including the marker is kept; version and current time are
				// rewritten on each export.
				s += " 1.2.1 at " + new Date() + ".";
				codeLines.remove(generatedLine);
				codeLines.add(generatedLine, s);
			}
			else {
				codeLines.add("/*");
				codeLines.add(" * " + outFile.getName());
				codeLines.add(" * Generated by RADi 1.2.1 at " + new Date() + ".");
				codeLines.add(" */");
				codeLines.add("");

				// A new header has no source range, so printing it leaves lastPrintedLine
				// unchanged.
				start = -1;
				end = -1;
			}
		}

		protected void printLines(PrintWriter out) {
			if(codeLines == null || codeLines.isEmpty())
				return;

			for(Iterator ii = codeLines.iterator(); ii.hasNext(); ) {
				Object line = ii.next();

				out.println(line);
			}

			// lastPrintedLine moves only for a header that came from the source lines.
			if(end != -1)
				lastPrintedLine = end;
		}

		public String toString() {
			return "HeaderBlock[" + (codeLines == null ? "Empty]"
				: (codeLines.size() + " lines]"));
		}
	}

	class PackageBlock extends CodeBlock {
		private String name;

		/**
		 * Used when the file has no package declaration; that is accepted only for the default
		 * package (empty name). The message is HTML markup.
		 */
		PackageBlock(CodeBlock parent) throws ParseException {
			super(parent);

			if(!"".equals(exportData.getPackageName()))
				throw new ParseException("<font color=\"ff0000\">Missing package declaration:</font>"
					+ "<b> package " + exportData.getPackageName() + "</b>");
		}

		PackageBlock(CodeBlock parent, int start, int end) throws ParseException {
			super(parent);

			setCodeLines(start, end, packageNr - 1);

			for(int i = 0; i < tokens.size(); i++) {
				String s = (String)tokens.get(i);

				if("package".equals(s)) {
					name = (String)tokens.get(++i);
					break;
				}
			}

			// The declared and expected package names must be equal.
			if(!name.equals(exportData.getPackageName()))
				throw new ParseException("<font color=\"ff0000\">Package name doesn't match expected package name.</font>"
					+ "<br>"
					+ "Existing package declaration:"
					+ " <b>"
					+ ("".equals(name)
						? "&lt;Default package&gt;"
						: "package " + name)
					+ "</b><br>"
					+ "Needed package declaration:"
					+ " <b>"
					+ ("".equals(exportData.getPackageName())
						? "&lt;Default package&gt;"
						: "package " + exportData.getPackageName())
					+ "</b>");
		}

		public String toString() {
			return "PackageBlock[" + name + "] (" + start + "/" + end + ")";
		}
	}

	class ImportBlock extends CodeBlock implements Comparable {
		private String type;

		/**
		 * An import made from a type name alone: no parent and no source range (start and end stay
		 * -1).
		 */
		ImportBlock(String type) {
			super(null);

			this.type = type;
			this.codeLines = new Vector<> ();
			codeLines.add("import " + type + ";");
		}

		ImportBlock(CodeBlock parent, int start, int end) throws ParseException {
			super(parent);

			setCodeLines(start, end, importNr - 1);

			for(int i = 0; i < tokens.size(); i++) {
				String s = (String)tokens.get(i);

				if("import".equals(s)) {
					type = (String)tokens.get(++i);
					break;
				}
			}
		}

		/**
		 * Also true when a wildcard import covers a type in exactly that package: "java.util.*"
		 * covers "java.util.Vector" but not "java.util.concurrent.Lock". A name without a dot is
		 * only matched exactly.
		 */
		public boolean containsImportType(String s) {
			if(type.equals(s))
				return true;

			if(!type.endsWith(".*"))
				return false;

			if(s.lastIndexOf(".") == -1)
				return false;

			String pckg = type.substring(0, type.lastIndexOf("."));

			return pckg.equals(s.substring(0, s.lastIndexOf(".")));
		}

		/**
		 * Compares only the part before the first dot: "java.util.Vector" and "java.io.File" give
		 * true, "javax.swing.JButton" and "java.io.File" give false. Names without a dot always
		 * give false.
		 */
		boolean isSamePackage(ImportBlock other) {
			if(type.indexOf(".") != other.type.indexOf("."))
				return false;

			if(type.indexOf(".") == -1)
				return false;

			String t1 = other.type.substring(0, other.type.indexOf("."));
			String t2 = type.substring(0, type.indexOf("."));

			return t1.equals(t2);
		}

		// True only if there are comment lines and all of them are blank
		boolean hasEmptyCommentLine() {
			if(commentLines == null || commentLines.isEmpty())
				return false;

			for(Iterator ii = commentLines.iterator(); ii.hasNext(); ) {
				String line = (String)ii.next();

				if(!"".equals(line.trim()))
					return false;
			}

			return true;
		}

		/**
		 * Orders imports by type name; null or non-import objects compare as smaller.
		 */
		public int compareTo(Object o) {
			if(o == null)
				return 1;

			if(!(o instanceof ImportBlock))
				return 1;

			ImportBlock other = (ImportBlock)o;

			return type.compareTo(other.type);
		}

		public String toString() {
			return "ImportBlock[" + type + "] (" + start + "/" + end + ")"
				+ (commentLines == null ? ""
					: (" " + commentLines.size() + " comment lines"));
		}
	}
    
    /**
     * This block is one field declaration that may declare several names sharing one type, as in
     * "int a, b;". Its source lines are in codeLines, with entry 0 at line number start. The last
     * line is passed on together with end.
     */
    class FieldBlock extends CodeBlock
    {
		private String type;
		private Vector names;
		private Vector modifiers;

		FieldBlock(CodeBlock parent,
			String access, String type, String name) {

			super(parent);

			StringBuffer buff = new StringBuffer();

			// The parent must be a ClassBlock; fields get level + 1 tabs of indentation.
			for(int i = 0; i <= ((ClassBlock)parent).level; i++) {
				buff.append(getTab());
			}

			// With an empty access string, modifiers stays null.
			if(!"".equals(access)) {
				modifiers = new Vector<> ();
				modifiers.add(access);
				buff.append(access + " ");
			}

			this.type = type;
			buff.append(type + " ");

			names = new Vector<> ();
			names.add(name);
			buff.append(name + ";");

			codeLines = new Vector<> ();
			codeLines.add(buff.toString());
		}

		/**
		 * Creates a field declaration with an initial value.
		 */
		FieldBlock(CodeBlock parent,
			String access, String type, String name, String initValue) {
			super(parent);

			StringBuffer buff = new StringBuffer();

			for(int i = 0; i <= ((ClassBlock)parent).level; i++) {
				buff.append(getTab());
			}

			if(!"".equals(access)) {
				modifiers = new Vector<> ();
				modifiers.add(access);
				buff.append(access + " ");
			}

			this.type = type;
			buff.append(type + " ");

			names = new Vector<> ();
			names.add(name);
			buff.append(name + " = " + initValue + ";");

			codeLines = new Vector<> ();
			codeLines.add(buff.toString());
		}

		FieldBlock(CodeBlock parent, int start, int end) throws ParseException {
			super(parent);

			setCodeLines(start, end, fieldNr - 1);
			boolean wasComma = false;
			boolean wasEquals = false;

			// Modifiers and names are read only before "="; the first identifier is the type, the
			// next is the first name, and later names are taken only after a comma. E.g. "private
			// int a = 1, b;" gives modifiers [private], type int, names [a, b]. Parsing stops at
			// ";".
			for(int i = 0; i < tokens.size(); i++) {
				String s = (String)tokens.get(i);

				if(isModifier(s) && !wasEquals) {
					if(modifiers == null)
						modifiers = new Vector<> ();

					modifiers.add(s);
				}
				else if(isIdentifierOrType(s) && !wasEquals) {
					if(type == null) {
						type = s;
					}
					else if(names == null) {
						names = new Vector<> ();
						names.add(s);
					}
					else {
						if(wasComma) {
							wasComma = false;
							names.add(s);
						}
					}
				}
				else if(",".equals(s)) {
					wasComma = true;
					wasEquals = false;
				}
				else if("=".equals(s)) {
					wasEquals = true;
				}
				else if(";".equals(s)) {
					break;
				}
			}

			((ClassBlock)parent).addChild(this);
		}

		void updateFieldType(String newType) {
			updateFieldType(type, newType);
		}
        
        /**
         * Replaces <code>oldType</code> with <code>newType</code> in the
         * token that precedes the first field name.
         */
        void updateFieldType(String oldType, String newType) {
            // The first name anchors the search, and the token completed just before it is taken
            // as the type. For "    private int count;" the name "count" ends at ';' and the
            // preceding token "int" starts at offset 12, which is the offset handed to
            // replaceString. names must not be empty.
            String name = (String)names.get(0);
            Vector newLines = new Vector();
            StringBuffer buff = new StringBuffer();
            StringBuffer token = new StringBuffer();
            int tokenStart = 0;
            int lastTokenStart = 0;
            int lastTokenNr = 0;
            boolean quoted = false; // inside a string literal
            int foundLine = -1;
            // nr counts absolute line numbers beginning at start. The codeLines entry for line nr
            // is at index nr - start.
            int nr = start;
            boolean started = isCommentStarted((String)codeLines.get(0));
            String line;
            char c;
            
            for(Iterator iter = codeLines.iterator(); iter.hasNext();) {
                line = (String)iter.next();
                
                // empty and comment lines are taken as they are,
                // so are all lines after the type was found
                if(
                    "".equals(line.trim()) ||
                    line.trim().startsWith("//")
                    || foundLine != -1) 
                {
                    newLines.add(line);
                    buff = new StringBuffer();
                    // Skipped lines still advance nr and add one entry, so newLines stays aligned
                    // with nr - start.
                    nr++;
                    continue;
                }
                
                for(int i = 0; i < line.length(); i++) {
                    c = line.charAt(i);
                    
                    // Every scanned character goes to buff before any check, so buff matches the
                    // line offset by offset. tokenStart and lastTokenStart, which are offsets
                    // within their own line, can therefore index buff directly.
                    buff.append(c);
                    
                    if(c == '"' && !started) {
                        // not an escaped "
                        if(i == 0 || line.charAt(i - 1) != '\\') {
                            quoted = !quoted;
                            
                            // Opening a string literal ends any token in progress. Literal
                            // contents are never added to token, so a name inside a string
                            // initializer cannot match.
                            if(quoted && token.length() > 0) {
                                if(name.equals(token.toString())) {
                                    // Every input line adds exactly one entry to newLines, so
                                    // newLines.size() equals nr - start at this point. The line
                                    // holding the preceding token is therefore at index
                                    // lastTokenNr - start. When that token is on the current line,
                                    // it is still only in buff and not yet in newLines.
                                    if(lastTokenNr == nr) {
                                        // preceding text was on the same line
                                        // that means it is still in the buff
                                        replaceString(buff, lastTokenStart, oldType, newType);
                                    }
                                    else {
                                        // This handles a type on an earlier line, as in "private
                                        // int" followed by "count;" on the next line. That line is
                                        // taken out of newLines, changed, and put back at the same
                                        // index, so the line count stays the same.
                                        StringBuffer temp = 
                                            new StringBuffer(
                                                (String)newLines.get(lastTokenNr - start));
                                        replaceString(temp, lastTokenStart, oldType, newType);
                                        
                                        // insert changed line into newLines
                                        newLines.removeElementAt(lastTokenNr - start);
                                        newLines.add(lastTokenNr - start, temp.toString());
                                    }
                                    // foundLine records the line of the type token, not of the
                                    // name. Once it is set, the check at the top of the loop
                                    // copies all remaining lines unchanged.
                                    foundLine = lastTokenNr;
                                }
                                
                                // The token just completed becomes the preceding token for the
                                // next one, even when it did not match.
                                lastTokenStart = tokenStart;
                                lastTokenNr = nr;                            
                                token.delete(0, token.length());
                            }
                        }
                    }
                    else if(c == '/' && !started && !quoted) {
                        if(i + 1 < line.length()) {
                            char nextChar = line.charAt(i + 1);
                            
                            // When "//" directly follows a token, as in "count// note", the token
                            // is completed before the comment is skipped.
                            if(nextChar == '/') {
                                if(token.length() > 0) {
                                    if(name.equals(token.toString())) {
                                        if(lastTokenNr == nr) {
                                            // preceding text was on the same line
                                            // that means it is still in the buff
                                            replaceString(buff, lastTokenStart, oldType, newType);
                                        }
                                        else {
                                            StringBuffer temp = 
                                                new StringBuffer(
                                                    (String)newLines.get(lastTokenNr - start));
                                            replaceString(temp, lastTokenStart, oldType, newType);
                                            
                                            // insert changed line into newLines
                                            newLines.removeElementAt(lastTokenNr - start);
                                            newLines.add(lastTokenNr - start, temp.toString());
                                        }
                                        foundLine = lastTokenNr;
                                    }
                                    
                                    lastTokenStart = tokenStart;
                                    lastTokenNr = nr;                            
                                    token.delete(0, token.length());                                
                                }
                                
                                // Skip rest of line
                                i = line.length();
                            }
                            else if(nextChar == '*') {
                                started = true;
                                buff.append(line.charAt(++i));

                                if(token.length() > 0) {
                                    if(name.equals(token.toString())) {
                                        if(lastTokenNr == nr) {
                                            // preceding text was on the same line
                                            // that means it is still in the buff
                                            replaceString(buff, lastTokenStart, oldType, newType);
                                        }
                                        else {
                                            StringBuffer temp = 
                                                new StringBuffer(
                                                    (String)newLines.get(lastTokenNr - start));
                                            replaceString(temp, lastTokenStart, oldType, newType);
                                            
                                            // insert changed line into newLines
                                            newLines.removeElementAt(lastTokenNr - start);
                                            newLines.add(lastTokenNr - start, temp.toString());
                                        }
                                        foundLine = lastTokenNr;
                                    }                                
                                    
                                    lastTokenStart = tokenStart;
                                    lastTokenNr = nr;                            
                                    token.delete(0, token.length());
                                }
                            }
                        }
                    }
                    else if(c == '*' && started && !quoted) {
                        if(i + 1 < line.length()) {
                            char nextChar = line.charAt(i + 1);
                            
                            if(nextChar == '/') {
                                started = false;
                                buff.append(line.charAt(++i));
                            }
                        }
                    }
                    else if(!started && !quoted) {
                        // Tokens are split only at whitespace and ( ) { } ; [ ] = , characters. So
                        // "int[] a" yields "int" and then "a", while characters such as '<', '>'
                        // and '.' stay inside a token.
                        if(
                            Character.isWhitespace(c) 
                            || c == '(' 
                            || c == ')'
                            || c == '{'
                            || c == '}'
                            || c == ';'
                            || c == '['
                            || c == ']'
                            || c == '='
                            || c == ',')
                        {
                            if(token.length() > 0) {
                                if(name.equals(token.toString())) {
                                    if(lastTokenNr == nr) {
                                        // preceding text was on the same line
                                        // that means it is still in the buff
                                        replaceString(buff, lastTokenStart, oldType, newType);
                                    }
                                    else {
                                        StringBuffer temp = 
                                            new StringBuffer(
                                                (String)newLines.get(lastTokenNr - start));
                                        replaceString(temp, lastTokenStart, oldType, newType);
                                        
                                        // insert changed line into newLines
                                        newLines.removeElementAt(lastTokenNr - start);
                                        newLines.add(lastTokenNr - start, temp.toString());
                                    }
                                    foundLine = lastTokenNr;
                                }
                                
                                lastTokenStart = tokenStart;
                                lastTokenNr = nr;                            
                                token.delete(0, token.length());                            
                            }
                        }
                        else {
                            // tokenStart is set only when the token is empty, so it keeps the
                            // offset of the token's first character.
                            if(token.length() == 0) {
                                tokenStart = i;
                            }
                            token.append(c);                        
                        }
                    }
                }
                
                // A line break also ends a token, so a token that runs to the end of the line is
                // completed here with the same handling as at a delimiter.
                if(token.length() > 0) {
                    if(name.equals(token.toString())) {
                        if(lastTokenNr == nr) {
                            // preceding text was on the same line
                            // that means it is still in the buff
                            replaceString(buff, lastTokenStart, oldType, newType);
                        }
                        else {
                            StringBuffer temp = 
                                new StringBuffer(
                                    (String)newLines.get(lastTokenNr - start));
                            replaceString(temp, lastTokenStart, oldType, newType);
                            
                            // insert changed line into newLines
                            newLines.removeElementAt(lastTokenNr - start);
                            newLines.add(lastTokenNr - start, temp.toString());
                        }
                        foundLine = lastTokenNr;
                    }
                    
                    lastTokenStart = tokenStart;
                    lastTokenNr = nr;
                    token.delete(0, token.length());
                }
                
                // add the (possibly modified) line
                newLines.add(buff.toString());
                    
                buff = new StringBuffer();                    
                nr++;
            }
            
            // codeLines keeps the same number of entries, because every input line produced
            // exactly one output line and changed lines were replaced in place.
            codeLines = newLines;
            
            if(foundLine != -1) {
                // foundLine becomes an index into codeLines. Only a change on the block's first or
                // last line is passed on. The first line goes with start, to checkFirstAndLast
                // when it is also the only line and to checkLast otherwise. The last line goes to
                // checkFirst with end. Interior lines trigger no call.
                foundLine -= start;
                
                if(foundLine == 0) {
                    // type is in the first line
                    if(codeLines.size() == 1) {
                        // type is in the only line
                        checkFirstAndLast(this, start, (String)codeLines.get(foundLine));
                    }
                    else {
                        checkLast(this, start, (String)codeLines.get(foundLine));
                    }
                }
                else if(foundLine == codeLines.size() - 1) {
                    checkFirst(this, end, (String)codeLines.get(foundLine));
                }
            }
        }
        
        /**
         * Removes the given field name from this declaration together with
         * the text that separates it from the preceding field name (or, for
         * the first name, from the following one).
         */
        void removeFieldName(String name) {
            Vector newLines = new Vector();
            StringBuffer buff = new StringBuffer();
            StringBuffer token = new StringBuffer();
            int tokenStart = 0;
            int otherStart = 0;
            int nameStart = 0; // only valid if nameNr != -1
            int otherNr = -1; // nr of the other name present in list
            int nameNr = -1;
            int nameLine = -1;
            int otherLine = -1;
            boolean quoted = false; // inside a string literal
            int nr = start;
            String otherName = null;
            
            // Get field name that's ahead / behind the given name
            int index = names.indexOf(name);
            
            if(index == 0) {
                otherName = (String)names.get(1);
            }
            else {
                otherName = (String)names.get(index - 1);
            }
            
            // Block comment state starts the same way as in updateFieldType.
            boolean started = isCommentStarted((String)codeLines.get(0));
            String line;
            char c;
            
            // Lines that are empty or begin with "//" are copied without scanning. They still
            // advance nr, which keeps newLines aligned with nr - start.
            for(Iterator iter = codeLines.iterator(); iter.hasNext();) {
                line = (String)iter.next();
                
                // empty and comment lines are taken as they are
                if(
                    "".equals(line.trim()) ||
                    line.trim().startsWith("//")
                    // both fields found, nothing more to do
                    || (nameLine != -1 && otherLine != -1)) 
                {
                    newLines.add(line);
                    buff = new StringBuffer();
                    nr++;
                    continue;
                }
                
                for(int i = 0; i < line.length(); i++) {
                    c = line.charAt(i);
                    
                    buff.append(c);
                    
                    if(c == '"' && !started) {
                        // not an escaped "
                        if(i == 0 || line.charAt(i - 1) != '\\') {
                            quoted = !quoted;
                            
                            // The token is completed at the same points as in updateFieldType.
                            // Each completed token is compared with both name and otherName, and
                            // its line and offset are recorded for whichever it matches.
                            if(quoted && token.length() > 0) {
                                if(name.equals(token.toString())) {
                                    // save new position of name
                                    nameNr = nr;
                                    nameStart = tokenStart;
                                    
                                    // nameLine and otherLine are set only together, once both
                                    // names have been seen. From then on, the check at the top of
                                    // the loop copies the remaining lines unchanged.
                                    if(otherNr != -1) {
                                        // other name was found before
                                        nameLine = nr;
                                        otherLine = otherNr;
                                        
                                        // Here otherName precedes name. On one line, the text from
                                        // just after otherName to the end of name is deleted. In
                                        // "int a, b;" removing b, otherStart 4 and nameStart 7
                                        // give delete(5, 8), which leaves "int a;". Across lines,
                                        // the earlier line is cut after otherName, and the name
                                        // line loses everything up to the end of name.
                                        if(otherNr != nameNr) {
                                            // remove from the otherName up to the end
                                            // of that line
                                            int lineNr = otherNr - start;
                                            StringBuffer temp = new StringBuffer(
                                                    (String)newLines.get(lineNr));

                                            temp.delete(otherStart + otherName.length(), temp.length());

                                            // insert changed line into newLines
                                            newLines.removeElementAt(lineNr);
                                            newLines.add(lineNr, temp.toString());
                                            
                                            // junk lines between other line and name line
                                            for(int j = lineNr + 1; j < nameNr - start; j++) {
                                                newLines.removeElementAt(j);
                                            }
                                            
                                            // put line that contains the name into the buffer
                                            // and delete from its beginning to the end of 
                                            // the name
                                            buff.delete(0, nameStart + name.length());
                                            
                                            // insert missing tabs
                                            // from level of parent + two tabs!
                                            int level = ((ClassBlock)parent).level;

                                            for(int j = 0; j < level + 2; j++) {
                                                buff.insert(0, getTab());
                                            }
                                        }
                                        else {
                                            // all happened in this line
                                            // delete from other name up to
                                            // the end of the name
                                            buff.delete(
                                                    otherStart + otherName.length(), 
                                                    nameStart + name.length()
                                            );
                                        }
                                    }
                                }
                                else if(otherName.equals(token.toString())) {
                                    // save new position of otherName
                                    otherNr = nr;
                                    otherStart = tokenStart;

                                    if(nameNr != -1) {
                                        // name was found before
                                        nameLine = nameNr;
                                        otherLine = nr;
                                        
                                        // Here name precedes otherName, which happens only when
                                        // name is the first entry. On one line, the text from name
                                        // up to otherName is deleted. In "int a, b;" removing a,
                                        // delete(4, 7) leaves "int b;". Across lines, the name
                                        // line is cut at nameStart, and the other line loses
                                        // everything before otherName.
                                        if(otherNr != nameNr) {
                                            // remove from name up to the end
                                            // of that line
                                            int lineNr = nameNr - start;
                                            StringBuffer temp = new StringBuffer(
                                                    (String)newLines.get(lineNr));

                                            temp.delete(nameStart, temp.length());

                                            // insert changed line into newLines
                                            newLines.removeElementAt(lineNr);
                                            newLines.add(lineNr, temp.toString());
                                            
                                            // junk lines between name line and other line
                                            for(int j = lineNr + 1; j < otherNr - start; j++) {
                                                newLines.removeElementAt(j);
                                            }
                                            
                                            // delete from the beginning of this line
                                            // up to the other name
                                            buff.delete(0, otherStart);
                                            
                                            // insert missing tabs
                                            // from level of parent + two tabs!
                                            int level = ((ClassBlock)parent).level;

                                            for(int j = 0; j < level + 2; j++) {
                                                buff.insert(0, getTab());
                                            }
                                        }
                                        else {
                                            // all happened in this line
                                            // delete from name up to other name
                                            buff.delete(
                                                    nameStart, otherStart);
                                        }
                                    }
                                }
                                
                                token.delete(0, token.length());
                            }
                        }
                    }
                    else if(c == '/' && !started && !quoted) {
                        if(i + 1 < line.length()) {
                            char nextChar = line.charAt(i + 1);
                            
                            if(nextChar == '/') {
                                if(token.length() > 0) {
                                    if(name.equals(token.toString())) {
                                        // save new position of name
                                        nameNr = nr;
                                        nameStart = tokenStart;

                                        if(otherNr != -1) {
                                            // other name was found before
                                            nameLine = nr;
                                            otherLine = otherNr;

                                            if(otherNr != nameNr) {
                                                // remove from the otherName up to the end
                                                // of that line
                                                int lineNr = otherNr - start;
                                                StringBuffer temp = new StringBuffer(
                                                        (String)newLines.get(lineNr));

                                                temp.delete(otherStart + otherName.length(), temp.length());

                                                // insert changed line into newLines
                                                newLines.removeElementAt(lineNr);
                                                newLines.add(lineNr, temp.toString());

                                                // junk lines between other line and name line
                                                for(int j = lineNr + 1; j < nameNr - start; j++) {
                                                    newLines.removeElementAt(j);
                                                }

                                                // put line that contains the name into the buffer
                                                // and delete from its beginning to the end of 
                                                // the name
                                                buff.delete(0, nameStart + name.length());

                                                // insert missing tabs
                                                // from level of parent + two tabs!
                                                int level = ((ClassBlock)parent).level;

                                                for(int j = 0; j < level + 2; j++) {
                                                    buff.insert(0, getTab());
                                                }
                                            }
                                            else {
                                                // all happened in this line
                                                // delete from other name up to
                                                // the end of name
                                                buff.delete(
                                                        otherStart + otherName.length(), 
                                                        nameStart + name.length());
                                            }
                                        }
                                    }
                                    else if(otherName.equals(token.toString())) {
                                        // save new position of otherName
                                        otherNr = nr;
                                        otherStart = tokenStart;

                                        if(nameNr != -1) {
                                            // name was found before
                                            nameLine = nameNr;
                                            otherLine = nr;

                                            if(otherNr != nameNr) {
                                                // remove from name up to the end
                                                // of that line
                                                int lineNr = nameNr - start;
                                                StringBuffer temp = new StringBuffer(
                                                        (String)newLines.get(lineNr));

                                                temp.delete(nameStart, temp.length());

                                                // insert changed line into newLines
                                                newLines.removeElementAt(lineNr);
                                                newLines.add(lineNr, temp.toString());

                                                // junk lines between name line and other line
                                                for(int j = lineNr + 1; j < otherNr - start; j++) {
                                                    newLines.removeElementAt(j);
                                                }

                                                // delete from the beginning of this line
                                                // up to the other name
                                                buff.delete(0, otherStart);

                                                // insert missing tabs
                                                // from level of parent + two tabs!
                                                int level = ((ClassBlock)parent).level;

                                                for(int j = 0; j < level + 2; j++) {
                                                    buff.insert(0, getTab());
                                                }
                                            }
                                            else {
                                                // all happened in this line
                                                // delete from name up to
                                                // other name
                                                buff.delete(
                                                        nameStart, otherStart);
                                            }
                                        }
                                    }

                                    token.delete(0, token.length());                                
                                }
                                
                                // Skip rest of line
                                i = line.length();
                            }
                            else if(nextChar == '*') {
                                started = true;
                                buff.append(line.charAt(++i));

                                if(token.length() > 0) {
                                    if(name.equals(token.toString())) {
                                        // save new position of name
                                        nameNr = nr;
                                        nameStart = tokenStart;
                                        
                                        if(otherNr != -1) {
                                            // other name was found before
                                            nameLine = nr;
                                            otherLine = otherNr;
                                            
                                            if(otherNr != nameNr) {
                                                // remove from the otherName up to the end
                                                // of that line
                                                int lineNr = otherNr - start;
                                                StringBuffer temp = new StringBuffer(
                                                        (String)newLines.get(lineNr));

                                                temp.delete(otherStart + otherName.length(), temp.length());

                                                // insert changed line into newLines
                                                newLines.removeElementAt(lineNr);
                                                newLines.add(lineNr, temp.toString());
                                                
                                                // junk lines between other line and name line
                                                for(int j = lineNr + 1; j < nameNr - start; j++) {
                                                    newLines.removeElementAt(j);
                                                }
                                                
                                                // put line that contains the name into the buffer
                                                // and delete from its beginning to the end of 
                                                // the name
                                                buff.delete(0, nameStart + name.length());
                                                
                                                // insert missing tabs
                                                // from level of parent + two tabs!
                                                int level = ((ClassBlock)parent).level;

                                                for(int j = 0; j < level + 2; j++) {
                                                    buff.insert(0, getTab());
                                                }
                                            }
                                            else {
                                                // all happened in this line
                                                // delete from other name up to
                                                // the end of the name
                                                buff.delete(
                                                        otherStart + otherName.length(), 
                                                        nameStart + name.length()
                                                );
                                            }
                                        }
                                    }
                                    else if(otherName.equals(token.toString())) {
                                        // save new position of otherName
                                        otherNr = nr;
                                        otherStart = tokenStart;

                                        if(nameNr != -1) {
                                            // name was found before
                                            nameLine = nameNr;
                                            otherLine = nr;
                                            
                                            if(otherNr != nameNr) {
                                                // remove from name up to the end
                                                // of that line
                                                int lineNr = nameNr - start;
                                                StringBuffer temp = new StringBuffer(
                                                        (String)newLines.get(lineNr));

                                                temp.delete(nameStart, temp.length());

                                                // insert changed line into newLines
                                                newLines.removeElementAt(lineNr);
                                                newLines.add(lineNr, temp.toString());
                                                
                                                // junk lines between name line and other line
                                                for(int j = lineNr + 1; j < otherNr - start; j++) {
                                                    newLines.removeElementAt(j);
                                                }
                                                
                                                // delete from the beginning of this line
                                                // up to the other name
                                                buff.delete(0, otherStart);
                                                
                                                // insert missing tabs
                                                // from level of parent + two tabs!
                                                int level = ((ClassBlock)parent).level;

                                                for(int j = 0; j < level + 2; j++) {
                                                    buff.insert(0, getTab());
                                                }
                                            }
                                            else {
                                                // all happened in this line
                                                // delete from name up to other name
                                                buff.delete(
                                                        nameStart, otherStart);
                                            }
                                        }
                                    }
                                    
                                    token.delete(0, token.length());                                
                                }
                            }
                        }
                    }
                    else if(c == '*' && started && !quoted) {
                        if(i + 1 < line.length()) {
                            char nextChar = line.charAt(i + 1);
                            
                            if(nextChar == '/') {
                                started = false;
                                buff.append(line.charAt(++i));
                            }
                        }
                    }
                    else if(!started && !quoted) {
                        if(
                            Character.isWhitespace(c) 
                            || c == '(' 
                            || c == ')'
                            || c == '{'
                            || c == '}'
                            || c == ';'
                            || c == '['
                            || c == ']'
                            || c == '='
                            || c == ',')
                        {
                            if(token.length() > 0) {
                                if(name.equals(token.toString())) {
                                    // save new position of name
                                    nameNr = nr;
                                    nameStart = tokenStart;
                                    
                                    if(otherNr != -1) {
                                        // other name was found before
                                        nameLine = nr;
                                        otherLine = otherNr;
                                        
                                        if(otherNr != nameNr) {
                                            // remove from the otherName up to the end
                                            // of that line
                                            int lineNr = otherNr - start;
                                            StringBuffer temp = new StringBuffer(
                                                    (String)newLines.get(lineNr));

                                            temp.delete(otherStart + otherName.length(), temp.length());

                                            // insert changed line into newLines
                                            newLines.removeElementAt(lineNr);
                                            newLines.add(lineNr, temp.toString());
                                            
                                            // junk lines between other line and name line
                                            for(int j = lineNr + 1; j < nameNr - start; j++) {
                                                newLines.removeElementAt(j);
                                            }
                                            
                                            // put line that contains the name into the buffer
                                            // and delete from its beginning to the end of 
                                            // the name
                                            buff.delete(0, nameStart + name.length());
                                            
                                            // insert missing tabs
                                            // from level of parent + two tabs!
                                            int level = ((ClassBlock)parent).level;

                                            for(int j = 0; j < level + 2; j++) {
                                                buff.insert(0, getTab());
                                            }
                                        }
                                        else {
                                            // all happened in this line
                                            // delete from other name up to
                                            // the end of the name
                                            buff.delete(
                                                    otherStart + otherName.length(), 
                                                    nameStart + name.length()
                                            );
                                        }
                                    }
                                }
                                else if(otherName.equals(token.toString())) {
                                    // save new position of otherName
                                    otherNr = nr;
                                    otherStart = tokenStart;

                                    if(nameNr != -1) {
                                        // name was found before
                                        nameLine = nameNr;
                                        otherLine = nr;
                                        
                                        if(otherNr != nameNr) {
                                            // remove from name up to the end
                                            // of that line
                                            int lineNr = nameNr - start;
                                            StringBuffer temp = new StringBuffer(
                                                    (String)newLines.get(lineNr));

                                            temp.delete(nameStart, temp.length());

                                            // insert changed line into newLines
                                            newLines.removeElementAt(lineNr);
                                            newLines.add(lineNr, temp.toString());
                                            
                                            // junk lines between name line and other line
                                            for(int j = lineNr + 1; j < otherNr - start; j++) {
                                                newLines.removeElementAt(j);
                                            }
                                            
                                            // delete from the beginning of this line
                                            // up to the other name
                                            buff.delete(0, otherStart);
                                            
                                            // insert missing tabs
                                            // from level of parent + two tabs!
                                            int level = ((ClassBlock)parent).level;

                                            for(int j = 0; j < level + 2; j++) {
                                                buff.insert(0, getTab());
                                            }
                                        }
                                        else {
                                            // all happened in this line
                                            // delete from name up to other name
                                            buff.delete(
                                                    nameStart, otherStart);
                                        }
                                    }
                                }
                                
                                token.delete(0, token.length());                            
                            }
                        }
                        else {
                            if(token.length() == 0) {
                                tokenStart = i;
                            }
                            token.append(c);                        
                        }
                    }
                }
                
                if(token.length() > 0) {
                    if(name.equals(token.toString())) {
                        // save new position of name
                        nameNr = nr;
                        nameStart = tokenStart;

                        if(otherNr != -1) {
                            // other name was found before
                            nameLine = nr;
                            otherLine = otherNr;
                            
                            if(otherNr != nameNr) {
                                // remove from the otherName up to the end
                                // of that line
                                // to handle the case where the other name
                                // is at the end of line and first field name
                                // is at the beginning of following line
                                int lineNr = otherNr - start;
                                StringBuffer temp = new StringBuffer(
                                        (String)newLines.get(lineNr));

                                temp.delete(otherStart + otherName.length(), temp.length());

                                // insert changed line into newLines
                                newLines.removeElementAt(lineNr);
                                newLines.add(lineNr, temp.toString());
                                
                                // junk lines between other line and name line
                                for(int j = lineNr + 1; j < nameNr - start; j++) {
                                    // Blanking the entry instead of removing it keeps every later
                                    // line at index nr - start, which the lookups above rely on.
                                    // The blank entries are dropped in the final pass.
                                    newLines.removeElementAt(j);
                                    // make it empty
                                    newLines.add(j, "");
                                }

                                // put line that contains the name into the buffer
                                // and delete from its beginning to the end of 
                                // the name
                                buff.delete(0, nameStart + name.length());

                                // insert missing tabs
                                // from level of parent + two tabs!
                                int level = ((ClassBlock)parent).level;

                                for(int j = 0; j < level + 2; j++) {
                                    buff.insert(0, getTab());
                                }
                            }
                            else {
                                // all happened in this line
                                // delete from other name up to
                                // the end of the name
                                buff.delete(
                                        otherStart + otherName.length(), 
                                        nameStart + name.length()
                                );
                            }
                        }
                    }
                    else if(otherName.equals(token.toString())) {
                        // save new position of otherName
                        otherNr = nr;
                        otherStart = tokenStart;

                        if(nameNr != -1) {
                            // name was found before
                            nameLine = nameNr;
                            otherLine = nr;
                            
                            if(otherNr != nameNr) {
                                // remove from name up to the end
                                // of that line
                                // to handle the case where the name 
                                // is at the end of line and other field name
                                // is at the beginning of following line
                                int lineNr = nameNr - start;
                                StringBuffer temp = new StringBuffer(
                                        (String)newLines.get(lineNr));

                                temp.delete(nameStart, temp.length());

                                // insert changed line into newLines
                                newLines.removeElementAt(lineNr);
                                newLines.add(lineNr, temp.toString());
                                
                                // junk lines between name line and other line
                                for(int j = lineNr + 1; j < otherNr - start; j++) {
                                    newLines.removeElementAt(j);
                                    // make it empty
                                    newLines.add(j, "");
                                }
                                
                                // delete from the beginning of this line
                                // up to the other name
                                buff.delete(0, otherStart);
                                
                                // insert missing tabs
                                // from level of parent + two tabs!
                                int level = ((ClassBlock)parent).level;

                                for(int j = 0; j < level + 2; j++) {
                                    buff.insert(0, getTab());
                                }
                            }
                            else {
                                // all happened in this line
                                // delete from name up to other name
                                buff.delete(
                                        nameStart, otherStart);
                            }
                        }
                    }
                    
                    token.delete(0, token.length());
                }
                
                // add the (possibly modified) line
                newLines.add(buff.toString());
                    
                buff = new StringBuffer();                    
                nr++;
            }
            
            codeLines = newLines;
            
            // check the name's line first
            if(nameLine != -1) {
                // This uses the same boundary handling as updateFieldType. Only the first line
                // (with start) or the last line (with end) is passed on, and interior lines
                // trigger no call.
                nameLine -= start;
                
                if(nameLine == 0) {
                    // field's name is in the first line
                    if(codeLines.size() == 1) {
                        // field's name is in the only line
                        checkFirstAndLast(this, start, (String)codeLines.get(nameLine));
                    }
                    else {
                        checkLast(this, start, (String)codeLines.get(nameLine));
                    }
                }
                else if(nameLine == codeLines.size() - 1) {
                    checkFirst(this, end, (String)codeLines.get(nameLine));
                }
            }
            
            // now check the other name's line
            if(otherLine != -1 && otherLine != nameLine + start) {
                otherLine -= start;
                
                if(otherLine == 0) {
                    // other name is in the first line
                    if(codeLines.size() == 1) {
                        // other name is in the only line
                        checkFirstAndLast(this, start, (String)codeLines.get(otherLine));
                    }
                    else {
                        checkLast(this, start, (String)codeLines.get(otherLine));
                    }
                }
                else if(otherLine == codeLines.size() - 1) {
                    checkFirst(this, end, (String)codeLines.get(otherLine));
                }
            }
            
            // finally remove empty lines that may have been inserted
            for(Iterator iter = codeLines.iterator(); iter.hasNext();) {
                line = (String)iter.next();
                
                if("".equals(line.trim())) {
                    iter.remove();
                }
            }
        }
        
        /**
         * This builds modifiers, type and name separated by single spaces, and a null modifiers
         * list is skipped. With modifiers private and static, type int and name x, the result is
         * "private static int x".
         */
        String getFieldDeclaration(String name) {
            StringBuffer buff = new StringBuffer();
            
            if(modifiers != null) {
                for(int i = 0; i < modifiers.size(); i++) {
                    buff.append(modifiers.get(i) + " ");
                }
            }
            
            buff.append(type + " " + name);
            
            return buff.toString();
        }
        
        /**
         * For modifiers private, type int, names a and b, start 3 and end 4, this gives
         * "FieldBlock[private int a, b] (3/4)".
         */
        public String toString()
        {
            StringBuffer buff = new StringBuffer("FieldBlock[");
            
            if(modifiers != null) {
                for(int i = 0; i < modifiers.size(); i++) {
                    buff.append(modifiers.get(i) + " ");
                }
            }
            
            buff.append(type + " ");
            
            for(int i = 0; i < names.size(); i++){
				buff.append(names.get(i));
				
				if(i < names.size() - 1) {
				    buff.append(", ");
				}
			}
			
			buff.append("] (" + start + "/" + end + ")");
            
            return buff.toString();
        }
	}
	
	/* ****************************************************************************
	 * 
	 * CodeBlock hierarchy
	 * 
	 * ****************************************************************************/
	
	class SuperBlock extends CodeBlock {
		private Vector argumentNames;
		private Vector argumentTypes;
		
		SuperBlock(CodeBlock parent, int start, int end) 
		throws ParseException {
			super(parent);
			
			setCodeLines(start, end, ClassExporter.this.superNr - 1);
			
			// collect the arguments of the super(...) call up to the closing ';'
			for(int i = 0; i < tokens.size(); i++) {
				String s = (String)tokens.get(i);
				
				if("super".equals(s) || ",".equals(s) || "(".equals(s) || ")".equals(s)) {
					continue;
				}
				
				if(";".equals(s)) {
					return;
				}
				
				if(argumentNames == null) {
					argumentNames = new Vector();
				}
				
				argumentNames.add(s);
			}
		}
		
		/**
		 * @param types The types of the known variables.
		 * @param names The names of the known variables, in the same order as types.
		 */
		void setArgumentTypes(Vector types, Vector names) {
			if(argumentNames == null) {
				return;
			}
			
			Iterator ii = argumentNames.iterator();
			
			while(ii.hasNext()) {
				String argumentName = (String)ii.next();
				
				if(ClassExporter.this.isQuotedString(argumentName)) {
					if(argumentTypes == null) {
						argumentTypes = new Vector();
					}
					
					argumentTypes.add("String");
				}
				else if("true".equals(argumentName) || "false".equals(argumentName)) {
					if(argumentTypes == null) {
						argumentTypes = new Vector();
					}
					
					argumentTypes.add("boolean");
				}
				else if(names != null) {
					// look up the type of a named argument
					for(int i = 0; i < names.size(); i++) {
						if(argumentName.equals(names.get(i))) {
							if(argumentTypes == null) {
								argumentTypes = new Vector();
							}
							
							argumentTypes.add(types.get(i));
						}
					}
				}
			}
		}
		
		public String toString() {
			StringBuffer buff = new StringBuffer("SuperBlock[super(");
			
			if(argumentNames != null) {
				for(int i = 0; i < argumentNames.size(); i++) {
					if(argumentTypes != null) {
						buff.append(argumentTypes.get(i) + " ");
					}
					
					buff.append(argumentNames.get(i));
					
					if(i < argumentNames.size() - 1) {
						buff.append(", ");
					}
				}
			}
			
			buff.append(")]");
			
			return buff.toString();
		}
	}
	
	/**
	 * A method in a ClassBlock, either built from given parts or parsed from existing code lines.
	 * Ordering is by name only, so overloads compare equal.
	 */
	class MethodBlock extends CodeBlock implements Comparable {
		private String returnType;
		private String name;
		private Vector argumentTypes;
		private Vector argumentNames;
		private Vector modifiers;
		
		/**
		 * Creates a new method with at most one argument.
		 * 
		 * @param argumentType Empty string for a method without arguments.
		 */
		MethodBlock(CodeBlock parent, String specifier, String returnType, String name,
				String argumentType, String argumentName, boolean isAbstract) 
		throws ParseException {
			super(parent);
			
			StringBuffer buff = new StringBuffer();
			
			// parent must be a ClassBlock. Since i runs up to level inclusive, level 0 gives one
			// tab for the signature and two for body lines.
			for(int i = 0; i <= ((ClassBlock)parent).level; i++) {
				buff.append(ClassExporter.this.getTab());
			}
			
			if(isAbstract) {
				modifiers = new Vector();
				modifiers.add("abstract");
				buff.append("abstract ");
			}
			
			if(!"".equals(specifier)) {
				if(modifiers == null) {
					modifiers = new Vector();
				}
				
				modifiers.add(specifier);
				buff.append(specifier + " ");
			}
			
			this.returnType = returnType;
			this.name = name;
			buff.append(returnType + " " + name + "(");
			
			if(!"".equals(argumentType)) {
				argumentTypes = new Vector();
				argumentNames = new Vector();
				argumentTypes.add(argumentType);
				argumentNames.add(argumentName);
				buff.append(argumentType + " " + argumentName);
			}
			
			// An abstract method becomes the single line "... );" with no body.
			if(!isAbstract) {
				buff.append(") {");
				codeLines = new Vector();
				codeLines.add(buff.toString());
				
				buff = new StringBuffer();
				
				for(int i = 0; i <= ((ClassBlock)parent).level + 1; i++) {
					buff.append(ClassExporter.this.getTab());
				}
				
				buff.append("// TODO code body");
				codeLines.add(buff.toString());
				
				buff = new StringBuffer();
				
				for(int i = 0; i <= ((ClassBlock)parent).level + 1; i++) {
					buff.append(ClassExporter.this.getTab());
				}
				
				// Needs returnType, name and the argument set above, or the printed signature
				// would be incomplete.
				buff.append("System.out.println(\"" + getMethodSignature() + " called\");");
				codeLines.add(buff.toString());
				
				buff = new StringBuffer();
				
				for(int i = 0; i <= ((ClassBlock)parent).level; i++) {
					buff.append(ClassExporter.this.getTab());
				}
				
				buff.append("}");
				codeLines.add(buff.toString());
				
				return;
			}
			
			buff.append(");");
			codeLines = new Vector();
			codeLines.add(buff.toString());
		}
		
		/**
		 * Creates a method description without code lines.
		 */
		MethodBlock(CodeBlock parent, String specifier, String returnType, String name,
				String argumentType, String argumentName) 
		throws ParseException {
			super(parent);
			
			StringBuffer buff = new StringBuffer();
			
			for(int i = 0; i <= ((ClassBlock)parent).level; i++) {
				buff.append(ClassExporter.this.getTab());
			}
			
			// Unlike the other constructors, the specifier is added even when empty, and codeLines
			// is not set.
			modifiers = new Vector();
			modifiers.add(specifier);
			this.returnType = returnType;
			this.name = name;
			
			if(!"".equals(argumentType)) {
				argumentTypes = new Vector();
				argumentNames = new Vector();
				argumentTypes.add(argumentType);
				argumentNames.add(argumentName);
			}
		}
		
		/**
		 * Creates a new method with two arguments.
		 */
		MethodBlock(CodeBlock parent, String specifier, String returnType, String name,
				String argumentType1, String argumentType2,
				String argumentName1, String argumentName2, boolean isAbstract) 
		throws ParseException {
			super(parent);
			
			StringBuffer buff = new StringBuffer();
			
			for(int i = 0; i <= ((ClassBlock)parent).level; i++) {
				buff.append(ClassExporter.this.getTab());
			}
			
			if(isAbstract) {
				modifiers = new Vector();
				modifiers.add("abstract");
				buff.append("abstract ");
			}
			
			if(!"".equals(specifier)) {
				if(modifiers == null) {
					modifiers = new Vector();
				}
				
				modifiers.add(specifier);
				buff.append(specifier + " ");
			}
			
			this.returnType = returnType;
			this.name = name;
			buff.append(returnType + " " + name + "(");
			
			// Both arguments are always stored; there is no empty-string check here.
			argumentTypes = new Vector();
			argumentNames = new Vector();
			argumentTypes.add(argumentType1);
			argumentNames.add(argumentName1);
			argumentTypes.add(argumentType2);
			argumentNames.add(argumentName2);
			buff.append(argumentType1 + " " + argumentName1 + ", " +
				argumentType2 + " " + argumentName2);
			
			if(!isAbstract) {
				buff.append(") {");
				codeLines = new Vector();
				codeLines.add(buff.toString());
				
				buff = new StringBuffer();
				
				for(int i = 0; i <= ((ClassBlock)parent).level + 1; i++) {
					buff.append(ClassExporter.this.getTab());
				}
				
				buff.append("// TODO code body");
				codeLines.add(buff.toString());
				
				buff = new StringBuffer();
				
				for(int i = 0; i <= ((ClassBlock)parent).level + 1; i++) {
					buff.append(ClassExporter.this.getTab());
				}
				
				buff.append("System.out.println(\"" + getMethodSignature() + " called\");");
				codeLines.add(buff.toString());
				
				buff = new StringBuffer();
				
				for(int i = 0; i <= ((ClassBlock)parent).level; i++) {
					buff.append(ClassExporter.this.getTab());
				}
				
				buff.append("}");
				codeLines.add(buff.toString());
				
				return;
			}
			
			buff.append(");");
			codeLines = new Vector();
			codeLines.add(buff.toString());
		}
		
		/**
		 * Parses an existing method from the code lines start to end.
		 */
		MethodBlock(CodeBlock parent, int start, int end) 
		throws ParseException {
			super(parent);
			
			setCodeLines(start, end, ClassExporter.this.methodNr - 1);
			
			boolean wasComma = false;
			
			// modifiers, return type, name, then alternating argument types and names
			for(int i = 0; i < tokens.size(); i++) {
				String s = (String)tokens.get(i);
				
				if(ClassExporter.isModifier(s)) {
					if(modifiers == null) {
						modifiers = new Vector();
					}
					
					modifiers.add(s);
				}
				else if(!"void".equals(s) && !ClassExporter.this.isIdentifierOrType(s)) {
					if(",".equals(s)) {
						wasComma = true;
					}
					else if(")".equals(s)) {
						break;
					}
				}
				else if(returnType == null) {
					returnType = s;
				}
				else if(name == null) {
					name = s;
				}
				else if(argumentTypes == null) {
					argumentTypes = new Vector();
					argumentTypes.add(getArgumentType(i));
				}
				else if(wasComma) {
					wasComma = false;
					argumentTypes.add(getArgumentType(i));
				}
				else {
					if(argumentNames == null) {
						argumentNames = new Vector();
					}
					
					argumentNames.add(s);
				}
			}
			
			((ClassBlock)parent).addChild(this);
		}
		
		/**
		 * @param t Empty string for a method without arguments.
		 */
		boolean argumentTypeEqual(String t) {
			// An empty t matches only a method with no arguments. A non-empty t matches exactly
			// one argument of that type.
			if("".equals(t) && argumentTypes == null) {
				return true;
			}
			
			if(!"".equals(t) && argumentTypes != null && argumentTypes.size() == 1 &&
			   argumentTypes.get(0).equals(t)) {
				return true;
			}
			
			return false;
		}
		
		boolean argumentTypeEqual(String type1, String type2) {
			if(argumentTypes == null) {
				return false;
			}
			
			if(argumentTypes.size() != 2) {
				return false;
			}
			
			// Order matters: (int, String) does not match (String, int).
			if(argumentTypes.get(0).equals(type1) && argumentTypes.get(1).equals(type2)) {
				return true;
			}
			
			return false;
		}
		
		protected String getName() {
			return name;
		}
		
		public int compareTo(Object o) {
			if(o == null) {
				// A null or non-MethodBlock argument makes this block compare greater.
				return 1;
			}
			
			if(!(o instanceof MethodBlock)) {
				return 1;
			}
			
			MethodBlock other = (MethodBlock)o;
			
			return name.compareTo(other.name);
		}
		
		/**
		 * @return The signature with argument types only.
		 */
		String getMethodSignature() {
			StringBuffer buff = new StringBuffer();
			
			if(modifiers != null) {
				for(int i = 0; i < modifiers.size(); i++) {
					buff.append(modifiers.get(i) + " ");
				}
			}
			
			buff.append(returnType + " " + name + "(");
			
			if(argumentTypes != null) {
				for(int i = 0; i < argumentTypes.size(); i++) {
					buff.append(argumentTypes.get(i));
					
					if(i < argumentTypes.size() - 1) {
						buff.append(", ");
					}
				}
			}
			
			buff.append(")");
			
			return buff.toString();
		}
		
		/**
		 * @return The signature with argument types and names.
		 */
		String getCompleteMethodSignature() {
			StringBuffer buff = new StringBuffer();
			
			if(modifiers != null) {
				for(int i = 0; i < modifiers.size(); i++) {
					buff.append(modifiers.get(i) + " ");
				}
			}
			
			buff.append(returnType + " " + name + "(");
			
			if(argumentTypes != null) {
				for(int i = 0; i < argumentTypes.size(); i++) {
					buff.append(argumentTypes.get(i));
					buff.append(" " + argumentNames.get(i));
					
					if(i < argumentTypes.size() - 1) {
						buff.append(", ");
					}
				}
			}
			
			buff.append(")");
			
			return buff.toString();
		}
		
		String getNonAbstractCodeLine() {
			StringBuffer buff = new StringBuffer();
			
			if(modifiers != null) {
				for(int i = 0; i < modifiers.size(); i++) {
					if(!"abstract".equals(modifiers.get(i))) {
						buff.append(modifiers.get(i) + " ");
					}
				}
			}
			
			buff.append(returnType + " " + name + "(");
			
			if(argumentTypes != null) {
				for(int i = 0; i < argumentTypes.size(); i++) {
					buff.append(argumentTypes.get(i));
					buff.append(" " + argumentNames.get(i));
					
					if(i < argumentTypes.size() - 1) {
						buff.append(", ");
					}
				}
			}
			
			buff.append(")");
			buff.append(" { /* TODO code body */ }");
			
			return buff.toString();
		}
		
		String getNonAbstractLineStart() {
			StringBuffer buff = new StringBuffer();
			
			if(modifiers != null) {
				for(int i = 0; i < modifiers.size(); i++) {
					if(!"abstract".equals(modifiers.get(i))) {
						buff.append(modifiers.get(i) + " ");
					}
				}
			}
			
			buff.append(returnType + " " + name + "(");
			
			if(argumentTypes != null) {
				for(int i = 0; i < argumentTypes.size(); i++) {
					buff.append(argumentTypes.get(i));
					buff.append(" " + argumentNames.get(i));
					
					if(i < argumentTypes.size() - 1) {
						buff.append(", ");
					}
				}
			}
			
			buff.append(") {");
			
			return buff.toString();
		}
		
		String getNonAbstractOpeningLine() {
			StringBuffer buff = new StringBuffer();
			
			if(modifiers != null) {
				for(int i = 0; i < modifiers.size(); i++) {
					if(!"abstract".equals(modifiers.get(i))) {
						buff.append(modifiers.get(i) + " ");
					}
				}
			}
			
			buff.append(returnType + " " + name + "(");
			
			if(argumentTypes != null) {
				for(int i = 0; i < argumentTypes.size(); i++) {
					buff.append(argumentTypes.get(i));
					buff.append(" " + argumentNames.get(i));
					
					if(i < argumentTypes.size() - 1) {
						buff.append(", ");
					}
				}
			}
			
			buff.append(")");
			buff.append(" {");
			
			return buff.toString();
		}
		
		/**
		 * Argument names are replaced by the wildcard "*".
		 * 
		 * @return Vector<String>
		 */
		private Vector getSignatureTokens() {
			Vector tokens = new Vector();
			
			if(modifiers != null) {
				for(int i = 0; i < modifiers.size(); i++) {
					tokens.add(modifiers.get(i));
				}
			}
			
			tokens.add(returnType);
			tokens.add(name);
			tokens.add("(");
			
			if(argumentTypes != null) {
				for(int i = 0; i < argumentTypes.size(); i++) {
					tokens.add(argumentTypes.get(i));
					tokens.add("*");
				}
			}
			
			tokens.add(")");
			
			return tokens;
		}
		
		/**
		 * @param signature Of the form 'name(Type1, Type2)'.
		 */
		public boolean signatureMatches(String signature) {
			// Modifiers and the return type are ignored. The separator must be exactly ", ", so
			// "foo(int,String)" does not match "foo(int, String)".
			StringBuffer buff = new StringBuffer(name + "(");
			String comma = "";
			
			if(argumentTypes != null) {
				for(int i = 0; i < argumentTypes.size(); i++) {
					buff.append(comma);
					buff.append(argumentTypes.get(i));
					comma = ", ";
				}
			}
			
			buff.append(")");
			
			return signature.equals(buff.toString());
		}
		
		/**
		 * @return Vector<String>
		 */
		protected Vector getCompleteSignatureTokens() {
			Vector tokens = new Vector();
			
			if(modifiers != null) {
				for(int i = 0; i < modifiers.size(); i++) {
					tokens.add(modifiers.get(i));
				}
			}
			
			tokens.add(returnType);
			tokens.add(name);
			tokens.add("(");
			
			if(argumentTypes != null) {
				for(int i = 0; i < argumentTypes.size(); i++) {
					tokens.add(argumentTypes.get(i));
					tokens.add(argumentNames.get(i));
					
					if(i < argumentTypes.size() - 1) {
						tokens.add(",");
					}
				}
			}
			
			tokens.add(")");
			
			return tokens;
		}
		
		public String toString() {
			StringBuffer buff = new StringBuffer("MethodBlock[");
			
			if(modifiers != null) {
				for(int i = 0; i < modifiers.size(); i++) {
					buff.append(modifiers.get(i) + " ");
				}
			}
			
			buff.append(returnType + " " + name + "(");
			
			if(argumentTypes != null) {
				for(int i = 0; i < argumentTypes.size(); i++) {
					buff.append(argumentTypes.get(i));
					
					if(i < argumentTypes.size() - 1) {
						buff.append(", ");
					}
				}
			}
			
			buff.append(")] (" + start + "/" + end + ")");
			
			return buff.toString();
		}
		
		void changeToAbstract() {
			boolean startLineOK = isStartLineOK();
			boolean endLineOK = isEndLineOK();
			int level = ((ClassBlock)getParent()).level;
			// One tab more than the class level, matching the indentation used by the
			// constructors.
			StringBuffer tabs = new StringBuffer(ClassExporter.this.getTab());
			
			for(int i = 0; i < level; i++) {
				tabs.append(ClassExporter.this.getTab());
			}
			
			// Start and end lines hold only this method, so the whole block collapses into one
			// declaration line and end moves back to start.
			if(startLineOK && endLineOK) {
				end = start;
				codeLines.clear();
				codeLines.add(tabs + "abstract " + getCompleteMethodSignature() + ";");
			}
			else if(!endLineOK) {
				if(start == end) {
					Vector v = getSignatureTokens();
					v.add("{");
					String newLine = changeInlineToAbstract((String)codeLines.get(0), v,
						"abstract " + getCompleteMethodSignature() + ";");
					ClassExporter.this.checkFirstAndLast(this, start, newLine);
					codeLines.clear();
					codeLines.add(newLine);
				}
				else {
					// the code following the method's end stays on its own line
					String newLine = removeMethodEnd((String)codeLines.get(codeLines.size() - 1),
						computeBraceCount(getSignatureTokens()));
					ClassExporter.this.checkFirst(this, end, newLine);
					
					if(startLineOK) {
						end = start;
						codeLines.clear();
						codeLines.add(tabs + "abstract " + getCompleteMethodSignature() + ";");
					}
					else {
						Vector v = getSignatureTokens();
						v.add("{");
						newLine = changeInlineToAbstract((String)codeLines.get(0), v,
							"abstract " + getCompleteMethodSignature() + ";");
						ClassExporter.this.checkLast(this, start, newLine);
						end = start;
						codeLines.clear();
						codeLines.add(newLine);
					}
				}
			}
			else if(!startLineOK) {
				Vector v = getSignatureTokens();
				v.add("{");
				String newLine = changeInlineToAbstract((String)codeLines.get(0), v,
					"abstract " + getCompleteMethodSignature() + ";");
				ClassExporter.this.checkLast(this, start, newLine);
				end = start;
				codeLines.clear();
				codeLines.add(newLine);
			}
			
			if(modifiers == null) {
				modifiers = new Vector();
			}
			
			// The prefix goes in only after every line is built: getSignatureTokens must still
			// match the existing non-abstract text, and the new lines already spell out "abstract
			// " in front of getCompleteMethodSignature(), which would otherwise print it twice.
			modifiers.add(0, "abstract");
		}
		
		/**
		 * Assumes the method is currently abstract, so modifiers is non-null.
		 */
		void changeToNonAbstract() {
			boolean startLineOK = isStartLineOK();
			boolean endLineOK = isEndLineOK();
			int level = ((ClassBlock)getParent()).level;
			StringBuffer tabs = new StringBuffer(ClassExporter.this.getTab());
			
			for(int i = 0; i < level; i++) {
				tabs.append(ClassExporter.this.getTab());
			}
			
			if(startLineOK && endLineOK) {
				codeLines.clear();
				// The prefix is removed before getCompleteMethodSignature() is called, because
				// that line gets no other filtering. The other branches use the getNonAbstract*
				// builders, which skip "abstract" themselves, while getSignatureTokens still needs
				// it to match the old text.
				modifiers.remove("abstract");
				codeLines.add(tabs + getCompleteMethodSignature() + " {");
				codeLines.add(tabs + ClassExporter.this.getTab() + "// TODO code body");
				codeLines.add(tabs + "}");
			}
			else if(!endLineOK) {
				if(start == end) {
					Vector v = getSignatureTokens();
					v.add(";");
					
					// If the declaration ends the line, the body opens on new lines. Otherwise
					// other code follows on the same line, so the whole method is written inline
					// with an empty body.
					if(lineEndsWithTokens((String)codeLines.get(0), v)) {
						String newLine = changeInlineToNonAbstract((String)codeLines.get(0), v,
							getNonAbstractLineStart());
						ClassExporter.this.checkLast(this, start, newLine);
						codeLines.clear();
						codeLines.add(newLine);
						codeLines.add(tabs + ClassExporter.this.getTab() + "// TODO code body");
						codeLines.add(tabs + "}");
					}
					else {
						String newLine = changeInlineToNonAbstract((String)codeLines.get(0), v,
							getNonAbstractCodeLine());
						ClassExporter.this.checkFirstAndLast(this, start, newLine);
						codeLines.clear();
						codeLines.add(newLine);
					}
				}
				else {
					// the code following the ';' moves behind the new closing brace
					String line = (String)codeLines.get(codeLines.size() - 1);
					// Takes the first ';' on the last line as the end of the declaration. With
					// level 0, "\t\tString s); int x;" becomes "\t}  int x;".
					int index = line.indexOf(";");
					String newEndLine = tabs + "} " + line.substring(index + 1);
					ClassExporter.this.checkFirst(this, end, newEndLine);
					
					if(startLineOK) {
						codeLines.clear();
						codeLines.add(tabs + getNonAbstractOpeningLine());
						codeLines.add(tabs + ClassExporter.this.getTab() + "// TODO code body");
						codeLines.add(newEndLine);
					}
					else {
						Vector v = getSignatureTokens();
						v.add(";");
						String newLine = changeInlineToNonAbstract((String)codeLines.get(0), v,
							getNonAbstractOpeningLine());
						ClassExporter.this.checkLast(this, start, newLine);
						codeLines.clear();
						codeLines.add(newLine);
						codeLines.add(tabs + ClassExporter.this.getTab() + "// TODO code body");
						codeLines.add(newEndLine);
					}
				}
			}
			else if(!startLineOK) {
				Vector v = getSignatureTokens();
				v.add(";");
				String newLine = changeInlineToNonAbstract((String)codeLines.get(0), v,
					getNonAbstractOpeningLine());
				ClassExporter.this.checkLast(this, start, newLine);
				codeLines.clear();
				codeLines.add(newLine);
				codeLines.add(tabs + ClassExporter.this.getTab() + "// TODO code body");
				codeLines.add(tabs + "}");
			}
			
			// After the first branch this remove finds nothing and leaves the list unchanged.
			modifiers.remove("abstract");
		}
		
		/**
		 * True when the parent finds nothing but this method on the start line.
		 */
		private boolean isStartLineOK() {
			return ((ClassBlock)getParent()).isSingleStatement(this, start);
		}
		
		private boolean isEndLineOK() {
			return ((ClassBlock)getParent()).isSingleStatement(this, end);
		}
	}
	
	class ConstructorBlock extends CodeBlock {
		private String name;
		private Vector argumentTypes;
		private Vector argumentNames;
		private Vector modifiers;
		private CodeBlock superBlock;
		
		ConstructorBlock(CodeBlock parent, int start, int end, CodeBlock superBlock)
				throws ParseException {
			super(parent);
			
			this.superBlock = superBlock;
			setCodeLines(start, end, constructorNr - 1);
			
			// A constructor without its own comment takes over the superBlock's comment when that
			// comment starts before the constructor. The superBlock's copy is cleared so the
			// comment belongs to only one block; -1 marks "no comment".
			if(commentLines == null && superBlock != null
					&& superBlock.commentStart < start
					&& superBlock.commentStart != -1) {
				// Consume the superBlock's comment
				commentStart = superBlock.commentStart;
				superBlock.commentStart = -1;
				commentLines = (Vector)superBlock.commentLines.clone();
				superBlock.commentLines = null;
			}
			
			// isArgument is a boolean used to easily parse argument type and name
			boolean isArgument = false;
			String s;
			for(int i = 0, t1 = tokens.size(); i < t1; i++) {
				s = (String)tokens.get(i);

				if(isModifier(s)) {
					if(modifiers == null) {
						modifiers = new Vector();
					}
					
					modifiers.add(s);
				}
				else if(isIdentifierOrType(s)) {
					if(name == null) {
						// First identifier is constructor's name
						name = s;
					}
					else if(argumentTypes == null) {
						// Next is first argument
						argumentTypes = new Vector();
						// The token right after the type is read as the argument's name, so i is
						// advanced past it.
						argumentTypes.add(getArgumentType(i));
						i++;
						s = (String)tokens.get(i);
						argumentNames = new Vector();
						argumentNames.add(s);
					}
					else if(isArgument) {
						isArgument = false;
						argumentTypes.add(getArgumentType(i));
						i++;
						s = (String)tokens.get(i);
						argumentNames.add(s);
					}
				}
				else if(",".equals(s)) {
					// A comma means the next identifier or type starts another argument.
					isArgument = true;
				}
				else if("{".equals(s)) {
					// Stop at the body so that no tokens from the body are read as signature
					// parts.
					break;
				}
			}
			
			// The super call is given this constructor's argument types and names.
			if(superBlock != null) {
				((SuperBlock)superBlock).setArgumentTypes(argumentTypes, argumentNames);
			}
			((ClassBlock)parent).addChild(this);
		}
		
		protected boolean isConstructor() {
			return true;
		}
		
		protected String getName() {
			return name;
		}
		
		/**
		 * A null entry stands for the no-argument form. The constructor's own arguments must match
		 * one list, and if it has a super call, that call's arguments must also match one list,
		 * which need not be the same list.
		 */
		boolean isValidFrameConstructor() {
			Vector[] args = new Vector[4];
			args[0] = null;
			args[1] = new Vector();
			args[1].add("GraphicsConfiguration");
			args[2] = new Vector();
			args[2].add("String");
			args[3] = new Vector();
			args[3].add("String");
			args[3].add("GraphicsConfiguration");
			
			for(int i = 0; i < args.length; i++) {
				if(argumentsOK(argumentTypes, args[i])) {
					if(superBlock != null) {
						SuperBlock b = (SuperBlock)superBlock;
						
						for(int j = 0; j < args.length; j++) {
							if(argumentsOK(b.argumentTypes, args[j])) {
								return true;
							}
						}
					}
					else {
						return true;
					}
				}
			}
			
			return false;
		}
		
		boolean isValidDialogConstructor() {
			Vector[] args = new Vector[11];
			args[0] = null;
			args[1] = new Vector();
			args[1].add("Dialog");
			args[2] = new Vector();
			args[2].add("Dialog");
			args[2].add("boolean");
			args[3] = new Vector();
			args[3].add("Dialog");
			args[3].add("String");
			args[4] = new Vector();
			args[4].add("Dialog");
			args[4].add("String");
			args[4].add("boolean");
			args[5] = new Vector();
			args[5].add("Dialog");
			args[5].add("String");
			args[5].add("boolean");
			args[5].add("GraphicsConfiguration");
			args[6] = new Vector();
			args[6].add("Frame");
			args[7] = new Vector();
			args[7].add("Frame");
			args[7].add("boolean");
			args[8] = new Vector();
			args[8].add("Frame");
			args[8].add("String");
			args[9] = new Vector();
			args[9].add("Frame");
			args[9].add("String");
			args[9].add("boolean");
			args[10] = new Vector();
			args[10].add("Frame");
			args[10].add("String");
			args[10].add("boolean");
			args[10].add("GraphicsConfiguration");
			
			for(int i = 0; i < args.length; i++) {
				if(argumentsOK(argumentTypes, args[i])) {
					if(superBlock != null) {
						SuperBlock b = (SuperBlock)superBlock;
						
						for(int j = 0; j < args.length; j++) {
							if(argumentsOK(b.argumentTypes, args[j])) {
								return true;
							}
						}
					}
					else {
						return true;
					}
				}
			}
			
			return false;
		}
		
		boolean isValidPanelConstructor() {
			Vector[] args = new Vector[4];
			args[0] = null;
			args[1] = new Vector();
			args[1].add("boolean");
			args[2] = new Vector();
			args[2].add("LayoutManager");
			args[3] = new Vector();
			args[3].add("LayoutManager");
			args[3].add("boolean");
			
			for(int i = 0; i < args.length; i++) {
				if(argumentsOK(argumentTypes, args[i])) {
					if(superBlock != null) {
						SuperBlock b = (SuperBlock)superBlock;
						
						for(int j = 0; j < args.length; j++) {
							if(argumentsOK(b.argumentTypes, args[j])) {
								return true;
							}
						}
					}
					else {
						return true;
					}
				}
			}
			
			return false;
		}

		/**
		 * Applet constructors are only valid without arguments, for both the constructor and any
		 * super call.
		 */
		boolean isValidAppletConstructor() {
			if(!argumentsOK(argumentTypes, null)) {
				return false;
			}
			
			if(superBlock != null) {
				SuperBlock b = (SuperBlock)superBlock;
				return argumentsOK(b.argumentTypes, null);
			}
			
			return true;
		}

		protected Vector getCompleteSignatureTokens() {
			Vector tokens = new Vector();

			if(modifiers != null) {
				for(int i = 0; i < modifiers.size(); i++) {
					tokens.add(modifiers.get(i));
				}
			}

			tokens.add(name);
			tokens.add("(");

			if(argumentTypes != null) {
				for(int i = 0; i < argumentTypes.size(); i++) {
					tokens.add(argumentTypes.get(i));
					tokens.add(argumentNames.get(i));
					
					if(i < argumentTypes.size() - 1) {
						tokens.add(",");
					}
				}
			}

			tokens.add(")");

			return tokens;
		}

		public String toString() {
			StringBuffer buff = new StringBuffer("ConstructorBlock[");
			
			if(modifiers != null) {
				for(int i = 0; i < modifiers.size(); i++) {
					buff.append(modifiers.get(i) + " ");
				}
			}
			
			buff.append(name + "(");
			
			if(argumentTypes != null) {
				for(int i = 0; i < argumentTypes.size(); i++) {
					buff.append(argumentTypes.get(i) + " " + argumentNames.get(i));
					
					if(i < argumentTypes.size() - 1) {
						buff.append(", ");
					}
				}
			}
			
			if(superBlock != null) {
				buff.append(") ");
				buff.append(superBlock.toString());
				buff.append("]");
			}
			else {
				buff.append(")]");
			}
				
			return buff.toString();
		}
	}

	/**
	 * children holds the member blocks in order. Every index the position methods return refers
	 * into this Vector.
	 */
	class ClassBlock extends CodeBlock {
		/**
		 * Name of this codeblock.
		 */
		private String name;
		
		/**
		 * Name of the type this class extends.
		 */
		private String extendsType;
		
		/**
		 * Children e.g. classes, methods, constructors and
		 * if/try/while statements, etc.
		 */
		private Vector children;
		private Vector implementing;
		
		/**
		 * For inner classes.
		 */
		private Vector modifiers;
		
		/**
		 * Nesting level, used to add one {@link ClassExporter#getTab()}
		 * per level at the start of a moved end line.
		 */
		private int level;
		
		/**
		 * Line number of the closing brace.
		 */
		private int endLineNr = -1;
		
		protected String endLine;
		
		/**
		 * The header is parsed up to "{". The first type after "implements" is taken directly, and
		 * each later type follows a comma.
		 */
		ClassBlock(CodeBlock parent, int level, int start, int end)
				throws ParseException {
			super(parent);
			
			this.level = level;
			setCodeLines(start, end, classNr - 1);

			boolean isImplements = false;

			String s;
			for(int i = 0, t1 = tokens.size(); i < t1; i++) {
				s = (String)tokens.get(i);

				if(isModifier(s)) {
					if(modifiers == null) {
						modifiers = new Vector();
					}
					
					modifiers.add(s);
				}
				else if("class".equals(s)) {
					i++;
					name = (String)tokens.get(i);
				}
				else if("extends".equals(s)) {
					i++;
					extendsType = (String)tokens.get(i);
				}
				else if("implements".equals(s)) {
					implementing = new Vector();
					i++;
					String x = (String)tokens.get(i);
					implementing.add(x);
				}
				else if(isImplements) {
					isImplements = false;
					implementing.add(s);
				}
				else if(",".equals(s)) {
					isImplements = true;
				}
				else if("{".equals(s)) {
					break;
				}
			}
			
			// The block whose name equals the exported class name becomes topClass.
			if(name.equals(exportData.getClassName())) {
				topClass = this;
			}

			// A class without a parent is a main block; otherwise it is registered with its
			// enclosing class.
			if(parent != null) {
				((ClassBlock)parent).addChild(this);
			}
			else {
				mainBlocks.add(this);
			}

			// The block is pushed last, after it has been registered, and then receives the
			// following lines as the current class.
			currentClass.push(this);
		}
		
		void checkModifiers() {
			// Only the exported top class is rewritten.
			if(!topClass.equals(this)) return;

			String etype = exportData.getExtendsType();

			// Without an explicit extends type, the base name of the layout's bean is used.
			if(etype == null) {
				etype = theLayout.getRBean().getBaseName();
			}

			if(extendsType == null) {
				addExtendsType(name, " extends " + etype);
				// No need to remove existing extendType as there is none
			}
			else if(!etype.equals(extendsType)) {
				updateExtendsType(extendsType, etype);
			}

			if(exportData.isMethodsAbstract()
					&& (modifiers == null || !modifiers.contains("abstract"))) {
				addAbstractModifier(name, "abstract ");

				if(modifiers == null) {
					modifiers = new Vector();
				}

				// The modifiers list is kept in step with the source edit just made, with
				// "abstract" placed first.
				modifiers.add(0, "abstract");
			}
			else if(!exportData.isMethodsAbstract() && modifiers != null
					&& modifiers.contains("abstract")) {
				removeClassModifier(name, "abstract");

				modifiers.remove("abstract");
			}

			// When the closing line is the class's first line, the whole class fits on that line,
			// so codeLines.get(0) serves as the end line.
			if(endLineNr == start) {
				// The class's end line is the same as its start line
				endLine = (String)codeLines.get(0);
			}
		}

		/**
		 * The result is depth-first with this class first. Blocks of nested classes are flattened
		 * into the same vector.
		 */
		Vector getAllBlocks() {
			Vector allBlocks = new Vector();
			allBlocks.add(this);

			if(children == null) {
				// No children
				return allBlocks;
			}

			CodeBlock block;
			for(Iterator ii = children.iterator(); ii.hasNext();) {
				block = (CodeBlock)ii.next();

				if(block instanceof ClassBlock) {
					allBlocks.addAll(((ClassBlock)block).getAllBlocks());
				}
				else {
					allBlocks.add(block);
				}
			}

			return allBlocks;
		}
		
		/**
		 * This returns true even when children is still null, so callers must check getChildren()
		 * for null.
		 */
		protected boolean hasChildren() {
			return true;
		}
		
		protected Vector getChildren() {
			return children;
		}

		protected void dumpChildren() {
			if(children == null) {
				return;
			}

			System.out.println("" + this + ".children:");
			CodeBlock block;
			for(Iterator ii = children.iterator(); ii.hasNext();) {
				block = (CodeBlock)ii.next();
				System.out.println("  " + block);
			}
		}

		/**
		 * True only when at least one constructor exists and every constructor is valid. A class
		 * without children or constructors yields false.
		 */
		boolean hasValidAppletConstructor() {
			if(children == null) {
				return false;
			}
			
			boolean found = false;
			CodeBlock block;
			
			for(Iterator ii = children.iterator(); ii.hasNext();) {
				block = (CodeBlock)ii.next();
				
				if(block instanceof ConstructorBlock) {
					if(!((ConstructorBlock)block).isValidAppletConstructor()) {
						return false;
					}
					
					found = true;
				}
			}
			
			return found;
		}

		boolean hasConstructor() {
			if(children == null) return false;

			boolean found = false;
			CodeBlock block;

			for(Iterator ii = children.iterator(); ii.hasNext();) {
				block = (CodeBlock)ii.next();

				if(block instanceof ConstructorBlock) {
						found = true;
				}
			}

			return found;
		}
		
		boolean hasValidDialogConstructor() {
			if(children == null) {
				return false;
			}
			
			boolean found = false;
			CodeBlock block;
			
			for(Iterator ii = children.iterator(); ii.hasNext();) {
				block = (CodeBlock)ii.next();
				
				if(block instanceof ConstructorBlock) {
					if(!((ConstructorBlock)block).isValidDialogConstructor()) {
						return false;
					}
					
					found = true;
				}
			}
			
			return found;
		}
		
		boolean hasValidFrameConstructor() {
			if(children == null) {
				return false;
			}
			
			boolean found = false;
			CodeBlock block;
			
			for(Iterator ii = children.iterator(); ii.hasNext();) {
				block = (CodeBlock)ii.next();
				
				if(block instanceof ConstructorBlock) {
					if(!((ConstructorBlock)block).isValidFrameConstructor()) {
						return false;
					}
					
					found = true;
				}
			}
			
			return found;
		}
		
		boolean hasValidPanelConstructor() {
			if(children == null) {
				return false;
			}
			
			boolean found = false;
			CodeBlock block;
			
			for(Iterator ii = children.iterator(); ii.hasNext();) {
				block = (CodeBlock)ii.next();
				
				if(block instanceof ConstructorBlock) {
					if(!((ConstructorBlock)block).isValidPanelConstructor()) {
						return false;
					}
					
					found = true;
				}
			}
			
			return found;
		}
		
		/**
		 * Removal goes through the iterator so the walk over children can continue.
		 * checkBeforeRemoval runs before each block is dropped.
		 */
		void removeAllConstructors() {
			if(children == null) {
				return;
			}
			
			CodeBlock block;
			
			for(Iterator ii = children.iterator(); ii.hasNext();) {
				block = (CodeBlock)ii.next();
				
				if(block instanceof ConstructorBlock) {
					((ConstructorBlock)block).checkBeforeRemoval();
					ii.remove();
				}
			}
		}
		
		/**
		 * The range is start inclusive to endLineNr exclusive. includeLast adds the end line, so
		 * start 10 and endLineNr 20 give lines 10-19, or 10-20 with includeLast.
		 */
		private Vector getAllClassLines(boolean includeLast) {
			int end = includeLast ? endLineNr + 1 : endLineNr;
			Vector v = new Vector();
			
			for(int i = start; i < end; i++) {
				v.add(lines.get(i));
			}
			
			return v;
		}
		
		/**
		 * Returns the child index at which a new field should be inserted, or -1 when no position
		 * can be chosen. A "first" index of -2 means the first block of that kind does not start
		 * with a single statement, so only values >= 0 are accepted as insertion points.
		 */
		int getFieldPosition() {
			if(children == null) return -1;
			
			int index = 0;
			int lastConstructor = -1;
			int lastMethod = -1;
			int lastField = -1;
			int lastInner = -1;
			
			int firstConstructor = -1;
			int firstMethod = -1;
			int firstField = -1;
			int firstInner = -1;
			
			CodeBlock block;
			for(Iterator ii = children.iterator(); ii.hasNext(); index++) {
				block = (CodeBlock)ii.next();
				
				if(block instanceof FieldBlock) {
					if(isSingleOrEndStatement(block, block.end)) {
						lastField = index;
					}
					
					if(firstField == -1) {
						if(isSingleStatement(block, block.start)) {
							firstField = index;
						}
						else {
							firstField = -2;
						}
					}
				}
				else if(block instanceof ConstructorBlock) {
					if(isSingleOrEndStatement(block, block.end)) {
						lastConstructor = index;
					}
					
					if(firstConstructor == -1) {
						if(isSingleStatement(block, block.start)) {
							firstConstructor = index;
						}
						else {
							firstConstructor = -2;
						}
					}
				}
				else if(block instanceof MethodBlock) {
					if(isSingleOrEndStatement(block, block.end)) {
						lastMethod = index;
					}
					
					if(firstMethod == -1) {
						if(isSingleStatement(block, block.start)) {
							firstMethod = index;
						}
						else {
							firstMethod = -2;
						}
					}
				}
				else if(block instanceof ClassBlock) {
					if(isSingleOrEndStatement(block, block.end)) {
						lastInner = index;
					}
					
					if(firstInner == -1) {
						if(isSingleStatement(block, block.start)) {
							firstInner = index;
						}
						else {
							firstInner = -2;
						}
					}
				}
			}
			
			// An existing field that ends cleanly wins over the preference order, so new fields go
			// right after the last such field.
			if(lastField != -1) {
				return lastField + 1;
			}
			
			// Code element order: 1 = fields, 2 = constructors, 3 = methods, 4 = inner classes
			int[] elements = Preferences.getCodeElements();
			
			for(int i = 0; i < elements.length; i++) {
				if(elements[i] == 1) {
					if(i == 0) {
						for(int j = 1; j < elements.length; j++) {
							if(elements[j] == 2
									&& firstConstructor >= 0) {
								return firstConstructor;
							}
							else if(elements[j] == 3
									&& firstMethod >= 0) {
								return firstMethod;
							}
							else if(elements[j] == 4
									&& firstInner >= 0) {
								return firstInner;
							}
						}
						
						return -1;
					}
					else if(i == 1) {
						if(elements[0] == 2) {
							if(lastConstructor != -1) {
								return lastConstructor + 1;
							}
						}
						else if(elements[0] == 3) {
							if(lastMethod != -1) {
								return lastMethod + 1;
							}
						}
						else if(elements[0] == 4) {
							if(lastInner != -1) {
								return lastInner + 1;
							}
						}
						
						for(int j = 2; j < elements.length; j++) {
							if(elements[j] == 2
									&& firstConstructor >= 0) {
								return firstConstructor;
							}
							else if(elements[j] == 3
									&& firstMethod >= 0) {
								return firstMethod;
							}
							else if(elements[j] == 4
									&& firstInner >= 0) {
								return firstInner;
							}
						}
						
						return -1;
					}
					else if(i == 2) {
						if(elements[1] == 2) {
							if(lastConstructor != -1) {
								return lastConstructor + 1;
							}
							else {
								if(elements[0] == 3) {
									if(lastMethod != -1) {
										return lastMethod + 1;
									}
								}
								else if(elements[0] == 4) {
									if(lastInner != -1) {
										return lastInner + 1;
									}
								}
							}
						}
						else if(elements[1] == 3) {
							if(lastMethod != -1) {
								return lastMethod + 1;
							}
							else {
								if(elements[0] == 2) {
									if(lastConstructor != -1) {
										return lastConstructor + 1;
									}
								}
								else if(elements[0] == 4) {
									if(lastInner != -1) {
										return lastInner + 1;
									}
								}
							}
						}
						else if(elements[1] == 4) {
							if(lastInner != -1) {
								return lastInner + 1;
							}
							else {
								if(elements[0] == 2) {
									if(lastConstructor != -1) {
										return lastConstructor + 1;
									}
								}
								else if(elements[0] == 3) {
									if(lastMethod != -1) {
										return lastMethod + 1;
									}
								}
							}
						}
						
						for(int j = 3; j < elements.length; j++) {
							if(elements[j] == 2
									&& firstConstructor >= 0) {
								return firstConstructor;
							}
							else if(elements[j] == 3
									&& firstMethod >= 0) {
								return firstMethod;
							}
							else if(elements[j] == 4
									&& firstInner >= 0) {
								return firstInner;
							}
						}
						
						return -1;
					}
					else if(i == 3) {
						// Fields come last in the order, so no position is derived here.
						return -1;
					}
				}
			}

			return -1;
		}

		// Get the insert position for a new inner class
		int getInnerClassPosition() {
			if(children == null) return -1;

			int index = 0;
			int lastConstructor = -1;
			int lastMethod = -1;
			int lastField = -1;
			int lastInner = -1;

			int firstConstructor = -1;
			int firstMethod = -1;
			int firstField = -1;
			int firstInner = -1;

			Iterator ii = children.iterator();

			while(ii.hasNext()) {
				CodeBlock block = (CodeBlock)ii.next();

				if(block instanceof FieldBlock) {
					// lastField tracks the last field block that closes a statement, so lastField
					// + 1 is the slot just after a complete declaration. For children [field,
					// field, method] where both fields qualify, lastField is 1 and the insert
					// index is 2.
					if(isSingleOrEndStatement(block, block.end)) lastField = index;

					// firstField is set only once, at the first field block: to its index if that
					// block begins a statement, otherwise to -2. The -2 stops later fields from
					// taking first place, and the ">= 0" tests below treat it the same as "no
					// field".
					if(firstField == -1)
						if(isSingleStatement(block, block.start)) firstField = index;
						else firstField = -2;

				} else if(block instanceof ConstructorBlock) {
					if(isSingleOrEndStatement(block, block.end)) lastConstructor = index;

					if(firstConstructor == -1)
						if(isSingleStatement(block, block.start)) firstConstructor = index;
						else firstConstructor = -2;

				} else if(block instanceof MethodBlock) {
					if(isSingleOrEndStatement(block, block.end)) lastMethod = index;

					if(firstMethod == -1)
						if(isSingleStatement(block, block.start)) firstMethod = index;
						else firstMethod = -2;

				} else if(block instanceof ClassBlock) {
					if(isSingleOrEndStatement(block, block.end)) lastInner = index;

					if(firstInner == -1)
						if(isSingleStatement(block, block.start)) firstInner = index;
						else firstInner = -2;
				}

				index++;
			}

			// An existing inner class takes precedence over the preference order. The new class
			// goes right after the last inner class that closes a statement.
			if(lastInner != -1) return lastInner + 1;

			// The branches below only handle positions 0 to 3 of this array. If code 4 is absent,
			// or only appears at a later position, the loop ends and -1 is returned.
			int[] elements = Preferences.getCodeElements();

			// Element codes: 1 = fields, 2 = constructors, 3 = methods, 4 = inner classes
			for(int i = 0; i < elements.length; i++) {
				if(elements[i] == 4) {
					if(i == 0) {
						// First element - or nothing
						for(int j = 0; j < elements.length; j++) {
							// This takes the first block of whichever kind comes earliest in the
							// preference order, so the new class goes in front of everything. Code
							// 4 is included, so firstInner can still be used when no inner class
							// closed a statement.
							if(elements[j] == 2
									&& firstConstructor >= 0)
								return firstConstructor;
							else if(elements[j] == 1
									&& firstField >= 0)
								return firstField;
							else if(elements[j] == 3
									&& firstMethod >= 0)
								return firstMethod;
							else if(elements[j] == 4
									&& firstInner >= 0)
								return firstInner;
						}

						return -1;
					} else if(i == 1) {
						// Some elements may come before
						if(elements[0] == 2) {
							if(lastConstructor != -1)
								return lastConstructor + 1;

						} else if(elements[0] == 3) {
							if(lastMethod != -1)
								return lastMethod + 1;

						} else if(elements[0] == 1) {
							if(lastField != -1)
								return lastField + 1;
						}

						// Fallback: first block of a following element
						for(int j = 1; j < elements.length; j++) {
							if(elements[j] == 2
									&& firstConstructor >= 0)
								return firstConstructor;
							else if(elements[j] == 1
									&& firstField >= 0)
								return firstField;
							else if(elements[j] == 3
									&& firstMethod >= 0)
								return firstMethod;
							else if(elements[j] == 4
									&& firstInner >= 0)
								return firstInner;
						}

						return -1;
					} else if(i == 2) {
						// Some elements may come before
						if(elements[1] == 2) {
							if(lastConstructor != -1)
								return lastConstructor + 1;

							if(elements[0] == 3) {
								if(lastMethod != -1)
									return lastMethod + 1;

							} else if(elements[0] == 1) {
								if(lastField != -1)
									return lastField + 1;
							}
						} else if(elements[1] == 3) {
							if(lastMethod != -1)
								return lastMethod + 1;

							if(elements[0] == 2) {
								if(lastConstructor != -1)
									return lastConstructor + 1;

							} else if(elements[0] == 1) {
								if(lastField != -1)
									return lastField + 1;
							}
						} else if(elements[1] == 1) {
							if(lastField != -1)
								return lastField + 1;

							if(elements[0] == 2) {
								if(lastConstructor != -1)
									return lastConstructor + 1;

							} else if(elements[0] == 3) {
								if(lastMethod != -1)
									return lastMethod + 1;
							}
						}

						// Fallback: Ignore elements in between
						for(int j = 2; j < elements.length; j++) {
							if(elements[j] == 2
									&& firstConstructor >= 0)
								return firstConstructor;
							else if(elements[j] == 1
									&& firstField >= 0)
								return firstField;
							else if(elements[j] == 3
									&& firstMethod >= 0)
								return firstMethod;
							else if(elements[j] == 4
									&& firstInner >= 0)
								return firstInner;
						}

						return -1;
					} else if(i == 3) {
						// Last element - nothing to do
						return -1;
					}
				}
			}

			return -1;
		}

		// Get the insert position for a new method
		int getMethodPosition(MethodBlock mblock) {
			// -1 from these position methods means no slot could be chosen from the existing
			// children, including when children is null.
			if(children == null) return -1;

			int index = 0;
			int lastConstructor = -1;
			int lastMethod = -1;
			int lastField = -1;
			int lastInner = -1;

			int firstConstructor = -1;
			int firstMethod = -1;
			int firstField = -1;
			int firstInner = -1;

			Iterator ii = children.iterator();

			while(ii.hasNext()) {
				CodeBlock block = (CodeBlock)ii.next();

				if(block instanceof MethodBlock) {
					// A method that starts a statement but does not end one still counts:
					// lastMethod becomes index - 1, so the new method goes in front of it. At
					// index 0 this gives -1, the same value as "no method seen".
					if(isSingleOrEndStatement(block, block.end))
						lastMethod = index;
					else if(isSingleStatement(block, block.start))
						lastMethod = index - 1;

					if(firstMethod == -1)
						if(isSingleStatement(block, block.start))
							firstMethod = index;
						else
							firstMethod = -2;

				} else if(block instanceof FieldBlock) {
					if(isSingleOrEndStatement(block, block.end)) lastField = index;

					if(firstField == -1)
						if(isSingleStatement(block, block.start)) firstField = index;
						else firstField = -2;

				} else if(block instanceof ConstructorBlock) {
					if(isSingleOrEndStatement(block, block.end)) lastConstructor = index;

					if(firstConstructor == -1)
						if(isSingleStatement(block, block.start)) firstConstructor = index;
						else firstConstructor = -2;

				} else if(block instanceof ClassBlock) {
					if(isSingleOrEndStatement(block, block.end)) lastInner = index;

					if(firstInner == -1)
						if(isSingleStatement(block, block.start)) firstInner = index;
						else firstInner = -2;
				}

				index++;
			}

			// Methods stay grouped. Once a complete method is known, the new one goes right after
			// it, whatever the preference order says.
			if(lastMethod != -1) return lastMethod + 1;

			int[] elements = Preferences.getCodeElements();

			// Element codes: 1 = fields, 2 = constructors, 3 = methods, 4 = inner classes
			for(int i = 0; i < elements.length; i++) {
				if(elements[i] == 3) {
					if(i == 0) {
						// First element - or nothing
						for(int j = 0; j < elements.length; j++) {
							if(elements[j] == 2
									&& firstConstructor >= 0)
								return firstConstructor;
							else if(elements[j] == 1
									&& firstField >= 0)
								return firstField;
							else if(elements[j] == 3
									&& firstMethod >= 0)
								return firstMethod;
							else if(elements[j] == 4
									&& firstInner >= 0)
								return firstInner;
						}

						return -1;
					} else if(i == 1) {
						// Some elements may come before
						if(elements[0] == 2) {
							if(lastConstructor != -1)
								return lastConstructor + 1;

						} else if(elements[0] == 1) {
							if(lastField != -1)
								return lastField + 1;

						} else if(elements[0] == 4) {
							if(lastInner != -1)
								return lastInner + 1;
						}

						// Fallback: first block of a following element
						for(int j = 1; j < elements.length; j++) {
							if(elements[j] == 2
									&& firstConstructor >= 0)
								return firstConstructor;
							else if(elements[j] == 1
									&& firstField >= 0)
								return firstField;
							else if(elements[j] == 3
									&& firstMethod >= 0)
								return firstMethod;
							else if(elements[j] == 4
									&& firstInner >= 0)
								return firstInner;
						}

						return -1;
					} else if(i == 2) {
						// Some elements may come before
						if(elements[1] == 2) {
							if(lastConstructor != -1)
								return lastConstructor + 1;

							if(elements[0] == 1) {
								if(lastField != -1) return lastField + 1;

							} else if(elements[0] == 4) {
								if(lastInner != -1) return lastInner + 1;
							}
						} else if(elements[1] == 1) {
							if(lastField != -1) return lastField + 1;

							if(elements[0] == 2) {
								if(lastConstructor != -1) return lastConstructor + 1;

							} else if(elements[0] == 4) {
								if(lastInner != -1) return lastInner + 1;
							}
						} else if(elements[1] == 4) {
							if(lastInner != -1) return lastInner + 1;

							if(elements[0] == 2) {
								if(lastConstructor != -1) return lastConstructor + 1;

							} else if(elements[0] == 1) {
								if(lastField != -1) return lastField + 1;
							}
						}

						// Fallback: Ignore elements in between
						for(int j = 2; j < elements.length; j++) {
							if(elements[j] == 2
									&& firstConstructor >= 0)
								return firstConstructor;
							else if(elements[j] == 1
									&& firstField >= 0)
								return firstField;
							else if(elements[j] == 3
									&& firstMethod >= 0)
								return firstMethod;
							else if(elements[j] == 4
									&& firstInner >= 0)
								return firstInner;
						}

						return -1;
					} else if(i == 3) {
						// Last element - nothing to do
						return -1;
					}
				}
			}

			return -1;
		}

		// Get the insert position for a new constructor
		int getConstructorPosition() {
			// Constructors are not tracked here. A new constructor is placed only relative to
			// fields, methods and inner classes, never after an existing constructor.
			if(children == null) return -1;

			int index = 0;
			int lastMethod = -1;
			int lastField = -1;
			int lastInner = -1;

			int firstMethod = -1;
			int firstField = -1;
			int firstInner = -1;

			Iterator ii = children.iterator();

			while(ii.hasNext()) {
				CodeBlock block = (CodeBlock)ii.next();

				if(block instanceof FieldBlock) {
					if(isSingleOrEndStatement(block, block.end)) lastField = index;

					if(firstField == -1)
						if(isSingleStatement(block, block.start)) firstField = index;
						else firstField = -2;

				} else if(block.isMethod()) {
					if(isSingleOrEndStatement(block, block.end)) lastMethod = index;

					if(firstMethod == -1)
						if(isSingleStatement(block, block.start)) firstMethod = index;
						else firstMethod = -2;

				} else if(block.isInnerClass()) {
					if(isSingleOrEndStatement(block, block.end)) lastInner = index;

					if(firstInner == -1)
						if(isSingleStatement(block, block.start)) firstInner = index;
						else firstInner = -2;
				}

				index++;
			}

			int[] elements = Preferences.getCodeElements();

			// Element codes: 1 = fields, 2 = constructors, 3 = methods, 4 = inner classes
			for(int i = 0; i < elements.length; i++) {
				if(elements[i] == 2) {
					if(i == 0) {
						// First element - or nothing
						for(int j = 1; j < elements.length; j++) {
							if(elements[j] == 3
									&& firstMethod >= 0)
								return firstMethod;
							else if(elements[j] == 1
									&& firstField >= 0)
								return firstField;
							else if(elements[j] == 4
									&& firstInner >= 0)
								return firstInner;
						}

						return -1;
					} else if(i == 1) {
						// One element may come before
						if(elements[0] == 3) {
							if(lastMethod != -1) return lastMethod + 1;

						} else if(elements[0] == 1) {
							if(lastField != -1) return lastField + 1;

						} else if(elements[0] == 4) {
							if(lastInner != -1) return lastInner + 1;
						}

						// Fallback: first block of a following element
						for(int j = 2; j < elements.length; j++) {
							if(elements[j] == 3
									&& firstMethod >= 0)
								return firstMethod;
							else if(elements[j] == 1
									&& firstField >= 0)
								return firstField;
							else if(elements[j] == 4
									&& firstInner >= 0)
								return firstInner;
						}

						return -1;
					} else if(i == 2) {
						// Two elements may come before
						if(elements[1] == 3) {
							if(lastMethod != -1) return lastMethod + 1;

							if(elements[0] == 1) {
								if(lastField != -1) return lastField + 1;

							} else if(elements[0] == 4) {
								if(lastInner != -1) return lastInner + 1;
							}
						} else if(elements[1] == 1) {
							if(lastField != -1) return lastField + 1;

							if(elements[0] == 3) {
								if(lastMethod != -1) return lastMethod + 1;

							} else if(elements[0] == 4) {
								if(lastInner != -1) return lastInner + 1;
							}
						} else if(elements[1] == 4) {
							if(lastInner != -1) return lastInner + 1;

							if(elements[0] == 3) {
								if(lastMethod != -1) return lastMethod + 1;

							} else if(elements[0] == 1) {
								if(lastField != -1) return lastField + 1;
							}
						}

						// Fallback: Ignore elements in between
						for(int j = 3; j < elements.length; j++) {
							if(elements[j] == 3
									&& firstMethod >= 0)
								return firstMethod;
							else if(elements[j] == 1
									&& firstField >= 0)
								return firstField;
							else if(elements[j] == 4
									&& firstInner >= 0)
								return firstInner;
						}

						return -1;
					} else if(i == 3) {
						// Last element - nothing to do
						return -1;
					}
				}
			}

			return -1;
		}

		// Get the insert position for a new main method or init method
		int getMainOrInitPosition() {
			if(children == null) return -1;

			int index = 0;
			int lastConstructor = -1;
			int lastField = -1;
			int lastInner = -1;

			int firstConstructor = -1;
			int firstField = -1;
			int firstInner = -1;

			Iterator ii = children.iterator();

			while(ii.hasNext()) {
				CodeBlock block = (CodeBlock)ii.next();

				// The first method block that begins a statement is returned at once, so main or
				// init goes in front of all other methods. Method blocks that don't begin a
				// statement are skipped.
				if(block instanceof MethodBlock) {
					// We have other methods - insert here
					if(isSingleStatement(block, block.start))
						return index;

				} else if(block instanceof ConstructorBlock) {
					if(isSingleOrEndStatement(block, block.end)) lastConstructor = index;

					if(firstConstructor == -1)
						if(isSingleStatement(block, block.start)) firstConstructor = index;
						else firstConstructor = -2;

				} else if(block instanceof FieldBlock) {
					if(isSingleOrEndStatement(block, block.end)) lastField = index;

					if(firstField == -1)
						if(isSingleStatement(block, block.start)) firstField = index;
						else firstField = -2;

				} else if(block instanceof ClassBlock) {
					if(isSingleOrEndStatement(block, block.end)) lastInner = index;

					if(firstInner == -1)
						if(isSingleStatement(block, block.start)) firstInner = index;
						else firstInner = -2;
				}

				index++;
			}

			// This is reached only when no method block qualified. Placement then follows the slot
			// of code 3 in the preferences.
			int[] elements = Preferences.getCodeElements();

			// Element codes: 1 = fields, 2 = constructors, 3 = methods, 4 = inner classes
			for(int i = 0; i < elements.length; i++) {
				if(elements[i] == 3) {
					if(i == 0) {
						// First element - or nothing
						for(int j = 1; j < elements.length; j++) {
							if(elements[j] == 2
									&& firstConstructor >= 0)
								return firstConstructor;
							else if(elements[j] == 1
									&& firstField >= 0)
								return firstField;
							else if(elements[j] == 4
									&& firstInner >= 0)
								return firstInner;
						}

						return -1;
					} else if(i == 1) {
						// One element may come before
						if(elements[0] == 2) {
							if(lastConstructor != -1) return lastConstructor + 1;

						} else if(elements[0] == 1) {
							if(lastField != -1) return lastField + 1;

						} else if(elements[0] == 4) {
							if(lastInner != -1) return lastInner + 1;
						}

						// Fallback: first block of a following element
						for(int j = 2; j < elements.length; j++) {
							if(elements[j] == 2
									&& firstConstructor >= 0)
								return firstConstructor;
							else if(elements[j] == 1
									&& firstField >= 0)
								return firstField;
							else if(elements[j] == 4
									&& firstInner >= 0)
								return firstInner;
						}

						return -1;
					} else if(i == 2) {
						// Two elements may come before
						if(elements[1] == 2) {
							if(lastConstructor != -1) return lastConstructor + 1;

							if(elements[0] == 1) {
								if(lastField != -1) return lastField + 1;

							} else if(elements[0] == 4) {
								if(lastInner != -1) return lastInner + 1;
							}
						} else if(elements[1] == 1) {
							if(lastField != -1) return lastField + 1;

							if(elements[0] == 2) {
								if(lastConstructor != -1) return lastConstructor + 1;

							} else if(elements[0] == 4) {
								if(lastInner != -1) return lastInner + 1;
							}
						} else if(elements[1] == 4) {
							if(lastInner != -1) return lastInner + 1;

							if(elements[0] == 2) {
								if(lastConstructor != -1) return lastConstructor + 1;

							} else if(elements[0] == 1) {
								if(lastField != -1) return lastField + 1;
							}
						}

						// Fallback: Ignore elements in between
						for(int j = 3; j < elements.length; j++) {
							if(elements[j] == 2
									&& firstConstructor >= 0)
								return firstConstructor;
							else if(elements[j] == 1
									&& firstField >= 0)
								return firstField;
							else if(elements[j] == 4
									&& firstInner >= 0)
								return firstInner;
						}

						return -1;
					} else if(i == 3) {
						// Last element - nothing to do
						return -1;
					}
				}
			}

			return -1;
		}

		// Check if a field of given name and type already exists
		boolean fieldExists(String cname, String ctype)
				throws ParseException {
			// Nested inner classes are searched too, so a matching field in any inner class also
			// returns true.
			if(children == null) return false;

			Iterator ii = children.iterator();

			while(ii.hasNext()) {
				CodeBlock block = (CodeBlock)ii.next();

				if(block instanceof FieldBlock) {
					if(((FieldBlock)block).names.contains(cname)
							&& ((FieldBlock)block).type.equals(ctype))
						return true;

				} else if(block instanceof ClassBlock) {
					if(((ClassBlock)block).fieldExists(cname, ctype))
						return true;
				}
			}

			return false;
		}

		/*
		 * Looks for a field declaration containing name n:
		 * 
		 * IF it has type t:
		 * 		return -1 (caller should do nothing)
		 * ELSE IF it declares only this name:
		 * 		its type is changed to t and -1 is returned
		 * ELSE:
		 * 		the name is removed from the declaration and the index
		 * 		after it is returned (-2 if it was the last child)
		 * If no such declaration exists, -2 is returned.
		 */
		int fieldExists(String t, String n, boolean dummy)
				throws ParseException {
			// Unlike the two-argument overload, this one does not descend into inner classes. A
			// null children list gives -2, the same as "no such declaration".
			if(children == null) return -2;

			int index = 0;

			Iterator ii = children.iterator();

			while(ii.hasNext()) {
				CodeBlock block = (CodeBlock)ii.next();

				// The match is by name first. The type only decides which of the three outcomes
				// applies.
				if(block instanceof FieldBlock &&
						((FieldBlock)block).names.contains(n)) {
					if(((FieldBlock)block).type.equals(t))
						// Don't add a new field
						return -1;

					// So types differ
					if(((FieldBlock)block).names.size() == 1) {
						// Just update type
						((FieldBlock)block).updateFieldType(t);
						
						return -1;
					}
					
					// Several names declared - remove this one
					((FieldBlock)block).removeFieldName(n);
					
					if(index == children.size() - 1)
						// We're done
						return -2;
					
					// index + 1 is the child right after the shortened declaration.
					return index + 1;
				}

				index++;
			}

			return -2;
		}

		
		///////////////////////////////////////////////////////
		//
		// Handle deletes
		//
		///////////////////////////////////////////////////////

		// Remove a main(String[]) method
		void removeMainMethod() {
			if(children == null || children.isEmpty()) return;

			Iterator ii = children.iterator();
			MethodBlock mb;

			while(ii.hasNext()) {
				CodeBlock block = (CodeBlock)ii.next();
				if(!(block instanceof MethodBlock)) continue;

				mb = (MethodBlock)block;
				if("main".equals(mb.name)
						&& mb.argumentTypes != null
						&& mb.argumentTypes.size() == 1
						&& "String[]".equals(mb.argumentTypes.get(0))) {
					// checkBeforeRemoval runs while the block is still in children.
					mb.checkBeforeRemoval();
					ii.remove();
					// Only the first matching method is removed.
					break;
				}
			}
		}

		// Remove an init() method
		void removeInitMethod() {
			if(children == null || children.isEmpty()) return;

			Iterator ii = children.iterator();
			MethodBlock mb;

			while(ii.hasNext()) {
				CodeBlock block = (CodeBlock)ii.next();
				if(!(block instanceof MethodBlock)) continue;

				mb = (MethodBlock)block;
				// A null argumentTypes stands for an empty argument list, as in removeMethod,
				// where an empty aType matches it.
				if("init".equals(mb.name)
						&& mb.argumentTypes == null
						&& "void".equals(mb.returnType)) {
					mb.checkBeforeRemoval();
					ii.remove();
					break;
				}
			}
		}

		// Remove a method
		void removeMethod(String rType, String mName, String aType) {
			if(children == null || children.isEmpty()) return;

			Iterator ii = children.iterator();
			MethodBlock mb;

			while(ii.hasNext()) {
				CodeBlock block = (CodeBlock)ii.next();
				if(!(block instanceof MethodBlock)) continue;

				mb = (MethodBlock)block;
				// An empty aType matches only methods without arguments. Any other aType matches
				// only methods with exactly one argument of that type, so methods with two or more
				// arguments are never removed here.
				if(mName.equals(mb.name)
						&& rType.equals(mb.returnType)
						&& ("".equals(aType) && mb.argumentTypes == null
						|| !"".equals(aType) && mb.argumentTypes != null
						&& (!"".equals(aType)
								&& mb.argumentTypes.size() == 1
								&& aType.equals(mb.argumentTypes.get(0))))) {
					mb.checkBeforeRemoval();
					ii.remove();
					break;
				}
			}
		}

		// Remove a field
		void removeField(String fType, String fName) {
			if(children == null || children.isEmpty()) return;

			Iterator ii = children.iterator();
			FieldBlock fb;

			while(ii.hasNext()) {
				CodeBlock block = (CodeBlock)ii.next();
				if(!(block instanceof FieldBlock)) continue;

				fb = (FieldBlock)block;
				// The whole declaration is dropped, including any other names it declares. For
				// example, removing b from "int a, b;" also removes a.
				if(fb.names.contains(fName)
						&& fType.equals(fb.type)) {
					ii.remove();
					break;
				}
			}
		}

		/**
		 * Used to remove 'void setupFrame() {...}' from frames.
		 * @return int - index of the removed method, otherwise the index
		 * after the last constructor, otherwise -1
		 */
		int removeSetupFrameMethod() {
			if(children == null || children.isEmpty()) {
				return -1;
			}
			
			// insertPos is the index after the last constructor seen so far. Once setupFrame is
			// removed, it becomes that method's former index. Constructors after it are not
			// counted because the loop stops there.
			int index = -1;
			int insertPos = -1;
			
			for(Iterator ii = children.iterator(); ii.hasNext(); ) {
				CodeBlock block = (CodeBlock)ii.next();
				
				index++;
				
				if(block instanceof ConstructorBlock) {
					insertPos = index + 1;
				}
				
				if(!(block instanceof MethodBlock)) {
					continue;
				}
								
				MethodBlock mb = (MethodBlock)block;
				
				if("setupFrame".equals(mb.name)) {
					// A null argumentTypes means the method takes no arguments.
					if(mb.argumentTypes == null && "void".equals(mb.returnType)) {
						mb.checkBeforeRemoval();
						
						insertPos = index;
						
						// Removing through the iterator keeps the iteration valid.
						ii.remove();
						
						break;
					}
				}
			}
			
			return insertPos;
		}
		
		/**
		 * Used to remove 'void setupDialog(Window parentWindow) {...}' from dialogs.
		 * @return int - index of the removed method, otherwise the index
		 * after the last constructor, otherwise -1
		 */
		int removeSetupDialogMethod() {
			if(children == null || children.isEmpty()) {
				return -1;
			}
			
			int index = -1;
			int insertPos = -1;
			
			for(Iterator ii = children.iterator(); ii.hasNext(); ) {
				CodeBlock block = (CodeBlock)ii.next();
				
				index++;
				
				if(block instanceof ConstructorBlock) {
					insertPos = index + 1;
				}
				
				if(!(block instanceof MethodBlock)) {
					continue;
				}
								
				MethodBlock mb = (MethodBlock)block;
				
				// Only void setupDialog(Window) matches; other overloads stay.
				if("setupDialog".equals(mb.name)) {
					if(mb.argumentTypes != null) {
						if(mb.argumentTypes.size() == 1) {
							if("Window".equals(mb.argumentTypes.get(0))) {
								if("void".equals(mb.returnType)) {
									mb.checkBeforeRemoval();
									
									insertPos = index;
									
									ii.remove();
									
									break;
								}
							}
						}
					}
				}
			}
			
			return insertPos;
		}

		/**
		 * @return boolean - true, if a public static void main method with argument 'String[]' exists<br>
		 * @exception ParseException - if showError is true and a main method with the correct
		 * argument exists but has a different return type or lacks the public static modifiers
		 */
		boolean mainMethodExists(boolean showError) throws ParseException {
			if(children == null) {
				return false;
			}
			
			for(Iterator ii = children.iterator(); ii.hasNext(); ) {
				CodeBlock block = (CodeBlock)ii.next();
				
				if(!(block instanceof MethodBlock)) {
					continue;
				}
				
				MethodBlock mb = (MethodBlock)block;
				
				// Only the first main(String[]) decides the result, and a non-void one counts as a
				// clash with the required signature. Null modifiers means none were declared.
				if("main".equals(mb.name)) {
					if(mb.argumentTypes != null) {
						if(mb.argumentTypes.size() == 1) {
							if("String[]".equals(mb.argumentTypes.get(0))) {
								if("void".equals(mb.returnType)) {
									if(mb.modifiers == null) {
										if(showError) {
											throw new ParseException(
												"<font color=\"ff0000\">" +
												"Existing main(String[]) method is not declared public static" +
												".</font>");
										}
										return false;
									}
									
									if(!mb.modifiers.contains("public")) {
										if(showError) {
											throw new ParseException(
												"<font color=\"ff0000\">" +
												"Existing main(String[]) method is not declared public" +
												".</font>");
										}
										return false;
									}
									
									if(!mb.modifiers.contains("static")) {
										if(showError) {
											throw new ParseException(
												"<font color=\"ff0000\">" +
												"Existing main(String[]) method is not static" +
												".</font>");
										}
										return false;
									}
									
									return true;
								}
								else {
									if(showError) {
										throw new ParseException(
											"<font color=\"ff0000\">" +
											"Duplicate method signature with different return type in " +
											"class " + name + ":</font>" +
											"<br><b>  " + mb.getMethodSignature() + "</b> " +
											"(line " + (mb.start + 1) + ")");
									}
									
									return false;
								}
							}
						}
					}
				}
			}
			
			return false;
		}

		/**
		 * @return boolean - true, if an init method without arguments exists<br>
		 * @exception ParseException - if an init method without arguments exists
		 * but has a different return type
		 */
		boolean initMethodExists(boolean showError) throws ParseException {
			if(children == null) {
				return false;
			}

			for(Iterator ii = children.iterator(); ii.hasNext(); ) {
				CodeBlock block = (CodeBlock)ii.next();
				
				if(!(block instanceof MethodBlock)) {
					continue;
				}
				
				MethodBlock mb = (MethodBlock)block;
				
				if("init".equals(mb.name)) {
					// init() counts only with no arguments, and a non-void init() is reported as a
					// duplicate signature.
					if(mb.argumentTypes == null) {
						if("void".equals(mb.returnType)) {
							return true;
						}
						else {
							if(showError) {
								throw new ParseException(
									"<font color=\"ff0000\">" +
									"Duplicate method signature with different return type in " +
									"class " + name + ":</font>" +
									"<br><b>  " + mb.getMethodSignature() + "</b> " +
									"(line " + (mb.start + 1) + ")");
							}
							
							return false;
						}
					}
				}
			}
			
			return false;
		}
		
		/**
		 * Only checks method names and argument types.
		 * @return boolean - true, if a method with the specified name and argument exists
		 */
		boolean methodExists(String returnType, String n, String argumentType) {
			if(children == null) {
				return false;
			}
			
			boolean argumentOK;

			for(Iterator ii = children.iterator(); ii.hasNext(); ) {
				CodeBlock block = (CodeBlock)ii.next();
				
				if(!(block instanceof MethodBlock)) {
					continue;
				}
				
				MethodBlock mb = (MethodBlock)block;
				
				// returnType is not compared; the first method with this name and matching
				// argument types wins.
				if(mb.name.equals(n)) {
					argumentOK = mb.argumentTypeEqual(argumentType);
					
					if(argumentOK) {
						return true;
					}
				}
			}
			
			return false;
		}

		/**
		 * Only checks method names and argument types.
		 * @return boolean - true, if a method with the specified name and arguments exists
		 */
		boolean methodExists(String returnType,
			String n,
			String argumentType1,
			String argumentType2)
		{
			if(children == null) {
				return false;
			}
			
			boolean argumentOK;

			for(Iterator ii = children.iterator(); ii.hasNext(); ) {
				CodeBlock block = (CodeBlock)ii.next();
				
				if(!(block instanceof MethodBlock)) {
					continue;
				}
				
				MethodBlock mb = (MethodBlock)block;
				
				if(mb.name.equals(n)) {
					argumentOK = mb.argumentTypeEqual(argumentType1, argumentType2);
					
					if(argumentOK) {
						return true;
					}
				}
			}
			
			return false;
		}
		
		MethodBlock getMethodBlock(String signature) throws ParseException {
			if(children == null) {
				return null;
			}

			// Searches nested classes depth-first in child order, unlike the name-based lookups,
			// which look only at direct children.
			for(Iterator ii = children.iterator(); ii.hasNext(); ) {
				CodeBlock block = (CodeBlock)ii.next();
				
				if(block instanceof MethodBlock) {
					MethodBlock mb = (MethodBlock)block;
					
					if(mb.signatureMatches(signature)) {
						return mb;
					}
				}
				else if(block instanceof ClassBlock) {
					MethodBlock mb = ((ClassBlock)block).getMethodBlock(signature);
					
					if(mb != null) {
						return mb;
					}
				}
			}
			
			return null;
		}

		MethodBlock getMethodBlock(String n, String argumentType) throws ParseException {
			if(children == null) {
				return null;
			}
			
			boolean argumentOK;

			for(Iterator ii = children.iterator(); ii.hasNext(); ) {
				CodeBlock block = (CodeBlock)ii.next();
				
				if(!(block instanceof MethodBlock)) {
					continue;
				}
				
				MethodBlock mb = (MethodBlock)block;
				
				if(mb.name.equals(n)) {
					argumentOK = mb.argumentTypeEqual(argumentType);
					
					if(argumentOK) {
						return mb;
					}
				}
			}
			
			return null;
		}

		MethodBlock getMethodBlock(String n,
			String argumentType1,
			String argumentType2) throws ParseException
		{
			if(children == null) {
				return null;
			}
			
			boolean argumentOK;

			for(Iterator ii = children.iterator(); ii.hasNext(); ) {
				CodeBlock block = (CodeBlock)ii.next();
				
				if(!(block instanceof MethodBlock)) {
					continue;
				}
				
				MethodBlock mb = (MethodBlock)block;
				
				if(mb.name.equals(n)) {
					argumentOK = mb.argumentTypeEqual(argumentType1, argumentType2);
					
					if(argumentOK) {
						return mb;
					}
				}
			}
			
			return null;
		}

		/**
		 * Checks whether an inner class declaration with the name of the
		 * specified {@link InnerClassData} exists AND checks and corrects
		 * the inner class signature.
		 *
		 * @param icd - {@link InnerClassData} object with the wanted class name and
		 * the wanted class signature
		 *
		 * @return boolean - true, if an inner class with the specified name already exists
		 */
		boolean innerClassExists(InnerClassData icd) throws ParseException {
			if(children == null) {
				return false;
			}
			
			boolean changed;

			for(Iterator ii = children.iterator(); ii.hasNext(); ) {
				CodeBlock block = (CodeBlock)ii.next();
				
				if(!(block instanceof ClassBlock)) {
					continue;
				}
				
				ClassBlock cb = (ClassBlock)block;
				
				// Each change edits the source text through the add, update and remove calls and
				// then mirrors it in modifiers, so both stay in step. Returns true on a name match
				// even when nothing needed changing.
				if(icd.getClassName().equals(cb.name)) {
					changed = false;
					
					if(!icd.getExtendsName().equals(cb.extendsType)) {
						if(cb.extendsType == null) {
							cb.addExtendsType(cb.name, " extends " + icd.getExtendsName());
						}
						else {
							cb.updateExtendsType(cb.extendsType, icd.getExtendsName());
						}
						
						changed = true;
					}
					
					if(icd.isClassStatic()) {
						if(cb.modifiers == null
							|| !cb.modifiers.contains("static"))
						{
							cb.addStaticModifier(cb.name, "static ");
							
							if(cb.modifiers == null)
								cb.modifiers = new Vector();
							
							// "abstract" is always inserted at index 0 below, so putting "static"
							// at 1 keeps the abstract-then-static order in the vector.
							if(cb.modifiers.contains("abstract")) {
								cb.modifiers.add(1, "static");
							}
							else {
								cb.modifiers.add(0, "static");
							}
							
							changed = true;
						}
					}
					else {
						if(cb.modifiers != null) {
							if(cb.modifiers.contains("static")) {
								cb.removeClassModifier(cb.name, "static");
								
								cb.modifiers.remove("static");
								
								changed = true;
							}
						}
					}
					
					if(icd.isMethodsAbstract()) {
						if(cb.modifiers == null
							|| !cb.modifiers.contains("abstract"))
						{
							cb.addAbstractModifier(cb.name, "abstract ");
							
							if(cb.modifiers == null)
								cb.modifiers = new Vector();
							
							cb.modifiers.add(0, "abstract");
							
							changed = true;
						}
					}
					else {
						if(cb.modifiers != null) {
							if(cb.modifiers.contains("abstract")) {
								cb.removeClassModifier(cb.name, "abstract");
								
								cb.modifiers.remove("abstract");
								
								changed = true;
							}
						}
					}
					
					if(changed) {
						// For a class on a single line, endLine is a copy of that line, so it is
						// refreshed from the edited text.
						if(cb.endLineNr == cb.start) {
							cb.endLine = (String)cb.codeLines.get(0);
						}
					}
					
					return true;
				}
			}
			
			return false;
		}

		ClassBlock getInnerClassBlock(String className) {
			if(children == null) {
				return null;
			}

			// Only direct children are searched, and the first class with this name is returned.
			for(Iterator ii = children.iterator(); ii.hasNext(); ) {
				CodeBlock block = (CodeBlock)ii.next();
				
				if(!(block instanceof ClassBlock)) {
					continue;
				}
				
				ClassBlock cb = (ClassBlock)block;
				
				if(className.equals(cb.name)) {
					return cb;
				}
			}
			
			return null;
		}
		
		/**
		 * Used to add constructors and methods.
		 */
		void addChild(CodeBlock child) {
			if(children == null) {
				children = new Vector();
			}
			
			// A one-line class is split before the child is added.
			checkEndLine(true);
			
			children.add(child);
		}
		
		void addChild(int index, CodeBlock child) {
			if(children == null) {
				children = new Vector();
			}
			
			checkEndLine(index >= children.size());
			
			children.add(index, child);
		}
		
		/**
		 * Moves line into the comment of the first sibling after b whose comment starts right
		 * below b's last line, and lowers commentStart by one to include it. For a class, the last
		 * line is its closing brace, endLineNr. Nothing changes if b is not a child or no such
		 * sibling follows.
		 */
		void addToComment(String line, CodeBlock b) {
			boolean found = false;
			
			int blockEnd = b.end;
			
			if(b instanceof ClassBlock) {
				blockEnd = ((ClassBlock)b).endLineNr;
			}
			
			for(Iterator ii = children.iterator(); ii.hasNext(); ) {
				CodeBlock block = (CodeBlock)ii.next();
				
				if(block.equals(b)) {
					found = true;
				}
				else if(found) {
					if(block.commentStart == blockEnd + 1) {
						block.commentLines.add(0, line);
						block.commentStart--;
						
						break;
					}
				}
			}
		}

		private String removeCommentStart(String s) {
			if(s.indexOf("/*") == s.lastIndexOf("/*")) {
				return s.substring(0, s.lastIndexOf("/*"));
			}

			char c;
			int commentStart = 0;
			boolean commentStarted = false;

			for(int i = 0; i < s.length(); ++i) {
				c = s.charAt(i);

				if(c == '"') {
					for(int j = i + 1; j < s.length(); ++j) {
						c = s.charAt(j);

						if(c == '"') {
							// An escaped quote does not end the literal. An unterminated literal
							// leaves i unchanged, and the scan goes on after the quote.
							if(s.charAt(j - 1) != '\\') {
								i = j;

								break;
							}
						}
					}
				}
				else if(c == '/') {
					if(i + 1 < s.length() && s.charAt(i + 1) == '*') {
						if(commentStarted == false) {
							commentStarted = true;
							commentStart = i;
						}

						i++;
					}
				}
				else if(c == '*') {
					if(i + 1 < s.length() && s.charAt(i + 1) == '/') {
						commentStarted = false;
						i++;
					}
				}
			}

			if(commentStarted == true) {
				return s.substring(0, commentStart);
			}

			return null;
		}
		
		void removeCommentStart(CodeBlock b) {
			// nr is the line just above b's comment. If it is this block's last line, this block's
			// own last code line is cut. Otherwise the child ending on nr is cut, using endLineNr
			// for nested classes because their closing line is kept apart.
			int nr = b.commentStart - 1;
			
			if(nr != end) {
				for(Iterator ii = children.iterator(); ii.hasNext(); ) {
					CodeBlock block = (CodeBlock)ii.next();
					
					if(block instanceof ClassBlock) {
						if(nr == ((ClassBlock)block).endLineNr) {
							// it's the endLine
							String line = ((ClassBlock)block).endLine;
							
							line = removeCommentStart(line);
							
							((ClassBlock)block).endLine = line;
							
							return;
						}
					}
					else {
						if(nr == block.end) {
							String line = (String)block.codeLines.get(block.codeLines.size() - 1);
							
							line = removeCommentStart(line);
							
							block.codeLines.remove(block.codeLines.size() - 1);
							block.codeLines.add(line);
							
							return;
						}
					}
				}
			}
			else {
				String line = (String)codeLines.get(codeLines.size() - 1);
				
				line = removeCommentStart(line);
				
				codeLines.remove(codeLines.size() - 1);
				codeLines.add(line);
			}
		}
		
		boolean endsWithCommentStart(CodeBlock b) {
			// Only blocks before b can end on the line above its comment, so the search stops at
			// b.
			int nr = b.commentStart - 1;
			
			if(nr != end) {
				for(Iterator ii = children.iterator(); ii.hasNext(); ) {
					CodeBlock block = (CodeBlock)ii.next();
					
					if(block.equals(b)) {
						return false;
					}
					
					if(block instanceof ClassBlock) {
						if(nr == ((ClassBlock)block).endLineNr) {
							// it's the endLine
							String line = ((ClassBlock)block).endLine;
							
							if(lineEndsWithComment(line)) {
								return true;
							}
						}
					}
					else {
						if(nr == block.end) {
							String line = (String)block.codeLines.get(block.codeLines.size() - 1);
							
							if(lineEndsWithComment(line)) {
								return true;
							}
						}
					}
				}
				
				return false;
			}
			else {
				String line = (String)codeLines.get(codeLines.size() - 1);
				
				if(lineEndsWithComment(line)) {
					return true;
				}
			}
			
			return false;
		}
		
		/**
		 * Moves this class's closing brace onto its own line when other code shares that line,
		 * then does the same for every nested class. The text left of the brace stays where it
		 * was. The brace and what follows it become endLine on the next line, indented one tab per
		 * level, and later line numbers shift by one.
		 */
		void checkEndLines() {
			if(!isSingleStatement(this, endLineNr)) {
				if(!onlyClosingBraceIsStart(endLine)) {
					Vector v = getCompleteSignatureTokens();
					
					// Appending "{" makes the match end on the opening brace, which is where brace
					// counting starts.
					v.add("{");
					
					int index = 0;
					
					if(start == endLineNr) {
						index = findClosingBrace(endLine, v);
					}
					else {
						index = findClosingBrace(v);
					}
					
					String left = endLine.substring(0, index);
					String right = endLine.substring(index);
					
					// For a one-line class, codeLines keeps only the text before the closing
					// brace.
					if(start == endLineNr) {
						codeLines.clear();
						codeLines.add(left);
					}
					
					// Blocks that ended on the shared line must get the left part as their last
					// line. Nested classes go through their parent; the top class goes through
					// checkFirstAndLast.
					if(getParent() != null) {
						((ClassBlock)getParent()).checkLeftStatements(this, endLineNr, left);
					}
					else {
						checkFirstAndLast(this, endLineNr, left);
					}
					
					StringBuffer tabs = new StringBuffer();
					
					for(int i = 0; i < level; i++) {
						tabs.append(getTab());
					}
					
					endLine = tabs + right;

					// After this, endLineNr - 1 is the original shared line, where a following
					// sibling may still start.
					endLineNr++;
					
					incLineNumbers(endLineNr);
					
					// A sibling can only start on the old line when code follows the brace, so
					// only then does it need moving down.
					if(!"}".equals(right.trim())) {
						checkRightStatements(this, endLineNr - 1, endLine);
					}
				}
			}
				
			if(children == null) {
				return;
			}

			for(Iterator ii = children.iterator(); ii.hasNext(); ) {
				CodeBlock block = (CodeBlock)ii.next();

				if(block instanceof ClassBlock) {
					((ClassBlock)block).checkEndLines();
				}
			}
		}
		
		/**
		 * Finds where this class's closing brace sits in endLine. The signature tokens must occur
		 * in the class lines, because the while loop only exits after a full match. Braces are
		 * counted from the match to the end of the class lines, and the count carries on through
		 * endLine until it returns to zero.
		 */
		private int findClosingBrace(Vector tokens) {
			Vector mtokens = new Vector();
			Vector lines = getAllClassLines(false);
			
			for(int i = 0; i < lines.size(); i++) {
				mtokens.addAll(extractTokens((String)lines.get(i)));
			}
			
			int startToken = 0;
			int endToken = 0;
			String mtoken;
			boolean found = false;
			
			while(!found) {
				for(int i = startToken; i < mtokens.size(); i++) {
					mtoken = ((Token)mtokens.get(i)).getToken();
				
					if(mtoken.equals(tokens.get(0))) {
						found = true;
						endToken = i;
						
						for(Iterator ii = tokens.iterator(); ii.hasNext(); ) {
							String token = (String)ii.next();
							
							if(mtoken.equals(token)) {
								if(ii.hasNext()) {
									if(endToken + 1 < mtokens.size()) {
										endToken++;
										
										mtoken = ((Token)mtokens.get(endToken)).getToken();
									}
									else {
										break;
									}
								}
							}
							else {
								found = false;
								
								break;
							}
						}
					}
					
					if(found) {
						break;
					}
				}
			}
			
			// After the class lines, the count is how many braces are still open. For example,
			// "class A {" then "void f() {" and "}" leave 1, so the first "}" in endLine closes
			// the class.
			int brace = 0;
			
			for(int i = endToken; i < mtokens.size(); i++) {
				mtoken = ((Token)mtokens.get(i)).getToken();
				
				if("}".equals(mtoken)) {
					brace--;
				}
				else if("{".equals(mtoken)) {
					brace++;
				} 

			}
			
			System.out.println("braces before endLine: " + brace);
			
			mtokens = extractTokens(endLine);
			
			for(int i = 0; i < mtokens.size(); i++) {
				mtoken = ((Token)mtokens.get(i)).getToken();
				
				if("}".equals(mtoken)) {
					brace--;
					
					if(brace == 0) {
						return ((Token)mtokens.get(i)).getPosition();
					}
				}
				else if("{".equals(mtoken)) {
					brace++;
				}
			}
			
			return -1;
		}
		
		/**
		 * Variant for a class that opens and closes on one line. The first "}" that brings the
		 * count back to zero after the signature is the class's closing brace. Returns its
		 * character position in line, or -1.
		 */
		private int findClosingBrace(String line, Vector tokens) {
			Vector mtokens = extractTokens(line);
			int startToken = 0;
			int endToken = 0;
			String mtoken;
			boolean found = false;
			
			while(!found) {
				for(int i = startToken; i < mtokens.size(); i++) {
					mtoken = ((Token)mtokens.get(i)).getToken();
				
					if(mtoken.equals(tokens.get(0))) {
						found = true;
						startToken = i;
						endToken = i;
						
						for(Iterator ii = tokens.iterator(); ii.hasNext(); ) {
							String token = (String)ii.next();
							
							if(mtoken.equals(token)) {
								if(ii.hasNext()) {
									if(endToken + 1 < mtokens.size()) {
										endToken++;
										
										mtoken = ((Token)mtokens.get(endToken)).getToken();
									}
									else {
										break;
									}
								}
							}
							else {
								found = false;
								
								break;
							}
						}
					}
					
					if(found) {
						break;
					}
				}
			}
			
			int brace = 0;

			for(int i = endToken; i < mtokens.size(); i++) {
				mtoken = ((Token)mtokens.get(i)).getToken();
				
				if("{".equals(mtoken)) {
					brace++;
				}
				else if("}".equals(mtoken)) {
					brace--;
					
					if(brace == 0) {
						return ((Token)mtokens.get(i)).getPosition();
					}
				}
			}
			
			return -1;
		}
		
		/**
		 * True when the only "}" on the line is its first token, or when there is no end line;
		 * such a line needs no split. "}" gives true, while "} }" and "x(); }" give false.
		 */
		private boolean onlyClosingBraceIsStart(String line) {
			if(line == null) {
				return true;
			}
			
			Vector mtokens = extractTokens(line);
			int endToken = -1;
			Token mtoken;

			for(int i = 0; i < mtokens.size(); i++) {
				mtoken = (Token)mtokens.get(i);
				
				if("}".equals(mtoken.getToken())) {
					endToken = i;
				}
			}
				
			if(endToken == 0) {
				return true;
			}
			
			return false;
		}

		/**
		 * A sibling after b that starts on line nr now starts one line lower. Its first line
		 * becomes newLine, and start, end and a set commentStart (-1 means none) each grow by one.
		 * Top-level blocks are looked up in mainBlocks.
		 */
		private void checkRightStatements(CodeBlock b, int nr, String newLine) {
			boolean found = false;
			
			if(getParent() != null) {
				for(Iterator ii = ((ClassBlock)getParent()).children.iterator(); ii.hasNext(); ) {
					CodeBlock block = (CodeBlock)ii.next();
					
					if(block.equals(b)) {
						found = true;
					}
					else if(found) {
						if(block.start == nr) {
							block.codeLines.remove(0);
							block.codeLines.add(0, newLine);
							block.start++;
							block.end++;
							
							if(block.commentStart != -1) block.commentStart++;
						}
					}
				}
			}
			else {
				for(Iterator ii = mainBlocks.iterator(); ii.hasNext(); ) {
					CodeBlock block = (CodeBlock)ii.next();
					
					if(block.equals(b)) {
						found = true;
					}
					else if(found) {
						if(block.start == nr) {
							block.codeLines.remove(0);
							block.codeLines.add(0, newLine);
							block.start++;
							block.end++;
							
							if(block.commentStart != -1) block.commentStart++;
						}
					}
				}
			}
		}
		
		/**
		 * Gives every block that ended on line nr the left part as its last line. Import blocks
		 * are handled first, then b's direct children in the top class's block order. The walk
		 * stops at the first block after b whose parent is not b.
		 */
		private void checkLeftStatements(CodeBlock b, int nr, String newLine) {
			for(Iterator ii = importBlocks.iterator(); ii.hasNext(); ) {
				CodeBlock block = (CodeBlock)ii.next();
				
				if(block.end == nr) {
					block.codeLines.remove(block.codeLines.size() - 1);
					block.codeLines.add(newLine);
				}
			}
			
			boolean found = false;
			
			for(Iterator ii = ((ClassBlock)topClass).getAllBlocks().iterator(); ii.hasNext(); ) {
				CodeBlock block = (CodeBlock)ii.next();
				
				if(block.equals(b)) {
					found = true;
					
					continue;
				}
				
				/*
				 * after 'b', only blocks whose parent is 'b'
				 * are checked
				 */
				if(found && !b.equals(block.getParent())) {
					return;
				}
				
				if(block.end == nr) {
					block.codeLines.remove(block.codeLines.size() - 1);
					block.codeLines.add(newLine);
				}
				
				if(block instanceof ClassBlock) {
					if(((ClassBlock)block).endLineNr == nr) {
						((ClassBlock)block).endLine = newLine;
					}
				}
			}
		}

		/**
		 * Splits a class whose body still shares its single line at the signature, so the closing
		 * brace gets its own line. The end part is trimmed and indented by one tab unless this is
		 * the top level.
		 */
		private void checkEndLine(boolean append) {
			if(endLineNr == start) {
				String left;
				
				String[] result = breakLine((String)codeLines.get(0), getSignatureTokens());
				
				if(result != null) {
					left = result[0];
					
					if(level == 0) {
						endLine = result[1].trim();
					}
					else {
						endLine = getTab() + result[1].trim();
					}
					
					codeLines.clear();
					codeLines.add(left);
					
					endLineNr++;
					
					checkBreakLine(start, left, endLine);
				}
			}
		}
		
		// Called when source line nr is split into two lines:
		// left is the first part, right the second part.
		// Updates the code lines and line numbers of the
		// affected blocks
		private void checkBreakLine(int nr, String left, String right) {
			
			Iterator ii;
			CodeBlock block;
			
			// iterate over (main) import sections
			ii = importBlocks.iterator();
			
			// Import blocks only get their code lines updated here. Their line numbers are never
			// shifted.
			while(ii.hasNext()) {
				block = (CodeBlock)ii.next();
				
				if(block.equals(this)) continue;
				
				if(block.start == nr && block.end == nr) {
					// this is an inline import
					// keep either left or right part of line
					// depending on if the block is on the left
					// or right side
					
					if(block.isLeftSide(left)) {
						block.codeLines.clear();
						block.codeLines.add(left);
					} else {
						block.codeLines.clear();
						block.codeLines.add(right);
					}
				
				} else if(block.start == nr) {
					block.codeLines.remove(0);
					block.codeLines.add(0, right);

				} else if(block.end == nr) {
					block.codeLines.remove(block.codeLines.size() - 1);
					block.codeLines.add(left);
				}
			}
			
			boolean classBlockUpdated;
			
			// iterate over all blocks (incl. inner classes)
			ii = ((ClassBlock)topClass).getAllBlocks().iterator();
			
			while(ii.hasNext()) {
				block = (CodeBlock)ii.next();
				
				if(block.equals(this)) continue;
				
				classBlockUpdated = false;
				
				if(block instanceof ClassBlock) {
					// A class whose closing line is split ends on the right part. Its parent takes
					// the closing line, so that line moves to nr + 1.
					if(((ClassBlock)block).endLineNr == nr) {
						if(block.equals(getParent())) {
							// Inner block split - increase line nr of parent block
							// so position of block end refers to new line
							((ClassBlock)block).endLine = right;
							((ClassBlock)block).endLineNr++;
							
							// Stops the later endLineNr > nr check from shifting this class end a
							// second time.
							classBlockUpdated = true;
						} else {
							((ClassBlock)block).endLine = left;
						}
					}
				}
				
				if(block.start == nr && block.end == nr) {
					// this is an inline entry (method, import)
					// keep either left or right part of line
					// depending on if the block is on the left
					// or right side
					
					if(block.isLeftSide(left)) {
						block.codeLines.clear();
						block.codeLines.add(left);
					} else {
						block.codeLines.clear();
						block.codeLines.add(right);
						
						// block is a right sided entry
						// adjust its line numbers
						// so they refer to next line
						
						block.start++;
						block.end++;
						
						// -1 means no comment, so it must stay -1 rather than become 0.
						if(block.commentStart != -1)
							block.commentStart++;
					}
					// Continuing here also skips the endLineNr shift at the bottom of the loop.
					continue;
				
				} else if(block.start == nr) {
					block.codeLines.remove(0);
					block.codeLines.add(0, right);
					
					// adjust line numbers
					block.start++;
					block.end++;
					
					if(block.commentStart != -1)
						block.commentStart++;
					continue;
					
				} else if(block.end == nr) {
					block.codeLines.remove(block.codeLines.size() - 1);
					block.codeLines.add(left);
					continue;
					
				} else if(block.start > nr) {
					// enlarging line has changed
					// start and end position
					// of this block
					block.start++;
					block.end++;
					
					if(block.commentStart != -1)
						block.commentStart++;
				}
				
				// Example: split at nr = 5 and a class ending on line 9 now ends on line 10.
				if(! classBlockUpdated && block instanceof ClassBlock) {
					if(((ClassBlock)block).endLineNr > nr)
						((ClassBlock)block).endLineNr++;
				}
			}
		}
		
		/**
		 * Shifts every block at or below nr down by one line, as if a line had been inserted
		 * before nr. Example: nr = 10 turns a block spanning 10..12 into 11..13.
		 */
		void incLineNumbers(int nr) {
			Iterator ii;
			CodeBlock block;
			
			ii = ((ClassBlock)topClass).getAllBlocks().iterator();
			
			while(ii.hasNext()) {
				block = (CodeBlock)ii.next();
				
				if(block.equals(this)) continue;
				
				if(block.start >= nr) {
					block.start++;
					block.end++;
					
					if(block.commentStart != -1)
						block.commentStart++;
				}
				
				if(block instanceof ClassBlock) {
					if(((ClassBlock)block).endLineNr >= nr)
						((ClassBlock)block).endLineNr++;
				}
			}
			
			// adjust the main blocks as well
			
			ii = mainBlocks.iterator();
			
			while(ii.hasNext()) {
				block = (CodeBlock)ii.next();
				
				if(block.equals(this)) continue;
				
				if(block.start >= nr) {
					block.start++;
					block.end++;
					
					if(block.commentStart != -1)
						block.commentStart++;
				}
			}
		}
		
		/**
		 * Assumes this class is on top of currentClass. nr must be a valid index into lines.
		 */
		void setEndLine(int nr) throws ParseException {
			currentClass.pop();
			
			endLineNr = nr;
			endLine = (String)lines.get(nr);
		}
		
		/**
		 * Depth-first search that returns the first class whose name matches, including this one.
		 */
		ClassBlock getClassBlock(String n) {
			if(name.equals(n)) return this;

			if(children == null) return null;
			
			// search recursively
			Iterator ii = children.iterator();
			CodeBlock block, found;
			
			while(ii.hasNext()) {
				block = (CodeBlock)ii.next();
				
				if(! (block instanceof ClassBlock)) continue;
				
				found = ((ClassBlock)block).getClassBlock(n);
				
				if(found != null) return (ClassBlock)found;
			}
			
			return null;
		}
		
		protected void printTestChildren() {
			if(children != null && ! children.isEmpty()) {
				Iterator ii = children.iterator();
				CodeBlock child;

				while(ii.hasNext()) {
					child = (CodeBlock)ii.next();

					child.printTestLines();
				}
			}
			
			// A class with no recorded end line prints only its children.
			if(endLine == null) return;
			
			// Guards against printing a closing line twice when several blocks end on the same
			// line.
			if(lastPrintedLine == endLineNr) return;
			
			// A class that opens and closes on one line cannot hold comments before its closing
			// line.
			if(endLineNr != start) {
				// there might be comments
				int commentStart = findCommentStart(endLineNr - 1);
				
				if(commentStart < endLineNr && commentStart != -1) {
					Object line;
					
					for(int i = commentStart; i < endLineNr; i++) {
						line = lines.get(i);
						
						// linePrinted and outLines mirror everything written to the console.
						linePrinted++;
						System.out.println(line);
						
						outLines.add(line);
					}
				}
			}
			
			linePrinted++;
			System.out.println(endLine);

			outLines.add(endLine);
			
			lastPrintedLine = endLineNr;
		}

		protected void printChildren(PrintWriter out) {
			if(children != null && ! children.isEmpty()) {
				Iterator ii = children.iterator();
				CodeBlock child;

				while(ii.hasNext()) {
					child = (CodeBlock)ii.next();

					child.printLines(out);
				}
			}
			
			if(endLine == null) return;
			
			if(lastPrintedLine == endLineNr) return;
			
			if(endLineNr != start) {
				// there might be comments
				int commentStart = findCommentStart(endLineNr - 1);
				
				if(commentStart < endLineNr && commentStart != -1) {
					Object line;
					
					for(int i = commentStart; i < endLineNr; i++) {
						line = lines.get(i);
						
						out.println(line);
					}
				}
			}
			
			out.println(endLine);

			lastPrintedLine = endLineNr;
		}
		
		// returns modifiers, "class", name and the
		// extends and implements parts
		String getClassSignature() {
			StringBuffer buff = new StringBuffer();
			
			if(modifiers != null) {
				for(int i = 0; i < modifiers.size(); i++)
					buff.append(modifiers.get(i) + " ");
			}
			
			buff.append("class ");
			buff.append(name + (extendsType == null ? "" : " extends " + extendsType) +
					(implementing == null ? "" : " implements "));
			
			if(implementing != null) {
				for(int i = 0; i < implementing.size(); i++) {
					buff.append(implementing.get(i));
					
					if(i < implementing.size() - 1)
						buff.append(", ");
				}
			}
			
			return buff.toString();
		}
		
		// returns modifiers, "class" and name
		// without types
		protected Vector getSignatureTokens() {
			Vector tokens = new Vector();
			
			if(modifiers != null) {
				for(int i = 0; i < modifiers.size(); i++)
					tokens.add(modifiers.get(i));
			}
			
			tokens.add("class");
			
			tokens.add(name);
			
			return tokens;
		}
		
		// returns modifiers, "class" and name
		// including the extends type
		protected Vector getCompleteSignatureTokens() {
			Vector tokens = new Vector();
			
			if(modifiers != null) {
				for(int i = 0; i < modifiers.size(); i++)
					tokens.add(modifiers.get(i));
			}
			
			tokens.add("class");
			
			tokens.add(name);
			
			if(extendsType != null) {
				tokens.add("extends");
				tokens.add(extendsType);
			}
			
			return tokens;
		}

		public String toString() {
			StringBuffer buff = new StringBuffer("ClassBlock[" +
							(parent == null ? "main class: " : "inner class: "));

			if(modifiers != null) {
				for(int i = 0; i < modifiers.size(); i++)
					buff.append(modifiers.get(i) + " ");
			}

			buff.append(name + (extendsType == null ? "" : " extends " + extendsType) +
					(implementing == null ? "" : " implements "));
			
			if(implementing != null) {
				for(int i = 0; i < implementing.size(); i++) {
					buff.append(implementing.get(i));

					if(i < implementing.size() - 1)
						buff.append(", ");
				}
			}
			
			buff.append("] (" + start + "/" + end + "/" + endLineNr + ")");
			
			return buff.toString();
		}
	}
} // eo class ClassExporter
