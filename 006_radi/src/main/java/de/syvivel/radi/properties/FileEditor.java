/*
 * Property editor for File values. It opens a file chooser that accepts files or directories. The
 * chooser starts in the directory of the current value, or in the project location while no value
 * has been set. The value is shown as a path relative to the project through Utilities. A value
 * equal to Introspect.UNDEFINED disables editing and shows "<not editable>".
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.GUI;
import de.syvivel.radi.Utilities;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

class FileEditor extends LabelEditor {
    private boolean editable = true;
    /**
     * Start directory for the chooser. It follows the parent of each value set, e.g.
     * /proj/img/a.png gives /proj/img.
     */
    private String dir;

    FileEditor(GUI gui) {
        super(gui);

        dir = gui.currentLayout.getProjectLocation();
    }

    @Override
    public Component getCustomEditor() {
        if(!editable)
            return null;

        // Recomputes the start directory from the current value each time, in case it was set
        // without passing through setValue.
        if(newValue != null && newValue instanceof File) {
            File pdir = new File(((File)newValue).getAbsolutePath()).getParentFile();

            if(pdir != null)
                dir = pdir.getAbsolutePath();
        }

        JFileChooser ch = new JFileChooser(dir);
        ch.setDialogTitle("Select a File or Directory");
        ch.setApproveButtonText("Select");
        ch.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

        // Cancelling or closing the chooser keeps the old value and fires nothing.
        if(ch.showOpenDialog(gui) != JFileChooser.APPROVE_OPTION)
            return null;

        File file = ch.getSelectedFile();

        if(file == null)
            return null;

        setValue(file);
        firePropertyChange();

        return null;
    }

    @Override
    public String getAsText() {
        if(newValue == null)
            return "<none>";

        return Utilities.getRelativeFilePath((File)newValue);
    }

    @Override
    public String getJavaInitializationString() {
        if(newValue == null)
            return "null";

        if("<none>".equals(newValue))
            return "null";

        return Utilities.getRelativeFilePath((File)newValue);
    }

    @Override
    public Object parse(String s) {
        // Any string is accepted; the resulting File is not checked for existence.
        return new File(s);
    }

    @Override
    public void setValue(Object value) {
        if(firstTime) {
            firstTime = false;
            oldValue = value;
        }

        // An undefined value leaves newValue as it was. It only blocks the chooser and replaces
        // the label text.
        if(Introspect.UNDEFINED.equals(value)) {
            editable = false;
            editor.setText("<not editable>");
            return;
        }

        newValue = value;

        if(value != null)
            dir = ((File)value).getAbsoluteFile().getParent();

        editable = true;
    }
}
