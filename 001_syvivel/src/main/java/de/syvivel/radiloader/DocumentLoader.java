/*
 * Rebuilds a StyledDocument from a tree of element records read from a stream. Each record holds a
 * name tag, start and end offsets, text for content and icon records, an attribute set and a child
 * count, and its children follow recursively in the same format. Paragraph records apply paragraph
 * attributes, and content and icon records insert their text. loadAttributeSet turns each
 * attribute set into a named style added to the document, or finds one already added. An empty set
 * reuses the style kept in the static lastStyle.
 */
package de.syvivel.radiloader;

import java.awt.Color;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * Creates a <code>StyledDocument</code> from stream data.
 */
abstract class DocumentLoader {
	
	/**
	 * Static, so it is shared by every call and keeps its value between loaded documents.
	 */
	private static Style lastStyle = null;
	
	static StyledDocument loadDocumentData(DataInputStream dis)
			throws IOException {
		
		DefaultStyledDocument doc = new DefaultStyledDocument();
		// Reading starts with a single root record; its children load recursively from there.
		loadElement(dis, doc);
		
		return doc;
	}
	
	private static void loadElement(DataInputStream dis, StyledDocument doc)
			throws IOException {
		
		String content = null;
		String nameTag = dis.readUTF();
		int startOffset = dis.readInt();
		int endOffset = dis.readInt();
		
		// Only content and icon records carry a text string, which comes before the attribute set.
		if(nameTag.equals("content") || nameTag.equals("icon")) {
			content = dis.readUTF();
		}
		
		Style current = loadAttributeSet(dis, doc);
		
		// A null result, from an empty set or an unresolved name, reuses the previous style; e.g.
		// a run of content records after the first styled one can each send 0 attributes.
		if(current != null) {
			lastStyle = current;
		}
		else {
			current = lastStyle;
		}
		
		if(nameTag.equals("paragraph")) {
			// The length is end minus start, e.g. offsets 0 and 12 cover 12 characters; true
			// replaces the existing paragraph attributes instead of merging with them.
			doc.setParagraphAttributes(startOffset, endOffset - startOffset,
					current, true);
		}
		else if(nameTag.equals("content") || nameTag.equals("icon")) {
			try {
				// On a bad offset the error is only printed and reading goes on, because this
				// record's data has already been read from the stream.
				doc.insertString(startOffset, content, current);
			}
			catch (BadLocationException ex) {
				System.err.println(
						"RADi runtime: Exception in DocumentLoader.loadElement():");
				
				ex.printStackTrace(System.out);
			}
		}

		// The children follow their parent's own data, so the stream lists the elements
		// depth-first, parent before child.
		int numElements = dis.readInt();
		
		for(int i = 0; i < numElements; i++) {
			loadElement(dis, doc);
		}
	}
	
	/**
	 * Loads a <code>Style</code>
	 * 
	 * @return	A <code>NamedStyle</code>, the value of the 'resolve' key
	 * 			or <code>null</code> if 0 values were read.
	 */
	private static Style loadAttributeSet(DataInputStream dis, StyledDocument doc)
		throws IOException {
		
		// A count of 0 returns null, which makes loadElement fall back to lastStyle.
		int numAttributes = dis.readInt();
		
		if(numAttributes == 0) return null;
		
		String attrKey;
		
		// Buffer values
		HashMap values = new HashMap();
		String name = null;
		Style resolve = null;
		
		for(int i = 0; i < numAttributes; i++) {
			attrKey = dis.readUTF();
			
			if(attrKey.equals(StyleConstants.NameAttribute.toString())) {
				name = dis.readUTF();
				
				// A set holding only a name refers to a style already in the document, returned as
				// is; an unknown name gives null.
				if(numAttributes == 1) {
					if(doc.getStyle(name) != null) {
						return doc.getStyle(name);
					}
					else {
						System.err.println(
								"NamedStyle '"
								+ name
								+ "' can not be resolved");
						
						return null;
					}
				}
			}
			else if(attrKey.equals(StyleConstants.FontFamily.toString())) {
				String family = dis.readUTF();
				values.put(attrKey, family);
			}
			else if(attrKey.equals("$ename")) {
				String ename = dis.readUTF();
				values.put(attrKey, ename);
			}
			else if(attrKey.equals(StyleConstants.IconAttribute.toString())) {
				String iconurl = dis.readUTF();
				// The icon text is converted to an Icon right away through
				// RadiLoader.getIconFromString.
				values.put(attrKey, RadiLoader.getIconFromString(iconurl));
			}
			else if(attrKey.equals(StyleConstants.Foreground.toString())) {
				int rgb = dis.readInt();
				// The true flag takes the top byte of rgb as alpha, so transparency written to the
				// stream is kept.
				values.put(attrKey, new Color(rgb, true));
			}
			else if(attrKey.equals(StyleConstants.Background.toString())) {
				int rgb = dis.readInt();
				values.put(attrKey, new Color(rgb, true));
			}
			else if(attrKey.equals(StyleConstants.Bold.toString()) ||
					attrKey.equals(StyleConstants.Italic.toString()) ||
					attrKey.equals(StyleConstants.Underline.toString()) ||
					attrKey.equals(StyleConstants.Subscript.toString()) ||
					attrKey.equals(StyleConstants.StrikeThrough.toString()) ||
					attrKey.equals(StyleConstants.Superscript.toString())) 
			{
				boolean b = dis.readBoolean();
				values.put(attrKey, new Boolean(b));
			}
			else if(attrKey.equals(StyleConstants.FontSize.toString()) ||
					attrKey.equals(StyleConstants.Alignment.toString())) 
			{
				int i1 = dis.readInt();
				values.put(attrKey, new Integer(i1));
			}
			else if(attrKey.equals(StyleConstants.LeftIndent.toString()) ||
					attrKey.equals(StyleConstants.SpaceAbove.toString())) 
			{
				float f = dis.readFloat();
				values.put(attrKey, new Float(f));
			}
			else if(attrKey.equals(StyleConstants.ResolveAttribute.toString())) {
				// The resolve parent is nested in the stream as a full attribute set and read
				// recursively, so chains of parents load in one pass.
				resolve = loadAttributeSet(dis, doc);
			} // endif resolve
			else {
				System.err.println(
						"Attribute.key not resolved: " 
						+ attrKey);
			}
		}
		
		// An unnamed set cannot become a style of its own, so only its resolve parent, or null, is
		// returned.
		if(name == null) return resolve;
		
		// create a NamedStyle
		Style s = doc.addStyle(name, resolve);
		
		// set values
		for(Iterator it = values.keySet().iterator(); it.hasNext(); ) {
			Object att = it.next();
			
			if(att.equals(StyleConstants.FontFamily.toString())) {
				StyleConstants.setFontFamily(s, (String)values.get(att));
			}
			else if(att.equals(StyleConstants.Foreground.toString())) {
				StyleConstants.setForeground(s, (Color)values.get(att));
			}
			else if(att.equals(StyleConstants.Background.toString())) {
				StyleConstants.setBackground(s, (Color)values.get(att));
			}
			else if(att.equals(StyleConstants.Bold.toString())) {
				StyleConstants.setBold(s, ((Boolean)values.get(att)).booleanValue());
			}
			else if(att.equals(StyleConstants.Italic.toString())) {
				StyleConstants.setItalic(s, ((Boolean)values.get(att)).booleanValue());
			}
			else if(att.equals(StyleConstants.Underline.toString())) {
				StyleConstants.setUnderline(s, ((Boolean)values.get(att)).booleanValue());
			}
			else if(att.equals(StyleConstants.Subscript.toString())) {
				StyleConstants.setSubscript(s, ((Boolean)values.get(att)).booleanValue());
			}
			else if(att.equals(StyleConstants.StrikeThrough.toString())) {
				StyleConstants.setStrikeThrough(s, ((Boolean)values.get(att)).booleanValue());
			}
			else if(att.equals(StyleConstants.Superscript.toString())) {
				StyleConstants.setSuperscript(s, ((Boolean)values.get(att)).booleanValue());
			}
			else if(att.equals(StyleConstants.FontSize.toString())) {
				StyleConstants.setFontSize(s, ((Integer)values.get(att)).intValue());
			}
			else if(att.equals(StyleConstants.Alignment.toString())) {
				StyleConstants.setAlignment(s, ((Integer)values.get(att)).intValue());
			}
			else if(att.equals(StyleConstants.LeftIndent.toString())) {
				StyleConstants.setLeftIndent(s, ((Float)values.get(att)).floatValue());
			}
			else if(att.equals(StyleConstants.SpaceAbove.toString())) {
				StyleConstants.setSpaceAbove(s, ((Float)values.get(att)).floatValue());
			}
			else if(att.equals(StyleConstants.IconAttribute.toString())) {
				StyleConstants.setIcon(s, (Icon)values.get(att));
			}
		}
		
		if(name == null) return s;
		
		// The style is looked up again by name in the document, which returns the one just added
		// and filled.
		return doc.getStyle(name);
	}
	
}
