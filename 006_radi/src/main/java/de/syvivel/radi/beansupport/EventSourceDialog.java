/*
 * Runs a modal dialog in which the user picks a listener from a component's event sets, optionally
 * one listener method, and a chain of up to four steps that derives a value from the fired event,
 * and returns that choice as an EventChain. The four TypePanel tables form a pipeline: a selection
 * in one panel reaches propertySelected, which sets the type the next panel lists. getValue
 * replays the selections by reflection to show each step's value in the panel's title.
 * findSuitableProperties fills each table, and a click on a row's choose cell calls
 * createResultAndDispose, which closes the dialog so showDialog can return the result.
 */
package de.syvivel.radi.beansupport;

import de.syvivel.radi.BoldLabel;
import de.syvivel.radi.ComponentData;
import de.syvivel.radi.GUI;
import de.syvivel.radi.HelpButton;
import de.syvivel.radi.RADi;
import de.syvivel.radi.Utilities;
import de.syvivel.radi.componentFactory.SortableTable;
import de.syvivel.radi.componentFactory.SortableTableModel;
import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The dialog to select an event source.
 *
 */
public class EventSourceDialog extends JDialog {
    
    /**
     * Label of the PropertyValve that findSuitableProperties puts into panel 1's list;
     * propertySelected, the double-click handler and ChooseColumnRenderer all compare valve names
     * or cell text against it, so changing this text changes all of those checks at once.
     */
    public static final String PARAMETER_LIST_STRING = "Parameter list (double-click to edit)";

    /**
     * Foreground the renderers give PropertyValve rows, setting these pseudo-steps apart from real
     * properties, methods and fields.
     */
    private static final Color valveColor = new Color(127, 0, 85);

    /**
     * Values stored in sortMode: sortData orders by type for SORT_COLUMN0 and by name otherwise,
     * matching table columns 0 and 1.
     */
    private static final int SORT_COLUMN0 = 0;
    private static final int SORT_COLUMN1 = 1;
    
    /**
     * Per-panel sort state indexed by TypePanel.index, 0 to 3; each TypePanel constructor writes
     * column 1, ascending into its slot, and sortColumn overwrites it when a header is clicked.
     */
    int[] sortMode;
    boolean[] sortAscending;
    
    public static final Rectangle RECT = new Rectangle();
    public static final Class[] EMPTY_CLASS_ARRAY = new Class[0];
    /**
     * Argument array for invoking parameterless getters in getValue.
     */
    public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];
    
    private static final String theString = "";
    
    /**
     * Key under which findSuitableProperties stores, on each listed PropertyDescriptor, a Boolean
     * computed by isReallyBound.
     */
    private static final String REALLY_BOUND_ATTRIBUTE = "reallyBound";
    
    /**
     * Event sets offered in the listener combo; createEventsCombo and setupUI read element 0, so
     * the array must hold at least one descriptor.
     */
    private EventSetDescriptor[] events;
    /**
     * First parameter type of the chosen event set's first listener method, i.e. the event class
     * panel 1 lists properties for; recomputed on each listener change.
     */
    private Class eventType;
    /**
     * Component whose instance getValue returns for the getSource property declared by
     * EventObject.
     */
    private ComponentData theSource;
    
    // The result
    private EventChain result;
    
    // GUI
    private JComboBox eventsCombo;
    /**
     * Holds MethodWrapper items for the selected event set; rebuilt by updateEventMethodsCombo on
     * every listener change.
     */
    private JComboBox eventMethodsCombo;
    
    /**
     * The four chain steps in order; each panel's selection fixes the type the next one lists, and
     * tp4 hands nothing on.
     */
    private TypePanel tp1;
    private TypePanel tp2;
    private TypePanel tp3;
    private TypePanel tp4;
    
    // Lazily loaded class objects
    static Class objectArrayClass;
    /**
     * Like objectArrayClass above, these fields cache classes looked up with Class.forName on
     * first use; they are static, so all dialogs and panels share them, and every use site repeats
     * the null check so later uses skip the lookup.
     */
    static Class integerClass;
    static Class byteClass;
    static Class shortClass;
    static Class longClass;
    static Class floatClass;
    static Class doubleClass;
    static Class booleanClass;
    static Class characterClass;
    static Class eventObjectClass;
    static Class stringClass;
    static Class objectClass;
    
    // *** Private constructor **********************************************
    
    private EventSourceDialog(Frame owner, ComponentData source, EventSetDescriptor[] events, Class listenerType) {
        // The third argument makes the dialog modal, so setVisible(true) at the end of setupUI
        // blocks until the dialog is disposed; showDialog relies on that to read result only after
        // the user has chosen or cancelled.
        super(owner, "Select Event Source", true);
        
        // Closing the window only disposes it and leaves result null, the same outcome as Cancel.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // Binds the help key to the help id cc7, the same one the Help button in the bottom strip
        // uses.
        GUI.hb.enableHelpKey(getRootPane(), "cc7", GUI.hs);
        
        // events must be set before setupUI runs, because building the combo and panel 1 reads it.
        this.theSource = source;
        this.events = events;
        
        // Builds the UI and, as its last step, shows the modal dialog, so the constructor returns
        // only once the dialog has been closed.
        setupUI(listenerType);
    }
    
    /**
     * Returns the EventChain the user built, or null on Cancel or window close; a non-null
     * listenerType preselects the event set with exactly that listener type.
     */
    public static EventChain showDialog(Frame owner, ComponentData source, EventSetDescriptor[] events, Class listenerType) {
        EventSourceDialog dlg = new EventSourceDialog(owner, source, events, listenerType);
        
        // The constructor has already blocked inside setVisible(true) until disposal, so result is
        // final here.
        return dlg.result;
    }
    
    /**
     * Wraps every event set so the combo shows display names, sorts them ignoring case, and
     * preselects the one whose listener type equals listenerType, otherwise index 0. Example: sets
     * shown as mouse, Key and action sort to action, Key, mouse, and a listenerType matching Key
     * selects index 1.
     */
    private JComboBox createEventsCombo(Class listenerType) {
        Vector v = new Vector();
        
        for(int i = 0; i < events.length; i++) {
            v.add(new EventSetWrapper(events[i]));
        }
        
        // Default event type taken from events[0] before sorting; listenerSelected recomputes it
        // later from whichever item is actually selected.
        eventType = events[0].getListenerMethods()[0].getParameterTypes()[0];
        
        // Orders by EventSetWrapper.compareTo, i.e. display names compared ignoring case.
        Collections.sort(v);
        
        int select = 0;
        
        if (listenerType != null) {
            EventSetWrapper w = null;
            
            for(int i = 0; i < v.size(); i++) {
                w = (EventSetWrapper)v.get(i);
                
                // Class.equals matches only the exact listener interface, not a subtype of it.
                if (listenerType.equals(w.ed.getListenerType())) {
                    // Set event type
                    eventType = w.ed.getListenerMethods()[0].getParameterTypes()[0];
                    
                    // Select the item correlating to the listenertype
                    select = i;
                    break;
                }
            }
        }
        
        JComboBox cb = new JComboBox(v);
        
        // Pre-select correct item
        cb.setSelectedIndex(select);
        
        return cb;
    }
    
    /**
     * Fills the method combo for ed and selects index 0. With more than one listener method a
     * wrapper holding null, shown as All methods, is put first so the chain can cover every method
     * of the set; a single method is listed alone.
     */
    private void updateEventMethodsCombo(EventSetDescriptor ed) {
        Method[] methods = ed.getListenerMethods();
        
        // One extra slot only when the All methods entry is needed: three methods give length 4
        // with All methods at index 0, one method gives length 1.
        MethodWrapper[] wrappers = new MethodWrapper[methods.length + (methods.length > 1 ? 1 : 0)];
        
        int index = 0;
        
        if (methods.length > 1) {
            wrappers[index++] = new MethodWrapper(null);
        }
            
        for(int i = 0; i < methods.length; i++) {
            wrappers[index++] = new MethodWrapper(methods[i]);
        }
        
        // A fresh model replaces the old list entirely, so entries from the previous event set
        // never linger.
        eventMethodsCombo.setModel(new DefaultComboBoxModel(wrappers));
        eventMethodsCombo.setSelectedIndex(0);
    }
    
    /**
     * Freezes the current selections into result and closes the dialog. source is the panel whose
     * choose cell was clicked and fixes the chain length: tp1 gives no further steps, tp2 one, tp3
     * two, tp4 three, always read left to right starting at tp1. The event set and listener
     * method, null for All methods, come from the combos. If source matches no panel, result keeps
     * its previous value.
     */
    final void createResultAndDispose(TypePanel source) {
        // o is only read in the tp1 branch, where it equals tp1.getSelectedObject().
        Object o = source.getSelectedObject();
        
        if (tp1.equals(source)) {
            result = new EventChain(
                    ((EventSetWrapper)eventsCombo.getSelectedItem()).getEventSetDescriptor(),
                    ((MethodWrapper)eventMethodsCombo.getSelectedItem()).getMethod(),
                    o, new Object[0]);
        }
        else if (tp2.equals(source)) {
            // Later steps go into the Object array in panel order; a panel with no selected row
            // contributes null.
            result = new EventChain(
                    ((EventSetWrapper)eventsCombo.getSelectedItem()).getEventSetDescriptor(),
                    ((MethodWrapper)eventMethodsCombo.getSelectedItem()).getMethod(),
                    tp1.getSelectedObject(),
                    new Object[]{tp2.getSelectedObject()});
        }
        else if (tp3.equals(source)) {
            result = new EventChain(
                    ((EventSetWrapper)eventsCombo.getSelectedItem()).getEventSetDescriptor(),
                    ((MethodWrapper)eventMethodsCombo.getSelectedItem()).getMethod(),
                    tp1.getSelectedObject(),
                    new Object[]{tp2.getSelectedObject(),
                                 tp3.getSelectedObject()});
        }
        else if (tp4.equals(source)) {
            result = new EventChain(
                    ((EventSetWrapper)eventsCombo.getSelectedItem()).getEventSetDescriptor(),
                    ((MethodWrapper)eventMethodsCombo.getSelectedItem()).getMethod(),
                    tp1.getSelectedObject(),
                    new Object[]{tp2.getSelectedObject(),
                                 tp3.getSelectedObject(),
                                 tp4.getSelectedObject()});
        }
        
        // Close dialog
        dispose();
    }
    
    // ************************************************************************
    // *** Setup GUI **********************************************************
    // ************************************************************************
    
    private void setupUI(Class listenerType) {
        // The weighted column indices 1 and 3 and row indices 3 and 5 are the same indices the
        // four panels are placed at below.
        NewLayout nl = new NewLayout(
                new int[]{8, 0, 8, 0, 4},
                new int[]{4, 0, 8, 0, 8, 0, 8, 0, 8});
        nl.setColumnWeight(1, 1);
        nl.setColumnWeight(3, 1);
        nl.setRowWeight(3, 1);
        nl.setRowWeight(5, 1);
        nl.addSameWidthClass(new int[]{1, 3});
        
        getContentPane().setLayout(nl);
        
        // Top strip holding the listener and listener-method labels with their combos.
        NewLayout nl2 = new NewLayout(new int[]{0, 16, 0},
                                      new int[]{0, 2, 0});
        JPanel p = new JPanel(nl2);
        
        p.add(new BoldLabel(" Select listener"), NLConstraint.rc(0, 0, "l"));
        // The combo is built and preselected before the action listener is attached, so the
        // preselection does not call listenerSelected while the panels it needs are still null.
        eventsCombo = createEventsCombo(listenerType);
        eventsCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                listenerSelected();
            }
        });
        
        p.add(eventsCombo, NLConstraint.rc(2, 0, "l"));
        p.add(new BoldLabel(" Select listener method"), NLConstraint.rc(0, 2, "l"));
        eventMethodsCombo = new JComboBox();
        // The method combo has to be filled here; listenerSelected only runs later, once the
        // panels exist.
        updateEventMethodsCombo(((EventSetWrapper)eventsCombo.getSelectedItem()).getEventSetDescriptor());
        p.add(eventMethodsCombo, NLConstraint.rc(2, 2, "l"));
        
        getContentPane().add(p, NLConstraint.rcwh(1, 1, 2, 1, "l"));
        
        // Panel 1 starts with the event type of events[0]; listenerSelected below switches it to
        // the type of the preselected listener.
        Class type = events[0].getListenerMethods()[0].getParameterTypes()[0];

        // The sort arrays must exist before the TypePanel constructors, which write each panel's
        // initial sort state into them; four slots, one per panel.
        sortMode = new int[4];
        sortAscending = new boolean[4];
        
        // Only tp1 gets a type at construction; tp2 to tp4 stay empty until a selection in the
        // previous panel hands them one through propertySelected. The dialog is passed twice, once
        // as owner for renderers and sub-dialogs and once as the parent told about selections.
        tp1 = new TypePanel(this, type, this, 0);
        getContentPane().add(tp1, NLConstraint.rc(3, 1));
        
        tp2 = new TypePanel(this, null, this, 1);
        getContentPane().add(tp2, NLConstraint.rc(5, 1));
        
        tp3 = new TypePanel(this, null, this, 2);
        getContentPane().add(tp3, NLConstraint.rc(3, 3));
        
        tp4 = new TypePanel(this, null, this, 3);
        getContentPane().add(tp4, NLConstraint.rc(5, 3));
        
        // Loads tp1's rows for the type and writes its name into the title; setType then asks
        // getValue for level 1, which has no value.
        tp1.setType(type);
        
        // Make sure tp1 is filled with values
        getValue(tp1);
        
        // Brings the method combo and tp1 in line with the preselected listener, which can differ
        // from events[0].
        listenerSelected();
        
        // bottom panel with cancel button and help button
        p = new JPanel(new GridLayout(1, 2, 12, 0));
        
        // Cancel discards any result and closes; with the dialog modal, showDialog then returns
        // null.
        JButton b = new JButton("Cancel");
        b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                result = null;
                dispose();
            }
        });
        
        p.add(b);
        p.add(new HelpButton("cc7"));
        
        getContentPane().add(p, NLConstraint.rcwh(7, 0, 5, 1, ""));
        
        // pack computes the preferred size, which GUI.getOptimalDialogBounds turns into the final
        // position and size.
        pack();
        
        Rectangle bounds = GUI.getOptimalDialogBounds(getSize());

        setLocation(bounds.x, bounds.y);
        setSize(bounds.width, bounds.height);
        
        // Focus is requested before showing so Cancel holds it when the dialog opens;
        // setVisible(true) then blocks until Cancel, a choose click or closing the window disposes
        // the dialog.
        b.requestFocusInWindow();
        setVisible(true);
    }
    
    /**
     * Runs on every listener change: rebuilds the method combo and retargets tp1 to the new event
     * type. tp1.setType clears tp1's selection, which can pass a null selection down the chain and
     * empty tp2 to tp4.
     */
    private void listenerSelected() {
        EventSetWrapper wrapper = (EventSetWrapper)eventsCombo.getSelectedItem();
        EventSetDescriptor ed = wrapper.getEventSetDescriptor();
        
        updateEventMethodsCombo(ed);
        
        // New listerType selected, delete all selections in tps
        eventType = ed.getListenerMethods()[0].getParameterTypes()[0];
        
        tp1.setType(eventType);
    }
    
    /**
     * Called when a panel's selection changes; works out the type the next panel must list and
     * hands it on, so tp1 feeds tp2, tp2 feeds tp3 and tp3 feeds tp4. type is the runtime class of
     * the step's current value when getValue can compute one, else the static return or field
     * type; declaredType keeps the static type beside a runtime class. A null selection, a
     * parameter-list valve, a valve returning Object[] or a conditional expression with expression
     * 0 leaves type null, which empties the next panel.
     */
    void propertySelected(Object source, Object selected) {
        Class type = null;
        Class declaredType = null;
        
        if (tp1.equals(source)) {
            if (selected != null) {
                if (selected instanceof PropertyDescriptor) {
                    // getValue(2) is the value tp1's selection yields; its runtime class can be
                    // narrower than the getter's declared return type.
                    Object value = getValue(2);
                    
                    if (value != null) {
                        type = value.getClass();
                        Method getter = ((PropertyDescriptor)selected).getReadMethod();
                        declaredType = getter.getReturnType();
                        
                        // A wrapper against its own primitive is no real narrowing: with getter
                        // type int and value class Integer, type becomes int and declaredType
                        // null, so the next panel treats it as a plain int.
                        if (isRedundant(type, declaredType)) {
                            type = declaredType;
                            declaredType = null;
                        }
                    }
                    else {
                        type = ((PropertyDescriptor)selected).getReadMethod().getReturnType();
                    }
                }
                else { // selected is of type PropertyValve
                    PropertyValve valve = (PropertyValve)selected;
                    
                    if (PARAMETER_LIST_STRING.equals(valve.getName())) {
                        // We must not allow to add a parameter list
                    }
                    else {
                        type = valve.getReturnType();
                        
                        // A valve returning Object[] leaves the next panel with nothing to list.
                        Class c = objectArrayClass;
                        if (c == null) {
                            try {
                                // [Ljava.lang.Object; is the JVM class name of Object[].
                                c = Class.forName("[Ljava.lang.Object;");
                            }
                            catch (ClassNotFoundException e) {
                                throw new NoClassDefFoundError(e.getMessage());
                            }
                            objectArrayClass = c;
                        }
                        
                        if (c.equals(type)) {
                            type = null;
                        }
                    }
                }
            }
        }
        else {
            if (selected != null) {
                // ok turns false only for a conditional-expression valve whose expression code is
                // 0, which leaves type null.
                boolean ok = true;
                
                if (selected instanceof PropertyValve) {
                    PropertyValve valve = (PropertyValve)selected;
                    
                    if (valve.isConditionalExpression()) {
                        if (valve.getExpression() == 0) {
                            // The type is of no interest here
                            ok = false;
                        }
                    }
                }
                
                // Each panel asks for the level one past its own number: tp2 reads level 3, tp3
                // level 4, tp4 level 5, each being the value after that panel's own step. For tp4
                // the type worked out here is not handed on, since no panel follows it.
                if (ok) {
                    Object value = null;
                
                    if (tp2.equals(source)) {
                        value = getValue(3);
                    }
                    else if (tp3.equals(source)) {
                        value = getValue(4);
                    }
                    else if (tp4.equals(source)) {
                        value = getValue(5);
                    }
                    
                    // With a known value, its runtime class becomes type and the member's static
                    // type becomes declaredType, collapsed by isRedundant exactly as for tp1.
                    if (value != null) {
                        type = value.getClass();
                        

                        if (selected instanceof Method) {
                            declaredType = ((Method)selected).getReturnType();
                        }
                        else if (selected instanceof Field) {
                            declaredType = ((Field)selected).getType();
                        }
                        else {
                            declaredType = ((PropertyValve)selected).getReturnType();
                        }
                        
                        if (isRedundant(type, declaredType)) {
                            type = declaredType;
                            declaredType = null;
                        }
                    }
                    else {
                        // No value is available, e.g. the chain yielded null or a reflective call
                        // failed, so the static return or field type is used alone.
                        if (selected instanceof Method) {
                            type = ((Method)selected).getReturnType();
                        }
                        else if (selected instanceof Field) {
                            type = ((Field)selected).getType();
                        }
                        else {
                            type = ((PropertyValve)selected).getReturnType();
                        }
                    }
                }
            }
        }
        
        // Both types go to the next panel; a change in tp4 updates no other panel.
        if (tp1.equals(source)) {
            tp2.setType(type, declaredType);
        }
        else if (tp2.equals(source)) {
            tp3.setType(type, declaredType);
        }
        else if (tp3.equals(source)) {
            tp4.setType(type, declaredType);
        }
    }
    
    /**
     * True only when one class is primitive and the other is its wrapper, in either order, e.g.
     * (int, Integer) and (Integer, int). Two primitives or two reference types fail the first
     * test, so (int, long) and (Integer, Long) give false, as does a mixed pair such as (int,
     * Long). Each wrapper class is fetched lazily into its static cache.
     */
    private boolean isRedundant(Class t1, Class t2) {
        // Same primitive-ness means no boxing pair is possible.
        if (t1.isPrimitive() == t2.isPrimitive()) return false;
        
        // Test primitive int against Integer
        if (int.class.equals(t1)) {
            Class c = integerClass;
            if (c == null) {
                try {
                    c = Class.forName("java.lang.Integer");
                }
                catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                integerClass = c;
            }
            if (c.equals(t2)) {
                return true;
            }
        }
        
        // Reverse direction, t1 the wrapper and t2 the primitive; the same two-way check repeats
        // below for byte, short, long, float, double, boolean and char.
        Class c = integerClass;
        if (c == null) {
            try {
                c = Class.forName("java.lang.Integer");
            }
            catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            integerClass = c;
        }
        if (c.equals(t1)) {
            if (int.class.equals(t2)) {
                return true;
            }
        }
        
        // Test primitive byte against Byte
        if (byte.class.equals(t1)) {
            Class c1 = byteClass;
            if (c1 == null) {
                try {
                    c1 = Class.forName("java.lang.Byte");
                }
                catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                byteClass = c1;
            }
            if (c1.equals(t2)) {
                return true;
            }
        }
        
        Class c1 = byteClass;
        if (c1 == null) {
            try {
                c1 = Class.forName("java.lang.Byte");
            }
            catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            byteClass = c1;
        }
        if (c1.equals(t1)) {
            if (byte.class.equals(t2)) {
                return true;
            }
        }
        
        // Test primitive short against Short
        if (short.class.equals(t1)) {
            Class c2 = shortClass;
            if (c2 == null) {
                try {
                    c2 = Class.forName("java.lang.Short");
                }
                catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                shortClass = c2;
            }
            if (c2.equals(t2)) {
                return true;
            }
        }
        
        Class c2 = shortClass;
        if (c2 == null) {
            try {
                c2 = Class.forName("java.lang.Short");
            }
            catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            shortClass = c2;
        }
        if (c2.equals(t1)) {
            if (short.class.equals(t2)) {
                return true;
            }
        }
        
        // Test primitive long against Long
        if (long.class.equals(t1)) {
            Class c3 = longClass;
            if (c3 == null) {
                try {
                    c3 = Class.forName("java.lang.Long");
                }
                catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                longClass = c3;
            }
            if (c3.equals(t2)) {
                return true;
            }
        }
        
        Class c3 = longClass;
        if (c3 == null) {
            try {
                c3 = Class.forName("java.lang.Long");
            }
            catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            longClass = c3;
        }
        if (c3.equals(t1)) {
            if (long.class.equals(t2)) {
                return true;
            }
        }

        // Test primitive float against Float
        if (float.class.equals(t1)) {
            Class c4 = floatClass;
            if (c4 == null) {
                try {
                    c4 = Class.forName("java.lang.Float");
                }
                catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                floatClass = c4;
            }
            if (c4.equals(t2)) {
                return true;
            }
        }
        
        Class c4 = floatClass;
        if (c4 == null) {
            try {
                c4 = Class.forName("java.lang.Float");
            }
            catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            floatClass = c4;
        }
        if (c4.equals(t1)) {
            if (float.class.equals(t2)) {
                return true;
            }
        }
        
        // Test primitive double against Double
        if (double.class.equals(t1)) {
            Class c5 = doubleClass;
            if (c5 == null) {
                try {
                    c5 = Class.forName("java.lang.Double");
                }
                catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                doubleClass = c5;
            }
            if (c5.equals(t2)) {
                return true;
            }
        }
        
        Class c5 = doubleClass;
        if (c5 == null) {
            try {
                c5 = Class.forName("java.lang.Double");
            }
            catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            doubleClass = c5;
        }
        if (c5.equals(t1)) {
            if (double.class.equals(t2)) {
                return true;
            }
        }

        // Test primitive boolean against Boolean
        if (boolean.class.equals(t1)) {
            Class c6 = booleanClass;
            if (c6 == null) {
                try {
                    c6 = Class.forName("java.lang.Boolean");
                }
                catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                booleanClass = c6;
            }
            if (c6.equals(t2)) {
                return true;
            }
        }
        
        Class c6 = booleanClass;
        if (c6 == null) {
            try {
                c6 = Class.forName("java.lang.Boolean");
            }
            catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            booleanClass = c6;
        }
        if (c6.equals(t1)) {
            if (boolean.class.equals(t2)) {
                return true;
            }
        }
        
        // Test primitive char against Character
        if (char.class.equals(t1)) {
            Class c7 = characterClass;
            if (c7 == null) {
                try {
                    c7 = Class.forName("java.lang.Character");
                }
                catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                characterClass = c7;
            }
            if (c7.equals(t2)) {
                return true;
            }
        }
        
        Class c7 = characterClass;
        if (c7 == null) {
            try {
                c7 = Class.forName("java.lang.Character");
            }
            catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            characterClass = c7;
        }
        if (c7.equals(t1)) {
            if (char.class.equals(t2)) {
                return true;
            }
        }
        
        // A primitive against an unrelated reference type, such as int and String.
        return false;
    }
    
    /**
     * Refreshes the value row of the given panel's title: panel n shows getValue(n), the value
     * arriving at that panel before its own step. tp1 gets level 1, which is always null, so its
     * value row reads null.
     */
    private void getValue(Object source) {
        if (tp1.equals(source)) {
            tp1.setValue(getValue(1));
        }
        else if (tp2.equals(source)) {
            tp2.setValue(getValue(2));
        }
        else if (tp3.equals(source)) {
            tp3.setValue(getValue(3));
        }
        else if (tp4.equals(source)) {
            tp4.setValue(getValue(4));
        }
    }
    
    /**
     * Row lookup in tp1 only; PDRenderer, its caller, is installed only on panel 1's table.
     */
    private Object getRealValue(int row) {
        return tp1.model.getRealValueAt(row);
    }
    
    /**
     * Maps a renderer's table back to its panel by identity, so one MethodRenderer class can serve
     * tp2 to tp4; an unknown table gives null.
     */
    private Object getRealValue(JTable table, int row) {
        if (table.equals(tp1.table)) {
            return tp1.model.getRealValueAt(row);
        }
        else if (table.equals(tp2.table)) {
            return tp2.model.getRealValueAt(row);
        }
        else if (table.equals(tp3.table)) {
            return tp3.model.getRealValueAt(row);
        }
        else if (table.equals(tp4.table)) {
            return tp4.model.getRealValueAt(row);
        }
        
        return null;
    }
    
    /**
     * tp1's table or an unknown table always passes, as does any row that is not a Method; for tp2
     * to tp4 a Method passes only if TypePanel.isMethodOK accepts it against the panel's declared
     * type.
     */
    boolean isMethodOk(JTable table, int row, int column) {
        TypePanel tp = null;
        
        if (table.equals(tp2.table)) {
            tp = tp2;
        }
        else if (table.equals(tp3.table)) {
            tp = tp3;
        }
        else if (table.equals(tp4.table)) {
            tp = tp4;
        }
        if (tp == null) return true;
        
        Object v = tp.model.getRealValueAt(row);
        
        if (v instanceof Method) {
            return tp.isMethodOK((Method)v);
        }
        
        return true;
    }
    
    /**
     * Replays the chain from the event source: level 1 is nothing, level 2 the result of tp1's
     * selection, level 3 that result passed through tp2's selection, and so on through tp4. Each
     * step is a getter call, a field read or PropertyValve.computeValue on the previous result,
     * and any reflection exception returns null at once. Example: level 3 with tp1 on getSource
     * and tp2 on a parameterless getter returns that getter's result on the source component's
     * instance.
     */
    private Object getValue(int level) {
        Object value = null;
        
        // The first level has no value
        if (level == 1) {
            return value;
        }
        
        Object source = value;
        
        Object so = tp1.getSelectedObject();
        
        // A tp1 property only has a value when it is getSource declared by java.util.EventObject,
        // which yields the source component's instance; any other property leaves value null.
        if (so instanceof PropertyDescriptor) {
            Method getter = ((PropertyDescriptor)so).getReadMethod();
            getter.setAccessible(true);
            
            if ("getSource".equals(getter.getName())) {
                Class c = eventObjectClass;
                if (c == null) {
                    try {
                        c = Class.forName("java.util.EventObject");
                    }
                    catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }
                    eventObjectClass = c;
                }
                if (c.equals(getter.getDeclaringClass())) {
                    value = theSource.getInstance();
                }
            }
        }
        else {
            // A tp1 valve computes from null, as the first step has no predecessor.
            value = ((PropertyValve)so).computeValue(null);
        }
        
        // Now we get the value from field/method 2
        
        // 1. Return this is we're the only result we need
        if (level == 2) {
            return value;
        }
        
        Object o = tp2.getSelectedObject();
        // source carries the previous step's result; the blocks for tp3 and tp4 repeat this
        // hand-over.
        source = value;
        
        if (o instanceof Method) { // is a getter
            Method getter = (Method)o;
            getter.setAccessible(true);
            try {
                // The getter is invoked on the previous result; findSuitableProperties lists only
                // parameterless methods for these panels.
                if (getter.getParameterTypes().length == 0) {
                    value = getter.invoke(source, EMPTY_OBJECT_ARRAY);
                }
                else {
                    value = getter.invoke(source, new Object[]{source});
                }
            }
            catch (Exception ex) {
                // A failing call, including an instance method on a null source, ends the replay
                // with null instead of propagating the exception.
                return null;
            }
        }
        else if (o instanceof Field) {
            ((Field)o).setAccessible(true);
            try {
                value = ((Field)o).get(source);
            }
            catch (Exception e) {
                return null;
            }
        }
        else {
            // Any other row is a PropertyValve, which computes its result from the previous one.
            value = ((PropertyValve)o).computeValue(source);
        }
        
        // 2. Return this is we're the only result we need
        if (level == 3) {
            return value;
        }
        
        // step 3
        o = tp3.getSelectedObject();
        source = value;
        
        if (o instanceof Method) { // is a getter
            Method getter = (Method)o;
            getter.setAccessible(true);
            try {
                if (getter.getParameterTypes().length == 0) {
                    value = getter.invoke(source, EMPTY_OBJECT_ARRAY);
                }
                else {
                    value = getter.invoke(source, new Object[]{source});
                }
            }
            catch (Exception ex) {
                return null;
            }
        }
        else if (o instanceof Field) {
            ((Field)o).setAccessible(true);
            try {
                value = ((Field)o).get(source);
            }
            catch (Exception e) {
                return null;
            }
        }
        else {
            value = ((PropertyValve)o).computeValue(source);
        }
        
        // 3. Return this is we're the only result we need
        if (level == 4) {
            return value;
        }
        
        // step 4
        o = tp4.getSelectedObject();
        source = value;
        
        if (o instanceof Method) { // is a getter
            Method getter = (Method)o;
            getter.setAccessible(true);
            try {
                if (getter.getParameterTypes().length == 0) {
                    value = getter.invoke(source, EMPTY_OBJECT_ARRAY);
                }
                else {
                    value = getter.invoke(source, new Object[]{source});
                }
            }
            catch (Exception ex) {
                return null;
            }
        }
        else if (o instanceof Field) {
            ((Field)o).setAccessible(true);
            try {
                value = ((Field)o).get(source);
            }
            catch (Exception e) {
                return null;
            }
        }
        else {
            value = ((PropertyValve)o).computeValue(source);
        }
        
        // Level 5 and above fall through to the value after tp4's step.
        return value;
    }
    
    /**
     * Builds the row list for a panel showing type cl. With boundPropertiesOnly, used for tp1, it
     * lists the parameter-list valve, a this valve and the readable bean properties of cl, each
     * tagged with REALLY_BOUND_ATTRIBUTE. Otherwise it lists conversions for primitives, null
     * tests, length and String.valueOf for arrays, and for other classes parse valves for String,
     * null tests, public parameterless non-void methods and public instance fields. Introspection
     * or reflection failures end the list early, printing the trace only in authoring mode.
     */
    private Vector findSuitableProperties(TypePanel source, Class cl, boolean boundPropertiesOnly) {
        Vector v = new Vector();
        
        if (boundPropertiesOnly) {
            Class c = objectArrayClass;
            if (c == null) {
                try {
                    c = Class.forName("[Ljava.lang.Object;");
                }
                catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                objectArrayClass = c;
            }
            
            // Add a parameter list
            v.add(new PropertyValve(PARAMETER_LIST_STRING, c));
            
            // Add "this" to the beginning
            v.add(new PropertyValve("this", cl));
            
            PropertyDescriptor[] allProperties;
            
            try {
                BeanInfo bi = Introspector.getBeanInfo(cl);
                allProperties = bi.getPropertyDescriptors();
                
                if (allProperties == null) return v;
            }
            catch (Exception ex) {
                if (RADi.isAuthoringMode()) {
                    ex.printStackTrace(System.out);
                }
                return v;
            }
            
            // Names already listed, so the superclass pass below adds only properties the first
            // BeanInfo did not report.
            Vector names = new Vector();
            
            for(int i = 0; i < allProperties.length; i++) {
                PropertyDescriptor pd = allProperties[i];
                
                // Write-only properties are skipped; every listed descriptor has a read method,
                // which propertySelected, getReturnType and the sort comparator call.
                if (pd.getReadMethod() != null) {
                    pd.setValue(REALLY_BOUND_ATTRIBUTE, new Boolean(isReallyBound(cl, pd)));
                    v.add(pd);
                    names.add(pd.getName());
                }
            }
            
            // Classes in java packages, and primitives, get no second pass.
            if (cl.getName().startsWith("java")) return v;
            if (cl.isPrimitive()) return v;
            
            // Get the first superclass in a java package
            Class javaClass = cl;
            
            // Stops at the latest at java.lang.Object, whose name starts with java; a class
            // outside java packages extending javax.swing.JButton stops at JButton, because javax
            // also starts with java.
            while (! javaClass.getName().startsWith("java")) {
                javaClass = javaClass.getSuperclass();
            }
            
            try {
                BeanInfo bi = Introspector.getBeanInfo(javaClass);
                allProperties = bi.getPropertyDescriptors();
                
                if (allProperties == null) return v;
            }
            catch (Exception ex) {
                if (RADi.isAuthoringMode()) {
                    ex.printStackTrace(System.out);
                }
                return v;
            }
            
            // There is no need to sort these. They will be sorted later.
            for(int i = 0; i < allProperties.length; i++) {
                PropertyDescriptor pd = allProperties[i];
                
                if (pd.getReadMethod() != null) {
                    if (! names.contains(pd.getName())) {
                        pd.setValue(REALLY_BOUND_ATTRIBUTE, new Boolean(isReallyBound(cl, pd)));
                        v.add(pd);
                    }
                }
            }
            
            return v;
        }
        else {
            // Primitive types are exceptional.
            if (cl.isPrimitive()) {
                try {
                    // pt is the parameter type used to look up String.valueOf, e.g. valueOf(int)
                    // for byte and valueOf(double) for double.
                    Class pt = cl;
                    
                    // Use method valueOf(int) for byte, short and char
                    if (byte.class.equals(pt)
                          || short.class.equals(pt)
                          || char.class.equals(pt)) {
                        pt = int.class;
                    }
                    Class c = stringClass;
                    if (c == null) {
                        try {
                            c = Class.forName("java.lang.String");
                        }
                        catch (ClassNotFoundException e) {
                            throw new NoClassDefFoundError(e.getMessage());
                        }
                        stringClass = c;
                    }
                    
                    // getMethod throws when no overload matches; the catch below then keeps
                    // whatever was added so far.
                    v.add(c.getMethod("valueOf", new Class[]{pt}));
                    
                    // Utilities.isNumberType decides which primitives get the
                    // conditional-expression valve, the row whose choose cell ChooseColumnRenderer
                    // draws disabled and whose double-click opens ConditionalExpressionDialog.
                    if (Utilities.isNumberType(cl)) {
                        // For numbers, a valve with conditional expression >
                        // =, !=, etc is needed
                        v.add(new PropertyValve("Conditional expression (double-click to edit)", boolean.class, true));
                    }
                    
                    // Each primitive then gets its own extra rows: boolean a negation valve plus
                    // boxing into Boolean, every other primitive a boxing valve to its wrapper
                    // class.
                    if (boolean.class.equals(cl)) {
                        v.add(new PropertyValve("!boolean", boolean.class));
                        Class c1 = booleanClass;
                        if (c1 == null) {
                            try {
                                c1 = Class.forName("java.lang.Boolean");
                            }
                            catch (ClassNotFoundException e) {
                                throw new NoClassDefFoundError(e.getMessage());
                            }
                            booleanClass = c1;
                        }
                        v.add(new PropertyValve("new Boolean(boolean)", c1));
                    }
                    else if (int.class.equals(cl)) {
                        Class c1 = integerClass;
                        if (c1 == null) {
                            try {
                                c1 = Class.forName("java.lang.Integer");
                            }
                            catch (ClassNotFoundException e) {
                                throw new NoClassDefFoundError(e.getMessage());
                            }
                            integerClass = c1;
                        }
                        v.add(new PropertyValve("new Integer(int)", c1));
                    }
                    else if (byte.class.equals(cl)) {
                        Class c1 = byteClass;
                        if (c1 == null) {
                            try {
                                c1 = Class.forName("java.lang.Byte");
                            }
                            catch (ClassNotFoundException e) {
                                throw new NoClassDefFoundError(e.getMessage());
                            }
                            byteClass = c1;
                        }
                        v.add(new PropertyValve("new Byte(byte)", c1));
                    }
                    else if (short.class.equals(cl)) {
                        Class c1 = shortClass;
                        if (c1 == null) {
                            try {
                                c1 = Class.forName("java.lang.Short");
                            }
                            catch (ClassNotFoundException e) {
                                throw new NoClassDefFoundError(e.getMessage());
                            }
                            shortClass = c1;
                        }
                        v.add(new PropertyValve("new Short(short)", c1));
                    }
                    else if (long.class.equals(cl)) {
                        Class c1 = longClass;
                        if (c1 == null) {
                            try {
                                c1 = Class.forName("java.lang.Long");
                            }
                            catch (ClassNotFoundException e) {
                                throw new NoClassDefFoundError(e.getMessage());
                            }
                            longClass = c1;
                        }
                        v.add(new PropertyValve("new Long(long)", c1));
                    }
                    else if (float.class.equals(cl)) {
                        Class c1 = floatClass;
                        if (c1 == null) {
                            try {
                                c1 = Class.forName("java.lang.Float");
                            }
                            catch (ClassNotFoundException e) {
                                throw new NoClassDefFoundError(e.getMessage());
                            }
                            floatClass = c1;
                        }
                        v.add(new PropertyValve("new Float(float)", c1));
                    }
                    else if (double.class.equals(cl)) {
                        Class c1 = doubleClass;
                        if (c1 == null) {
                            try {
                                c1 = Class.forName("java.lang.Double");
                            }
                            catch (ClassNotFoundException e) {
                                throw new NoClassDefFoundError(e.getMessage());
                            }
                            doubleClass = c1;
                        }
                        v.add(new PropertyValve("new Double(double)", c1));
                    }
                    else if (char.class.equals(cl)) {
                        Class c1 = characterClass;
                        if (c1 == null) {
                            try {
                                c1 = Class.forName("java.lang.Character");
                            }
                            catch (ClassNotFoundException e) {
                                throw new NoClassDefFoundError(e.getMessage());
                            }
                            characterClass = c1;
                        }
                        v.add(new PropertyValve("new Character(char)", c1));
                    }
                }
                catch (Exception ex) {
                    if (RADi.isAuthoringMode()) {
                        ex.printStackTrace(System.out);
                    }
                }
                
                return v;
            }
            
            // Arrays get null tests, the length and one String.valueOf row, and no methods or
            // fields of their own.
            if (cl.isArray()) {
                v.add(new PropertyValve("== null", boolean.class));
                v.add(new PropertyValve("!= null", boolean.class));
                v.add(new PropertyValve(".length", int.class));
                
                Class c = objectClass;
                if (c == null) {
                    try {
                        c = Class.forName("java.lang.Object");
                    }
                    catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }
                    objectClass = c;
                }
                
                // valueOf(Object) serves every array except char[], which has its own
                // String.valueOf(char[]) overload; [C is the JVM class name of char[].
                Class pc = c; // valueOf(Object)
                
                // The only exception, char[]
                if ("[C".equals(cl.getName())) {
                    pc = cl; // valueOf(char[])
                }
                
                // Add String.valueOf for the array
                try {
                    Class c1 = stringClass;
                    if (c1 == null) {
                        try {
                            c1 = Class.forName("java.lang.String");
                        }
                        catch (ClassNotFoundException e) {
                            throw new NoClassDefFoundError(e.getMessage());
                        }
                        stringClass = c1;
                    }
                    v.add(c1.getMethod("valueOf", new Class[]{pc}));
                }
                catch (Exception ex) {
                    if (RADi.isAuthoringMode()) {
                        ex.printStackTrace(System.out);
                    }
                }
                
                return v;
            }
            
            if (tp2.equals(source)) {
                tp1.model.getReturnType(tp1.model.getSelectedObject());
            }
            else if (tp3.equals(source)) {
                tp2.model.getReturnType(tp2.model.getSelectedObject());
            }
            else if (tp4.equals(source)) {
                tp3.model.getReturnType(tp3.model.getSelectedObject());
            }

            Class c = stringClass;
            if (c == null) {
                try {
                    c = Class.forName("java.lang.String");
                }
                catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                stringClass = c;
            }
            // Only String gets the parse valves, each returning the primitive type it parses to.
            if (cl.equals(c)) {
                // Add the necessary methods to convert a String
                // to a value of a primitive type.
                
                v.add(new PropertyValve("Integer.parseInt()", int.class));
                v.add(new PropertyValve("Long.parseLong()", long.class));
                v.add(new PropertyValve("Float.parseFloat()", float.class));
                v.add(new PropertyValve("Double.parseDouble()", double.class));
            }
            
            // Every non-array reference type gets the two null tests ahead of its members.
            v.add(new PropertyValve("== null", boolean.class));
            v.add(new PropertyValve("!= null", boolean.class));
            
            Method[] allMethods = (Method[])null;
            
            try {
                // getMethods returns public methods including inherited ones, so parameterless
                // getters of Object such as getClass, hashCode and toString appear too.
                allMethods = cl.getMethods();
                
                if (allMethods == null) return v;
                if (allMethods.length == 0) return v;
            }
            catch (Exception ex) {
                if (RADi.isAuthoringMode()) {
                    ex.printStackTrace(System.out);
                }
                return v;
            }
            for(int i = 0; i < allMethods.length; i++) {
                // Only parameterless getters
                if (allMethods[i].getReturnType().equals(Void.TYPE)) continue;
                if (allMethods[i].getParameterTypes().length != 0) continue;
                
                v.add(allMethods[i]);
            }
            
            Field[] allFields = (Field[])null;
            
            try {
                // getFields likewise returns public fields only, inherited ones included.
                allFields = cl.getFields();
                
                if (allFields == null) return v;
                if (allFields.length == 0) return v;
            }
            catch (Exception ex) {
                if (RADi.isAuthoringMode()) {
                    ex.printStackTrace(System.out);
                }
                return v;
            }
            
            for(int i = 0; i < allFields.length; i++) {
                // Ignore static fields
                if (Modifier.isStatic(allFields[i].getModifiers())) continue;
                
                v.add(allFields[i]);
            }
        }
        
        return v;
    }
    
    // Replaces the generated Empty* component classes by their superclass.
    private Class getLoaderCompatibleType(Class c) {
        // Null stays null and other names come back unchanged; a matching class is replaced by its
        // direct superclass, one level up only.
        if (c == null) return null;
        
        if (! c.getName().startsWith("de.syvivel.radi.componentFactory.Empty")) {
            return c;
        }
        
        return c.getSuperclass();
    }
    
    // A property counts as bound only if PropertyTester reports it as bound.
    private boolean isReallyBound(Class cl, PropertyDescriptor pd) {
        // Bound means result code 2; every other code yields false.
        if (PropertyTester.isPropertyBound(pd) == 2) {
            return true;
        }
        
        return false;
    }
    
    // ************************************************************************
    // *** Inner Classes ******************************************************
    // ************************************************************************
    
    static class TypePanel extends JPanel implements ListSelectionListener {
        
        /**
         * Shared mouse handler for the panel's table: a release while column 2 is selected
         * finishes the dialog, and a double-click on a valve's name in column 1 edits the valve.
         */
        private MouseListener mousey;
        
        // The panels main attribute
        private Class type;
        private Class declaredType;
        
        private EventSourceDialog parent;
        
        JTable table;
        private JTable titleTable;
        
        private TypeModel model;
        
        int index;
        
        // A flag to prevent the behavior caused by resorting
        private boolean resorting;
        
        final EventSourceDialog dialog;
        
        // ********************************************************************
        // ***** CONSTRUCTOR **************************************************
        // ********************************************************************
        
        TypePanel(EventSourceDialog dialog, Class type, EventSourceDialog parent, int index) {
            // setupUI passes the same EventSourceDialog as dialog and parent; dialog serves
            // renderers, sub-dialogs and value lookups, parent receives selection callbacks.
            this.dialog = dialog;
            
            resorting = false;
            
            this.type = type;
            this.parent = parent;
            this.index = index;
            
            // Column 1 is initial sorted column for all tables
            dialog.sortMode[index] = SORT_COLUMN1;
            dialog.sortAscending[index] = true;
            
            mousey = new MouseAdapter() {
                public void mouseReleased(MouseEvent e) {
                    // Checked before the click count, so a single release is enough to build the
                    // result from this panel and close the dialog.
                    if (table.getSelectedColumn() == 2) {
                        dialog.createResultAndDispose(TypePanel.this);
                        
                        return;
                    }
                    
                    // Everything below needs a double-click on column 1.
                    if (e.getClickCount() < 2) return;
                    
                    JTable table = (JTable)e.getSource();
                    
                    if (table.getSelectedColumn() != 1) return;
                    
                    int row = table.getSelectedRow();
                    TypeModel model = (TypeModel)table.getModel();
                    
                    Object o = model.getRealValueAt(row);
                    
                    // Only valves are editable; properties, methods and fields ignore
                    // double-clicks.
                    if (!(o instanceof PropertyValve)) return;
                    
                    PropertyValve valve = (PropertyValve)o;
                    
                    // A parameter-list valve is recognised by its flag or by the fixed name. Once
                    // a new list is accepted, propertySelected runs again so the next panel
                    // recomputes its type from the changed valve; a cancelled dialog, returning
                    // null, changes nothing.
                    if (valve.isParameterList() || PARAMETER_LIST_STRING.equals(valve.getName())) {
                        ConstantParameterList result = ConstantParameterListDialog.showDialog(
                                dialog,
                                valve.getConstantObjects());

                        if (result != null) {
                            valve.setParameterList(result);
                            
                            parent.propertySelected(TypePanel.this, model.getSelectedObject());

                            table.repaint();
                        }
                        
                        return;
                    }
                    
                    // Valves that are not conditional expressions have nothing to edit.
                    if (! valve.isConditionalExpression()) return;
                    
                    ConditionalExpressionDialog.Result result = ConditionalExpressionDialog.showDialog(
                            dialog,
                            valve.getExpression(),
                            valve.getVal1(),
                            valve.getVal2());
                    
                    if (result == null) return;
                    
                    // An unchanged expression code and operands skip the update, leaving the next
                    // panel as it is.
                    if (result.getExpression() == valve.getExpression()
                            && result.getVal1().equals(valve.getVal1())
                            && result.getVal2().equals(valve.getVal2())) return;
                    
                    // After the change propertySelected reruns for the still-selected row,
                    // rebuilding the next panel from the new result.
                    valve.update(result);
                    
                    parent.propertySelected(TypePanel.this, model.getSelectedObject());
                    
                    // Show the result
                    table.repaint();
                }
            };
            
            // Border titled 1 to 4 after the index, the same numbering toString uses.
            setBorder(BorderFactory.createTitledBorder(Integer.toString(index + 1)));
            
            setupUI();
        }
        
        /**
         * Decides whether method m is usable when a step's runtime class differs from its declared
         * type. With no declared type, or one equal to the runtime type, every method passes;
         * otherwise declaredType needs a public method with the same name and parameter types and
         * the same return type. Example: runtime JButton, declared JComponent, m named getText:
         * JComponent has no getText, so getMethod throws and the answer is false.
         */
        boolean isMethodOK(Method m) {
            if (declaredType == null) return true;
            if (declaredType.equals(type)) return true;
            
            // Method must return the same type
            try {
                Method test = declaredType.getMethod(m.getName(), m.getParameterTypes());
                
                return test.getReturnType().equals(m.getReturnType());
            }
            catch (Exception e) {
                return false;
            }
        }
        
        Class getType() {
            return type;
        }
        
        /**
         * Both types pass through getLoaderCompatibleType, so generated Empty* classes appear as
         * their superclass.
         */
        void setType(Class type, Class declaredType) {
            this.declaredType = dialog.getLoaderCompatibleType(declaredType);
            
            setType(type);
        }
        
        /**
         * Retargets the panel: title row 0 gets the type name, the model rebuilds its rows and the
         * selection is cleared. Clearing can fire valueChanged with nothing selected, which hands
         * a null type on and empties later panels. A null type writes theString into both title
         * rows; otherwise row 1 gets this level's value from the dialog.
         */
        void setType(Class t) {
            this.type = dialog.getLoaderCompatibleType(t);
            
            titleTable.setValueAt(type != null ? " " + Utilities.getTypeName(type) : theString, 0, 0);
            
            model.setType(type);
            
            table.clearSelection();
            
            if (type == null) {
                titleTable.setValueAt(theString, 1, 0);
            }
            else {
                dialog.getValue(this);
            }
        }
        
        /**
         * The leading space means a null value reads as " null", which TitleRenderer paints red.
         */
        void setValue(Object value) {
            // We've provided a 2 row component
            titleTable.setValueAt(" " + value, 1, 0);
        }
        
        Object getSelectedObject() {
            return model.getSelectedObject();
        }
        
        // --- Private ---------------------------------------------------
        
        private void setupUI() {
            // The weighted row index 2 is the one the member table is placed at; the title table
            // sits at index 0.
            NewLayout nl = new NewLayout(new int[]{0}, new int[]{0, 2, 0});
            nl.setColumnWeight(0, 1);
            nl.setRowWeight(2, 1);
            
            setLayout(nl);
            
            // Row 0 holds the type name, row 1 the current value; the table is disabled so neither
            // row takes input.
            titleTable = new JTable(2, 1);
            titleTable.setTableHeader(null);
            
            Class c = objectClass;
            if (c == null) {
                try {
                    c = Class.forName("java.lang.Object");
                }
                catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                objectClass = c;
            }
            // Registering for Object covers every cell, because the default model behind JTable(2,
            // 1) reports Object as the column class.
            titleTable.setDefaultRenderer(c, new TitleRenderer(dialog));
            titleTable.setRowHeight(16);
            titleTable.setEnabled(false);
            titleTable.setShowGrid(false);
            
            titleTable.setBackground(getAverageColor(getBackground(), titleTable.getBackground()));
            
            // A 32-pixel viewport fits exactly the two 16-pixel rows.
            titleTable.setPreferredScrollableViewportSize(new Dimension(8, 32));
            
            JScrollPane sp = new JScrollPane(titleTable);
            
            add(sp, NLConstraint.rc(0, 0));
            
            model = new TypeModel(this);
            table = new SortableTable(model, new int[]{0, 0, 2});
            
            // Panel 1 lists bean properties and uses PDRenderer, which looks rows up in tp1 only;
            // the other panels use MethodRenderer.
            if (index == 0) {
                table.getColumnModel().getColumn(1).setCellRenderer(new PDRenderer(dialog));
            }
            else {
                table.getColumnModel().getColumn(1).setCellRenderer(new MethodRenderer(dialog));
            }
            
            table.getColumnModel().getColumn(2).setCellRenderer(new ChooseColumnRenderer(dialog));            
            table.setRowHeight(17);
            
            table.setPreferredScrollableViewportSize(new Dimension(450, 204));
            table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // Selection changes reach valueChanged, which forwards them to propertySelected.
            table.getSelectionModel().addListSelectionListener(this);
            table.addMouseListener(mousey);
            
            sp = new JScrollPane(table);
            
            add(sp, NLConstraint.rc(2, 0));
        }
        
        /**
         * Channel-wise integer mean, e.g. (238, 238, 238) and (255, 255, 255) give (246, 246,
         * 246), since 493 / 2 truncates to 246.
         */
        private Color getAverageColor(Color c1, Color c2) {
            return new Color((c1.getRed() + c2.getRed()) / 2,
                    (c1.getGreen() + c2.getGreen()) / 2,
                    (c1.getBlue() + c2.getBlue()) / 2);
        }
        
        // ***** TYPE PANEL TABLE MODEL *****************************************
        ////////////////////////////////////////////////////////////
        /*
         * column 0 in any table shows Type (of PropertyDescriptor/field/method)
         * column 1 shown Name/signature
         * column 2 is the choose button
         */
        
        static class TypeModel extends SortableTableModel {
            
            private final String selectString;
            
            /**
             * Row objects in display order: PropertyDescriptor, Method, Field or PropertyValve.
             * sortData reorders this list itself, and getSelectedObject and sortColumn index it
             * with the table's row numbers.
             */
            private Vector props;
            
            final TypePanel panel;
            
            // ---- CONSTRUCTOR -------------------------------------------------
            
            TypeModel(TypePanel panel) {
                this.panel = panel;
                
                selectString = "<html><font color=\"#0000FF\"><u>choose</u>";
            }
            
            /**
             * Column 2, the choose column, gets theString as its header.
             */
            public String getColumnName(int column) {
                switch (column) {
                    case 0:
                        return "Type";
                    case 1:
                        return panel.index == 0
                                ? "Property" : "Field/Method";
                }
                
                return theString;
            }
            
            // --- Model Specific --------------------------------------------
            
            void setType(Class type) {
                // fireTableDataChanged makes the table reread rows after the list has been
                // replaced.
                createData(type);
                fireTableDataChanged();
            }
            
            /**
             * null when no list exists yet or no row is selected.
             */
            Object getSelectedObject() {
                if (props == null) return null;
                
                int row = panel.table.getSelectedRow();
                
                if (row == -1) return null;
                
                return props.get(row);
            }
            
            // --- Private ---------------------------------------------------
            
            private void createData(Class type) {
                // A null type clears the existing list in place; a non-null type fetches a new
                // one, bound-only for panel 1. Either way the list is then sorted by the panel's
                // current sort state.
                if (type == null) {
                    if (props != null) {
                        props.clear();
                    }
                }
                else {
                    props = panel.dialog.findSuitableProperties(
                            panel,
                            panel.dialog.getLoaderCompatibleType(type),
                            panel.index == 0);
                }
                
                sortData();
            }
            
            /**
             * Sorts props by this panel's sortMode and sortAscending, with faq flipping every
             * result for descending order. The type column puts primitives first, then short type
             * names ignoring case. For tp2 to tp4 the name column puts a field after a valve and
             * before a method, and a method after both; same kinds compare by name ignoring case,
             * so field width precedes method getA and getA precedes getb.
             */
            private void sortData() {
                if (props == null) return;
                if (props.isEmpty()) return;
                
                Collections.sort(props, new Comparator() {
                    public int compare(Object o1, Object o2) {
                        if (o1 == null && o2 == null) return 0;
                        
                        // 1 for ascending, -1 for descending.
                        int faq = 1;
                        
                        if (! panel.dialog.sortAscending[panel.index]) faq = -1;
                        
                        if (o1 == null) return 1 * faq;
                        if (o2 == null) return 1 * faq;
                        
                        // Type column: each side's type is a read method's return type, a method's
                        // return type, a field's type or a valve's return type.
                        if (panel.dialog.sortMode[panel.index] == SORT_COLUMN0) {
                            Class t1 = null;
                            Class t2 = null;
                            
                            if (panel.index == 0) {
                                if (o1 instanceof PropertyDescriptor) {
                                    t1 = ((PropertyDescriptor)o1).getReadMethod().getReturnType();
                                }
                                else {
                                    t1 = ((PropertyValve)o1).getReturnType();
                                }
                                
                                if (o2 instanceof PropertyDescriptor) {
                                    t2 = ((PropertyDescriptor)o2).getReadMethod().getReturnType();
                                }
                                else {
                                    t2 = ((PropertyValve)o2).getReturnType();
                                }
                            }
                            else {
                                if (o1 instanceof Method) {
                                    t1 = ((Method)o1).getReturnType();
                                }
                                else if (o1 instanceof Field) {
                                    t1 = ((Field)o1).getType();
                                }
                                else if (o1 instanceof PropertyValve) {
                                    t1 = ((PropertyValve)o1).getReturnType();
                                }
                                
                                if (o2 instanceof Method) {
                                    t2 = ((Method)o2).getReturnType();
                                }
                                else if (o2 instanceof Field) {
                                    t2 = ((Field)o2).getType();
                                }
                                else if (o2 instanceof PropertyValve) {
                                    t2 = ((PropertyValve)o2).getReturnType();
                                }
                            }

                            // Sort primitives above objects
                            if (t1.isPrimitive() && !t2.isPrimitive()) return -1 * faq;
                            if (!t1.isPrimitive() && t2.isPrimitive()) return 1 * faq;
                            
                            String n1 = Utilities.getShortClassName(Utilities.getTypeName(t1));
                            String n2 = Utilities.getShortClassName(Utilities.getTypeName(t2));
                            
                            return n1.compareToIgnoreCase(n2) * faq;
                        }
                        
                        // tp1 by name: valves sort before descriptors, and valve-to-valve order is
                        // left to PropertyValve.compareTo.
                        if (panel.index == 0) {
                            if (o1 instanceof PropertyValve) return ((PropertyValve)o1).compareTo(o2) * faq;
                            if (o2 instanceof PropertyValve) return 1 * faq;
                            return ((PropertyDescriptor)o1).getDisplayName().compareToIgnoreCase(((PropertyDescriptor)o2).getDisplayName()) * faq;
                        }
                        
                        if (o1 instanceof Method) {
                            if (o2 instanceof Field) return 1 * faq;
                            if (o2 instanceof PropertyValve) return 1 * faq;
                            return ((Method)o1).getName().compareToIgnoreCase(((Method)o2).getName()) * faq;
                        }
                        
                        if (o1 instanceof Field) {
                            if (o2 instanceof Method) return -1 * faq;
                            if (o2 instanceof PropertyValve) return 1 * faq;
                            return ((Field)o1).getName().compareToIgnoreCase(((Field)o2).getName()) * faq;
                        }
                        
                        if (o1 instanceof PropertyValve) return ((PropertyValve)o1).compareTo(o2) * faq;
                        
                        return 1 * faq;
                    }
                });
            }
            
            //----- INTERFACE TableModel -----------------------------------
            
            public int getColumnCount() {
                // Type, name and choose columns.
                return 3;
            }
            
            public int getRowCount() {
                if (props == null) return 0;
                
                return props.size();
            }
            
            /**
             * The underlying row object, as opposed to the text getValueAt shows for it.
             */
            public Object getRealValueAt(int rowIndex) {
                if (props == null) {
                    return null;
                }
                
                return props.get(rowIndex);
            }
            
            /**
             * Only a valve whose return type is String can be renamed from the table; every other
             * row ignores the edit. The row is selected again afterwards because
             * fireTableDataChanged can drop the selection.
             */
            public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
                Object o = props.get(rowIndex);
                
                if (!(o instanceof PropertyValve)) return;
                
                PropertyValve valve = (PropertyValve)o;
                
                Class c = stringClass;
                if (c == null) {
                    try {
                        c = Class.forName("java.lang.String");
                    }
                    catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }
                    stringClass = c;
                }
                
                if (! c.equals(valve.getReturnType())) return;
                
                valve.setName((String)aValue);
                
                fireTableDataChanged();
                panel.table.getSelectionModel().setSelectionInterval(rowIndex, rowIndex);
            }
            
            /**
             * Column 0 shows the short type name, column 1 the member text (a property's display
             * name, a method signature, a field as .name or a valve's name) and column 2 null, its
             * cell drawn by ChooseColumnRenderer.
             */
            public Object getValueAt(int rowIndex, int columnIndex) {
                if (props == null) {
                    return null;
                }
                
                Object o = props.get(rowIndex);
                
                if (columnIndex == 0) {
                    Class type = getReturnType(o);

                    return Utilities.getShortClassName(Utilities.getTypeName(type));
                }
                
                if (columnIndex == 1) {
                    if (o instanceof PropertyDescriptor) {
                        return ((PropertyDescriptor)o).getDisplayName();
                    }
                    
                    if (o instanceof Method) {
                        Method m = (Method)o;
                        return Utilities.getMethodSignature(m);
                    }
                    
                    if (o instanceof Field) {
                        return '.' + ((Field)o).getName();
                    }
                    
                    return ((PropertyValve)o).getName();
                }
                
                return null;
            }
            
            /**
             * Any row that is not a descriptor, method or field is cast to PropertyValve.
             */
            public Class getReturnType(Object o) {
                if (o instanceof PropertyDescriptor) {
                    return ((PropertyDescriptor)o).getReadMethod().getReturnType();
                }
                
                if (o instanceof Method) {
                    return ((Method)o).getReturnType();
                }
                
                if (o instanceof Field) {
                    return ((Field)o).getType();
                }
                
                return ((PropertyValve)o).getReturnType();
            }
            
            // *** interface SortableTableModel ****************************
            
            public boolean isColumnSortable(int columnIndex) {
                // Columns 0 and 1 are sortable.
                if (columnIndex < 2) return true;
                
                // choose column
                return false;
            }
            
            /**
             * Saves the sort state in the dialog's arrays, which sortData reads, then resorts and
             * restores the previous selection by equality, scrolling it into view. resorting stays
             * true meanwhile, so valueChanged ignores the resulting selection events and later
             * panels keep their state. The state is saved even for an empty list, so it applies
             * once rows arrive.
             */
            public void sortColumn(int colNo, boolean sortAscending) {
                panel.dialog.sortMode[panel.index] = colNo;
                panel.dialog.sortAscending[panel.index] = sortAscending;
                
                if (props == null) return;
                if (props.isEmpty()) return;
                
                panel.resorting = true;
                
                Object selected = getSelectedObject();
                
                sortData();
                
                fireTableDataChanged();
                
                if (selected != null) {
                    int row = props.indexOf(selected);
                    
                    if (row != -1) {
                        panel.table.getSelectionModel().setSelectionInterval(row, row);
                        Rectangle r = panel.table.getCellRect(row, 0, true);
                        panel.table.scrollRectToVisible(r);
                    }
                }
                
                panel.resorting = false;
            }
            
            /**
             * Read back from the dialog's array, so it survives model rebuilds.
             */
            public int getSortedColumn() {
                return panel.dialog.sortMode[panel.index];
            }
        }
        
        //==================================================
        
        public void valueChanged(ListSelectionEvent e) {
            // Ignores intermediate adjusting events and the reselection done by sortColumn; every
            // other change passes on the selected row object, possibly null.
            if (e.getValueIsAdjusting()) return;
            if (resorting) return;

            parent.propertySelected(this, model.getSelectedObject());
        }
        
        public String toString() {
            return "tp" + (index + 1);
        }
    }

    /**
     * Column-1 renderer for panel 1: unselected valve rows get valveColor, other unselected rows
     * the table foreground, selected rows the selection foreground.
     */
    static class PDRenderer extends DefaultTableCellRenderer {

        final EventSourceDialog dialog;

        PDRenderer(EventSourceDialog dialog) {
            this.dialog = dialog;
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            Component renderer = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            // Colours are set only when the cell is not editable or not focused; a focused
            // editable cell keeps what the superclass chose.
            if (! table.isCellEditable(row, column) || ! hasFocus) {
                if (isSelected) {
                    renderer.setForeground(table.getSelectionForeground());
                } else {
                    Object rv = dialog.getRealValue(row);

                    if (rv instanceof PropertyValve) {
                        renderer.setForeground(valveColor);
                    } else {
                        renderer.setForeground(table.getForeground());
                    }
                }
            }

            return renderer;
        }
    }

    /**
     * Same colouring for tp2 to tp4, finding the row's model through the table being painted.
     */
    static class MethodRenderer extends DefaultTableCellRenderer {

        final EventSourceDialog dialog;

        MethodRenderer(EventSourceDialog dialog) {
            this.dialog = dialog;
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            Component renderer = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            if (isSelected) {
                renderer.setForeground(table.getSelectionForeground());
            } else {
                Object rv = dialog.getRealValue(table, row);

                if (rv instanceof PropertyValve) {
                    renderer.setForeground(valveColor);
                } else {
                    renderer.setForeground(table.getForeground());
                }
            }

            return renderer;
        }
    }

    /**
     * Paints the two-row title table: row 0 as the type name in bold grey, row 1 as the value, red
     * when it reads " null".
     */
    static class TitleRenderer extends DefaultTableCellRenderer {

        private Font bold;

        final Color boldColor;

        final EventSourceDialog dialog;

        TitleRenderer(EventSourceDialog dialog) {
            this.dialog = dialog;

            boldColor = new Color(102, 102, 102);
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            Component renderer = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            // Keeps the averaged title background on every cell.
            renderer.setBackground(table.getBackground());

            if (row == 0) {
                // The bold font is derived once from the table font and reused afterwards.
                if (bold == null) {
                    bold = table.getFont().deriveFont(Font.BOLD);
                }

                renderer.setFont(bold);
                renderer.setForeground(boldColor);
            } else {
                if (" null".equals(value)) {
                    renderer.setForeground(Color.RED);
                } else {
                    renderer.setForeground(table.getForeground());
                }

                renderer.setFont(table.getFont());
            }

            // Drops the border the default renderer may draw around a cell.
            if (renderer instanceof JComponent) {
                ((JComponent)renderer).setBorder(null);
            }

            return renderer;
        }
    }

    /**
     * Combo item for one event set; displays and sorts by display name.
     */
    class EventSetWrapper implements Comparable {
        private EventSetDescriptor ed;

        EventSetWrapper(EventSetDescriptor ed) {
            this.ed = ed;
        }

        EventSetDescriptor getEventSetDescriptor() {
            return ed;
        }

        public String toString() {
            return ed.getDisplayName();
        }

        // ------------------------------------------------------------------------

        @Override
        public int compareTo(Object o) {
            // Compares toString texts ignoring case, so it works against any item's text; a null
            // argument orders before this item.
            if (o == null) return 1;

            return toString().compareToIgnoreCase(o.toString());
        }
    }
    
    /**
     * Combo item for a listener method; a null method stands for all methods of the set.
     */
    class MethodWrapper {
        
        private Method method; // May be null
        
        MethodWrapper(Method m) {
            this.method = m;
        }
        
        Method getMethod() {
            return method;
        }
        
        public String toString() {
            if (method == null) return "All methods";
            
            // Method name plus the short class name of its first parameter; listener methods are
            // expected to take at least one parameter.
            return method.getName() + "(" + Utilities.getShortClassName(method.getParameterTypes()[0]) + ")";
        }
    }

    /**
     * Draws the choose cell from column 1's text: conditional-expression and parameter-list rows
     * get plain disabled text, every other row a blue underlined label. The renderer returns
     * itself, so text and enabled state are set afresh on every call.
     */
    static class ChooseColumnRenderer extends DefaultTableCellRenderer {

        final EventSourceDialog dialog;

        ChooseColumnRenderer(EventSourceDialog dialog) {
            this.dialog = dialog;
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            setFont(table.getFont());

            String s = (String)table.getValueAt(row, 1);

            if (s.startsWith("Conditional expression")
                    || PARAMETER_LIST_STRING.equals(s)) {
                setText("choose");
                setEnabled(false);
            } else {
                setText("<html><font color=\"#0000FF\"><u>choose</u>");
                setEnabled(true);
            }

            return this;
        }
    }
}
