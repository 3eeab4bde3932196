package com.taobao.android.gemini.convert;

import com.taobao.android.gemini.model.GeminiVariableComponent;

/**
 * Turns a stored or received payload into variables.
 */
public interface GeminiConvert {

    GeminiVariableComponent convert(String json);
}
