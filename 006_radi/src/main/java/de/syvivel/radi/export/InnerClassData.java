package de.syvivel.radi.export;

import de.syvivel.radi.ComponentData;
import de.syvivel.radi.ContainerData;
import de.syvivel.radi.GUI;
import de.syvivel.radi.componentFactory.ComponentFactory;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

/**
 * Container class for Inner Class data.
 * <p>
 * It implements a <code>save</code> method and a corresponding
 * constructor reading the saved data back.
 */
public class InnerClassData implements Comparable {
	private String className;
	private ComponentData lc;
	/**
	 * The meaning of the access values is left to the code that reads them; 3 is only the default.
	 */
	private int classAccess = 3;
	private int memberAccess = 3;
	private int methodAccess = 3;
	private boolean methodsAbstract = false;
	private boolean classStatic = false;
	private boolean selected;
	
	/**
	 * Create an instance with all settings given.
	 */
	public InnerClassData(String className, ComponentData lc, int classAccess,
			boolean classStatic, int memberAccess, int methodAccess,
			boolean methodsAbstract, boolean selected) {
		this.className = className;
		this.lc = lc;
		this.classAccess	= classAccess;
		this.classStatic	= classStatic;
		this.memberAccess	= memberAccess;
		this.methodAccess	= methodAccess;
		this.methodsAbstract = methodsAbstract;
		this.selected		= selected;
	}
	
    /**
     * Create an unselected instance with an empty class name.<p>
     * <b>Note</b>: <code>lc</code> may be <code>null</code>!
     */
    public InnerClassData(ComponentData lc) {
        className = "";
        this.lc = lc;
        selected = false;
    }
    
    /**
     * Read the data written by <code>save</code>.
     * The Inner Class is marked as selected.
     */
    public InnerClassData(DataInputStream in, ComponentData lc) throws IOException {
        className = in.readUTF();
        classAccess = in.readInt();
        classStatic = in.readBoolean();
        memberAccess = in.readInt();
        methodAccess = in.readInt();
        methodsAbstract = in.readBoolean();
        this.lc = lc;
		
        selected = true;
    }
    
	/**
	 * Return a copy of this <code>InnerClassData</code>.
	 * <code>lc</code> is not copied, it's just the reference.
	 */
	public InnerClassData copy() {
		return new InnerClassData(className, lc, classAccess,
				classStatic, memberAccess, methodAccess,
				methodsAbstract, selected);
	}
	
	/**
	 * Return a copy of this <code>InnerClassData</code>, but
	 * with <code>lc</code> referencing another
	 * <code>ComponentData</code> instance.
	 */
	public InnerClassData copy(ComponentData lc) {
		return new InnerClassData(className, lc, classAccess,
				classStatic, memberAccess, methodAccess,
				methodsAbstract, selected);
	}
	
	/**
	 * If the class name is already used by another Inner Class of
	 * the current layout, replace a trailing number with the lowest
	 * unused number starting at 2.
	 */
	public void setNewClassName() {
		// Example: if "Panel3" is taken, the digits are cut to "Panel" and "Panel2", "Panel3" and
		// so on are tried until one is free. An all-digit name such as "12" becomes "2" or higher.
		Vector ics = GUI.theGUI.currentLayout.getAllInnerClasses();
		
		// Names are left unchanged unless another Inner Class already uses them.
		if(!classNameContained(className, ics)) return;
		
		String cn = className;
		
		int len = cn.length();
		
		for(int i = cn.length() - 1; i >= 0; i--) {
			if(!Character.isDigit(cn.charAt(i))) {
				break;
			}
			
			len--;
		}
		
		if(len < cn.length()) {
			cn = cn.substring(0, len);
		}

		int count = 2;

		while(classNameContained(cn + count, ics)) {
			count++;
		}
		
		className = cn + count;
	}
	
	private boolean classNameContained(String cn, Vector ics) {
		Iterator ii = ics.iterator();
		InnerClassData icd;
		
		while(ii.hasNext()) {
			icd = (InnerClassData)ii.next();
			
			// Skips by equals, not identity, so any entry equal to this one in the compared fields
			// is not counted as a clash.
			if(icd.equals(this)) continue;
			
			if(icd.getClassName().equals(cn)) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Return the class name this Inner Class extends or <code>null</code>
	 * if <code>lc</code> is <code>null</code>.
	 */
	public String getExtendsName() {
		if(lc == null) return null;
		
		return ComponentFactory.getExportClassName(
				lc, lc.isRadiType());
	}
	
	/**
	 * Return the type this Inner Class extends or <code>null</code>
	 * if <code>lc</code> is <code>null</code>.
	 */
	public String getExtendedType() {
		if(lc == null) return null;
		
		return ComponentFactory.getImportType(
				lc, lc.isRadiType());
	}

	/**
	 * <code>methodAccess</code> is not compared.
	 * The hashcode is <b>not</b> changed!
	 */
	public boolean equals(Object o) {
		if(o == null) return false;
		
		if(!(o instanceof InnerClassData)) return false;
		
		InnerClassData other = (InnerClassData)o;
		
		if(	className.equals(other.className) && classAccess == other.classAccess &&
				classStatic == other.classStatic &&
				memberAccess == other.memberAccess && 
				methodsAbstract == other.methodsAbstract &&
				selected == other.selected &&
				(lc == null ? other.lc == null : lc.equals(other.lc))) {
			return true;
		}

		return false;
	}
	
	/**
	 * Write the data in the order read by the stream constructor.
	 */
	public void save(DataOutputStream out) throws IOException {
		out.writeUTF(className);
		out.writeInt(classAccess);
		out.writeBoolean(classStatic);
		out.writeInt(memberAccess);
		out.writeInt(methodAccess);
		out.writeBoolean(methodsAbstract);
	}
	
	/**
	 * Return the access flag of the class.
	 * <p>
	 * This class in its own does not define a method that will
	 * interpret those flags!
	 */
	public int getClassAccess() {
		return classAccess;
	}

	/**
	 * Return the class name to be written in the class header of
	 * the exported Inner Class.
	 */
	public String getClassName() {
		return className;
	}
	
	/**
	 * Return the access flag of the members.
	 * <p>
	 * This class in its own does not define a method that will
	 * interpret those flags!
	 */
	public int getMemberAccess() {
		return memberAccess;
	}
	
	/**
	 * Return the Inner Class' selection state.
	 */
	public boolean isSelected() {
		return selected;
	}
	
	/**
	 * Return the <code>ContainerData</code> of its
	 * extended component.
	 */
	public ContainerData getContainerData() {
		// Throws a NullPointerException when lc is null.
		return lc.getLayoutContainer();
	}
	
	/**
	 * Return the <code>ComponentData</code> referenced by this.
	 * The return value may be <code>null</code>.
	 */
	public ComponentData getComponentData() {
		return lc;
	}
	
	public void setClassAccess(int access) {
		classAccess = access;
	}
	
	public void setClassName(String name) {
		className = name;
	}
	
	public void setMemberAccess(int access) {
		memberAccess = access;
	}
	
	/**
	 * Set the selection state of this Inner Class
	 */
	public void setSelected(boolean value) {
		selected = value;
	}
	
	public void setComponentData(ComponentData lc) {
		this.lc = lc;
	}
	
	/**
	 * Interface <code>Comparable</code> 
	 */
	public int compareTo(Object o) {
		return toString().compareTo(o.toString());
	}
	
	public String toString() {
		if(lc == null) return "";
		
		return lc.getFTPKey();
	}

	public int getMethodAccess() {
		return methodAccess;
	}

	public void setMethodAccess(int access) {
		methodAccess = access;
	}

	/**
	 * Return <code>true</code> if methods of this Inner Class 
	 * are declared abstract.
	 */
	public boolean isMethodsAbstract() {
		return methodsAbstract;
	}

	/**
	 * Set whether methods of this Inner Class are declared abstract.
	 */
	public void setMethodsAbstract(boolean value) {
		methodsAbstract = value;
	}
	
	/**
	 * @return <code>true</code> if the <code>static</code>
	 * modifier is set for this Inner Class.
	 */
	public boolean isClassStatic() {
		return classStatic;
	}

	/**
	 * @param value Set this Inner Class' <code>static</code>
	 * flag.
	 */
	public void setClassStatic(boolean value) {
		classStatic = value;
	}
}
