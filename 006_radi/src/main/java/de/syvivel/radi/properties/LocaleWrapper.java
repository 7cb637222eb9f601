package de.syvivel.radi.properties;

import de.syvivel.radi.GUI;

import java.util.Locale;

/**
 * Wraps a Locale for display in a combo box; toString gives its display name in GUI.defaultLocale,
 * and ordering is alphabetical by that name.
 */
class LocaleWrapper implements Comparable {
    // Attributes
    private Locale locale;
    
    // ***************************************************************************
    // ***                  C O N S T R U C T O R                              ***
    // ***************************************************************************
    
    public LocaleWrapper(Locale locale) {
        this.locale = locale;
    }

    // ***************************************************************************
    // ***                 A C C E S S   M E T H O D S                         ***
    // ***************************************************************************
    
    public Locale getLocale() {
        return locale;
    }

    // ***************************************************************************
    // ***                  H E L P E R   M E T H O D S                        ***
    // ***************************************************************************

    private String getEnding() {
        String s = locale.getCountry();

        // Without a country only the language is returned, e.g. "de"; with one it is "de_DE".
        if(s.equals("")) {
            return locale.getLanguage();
        }

        return new StringBuffer(locale.getLanguage())
                .append("_")
                .append(s).toString();
    }

    public static String getAsText(Locale val) {
        return val.getDisplayName(GUI.defaultLocale);
    }

    public String toString() {
        return locale.getDisplayName(GUI.defaultLocale);
    }

    public int compareTo(Object o) {
        // Null sorts before every wrapper.
        if(o == null) {
            return 1;
        }

        // Comparison is by display name, so two locales with the same display name compare as
        // equal.
        return this.toString().compareTo(o.toString());
    }
}
