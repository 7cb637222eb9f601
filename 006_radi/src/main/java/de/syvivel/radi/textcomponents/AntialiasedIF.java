package de.syvivel.radi.textcomponents;

/**
 * Text rendering switches; the shown components apply fractional metrics only while antialiasing
 * is on.
 */
public interface AntialiasedIF {
	/**
	 * @return true if text rendering is antialiased, false otherwise
	 */
	public boolean isTextAntialiased();
	
	/**
	 * @param b New textAntialiased value
	 */
	public void setTextAntialiased(boolean b);
	
	/**
	 * @return true if text fractionalMetrics is on, false otherwise
	 */
	public boolean isFractionalMetrics();
	
	/**
	 * @param b New fractionalMetrics value
	 */
	public void setFractionalMetrics(boolean b); 
}
