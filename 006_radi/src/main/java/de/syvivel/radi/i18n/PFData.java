/*
 * Keeps a project's resource bundle settings: for each of eleven component kinds, a bundle name
 * and flags for which properties (text, icon, mnemonic, accelerator, tool tip text, page) go into
 * properties files, plus the default, current and selected locales. The settings are written to a
 * binary file in the project's i18n directory by save and read back through load and the stream
 * constructor, which must read fields in exactly the order save writes them. getPfNames turns a
 * kind into one properties file name per selected locale. saveAction, the updatePropertiesFiles
 * overloads, deleteEntries and deleteKeys all walk those names, load each existing file with
 * Properties, change its keys, and rewrite the whole file as a header from getComments, a blank
 * line, and sorted "key = value" lines passed through escapeValue. The rename, table-sync and
 * deleteKeys entry points share the processedFiles counter, which each resets before use and then
 * reports to the user.
 */
package de.syvivel.radi.i18n;

import de.syvivel.radi.ActionProxy;
import de.syvivel.radi.ComponentData;
import de.syvivel.radi.GUI;
import de.syvivel.radi.LayoutData;
import de.syvivel.radi.ProjectData;
import de.syvivel.radi.RADi;
import de.syvivel.radi.UnexpectedExceptionDialog;
import de.syvivel.radi.Utilities;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * Instances are mutable: the setters change the per-kind arrays in place, so code that needs an
 * independent snapshot to compare against with equals should take one through copy.
 */
public class PFData {
    public static final String PROPERTIES_EXTENSION = ".properties";
    
    /**
     * ACTIONS through PAGE index components, defaultBundleNames and every per-kind array below, so
     * they must stay 0 to 10 in the same order as those arrays.
     */
    public static final int ACTIONS = 0;
    public static final int MENUS = 1;
    public static final int LABELS = 2;
    public static final int BUTTONS = 3;
    public static final int TABS = 4;
    public static final int TREES = 5;
    public static final int LISTS = 6;
    public static final int COMBOS = 7;
    public static final int TDATA = 8;
    public static final int BTITLES = 9;
    public static final int PAGE = 10;
    
    public static final String DIRECTORY_NAME = "i18n";
    public static final String FILE_NAME = "rbd";
    
    /**
     * The length of this array (11) sizes every per-kind array and bounds the loops in both
     * constructors, save and equals, so adding a kind changes the binary file layout read by the
     * stream constructor.
     */
    public static final String[] components = {
        " Action", " Menu", " Label", " Button", " Tab", " Tree", "List", "Combo",
        "Table Data", "Border Title", "EditorPane"
    };
    
    /**
     * Used only by the no-argument constructor; once settings are loaded from a file, the names
     * stored there replace these.
     */
    public static final String[] defaultBundleNames = {
        "ActionBundle", "MenuBundle", "LabelBundle", "ButtonBundle", "TabBundle",
        "TreeBundle", "ListBundle", "ComboBundle", "DataBundle", "TitleBundle", "PageBundle"
    };
    
    /**
     * Locales that get their own properties files, in order. It stays null after the no-argument
     * constructor until setSupportedLocales is called, and isValid reports exactly that; equals
     * and save depend on the order.
     */
    private Vector selectedLocales;
    
    /**
     * May become null through setCurrentLocale(String) when no selected locale has the given
     * display name, in which case isDefaultLocale answers true.
     */
    private LocaleProxy currentLocale;
    private LocaleProxy defaultLocale; 
    
    /**
     * Each per-kind array below has one slot per components entry and is indexed by the
     * ACTIONS..PAGE constants.
     */
    private String[] bundleNames;
    /**
     * When false for a kind, getBundleName returns "" and getPfNames returns no names, so no file
     * of that kind is edited.
     */
    private boolean[] componentSupported;
    private boolean[] textSupported;
    private boolean[] iconSupported;
    private boolean[] mnemonicSupported;
    private boolean[] acceleratorSupported;
    /**
     * Gates the .toolTipText key in saveAction and its format line in getComments.
     */
    private boolean[] tttSupported;
    /**
     * Gates the .page format line in getComments and counts toward isRowValid.
     */
    private boolean[] pageSupported;
    
    // Some counters for updating properties files
    private int processedFiles;
    /**
     * The entries counters are only reset and filled by the table-data sync,
     * updatePropertiesFiles(ComponentData).
     */
    private int entriesUpdated;
    private int entriesAdded;
    private int entriesRemoved;
   
    /**
     * Builds default settings: every kind starts unsupported, with no icons and no locale list,
     * and the text, mnemonic, tool tip and accelerator flags set per kind below.
     */
    public PFData() {
        bundleNames = new String[components.length];
        componentSupported = new boolean[components.length];
        textSupported = new boolean[components.length];
        iconSupported = new boolean[components.length];
        mnemonicSupported = new boolean[components.length];
        acceleratorSupported = new boolean[components.length];
        tttSupported = new boolean[components.length];
        pageSupported = new boolean[components.length];
        
        // Every kind starts with text, mnemonic and tool tip on; the lines that follow switch them
        // off where they do not apply. The result: mnemonics stay on only for ACTIONS, MENUS,
        // BUTTONS and TABS, and tool tips only for ACTIONS, MENUS, LABELS, BUTTONS and TABS.
        for(int i = 0; i < components.length; i++) {
            bundleNames[i] = defaultBundleNames[i];
            textSupported[i] = true;
            mnemonicSupported[i] = true;
            tttSupported[i] = true;
        }
        
        // Accelerators are on only for actions and menus; every other kind keeps the array default
        // of false.
        acceleratorSupported[ACTIONS] = true;
        acceleratorSupported[MENUS] = true;
        
        mnemonicSupported[LABELS] = false;
        mnemonicSupported[TREES] = false;
        tttSupported[TREES] = false;
        mnemonicSupported[LISTS] = false;
        tttSupported[LISTS] = false;
        mnemonicSupported[COMBOS] = false;
        tttSupported[COMBOS] = false;
        mnemonicSupported[TDATA] = false;
        tttSupported[TDATA] = false;
        mnemonicSupported[BTITLES] = false;
        tttSupported[BTITLES] = false;
        
        // Editor panes carry only the page property: text, mnemonic and tool tip are all switched
        // off for PAGE.
        pageSupported[PAGE] = true;
        mnemonicSupported[PAGE] = false;
        tttSupported[PAGE] = false;
        textSupported[PAGE] = false;
        
        // Both locales are separate LocaleProxy objects built from just the language of
        // GUI.defaultLocale, so any country or variant of that locale is dropped.
        defaultLocale = new LocaleProxy(new Locale(GUI.defaultLocale.getLanguage()));
        currentLocale = new LocaleProxy(new Locale(GUI.defaultLocale.getLanguage()));
    }
    
    /**
     * Reads settings written by save(DataOutputStream). If the header int or file ID is rejected,
     * it returns with every array null, and load detects this through bundleNames.
     */
    public PFData(DataInputStream in) throws IOException {
        
        int id = in.readInt();
        
        // The int must equal the marker that save writes first; otherwise nothing else is read.
        if(id != 19154) return;
        
        double fileID = in.readDouble();
        
        // The double read here is the one save writes second, and Utilities.isValidFileID decides
        // whether this reader accepts it.
        if(!Utilities.isValidFileID(fileID)) return;
        
        bundleNames = new String[components.length];
        componentSupported = new boolean[components.length];
        textSupported = new boolean[components.length];
        iconSupported = new boolean[components.length];
        mnemonicSupported = new boolean[components.length];
        acceleratorSupported = new boolean[components.length];
        tttSupported = new boolean[components.length];
        pageSupported = new boolean[components.length];
        
        // The per-kind reads must match the write order in save exactly: a UTF name, then seven
        // booleans from componentSupported through pageSupported.
        for(int i = 0; i < components.length; i++) {
            bundleNames[i] = in.readUTF();
            componentSupported[i] = in.readBoolean();
            textSupported[i] = in.readBoolean();
            iconSupported[i] = in.readBoolean();
            mnemonicSupported[i] = in.readBoolean();
            acceleratorSupported[i] = in.readBoolean();
            tttSupported[i] = in.readBoolean();
            pageSupported[i] = in.readBoolean();
        }
        
        defaultLocale = new LocaleProxy(in);
        // The current locale starts as the very same object as the default, so isDefaultLocale is
        // true right after loading.
        currentLocale = defaultLocale;
        
        // The locale list is stored as a count followed by that many LocaleProxy records.
        int size = in.readInt();
        
        selectedLocales = new Vector(size);
        
        for(int i = 0; i < size; i++) {
            selectedLocales.add(new LocaleProxy(in));
        }
    }
    
    /**
     * Writes the header int and version double, then per kind the bundle name and seven flags,
     * then the default locale, then the count and entries of selectedLocales. It requires
     * selectedLocales to be non-null; the current locale is not written.
     */
    private void save(DataOutputStream out) throws IOException {
        out.writeInt(19154);
        out.writeDouble(1.21);
        
        for(int i = 0; i < components.length; i++) {
            out.writeUTF(bundleNames[i]);
            out.writeBoolean(componentSupported[i]);
            out.writeBoolean(textSupported[i]);
            out.writeBoolean(iconSupported[i]);
            out.writeBoolean(mnemonicSupported[i]);
            out.writeBoolean(acceleratorSupported[i]);
            out.writeBoolean(tttSupported[i]);
            out.writeBoolean(pageSupported[i]);
        }
        
        defaultLocale.save(out);
        
        out.writeInt(selectedLocales.size());
        
        Iterator iter = selectedLocales.iterator();
        
        while(iter.hasNext()) {
            ((LocaleProxy) iter.next()).save(out);
        }
    }
    
    /**
     * Reads projectDir/i18n/rbd and returns null when the file is missing, when its header is
     * rejected, or after showing a dialog for an IOException.
     */
    public static PFData load(String projectDir) {
        File f = new File(projectDir + File.separator + DIRECTORY_NAME
            + File.separator + FILE_NAME);
        
        if(!f.exists()) return null;
        
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(
                new FileInputStream(f)));

            PFData data;
            
            // The finally closes the stream even when the constructor throws part way through
            // reading.
            try {
                data = new PFData(in);
            }
            finally {
                in.close();
            }
            
            // A null bundleNames means the constructor returned early on a rejected header.
            if(data.bundleNames == null) return null;

            return data;
        }
        catch(IOException ex) {
            new UnexpectedExceptionDialog(ex);
        }
        
        return null;
    }
    
    /**
     * Takes the i18n directory itself, unlike load, which appends the directory name to a project
     * path. Returns false, after showing an error for write failures, when the file cannot be
     * written.
     */
    public boolean save(String i18nPath) {
        
        File i18nDir = new File(i18nPath);
        
        // i18n dir may be missing despite being defined
        if(!i18nDir.exists()) {
            // A failed mkdirs returns false without any message to the user.
            if(!i18nDir.mkdirs()) return false;
        }
        
        File outFile = new File(i18nPath, FILE_NAME);
        
        try {
            DataOutputStream out = new DataOutputStream(
                new FileOutputStream(outFile));
            
            try {
                save(out);
            }
            finally {
                out.close();
            }
            
            return true;
        }
        catch(IOException ex) {
            // In authoring mode the stack trace is also printed before the user sees the error
            // dialog.
            if(RADi.isAuthoringMode()) {
                ex.printStackTrace(System.out);
            }
            
            String msg = "Error writing " + outFile.getName()
                + ".\n(" + ex + ")";
            
            GUI.theGUI.showErrorMessage(msg,
                "Error writing " + outFile.getName());
            
            return false;
        }
    }
    
    /**
     * Writes an action's text, icon, mnemonic, accelerator and tool tip text into every existing
     * actions properties file, one per selected locale. With overwrite false, only keys not yet
     * present are added, so translations already in locale files are kept.
     */
    public void saveAction(ActionProxy proxy, boolean overwrite) {
        // Check properties files...
        String i18nDir = GUI.theGUI.getProjectLocation() + File.separator + "i18n";
        // Keys have the form layoutName.variableName.property; for example, layout "Main" and
        // variable "openAction" give "Main.openAction.text".
        String key = GUI.theGUI.currentLayout.getNoSpaceName() + "."
            + proxy.getVariableName();
        
        Iterator iter = getPfNames(ACTIONS).iterator();
        
        while(iter.hasNext()) {
            File f = new File(i18nDir, iter.next() + PROPERTIES_EXTENSION);
            Properties props = new Properties();
            
            // Missing locale files are skipped, not created, so this only touches files that
            // already exist.
            if(!f.exists()) continue;

            // Load current properties file
            try {
                BufferedInputStream in = new BufferedInputStream(new FileInputStream(f));
                props.load(in);
                in.close();
            }
            catch(IOException ex) {
                new UnexpectedExceptionDialog(ex);
            }
            
            int updated = 0;

            // Each property is written only if its flag is on for ACTIONS and either overwrite is
            // set or the key is absent; a null action value writes nothing and does not count.
            if(isTextSupported(ACTIONS) && (overwrite || props.get(key + ".text") == null)) {
                Object value = proxy.getValue(Action.NAME);

                if(value != null) {
                    props.put(key + ".text", (String) value);
                    updated++;
                }
            }

            if(isIconSupported(ACTIONS) && (overwrite || props.get(key + ".icon") == null)) {
                Object value = proxy.getValue(Action.SMALL_ICON);

                if(value != null) {
                    props.put(key + ".icon", 
                        Utilities.getRelativeIconURL((Icon) value, 
                            GUI.theGUI.getProjectLocation()));
                    updated++;
                }
            }

            if(isMnemonicSupported(ACTIONS) && (overwrite || props.get(key + ".mnemonic") == null)) {
                Object value = proxy.getValue(Action.MNEMONIC_KEY);

                // A mnemonic equal to DefinePFsDialog.NULL_MNEMONIC means none is set and is not
                // written.
                if((value != null) && !value.equals(DefinePFsDialog.NULL_MNEMONIC)) {
                    // The mnemonic is stored as the key text for its key code, for example
                    // KeyEvent.VK_O becomes "O", not as the number.
                    String s = KeyEvent.getKeyText(((Integer) value).intValue());

                    props.put(key + ".mnemonic", s);
                    updated++;
                }
            }
            
            if(isAcceleratorSupported(ACTIONS) && (overwrite || props.get(key + ".accelerator") == null)) {
                Object value = proxy.getValue(Action.ACCELERATOR_KEY);

                if(value != null) {
                    KeyStroke ks = (KeyStroke) value;

                    props.put(key + ".accelerator", Utilities.keyStrokeToString(ks));
                    updated++;
                }
            }

            if(isTTTSupported(ACTIONS) && (overwrite || props.get(key + ".toolTipText") == null)) {
                Object value = proxy.getValue(Action.SHORT_DESCRIPTION);

                if(value != null) {
                    props.put(key + ".toolTipText", (String) value);
                    updated++;
                }
            }

            // A file that gained or changed no entry is left untouched on disk.
            if(updated == 0) continue;
            
            try {
                BufferedWriter out = new BufferedWriter(
                    new OutputStreamWriter(new FileOutputStream(f), "ISO-8859-1"));

                // The header is generated fresh each time, so any comments the file had are
                // replaced by the lines from getComments.
                Iterator iter2 = getComments(ACTIONS, f.getName(), 
                    GUI.theGUI.currentLayout.getProject().getName()).iterator();

                while(iter2.hasNext()) {
                    out.write(iter2.next().toString());
                    out.newLine();
                }

                out.newLine();

                // Sorting the keys gives a stable file layout in which each layout's keys sit
                // together.
                Vector keys = new Vector(props.keySet());

                Collections.sort(keys);

                iter2 = keys.iterator();

                while(iter2.hasNext()) {
                    String writeKey = (String) iter2.next();

                    out.write(writeKey + " = " + escapeValue(props.getProperty(writeKey)));
                    out.newLine();
                }

                out.close();
                
            }
            catch(IOException ex) {
                new UnexpectedExceptionDialog(ex);
            }
        }
    }
    
    /**
     * Escapes a value the way Properties.load reads it back from an ISO-8859-1 file.
     */
    static String escapeValue(String s) {
        // Builds the escaped text one character at a time; only values are passed through here,
        // never keys.
        StringBuffer buff = new StringBuffer();
        
        for(int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            
            if(ch == '\\') buff.append("\\\\");
            else if(ch == '\n') buff.append("\\n");
            else if(ch == '\r') buff.append("\\r");
            else if(ch == '\t') buff.append("\\t");
            else if(ch == '\f') buff.append("\\f");
            else if(ch == ' ' && i == 0) buff.append("\\ ");
            else if(ch > 0xFF) buff.append(String.format("\\u%04X", new Object[] {new Integer(ch)}));
            else buff.append(ch);
        }
        
        return buff.toString();
    }
    
    /**
     * Always the number of component kinds, 11, whatever the settings.
     */
    public int getSize() {
        return components.length;
    }
    
    /**
     * A row is valid when at least one property flag is on for that kind; componentSupported is
     * not consulted. With the defaults, every kind is valid, since each has text or page on.
     */
    public boolean isRowValid(int row) {
        if(!textSupported[row]
            && !iconSupported[row]
            && !(mnemonicSupported[row] | tttSupported[row])
            && !acceleratorSupported[row]
            && !pageSupported[row])
        {
            return false;
        }
        
        return true;
    }
    
    /**
     * Starts from the default settings and overwrites every per-kind array, so the copy's arrays
     * are independent of this object's. It requires selectedLocales to be non-null.
     */
    public PFData copy() {
        PFData ret = new PFData();
        
        // Vector.clone is shallow: the copy has its own list but shares the LocaleProxy objects
        // with this instance.
        ret.selectedLocales = (Vector) selectedLocales.clone();
        
        System.arraycopy(componentSupported, 0, ret.componentSupported, 0, components.length);
        System.arraycopy(bundleNames, 0, ret.bundleNames, 0, components.length);
        System.arraycopy(textSupported, 0, ret.textSupported, 0, components.length);
        System.arraycopy(iconSupported, 0, ret.iconSupported, 0, components.length);
        System.arraycopy(mnemonicSupported, 0, ret.mnemonicSupported, 0, components.length);
        System.arraycopy(acceleratorSupported, 0, ret.acceleratorSupported, 0, components.length);
        System.arraycopy(tttSupported, 0, ret.tttSupported, 0, components.length);
        System.arraycopy(pageSupported, 0, ret.pageSupported, 0, components.length);
        
        // The locale fields are shared by reference, not duplicated.
        ret.currentLocale = currentLocale;
        ret.defaultLocale = defaultLocale;
        
        return ret;
    }
    
    /**
     * Returns one properties file base name per selected locale, or an empty Vector when the kind
     * is unsupported or no property flag is on. The default locale gets the bare bundle name and
     * every other locale gets bundleName_ending.
     */
    public Vector getPfNames(int index) {
        Vector names = new Vector();
        
        Iterator iter = selectedLocales.iterator();
        
        while(iter.hasNext()) {
            LocaleProxy proxy = (LocaleProxy) iter.next();
            
            // The test does not depend on the locale, so it yields either a name for every
            // selected locale or none at all.
            if(isComponentSupported(index) && isRowValid(index)) {
                String bundleName = getBundleName(index);

                // Matching the default locale uses LocaleProxy.equals, so the default must be
                // among the selected locales for a bare-name file to be listed.
                if(proxy.equals(defaultLocale)) {
                    names.add(bundleName);
                }
                else {
                    names.add(bundleName + "_" + proxy.getEnding());
                }
            }
        }
        
        return names;
    }
    
    public Vector getSupportedLocales() {
        return selectedLocales;
    }
    
    /**
     * The given Vector is stored as is, not copied, so later changes to it show up in this object.
     */
    public void setSupportedLocales(Vector v) {
        selectedLocales = v;
    }
    
    /**
     * Looks up a selected locale by the text its toString returns; returns the first match, or
     * null for a null name or no match.
     */
    public LocaleProxy getLocaleProxy(String displayName) {
        
        if(displayName == null) return null;
        
        Iterator iter = selectedLocales.iterator();
        LocaleProxy proxy;
        
        while(iter.hasNext()) {
            proxy = (LocaleProxy) iter.next();
            
            if(displayName.equals(proxy.toString())) return proxy;
        }
        
        return null;
    }
    
    /**
     * Searches every kind's name, including unsupported ones, and returns the first index whose
     * name equals bundleName, or -1 when none does.
     */
    public int getIndexForBundleName(Object bundleName) {
        for(int i = 0; i < components.length; i++) {
            if(bundleNames[i].equals(bundleName)) return i;
        }
        
        return -1;
    }
    
    public boolean isValid() {
        if(selectedLocales != null) return true;
        
        return false;
    }
    
    /**
     * A null current locale counts as the default.
     */
    public boolean isDefaultLocale() {
        if(currentLocale == null) return true;
        
        return currentLocale.equals(defaultLocale);
    }
    
    public boolean isAcceleratorSupported(int index) {
        return acceleratorSupported[index];
    }
    
    /**
     * Only supported kinds count: an accelerator flag on an unsupported kind is ignored.
     */
    public boolean isAcceleratorSupported() {
        for(int i = 0; i < components.length; i++) {
            if(!componentSupported[i]) continue;
            
            if(acceleratorSupported[i]) return true;
        }
        
        return false;
    }
    
    /**
     * Checks every .properties file in the project's i18n directory, not only the configured
     * bundles, and returns true as soon as any key starts with the layout's no-space name plus a
     * dot.
     */
    public boolean isLayoutSupported(LayoutData layout) {
        String baseKey = layout.getNoSpaceName() + ".";

        File i18nDir = new File(layout.getProjectLocation()
            + File.separator + "i18n");

        // listFiles gives null when the directory is missing or unreadable, which counts as not
        // supported.
        File[] files = i18nDir.listFiles();

        if(files == null) return false;

        for(int i = 0; i < files.length; i++) {
            if(files[i].getName().endsWith(PROPERTIES_EXTENSION)) {
                if(isLayoutSupported(files[i], baseKey)) return true;
            }
        }
        
        return false;
    }
    
    private boolean isLayoutSupported(File f, String baseKey) {
        Properties props = new Properties();
        
        try {
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(f));
            props.load(in);
            in.close();
            
            Enumeration e = props.keys();
            String key;
            
            while(e.hasMoreElements()) {
                key = (String) e.nextElement();
                
                if(key.startsWith(baseKey)) return true;
            }
        }
        catch(IOException e) {
            // A file that cannot be read counts as having no key for the layout, and the scan goes
            // on with the next file.
            return false;
        }

        return false;
    }
    
    /**
     * Returns "" for an unsupported kind, so callers that build file names from it get an empty
     * base name.
     */
    public String getBundleName(int index) {
        if(!isComponentSupported(index)) return "";
        
        return bundleNames[index];
    }
    
    public boolean isComponentSupported(int index) {
        return componentSupported[index];
    }
    
    public boolean isIconSupported(int index) {
        return iconSupported[index];
    }
    
    public boolean isIconSupported() {
        for(int i = 0; i < components.length; i++) {
            if(!componentSupported[i]) continue;
            
            if(iconSupported[i]) return true;
        }
        
        return false;
    }

    public boolean isMnemonicSupported(int index) {
        return mnemonicSupported[index];
    }
    
    public boolean isTextSupported(int index) {
        return textSupported[index];
    }
    
    public boolean isPageSupported(int index) {
        return pageSupported[index];
    }
    
    public boolean isTTTSupported(int index) {
        return tttSupported[index];
    }
    
    public void setAcceleratorSupported(boolean b, int index) {
        acceleratorSupported[index] = b;
    }
    
    public void setBundleName(String s, int index) {
        bundleNames[index] = s;
    }
    
    public void setComponentSupported(boolean b, int index) {
        componentSupported[index] = b;
    }
    
    public void setIconSupported(boolean b, int index) {
        iconSupported[index] = b;
    }
    
    public void setMnemonicSupported(boolean b, int index) {
        mnemonicSupported[index] = b;
    }
    
    public void setTextSupported(boolean b, int index) {
        textSupported[index] = b;
    }
    
    public void setTTTSupported(boolean b, int index) {
        tttSupported[index] = b;
    }
    
    public void setPageSupported(boolean b, int index) {
        pageSupported[index] = b;
    }
    
    /**
     * Two settings are equal when they hold the same selected locales in the same order and the
     * same bundle names and flags per kind; the default and current locales are not compared. Both
     * sides need non-null selectedLocales.
     */
    public boolean equals(Object o) {
        if(o == null) return false;
        
        if(!(o instanceof PFData)) return false;
        
        PFData data = (PFData) o;
        
        if(selectedLocales.size() != data.selectedLocales.size()) return false;
        
        int index = 0;
        
        Iterator iter = data.selectedLocales.iterator();
        
        while(iter.hasNext()) {
            // Locales are compared position by position, so the same set in a different order is
            // unequal.
            if(iter.next().equals(selectedLocales.get(index++))) continue;
            
            return false;
        }
        
        for(int i = 0; i < components.length; i++) {
            if(!bundleNames[i].equals(data.bundleNames[i])) return false;
            if(componentSupported[i] != data.componentSupported[i]) return false;
            if(textSupported[i] != data.textSupported[i]) return false;
            if(iconSupported[i] != data.iconSupported[i]) return false;
            if(mnemonicSupported[i] != data.mnemonicSupported[i]) return false;
            if(acceleratorSupported[i] != data.acceleratorSupported[i]) return false;
            if(tttSupported[i] != data.tttSupported[i]) return false;
            if(pageSupported[i] != data.pageSupported[i]) return false;
        }
        
        return true;
    }
    
    public LocaleProxy getCurrentLocale() {
        return currentLocale;
    }
    
    public void setCurrentLocale(LocaleProxy proxy) {
        currentLocale = proxy;
    }
    
    /**
     * If no selected locale has this display name, the current locale becomes null.
     */
    public void setCurrentLocale(String displayName) {
        currentLocale = getLocaleProxy(displayName);
    }
    
    /**
     * Builds the header lines written at the top of each properties file: a timestamp line, a
     * default-or-locale line, a per-kind description of the key format, and a value-format section
     * driven by this kind's flags.
     */
    public Vector getComments(int index, String fn, String projectName) {
        
        Vector comments = new Vector();
        
        // new Date() puts the current time into the first line, so each rewrite of the file
        // changes it.
        comments.add("# '" + fn + "' - generated by RADi "
            + "1.2.1" + " at " + new Date() + ".");
        
        // A file name with no underscore gets the default-file header; any underscore, such as the
        // locale ending added by getPfNames, gets the locale header.
        if(fn.indexOf("_") == -1) {
            comments.add("# Default properties file for project '"
                + projectName + "'");
            comments.add("# (This file will be used for all locales not explicitely supported.)");
        }
        else {
            comments.add("# Properties file for project '"
                + projectName + "'");
        }
        
        // An index outside ACTIONS..PAGE matches no case and adds no key-format lines.
        switch(index) {
            case ACTIONS:
                comments.add("# This file holds properties for all the project's defined actions.");
                comments.add("# Keys are in format: layoutName.actionName.propertyName");

                break;
            case MENUS:
                comments.add("# This file holds properties for all the project's menus and menu items.");
                comments.add("# Keys are in format: layoutName.[innerClassName.]variableName.propertyName");

                break;
            case LABELS:
                comments.add("# This file holds properties for all the project's labels.");
                comments.add("# Keys are in format: layoutName.[innerClassName.]variableName.propertyName");

                break;
            case BUTTONS:
                comments.add("# This file holds properties for all the project's buttons, togglebuttons,");
                comments.add("# radiobuttons and checkboxes.");
                comments.add("# Keys are in format: layoutName.[innerClassName.]variableName.propertyName");

                break;
            case TABS:
                comments.add("# This file holds properties for all the project's tabs.");
                comments.add("# Keys are in format: layoutName.[innerClassName.]variableName.propertyName###");
                comments.add("# where ### is the tab number");

                break;
            case TREES:
                comments.add("# This file holds nodes' text for all the project's trees.");
                comments.add("# Keys are in format: layoutName.[innerClassName.]variableName.node###");
                comments.add("# where ### is the node number");

                break;
            case LISTS:
                comments.add("# This file holds items' text for all the project's lists.");
                comments.add("# Keys are in format: layoutName.[innerClassName.]variableName.item###");
                comments.add("# where ### is the item number");

                break;
            case COMBOS:
                comments.add("# This file holds items' text for all the project's combo boxes.");
                comments.add("# Keys are in format: layoutName.[innerClassName.]variableName.item###");
                comments.add("# where ### is the item number");

                break;
            case TDATA :
                comments.add("# This file holds table data for all the project's table models.");
                comments.add("# Note: Boolean values and Icon values can not be internationalized.");
                comments.add("# Column title keys are in format: layoutName.[innerClassName.]variableName.column###");
                comments.add("# where ### is the column index");
                comments.add("# Data keys are in format: layoutName.[innerClassName.]variableName.rRRRcCCC");
                comments.add("# where RRR is the row index and CCC is the column index");

                break;
            case BTITLES :
                comments.add("# This file holds titles for all the project's titled borders.");
                comments.add("# Keys are in format: borderName");

                break;
            case PAGE:
                comments.add("# This file holds the page property for all the project's editor panes.");
                comments.add("# Keys are in format: layoutName.[innerClassName.]variableName.page");

                break;
        }
        
        // Only the properties whose flags are on for this kind get a format line; the check does
        // not look at componentSupported.
        comments.add("# Format of values:");
        
        if(isAcceleratorSupported(index)) {
            comments.add("# .accelerator: A textual representation of the KeyStroke:");
            comments.add("#     Modifiers: control, alt, shift, meta (in any combination and order, even none)");
            comments.add("#     Key: 0-9, a-z, A-Z, F1-F24, period, comma, colon, space, delete, greater,");
            comments.add("#          less, minus, plus, up, left, down, right (specify exactly one)");
            comments.add("#     Key mode: either 'pressed' or 'released' (if omitted, pressed is assumed)");
            comments.add("#     Note: Neither modifiers nore keys nore key mode are case sensitive.");
            comments.add("#     Examples: control A *** CONTROL SHIFT period *** f12 released");
        }
        
        if(isIconSupported(index)) {
            comments.add("# .icon: Location relative to project directory");
        }
        
        if(isMnemonicSupported(index)) {
            comments.add("# .mnemonic: The key text resulting from the mnemonic's key code");
        }
        
        if(isTextSupported(index)) {
            // The text key's name differs by kind: node### for trees, item### for lists and
            // combos, column### and rRRRcCCC for table data, the bare border name for titles, and
            // .text otherwise.
            if(index == TREES) {
                comments.add("# .node###: String");
            }
            else if(index == LISTS || index == COMBOS) {
                comments.add("# .item###: String");
            }
            else if(index == TDATA) {
                comments.add("# .column###: String");
                comments.add("# .rRRRcCCC: String");
            }
            else if(index == BTITLES) {
                comments.add("# borderName: String");
            }
            else {
                comments.add("# .text: String");
            }
        }
        
        if(isPageSupported(index)) {
            comments.add("# .page: Document location relative to project directory");
        }

        if(isTTTSupported(index)) {
            comments.add("# .toolTipText: String");
        }
        
        return comments;
    }
    
    public LocaleProxy getDefaultLocale() {
        return defaultLocale;
    }
    
    /**
     * Loads the bundle of the given kind for the default locale, using a class loader rooted at
     * the project's i18n directory so that ResourceBundle finds bundleName.properties and its
     * locale variants there. Returns null when no such bundle exists or the directory path cannot
     * form a URL.
     */
    public ResourceBundle getDefaultBundle(ProjectData project, int kind) {
        String i18nDir = project.getLocation() + File.separator + "i18n"
            + File.separator;
        Locale locale = getDefaultLocale().getLocale();
        
        try {
            URL url = new File(i18nDir).toURL();
            URLClassLoader loader = new URLClassLoader(new URL[] {url});

            try {
                // ResourceBundle.getBundle tries the candidate names for the locale and then the
                // bare base name, so a missing locale file falls back to the default file.
                return ResourceBundle.getBundle(
                    getBundleName(kind), locale, loader);
            }
            catch(MissingResourceException e) {
                return null;
            }
        }
        catch(MalformedURLException ex) {
            if(RADi.isAuthoringMode()) {
                System.out.println("getDefaultBundle() failed with:\n"
                    + ex.toString());
            }
            return null;
        }
    }
    
    public void setDefaultLocale(LocaleProxy proxy) {
        defaultLocale = proxy;
    }
    
    /**
     * Renames layout-prefixed keys in every file of every supported kind after a layout is
     * renamed, then reports the total number of keys and changed files if anything changed.
     */
    public void updatePropertiesFiles(LayoutData layout, String oldName) {
        File i18nDir = new File(layout.getProjectLocation()
            + File.separator + "i18n");

        String projectName = layout.getProject().getName();
        String newName = layout.getNoSpaceName();
        
        processedFiles = 0;
        int pCount = 0;
        
        for(int i = 0; i < components.length; i++) {
            if(componentSupported[i]) {
                Iterator iter = getPfNames(i).iterator();

                while(iter.hasNext()) {
                    File f = new File(i18nDir, iter.next() + PROPERTIES_EXTENSION);

                    if(f.exists()) {
                        // The private helper rewrites keys that start with oldName plus a dot and
                        // returns how many it renamed; 0 means the file was left alone and is not
                        // counted.
                        int count = updatePropertiesFile(f, oldName, newName, projectName, i);

                        if(count > 0) {
                            pCount += count;
                            processedFiles++;
                        }
                    }
                }
            }
        }

        if(pCount > 0) {
            String msg = pCount + " keys in "
                + processedFiles + " properties files updated.";
			
            GUI.theGUI.showInformation(msg);
        }
    }
    
    /**
     * Update properties files after a ComponentData object
     * has changed in a FTP component.
     */
    public Point updatePropertiesFiles(ComponentData lc, String oldKey, boolean showMessage) {
        // Renames one component's keys in the files of a single kind, chosen by the first branch
        // whose GUI bundle is set and whose type test matches; a component that matches no branch
        // changes nothing and returns (0, 0).
        File i18nDir = new File(GUI.theGUI.getProjectLocation()
            + File.separator + "i18n");

        String projectName = GUI.theGUI.currentLayout.getProject().getName();
        
        processedFiles = 0;
        int pCount = 0;
        
        if(GUI.comboBundle != null && lc.isPFCombo()) {
            // Each key is passed with a leading dot because the rename helper prepends the current
            // layout's no-space name: oldKey "list1" becomes the prefix "Main.list1" for layout
            // "Main".
            pCount += updatePropertiesFiles(i18nDir, "." + oldKey,
                "." + lc.getFTPKey(), projectName, COMBOS);
        }
        else if(GUI.listBundle != null && lc.isPFList()) {
            pCount += updatePropertiesFiles(i18nDir, "." + oldKey,
                "." + lc.getFTPKey(), projectName, LISTS);
        }
        else if(GUI.tabBundle != null && lc.isPFTabbed()) {
            pCount += updatePropertiesFiles(i18nDir, "." + oldKey,
                "." + lc.getFTPKey(), projectName, TABS);
        }
        else if(GUI.treeBundle != null && lc.isPFTree()) {
            pCount += updatePropertiesFiles(i18nDir, "." + oldKey,
                "." + lc.getFTPKey(), projectName, TREES);
        }
        else if(GUI.buttonBundle != null && lc.isAllButton()) {
            pCount += updatePropertiesFiles(i18nDir, "." + oldKey,
                "." + lc.getFTPKey(), projectName, BUTTONS);
        }
        else if(GUI.labelBundle != null && lc.isLabel()) {
            pCount += updatePropertiesFiles(i18nDir, "." + oldKey,
                "." + lc.getFTPKey(), projectName, LABELS);
        }
        else if(GUI.menuBundle != null && lc.isAllMenu()) {
            pCount += updatePropertiesFiles(i18nDir, "." + oldKey,
                "." + lc.getFTPKey(), projectName, MENUS);
        }
        else if(GUI.dataBundle != null && lc.isPFTable()) {
            pCount += updatePropertiesFiles(i18nDir, "." + oldKey,
                "." + lc.getFTPKey(), projectName, TDATA);
        }
        
        if(pCount > 0 && showMessage) {
            String msg = pCount + " keys in "
                + processedFiles + " properties files updated.";
			
            GUI.theGUI.showInformation(msg);
        }
        
        // x carries the number of renamed keys and y the number of files that changed.
        return new Point(pCount, processedFiles);
    }

    /**
     * Returns FALSE if nothing found
     */
    public boolean updatePropertiesFiles(String oldName, String newName) {
        // Renames one action's keys in the actions files only, and returns true only if at least
        // one file changed.
        File i18nDir = new File(GUI.theGUI.getProjectLocation()
            + File.separator + "i18n");

        String projectName = GUI.theGUI.currentLayout.getProject().getName();
        
        processedFiles = 0;
        int pCount = 0;
        
        pCount += updatePropertiesFiles(i18nDir, "." + oldName,
            "." + newName, projectName, ACTIONS);
        
        if(pCount > 0) {
            String msg = pCount + " keys in "
                + processedFiles + " properties files updated.";
			
            GUI.theGUI.showInformation(msg);
        }
        
        if(processedFiles > 0) return true;
        
        return false;
    }
    
    /**
     * Updates the table data keys of the given table in all data properties files.
     */
    public void updatePropertiesFiles(ComponentData table) {
        File i18nDir = new File(GUI.theGUI.getProjectLocation()
            + File.separator + "i18n");

        String projectName = GUI.theGUI.currentLayout.getProject().getName();
        // The map holds the table's current key/value pairs; its keys are compared verbatim with
        // the keys in the files.
        Map data = GUI.theGUI.currentLayout.getProject().getTableData(table);
        
        processedFiles = 0;
        entriesUpdated = 0;
        entriesAdded = 0;
        entriesRemoved = 0;
        
        // The prefix layoutName.ftpKey marks which existing keys belong to this table; for example
        // "Main.table1" covers "Main.table1.r000c000".
        updatePropertiesFiles(i18nDir, 
            GUI.theGUI.currentLayout.getNoSpaceName() + "." + table.getFTPKey(),
            projectName, TDATA, data); 
        
        // All three counters being zero means no file changed; otherwise the message reports files
        // processed and entries updated, added and removed.
        if(entriesUpdated <= 0 && entriesAdded <= 0 && entriesRemoved <= 0) {
            String msg = "No keys updated.";
            
            GUI.theGUI.showInformation(msg);
        }
        else {
            String msg = processedFiles + " properties files processed.\n"
                + entriesUpdated + " entries updated, "
                + entriesAdded + " entries added, "
                + entriesRemoved + " entries removed.";
            
            GUI.theGUI.showInformation(msg);
        }
    }
    
    /**
     * Prints each key with its value on standard output, in the map's iteration order.
     */
    private void dumpMap(Map map) {
        System.out.println("\n");
        
        Iterator iter = map.keySet().iterator();
        Object key;
        
        while(iter.hasNext()) {
            key = iter.next();
            
            System.out.println(key + " = " + map.get(key));
        }
    }
    
    /**
     * Updates table data properties files.
     */
    private void updatePropertiesFiles(File i18nDir, String name, String projectName, int index, Map data) {
        new Point();
        
        // Here processedFiles counts every existing file of the kind, even one the merge left
        // unchanged, unlike the rename and delete helpers, which count only changed files.
        Iterator iter = getPfNames(index).iterator();
        
        while(iter.hasNext()) {
            File f = new File(i18nDir, iter.next() + PROPERTIES_EXTENSION);
            
            if(f.exists()) {
                updatePropertiesFile(f, name, projectName, index, data); 
                
                processedFiles++;
            }
        }
    }
    
    /**
     * Updates table data properties.
     * Some data may already exist and may be modified.
     * Some new data may have been added.
     * Some data may have been removed.
     */
    private void updatePropertiesFile(File f, String name, String projectName, int index, Map data) {
        // Merge example with name "Main.table1": a file holding r000c000=a and r001c000=b, and
        // data {r000c000: x, r002c000: c} (all with the prefix), yields r000c000 updated to x,
        // r001c000 removed and r002c000 added, so the counts are 1, 1 and 1.
        Properties props = new Properties();
        
        try {
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(f));
            props.load(in);
            in.close();
            
            int added = 0;
            int removed = 0;
            int updated = 0;
            
            TreeMap map = new TreeMap();
            Enumeration e = props.keys();
            String key;
            
            // Collect all existing properties except table data entries no longer present
            while(e.hasMoreElements()) {
                key = (String) e.nextElement();
                
                // Any key starting with the table's prefix and a dot counts as table data. Such a
                // key survives only if the new data still contains it; otherwise it is dropped and
                // counted as removed.
                if(key.startsWith(name + ".")) {
                    // This key is about table data
                    if(data.containsKey(key)) {
                        // It's an existing entry
                        map.put(key, props.get(key));
                    }
                    else {
                        // It's a deleted entry
                        removed++;
                    }
                }
                else {
                    map.put(key, props.get(key));
                }
            }
            
            // Second pass: every data key missing from the merged map is added, and existing ones
            // are overwritten when the new value differs.
            Iterator iter = data.keySet().iterator();
            String key1;
            Object v1;
            Object v2;
            
            while(iter.hasNext()) {
                key1 = (String) iter.next();
                
                if(!map.containsKey(key1)) {
                    // Entry has been added
                    map.put(key1, data.get(key1));
                    added++;
                }
                else {
                    v1 = data.get(key1);
                    v2 = map.get(key1);

                    // It's an existing entry, check new value
                    if(v1 == null && v2 == null) continue;

                    if(v1 == null) continue;

                    if(v1.equals(v2)) continue;

                    map.put(key1, v1);
                    updated++;
                }
            }
            
            // With no change, the file is not rewritten and the shared counters stay as they are.
            if(added + removed + updated == 0) return;
            
            // Update the global counters for the message
            entriesUpdated += updated;
            entriesAdded += added;
            entriesRemoved += removed;
            
            BufferedWriter out = new BufferedWriter(
                new OutputStreamWriter(new FileOutputStream(f), "ISO-8859-1"));

            iter = getComments(index, f.getName(), projectName).iterator();

            while(iter.hasNext()) {
                out.write(iter.next().toString());
                out.newLine();
            }

            out.newLine();

            iter = map.keySet().iterator();
            key1 = null;

            while(iter.hasNext()) {
                key1 = (String) iter.next();

                // Values are cast to String, so the data map must hold String values.
                out.write(key1 + " = " + escapeValue((String) map.get(key1)));
                out.newLine();
            }

            out.close();
        }
        catch(IOException ex) {
            System.out.println("ERROR in PFData.updatePropertiesFile()\n  "
                + ex.toString());
        }
    }
    
    /**
     * Renames keys across all existing files of one kind and returns the total renamed;
     * processedFiles grows only for files with at least one rename.
     */
    private int updatePropertiesFiles(File i18nDir, String oldKey, String newKey, String projectName, int index) {
        int c = 0;
        
        Iterator iter = getPfNames(index).iterator();
        
        while(iter.hasNext()) {
            File f = new File(i18nDir, iter.next() + PROPERTIES_EXTENSION);
            
            if(f.exists()) {
                // Both fragments get the current layout's no-space name in front, so ".btn1" and
                // ".btn2" become "Main.btn1" and "Main.btn2" for layout "Main".
                int pCount = updatePropertiesFile(f, GUI.theGUI.currentLayout.getNoSpaceName() + oldKey,
                    GUI.theGUI.currentLayout.getNoSpaceName() + newKey, projectName, index);
                
                if(pCount > 0) {
                    processedFiles++;
                    
                    c += pCount;
                }
            }
        }
        
        return c;
    }
    
    /**
     * Returns number of renamed keys in this properties file. 
     */
    private int updatePropertiesFile(File f, String oldName, String newName, String projectName, int index) {
        // Rewrites a single file with renamed keys in sorted order, or leaves it alone and returns
        // 0 when nothing matched or it could not be read or written.
        Properties props = new Properties();
        
        try {
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(f));
            props.load(in);
            in.close();
            
            int c = 0;
            
            TreeMap map = new TreeMap();
            // Both names get a trailing dot, so only keys whose leading segments equal oldName are
            // renamed. With oldName "Main.btn1" and newName "Main.btn2", search is "Main.btn1.", so
            // "Main.btn1.text" becomes "Main.btn2.text" while "Main.btn10.text" is left alone.
            String search = oldName + ".";
            String replace = newName + ".";
            Enumeration e = props.keys();
            String key;
            String newKey;
            
            while(e.hasMoreElements()) {
                key = (String) e.nextElement();
                
                // Only a key that starts with the search text is renamed. c counts keys that
                // changed.
                newKey = key.startsWith(search)
                    ? replace + key.substring(search.length()) : key;
                
                // c counts the keys whose name actually changed, which decides whether the file is
                // rewritten.
                if(!key.equals(newKey)) c++;
                
                // If a renamed key equals one already in the file, both land on the same map entry
                // and whichever the enumeration gives last keeps its value.
                map.put(newKey, props.get(key));
            }
            
            if(c == 0) return 0;
            
            BufferedWriter out = new BufferedWriter(
                new OutputStreamWriter(new FileOutputStream(f), "ISO-8859-1"));

            Iterator iter = getComments(index, f.getName(), projectName).iterator();

            while(iter.hasNext()) {
                out.write(iter.next().toString());
                out.newLine();
            }

            out.newLine();

            iter = map.keySet().iterator();
            key = null;

            while(iter.hasNext()) {
                key = (String) iter.next();

                out.write(key + " = " + escapeValue((String) map.get(key)));
                out.newLine();
            }

            out.close();
            
            return c;
        }
        catch(IOException ex) {
            System.out.println("ERROR in PFData.updatePropertiesFile()\n  "
                + ex.toString());
        }
        
        return 0;
    }
    
    /**
     * Returns FALSE if nothing found.
     */
    public boolean deleteEntries(ComponentData lc, String pName) {
        // Removes one property of a component from every file of its kind. It returns false when
        // no kind applies or there are no file names, and true otherwise, even if no file held the
        // key.
        File i18nDir = new File(GUI.theGUI.getProjectLocation()
            + File.separator + "i18n");

        int kind = -1;
        String key = null;

        // For the "action" property the key is built from the component's action variable name; a
        // component without an action has nothing to delete.
        if("action".equals(pName)) {
            Action action = lc.getAction();

            if(action == null) return false;

            kind = ACTIONS;
            key = GUI.theGUI.currentLayout.getNoSpaceName() + "."
                + ((ActionProxy) action).getVariableName() + "." + pName;
        }
        else {
            // For other properties the key is layoutName.ftpKey.pName, for example
            // "Main.btn1.text".
            key = GUI.theGUI.currentLayout.getNoSpaceName() + "."
                + lc.getFTPKey() + "." + pName;

            // The kind is the first of buttons, labels, menus or editor panes whose GUI bundle is
            // set and whose type test matches.
            if(GUI.buttonBundle != null && lc.isAllButton()) {
                kind = BUTTONS;
            }
            else if(GUI.labelBundle != null && lc.isLabel()) {
                kind = LABELS;
            }
            else if(GUI.menuBundle != null && lc.isAllMenu()) {
                kind = MENUS;
            }
            else if(GUI.pageBundle != null && lc.isEditorPane()) {
                kind = PAGE;
            }
        }
        
        if(kind == -1) return false;
        
        if(key == null) return false;

        Vector pfNames = getPfNames(kind);

        if(pfNames.isEmpty()) return false;

        Iterator iter = pfNames.iterator();

        while(iter.hasNext()) {
            deleteEntries(i18nDir, (String) iter.next(), key, kind);
        }
        
        return true;
    }
    
    /**
     * Removes the key from one properties file and rewrites it. A file that cannot be read, or
     * that holds no matching key, is left alone without a message.
     */
    private void deleteEntries(File i18nDir, String pfName, String key, int kind) {
        Properties props = new Properties();
        File f = new File(i18nDir, pfName + PROPERTIES_EXTENSION);
        
        try {
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(f));
            props.load(in);
            in.close();
        }
        catch(IOException e) {
            return;
        }
        
        // For actions the key is used as a prefix, so every key starting with it is removed; other
        // kinds remove only the exact key.
        if(kind == ACTIONS) {
            Vector v = new Vector();
            Iterator iter = props.keySet().iterator();
            String k;
            
            while(iter.hasNext()) {
                k = (String) iter.next();
                
                if(k.startsWith(key)) v.add(k);
            }
            
            if(v.isEmpty()) return;
            
            iter = v.iterator();
            
            while(iter.hasNext()) {
                k = (String) iter.next();
                
                props.remove(k);
            }
        }
        else {
            if(props.remove(key) == null) return;
        }
        
        try {
            BufferedWriter out = new BufferedWriter(
                new OutputStreamWriter(new FileOutputStream(f), "ISO-8859-1"));
            // The remaining keys are written in sorted order after the regenerated header.
            Vector keys = new Vector(props.keySet());

            Collections.sort(keys);

            Iterator iter = getComments(kind, f.getName(), 
                GUI.theGUI.currentLayout.getProject().getName()).iterator();

            while(iter.hasNext()) {
                out.write(iter.next().toString());
                out.newLine();
            }

            out.newLine();

            iter = keys.iterator();

            while(iter.hasNext()) {
                key = (String) iter.next();

                out.write(key + " = " + escapeValue(props.getProperty(key)));
                out.newLine();
            }

            out.close();
        }
        catch(IOException ex) {
            showUpdateException(ex);
        }
    }
    
    /**
     * Shows the exception message in an error dialog titled for deleting entries.
     */
    private void showUpdateException(Exception ex) {
        String msg = "Deleting entries from properties files failed.\nException message was:\n";
            
        msg += ex.getMessage();

        GUI.theGUI.showErrorMessage(msg, "Error deleting entries");
    }
    
    /**
     * Returns FALSE if nothing found
     */
    public boolean deleteKeys(Vector names) {
        // Deletes every key belonging to the given component names in the current layout from the
        // files of eight kinds (all but table data, border titles and pages), reports the totals,
        // and returns true if any file changed.
        File i18nDir = new File(GUI.theGUI.getProjectLocation()
            + File.separator + "i18n");

        String projectName = GUI.theGUI.currentLayout.getProject().getName();
        
        processedFiles = 0;
        int pCount = 0;
        
        pCount += deleteKeys(i18nDir, names, projectName, ACTIONS);
        pCount += deleteKeys(i18nDir, names, projectName, COMBOS);
        pCount += deleteKeys(i18nDir, names, projectName, LISTS);
        pCount += deleteKeys(i18nDir, names, projectName, TABS);
        pCount += deleteKeys(i18nDir, names, projectName, TREES);
        pCount += deleteKeys(i18nDir, names, projectName, BUTTONS);
        pCount += deleteKeys(i18nDir, names, projectName, LABELS);
        pCount += deleteKeys(i18nDir, names, projectName, MENUS);
        
        if(pCount > 0) {
            String msg = pCount + " keys in "
                + processedFiles + " properties files deleted.";
			
            GUI.theGUI.showInformation(msg);
        }
        
        if(processedFiles > 0) return true;
        
        return false;
    }
    
    /**
     * Builds one prefix per name, then deletes matching keys across the kind's existing files;
     * processedFiles grows for each file that lost at least one key.
     */
    private int deleteKeys(File i18nDir, Vector names, String projectName, int index) {
        String[] baseKeys = new String[names.size()];
        int i = 0;
        Iterator iter = names.iterator();
        
        while(iter.hasNext()) {
            // The trailing dot limits matches to whole name segments: name "btn1" in layout "Main"
            // gives "Main.btn1.", which removes "Main.btn1.text" but keeps "Main.btn10.text".
            baseKeys[i++] = GUI.theGUI.currentLayout.getNoSpaceName() + "."
                + iter.next() + ".";
        }
        
        int c = 0;
        
        iter = getPfNames(index).iterator();
        
        while(iter.hasNext()) {
            File f = new File(i18nDir, iter.next() + PROPERTIES_EXTENSION);
            
            if(f.exists()) {
                int pCount = deleteKeys(f, baseKeys, projectName, index);
                
                if(pCount > 0) {
                    processedFiles++;
                    
                    c += pCount;
                }
            }
        }
        
        return c;
    }
    
    /**
     * Returns how many keys were removed from this file; the file is rewritten only when that
     * count is above zero, and read or write failures return 0 after printing the error.
     */
    private int deleteKeys(File f, String[] baseKeys, String projectName, int index) {
        Properties props = new Properties();
        
        try {
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(f));
            props.load(in);
            in.close();
            
            int c = 0;
            
            TreeMap map = new TreeMap();
            Enumeration e = props.keys();
            String key;
            
            while(e.hasMoreElements()) {
                boolean found = false;
                
                key = (String) e.nextElement();
                
                // A key is dropped as soon as it matches one prefix; keys matching none are kept
                // for the rewrite.
                for(int i = 0; i < baseKeys.length; i++) {
                    if(key.startsWith(baseKeys[i])) {
                        found = true;
                        
                        break;
                    }
                }
                
                if(found) {
                    c++;
                }
                else {
                    map.put(key, props.get(key));
                }
            }
            
            if(c == 0) return 0;
            
            BufferedWriter out = new BufferedWriter(
                new OutputStreamWriter(new FileOutputStream(f), "ISO-8859-1"));

            Iterator iter = getComments(index, f.getName(), projectName).iterator();

            while(iter.hasNext()) {
                out.write(iter.next().toString());
                out.newLine();
            }

            out.newLine();

            iter = map.keySet().iterator();

            while(iter.hasNext()) {
                key = (String) iter.next();

                out.write(key + " = " + escapeValue((String) map.get(key)));
                out.newLine();
            }

            out.close();
            
            return c;
        }
        catch(IOException ex) {
            System.out.println("ERROR in PFData.deleteKeys()\n  "
                + ex.toString());
        }
        
        return 0;
    }
    
    /**
     * Only the default and current locales are shown; bundle names, flags and selected locales are
     * left out.
     */
    public String toString() {
        StringBuffer buff = new StringBuffer("PFData");
        buff.append("[defaultLocale=").append(defaultLocale);
        buff.append(",currentLocale=").append(currentLocale).append("]");
        
        return buff.toString();
    }
}
