/*
 * Contract for the hot patch channel: it asks the server whether a patch package applies to this
 * device and reports the patch status back. checkPackage delivers its result through a CallBack.
 * pushStatus comes in a fire-and-forget form and in a form that takes a CallBack. The nested
 * classes are the request bodies and the package description parsed from the reply.
 */
package com.taobao.fleamarket.datamanage.service;

import com.taobao.fleamarket.datamanage.bean.RequestParameter;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;

import mtopsdk.mtop.domain.IMTOPDataObject;

public interface HotPatchService extends IDMBaseService {
    public void checkPackage(CheckPackageRequest checkPackageRequest, CallBack callBack);

    /**
     * 上报状态
     *
     * @param pushStatusRequest
     */
    public void pushStatus(PushStatusRequest pushStatusRequest);

    public void pushStatus(PushStatusRequest pushStatusRequest,CallBack callBack);


    //***************************数据结构**********************************//
    class CheckPackageRequest extends RequestParameter {
        //tb会员uid
        public String tbUid;
        //机器型号
        public String deviceModel;
        //位置
        public String location;
        //manufacturer 生产商
        public String manufacturer;
        //deviceOS
        public String deviceOS;
        //deviceOSVersion
        public String deviceOSVersion;
    }

    /**
     * Status report sent by pushStatus; HotPatchServiceImpl sends one only when statusCode is set,
     * and fills version from the current patch version just before sending.
     */
    class PushStatusRequest extends RequestParameter {
        //当前包版本
        public Long version;
        //状态码
        public Integer statusCode;
        //状态消息
        public String statusMsg;
        //异常消息
        public String exceptionMsg;
    }

    class CheckPackageResponse extends ResponseParameter {
        public CheckPackageBean data;

    }

    /**
     * HotPatchServiceImpl treats action "00" and "02" as removing the patch and "01" as a package
     * that may need downloading, and uses packType "0" or "1" to pick which patch state to clear.
     */
    class CheckPackageBean implements IMTOPDataObject {
        //包id
        public String packageId;
        //操作类型
        public String action;
        //下载地址
        public String downUrl;
        //包版本
        public String version;
        //包类型
        public String packType;
        //包md5值
        public String packMd5;

    }
}
