package kd.ebg.aqap.banks.hlb.dc.services.utils;

/**
 * 常量类
 * 定义HLB银行插件的常量
 */
public class Constants {

    /** 文件后缀 */
    public static final String FILE_SUFFIX = ".xml.pgp";

    /** 贷记 */
    public static final String CREDIT = "CREDIT";
    /** 借记 */
    public static final String DEBIT = "DEBIT";

}
