package com.taobao.ju.track.csv;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

/** Reads a CSV text one record (line) at a time; the raw record is the line as written. */
public class CsvReader {

    private final BufferedReader reader;
    private String record;

    public CsvReader(InputStream in, Charset charset) {
        this.reader = new BufferedReader(new InputStreamReader(in, charset));
    }

    /** Moves to the next record; false at the end. */
    public boolean readRecord() throws IOException {
        record = reader.readLine();
        return record != null;
    }

    public boolean hasNext() throws IOException {
        return readRecord();
    }

    public String getRawRecord() {
        return record;
    }

    public String readRow() {
        return record;
    }

    /** The record's fields, split on commas outside double quotes. */
    public String[] getValues() {
        if (record == null) {
            return new String[0];
        }
        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < record.length(); i++) {
            char ch = record.charAt(i);
            if (ch == '"') {
                if (quoted && i + 1 < record.length() && record.charAt(i + 1) == '"') {
                    cur.append('"');
                    i++;
                } else {
                    quoted = !quoted;
                }
            } else if (ch == ',' && !quoted) {
                out.add(cur.toString());
                cur.setLength(0);
            } else {
                cur.append(ch);
            }
        }
        out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    public void close() {
        try {
            reader.close();
        } catch (IOException ignored) {
            // nothing left to do
        }
    }
}
