/*
 * Builds a request whose parameters are a security key and an encrypted data payload, plus an
 * optional app key obtained from the server. Each constructor appends named key/value pairs to the
 * keyValue list inherited from Action. getAddress returns an empty string unless a subclass
 * overrides it.
 */
package com.selvora.action;

import com.selvora.network.Action;
import com.selvora.network.HttpEngine;

/**
 * 基础Action,即是包含安全和数据字段的Action
 */
public class BaseAction extends Action {

    /**
     * 基础API,只有安全和数据字段
     * @param securityKeyStr 安全字段
     * @param encriptDataStr 加密后的数据字段
     */
    public BaseAction(String securityKeyStr, String encriptDataStr) {
        HttpEngine.KeyValue securityKey = new HttpEngine.KeyValue("securityKey", securityKeyStr);
        HttpEngine.KeyValue encriptData = new HttpEngine.KeyValue("encriptData", encriptDataStr);

        // Pairs are added in a fixed order, securityKey before encriptData; the three-argument
        // constructor adds appKey last.
        keyValue.add(securityKey);
        keyValue.add(encriptData);
    }

    /**
     * 基础API,只有安全和数据字段
     *
     * @param securityKeyStr 安全字段
     * @param encriptDataStr 加密后的数据字段
     * @param appKey  从服务器获取的appKey
     */
    public BaseAction(String securityKeyStr, String encriptDataStr, String appKey) {
        HttpEngine.KeyValue securityKey = new HttpEngine.KeyValue("securityKey", securityKeyStr);
        HttpEngine.KeyValue encriptData = new HttpEngine.KeyValue("encriptData", encriptDataStr);
        HttpEngine.KeyValue appKeyFromServer = new HttpEngine.KeyValue("appKey", appKey);

        keyValue.add(securityKey);
        keyValue.add(encriptData);
        keyValue.add(appKeyFromServer);
    }

    @Override
    public String getAddress() {
        return "";
    }
}
