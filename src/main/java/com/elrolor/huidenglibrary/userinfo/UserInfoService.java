/*
 * Declares the operations on the logged-in user that the rest of the library calls through this
 * interface. Cached profile data (id, nickname, phone, pay-password state) is read synchronously.
 * Everything else, including account binding, withdrawals, wallet and score queries, file uploads,
 * sign-in and addresses, returns void and hands its result to a YRequestCallback whose type
 * argument names the delivered value. Callers must read results inside the callback, not after the
 * call returns.
 */
package com.elrolor.huidenglibrary.userinfo;

import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.photovideo.bean.UploadFileBean;
import com.elrolor.huidenglibrary.goods.entity.ExhibitsGoodsBean;
import com.elrolor.huidenglibrary.goods.entity.PageDataBean;
import com.elrolor.huidenglibrary.userinfo.bean.AccountDetailBean;
import com.elrolor.huidenglibrary.userinfo.bean.AddressBean;
import com.elrolor.huidenglibrary.userinfo.bean.MineInfoBean;
import com.elrolor.huidenglibrary.userinfo.bean.MineScoreBean;
import com.elrolor.huidenglibrary.userinfo.bean.NoticeBean;
import com.elrolor.huidenglibrary.userinfo.bean.SaveApplyBean;
import com.elrolor.huidenglibrary.userinfo.bean.SearchApplyBean;
import com.elrolor.huidenglibrary.userinfo.bean.SignBean;
import com.elrolor.huidenglibrary.userinfo.bean.SignRulesBean;
import com.elrolor.huidenglibrary.userinfo.bean.UserInformation;
import com.elrolor.huidenglibrary.userinfo.bean.WalletBean;

import java.util.List;

public interface UserInfoService {

    public long getUserId();

    public String getNickName();

    public String getLoginPhone();

    /**
     * Synchronous, unlike the callback-based getByLoginUser, which delivers a UserInformation
     * through a callback instead.
     */
    public UserInformation getUserInfo();

    public void updateUserInfo(UserInformation information);

    /**
     * 绑定微信
     * @param openid
     * @param callback
     */
    public void weixinBind(String openid, final YRequestCallback<UserInformation> callback);
    /**
     * 绑定qq
     * @param openid
     * @param callback
     */
    public void qqBind(String openid,final YRequestCallback<UserInformation> callback);
    /**
     * 解绑微信
     */
    public void weixinUnBind(final YRequestCallback<UserInformation> callback);
    /**
     * 解绑QQ
     */

    public void qqUnBind(final YRequestCallback<UserInformation> callback);

    /**
     * The callback is typed Object, so callers get no specific payload type and should rely only
     * on success or failure.
     */
    public void checkCashApply(double balance, final YRequestCallback<Object> callback);

    public void getFundDetail(YRequestCallback<WalletBean>  callback);
    /**
     * 设置专属用户名片  折扣价是否显示
     * @param showPrice 是否显示
     * @param  payPass  支付密码
     */
    public void updateShowPrice(boolean showPrice, String payPass, YRequestCallback<UserInformation> callback);

    /**
     * 设置专属用户名片
     * @param name 用户名
     * @param avatar 头像
     */
    public void updateUser(long id, String name, String avatar, double balance ,Boolean showPrice, String header_img_, YRequestCallback callback);

    /**
     * money is a boxed Double and may be null, unlike the primitive double used by checkCashApply
     * and checkCashApplyCode.
     */
    public void saveApply(Double money, String name, String phone, String zhifubaozh, YRequestCallback<SaveApplyBean> callback);

    /**
     * Paged by page and filtered by type; each entry has the same SaveApplyBean type that
     * saveApply delivers.
     */
    public void searchapplyList(int page, int type, YRequestCallback<SearchApplyBean<SaveApplyBean>> callback);

    /**
     * Same paging shape as searchapplyList, with AccountDetailBean entries.
     */
    public void searchAccountDetailList(int page, int type, YRequestCallback<SearchApplyBean<AccountDetailBean>> callback);

    /**
     * The four upload variants take the same file list and differ only in what they deliver: one
     * String, a list of goods image beans, or a list of Strings.
     */
    public void updataGetUploadToken(List<UploadFileBean> fileLists, YRequestCallback<String> callback);

    public void updataGetUploadTokenForMore(List<UploadFileBean> fileLists, YRequestCallback<String> callback);

    public void updataGetUploadTokenForMoreUrl(List<UploadFileBean> fileLists, YRequestCallback<List<ExhibitsGoodsBean.GoodsImgListBean>> callback);

    public void updataGetUploadTokenForMore1(List<UploadFileBean> fileLists, YRequestCallback<List<String>> callback);

    public void getMyScore(YRequestCallback<MineScoreBean> callback);

    public void getMainInfo(YRequestCallback<MineInfoBean> callback);

    public void addFeedback(String name, String contact, String content, String propertyType, YRequestCallback callback);

    public void searchNoticeList(int page, YRequestCallback<PageDataBean<NoticeBean>>  callback);

    /**
     * Synchronous check, pairs with the payPass argument that updateShowPrice requires.
     */
    public boolean havePayPass();

    public void getByLoginUser(YRequestCallback<UserInformation> callback);

    //提现
    public void sendCashApplyCode(String phone, YRequestCallback<Object> callback);

    /**
     * Takes the same phone parameter as sendCashApplyCode, plus msg and an amount actual.
     */
    public void checkCashApplyCode(String msg, String phone, double actual, final YRequestCallback<Object> callback);

    public void sign(YRequestCallback<SignBean> callback);

    /**
     * Delivers the same SignBean type as sign.
     */
    public void getMySignf(YRequestCallback<SignBean> callback);
    public void getRulesSetting(YRequestCallback<SignRulesBean> callback);

    public void getAddress(YRequestCallback<List<AddressBean>> callback);
    /**
     * Delivers the whole address list rather than a single AddressBean.
     */
    public void setDefault(long id, boolean defaultTag, YRequestCallback<List<AddressBean>> callback);
    public void deteleAddress(long id, YRequestCallback callback);
    /**
     * isDefault is a boxed Boolean and may be null.
     */
    void editOrSaveAddress(long id, String name, String phoneNo, String address, String details, Boolean isDefault, String status, YRequestCallback<AddressBean> callback);
    /**
     * Extends editOrSaveAddress with city and district names, numeric province, city and district
     * ids, a tel number and a flag.
     */
    void editOrSaveAddressNew(long id, String name, String phoneNo, String address, String details, String taker_city_, String taker_district_ , long province_id_, long city_id_, long district_id_, String tel_,Boolean isDefault, String status, String flag, YRequestCallback<AddressBean> callback);
    public void getDefaultAddress(YRequestCallback<AddressBean> callback);
    public void getShareUrl(YRequestCallback callback);
}
