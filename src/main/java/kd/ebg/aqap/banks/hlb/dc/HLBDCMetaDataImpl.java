/*
 * Registers a bank connection with the framework, covering communication defaults, bank identity,
 * the connection and credential fields, the service classes, the property configuration and the
 * statement-file handlers. getBankLoginConfig builds the full field list. It puts the endpoint,
 * port, protocol, timeout and charset fields first, tagged as base config, then the inherited
 * fields, then the OAuth, company and endpoint-path fields, tagged as bank config. The public
 * string constants are the keys under which these fields are stored, so code that reads the
 * configured values must use the same keys. A separate method describes an optional group of PGP
 * key fields for file encryption.
 */
package kd.ebg.aqap.banks.hlb.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hlb.dc.services.balance.AccountInquiryApiService;
import kd.ebg.aqap.banks.hlb.dc.services.detail.DetailImpl;
import kd.ebg.aqap.banks.hlb.dc.services.detail.HLB_DC_MT940_Handler;
import kd.ebg.aqap.banks.hlb.dc.services.detail.HLB_DC_MT942_Handler;
import kd.ebg.aqap.banks.hlb.dc.services.pay.GAPIPaymentService;
import kd.ebg.aqap.banks.hlb.dc.services.pay.PretreatmentImpl;
import kd.ebg.aqap.banks.hlb.dc.services.pay.TransactionStatusApiService;
import kd.ebg.aqap.banks.hlb.dc.services.pay.single.SingleGAPIPaymentService;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.SFTPMetaDataTemplate;
import kd.ebg.aqap.common.framework.handler.AbstractBizHandler;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.framework.meta.MetaDataConfigType;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

/**
 * Inherits the SFTP metadata template, so the list from super.getBankLoginConfig comes from that
 * template and the HTTPS fields here are merged around it.
 */
public class HLBDCMetaDataImpl extends SFTPMetaDataTemplate implements BankMetaDataCollector {

    /**
     * These keys identify configuration entries; renaming one changes the key under which values
     * are saved and looked up, so previously stored values would no longer match.
     */
    public static final String CLIENT_ID               = "client_id";
    public static final String CLIENT_SECRET           = "client_secret";
    public static final String REDIRECT_URI            = "redirect_uri";
    public static final String AUTH_CODE               = "auth_code";
    public static final String COMPANY_CODE            = "company_code";
    public static final String TRANSACTION_STATUS_URL  = "transaction_status_url";
    public static final String TPSS_ID                 = "tpss_id";
    public static final String ACCOUNT_INQUIRY_URL     = "account_inquiry_url";
    public static final String PAYMENT_URL             = "payment_url";
    /**
     * API_URL, API_PORT and API_CHARSET are the keys of the connection fields built in
     * getBankFrontConfig; the other keys above belong to getBankLoginBanksConfig.
     */
    public static final String API_URL                 = "api_url";
    public static final String API_PORT                = "api_port";
    public static final String API_CHARSET             = "api_charset";

    @Override
    public void baseConfigInit() {
        // The protocol is HTTPS, not SFTP, even though the class extends the SFTP template.
        setExchangeProtocol("HTTPS");
        // The timeout field built in getBankFrontConfig is labelled in minutes.
        setTimeOut(3);
        setCharSet("UTF-8");
        // Datapower Endpoint URL: Test->ugapi.hlb.com.my Production->gapi.hlb.com.my
        builder().ipName(new MultiLangEnumBridge("Datapower Endpoint URL", "", "ebg-aqap-banks-hlb-dc"))
                .ipDesc(new MultiLangEnumBridge("Test Environment:ugapi.hlb.com.my;Production Environment:gapi.hlb.com.my.",
                        "", "ebg-aqap-banks-hlb-dc"))
                // Port: usually 443
                .portDesc(new MultiLangEnumBridge("Port, usually 443.", "", "ebg-aqap-banks-hlb-dc")).build();
        // The exchangeProtocol field receives the isProtocolReadonly flag as its read-only
        // argument, so false here leaves the protocol editable in that field.
        setProtocolReadonly(false);
    }

    @Override
    public void metaDataInit() {
        setBankName(ResManager.loadKDString("丰隆银行", "HLBDCMetaDataImpl_2","ebg-aqap-banks-hlb-dc"));
        setBankVersionID("HLB_DC");
        setBankShortName("HLB");
        setBankVersionName(
                ResManager.loadKDString("丰隆银行（马来西亚）直联版", "HLBDCMetaDataImpl_3","ebg-aqap-banks-hlb-dc"));
        setDescription("HLB");
        // An empty key-name list means this bank declares no key names through this setting.
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<BankLoginConfig> getBankLoginConfig() {
        // The final order is front fields, then inherited fields, then bank fields. For example,
        // an inherited list [A, B] becomes [api_url, api_port, exchangeProtocol, timeout,
        // api_charset, A, B, client_id, client_secret, …, payment_url].
        List<BankLoginConfig> resultLst  = super.getBankLoginConfig();
        // IP配置
        List<BankLoginConfig> frontLst   = getBankFrontConfig();
        for (BankLoginConfig entry : frontLst) {
            // Each front field is tagged as base config and each bank field as bank config, so the
            // two groups can be told apart once they sit in the same list.
            entry.setType(MetaDataConfigType.BASE_CONFIG.getName());
        }
        // Inserting at index 0 keeps the five front fields in their own order ahead of every
        // inherited field.
        resultLst.addAll(0, frontLst);
        // 根据不同银行，获取不同的配置项
        List<BankLoginConfig> banksLst   = getBankLoginBanksConfig();
        for (BankLoginConfig entry : banksLst) {
            entry.setType(MetaDataConfigType.BANKS_CONFIG.getName());
        }
        // Appending after the inherited fields puts the bank-specific credentials and endpoint
        // paths at the end of the list.
        resultLst.addAll(banksLst);
        return resultLst;
    }

    /**
     * IP配置
     * 
     * @return IP、端口、通讯协议、超时和字符集配置
     */
    public List<BankLoginConfig> getBankFrontConfig() {
        // IP配置
        BankLoginConfig ipLoginConfig = BankLoginConfigUtil
                .getMlBankLoginConfig(API_URL,
                        new MultiLangEnumBridge("Datapower Endpoint URL", "", "ebg-aqap-banks-hlb-dc"),
                        new MultiLangEnumBridge("Test Environment:ugapi.hlb.com.my;Production Environment:gapi.hlb.com.my.", "",
                                "ebg-aqap-banks-hlb-dc"), "", false, false);
        // Port配置
        BankLoginConfig portLoginConfig =
                BankLoginConfigUtil.getMlBankLoginConfig(API_PORT, getMlPortName(),
                        new MultiLangEnumBridge("Port, usually 443.", "", "ebg-aqap-banks-hlb-dc"), "", false, false).set2Integer()
                        .set2MaxValueNum(65535);
        // 通讯协议
        BankLoginConfig connectProtocol = BankLoginConfigUtil.getMlBankLoginConfig("exchangeProtocol", getMlExProtocolName(),
                protocol.toUpperCase(), isProtocolReadonly, false);
        // 设置超时(单位：分钟)
        BankLoginConfig timeoutConfig = BankLoginConfigUtil.getMlBankLoginConfig("timeout",
                new MultiLangEnumBridge("超时设置(单位：分钟)", "FBEMetaDataTemplate_0",
                        "ebg-aqap-common"),
                String.valueOf(timeout), false, false).set2Integer();
        // 字符集
        BankLoginConfig ipCharset = BankLoginConfigUtil.getMlBankLoginConfig(API_CHARSET,
                new MultiLangEnumBridge("字符集", "FBEMetaDataTemplate_1",
                        "ebg-aqap-common"),
                charset.toUpperCase(), true, false);

        // The port field is an integer capped at 65535, and the timeout field is an integer. The
        // charset field gets true in the same position where the protocol field gets
        // isProtocolReadonly, so the charset field is fixed. protocol and charset must be non-null
        // here, because toUpperCase is called on both.
        return Lists.newArrayList(ipLoginConfig, portLoginConfig, connectProtocol, timeoutConfig, ipCharset);
    }

    /**
     * 银行参数配置
     *
     * @return list 配置项
     */
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // Fields are shown in this order. Client secret differs from client ID only in its last
        // boolean argument. The auth code passes the extra input type "password". Company code
        // defaults to "TPSS", and the three endpoint-path fields default to "/gapi", which users
        // extend to full paths such as those given in their descriptions.
        return Lists.newArrayList(
                // Client ID: OAuth 客户端ID，银行提供
                BankLoginConfigUtil.getMlBankLoginConfig(CLIENT_ID,
                        new MultiLangEnumBridge("客户端ID", "HLBDCMetaDataImpl_4", "ebg-aqap-banks-hlb-dc"),
                        new MultiLangEnumBridge("OAuth客户端ID，由银行提供。", "HLBDCMetaDataImpl_5", "ebg-aqap-banks-hlb-dc"), "", false, false),

                // Client Secret: OAuth 客户端密钥，银行提供
                BankLoginConfigUtil.getMlBankLoginConfig(CLIENT_SECRET,
                        new MultiLangEnumBridge("客户端密钥", "HLBDCMetaDataImpl_6", "ebg-aqap-banks-hlb-dc"),
                        new MultiLangEnumBridge("OAuth客户端密钥，由银行提供。", "HLBDCMetaDataImpl_7", "ebg-aqap-banks-hlb-dc"), "", false, true),

                // Redirect URI: 回调地址
                BankLoginConfigUtil.getMlBankLoginConfig(REDIRECT_URI,
                        new MultiLangEnumBridge("回调地址", "HLBDCMetaDataImpl_10", "ebg-aqap-banks-hlb-dc"),
                        new MultiLangEnumBridge("第三方回调端点URL。", "HLBDCMetaDataImpl_11", "ebg-aqap-banks-hlb-dc"), "", false, false),

                // Auth Code: 授权码
                BankLoginConfigUtil.getMlBankLoginConfig(AUTH_CODE,
                        new MultiLangEnumBridge("授权码", "HLBDCMetaDataImpl_12", "ebg-aqap-banks-hlb-dc"),
                        new MultiLangEnumBridge("从授权API响应中获取的授权码。", "HLBDCMetaDataImpl_13", "ebg-aqap-banks-hlb-dc"), "", false, false, "password"),

                // Company Code: 用于生成DpState的公司代码
                BankLoginConfigUtil.getMlBankLoginConfig(COMPANY_CODE,
                        new MultiLangEnumBridge("公司代码", "HLBDCMetaDataImpl_14", "ebg-aqap-banks-hlb-dc"),
                        new MultiLangEnumBridge("用于生成DpState的公司代码，4位字符，由银行提供。", "HLBDCMetaDataImpl_15", "ebg-aqap-banks-hlb-dc"), "TPSS", false, false),

                // TPSS ID: HLB分配的2字符短ID，用于交易查询参考号
                BankLoginConfigUtil.getMlBankLoginConfig(TPSS_ID,
                        new MultiLangEnumBridge("TPSS ID", "HLBDCMetaDataImpl_16", "ebg-aqap-banks-hlb-dc"),
                        new MultiLangEnumBridge("HLB分配给会员的2字符短ID，用于生成交易查询参考号。", "HLBDCMetaDataImpl_17", "ebg-aqap-banks-hlb-dc"), "", false, false),

                // Transaction Status URL: 交易状态查询端点
                BankLoginConfigUtil.getMlBankLoginConfig(TRANSACTION_STATUS_URL,
                        new MultiLangEnumBridge("交易状态查询端点", "HLBDCMetaDataImpl_18",
                                "ebg-aqap-banks-hlb-dc"),
                        new MultiLangEnumBridge("Transaction Status API的端点路径，例如：/gapi/transaction/status。",
                                "HLBDCMetaDataImpl_19", "ebg-aqap-banks-hlb-dc"),
                        "/gapi", false, false),

                // Account Inquiry URL: 账户查询端点
                BankLoginConfigUtil.getMlBankLoginConfig(ACCOUNT_INQUIRY_URL,
                        new MultiLangEnumBridge("账户查询端点", "HLBDCMetaDataImpl_20",
                                "ebg-aqap-banks-hlb-dc"),
                        new MultiLangEnumBridge("Account Inquiry API的端点路径，例如：/gapi/account/inquiry。",
                                "HLBDCMetaDataImpl_21", "ebg-aqap-banks-hlb-dc"),
                        "/gapi", false, false),

                // Payment URL: 付款接口端点
                BankLoginConfigUtil.getMlBankLoginConfig(PAYMENT_URL,
                        new MultiLangEnumBridge("付款接口端点", "HLBDCMetaDataImpl_22",
                                "ebg-aqap-banks-hlb-dc"),
                        new MultiLangEnumBridge("GAPI Payment API的端点路径。",
                                "HLBDCMetaDataImpl_23", "ebg-aqap-banks-hlb-dc"),
                        "/gapi", false, false)
        );
    }


    /**
     * Builds four PGP fields: a false/true switch defaulting to "true", an upload field for the
     * bank's public key, an upload field for the customer's private key, and a password field for
     * that key's passphrase. Its result is kept separate from getBankLoginConfig.
     */
    public List<BankLoginConfig> getPgpConfigSupplement() {

        // 文件是否需要加解密处理
        BankLoginConfig isNeedPgp = BankLoginConfigUtil.getMlBankLoginConfig("is_need_pgp",
                new MultiLangEnumBridge("文件是否需要进行pgp加解密", "MetaDataImpl_4",
                        "ebg-aqap-banks-uobsg-dc"),
                new MultiLangEnumBridge("文件是否需要进行pgp加解密", "MetaDataImpl_4",
                        "ebg-aqap-banks-uobsg-dc"),
                Lists.newArrayList(
                        new MultiLangEnumBridge("否", "MetaDataImpl_5",
                                "ebg-aqap-banks-uobsg-dc"),
                        new MultiLangEnumBridge("是", "MetaDataImpl_6",
                                "ebg-aqap-banks-uobsg-dc")),
                Lists.newArrayList("false", "true"), "true", false, false, false);
        // 银行PGPpublic_key
        BankLoginConfig bankPgpPublicKey =
                BankLoginConfigUtil.getMlBankLoginConfig("bank_pgp_public_key",
                        new MultiLangEnumBridge("银行PGP公钥", "MetaDataImpl_7",
                                "ebg-aqap-banks-uobsg-dc"),
                        "", false, true, "upload");
        // The upload and password overloads used here take no description argument, so each
        // description is attached afterwards with setDesc; without these calls the key fields
        // would have no help text.
        bankPgpPublicKey.setDesc(new MultiLangEnumBridge("银行PGP公钥，需要使用pgp时上传，由银行提供。",
                "MetaDataImpl_8", "ebg-aqap-banks-uobsg-dc"));
        // 客户PGP私钥
        BankLoginConfig customPgpPrivateKey =
                BankLoginConfigUtil.getMlBankLoginConfig("custom_pgp_private_key",
                        new MultiLangEnumBridge("客户PGP私钥", "MetaDataImpl_9",
                                "ebg-aqap-banks-uobsg-dc"),
                        "", false, true, "upload");
        customPgpPrivateKey.setDesc(new MultiLangEnumBridge("客户PGP私钥，需要使用pgp时上传。",
                "MetaDataImpl_10", "ebg-aqap-banks-uobsg-dc"));
        // 客户PGP私钥密码
        BankLoginConfig customPgpPrivateKeyCipher =
                BankLoginConfigUtil.getMlBankLoginConfig("custom_pgp_private_key_ciper",
                        new MultiLangEnumBridge("客户PGP私钥密码", "MetaDataImpl_11",
                                "ebg-aqap-banks-uobsg-dc"),
                        "", false, true, "password");
        customPgpPrivateKeyCipher.setDesc(new MultiLangEnumBridge("客户PGP私钥密码，需要使用pgp时配置。",
                "MetaDataImpl_12", "ebg-aqap-banks-uobsg-dc"));
        // The switch comes first, followed by the three key fields it governs.
        return Lists.newArrayList(isNeedPgp, bankPgpPublicKey, customPgpPrivateKey,
                customPgpPrivateKeyCipher);
    }

    /**
     * Lists the service classes for this bank: transaction status and account inquiry over the
     * API, batch and single payments, pretreatment, and statement detail queries.
     */
    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // A fresh list is built on every call, so callers may modify it without affecting later
        // calls.
        List<Class<? extends IBankService>> bizImplClasses = Lists.newArrayList();
        // API 查询服务
        bizImplClasses.add(TransactionStatusApiService.class);
        bizImplClasses.add(AccountInquiryApiService.class);
        // API 付款服务
        bizImplClasses.add(GAPIPaymentService.class);
        // The batch and single payment services are both registered; removing either one takes
        // that payment mode out of this class's list.
        bizImplClasses.add(SingleGAPIPaymentService.class);
        // 预处理
        bizImplClasses.add(PretreatmentImpl.class);
        // 流水查询
        bizImplClasses.add(DetailImpl.class);
        // Only the classes added above are returned; a new service has to be added here before
        // this class reports it.
        return bizImplClasses;
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // Each call returns a new BankBusinessConfig, which supplies the inherited property items
        // plus the TT remitter residency item.
        return new BankBusinessConfig();
    }

    /**
     * MT940 / MT942 流水文件处理器
     *
     * @return MT940 和 MT942 Handler 列表
     */
    @Override
    public List<Class<? extends AbstractBizHandler>> getOverseaHandlerClasses() {
        // MT940 is the SWIFT customer statement format and MT942 the interim transaction report;
        // one handler class is registered for each.
        List<Class<? extends AbstractBizHandler>> handlers = Lists.newArrayList();
        handlers.add(HLB_DC_MT940_Handler.class);
        handlers.add(HLB_DC_MT942_Handler.class);
        return handlers;
    }

    /**
     * 支持多币种流水查询
     */
    @Override
    public boolean isDetailSupportMultiCurrency() {
        // A constant true declares that statement detail queries for this bank can cover several
        // currencies.
        return true;
    }

}
