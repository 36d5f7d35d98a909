/*
 * Holds a version-update response; it extends BaseData and implements Serializable, so an instance
 * can be stored or passed with Java serialization. The top level carries updateflag, sessionid,
 * the is_qg switch and a QgConfigBean with the update package details. ConfigBean and KfInfoBean
 * are nested value holders with plain getters and setters and no logic, and nothing here checks or
 * converts values.
 */
package com.eltator.gamesdk.versisonupdate.bean;

import com.eltator.gamesdk.net.model.BaseData;

import java.io.Serializable;
import java.util.List;

public class VersionUpdateBean extends BaseData implements Serializable{

    /**
     * Kept as an int, so it reads 0 until a value is set; what each value means is decided by the
     * code that reads it.
     */
    private int updateflag;
    private String sessionid;

    /**
     * Also an int that defaults to 0 until set, unlike the String fields, which default to null.
     */
    private int is_qg;

    /**
     * Null until set, so callers must check it before reading any update details.
     */
    private QgConfigBean qg_config;

    /**
     * Display and UI settings. Most values are Strings even where they look like switches, so
     * comparisons are by string value. show_fr and webLeiXing are ints and default to 0 when never
     * set.
     */
    public static class ConfigBean {
        private String show_gift;
        private String show_kf;
        private int show_fr;

        private String pptype;
        private String game_env;
        private String welcome_img;
        private String float_window_icon;
        private String window_top_bg;

        private String UIType;
        private String UIForce;
        private String right_in;
        private String game_type;
        private int webLeiXing;


        /**
         * The element type is a wildcard, so entries come back as Object and must be cast by
         * whoever reads them.
         */
        private List<?> localPushArr;

        /**
         * Also a wildcard list: it is null until set, and its elements are not typed.
         */
        private List<?> xiuLi;
        public String getShow_gift() {
            return show_gift;
        }

        public void setShow_gift(String show_gift) {
            this.show_gift = show_gift;
        }

        public String getShow_kf() {
            return show_kf;
        }

        public void setShow_kf(String show_kf) {
            this.show_kf = show_kf;
        }

        public int getShow_fr() {
            return show_fr;
        }

        public void setShow_fr(int show_fr) {
            this.show_fr = show_fr;
        }

        public String getPptype() {
            return pptype;
        }

        public void setPptype(String pptype) {
            this.pptype = pptype;
        }

        public String getGame_env() {
            return game_env;
        }

        public void setGame_env(String game_env) {
            this.game_env = game_env;
        }

        public String getWelcome_img() {
            return welcome_img;
        }

        public void setWelcome_img(String welcome_img) {
            this.welcome_img = welcome_img;
        }

        public String getFloat_window_icon() {
            return float_window_icon;
        }

        public void setFloat_window_icon(String float_window_icon) {
            this.float_window_icon = float_window_icon;
        }

        public String getWindow_top_bg() {
            return window_top_bg;
        }

        public void setWindow_top_bg(String window_top_bg) {
            this.window_top_bg = window_top_bg;
        }

        public String getUIType() {
            return UIType;
        }

        public void setUIType(String UIType) {
            this.UIType = UIType;
        }

        public String getUIForce() {
            return UIForce;
        }

        public void setUIForce(String UIForce) {
            this.UIForce = UIForce;
        }

        public String getRight_in() {
            return right_in;
        }

        public void setRight_in(String right_in) {
            this.right_in = right_in;
        }

        public String getGame_type() {
            return game_type;
        }

        public void setGame_type(String game_type) {
            this.game_type = game_type;
        }

        public int getWebLeiXing() {
            return webLeiXing;
        }

        public void setWebLeiXing(int webLeiXing) {
            this.webLeiXing = webLeiXing;
        }

        public List<?> getLocalPushArr() {
            return localPushArr;
        }

        public void setLocalPushArr(List<?> localPushArr) {
            this.localPushArr = localPushArr;
        }

        public List<?> getXiuLi() {
            return xiuLi;
        }

        public void setXiuLi(List<?> xiuLi) {
            this.xiuLi = xiuLi;
        }
    }

    /**
     * Support contact details. All four fields are Strings that stay null until set, and nothing
     * checks their format.
     */
    public static class KfInfoBean {
        private String qq;
        private String qq_url;
        private String phone;
        private String contactURL;

        public String getQq() {
            return qq;
        }

        public void setQq(String qq) {
            this.qq = qq;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getContactURL() {
            return contactURL;
        }

        public void setContactURL(String contactURL) {
            this.contactURL = contactURL;
        }

        public String getQq_url() {
            return qq_url;
        }

        public void setQq_url(String qq_url) {
            this.qq_url = qq_url;
        }
    }

    public int getIs_qg() {
        return is_qg;
    }

    public void setIs_qg(int is_qg) {
        this.is_qg = is_qg;
    }

    public int getUpdateflag() {
        return updateflag;
    }

    public void setUpdateflag(int updateflag) {
        this.updateflag = updateflag;
    }



    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public QgConfigBean getQg_config() {
        return qg_config;
    }

    public void setQg_config(QgConfigBean qg_config) {
        this.qg_config = qg_config;
    }

    /**
     * Describes the update package. Version codes are stored as Strings, so any numeric
     * comparison, such as deciding whether 10 is newer than 9, needs parsing by the caller.
     * Comparing them as text would place "10" before "9".
     */
    public static class QgConfigBean {
        /**
         * A plain String with no fixed set of values checked here; it stays null when never set.
         */
        private String updateType;
        /**
         * 更新版本号
         */
        private String versionCode;
        /**
         * 更新版本名称
         */
        private String versionName;
        /**
         * 更新包地址
         */
        private String downloadPath;
        /**
         * 要更新的SDK版本号
         */
        private String sdkVersionCode;
        /**
         * 要更新的SDK版本名称
         */
        private String sdkVersionName;
        /**
         * 更新文字
         */
        private String updateTip;


        /**
         * Like every accessor in this class, it returns the stored reference unchanged, with no
         * copying or defaulting.
         */
        public String getUpdateType() {
            return updateType;
        }

        public void setUpdateType(String updateType) {
            this.updateType = updateType;
        }

        public String getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(String versionCode) {
            this.versionCode = versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public String getDownloadPath() {
            return downloadPath;
        }

        public void setDownloadPath(String downloadPath) {
            this.downloadPath = downloadPath;
        }

        public String getSdkVersionCode() {
            return sdkVersionCode;
        }

        public void setSdkVersionCode(String sdkVersionCode) {
            this.sdkVersionCode = sdkVersionCode;
        }

        public String getSdkVersionName() {
            return sdkVersionName;
        }

        public void setSdkVersionName(String sdkVersionName) {
            this.sdkVersionName = sdkVersionName;
        }

        public String getUpdateTip() {
            return updateTip;
        }

        public void setUpdateTip(String updateTip) {
            this.updateTip = updateTip;
        }
    }






}
