package de.syvivel.radi.export;

import java.util.Iterator;
import java.util.Vector;

public class ClassExporter {

    /**
     * Base class of all block types
     */
    abstract class CodeBlock {
        protected Vector codeLines;

        // line number
        protected int start = -1;

        // line number
        protected int end = -1;

        protected Vector tokens;

        /**
         * Replace the element with name oldElement
         * by the string newElement.
         *
         * @param oldElement String - the name of the element to be replaced
         * @param newElement String - the name of the new element
         */
        protected void updateExtendsType(
            String oldElement,
            String newElement) {

            Vector newLines = new Vector();
            StringBuffer buff = new StringBuffer();
            StringBuffer token = new StringBuffer();
            int tokenStart = 0;
            boolean quoted = false;
            char c, c2;
            int foundLine = -1;
            int nr = start;
            int tokenIndex = 0;

            boolean started =
                isCommentStarted((String)codeLines.get(0));

            Iterator ii = codeLines.iterator();

            while(ii.hasNext()) {
                String line = (String)ii.next();

                if("".equals(line.trim())
                    || line.trim().startsWith("//")
                    || foundLine != -1) {

                    newLines.add(line);
                    buff = new StringBuffer();
                    nr++;

                    continue;
                }

                for(int i=0; i < line.length(); i++) {
                    c = line.charAt(i);

                    buff.append(c);

                    // catch quotes
                    if(c == '"' && !started) {
                        if(i == 0 || line.charAt(i - 1) != '\\') {
                            quoted = !quoted;

                            if(quoted) {
                                // found opening quote
                                if(token.length() > 0) {

                                    if(oldElement.equals(token.toString())
                                        && tokens.get(tokenIndex).equals(oldElement)) {

                                        replaceString(
                                            buff,
                                            tokenStart,
                                            oldElement,
                                            newElement);

                                        foundLine = nr;
                                    }

                                    if(tokens.get(tokenIndex).equals(token.toString())
                                        && tokenIndex + 1 < tokens.size()) {

                                        tokenIndex++;
                                    }

                                    token = new StringBuffer();
                                }
                            }
                        } // else escaped quote
                        continue;
                    }

                    if(c == '/' && !started && !quoted) {
                        if(i + 1 < line.length()) {
                            c2 = line.charAt(i + 1);

                            if(c2 == '/') {
                                // one line comment
                                if(token.length() > 0) {

                                    if(oldElement.equals(token.toString())
                                        && tokens.get(tokenIndex).equals(oldElement)) {

                                        replaceString(
                                            buff,
                                            tokenStart,
                                            oldElement,
                                            newElement);

                                        foundLine = nr;
                                    }

                                    if(tokens.get(tokenIndex).equals(token.toString())
                                        && tokenIndex + 1 < tokens.size()) {

                                        tokenIndex++;
                                    }

                                    token = new StringBuffer();
                                }
                                i = line.length();
                            } else if(c2 == '*') {
                                // multi line comment start
                                started = true;

                                buff.append(line.charAt(++i));

                                if(token.length() > 0) {

                                    if(oldElement.equals(token.toString())
                                        && tokens.get(tokenIndex).equals(oldElement)) {

                                        replaceString(
                                            buff,
                                            tokenStart,
                                            oldElement,
                                            newElement);

                                        foundLine = nr;
                                    }

                                    if(tokens.get(tokenIndex).equals(token.toString())
                                        && tokenIndex + 1 < tokens.size()) {

                                        tokenIndex++;
                                    }

                                    token = new StringBuffer();
                                }
                            }
                        }

                        continue;
                    }

                    // catch end of multi line comment
                    if(c == '*' && started && !quoted) {
                        if(i + 1 < line.length()) {
                            c2 = line.charAt(i + 1);

                            if(c2 == '/') {
                                // multi line comment end
                                started = false;
                                buff.append(line.charAt(++i));
                            }
                        }

                        continue;
                    }

                    if(started || quoted) continue;

                    // catch unquoted and uncommented whitespace characters and
                    // separating tokens:
                    if(Character.isWhitespace(c)
                    || c == '('
                    || c == ')'
                    || c == '{'
                    || c == '}'
                    || c == ';'
                    || c == '['
                    || c == ']'
                    || c == '='
                    || c == ',') {

                        if(token.length() > 0) {
                            if(oldElement.equals(token.toString())
                            && tokens.get(tokenIndex).equals(oldElement)) {
                        
                                replaceString(
                                    buff,
                                    tokenStart,
                                    oldElement,
                                    newElement);

                                foundLine = nr;
                            }

                            if(tokens.get(tokenIndex).equals(token.toString())
                            && tokenIndex + 1 < tokens.size()) {

                                tokenIndex++;
                            }

                            token = new StringBuffer();
                        }
                    } else {
                        if(token.length() == 0) tokenStart = i;

                        token.append(c);
                    }
                }

                if(token.length() > 0) {
                    if(oldElement.equals(token.toString())
                    && tokens.get(tokenIndex).equals(oldElement)) {

                        replaceString(
                            buff,
                            tokenStart,
                            oldElement,
                            newElement);

                        foundLine = nr;
                    }

                    if(tokens.get(tokenIndex).equals(token.toString())
                    && tokenIndex + 1 < tokens.size()) {

                        tokenIndex++;
                    }

                    token = new StringBuffer();
                }

                newLines.add(buff.toString());
                buff = new StringBuffer();
                nr++;
            }

            codeLines = newLines;

            // check first and last line for comments
            if(foundLine != -1) {
                foundLine = foundLine - start;

                if(foundLine == 0) {
                    if(codeLines.size() == 1)
                        checkFirstAndLast(this, start, (String)codeLines.get(foundLine));
                    else
                        checkLast(this, start, (String)codeLines.get(foundLine));
                } else if(foundLine == codeLines.size() - 1)
                    checkFirst(this, end, (String)codeLines.get(foundLine));
            }
        }

        /**
         * Replace the found token in StringBuffer buff
         * by the elements string.
         *
         * @param buff StringBuffer - the buffer containing this line of code as text
         * @param start int - the start index of the token
         * @param oldElement String - the token
         * @param newElement String - the new element
         */
        protected void replaceString(
            StringBuffer buff,
            int start,
            String oldElement,
            String newElement) {

            buff.delete(start, start + oldElement.length());
            buff.insert(start, newElement);
        }

        /**
         * Insert extendsList right after the first token named element.
         *
         * @param element String - name of surrounding element
         * @param extendsList String - must include own quotes if neccessary
         */
        protected void addExtendsType(
            String element,
            String extendsList) {

            Vector newLines = new Vector();
            StringBuffer buff = new StringBuffer();
            StringBuffer token = new StringBuffer();
            int tokenStart = 0;
            boolean quoted = false;
            int foundLine = -1;
            int nr = start;
            boolean done = false;

            boolean started = isCommentStarted((String)codeLines.get(0));

            Iterator ii = codeLines.iterator();

            while(ii.hasNext()) {
                String line = (String)ii.next();

                if("".equals(line.trim())
                    || line.trim().startsWith("//")
                    || foundLine != -1) {

                    newLines.add(line);
                    buff = new StringBuffer();
                    nr++;

                    continue;
                }

                for(int i=0; i < line.length(); i++) {
                    char c = line.charAt(i);

                    buff.append(c);

                    // catch quotes
                    if(c == '"' && !started) {
                        if(i == 0 || line.charAt(i - 1) != '\\') {
                            quoted = !quoted;

                            if(quoted) {
                                // found opening quote
                                if(token.length() > 0) {
                                    if(element.equals(token.toString()) && !done) {
                                        done = true;

                                        buff.insert(
                                            tokenStart + element.length(),
                                            extendsList);

                                        foundLine = nr;
                                    }

                                    token = new StringBuffer();
                                }
                            }
                        } // else escaped quote
                        continue;
                    }

                    if(c == '/' && !started && !quoted) {
                        if(i + 1 < line.length()) {
                            char c2 = line.charAt(i + 1);

                            if(c2 == '/') {
                                // one line comment
                                if(token.length() > 0) {
                                    if(element.equals(token.toString()) && !done) {
                                        done = true;

                                        buff.insert(
                                            tokenStart + element.length(),
                                            extendsList);

                                        foundLine = nr;
                                    }

                                    token = new StringBuffer();
                                }
                                i = line.length();
                            } else if(c2 == '*') {
                                // multi line comment start
                                started = true;

                                buff.append(line.charAt(++i));

                                if(token.length() > 0) {
                                    if(element.equals(token.toString()) && !done) {
                                        done = true;

                                        buff.insert(
                                            tokenStart + element.length(),
                                            extendsList);

                                        foundLine = nr;
                                    }

                                    token = new StringBuffer();
                                }
                            }
                        }

                        continue;
                    }

                    // catch end of multi line comment
                    if(c == '*' && started && !quoted) {
                        if(i + 1 < line.length()) {
                            char c2 = line.charAt(i + 1);

                            if(c2 == '/') {
                                // multi line comment end
                                started = false;
                                buff.append(line.charAt(++i));
                            }
                        }

                        continue;
                    }

                    if(started || quoted) continue;

                    // catch unquoted and uncommented whitespace characters and
                    // separating tokens:
                    if(Character.isWhitespace(c)
                    || c == '('
                    || c == ')'
                    || c == '{'
                    || c == '}'
                    || c == ';'
                    || c == '['
                    || c == ']'
                    || c == '='
                    || c == ',') {

                        if(token.length() > 0) {
                            if(element.equals(token.toString()) && !done) {
                                done = true;

                                buff.insert(
                                    tokenStart + element.length(),
                                    extendsList);

                                foundLine = nr;
                            }
                            token = new StringBuffer();
                        }
                    } else {
                        if(token.length() == 0) tokenStart = i;

                        token.append(c);
                    }
                }

                if(token.length() > 0) {
                    if(element.equals(token.toString()) && !done) {
                        done = true;

                        buff.insert(
                            tokenStart + element.length(),
                            extendsList);

                        foundLine = nr;
                    }
                    token = new StringBuffer();
                }

                newLines.add(buff.toString());
                buff = new StringBuffer();
                nr++;
            }

            codeLines = newLines;

            // check first and last line for comments
            if(foundLine != -1) {
                foundLine = foundLine - start;

                if(foundLine == 0) {
                    if(codeLines.size() == 1)
                        checkFirstAndLast(this, start, (String)codeLines.get(foundLine));
                    else
                        checkLast(this, start, (String)codeLines.get(foundLine));
                } else if(foundLine == codeLines.size() - 1)
                    checkFirst(this, end, (String)codeLines.get(foundLine));
            }
        }

        /**
         * Add the 'static' modifier to block name className.
         *
         * @param className String - the name of the block to be updated
         * @param replacement String - the replacement string, must contain a final space
         */
        protected void addStaticModifier(
            String className,
            String replacement) {

            Vector newLines = new Vector();
            StringBuffer buff = new StringBuffer();
            StringBuffer token = new StringBuffer();
            int tokenStart = 0;
            boolean quoted = false;
            char c, c2;
            int foundLine = -1;
            int nr = start;
            int classLine = -1;
            int classIndex = -1;
            boolean done = false;

            boolean started =
                isCommentStarted((String)codeLines.get(0));

            Iterator ii = codeLines.iterator();

            while(ii.hasNext()) {
                String line = (String)ii.next();

                if("".equals(line.trim())
                    || line.trim().startsWith("//")
                    || foundLine != -1) {

                    newLines.add(line);
                    buff = new StringBuffer();
                    nr++;

                    continue;
                }

                for(int i=0; i < line.length(); i++) {
                    c = line.charAt(i);

                    buff.append(c);

                    // catch quotes
                    if(c == '"' && !started) {
                        if(i == 0 || line.charAt(i - 1) != '\\') {
                            quoted = !quoted;

                            if(quoted) {
                                // found opening quote
                                if(token.length() > 0) {

                                    if("class".equals(token.toString())) {
                                        classLine = nr;
                                        classIndex = tokenStart;
                                    } else if(className.equals(token.toString()) && !done) {
                                        if(classLine > -1) {
                                            done = true;

                                            if(classLine == nr)
                                                buff.insert(classIndex, replacement);
                                            else {
                                                int lnr = classLine - start;

                                                String s = (String)newLines.get(lnr);
                                                newLines.remove(lnr);
                                                newLines.add(lnr,
                                                    new StringBuffer(s.substring(0, classIndex))
                                                        .append(replacement)
                                                        .append(s.substring(classIndex)).toString());
                                            }

                                            foundLine = classLine;
                                        }
                                    }

                                    token = new StringBuffer();
                                }
                            }
                        } // else escaped quote
                        continue;
                    }

                    if(c == '/' && !started && !quoted) {
                        if(i + 1 < line.length()) {
                            c2 = line.charAt(i + 1);

                            if(c2 == '/') {
                                // one line comment
                                if(token.length() > 0) {

                                    if("class".equals(token.toString())) {
                                        classLine = nr;
                                        classIndex = tokenStart;
                                    } else if(className.equals(token.toString()) && !done) {
                                        if(classLine > -1) {
                                            done = true;

                                            if(classLine == nr)
                                                buff.insert(classIndex, replacement);
                                            else {
                                                int lnr = classLine - start;

                                                String s = (String)newLines.get(lnr);
                                                newLines.remove(lnr);
                                                newLines.add(lnr,
                                                    new StringBuffer(s.substring(0, classIndex))
                                                        .append(replacement)
                                                        .append(s.substring(classIndex)).toString());
                                            }

                                            foundLine = classLine;
                                        }
                                    }

                                    token = new StringBuffer();
                                }
                                i = line.length();
                            } else if(c2 == '*') {
                                // multi line comment start
                                started = true;

                                buff.append(line.charAt(++i));

                                if(token.length() > 0) {

                                    if("class".equals(token.toString())) {
                                        classLine = nr;
                                        classIndex = tokenStart;
                                    } else if(className.equals(token.toString()) && !done) {
                                        if(classLine > -1) {
                                            done = true;

                                            if(classLine == nr)
                                                buff.insert(classIndex, replacement);
                                            else {
                                                int lnr = classLine - start;

                                                String s = (String)newLines.get(lnr);
                                                newLines.remove(lnr);
                                                newLines.add(lnr,
                                                    new StringBuffer(s.substring(0, classIndex))
                                                        .append(replacement)
                                                        .append(s.substring(classIndex)).toString());
                                            }

                                            foundLine = classLine;
                                        }
                                    }

                                    token = new StringBuffer();
                                }
                            }
                        }

                        continue;
                    }

                    // catch end of multi line comment
                    if(c == '*' && started && !quoted) {
                        if(i + 1 < line.length()) {
                            c2 = line.charAt(i + 1);

                            if(c2 == '/') {
                                // multi line comment end
                                started = false;
                                buff.append(line.charAt(++i));
                            }
                        }

                        continue;
                    }

                    if(started || quoted) continue;

                    // catch unquoted and uncommented whitespace characters and
                    // separating tokens:
                    if(Character.isWhitespace(c)
                    || c == '('
                    || c == ')'
                    || c == '{'
                    || c == '}'
                    || c == ';'
                    || c == '['
                    || c == ']'
                    || c == '='
                    || c == ',') {

                        if(token.length() > 0) {
                            if("class".equals(token.toString())) {
                                classLine = nr;
                                classIndex = tokenStart;
                            } else if(className.equals(token.toString()) && !done) {
                                if(classLine > -1) {
                                    done = true;

                                    if(classLine == nr)
                                        buff.insert(classIndex, replacement);
                                    else {
                                        int lnr = classLine - start;

                                        String s = (String)newLines.get(lnr);
                                        newLines.remove(lnr);
                                        newLines.add(lnr,
                                            new StringBuffer(s.substring(0, classIndex))
                                                .append(replacement)
                                                .append(s.substring(classIndex)).toString());
                                    }

                                    foundLine = classLine;
                                }
                            }

                            token = new StringBuffer();
                        }
                    } else {
                        if(token.length() == 0) tokenStart = i;

                        token.append(c);
                    }
                }

                if(token.length() > 0) {
                    if("class".equals(token.toString())) {
                        classLine = nr;
                        classIndex = tokenStart;
                    } else if(className.equals(token.toString()) && !done) {
                        if(classLine > -1) {
                            done = true;

                            if(classLine == nr)
                                buff.insert(classIndex, replacement);
                            else {
                                int lnr = classLine - start;

                                String s = (String)newLines.get(lnr);
                                newLines.remove(lnr);
                                newLines.add(lnr,
                                    new StringBuffer(s.substring(0, classIndex))
                                        .append(replacement)
                                        .append(s.substring(classIndex)).toString());
                            }

                            foundLine = classLine;
                        }
                    }
                    token = new StringBuffer();
                }

                newLines.add(buff.toString());
                buff = new StringBuffer();
                nr++;
            }

            codeLines = newLines;

            // check first and last line for comments
            if(foundLine != -1) {
                foundLine = foundLine - start;

                if(foundLine == 0) {
                    if(codeLines.size() == 1)
                        checkFirstAndLast(this, start, (String)codeLines.get(foundLine));
                    else
                        checkLast(this, start, (String)codeLines.get(foundLine));
                } else if(foundLine == codeLines.size() - 1)
                    checkFirst(this, end, (String)codeLines.get(foundLine));
            }
        }

        /**
         * Add the 'abstract' modifier to the block 'className'.
         *
         * @param className String - the name of the block to be updated
         * @param replacement String - the replacement string, must contain a final space
         */
        protected void addAbstractModifier(
            String className,
            String replacement) {

            Vector newLines = new Vector();
            StringBuffer buff = new StringBuffer();
            StringBuffer token = new StringBuffer();
            int tokenStart = 0;
            boolean quoted = false;
            char c, c2;
            int foundLine = -1;
            int nr = start;
            int modifierLine = -1;
            int modifierIndex = -1;
            boolean done = false;

            boolean started =
                isCommentStarted((String)codeLines.get(0));

            Iterator ii = codeLines.iterator();

            while(ii.hasNext()) {
                String line = (String)ii.next();

                if("".equals(line.trim())
                    || line.trim().startsWith("//")
                    || foundLine != -1) {

                    newLines.add(line);
                    buff = new StringBuffer();
                    nr++;

                    continue;
                }

                for(int i=0; i < line.length(); i++) {
                    c = line.charAt(i);

                    buff.append(c);

                    // catch quotes
                    if(c == '"' && !started) {
                        if(i == 0 || line.charAt(i - 1) != '\\') {
                            quoted = !quoted;

                            if(quoted) {
                                // found opening quote
                                if(token.length() > 0) {

                                    if("class".equals(token.toString()) || isModifier(token.toString())) {
                                        if(modifierLine == -1) {
                                            modifierLine = nr;
                                            modifierIndex = tokenStart;
                                        }
                                    } else if(className.equals(token.toString())) {
                                        if(!done) {
                                            done = true;

                                            if(modifierLine == nr)
                                                buff.insert(modifierIndex, replacement);
                                            else {
                                                int lnr = modifierLine - start;

                                                String s = (String)newLines.get(lnr);
                                                newLines.remove(lnr);
                                                newLines.add(lnr,
                                                    new StringBuffer(s.substring(0, modifierIndex))
                                                        .append(replacement)
                                                        .append(s.substring(modifierIndex)).toString());
                                            }

                                            foundLine = modifierLine;
                                        }
                                    } else
                                        modifierLine = -1;

                                    token = new StringBuffer();
                                }
                            }
                        } // else escaped quote
                        continue;
                    }

                    if(c == '/' && !started && !quoted) {
                        if(i + 1 < line.length()) {
                            c2 = line.charAt(i + 1);

                            if(c2 == '/') {
                                // one line comment
                                if(token.length() > 0) {

                                    if("class".equals(token.toString()) || isModifier(token.toString())) {
                                        if(modifierLine == -1) {
                                            modifierLine = nr;
                                            modifierIndex = tokenStart;
                                        }
                                    } else if(className.equals(token.toString())) {
                                        if(!done) {
                                            done = true;

                                            if(modifierLine == nr)
                                                buff.insert(modifierIndex, replacement);
                                            else {
                                                int lnr = modifierLine - start;

                                                String s = (String)newLines.get(lnr);
                                                newLines.remove(lnr);
                                                newLines.add(lnr,
                                                    new StringBuffer(s.substring(0, modifierIndex))
                                                        .append(replacement)
                                                        .append(s.substring(modifierIndex)).toString());
                                            }

                                            foundLine = modifierLine;
                                        }
                                    } else
                                        modifierLine = -1;

                                    token = new StringBuffer();
                                }
                                i = line.length();
                            } else if(c2 == '*') {
                                // multi line comment start
                                started = true;

                                buff.append(line.charAt(++i));

                                if(token.length() > 0) {

                                    if("class".equals(token.toString()) || isModifier(token.toString())) {
                                        if(modifierLine == -1) {
                                            modifierLine = nr;
                                            modifierIndex = tokenStart;
                                        }
                                    } else if(className.equals(token.toString())) {
                                        if(!done) {
                                            done = true;

                                            if(modifierLine == nr)
                                                buff.insert(modifierIndex, replacement);
                                            else {
                                                int lnr = modifierLine - start;

                                                String s = (String)newLines.get(lnr);
                                                newLines.remove(lnr);
                                                newLines.add(lnr,
                                                    new StringBuffer(s.substring(0, modifierIndex))
                                                        .append(replacement)
                                                        .append(s.substring(modifierIndex)).toString());
                                            }

                                            foundLine = modifierLine;
                                        }
                                    } else
                                        modifierLine = -1;

                                    token = new StringBuffer();
                                }
                            }
                        }

                        continue;
                    }

                    // catch end of multi line comment
                    if(c == '*' && started && !quoted) {
                        if(i + 1 < line.length()) {
                            c2 = line.charAt(i + 1);

                            if(c2 == '/') {
                                // multi line comment end
                                started = false;
                                buff.append(line.charAt(++i));
                            }
                        }

                        continue;
                    }

                    if(started || quoted) continue;

                    // catch unquoted and uncommented whitespace characters and
                    // separating tokens:
                    if(Character.isWhitespace(c)
                    || c == '('
                    || c == ')'
                    || c == '{'
                    || c == '}'
                    || c == ';'
                    || c == '['
                    || c == ']'
                    || c == '='
                    || c == ',') {

                        if(token.length() > 0) {
                            if("class".equals(token.toString()) || isModifier(token.toString())) {
                                if(modifierLine == -1) {
                                    modifierLine = nr;
                                    modifierIndex = tokenStart;
                                }
                            } else if(className.equals(token.toString())) {
                                if(!done) {
                                    done = true;

                                    if(modifierLine == nr)
                                        buff.insert(modifierIndex, replacement);
                                    else {
                                        int lnr = modifierLine - start;

                                        String s = (String)newLines.get(lnr);
                                        newLines.remove(lnr);
                                        newLines.add(lnr,
                                            new StringBuffer(s.substring(0, modifierIndex))
                                                .append(replacement)
                                                .append(s.substring(modifierIndex)).toString());
                                    }

                                    foundLine = modifierLine;
                                }
                            } else
                                modifierLine = -1;

                            token = new StringBuffer();
                        }
                    } else {
                        if(token.length() == 0) tokenStart = i;

                        token.append(c);
                    }
                }

                if(token.length() > 0) {
                    if("class".equals(token.toString()) || isModifier(token.toString())) {
                        if(modifierLine == -1) {
                            modifierLine = nr;
                            modifierIndex = tokenStart;
                        }
                    } else if(className.equals(token.toString())) {
                        if(!done) {
                            done = true;

                            if(modifierLine == nr)
                                buff.insert(modifierIndex, replacement);
                            else {
                                int lnr = modifierLine - start;

                                String s = (String)newLines.get(lnr);
                                newLines.remove(lnr);
                                newLines.add(lnr,
                                    new StringBuffer(s.substring(0, modifierIndex))
                                        .append(replacement)
                                        .append(s.substring(modifierIndex)).toString());
                            }

                            foundLine = modifierLine;
                        }
                    } else
                        modifierLine = -1;

                    token = new StringBuffer();
                }

                newLines.add(buff.toString());
                buff = new StringBuffer();
                nr++;
            }

            codeLines = newLines;

            // check first and last line for comments
            if(foundLine != -1) {
                foundLine = foundLine - start;

                if(foundLine == 0) {
                    if(codeLines.size() == 1)
                        checkFirstAndLast(this, start, (String)codeLines.get(foundLine));
                    else
                        checkLast(this, start, (String)codeLines.get(foundLine));
                } else if(foundLine == codeLines.size() - 1)
                    checkFirst(this, end, (String)codeLines.get(foundLine));
            }
        }
    } // eo inner class CodeBlock

} // eo class ClassExporter
