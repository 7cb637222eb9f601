/*
 * Wraps a Locale to supply its file ending and display string. It writes the locale as three UTF
 * strings (language, country, variant), which the stream constructor reads back in the same order.
 */
package de.syvivel.radi.i18n;

import de.syvivel.radi.GUI;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Locale;

/** Wrapper around Locale.
 * 
 * Provides the file ending (language or language_country) and the
 * display string of a Locale.
 */
public class LocaleProxy implements Comparable {
	/**
	 * Shared by all instances: when true, toString appends the ending after two spaces.
	 */
	public static boolean displayEnding = true;
	
	private Locale locale;
	
	public LocaleProxy(Locale locale) {
		this.locale = locale;
	}
	
	public LocaleProxy(DataInputStream in) throws IOException {
		String lcode = in.readUTF();
		String ccode = in.readUTF();
		String vcode = in.readUTF();
		
		locale = new Locale(lcode, ccode, vcode);
	}
	
	public void save(DataOutputStream out) throws IOException {
		out.writeUTF(locale.getLanguage());
		out.writeUTF(locale.getCountry()); // "" if no country
		out.writeUTF(locale.getVariant()); // "" if no variant
	}
	
	public static LocaleProxy getDefaultProxy() {
		return new LocaleProxy(Locale.getDefault());
	}
	
	public Locale getLocale() {
		return locale;
	}
	
	/**
	 * Language "de" with country "AT" gives "de_AT", with no country just "de"; the variant is
	 * never included.
	 */
	public String getEnding() {
		String country = locale.getCountry();
		
		if(country.equals("")) {
			return locale.getLanguage();
		} else {
			return locale.getLanguage() + "_" + country;
		}
	}
	
	public boolean isDefaultLocale() {
		return Locale.getDefault().equals(locale);
	}
	
	/**
	 * A plain Locale matches on language alone, so a proxy for de_AT equals Locale "de". Another
	 * proxy must match language, country and variant.
	 */
	public boolean equals(Object o) {
		if(o == null) return false;
		
		if(o instanceof Locale) {
			return locale.getLanguage().equals(((Locale)o).getLanguage());
		}
		
		if(o instanceof LocaleProxy) {
			return this.locale.equals(((LocaleProxy)o).locale);
		}
		
		return false;
	}
	
	/**
	 * Sorts by display string, so the order follows the displayEnding setting.
	 */
	public int compareTo(Object o) {
		if(o == null) return -1;
		if((o instanceof LocaleProxy) == false) return -1;
		
		return toString().compareTo(o.toString());
	}
	
	public String toString() {
		if(displayEnding) {
			return locale.getDisplayName(GUI.defaultLocale) + "  " + getEnding();
		} else {
			return locale.getDisplayName(GUI.defaultLocale);
		}
	}
}
