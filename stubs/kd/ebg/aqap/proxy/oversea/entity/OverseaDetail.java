/*
 * Stand-in for the bank-gateway platform's OverseaDetail (the platform is not available here): one
 * transaction read from a statement file, as the platform stores it.
 */
package kd.ebg.aqap.proxy.oversea.entity;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

public class OverseaDetail {

    private String customId;
    private String number;
    private String currency;
    private LocalDate txDate;
    private String cordFlag;
    private BigDecimal txAmt;
    private BigDecimal balance;
    private String transType;
    private String benefitAccNo;
    private String benefitAccName;
    private String benefitBankName;
    private String explanation;
    private String extField1;
    private String payBankName;
    private String payBankVersion;
    private String detailFileName;
    private LocalDateTime createtime;

    public String getCustomId() {
        return customId;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public LocalDate getTxDate() {
        return txDate;
    }

    public void setTxDate(LocalDate txDate) {
        this.txDate = txDate;
    }

    public String getCordFlag() {
        return cordFlag;
    }

    public void setCordFlag(String cordFlag) {
        this.cordFlag = cordFlag;
    }

    public BigDecimal getTxAmt() {
        return txAmt;
    }

    public void setTxAmt(BigDecimal txAmt) {
        this.txAmt = txAmt;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public String getBenefitAccNo() {
        return benefitAccNo;
    }

    public String getBenefitAccName() {
        return benefitAccName;
    }

    public void setBenefitAccName(String benefitAccName) {
        this.benefitAccName = benefitAccName;
    }

    public String getBenefitBankName() {
        return benefitBankName;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public String getExtField1() {
        return extField1;
    }

    public void setExtField1(String extField1) {
        this.extField1 = extField1;
    }

    public void setPayBankName(String payBankName) {
        this.payBankName = payBankName;
    }

    public void setPayBankVersion(String payBankVersion) {
        this.payBankVersion = payBankVersion;
    }

    public void setDetailFileName(String detailFileName) {
        this.detailFileName = detailFileName;
    }

    public void setCreatetime(LocalDateTime createtime) {
        this.createtime = createtime;
    }
}
