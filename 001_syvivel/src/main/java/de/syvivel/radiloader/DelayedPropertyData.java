package de.syvivel.radiloader;

/**
 * Holds the property information needed to apply
 * a delayed property change.
 */
class DelayedPropertyData {
	private ComponentData component;
	private String pName, cName, pValue;

	DelayedPropertyData(ComponentData component, String pName, String cName, String pValue) {
		super();
		
		this.component = component;
		this.pName = pName;
		this.cName = cName;
		this.pValue = pValue;
	}

	/**
	 * Each call reapplies the same values fixed at construction; nothing is cleared afterwards.
	 */
	void changeProperty() {
		component.changeProperty(pName, cName, pValue);
	}
}
