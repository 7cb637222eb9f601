/*
 * Shows a modal dialog that edits a popup container's variable name, trigger mode, sensitive area,
 * popup position and pre-display method name. The constructor builds the UI and makes the dialog
 * visible, which blocks until it is disposed, so showDialog reads the final result flag only after
 * the user has finished. Nested panels create the radio buttons, checkbox and spinner and store
 * them in the dialog's fields. The three get…Mode/Position methods turn those selections back into
 * integers that the OK button writes to the popup. Two document listeners recheck the names on
 * every edit and keep the flags that decide whether OK applies anything.
 */
package de.syvivel.radi;

import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.image.ImageObserver;
import java.util.HashSet;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class EditPopupPropertiesDialog extends JDialog {
	private GUI gui;
	/**
	 * Pre-display method names from the popup's next inner class; a method name typed into the
	 * field is rejected when it is in this set.
	 */
	private HashSet methodNames;
	private PopupContainer popup;
	private String oldName;
	private String oldMethodName;
	/**
	 * Becomes true only when OK is pressed with both names valid; closing the window or pressing
	 * Cancel leaves it false.
	 */
	private boolean result = false;
	private PositionPanel positionPanel;
	private SensitivePanel sensitivePanel;
	private ModePanel modePanel;
	private MethodPanel methodPanel;
	
	/**
	 * Static and reset to false by each new dialog; MethodNameChangedAction sets it on edits,
	 * whether or not the dialog ends with OK.
	 */
	public static boolean methodNameChanged;
	
	private JTextField name;
	private JLabel nameLabel;
	private JLabel methodNameLabel;
	/**
	 * Both flags start true because the fields open with the popup's own current names, which
	 * count as valid.
	 */
	private boolean nameOK = true;
	private boolean methodNameOK = true;
	
	private JRadioButton popupTrigger;
	private JRadioButton button1;
	private JRadioButton always;
	/**
	 * Package-private so ModePanel's listeners can enable it; it is enabled only while the trigger
	 * mode is not the popup trigger.
	 */
	JCheckBox mousePressed;
	
	private JRadioButton mousePoint;
	private JRadioButton west;
	private JRadioButton south1;
	private JRadioButton south2;
	private JRadioButton east;
	
	private JRadioButton sensAll;
	private JRadioButton sensTop;
	private JRadioButton sensLeft;
	private JRadioButton sensBottom;
	private JRadioButton sensRight;
	private JSpinner pxSpinner;
	
	private JTextField methodName;
	
	/**
	 * Shared by all instances: every move records the dialog's screen position, and the next
	 * dialog opens there instead of at computed bounds.
	 */
	static Point location;
	
	private EditPopupPropertiesDialog(GUI gui, PopupContainer popup) {		
		super(gui, "Edit Popup Menu Properties", true);
		
		this.gui = gui;
		this.popup = popup;
		
		methodNameChanged = false;
		
		oldName = popup.getName();
		oldMethodName = popup.getMethodName();
		// Must be filled before setupUI, because setupUI blocks in setVisible and the method-name
		// listener reads this set while the dialog is open.
		methodNames = popup.getNextInnerClass().getPopupMethodNames(popup);
		
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		// Keeps the static location current so a later dialog reappears where the user last left
		// this one.
		this.addComponentListener(new ComponentAdapter() {
			public void componentMoved(ComponentEvent e) {
				location = getLocationOnScreen();
			}
		});
		
		GUI.hb.enableHelpKey(getRootPane(), "popupproperties", GUI.hs);
		
		// Must stay the last step: setupUI shows the modal dialog and returns only after dispose,
		// so every field it needs must already be set.
		setupUI();
	}

	/**
	 * The constructor does not return until the dialog is disposed, so result already reflects OK
	 * or Cancel here.
	 */
	public static boolean showDialog(GUI gui, PopupContainer popup) {
		return new EditPopupPropertiesDialog(gui, popup).result;
	}
	
	/**
	 * Default text colour, captured from the method-name field in MethodPanel; both listeners
	 * restore it after showing red.
	 */
	private Color textFieldForeground;
	
	private void setupUI() {
		// Components go into odd rows of column 1. The separators sit in the even rows whose fixed
		// sizes are 12 or 18, and they span all three columns.
		NewLayout nl = new NewLayout(
				new int[] { 6, 0, 4 },
				new int[] { 6, 0, 1, 0, 12, 0, 12, 0, 12, 0, 12, 0, 18, 0, 8 });
		
		// Only these three panel rows get weight, so any height beyond the packed size goes to the
		// trigger, sensitive-area and position sections.
		nl.setRowWeight(5, 1);				// Trigger Mode
		nl.setRowWeight(7, 1);				// Sensitive Area
		nl.setRowWeight(9, 1);				// Popup Position
		nl.setColumnWeight(1, 1);
		
		getContentPane().setLayout(nl);
		
		// Variable name:
		nameLabel = new BoldLabel("Variable name", Utilities.getRadiGIFIcon("asteriskblue"));
		getContentPane().add(nameLabel, NLConstraint.rc(1, 1));
		name = new RevertableTextField(new JavaNameDocument(1), popup.getName(), 20);
		name.getDocument().addDocumentListener(new VariableNameChangedAction());
		getContentPane().add(name, NLConstraint.rc(3, 1));
		
		JSeparator sep = new JSeparator(JSeparator.HORIZONTAL);
		getContentPane().add(sep, NLConstraint.rcwh(4, 0, 3, 1, "lr"));
		
		// A panel for trigger mode checkboxes:
		getContentPane().add(new ModePanel(this), NLConstraint.rc(5, 1));
		
		sep = new JSeparator(JSeparator.HORIZONTAL);
		getContentPane().add(sep, NLConstraint.rcwh(6, 0, 3, 1, "lr"));
		
		// A panel for sensitive area
		sensitivePanel = new SensitivePanel(this);
		getContentPane().add(sensitivePanel, NLConstraint.rc(7, 1));
		
		sep = new JSeparator(JSeparator.HORIZONTAL);
		getContentPane().add(sep, NLConstraint.rcwh(8, 0, 3, 1, "lr"));
		
		// A panel for popup position
		positionPanel = new PositionPanel(this);
		getContentPane().add(positionPanel, NLConstraint.rc(9, 1));
		
		sep = new JSeparator(JSeparator.HORIZONTAL);
		getContentPane().add(sep, NLConstraint.rcwh(10, 0, 3, 1, "lr"));
		
		// A panel for pre-display method
		methodPanel = new MethodPanel(this);
		getContentPane().add(methodPanel, NLConstraint.rc(11, 1));
		
		sep = new JSeparator(JSeparator.HORIZONTAL);
		getContentPane().add(sep, NLConstraint.rcwh(12, 0, 3, 1, "lr"));
		
		// A panel for the ok/cancel buttons
		NewLayout buttonLayout = new NewLayout(
				new int[] { 0, 5, 0, 16, 0 },
				new int[] { 0 });
		buttonLayout.addSameWidthClass(new int[] { 0, 2 });
		JPanel buttonPanel = new JPanel(buttonLayout);

		JButton button = new JButton("OK");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {		
				// Nothing is written unless both flags hold. The dialog is disposed in every
				// branch, so an invalid name shows a warning and closes with result false; if both
				// names are invalid, only the variable-name warning appears.
				if(nameOK && methodNameOK) {
					popup.getLayoutComponent().setName(name.getText(), false, false);
					popup.setMousePressed(mousePressed.isSelected());
					popup.setSensitiveMode(getSensitiveMode());
					popup.setSensitivePixels(((Integer) pxSpinner.getValue()).intValue());
					popup.setPopupPosition(getPopupPosition());
					popup.setTriggerMode(getTriggerMode());
					
					// An empty text is stored as well; the info text says an empty name means no
					// pre-display method is called.
					popup.setMethodName(methodName.getText());
					
					result = true;
				}
				else if(!nameOK) {
					String msg = "Duplicate variable name or empty variable name.\n" +
							"Action cancelled.";
					gui.showWarning(msg, "Duplicate name");
				}
				else if(!methodNameOK) {
					String msg = "Duplicate pre-display method name.\n" +
							"Action cancelled.";
					gui.showWarning(msg, "Duplicate name");
				}
				
				dispose();
			}
		});
		// Pressing Enter runs this OK handler and its validation.
		getRootPane().setDefaultButton(button);
		buttonPanel.add(button, NLConstraint.rc(0, 0));
		
		button = new JButton("Cancel");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result = false;
				dispose();
			}
		});
		buttonPanel.add(button, NLConstraint.rc(0, 2));
		
		buttonPanel.add(new HelpButton("popupproperties"), NLConstraint.rc(0, 4));
		
		getContentPane().add(buttonPanel, NLConstraint.rc(13, 1, ""));
		
		pack();
		// Keeps the dialog at least 320 px tall even when the packed layout is shorter.
		int h = Math.max(320, getHeight());
		setSize(getWidth(), h);
		
		if(location != null)
			setLocation(location);
		else {
			Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
			setLocation(bounds.x, bounds.y);
		}
		
		setVisible(true);
	}
	
	/**
	 * Mouse point maps to -1, South1 to 5, South2 to 4, West to 7, and anything else, including no
	 * selection, to 3 (East). These numbers must match the ones PositionPanel compares with
	 * popup.getPopupPosition().
	 */
	private int getPopupPosition() {
		if(mousePoint.isSelected())
			return -1;
		
		if(south1.isSelected())
			return 5;
		
		if(south2.isSelected())
			return 4;
		
		if(west.isSelected())
			return 7;
		
		return 3;
	}
	
	/**
	 * All maps to -1, Top to 1, Left to 2, Bottom to 3, and the fallthrough to 4 (Right). The
	 * numbers mirror SensitivePanel's initial-selection checks.
	 */
	private int getSensitiveMode() {
		if(sensAll.isSelected())
			return -1;
		
		if(sensTop.isSelected())
			return 1;
		
		if(sensLeft.isSelected())
			return 2;
		
		if(sensBottom.isSelected())
			return 3;
		
		return 4;
	}
	
	/**
	 * Popup trigger maps to 1, Button 1 to 2, and anything else to 3 (Always), matching
	 * ModePanel's comparisons.
	 */
	private int getTriggerMode() {
		if(popupTrigger.isSelected())
			return 1;
		
		if(button1.isSelected())
			return 2;
		
		return 3;
	}
	
	/**
	 * Creates the trigger-mode radio buttons and the mousePressed checkbox directly in the
	 * dialog's fields and links their enabled states.
	 */
	static class ModePanel extends JPanel {
		final EditPopupPropertiesDialog dialog;
		
		ModePanel(EditPopupPropertiesDialog dialog) {
			this.dialog = dialog;
			
			ActionListener enableMousePressed = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					dialog.mousePressed.setEnabled(true);
				}
			};
			
			ActionListener disableMousePressed = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					dialog.mousePressed.setEnabled(false);
				}
			};
			
			NewLayout nl = new NewLayout(
					new int[] { 0, 8, 0 },
					new int[] { 0, 4, 0, 0, 0 });
			setLayout(nl);
			
			add(new BoldLabel("Trigger mode"), NLConstraint.rcwh(0, 0, 3, 1, "l"));
			
			ButtonGroup group = new ButtonGroup();
			
			// Button popup trigger:
			dialog.popupTrigger = new JRadioButton("Popup trigger ",
					dialog.popup.getTriggerMode() == 1);
			// Choosing popup trigger greys out onMousePressed; the other two modes enable it
			// again.
			dialog.popupTrigger.addActionListener(disableMousePressed);
			group.add(dialog.popupTrigger);
			add(dialog.popupTrigger, NLConstraint.rc(2, 0));
			
			// Button Button 1:
			dialog.button1 = new JRadioButton("Button 1 ",
					dialog.popup.getTriggerMode() == 2);
			dialog.button1.addActionListener(enableMousePressed);
			group.add(dialog.button1);
			add(dialog.button1, NLConstraint.rc(3, 0));
			
			// Button Always:
			dialog.always = new JRadioButton("Always ",
					dialog.popup.getTriggerMode() == 3);
			dialog.always.addActionListener(enableMousePressed);
			group.add(dialog.always);
			add(dialog.always, NLConstraint.rc(4, 0));
			
			dialog.mousePressed = new JCheckBox("onMousePressed", dialog.popup.getMousePressed());
			// Sets the checkbox's starting state to match the trigger mode selected above, since
			// the listeners only react to later clicks.
			dialog.mousePressed.setEnabled(!dialog.popupTrigger.isSelected());
			add(dialog.mousePressed, NLConstraint.rc(4, 2, "l"));
		}
		
	}

	/**
	 * Builds the method-name row as "void <name>(JPopupMenu, MouseEvent)" with an explanatory text
	 * and registers the method-name validator.
	 */
	static class MethodPanel extends JPanel {
		final EditPopupPropertiesDialog dialog;
		
		MethodPanel(EditPopupPropertiesDialog dialog) {
			this.dialog = dialog;
			
			ActionListener enableMousePressed = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					dialog.mousePressed.setEnabled(true);
				}
			};
			
			ActionListener disableMousePressed = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					dialog.mousePressed.setEnabled(false);
				}
			};
			
			NewLayout nl = new NewLayout(
					new int[] { 0 },
					new int[] { 0, 4, 0, 6, 0 });
			nl.setColumnWeight(0, 1);
			setLayout(nl);
			
			// The method name
			dialog.methodNameLabel = new BoldLabel("Pre-display method name");
			add(dialog.methodNameLabel, NLConstraint.rc(0, 0, "l"));
			JPanel p = new JPanel(new BorderLayout(4, 0));
			p.add(new JLabel("void"), BorderLayout.WEST);
			dialog.methodName = new RevertableTextField(new JavaNameDocument(1),
					dialog.popup.getMethodName(),
					0);
			// Read before any listener can turn the field red, so it holds the look-and-feel's
			// normal colour.
			dialog.textFieldForeground = dialog.methodName.getForeground();
			// The listener is an inner class of the dialog, so it is created through the dialog
			// instance to reach methodNames and the fields.
			dialog.methodName.getDocument().addDocumentListener(dialog.new MethodNameChangedAction());
			p.add(dialog.methodName, BorderLayout.CENTER);
			p.add(new JLabel("(JPopupMenu, MouseEvent)"), BorderLayout.EAST);
			add(p, NLConstraint.rc(4, 0, "lr"));
			
			String info = "<html>The method to execute <em>before</em> the popup menu " +
					"is to be displayed.<br>Leave empty if you don't want " +
					"a pre-display method to be called.";
			add(new InfoPanel(info), NLConstraint.rc(2, 0));
		}
		
		
	}
	
	/**
	 * Shows the popup-position radio buttons and a preview image that changes with the selection.
	 */
	static class PositionPanel extends JPanel {
		private JLabel example;
		final EditPopupPropertiesDialog dialog;
		
		PositionPanel(EditPopupPropertiesDialog dialog) {
			this.dialog = dialog;
			
			ActionListener updateExampleAction = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					updateIcon();
				}
			};
			
			NewLayout nl = new NewLayout(
					new int[] { 0, 8, 0 },
					new int[] { 0, 4, 0, 0, 0, 0, 0 });
			nl.setColumnWeight(2, 1);
			setLayout(nl);
			
			add(new BoldLabel("Popup position"), NLConstraint.rcwh(0, 0, 3, 1, "l"));
			
			ButtonGroup group = new ButtonGroup();
			
			// mouse position radio button
			dialog.mousePoint = new JRadioButton("Mouse position",
					dialog.popup.getPopupPosition() == -1);
			group.add(dialog.mousePoint);
			dialog.mousePoint.addActionListener(updateExampleAction);
			add(dialog.mousePoint, NLConstraint.rc(2, 0, "l"));
			
			// South1 radiobutton
			dialog.south1 = new JRadioButton("South1 ",
					dialog.popup.getPopupPosition() == 5);
			group.add(dialog.south1);
			dialog.south1.addActionListener(updateExampleAction);
			add(dialog.south1, NLConstraint.rc(3, 0));
			
			// South2 radiobutton
			dialog.south2 = new JRadioButton("South2 ",
					dialog.popup.getPopupPosition() == 4);
			group.add(dialog.south2);
			dialog.south2.addActionListener(updateExampleAction);
			add(dialog.south2, NLConstraint.rc(4, 0));
			
			// West radiobutton
			dialog.west = new JRadioButton("West ",
					dialog.popup.getPopupPosition() == 7);
			group.add(dialog.west);
			dialog.west.addActionListener(updateExampleAction);
			add(dialog.west, NLConstraint.rc(5, 0));
			
			// East radiobutton
			dialog.east = new JRadioButton("East ",
					dialog.popup.getPopupPosition() == 3);
			group.add(dialog.east);
			dialog.east.addActionListener(updateExampleAction);
			add(dialog.east, NLConstraint.rc(6, 0));
			
			// The example label
			example = new JLabel();
			add(example, NLConstraint.rcwh(2, 2, 1, 5, "l"));
			
			// Sets the preview for the initial selection, because the listeners only fire on later
			// clicks.
			updateIcon();
		}
		
		/**
		 * Picks the preview for East, South1, South2 or West; if none of those is selected, it
		 * shows the mouse-point image.
		 */
		final void updateIcon() {
			if(dialog.east.isSelected())
				example.setIcon(Utilities.getRadiGIFIcon("popupE"));
			else if(dialog.south1.isSelected())
				example.setIcon(Utilities.getRadiGIFIcon("popupS"));
			else if(dialog.south2.isSelected())
				example.setIcon(Utilities.getRadiGIFIcon("popupSE"));
			else if(dialog.west.isSelected())
				example.setIcon(Utilities.getRadiGIFIcon("popupW"));
			else
				example.setIcon(Utilities.getRadiGIFIcon("popupMP"));
			
			example.repaint();
		}
	}
	
	/**
	 * Shows the pixel spinner, the edge radio buttons and a live preview of the sensitive area
	 * drawn by SensivityIcon.
	 */
	static class SensitivePanel extends JPanel {
		JLabel example;
		private SensivityIcon sensIcon;
		final EditPopupPropertiesDialog dialog;
		
		SensitivePanel(EditPopupPropertiesDialog dialog) {
			this.dialog = dialog;
			
			// Only a repaint is needed: paintIcon reads the current selection and spinner value
			// each time it draws.
			ActionListener updateExampleAction = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					example.repaint();
				}
			};
			
			NewLayout nl = new NewLayout(
					new int[] { 0, 4, 0, 4, 0, 8, 0, 8 },
					new int[] { 0, 4, 0, 0, 0, 0, 0 });
			nl.setColumnWeight(6, 1);
			setLayout(nl);
			
			// Sensitive area label
			add(new BoldLabel("Sensitive area"), NLConstraint.rcwh(0, 0, 7, 1, "l"));
			
			// Pixels spinner
			dialog.pxSpinner = new JSpinner(
					new SpinnerNumberModel(dialog.popup.getSensitivePixels(), 1, 800, 1));
			dialog.pxSpinner.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					example.repaint();
				}
			});
			add(dialog.pxSpinner, NLConstraint.rcwh(3, 0, 1, 2, "l"));
			
			// pixels label
			add(new JLabel("px."), NLConstraint.rcwh(3, 2, 1, 2, "l"));
			
			ButtonGroup group = new ButtonGroup();
			
			// All radiobutton
			dialog.sensAll = new JRadioButton("All",
					dialog.popup.getSensitiveMode() == -1);
			group.add(dialog.sensAll);
			dialog.sensAll.addActionListener(updateExampleAction);
			add(dialog.sensAll, NLConstraint.rc(2, 4, "l"));
			
			// Top radiobutton
			dialog.sensTop = new JRadioButton("from Top",
					dialog.popup.getSensitiveMode() == 1);
			group.add(dialog.sensTop);
			dialog.sensTop.addActionListener(updateExampleAction);
			add(dialog.sensTop, NLConstraint.rc(3, 4));
			
			// Left radiobutton
			dialog.sensLeft = new JRadioButton("from Left",
					dialog.popup.getSensitiveMode() == 2);
			group.add(dialog.sensLeft);
			dialog.sensLeft.addActionListener(updateExampleAction);
			add(dialog.sensLeft, NLConstraint.rc(4, 4));
			
			// Bottom radiobutton
			dialog.sensBottom = new JRadioButton("from Bottom",
					dialog.popup.getSensitiveMode() == 3);
			group.add(dialog.sensBottom);
			dialog.sensBottom.addActionListener(updateExampleAction);
			add(dialog.sensBottom, NLConstraint.rc(5, 4));
			
			// Right radiobutton
			dialog.sensRight = new JRadioButton("from Right",
					dialog.popup.getSensitiveMode() == 4);
			group.add(dialog.sensRight);
			dialog.sensRight.addActionListener(updateExampleAction);
			add(dialog.sensRight, NLConstraint.rc(6, 4));
			
			// The sensivity icon
			sensIcon = new SensivityIcon(this);
			example = new JLabel(sensIcon);
			add(example, NLConstraint.rcwh(2, 6, 1, 5, "l"));
		}
		
		/**
		 * Draws the "none" image as the background and overlays a strip of the "all" image along
		 * the chosen edge, or the whole "all" image for All.
		 */
		class SensivityIcon implements Icon {
			Image all;
			Image none;
			ImageObserver observer;
			int width;
			int height;
			
			SensivityIcon(ImageObserver observer) {
				this.observer = observer;
				all = Utilities.getRadiGIFIcon("popsensall").getImage();
				none = Utilities.getRadiGIFIcon("popsensnone").getImage();
				// The icon's size is taken once from the "all" image, and every strip below is
				// measured against it.
				width = all.getWidth(observer);
				height = all.getHeight(observer);
			}
			
			public int getIconHeight() {
				return height;
			}
			
			public int getIconWidth() {
				return width;
			}
			
			public void paintIcon(Component c, Graphics g, int x, int y) {
				if(dialog.sensAll.isSelected()) {
					g.drawImage(all, x, y, observer);
				}
				else if(dialog.sensTop.isSelected()) {
					// The spinner allows up to 800, so px is clamped to the image height to keep
					// the strip inside the image.
					int px = ((Integer) dialog.pxSpinner.getValue()).intValue();
					px = Math.min(height, px);
					g.drawImage(none, x, y, observer);
					g.drawImage(all,
							x, y,
							x + width, y + px,
							0, 0,
							width, px,
							observer);
				}
				else if(dialog.sensLeft.isSelected()) {
					int px = ((Integer) dialog.pxSpinner.getValue()).intValue();
					px = Math.min(width, px);
					g.drawImage(none, x, y, observer);
					g.drawImage(all,
							x, y,
							x + px, y + height,
							0, 0,
							px, height,
							observer);
				}
				else if(dialog.sensBottom.isSelected()) {
					int px = ((Integer) dialog.pxSpinner.getValue()).intValue();
					px = Math.min(height, px);
					g.drawImage(none, x, y, observer);
					// The source rows are height-px to height, drawn at the same offset; for
					// example, with height 60 and px 20, rows 40 to 60 are copied to y+40 to y+60.
					g.drawImage(all,
							x, y + height - px,
							x + width, y + height,
							0, height - px,
							width, height,
							observer);
				}
				else {
					// Covers from Right and also the case where no radio button is selected; the
					// strip is the last px columns.
					int px = ((Integer) dialog.pxSpinner.getValue()).intValue();
					px = Math.min(width, px);
					g.drawImage(none, x, y, observer);
					g.drawImage(all,
							x + width - px, y,
							x + width, y + height,
							width - px, 0,
							width, height,
							observer);
				}
			}
		}
	}
	
	/**
	 * Fires when validity of the radi variable name may have
	 * changed.
	 */
	class VariableNameChangedAction implements DocumentListener {
		public void changedUpdate(DocumentEvent e) {
			changed();
		}
		
		public void insertUpdate(DocumentEvent e) {
			changed();
		}
		
		public void removeUpdate(DocumentEvent e) {
			changed();
		}

		/**
		 * Valid if no component uses the text or it equals the popup's original name. For example,
		 * typing another component's name turns the field red, and typing the old name back makes
		 * it valid again. An empty name is always forced invalid.
		 */
		private void changed() {
			nameOK = !gui.getComponentNames().contains(name.getText()) || 
						oldName.equals(name.getText());
			
			if(name.getText().length() != 0 && nameOK) {
				name.setForeground(textFieldForeground);
				nameLabel.setIcon(Utilities.getRadiGIFIcon("asteriskblue"));
			}
			else {
				name.setForeground(Color.red);
				nameLabel.setIcon(Utilities.getRadiGIFIcon("asteriskred"));
				nameOK = false;
			}
		}
	}
	
	/**
	 * Fires when validity of the pre-display method name may have
	 * changed.
	 */
	class MethodNameChangedAction implements DocumentListener {
		public void changedUpdate(DocumentEvent e) {
			changed();
		}
		
		public void insertUpdate(DocumentEvent e) {
			changed();
		}
		
		public void removeUpdate(DocumentEvent e) {
			changed();
		}

		private void changed() {
			// An empty method name is valid unless the set contains it. methodNameChanged is
			// updated only for valid text and is true when there was no old name or the text
			// differs from it.
			methodNameOK = !methodNames.contains(methodName.getText());
			
			if(!methodNameOK) {
				methodName.setForeground(Color.red);
			}
			else {
				methodName.setForeground(textFieldForeground);
				methodNameChanged = oldMethodName == null || !oldMethodName.equals(methodName.getText());
			}
		}
	}
}
