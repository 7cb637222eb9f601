package de.syvivel.radi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.PrintStream;

import javax.swing.Timer;

/**
 * Print stream that echoes output to System.out only in authoring mode and watches printed objects
 * for exception text, so that a stack trace can be collected and shown in a dialog.
 */
public class ErrorStreamParser extends PrintStream {
	private static final int WAIT_TO_COMPLETE = 250;
	private StringBuffer buffer;
	private String exception;
	
	public ErrorStreamParser() {
		super(System.out);
	}
	
	public void print(String s) {
		if(RADi.isAuthoringMode()) {
			System.out.print(s);
		}
		
		// The buffer stays null until the first object containing "Exception" or "Error" is
		// printed. Until then, strings are only echoed.
		if(buffer != null) {
			buffer.append(s + "\n");
		}
	}
	
	public void write(byte[] b) throws IOException {
		if(RADi.isAuthoringMode()) {
			System.out.write(b);
		}
	}
	
	public void write(byte[] buf, int off, int len) {
		if(RADi.isAuthoringMode()) {
			System.out.write(buf, off, len);
		}
	}
	
	public void write(int b) {
		if(RADi.isAuthoringMode()) {
			System.out.write(b);
		}
	}
	
	/**
	 * Since Java 7 PrintStream.println(Object) hands the text to print(String), and printStackTrace
	 * passes its lines here as objects. As on the Java this class was written for, the throwable
	 * goes to print(Object) and the lines of its trace to print(String).
	 */
	public void println(Object o) {
		if(o instanceof String)
			print((String)o);
		else
			print(o);
		
		println();
	}
	
	public void print(Object o) {
		if(RADi.isAuthoringMode()) {
			System.out.print(o);
		}
		
		exception = o.toString();
		
		// A printed object whose text contains "Exception" or "Error" starts a new capture. The
		// stack-frame lines that follow arrive through print(String) and are appended to the
		// buffer.
		if(exception.indexOf("Exception") != -1 || exception.indexOf("Error") != -1) {
			buffer = new StringBuffer();
			
			// Waits 250 ms so the rest of the trace is printed before the buffer is read. The
			// listener reads the buffer field, so a newer match within that time replaces what it
			// sees.
			Timer timer = new Timer(WAIT_TO_COMPLETE,
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						if(buffer.toString().trim().startsWith(
								"at javax.swing.text.FlowView.changedUpdate")) {
							// This is an Exception during document formatting
							// which we can ignore
							if(RADi.isAuthoringMode()) {
								System.out.println("Caught " + exception + "\n" + buffer.toString());
							}
							
							return;
						}

						new UnexpectedExceptionDialog(exception, buffer.toString());
					}
				}
			);
			
			timer.setRepeats(false);
			timer.start();
		}
	}
}
