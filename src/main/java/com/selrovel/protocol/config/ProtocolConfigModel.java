/*
 * Holds three Integer settings that decode fills by field number 1 to 3; any other number is
 * ignored, and a field never decoded stays null.
 */
package com.selrovel.protocol.config;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class ProtocolConfigModel implements Marshal {
    @FieldId(1)
    public Integer version;
    @FieldId(2)
    public Integer masterRate;
    @FieldId(3)
    public Integer slaverRate;

    @Override
    public void decode(int field, Object value) {
      switch (field) {
        case 1:
          version = (Integer)value;
          break;
        case 2:
          masterRate = (Integer)value;
          break;
        case 3:
          slaverRate = (Integer)value;
          break;
      }
    }
  }
