/*
 * Stand-in for the bank-gateway platform's BankLoginConfigUtil (the platform is not available
 * here): builds BankLoginConfig fields for each overload a plug-in calls. The first flag marks a
 * read-only field, the second a secret one.
 */
package kd.ebg.egf.common.framework.conf;

import java.util.List;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class BankLoginConfigUtil {

    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name, MultiLangEnumBridge desc,
                                                       String value, boolean readOnly, boolean secret) {
        return getMlBankLoginConfig(key, name, desc, value, readOnly, secret, null);
    }

    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name, String value,
                                                       boolean readOnly, boolean secret) {
        return getMlBankLoginConfig(key, name, null, value, readOnly, secret, null);
    }

    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name, String value,
                                                       boolean readOnly, boolean secret, String inputType) {
        return getMlBankLoginConfig(key, name, null, value, readOnly, secret, inputType);
    }

    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name, MultiLangEnumBridge desc,
                                                       String value, boolean readOnly, boolean secret,
                                                       String inputType) {
        return new BankLoginConfig(key, name, desc, value, readOnly, secret, false, inputType, null, null);
    }

    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name, MultiLangEnumBridge desc,
                                                       List<MultiLangEnumBridge> sourceNames, List<String> sourceValues,
                                                       String value, boolean readOnly, boolean secret,
                                                       boolean multiSelect) {
        return new BankLoginConfig(key, name, desc, value, readOnly, secret, multiSelect, null, sourceNames,
                sourceValues);
    }
}
