package de.syvivel.radi.export;

import de.syvivel.radi.LayoutData;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;

/**
 * Splits the source into code blocks (header, package, imports, classes, constructors, methods,
 * fields, static blocks and interfaces) while tokens are fed to addToken() with the current brace
 * level held in curleys.
 */
public class ClassExporter {

    LayoutData theLayout;
    ExportData exportData;
    private Vector lines;
    private Vector lineKinds;
    private Vector allTokens;

    private Stack currentClass; // currently opened class blocks

    private CodeBlock mainClass;
    private CodeBlock innerClass;
    private CodeBlock headerBlock;
    private CodeBlock packageBlock;
    private CodeBlock superBlock;

    private Vector mainBlocks;
    private Vector importBlocks;

    // ---------------------------------------------
    // helper variables:
    // ---------------------------------------------
    private String topClassName;
    private String innerClassName;
    private int curleys; // the current nesting level of curly braces
    /**
     * Each level field holds the brace level at which its construct was opened, or -1 when none is
     * open, and closing braces are matched against it.
     */
    private int topClassLevel; // the brace level at which the top class begins
    private int additionalClassLevel; // additional classes outside the top class
    private int innerClassLevel;
    private int methodLevel;
    private int staticBlockLevel;
    private int constructorLevel;
    private int interfaceLevel;
    private int fieldLevel;

    /**
     * Each line field holds the line where a declaration starts. When modifiers came first, it
     * takes accessLine instead of the keyword's own line.
     */
    private int importLine;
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

    /**
     * Each Nr field holds allTokens.size() right after the relevant token was added, which is that
     * token's 1-based position in allTokens.
     */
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
     * A flag telling whether a line is a <i>comment</i> line.
     */
    class CommentFlag {
        private boolean isComment = false;

        public boolean isComment() {
            return isComment;
        }

        public void setComment(boolean b) {
            isComment = b;
        }

        /**
         * Returns <code>"true"</code> if this flag indicates that its
         * corresponding line is a comment line.
         * @return <code>"true"</code> if this flag is a comment flag and
         * <code>"false"</code> otherwise
         */
        public String toString() {
            if (isComment) return "true";
            else return "false";
        }
    }

    /**
     * <p>A static initializer block of a class.</p>
     */
    class StaticBlock extends CodeBlock {

        /**
         * Constructor StaticBlock creates and registers a new static
         * class block.<br>
         * Static blocks are children of the class containing them.<br>
         * Constructors are invoked from addToken() while bracket counting is in process.
         * @param parent the parent block of the new code block
         * @param start the line number where the new block begins
         * @param end the line number where the new block ends
         * @throws ParseException
         */
        StaticBlock(CodeBlock parent, int start, int end) throws ParseException {
            super(parent);

            // The parent must be a ClassBlock, since it is cast to one to register this block.
            this.setCodeLines(start, end, -1);
            ((ClassBlock)parent).addChild(this);
        }

        /**
         * Returns an info string about this static block.
         * @return an info string about this static block
         */
        public String toString() {
            return "StaticBlock[" + codeLines.size() + " lines]";
        }
    }

    /**
     * Class PrintableBlock represents a code block which is already
     * completely formatted. It produces output without any changes.<br>
     * Constructors are invoked from addToken() while bracket counting is in process.
     */
    class PrintableBlock extends CodeBlock {
        private int kind = 0; // 0=undefined, 1=constructor, 2=method, 3=innerClass

        /**
         * Creates a new printable code block without a parent.
         * @param start the first line of the new block
         * @param end the last line of the new block
         * @throws ParseException
         */
        PrintableBlock(int start, int end) throws ParseException {
            // no parent
            super(null);

            setCodeLines(start, end, -1);
        }

        /**
         * Creates a new printable code block with the given lines.
         * @param parent the parent block of the new block
         * @param lines a string vector containg the lines of this block
         * @param kind one of the constants 0, 1, 2, or 3
         */
        PrintableBlock(CodeBlock parent, Vector lines, int kind) {
            super(parent);

            // The given vector becomes this block's code lines as the same object, so later
            // changes to it show up in this block.
            this.codeLines = lines;
            this.kind = kind;
        }

        /**
         * Returns the kind of this PrintableBlock which is one of the
         * constants 0, 1, 2, or 3.
         * @return the kind of this PrintableBlock
         */
        public int getKind() {
            return kind;
        }

        /**
         * Returns an info string about this printable block.
         * @return an info string about this printable block
         */
        public String toString() {
            String s3 = "Undefined";

            if(kind == 1) s3 = "Constructor";
            else if(kind ==2) s3 = "Method";
            else if(kind == 3) s3 = "InnerClass";

            String s = "PrintableBlock[" + codeLines.size() + " code lines";
            s += (commentLines == null ?
                "" :
                ", " + commentLines.size() + " commentLines");
            s += ", kind=" + s3;
            s += " (" + start + "/" + end + ")";

            return s;
        }
    }

    /**
     * <p>An interface declaration.</p>
     */
    class InterfaceBlock extends CodeBlock {

        /**
         * Constructor InterfaceBlock creates and registers a new interface code
         * block.
         * @param parent the parent block of the new code block if it is an inner interface,
         * <code>null</code> if it's a top level interface
         * @param start the line number where the new block begins
         * @param end the line number where the new block ends
         * @throws ParseException
         */
        InterfaceBlock(CodeBlock parent, int start, int end) throws ParseException {
            super(parent);

            this.setCodeLines(start, end, -1);

            // A null parent means a top-level interface, which is kept among the main blocks
            // instead of being registered as a class child.
            if(parent != null) {
                ((ClassBlock)parent).addChild(this);
            } else {
                mainBlocks.add(this);
            }
        }

        /**
         * Returns an info string about this interface block.
         * @return an info string about this interface block
         */
        public String toString() {
            return "InterfaceBlock[" + codeLines.size() + " lines]";
        }
    }

    /**
    * Evaluates a single token and creates the code blocks whose
    * ends are detected by it.
    * @param s the token to evaluate
    * @param nr the line number of the token
    */
    private void addToken(String s, int nr) throws ParseException {
        // An empty token is reported and dropped before it is recorded, so it takes no position in
        // allTokens.
        if("".equals(s)) {
            System.out.println("? Empty line in addToken() ?");

            return;
        }

        // The token is recorded before the quoted-string check, so positions taken from
        // allTokens.size() count string literals too. A literal is then ignored, so a brace,
        // keyword or semicolon inside quotes never changes the parser state.
        allTokens.add(s);

        if(isQuotedString(s)) return;

        boolean wasIdentifier = false;
        boolean wasStatic = false;

        // The branch order matters. While a constructor, static block, interface, extra top-level
        // class or method is open, every token is swallowed except the brace (or, for a method,
        // the semicolon) that closes it at the recorded level. Nested braces, fields and calls
        // inside those bodies therefore never start new blocks.
        if(constructorLevel != -1) {
            if("}".equals(s) && constructorLevel == curleys) {
                constructorLevel = -1;
                isAccessSpecifier = false;

                new ConstructorBlock(getParentBlock(), constructorLine, nr, superBlock);
                superBlock = null;
            } else if("super".equals(s)) {
                // expect super block
                isSuper = true;

                superLine = nr;
                superNr = allTokens.size();
            } else if((s.indexOf(".") != -1)) {
                isSuper = false;
            } else if(isSuper && ";".equals(s)) {
                // found super block
                isSuper = false;

                // The super call is kept aside and handed to the ConstructorBlock when the
                // constructor closes. It is then cleared so it cannot attach to the next
                // constructor.
                superBlock = new SuperBlock(null, superLine, nr);
            }
        } else if(staticBlockLevel != -1) {
            if("}".equals(s) && staticBlockLevel == curleys) {
                staticBlockLevel = -1;
                isAccessSpecifier = false;

                new StaticBlock(getParentBlock(), staticBlockLine, nr);
            }
        } else if(interfaceLevel != -1) {
            if("}".equals(s) && interfaceLevel == curleys) {
                interfaceLevel = -1;
                isAccessSpecifier = false;

                new InterfaceBlock(getParentBlock(), interfaceLine, nr);
            }
        } else if(additionalClassLevel != -1) {
            if("}".equals(s) && additionalClassLevel == curleys) {
                additionalClassLevel = -1;
                isAccessSpecifier = false;

                // An extra top-level class is copied from its first line to its closing brace
                // without reformatting.
                mainBlocks.add(new PrintableBlock(classLine, nr));
            }
        } else if(methodLevel != -1) {
            if(("}".equals(s) && methodLevel == curleys)
                    || (";".equals(s) && methodLevel == curleys)) {
                // This is the enclosing bracket ending the method
                isMethod = false;
                methodLevel = -1;
                isAccessSpecifier = false;

                new MethodBlock(getParentBlock(), methodLine, nr);
            }
        } else if(isClass) {
            isClass = false;
            constructClass = true;

            // The token after "class" is the class name. At level 0, a name other than the
            // exported class marks an extra top-level class, which is later copied as an unchanged
            // PrintableBlock. topClassLevel is reset so that this class is not taken as the top
            // class.
            if(!s.equals(exportData.getClassName()) && curleys == 0) {
                // additional top level class
                additionalClassLevel = 0;
                topClassLevel = -1;
            } else if(innerClassLevel != -1) {
                innerClassName = s;
            } else if(topClassLevel != -1) {
                topClassName = s;
            }
        } else if(topClassName.equals(s)) {
            // constructor, or the type of a field or method
            if(isField || isMethod || isIdentifier) {
                wasIdentifier = true;
                identifierCount++;

                if(!isIdentifier) {
                    isIdentifier = true;
                    identifierLine = nr;
                    identifierNr = allTokens.size();
                }
            } else {
                isConstructor = true;
                constructorLevel = curleys;

                // A declaration that began with modifiers starts at the first modifier, so the
                // modifiers stay with the block.
                if(isAccessSpecifier) {
                    constructorLine = accessLine;
                    constructorNr = accessNr;
                } else {
                    constructorLine = nr;
                    constructorNr = allTokens.size();
                }
            }
        } else if(innerClassName.equals(s)) {
            if(!isField && !isMethod) {
                isConstructor = true;
                constructorLevel = curleys;

                if(isAccessSpecifier) {
                    constructorLine = accessLine;
                    constructorNr = accessNr;
                } else {
                    constructorLine = nr;
                    constructorNr = allTokens.size();
                }
            }
        } else if("}".equals(s)) {
            // end of inner class?
            if (currentClass.isEmpty() == false) {
                // Only the innermost opened class can end here, and only when the brace returns to
                // the level at which that class opened.
                ClassBlock opened = (ClassBlock) currentClass.peek();

                if (opened.level == curleys) opened.setEndLine(nr);
            }

            if(innerClassLevel == curleys) {
                innerClassLevel = -1;
                isAccessSpecifier = false;
            } else if(topClassLevel == curleys) {
                topClassLevel = -1;
                isAccessSpecifier = false;
            }
        } else if("{".equals(s)) {
            if(isStatic) {
                // start of a new static class block
                staticBlockLine = staticLine;
                // curleys is taken to already include this opening brace, so the block's own level
                // is curleys - 1, the level its closing brace will bring back.
                staticBlockLevel = curleys - 1;
            } else if(constructClass) {
                constructClass = false;

                if(innerClassLevel != -1) {
                    isAccessSpecifier = false;

                    // By the same rule, the class and its parent are looked up at curleys - 1, the
                    // level outside the brace just counted.
                    innerClass = new ClassBlock(getParentBlock(curleys - 1), (curleys - 1), classLine, nr);
                } else if(topClassLevel != -1) {
                    isAccessSpecifier = false;

                    mainClass = new ClassBlock(getParentBlock(curleys - 1), (curleys - 1), classLine, nr);
                }
            }
        } else if("static".equals(s)) {
            wasStatic = true;
            // isStatic lasts for one token only, because it is cleared at the end of this method
            // unless the token was "static". So "static {" opens an initializer while "static int
            // x" does not.
            isStatic = true;
            staticLine = nr;
            // "static" also counts as the first modifier of a declaration if none came before it.
            if(!isAccessSpecifier) {
                isAccessSpecifier = true;
                accessLine = nr;
                accessNr = allTokens.size();
            }
        } else if("import".equals(s)) {
            if(headerBlock == null) {
                // The header covers everything before the first package or import statement, line
                // 0 up to nr - 1, and is created only once.
                headerBlock = new HeaderBlock(null, 0, nr - 1);
            }

            // Java puts the package statement before imports, so reaching an import with no
            // PackageBlock means the source had none. One is created when the export names a
            // package.
            if(packageBlock == null
                    && !"".equals(exportData.getPackageName())) {
                packageBlock = new PackageBlock(null);
            }

            isImport = true;
            importLine = nr;
            importNr = allTokens.size();
        } else if("package".equals(s)) {
            if(headerBlock == null) {
                headerBlock = new HeaderBlock(null, 0, nr - 1);
            }

            isPackage = true;
            packageLine = nr;
            packageNr = allTokens.size();
        } else if("class".equals(s)) {
            isClass = true;

            if(isAccessSpecifier) {
                classLine = accessLine;
                classNr = accessNr;
            } else {
                classLine = nr;
                classNr = allTokens.size();
            }

            if(curleys == 0) {
                // top level class
                topClassLevel = curleys; // == 0
            }
            else {
                // inner class
                innerClassLevel = curleys;
            }
        } else if("interface".equals(s)) {
            isInterface = true;
            interfaceLevel = curleys;

            if(isAccessSpecifier) {
                interfaceLine = accessLine;
            } else {
                interfaceLine = nr;
            }
        } else if (";".equals(s)) {
            if(isImport) {
                isImport = false;
                importBlocks.add(new ImportBlock(null, importLine, nr));
            } else if(isPackage) {
                isPackage = false;
                packageBlock = new PackageBlock(null, packageLine, nr);
            } else if(isField && fieldLevel == curleys) {
                isField = false;

                new FieldBlock(getParentBlock(), fieldLine, nr);
                fieldLine = -1;
                isAccessSpecifier = false;
            } else if(identifierCount > 1) {
                // a field declaration like:
                // SomeClass myVar;
                if(isAccessSpecifier) {
                    fieldLine = accessLine;
                    fieldNr = accessNr;
                } else {
                    fieldLine = identifierLine;
                    fieldNr = identifierNr;
                }

                new FieldBlock(getParentBlock(), fieldLine, nr);
                fieldLine = -1;
                isAccessSpecifier = false;
            }

            isEquals = false;
        } else if("void".equals(s)) {
            if(!isField && !isMethod) {
                isMethod = true;
                methodLevel = curleys;

                if(isAccessSpecifier) {
                    methodLine = accessLine;
                    methodNr = accessNr;
                } else {
                    methodLine = nr;
                    methodNr = allTokens.size();
                }
            }
        } else if("=".equals(s)) {
            if(!isMethod) {
                isEquals = true;

                // Exactly two identifiers before "=" mean a type plus a name. fieldLevel then
                // keeps semicolons at deeper levels, such as inside an anonymous class in the
                // initializer, from ending the field.
                if(identifierCount == 2) {
                    // field declaration like:
                    // SomeClass myVar = new SomeClass();
                    isField = true;
                    fieldLevel = curleys;

                    if(isAccessSpecifier) {
                        fieldLine = accessLine;
                        fieldNr = accessNr;
                    } else {
                        fieldLine = identifierLine;
                        fieldNr = identifierNr;
                    }
                }
            }
        } else if("(".equals(s)) {
            // isEquals excludes calls in initializers such as "x = new Foo(", so only two
            // identifiers directly before "(" outside an assignment start a method.
            if (identifierCount == 2 && !isEquals) {
                // method declaration after two identifiers of which the first is a return type:
                // MyType myMethod (MyType2 var1, ...)
                isMethod = true;
                methodLevel = curleys;

                if(isAccessSpecifier) {
                    methodLine = accessLine;
                    methodNr = accessNr;
                } else {
                    methodLine = identifierLine;
                    methodNr = identifierNr;
                }
            }
        } else if(isModifier(s)) {
            if(!isAccessSpecifier) {
                isAccessSpecifier = true;

                accessLine = nr;
                accessNr = allTokens.size();
            }
        } else if(isIdentifierOrType(s)) {
            wasIdentifier = true;
            identifierCount++;

            if(!isIdentifier) {
                isIdentifier = true;
                identifierLine = nr;
                identifierNr = allTokens.size();
            }
        }

        // any token other than an identifier or a comma ends an identifier sequence
        if(wasIdentifier == false && !",".equals(s)) {
            isIdentifier = false;
            identifierCount = 0;
        }

        if(wasStatic == false) {
            isStatic = false;
        }
    }

    /**
     * Returns the parent block for the current brace level:
     * <code>mainClass</code> at level 1, the innermost opened class
     * at deeper levels and <code>null</code> otherwise.
     * @return the parent block for the current brace level
     */
    private CodeBlock getParentBlock() {
        return getParentBlock(curleys);
    }

    /**
     * Level 1 is the top class body and uses mainClass. Deeper levels use the innermost opened
     * class, so the currentClass stack must not be empty there, since Stack.peek() throws
     * EmptyStackException. Level 0 or less gives null, meaning a top-level block.
     */
    private CodeBlock getParentBlock(int level) {
        if(level == 1) {
            return mainClass;
        }

        if (level > 1) {
            return (CodeBlock) currentClass.peek();
        }

        return null;
    }

    /**
     * Returns the given line without leading and trailing whitespace.
     * @param nr the line number of the String to return
     * @return the given line without leading and trailing whitespace
     */
    private String getLine(int nr) {
        return lines.get(nr).toString().trim();
    }

    /**
     * Determines and returns the start line for a comment before the
     * given end line nr.
     * @param end the end line nr of the code for which the begin line of
     * its comment will be found
     * @return the first comment line or <code>-1</code> if the line
     * nr is out of bounds
     */
    private int findCommentStart(int end) {
        if(end < 0 || end >= lineKinds.size()) {
            return -1;
        }

        // The scan starts at end itself, so a non-comment end line returns end + 1. For example,
        // with lines 3 and 4 as comments and line 2 as code, findCommentStart(4) returns 3. If
        // every line down to 0 is a comment, the result is 0.
        for(int ii = end; ii >= 0; ii--) {
            CommentFlag flag = (CommentFlag)lineKinds.get(ii);

            if(!flag.isComment()) {
                // First line before comment:
                return ii + 1;
            }
        }

        return 0;
    }

    /**
     * Returns a vector of strings holding the code of the following four
     * additional constructors:<br>
     * public <i>this</i>()<br>
     * public <i>this</i>(GraphicsConfiguration gc)<br>
     * public <i>this</i>(String title)<br>
     * public <i>this</i>(String title, GraphicsConfiguration gc)
     * @return a vector of strings holding the code of the following four
     * additional constructors
     */
    private Vector getFrameConstructorCode() {
        String title = this.exportData.getFrameTitle();

        // An empty frame title falls back to the class name, so every generated super(...) call
        // gets a non-empty title.
        if("".equals(title)) {
            // no title specified, use the class name
            title = this.exportData.getClassName();
        }

        Vector v = new Vector();
        v.add("");
        v.add(getTab() + "/**");
        v.add(getTab() + " * Creates a new <code>Frame</code> with a title of &quot;" + title + "&quot;");
        v.add(getTab() + " * and calls RadiLoader.loadObjects(this, &quot;" + theLayout.getRadiName() + "&quot;), where");
        v.add(getTab() + " * <code>this</code> is the target class and <code>&quot;" + theLayout.getRadiName() + "&quot;</code>");
        v.add(getTab() + " * is the name of the layout definition file to process.");
        // The frame settings comments are appended to each of the four Javadoc blocks, while the
        // settings code itself is appended once, after the last constructor.
        this.getFrameSettingsComments(v, this.exportData);
        v.add(getTab() + " *");
        v.add(getTab() + " * @see javax.swing.JFrame#JFrame()");
        v.add(getTab() + " */");
        // super must stay the first statement of each generated constructor, as Java requires, and
        // the layout is loaded before setupFrame() runs.
        v.add(getTab() + "public " + this.exportData.getClassName() + "() {");
        v.add(getTab() + getTab() + "super(\"" + title + "\");");
        v.add(getTab() + getTab() + "RadiLoader.loadObjects(this, \"" + theLayout.getRadiName() + "\");");
        v.add(getTab() + getTab() + "setupFrame();");
        v.add(getTab() + "}");
        v.add("");
        v.add(getTab() + "/**");
        v.add(getTab() + " * Creates a new <code>Frame</code> with a title of &quot;" + title + "&quot; and");
        v.add(getTab() + " * the specified <code>GraphicsConfiguration</code> of a screen device,");
        v.add(getTab() + " * then calls RadiLoader.loadObjects(this, &quot;" + theLayout.getRadiName() + "&quot;), where");
        v.add(getTab() + " * <code>this</code> is the target class and <code>&quot;" + theLayout.getRadiName() + "&quot;</code>");
        v.add(getTab() + " * is the name of the layout definition file to process.");
        this.getFrameSettingsComments(v, this.exportData);
        v.add(getTab() + " *");
        v.add(getTab() + " * @param gc the <code>GraphicsConfiguration</code> that is used");
        v.add(getTab() + " * to construct the new <code>Frame</code>.");
        v.add(getTab() + " * if <code>gc</code> is <code>null</code>, the system");
        v.add(getTab() + " * default <code>GraphicsConfiguration</code> is assumed");
        v.add(getTab() + " * @see javax.swing.JFrame#JFrame(GraphicsConfiguration)");
        v.add(getTab() + " */");
        v.add(getTab() + "public " + this.exportData.getClassName() + "(GraphicsConfiguration gc) {");
        v.add(getTab() + getTab() + "super(\"" + title + "\", gc);");
        v.add(getTab() + getTab() + "RadiLoader.loadObjects(this, \"" + theLayout.getRadiName() + "\");");
        v.add(getTab() + getTab() + "setupFrame();");
        v.add(getTab() + "}");
        v.add("");
        v.add(getTab() + "/**");
        v.add(getTab() + " * Creates a new <code>Frame</code> with the specified frame title");
        v.add(getTab() + " * and calls RadiLoader.loadObjects(this, &quot;" + theLayout.getRadiName() + "&quot;), where");
        v.add(getTab() + " * <code>this</code> is the target class and <code>&quot;" + theLayout.getRadiName() + "&quot;</code>");
        v.add(getTab() + " * is the name of the layout definition file to process.");
        this.getFrameSettingsComments(v, this.exportData);
        v.add(getTab() + " *");
        v.add(getTab() + " * @param title the title for the frame");
        v.add(getTab() + " * @see javax.swing.JFrame#JFrame(String)");
        v.add(getTab() + " */");
        v.add(getTab() + "public " + this.exportData.getClassName() + "(String title) {");
        v.add(getTab() + getTab() + "super(title);");
        v.add(getTab() + getTab() + "RadiLoader.loadObjects(this, \"" + theLayout.getRadiName() + "\");");
        v.add(getTab() + getTab() + "setupFrame();");
        v.add(getTab() + "}");
        v.add("");
        v.add(getTab() + "/**");
        v.add(getTab() + " * Creates a new <code>Frame</code> with the specified frame title and");
        v.add(getTab() + " * the specified <code>GraphicsConfiguration</code> of a screen device,");
        v.add(getTab() + " * then calls RadiLoader.loadObjects(this, &quot;" + theLayout.getRadiName() + "&quot;), where");
        v.add(getTab() + " * <code>this</code> is the target class and <code>&quot;" + theLayout.getRadiName() + "&quot;</code>");
        v.add(getTab() + " * is the name of the layout definition file to process.");
        this.getFrameSettingsComments(v, this.exportData);
        v.add(getTab() + " *");
        v.add(getTab() + " * @param title the title for the frame");
        v.add(getTab() + " * @param gc the <code>GraphicsConfiguration</code> that is used");
        v.add(getTab() + " * to construct the new <code>Frame</code>.");
        v.add(getTab() + " * if <code>gc</code> is <code>null</code>, the system");
        v.add(getTab() + " * default <code>GraphicsConfiguration</code> is assumed");
        v.add(getTab() + " * @see javax.swing.JFrame#JFrame(GraphicsConfiguration)");
        v.add(getTab() + " */");
        v.add(getTab() + "public " + this.exportData.getClassName() + "(String title, GraphicsConfiguration gc) {");
        v.add(getTab() + getTab() + "super(title, gc);");
        v.add(getTab() + getTab() + "RadiLoader.loadObjects(this, \"" + theLayout.getRadiName() + "\");");
        v.add(getTab() + getTab() + "setupFrame();");
        v.add(getTab() + "}");

        this.getFrameSettingsCode(v, this.exportData);

        return v;
    }

    /**
     * Prints the code of the additional constructors to the given print
     * writer object `out`.
     * @param out
     * @throws IOException
     */
    private void printFrameConstructors(PrintWriter out) throws IOException {
        Vector v = getFrameConstructorCode();
        Iterator ii = v.iterator();

        while(ii.hasNext()) {
            out.println((String)ii.next());
        }
    }
}
