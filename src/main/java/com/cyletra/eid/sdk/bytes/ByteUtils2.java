/*
 * Static converters between byte arrays, ArrayList<Byte>, ints, shorts and hexadecimal text, each
 * with its own fixed byte order. None of them shares state; the only shared state is the public
 * config flag.
 */
package com.cyletra.eid.sdk.bytes;

import java.util.ArrayList;
import java.util.Locale;

public final class ByteUtils2 {
	private static final byte[] HEX_CHARS = { 48, 49, 50, 51, 52, 53, 54, 55,
			56, 57, 65, 66, 67, 68, 69, 70 };

	public static int toIntLittleEndian(byte[] b) {
		int rtn = 0;
		if (b == null) {
			throw new IllegalArgumentException("parameter b is null");
		}
		for (int i = 0; i < b.length; i++) {
			// Byte i lands at bit 8*i, so {0x01, 0x02} gives 513. Past four bytes, Java's five-bit
			// shift mask wraps the shift distances and ORs later bytes over earlier ones.
			rtn = rtn | (b[i] & 0xFF) << (i << 3);
		}
		return rtn;
	}

	public static String toHexString(byte[] b, int length_in_byte) {
		// The buffer is sized from length_in_byte, not from b. If b is shorter, the zero tail of
		// buff is still turned into characters.
		byte[] buff = new byte[2 * length_in_byte];
		int j = 0;
		int k = 0;
		for (byte byteval : b) {
			if (k >= length_in_byte) {
				break;
			}
			k++;
			int low = byteval & 0xF;
			int high = (byteval & 0xFF) >>> 4;
			buff[(j++)] = HEX_CHARS[high];
			buff[(j++)] = HEX_CHARS[low];
		}
		return new String(buff);
	}

	public static ArrayList<Byte> toByteList(int _int, int byteNumber) {
		ArrayList<Byte> lb = new ArrayList();
		for (int i = 0; i < byteNumber; i++) {
			// The most significant byte comes first: toByteList(0x1234, 2) yields [0x12, 0x34].
			int bt = _int >> 8 * (byteNumber - i - 1);
			lb.add(Byte.valueOf((byte) bt));
		}
		return lb;
	}

	public static boolean prefixEquals(byte[] x, byte[] y, int number) {
		boolean value = true;

		int min = x.length < y.length ? x.length : y.length;
		// Only the shorter array's length is compared, so {1, 2} against {1, 2, 3} with number 3
		// returns true.
		int loopNum = number < min ? number : min;
		for (int i = 0; i < loopNum; i++) {
			if (x[i] != y[i]) {
				value = false;
				break;
			}
		}
		return value;
	}

	public static byte[] intToBytes(int i) {
		byte[] bitOffset = new byte[4];
		for (int j = 0; j < bitOffset.length; j++) {
			// Little-endian: 0x01020304 becomes {4, 3, 2, 1}.
			bitOffset[j] = new Integer(i & 0xFF).byteValue();
			i >>= 8;
		}
		return bitOffset;
	}

	public static byte[] hexToBytes(String str) {
		String upperString = str.toUpperCase(Locale.US);
		char[] array = upperString.toCharArray();
		// An odd trailing character is dropped, and any non-hex character makes the method return
		// an empty array.
		byte[] bytes = new byte[upperString.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			int j = "0123456789ABCDEF".indexOf(array[(i * 2)]);
			if (j == -1) {
				return new byte[0];
			}
			j <<= 4;
			int k = "0123456789ABCDEF".indexOf(array[(i * 2 + 1)]);
			if (k == -1) {
				return new byte[0];
			}
			// "A5" gives 160 + 5 = 165, which is stored as -91.
			k += j;
			bytes[i] = (byte) k;
		}
		return bytes;
	}

	public static byte[] toByteArray(ArrayList<Byte> b) {
		int length = b.size();
		byte[] bytes = new byte[length];
		for (int i = 0; i < length; i++) {
			bytes[i] = b.get(i).byteValue();
		}
		return bytes;
	}

	public static int toIntBigEndian(byte[] b) {
		int rtn = 0;
		// Only b[0] (the high byte) and b[1] are read: {0x01, 0xFF} gives 256 + 255 = 511.
		for (int i = 1; i >= 0; i--) {
			int tb = b[i];
			if (tb < 0)
				tb += 256;
			rtn += (tb << 8 * (1 - i));
		}
		return rtn;
	}

	// Only the first two bytes are used, in swapped order; length is ignored.
	public static ArrayList<Byte> toReversedByteList(byte[] b, int length) {
		ArrayList<Byte> lb = new ArrayList();

		byte[] t = new byte[2];

		for (int i = 0; i < 2; i++) {
			t[(1 - i)] = b[i];
		}
		for (byte bytes : t) {
			lb.add(new Byte(bytes));
		}
		return lb;
	}

	public static short toShortBigEndian(byte[] b) {
		int h = b[1] & 0xFF;
		int h2 = (b[0] & 0xFF) << 8;
		// Unlike toIntBigEndian, the sign survives: {0xFF, 0xFE} yields -2.
		return (short) (h2 | h);
	}

	public static ArrayList<Byte> toByteListCopy(byte[] b) {
		if (b == null) {
			// A null input gives null, not an empty list.
			return null;
		}
		ArrayList<Byte> lb = new ArrayList();
		for (int i = 0; i < b.length; i++) {
			lb.add(Byte.valueOf(b[i]));
		}
		return lb;
	}

	public static final class BooleanUnboxer {
		public static void unbox(Boolean value) {
			// The result is discarded, so the only effect is a NullPointerException when value is
			// null.
			value.booleanValue();
		}
	}

	// 日志开关，EidCardApi.open时关闭
	public static final Config config = new Config();

	public static final class Config {
		private boolean enabled = true;

		public void setEnabled(boolean enabled) {
			this.enabled = enabled;
		}
	}
}
