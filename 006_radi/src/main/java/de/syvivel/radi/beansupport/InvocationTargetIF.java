package de.syvivel.radi.beansupport;

/**
 * Marker interface.
 */
public interface InvocationTargetIF { }
