/*
 * Pairs a description with either a component or a container, depending on which constructor was
 * used; isContainer tells the two apart by checking whether the container field is set.
 */
package de.syvivel.radi;

/**
 * An (internal) helper class.
 *
 */
public class CheckLayoutInfo {
	private ComponentData lc;
	private ContainerData cont;
	private String description;
	
	public CheckLayoutInfo(ComponentData lc, String description) {
		this.lc = lc;
		this.description = description;
	}
	
	public CheckLayoutInfo(ContainerData cont, String description) {
		this.cont = cont;
		this.description = description;
	}
	
	public String getDescription() {
		return description;
	}
	
	public boolean isContainer() {
		if(cont != null) return true;
		else return false;
	}
	
	public ComponentData getComponentData() {
		return lc;
	}
	
	public ContainerData getContainerData() {
		return cont;
	}
}
