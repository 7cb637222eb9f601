/*
 * Reads a stored inner class record, keeping only its class name and reading past the fields after
 * it so the stream stays in step.
 */
package de.syvivel.radiloader;

import java.io.DataInputStream;
import java.io.IOException;

class InnerClassData {
    private String className;

    InnerClassData(DataInputStream is) throws IOException {
        className = is.readUTF();
		
		// Skip the remaining stored fields
        is.readInt();
        is.readBoolean();
        is.readInt();
        is.readInt();
        is.readBoolean();
    }

    String getClassName() {
        return className;
    }
    
    // Skips a stored value and returns the int that follows it
    public static Object clone(DataInputStream is) throws IOException  {
        int tag = is.readInt();
        // Tag -13 is followed by a boolean, an int and a long, and tag -12 by a double, an int and
        // a long; any other tag has nothing before the final int.
        if (tag == -13) {
            is.readBoolean();
            is.readInt();
            is.readLong();
        }
        else if (tag == -12) {
            is.readDouble();
            is.readInt();
            is.readLong();
        }

        return new Integer(is.readInt());
    }
}
