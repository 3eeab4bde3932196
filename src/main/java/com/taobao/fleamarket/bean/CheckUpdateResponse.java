/*
 * Response to an update check. Its data object carries the new-version flag, version number, item
 * and download addresses, update message and three upgrade flags, all reached through getters and
 * setters.
 */
package com.taobao.fleamarket.bean;

import com.taobao.fleamarket.datamanage.bean.ResponseParameter;

public class CheckUpdateResponse extends ResponseParameter {
    public CheckUpdateData data;

    /**
     * Plain data holder. Nothing checks consistency between fields, so httpUrl or newestVersion
     * may be set while hasNewVersion is false.
     */
    public static class CheckUpdateData {
        /**
         * 是否有新版本
         */
        private boolean hasNewVersion;
        /**
         * 新版本版本号
         */
        private String newestVersion;
        /**
         * 商品地址
         */
        private String itemUrl;
        /**
         * 普通http下载地址
         */
        private String httpUrl;
        /**
         * 更新说明
         */
        private String updateMsg;

        /**
         * The boxed flags start as false, but their setters accept null. isPreUpgrade and
         * isMustUpgrade return the boxed value, so a caller that unboxes it must expect null after
         * a null has been set.
         */
        private Boolean preUpgrade = false;

        /**
         * 是否强制升级
         */
        private Boolean mustUpgrade = false;

        /**
         * Boxed like the flags above, but isAuto() returns a primitive boolean, so the value is
         * unboxed on every read.
         */
        private Boolean isAuto = false;

        public boolean isHasNewVersion() {
            return hasNewVersion;
        }

        public void setHasNewVersion(boolean hasNewVersion) {
            this.hasNewVersion = hasNewVersion;
        }

        public String getNewestVersion() {
            return newestVersion;
        }

        public void setNewestVersion(String newestVersion) {
            this.newestVersion = newestVersion;
        }

        public String getItemUrl() {
            return itemUrl;
        }

        public void setItemUrl(String itemUrl) {
            this.itemUrl = itemUrl;
        }

        public String getHttpUrl() {
            return httpUrl;
        }

        public void setHttpUrl(String httpUrl) {
            this.httpUrl = httpUrl;
        }

        public String getUpdateMsg() {
            return updateMsg;
        }

        public void setUpdateMsg(String updateMsg) {
            this.updateMsg = updateMsg;
        }

        public Boolean isMustUpgrade() {
            return mustUpgrade;
        }

        public void setMustUpgrade(Boolean mustUpgrade) {
            this.mustUpgrade = mustUpgrade;
        }

        public boolean isAuto() {
            return isAuto;
        }

        /**
         * Takes a primitive, so isAuto cannot be set to null through this setter.
         */
        public void setIsAuto(boolean isAuto) {
            this.isAuto = isAuto;
        }

        public Boolean isPreUpgrade() {
            return preUpgrade;
        }

        public void setPreUpgrade(Boolean preUpgrade) {
            this.preUpgrade = preUpgrade;
        }
    }
}
