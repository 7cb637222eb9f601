/*
 * Modal dialog that reports the entries of Workspace.missingResources. It shows a red count line,
 * a collapsible Details panel listing each missing key with its referrers, an optional
 * startup-error warning, and Close and Help buttons. showDialog only constructs it; setupUI ends
 * with setVisible(true), so the call blocks until the dialog is closed. Showing it with pending
 * startup errors also resets Workspace.startupError to zero.
 */
package de.syvivel.radi;

import de.syvivel.radi.componentFactory.FolderPanel;
import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class MissingResourcesDialog extends JDialog {

	private MissingResourcesDialog(GUI gui) {
		super(gui, "Missing Resources", true);
		
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		GUI.hb.enableHelpKey(getRootPane(), "missing", GUI.hs);
		
		setupUI();
	}
	
	public static void showDialog(GUI gui) {
		new MissingResourcesDialog(gui);
	}
	
	private void setupUI() {
		int[] x = { 8, 0, 4 };
		int[] y = { 8, 0, 2, 0, 0, 18, 0, 8 };
		NewLayout nl = new NewLayout(x, y);
		nl.setColumnWeight(1, 1);
		nl.setRowWeight(3, 1);
		getContentPane().setLayout(nl);
		
		JLabel l = null;
		
		// Only a size of exactly 1 gets the singular text; an empty map reads "0 resources are
		// missing".
		if(Workspace.missingResources.size() == 1) {
			l = new JLabel("One resource is missing");
		} else {
			l = new JLabel(Workspace.missingResources.size() + " resources are missing");
		}
		
		l.setForeground(Color.RED);
		
		getContentPane().add(l, NLConstraint.rc(1, 1));
		
		DetailsFolderPanel details =
			new DetailsFolderPanel(this);
		
		getContentPane().add(details, NLConstraint.rc(3, 1));
		
		if(Workspace.startupError > 0) {
			String msg = null;
			
			if(Workspace.startupError == 1) {
				msg = "<html>One error occured during startup";
			} else {
				msg = "<html>" + Workspace.startupError + " errors occured during startup";
			}
			
			msg += "<br>(see error log for details)";
			
			// The counter is cleared once reported, so a later dialog shows only errors counted
			// after this one.
			Workspace.startupError = 0;
			
			l = new JLabel(msg);
			l.setIcon(UIManager.getIcon("OptionPane.warningIcon"));
			l.setIconTextGap(8);
			
			// The warning sits in row 4 with a 12-pixel top inset; without startup errors row 4
			// stays empty.
			getContentPane().add(l, NLConstraint.rcInsets(4, 1, 12, 0, 0, 0, "l"));
		}
		
		// The separator spans three columns from column 0, so it runs across both margins.
		getContentPane().add(new JSeparator(SwingConstants.HORIZONTAL), NLConstraint.rcwh(5, 0, 3, 1, "lr"));
		
		JPanel p = new JPanel(new GridLayout(1, 2, 4, 0));
		
		JButton b = new JButton("Close");
		
		getRootPane().setDefaultButton(b);
		
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		p.add(b);
		
		p.add(new HelpButton("missing"));
		
		getContentPane().add(p, NLConstraint.rc(6, 1, ""));
		
		pack();
		
		Rectangle bounds =
			GUI.getOptimalDialogBounds(getSize());
		
		setSize(bounds.width, bounds.height);
		setLocation(bounds.x, bounds.y);
		
		// In authoring or trace mode, prints the milliseconds elapsed since RADi.time.
		if(RADi.isAuthoringMode() || RADi.isTraceTime())
			System.out.println("MissingResourcesDialog.visible at " + (System.currentTimeMillis() - RADi.time));
		
		setVisible(true);
	}
	
	/******************************************************
	 * class DetailsFolderPanel
	 ******************************************************/
	
	static class DetailsFolderPanel extends FolderPanel {
		
		/**
		 * Kept so that stateChanged can repack the enclosing dialog.
		 */
		final MissingResourcesDialog owner;

		DetailsFolderPanel(MissingResourcesDialog dialog) {
			super("Details");
			
			owner = dialog;
			
			setClosed(true);
			setRetainWidth(true);
			setRetainHeight(false);
			
			setupUI(getContentPanel());
		}
		
		/**
		 * Each missing key adds a header row with a red marker and the quoted key, then one
		 * indented row per referrer. A key referenced from two places yields three rows. A final
		 * row points to the error log if Logger has created its stream.
		 */
		private void setupUI(JPanel p) {
			Vector v = new Vector();
			
			Iterator ii = Workspace.missingResources.keySet().iterator();
			Object key = null;
			ArrayList value = null;
			
			while(ii.hasNext()) {
				key = ii.next();
				value = (ArrayList)Workspace.missingResources.get(key);
				
				v.add("<html><font color=\"#ff0000\">?</font><font color=\"#000000\">  '" +
						key + "'</font></html>");
				
				for(int i = 0; i < value.size(); i++) {
					v.add("    Referenced from: " + value.get(i));
				}
			}
			
			if(Logger.printStreamCreated()) {
				v.add("See error log for exceptions.");
			}
			
			JList list = new JList(v);
			list.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 8));
			// Shows one row more than the entries, capped at 12: three entries give 4 visible
			// rows, twenty give 12.
			list.setVisibleRowCount(Math.min(12, v.size() + 1));
			
			JScrollPane sp = new JScrollPane(list);
			
			p.add(sp);
		}
		
		/**
		 * Repacking on open or close lets the dialog grow and shrink with the details list.
		 */
		protected void stateChanged(boolean hidden) {
			owner.pack();
		}
	}
}
