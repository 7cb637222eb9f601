package de.syvivel.radi.export;
import java.util.Iterator;
import java.util.Vector;

public class ClassExporter {

	/**
	 * The parsing MethodBlock constructor passes methodNr - 1 to setCodeLines, and SuperBlock does
	 * the same with superNr.
	 */
	private int methodNr;
	private int superNr;
	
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
}
