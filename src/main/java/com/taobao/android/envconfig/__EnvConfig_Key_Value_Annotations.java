/*
 * Declares one environment key-value entry, for the "channel" key, through annotations on an empty
 * holder class.
 */
package com.taobao.android.envconfig;

import com.taobao.android.envconfig.api.kv.EnvKeyValue;
import com.taobao.android.envconfig.api.kv.EnvKeyValues;

@EnvKeyValues(
        values = {
                @EnvKeyValue(key = "channel", value = "700342")
        }
)
public class __EnvConfig_Key_Value_Annotations {
}
