package fi.solnotec.util;

import java.io.ByteArrayOutputStream;

/**
 * Utility methods for manipulating byte arrays.
 */
public class ByteUtil {
	// Hex digit characters used by the toHex methods
	protected static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();
	
	/**
	 * Returns a hex string representation of the given byte array.
	 */
	public static final String toHex(byte[] array) {
		// Two characters per byte
		char[] hexChars = new char[array.length*2];
		for (int byteInd = 0, charInd = 0; byteInd < array.length; byteInd++) {
			// Masking with 0xFF turns a signed byte into 0..255, so the shift below yields a valid
			// index; e.g. (byte)0xA7 gives "A7", not a negative index.
			int v = array[byteInd] & 0xFF;
			hexChars[charInd++] = HEX_CHARS[v >>> 4];
			hexChars[charInd++] = HEX_CHARS[v & 0x0F];
		}
		
		return new String(hexChars);
	}
	
	/**
	 * Returns a hex string representation of the given byte array.
	 * @param array Array from which the bytes will be read.
	 * @param offset Offset from which to start reading.
	 * @param len Number of bytes to read.
	 */
	public static final String toHex(byte[] array, int offset, int len) {
		// A range running past the end is clamped to the array's end, so offset 6 and len 10 on an
		// 8-byte array read only 2 bytes.
		if (offset + len > array.length)
			len = array.length - offset;
		
		// Two characters per byte
		char[] hexChars = new char[len*2];
		for (int byteInd = 0, charInd = 0; byteInd < len; byteInd++) {
			int v = array[offset + byteInd] & 0xFF;
			hexChars[charInd++] = HEX_CHARS[v >>> 4];
			hexChars[charInd++] = HEX_CHARS[v & 0x0F];
		}
		
		return new String(hexChars);
	}

	/**
	 * Tests whether two byte arrays are equal in length and content.
	 */
	public static final boolean equals(byte[] a, byte[] b) {
		// Two empty arrays compare as not equal, and so does a null argument; only non-empty
		// arrays of the same length can match.
		if (a == null || b == null || a.length == 0 || (a.length != b.length))
			return false;
		
		for (int i = 0; i < a.length; i++) {
			if (a[i] != b[i])
				return false;
		}
		
		return true;
	}

	/**
	 * Tests whether two byte arrays have equal content in the given regions.
	 * @param a Array to compare.
	 * @param aOffset Offset location within the first array.
	 * @param b Array to compare. 
	 * @param bOffset Offset location within the second array.
	 * @param len Number of bytes to compare.
	 */	
	public static final boolean regionMatches(byte[] a, int aOffset, byte[] b, int bOffset, int len) {
		// A region that would run past either array's end returns false rather than throwing; a
		// negative offset is not checked here.
		if (a == null || b == null || aOffset+len > a.length || bOffset+len > b.length)
			return false;
		
		for (int i = 0; i < len; i++) {
			if (a[aOffset + i] != b[bOffset + i])
				return false;
		}

		return true;
	}
	
	/**
	 * Finds the index of a specific byte pattern one byte array.
	 * @param sourceArray Array from within which to search.
	 * @param sourceOffset Offset location to start searching from.
	 * @param sourceCount Number of bytes to search from the source array.
	 * @param targetArray Array to find.
	 * @param targetOffset Offset location to start searching from.
	 * @param targetCount Number of bytes to search from the target array.
	 * @return The index within the source array's indexed range, or -1 if not found.
	 */
	public static final int indexOf(byte[] sourceArray, int sourceOffset, int sourceCount, byte[] targetArray, int targetOffset, int targetCount) {
		// The search window is clamped like toHex, so callers may pass a count that overshoots the
		// array.
		if (sourceOffset + sourceCount > sourceArray.length)
			sourceCount = sourceArray.length - sourceOffset;
		
		for (int i = sourceOffset; i < sourceOffset + sourceCount; i++) {
			// The first byte is tested before calling regionMatches, so the full comparison runs
			// only on candidate positions.
			if (sourceArray[i] == targetArray[targetOffset]) {
				// A match that would extend past the end of the source array fails in
				// regionMatches, so a pattern is never found straddling the end.
				if (regionMatches(sourceArray, i, targetArray, targetOffset, targetCount)) {
					return i;
				}
			}
		}
		
		return -1;
	}
	
	/**
	 * Replaces all occurrences of a byte pattern with another pattern.
	 * @param haystack Source array to edit.
	 * @param needle Pattern to search for.
	 * @param replacement New pattern that replaces necessary matches from the source array.
	 * @return A new byte array with the replacements made.
	 */
	public static final byte[] replace(byte[] haystack, byte[] needle, byte[] replacement) {
		ByteArrayOutputStream output = new ByteArrayOutputStream(haystack.length);
		
		int currentIndex = 0;
		while (currentIndex < haystack.length) {
			// The full length is passed as the count and is clamped by indexOf to the bytes left
			// after currentIndex.
			int matchIndex = ByteUtil.indexOf(haystack, currentIndex, haystack.length, needle, 0, needle.length);
			
			// No match
			if (matchIndex == -1) {
				// Write all the rest
				output.write(haystack, currentIndex, haystack.length - currentIndex);
				break;
			}
			
			// Write up to match start
			int count = matchIndex - currentIndex;
			output.write(haystack, currentIndex, count);
			
			// Write replacement
			output.write(replacement, 0, replacement.length);
			
			// Scanning resumes after the whole match, so matches never overlap; "aaa" with needle
			// "aa" replaces only the first pair.
			currentIndex = matchIndex + needle.length;
		}
		
		return output.toByteArray();
	}
}
