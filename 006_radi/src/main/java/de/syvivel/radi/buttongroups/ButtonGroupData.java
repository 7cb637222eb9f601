package de.syvivel.radi.buttongroups;

import de.syvivel.radi.ComponentData;
import de.syvivel.radi.GUI;
import de.syvivel.radi.LayoutData;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;

/**
 * ButtonGroupData is a javax.swing.ButtonGroup with a name
 * that belongs to a LayoutData instance.
 */
public class ButtonGroupData extends ButtonGroup implements Comparable {
	/**
	 * The name of this ButtonGroup
	 */
	private String name;
	/**
	 * The LayoutData instance this object belongs to
	 */
	private LayoutData theLayout;
	
	static Class classRef;
	
	/**
	 * Constructor. The name is automatically chosen from a sequence
	 * of numbers, (e.g. buttonGroup0, buttonGroup1 etc.).
	 * 
	 * @param layout The LayoutData this object belongs to
	 */
	public ButtonGroupData(LayoutData layout) {
		theLayout = layout;
		
		name = createName();
	}
	
	/**
	 * Constructor.
	 * 
	 * @param name The name of this object
	 * @param layout The LayoutData this object belongs to
	 */
	public ButtonGroupData(String name, LayoutData layout) {
		this.name = name;
		this.theLayout = layout;
	}
	
	/**
	 * Copy constructor
	 * 
	 * @param other
	 */
	public ButtonGroupData(ButtonGroupData other) {
		// The copy equals the original but starts with no buttons, since membership is not copied.
		name = other.name;
		theLayout = other.theLayout;
	}
	
	/**
	 * Constructor. The automatically chosen name avoids
	 * name clashes with names in the vector 'groups'.
	 * 
	 * @param groups A Vector with all existing groups
	 * @param layout The LayoutData this object belongs to
	 */
	public ButtonGroupData(Vector groups, LayoutData layout) {
		theLayout = layout;
		name = createName(groups);
	}
	
	/**
	 * Creates a new ButtonGroupData instance with the given name.
	 * 
	 * @param name
	 * @return A new ButtonGroupData instance
	 */
	public ButtonGroupData createButtonGroup(String name) {
		return new ButtonGroupData(name, theLayout);
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.ButtonGroup#add(javax.swing.AbstractButton)
	 */
	public void add(ComponentData lc) {
		super.add((AbstractButton)lc.getComponent());
	}
	
	/**
	 * Creates a name for a button group that isn't used yet.
	 */
	private String createName() {
		String cn = "buttonGroup";
		
		int index;
		// Takes the lowest free index and so fills gaps: with buttonGroup0 and buttonGroup2 taken,
		// the result is buttonGroup1.
		for(index = 0; ; index++) {
			if(GUI.theGUI.getButtonGroup(cn + index) == null)
				break;
		}
		
		return cn + index;
	}
	
	/**
	 * Creates a name for a button group that isn't used yet.
	 * @param pdgs The Vector with groups to avoid
	 * @return A uniq button group name
	 */
	private String createName(Vector pdgs) {
		String cn = "buttonGroup";
		
		int index;
		for(index = 0; ; index++) {
			// Checks against the given Vector instead of the groups GUI.theGUI holds, so names of
			// groups created in the dialog but not yet handed to the GUI are avoided too.
			if(GUI.theGUI.getButtonGroup(cn + index, pdgs) == null)
				break;
		}
		
		return cn + index;
	}
	
	/**
	 * Returns the name of this ButtonGroup
	 * @return The name of this ButtonGroup
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Returns the name converted to a String.
	 * 
	 * @return The name as String
	 */
	public String toString() {
		return name;
	}
	
	/**
	 * Checks if this ButtonGroup has any buttons. Returns true if it does not.
	 */
	public boolean isEmpty() {
		if(getButtonCount() == 0)
			return true;
		
		return false;
	}
	
	/**
	 * Removes all button components (AbstractButton) from this ButtonGroup.
	 * Unfortunately, the ButtonGroupData class inherits a remove(AbstractButton)
	 * method but no removeAll() method.
	 * 
	 * @see #remove(javax.swing.AbstractButton)
	 */
	public void removeAll() {
		// Buttons are copied into an array first so that remove() does not change the collection
		// while it is being enumerated.
		AbstractButton[] b = new AbstractButton[getButtonCount()];
		
		int index = 0;
		for(Enumeration e = getElements(); e.hasMoreElements(); )
			b[index++] = (AbstractButton)e.nextElement();
		
		for(int i = 0; i < b.length; i++)
			remove(b[i]);
	}
	
	/**
	 * Selects the specified button of this group. All other buttons in the
	 * group will get 'selected=false'.
	 * 
	 * @param select The ComponentData to select
	 */
	public void selectButton(ComponentData select) {
		// Find all buttons of this button group in the top container
		Vector v = select.getTopContainer().getButtonsForGroup(this);
		
		// The new maintained component gets selected
		select.changeProperty("selected", boolean.class, "true");
		
		// All other components get not selected
		for(int i = 0; i < v.size(); i++) {
			ComponentData lc = (ComponentData)v.get(i);
			
			if(!lc.equals(select)) {
				// Other buttons lose the stored property and are deselected at once, so only
				// select keeps selected=true.
				lc.removeProperty("selected");
				((AbstractButton)lc.getComponent()).setSelected(false);
			}
		}
	}
	
	/**
	 * Checks if two instances of ButtonGroupData are equal.
	 * 
	 * @param o The instance to compare with
	 */
	public boolean equals(Object o) {
		if(o == null)
			return false;
		
		if(!(o instanceof ButtonGroupData))
			return false;
		
		ButtonGroupData other = (ButtonGroupData)o;
		
		// Equality is by name and layout only, never by membership, so a different instance with
		// the same name in the same layout matches; the dialog's bg.equals checks on Items rely on
		// this.
		if(name.equals(other.name) && theLayout.equals(other.theLayout))
			return true;
		else
			return false;
	}
	
	/**
	 * Implements equals' contract. Returns
	 * name.hashCode() * theLayout.hashCode().
	 * 
	 * @see #equals(Object)
	 */
	public int hashCode() {
		// Equal objects have equal name and layout and hence equal products; name and theLayout
		// must be non-null here and in equals.
		return name.hashCode() * theLayout.hashCode();
	}
	
	/**
	 * Compares this object to another object by their string representations.
	 */
	public int compareTo(Object o) {
		if(o == null)
			return 1;
		
		// Orders by name, since toString returns it; null sorts before every group.
		return toString().compareTo(o.toString());
	}
}
