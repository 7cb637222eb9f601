/*
 * A modal Swing dialog that lets the user build a number, date or mask formatter description
 * (FormatData) for a formatted text field, with a live preview in one shared example field.
 * showDialog constructs the dialog. The constructor saves the process default locale, installs
 * GUI.defaultLocale, copies the look of the edited field and calls setupUI, which builds three tab
 * panels implementing FormatterPanel. Those panels read and write the dialog's fields directly.
 * Tab switches, the locale combo and each panel's controls all lead to rebuilding the formatter
 * factory on exampleField. OK stores the selected tab's createResult in result, Cancel stores
 * null, and both restore the saved locale; because setVisible(true) blocks inside the constructor,
 * showDialog reads result only after the dialog has closed.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.BoldCheckBox;
import de.syvivel.radi.BoldLabel;
import de.syvivel.radi.BoldRadioButton;
import de.syvivel.radi.ComponentData;
import de.syvivel.radi.DisplayHTMLDialog;
import de.syvivel.radi.DoubleDocument;
import de.syvivel.radi.GUI;
import de.syvivel.radi.HelpButton;
import de.syvivel.radi.InfoLabel;
import de.syvivel.radi.InfoPanel;
import de.syvivel.radi.OneCharDocument;
import de.syvivel.radi.RevertableTextField;
import de.syvivel.radi.i18n.LocaleProxy;
import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.DateFormatter;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.MaskFormatter;
import javax.swing.text.NumberFormatter;

public class EditFormatterDialog extends JDialog {
	/**
	 * Static, so it survives between dialogs: each move stores the screen position here, and the
	 * next dialog opens at that spot instead of a computed one.
	 */
	static Point location;
	
	/**
	 * Rebuilt in each constructor after the default locale is switched, so it is a SHORT/SHORT
	 * date-time format for GUI.defaultLocale; it drives the text of the date value spinner, not
	 * the preview.
	 */
	public static DateFormat dateTimeFormat;
	
	/**
	 * Parses the number value text typed by the user; it is a plain number instance for
	 * GUI.defaultLocale, so input is read the same way whichever kind or preview locale is chosen.
	 */
	NumberFormatter nformatter;
	
	/**
	 * The NumberFormat currently previewed; updateFormat replaces it with a fresh instance each
	 * time the number tab rebuilds.
	 */
	private NumberFormat format;
	/**
	 * The format description already attached to the edited component, or null; each panel's
	 * setupUI seeds its controls from it only when it is of that panel's kind.
	 */
	private FormatData formatData;
	/**
	 * Handed back by showDialog: set by OK, set to null by Cancel, and left at its default null
	 * when the window is closed.
	 */
	private FormatData result;
	
	/**
	 * Static and reset to null in every constructor; the date panel's setupUI creates it, and its
	 * enabled state marks whether pattern mode is active.
	 */
	static JComboBox patternCombo;
	private static int firstSelectedIndex;
	
	private JFormattedTextField ftf;
	private Object inValue;						// The underlying value of ftf
	private String maskFormatPattern = "AAA-AAA-AAA-AAA";	// Default format for MaskFormatter
	
	/**
	 * The process default locale from before the constructor changed it; OK, Cancel and window
	 * closing each put it back.
	 */
	Locale defaultLocale;
	private NumberFormatterPanel numberFormatterPanel;
	private MaskFormatterPanel maskFormatterPanel;
	private DateFormatterPanel dateFormatterPanel;
	private JPanel examplePanel;
	private JLabel exampleLabel;
	private JComboBox localesCombo;
	JFormattedTextField exampleField;
	private JTabbedPane tabbedPane;
	
	/**
	 * Guard flag for the number spinners: while updateFormat(true) copies a fresh format's digit
	 * counts into them it is false, so the spinner listener does not turn around and call
	 * updateFormat(false).
	 */
	boolean doUpdate = true;
	/**
	 * Foreground of the edited field; every successful parse or rebuild restores it on
	 * exampleField after a failure turned the text red.
	 */
	Color defaultFg;
	private JRadioButton integerRadio;
	private JRadioButton currencyRadio;
	private JRadioButton percentRadio;
	private JRadioButton numberRadio;
	private JCheckBox groupingCheck;
	private JSpinner minFractionDigits;
	private JSpinner maxFractionDigits;
	private JSpinner minIntegerDigits;
	private JSpinner maxIntegerDigits;
	JTextField numberValue;
	JCheckBox numberNullFormatterCheck;
	JTextField numberNullDisplayText;
	
	/**
	 * Last item read from patternCombo; stored in a date FormatData even when style mode is
	 * chosen.
	 */
	private Object dateFormatPattern;
	private DateFormat exampleDateFormat;
	JSpinner dateValue;
	private SpinnerModel valueModel;
	JRadioButton formatStyle;
	JRadioButton patternStyle;
	JComboBox dateStyle;
	JComboBox timeStyle;
	JCheckBox dateNullFormatterCheck;
	JTextField dateNullDisplayText;
	
	/**
	 * Last value committed in exampleField while the mask tab is shown; every mask setting change
	 * clears it, and updateFormat puts it back into the rebuilt field.
	 */
	Object maskValue;
	MaskFormatter maskFormatter;
	private JTextField mask;
	private JTextField placeholder;
	private JTextField validChars;
	private JTextField invalidChars;
	JCheckBox allowInvalid;
	JCheckBox commitsValid;
	JCheckBox overwriteMode;
	JCheckBox containsLiteral;
	JCheckBox maskNullFormatterCheck;
	JTextField maskNullDisplayText;
	
	/**
	 * Each tab added to tabbedPane must implement this, because the dialog casts the selected tab
	 * component to it for previews and for the final result.
	 */
	interface FormatterPanel {
		public boolean updateExample(boolean tabChanged);
		public FormatData createResult();
	}
	
	// Tab: Number formatters
	static class NumberFormatterPanel extends JPanel implements FormatterPanel {
		/**
		 * The owning dialog; this tab keeps no number state of its own and works only through the
		 * dialog's fields.
		 */
		final EditFormatterDialog dialog;

		// -- inner classes --
		class InputAction implements DocumentListener {
			/**
			 * Every kind of document change in the value field, including insertions and removals,
			 * re-parses the value through documentChanged.
			 */
			public void changedUpdate(DocumentEvent e) {
				documentChanged();
			}
			
			public void insertUpdate(DocumentEvent e) {
				documentChanged();
			}
			
			public void removeUpdate(DocumentEvent e) {
				documentChanged();
			}
		}
		
		// -- constructor --
		NumberFormatterPanel(EditFormatterDialog dialog) {
			this.dialog = dialog;
			
			setupUI();
		}

		// -- private methods --
		private void documentChanged() {
			// The text is parsed with nformatter, not with the previewed format, and the resulting
			// Number is then shown through the preview's formatter. On a ParseException the field
			// keeps its previous value and only turns red.
			try {
				dialog.exampleField.setValue(dialog.nformatter.stringToValue(dialog.numberValue.getText()));
				dialog.exampleField.setForeground(dialog.defaultFg);
			}
			catch(ParseException e) {
				dialog.exampleField.setForeground(Color.RED);
			}
		}
		
		/**
		 * tabChanged is not used here: every call keeps the spinner digit counts and applies them
		 * to a new instance for the current locale.
		 */
		public boolean updateExample(boolean tabChanged) {
			updateFormat(false);
			
			return true;
		}

		/**
		 * With updateSpinners true (a kind radio was clicked) the fresh instance's own digit
		 * defaults are copied into the spinners; with false (spinner, locale or tab change) the
		 * spinner values are forced onto it. For example, picking Currency for a locale whose
		 * currency uses two decimals sets both fraction spinners to 2.
		 */
		final void updateFormat(boolean updateSpinners) {
			
			// localesCombo exists only once ExampleFieldPanel has been built, so this method must
			// not run while the tabs are still being set up.
			Locale locale = ((LocaleProxy)dialog.localesCombo.getSelectedItem()).getLocale();
			
			// The radios share a ButtonGroup, so at most one matches; if none does, the previous
			// format object is kept.
			if(dialog.integerRadio.isSelected()) {
				dialog.format = NumberFormat.getIntegerInstance(locale);
			}
			else if(dialog.currencyRadio.isSelected()) {
				dialog.format = NumberFormat.getCurrencyInstance(locale);
			}
			else if(dialog.percentRadio.isSelected()) {
				dialog.format = NumberFormat.getPercentInstance(locale);
			}
			else if(dialog.numberRadio.isSelected()) {
				dialog.format = NumberFormat.getNumberInstance(locale);
			}
			
			if(updateSpinners) {
				// Turned off so the four setValue calls below do not each trigger
				// updateFormat(false) through the spinner listener.
				dialog.doUpdate = false;
				
				dialog.minFractionDigits.setValue(
						new Integer(dialog.format.getMinimumFractionDigits()));
				dialog.maxFractionDigits.setValue(
						new Integer(dialog.format.getMaximumFractionDigits()));
				dialog.minIntegerDigits.setValue(
						new Integer(dialog.format.getMinimumIntegerDigits()));
				dialog.maxIntegerDigits.setValue(
						new Integer(dialog.format.getMaximumIntegerDigits()));
				
				dialog.doUpdate = true;
			}
			else {
				// NumberFormat setters pull the other bound along, so the order matters. With min
				// 5 and max 2 in the spinners, setting min 5 raises max to 5, then setting max 2
				// lowers min to 2, giving 2 and 2 while the spinners still show 5 and 2.
				dialog.format.setMinimumFractionDigits(((Integer)dialog.minFractionDigits.getValue()).intValue());
				dialog.format.setMaximumFractionDigits(((Integer)dialog.maxFractionDigits.getValue()).intValue());
				dialog.format.setMinimumIntegerDigits(((Integer)dialog.minIntegerDigits.getValue()).intValue());
				dialog.format.setMaximumIntegerDigits(((Integer)dialog.maxIntegerDigits.getValue()).intValue());
			}
			
			NumberFormatter formatter = new NumberFormatter(dialog.format);
			
			DefaultFormatterFactory factory = new DefaultFormatterFactory(formatter);
			
			try {
				// Clearing first means the new formatter is installed on an empty field, not on a
				// value of another kind left there by a different tab, such as a Date.
				dialog.exampleField.setValue(null);
				dialog.exampleField.setFormatterFactory(factory);
				// The value is parsed again from the text rather than reused from the field, so
				// switching to the integer kind only changes the display, e.g. 424242.424242 is
				// shown as 424,242 but stays unrounded.
				dialog.exampleField.setValue(dialog.nformatter.stringToValue(dialog.numberValue.getText()));
				dialog.exampleField.setForeground(dialog.defaultFg);
				dialog.exampleField.revalidate();
			}
			catch(ParseException pE) {
				dialog.exampleField.setForeground(Color.RED);
			}
		}

		/**
		 * Integer is the fallback kind when no radio is selected. The stored value is whatever
		 * exampleField holds, which is null if the latest rebuild could not parse the value text.
		 */
		public FormatData createResult() {
			// These are the number kinds stored in FormatData. setupUI reads the same kinds back and
			// uses FormatData.NUMBER_NUMBER as the default.
			int numberKind = FormatData.NUMBER_INTEGER;
			
			if(dialog.currencyRadio.isSelected()) {
				numberKind = FormatData.NUMBER_CURRENCY;
			}
			else if(dialog.percentRadio.isSelected()) {
				numberKind = FormatData.NUMBER_PERCENT;
			}
			else if(dialog.numberRadio.isSelected()) {
				numberKind = FormatData.NUMBER_NUMBER;
			}
			
			return new FormatData(
					numberKind,
					((Integer)dialog.minFractionDigits.getValue()).intValue(),
					((Integer)dialog.maxFractionDigits.getValue()).intValue(),
					((Integer)dialog.minIntegerDigits.getValue()).intValue(),
					((Integer)dialog.maxIntegerDigits.getValue()).intValue(),
					dialog.numberNullFormatterCheck.isSelected(),
					dialog.numberNullDisplayText.getText(),
					dialog.exampleField.getValue());
		}
		
		private void setupUI() {
			// Radio clicks reset the spinners from the new kind's defaults, while spinner edits
			// apply their values; doUpdate keeps the two from feeding each other.
			ActionListener updateFormatAction = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					updateFormat(true);
				}
			};
			ChangeListener updateSpinnersAction = new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					if(!dialog.doUpdate) return;
					
					updateFormat(false);
				}
			};
			
			boolean hasNullFormatter = false;
			String nullDisplayString = "";
			
			int numberKind = FormatData.NUMBER_NUMBER;
			
			// Set up data
			if(dialog.formatData != null && dialog.formatData.isNumberFormat()) {
				// A saved number format seeds the spinners with its digit counts; otherwise a
				// default number instance for GUI.defaultLocale is used, since the constructor has
				// already switched the default locale.
				dialog.format = dialog.formatData.getNumberFormat();
				numberKind = dialog.formatData.getNumberKind();
				hasNullFormatter = dialog.formatData.hasNullFormatter();
				nullDisplayString = dialog.formatData.getNullDisplayString();
			}
			else {
				dialog.format = NumberFormat.getNumberInstance();
			}
			
			int[] colSpec = new int[]{
					4, 0, 12, 0, 4, 0, 8};
			int[] rowSpec = new int[]{
					8, 0, 4, 0, 3, 0, 3, 0, 3, 0, 20, 0, 12, 0, 4, 0, 4};
			
			NewLayout nl = new NewLayout(colSpec, rowSpec);
			nl.setColumnWeight(5, 1);
			nl.setRowWeight(12, 1);
			
			setLayout(nl);
			
			// Select a Formatter
			add(new JLabel("<html>Select a <b><font color=\"#596E80\">Formatter</font></b>"),
					NLConstraint.rcwh(1, 1, 3, 1, "l"));
			
			// Integer
			ButtonGroup group = new ButtonGroup();
			// The selection comes from the stored kind, so only the loaded kind starts selected,
			// and Number is preselected when nothing was loaded.
			dialog.integerRadio = new BoldRadioButton("Integer Formatter", numberKind == FormatData.NUMBER_INTEGER);
			
			dialog.integerRadio.addActionListener(updateFormatAction);
			
			group.add(dialog.integerRadio);
			
			add(dialog.integerRadio, NLConstraint.rc(3, 1, "l"));
			
			add(new BoldLabel("Min. fraction digits"),
					NLConstraint.rc(3, 3, "l"));
			
			// Fraction digit spinners run from 0 to 16 in steps of 1, starting from the current
			// format's values.
			dialog.minFractionDigits = new JSpinner(new SpinnerNumberModel(
					dialog.format.getMinimumFractionDigits(),
					0, 16, 1));
			
			add(dialog.minFractionDigits, NLConstraint.rc(3, 5, "lr"));
			
			// Currency
			dialog.currencyRadio = new BoldRadioButton("Currency Formatter", numberKind == FormatData.NUMBER_CURRENCY);
			
			dialog.currencyRadio.addActionListener(updateFormatAction);
			
			group.add(dialog.currencyRadio);
			
			add(dialog.currencyRadio, NLConstraint.rc(5, 1, "l"));
			
			add(new BoldLabel("Max. fraction digits"),
					NLConstraint.rc(5, 3, "l"));
			
			dialog.maxFractionDigits = new JSpinner(new SpinnerNumberModel(
					dialog.format.getMaximumFractionDigits(),
					0, 16, 1));
			
			add(dialog.maxFractionDigits, NLConstraint.rc(5, 5, "lr"));
			
			// Percent
			dialog.percentRadio = new BoldRadioButton("Percent Formatter", numberKind == FormatData.NUMBER_PERCENT);
			
			dialog.percentRadio.addActionListener(updateFormatAction);
			
			group.add(dialog.percentRadio);
			
			add(dialog.percentRadio, NLConstraint.rc(7, 1, "l"));
			
			add(new BoldLabel("Min. integer digits"),
					NLConstraint.rc(7, 3, "l"));
			
			dialog.minIntegerDigits = new JSpinner(new SpinnerNumberModel(
					dialog.format.getMinimumIntegerDigits(),
					0, 12, 1));
			
			add(dialog.minIntegerDigits, NLConstraint.rc(7, 5, "lr"));
			
			// Number
			dialog.numberRadio = new BoldRadioButton("Number Formatter", numberKind == FormatData.NUMBER_NUMBER);
			
			dialog.numberRadio.addActionListener(updateFormatAction);
			
			group.add(dialog.numberRadio);
			
			add(dialog.numberRadio, NLConstraint.rc(9, 1, "l"));
			
			add(new BoldLabel("Max. integer digits"),
					NLConstraint.rc(9, 3, "l"));
			
			// The default maximum integer digits are too large for the spinner, so cap them
			int mid = Math.min(1024, dialog.format.getMaximumIntegerDigits());
			// The upper bound of this spinner is the same cap. For example, a loaded format with
			// maximum 5 lets the arrows move between 0 and 1024.
			dialog.maxIntegerDigits = new JSpinner(new SpinnerNumberModel(
					mid, 0, 1024, 1));
			
			add(dialog.maxIntegerDigits, NLConstraint.rc(9, 5, "lr"));
			
			// Once setupUI returns, doUpdate is true again, so later spinner edits reach
			// updateFormat(false).
			dialog.doUpdate = false;
			
			dialog.minFractionDigits.addChangeListener(updateSpinnersAction);
			dialog.maxFractionDigits.addChangeListener(updateSpinnersAction);
			dialog.minIntegerDigits.addChangeListener(updateSpinnersAction);
			dialog.maxIntegerDigits.addChangeListener(updateSpinnersAction);
			
			dialog.doUpdate = true;
			
			// NullFormatter
			JPanel panel = new JPanel(new NewLayout(new int[]{0, 8, 0, 2, 0}, new int[]{0}));
			((NewLayout)panel.getLayout()).setColumnWeight(4, 1);
			
			// The checkbox only enables or disables the display string field; createResult stores
			// the text even when the box is unchecked.
			dialog.numberNullFormatterCheck = new BoldCheckBox("NullFormatter", hasNullFormatter);
			
			dialog.numberNullFormatterCheck.addActionListener(
					new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					dialog.numberNullDisplayText.setEnabled(dialog.numberNullFormatterCheck.isSelected());
				}
			});
			
			panel.add(dialog.numberNullFormatterCheck, NLConstraint.rc(0, 0));
			
			panel.add(new BoldLabel("Display string"), NLConstraint.rc(0, 2));
			
			dialog.numberNullDisplayText = new RevertableTextField(nullDisplayString);
			
			dialog.numberNullDisplayText.setEnabled(hasNullFormatter);
			
			panel.add(dialog.numberNullDisplayText, NLConstraint.rc(0, 4));
			
			add(panel, NLConstraint.rcwh(11, 1, 5, 1, "lr"));
			
			// Enter value
			panel = new JPanel(new BorderLayout(4, 0));
			
			panel.add(new BoldLabel("Value"), "West");
			
			String val = null;
			
			// Sixteen fraction digits keep the seed value intact; a default instance rounds to
			// three, so 424242.424242 would become 424,242.424 instead of 424,242.424242 (with an
			// English-style default locale).
			NumberFormat nf = NumberFormat.getNumberInstance();
			nf.setMaximumFractionDigits(16);
			
			// inValue is the value of the hidden ftf, which holds the saved format's value or the
			// Double example.
			if(dialog.inValue != null && dialog.inValue instanceof Number) {
				// Use the value of our ftf as default value
				val = nf.format(dialog.inValue);
			}
			else {
				// Use Double example value
				val = nf.format(new Double(424242.424242));
			}
			
			dialog.numberValue = new RevertableTextField(val);
			// Typing re-parses on every keystroke through InputAction; pressing Enter re-parses as
			// well, through the listener below.
			dialog.numberValue.getDocument().addDocumentListener(new InputAction());
			
			// Enter runs the same parse as typing and additionally validates exampleField.
			dialog.numberValue.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						dialog.exampleField.setValue(dialog.nformatter.stringToValue(dialog.numberValue.getText()));
						dialog.exampleField.setForeground(dialog.defaultFg);
						dialog.exampleField.validate();
					}
					catch(ParseException pE) {
						dialog.exampleField.setForeground(Color.RED);
					}
				}
			});
			
			panel.add(dialog.numberValue, "Center");
			
			add(panel, NLConstraint.rc(13, 1, "lr"));
			
			JLabel info = new InfoLabel(new StringBuffer(
					"<html>Please use the decimal separator ('")
					.append(DoubleDocument.decimalSeparator)
					.append("') of your default locale.").toString());
			
			add(info, NLConstraint.rcwh(15, 1, 5, 1, "l"));
			
			// Prepare example field
			NumberFormatter formatter = new NumberFormatter(dialog.format);
			
			DefaultFormatterFactory factory = new DefaultFormatterFactory(formatter);
			
			try {
				dialog.exampleField.setValue(null);
				dialog.exampleField.setFormatterFactory(factory);
				dialog.exampleField.setValue(dialog.nformatter.stringToValue(dialog.numberValue.getText()));
				dialog.exampleField.setForeground(dialog.defaultFg);
				dialog.exampleField.validate();
			}
			catch(ParseException e) {
				dialog.exampleField.setForeground(Color.RED);
			}
		}
	}
	
	// Tab: Date formatters
	static class DateFormatterPanel extends JPanel implements FormatterPanel {
		/**
		 * The owning dialog, whose date fields and shared example field this tab writes.
		 */
		final EditFormatterDialog dialog;
		
		// -- fields --
		private final Object[] formatItems;
		/**
		 * Combo indices (0 OMIT, 1 SHORT, 2 MEDIUM, 3 LONG) of the last accepted date and time
		 * choices, used to roll back a choice that would omit both.
		 */
		int lastDateStyle;
		int lastTimeStyle;
		
		// -- inner classes --
		static class DateEditor extends JSpinner.DateEditor {
			final DateFormatterPanel panel;

			public DateEditor(DateFormatterPanel panel, JSpinner spinner) {
				super(spinner);
				this.panel = panel;
			}
		}
		
		/**
		 * Renders the style combos and greys OMIT in one combo when the other combo already shows
		 * OMIT, mirroring the listener rule that date and time may not both be omitted; the greyed
		 * item can still be picked, and the action listener then reverts it.
		 */
		static class DateTimeStyleRenderer extends JLabel implements ListCellRenderer {
			private final Color unselectableColor;
			
			private JComboBox otherCombo;
			final DateFormatterPanel panel;
			
			DateTimeStyleRenderer(DateFormatterPanel panel, JComboBox cb) {
				this.panel = panel;
				
				// The 'disabled' text color in text fields
				unselectableColor = UIManager.getColor("TextField.inactiveForeground");
				// The opposite style combo, whose selection decides whether OMIT is shown grey
				// here.
				otherCombo = cb;
				
				// A JLabel paints no background unless it is opaque, so without this the selection
				// colors would not show.
				setOpaque(true);
			}
			
			public Component getListCellRendererComponent(JList list, Object value,
					int index, boolean isSelected, boolean cellHasFocus) {
				// For example, with the date combo on OMIT, item 0 of the time combo's list is
				// drawn in the inactive color.
				if(!list.isEnabled() || (index == 0 && otherCombo.getSelectedIndex() == 0)) {	// index==0: First item ("OMIT")
					// Use colors of a disabled text field
					setBackground(list.getBackground());
					setForeground(unselectableColor);
				}
				else if(isSelected) {
					// Use colors of a selected text field
					setBackground(list.getSelectionBackground());
					setForeground(list.getSelectionForeground());
				}
				else {
					// Use colors of an active text field
					setBackground(list.getBackground());
					setForeground(list.getForeground());
				}
				
				setFont(list.getFont());
				setText(value.toString());
				
				return this;
			}
		}
		
		// -- constructor --
		DateFormatterPanel(EditFormatterDialog dialog) {
			this.dialog = dialog;
			
			// Seed patterns for the editable pattern combo; setupUI appends a saved pattern that
			// is not among them.
			formatItems = new Object[] {
					"EEEE dd.MM.yyyy",
					"MMMM dd yyyy",
					"MMM dd yyyy",
					"MM-dd-yyyy",
					"MM/dd/yyyy",
					"MM.dd.yyyy",
					"MMMM dd yy",
					"MMM dd yy",
					"MM-dd-yy",
					"MM/dd/yy",
					"MM.dd.yy",
					"dd. MMMM yyyy",
					"dd. MMM yyyy",
					"dd-MM-yyyy",
					"dd/MM/yyyy",
					"dd.MM.yyyy",
					"dd. MMMM yy",
					"dd. MMM yy",
					"dd-MM-yy",
					"dd/MM/yy",
					"dd.MM.yy"
				};
			
			setupUI();
		}
		
		// -- package methods --
		public FormatData createResult() {
			// Stores the pattern, both styles (-1 for OMIT), whether style mode is on, and the
			// spinner's date rather than the example field's value.
			return new FormatData(
					(String)dialog.dateFormatPattern,
					getStyle(dialog.dateStyle),
					getStyle(dialog.timeStyle),
					dialog.formatStyle.isSelected(),
					dialog.dateNullFormatterCheck.isSelected(),
					dialog.dateNullDisplayText.getText(),
					dialog.dateValue.getValue());
		}
		
		public boolean updateExample(boolean tabChanged) {
			updateFormat();
			
			return true;
		}
		
		// -- private methods --
		final void updateFormat() {
			// Pattern mode is active when patternCombo is enabled, which the radio listeners tie
			// to the Pattern radio.
			Locale locale = ((LocaleProxy)dialog.localesCombo.getSelectedItem()).getLocale();
			
			if(patternCombo.isEnabled()) {
				// Pattern Formatter
				try {
					// An invalid pattern throws IllegalArgumentException: the text turns red and
					// exampleDateFormat keeps the last valid format, so the preview still shows
					// the previous pattern.
					dialog.exampleDateFormat = new SimpleDateFormat(
							(String)patternCombo.getSelectedItem(),
							locale);
					
					dialog.exampleField.setForeground(dialog.defaultFg);
				}
				catch(IllegalArgumentException iae) {
					dialog.exampleField.setForeground(Color.RED);
				}
			}
			else {
				// Style Formatter
				if(getStyle(dialog.dateStyle) != -1 && getStyle(dialog.timeStyle) != -1) {
					dialog.exampleDateFormat = DateFormat.getDateTimeInstance(
							getStyle(dialog.dateStyle),
							getStyle(dialog.timeStyle),
							locale);
				}
				else if(getStyle(dialog.dateStyle) != -1) {
					dialog.exampleDateFormat = DateFormat.getDateInstance(
							getStyle(dialog.dateStyle),
							locale);
				}
				else if(getStyle(dialog.timeStyle) != -1) {
					dialog.exampleDateFormat = DateFormat.getTimeInstance(
							getStyle(dialog.timeStyle),
							locale);
				}
			}
			
			// The pattern is stored even in style mode; for the editable combo this is the text
			// last committed.
			dialog.dateFormatPattern = patternCombo.getSelectedItem();	// Update format string
			
			// Update formatter
			DateFormatter formatter = new DateFormatter(dialog.exampleDateFormat);
			
			DefaultFormatterFactory factory = new DefaultFormatterFactory(formatter);
			
			dialog.exampleField.setValue(null);
			dialog.exampleField.setFormatterFactory(factory);
			dialog.exampleField.setValue(dialog.dateValue.getValue());
			// In pattern mode the color set above stays, so a bad pattern remains red; in style
			// mode nothing can fail and the normal color is restored.
			if(!patternCombo.isEnabled())
				dialog.exampleField.setForeground(dialog.defaultFg);
			dialog.exampleField.revalidate();
		}
		
		/**
		 * Maps combo index to a DateFormat constant: 1 to SHORT, 2 to MEDIUM, 3 to LONG, and OMIT
		 * (0) or no selection (-1) to -1. The item order in createStylesCombo must match.
		 */
		private int getStyle(JComboBox combo) {
			if(combo.getSelectedIndex() == 1)
				return DateFormat.SHORT;
			else if(combo.getSelectedIndex() == 2)
				return DateFormat.MEDIUM;
			else if(combo.getSelectedIndex() == 3)
				return DateFormat.LONG;
			else return -1;
		}
		
		private void setupUI() {
			boolean isDateTimeStyle = true;
			boolean hasNullFormatter = false;
			String nullDisplayString = "";
			
			// Defaults for a new date format: SHORT date, time omitted, so only the date is shown.
			lastDateStyle = 1;			// SHORT
			lastTimeStyle = 0;			// OMIT
			
			// Set up data
			if(dialog.formatData != null && dialog.formatData.isDateFormat()) {
				isDateTimeStyle = dialog.formatData.isDateTimeStyle();
				
				int ds = dialog.formatData.getDateStyle();
				int ts = dialog.formatData.getTimeStyle();
				
				// The inverse of getStyle for saved styles; any value other than -1, SHORT or
				// MEDIUM, such as FULL, ends up on the LONG entry.
				if(ds == -1)
					lastDateStyle = 0;			// OMIT
				else if(ds == DateFormat.SHORT)
					lastDateStyle = 1;
				else if(ds == DateFormat.MEDIUM)
					lastDateStyle = 2;
				else lastDateStyle = 3;			// LONG
				
				if(ts == -1)
					lastTimeStyle = 0;			// OMIT
				else if(ts == DateFormat.SHORT)
					lastTimeStyle = 1;
				else if(ts == DateFormat.MEDIUM)
					lastTimeStyle = 2;
				else lastTimeStyle = 3;			// LONG
				
				hasNullFormatter = dialog.formatData.hasNullFormatter();
				nullDisplayString = dialog.formatData.getNullDisplayString();
			}
			
			int[] colSpec = new int[]{
					4, 0, 4, 0, 8, 0, 4};
			int[] rowSpec = new int[]{
					2, 0, 6, 0, 20, 0, 20, 0, 24, 0, 4};
			
			NewLayout nl = new NewLayout(colSpec, rowSpec);
			nl.setColumnWeight(3, 1);
			nl.setRowWeight(8, 1);
			
			setLayout(nl);
			
			// Select a Format Style
			String info =
				"<html>Choosing a format <b><font color=\"#596E80\">Pattern</font></b> creates a formatter with a fixed<br>"
				+ "order of date/time elements.";
			
			add(new InfoPanel(info), NLConstraint.rcwh(1, 1, 5, 1));
			
			// Pattern Formatter
			ButtonGroup group = new ButtonGroup();
			// Pattern mode is preselected only when the saved format was not in style mode.
			dialog.patternStyle = new BoldRadioButton("Pattern", !isDateTimeStyle);
			
			// Updates the enabled states from both radios before rebuilding, so updateFormat sees
			// the new mode through patternCombo.isEnabled().
			ActionListener updateFormatAction = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					patternCombo.setEnabled(dialog.patternStyle.isSelected());
					
					dialog.dateStyle.setEnabled(dialog.formatStyle.isSelected());
					dialog.timeStyle.setEnabled(dialog.formatStyle.isSelected());
					
					updateFormat();
				}
			};
			
			dialog.patternStyle.addActionListener(updateFormatAction);
			
			group.add(dialog.patternStyle);
			
			add(dialog.patternStyle, NLConstraint.rc(3, 1, "l"));
			
			// A new static combo is made for each dialog; the constructor nulled the previous one.
			patternCombo = new JComboBox(formatItems);
			
			// Editable so the user can type patterns that are not in the list.
			patternCombo.setEditable(true);
			patternCombo.setEnabled(!isDateTimeStyle);
			
			if(dialog.formatData != null && dialog.formatData.isDateFormat()) {
				// On an editable combo, selecting an item that is not in the list leaves the index
				// at -1, so a custom saved pattern is appended and selected again to appear in the
				// list.
				patternCombo.setSelectedItem(dialog.formatData.getDatePattern());
				
				if(patternCombo.getSelectedIndex() == -1) {
					// We have a user pattern here
					patternCombo.addItem(dialog.formatData.getDatePattern());
					patternCombo.setSelectedItem(dialog.formatData.getDatePattern());
				}
				
				dialog.exampleDateFormat = dialog.formatData.getDateFormat();
			}
			else {
				try {
					dialog.exampleDateFormat = new SimpleDateFormat(
							(String)patternCombo.getSelectedItem());
				}
				catch(IllegalArgumentException iae) {
					// Do nothing
				}
			}
			
			// Records which list entry the dialog started with.
			firstSelectedIndex = patternCombo.getSelectedIndex();
			
			dialog.dateFormatPattern = patternCombo.getSelectedItem();
			
			// Fires on list selection and when typed text is committed, and either way rebuilds
			// the preview.
			patternCombo.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					updateFormat();
				}
			});
			
			add(patternCombo, NLConstraint.rc(3, 3));
			
			JLabel patternsLabel = new JLabel("<html><u><font color=\"#0000ff\">Patterns");
			patternsLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			patternsLabel.addMouseListener(new MouseAdapter(){
				public void mousePressed(MouseEvent e) {
					// Clicking the blue Patterns label opens the bundled HTML help on date and
					// time patterns.
					DisplayHTMLDialog.showDialog(dialog, "help/dateformats.html", "Date and Time Patterns");
				}
			});
			
			add(patternsLabel, NLConstraint.rcInsets(3, 5, 0, 0, 0, 8, "l"));
			
			// Style Formatter
			JPanel panel = new JPanel(new NewLayout(new int[]{0, 4, 0, 6, 0}, new int[]{0, 4, 0, 0}));
			((NewLayout)panel.getLayout()).setColumnWeight(4, 1);
			
			info = "<html>Choosing a format <b><font color=\"#596E80\">Style</font></b> creates a formatter whose order of<br>"
				+ "date/time elements is suitable for every locale.";
			
			panel.add(new InfoPanel(info), NLConstraint.rcwh(0, 0, 5, 1));
			
			dialog.formatStyle = new BoldRadioButton("Style", isDateTimeStyle);
			
			group.add(dialog.formatStyle);
			
			// Does the same as the Pattern radio's listener: sets the enabled states from both
			// radios, then rebuilds.
			dialog.formatStyle.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					dialog.dateStyle.setEnabled(dialog.formatStyle.isSelected());
					dialog.timeStyle.setEnabled(dialog.formatStyle.isSelected());
					
					patternCombo.setEnabled(dialog.patternStyle.isSelected());
					
					updateFormat();
				}
			});
			
			panel.add(dialog.formatStyle, NLConstraint.rc(3, 0, "l"));
			
			panel.add(new JLabel("Date style"), NLConstraint.rcInsets(
					2, 2,
					0, 0,
					2, 0,
					"l"));
			
			dialog.dateStyle = createStylesCombo();
			
			// Set before the listener is added, so the initial selection does not fire
			// updateFormat, which would need localesCombo, not yet created.
			dialog.dateStyle.setSelectedIndex(lastDateStyle);
			
			dialog.dateStyle.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Rolls back a choice that would omit both parts. For example, with time on
					// OMIT and date on SHORT, picking date OMIT resets the date to index 1; that
					// reset fires this listener again, which then records 1 and rebuilds.
					if(dialog.dateStyle.getSelectedIndex() == 0 && dialog.timeStyle.getSelectedIndex()== 0) {
						dialog.dateStyle.setSelectedIndex(lastDateStyle);
						return;
					}
					
					lastDateStyle = dialog.dateStyle.getSelectedIndex();
					
					updateFormat();
				}
			});
			
			dialog.dateStyle.setEnabled(isDateTimeStyle);
			panel.add(dialog.dateStyle, NLConstraint.rc(3, 2, "l"));
			
			panel.add(new JLabel("Time style"), NLConstraint.rcInsets(
					2, 4,
					0, 0,
					2, 0,
					"l"));
			
			dialog.timeStyle = createStylesCombo();
			
			// Each renderer gets the opposite combo, so each list greys its OMIT entry based on
			// the other combo.
			dialog.timeStyle.setRenderer(new DateTimeStyleRenderer(this, dialog.dateStyle));
			dialog.dateStyle.setRenderer(new DateTimeStyleRenderer(this, dialog.timeStyle));
			
			dialog.timeStyle.setSelectedIndex(lastTimeStyle);
			
			dialog.timeStyle.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The same rollback as for the date combo, from the time side.
					if(dialog.dateStyle.getSelectedIndex()==0 && dialog.timeStyle.getSelectedIndex()== 0) {
						dialog.timeStyle.setSelectedIndex(lastTimeStyle);
						return;
					}
					
					lastTimeStyle = dialog.timeStyle.getSelectedIndex();
					
					updateFormat();
				}
			});
			
			dialog.timeStyle.setEnabled(isDateTimeStyle);
			panel.add(dialog.timeStyle, NLConstraint.rc(3, 4, "l"));
			
			add(panel, NLConstraint.rcwh(5, 1, 5, 1, "lr"));
			
			// NullFormatter
			panel = new JPanel(new NewLayout(new int[]{0, 8, 0, 2, 0}, new int[]{0}));
			((NewLayout)panel.getLayout()).setColumnWeight(4, 1);
			
			dialog.dateNullFormatterCheck = new BoldCheckBox("NullFormatter", hasNullFormatter);
			
			dialog.dateNullFormatterCheck.addActionListener(
					new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					dialog.dateNullDisplayText.setEnabled(dialog.dateNullFormatterCheck.isSelected());
				}
			});
			
			panel.add(dialog.dateNullFormatterCheck, NLConstraint.rc(0, 0));
			
			panel.add(new BoldLabel("Display string"), NLConstraint.rc(0, 2));
			
			dialog.dateNullDisplayText = new RevertableTextField(nullDisplayString);
			
			dialog.dateNullDisplayText.setEnabled(hasNullFormatter);
			
			panel.add(dialog.dateNullDisplayText, NLConstraint.rc(0, 4));
			
			add(panel, NLConstraint.rcwh(7, 1, 5, 1, "lr"));
			
			// Enter value
			panel = new JPanel(new BorderLayout(4, 0));
			
			panel.add(new BoldLabel("Value"), "Center");
			// The value spinner starts from ftf's value when it is a Date, otherwise from the
			// current time; both bounds are null, so no range is enforced.
			if(dialog.ftf.getValue() instanceof Date)
				dialog.valueModel = new SpinnerDateModel((Date)dialog.ftf.getValue(), null, null, Calendar.ERA);
			else
				dialog.valueModel = new SpinnerDateModel(new Date(), null, null, Calendar.ERA);
			
			dialog.dateValue = new JSpinner(dialog.valueModel);
			
			// The spinner's text always uses the fixed SHORT/SHORT dateTimeFormat, independent of
			// the previewed format and the locale combo.
			DateFormatter formatter = new DateFormatter(dateTimeFormat);
			DefaultFormatterFactory factory = new DefaultFormatterFactory(formatter);
			
			((JSpinner.DefaultEditor)dialog.dateValue.getEditor()).getTextField().setFormatterFactory(factory);
			
			// A new spinner value is only shown through the current preview formatter; the
			// formatter itself is not rebuilt.
			dialog.dateValue.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					dialog.exampleField.setValue(dialog.dateValue.getValue());
				}
			});
			
			panel.add(dialog.dateValue, "East");
			
			add(panel, NLConstraint.rcwh(9, 1, 5, 1, "l"));
			
			// Prepare example field
			formatter = new DateFormatter(dialog.exampleDateFormat);
			factory = new DefaultFormatterFactory(formatter);
			
			dialog.exampleField.setValue(null);
			dialog.exampleField.setFormatterFactory(factory);
			dialog.exampleField.setValue(dialog.dateValue.getValue());
			dialog.exampleField.revalidate();
		}
		
		/**
		 * The item order defines the indices that getStyle, setupUI and the renderer rely on, with
		 * OMIT at index 0.
		 */
		private JComboBox createStylesCombo() {
			return new JComboBox(
					new Object[]{"OMIT", "SHORT", "MEDIUM", "LONG"});
		}
	}
	
	// Tab: Mask formatter
	static class MaskFormatterPanel extends JPanel implements FormatterPanel {
		/**
		 * The owning dialog, whose mask controls and maskFormatter this tab shares.
		 */
		final EditFormatterDialog dialog;
		
		// -- fields --
		private JTextArea area;
		private JComboBox selectItem;
		private String selectedItem;
		
		private boolean updateCombo;
		
		// -- inner classes --
		class InputMaskAction implements DocumentListener {
			/**
			 * Each change to the mask text resets the mask on the installed formatter through
			 * maskChanged.
			 */
			public void changedUpdate(DocumentEvent e) {
				maskChanged();
			}
			
			public void insertUpdate(DocumentEvent e) {
				maskChanged();
			}
			
			public void removeUpdate(DocumentEvent e) {
				maskChanged();
			}
		}
		
		class InputPlaceholderAction implements DocumentListener {
			public void changedUpdate(DocumentEvent e) {
				placeHolderChanged();
			}
			
			public void insertUpdate(DocumentEvent e) {
				placeHolderChanged();
			}
			
			public void removeUpdate(DocumentEvent e) {
				placeHolderChanged();
			}
		}
		
		class InputValidAction implements DocumentListener {
			public void changedUpdate(DocumentEvent e) {
				validChanged();
			}
			
			public void insertUpdate(DocumentEvent e) {
				validChanged();
			}
			
			public void removeUpdate(DocumentEvent e) {
				validChanged();
			}
		}
		
		class InputInvalidAction implements DocumentListener {
			public void changedUpdate(DocumentEvent e) {
				invalidChanged();
			}
			
			public void insertUpdate(DocumentEvent e) {
				invalidChanged();
			}
			
			public void removeUpdate(DocumentEvent e) {
				invalidChanged();
			}
		}
		
		// -- constructor --
		MaskFormatterPanel(EditFormatterDialog dialog) {
			this.dialog = dialog;
			
			updateCombo = true;
			
			setupUI();
		}
		
		// -- package methods --
		public FormatData createResult() {
			// Empty fields are mapped as in updateFormat: placeholder to a space, valid and
			// invalid characters to null. The value is the example field's current value, which is
			// null until something is committed.
			return new FormatData(
					dialog.mask.getText(),
					dialog.placeholder.getText().length() == 0 ? ' ' : dialog.placeholder.getText().charAt(0),
					dialog.validChars.getText().length() == 0 ? null : dialog.validChars.getText(),
					dialog.invalidChars.getText().length() == 0 ? null : dialog.invalidChars.getText(),
					dialog.allowInvalid.isSelected(),
					dialog.commitsValid.isSelected(),
					dialog.overwriteMode.isSelected(),
					dialog.containsLiteral.isSelected(),
					dialog.maskNullFormatterCheck.isSelected(),
					dialog.maskNullDisplayText.getText(),
					dialog.exampleField.getValue());
		}
		
		public boolean updateExample(boolean tabChanged) {
			updateFormat();
			
			return true;
		}
		
		// -- private methods --
		/**
		 * Updates the example field.
		 */
		private void updateFormat() {
			// Builds a new formatter from the mask text; an invalid mask turns the text red and
			// returns, leaving the previous formatter installed and maskFormatPattern unchanged.
			try {
				dialog.maskFormatter = new MaskFormatter(dialog.mask.getText());
				dialog.exampleField.setForeground(dialog.defaultFg);
			}
			catch(Exception e) {
				dialog.exampleField.setForeground(Color.RED);
				return;
			}
			
			if(dialog.invalidChars.getText().length() == 0)
				dialog.maskFormatter.setInvalidCharacters(null);
			else dialog.maskFormatter.setInvalidCharacters(dialog.invalidChars.getText());
			
			if(dialog.validChars.getText().length() == 0)
				dialog.maskFormatter.setValidCharacters(null);
			else dialog.maskFormatter.setValidCharacters(dialog.validChars.getText());
			
			// An empty placeholder field means a space is used as placeholder.
			if(dialog.placeholder.getText().length() == 0)
				dialog.maskFormatter.setPlaceholderCharacter(' ');
			else dialog.maskFormatter.setPlaceholderCharacter(dialog.placeholder.getText().charAt(0));
			
			dialog.maskFormatter.setAllowsInvalid(dialog.allowInvalid.isSelected());
			dialog.maskFormatter.setCommitsOnValidEdit(dialog.commitsValid.isSelected());
			dialog.maskFormatter.setOverwriteMode(dialog.overwriteMode.isSelected());
			dialog.maskFormatter.setValueContainsLiteralCharacters(dialog.containsLiteral.isSelected());
			
			// Remembers the last mask that built a formatter.
			dialog.maskFormatPattern = dialog.mask.getText();
			
			DefaultFormatterFactory factory = new DefaultFormatterFactory(dialog.maskFormatter);
			
			dialog.exampleField.setValue(null);
			dialog.exampleField.setFormatterFactory(factory);
			// Restores the last committed value, so switching away and back keeps what the user
			// entered.
			dialog.exampleField.setValue(dialog.maskValue);
			dialog.exampleField.revalidate();
		}
		
		private void placeHolderChanged() {
			// Changes the installed formatter in place instead of rebuilding it, then clears the
			// field and maskValue, since a value committed under the old settings may not fit the
			// new ones.
			if(dialog.placeholder.getText().length() == 0)
				dialog.maskFormatter.setPlaceholderCharacter(' ');
			else dialog.maskFormatter.setPlaceholderCharacter(dialog.placeholder.getText().charAt(0));
			
			dialog.exampleField.setValue(null);
			dialog.maskValue = null;
		}
		
		private void maskChanged() {
			try {
				// MaskFormatter.setMask throws ParseException for a bad mask; the text then turns
				// red and the field keeps its value.
				dialog.maskFormatter.setMask(dialog.mask.getText());
				dialog.exampleField.setForeground(dialog.defaultFg);
			}
			catch(Exception e) {
				dialog.exampleField.setForeground(Color.RED);
				return;
			}
			
			dialog.exampleField.setValue(null);
			dialog.maskValue = null;
		}
		
		private void validChanged() {
			if(dialog.validChars.getText().length() == 0)
				dialog.maskFormatter.setValidCharacters(null);
			else dialog.maskFormatter.setValidCharacters(dialog.validChars.getText());
			
			dialog.exampleField.setValue(null);
			dialog.maskValue = null;
		}
		
		private void invalidChanged() {
			if(dialog.invalidChars.getText().length() == 0)
				dialog.maskFormatter.setInvalidCharacters(null);
			else dialog.maskFormatter.setInvalidCharacters(dialog.invalidChars.getText());
			
			dialog.exampleField.setValue(null);
			dialog.maskValue = null;
		}
		
		private void setupUI() {
			boolean hasNullFormatter = false;
			String nullDisplayString = "";
			String ph = "";
			
			// Set up data
			if(dialog.formatData != null && dialog.formatData.isMaskFormat()) {
				// A saved mask format supplies the formatter whose settings fill the controls
				// below, and its value is shown again.
				dialog.maskFormatter = dialog.formatData.getMaskFormatter();
				dialog.maskValue = dialog.formatData.getValue();
				hasNullFormatter = dialog.formatData.hasNullFormatter();
				nullDisplayString = dialog.formatData.getNullDisplayString();
				// Turns the saved placeholder char into a one-character string for the placeholder
				// field.
				ph = new String(new char[]{dialog.formatData.getPlaceholderChar()});
			}
			else {
				try {
					dialog.maskFormatter = new MaskFormatter(dialog.maskFormatPattern);
					dialog.maskValue = null;
				}
				catch(Exception e) {
					// This can never happen
				}
			}
			
			int[] colSpec = new int[]{
					4, 0, 4, 0, 4};
			int[] rowSpec = new int[]{
					8, 0, 2, 0, 2, 0, 2, 0, 12,
					0, 0, 0, 0, 12, 0, 6, 0, 4};
			
			NewLayout nl = new NewLayout(colSpec, rowSpec);
			nl.setRowWeight(15, 1);
			nl.setColumnWeight(3, 1);
			
			setLayout(nl);
			
			JPanel panel = new JPanel(new BorderLayout(12, 0));
			panel.add(new BoldLabel("Mask"), "West");
			
			JLabel patternsLabel = new JLabel("<html><u><font color=\"#0000ff\">Patterns");
			patternsLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			patternsLabel.addMouseListener(new MouseAdapter(){
				public void mousePressed(MouseEvent e) {
					DisplayHTMLDialog.showDialog(dialog, "help/maskpatterns.html", "MaskFormatter Patterns");
				}
			});
			
			panel.add(patternsLabel, "Center");

			add(panel, NLConstraint.rc(1, 1, "lr"));
			
			// The mask, valid and invalid fields are seeded from the formatter, so a saved format
			// reappears as it was.
			dialog.mask = new RevertableTextField(dialog.maskFormatter.getMask(), 16);
			
			dialog.mask.getDocument().addDocumentListener(new InputMaskAction());
			
			add(dialog.mask, NLConstraint.rc(1, 3, "lr"));
			
			add(new BoldLabel("Placeholder character"), NLConstraint.rc(3, 1, "l"));
			
			dialog.placeholder = new RevertableTextField(
					new OneCharDocument(), ph, 2);
			
			dialog.placeholder.setHorizontalAlignment(JTextField.CENTER);
			
			dialog.placeholder.getDocument().addDocumentListener(new InputPlaceholderAction());
			
			add(dialog.placeholder, NLConstraint.rc(3, 3, "l"));
			
			add(new BoldLabel("Valid characters"), NLConstraint.rc(5, 1, "l"));
			
			dialog.validChars = new RevertableTextField(dialog.maskFormatter.getValidCharacters(), 16);
			
			dialog.validChars.getDocument().addDocumentListener(new InputValidAction());
			
			add(dialog.validChars, NLConstraint.rc(5, 3, "lr"));
			
			add(new BoldLabel("Invalid characters"), NLConstraint.rc(7, 1, "l"));
			
			dialog.invalidChars = new RevertableTextField(dialog.maskFormatter.getInvalidCharacters(), 16);
			
			dialog.invalidChars.getDocument().addDocumentListener(new InputInvalidAction());
			
			add(dialog.invalidChars, NLConstraint.rc(7, 3, "lr"));
			
			dialog.allowInvalid = new BoldCheckBox("allowsInvalid", dialog.maskFormatter.getAllowsInvalid());
			
			// Each option checkbox writes straight into the shared formatter and clears the
			// example, like the text field listeners.
			dialog.allowInvalid.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					dialog.maskFormatter.setAllowsInvalid(dialog.allowInvalid.isSelected());
					
					dialog.exampleField.setValue(null);
					dialog.maskValue = null;
				}
			});
			
			add(dialog.allowInvalid, NLConstraint.rcwh(9, 1, 3, 1, "l"));
			
			dialog.commitsValid = new BoldCheckBox("commitsOnValidEdit",
					dialog.maskFormatter.getCommitsOnValidEdit());
			
			dialog.commitsValid.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					dialog.maskFormatter.setCommitsOnValidEdit(dialog.commitsValid.isSelected());
					
					dialog.exampleField.setValue(null);
					dialog.maskValue = null;
				}
			});
			
			add(dialog.commitsValid, NLConstraint.rcwh(10, 1, 3, 1, "l"));
			
			dialog.overwriteMode = new BoldCheckBox("overwriteMode",
					dialog.maskFormatter.getOverwriteMode());
			
			dialog.overwriteMode.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					dialog.maskFormatter.setOverwriteMode(dialog.overwriteMode.isSelected());
					
					dialog.exampleField.setValue(null);
					dialog.maskValue = null;
				}
			});
			
			add(dialog.overwriteMode, NLConstraint.rcwh(11, 1, 3, 1, "l"));
			
			dialog.containsLiteral = new BoldCheckBox("valueContainsLiteralCharacters",
					dialog.maskFormatter.getValueContainsLiteralCharacters());
			
			dialog.containsLiteral.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					dialog.maskFormatter.setValueContainsLiteralCharacters(dialog.containsLiteral.isSelected());
					
					dialog.exampleField.setValue(null);
					dialog.maskValue = null;
				}
			});
			
			add(dialog.containsLiteral, NLConstraint.rcwh(12, 1, 3, 1, "l"));

			// NullFormatter
			panel = new JPanel(new NewLayout(new int[]{0, 8, 0, 2, 0}, new int[]{0}));
			((NewLayout)panel.getLayout()).setColumnWeight(4, 1);
			
			// Only toggles whether the display string can be edited; createResult stores both.
			dialog.maskNullFormatterCheck = new BoldCheckBox("NullFormatter", hasNullFormatter);
			
			dialog.maskNullFormatterCheck.addActionListener(
					new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					dialog.maskNullDisplayText.setEnabled(dialog.maskNullFormatterCheck.isSelected());
				}
			});
			
			panel.add(dialog.maskNullFormatterCheck, NLConstraint.rc(0, 0));
			
			panel.add(new BoldLabel("Display string"), NLConstraint.rc(0, 2));
			
			dialog.maskNullDisplayText = new RevertableTextField(nullDisplayString);
			
			dialog.maskNullDisplayText.setEnabled(hasNullFormatter);
			
			panel.add(dialog.maskNullDisplayText, NLConstraint.rc(0, 4));
			
			add(panel, NLConstraint.rcwh(14, 1, 3, 1, "lr"));
			
			// Tells the user to type into the example field, whose committed value is what the
			// mask tab stores.
			add(new InfoLabel("Enter text in the Example field below."), NLConstraint.rcwh(16, 1, 3, 1, "l"));
			
			// Prepare example field
			DefaultFormatterFactory factory = new DefaultFormatterFactory(dialog.maskFormatter);
			
			dialog.exampleField.setValue(null);
			dialog.exampleField.setFormatterFactory(factory);
			dialog.exampleField.setValue(dialog.maskValue);
			dialog.exampleField.revalidate();
		}
	}
	
	// -- inner classes --

	static class ExampleFieldPanel extends JPanel {
		/**
		 * Holds the shared example field, its caption label and the locale combo; it creates
		 * exampleLabel and localesCombo on the dialog.
		 */
		final EditFormatterDialog dialog;

		ExampleFieldPanel(EditFormatterDialog dialog) {
			this.dialog = dialog;
			
			int[] colSpec = new int[]{
					8, 0, 8};
			int[] rowSpec = new int[]{
					0, 12, 0, 2, 0};
			
			NewLayout nl = new NewLayout(colSpec, rowSpec);
			
			setLayout(nl);
			
			// The one exampleField that every tab reconfigures by swapping its formatter factory.
			add(dialog.exampleField, NLConstraint.rc(0, 1, ""));
			
			dialog.exampleLabel = new JLabel("<html><b><font color=\"#596E80\">Locale</font></b> (not saved)");
			add(dialog.exampleLabel, NLConstraint.rc(2, 1, "l"));
			
			// Maybe the locales array is not ready right now
			while(GUI.locales == null) {
				// Polls every 200 ms on the calling thread and blocks construction until
				// GUI.locales is non-null; interruptions are ignored and polling continues.
				try {
					Thread.sleep(200);
				}
				catch(InterruptedException e) {
					// Ignore
				}
			}
			
			dialog.localesCombo = new JComboBox(GUI.locales);
			// Selected before the listener is added, so the initial choice does not trigger a
			// preview rebuild.
			dialog.localesCombo.setSelectedItem(LocaleProxy.getDefaultProxy());
			dialog.localesCombo.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// A locale change rebuilds the current tab's preview with tabChanged false.
					ExampleFieldPanel.this.dialog.updateExample();
				}
			});
			
			add(dialog.localesCombo, NLConstraint.rc(4, 1, "l"));
		}
	}

	class TabChangedAction implements ChangeListener {
		public void stateChanged(ChangeEvent e) {
			// Index 2 is the mask tab, which uses no locale, so the combo is hidden and the label
			// shows the commit state instead. updateExample(true) is needed because the tabs share
			// exampleField and the new tab must install its own formatter.
			if(tabbedPane.getSelectedIndex() == 2) {
				exampleLabel.setText("Value commited: No");
				localesCombo.setVisible(false);
			}
			else {
				exampleLabel.setText("<html><b><font color=\"#596E80\">Locale</font></b> (not saved)");
				localesCombo.setVisible(true);
			}
			updateExample(true);
		}
	}

	class ValueCommitedAction implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent e) {
			// Only the mask tab tracks commits; a non-null committed value is stored in maskValue
			// so updateFormat can restore it, while null only updates the label.
			if(tabbedPane.getSelectedIndex() != 2) return;
			
			if(e.getNewValue() == null)
				exampleLabel.setText("Value commited: No");
			else {
				exampleLabel.setText(new StringBuffer(
						"Value commited: Yes (").append(e.getNewValue()).append(")").toString());
				
				maskValue = e.getNewValue();
			}
		}
	}

	private EditFormatterDialog(Frame owner, ComponentData lc) {
		super(owner, "Edit Formatter", true);	// Modal
		
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				// Closing the window restores the locale but never assigns result, so showDialog
				// returns null.
				Locale.setDefault(defaultLocale);
				
				dispose();
			}
		});
		
		addComponentListener(new ComponentAdapter() {
			public void componentMoved(ComponentEvent e) {
				// Keeps the static location current so the next dialog reopens where this one was.
				location = getLocationOnScreen();
			}
		});
		
		GUI.hb.enableHelpKey(getRootPane(), "formatteredit", GUI.hs);
		
		LocaleProxy.displayEnding = false;
		
		// The old default is saved before it is replaced; every format made afterwards in this
		// dialog defaults to GUI.defaultLocale.
		defaultLocale = Locale.getDefault();
		
		Locale.setDefault(GUI.defaultLocale);

		dateTimeFormat = DateFormat.getDateTimeInstance(
				DateFormat.SHORT, DateFormat.SHORT);
		
		nformatter = new NumberFormatter(NumberFormat.getNumberInstance());
		
		// Cleared so nothing from an earlier dialog's combo is used; the date panel creates the
		// new one.
		patternCombo = null;
		
		// The component must be a JFormattedTextField, otherwise this cast throws
		// ClassCastException.
		JFormattedTextField inField =
			(JFormattedTextField)lc.getComponent();

		// Store the default text color of ftf
		defaultFg = inField.getForeground();
			
		// See if we have a format already
		formatData = lc.getFormatData();
		
		// ftf is never shown; it only carries the starting value, either the saved format's value
		// or the Double example.
		if(formatData != null) {
			// Use the value of the formatter
			ftf = new JFormattedTextField(formatData.getValue());
		}
		else {
			// Use Double example value
			Object value = new Double(424242.424242);
			
			ftf = new JFormattedTextField(value);
		}
		
		// Store value
		inValue = ftf.getValue();
		
		// Prepare exampleField
		exampleField = new JFormattedTextField();
		// The preview is at least 24 columns wide and copies the edited field's font, color,
		// minimum size and focus-lost behavior.
		exampleField.setColumns(Math.max(inField.getColumns(), 24));
		exampleField.setMinimumSize(inField.getSize());
		exampleField.setFont(inField.getFont());
		exampleField.setForeground(inField.getForeground());
		exampleField.setFocusLostBehavior(inField.getFocusLostBehavior());
		// Watches commits to the example field's value for the mask tab's status label.
		exampleField.addPropertyChangeListener("value", new ValueCommitedAction());
		
		// setupUI ends with setVisible(true) on this modal dialog, so the constructor returns only
		// after the dialog has closed.
		setupUI();
	}
	
	/**
	 * Show the EditFormatterDialog as modal dialog and return
	 * the created-by-the-user FormatData.
	 *
	 * @param owner
	 * 		The owning frame
	 * @param ftf
	 * 		The ComponentData object which holds the format information
	 * 		associated with the selected component
	 * 
	 * @return The FormatData created by the user
	 */
	public static FormatData showDialog(Frame owner, ComponentData ftf) {
		// Returns only after the modal dialog has closed, so result already holds the OK value or
		// null.
		EditFormatterDialog efd = new EditFormatterDialog(owner, ftf);
		
		return efd.result;
	}
		
	// -- package/private methods --
	
	private FormatData createResult() {
		// The result always comes from the tab that is selected when OK is pressed; the other
		// tabs' settings are dropped.
		return ((FormatterPanel)tabbedPane.getSelectedComponent()).createResult();
	}
	
	final boolean updateExample() {
		return updateExample(false);
	}
	
	private boolean updateExample(boolean tabChanged) {
		// Delegates to the selected tab; every panel shown here returns true.
		return ((FormatterPanel)tabbedPane.getSelectedComponent()).updateExample(tabChanged);
	}

	private void setupUI() {
		int[] colSpec = new int[]{
				2, 0, 2};
		int[] rowSpec = new int[]{
				2, 0, 8, 0, 8, 0, 8};
		
		NewLayout nl = new NewLayout(colSpec, rowSpec);
		nl.setColumnWeight(1, 1);
		nl.setRowWeight(1, 1);
		
		getContentPane().setLayout(nl);
		
		tabbedPane = new JTabbedPane();
		
		// Number formatters panel
		numberFormatterPanel = new NumberFormatterPanel(this);
		
		tabbedPane.addTab("NumberFormatter",numberFormatterPanel);
		
		// Date formatters panel
		dateFormatterPanel = new DateFormatterPanel(this);
		
		tabbedPane.addTab("DateFormatter", dateFormatterPanel);
		
		// Mask formatter panel
		maskFormatterPanel = new MaskFormatterPanel(this);
		
		tabbedPane.addTab("MaskFormatter", maskFormatterPanel);
		
		getContentPane().add(tabbedPane, NLConstraint.rc(1, 1));
		
		// Added before the initial selection, so selecting tab 1 or 2 below already fires
		// TabChangedAction.
		tabbedPane.addChangeListener(new TabChangedAction());
		
		// The example panel
		examplePanel = new JPanel(new BorderLayout());
		
		examplePanel.setBorder(new TitledBorder("Example"));
		
		JPanel p = new JPanel(new FlowLayout(FlowLayout.CENTER));
		// ExampleFieldPanel creates localesCombo and exampleLabel, so it must be built before any
		// preview rebuild.
		p.add(new ExampleFieldPanel(this));

		examplePanel.add(p);
		
		getContentPane().add(examplePanel, NLConstraint.rc(3, 1));
		
		// A saved format that is neither number nor date opens the mask tab; no saved format or a
		// number format opens the number tab.
		if(formatData != null && !formatData.isNumberFormat()) {
			if(formatData.isDateFormat()) {
				tabbedPane.setSelectedIndex(1);
			}
			else {
				exampleLabel.setText("Value commited: No");
				localesCombo.setVisible(false);
				
				tabbedPane.setSelectedIndex(2);
			}
		}
		else {
			tabbedPane.setSelectedIndex(0);
		}
		
		// Selecting tab 0 when it is already selected fires no change event, and the tabs' setups
		// left the mask factory installed, so this rebuild is needed for whichever tab is shown.
		updateExample(true);
		
		// Button panel
		JPanel buttonPanel = new JPanel(new NewLayout(new int[]{
				0, 5, 0, 16, 0}, new int[]{0}));
		
		((NewLayout)buttonPanel.getLayout()).addSameWidthClass(new int[]{0, 2});
		
		JButton button = new JButton("OK");
		
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Locale.setDefault(defaultLocale);
				
				// The result is taken from the selected tab before dispose, and the locale is
				// restored first.
				result = createResult();
				dispose();
			}
		});
		
		// Pressing Enter in the dialog triggers OK.
		getRootPane().setDefaultButton(button);
		
		buttonPanel.add(button, NLConstraint.rc(0, 0));
		
		button = new JButton("Cancel");
		
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Locale.setDefault(defaultLocale);
				
				result = null;
				dispose();
			}
		});
		
		buttonPanel.add(button, NLConstraint.rc(0, 2));
		
		buttonPanel.add(new HelpButton("formatteredit"), NLConstraint.rc(0, 4));
		
		getContentPane().add(buttonPanel, NLConstraint.rc(5, 1, ""));
		
		pack();
		
		// Enforce a minimum dialog width
		Dimension size = getSize();
		// Widens the packed dialog to at least 360 pixels; a wider packed size is kept.
		size.width = Math.max(size.width, 360);
		setSize(size);
		
		// Reuses the last remembered position; otherwise GUI computes bounds for this size and
		// only their origin is used.
		if(location != null) {
			setLocation(location);
		}
		else {
			Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
			setLocation(bounds.x, bounds.y);
		}
		
		// Blocks here until OK, Cancel or window closing disposes the dialog.
		setVisible(true);
	}
}
