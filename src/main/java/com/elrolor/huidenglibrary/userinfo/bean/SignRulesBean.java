/*
 * Holds a rule set of scores, limits, on/off flags and rule texts, grouped by name prefix:
 * comment, login, purchase, share and sign. The getters and setters store values as given. Nothing
 * ties a flag to its score: with enable_share_ false the bean can still carry a nonzero
 * share_score_, so callers decide which fields count. Defaults are 0, false and null, so a bean
 * that was never filled has every enable_ flag false.
 */
package com.elrolor.huidenglibrary.userinfo.bean;

public class SignRulesBean {

    private String comment_rules_;
    /**
     * Any int is accepted, including 0 or a negative number; the class does no range check on this
     * or any other score field.
     */
    private int comment_score_;
    /**
     * create_time_ and mod_time_ are Strings stored without parsing or format checks.
     */
    private String create_time_;
    private int creator_;
    private int daily_login_score_;
    private int daily_sign_score_;
    /**
     * Each enable_ flag is independent of the score and rule text with the same prefix; checking
     * the flag before using them is left to callers.
     */
    private boolean enable_comment_;
    private boolean enable_login_;
    private boolean enable_purchase_;
    private boolean enable_share_;
    private boolean enable_sign_;
    private String encrypted_;
    /**
     * extra_score3_ and extra_score7_ are separate ints, and no code in this class combines them
     * with daily_sign_score_ or with each other.
     */
    private int extra_score3_;
    private int extra_score7_;
    private int id_;
    private String login_rules_;
    private String mod_time_;
    private int moder_;
    /**
     * A plain int that nothing in this class applies to any score; it reads 0 when unset.
     */
    private int multiple_;
    private String purchase_rules_;
    /**
     * share_limit_ and share_score_ are independent: the class does not compare one with the other
     * or check that either is positive.
     */
    private int share_limit_;
    private String share_rules_;
    private int share_score_;
    /**
     * Shares its name with SignBean's sign_rules_, but the two are separate fields, and neither
     * class reads or sets the other.
     */
    private String sign_rules_;
    /**
     * Plain int with no listed codes; it is 0 when unset and the setter accepts any value.
     */
    private int status_;

    public String getComment_rules_() {
        return comment_rules_;
    }

    public void setComment_rules_(String comment_rules_) {
        this.comment_rules_ = comment_rules_;
    }

    public int getComment_score_() {
        return comment_score_;
    }

    public void setComment_score_(int comment_score_) {
        this.comment_score_ = comment_score_;
    }

    public String getCreate_time_() {
        return create_time_;
    }

    public void setCreate_time_(String create_time_) {
        this.create_time_ = create_time_;
    }

    public int getCreator_() {
        return creator_;
    }

    public void setCreator_(int creator_) {
        this.creator_ = creator_;
    }

    public int getDaily_login_score_() {
        return daily_login_score_;
    }

    public void setDaily_login_score_(int daily_login_score_) {
        this.daily_login_score_ = daily_login_score_;
    }

    public int getDaily_sign_score_() {
        return daily_sign_score_;
    }

    public void setDaily_sign_score_(int daily_sign_score_) {
        this.daily_sign_score_ = daily_sign_score_;
    }

    public boolean isEnable_comment_() {
        return enable_comment_;
    }

    public void setEnable_comment_(boolean enable_comment_) {
        this.enable_comment_ = enable_comment_;
    }

    public boolean isEnable_login_() {
        return enable_login_;
    }

    public void setEnable_login_(boolean enable_login_) {
        this.enable_login_ = enable_login_;
    }

    public boolean isEnable_purchase_() {
        return enable_purchase_;
    }

    public void setEnable_purchase_(boolean enable_purchase_) {
        this.enable_purchase_ = enable_purchase_;
    }

    public boolean isEnable_share_() {
        return enable_share_;
    }

    public void setEnable_share_(boolean enable_share_) {
        this.enable_share_ = enable_share_;
    }

    public boolean isEnable_sign_() {
        return enable_sign_;
    }

    public void setEnable_sign_(boolean enable_sign_) {
        this.enable_sign_ = enable_sign_;
    }

    public String getEncrypted_() {
        return encrypted_;
    }

    public void setEncrypted_(String encrypted_) {
        this.encrypted_ = encrypted_;
    }

    public int getExtra_score3_() {
        return extra_score3_;
    }

    public void setExtra_score3_(int extra_score3_) {
        this.extra_score3_ = extra_score3_;
    }

    public int getExtra_score7_() {
        return extra_score7_;
    }

    public void setExtra_score7_(int extra_score7_) {
        this.extra_score7_ = extra_score7_;
    }

    public int getId_() {
        return id_;
    }

    public void setId_(int id_) {
        this.id_ = id_;
    }

    public String getLogin_rules_() {
        return login_rules_;
    }

    public void setLogin_rules_(String login_rules_) {
        this.login_rules_ = login_rules_;
    }

    public String getMod_time_() {
        return mod_time_;
    }

    public void setMod_time_(String mod_time_) {
        this.mod_time_ = mod_time_;
    }

    public int getModer_() {
        return moder_;
    }

    public void setModer_(int moder_) {
        this.moder_ = moder_;
    }

    public int getMultiple_() {
        return multiple_;
    }

    public void setMultiple_(int multiple_) {
        this.multiple_ = multiple_;
    }

    public String getPurchase_rules_() {
        return purchase_rules_;
    }

    public void setPurchase_rules_(String purchase_rules_) {
        this.purchase_rules_ = purchase_rules_;
    }

    public int getShare_limit_() {
        return share_limit_;
    }

    public void setShare_limit_(int share_limit_) {
        this.share_limit_ = share_limit_;
    }

    public String getShare_rules_() {
        return share_rules_;
    }

    public void setShare_rules_(String share_rules_) {
        this.share_rules_ = share_rules_;
    }

    public int getShare_score_() {
        return share_score_;
    }

    public void setShare_score_(int share_score_) {
        this.share_score_ = share_score_;
    }

    public String getSign_rules_() {
        return sign_rules_;
    }

    public void setSign_rules_(String sign_rules_) {
        this.sign_rules_ = sign_rules_;
    }

    public int getStatus_() {
        return status_;
    }

    public void setStatus_(int status_) {
        this.status_ = status_;
    }
}
