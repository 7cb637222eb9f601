/*
 * A modal Swing dialog that edits a ScrollableDefinition: the fill flags, the viewport size, and
 * the unit and block scroll increments for each axis. showDialog builds the dialog, and its
 * constructor runs setupUI. setupUI lays out the controls, seeds them from the given definition or
 * from defaults when it is null, and ends with setVisible(true), which blocks because the dialog
 * is modal. Pressing OK calls createResult, which copies every control into a new
 * ScrollableDefinition kept in result; Cancel or closing the window leaves it null. A static
 * location shared by all instances makes the next dialog open where the last one was moved.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.BoldLabel;
import de.syvivel.radi.DigitDocument;
import de.syvivel.radi.FloatDocument;
import de.syvivel.radi.GUI;
import de.syvivel.radi.HelpButton;
import de.syvivel.radi.RevertableTextField;
import de.syvivel.radi.componentFactory.ScrollableDefinition;
import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;

public class EditScrollableDefinitionDialog extends JDialog {
	/**
	 * Shared by every instance of the dialog and rewritten on each move. It stays null until a
	 * dialog is first moved, and setupUI then falls back to GUI.getOptimalDialogBounds.
	 */
	static Point location;
	
	/**
	 * Stays null unless OK runs createResult, so showDialog returns null for Cancel and for
	 * closing the window.
	 */
	private ScrollableDefinition result;
	/**
	 * The definition being edited, or null for defaults; it is only read, because createResult
	 * always builds a fresh object.
	 */
	private ScrollableDefinition def;
	
	private JCheckBox fillHorz;
	private JCheckBox fillVert;
	
	/**
	 * Preferred/fixed choices are paired in a separate ButtonGroup per axis; choosing "preferred"
	 * disables the matching number field and choosing "fixed" enables it.
	 */
	private JRadioButton preferredWidth;
	private JRadioButton fixedWidth;
	private JRadioButton preferredHeight;
	private JRadioButton fixedHeight;
	
	private JTextField widthField;
	private JTextField heightField;
	
	/**
	 * For each axis and each increment kind there are two independent choices: absolute (pixels)
	 * versus relative (percent), and whether the percent refers to the panel size or the viewport
	 * size. Both number fields always keep a value, so switching between them loses nothing.
	 */
	JRadioButton absoluteUnitHorz;
	JRadioButton relativeUnitHorz;
	private JRadioButton sizeUnitHorz;
	private JRadioButton viewportUnitHorz;
	JRadioButton absoluteUnitVert;
	JRadioButton relativeUnitVert;
	private JRadioButton sizeUnitVert;
	private JRadioButton viewportUnitVert;
	private JTextField absoluteUnitHorzField;
	private JTextField relativeUnitHorzField;
	private JTextField absoluteUnitVertField;
	private JTextField relativeUnitVertField;
	
	JRadioButton absoluteBlockHorz;
	JRadioButton relativeBlockHorz;
	private JRadioButton sizeBlockHorz;
	private JRadioButton viewportBlockHorz;
	JRadioButton absoluteBlockVert;
	JRadioButton relativeBlockVert;
	private JRadioButton sizeBlockVert;
	private JRadioButton viewportBlockVert;
	private JTextField absoluteBlockHorzField;
	private JTextField relativeBlockHorzField;
	private JTextField absoluteBlockVertField;
	private JTextField relativeBlockVertField;
	
	/**
	 * def must be assigned before setupUI, because setupUI and the four panel builders read it.
	 * setupUI ends by showing this modal dialog, so the constructor returns only after the dialog
	 * has been disposed.
	 */
	private EditScrollableDefinitionDialog(GUI gui, ScrollableDefinition def, Dimension pref) {
		super(gui, "Edit Scrollable Definition", true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		// Keeps the static location current, so the next dialog reopens where the user left this
		// one.
		addComponentListener(new ComponentAdapter() {
			public void componentMoved(ComponentEvent e) {
				location = EditScrollableDefinitionDialog.this.getLocationOnScreen();
			}
		});
		
		// Uses the same "scrollable" help topic as the HelpButton added in setupUI.
		GUI.hb.enableHelpKey(this.getRootPane(), "scrollable", GUI.hs);
		
		this.def = def;
		
		this.setupUI(pref);
	}
	
	/**
	 * Because construction blocks until dispose, result is read only after the user has finished.
	 * The caller gets a new definition for OK, or null for Cancel or for closing the window; the
	 * passed def is never modified.
	 */
	public static ScrollableDefinition showDialog(GUI gui, ScrollableDefinition def, Dimension pref) {
		EditScrollableDefinitionDialog dialog = new EditScrollableDefinitionDialog(gui, def, pref);

		return dialog.result;
	}

	private void setupUI(Dimension pref) {
		// Every add below names row and column indices into these arrays, so inserting a row or
		// column means shifting every later index. Column 3 gets the extra width through its
		// weight.
		int[] cols = {4, 0, 8, 0, 4};
		int[] rows = {4, 0, 4, 0, 12, 0,
				4, 0, 0, 12, 0,
				4, 0, 12, 0,
				4, 0, 12, 0,
				4, 0, 12, 0,
				4, 0, 18, 0, 8};
		NewLayout layout = new NewLayout(cols, rows);
		layout.setColumnWeight(3, 1);
		this.getContentPane().setLayout(layout);
		
		JLabel l = new BoldLabel("Panel should fill the viewport:");
		this.getContentPane().add(l, NLConstraint.rcwh(1, 1, 3, 1, "l"));
		
		fillHorz = new JCheckBox("Fill horizontal");
		this.getContentPane().add(fillHorz, NLConstraint.rc(3, 1, "l"));
		
		// With no definition, both fill boxes start checked, the same state restoreDefaults sets.
		if(def == null) {
			fillHorz.setSelected(true);
		} else {
			fillHorz.setSelected(def.isFillHorz());
		}
		
		fillVert = new JCheckBox("Fill vertical");
		this.getContentPane().add(fillVert, NLConstraint.rc(3, 3, "l"));
		
		if(def == null) {
			fillVert.setSelected(true);
		} else {
			fillVert.setSelected(def.isFillVert());
		}
		
		l = new BoldLabel("Scrollable viewport size:");
		this.getContentPane().add(l, NLConstraint.rcwh(5, 1, 3, 1, "l"));
		
		int[] cols2 = {0, 12, 0, 4, 0};
		int[] rows2 = {0, 2, 0};
		NewLayout layout2 = new NewLayout(cols2, rows2);
		JPanel p = new JPanel(layout2);
		ButtonGroup group = new ButtonGroup();
		
		// The label shows the pref size so "preferred" has a visible number; for example, pref
		// 200×150 gives "Preferred width (200)". pref must not be null.
		preferredWidth = new JRadioButton(new StringBuffer("Preferred width (").append(pref.width).append(")").toString());
		preferredWidth.addActionListener(
				new ActionListener() {

					public void actionPerformed(ActionEvent e) {
						// Action listeners fire only on user clicks, not on setSelected, so the
						// initial enabled state of each field is set explicitly further down.
						widthField.setEnabled(false);
					}
				}
		);
		group.add(preferredWidth);
		p.add(preferredWidth, NLConstraint.rc(0, 0, "l"));
		
		fixedWidth = new JRadioButton("Fixed width");
		fixedWidth.addActionListener(
				new ActionListener() {
					
					public void actionPerformed(ActionEvent e) {
						widthField.setEnabled(true);
					}
				}
		);
		group.add(fixedWidth);
		p.add(fixedWidth, NLConstraint.rc(0, 2, "l"));
		
		// createResult reads this with Integer.parseInt.
		widthField = new RevertableTextField(4);
		widthField.setDocument(new DigitDocument());
		p.add(widthField, NLConstraint.rc(0, 4, "l"));

		// A new group keeps the width choice and the height choice independent.
		group = new ButtonGroup();
		
		preferredHeight = new JRadioButton(new StringBuffer("Preferred height (").append(pref.height).append(")").toString());
		preferredHeight.addActionListener(
				new ActionListener() {

					public void actionPerformed(ActionEvent e) {
						heightField.setEnabled(false);
					}
				}
		);
		group.add(preferredHeight);
		p.add(preferredHeight, NLConstraint.rc(2, 0, "l"));
		
		fixedHeight = new JRadioButton("Fixed height");
		fixedHeight.addActionListener(
				new ActionListener() {
					
					public void actionPerformed(ActionEvent e) {
						heightField.setEnabled(true);
					}
				}
		);
		group.add(fixedHeight);
		p.add(fixedHeight, NLConstraint.rc(2, 2, "l"));
		
		heightField = new RevertableTextField(4);
		heightField.setDocument(new DigitDocument());
		p.add(heightField, NLConstraint.rc(2, 4, "l"));
		
		this.getContentPane().add(p, NLConstraint.rcwh(7, 1, 3, 1, "l"));

		// With no definition, both size fields stay empty. If the user then picks Fixed without
		// typing, parseInt fails and createResult skips that setter, so the value from
		// ScrollableDefinition's constructor is kept.
		if(def == null) {
			preferredWidth.setSelected(true);
			preferredHeight.setSelected(true);
			widthField.setEnabled(false);
			heightField.setEnabled(false);
		} else {
			if(def.isPreferredWidth()) {
				preferredWidth.setSelected(true);
				widthField.setEnabled(false);
			} else {
				fixedWidth.setSelected(true);
			}
			
			// The stored width is shown even when "preferred" is selected, so switching to Fixed
			// starts from the saved number.
			widthField.setText(new StringBuffer().append(def.getPreferredScrollableWidth()).toString());
			
			if(def.isPreferredHeight()) {
				preferredHeight.setSelected(true);
				heightField.setEnabled(false);
			} else {
				fixedHeight.setSelected(true);
			}
			
			heightField.setText(new StringBuffer().append(def.getPreferredScrollableHeight()).toString());
		}
		
		l = new BoldLabel("Horizontal unit increment:");
		this.getContentPane().add(l, NLConstraint.rcwh(10, 1, 3, 1, "l"));
		this.getContentPane().add(createUnitHorzPanel(), NLConstraint.rcwh(12, 1, 3, 1, "l"));
		
		l = new BoldLabel("Vertical unit increment:");
		this.getContentPane().add(l, NLConstraint.rcwh(14, 1, 3, 1, "l"));
		this.getContentPane().add(createUnitVertPanel(), NLConstraint.rcwh(16, 1, 3, 1, "l"));
		
		l = new BoldLabel("Horizontal block increment:");
		this.getContentPane().add(l, NLConstraint.rcwh(18, 1, 3, 1, "l"));
		this.getContentPane().add(createBlockHorzPanel(), NLConstraint.rcwh(20, 1, 3, 1, "l"));
		
		l = new BoldLabel("Vertical block increment:");
		this.getContentPane().add(l, NLConstraint.rcwh(22, 1, 3, 1, "l"));
		this.getContentPane().add(createBlockVertPanel(), NLConstraint.rcwh(24, 1, 3, 1, "l"));
		
		// The separator spans all five columns, 0 through 4, unlike the content, which spans
		// columns 1 to 3.
		JSeparator sep = new JSeparator();
		this.getContentPane().add(sep, NLConstraint.rcwh(25, 0, 5, 1, "lr"));
		
		int[] cols4 = {0, 12, 0, 5, 0, 12, 0};
		int[] rows4 = {0};
		NewLayout layout4 = new NewLayout(cols4, rows4);
		// OK (column 2) and Cancel (column 4) get the same width.
		layout4.addSameWidthClass(new int[] {2, 4});
		p = new JPanel(layout4);
		
		JButton b = new JButton("Restore Defaults");
		b.addActionListener(
				new ActionListener() {
					
					public void actionPerformed(ActionEvent e) {
						EditScrollableDefinitionDialog.this.restoreDefaults();
					}
				}
		);
		p.add(b, NLConstraint.rc(0, 0));
		
		b = new JButton("OK");
		// Pressing Enter anywhere in the dialog triggers OK.
		this.getRootPane().setDefaultButton(b);
		b.addActionListener(
				new ActionListener() {
					
					public void actionPerformed(ActionEvent e) {
						// createResult must run before dispose, because dispose releases the
						// blocked setVisible call and showDialog then reads result.
						EditScrollableDefinitionDialog.this.createResult();
						EditScrollableDefinitionDialog.this.dispose();
					}
				}
		);
		p.add(b, NLConstraint.rc(0, 2));
		
		b = new JButton("Cancel");
		b.addActionListener(
				new ActionListener() {
					
					public void actionPerformed(ActionEvent e) {
						// Keeps result null so showDialog reports the dialog as cancelled.
						EditScrollableDefinitionDialog.this.result = null;
						EditScrollableDefinitionDialog.this.dispose();
					}
				}
		);
		p.add(b, NLConstraint.rc(0, 4));
		
		HelpButton hb = new HelpButton("scrollable");
		p.add(hb, NLConstraint.rc(0, 6));
		
		this.getContentPane().add(p, NLConstraint.rcwh(26, 1, 3, 1, ""));
		
		// pack comes first so that getSize holds the real size when the default position is
		// computed.
		this.pack();
		
		if(location != null) {
			this.setLocation(location);
		} else {
			Rectangle bounds = GUI.getOptimalDialogBounds(this.getSize());
			this.setLocation(bounds.x, bounds.y);
		}
		
		this.setResizable(false);
		// This must be the last step: for this modal dialog, setVisible blocks here until dispose,
		// so every control has to exist already.
		this.setVisible(true);
	}
	
	/**
	 * Writes the same state that a null definition produces in setupUI and the panel builders,
	 * plus "16" in both size fields, which a null definition leaves empty. It only changes the
	 * controls; nothing is committed until OK. The fields are disabled explicitly because
	 * setSelected does not fire the radio buttons' action listeners.
	 */
	private void restoreDefaults() {
		fillHorz.setSelected(true);
		fillVert.setSelected(true);
		relativeBlockHorz.setSelected(true);
		viewportBlockHorz.setSelected(true);
		relativeBlockHorzField.setText("100.0");
		absoluteBlockHorzField.setText("16");
		relativeBlockVert.setSelected(true);
		viewportBlockVert.setSelected(true);
		relativeBlockVertField.setText("100.0");
		absoluteBlockVertField.setText("16");
		absoluteUnitHorz.setSelected(true);
		viewportUnitHorz.setSelected(true);
		relativeUnitHorzField.setText("10.0");
		absoluteUnitHorzField.setText("1");
		absoluteUnitVert.setSelected(true);
		viewportUnitVert.setSelected(true);
		relativeUnitVertField.setText("10.0");
		absoluteUnitVertField.setText("1");
		preferredWidth.setSelected(true);
		preferredHeight.setSelected(true);
		heightField.setText("16");
		widthField.setText("16");
		heightField.setEnabled(false);
		widthField.setEnabled(false);
	}
	
	/**
	 * Copies every control into a new definition. Each radio pair gives two booleans, and exactly
	 * one of them is true, since every group receives a selection during setup and radio groups
	 * cannot be cleared by clicking. A number that fails to parse, such as an empty field, just
	 * skips its setter and leaves the new object's own value.
	 */
	private void createResult() {
		this.result = new ScrollableDefinition();
		
		result.setFillHorz(fillHorz.isSelected());
		result.setFillVert(fillVert.isSelected());
		
		result.setAbsoluteBlockHorz(absoluteBlockHorz.isSelected());
		result.setRelativeBlockHorz(relativeBlockHorz.isSelected());
		result.setSizeBlockHorz(sizeBlockHorz.isSelected());
		result.setViewportBlockHorz(viewportBlockHorz.isSelected());
		result.setAbsoluteBlockVert(absoluteBlockVert.isSelected());
		result.setRelativeBlockVert(relativeBlockVert.isSelected());
		result.setSizeBlockVert(sizeBlockVert.isSelected());
		result.setViewportBlockVert(viewportBlockVert.isSelected());
		result.setAbsoluteUnitHorz(absoluteUnitHorz.isSelected());
		result.setRelativeUnitHorz(relativeUnitHorz.isSelected());
		result.setSizeUnitHorz(sizeUnitHorz.isSelected());
		result.setViewportUnitHorz(viewportUnitHorz.isSelected());
		result.setAbsoluteUnitVert(absoluteUnitVert.isSelected());
		result.setRelativeUnitVert(relativeUnitVert.isSelected());
		result.setSizeUnitVert(sizeUnitVert.isSelected());
		result.setViewportUnitVert(viewportUnitVert.isSelected());
		
		// Pixel and percent values are both saved whichever radio is chosen, so reopening the
		// dialog shows both again.
		try {
			result.setBlockHorzPixels(Integer.parseInt(absoluteBlockHorzField.getText()));
		} catch(NumberFormatException e) {
		}
		
		try {
			result.setBlockHorzPercent(Float.parseFloat(relativeBlockHorzField.getText()));
		} catch(NumberFormatException e) {
		}
		
		try {
			result.setBlockVertPixels(Integer.parseInt(absoluteBlockVertField.getText()));
		} catch(NumberFormatException e) {
			
		}
		
		try {
			result.setBlockVertPercent(Float.parseFloat(relativeBlockVertField.getText()));
		} catch(NumberFormatException e) {
		}
		
		try {
			result.setUnitHorzPixels(Integer.parseInt(absoluteUnitHorzField.getText()));
		} catch(NumberFormatException e) {
		}
		
		try {
			result.setUnitHorzPercent(Float.parseFloat(relativeUnitHorzField.getText()));
		} catch(NumberFormatException e) {
		}
		
		try {
			result.setUnitVertPixels(Integer.parseInt(absoluteUnitVertField.getText()));
		} catch(NumberFormatException e) {
		}
		
		try {
			result.setUnitVertPercent(Float.parseFloat(relativeUnitVertField.getText()));
		} catch(NumberFormatException e) {
		}

		// The size flags and numbers are stored independently, as with the increments, so a fixed
		// width is kept even while "preferred" is selected.
		result.setPreferredWidth(preferredWidth.isSelected());
		result.setPreferredHeight(preferredHeight.isSelected());
		
		try {
			result.setPreferredScrollableWidth(Integer.parseInt(widthField.getText()));
		} catch(NumberFormatException e) {
		}

		try {
			result.setPreferredScrollableHeight(Integer.parseInt(heightField.getText()));
		} catch(NumberFormatException e) {
		}
	}

	/**
	 * Builds the horizontal unit-increment grid: row 0 holds the absolute radio, its pixel field
	 * and " px"; row 2 holds the relative radio, its percent field, " %" and the panel/viewport
	 * pair. It assigns the fields that restoreDefaults and createResult use, so it must run during
	 * setupUI before those buttons can fire.
	 */
	private JPanel createUnitHorzPanel() {
		JPanel p = new JPanel();
		
		int[] cols = {0, 0, 0, 12, 0, 0};
		int[] rows = {0, 4, 0};
		NewLayout layout = new NewLayout(cols, rows);
		p.setLayout(layout);
		
		ButtonGroup group = new ButtonGroup();
		
		absoluteUnitHorz = new JRadioButton("Absolute");
		group.add(absoluteUnitHorz);
		p.add(absoluteUnitHorz, NLConstraint.rc(0, 0, "l"));
				
		relativeUnitHorz = new JRadioButton("Relative");
		group.add(relativeUnitHorz);
		p.add(relativeUnitHorz, NLConstraint.rc(2, 0, "l"));
		
		// setDocument replaces the document that held the constructor's text, so the text is set
		// again afterwards.
		absoluteUnitHorzField = new RevertableTextField("1", 3);
		absoluteUnitHorzField.setDocument(new DigitDocument());
		absoluteUnitHorzField.setText("1");
		// Clicking into a field selects its radio button, so typing a value also chooses that
		// mode.
		absoluteUnitHorzField.addFocusListener(
				new FocusAdapter() {
					
					public void focusGained(FocusEvent e) {
						absoluteUnitHorz.setSelected(true);
					}
				}
		);
		p.add(absoluteUnitHorzField, NLConstraint.rc(0, 1));
		
		p.add(new JLabel(" px"), NLConstraint.rc(0, 2, "l"));
		
		relativeUnitHorzField = new RevertableTextField("10.0", 4);
		relativeUnitHorzField.setDocument(new FloatDocument());
		relativeUnitHorzField.setText("10.0");
		relativeUnitHorzField.addFocusListener(
				new FocusAdapter() {
					
					public void focusGained(FocusEvent e) {
						relativeUnitHorz.setSelected(true);
					}
				}
		);
		p.add(relativeUnitHorzField, NLConstraint.rc(2, 1));
		p.add(new JLabel(" %"), NLConstraint.rc(2, 2, "l"));

		// A new group keeps the panel/viewport choice independent of the absolute/relative choice.
		group = new ButtonGroup();
		
		sizeUnitHorz = new JRadioButton("of panel size");
		group.add(sizeUnitHorz);
		p.add(sizeUnitHorz, NLConstraint.rc(2, 4, "l"));
		
		viewportUnitHorz = new JRadioButton("of viewport size");
		group.add(viewportUnitHorz);
		p.add(viewportUnitHorz, NLConstraint.rc(2, 5, "l"));

		// When def is null, the field texts keep the values "1" and "10.0" set at creation, the
		// same values restoreDefaults writes.
		if(def == null) {
			absoluteUnitHorz.setSelected(true);
			viewportUnitHorz.setSelected(true);
		} else {
			if(def.isAbsoluteUnitHorz()) {
				absoluteUnitHorz.setSelected(true);
			} else {
				relativeUnitHorz.setSelected(true);
			}
			
			if(def.isSizeUnitHorz()) {
				sizeUnitHorz.setSelected(true);
			} else {
				viewportUnitHorz.setSelected(true);
			}
			
			// String.valueOf on the stored numbers gives text such as "1" and "10.0", which the
			// parse calls in createResult accept.
			absoluteUnitHorzField.setText(String.valueOf(def.getUnitHorzPixels()));
			relativeUnitHorzField.setText(String.valueOf(def.getUnitHorzPercent()));
		}
		
		return p;
	}
	
	/**
	 * Same structure as the horizontal unit panel, filling the vertical unit fields with the same
	 * defaults: 1 px, 10.0 %, absolute and viewport.
	 */
	private JPanel createUnitVertPanel() {
		JPanel p = new JPanel();
		
		int[] cols = {0, 0, 0, 12, 0, 0};
		int[] rows = {0, 4, 0};
		NewLayout layout = new NewLayout(cols, rows);
		p.setLayout(layout);
		
		ButtonGroup group = new ButtonGroup();
		
		absoluteUnitVert = new JRadioButton("Absolute");
		group.add(absoluteUnitVert);
		p.add(absoluteUnitVert, NLConstraint.rc(0, 0, "l"));
				
		relativeUnitVert = new JRadioButton("Relative");
		group.add(relativeUnitVert);
		p.add(relativeUnitVert, NLConstraint.rc(2, 0, "l"));
		
		absoluteUnitVertField = new RevertableTextField("1", 3);
		absoluteUnitVertField.setDocument(new DigitDocument());
		absoluteUnitVertField.setText("1");
		absoluteUnitVertField.addFocusListener(
				new FocusAdapter() {
					
					public void focusGained(FocusEvent e) {
						absoluteUnitVert.setSelected(true);
					}
				}
		);
		p.add(absoluteUnitVertField, NLConstraint.rc(0, 1));
		
		p.add(new JLabel(" px"), NLConstraint.rc(0, 2, "l"));
		
		relativeUnitVertField = new RevertableTextField("10.0", 4);
		relativeUnitVertField.setDocument(new FloatDocument());
		relativeUnitVertField.setText("10.0");
		relativeUnitVertField.addFocusListener(
				new FocusAdapter() {
					
					public void focusGained(FocusEvent e) {
						relativeUnitVert.setSelected(true);
					}
				}
		);
		p.add(relativeUnitVertField, NLConstraint.rc(2, 1));
		p.add(new JLabel(" %"), NLConstraint.rc(2, 2, "l"));

		group = new ButtonGroup();
		
		sizeUnitVert = new JRadioButton("of panel size");
		group.add(sizeUnitVert);
		p.add(sizeUnitVert, NLConstraint.rc(2, 4, "l"));
		
		viewportUnitVert = new JRadioButton("of viewport size");
		group.add(viewportUnitVert);
		p.add(viewportUnitVert, NLConstraint.rc(2, 5, "l"));

		// With no definition, the default is absolute and viewport, matching restoreDefaults; the
		// field texts stay at "1" and "10.0".
		if(def == null) {
			absoluteUnitVert.setSelected(true);
			viewportUnitVert.setSelected(true);
		} else {
			if(def.isAbsoluteUnitVert()) {
				absoluteUnitVert.setSelected(true);
			} else {
				relativeUnitVert.setSelected(true);
			}
			
			if(def.isSizeUnitVert()) {
				sizeUnitVert.setSelected(true);
			} else {
				viewportUnitVert.setSelected(true);
			}
			
			absoluteUnitVertField.setText(String.valueOf(def.getUnitVertPixels()));
			relativeUnitVertField.setText(String.valueOf(def.getUnitVertPercent()));
		}
		
		return p;
	}
	
	/**
	 * Block-increment counterpart of the unit panels, with larger defaults: 16 px and 100.0 %, and
	 * "relative" preselected instead of "absolute".
	 */
	private JPanel createBlockHorzPanel() {
		JPanel p = new JPanel();
		
		int[] cols = {0, 0, 0, 12, 0, 0};
		int[] rows = {0, 4, 0};
		NewLayout layout = new NewLayout(cols, rows);
		p.setLayout(layout);
		
		ButtonGroup group = new ButtonGroup();
		
		absoluteBlockHorz = new JRadioButton("Absolute");
		group.add(absoluteBlockHorz);
		p.add(absoluteBlockHorz, NLConstraint.rc(0, 0, "l"));
				
		relativeBlockHorz = new JRadioButton("Relative");
		group.add(relativeBlockHorz);
		p.add(relativeBlockHorz, NLConstraint.rc(2, 0, "l"));
		
		absoluteBlockHorzField = new RevertableTextField("16", 3);
		absoluteBlockHorzField.setDocument(new DigitDocument());
		absoluteBlockHorzField.setText("16");
		absoluteBlockHorzField.addFocusListener(
				new FocusAdapter() {
					
					public void focusGained(FocusEvent e) {
						absoluteBlockHorz.setSelected(true);
					}
				}
		);
		p.add(absoluteBlockHorzField, NLConstraint.rc(0, 1));
		
		p.add(new JLabel(" px"), NLConstraint.rc(0, 2, "l"));
		
		relativeBlockHorzField = new RevertableTextField("100.0", 4);
		relativeBlockHorzField.setDocument(new FloatDocument());
		relativeBlockHorzField.setText("100.0");
		relativeBlockHorzField.addFocusListener(
				new FocusAdapter() {
					
					public void focusGained(FocusEvent e) {
						relativeBlockHorz.setSelected(true);
					}
				}
		);
		p.add(relativeBlockHorzField, NLConstraint.rc(2, 1));
		p.add(new JLabel(" %"), NLConstraint.rc(2, 2, "l"));

		group = new ButtonGroup();
		
		sizeBlockHorz = new JRadioButton("of panel size");
		group.add(sizeBlockHorz);
		p.add(sizeBlockHorz, NLConstraint.rc(2, 4, "l"));
		
		viewportBlockHorz = new JRadioButton("of viewport size");
		group.add(viewportBlockHorz);
		p.add(viewportBlockHorz, NLConstraint.rc(2, 5, "l"));

		// With no definition, the default is relative and viewport; with 100.0 % of the viewport,
		// one block step scrolls one full viewport width.
		if(def == null) {
			relativeBlockHorz.setSelected(true);
			viewportBlockHorz.setSelected(true);
		} else {
			if(def.isAbsoluteBlockHorz()) {
				absoluteBlockHorz.setSelected(true);
			} else {
				relativeBlockHorz.setSelected(true);
			}
			
			if(def.isSizeBlockHorz()) {
				sizeBlockHorz.setSelected(true);
			} else {
				viewportBlockHorz.setSelected(true);
			}
			
			absoluteBlockHorzField.setText(String.valueOf(def.getBlockHorzPixels()));
			relativeBlockHorzField.setText(String.valueOf(def.getBlockHorzPercent()));
		}
		
		return p;
	}
	
	/**
	 * Vertical block panel, the same as the horizontal one; its defaults are again 16 px and 100.0
	 * %, relative, of the viewport.
	 */
	private JPanel createBlockVertPanel() {
		JPanel p = new JPanel();
		
		int[] cols = {0, 0, 0, 12, 0, 0};
		int[] rows = {0, 4, 0};
		NewLayout layout = new NewLayout(cols, rows);
		p.setLayout(layout);
		
		ButtonGroup group = new ButtonGroup();
		
		absoluteBlockVert = new JRadioButton("Absolute");
		group.add(absoluteBlockVert);
		p.add(absoluteBlockVert, NLConstraint.rc(0, 0, "l"));
				
		relativeBlockVert = new JRadioButton("Relative");
		group.add(relativeBlockVert);
		p.add(relativeBlockVert, NLConstraint.rc(2, 0, "l"));
		
		absoluteBlockVertField = new RevertableTextField("16", 3);
		absoluteBlockVertField.setDocument(new DigitDocument());
		absoluteBlockVertField.setText("16");
		absoluteBlockVertField.addFocusListener(
				new FocusAdapter() {
					
					public void focusGained(FocusEvent e) {
						absoluteBlockVert.setSelected(true);
					}
				}
		);
		p.add(absoluteBlockVertField, NLConstraint.rc(0, 1));
		
		p.add(new JLabel(" px"), NLConstraint.rc(0, 2, "l"));
		
		relativeBlockVertField = new RevertableTextField("100.0", 4);
		relativeBlockVertField.setDocument(new FloatDocument());
		relativeBlockVertField.setText("100.0");
		relativeBlockVertField.addFocusListener(
				new FocusAdapter() {
					
					public void focusGained(FocusEvent e) {
						relativeBlockVert.setSelected(true);
					}
				}
		);
		p.add(relativeBlockVertField, NLConstraint.rc(2, 1));
		p.add(new JLabel(" %"), NLConstraint.rc(2, 2, "l"));

		group = new ButtonGroup();
		
		sizeBlockVert = new JRadioButton("of panel size");
		group.add(sizeBlockVert);
		p.add(sizeBlockVert, NLConstraint.rc(2, 4, "l"));
		
		viewportBlockVert = new JRadioButton("of viewport size");
		group.add(viewportBlockVert);
		p.add(viewportBlockVert, NLConstraint.rc(2, 5, "l"));

		// The null-definition defaults here match the values restoreDefaults writes for the
		// vertical block increment.
		if(def == null) {
			relativeBlockVert.setSelected(true);
			viewportBlockVert.setSelected(true);
		} else {
			if(def.isAbsoluteBlockVert()) {
				absoluteBlockVert.setSelected(true);
			} else {
				relativeBlockVert.setSelected(true);
			}
			
			if(def.isSizeBlockVert()) {
				sizeBlockVert.setSelected(true);
			} else {
				viewportBlockVert.setSelected(true);
			}
			
			// Both stored values are loaded whichever mode is chosen, so the unselected field
			// still shows its saved number.
			absoluteBlockVertField.setText(String.valueOf(def.getBlockVertPixels()));
			relativeBlockVertField.setText(String.valueOf(def.getBlockVertPercent()));
		}
		
		return p;
	}
}
