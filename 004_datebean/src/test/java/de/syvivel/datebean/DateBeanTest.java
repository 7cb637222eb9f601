package de.syvivel.datebean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.JSpinner;

import org.junit.Test;

/**
 * Checks DateBean's date and locale properties, and that its BeanInfo exposes exactly these two
 * with DateBeanDateEditor for the date.
 */
public class DateBeanTest {

	/**
	 * The label shows the date in the long date / short time format of the bean's locale.
	 */
	@Test
	public void formatsDateForLocale() {
		DateBean bean = new DateBean();
		Date date = new Date(1000000000000L);

		assertEquals(Locale.getDefault(), bean.getLocale());

		bean.setDate(date);
		assertSame(date, bean.getDate());
		assertEquals(DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT)
				.format(date), bean.getText());

		bean.setLocale(Locale.GERMANY);
		assertEquals(Locale.GERMANY, bean.getLocale());
		assertEquals(DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT,
				Locale.GERMANY).format(date), bean.getText());
	}

	/**
	 * The introspected properties are locale and date only; date uses the spinner editor.
	 */
	@Test
	public void beanInfoExposesLocaleAndDate() throws Exception {
		PropertyDescriptor[] pds =
			Introspector.getBeanInfo(DateBean.class).getPropertyDescriptors();

		assertEquals(2, pds.length);

		PropertyDescriptor locale = null;
		PropertyDescriptor date = null;

		for(int i = 0; i < pds.length; i++) {
			if("locale".equals(pds[i].getName())) locale = pds[i];
			if("date".equals(pds[i].getName())) date = pds[i];
		}

		assertEquals(Locale.class, locale.getPropertyType());
		assertNull(locale.getPropertyEditorClass());
		assertEquals(Date.class, date.getPropertyType());
		assertEquals(DateBeanDateEditor.class, date.getPropertyEditorClass());

		DateBeanDateEditor editor = new DateBeanDateEditor();
		Date value = new Date(1000000000000L);

		editor.setValue(value);
		assertEquals(DateFormat.getDateTimeInstance().format(value), editor.getAsText());
		assertTrue(editor.supportsCustomEditor());
		assertEquals(value, ((JSpinner)editor.getCustomEditor()).getValue());
	}
}
