/*
 * Shows a modal dialog for editing the list of JAR and ZIP archives that CustomComponent keeps as
 * libraries. The static showDialog methods only construct the dialog. Its constructor copies the
 * current library files into FileWrapper objects, which are held both in the list model and in the
 * libs vector, then builds the layout and shows the dialog, so construction blocks until the
 * dialog is disposed. Adding and removing change the model and the vector together. Only OK writes
 * the vector's files back through CustomComponent.setLibraries; Cancel or closing the window
 * discards the edits. The start directory is kept in a static field shared by every instance.
 */
package de.syvivel.radi.beansupport;

import de.syvivel.radi.GUI;
import de.syvivel.radi.InfoPanel;
import de.syvivel.radi.Utilities;
import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class LibrariesDialog extends JDialog {
	/** The icon for available libraries */
	private static Icon libIcon = Utilities.getRadiGIFIcon("libraryicon");
	
	/** The icon for not-available libraries */
	private static Icon libnoIcon = Utilities.getRadiGIFIcon("librarynoicon");
	
	/** Most recent directory of selected libraries */
	private static String libsDir;

	@SuppressWarnings("unused")
	private static String dirDir;
	
	/** Used to display all libraries added to the classpath */
	private JList list;
	
	/** Keeps repeatedly read-in libraries in check */
	private Vector<FileWrapper> libs;
	
	/** The 'Remove' button */
	private JButton removeButton;
	
	/**
	 * This dialog is modal.
	 * 
	 * @param owner the parent frame
	 */
	private LibrariesDialog(Frame owner) {
		super(owner, "Libraries", true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// init must come last: it fills the list, and setupUI then makes this modal dialog
		// visible, which blocks until OK, Cancel or closing disposes it.
		init();
	}
	
	/**
	 * @param owner the parent dialog
	 */
	private LibrariesDialog(Dialog owner) {
		super(owner, "Libraries", true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		init();
	}
	
	private void init() {
		DefaultListModel model = new DefaultListModel();
		libs = new Vector<FileWrapper>();
		
		// A null library collection yields an empty list. Each wrapper goes into both the model
		// and libs so the two stay parallel for the later contains and remove calls.
		if(CustomComponent.getLibraries() != null) {
			Iterator it = CustomComponent.getLibraries().iterator();
			FileWrapper fw;
			
			while(it.hasNext()) {
				// Each wrapper checks File.exists only once, here, so the renderer's missing-file
				// marking reflects the state when the dialog opened or the archive was added.
				fw = new FileWrapper((File)it.next());
				model.addElement(fw);
				libs.add(fw);
			}
		}
		
		list = new JList(model);
		
		setupUI();
	}
	
	/**
	 * Opens the dialog.
	 * 
	 * @param owner the parent frame
	 */
	public static void showDialog(Frame owner) {
		new LibrariesDialog(owner);
	}

	/**
	 * Opens the dialog.
	 * 
	 * @param owner the parent dialog
	 */
	public static void showDialog(Dialog owner) {
		new LibrariesDialog(owner);
	}
	
	/**
	 * Lets the user pick JAR or ZIP archives and adds new ones to the list.
	 */
	private void loadLibrary() {
		// On the first call in the program the chooser starts in the project location; afterwards
		// it starts where the last selection came from.
		if(libsDir == null)
			libsDir = GUI.theGUI.getProjectLocation();
		
		// Create file dialog
		JFileChooser chooser = new JFileChooser(libsDir);
		
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setMultiSelectionEnabled(true);
		chooser.setDialogTitle("Select libraries");
		
		chooser.setFileFilter(Utilities.getJarZipFileFilter());
		
		// Show dialog
		int answer = chooser.showOpenDialog(this);
		
		// Any other answer falls through; when nothing was chosen, the empty-selection check below
		// ends the method.
		if(answer == JFileChooser.CANCEL_OPTION)
			return; // cancel
		
		File[] files = chooser.getSelectedFiles();
		
		if(files == null || files.length == 0) return;
		
		// Only the first selected file's parent is stored as the start directory for the next
		// call.
		String parentDir = files[0].getParent();
		
		if(parentDir != null) // remember directory for next time
			libsDir = parentDir;
		
		// Add libraries
		FileWrapper fw;
		
		for(int i = 0; i < files.length; i++) {
			// The suffix test ignores case, so names ending in ".JAR" or ".ZIP" are accepted
			// as well.
			String lowerName = files[i].getName().toLowerCase(Locale.ROOT);
			if(lowerName.endsWith(".jar") || lowerName.endsWith(".zip")) {
				fw = new FileWrapper(files[i]);
				
				// FileWrapper.equals compares the wrapped File objects, so picking an already
				// listed archive such as lib/a.jar again skips it. Files without a .jar or .zip
				// suffix were already dropped silently by the test above.
				if(libs.contains(fw)) continue;
				
				libs.add(fw);
				((DefaultListModel)list.getModel()).addElement(fw);
			}
		}
	}
	
	/**
	 * Removes the selected library from the list.
	 */
	private void removeLibrary() {
		Object item = list.getSelectedValue();
		if(item == null) return;
		
		((DefaultListModel)list.getModel()).removeElement(item);
		// libs.remove matches the entry through FileWrapper.equals. Clearing the selection is why
		// the button is then disabled.
		libs.remove(item);
		list.clearSelection();
		removeButton.setEnabled(false);
	}
	
	/**
	 * @return a Vector containing the File objects of all listed
	 *         libraries - never null
	 */
	private Vector createResult() {
		// Unwraps each FileWrapper in list order, so OK passes plain File objects to
		// CustomComponent.setLibraries; an empty list gives an empty Vector.
		Vector result = new Vector();
		Iterator it = libs.iterator();
		
		while(it.hasNext())
			result.add(((FileWrapper)it.next()).getFile());
		
		return result;
	}
	
	private void setupUI() {
		// Assemble layout
		int[] colSpec = {2, 0, 8, 0, 2};
		
		int[] rowSpec = {2, 0, 2, 0, 5, 0, 0, 18, 0, 8};

		NewLayout nl = new NewLayout(colSpec, rowSpec);
		// Weight 1 on column 1 lets the list's column take any extra width when the dialog grows.
		nl.setColumnWeight(1, 1);
		getContentPane().setLayout(nl);

		String info = "Libraries defined here are intended for resolving dependencies of\n"
			+ "imported Beans. Specifying a library is like adding it to the classpath.";
		getContentPane().add(
				new InfoPanel(info),
				NLConstraint.rcwh(1, 1, 3, 1, "lr"));
		
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setCellRenderer(new LibsListRenderer(this));
		list.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				listSelectionChanged();
			}
		});
		getContentPane().add(
				new JScrollPane(list),
				NLConstraint.rcwh(3, 1, 1, 4));
		
		JButton button = new JButton("Add Archive...");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				loadLibrary();
			}
		});
		getContentPane().add(
				button,
				NLConstraint.rcInsets(3, 3, 6, 0, 0, 4));
		
		removeButton = new JButton("Remove");
		removeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				removeLibrary();
			}
		});
		// Disabled at start because nothing is selected yet; listSelectionChanged and
		// removeLibrary change it afterwards.
		removeButton.setEnabled(false);
		getContentPane().add(
				removeButton,
				NLConstraint.rcInsets(5, 3, 0, 0, 0, 4));
		
		JSeparator sep = new JSeparator();
		getContentPane().add(
				sep,
				NLConstraint.rcwh(7, 0, 5, 1, "lr"));
		
		JPanel p = new JPanel(new GridLayout(1, 2, 5, 0));
		button = new JButton("OK");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Only this path stores the edits; Cancel and the window's close button dispose
				// without calling setLibraries.
				CustomComponent.setLibraries(createResult());
				dispose();
			}
		});
		p.add(button);
		button = new JButton("Cancel");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		p.add(button);
		getContentPane().add(
				p,
				NLConstraint.rcwh(8, 1, 3, 1, ""));
		
		pack();
		
		// The packed size goes to GUI.getOptimalDialogBounds, but only the returned position is
		// applied, so the size from pack stays.
		Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
		setLocation(bounds.x, bounds.y);
		
		setVisible(true);
	}
	
	/**
	 * Enables the 'Remove' button only while a library is selected.
	 */
	private void listSelectionChanged() {
		removeButton.setEnabled(list.getSelectedIndex() != -1);
	}
	
	/**
	 * Renders each FileWrapper by the text from its toString, the file name, with an icon chosen
	 * by the cached existence flag.
	 */
	static class LibsListRenderer extends DefaultListCellRenderer {
		final LibrariesDialog dialog;
		
		LibsListRenderer(LibrariesDialog dialog) {
			this.dialog = dialog;
		}
		
		/* (non-Javadoc)
		 * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
		 */
		public Component getListCellRendererComponent(
			JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			
			JLabel l = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			
			FileWrapper fw = (FileWrapper)value;
			
			// A missing archive gets the other icon and a " (not exists)" suffix. Unselected rows
			// wrap the name in red HTML, while selected rows get plain text and keep the
			// renderer's selection colors.
			if(!fw.exists()) {
				if(!isSelected) {
					String text = l.getText();
					l.setText("<html><font color=\"#FF0000\">" + text
							+ "</font> (not exists)");
				}
				else {
					String text = l.getText();
					l.setText(text + " (not exists)");
				}
				
				l.setIcon(libnoIcon);
			}
			else
				l.setIcon(libIcon);
			
			return l;
		}
	}
	
	/**
	 * Pairs a File with whether it existed when wrapped. toString supplies the file name the
	 * default renderer shows, and equals lets Vector.contains and remove match entries by file.
	 */
	class FileWrapper {
		private File file;
		private boolean exists;
		
		FileWrapper(File file) {
			this.file = file;
			exists = this.file.exists();
		}
		
		public File getFile() {
			return file;
		}
		
		public boolean exists() {
			return exists;
		}
		
		public boolean equals(Object other) {
			if(other == null) return false;
			
			if(!(other instanceof FileWrapper)) return false;
			
			return file.equals(((FileWrapper)other).file);
		}
		
		public String toString() {
			return file.getName();
		}
	}
}
