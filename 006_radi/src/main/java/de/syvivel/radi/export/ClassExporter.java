package de.syvivel.radi.export;
import de.syvivel.radi.ComponentData;
import de.syvivel.radi.GUI;
import de.syvivel.radi.LayoutData;
import de.syvivel.radi.PopupContainer;
import de.syvivel.radi.ProjectData;
import de.syvivel.radi.RADi;
import de.syvivel.radi.Utilities;
import de.syvivel.radi.preferences.Preferences;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Set;
import java.util.Stack;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JOptionPane;

public class ClassExporter {
    class ComparableType implements Comparable {
        private String type;
        
        ComparableType(String type) {
            this.type = type;
        }
        
        /**
         * Compares by the string form, so a ComparableType orders correctly against a String or
         * another ComparableType. In the TreeSet of imports, two entries with the same name count
         * as one.
         */
        public int compareTo(Object o) {
        	o.toString();
            return type.compareTo(o.toString());
        }
        
        /**
         * Return true if this type is wildcarded and the wildcard
         * package is the package of the specified type.
         * 
         * @param t examples: com.test.MyType
         */
        public boolean containsType(String t) {
            if(!type.endsWith(".*")) return false;
            
            // Type must be "xxx.yyy.MyClass" format, else no match
            if(t.indexOf(".") == -1) return false;
            
            // Only the last segment is dropped, so "com.test.sub.MyType" gives "com.test.sub" and
            // does not match "com.test.*".
            String pckg = t.substring(0, t.lastIndexOf("."));
            
            // The length check makes the wildcard package match exactly. With type "com.test.*"
            // and t "com.test.MyType", pckg is "com.test" (8 chars) and 10 - 2 = 8, so this is
            // true; "com.testing.*" (13 - 2 = 11) does not match.
            if(type.startsWith(pckg) && (type.length() - 2) == pckg.length()) {
                return true;
            }
            
            return false;
        }
        
        /**
         * Equality also goes through toString(), which keeps it in line with compareTo for the
         * sorted import set.
         */
        public boolean equals(Object o) {
            return type.equals(o.toString());
        }
        
        public String toString() {
            return type;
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
    
    public static long time;
    
    public static boolean showConflictDialog = true;   

    private String oneTab = "\t";
    
    private Set neededImports;

    ProjectData theProject;
    LayoutData theLayout;
    ExportData exportData;
    private ExportData oldData;
    
    private boolean radiNameChanged;
    
    File outFile;
    
    private String memberString;
    private String methodString;
    
    String errorString;
    
    private Vector lines;
    private Vector lineKinds;
    
    private Vector outLines;
    
    private Vector allTokens;
    
    private Stack currentClass;
    
    private Vector removedPropertyBridges;
    
    private Vector innerClasses;
    
    private CodeBlock mainClass;
    private CodeBlock innerClass;
    private CodeBlock topClass;
    private CodeBlock headerBlock;
    private CodeBlock packageBlock;
    private CodeBlock superBlock;
    
    private Vector mainBlocks;
    
    private Vector importBlocks;
    
    private String topClassName;
    private String innerClassName;
    
    private int curleys;
    private int rounds;
    private int topClassLevel;
    private int additionalClassLevel;
    private int innerClassLevel;
    private int methodLevel;
    private int staticBlockLevel;
    private int constructorLevel;
    private int interfaceLevel;
    private int fieldLevel;
    private int importLine;
    private int linePrinted, lastPrintedLine;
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
    
    private int accessNr;
    private int identifierNr;
    private int packageNr;
    private int classNr;
    private int methodNr;
    private int importNr;
    private int constructorNr;
    private int fieldNr;
    private int superNr;
    
    private int identifierCount;
    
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
    private void compileClass(final boolean showInfo) {
        new Thread() {
            public void run() {
                if(showInfo && (infoDialog != null)) {
                    infoDialog.dispose();
                    infoDialog = null;
                }
                
                if(actionListener != null) {
                	actionListener.actionPerformed(
                			new ActionEvent(this,
                					ActionEvent.ACTION_PERFORMED, ""));
                }
            }
        }.start();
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
}
