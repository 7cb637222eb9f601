package de.syvivel.radi.properties;

import java.awt.Font;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

/**
 * A ComboBoxModel to select java.awt.Font instances. All instances
 * share one static list of fonts.
 */
public class FontSelector extends DefaultComboBoxModel {
	/**
	 * fonts is shared by every instance and is re-sorted after each insertion; instances holds
	 * weak references to the models created so all live ones can be notified of changes.
	 */
	private static Vector fonts;
	private static Vector instances;
	
	/** Contains all project fonts */
	public static Set projectFonts = new LinkedHashSet();
	
	/**
	 * Constructor
	 */
	public FontSelector() {
		super();
		
		if(fonts == null) {
			fonts = new Vector();
			createUIFonts();
		}
		
		if(instances == null) {
			instances = new Vector();
		}
		
		instances.add(new WeakReference(this));
	}
	
	/**
	 * Adds all UI fonts to 'fonts'
	 */
	public static void createUIFonts() {
		UIDefaults table = UIManager.getDefaults();
		boolean changed = false;
		
		Enumeration e = table.keys();
		Object key;
		Font f;
		FontItem fi;
		
		while(e.hasMoreElements()) {
			key = e.nextElement();
			f = table.getFont(key);
			
			if(f == null) continue;

			// UI fonts are copied into plain Font objects by name, style and size, so the list
			// holds no FontUIResource entries from this loop.
			fi = new FontItem(new Font(
				f.getName(), f.getStyle(), f.getSize()));
				
			// contains uses FontItem.equals, so fonts that differ only in the case of the family
			// are kept once.
			if(!fonts.contains(fi)) {
				fonts.add(fi);
				changed = true;
			}
		}
		
		if(changed) {
			Collections.sort(fonts);
			updateInstances();
		}
	}
	
	/**
	 * Adds all UI fonts and project fonts to 'fonts'
	 */
	public static void createFonts() {
		// createUIFonts needs fonts to exist, so the list is created before calling it.
		if(fonts == null) {
			fonts = new Vector();
			createUIFonts();
		}

		boolean changed = false;
		
		FontItem fi;
		Font f;
		
		Iterator iter = projectFonts.iterator();
		
		while(iter.hasNext()) {
			f = (Font)iter.next();
			
			fi = new FontItem(f);
			
			if(!fonts.contains(fi)) {
				fonts.add(fi);
				changed = true;
			}
		}
		
		if(changed) {
			Collections.sort(fonts);
			updateInstances();
		}
	}
	
	/**
	 * Prints all elements of 'fonts' to the console.
	 */
	private static void printFonts() {
		FontItem fi;
		
		Iterator iter = fonts.iterator();
		
		while(iter.hasNext()) {
			fi = (FontItem)iter.next();
			
			System.out.println(fi + "  "
				+ fi.getFont() + " (" + (fi.getFont() instanceof FontUIResource) + ")"
			);
		}
	}

	/**
	 * Adds the specified Font to <code>fonts</code>.
	 * 
	 * @param f A java.awt.Font
	 * 
	 * @return True, if this Font was added successfully. False, otherwise.
	 */
	public static boolean addFont(Font f) {
		if(f == null) return false;
		
		// A list created here is filled with the UI fonts first, since a constructor called later
		// sees a non-null list and does not add them.
		if(fonts == null) {
			fonts = new Vector();
			createUIFonts();
		}
		
		FontItem fi = new FontItem(f);
		
		if(fonts.contains(fi)) return false;
		
		fonts.add(fi);
		
		Collections.sort(fonts);
		updateInstances();
		
		return true;
	}
	
	/**
	 * Fires a contentsChanged event for every instance of FontSelector
	 */
	private static void updateInstances() {
		if(instances == null) return;
		
		Iterator iter = instances.iterator();
		FontSelector instance;
		
		while(iter.hasNext()) {
			instance = (FontSelector)((WeakReference)iter.next()).get();
			
			if(instance == null) {
				iter.remove();
				continue;
			}
			
			instance.fireContentsChanged(instance, 0, fonts.size());
		}
	}
	
	/**
	 * @see DefaultComboBoxModel#getSize()
	 */
	public int getSize() {
		// These overrides bypass the superclass's own element list; the superclass stores only the
		// selection.
		return fonts.size();
	}
	/**
	 * @see DefaultComboBoxModel#getElementAt(int)
	 */
	public Object getElementAt(int index) {
		return fonts.get(index);
	}
	/**
	 * @see DefaultComboBoxModel#getIndexOf(Object)
	 */
	public int getIndexOf(Object o) {
		return fonts.indexOf(o);
	}
	/**
	 * @see DefaultComboBoxModel#toString()
	 */
	public String toString() {
		return "FontSelector[size=" + fonts.size()
			+ ", selected=" + super.getSelectedItem()
			+ "]";
	}
}
