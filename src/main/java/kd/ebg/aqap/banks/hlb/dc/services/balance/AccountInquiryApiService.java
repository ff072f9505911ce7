/*
 * Queries the balance of the first account in a request from the bank's account inquiry HTTP
 * endpoint and turns the JSON reply into one BalanceInfo. process builds the body with pack, posts
 * it to the URL held in the bank parameter account_inquiry_url, and hands the parsed reply to
 * parseMessage. Paging state is shared between calls through the request context's running params.
 * When a reply reports more records, updatePaginationState stores LastRecord, Balance and FileName
 * and clears the last-page mark, and the next pack sends them back to ask for the following page.
 */
package kd.ebg.aqap.banks.hlb.dc.services.balance;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.ebg.aqap.banks.hlb.dc.services.usercode.UserCodeApiService;
import kd.ebg.aqap.banks.hlb.dc.services.utils.HLBHttpClientUtil;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;

public class AccountInquiryApiService extends AbstractBalanceImpl implements IBalance {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(AccountInquiryApiService.class);

    /**
     * Flag values for the MoreRecord request field and the HasMoreRecord reply field; the reply is
     * compared ignoring case.
     */
    private static final String MORE_RECORD_NO = "N";
    private static final String MORE_RECORD_YES = "Y";

    // 运行期缓存 key
    private static final String KEY_LAST_RECORD = "hlb_acct_inq_lastRecord";
    private static final String KEY_BALANCE = "hlb_acct_inq_balance";
    private static final String KEY_FILE_NAME = "hlb_acct_inq_fileName";
    private static final String KEY_IS_FIRST = "hlb_acct_inq_isFirst";

    @Override
    public EBBankBalanceResponse process(BankBalanceRequest request) {
        // Starts from the last page on every call; only updatePaginationState clears it, so a
        // reply without more records or without AccountDetail ends paging.
        setLastPage(true);
        String requestStr = pack(request);

        String endpoint = RequestContextUtils.getBankParameterValue("account_inquiry_url");
        Map<String, String> headers = buildHeaders();

        // The raw reply body is parsed as a fastjson object before parseMessage reads it.
        String responseBody = HLBHttpClientUtil.postJson(endpoint, headers, requestStr);

        return parseMessage(request, JSONObject.parseObject(responseBody));
    }

    @Override
    public String pack(BankBalanceRequest request) {
        String userCode = UserCodeApiService.getUserCode();
        // Only the first account in the list is queried; an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        BankAcnt acnt = request.getBankAcntList().get(0);

        JSONObject requestBody = new JSONObject();
        requestBody.put("AccountNo", acnt.getAccNo());
        requestBody.put("UserCode", userCode);

        // True until a reply has reported more records, i.e. before any paged reply.
        boolean first = isFirst();
        if (first) {
            // 首次查询
            requestBody.put("MoreRecord", MORE_RECORD_NO);
            // Empty strings rather than absent keys, so the request always carries all four paging
            // fields.
            requestBody.put("LastRecord", "");
            requestBody.put("Balance", "");
            requestBody.put("FileName", "");
        } else {
            // 后续查询：使用上次响应中的分页参数
            String lastRecord = RequestContextUtils.getRunningParam(KEY_LAST_RECORD);
            String balanceValue = RequestContextUtils.getRunningParam(KEY_BALANCE);
            String fileNameValue = RequestContextUtils.getRunningParam(KEY_FILE_NAME);

            // Stored values that are missing or empty are sent as empty strings, never null.
            requestBody.put("MoreRecord", MORE_RECORD_YES);
            requestBody.put("LastRecord", StringUtils.isNotEmpty(lastRecord) ? lastRecord : "");
            requestBody.put("Balance", StringUtils.isNotEmpty(balanceValue) ? balanceValue : "");
            requestBody.put("FileName", StringUtils.isNotEmpty(fileNameValue) ? fileNameValue : "");
        }

        JSONObject body = new JSONObject();
        // Wraps the fields, giving for example
        // {"GAPIAccountInquiryReq":{"AccountNo":…,"UserCode":…,"MoreRecord":"N","LastRecord":"","Balance":"","FileName":""}}.
        body.put("GAPIAccountInquiryReq", requestBody);

        return body.toJSONString();
    }

    @Override
    public EBBankBalanceResponse parseMessage(BankBalanceRequest request, JSONObject responseBody) {
        // Capacity 1 because a reply yields at most one balance.
        List<BalanceInfo> balanceInfos = new ArrayList<>(1);

        JSONObject accountInquiryRes = responseBody.getJSONObject("GAPIAccountInquiryRes");
        if (accountInquiryRes == null) {
            logger.error("GAPIAccountInquiryRes not found in response: " + responseBody.toJSONString());
            // A reply without the root object is treated as a format error, and the whole call
            // fails with a service exception.
            throw EBExceiptionUtil.serviceException(
                    "Account Inquiry API response format error: GAPIAccountInquiryRes not found");
        }

        JSONObject accountDetail = accountInquiryRes.getJSONObject("AccountDetail");
        if (accountDetail == null) {
            logger.error("AccountDetail not found in response");
            // A missing AccountDetail is not an error: an empty list is returned and paging ends.
            setLastPage(true);
            return new EBBankBalanceResponse(balanceInfos);
        }

        // 构建余额信息
        BalanceInfo balanceInfo = buildBalanceInfo(request, accountDetail);
        balanceInfos.add(balanceInfo);

        // 更新分页状态
        updatePaginationState(accountDetail);

        return new EBBankBalanceResponse(balanceInfos);
    }

    private BalanceInfo buildBalanceInfo(BankBalanceRequest request, JSONObject accountDetail) {
        BalanceInfo balanceInfo = new BalanceInfo();

        // 设置银行账户
        BankAcnt acnt = request.getBankAcntList().get(0);
        setBankAcnt(balanceInfo, acnt);

        // 设置币种
        String currency = accountDetail.getString("Currency");
        // Both the requested currency and the reply's Currency are handed to the base class.
        setBankCurrency(balanceInfo, request.getBankCurrency(), currency);

        // 设置可用余额（AvailableBalance）
        String availableBalance = accountDetail.getString("AvailableBalance");
        setAvailableBalance(balanceInfo, availableBalance);

        // 设置当前余额（LedgerBalance -> CurrentBalance）
        String ledgerBalance = accountDetail.getString("LedgerBalance");
        setCurrentBalance(balanceInfo, ledgerBalance);

        // 设置余额时间点（使用当前时间）
        balanceInfo.setBalanceDateTime(LocalDateTime.now());

        return balanceInfo;
    }

    /**
     * 更新分页状态
     */
    private void updatePaginationState(JSONObject accountDetail) {
        String hasMoreRecord = accountDetail.getString("HasMoreRecord");

        // Only "Y" in any case keeps paging; "N", a missing field or any other value leaves the
        // stored params as they were and the last-page mark set.
        if (MORE_RECORD_YES.equalsIgnoreCase(hasMoreRecord)) {
            String lastRecord = accountDetail.getString("LastRecord");
            String balanceValue = accountDetail.getString("Balance");
            String fileNameValue = accountDetail.getString("FileName");

            // 存储分页参数供下次请求使用
            RequestContextUtils.setRunningParam(KEY_LAST_RECORD, lastRecord != null ? lastRecord : "");
            RequestContextUtils.setRunningParam(KEY_BALANCE, balanceValue != null ? balanceValue : "");
            RequestContextUtils.setRunningParam(KEY_FILE_NAME, fileNameValue != null ? fileNameValue : "");
            RequestContextUtils.setRunningParam(KEY_IS_FIRST, "false");

            setLastPage(false);
            logger.info("Account Inquiry has more records, lastRecord=" + lastRecord);
        }
    }

    private boolean isFirst() {
        // The first-page decision rests on the mark that updatePaginationState stores, so a reply
        // with more records but an empty LastRecord still leads to a following-page request.
        String isFirst = RequestContextUtils.getRunningParam(KEY_IS_FIRST);
        return !"false".equals(isFirst);
    }

    private Map<String, String> buildHeaders() {
        Map<String, String> headers = new HashMap<>(4);
        headers.put("Accept", "application/json");
        return headers;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        // The biz code and the description use the same text.
        return "Account Inquiry";
    }

    @Override
    public String getBizDesc() {
        return "Account Inquiry";
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request, String response) {
        return null;
    }
}
