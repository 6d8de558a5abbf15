/*
 * Downloads up to 40 bytes from a URL inside a privileged action and counts how many of its
 * two-character hexadecimal pairs equal the matching entries of the expected array. run polls the
 * connection until 40 bytes arrive or 20 passes run out, decodes the bytes to a string, then walks
 * it two characters at a time. The Integer it returns is that count, and 0 when the read fails or
 * stays incomplete.
 */
import java.io.BufferedInputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.PrivilegedAction;

/**
 * Verify checksums
 */
 
final class ChecksumMatcher implements PrivilegedAction {

	private final String url;
	/**
	 * Entry i is compared with characters 2i and 2i+1 of the downloaded text.
	 */
	private final short[] expected;

	ChecksumMatcher(String addr, short[] check) {
	
		url = addr;
		expected = check;
	}
		
	public Object run() {

		int matches = 0;
		String compare = null;
		int index;

		try {
			URL checksumUrl = new URL(url);
			URLConnection conn = checksumUrl.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(false);
			conn.setUseCaches(false);
			BufferedInputStream bis = 
						new BufferedInputStream(conn.getInputStream());
			int countSum = 0;
			int avail = 0;
			int retries = 0;
			byte[] checksum = new byte[40];
			while (true) {

				if (countSum >= 40) {
					compare = new String(checksum, decodeLiteral("s*\042^\032e0F"));
					break;
				}
				if (retries >= 20) {
					compare = null;
					break;
				}
				avail = bis.available();
				if (avail > 0) {
					avail = bis.read(checksum,countSum,Math.min(avail,40-countSum));
					countSum += avail;
				}
				retries++;	
				if (countSum == 40) 
					continue;
				Thread.sleep(200);
			}
			bis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (compare == null)
			return(new Integer(matches));
		index = 0;
		while (true) {

			if (index >= compare.length())
				break;
			String slice = compare.substring(index,index+2);
			Integer val = Integer.valueOf(slice, 16);
			// Example: at index 6 the slice "ff" parses to 255 and is compared with expected[3].
			if (val.shortValue() == expected[index/2])
				matches += 1;
			index += 2;
		}
		return(new Integer(matches));
	}

	private static String decodeLiteral(String encoded) {
		// XOR each character with a repeating five-value key
		char[] chars = encoded.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
				case 0: key = 38; break;
				case 1: key = 121; break;
				case 2: key = 15; break;
				case 3: key = 31; break;
				default: key = 73; break;
			}
			chars[i] = (char)(chars[i] ^ key);
			i++;
		}
		return new String(chars);
	}
}
