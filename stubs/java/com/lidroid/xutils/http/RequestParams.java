/*
 * Stand-in for xUtils 2's RequestParams: query-string parameters (for GET and POST), form body
 * parameters and multipart file parameters.
 */
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Carries no headers and no charset setting, unlike xUtils 2's RequestParams. Names and values are
 * always encoded as UTF-8.
 */
public class RequestParams {
    private final List<String[]> query = new ArrayList<String[]>();
    private final List<String[]> body = new ArrayList<String[]>();
    private final List<Object[]> files = new ArrayList<Object[]>();

    public void addQueryStringParameter(String name, String value) {
        query.add(new String[] { name, value });
    }

    public void addBodyParameter(String name, String value) {
        body.add(new String[] { name, value });
    }

    public void addBodyParameter(String name, File file) {
        files.add(new Object[] { name, file });
    }

    /** A null value is written as the bare name, as xUtils does. */
    private static String encode(List<String[]> pairs) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String[] p : pairs) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(p[0], "UTF-8"));
            if (p[1] != null) {
                sb.append('=').append(URLEncoder.encode(p[1], "UTF-8"));
            }
        }
        return sb.toString();
    }

    public String appendQuery(String url) {
        try {
            return query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + encode(query);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes the body and returns its content type. */
    public String writeBody(OutputStream out) throws IOException {
        if (files.isEmpty()) {
            out.write(encode(body).getBytes("UTF-8"));
            return "application/x-www-form-urlencoded";
        }
        String boundary = "----xutils" + System.nanoTime();
        for (String[] p : body) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p[0]
                    + "\"\r\n\r\n" + p[1] + "\r\n").getBytes("UTF-8"));
        }
        for (Object[] f : files) {
            File file = (File) f[1];
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f[0]
                    + "\"; filename=\"" + file.getName()
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            InputStream in = new FileInputStream(file);
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        return "multipart/form-data; boundary=" + boundary;
    }
}
