/*
 * Shows a modal error dialog for an exception that reached the program, and lets the user save its
 * stack trace before continuing or quitting. The constructor prints the trace into a
 * ToStringStream, builds the StackTracer panel from that captured text and adds a UserInfo panel
 * whose button calls back into the StackTracer through the dialog's stackTracer field. Because the
 * dialog is modal and made visible at the end of its constructor, construction does not return
 * until the dialog is closed.
 */
package de.syvivel.radi;

import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

public class InternalErrorDialog extends JDialog {
	/**
	 * Relative path, so the file lands in the process's working directory.
	 */
	private final String STACKTRACE_FILE = "stacktrace.txt";
	
	private ToStringStream toStringStream;
	StackTracer stackTracer;
	
	/**
	 * Shows itself automatically.
	 */
	public InternalErrorDialog(Exception ex) {
		super(GUI.theGUI, "Internal Error", true);
		// The trace also goes to standard output, so it is kept even if the dialog fails to build.
		ex.printStackTrace(System.out);
		
		int[] x ={
			8, 0, 4
		};
		
		int[] y ={
			8, 0, 1, 0, 4, 0, 4, 0, 18, 0, 9
		};
		
		NewLayout nl = new NewLayout(x, y);
		// Column 1 holds every content cell and row 5 holds the stacktrace panel; these are the
		// only column and row given a weight.
		nl.setColumnWeight(1, 1);
		nl.setRowWeight(5, 1);
		
		JPanel content = new JPanel(nl);
		content.setBorder(BorderFactory.createLineBorder(
				new Color(0, 200, 0), 2
		));
		
		JLabel l = new JLabel(ex.toString());
		l.setForeground(Color.RED);
		content.add(l, NLConstraint.rc(1, 1));
		
		// Must run before the StackTracer is created at row 5, because that constructor reads this
		// stream's text.
		toStringStream = new ToStringStream(this);
		ex.printStackTrace(new PrintStream(toStringStream));
		
		l = new JLabel(new StringBuffer("at ")
			.append(ex.getStackTrace()[0])
			.toString()
		);
		
		l.setForeground(Color.RED);
		content.add(l, NLConstraint.rc(3, 1));
		
		// Kept in a field because the UserInfo panel's Save button reaches the text area through
		// it.
		stackTracer = new StackTracer(this);
		content.add(stackTracer, NLConstraint.rc(5, 1));
		
		content.add(new UserInfo(this), NLConstraint.rc(7, 1));
		content.add(new JSeparator(SwingConstants.HORIZONTAL), 
				NLConstraint.rcwh(8, 0, 3, 1, "lr")
		);
		
		JPanel buttons = new JPanel(new GridLayout(1, 2, 5, 0));
		
		JButton b = new JButton("Quit RADi");
		
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				InternalErrorDialog.this.dispose();
				GUI.theGUI.quit();
			}
		});
		
		buttons.add(b);
		
		b = new JButton("Continue");

		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				InternalErrorDialog.this.dispose();
			}
		});
		
		// Enter triggers Continue, which only closes the dialog and does not quit.
		getRootPane().setDefaultButton(b);
		
		buttons.add(b);
		
		content.add(buttons, NLConstraint.rc(9, 1, ""));
		
		getContentPane().add(content);
		
		pack();
		// The packed size is only an input; the final size and position come from the GUI's
		// helper.
		Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
		setSize(bounds.width, bounds.height);
		setLocation(bounds.x, bounds.y);
		
		// On a modal dialog this call blocks until one of the buttons disposes it.
		setVisible(true);
	}
	
	/**
	 * Holds the read-only trace text; its save method rebuilds a report from that text.
	 */
	static class StackTracer extends RadiFolderPanel {
		private JTextArea ta;
		final InternalErrorDialog dialog;
		
		/**
		 * A foldable panel showing the error stacktrace.
		 */
		StackTracer(InternalErrorDialog dialog) {
			super("Stacktrace");
			this.dialog = dialog;
			setWasShowing(false);
			setupUI(
					getContentPanel(),
					dialog.toStringStream.getString()
			);
		}
		
		StackTracer(InternalErrorDialog dialog, String stackTrace) {
			super("Stacktrace");
			this.dialog = dialog;
			setWasShowing(false);
			setupUI(getContentPanel(), stackTrace);
		}
		
		/**
		 * The viewport is the text's preferred size clamped to 600 by 240 plus a fixed margin,
		 * e.g. a 900 by 100 text gives a 620 by 106 scroll pane.
		 */
		private void setupUI(JPanel p, String stackTrace) {
			ta = new JTextArea(stackTrace);
			ta.setFont(new JLabel().getFont().deriveFont(Font.PLAIN));
			ta.setEditable(false);
			ta.setMargin(new Insets(2, 4, 2, 4));
			ta.setForeground(Color.RED);
			ta.setTabSize(2);

			JScrollPane sp = new JScrollPane(ta);
			Dimension tap = ta.getPreferredSize();
			
			int h = Math.min(240, tap.height);
			int w = Math.min(600, tap.width);
			
			sp.setPreferredSize(new Dimension(w + 20, h + 6));

			p.add(sp);
		}

		/**
		 * Repacks on every fold or unfold so the dialog grows or shrinks with the panel.
		 */
		public void stateChanged(boolean hidden) {
			dialog.pack();
		}
		
		/**
		 * Overwrites the file each time. PrintWriter does not throw on write errors, so only a
		 * failure to open the file reaches the error message.
		 */
		public void saveStackTrace() {
			File f = new File(dialog.STACKTRACE_FILE);
			
			try {
				PrintWriter out = new PrintWriter(
					new FileOutputStream(f)
				);
				
				// Tokenizing on newlines skips empty lines, and trim strips indentation and any
				// carriage returns.
				StringTokenizer tokenizer = new StringTokenizer(
						ta.getText(), "\n"
				);
				
				while(tokenizer.hasMoreTokens())
					out.println(tokenizer.nextToken().trim());
				
				// A blank line separates the trace from the version and system property lines.
				out.println();
				out.println("RADi 1.2.1 (2007/01/28)");
				out.println(new StringBuffer("os.name: ")
					.append(System.getProperty("os.name"))
					.toString()
				);
				
				out.println(new StringBuffer("os.arch: ")
					.append(System.getProperty("os.arch"))
					.toString()
				);
				
				out.println(new StringBuffer("os.version: ")
					.append(System.getProperty("os.version"))
					.toString()
				);
				
				out.println(new StringBuffer("java.version: ")
					.append(System.getProperty("java.version"))
					.toString()
				);
				
				out.println(new StringBuffer("java.vendor: ")
					.append(System.getProperty("java.vendor"))
					.toString()
				);
				
				out.println(new StringBuffer("java.class.version: ")
					.append(System.getProperty("java.class.version"))
					.toString()
				);
				
				out.println(new StringBuffer("java.vm.version: ")
					.append(System.getProperty("java.vm.version"))
					.toString()
				);
				
				out.println(new StringBuffer("java.vm.vendor: ")
					.append(System.getProperty("java.vm.vendor"))
					.toString()
				);
				
				out.println(new StringBuffer("java.vm.name: ")
					.append(System.getProperty("java.vm.name"))
					.toString()
				);

				out.close();
			}
			catch(IOException e) {
				JOptionPane.showMessageDialog(dialog,
					"Could not save \"" + dialog.STACKTRACE_FILE + "\": " + e.getMessage(),
					"Save Stacktrace", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	
	static class ToStringStream extends ByteArrayOutputStream {
		final InternalErrorDialog dialog;
		
		ToStringStream(InternalErrorDialog dialog) {
			this.dialog = dialog;
		}
		
		/**
		 * Decodes the collected bytes with the platform's default charset.
		 */
		String getString() {
			return new String(toByteArray());
		}
	}
	
	static class UserInfo extends JPanel {
		final InternalErrorDialog dialog;
		
		/**
		 * A panel that shows some basic user information messages.
		 */
		UserInfo(InternalErrorDialog dialog) {
			this.dialog = dialog;
			setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
			setLayout(new BorderLayout());
			
			JTextArea ta = new JTextArea();
			ta.setFont(new JLabel().getFont());
			ta.setEditable(false);
			ta.setMargin(new Insets(4, 4, 4, 4));
			
			String text = "An internal error has occured. Don't worry, your " +
				"data is still valid.\n\nIf you are able to reproduce the " +
				"error, please report it using the contact form at " +
				"www.vendor.example.\n\n[Save Stacktrace] will save the file \"" +
				dialog.STACKTRACE_FILE + "\" to the RADi directory. " + 
				"Please include\nthis stacktrace in your bug report, " +
				"together with the layout definition file you was " +
				"working on.\n\nChoosing [Quit RADi] is equal to " +
				"choosing 'Quit' from the 'File' menu.";

			ta.setText(text);
			add(ta, "Center");
			
			JPanel p = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 6));

			JButton b = new JButton("Save Stacktrace");

			b.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Relies on the dialog's constructor having already assigned stackTracer.
					dialog.stackTracer.saveStackTrace();
				}
			});
			
			p.add(b);
			add(p, "South");
		}
	}
}
