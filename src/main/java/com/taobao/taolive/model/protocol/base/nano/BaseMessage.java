/*
 * Defines two nano-protobuf message types: a time range carrying a string-to-string map, and an
 * item description made of seven strings. In each class, clear() resets every field to its default
 * and sets cachedSize to -1, and the constructor calls it. writeTo emits only fields that differ
 * from their default. mergeFrom reads tags in a loop until it sees tag 0 or parseUnknownField
 * returns false. parseFrom hands the bytes to MessageNano.mergeFrom on a fresh instance, so a
 * parsed message starts from the cleared defaults.
 */
package com.taobao.taolive.model.protocol.base.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MapFactories;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.Map;

/**
 * Nano protobuf messages. In each class, computeSerializedSize() adds up its size under the
 * same conditions writeTo uses to write fields. The two must skip the same fields, or the summed size will not match the
 * bytes written.
 */
public interface BaseMessage {
    /**
     * Wire layout: fields 1 and 2 are int64 varints, and field 3 is a map from string to string.
     */
    public final static class RangeMessage extends MessageNano {

        public long startTime;

        public long endTime;

        /**
         * Null means the map is absent, so nothing is written for it; mergeFrom creates the map
         * when the first entry arrives.
         */
        public Map <String, String> extras;

        public RangeMessage() {
            clear();
        }

        public RangeMessage clear() {
            startTime = 0L;
            endTime = 0L;
            extras = null;
            // -1 marks the cached size as unknown, so the next getSerializedSize call recomputes
            // it instead of reusing a stale value.
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // Zero is the default, so a zero time is not written and reads back as 0 from clear().
            if (startTime != 0L) {
                output.writeInt64(1, startTime);
            }
            if (endTime != 0L) {
                output.writeInt64(2, endTime);
            }
            if (this.extras != null) {
                // 3 is the field number, and the two 9s are the library's string type code for key
                // and value, the same codes computeMapFieldSize and mergeMapEntry receive.
                InternalNano.serializeMapField(output, this.extras, 3, 9, 9);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (startTime != 0L) {
                size += CodedOutputByteBufferNano
                        .computeInt64Size(1, startTime);
            }
            if (endTime != 0L) {
                size += CodedOutputByteBufferNano
                        .computeInt64Size(2, endTime);
            }
            if (extras != null) {
                size += InternalNano.computeMapFieldSize(extras, 3, 9, 9);
            }
            return size;
        }

        @Override
        public RangeMessage mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            final MapFactories.MapFactory mapFactory = MapFactories.getMapFactory();
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    // Tag 0 is what readTag returns at the end of the input.
                    case 0:
                        return this;
                    default: {
                        // parseUnknownField skips fields this class does not know, so newer
                        // senders can add fields; it returns false on an end-group tag, which ends
                        // this message.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // A tag is the field number shifted left by 3, ORed with the wire type: 1<<3|0
                    // = 8 and 2<<3|0 = 16 for the two varint times.
                    case 8: {
                        startTime = input.readInt64();
                        break;
                    }
                    case 16: {
                        endTime = input.readInt64();
                        break;
                    }
                    // 3<<3|2 = 26, a length-delimited entry. Each occurrence carries one key/value
                    // pair merged into extras, and 10 and 18 are the tags of the entry's own key
                    // (field 1) and value (field 2).
                    case 26: {
                        this.extras = InternalNano.mergeMapEntry(input, this.extras, mapFactory, 9, 9, null, 10, 18);
                        break;
                    }
                }
            }
        }

        /**
         * Malformed bytes surface as InvalidProtocolBufferNanoException from
         * MessageNano.mergeFrom.
         */
        public static RangeMessage parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano
                    .mergeFrom(new RangeMessage(), data);
        }
    }

    /**
     * Seven string fields, numbered 1 to 7 in declaration order, all length-delimited on the wire.
     */
    public final static class ItemInfoMessage extends MessageNano {

        public String title;

        public String subtitle;

        public String summary;

        public String url;

        public String imageUrl;

        public String iconUrl;

        public String link;


        public ItemInfoMessage() {
            clear();
        }

        /**
         * Fields must never be null: writeTo and computeSerializedSize() call equals on every one of them.
         */
        public ItemInfoMessage clear() {
            title = "";
            subtitle = "";
            summary = "";
            url = "";
            imageUrl = "";
            iconUrl = "";
            link = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // An empty string is the default and is not written, so after a round trip an empty
            // field and an unset field both read back as "".
            if (!this.title.equals("")) {
                output.writeString(1, this.title);
            }
            if (!this.subtitle.equals("")) {
                output.writeString(2, this.subtitle);
            }
            if (!this.summary.equals("")) {
                output.writeString(3, this.summary);
            }
            if (!this.url.equals("")) {
                output.writeString(4, this.url);
            }
            if (!this.imageUrl.equals("")) {
                output.writeString(5, this.imageUrl);
            }
            if (!this.iconUrl.equals("")) {
                output.writeString(6, this.iconUrl);
            }
            if (!this.link.equals("")) {
                output.writeString(7, this.link);
            }

            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.title.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(1, this.title);
            }
            if (!this.subtitle.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(2, this.subtitle);
            }
            if (!this.summary.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(3, this.summary);
            }
            if (!this.url.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(4, this.url);
            }
            if (!this.imageUrl.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(5, this.imageUrl);
            }
            if (!this.iconUrl.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(6, this.iconUrl);
            }
            if (!this.link.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(7, this.link);
            }
            return size;
        }

        @Override
        public ItemInfoMessage mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Tags are field<<3|2, so field 1 gives 10 and field 7 gives 7<<3|2 = 58. A
                    // repeated tag simply overwrites, so the last value on the wire wins.
                    case 10: {
                        this.title = input.readString();
                        break;
                    }
                    case 18: {
                        this.subtitle = input.readString();
                        break;
                    }
                    case 26: {
                        this.summary = input.readString();
                        break;
                    }
                    case 34: {
                        this.url = input.readString();
                        break;
                    }
                    case 42: {
                        this.imageUrl = input.readString();
                        break;
                    }
                    case 50: {
                        this.iconUrl = input.readString();
                        break;
                    }
                    case 58: {
                        this.link = input.readString();
                        break;
                    }
                }
            }
        }

        /**
         * Builds a fresh cleared instance and fills it from the bytes.
         */
        public static ItemInfoMessage parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano
                    .mergeFrom(new ItemInfoMessage(), data);
        }
    }




}
