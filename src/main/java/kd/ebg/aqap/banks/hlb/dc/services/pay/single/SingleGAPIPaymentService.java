/*
 * Runs the inherited G-API payment flow with a batch size of one, one payment per request.
 */
package kd.ebg.aqap.banks.hlb.dc.services.pay.single;

import kd.ebg.aqap.banks.hlb.dc.services.pay.GAPIPaymentService;

/**
 * HLB 银行 G-API 单笔支付服务
 * 继承自 GAPIPaymentService，单笔模式（批量大小为1）
 */
public class SingleGAPIPaymentService extends GAPIPaymentService {

    @Override
    public int getBatchSize() {
        return 1;
    }

}
