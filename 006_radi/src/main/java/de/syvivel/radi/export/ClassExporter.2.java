package de.syvivel.radi.export;

import de.syvivel.radi.GUI;
import de.syvivel.radi.LayoutData;
import de.syvivel.radi.RADi;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;

public class ClassExporter {

	/**
	 * Start timestamp for the elapsed times printed in authoring mode.
	 */
	public static long time;
	LayoutData theLayout;
	ExportData exportData;
	private ExportData oldData;
	private boolean radiNameChanged;
	private Vector lines;
	private Vector lineKinds;
	private Vector outLines;
	private Vector allTokens;
	private Stack currentClass;
	private Vector removedPropertyBridges;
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
	private int linePrinted;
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
	private int identifierCount;
	private int lastCommentStart;
	private int lineNumber;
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
	 * Marks whether a line holds only a comment or whitespace.
	 */
	class CommentFlag {
		private boolean isComment = false;
		
		public boolean isComment() {
			return isComment;
		}
		
		/**
		 * @param isComment the isComment to set
		 */
		public void setComment(boolean isComment) {
			this.isComment = isComment;
		}
		
		public String toString() {
			if(isComment) {
				return "true";
			} else {
				return "false";
			}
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
			// replaceAll() treats the old name as a regular expression, not as literal text.
			line = line.replaceAll(oldData.getRadiName(), exportData.getRadiName());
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
}
