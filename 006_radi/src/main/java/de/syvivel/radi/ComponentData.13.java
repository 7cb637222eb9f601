package de.syvivel.radi;
import de.syvivel.radi.beansupport.EventHandler;
import de.syvivel.radi.beansupport.PropertyHandler;
import de.syvivel.radi.events.ListenerData;
import de.syvivel.radi.properties.Introspect;
import de.syvivel.radi.properties.PropertyEditorFactory;
import java.awt.Component;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.TreeMap;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.border.Border;

/**
 * Design-time record for one component: the live component, its container, its listeners and the
 * properties changed from their defaults. changedProperties is a TreeMap keyed by property name,
 * so properties are always applied in alphabetical order.
 */
public class ComponentData implements Comparable {

	private GUI gui;
	private Component theComponent;
	private ContainerData myContainer;
	ContainerData popup;
	private HashMap theListeners; // Value: ListenerData
	public TreeMap changedProperties; // Key: propertyName, Value: PropertyData
	private boolean propertiesUpdated = false;
	private PropertyHandler thePropertyHandler;
	private EventHandler theEventHandler;

	/**
	 * Re-applies every recorded property to the live component and then recurses into the popup
	 * and the nested layout container. An unnamed component returns at once and propertiesUpdated
	 * stays false.
	 */
	public void updateProperties() {
		if(theComponent.getName() == null) return;

		// At most one property-file branch runs. Its key prefix is layout name, FTP key and a
		// trailing dot, so "Main" and "ok" give "Main.ok.".
		if(isPFTree() && (GUI.treeBundle != null)) {
			Utilities.setTreeNodesFromPF(
				this,
				GUI.treeBundle,
				new StringBuffer(String.valueOf(gui.currentLayout.getNoSpaceName()))
					.append(".").append(getFTPKey()).append(".").toString()
			);
		}
		else if(isPFTabbed() && (GUI.tabBundle != null)) {
			Utilities.setTabsFromPF(
				this,
				GUI.tabBundle,
				new StringBuffer(String.valueOf(gui.currentLayout.getNoSpaceName()))
					.append(".").append(getFTPKey()).append(".").toString()
			);
		}
		else if(isPFList() && (GUI.listBundle != null)) {
			Utilities.setListItemsFromPF(
				this,
				GUI.listBundle,
				new StringBuffer(String.valueOf(gui.currentLayout.getNoSpaceName()))
					.append(".").append(getFTPKey()).append(".").toString()
			);
		}
		else if(isPFCombo() && (GUI.comboBundle != null)) {
			Utilities.setComboItemsFromPF(
				this,
				GUI.comboBundle,
				new StringBuffer(String.valueOf(gui.currentLayout.getNoSpaceName()))
					.append(".").append(getFTPKey()).append(".").toString()
			);
		}
		else if(isPFTable() && (GUI.dataBundle != null)) {
			Utilities.setTableDataFromPF(
				this,
				GUI.dataBundle,
				new StringBuffer(String.valueOf(gui.currentLayout.getNoSpaceName()))
					.append(".").append(getFTPKey()).append(".").toString()
			);
		}

		// In alphabetical order "text" comes after "action", so a stored text would be set over
		// the text the action supplied. Outside text fields the stored text is dropped.
		if(isPropertySet("action")) {
			if(!isTextField()) removeProperty("text");
		}

		PropertyData dmiData = null;
		PropertyData editorData = null;
		PropertyData labelTableData = null;
		Object value = null;
		// Iterate over a copy, because updateProperty and removeProperty can remove entries from
		// changedProperties during the loop.
		TreeMap map = (TreeMap)changedProperties.clone();
		Iterator ii = map.keySet().iterator();

		while(ii.hasNext()) {
			// Counts every entry, including the three deferred below.
			GUI.updatePropertiesCount++;

			String pName = (String)ii.next();
			PropertyData pData = (PropertyData)map.get(pName);

			// displayedMnemonicIndex is set after all other properties
			if(pName.equals("displayedMnemonicIndex")) {
				dmiData = pData;
				continue;
			}

			// editor is set after all other properties
			if(pName.equals("editor")) {
				editorData = pData;
				continue;
			}

			// labelTable is set after all other properties
			if(pName.equals("labelTable")) {
				labelTableData = pData;
				continue;
			}

			updateProperty(pName, pData);
		}

		// Deferred properties are applied in this fixed order: displayedMnemonicIndex, editor,
		// labelTable. In Swing, setting text or mnemonic resets the displayed mnemonic index, so
		// that index must come after them. Unlike updateProperty, these three never read a
		// property-file value.
		if(dmiData != null) {
			PropertyData pData = dmiData;
			String pName = "displayedMnemonicIndex";
			String writeMethodName = new StringBuffer("set")
				.append(Utilities.capitalize(pName)).toString();
			Method setter = null;
			Object target = getInstance();

			try {
				setter = target.getClass().getMethod(
					writeMethodName,
					new Class[] {pData.getPropertyType()}
				);

			// Set property to value stored in PropertyData
				value = PropertyEditorFactory.getValue(
					pName,
					pData.getPropertyType(),
					this,
					pData.getValue()
				);

				setter.invoke(target, new Object[] {value});
			}
			catch(NoSuchMethodException ex) {
				removeProperty(pName);

				String msg = new StringBuffer(
"NoSuchMethodException in ComponentData.updateProperties()\n")
					.append(ex)
					.append("\nProperty '").append(pName)
					.append("' was removed from ").append(this)
					.append(".")
					.toString();

				// Here the message is logged only when no warning dialog is shown. The editor
				// branch below always logs.
				if(GUI.painted)
					gui.showWarning(msg, "NoSuchMethodException");
				else {
					Logger.log(msg);
				}

				gui.currentLayout.setDocumentChanged(true);
			}
			catch(Exception ex) {
				removeProperty(pName);

				String msg = new StringBuffer(
"Exception with displayedMnemonicIndex:\n")
					.append(ex)
					.append("\nProperty removed for ")
					.append(gui.currentLayout.getCompleteName())
					.append(" : ")
					.append(this)
					.toString();

				Logger.log(msg);

				if(RADi.isAuthoringMode()) System.out.println(msg);
			}
		}

		if(editorData != null) {
			PropertyData pData = editorData;
			String pName = "editor";
			String writeMethodName = new StringBuffer("set")
				.append(Utilities.capitalize(pName)).toString();
			Method setter = null;
			Object target = getInstance();

			try {
				setter = target.getClass().getMethod(
					writeMethodName,
					new Class[] {pData.getPropertyType()}
				);

			// Set property to value stored in PropertyData
				value = PropertyEditorFactory.getValue(
					pName,
					pData.getPropertyType(),
					this,
					pData.getValue()
				);

				setter.invoke(target, new Object[] {value});
			}
			catch(NoSuchMethodException ex) {
				removeProperty(pName);

				String msg = new StringBuffer(
"NoSuchMethodException in ComponentData.updateProperties()\n")
					.append(ex)
					.append("\nProperty '").append(pName)
					.append("' was removed from ").append(this)
					.append(".")
					.toString();

				Logger.log(msg);

				if(GUI.painted)
					gui.showWarning(msg, "NoSuchMethodException");
				
				gui.currentLayout.setDocumentChanged(true);
			}
			catch(Exception ex) {
				String msg = new StringBuffer("Exception in ComponentData.updateProperties()\n")
					.append(ex)
					.append("\n\nComponent = ").append(this)
					.append("\nMethod name = ").append(writeMethodName)
					.append("\nMethod = ").append(setter)
					.append("\nValue = ").append(value)
					.toString();

				Logger.log(msg, ex);

				if(GUI.painted) {
					msg = new StringBuffer(msg)
						.append("\n(See error log for stacktrace)")
						.toString();
					gui.showException(msg);
				}
			}
		}

		if(labelTableData != null) {
			PropertyData pData = labelTableData;
			String pName = "labelTable";
			String writeMethodName = new StringBuffer("set")
				.append(Utilities.capitalize(pName)).toString();
			Method setter = null;
			Object target = getInstance();

			try {
				setter = target.getClass().getMethod(
					writeMethodName,
					new Class[] {pData.getPropertyType()}
				);

			// Set property to value stored in PropertyData
				value = PropertyEditorFactory.getValue(
					pName,
					pData.getPropertyType(),
					this,
					pData.getValue()
				);

				setter.invoke(target, new Object[] {value});
			}
			catch(NoSuchMethodException ex) {
				removeProperty(pName);

				String msg = new StringBuffer(
"NoSuchMethodException in ComponentData.updateProperties()\n")
					.append(ex)
					.append("\nProperty '").append(pName)
					.append("' was removed from ").append(this)
					.append(".")
					.toString();

				if(GUI.painted)
					gui.showWarning(msg, "NoSuchMethodException");
				else {
					Logger.log(msg);
				}

				gui.currentLayout.setDocumentChanged(true);
			}
			catch(Exception ex) {
				String msg = new StringBuffer("Exception in ComponentData.updateProperties()\n")
					.append(ex)
					.append("\n\nComponent = ").append(this)
					.append("\nMethod name = ").append(writeMethodName)
					.append("\nMethod = ").append(setter)
					.append("\nValue = ").append(value)
					.toString();

				Logger.log(msg, ex);

				if(GUI.painted) {
					msg = new StringBuffer(msg)
						.append("\n(See error log for stacktrace)")
						.toString();
					gui.showException(msg);
				}
			}
		}

		// The top container is skipped, so the recursion stops there.
		if(hasPopup())
			popup.updateProperties();

		if(isLayoutContainer() && !isTopContainer())
			getLayoutContainer().updateProperties();

		propertiesUpdated = true;
	}
	
	/**
	 * Sets given property to default value
	 * (Only 'text', 'toolTipText', 'icon', 'disabledIcon', 'mnemonic' and
	 * 'accelerator' are supported).
	 */
	public void setToDefaultValue(String pName) {
		Class cl = null;
		
		if(pName.equals("text") || pName.equals("toolTipText")) {
			cl = String.class;
		}
		else if(pName.equals("icon") || pName.equals("disabledIcon")) {
			cl = Icon.class;
		}
		else if(pName.equals("mnemonic")) {
			cl = Integer.TYPE;
		}
		else if(pName.equals("accelerator")) {
			cl = KeyStroke.class;
		}
		
		if(cl == null) return;
		
		try {
			Object target = getInstance();
			String writeMethodName = new StringBuffer("set").append(Utilities.capitalize(pName)).toString();
			Method setter = target.getClass().getMethod(writeMethodName, new Class[] {cl});
			Object value = Introspect.getDefaultValue(pName, this);
			setter.invoke(target, new Object[] { value });
		}
		catch(Exception ex) {
			new UnexpectedExceptionDialog(ex);
		}
	}

	/**
	 * Does nothing for a property that was never recorded as changed.
	 */
	public void updateProperty(String pName) {
		PropertyData pData = (PropertyData)changedProperties.get(pName);

		if(pData != null) updateProperty(pName, pData);
	}

	/**
	 * Applies one property through its "set" + capitalized name setter. A NoSuchMethodException
	 * removes the property and marks the document changed, so the removal is saved.
	 */
	public void updateProperty(String pName, PropertyData pData) {
		if(theComponent.getName() == null) return;
		
		// get current selection rows before setting a new selectionModel
		int[] selectedRows = null;
		Object value = null;

		// A new selectionModel would lose the tree's selection, so the selected rows are read
		// first and put back after the setter runs.
		if(pName.equals("selectionModel") && isTree()) {
			JTree tree = (JTree)getComponent();
			selectedRows = tree.getSelectionRows();
		}

		String writeMethodName = new StringBuffer("set")
			.append(Utilities.capitalize(pName)).toString();
		Method setter = null;
		Object target = getInstance();

		try {
			setter = target.getClass().getMethod(
				writeMethodName,
				new Class[] {pData.getPropertyType()}
			);

			// First check if there's a property file entry for this
			// component and property
			value = getPFValue(pName);

			// A property-file value takes precedence. The stored value is used only when the file
			// gives null, which includes a missing key and an empty toolTipText.
			if(value == null) {
			// No value found, just get property from PropertyData
				value = PropertyEditorFactory.getValue(
					pName,
					pData.getPropertyType(),
					this,
					pData.getValue()
				);
			}

			// Assumes the layout container is a TabbedPaneContainer. Any other container ends in
			// the generic catch.
			if((value == null) && pName.equals("selectedComponent")) {
				if(RADi.isAuthoringMode()) {
					System.out.println("\nno selectedComponent found:");
					System.out.println(
						new StringBuffer().append(this).append(".").append(pName)
						.append(" : ").append(pData).append(" -> ").append(value).toString()
					);
					System.out.println(
						new StringBuffer("LayoutContainer: ")
						.append(getLayoutContainer())
						.toString()
					);
				}

				TabbedPaneContainer cont = (TabbedPaneContainer)getLayoutContainer();
				ComponentData lc = cont.updateSelectedTab();
				value = lc.getComponent();
			}

			setter.invoke(target, new Object[] {value});

			// selectTab gets the raw stored value, not the resolved component.
			if(pName.equals("selectedComponent") && isTabbedPane())
				((TabbedPaneContainer)myContainer).selectTab(pData.getValue());
			// need to restore selection
			else if(selectedRows != null) {
				JTree tree = (JTree)getComponent();
				tree.setSelectionRows(selectedRows);
			}

			if(pName.equals("action")) {
				if(isToolBarButton()) {
					// Only an explicit Boolean.FALSE clears the text or tooltip. A missing key
					// leaves them as they are.
					if((value != null) && (value instanceof Action)) {
						Boolean b = (Boolean)((Action)value).getValue("enableButtonText");

						if(Boolean.FALSE.equals(b))
							((AbstractButton)theComponent).setText(null);
					}
				}
				else if(isMenuItem()) {
					if((value != null) && (value instanceof Action)) {
						Boolean b = (Boolean)((Action)value).getValue("enableMenuToolTip");

						if(Boolean.FALSE.equals(b))
							((AbstractButton)theComponent).setToolTipText(null);
					}
				}
			}
		}
		catch(NoSuchMethodException ex) {
			removeProperty(pName);

			String msg = new StringBuffer(
"NoSuchMethodException in ComponentData.updateProperty(String, PropertyData)\n"
			)
				.append(ex)
				.append("\nProperty '").append(pName)
				.append("' was removed from ").append(this)
				.append(".").toString();

			Logger.log(msg, ex);

			if(GUI.painted) {
				msg = new StringBuffer(
"<html>NoSuchMethodException in ComponentData.updateProperty(String, PropertyData)<br><font color=\"#FF0000\">"
				)
					.append(ex)
					.append("</font>")
					.append("<br>Property '").append(pName)
					.append("' was removed from ").append(this)
					.append(".")
					.append("<br>(See error log for stacktrace)")
					.toString();
				gui.showErrorMessage(msg, "NoSuchMethodException");
			}
			else
				Workspace.startupError++;
			
			gui.currentLayout.setDocumentChanged(true);
		}
		catch(Exception ex) {
			// Exceptions for the 'page' property are not reported
			if(!pName.equals("page")) {
				String msg = new StringBuffer("Exception in ComponentData.updateProperty(String, PropertyData)\n")
					.append(ex)
					.append("\n\nComponent = ").append(this)
					.append("\nMethod name = ").append(writeMethodName)
					.append("\nMethod = ").append(setter)
					.append("\nValue = ").append(value)
					.toString();
				
				Logger.log(msg, ex);
				
				if(GUI.painted) {
					msg = new StringBuffer("<html>Exception in ComponentData.updateProperty(String, PropertyData)<br><font color=\"#FF0000\">")
						.append(ex)
						.append("</font>")
						.append("<br><br>Component = ").append(this)
						.append("<br>Method name = ").append(writeMethodName)
						.append("<br>Method = ").append(setter)
						.append("<br>Value = ").append(value)
						.append("<br>(See error log for stacktrace)")
						.toString();
					gui.showErrorMessage(msg, Utilities.getShortClassName(ex.getClass()));
				}
		
				if(RADi.isAuthoringMode()) ex.printStackTrace(System.out);
			}
		}
	}
	
	/**
	 * Looks up "<layout>.<FTP key>.<property>" in the bundle for this component kind. The first
	 * matching branch decides, so a missing key returns null and never falls through to a later
	 * bundle. Conversions: mnemonic becomes a key code, accelerator a KeyStroke, icon an Icon.
	 * Other properties get the raw string.
	 */
	private Object getPFValue(String pName) {
		String key;
		String jis;
		Object value;
		
		if(isAllMenu() && (GUI.menuBundle != null)) {
			key = new StringBuffer(String.valueOf(gui.currentLayout.getNoSpaceName()))
				.append(".").append(getFTPKey()).append(".").append(pName).toString();
			try {
				jis = GUI.menuBundle.getString(key);

				if(pName.equals("text")) return jis;
				
				// An empty tooltip entry yields null, which lets the stored value apply.
				if(pName.equals("toolTipText")) return "".equals(jis)? null : jis;
				
				if(pName.equals("mnemonic")) return new Integer(Utilities.stringToKeyCode(jis));
				
				if(pName.equals("accelerator")) return Utilities.getKeyStroke(jis);
				
				if(pName.equals("icon")) return Utilities.getIconFromString(jis);

				return jis;
			}
			catch(MissingResourceException e) {
				return null;
			}
		}
		else if((GUI.labelBundle != null) && isLabel()) {
			key = new StringBuffer(String.valueOf(gui.currentLayout.getNoSpaceName()))
				.append(".").append(getFTPKey()).append(".").append(pName).toString();

			try {
				jis = GUI.labelBundle.getString(key);

				if(pName.equals("text")) return jis;
				
				if(pName.equals("toolTipText")) return "".equals(jis)? null : jis;
				
				if(pName.equals("icon")) return Utilities.getIconFromString(jis);

				return jis;
			}
			catch(MissingResourceException e) {
				return null;
			}
		}
		else if((GUI.labelBundle != null) && isPanel() && pName.equals("bgImage")) {
			key = new StringBuffer(String.valueOf(gui.currentLayout.getNoSpaceName()))
				.append(".").append(getFTPKey()).append(".").append(pName).toString();

			try {
				jis = GUI.labelBundle.getString(key);
				value = Utilities.getIconFromString(jis);

				// special handling for the panel background image
				if((value != null) && (gui.currentContainer != null) && gui.currentContainer.equals(myContainer))
					gui.thePanel.setBgImage((ImageIcon)value);

				return value;
			}
			catch(MissingResourceException e) {
				return null;
			}
		}
		else if((GUI.pageBundle != null) && isEditorPane() && pName.equals("page")) {
			key = new StringBuffer(String.valueOf(gui.currentLayout.getNoSpaceName()))
				.append(".").append(getFTPKey()).append(".").append(pName).toString();
			try {
				jis = GUI.pageBundle.getString(key);
				value = PropertyEditorFactory.getURLFromString(jis);

				if(value != null) System.out.println(new StringBuffer(jis).append(" -> ").append(((URL)value).getPath()));

				return value;
			}
			catch(MissingResourceException e) {
				return null;
			}
		}
		else if((GUI.buttonBundle != null) && isAllButton()) {
			key = new StringBuffer(String.valueOf(gui.currentLayout.getNoSpaceName()))
				.append(".").append(getFTPKey()).append(".").append(pName).toString();
			try {
				jis = GUI.buttonBundle.getString(key);

				if(pName.equals("text")) return jis;

				if(pName.equals("toolTipText")) return "".equals(jis)? null : jis;

				if(pName.equals("mnemonic")) return new Integer(Utilities.stringToKeyCode(jis));

				if(pName.equals("icon")) return Utilities.getIconFromString(jis);

				return jis;
			}
			catch(MissingResourceException e) {
				return null;
			}
		}
		
		return null;
	}
	
	/**
	 * Applies the given property value and records it as changed,
	 * unless it equals the given default value.
	 */
	public void changeProperty(String pName, PropertyData pData, Object defaultValue) {
		Object value = null;
		String writeMethodName = new StringBuffer("set")
			.append(Utilities.capitalize(pName)).toString();
		Method setter = null;
		Object target = getInstance();

		try {
			setter = target.getClass().getMethod(
				writeMethodName,
				new Class[] {pData.getPropertyType()}
			);

			value = PropertyEditorFactory.getValue(
				pName,
				pData.getPropertyType(),
				this,
				pData.getValue()
			);

			if(
				((value == null) && (defaultValue == null)) ||
				((value != null) && value.equals(defaultValue))
			)
				return;

			// Add to our list of changed properties
			changedProperties.put(pName, pData);

			setter.invoke(target, new Object[] {value});

			// After a tab is selected through the setter, the container's own tab state is synced
			// from the stored value.
			if(pName.equals("selectedComponent") && isTabbedPane())
				((TabbedPaneContainer)myContainer).selectTab(pData.getValue());
		} catch(NoSuchMethodException ex) {
			removeProperty(pName);

			String msg = new StringBuffer(
"NoSuchMethodException in ComponentData.updateProperty(String, PropertyData, Object)\n"
			)
				.append(ex)
				.append("\nProperty '").append(pName)
				.append("' was removed from ").append(this)
				.append(".").toString();

			Logger.log(msg, ex);

			if(GUI.painted) {
				msg = new StringBuffer(msg)
					.append("\n(See error log for stacktrace)")
					.toString();
				gui.showWarning(msg, "NoSuchMethodException");
			}

			gui.currentLayout.setDocumentChanged(true);
		}
		catch(Exception ex) {
			// Exceptions for the 'page' property are not reported
			if(!pName.equals("page")) {
				String msg = new StringBuffer("Exception in ComponentData.updateProperty(String, PropertyData, Object)\n")
					.append(ex)
					.append("\n\nComponent = ").append(this)
					.append("\nMethod name = ").append(writeMethodName)
					.append("\nMethod = ").append(setter)
					.append("\nValue = ").append(value)
					.toString();
				
				Logger.log(msg, ex);
				
				if(GUI.painted) {
					msg = new StringBuffer(msg)
						.append("\n(See error log for stacktrace)")
						.toString();
					gui.showException(msg);
				}
			}
		}
	}

	/**
	 * Checks run in this order. Handlers always allow a restore. No properties and no listeners
	 * prevent it, and so does an editor pane. Otherwise one changed property with a readable
	 * getter, or one listener supported by the component, is enough.
	 */
	private boolean canRestore() {
		if(thePropertyHandler != null) return true;
		
		if(theEventHandler != null) return true;
		
		if(changedProperties.isEmpty() && ((theListeners == null) || theListeners.isEmpty())) return false;
		
		if(isEditorPane()) return false;
		
		Iterator ii = changedProperties.keySet().iterator();
		
		while(ii.hasNext()) {
			String pName = (String)ii.next();
			
			Method getter = Introspect.getReadMethod(theComponent.getClass(), pName);
			
			if(getter != null) return true;
		}
		
		if(theListeners == null) return false;
		
		ii = theListeners.keySet().iterator();
		
		while(ii.hasNext()) {
			Object key = ii.next();
			ListenerData data = (ListenerData)theListeners.get(key);
			
			if(isListenerSupported(data, theComponent))
				return true;
		}
		
		return false;
	}

	public void changeBorderName(String oldName, String newName) {
		PropertyData pd = (PropertyData)changedProperties.get("border");

		if(pd == null) return;

		// Only a border whose stored name equals oldName is renamed.
		if(pd.getValue().equals(oldName)) pd.setValue(newName);
	}

	/**
	 * Like changeBorderName(String, String), but also sets newBorder on the component, which must
	 * be a JComponent.
	 */
	public void changeBorderName(String oldName, String newName, Border newBorder) {
		PropertyData pd = (PropertyData)changedProperties.get("border");

		if(pd == null) return;

		if(pd.getValue().equals(oldName)) {
			pd.setValue(newName);
			((JComponent)theComponent).setBorder(newBorder);
		}
	}

	/* ------------- DEBUGGING ------------- */
	public void printComponentProperties() {
		System.out.println(new StringBuffer().append(this).append(".properties:").toString());

		if(changedProperties.isEmpty()) {
			System.out.println("  EMPTY");
			return;
		}

		Iterator ii = changedProperties.keySet().iterator();

		while(ii.hasNext()) {
			String key = (String)ii.next();
			PropertyData pd = (PropertyData)changedProperties.get(key);
			System.out.println("  " + key + " -> " + pd.getValue());
		}
	}

	/**
	 * A null preString prints as "null".
	 */
	public void printComponentProperties(String preString) {
		System.out.println(
			new StringBuffer(String.valueOf(preString)).append(this).append(".properties:").toString()
		);

		if(changedProperties.isEmpty()) {
			System.out.println(new StringBuffer(String.valueOf(preString)).append("  EMPTY").toString());
			return;
		}

		Iterator ii = changedProperties.keySet().iterator();

		while(ii.hasNext()) {
			String key = (String)ii.next();
			PropertyData pd = (PropertyData)changedProperties.get(key);
			System.out.println(new StringBuffer(String.valueOf(preString)).append("  ")
				.append(key).append(" -> ").append(pd.getValue()).toString());
		}
	}
	/* ------------- ------------- ------------- */
	
	public ContainerData getLayoutContainer() {
		return myContainer;
	}

	public void setLayoutContainer(ContainerData aContainer) {
		myContainer = aContainer;
	}
}
