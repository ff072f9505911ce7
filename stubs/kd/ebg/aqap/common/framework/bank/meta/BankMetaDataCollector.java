/*
 * Stand-in for the bank-gateway platform's BankMetaDataCollector (the platform is not available
 * here): what the host reads from a bank plug-in's metadata class.
 */
package kd.ebg.aqap.common.framework.bank.meta;

import java.util.List;

import kd.ebg.aqap.common.framework.handler.AbstractBizHandler;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public interface BankMetaDataCollector {

    void baseConfigInit();

    void metaDataInit();

    List<BankLoginConfig> getBankLoginConfig();

    List<Class<? extends IBankService>> getBizImplClasses();

    BankPropertyConfig getPropertyConfig();

    List<Class<? extends AbstractBizHandler>> getOverseaHandlerClasses();

    boolean isDetailSupportMultiCurrency();
}
