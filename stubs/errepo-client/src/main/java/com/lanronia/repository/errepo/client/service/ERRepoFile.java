/*
 * Stand-in for the repository client library: the request/results file format of the stand-in,
 * shared with the repository server stand-in.
 */
package com.lanronia.repository.errepo.client.service;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One request or results file: header values, error descriptions and rows of (object type,
 * property, value). Plain text, UTF-8, one record a line, fields separated by tabs:
 * <pre>
 * ERREPO-STANDIN 18.0              format marker
 * H  key  S|I  value                header value
 * E  description                    error (Base64)
 * O  object type                    starts a row
 * V  property  S|I  value           value of the current row
 * </pre>
 * String values are Base64 of their UTF-8 bytes, so contents round-trip exactly; Integer values
 * are decimal.
 */
public final class ERRepoFile {

    /** The format marker, the file's first line. */
    public static final String MARKER = "ERREPO-STANDIN 18.0";

    /** Header keys. */
    public static final String USER = "User";
    public static final String PASSWORD = "Password";
    public static final String TRANSACTION_GUID = "TransactionGUID";
    public static final String MACHINE = "Machine";
    public static final String OPERATION = "Operation";
    public static final String COMMENT = "Comment";
    public static final String OBJECT_GUID = "ObjectGUID";
    public static final String SIGNATURE_GUID = "SignatureGUID";
    public static final String MISC_STATUS = "MiscStatus";

    private final Map<String, Object> header = new LinkedHashMap<String, Object>();
    private final List<String> errors = new ArrayList<String>();
    private final List<Row> rows = new ArrayList<Row>();

    /**
     * One row: an object type and its values by property name.
     */
    public static final class Row {
        private final String type;
        private final Map<String, Object> values = new LinkedHashMap<String, Object>();

        Row(String type) {
            this.type = type;
        }

        /** @return the object type, e.g. "Workspace Object" */
        public String getType() {
            return type;
        }

        /**
         * @return the value (String or Integer), null if absent
         */
        public Object get(String property) {
            return values.get(property);
        }

        /**
         * @return the value as a String, null if absent
         */
        public String getString(String property) {
            Object value = values.get(property);
            return value == null ? null : value.toString();
        }

        /**
         * @return the value as an Integer, null if absent or not a number
         */
        public Integer getInteger(String property) {
            Object value = values.get(property);
            if (value instanceof Integer) {
                return (Integer) value;
            }
            try {
                return value == null ? null : Integer.valueOf(value.toString());
            } catch (NumberFormatException e) {
                return null;
            }
        }

        /**
         * Sets a value; null removes it, anything but an Integer is stored as its String.
         *
         * @return this row
         */
        public Row put(String property, Object value) {
            if (value == null) {
                values.remove(property);
            } else {
                values.put(property, value instanceof Integer ? value : value.toString());
            }
            return this;
        }
    }

    /** @return the header value (String or Integer), null if absent */
    public Object getHeader(String key) {
        return header.get(key);
    }

    /**
     * Sets a header value; null removes it.
     */
    public void setHeader(String key, Object value) {
        if (value == null) {
            header.remove(key);
        } else {
            header.put(key, value instanceof Integer ? value : value.toString());
        }
    }

    /**
     * @return the misc status header, 0 if absent
     */
    public int getMiscStatus() {
        Object value = header.get(MISC_STATUS);
        return value instanceof Integer ? ((Integer) value).intValue() : 0;
    }

    /**
     * @return the error descriptions, modifiable
     */
    public List<String> getErrors() {
        return errors;
    }

    /**
     * @return the rows in order, modifiable
     */
    public List<Row> getRows() {
        return rows;
    }

    /**
     * Appends a row of the given object type.
     */
    public Row addRow(String type) {
        Row row = new Row(type);
        rows.add(row);
        return row;
    }

    /**
     * @return the file's bytes
     */
    public byte[] toBytes() {
        StringBuilder text = new StringBuilder(MARKER).append('\n');
        for (Map.Entry<String, Object> entry : header.entrySet()) {
            text.append("H\t").append(entry.getKey()).append('\t').append(encode(entry.getValue())).append('\n');
        }
        for (String error : errors) {
            text.append("E\t").append(encode(error).substring(2)).append('\n');
        }
        for (Row row : rows) {
            text.append("O\t").append(row.type).append('\n');
            for (Map.Entry<String, Object> entry : row.values.entrySet()) {
                text.append("V\t").append(entry.getKey()).append('\t').append(encode(entry.getValue())).append('\n');
            }
        }
        return text.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Parses a file's bytes.
     *
     * @throws IOException if the marker is missing or a line is malformed
     */
    public static ERRepoFile parse(byte[] bytes) throws IOException {
        String[] lines = new String(bytes, StandardCharsets.UTF_8).split("\n");
        if (!MARKER.equals(lines[0])) {
            throw new IOException("Not a repository file.");
        }
        ERRepoFile file = new ERRepoFile();
        Row row = null;
        try {
            for (int i = 1; i < lines.length; i++) {
                String[] fields = lines[i].split("\t", -1);
                switch (fields[0]) {
                    case "H" -> file.header.put(fields[1], decode(fields[2], fields[3]));
                    case "E" -> file.errors.add((String) decode("S", fields[1]));
                    case "O" -> row = file.addRow(fields[1]);
                    case "V" -> row.values.put(fields[1], decode(fields[2], fields[3]));
                    default -> throw new IOException("Malformed line " + (i + 1) + ".");
                }
            }
        } catch (RuntimeException e) {
            throw new IOException("Malformed repository file.", e);
        }
        return file;
    }

    /**
     * Writes the file to the given path.
     */
    public void save(String path) throws IOException {
        Files.write(Paths.get(path), toBytes());
    }

    /**
     * Reads a file from the given path.
     */
    public static ERRepoFile load(String path) throws IOException {
        return parse(Files.readAllBytes(Paths.get(path)));
    }

    /**
     * Writes one length-prefixed message (the transport of request and answer).
     */
    public static void writeMessage(OutputStream out, byte[] message) throws IOException {
        DataOutputStream data = new DataOutputStream(out);
        data.writeInt(message.length);
        data.write(message);
        data.flush();
    }

    /**
     * Reads one length-prefixed message.
     */
    public static byte[] readMessage(InputStream in) throws IOException {
        DataInputStream data = new DataInputStream(in);
        int length = data.readInt();
        if (length < 0) {
            throw new IOException("Malformed message.");
        }
        byte[] message = new byte[length];
        data.readFully(message);
        return message;
    }

    private static String encode(Object value) {
        if (value instanceof Integer) {
            return "I\t" + value;
        }
        return "S\t" + Base64.getEncoder().encodeToString(value.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Object decode(String kind, String value) {
        if ("I".equals(kind)) {
            return Integer.valueOf(value);
        }
        return new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
    }
}
