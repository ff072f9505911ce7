package kd.ebg.aqap.banks.hlb.dc;

import kd.ebg.aqap.banks.hlb.dc.services.store.HlbTokenStore;
import kd.ebg.egf.common.context.EBContext;

/**
 * Sets this thread's context for a bank login whose userCode is already cached, so that the
 * plug-in's services can be called without a bank.
 */
public final class TestContexts {

    public static void withCachedUserCode(String bankLoginID) {
        EBContext context = new EBContext();
        context.setCustomID("C-TEST");
        context.setBankLoginID(bankLoginID);
        EBContext.setContext(context);
        HlbTokenStore.saveUserCode("UC-" + bankLoginID, 60);
    }
}
