/*
 * Builds the bank's reference strings. createSeqId joins a four-character company prefix, a
 * two-digit-year timestamp and twelve random letters into a 28-character DpState.
 * createTpssInqRefNo joins a two-character TPSS prefix, a four-digit-year timestamp and a
 * five-digit counter into a 21-character reference. Prefixes come from bank parameters with fixed
 * fallbacks, and BankIncreasingSequenceUtil keeps the counter per customer and prefix.
 */
package kd.ebg.aqap.banks.hlb.dc.services.utils;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.BankIncreasingSequenceUtil;

/**
 * 银行流水号生成工具类
 * DpState - 公司代码前4位 + ddMMyyHHmmss + 12位随机字母 = 28字符
 * TPSSInqRefNo - TPSS ID前2位 + ddMMyyyyHHmmss + 5位顺序号 = 21字符
 */
public class BankSeqIdCreator {

    public static final EBGLogger logger = EBGLogger.getInstance().getLogger(BankSeqIdCreator.class);

    /**
     * One SecureRandom instance is shared by all calls rather than created for each ID.
     */
    public static final SecureRandom SECURE_RANDOM = new SecureRandom();

    /**
     * 生成交易流水号（用于DpState）
     * 格式：公司代码前4位 + ddMMyyHHmmss + 12位随机字母 = 28字符
     * @return 28位交易流水号
     */
    public static String createSeqId() {
        String companyCode = getCompanyCode();
        String timestamp = formatTimestamp();
        String uniqueId = generateUniqueId();
        // For company_code ABCDEF the result starts with ABCD, followed by 12 timestamp digits and
        // 12 letters: 4+12+12 = 28.
        String dpState = companyCode + timestamp + uniqueId;

        logger.info("生成DpState: " + dpState);
        return dpState;
    }

    /**
     * 生成 TPSSInqRefNo
     * 格式：TPSS ID前2位 + ddMMyyyyHHmmss + 5位顺序号 = 21字符
     * @return 21位参考号
     */
    public static String createTpssInqRefNo() {
        String tpssId = getTpssId();
        String timestamp = formatTimestampFull();  // ddMMyyyyHHmmss 14字符
        // The tpssId is also part of the counter key, so references with different prefixes count
        // independently.
        String seqNo = generateSeqNo(tpssId);                      // 5位顺序号
        String refNo = tpssId + timestamp + seqNo;               // 2+14+5=21字符

        logger.info("生成TPSSInqRefNo: " + refNo);
        return refNo;
    }

    /**
     * 获取公司代码前缀（用于DpState）
     * 从银行参数获取 company_code，不足4位时使用默认值TPSS
     * @return 公司代码前缀
     */
    public static String getCompanyCode() {
        try {
            String code = RequestContextUtils.getBankParameterValue("company_code");
            // 取前4位
            if (code != null && code.length() >= 4) {
                return code.substring(0, 4);
            }
            // Null or short codes are replaced, not padded: company_code AB gives TPSS.
            return "TPSS";
        } catch (Exception e) {
            // A failure while reading the parameter also falls back to TPSS, so ID generation does
            // not stop on a configuration error.
            logger.error("获取公司代码异常，使用默认值TPSS", e);
            return "TPSS";
        }
    }

    /**
     * 获取TPSSID前缀（用于 TPSSInqRefNo）
     * 从银行参数获取 TPSSID，不足2位时使用默认值TP
     * @return TPSS ID前缀（取前2位）
     */
    public static String getTpssId() {
        try {
            String tpssId = RequestContextUtils.getBankParameterValue("tpss_id");
            // 取前2位
            if (tpssId != null && tpssId.length() >= 2) {
                return tpssId.substring(0, 2);
            }
            // As with the company code, a short or missing value such as T becomes TP.
            return "TP";
        } catch (Exception e) {
            logger.error("Failed to get TPSS ID, using default value", e);
            return "TP";
        }
    }

    /**
     * 格式化时间戳为 ddMMyyHHmmss 格式（12位，用于 DpState）
     * @return 12位时间戳
     */
    public static String formatTimestamp() {
        // A new formatter on each call means threads never share one, since SimpleDateFormat holds
        // mutable state. The output uses the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyHHmmss");
        return sdf.format(new Date());
    }

    /**
     * 格式化时间戳为 ddMMyyyyHHmmss 格式（14位，用于 TPSSInqRefNo）
     * @return 14位时间戳
     */
    public static String formatTimestampFull() {
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmmss");
        return sdf.format(new Date());
    }


    /**
     * 生成顺序号（5位数字，用于 TPSSInqRefNo）
     * 使用BankIncreasingSequenceUtil生成自增序列号
     * @return 5位顺序号（如 00001）
     */
    public static String generateSeqNo(String key) {
        String customID = EBContext.getContext().getCustomID();
        // For customID C1 and prefix TP, the counter key is HLB_C1TP.
        String prefix = "HLB_"+customID;
        long seq = BankIncreasingSequenceUtil.getIncreasingSequence(prefix+key);
        // Zero-padded to five digits, so 7 gives 00007. A value above 99999 prints in full and
        // makes the reference longer than 21 characters.
        return String.format("%05d", seq);
    }

    /**
     * 生成12位无分隔符唯一ID
     * 组成：大小写字母随机组合
     * @return 12位唯一ID
     */
    public static String generateUniqueId() {
        StringBuilder sb = new StringBuilder(12);

        for (int i = 0; i < 12; i++) {
            // Each position first picks upper or lower case with equal odds, then one of 26
            // letters, giving 52 equally likely characters.
            char c = (char) (SECURE_RANDOM.nextBoolean()
                ? 'A' + SECURE_RANDOM.nextInt(26)
                : 'a' + SECURE_RANDOM.nextInt(26));
            sb.append(c);
        }

        return sb.toString();
    }
}
