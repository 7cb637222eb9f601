package de.syvivel.radi.preferences;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/*
 * Simple helper class to decrypt preferences file
 */
class DecryptInputStream extends FilterInputStream {
	// Algorithm: x XOR y XOR x = y, where x = element of privateKey
	// and y = byte to decrypt
	final static String PRIVATE_KEY = "ql-w+pe-2-r6t+u+yfa-xt";
	private byte[] buffer = new byte[2048];
	private byte[] privateKey;
	private int counter;
	
	public DecryptInputStream(InputStream in) {
		super(in);
		
		generatePrivateKey(PRIVATE_KEY);
		counter = 0;
	}
	
	private void generatePrivateKey(String key) {
		privateKey = new byte[key.length()];
		
		for(int i = 0; i < key.length(); ++i) {
			privateKey[i] = (byte)key.charAt(i);
		}
	}
	
	@Override
	public int read() throws IOException {
		int b = in.read();
		
		if(b == -1) return b;
		
		return decrypt(b);
	}
	
	@Override
	public int read(byte[] b) throws IOException {
		return read(b, 0, b.length);
	}
	
	@Override
	public int read(byte[] b, int off, int len) throws IOException {
        if ((len == 0)) {
            return 0;
        }
    	
        int read = in.read(buffer, 0, Math.min(buffer.length, len));
        
        if(read < 1) return -1;
        
        decrypt(b, off, read);
        
        return read;
	}

	public int decrypt(int b) {
		byte keyByte = this.privateKey[this.counter++];
		int result = b ^ keyByte;
		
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
	
	private void decrypt(byte[] b, int off, int len) {
		int index = 0;
		
		for(int i = off; i < off + len; i++) {
			b[i] = (byte)decrypt(this.buffer[index++]);
		}
	}
}
