/*
 * Static string helpers: blank checks, price checks, duration, size and Chinese number formatting,
 * HTML tag stripping and wrapping, character filters, phone masking, file names, MD5 and opening a
 * file by its MIME type. The duration helpers all turn their input into whole seconds and pass it
 * to TextFormatUtils2.convert2Duration, and the tag helpers share one tag pattern.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.YYApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils {

    /**
     * Matches any span from a < to the next >, so a lone < followed later by > also counts as a
     * tag.
     */
    private static final Pattern HTML_TAG = Pattern.compile("<[^>]+>");
    private static final String[] CHINESE_DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    public static boolean isEmpty(String str) {
        // Whitespace-only text counts as empty, e.g. "  ".
        return str == null || str.trim().length() == 0;
    }

    public static boolean isEqual(String a, String b) {
        // Two blank values are equal, e.g. null and " "; otherwise the match is exact, so " a"
        // differs from "a".
        return isEmpty(a) ? isEmpty(b) : a.equals(b);
    }

    public static boolean isHttpUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * 价格为空或每一段都为0时为免费，如 "0"、"0.00"、"0-0"
     */
    public static boolean isPriceFree(String price) {
        if (isEmpty(price))
            return true;
        try {
            // Splits on '-' or ';', so "0-0" has two zero parts and is free while "0-5" is not;
            // empty parts are skipped.
            for (String part : price.split("[-;]")) {
                if (!isEmpty(part) && Float.parseFloat(part.trim()) != 0)
                    return false;
            }
            return true;
        } catch (NumberFormatException e) {
            // Text that isn't a number counts as not free.
            return false;
        }
    }

    /**
     * 秒数格式化为 mm:ss 或 hh:mm:ss
     */
    public static String formatHomeDuration(int seconds) {
        return TextFormatUtils2.convert2Duration(seconds);
    }

    public static String formatVoiceLength(int seconds) {
        return TextFormatUtils2.convert2Duration(seconds);
    }

    /**
     * 毫秒格式化为播放器时间
     */
    public static String generatePlayerTime(int millis) {
        // Milliseconds are cut down to whole seconds, e.g. 1999 gives 1.
        return TextFormatUtils2.convert2Duration(millis / 1000);
    }

    public static String formatVideoDuration(long millis) {
        return TextFormatUtils2.convert2Duration((int) (millis / 1000));
    }

    public static String formatVideoSize(long size) {
        // Below 1048576 bytes the size shows in K, e.g. 1536 gives "1.5K"; from there on it shows
        // in M. Locale.US keeps the dot as the decimal mark.
        if (size < 1024 * 1024)
            return String.format(Locale.US, "%.1fK", size / 1024f);
        return String.format(Locale.US, "%.1fM", size / 1024f / 1024f);
    }

    /**
     * 1-99 转为中文数字，如 11 为“十一”
     */
    public static String int2Chinese(int num) {
        // Values below 10 index the digit table directly; negative values are clamped to 0.
        if (num < 10)
            return CHINESE_DIGITS[Math.max(num, 0)];
        // For 10 to 99: 10 gives "十", 11 gives "十一", 20 gives "二十" and 35 gives "三十五".
        int tens = num / 10 % 10;
        int units = num % 10;
        return (tens == 1 ? "" : CHINESE_DIGITS[tens]) + "十" + (units == 0 ? "" : CHINESE_DIGITS[units]);
    }

    public static boolean hasHTMLTag(String str) {
        return str != null && HTML_TAG.matcher(str).find();
    }

    public static String delHTMLTag(String html) {
        if (html == null)
            return "";
        // Null gives an empty string; the text is trimmed once the tags are gone.
        return HTML_TAG.matcher(html).replaceAll("").trim();
    }

    public static String deletAllHtml(String html) {
        // Only the &nbsp; entity is replaced; other entities stay as written.
        return delHTMLTag(html).replace("&nbsp;", " ");
    }

    public static String deleteHTMLTagExceptImgAndVideo(String html) {
        if (html == null)
            return "";
        // The lookahead keeps opening and closing img and video tags; the word boundary means a
        // tag such as <imgx> is still removed.
        return html.replaceAll("<(?!/?(img|video)\\b)[^>]+>", "").trim();
    }

    /**
     * 网页内容限制图片、视频宽度
     */
    public static String addHtmlStyle(String html) {
        // The viewport and style keep images and videos within the page width at their own aspect
        // ratio; null content gives an empty body.
        return "<html><head><meta name=\"viewport\" content=\"width=device-width\"/>"
                + "<style>img,video{max-width:100%;height:auto;}</style></head><body>"
                + (html == null ? "" : html) + "</body></html>";
    }

    /**
     * 只保留字母、数字和汉字
     */
    public static String stringFilter(String str) {
        // Removes everything except ASCII letters, digits and the CJK range U+4E00 to U+9FA5, so
        // spaces and punctuation go too.
        return str == null ? "" : str.replaceAll("[^a-zA-Z0-9\\u4E00-\\u9FA5]", "");
    }

    /**
     * 技能名：字母、数字、汉字和空格
     */
    public static String skillnameFilter(String str) {
        return str == null ? "" : str.replaceAll("[^a-zA-Z0-9\\u4E00-\\u9FA5 ]", "");
    }

    /**
     * 去掉表情符号
     */
    public static String stringFilterForDescription(String str) {
        // Removes every UTF-16 surrogate, which drops all characters outside the Basic
        // Multilingual Plane, and also the U+2600 to U+27BF symbol block.
        return str == null ? "" : str.replaceAll("[\\uD800-\\uDFFF\\u2600-\\u27BF]", "");
    }

    /**
     * 手机号中间位显示为*，如 138****1234
     */
    public static String hidePhoneNumebrForverseas(String phone) {
        // Null or fewer than 7 characters is returned unchanged.
        if (phone == null || phone.length() < 7)
            return phone;
        // Keeps the first 3 and last 4 characters: an 11-digit number gets 4 stars, a 7-digit one
        // none.
        int end = phone.length() - 4;
        StringBuilder sb = new StringBuilder(phone.substring(0, 3));
        for (int i = 3; i < end; i++)
            sb.append('*');
        return sb.append(phone.substring(end)).toString();
    }

    /**
     * 微博正文不超过140字
     */
    public static String getWeiboString(String text) {
        if (text == null)
            return "";
        // Text longer than 140 characters becomes its first 137 plus "...", exactly 140.
        return text.length() > 140 ? text.substring(0, 137) + "..." : text;
    }

    public static String getSkillType(int skillType) {
        // 1 and 2 have their own names; any other value falls back to service.
        return skillType == 1 ? "视听" : skillType == 2 ? "直播" : "服务";
    }

    public static String getRichVideoUrl(String key) {
        // The key is appended to the bucket domain with no separator added.
        return QiniuUploader.bucketDomain + key;
    }

    public static String getRichVideoImage(String key) {
        return QiniuUploader.bucketDomain + key;
    }

    public static String getImageFileNameFromUrl(String url) {
        // Takes the text after the last '/', drops any query, and adds .jpg if no dot is left:
        // ".../a/photo?x=1" gives "photo.jpg". url must not be null.
        String name = url.substring(url.lastIndexOf("/") + 1);
        int query = name.indexOf('?');
        if (query != -1)
            name = name.substring(0, query);
        return name.contains(".") ? name : name + ".jpg";
    }

    /**
     * 课件是否已下载到视频目录
     */
    public static boolean isFileExist(String url) {
        String dir = YYApplication.getInstance().videoPath;
        // The url's last path segment is appended to videoPath with no separator added.
        return url != null && dir != null && new File(dir + url.substring(url.lastIndexOf("/") + 1)).exists();
    }

    /**
     * 文件内容的MD5（32位十六进制），读取失败为null
     */
    public static String getFileMD5(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1)
                digest.update(buffer, 0, n);
            // Signum 1 keeps the digest positive, and %032x pads with leading zeros so there are
            // always 32 hex digits.
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (IOException | NoSuchAlgorithmException e) {
            // A missing or unreadable file gives null.
            return null;
        }
    }

    public static void openFile(Context context, File file) {
        String name = file.getName();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                name.substring(name.lastIndexOf(".") + 1).toLowerCase(Locale.US));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed when the context isn't an activity, because starting an activity from such a
        // context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
        context.startActivity(intent);
    }

    /**
     * 课件类型图标
     */
    public static int getDrawable(int fileType) {
        // Codes 1 to 5 each pick a document or video icon; any other code gets the generic file
        // icon.
        switch (fileType) {
            case 1:
                return R.drawable.icon_word;
            case 2:
                return R.drawable.icon_excel;
            case 3:
                return R.drawable.icon_ppt;
            case 4:
                return R.drawable.icon_pdf;
            case 5:
                return R.drawable.icon_video;
            default:
                return R.drawable.icon_file;
        }
    }
}
