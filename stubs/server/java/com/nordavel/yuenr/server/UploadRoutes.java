/*
 * The server stand-in's answers for uploads, which the app sends to Qiniu's storage through the
 * served Qiniu SDK (QiniuUploader): the upload token that the app asks its backend for, and the
 * storage's form upload, which the yuenr.server setting sends here too. The file is kept in the
 * store under its key, and the answer is the put policy's returnBody filled in for that file.
 */
package com.nordavel.yuenr.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Map;

final class UploadRoutes {

    private UploadRoutes() {
    }

    static void register(StandInServer server) {
        StandInStore store = server.store;
        server.route("/app/qiniu/uploadToken", p -> {
            // A token in the storage's form (key:signature:policy), its policy scoped to the bucket and key.
            JSONObject policy = JSON.parseObject(p.get("putPolicy"));
            policy.put("scope", p.get("bucket") + ":" + p.get("key"));
            policy.put("deadline", System.currentTimeMillis() / 1000 + 3600);
            String encoded = base64(policy.toJSONString().getBytes(StandardCharsets.UTF_8));
            return StandInServer.suc("uploadToken", "standin:" + base64(sha1(encoded.getBytes(StandardCharsets.UTF_8)))
                    + ":" + encoded);
        });
        server.route("/", p -> {
            String[] token = String.valueOf(p.get("token")).split(":");
            if (token.length != 3) {
                return StandInServer.fail("401");
            }
            JSONObject policy = JSON.parseObject(new String(Base64.getUrlDecoder().decode(token[2]), StandardCharsets.UTF_8));
            String key = p.get("key");
            if (!policy.getString("scope").endsWith(":" + key) || p.get("file") == null) {
                return StandInServer.fail("403");
            }
            byte[] file = p.get("file").getBytes(StandardCharsets.ISO_8859_1);
            store.files.put(key, file);
            String persistentId = policy.containsKey("persistentOps") ? "standin." + store.newId() : "";
            if (!persistentId.isEmpty()) {
                // What the id stands for: the file as the policy's operation made it, served at its key.
                store.table("transcodes").add(new JSONObject(true).fluentPut("persistentId", persistentId)
                        .fluentPut("ops", policy.get("persistentOps")).fluentPut("url", server.url() + "/" + key));
            }
            String returnBody = policy.getString("returnBody").replace("$(fname)", String.valueOf(p.get("file.name")))
                    .replace("$(fsize)", String.valueOf(file.length)).replace("$(etag)", base64(sha1(file)))
                    .replace("$(persistentId)", persistentId).replace("$(imageInfo.width)", "")
                    .replace("$(imageInfo.height)", "");
            JSONObject answer = JSON.parseObject(returnBody);
            answer.put("key", key);
            return answer;
        });
    }

    /**
     * The parts of a multipart form: each field's text, a file's bytes (as ISO-8859-1) and its name
     * (under the field's name and ".name"); a repeated field's values as StandInServer.values reads them.
     */
    static void readParts(String contentType, byte[] body, Map<String, String> params) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headEnd < 0 || nameAt < 0 || nameAt > headEnd) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String value = part.substring(headEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            int fileNameAt = part.indexOf("filename=\"");
            if (fileNameAt >= 0 && fileNameAt < headEnd) {
                params.put(StandInServer.slot(params, name + ".name"), part.substring(fileNameAt + 10, part.indexOf('"', fileNameAt + 10)));
                params.put(StandInServer.slot(params, name), value);
            } else {
                params.put(StandInServer.slot(params, name), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] sha1(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }
}
