/*
 * Builds a multipart/form-data request body in memory. addFile appends each file part to a buffer
 * as it comes, and toEntity puts the text fields ahead of those buffered parts and closes with the
 * final boundary. One random boundary serves the whole instance, so all parts and the Content-Type
 * header agree.
 */
package com.fenvetix.cashier.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.entity.ByteArrayEntity;

/**
 * The files of one multipart upload, each under its form field with a file name.
 */
public class FileUpload {
    private final ByteArrayOutputStream files = new ByteArrayOutputStream();
    private final String boundary = UUID.randomUUID().toString();
    private final Charset utf8 = Charset.forName("UTF-8");

    public void addFile(String field, String fileName, byte[] data) {
        try {
            files.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\""
                    + fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(utf8));
            // A null payload becomes an empty part rather than failing.
            files.write(data == null ? new byte[0] : data);
            files.write("\r\n".getBytes(utf8));
        } catch (IOException e) {
            // ByteArrayOutputStream does not fail on write; the catch only satisfies
            // OutputStream's checked IOException.
            throw new IllegalStateException(e);
        }
    }

    /** The multipart/form-data body: the text fields, then the files. */
    public ByteArrayEntity toEntity(List<NameValuePair> fields) {
        StringBuilder text = new StringBuilder();
        for (NameValuePair pair : fields) {
            text.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(pair.getName())
                    .append("\"\r\n\r\n").append(pair.getValue() == null ? "" : pair.getValue()).append("\r\n");
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            body.write(text.toString().getBytes(utf8));
            // The file buffer is copied, not drained, so calling toEntity again yields the same
            // files. Example: one field a=1 and one file give --B, a's header, 1, --B, the file
            // header and bytes, then --B--.
            files.writeTo(body);
            body.write(("--" + boundary + "--\r\n").getBytes(utf8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ByteArrayEntity entity = new ByteArrayEntity(body.toByteArray());
        entity.setContentType("multipart/form-data; boundary=" + boundary);
        return entity;
    }
}
