package de.syvivel.radi.export;

import de.syvivel.radi.LayoutData;
import de.syvivel.radi.preferences.Preferences;
import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;

public class ClassExporter {
	LayoutData theLayout;
	// We link to the ExportData instance
	ExportData exportData;
	
	// A vector of strings, representing single lines
	private Vector lines;
	// A stack of CodeBlocks representing classes, whose top element is the class
	// that currently is populated with the lines
	private Stack currentClass;
	// Set to the class block whose name matches the exported class name
	private CodeBlock topClass;
	private CodeBlock superBlock;
	// A vector of all main blocks, i.e. CodeBlocks parsed from a class or interface
	// that has no parent
	private Vector mainBlocks;
	private int classNr;
	private int constructorNr;
	private boolean isConstructor;
	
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
	
	class InterfaceBlock extends CodeBlock {
		
		InterfaceBlock(CodeBlock parent, int start, int end)
				throws ParseException {
			super(parent);
			setCodeLines(start, end, -1);
			
			// An interface without a parent is a main block; otherwise it becomes a child of its
			// enclosing class.
			if(parent != null) {
				((ClassBlock)parent).addChild(this);
			}
			else {
				mainBlocks.add(this);
			}
		}
		
		public String toString() {
			return "InterfaceBlock[" + codeLines.size() + " lines]";
		}
	}
	
	class ClassBlock extends CodeBlock {
		private String name;
		private String extendsType;
		private Vector children;
		private Vector implementing;
		private Vector modifiers;
		
		private int level;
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
	}
}
