/*
 * Asks in a modal dialog whether a component of kind destKind should be replaced by one of kind
 * srcKind. It shows the source icon, a replace icon, and the disabled destination icon with a
 * ReplaceIcon overlay. showDialog returns 0 when the Replace button or the IconPanel action is
 * used, and -1 otherwise.
 */
package de.syvivel.radi;

import de.syvivel.radi.componentFactory.ComponentFactory;
import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ReplaceDialog extends JDialog {
	/**
	 * -1 is the answer for Cancel and for closing the window, since neither changes it.
	 */
	private int result = -1;
	
	private ReplaceDialog(Frame owner, int srcKind, int destKind, int defaultOption) {
		super(owner, "Select an option", true);
		
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		setupUI(srcKind, destKind, defaultOption);
	}
	
	public static int showDialog(Frame owner, int srcKind, int destKind, int defaultOption) {
		// Returns after the modal dialog is disposed, because setupUI blocks in setVisible.
		return new ReplaceDialog(owner, srcKind, destKind, defaultOption).result;
	}
	
	private void setupUI(int srcKind, int destKind, int defaultOption) {
		NewLayout nl = new NewLayout(
				new int[] { 8, 0, 8, 0, 12 },
				new int[] { 8, 0, 14, 0, 8 }
		);
		
		nl.setColumnWeight(0, 1);
		nl.setColumnWeight(4, 1);
		
		getContentPane().setLayout(nl);
		
		getContentPane().add(
				new IconPanel(this, srcKind, destKind),
				NLConstraint.rc(1, 1));
		
		// ComponentFactory turns each kind code into a readable name for the question.
		JLabel l = new JLabel("Replace " + ComponentFactory.getHumanName(destKind) +
				" with this " + ComponentFactory.getHumanName(srcKind) + "?");
		getContentPane().add(l, NLConstraint.rc(1, 3, "l"));
		
		JPanel p = new JPanel(new GridLayout(1, 2, 5, 0));
		
		JButton b = new JButton("Replace");
		getRootPane().setDefaultButton(b);
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result = 0;
				dispose();
			}
		});
		p.add(b);
		b = new JButton("Cancel");
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		p.add(b);
		
		// Puts the buttons below both the icon panel and the label.
		getContentPane().add(p, NLConstraint.rcwhInsets(3, 0, 5, 1, 0, 8, 0, 8, ""));
		
		pack();
		
		Rectangle r = GUI.getOptimalDialogBounds(getSize());
		setLocation(r.x, r.y);
		
		setResizable(false);
		setVisible(true);
	}
	
	/**
	 * Static nested class, so it keeps its own reference to the dialog in order to set the result
	 * and close it.
	 */
	static class IconPanel extends AbstractIconPanel {
		final ReplaceDialog dialog;
		
		IconPanel(ReplaceDialog dialog, int srcKind, int destKind) {
			this.dialog = dialog;
			
			Icon srcIcon = ComponentFactory.getIcon(srcKind);
			// Wrapping the disabled destination icon in ReplaceIcon draws the "xicon" image over
			// it.
			Icon destIcon = new ReplaceIcon(ComponentFactory.getDisabledIcon(destKind));
			Icon addIcon = Utilities.getRadiPNGIcon("replaceicon");
			
			NewLayout nl = new NewLayout(
					new int[] { 0, 2, 0, 2, 0 },
					new int[] { 0 }
			);
			setLayout(nl);
			
			add(new BlueBorderLabel(srcIcon), NLConstraint.rc(0, 0, ""));
			add(new JLabel(addIcon), NLConstraint.rc(0, 2, ""));
			add(new JLabel(destIcon), NLConstraint.rc(0, 4, ""));
		}
		
		/**
		 * Does the same as the Replace button: answer 0 and close.
		 */
		public void performAction() {
			dialog.result = 0;
			dialog.dispose();
		}
	}
}
