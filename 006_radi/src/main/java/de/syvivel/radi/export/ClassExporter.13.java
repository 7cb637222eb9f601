package de.syvivel.radi.export;

import java.util.Iterator;
import java.util.Vector;

public class ClassExporter
{
    private Vector lines;
    
    /**
     * This block is one field declaration that may declare several names sharing one type, as in
     * "int a, b;". Its source lines are in codeLines, with entry 0 at line number start. The last
     * line is passed on together with end.
     */
    class FieldBlock extends CodeBlock
    {
        private String type;
        private Vector names;
        private Vector modifiers;
        
        /**
         * Replaces <code>oldType</code> with <code>newType</code> in the
         * token that precedes the first field name.
         */
        void updateFieldType(String oldType, String newType) {
            // The first name anchors the search, and the token completed just before it is taken
            // as the type. For "    private int count;" the name "count" ends at ';' and the
            // preceding token "int" starts at offset 12, which is the offset handed to
            // replaceString. names must not be empty.
            String name = (String)names.get(0);
            Vector newLines = new Vector();
            StringBuffer buff = new StringBuffer();
            StringBuffer token = new StringBuffer();
            int tokenStart = 0;
            int lastTokenStart = 0;
            int lastTokenNr = 0;
            boolean quoted = false; // inside a string literal
            int foundLine = -1;
            // nr counts absolute line numbers beginning at start. The codeLines entry for line nr
            // is at index nr - start.
            int nr = start;
            boolean started = isCommentStarted((String)codeLines.get(0));
            String line;
            char c;
            
            for(Iterator iter = codeLines.iterator(); iter.hasNext();) {
                line = (String)iter.next();
                
                // empty and comment lines are taken as they are,
                // so are all lines after the type was found
                if(
                    "".equals(line.trim()) ||
                    line.trim().startsWith("//")
                    || foundLine != -1) 
                {
                    newLines.add(line);
                    buff = new StringBuffer();
                    // Skipped lines still advance nr and add one entry, so newLines stays aligned
                    // with nr - start.
                    nr++;
                    continue;
                }
                
                for(int i = 0; i < line.length(); i++) {
                    c = line.charAt(i);
                    
                    // Every scanned character goes to buff before any check, so buff matches the
                    // line offset by offset. tokenStart and lastTokenStart, which are offsets
                    // within their own line, can therefore index buff directly.
                    buff.append(c);
                    
                    if(c == '"' && !started) {
                        // not an escaped "
                        if(i == 0 || line.charAt(i - 1) != '\\') {
                            quoted = !quoted;
                            
                            // Opening a string literal ends any token in progress. Literal
                            // contents are never added to token, so a name inside a string
                            // initializer cannot match.
                            if(quoted && token.length() > 0) {
                                if(name.equals(token.toString())) {
                                    // Every input line adds exactly one entry to newLines, so
                                    // newLines.size() equals nr - start at this point. The line
                                    // holding the preceding token is therefore at index
                                    // lastTokenNr - start. When that token is on the current line,
                                    // it is still only in buff and not yet in newLines.
                                    if(lastTokenNr == nr) {
                                        // preceding text was on the same line
                                        // that means it is still in the buff
                                        replaceString(buff, lastTokenStart, oldType, newType);
                                    }
                                    else {
                                        // This handles a type on an earlier line, as in "private
                                        // int" followed by "count;" on the next line. That line is
                                        // taken out of newLines, changed, and put back at the same
                                        // index, so the line count stays the same.
                                        StringBuffer temp = 
                                            new StringBuffer(
                                                (String)newLines.get(lastTokenNr - start));
                                        replaceString(temp, lastTokenStart, oldType, newType);
                                        
                                        // insert changed line into newLines
                                        newLines.removeElementAt(lastTokenNr - start);
                                        newLines.add(lastTokenNr - start, temp.toString());
                                    }
                                    // foundLine records the line of the type token, not of the
                                    // name. Once it is set, the check at the top of the loop
                                    // copies all remaining lines unchanged.
                                    foundLine = lastTokenNr;
                                }
                                
                                // The token just completed becomes the preceding token for the
                                // next one, even when it did not match.
                                lastTokenStart = tokenStart;
                                lastTokenNr = nr;                            
                                token.delete(0, token.length());
                            }
                        }
                    }
                    else if(c == '/' && !started && !quoted) {
                        if(i + 1 < line.length()) {
                            char nextChar = line.charAt(i + 1);
                            
                            // When "//" directly follows a token, as in "count// note", the token
                            // is completed before the comment is skipped.
                            if(nextChar == '/') {
                                if(token.length() > 0) {
                                    if(name.equals(token.toString())) {
                                        if(lastTokenNr == nr) {
                                            // preceding text was on the same line
                                            // that means it is still in the buff
                                            replaceString(buff, lastTokenStart, oldType, newType);
                                        }
                                        else {
                                            StringBuffer temp = 
                                                new StringBuffer(
                                                    (String)newLines.get(lastTokenNr - start));
                                            replaceString(temp, lastTokenStart, oldType, newType);
                                            
                                            // insert changed line into newLines
                                            newLines.removeElementAt(lastTokenNr - start);
                                            newLines.add(lastTokenNr - start, temp.toString());
                                        }
                                        foundLine = lastTokenNr;
                                    }
                                    
                                    lastTokenStart = tokenStart;
                                    lastTokenNr = nr;                            
                                    token.delete(0, token.length());                                
                                }
                                
                                // Skip rest of line
                                i = line.length();
                            }
                            else if(nextChar == '*') {
                                started = true;
                                buff.append(line.charAt(++i));

                                if(token.length() > 0) {
                                    if(name.equals(token.toString())) {
                                        if(lastTokenNr == nr) {
                                            // preceding text was on the same line
                                            // that means it is still in the buff
                                            replaceString(buff, lastTokenStart, oldType, newType);
                                        }
                                        else {
                                            StringBuffer temp = 
                                                new StringBuffer(
                                                    (String)newLines.get(lastTokenNr - start));
                                            replaceString(temp, lastTokenStart, oldType, newType);
                                            
                                            // insert changed line into newLines
                                            newLines.removeElementAt(lastTokenNr - start);
                                            newLines.add(lastTokenNr - start, temp.toString());
                                        }
                                        foundLine = lastTokenNr;
                                    }                                
                                    
                                    lastTokenStart = tokenStart;
                                    lastTokenNr = nr;                            
                                    token.delete(0, token.length());
                                }
                            }
                        }
                    }
                    else if(c == '*' && started && !quoted) {
                        if(i + 1 < line.length()) {
                            char nextChar = line.charAt(i + 1);
                            
                            if(nextChar == '/') {
                                started = false;
                                buff.append(line.charAt(++i));
                            }
                        }
                    }
                    else if(!started && !quoted) {
                        // Tokens are split only at whitespace and ( ) { } ; [ ] = , characters. So
                        // "int[] a" yields "int" and then "a", while characters such as '<', '>'
                        // and '.' stay inside a token.
                        if(
                            Character.isWhitespace(c) 
                            || c == '(' 
                            || c == ')'
                            || c == '{'
                            || c == '}'
                            || c == ';'
                            || c == '['
                            || c == ']'
                            || c == '='
                            || c == ',')
                        {
                            if(token.length() > 0) {
                                if(name.equals(token.toString())) {
                                    if(lastTokenNr == nr) {
                                        // preceding text was on the same line
                                        // that means it is still in the buff
                                        replaceString(buff, lastTokenStart, oldType, newType);
                                    }
                                    else {
                                        StringBuffer temp = 
                                            new StringBuffer(
                                                (String)newLines.get(lastTokenNr - start));
                                        replaceString(temp, lastTokenStart, oldType, newType);
                                        
                                        // insert changed line into newLines
                                        newLines.removeElementAt(lastTokenNr - start);
                                        newLines.add(lastTokenNr - start, temp.toString());
                                    }
                                    foundLine = lastTokenNr;
                                }
                                
                                lastTokenStart = tokenStart;
                                lastTokenNr = nr;                            
                                token.delete(0, token.length());                            
                            }
                        }
                        else {
                            // tokenStart is set only when the token is empty, so it keeps the
                            // offset of the token's first character.
                            if(token.length() == 0) {
                                tokenStart = i;
                            }
                            token.append(c);                        
                        }
                    }
                }
                
                // A line break also ends a token, so a token that runs to the end of the line is
                // completed here with the same handling as at a delimiter.
                if(token.length() > 0) {
                    if(name.equals(token.toString())) {
                        if(lastTokenNr == nr) {
                            // preceding text was on the same line
                            // that means it is still in the buff
                            replaceString(buff, lastTokenStart, oldType, newType);
                        }
                        else {
                            StringBuffer temp = 
                                new StringBuffer(
                                    (String)newLines.get(lastTokenNr - start));
                            replaceString(temp, lastTokenStart, oldType, newType);
                            
                            // insert changed line into newLines
                            newLines.removeElementAt(lastTokenNr - start);
                            newLines.add(lastTokenNr - start, temp.toString());
                        }
                        foundLine = lastTokenNr;
                    }
                    
                    lastTokenStart = tokenStart;
                    lastTokenNr = nr;
                    token.delete(0, token.length());
                }
                
                // add the (possibly modified) line
                newLines.add(buff.toString());
                    
                buff = new StringBuffer();                    
                nr++;
            }
            
            // codeLines keeps the same number of entries, because every input line produced
            // exactly one output line and changed lines were replaced in place.
            codeLines = newLines;
            
            if(foundLine != -1) {
                // foundLine becomes an index into codeLines. Only a change on the block's first or
                // last line is passed on. The first line goes with start, to checkFirstAndLast
                // when it is also the only line and to checkLast otherwise. The last line goes to
                // checkFirst with end. Interior lines trigger no call.
                foundLine -= start;
                
                if(foundLine == 0) {
                    // type is in the first line
                    if(codeLines.size() == 1) {
                        // type is in the only line
                        checkFirstAndLast(this, start, (String)codeLines.get(foundLine));
                    }
                    else {
                        checkLast(this, start, (String)codeLines.get(foundLine));
                    }
                }
                else if(foundLine == codeLines.size() - 1) {
                    checkFirst(this, end, (String)codeLines.get(foundLine));
                }
            }
        }
        
        /**
         * Removes the given field name from this declaration together with
         * the text that separates it from the preceding field name (or, for
         * the first name, from the following one).
         */
        void removeFieldName(String name) {
            Vector newLines = new Vector();
            StringBuffer buff = new StringBuffer();
            StringBuffer token = new StringBuffer();
            int tokenStart = 0;
            int otherStart = 0;
            int nameStart = 0; // only valid if nameNr != -1
            int otherNr = -1; // nr of the other name present in list
            int nameNr = -1;
            int nameLine = -1;
            int otherLine = -1;
            boolean quoted = false; // inside a string literal
            int nr = start;
            String otherName = null;
            
            // Get field name that's ahead / behind the given name
            int index = names.indexOf(name);
            
            if(index == 0) {
                otherName = (String)names.get(1);
            }
            else {
                otherName = (String)names.get(index - 1);
            }
            
            // Block comment state starts the same way as in updateFieldType.
            boolean started = isCommentStarted((String)codeLines.get(0));
            String line;
            char c;
            
            // Lines that are empty or begin with "//" are copied without scanning. They still
            // advance nr, which keeps newLines aligned with nr - start.
            for(Iterator iter = codeLines.iterator(); iter.hasNext();) {
                line = (String)iter.next();
                
                // empty and comment lines are taken as they are
                if(
                    "".equals(line.trim()) ||
                    line.trim().startsWith("//")
                    // both fields found, nothing more to do
                    || (nameLine != -1 && otherLine != -1)) 
                {
                    newLines.add(line);
                    buff = new StringBuffer();
                    nr++;
                    continue;
                }
                
                for(int i = 0; i < line.length(); i++) {
                    c = line.charAt(i);
                    
                    buff.append(c);
                    
                    if(c == '"' && !started) {
                        // not an escaped "
                        if(i == 0 || line.charAt(i - 1) != '\\') {
                            quoted = !quoted;
                            
                            // The token is completed at the same points as in updateFieldType.
                            // Each completed token is compared with both name and otherName, and
                            // its line and offset are recorded for whichever it matches.
                            if(quoted && token.length() > 0) {
                                if(name.equals(token.toString())) {
                                    // save new position of name
                                    nameNr = nr;
                                    nameStart = tokenStart;
                                    
                                    // nameLine and otherLine are set only together, once both
                                    // names have been seen. From then on, the check at the top of
                                    // the loop copies the remaining lines unchanged.
                                    if(otherNr != -1) {
                                        // other name was found before
                                        nameLine = nr;
                                        otherLine = otherNr;
                                        
                                        // Here otherName precedes name. On one line, the text from
                                        // just after otherName to the end of name is deleted. In
                                        // "int a, b;" removing b, otherStart 4 and nameStart 7
                                        // give delete(5, 8), which leaves "int a;". Across lines,
                                        // the earlier line is cut after otherName, and the name
                                        // line loses everything up to the end of name.
                                        if(otherNr != nameNr) {
                                            // remove from the otherName up to the end
                                            // of that line
                                            int lineNr = otherNr - start;
                                            StringBuffer temp = new StringBuffer(
                                                    (String)newLines.get(lineNr));

                                            temp.delete(otherStart + otherName.length(), temp.length());

                                            // insert changed line into newLines
                                            newLines.removeElementAt(lineNr);
                                            newLines.add(lineNr, temp.toString());
                                            
                                            // junk lines between other line and name line
                                            for(int j = lineNr + 1; j < nameNr - start; j++) {
                                                newLines.removeElementAt(j);
                                            }
                                            
                                            // put line that contains the name into the buffer
                                            // and delete from its beginning to the end of 
                                            // the name
                                            buff.delete(0, nameStart + name.length());
                                            
                                            // insert missing tabs
                                            // from level of parent + two tabs!
                                            int level = ((ClassBlock)parent).level;

                                            for(int j = 0; j < level + 2; j++) {
                                                buff.insert(0, getTab());
                                            }
                                        }
                                        else {
                                            // all happened in this line
                                            // delete from other name up to
                                            // the end of the name
                                            buff.delete(
                                                    otherStart + otherName.length(), 
                                                    nameStart + name.length()
                                            );
                                        }
                                    }
                                }
                                else if(otherName.equals(token.toString())) {
                                    // save new position of otherName
                                    otherNr = nr;
                                    otherStart = tokenStart;

                                    if(nameNr != -1) {
                                        // name was found before
                                        nameLine = nameNr;
                                        otherLine = nr;
                                        
                                        // Here name precedes otherName, which happens only when
                                        // name is the first entry. On one line, the text from name
                                        // up to otherName is deleted. In "int a, b;" removing a,
                                        // delete(4, 7) leaves "int b;". Across lines, the name
                                        // line is cut at nameStart, and the other line loses
                                        // everything before otherName.
                                        if(otherNr != nameNr) {
                                            // remove from name up to the end
                                            // of that line
                                            int lineNr = nameNr - start;
                                            StringBuffer temp = new StringBuffer(
                                                    (String)newLines.get(lineNr));

                                            temp.delete(nameStart, temp.length());

                                            // insert changed line into newLines
                                            newLines.removeElementAt(lineNr);
                                            newLines.add(lineNr, temp.toString());
                                            
                                            // junk lines between name line and other line
                                            for(int j = lineNr + 1; j < otherNr - start; j++) {
                                                newLines.removeElementAt(j);
                                            }
                                            
                                            // delete from the beginning of this line
                                            // up to the other name
                                            buff.delete(0, otherStart);
                                            
                                            // insert missing tabs
                                            // from level of parent + two tabs!
                                            int level = ((ClassBlock)parent).level;

                                            for(int j = 0; j < level + 2; j++) {
                                                buff.insert(0, getTab());
                                            }
                                        }
                                        else {
                                            // all happened in this line
                                            // delete from name up to other name
                                            buff.delete(
                                                    nameStart, otherStart);
                                        }
                                    }
                                }
                                
                                token.delete(0, token.length());
                            }
                        }
                    }
                    else if(c == '/' && !started && !quoted) {
                        if(i + 1 < line.length()) {
                            char nextChar = line.charAt(i + 1);
                            
                            if(nextChar == '/') {
                                if(token.length() > 0) {
                                    if(name.equals(token.toString())) {
                                        // save new position of name
                                        nameNr = nr;
                                        nameStart = tokenStart;

                                        if(otherNr != -1) {
                                            // other name was found before
                                            nameLine = nr;
                                            otherLine = otherNr;

                                            if(otherNr != nameNr) {
                                                // remove from the otherName up to the end
                                                // of that line
                                                int lineNr = otherNr - start;
                                                StringBuffer temp = new StringBuffer(
                                                        (String)newLines.get(lineNr));

                                                temp.delete(otherStart + otherName.length(), temp.length());

                                                // insert changed line into newLines
                                                newLines.removeElementAt(lineNr);
                                                newLines.add(lineNr, temp.toString());

                                                // junk lines between other line and name line
                                                for(int j = lineNr + 1; j < nameNr - start; j++) {
                                                    newLines.removeElementAt(j);
                                                }

                                                // put line that contains the name into the buffer
                                                // and delete from its beginning to the end of 
                                                // the name
                                                buff.delete(0, nameStart + name.length());

                                                // insert missing tabs
                                                // from level of parent + two tabs!
                                                int level = ((ClassBlock)parent).level;

                                                for(int j = 0; j < level + 2; j++) {
                                                    buff.insert(0, getTab());
                                                }
                                            }
                                            else {
                                                // all happened in this line
                                                // delete from other name up to
                                                // the end of name
                                                buff.delete(
                                                        otherStart + otherName.length(), 
                                                        nameStart + name.length());
                                            }
                                        }
                                    }
                                    else if(otherName.equals(token.toString())) {
                                        // save new position of otherName
                                        otherNr = nr;
                                        otherStart = tokenStart;

                                        if(nameNr != -1) {
                                            // name was found before
                                            nameLine = nameNr;
                                            otherLine = nr;

                                            if(otherNr != nameNr) {
                                                // remove from name up to the end
                                                // of that line
                                                int lineNr = nameNr - start;
                                                StringBuffer temp = new StringBuffer(
                                                        (String)newLines.get(lineNr));

                                                temp.delete(nameStart, temp.length());

                                                // insert changed line into newLines
                                                newLines.removeElementAt(lineNr);
                                                newLines.add(lineNr, temp.toString());

                                                // junk lines between name line and other line
                                                for(int j = lineNr + 1; j < otherNr - start; j++) {
                                                    newLines.removeElementAt(j);
                                                }

                                                // delete from the beginning of this line
                                                // up to the other name
                                                buff.delete(0, otherStart);

                                                // insert missing tabs
                                                // from level of parent + two tabs!
                                                int level = ((ClassBlock)parent).level;

                                                for(int j = 0; j < level + 2; j++) {
                                                    buff.insert(0, getTab());
                                                }
                                            }
                                            else {
                                                // all happened in this line
                                                // delete from name up to
                                                // other name
                                                buff.delete(
                                                        nameStart, otherStart);
                                            }
                                        }
                                    }

                                    token.delete(0, token.length());                                
                                }
                                
                                // Skip rest of line
                                i = line.length();
                            }
                            else if(nextChar == '*') {
                                started = true;
                                buff.append(line.charAt(++i));

                                if(token.length() > 0) {
                                    if(name.equals(token.toString())) {
                                        // save new position of name
                                        nameNr = nr;
                                        nameStart = tokenStart;
                                        
                                        if(otherNr != -1) {
                                            // other name was found before
                                            nameLine = nr;
                                            otherLine = otherNr;
                                            
                                            if(otherNr != nameNr) {
                                                // remove from the otherName up to the end
                                                // of that line
                                                int lineNr = otherNr - start;
                                                StringBuffer temp = new StringBuffer(
                                                        (String)newLines.get(lineNr));

                                                temp.delete(otherStart + otherName.length(), temp.length());

                                                // insert changed line into newLines
                                                newLines.removeElementAt(lineNr);
                                                newLines.add(lineNr, temp.toString());
                                                
                                                // junk lines between other line and name line
                                                for(int j = lineNr + 1; j < nameNr - start; j++) {
                                                    newLines.removeElementAt(j);
                                                }
                                                
                                                // put line that contains the name into the buffer
                                                // and delete from its beginning to the end of 
                                                // the name
                                                buff.delete(0, nameStart + name.length());
                                                
                                                // insert missing tabs
                                                // from level of parent + two tabs!
                                                int level = ((ClassBlock)parent).level;

                                                for(int j = 0; j < level + 2; j++) {
                                                    buff.insert(0, getTab());
                                                }
                                            }
                                            else {
                                                // all happened in this line
                                                // delete from other name up to
                                                // the end of the name
                                                buff.delete(
                                                        otherStart + otherName.length(), 
                                                        nameStart + name.length()
                                                );
                                            }
                                        }
                                    }
                                    else if(otherName.equals(token.toString())) {
                                        // save new position of otherName
                                        otherNr = nr;
                                        otherStart = tokenStart;

                                        if(nameNr != -1) {
                                            // name was found before
                                            nameLine = nameNr;
                                            otherLine = nr;
                                            
                                            if(otherNr != nameNr) {
                                                // remove from name up to the end
                                                // of that line
                                                int lineNr = nameNr - start;
                                                StringBuffer temp = new StringBuffer(
                                                        (String)newLines.get(lineNr));

                                                temp.delete(nameStart, temp.length());

                                                // insert changed line into newLines
                                                newLines.removeElementAt(lineNr);
                                                newLines.add(lineNr, temp.toString());
                                                
                                                // junk lines between name line and other line
                                                for(int j = lineNr + 1; j < otherNr - start; j++) {
                                                    newLines.removeElementAt(j);
                                                }
                                                
                                                // delete from the beginning of this line
                                                // up to the other name
                                                buff.delete(0, otherStart);
                                                
                                                // insert missing tabs
                                                // from level of parent + two tabs!
                                                int level = ((ClassBlock)parent).level;

                                                for(int j = 0; j < level + 2; j++) {
                                                    buff.insert(0, getTab());
                                                }
                                            }
                                            else {
                                                // all happened in this line
                                                // delete from name up to other name
                                                buff.delete(
                                                        nameStart, otherStart);
                                            }
                                        }
                                    }
                                    
                                    token.delete(0, token.length());                                
                                }
                            }
                        }
                    }
                    else if(c == '*' && started && !quoted) {
                        if(i + 1 < line.length()) {
                            char nextChar = line.charAt(i + 1);
                            
                            if(nextChar == '/') {
                                started = false;
                                buff.append(line.charAt(++i));
                            }
                        }
                    }
                    else if(!started && !quoted) {
                        if(
                            Character.isWhitespace(c) 
                            || c == '(' 
                            || c == ')'
                            || c == '{'
                            || c == '}'
                            || c == ';'
                            || c == '['
                            || c == ']'
                            || c == '='
                            || c == ',')
                        {
                            if(token.length() > 0) {
                                if(name.equals(token.toString())) {
                                    // save new position of name
                                    nameNr = nr;
                                    nameStart = tokenStart;
                                    
                                    if(otherNr != -1) {
                                        // other name was found before
                                        nameLine = nr;
                                        otherLine = otherNr;
                                        
                                        if(otherNr != nameNr) {
                                            // remove from the otherName up to the end
                                            // of that line
                                            int lineNr = otherNr - start;
                                            StringBuffer temp = new StringBuffer(
                                                    (String)newLines.get(lineNr));

                                            temp.delete(otherStart + otherName.length(), temp.length());

                                            // insert changed line into newLines
                                            newLines.removeElementAt(lineNr);
                                            newLines.add(lineNr, temp.toString());
                                            
                                            // junk lines between other line and name line
                                            for(int j = lineNr + 1; j < nameNr - start; j++) {
                                                newLines.removeElementAt(j);
                                            }
                                            
                                            // put line that contains the name into the buffer
                                            // and delete from its beginning to the end of 
                                            // the name
                                            buff.delete(0, nameStart + name.length());
                                            
                                            // insert missing tabs
                                            // from level of parent + two tabs!
                                            int level = ((ClassBlock)parent).level;

                                            for(int j = 0; j < level + 2; j++) {
                                                buff.insert(0, getTab());
                                            }
                                        }
                                        else {
                                            // all happened in this line
                                            // delete from other name up to
                                            // the end of the name
                                            buff.delete(
                                                    otherStart + otherName.length(), 
                                                    nameStart + name.length()
                                            );
                                        }
                                    }
                                }
                                else if(otherName.equals(token.toString())) {
                                    // save new position of otherName
                                    otherNr = nr;
                                    otherStart = tokenStart;

                                    if(nameNr != -1) {
                                        // name was found before
                                        nameLine = nameNr;
                                        otherLine = nr;
                                        
                                        if(otherNr != nameNr) {
                                            // remove from name up to the end
                                            // of that line
                                            int lineNr = nameNr - start;
                                            StringBuffer temp = new StringBuffer(
                                                    (String)newLines.get(lineNr));

                                            temp.delete(nameStart, temp.length());

                                            // insert changed line into newLines
                                            newLines.removeElementAt(lineNr);
                                            newLines.add(lineNr, temp.toString());
                                            
                                            // junk lines between name line and other line
                                            for(int j = lineNr + 1; j < otherNr - start; j++) {
                                                newLines.removeElementAt(j);
                                            }
                                            
                                            // delete from the beginning of this line
                                            // up to the other name
                                            buff.delete(0, otherStart);
                                            
                                            // insert missing tabs
                                            // from level of parent + two tabs!
                                            int level = ((ClassBlock)parent).level;

                                            for(int j = 0; j < level + 2; j++) {
                                                buff.insert(0, getTab());
                                            }
                                        }
                                        else {
                                            // all happened in this line
                                            // delete from name up to other name
                                            buff.delete(
                                                    nameStart, otherStart);
                                        }
                                    }
                                }
                                
                                token.delete(0, token.length());                            
                            }
                        }
                        else {
                            if(token.length() == 0) {
                                tokenStart = i;
                            }
                            token.append(c);                        
                        }
                    }
                }
                
                if(token.length() > 0) {
                    if(name.equals(token.toString())) {
                        // save new position of name
                        nameNr = nr;
                        nameStart = tokenStart;

                        if(otherNr != -1) {
                            // other name was found before
                            nameLine = nr;
                            otherLine = otherNr;
                            
                            if(otherNr != nameNr) {
                                // remove from the otherName up to the end
                                // of that line
                                // to handle the case where the other name
                                // is at the end of line and first field name
                                // is at the beginning of following line
                                int lineNr = otherNr - start;
                                StringBuffer temp = new StringBuffer(
                                        (String)newLines.get(lineNr));

                                temp.delete(otherStart + otherName.length(), temp.length());

                                // insert changed line into newLines
                                newLines.removeElementAt(lineNr);
                                newLines.add(lineNr, temp.toString());
                                
                                // junk lines between other line and name line
                                for(int j = lineNr + 1; j < nameNr - start; j++) {
                                    // Blanking the entry instead of removing it keeps every later
                                    // line at index nr - start, which the lookups above rely on.
                                    // The blank entries are dropped in the final pass.
                                    newLines.removeElementAt(j);
                                    // make it empty
                                    newLines.add(j, "");
                                }

                                // put line that contains the name into the buffer
                                // and delete from its beginning to the end of 
                                // the name
                                buff.delete(0, nameStart + name.length());

                                // insert missing tabs
                                // from level of parent + two tabs!
                                int level = ((ClassBlock)parent).level;

                                for(int j = 0; j < level + 2; j++) {
                                    buff.insert(0, getTab());
                                }
                            }
                            else {
                                // all happened in this line
                                // delete from other name up to
                                // the end of the name
                                buff.delete(
                                        otherStart + otherName.length(), 
                                        nameStart + name.length()
                                );
                            }
                        }
                    }
                    else if(otherName.equals(token.toString())) {
                        // save new position of otherName
                        otherNr = nr;
                        otherStart = tokenStart;

                        if(nameNr != -1) {
                            // name was found before
                            nameLine = nameNr;
                            otherLine = nr;
                            
                            if(otherNr != nameNr) {
                                // remove from name up to the end
                                // of that line
                                // to handle the case where the name 
                                // is at the end of line and other field name
                                // is at the beginning of following line
                                int lineNr = nameNr - start;
                                StringBuffer temp = new StringBuffer(
                                        (String)newLines.get(lineNr));

                                temp.delete(nameStart, temp.length());

                                // insert changed line into newLines
                                newLines.removeElementAt(lineNr);
                                newLines.add(lineNr, temp.toString());
                                
                                // junk lines between name line and other line
                                for(int j = lineNr + 1; j < otherNr - start; j++) {
                                    newLines.removeElementAt(j);
                                    // make it empty
                                    newLines.add(j, "");
                                }
                                
                                // delete from the beginning of this line
                                // up to the other name
                                buff.delete(0, otherStart);
                                
                                // insert missing tabs
                                // from level of parent + two tabs!
                                int level = ((ClassBlock)parent).level;

                                for(int j = 0; j < level + 2; j++) {
                                    buff.insert(0, getTab());
                                }
                            }
                            else {
                                // all happened in this line
                                // delete from name up to other name
                                buff.delete(
                                        nameStart, otherStart);
                            }
                        }
                    }
                    
                    token.delete(0, token.length());
                }
                
                // add the (possibly modified) line
                newLines.add(buff.toString());
                    
                buff = new StringBuffer();                    
                nr++;
            }
            
            codeLines = newLines;
            
            // check the name's line first
            if(nameLine != -1) {
                // This uses the same boundary handling as updateFieldType. Only the first line
                // (with start) or the last line (with end) is passed on, and interior lines
                // trigger no call.
                nameLine -= start;
                
                if(nameLine == 0) {
                    // field's name is in the first line
                    if(codeLines.size() == 1) {
                        // field's name is in the only line
                        checkFirstAndLast(this, start, (String)codeLines.get(nameLine));
                    }
                    else {
                        checkLast(this, start, (String)codeLines.get(nameLine));
                    }
                }
                else if(nameLine == codeLines.size() - 1) {
                    checkFirst(this, end, (String)codeLines.get(nameLine));
                }
            }
            
            // now check the other name's line
            if(otherLine != -1 && otherLine != nameLine + start) {
                otherLine -= start;
                
                if(otherLine == 0) {
                    // other name is in the first line
                    if(codeLines.size() == 1) {
                        // other name is in the only line
                        checkFirstAndLast(this, start, (String)codeLines.get(otherLine));
                    }
                    else {
                        checkLast(this, start, (String)codeLines.get(otherLine));
                    }
                }
                else if(otherLine == codeLines.size() - 1) {
                    checkFirst(this, end, (String)codeLines.get(otherLine));
                }
            }
            
            // finally remove empty lines that may have been inserted
            for(Iterator iter = codeLines.iterator(); iter.hasNext();) {
                line = (String)iter.next();
                
                if("".equals(line.trim())) {
                    iter.remove();
                }
            }
        }
        
        /**
         * This builds modifiers, type and name separated by single spaces, and a null modifiers
         * list is skipped. With modifiers private and static, type int and name x, the result is
         * "private static int x".
         */
        String getFieldDeclaration(String name) {
            StringBuffer buff = new StringBuffer();
            
            if(modifiers != null) {
                for(int i = 0; i < modifiers.size(); i++) {
                    buff.append(modifiers.get(i) + " ");
                }
            }
            
            buff.append(type + " " + name);
            
            return buff.toString();
        }
        
        /**
         * For modifiers private, type int, names a and b, start 3 and end 4, this gives
         * "FieldBlock[private int a, b] (3/4)".
         */
        public String toString()
        {
            StringBuffer buff = new StringBuffer("FieldBlock[");
            
            if(modifiers != null) {
                for(int i = 0; i < modifiers.size(); i++) {
                    buff.append(modifiers.get(i) + " ");
                }
            }
            
            buff.append(type + " ");
            
            for(int i = 0; i < names.size(); i++){
				buff.append(names.get(i));
				
				if(i < names.size() - 1) {
				    buff.append(", ");
				}
			}
			
			buff.append("] (" + start + "/" + end + ")");
            
            return buff.toString();
        }
    }
    
    class StaticBlock extends CodeBlock
    {
        /**
         * parent must be a ClassBlock, or the cast throws ClassCastException. The block registers
         * with its parent only after setCodeLines returns, so a ParseException leaves the parent
         * without this child.
         */
        StaticBlock(CodeBlock parent, int start, int end) throws ParseException
        {
            super(parent);
            
            setCodeLines(start, end, -1);
            
            ((ClassBlock)parent).addChild(this);
        }
        
        public String toString()
        {
            return "StaticBlock[" + codeLines.size() + " lines]";
        }
    }
    
    class PrintableBlock extends CodeBlock
    {
        private int kind = 0;
        
        PrintableBlock(int start, int end) throws ParseException
        {
            super(null);
            
            setCodeLines(start, end, -1);
        }
        
        /**
         * The given Vector is stored as codeLines itself, so later changes through either
         * reference are seen by both. kind selects the label in toString: 1 is constructor, 2 is
         * method, 3 is inner class. Any other value, including the default 0, shows as
         * "Undefined".
         */
        PrintableBlock(CodeBlock parent, Vector lines, int kind)
        {
            super(parent);
            
            this.codeLines = lines;
            this.kind = kind;
        }
        
        public int getKind()
        {
            return kind;
        }
        
        public String toString()
        {
            String s = "Undefined";
            
            if(kind == 1) {
                s = "Constructor";
            }
            else if(kind == 2) {
                s = "Method";
            }
            else if(kind == 3) {
                s = "InnerClass";
            }
            
            // commentLines may be null, and the comment count is then left out.
            return "PrintableBlock["
                + codeLines.size()
                + " code lines"
                + (commentLines == null ? "" : ", " + commentLines.size() + " commentLines")
                + ", kind=" + s
                + " (" + start + "/" + end + ")";
        }
    }
}
