/*
 * A ButtonGroup that carries a name and, when read from a stream, the names of its buttons. The
 * name-only constructor leaves the button-name list null.
 */
package de.syvivel.radiloader;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.swing.ButtonGroup;

class ButtonGroupData extends ButtonGroup {
  
  private String name;
  private Vector buttonNames;

  ButtonGroupData(String name) {
    this.name = name;
  }

  ButtonGroupData(DataInputStream in) throws IOException {
    name = in.readUTF();
    int buttonCount = in.readInt();
    buttonNames = new Vector();
    
    for (int i = 0; i < buttonCount; i++)
      buttonNames.add(in.readUTF());
  }

  String getName() {
    return name;
  }
}
