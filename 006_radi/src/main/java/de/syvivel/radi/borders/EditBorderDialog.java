package de.syvivel.radi.borders;

import de.syvivel.radi.BoldLabel;
import de.syvivel.radi.ComponentData;
import de.syvivel.radi.GUI;
import de.syvivel.radi.HelpButton;
import de.syvivel.radi.IconSelector;
import de.syvivel.radi.InfoPanel;
import de.syvivel.radi.RevertableTextField;
import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;
import de.syvivel.radi.properties.ColorChooser;
import de.syvivel.radi.properties.ColorIcon;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Modal editor for a border definition. It starts from the named definition of the project, or
 * for one of the fixed border names of the border property editor ("Etched Border", "Line
 * Border", "Lowered Bevel" ...) from a new definition of that kind, and lets the user set the
 * kind and its settings, a title, the insets and an inner border. A preview shows the border
 * while it is edited.
 * <p>
 * The result is a new BorderDefinition; the definition passed in is never changed. The caller
 * adds the result to the project's BorderData, which gives it a name of its own.
 */
public class EditBorderDialog extends JDialog {
	/**
	 * Shared by all instances and kept by the location and window listeners, so the next
	 * dialog opens where the last one was.
	 */
	static Point location;
	
	/**
	 * Items of the kind combo and the card names of the settings panel. Both bevel kinds share
	 * the first item; the style radio buttons tell them apart.
	 */
	private static final String[] KIND_NAMES = {
		"Bevel", "Empty", "Etched", "Line", "Matte (color)", "Matte (icon)"
	};
	
	private static final int[] KINDS = {
		BorderData.LOWERED_BEVEL_BORDER,
		BorderData.EMPTY_BORDER,
		BorderData.ETCHED_BORDER,
		BorderData.LINE_BORDER,
		BorderData.MATTE_COLOR_BORDER,
		BorderData.MATTE_ICON_BORDER
	};
	
	private GUI gui;
	private ComponentData layoutComponent;
	
	/**
	 * The working copy that the controls write to.
	 */
	private BorderDefinition bd;
	private BorderDefinition result;
	
	private JComboBox kindCombo;
	private JPanel cardPanel;
	
	// Bevel
	private JRadioButton bevelLowered;
	private JRadioButton bevelRaised;
	private JCheckBox bevelApplyColors;
	private ColorButton bevelHilightOuter;
	private ColorButton bevelHilightInner;
	private ColorButton bevelShadowOuter;
	private ColorButton bevelShadowInner;
	
	// Etched
	private JRadioButton etchedLowered;
	private JRadioButton etchedRaised;
	private JCheckBox etchedApplyColors;
	private ColorButton etchedHilight;
	private ColorButton etchedShadow;
	
	// Line
	private ColorButton lineColor;
	private JSpinner lineWidth;
	private JCheckBox lineRounded;
	
	// Matte
	private ColorButton matteColor;
	private IconSelector matteIcon;
	
	// All kinds
	private JTextField titleField;
	private JLabel insetsLabel;
	private JSpinner insetsTop;
	private JSpinner insetsLeft;
	private JSpinner insetsBottom;
	private JSpinner insetsRight;
	private JComboBox innerCombo;
	
	private JPanel preview;
	
	/**
	 * False while the controls are being filled, so their events do not write back.
	 */
	private boolean doUpdate;
	
	private EditBorderDialog(GUI gui, String borderName, ComponentData lc) {
		super(gui, "Border Editor", true);
		
		this.gui = gui;
		this.layoutComponent = lc;
		
		// Closing the window stores the location and disposes the dialog; result stays null.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new EditBorderDialogWindowListener(this));
		addComponentListener(new EditBorderDialogLocationListener(this));
		
		GUI.hb.enableHelpKey(getRootPane(), "editborder", GUI.hs);
		
		bd = createWorkingCopy(borderName);
		
		setupUI();
	}
	
	/**
	 * Shows the dialog modally.
	 * 
	 * @param gui the main window
	 * @param borderName the name of a border definition of the project, one of the fixed border
	 * 		names of the border property editor, or anything else (e.g. "&lt;none&gt;" or null)
	 * 		to start with a new etched border
	 * @param lc the component the border is edited for; its look gives the default colours
	 * @return the new definition, or <code>null</code> if the dialog was cancelled
	 */
	public static BorderDefinition showDialog(GUI gui, String borderName, ComponentData lc) {
		return new EditBorderDialog(gui, borderName, lc).result;
	}
	
	private BorderDefinition createWorkingCopy(String borderName) {
		BorderDefinition original = null;
		
		if(borderName != null) {
			original = gui.getBorderDefinition(borderName);
		}
		
		// The copy shares insets and the inner definition with the original; the controls
		// replace the insets object instead of changing it.
		if(original != null) {
			return original.copy();
		}
		
		int kind = BorderData.ETCHED_BORDER;
		
		if("Line Border".equals(borderName)) {
			kind = BorderData.LINE_BORDER;
		}
		else if("Lowered Bevel".equals(borderName) || "Lowered SoftBevel".equals(borderName)) {
			kind = BorderData.LOWERED_BEVEL_BORDER;
		}
		else if("Raised Bevel".equals(borderName) || "Raised SoftBevel".equals(borderName)) {
			kind = BorderData.RAISED_BEVEL_BORDER;
		}
		
		return new BorderDefinition(kind, layoutComponent);
	}
	
	private void setupUI() {
		// Row 1: info; row 3: kind settings (column 1) and preview (column 3); row 5: title,
		// insets and inner border; row 7: buttons.
		NewLayout nl = new NewLayout(new int[] {4, 0, 12, 0, 4},
			new int[] {4, 0, 8, 0, 8, 0, 12, 0, 8});
		nl.setColumnWeight(3, 1);
		nl.setRowWeight(3, 1);
		getContentPane().setLayout(nl);
		
		getContentPane().add(new InfoPanel(
			"The border is stored with the project under a name of its own, e.g. lineBorder0,\n"
			+ "and can be chosen for other components in the border property."),
			NLConstraint.rcwh(1, 1, 3, 1));
		
		Update update = new Update();
		
		doUpdate = false;
		
		getContentPane().add(createKindPanel(update), NLConstraint.rc(3, 1, "lrt"));
		
		preview = new JPanel(new BorderLayout());
		preview.setPreferredSize(new Dimension(180, 120));
		
		if(layoutComponent != null) {
			preview.setBackground(layoutComponent.getComponent().getBackground());
		}
		
		preview.add(new JLabel("Preview", SwingConstants.CENTER), BorderLayout.CENTER);
		getContentPane().add(preview, NLConstraint.rc(3, 3));
		
		getContentPane().add(createCommonPanel(update), NLConstraint.rcwh(5, 1, 3, 1, "lr"));
		
		NewLayout bl = new NewLayout(new int[] {0, 5, 0, 16, 0}, new int[1]);
		bl.addSameWidthClass(new int[] {0, 2, 4});
		JPanel buttonPanel = new JPanel(bl);
		
		JButton b = new JButton("OK");
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateDefinition();
				result = bd;
				dispose();
			}
		});
		getRootPane().setDefaultButton(b);
		buttonPanel.add(b, NLConstraint.rc(0, 0));
		
		b = new JButton("Cancel");
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result = null;
				dispose();
			}
		});
		buttonPanel.add(b, NLConstraint.rc(0, 2));
		
		buttonPanel.add(new HelpButton("editborder"), NLConstraint.rc(0, 4));
		getContentPane().add(buttonPanel, NLConstraint.rcwh(7, 1, 3, 1, ""));
		
		fillControls();
		doUpdate = true;
		updateDefinition();
		
		pack();
		
		if(location != null) {
			setLocation(location);
		}
		else {
			Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
			setLocation(bounds.x, bounds.y);
		}
		
		setVisible(true);
	}
	
	private JPanel createKindPanel(Update update) {
		NewLayout nl = new NewLayout(new int[] {0, 12, 0}, new int[] {0, 8, 0});
		nl.setColumnWeight(2, 1);
		JPanel p = new JPanel(nl);
		
		p.add(new BoldLabel("Kind"), NLConstraint.rc(0, 0, "l"));
		kindCombo = new JComboBox(KIND_NAMES);
		kindCombo.addActionListener(update);
		p.add(kindCombo, NLConstraint.rc(0, 2, "l"));
		
		cardPanel = new JPanel(new CardLayout());
		cardPanel.add(createBevelCard(update), KIND_NAMES[0]);
		cardPanel.add(new JPanel(), KIND_NAMES[1]);
		cardPanel.add(createEtchedCard(update), KIND_NAMES[2]);
		cardPanel.add(createLineCard(update), KIND_NAMES[3]);
		cardPanel.add(createMatteColorCard(update), KIND_NAMES[4]);
		cardPanel.add(createMatteIconCard(update), KIND_NAMES[5]);
		p.add(cardPanel, NLConstraint.rcwh(2, 0, 3, 1, "lt"));
		
		return p;
	}
	
	private JPanel createBevelCard(Update update) {
		NewLayout nl = new NewLayout(new int[] {0, 12, 0, 12, 0},
			new int[] {0, 6, 0, 6, 0, 4, 0, 6, 0});
		JPanel p = new JPanel(nl);
		
		ButtonGroup group = new ButtonGroup();
		bevelLowered = new JRadioButton("Lowered");
		bevelLowered.addActionListener(update);
		group.add(bevelLowered);
		p.add(bevelLowered, NLConstraint.rc(0, 0, "l"));
		bevelRaised = new JRadioButton("Raised");
		bevelRaised.addActionListener(update);
		group.add(bevelRaised);
		p.add(bevelRaised, NLConstraint.rc(0, 2, "l"));
		
		bevelApplyColors = new JCheckBox("Apply colors");
		bevelApplyColors.addActionListener(update);
		p.add(bevelApplyColors, NLConstraint.rcwh(2, 0, 3, 1, "l"));
		
		bevelHilightOuter = new ColorButton(update);
		bevelHilightInner = new ColorButton(update);
		bevelShadowOuter = new ColorButton(update);
		bevelShadowInner = new ColorButton(update);
		
		p.add(new JLabel("Highlight outer"), NLConstraint.rc(4, 0, "l"));
		p.add(bevelHilightOuter, NLConstraint.rc(4, 2, "l"));
		p.add(new JLabel("Highlight inner"), NLConstraint.rc(6, 0, "l"));
		p.add(bevelHilightInner, NLConstraint.rc(6, 2, "l"));
		p.add(new JLabel("Shadow outer"), NLConstraint.rc(8, 0, "l"));
		p.add(bevelShadowOuter, NLConstraint.rc(8, 2, "l"));
		
		// The fourth colour sits beside the third, so the card stays as high as the etched one.
		JPanel p2 = new JPanel(new BorderLayout(6, 0));
		p2.add(new JLabel("Shadow inner"), BorderLayout.WEST);
		p2.add(bevelShadowInner, BorderLayout.CENTER);
		p.add(p2, NLConstraint.rc(8, 4, "l"));
		
		JButton b = new JButton("Default colors");
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Color[] c = getDefaultBevelColors();
				
				doUpdate = false;
				bevelHilightInner.setColor(c[0]);
				bevelHilightOuter.setColor(c[1]);
				bevelShadowInner.setColor(c[2]);
				bevelShadowOuter.setColor(c[3]);
				doUpdate = true;
				
				updateDefinition();
			}
		});
		p.add(b, NLConstraint.rc(4, 4, "l"));
		
		return p;
	}
	
	private JPanel createEtchedCard(Update update) {
		NewLayout nl = new NewLayout(new int[] {0, 12, 0, 12, 0},
			new int[] {0, 6, 0, 6, 0, 4, 0});
		JPanel p = new JPanel(nl);
		
		ButtonGroup group = new ButtonGroup();
		etchedLowered = new JRadioButton("Lowered");
		etchedLowered.addActionListener(update);
		group.add(etchedLowered);
		p.add(etchedLowered, NLConstraint.rc(0, 0, "l"));
		etchedRaised = new JRadioButton("Raised");
		etchedRaised.addActionListener(update);
		group.add(etchedRaised);
		p.add(etchedRaised, NLConstraint.rc(0, 2, "l"));
		
		etchedApplyColors = new JCheckBox("Apply colors");
		etchedApplyColors.addActionListener(update);
		p.add(etchedApplyColors, NLConstraint.rcwh(2, 0, 3, 1, "l"));
		
		etchedHilight = new ColorButton(update);
		etchedShadow = new ColorButton(update);
		p.add(new JLabel("Highlight"), NLConstraint.rc(4, 0, "l"));
		p.add(etchedHilight, NLConstraint.rc(4, 2, "l"));
		p.add(new JLabel("Shadow"), NLConstraint.rc(6, 0, "l"));
		p.add(etchedShadow, NLConstraint.rc(6, 2, "l"));
		
		JButton b = new JButton("Default colors");
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Color[] c = getDefaultEtchedColors();
				
				doUpdate = false;
				etchedHilight.setColor(c[0]);
				etchedShadow.setColor(c[1]);
				doUpdate = true;
				
				updateDefinition();
			}
		});
		p.add(b, NLConstraint.rc(4, 4, "l"));
		
		return p;
	}
	
	private JPanel createLineCard(Update update) {
		NewLayout nl = new NewLayout(new int[] {0, 12, 0}, new int[] {0, 6, 0, 6, 0});
		JPanel p = new JPanel(nl);
		
		lineColor = new ColorButton(update);
		p.add(new JLabel("Color"), NLConstraint.rc(0, 0, "l"));
		p.add(lineColor, NLConstraint.rc(0, 2, "l"));
		
		lineWidth = new JSpinner(new SpinnerNumberModel(1, 1, 99, 1));
		lineWidth.addChangeListener(update);
		p.add(new JLabel("Thickness"), NLConstraint.rc(2, 0, "l"));
		p.add(lineWidth, NLConstraint.rc(2, 2, "l"));
		
		lineRounded = new JCheckBox("Rounded corners");
		lineRounded.addActionListener(update);
		p.add(lineRounded, NLConstraint.rcwh(4, 0, 3, 1, "l"));
		
		return p;
	}
	
	private JPanel createMatteColorCard(Update update) {
		NewLayout nl = new NewLayout(new int[] {0, 12, 0}, new int[1]);
		JPanel p = new JPanel(nl);
		
		matteColor = new ColorButton(update);
		p.add(new JLabel("Color"), NLConstraint.rc(0, 0, "l"));
		p.add(matteColor, NLConstraint.rc(0, 2, "l"));
		
		return p;
	}
	
	private JPanel createMatteIconCard(Update update) {
		NewLayout nl = new NewLayout(new int[] {0, 12, 0}, new int[] {0, 6, 0});
		nl.setColumnWeight(2, 1);
		JPanel p = new JPanel(nl);
		
		matteIcon = new IconSelector(update, bd.getIcon());
		p.add(new JLabel("Icon"), NLConstraint.rc(0, 0, "l"));
		p.add(matteIcon.getCustomEditor(), NLConstraint.rc(0, 2, "lr"));
		p.add(new JLabel("<html>With all insets 0 the icon's size is used."), NLConstraint.rcwh(2, 0, 3, 1, "l"));
		
		return p;
	}
	
	private JPanel createCommonPanel(Update update) {
		NewLayout nl = new NewLayout(new int[] {0, 12, 0, 4, 0, 4, 0, 4, 0},
			new int[] {0, 6, 0, 2, 0, 6, 0});
		nl.setColumnWeight(8, 1);
		JPanel p = new JPanel(nl);
		
		p.add(new BoldLabel("Title"), NLConstraint.rc(0, 0, "l"));
		titleField = new RevertableTextField("", 20);
		titleField.getDocument().addDocumentListener(update);
		p.add(titleField, NLConstraint.rcwh(0, 2, 7, 1, "lr"));
		
		insetsLabel = new BoldLabel("Padding");
		p.add(insetsLabel, NLConstraint.rc(4, 0, "l"));
		
		insetsTop = createInsetsSpinner(update);
		insetsLeft = createInsetsSpinner(update);
		insetsBottom = createInsetsSpinner(update);
		insetsRight = createInsetsSpinner(update);
		
		// The same order as java.awt.Insets: top, left, bottom, right.
		p.add(new JLabel("top", SwingConstants.CENTER), NLConstraint.rc(2, 2, ""));
		p.add(new JLabel("left", SwingConstants.CENTER), NLConstraint.rc(2, 4, ""));
		p.add(new JLabel("bottom", SwingConstants.CENTER), NLConstraint.rc(2, 6, ""));
		p.add(new JLabel("right", SwingConstants.CENTER), NLConstraint.rc(2, 8, "l"));
		p.add(insetsTop, NLConstraint.rc(4, 2));
		p.add(insetsLeft, NLConstraint.rc(4, 4));
		p.add(insetsBottom, NLConstraint.rc(4, 6));
		p.add(insetsRight, NLConstraint.rc(4, 8, "l"));
		
		p.add(new BoldLabel("Inner border"), NLConstraint.rc(6, 0, "l"));
		
		// The project's definitions, except the edited one, which cannot contain itself.
		Vector names = new Vector(gui.getBorderDefinitions());
		names.remove(bd.getName());
		names.add(0, "<none>");
		innerCombo = new JComboBox(names);
		innerCombo.addActionListener(update);
		p.add(innerCombo, NLConstraint.rcwh(6, 2, 7, 1, "l"));
		
		return p;
	}
	
	private JSpinner createInsetsSpinner(Update update) {
		JSpinner s = new JSpinner(new SpinnerNumberModel(0, 0, 999, 1));
		s.addChangeListener(update);
		
		return s;
	}
	
	/**
	 * Copies the working definition into the controls.
	 */
	private void fillControls() {
		int index = 0;
		
		for(int i = 0; i < KINDS.length; i++) {
			if(KINDS[i] == bd.getKind()
					|| (bd.getKind() == BorderData.RAISED_BEVEL_BORDER && KINDS[i] == BorderData.LOWERED_BEVEL_BORDER)) {
				index = i;
				break;
			}
		}
		
		kindCombo.setSelectedIndex(index);
		((CardLayout)cardPanel.getLayout()).show(cardPanel, KIND_NAMES[index]);
		
		boolean lowered = bd.isLowered();
		bevelLowered.setSelected(lowered);
		bevelRaised.setSelected(!lowered);
		etchedLowered.setSelected(lowered);
		etchedRaised.setSelected(!lowered);
		
		bevelApplyColors.setSelected(bd.isApplyColors());
		etchedApplyColors.setSelected(bd.isApplyColors());
		
		bevelHilightInner.setColor(bd.getBevelHilightInnerColor());
		bevelHilightOuter.setColor(bd.getBevelHilightOuterColor());
		bevelShadowInner.setColor(bd.getBevelShadowInnerColor());
		bevelShadowOuter.setColor(bd.getBevelShadowOuterColor());
		etchedHilight.setColor(bd.getEtchedHilightColor());
		etchedShadow.setColor(bd.getEtchedShadowColor());
		
		lineColor.setColor(bd.getLineColor());
		lineWidth.setValue(new Integer(Math.max(1, Math.min(99, bd.getLineWidth()))));
		lineRounded.setSelected(bd.isRounded());
		
		matteColor.setColor(bd.getMatteColor());
		
		titleField.setText(bd.getTitle());
		
		Insets in = bd.getInsets();
		insetsTop.setValue(new Integer(Math.max(0, in.top)));
		insetsLeft.setValue(new Integer(Math.max(0, in.left)));
		insetsBottom.setValue(new Integer(Math.max(0, in.bottom)));
		insetsRight.setValue(new Integer(Math.max(0, in.right)));
		
		if(bd.getInnerBorder() == null) {
			innerCombo.setSelectedIndex(0);
		}
		else {
			innerCombo.setSelectedItem(bd.getInnerBorder().getName());
		}
	}
	
	/**
	 * Writes the controls into the working definition, rebuilds its border and shows it in the
	 * preview.
	 */
	private void updateDefinition() {
		int index = Math.max(0, kindCombo.getSelectedIndex());
		int kind = KINDS[index];
		
		((CardLayout)cardPanel.getLayout()).show(cardPanel, KIND_NAMES[index]);
		
		// A matte colour border is drawn only in its insets, so a switch to it with all insets 0
		// starts with 3 on each side, as a new matte colour definition does.
		if(kind == BorderData.MATTE_COLOR_BORDER && !bd.isMatteColorBorder() && getSpinnerInsets().equals(new Insets(0, 0, 0, 0))) {
			doUpdate = false;
			insetsTop.setValue(new Integer(3));
			insetsLeft.setValue(new Integer(3));
			insetsBottom.setValue(new Integer(3));
			insetsRight.setValue(new Integer(3));
			doUpdate = true;
		}
		
		if(kind == BorderData.LOWERED_BEVEL_BORDER) {
			// The kind follows the style, as for new bevel definitions.
			if(bevelRaised.isSelected()) {
				kind = BorderData.RAISED_BEVEL_BORDER;
				bd.setStyle(BevelBorder.RAISED);
			}
			else {
				bd.setStyle(BevelBorder.LOWERED);
			}
			
			bd.setApplyColors(bevelApplyColors.isSelected());
		}
		else if(kind == BorderData.ETCHED_BORDER) {
			bd.setStyle(etchedRaised.isSelected() ? EtchedBorder.RAISED : EtchedBorder.LOWERED);
			bd.setApplyColors(etchedApplyColors.isSelected());
		}
		
		bd.setKind(kind);
		
		setColorsEnabled(bevelApplyColors.isSelected(), new ColorButton[] {
			bevelHilightOuter, bevelHilightInner, bevelShadowOuter, bevelShadowInner});
		setColorsEnabled(etchedApplyColors.isSelected(), new ColorButton[] {
			etchedHilight, etchedShadow});
		
		bd.setBevelHilightInnerColor(bevelHilightInner.getColor());
		bd.setBevelHilightOuterColor(bevelHilightOuter.getColor());
		bd.setBevelShadowInnerColor(bevelShadowInner.getColor());
		bd.setBevelShadowOuterColor(bevelShadowOuter.getColor());
		bd.setEtchedHilightColor(etchedHilight.getColor());
		bd.setEtchedShadowColor(etchedShadow.getColor());
		
		bd.setLineColor(lineColor.getColor());
		bd.setLineWidth(((Integer)lineWidth.getValue()).intValue());
		bd.setRounded(lineRounded.isSelected());
		
		bd.setMatteColor(matteColor.getColor());
		
		Object icon = matteIcon.getValue();
		bd.setIcon(icon instanceof Icon ? (Icon)icon : null);
		
		bd.setTitle(titleField.getText());
		
		// A new Insets object, because the copy shares its insets with the original.
		bd.setInsets(getSpinnerInsets());
		
		// Empty and matte borders consist of their insets; all other kinds add them as padding.
		if(bd.isEmptyBorder() || bd.isMatteColorBorder() || bd.isMatteIconBorder()) {
			insetsLabel.setText("Border width");
		}
		else {
			insetsLabel.setText("Padding");
		}
		
		if(innerCombo.getSelectedIndex() <= 0) {
			bd.setInnerBorder(null);
		}
		else {
			bd.setInnerBorder(gui.getBorderDefinition((String)innerCombo.getSelectedItem()));
		}
		
		bd.createBorder();
		preview.setBorder(bd.getBorder());
		preview.revalidate();
		preview.repaint();
	}
	
	private Insets getSpinnerInsets() {
		return new Insets(
			((Integer)insetsTop.getValue()).intValue(),
			((Integer)insetsLeft.getValue()).intValue(),
			((Integer)insetsBottom.getValue()).intValue(),
			((Integer)insetsRight.getValue()).intValue());
	}
	
	private static void setColorsEnabled(boolean b, ColorButton[] buttons) {
		for(int i = 0; i < buttons.length; i++) {
			buttons[i].setEnabled(b);
		}
	}
	
	/**
	 * The look and feel's bevel colours for the component and the current style: highlight
	 * inner, highlight outer, shadow inner, shadow outer.
	 */
	private Color[] getDefaultBevelColors() {
		bd.setStyle(bevelRaised.isSelected() ? BevelBorder.RAISED : BevelBorder.LOWERED);
		
		if(layoutComponent != null) {
			return bd.getDefaultBevelColors(layoutComponent);
		}
		
		Component c = preview;
		BevelBorder b = new BevelBorder(bd.getStyle());
		
		return new Color[] {
			b.getHighlightInnerColor(c), b.getHighlightOuterColor(c),
			b.getShadowInnerColor(c), b.getShadowOuterColor(c)
		};
	}
	
	/**
	 * The look and feel's etched colours for the component and the current style: highlight,
	 * shadow.
	 */
	private Color[] getDefaultEtchedColors() {
		bd.setStyle(etchedRaised.isSelected() ? EtchedBorder.RAISED : EtchedBorder.LOWERED);
		
		if(layoutComponent != null) {
			return bd.getDefaultEtchedColors(layoutComponent);
		}
		
		EtchedBorder b = new EtchedBorder(bd.getStyle());
		
		return new Color[] {b.getHighlightColor(preview), b.getShadowColor(preview)};
	}
	
	/**
	 * Forwards every change of a control to updateDefinition, unless the controls are being
	 * filled.
	 */
	class Update implements ActionListener, ChangeListener, DocumentListener {
		public void actionPerformed(ActionEvent e) {
			changed();
		}
		
		public void stateChanged(ChangeEvent e) {
			changed();
		}
		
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
			if(!doUpdate) return;
			
			updateDefinition();
		}
	}
	
	/**
	 * A colour swatch with the RGB values; pressing it opens the colour chooser.
	 */
	class ColorButton extends JButton implements ActionListener {
		private Color color = Color.BLACK;
		private final ColorIcon icon = new ColorIcon(color);
		
		/**
		 * ColorIcon has no image, so the look and feel cannot derive a disabled icon from it.
		 */
		private final ColorIcon disabledIcon = new ColorIcon(color, 0, false);
		private final ActionListener update;
		
		ColorButton(ActionListener update) {
			this.update = update;
			
			setIcon(icon);
			setDisabledIcon(disabledIcon);
			setMargin(new Insets(1, 4, 1, 4));
			setHorizontalAlignment(SwingConstants.LEFT);
			addActionListener(this);
			setColor(color);
		}
		
		Color getColor() {
			return color;
		}
		
		void setColor(Color c) {
			if(c == null) c = Color.BLACK;
			
			color = c;
			icon.setColor(c);
			disabledIcon.setColor(c);
			setText(new StringBuffer().append(c.getRed()).append(", ")
				.append(c.getGreen()).append(", ").append(c.getBlue()).toString());
			repaint();
		}
		
		public void actionPerformed(ActionEvent e) {
			Color c = ColorChooser.showColorChooser(gui, color);
			
			// The chooser returns the start colour when it is cancelled.
			if(c == null || c.equals(color)) return;
			
			setColor(c);
			update.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
		}
	}
}
