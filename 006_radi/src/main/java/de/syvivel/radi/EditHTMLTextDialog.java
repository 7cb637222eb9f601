/*
 * Turns a text component's limited HTML text into a styled Swing document, lets the user restyle
 * it in a modal dialog, and turns the document back into HTML when OK is pressed. The constructor
 * fills a DefaultStyledDocument from the component's text through htmlToDocument, then setupUI
 * shows the dialog, which blocks until it is disposed. Toolbar toggles and the colour popup pass
 * their changes to the StyledDocumentPane through setNewFont, setNewForeground or paragraph
 * attributes, while showAttributeSet sets the toggles from a given attribute set. On OK,
 * documentToHTML compares each character's attributes with the previous ones and writes opening
 * and closing tags where they change.
 */
package de.syvivel.radi;

import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;
import de.syvivel.radi.properties.ColorChooser;
import de.syvivel.radi.textcomponents.TextComponentIF;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

/**
 * The editor for the HTML text of text components.
 * <p>
 * The supported subset of HTML is:<br>
 * <br>
 * html, br, b|strong, center, em|i, u, font color, /b|/strong, /center,
 * code, /code, /em|/i, /u, /font
 */
@SuppressWarnings("serial")
public class EditHTMLTextDialog extends JDialog implements StyledEditorIF{
	// Stores the dialog's location while the app is running
	static Point location;
	
	/**
	 * Attribute selectors passed to thePane.setNewFont by the toolbar actions; values 1 and 3 to 5
	 * are used here, ALIGN_LEFT and ALIGN_CENTER are not passed anywhere in this class.
	 */
	public static final int FONT_FAMILY = 1;
	public static final int FONT_BOLD = 3;
	public static final int FONT_ITALIC = 4;
	public static final int FONT_UNDER = 5;
	public static final int ALIGN_LEFT = 6;
	public static final int ALIGN_CENTER = 7;
	/**
	 * Compared with equals against the paragraph Alignment attribute; StyleConstants.ALIGN_CENTER
	 * is 1, so a centred paragraph's value equals this Integer.
	 */
	public static final Integer CENTER = new Integer(1);
	/**
	 * The palette shown in the colour popup; each entry's array index becomes that menu item's
	 * action command, and ColorAction parses it back.
	 */
	public static final Color[] colors = EditStyledDocumentDialog.colors;
	
	// Stuff from creator
	private GUI gui;
	/**
	 * The document created in the constructor and handed to thePane; AlignAction writes paragraph
	 * attributes straight into it.
	 */
	private StyledDocument doc;
	private TextComponentIF textComponent;
	
	private StyledDocumentPane thePane;
	private JToggleButton boldButton;
	private JToggleButton italicButton;
	private JToggleButton underButton;
	private JToggleButton codeButton;
	private JToggleButton leftButton;
	private JToggleButton centerButton;
	
	private ColorButton colorSelector;
	private JPopupMenu colorPopup;
	
	// The result HTML, may be null
	private String result;
	
	/**
	 * The component's foreground when the text was loaded; a </font> tag resets the running style
	 * to this colour.
	 */
	private Color defaultColor;
	/**
	 * Snapshot of the running "regular" style taken before any tag was applied;
	 * getChangedAttributes compares against it to decide whether closing or opening tags are
	 * written at all, and documentToHTML uses it as the previous style of the first character.
	 */
	private MutableAttributeSet defaultStyle;
	/**
	 * Fallback colour for ColorButton.setColor when it is given null.
	 */
	private Color defaultForeground;
	/**
	 * Cleared by showAttributeSet while it sets the toggle buttons; every action listener returns
	 * at once while it is false, so the sync cannot write styles back into the document.
	 */
	private boolean updateAttributes = true;
	/**
	 * Records whether a <font> tag has been written in the current documentToHTML run, so a later
	 * colour change closes it first; documentToHTML resets it before each run.
	 */
	private boolean fontTagOpened = false;
	
	/**
	 * Private constructor for showing this dialog modally.
	 * 
	 * @param gui a reference to Radi's main window
	 * @param textComponent the text component whose
	 * 		HTML text is to be edited
	 */
	private EditHTMLTextDialog(GUI gui, TextComponentIF textComponent) {
		// Modal, so the setVisible(true) call at the end of setupUI blocks until the dialog is
		// disposed, and showDialog reads result only after that.
		super(gui, "Edit HTML Text", true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		// Makes multiple opened dialogs to appear at almost
		// the same location
		addComponentListener(new ComponentAdapter() {
			public void componentMoved(ComponentEvent e) {
				// Stored in a static field, so the next dialog opened in the same run reuses this
				// position.
				location = getLocationOnScreen();
			}
		});
		
		// Do the plumbing
		this.gui = gui;
		this.textComponent = textComponent;
		
		// Kept for ColorButton.setColor, which the toolbar may call with a null foreground.
		this.defaultForeground = textComponent.getForeground();
		
		// Create the pane that provides the editing view
		thePane = new StyledDocumentPane(this, textComponent);
		
		// Get the document
		doc = new DefaultStyledDocument();
		// The document must be attached before initStyles and htmlToDocument, and setupUI must
		// come last because it blocks in setVisible.
		thePane.setDocument(doc);
		
		// Create required attribute sets
		thePane.initStyles(textComponent);
		
		// Set the initial document's contents
		htmlToDocument(doc);
		
		// Fill and show this dialog
		setupUI();
	}
	
	/**
	 * Should be used to show this modal dialog.
	 * 
	 * @param gui a reference to Radi's main window
	 * @param textComponent the text component whose
	 * 		HTML text is to be edited
	 * @return 	the edited HTML source or <b><code>null</code></b> if
	 * 			the dialog was canceled 
	 */
	public static String showDialog(GUI gui, TextComponentIF textComponent) {
		// Pressing OK sets result to the generated HTML; Cancel, or closing the window, which
		// never assigns result, leaves it null.
		return new EditHTMLTextDialog(gui, textComponent).result;
	}
	
	/**
	 * Lays out toolbar, scrollable text pane and OK/Cancel row, positions the dialog and shows it;
	 * the call does not return until the dialog is disposed.
	 */
	private void setupUI() {
		// Toolbar
		getContentPane().add(createToolbar(), BorderLayout.NORTH);
		
		// Text Pane
		JScrollPane sp = new JScrollPane(thePane,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		
		getContentPane().add(sp, BorderLayout.CENTER);
		
		// OK and Cancel button
		JPanel p = new JPanel(new GridLayout(1, 2, 5, 0));
		
		JButton button = new JButton("OK");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result = documentToHTML();
				EditHTMLTextDialog.this.dispose();
			}
		});
		
		p.add(button);
		
		button = new JButton("Cancel");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result = null;
				EditHTMLTextDialog.this.dispose();
			}
		});
		
		p.add(button);
		
		JPanel p2 = new JPanel(new FlowLayout(FlowLayout.CENTER, 4, 8));
		p2.add(p);
		
		getContentPane().add(p2, BorderLayout.SOUTH);
		
		// Called after the pane has been placed in its scroll pane and the content pane.
		thePane.init();
		
		setSize(480, 320);
		
		// Reuses the last position any instance was moved to; only the very first dialog is placed
		// by GUI.getOptimalDialogBounds.
		if (location != null) {
			setLocation(location);
		} else {
			Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
			setLocation(bounds.x, bounds.y);
		}
		
		setVisible(true);
	}
	
	/**
	 * Builds the centred formatting toolbar; the buttons are fields because showAttributeSet later
	 * sets their selection.
	 */
	private JPanel createToolbar() {
		final Insets margin = new Insets(0, 0, 0, 0);
		
		// Fifteen columns: buttons sit in the odd columns 1 to 13 of row 1, and the even entries
		// lie between them, with 8 on either side of the colour button in column 9.
		int[] columnSpec = new int[] {2, 0, 1,
				0, 1, 0, 1,
				0, 8, 0, 8,
				0, 1, 0, 2};
		int[] rowSpec = new int[] {4, 0, 4};
		
		NewLayout nl = new NewLayout(columnSpec, rowSpec);
		// Columns 0 and 14 get weight 1 each.
		nl.setColumnWeight(0, 1);
		nl.setColumnWeight(14, 1);
		JPanel p = new JPanel(nl);
		
		boldButton = new JToggleButton(Utilities.getRadiGIFIcon("bold"));
		boldButton.setMargin(margin);
		// Not focusable, so clicking a toolbar button leaves keyboard focus in the text pane.
		boldButton.setFocusable(false);
		boldButton.addActionListener(new BoldAction());
		p.add(boldButton, NLConstraint.rc(1, 1));
		
		italicButton = new JToggleButton(Utilities.getRadiGIFIcon("kursiv"));
		italicButton.setMargin(margin);
		italicButton.setFocusable(false);
		italicButton.addActionListener(new ItalicAction());
		p.add(italicButton, NLConstraint.rc(1, 3));
		
		underButton = new JToggleButton(Utilities.getRadiGIFIcon("under"));
		underButton.setMargin(margin);
		underButton.setFocusable(false);
		underButton.addActionListener(new UnderAction());
		p.add(underButton, NLConstraint.rc(1, 5));
		
		// The code toggle shows an HTML label instead of an icon; its selection maps to the
		// Monospaced font family.
		codeButton = new JToggleButton("<html><b>&lt;<code>code</code>&gt;");
		codeButton.setMargin(new Insets(0, 2, 0, 2));
		codeButton.setFocusable(false);
		codeButton.addActionListener(new FontFamilyAction());
		p.add(codeButton, NLConstraint.rc(1, 7));
		
		// Starts black; showAttributeSet replaces the colour with the foreground at hand, or
		// defaultForeground when that is null.
		colorSelector = new ColorButton(this, Color.BLACK);
		colorSelector.setMargin(new Insets(0, 0, 0, 0));
		colorSelector.setBorderPainted(false);
		colorSelector.setContentAreaFilled(false);
		colorSelector.setFocusable(false);
		
		colorSelector.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showColorPopup();
			}
		});
		
		p.add(colorSelector, NLConstraint.rc(1, 9));
		
		// One AlignAction serves both alignment buttons and tells them apart by action command;
		// the ButtonGroup keeps exactly one of them selected.
		ActionListener alignAction = new AlignAction();
		ButtonGroup group = new ButtonGroup();
		
		leftButton = new JToggleButton(Utilities.getRadiGIFIcon("left"));
		leftButton.setMargin(margin);
		// Left is the initial selection, which matches text without a <center> tag.
		leftButton.setSelected(true);
		leftButton.setActionCommand("left");
		leftButton.setFocusable(false);
		leftButton.addActionListener(alignAction);
		group.add(leftButton);
		p.add(leftButton, NLConstraint.rc(1, 11));
		
		centerButton = new JToggleButton(Utilities.getRadiGIFIcon("center"));
		centerButton.setMargin(margin);
		centerButton.setActionCommand("center");
		centerButton.setFocusable(false);
		centerButton.addActionListener(alignAction);
		group.add(centerButton);
		p.add(centerButton, NLConstraint.rc(1, 13));
		
		return p;
	}
	
	/**
	 * Used in debug mode.
	 * Returns the given settings.
	 */
	@SuppressWarnings("unused")
	private String attributeSetToString(AttributeSet style) {
		// Lists bold, italic, underline, foreground, family and alignment as "KEY=value" pairs,
		// writing null for any missing attribute; htmlToDocument calls it only when its trace flag
		// is on.
		StringBuffer buff = new StringBuffer();
		
		Object key = StyleConstants.FontConstants.Bold;
		
		Object value = style.getAttribute(key);
		
		if (value != null) {
			buff.append(new StringBuffer("BOLD=").append(
					value.toString()).toString());
		} else {
			buff.append("BOLD=null");
		}
		
		key = StyleConstants.FontConstants.Italic;
		
		value = style.getAttribute(key);
		
		if (value != null) {
			buff.append(new StringBuffer(", ITALIC=").append(
					value.toString()).toString());
		} else {
			buff.append(", ITALIC=null");
		}
		
		key = StyleConstants.FontConstants.Underline;
		
		value = style.getAttribute(key);
		
		if (value != null) {
			buff.append(new StringBuffer(", UNDER=").append(
					value.toString()).toString());
		} else {
			buff.append(", UNDER=null");
		}
		
		key = StyleConstants.FontConstants.Foreground;
		
		value = style.getAttribute(key);
		
		if (value != null) {
			buff.append(new StringBuffer(", FORE=").append(
					value.toString()).toString());
		} else {
			buff.append(", FORE=null");
		}
		
		key = StyleConstants.FontConstants.FontFamily;
		
		value = style.getAttribute(key);
		
		if (value != null) {
			buff.append(new StringBuffer(", FAMILY=").append(
					value.toString()).toString());
		} else {
			buff.append(", FAMILY=null");
		}
		
		key = StyleConstants.ParagraphConstants.Alignment;
		
		value = style.getAttribute(key);
		
		if (value != null) {
			// Alignment value 1 is centre; any other non-null value is shown as LEFT.
			if (EditStyledDocumentDialog.objectToInt(value) == 1) {
				
				buff.append(", ALIGNMENT=CENTER");
			} else {
				buff.append(", ALIGNMENT=LEFT");
			}
		} else {
			buff.append(", ALIGNMENT=null");
		}
		
		return buff.toString();
	}
	
	/**
	 * Builds the tag string for a style change, with closing tags in one list and opening tags in
	 * another. Bold, italic and underline open when the new value is true and differs from the old
	 * one, and close when it is false and differs; a null new value writes nothing. Example: old
	 * {bold=true}, new {bold=false, italic=true} gives closed ["</b>"], opened ["<i>"], so
	 * "</b><i>" is returned.
	 */
	private String getChangedAttributes(AttributeSet newStyle, AttributeSet oldStyle) {
		Vector openedTags = new Vector();
		Vector closedTags = new Vector();
		
		Object key = StyleConstants.FontConstants.Bold;
		Object newValue = newStyle.getAttribute(key);
		Object oldValue = oldStyle.getAttribute(key);
		
		// Both null means the attribute is absent on both sides, so no tag is needed.
		if (newValue != null || oldValue != null) {
			if (newValue != null && !newValue.equals(oldValue)) {
				if ((Boolean) newValue) {
					openedTags.add("<b>");
				} else {
					closedTags.add("</b>");
				}
			}
		}
		
		// FontConstants.Family is the same key as FontFamily. Monospaced opens <code>; a change to
		// any other family closes it.
		key = StyleConstants.FontConstants.Family;
		newValue = newStyle.getAttribute(key);
		oldValue = oldStyle.getAttribute(key);
		
		if (newValue != null || oldValue != null) {
			if (newValue != null && !newValue.equals(oldValue)) {
				if ("Monospaced".equals(newValue)) {
					openedTags.add("<code>");
				} else {
					closedTags.add("</code>");
				}
			}
		}
		
		key = StyleConstants.FontConstants.Italic;
		newValue = newStyle.getAttribute(key);
		oldValue = oldStyle.getAttribute(key);
		
		if (newValue != null || oldValue != null) {
			if (newValue != null && !newValue.equals(oldValue)) {
				if ((Boolean) newValue) {
					openedTags.add("<i>");
				} else {
					closedTags.add("</i>");
				}
			}
		}
		
		key = StyleConstants.FontConstants.Underline;
		newValue = newStyle.getAttribute(key);
		oldValue = oldStyle.getAttribute(key);
		
		if (newValue != null || oldValue != null) {
			if (newValue != null && !newValue.equals(oldValue)) {
				if ((Boolean) newValue) {
					openedTags.add("<u>");
				} else {
					closedTags.add("</u>");
				}
			}
		}
		
		key = StyleConstants.FontConstants.Foreground;
		newValue = newStyle.getAttribute(key);
		oldValue = oldStyle.getAttribute(key);
		
		// Any colour change writes a new <font color> tag; if one is already open it is closed
		// first, so font tags never nest.
		if (newValue != null || oldValue != null) {
			if (newValue != null && !newValue.equals(oldValue)) {
				// fontTagOpened stays true for the rest of the run, so every later colour change
				// adds a </font>.
				if (fontTagOpened) {
					closedTags.add("</font>");
				}
				
				String hex = getHexString((Color) newValue);
				
				openedTags.add(new StringBuffer("<font color=\"").append(
						hex).append("\">").toString());
				fontTagOpened = true;
			}
		}
		
		// Centre opens <center>; going from centre to another alignment, or to no alignment,
		// closes it. Left alignment itself never writes a tag.
		key = StyleConstants.ParagraphConstants.Alignment;
		newValue = newStyle.getAttribute(key);
		oldValue = oldStyle.getAttribute(key);
		
		if (newValue != null || oldValue != null) {
			if (newValue != null) {
				if (!newValue.equals(oldValue)) {
					if (newValue.equals(CENTER)) {
						openedTags.add("<center>");
					} else {
						// Closing happens only when the old value really was centre, so
						// left-to-left and null-to-left write nothing.
						if (oldValue != null && oldValue.equals(CENTER)) {
							closedTags.add("</center>");
						}
					}
				}
			} else {
				if (oldValue != null && oldValue.equals(CENTER)) {
					closedTags.add("</center>");
				}
			}
		}
		
		StringBuffer buff = new StringBuffer();
		
		// Closing tags are skipped when the old style equals the default, since nothing was opened
		// there; they are written in reverse list order, so centre, font, u, i, code, b.
		if (!oldStyle.equals(defaultStyle)) {
			for (int i = closedTags.size() - 1; i >= 0; i--) {
				buff.append((String) closedTags.get(i));
			}
		}
		
		// Opening tags are skipped when the new style equals the default, so a return to the
		// default writes only closing tags.
		if (!newStyle.equals(defaultStyle)) {
			Iterator iterator = openedTags.iterator();
			
			while (iterator.hasNext()) {
				buff.append((String) iterator.next());
			}
		}
		
		return buff.toString();
	}
	
	/**
	 * Formats the RGB part as "#RRGGBB" in upper case and ignores alpha. Example: Color(10, 200,
	 * 255) gives "A", "C8", "FF"; padding makes it "#0AC8FF".
	 */
	private String getHexString(Color c) {
		String red = Integer.toHexString(c.getRed()).toUpperCase();
		String green = Integer.toHexString(c.getGreen()).toUpperCase();
		String blue = Integer.toHexString(c.getBlue()).toUpperCase();
		
		// Integer.toHexString gives one digit for values below 16, so each channel is padded to
		// two.
		if (red.length() == 1) {
			red = new StringBuffer("0").append(red).toString();
		}
		
		if (green.length() == 1) {
			green = new StringBuffer("0").append(green).toString();
		}
		
		if (blue.length() == 1) {
			blue = new StringBuffer("0").append(blue).toString();
		}
		
		return new StringBuffer("#").append(red).append(
			green).append(blue).toString();
	}
	
	/**
	 * Sets every toolbar toggle and the colour button to match the given attribute set; missing
	 * bold, italic, underline or family attributes deselect their button.
	 */
	public void showAttributeSet(AttributeSet style) {
		// Guards the action listeners while selections are changed programmatically; it is set
		// back to true at the end.
		updateAttributes = false;
		
		Object key = StyleConstants.FontConstants.Bold;
		Object value = style.getAttribute(key);
		
		if (value != null) {
			// Compared through toString, so both a Boolean TRUE and the string "true" select the
			// button.
			if (value.toString().equals("true")) {
				boldButton.setSelected(true);
			} else {
				boldButton.setSelected(false);
			}
		} else {
			boldButton.setSelected(false);
		}
		
		key = StyleConstants.FontFamily;
		value = style.getAttribute(key);
		
		if (value != null) {
			if ("Monospaced".equals(value)) {
				codeButton.setSelected(true);
			} else {
				codeButton.setSelected(false);
			}
		} else {
			codeButton.setSelected(false);
		}
		
		key = StyleConstants.FontConstants.Italic;
		value = style.getAttribute(key);
		
		if (value != null) {
			if (value.toString().equals("true")) {
				italicButton.setSelected(true);
			} else {
				italicButton.setSelected(false);
			}
		} else {
			italicButton.setSelected(false);
		}
		
		key = StyleConstants.FontConstants.Underline;
		value = style.getAttribute(key);
		
		if (value != null) {
			if (value.toString().equals("true")) {
				underButton.setSelected(true);
			} else {
				underButton.setSelected(false);
			}
		} else {
			underButton.setSelected(false);
		}
		
		key = StyleConstants.FontConstants.Foreground;
		value = style.getAttribute(key);
		
		// A missing foreground passes null; ColorButton.setColor replaces it with
		// defaultForeground.
		colorSelector.setColor((Color) value);
		
		key = StyleConstants.ParagraphConstants.Alignment;
		value = style.getAttribute(key);
		
		if (value != null) {
			// Value 1 is centre, as with CENTER; any other value, or none, selects the left
			// button.
			if (EditStyledDocumentDialog.objectToInt(value) == 1) {
				
				centerButton.setSelected(true);
			} else {
				leftButton.setSelected(true);
			}
		} else {
			leftButton.setSelected(true);
		}
		
		// Focus goes back to the text pane so typing continues after the sync.
		updateAttributes = true;
		thePane.requestFocusInWindow();
	}
	
	/**
	 * Opens the colour menu below the colour button, building it on first use.
	 */
	private void showColorPopup() {
		// Built once: item 0 is "Custom Color..." with action command "Custom", followed by one
		// item per palette entry with its index as command.
		if (colorPopup == null) {
			// Create popup menu
			ActionListener colorAction = new ColorAction();
			
			colorPopup = new JPopupMenu();
			JMenuItem item = new JMenuItem("Custom Color...",
					new ColorIcon(colorSelector.getColor(), 24, 8));
			
			item.setActionCommand("Custom");
			item.addActionListener(colorAction);
			
			colorPopup.add(item);
			
			for (int i = 0; i < colors.length; i++) {
				item = new JMenuItem(new ColorIcon(colors[i], 24, 8));
				
				item.setActionCommand(String.valueOf(i));
				item.addActionListener(colorAction);
				
				colorPopup.add(item);
			}
		} else {
			// Update custom color icon
			JMenuItem item = (JMenuItem) colorPopup.getComponent(0);
			item.setIcon(new ColorIcon(colorSelector.getColor(), 24, 8));
		}
		
		// Anchored at the button's bottom-left corner, so the menu drops straight down.
		colorPopup.show(colorSelector, 0, colorSelector.getHeight());
	}
	
	/**
	 * Walks the document character by character, inserting the tag string from
	 * getChangedAttributes wherever the character's attributes differ from the previous
	 * character's. An empty document gives "<html>" and a failed read gives "". No tags are added
	 * after the last character.
	 */
	private String documentToHTML() {
		boolean trace = false;
		
		if (trace) {
			System.out.println("\ndocumentToHTML() :");
		}
		
		// Reset so a font tag opened in an earlier call to this method does not produce a stray
		// </font>.
		fontTagOpened = false;
		StyledDocument doc = thePane.getStyledDocument();
		
		String text = null;
		
		try {
			text = doc.getText(0, doc.getLength());
		} catch (BadLocationException e) {
			e.printStackTrace();
			return "";
		}
		
		StringBuffer buff = new StringBuffer("<html>");
		
		String html = null;
		AttributeSet oldAttr = null;
		boolean isSpace = false;
		
		// Example: "ab" with b bold writes "<html>", "a", then "<b>" and "b", giving
		// "<html>a<b>b".
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			
			// The <br> is written before the newline's own attribute check, so tags caused by a
			// style change at the newline come after it; the newline character itself is not
			// copied.
			if (c == '\n') {
				// A break tag is created regardless of any style changes
				buff.append("<br>");
				isSpace = false;
			}
			
			// Attributes are compared by equals, so two distinct sets with the same content count
			// as no change.
			AttributeSet attr = thePane.getStyleAt(i);
			
			if (!attr.equals(oldAttr)) {
				if (trace) {
					System.out.println(new StringBuffer("new Style at ").append(i).toString());
				}
				
				// The first character is compared against defaultStyle, so text in the default
				// style gets no opening tags.
				if (oldAttr == null) {
					html = getChangedAttributes(attr, defaultStyle);
				} else {
					html = getChangedAttributes(attr, oldAttr);
				}
				
				if (trace) {
					System.out.println(new StringBuffer(" html='").append(html).append("'").toString());
				}
				
				buff.append(html);
				
				oldAttr = attr;
			}
			
			// Only the first space of a run is written literally, and later ones become &nbsp;. "a
			// b" becomes "a &nbsp;&nbsp;b". htmlToDocument turns &nbsp; back into spaces.
			if (c != '\n') {
				if (c == ' ') {
					if (!isSpace) {
						isSpace = true;
						buff.append(c);
					} else {
						buff.append("&nbsp;");
					}
				} else {
					buff.append(c);
					isSpace = false;
				}
			}
		}
		
		return buff.toString();
	}
	
	// TODO Implement independent nesting of <b>, <code>, <em|i> and <u>
	private Document htmlToDocument(StyledDocument doc) {
		// Loads the component's text into the given document. Text beginning with "<html>" is
		// scanned for tags; pending text runs from textStart to textEnd inclusive and is inserted
		// with the running "regular" style just before each recognised tag changes that style. Any
		// other text is inserted unchanged.
		boolean trace = false;
		
		if (trace) {
			System.out.println("\nhtmlToDocument() :");
		}
		
		// The running style is registered in the shared default StyleContext, with the document's
		// logical style at 0 as parent; each tag modifies it in place.
		Style regular = StyleContext.getDefaultStyleContext().addStyle(
				"regular", doc.getLogicalStyle(0));
		
		defaultColor = textComponent.getForeground();
		StyleConstants.setForeground(regular, defaultColor);
		
		// Copied before any tag is applied, so defaultStyle keeps the starting attributes while
		// regular keeps changing.
		defaultStyle = (MutableAttributeSet) regular.copyAttributes();
		
		String htmlText = textComponent.getText();
		
		if (htmlText == null) {
			htmlText = "";
		}
		
		// &nbsp; is replaced before lowercasing, so indexes into "low" also hold for htmlText.
		// Tags are matched in "low", but the inserted text keeps its original case.
		htmlText = htmlText.replaceAll("&nbsp;", " ");
		String low = htmlText.toLowerCase();
		
		// The prefix check runs on the lowercased copy, so "<HTML>" also takes this branch.
		if (low.startsWith("<html>")) {
			// Scanning starts just after "<html>", whose six characters are never inserted.
			int textStart = 6;
			// textEnd below textStart means no text is pending; each text character sets textEnd
			// to its own index.
			int textEnd = 0;
			StringBuffer tagBuff = null;
			boolean tagOpened = false;
			boolean centerEnd = false;
			
			for (int i = 6; i < low.length(); i++) {
				char c = low.charAt(i);
				
				// Text between '<' and '>' is gathered in lower case and without brackets, so
				// "<B>" arrives as "b"; a new '<' restarts the tag buffer.
				if (c == '<') {
					tagOpened = true;
					tagBuff = new StringBuffer();
					
					if (trace) {
						System.out.println(new StringBuffer("Tag opened at: ").append(i).toString());
					}
				} else if (c == '>' && tagOpened) {
					// A '>' outside a tag falls through to the text branch and is kept as ordinary
					// text.
					tagOpened = false;
					
					String tag = tagBuff.toString();
					// The insertion point is the document's end, taken before pending text is
					// flushed; paragraph changes below start at this position.
					int pos = doc.getLength();
					
					if (trace) {
						System.out.println(new StringBuffer("Tag closed at: ").
								append(i).append(", tag=").append(tag).toString());
					}
					
					// Pending text is flushed with the style that was in force before this tag, so
					// a style change only affects text after it.
					if (textEnd >= textStart) {
						// Makes an end(!) <center> tag bite :-)
						if (centerEnd) {
							centerEnd = false;
							Style style = StyleContext.getDefaultStyleContext().
									addStyle(null, null);
							
							StyleConstants.setAlignment(style, StyleConstants.ALIGN_LEFT);
							
							// The left alignment deferred by </center> is applied at the first
							// flush after it, before the text is inserted. After "</center><br>",
							// that flush starts on the paragraph following the break.
							doc.setParagraphAttributes(pos, textEnd - textStart, style, false);
						}
						
						try {
							if (trace) {
								System.out.println(new StringBuffer("  insert from ").
										append(textStart).append(" to ").append(textEnd).
										append(" at ").append(pos).append(" : \"").append(
										htmlText.substring(textStart, textEnd + 1)).
										append("\", attr=").append(attributeSetToString(regular)).toString());
							}
							
							// substring takes textEnd + 1 because textEnd is inclusive.
							doc.insertString(pos, htmlText.substring(textStart, textEnd + 1), regular);
						} catch (BadLocationException e) {
							e.printStackTrace();
						}
					}
					
					// Each recognised tag sets textStart past the '>', so its own characters are
					// never inserted as text.
					if (isBoldTag(tag)) {
						if (trace) {
							System.out.println("isBoldTag");
						}
						
						StyleConstants.setBold(regular, true);
						textStart = i + 1;
					} else if (isBoldTagEnd(tag)) {
						if (trace) {
							System.out.println("isBoldTagEnd");
						}
						
						StyleConstants.setBold(regular, false);
						textStart = i + 1;
					} else if (isCodeTag(tag)) {
						if (trace) {
							System.out.println("isCodeTag");
						}
						
						StyleConstants.setFontFamily(regular, "Monospaced");
						textStart = i + 1;
					} else if (isCodeTagEnd(tag)) {
						if (trace) {
							System.out.println("isCodeTagEnd");
						}
						
						StyleConstants.setFontFamily(regular, textComponent.getFont().getFamily());
						textStart = i + 1;
					} else if (isCenterTag(tag)) {
						if (trace) {
							System.out.println("isCenterTag");
						}
						
						// A throwaway style holding only centre alignment, merged into the
						// existing paragraph attributes because the replace flag is false.
						Style style = StyleContext.getDefaultStyleContext().addStyle(null, null);
						
						StyleConstants.setAlignment(style, StyleConstants.ALIGN_CENTER);
						
						// Paragraph attributes act on whole paragraphs, so the paragraph at pos,
						// where the text just flushed began, is centred, including text later
						// appended to it.
						doc.setParagraphAttributes(pos, textEnd - textStart, style, false);
						
						textStart = i + 1;
					} else if (isCenterTagEnd(tag)) {
						if (trace) {
							System.out.println("isCenterTagEnd");
						}
						
						// Only flags the end; left alignment is applied at the next flush, as
						// described above.
						centerEnd = true;
						textStart = i + 1;
					} else if (isBreakTag(tag)) {
						if (trace) {
							System.out.println("isBreakTag");
						}
						
						try {
							// The newline goes at the document's end with no attributes of its
							// own, ending the current paragraph.
							int loc = doc.getLength();
							
							doc.insertString(loc, "\n", null);
							
							if (trace) {
								System.out.println(new StringBuffer("  inserted at ").append(loc).append(": \\n").toString());
							}
						} catch (BadLocationException e) {
							e.printStackTrace();
						}
						
						textStart = i + 1;
					} else if (isColorTag(tag)) {
						// A colour that cannot be parsed leaves the current foreground unchanged.
						Color color = parseColor(tag);
						
						if (trace) {
							System.out.println(new StringBuffer("isColorTag, color=").append(color).toString());
						}
						
						if (color != null) {
							StyleConstants.setForeground(regular, color);
						}
						
						textStart = i + 1;
					} else if (isColorTagEnd(tag)) {
						if (trace) {
							System.out.println("isColorTagEnd");
						}
						
						// Resets to the load-time foreground instead of the colour active before
						// the <font> tag, so font tags do not restore outer colours.
						StyleConstants.setForeground(regular, defaultColor);
						textStart = i + 1;
					} else if (isItalicTag(tag)) {
						if (trace) {
							System.out.println("isItalicTag");
						}
						
						StyleConstants.setItalic(regular, true);
						textStart = i + 1;
					} else if (isItalicTagEnd(tag)) {
						if (trace) {
							System.out.println("isItalicTagEnd");
						}
						
						StyleConstants.setItalic(regular, false);
						textStart = i + 1;
					} else if (isUnderlineTag(tag)) {
						if (trace) {
							System.out.println("isUnderlineTag");
						}
						
						StyleConstants.setUnderline(regular, true);
						textStart = i + 1;
					} else if (isUnderlineTagEnd(tag)) {
						if (trace) {
							System.out.println("isUnderlineTagEnd");
						}
						
						StyleConstants.setUnderline(regular, false);
						textStart = i + 1;
					} else if (isHtmlTag(tag)) {
						// <html> and </html> are dropped without changing any style.
						textStart = i + 1;
					} else {
						// Makes the tag bite in !
						textStart = i - tag.length() - 1;
						textEnd = i;
					}
				} else {
					if (tagOpened) {
						tagBuff.append(c);
					} else {
						// Each character outside a tag extends the pending text to include itself.
						textEnd = i;
					}
				}
			}
			
			// A '<' that is never closed, and everything after it, is kept as plain text.
			if (tagOpened) {
				textEnd = low.length() - 1;
			}
			
			// Flushes text after the last tag, still applying any deferred left alignment.
			if (textEnd >= textStart) {
				// Trailing text without tag bite 8-)
				int pos = doc.getLength();
				
				// The same deferred handling as inside the loop, since </center> may be the last
				// tag before trailing text.
				if (centerEnd) {
					centerEnd = false;
					Style style = StyleContext.getDefaultStyleContext().
							addStyle(null, null);
					
					StyleConstants.setAlignment(style, StyleConstants.ALIGN_LEFT);
					
					doc.setParagraphAttributes(pos, textEnd - textStart, style, false);
				}
				
				try {
					if (trace) {
						System.out.println(new StringBuffer("  insert from ").
								append(textStart).append(" to ").append(textEnd).
								append(" at ").append(pos).append(" : \"").append(
								htmlText.substring(textStart, textEnd + 1)).
								append("\", attr=").append(attributeSetToString(regular)).toString());
					}
					
					doc.insertString(pos, htmlText.substring(textStart, textEnd + 1), regular);
				} catch (BadLocationException e) {
					e.printStackTrace();
				}
			}
		} else {
			// Assume a simple plain text
			try {
				// Without the "<html>" prefix no tag is interpreted, and the text is inserted once
				// with the default style.
				doc.insertString(0, htmlText, regular);
			} catch (BadLocationException e) {
				e.printStackTrace();
			}
		}
		
		return doc;
	}
	
	private boolean isBreakTag(String tag) {
		return tag.equals("br");
	}
	
	private boolean isHtmlTag(String tag) {
		if (tag.equals("html") || tag.equals("/html")) {
			return true;
		}
		
		return false;
	}
	
	private boolean isBoldTag(String tag) {
		if (tag.equals("b") || tag.equals("strong")) {
			return true;
		}
		
		return false;
	}
	
	private boolean isCenterTag(String tag) {
		return tag.equals("center");
	}
	
	private boolean isItalicTag(String tag) {
		if (tag.equals("em") || tag.equals("i")) {
			return true;
		}
		
		return false;
	}
	
	private boolean isUnderlineTag(String tag) {
		return tag.equals("u");
	}
	
	private boolean isColorTag(String tag) {
		// The tag has already been lowercased and stripped of brackets, so this matches e.g. font
		// color="#ff0000"; a font tag without a quoted color attribute falls through to the
		// unknown-tag branch and is kept as text.
		if (tag.startsWith("font") && tag.indexOf("color=\"") != -1) {
			return true;
		}
		
		return false;
	}
	
	private boolean isBoldTagEnd(String tag) {
		if (tag.equals("/b") || tag.equals("/strong")) {
			return true;
		}
		
		return false;
	}
	
	private boolean isCenterTagEnd(String tag) {
		return tag.equals("/center");
	}
	
	private boolean isCodeTag(String tag) {
		return tag.equals("code");
	}
	
	private boolean isCodeTagEnd(String tag) {
		return tag.equals("/code");
	}
	
	private boolean isItalicTagEnd(String tag) {
		if (tag.equals("/em") || tag.equals("/i")) {
			return true;
		}
		
		return false;
	}
	
	private boolean isUnderlineTagEnd(String tag) {
		return tag.equals("/u");
	}
	
	private boolean isColorTagEnd(String tag) {
		return tag.equals("/font");
	}
	
	/**
	 * Returns the colour in the quoted color value, or null if that value is not hexadecimal.
	 */
	private Color parseColor(String tag) {
		String hex = null;
		
		// With a '#', the digits run from after it up to the last quote; otherwise they run from
		// the first quote to the last. Example: font color="#ff8000" gives "ff8000", which is
		// 0xFF8000.
		if (tag.indexOf("#") != -1) {
			hex = tag.substring(tag.indexOf("#") + 1, tag.lastIndexOf("\""));
		} else {
			hex = tag.substring(tag.indexOf("\"") + 1, tag.lastIndexOf("\""));
		}
		
		try {
			// Integer.parseInt with radix 16 also rejects an empty string, so color="" returns
			// null.
			return new Color(Integer.parseInt(hex, 16));
		} catch (NumberFormatException e) {
			// Not a hexadecimal color value
			return null;
		}
	}
	
	//----------------------------------------------------
	// Inner classes follow
	//----------------------------------------------------
	class BoldAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Skips while showAttributeSet is setting the buttons.
			if (!updateAttributes) {
				return;
			}
			
			AbstractButton source = (AbstractButton) e.getSource();
			
			if (source.isSelected()) {
				thePane.setNewFont(FONT_BOLD, "true");
			} else {
				thePane.setNewFont(FONT_BOLD, "false");
			}
		}
	}
	
	class FontFamilyAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (!updateAttributes) {
				return;
			}
			
			AbstractButton source = (AbstractButton) e.getSource();
			
			if (source.isSelected()) {
				// The family is passed to the pane as a string: Monospaced when the code toggle is
				// on, "Default" when it is off.
				thePane.setNewFont(FONT_FAMILY, "Monospaced");
			} else {
				thePane.setNewFont(FONT_FAMILY, "Default");
			}
		}
	}
	
	class ItalicAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (!updateAttributes) {
				return;
			}
			
			AbstractButton source = (AbstractButton) e.getSource();
			
			if (source.isSelected()) {
				thePane.setNewFont(FONT_ITALIC, "true");
			} else {
				thePane.setNewFont(FONT_ITALIC, "false");
			}
		}
	}
	
	class UnderAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (!updateAttributes) {
				return;
			}
			
			AbstractButton source = (AbstractButton) e.getSource();
			
			if (source.isSelected()) {
				thePane.setNewFont(FONT_UNDER, "true");
			} else {
				thePane.setNewFont(FONT_UNDER, "false");
			}
		}
	}
	
	class AlignAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (!updateAttributes) {
				return;
			}
			
			// Alignment is built into a fresh style and applied below with the replace flag false,
			// so other paragraph attributes stay.
			Style style = StyleContext.getDefaultStyleContext().addStyle(null, null);
			
			if (e.getActionCommand().equals("left")) {
				StyleConstants.setAlignment(style, StyleConstants.ALIGN_LEFT);
			} else if (e.getActionCommand().equals("center")) {
				StyleConstants.setAlignment(style, StyleConstants.ALIGN_CENTER);
			}
			
			// Applied from 0 to the document's length, so every paragraph gets the chosen
			// alignment, not just the one at the caret.
			doc.setParagraphAttributes(0, doc.getLength(), style, false);
			thePane.requestFocusInWindow();
		}
	}
	
	class ColorAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (!updateAttributes) {
				return;
			}
			
			// "Custom" opens a colour chooser seeded with the current colour; any other command is
			// a palette index set in showColorPopup.
			String command = ((AbstractButton) e.getSource()).getActionCommand();
			Color c = null;
			
			if ("Custom".equals(command)) {
				c = ColorChooser.showColorChooser(gui, colorSelector.getColor());
			} else {
				int index = Integer.parseInt(((AbstractButton) e.getSource()).getActionCommand());
				// The index is always valid, because only showColorPopup sets these commands, and
				// it uses indices of colors.
				c = colors[index];
			}
			
			colorSelector.setColor(c);
			thePane.setNewForeground(c);
		}
	}
	
	//----------------------------------------------------
	// Private inner classes follow
	//----------------------------------------------------
	static class ColorButton extends JButton {
		/**
		 * Static nested class, so it keeps an explicit reference to its dialog for
		 * defaultForeground and getHexString.
		 */
		private Color color;
		final EditHTMLTextDialog dialog;
		
		ColorButton(EditHTMLTextDialog dialog, Color c) {
			this.dialog = dialog;
			this.color = c;
			// ColorIcon is an inner class, so it is created through the dialog instance; setColor
			// later casts getIcon back to ColorIcon.
			setIcon(dialog.new ColorIcon(c));
			setToolTipText(dialog.getHexString(c));
		}
		
		public Color getColor() {
			return color;
		}
		
		public void setColor(Color c) {
			// Null is shown as the text component's foreground, so the button always has a colour
			// to paint and put in its tooltip.
			if (c == null) {
				c = dialog.defaultForeground;
			}
			
			this.color = c;
			((ColorIcon) getIcon()).setColor(color);
			setToolTipText(dialog.getHexString(c));
			repaint(0);
		}
	}
	
	class ColorIcon implements Icon {
		/**
		 * The default 17 by 17 size is used on the toolbar button; popup items use the 24 by 8
		 * constructor.
		 */
		private int width = 17;
		private int height = 17;
		private Color color;
		
		ColorIcon(Color c) {
			this.color = c;
		}
		
		ColorIcon(Color c, int w, int h) {
			this.color = c;
			this.width = w;
			this.height = h;
		}
		
		public int getIconHeight() {
			return height;
		}
		
		public int getIconWidth() {
			return width;
		}
		
		public void setColor(Color color) {
			this.color = color;
		}
		
		/**
		 * Fills the whole icon area with the colour, then draws a one-pixel black frame.
		 */
		public void paintIcon(Component c, Graphics g, int x, int y) {
			g.setColor(color);
			g.fillRect(x, y, width, height);
			g.setColor(Color.BLACK);
			// Width - 1 and height - 1 keep the frame inside the icon's bounds, since drawRect
			// covers width + 1 pixels.
			g.drawRect(x, y, width - 1, height - 1);
		}
	}
}
