/*
 * Defines one per-account setting, the remitter's residency status for telegraphic transfer (TT)
 * payments. It also gives a lookup of that setting by account number. The setting is listed after
 * the property items inherited from the base class, and the bank is marked as foreign.
 */
package kd.ebg.aqap.banks.hlb.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class BankBusinessConfig extends BankPropertyConfig {

    // =================== HLB_DC账号配置项 ===================

    /**
     * TT汇款方居民身份标识<br>
     * 可选值: Resident（居民） / Non-Resident（非居民）<br>
     * 默认 Resident
     */
    public static final PropertyConfigItem HLB_DC_TT_REMITTER_RESIDENT_STATUS = PropertyConfigItem.builder()
            .key("hlb_dc_tt_remitter_resident_status")
            .mlName(new MultiLangEnumBridge("TT汇款方居民身份","BankBusinessConfig_1", "ebg-aqap-banks-hlb-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("电汇(TT)类型付款的汇款方居民身份。","BankBusinessConfig_2", "ebg-aqap-banks-hlb-dc"),
                    new MultiLangEnumBridge("可选值：Resident（居民）/ Non-Resident（非居民），默认 Resident。","BankBusinessConfig_3", "ebg-aqap-banks-hlb-dc")))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("Resident","BankBusinessConfig_4", "ebg-aqap-banks-hlb-dc"),
                    new MultiLangEnumBridge("Non-Resident","BankBusinessConfig_5", "ebg-aqap-banks-hlb-dc")))
            .sourceValues(Lists.newArrayList("Resident", "Non-Resident"))
            .defaultValues(Lists.newArrayList("Resident"))
            .isAccNo(true)
            .build();


    // =================== 便捷方法 ===================

    /**
     * 获取TT汇款方居民身份标识，默认 "Resident"
     *
     * @param accNo 账号
     * @return Resident / Non-Resident
     */
    public static String getTTRemitterResidentStatus(String accNo) {
        // Returns the value stored for this account number under the residency item's key. Allowed
        // values are "Resident" and "Non-Resident", and the declared default is "Resident", since
        // isAccNo(true) makes the value per-account rather than global.
        return HLB_DC_TT_REMITTER_RESIDENT_STATUS.getCurrentValueWithObjectID(accNo);
    }

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // The list returned by the base class's additional-items method, called with three false
        // flags, is extended in place, so inherited items come first and this bank's residency
        // item comes last.
        List<PropertyConfigItem> items = super.getBankAddtionalPropertyConfigItems(false, false, false);
        items.addAll(Lists.newArrayList(
                HLB_DC_TT_REMITTER_RESIDENT_STATUS
        ));
        return items;
    }

    @Override
    public boolean isForeignBank() {
        // A constant true means every account under this configuration is treated as belonging to
        // a foreign bank, wherever the framework checks this flag.
        return true;
    }
}
