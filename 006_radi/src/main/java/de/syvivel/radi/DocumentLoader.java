/*
 * Turns a Swing styled document's element tree into a binary data stream and back, and also
 * collects or swaps the icons held in its attributes and builds a sample document. Saving walks
 * the elements depth-first. For each element it writes the name, the start and end offsets, the
 * text for "content" and "icon" elements, the attribute set and the child count, then the
 * children. Loading reads the records in the same order, applying paragraph attributes or
 * inserting text as it goes. A named style is written in full the first time and as a name-only
 * reference after that, and loading resolves the reference against the style it already added.
 * Static fields carry the state that the public entry points set for the recursive helpers.
 */
package de.syvivel.radi;

import java.awt.Color;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

public abstract class DocumentLoader {
	/**
	 * When set, each value written by a save is echoed to standard output. TRACE_LOAD does the
	 * same for loads.
	 */
	private static boolean TRACE_SAVE = false;
	private static boolean TRACE_LOAD = false;
	/**
	 * Holds the last non-null style read by loadElement and stands in for any element whose
	 * attribute set comes back null. loadDocumentData does not clear it, so its value carries over
	 * from one load to the next.
	 */
	private static Style lastStyle;
	/**
	 * Set by saveDocumentData so that saveElement can spot the final element, whose end offset is
	 * one past the document length.
	 */
	private static int docLen;
	/**
	 * Set by loadDocumentData and read only to name the component when an icon cannot be loaded.
	 */
	private static ComponentData layoutComponent;

	/**
	 * Recurses through the Document's element structure,
	 * checking each Element's Attributes for Icon objects.
	 * Returns a list of all icons of the Document whose
	 * wrapped icon is not null.
	 *  
	 * @param document
	 * @return List of icon objects
	 */
	public static Vector getIcons(Document document) {
		// A set, so an icon reached through several elements is listed once under equals and
		// hashCode. The Vector follows the set's iteration order, not document order.
		Set icons = new HashSet();
		
		HashSet resolvers = new HashSet();
		getIcons(document.getDefaultRootElement(), resolvers, icons);

		return new Vector(icons);
	}
	
	/**
	 * Swaps the wrapped icon inside every MutableIcon equal to oldIcon. The icon objects change in
	 * place, so no attributes are reset. oldIcon must not be null because equals is called on it.
	 */
	public static void setIcon(Document document, Icon oldIcon, Icon newIcon) {
		HashSet resolvers = new HashSet();
		setIcon(document.getDefaultRootElement(), document, resolvers, oldIcon, newIcon);
	}
	
	/**
	 * Creates a new StyledDocument by loading that
	 * document's contents from the specified input stream.
	 * 
	 * @param inStream
	 * @param cData The ComponentData this document belongs to
	 * @return The created document
	 * @throws IOException
	 */
	public static StyledDocument loadDocumentData(DataInputStream inStream,
			ComponentData cData) throws IOException {
		layoutComponent = cData;
		// The document starts empty and is filled only by the element records, each inserted at
		// its saved start offset.
		StyledDocument doc = new DefaultStyledDocument();
		// The stream holds one root record, and the recursion reads its whole subtree.
		loadElement(inStream, doc);

		return doc;
	}

	/**
	 * Saves the specified document to the
	 * specified output stream.
	 * 
	 * @param doc
	 * @param outStream
	 * @throws IOException
	 */
	public static void saveDocumentData(Document doc,
			DataOutputStream outStream) throws IOException {
		// Must be set before the walk starts, because saveElement compares every end offset
		// against it.
		docLen = doc.getLength();
		// A fresh set for each save, so each stream carries a full definition of every named style
		// the first time it appears.
		HashSet resolvers = new HashSet();
		saveElement(doc.getDefaultRootElement(), doc, resolvers, outStream);
	}

	private static void loadElement(DataInputStream inStream,
			StyledDocument doc) throws IOException {
		String elmName;
		int startOffset;
		int endOffset;
		String text = null;
		Style style;

		// Each record begins with the UTF name, the int start offset and the int end offset. This
		// must match the write order in saveElement.
		elmName = inStream.readUTF();
		
		if(TRACE_LOAD)
			System.out.println("Element.name: " + elmName);
		
		startOffset = inStream.readInt();
		
		if(TRACE_LOAD)
			System.out.println("Element.startOffset: " + startOffset);
		
		endOffset = inStream.readInt();
		
		if(TRACE_LOAD)
			System.out.println("Element.endOffset: " + endOffset);
		
		// Only these two element names carry a text field. Reading text for any other name would
		// shift every later field in the stream.
		if(elmName.equals("content") || elmName.equals("icon")) {
			// Text data saved for "content" & "icon" elements only
			text = inStream.readUTF();

			if(TRACE_LOAD)
				System.out.println("Element.text: " + text);
		}
		
		if(TRACE_LOAD)
			System.out.println("Loading element '" + elmName + "'(" + startOffset
					+ ", " + endOffset + ")");

		// The indent only pads trace output. A null result means the saved set was empty or named
		// a style that could not be resolved.
		style = loadAttributeSet(2, inStream, doc);
		
		if(TRACE_LOAD)
			System.out.println("Loaded style: " + style);

		// Example: a content element saved with zero attributes after one styled "red24" is
		// inserted with red24.
		if(style != null)
			lastStyle = style;
		else 
			style = lastStyle;
		
		// Only "paragraph", "content" and "icon" change the document. Any other element name, such
		// as the root, just leads on to its children.
		if(elmName.equals("paragraph")) {
			// The final true replaces the paragraph's attributes instead of merging them, over the
			// range from the start offset to the end offset.
			doc.setParagraphAttributes(startOffset, endOffset - startOffset, 
					style, true);
			
			if(TRACE_LOAD)
				System.out.println("New paragraph style: " + style);
		}
		else if(elmName.equals("content") || elmName.equals("icon")) {
			try {
				// Any BadLocationException is dropped, so text whose offset does not fit the
				// document is skipped silently.
				doc.insertString(startOffset, text, style);
				
				if(TRACE_LOAD)
					System.out.println("insertString, style: " + style);
			} 
			catch(BadLocationException ble) {}
		}
		
		// The child count comes after the attributes, and the children are read in the order they
		// were saved.
		int size = inStream.readInt();
		
		if(TRACE_LOAD)
			System.out.println("Element.count: " + size);
		
		for(int i = 0; i < size; i++)
			loadElement(inStream, doc);
	}
	
	/**
	 * Takes at most one icon per element: the first Icon-valued attribute triggers a lookup of the
	 * IconAttribute value, and the loop then breaks. Every descendant is visited.
	 */
	private static void getIcons(Element elm, HashSet resolvers, Set icons) {
		// An Element requires an AttributeSet
		AttributeSet aset = elm.getAttributes();
		Object key, attribute;
		Icon icon;
		
		for(Enumeration e = aset.getAttributeNames();
				e.hasMoreElements();) {
			key = e.nextElement();
			attribute = aset.getAttribute(key);
			
			if(attribute instanceof Icon) {
				// The attribute is (hopefully) an instance of MutableIcon
				icon = StyleConstants.getIcon(aset);

				// Icons loaded through loadAttributeSet are always wrapped in MutableIcon, which
				// this cast relies on. Icons whose wrapped image is null are left out.
				if(((MutableIcon) icon).getIcon() != null) {
					icons.add(icon);
				}
				
				break;
			}
		}

		// Recurse down
		for(int i = 0; i < elm.getElementCount(); i++) {
			// Subtree's root
			Element child = elm.getElement(i);
			getIcons(child, resolvers, icons);
		}
	}

	// This is a copy of getIcons above:
	private static void setIcon(Element elm, Document doc, HashSet resolvers, Icon oldIcon, Icon newIcon) {
		// An Element requires an AttributeSet
		AttributeSet aset = elm.getAttributes();
		new SimpleAttributeSet(aset);
		Object key, attribute;
		Icon icon;
		
		// Compares each Icon-valued attribute's IconAttribute value with oldIcon and swaps the
		// image in the matching MutableIcon. Every element holding that same object then shows the
		// new image.
		for(Enumeration e = aset.getAttributeNames();
				e.hasMoreElements();) {
			key = e.nextElement();
			attribute = aset.getAttribute(key);
			
			if(attribute instanceof Icon) {
				// The attribute is (hopefully) an instance of MutableIcon
				icon = StyleConstants.getIcon(aset);

				if(oldIcon.equals(icon)) {
					((MutableIcon) icon).setIcon(newIcon);
					// The loop breaks only on a match, so an element whose icon differs keeps
					// scanning its other attributes.
					break;
				}
			}
		}

		// Recurse down
		for(int i = 0; i < elm.getElementCount(); i++) {
			// Subtree's root
			Element child = elm.getElement(i);
			// Recursion goes on after a match, so every occurrence in the tree is replaced.
			setIcon(child, doc, resolvers, oldIcon, newIcon);
		}
	}

	/**
	 * Writes one record in pre-order: the name, the offsets, the text for "content" or "icon", the
	 * attributes, the child count, and then each child.
	 */
	private static void saveElement(Element elm, Document doc, HashSet resolvers,
			DataOutputStream outStream) throws IOException {
		int startOffset = elm.getStartOffset();
		int endOffset = elm.getEndOffset();
		
		if(TRACE_SAVE)
			System.out.println("\nElement.name: " + elm.getName()
					+ "(" + startOffset + " - " + endOffset + ")");
		
		outStream.writeUTF(elm.getName());
		outStream.writeInt(startOffset);
		outStream.writeInt(endOffset);

		if(elm.getName().equals("content") || elm.getName().equals("icon")) {
			try {
				String text = doc.getText(
						startOffset,
						endOffset - startOffset);
				
				// DefaultStyledDocument.Content always has its last Element
				// contain a trailing '\n' (zero length problem), which probably
				// marks the end of the Element. We must remove that from text.
				if(endOffset == docLen + 1) {
					// Example: for the text "ab", docLen is 2 and the last content element spans 0
					// to 3. getText returns "ab\n", and "ab" is written.
					text = text.substring(0, text.length() - 1);
				}

				if(TRACE_SAVE)
					System.out.println("Element.text: '" + text + "'");
				
				// writeUTF throws UTFDataFormatException when the encoded text is over 65535
				// bytes, so very long element text cannot be saved.
				outStream.writeUTF(text);
			} 
			catch(BadLocationException ble) {}
		}

		// The shared resolvers set lets styles already written by earlier elements go out as name
		// references.
		saveAttributeSet(2, elm.getAttributes(), resolvers, outStream);

		if(TRACE_SAVE)
			System.out.println("Element.count: " + elm.getElementCount());
		
		outStream.writeInt(elm.getElementCount());

		for(int i = 0; i < elm.getElementCount(); i++) {
			Element child = elm.getElement(i);
			saveElement(child, doc, resolvers, outStream);
		}
	}

	/**
	 * Reads an int count followed by that many key/value pairs. Keys are matched against the
	 * StyleConstants key strings, and each value is read with the type that saveAttributeSet wrote
	 * for it. A count of zero returns null. Otherwise the result is the named style, a style
	 * resolved by name, or the nested parent style.
	 */
	private static Style loadAttributeSet(int indent, DataInputStream inStream,
			StyledDocument doc) throws IOException {
		String indy = null;
		
		if(TRACE_LOAD) {
			indy = "";
			
			for(int i = 0; i < indent; i++) {
				indy += " ";
			}
		}
		
		int size = inStream.readInt();
		
		if(TRACE_LOAD) {
			System.out.println(indy + "Attribute.count: " + size);
		}

		if(size == 0)
			return null;

		HashMap attributes = new HashMap();
		Object key, val;
		String name = null;
		Style resolver = null;
		
		for(int i = 0; i < size; i++) {
			key = inStream.readUTF();
			
			if(TRACE_LOAD) {
				System.out.println(indy + "Attribute.key #" + (i + 1) + ": '" + key + "'");
			}
			
			if(key.equals(StyleConstants.NameAttribute.toString())) {
				name = inStream.readUTF();
				
				if(TRACE_LOAD) {
					System.out.println(indy + "Attribute.value: " + name);
				}
				
				// A one-attribute set holding only a name is the reference that saveStyle writes
				// for a style already saved, so it is looked up in the document rather than built.
				if(size == 1) {
					// Every Style requires a name
					// NOTE that all embedded Styles must have been processed
					// to get here
					if(doc.getStyle(name) != null) {
						// We got a styleName attribute
						// The Style 'name' can be resolved
						if(TRACE_LOAD) {
							System.out.println(indy + "+++ Can be resolved...");
						}
						
						return doc.getStyle(name);
					}

					// Don't bother if embedded styles cannot be resolved
					System.err.println("NamedStyle '" + name + "' cannot be resolved");
					return null;
				}
			}
			else if(key.equals(StyleConstants.FontFamily.toString())) {
				val = inStream.readUTF();
				
				if(TRACE_LOAD) {
					System.out.println(indy + "Attribute.value: " + val);
				}
				
				attributes.put(key, val);
			}
			else if(key.equals("$ename")) {
				// "$ename" is the string key AbstractDocument uses for element names.
				val = inStream.readUTF();
				
				if(TRACE_LOAD) {
					System.out.println(indy + "Attribute.value: " + val);
				}
				
				attributes.put(key, val);
			}
			else if(key.equals(StyleConstants.IconAttribute.toString())) {
				String s = inStream.readUTF();
				// If the path cannot be turned into an icon, the path is reported as missing (when
				// the workspace tracks missing resources) and a placeholder image is used.
				Icon icon = Utilities.getIconFromString(s);
				
				if(icon == null && Workspace.missingResources != null) {
					Workspace.addMissingResource(s,
							GUI.theGUI.currentLayout.getCompleteName() + " : "
							+ layoutComponent.getFTPKey());
				}
				
				if(icon == null)
					icon = Utilities.getRadiGIFIcon("missing");

				// Every loaded icon is wrapped in MutableIcon, so getIcons and setIcon can swap it
				// later.
				val = new MutableIcon(icon);

				if(TRACE_LOAD) {
					System.out.println(indy + "Attribute.value: " + val);
				}
				
				attributes.put(key, val);
			}
			else if(key.equals(StyleConstants.Foreground.toString())) {
				// The saved int is the ARGB value from getRGB. The true flag keeps its alpha byte.
				val = new Color(inStream.readInt(), true);
				
				if(TRACE_LOAD) {
					System.out.println(indy + "Attribute.value: " + val);
				}
				
				attributes.put(key, val);
			}
			else if(key.equals(StyleConstants.Background.toString())) {
				val = new Color(inStream.readInt(), true);
				
				if(TRACE_LOAD) {
					System.out.println(indy + "Attribute.value: " + val);
				}
				
				attributes.put(key, val);
			}
			else if(key.equals(StyleConstants.Bold.toString())
					|| key.equals(StyleConstants.Italic.toString())
					|| key.equals(StyleConstants.Underline.toString())
					|| key.equals(StyleConstants.Subscript.toString())
					|| key.equals(StyleConstants.StrikeThrough.toString())
					|| key.equals(StyleConstants.Superscript.toString())) {
				val = new Boolean(inStream.readBoolean());
				
				if(TRACE_LOAD) {
					System.out.println(indy + "Attribute.value: " + val);
				}
				
				attributes.put(key, val);
			}
			else if(key.equals(StyleConstants.FontSize.toString())
					|| key.equals(StyleConstants.Alignment.toString())) {
				val = new Integer(inStream.readInt());
				
				if(TRACE_LOAD) {
					System.out.println(indy + "Attribute.value: " + val);
				}
				
				attributes.put(key, val);
			}
			else if(key.equals(StyleConstants.LeftIndent.toString())
					|| key.equals(StyleConstants.SpaceAbove.toString())) {
				val = new Float(inStream.readFloat());
				
				if(TRACE_LOAD) {
					System.out.println(indy + "Attribute.value: " + val);
				}
				
				attributes.put(key, val);
			}
			else if(key.equals(StyleConstants.ResolveAttribute.toString())) {
				if(TRACE_LOAD) {
					System.out.println(indy + "Attribute.value: Style");
				}
				
				// The nested set is read recursively and becomes the parent style of the style
				// built here.
				resolver = loadAttributeSet(indent + 2, inStream, doc);
			}
			else {
				System.err.println("Attribute.key not resolved: " + key);
			}
		}

		// With no name, only the parent is returned, and the plain attributes collected in the map
		// are not applied.
		if(name == null) // Maybe resolver == null
			return resolver;

		// Put the Style
		Style style = doc.addStyle(name, resolver);
		// Iteration order does not matter, because each key sets a different attribute.
		Iterator ii = attributes.keySet().iterator();
		Icon icon;
		
		while(ii.hasNext()) {
			key = ii.next();
			
			if(key.equals(StyleConstants.FontFamily.toString())) {
				StyleConstants.setFontFamily(style, (String) attributes.get(key));
			}
			else if(key.equals(StyleConstants.Foreground.toString())) {
				StyleConstants.setForeground(style, (Color) attributes.get(key));
			}
			else if(key.equals(StyleConstants.Background.toString())) {
				StyleConstants.setBackground(style, (Color) attributes.get(key));
			}
			else if(key.equals(StyleConstants.Bold.toString())) {
				StyleConstants.setBold(style, ((Boolean) attributes.get(key)).
						booleanValue());
			}
			else if(key.equals(StyleConstants.Italic.toString())) {
				StyleConstants.setItalic(style, ((Boolean) attributes.get(key)).
						booleanValue());
			}
			else if(key.equals(StyleConstants.Underline.toString())) {
				StyleConstants.setUnderline(style, ((Boolean) attributes.get(key)).
						booleanValue());
			}
			else if(key.equals(StyleConstants.Subscript.toString())) {
				StyleConstants.setSubscript(style, ((Boolean) attributes.get(key)).
						booleanValue());
			}
			else if(key.equals(StyleConstants.StrikeThrough.toString())) {
				StyleConstants.setStrikeThrough(style, ((Boolean) attributes.get(key)).
						booleanValue());
			}
			else if(key.equals(StyleConstants.Superscript.toString())) {
				StyleConstants.setSuperscript(style, ((Boolean) attributes.get(key)).
						booleanValue());
			}
			else if(key.equals(StyleConstants.FontSize.toString())) {
				StyleConstants.setFontSize(style, ((Integer) attributes.get(key)).
						intValue());
			}
			else if(key.equals(StyleConstants.Alignment.toString())) {
				StyleConstants.setAlignment(style, ((Integer) attributes.get(key)).
						intValue());
			}
			else if(key.equals(StyleConstants.LeftIndent.toString())) {
				StyleConstants.setLeftIndent(style, ((Float) attributes.get(key)).
						floatValue());
			}
			else if(key.equals(StyleConstants.SpaceAbove.toString())) {
				StyleConstants.setSpaceAbove(style, ((Float) attributes.get(key)).
						floatValue());
			}
			else if(key.equals(StyleConstants.IconAttribute.toString())) {
				icon = (Icon) attributes.get(key);
				
				if(icon != null) {
					StyleConstants.setIcon(style, icon);
				}
			}
		}
		
		if(name == null)
			return style;
		else
			return doc.getStyle(name);
	}

	/**
	 * Writes the attribute count first and then, for each attribute, the key's string form and a
	 * value encoded by its runtime type. Style values are handed to saveStyle, and icons are
	 * written as a URL relative to the project location.
	 */
	private static void saveAttributeSet(int indent, AttributeSet attrSet,
			HashSet resolvers, DataOutputStream outStream) throws IOException {
		outStream.writeInt(attrSet.getAttributeCount());

		if(attrSet.getAttributeCount() == 0)
			return;

		String indy = null;
		
		if(TRACE_SAVE) {
			indy = "";
			
			for(int i = 0; i < indent; i++) {
				indy += " ";
			}
		}
		
		if(TRACE_SAVE)
			System.out.println("  Saving AttributeSet: " + attrSet);
		
		int index = 1;
		Enumeration e = attrSet.getAttributeNames();
		
		while(e.hasMoreElements()) {
			Object key = e.nextElement();
			
			if(TRACE_SAVE) {
				System.out.println(indy + "Attribute.key #" + (index++)
						+ ": " + key);
			}
			
			outStream.writeUTF(key.toString());

			Object attribute = attrSet.getAttribute(key);
			
			// Parent styles arrive here as Style values. saveStyle writes either their full
			// definition or a name reference.
			if(attribute instanceof Style) {
				if(TRACE_SAVE) {
					System.out.println(indy + "Attribute.value: " + "Style");
				}
				
				saveStyle(indent, (Style) attribute, resolvers, outStream);
			}
			else if(attribute instanceof Color) {
				if(TRACE_SAVE) {
					System.out.println(indy + "Attribute.value:" + attribute
							+ " (" + attribute.getClass().getName() + ")");
				}
				
				// getRGB packs alpha, red, green and blue into one int, which loadAttributeSet
				// unpacks with alpha kept.
				outStream.writeInt(((Color) attribute).getRGB());
			}
			else if(attribute instanceof Boolean) {
				if(TRACE_SAVE) {
					System.out.println(indy + "Attribute.value: " + attribute
							+ " (" + attribute.getClass().getName() + ")");
				}
				
				outStream.writeBoolean(((Boolean) attribute).booleanValue());
			}
			else if(attribute instanceof String) {
				if(TRACE_SAVE) {
					System.out.println(indy + "Attribute.value: " + attribute
							+ " (" + attribute.getClass().getName() + ")");
				}
				
				outStream.writeUTF((String) attribute);
			}
			else if(attribute instanceof Float) {
				if(TRACE_SAVE) {
					System.out.println(indy + "Attribute.value: " + attribute
							+ " (" + attribute.getClass().getName() + ")");
				}
				
				outStream.writeFloat(((Float) attribute).floatValue());
			}
			else if(attribute instanceof Integer) {
				if(TRACE_SAVE) {
					System.out.println(indy + "Attribute.value: " + attribute
							+ " (" + attribute.getClass().getName() + ")");
				}
				
				outStream.writeInt(((Integer) attribute).intValue());
			}
			else if(attribute instanceof Icon) {
				if(TRACE_SAVE) {
					System.out.println(indy + "Attribute.value: " + attribute
						+ " (" + attribute.getClass().getName() + ")");
				}
				
				// The icon written is the element's IconAttribute value, fetched through
				// StyleConstants.
				Icon icon = StyleConstants.getIcon(attrSet);
				
				String s = Utilities.getRelativeIconURL(icon, GUI.theGUI.getProjectLocation());

				if(TRACE_SAVE)
					System.out.println(indy + "saving: " + s);
				
				outStream.writeUTF(s);
			}
			else {
				System.err.print(new StringBuffer("  ??? ").append(
						attribute.getClass().getName()).append(": ").toString());
			}
		}
	}
	
	/**
	 * Example: if two paragraphs resolve to "regular", the first writes regular's full attribute
	 * set. The second writes count 1, the name key and "regular". Loading reads the full
	 * definition first because both walks run in the same pre-order.
	 */
	private static void saveStyle(int indent, Style style, HashSet resolvers, DataOutputStream outStream)
			throws IOException {
		Object name = style.getAttribute(StyleConstants.NameAttribute);
		
		if(resolvers.contains(name)) {
			// This style can be resolved
			outStream.writeInt(1); // one attribute only: NameAttribute
			outStream.writeUTF(StyleConstants.NameAttribute.toString());
			outStream.writeUTF(style.getAttribute(StyleConstants.NameAttribute).toString());

			if(TRACE_SAVE)
				System.out.println("*** Resolvable style: '" + style.getAttribute(
					StyleConstants.NameAttribute) + "'");
			
			return;
		}
		else {
			// Save this Style and all nested Styles
			resolvers.add(name);
			saveAttributeSet(indent + 2, style, resolvers, outStream);
		}
	}
	
	/**
	 * Builds a sample document. A "regular" SansSerif 12 style is based on the default
	 * StyleContext style, and a first line is followed by two words written one letter at a time.
	 * Each letter has its own style, whose parent is the previous letter's style. Red sizes shrink
	 * from 24 and green sizes grow to 24.
	 */
	public static StyledDocument getDefaultDocument() {
		StyledDocument doc = new DefaultStyledDocument();
		Style defaultStyle = StyleContext.getDefaultStyleContext().
				getStyle(StyleContext.DEFAULT_STYLE);
		Style regular = doc.addStyle("regular", defaultStyle);
		Style s;

		StyleConstants.setFontFamily(regular, "SansSerif");
		StyleConstants.setFontSize(regular, 12);
		
		// Makes "regular" the logical style of the first paragraph, so text without its own
		// attributes falls back to it.
		doc.setLogicalStyle(0, regular);
		
		try {
			doc.insertString(0, "         JTextPane with\n", regular);
		}
		catch(BadLocationException ble) {}

		// 24 is the length of the first line: 9 spaces plus "JTextPane" (9) plus " with" (5) plus
		// the newline (1). The letters therefore start the second line.
		int position = 24;
		Color red = new Color(132, 0, 0);
		
		s = doc.addStyle("red24", regular);
		StyleConstants.setFontSize(s, 24);
		StyleConstants.setUnderline(s, true);
		StyleConstants.setForeground(s, red);
		
		try {
			doc.insertString(position++, "S", s);
		}
		catch(BadLocationException ble) {}

		s = doc.addStyle("red22", s);
		StyleConstants.setFontSize(s, 22);
		StyleConstants.setUnderline(s, true);
		StyleConstants.setForeground(s, red);

		try {
			doc.insertString(position++, "t", s);
		}
		catch(BadLocationException ble) {}

		s = doc.addStyle("red20", s);
		StyleConstants.setFontSize(s, 20);
		StyleConstants.setUnderline(s, true);
		StyleConstants.setForeground(s, red);

		try {
			doc.insertString(position++, "y", s);
		}
		catch(BadLocationException ble) {}

		s = doc.addStyle("red18", s);
		StyleConstants.setFontSize(s, 18);
		StyleConstants.setUnderline(s, true);
		StyleConstants.setForeground(s, red);

		try {
			doc.insertString(position++, "l", s);
		}
		catch(BadLocationException ble) {}

		s = doc.addStyle("red16", s);
		StyleConstants.setFontSize(s, 16);
		StyleConstants.setUnderline(s, true);
		StyleConstants.setForeground(s, red);

		try {
			doc.insertString(position++, "e", s);
		}
		catch(BadLocationException ble) {}

		s = doc.addStyle("red14", s);
		StyleConstants.setFontSize(s, 14);
		StyleConstants.setUnderline(s, true);
		StyleConstants.setForeground(s, red);

		try {
			doc.insertString(position++, "d ", s);
		}
		catch(BadLocationException ble) {}
		
		// "d " added two characters but position moved by only one. Example: after "d " at 29 to
		// 30, position is 30, and this step moves it to 31 so "D" follows the space.
		position++;
		Color green = new Color(0, 130, 132);

		s = doc.addStyle("green12", s);
		StyleConstants.setFontSize(s, 12);
		StyleConstants.setUnderline(s, true);
		StyleConstants.setForeground(s, green);

		try {
			doc.insertString(position++, "D", s);
		}
		catch(BadLocationException ble) {}

		s = doc.addStyle("green13", s);
		StyleConstants.setFontSize(s, 13);
		StyleConstants.setUnderline(s, true);
		StyleConstants.setForeground(s, green);

		try {
			doc.insertString(position++, "o", s);
		}
		catch(BadLocationException ble) {}

		s = doc.addStyle("green14", s);
		StyleConstants.setFontSize(s, 14);
		StyleConstants.setUnderline(s, true);
		StyleConstants.setForeground(s, green);

		try {
			doc.insertString(position++, "c", s);
		}
		catch(BadLocationException ble) {}

		s = doc.addStyle("green16", s);
		StyleConstants.setFontSize(s, 16);
		StyleConstants.setUnderline(s, true);
		StyleConstants.setForeground(s, green);

		try {
			doc.insertString(position++, "u", s);
		}
		catch(BadLocationException ble) {}

		s = doc.addStyle("green18", s);
		StyleConstants.setFontSize(s, 18);
		StyleConstants.setUnderline(s, true);
		StyleConstants.setForeground(s, green);

		try {
			doc.insertString(position++, "m", s);
		}
		catch(BadLocationException ble) {}

		s = doc.addStyle("green20", s);
		StyleConstants.setFontSize(s, 20);
		StyleConstants.setUnderline(s, true);
		StyleConstants.setForeground(s, green);

		try {
			doc.insertString(position++, "e", s);
		}
		catch(BadLocationException ble) {}
		
		s = doc.addStyle("green22", s);
		StyleConstants.setFontSize(s, 22);
		StyleConstants.setUnderline(s, true);
		StyleConstants.setForeground(s, green);

		try {
			doc.insertString(position++, "n", s);
		}
		catch(BadLocationException ble) {}
		
		s = doc.addStyle("green24", s);
		StyleConstants.setFontSize(s, 24);
		StyleConstants.setUnderline(s, true);
		StyleConstants.setForeground(s, green);

		try {
			doc.insertString(position++, "t", s);
		}
		catch(BadLocationException ble) {}
		
		// Each insert ignores BadLocationException, so a misplaced offset would drop that letter
		// without an error.
		return doc;
	}
}
