/*
 * Decodes an Android binary XML file (such as the AndroidManifest.xml inside an APK) as a
 * forward-only stream of tag and text events. open reads the whole stream into a little-endian
 * buffer, so it must run before next. Each call to next walks chunk by chunk: string pool chunks
 * refill the string table, and tag chunks set the name and attribute array that the getters read
 * until the following event. Attribute names and raw values are indexes into that string table, so
 * the pool must come before the tags that use it.
 */
package com.taobao.arpc.parser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * Pull parser of Android's compiled (binary) XML, as an APK holds its AndroidManifest.xml:
 * start and end tags, text, and the attributes of each start tag.
 */
public class AXmlResourceParser {
    private static final int CHUNK_STRING_POOL = 0x0001;
    private static final int CHUNK_START_TAG = 0x0102;
    private static final int CHUNK_END_TAG = 0x0103;
    private static final int CHUNK_TEXT = 0x0104;
    private static final int UTF8_FLAG = 0x100;
    private static final int TYPE_STRING = 0x03;
    private static final int TYPE_INT_DEC = 0x10;
    private static final int TYPE_INT_BOOLEAN = 0x12;

    /**
     * Holds the whole file; null until open runs, and next throws while it is null.
     */
    private ByteBuffer buffer;
    private String[] strings = new String[0];
    private int event = XmlPullParser.START_DOCUMENT;
    private String name;
    /** Per attribute: name index, raw value index, value type, value data. */
    private int[] attributes = new int[0];

    /**
     * Reads the stream to its end but does not close it.
     */
    public void open(InputStream stream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = stream.read(chunk)) != -1) {
            out.write(chunk, 0, n);
        }
        buffer = ByteBuffer.wrap(out.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        // the file's own header: type, header size, file size
        buffer.position(buffer.getShort(2) & 0xffff);
        event = XmlPullParser.START_DOCUMENT;
    }

    public int next() throws XmlPullParserException {
        if (buffer == null) {
            throw new XmlPullParserException("not opened");
        }
        // Fewer than 8 bytes left cannot hold a chunk header, so the document ends there.
        while (buffer.remaining() >= 8) {
            int start = buffer.position();
            int type = buffer.getShort(start) & 0xffff;
            int headerSize = buffer.getShort(start + 2) & 0xffff;
            int size = buffer.getInt(start + 4);
            // A size under 8 would keep next on the same chunk forever, and one past the limit
            // would read beyond the data.
            if (size < 8 || start + size > buffer.limit()) {
                throw new XmlPullParserException("bad chunk at " + start);
            }
            // Moving to the chunk's end first lets the code below use absolute reads, and lets
            // unknown chunk types fall through and be skipped.
            buffer.position(start + size);
            if (type == CHUNK_STRING_POOL) {
                readStrings(start, headerSize);
            } else if (type == CHUNK_START_TAG) {
                int body = start + headerSize;
                // The tag body starts with a namespace index, then the tag name's string index at
                // offset 4.
                name = string(buffer.getInt(body + 4));
                int attributeStart = buffer.getShort(body + 8) & 0xffff;
                int attributeSize = buffer.getShort(body + 10) & 0xffff;
                int count = buffer.getShort(body + 12) & 0xffff;
                attributes = new int[count * 4];
                for (int i = 0; i < count; i++) {
                    // Attributes are attributeSize bytes apart from attributeStart, both counted
                    // from the tag body.
                    int at = body + attributeStart + i * attributeSize;
                    attributes[i * 4] = buffer.getInt(at + 4);
                    attributes[i * 4 + 1] = buffer.getInt(at + 8);
                    // Each attribute holds a 4-byte namespace, the name at 4, the raw value at 8,
                    // a type byte at 15 and the data at 16.
                    attributes[i * 4 + 2] = buffer.get(at + 15) & 0xff;
                    attributes[i * 4 + 3] = buffer.getInt(at + 16);
                }
                return event = XmlPullParser.START_TAG;
            } else if (type == CHUNK_END_TAG) {
                name = string(buffer.getInt(start + headerSize + 4));
                attributes = new int[0];
                return event = XmlPullParser.END_TAG;
            } else if (type == CHUNK_TEXT) {
                attributes = new int[0];
                return event = XmlPullParser.TEXT;
            }
            // namespaces and the resource id map carry nothing that is read here
        }
        return event = XmlPullParser.END_DOCUMENT;
    }

    public String getName() {
        // Text chunks leave the last tag's name in place, so it is masked here.
        return event == XmlPullParser.TEXT ? null : name;
    }

    public int getAttributeCount() {
        // Returns -1 outside a start tag, and the index getters then hit an empty array and throw.
        return event == XmlPullParser.START_TAG ? attributes.length / 4 : -1;
    }

    public String getAttributeName(int index) {
        return string(attributes[index * 4]);
    }

    /** The attribute's text: its raw string, else its typed value written out. */
    public String getAttributeValue(int index) {
        // A missing raw value is stored as an index outside the table, which string maps to null,
        // so the typed value is used.
        String raw = string(attributes[index * 4 + 1]);
        if (raw != null) {
            return raw;
        }
        int type = attributes[index * 4 + 2];
        int data = attributes[index * 4 + 3];
        if (type == TYPE_STRING) {
            return string(data);
        } else if (type == TYPE_INT_DEC) {
            return String.valueOf(data);
        } else if (type == TYPE_INT_BOOLEAN) {
            return String.valueOf(data != 0);
        }
        // Other types print their data in hex, with type 0x01 given an '@' prefix, as in data
        // 0x7f010000 giving "@0x7f010000".
        return (type == 0x01 ? "@" : "") + "0x" + Integer.toHexString(data);
    }

    /** The attribute's typed value, e.g. the resource id of a reference. */
    public int getAttributeValueData(int index) {
        return attributes[index * 4 + 3];
    }

    private String string(int index) {
        // Any index outside the current table, including negative ones, gives null instead of
        // throwing.
        return index >= 0 && index < strings.length ? strings[index] : null;
    }

    private void readStrings(int start, int headerSize) {
        int count = buffer.getInt(start + 8);
        int flags = buffer.getInt(start + 16);
        // The offset at 20 is counted from the chunk start, and each string's own offset is added
        // to it.
        int stringsStart = start + buffer.getInt(start + 20);
        boolean utf8 = (flags & UTF8_FLAG) != 0;
        strings = new String[count];
        for (int i = 0; i < count; i++) {
            // The offset table sits right after the chunk header, 4 bytes per string.
            int at = stringsStart + buffer.getInt(start + headerSize + i * 4);
            if (utf8) {
                // The first length is in characters and only skipped, taking one byte unless its
                // top bit is set.
                at += (buffer.get(at) & 0x80) != 0 ? 2 : 1; // length in characters
                int length = buffer.get(at) & 0xff;
                if ((length & 0x80) != 0) {
                    // A byte length with its top bit set spans two bytes: 0x81 0x20 gives (0x01 <<
                    // 8) | 0x20 = 288.
                    length = ((length & 0x7f) << 8) | (buffer.get(at + 1) & 0xff);
                    at++;
                }
                at++;
                byte[] bytes = new byte[length];
                for (int k = 0; k < length; k++) {
                    bytes[k] = buffer.get(at + k);
                }
                strings[i] = new String(bytes, Charset.forName("UTF-8"));
            } else {
                int length = buffer.getShort(at) & 0xffff;
                if ((length & 0x8000) != 0) {
                    // A UTF-16 length with its top bit set spans two shorts: 0x8001 0x0002 gives
                    // (1 << 16) | 2 = 65538 chars.
                    length = ((length & 0x7fff) << 16) | (buffer.getShort(at + 2) & 0xffff);
                    at += 2;
                }
                at += 2;
                char[] chars = new char[length];
                for (int k = 0; k < length; k++) {
                    chars[k] = buffer.getChar(at + k * 2);
                }
                strings[i] = new String(chars);
            }
        }
    }
}
