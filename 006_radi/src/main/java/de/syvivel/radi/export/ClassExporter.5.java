package de.syvivel.radi.export;

import de.syvivel.radi.ActionProxy;
import de.syvivel.radi.ComponentData;
import de.syvivel.radi.LayoutData;
import de.syvivel.radi.events.ListenerData;
import de.syvivel.radi.preferences.Preferences;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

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
	 * ComparableType entries against which the collect methods test wildcard coverage.
	 */
	private Set neededImports;
	// ----------------------------- Package private members -----------------------------

	LayoutData theLayout;
	ExportData exportData;
	File outFile;

	/**
	 * InnerClassData entries whose fields, extended types and classes are exported along with the
	 * outer class.
	 */
	private Vector innerClasses;

	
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
}
