package unnamed;

public final class Base642 {
    /** Private reverse entry of alphabet (-1 is 'invalid') */
    private final static byte[] DECODE_TABLE;

    /** Private forward entry of alphabet */
    private final static char[] ENCODE_TABLE;

    /** Private padding value in alphabet */
    private final static char PAD = '=';

    static {
        // Fill up tables. Because Java is ASCII-based and alphabet is
        // ASCII-compatible, it is safe to always use ASCII values for that.

        // Reverse
        DECODE_TABLE = new byte[128];
        // Forward
        ENCODE_TABLE = new char[64];

        // Initially fill with invalid
        for (int i = 0; i < 128; i++) {
            DECODE_TABLE[i] = -1;
        }

        // Filling Uppercase range
        for (int i = 'Z'; i >= 'A'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'A');
        }

        // Filling Lowercase range
        for (int i = 'z'; i >= 'a'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        }

        // Filling Digits range
        for (int i = '9'; i >= '0'; i--) {
            DECODE_TABLE[i] = (byte) (i - '0' + 52);
        }

        // Special chars
        DECODE_TABLE['+'] = 62; // 43
        DECODE_TABLE['/'] = 63; // 47

        // ENCODE
        // Uppercase part used as AsciiTable index
        for (int i = 0; i <= 25; i++) {
            ENCODE_TABLE[i] = (char) ('A' + i);
        }

        // Lowercase part used as AsciiTable index
        for (int i = 26, j = 0; i <= 51; i++, j++) {
            ENCODE_TABLE[i] = (char) ('a' + j);
        }

        // Digits part used as AsciiTable index
        for (int i = 52, j = 0; i <= 61; i++, j++) {
            ENCODE_TABLE[i] = (char) ('0' + j);
        }

        // Special chars table index
        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';

    }

    /**
     * Private whitespace check method
     *
     * @param octet
     *            character
     * @return {@code true} if and only if octet is a whitespace character
     */
    private static boolean isWhitespace(char octet) {
        return (octet == 0x20 || octet == 0xd || octet == 0xa || octet == 0x9);
    }

    /**
     * Private padding character validation method
     *
     * @param octet
     *            character
     * @return {@code true} if and only if it is padding character '='
     */
    private static boolean isPadding(char octet) {
        return (octet == PAD);
    }

    /**
     * Private character validation method
     *
     * @param octet
     *            character
     * @return {@code true} if and only if octet is valid character
     */
    private static boolean isValidBase64Char(char octet) {
        return octet < 128 && DECODE_TABLE[octet] != -1;
    }

    /**
     * Encodes binary data as base64 serie string representation.
     *
     * @param binaryData
     *            array containing binary data to encode
     * @return base64-encoded data or {@code null} if argument is {@code null}.
     */
    public static String encode(byte[] binaryData) {
        if (binaryData == null) {
            return null;
        }

        int lengthDataBits = binaryData.length * 8;
        if (lengthDataBits == 0) {
            return "";
        }


        int fewerThan24bits = lengthDataBits % 24;
        int numberTriplets = lengthDataBits / 24;
        int numberQuartet = fewerThan24bits != 0 ? numberTriplets + 1
                : numberTriplets;
        char encodedData[] = new char[numberQuartet * 4];
        byte k, l;

        int i = 0, encodedIndex = 0, dataIndex = 0;

        for (i = 0; i < numberTriplets; i++) {

            byte val1 = binaryData[dataIndex++];
            byte val2 = binaryData[dataIndex++];
            byte val3 = binaryData[dataIndex++];

            l = (byte) (val2 & 0x0f);
            k = (byte) (val1 & 0x03);

            byte val1a = ((val1 & 0x80) == 0) ? (byte) (val1 >> 2)
                    : (byte) ((val1) >> 2 ^ 0xc0);
            byte val2a = ((val2 & 0x80) == 0) ? (byte) (val2 >> 4)
                    : (byte) ((val2) >> 4 ^ 0xf0);
            byte val3a = ((val3 & 0x80) == 0) ? (byte) (val3 >> 6)
                    : (byte) ((val3) >> 6 ^ 0xfc);

            encodedData[encodedIndex++] = ENCODE_TABLE[val1a];
            encodedData[encodedIndex++] = ENCODE_TABLE[val2a | (k << 4)];
            encodedData[encodedIndex++] = ENCODE_TABLE[(l << 2) | val3a];
            encodedData[encodedIndex++] = ENCODE_TABLE[val3 & 0x3f];
        }

        // form integral number of 6-bit groups
        if (fewerThan24bits == 8) {
            byte val1 = binaryData[dataIndex];
            k = (byte) (val1 & 0x03);
            byte val1a = ((val1 & 0x80) == 0) ? (byte) (val1 >> 2)
                    : (byte) ((val1) >> 2 ^ 0xc0);
            encodedData[encodedIndex++] = ENCODE_TABLE[val1a];
            encodedData[encodedIndex++] = ENCODE_TABLE[k << 4];
            encodedData[encodedIndex++] = PAD;
            encodedData[encodedIndex++] = PAD;
        } else if (fewerThan24bits == 16) {
            byte val1 = binaryData[dataIndex];
            byte val2 = binaryData[dataIndex + 1];
            l = (byte) (val2 & 0x0f);
            k = (byte) (val1 & 0x03);

            byte val1a = ((val1 & 0x80) == 0) ? (byte) (val1 >> 2)
                    : (byte) ((val1) >> 2 ^ 0xc0);
            byte val2a = ((val2 & 0x80) == 0) ? (byte) (val2 >> 4)
                    : (byte) ((val2) >> 4 ^ 0xf0);
            encodedData[encodedIndex++] = ENCODE_TABLE[val1a];
            encodedData[encodedIndex++] = ENCODE_TABLE[val2a | (k << 4)];
            encodedData[encodedIndex++] = ENCODE_TABLE[l << 2];
            encodedData[encodedIndex++] = PAD;
        }

        return new String(encodedData);
    }

    /**
     * Decodes base64 data into octets.
     *
     * @param base64Data
     *            the base64 data (with WS or Padding)
     * @return a byte array containing binary data or <tt>null</tt> if not
     *         decodable date.
     */
    public static byte[] decode(String base64Data) {
        if (base64Data == null) {
            return null;
        }

        char[] chars = base64Data.toCharArray();

        // Remove WhiteSpace from MIME containing encoding
        int len = removeWhitespace(chars);

        if (len % 4 != 0) {
            return null;// should be divisible by four
        }

        int numberQuadruple = (len / 4);

        if (numberQuadruple == 0) {
            return new byte[0];
        }

        byte decodedData[] = null;
        byte b1 = 0, b2 = 0, b3 = 0, b4 = 0;
        char d1 = 0, d2 = 0, d3 = 0, d4 = 0;

        int i = 0, encodedIndex = 0, dataIndex = 0;
        decodedData = new byte[(numberQuadruple) * 3];

        for (; i < numberQuadruple - 1; i++) {

            if (!isValidBase64Char(d1 = chars[dataIndex++])
                    || !isValidBase64Char(d2 = chars[dataIndex++])
                    || !isValidBase64Char(d3 = chars[dataIndex++])
                    || !isValidBase64Char(d4 = chars[dataIndex++])) {
                return null;// if found "no data" just return null
            }

            b1 = DECODE_TABLE[d1];
            b2 = DECODE_TABLE[d2];
            b3 = DECODE_TABLE[d3];
            b4 = DECODE_TABLE[d4];

            decodedData[encodedIndex++] = (byte) (b1 << 2 | b2 >> 4);
            decodedData[encodedIndex++] = (byte) ((b2 & 0xf) << 4 | ((b3 >> 2) & 0xf));
            decodedData[encodedIndex++] = (byte) (b3 << 6 | b4);

        }

        if (!isValidBase64Char(d1 = chars[dataIndex++])
                || !isValidBase64Char(d2 = chars[dataIndex++])) {
            return null;// if found "no data" just return null
        }

        b1 = DECODE_TABLE[d1];
        b2 = DECODE_TABLE[d2];

        d3 = chars[dataIndex++];
        d4 = chars[dataIndex++];
        if (!isValidBase64Char(d3) || !isValidBase64Char(d4)) {// Check if they
            // are PAD characters
            if (isPadding(d3) && isPadding(d4)) {// Two PAD e.g. 3c[Pad][Pad]
                if ((b2 & 0xf) != 0)// last 4 bits should be zero
                {
                    return null;
                }
                byte[] tmp = new byte[i * 3 + 1];
                System.arraycopy(decodedData, 0, tmp, 0, i * 3);
                tmp[encodedIndex] = (byte) (b1 << 2 | b2 >> 4);

                return tmp;
            } else if (!isPadding(d3) && isPadding(d4)) {// One PAD e.g.
                // 3cQ[Pad]
                b3 = DECODE_TABLE[d3];
                if ((b3 & 3) != 0)// last 2 bits should be zero
                {
                    return null;
                }
                byte[] tmp = new byte[i * 3 + 2];
                System.arraycopy(decodedData, 0, tmp, 0, i * 3);
                tmp[encodedIndex++] = (byte) (b1 << 2 | b2 >> 4);
                tmp[encodedIndex] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
                return tmp;
            } else {
                return null;// an error like "3c[Pad]r", "3cdX", "3cXd",
                // "3cXX" where X is non data
            }
        } else {
            b3 = DECODE_TABLE[d3];
            b4 = DECODE_TABLE[d4];
            decodedData[encodedIndex++] = (byte) (b1 << 2 | b2 >> 4);
            decodedData[encodedIndex++] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
            decodedData[encodedIndex++] = (byte) (b3 << 6 | b4);
        }

        return decodedData;
    }

    /**
     * Removes WhiteSpace from MIME containing encoded Base64 data.
     *
     * @param data
     *            the char array of base64 data (with WS)
     *
     * @return the new length
     */
    private static int removeWhitespace(char[] data) {
        if (data == null) {
            return 0;
        }

        // count characters that's not whitespace
        int newSize = 0;
        int len = data.length;
        for (int i = 0; i < len; i++) {
            if (!isWhitespace(data[i])) {
                data[newSize++] = data[i];
            }
        }

        return newSize;
    }
}
