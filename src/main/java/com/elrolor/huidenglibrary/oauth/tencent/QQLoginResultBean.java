/*
 * Login result whose fields are set only by the constructor. When BaseUiListener builds it, openId
 * is non-empty, while nickName and avatar may be null.
 */
package com.elrolor.huidenglibrary.oauth.tencent;

/**
 * QQ授权返回的用户数据：openid、昵称和头像地址
 */
public class QQLoginResultBean {
    private String openId;
    private String nickName;
    private String avatar;

    public QQLoginResultBean(String openId, String nickName, String avatar) {
        this.openId = openId;
        this.nickName = nickName;
        this.avatar = avatar;
    }

    public String getOpenId() {
        return openId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }
}
