/*
 * Stand-in for the bank-gateway platform's AbstractBizHandler (the platform is not available
 * here): a statement-file handler. The host gives it the context, then hands it each file with
 * the lists it fills.
 */
package kd.ebg.aqap.common.framework.handler;

import java.io.File;
import java.util.List;

import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.proxy.oversea.entity.OverseaBalance;
import kd.ebg.aqap.proxy.oversea.entity.OverseaDetail;
import kd.ebg.egf.common.context.EBContext;

public abstract class AbstractBizHandler {

    protected EBContext context;

    public abstract void initContext(EBContext context);

    public abstract boolean isNeedToProcessFile(String fileName);

    public abstract void processFile(File file, List<OverseaDetail> detailInfoList, List<PaymentInfo> payInfoList,
                                     List<OverseaBalance> balanceInfoList);
}
