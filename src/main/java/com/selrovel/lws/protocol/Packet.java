/*
 * Holds a protocol packet as a set of attributes and turns it into bytes, with a 16-bit sequence
 * number and checksum carried together in one SEQ_CHECKSUM attribute. setSeqChecksum packs both
 * values into four bytes and stores them AES-encrypted when a StreamCipher is set, or only padded
 * when none is set. getSequence and getCheckSum decode that attribute again on every call, so the
 * reading side needs the same cipher set, through the constructor or setStreamCipher. type() gives
 * each concrete subclass the numeric code that PacketFactory.newInstance maps back to a class.
 */
package com.selrovel.lws.protocol;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

public abstract class Packet {

    protected int    sequence = 0;
    protected int    checkSum = 0;
    protected StreamCipher cipher;
    public final Attributes attributes = new Attributes();

    public int version;

    public Packet(StreamCipher cipher, int version) {
        this.cipher = cipher;
        this.version = version;
    }

    public Packet(int version) {
        this(null,  version);
    }

    public interface Type {
        int RESP = 0;
        int REQ = 1;
        int CONTROL = 2;
        int DATA = 3;
    }

    /**
     * Compares the exact runtime class, so a subclass of any of the four packet classes is not
     * matched and throws.
     */
    public int type() {
        Class<? extends Packet> clazz = this.getClass();
        int type;
        if (clazz == HelloResponse.class) {
            type = Type.RESP;
        } else if (clazz == HelloRequest.class) {
            type = Type.REQ;
        } else if (clazz == ControlRequest.class) {
            type = Type.CONTROL;
        } else if (clazz == Data.class) {
            type = Type.DATA;
        } else {
            throw new RuntimeException("Unregistered packet type: " + clazz);
        }
        return type;
    }

    public void load(byte[] in) {
        loadWithAtts(in, Integer.MAX_VALUE);
    }

    public void loadWithAtts(byte[] in, int attCount) {
        attributes.load(in, attCount);
    }

    public int getSequence() {
        // When a SEQ_CHECKSUM attribute exists, its decoded value overwrites whatever setSequence
        // stored, so setSequence alone has no lasting effect on such a packet.
        delayLoadSEQCheckSum();
        return sequence;
    }

    public int getCheckSum() {
        delayLoadSEQCheckSum();
        return checkSum;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setCheckSum(int checkSum) {
        this.checkSum = checkSum;
    }

    private void delayLoadSEQCheckSum() {
        byte[] seqCheckSum = attributes.getByteArray(Attributes.Name.SEQ_CHECKSUM);
        if (seqCheckSum != null) {
            seqChecksum(seqCheckSum);
        }
    }


    protected void seqChecksum(byte[] bytes) {
        try {
            // Needs the same AES key that encrypted the attribute; decryptData also strips the
            // padding.
            if (cipher != null) {
                unpackSeqCheckSum(cipher.decryptData(bytes));
            } else {
                // No cipher, therefore only strip the padding
                unpackSeqCheckSum(Utils.unpadding(bytes));
            }
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }

    public void setSeqChecksum(int seq, int checkSum) {
        this.sequence = seq;
        this.checkSum = checkSum;
        // Both branches store 16 bytes. The 4 packed bytes get a count byte and 11 filler bytes,
        // and the cipher branch then encrypts that single AES block.
        try {
            if (null != this.cipher) {
                attributes.putByteArray(Attributes.Name.SEQ_CHECKSUM, cipher.encryptData(packSeqCheckSum()));
            } else {
                // No cipher, therefore only padded
                attributes.putByteArray(Attributes.Name.SEQ_CHECKSUM, Utils.padding(packSeqCheckSum(), 0, 4));
            }
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }

    public byte[] dump() {
        ByteBuffer bb = ByteBuffer.allocate(lenOfAttributes());
        attributes.dump(bb);
        ((Buffer) bb).flip();
        return Utils.toBytes(bb);
    }

    public void setStreamCipher(StreamCipher cipher) {
        this.cipher = cipher;
    }

    public int lenOfAttributes() {
        return attributes.length();
    }

    public int countOfAttributes() {
        return attributes.attsCounter();
    }

    protected byte[] packSeqCheckSum() {
        ByteBuffer out = ByteBuffer.allocate(4);
        // Both values are cut to 16 bits and written big-endian, so a sequence of 70000 reads back
        // as 4464.
        out.putShort((short)sequence);
        out.putShort((short)checkSum);
        ((Buffer) out).flip();
        return Utils.toBytes(out);
    }

    protected void unpackSeqCheckSum(byte [] dd) {
        sequence = Utils.readUnsignedShort(dd,0, 2);
        checkSum = Utils.readUnsignedShort(dd,2, 2);
    }




}
