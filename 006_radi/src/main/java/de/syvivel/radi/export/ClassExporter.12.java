package de.syvivel.radi.export;
import java.io.File;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

public class ClassExporter {
	ExportData exportData;
	File outFile;
	private Vector lines;
	private Vector lineKinds;
	private int lastPrintedLine;
	private int packageNr;
	private int importNr;
	private int fieldNr;

	/**
	 * Mutable per-line flag held in lineKinds, indexed like lines.
	 */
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

	/**
	 * A token's text and its character offset in the line, used to cut the line at token
	 * boundaries.
	 */
	class Token {
		private String token;
		private int position;

		Token(String token, int position) {
			this.token = token;
			this.position = position;
		}

		public String getToken() {
			return token;
		}

		public int getPosition() {
			return position;
		}

		public String toString() {
			return token;
		}
	}

	abstract class CodeBlock {
		protected Vector codeLines;
		protected int start = -1;
		protected int end = -1;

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
	}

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

	class FieldBlock extends CodeBlock {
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
	}
}
