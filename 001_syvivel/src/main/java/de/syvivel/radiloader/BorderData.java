/*
 * Collects border definitions read from a stream into a map keyed by name, and looks them up by
 * name. Each load call adds to the same map, so a later definition with an existing name replaces
 * the earlier one.
 */
package de.syvivel.radiloader;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

class BorderData {

  final static int LOWERED_BEVEL_BORDER = 1;
  final static int RAISED_BEVEL_BORDER = 2;
  final static int EMPTY_BORDER = 3;
  final static int ETCHED_BORDER = 4;
  final static int LINE_BORDER = 5;
  final static int MATTE_COLOR_BORDER = 6;
  final static int MATTE_ICON_BORDER = 7;
  final static int TITLED_BORDER = 8;

  private HashMap borderDefinitions;

  BorderData() {}

  /**
   * Scans the values and compares names instead of using the map key. Returns null when nothing
   * has been loaded or no name matches.
   */
  BorderDefinition getBorderDefinition(String name) {

    if (borderDefinitions == null)
      return null;

    Iterator iter = borderDefinitions.values().iterator();
    BorderDefinition b;

    while(iter.hasNext()) {
      b = (BorderDefinition)iter.next();

      if (b.getName().equals(name))
        return b;
    }

    return null;
  }

  void load(DataInputStream in) throws IOException {
    int length = in.readInt();

    // An empty list leaves the map uncreated, so lookups still return null.
    if (length == 0)
      return;

    if (borderDefinitions == null)
      borderDefinitions = new HashMap();

    for (int i = 0; i < length; i++) {
      BorderDefinition b = new BorderDefinition(in);
      borderDefinitions.put(b.getName(), b);
    }
  }
}
