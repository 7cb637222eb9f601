package de.syvivel.radi.export;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads the output or error stream of an external process (javac) on its own thread until the
 * stream ends, so the process never blocks on a full pipe. The lines read are kept and can be
 * fetched with getErrorString().
 */
public class StreamReader extends Thread {
	private InputStream in;
	private StringBuffer buff = new StringBuffer();
	
	public StreamReader(InputStream in) {
		this.in = in;
	}
	
	/**
	 * Collects every line of the stream; a read error ends the reading and is appended to the
	 * collected text.
	 */
	public void run() {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		String line;
		
		try {
			while((line = reader.readLine()) != null) {
				synchronized(buff) {
					buff.append(line).append("\n");
				}
			}
		}
		catch(IOException ex) {
			synchronized(buff) {
				buff.append(ex.toString()).append("\n");
			}
		}
		finally {
			try {
				reader.close();
			}
			catch(IOException ex) {}
		}
	}
	
	/**
	 * Returns everything read from the stream. If the reader was started, this waits until the
	 * stream has ended, so the text is complete once the process has finished.
	 */
	public String getErrorString() {
		if(isAlive()) {
			try {
				join();
			}
			catch(InterruptedException ex) {
				Thread.currentThread().interrupt();
			}
		}
		
		synchronized(buff) {
			return buff.toString();
		}
	}
}
