/*
 * Sends one GET or POST to the application and keeps its status, headers and body. The whole
 * answer is read in the constructor, so no stream stays open afterwards. send sets extra headers
 * from name/value pairs and, when a form is given, posts it URL-encoded in UTF-8. setCookies and
 * cookie then read the Set-Cookie headers from the stored answer.
 */
package web;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/** One request to the running application and its answer. */
final class Http {
    static final String BASE = "http://localhost:8080";

    final int status;
    final byte[] bytes;
    final String body;
    final Map<String, List<String>> headers;

    private Http(HttpURLConnection c) throws IOException {
        status = c.getResponseCode();
        headers = c.getHeaderFields();
        // For status 400 and up, getInputStream throws, so the body comes from getErrorStream,
        // which may be null when the answer has no body.
        InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        if (in != null) {
            in.transferTo(buffer);
            in.close();
        }
        bytes = buffer.toByteArray();
        // The body is decoded as UTF-8 whatever the Content-Type says; the raw bytes stay
        // available for images.
        body = new String(bytes, StandardCharsets.UTF_8);
    }

    static Http get(String path, String... headerPairs) throws IOException {
        return send("GET", path, null, headerPairs);
    }

    static Http post(String path, String form, String... headerPairs) throws IOException {
        return send("POST", path, form, headerPairs);
    }

    /** headerPairs: name, value, name, value, ... */
    static Http send(String method, String path, String form, String... headerPairs) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(BASE + path).openConnection();
        c.setRequestMethod(method);
        // Pairs are read two at a time: a name at an even index and its value right after it.
        for (int i = 0; i < headerPairs.length; i += 2)
            c.setRequestProperty(headerPairs[i], headerPairs[i + 1]);
        if (form != null) {
            // setDoOutput must be set before getOutputStream, which sends the request body.
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        return new Http(c);
    }

    List<String> setCookies() {
        // Gives an empty list when the answer set no cookies, so callers can count or loop without
        // a null check.
        return headers.getOrDefault("Set-Cookie", List.of());
    }

    /** The name=value part of the first Set-Cookie with that name. */
    String cookie(String name) {
        for (String c : setCookies())
            if (c.startsWith(name + "="))
                return c.split(";")[0];
        return null;
    }
}
