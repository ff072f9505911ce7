/*
 * Builds a GAPI payment request for a batch of payments, posts it as JSON to the bank's configured
 * payment URL, and maps the reply onto each payment's state. doBiz drives the flow. pack gives
 * every payment one shared TPSS reference and fills a TxnHeader from the first payment. It then
 * adds one PymtTxnDtls entry per payment through buildPymtTxnDtl, which adds RENTAS, TT or DuitNow
 * blocks according to the type resolvePaymentType derives from UseCN. parseMessage then reads
 * GAPIPaymentRes and applies a single status to the whole batch, so all payments in one request
 * always end with the same state.
 */
package kd.ebg.aqap.banks.hlb.dc.services.pay;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.ebg.aqap.banks.hlb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.hlb.dc.services.usercode.UserCodeApiService;
import kd.ebg.aqap.banks.hlb.dc.services.utils.BankSeqIdCreator;
import kd.ebg.aqap.banks.hlb.dc.services.utils.HLBHttpClientUtil;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * GAPI Payment Service for HLB Bank Malaysia
 * Supports FT (internal transfer), IB (IBG), RT (RENTAS), TT and DN (DuitNow) payment types
 *
 */
public class GAPIPaymentService extends AbstractPayImpl implements IPay {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(GAPIPaymentService.class);

    /** HLB date format: ddMMyyyy */
    private static final DateTimeFormatter HLB_DATE_FORMATTER = DateTimeFormatter.ofPattern("ddMMyyyy");

    /** Supported UseCN values */
    private static final String USE_CN_IBG = "IBG";
    private static final String USE_CN_RENTAS = "RENTAS";
    private static final String USE_CN_DUITNOW = "DuitNow";
    private static final String USE_CN_TT = "TT";
    private static final String USE_CN_FUND_TRANSFER = "Fund Transfer";

    /** Payment type codes */
    private static final String PAYMENT_TYPE_FT = "FT";
    private static final String PAYMENT_TYPE_IB = "IB";
    private static final String PAYMENT_TYPE_RT = "RT";
    private static final String PAYMENT_TYPE_TT = "TT";
    private static final String PAYMENT_TYPE_DN = "DN";

    /** Status codes */
    private static final String STATUS_SUCCESS = "PI";
    private static final String STATUS_REJECTED = "RJ";


    /** Maximum batch size */
    private static final int MAX_BATCH_SIZE = 10;

    /** DrAccountNo fixed length */
    private static final int DR_ACCOUNT_NO_LENGTH = 11;

    /** Supported UseCN set for validation */
    private static final Set<String> SUPPORTED_USE_CN = new HashSet<>(Arrays.asList(
            USE_CN_IBG, USE_CN_RENTAS, USE_CN_DUITNOW, USE_CN_TT, USE_CN_FUND_TRANSFER
    ));

    /**
     * Check if the given UseCN is supported by HLB GAPI payment
     */
    public static boolean isSupportedUseCN(String useCN) {
        // Matching is exact and case-sensitive, so values such as 'ibg' or 'Duitnow' are rejected,
        // and null is rejected without a lookup.
        return useCN != null && SUPPORTED_USE_CN.contains(useCN);
    }

    /**
     * Map UseCN to HLB payment type code
     */
    public static String resolvePaymentType(String useCN) {
        // A null UseCN falls back to FT, and so does any value the switch does not name, so this
        // method never returns null, even for unsupported input.
        if (useCN == null) return PAYMENT_TYPE_FT;
        switch (useCN) {
            case USE_CN_IBG:
                return PAYMENT_TYPE_IB;
            case USE_CN_RENTAS:
                return PAYMENT_TYPE_RT;
            case USE_CN_DUITNOW:
                return PAYMENT_TYPE_DN;
            case USE_CN_TT:
                return PAYMENT_TYPE_TT;
            case USE_CN_FUND_TRANSFER:
            default:
                return PAYMENT_TYPE_FT;
        }
    }

    /**
     * Upper bound on payments per request; pack does not enforce this limit itself.
     */
    public int getBatchSize() {
        return MAX_BATCH_SIZE;
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest request) {
        try {
            // Process flags mark the stage reached: a failure while packing, reading the URL
            // parameter or building headers happens before sending and lands in the outer catch.
            EBContext.getContext().setProcessFlag(PROCESS_PACK);
            String requestStr = pack(request);

            String endpoint = RequestContextUtils.getBankParameterValue("payment_url");
            Map<String, String> headers = buildHeaders();

            try {
                // Once the parse flag is set, any Throwable is stored on the context as thrown
                // after send, and the method returns null instead of raising. This covers a send
                // error, a body that is not JSON, or a null parse result that breaks parseMessage.
                EBContext.getContext().setProcessFlag(PROCESS_PARSE);

                String responseBody = HLBHttpClientUtil.postJson(endpoint, headers, requestStr);

                return parseMessage(request, JSONObject.parseObject(responseBody));

            } catch (Throwable t) {
                EBContext.getContext().setThrowableAfterSend(t);
                return null;
            }
        } catch (Exception e) {
            // Only failures before the inner try reach this catch; the original exception is kept
            // as the cause.
            throw EBExceiptionUtil.payFailException(
                    "HLB payment request failed: " + e.getMessage(), e);
        }

    }

    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // Header values (debit account, payment date, description, merge flag) come from the first
        // payment only, and the header ignores those of the others; an empty list throws here.
        PaymentInfo firstPayment = paymentInfos.get(0);
        int size = paymentInfos.size();

        String userCode = UserCodeApiService.getUserCode();
        // One reference is generated per request and written into every payment's bank reference
        // ID before sending, so the payments carry it even if the call fails later; parseMessage
        // may replace it on success.
        String tpssTxnRefno = BankSeqIdCreator.createTpssInqRefNo();
        paymentInfos.forEach(info -> info.setBankRefID(tpssTxnRefno));

        // ===== Build TxnHeader =====
        JSONObject txnHeader = new JSONObject();
        txnHeader.put("TPSSTxnRefno", tpssTxnRefno);

        // DrAccountNo: padded to 11 chars
        String drAccNo = firstPayment.getAccNo();
        // Shorter account numbers are stripped of non-digits and zero-padded to 11, e.g. '12-3456'
        // becomes '00000123456'; values of 11 or more characters pass unchanged. A value with no
        // digits makes parseLong throw, and doBiz's outer catch turns that into a pay-fail
        // exception.
        if (drAccNo != null && drAccNo.length() < DR_ACCOUNT_NO_LENGTH) {
            drAccNo = String.format("%011d", Long.parseLong(drAccNo.replaceAll("\\D", "")));
        }
        txnHeader.put("DrAccountNo", drAccNo);

        // PaymentInstMode: S=Single, B=Bulk
        String paymentInstMode = size > 1 ? "B" : "S";
        txnHeader.put("PaymentInstMode", paymentInstMode);

        // PaymentDate: ddMMyyyy — if bookingTime exists and future, use it; else today
        LocalDate paymentDate;
        // A booking time two days ahead sends that day's date; a booking earlier today or in the
        // past, or no booking time, sends today's date.
        if (firstPayment.getBookingTime() != null
                && firstPayment.getBookingTime().isAfter(LocalDateTime.now())) {
            paymentDate = firstPayment.getBookingTime().toLocalDate();
        } else {
            paymentDate = LocalDate.now();
        }
        txnHeader.put("PaymentDate", paymentDate.format(HLB_DATE_FORMATTER));

        // Bulk-only header fields are left out entirely for a single payment rather than sent
        // empty.
        if (size > 1) {
            String debitDesc = firstPayment.getExplanation();
            if (StringUtils.isNotEmpty(debitDesc)) {
                txnHeader.put("DebitDesc", debitDesc);
            }
            txnHeader.put("BulkType", "NORML");
            // DebitType: S=Single debit (2-Merge=true), M=Multiple debit (2-Merge=false)
            txnHeader.put("DebitType", firstPayment.is2Merge() ? "S" : "M");
        }

        // Statutory fields — left empty
        txnHeader.put("StatutoryAccountNo", "");
        txnHeader.put("StatutoryCntPersonName", "");
        txnHeader.put("StatutoryCntPhoneNo", "");
        txnHeader.put("StatutoryStateCode", "");
        txnHeader.put("StatutoryCntributeYrMth", "");
        txnHeader.put("StatutoryRegion", "");
        txnHeader.put("StatutoryPymtInd", "");
        txnHeader.put("StatutoryFileType", "");
        txnHeader.put("StatutorySubmissionType", "");
        txnHeader.put("SMSNotification", "");
        txnHeader.put("EmailNotifications", "");

        // ===== Build PymtTxnDtls array =====
        JSONArray pymtTxnDtlsArray = new JSONArray();
        // Line numbers are 1-based in list order; size is passed so the detail builders can
        // include fields that apply only to single or only to bulk requests.
        for (int i = 0; i < paymentInfos.size(); i++) {
            PaymentInfo info = paymentInfos.get(i);
            pymtTxnDtlsArray.add(buildPymtTxnDtl(info, i + 1, size));
        }

        // ===== Assemble full request body =====
        JSONObject gapiPaymentReq = new JSONObject();
        gapiPaymentReq.put("TxnHeader", txnHeader);
        gapiPaymentReq.put("PymtTxnDtls", pymtTxnDtlsArray);
        gapiPaymentReq.put("UserCode", userCode);

        // Everything is wrapped in a GAPIPaymentReq object; parseMessage expects the matching
        // GAPIPaymentRes wrapper in the reply.
        JSONObject body = new JSONObject();
        body.put("GAPIPaymentReq", gapiPaymentReq);
        return body.toJSONString();
    }

    /**
     * Build a single PymtTxnDtls entry based on payment type
     */
    private JSONObject buildPymtTxnDtl(PaymentInfo info, int lineNumber, int totalSize) {
        JSONObject dtl = new JSONObject();
        // The type is derived per payment, so a bulk request can mix types; an unsupported UseCN
        // becomes FT here.
        String paymentType = resolvePaymentType(info.getUseCN());

        // Common fields
        dtl.put("PymntLineNumber", String.valueOf(lineNumber));
        dtl.put("PaymentType", paymentType);
        dtl.put("BeneAccountNo", info.getIncomeAccNo());
        dtl.put("BeneBank", info.getIncomeSwiftCode());
        dtl.put("BeneName", info.getIncomeAccName());
        dtl.put("RecipientReference", info.getExplanation());
        dtl.put("OtherPaymentDet", info.getExplanation());
        dtl.put("TxnCurrency", info.getPayCurrency());
        // toPlainString avoids exponent notation, e.g. an amount of 1E+3 is sent as '1000'; a null
        // amount throws and is handled by doBiz's outer catch.
        dtl.put("TxnAmount", info.getAmount().toPlainString());

        // J-Payment fields: left empty
        dtl.put("JPBillerCode", "");
        dtl.put("JPReference1", "");
        dtl.put("JPReference2", "");
        dtl.put("UnstructuredInvDtls", "");

        // RENTAS specific fields
        if (PAYMENT_TYPE_RT.equalsIgnoreCase(paymentType)) {
            dtl.put("RENTASTxnType", "TPT");
            dtl.put("RENTASTxnCode", info.getTxCode());
            dtl.put("PurposeOfTrsf", "");
        }

        // RENTAS & TT: address split into lines of up to 35 chars
        if (PAYMENT_TYPE_RT.equalsIgnoreCase(paymentType) || PAYMENT_TYPE_TT.equalsIgnoreCase(paymentType)) {
            // Only output address fields for single payment
            if (totalSize == 1) {
                // Adds BeneAddress1 to BeneAddress3 only as far as the address reaches; an empty
                // address adds no address keys at all.
                List<String> addresses = splitAddress(info.getIncomeAddress());
                for (int i = 0; i < addresses.size(); i++) {
                    dtl.put("BeneAddress" + (i + 1), addresses.get(i));
                }
            }
        }

        // TT specific block
        if (PAYMENT_TYPE_TT.equalsIgnoreCase(paymentType)) {
            dtl.put("TT", buildTTBlock(info, totalSize));
        }

        // DuitNow specific block
        if (PAYMENT_TYPE_DN.equalsIgnoreCase(paymentType)) {
            dtl.put("DuitNow", buildDuitNowBlock(info));
        }

        return dtl;
    }

    /**
     * Build TT dynamic structure from PaymentInfo
     */
    private JSONObject buildTTBlock(PaymentInfo info, int totalSize) {
        JSONObject tt = new JSONObject();

        // PaymentValDate: ddMMyyyy — only for multi payment
        if (totalSize > 1) {
            // For a bulk request the value date is the booking date even when it lies in the past,
            // unlike the header date, which only uses future booking times.
            LocalDate valDate;
            if (info.getBookingTime() != null) {
                valDate = info.getBookingTime().toLocalDate();
            } else {
                valDate = LocalDate.now();
            }
            tt.put("PaymentValDate", valDate.format(HLB_DATE_FORMATTER));
        } else {
            tt.put("PaymentValDate", "");
        }

        // These values are copied as given; by default fastjson leaves out null values when
        // serialising, so a missing field is dropped rather than sent empty.
        tt.put("BeneResidentStatus", info.getResidentIndicator());
        tt.put("TTBeneBankCountry", info.getIncomeCountry());
        tt.put("TTBOPCode", "");
        tt.put("TTBeneIDType", info.getCertType());
        tt.put("TTBeneIDTypeValue", info.getCertNum());
        // TTChargeType: payer fee type "01" -> OUR, otherwise SHA
        String payerFeeType = info.getPayerFeeType();
        // The comparison ignores case and treats null as not '01', so a missing fee type sends
        // SHA.
        tt.put("TTChargeType", "01".equalsIgnoreCase(payerFeeType) ? "OUR" : "SHA");
        tt.put("TTIntermediaryBankSwift", "");
        // TTRemitterEntityType: fixed 14-Investment Bank
        tt.put("TTRemitterEntityType","14-Investment Bank");
        tt.put("TTBeneEntityType", "");
        tt.put("TTOriginCountryCode", "");
        tt.put("TTBeneClassification", "");
        tt.put("TTWithinNewYork", "");
        tt.put("Type", "");
        tt.put("TTContractRateApplicable", "N");
        tt.put("TTContractNo1", "");
        tt.put("TTContractNo2", "");
        tt.put("TTContractNo3", "");
        tt.put("TTContractNo4", "");
        tt.put("TTContractNo5", "");
        tt.put("TTContractPymtAmount1", "");
        tt.put("TTContractPymtAmount2", "");
        tt.put("TTContractPymtAmount3", "");
        tt.put("TTContractPymtAmount4", "");
        tt.put("TTContractPymtAmount5", "");
        tt.put("TTPurposeCategory", "");
        tt.put("TTPurposeCode", "");
        tt.put("TTPaymentPurpose", "");
        tt.put("TTAdditionalInformation", "");
        tt.put("TTSourceofFunds", "");
        tt.put("TTRelatedORNonRelated", "");
        tt.put("TTRelationshipCode", "");

        // TTRemitterResidentStatus: from BankBusinessConfig, default empty
        String ttRemitterResidentStatus = BankBusinessConfig.getTTRemitterResidentStatus(info.getAccNo());
        tt.put("TTRemitterResidentStatus",
                StringUtils.isNotEmpty(ttRemitterResidentStatus) ? ttRemitterResidentStatus : "");

        tt.put("TTBeneCity", info.getIncomeCity());
        tt.put("TTBeneCountry", info.getIncomeCountry());

        tt.put("TTDRBDeclaration", "N");
        tt.put("TTUltimateApplicant", "N");
        tt.put("TTUltimateApplicantName", "");
        tt.put("TTUltimateApplicantID", "");
        tt.put("TTUltimateBeneficiary", "N");
        tt.put("TTUltimateBeneficiaryName", "");
        tt.put("TTUltimateBeneficiaryID", "");
        tt.put("TTApplicantEmail", "");

        return tt;
    }

    /**
     * Build DuitNow dynamic structure from PaymentInfo
     */
    private JSONObject buildDuitNowBlock(PaymentInfo info) {
        JSONObject duitNow = new JSONObject();
        duitNow.put("DuitNowIDType", info.getUseCN());  // 返回 "DuitNow"
        // The beneficiary account number doubles as the DuitNow ID; the ID type is always
        // 'DuitNow' here, because only that UseCN resolves to DN.
        duitNow.put("DuitNowID", info.getIncomeAccNo());
        duitNow.put("PassportIssuingCountry", "");
        duitNow.put("ISDCode", "");
        duitNow.put("AccountType", "");
        return duitNow;
    }

    /**
     * Parse response from HLB payment API and set payment states
     */
    public EBBankPayResponse parseMessage(BankPayRequest bankPayRequest, JSONObject responseBody) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();

        // A reply without this wrapper leaves every payment UNKNOWN, with the raw body kept as the
        // bank message.
        JSONObject gapiPaymentRes = responseBody.getJSONObject("GAPIPaymentRes");
        if (gapiPaymentRes == null) {
            logger.error("GAPIPaymentRes not found in response: " + responseBody.toJSONString());
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    "GAPIPaymentRes not found in response", "", responseBody.toJSONString());
            return new EBBankPayResponse(paymentInfos);
        }

        String status = gapiPaymentRes.getString("Status");
        String tpssTxnRefno = gapiPaymentRes.getString("TPSSTxnRefno");
        String hlcfTxnRefno = gapiPaymentRes.getString("HLCFTxnRefno");
        String errorCode = gapiPaymentRes.getString("ErrorCode");
        String errorDesc = gapiPaymentRes.getString("ErrorDesc");

        // Build bank reference
        StringBuilder bankRef = new StringBuilder();
        // The references are joined as 'TPSSTxnRefno:A;HLCFTxnRefno:B', with the separator only
        // when both exist; if neither exists the string stays empty.
        if (StringUtils.isNotEmpty(tpssTxnRefno)) {
            bankRef.append("TPSSTxnRefno:").append(tpssTxnRefno);
        }
        if (StringUtils.isNotEmpty(hlcfTxnRefno)) {
            if (bankRef.length() > 0) {
                bankRef.append(";");
            }
            bankRef.append("HLCFTxnRefno:").append(hlcfTxnRefno);
        }
        String bankRefStr = bankRef.toString();

        // Build bank message
        StringBuilder bankMsg = new StringBuilder();
        // The error text is built the same way, e.g. 'ErrorCode:X;ErrorDesc:Y', and is passed as
        // the bank message in both branches below.
        if (StringUtils.isNotEmpty(errorCode)) {
            bankMsg.append("ErrorCode:").append(errorCode);
        }
        if (StringUtils.isNotEmpty(errorDesc)) {
            if (bankMsg.length() > 0) {
                bankMsg.append(";");
            }
            bankMsg.append("ErrorDesc:").append(errorDesc);
        }
        String bankMsgStr = bankMsg.toString();

        // Determine payment state based on status
        if (STATUS_SUCCESS.equalsIgnoreCase(status)) {
            if (StringUtils.isNotEmpty(bankRefStr)) {
                EBGBusinessUtils.setBankRefId(paymentInfos, bankRefStr);
            }
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED,
                    "", status, bankMsgStr);
            logger.info("HLB payment submitted successfully, TPSSTxnRefno: " + tpssTxnRefno
                    + ", HLCFTxnRefno: " + hlcfTxnRefno);
        } else {
            // Any other status, including a missing one, marks the batch UNKNOWN rather than
            // failed. The error description is used as the message when present; otherwise the
            // message reads, for example, 'Payment status: RJ'.
            String errMsg = StringUtils.isNotEmpty(errorDesc) ? errorDesc : "Payment status: " + status;
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    errMsg, status, bankMsgStr);
            logger.error("HLB payment returned non-success status: " + status
                    + ", ErrorCode: " + errorCode + ", ErrorDesc: " + errorDesc);
        }

        return new EBBankPayResponse(paymentInfos);
    }

    /**
     * Split address into up to 3 lines (each up to 35 chars)
     */
    private List<String> splitAddress(String address) {
        List<String> result = new ArrayList<>(3);
        if (StringUtils.isEmpty(address)) {
            return result;
        }
        int maxLen = 35;
        int len = address.length();
        // Lines are cut at fixed 35-character positions without regard to words. For example, 80
        // characters give 35, 35 and 10, while 120 characters give 35, 35 and 35, and the last 15
        // are dropped.
        if (len <= maxLen) {
            result.add(address);
        } else if (len <= maxLen * 2) {
            result.add(address.substring(0, maxLen));
            result.add(address.substring(maxLen));
        } else {
            result.add(address.substring(0, maxLen));
            result.add(address.substring(maxLen, maxLen * 2));
            result.add(address.substring(maxLen * 2, Math.min(len, maxLen * 3)));
        }
        return result;
    }

    /**
     * Build HTTP headers for the request
     */
    private Map<String, String> buildHeaders() {
        Map<String, String> headers = new HashMap<>(4);
        headers.put("Accept", "application/json");
        return headers;
    }

    public Class<? extends IQueryPay> defaultQueryClass() {
        return null;
    }

    public String getDeveloper() {
        return "";
    }

    public String getBizCode() {
        return "GAPI Payment";
    }

    public String getBizDesc() {
        return "HLB GAPI Payment (FT/IB/RT/TT/DN)";
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Always returns false; PretreatmentImpl names this class explicitly as the implementation
        // for the UseCN values it accepts.
        return false;
    }

    /**
     * Always returns null; replies are parsed by parseMessage, which doBiz calls with the already
     * decoded JSON.
     */
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String s) {
        return null;
    }

}
