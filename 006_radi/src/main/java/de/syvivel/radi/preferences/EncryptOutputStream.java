/*
 * Encrypts each written byte with a repeating key shared with DecryptInputStream. Both classes
 * start their key index at zero and move it one step per byte, so bytes must be read back in the
 * same order they were written.
 */
package de.syvivel.radi.preferences;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/*
 * Simple helper class to encrypt preferences file
 */
class EncryptOutputStream extends FilterOutputStream {
	private byte[] privateKey;
	/**
	 * Index of the next key byte to use; it wraps back to zero.
	 */
	private int counter;
	
	public EncryptOutputStream(OutputStream out) {
		super(out);

		generatePrivateKey(DecryptInputStream.PRIVATE_KEY);
		counter = 0;
	}

	private void generatePrivateKey(String key) {
		privateKey = new byte[key.length()];
		
		for(int i = 0; i < key.length(); ++i) {
			privateKey[i] = (byte)key.charAt(i);
		}
	}

	@Override
	public void write(int b) throws IOException {
		out.write(encrypt(b));
	}
	
	@Override
	public void write(byte[] b) throws IOException {
		write(b, 0, b.length);
	}
	
	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		// Works on a copy so the caller's array is not changed.
		byte[] copy = Arrays.copyOfRange(b, off, off + len);
		encrypt(copy, 0, len);
		out.write(copy, 0, len);
	}
	
	public int encrypt(int b) {
		byte keyByte = this.privateKey[this.counter++];
		int result = b ^ keyByte;

		// For example, a '+' at index 0 raises counter to 1 before the XOR, so the byte is XORed
		// with 1.
		if(keyByte == '-') {
			// '-' leaves the byte unchanged
			result = b;
		} else if(keyByte == '+') {
			// '+' XORs with the running key position instead
			result = b ^ this.counter;
		}

		if(this.counter == this.privateKey.length)
			this.counter = 0;

		return result;
	}

	private void encrypt(byte[] b, int off, int len) {
		for(int i = off; i < off + len; i++) {
			b[i] = (byte)encrypt(b[i]);
		}
	}
}
