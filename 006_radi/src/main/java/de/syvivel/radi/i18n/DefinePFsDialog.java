/*
 * Builds a modal Swing dialog where the user picks the locales to support and, for each kind of UI
 * object, whether and under which bundle names its texts, icons, mnemonics, accelerators, tool
 * tips or pages are written to .properties files in the project's i18n directory. The panels,
 * table model, renderers and mouse handler all read and write one shared PFData working copy held
 * in result; showDialog returns it after the dialog closes, or null after Cancel. Files are
 * written either by SavePFsAction, for every usable row, or by ObjectColumnHandler, for one
 * clicked row. Both switch the GUI to the default locale, call a per-row saveX(File) that fetches
 * the project's objects, which calls a per-bundle-name writer that merges into the existing file,
 * and then restore the previous locale. The writers add to updateCount and removeCount, which the
 * caller zeroes beforehand and reports afterwards.
 */
package de.syvivel.radi.i18n;

import de.syvivel.radi.ActionProxy;
import de.syvivel.radi.BoldLabel;
import de.syvivel.radi.ComponentData;
import de.syvivel.radi.GUI;
import de.syvivel.radi.HelpButton;
import de.syvivel.radi.InfoPanel;
import de.syvivel.radi.RevertableTextField;
import de.syvivel.radi.Utilities;
import de.syvivel.radi.componentFactory.SelfResizingTable;
import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/** Defines Properties Files for International Application Development
 */
public class DefinePFsDialog extends JDialog {
	/**
	 * Static, so it is shared by every instance. The componentMoved listener updates it, and
	 * setupUI reuses it, so a new dialog opens where the last one was left.
	 */
	static Point location;
	
	public static final String DIRECTORY_NAME = "i18n";
	public static final String PROPERTIES_EXTENSION = ".properties";
	
	/**
	 * An action's MNEMONIC_KEY equal to this value counts as having no mnemonic, so saveActions
	 * writes no .mnemonic entry for it.
	 */
	public static final Integer NULL_MNEMONIC = Integer.valueOf(0);
	
	GUI gui;
	private SelectLocalesPanel selectLocalesPanel;
	private SelectComponentsPanel selectComponentsPanel;
	/**
	 * The working copy that every panel, the table model and the save methods read and change.
	 * Cancel sets it to null, and that null is what showDialog then returns.
	 */
	PFData result;
	private JList localesList;
	JLabel defaultLocaleLabel;
	private JTable componentsTable;
	private JButton changeDefaultLocaleButton;
	private JCheckBox overwrite;
	private JCheckBox deleteUnused;
	private ComponentsTableModel componentsTableModel;
	/**
	 * Running totals of entries added or updated and of entries removed, summed over every file
	 * written during one save click. Callers zero both before calling any save method, and the
	 * per-file writers add to them only when they actually rewrite a file.
	 */
	private int updateCount;
	private int removeCount;
	
	/**
	 * Set to false only while SelectLocalesAction rewrites the list selection itself, so the
	 * selection event caused by that change does not run the check again.
	 */
	private boolean update = true;
	
	/**
	 * Works on the object returned by tmpData.copy(), or on a fresh PFData, rather than on tmpData
	 * itself. setupUI has to come last because it ends by showing the modal dialog and blocks
	 * there.
	 */
	private DefinePFsDialog(GUI gui, PFData tmpData) {
		super(gui, "Define Properties Files", true);
		
		// Closing with the window's close button leaves result as it is, so the edited data is
		// returned and the layout is marked as changed. OK and Cancel close with dispose(), which
		// does not fire windowClosing, so this listener does not run for them.
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				if(result != null) {
					gui.currentLayout.setDocumentChanged(true);
				}
			}
		});
		
		// Remember the dialog's location for the next time it is shown
		this.addComponentListener(new ComponentAdapter() {
			public void componentMoved(ComponentEvent e) {
				location = DefinePFsDialog.this.getLocation();
			}
		});
		
		// Binds the help key on this dialog's root pane to the "i18n" help topic.
		gui.hb.enableHelpKey(this.getRootPane(), "i18n", gui.hs);
		
		this.gui = gui;
		if(tmpData != null) {
			result = tmpData.copy();
		}
		else {
			result = new PFData();
		}
		// Set before setupUI so that it is already in effect while the locale list is built and
		// first drawn.
		LocaleProxy.displayEnding = true;
		setupUI();
	}

	/** Displays this dialog modally
	 * 
	 * @param gui
	 * @param tmpData data available in temporary data file or null
	 */
	public static PFData showDialog(GUI gui, PFData tmpData) {
		// Once constructed, the dialog has already been shown and closed. The modal
		// setVisible(true) at the end of setupUI blocks until dispose(), so the result read here
		// is the final state after OK, Cancel or the close button.
		DefinePFsDialog dialog = new DefinePFsDialog(gui, tmpData);
		
		return dialog.result;
	}
	
	/**
	 * Places the locales panel, the components panel and the button row one above another in the
	 * content pane, then packs, sizes, positions and shows the dialog. The panels store their
	 * controls in this dialog's fields, so they must be built before anything reads those fields.
	 */
	private void setupUI() {
		NewLayout nl = new NewLayout(
				new int[] {4, 0, 4},
				new int[] {4, 0, 8, 0, 8, 0, 8}
		);
		nl.setRowWeight(4, 1);
		nl.setColumnWeight(1, 1);
		this.getContentPane().setLayout(nl);
		
		// Locales panel
		selectLocalesPanel = new SelectLocalesPanel(this);
		this.getContentPane().add(selectLocalesPanel, NLConstraint.rc(1, 1));
		
		// Components panel
		selectComponentsPanel = new SelectComponentsPanel(this);
		this.getContentPane().add(selectComponentsPanel, NLConstraint.rc(3, 1));
		
		// Button panel
		nl = new NewLayout(
				new int[] {0, 5, 0, 24, 0},
				new int[] {0});
		nl.addSameWidthClass(new int[] {0, 2});
		JPanel p = new JPanel(nl);
		
		JButton button = new JButton("OK");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// OK first stores the current list selection in result, then writes the bundle
				// description into <project>/i18n. If writing fails, the message is shown and the
				// handler returns without dispose(), so the dialog stays open with its edits
				// intact.
				result.setSupportedLocales(getSelectedLocales());
				
				if(!result.save(gui.getProjectLocation() + File.separator + DIRECTORY_NAME)) {
					String msg = "Error saving ResourceBundle description.\nAction cancelled.";
					gui.showCancel(msg);
					
					return;
				}
				
				dispose();
			}
		});
		// Pressing Enter anywhere in the dialog triggers OK.
		this.getRootPane().setDefaultButton(button);
		p.add(button, NLConstraint.rc(0, 0));
		
		button = new JButton("Cancel");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A null result tells the caller of showDialog that nothing was accepted.
				result = null;
				dispose();
			}
		});
		p.add(button, NLConstraint.rc(0, 2));
		
		p.add(new HelpButton("i18n"), NLConstraint.rc(0, 4));
		
		this.getContentPane().add(p, NLConstraint.rc(5, 1, ""));
		
		this.pack();
		
		// Width should be at least 600 px
		int w = Math.max(600, this.getWidth());
		this.setSize(w, this.getHeight());
		
		// The first dialog has no saved location yet, so GUI works out bounds for the packed size
		// and only their x and y are used.
		if(location != null) {
			this.setLocation(location);
		}
		else {
			Rectangle bounds = gui.getOptimalDialogBounds(this.getSize());
			this.setLocation(bounds.x, bounds.y);
		}
		
		this.setVisible(true);
	}
	
	/**
	 * Delegates to the locales panel, which reads the dialog's localesList.
	 */
	public Vector getSelectedLocales() {
		return selectLocalesPanel.getSelectedLocales();
	}
	
	/**
	 * Builds the supported-locales list and the default-locale controls. It stores the list and
	 * the label in the dialog's localesList and defaultLocaleLabel fields, which the dialog, its
	 * listeners and the save actions use later.
	 */
	static class SelectLocalesPanel extends JPanel {
		final DefinePFsDialog dialog;
		
		SelectLocalesPanel(DefinePFsDialog dialog) {
			this.dialog = dialog;
			
			this.setBorder(BorderFactory.createEtchedBorder());
			
			NewLayout nl = new NewLayout(
					new int[] {2, 0, 16, 0, 2},
					new int[] {2, 0, 4, 0, 4});
			nl.setColumnWeight(4, 1);
			this.setLayout(nl);
			
			JSeparator sep = new JSeparator(JSeparator.VERTICAL);
			this.add(sep, NLConstraint.rcwh(1, 2, 1, 3, "tb"));
			this.add(new BoldLabel("Select the locales you wish to support:"), NLConstraint.rc(1, 1, "lt"));
			
			Vector locales = new Vector();
			
			// Polls every 200 ms until GUI.locales has been filled, ignoring interruptions. The
			// panel's constructor, and with it the dialog, does not continue until then.
			while(GUI.locales == null) {
				try {
					Thread.sleep(200);
				}
				catch(InterruptedException ie) {
				}
			}
			// Collects every proxy not marked as the default locale, then sorts them by
			// LocaleProxy's natural order.
			Iterator it = GUI.locales.iterator();
			LocaleProxy proxy;
			
			while(it.hasNext()) {
				proxy = (LocaleProxy)it.next();
				
				if(!proxy.isDefaultLocale()) {
					locales.add(proxy);
				}
			}
			Collections.sort(locales);
			
			// The default locale is built from the language alone. For example, a JVM default of
			// de_CH gives "de". It is removed wherever equals() finds it and put first, so it is
			// always row 0.
			LocaleProxy defaultLocale =
				new LocaleProxy(new Locale(Locale.getDefault().getLanguage()));
			locales.remove(defaultLocale);
			locales.add(0, defaultLocale);
			
			// The next insertion position, right after the default locale at index 0.
			int index = 1;
			Vector selected = null;
			
			// With valid saved data, each previously supported locale is moved, in saved order, to
			// just after the default. For example, saved [de, fr, it] with default "de" gives de,
			// fr, it, and then every other locale in sorted order.
			if(dialog.result.isValid()) {
				selected = dialog.result.getSupportedLocales();
				
				it = selected.iterator();
				
				while(it.hasNext()) {
					proxy = (LocaleProxy)it.next();
					
					if(!proxy.equals(defaultLocale)) {
						locales.remove(proxy);
						locales.add(index++, proxy);
					}
				}
			}
			else {
				// Without valid data, en, es and de are moved in that order to just after the
				// default, skipping whichever one equals the default. For example, with default
				// "es" the list starts es, en, de.
				LocaleProxy en = new LocaleProxy(new Locale("en"));
				LocaleProxy es = new LocaleProxy(new Locale("es"));
				LocaleProxy de = new LocaleProxy(new Locale("de"));
				
				if(!en.equals(defaultLocale)) {
					locales.remove(en);
					locales.add(index++, en);
				}
				
				if(!es.equals(defaultLocale)) {
					locales.remove(es);
					locales.add(index++, es);
				}
				
				if(!de.equals(defaultLocale)) {
					locales.remove(de);
					locales.add(index++, de);
				}
			}
			
			dialog.localesList = new JList(locales);
			dialog.localesList.setVisibleRowCount(8);
			
			if(dialog.result.isValid()) {
				// The array has one slot for each saved locale. A locale not found in the list
				// leaves its slot at 0, and index 0 is the default locale, so the default ends up
				// selected.
				int[] selection = new int[selected.size()];
				index = 0;
				
				it = selected.iterator();
				
				while(it.hasNext()) {
					int i = locales.indexOf(it.next());
					
					if(i > -1) {
						selection[index++] = i;
					}
				}
				
				dialog.localesList.setSelectedIndices(selection);
			}
			else {
				// Default: Select default locale
				dialog.localesList.setSelectedIndex(0);
				// Records the initial selection, so even untouched data holds at least the default
				// locale.
				dialog.result.setSupportedLocales(this.getSelectedLocales());
			}

			// The listener is added only after the initial selection is set, so setting that
			// selection does not run SelectLocalesAction.
			dialog.localesList.addListSelectionListener(dialog.new SelectLocalesAction());
			
			JScrollPane sp = new JScrollPane(dialog.localesList, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			this.add(sp, NLConstraint.rc(3, 1, "lr"));
			
			this.add(new BoldLabel("Default locale:"), NLConstraint.rc(1, 3, "lt"));
			
			nl = new NewLayout(
					new int[] {0, 12, 0},
					new int[] {0, 8, 0});
			nl.setColumnWeight(2, 1);
			JPanel p = new JPanel(nl);
			
			dialog.defaultLocaleLabel = new JLabel(Locale.getDefault().getDisplayName());
			p.add(dialog.defaultLocaleLabel, NLConstraint.rc(0, 0, "l"));
			
			JButton b = new JButton("Change...");
			b.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Opens a LocaleDialog preset to result's default locale. The label and result
					// change only when the user approves and picks a different locale. The list
					// selection is not changed here; SelectLocalesAction adds the new default the
					// next time the selection changes.
					LocaleDialog ld = new LocaleDialog(dialog.gui, dialog.result.getDefaultLocale(), null);
					
					if(ld.options == LocaleDialog.APPROVE) {
						LocaleProxy newLocale = ld.getSelectedLocale();
						
						if(!dialog.result.getDefaultLocale().equals(newLocale)) {
							dialog.defaultLocaleLabel.setText(newLocale.toString());
							dialog.result.setDefaultLocale(newLocale);
						}
					}
				}
			});
			p.add(b, NLConstraint.rc(0, 2, "l"));
			
			p.add(new InfoPanel("<html>The default locale defined here is the language,<br> a user, whose locale is not explicitely supported,<br>will see. Change this setting <em>before</em> saving<br>properties files the first time."), NLConstraint.rcwh(2, 0, 3, 1));
			this.add(p, NLConstraint.rc(3, 3, "lt"));
		}
		
		public Vector getSelectedLocales() {
			// getSelectedValues returns the selected entries in index order, so the default
			// locale, when selected, comes first. Only LocaleProxy entries are kept.
			Object[] selection = dialog.localesList.getSelectedValues();
			Vector v = new Vector();
			
			for(int i = 0; i < selection.length; i++) {
				if(selection[i] instanceof LocaleProxy) {
					v.add(selection[i]);
				}
			}
			
			return v;
		}
	}
	
	/**
	 * Builds the components table and the save controls. It stores the table model, the table and
	 * the two check boxes in the dialog's fields, which the save methods and ObjectColumnHandler
	 * read.
	 */
	static class SelectComponentsPanel extends JPanel {
		private BooleanRenderer booleanRenderer;
		final DefinePFsDialog dialog;
		
		SelectComponentsPanel(DefinePFsDialog dialog) {
			this.dialog = dialog;
			
			// One renderer instance serves all six boolean property columns. It decides per cell
			// whether to draw a check box or a blank cell.
			booleanRenderer = new BooleanRenderer(dialog);
			
			this.setBorder(BorderFactory.createEtchedBorder());
			
			NewLayout nl = new NewLayout(
					new int[] {2, 0, 2},
					new int[] {2, 0, 3, 0, 6, 0, 8});
			nl.setColumnWeight(1, 1);
			this.setLayout(nl);
			
			String info = "Select the objects and properties you wish to internationalize.\n" + 
						  "To update properties files for a distinct object, click inside the first column";
			this.add(new InfoPanel(info), NLConstraint.rc(1, 1));
			
			dialog.componentsTableModel = new ComponentsTableModel(dialog);
			dialog.componentsTable = new ComponentsTable(dialog, dialog.componentsTableModel, 0);
			dialog.componentsTable.setRowHeight(20);
			dialog.componentsTable.setPreferredScrollableViewportSize(new Dimension(200, 220));
			// Column 2, the bundle name, gets a text editor and a renderer that greys it out for
			// unsupported rows. Column 1 keeps the table's default Boolean handling, which comes
			// from getColumnClass.
			dialog.componentsTable.getColumnModel().getColumn(2).setCellEditor(new StringEditor(dialog));
			dialog.componentsTable.getColumnModel().getColumn(2).setCellRenderer(new StringRenderer(dialog));
			
			dialog.componentsTable.getColumnModel().getColumn(3).setCellRenderer(booleanRenderer);
			dialog.componentsTable.getColumnModel().getColumn(4).setCellRenderer(booleanRenderer);
			dialog.componentsTable.getColumnModel().getColumn(5).setCellRenderer(booleanRenderer);
			dialog.componentsTable.getColumnModel().getColumn(6).setCellRenderer(booleanRenderer);
			dialog.componentsTable.getColumnModel().getColumn(7).setCellRenderer(booleanRenderer);
			dialog.componentsTable.getColumnModel().getColumn(8).setCellRenderer(booleanRenderer);
			
			JScrollPane sp = new JScrollPane(dialog.componentsTable);
			this.add(sp, NLConstraint.rc(3, 1));
			
			nl = new NewLayout(
					new int[] {4, 0, 12, 0, 12, 0},
					new int[] {0});
			JPanel p = new JPanel(nl);
			
			JButton b = new JButton("Save properties files");
			Insets m = b.getMargin();
			m.left = 6;
			m.right = 6;
			b.setMargin(m);
			// dialog.new is needed because SavePFsAction is an inner class of the dialog, while
			// this panel is a static nested class.
			b.addActionListener(dialog.new SavePFsAction());
			p.add(b, NLConstraint.rc(0, 1));
			
			// Both check boxes are read by every per-file writer each time it runs. Overwrite is
			// off by default, so existing translations are kept. Delete unused is on by default,
			// so keys that no longer match any object are dropped.
			dialog.overwrite = new JCheckBox("Overwrite existing entries");
			p.add(dialog.overwrite, NLConstraint.rc(0, 3));
			
			dialog.deleteUnused = new JCheckBox("Delete unused entries", true);
			p.add(dialog.deleteUnused, NLConstraint.rc(0, 5));
			
			this.add(p, NLConstraint.rc(5, 1, "l"));
		}
	}
	
	/**
	 * Keeps the default locale selected whatever the user clicks, and copies the resulting
	 * selection into result.
	 */
	class SelectLocalesAction implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			if(!update) return;
			
			// Make sure default locale is always selected
			int[] selection = localesList.getSelectedIndices();
			boolean found = false;
			
			for(int i = 0; i < selection.length; i++) {
				LocaleProxy proxy = (LocaleProxy)localesList.getModel().getElementAt(selection[i]);
				
				if(proxy.equals(result.getDefaultLocale())) {
					found = true;
					break;
				}
			}
			
			if(!found) {
				// Default locale must be selected
				localesList.setSelectedValue(result.getDefaultLocale(), false);
				int index = localesList.getSelectedIndex();
				
				// Appends the default's index to the user's original selection so none of their
				// choices are lost.
				int[] newSelection = new int[selection.length + 1];
				System.arraycopy(selection, 0, newSelection, 0, selection.length);
				newSelection[selection.length] = index;
				
				// update is false only during this call, so the events it fires return early
				// instead of running the check again.
				update = false;
				localesList.setSelectedIndices(newSelection);
				update = true;
			}
			
			// Runs for every accepted change, including the corrected one, so result always
			// mirrors the list.
			result.setSupportedLocales(getSelectedLocales());
		}
	}

	/**
	 * Writes every usable row's properties files, then the bundle description, then reports how
	 * many entries were added, updated or removed.
	 */
	class SavePFsAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Check directory
			File i18nDir = new File(gui.getProjectLocation() + File.separator + DIRECTORY_NAME);
			
			// mkdirs also creates any missing parent directories. If that fails, nothing is
			// written and the description is not saved.
			if(!i18nDir.exists()) {
				if(!i18nDir.mkdirs()) {
					String msg = "Unable to create directory '" + i18nDir.getAbsolutePath() + "'." + 
								"\nAction cancelled.";
					gui.showCancel(msg);
					
					return;
				}
			}
			
			// Stays null when the default locale is already current, and then the restore step
			// below is skipped.
			LocaleProxy oldCurrent = null;
			
			if(!result.isDefaultLocale()) {
				// Set default locale as current locale, update gui
				// and make sure texts are displayed properly
				oldCurrent = result.getCurrentLocale();
				result.setCurrentLocale(result.getDefaultLocale());
				gui.loadResourceBundles(result);
				gui.getTopContainer().updateProperties();
			}
			
			// Allways save
			result.setSupportedLocales(getSelectedLocales());
			
			// The save methods add to these counters, and only files actually rewritten
			// contribute. Row indices 0 to 10 below are the rows of ComponentsTableModel.
			updateCount = 0;
			removeCount = 0;
			
			// Actions
			if(result.isComponentSupported(PFData.ACTIONS) &&
			   result.isRowValid(0)) {
				saveActions(i18nDir);
			}
			
			// Menus
			if(result.isComponentSupported(PFData.MENUS) &&
			   result.isRowValid(1)) {
				saveMenus(i18nDir);
			}
			
			// Labels
			if(result.isComponentSupported(PFData.LABELS) &&
			   result.isRowValid(2)) {
				saveLabels(i18nDir);
			}
			
			// Buttons
			if(result.isComponentSupported(PFData.BUTTONS) &&
			   result.isRowValid(3)) {
				saveButtons(i18nDir);
			}
			
			// Tabs
			if(result.isComponentSupported(PFData.TABS) &&
			   result.isRowValid(4)) {
				saveTabs(i18nDir);
			}
			
			// Trees
			if(result.isComponentSupported(PFData.TREES) &&
			   result.isRowValid(5)) {
				saveTrees(i18nDir);
			}
			
			// Lists
			if(result.isComponentSupported(PFData.LISTS) &&
			   result.isRowValid(6)) {
				saveLists(i18nDir);
			}
			
			// Combos
			if(result.isComponentSupported(PFData.COMBOS) &&
			   result.isRowValid(7)) {
				saveCombos(i18nDir);
			}
			
			// Table data
			if(result.isComponentSupported(PFData.TDATA) &&
			   result.isRowValid(8)) {
				saveTableData(i18nDir);
			}
			
			// Border titles
			if(result.isComponentSupported(PFData.BTITLES) &&
			   result.isRowValid(9)) {
				saveBorderTitles(i18nDir);
			}
			
			// Pages
			if(result.isComponentSupported(PFData.PAGE) &&
			   result.isRowValid(10)) {
				savePage(i18nDir);
			}
			
			if(oldCurrent != null) {
				// Reset current locale, update gui
				// and make sure texts are displayed properly
				result.setCurrentLocale(oldCurrent);
				gui.loadResourceBundles(result);
				gui.getTopContainer().updateProperties();
			}
			
			// The description is saved after the property files. If saving it fails, the files
			// already written stay as they are and no summary appears.
			if(!result.save(i18nDir.getAbsolutePath())) {
				String msg = "Error saving ResourceBundle description.\nAction cancelled.";
				gui.showCancel(msg);
				
				return;
			}
			
			// If we pass the above, we give an information
			String s1 = null;
			String s2 = null;
			
			// Example: 3 updates and 0 removals give "3 items added/updated." followed by "No
			// items removed." on the next line.
			if(updateCount == 0) {
				s1 = "No items added/updated.";
			}
			else if(updateCount == 1) {
				s1 = "1 item added/updated.";
			}
			else {
				s1 = updateCount + " items added/updated.";
			}
			
			if(removeCount == 0) {
				s2 = "No items removed.";
			}
			else if(removeCount == 1) {
				s2 = "1 item removed.";
			}
			else {
				s2 = removeCount + " items removed.";
			}
			
			gui.showInformation(s1 + "\n" + s2);
		}
	}
	
	/**
	 * Mouse handler for the components table. A click in column 0 writes only that row's files,
	 * and moving the mouse over column 0 shows a hand cursor on usable rows. ComponentsTable
	 * registers two separate instances, one for clicks and one for motion; neither keeps any state
	 * besides the dialog.
	 */
	static class ObjectColumnHandler extends MouseInputAdapter {
		final DefinePFsDialog dialog;
		
		ObjectColumnHandler(DefinePFsDialog dialog) {
			this.dialog = dialog;
		}
		
		public void mousePressed(MouseEvent e) {
			int column = dialog.componentsTable.columnAtPoint(e.getPoint());
			
			// Clicks in any other column are left to the table's normal editing.
			if(column != 0) return;
			
			int row = dialog.componentsTable.rowAtPoint(e.getPoint());
			
			// The row index is passed to the same checks that SavePFsAction makes with the PFData
			// constants, so an unsupported or invalid row ignores the click.
			if(!dialog.result.isComponentSupported(row) || !dialog.result.isRowValid(row)) {
				return;
			}
			
			// Check directory
			File i18nDir = new File(dialog.gui.getProjectLocation() + File.separator + DefinePFsDialog.DIRECTORY_NAME);
			
			if(!i18nDir.exists()) {
				if(!i18nDir.mkdirs()) {
					String msg = "Unable to create directory '" + i18nDir.getAbsolutePath() + "'." + 
								"\nAction cancelled.";
					dialog.gui.showCancel(msg);
					
					return;
				}
			}
			
			LocaleProxy oldCurrent = null;
			
			// As with the Save button, values are read from the live components, so the default
			// locale is made current before writing.
			if(!dialog.result.isDefaultLocale()) {
				// Set default locale as current locale, update gui
				// and make sure texts are displayed properly
				oldCurrent = dialog.result.getCurrentLocale();
				dialog.result.setCurrentLocale(dialog.result.getDefaultLocale());
				dialog.gui.loadResourceBundles(dialog.result);
				dialog.gui.getTopContainer().updateProperties();
			}
			
			// Allways save
			dialog.result.setSupportedLocales(dialog.getSelectedLocales());
			
			dialog.updateCount = 0;
			dialog.removeCount = 0;
			
			// Only the pressed row's files are written.
			switch(row) {
			case 0:
				dialog.saveActions(i18nDir);
				break;
			case 1:
				dialog.saveMenus(i18nDir);
				break;
			case 2:
				dialog.saveLabels(i18nDir);
				break;
			case 3:
				dialog.saveButtons(i18nDir);
				break;
			case 4:
				dialog.saveTabs(i18nDir);
				break;
			case 5:
				dialog.saveTrees(i18nDir);
				break;
			case 6:
				dialog.saveLists(i18nDir);
				break;
			case 7:
				dialog.saveCombos(i18nDir);
				break;
			case 8:
				dialog.saveTableData(i18nDir);
				break;
			case 9:
				dialog.saveBorderTitles(i18nDir);
				break;
			case 10:
				dialog.savePage(i18nDir);
				break;
			}
			
			// Restored even when the selected writer changed nothing, so the GUI returns to the
			// locale it showed before the click.
			if(oldCurrent != null) {
				// Reset current locale, update gui
				// and make sure texts are displayed properly
				dialog.result.setCurrentLocale(oldCurrent);
				dialog.gui.loadResourceBundles(dialog.result);
				dialog.gui.getTopContainer().updateProperties();
			}
			
			// If we pass the above, we give an information
			String s1 = null;
			String s2 = null;
			
			if(dialog.updateCount == 0) {
				s1 = "No items added/updated.";
			}
			else if(dialog.updateCount == 1) {
				s1 = "1 item added/updated.";
			}
			else {
				s1 = dialog.updateCount + " items added/updated.";
			}
			
			if(dialog.removeCount == 0) {
				s2 = "No items removed.";
			}
			else if(dialog.removeCount == 1) {
				s2 = "1 item removed.";
			}
			else {
				s2 = dialog.removeCount + " items removed.";
			}
			
			dialog.gui.showInformation(s1 + "\n" + s2);
		}
		
		public void mouseMoved(MouseEvent e) {
			int column = dialog.componentsTable.columnAtPoint(e.getPoint());
			int row = dialog.componentsTable.rowAtPoint(e.getPoint());
			
			// Column 2 is editable exactly when the row's supported box is checked, so the hand
			// cursor appears only over rows that a click would actually save. The cursor is set on
			// the whole dialog.
			if(column == 0 && dialog.componentsTable.isCellEditable(row, 2)) {
				dialog.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}
			else {
				dialog.setCursor(Cursor.getDefaultCursor());
			}
		}
		
		public void mouseExited(MouseEvent e) {
			// Resets the cursor so a hand cursor does not stay after leaving the table.
			dialog.setCursor(Cursor.getDefaultCursor());
		}
	}
	
	/**
	 * The file-level writers below all follow this shape. They read the bundle names for one
	 * category from result and the matching objects from the project. They do nothing when there
	 * are no names or no objects, and show an IOError warning when any file fails.
	 */
	private void saveActions(File i18nDir) {
		// Actions
		Vector pfNames = result.getPfNames(PFData.ACTIONS);
		
		if(!pfNames.isEmpty()) {
			// Actions come from the project's used actions, keyed by the name that becomes the
			// property key prefix.
			Map actions = gui.currentLayout.getProject().getUsedActions();
			
			if(!actions.isEmpty()) {
				if(!saveActions(pfNames, actions, i18nDir)) {
					String msg = "Writing Actions Properties File(s) failed.";
					
					gui.showWarning(msg, "IOError");
				}
			}
		}
	}
	
	private void saveMenus(File i18nDir) {
		// Menus
		Vector pfNames = result.getPfNames(PFData.MENUS);
		
		if(!pfNames.isEmpty()) {
			// Menus are read from the project's map of every menu.
			Map menus = gui.currentLayout.getProject().getAllMenus();
			
			if(!menus.isEmpty()) {
				if(!saveMenus(pfNames, menus, i18nDir)) {
					String msg = "Writing Menus Properties File(s) failed.";
					
					gui.showWarning(msg, "IOError");
				}
			}
		}
	}
	
	private void saveLabels(File i18nDir) {
		// Labels
		Vector pfNames = result.getPfNames(PFData.LABELS);
		
		if(!pfNames.isEmpty()) {
			// Nothing is written, and nothing deleted, when the project has no labels.
			Map labels = gui.currentLayout.getProject().getAllLabels();
			
			if(!labels.isEmpty()) {
				if(!saveLabels(pfNames, labels, i18nDir)) {
					String msg = "Writing Labels Properties File(s) failed.";
					
					gui.showWarning(msg, "IOError");
				}
			}
		}
	}
	
	private void saveButtons(File i18nDir) {
		// Buttons
		Vector pfNames = result.getPfNames(PFData.BUTTONS);
		
		if(!pfNames.isEmpty()) {
			// Buttons come from the project's map of all buttons.
			Map buttons = gui.currentLayout.getProject().getAllButtons();
			
			if(!buttons.isEmpty()) {
				if(!saveButtons(pfNames, buttons, i18nDir)) {
					String msg = "Writing Buttons Properties File(s) failed.";
					
					gui.showWarning(msg, "IOError");
				}
			}
		}
	}
	
	private void saveTabs(File i18nDir) {
		// Tabs
		Vector pfNames = result.getPfNames(PFData.TABS);
		
		if(!pfNames.isEmpty()) {
			// Tab panes come from the project's PF tab map; their per-tab keys are built in
			// saveTabs.
			Map tabs = gui.currentLayout.getProject().getPFTabs();
			
			if(!tabs.isEmpty()) {
				if(!saveTabs(pfNames, tabs, i18nDir)) {
					String msg = "Writing Tabs Properties File(s) failed.";
					
					gui.showWarning(msg, "IOError");
				}
			}
		}
	}
	
	private void saveTrees(File i18nDir) {
		// Trees
		Vector pfNames = result.getPfNames(PFData.TREES);
		
		if(!pfNames.isEmpty()) {
			// Trees whose nodes become numbered keys.
			Map trees = gui.currentLayout.getProject().getPFTrees();
			
			if(!trees.isEmpty()) {
				if(!saveTrees(pfNames, trees, i18nDir)) {
					String msg = "Writing Trees Properties File(s) failed.";
					
					gui.showWarning(msg, "IOError");
				}
			}
		}
	}
	
	private void saveLists(File i18nDir) {
		// Lists
		Vector pfNames = result.getPfNames(PFData.LISTS);
		
		if(!pfNames.isEmpty()) {
			// Lists whose items become numbered keys.
			Map lists = gui.currentLayout.getProject().getPFLists();
			
			if(!lists.isEmpty()) {
				if(!saveLists(pfNames, lists, i18nDir)) {
					String msg = "Writing Lists Properties File(s) failed.";
					
					gui.showWarning(msg, "IOError");
				}
			}
		}
	}
	
	private void saveCombos(File i18nDir) {
		// Combos
		Vector pfNames = result.getPfNames(PFData.COMBOS);
		
		if(!pfNames.isEmpty()) {
			// Combo boxes whose items become numbered keys.
			Map combos = gui.currentLayout.getProject().getPFCombos();
			
			if(!combos.isEmpty()) {
				if(!saveCombos(pfNames, combos, i18nDir)) {
					String msg = "Writing Combos Properties File(s) failed.";
					
					gui.showWarning(msg, "IOError");
				}
			}
		}
	}
	
	private void savePage(File i18nDir) {
		// EditorPanes
		Vector pfNames = result.getPfNames(PFData.PAGE);
		
		if(!pfNames.isEmpty()) {
			// Editor panes whose page property is written as the .page key.
			Map panes = gui.currentLayout.getProject().getAllEditorPanes();
			
			if(!panes.isEmpty()) {
				if(!savePages(pfNames, panes, i18nDir)) {
					String msg = "Writing Pages Properties File(s) failed.";
					
					gui.showWarning(msg, "IOError");
				}
			}
		}
	}
	
	private void saveTableData(File i18nDir) {
		// table data
		Vector pfNames = result.getPfNames(PFData.TDATA);
		
		if(!pfNames.isEmpty()) {
			// The map's keys are already full property keys, and its values are written as given.
			Map data = gui.currentLayout.getProject().getPFTableData();
			
			if(!data.isEmpty()) {
				if(!saveTableData(pfNames, data, i18nDir)) {
					String msg = "Writing Table Data Properties File(s) failed.";
					
					gui.showWarning(msg, "IOError");
				}
			}
		}
	}
	
	/**
	 * Row 9.
	 */
	private void saveBorderTitles(File i18nDir) {
		// border titles
		Vector pfNames = result.getPfNames(PFData.BTITLES);
		
		if(!pfNames.isEmpty()) {
			// Border titles keyed the same way as table data, with full property keys.
			Map data = gui.currentLayout.getProject().getAllBorderTitles();
			
			if(!data.isEmpty()) {
				if(!saveBorderTitles(pfNames, data, i18nDir)) {
					String msg = "Writing Border Titltes Properties File(s) failed.";
					
					gui.showWarning(msg, "IOError");
				}
			}
		}
	}
	
	/**
	 * The bundle-name writers all work like this one. They write one file per bundle name, stop at
	 * the first IOException and return false. Files already written stay changed, and later names
	 * are skipped.
	 */
	private boolean saveActions(Vector pfNames, Map actions, File i18nDir) {
		Iterator it = pfNames.iterator();
		
		while(it.hasNext()) {
			try {
				saveActions((String)it.next(), actions, i18nDir);
			}
			catch(IOException ioe) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * The per-file writers all follow this merge pattern. They load the existing file, add or
	 * overwrite entries for each supported property, optionally drop keys not produced in this
	 * pass, and rewrite the file only when something changed. Example: the file holds a.text and
	 * b.text, and the only action is a with NAME "Open". With overwrite off and delete unused on,
	 * a.text is kept, b.text is removed, so removed is 1 and the file is rewritten.
	 */
	private void saveActions(String fn, Map actions, File i18nDir)
	throws IOException {
		File f = new File(i18nDir, fn + DefinePFsDialog.PROPERTIES_EXTENSION);
		Properties props = new Properties();
		
		// Existing entries are loaded first so translations already in the file survive unless
		// overwrite is checked.
		if(f.exists()) {
			BufferedInputStream in = new BufferedInputStream(new FileInputStream(f));
			props.load(in);
			in.close();
		}
		
		Vector keys = null;
		
		// A null keys means deletion is off. Otherwise it collects every key that this pass owns,
		// whether or not it writes a value for it.
		if(deleteUnused.isSelected()) {
			keys = new Vector();
		}
		
		int updated = 0; // the number of actually updated keys
		Iterator it = actions.keySet().iterator();
		Object key;
		ActionProxy proxy;
		Object value;
		
		while(it.hasNext()) {
			key = it.next();
			proxy = (ActionProxy)actions.get(key);
			
			// text
			if(result.isTextSupported(PFData.ACTIONS)) {
				// The key is recorded even if the value turns out to be null or the existing entry
				// is kept, so a supported property's entry is never treated as unused.
				if(keys != null) {
					keys.add(key + ".text");
				}
				
				if(overwrite.isSelected() ||
				   props.get(key + ".text") == null) {
					value = proxy.getValue(Action.NAME);
					
					if(value != null) {
						props.put(key + ".text", (String)value);
						updated++;
					}
				}
			}
			
			// icon
			if(result.isIconSupported(PFData.ACTIONS)) {
				if(keys != null) {
					keys.add(key + ".icon");
				}
				
				if(overwrite.isSelected() ||
				   (props.get(key + ".icon") == null)) {
					value = proxy.getValue(Action.SMALL_ICON);
					
					if(value != null) {
						// Icons are stored as a URL relative to the project location rather than
						// as the Icon object.
						props.put(key + ".icon", Utilities.getRelativeIconURL(
							(Icon)value, gui.getProjectLocation()));
						updated++;
					}
				}
			}
			
			// mnemonic
			if(result.isMnemonicSupported(PFData.ACTIONS)) {
				if(keys != null) {
					keys.add(key + ".mnemonic");
				}
				
				if(overwrite.isSelected() ||
				   (props.get(key + ".mnemonic") == null)) {
					value = proxy.getValue(Action.MNEMONIC_KEY);
					
					// The key code is stored as its key name, so for example Integer 79
					// (KeyEvent.VK_O) becomes "O". A null value or the value 0 writes nothing.
					if(value != null && !value.equals(NULL_MNEMONIC)) {
						String s = KeyEvent.getKeyText(((Integer)value).intValue());
						props.put(key + ".mnemonic", s);
						updated++;
					}
				}
			}
			
			// accelerator
			if(result.isAcceleratorSupported(PFData.ACTIONS)) {
				if(keys != null) {
					keys.add(key + ".accelerator");
				}
				
				if(overwrite.isSelected() ||
				   props.get(key + ".accelerator") == null) {
					value = proxy.getValue(Action.ACCELERATOR_KEY);
					
					if(value != null) {
						KeyStroke ks = (KeyStroke)value;
						// The KeyStroke is turned into text by the project's Utilities helper.
						props.put(key + ".accelerator", Utilities.keyStrokeToString(ks));
						updated++;
					}
				}
			}
			
			// tool tip text
			if(result.isTTTSupported(PFData.ACTIONS)) {
				if(keys != null) {
					keys.add(key + ".toolTipText");
				}
				
				// With overwrite off and an entry already present, this goes straight to the next
				// action. Being the last block in the loop, it skips only the put below.
				if(!overwrite.isSelected() &&
				   props.get(key + ".toolTipText") != null) {
					continue;
				}
				value = proxy.getValue(Action.SHORT_DESCRIPTION);
				
				if(value != null) {
					props.put(key + ".toolTipText", (String)value);
					updated++;
				}
			}
		}
		
		// Check for deleted keys
		int removed = 0;
		
		// Removing through the iterator drops keys belonging to actions that no longer exist, or
		// to properties no longer supported, directly from props.
		if(keys != null) {
			it = props.keySet().iterator();
			
			while(it.hasNext()) {
				key = it.next();
				
				if(!keys.contains(key)) {
					it.remove();
					removed++;
				}
			}
		}
		
		// Nothing added and nothing removed leaves the file untouched, creates no new file and
		// adds nothing to the counters.
		if(updated == 0 && removed == 0) {
			// Savings not needed
			return;
		}
		
		// Update global counters
		updateCount += updated;
		removeCount += removed;
		
		// Written by hand rather than with Properties.store, so the header comes from
		// result.getComments and the keys come out sorted. Each line is "key = value", the value
		// escaped as Properties.load reads it.
		BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f), "ISO-8859-1"));
		
		// The header lines come from result for this category, file and project. Each is written
		// on its own line, followed by one blank line before the entries.
		it = result.getComments(PFData.ACTIONS,
			f.getName(),
			gui.currentLayout.getProject().getName()).iterator();
		
		while(it.hasNext()) {
			out.write(it.next().toString());
			out.newLine();
		}
		
		out.newLine();
		
		// Keys are re-read after deletion and sorted as strings, so the file always comes out in
		// alphabetical key order.
		keys = new Vector(props.keySet());
		Collections.sort(keys);
		it = keys.iterator();
		
		while(it.hasNext()) {
			key = it.next();
			out.write(key + " = " + PFData.escapeValue(props.getProperty((String)key)));
			out.newLine();
		}
		
		out.close();
	}
	
	private boolean saveMenus(Vector pfNames, Map menus, File i18nDir) {
		Iterator it = pfNames.iterator();
		
		while(it.hasNext()) {
			try {
				saveMenus((String)it.next(), menus, i18nDir);
			}
			catch(IOException ioe) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Same merge pattern as saveActions, but values are the string property values stored in
	 * ComponentData. A property is handled only when it is set on that component, so unset
	 * properties are never listed in keys and their old entries count as unused.
	 */
	private void saveMenus(String fn, Map menus, File i18nDir)
	throws IOException {
		File f = new File(i18nDir, fn + DefinePFsDialog.PROPERTIES_EXTENSION);
		Properties props = new Properties();
		
		if(f.exists()) {
			BufferedInputStream in = new BufferedInputStream(new FileInputStream(f));
			props.load(in);
			in.close();
		}
		
		Vector keys = null;
		
		if(deleteUnused.isSelected()) {
			keys = new Vector();
		}
		
		int updated = 0; // the number of actually updated keys
		Iterator it = menus.keySet().iterator();
		Object key;
		ComponentData lc;
		String s;
		
		while(it.hasNext()) {
			key = it.next();
			
			lc = (ComponentData)menus.get(key);
			
			// text
			if(result.isTextSupported(PFData.MENUS) &&
			   lc.isPropertySet("text")) {

				if(keys != null) {
					keys.add(key + ".text");
				}
				
				if(overwrite.isSelected() || props.get(key + ".text") == null) {
					props.put(key + ".text", lc.getPropertyValue("text"));
					updated++;
				}
			}
			
			// icon
			if(result.isIconSupported(PFData.MENUS) &&
			   lc.isPropertySet("icon")) {
					
				if(keys != null) {
					keys.add(key + ".icon");
				}
					
				if(overwrite.isSelected() || props.get(key + ".icon") == null) {
					props.put(key + ".icon", lc.getPropertyValue("icon"));
					updated++;
				}
			}
			
			// mnemonic
			if(result.isMnemonicSupported(PFData.MENUS) &&
			   lc.isPropertySet("mnemonic")) {
					
				if(keys != null) {
					keys.add(key + ".mnemonic");
				}
					
				if(overwrite.isSelected() || props.get(key + ".mnemonic") == null) {
					s = "";
					
					try {
						// The stored mnemonic is a key code in text form. For example, "79"
						// becomes "O". A value that does not parse writes nothing, but its key is
						// already recorded, so an existing entry is kept.
						int m = Integer.parseInt(lc.getPropertyValue("mnemonic"));
						s = KeyEvent.getKeyText(m);
						props.put(key + ".mnemonic", s);
						updated++;
					}
					catch(NumberFormatException nfe) {}
				}
			}
			
			// accelerator
			if(result.isAcceleratorSupported(PFData.MENUS) &&
			   lc.isPropertySet("accelerator")) {
					
				if(keys != null) {
					keys.add(key + ".accelerator");
				}
					
				if(overwrite.isSelected() || props.get(key + ".accelerator") == null) {
					props.put(key + ".accelerator", lc.getPropertyValue("accelerator"));
					updated++;
				}
			}
			
			// tool tip text
			if(result.isTTTSupported(PFData.MENUS) &&
			   lc.isPropertySet("toolTipText") &&
			   !lc.getPropertyValue("toolTipText").equals("")) {
					
				if(keys != null) {
					keys.add(key + ".toolTipText");
				}
					
				if(!overwrite.isSelected() &&
				   props.get(key + ".toolTipText") != null) {
					continue;
				}
				props.put(key + ".toolTipText", lc.getPropertyValue("toolTipText"));
				updated++;
			}
		}
		
		// Check for deleted keys
		int removed = 0;
		
		if(keys != null) {
			it = props.keySet().iterator();
			
			while(it.hasNext()) {
				key = it.next();
				
				if(!keys.contains(key)) {
					it.remove();
					removed++;
				}
			}
		}
		
		if(updated == 0 && removed == 0) {
			// Savings not needed
			return;
		}
		
		// Update global counters
		updateCount += updated;
		removeCount += removed;
		
		BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f), "ISO-8859-1"));
		
		it = result.getComments(PFData.MENUS,
			f.getName(),
			gui.currentLayout.getProject().getName()).iterator();
		
		while(it.hasNext()) {
			out.write(it.next().toString());
			out.newLine();
		}
		
		out.newLine();
		
		keys = new Vector(props.keySet());
		Collections.sort(keys);
		it = keys.iterator();
		
		while(it.hasNext()) {
			key = it.next();
			out.write(key + " = " + PFData.escapeValue(props.getProperty((String)key)));
			out.newLine();
		}
		
		out.close();
	}
	
	private boolean saveLabels(Vector pfNames, Map labels, File i18nDir) {
		Iterator it = pfNames.iterator();
		
		while(it.hasNext()) {
			try {
				saveLabels((String)it.next(), labels, i18nDir);
			}
			catch(IOException ioe) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Same merge pattern for labels, with text, icon and tool tip only; the mnemonic column is
	 * never editable for the labels row.
	 */
	private void saveLabels(String fn, Map labels, File i18nDir)
	throws IOException {
		File f = new File(i18nDir, fn + DefinePFsDialog.PROPERTIES_EXTENSION);
		Properties props = new Properties();
		
		if(f.exists()) {
			BufferedInputStream in = new BufferedInputStream(new FileInputStream(f));
			props.load(in);
			in.close();
		}
		
		Vector keys = null;
		
		if(deleteUnused.isSelected()) {
			keys = new Vector();
		}
		
		int updated = 0; // the number of actually updated keys
		Iterator it = labels.keySet().iterator();
		Object key;
		ComponentData lc;
		
		while(it.hasNext()) {
			key = it.next();
			
			lc = (ComponentData)labels.get(key);
			
			// text
			if(result.isTextSupported(PFData.LABELS) &&
			   lc.isPropertySet("text")) {

				if(keys != null) {
					keys.add(key + ".text");
				}
				
				if(overwrite.isSelected() || props.get(key + ".text") == null) {
					props.put(key + ".text", lc.getPropertyValue("text"));
					updated++;
				}
			}
			
			// icon
			if(result.isIconSupported(PFData.LABELS) &&
			   lc.isPropertySet("icon")) {
					
				if(keys != null) {
					keys.add(key + ".icon");
				}
					
				if(overwrite.isSelected() || props.get(key + ".icon") == null) {
					props.put(key + ".icon", lc.getPropertyValue("icon"));
					updated++;
				}
			}

			// tool tip text
			if(result.isTTTSupported(PFData.LABELS) &&
			   lc.isPropertySet("toolTipText")) {
			   	
			   	if(keys != null) {
			   		keys.add(key + ".toolTipText");
			   	}
					
				if(!overwrite.isSelected() &&
				   props.get(key + ".toolTipText") != null) {
					continue;
				}
				props.put(key + ".toolTipText", lc.getPropertyValue("toolTipText"));
				updated++;
			}
		}
		
		// Check for deleted keys
		int removed = 0;
		
		if(keys != null) {
			it = props.keySet().iterator();
			
			while(it.hasNext()) {
				key = it.next();
				
				// Keys ending in ".bgImage" are kept even when unused here, so they survive a
				// deletion pass that would otherwise drop them.
				if(!keys.contains(key) && !((String)key).endsWith(".bgImage")) {
					it.remove();
					removed++;
				}
			}
		}
		
		if(updated == 0 && removed == 0) {
			// Savings not needed
			return;
		}
		
		// Update global counters
		updateCount += updated;
		removeCount += removed;
		
		BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f), "ISO-8859-1"));
		
		it = result.getComments(PFData.LABELS,
			f.getName(),
			gui.currentLayout.getProject().getName()).iterator();
		
		while(it.hasNext()) {
			out.write(it.next().toString());
			out.newLine();
		}
		
		out.newLine();
		
		keys = new Vector(props.keySet());
		Collections.sort(keys);
		it = keys.iterator();
		
		while(it.hasNext()) {
			key = it.next();
			out.write(key + " = " + PFData.escapeValue(props.getProperty((String)key)));
			out.newLine();
		}
		
		out.close();
	}
	
	private boolean saveButtons(Vector pfNames, Map buttons, File i18nDir) {
		Iterator it = pfNames.iterator();
		
		while(it.hasNext()) {
			try {
				saveButtons((String)it.next(), buttons, i18nDir);
			}
			catch(IOException ioe) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Same merge pattern for buttons, with text, icon, mnemonic and tool tip; the accelerator
	 * column is editable only for the actions and menus rows.
	 */
	private void saveButtons(String fn, Map buttons, File i18nDir)
	throws IOException {
		File f = new File(i18nDir, fn + DefinePFsDialog.PROPERTIES_EXTENSION);
		Properties props = new Properties();
		
		if(f.exists()) {
			BufferedInputStream in = new BufferedInputStream(new FileInputStream(f));
			props.load(in);
			in.close();
		}
		
		Vector keys = null;
		
		if(deleteUnused.isSelected()) {
			keys = new Vector();
		}
		
		int updated = 0; // the number of actually updated keys
		Iterator it = buttons.keySet().iterator();
		Object key;
		ComponentData lc;
		String s;
		
		while(it.hasNext()) {
			key = it.next();
			
			lc = (ComponentData)buttons.get(key);
			
			// text
			if(result.isTextSupported(PFData.BUTTONS) &&
			   lc.isPropertySet("text")) {

				if(keys != null) {
					keys.add(key + ".text");
				}
				
				if(overwrite.isSelected() || props.get(key + ".text") == null) {
					props.put(key + ".text", lc.getPropertyValue("text"));
					updated++;
				}
			}
			
			// icon
			if(result.isIconSupported(PFData.BUTTONS) &&
			   lc.isPropertySet("icon")) {
					
				if(keys != null) {
					keys.add(key + ".icon");
				}
					
				if(overwrite.isSelected() || props.get(key + ".icon") == null) {
					props.put(key + ".icon", lc.getPropertyValue("icon"));
					updated++;
				}
			}
			
			// mnemonic
			if(result.isMnemonicSupported(PFData.BUTTONS) &&
			   lc.isPropertySet("mnemonic")) {
					
				if(keys != null) {
					keys.add(key + ".mnemonic");
				}
					
				if(overwrite.isSelected() || props.get(key + ".mnemonic") == null) {
					s = "";
					
					try {
						// Parsed and converted as in saveMenus, for example "83" becomes "S". A
						// value that does not parse is skipped, but its key stays recorded.
						int m = Integer.parseInt(lc.getPropertyValue("mnemonic"));
						s = KeyEvent.getKeyText(m);
						props.put(key + ".mnemonic", s);
						updated++;
					}
					catch(NumberFormatException nfe) {}
				}
			}
			
			// tool tip text
			if(result.isTTTSupported(PFData.BUTTONS) &&
			   lc.isPropertySet("toolTipText")) {
			   	
			   	if(keys != null) {
			   		keys.add(key + ".toolTipText");
			   	}
					
				if(!overwrite.isSelected() &&
				   props.get(key + ".toolTipText") != null) {
					continue;
				}
				props.put(key + ".toolTipText", lc.getPropertyValue("toolTipText"));
				updated++;
			}
		}
		
		// Check for deleted keys
		int removed = 0;
		
		if(keys != null) {
			it = props.keySet().iterator();
			
			while(it.hasNext()) {
				key = it.next();
				
				if(!keys.contains(key)) {
					it.remove();
					removed++;
				}
			}
		}
		
		if(updated == 0 && removed == 0) {
			// Savings not needed
			return;
		}
		
		// Update global counters
		updateCount += updated;
		removeCount += removed;
		
		BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f), "ISO-8859-1"));
		
		it = result.getComments(PFData.BUTTONS,
			f.getName(),
			gui.currentLayout.getProject().getName()).iterator();
		
		while(it.hasNext()) {
			out.write(it.next().toString());
			out.newLine();
		}
		
		out.newLine();
		
		keys = new Vector(props.keySet());
		Collections.sort(keys);
		it = keys.iterator();
		
		while(it.hasNext()) {
			key = it.next();
			out.write(key + " = " + PFData.escapeValue(props.getProperty((String)key)));
			out.newLine();
		}
		
		out.close();
	}
	
	private boolean savePages(Vector pfNames, Map panes, File i18nDir) {
		Iterator it = pfNames.iterator();
		
		while(it.hasNext()) {
			try {
				savePages((String)it.next(), panes, i18nDir);
			}
			catch(IOException ioe) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Same merge pattern, but only the page property is written, under key.page. The category
	 * passed to isPageSupported and getComments is PFData.PAGE.
	 */
	private void savePages(String fn, Map panes, File i18nDir)
	throws IOException {
		File f = new File(i18nDir, fn + DefinePFsDialog.PROPERTIES_EXTENSION);
		Properties props = new Properties();
		
		if(f.exists()) {
			BufferedInputStream in = new BufferedInputStream(new FileInputStream(f));
			props.load(in);
			in.close();
		}
		
		Vector keys = null;
		
		if(deleteUnused.isSelected()) {
			keys = new Vector();
		}
		
		int updated = 0; // the number of actually updated keys
		Iterator it = panes.keySet().iterator();
		Object key;
		ComponentData lc;
		
		while(it.hasNext()) {
			key = it.next();
			
			lc = (ComponentData)panes.get(key);
			
			// page
			if(result.isPageSupported(PFData.PAGE) &&
			   lc.isPropertySet("page")) {

				if(keys != null) {
					keys.add(key + ".page");
				}
				
				// With overwrite off and the entry present, the pane is skipped; this is the
				// loop's only block.
				if(!overwrite.isSelected() &&
				   props.get(key + ".page") != null) {
					continue;
				}
				
				props.put(key + ".page", lc.getPropertyValue("page"));
				updated++;
			}
		}
		
		// Check for deleted keys
		int removed = 0;
		
		if(keys != null) {
			it = props.keySet().iterator();
			
			while(it.hasNext()) {
				key = it.next();
				
				if(!keys.contains(key)) {
					it.remove();
					removed++;
				}
			}
		}
		
		if(updated == 0 && removed == 0) {
			// Savings not needed
			return;
		}
		
		// Update global counters
		updateCount += updated;
		removeCount += removed;
		
		BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f), "ISO-8859-1"));
		
		it = result.getComments(PFData.PAGE,
			f.getName(),
			gui.currentLayout.getProject().getName()).iterator();
		
		while(it.hasNext()) {
			out.write(it.next().toString());
			out.newLine();
		}
		
		out.newLine();
		
		keys = new Vector(props.keySet());
		Collections.sort(keys);
		it = keys.iterator();
		
		while(it.hasNext()) {
			key = it.next();
			out.write(key + " = " + PFData.escapeValue(props.getProperty((String)key)));
			out.newLine();
		}
		
		out.close();
	}
	
	private boolean saveTabs(Vector pfNames, Map tabs, File i18nDir) {
		Iterator it = pfNames.iterator();
		
		while(it.hasNext()) {
			try {
				saveTabs((String)it.next(), tabs, i18nDir);
			}
			catch(IOException ioe) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Same merge pattern, but each tab pane expands into keys suffixed with the tab index. For
	 * example, a pane "tp" with two titled tabs yields tp.text0 and tp.text1. Values are read
	 * straight from the live JTabbedPane.
	 */
	private void saveTabs(String fn, Map tabs, File i18nDir)
	throws IOException {
		File f = new File(i18nDir, fn + DefinePFsDialog.PROPERTIES_EXTENSION);
		Properties props = new Properties();
		
		if(f.exists()) {
			BufferedInputStream in = new BufferedInputStream(new FileInputStream(f));
			props.load(in);
			in.close();
		}
		
		Vector keys = null;
		
		if(deleteUnused.isSelected()) {
			keys = new Vector();
		}
		
		int updated = 0; // the number of actually updated keys
		Iterator it = tabs.keySet().iterator();
		Object key;
		ComponentData lc;
		JTabbedPane tb;
		
		while(it.hasNext()) {
			key = it.next();
			
			lc = (ComponentData)tabs.get(key);
			// The cast assumes every entry of the tab map wraps a JTabbedPane.
			tb = (JTabbedPane)lc.getComponent();
			
			// Tab's are accessed by index
			for(int i = 0; i < tb.getTabCount(); i++) {
				// text
				if(result.isTextSupported(PFData.TABS) &&
				   tb.getTitleAt(i) != null) {
					if(keys != null) {
						keys.add(key + ".text" + i);
					}
					
					if(overwrite.isSelected() ||
					   props.get(key + ".text" + i) == null) {
						props.put(key + ".text" + i, tb.getTitleAt(i));
						updated++;
					}
				}
				
				// icon
				if(result.isIconSupported(PFData.TABS)) {
					// Icons and disabled icons are each written only when the tab has one, and
					// both depend on the single icon setting.
					if(tb.getIconAt(i) != null) {
						if(keys != null) {
							keys.add(key + ".icon" + i);
						}
						
						if(overwrite.isSelected() ||
						   (props.get(key + ".icon" + i) == null)) {
							props.put(key + ".icon" + i, Utilities.getRelativeIconURL(
								tb.getIconAt(i), gui.getProjectLocation()));
							updated++;
						}
					}
					
					if(tb.getDisabledIconAt(i) != null) {
						if(keys != null) {
							keys.add(key + ".disabledIcon" + i);
						}
						
						if(overwrite.isSelected() ||
						   (props.get(key + ".disabledIcon" + i) == null)) {
							props.put(key + ".disabledIcon" + i, Utilities.getRelativeIconURL(
								tb.getDisabledIconAt(i), gui.getProjectLocation()));
							updated++;
						}
					}
				}
				
				// mnemonic
				if(result.isMnemonicSupported(PFData.TABS) &&
				   tb.getMnemonicAt(i) > 0) {
					// Reached only for a mnemonic; a tab has none with -1 (the pane's default) or 0.
					if(keys != null) {
						keys.add(key + ".mnemonic" + i);
					}
					
					if(overwrite.isSelected() ||
					   (props.get(key + ".mnemonic" + i) == null)) {
						// The mnemonic key code is stored as its key name, for example 65
						// (KeyEvent.VK_A) becomes "A".
						String s = KeyEvent.getKeyText(tb.getMnemonicAt(i));
						props.put(key + ".mnemonic" + i, s);
						updated++;
					}
				}
				
				// tool tip text
				if(result.isTTTSupported(PFData.TABS) &&
				   tb.getToolTipTextAt(i) != null) {
					if(keys != null) {
						keys.add(key + ".toolTipText" + i);
					}
					
					if(overwrite.isSelected() ||
					   (props.get(key + ".toolTipText" + i) == null)) {
						props.put(key + ".toolTipText" + i, tb.getToolTipTextAt(i));
						updated++;
					}
				}
			}
		}
		
		// Check for deleted keys
		int removed = 0;
		
		if(keys != null) {
			it = props.keySet().iterator();
			
			while(it.hasNext()) {
				key = it.next();
				
				if(!keys.contains(key)) {
					it.remove();
					removed++;
				}
			}
		}
		
		if(updated == 0 && removed == 0) {
			// Savings not needed
			return;
		}
		
		// Update global counters
		updateCount += updated;
		removeCount += removed;
		
		BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f), "ISO-8859-1"));
		
		it = result.getComments(PFData.TABS,
			f.getName(),
			gui.currentLayout.getProject().getName()).iterator();
		
		while(it.hasNext()) {
			out.write(it.next().toString());
			out.newLine();
		}
		
		out.newLine();
		
		keys = new Vector(props.keySet());
		Collections.sort(keys);
		it = keys.iterator();
		
		while(it.hasNext()) {
			key = it.next();
			out.write(key + " = " + PFData.escapeValue(props.getProperty((String)key)));
			out.newLine();
		}
		
		out.close();
	}
	
	private boolean saveTrees(Vector pfNames, Map trees, File i18nDir) {
		Iterator it = pfNames.iterator();
		
		while(it.hasNext()) {
			try {
				saveTrees((String)it.next(), trees, i18nDir);
			}
			catch(IOException ioe) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Same merge pattern, with one key per tree node numbered from 1 in the order
	 * Utilities.getTreeNodes returns them. For example, a tree "t" with three nodes gives t.node1
	 * to t.node3. If the nodes are reordered, different texts fall under the same keys, and with
	 * overwrite off the old texts stay.
	 */
	private void saveTrees(String fn, Map trees, File i18nDir)
	throws IOException {
		File f = new File(i18nDir, fn + DefinePFsDialog.PROPERTIES_EXTENSION);
		Properties props = new Properties();
		
		if(f.exists()) {
			BufferedInputStream in = new BufferedInputStream(new FileInputStream(f));
			props.load(in);
			in.close();
		}
		
		Vector keys = null;
		
		if(deleteUnused.isSelected()) {
			keys = new Vector();
		}
		
		int updated = 0; // the number of actually updated keys
		Iterator it = trees.keySet().iterator();
		Iterator jj;
		Object key;
		ComponentData lc;
		Object userObject;
		String theKey;
		int index;
		
		while(it.hasNext()) {
			key = it.next();
			
			lc = (ComponentData)trees.get(key);
			// Numbering restarts at 1 for each tree, so keys of different trees differ only by
			// their prefix.
			index = 1;
			
			jj = Utilities.getTreeNodes(lc).iterator();
			
			while(jj.hasNext()) {
				userObject = jj.next();
				theKey = key + ".node" + index++;
				
				if(keys != null) {
					keys.add(theKey);
				}
				
				if(!overwrite.isSelected() &&
				   props.get(theKey) != null) {
					continue;
				}
				
				// The node text is the userObject's toString().
				props.put(theKey, userObject.toString());
				updated++;
			}
		}
		
		// Check for deleted keys
		int removed = 0;
		
		if(keys != null) {
			it = props.keySet().iterator();
			
			while(it.hasNext()) {
				key = it.next();
				
				if(!keys.contains(key)) {
					it.remove();
					removed++;
				}
			}
		}
		
		if(updated == 0 && removed == 0) {
			// Savings not needed
			return;
		}
		
		// Update global counters
		updateCount += updated;
		removeCount += removed;
		
		BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f), "ISO-8859-1"));
		
		it = result.getComments(PFData.TREES,
			f.getName(),
			gui.currentLayout.getProject().getName()).iterator();
		
		while(it.hasNext()) {
			out.write(it.next().toString());
			out.newLine();
		}
		
		out.newLine();
		
		keys = new Vector(props.keySet());
		Collections.sort(keys);
		it = keys.iterator();
		
		while(it.hasNext()) {
			key = it.next();
			out.write(key + " = " + PFData.escapeValue(props.getProperty((String)key)));
			out.newLine();
		}
		
		out.close();
	}
	
	private boolean saveLists(Vector pfNames, Map lists, File i18nDir) {
		Iterator it = pfNames.iterator();
		
		while(it.hasNext()) {
			try {
				saveLists((String)it.next(), lists, i18nDir);
			}
			catch(IOException ioe) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Same merge pattern as saveTrees, with keys key.item1, key.item2 and so on, in the order
	 * Utilities.getListItems returns the items.
	 */
	private void saveLists(String fn, Map lists, File i18nDir)
	throws IOException {
		File f = new File(i18nDir, fn + DefinePFsDialog.PROPERTIES_EXTENSION);
		Properties props = new Properties();
		
		if(f.exists()) {
			BufferedInputStream in = new BufferedInputStream(new FileInputStream(f));
			props.load(in);
			in.close();
		}
		
		Vector keys = null;
		
		if(deleteUnused.isSelected()) {
			keys = new Vector();
		}
		
		int updated = 0; // the number of actually updated keys
		Iterator it = lists.keySet().iterator();
		Iterator jj;
		Object key;
		ComponentData lc;
		Object item;
		String theKey;
		int index;
		
		while(it.hasNext()) {
			key = it.next();
			
			lc = (ComponentData)lists.get(key);
			
			index = 1;
			
			jj = Utilities.getListItems(lc).iterator();
			
			while(jj.hasNext()) {
				item = jj.next();
				theKey = key + ".item" + index++;
				
				if(keys != null) {
					keys.add(theKey);
				}
				
				if(!overwrite.isSelected() &&
				   props.get(theKey) != null) {
					continue;
				}
				
				// The item text is item.toString().
				props.put(theKey, item.toString());
				updated++;
			}
		}
		
		// Check for deleted keys
		int removed = 0;
		
		if(keys != null) {
			it = props.keySet().iterator();
			
			while(it.hasNext()) {
				key = it.next();
				
				if(!keys.contains(key)) {
					it.remove();
					removed++;
				}
			}
		}
		
		if(updated == 0 && removed == 0) {
			// Savings not needed
			return;
		}
		
		// Update global counters
		updateCount += updated;
		removeCount += removed;
		
		BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f), "ISO-8859-1"));
		
		it = result.getComments(PFData.LISTS,
			f.getName(),
			gui.currentLayout.getProject().getName()).iterator();
		
		while(it.hasNext()) {
			out.write(it.next().toString());
			out.newLine();
		}
		
		out.newLine();
		
		keys = new Vector(props.keySet());
		Collections.sort(keys);
		it = keys.iterator();
		
		while(it.hasNext()) {
			key = it.next();
			out.write(key + " = " + PFData.escapeValue(props.getProperty((String)key)));
			out.newLine();
		}
		
		out.close();
	}
	
	private boolean saveCombos(Vector pfNames, Map combos, File i18nDir) {
		Iterator it = pfNames.iterator();
		
		while(it.hasNext()) {
			try {
				saveCombos((String)it.next(), combos, i18nDir);
			}
			catch(IOException ioe) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Same as saveLists, with items taken from Utilities.getComboItems and numbered from 1 for
	 * each combo box.
	 */
	private void saveCombos(String fn, Map combos, File i18nDir)
	throws IOException {
		File f = new File(i18nDir, fn + DefinePFsDialog.PROPERTIES_EXTENSION);
		Properties props = new Properties();
		
		if(f.exists()) {
			BufferedInputStream in = new BufferedInputStream(new FileInputStream(f));
			props.load(in);
			in.close();
		}
		
		Vector keys = null;
		
		if(deleteUnused.isSelected()) {
			keys = new Vector();
		}
		
		int updated = 0; // the number of actually updated keys
		Iterator it = combos.keySet().iterator();
		Iterator jj;
		Object key;
		ComponentData lc;
		Object item;
		String theKey;
		int index;
		
		while(it.hasNext()) {
			key = it.next();
			
			lc = (ComponentData)combos.get(key);
			
			index = 1;
			
			jj = Utilities.getComboItems(lc).iterator();
			
			while(jj.hasNext()) {
				item = jj.next();
				theKey = key + ".item" + index++;
				
				if(keys != null) {
					keys.add(theKey);
				}
				
				if(!overwrite.isSelected() &&
				   props.get(theKey) != null) {
					continue;
				}
				
				props.put(theKey, item.toString());
				updated++;
			}
		}
		
		// Check for deleted keys
		int removed = 0;
		
		if(keys != null) {
			it = props.keySet().iterator();
			
			while(it.hasNext()) {
				key = it.next();
				
				if(!keys.contains(key)) {
					it.remove();
					removed++;
				}
			}
		}
		
		if(updated == 0 && removed == 0) {
			// Savings not needed
			return;
		}
		
		// Update global counters
		updateCount += updated;
		removeCount += removed;
		
		BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f), "ISO-8859-1"));
		
		it = result.getComments(PFData.COMBOS,
			f.getName(),
			gui.currentLayout.getProject().getName()).iterator();
		
		while(it.hasNext()) {
			out.write(it.next().toString());
			out.newLine();
		}
		
		out.newLine();
		
		keys = new Vector(props.keySet());
		Collections.sort(keys);
		it = keys.iterator();
		
		while(it.hasNext()) {
			key = it.next();
			out.write(key + " = " + PFData.escapeValue(props.getProperty((String)key)));
			out.newLine();
		}
		
		out.close();
	}
	
	private boolean saveTableData(Vector pfNames, Map data, File i18nDir) {
		Iterator it = pfNames.iterator();
		
		while(it.hasNext()) {
			try {
				saveTableData((String)it.next(), data, i18nDir);
			}
			catch(IOException ioe) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Same merge pattern, but each map key is used unchanged as the property key and each map
	 * value is put as it is. No per-property settings are checked here.
	 */
	private void saveTableData(String fn, Map data, File i18nDir)
	throws IOException {
		File f = new File(i18nDir, fn + DefinePFsDialog.PROPERTIES_EXTENSION);
		Properties props = new Properties();
		
		if(f.exists()) {
			BufferedInputStream in = new BufferedInputStream(new FileInputStream(f));
			props.load(in);
			in.close();
		}
		
		Vector keys = null;
		
		if(deleteUnused.isSelected()) {
			keys = new Vector();
		}
		
		int updated = 0; // the number of actually updated keys
		Iterator it = data.keySet().iterator();
		String key;
		
		while(it.hasNext()) {
			key = (String)it.next();
			
			if(keys != null) {
				keys.add(key);
			}
			
			if(!overwrite.isSelected() &&
			   props.get(key) != null) {
				continue;
			}
			
			props.put(key, data.get(key));
			updated++;
		}
		
		// Check for deleted keys
		int removed = 0;
		
		if(keys != null) {
			it = props.keySet().iterator();
			
			while(it.hasNext()) {
				// Every loaded key that is not in the map is dropped when delete unused is on.
				if(!keys.contains(it.next())) {
					it.remove();
					removed++;
				}
			}
		}
		
		if(updated == 0 && removed == 0) {
			// Savings not needed
			return;
		}
		
		// Update global counters
		updateCount += updated;
		removeCount += removed;
		
		BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f), "ISO-8859-1"));
		
		it = result.getComments(PFData.TDATA,
			f.getName(),
			gui.currentLayout.getProject().getName()).iterator();
		
		while(it.hasNext()) {
			out.write(it.next().toString());
			out.newLine();
		}
		
		out.newLine();
		
		keys = new Vector(props.keySet());
		Collections.sort(keys);
		it = keys.iterator();
		
		while(it.hasNext()) {
			key = (String)it.next();
			out.write(key + " = " + PFData.escapeValue(props.getProperty(key)));
			out.newLine();
		}
		
		out.close();
	}
	
	private boolean saveBorderTitles(Vector pfNames, Map titles, File i18nDir) {
		Iterator it = pfNames.iterator();
		
		while(it.hasNext()) {
			try {
				saveBorderTitles((String)it.next(), titles, i18nDir);
			}
			catch(IOException ioe) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Identical in structure to saveTableData: map keys are full property keys, and only the
	 * BTITLES category differs.
	 */
	private void saveBorderTitles(String fn, Map data, File i18nDir)
	throws IOException {
		File f = new File(i18nDir, fn + DefinePFsDialog.PROPERTIES_EXTENSION);
		Properties props = new Properties();
		
		if(f.exists()) {
			BufferedInputStream in = new BufferedInputStream(new FileInputStream(f));
			props.load(in);
			in.close();
		}
		
		Vector keys = null;
		
		if(deleteUnused.isSelected()) {
			keys = new Vector();
		}
		
		int updated = 0; // the number of actually updated keys
		Iterator it = data.keySet().iterator();
		String key;
		
		while(it.hasNext()) {
			key = (String)it.next();
			
			if(keys != null) {
				keys.add(key);
			}
			
			if(!overwrite.isSelected() &&
			   props.get(key) != null) {
				continue;
			}
			
			props.put(key, data.get(key));
			updated++;
		}
		
		// Check for deleted keys
		int removed = 0;
		
		if(keys != null) {
			it = props.keySet().iterator();
			
			while(it.hasNext()) {
				if(!keys.contains(it.next())) {
					it.remove();
					removed++;
				}
			}
		}
		
		if(updated == 0 && removed == 0) {
			// Savings not needed
			return;
		}
		
		// Update global counters
		updateCount += updated;
		removeCount += removed;
		
		BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f), "ISO-8859-1"));
		
		it = result.getComments(PFData.BTITLES,
			f.getName(),
			gui.currentLayout.getProject().getName()).iterator();
		
		while(it.hasNext()) {
			out.write(it.next().toString());
			out.newLine();
		}
		
		out.newLine();
		
		keys = new Vector(props.keySet());
		Collections.sort(keys);
		it = keys.iterator();
		
		while(it.hasNext()) {
			key = (String)it.next();
			out.write(key + " = " + PFData.escapeValue(props.getProperty(key)));
			out.newLine();
		}
		
		out.close();
	}
	
	/**
	 * Table model with one row per entry of PFData.components and nine fixed columns. Every read
	 * and write goes straight to dialog.result with nothing cached, so the table always shows
	 * result's current state. The fixed row numbers used here and in the save code assume that
	 * array's order, with actions at row 0 and pages at row 10.
	 */
	static class ComponentsTableModel extends AbstractTableModel {
		private final String[] columnTitles;
		private final String[] components;
		final DefinePFsDialog dialog;
		
		/**
		 * Static caches of the Class objects returned by getColumnClass, looked up once and shared
		 * by all instances.
		 */
		static Class objectClass;
		static Class booleanClass;
		
		ComponentsTableModel(DefinePFsDialog dialog) {
			this.dialog = dialog;
			
			columnTitles = new String[] {"Object", "supported", "Bundle Name", "text", "icon",
										 "mnemonic", "accelerator", "toolTipText", "page"};
            
			components = PFData.components;
		}
		
		public int getColumnCount() {
			return columnTitles.length;
		}
		
		public String getColumnName(int column) {
			return columnTitles[column];
		}
		
		/**
		 * Rules per column, followed by one rule for all columns from 2 on. Examples: labels (row
		 * 2) in the mnemonic column give false; menus (row 1) in the accelerator column give true
		 * only while row 1's supported box is checked.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Column 0 (Object) never editable
			if(columnIndex == 0) return false;
			
			if(columnIndex == 3) {
				// 'text' column not editable in rows 10 and higher
				if(rowIndex > 9) return false;
			}
			
			if(columnIndex == 4) {
				// 'icon' column not editable in rows 5 and higher
				if(rowIndex > 4) return false;
			}
			
			if(columnIndex == 5) {
				// 'mnemonic' column not editable in rows 5 and higher
				// and labels
				if(rowIndex > 4 || rowIndex == 2) return false;
			}
			
			if(columnIndex == 6) {
				// 'accelerator' column not editable in rows 2 and higher
				if(rowIndex > 1) return false;
			}
			
			if(columnIndex == 7) {
				// 'toolTipText' column not editable in rows 5 and higher
				if(rowIndex > 4) return false;
			}
			
			if(columnIndex == 8) {
				// 'page' column editable in last row only
				if(rowIndex < getRowCount() - 1) return false;
			}
			
			// Columns 2 and up, including the bundle name, are editable only while column 1 holds
			// TRUE. The renderers and ObjectColumnHandler use this test to decide whether a row
			// looks and acts usable.
			if(columnIndex > 1 && !Boolean.TRUE.equals(getValueAt(rowIndex, 1))) return false;
			
			return true;
		}
		
		public Class getColumnClass(int columnIndex) {
			switch(columnIndex) {
			// Boolean for the supported column and every property column makes JTable use its
			// check box editor. The boolean property columns are drawn with BooleanRenderer.
			case 1: case 3: case 4: case 5: case 6: case 7: case 8:
				if(booleanClass == null) {
					try {
						booleanClass = Class.forName("java.lang.Boolean");
					}
					catch(ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
				}
				
				return booleanClass;
			default:
				if(objectClass == null) {
					try {
						objectClass = Class.forName("java.lang.Object");
					}
					catch(ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
				}
				
				return objectClass;
			}
		}
		
		public int getRowCount() {
			// Rows are taken from the length of PFData.components. The page rule above uses the
			// last row, while getValueAt hard-codes row 10.
			return components.length;
		}
		
		public Object getValueAt(int rowIndex, int columnIndex) {
			// Cells that do not apply return null rather than FALSE, and BooleanRenderer draws
			// them as an empty cell.
			switch(columnIndex) {
				case 0: return components[rowIndex];
				case 1: return dialog.result.isComponentSupported(rowIndex) ? Boolean.TRUE : Boolean.FALSE;
				case 2: return dialog.result.getBundleName(rowIndex);
				case 3:
					if(rowIndex == 10) {
						// 'text' column not used in row 10
						return null;
					}
					else {
						return dialog.result.isTextSupported(rowIndex) ? Boolean.TRUE : Boolean.FALSE;
					}
					
				case 4:
					if(rowIndex == 5 ||
					   rowIndex == 6 ||
					   rowIndex == 7 ||
					   rowIndex == 8 ||
					   rowIndex == 9 ||
					   rowIndex == 10) {
						// 'icon' column not used in rows 5 and higher
						return null;
					}
					else {
						return dialog.result.isIconSupported(rowIndex) ? Boolean.TRUE : Boolean.FALSE;
					}

				case 5:
					if(rowIndex == 5 ||
					   rowIndex == 2 ||
					   rowIndex == 6 ||
					   rowIndex == 7 ||
					   rowIndex == 8 ||
					   rowIndex == 9 ||
					   rowIndex == 10) {
						// 'mnemonic' column not used in row 2 and rows 5 and higher
						return null;
					}
					else {
						return dialog.result.isMnemonicSupported(rowIndex) ? Boolean.TRUE : Boolean.FALSE;
					}
					
				case 6:
					if(rowIndex > 1) {
						// 'accelerator' column only used in rows 0 and 1
						return null;
					}
					else {
						return dialog.result.isAcceleratorSupported(rowIndex) ? Boolean.TRUE : Boolean.FALSE;
					}
					
				case 7:
					if(rowIndex == 5 ||
					   rowIndex == 6 ||
					   rowIndex == 7 ||
					   rowIndex == 8 ||
					   rowIndex == 9 ||
					   rowIndex == 10) {
						// 'toolTipText' column not used in rows 5 and higher
						return null;
					}
					else {
						return dialog.result.isTTTSupported(rowIndex) ? Boolean.TRUE : Boolean.FALSE;
					}

				case 8:
					if(rowIndex != 10) {
						// 'page' column only used in row 10
						return null;
					}
					else {
						return dialog.result.isPageSupported(rowIndex) ? Boolean.TRUE : Boolean.FALSE;
					}
					
			}

			return null;
		}
		
		public void setValueAt(Object value, int rowIndex, int columnIndex) {
			switch(columnIndex) {
			case 1:
				// After the supported flag changes, the whole row is repainted, because the
				// enabled look of every other cell in it depends on this flag.
				dialog.result.setComponentSupported(((Boolean)value).booleanValue(), rowIndex);
				fireTableRowsUpdated(rowIndex, rowIndex);
				break;
				
			case 2:
				// The bundle name arrives from StringEditor as the text field's string.
				dialog.result.setBundleName((String)value, rowIndex);
				break;
			case 3:
				dialog.result.setTextSupported(((Boolean)value).booleanValue(), rowIndex);
				break;
			case 4:
				dialog.result.setIconSupported(((Boolean)value).booleanValue(), rowIndex);
				break;
			case 5:
				dialog.result.setMnemonicSupported(((Boolean)value).booleanValue(), rowIndex);
				break;
			case 6:
				dialog.result.setAcceleratorSupported(((Boolean)value).booleanValue(), rowIndex);
				break;
			case 7:
				dialog.result.setTTTSupported(((Boolean)value).booleanValue(), rowIndex);
				break;
			case 8:
				dialog.result.setPageSupported(((Boolean)value).booleanValue(), rowIndex);
				break;
			}
		}
	}
	
	/**
	 * Components table that always draws column 0 with the link-style renderer and wires the click
	 * and hover handling for that column.
	 */
	static class ComponentsTable extends SelfResizingTable {
		private ComponentsColumnRenderer boldLabelRenderer;
		final DefinePFsDialog dialog;
		
		/** Constructor
		 * 
		 * @param dm the TableModel to use
		 * @param nonResizableColumn the column that mustn't be resized
		 */
		public ComponentsTable(DefinePFsDialog dialog, TableModel dm, int nonResizableColumn) {
			super(dm, nonResizableColumn);
			
			this.dialog = dialog;
			boldLabelRenderer = new ComponentsColumnRenderer(dialog);
			
			// Two separate handler instances, one for clicks and one for motion and exit; they
			// share only the dialog.
			this.addMouseListener(new ObjectColumnHandler(dialog));
			this.addMouseMotionListener(new ObjectColumnHandler(dialog));
		}
		
        public TableCellRenderer getCellRenderer(int row, int column) {
            // Column 0 uses the link renderer whatever its column class; other columns fall back
            // to the class- or column-specific renderers.
            if(column == 0) {
            	return boldLabelRenderer;
            }
            else {
                return super.getCellRenderer(row, column);
            }
        }
	}
	
	/**
	 * Draws the Object column. Usable rows look like underlined blue links on the content pane's
	 * background, and other rows are drawn disabled.
	 */
	static class ComponentsColumnRenderer extends DefaultTableCellRenderer {
		private final Color bg;
		final DefinePFsDialog dialog;
		
		ComponentsColumnRenderer(DefinePFsDialog dialog) {
			this.dialog = dialog;
			// color of content pane background
			bg = dialog.getContentPane().getBackground();
		}
		
		// Renders the object names of usable rows as links
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {

			super.getTableCellRendererComponent(
				table, value, isSelected, hasFocus, row, column
			);

			// Enabled exactly when the row's supported box is checked, which is the same test
			// ObjectColumnHandler uses for the hand cursor and for clicks.
			this.setEnabled(dialog.componentsTable.isCellEditable(row, 2));
			this.setBorder(null);
			
			if(this.isEnabled()) {
				this.setBackground(bg);
				this.setForeground(table.getForeground());
				
				String s = this.getText();
				// Prefixing the default label text with "<html>" makes the JLabel render it as
				// HTML: a non-breaking space, then blue underlined text. The selection colours are
				// replaced by bg for usable rows.
				this.setText("<html>&nbsp;<u><font color=\"#0000ff\">" + s);
			}

			return this;
		}
	}
	
	/**
	 * Bundle-name editor that reuses one RevertableTextField for every row. Pressing Enter in the
	 * field stops editing, and JTable then passes getCellEditorValue to the model's setValueAt for
	 * column 2.
	 */
	static class StringEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {
		private RevertableTextField editor;
		final DefinePFsDialog dialog;
		
		StringEditor(DefinePFsDialog dialog) {
			this.dialog = dialog;
		}
		
		public Component getTableCellEditorComponent(JTable table, Object value,
				boolean isSelected, int row, int column) {
				
			// A row without a bundle name edits as an empty string rather than "null".
			String s = value == null ? "" : value.toString();
			
			if(editor == null) {
				editor = new RevertableTextField(s);
				editor.addActionListener(this);
			}
			else {
				editor.setText(s);
			}

			return editor;
		}
		
		public Object getCellEditorValue() {
			// Only called after getTableCellEditorComponent has created the field, so editor is
			// non-null here.
			return editor.getText();
		}
		
		// ActionListener implementation
		
        public void actionPerformed(ActionEvent e) {
            this.stopCellEditing();
        }
	}

	/**
	 * Check box renderer for the property columns. A null cell value is drawn as a blank, opaque
	 * label; otherwise a centered check box is shown, greyed out when the cell is not editable.
	 */
	static class BooleanRenderer extends JCheckBox implements TableCellRenderer {
		private final JLabel invisible;
		final DefinePFsDialog dialog;
		
		public BooleanRenderer(DefinePFsDialog dialog) {
			this.dialog = dialog;
			invisible = new JLabel("");
			this.setHorizontalAlignment(JLabel.CENTER);
			invisible.setOpaque(true);
		}
		
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			
			// The blank label takes the selection or table background so the cell still follows
			// row selection.
			if(value == null) {
				// Editor should be invisible --> return an empty JLabel
				if(isSelected) {
					invisible.setBackground(table.getSelectionBackground());
				}
				else {
					invisible.setBackground(table.getBackground());
				}
				
				return invisible;
			}
			
			if (isSelected) {
                this.setForeground(table.getSelectionForeground());
                this.setBackground(table.getSelectionBackground());
            }
			else {
                this.setForeground(table.getForeground());
                this.setBackground(table.getBackground());
            }
            
            // The model returns Boolean values only for cells that apply, so the unboxing here
            // never sees null.
            this.setSelected((Boolean)value);
            // Editability decides the look. For example, a checked text box in an unsupported row
            // is drawn checked but disabled.
            this.setEnabled(dialog.componentsTable.isCellEditable(row, column));
            
        	return this;
        }
	}
	
	/**
	 * Bundle-name renderer that draws the text greyed out whenever the row's supported box is
	 * unchecked, using the same editability test as the editor.
	 */
	static class StringRenderer extends DefaultTableCellRenderer {
		final DefinePFsDialog dialog;
		
		StringRenderer(DefinePFsDialog dialog) {
			this.dialog = dialog;
		}
		
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
				
			super.getTableCellRendererComponent(
				table, value, isSelected, hasFocus, row, column
			);
			
			this.setEnabled(dialog.componentsTable.isCellEditable(row, column));

			return this;
		}
	}
}
