/*
 * Supplies a Swing table whose cells show consecutive integers as Roman numerals, filled row by
 * row from 1, with column headers numbered the same way. Each setter clamps its count, ignores an
 * unchanged value and notifies listeners so attached tables redraw. All text comes from one
 * converter that builds the numeral one decimal place at a time.
 */
package de.syvivel.ctm;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class RomanTableModel extends AbstractTableModel {

	private int rowCount = 200;
	private int columnCount = 5;

	public int getColumnCount() {
		return columnCount;
	}

	public int getRowCount() {
		return rowCount;
	}

	/**
	 * Column index 0 gets the header "N° I", and index 3 gets "N° IV".
	 */
	public String getColumnName(int column) {
		return new StringBuffer("N° ")
				.append(convertToRomanNumber(column + 1))
				.toString();
	}

	/**
	 * Cells are numbered row by row from 1: with 5 columns, row 2 column 3 gives 2*5+3+1 = 14,
	 * shown as "XIV".
	 */
	public Object getValueAt(int row, int column) {
		return convertToRomanNumber(row * columnCount + column + 1);
	}

	public TableModel getTableModel() {
		return this;
	}

	/**
	 * A count below one becomes one column; a structure-changed event makes views rebuild their
	 * columns, not just repaint cells.
	 */
	public void setColumnCount(int count) {
		if(count == columnCount) return;

		if(count < 1) columnCount = 1;
		else columnCount = count;

		fireTableStructureChanged();
	}

	/**
	 * Negative counts become zero rows; only data is reported changed because the columns stay the
	 * same.
	 */
	public void setRowCount(int count) {
		if(count == rowCount) return;

		if(count < 0) rowCount = 0;
		else rowCount = count;

		fireTableDataChanged();
	}

	/**
	 * A zero digit appends nothing, so 0 or negative input yields an empty string.
	 */
	private String convertToRomanNumber(int number)
	{
		if(number > 3000) return "NaN :)";

		if(number == 999) return "IM";
		if(number == 990) return "XM";

		StringBuffer buff = new StringBuffer();

		int thousands = number / 1000;
		number -= thousands * 1000;

		if(thousands > 0) {
			switch(thousands) {
			case 1:
				buff.append("M");
				break;
			case 2:
				buff.append("MM");
				break;
			case 3:
				buff.append("MMM");
				break;
			}
		}

		// Setting number to 0 stops the later places from appending, so 1499 becomes "MID".
		if(number == 499) {
			buff.append("ID");
			number = 0;
		}
		else if(number == 490) {
			buff.append("XD");
			number = 0;
		}

		int hundreds = number / 100;
		number -= hundreds * 100;

		if(hundreds > 0) {
			switch(hundreds) {
			case 1:
				buff.append("C");
				break;
			case 2:
				buff.append("CC");
				break;
			case 3:
				buff.append("CCC");
				break;
			case 4:
				buff.append("CD");
				break;
			case 5:
				buff.append("D");
				break;
			case 6:
				buff.append("DC");
				break;
			case 7:
				buff.append("DCC");
				break;
			case 8:
				buff.append("DCCC");
				break;
			case 9:
				buff.append("CM");
				break;
			}
		}

		if(number == 99) {
			buff.append("IC");
			number = 0;
		}
		else if(number == 49) {
			buff.append("IL");
			number = 0;
		}

		// 14 splits into tens 1 and ones 4, which append "X" and then "IV".
		int tens = number / 10;
		number -= tens * 10;

		// Now ones is left
		int ones = number;

		if(tens > 0) {
			switch(tens) {
			case 1:
				buff.append("X");
				break;
			case 2:
				buff.append("XX");
				break;
			case 3:
				buff.append("XXX");
				break;
			case 4:
				buff.append("XL");
				break;
			case 5:
				buff.append("L");
				break;
			case 6:
				buff.append("LX");
				break;
			case 7:
				buff.append("LXX");
				break;
			case 8:
				buff.append("LXXX");
				break;
			case 9:
				buff.append("XC");
				break;
			}
		}

		if(ones > 0) {
			switch(ones) {
			case 1:
				buff.append("I");
				break;
			case 2:
				buff.append("II");
				break;
			case 3:
				buff.append("III");
				break;
			case 4:
				buff.append("IV");
				break;
			case 5:
				buff.append("V");
				break;
			case 6:
				buff.append("VI");
				break;
			case 7:
				buff.append("VII");
				break;
			case 8:
				buff.append("VIII");
				break;
			case 9:
				buff.append("IX");
				break;
			}
		}

		return buff.toString();
	}
}
