/*
 * Holds two raw byte arrays that decode fills by field number 1 or 2; any other number is ignored.
 */
package com.selrovel.protocol.config;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class DeliveryRegModel implements Marshal {
    @FieldId(1)
    public byte[] pushBytes;
    @FieldId(2)
    public byte[] protocolConfigBytes;

    @Override
    public void decode(int field, Object value) {
      switch (field) {
        case 1:
          pushBytes = (byte[])value;
          break;
        case 2:
          protocolConfigBytes = (byte[])value;
          break;
      }
    }
  }
