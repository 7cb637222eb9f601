package de.syvivel.examples.rbeans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * The R-Beans load their shipped layouts: InfoPanel its labels and text, HelpButton its button
 * whose action calls doHelp.
 */
public class RBeansTest {

	/**
	 * InfoPanel gets label0, label1 and label from "35 RBean InfoPanel.radi"; its text lives in
	 * label1.
	 */
	@Test
	public void infoPanelLoadsItsLayout() {
		InfoPanel panel = new InfoPanel();
		assertNotNull(panel.label0);
		assertNotNull(panel.label);
		assertEquals(3, panel.getComponentCount());
		panel.setText("Saved.");
		assertEquals("Saved.", panel.getText());
		assertEquals("Saved.", panel.label1.getText());
	}

	/**
	 * A click on the HelpButton from "34 RBean HelpButton.radi" calls doHelp with its help ID.
	 */
	@Test
	public void helpButtonClickCallsDoHelp() {
		HelpButton button = new HelpButton();
		button.setHelpID("intro");
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			button.doClick();
		}
		finally {
			System.setOut(out);
		}
		assertEquals("displayHelpPage(\"intro\")", buf.toString().trim());
	}
}
