package de.syvivel.radi;

import de.syvivel.radi.beansupport.BeanView;
import de.syvivel.radi.beansupport.EventHandler;
import de.syvivel.radi.beansupport.PropertyHandler;
import de.syvivel.radi.componentFactory.ComponentFactory;
import de.syvivel.radi.componentFactory.RadiPanel;
import de.syvivel.radi.componentFactory.ScrollableDefinition;
import de.syvivel.radi.export.InnerClassData;
import de.syvivel.radi.properties.FormatData;
import java.awt.Component;
import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

public class ComponentData implements Comparable {
    private GUI gui;                    // common data
    private Component theComponent;     // the wrapped component
    private ContainerData myContainer;  // layout container
    private ContainerData parentContainer;
    // Falls back to the component's name when null
    private String constraint;
    private int kind;
    FormatData formatData;

    private ScrollableDefinition scrollableDefinition;

    private boolean propertiesUpdated = false;
    private boolean anonymous = true;

    // May be null
    protected InnerClassData innerClassData;

    private BeanView beanView;

    private TargetData targetData;

    // Whether this component was moved
    private boolean moved;

    public boolean isMover() {
        if(kind == 27)
            return true;

        return false;
    }

    public boolean isTopContainer() {
        // Popups have no parent container but are not treated as top containers.
        if(parentContainer == null && !isPopup())
            return true;

        return false;
    }

    public boolean isShowing() {
        return theComponent.isShowing();
    }

    /**
     * Indicates whether a component can be selected or not.
     *
     * @returns <code>true</code> if a component can be selected,
     * <code>false</code> otherwise
     */
    public boolean isSelectable() {
        // A component with no parent container can always be selected.
        if(parentContainer == null)
            return true;

        ContainerData parent = parentContainer;

        if(parent.equals(gui.currentContainer))
            return true;

        // Below the current container, nested components are selectable only while internal grids
        // are shown.
        if(!GUI.showInternalGrids)
            return false;

        // Walk up through nested panels until the current container is reached
        while(parent != null) {
            if(parent.equals(gui.currentContainer))
                break;

            if(!parent.isPanel())
                return false;

            parent = parent.getParentContainer();
        }

        return parent == null
                    || (parent.isPanel() && parent.equals(gui.currentContainer));
    }

    /**
     * Each container kind decides for itself. Every other kind gets null.
     */
    public String isPasteOK(Vector components) {
        if(isCardPanel())
            return CardPanelContainer.pasteOK(components);

        if(isScrollPane())
            return ScrollPaneContainer.pasteOK(components);

        if(isSplitPane())
            return SplitPaneContainer.pasteOK(components);

        if(isTabbedPane())
            return TabbedPaneContainer.pasteOK(components);

        if(isToolBar())
            return ToolBarContainer.pasteOK(components, getParentContainer());

        if(isMenuBar())
            return MenuBarContainer.pasteOK(components);

        if(isMenu())
            return MenuContainer.pasteOK(components);

        if(isLayeredPane())
            return myContainer.isPasteOK(components);

        if(isDesktopPane())
            return myContainer.isPasteOK(components);

        return null;
    }

    /**
     * A kind not listed here leaves myContainer unchanged, so the result may be null or a
     * container created earlier.
     */
    public ContainerData createLayoutContainer() {
        if(kind == 28)
            myContainer  = new CardPanelContainer(this, gui);
        else if(kind == 30)
            myContainer  = new ScrollPaneContainer(this, gui);
        else if(kind == 31)
            myContainer  = new SplitPaneContainer(this, gui);
        else if(kind == 29)
            myContainer  = new TabbedPaneContainer(this, gui);
        else if(kind == 32)
            myContainer  = new ToolBarContainer(this, gui);
        else if(kind == 35)
            myContainer  = new MenuBarContainer(this, gui);
        else if(kind == 36)
            myContainer  = new MenuContainer(this, gui);
        else if(kind == 23)
            myContainer  = new LayeredPaneContainer(this, gui);
        else if(kind == 24)
            myContainer  = new DesktopPaneContainer(this, gui);
        else if(kind == 25)
            myContainer  = new InternalFrameContainer(this, gui);
        else if(kind == 26)
            myContainer  = new InternalPaletteContainer(this, gui);
        else if(kind == 41)
            myContainer  = new PopupContainer(this, gui);

        return myContainer;
    }

    public String getPropertyNameFromMethod(Method m) {
        try {
            // Any introspection failure is swallowed, and the method then returns null like an
            // unmatched method.
            BeanInfo info = Introspector.getBeanInfo(getInstance().getClass());
            PropertyDescriptor[] properties = info.getPropertyDescriptors();

            if((properties == null) || (properties.length == 0))
                return null;

            for(int i = 0; i < properties.length; i++) {
                // A method matches when it is either the getter or the setter of a property.
                if(m.equals(properties[i].getReadMethod())
                        || m.equals(properties[i].getWriteMethod()))
                    return properties[i].getName();
            }
        } catch(Exception e) {
        }

        return null;
    }

    // Returns a Vector of disabled target properties of <this>
    // example: text property is represented by setText, if <addSetterNames> is true;
    // otherwise it is represented by text
    public Vector getDisabledTargetProperties(boolean addSetterNames) {
        // Names are added directly to this vector, so the caller sees one list whose entries are
        // either setter names or property names, never both.
        Vector v = gui.currentLayout.getTargetProperties(this);

        // When isKeyInPF yields 0, the layout's target properties are returned without any
        // additions.
        if(gui.isKeyInPF(this, true) == 0)
            return v;

        // An action disables text, icon, accelerator and tool tip
        if(gui.isKeyInPF(this, true, "action")) {
            if(addSetterNames) {
                if(!v.contains("setText"))
                    v.add("setText");

                if(!v.contains("setIcon"))
                    v.add("setIcon");

                if(!v.contains("setAccelerator"))
                    v.add("setAccelerator");

                if(!v.contains("setToolTipText"))
                    v.add("setToolTipText");
            } else {
                if(!v.contains("text"))
                    v.add("text");

                if(!v.contains("icon"))
                    v.add("icon");

                if(!v.contains("accelerator"))
                    v.add("accelerator");

                if(!v.contains("toolTipText"))
                    v.add("toolTipText");
            }
        }

        if(gui.isKeyInPF(this, false, "text")) {
            if(addSetterNames) {
                if(!v.contains("setText"))
                    v.add("setText");
            } else {
                if(!v.contains("text"))
                    v.add("text");
            }
        }

        if(gui.isKeyInPF(this, false, "icon")) {
            if(addSetterNames) {
                if(!v.contains("setIcon"))
                    v.add("setIcon");
            } else {
                if(!v.contains("icon"))
                    v.add("icon");
            }
        }

        if(gui.isKeyInPF(this, false, "accelerator")) {
            if(addSetterNames) {
                if(!v.contains("setAccelerator"))
                    v.add("setAccelerator");
            } else {
                if(!v.contains("accelerator"))
                    v.add("accelerator");
            }
        }

        if(gui.isKeyInPF(this, false, "toolTipText")) {
            if(addSetterNames) {
                if(!v.contains("setToolTipText"))
                    v.add("setToolTipText");
            } else {
                if(!v.contains("toolTipText"))
                    v.add("toolTipText");
            }
        }

        if(gui.isKeyInPF(this, false, "page")) {
            if(addSetterNames) {
                if(!v.contains("setPage"))
                    v.add("setPage");
            } else {
                if(!v.contains("page"))
                    v.add("page");
            }
        }

        return v;
    }

    public String getText() {
        if(theComponent instanceof AbstractButton) {
            return ((AbstractButton)theComponent).getText();
        } else if(theComponent instanceof JLabel) {
            return ((JLabel)theComponent).getText();
        } else if(theComponent instanceof JTextComponent) {
            return ((JTextComponent)theComponent).getText();
        }

        return null;
    }

    public boolean supportsText() {
        // Editor panes are excluded even though they are text components.
        if(isEditorPane())
            return false;

        return theComponent instanceof AbstractButton
                    || theComponent instanceof JLabel
                    || theComponent instanceof JTextComponent;
    }

    public boolean supportsTitle() {
        return isInternalFrame() || isInternalPalette();
    }

    public int getMnemonic() {
        // Non-button components report -1, both for the mnemonic and for its displayed index.
        if(theComponent instanceof AbstractButton)
            return ((AbstractButton)theComponent).getMnemonic();

        return -1;
    }

    public int getDisplayedMnemonicIndex() {
        if(theComponent instanceof AbstractButton)
            return ((AbstractButton)theComponent).getDisplayedMnemonicIndex();

        return -1;
    }

    public void setDisplayedMnemonicIndex(int index) {
        if(!(theComponent instanceof AbstractButton))
            return;

        ((AbstractButton)theComponent).setDisplayedMnemonicIndex(index);
    }

    /**
     * @return a simple classname like <i>JButton</i>
     */
    public String getShortClassName() {
        // Custom components use their runtime class. Built-in kinds use the class name that
        // ComponentFactory registers for the kind.
        if(isCustomComponent())
            return Utilities.getShortClassName(theComponent.getClass());

        return Utilities.getShortClassName(ComponentFactory.getClassName(kind));
    }

    /**
     * @return a human readable name of this component's class
     */
    public String getHumanName() {
        return ComponentFactory.getHumanName(this);
    }

    public void setFormatData(FormatData data) {
        formatData = data;
    }

    public FormatData getFormatData() {
        return formatData;
    }

    /**
     * Returns a unique identifier for this object
     */
    public String getIdentifier() {
        // Object.toString() is the class name, "@" and hashCode() in hex, and hashCode() is
        // overridden below to use the name. So the kept suffix is "@" plus the hex of
        // getName().hashCode(), and the result looks like "okButton@" followed by that hex.
        String s = super.toString();

        s = s.substring(s.indexOf("@"));
        return theComponent.getName() + s;
    }

    /**
     * @return the variable name of this component
     */
    public String toString() {
        if(theComponent == null)
            return "?no name?";

        return theComponent.getName();
    }

    // Returns true if this or its layout container, recursively,
    // has a null layout
    public boolean containsNullLayout() {
        if(hasNullLayout())
            return true;

        // Recurses through nested layout containers, so one null layout anywhere below makes this
        // true.
        if(isLayoutContainer())
            return getLayoutContainer().containsNullLayout();

        return false;
    }

    // Returns true if the parent container is contained in a null layout
    public boolean isContainedInNullLayout() {
        // A top-level component is never inside a null layout. Otherwise the parent chain answers.
        if(getParentContainer() == null)
            return false;

        return getParentContainer().isContainedInNullLayout();
    }

    public void storeTargetData() {
        storeTargetData(false);
    }

    // Saves this and all its children property and event handlers
    // for later use in a paste operation
    // If <cut> is true, this component's handlers are told
    // that their target was cut
    public void storeTargetData(boolean cut) {
        // Handlers are looked up by this component's FTP key in both the top container and the
        // bean container, and gathered into the same vectors.
        String ftpKey = getFTPKey();
        Vector pHandlers = new Vector();

        getTopContainer().getPropertyHandlersForTarget(pHandlers, ftpKey);
        gui.getBeanContainer().getPropertyHandlersForTarget(pHandlers, ftpKey);

        Vector eHandlers = new Vector();

        getTopContainer().getEventHandlersForTarget(eHandlers, ftpKey);
        gui.getBeanContainer().getEventHandlersForTarget(eHandlers, ftpKey);

        // With no handlers found, targetData keeps whatever value it held before.
        if(!pHandlers.isEmpty() || !eHandlers.isEmpty()) {
            targetData = new TargetData(ftpKey, pHandlers, eHandlers);

            // The handlers are told of the cut only after targetData has captured them.
            if(cut) {
                Iterator ii = pHandlers.iterator();

                while(ii.hasNext())
                    ((PropertyHandler)ii.next()).targetCut(ftpKey);

                ii = eHandlers.iterator();

                while(ii.hasNext())
                    ((EventHandler)ii.next()).targetCut(ftpKey);
            }
        }

        // Children are stored through storeTargetData(), which passes cut as false, so only this
        // component's own handlers receive targetCut.
        if(isLayoutContainer()) {
            Iterator ii = getLayoutContainer().getComponents().iterator();

            while(ii.hasNext())
                ((ComponentData)ii.next()).storeTargetData();

            // A layout container returns here, so its popup children are never visited.
            return;
        }

        if(hasPopup()) {
            Iterator ii = getPopupContainer().getComponents().iterator();

            while(ii.hasNext())
                ((ComponentData)ii.next()).storeTargetData();

            return;
        }
    }

    public boolean isPartOfPopup() {
        if(isPopup())
            return true;

        // Check all parent containers
        for(ContainerData cd = getParentContainer(); cd != null;
                    cd = cd.getParentContainer()) {
            if(cd.isPopup())
                return true;
        }

        return false;
    }

    /**
     * Implementation of the <code>Comparable</code> interface
     */
    public int compareTo(Object o) {
        // Null and foreign objects give -1, so this object sorts before them.
        if(o == null)
            return -1;

        if(!(o instanceof ComponentData))
            return -1;

        ComponentData other = (ComponentData)o;

        return getName().compareTo(other.getName());
    }

    public int hashCode() {
        // Equality of hash and sort order rests only on getName(), so renaming a component while
        // it sits in a hashed or sorted collection puts it in the wrong place.
        return getName().hashCode();
    }

    public String getConstraint() {
        if(constraint == null)
            return getName();

        return constraint;
    }

    public void setConstraint(String value) {
        constraint = value;
    }

    public ScrollableDefinition getScrollableDefinition() {
        return scrollableDefinition;
    }

    /**
     * The definition is kept only for panels. This relies on every panel component being a
     * RadiPanel; any other kind ends with a null definition.
     */
    public void setScrollableDefinition(ScrollableDefinition definition) {
        scrollableDefinition = definition;

        // Only panels can be made scrollable
        if(isPanel())
            ((RadiPanel)theComponent).setScrollableDefinition(scrollableDefinition);
        else
            scrollableDefinition = null;
    }

    public boolean isPropertiesUpdated() {
        return propertiesUpdated;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public void setAnonymous(boolean b) {
        anonymous = b;
    }

    public boolean isInnerClass() {
        if(innerClassData != null && innerClassData.isSelected())
            return true;

        return false;
    }

    // Must not return null
    public InnerClassData getInnerClassData() {
        // Created lazily so that this getter never returns null. isInnerClass reads the field
        // instead, so calling it does not create the data.
        if(innerClassData == null)
            innerClassData = new InnerClassData(this);

        return innerClassData;
    }

    // May be null
    public void setInnerClassData(InnerClassData icd) {
        innerClassData = icd;
    }

    public void innerClassNameChanged(ContainerData topContainer,
                                      ContainerData beanContainer,
                                      String oldName) {
        // Only components that own a layout container pass on the inner class name change.
        if(myContainer == null)
            return;

        myContainer.innerClassNameChanged(topContainer, beanContainer,
                                          oldName, getName());
    }

    // May return null
    public BeanView getBeanView() {
        return beanView;
    }

    public void setBeanView(BeanView view) {
        beanView = view;
    }

    /**
     * Used to store the property and event handlers of a
     * component across cut/copy and paste operations.
     */
    class TargetData {
        private String oldKey;
        Vector pHandlers;
        Vector eHandlers;

        TargetData(String oldKey, Vector pHandlers, Vector eHandlers) {
            this.oldKey = oldKey;
            this.pHandlers = pHandlers;
            this.eHandlers = eHandlers;
        }

        String getOldKey() {
            return oldKey;
        }

        /**
         * True when at least one event handler targeted the stored component.
         */
        boolean isEventTarget() {
            return !eHandlers.isEmpty();
        }

        boolean isPropertyTarget() {
            return !pHandlers.isEmpty();
        }

        Vector getPropertyHandlers() {
            return pHandlers;
        }

        Vector getEventHandlers() {
            return eHandlers;
        }
    }

    /**
     * @return true, if this component was moved
     */
    public boolean isMoved() {
        return moved;
    }

    public void setMoved(boolean moved) {
        this.moved = moved;
    }


}
