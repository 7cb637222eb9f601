/*
 * Modal Swing dialog that lets the user decide, for each method of a property-change ListenerData,
 * whether it is forwarded to an action method, what that method is called, whether the event is
 * passed on, and an optional property-name filter. The constructor builds the UI and shows the
 * dialog, and it blocks until OK, Cancel or closing disposes it; showDialog then returns the
 * result field. Each method gets a MethodPanel tab whose listeners refresh the previewed
 * signature, the tab icon and the duplicate-name highlighting through the dialog's shared fields.
 * On OK, fillData resolves duplicate property names and copies every panel's values back into the
 * same ListenerData object.
 */
package de.syvivel.radi.events;

import de.syvivel.radi.BoldCheckBox;
import de.syvivel.radi.BoldLabel;
import de.syvivel.radi.GUI;
import de.syvivel.radi.HelpButton;
import de.syvivel.radi.InfoLabel;
import de.syvivel.radi.InfoPanel;
import de.syvivel.radi.JavaNameDocument;
import de.syvivel.radi.RevertableTextField;
import de.syvivel.radi.Utilities;
import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DefinePropertyChangeListenerDialog extends JDialog {
    /**
     * Last on-screen position of any instance, shared statically. DialogLocationListener updates
     * it on every move, so the next dialog reopens at the same place; while it is still null,
     * setupUI places the dialog using GUI.getOptimalDialogBounds instead.
     */
    static Point location;
    
    /**
     * Foreground colour of a property-name field, captured by each MethodPanel during its setup
     * and used by checkPropertyName to undo the red duplicate marking.
     */
    private Color defaultForeground;
    private ListenerData data;
    /**
     * Stays null unless OK is pressed, so closing through the window frame behaves like Cancel.
     */
    private ListenerData result;
    /**
     * One panel per listener method, indexed like the methods of data and the tabs of tabbed.
     */
    private MethodPanel[] panels;
    private JTabbedPane tabbed; 
    /**
     * Tab icons: a check for a forwarded method, an x for one that is not forwarded.
     */
    private Icon checkIcon = Utilities.getRadiGIFIcon("check");
    private Icon xIcon = Utilities.getRadiGIFIcon("xblack");
    
    //-------------------------------------------------------------------------
    
    private DefinePropertyChangeListenerDialog(Frame owner, ListenerData data) {
        super(
                owner,
                new StringBuffer("Define ").
                    append(data.getName()).
                    toString(),
                true
        );

        // Disposing on close ends the modal wait in setupUI without setting result.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        
        addComponentListener(new DialogLocationListener(this));
        GUI.hb.enableHelpKey(getRootPane(),"editlistener",GUI.hs);
        
        this.data = data;
        
        // setupUI ends with setVisible(true) on this modal dialog, so the constructor does not
        // return until the dialog has been disposed.
        setupUI();
    }
    
    //-------------------------------------------------------------------------
    
    /**
     * Shows the ListenerDialog for <code>data</code>.
     * 
     * @param owner the Frame from which the dialog is displayed
     * @param data  a ListenerData object
     * 
     * @return null if dialog was closed using Cancel, an updated ListenerData
     * object otherwise
     */
    public static ListenerData showDialog(Frame owner, ListenerData data) {
        // Reading result right after construction works because the constructor only returns once
        // the modal dialog has been closed.
        return new DefinePropertyChangeListenerDialog(owner, data).result;
    }
    
    //-------------------------------------------------------------------------
    
    private void setupUI() {
        NewLayout layout = new NewLayout(
                new int[]{4, 0, 4},
                new int[]{4, 0, 18, 0, 8}
        );
        // Only the middle row and column grow, so extra space goes to the tabbed pane.
        layout.setRowWeight(1, 1);
        layout.setColumnWeight(1, 1);
        getContentPane().setLayout(layout);
        
        tabbed = new JTabbedPane(SwingConstants.LEFT, JTabbedPane.SCROLL_TAB_LAYOUT);
        panels = new MethodPanel[data.getMethodCount()];
        
        int firstValidIndex = -1;
        
        for (int i = 0; i < data.getMethodCount(); i++) {
            // Each panel starts from data's current values for method i, and the tab title comes
            // from the listener method name.
            panels[i] = new MethodPanel(
                    this,
                    i,
                    data.getMethodName(i),
                    data.getActionName(i, false),
                    data.getPropertyName(i),
                    data.forwardMethod(i),
                    data.forwardEvent(i),
                    data.getMethodSignature(i),
                    data.getMethodCount() * 30
            );
            tabbed.add(panels[i], panels[i].getTabName());
            
            // The first forwarded method becomes the selected tab. If no method is forwarded,
            // firstValidIndex stays -1, which JTabbedPane accepts as no selection.
            if (data.forwardMethod(i)) {
                tabbed.setIconAt(i, checkIcon);
                if (firstValidIndex == -1) {
                    firstValidIndex = i;
                }
            } else {
                tabbed.setIconAt(i, xIcon);
            }
        }
        
        tabbed.setSelectedIndex(firstValidIndex);
        
        getContentPane().add(tabbed, NLConstraint.rc(1, 1));
        
        JSeparator separator = new JSeparator(SwingConstants.HORIZONTAL);
        getContentPane().add(separator, NLConstraint.rcwh(2, 0, 3, 1, "lr"));
        
        NewLayout buttonLayout = new NewLayout(
                new int[]{0, 5, 0, 16, 0},
                new int[]{0}
        );
        buttonLayout.addSameWidthClass(new int[]{0, 2});
        JPanel buttonPanel = new JPanel(buttonLayout);
        JButton button = new JButton("OK");
        // Pressing Enter anywhere in the dialog triggers OK.
        getRootPane().setDefaultButton(button);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // fillData writes into the very object that was passed to showDialog, so OK
                // returns that object updated in place.
                fillData();
                result = DefinePropertyChangeListenerDialog.this.data;
                DefinePropertyChangeListenerDialog.this.dispose();
            }
        });
        buttonPanel.add(button, NLConstraint.rc(0, 0));
        button = new JButton("Cancel");
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Cancel returns null and leaves data untouched, because fillData only runs on OK.
                result = null;
                DefinePropertyChangeListenerDialog.this.dispose();
            }
        });
        buttonPanel.add(button, NLConstraint.rc(0, 2));
        buttonPanel.add(new HelpButton("editlistener"), NLConstraint.rc(0, 4));
        
        getContentPane().add(buttonPanel, NLConstraint.rc(3, 1, ""));
        
        // pack must run before getSize is used to compute the default position.
        pack();
        
        if (location != null) {
            setLocation(location);
        } else {
            Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
            setLocation(bounds.x, bounds.y);
        }
        
        // Blocks here until OK, Cancel or the close box disposes the modal dialog.
        setVisible(true);
    }
    
    //-------------------------------------------------------------------------
    
    private void fillData() {
        // Check for duplicated propertyName values first
        Map map = new HashMap();
        String pName;
        
        // Only forwarded panels take part. The first panel with a given property name keeps it;
        // every later forwarded panel with the same name, an empty one included, gets its name
        // cleared and its forwarding switched off. Example: forwarded names a, b, a end as a, b,
        // and an unforwarded third method.
        for (int i = 0; i < panels.length; i++) {
            pName = panels[i].getPropertyName();
            
            if (panels[i].forwardMethod()) {
                if (map.containsValue(pName)) {
                    panels[i].propertyName.setText("");
                    panels[i].forwardMethod.setSelected(false);
                } else {
                    map.put(new Integer(i), pName);
                }
            }
        }
        
        boolean atLeastOneMethodForwarded = false;
        
        // Copies every panel into data by index, which relies on the panels having been built from
        // this same data in setupUI.
        for (int i = 0; i < data.getMethodCount(); i++) {
            data.setActionName(i, panels[i].getActionName());
            data.setPropertyName(i, panels[i].getPropertyName());
            data.setForwardMethod(i, panels[i].forwardMethod());
            data.setForwardEvent(i, panels[i].forwardEvent());
            
            if (panels[i].forwardMethod()) {
                atLeastOneMethodForwarded = true;
            }
        }
        
        // The remove flag is only ever set here, when no panel forwards its method; it is never
        // cleared, so a flag already set on data stays set.
        if (!atLeastOneMethodForwarded) {
            data.setRemoveListener(true);
        }
    }
    
    //=========================================================================
    
    static class MethodPanel extends JPanel {
        private String tabName;
        private String signature;
        private int minHeight;
        private JTextField actionMethodName;
        private JTextField propertyName;
        private JCheckBox forwardMethod;
        private JCheckBox forwardEvent;
        private JLabel result;
        /**
         * Position of this method in data, in the dialog's panel array and in the tab pane.
         */
        private int index;
        final DefinePropertyChangeListenerDialog dialog;
        
        MethodPanel(
                DefinePropertyChangeListenerDialog dialog,
                int index,
                String tabName,
                String actionName,
                String pName,
                boolean fMethod,
                boolean fEvent,
                String signature,
                int minHeight
        ) {
            super();
            
            this.dialog = dialog;
            this.index = index;
            this.tabName = tabName;
            this.signature = signature;
            this.minHeight = minHeight;
            
            setupUI(actionName, pName, fMethod, fEvent);
        }
        
        private void setupUI(
                String actionName,
                String pName,
                boolean fMethod,
                boolean fEvent
        ) {
            // One listener instance is shared by both check boxes.
            ActionListener resultAction = new ResultAction();
            
            NewLayout layout = new NewLayout(
                    new int[]{4, 0, 0, 2},
                    new int[]{4, 0, 2, 0, 12, 0, 4, 0, 12, 0, 12, 0, 6, 0, 4}
            );
            layout.setColumnWeight(2, 1);
            setLayout(layout);
            
            forwardMethod = new BoldCheckBox("Forward method", fMethod);
            forwardMethod.addActionListener(resultAction);
            add(forwardMethod, NLConstraint.rcwh(1, 1, 2, 1, "l"));
            
            JLabel label = new InfoLabel(
                    new StringBuffer("void ").
                        append(signature).
                        append("  to").
                        toString()
            );
            add(label, NLConstraint.rcwh(3, 1, 2, 1));
            
            label = new InfoLabel("void ");
            add(label, NLConstraint.rc(5, 1, "l"));
            
            actionMethodName = new RevertableTextField(
                    new JavaNameDocument(1),
                    actionName,
                    24
            );
            // Editing the action name only changes the previewed signature; it does not touch the
            // duplicate check.
            actionMethodName.getDocument().
            addDocumentListener(new ActionNameInputAction());
            add(actionMethodName, NLConstraint.rc(5, 2, "l"));
            
            forwardEvent = new BoldCheckBox("Forward event", fEvent);
            forwardEvent.addActionListener(resultAction);
            add(forwardEvent, NLConstraint.rc(7, 2, "l"));

            result = new BoldLabel(" ");
            add(result, NLConstraint.rcwh(9, 1, 2, 1, "l"));
            
            String info = "<html>You can specify a <b><font color=\"#596E80\">property name</font></b>, so the listener will<br>" +
                    "be invoked only if the specified property changed.<br>" +
                    "(Leave empty to listen to all property changes)";

            add(new InfoPanel(info), NLConstraint.rcwh(11, 1, 2, 1)); 
            
            propertyName = new RevertableTextField(
                    new JavaNameDocument(1),
                    pName,
                    24
            );
            // Each panel overwrites the dialog's default foreground with its own field's colour;
            // checkPropertyName uses it to reset every field.
            dialog.defaultForeground = propertyName.getForeground();
            // Property-name edits only rerun the duplicate check across all panels.
            propertyName.getDocument().
                    addDocumentListener(new PropertyNameInputAction());
            add(propertyName, NLConstraint.rc(13, 2, "l"));
            
            // Sets the initial preview and enabled state. The tab does not exist yet at this
            // point, which displayResult guards against.
            displayResult();
        }
        
        //---------------------------------------------------------------------
        
        public Dimension getPreferredSize() {
            Dimension d = super.getPreferredSize();
            
            // Adds 12 pixels of width to the layout's preferred size.
            return new Dimension(d.width + 12, d.height);
        }
        
        //---------------------------------------------------------------------
        
        public String getTabName() {
            return tabName;
        }
        
        //---------------------------------------------------------------------
        
        public String getActionName() {
            return actionMethodName.getText();
        }
        
        //---------------------------------------------------------------------
        
        public boolean forwardMethod() {
            return forwardMethod.isSelected();
        }
        
        //---------------------------------------------------------------------
        
        public boolean forwardEvent() {
            return forwardEvent.isSelected();
        }
        
        //---------------------------------------------------------------------
        
        public String getPropertyName() {
            return propertyName.getText();
        }
        
        //---------------------------------------------------------------------
        
        private String getMethodSignature() {
            // Returns null, so the preview shows a blank, when the action name is empty or the
            // method is not forwarded.
            if (actionMethodName.getText().length() == 0) {
                return null;
            }

            if (! forwardMethod.isSelected()) {
                return null;
            }

            String param = null;
            
            // Without the event, the action takes no parameters. With it, the parameter list is
            // cut from the listener signature between the first '(' and the first ')'. Example:
            // signature propertyChange(PropertyChangeEvent evt) and action onChange give
            // onChange(PropertyChangeEvent evt).
            if (! forwardEvent.isSelected()) {
                param = "()";
            } else {
                param = signature.substring(
                        signature.indexOf("("),
                        signature.indexOf(")") + 1
                );
            }

            return new StringBuffer(actionMethodName.getText()).
                    append(param).
                    toString();
        }
        
        //---------------------------------------------------------------------
        
        private void displayResult() {
            String sgn = getMethodSignature();
            
            if (sgn == null) {
                // A single space keeps the label's height when there is nothing to show.
                result.setText(" ");
            } else {
                result.setText(new StringBuffer("void ").append(sgn).toString());
            }
            
            // Unchecking Forward method disables the other three inputs and switches this panel's
            // tab icon to the x.
            if (forwardMethod.isSelected()) {
                actionMethodName.setEnabled(true);
                propertyName.setEnabled(true);
                forwardEvent.setEnabled(true);
                // The guard is needed because displayResult first runs from the constructor,
                // before the panel has been added as a tab.
                if (dialog.tabbed.getTabCount() > index) {
                    dialog.tabbed.setIconAt(index, dialog.checkIcon);
                }
            } else {
                actionMethodName.setEnabled(false);
                propertyName.setEnabled(false);
                forwardEvent.setEnabled(false);
                if (dialog.tabbed.getTabCount() > index) {
                    dialog.tabbed.setIconAt(index, dialog.xIcon);
                }
            }
        }
        
        //---------------------------------------------------------------------
        
        private void checkPropertyName() {
            Map map = new HashMap();
            String pName;
            
            // Recomputes all highlighting from scratch. Every field is reset to the default
            // colour; then each forwarded panel whose name was already seen on an earlier
            // forwarded panel turns red, together with those earlier panels. Example: names x, y,
            // x mark panels 0 and 2 red. Unforwarded panels never turn red.
            for (int i = 0; i < dialog.panels.length; i++) {
                dialog.panels[i].propertyName.setForeground(dialog.defaultForeground);
                pName = dialog.panels[i].getPropertyName();
                
                if (dialog.panels[i].forwardMethod()) {
                    if (map.containsValue(pName)) {
                        dialog.panels[i].propertyName.setForeground(Color.RED);

                        // Find and set color of previous panel

                        Iterator ii = map.keySet().iterator();
                        Object key;

                        while (ii.hasNext()) {
                            key = ii.next();

                            if (pName.equals(map.get(key))) {
                                dialog.panels[((Integer)key).intValue()].
                                        propertyName.setForeground(Color.RED);
                            }
                        }
                    }

                    // Duplicates are stored too, under their own index, so a third occurrence also
                    // finds and marks all earlier ones.
                    map.put(new Integer(i), pName);
                }
            }
        }
        
        //=====================================================================
        
        class ResultAction implements ActionListener {
            /**
             * A check-box change alters which panels are forwarded, so both the preview and the
             * duplicate marking are refreshed.
             */
            public void actionPerformed(ActionEvent e) {
                displayResult();
                checkPropertyName();
            }
        }
        
        //=====================================================================
        
        class ActionNameInputAction implements DocumentListener {
            public void changedUpdate(DocumentEvent e) {
                displayResult();
            }
            
            public void insertUpdate(DocumentEvent e) {
                displayResult();
            }
            
            public void removeUpdate(DocumentEvent e) {
                displayResult();
            }
        }

        //=====================================================================
        
        class PropertyNameInputAction implements DocumentListener {
            public void changedUpdate(DocumentEvent e) {
                checkPropertyName();
            }
            
            public void insertUpdate(DocumentEvent e) {
                checkPropertyName();
            }
            
            public void removeUpdate(DocumentEvent e) {
                checkPropertyName();
            }
        }
    }
}
