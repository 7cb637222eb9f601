/*
 * Holds the settings for one of three formatter kinds (number, date or mask), plus an optional
 * null display string and a value, and turns them into Swing formatter factories for
 * JFormattedTextField. Each kind has its own constructor, and copy rebuilds an object through the
 * matching one. save writes the kind int first and then the kind's fields; the stream constructor
 * reads the same fields in the same order but expects the caller to have read the kind and to pass
 * it in. getFormatterFactory picks a formatter by kind and wraps it with NullFormatter when
 * hasNullFormatter is set.
 */
package de.syvivel.radi.properties;

import java.io.DataInputStream;
import java.io.DataOutputStream;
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

/**
 * This format data is composed of a format kind, a value and parameters
 * that define the format.
 * <p>
 * The value must be one of the following types:
 * <ul>
 * 	<li>String</li>
 * 	<li>Long</li>
 * 	<li>Double</li>
 * 	<li>Date</li>
 * </ul>
 */
public class FormatData {
	/**
	 * Written by save in place of a null string, since writeUTF cannot take null, and turned back
	 * into null on reading; a real pattern, mask or character list equal to this text would also
	 * read back as null.
	 */
	public static final String NULL_STRING = "?+!";

	/**
	 * With NO_KIND, copy returns null and getFormatterFactory builds its factory around a null
	 * formatter.
	 */
	public static final int NO_KIND = 0;
	public static final int NUMBER_KIND = 1;
	public static final int DATE_KIND = 2;
	public static final int MASK_KIND = 3;
	
	/**
	 * Selects the NumberFormat instance in getNumberFormat; NUMBER_NUMBER and any unlisted value,
	 * including the field default 0, fall through to getNumberInstance.
	 */
	public static final int NUMBER_INTEGER = 1;
	public static final int NUMBER_CURRENCY = 2;
	public static final int NUMBER_PERCENT = 3;
	public static final int NUMBER_NUMBER = 4;
	
	private int kind = NO_KIND;
	private int numberKind = 0;
	private int minFraction;
	private int maxFraction;
	private int minInteger;
	private int maxInteger;

	private String datePattern;
	private boolean isDateTimeStyle = false;
	/**
	 * Hold DateFormat style constants, with -1 meaning unset; getDateFormat reads them only when
	 * isDateTimeStyle is true and otherwise uses datePattern.
	 */
	private int dateStyle = DateFormat.SHORT;
	private int timeStyle = -1;
	
	private String mask;
	/**
	 * The mask fields map one to one onto MaskFormatter setters in getMaskFormatter.
	 */
	private char placeholderChar = ' ';
	private String validChars;
	private String invalidChars;
	private boolean allowsInvalid;
	private boolean commitsValid;
	private boolean overwriteMode;
	private boolean containsLiteral;

	/**
	 * Decides whether save writes nullDisplayString and whether getFormatterFactory adds a
	 * NullFormatter.
	 */
	private boolean hasNullFormatter = false;
	private String nullDisplayString = "";

	/**
	 * save can only store a String, Long, Double or Date; any other type, Integer included, is
	 * written as NULL_STRING and reads back as null.
	 */
	private Object value;

	/**
	 * Constructs a new FormatData Object for NUMBER_KIND
	 * 
	 * @param numberKind A number format kind
	 * @param minFraction
	 * @param maxFraction
	 * @param minInteger
	 * @param maxInteger
	 * @param hasNullFormatter
	 * @param nullDisplayString
	 * @param value
	 */
	public FormatData(
		int numberKind,
		int minFraction,
		int maxFraction,
		int minInteger,
		int maxInteger,
		boolean hasNullFormatter,
		String nullDisplayString,
		Object value
	) {
		// Only the number fields are set, so the date and mask fields keep their declared
		// defaults.
		kind = NUMBER_KIND;

		this.numberKind = numberKind;
		this.minFraction = minFraction;
		this.maxFraction = maxFraction;
		this.minInteger = minInteger;
		this.maxInteger = maxInteger;

		this.hasNullFormatter = hasNullFormatter;
		this.nullDisplayString = nullDisplayString;
		
		this.value = value;
	}
	
	/**
	 * Constructs a new FormatData Object for DATE kind
	 * 
	 * @param datePattern
	 * @param dateStyle
	 * @param timeStyle
	 * @param isDateTime
	 * @param hasNullFormatter
	 * @param nullDisplayString
	 * @param value
	 */
	public FormatData(
		String datePattern,
		int dateStyle,
		int timeStyle,
		boolean isDateTime,
		boolean hasNullFormatter,
		String nullDisplayString,
		Object value
	) {
		this.kind = DATE_KIND;
		this.datePattern = datePattern;
		this.dateStyle = dateStyle;
		this.timeStyle = timeStyle;
		this.isDateTimeStyle = isDateTime;

		this.hasNullFormatter = hasNullFormatter;
		this.nullDisplayString = nullDisplayString;
		
		this.value = value;
	}
	
	/**
	 * After the kind-specific fields, every kind reads the null-formatter flag and then a type tag
	 * for the value. A kind the constructor does not recognize reads only these two parts.
	 */
	public FormatData(DataInputStream in, int formatKind) throws IOException {
		this.kind = formatKind;

		if(kind == NUMBER_KIND) {
			numberKind = in.readInt();
			minFraction = in.readInt();
			maxFraction = in.readInt();
			minInteger = in.readInt();
			maxInteger = in.readInt();
		} else if(kind == DATE_KIND) {
			String s = in.readUTF();
			
			// Turns the marker back into null so a round trip keeps an unset pattern unset.
			if(!NULL_STRING.equals(s)) {
				datePattern = s;
			}
			
			dateStyle = in.readInt();
			timeStyle = in.readInt();
			isDateTimeStyle = in.readBoolean();
		} else if(kind == MASK_KIND) {
			String s = in.readUTF();
			
			if(!NULL_STRING.equals(s)) {
				mask = s;
			}
			
			s = in.readUTF();
			
			if(!NULL_STRING.equals(s)) {
				validChars = s;
			}

			s = in.readUTF();
			
			if(!NULL_STRING.equals(s)) {
				invalidChars = s;
			}
		
			// readChar pairs with writeChar in save, which stores the char as two bytes.
			placeholderChar = in.readChar();
			allowsInvalid = in.readBoolean();
			commitsValid = in.readBoolean();
			overwriteMode = in.readBoolean();
			containsLiteral = in.readBoolean();
		}

		hasNullFormatter = in.readBoolean();
		
		// The display string is only in the stream when the flag is true; otherwise the field
		// keeps its default of "".
		if(hasNullFormatter) {
			nullDisplayString = in.readUTF();
		}
		
		String s = in.readUTF();
		
		// A tag of NULL_STRING, or any unknown tag, matches no branch and leaves value null.
		if("String".equals(s)) {
			value = in.readUTF();
		} else if("Date".equals(s)) {
			value = new Date(in.readLong());
		} else if("Long".equals(s)) {
			value = new Long(in.readLong());
		} else if("Double".equals(s)) {
			value = new Double(in.readDouble());
		}
	}

	/**
	 * Constructs a new FormatData Object for MASK_KIND
	 * 
	 * @param mask
	 * @param placeholderChar
	 * @param validChars
	 * @param invalidChars
	 * @param allowsInvalid
	 * @param comittsValid
	 * @param overwriteMode
	 * @param containsLiteral
	 * @param hasNullFormatter
	 * @param nullDisplayString
	 * @param value
	 */
	public FormatData(
		String mask,
		char placeholderChar,
		String validChars,
		String invalidChars,
		boolean allowsInvalid,
		boolean comittsValid,
		boolean overwriteMode,
		boolean containsLiteral,
		boolean hasNullFormatter,
		String nullDisplayString,
		Object value
	) {
		kind = MASK_KIND;

		this.mask = mask;
		this.placeholderChar = placeholderChar;
		this.validChars = validChars;
		this.invalidChars = invalidChars;
		this.allowsInvalid = allowsInvalid;
		this.commitsValid = comittsValid;
		this.overwriteMode = overwriteMode;
		this.containsLiteral = containsLiteral;

		this.hasNullFormatter = hasNullFormatter;
		this.nullDisplayString = nullDisplayString;

		this.value = value;
	}

	/**
	 * Rebuilds through the constructor for the current kind; the copy holds the same value
	 * reference, not a duplicate of it, and a kind outside the three known ones yields null.
	 */
	public FormatData copy() {
		if(kind == NUMBER_KIND) {
			return new FormatData(
				numberKind,
				minFraction,
				maxFraction,
				minInteger,
				maxInteger,
				hasNullFormatter,
				nullDisplayString,
				value
			);
		}
		
		if(kind == DATE_KIND) {
			return new FormatData(
				datePattern,
				dateStyle,
				timeStyle,
				isDateTimeStyle,
				hasNullFormatter,
				nullDisplayString,
				value
			);
		}
		
		if(kind == MASK_KIND) {
			return new FormatData(
				mask,
				placeholderChar,
				validChars,
				invalidChars,
				allowsInvalid,
				commitsValid,
				overwriteMode,
				containsLiteral,
				hasNullFormatter,
				nullDisplayString,
				value
			);
		}
		
		return null;
	}
	
	/**
	 * The write order here must match the read order in the stream constructor field for field, or
	 * every later field would be read out of place.
	 */
	public void save(DataOutputStream out) throws IOException {
		out.writeInt(kind);

		if(kind == NUMBER_KIND) {
			out.writeInt(numberKind);
			out.writeInt(minFraction);
			out.writeInt(maxFraction);
			out.writeInt(minInteger);
			out.writeInt(maxInteger);
		} else if(kind == DATE_KIND) {
			if(datePattern == null) {
				out.writeUTF(NULL_STRING);
			} else {
				out.writeUTF(datePattern);
			}
			
			out.writeInt(dateStyle);
			out.writeInt(timeStyle);
			out.writeBoolean(isDateTimeStyle);
		} else if(kind == MASK_KIND) {
			if(mask == null) {
				out.writeUTF(NULL_STRING);
			} else {
				out.writeUTF(mask);
			}
			
			if(validChars == null) {
				out.writeUTF(NULL_STRING);
			} else {
				out.writeUTF(validChars);
			}

			if(invalidChars == null) {
				out.writeUTF(NULL_STRING);
			} else {
				out.writeUTF(invalidChars);
			}
			
			out.writeChar(placeholderChar);
			out.writeBoolean(allowsInvalid);
			out.writeBoolean(commitsValid);
			out.writeBoolean(overwriteMode);
			out.writeBoolean(containsLiteral);
		}
		
		out.writeBoolean(hasNullFormatter);
		
		if(hasNullFormatter) {
			out.writeUTF(nullDisplayString);
		}
		
		// A tag string comes first, followed by the payload. For example, an Integer 5 is a Number
		// but neither Long nor Double, so only NULL_STRING is written and loading yields null.
		if(value == null) {
			out.writeUTF(NULL_STRING);
		} else if(value instanceof String) {
			out.writeUTF("String");
			out.writeUTF((String)value);
		} else if(value instanceof Date) {
			out.writeUTF("Date");
			out.writeLong(((Date)value).getTime());
		} else if(value instanceof Number) {
			if(value instanceof Long) {
				out.writeUTF("Long");
				out.writeLong(((Long)value).longValue());
			} else if(value instanceof Double) {
				out.writeUTF("Double");
				out.writeDouble(((Double)value).doubleValue());
			} else {
				out.writeUTF(NULL_STRING);
			}
		} else {
			out.writeUTF(NULL_STRING);
		}
	}
	
	public Object getValue() {
		return value;
	}

	/**
	 * Without date-time style, the pattern drives the format, and a null pattern
	 * (NullPointerException) or an invalid one (IllegalArgumentException) gives null. With it, the
	 * set styles choose the factory: dateStyle SHORT and timeStyle -1 give getDateInstance(SHORT),
	 * and both -1 give null.
	 */
	public DateFormat getDateFormat() {
		if(!isDateTimeStyle) {
			try {
				return new SimpleDateFormat(datePattern);
			} catch(IllegalArgumentException e) {
				return null;
			} catch(NullPointerException e) {
				return null;
			}
		}

		if((dateStyle != -1) && (timeStyle != -1)) {
			return DateFormat.getDateTimeInstance(
				dateStyle,
				timeStyle
			);
		} else if(dateStyle != -1) {
			return DateFormat.getDateInstance(dateStyle);
		} else if(timeStyle != -1) {
			return DateFormat.getTimeInstance(timeStyle);
		}
		
		return null;
	}

	/**
	 * Creates and returns a NumberFormat Object defined by this FormatData
	 * 
	 * @return The NumberFormat Object
	 */
	public NumberFormat getNumberFormat() {
		// The digit limits are applied after the instance is chosen, so they replace its own
		// defaults. For example, a percent format with fraction digits 1 to 2 and integer digits 1
		// to 3 turns 0.1234 into 12.34% in an English locale.
		NumberFormat format = null;
		if(numberKind == NUMBER_INTEGER) {
			format = NumberFormat.getIntegerInstance();
		} else if(numberKind == NUMBER_CURRENCY) {
			format = NumberFormat.getCurrencyInstance();
		} else if(numberKind == NUMBER_PERCENT) {
			format = NumberFormat.getPercentInstance();
		} else {
			format = NumberFormat.getNumberInstance();
		}
		
		format.setMinimumFractionDigits(minFraction);
		format.setMaximumFractionDigits(maxFraction);
		format.setMinimumIntegerDigits(minInteger);
		format.setMaximumIntegerDigits(maxInteger);
		
		return format;
	}

	/**
	 * Creates and returns a MaskFormatter Object defined by this FormatData
	 * 
	 * @return The MaskFormatter Object
	 */
	public MaskFormatter getMaskFormatter() {
		MaskFormatter formatter = null;
		
		try {
			// Any exception from the constructor, such as a ParseException for a bad mask, returns
			// null, and getFormatterFactory then passes that null on unless a NullFormatter wraps
			// it.
			formatter = new MaskFormatter(mask); // throws ParseException
		} catch(Exception e) {
			return null;
		}

		// These settings are applied only after the mask has parsed.
		formatter.setInvalidCharacters(invalidChars);
		formatter.setValidCharacters(validChars);
		formatter.setPlaceholderCharacter(placeholderChar);
		formatter.setAllowsInvalid(allowsInvalid);
		formatter.setCommitsOnValidEdit(commitsValid);
		formatter.setOverwriteMode(overwriteMode);
		formatter.setValueContainsLiteralCharacters(containsLiteral);
		
		return formatter;
	}
	
	/**
	 * Creates and returns a DefaultFormatterFactory Object representing this
	 * FormatData
	 * 
	 * @return The DefaultFormatterFactory Object
	 */
	public JFormattedTextField.AbstractFormatterFactory getFormatterFactory() {
		// Stays null for a kind outside the three known ones.
		JFormattedTextField.AbstractFormatter formatter = null;
		
		if(kind == NUMBER_KIND) {
			NumberFormat format = getNumberFormat();
			formatter = new NumberFormatter(format);
		} else if(kind == DATE_KIND) {
			DateFormat format = getDateFormat();
			formatter = new DateFormatter(format);
		} else if(kind == MASK_KIND) {
			formatter = getMaskFormatter();
		}
		
		// The fourth argument is the factory's null format, used while the field's value is null.
		// Because the display and edit formats are null, the factory falls back to the default
		// format for them. A DefaultFormatter is substituted so that the NullFormatter always has
		// a delegate.
		if(hasNullFormatter) {
			return new DefaultFormatterFactory(
				formatter,
				null,
				null,
				new NullFormatter(this, formatter != null ? formatter : new DefaultFormatter())
			);
		}
		
		return new DefaultFormatterFactory(formatter);
	}
	
	public boolean isAllowsInvalid() {
		return allowsInvalid;
	}

	public boolean isCommitsValid() {
		return commitsValid;
	}

	public boolean isContainsLiteral() {
		return containsLiteral;
	}

	public String getDatePattern() {
		return datePattern;
	}

	public String getInvalidChars() {
		return invalidChars;
	}

	public int getKind() {
		return kind;
	}

	public String getMask() {
		return mask;
	}

	public int getMaxFraction() {
		return maxFraction;
	}

	public int getMaxInteger() {
		return maxInteger;
	}

	public int getMinFraction() {
		return minFraction;
	}

	public int getMinInteger() {
		return minInteger;
	}

	public int getNumberKind() {
		return numberKind;
	}

	public boolean isOverwriteMode() {
		return overwriteMode;
	}

	public char getPlaceholderChar() {
		return placeholderChar;
	}

	public String getValidChars() {
		return validChars;
	}

	public boolean isNumberFormat() {
		if(kind == NUMBER_KIND) return true;
		
		return false;
	}
	
	public boolean isDateFormat() {
		if(kind == DATE_KIND) return true;
		
		return false;
	}

	public boolean isMaskFormat() {
		if(kind == MASK_KIND) return true;
		
		return false;
	}

	public boolean hasNullFormatter() {
		return hasNullFormatter;
	}
	
	/**
	 * Changes only the flag and leaves nullDisplayString as it is, so turning the flag back on
	 * restores the earlier text.
	 */
	public void setNullFormatter(boolean b) {
		hasNullFormatter = b;
	}
	
	public String getNullDisplayString() {
		return nullDisplayString;
	}

	public void setNullDisplayString(String s) {
		nullDisplayString = s;
	}

	/**
	 * Only the number kind lists its settings; the other kinds print just their kind name.
	 */
	public String toString() {
		if(kind == NUMBER_KIND) {
			return "FormatData.Number["
				+ value + ", "
				+ numberKind + ", "
				+ minFraction + ", "
				+ maxFraction + ", "
				+ minInteger + ", "
				+ maxInteger + "]"
			;
		} else if(kind == DATE_KIND) {
			return "FormatData.Date";
		} else if(kind == MASK_KIND) {
			return "FormatData.Mask";
		}

		return "FormatData.Undefined";
	}

	public int getDateStyle() {
		return dateStyle;
	}
	
	public boolean isDateTimeStyle() {
		return isDateTimeStyle;
	}

	public int getTimeStyle() {
		return timeStyle;
	}
	
	/**
	 * Maps the null display string to a null value and back, and passes all other text and values
	 * to the wrapped formatter. It reads nullDisplayString from the owning FormatData on each
	 * call, so a later setNullDisplayString also changes formatters already built.
	 */
	static class NullFormatter
		extends JFormattedTextField.AbstractFormatter {
		
		private JFormattedTextField.AbstractFormatter alternateFormatter;
		final FormatData formatData;
		
		NullFormatter(FormatData data,
			JFormattedTextField.AbstractFormatter alternateFormatter) {
			
			super();
			
			formatData = data;
			this.alternateFormatter = alternateFormatter;
		}
		
		public Object stringToValue(String text) throws ParseException {
			// The match is exact and case-sensitive. With the default "", an emptied field yields
			// null instead of going to the wrapped formatter.
			if(formatData.nullDisplayString.equals(text)) return null;
			return alternateFormatter.stringToValue(text);
		}
		
		public String valueToString(Object value) throws ParseException {
			if(value == null) return formatData.nullDisplayString;
			return alternateFormatter.valueToString(value);
		}
	}
}
