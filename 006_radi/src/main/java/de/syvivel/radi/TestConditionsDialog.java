/*
 * Modal result dialog after a test or a property change over components. A summary line reports
 * how many components matched or changed out of the number tested, and when any did, a collapsed
 * folder panel lists them. The flag given at creation picks the title, the summary's verb and the
 * folder's caption, and the folder panel reads it back through its dialog reference. The result
 * map goes from ComponentData keys to LayoutData values, and each entry becomes one line of sorted
 * text.
 */
package de.syvivel.radi;

import de.syvivel.radi.componentFactory.FolderPanel;
import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public class TestConditionsDialog extends JDialog {
    /**
     * Set before setupUI so that the summary text and ComponentsFolderPanel can read it.
     */
    private boolean testConditions;
    
	private TestConditionsDialog(Dialog owner, HashMap result, int testedCount,
	        boolean testConditions) {
		super(owner, testConditions ? "Result (Test Conditions)" : "Result (Change Property)",
				true);
		
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		this.testConditions = testConditions;
		
		setupUI(result, testedCount);
	}
	
	/**
	 * Blocks until Close or the window's close control disposes the dialog, since it is modal and
	 * setupUI makes it visible.
	 */
	public static void showDialog(Dialog owner, HashMap result, int testedCount,
	        boolean testConditions) {
		new TestConditionsDialog(owner, result, testedCount, testConditions);
	}

	private void setupUI(HashMap result, int testedCount) {
		NewLayout nl = new NewLayout(
                new int[] {8, 0, 4},
                new int[] {8, 0, 4, 0, 18, 0, 8}
        );
        
        nl.setColumnWeight(1, 1);
        nl.setRowWeight(3, 1);
        
        getContentPane().setLayout(nl);
        
        String s;
        
        // For 3 results out of 10 tested this gives "3 components (out of 10) found.", ending in
        // "changed." instead when testConditions is false; exactly one result gives "One
        // component".
        if(result.size() == 1)
            s = "One component";
        else
            s = new StringBuffer().append(result.size()).append(" components").toString();
        
        s = new StringBuffer().append(s).append(" (out of ").append(testedCount).append(")").toString();
        
        if(testConditions) {
            s = new StringBuffer().append(s).append(" found.").toString();
        }
        else {
            s = new StringBuffer().append(s).append(" changed.").toString();
        }
        
        getContentPane().add(new InfoLabel(s), NLConstraint.rc(1, 1));
        
        // An empty result shows only the summary, with no folder panel.
        if(!result.isEmpty())
            getContentPane().add(new ComponentsFolderPanel(this, result), NLConstraint.rc(3, 1));
        
        getContentPane().add(new JSeparator(SwingConstants.HORIZONTAL),
                NLConstraint.rcwh(4, 0, 3, 1, "lr"));
        
        JButton b = new JButton("Close");
        // Default button, so Enter closes the dialog.
        getRootPane().setDefaultButton(b);
        b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        
        getContentPane().add(b, NLConstraint.rc(5, 1, ""));
        
		pack();
		
		// The size as well as the position comes from the computed bounds, which may differ from
		// the packed size.
		Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
		
		setSize(bounds.width, bounds.height);
		setLocation(bounds.x, bounds.y);
		setVisible(true);
	}
	
	//--------------------------------------------
    // Inner classes
    //--------------------------------------------
    
    static class ComponentsFolderPanel extends FolderPanel {
        final TestConditionsDialog dialog;
        
        ComponentsFolderPanel(TestConditionsDialog dialog, HashMap result) {
            super(dialog.testConditions ? "Found components" : "Changed components");
            
            this.dialog = dialog;
            
            // Starts collapsed, so the dialog first opens with the summary and the folder header.
            setClosed(true);
            setRetainHeight(false);
            setupUI(getContentPanel(), result);
        }
        
        private void setupUI(JPanel p, HashMap result) {
            // fill name list
            Vector v = new Vector();
            
            Iterator ii = result.keySet().iterator();
            
            while(ii.hasNext()) {
                ComponentData key = (ComponentData)ii.next();
                LayoutData value = (LayoutData)result.get(key);
                
                // Each line is the layout name, " : ", the value of getFTPKey() and a trailing
                // space, so sorting orders the list by layout name first.
                v.add(new StringBuffer().append(value.getName()).append(" : ")
	                    .append(key.getFTPKey()).append(" ").toString());
            }
            
            Collections.sort(v);
            
            JList list = new JList(v);
    		list.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 8));
            // Shows up to 12 rows before scrolling, and fewer when there are fewer results.
            list.setVisibleRowCount(Math.min(12, result.size()));
            
            JScrollPane sp = new JScrollPane(list);
            
            p.add(sp);
        }
        
        /**
         * Re-packs the owning dialog on each state change, so the window size is recomputed from
         * current preferred sizes; the hidden flag is not consulted.
         */
        public void stateChanged(boolean hidden) {
            dialog.pack();
        }
	}
}
