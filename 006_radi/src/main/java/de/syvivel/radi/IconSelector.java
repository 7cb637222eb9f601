/*
 * Lets the user pick an icon from a combo of named look-and-feel icons or from an IconChooser
 * opened by the "..." button, and reports each change to an optional listener. setValue maps an
 * Icon back to a combo entry, adding the icon's location as a new entry when nothing matches.
 * getValue turns the selected string back into an Icon through Utilities, falling back to a
 * resource URL. getCustomEditor builds the panel and button on first call, and it must run before
 * setEnabled, which uses the button.
 */
package de.syvivel.radi;

import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Icon selector.
 * Displays a combo box plus a button
 * to open a file chooser dialog.
 */
public class IconSelector implements ActionListener {
	/**
	 * This single event, with this selector as its source, is passed to the listener on every
	 * change.
	 */
	private final ActionEvent theEvent = new ActionEvent(this, 1001, "");

	public final static Object[] items = {"<none>",
			"ComputerIcon",
			"DirectoryIcon",
			"FileIcon",
			"FloppyDriveIcon",
			"FrameIcon",
			"ErrorIcon",
			"InformationIcon",
			"QuestionIcon",
			"WarningIcon"};
	public final static Object[] noneItems = {"<none>"};
	
	private ActionListener action;
	private Object currentValue;
	private JComboBox editor;
	private JButton dotsButton;
	private JPanel theEditor;

	
	public IconSelector(ActionListener action) {
		this.editor = new JComboBox(items);
		editor.setFont(editor.getFont().deriveFont(Font.PLAIN));
		this.action = action;
	}
	
	/**
	 * No listener is set, so changes made in this selector are not reported.
	 */
	public IconSelector(Icon icon) {
		this.editor = new JComboBox(items);
		editor.setFont(editor.getFont().deriveFont(Font.PLAIN));
		if (icon != null) {
			this.setValue(icon);
		}
	}

	public IconSelector(ActionListener action, Icon icon) {
		this.editor = new JComboBox(items);
		editor.setFont(editor.getFont().deriveFont(Font.PLAIN));
		this.action = action;
		if (icon == null) return;
		this.setValue(icon);
	}

	/**
	 * Offers only the <none> item.
	 */
	public IconSelector(ActionListener action, Icon icon, boolean ignore) {
		this.editor = new JComboBox(noneItems);
		editor.setFont(editor.getFont().deriveFont(Font.PLAIN));
		this.action = action;
		if (icon == null) return;
		this.setValue(icon);
	}

	public Component getCustomEditor() {
		if (theEditor == null) {
			// The combo sits in column 0, the only column with a weight; column 1, sized 2,
			// separates it from the button in column 2.
			int[] x = new int[]{0, 2, 0};
			int[] y = new int[]{0};
			NewLayout nl = new NewLayout(x, y);
			nl.setColumnWeight(0, 1);
			theEditor = new JPanel(nl);
			// add combo box
			editor.addActionListener(this);
			theEditor.add(editor, NLConstraint.rc(0, 0, "lr"));
			// add button
			dotsButton = new JButton("...");
			dotsButton.setMargin(new Insets(0, 4, 0, 4));
			dotsButton.setFont(dotsButton.getFont().deriveFont(Font.PLAIN, 11));
			dotsButton.addActionListener(this);
			theEditor.add(dotsButton, NLConstraint.rc(0, 2));
		}
		
		return theEditor;
	}

	public void setEnabled(boolean b) {
		editor.setEnabled(b);
		dotsButton.setEnabled(b);
	}

	public void setToolTipText(String ttt) {
		editor.setToolTipText(ttt);
	}	
	
	public Object getValue() {		
		// Also overwrites currentValue; returns null when nothing is selected or neither lookup
		// finds an icon.
		if (editor.getSelectedIndex() == -1) return null;
		
		String jis = ((String) editor.getSelectedItem());
		currentValue = Utilities.getIconFromString(jis);
		
		if (currentValue != null) return currentValue;
		
		URL url = Utilities.getResource(jis);
		
		if (url != null) {
			currentValue = new ImageIcon(url);
		}
		
		return currentValue;
	}

	public void setValue(Object value) {
		currentValue = value;
		String s = null;

		if (value == null) {
			s = "<none>";
		} else if (value.equals(UIManager.getIcon("FileView.computerIcon"))) {
			s = "ComputerIcon";
		} else if (value.equals(UIManager.getIcon("FileView.directoryIcon"))) {
			s = "DirectoryIcon";
		} else if (value.equals(UIManager.getIcon("FileView.fileIcon"))) {
			s = "FileIcon";
		} else if (value.equals(UIManager.getIcon("FileView.floppyDriveIcon"))) {
			s = "FloppyDriveIcon";
		} else if (value.equals(UIManager.getIcon("OptionPane.errorIcon"))) {
			s = "ErrorIcon";
		} else if (value.equals(UIManager.getIcon("OptionPane.informationIcon"))) {
			s = "InformationIcon";
		} else if (value.equals(UIManager.getIcon("OptionPane.questionIcon"))) {
			s = "QuestionIcon";
		} else if (value.equals(UIManager.getIcon("OptionPane.warningIcon"))) {
			s = "WarningIcon";
		} else {
			s = value.toString();

			// An icon reporting width -1, meaning its image did not load, is shown as "???"
			// instead of its location.
			if ((((Icon) value).getIconWidth()) == -1) {
				s = "???";
			} else {
				s = Utilities.getIconLocation(value);
			}
		}

		// An existing entry is reselected, so setting the same value twice never adds a duplicate
		// item.
		int index = Utilities.comboBoxContainsString(editor, s);

		if (index > -1) {
			editor.setSelectedIndex(index);
			return;
		}

		if (!(s.equals("<none>"))) {
			editor.addItem(s);
			editor.setSelectedItem(s);
		} else {
			editor.setSelectedIndex(0);
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		URL url = null;

		// A button source means the "..." button; any other source is the combo box.
		if (e.getSource() instanceof AbstractButton) {
			String dir = GUI.theGUI.getIconDirectory();
			boolean isIconDir = false;

			// The dialog starts in the remembered icon directory unless the current value is a
			// real, non-missing icon whose own directory Utilities can find.
			if (getValue() == null
				|| ! (getValue() instanceof Icon)
				|| isMissingIcon(getValue())) {
				// do nothing
			} else {
				String idir = Utilities.getIconDirectory(getValue()); 

				if (idir != null) {
					dir = idir;
					isIconDir = true;
				}
			}

			JFileChooser ch = new IconChooser(dir);
			
			if (isIconDir) {
				try {
					// The current icon's string form is parsed as a URL to preselect its file; if
					// it does not parse, the dialog opens with nothing selected.
					url = new URL(getValue().toString());

					if (url != null) {
						// Prepare to select file from existing icon url
						File f = new File(url.getFile());

						if (f.exists()) {
							ch.setSelectedFile(f);
						}
					}
				} catch (MalformedURLException ex) {
				}
			}

			int answer = ch.showOpenDialog(GUI.theGUI);

			if (answer == JFileChooser.CANCEL_OPTION) return;

			File f = ch.getSelectedFile();

			if (f == null) return;

			// A null result hands the file to portabilityIssue, which may return a replacement or
			// null to cancel; otherwise the returned file is used.
			File relative = Utilities.isPortabilityIssue(GUI.theGUI.getProjectLocation(), f);

			if (relative == null) {
				// a portability issue
				f = GUI.theGUI.portabilityIssue(f);
				if (f == null) return;
			} else {
				f = relative;
			}

			try {
				url = f.toURL();
				// The chosen folder is remembered only when the dialog did not start from the
				// current icon's own folder.
				if (! isIconDir) GUI.theGUI.setIconDirectory(f.getParent());
			} catch (MalformedURLException ex) {
				return;
			}

			if (url == null) return;

			
			ImageIcon icon = new ImageIcon(url);
			setValue(icon);
		} else if (editor.getSelectedIndex() != -1) {
			// Selected item was changed
			Icon icon = (Icon) getValue();
			this.setValue(icon);
		}

		// Reached after a chosen file or a combo change; cancelling or failing in the dialog
		// returns earlier, and then no event is sent.
		if (action != null) action.actionPerformed(theEvent);
	}

	public static boolean isMissingIcon(Object icon) {
		// Missing icons are recognised only by a string form ending in "missing.gif".
		return icon.toString().endsWith("missing.gif");
	}
	
}
