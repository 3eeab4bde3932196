/*
 * Static helpers that read an HTTP response's header map and body. They detect gzip encoding, an
 * image content type, the body length, the ":status" code and a redirect target, store cookies,
 * and flatten a header list into a map. gunzip takes a 1024-byte buffer from ByteArrayPool and
 * hands it back after a successful read. The methods share no state and can be called in any
 * order, with one exception: isGzipEncoded removes the content-encoding entry from the caller's
 * map. Some lookups use exact lowercase keys, while getRedirectUrl and storeCookies compare header
 * names case-insensitively.
 */
package anetwork.channel.anet;

import android.text.TextUtils;

import anet.channel.strategy.UrlStrategy;

import anetwork.channel.Header;
import anetwork.channel.bytes.ByteArray;
import anetwork.channel.bytes.ByteArrayPool;
import anetwork.channel.cookie.CookieManager;
import anetwork.channel.entity.RequestConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import mtopsdk.common.util.HeaderHandlerUtil;
import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;

/**
 * Http Response 相关处理
 */
public class ResponseHelper {


    /**
     * 判断请求返回结果是否是Gzip压缩格式，是则移除content-encoding头
     *
     * @param originHeaders
     * @return 是否Gzip压缩格式
     */
    public static boolean isGzipEncoded(Map<String, List<String>> originHeaders) {
        boolean ret = false;
        if (originHeaders != null) {
            List<String> tmpList = null;
            // The lookup is an exact key match, so only the lowercase name "content-encoding" is
            // found here.
            tmpList = originHeaders.get("content-encoding");
            if (tmpList != null) {
                // Only the first value decides, so a second listed encoding is ignored.
                String contentEncoding = tmpList.get(0);
                if ("gzip".equalsIgnoreCase(contentEncoding)) {
                    ret = true;
                    // Removing the header changes the caller's map, so a second call on the same
                    // map returns false.
                    originHeaders.remove("content-encoding");
                }
            }
        }
        return ret;
    }

    /**
     * 判断请求返回结果是否是图片类型
     *
     * @param originHeaders
     * @return 是否图片类型
     */
    public static boolean isImageContentType(Map<String, List<String>> originHeaders) {
        boolean ret = false;
        if (originHeaders != null) {
            List<String> tmpList = null;
            tmpList = originHeaders.get("content-type");
            if (tmpList != null) {
                for (String contenttype : tmpList) {
                    // This is a substring test, so "image/png" matches, and so does any value
                    // containing "image/"; the first match returns at once.
                    if (contenttype.indexOf("image/") != -1) {
                        return true;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * 解析Http返回Body长度
     *
     * @param headers
     * @return 返回http response的BodyLength
     */
    public static int parseBodyLength(Map<String, List<String>> headers) {
        int length = 0;
        try {
            String content_length = HeaderHandlerUtil.getSingleHeaderFieldByKey(headers, "content-length");
            if (StringUtils.isNotBlank(content_length)) {
                // A value that is not a number, such as "abc", throws; the catch below keeps
                // length at 0.
                length = Integer.valueOf(content_length);
            } else {
                TBSdkLog.i("ANet.ResponseHelper", "[parseBodyLength]there is no Content-Length response header field ");
            }

        } catch (Exception e) {
            TBSdkLog.i("ANet.ResponseHelper", "[parseBodyLength]content-length prase exception");
        }
        // -1 marks that x-bin-length is missing or unparseable, so content-length stays in force.
        // For example, content-length "2048" with x-bin-length "512" returns 512, and with no
        // usable header at all the result is 0.
        int api4_len = -1;
        try {
            String m_bin_length = HeaderHandlerUtil.getSingleHeaderFieldByKey(headers, "x-bin-length");
            if (StringUtils.isNotBlank(m_bin_length)) {
                api4_len = Integer.valueOf(m_bin_length);
            }
        } catch (Exception e) {
            TBSdkLog.i("ANet.ResponseHelper", "[parseBodyLength]x-bin-length prase exception");
        }
        if (api4_len != -1) {
            length = api4_len;
        }
        return length;
    }

    /**
     * 解析Http返回头中的StatusCode
     *
     * @param headers
     * @return 返回http response status code
     */
    public static int parseStatusCode(Map<String, List<String>> headers) {
        int ret = -1;
        if (headers != null) {
            try {
                // A missing ":status" key makes get return null, and the NullPointerException is
                // caught, so the result stays -1.
                ret = Integer.valueOf(headers.get(":status").get(0));
            } catch (Exception e) {
                TBSdkLog.i("ANet.ResponseHelper", "status code prase exception");
            }
        }
        return ret;
    }


    /**
     * 解析http返回gzip类型的数据，进行解压
     *
     * @param gzipData
     */
    public static byte[] gunzip(byte[] gzipData) {
        byte[] ret = null;
        if (gzipData == null) {
            return ret;
        }
        ByteArrayInputStream bais = null;
        GZIPInputStream gis = null;
        ByteArrayOutputStream baos = null;
        try {
            bais = new ByteArrayInputStream(gzipData);
            gis = new GZIPInputStream(bais);
            ByteArray buffer = ByteArrayPool.getInstance().acquire(1024);
            // The compressed length is only the starting capacity, and the stream grows as needed.
            baos = new ByteArrayOutputStream(gzipData.length);
            int count;
            // Each read fills at most getDataLength() bytes, which acquire set to 1024 even if the
            // pooled array is larger.
            while ((count = gis.read(buffer.getByteArray(), 0 , buffer.getDataLength())) != -1) {
                baos.write(buffer.getByteArray(), 0, count);
            }
            baos.flush();
            ret = baos.toByteArray();
            buffer.recycle();
            buffer = null;
        } catch (Exception e) {
            // Input that is not valid gzip lands here, and the method returns null, the same
            // result as for null input.
            TBSdkLog.w("ANet.ResponseHelper", "unzip error.", e);
        } finally {
            // Streams are closed in reverse order of opening, and each close failure is logged on
            // its own so the others still run.
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    TBSdkLog.w("ANet.ResponseHelper", "close stream error.", e);
                }
            }
            if (gis != null) {
                try {
                    gis.close();
                } catch (IOException e) {
                    TBSdkLog.w("ANet.ResponseHelper", "close stream error.", e);
                }
            }
            if (bais != null) {
                try {
                    bais.close();
                } catch (IOException e) {
                    TBSdkLog.w("ANet.ResponseHelper", "close stream error.", e);
                }
            }
        }
        return ret;
    }

    /**
     * 解析重定向Url
     *
     * @param request
     * @param statusCode
     * @param originHeaders
     */
    public static URL getRedirectUrl(RequestConfig request, int statusCode, Map<String, List<String>> originHeaders) {
        if (request == null) {
            return null;
        }
        if (!request.canRedirect()) {
            return null;
        }
        boolean isRedirect = false;
        // Only 3xx counts as a redirect, and 304 is excluded because it carries no new location.
        if (statusCode >= 300 && statusCode < 400 && statusCode != 304) {
            isRedirect = true;
        }
        URL url = null;
        // 重定向到新的location
        if (isRedirect) {
            List<String> locationList = null;
            Iterator<Map.Entry<String, List<String>>> entries = originHeaders
                    .entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<String, List<String>> entry = entries.next();
                // The name match ignores case, and if several entries match, the last one iterated
                // wins.
                if ("Location".equalsIgnoreCase(entry.getKey())) {
                    locationList = entry.getValue();
                }
            }
            if (locationList != null && locationList.size() > 0) {
                String location = locationList.get(0);
                if (location == null) {
                    url = null;
                } else if (location.startsWith("http://") || location.startsWith("https://") || location.startsWith("//")) {
                    try {
                        String formalizeUrl = UrlStrategy.getInstance().formalizeUrl(location);
                        if (formalizeUrl == null) {
                            url = new URL(location);
                        } else {
                            url = new URL(formalizeUrl);
                        }
                    } catch (MalformedURLException e) {
                        // A malformed location leaves url null, so the caller sees no redirect.
                        e.printStackTrace();
                    }
                } else {
                    try {
                        url = new URL(request.getOriginalUrl(), location);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return url;
    }

    /*
     * 保存cookie信息
     */
    public static void storeCookies(String url, Map<String, List<String>> heads, String seqNum) {
        if (url == null || heads == null) {
            return;
        }
        try {
            for (Map.Entry<String, List<String>> entry : heads.entrySet()) {
                String key = entry.getKey();
                // Both Set-Cookie and Set-Cookie2 are accepted in any letter case.
                if (key != null && (key.equalsIgnoreCase("Set-cookie")
                        || key.equalsIgnoreCase("Set-cookie2"))) {
                    for (String cookieStr : entry.getValue()) {
                        // Each header value is stored separately, and an exception partway leaves
                        // the cookies stored before it in place.
                        CookieManager.setCookie(url, cookieStr);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins a header list into a name-to-value map. Null and empty input both return the immutable
     * empty map.
     */
    public static Map<String, String> toHeaderMap(List<Header> headers) {
        if (headers == null || headers.isEmpty()) {
            return Collections.emptyMap();
        }
        Map<String, String> map = new HashMap<>();
        // Locking the list itself excludes other code that also synchronizes on the same list
        // while it is being read.
        synchronized (headers) {
            for (int i = 0; i < headers.size(); i++) {
                Header header = headers.get(i);
                if (header != null) {
                    String key = header.getName();
                    String value = header.getValue();
                    if (key != null && value != null) {
                        String oldValue = map.get(key);
                        if (!TextUtils.isEmpty(oldValue)) {
                            // Repeated names join in list order, so Accept: a followed by Accept:
                            // b gives "a,b". The HashMap key match is case-sensitive.
                            value = oldValue + "," + value;
                        }
                        map.put(key, value);
                    }
                }
            }
        }
        return map;
    }

}
