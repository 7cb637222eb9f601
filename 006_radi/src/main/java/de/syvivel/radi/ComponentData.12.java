package de.syvivel.radi;
import de.syvivel.radi.buttongroups.ButtonGroupData;
import de.syvivel.radi.componentFactory.FolderPanel;
import de.syvivel.radi.componentFactory.RadiPanel;
import de.syvivel.radi.componentFactory.RadiTableModel;
import de.syvivel.radi.properties.PropertyEditorFactory;
import de.syvivel.radi.textcomponents.AntialiasedIF;
import java.awt.Component;
import java.awt.Insets;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeMap;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 * Design-time record for one component: its grid cell, anchor, free position, changed properties,
 * button group and popup.
 */
public class ComponentData implements Comparable
{
    private GUI gui;
    private Component theComponent;
    private ContainerData myContainer;
    private ContainerData parentContainer;
    private CellData theCell;
    private String anchor = ""; // may contain the chars 't', 'b', 'l', 'r'
    private PositionData positionData;
    ContainerData popup;

    private Insets insets;

    private HashMap theListeners;
    public TreeMap changedProperties; // changed properties by name
    private ButtonGroupData buttonGroup;
    private boolean invisibleBean;

    /**
     * True if any side is above zero. Null insets, or insets whose four sides are all zero or
     * negative, give false.
     */
    public boolean hasPositiveInsets()
    {
        if (insets == null) {
            return false;
        }

        if (insets.left <= 0
                &&
            insets.right <= 0
                &&
            insets.top <= 0
                &&
            insets.bottom <= 0
                ) {
            return false;
        }

        return true;
    }

    public void setInsets(Insets newInsets)
    {
        insets = newInsets;
    }

    public void setParentContainer(ContainerData parent)
    {
        parentContainer = parent;
    }

    public ContainerData getParentContainer()
    {
        return parentContainer;
    }

    // Delegate methods
    public int getRow()
    {
        // Yields -1 when no cell is assigned. setRow and setColumn have no such guard and need a
        // cell.
        if (theCell == null) {
            return -1;
        }

        return theCell.getRow();
    }

    public void setRow(int newRow)
    {
        theCell.setRow(newRow);
    }

    public int getColumn()
    {
        if (theCell == null) {
            return -1;
        }

        return theCell.getColumn();
    }

    public void setColumn(int newCol)
    {
        theCell.setColumn(newCol);
    }

    // Anchor

    public boolean anchorTop()
    {
        // The anchor must not be null, because these checks call indexOf on it.
        if (anchor.indexOf("t") != -1) {
            return true;
        }

        return false;
    }

    public boolean anchorBottom()
    {
        if (anchor.indexOf("b") != -1) {
            return true;
        }

        return false;
    }

    public boolean anchorLeft()
    {
        if (anchor.indexOf("l") != -1) {
            return true;
        }

        return false;
    }

    public boolean anchorRight()
    {
        if (anchor.indexOf("r") != -1) {
            return true;
        }

        return false;
    }

    public String getAnchor()
    {
        return anchor;
    }

    public void setAnchor(String a)
    {
        anchor = a;
    }

    public String getQuotedAnchor()
    {
        // For example, the anchor "tl" gives the string "\"tl\"", with the quotes included.
        return new StringBuffer("\"").append(anchor).append("\"").toString();
    }

    public void switchAnchor(int whichAncor)
    {
        // Codes 0 to 3 map to t, b, l and r. Any other code does nothing. The current state is
        // passed so that the char toggles.
        switch(whichAncor) {
            case 0: { // top
                setAnchor("t", anchorTop(), true);
                break;
            }
            case 1: { // bottom
                setAnchor("b", anchorBottom(), true);
                break;
            }
            case 2: { // left
                setAnchor("l", anchorLeft(), true);
                break;
            }
            case 3: { // right
                setAnchor("r", anchorRight(), true);
                break;
            }
        }
    }

    // Adds the anchor char if it was not set (b == false), removes it otherwise
    public void setAnchor(String a, boolean b, boolean update)
    {
        // Appending does not check for a duplicate. Removal drops only the first occurrence, so
        // "tl" with a = "t" becomes "l".
        if (!b) {
            anchor = new StringBuffer(String.valueOf(anchor)).append(a).toString();
        } else {
            anchor = anchor.replaceFirst(a, "");
        }

        // Without update the anchor string changes, but no undo entry is made and the grid is not
        // refreshed.
        if (!update) {
            return;
        }

        // The undo event follows the state before the toggle: an added char counts as selected, a
        // removed one as deselected.
        if (!b) {
            gui.undoManager.anchorSelected();
        } else {
            gui.undoManager.anchorDeselected();
        }

        gui.gridChanged(true);
    }

    public void setPositionData()
    {
        // Created only once, from the component's current bounds on the default layer. Existing
        // position data is kept.
        if (positionData == null) {
            positionData = new PositionData(theComponent.getBounds(), JLayeredPane.DEFAULT_LAYER);
        }
    }

    public void setPositionData(PositionData data)
    {
        // The data must not be null. Its bounds are pushed to the component at once.
        positionData = data;
        theComponent.setBounds(data.getBounds());
    }

    public PositionData getPositionData()
    {
        return positionData;
    }

    // Methods for PositionData

    public void setLayer(Integer layer)
    {
        if (positionData == null) {
            // A missing PositionData is reported in a dialog instead of thrown, and nothing is
            // changed.
            new InternalErrorDialog(new InternalRadiError("ComponentData.setLayer() for null PositionData"));
            return;
        }

        positionData.setLayer(layer);
    }

    public void setPosition(int position)
    {
        if (positionData == null) {
            new InternalErrorDialog(new InternalRadiError("setPosition() for null PositionData"));
            return;
        }

        positionData.setPosition(position);
    }

    public void setBounds(Rectangle bounds)
    {
        if (positionData == null) {
            new InternalErrorDialog(new InternalRadiError("setBounds() for null PositionData"));
            return;
        }

        // Sets both the component and the stored data, so that they stay equal.
        theComponent.setBounds(bounds);
        positionData.setBounds(bounds);
    }

    public void setBounds()
    {
        if (positionData == null) {
            new InternalErrorDialog(new InternalRadiError("setBounds() for null PositionData"));
            return;
        }

        // This is the reverse direction: the stored bounds are read back from the component.
        positionData.setBounds(theComponent.getBounds());
    }

    public Integer getLayer()
    {
        if (positionData == null) {
            return null;
        }

        return positionData.getLayer();
    }

    public int getPosition()
    {
        if (positionData == null) {
            return -1;
        }

        return positionData.getPosition();
    }

    public Rectangle getBounds()
    {
        if (positionData == null) {
            return null;
        }

        return positionData.getBounds();
    }

    // End PositionData

    // Hidden
    public void hideComponent()
    {
        // Unlike isComponentHidden, this requires position data to exist.
        theComponent.setVisible(false);
        positionData.setHidden(true);
    }

    public void showComponent()
    {
        theComponent.setVisible(true);
        positionData.setHidden(false);
    }

    // Hidden
    public boolean isComponentHidden()
    {
        if (positionData == null) {
            return false;
        }

        return positionData.isHidden();
    }

    public boolean isInvisibleBean()
    {
        return invisibleBean;
    }

    public boolean isClosed()
    {
        // Only folder panels can be closed; every other component reports false.
        if (!isFolderPanel()) {
            return false;
        }

        FolderPanel fp = (FolderPanel)theComponent;

        return fp.isClosed();
    }

    public void addToButtonGroup()
    {
        if (buttonGroup == null) {
            return;
        }

        // The group is registered with the GUI at most once, before the button joins it. The
        // component must be an AbstractButton.
        if (!gui.getButtonGroups().contains(buttonGroup)) {
            gui.getButtonGroups().add(buttonGroup);
        }

        buttonGroup.add((AbstractButton)theComponent);
    }

    public void addToButtonGroup(ButtonGroupData bg)
    {
        buttonGroup = bg;

        // The selection is read before the button joins the group, so that it can be reapplied
        // through selectButton afterwards.
        boolean selected = ((AbstractButton)theComponent).isSelected();

        buttonGroup.add((AbstractButton)theComponent);

        if (selected) {
            bg.selectButton(this);
        }
    }

    public ButtonGroupData getButtonGroupData()
    {
        return buttonGroup;
    }

    public void setButtonGroupData(ButtonGroupData bg)
    {
        buttonGroup = bg;
    }

    // JPopups

    public void addPopup(ContainerData popup)
    {
        this.popup = popup;
    }

    public boolean hasPopup()
    {
        if (popup != null) {
            return true;
        }

        return false;
    }

    public ContainerData getPopupContainer()
    {
        return popup;
    }

    public boolean isPopupEnabled()
    {
        // Both the type predicates and instanceof on the Swing classes are checked, so subclasses
        // of these Swing types also allow popups.
        if (isButton()
                ||
            isToggleButton()
                ||
            isCheckBox()
                ||
            isRadioButton()
                ||
            isTable()
                ||
            isTextArea()
                ||
            isEditorPane()
                ||
            isTextPane()
                ||
            isTree()
                ||
            isList()
                ||
            isLabel()
                ||
            theComponent instanceof JButton
                ||
            theComponent instanceof JToggleButton
                ||
            theComponent instanceof JCheckBox
                ||
            theComponent instanceof JRadioButton
                ||
            theComponent instanceof JTable
                ||
            theComponent instanceof JTextArea
                ||
            theComponent instanceof JEditorPane
                ||
            theComponent instanceof JTextPane
                ||
            theComponent instanceof JTree
                ||
            theComponent instanceof JList
                ||
            theComponent instanceof JLabel
                ) {
            return true;
        }

        return false;
    }

    // JPopups

    public void pastePopup(ContainerData popup, HashSet changedURLs, LayoutData srcLayout, LayoutData destLayout)
    {
        // Order matters: check first, then pick a new name against the parent container, then
        // finish the paste, and only then attach the popup.
        popup.getLayoutComponent().checkBeforePaste(srcLayout, destLayout, getParentContainer());
        popup.getLayoutComponent().createNewName(getParentContainer());
        popup.getLayoutComponent().pasted(
            changedURLs,
            srcLayout,
            destLayout,
            false
            );
        addPopup(popup);
    }

    // PROPERTIES

    public void addChangedProperty(String pName, Class pType, String pValue)
    {
        PropertyData pd = new PropertyData(pValue, pType);

        // The property is recorded first; mnemonic and page dependents are reconciled afterwards.
        changedProperties.put(pName, pd);

        if (pName.equals("displayedMnemonicIndex")) {
            if (isPropertySet("mnemonic")) {
                try {
                    // A non-numeric index is ignored through the catch below. -1 means no index,
                    // and any other value must lie inside the text.
                    int dmi = Integer.parseInt(pValue);

                    if (dmi != -1) {
                        // The char at the index picks the mnemonic. For example, text "Open" with
                        // index 1 gives "p".
                        String s = getText().substring(dmi, dmi + 1);
                        int mn = Utilities.stringToKeyCode(s);

                        // A key code of 0 means the char has no key, so the mnemonic property is
                        // dropped. Otherwise its stored value becomes the key code.
                        if (mn == 0) {
                            // Remove mnemonic property
                            removeProperty("mnemonic");
                        } else {
                            PropertyData pd2 = getPropertyData("mnemonic");
                            pd2.setValue(new StringBuffer().append(mn).toString());
                        }

                        ((AbstractButton)theComponent).setMnemonic(mn);
                    }
                } catch (NumberFormatException e1) {
                    // do nothing
                }
            }
        } else
         if (pName.equals("mnemonic")) {
            // Remove displayedMnemonicIndex property if it exists
            removeProperty("displayedMnemonicIndex");
        } else
         if (pName.equals("page")) {
            // For text panes, a styledDocument is kept only while the content type stays
            // text/plain.
            if (isTextPane()) {
                // Remove styledDocument property if it exists and page string is set to non text/plain type
                JTextPane pane = (JTextPane)theComponent;
                String ct = pane.getContentType();

                if (!ct.equals("text/plain")) {
                    removeProperty("styledDocument");
                }
            } else
             if (isEditorPane()) {
                // Install PropertyChangeListener for proper grid update
                JEditorPane pane = (JEditorPane)theComponent;

                // Editor panes refresh the grid whenever their page changes, because the page
                // loads after this call.
                pane.addPropertyChangeListener("page", new PropertyChangeListener() {
                    public void propertyChange(PropertyChangeEvent e) {
                        GUI.theGUI.gridChanged(false);
                    }
                });
            }
        } else
         if (pName.equals("selectedComponent") && isTabbedPane()) {
            ((TabbedPaneContainer)myContainer).selectTab(pValue);
        } else {
            // Update NLPanel
            if (gui.currentContainer.equals(myContainer)) {
                // The panel only mirrors properties of the container currently being edited.
                updateNLPanel(pName);
            }
        }

    }

    public void updateNLPanel(String pName)
    {
        // Other callers reach this method directly, so the current-container check is repeated
        // here.
        if (!gui.currentContainer.equals(myContainer)) return;

        if (pName.equals("background")) {
            gui.thePanel.setBackground(getComponent().getBackground());
        } else
        if (pName.equals("border")) {
            gui.thePanel.setBorder(((javax.swing.JComponent)getComponent()).getBorder());
        } else
        if (pName.equals("opaque")) {
            // Internal frames other than palettes do not pass their opacity on to the panel.
            if (isInternalFrame() && !isInternalPalette()) {
                return;
            }

            gui.thePanel.setOpaque(((JComponent)getComponent()).isOpaque());
        } else
        if (pName.equals("bgImage")) {
            // These bgImage branches cast to RadiPanel, so they apply only when the component is
            // one.
            gui.thePanel.setBgImage(((RadiPanel)getComponent()).getBgImage());
        } else
        if (pName.equals("bgImageDoubleBuffered")) {
            gui.thePanel.setBgImageDoubleBuffered(((RadiPanel)getComponent()).isBgImageDoubleBuffered());
        } else
        if (pName.equals("bgImageHorizontalAlignment")) {
            gui.thePanel.setBgImageHorizontalAlignment(((RadiPanel)getComponent()).getBgImageHorizontalAlignment());
        } else
        if (pName.equals("bgImageScaleMode")) {
            gui.thePanel.setBgImageScaleMode(((RadiPanel)getComponent()).getBgImageScaleMode());
        } else
        if (pName.equals("bgImageVerticalAlignment")) {
            gui.thePanel.setBgImageVerticalAlignment(((RadiPanel)getComponent()).getBgImageVerticalAlignment());
        }
    }

    public void removeProperty(String pName)
    {
        // Action removal is handed to removeAction, which then owns the cleanup. Invisible beans
        // drop it like any other property.
        if (pName.equals("action")
                &&
            !isInvisibleBean()
                ) {
            removeAction();
            return;
        }

        changedProperties.remove(pName);

        // fractionalMetrics depends on antialiasing, so it is reset on the component and removed
        // along with it.
        if (pName.equals("textAntialiased")) {
            if (theComponent instanceof AntialiasedIF) {
                ((AntialiasedIF)theComponent).setFractionalMetrics(false);
            }
            changedProperties.remove("fractionalMetrics");
        }
    }

    public boolean isPropertyEditable(String pName)
    {
        // Only top containers lock minimumSize and preferredSize; every other property and
        // component stays editable.
        if (!isTopContainer()) {
            return true;
        }

        return !"minimumSize".equals(pName)
                &&
              !"preferredSize".equals(pName);
    }

    // Returns true if the passed property counts as set; most properties
    // are looked up in changedProperties
    public boolean isPropertySet(String pName)
    {
        // Some properties require special handling
        if (pName.equals("editor")) {
            // A spinner's editor and a tabbed pane's selectedComponent never count as set, even
            // when recorded.
            if (isSpinner()) {
                return false;
            }
        } else
         if (pName.equals("selectedComponent")) {
            if (isTabbedPane()) {
                return false;
            }
        } else
         if (pName.equals("scrollableDefinition")) {
            // This is decided by the getter, not by changedProperties.
            if (getScrollableDefinition() != null) {
                return true;
            } else {
                return false;
            }
        } else
         if (pName.equals("renderer")) {
            if (isComboBox()) {
                // A combo box renderer counts only when it is a RadiListCellRenderer.
                ListCellRenderer renderer = ((JComboBox)theComponent).getRenderer();

                if (renderer != null
                        &&
                    renderer instanceof RadiListCellRenderer
                        ) {
                    return true;
                }

                return false;
            }
        } else
         if (pName.equals("cellRenderer")) {
            if (isTree()) {
                TreeCellRenderer renderer = ((JTree)theComponent).getCellRenderer();

                if (renderer != null
                        &&
                    renderer instanceof RadiTreeCellRenderer
                        ) {
                    return true;
                }

                return false;
            }

            if (isList()) {
                ListCellRenderer renderer = ((JList)theComponent).getCellRenderer();

                if (renderer != null
                        &&
                    renderer instanceof RadiListCellRenderer
                        ) {
                    return true;
                }

                return false;
            }
        } else
         if (pName.equals("preferredSize")) {
            if (isLayeredPane()
                    ||
                isDesktopPane()
                    ) {
                // For layered and desktop panes, a stored value of exactly "240,180" counts as
                // unset. Any other value falls through to the lookup below.
                PropertyData pd = (PropertyData)changedProperties.get(pName);

                if (pd != null
                        &&
                    "240,180".equals(((PropertyData)pd).getValue())
                        ) {
                    return false;
                }
            }
        } else
         if (pName.equals("model")) {
            if (isTable()) {
                // Only the actual model class decides this, whatever changedProperties holds.
                return ((JTable)theComponent).getModel() instanceof RadiTableModel;
            }
        }

        // All other properties count as set only when they are recorded in changedProperties.
        if (changedProperties.get(pName) != null) {
            return true;
        }

        return false;
    }

    // Returns the value string of a changed property, or null
    public String getPropertyValue(String pName)
    {
        PropertyData pd = (PropertyData)changedProperties.get(pName);

        if (pd == null) {
            return null;
        }

        return pd.getValue();
    }

    public PropertyData getPropertyData(String pName)
    {
        return (PropertyData)changedProperties.get(pName);
    }

    public boolean isListenerSet(String listenerName)
    {
        if (theListeners == null) {
            return false;
        }

        if (theListeners.get(listenerName) != null) {
            return true;
        }

        return false;
    }

    public void changeProperty(String pName, Class pType, String pValue)
    {
        PropertyData pData = new PropertyData(pValue, pType);

        changeProperty(pName, pData);
    }

    // Applies the property to the instance via its setter and records it
    public void changeProperty(String pName, PropertyData pData)
    {
        Object value = null;
        // The setter name is "set" followed by the capitalized property name, and it is looked up
        // with the exact declared type.
        String writeMethodName = new StringBuffer("set").append(Utilities.capitalize(pName)).toString();
        Method setter = null;
        Object target = getInstance();

        try {
            // A missing public setter with this parameter type leads to the NoSuchMethodException
            // branch, which drops the property.
            setter = target.getClass().getMethod(writeMethodName, pData.getPropertyType());

            value = PropertyEditorFactory.getValue(
                pName,
                pData.getPropertyType(),
                this,
                pData.getValue());

            setter.invoke(target, value);

            if (pName.equals("selectedComponent")) {
                if (isTabbedPane()) {
                    ((TabbedPaneContainer)myContainer).selectTab(pData.getValue());
                }
            } else if (pName.equals("action")) {

                if (isToolBarButton()) {
                    if (value != null && value instanceof Action) {
                        // Button text is cleared only when the action holds Boolean.FALSE. A
                        // missing value keeps the text.
                        Boolean b = (Boolean)((Action)value).getValue("enableButtonText");

                        if (Boolean.FALSE.equals(b)) {
                            ((javax.swing.AbstractButton)theComponent).setText(null);
                        }
                    }
                } else
                if (isMenuItem()) {
                    if (value != null && value instanceof Action) {
                        // Likewise, the tooltip is cleared only for an explicit Boolean.FALSE.
                        Boolean b = (Boolean)((Action)value).getValue("enableMenuToolTip");

                        if (Boolean.FALSE.equals(b)) {
                            ((javax.swing.AbstractButton)theComponent).setToolTipText(null);
                        }
                    }
                }
            }
            // The property is recorded only after the setter succeeded. After any other exception
            // the previous entry stays as it was.
            changedProperties.put(pName, pData);
        } catch (NoSuchMethodException ex) {
            // No setter for this property: drop it
            removeProperty(pName);

            String msg = new StringBuffer("NoSuchMethodException in ComponentData.updateProperty(String, PropertyData)\n")
                                   .append(ex).append("\nProperty '")
                                   .append(pName).append("' was removed from ")
                                   .append(this).append(".")
                                   .toString();

            Logger.log(msg, ex);

            // The warning dialog appears only once the GUI is painted, but the log entry is always
            // written.
            if (GUI.painted) {
                msg = new StringBuffer(msg)
                                   .append("\n(See error log for stacktrace)")
                                   .toString();
                gui.showWarning(msg, "NoSuchMethodException");
            }

            // The document counts as changed because a property was removed from it.
            gui.currentLayout.setDocumentChanged(true);
        } catch (Exception ex) {
            // Exceptions for the 'page' property are not reported
            if (!pName.equals("page")) {
                // Failures on page are neither logged nor shown.
                String msg = new StringBuffer("Exception in ComponentData.updateProperty(String, PropertyData)\n")
                                   .append(ex).append("\n\nComponent = ")
                                   .append(this).append("\nMethod name = ")
                                   .append(writeMethodName).append("\nMethod = ")
                                   .append(setter).append("\nValue = ")
                                   .append(value).toString();

                Logger.log(msg, ex);

                if (GUI.painted) {
                    msg = new StringBuffer(msg)
                                   .append("\n(See error log for stacktrace)")
                                   .toString();
                    gui.showException(msg);
                }
            }
        }
    }

    // PROPERTIES

    // UI RELOAD

    // Synchronizes system icons in combo boxes, lists trees, ...
    // with current Look and Feel
    public void updateSystemIcons()
    {
        // Only Radi renderers are refreshed; other renderers are left alone.
        if (isList()) {
            ListCellRenderer r = ((JList)theComponent).getCellRenderer();

            if (r != null
                    &&
                r instanceof RadiListCellRenderer
                    ) {
                // Reloads system icons for selected Look and Feel
                ((RadiListCellRenderer)r).updateSystemIcons();
            }
        } else
        if (isComboBox()) {
            ListCellRenderer r = ((JComboBox)theComponent).getRenderer();

            if (r != null
                    &&
                r instanceof RadiListCellRenderer
                    ) {
                ((RadiListCellRenderer)r).updateSystemIcons();
            }
        } else
         if (isTree()) {
            JTree tree = (JTree)theComponent;

            if (tree.getCellRenderer() != null
                    &&
                tree.getCellRenderer() instanceof RadiTreeCellRenderer
                    ) {
                ((RadiTreeCellRenderer)tree.getCellRenderer()).updateSystemIcons();
            }
        } else
         if (isTable()) {
            JTable table = (JTable)theComponent;

            // Tables are refreshed only with a RadiTableModel. For each column the cell renderer
            // and the header renderer are both handled, then the class renderers.
            if (table.getModel() instanceof RadiTableModel) {
                // Reload table column renderers
                for (int i = 0; i < table.getColumnCount(); i++) {
                    TableCellRenderer r = table.getColumnModel().getColumn(i).getCellRenderer();

                    if (r instanceof RadiTableCellRenderers.RadiTableRenderer) {
                        ((RadiTableCellRenderers.RadiTableRenderer)r).updateSystemIcons();
                    }

                    r = table.getColumnModel().getColumn(i).getHeaderRenderer();

                    if (r instanceof RadiTableCellRenderers.RadiTableRenderer) {
                        ((RadiTableCellRenderers.RadiTableRenderer)r).updateSystemIcons();
                    }
                }

                // Reload column class renderers
                if (((RadiTableModel)table.getModel()).hasCellRenderers()) {
                    Iterator ii = ((RadiTableModel)table.getModel()).getRenderersIterator();

                    // A model with cell renderers may still return a null iterator.
                    if (ii != null) {
                        while (ii.hasNext()) {
                            TableCellRenderer r = (TableCellRenderer)ii.next();

                            if (r instanceof RadiTableCellRenderers.RadiTableRenderer) {
                                ((RadiTableCellRenderers.RadiTableRenderer)r).updateSystemIcons();
                            }
                        }
                    }
                }
            }
        }
    }

    // Recreates the component from its RBean (or a missing-bean label),
    // keeps its name and refills the parent container
    public void reloadRBeanComponent()
    {
        Component theComponent = this.theComponent;
        String name = getName();

        // If createComponent returns null, a missing-bean label takes the component's place.
        this.theComponent = getRBean().createComponent();

        if (this.theComponent == null) {
            this.theComponent = getRBean().createMissingLabel();
        }

        // The old name is copied before the parent is refilled, so that the new component appears
        // under the same name.
        this.theComponent.setName(name);
        getParentContainer().fillContainer();
    }

    // UI RELOAD
}
