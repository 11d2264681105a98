/*
 * Holds one application record: applicant name, phone, bank and account, an amount, and audit and
 * transfer details, with getters and setters that store and return values as given. No method
 * validates input. Any int can go into status_ and type_, including values outside the codes
 * listed beside those fields.
 */
package com.elrolor.huidenglibrary.userinfo.bean;

//储值申请
public class SaveApplyBean {
    private String account_;
    /**
     * audit_time_, create_time_ and turn_time_ are all Strings that no method parses or checks, so
     * comparing them compares text unless a caller parses them first.
     */
    private String audit_time_;
    private int auditor_;
    private String bank_;
    private String create_time_;
    private String encrypted_;//时间＋id
    private int id_;
    /**
     * A boxed Double that stays null until it is set. Unboxing it on an unset record, as in double
     * m = getMoney_(), throws NullPointerException.
     */
    private Double money_;
    private String name_;
    private String phone_;
    /**
     * An unset record reads 0 here, which is not among the listed codes. The setter accepts any
     * int, so 0 and other unlisted values can reach code that branches on it.
     */
    private int status_;//1.等待审核       2.审核通过 ，需要转账        3.转账成功  4.转账失败  5.取消
    /**
     * Stored only as a String reference; nothing here loads, checks or formats the attachment it
     * names.
     */
    private String turn_attchement_;//转账凭证
    private String turn_remark_;
    private String turn_time_;
    private String turner_;
    /**
     * Like status_, it defaults to 0, which is outside the two listed codes, and the setter does
     * not restrict it.
     */
    private int type_;//1.盟员  2.供货商
    private int user_;

    public String getAccount_() {
        return account_;
    }

    public void setAccount_(String account_) {
        this.account_ = account_;
    }

    public String getAudit_time_() {
        return audit_time_;
    }

    public void setAudit_time_(String audit_time_) {
        this.audit_time_ = audit_time_;
    }

    public int getAuditor_() {
        return auditor_;
    }

    public void setAuditor_(int auditor_) {
        this.auditor_ = auditor_;
    }

    public String getBank_() {
        return bank_;
    }

    public void setBank_(String bank_) {
        this.bank_ = bank_;
    }

    public String getCreate_time_() {
        return create_time_;
    }

    public void setCreate_time_(String create_time_) {
        this.create_time_ = create_time_;
    }

    public String getEncrypted_() {
        return encrypted_;
    }

    public void setEncrypted_(String encrypted_) {
        this.encrypted_ = encrypted_;
    }

    public int getId_() {
        return id_;
    }

    public void setId_(int id_) {
        this.id_ = id_;
    }

    public Double getMoney_() {
        return money_;
    }

    public void setMoney_(Double money_) {
        this.money_ = money_;
    }

    public String getName_() {
        return name_;
    }

    public void setName_(String name_) {
        this.name_ = name_;
    }

    public String getPhone_() {
        return phone_;
    }

    public void setPhone_(String phone_) {
        this.phone_ = phone_;
    }

    public int getStatus_() {
        return status_;
    }

    public void setStatus_(int status_) {
        this.status_ = status_;
    }

    public String getTurn_attchement_() {
        return turn_attchement_;
    }

    public void setTurn_attchement_(String turn_attchement_) {
        this.turn_attchement_ = turn_attchement_;
    }

    public String getTurn_remark_() {
        return turn_remark_;
    }

    public void setTurn_remark_(String turn_remark_) {
        this.turn_remark_ = turn_remark_;
    }

    public String getTurn_time_() {
        return turn_time_;
    }

    public void setTurn_time_(String turn_time_) {
        this.turn_time_ = turn_time_;
    }

    public String getTurner_() {
        return turner_;
    }

    public void setTurner_(String turner_) {
        this.turner_ = turner_;
    }

    public int getType_() {
        return type_;
    }

    public void setType_(int type_) {
        this.type_ = type_;
    }

    public int getUser_() {
        return user_;
    }

    public void setUser_(int user_) {
        this.user_ = user_;
    }
}
