/*
 * Stand-in for the bank-gateway platform's CommonPayStatusMatchUtil (the platform is not available
 * here). The host stores the payments of each bank batch when it sends them. HandlePayStatus, with
 * the rule ACCOUNT_NAME_AMOUNT, gives each payment the outcome of one bank record with the same
 * beneficiary account, name and amount (numerically equal); each record is used once, and only
 * the payments that found a record are returned.
 */
package kd.ebg.aqap.business.util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import kd.ebg.aqap.business.util.pojo.BankResPaymentInfo;
import kd.ebg.aqap.business.util.pojo.MatchPayStatusModel;
import kd.ebg.aqap.common.model.PaymentInfo;

public class CommonPayStatusMatchUtil {

    private static final String ACCOUNT_NAME_AMOUNT = "ACCOUNT_NAME_AMOUNT";

    private static final Map<String, List<PaymentInfo>> PAYMENTS_BY_BATCH = new ConcurrentHashMap<>();

    public static void savePaymentInfos(String bankBatchNo, List<PaymentInfo> paymentInfos) {
        PAYMENTS_BY_BATCH.put(bankBatchNo, new ArrayList<>(paymentInfos));
    }

    public static List<PaymentInfo> getAllPaymentInfoByBankBatchNo(String bankBatchNo) {
        return new ArrayList<>(PAYMENTS_BY_BATCH.getOrDefault(bankBatchNo, Collections.emptyList()));
    }

    public static List<PaymentInfo> HandlePayStatus(MatchPayStatusModel model, List<PaymentInfo> paymentInfos) {
        if (!ACCOUNT_NAME_AMOUNT.equals(model.getMatchRule())) {
            throw new IllegalArgumentException("Unsupported match rule: " + model.getMatchRule());
        }
        List<BankResPaymentInfo> unused = new ArrayList<>(model.getBankResPaymentInfoList());
        List<PaymentInfo> matched = new ArrayList<>();
        for (PaymentInfo paymentInfo : paymentInfos) {
            for (Iterator<BankResPaymentInfo> it = unused.iterator(); it.hasNext(); ) {
                BankResPaymentInfo record = it.next();
                if (Objects.equals(record.getAccNo(), paymentInfo.getIncomeAccNo())
                        && Objects.equals(record.getAccName(), paymentInfo.getIncomeAccName())
                        && paymentInfo.getAmount() != null
                        && new BigDecimal(record.getAmount()).compareTo(paymentInfo.getAmount()) == 0) {
                    it.remove();
                    paymentInfo.setPaymentState(record.getPaymentState());
                    paymentInfo.setBankStatus(record.getBankStatus());
                    paymentInfo.setBankMsg(record.getBankMsg());
                    matched.add(paymentInfo);
                    break;
                }
            }
        }
        return matched;
    }
}
