/*
 * Queries the status of bank payments through a JSON inquiry API and matches the bank's answers
 * back to the payment records of a bank batch. process builds the request with pack, posts it, and
 * hands the parsed reply to parseMessage. parseMessage throws unless ErrorCode is "0", advances
 * the paging state, and adds each page's records to a list held in EBContext. Only on the last
 * page does it match that whole list against the batch's PaymentInfos, one payment type at a time.
 * The page number, the LastRecordId running param and the EBContext result carry state from one
 * call to the next, so pages must be fetched in order within one request context.
 */
package kd.ebg.aqap.banks.hlb.dc.services.pay;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import kd.ebg.aqap.banks.hlb.dc.services.usercode.UserCodeApiService;
import kd.ebg.aqap.banks.hlb.dc.services.utils.BankSeqIdCreator;
import kd.ebg.aqap.banks.hlb.dc.services.utils.HLBHttpClientUtil;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.util.CommonPayStatusMatchUtil;
import kd.ebg.aqap.business.util.pojo.BankResPaymentInfo;
import kd.ebg.aqap.business.util.pojo.MatchPayStatusModel;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * Transaction Status Inquiry API Service
 *
 * <p>Supports pagination to handle large record sets.</p>
 */
public class TransactionStatusApiService extends AbstractQueryPayImpl implements IQueryPay {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(TransactionStatusApiService.class);

    private static final String SUCCESS_ERROR_CODE = "0";
    private static final String KEY_LAST_RECORD_ID = "hlb_txn_status_lastRecordId";

    @Override
    public int getBatchSize() {
        return 0;
    }

    public EBBankPayResponse process(BankPayRequest request) {
        // Starts each call marked as the last page, so only a successful parse in
        // updatePaginationState that sees more pages can ask for another round.
        setLastPage(true);

        String requestStr = pack(request);

        // The inquiry endpoint comes from the bank parameter "transaction_status_url", not from a
        // constant.
        String endpoint = RequestContextUtils.getBankParameterValue("transaction_status_url");

        Map<String, String> headers = buildHeaders();

        String responseBody = HLBHttpClientUtil.postJson(endpoint, headers, requestStr);

        // A reply that is not a JSON object, or is empty, fails here or in parseMessage before any
        // paging state changes.
        return parseMessage(request, JSONObject.parseObject(responseBody));

    }

    @Override
    public String pack(BankPayRequest request) {

        // A fresh TPSSInqRefNo is made on every call, so each page request carries its own inquiry
        // reference.
        String userCode = UserCodeApiService.getUserCode();
        String tpssInqRefNo = BankSeqIdCreator.createTpssInqRefNo();

        // Build GAPITxnInquiryReq
        JSONObject txnInquiryReq = new JSONObject();
        txnInquiryReq.put("TPSSInqRefNo", tpssInqRefNo);
        txnInquiryReq.put("UserCode", userCode);

        // Optional: AccountNo from bank account
        BankAcnt acnt = request.getAcnt();
        if (acnt != null && StringUtils.isNotEmpty(acnt.getAccNo())) {
            txnInquiryReq.put("AccountNo", acnt.getAccNo());
        }

        // RequestPageNo for pagination
        txnInquiryReq.put("RequestPageNo", getCurrentPage());

        // Optional: LastRecordId from previous page (stored in running param)
        String lastRecordId = RequestContextUtils.getRunningParam(KEY_LAST_RECORD_ID);
        // LastRecordId is sent only once an earlier page has stored it, and it goes out as a
        // number, so a stored value that is not a decimal long makes Long.parseLong throw.
        if (StringUtils.isNotEmpty(lastRecordId)) {
            txnInquiryReq.put("LastRecordId", Long.parseLong(lastRecordId));
        }

        // Build top-level request
        JSONObject body = new JSONObject();
        body.put("GAPITxnInquiryReq", txnInquiryReq);

        return body.toJSONString();
    }

    public EBBankPayResponse parseMessage(BankPayRequest request, JSONObject responseBody) {

        // Parse GAPITxnInquiryRes
        JSONObject txnInquiryRes = responseBody.getJSONObject("GAPITxnInquiryRes");
        if (txnInquiryRes == null) {
            logger.error("GAPITxnInquiryRes not found in response: " + responseBody.toJSONString());
            throw EBExceiptionUtil.serviceException(
                "Transaction Status API response format error: GAPITxnInquiryRes not found");
        }

        // Check ErrorCode
        String errorCode = txnInquiryRes.getString("ErrorCode");
        // The comparison is an exact string match, so a missing ErrorCode (null) is treated as an
        // error too.
        if (!SUCCESS_ERROR_CODE.equals(errorCode)) {
            String errorDesc = txnInquiryRes.getString("ErrorDesc");
            logger.error("Transaction Status API returned error, ErrorCode: " + errorCode
                + ", ErrorDesc: " + errorDesc);
            throw EBExceiptionUtil.serviceException(
                "Transaction Status API error: [" + errorCode + "] " + errorDesc);
        }

        // Update pagination state
        updatePaginationState(txnInquiryRes);

        // Collect all transaction records from two arrays
        List<GapiTxnRecord> txnRecords = new ArrayList<>(50);

        // SuccessGAPIProcessRecord
        JSONArray successRecords = txnInquiryRes.getJSONArray("SuccessGAPIProcessRecord");
        if (successRecords != null && !successRecords.isEmpty()) {
            for (int i = 0; i < successRecords.size(); i++) {
                JSONObject record = successRecords.getJSONObject(i);
                txnRecords.add(buildTxnRecord(record));
            }
        }

        // Fail_Inprocess_GAPIProcessRecord
        JSONArray failRecords = txnInquiryRes.getJSONArray("Fail_Inprocess_GAPIProcessRecord");
        if (failRecords != null && !failRecords.isEmpty()) {
            for (int i = 0; i < failRecords.size(); i++) {
                JSONObject record = failRecords.getJSONObject(i);
                txnRecords.add(buildTxnRecord(record));
            }
        }

        // Accumulate results across pages
        EBContext context = EBContext.getContext();
        // The running list lives in EBContext, so records from earlier pages of the same context
        // survive between calls; on the first page a new list is created and stored.
        List<GapiTxnRecord> accumulated = Optional.ofNullable(context.getResult())
            .map(r -> (List<GapiTxnRecord>) r)
            .orElseGet(() -> {
                List<GapiTxnRecord> newList = new ArrayList<>();
                context.setResult(newList);
                return newList;
            });
        accumulated.addAll(txnRecords);

        // If not the last page, return empty response and continue fetching
        if (!isLastPage()) {
            // An empty response tells the paging caller to request the next page; no matching is
            // done until every page is in.
            return new EBBankPayResponse();
        }

        // Last page: clear result cache and match all accumulated records
        context.setResult(null);
        // The whole batch is looked up by the first request PaymentInfo's bank batch sequence ID,
        // so the request must carry at least one PaymentInfo.
        List<PaymentInfo> allPaymentInfo = CommonPayStatusMatchUtil.getAllPaymentInfoByBankBatchNo(
            request.getPaymentInfos().get(0).getBankBatchSeqID());
        List<PaymentInfo> matched = handlePayStatusByType(accumulated, allPaymentInfo);
        return new EBBankPayResponse(matched);
    }

    /**
     * Match and update PaymentState per paymentType group.
     * Groups both bank records and PaymentInfos by paymentType, then matches within each type using
     * MatchRule "ACCOUNT_NAME_AMOUNT".
     *
     * @param bankRecords    all bank transaction records accumulated across pages
     * @param allPaymentInfo all payment info records for the bank batch
     * @return list of PaymentInfo with updated PaymentState
     */
    private List<PaymentInfo> handlePayStatusByType(List<GapiTxnRecord> bankRecords,
                                                     List<PaymentInfo> allPaymentInfo) {
        // Group bank records by paymentType
        Map<String, List<GapiTxnRecord>> bankByType = new HashMap<>();
        for (GapiTxnRecord rec : bankRecords) {
            // A null PaymentType is grouped under the empty string.
            String pt = rec.getPaymentType() != null ? rec.getPaymentType() : "";
            bankByType.computeIfAbsent(pt, k -> new ArrayList<>()).add(rec);
        }

        // Group PaymentInfos by paymentType (via useCN)
        Map<String, List<PaymentInfo>> payByType = new HashMap<>();
        for (PaymentInfo info : allPaymentInfo) {
            String pt = GAPIPaymentService.resolvePaymentType(info.getUseCN());
            payByType.computeIfAbsent(pt, k -> new ArrayList<>()).add(info);
        }

        // Match each paymentType group separately
        List<PaymentInfo> result = new ArrayList<>(allPaymentInfo.size());
        for (Map.Entry<String, List<GapiTxnRecord>> entry : bankByType.entrySet()) {
            String paymentType = entry.getKey();
            List<GapiTxnRecord> bankGroup = entry.getValue();
            List<PaymentInfo> payGroup = payByType.getOrDefault(paymentType, Collections.emptyList());

            if (payGroup.isEmpty()) {
                logger.info("No PaymentInfo matched for paymentType: " + paymentType
                    + ", bank records count: " + bankGroup.size());
                continue;
            }

            List<BankResPaymentInfo> bankResInfoList = toBankResPaymentInfoList(bankGroup);
            MatchPayStatusModel model = new MatchPayStatusModel();
            // Within each type, matching uses the ACCOUNT_NAME_AMOUNT rule on the beneficiary
            // account, name and amount built by toBankResPaymentInfoList.
            model.setMatchRule("ACCOUNT_NAME_AMOUNT");
            model.setBankResPaymentInfoList(bankResInfoList);
            result.addAll(CommonPayStatusMatchUtil.HandlePayStatus(model, payGroup));
        }
        return result;
    }

    /**
     * Convert GapiTxnRecord list to BankResPaymentInfo list.
     */
    private List<BankResPaymentInfo> toBankResPaymentInfoList(List<GapiTxnRecord> records) {
        List<BankResPaymentInfo> list = new ArrayList<>(records.size());
        for (GapiTxnRecord rec : records) {
            BankResPaymentInfo info = new BankResPaymentInfo(
                rec.getBeneAccountNo(),
                rec.getBeneName(),
                rec.getTxnAmount() != null ? rec.getTxnAmount().toPlainString() : "0"
            );
            info.setPaymentState(rec.getPaymentState());
            // A status code that fromCode did not recognise is left as null and sent here as an
            // empty bank status.
            info.setBankStatus(rec.getTxnStatus() != null ? rec.getTxnStatus().getCode() : "");
            info.setBankMsg(buildBankMsg(rec));
            list.add(info);
        }
        return list;
    }

    /**
     * Joins the record's error code and description, for example code E01 with description
     * "Rejected" gives "ErrorCode:E01;Rejected". When both are empty it returns an empty string.
     */
    private String buildBankMsg(GapiTxnRecord rec) {
        StringBuilder sb = new StringBuilder();
        if (StringUtils.isNotEmpty(rec.getTxnErrorCode())) {
            sb.append("ErrorCode:").append(rec.getTxnErrorCode()).append(";");
        }
        if (StringUtils.isNotEmpty(rec.getTxnErrDesc())) {
            sb.append(rec.getTxnErrDesc());
        }
        return sb.toString();
    }

    private GapiTxnRecord buildTxnRecord(JSONObject record) {

        GapiTxnRecord txnRecord = new GapiTxnRecord();
        txnRecord.setTpsTxnRefno(record.getString("TPSTxnRefno"));
        // An unrecognised or missing TxnStatus becomes null rather than an error.
        txnRecord.setTxnStatus(TxnStatus.fromCode(record.getString("TxnStatus")));
        txnRecord.setTxnErrorCode(record.getString("TxnErrorCode"));
        txnRecord.setTxnErrDesc(record.getString("TxnErrDesc"));
        txnRecord.setPaymentType(record.getString("PaymentType"));
        txnRecord.setBeneAccountNo(record.getString("BeneAccountNo"));
        txnRecord.setBeneName(record.getString("BeneName"));

        String txnAmountStr = record.getString("TxnAmount");
        if (StringUtils.isNotEmpty(txnAmountStr)) {
            // The amount is parsed exactly with BigDecimal; a non-numeric TxnAmount throws
            // NumberFormatException, and an empty one leaves the amount null.
            txnRecord.setTxnAmount(new BigDecimal(txnAmountStr));
        }

        return txnRecord;
    }

    /**
     * Parse pagination info from response.
     * - CurrentPageNo / TotalPageNo: currentPage++ until the last page is reached
     * - LastRecordId: stored in running param for next request
     */
    private void updatePaginationState(JSONObject txnInquiryRes) {
        String currentPageNoStr = txnInquiryRes.getString("CurrentPageNo");
        String totalPageNoStr = txnInquiryRes.getString("TotalPageNo");
        String lastRecordIdStr = txnInquiryRes.getString("LastRecordId");

        // Store LastRecordId in running param for next request
        if (StringUtils.isNotEmpty(lastRecordIdStr)) {
            // LastRecordId is only overwritten when the reply has one, so a page without it leaves
            // the earlier value for the next request.
            RequestContextUtils.setRunningParam(KEY_LAST_RECORD_ID, lastRecordIdStr);
        }

        // Update CurrentPageNo / TotalPageNo
        if (StringUtils.isNotEmpty(currentPageNoStr) && StringUtils.isNotEmpty(totalPageNoStr)) {
            try {
                int currentPage = Integer.parseInt(currentPageNoStr);
                int totalPage = Integer.parseInt(totalPageNoStr);
                // For example, CurrentPageNo 2 of TotalPageNo 5 sets the next page to 3 and keeps
                // paging, while 5 of 5 (or more) stops.
                if (currentPage >= totalPage) {
                    setLastPage(true);
                } else {
                    setCurrentPage(String.valueOf(currentPage + 1));
                    setLastPage(false);
                }
            } catch (NumberFormatException e) {
                logger.error("Failed to parse page numbers, currentPageNo=" + currentPageNoStr
                    + ", totalPageNo=" + totalPageNoStr, e);
                // Page numbers that cannot be parsed end the paging rather than repeat the same
                // request forever.
                setLastPage(true);
            }
        } else {
            // If either page field is missing, the reply is treated as the only page.
            setLastPage(true);
        }
    }

    private Map<String, String> buildHeaders() {
        Map<String, String> headers = new HashMap<>(4);
        // Only an Accept header is added here.
        headers.put("Accept", "application/json");
        return headers;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "Transaction Status Inquiry";
    }

    @Override
    public String getBizDesc() {
        return "Transaction Status Inquiry";
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseBody) {
        // process does not use this string-based parse; it parses the JSON itself and calls
        // parseMessage.
        return null;
    }

    @Override
    public boolean isSupportPage() {
        // Enables the paged call pattern that depends on setLastPage and setCurrentPage in
        // updatePaginationState.
        return true;
    }
}
