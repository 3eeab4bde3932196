/*
 * Reads response headers for an A/B-test version and a switch version and hands each non-blank one
 * to the Gemini singleton. The A/B header drives GeminiType.Variable and the switch header drives
 * GeminiType.Switch; both are checked on every call, in that order. A value equal to "v=0" goes to
 * methodWithTimeAndVersionControl with true, and any other value starts a remote fetch for that
 * version. Callers reach it through the lazily created instance from getInstance.
 */
package com.taobao.android.gemini.interceptor;

import com.taobao.android.gemini.Gemini;
import com.taobao.android.gemini.GeminiType;
import com.taobao.android.gemini.StringUtils;

import java.util.List;
import java.util.Map;

public class GeminiResponseInterceptor {

  // MTOP Response Headers包通用的试验header参数
  private static final String ABTEST_HEADER_KEY = "MTOP-X-WopABTest";
  /**
   * The lowercase names are tried when the exact-case key is missing, because Map.get matches keys
   * exactly.
   */
  private static final String ABTEST_HEADER_KEY_LOWERCASE = "mtop-x-wopabtest";
  private static final String SWITCH_HEADER_KEY = "MTOP-X-WopSwitch";
  private static final String SWITCH_HEADER_KEY_LOWERCASE = "mtop-x-wopswitch";

  private static final String HEADER_RULE_NONE = "v=0";

  private static GeminiResponseInterceptor responseInterceptor;

  public static GeminiResponseInterceptor getInstance() {
    if(responseInterceptor == null) {
      responseInterceptor = new GeminiResponseInterceptor();
    }
    return responseInterceptor;
  }

  public void interceptor(Map<String, List<String>> headerFields) {

    try {
      List<String> abTestHeader = headerFields.get(ABTEST_HEADER_KEY);
      if(abTestHeader == null) {
        abTestHeader = headerFields.get(ABTEST_HEADER_KEY_LOWERCASE);
      }
      // Only the first header value is used. A missing or empty header gives null, which
      // isNotBlank rejects.
      String abTestVersion = getArrayIndex(abTestHeader, 0);
      GeminiType type = GeminiType.Variable;

      if(StringUtils.isNotBlank(abTestVersion)){   // 服务端在Header中下发versionid

        Gemini gemini = Gemini.getInstance();

        if(StringUtils.isEquals(HEADER_RULE_NONE, abTestVersion)) {
          gemini.methodWithTimeAndVersionControl(abTestVersion, type, true);
        } else {

          gemini.startFetchRemote(abTestVersion, type);
        }
      }

      List<String> switchHeader = headerFields.get(SWITCH_HEADER_KEY);
      if(switchHeader == null) {
        switchHeader = headerFields.get(SWITCH_HEADER_KEY_LOWERCASE);
      }

      String switchVersion = getArrayIndex(switchHeader, 0);
      if(StringUtils.isNotBlank(switchVersion)) {

        Gemini gemini = Gemini.getInstance();
        type = GeminiType.Switch;

        if(StringUtils.isEquals(HEADER_RULE_NONE, switchVersion)) {
          gemini.methodWithTimeAndVersionControl(switchVersion, type, true);
        } else {
          gemini.startFetchRemote(switchVersion, type);
        }
      }
    } catch (Throwable e) {
      // Catching Throwable keeps any failure here, including a null headerFields map, from
      // reaching the caller; the error is only printed.
      e.printStackTrace();
    }
  }

  /**
   * Returns null instead of throwing for a null list, an empty list or an index past the end.
   */
  private <T> T getArrayIndex(List<T> list, int index) {
    if (list == null || list.isEmpty() || index >= list.size()) {
      return null;
    } else {
      return list.get(index);
    }
  }

}
