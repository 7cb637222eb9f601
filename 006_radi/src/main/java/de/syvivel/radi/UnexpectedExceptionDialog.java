/*
 * Shows a modal error dialog for an unexpected exception, built either from a live Throwable or
 * from an exception string plus a stack-trace string. The Throwable path prints the trace into a
 * ToStringStream, and the StackTracer created afterwards reads that text, so the stream must be
 * filled first. The dialog shows the exception, its top frame, a collapsible stack-trace panel and
 * an advice panel, with buttons to exit, save layout copies and exit, or continue. Because the
 * dialog is modal and shown inside setupUI, each constructor blocks until the dialog is disposed
 * or the JVM exits. The advice panel's button calls the StackTracer to write the trace and
 * environment details to a file.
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
import javax.swing.border.BevelBorder;

public class UnexpectedExceptionDialog extends JDialog {
	/**
	 * A relative name, so the file lands in the JVM's working directory; the same name is quoted
	 * in the advice text and in error messages.
	 */
	private final String STACKTRACE_FILE = "stacktrace.txt";
	
	/**
	 * Set only on the Throwable path; the StackTracer constructor reads its contents.
	 */
	private ToStringStream toStringStream;
	/**
	 * Package-private so the UserInfo button handler can call saveStackTrace at click time.
	 */
	StackTracer stackTracer;
	/**
	 * Text placed before the trace in the stack-trace area. It is empty for a Throwable, whose
	 * printed trace already starts with its toString line, and is the exception string plus a
	 * newline on the string path.
	 */
	private String message;
	
	public UnexpectedExceptionDialog(Throwable ex) {
	 // The owner GUI.theGUI may still be null during startup, which the Continue handlers allow
	 // for.
	 super(GUI.theGUI, "Unexpected Exception", true);
	 
	 if(RADi.isAuthoringMode())
	  ex.printStackTrace(System.out);
	 
	 message = "";
	 
	 setupUI(ex);
	}
	
	public UnexpectedExceptionDialog(String exception, String stackTrace) {
	 super(GUI.theGUI, "Unexpected Exception", true);
	 
	 // String.valueOf turns a null exception into the text "null" instead of throwing.
	 message = new StringBuffer(String.valueOf(exception)).append("\n").toString();
	 
	 setupUI(exception, stackTrace);
	}
	
	private void setupUI(Throwable ex) {
	 NewLayout layout = new NewLayout(
	  new int[]{8, 0, 4},
	  new int[]{8, 0, 1, 0, 4, 0, 4, 0, 18, 0, 9});
	 
	 // Column 1 holds every content cell and row 5 holds the stack-trace panel, so these two take
	 // all extra width and height when the dialog grows.
	 layout.setColumnWeight(1, 1);
	 layout.setRowWeight(5, 1);
	 
	 JPanel panel = new JPanel(layout);
	 panel.setBorder(BorderFactory.createLineBorder(Color.RED, 2));
	 
	 JLabel label = new JLabel(ex.toString());
	 label.setForeground(Color.RED);
	 panel.add(label, NLConstraint.rc(1, 1));

	 toStringStream = new ToStringStream(this);
	 
	 // Must happen before the StackTracer is built, because its constructor takes the trace text
	 // from this stream.
	 ex.printStackTrace(new PrintStream(toStringStream));
	 
	 // Shows the top stack frame, or stays empty if the throwable has none.
	 label = new JLabel(ex.getStackTrace().length > 0
	  ? new StringBuffer("at ").append(ex.getStackTrace()[0]).toString() : "");
	 label.setForeground(Color.RED);
	 panel.add(label, NLConstraint.rc(3, 1));

	 stackTracer = new StackTracer(this);
	 panel.add(stackTracer, NLConstraint.rc(5, 1));
	 
	 panel.add(new UserInfo(this), NLConstraint.rc(7, 1));
	 
	 // Spans columns 0 to 2 of row 8, across the full width above the buttons.
	 panel.add(new JSeparator(JSeparator.HORIZONTAL),
	  NLConstraint.rcwh(8, 0, 3, 1, "lr"));
	 
	 JPanel buttonPanel = new JPanel(new GridLayout(1, 2, 4, 0));
	 JButton button = new JButton("Exit RADi");
	 button.addActionListener(new ActionListener() {
		 public void actionPerformed(ActionEvent e) {
			 System.exit(0);
		 }
		});
	 buttonPanel.add(button);
	 
	 button = new JButton("Exit and Save Copies");
	 // Enter triggers Exit and Save Copies.
	 getRootPane().setDefaultButton(button);
	 button.addActionListener(new ActionListener() {
		 public void actionPerformed(ActionEvent e) {
			 saveCopies();
			 System.exit(0);
		 }
		});
	 buttonPanel.add(button);
	 
	 button = new JButton("Continue");
	 button.addActionListener(new ActionListener() {
		 public void actionPerformed(ActionEvent e) {
			 String msg = "RADi might be in an undefined state and strange\n" +
			  "things might happen if you choose to continue.\nContinue anyway?\n ";
			 
			 // Only a result of 0 closes the dialog; any other answer leaves it open. Before the
			 // main window exists there is nothing to warn about, and the start goes on.
			 if(GUI.theGUI == null || GUI.theGUI.showWarningConfirmation(msg) == 0)
			  dispose();
		 }
		});
	 buttonPanel.add(button);
	 
	 panel.add(buttonPanel, NLConstraint.rc(9, 1, ""));
	 
	 getContentPane().add(panel);
	 
	 pack();
	 
	 // pack computes the natural size first, and GUI.getOptimalDialogBounds then fixes the final
	 // size and position from it.
	 Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
	 setSize(bounds.width, bounds.height);
	 setLocation(bounds.x, bounds.y);
	 // For a modal dialog this call blocks until dispose, so the constructor returns only after
	 // Continue is accepted.
	 setVisible(true);
	}
	
	private void setupUI(String exception, String stackTrace) {
	 NewLayout layout = new NewLayout(
	  new int[]{8, 0, 4},
	  new int[]{8, 0, 1, 0, 4, 0, 4, 0, 18, 0, 9});
	 
	 layout.setColumnWeight(1, 1);
	 layout.setRowWeight(5, 1);
	 
	 JPanel panel = new JPanel(layout);
	 panel.setBorder(BorderFactory.createLineBorder(Color.RED, 2));
	 
	 JLabel label = new JLabel(exception);
	 label.setForeground(Color.RED);
	 panel.add(label, NLConstraint.rc(1, 1));

	 // split always returns at least one element, so an empty trace gives an empty label rather
	 // than an exception.
	 label = new JLabel(stackTrace.split("\n")[0]);
	 label.setForeground(Color.RED);
	 panel.add(label, NLConstraint.rc(3, 1));
		 
	 // No stream exists on this path, so the trace string goes straight to the panel.
	 stackTracer = new StackTracer(this, stackTrace);
	 panel.add(stackTracer, NLConstraint.rc(5, 1));
	 
	 panel.add(new UserInfo(this), NLConstraint.rc(7, 1));
	 
	 panel.add(new JSeparator(JSeparator.HORIZONTAL),
	  NLConstraint.rcwh(8, 0, 3, 1, "lr"));
	
	 JPanel buttonPanel = new JPanel(new GridLayout(1, 3, 4, 0));
	 JButton button = new JButton("Exit RADi");
	 button.addActionListener(new ActionListener() {
		 public void actionPerformed(ActionEvent e) {
			 System.exit(0);
		 }
		});
	 buttonPanel.add(button);
	
	 button = new JButton("Exit and Save Copies");
	 getRootPane().setDefaultButton(button);
	 button.addActionListener(new ActionListener() {
		 public void actionPerformed(ActionEvent e) {
			 saveCopies();
			 System.exit(0);
		 }
		});
	 buttonPanel.add(button);

	 button = new JButton("Continue");
	 button.addActionListener(new ActionListener() {
		 public void actionPerformed(ActionEvent e) {
			 String msg = "RADi might be in an undefined state and strange\n" +
			  "things might happen if you choose to continue.\nContinue anyway?\n ";
		
			 if(GUI.theGUI == null || GUI.theGUI.showWarningConfirmation(msg) == 0)
				 dispose();
		 }
		});
	 buttonPanel.add(button);

	 panel.add(buttonPanel, NLConstraint.rc(9, 1, ""));
		 
	 getContentPane().add(panel);
	
	 pack();
	
	 Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
	 setSize(bounds.width, bounds.height);
	 setLocation(bounds.x, bounds.y);
	 setVisible(true);
	}
	
	private void saveCopies() {
		// Before the main window has its workspace no layout is loaded, so there is nothing to
		// copy.
		if(GUI.theGUI != null && GUI.theGUI.workspace != null)
			GUI.theGUI.saveCopies();
	}
	
	/**
	 * Folder panel titled "Stacktrace" with a read-only text area holding the dialog's message
	 * followed by the trace; it also writes that text to the stack-trace file.
	 */
	static class StackTracer extends RadiFolderPanel {
		private JTextArea ta;
		final UnexpectedExceptionDialog dialog;
		
		StackTracer(UnexpectedExceptionDialog dialog) {
			super("Stacktrace");
			this.dialog = dialog;
			
			setWasShowing(false);
			
			// Relies on the dialog having filled toStringStream before this constructor runs.
			setupUI(getContentPanel(),
					dialog.toStringStream.getString());
		}
		
		StackTracer(UnexpectedExceptionDialog dialog, String stackTrace) {
			super("Stacktrace");
			this.dialog = dialog;
			setWasShowing(false);
			setupUI(getContentPanel(), stackTrace);
		}
		
		private void setupUI(JPanel panel, String stackTrace) {
			ta = new JTextArea(
			 new StringBuffer(dialog.message).append(stackTrace).toString());
			ta.setFont(new JLabel().getFont().deriveFont(Font.PLAIN));
			ta.setEditable(false);
			ta.setMargin(new Insets(2, 4, 2, 4));
			ta.setForeground(Color.RED);
			ta.setTabSize(2);
			
			JScrollPane sp = new JScrollPane(ta);
			Dimension textSize = ta.getPreferredSize();
			// The scroll pane's preferred size is capped at 600 by 240 plus a fixed margin; for
			// example, text measuring 800 by 100 gives a pane of 620 by 106.
			int height = Math.min(240, textSize.height);
			int width = Math.min(600, textSize.width);
			sp.setPreferredSize(new Dimension(width + 20, height + 6));
			
			panel.add(sp);
		}
		
		/**
		 * Repacks whatever the value of hidden, so the dialog resizes each time the panel opens or
		 * closes.
		 */
		public void stateChanged(boolean hidden) {
			dialog.pack();
		}

		/**
		 * Writes the text area's lines, then a blank line, a program identifier and JVM and OS
		 * system properties. The file is opened with a FileOutputStream, which throws an
		 * IOException if it cannot be opened; write errors come from checkError. Both cases end in
		 * an error message box instead of propagating.
		 */
		public void saveStackTrace() {
			File file = new File(dialog.STACKTRACE_FILE);
			
			try {
				PrintWriter out = new PrintWriter(
				 new FileOutputStream(file));
				
				StringTokenizer tokenizer = null;
				// StringTokenizer returns no empty tokens, so blank lines are dropped, and trim
				// removes the leading tab of each "at" line.
				tokenizer = new StringTokenizer(ta.getText(), "\n");
				
				while(tokenizer.hasMoreTokens())
					out.println(tokenizer.nextToken().trim());
				
				out.println();
				out.println("RADi 1.2.1 (2007/01/28)");
				out.println("os.name: " + System.getProperty("os.name"));
				out.println("os.arch: " + System.getProperty("os.arch"));
				out.println("os.version: " + System.getProperty("os.version"));
				out.println("java.version: " + System.getProperty("java.version"));
				out.println("java.vendor: " + System.getProperty("java.vendor"));
				out.println("java.class.version: " + System.getProperty("java.class.version"));
				out.println("java.vm.version: " + System.getProperty("java.vm.version"));
				out.println("java.vm.vendor: " + System.getProperty("java.vm.vendor"));
				out.println("java.vm.name: " + System.getProperty("java.vm.name"));
				
				out.close();
				// PrintWriter swallows I/O errors, so checking its error flag after close is the
				// only way a failed write shows up here.
				if(out.checkError())
					throw new IOException(dialog.STACKTRACE_FILE);
			}
			catch(IOException ex1) {
				JOptionPane.showMessageDialog(dialog,
				 "Could not save \"" + dialog.STACKTRACE_FILE + "\":\n" + ex1.getMessage(),
				 "Save Stacktrace", JOptionPane.ERROR_MESSAGE);
			
			}
		}
	}
	
	/**
	 * Byte buffer that printStackTrace writes into; getString decodes it with the platform default
	 * charset, the same one PrintStream uses to encode.
	 */
	static class ToStringStream extends ByteArrayOutputStream {
		final UnexpectedExceptionDialog dialog;
		
		ToStringStream(UnexpectedExceptionDialog dialog) {
			super();
			this.dialog = dialog;
		}
		
		String getString() {
			return new String(toByteArray());
		}
	}
	
	/**
	 * Lowered-bevel panel with fixed advice text and a Save Stacktrace button. The button reads
	 * dialog.stackTracer only when clicked, and by then setupUI has already assigned it.
	 */
	static class UserInfo extends JPanel {
		final UnexpectedExceptionDialog dialog;
		
		UserInfo(UnexpectedExceptionDialog dialog) {
			this.dialog = dialog;
			
			setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
			setLayout(new BorderLayout());
			
			JTextArea ta = new JTextArea();
			ta.setFont(new JLabel().getFont().deriveFont(Font.PLAIN));
			ta.setEditable(false);
			ta.setMargin(new Insets(4, 4, 4, 4));
			
			String text = "If this exception occured in a RADi class (in contrast to a L&F class or a bean class), it\n" +
				"probably signals a program bug.\n\n" +
				"Because the data you work on might be corrupted, you should choose [Exit and Save Copies].\n" +
				"(This command saves copies of all changed layout definition files and exits RADi.)\n\n" +
				"If you would like to report the bug, please use the contact form at www.vendor-site.example.\n\n" +
				"[Save Stacktrace] will save the file \"" + dialog.STACKTRACE_FILE + "\" to the RADi directory (including the\n" +
				"stacktrace and some information about your Java environment). Please include this file's\n" +
				"content in your bug report, eventually with the layout definition file you was working on.";
			
			ta.setText(text);
			
			add(ta, BorderLayout.CENTER);
			
			JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 6));
			JButton button = new JButton("Save Stacktrace");
			button.addActionListener(new ActionListener() {
				 public void actionPerformed(ActionEvent e) {
					 dialog.stackTracer.saveStackTrace();
				 }
				});
			buttonPanel.add(button);
			
			add(buttonPanel, BorderLayout.SOUTH);
		}
	}
}
