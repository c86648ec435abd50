/*
 * Returns the MD5 digest of a string as 32 uppercase hex characters, or null when hashing fails. A
 * null input also gives null, because its NullPointerException is caught below.
 */
package unnamed;

import java.security.MessageDigest;

public class Md5Util2 {
    public static String encode(String str) {
        String ret = null;
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'A', 'B', 'C', 'D', 'E', 'F' };
        try {
            // getBytes uses the platform default charset, so non-ASCII text is hashed as those
            // bytes.
            byte[] strTemp = str.getBytes();
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);

            byte[] md = mdTemp.digest();
            int j = md.length;
            char[] retBytes = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // Each byte gives two digits, high nibble first: 0xA3 sign-extends, then >>> 4 and
                // & 0xf leave 0xA, so it prints "A3".
                retBytes[k++] = hexDigits[byte0 >>> 4 & 0xf];
                retBytes[k++] = hexDigits[byte0 & 0xf];
            }
            ret = new String(retBytes);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }
}
