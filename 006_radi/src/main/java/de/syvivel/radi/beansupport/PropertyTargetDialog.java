/*
 * Lets the user pick a writable bean property on a target component to receive a given source
 * property, in a modal dialog. The constructor collects property names that may be listed but not
 * chosen, and setupUI introspects the target for type-compatible writable properties. It then
 * builds a source panel plus either a target list or a no-match message, and shows the dialog.
 * Because the dialog is modal, setVisible blocks, so the constructor only returns after a button
 * disposes it, and showDialog then reads the result field. The list renderer, valueChanged and the
 * OK handler all consult the same disabledProperties vector, so greyed entries can never become
 * the result.
 */
package de.syvivel.radi.beansupport;

import de.syvivel.radi.BoldLabel;
import de.syvivel.radi.ComponentData;
import de.syvivel.radi.GUI;
import de.syvivel.radi.HelpButton;
import de.syvivel.radi.RADi;
import de.syvivel.radi.Utilities;
import de.syvivel.radi.componentFactory.ComponentFactory;
import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog to select a method of the target component's bean class.<p>
 * 
 * Only properties of the target component matching the type of the
 * source property are listed.
 */
public class PropertyTargetDialog extends JDialog implements ListSelectionListener {
    /**
     * Stays null unless OK is pressed with an enabled entry selected; showDialog reads it after
     * the modal dialog has closed.
     */
    private PropertyDescriptor result;
    private Vector matches;
    /**
     * Property names that still appear in the list but are drawn disabled and cannot be returned.
     */
    private Vector disabledProperties;
    /**
     * Both list and okButton are created only when matches is non-empty and stay null otherwise.
     */
    private JList list;
    private JButton okButton;
    
    private PropertyTargetDialog(Frame owner, ComponentData target,
            ComponentData source, PropertyChain sourceProperty)
    {
        // Modality is required: the constructor's setVisible call in setupUI must block until
        // dispose, or showDialog would read result before the user chooses.
        super(owner, "Select Property Target Method", true);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        GUI.hb.enableHelpKey(getRootPane(), "cc8", GUI.hs);
        
        disabledProperties = target.getDisabledTargetProperties(false);
        
        // When both components report the same key, the source property's own name and the names
        // from the source's property handler are disabled. Otherwise the target handler's target
        // names for this source are disabled instead.
        if(target.getFTPKey().equals(source.getFTPKey())) {
            disabledProperties.add(sourceProperty.getPropertyName());
            
            if(source.hasPropertyHandler())
                disabledProperties.addAll(source.getPropertyHandler().getSourcePropertyNames());
        }
        else if(target.hasPropertyHandler())
            disabledProperties.addAll(target.getPropertyHandler().getTargetPropertyNames(source));
        
        setupUI(target, source, sourceProperty);
    }
    
    /**
     * Returns the selected <tt>PropertyDescriptor</tt> or <tt>null</tt>
     * if nothing has been selected.
     * 
     * @param target The target ComponentData where to select a target
     * 			property
     * @param source The source ComponentData which holds the source property
     * @param sourceProperty The source PropertyChain the target property
     * 			shall work on
     * @return The selected PropertyDescriptor or <tt>null</tt>
     */
    public static PropertyDescriptor showDialog(Frame owner, ComponentData target,
            ComponentData source, PropertyChain sourceProperty)
    {
        // The constructor returns only after the dialog has been disposed, so result already holds
        // the user's choice or null.
        return new PropertyTargetDialog(owner, target, source, sourceProperty).result;
    }
        
    private void setupUI(ComponentData target, ComponentData source,
            PropertyChain sourceProperty)
    {
        int columns[] = { 2, 500, 2 };
        int rows[] = { 2, 0, 8, 0, 8, 0, 8 };
        NewLayout nl = new NewLayout(columns, rows);
        
        // Only rows 1, 3 and 5 receive components below; row 3, holding the target list or the
        // no-match message, takes the extra height.
        nl.setColumnWeight(1, 1);
        nl.setRowWeight(3, 1);
        
        getContentPane().setLayout(nl);
        
        // This must run before PropertyTargetPanel is built, because that panel creates the JList
        // directly from dialog.matches.
        matches = findMatchingProperties(target, sourceProperty.getReturnType());
        
        PropertySourcePanel sourcePanel = new PropertySourcePanel(this, source, sourceProperty);
        
        getContentPane().add(sourcePanel, NLConstraint.rc(1, 1));
        
        if(matches.isEmpty()) {
            JLabel label =
                new JLabel(
                    "<html><font color=\"#FF0000\">No suitable properties found.</font><br><font color=\"#303030\">" +
                    "(Suitable properties must have a write method which takes<br>" +
                    "the same type or a super-type of the source property)");
            
            getContentPane().add(label, NLConstraint.rcInsets(3, 1, 0, 0, 4, 0, ""));
        }
        else {
            // The panel assigns dialog.list, which the OK handler and valueChanged later read.
            PropertyTargetPanel targetPanel = new PropertyTargetPanel(this, target);
            
            getContentPane().add(targetPanel, NLConstraint.rc(3, 1));
        }
        
        // With no matches there is only a Continue button, which always yields null. valueChanged
        // is registered only on the list, so it never runs while list and okButton are null.
        if(matches.isEmpty()) {
            JPanel p = new JPanel(new GridLayout(1, 2, 5, 0));
            JButton b = new JButton("Continue");
            b.addActionListener(
                new ActionListener() {
                	public void actionPerformed(ActionEvent e) {
                	    result = null;
                	    
                	    dispose();
                	}
                }
            );
            p.add(b);
            p.add(new HelpButton("cc8"));
            
            getContentPane().add(p, NLConstraint.rc(5, 1, ""));
        }
        else {
            JPanel p = new JPanel(new GridLayout(1, 3, 5, 0));
            okButton = new JButton("OK");
            okButton.addActionListener(
                new ActionListener() {
                	public void actionPerformed(ActionEvent e) {
                	    // The name is re-checked against disabledProperties even though the button
                	    // is disabled for such entries, so a disabled property can never become
                	    // the result; with no selection, result keeps its null default.
                	    Object o = list.getSelectedValue();
                	    
                	    if(o != null) {
                	        result = (PropertyDescriptor)o;
                	        
                	        if(disabledProperties.contains(result.getName()))
                	            result = null;
                	    }
                	    
                	    dispose();
                	}
                }
            );
            // Stays disabled until valueChanged sees an enabled selection.
            okButton.setEnabled(false);
            p.add(okButton);
            
            JButton b = new JButton("Cancel");
            b.addActionListener(
                new ActionListener() {
                	public void actionPerformed(ActionEvent e) {
                	    result = null;
                	    
                	    dispose();
                	}
                }
            );
            p.add(b);
            p.add(new HelpButton("cc8"));
            
            getContentPane().add(p, NLConstraint.rc(5, 1, ""));
        }
        
        // The packed size is what getOptimalDialogBounds works from; only its x and y are applied,
        // leaving the packed size unchanged.
        pack();
        
        Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
        this.setLocation(bounds.x, bounds.y);
        
        setVisible(true);
    }
    
    /**
     * Collects writable properties whose type Utilities.isSubclass accepts for requiredType, in
     * two passes. The first pass covers the runtime class, and the second covers its nearest
     * superclass whose name starts with java. An introspection exception or null descriptor array
     * returns whatever has been found so far: empty in the first pass, the first pass's results in
     * the second.
     */
    private Vector findMatchingProperties(ComponentData target, Class requiredType) {
        Class targetClass = target.getInstance().getClass();
        Vector found = new Vector();
        PropertyDescriptor[] allProperties;
        
        // first add properties of target's own class
        try {
            allProperties =
                Introspector.getBeanInfo(targetClass).getPropertyDescriptors();
            
            if(allProperties == null)
                return found;
        }
        catch(Exception e) {
            if(RADi.isAuthoringMode())
                System.out.println("Exception in PropertyTargetDialog.findMatchingProperties()\n" +
                    e.toString());
            
            return found;
        }
        
        for(int i = 0; i < allProperties.length; i++) {
            PropertyDescriptor pd = allProperties[i];
            
            if(pd.getWriteMethod() == null)
                continue;
            
            // name and label are skipped unless the target is an invisible bean.
            if("name".equals(pd.getName()) && !target.isInvisibleBean())
            	continue;
            
            if("label".equals(pd.getName()) && !target.isInvisibleBean())
            	continue;
            
            if(Utilities.isSubclass(requiredType, pd.getPropertyType()))
                found.add(pd);
        }
        
        // Now add properties of the first java super class excluding
        // properties that are already contained in the list
        if(targetClass.getName().startsWith("java")) {
            // target class is from package java.*
            return found;
        }
        
        // Find first java super class
        Class javaClass = target.getInstance().getClass();
        
        // The loop always terminates because every superclass chain ends at java.lang.Object. For
        // example, a com.example.MyButton extending javax.swing.JButton stops at JButton.
        while(!javaClass.getName().startsWith("java"))
            javaClass = javaClass.getSuperclass();
        
        try {
            allProperties =
                Introspector.getBeanInfo(javaClass).getPropertyDescriptors();
            
            if(allProperties == null)
                return found;
        }
        catch(Exception e) {
            if(RADi.isAuthoringMode())
                System.out.println("Exception in PropertySourceDialog.findSuitableProperties()\n" +
                    e.toString());
            
            return found;
        }
        
        for(int i = 0; i < allProperties.length; i++) {
            PropertyDescriptor pd = allProperties[i];
            
            if(pd.getWriteMethod() == null)
                continue;
            
            if("name".equals(pd.getName()) && !target.isInvisibleBean())
            	continue;
            
            if("label".equals(pd.getName()) && !target.isInvisibleBean())
            	continue;
            
            // Only properties whose names the first pass did not already report are added, so each
            // name appears at most once.
            if(Utilities.isSubclass(requiredType, pd.getPropertyType())) {
                if(!vectorContainsPropertyDescriptor(found, pd))
                    found.add(pd);
            }
        }
        
        return found;
    }
    
    /**
     * Matches by property name alone, ignoring type, with a linear scan, so the second pass costs
     * about n times m comparisons.
     */
    private boolean vectorContainsPropertyDescriptor(Vector v,
            PropertyDescriptor pd)
	{
        Iterator ii = v.iterator();
        
        while(ii.hasNext()) {
            String pName = ((PropertyDescriptor)ii.next()).getName();
            
            if(pName.equals(pd.getName()))
                return true;
        }
        
        return false;
    }
    
    /**
     * Intermediate events during a drag are ignored. OK is enabled only when a selection exists
     * and its name is not in disabledProperties.
     */
    public void valueChanged(ListSelectionEvent e) {
        if(e.getValueIsAdjusting())
            return;
        
        if(list.getSelectedValue() == null)
            okButton.setEnabled(false);
        else {
            PropertyDescriptor pd = (PropertyDescriptor)list.getSelectedValue();
            
            if(disabledProperties.contains(pd.getName()))
                okButton.setEnabled(false);
            else
                okButton.setEnabled(true);
        }
    }
    
    /**
     * Shows the target's icon and key above the list of matching properties.
     */
    static class PropertyTargetPanel extends JPanel {
        final PropertyTargetDialog dialog;
        
        PropertyTargetPanel(PropertyTargetDialog dialog,
                ComponentData target)
        {
            this.dialog = dialog;
            
            this.setBorder(BorderFactory.createTitledBorder(" Property target "));
            
            // Now setup the UI
            int columns[] = { 4, 0, 8, 0 };
            int rows[] = { 0, 6, 0, 2, 0 };
            NewLayout nl = new NewLayout(columns, rows);
            nl.setColumnWeight(3, 1);
            
            this.setLayout(nl);
            this.add(new JLabel(ComponentFactory.getIcon(target.getKind())), NLConstraint.rc(0, 1, ""));
            this.add(new JLabel(target.getFTPKey()), NLConstraint.rc(0, 3, "l"));
            
            this.add(new BoldLabel(" Select target method"), NLConstraint.rcwh(2, 1, 3, 1, "l"));
            
            dialog.list = new JList(dialog.matches);
            dialog.list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            dialog.list.setCellRenderer(new PDRenderer(dialog));
            // Sizes the list to one row more than the match count, capped at 12: three matches
            // give 4 rows, while twenty give 12 with scrolling.
            dialog.list.setVisibleRowCount(Math.min(12, dialog.matches.size() + 1));
            
            dialog.list.addListSelectionListener(dialog);
            
            JScrollPane sp = new JScrollPane(dialog.list);
            this.add(sp, NLConstraint.rcwh(4, 1, 3, 1));
        }
    }
    
    /**
     * Shows the source's icon and key, and the source chain's description in a read-only
     * monospaced field.
     */
    static class PropertySourcePanel extends JPanel {
        final PropertyTargetDialog dialog;
        
        PropertySourcePanel(PropertyTargetDialog dialog,
                ComponentData source,
                PropertyChain sourceChain)
        {
            this.dialog = dialog;
            
            this.setBorder(BorderFactory.createTitledBorder(" Property source "));
            
            // Now setup the UI
            int columns[] = { 4, 0, 8, 0 };
            int rows[] = { 0, 2, 0 };
            NewLayout nl = new NewLayout(columns, rows);
            nl.setColumnWeight(3, 1);
            
            this.setLayout(nl);
            this.add(new JLabel(ComponentFactory.getIcon(source.getKind())), NLConstraint.rc(0, 1, ""));
            this.add(new JLabel(source.getFTPKey()), NLConstraint.rc(0, 3, "l"));
            
            this.add(new JLabel(Utilities.getRadiGIFIcon("sourceproperty")), NLConstraint.rc(2, 1, ""));
            
            java.lang.String s = sourceChain.getDescription();
            JTextField tf = new JTextField(s, 40);
            tf.setEditable(false);
            tf.setFont(EditPropertyHandlerDialog.MONOSPACED);
            
            this.add(tf, NLConstraint.rc(2, 3, "lr"));
        }
    }
    
    /**
     * Labels each entry with the descriptor's display name; disabled names are drawn greyed out.
     */
    static class PDRenderer extends DefaultListCellRenderer {
        final PropertyTargetDialog dialog;
        
        PDRenderer(PropertyTargetDialog dialog) {
            this.dialog = dialog;
        }
        
        public Component getListCellRendererComponent(JList list,
                Object value,
                int index,
                boolean isSelected,
                boolean cellHasFocus)
        {
            JLabel c = (JLabel)super.getListCellRendererComponent(list, value,
                    index, isSelected, cellHasFocus);
            
            PropertyDescriptor pd = (PropertyDescriptor)value;
            c.setText(pd.getDisplayName());
            
            // Resetting to the list's normal colors and removing the border hides the selection
            // and focus highlight for disabled entries. They can still be selected, which
            // valueChanged and the OK handler account for.
            if(dialog.disabledProperties.contains(pd.getName())) {
                c.setBackground(list.getBackground());
                c.setForeground(list.getForeground());
                c.setEnabled(false);
                c.setBorder(null);
            }
            
            return c;
        }
    }
}
