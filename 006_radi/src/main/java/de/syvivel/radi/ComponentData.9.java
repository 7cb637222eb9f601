package de.syvivel.radi;
import de.syvivel.radi.beansupport.CustomComponent;
import de.syvivel.radi.beansupport.EventHandler;
import de.syvivel.radi.beansupport.PropertyHandler;
import de.syvivel.radi.componentFactory.ComponentFactory;
import de.syvivel.radi.export.ClassExporter;
import de.syvivel.radi.export.FieldData;
import de.syvivel.radi.export.InnerClassData;
import de.syvivel.radi.rbean.RBean;
import java.awt.Component;
import java.awt.Insets;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

public class ComponentData implements Comparable {
	private static int count = 0;
	
	private GUI gui;
	private Component theComponent;
	
	private ContainerData myContainer;
	private ContainerData parentContainer;
	
	private CellData theCell;
	private int spanWidth = 1;
	private int spanHeight = 1;
	
	ContainerData popup;
	
	private Insets insets;
	private int kind;
	
	public TreeMap changedProperties;
	
	protected InnerClassData innerClassData;
	
	private String beanID;
	
    private PropertyHandler thePropertyHandler;
    private EventHandler theEventHandler;
	
	private TargetData targetData;
	
	/**
	 * Moved or resized
	 */
	private boolean moved = false;
	
	/**
	 * Returns the first free name of the form base plus number, starting at 0, e.g. "button0",
	 * then "button1" if that is taken. It does not reserve the name. With no inner-class name set,
	 * it returns the 0 suffix without any check.
	 */
	public String createName(ContainerData parent) {
		HashSet componentNames = null;
		ContainerData pcont = getNextInnerClass(parent);
		
		if(pcont != null) {
			componentNames = pcont.getComponentNames();
		}
		
		String cn = getComponentName();
		
		int count = 0;
		
		if(componentNames == null) {
			return new StringBuffer().append(cn).append(count).toString();
		}
		
		while(componentNames.contains(new StringBuffer().append(cn).append(count).toString())) {
			count++;
		}
		
		return new StringBuffer().append(cn).append(count).toString();
	}
	
	public HashSet getComponentNames(ContainerData parent) {
		HashSet componentNames = null;
		ContainerData pcont = getNextInnerClass(parent);
		
		if(pcont != null) {
			componentNames = pcont.getComponentNames();
		}
		
		return componentNames;
	}
	
	private String getComponentName() {
		if(isCustomComponent()) {
			CustomComponent cc = (CustomComponent)gui.getCustomComponents().get(beanID);			
			String cn = Utilities.getShortClassName(cc.getBeanName());
			
			// Lower-cases only the first character of the short bean class name, so that name must
			// not be empty.
			return new StringBuffer().append(cn.substring(0, 1).toLowerCase()).append(cn.substring(1)).toString();
		}
		else if(isRBean()) {
			RBean rb = getRBean();			
			String cn = Utilities.getShortClassName(rb.getBeanName());
			
			return new StringBuffer().append(cn.substring(0, 1).toLowerCase()).append(cn.substring(1)).toString();
		}
		
		return ComponentFactory.componentNames[kind];
	}
	
	public void createNewName(ContainerData parent) {
		HashSet componentNames = null;
		ContainerData pcont = getNextInnerClass(parent);
		
		if(pcont != null) {
			componentNames = pcont.getComponentNames();
		}
		
		if(componentNames != null) {
			this.createNewName(componentNames, parent);
		}
		else {
			if(RADi.isAuthoringMode()) {
				System.out.println("??? componentNames == null in ComponentData.createNewName(ContainerData)");
			}
		}
	}
	
	/**
	 * Gives this component a name unique within componentNames and adds it to the set, so later
	 * siblings in the same pass see it. Returns how many components, nested ones included, were
	 * renamed.
	 */
	public int createNewName(HashSet componentNames, ContainerData parent) {
		int changed = 0;
		
		InnerClassData icd = this.getInnerClassData();
		
		if(icd != null && icd.isSelected()) {
			// assign a new (default) class name
			icd.setNewClassName();
		}
		
		if(componentNames.contains(this.getName())) {
			String cn = this.getName();
			int len = cn.length();
			
			// Strips trailing digits so the new suffix replaces the old one rather than being
			// appended. With "label0" taken, the base is "label" and the loop tries "label2",
			// "label3" and so on.
			for(int i = cn.length() - 1; i >= 0; i--) {
				if(Character.isDigit(cn.charAt(i))) {
					len--;
				}
				else { break; }
			}
			
			if(len < cn.length()) {
				cn = cn.substring(0, len);
			}
			
			// Renamed copies start at 2, unlike createName, which starts at 0.
			int count = 2;
			
				while(componentNames.contains(new StringBuffer().append(cn).append(count).toString())) {
					count++;
				}
			
			cn = new StringBuffer().append(cn).append(count).toString();
			
			componentNames.add(cn);
			
			theComponent.setName(cn);
			changed++;
		}
		else {
			componentNames.add(this.getName());
		}
		
		// Nested components are renamed in the same namespace only when their container is not an
		// inner class. An inner class has its own name set.
		if(this.isLayoutContainer() && !this.getLayoutContainer().isInnerClass()) {
			changed += this.getLayoutContainer().createNewNames(componentNames);
		}
		else if(this.hasPopup() && !this.getPopupContainer().isInnerClass()) {
			ComponentData popup = this.getPopupContainer().getLayoutComponent();
			
			changed += popup.createNewName(componentNames, popup.getParentContainer());
		}
		
		return changed;
	}

	public void createName(HashSet componentNames) {
		String cn = this.getComponentName();
		
		int count = 0;
		
		while(componentNames.contains(new StringBuffer().append(cn).append(count).toString())) {
			count++;
		}
		
		cn = new StringBuffer().append(cn).append(count).toString();
		
		componentNames.add(cn);
		
		theComponent.setName(cn);
	}
	
	public String getName() {
		return theComponent.getName();
	}
	
	public FieldData createFieldData() {
		return new FieldData(this);
	}

	public String getToolTipText() {
		if(this.isInnerClass()) {
			return new StringBuffer().append("(")
				.append(innerClassData.getClassName()).append(") ")
				.append(theComponent.getName()).toString();
		}
		
		return this.getFTPKey();
	}
	
	/**
	 * Builds a dotted key from the names of the inner-class ancestors, outermost first, e.g.
	 * "Outer.Inner.button0". Ancestors that are not inner classes add nothing.
	 */
	public String getFTPKey() {
		if(parentContainer == null) {
			return theComponent.getName();
		}
		
		Vector inner = new Vector();
		ContainerData parent = parentContainer;
		
		while(parent != null) {
			if(parent.isInnerClass()) {
				inner.add(parent.getName());
			}
			
			parent = parent.getParentContainer();
		}
		
		if(inner.isEmpty()) {
			return theComponent.getName();
		}
		
		StringBuffer buff = new StringBuffer();
		
		// Ancestors were collected innermost first, so they are appended in reverse.
		for(int i = inner.size() - 1; i >= 0; i--) {
			buff.append(new StringBuffer().append(inner.get(i)).append(".").toString());
		}
		
		buff.append(theComponent.getName());
		
		return buff.toString();
	}
	
	/**
	 * Same key as getFTPKey(), but computed as if the component sat under newParent. Paste
	 * compares the two keys to see whether references must follow.
	 */
	public String getFTPKey(ContainerData newParent) {
		if(newParent == null) {
			return theComponent.getName();
		}
		
		Vector inner = new Vector();
		ContainerData parent = newParent;
		
		while(parent != null) {
			if(parent.isInnerClass()) {
				inner.add(parent.getName());
			}
			
			parent = parent.getParentContainer();
		}
		
		if(inner.isEmpty()) {
			return theComponent.getName();
		}
		
		StringBuffer buff = new StringBuffer();
		
		for(int i = inner.size() - 1; i >= 0; i--) {
			buff.append(new StringBuffer().append(inner.get(i)).append(".").toString());
		}
		
		buff.append(theComponent.getName());
		
		return buff.toString();
	}
	
	public void storeFTPKey() {
		((JComponent)theComponent).putClientProperty("ftpKey", this.getFTPKey());
	}
	
	public String getDescription() {
		String k = ComponentFactory.getShortClassName(kind);
		
		return new StringBuffer().append(k).append(" ").append(this.getQuotedName()).toString();
	}
	
	public String getQuotedName() {
		String n = theComponent.getName();
		
		if(n == null) { return "?no name?"; }
		
		// Names under 20 characters are shown whole. Longer ones show the first 8, "..." and the
		// last 8, i.e. 19 characters inside the quotes.
		if(n.length() < 20) {			
			return new StringBuffer().append("\"").append(n).append("\"").toString();
		}
		
		return new StringBuffer().append("\"").append(n.substring(0, 8))
			.append("...").append(n.substring(n.length() - 8)).append("\"").toString();
	}

	public String getTruncatedName() {
		String n = theComponent.getName();
		
		if(n == null) { return "?no name?"; }
		
		// Names of 16 characters or fewer are returned unchanged. From 17 on, the result is always
		// 8 + 3 + 8 = 19 characters.
		if(n.length() < 17) {
			return n;
		}
		
		return new StringBuffer().append(n.substring(0, 8))
			.append("...").append(n.substring(n.length() - 8)).toString();
	}
	
	public String getQuotedFTPKey() {
		String n = this.getFTPKey();
		
		if(n == null) { return "?no name?"; }
		
		// Keys under 33 characters are shown whole. Longer ones are cut to the first 30 characters
		// plus "...".
		if(n.length() < 33) {			
			return new StringBuffer().append("\"").append(n).append("\"").toString();
		}
		
		return new StringBuffer().append("\"").append(n.substring(0, 30))
			.append("...\"").toString();
	}
	
	public void rename() {
		String oldName = this.getName();
	    Collection componentNames = null;
	    
	    	// Names are checked against the nearest inner class, or against the whole GUI when
	    	// there is none.
	    	ContainerData pcont = getNextInnerClass(this.getParentContainer());
		    	
			if(pcont != null) {
				componentNames = pcont.getComponentNames();
			}
			else {
				componentNames = gui.getComponentNames();
			}
		
		String newName = RenameDialog.showDialog(gui, oldName, componentNames, false);
		
		if(newName == null) { return; }
		
		if(newName.equals(oldName)) { return; }
		
		// check if the rename operation would result in inconsistent variable names
        if(gui.isKeyInPF(this, false) == 2) {
            if(!gui.showEditVariableNameWarning(this)) { return; }
        }

		if(this.setName(newName, true, false)) {
			gui.componentRenamed(this, oldName);
		}
	}
	
	/**
	 * Checks run in a fixed order and the first failure returns false. An empty name fails
	 * silently, and newName must not be null. Then come identifier characters, the upper-case
	 * warning, reserved words, "defaultButton", and, only when showMessage is set, uniqueness.
	 */
	public boolean setName(String newName, boolean showMessage, boolean storeSelection) {
		if("".equals(newName)) { return false; }
		
		if(!Character.isJavaIdentifierStart(newName.charAt(0))) {
			String msg = new StringBuffer()
				.append("Java identifiers may not start with \"")
				.append(newName.charAt(0)).append("\".\nAction cancelled.").toString();
			
			gui.showCancel(msg);
			
			return false;
		}
		
		for(int i = 0; i < newName.length(); i++) {
			if(!Character.isJavaIdentifierPart(newName.charAt(i))) {
				String msg = new StringBuffer().append("\"").append(newName)
					.append("\" is an invalid identifier name ")
					.append("in the Java programming language.").append("\nAction cancelled.").toString();
				
				gui.showCancel(msg);
				
				return false;
			}
		}
		
		if(Character.isUpperCase(newName.charAt(0))) {
		    String msg = "Java identifiers should start with a lower-case letter.";
	        Object[] options = { "Continue", "Cancel" };
			// The default option is Cancel. Anything but an explicit "Continue", including closing
			// the dialog, aborts.
			int answer = JOptionPane.showOptionDialog(gui, msg, "", JOptionPane.YES_NO_OPTION,
		            JOptionPane.WARNING_MESSAGE, null, options, options[1]);
			
	        if(answer != 0) { return false; }
		}
		
		if(ClassExporter.isKeyWord(newName)
				|| ClassExporter.isType(newName)
				|| ClassExporter.isModifier(newName)) {
			String msg = new StringBuffer().append("\"").append(newName)
				.append("\" is a reserved word in ")
				.append("the Java programming language.").append("\nAction cancelled.").toString();
			
			gui.showCancel(msg);
			
			return false;
		}
		
		if("defaultButton".equals(newName)
				&& !this.isButton()) {
			String msg = "The name \"defaultButton\" is reserved for the one default button\n" +
					"of a layout (which must be a JButton).\nAction cancelled.";
			
			gui.showCancel(msg);
			
			return false;
		}
		
		if(showMessage) {
			if("defaultButton".equals(newName)) {
				// "defaultButton" is checked against the top container, since at most one may
				// exist there.
				if(gui.getTopContainer() != null && gui.getTopContainer().hasDefaultButton()) {
					gui.showCancel(new StringBuffer()
						.append("Name '")
						.append(newName)
						.append("' already exists.").toString());
					
					return false;
				}
			}
			else {
				HashSet componentNames = null;
				ContainerData pcont = null;
	
				// A component without a parent container looks up names through its own container
				// instead.
				if(this.getParentContainer() == null) {
					if(myContainer != null) {
						pcont = this.getNextInnerClass(myContainer);
					}
				}
				else {
					pcont = this.getNextInnerClass(this.getParentContainer());
				}
				
				if(pcont != null) {
					componentNames = pcont.getComponentNames();
				}
				
				// Without a name set, uniqueness cannot be checked, so the rename is refused.
				if(componentNames == null) { return false; }
				
				if(componentNames.contains(newName)) {
					gui.showCancel(new StringBuffer()
						.append("Name '")
						.append(newName)
						.append("' already exists.").toString());
					
					return false;
				}
			}
		}
		
		if(storeSelection) {
			gui.storeSelection();
		}
		
		String oldName = theComponent.getName();
		
		theComponent.setName(newName);
		// The new name is added to the GUI-wide set. The old name stays in it.
		gui.getComponentNames().add(newName);

		// if component may have a label -> update label references
		if(theComponent.isFocusable()) {
			if(parentContainer != null) {
				if(oldName != null) {
					ComponentData lc = parentContainer.getReferencingLabel(oldName);
					
			        if(lc != null) {
				        String propertyName = "labelFor";
				            lc.changeProperty(propertyName, Component.class, newName);
				    }
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Sets and records the name without any validation or uniqueness check.
	 */
	public void setName(String name) {
		theComponent.setName(name);
		gui.getComponentNames().add(name);		
	}
    
    /**
     * Update an Icon property if it refers to a moved icon.
     */
    public void iconLocationChanged(String currentPath, String newPath) {
    	// changedProperties holds PropertyData values. Only Icon properties whose value equals
    	// currentPath exactly are rewritten.
    	Iterator ii = changedProperties.values().iterator();
    	PropertyData pd;
    	
    	while(ii.hasNext()) {
    		pd = (PropertyData)ii.next();
    		
    		if(pd.getTypeName().equals("javax.swing.Icon")) {
    			if(pd.getValue().equals(currentPath)) {
    				pd.setValue(newPath);
    			}
    		}
    	}	
    }
	
	public boolean canHoldComponent(ComponentData lc) {
		if(!this.isContainer()) {
			return false;
		}
		
        // A grid container with no empty cell accepts nothing.
        if(this.hasGrid() && myContainer != null && myContainer.getFirstEmptyCell() == null) {
        	return false;
    	}
		
		// Placement-specific kinds return early, so the generic checks below never apply to them.
		if(lc.isToolBarSeparator()) {
			return this.isToolBar();
		}
		
		if(lc.isSpacer()) {
			return this.isToolBar();
		}
		
		if(lc.isInternalFrame() || lc.isInternalPalette()) {
			return this.isDesktopPane();
		}
		
		if(lc.isMenu()) {
			return this.isMenuBar();
		}
		if(lc.isMenuItem()) {
			return this.isMenu();
		}
		if(lc.isMenuSeparator()) {
			return this.isMenu();
		}
		
		if(this.isLayeredPane() || this.isDesktopPane()) {
			if(lc.isLayeredPane() || lc.isDesktopPane()) {
				return false;
			}
		}
		else {
			// A menu bar accepts only menus, and a toolbar never accepts another toolbar.
			if(this.isMenuBar()) {
				if(!lc.isMenu()) { return false; }
			}
			if(this.isToolBar()) {
				if(lc.isToolBar()) { return false; }
			}
		}
		
		// This kind is accepted only by a toolbar or panel whose parent container has a null
		// layout.
		if(lc.getKind() == 27) {
			if(this.isToolBar() || this.isPanel()) {
                if(this.getParentContainer() != null && this.getParentContainer().hasNullLayout()) {
                    return true;
                }
                
                return false;
			}
			else {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Mirrors canHoldComponent(ComponentData) for a kind not yet instantiated. The kind checks
	 * must stay in step with that method.
	 */
	public boolean canHoldComponent(int componentKind) {
		if(!this.isContainer()) {
			return false;
		}
		
        if(this.hasGrid() && myContainer != null && myContainer.getFirstEmptyCell() == null) {
        	return false;
    	}
		
		// Panels accept this kind before any other rule is applied.
		if(componentKind == 41 && this.isPanel()) {
			return true;
		}
		
		if(componentKind == 34) {
			return this.isToolBar();
		}
		
		if(componentKind == 25
				|| componentKind == 26) {
			return this.isDesktopPane();
		}
		
		if(this.isLayeredPane() || this.isDesktopPane()) {
			if(componentKind == 23
					|| componentKind == 24) {
				return false;
			}
		}
		
		// Menu bars accept only kind 36.
		if(this.isMenuBar()) {
			if(componentKind != 36) { return false; }
		}
		
		if(componentKind == 33) {
			if(!this.isToolBar()) { return false; }
		}
		else if(componentKind == 36) {
			if(!this.isMenuBar()) { return false; }
		}
		else if(componentKind == 37) {
			if(!this.isMenu()) { return false; }
		}
		else if(componentKind == 38) {
			if(!this.isMenu()) { return false; }
		}
		else if(componentKind == 39) {
			if(!this.isMenu()) { return false; }
		}
		else if(componentKind == 40) {
			if(!this.isMenu()) { return false; }
		}
		
		if(this.isToolBar()) {
			if(componentKind == 32) { return false; }
		}
		
		if(componentKind == 27) {
			if(this.isToolBar() || this.isPanel()) {
                if(this.getParentContainer() != null && this.getParentContainer().hasNullLayout()) {
                    return true;
                }
                
                return false;
			}
			else {
				return false;
			}
		}
		
		return true;
	}
	
	public CellData getLayoutCell() {
		return theCell;
	}
    public void setLayoutCell(CellData cell) {
    	theCell = cell;
    }
    
    public void setDefaults() {
    	// Resets placement to cell (0, 0) with a 1 x 1 span and no insets.
    	theCell = new CellData(0, 0, gui);
        insets = null;
    	spanWidth = 1;
    	spanHeight = 1;
    }

    /**
     * Retargets handlers recorded in targetData to the current key. On a copy it duplicates the
     * entries, otherwise it renames the old key. targetData is cleared afterwards so a second call
     * does nothing, and nested components are processed recursively.
     */
    public void moved(boolean copied) {
    	if(targetData != null) {
        	String ftpKey = this.getFTPKey();
        	Iterator ii;
        	
	        if(targetData.isEventTarget()) {
	            ii = targetData.getEventHandlers().iterator();
	            
	            while(ii.hasNext()) {
	                EventHandler handler = (EventHandler)ii.next();
	            	
	                if(copied) {
	                	handler.duplicateTarget(targetData.getOldKey(), ftpKey, this);
	                }
	                else {
		                handler.updateNames(targetData.getOldKey(), ftpKey);
	                }
	            }
	        }

	        if(targetData.isPropertyTarget()) {
	            ii = targetData.getPropertyHandlers().iterator();
	            
	            while(ii.hasNext()) {
	                PropertyHandler handler = (PropertyHandler)ii.next();
	            	
	                if(copied) {
	                	handler.duplicateTarget(targetData.getOldKey(), ftpKey, this);
	                }
	                else {
						handler.updateNames(targetData.getOldKey(), ftpKey, this);
	                }
	            }
	        }

	        targetData = null;
    	}
    	
    	// A component has either layout children or a popup, and never both are visited.
    	if(this.isLayoutContainer()) {
    		Iterator ii = this.getLayoutContainer().getComponents().iterator();
    		
    		while(ii.hasNext()) {
    			((ComponentData)ii.next()).moved(copied);
    		}
    	}
    	else if(this.hasPopup()) {
    		Iterator ii = this.getPopupContainer().getComponents().iterator();
    		
    		while(ii.hasNext()) {
    			((ComponentData)ii.next()).moved(copied);
    		}
    	}
    }
    
    /**
     * Same as the copied branch of moved(), without recursing into children.
     */
    private void duplicateTarget() {
    	if(targetData == null) { return; }

    	String ftpKey = this.getFTPKey();
        	Iterator ii;
        
        if(targetData.isEventTarget()) {
            ii = targetData.getEventHandlers().iterator();
            
            while(ii.hasNext()) {
                EventHandler handler = (EventHandler)ii.next();
            	
                handler.duplicateTarget(targetData.getOldKey(), ftpKey, this);
			}
        }

        if(targetData.isPropertyTarget()) {
            ii = targetData.getPropertyHandlers().iterator();
            
            while(ii.hasNext()) {
                PropertyHandler handler = (PropertyHandler)ii.next();
            	
				handler.duplicateTarget(targetData.getOldKey(), ftpKey, this);
			}
        }

        targetData = null;
    }

    /**
     * Prepares a component or group of components for paste operation:
     * <li>remove PropertyHandler if we paste from another layout
     * <li>remove involved EventHandlers if we paste from another layout
     * <li>update controllers if the target key changes in the new container
     * 
     * @param srcLayout The LayoutData that contains this component
     * @param destLayout The LayoutData where we paste
     * @param newParent The ContainerData where we paste
     */
    public void checkBeforePaste(LayoutData srcLayout, LayoutData destLayout, ContainerData newParent) {
        // Handlers are tied to the source layout, so they are dropped when pasting into a
        // different one.
        if(!srcLayout.equals(destLayout)) {
            this.removePropertyHandler();
            
            this.removeEventHandler();
        }
        else {
            this.checkForDuplicateHandlers(destLayout);
        }
        
		String oldKey = this.getFTPKey();
		String newKey = this.getFTPKey(newParent);
		
		// The key changes only when the inner-class ancestry differs. Controllers are updated from
		// the old key to the new one.
		if(!oldKey.equals(newKey)) {
			gui.getTopContainer().updateControllers(newKey, oldKey);
		}
		
        if(this.isLayoutContainer()) {
    		Iterator ii = this.getLayoutContainer().getComponents().iterator();
    		
    		// Children are checked against the same newParent as this component.
    		while(ii.hasNext()) {
    			((ComponentData)ii.next()).checkBeforePaste(srcLayout, destLayout, newParent);
    		}
    	}
    	else if(this.hasPopup()) {
    		Iterator ii = this.getPopupContainer().getComponents().iterator();
    		
    		while(ii.hasNext()) {
    			((ComponentData)ii.next()).checkBeforePaste(srcLayout, destLayout, newParent);
    		}
    	}
    }

	/**
	 * If we paste in the layout which we copied from, check if the
	 * propertyHandler would bind a property which is already handled. If so, the
	 * propertyHandler must be removed.
	 */
	private void checkForDuplicateHandlers(LayoutData layout) {
		if(thePropertyHandler != null) {
			if(layout.containsPropertyHandler(thePropertyHandler)) {
				this.removePropertyHandler();
			}
			else {
				thePropertyHandler.registerPropertyChangeListener(
						layout.getContainer(), layout.getBeanContainer());
			}
		}
		
		// Event handlers are always re-registered with the destination layout, with no duplicate
		// check.
		if (theEventHandler != null) {
			theEventHandler.registerTargets(
					layout.getContainer(), layout.getBeanContainer());
		}    
	}

	// recursive variant of pasted
    public void pasted(HashSet changedURLs,
    		LayoutData srcLayout,
    		LayoutData destLayout,
    		boolean removeFromButtonGroup) {
    	
    	// Delegates to the five-argument overload with true as the last argument.
    	this.pasted(changedURLs, srcLayout, destLayout, removeFromButtonGroup, true);
    }
}
