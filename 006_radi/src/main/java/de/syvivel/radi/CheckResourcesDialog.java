/*
 * Shows a modal dialog that checks a project's resource references. checkResources sorts the given
 * keys into absolute references that point outside the project and files in the project's
 * resources folder that no key names. setupUI(Frame) then picks one of four layouts: a "no
 * problems" notice, a copy list only, a delete list only, or both lists together. Each list entry
 * is a check box whose index matches the iteration order of absoluteURLs or of the unused-file
 * vectors, and copyResources and deleteResources depend on that match. Keys whose files were
 * copied are collected in result, which showDialog returns once the dialog closes.
 */
package de.syvivel.radi;

import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.UIManager;

/**
 * A modal dialog for copying or deleting resources.
 *
 */
public class CheckResourcesDialog extends JDialog {
	/**
	 * Reset to false by every constructor and set to true only when the "no problems" layout shows
	 * the reference update count.
	 */
	public static boolean updateCountDisplayed;
	
	// variable used to keep dialog at old location
	static Point location;
	
	/**
	 * Keys whose files copyResources copied into the project; stays empty if nothing was copied.
	 */
	private Set result;
	private GUI gui;
	private ProjectData project;
	private String projectLocation;
	/**
	 * displayAbsolute and copyResources both iterate this set, and because it does not change
	 * between the two calls they see the same order, so index i always means the same key and
	 * absoluteChecks[i].
	 */
	private Set absoluteURLs;
	/**
	 * Parallel vectors: the name at index i belongs to the File at index i and to unusedChecks[i].
	 */
	private Vector unusedResourceNames, unusedResources;
	/**
	 * absoluteChecks also holds disabled boxes for files that do not exist, even though those
	 * boxes are never added to the panel; this keeps the indices lined up with absoluteURLs.
	 */
	private JCheckBox[] absoluteChecks, unusedChecks;
	
	/**
	 * Only the button for the list being shown is created; the other one stays null.
	 */
	private JButton copyResources, deleteResources;
	
	private CheckResourcesDialog(GUI gui, ProjectData project, Set resources) {
		super(gui, "Check Resources for '" + project.getName() + "'", true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		addComponentListener(new ComponentAdapter() {
			public void componentMoved(ComponentEvent e) {
				// Updated on every move so the next dialog can reuse the position.
				location = getLocationOnScreen();
			}
		});
		GUI.hb.enableHelpKey(getRootPane(), "resources", GUI.hs);

		this.gui = gui;
		this.project = project;
		projectLocation = project.getLocation();
		// Cleared before setupUI, which may set it again.
		updateCountDisplayed = false;
		
		// Must run before setupUI, because the layout chosen depends on which of the two lists is
		// empty.
		checkResources(resources);
		setupUI(gui);
	}
	
	public static Set showDialog(GUI gui, ProjectData project, Set resources) {
		// The constructor returns only after the modal dialog is closed, so result already holds
		// every key that was copied.
		return new CheckResourcesDialog(gui, project, resources).result;
	}
	
	//=====================================================================
	//                         PRIVATE METHODS
	//=====================================================================
	private void checkResources(Set resources) {
		result = new HashSet();
		absoluteURLs = new HashSet();
		Iterator iter = resources.iterator();
		
		while(iter.hasNext()) {
			String key = (String)iter.next();
			
			if(!ComponentData.isRelativeResource(key)) {
				// Keys ending in "missing.gif" are skipped, so they never appear in the copy list.
				if(!key.endsWith("missing.gif")) {
					absoluteURLs.add(key);
				}
			}
		}

		unusedResourceNames = new Vector();
		unusedResources = new Vector();
		File resourceDir = new File(projectLocation + File.separator + "resources");
		// Without a resources folder the unused list stays empty.
		if(!resourceDir.exists()) {
			return;
		}
		File[] files = resourceDir.listFiles();
		for(int i = 0; i < files.length; i++) {
			// Subdirectories are never reported as unused.
			if(files[i].isDirectory()) continue;

			String fn = files[i].getName();
			boolean used = false;
			iter = resources.iterator();
			while(iter.hasNext()) {
				String key = (String)iter.next();
				if(!key.startsWith("resources/")) {
					continue;
				}
				// The 10 skips the prefix "resources/", so "resources/a.png" gives "a.png". A key
				// such as "resources/sub/a.png" gives "sub/a.png", which never equals a plain file
				// name.
				String fn2 = key.substring(10);
				
				if(fn.equals(fn2)) {
					used = true;
					break;
				}
			}
			
			if(!used) {
				unusedResourceNames.add(fn);
				unusedResources.add(files[i]);
			}
		}
	}
	
	private void setupUI(Frame owner) {
		// Neither list has entries → notice only; only absolute keys → copy layout; only unused
		// files → delete layout; both → combined layout.
		if(absoluteURLs.isEmpty() && unusedResourceNames.isEmpty()) {
			setupUI();
		} else if(!absoluteURLs.isEmpty() && unusedResourceNames.isEmpty()) {
			setupUI(true);
		} else if(absoluteURLs.isEmpty() && !unusedResourceNames.isEmpty()) {
			setupUI(false);
		} else {
			setupUI(true, true);
		}
		
		pack();

		// The width is raised to at least 300 pixels after packing; for example, a packed size of
		// 240x120 becomes 300x120.
		int w = Math.max(300, getWidth());
		int h = getHeight();
		setSize(w, h);
		
		// A remembered position wins; otherwise GUI.getOptimalDialogBounds places the dialog based
		// on its size.
		if(location != null) {
			setLocation(location);
		} else {
			Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
			setLocation(bounds.x, bounds.y);
		}
		setVisible(true);
	}
	
	private void setupUI() {
		int[] cols = {8, 0, 0, 4};
		int[] rows = {8, 0, 0, 12, 0, 8};
		NewLayout nl = new NewLayout(cols, rows);
		nl.setColumnWeight(2, 1);

		getContentPane().setLayout(nl);

		JLabel l = new JLabel(UIManager.getIcon("OptionPane.informationIcon"));
		getContentPane().add(l, NLConstraint.rcwhInsets(1, 1, 1, 2, 4, 4, 12, 12, "l"));

		l = new JLabel("No problems found.");
		getContentPane().add(l, NLConstraint.rc(1, 2, "l"));

		// Reports how many references ProjectData updated, using "One" for a single update and the
		// number otherwise.
		if(ProjectData.resourceUpdateCount > 0) {
			if(ProjectData.resourceUpdateCount == 1) {
				l = new JLabel("One reference updated.");
			} else {
				l = new JLabel(ProjectData.resourceUpdateCount + " references updated.");
			}
			getContentPane().add(l, NLConstraint.rc(2, 2, "l"));
		}

		updateCountDisplayed = true;

		JButton b = new JButton("OK");
		getRootPane().setDefaultButton(b);
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		getContentPane().add(b, NLConstraint.rcwh(4, 1, 2, 1, ""));
	}
	
	/**
	 * true shows the copy list and false shows the delete list. In this layout the action button
	 * closes the dialog after running, unlike in the combined layout.
	 */
	private void setupUI(boolean showAbsolute) {
		int[] cols = {4, 0, 4};
		int[] rows = {4, 0, 0, 6, 0, 18, 0, 8};
		NewLayout nl = new NewLayout(cols, rows);
		nl.setRowWeight(4, 1);
		nl.setColumnWeight(1, 1);

		getContentPane().setLayout(nl);

		JLabel l = null;
		if(showAbsolute) {
			if(absoluteURLs.size() == 1) {
				l = new BoldLabel("The following resource should be copied to ");
			} else {
				l = new BoldLabel("The following resources should be copied to ");
			}
			getContentPane().add(l, NLConstraint.rc(1, 1, "l"));

			l = new InfoLabel(" '" + projectLocation 
					+ File.separator + "resources'");
			getContentPane().add(l, NLConstraint.rcInsets(2, 1, 2, 0, 0, 0, "l"));
		} else {
			if(unusedResourceNames.size() == 1) {
				l = new BoldLabel("The following resource is not used by RADi ");
			} else {
				l = new BoldLabel("The following resources are not used by RADi ");
			}
			getContentPane().add(l, NLConstraint.rc(1, 1, "l"));
		}
		
		JPanel p = null;
		if(showAbsolute) {
			p = new CheckBoxPanel(absoluteURLs.size());
			displayAbsolute(p);
		} else {
			p = new CheckBoxPanel(unusedResourceNames.size());
			displayUnused(p);
		}
		JScrollPane sp = new JScrollPane(p, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
		    	JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		sp.getViewport().setBackground(Color.WHITE);
		getContentPane().add(sp, NLConstraint.rc(4, 1));
		
		getContentPane().add(new JSeparator(JSeparator.HORIZONTAL), NLConstraint.rcwh(5, 0, 3, 1, "lr"));
		
		int[] cols2 = {0, 5, 0, 16, 0};
		int[] rows2 = {0};
		NewLayout nl2 = new NewLayout(cols2, rows2);
		nl2.setColumnWeight(0, 1);
		nl2.setColumnWeight(4, 1);
		// Makes the action button and Cancel the same width.
		nl2.addSameWidthClass(new int[] {0, 2});
		
		p = new JPanel(nl2);
		
		if(showAbsolute) {
			copyResources = new JButton("Copy", Utilities.getRadiGIFIcon("copyIcon"));
			getRootPane().setDefaultButton(copyResources);
			copyResources.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					copyResources();
					dispose();
				}
			});
			p.add(copyResources, NLConstraint.rc(0, 0));
		} else {
			deleteResources = new JButton("Delete", Utilities.getRadiGIFIcon("removeicon"));
			getRootPane().setDefaultButton(deleteResources);
			deleteResources.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					deleteResources();
					dispose();
				}
			});
			p.add(deleteResources, NLConstraint.rc(0, 0));
		}
		
		JButton b = new JButton("Cancel");
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		p.add(b, NLConstraint.rc(0, 2));
		
		p.add(new HelpButton("resources"), NLConstraint.rc(0, 4));
		
		getContentPane().add(p, NLConstraint.rc(6, 1, ""));
	}
	
	/**
	 * Here Copy and Delete do not close the dialog, so the user can act on both lists before
	 * pressing Close.
	 */
	private void setupUI(boolean showAbsolute, boolean showUnused) {
		int[] cols = {4, 0, 4};
		int[] rows = {4, 0, 0, 6, 0, 12, 0, 20, 0, 6, 0, 12, 0, 18, 0, 8};
		NewLayout nl = new NewLayout(cols, rows);
		nl.setRowWeight(4, 1);
		nl.setRowWeight(10, 1);
		nl.setColumnWeight(1, 1);

		getContentPane().setLayout(nl);

		JLabel l = null;
		if(absoluteURLs.size() == 1) {
			l = new BoldLabel("The following resource should be copied to ");
		} else {
			l = new BoldLabel("The following resources should be copied to ");
		}
		getContentPane().add(l, NLConstraint.rc(1, 1, "l"));

		l = new InfoLabel(" '" + projectLocation 
				+ File.separator + "resources'");
		getContentPane().add(l, NLConstraint.rcInsets(2, 1, 2, 0, 0, 0, "l"));
		
		JPanel p = null;
		JScrollPane sp;
		p = new CheckBoxPanel(absoluteURLs.size());
		displayAbsolute(p);
		sp = new JScrollPane(p);
		sp.getViewport().setBackground(Color.WHITE);
		getContentPane().add(sp, NLConstraint.rc(4, 1));
		
		copyResources = new JButton("Copy", Utilities.getRadiGIFIcon("copyIcon"));
		copyResources.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				copyResources();
			}
		});
		getContentPane().add(copyResources, NLConstraint.rcInsets(6, 1, 0, 8, 0, 0, "l"));
		
		getContentPane().add(new JSeparator(JSeparator.HORIZONTAL), NLConstraint.rcwh(7, 0, 3, 1, "lr"));
		
		if(unusedResourceNames.size() == 1) {
			l = new BoldLabel("The following resource is not used by RADi");
		} else {
			l = new BoldLabel("The following resources are not used by RADi");
		}
		getContentPane().add(l, NLConstraint.rc(8, 1, "l"));

		p = new CheckBoxPanel(unusedResourceNames.size());
		displayUnused(p);
		sp = new JScrollPane(p);
		sp.getViewport().setBackground(Color.WHITE);
		getContentPane().add(sp, NLConstraint.rc(10, 1));
		
		deleteResources = new JButton("Delete", Utilities.getRadiGIFIcon("removeicon"));
		deleteResources.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteResources();
			}
		});
		getContentPane().add(deleteResources, NLConstraint.rcInsets(12, 1, 0, 8, 0, 0, "l"));
		
		getContentPane().add(new JSeparator(JSeparator.HORIZONTAL), NLConstraint.rcwh(13, 0, 3, 1, "lr"));

		// Close and Help sit in two equal grid cells with a 4-pixel gap.
		p = new JPanel(new GridLayout(1, 2, 4, 0));
		JButton b = new JButton("Close");
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		p.add(b);
		p.add(new HelpButton("resources"));
		getContentPane().add(p, NLConstraint.rc(14, 1, ""));
	}
	
	private void displayAbsolute(JPanel p) {
		absoluteChecks = new JCheckBox[absoluteURLs.size()];
		
		int index = 0;
		Iterator iter = absoluteURLs.iterator();
		while(iter.hasNext()) {
			String key = (String)iter.next();
			// Removing the first five characters drops "file:" and keeps the leading slash; for
			// example, "file:/img/a.png" becomes "/img/a.png".
			if(key.startsWith("file:/")) {
				key = key.substring(5);
			}
			File f = new File(key);
			
			String presentation = f.getAbsolutePath();
			
			absoluteChecks[index] = new JCheckBox(presentation, true);
			absoluteChecks[index].setFocusPainted(false);
			// A missing file gets a red label instead of its check box; the box is still stored,
			// but deselected and disabled, so copyResources and getEnabledCount skip it.
			if(!f.exists()) {
				absoluteChecks[index].setSelected(false);
				absoluteChecks[index].setEnabled(false);
				JLabel l = new JLabel(" " + presentation);
				l.setFont(absoluteChecks[index].getFont());
				l.setForeground(Color.RED);
				p.add(l);
			} else {
				p.add(absoluteChecks[index]);
			}
			++index;
		}
	}
	
	private void displayUnused(JPanel p) {
		unusedChecks = new JCheckBox[unusedResourceNames.size()];

		int index = 0;
		Iterator iter = unusedResourceNames.iterator();
		while(iter.hasNext()) {
			// Appending "" turns the vector element into the label string.
			unusedChecks[index] = new JCheckBox(iter.next() + "", true);
			unusedChecks[index].setFocusPainted(false);
			p.add(unusedChecks[index++]);
		}
	}
	
	private void deleteResources() {
		int size = 0;
		// Boxes that are already disabled stand for files deleted earlier, so they are not counted
		// again.
		for(int i = 0; i < unusedChecks.length; i++) {
			if(unusedChecks[i].isSelected() && unusedChecks[i].isEnabled()) {
				++size;
			}
		}
		
		// When nothing is selected, no confirmation is shown.
		if(size == 0) return;
		
		String msg = null;
		if(size == 1) {
			msg = "<html>Delete one file?";
		} else {
			msg = "<html>Delete " + size + " files?";
		}
		msg += "<br>(Note: This can <font color=\"ff0000\">not</font> be undone)";
		
		Object[] options = {"Delete", "Cancel"};
		int answer = JOptionPane.showOptionDialog(this, msg, "Delete Files", 
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
				null, options, options[1]);

		// 0 is the index of "Delete" in options; Cancel or closing the prompt returns something
		// else and aborts.
		if(answer != 0) return;

		int deleteCount = 0;
		for(int i = 0; i < unusedChecks.length; i++) {
			if(unusedChecks[i].isSelected() && unusedChecks[i].isEnabled()) {
				if(((File)unusedResources.get(i)).delete()) {
					++deleteCount;
					// Disabling the box marks the file as handled, so it is neither deleted nor
					// counted again.
					unusedChecks[i].setEnabled(false);
				}
			}
		}
		
		// The Delete button is disabled once every box has been disabled.
		deleteResources.setEnabled(getEnabledCount(unusedChecks) > 0);

		// For example, 3 files selected and 2 deleted gives "1 file(s) could not be deleted."
		if(deleteCount < size) {
			msg = (size - deleteCount) + " file(s) could not be deleted.";
			gui.showInformation(msg);
		}
	}
	
	/**
	 * Counts the enabled buttons whether or not they are selected.
	 */
	private int getEnabledCount(AbstractButton[] checks) {
		int count = 0;
		
		for(int i = 0; i < checks.length; i++) {
			if(checks[i].isEnabled()) {
				++count;
			}
		}
		
		return count;
	}
	
	private void copyResources() {
		int copyCount = 0;
		int index = 0;
		// This walks the set in the same order as displayAbsolute did, so index points at the
		// check box for key.
		Iterator iter = absoluteURLs.iterator();
		while(iter.hasNext()) {
			String key = (String)iter.next();
			if(absoluteChecks[index].isSelected() && absoluteChecks[index].isEnabled()){
				// On success the key goes into result and its box is disabled; after a failed copy
				// the box stays enabled, so the copy can be tried again.
				if(Utilities.copyResource(key, projectLocation)) {
					result.add(key);
					absoluteChecks[index].setEnabled(false);
					++copyCount;
				}
			}
			++index;
		}
		
		// When nothing was copied, the method returns without a message and the button state stays
		// as it was.
		if(copyCount == 0) return;
		
		copyResources.setEnabled(getEnabledCount(absoluteChecks) > 0);
		
		String msg = null;
		if(copyCount == 1) {
			msg = "One file copied.";
		} else {
			msg = copyCount + " files copied.";
		}
		gui.showInformation(msg);
	}
}
