/*
 * Describes one field of generated code: its type, import type, name, optional initialization
 * string and comments. The values come either from a ComponentData or are given directly.
 * compareTo sorts fields by type, then by name.
 */
package de.syvivel.radi.export;

import de.syvivel.radi.ComponentData;
import de.syvivel.radi.componentFactory.ComponentFactory;

public class FieldData implements Comparable {
	private ComponentData lc;
	private String type;
	private String importType;
	private String name;
	private String jis; // java initialization string
	private String[] comments;
	
	/**
	 * Leaves jis and comments null, so getComments falls back to the component.
	 */
	public FieldData(ComponentData lc) {
		this.lc = lc;
		this.type = lc.getExportClassName();
		this.name = lc.getName();
		this.importType = 
			ComponentFactory.getImportType(this.lc, lc.isRadiType());
	}
	
	/**
	 * Leaves lc null, so comments must be non-null for getComments to succeed.
	 */
	public FieldData(String type, String importType, String name, String jis,
		String[] comments) {
		
		this.type = type;
		this.importType = importType;
		this.name = name;
		this.jis = jis;
		this.comments = comments;
	}
	
	/**
	 * Null or non-FieldData arguments return 1, placing them before this field.
	 */
	public int compareTo(Object o) {
		if(o == null) {
			return 1;
		}
		
		if(!(o instanceof FieldData)) {
			return 1;
		}
		
		FieldData other = (FieldData)o;
		
		if(this.type.equals(other.type)) {
			return this.name.compareTo(other.name);
		}
		
		return this.type.compareTo(other.type);
	}
	
	public String getName() {
		return this.name;
	}
	
	public String getType() {
		return this.type;
	}
	
	public String getImportType() {
		return this.importType;
	}
	
	public String getJavaInitializationString() {
		return this.jis;
	}
	
	/**
	 * Explicit comments take precedence, and exportAnonymous only matters when they are absent.
	 */
	public String[] getComments(boolean exportAnonymous) {
		if(this.comments != null) {
			return this.comments;
		}
		
		return this.lc.getComments(exportAnonymous);
	}
}
