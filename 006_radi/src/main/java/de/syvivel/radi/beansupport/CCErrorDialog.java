/*
 * A modal dialog reports a failed bean instantiation. It shows the entry name and JAR, the
 * shortened exception text, the full stack trace in a folder panel, and a hint with a Libraries
 * button. showDialog constructs it, and because setupUI ends with setVisible(true) on a modal
 * dialog, construction blocks until Retry, Continue or the close box hides it; the dialog is then
 * disposed and result says whether Retry was pressed. The static cancelled flag is reset by each
 * new dialog and set by the "Stop reporting errors" checkbox, and callers read it through
 * isCancelled.
 */
package de.syvivel.radi.beansupport;

import de.syvivel.radi.GUI;
import de.syvivel.radi.HelpButton;
import de.syvivel.radi.InfoLabel;
import de.syvivel.radi.RADi;
import de.syvivel.radi.RadiFolderPanel;
import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;

/**
 * A dialog shown if creating a custom component fails
 */
public class CCErrorDialog extends JDialog {
	/**
	 * Static, so the checkbox choice is still readable after the dialog is gone, until the next
	 * dialog resets it.
	 */
	private static boolean cancelled = false;
	/**
	 * True only when Retry was pressed; Continue or closing the window leaves it false.
	 */
	private boolean result;
	private ToStringStream toStringStream;
	private StackTracer stackTracer;
	
	private CCErrorDialog(Throwable ex, CustomComponent cc) {
		super(GUI.theGUI, "Error instantiating Bean", true);
		// Closing the window only hides it, which ends the modal wait just like Continue, with
		// result still false.
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		
		// Reset for each dialog, so a checkbox choice from an earlier dialog does not carry over.
		cancelled = false;
		
		GUI.hb.enableHelpKey(getRootPane(), "cc1", GUI.hs);
		// In authoring mode the trace is also echoed to standard output.
		if(RADi.isAuthoringMode()) ex.printStackTrace(System.out);
		setupUI(ex, cc);
	}
	
	public static boolean showDialog(Throwable ex, CustomComponent cc) {
		CCErrorDialog dlg = new CCErrorDialog(ex, cc);
		// Runs only after the user has closed the modal dialog, since construction blocked in
		// setVisible.
		dlg.dispose();
		
		return dlg.result;
	}
	
	public static boolean isCancelled() {
		return cancelled;
	}
	
	final void defineLibraries() {
		LibrariesDialog.showDialog(this);
	}
	
	private void setupUI(Throwable ex, CustomComponent cc) {
		// Components are placed only at column 1 and rows 1, 3, 5, 7 and 9, the tracks given 0;
		// the other values are fixed gaps.
		int[] columnWidths = {8, 0, 8};
		int[] rowHeights = {8, 0, 2, 0, 4, 0, 4, 0, 12, 0, 8};
		NewLayout nl = new NewLayout(columnWidths, rowHeights);
		// Column 1 and row 5, which holds the stack trace, take any extra space when the dialog
		// grows.
		nl.setColumnWeight(1, 1);
		nl.setRowWeight(5, 1);
		
		JPanel mainPanel = new JPanel(nl);
		
		// Must be filled before StackTracer is constructed, because StackTracer reads the captured
		// text in its constructor.
		toStringStream = new ToStringStream(this);
		ex.printStackTrace(new PrintStream(toStringStream));
		
		JLabel l = new JLabel(new StringBuffer("<html>Error instantiating ").append(cc.getEntryName()).append(".")
				.append("<br>JAR: ").append(cc.getPathToJar()).toString());
		
		mainPanel.add(l, NLConstraint.rc(1, 1));
		// Exception texts of 100 or more characters are shortened by truncate.
		l = new InfoLabel(truncate(ex.toString()));
		l.setForeground(Color.RED);
		mainPanel.add(l, NLConstraint.rc(3, 1, "l"));
		stackTracer = new StackTracer(this);
		mainPanel.add(stackTracer, NLConstraint.rc(5, 1));
		mainPanel.add(new UserInfo(this), NLConstraint.rc(7, 1));
		
		columnWidths = new int[] {0, 5, 0, 12, 0};
		rowHeights = new int[] {0, 0};
		NewLayout buttonLayout = new NewLayout(columnWidths, rowHeights);
		JPanel p = new JPanel(buttonLayout);
		
		// The checkbox is offered only for components that report themselves invalid.
		if(!cc.isValid()) {
			JCheckBox c = new JCheckBox("Stop reporting errors");
			
			c.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					cancelled = ((JCheckBox) e.getSource()).isSelected();
				}
			});
			
			p.add(c, NLConstraint.rcwh(0, 0, 5, 1));
		}
		
		JButton b = new JButton("Retry");
		
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result = true;
				setVisible(false);
			}
		});
		
		// With the checkbox present, Retry is given extra insets; otherwise it is added at the
		// same cell without them.
		if(!cc.isValid()) p.add(b, NLConstraint.rcInsets(1, 0, 6, 16, 0, 0, "b"));
		else p.add(b, NLConstraint.rc(1, 0));
		
		b = new JButton("Continue");
		
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		
		// Continue is the default button, so pressing Enter continues without retrying.
		getRootPane().setDefaultButton(b);

		p.add(b, NLConstraint.rc(1, 2, "b"));
		p.add(new HelpButton("cc1"), NLConstraint.rc(1, 4, "b"));
		mainPanel.add(p, NLConstraint.rc(9, 1, ""));
		
		getContentPane().add(mainPanel);
		
		pack();
		
		// The packed size is passed to GUI.getOptimalDialogBounds, and the returned size and
		// position are both applied.
		Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
		
		setSize(bounds.width, bounds.height);
		setLocation(bounds.x, bounds.y);
		setVisible(true);
	}
	
	private String truncate(String s) {
		// Strings under 100 characters pass through; longer ones keep the first 98 characters plus
		// "...", e.g. 150 characters become 101.
		if(s.length() < 100) return s;
		
		return new StringBuffer(s.substring(0, 98)).append("...").toString();
	}
	
	static class StackTracer extends RadiFolderPanel {
		private JTextArea ta;
		
		final CCErrorDialog dialog;
		
		StackTracer(CCErrorDialog dialog) {
			super("Stacktrace");
			this.dialog = dialog;
			
			setWasShowing(false);
			
			setupUI(getContentPanel(), dialog.toStringStream.getString());
		}
		
		private void setupUI(JPanel p, String stackTrace) {
			ta = new JTextArea(stackTrace);
			ta.setFont(new JLabel().getFont().deriveFont(Font.PLAIN));
			ta.setEditable(false);
			ta.setMargin(new Insets(2, 4, 2, 4));
			ta.setForeground(Color.RED);
			ta.setTabSize(2);
			
			JScrollPane sp = new JScrollPane(ta);
			
			// The preferred size follows the text but is capped at 600 by 240 before adding 20 and
			// 6, e.g. a 900x500 trace gives 620x246.
			Dimension tap = ta.getPreferredSize();
			int h = Math.min(240, tap.height);
			int w = Math.min(600, tap.width);
			sp.setPreferredSize(new Dimension(w + 20, h + 6));
			p.add(sp);
		}
		
		/**
		 * Re-packs the dialog whenever the folder panel reports a state change, so the dialog size
		 * follows the panel.
		 */
		public void stateChanged(boolean hidden) {
			dialog.pack();
		}
	}
	
	static class ToStringStream extends ByteArrayOutputStream {
		final CCErrorDialog dialog;
		
		ToStringStream(CCErrorDialog dialog) {
			this.dialog = dialog;
		}
		
		String getString() {
			// Decodes the captured trace bytes with the platform default charset.
			return new String(toByteArray());
		}
	}
	
	static class UserInfo extends JPanel {
		final CCErrorDialog dialog;
		
		UserInfo(CCErrorDialog dialog) {
			this.dialog = dialog;
			
			setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
			setLayout(new BorderLayout());
			
			JTextArea ta = new JTextArea();
			ta.setFont(new JLabel().getFont());
			ta.setEditable(false);
			ta.setMargin(new Insets(4, 4, 4, 4));
			String text = "If the exception is a NoClassDefFoundError, the Bean probably depends on external resources.\n"
				+ "If this is the case, choose [Libraries...] to specify any external libraries, then choose [Retry]";
			
			ta.setText(text);
			add(ta, BorderLayout.CENTER);
			
			JPanel p = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 6));
			
			JButton b = new JButton("Libraries...");
			b.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Opens LibrariesDialog owned by this dialog, so libraries can be defined
					// before pressing Retry.
					dialog.defineLibraries();
				}
			});
			p.add(b);
			
			add(p, BorderLayout.SOUTH);
		}
	}
}
