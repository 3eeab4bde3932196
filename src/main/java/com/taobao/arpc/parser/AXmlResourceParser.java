package com.taobao.arpc.parser;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * Pull parser of Android's compiled (binary) XML, as an APK's AndroidManifest.xml holds it: the
 * string pool, then start and end tags with their attributes. next() gives the XmlPullParser event
 * types START_TAG, END_TAG, TEXT and, at the end, END_DOCUMENT.
 */
public class AXmlResourceParser {

    private static final int CHUNK_XML = 0x0003;
    private static final int CHUNK_STRING_POOL = 0x0001;
    private static final int CHUNK_START_TAG = 0x0102;
    private static final int CHUNK_END_TAG = 0x0103;
    private static final int CHUNK_TEXT = 0x0104;
    private static final int UTF8_FLAG = 1 << 8;

    private static final int TYPE_REFERENCE = 0x01;
    private static final int TYPE_ATTRIBUTE = 0x02;
    private static final int TYPE_STRING = 0x03;
    private static final int TYPE_INT_HEX = 0x11;
    private static final int TYPE_INT_BOOLEAN = 0x12;

    private ByteBuffer buf;
    private String[] strings = new String[0];
    private int event = XmlPullParser.START_DOCUMENT;
    private String name;
    private String text;
    /** Per attribute: name, raw value, value type, value data (string indexes or -1). */
    private int[] attrs = new int[0];

    public void open(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) {
            out.write(b, 0, n);
        }
        in.close();
        buf = ByteBuffer.wrap(out.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        if (buf.remaining() < 8 || (buf.getShort(0) & 0xffff) != CHUNK_XML) {
            throw new IOException("not a binary XML file");
        }
        buf.position(buf.getShort(2) & 0xffff);
        event = XmlPullParser.START_DOCUMENT;
    }

    public void close() {
        buf = null;
    }

    /** The next tag or text, skipping namespaces and the resource map; END_DOCUMENT at the end. */
    public int next() throws IOException {
        if (buf == null) {
            throw new IOException("parser not open");
        }
        while (buf.remaining() >= 8) {
            int start = buf.position();
            int type = buf.getShort(start) & 0xffff;
            int headerSize = buf.getShort(start + 2) & 0xffff;
            int size = buf.getInt(start + 4);
            if (size < 8 || start + size > buf.limit()) {
                throw new IOException("bad chunk at " + start);
            }
            buf.position(start + size);
            if (type == CHUNK_STRING_POOL) {
                readStrings(start);
            } else if (type == CHUNK_START_TAG) {
                int body = start + headerSize;
                name = string(buf.getInt(body + 4));
                int attrStart = buf.getShort(body + 8) & 0xffff;
                int attrSize = buf.getShort(body + 10) & 0xffff;
                int count = buf.getShort(body + 12) & 0xffff;
                attrs = new int[count * 4];
                for (int i = 0; i < count; i++) {
                    int a = body + attrStart + i * attrSize;
                    attrs[i * 4] = buf.getInt(a + 4);
                    attrs[i * 4 + 1] = buf.getInt(a + 8);
                    attrs[i * 4 + 2] = buf.get(a + 15) & 0xff;
                    attrs[i * 4 + 3] = buf.getInt(a + 16);
                }
                return event = XmlPullParser.START_TAG;
            } else if (type == CHUNK_END_TAG) {
                name = string(buf.getInt(start + headerSize + 4));
                attrs = new int[0];
                return event = XmlPullParser.END_TAG;
            } else if (type == CHUNK_TEXT) {
                text = string(buf.getInt(start + headerSize));
                return event = XmlPullParser.TEXT;
            }
        }
        return event = XmlPullParser.END_DOCUMENT;
    }

    public String getName() {
        return event == XmlPullParser.START_TAG || event == XmlPullParser.END_TAG ? name : null;
    }

    public String getText() {
        return event == XmlPullParser.TEXT ? text : null;
    }

    /** The current start tag's attribute count; -1 on any other event. */
    public int getAttributeCount() {
        return event == XmlPullParser.START_TAG ? attrs.length / 4 : -1;
    }

    public String getAttributeName(int index) {
        return string(attrs[index * 4]);
    }

    /** The value as written: the string, or the typed value in text (@ reference, ? attribute). */
    public String getAttributeValue(int index) {
        int raw = attrs[index * 4 + 1];
        int type = attrs[index * 4 + 2];
        int data = attrs[index * 4 + 3];
        if (raw != -1) {
            return string(raw);
        }
        switch (type) {
            case TYPE_STRING:
                return string(data);
            case TYPE_REFERENCE:
                return String.format("@%08X", data);
            case TYPE_ATTRIBUTE:
                return String.format("?%08X", data);
            case TYPE_INT_HEX:
                return String.format("0x%08X", data);
            case TYPE_INT_BOOLEAN:
                return data != 0 ? "true" : "false";
            default:
                return String.valueOf(data);
        }
    }

    /** The typed value's data, e.g. the resource id of a reference such as a theme. */
    public int getAttributeValueData(int index) {
        return attrs[index * 4 + 3];
    }

    private String string(int index) {
        return index >= 0 && index < strings.length ? strings[index] : null;
    }

    private void readStrings(int start) {
        int count = buf.getInt(start + 8);
        boolean utf8 = (buf.getInt(start + 16) & UTF8_FLAG) != 0;
        int data = start + buf.getInt(start + 20);
        int headerSize = buf.getShort(start + 2) & 0xffff;
        strings = new String[count];
        for (int i = 0; i < count; i++) {
            int p = data + buf.getInt(start + headerSize + i * 4);
            if (utf8) {
                p += (buf.get(p) & 0x80) != 0 ? 2 : 1;
                int len = buf.get(p) & 0xff;
                if ((len & 0x80) != 0) {
                    len = ((len & 0x7f) << 8) | (buf.get(p + 1) & 0xff);
                    p += 2;
                } else {
                    p += 1;
                }
                strings[i] = new String(buf.array(), p, len, Charset.forName("UTF-8"));
            } else {
                int len = buf.getShort(p) & 0xffff;
                if ((len & 0x8000) != 0) {
                    len = ((len & 0x7fff) << 16) | (buf.getShort(p + 2) & 0xffff);
                    p += 4;
                } else {
                    p += 2;
                }
                char[] chars = new char[len];
                for (int c = 0; c < len; c++) {
                    chars[c] = buf.getChar(p + c * 2);
                }
                strings[i] = new String(chars);
            }
        }
    }
}
