package de.syvivel.radi;

import static de.syvivel.radi.HandlerFixture.*;
import static de.syvivel.radi.ExportFixture.setText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.Test;

import de.syvivel.radi.componentFactory.ComponentFactory;

/**
 * The rules under the handlers: an event chain through a conditional expression and one with a
 * constant parameter list resolve, are saved and resolve again at run time; a source property
 * that no property of the target takes gives the dialog's message and no handler.
 */
public class HandlerRulesTest {

	@BeforeClass
	public static void startDesigner() throws Exception {
		gui = LayoutFixture.start("HandlerRules");
		LayoutFixture.newLayout("Rules");
	}

	/**
	 * The click's modifiers (0) tested by "Value != 0" give false to setEnabled(boolean); a
	 * constant boolean (false) is given to setEditable(boolean): in the test frame and at run
	 * time the text field ends disabled and not editable.
	 */
	@Test
	public void conditionalExpressionAndConstantsReachTheTarget() throws Exception {
		ComponentData button = place(ComponentFactory.BUTTON_KIND, 0, 0);
		ComponentData field = place(ComponentFactory.TEXTFIELD_KIND, 0, 1);

		Window w = openFromPopup(0, 0, new String[] {"Handlers", "Propagate Event..."}, "Select Event Source");
		choose(w, "modifiers", false);
		Window cond = openByDoubleClick(w, "Conditional expression (double-click to edit)", "Conditional Expression");
		final JComboBox combo = (JComboBox)LayoutFixture.first(cond, JComboBox.class);
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				combo.setSelectedItem("Value != a");
			}
		});
		setText((JTextField)LayoutFixture.first(cond, JTextField.class), "0");
		DesignerFixture.click(cond, "OK");
		settle();
		choose(w, "Value != 0", true);
		w = openFromPopup(0, 1, new String[] {"Handlers", "Event Target..."}, "Select Event Target Method");
		selectAndOk(w, "setEnabled(boolean)");

		w = openFromPopup(0, 0, new String[] {"Handlers", "Propagate Event..."}, "Select Event Source");
		Window params = openByDoubleClick(w, "Parameter list (double-click to edit)", "Define Parameter List");
		final JComboBox types = (JComboBox)LayoutFixture.first(params, JComboBox.class);
		DesignerFixture.onEdt(new Runnable() {
			public void run() {
				types.setSelectedItem("boolean");
			}
		});
		DesignerFixture.click(params, "OK");
		settle();
		chooseSelected(w);
		w = openFromPopup(0, 1, new String[] {"Handlers", "Event Target..."}, "Select Event Target Method");
		selectAndOk(w, "setEditable(boolean)");
		assertTrue(button.hasEventHandler());

		Window frame = openTestFrame();
		((AbstractButton)PropertyFixture.find(frame, button.getName())).doClick();
		JTextComponent testField = (JTextComponent)PropertyFixture.find(frame, field.getName());
		assertFalse(testField.isEnabled());
		assertFalse(testField.isEditable());
		closeTestFrame();

		Target t = runtime();
		((AbstractButton)PropertyFixture.find(t, button.getName())).doClick();
		JTextComponent runField = (JTextComponent)PropertyFixture.find(t, field.getName());
		assertFalse(runField.isEnabled());
		assertFalse(runField.isEditable());
	}

	/**
	 * A button's model (a ButtonModel) offered to a text field: the target dialog says no
	 * suitable property exists, Continue ends it, and no property handler is made.
	 */
	@Test
	public void incompatibleTargetGivesMessageAndNoHandler() throws Exception {
		ComponentData button = place(ComponentFactory.BUTTON_KIND, 1, 0);
		place(ComponentFactory.TEXTFIELD_KIND, 1, 1);
		Window w = openFromPopup(1, 0, new String[] {"Handlers", "Propagate Property..."}, "Select Property Source");
		choose(w, "model", true);
		w = openFromPopup(1, 1, new String[] {"Handlers", "Property Target..."}, "Select Property Target Method");
		java.util.List labels = new java.util.ArrayList();
		DesignerFixture.collect(w, javax.swing.JLabel.class, labels);
		boolean message = false;
		for(int i = 0; i < labels.size(); i++)
			message |= String.valueOf(((javax.swing.JLabel)labels.get(i)).getText()).indexOf("No suitable properties found.") >= 0;
		assertTrue(message);
		DesignerFixture.click(w, "Continue");
		settle();
		assertFalse(button.hasPropertyHandler());
	}

	/**
	 * Edit Event Handler: the target method changed twice, to setToolTipText(String) and then to
	 * setActionCommand(String), leaves one entry with the method chosen last.
	 */
	@Test
	public void targetMethodChangedTwiceKeepsTheLastChoice() throws Exception {
		ComponentData button = place(ComponentFactory.BUTTON_KIND, 2, 0);
		ComponentData field = place(ComponentFactory.TEXTFIELD_KIND, 2, 1);
		Window w = openFromPopup(2, 0, new String[] {"Handlers", "Propagate Event..."}, "Select Event Source");
		choose(w, "actionCommand", true);
		w = openFromPopup(2, 1, new String[] {"Handlers", "Event Target..."}, "Select Event Target Method");
		selectAndOk(w, "setText(String)");

		final Window edit = openFromPopup(2, 0, new String[] {"Handlers", "Edit Event Handler..."}, "Edit Event Handler");
		String[] methods = {"setToolTipText(String)", "setActionCommand(String)"};
		for(int i = 0; i < methods.length; i++) {
			selectAndOk(open(new Runnable() {
				public void run() {
					DesignerFixture.findButton(edit, "Change...").doClick();
				}
			}, "Select Event Target Method"), methods[i]);
		}
		DesignerFixture.click(edit, "OK");
		settle();
		java.util.Vector v = button.getEventHandler().getTargetMethods(field.getFTPKey());
		assertEquals(1, v.size());
		assertEquals("setActionCommand", ((java.lang.reflect.Method)v.get(0)).getName());
	}
}
