package de.syvivel.radi.export;
import de.syvivel.radi.LayoutData;
import de.syvivel.radi.PopupContainer;
import de.syvivel.radi.events.ListenerData;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Vector;

public class ClassExporter {
    LayoutData theLayout;
    ExportData exportData;

    // The top-level class block
    private CodeBlock topClass;

    private Vector mainBlocks; // Of CodeBlocks

    private Vector importBlocks; // Of ImportBlocks

    /**
     * Adds to the inner class block whatever fields, listener methods and popup methods its
     * container data asks for but the block lacks. Existing listener and popup methods are kept,
     * and only their abstract modifier is brought in line with icd.isMethodsAbstract().
     */
    private void checkInnerClass(InnerClassData icd) throws ParseException {
        ClassBlock cb;
        Vector fields;
        FieldData fd;
        Iterator ii;
        MethodBlock block;
        int pos;

        cb = ((ClassBlock) topClass).getInnerClassBlock(icd.getClassName());

        fields = icd.getContainerData().getInnerFields(exportData.isExportAnonymous(), theLayout.getRBean());

        if(!fields.isEmpty()) {
            ii = fields.iterator();
            while(ii.hasNext()) {
                fd = (FieldData)ii.next();
                pos = fieldExists(cb, fd.getType(), fd.getName());

                // A field is inserted only when fieldExists returns something other than -1. A
                // non-negative result is used directly as the insert index, so 0 inserts at the
                // top.
                if(pos != -1) {
                    FieldBlock block2 = new FieldBlock(cb, getAccessSpecifier(icd.getMemberAccess()), fd.getType(), fd.getName());

                    String[] comments = fd.getComments(exportData.isExportAnonymous());

                    int insertPos = 0;

                    if(comments != null)
                        block2.setCommentLines(comments, cb.level);

                    // Any other negative result falls back to the class block's own field
                    // position.
                    if(pos >= 0)
                        insertPos = pos;
                    else
                        insertPos = cb.getFieldPosition();

                    // With no field position the field is appended at the end, always preceded by
                    // an empty comment line, whether or not it has comments.
                    if(insertPos == -1) {
                        block2.insertEmptyCommentLine();
                        cb.addChild(block2);
                        continue;
                    }

                    // Only an uncommented field at index 0 gets the separating empty line.
                    // Commented fields already begin with their comment lines.
                    if(insertPos == 0 && comments == null) {
                        // The first field to insert gets a
                        // preceding empty comment line
                        block2.insertEmptyCommentLine();
                    }

                    cb.addChild(insertPos, block2);
                }
            }
        }

        Vector listeners = icd.getContainerData().getInnerListeners();

        if(!listeners.isEmpty()) {
            ii = listeners.iterator();
            while(ii.hasNext()) {
                ListenerData ld = (ListenerData)ii.next();

                for(int i = 0; i < ld.getMethodCount(); i++) {
                    // Only methods flagged for forwarding get a handler. The index i addresses the
                    // same method in getForwardMethod, getActionName and getArgumentType.
                    if(ld.getForwardMethod()[i]) {
                        String actionName = ld.getActionName(i, false);

                        String argumentType = ld.getArgumentType(i);

                        if(!methodExists(cb, "void", actionName, argumentType)) {
                            // Generated handlers return void and take one argument named "e" of
                            // the listener's argument type.
                            block = new MethodBlock(cb, getAccessSpecifier(icd.getMethodAccess()), "void", actionName, argumentType, "e", icd.isMethodsAbstract());

                            String[] comments = ld.getComments(i, theLayout);

                            block.setCommentLines(comments, cb.level);

                            int insertPos = cb.getMethodPosition(block);

                            if(insertPos == -1)
                                cb.addChild(block);
                            else
                                cb.addChild(insertPos, block);
                        } else {
                            MethodBlock mb = cb.getMethodBlock(actionName, argumentType);

                            // Only the modifier is changed, so the body and comments of a handler
                            // already in the block survive a re-export.
                            if(icd.isMethodsAbstract() && (mb.modifiers == null || !mb.modifiers.contains("abstract")))
                                mb.changeToAbstract();
                            else if(!icd.isMethodsAbstract() && mb.modifiers != null && mb.modifiers.contains("abstract"))
                                mb.changeToNonAbstract();
                        }
                    }
                }
            }
        }

        Vector popupMethods = icd.getContainerData().getInnerPopupMethods();

        if(!popupMethods.isEmpty()) {
            ii = popupMethods.iterator();
            while(ii.hasNext()) {
                PopupContainer pc = (PopupContainer)ii.next();

                String actionName = pc.getMethodName();
                String argumentType1 = "JPopupMenu";
                String argumentType2 = "MouseEvent";

                // Popup methods are matched on the two-argument signature (JPopupMenu,
                // MouseEvent), so a same-named method with other parameters does not count as
                // existing.
                if(!methodExists(cb, "void", actionName, argumentType1, argumentType2)) {
                    block = new MethodBlock(cb, getAccessSpecifier(icd.getMethodAccess()), "void", actionName, argumentType1, argumentType2, "popup", "e", icd.isMethodsAbstract());

                    String[] comments = pc.getPopupMethodComments();

                    block.setCommentLines(comments, cb.level);

                    int insertPos = cb.getMethodPosition(block);

                    if(insertPos == -1)
                        cb.addChild(block);
                    else
                        cb.addChild(insertPos, block);
                } else {
                    MethodBlock mb = cb.getMethodBlock(actionName, argumentType1, argumentType2);

                    if(icd.isMethodsAbstract() && (mb.modifiers == null || !mb.modifiers.contains("abstract")))
                        mb.changeToAbstract();
                    else if(!icd.isMethodsAbstract() && mb.modifiers != null && mb.modifiers.contains("abstract"))
                        mb.changeToNonAbstract();
                }
            }
        }
    }

    /**
     * Replaces line nr in every other block that shares it. A block starting at nr has its first
     * line replaced. A block ending at nr has its last line replaced. A block that both starts and
     * ends at nr gets only its first line replaced, because of the else-if.
     */
    private void checkFirstAndLast(CodeBlock b, int nr, String newLine) {
        // b is already processed, so no need to check

        Iterator ii = importBlocks.iterator();
        CodeBlock block;

        while(ii.hasNext()) {
            block = (CodeBlock)ii.next();

            // Blocks are compared with equals, so b is skipped even when another list holds it.
            if(block.equals(b)) continue;

            if(block.start == nr) {
                block.codeLines.remove(0);
                block.codeLines.insertElementAt(newLine, 0);
            } else if(block.end == nr) {
                block.codeLines.remove(block.codeLines.size() - 1);
                block.codeLines.add(newLine);
            }
        }

        ii = ((ClassBlock)topClass).getAllBlocks().iterator();

        while(ii.hasNext()) {
            block = (CodeBlock)ii.next();

            if(block.equals(b)) continue;

            if(block.start == nr) {
                block.codeLines.remove(0);
                block.codeLines.insertElementAt(newLine, 0);
            } else if(block.end == nr) {
                block.codeLines.remove(block.codeLines.size() - 1);
                block.codeLines.add(newLine);
            }

            // A class block's separately kept closing line has to follow its end line number too,
            // or the stale text would be written back.
            if(block instanceof ClassBlock) {
                if(((ClassBlock)block).endLineNr == nr)
                    ((ClassBlock)block).endLine = newLine;
            }
        }

        ii = mainBlocks.iterator();

        while(ii.hasNext()) {
            block = (CodeBlock)ii.next();

            // topClass is skipped here because mainBlocks holds it as well.
            if(block.equals(b) || block.equals(topClass)) continue;

            if(block.start == nr) {
                block.codeLines.remove(0);
                block.codeLines.insertElementAt(newLine, 0);
            } else if(block.end == nr) {
                block.codeLines.remove(block.codeLines.size() - 1);
                block.codeLines.add(newLine);
            }
        }
    }

    /**
     * Same as checkFirstAndLast, but only blocks whose first line is nr are updated.
     */
    private void checkFirst(CodeBlock b, int nr, String newLine) {
        // b is already processed, so no need to check

        Iterator ii = importBlocks.iterator();
        CodeBlock block;

        while(ii.hasNext()) {
            block = (CodeBlock)ii.next();

            if(block.equals(b)) continue;
            if(block.start != nr) continue;

            block.codeLines.remove(0);
            block.codeLines.insertElementAt(newLine, 0);
        }

        ii = ((ClassBlock)topClass).getAllBlocks().iterator();

        while(ii.hasNext()) {
            block = (CodeBlock)ii.next();

            if(block.equals(b)) continue;
            if(block.start != nr) continue;

            block.codeLines.remove(0);
            block.codeLines.insertElementAt(newLine, 0);
        }

        ii = mainBlocks.iterator();

        while(ii.hasNext()) {
            block = (CodeBlock)ii.next();

            if(block.equals(b) || block.equals(topClass)) continue;
            if(block.start != nr) continue;

            block.codeLines.remove(0);
            block.codeLines.insertElementAt(newLine, 0);
        }
    }

    /**
     * Updates the last line of import blocks and class blocks that end at nr, including a class
     * block's closing line.
     */
    private void checkLast(CodeBlock b, int nr, String newLine) {
        // b is already processed, so no need to check

        Iterator ii = importBlocks.iterator();
        CodeBlock block;

        while(ii.hasNext()) {
            block = (CodeBlock)ii.next();

            if(block.equals(b)) continue;
            if(block.end != nr) continue;

            block.codeLines.remove(block.codeLines.size() - 1);
            block.codeLines.add(newLine);
        }

        ii = ((ClassBlock)topClass).getAllBlocks().iterator();

        while(ii.hasNext()) {
            block = (CodeBlock)ii.next();

            if(block.equals(b)) continue;

            if(block.end == nr) {
                block.codeLines.remove(block.codeLines.size() - 1);
                block.codeLines.add(newLine);
            }

            if(block instanceof ClassBlock) {
                if(((ClassBlock)block).endLineNr == nr)
                    ((ClassBlock)block).endLine = newLine;
            }
        }

        ii = mainBlocks.iterator();

        while(ii.hasNext()) {
            block = (CodeBlock)ii.next();

            if(block.equals(b) || block.equals(topClass)) continue;
            if(block.start != nr) continue;

            block.codeLines.remove(0);
            block.codeLines.insertElementAt(newLine, 0);
        }
    }

    /**
     * Reports whether b's start line is shared with no earlier import block and not with the top
     * class. Only blocks before b in importBlocks are checked, because the loop returns once it
     * reaches b.
     */
    private boolean isSingleBlock(ImportBlock b) {
        if(b.start == -1)
            // No import statements so far
            return true;

        // An import block starting on the class's first line shares that line with the class.
        if(topClass != null && topClass.start == b.start)
            return false;

        ImportBlock block;

        // Match against all import blocks
        for(int i = 0, size = importBlocks.size(); i < size; i++) {
            block = (ImportBlock)importBlocks.get(i);

            if(block.equals(b))
                return true;

            if(block.start == b.start || block.end == b.start)
                return false;
        }

        return true;
    }

    private void getDialogSettingsComment(Vector v, ExportData data) {
        v.add(getTab() + " * Sets up the dialog according to the following settings:");
        v.add(getTab() + " * <ul>");
        // The title is wrapped in &quot; entities because these lines end up in a Javadoc comment
        // rendered as HTML.
        v.add(getTab() + " * <li>Dialog title: &quot;" + data.getDialogTitle() + "&quot;");
        v.add(getTab() + " * <li>Modal: " + data.isDialogModal());
        v.add(getTab() + " * <li>Resizable: " + data.isDialogResizable());
        v.add(getTab() + " * <li>Create WindowListener: " + data.isDialogCreateWindowListener());
        v.add(getTab() + " * <li>Close operation: " + data.getCloseOperationString(data.getDialogCloseOperation()));
        String location = data.getDialogLocationString();
        v.add(getTab() + " * <li>Dialog location: " + location);
        String size = data.getDialogSizeString();
        v.add(getTab() + " * <li>Dialog size: " + size);
        v.add(getTab() + " * </ul>");
    }

    private void getFrameSettingsComments(Vector v, ExportData data) {
        v.add(getTab() + " * Sets up the frame according to the following settings:");
        v.add(getTab() + " * <ul>");
        v.add(getTab() + " * <li>Frame title: &quot;" + data.getFrameTitle() + "&quot;");
        v.add(getTab() + " * <li>Maximize frame: " + data.isFrameMaximized());
        v.add(getTab() + " * <li>Resizable: " + data.isFrameResizable());
        v.add(getTab() + " * <li>Create WindowListener: " + data.isFrameCreateWindowListener());
        v.add(getTab() + " * <li>Close operation: " + data.getCloseOperationString(data.getFrameCloseOperation()));
        String location = data.getFrameLocationString();
        v.add(getTab() + " * <li>Frame location: " + location);
        String size = data.getFrameSizeString();
        v.add(getTab() + " * <li>Frame size: " + size);
        v.add(getTab() + " * <li>Frame icon: " + data.getFrameIconString());
        v.add(getTab() + " * </ul>");
    }

    private Vector getFrameSettingsCode() {
        Vector v = new Vector();

        getFrameSettingsCode(v, exportData);

        return v;
    }

    /**
     * Emits a complete setupFrame() method. A blank line separates the optional groups only when
     * an earlier group was written, so no leading or doubled blank line appears.
     */
    private void getFrameSettingsCode(Vector v, ExportData data) {
        boolean statementWritten;

        v.add("");
        v.add(getTab() + "private void setupFrame() {");
        statementWritten = false;

        if(!"".equals(data.getFrameIcon())) {
            // The generated code null-checks the resource URL, so a missing icon file leaves the
            // default icon in place instead of failing.
            v.add(getTab() + getTab() + "URL url = " + data.getClassName() + ".class.getClassLoader().getResource(\"" + data.getFrameIcon() + "\");");
            v.add("");
            v.add(getTab() + getTab() + "if(url != null) {");
            v.add(getTab() + getTab() + getTab() + "ImageIcon icon = new ImageIcon(url);");
            v.add(getTab() + getTab() + getTab() + "setIconImage(icon.getImage());");
            v.add(getTab() + getTab() + "}");
            statementWritten = true;
        }

        if(data.getFrameCloseOperation() != 1) {// Default not required
            if(statementWritten)
                v.add("");

            v.add(getTab() + getTab() + "setDefaultCloseOperation(" + data.getCloseOperationString(data.getFrameCloseOperation()) + ");");
            statementWritten = true;
        }

        if(data.isFrameCreateWindowListener()) {
            if(statementWritten)
                v.add("");

            v.add(getTab() + getTab() + "addWindowListener(new WindowAdapter() {");
            v.add(getTab() + getTab() + getTab() + "public void windowClosing(WindowEvent e) {");
            v.add(getTab() + getTab() + getTab() + getTab() + "System.exit(0);");
            v.add(getTab() + getTab() + getTab() + "}");
            v.add(getTab() + getTab() + "});");
            statementWritten = true;
        }

        if(statementWritten)
            v.add("");

        // pack() has to come first, because the preferred-size branch reads the packed width and
        // height.
        v.add(getTab() + getTab() + "pack();");
        v.add("");
        v.add(getTab() + getTab() + "// Calculate the frame's initial location and size");

        if(data.isFramePreferredSize()) {
            v.add(getTab() + getTab() + "int width = getWidth();");
            v.add(getTab() + getTab() + "int height = getHeight();");
        } else {
            v.add(getTab() + getTab() + "int width = " + data.getFrameSize().width + ";");
            v.add(getTab() + getTab() + "int height = " + data.getFrameSize().height + ";");
        }

        v.add(getTab() + getTab() + "Dimension size = Toolkit.getDefaultToolkit().getScreenSize();");
        // The screen size is reduced by the screen insets, so the frame is clamped to the usable
        // area. Example: a 1280x1024 screen with a 40 pixel bottom inset gives 1280x984, and a
        // requested height of 1100 becomes 984.
        v.add(getTab() + getTab() + "Insets i = Toolkit.getDefaultToolkit().");
        v.add(getTab() + getTab() + getTab() + "getScreenInsets(getGraphicsConfiguration());");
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
        // setSize is emitted only when the clamped size differs from the current one.
        v.add(getTab() + getTab() + "if(getWidth() != width || getHeight() != height) {");
        v.add(getTab() + getTab() + getTab() + "setSize(width, height);");
        v.add(getTab() + getTab() + "}");

        v.add("");

        if(data.getFrameLocation() == 0) {
            // A fixed point is pulled back so the frame stays on screen. Example: x = 1200, usable
            // width 1280, frame width 400 and left inset 0 give locx = min(1200, 880) = 880.
            v.add(getTab() + getTab() + "int locx = Math.min(" + data.getFramePoint().width + ", size.width - getWidth() + i.left);");
            v.add(getTab() + getTab() + "int locy = Math.min(" + data.getFramePoint().height + ", size.height - getHeight() + i.top);");
        } else {
            if(data.getFrameLocation() == 1) {
                v.add(getTab() + getTab() + "int locx = i.left;");
                v.add(getTab() + getTab() + "int locy = i.top;");
            } else {
                // Centring uses the clamped width and height. Example: usable height 984 and
                // height 600 leave 384 to spare, so location 3 gives locy = i.top + 128 and
                // location 4 gives i.top + 192.
                v.add(getTab() + getTab() + "int locx = i.left" + " + (size.width - width) / 2;");
            }

            if(data.getFrameLocation() == 2) {
                v.add(getTab() + getTab() + "int locy = i.top;");
            } else if(data.getFrameLocation() == 3) {
                v.add(getTab() + getTab() + "int locy = i.top" + " + (size.height - height) / 3;");
            } else if(data.getFrameLocation() == 4) {
                v.add(getTab() + getTab() + "int locy = i.top" + " + (size.height - height) / 2;");
            }
        }

        v.add("");
        v.add(getTab() + getTab() + "setLocation(locx, locy);");

        // Maximizing comes after setLocation, so the computed bounds apply whenever the frame is
        // restored.
        if(data.isFrameMaximized())
            v.add(getTab() + getTab() + "setExtendedState(MAXIMIZED_BOTH);");

        if(!data.isFrameResizable())
            v.add(getTab() + getTab() + "setResizable(false);");

        if(!"".equals(data.getFrameTitle()))
            v.add(getTab() + getTab() + "setTitle(\"" + data.getFrameTitle() + "\");");

        // setVisible is the last statement, so the frame appears already sized, placed and titled.
        v.add(getTab() + getTab() + "setVisible(true);");
        v.add(getTab() + "}");
    }

    /**
     * Chooses the constructor set from getExtendsWhat(). Any value other than 1 to 5 prints no
     * constructor.
     */
    private void printConstructors(PrintWriter out) throws IOException {
        if(exportData.getExtendsWhat() == 1)
            printPanelConstructors(out);
        else if(exportData.getExtendsWhat() == 3)
            printFrameConstructors(out);
        else if(exportData.getExtendsWhat() == 2)
            printDialogConstructors(out);
        else if(exportData.getExtendsWhat() == 4)
            printAppletConstructor(out);
        else if(exportData.getExtendsWhat() == 5)
            printRBeanConstructor(out);
    }
}
