/*
 * Wraps a java.awt.Font as a combo-box entry that shows and compares fonts by family, style and
 * point size. The constructor caches these three values from the font, and equals, hashCode and
 * compareTo all match family names ignoring case. FontSelector's contains check therefore treats
 * two fonts that differ only in the case of their family name as duplicates.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.Utilities;

import java.awt.Font;

/**
 * A Wrapper for java.awt.Font
 */
public class FontItem implements Comparable {
	private Font font;
	private String fontName;
	private String fontStyle;
	private int style;
	private int fontSize;
	
	public FontItem(Font f) {
		font = f;
		fontName = font.getFamily();
		fontStyle = "Plain";
		style = f.getStyle();
		fontStyle = Utilities.getFontStyleString(style);
		
		fontSize = font.getSize();
	}

	public Font getFont() {
		return font;
	}
	
	public String toString() {
		return fontName + " " + fontStyle + " " + fontSize;
	}
	
	public boolean equals(Object o) {
		if(o == null) return false;
		
		if(!(o instanceof FontItem)) return false;		
		
		FontItem other = (FontItem)o;
		
		if((fontSize == other.fontSize)
			&& (style == other.style)
			&& fontName.toLowerCase().equals(other.fontName.toLowerCase())
		) {
			return true;
		}
		
		return false;
	}
	
	public int hashCode() {
		return (fontName.toLowerCase().hashCode() * 31 + style) * 31 + fontSize;
	}
	
	/**
	 * Orders by lower-cased family, then style, then size. For example, serif/1/12 against
	 * Serif/1/14 has an equal family and style, 12 is not above 14, so it reaches the final -1.
	 */
	public int compareTo(Object o) {
		if(o == null) return 1;
		
		if(!(o instanceof FontItem)) return 1;		
		
		FontItem other = (FontItem)o;
		
		if(fontName.toLowerCase().equals(other.fontName.toLowerCase())) {
			if(style == other.style) {
				if(fontSize == other.fontSize) {
					return 0;
				} else if(fontSize > other.fontSize) {
					return 1;
				}
			} else if(style > other.style) {
				return 1;
			}
			
			return -1;
		}
		
		return fontName.toLowerCase().compareTo(other.fontName.toLowerCase());
	}
}
