package de.syvivel.radi.export;

import de.syvivel.radi.LayoutData;
import java.util.Vector;

/**
 * Builds Java source text for a class from a layout. The fields theLayout and exportData are only
 * read here, so both must be set before this method runs, or a NullPointerException follows.
 */
public class ClassExporter {

	// the layout to export
	LayoutData theLayout;

	// the data to export
	ExportData exportData;
	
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
}
