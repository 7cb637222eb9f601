package de.syvivel.radi;

import static de.syvivel.radi.HandlerFixture.*;
import static de.syvivel.radi.ExportFixture.setText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JList;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.Test;

import de.syvivel.radi.componentFactory.ComponentFactory;
import de.syvivel.radi.properties.PropertyTableEditor;

/**
 * Listener methods, actions, event handlers, property handlers and button groups, made
 * in the designer through its popup menu, dialogs and Edit menu, saved, and run in the test frame
 * and at run time through RadiLoader.
 */
public class HandlersTest {

	@BeforeClass
	public static void startDesigner() throws Exception {
		gui = LayoutFixture.start("Handlers");
		LayoutFixture.newLayout("Handlers");
	}

	/**
	 * "Edit ActionListener..." of the popup defines the listener through its dialog; it is
	 * saved, calls the forward method at run time, and "Remove ActionListener" removes it.
	 */
	@Test
	public void listenerMethodIsSavedCalledAtRunTimeAndRemoved() throws Exception {
		ComponentData button = place(ComponentFactory.BUTTON_KIND, 0, 0);
		Window w = openFromPopup(0, 0, new String[] {"Listeners", "Edit ActionListener..."}, "Define");
		setText((JTextField)LayoutFixture.first(w, JTextField.class), "clicked");
		DesignerFixture.click(w, "OK");
		settle();
		assertNotNull(button.getActionListener());
		assertEquals("clicked", button.getActionListener().getActionName(0, false));

		Target t = runtime();
		((AbstractButton)PropertyFixture.find(t, button.getName())).doClick();
		assertTrue(t.calls.contains("clicked"));

		LayoutFixture.popup(LayoutFixture.cell(gui.currentContainer, 0, 0),
			new String[] {"Listeners", "Remove ActionListener"});
		assertNull(button.getActionListener());
	}

	/**
	 * Layout &gt; Test Layout with Trace runs a button's ActionListener and event
	 * handler; the click calls the test listener without an error and the trace lists both.
	 */
	@Test
	public void listenerAndHandlerShowInTestFrameTrace() throws Exception {
		final LayoutData handlers = gui.currentLayout;
		LayoutFixture.newLayout("Trace");
		ComponentData button = place(ComponentFactory.BUTTON_KIND, 0, 0);
		place(ComponentFactory.TEXTFIELD_KIND, 0, 1);
		Window w = openFromPopup(0, 0, new String[] {"Listeners", "Edit ActionListener..."}, "Define");
		setText((JTextField)LayoutFixture.first(w, JTextField.class), "clicked");
		DesignerFixture.click(w, "OK");
		settle();
		w = openFromPopup(0, 0, new String[] {"Handlers", "Propagate Event..."}, "Select Event Source");
		choose(w, "actionCommand", true);
		w = openFromPopup(0, 1, new String[] {"Handlers", "Event Target..."}, "Select Event Target Method");
		selectAndOk(w, "setText(String)");

		Window frame = open(new Runnable() {
			public void run() {
				menuAction("Layout", "Test Layout with Trace").actionPerformed(null);
			}
		}, "Size=");
		final AbstractButton b = (AbstractButton)PropertyFixture.find(frame, button.getName());
		DesignerFixture.later(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
		settle();
		assertNull(DesignerFixture.findWindow("Unexpected Exception"));
		JTable trace = (JTable)LayoutFixture.first(frame, JTable.class);
		String setters = "";
		for(int r = 0; r < trace.getRowCount(); r++)
			setters += trace.getValueAt(r, 5) + ";";
		assertTrue(setters, setters.indexOf("clicked(ActionEvent)") >= 0);
		assertTrue(setters, setters.indexOf("setText(String)") >= 0);
		closeTestFrame();
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				gui.workspace.selectLayout(handlers);
			}
		});
	}

	/**
	 * The action editor insists on a variable name; the action then gives the button its
	 * text, is shared by a radio button through the action cell of the property sheet, and at run
	 * time is assigned to the field of its variable name and forwards to its method.
	 */
	@Test
	public void actionIsSharedSavedAndAssignedAtRunTime() throws Exception {
		final ComponentData button = place(ComponentFactory.BUTTON_KIND, 0, 1);
		final ComponentData radio = place(ComponentFactory.RADIOBUTTON_KIND, 0, 2);
		Window w = openFromPopup(0, 1, new String[] {"Action", "Edit Action..."}, "Action Editor");
		LayoutFixture.clickAndAnswer(w, "OK", "Information", "OK");
		List fields = new ArrayList();
		DesignerFixture.collect(w, JTextField.class, fields);
		setText((JTextField)fields.get(0), "saveAction");
		setText((JTextField)fields.get(1), "save");
		setText((JTextField)fields.get(2), "Save");
		setText((JTextField)fields.get(4), "Saves it");
		DesignerFixture.click(w, "OK");
		settle();
		assertEquals("Save", ((AbstractButton)button.getComponent()).getText());
		assertEquals("saveAction", button.getPropertyValue("action"));
		assertFalse("the action gives the text", button.isPropertySet("text"));

		PropertyFixture.select(gui, new ComponentData[] {radio});
		final PropertyTableEditor ed = editCell("action");
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				ed.setValue(gui.getAction("saveAction"));
				ed.firePropertyChange();
			}
		});
		assertEquals("Save", ((AbstractButton)radio.getComponent()).getText());

		Target t = runtime();
		assertNotNull(t.saveAction);
		assertEquals("Save", t.saveAction.getValue(Action.NAME));
		assertEquals("Saves it", t.saveAction.getValue(Action.SHORT_DESCRIPTION));
		AbstractButton b = (AbstractButton)PropertyFixture.find(t, button.getName());
		assertSame(t.saveAction, b.getAction());
		assertEquals("Save", b.getText());
		assertEquals("Save", ((AbstractButton)PropertyFixture.find(t, radio.getName())).getText());
		b.doClick();
		assertTrue(t.calls.contains("save"));
	}

	/**
	 * "Propagate Event..." on a button, its action command chosen as source, then "Event
	 * Target..." on a text field with setText(String): the click sets the text in the test frame
	 * and at run time; "Remove Event Handler" removes it.
	 */
	@Test
	public void eventHandlerSetsTextInTestFrameAndAtRunTime() throws Exception {
		ComponentData button = place(ComponentFactory.BUTTON_KIND, 1, 0);
		ComponentData field = place(ComponentFactory.TEXTFIELD_KIND, 1, 1);
		Window w = openFromPopup(1, 0, new String[] {"Handlers", "Propagate Event..."}, "Select Event Source");
		choose(w, "actionCommand", true);
		assertTrue(gui.specifyEventTarget);
		w = openFromPopup(1, 1, new String[] {"Handlers", "Event Target..."}, "Select Event Target Method");
		selectAndOk(w, "setText(String)");
		assertTrue(button.hasEventHandler());

		Window frame = openTestFrame();
		((AbstractButton)PropertyFixture.find(frame, button.getName())).doClick();
		assertEquals("Button", ((JTextComponent)PropertyFixture.find(frame, field.getName())).getText());
		closeTestFrame();

		Target t = runtime();
		((AbstractButton)PropertyFixture.find(t, button.getName())).doClick();
		assertEquals("Button", ((JTextComponent)PropertyFixture.find(t, field.getName())).getText());

		LayoutFixture.popup(LayoutFixture.cell(gui.currentContainer, 1, 0),
			new String[] {"Handlers", "Remove Event Handler"});
		assertFalse(button.hasEventHandler());
	}

	/**
	 * A slider's value and its (bound) enabled property propagate to a progress bar: the
	 * value on start in the test frame and at run time, enabled on every change;
	 * "Remove Property Handler" removes the binding.
	 */
	@Test
	public void propertyHandlerPropagatesInTestFrameAndAtRunTime() throws Exception {
		ComponentData slider = place(ComponentFactory.SLIDER_KIND, 1, 2);
		ComponentData bar = place(ComponentFactory.PROGRESSBAR_KIND, 2, 0);
		bindProperty(new int[] {1, 2}, "value", new int[] {2, 0}, "value");
		bindProperty(new int[] {1, 2}, "enabled", new int[] {2, 0}, "enabled");
		assertTrue(slider.hasPropertyHandler());

		Window frame = openTestFrame();
		JProgressBar testBar = (JProgressBar)PropertyFixture.find(frame, bar.getName());
		assertEquals(50, testBar.getValue());
		((JSlider)PropertyFixture.find(frame, slider.getName())).setEnabled(false);
		assertFalse(testBar.isEnabled());
		closeTestFrame();

		Target t = runtime();
		JProgressBar runBar = (JProgressBar)PropertyFixture.find(t, bar.getName());
		assertEquals(50, runBar.getValue());
		((JSlider)PropertyFixture.find(t, slider.getName())).setEnabled(false);
		assertFalse(runBar.isEnabled());

		LayoutFixture.popup(LayoutFixture.cell(gui.currentContainer, 1, 2),
			new String[] {"Handlers", "Remove Property Handler"});
		assertFalse(slider.hasPropertyHandler());
	}

	/**
	 * Two selected radio buttons become a group through Edit > Create Button Group; the
	 * button group editor lists the group, and at run time selecting one deselects the other.
	 */
	@Test
	public void buttonGroupFromSelectionHoldsAtRunTime() throws Exception {
		final ComponentData r1 = place(ComponentFactory.RADIOBUTTON_KIND, 2, 1);
		final ComponentData r2 = place(ComponentFactory.RADIOBUTTON_KIND, 2, 2);
		PropertyFixture.select(gui, new ComponentData[] {r1, r2});
		EditingFixture.perform(menuAction("Edit", "Create Button Group"));
		assertTrue(r1.hasButtonGroup());
		assertSame(r1.getButtonGroupData(), r2.getButtonGroupData());

		Window w = open(new Runnable() {
			public void run() {
				gui.editButtonGroups();
			}
		}, "ButtonGroup Editor");
		JList list = (JList)LayoutFixture.first(w, JList.class);
		assertEquals(2, list.getSelectedIndices().length);
		DesignerFixture.click(w, "OK");
		settle();

		Target t = runtime();
		JRadioButton b1 = (JRadioButton)PropertyFixture.find(t, r1.getName());
		JRadioButton b2 = (JRadioButton)PropertyFixture.find(t, r2.getName());
		b1.doClick();
		b2.doClick();
		assertFalse(b1.isSelected());
		assertTrue(b2.isSelected());
	}

}
