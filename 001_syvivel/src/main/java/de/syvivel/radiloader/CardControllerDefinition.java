/*
 * Holds a table mapping controller items to card positions, plus the controller's name, both read
 * from a stream. The caller supplies the table length, which is not in the stream.
 */
package de.syvivel.radiloader;

import java.io.DataInputStream;
import java.io.IOException;

class CardControllerDefinition {

  private String controllerName;
  private int[] indices;

  CardControllerDefinition(DataInputStream in, int count) throws IOException {
    indices = new int[count];

    for (int i = 0; i < count; i++)
      indices[i] = in.readInt();

    controllerName = in.readUTF();
  }

  /**
   * Tries the FTP-key lookup first and falls back to a lookup by name only when that returns null.
   */
  ComponentData getController(ContainerData cont) {
    // First look up by FTP key:
    ComponentData cd = cont.findComponentFromFTPKey(controllerName);

    if (cd != null)
      return cd;

    // Then look up by name:
    return cont.findComponent(controllerName);
  }

  int[] getIndices() {
    return indices;
  }
}
