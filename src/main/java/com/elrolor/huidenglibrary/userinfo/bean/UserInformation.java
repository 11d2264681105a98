/*
 * Mutable holder for one user's profile and session data, exposed through getter and setter pairs.
 * The type_ field is meant to hold one of the five TYPE_ codes, and three predicates turn that
 * code into yes/no answers. HDWebView turns an instance into JSON with Gson and passes it to the
 * page. Gson uses the field names as keys by default, so renaming a field here changes the keys
 * the page receives.
 */
package com.elrolor.huidenglibrary.userinfo.bean;

public class UserInformation {

    /**
     * Codes that only the three predicates below compare against type_. A value outside 1 to 5
     * makes all three predicates return false.
     */
    public static final int TYPE_SUPPLIER = 1;
    public static final int TYPE_SERVICE_PROVIDER = 2;
    public static final int TYPE_DISTRIBUTOR_PROVIDER = 3;
    public static final int TYPE_PARTNER = 4;
    public static final int TYPE_CONSUMER = 5;

    private String authority_;

    private String header_img_;
    private String wx_openid_;

    private long id_;
    private long site_id_;
    private String phone_;
    private String site_name_;
    private String token_;
    private String refresh_token_;
    private String nickname_;
    private String qq_openid_;

    public String getWx_openid_() {
        return wx_openid_;
    }

    public String getQq_openid_() {
        return qq_openid_;
    }


    /**
     * Two getters read this one field: is_forbidden_live_() and isIs_forbidden_live_(). Only
     * setIs_forbidden_live_ writes it.
     */
    private boolean is_forbidden_live_;



    /**
     * Two getter/setter pairs share this field: getmShopHost_/setmShopHost_ and
     * getMShopHost_/setMShopHost_. A write through either pair is seen by both getters.
     */
    private String mShopHost_;

    public void setWx_openid_(String wx_openid_) {
        this.wx_openid_ = wx_openid_;
    }

    public void setQq_openid_(String qq_openid_) {
        this.qq_openid_ = qq_openid_;
    }

    /**
     * Starts at 0, which matches no TYPE_ code, so every predicate is false until setType_ or
     * deserialization assigns it.
     */
    private int type_;
    private String login_;
    private String password_;
    private String code_;
    private int password_status_;

    private String invite_code_;
    private int collect_shop_num_;
    private String create_time_;
    private String device_;
    private int goods_num_;
    private int level_;
    private String login_ip_;
    private int login_count_;
    private String last_login_;
    private int status_;

    private String active_time_;
    private int book_num_;
    private int quality_status_;
    /**
     * Defaults to false. Its getter is named getShow_price_, not isShow_price_.
     */
    private boolean show_price_;

    public String getActive_time_() {
        return active_time_;
    }

    public void setActive_time_(String active_time_) {
        this.active_time_ = active_time_;
    }

    public String getAuthority_() {
        return authority_;
    }

    public void setAuthority_(String authority_) {
        this.authority_ = authority_;
    }

    public int getBook_num_() {
        return book_num_;
    }

    public void setBook_num_(int book_num_) {
        this.book_num_ = book_num_;
    }

    public int getQuality_status_() {
        return quality_status_;
    }

    public void setQuality_status_(int quality_status_) {
        this.quality_status_ = quality_status_;
    }

    /**
     * Returns the same field as isIs_forbidden_live_ further down.
     */
    public boolean is_forbidden_live_() {
        return is_forbidden_live_;
    }


    public String getmShopHost_() {
        return mShopHost_;
    }

    public void setmShopHost_(String mShopHost_) {
        this.mShopHost_ = mShopHost_;
    }

    public int getPassword_status_() {
        return password_status_;
    }

    private String user_agent_;

    /**
     * This field has a getter but no setter, so it stays null unless something fills it by
     * reflection, as Gson does when it reads JSON.
     */
    private String distribute_code_;

    private String service_name_;

    public String getService_name_() {
        return service_name_;
    }

    public void setService_name_(String service_name_) {
        this.service_name_ = service_name_;
    }

    public void setPassword_status_(int password_status_) {
        this.password_status_ = password_status_;
    }

    public String getCode_() {
        return code_;
    }

    public void setCode_(String code_) {
        this.code_ = code_;
    }

    public int getCollect_shop_num_() {
        return collect_shop_num_;
    }

    public void setCollect_shop_num_(int collect_shop_num_) {
        this.collect_shop_num_ = collect_shop_num_;
    }

    public String getCreate_time_() {
        return create_time_;
    }

    public void setCreate_time_(String create_time_) {
        this.create_time_ = create_time_;
    }

    public String getDevice_() {
        return device_;
    }

    public void setDevice_(String device_) {
        this.device_ = device_;
    }

    public int getGoods_num_() {
        return goods_num_;
    }

    public void setGoods_num_(int goods_num_) {
        this.goods_num_ = goods_num_;
    }

    public String getHeader_img_() {
        return header_img_;
    }

    public void setHeader_img_(String header_img_) {
        this.header_img_ = header_img_;
    }

    public long getId_() {
        return id_;
    }

    public void setId_(long id_) {
        this.id_ = id_;
    }

    public String getInvite_code_() {
        return invite_code_;
    }

    public void setInvite_code_(String invite_code_) {
        this.invite_code_ = invite_code_;
    }

    public boolean isIs_forbidden_live_() {
        return is_forbidden_live_;
    }

    public void setIs_forbidden_live_(boolean is_forbidden_live_) {
        this.is_forbidden_live_ = is_forbidden_live_;
    }

    public String getLast_login_() {
        return last_login_;
    }

    public void setLast_login_(String last_login_) {
        this.last_login_ = last_login_;
    }

    public int getLevel_() {
        return level_;
    }

    public void setLevel_(int level_) {
        this.level_ = level_;
    }

    public String getLogin_() {
        return login_;
    }

    public void setLogin_(String login_) {
        this.login_ = login_;
    }

    public int getLogin_count_() {
        return login_count_;
    }

    public void setLogin_count_(int login_count_) {
        this.login_count_ = login_count_;
    }

    public String getLogin_ip_() {
        return login_ip_;
    }

    public void setLogin_ip_(String login_ip_) {
        this.login_ip_ = login_ip_;
    }

    public String getMShopHost_() {
        return mShopHost_;
    }

    public void setMShopHost_(String mShopHost_) {
        this.mShopHost_ = mShopHost_;
    }

    public String getNickname_() {
        return nickname_;
    }

    public void setNickname_(String nickname_) {
        this.nickname_ = nickname_;
    }

    public String getPassword_() {
        return password_;
    }

    public void setPassword_(String password_) {
        this.password_ = password_;
    }

    public String getPhone_() {
        return phone_;
    }

    public void setPhone_(String phone_) {
        this.phone_ = phone_;
    }

    public String getRefresh_token_() {
        return refresh_token_;
    }

    public void setRefresh_token_(String refresh_token_) {
        this.refresh_token_ = refresh_token_;
    }

    public long getSite_id_() {
        return site_id_;
    }

    public void setSite_id_(long site_id_) {
        this.site_id_ = site_id_;
    }

    public String getSite_name_() {
        return site_name_;
    }

    public void setSite_name_(String site_name_) {
        this.site_name_ = site_name_;
    }

    public int getStatus_() {
        return status_;
    }

    public void setStatus_(int status_) {
        this.status_ = status_;
    }

    public String getToken_() {
        return token_;
    }

    public void setToken_(String token_) {
        this.token_ = token_;
    }

    public int getType_() {
        return type_;
    }

    public void setType_(int type_) {
        this.type_ = type_;
    }

    public String getUser_agent_() {
        return user_agent_;
    }

    public void setUser_agent_(String user_agent_) {
        this.user_agent_ = user_agent_;
    }

    /**
     * A plain getter over show_price_. Whether the user may change that flag is decided
     * separately, by isCanSetShowPrice.
     */
    public boolean getShow_price_() {
        return show_price_;
    }

    public void setShow_price_(boolean show_price_) {
        this.show_price_ = show_price_;
    }

    //判断是否能设置商品价格是否对用户展示
    public boolean isCanSetShowPrice(){
        // True only for TYPE_SERVICE_PROVIDER (2) and TYPE_DISTRIBUTOR_PROVIDER (3). For example,
        // a partner with type_ 4 gets false. isCanShowShop runs the same test, so editing one and
        // not the other makes the two diverge.
        return type_==TYPE_SERVICE_PROVIDER||type_==TYPE_DISTRIBUTOR_PROVIDER;
    }

    //判断是用户是否有服务商
    public boolean isHaveProvider(){
        // Widens the isCanShowShop test to include TYPE_PARTNER (4). Types 2, 3 and 4 give true,
        // while TYPE_SUPPLIER (1), TYPE_CONSUMER (5) and the unset 0 give false.
        return type_==TYPE_SERVICE_PROVIDER||type_==TYPE_DISTRIBUTOR_PROVIDER||type_==TYPE_PARTNER;
    }

    //判断是用户是否是分销商
    public boolean isCanShowShop(){
        // Runs the same comparison as isCanSetShowPrice, so for any type_ the two results match.
        return type_==TYPE_SERVICE_PROVIDER||type_==TYPE_DISTRIBUTOR_PROVIDER;
    }

    /**
     * A plain int with a getter and setter. Nothing in this class reads it.
     */
    private int open_join_;

    public int getOpen_join_() {
        return open_join_;
    }

    public void setOpen_join_(int open_join_) {
        this.open_join_ = open_join_;
    }

    public String getDistribute_code_() {
        return distribute_code_;
    }

    public String getPartner_code_() {
        return partner_code_;
    }

    /**
     * Declared below its getter and, like distribute_code_, has no setter, so only
     * reflection-based filling can set it.
     */
    private String partner_code_;

}
