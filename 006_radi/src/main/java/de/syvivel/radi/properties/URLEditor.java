package de.syvivel.radi.properties;

import de.syvivel.radi.GUI;
import de.syvivel.radi.Utilities;

import java.awt.Component;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JFileChooser;

/**
 * Custom <code>PropertyEditor</code> for <code>java.net.URL</code>
 *
 */
class URLEditor extends LabelEditor {
	URLEditor(GUI gui) {
		super(gui);
	}

	/**
	 * @see java.beans.PropertyEditor#getCustomEditor()
	 */
	public Component getCustomEditor() {
		URL url = null;
		String dir = gui.getHtmlDirectory();
		boolean isHtmlDir = false;

		// Values ending in default.html are skipped, so the chooser starts in the GUI's remembered
		// HTML directory rather than that file's directory.
		if(getValue() != null && !isDefaultHTML(getValue())) {
			String idir = Utilities.getHtmlDirectory(getValue());

			if(idir != null) {
				dir = idir;
				isHtmlDir = true;
			}
		}

		JFileChooser ch = new JFileChooser(dir);

		if(layoutComponent != null && layoutComponent.isEditorPane()) {
			ch.setFileFilter(Utilities.getURLFileFilter());
		}

		ch.setDialogTitle("Open File URL");

		// A file is preselected only when the start directory came from the current value, so a
		// stale path from the shared HTML directory is never preselected.
		if(isHtmlDir) {
			File f = new File(((URL) getValue()).getFile());

			if(f.exists()) {
				ch.setSelectedFile(f);
			}
		}

		int answer = ch.showOpenDialog(GUI.theGUI);

		// Only CANCEL_OPTION is tested here; an error result has no selected file and ends in the
		// cancel at the bottom.
		if(answer == JFileChooser.CANCEL_OPTION) {
			propertyCellEditor.cancelCellEditing();

			return null;
		}

		File f = ch.getSelectedFile();

		if(f != null && f.exists()) {
			// A non-null result is used in place of the chosen file. For a null result, the GUI's
			// portabilityIssue handler is asked for a replacement, and a null answer cancels the
			// edit.
			File relative = Utilities.isPortabilityIssue(gui.getProjectLocation(), f);

			if(relative == null) {
				f = gui.portabilityIssue(f);

				if(f == null) {
					propertyCellEditor.cancelCellEditing();

					return null;
				}
			}
			else {
				f = relative;
			}

			try {
				url = f.toURL();

				// The shared HTML directory is updated only when the chooser did not start from
				// the current value's own directory.
				if(!isHtmlDir) {
					gui.setHtmlDirectory(f.getParent());
				}
			}
			catch(MalformedURLException e) {
				propertyCellEditor.cancelCellEditing();

				return null;
			}

			if(url == null) {
				setValue(newValue);
				propertyCellEditor.cancelCellEditing();

				return null;
			}

			setValue(url);

			firePropertyChange();

			return null;
		}

		propertyCellEditor.cancelCellEditing();

		return null;
	}

	/**
	 * @see de.syvivel.radi.properties.PropertyEditor#getJavaInitializationString()
	 */
	public String getJavaInitializationString() {
		if(newValue == null) {
			return "null";
		}

		if("<none>".equals(newValue)) {
			return "null";
		}

		if(!(newValue instanceof URL)) {
			return newValue.toString();
		}

		return Utilities.getRelativeURL((URL) newValue, gui.getProjectLocation());
	}

	/**
	 * @see java.beans.PropertyEditor#getValue()
	 */
	public Object getValue() {
		if(newValue == null) {
			return null;
		}

		if("<none>".equals(newValue)) {
			return null;
		}

		// A non-URL value, such as a typed string, is resolved through the lookup chain on every
		// call, so the result may be null.
		if(! (newValue instanceof URL)) {
			return getValueFromInitializationString(newValue.toString());
		}

		return newValue;
	}

	/**
	 * @param jis
	 * @return The URL resolved from the initialization string jis
	 */
	public Object getValueFromInitializationString(String jis) {
		if(jis == null) {
			return null;
		}

		if("<none>".equals(jis)) {
			return null;
		}

		if("".equals(jis)) {
			return null;
		}

		boolean trace = false;

		if(trace) {
			System.out.println("getURLFromInitializationString() : " + jis);
		}

		// First check whether jis is a full legal URL.
		// Then look in the project directory.
		// Then look in the alternate directory.
		// Then try as absolute path.
		// Then try as resource.
		// Then handle missing resource
		URL url = null;

		// An absolute URL that fails to parse yields null and is not tried as a file path.
		if(Utilities.isAbsoluteURL(jis)) {
			try {
				if(trace) {
					System.out.println("  1) absolute URL");
				}

				return new URL(jis);
			}
			catch(MalformedURLException e) {
				if(trace) {
					System.err.println("  1) Cannot resolve URL for: " + jis);
				}

				return null;
			}
		}

		// First try to resolve against project dir
		if(trace) {
			System.out.println("  resolve against project directory");
		}

		if(trace) {
			System.out.println("  resolve against project directory");
		}

		// The string is appended to the project location. For example, project "/p" and
		// "img/a.html" give "/p/img/a.html".
		File f = new File(gui.getProjectLocation() + File.separator + jis);

		if(trace) {
			System.out.println("  searching: " + f.getAbsolutePath());
		}

		if(f.exists()) {
			try {
				if(trace) {
					System.out.println("  2A) " + f.getAbsolutePath() + " exists: " + f.exists());
				}

				return f.toURL();
			}
			catch(MalformedURLException e) {
				if(trace) {
					System.err.println("  2A) Cannot resolve URL for: " + jis);
				}

				return null;
			}
		}

		// Then try alternate directory
		if(GUI.alternateDir != null) {
			// The alternate directory is tried only when it is set, using the same concatenation
			// as the project case.
			f = new File(GUI.alternateDir + File.separator + jis);

			if(f.exists()) {
				try {
					if(trace) {
						System.out.println("  2B) " + f.getAbsolutePath() + " exists: " + f.exists());
					}

					return f.toURL();
				}
				catch(MalformedURLException e) {
					if(trace) {
						System.err.println("  2B) Cannot resolve URL for: " + jis);
					}

					return null;
				}
			}
		}

		// try as absolute path
		f = new File(jis);

		if(f.exists()) {
			try {
				if(trace) {
					System.out.println("  2C) " + f.getAbsolutePath() + " exists: " + f.exists());
				}

				return f.toURL();
			}
			catch(MalformedURLException e) {
				if(trace) {
					System.err.println("  2C) Cannot resolve URL for: " + jis);
				}

				return null;
			}
		}

		// Try to resolve as resource
		url = Utilities.getResource(jis);

		// A resource is accepted only if Utilities judges its file URL valid. Otherwise the string
		// is reported as missing and null is returned.
		if(url != null && Utilities.fileURLIsValid(url)) {
			if(trace) {
				System.out.println("  3B) returning: " + url.toExternalForm());
			}

			return url;
		}

		if(trace) {
			System.out.println("  3A) Cannot resolve URL for: " + jis);
		}

		Utilities.missingResource(jis);

		return null;
	}

	/**
	 * Sets the new value and the editor's text string
	 *
	 * @see java.beans.PropertyEditor#setValue(java.lang.Object)
	 */
	public void setValue(Object value) {
		// Only the first call records its argument as oldValue, so the original value survives
		// later edits.
		if(firstTime) {
			firstTime = false;
			oldValue = value;
		}

		// UNDEFINED only blanks the text field and leaves newValue unchanged.
		if(Introspect.UNDEFINED.equals(value)) {
			// Cell editor has been activated
			// but not stopped so far -> editor is empty
			editor.setText("");

			return;
		}

		newValue = value;
		String s = null;

		if(value == null) {
			s = "<none>";
		}
		else if(value instanceof URL) {
			// A URL is shown relative to the project location, matching getAsText and
			// getJavaInitializationString.
			s = Utilities.getRelativeURL((URL) value, gui.getProjectLocation());
		}
		else {
			s = value.toString();

			if(! "<none>".equals(s)) {
				System.out.println("! no URL: " + s + " (" + value.getClass().getName() + ")");
			}
		}

		editor.setText(s);
	}

	/**
	 * @see de.syvivel.radi.properties.PropertyEditor#parse(java.lang.String)
	 */
	public Object parse(String s) {
		return getValueFromInitializationString(s);
	}

	/**
	 * @see java.beans.PropertyEditor#getAsText()
	 */
	public String getAsText() {
		if(newValue == null) {
			return "<none>";
		}
		else if(! (newValue instanceof URL)) {
			return newValue.toString();
		}
		else {
			return Utilities.getRelativeURL((URL) newValue, gui.getProjectLocation());
		}
	}

	// __________________ Private methods __________________

	private boolean isDefaultHTML(Object url) {
		if(url == null) {
			return false;
		}

		if(! (url instanceof URL)) {
			return false;
		}

		// The check holds only for URL objects whose string form ends with default.html. null and
		// non-URL objects return false.
		return url.toString().endsWith("default.html");
	}
}
