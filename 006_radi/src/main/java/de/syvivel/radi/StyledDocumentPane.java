/*
 * Wraps a styled text pane for editing the rich text of another text component; it copies that
 * component's background and antialiasing, and initStyles builds named styles from its font. The
 * setNew* methods apply those named styles to the selection or paragraph, or styles created on
 * demand and keyed by value, and each then returns focus to the pane. After init, a caret listener
 * passes the attributes of the character before the caret to the StyledEditorIF, so the editor can
 * show the current formatting.
 */
package de.syvivel.radi;

import de.syvivel.radi.textcomponents.ATextPane;
import de.syvivel.radi.textcomponents.TextComponentIF;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

public class StyledDocumentPane extends ATextPane {
	/**
	 * Receives the attribute set of the character before the caret on every caret move.
	 */
	private StyledEditorIF editor;
	/**
	 * Parent given to the styles that setNewFont, setNewIndent and setIcon create on demand.
	 */
	private Style regular;
	private int caretPosition;
	
	// Constructor
	StyledDocumentPane(StyledEditorIF editor, TextComponentIF textComponent) {
		this.editor = editor;
		setMargin(new Insets(4, 4, 4, 4));

		// Set background
		Color bg = null;

		// A non-opaque source is painted over its parent, so the parent's background is taken
		// instead.
		if(textComponent.isOpaque())
			bg = textComponent.getBackground();
		else
			bg = textComponent.getParent().getBackground();

		if(bg != null) {
			// A translucent colour is rebuilt from its red, green and blue only; the
			// three-argument Color constructor gives alpha 255, so the pane paints a fully opaque
			// background.
			if(bg.getAlpha() != 255) {
				bg = new Color(
					bg.getRed()
					,bg.getGreen()
					,bg.getBlue()
				);
			}

			setBackground(bg);
		}

		setTextAntialiased(textComponent.isTextAntialiased());
	}

	/**
	 * Codes 9, 10 and 11 select the paragraph styles "left", "center" and "right" built in
	 * initStyles; any other code changes nothing but still requests focus. With replace false, the
	 * alignment is merged into the current paragraph attributes instead of replacing them.
	 */
	public void setNewAlignment(int alignment) {
		switch(alignment) {
			case 9:
				setParagraphAttributes(getStyle("left"), false);
				break;
			case 10:
				setParagraphAttributes(getStyle("center"), false);
				break;
			case 11:
				setParagraphAttributes(getStyle("right"), false);
				break;
		}
		requestFocusInWindow();
	}

	/**
	 * Codes 1 and 2 build a style name from value, e.g. family "Serif" gives "familySerif" and
	 * size "14" gives "size14". The style is created only when the pane has none of that name and
	 * is reused afterwards. Codes 3 to 8 choose between a style that sets the flag and its "not"
	 * counterpart by comparing value with "true", so any other string, including "TRUE", clears
	 * the flag. Merging with replace false keeps the selection's other character attributes.
	 */
	public void setNewFont(int font, String value) {
		switch(font) {
			case 1:
				Style fontFamily;
				String family = "family" + value;
				if(getStyle(family) == null) {
					fontFamily = addStyle(family, regular);
					StyleConstants.setFontFamily(fontFamily, value);
				}
				setCharacterAttributes(getStyle(family), false);
				break;
			case 2:
				Style fontSize;
				String size = "size" + value;
				if(getStyle(size) == null) {
					fontSize = addStyle(size, regular);
					// The sizes listed in initStyles already exist, so this runs only for other
					// sizes such as "15".
					StyleConstants.setFontSize(fontSize, EditStyledDocumentDialog.objectToInt(value));
				}
				setCharacterAttributes(getStyle(size), false);
				break;
			case 3:
				if(value.equals("true"))
					setCharacterAttributes(getStyle("bold"), false);
				else
					setCharacterAttributes(getStyle("notBold"), false);
				break;
			case 4:
				if(value.equals("true"))
					setCharacterAttributes(getStyle("italic"), false);
				else
					setCharacterAttributes(getStyle("notItalic"), false);
				break;
			case 5:
				if(value.equals("true"))
					setCharacterAttributes(getStyle("under"), false);
				else
					setCharacterAttributes(getStyle("notUnder"), false);
				break;
			case 6:
				if(value.equals("true"))
					setCharacterAttributes(getStyle("super"), false);
				else
					setCharacterAttributes(getStyle("notSuper"), false);
				break;
			case 7:
				if(value.equals("true"))
					setCharacterAttributes(getStyle("sub"), false);
				else
					setCharacterAttributes(getStyle("notSub"), false);
				break;
			case 8:
				if(value.equals("true"))
					setCharacterAttributes(getStyle("strike"), false);
				else
					setCharacterAttributes(getStyle("notStrike"), false);
				break;
		}
		requestFocusInWindow();
	}

	/**
	 * Code 12 sets a left indent and code 13 sets the space above the paragraph. value must be an
	 * Integer in millimetres, which Utilities.mmToInch converts to inches, and one style such as
	 * "leftIndent5" is cached per value. Any other type of value throws ClassCastException when
	 * the style is first created.
	 */
	public void setNewIndent(int indent, Object value) {
		Style style;
		switch(indent) {
			case 12:
				String name = "leftIndent" + value;
				if(getStyle(name) == null) {
					style = addStyle(name, regular);
					StyleConstants.setLeftIndent(style, (float)Utilities.mmToInch(((Integer)value).intValue()));
				}
				setParagraphAttributes(getStyle(name), false);
				break;
			case 13:
				name = "topIndent" + value;
				if(getStyle(name) == null) {
					style = addStyle(name, regular);
					StyleConstants.setSpaceAbove(style, (float)Utilities.mmToInch(((Integer)value).intValue()));
				}
				setParagraphAttributes(getStyle(name), false);
				break;
		}
		requestFocusInWindow();
	}

	public void setNewForeground(Color c) {
		// The set holds only the colour, so only the colour is changed.
		SimpleAttributeSet set = new SimpleAttributeSet();
		set.addAttribute(StyleConstants.Foreground, c);
		setCharacterAttributes(set, false);
		requestFocusInWindow();
	}
	
	/**
	 * Same as setNewForeground, but for the colour behind the characters.
	 */
	public void setNewBackground(Color c) {
		SimpleAttributeSet set = new SimpleAttributeSet();
		set.addAttribute(StyleConstants.Background, c);
		setCharacterAttributes(set, false);
		requestFocusInWindow();
	}

	/**
	 * Takes the attributes of the character at the selection start, drops the background and
	 * writes them with replace true. The whole selection therefore takes that character's
	 * remaining attributes, instead of only losing its background. The lookup goes through
	 * getStyleAt, so a start just before a newline uses the attributes after it.
	 */
	public void removeBackground() {
		SimpleAttributeSet set = new SimpleAttributeSet(getStyleAt(getSelectionStart()));
		set.removeAttribute(StyleConstants.Background);
		setCharacterAttributes(set, true);
		requestFocusInWindow();
	}

	/**
	 * Mirrors removeBackground for the text colour, with the same replace-all effect on the
	 * selection.
	 */
	public void removeForeground() {
		SimpleAttributeSet set = new SimpleAttributeSet(getStyleAt(getSelectionStart()));
		set.removeAttribute(StyleConstants.Foreground);
		setCharacterAttributes(set, true);
		requestFocusInWindow();
	}

	/**
	 * Inserts one space at the caret carrying an icon attribute, so the pane renders the icon in
	 * place of the space. The style is cached under "icon" plus the icon's toString, and the icon
	 * is wrapped in a MutableIcon. A BadLocationException is only printed, and the document stays
	 * unchanged.
	 */
	public void setIcon(Icon icon) {
		String name = "icon" + icon.toString();
		if(getStyle(name) == null) {
			Style style = addStyle(name, regular);
			StyleConstants.setAlignment(style, StyleConstants.ALIGN_CENTER);
			StyleConstants.setIcon(style, new MutableIcon(icon));
		}
		int pos = getCaretPosition();
		try {
			getStyledDocument().insertString(pos, " ", getStyle(name));
		}
		catch(BadLocationException ble) {
			ble.printStackTrace();
		}
		requestFocusInWindow();
	}

	/**
	 * The listener is added before the caret moves to the end, so that move can already report the
	 * style at the end of the text to the editor.
	 */
	public void init() {
		addCaretListener(new CaretAction());
		setCaretPosition(getDocument().getLength());
		requestFocusInWindow();
	}

	/**
	 * Must run before the setNew* methods, because the fixed-name styles they look up are created
	 * only here. The logical style takes the font family, size, bold and italic of the text
	 * component. The "not" styles set their flag to false explicitly, so merging them into a
	 * selection clears bold, italic and so on rather than leaving them untouched.
	 */
	public void initStyles(TextComponentIF textComponent) {
		// regular is a paragraph style
		Style regular = StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE);
		Font font = textComponent.getFont();
		StyleConstants.setFontFamily(regular, font.getFamily());
		StyleConstants.setFontSize(regular, font.getSize());
		StyleConstants.setUnderline(regular,	false);
		StyleConstants.setBold(regular,		(font.getStyle() & Font.BOLD) == Font.BOLD);
		StyleConstants.setItalic(regular,	(font.getStyle() & Font.ITALIC) == Font.ITALIC);

		// center is a paragraph style
		setLogicalStyle(regular);
		Style style = addStyle("center", regular);
		StyleConstants.setAlignment(style,	StyleConstants.ALIGN_CENTER);

		// left is a paragraph style
		style = addStyle("left", regular);
		StyleConstants.setAlignment(style,	StyleConstants.ALIGN_LEFT);

		// right is a paragraph style
		style = addStyle("right", regular);
		StyleConstants.setAlignment(style,	StyleConstants.ALIGN_RIGHT);

		// bold is a character style
		style = addStyle("bold", regular);
		StyleConstants.setBold(style,		true);

		// italic is a character style
		style = addStyle("italic", regular);
		StyleConstants.setItalic(style,		true);

		// under is a character style
		style = addStyle("under", regular);
		StyleConstants.setUnderline(style,	true);

		// super is a character style
		style = addStyle("super", regular);
		StyleConstants.setSuperscript(style, true);

		// sub is a character style
		style = addStyle("sub", regular);
		StyleConstants.setSubscript(style,	true);

		// strike is a character style
		style = addStyle("strike", regular);
		StyleConstants.setStrikeThrough(style, true);

		// notBold is a character style
		style = addStyle("notBold", regular);
		StyleConstants.setBold(style,		false);

		// notItalic is a character style
		style = addStyle("notItalic", regular);
		StyleConstants.setItalic(style,		false);

		// notUnder is a character style
		style = addStyle("notUnder", regular);
		StyleConstants.setUnderline(style,	false);

		// notSuper is a character style
		style = addStyle("notSuper", regular);
		StyleConstants.setSuperscript(style, false);

		// notSub is a character style
		style = addStyle("notSub", regular);
		StyleConstants.setSubscript(style,	false);

		// notStrike is a character style
		style = addStyle("notStrike", regular);
		StyleConstants.setStrikeThrough(style, false);

		// familyDefault is a character style
		style = addStyle("familyDefault", regular);
		StyleConstants.setFontFamily(style,		font.getFamily());

		// sizeXX is a character style
		style = addStyle("size9", regular);
		StyleConstants.setFontSize(style,	9);
		style = addStyle("size10", regular);
		StyleConstants.setFontSize(style,	10);
		style = addStyle("size11", regular);
		StyleConstants.setFontSize(style,	11);
		style = addStyle("size12", regular);
		StyleConstants.setFontSize(style,	12);
		style = addStyle("size13", regular);
		StyleConstants.setFontSize(style,	13);
		style = addStyle("size14", regular);
		StyleConstants.setFontSize(style,	14);
		style = addStyle("size16", regular);
		StyleConstants.setFontSize(style,	16);
		style = addStyle("size18", regular);
		StyleConstants.setFontSize(style,	18);
		style = addStyle("size20", regular);
		StyleConstants.setFontSize(style,	20);
		style = addStyle("size22", regular);
		StyleConstants.setFontSize(style,	22);
		style = addStyle("size24", regular);
		StyleConstants.setFontSize(style,	24);
		style = addStyle("size30", regular);
		StyleConstants.setFontSize(style,	30);
		style = addStyle("size36", regular);
		StyleConstants.setFontSize(style,	36);
		style = addStyle("size48", regular);
		StyleConstants.setFontSize(style,	48);
		style = addStyle("size60", regular);
		StyleConstants.setFontSize(style,	60);
		style = addStyle("size72", regular);
		StyleConstants.setFontSize(style,	72);
	}

	/**
	 * getText throws BadLocationException when pos is outside the text, e.g. pos -1 when
	 * CaretAction runs with the caret at 0, or pos equal to the length. s then stays null, and the
	 * character element at pos is looked up directly. Example: in "ab\ncd", pos 2 holds the
	 * newline, so the attributes of "c" at pos 3 are returned.
	 */
	public AttributeSet getStyleAt(int pos) {
		// If pos is in front of a '\n' we return the attributes
		// for the character after the '\n'.
		
		String s = null;
		try {
			s = getStyledDocument().getText(pos, 1);
		}
		catch(BadLocationException ble) {
			// Ok, it's empty
		}
		
		if(s != null) {
			if(s.equals("\n"))
				return getStyledDocument().getCharacterElement(pos + 1).getAttributes();
			else {
				// pos might be an empty doc
				return getStyledDocument().getCharacterElement(pos).getAttributes();
			}
		}
		else {
			// pos is an empty doc
			return getStyledDocument().getCharacterElement(pos).getAttributes();
		}
	}

	/**
	 * Prints one attribute set for debugging. Bold, italic and underline print true only when the
	 * attribute is present and its text is "true", so an absent attribute prints false; the
	 * foreground prints as found, or null when absent.
	 */
	private void dumpAttributeSet(AttributeSet style) {
		Object key = StyleConstants.FontConstants.Bold;
		Object value = style.getAttribute(key);

		System.out.println("\nSet=" + style);

		if(value != null && value.toString().equals("true"))
			System.out.println("Bold: true");
		else
			System.out.println("Bold: false");

		key = StyleConstants.FontConstants.Italic;
		value = style.getAttribute(key);

		if(value != null && value.toString().equals("true"))
			System.out.println("Italic: true");
		else
			System.out.println("Italic: false");

		key = StyleConstants.FontConstants.Underline;
		value = style.getAttribute(key);

		if(value != null && value.toString().equals("true"))
			System.out.println("Underlined: true");
		else
			System.out.println("Underlined: false");

		key = StyleConstants.FontConstants.Foreground;
		value = style.getAttribute(key);

		System.out.println("Color: " + value);
	}

	/**
	 * Looks up dot - 1 so the editor shows the formatting just left of the caret; e.g. with the
	 * caret at 5, the style at 4 is reported.
	 */
	class CaretAction implements CaretListener {
		public void caretUpdate(CaretEvent e) {
			// Show the style of the character before the caret
			editor.showAttributeSet(getStyleAt(e.getDot() - 1));
		}
	}
}
