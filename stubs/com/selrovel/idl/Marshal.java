package com.selrovel.idl;

/** A model read from the channel's wire format: decode receives each field by its number. */
public interface Marshal {

    void decode(int field, Object value);
}
