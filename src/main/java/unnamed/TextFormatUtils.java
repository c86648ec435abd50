/*
 * Measures and cuts text by a display length in which each char matching CHINESE counts 2 and
 * every other char counts 1, and checks strings against fixed patterns. The length and cut methods
 * both test one char at a time through isChinese. The is* checks must match the whole string and
 * give false for null.
 */
package unnamed;

import android.content.Context;

import com.nordavel.yuenr.R;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 文本长度与格式校验，汉字按2个长度计算
 */
public class TextFormatUtils {

    /**
     * Covers U+4E00 to U+9FA5 only, so Chinese punctuation counts as 1.
     */
    private static final Pattern CHINESE = Pattern.compile("[\\u4E00-\\u9FA5]+");
    private static final Pattern LETTER = Pattern.compile("[a-zA-Z]+");
    private static final Pattern NUMERIC = Pattern.compile("[0-9]+");
    private static final Pattern PHONE = Pattern.compile("1[0-9]{10}");
    private static final Pattern ID_CARD = Pattern.compile("[0-9]{17}[0-9Xx]");

    public static int getFormatedLength(String str) {
        return str == null ? 0 : getFormatedLength(str.toCharArray());
    }

    public static int getFormatedLength(char[] chars) {
        int length = 0;
        for (char c : chars) {
            // Each UTF-16 unit is tested alone: "a汉b" gives 1 + 2 + 1 = 4.
            length += isChinese(String.valueOf(c)) ? 2 : 1;
        }
        return length;
    }

    /**
     * 截取格式化长度不超过num的前缀
     */
    public static String getStringForNum(int num, String str) {
        int length = 0;
        for (int i = 0; i < str.length(); i++) {
            length += isChinese(String.valueOf(str.charAt(i))) ? 2 : 1;
            // Cuts before the char that pushes the length past num: "ab汉c" with num 3 reaches 4 at
            // index 2 and returns "ab".
            if (length > num)
                return str.substring(0, i);
        }
        return str;
    }

    public static String getLimitLengthString(String str, int maxLength) {
        return getStringForNum(maxLength, str);
    }

    public static String formatTagsBySeparator(List<String> tags, String separator) {
        // A null list gives an empty string.
        return tags == null ? "" : String.join(separator, tags);
    }

    public static boolean isChinese(String str) {
        return str != null && CHINESE.matcher(str).matches();
    }

    public static boolean isLetter(String str) {
        return str != null && LETTER.matcher(str).matches();
    }

    public static boolean isNumeric(String str) {
        return str != null && NUMERIC.matcher(str).matches();
    }

    public static boolean isPhoneNumber(String str) {
        // Eleven digits beginning with 1; no other structure is checked.
        return str != null && PHONE.matcher(str).matches();
    }

    public static boolean isIDCard(String str) {
        // Seventeen digits, then a digit or an X in either case; only this shape is checked.
        return str != null && ID_CARD.matcher(str).matches();
    }

    /**
     * 国内区号86
     */
    public static boolean isChinesePhoneCode(int code) {
        return code == 86;
    }

    /**
     * 限购次数，0为不限
     */
    public static String getLimitTime(Context context, int limit) {
        // Zero or a negative number means no limit and yields empty text; otherwise the number is
        // appended directly after the limit string.
        return limit > 0 ? context.getString(R.string.limit) + limit : "";
    }
}
