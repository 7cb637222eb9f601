package de.syvivel.calculator;

import static org.junit.Assert.assertEquals;

import java.awt.Color;

import org.junit.Test;

/**
 * Feeds CalculatorBean a chain of key inputs and checks the display.
 */
public class CalculatorBeanTest {

	/**
	 * Sends each key of keys to the bean in turn.
	 */
	private static void keys(CalculatorBean bean, String[] keys) {
		for(int i = 0; i < keys.length; i++) {
			bean.keyInput(keys[i]);
		}
	}

	/**
	 * 12 + 3 = 15, * 2 = 30, and another = repeats * 2 to give 60; * 0 = then gives 0.
	 */
	@Test
	public void computesChainOfOperations() {
		CalculatorBean bean = new CalculatorBean();
		Color normal = bean.getForeground();

		assertEquals("0.", bean.getText());

		keys(bean, new String[] {"1", "2"});
		assertEquals("12.", bean.getText());

		keys(bean, new String[] {"+", "3"});
		assertEquals("3.", bean.getText());

		bean.keyInput("=");
		assertEquals("15.", bean.getText());

		keys(bean, new String[] {"*", "2", "="});
		assertEquals("30.", bean.getText());

		bean.keyInput("=");
		assertEquals("60.", bean.getText());
		assertEquals(normal, bean.getForeground());

		keys(bean, new String[] {"*", "0", "="});
		assertEquals("0.", bean.getText());
	}

	/**
	 * 7 / 0 shows Infinity in red, 0 / 0 shows NaN in red, and C restores "0." in the normal
	 * colour.
	 */
	@Test
	public void showsDivisionByZeroAsError() {
		CalculatorBean bean = new CalculatorBean();
		Color normal = bean.getForeground();

		keys(bean, new String[] {"7", "/", "0", "="});
		assertEquals("Infinity", bean.getText());
		assertEquals(Color.RED, bean.getForeground());

		keys(bean, new String[] {"C", "/", "="});
		assertEquals("NaN", bean.getText());
		assertEquals(Color.RED, bean.getForeground());

		bean.keyInput("C");
		assertEquals("0.", bean.getText());
		assertEquals(normal, bean.getForeground());
	}
}
