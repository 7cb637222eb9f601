/*
 * Reads a serialized action description from a stream and, when the action fires, calls a named
 * method on the target object through reflection. The constructor reads fields in a fixed order
 * that must match the writer: names, flags and the enabled state first, then the standard Swing
 * Action properties. In those properties the literal "<null>" marks a missing string and a key
 * code of -1 marks a missing accelerator. actionPerformed resolves the class anew on every call
 * and picks a one-argument ActionEvent method or a no-argument method according to forwardEvent.
 * Failures are reported through RadiLoader unless RadiLoader.silent is set.
 */
package de.syvivel.radiloader;

import java.awt.event.ActionEvent;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * This is the implementation of a special AbstractAction.
 * It provides actionPerformed() and invokes the corresponding
 * method in the target object.
 */
class ActionProxy extends AbstractAction {

  private String variableName;
  private Object target;
  private String actionName;
  /**
   * Set again on every actionPerformed call; the NoSuchMethodException handler reads it to build
   * its message.
   */
  private Class exportedClass;
  /**
   * These initial values are always overwritten, since the constructor reads all four flags from
   * the stream.
   */
  private boolean anonymous = true;
  private boolean forwardEvent = true;
  private boolean enableButtonText = false;
  private boolean enableMenuToolTip = false;

  /**
   * Any early end of the stream surfaces as an IOException partway through, leaving the properties
   * read so far already set.
   */
  ActionProxy(DataInputStream in, Object containerObject)
    throws IOException {

    this.target = containerObject;
    variableName = in.readUTF();
    actionName = in.readUTF();
    anonymous = in.readBoolean();
    forwardEvent = in.readBoolean();
    enableButtonText = in.readBoolean();
    enableMenuToolTip = in.readBoolean();
    // The enabled flag comes before the property strings, so moving this read shifts every later
    // field.
    this.setEnabled(in.readBoolean());

    // Now fetch the standard properties ...
    String s = in.readUTF();

    if (s.equals("<null>"))
      putValue(Action.ACTION_COMMAND_KEY, null);
    else
      putValue(Action.ACTION_COMMAND_KEY, s);

    s = in.readUTF();

    if (s.equals("<null>"))
      putValue(Action.LONG_DESCRIPTION, null);
    else
      putValue(Action.LONG_DESCRIPTION, s);

    // NAME is stored as read, without the "<null>" check, so that literal would become the visible
    // name.
    putValue(Action.NAME, in.readUTF());
    s = in.readUTF();

    if (s.equals("<null>"))
      putValue(Action.SHORT_DESCRIPTION, null);
    else
      putValue(Action.SHORT_DESCRIPTION, s);

    // The mnemonic is always present in the stream as a plain int; it has no null marker.
    putValue(Action.MNEMONIC_KEY, new Integer(in.readInt()));

    s = in.readUTF();

    if (s.equals("<null>"))
      putValue(Action.SMALL_ICON, null);
    else
      putValue(Action.SMALL_ICON, RadiLoader.getIconFromString(s));

    // Here -1 means no accelerator, and in that case no modifier or release flag follows in the
    // stream. For example, key code 65 is followed by a modifier int and a boolean, and the three
    // together build the KeyStroke.
    int i = in.readInt();

    if (i == -1)
      putValue(Action.ACCELERATOR_KEY, null);
    else {
      int modifier = in.readInt();
      boolean onKeyRelease = in.readBoolean();
      KeyStroke keyStroke = KeyStroke.getKeyStroke(i, modifier, onKeyRelease);
      putValue(Action.ACCELERATOR_KEY, keyStroke);
    }
  }
  
  String getVariableName() {
    return variableName;
  }

  public void actionPerformed(ActionEvent ae) {
    exportedClass = RadiLoader.getExportedClass(target);

    try {
      if (forwardEvent) {
        // getDeclaredMethod finds only methods declared directly on exportedClass, not inherited
        // ones.
        Method method = exportedClass.getDeclaredMethod(actionName, new Class[] {ActionEvent.class});

        // Non-public methods are made accessible only outside applet mode. In applet mode, invoke
        // may throw IllegalAccessException, which falls to the general handler below.
        if (!Modifier.isPublic(method.getModifiers())) {

          if (!RadiLoader.isApplet())
            method.setAccessible(true);
        }

        method.invoke(target, new Object[] {ae});
      }
      else {
        // The no-argument variant; the event is not passed on.
        Method method = exportedClass.getDeclaredMethod(actionName, new Class[] {});

        if (!Modifier.isPublic(method.getModifiers())) {

          if (!RadiLoader.isApplet())
            method.setAccessible(true);
        }

        method.invoke(target, new Object[] {});
      }
    }
    catch (NoSuchMethodException e) {

      if (!RadiLoader.silent) {
        RadiLoader.showContinueException("Method " + actionName + "(ActionEvent) is missing in class " +
          exportedClass.getName() + ".\nYou should reexport the layout or implement the method.",
          "Missing method declaration");
      }
    }
    catch (InvocationTargetException e) {

      // InvocationTargetException wraps whatever the action method threw, so the cause's stack
      // trace is the one printed.
      if (!RadiLoader.silent) {
        System.err.println("RADi runtime: InvocationTargetException at ActionProxy.actionPerformed(), caused by");
        e.getCause().printStackTrace(System.out);
      }
    }
    catch (Exception e) {

      if (!RadiLoader.silent) {
        System.err.println("RADi runtime: Exception at ActionProxy.actionPerformed()");
        e.printStackTrace(System.out);

        RadiLoader.showContinueException("An unexpected exception occured at ActionProxy.actionPerformed()." +
          "\n" + e, "Unexpected Exception");
      }
    }
  }

  boolean isAnonymous() {
    return anonymous;
  }

  boolean isEnableButtonText() {
    return enableButtonText;
  }

  boolean isEnableMenuToolTip() {
    return enableMenuToolTip;
  }
}
