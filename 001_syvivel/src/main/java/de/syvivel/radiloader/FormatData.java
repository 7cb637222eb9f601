/*
 * Reads the formatting settings of a formatted text field from the loader's data stream and turns
 * them into a Swing formatter factory and an initial value. The constructor reads a block for the
 * kind, then the null-formatter flag, then the value, so the read order must match the stream
 * exactly. getFormatterFactory builds a number, date or mask formatter according to the kind. When
 * a null formatter was stored, a NullFormatter wraps that formatter so that a null value is shown
 * as the stored display string.
 */
package de.syvivel.radiloader;

import java.io.DataInputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JFormattedTextField;
import javax.swing.text.DateFormatter;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.MaskFormatter;
import javax.swing.text.NumberFormatter;

class FormatData {
	/**
	 * Sentinel that the stream holds in place of an absent string; a read string equal to it
	 * leaves the matching field null.
	 */
	public static final String NULL_STRING = "?+!";
	
	/**
	 * The kind selects which block the constructor reads and which formatter getFormatterFactory
	 * builds; NO_KIND reads no block and leaves the default formatter null.
	 */
	public static final int NO_KIND = 0;
	public static final int NUMBER_KIND = 1;
	public static final int DATE_KIND = 2;
	public static final int MASK_KIND = 3;
	
	/**
	 * Any numberKind other than the first three, including the default 0, gets a plain number
	 * instance in getNumberFormat.
	 */
	public static final int NUMBER_INTEGER = 1;
	public static final int NUMBER_CURRENCY = 2;
	public static final int NUMBER_PERCENT = 3;
	public static final int NUMBER_NUMBER = 4;
	
	private int kind = NO_KIND;
	
	// Number
	private int numberKind = 0;
	private int minFraction;
	private int maxFraction;
	private int minInteger;
	private int maxInteger;
	
	// Date (or datetime)
	private String datePattern;
	private boolean isDateTimeStyle = false;
	private int dateStyle = 3;
	/**
	 * -1 marks a style as unset; getDateFormat skips any style equal to -1.
	 */
	private int timeStyle = -1;
	
	// Mask
	private String mask;
	private char placeholderChar = ' ';
	private String validChars;
	private String invalidChars;
	private boolean allowsInvalid;
	private boolean commitsValid;
	private boolean overwriteMode;
	private boolean containsLiteral;
	
	// Formatter factory properties
	private boolean hasNullFormatter = false;
	private String nullDisplayString = "";
	
	// FormattedTextField
	private Object value;
	
	FormatData(DataInputStream is, int kind) throws IOException {
		this.kind = kind;
		String str;
		
		if(this.kind == NUMBER_KIND) {
			numberKind = is.readInt();
			minFraction = is.readInt();
			maxFraction = is.readInt();
			minInteger = is.readInt();
			maxInteger = is.readInt();
		} else if(this.kind == DATE_KIND) {
			str = is.readUTF();
			
			if(!FormatData.NULL_STRING.equals(str))
				this.datePattern = str;
			
			this.dateStyle = is.readInt();
			this.timeStyle = is.readInt();
			this.isDateTimeStyle = is.readBoolean();
		} else if(this.kind == MASK_KIND) {
			str = is.readUTF();
			
			if(!FormatData.NULL_STRING.equals(str))
				this.mask = str;
			
			str = is.readUTF();
			
			if(!FormatData.NULL_STRING.equals(str))
				this.validChars = str;
			
			str = is.readUTF();
			
			if(!FormatData.NULL_STRING.equals(str))
				this.invalidChars = str;
			
			this.placeholderChar = is.readChar();
			this.allowsInvalid = is.readBoolean();
			this.commitsValid = is.readBoolean();
			this.overwriteMode = is.readBoolean();
			this.containsLiteral = is.readBoolean();
		}
		
		// Read for every kind after the kind block, so for NO_KIND the record starts here.
		this.hasNullFormatter = is.readBoolean();
		
		if(this.hasNullFormatter) {
			this.nullDisplayString = is.readUTF();
		}
		
		// Value
		String className = is.readUTF();
		
		// An unrecognised class name reads nothing more from the stream and leaves the value null.
		if("String".equals(className)) {
			this.value = is.readUTF();
		} else if("Date".equals(className)) {
			this.value = new Date(is.readLong());
		} else if("Long".equals(className)) {
			this.value = new Long(is.readLong());
		} else if("Double".equals(className)) {
			this.value = new Double(is.readDouble());
		}
	}
	
	Object getValue() {
		return this.value;
	}
	
	DateFormat getDateFormat() {
		// In pattern mode a null pattern makes the SimpleDateFormat constructor throw
		// NullPointerException, and the method then returns null.
		if(!this.isDateTimeStyle) {
			try {
				return new SimpleDateFormat(this.datePattern);
			} catch(IllegalArgumentException e) {
				// Should not happen
				return null;
			} catch(NullPointerException e) {
				return null;
			}
		}
		
		// In style mode both styles set give a date-time format; otherwise the one style that is
		// not -1 is used, and with both at -1 the result is null.
		if(this.dateStyle != -1 && this.timeStyle != -1)
			return DateFormat.getDateTimeInstance(this.dateStyle, this.timeStyle);
		
		if(this.dateStyle != -1)
			return DateFormat.getDateInstance(this.dateStyle);
		
		if(this.timeStyle != -1)
			return DateFormat.getTimeInstance(this.timeStyle);
		
		// Should not happen
		return null;
	}
	
	NumberFormat getNumberFormat() {
		NumberFormat nf = null;
		
		if(this.numberKind == NUMBER_INTEGER)
			nf = NumberFormat.getIntegerInstance();
		else if(this.numberKind == NUMBER_CURRENCY)
			nf = NumberFormat.getCurrencyInstance();
		else if(this.numberKind == NUMBER_PERCENT)
			nf = NumberFormat.getPercentInstance();
		else nf = NumberFormat.getNumberInstance();
		
		// Minimums are set before maximums, and NumberFormat lowers a minimum above a new maximum,
		// so a stored fraction minimum of 3 and maximum of 1 end as 1 and 1.
		nf.setMinimumFractionDigits(this.minFraction);
		nf.setMaximumFractionDigits(this.maxFraction);
		nf.setMinimumIntegerDigits(this.minInteger);
		nf.setMaximumIntegerDigits(this.maxInteger);
		
		return nf;
	}
	
	MaskFormatter getMaskFormatter() {
		MaskFormatter mf = null;
		
		try {
			// Any exception from the constructor, such as a ParseException for a malformed mask,
			// makes the method return null.
			mf = new MaskFormatter(this.mask);
		} catch(Exception e) {
			return null;
		}
		
		mf.setInvalidCharacters(this.invalidChars);
		mf.setValidCharacters(this.validChars);
		mf.setPlaceholderCharacter(this.placeholderChar);
		mf.setAllowsInvalid(this.allowsInvalid);
		mf.setCommitsOnValidEdit(this.commitsValid);
		mf.setOverwriteMode(this.overwriteMode);
		mf.setValueContainsLiteralCharacters(this.containsLiteral);
		
		return mf;
	}
	
	JFormattedTextField.AbstractFormatterFactory getFormatterFactory() {
		// Get formatter
		DefaultFormatter formatter = null;
		
		if(this.kind == NUMBER_KIND) {
			NumberFormat nf = this.getNumberFormat();
			NumberFormatter nfmt = new NumberFormatter(nf);
			formatter = nfmt;
		} else if(this.kind == DATE_KIND) {
			DateFormat df = this.getDateFormat();
			DateFormatter dfmt = new DateFormatter(df);
			formatter = dfmt;
		} else if(this.kind == MASK_KIND) {
			MaskFormatter mf = this.getMaskFormatter();
			formatter = mf;
		}
		
		// DefaultFormatterFactory uses its fourth argument when the field value is null; the
		// NullFormatter wraps the built formatter, or a plain DefaultFormatter when none was
		// built.
		if(this.hasNullFormatter) {
			return new DefaultFormatterFactory(formatter, null, null,
					new NullFormatter(this, formatter != null ? formatter : new DefaultFormatter()));
		}
		
		return new DefaultFormatterFactory(formatter);
	}
	
	static class NullFormatter extends JFormattedTextField.AbstractFormatter {
		FormatData formatData;
		
		private JFormattedTextField.AbstractFormatter alternateFormatter;

		NullFormatter(FormatData data, JFormattedTextField.AbstractFormatter format) {
			this.formatData = data;
			this.alternateFormatter = format;
		}
		
		public Object stringToValue(String string) throws ParseException {
			// Only an exact match counts: with the display string "-", the text "-" gives null,
			// but " -" goes to the wrapped formatter.
			if(this.formatData.nullDisplayString.equals(string)) {
				return null;
			}
			return this.alternateFormatter.stringToValue(string);
		}

		public String valueToString(Object object) throws ParseException {
			if(object == null) {
				return this.formatData.nullDisplayString;
			}
			
			return this.alternateFormatter.valueToString(object);
		}
		
	}
}
