/*
 * Builds a form body from parameter pairs. Each pair is encoded with the given charset, or UTF-8
 * if none is given, and the pairs are joined with '&'. The result is stored through StringEntity.
 * A null or empty list gives an empty body.
 */
package com.taobao.android.networking.entity;

import com.taobao.android.networking.Request;
import com.taobao.android.networking.util.ParameterPair;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;

public class ParameterEntity extends StringEntity implements Request.Entity {

    public ParameterEntity(List<ParameterPair> parameterPairs) throws UnsupportedEncodingException {
        super(createContent(parameterPairs,null));
    }

    public ParameterEntity(List<ParameterPair> parameterPairs, String encode) throws UnsupportedEncodingException {
        super(createContent(parameterPairs,encode));
        // Only this constructor records the encoding. If encode is null, the content is still
        // encoded as UTF-8 but getContentEncoding returns null. The one-argument constructor keeps
        // StringEntity's default of UTF-8.
        setContentEncoding(encode);
    }

    private static String createContent(List<ParameterPair> parameterPairs, String encode) throws UnsupportedEncodingException {
        String content;
        if (parameterPairs != null && !parameterPairs.isEmpty()) {
            if(encode == null){
                encode = "UTF-8";
            }
            StringBuilder builder = new StringBuilder();
            for (Iterator<ParameterPair> iterator = parameterPairs.iterator(); iterator.hasNext(); ) {
                ParameterPair pair = iterator.next();
                builder.append(pair.encode(encode));
                // The separator goes only between pairs, so three pairs give X&Y&Z with no
                // trailing '&'.
                if (iterator.hasNext()) {
                    builder.append("&");
                }
            }
            content = builder.toString();
        } else {
            content = "";
        }
        return content;
    }

}
