/*
 * Collects request parameters in three concurrent maps (single strings, value lists and files) and
 * turns them into an OkHttp request body. The put overloads stringify numbers. The list setters
 * store lists whose elements later become repeated keys. File puts accumulate per key instead of
 * replacing. getRequestBody builds a url-encoded form when no file was added and a multipart form
 * otherwise, while toString renders the same entries as an unencoded key=value string joined by
 * '&', which SkillApi writes to its log.
 */
package unnamed;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class FormParams {

    /**
     * One value per key: a later put on the same key replaces the earlier one. ConcurrentHashMap
     * throws NullPointerException on null keys or values, which is why every put checks for null
     * first.
     */
    private final ConcurrentHashMap<String, String> stringParams = new ConcurrentHashMap<String, String>();
    /**
     * Raw List so one map can hold String, Integer and Long lists. Each element is emitted as its
     * own pair under the same key, converted with String.valueOf.
     */
    private final ConcurrentHashMap<String, List> listParams = new ConcurrentHashMap<String, List>();
    /**
     * Unlike the other two maps, files accumulate: each put with an existing key appends another
     * FileEntry to that key's list.
     */
    private final ConcurrentHashMap<String, List<FileEntry>> fileParams = new ConcurrentHashMap<String, List<FileEntry>>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            stringParams.put(key, value);
        }
    }

    /**
     * Numbers are stored as their String.valueOf text, e.g. 5 becomes "5"; only the key can be
     * null here.
     */
    public void put(String key, int value) {
        if (key != null) {
            stringParams.put(key, String.valueOf(value));
        }
    }

    public void put(String key, long value) {
        if (key != null) {
            stringParams.put(key, String.valueOf(value));
        }
    }

    /**
     * Doubles keep Java's text form, so 3.0 is sent as "3.0", not "3".
     */
    public void put(String key, double value) {
        if (key != null) {
            stringParams.put(key, String.valueOf(value));
        }
    }

    public void put(String key, float value) {
        if (key != null) {
            stringParams.put(key, String.valueOf(value));
        }
    }

    /**
     * The caller's list reference is stored as is, so changes made to it before getRequestBody
     * runs end up in the body.
     */
    public void putStringList(String key, List<String> values) {
        if (key != null && values != null) {
            listParams.put(key, values);
        }
    }

    public void putIntList(String key, List<Integer> values) {
        if (key != null && values != null) {
            listParams.put(key, values);
        }
    }

    /**
     * A Set is copied into an ArrayList so it fits listParams; element order follows the set's
     * iteration order.
     */
    public void putLongSet(String key, Set<Long> values) {
        if (key != null && values != null) {
            listParams.put(key, new ArrayList<Long>(values));
        }
    }

    public void put(String key, File file) {
        put(key, file, "application/octet-stream");
    }

    public void put(String key, File file, String contentType) {
        // A null or non-existent file is dropped silently, as is a null key; the caller gets no
        // sign of the skip.
        if (file != null && file.exists()) {
            if (key != null) {
                List<FileEntry> list = fileParams.get(key);
                if (list == null) {
                    list = new ArrayList<FileEntry>();
                    fileParams.put(key, list);
                }
                // Keeps the text after the last '/', e.g. "/a/b/pic.jpg" gives "pic.jpg"; with no
                // '/', lastIndexOf returns -1, so the whole path is kept.
                String fileName = file.getPath().substring(file.getPath().lastIndexOf("/") + 1);
                list.add(new FileEntry(file, fileName, contentType));
            }
        }
    }

    public void putFileList(String key, List<File> files, String contentType) {
        // files must be non-null; each element goes through the single-file put, so missing files
        // are skipped one by one.
        for (File file : files) {
            put(key, file, contentType);
        }
    }

    public RequestBody getRequestBody() {
        RequestBody body;
        // A single file switches the whole body to multipart; without files, FormEncodingBuilder
        // url-encodes the strings and lists. Entries follow the maps' iteration order, not the
        // order of the put calls.
        if (fileParams.isEmpty()) {
            FormEncodingBuilder builder = new FormEncodingBuilder();
            for (Map.Entry<String, String> entry : stringParams.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
            for (Map.Entry<String, List> entry : listParams.entrySet()) {
                List list = entry.getValue();
                for (Object object : list) {
                    builder.add(entry.getKey(), String.valueOf(object));
                }
            }
            body = builder.build();
        } else {
            // A form with files goes as multipart/form-data (the builder's default is multipart/mixed).
            MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
            for (Map.Entry<String, String> entry : stringParams.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue());
            }
            for (Map.Entry<String, List> entry : listParams.entrySet()) {
                List list = entry.getValue();
                for (Object object : list) {
                    builder.addFormDataPart(entry.getKey(), String.valueOf(object));
                }
            }
            // Each file becomes a part named by its key, with the stored upload name as filename
            // and a body read from the file under the stored content type.
            for (Map.Entry<String, List<FileEntry>> entry : fileParams.entrySet()) {
                List<FileEntry> files = entry.getValue();
                for (FileEntry fileEntry : files) {
                    builder.addFormDataPart(entry.getKey(), fileEntry.fileName,
                            RequestBody.create(MediaType.parse(fileEntry.contentType), fileEntry.file));
                }
            }
            body = builder.build();
        }
        return body;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Values are joined raw, without url-encoding, with an '&' before every entry but the
        // first, e.g. a=1 then b=x gives "a=1&b=x".
        for (Map.Entry entry : stringParams.entrySet()) {
            if (builder.length() > 0) {
                builder.append("&");
            }
            builder.append(entry.getKey() + "=" + entry.getValue());
        }
        for (Map.Entry entry : listParams.entrySet()) {
            List list = (List) entry.getValue();
            for (Object object : list) {
                if (builder.length() > 0) {
                    builder.append("&");
                }
                builder.append(entry.getKey() + "=" + object);
            }
        }
        for (Map.Entry entry : fileParams.entrySet()) {
            List<FileEntry> fileEntries = (List<FileEntry>) entry.getValue();
            for (FileEntry fileEntry : fileEntries) {
                if (builder.length() > 0) {
                    builder.append("&");
                }
                // Files show their full path here, not the shortened upload name.
                builder.append(entry.getKey() + "=[File:" + fileEntry.file.getPath() + "]");
            }
        }
        return builder.toString();
    }

    /**
     * Holder for one file part, created only by put(String, File, String).
     */
    class FileEntry {
        public File file;
        public String fileName;
        public String contentType;

        public FileEntry(File file, String fileName, String contentType) {
            this.file = file;
            this.fileName = fileName;
            this.contentType = contentType;
        }
    }
}
