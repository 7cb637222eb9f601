/*
 * Shows a modal notice that an archive contained no Beans, together with its Bean-related manifest
 * text when that text is given. showDialog constructs the dialog, which enables the help key,
 * builds the layout in setupUI and then shows itself, blocking until OK or closing disposes it.
 * When manifest text is present, a RadiFolderPanel subclass holds it in a size-capped scroll pane
 * and repacks the dialog whenever the panel is shown or hidden.
 */
package de.syvivel.radi.beansupport;

import de.syvivel.radi.GUI;
import de.syvivel.radi.HelpButton;
import de.syvivel.radi.RadiFolderPanel;
import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

public class NoBeansFoundDialog extends JDialog {
	/**
	 * This dialog is modal.
	 * 
	 * @param owner the parent frame
	 */
	private NoBeansFoundDialog(Frame owner, String mInfo, String jarName) {
		super(owner, "No Beans found", true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		GUI.hb.enableHelpKey(getRootPane(), "custom", GUI.hs);
		
		setupUI(mInfo, jarName);
	}
	
	/**
	 * Opens the dialog.
	 * 
	 * @param owner the parent frame
	 */
	public static void showDialog(Frame owner, String mInfo, String jarName) {
		new NoBeansFoundDialog(owner, mInfo, jarName);
	}

	private void setupUI(String mInfo, String jarName) {
		// Assemble layout
		int[] colSpec = {8, 0, 4};

		int[] rowSpec = {8, 0, 4, 0, 18, 0, 8};

		NewLayout nl = new NewLayout(colSpec, rowSpec);
		getContentPane().setLayout(nl);
		
		// Main text
		String msg = "<html>No Beans found in '" + jarName + "'.";
		// A null mInfo means there is no manifest data: the message drops its hint, a plain label
		// replaces the panel, and no separator is added.
		if(mInfo != null)
			msg += "<br>(If this is not what you expected, you might want to<br>"
				+ "inspect the JAR's manifest information below.)";
		
		getContentPane().add(
				new JLabel(msg),
				NLConstraint.rc(1, 1, "l"));
		
		// Manifest info
		if(mInfo == null)
			getContentPane().add(
					new JLabel("No Bean-related manifest information."),
					NLConstraint.rc(3, 1, "l"));
		else
			// Construct manifest info panel
			getContentPane().add(
					new ManifestInfo(this, mInfo),
					NLConstraint.rc(3, 1));
		
		if(mInfo != null)
			getContentPane().add(
					new JSeparator(SwingConstants.HORIZONTAL),
					NLConstraint.rcwh(4, 0, 3, 1, "lr"));
		
		JPanel p = new JPanel(new GridLayout(1, 2, 5, 0));
		JButton button = new JButton("OK");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		// OK is the default button, so Enter closes the dialog.
		getRootPane().setDefaultButton(button);
		// GridLayout ignores the NLConstraint objects, so the OK and Help buttons sit in two equal
		// cells in the order they were added.
		p.add(button, NLConstraint.rc(0, 0));
		p.add(new HelpButton("custom"), NLConstraint.rc(0, 4));
		getContentPane().add(
				p,
				NLConstraint.rc(5, 1, ""));
		
		pack();
		
		Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
		setLocation(bounds.x, bounds.y);
		
		setVisible(true);
	}
	
	static class ManifestInfo extends RadiFolderPanel {
		final NoBeansFoundDialog dialog;
		
		ManifestInfo(NoBeansFoundDialog dialog, String mInfo) {
			super("Bean-related manifest information");
			this.dialog = dialog;
			
			setWasShowing(false);
			setupUI(getContentPanel(), mInfo);
		}
		
		private void setupUI(JPanel p, String mInfo) {
			JTextArea ta = new JTextArea(mInfo);
			ta.setFont(new JLabel().getFont());
			ta.setEditable(false);
			ta.setMargin(new Insets(2, 4, 2, 4));
			
			JScrollPane sp = new JScrollPane(ta);
			
			// The scroll pane is sized from the text area's preferred size, capped at 600 by 240,
			// plus 20 and 6 pixels. For example, an 800 by 100 text area gives a 620 by 106 pane,
			// and the text beyond that scrolls.
			Dimension tap = ta.getPreferredSize();
			// limit the preferred height
			int h = Math.min(240, tap.height);
			// textPane.width + scrollbar width
			int w = Math.min(600, tap.width);
			sp.setPreferredSize(new Dimension(w + 20, h + 6));
			
			p.add(sp);
		}

		/* (non-Javadoc)
		 * @see de.syvivel.radi.RadiFolderPanel#stateChanged(boolean)
		 */
		public void stateChanged(boolean hidden) {
			// Repacking resizes the dialog to fit whether the manifest panel is shown or hidden.
			dialog.pack();
		}
	}
}
