package mtopsdk.mtop.util;

import com.alibaba.fastjson.JSON;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import java.nio.charset.Charset;

/** Binds a gateway answer's body to an output class. */
public final class MtopConvert {

    private MtopConvert() {
    }

    public static BaseOutDo mtopResponseToOutputDO(MtopResponse response, Class<?> outClass) {
        if (response == null || outClass == null || response.getBytedata() == null) {
            return null;
        }
        Object out = JSON.parseObject(new String(response.getBytedata(), Charset.forName("UTF-8")), outClass);
        return out instanceof BaseOutDo ? (BaseOutDo) out : null;
    }
}
