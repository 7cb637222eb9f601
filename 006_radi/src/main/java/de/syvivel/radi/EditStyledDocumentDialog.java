/*
 * Opens a modal editor on a copy of a text pane's styled document, and returns the edited copy on
 * OK or null otherwise. The constructor wraps the source pane and clones its document into a
 * StyledDocumentPane. It then builds the toolbar, the scroll area and the OK/Cancel row, and shows
 * the dialog, which blocks until a button disposes it. Toolbar listeners turn each control into a
 * code constant plus a value and pass it to the pane's setNew... methods. showAttributeSet runs
 * the other way, loading attributes into the controls with the shared updateAttributes flag
 * cleared, so the listeners it triggers do not write the values back.
 */
package de.syvivel.radi;

import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;
import de.syvivel.radi.properties.ColorChooser;
import de.syvivel.radi.textcomponents.ATextPane;
import de.syvivel.radi.textcomponents.CCWrapper;
import de.syvivel.radi.textcomponents.TextComponentIF;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FocusTraversalPolicy;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * The Styled Document Editor
 * 
 */
public class EditStyledDocumentDialog
		extends JDialog 
	implements StyledEditorIF {
	
	/**
	 * Operation codes passed to the pane's setNewFont, setNewAlignment and setNewIndent calls.
	 * EDIT_FOREGROUND and EDIT_BACKGROUND also mark which swatch the ColorButton is editing.
	 */
	public static final int FONT_FAMILY = 1;
	public static final int FONT_SIZE = 2;
	public static final int FONT_BOLD = 3;
	public static final int FONT_ITALIC = 4;
	public static final int FONT_UNDER = 5;
	public static final int FONT_SUPER = 6;
	public static final int FONT_SUB = 7;
	public static final int FONT_STRIKE = 8;
	public static final int ALIGN_LEFT = 9;
	public static final int ALIGN_CENTER = 10;
	public static final int ALIGN_RIGHT = 11;
	public static final int LEFT_INDENT = 12;
	public static final int TOP_INDENT = 13;
	public static final int EDIT_FOREGROUND = 14;
	public static final int EDIT_BACKGROUND = 15;
	
	/**
	 * Palette for the colour popup. Each palette menu item gets its index here as its action
	 * command, so the order of these 15 entries decides which colour item i applies.
	 */
	public static final Color[] colors = {
		Color.BLACK, Color.WHITE, 
		new Color(132, 0, 0), new Color(0, 130, 0), 
		new Color(132, 130, 0), new Color(0, 0, 132), 
		new Color(132, 0, 132), new Color(0, 130, 132), 
		new Color(132, 130, 132), new Color(255, 0, 0), 
		new Color(0, 255, 0), new Color(0, 0, 255), 
		new Color(255, 255, 0), new Color(0, 255, 255), 
		new Color(255, 0, 255)
	};
	
	private GUI gui;
	/**
	 * Set only by the OK button, so Cancel and closing the window both leave it null for
	 * showDialog.
	 */
	private StyledDocument result;
	private StyledDocumentPane thePane;
	private JComboBox schriftArtCombo;
	private JComboBox schriftGroesseCombo;
	private JToggleButton boldButton;
	private JToggleButton italicButton;
	private JToggleButton underButton;
	private JToggleButton superButton;
	private JToggleButton subButton;
	private JToggleButton strikeButton;
	private JToggleButton leftButton;
	private JToggleButton centerButton;
	private JToggleButton rightButton;
	private ColorButton colorSelector;
	private JPopupMenu colorPopup;
	private JSpinner leftIndent;
	private JSpinner topIndent;
	
	/**
	 * Captured once in the constructor and read by ColorButton.setFg and setBg whenever they are
	 * handed null.
	 */
	private Color defaultForeground;
	private Color defaultBackground;
	
	/**
	 * Cleared by showAttributeSet while it sets controls programmatically; every listener returns
	 * early while it is false, so loading a style never re-applies it to the document.
	 */
	private boolean updateAttributes = true;
	
	/**
	 * An ATextPane already serves as the TextComponentIF; any other JTextPane is wrapped in a
	 * CCWrapper so the editor pane works through one interface.
	 */
	private EditStyledDocumentDialog(GUI gui, JTextPane pane) {
		super(gui, "Styled Document Editor", true);
		this.gui = gui;
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		TextComponentIF textComponent = null;
		
		if(pane instanceof ATextPane)
			textComponent = (ATextPane)pane;
		else
			textComponent = new CCWrapper(pane);
		thePane = new StyledDocumentPane(this, textComponent);
		// The pane edits a clone, so the caller's document stays untouched unless OK hands the
		// clone back. The document is set here before initStyles and before the later init call in
		// setupUI.
		thePane.setDocument(Utilities.cloneDocument(pane.getStyledDocument()));
		thePane.initStyles(textComponent);
		// Text without a colour of its own shows in the pane's colours.
		defaultForeground = thePane.getForeground();
		defaultBackground = thePane.getBackground();
		
		setupUI();
		thePane.requestFocusInWindow();
	}
	
	/**
	 * Show the dialog 
	 * 
	 * @param gui A reference to GUI
	 * @param pane A reference to the component from which
	 *        this dialog was called
	 * 
	 * @return The result styled document or <tt>null</tt>, if the
	 *         dialog was cancelled
	 */
	public static StyledDocument showDialog(
			GUI gui, JTextPane pane) {
		// The constructor returns only after the modal dialog is disposed, because setupUI ends
		// with setVisible(true). By then result holds the outcome of OK or Cancel.
		return new EditStyledDocumentDialog(gui, pane).result;
	}
	
	private void setupUI() {
		// Toolbar
		getContentPane().add(createToolbar(), BorderLayout.NORTH);
		
		JScrollPane sp = new JScrollPane(thePane,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		getContentPane().add(sp, BorderLayout.CENTER);
		
		// One row, two columns with a 5-pixel gap, so OK and Cancel get equal widths.
		JPanel p = new JPanel(new GridLayout(1, 2, 5, 0));
		JButton button = new JButton("OK");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result = thePane.getStyledDocument();
				dispose();
			}
		});
		// Enter anywhere in the dialog triggers OK through the root pane's default button.
		getRootPane().setDefaultButton(button);
		p.add(button);
		
		button = new JButton("Cancel");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result = null;
				dispose();
			}
		});
		p.add(button);
		
		JPanel p2 = new JPanel(new FlowLayout(
				FlowLayout.CENTER, 4, 8));
		p2.add(p);
		
		getContentPane().add(p2, BorderLayout.SOUTH);
		
		// must be done AFTER adding document to thePane
		thePane.init(); 
		
		// FTP answers every focus query with the text pane, so Tab never moves focus to the
		// buttons.
		setFocusTraversalPolicy(new FTP(this));
		
		pack();
		
		// TODO Quick and dirty
		Dimension d = getSize();
		// The height is raised to at least 400 pixels, e.g. a packed 600x250 becomes 600x400, and
		// GUI.getOptimalDialogBounds then works from that size.
		setSize(d.width, Math.max(400, d.height));
		
		Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
		setLocation(bounds.x, bounds.y);
		setSize(bounds.width, bounds.height);
		setVisible(true);
	}
	
	private JPanel createToolbar() {
		Insets margin = new Insets(0, 0, 0, 0);
		
		// Column and row arrays for NewLayout. The 35 column entries are indices 0 to 34;
		// components sit at the odd columns 1 to 33 of row 1, with the even-indexed entries
		// between them.
		final int[] x = new int[] {
				4, 0, 4, 0, 4, 0, 1, 0, 1, 0, 4, 0,
				1, 0, 1, 0, 4, 0, 4, 0, 1, 0, 1, 0,
				4, 0, 1, 0, 4, 0, 1, 0, 4, 0, 4};
		final int[] y = new int[] {4, 0, 4};
		NewLayout nl = new NewLayout(x, y);
		// Column 34 is the last one and holds no component; weight 1 gives it the spare width, so
		// the controls stay packed at the left.
		nl.setColumnWeight(34, 1); // filling space
		JPanel p = new JPanel(nl);
		
		schriftArtCombo =  createSchriftarten();
		// The toolbar controls are made unfocusable so that clicking them leaves keyboard focus
		// and the caret in the text pane.
		schriftArtCombo.setFocusable(false);
		p.add(schriftArtCombo,
				NLConstraint.rc(1, 1, ""));
		
		schriftGroesseCombo =  createSchriftgroessen();
		schriftGroesseCombo.setFocusable(false);
		p.add(schriftGroesseCombo,
				NLConstraint.rc(1, 3, ""));
		
		boldButton = new JToggleButton(Utilities.getRadiGIFIcon("bold"));
		boldButton.setMargin(margin);
		boldButton.setFocusable(false);
		// The listener turns the button's selected state into the string "true" or "false" for
		// setNewFont; the other style toggles below follow the same pattern.
		boldButton.addActionListener(new BoldAction());
		p.add(boldButton,
				NLConstraint.rc(1, 5, ""));
		
		italicButton = new JToggleButton(Utilities.getRadiGIFIcon("kursiv"));
		italicButton.setMargin(margin);
		italicButton.setFocusable(false);
		italicButton.addActionListener(new ItalicAction());
		p.add(italicButton,
				NLConstraint.rc(1, 7, ""));
		
		underButton = new JToggleButton(Utilities.getRadiGIFIcon("under"));
		underButton.setMargin(margin);
		underButton.setFocusable(false);
		underButton.addActionListener(new UnderAction());
		p.add(underButton,
				NLConstraint.rc(1, 9, ""));
		
		superButton = new JToggleButton(Utilities.getRadiGIFIcon("superscript"));
		superButton.setMargin(margin);
		superButton.setFocusable(false);
		superButton.addActionListener(new SuperAction());
		p.add(superButton,
				NLConstraint.rc(1, 11, ""));
		
		subButton = new JToggleButton(Utilities.getRadiGIFIcon("subscript"));
		subButton.setMargin(margin);
		subButton.setFocusable(false);
		subButton.addActionListener(new SubAction());
		p.add(subButton,
				NLConstraint.rc(1, 13, ""));
		
		strikeButton = new JToggleButton(Utilities.getRadiGIFIcon("strikethrough"));
		strikeButton.setMargin(margin);
		strikeButton.setFocusable(false);
		strikeButton.addActionListener(new StrikeAction());
		p.add(strikeButton,
				NLConstraint.rc(1, 15, ""));
		
		// Black and white are only the initial swatch colours; showAttributeSet replaces them from
		// the style under inspection.
		colorSelector = new ColorButton(this,
				Color.BLACK, Color.WHITE);
		
		p.add(colorSelector, NLConstraint.rc(1, 17, ""));
		
		ActionListener alignAction = new AlignAction();
		
		// The group keeps exactly one alignment selected, left at start. The action commands set
		// below are the strings AlignAction dispatches on.
		ButtonGroup group = new ButtonGroup();
		leftButton = new JToggleButton(Utilities.getRadiGIFIcon("left"));
		leftButton.setMargin(margin);
		leftButton.setSelected(true);
		leftButton.setActionCommand("left");
		leftButton.setFocusable(false);
		leftButton.addActionListener(alignAction);
		group.add(leftButton);
		p.add(leftButton,
				NLConstraint.rc(1, 19, ""));
		
		centerButton = new JToggleButton(Utilities.getRadiGIFIcon("center"));
		centerButton.setMargin(margin);
		centerButton.setActionCommand("center");
		centerButton.setFocusable(false);
		centerButton.addActionListener(alignAction);
		group.add(centerButton);
		p.add(centerButton,
				NLConstraint.rc(1, 21, ""));
		
		rightButton = new JToggleButton(Utilities.getRadiGIFIcon("right"));
		rightButton.setMargin(margin);
		rightButton.setActionCommand("right");
		rightButton.setFocusable(false);
		rightButton.addActionListener(alignAction);
		group.add(rightButton);
		p.add(rightButton,
				NLConstraint.rc(1, 23, ""));
		
		ChangeListener spinnerAction = new SpinnerAction();
		
		p.add(new JLabel(Utilities.getRadiGIFIcon("leftindy")),
				NLConstraint.rc(1, 25, ""));
		// Range 0 to 99 in steps of 1. showAttributeSet fills it with the output of
		// Utilities.inchToMm, and SpinnerAction passes the value on unchanged.
		leftIndent = new JSpinner(
				new SpinnerNumberModel(0, 0, 99, 1));
		leftIndent.setFocusable(false);
		leftIndent.addChangeListener(spinnerAction);
		p.add(leftIndent, NLConstraint.rc(1, 27, ""));
		
		p.add(new JLabel(Utilities.getRadiGIFIcon("topindy")),
				NLConstraint.rc(1, 29, ""));
		topIndent = new JSpinner(
				new SpinnerNumberModel(0, 0, 99, 1));
		topIndent.setFocusable(false);
		topIndent.addChangeListener(spinnerAction);
		p.add(topIndent, NLConstraint.rc(1, 31, ""));

		// Normal button instead of toggle
		JButton b = new JButton(
				Utilities.getRadiGIFIcon("image"));
		b.setToolTipText("Select and insert image");
		b.setMargin(margin);
		b.setFocusable(false);
		// A plain JButton fires once per click instead of holding a state, which suits a one-off
		// image insertion.
		b.addActionListener(new LoadIconAction());
		p.add(b, NLConstraint.rc(1, 33, ""));
		
		return p;
	}
	
	private JComboBox createSchriftarten() {
		String[] names = GraphicsEnvironment.
				getLocalGraphicsEnvironment().
				getAvailableFontFamilyNames();
		
		JComboBox box = new JComboBox(names);
		// If the environment lists no "SansSerif", the non-editable combo keeps its first family.
		// The listener is added afterwards, so this preset does not reach the pane.
		box.setSelectedItem("SansSerif");

		// The prototype fixes the combo's preferred width, whatever the longest family name is.
		box.setPrototypeDisplayValue("Times New Roman "); // add extra space
				
		box.addActionListener(new FontFamilyAction());
		return box;
    }
	
	private JComboBox createSchriftgroessen() {
		String[] groessen = {"9", "10", "11", "12", "13", "14", "16", "18", "20"
				, "22", "24", "30", "36", "48", "60", "72"};
		
		JComboBox box = new JComboBox(groessen);
		// Index 3 is "12". As with the family combo, the listener is attached after this preset.
		box.setSelectedIndex(3);
		box.addActionListener(new FontSizeAction());
		return box;
    }
	
	/**
	 * Builds the popup lazily on the first call: item 0 is "Default", item 1 is "Custom Color..."
	 * and items 2 to 16 are the palette entries. editWhat, set by the ColorButton press just
	 * before, decides which swatch the chosen item affects.
	 */
	final void showColorPopup() {
		if(colorPopup == null) {
			ActionListener colorAction = new ColorAction();
			colorPopup = new JPopupMenu();
			
			JMenuItem item = new JMenuItem(
					"Default", new ColorIcon(Color.WHITE, 24, 10));
			item.setActionCommand("Default");
			item.addActionListener(colorAction);
			colorPopup.add(item);
			
			item = new JMenuItem("Custom Color...",
					new ColorIcon(colorSelector.getSelectedColor(), 24, 10));
			item.setActionCommand("Custom");
			item.addActionListener(colorAction);
			colorPopup.add(item);
			
			for(int i = 0; i < colors.length; i++) {
				item = new JMenuItem(new ColorIcon(colors[i], 24, 10));
				item.setActionCommand(java.lang.String.valueOf(i));
				item.addActionListener(colorAction);
				colorPopup.add(item);
			}
		}
		else {
			// Index 1 is the Custom item. Its icon is refreshed because the selected swatch, or
			// the one being edited, may have changed since the popup was built.
			JMenuItem item = (JMenuItem)colorPopup.getComponent(1);
			item.setIcon(new ColorIcon(colorSelector.getSelectedColor(), 24, 10));
		}
		
		// Opens the popup directly below the colour button.
		colorPopup.show(colorSelector, 0, colorSelector.getHeight());
	}
	
	/**
	 * Mirrors an attribute set into the toolbar without changing the document. Missing boolean
	 * attributes clear their toggles, missing indents set 0, missing alignment selects left, and
	 * missing colours show the pane defaults.
	 */
	public void showAttributeSet(AttributeSet style) {
		// Font
		updateAttributes = false;
		Object key = StyleConstants.FontConstants.Family;
		Object value = style.getAttribute(key);
		// A family or size that is not in its combo's list leaves that combo as it was.
		if(value != null)
			schriftArtCombo.setSelectedItem(value.toString());
		// Size
		key = StyleConstants.FontConstants.Size;
		value = style.getAttribute(key);
		if(value != null)
			schriftGroesseCombo.setSelectedItem(value.toString());
		// Bold
		key = StyleConstants.FontConstants.Bold;
		value = style.getAttribute(key);
		// Booleans are compared through toString(), so a Boolean.TRUE and a "true" string both
		// select the button.
		if(value != null && value.toString().equals("true"))
			boldButton.setSelected(true);
		else
			boldButton.setSelected(false);
		// Italic
		key = StyleConstants.FontConstants.Italic;
		value = style.getAttribute(key);
		if(value != null && value.toString().equals("true"))
			italicButton.setSelected(true);
		else
			italicButton.setSelected(false);
		// Underline
		key = StyleConstants.FontConstants.Underline;
		value = style.getAttribute(key);
		if(value != null && value.toString().equals("true"))
			underButton.setSelected(true);
		else
			underButton.setSelected(false);
		// Superscript
		key = StyleConstants.CharacterConstants.Superscript;
		value = style.getAttribute(key);
		if(value != null && value.toString().equals("true"))
			superButton.setSelected(true);
		else
			superButton.setSelected(false);
		// Subscript
		key = StyleConstants.CharacterConstants.Subscript;
		value = style.getAttribute(key);
		if(value != null && value.toString().equals("true"))
			subButton.setSelected(true);
		else
			subButton.setSelected(false);
		// Strikethrough
		key = StyleConstants.CharacterConstants.StrikeThrough;
		value = style.getAttribute(key);
		if(value != null && value.toString().equals("true"))
			strikeButton.setSelected(true);
		else
			strikeButton.setSelected(false);
	
		// Alignment
		key = StyleConstants.ParagraphConstants.Alignment;
		value = style.getAttribute(key);
		// Unparsable values become -1 through objectToInt, and -1 equals none of StyleConstants'
		// alignment values, so the current button stays selected. An absent attribute resets to
		// left.
		if(value != null) {
			if(objectToInt(value) ==
					StyleConstants.ALIGN_LEFT)
				leftButton.setSelected(true);
			else if(objectToInt(value) ==
					StyleConstants.ALIGN_CENTER)
				centerButton.setSelected(true);
			else if(objectToInt(value) ==
					StyleConstants.ALIGN_RIGHT)
				rightButton.setSelected(true);
		}
		else {
			leftButton.setSelected(true);
		}
		
		// Left margin (Indent left)
		key = StyleConstants.ParagraphConstants.LeftIndent;
		value = style.getAttribute(key);
		if(value != null) {
			// The stored float is parsed by objectToFloat, which yields 0.0 for unparsable text,
			// and is converted by inchToMm before it reaches the spinner.
			leftIndent.setValue(new Integer(
					Utilities.inchToMm(objectToFloat(value))));
		}
		else
			leftIndent.setValue(new Integer(0));
		
		// Space above (Indent top)
		key = StyleConstants.ParagraphConstants.SpaceAbove;
		value = style.getAttribute(key);

		if(value != null) {
			topIndent.setValue(new Integer(
					Utilities.inchToMm(objectToFloat(value))));
		}
		else
			topIndent.setValue(new Integer(0));
		
		// Foreground
		key = StyleConstants.CharacterConstants.Foreground;
		value = style.getAttribute(key);
		// A null colour reaches setFg, which substitutes defaultForeground.
		colorSelector.setFg((Color)value);
		
		// Background
		key = StyleConstants.CharacterConstants.Background;
		value = style.getAttribute(key);
		colorSelector.setBg((Color)value);
		
		updateAttributes = true;
		// Hands focus back to the text pane after the controls have been updated.
		thePane.requestFocusInWindow();
	}
	
	/**
	 * Parses the value's text as an int and returns -1 if it is not numeric. Callers pass a
	 * non-null value, since toString() is called on it directly.
	 */
	public static int objectToInt(Object value) {
		try {
			return Integer.parseInt(value.toString());
		}
		catch(NumberFormatException e) {
			return -1;
		}
	}
	
	/**
	 * Same as objectToInt but for floats; unparsable text gives 0.0f, which showAttributeSet
	 * treats like no indent.
	 */
	public static float objectToFloat(Object value) {
		try {
			return Float.parseFloat(value.toString());
		}
		catch(NumberFormatException e) {
			return 0.0f;
		}
	}
	
	// A class representing the "Bold" button.
	class BoldAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if(!updateAttributes)
				return;
			
			AbstractButton source = (AbstractButton)e.getSource();
			if(source.isSelected())
				thePane.setNewFont(FONT_BOLD, "true");
			else
				thePane.setNewFont(FONT_BOLD, "false");
		}
	}
	
	// A class representing the "Italic" button.
	class ItalicAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if(!updateAttributes)
				return;
			
			AbstractButton source = (AbstractButton)e.getSource();
			if(source.isSelected())
				thePane.setNewFont(FONT_ITALIC, "true");
			else
				thePane.setNewFont(FONT_ITALIC, "false");
		}
	}
	
	// A class representing the "Underline" button.
	class UnderAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if(!updateAttributes)
				return;
			
			AbstractButton source = (AbstractButton)e.getSource();
			if(source.isSelected())
				thePane.setNewFont(FONT_UNDER, "true");
			else
				thePane.setNewFont(FONT_UNDER, "false");
		}
	}
	
	// A class representing the "Superscript" button.
	class SuperAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if(!updateAttributes)
				return;
			
			AbstractButton source = (AbstractButton)e.getSource();
			if(source.isSelected())
				thePane.setNewFont(FONT_SUPER, "true");
			else
				thePane.setNewFont(FONT_SUPER, "false");
		}
	}
	
	// A class representing the "Subscript" button.
	class SubAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if(!updateAttributes)
				return;
			
			AbstractButton source = (AbstractButton)e.getSource();
			if(source.isSelected())
				thePane.setNewFont(FONT_SUB, "true");
			else
				thePane.setNewFont(FONT_SUB, "false");
		}
	}
	
	// A class representing the "Strikethrough" button.
	class StrikeAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if(!updateAttributes)
				return;
			
			AbstractButton source = (AbstractButton)e.getSource();
			if(source.isSelected())
				thePane.setNewFont(FONT_STRIKE, "true");
			else
				thePane.setNewFont(FONT_STRIKE, "false");
		}
	}
	
	// A class representing the alignment buttons
	class AlignAction implements ActionListener {
		/**
		 * The ButtonGroup has already deselected the other two buttons, so only the new alignment
		 * is sent; an unknown command sends nothing.
		 */
		public void actionPerformed(ActionEvent e) {
			if(!updateAttributes)
				return;
			
			if(e.getActionCommand().equals("left"))
				thePane.setNewAlignment(ALIGN_LEFT);
			else if(e.getActionCommand().equals("center"))
				thePane.setNewAlignment(ALIGN_CENTER);
			else if(e.getActionCommand().equals("right"))
				thePane.setNewAlignment(ALIGN_RIGHT);
		}
	}
	
	// A class representing the load icon button.
	class LoadIconAction implements ActionListener {
		/**
		 * Asks for an image file, starting in the GUI's icon directory. Only CANCEL_OPTION is
		 * checked; any other answer goes on to getSelectedFile, where a null or missing file ends
		 * the action.
		 */
		public void actionPerformed(ActionEvent e) {
			JFileChooser ch = new IconChooser(
					gui.getIconDirectory());
			int answer = ch.showOpenDialog(GUI.theGUI);
				
			if(answer == JFileChooser.CANCEL_OPTION)
				return;
				
			File f = ch.getSelectedFile();
			if(f == null || !f.exists())
				return;
			File relative = Utilities.isPortabilityIssue(
					gui.getProjectLocation(), f);
			// A null from isPortabilityIssue sends the file through gui.portabilityIssue, and a
			// null answer there aborts. Otherwise the returned file replaces the chosen one.
			if(relative == null) {
				f = gui.portabilityIssue(f);
				if(f == null)
					return;
			}
			else {
				f = relative;
			}
			
			// The icon is loaded from the absolute path; if no icon results, nothing is inserted.
			Icon icon = Utilities.getIconFromString(f.getAbsolutePath());
			if(icon != null)
				thePane.setIcon(icon);
		}
	}
	
	// A class representing the schriftArtCombo combo box.
	class FontFamilyAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if(!updateAttributes)
				return;
			
			// The family name is sent as the plain string shown in the combo.
			thePane.setNewFont(FONT_FAMILY, schriftArtCombo.
					getSelectedItem().toString());
		}
	}
	
	// A class representing the schriftGroesseCombo combo box.
	class FontSizeAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if(!updateAttributes)
				return;
			
			// The size is sent as its string, e.g. "12", and the pane receives it under FONT_SIZE.
			thePane.setNewFont(FONT_SIZE, schriftGroesseCombo.
				getSelectedItem().toString());
		}
	}
	
	// The ActionListener for the popup menu items of colorPopup
	class ColorAction implements ActionListener {
		/**
		 * Applies the chosen popup item to whichever swatch editWhat marks, either foreground or
		 * background.
		 */
		public void actionPerformed(ActionEvent e) {
			if(!updateAttributes)
				return;
			
			String s = ((AbstractButton)e.getSource()).getActionCommand();
			Color c = Color.WHITE;
			
			// "Default" paints the swatch white and removes the attribute from the pane, so the
			// text falls back to the pane's own colour. It returns before the shared apply step
			// below.
			if("Default".equals(s)) {
				if(colorSelector.getEditWhat() == EDIT_FOREGROUND) {
					colorSelector.setFg(c);
					thePane.removeForeground();
				}
				else {
					colorSelector.setBg(c);
					thePane.removeBackground();
				}
					
				return;
			}
			else if("Custom".equals(s)) {
				// The chooser starts from the colour of the swatch being edited.
				c = ColorChooser.showColorChooser(gui,
						colorSelector.getSelectedColor());
			}
			else {
				// The action command is the palette index set in showColorPopup, so it parses to 0
				// to 14.
				int index = Integer.parseInt(
						((AbstractButton)e.getSource()).getActionCommand());
				c = colors[index];
			}
			
			if(colorSelector.getEditWhat() == EDIT_FOREGROUND) {
				colorSelector.setFg(c);
				thePane.setNewForeground(c);
			}
			else {
				colorSelector.setBg(c);
				thePane.setNewBackground(c);
			}
		}
	}
	
	// The ChangeListener acting on the JSpinners
	// for left and top margin
	class SpinnerAction implements ChangeListener {
		public void stateChanged(ChangeEvent e) {
			if(!updateAttributes)
				return;
			
			// The event source identifies which spinner changed, so one listener serves both
			// indents.
			if(e.getSource().equals(leftIndent)) {
				thePane.setNewIndent(LEFT_INDENT,
						leftIndent.getValue());
			}
			else if(e.getSource().equals(topIndent)) {
				thePane.setNewIndent(TOP_INDENT,
						topIndent.getValue());
			}
		}
	}
	
	/**
	 * Shows two overlapping squares, foreground at the top left and background offset to the
	 * bottom right, and opens the colour popup when pressed.
	 */
	static class ColorButton 
			extends JButton {
		private final Dimension size;
		private Color foreground;
		private Color background;
		/**
		 * Chosen by where the mouse is pressed; read by ColorAction and getSelectedColor.
		 */
		int editWhat;
		final EditStyledDocumentDialog dialog;
		
		ColorButton(EditStyledDocumentDialog dialog,
				Color foreground, Color background) {
			this.dialog = dialog;
			this.size = new Dimension(26, 23);
			this.editWhat = EDIT_FOREGROUND;
			this.foreground = foreground;
			this.background = background;
			
			setMargin(new Insets(0, 0, 0, 0));
			setBorderPainted(false);
			setContentAreaFilled(false);
			setFocusable(false);
			
			addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					// The foreground square is drawn on top, so the overlap counts as foreground.
					// A press at (5,5) edits the foreground; a press at (20,18) edits the
					// background.
					if(e.getX() < 16
							&& e.getY() < 16)
						editWhat = EDIT_FOREGROUND;
					else
						editWhat = EDIT_BACKGROUND;
					
					ColorButton.this.dialog.showColorPopup();
				}
			});
		}
		
		/**
		 * The fixed 26x23 size fits the background square, which reaches x=25 and y=22.
		 */
		public Dimension getPreferredSize() {
			return this.size;
		}
		
		public Dimension getMinimumSize() {
			return this.size;
		}
		
		/**
		 * The background square is drawn first and the foreground square over it. Each square has
		 * a black outline, then a white inner outline, then a 13x13 fill.
		 */
		public void paintComponent(Graphics g) {
			g.setColor(Color.BLACK);
			g.drawRect(9, 6, 16, 16);
			
			g.setColor(Color.WHITE);
			g.drawRect(10, 7, 14, 14);
			
			g.setColor(this.background);
			g.fillRect(11, 8, 13, 13);
			
			g.setColor(Color.BLACK);
			g.drawRect(0, 0, 16, 16);
			
			g.setColor(Color.WHITE);
			g.drawRect(1, 1, 14, 14);
			
			g.setColor(this.foreground);
			g.fillRect(2, 2, 13, 13);
		}
		
		public int getEditWhat() {
			return editWhat;
		}
		
		public void setEditWhat(int i) {
			editWhat = i;
		}
		
		/**
		 * Used for the chooser's starting colour and for the Custom item's icon.
		 */
		public Color getSelectedColor() {
			if(editWhat == EDIT_BACKGROUND)
				return background;
			
			return foreground;
		}
		
		/**
		 * Null becomes the dialog's default foreground, so a style without a colour still shows a
		 * real swatch colour.
		 */
		public void setFg(Color c) {
			if(c == null)
				c = dialog.defaultForeground;
			
			foreground = c;
			repaint(0);
		}
		
		public void setBg(Color c) {
			if(c == null)
				c = dialog.defaultBackground;
			
			background = c;
			repaint(0);
		}
	}
	
	/**
	 * Solid colour rectangle used as a menu icon, 17x17 unless a size is given.
	 */
	class ColorIcon implements Icon {
		private int width = 17;
		private int height = 17;
		private Color color;
		
		ColorIcon(Color c) {
			color = c;
		}
		
		ColorIcon(Color c, int w, int h) {
			color = c;
			width = w;
			height = h;
		}
		
		public int getIconHeight() {
			return height;
		}
    
		public int getIconWidth() {
			return width;
		}
    
		public void paintIcon(Component c, Graphics g, int x, int y) {
			g.setColor(color);
			g.fillRect(x, y, width, height);
			g.setColor(Color.BLACK);
			// drawRect covers width+1 pixels, so width-1 keeps the border inside the filled area;
			// for 24x10 it spans x to x+23.
			g.drawRect(x, y, width - 1, height - 1);
		}
	}
	
	/**
	 * Every query, including next and previous, returns the text pane, so focus cycles to nothing
	 * else in the dialog.
	 */
	static class FTP extends FocusTraversalPolicy {
		final EditStyledDocumentDialog dialog;
		
		FTP(EditStyledDocumentDialog dialog) {
			this.dialog = dialog;
		}
		
		public Component getDefaultComponent(Container focusCycleRoot) {
			return dialog.thePane;
		}
		
		public Component getFirstComponent(Container focusCycleRoot) {
			return dialog.thePane;
			
		}
		
		public Component getLastComponent(Container focusCycleRoot) {
			return dialog.thePane;
			
		}
		
		public Component getComponentAfter(Container focusCycleRoot,
				Component aComponent) {
			return dialog.thePane;
		}
		
		public Component getComponentBefore(Container focusCycleRoot,
				Component aComponent) {
			return dialog.thePane;
		}
	}
}
