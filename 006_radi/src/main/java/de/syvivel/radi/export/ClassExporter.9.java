package de.syvivel.radi.export;

import de.syvivel.radi.GUI;
import de.syvivel.radi.preferences.Preferences;
import java.util.Iterator;
import java.util.Vector;

/**
 * Exports the code of a project's main class to text.
 */
public class ClassExporter {
	// One tab depends on the preferences, tabs or spaces
	private String oneTab = "\t";

	// The exportData object which manages all export data
	ExportData exportData;

	// The string used for member access modifier, depends on the export settings
	private String memberString;

	// The string used for method access modifier, depends on the export settings
	private String methodString;
	
	String errorString;
	
	private CodeBlock topClass;
	private Vector mainBlocks;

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
	 * Used to compare ImportData type names
	 * for exporting imports.
	 */
	class ComparableType implements Comparable {
		private String type;
		
		ComparableType(String type) {
			this.type = type;
		}

		/**
		 *@implements Comparable
		 */
		public int compareTo(Object o) {
			// Only type's string is compared, so any object whose toString() gives the same text
			// counts as equal, whether a String or another ComparableType.
			o.toString();
			return type.compareTo(o.toString());
		}
		
		/**
		 * True only for a wildcard entry whose package is exactly t's package: "java.awt.*"
		 * contains "java.awt.Color" (8 == 10 - 2), but not "java.awt.event.ActionEvent" and not
		 * "java.aw.X". A t without a dot is never contained.
		 */
		public boolean containsType(String t) {
			if(!type.endsWith(".*"))
				return false;
			
			if(t.indexOf(".") == -1)
				return false;
			
			String pckg = t.substring(0, t.lastIndexOf("."));
			
			if(type.startsWith(pckg) && type.length()-2 == pckg.length())
				return true;
			
			return false;
		}

		public boolean equals(Object o) {
			return type.equals(o.toString());
		}

		public String toString() {
			return type;
		}
	}
	
	class CommentFlag {
		private boolean isComment = false;
		
		public boolean isComment() {
			return isComment;
		}
		
		public void setComment(boolean b) {
			isComment = b;
		}
		
		public String toString() {
			if(isComment)
				return "true";
			
			return "false";
		}
	}

	abstract class CodeBlock {
		protected Vector commentLines;
		protected Vector codeLines; // copy of original code lines
		protected Vector tokens;

		protected CodeBlock parent;

		// Both start and end are inclusive
		protected int start = -1;
		protected int end = -1;
		protected int commentStart = -1;

		CodeBlock(CodeBlock parent) {
			this.parent = parent;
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
	}
}
