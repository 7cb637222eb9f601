package de.syvivel.datebean;

/**
 * A simple JLabel with a locale dependent formattet date.
 * Use <blockquote><pre>
 * 		myDateBean.setLocale(java.util.Locale.GERMANY)
 * </pre></blockquote>
 * to get German date format.
 * <p>Has a yellow background and a blue border. The border uses 2 points
 * vertical margin and 4 points horizontal margin.
 * <p>Only properties <i>date</i> and <i>locale</i> are exposed. You may
 * change them either programmatically or with a property editor in a 
 * BuilDr.
 * <p>To be used as a bean you should include DateBeanBeanInfo as well
 * as DateBeanDateEditor in your jar file.
 */
 
public class DateBean extends javax.swing.JLabel {
  
  /**
   * Built for the default locale with a long date and a short time; setLocale replaces it.
   */
  private  java.text.DateFormat df =
  	java.text.DateFormat.getDateTimeInstance(
  		java.text.DateFormat.LONG, java.text.DateFormat.SHORT);
  
  private  java.util.Date date = new java.util.Date();
  
  private java.util.Locale locale = java.util.Locale.getDefault();
  
  public DateBean() {
    setFont(new java.awt.Font("Monospaced", java.awt.Font.PLAIN, 12));
    // JLabel is not opaque by default, so without this the yellow background is never painted.
    setOpaque(true);
    setBackground(java.awt.Color.YELLOW);
    // Blue line outside, then an empty inset of 2 above and below and 4 left and right.
    setBorder(javax.swing.BorderFactory.createCompoundBorder(
      javax.swing.BorderFactory.createLineBorder(java.awt.Color.BLUE),
      javax.swing.BorderFactory.createEmptyBorder(2,4,2,4)));
    setText(df.format(date));
  }
  /** Used by DateBeanBeanInfo
  */
  public java.util.Date getDate() {
  	return date;
  }
  /** Used by DateBeanBeanInfo
  */
  public java.util.Locale getLocale() {
  	return locale;
  }
  /** Used by DateBeanBeanInfo
  */
  public void setDate(java.util.Date date) {
  	this.date = date;
    setText(df.format(date));
  }
  /** Used by DateBeanBeanInfo
  */
  public void setLocale(java.util.Locale locale) {
  	this.locale = locale;
  	// A DateFormat keeps the locale it was created with, so a new one is built and the current
  	// date redrawn.
  	this.df =
  		java.text.DateFormat.getDateTimeInstance(
  			java.text.DateFormat.LONG, java.text.DateFormat.SHORT, locale);
    setText(df.format(date));
  }
}
