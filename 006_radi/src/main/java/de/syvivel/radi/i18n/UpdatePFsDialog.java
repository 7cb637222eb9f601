/*
 * Shows a modal dialog in which the user confirms, and can edit, the properties-file entries an
 * UpdateSet holds for a component, action, tabbed pane or text. Each static showDialog builds the
 * dialog. Its constructor stores whichever of proxy, tabData or text it was given and then calls
 * setupUI. setupUI ends with setVisible(true), which blocks because the dialog is modal, so result
 * is read only after the dialog has been disposed. Update writes through set.updatePFs and sets
 * result to true, while Cancel or closing the window leaves it false.
 */
package de.syvivel.radi.i18n;

import de.syvivel.radi.ActionProxy;
import de.syvivel.radi.GUI;
import de.syvivel.radi.HelpButton;
import de.syvivel.radi.InfoPanel;
import de.syvivel.radi.TabData;
import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class UpdatePFsDialog extends JDialog {
	/**
	 * Last on-screen position of any instance, saved on every move and, in the first three
	 * constructors, on window close. While it is null, setupUI asks GUI.getOptimalDialogBounds for
	 * a position instead.
	 */
	static Point location;
	
	/**
	 * Stays false unless Update is pressed, so closing the window with its frame button counts as
	 * cancel.
	 */
	private boolean result;
	/**
	 * At most one of proxy, tabData and text is set, by the constructor that was used. setupUI
	 * tests them in that order to choose the info message, and if none is set it describes the
	 * component of set by its kind.
	 */
	private ActionProxy proxy;
	private TabData tabData;
	private UpdateSet set;
	private String text;
	
	private UpdatePFsDialog(GUI gui, UpdateSet set, boolean updateOnly) {
		super(gui, "Update Properties Files", true);
		
		// Saves the position before disposing so the next dialog reopens there; this constructor
		// handles closing itself instead of setting a default close operation.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				UpdatePFsDialog.location = getLocationOnScreen();
				
				dispose();
			}
		});
		addComponentListener(new ComponentAdapter() {
			public void componentMoved(ComponentEvent e) {
				UpdatePFsDialog.location = getLocationOnScreen();
			}
		});
		GUI.hb.enableHelpKey(
			getRootPane(), "i18nworks", GUI.hs);

		this.set = set;
		
		setupUI(updateOnly);
	}
	
	/**
	 * Always passes false to setupUI, so a text dialog always shows the "already defined" wording
	 * and never the short update heading.
	 */
	private UpdatePFsDialog(GUI gui, UpdateSet set, String text) {
		super(gui, "Update Properties Files", true);
		
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				UpdatePFsDialog.location = getLocationOnScreen();
				
				dispose();
			}
		});
		
		addComponentListener(new ComponentAdapter() {
			public void componentMoved(ComponentEvent e) {
				UpdatePFsDialog.location = getLocationOnScreen();
			}
		});
		GUI.hb.enableHelpKey(
			getRootPane(), "i18nworks", GUI.hs);

		this.text = text;
		this.set = set;
		
		setupUI(false);
	}

	private UpdatePFsDialog(GUI gui, UpdateSet set, ActionProxy proxy, boolean updateOnly) {
		super(gui, "Update Properties Files", true);
		
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				UpdatePFsDialog.location = getLocationOnScreen();
				
				dispose();
			}
		});
		
		addComponentListener(new ComponentAdapter() {
			public void componentMoved(ComponentEvent e) {
				UpdatePFsDialog.location = getLocationOnScreen();
			}
		});
		GUI.hb.enableHelpKey(
			getRootPane(), "i18nworks", GUI.hs);

		this.proxy = proxy;
		this.set = set;
		
		setupUI(updateOnly);
	}
	
	private UpdatePFsDialog(GUI gui, UpdateSet set, TabData tabData, boolean updateOnly) {
		super(gui, "Update Properties Files", true);
		
		// Closing is left to the default operation here, so for tab dialogs location is saved only
		// by componentMoved.
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		addComponentListener(new ComponentAdapter() {
			public void componentMoved(ComponentEvent e) {
				UpdatePFsDialog.location = getLocationOnScreen();
			}
		});
		GUI.hb.enableHelpKey(
			getRootPane(), "i18nworks", GUI.hs);

		this.tabData = tabData;
		this.set = set;
		
		setupUI(updateOnly);
	}

	public static boolean showDialog(GUI gui, UpdateSet set, boolean updateOnly) {
		// The constructor returns only once the modal dialog has been disposed, so result already
		// holds the user's choice.
		return new UpdatePFsDialog(gui, set, updateOnly).result;
	}

	public static boolean showDialog(GUI gui, UpdateSet set, String text) {
		return new UpdatePFsDialog(gui, set, text).result;
	}

	public static boolean showDialog(GUI gui, UpdateSet set, ActionProxy proxy, boolean updateOnly) {
		return new UpdatePFsDialog(gui, set, proxy, updateOnly).result;
	}

	public static boolean showDialog(GUI gui, UpdateSet set, TabData tabData, boolean updateOnly) {
		return new UpdatePFsDialog(gui, set, tabData, updateOnly).result;
	}
	
	private void setupUI(boolean updateOnly) {
		// The entries marked as panels are 0 and the rest separate them, so the info panel, scroll
		// pane and button panel sit in rows 1, 3 and 5 of column 1.
		NewLayout nl = new NewLayout(
			new int[] {
				2,
				0,
				2},
			new int[] {
				2,
				0,	// Info panel
				2,
				0,	// Scrollpane - will expand
				8,
				0,	// Buttonpanel
				8
			});
		
		nl.setColumnWeight(1, 1);
		// Only column 1 and row 3 carry weight, so extra space on resize goes to the scroll pane.
		nl.setRowWeight(3, 1);
		
		getContentPane().setLayout(nl);
		
		String info = null;
		
		// With updateOnly a one-line "Update ..." heading names the target; otherwise the text
		// says the entries already exist and asks for Update.
		if(updateOnly) {
			if(proxy != null) {
				info = new StringBuffer("Update action ").append(
					proxy.getQuotedName()).append(".<br>").toString();
			}
			else if(tabData != null) {
				info = new StringBuffer("Update tabs for component ").append(
					set.getComponentData().getQuotedName()).append(".<br>").toString();
			}
			else if(text != null) {
				info = new StringBuffer("Update text for component ").append(
					set.getComponentData().getQuotedName()).append(".<br>").toString();
			}
			else {
				// Lists and combo boxes are both described as items, trees as nodes, and anything
				// else as properties.
				if(set.getComponentData().isList() ||
					set.getComponentData().isComboBox()) {
					
					info = new StringBuffer("Update items for component ").append(
						set.getComponentData().getQuotedName()).append(".<br>").toString();
				}
				else if(set.getComponentData().isTree()) {
					info = new StringBuffer("Update nodes for component ").append(
						set.getComponentData().getQuotedName()).append(".<br>").toString();
				}
				else {
					info = new StringBuffer("Update properties for component ").append(
						set.getComponentData().getQuotedName()).append(".<br>").toString();
				}
			}
		}
		else {
			if(proxy != null) {
				info = "This action is already defined in properties files.<br>" +
					"To make chances permanent, you must at least press [Update]. <br>" +
					"You can also edit the properties files' content here.<br>";
			}
			else if(tabData != null) {
				info = "This tabbed pane's tabs are already defined in properties files.<br>" +
					"To make chances permanent, you must at least press [Update].<br>" +
					"You can also edit the properties files' content here.<br>";
			}
			else if(text != null) {
				info = "This text is already defined in properties files.<br>" +
					"To make chances permanent, you must at least press [Update].<br>" +
					"You can also edit the properties files' content here.<br>";
			}
			else {
				if(set.getComponentData().isList() ||
					set.getComponentData().isComboBox()) {
					
					info = "Items are already defined in properties files.<br>" +
						"To make chances permanent, you must at least press [Update].<br>" +
						"You can also edit the properties files' content here.<br>";
				}
				else if(set.getComponentData().isTree()) {
					info = "Nodes are already defined in properties files.<br>" +
					"To make chances permanent, you must at least press [Update].<br>" +
					"You can also edit the properties files' content here.<br>";
				}
				else {
					// Only this plain-property case leaves out the line telling the user to press
					// Update.
					info = "This property is already defined in properties files.<br>" +
						"You can edit the properties files' content here.<br>";
				}
			}
		}
		
		// Every message above ends with "<br>", so wrapping it in <html> puts the warning on its
		// own line; the font tag shows "not" in red.
		info = new StringBuffer("<html>").append(info)
			.append("Please note that changes can <font color=\"ff0000\">not</font> be undone ")
			.append("once properties files are updated.").toString();
		
		getContentPane().add(new InfoPanel(info), NLConstraint.rc(1, 1));
		
		// set.createPanel() supplies the editable entries, placed in the weighted row so they get
		// any extra height.
		JScrollPane scrollPane = new JScrollPane(set.createPanel());
		getContentPane().add(scrollPane, NLConstraint.rc(3, 1));
		
		// Columns 0, 2 and 4 hold Update, Cancel and the help button, with 5 and 24 as the gaps
		// between them. The same-width class makes Update and Cancel equally wide.
		NewLayout buttonLayout = new NewLayout(
			new int[] {0, 5, 0, 24, 0},
			new int[] {0});
		buttonLayout.addSameWidthClass(new int[] {0, 2});
		JPanel buttonPanel = new JPanel(buttonLayout);
	
		JButton button = new JButton("Update");
		// As the default button, Update is triggered by Enter, which writes the properties files.
		getRootPane().setDefaultButton(button);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The files are written here inside the dialog, so the caller learns only through
				// result that they have changed.
				set.updatePFs();
				
				result = true;
				
				dispose();
			}
		});
		buttonPanel.add(button, NLConstraint.rc(0, 0));
		
		button = new JButton("Cancel");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result = false;
				
				dispose();
			}
		});
		buttonPanel.add(button, NLConstraint.rc(0, 2));
		
		buttonPanel.add(new HelpButton("i18nworks"), NLConstraint.rc(0, 4));
		
		getContentPane().add(buttonPanel, NLConstraint.rc(5, 1, ""));
		
		pack();
		
		// Only the position of the returned bounds is used; the packed size is kept.
		if(location != null) setLocation(location);
		else {
			Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
			
			setLocation(bounds.x, bounds.y);
		}

		// Blocks until a button or the window's close control disposes the dialog.
		setVisible(true);
	}
}
