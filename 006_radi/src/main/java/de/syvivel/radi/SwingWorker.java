package de.syvivel.radi;

import javax.swing.SwingUtilities;

/**
 * Runs a lengthy task on a background thread. A subclass puts the task into construct(), which
 * runs on the worker thread; finished() runs afterwards on the event dispatch thread. Nothing
 * happens until start() is called.
 */
public abstract class SwingWorker {
	/** The value returned by construct(), null until it has returned. */
	private Object value;
	
	/** The worker thread, null once construct() has returned. */
	private Thread thread;
	
	/**
	 * Creates the worker thread without starting it. The thread runs construct(), keeps its
	 * result and then queues finished() on the event dispatch thread.
	 */
	public SwingWorker() {
		final Runnable doFinished = new Runnable() {
			public void run() {
				finished();
			}
		};
		
		Runnable doConstruct = new Runnable() {
			public void run() {
				try {
					setValue(construct());
				}
				finally {
					clearThread();
				}
				
				SwingUtilities.invokeLater(doFinished);
			}
		};
		
		thread = new Thread(doConstruct);
	}
	
	/**
	 * Computes the value to be returned by get(). Runs on the worker thread.
	 */
	public abstract Object construct();
	
	/**
	 * Called on the event dispatch thread after construct() has returned. Does nothing unless
	 * overridden.
	 */
	public void finished() {
	}
	
	/**
	 * Starts the worker thread.
	 */
	public void start() {
		Thread t = getThread();
		
		if(t != null)
			t.start();
	}
	
	/**
	 * Interrupts the worker thread, if it is still running.
	 */
	public void interrupt() {
		Thread t = getThread();
		
		if(t != null)
			t.interrupt();
		
		clearThread();
	}
	
	/**
	 * Waits for construct() to return and gives its value. For a worker that was never started
	 * this returns null at once. An interrupt while waiting ends the wait; the interrupt flag is
	 * set again and null is returned.
	 */
	public Object get() {
		Thread t = getThread();
		
		if(t != null) {
			try {
				t.join();
			}
			catch(InterruptedException e) {
				Thread.currentThread().interrupt();
				
				return null;
			}
		}
		
		return getValue();
	}
	
	/**
	 * Returns the value computed by construct(), or null if it has not returned yet.
	 */
	protected synchronized Object getValue() {
		return value;
	}
	
	private synchronized void setValue(Object x) {
		value = x;
	}
	
	private synchronized Thread getThread() {
		return thread;
	}
	
	private synchronized void clearThread() {
		thread = null;
	}
}
