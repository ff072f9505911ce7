/*
 * Stand-in for the bank-gateway platform's SFTPMetaDataTemplate (the platform is not available
 * here): holds the communication defaults and bank identity a plug-in sets, and gives the
 * template's own SFTP connection fields, whose IP and port labels come from builder().
 */
package kd.ebg.aqap.common.framework.bank.meta.template;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class SFTPMetaDataTemplate {

    private static final String PROJECT = "ebg-aqap-common";

    protected String protocol;
    protected String charset;
    protected int timeout;
    protected boolean isProtocolReadonly;

    private MultiLangEnumBridge ipName = new MultiLangEnumBridge("SFTP IP", "", PROJECT);
    private MultiLangEnumBridge ipDesc;
    private MultiLangEnumBridge portDesc;

    private String bankName;
    private String bankVersionID;
    private String bankShortName;
    private String bankVersionName;
    private String description;
    private List<String> keyNames;

    public List<BankLoginConfig> getBankLoginConfig() {
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig("sftp_ip", ipName, ipDesc, "", false, false),
                BankLoginConfigUtil.getMlBankLoginConfig("sftp_port", getMlPortName(), portDesc, "22", false, false)
                        .set2Integer().set2MaxValueNum(65535),
                BankLoginConfigUtil.getMlBankLoginConfig("sftp_user",
                        new MultiLangEnumBridge("SFTP user", "", PROJECT), "", false, false),
                BankLoginConfigUtil.getMlBankLoginConfig("sftp_password",
                        new MultiLangEnumBridge("SFTP password", "", PROJECT), "", false, true, "password"));
    }

    public Builder builder() {
        return new Builder();
    }

    public MultiLangEnumBridge getMlPortName() {
        return new MultiLangEnumBridge("Port", "", PROJECT);
    }

    public MultiLangEnumBridge getMlExProtocolName() {
        return new MultiLangEnumBridge("Exchange protocol", "", PROJECT);
    }

    public void setExchangeProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setTimeOut(int timeout) {
        this.timeout = timeout;
    }

    public void setCharSet(String charset) {
        this.charset = charset;
    }

    public void setProtocolReadonly(boolean protocolReadonly) {
        this.isProtocolReadonly = protocolReadonly;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankVersionID() {
        return bankVersionID;
    }

    public void setBankVersionID(String bankVersionID) {
        this.bankVersionID = bankVersionID;
    }

    public String getBankShortName() {
        return bankShortName;
    }

    public void setBankShortName(String bankShortName) {
        this.bankShortName = bankShortName;
    }

    public String getBankVersionName() {
        return bankVersionName;
    }

    public void setBankVersionName(String bankVersionName) {
        this.bankVersionName = bankVersionName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setKeyNames(List<String> keyNames) {
        this.keyNames = keyNames;
    }

    /**
     * Labels the template's IP and port fields.
     */
    public class Builder {
        private MultiLangEnumBridge ipName = SFTPMetaDataTemplate.this.ipName;
        private MultiLangEnumBridge ipDesc;
        private MultiLangEnumBridge portDesc;

        public Builder ipName(MultiLangEnumBridge ipName) {
            this.ipName = ipName;
            return this;
        }

        public Builder ipDesc(MultiLangEnumBridge ipDesc) {
            this.ipDesc = ipDesc;
            return this;
        }

        public Builder portDesc(MultiLangEnumBridge portDesc) {
            this.portDesc = portDesc;
            return this;
        }

        public void build() {
            SFTPMetaDataTemplate.this.ipName = ipName;
            SFTPMetaDataTemplate.this.ipDesc = ipDesc;
            SFTPMetaDataTemplate.this.portDesc = portDesc;
        }
    }
}
