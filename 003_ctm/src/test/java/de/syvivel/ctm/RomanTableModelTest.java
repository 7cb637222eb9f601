package de.syvivel.ctm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.junit.Test;

/**
 * Checks RomanTableModel's column names, its numbered cells and its row and column count rules.
 */
public class RomanTableModelTest {

	/**
	 * 200 rows of 5 columns named "N° I" to "N° V"; cells count row by row from I.
	 */
	@Test
	public void namesColumnsAndNumbersCells() {
		RomanTableModel model = new RomanTableModel();

		assertEquals(5, model.getColumnCount());
		assertEquals(200, model.getRowCount());
		assertSame(model, model.getTableModel());

		assertEquals("N\u00b0 I", model.getColumnName(0));
		assertEquals("N\u00b0 IV", model.getColumnName(3));

		assertEquals("I", model.getValueAt(0, 0));
		assertEquals("XIV", model.getValueAt(2, 3));	// 2 * 5 + 3 + 1
		assertEquals("IL", model.getValueAt(9, 3));		// 49
		assertEquals("CMXCIV", model.getValueAt(198, 3));	// 994
		assertEquals("IM", model.getValueAt(199, 3));		// 999
		assertEquals("M", model.getValueAt(199, 4));	// 1000
	}

	/**
	 * Column counts below 1 become 1 and fire a structure change; negative row counts become 0
	 * and fire a data change; setting the current value fires nothing.
	 */
	@Test
	public void keepsCountRules() {
		RomanTableModel model = new RomanTableModel();
		final Vector events = new Vector();

		model.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				events.add(e);
			}
		});

		model.setColumnCount(5);
		model.setRowCount(200);
		assertEquals(0, events.size());

		model.setColumnCount(0);
		assertEquals(1, model.getColumnCount());
		assertEquals(1, events.size());
		assertEquals(TableModelEvent.HEADER_ROW, ((TableModelEvent)events.get(0)).getFirstRow());
		assertEquals("IV", model.getValueAt(3, 0));
		assertEquals("NaN :)", model.getValueAt(3000, 0));

		model.setRowCount(-5);
		assertEquals(0, model.getRowCount());
		assertEquals(2, events.size());
		assertEquals(0, ((TableModelEvent)events.get(1)).getFirstRow());
	}
}
