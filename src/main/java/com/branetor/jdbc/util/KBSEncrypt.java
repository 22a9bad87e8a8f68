package com.branetor.jdbc.util;

public class KBSEncrypt {
	static public int getEncryptType() {
		return 1;
	}
	
	/**
	 * Shifts the first byte by the array length and each later byte by the preceding plain byte,
	 * so {1,2,3} becomes {4,3,5}. An empty array throws at in[0].
	 */
	static public byte[] kbsEncript(byte[]buf) {
		// map to an array of integers
		int[] in = new int[buf.length];
		for (int i = 0; i < buf.length; i++) {
			in[i] = buf[i];

		}
		// apply symbols
		// 1) outgoing symbol = incoming symbol + buf.length
		in[0] += buf.length;
		// 2) outgoing symbol = incoming symbol + preceding incoming symbol
		for (int i = 1; i < buf.length; i++) {
			// Adds buf, not in, so each step uses the unencoded neighbour; kbsDecript relies on
			// this.
			in[i] += buf[i - 1];
		}

		// map back to an array of bytes
		byte[] enc = new byte[buf.length];
		for (int i = 0; i < buf.length; i++) {
			// The ints may leave byte range; the cast wraps mod 256, which keeps decoding exact.
			enc[i] = (byte) in[i];
		}

		return enc;
	}
	
	/**
	 * Eight characters, most significant bit first; (byte)0xA5 gives "10100101".
	 */
	static public String byteToBin(byte b){
		String str = "";
		str+=(0x80 & b)>>7;
		str+=(0x40 & b)>>6;
		str+=(0x20 & b)>>5;
		str+=(0x10 & b)>>4;
		str+=(0x08 & b)>>3;
		str+=(0x04 & b)>>2;
		str+=(0x02 & b)>>1;
		str+=(0x01 & b);
		return str;
	}
	
	static public byte[] kbsDecript(byte[]buf) {
		  // 1)outgoing symbol = incoming symbol + buf.length 
		  // incoming symbol = outgoing symbol - buf.length 
		  // 2)outgoing symbol = incoming symbol + preceding incoming symbol 
		  // incoming symbol = outgoing symbol - preceding incoming symbol 
		
		// map to an array of integers
		int[] in = new int[buf.length];
		for (int i = 0; i < buf.length; i++) {
			in[i] = buf[i];
		}
		// apply symbols
		// 1) incoming symbol = outgoing symbol - buf.length
		in[0] -= buf.length;
		// 2) incoming symbol = outgoing symbol - preceding (already decoded) symbol
		for (int i = 1; i < buf.length; i++) {
			// in[i - 1] is already decoded here, matching the encoder's plain neighbour; {4,3,5}
			// gives {1,2,3}.
			in[i] -= in[i - 1];
		}

		// map back to an array of bytes
		byte[] enc = new byte[buf.length];
		for (int i = 0; i < buf.length; i++) {
			enc[i] = (byte)in[i];
		}

		return enc;
	}

}
