package de.syvivel.radi.export;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Vector;

public class ClassExporter {
	private Vector lines;
	private Vector lineKinds;
	private Vector outLines;
	private Vector allTokens;
	
	private int linePrinted;
	/**
	 * Source line index of the last code line printed. A block starting on this line skips its
	 * first line.
	 */
	private int lastPrintedLine;
	/**
	 * Comment start already given to a block, so a later block does not take the same comment.
	 */
	private int lastCommentStart;
	
	private boolean isConstructor;
	private boolean isMethod;
	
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
	
	class PrintableBlock extends CodeBlock {
		private int kind;
		
		// @param start Start line
		// @param end End line
		PrintableBlock(int start, int end) throws ParseException {
			super(null);
			
			// Kind 0 is shown as "Undefined"; 1 constructor, 2 method, 3 inner class, matching
			// isConstructor, isMethod and isInnerClass.
			kind = 0;
			// tokenStart -1 leaves tokens null, so isLeftSide always returns false for this block.
			setCodeLines(start, end, -1);
		}
		
		PrintableBlock(CodeBlock parent, Vector lines, int kind) {
			super(parent);
			
			// start and end stay -1, so these lines are always printed in full and do not move
			// lastPrintedLine.
			codeLines = lines;
			this.kind = kind;
		}
		
		public int getKind() {
			return kind;
		}
		
		public String toString() {
			String s = "Undefined";
			
			if(kind == 1) {
				s = "Constructor";
			} else if(kind == 2) {
				s = "Method";
			} else if(kind == 3) {
				s = "InnerClass";
			}
			
			return new StringBuffer("PrintableBlock[")
			.append(codeLines.size())
			.append(" code lines")
			.append(commentLines == null ? "" : new StringBuffer(", ").append(commentLines.size()).append(" commentLines").toString())
			.append(", kind=")
			.append(s)
			.append(" (")
			.append(start)
			.append("/")
			.append(end)
			.append(")")
			.toString();
		}
	}
	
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
		protected Vector commentLines;
		protected Vector codeLines;
		protected Vector tokens;
		
		protected int start; // start line, -1 if undefined
		protected int end; // end line, -1 if undefined
		protected int commentStart;
		
		protected CodeBlock(CodeBlock parent) {
			this.parent = parent;
			start = -1;
			end = -1;
			commentStart = -1;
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
			
			String left = line.substring(0, startPos);
			
			return left;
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
	}
}
