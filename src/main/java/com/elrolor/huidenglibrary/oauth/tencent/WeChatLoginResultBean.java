/*
 * Plain holder for a WeChat login outcome: a status from TYPE plus the code, login type and error
 * details.
 */
package com.elrolor.huidenglibrary.oauth.tencent;

/**
 * 微信登录返回的状态数据封装
 */
public class WeChatLoginResultBean {
    public TYPE type;
    public String code;
    public String loginType;
    public String errorCode;
    public String errorString;


    public enum TYPE {
        SUCCESS,//授权成功
        CANCEL,//用户取消
        REJECT,//拒绝访问
        ERROR//发生错误

    }
}
