/*
 * Modal editor for the dialog export settings kept in an ExportData object. showDialog builds the
 * dialog, and setupUI ends with setVisible(true), which blocks until the dialog is disposed. It
 * then returns result: the edited object after OK, or null after Cancel or closing the window.
 * Most controls write into result as soon as they change. The size and location editors are read
 * only on OK and when storing defaults. The store button saves the current values as preferences
 * without closing the dialog.
 */
package de.syvivel.radi.export;

import de.syvivel.radi.GUI;
import de.syvivel.radi.HelpButton;
import de.syvivel.radi.Utilities;
import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;
import de.syvivel.radi.preferences.Preferences;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DialogSettingsDialog extends JDialog {
	/**
	 * Holds the settings being edited; setting it to null is how a cancel reaches showDialog's
	 * caller.
	 */
	ExportData result;
	private JTextField titleField;
	private LocationPanel locationPanel;
	private InsetsPanel insetsPanel;
	private JCheckBox preferredSizeCheck;
	private SizeEditor sizeEditor;
	private SizeEditor locationEditor;
	
	private DialogSettingsDialog(Dialog owner, ExportData data, String className) {
		super(owner, "Dialog Settings", true);
		
		// Closing the window counts as cancel.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				result = null;
				dispose();
			}
		});
		
		GUI.hb.enableHelpKey(this.getRootPane(), "dialogsettings", GUI.hs);
		
		// result has to exist before setupUI, because every control reads its starting state from
		// it.
		result = new ExportData(data);
		
		setupUI(owner, className);
	}
	
	public static ExportData showDialog(Dialog owner, ExportData data, String className) {
		return new DialogSettingsDialog(owner, data, className).result;
	}
	
	private void setupUI(Dialog owner, String className) {
		NewLayout nl = new NewLayout(new int[] {4, 0, 4, 0, 4, 0, 25, 4}, 
				new int[] {4, 0, 4, 0, 4, 0, 8, 0, 8, 0, 8, 0, 8, 0, 16, 0, 18, 0, 8});
		// Column 6 and row 16 take any extra space from resizing.
		nl.setColumnWeight(6, 1);
		nl.setRowWeight(16, 1);
		getContentPane().setLayout(nl);
		
		JCheckBox cb = new JCheckBox("Modal", result.isDialogModal());
		cb.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AbstractButton b = (AbstractButton) e.getSource();
				
				result.setDialogModal(b.isSelected());
			}
		});
		getContentPane().add(cb, NLConstraint.rcwh(1, 1, 5, 1, "l"));
		
		cb = new JCheckBox("Resizable", result.isDialogResizable());
		cb.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AbstractButton b = (AbstractButton) e.getSource();
				
				result.setDialogResizable(b.isSelected());
			}
		});
		getContentPane().add(cb, NLConstraint.rcwh(3, 1, 5, 1, "l"));

		cb = new JCheckBox("Create WindowListener", result.isDialogCreateWindowListener());
		cb.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AbstractButton b = (AbstractButton) e.getSource();
				
				result.setDialogCreateWindowListener(b.isSelected());
			}
		});
		getContentPane().add(cb, NLConstraint.rcwh(5, 1, 5, 1, "l"));

		getContentPane().add(new JLabel("Close operation:"), NLConstraint.rc(7, 1, "l"));
		JComboBox combo = createCloseOperationCombo(result.getDialogCloseOperation());
		combo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JComboBox combo = (JComboBox) e.getSource();
				Object item = combo.getSelectedItem();
				
				// The three combo strings map back to the JFrame constants.
				if("DO_NOTHING_ON_CLOSE".equals(item)) {
					result.setDialogCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
				}
				else if("HIDE_ON_CLOSE".equals(item)) {
					result.setDialogCloseOperation(JFrame.HIDE_ON_CLOSE);
				}
				else if("DISPOSE_ON_CLOSE".equals(item)) {
					result.setDialogCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				}
				
				// JFrame.EXIT_ON_CLOSE doesn't make any sense for a dialog
			}
		});
		getContentPane().add(combo, NLConstraint.rcwh(7, 3, 3, 1, "l"));

		getContentPane().add(new JLabel("Dialog title:"), NLConstraint.rc(9, 1, "l"));
		// If no title is stored and className is non-empty, the class name becomes the title.
		// Otherwise the field shows the stored title. For example, a stored "" with className
		// "MyDialog" sets and shows "MyDialog".
		if("".equals(result.getDialogTitle()) && !"".equals(className)) {
			result.setDialogTitle(className);
		}
		else {
			className = result.getDialogTitle();
		}

		titleField = new JTextField(className);
		// Each insert, remove or change copies the whole field text into result, so OK does not
		// need to read the field.
		titleField.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
				dialogTitleChanged();
			}
			public void insertUpdate(DocumentEvent e) {
				dialogTitleChanged();
			}
			public void removeUpdate(DocumentEvent e) {
				dialogTitleChanged();
			}
		});
		
		getContentPane().add(this.titleField, NLConstraint.rcwh(9, 3, 4, 1, "lr"));
		
		getContentPane().add(new JLabel("Initial size:"), NLConstraint.rc(11, 1, "l"));
		
		preferredSizeCheck = new JCheckBox("Preferred size", result.isDialogPreferredSize());
		preferredSizeCheck.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AbstractButton b = (AbstractButton) e.getSource();
				result.setDialogPreferredSize(b.isSelected());
				
				// The explicit size editor is enabled only while preferred size is off.
				sizeEditor.setEnabled(!b.isSelected());
			}
		});
		getContentPane().add(preferredSizeCheck, NLConstraint.rc(11, 3, "l"));

		// Editing a size unchecks preferred size. setSelected fires no ActionEvent, so result is
		// not updated here; OK and the store button read the check box directly instead.
		sizeEditor = new SizeEditor(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				preferredSizeCheck.setSelected(false);
			}
		}, result.getDialogSize(), !result.isDialogPreferredSize(), "x");
		getContentPane().add(sizeEditor, NLConstraint.rc(11, 5, "lr"));
		
		getContentPane().add(new JLabel("Initial location:"), NLConstraint.rc(13, 1, "l"));

		// Shared by the preset location buttons: action commands "1" to "4" set locations 1 to 4,
		// and choosing any preset disables the coordinate editor. Deselection events are ignored.
		ActionListener action = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AbstractButton b = (AbstractButton) e.getSource();
				
				if(b.isSelected()) {
					String s = b.getActionCommand();
					
					if("1".equals(s)) {
						result.setDialogLocation(1);
					}
					else if("2".equals(s)) {
						result.setDialogLocation(2);
					}
					else if("3".equals(s)) {
						result.setDialogLocation(3);
					}
					else if("4".equals(s)) {
						result.setDialogLocation(4);
					}
										
					locationEditor.setEnabled(false);
				}
			}
		};
		locationPanel = new LocationPanel(action, result.getDialogLocation());
		getContentPane().add(locationPanel, NLConstraint.rc(13, 3, "lr"));
		
		// Location 0 means an explicit point. Editing it clears the presets, and the editor starts
		// enabled only when location is already 0.
		locationEditor = new SizeEditor(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				locationPanel.deselectAll();
				result.setDialogLocation(0);
			}
		}, result.getDialogPoint(), (result.getDialogLocation() == 0), ",");
		getContentPane().add(locationEditor, NLConstraint.rc(13, 5, "lr"));
		
		JButton b = new JButton("<html>Store settings as<br>default dialog settings", Utilities.getRadiGIFIcon("save"));
		b.setVerticalTextPosition(SwingConstants.TOP);
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Where an editor returns null, the value stored in result is used instead.
				Preferences.setDialogDefaults(result.isDialogModal(), 
						result.isDialogResizable(), 
						result.isDialogCreateWindowListener(),
						preferredSizeCheck.isSelected(),
						result.getDialogLocation(),
						result.getDialogCloseOperation(),
						result.getDialogTitle(),
						locationEditor.getEditedSize() != null ? locationEditor.getEditedSize() : result.getDialogPoint(),
						sizeEditor.getEditedSize() != null ? sizeEditor.getEditedSize() : result.getDialogSize());
				Preferences.savePreferences();
			}
		});
		getContentPane().add(b, NLConstraint.rcwh(15, 1, 5, 1, "l"));
		
		getContentPane().add(new JSeparator(), NLConstraint.rcwh(16, 0, 8, 1, "lr"));
		
		JPanel p = new JPanel(new GridLayout(1, 3, 5, 0));
		
		b = new JButton("OK");
		getRootPane().setDefaultButton(b);
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A null from an editor leaves the value already in result unchanged.
				Dimension d = sizeEditor.getEditedSize();
				
				if(d != null) {
					result.setDialogSize(d);
				}
				
				d = locationEditor.getEditedSize();
				
				if(d != null) {
					result.setDialogPoint(d);
				}
				
				result.setDialogPreferredSize(preferredSizeCheck.isSelected());
				// Marks that the dialog settings in result were confirmed with OK.
				result.setUpdateDialogSettings(true);
					
				dispose();
			}
		});
		p.add(b);
		
		b = new JButton("Cancel");
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result = null;
				
				dispose();
			}
		});
		p.add(b);
		
		// add help button
		p.add(new HelpButton("dialogsettings"));
		
		getContentPane().add(p, NLConstraint.rcwh(17, 0, 8, 1, ""));
		
		pack();
		
		// The dialog is centred horizontally over the owner and placed a third of the way down.
		// For example, an owner at (100,100) sized 600x450 with a 300x150 dialog gives (250,200).
		Point ploc = owner.getLocation();
		Dimension psize = owner.getSize();
		setLocation(ploc.x + (psize.width - getWidth()) / 2, 
				ploc.y + (psize.height - getHeight()) / 3);
		
		setVisible(true);
	}
	
	private void dialogTitleChanged() {
		result.setDialogTitle(titleField.getText());
	}
	
	/**
	 * Any flag other than HIDE_ON_CLOSE or DISPOSE_ON_CLOSE, including EXIT_ON_CLOSE, selects
	 * DO_NOTHING_ON_CLOSE.
	 */
	private JComboBox createCloseOperationCombo(int flag) {
		JComboBox combo = new JComboBox(new Object[] {"DO_NOTHING_ON_CLOSE", "HIDE_ON_CLOSE", "DISPOSE_ON_CLOSE"});
		
		switch(flag) {
		case JFrame.HIDE_ON_CLOSE:
			combo.setSelectedIndex(1);
			break;
		case JFrame.DISPOSE_ON_CLOSE:
			combo.setSelectedIndex(2);
			break;
		default: // DO_NOTHING_ON_CLOSE
			combo.setSelectedIndex(0);
		}
		
		return combo;
	}
}
