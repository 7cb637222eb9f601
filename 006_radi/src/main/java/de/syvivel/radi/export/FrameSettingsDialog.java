/*
 * Modal dialog that edits a copy of the frame export settings and returns it to the caller. The
 * constructor puts a new ExportData built from the given data into result. setupUI then builds the
 * controls and shows the dialog. Each control's listener writes its change straight into result.
 * Because the dialog is modal, setVisible blocks until dispose, so showDialog reads result only
 * after the user is done. OK copies the size and location editors into result and marks it for
 * update, while Cancel or closing the window set result to null.
 */
package de.syvivel.radi.export;

import de.syvivel.radi.GUI;
import de.syvivel.radi.HelpButton;
import de.syvivel.radi.IconSelector;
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
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This dialog enables the user to edit various settings of the
 * frame being created for the current layout.
 */
public class FrameSettingsDialog extends JDialog {
	/**
	 * Working settings edited by all listeners; null after Cancel or a window close, which is how
	 * a caller of showDialog recognises a cancelled edit.
	 */
	ExportData result;
	
	private JTextField titleField;
	private LocationPanel locationPanel;
	private InsetsPanel insetsPanel;
	private JCheckBox preferredSizeCheck;
	private JCheckBox maximizeCheck;
	private JCheckBox resizableCheck;
	private SizeEditor sizeEditor;
	private SizeEditor locationEditor;
	private IconSelector frameIconSelector;
	
	private FrameSettingsDialog(Dialog owner, ExportData data, String className) {
		super(owner, "Frame Settings", true);
		
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// Closing through the title bar is treated exactly like Cancel.
				result = null;
				dispose();
			}
		});
		
        GUI.hb.enableHelpKey(getRootPane(), "framesettings", GUI.hs);
		
		// Listeners change this new instance rather than the caller's data object.
		result = new ExportData(data);
		
		// setupUI ends by showing the modal dialog, so this call returns only once the dialog has
		// been disposed.
		setupUI(owner, className);
	}
	
	/**
	 * Returns the edited settings, or null if the user cancelled or closed the window.
	 */
	public static ExportData showDialog(Dialog owner, ExportData data, String className) {
		return new FrameSettingsDialog(owner, data, className).result;
	}
	
	private void setupUI(Dialog owner, String className) {
		// Components are placed only at odd indices, whose sizes are 0 here; the nonzero entries
		// are the spacing around them.
		int[] colSizes = new int[] {
				4, 0, 4, 0, 4, 0, 25, 4
		};
		
		int[] rowSizes = new int[] {
				4, 0, 4, 0, 4, 0, 8, 0, 8, 0, 8, 0, 8, 0, 8, 0, 16, 0, 18, 0, 8
		};
		
		NewLayout nl = new NewLayout(colSizes, rowSizes);
		
		// Only column 6 and row 18, the separator row, receive a weight.
		nl.setColumnWeight(6, 1);
		nl.setRowWeight(18, 1);
		
		this.getContentPane().setLayout(nl);
		
		maximizeCheck = new JCheckBox("Maximize", result.isFrameMaximized());
		
		// The red warning appears when the frame is maximized but not resizable; both checkbox
		// listeners repeat this test so the label follows whichever box changes.
		if(result.isFrameMaximized() && !result.isFrameResizable()) {
			maximizeCheck.setText(
					"<html>Maximize <font color=\"#FF0000\">(Frame must be resizable!)");
		}

		maximizeCheck.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result.setFrameMaximized(maximizeCheck.isSelected());
				
				// resizableCheck is assigned further down, but no action event can fire before the
				// dialog is shown, so it is set by then.
				if(!resizableCheck.isSelected() && maximizeCheck.isSelected()) {
					maximizeCheck.setText(
							"<html>Maximize <font color=\"#FF0000\">(Frame must be resizable!)");
				}
				else {
					maximizeCheck.setText(
							"Maximize");
				}
			}
		});
		
		this.getContentPane().add(maximizeCheck, NLConstraint.rcwh(1, 1, 5, 1, "l"));
		
		resizableCheck = new JCheckBox("Resizable", result.isFrameResizable());
		
		resizableCheck.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result.setFrameResizable(resizableCheck.isSelected());
				
				if(!resizableCheck.isSelected() && maximizeCheck.isSelected()) {
					maximizeCheck.setText(
							"<html>Maximize <font color=\"#FF0000\">(Frame must be resizable!)");
				}
				else {
					maximizeCheck.setText(
							"Maximize");
				}
			}
		});
		
		this.getContentPane().add(resizableCheck, NLConstraint.rcwh(3, 1, 5, 1, "l"));
		
		JCheckBox cb = new JCheckBox("Create WindowListener", result.isFrameCreateWindowListener());
		
		cb.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AbstractButton b = (AbstractButton)e.getSource();
				
				result.setFrameCreateWindowListener(b.isSelected());
			}
		});
		
		this.getContentPane().add(cb, NLConstraint.rcwh(5, 1, 5, 1, "l"));
		
		this.getContentPane().add(new JLabel("Close operation:"), NLConstraint.rc(7, 1, "l"));
		
		JComboBox combo = createCloseOperationCombo(result.getFrameCloseOperation());
		
		combo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JComboBox combo = (JComboBox)e.getSource();
				
				Object item = combo.getSelectedItem();
				
				// The item strings are the names of the JFrame constants and must stay in the same
				// order as the indices chosen in createCloseOperationCombo.
				if("DO_NOTHING_ON_CLOSE".equals(item)) {
					result.setFrameCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
				}
				else if("HIDE_ON_CLOSE".equals(item)) {
					result.setFrameCloseOperation(JFrame.HIDE_ON_CLOSE);
				}
				else if("DISPOSE_ON_CLOSE".equals(item)) {
					result.setFrameCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				}
				else if("EXIT_ON_CLOSE".equals(item)) {
					result.setFrameCloseOperation(JFrame.EXIT_ON_CLOSE);
				}
			}
		});
		
		this.getContentPane().add(combo, NLConstraint.rcwh(7, 3, 3, 1, "l"));
		
		this.getContentPane().add(new JLabel("Frame title:"), NLConstraint.rc(9, 1, "l"));

		// An empty stored title is replaced by the class name, otherwise the stored title wins;
		// e.g. title "" with className "MainFrame" shows and stores "MainFrame", while title
		// "Editor" shows "Editor" whatever the class name. If both are empty the field starts
		// empty.
		if("".equals(result.getFrameTitle()) && !"".equals(className)) {
			result.setFrameTitle(className);
		}
		else {
			className = result.getFrameTitle();
		}
		
		titleField = new JTextField(className);
		
		// All three document events go to frameTitleChanged, so result always holds the field's
		// current text.
		titleField.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
				frameTitleChanged();
			}

			public void insertUpdate(DocumentEvent e) {
				frameTitleChanged();
			}

			public void removeUpdate(DocumentEvent e) {
				frameTitleChanged();
			}
		});

		this.getContentPane().add(titleField, NLConstraint.rcwh(9, 3, 4, 1, "lr"));
		
		this.getContentPane().add(new JLabel("Frame icon:"), NLConstraint.rc(11, 1, "l"));
		
		frameIconSelector = new IconSelector(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Icon icon = (Icon)frameIconSelector.getValue();
                // The icon is kept as a location string, which getImageIconFromString turns back
                // into an icon when the dialog is opened again.
                result.setFrameIcon(Utilities.getIconLocation(icon));
            }
		}, Utilities.getImageIconFromString(result.getFrameIcon()), false);
		
		this.getContentPane().add(frameIconSelector.getCustomEditor(), NLConstraint.rcwh(11, 3, 4, 1, "lr"));
		
		this.getContentPane().add(new JLabel("Initial size:"), NLConstraint.rc(13, 1, "l"));
		
		preferredSizeCheck = new JCheckBox("Preferred size", result.isFramePreferredSize());
		
		preferredSizeCheck.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AbstractButton b = (AbstractButton)e.getSource();
				
				result.setFramePreferredSize(b.isSelected());
				// The explicit size can be edited only while preferred size is off.
				sizeEditor.setEnabled(!b.isSelected());
			}
		});
		
		this.getContentPane().add(preferredSizeCheck, NLConstraint.rc(13, 3, "l"));
		
		sizeEditor = new SizeEditor(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// setSelected fires no action event, so result's preferred-size flag can lag
				// behind here; the OK and store buttons therefore read the checkbox itself.
				preferredSizeCheck.setSelected(false);
			}
		}, result.getFrameSize(), !result.isFramePreferredSize(), "x");
		
		this.getContentPane().add(sizeEditor, NLConstraint.rc(13, 5, "lr"));
		
		this.getContentPane().add(new JLabel("Initial location:"), NLConstraint.rc(15, 1, "l"));
		
		ActionListener action = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AbstractButton b = (AbstractButton)e.getSource();
				
				// Only a newly selected button counts; its command "1" to "4" becomes the
				// predefined location, and the explicit location editor is disabled.
				if(b.isSelected()) {
					String s = b.getActionCommand();
					
					if("1".equals(s)) {
						result.setFrameLocation(1);
					}
					else if("2".equals(s)) {
						result.setFrameLocation(2);
					}
					else if("3".equals(s)) {
						result.setFrameLocation(3);
					}
					else if("4".equals(s)) {
						result.setFrameLocation(4);
					}
					
					locationEditor.setEnabled(false);
				}
			}
		};
		
		locationPanel = new LocationPanel(action, result.getFrameLocation());

		this.getContentPane().add(locationPanel, NLConstraint.rc(15, 3, "lr"));
		
		// editing an explicit location clears the predefined location
		locationEditor = new SizeEditor(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				locationPanel.deselectAll();
				// Location 0 means the explicit point from locationEditor is used; that editor
				// starts enabled only in this case.
				result.setFrameLocation(0);
			}
		}, result.getFramePoint(), result.getFrameLocation() == 0, ",");
		
		this.getContentPane().add(locationEditor, NLConstraint.rc(15, 5, "lr"));
		
		JButton b = new JButton(
				"<html>Store settings as<br>default frame settings", 
				Utilities.getRadiGIFIcon("save"));
		
		b.setVerticalTextPosition(AbstractButton.TOP);
			
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// When an editor returns a non-null value it takes precedence over the stored one,
				// so values not yet confirmed with OK are saved as defaults too; the dialog stays
				// open afterwards.
				Preferences.setFrameDefaults(
						result.isCreateMain(),
						result.isFrameMaximized(),
						result.isFrameResizable(),
						result.isFrameCreateWindowListener(),
						preferredSizeCheck.isSelected(),
						result.getFrameLocation(),
						result.getFrameCloseOperation(),
						result.getFrameTitle(),
						locationEditor.getEditedSize() != null ? locationEditor.getEditedSize() : result.getFramePoint(),
						sizeEditor.getEditedSize() != null ? sizeEditor.getEditedSize() : result.getFrameSize(),
						result.getFrameIcon());

				Preferences.savePreferences();
			}
		});

		this.getContentPane().add(b, NLConstraint.rcwh(17, 1, 5, 1, "l"));
		
		this.getContentPane().add(new JSeparator(), NLConstraint.rcwh(18, 0, 8, 1, "lr"));
		
		JPanel p = new JPanel(new GridLayout(1, 3, 5, 0));
		
		b = new JButton("OK");
		
		this.getRootPane().setDefaultButton(b);
		
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A null from getEditedSize leaves the previous size or point in result.
				Dimension d = sizeEditor.getEditedSize();
				
				if(d != null) {
					result.setFrameSize(d);
				}
				
				d = locationEditor.getEditedSize();
				
				if(d != null) {
					result.setFramePoint(d);
				}
				
				result.setFramePreferredSize(preferredSizeCheck.isSelected());
				
				// This flag is what distinguishes confirmed settings from the unchanged copy.
				result.setUpdateFrameSettings(true);
				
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
		
		p.add(new HelpButton("framesettings"));

		this.getContentPane().add(p, NLConstraint.rcwh(19, 0, 8, 1, ""));
		
		this.pack();
		
		// The dialog is centred horizontally on the owner and placed a third of the way down; e.g.
		// an owner at (100,100) of 600x400 and a 300x240 dialog give (250,153). A dialog larger
		// than its owner gets a negative offset.
		Point ploc = owner.getLocation();
		Dimension psize = owner.getSize();
		
		this.setLocation(
				ploc.x + (psize.width - this.getWidth()) / 2, 
				ploc.y + (psize.height - this.getHeight()) / 3);
		
		// Blocks here until dispose, because the dialog is modal.
		this.setVisible(true);
	}

	private void frameTitleChanged() {
		result.setFrameTitle(titleField.getText());
	}
	
	private JComboBox createCloseOperationCombo(int flag) {
		JComboBox combo = new JComboBox(new Object[] {
				"DO_NOTHING_ON_CLOSE",
				"HIDE_ON_CLOSE",
				"DISPOSE_ON_CLOSE",
				"EXIT_ON_CLOSE"
		});
		
		// Any unlisted flag, including DO_NOTHING_ON_CLOSE, selects index 0.
		switch(flag) {
		case JFrame.HIDE_ON_CLOSE :
			combo.setSelectedIndex(1); break;
		case JFrame.DISPOSE_ON_CLOSE :
			combo.setSelectedIndex(2); break;
		case JFrame.EXIT_ON_CLOSE :
			combo.setSelectedIndex(3); break;
		default :
			combo.setSelectedIndex(0); break;
		}
		
		return combo;
	}	
}
