package com.taobao.ju.track.a;

import com.taobao.ju.track.csv.CsvReader;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/** CsvReader under the short names some callers use: d() reads a record, a() gives it, g() closes. */
public class c extends CsvReader {

    public c(InputStream in, Charset charset) {
        super(in, charset);
    }

    public boolean d() throws IOException {
        return readRecord();
    }

    public String a() {
        return getRawRecord();
    }

    public void g() {
        close();
    }
}
