/*
 * Maps an exception to an ExceptionCode by testing its runtime type in a fixed order, with
 * UNKNOWN_ERROR as the fallback. A RemoteObjectException is resolved from its message text. Any
 * other non-null exception is checked by class name for a wrong-thread UI error.
 */
package com.taobao.fleamarket.exception;

import com.taobao.android.remoteobject.exception.RemoteObjectException;
import com.taobao.fleamarket.util.StringUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

public class ExceptionCheck {

    /**
     * 根据异常类型解析当前异常信息
     * @param e
     * @return ExceptionCode
     */
    public static ExceptionCode check(Exception e){
        // The default is kept for null input and for any type not matched below.
        ExceptionCode ec = ExceptionCode.UNKNOWN_ERROR;

        if (e instanceof UnknownHostException) { // 找不到主机
            ec = ExceptionCode.CONNECT_ERROR;
        } else if (e instanceof IllegalArgumentException) {
            ec = ExceptionCode.CONNECT_ERROR;
        } else if (e instanceof ConnectTimeoutException) { //连接超时
            ec = ExceptionCode.CONNECT_TIMEOUT;
        } else if (e instanceof SocketTimeoutException) {// 读取超时
            ec = ExceptionCode.SOCKET_TIMEOUT;
        } else if (e instanceof UnsupportedEncodingException) {
            ec = ExceptionCode.ENCODING_ERROR;
        } else if (e instanceof HttpHostConnectException) { // 无法连接到服务器
            ec = ExceptionCode.CONNECT_ERROR;
        } else if (e instanceof ClientProtocolException) {
            ec = ExceptionCode.PROTOCOL_ERROR;
        } else if (e instanceof IOException) {
            ec = ExceptionCode.IO_ERROR;
        } else if (e instanceof RemoteObjectException){
            ec = mtopExceptionCheck(e);
        } else if (e != null) {//考虑异常没处理掉 可能为UI绘制异常
            // The match is on a name substring, so no Android class has to be referenced; for
            // example, android.view.ViewRootImpl$CalledFromWrongThreadException contains the text
            // and yields UI_RUN_ERR.
            String eName = e.getClass().getName();
            if(eName != null && eName.indexOf("CalledFromWrongThreadException") > -1){
                ec = ExceptionCode.UI_RUN_ERR;
            }
        }

        return ec;
    }

    /**
     * Only a message equal to ANDROID_SYS_NETWORK_ERROR gives CONNECT_ERROR; a null exception, a
     * null message or any other text stays UNKNOWN_ERROR.
     */
    private static ExceptionCode mtopExceptionCheck(Exception e){
        ExceptionCode ec = ExceptionCode.UNKNOWN_ERROR;
        if(e!= null && e.getMessage() != null){
            if(StringUtil.isEqual(e.getMessage(),"ANDROID_SYS_NETWORK_ERROR")){
                ec = ExceptionCode.CONNECT_ERROR;
            }
        }
        return ec;
    }
}
