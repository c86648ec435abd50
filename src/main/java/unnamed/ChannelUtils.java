/*
 * Reads the channel name from the installed package. It scans the archive's entries and returns
 * the text after the prefix in the first matching entry name. It returns an empty string when the
 * source path is null, the archive cannot be read, or no entry matches.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 渠道号：安装包内 META-INF/channel_渠道名 空文件的文件名；没有时为空串
 */
public class ChannelUtils {

    private static final String PREFIX = "META-INF/channel_";

    public static String getChannel(Context context) {
        String apk = context.getApplicationInfo().sourceDir;
        if (apk == null)
            return "";
        // try-with-resources closes the archive on every exit, including the early return from
        // inside the loop.
        try (ZipFile zip = new ZipFile(apk)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                // Only the first match counts; for example, an entry named with the prefix
                // followed by abc yields abc.
                if (name.startsWith(PREFIX))
                    return name.substring(PREFIX.length());
            }
        } catch (IOException e) {
            // not a readable apk
        }
        return "";
    }
}
