package de.syvivel.radi.export;
import java.util.Iterator;
import java.util.Vector;

public class ClassExporter {
	/**
	 * Block of the class for which an export will be generated.
	 */
	private CodeBlock topClass;

	/**
	 * Vector containing CodeBlock objects at top level, i.e.
	 * outside the top class.
	 */
	private Vector mainBlocks;
	
	/**
	 * Vector of import blocks.
	 */
	private Vector importBlocks;
	
	
	/**
	 * A token of a source line with its position, which serves as a substring index into that line
	 * when it is split.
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
	}

}
