package de.syvivel.radi.i18n;

import de.syvivel.radi.ActionProxy;
import de.syvivel.radi.ComponentData;
import de.syvivel.radi.EditHTMLTextDialog;
import de.syvivel.radi.GUI;
import de.syvivel.radi.IconChooser;
import de.syvivel.radi.InfoLabel;
import de.syvivel.radi.OneUpperCharDocument;
import de.syvivel.radi.ProjectData;
import de.syvivel.radi.RevertableTextField;
import de.syvivel.radi.TabData;
import de.syvivel.radi.TabbedPaneContainer;
import de.syvivel.radi.Utilities;
import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;
import de.syvivel.radi.properties.EditKeyStrokeDialog;
import de.syvivel.radi.textcomponents.TextComponentIF;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.Scrollable;
import javax.swing.border.Border;
import javax.swing.tree.TreeModel;

/**
 * Class <code>UpdateSet</code> collects the key-value pairs stored
 * in the project's properties files (one of them being the default
 * properties file) for a single component or action.
 * For each file all properties whose keys start with the component's
 * key are added to the instance's data. Edited values can be written
 * back with {@link #updatePFs()}.
 */
public class UpdateSet {
	
	// will be set if updatePFs() changed a component's or action's properties
	public static boolean shouldSaveLayout = false;
	
	/**
	 * Maps each properties File to a Vector of KeyValuePair. The LinkedHashMap keeps insertion
	 * order, so the first file inserted is the one whose removals reset defaults and whose checks
	 * drive the others.
	 */
	private Map data = new LinkedHashMap();
	private ComponentData lc;
	private ProjectData project;
	private PFData pfData;
	/**
	 * Selects which properties file names are used and which header comments updatePFs writes. It
	 * is set by the createUpdateSet variants.
	 */
	private int kind = PFData.ACTIONS;
	
	private static final Color nameBgColor = new Color(207, 220, 229);
	private static final Color nameFgColor = new Color(89, 110, 128);
	private static final Border nameBorder =
		BorderFactory.createCompoundBorder(
			BorderFactory.createLineBorder(new Color(130, 146, 159)),
			BorderFactory.createEmptyBorder(3, 2, 2, 2)
		);
	
	/**
	 * Built by createPanel and read by updatePFs and ColoredCheckBox. createPanel must run first.
	 */
	private JTextField[] fields;
	private JCheckBox[][] checks;
	
	/**
	 * Standard c'tor for creating an <code>UpdateSet</code>
	 * from data of a <code>ComponentData</code> instance. Adds missing
	 * properties.
	 * 
	 * @param lc The <code>ComponentData</code> for which
	 * key-value pairs shall be collected
	 * @see #addMissingProperties()
	 */
	private UpdateSet(ComponentData lc) {
		this.lc = lc; 
		
		// Requires a current layout. The key prefix and the project both come from it.
		project = GUI.theGUI.currentLayout.getProject();
		pfData = project.getPfData();
		
		// Without pfData, data stays empty, isEmpty() returns true and kind stays 0.
		if(pfData == null) return;
		
		createUpdateSet();
		// Must run after createUpdateSet, so that placeholders are only added for keys the files
		// do not already contain.
		addMissingProperties();
	}
	
	/**
	 * C'tor for creating an <code>UpdateSet</code>
	 * from data of a <code>ComponentData</code> instance. Adds the
	 * passed text to text properties.
	 * 
	 * @param lc The <code>ComponentData</code> for which
	 * key-value pairs shall be collected
	 * @param text The text to be used for properties matching the pattern "text".
	 */
	private UpdateSet(ComponentData lc, String text) {
		this.lc = lc; 
		
		project = GUI.theGUI.currentLayout.getProject();
		pfData = project.getPfData();
		
		if(pfData == null) return;
		
		// The text, items and tree variants add no placeholders for other property types.
		createUpdateSet(text);
	}
	
	/**
	 * C'tor for creating an <code>UpdateSet</code>
	 * from data of a <code>ComponentData</code> instance. Adds the
	 * passed items to item properties.
	 * 
	 * @param lc The <code>ComponentData</code> for which
	 * key-value pairs shall be collected
	 * @param items The items to be used for properties matching the pattern "item x"
	 */
	private UpdateSet(ComponentData lc, Vector items) {
		this.lc = lc; 
		
		project = GUI.theGUI.currentLayout.getProject();
		pfData = project.getPfData();
		
		if(pfData == null) return;
		
		createUpdateSet(items);
	}
	
	/**
	 * C'tor for creating an <code>UpdateSet</code>
	 * from data of a <code>ComponentData</code> instance. Adds the
	 * passed nodes to node properties.
	 * 
	 * @param lc The <code>ComponentData</code> for which
	 * key-value pairs shall be collected
	 * @param model The <code>TreeModel</code> whose data must be stored in node properties
	 */
	private UpdateSet(ComponentData lc, TreeModel model) {
		this.lc = lc; 
		
		project = GUI.theGUI.currentLayout.getProject();
		pfData = project.getPfData();
		
		if(pfData == null) return;
		
		createUpdateSet(model);
	}
	
	/**
	 * C'tor for creating an <code>UpdateSet</code>
	 * from data of a <code>ComponentData</code> instance. Adds missing
	 * properties.
	 * 
	 * @param lc The <code>ComponentData</code> for which
	 * key-value pairs shall be collected
	 * @param proxy The <code>ActionProxy</code> instance used
	 * to retrieve default properties
	 * 
	 * @see #addMissingProperties(ActionProxy)
	 */
	private UpdateSet(ComponentData lc, ActionProxy proxy) {
		this.lc = lc; 
		
		project = GUI.theGUI.currentLayout.getProject();
		pfData = project.getPfData();
		
		if(pfData == null) return;
		
		createUpdateSet(proxy);
		addMissingProperties(proxy);
	}
	
	/**
	 * C'tor for creating an <code>UpdateSet</code>
	 * from data of a <code>ComponentData</code> instance. Adds missing
	 * properties from the <code>TabData</code> instance of the <code>ComponentData</code>.
	 * 
	 * @param lc The <code>ComponentData</code> for which
	 * key-value pairs shall be collected
	 * @param td The tab component's <code>TabData</code>
	 * @param updateOnly If <code>true</code> only existing properties are updated.
	 * If <code>false</code>, all properties - including new ones - are updated. 
	 * 
	 * @see #addMissingProperties(TabData)
	 */
	private UpdateSet(ComponentData lc, TabData td, boolean updateOnly) {
		this.lc = lc; 
		
		project = GUI.theGUI.currentLayout.getProject();
		pfData = project.getPfData();
		
		if(pfData == null) return;
		
		createUpdateSet(td, updateOnly);
		addMissingProperties(td);
	}
	
	/**
	 * Creates an <code>UpdateSet</code> containing a Map
	 * with entries for every properties file. For each file
	 * a Vector is used to store KeyValuePairs whose keys are used for
	 * properties.
	 * 
	 * @param lc ComponentData
	 * @return A new instance of UpdateSet
	 */
	public static UpdateSet createUpdateSet(ComponentData lc) {
		return new UpdateSet(lc);
	}
	
	/**
	 * Creates an <code>UpdateSet</code> containing a Map
	 * with entries for every properties file. For the file being edited
	 * the passed text string is used as value of text properties.
	 * 
	 * @param lc ComponentData
	 * @param text The text string
	 * @return A new instance of UpdateSet
	 */
	public static UpdateSet createUpdateSet(ComponentData lc, String text) {
		return new UpdateSet(lc, text);
	}
	
	/**
	 * Creates an <code>UpdateSet</code> containing a Map
	 * with entries for every properties file. For each file
	 * a Vector is used to store KeyValuePairs whose values are used for item properties.
	 * 
	 * @param lc ComponentData
	 * @param items The item values
	 * @return A new instance of UpdateSet
	 */
	public static UpdateSet createUpdateSet(ComponentData lc, Vector items) {
		return new UpdateSet(lc, items);
	}
	
	/**
	 * Creates an <code>UpdateSet</code> containing a Map
	 * with entries for every properties file. For each file
	 * a Vector is used to store KeyValuePairs whose values are used for node properties.
	 * 
	 * @param lc ComponentData
	 * @param model The <code>TreeModel</code> containing all nodes to be stored
	 * @return A new instance of UpdateSet
	 */
	public static UpdateSet createUpdateSet(ComponentData lc, TreeModel model) {
		return new UpdateSet(lc, model);
	}
	
	/**
	 * Creates an <code>UpdateSet</code> containing a Map
	 * with an entry for each properties file. For each file
	 * a Vector is used to store KeyValuePairs whose keys and values are used for
	 * the action's properties.
	 * 
	 * @param lc ComponentData
	 * @param proxy ActionProxy
	 * @return A new instance of UpdateSet
	 */
	public static UpdateSet createUpdateSet(ComponentData lc, ActionProxy proxy) {
		return new UpdateSet(lc, proxy);
	}
	
	/**
	 * Creates an <code>UpdateSet</code> containing a Map
	 * with an entry for each properties file. For each file
	 * a Vector is used to store KeyValuePairs whose keys and values are used for
	 * properties.
	 * 
	 * @param lc ComponentData
	 * @param td The tab component's <code>TabData</code>
	 * @param updateOnly If <code>true</code> only existing properties are updated.
	 * If <code>false</code>, all properties - including new ones - are updated.
	 * @return A new instance of UpdateSet
	 */
	public static UpdateSet createUpdateSet(ComponentData lc, TabData td, boolean updateOnly) {
		return new UpdateSet(lc, td, updateOnly);
	}
	
	/**
	 * Creates a panel representing this <code>UpdateSet</code>.  
	 * 
	 * @return A new JPanel
	 */
	public JPanel createPanel() {
		int numRows = 0;
		int numFields = 0;
		int fieldsPerEntry = 0;
		int numEntries = 0;
		
		Iterator ii = data.keySet().iterator();
		
		while(ii.hasNext()) {
			File key = (File)ii.next();
			Vector entries = (Vector)data.get(key);
			
			if(entries.size() > fieldsPerEntry)
				fieldsPerEntry = entries.size();
			
			// Each file takes a name row, a strut row and two rows per entry. Example: files with
			// 3 and 1 entries need (2 + 6) + (2 + 2) = 12 rows.
			numRows += 2 + entries.size() * 2;
			numFields += entries.size();
			numEntries++;
		}
		
		// Eleven columns. Components go into columns 1, 3, 5, 7 and 9, and the even columns lie
		// between and around them. Column 5 holds the value field and gets the extra width.
		int[] x = {
			4, 9, 4, 0, 4, 200, 2, 0, 2, 0, 4
		};
		
		int[] y = new int[numRows];
		int row = 0;
		
		ii = data.keySet().iterator();
		
		while(ii.hasNext()) {
			File key = (File)ii.next();
			
			y[row++] = 0; // name
			y[row++] = 4; // strut
			
			Vector entries = (Vector)data.get(key);
			
			for(int i = 0; i < entries.size(); i++) {
				y[row++] = 0; // property
				
				if(i == entries.size() - 1)
					y[row++] = 6; // bottom space
				else
					y[row++] = 2; // space between properties
			}
		}
		
		NewLayout nl = new NewLayout(x, y);
		nl.setColumnWeight(5, 1);
		JPanel p = new ScPanel(this, nl);
		
		// fields is one flat array over all files in map order. checks has one row per file and is
		// as wide as the longest file, so the rows of shorter files end in nulls. Example: files
		// with 3 and 1 entries give 4 fields and a 2 x 3 checks array.
		fields = new JTextField[numFields];
		checks = new JCheckBox[numEntries][fieldsPerEntry];
		
		int index = 0; // field index
		row = 0;
		numEntries = 0;
		ii = data.keySet().iterator();
		
		while(ii.hasNext()) {
			File key = (File)ii.next();
			
			// The file name label spans all eleven columns of its row.
			p.add(new NameLabel(this, key), NLConstraint.rcwhInsets(row,
					0, 11, 1, 1, 1, 0, 1));
			row += 2; // skip space
			
			Vector entries = (Vector)data.get(key);
			// Sorts each file's vector in place. updatePFs walks the same vectors in the same
			// order and finds fields and checks by position, so data must not change between
			// createPanel and updatePFs.
			Collections.sort(entries);
			
			for(int i = 0; i < entries.size(); i++) {
				KeyValuePair pair = (KeyValuePair)entries.get(i);
				
				if(pair.isDefined()) {
					p.add(new JLabel(Utilities.getRadiGIFIcon("greycheck")),
							NLConstraint.rc(row, 1));
				}
				else {
					p.add(new JLabel(Utilities.getRadiGIFIcon("nocheck")),
							NLConstraint.rc(row, 1));
				}
				
				p.add(new InfoLabel(pair.getKey().toString()),
						NLConstraint.rc(row, 3));
				
				// Trailing digits are removed before the suffix tests, so numbered keys such as
				// "mnemonic2" or "text0" get the same editor as the unnumbered forms.
				String k = removeTrailingDigits((String)pair.getKey()).toLowerCase();
				
				// Mnemonic keys get a one-column field backed by OneUpperCharDocument.
				if(k.endsWith(".mnemonic")) {
					fields[index] = new RevertableTextField(
						new OneUpperCharDocument(), pair.getValue().toString(), 1
					);
				}
				else {
					fields[index] = new RevertableTextField(
							pair.getValue().toString());
				}
				
				checks[numEntries][i] = new ColoredCheckBox(this, "Remove");
				checks[numEntries][i].putClientProperty("index", Integer.valueOf(i));
				// checks of the first file also toggle the checks of all other files
				checks[numEntries][i].putClientProperty("isDefault",
						Boolean.valueOf(numEntries == 0));
				// Remove can only be ticked for pairs reported as defined. Placeholder pairs
				// created with false cannot be removed, only edited.
				checks[numEntries][i].setEnabled(pair.isDefined());
				
				// Also true when "text" starts within the last six characters. Example: for
				// "...tooltiptext", lastIndexOf("text") is length - 4, which is more than length -
				// 7, so tool tips also get an HTML button.
				boolean isText = k.endsWith(".text") || 
					(k.lastIndexOf("text") > k.length() - 7);
				
				// The tests run in this order. Because k is lower-cased, the "icon" test also
				// catches "disabledicon" keys.
				if(k.endsWith(".accelerator")) {
					p.add(fields[index], NLConstraint.rc(row, 5, "lr"));
					p.add(new AcceleratorButton(this, fields[index]), NLConstraint.rc(row, 7, "lr"));
				}
				else if(isText) {
					p.add(fields[index], NLConstraint.rc(row, 5, "lr"));
					p.add(new HtmlButton(this, fields[index]), NLConstraint.rc(row, 7, "lr"));
				}
				else if(k.endsWith("icon")) {
					p.add(fields[index], NLConstraint.rc(row, 5, "lr"));
					p.add(new IconButton(this, fields[index]), NLConstraint.rc(row, 7, "lr"));
				}
				else if(k.endsWith("page")) {
					p.add(fields[index], NLConstraint.rc(row, 5, "lr"));
					p.add(new URLButton(this, fields[index]), NLConstraint.rc(row, 7, "lr"));
				}
				else
					p.add(fields[index], NLConstraint.rcwh(row, 5, 3, 1, "lr"));
				
				p.add(checks[numEntries][i], NLConstraint.rc(row, 9, "l"));
				
				index++;
				row += 2; // skip space
			}
			
			numEntries++;

		}
		
		return p;
	}
	
	// E.g. Removes trailing '2' from 'item2'
	private String removeTrailingDigits(String s) {
		int c = 0;
		
		for(int i = s.length() - 1; i >= 0; i--) {
			if(Character.isDigit(s.charAt(i)))
				c++;
			else
				break;
		}
		
		if(c == 0)
			return s;
		
		return s.substring(0, s.length() - c);
	}
	
	/**
	 * Updates the <code>.properties</code> files' content
	 * with data currently in this <code>UpdateSet</code>.
	 */
	public void updatePFs() {
		// Cleared here and set again by any setProperty or removeProperty call below that changes
		// the component, action or tabs.
		shouldSaveLayout = false;
		
		Vector storedKeys = new Vector();
		
		// index into fields
		int fieldCount = 0;
		int numEntries = 0;
		
		Iterator ii = data.keySet().iterator();
		
		// ii iterates all possible *.properties files,
		// one of them being the defaultBundle
		// entries of data.keySet() correspond with entries of checks
		
		while(ii.hasNext()) {
			File f = (File)ii.next();
			Vector entries = (Vector)data.get(f);
			
			try {
				// allow for creation of new properties files
				Properties props = new Properties();
				
				// A missing file leaves props empty, and the writer below then creates the file.
				try {
					BufferedInputStream in = new BufferedInputStream(
							new FileInputStream(f));
					props.load(in);
					in.close();
				}
				catch(FileNotFoundException fnfe) {
					;
				}
				
				for(int i = 0; i < entries.size(); i++) {
					KeyValuePair pair = (KeyValuePair)entries.get(i);
					
					if(checks[numEntries][i].isSelected()) {
						props.remove(pair.getKey());
						// numEntries == 0 marks the first file of the map. Only removals from that
						// file reset a component property to its default or queue the key in
						// storedKeys for actions and tab components.
						removeProperty((String)pair.getKey(), (numEntries == 0), storedKeys);
					}
					else {
						// An emptied icon or page value drops the key. Any other emptied value is
						// kept as an entry with "".
						if("".equals(fields[fieldCount].getText())) {
							String key = pair.getKey().toString();
							
							if(key.endsWith(".icon") || key.endsWith(".page")) {
								// only empty text properties to be stored
								props.remove(pair.getKey());
								removeProperty(key, (numEntries == 0), storedKeys);
							}
							else {
								props.put(pair.getKey(), "");
								setProperty(key, "");
							}
						}
						else {
							props.put(pair.getKey(), fields[fieldCount].getText());
							setProperty((String)pair.getKey(), fields[fieldCount].getText());
						}
					}
					
					// Advanced for every entry, whether it was removed, emptied or stored, so it
					// stays in step with the fields built in createPanel.
					fieldCount++;
				}
				
				// The file is rewritten as ISO-8859-1. The header lines come from pfData for this
				// kind, then one "key = value" line per key in sorted order.
				BufferedWriter out = new BufferedWriter(
						new OutputStreamWriter(
						new FileOutputStream(f), "ISO-8859-1"));
				
				// header comments
				Iterator jj = pfData.getComments(kind, f.getName(),
						project.getName()).iterator();
				
				while(jj.hasNext()) {
					out.write(jj.next().toString());
					out.newLine();
				}
				
				out.newLine();
				
				Vector keys = new Vector(props.keySet());
				Collections.sort(keys);
				jj = keys.iterator();
				
				while(jj.hasNext()) {
					String key = (String)jj.next();
					out.write(key + " = " + PFData.escapeValue(props.getProperty(key)));
					out.newLine();
				}
				
				out.close();
			}
			catch(IOException ex) {
				showUpdateException(ex);
			}
			
			numEntries++;
		}
		
		// Bundles are reloaded before the queued action and tab removals below are applied.
		GUI.theGUI.loadResourceBundles(pfData);
		
		// storedKeys only holds keys removed from the first file, and only for actions and tab
		// components.
		if(!storedKeys.isEmpty()) {
			ii = storedKeys.iterator();
			
			while(ii.hasNext()) {
				if(lc.isPFTabbed())
					removeProperty((String)ii.next(),
						(JTabbedPane)lc.getComponent());
				else
					removeProperty((String)ii.next(), (ActionProxy)lc.getAction());
			}
		}
	}
	
	// sets a component's property
	private void setProperty(String key, String value) {
		// Tab, combo, list, tree and action data are not copied into component properties here. A
		// component property is only filled in while it is not yet set.
		if(lc.isPFTabbed() || lc.isPFCombo() || lc.isPFList()
				|| lc.isPFTree() || lc.getAction() != null) return;
		
		if(key.endsWith(".text") && !lc.isPropertySet("text")) {
			lc.changeProperty("text", String.class, value);
			shouldSaveLayout = true;
		}
		else if(key.endsWith(".icon") && !lc.isPropertySet("icon")) {
			lc.changeProperty("icon", Icon.class, value);
			shouldSaveLayout = true;
		}
		else if(key.endsWith(".accelerator") && !lc.isPropertySet("accelerator")) {
			lc.changeProperty("accelerator", KeyStroke.class, value);
			shouldSaveLayout = true;
		}
		else if(key.endsWith(".mnemonic") && !lc.isPropertySet("mnemonic")) {
			// The mnemonic is stored on the component as a key code number in string form.
			String s = String.valueOf(Utilities.stringToKeyCode(value));
			lc.changeProperty("mnemonic", int.class, s);
			shouldSaveLayout = true;
		}
		else if(key.endsWith(".toolTipText") && !lc.isPropertySet("toolTipText")) {
			lc.changeProperty("toolTipText", String.class, value);
			shouldSaveLayout = true;
		}
	}

	// removes a component's property
	private void removeProperty(String key, boolean setToDefault, Vector keys) {
		// For combo, list and tree components a removal only affects the file.
		if(lc.isPFCombo() || lc.isPFList() || lc.isPFTree()) return;
		
		// Action and tab removals are only collected here and applied in updatePFs after
		// loadResourceBundles.
		if(lc.getAction() != null) {
			if(setToDefault)
				keys.add(key);
			
			return;
		}
		
		if(lc.isPFTabbed()) {
			if(setToDefault)
				keys.add(key);
			
			return;
		}
		
		String pName = null;
		
		if(key.endsWith(".text") && lc.isPropertySet("text")) {
			pName = "text";
		}
		else if(key.endsWith(".icon") && lc.isPropertySet("icon")) {
			pName = "icon";
		}
		else if(key.endsWith(".accelerator") && lc.isPropertySet("accelerator")) {
			pName = "accelerator";
		}
		else if(key.endsWith(".mnemonic") && lc.isPropertySet("mnemonic")) {
			pName = "mnemonic";
		}
		else if(key.endsWith(".toolTipText") && lc.isPropertySet("toolTipText")) {
			pName = "toolTipText";
		}
		
		// Only a property that is currently set is removed. A removal from the first file also
		// resets it to its default value.
		if(pName != null) {
			lc.removeProperty(pName);
			
			if(setToDefault)
				lc.setToDefaultValue(pName);
			
			shouldSaveLayout = true;
		}

	}
	
	// removes an action's property
	private void removeProperty(String key, ActionProxy proxy) {
		// The keys are the string values of the Action constants NAME, SMALL_ICON,
		// ACCELERATOR_KEY, MNEMONIC_KEY and SHORT_DESCRIPTION. The mnemonic is cleared to 0 rather
		// than null.
		if(proxy == null) return;
		
		if(key.endsWith(".text")) {
			proxy.putValue("Name", null);
			shouldSaveLayout = true;
		}
		else if(key.endsWith(".icon")) {
			proxy.putValue("SmallIcon", null);
			shouldSaveLayout = true;
		}
		else if(key.endsWith(".accelerator")) {
			proxy.putValue("AcceleratorKey", null);
			shouldSaveLayout = true;
		}
		else if(key.endsWith(".mnemonic")) {
			proxy.putValue("MnemonicKey", Integer.valueOf(0));
			shouldSaveLayout = true;
		}
		else if(key.endsWith(".toolTipText")) {
			proxy.putValue("ShortDescription", null);
			shouldSaveLayout = true;
		}
		
		// make sure lc has up to date properties
		lc.updateProperties();
	}
	
	// removes a tab component's property
	private void removeProperty(String key, JTabbedPane tb) {
		// Tab keys end in the tab index, so the matching attribute is cleared on that tab only.
		for(int i = 0; i < tb.getTabCount(); i++) {
			if(key.endsWith(".text" + i)) {
				tb.setTitleAt(i, "");
				shouldSaveLayout = true;
			}
			else if(key.endsWith(".icon" + i)) {
				tb.setIconAt(i, null);
				shouldSaveLayout = true;
			}
			else if(key.endsWith(".disabledIcon" + i)) {
				tb.setDisabledIconAt(i, null);
				shouldSaveLayout = true;
			}
			else if(key.endsWith(".mnemonic" + i)) {
				tb.setMnemonicAt(i, 0);
				shouldSaveLayout = true;
			}
			else if(key.endsWith(".toolTipText" + i)) {
				tb.setToolTipTextAt(i, null);
				shouldSaveLayout = true;
			}
		}
		
		// fillContainer puts the container's tab data back on the pane, so it must hold the change
		((TabbedPaneContainer)lc.getLayoutContainer()).setTabData(new TabData(tb));
		
		// make sure lc has up to date properties
		lc.updateProperties();
	}
	
	/**
	 * Uses a local kind. Editor panes and components that match none of the tests get no
	 * placeholders.
	 */
	private void addMissingProperties() {
		String baseKey = GUI.theGUI.currentLayout.getNoSpaceName() +
			"." + lc.getFTPKey() + "."; 
		
		Vector pfNames = null;
		
		int kind = -1;
		
		if(lc.isAllMenu()) kind = PFData.MENUS;
		else if(lc.isLabel()) kind = PFData.LABELS;
		else if(lc.isAllButton()) kind = PFData.BUTTONS;
		else if(lc.isPFCombo()) kind = PFData.COMBOS;
		else if(lc.isPFList()) kind = PFData.LISTS;
		else if(lc.isPFTree()) kind = PFData.TREES;
		
		if(kind == -1) return;
		
		pfNames = pfData.getPfNames(kind);
		
		if(pfNames == null || pfNames.isEmpty()) return;
		
		File i18nDir = new File(project.getLocation(), "i18n");
		Iterator ii = pfNames.iterator();
		
		// make sure map has entries
		while(ii.hasNext()) {
			// This first pass gives every file of pfNames a vector, even a file that does not
			// exist or has no keys, so the second pass sees no null vector.
			String fn = (String)ii.next();
			File f = new File(i18nDir, fn + ".properties");
			
			if(!data.containsKey(f)) {
				data.put(f, new Vector());
			}
		}
		
		ii = pfNames.iterator();
		
		while(ii.hasNext()) {
			String fn = (String)ii.next();
			File f = new File(i18nDir, fn + ".properties");
			
			Vector v = (Vector)data.get(f);
			
			if(v == null) continue;
			
			// Placeholders are created with false. The value is the component property if set,
			// otherwise "".
			if(pfData.isAcceleratorSupported(kind) &&
					!vectorContainsProperty(v, "accelerator")) {
				if(lc.isPropertySet("accelerator")) {
					v.add(new KeyValuePair(baseKey + "accelerator",
						lc.getPropertyValue("accelerator"), false));
				}
				else {
					v.add(new KeyValuePair(baseKey + "accelerator", "", false));
				}
			}
			
			if(pfData.isIconSupported(kind) &&
					!vectorContainsProperty(v, "icon")) {
				if(lc.isPropertySet("icon")) {
					v.add(new KeyValuePair(baseKey + "icon",
						lc.getPropertyValue("icon"), false));
				}
				else {
					v.add(new KeyValuePair(baseKey + "icon", "", false));
				}
			}
			
			if(pfData.isMnemonicSupported(kind) &&
					!vectorContainsProperty(v, "mnemonic")) {
				// A mnemonic property that is not a number adds no entry at all. A numeric one is
				// stored as its key text.
				if(lc.isPropertySet("mnemonic")) {
					String s = "";
					
					try {
						int m = Integer.parseInt(lc.getPropertyValue("mnemonic"));
						s = KeyEvent.getKeyText(m);
						v.add(new KeyValuePair(baseKey + "mnemonic", s, false));
					}
					catch(NumberFormatException nfe) {
						; // ok, do nothing
					}
				}
				else {
					v.add(new KeyValuePair(baseKey + "mnemonic", "", false));
				}
			}
			
			if(pfData.isTextSupported(kind)) {
				// Items and nodes are numbered from 1 ("item1", "item2", ...), while tab keys
				// start at 0.
				if(kind == PFData.COMBOS) { // combo
					int index = 1;
					Iterator jj = Utilities.getComboItems(lc).iterator();
					
					while(jj.hasNext()) {
						Object item = jj.next();
						
						if(!vectorContainsProperty(v,
								"item" + index)) {
							
							String theKey = baseKey + "item" + index;
							v.add(new KeyValuePair(theKey,
								item.toString(), false));
						}
						
						index++;
					}
				}
				else if(kind == PFData.LISTS) { // list
					int index = 1;
					Iterator jj = Utilities.getListItems(lc).iterator();
					
					while(jj.hasNext()) {
						Object item = jj.next();
						
						if(!vectorContainsProperty(v,
								"item" + index)) {
							
							String theKey = baseKey + "item" + index;
							v.add(new KeyValuePair(theKey,
								item.toString(), false));
						}
						
						index++;
					}
				}
				else if(kind == PFData.TREES) { // tree
					int index = 1;
					Iterator jj = Utilities.getTreeNodes(lc).iterator();
					
					while(jj.hasNext()) {
						Object item = jj.next();
						
						if(!vectorContainsProperty(v,
								"node" + index)) {
							
							String theKey = baseKey + "node" + index;
							v.add(new KeyValuePair(theKey,
								item.toString(), false));
						}
						
						index++;
					}
				}
				else if(!vectorContainsProperty(v, "text")) {
					if(lc.isPropertySet("text")) {
						v.add(new KeyValuePair(baseKey + "text",
							lc.getPropertyValue("text"), false));
					}
					else {
						v.add(new KeyValuePair(baseKey + "text", "", false));
					}
				}
			}
			
			if(pfData.isTTTSupported(kind) &&
					!vectorContainsProperty(v, "toolTipText")) {
				if(lc.isPropertySet("toolTipText")) {
					v.add(new KeyValuePair(baseKey + "toolTipText",
						lc.getPropertyValue("toolTipText"), false));
				}
				else {
					v.add(new KeyValuePair(baseKey + "toolTipText", "", false));
				}
			}
		}
	}

	private void addMissingProperties(ActionProxy proxy) {
		int kind = PFData.ACTIONS; // action
		// Kind 0 is the action kind. A missing value is taken from the default bundle first, then
		// from the proxy, and is "" otherwise.
		Vector pfNames = pfData.getPfNames(kind);
		
		if(pfNames == null || pfNames.isEmpty()) return;
		
		String baseKey = GUI.theGUI.currentLayout.getNoSpaceName() +
			"." + proxy.getVariableName() + "."; 
		
		File i18nDir = new File(project.getLocation(), "i18n");
		Iterator ii = pfNames.iterator();
		
		// make sure map has entries
		while(ii.hasNext()) {
			String fn = (String)ii.next();
			File f = new File(i18nDir, fn + ".properties");
			
			if(!data.containsKey(f)) {
				data.put(f, new Vector());
			}
		}
		
		// get defaultBundle in order to determine
		// values to use for missing properties
		ResourceBundle defaultBundle = pfData.getDefaultBundle(project, kind);
		
		ii = pfNames.iterator();
		
		while(ii.hasNext()) {
			String fn = (String)ii.next();
			File f = new File(i18nDir, fn + ".properties");
			
			Vector v = (Vector)data.get(f);
			
			if(v == null) continue;
			
			if(pfData.isAcceleratorSupported(kind) &&
					!vectorContainsProperty(v, "accelerator")) {
				boolean found = false;
				
				if(defaultBundle != null) {
					try {
						Object value = defaultBundle.getString(baseKey + "accelerator");
						v.add(new KeyValuePair(baseKey + "accelerator", value, false));
						found = true;
					}
					catch(MissingResourceException mre) {
						; // ok, do nothing
					}
				}
				
				if(!found) {
					Object value = proxy.getValue("AcceleratorKey");
					
					if(value != null) {
						KeyStroke ks = (KeyStroke)value;
						v.add(new KeyValuePair(baseKey + "accelerator",
								Utilities.keyStrokeToString(ks), false));
					}
					else {
						v.add(new KeyValuePair(baseKey + "accelerator", "", false));
					}
				}
			}
			
			if(pfData.isIconSupported(kind) &&
					!vectorContainsProperty(v, "icon")) {
				boolean found = false;
				
				if(defaultBundle != null) {
					try {
						Object value = defaultBundle.getString(baseKey + "icon");
						v.add(new KeyValuePair(baseKey + "icon", value, false));
						found = true;
					}
					catch(MissingResourceException mre) {
						; // ok, do nothing
					}
				}
				
				if(!found) {
					Object value = proxy.getValue("SmallIcon");
					
					if(value != null) {
						v.add(new KeyValuePair(baseKey + "icon",
							Utilities.getRelativeIconURL(
									(Icon)value,
									GUI.theGUI.getProjectLocation()), false));
					}
					else {
						v.add(new KeyValuePair(baseKey + "icon", "", false));
					}
				}
			}
			
			if(pfData.isMnemonicSupported(kind) &&
					!vectorContainsProperty(v, "mnemonic")) {
				boolean found = false;
				
				if(defaultBundle != null) {
					try {
						Object value = defaultBundle.getString(baseKey + "mnemonic");
						v.add(new KeyValuePair(baseKey + "mnemonic", value, false));
						found = true;
					}
					catch(MissingResourceException mre) {
						; // ok, do nothing
					}
				}
				
				if(!found) {
					Object value = proxy.getValue("MnemonicKey");
					
					if(value != null) {
						String s = KeyEvent.getKeyText(((Integer)value).intValue());
						v.add(new KeyValuePair(baseKey + "mnemonic", s, false));
					}
					else {
						v.add(new KeyValuePair(baseKey + "mnemonic", "", false));
					}
				}
			}
			
			if(pfData.isTextSupported(kind) &&
					!vectorContainsProperty(v, "text")) {
				boolean found = false;
				
				if(defaultBundle != null) {
					try {
						Object value = defaultBundle.getString(baseKey + "text");
						v.add(new KeyValuePair(baseKey + "text", value, false));
						found = true;
					}
					catch(MissingResourceException mre) {
						; // ok, do nothing
					}
				}
				
				if(!found) {
					Object value = proxy.getValue("Name");
					
					if(value != null) {
						v.add(new KeyValuePair(baseKey + "text", value, false));
					}
					else {
						v.add(new KeyValuePair(baseKey + "text", "", false));
					}
				}
			}
			
			if(pfData.isTTTSupported(kind) &&
					!vectorContainsProperty(v, "toolTipText")) {
				boolean found = false;
				
				if(defaultBundle != null) {
					try {
						Object value = defaultBundle.getString(baseKey + "toolTipText");
						v.add(new KeyValuePair(baseKey + "toolTipText", value, false));
						found = true;
					}
					catch(MissingResourceException mre) {
						; // ok, do nothing
					}
				}
				
				if(!found) {
					Object value = proxy.getValue("ShortDescription");
					
					if(value != null) {
						v.add(new KeyValuePair(baseKey + "toolTipText", value, false));
					}
					else {
						v.add(new KeyValuePair(baseKey + "toolTipText", "", false));
					}
				}
			}
		}
	}
	
	/**
	 * Same priority per tab: default bundle, then the TabData value, then "". A mnemonic of 0 or
	 * -1 (a pane's tab without one) counts as no value.
	 */
	private void addMissingProperties(TabData td) {
		int kind = PFData.TABS;
		Vector pfNames = pfData.getPfNames(kind);
		
		if(pfNames == null || pfNames.isEmpty()) return;
		
		String baseKey = GUI.theGUI.currentLayout.getNoSpaceName() +
			"." + lc.getFTPKey() + "."; 
		
		// get defaultBundle in order to determine
		// values to use for missing properties
		ResourceBundle defaultBundle = pfData.getDefaultBundle(project, kind);
		
		File i18nDir = new File(project.getLocation(), "i18n");
		Iterator ii = pfNames.iterator();
		
		// make sure map has entries
		while(ii.hasNext()) {
			String fn = (String)ii.next();
			File f = new File(i18nDir, fn + ".properties");
			
			if(!data.containsKey(f)) {
				data.put(f, new Vector());
			}
		}
		
		ii = pfNames.iterator();
		
		while(ii.hasNext()) {
			String fn = (String)ii.next();
			File f = new File(i18nDir, fn + ".properties");
			
			Vector v = (Vector)data.get(f);
			
			if(v == null) continue;
			
			// Tab keys carry the tab index starting at 0, e.g. "text0" and "icon0" for the first
			// tab.
			for(int i = 0; i < td.getTabCount(); i++) {
				if(pfData.isIconSupported(kind)) {
					if(!vectorContainsProperty(v, "icon" + i)) {
						boolean found = false;
						
						if(defaultBundle != null) {
							try {
								String value = defaultBundle.getString(baseKey + "icon" + i);
								v.add(new KeyValuePair(baseKey + "icon" + i, value, false));
								found = true;
							}
							catch(MissingResourceException mre) {
								; // ok, do nothing
							}
						}
						
						if(!found) {
							if(td.getIconAt(i) != null) {
								v.add(new KeyValuePair(baseKey + "icon" + i,
										Utilities.getRelativeIconURL(
												td.getIconAt(i),
												GUI.theGUI.getProjectLocation()), false));
							}
							else {
								v.add(new KeyValuePair(baseKey + "icon" + i, "", false));
							}
						}
					}
					
					if(!vectorContainsProperty(v, "disabledIcon" + i)) {
						boolean found = false;
						
						if(defaultBundle != null) {
							try {
								String value = defaultBundle.getString(baseKey + "disabledIcon" + i);
								v.add(new KeyValuePair(baseKey + "disabledIcon" + i, value, false));
								found = true;
							}
							catch(MissingResourceException mre) {
								; // ok, do nothing
							}
						}
						
						if(!found) {
							if(td.getDisabledIconAt(i) != null) {
								v.add(new KeyValuePair(baseKey + "disabledIcon" + i,
									Utilities.getRelativeIconURL(
										td.getDisabledIconAt(i),
										GUI.theGUI.getProjectLocation()), false));
							}
							else {
								v.add(new KeyValuePair(baseKey + "disabledIcon" + i, "", false));
							}
						}
					}
				}
				
				if(pfData.isMnemonicSupported(kind) &&
						!vectorContainsProperty(v, "mnemonic" + i)) {
					boolean found = false;
					
					if(defaultBundle != null) {
						try {
							String value = defaultBundle.getString(baseKey + "mnemonic" + i);
							v.add(new KeyValuePair(baseKey + "mnemonic" + i, value, false));
							found = true;
						}
						catch(MissingResourceException mre) {
							; // ok, do nothing
						}
					}
					
					if(!found) {
						if(td.getMnemonicAt(i) > 0) {
							String s = KeyEvent.getKeyText(td.getMnemonicAt(i));
							
							v.add(new KeyValuePair(baseKey + "mnemonic" + i, s, false));
						}
						else {
							v.add(new KeyValuePair(baseKey + "mnemonic" + i, "", false));
						}
					}
				}
				
				if(pfData.isTextSupported(kind) &&
						!vectorContainsProperty(v, "text" + i)) {
					boolean found = false;
					
					if(defaultBundle != null) {
						try {
							String value = defaultBundle.getString(baseKey + "text" + i);
							v.add(new KeyValuePair(baseKey + "text" + i, value, false));
							found = true;
						}
						catch(MissingResourceException mre) {
							; // ok, do nothing
						}
					}
					
					if(!found) {
						if(td.getTitleAt(i) != null) {
							v.add(new KeyValuePair(baseKey + "text" + i,
									td.getTitleAt(i), false));
						}
						else {
							v.add(new KeyValuePair(baseKey + "text" + i, "", false));
						}
					}
				}
				
				if(pfData.isTTTSupported(kind) &&
						!vectorContainsProperty(v, "toolTipText" + i)) {
					boolean found = false;
					
					if(defaultBundle != null) {
						try {
							String value = defaultBundle.getString(baseKey + "toolTipText" + i);
							v.add(new KeyValuePair(baseKey + "toolTipText" + i, value, false));
							found = true;
						}
						catch(MissingResourceException mre) {
							; // ok, do nothing
						}
					}
					
					if(!found) {
						if(td.getToolTipTextAt(i) != null) {
							v.add(new KeyValuePair(baseKey + "toolTipText" + i,
									td.getToolTipTextAt(i), false));
						}
						else {
							v.add(new KeyValuePair(baseKey + "toolTipText" + i, "", false));
						}
					}
				}
			}
		}
	}

	// returns true if any key of the passed Vector ends with the passed String
	private boolean vectorContainsProperty(Vector v, String pName) {
		// Case-sensitive suffix test. "icon" matches "...icon" but not "...disabledIcon", and
		// "text" does not match "...toolTipText".
		Iterator ii = v.iterator();
		
		while(ii.hasNext()) {
			KeyValuePair pair = (KeyValuePair)ii.next();
			
			if(((String)pair.getKey()).endsWith(pName))
				return true;
		}
		
		return false;
	}
	
	// collects all key-value pairs whose keys start with
	// the component's ftp key from all properties files
	private void createUpdateSet() {
		String baseKey = GUI.theGUI.currentLayout.getNoSpaceName() +
			"." + lc.getFTPKey() + "."; 
		
		// Sets the field kind, which updatePFs uses for the header comments. If no test matches,
		// kind keeps its value, 0 at first. Only this variant recognises editor panes.
		if(lc.isAllMenu()) kind = PFData.MENUS;
		else if(lc.isLabel()) kind = PFData.LABELS;
		else if(lc.isAllButton()) kind = PFData.BUTTONS;
		else if(lc.isPFCombo()) kind = PFData.COMBOS;
		else if(lc.isPFList()) kind = PFData.LISTS;
		else if(lc.isPFTree()) kind = PFData.TREES;
		else if(lc.isEditorPane()) kind = PFData.PAGE;
		
		Vector pfNames = pfData.getPfNames(kind);
		
		if(pfNames == null || pfNames.isEmpty()) return;
		
		File i18nDir = new File(project.getLocation(), "i18n");
		Iterator ii = pfNames.iterator();
		
		while(ii.hasNext()) {
			String fn = (String)ii.next();
			File f = new File(i18nDir, fn + ".properties");
			
			findKeyEntries(f, baseKey);
		}
	}
	
	private void createUpdateSet(String text) {
		String baseKey = GUI.theGUI.currentLayout.getNoSpaceName() +
			"." + lc.getFTPKey() + "."; 
		
		if(lc.isAllMenu()) kind = PFData.MENUS;
		else if(lc.isLabel()) kind = PFData.LABELS;
		else if(lc.isAllButton()) kind = PFData.BUTTONS;
		else if(lc.isPFCombo()) kind = PFData.COMBOS;
		else if(lc.isPFList()) kind = PFData.LISTS;
		else if(lc.isPFTree()) kind = PFData.TREES;
		
		Vector pfNames = pfData.getPfNames(kind);
		
		if(pfNames == null || pfNames.isEmpty()) return;
		
		File i18nDir = new File(project.getLocation(), "i18n");
		Iterator ii = pfNames.iterator();
		
		while(ii.hasNext()) {
			String fn = (String)ii.next();
			File f = new File(i18nDir, fn + ".properties");
			
			// Picks the file being edited. In the default locale this is the file name without
			// "_". Otherwise it is the name that contains "_" plus the current locale's ending.
			// Example: an ending "fr" selects names containing "_fr".
			String id = "_" + pfData.getCurrentLocale().getEnding();
			
			if(pfData.isDefaultLocale()) {
				id = "";
			}
			
			if(("".equals(id) && fn.indexOf("_") == -1)
					|| (!"".equals(id) &&
					fn.indexOf(id) != -1)) {
				// found editing file
				findKeyEntries(f, baseKey, text);
			}
			else {
				findKeyEntries(f, baseKey);
			}
		}
	}
	
	private void createUpdateSet(Vector items) {
		String baseKey = GUI.theGUI.currentLayout.getNoSpaceName() +
			"." + lc.getFTPKey() + "."; 
		
		if(lc.isPFCombo()) kind = PFData.COMBOS;
		else if(lc.isPFList()) kind = PFData.LISTS;
		
		Vector pfNames = pfData.getPfNames(kind);
		
		if(pfNames == null || pfNames.isEmpty()) return;
		
		File i18nDir = new File(project.getLocation(), "i18n");
		Iterator ii = pfNames.iterator();
		
		while(ii.hasNext()) {
			String fn = (String)ii.next();
			File f = new File(i18nDir, fn + ".properties");
			
			String id = "_" + pfData.getCurrentLocale().getEnding();
			
			if(pfData.isDefaultLocale()) {
				id = "";
			}
			
			if(("".equals(id) && fn.indexOf("_") == -1)
					|| (!"".equals(id) &&
					fn.indexOf(id) != -1)) {
				// found editing file
				findKeyEntries(f, baseKey, items, true);
			}
			else {
				findKeyEntries(f, baseKey, items, false);
			}
		}
	}
	
	private void createUpdateSet(TreeModel model) {
		String baseKey = GUI.theGUI.currentLayout.getNoSpaceName() +
			"." + lc.getFTPKey() + "."; 
		
		Vector pfNames = null;
		
		kind = PFData.TREES;
		pfNames = pfData.getPfNames(kind);
		
		if(pfNames == null || pfNames.isEmpty()) return;
		
		File i18nDir = new File(project.getLocation(), "i18n");
		Iterator ii = pfNames.iterator();
		
		while(ii.hasNext()) {
			String fn = (String)ii.next();
			File f = new File(i18nDir, fn + ".properties");
			
			String id = "_" + pfData.getCurrentLocale().getEnding();
			
			if(pfData.isDefaultLocale()) {
				id = "";
			}
			
			if(("".equals(id) && fn.indexOf("_") == -1)
					|| (!"".equals(id) &&
					fn.indexOf(id) != -1)) {
				// found editing file
				findKeyEntries(f, baseKey, model, true);
			}
			else {
				findKeyEntries(f, baseKey, model, false);
			}
		}
	}
	
	// populates data with key-value pairs with keys
	// starting with the passed String baseKey
	private void findKeyEntries(File f, String baseKey, String text) {
		if(!f.exists()) return;
		
		Properties props = new Properties();
		
		try {
			BufferedInputStream in = new BufferedInputStream(
					new FileInputStream(f));
			props.load(in);
			in.close();
		}
		catch(IOException ex) {
			showUpdateException(ex);
			return;
		}
		
		Iterator ii = props.keySet().iterator();
		
		while(ii.hasNext()) {
			String key = (String)ii.next();
			
			if(key.startsWith(baseKey)) {
				Object value;
				
				// In the editing file only keys ending in ".text" take the passed text. All other
				// keys keep their file values.
				if(key.endsWith(".text")) {
					value = text;
				}
				else {
					value = props.get(key);
				}
				
				if(data.containsKey(f)) {
					Vector v = (Vector)data.get(f);
					v.add(new KeyValuePair(key, value));
				}
				else {
					Vector v = new Vector();
					v.add(new KeyValuePair(key, value));
					data.put(f, v);
				}
			}
		}
	}
	
	// populates data with key-value pairs with keys
	// starting with the passed String baseKey
	private void findKeyEntries(File f, String baseKey, Vector items, boolean replace) {
		if(!f.exists()) return;
		
		Properties props = new Properties();
		
		try {
			BufferedInputStream in = new BufferedInputStream(
					new FileInputStream(f));
			props.load(in);
			in.close();
		}
		catch(IOException ex) {
			showUpdateException(ex);
			return;
		}
		
		// ok[i] records whether item position i already has a key in this file.
		boolean[] ok = new boolean[items.size()];
		
		Iterator ii = props.keySet().iterator();
		
		while(ii.hasNext()) {
			String key = (String)ii.next();
			
			if(key.startsWith(baseKey)) {
				int index = getIndexFromKey(key, "item");
				Object value;
				
				// Keys at or beyond items.size(), and keys that are no item keys, keep the value
				// from the file. For the editing file, keys within range take the passed item.
				if(index >= 0 && index < items.size()) {
					if(replace) {
						value = items.get(index);
					}
					else {
						value = props.get(key);
					}
					
					ok[index] = true;
				}
				else {
					// overflow or no item key, don't change value
					value = props.get(key);
				}
				
				if(data.containsKey(f)) {
					Vector v = (Vector)data.get(f);
					v.add(new KeyValuePair(key, value));
				}
				else {
					Vector v = new Vector();
					v.add(new KeyValuePair(key, value));
					data.put(f, v);
				}
			}
		}
		
		// add items that haven't been found
		Vector v = null;
		
		// get or create item related data to store items not in properties file
		if(data.containsKey(f)) {
			v = (Vector)data.get(f);
		}
		else {
			v = new Vector();
			data.put(f, v);
		}
		
		// Positions without a key are appended as "item" + (i + 1) placeholders with false. This
		// only happens for files that exist, because of the early return above.
		for(int i = 0; i < ok.length; i++) {
			if(!ok[i]) {
				v.add(new KeyValuePair(
						baseKey + "item" + (i + 1), items.get(i), false));
			}
		}
	}
	
	// returns the index 0 .. n from a property key, or -1 for a key without one
	// for example: i18n.layout.combo.item7 -> 6
	// or i18n.layout.combo.item42 -> 41
	private int getIndexFromKey(String s, String n) {
		// Uses the last occurrence of n and returns the number after it minus one. Example:
		// "...item7" gives 6. A key without the marker, such as "...toolTipText", or with a
		// non-numeric tail, such as "...item", gives -1.
		int numberStart = s.lastIndexOf(n);
		
		if(numberStart == -1) return -1;
		
		try {
			return Integer.parseInt(
					s.substring(numberStart + n.length()))
					- 1;
		}
		catch(NumberFormatException nfe) {
			return -1;
		}
	}
	
	// populates data with key-value pairs with keys
	// starting with the passed String baseKey
	private void findKeyEntries(File f, String baseKey, TreeModel model, boolean replace) {
		if(!f.exists()) return;
		
		Properties props = new Properties();
		
		try {
			BufferedInputStream in = new BufferedInputStream(
					new FileInputStream(f));
			props.load(in);
			in.close();
		}
		catch(IOException ex) {
			showUpdateException(ex);
			return;
		}
		
		Vector nodes = Utilities.getTreeNodes(model);
		
		boolean[] ok = new boolean[nodes.size()];
		
		Iterator ii = props.keySet().iterator();
		
		while(ii.hasNext()) {
			String key = (String)ii.next();
			
			if(key.startsWith(baseKey)) {
				int index = getIndexFromKey(key, "node");
				Object value;
				
				if(index >= 0 && index < nodes.size()) {
					if(replace) {
						value = nodes.get(index);
					}
					else {
						value = props.get(key);
					}
					
					ok[index] = true;
				}
				else {
					// overflow or no node key, don't change value
					value = props.get(key);
				}
				
				if(data.containsKey(f)) {
					Vector v = (Vector)data.get(f);
					v.add(new KeyValuePair(key, value));
				}
				else {
					Vector v = new Vector();
					v.add(new KeyValuePair(key, value));
					data.put(f, v);
				}
			}
		}
		
		// add nodes that haven't been found
		Vector v = null;
		
		// get or create node related data to store nodes not in properties file
		if(data.containsKey(f)) {
			v = (Vector)data.get(f);
		}
		else {
			v = new Vector();
			data.put(f, v);
		}
		
		// Same as for items: nodes without a key become "node" + (i + 1) placeholders.
		for(int i = 0; i < ok.length; i++) {
			if(!ok[i]) {
				v.add(new KeyValuePair(
						baseKey + "node" + (i + 1),
						nodes.get(i),
						false));
			}
		}
	}
	
	// populates data with key-value pairs of
	// Action properties of all properties files
	private void createUpdateSet(ActionProxy proxy) {
		// action name
		String actionName = lc.getPropertyValue("action");
		
		String baseKey = GUI.theGUI.currentLayout.getNoSpaceName() +
			"." + actionName + "."; 
		
		kind = PFData.ACTIONS;
		Vector pfNames = pfData.getPfNames(kind);
		
		if(pfNames == null || pfNames.isEmpty()) return;
		
		File i18nDir = new File(project.getLocation(), "i18n");
		Iterator ii = pfNames.iterator();
		
		while(ii.hasNext()) {
			String fn = (String)ii.next();
			File f = new File(i18nDir, fn + ".properties");
			
			String id = "_" + pfData.getCurrentLocale().getEnding();
			
			if(pfData.isDefaultLocale()) {
				id = "";
			}
			
			if(("".equals(id) && fn.indexOf("_") == -1)
					|| (!"".equals(id) &&
					fn.indexOf(id) != -1)) {
				// found editing file
				findKeyEntries(f, baseKey, proxy);
			}
			else {
				findKeyEntries(f, baseKey);
			}
		}
	}
	
	private void findKeyEntries(File f, String baseKey, ActionProxy proxy) {
		// Unlike the other readers, this one also runs for a missing or unreadable file, so the
		// editing file always gets a vector. props then stays empty and every pair gets false as
		// its third argument.
		Properties props = new Properties();
		
		if(f.exists()) {
			try {
				BufferedInputStream in = new BufferedInputStream(
						new FileInputStream(f));
				props.load(in);
				in.close();
			}
			catch(IOException ex) {}
		}
		
		Vector v = null;
		
		if(data.containsKey(f)) {
			v = (Vector)data.get(f);
		}
		else {
			// create KeyValuePair vector
			v = new Vector();
			data.put(f, v);
		}
		
		// Only non-null proxy values become pairs. The third argument tells whether the key is
		// already in the file.
		if(pfData.isTextSupported(PFData.ACTIONS)) {
			Object value = proxy.getValue("Name");
			
			if(value != null) {
				v.add(new KeyValuePair(baseKey + "text", (String)value,
						props.containsKey(baseKey + "text")));
			}
		}
		
		if(pfData.isIconSupported(PFData.ACTIONS)) {
			Object value = proxy.getValue("SmallIcon");
			
			if(value != null) {
				v.add(new KeyValuePair(baseKey + "icon",
					Utilities.getRelativeIconURL(
						(Icon)value,
						GUI.theGUI.getProjectLocation()),
				props.containsKey(baseKey + "icon")));
			}
		}
		
		if(pfData.isMnemonicSupported(PFData.ACTIONS)) {
			Object value = proxy.getValue("MnemonicKey");
			
			// ActionProxy returns a Integer, defaultBundle
			// provides a String...
			if(value != null && (!value.equals(DefinePFsDialog.NULL_MNEMONIC))) {
				String s = KeyEvent.getKeyText(((Integer)value).intValue());
				v.add(new KeyValuePair(baseKey + "mnemonic", s,
					props.containsKey(baseKey + "mnemonic")));
			}
		}
		
		if(pfData.isAcceleratorSupported(PFData.ACTIONS)) {
			Object value = proxy.getValue("AcceleratorKey");
			
			// ActionProxy returns a KeyStroke, defaultBundle
			// provides a String...
			if(value != null) {
				KeyStroke ks = (KeyStroke)value;
				v.add(new KeyValuePair(baseKey + "accelerator", 
						Utilities.keyStrokeToString(ks), 
						props.containsKey(baseKey + "accelerator")));
			}
		}
		
		if(pfData.isTTTSupported(PFData.ACTIONS)) {
			Object value = proxy.getValue("ShortDescription");
			
			if(value != null) {
				v.add(new KeyValuePair(baseKey + "toolTipText", (String)value,
						props.containsKey(baseKey + "toolTipText")));
			}
		}
	}
	
	// populates data with key-value pairs of
	// TabComponent properties of all properties files
	private void createUpdateSet(TabData td, boolean updateOnly) {
		String baseKey = GUI.theGUI.currentLayout.getNoSpaceName() +
			"." + lc.getFTPKey() + "."; 
		
		kind = PFData.TABS;
		Vector pfNames = pfData.getPfNames(kind);
		
		if(pfNames == null || pfNames.isEmpty()) return;
		
		File i18nDir = new File(project.getLocation(), "i18n");
		Iterator ii = pfNames.iterator();
		
		while(ii.hasNext()) {
			String fn = (String)ii.next();
			File f = new File(i18nDir, fn + ".properties");
			
			String id = "_" + pfData.getCurrentLocale().getEnding();
			
			if(pfData.isDefaultLocale()) {
				id = "";
			}
			
			if(("".equals(id) && fn.indexOf("_") == -1)
					|| (!"".equals(id) &&
					fn.indexOf(id) != -1)) {
				// found editing file
				if(updateOnly) {
					findKeyEntries(f, baseKey);
				}
				else {
					findKeyEntries(f, baseKey, td);
				}
			}
			else {
				findKeyEntries(f, baseKey);
			}
		}
	}
	
	/**
	 * Builds the editing file's pairs from the tab data. A tab whose value is null, or whose
	 * mnemonic is 0 or -1, gets no pair for that attribute.
	 */
	private void findKeyEntries(File f, String baseKey, TabData td) {
		Properties props = new Properties();
		
		if(f.exists()) {
			try {
				BufferedInputStream in = new BufferedInputStream(
						new FileInputStream(f));
				props.load(in);
				in.close();
			}
			catch(IOException ex) {}
		}
		
		Vector v = null;
		
		if(data.containsKey(f)) {
			v = (Vector)data.get(f);
		}
		else {
			// create KeyValuePair vector
			v = new Vector();
			data.put(f, v);
		}
		
		for(int i = 0; i < td.getTabCount(); i++) {
			if(pfData.isTextSupported(PFData.TABS) && td.getTitleAt(i) != null)
				v.add(new KeyValuePair(baseKey + "text" + i, td.getTitleAt(i),
						props.containsKey(baseKey + "text" + i)));
			
			if(pfData.isIconSupported(PFData.TABS)) {
				if(td.getIconAt(i) != null)
					v.add(new KeyValuePair(baseKey + "icon" + i,
									Utilities.getRelativeIconURL(
											td.getIconAt(i),
											GUI.theGUI.getProjectLocation()),
									props.containsKey(baseKey + "icon" + i)));
				if(td.getDisabledIconAt(i) != null)
					v.add(new KeyValuePair(baseKey + "disabledIcon" + i,
							Utilities.getRelativeIconURL(
									td.getDisabledIconAt(i),
									GUI.theGUI.getProjectLocation()),
							props.containsKey(baseKey + "disabledIcon" + i)));
			}
			
			if(pfData.isMnemonicSupported(PFData.TABS) && td.getMnemonicAt(i) > 0) {
				String s = KeyEvent.getKeyText(td.getMnemonicAt(i));
				v.add(new KeyValuePair(baseKey + "mnemonic" + i, s,
								props.containsKey(baseKey + "mnemonic" + i)));
			}
			
			if(pfData.isTTTSupported(PFData.TABS) && td.getToolTipTextAt(i) != null)
				v.add(new KeyValuePair(baseKey + "toolTipText" + i,
						td.getToolTipTextAt(i),
						props.containsKey(baseKey + "toolTipText" + i)));
		}
	}
	
	// populates data with key-value pairs with keys
	// starting with the passed String baseKey
	private void findKeyEntries(File f, String baseKey) {
		// A missing or unreadable file gets no map entry and therefore no section in the panel,
		// unless an addMissingProperties call adds one later.
		if(!f.exists()) return;
		
		Properties props = new Properties();
		
		try {
			BufferedInputStream in = new BufferedInputStream(
					new FileInputStream(f));
			props.load(in);
			in.close();
		}
		catch(IOException ex) {
			showUpdateException(ex);
			return;
		}
		
		Iterator ii = props.keySet().iterator();
		
		while(ii.hasNext()) {
			String key = (String)ii.next();
			
			if(key.startsWith(baseKey)) {
				if(data.containsKey(f)) {
					Vector v = (Vector)data.get(f);
					v.add(new KeyValuePair(key, props.get(key)));
				}
				else {
					Vector v = new Vector();
					v.add(new KeyValuePair(key, props.get(key)));
					data.put(f, v);
				}
			}
		}
	}
	
	private void showUpdateException(Exception ex) {
		String msg = "Updating properties files failed.\nException message was:\n"
				+ ex.getMessage();
		
		GUI.theGUI.showErrorMessage(msg, "Error updating properties files");
	}
	
	public Map getData() {
		return data;
	}
	
	/**
	 * True when there are no files or when every file's vector is empty.
	 */
	public boolean isEmpty() {
		Iterator ii = data.keySet().iterator();
		
		while(ii.hasNext()) {
			File key = (File)ii.next();
			Vector v = (Vector)data.get(key);
			
			if(!v.isEmpty()) return false;
		}
		
		return true;
	}
	
	public ComponentData getComponentData() {
		return lc;
	}
	
	public void print() {
		System.out.println("\nUpdateSet:");
		
		Iterator ii = data.keySet().iterator();
		
		while(ii.hasNext()) {
			File key = (File)ii.next();
			System.out.println(key.getName() + ":");
			
			Vector v = (Vector)data.get(key);
			Iterator jj = v.iterator();
			
			while(jj.hasNext()) {
				KeyValuePair pair = (KeyValuePair)jj.next();
				System.out.println("  " + pair.getKey() + ": " + pair.getValue());
			}
		}
	}
	
	static class NameLabel extends JLabel {
        
        final UpdateSet updateSet;
        
		NameLabel(UpdateSet set, File f) {
            
            updateSet = set;
            
			String name = f.getName();
			
			// A name without "_" is treated as the default bundle and labelled with the default
			// locale's ending.
			if(name.indexOf("_") == -1) {
				// default bundle
				PFData pf = GUI.theGUI.currentLayout.getProject().getPfData();
				
				if(pf != null) {
					name += " (" + pf.getDefaultLocale().getEnding() + ")";
				}
			}
			
			super.setText(name);
			
			super.setFont(getFont().deriveFont(Font.BOLD));
			super.setOpaque(true);
			super.setBackground(nameBgColor);
			super.setForeground(nameFgColor);
			super.setBorder(nameBorder);
			super.setHorizontalAlignment(CENTER);
		}
	}
	
	static class ColoredCheckBox
        extends JCheckBox
        implements ActionListener {

        final UpdateSet updateSet;
        
		private Color selectedColor;
		
		ColoredCheckBox(UpdateSet set, String text) {
            
			super(text);
            
            updateSet = set;
			selectedColor = Color.RED;
			
			addActionListener(this);
		}
		
		/**
		 * Shown in red while ticked, so keys marked for removal stand out.
		 */
		public Color getForeground() {
			if(isSelected())
				return selectedColor;
			
			return super.getForeground();
		}
		
		public void actionPerformed(ActionEvent e) {
			// Only the boxes of the first file pass their state on. Boxes of all other files
			// toggle on their own.
			if(Boolean.FALSE.equals(getClientProperty("isDefault")))
				return;
			
			// The same position i is set in every file's row, after each file was sorted on its
			// own.
			int index = ((Integer)getClientProperty("index")).intValue();
			boolean b = isSelected();
			
			// data.size() equals the number of rows in checks as long as data has not changed
			// since createPanel. A null cell is a position that a shorter file does not have.
			for(int i = 0; i < updateSet.data.size(); i++) {
				if(updateSet.checks[i][index] != null) {
					updateSet.checks[i][index].setSelected(b);
				}
			}
		}
	}
	
	static class AcceleratorButton extends JButton implements ActionListener {
		
		private JTextField tf;
        final UpdateSet updateSet;
		
		AcceleratorButton(UpdateSet set, JTextField tf) {
			
            super("...");
            
            updateSet = set;
			
			super.setMargin(new Insets(1, 4, 1, 4));
			super.addActionListener(this);
			this.tf = tf;
		}
		
		public void actionPerformed(ActionEvent e) {
			KeyStroke ks = null;
			
			// An empty field opens the dialog with no keystroke.
			if(tf.getText().length() > 0) {
				ks = Utilities.getKeyStroke(tf.getText());
			}
			
			KeyStroke result = EditKeyStrokeDialog.showDialog(GUI.theGUI, ks);
			
			// Cancelling, or choosing the same keystroke, leaves the field as it is.
			if(result == null || result.equals(ks)) return;
			
			// key code used by the dialog to clear the accelerator
			if(result.getKeyCode() == 65481) {
				tf.setText("");
			}
			else {
				tf.setText(Utilities.keyStrokeToString(result));
			}
		}
	}
	
	static class IconButton extends JButton implements ActionListener {
		
		private JTextField tf;
        final UpdateSet updateSet;
		
		IconButton(UpdateSet set, JTextField tf) {
			
            super("...");
            
            updateSet = set;
			
			super.setMargin(new Insets(0, 4, 0, 4));
			super.addActionListener(this);
			this.tf = tf;
		}
		
		public void actionPerformed(ActionEvent e) {
			String dir = GUI.theGUI.getIconDirectory();
			boolean isIconDir = false;
			
			// check if icon is in a portable location
			String idir = Utilities.getHtmlDirectory(Utilities.getURLFromString(tf.getText()));
			
			// If the current value lies in a directory that getHtmlDirectory reports, the chooser
			// starts there and preselects the file if it exists.
			if(idir != null) {
				// portable icon
				dir = idir;
				isIconDir = true;
			}
			
			JFileChooser ch = new IconChooser(dir);
			
			if(isIconDir) {
				URL url = Utilities.getURLFromString(tf.getText());
				
				if(url != null) {
					File f = new File(url.getFile());
					
					if(f.exists()) {
						ch.setSelectedFile(f);
					}
				}
			}
			
			int answer = ch.showOpenDialog(GUI.theGUI);
			
			if(answer == JFileChooser.CANCEL_OPTION) return;
			
			File f = ch.getSelectedFile();
			
			if(f == null || !f.exists()) return;
			
			// A non-null result is used as the file. On null the GUI is asked, and a null answer
			// from it abandons the choice.
			File relative = Utilities.isPortabilityIssue(updateSet.project.getLocation(), f);
			
			if(relative == null) {
				f = GUI.theGUI.portabilityIssue(f);
				
				if(f == null) return;
			}
			else {
				f = relative;
			}
			
			URL url = null;
			
			try {
				url = f.toURL();
				// The last directory is only remembered for choices outside such a directory.
				if(!isIconDir) {
					// do not store portable icon dirs
					GUI.theGUI.setIconDirectory(f.getParent());
				}
			}
			catch(MalformedURLException mue) {
				return;
			}
			
			if(url != null) {
				ImageIcon icon = new ImageIcon(url);
				
				// A width of -1 means the image could not be loaded, and the field is then left
				// unchanged.
				if(icon.getIconWidth() == -1) {
					icon = null;
				}
				else {
					tf.setText(Utilities.getIconLocation(icon));
				}
			}
		}
	}

	static class URLButton extends JButton implements ActionListener {
		
		private JTextField tf;
        final UpdateSet updateSet;
		
		URLButton(UpdateSet set, JTextField tf) {
			
            super("...");
            
            updateSet = set;
			
			super.setMargin(new Insets(0, 4, 0, 4));
			super.addActionListener(this);
			this.tf = tf;
		}
		
		public void actionPerformed(ActionEvent e) {
			String dir = GUI.theGUI.getHtmlDirectory();
			boolean isHtmlDir = false;
			
			// check if page can be stored in a portable location
			String idir = Utilities.getHtmlDirectory(Utilities.getURLFromString(tf.getText()));
			
			if(idir != null) {
				// portable page
				dir = idir;
				isHtmlDir = true;
			}
			
			JFileChooser ch = new JFileChooser(dir);
			
			ch.setFileFilter(Utilities.getURLFileFilter());
			ch.setDialogTitle("Open File URL");
			
			if(isHtmlDir) {
				URL url = Utilities.getURLFromString(tf.getText());
				
				if(url != null) {
					File f = new File(url.getFile());
					
					if(f.exists()) {
						ch.setSelectedFile(f);
					}
				}
			}
			
			int answer = ch.showOpenDialog(GUI.theGUI);
			
			if(answer == JFileChooser.CANCEL_OPTION) return;
			
			File f = ch.getSelectedFile();
			
			if(f == null || !f.exists()) return;
			
			// Same handling of the chosen file as in IconButton.
			File relative = Utilities.isPortabilityIssue(updateSet.project.getLocation(), f);
			
			if(relative == null) {
				f = GUI.theGUI.portabilityIssue(f);
				
				if(f == null) return;
			}
			else {
				f = relative;
			}
			
			URL url = null;
			
			try {
				url = f.toURL();
				if(!isHtmlDir) {
					// do not store portable html dirs
					GUI.theGUI.setHtmlDirectory(f.getParent());
				}
			}
			catch(MalformedURLException mue) {
				return;
			}
			
			if(url != null) {
				tf.setText(Utilities.getRelativeURL(url));
			}
		}
	}
	
	static class HtmlButton extends JButton implements ActionListener {
		
		private JTextField tf;
        final UpdateSet updateSet;
		
		HtmlButton(UpdateSet set, JTextField tf) {
			
            super("...");
            
            updateSet = set;
			
			super.setMargin(new Insets(0, 4, 0, 4));
			super.addActionListener(this);
			this.tf = tf;
		}
		
		public void actionPerformed(ActionEvent e) {
			// The cast requires the field to implement TextComponentIF. createPanel passes
			// RevertableTextField instances.
			String result = EditHTMLTextDialog.showDialog(GUI.theGUI,
					(TextComponentIF)tf);
			
			if(result == null) return;
			
			// The result is compared with the component's text, not with the field's current text.
			if(result.equals(updateSet.lc.getText())) return;
			
			tf.setText(result);
		}
	}
	
	static class ScPanel extends JPanel implements Scrollable {
		
        final UpdateSet updateSet;
        
		ScPanel(UpdateSet set, LayoutManager layout) {
			super(layout);
			
            updateSet = set;
		}
		
		public boolean getScrollableTracksViewportHeight() {
			return false;
		}
		
		/**
		 * Width follows the viewport, so only vertical scrolling occurs.
		 */
		public boolean getScrollableTracksViewportWidth() {
			return true;
		}
		
		public Dimension getPreferredScrollableViewportSize() {
			Dimension d = getPreferredSize();
			
			// limit the viewport to 600 x 600 pixels
			int w = Math.min(600, Math.max(480, d.width));
			int h = Math.min(600, d.height);
			
			return new Dimension(w, h);
		}
		
		public int getScrollableBlockIncrement(Rectangle visibleRect,
									  int orientation,
									  int direction) {
			// Fixed steps, the same for both orientations and directions.
			return 16;
		}
		
		public int getScrollableUnitIncrement(Rectangle visibleRect,
									 int orientation,
									 int direction) {
			return 100;
		}
	}
}
