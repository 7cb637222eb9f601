/*
 * Appends timestamped entries to an error log file through static methods that share one lazily
 * opened PrintStream. Each log variant opens the stream on first use. It then writes a blank
 * separator line before every entry after the first, followed by the current date and time and the
 * entry body. If the file can't be opened, the entry is dropped and the next call tries again.
 * closePrintStream releases the stream, so a later log call opens the file anew.
 */
package de.syvivel.radi;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.DateFormat;
import java.util.Date;
import java.util.StringTokenizer;

public class Logger {
	public static final String ERR_LOG_NAME = "error_log.txt";
    
    private static final DateFormat formatter = DateFormat.getDateTimeInstance();    
    private static PrintStream out;    
    private static boolean showMessage = true;
    private static boolean printLineFeed = false;
        
    private Logger() {}
    
    private static void createPrintStream() {
        try {
            // The relative name resolves against the working directory. Opening without append
            // empties an existing file, and autoflush pushes out each println.
            out = new PrintStream(new FileOutputStream(ERR_LOG_NAME), true);
        } catch (IOException ex) {
            // The failure is reported to the user at most once, and only after the GUI has been
            // painted, because showMessage is never set back to true.
            if(GUI.painted && showMessage) {
                showMessage = false;
                String msg = "Error log could not be created. Exception was:\n"
                        + ex.toString();
                GUI.theGUI.showErrorMessage(msg, "");
            }
            closePrintStream();
        }
    }
    
    public static boolean printStreamCreated() {
    	if(out != null)
    		return true;
    	
    	return false;
    }
    
    public static void log(String msg, Throwable ex) {
    	if(out == null) createPrintStream();
    	
    	if(out != null) {
            if(printLineFeed) {
                out.println();
            }
            
            out.println(formatter.format(new Date()));
            // StringTokenizer drops empty lines, so "a\n\nb" is written as the two lines a and b.
            StringTokenizer tokenizer = new StringTokenizer(msg, "\n");
            
            while(tokenizer.hasMoreTokens()) {
                out.println(tokenizer.nextToken());
            }
            
            // Unlike log(Throwable), this variant writes the full stack trace.
            ex.printStackTrace(out);
            printLineFeed = true;
        }    	
    }
    
    public static void log(String msg) {
        if(out == null) createPrintStream();
        
        if(out != null) {
            if(printLineFeed) {
                out.println();
            }
            
            out.println(formatter.format(new Date()));
            StringTokenizer tokenizer = new StringTokenizer(msg, "\n");
            
            while(tokenizer.hasMoreTokens()) {
                out.println(tokenizer.nextToken());
            }
            
            printLineFeed = true;
        }
    }
    
    public static void log(Throwable ex) {
        if(out == null) createPrintStream();
        
        if(out != null) {
            if(printLineFeed) {
                out.println();
            }
            
            out.println(formatter.format(new Date()));
            // Only the throwable's toString is written here, without a stack trace.
            out.println(ex.toString());            
            printLineFeed = true;
        }
    }    
    
    public static void closePrintStream() {
        if(out != null) {
            out.close();
            // Clearing out makes the next log call reopen the file, which empties it.
            // printLineFeed stays true, so that first new entry still starts with a blank line.
            out = null;
        }
    }
    
    public void finalize() {
        closePrintStream();
    }    
}
