/*
 * Builds transaction detail lists for an account from records already held in the oversea detail
 * repository, without calling the bank. Both detail and hisDetail get the repository bean from the
 * Spring context. They query it by the context's custom ID, the request's date range, the account
 * number and the requested currency. parseDetail then converts each record into a DetailInfo.
 * Current and historical queries therefore follow one path and return the same data for the same
 * request.
 */
package kd.ebg.aqap.banks.hlb.dc.services.detail;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.utils.BigDecimalHelper;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.proxy.oversea.entity.OverseaDetail;
import kd.ebg.aqap.proxy.oversea.repository.OverseaDetailRepository;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;

public class DetailImpl extends AbstractDetailImpl implements IDetail, IHisDetail {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(DetailImpl.class);

    @Override
    public EBBankDetailResponse detail(BankDetailRequest request) {
        LocalDate startDate = request.getStartDate();
        LocalDate endDate = request.getEndDate();
        EBContext context = EBContext.getContext();
        OverseaDetailRepository bean = SpringContextUtil.getBean(OverseaDetailRepository.class);
        // The start and end dates, account number and currency come straight from the request, and
        // the customer scope comes from the current EBContext.
        List<OverseaDetail> overseaDetails = bean.queryDetail(context.getCustomID(), startDate, endDate, request.getAcnt().getAccNo(), request.getBankCurrency());

        List<DetailInfo> detailInfos = parseDetail(request, overseaDetails);
        return new EBBankDetailResponse(detailInfos);
    }

    /**
     * Converts records in repository order, so an empty list gives an empty response. The account
     * number, name and bank name come from the request's account, not from the record.
     */
    private List<DetailInfo> parseDetail(BankDetailRequest request, List<OverseaDetail> lists) {
        BankAcnt acnt = request.getAcnt();
        List<DetailInfo> detailList = new ArrayList<>(16);
        for (int i = 0; i < lists.size(); i++) {
            OverseaDetail overseaDetail = lists.get(i);
            DetailInfo detail = new DetailInfo();
            detail.setAccNo(acnt.getAccNo());
            detail.setAccName(acnt.getAccName());
            detail.setBankName(acnt.getBankName());

            detail.setTransDate(overseaDetail.getTxDate());
            // Records carry only a date, so the transaction time is midnight of TxDate; a TxDate
            // of D becomes D at 00:00:00.
            detail.setTransTime(overseaDetail.getTxDate().atTime(0,0,0));

            String cdFlag = overseaDetail.getCordFlag();
            BigDecimal amount = overseaDetail.getTxAmt();

            // The flag is compared ignoring case. CREDIT fills the credit amount and zeroes the
            // debit, and DEBIT does the reverse. Any other flag, including null, aborts the whole
            // list with a service exception naming the flag.
            if ("CREDIT".equalsIgnoreCase(cdFlag)) {
                detail.setCreditAmount(amount);
                detail.setDebitAmount(BigDecimalHelper.ZERO);
            } else if ("DEBIT".equalsIgnoreCase(cdFlag)) {
                detail.setCreditAmount(BigDecimalHelper.ZERO);
                detail.setDebitAmount(amount);
            } else {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("交易明细返回未知的'借贷标志':%1$s,无法确定该笔交易的借贷类型。"
                    ,"DetailImpl_0","ebg-aqap-banks-uobsg-dc"),cdFlag));
            }

            detail.setCurrency(overseaDetail.getCurrency());
            BigDecimal balance = overseaDetail.getBalance();
            // The balance is set only when the record has one; otherwise DetailInfo keeps its
            // default.
            if(balance!=null){
                detail.setBalance(balance);
            }
            // The counterparty account, name and bank are taken from the record's beneficiary
            // fields.
            detail.setOppAccNo(overseaDetail.getBenefitAccNo());
            detail.setOppAccName(overseaDetail.getBenefitAccName());
            detail.setOppBankName(overseaDetail.getBenefitBankName());

            detail.setExplanation(overseaDetail.getExplanation());

            // ExtField1 is only logged as the bank batch number and is not copied into the detail.
            logger.info("明细的银行批次号是{}", overseaDetail.getExtField1());

            detailList.add(detail);

        }

        return detailList;
    }

    @Override
    public EBBankDetailResponse hisDetail(BankDetailRequest request) {
        LocalDate startDate = request.getStartDate();
        LocalDate endDate = request.getEndDate();
        EBContext context = EBContext.getContext();
        OverseaDetailRepository bean = SpringContextUtil.getBean(OverseaDetailRepository.class);
        // The query and conversion are the same as in detail, so historical results differ only
        // through the request's dates.
        List<OverseaDetail> overseaDetails = bean.queryDetail(context.getCustomID(), startDate, endDate, request.getAcnt().getAccNo(), request.getBankCurrency());

        List<DetailInfo> detailInfos = parseDetail(request, overseaDetails);
        return new EBBankDetailResponse(detailInfos);
    }

    @Override
    public String pack(BankDetailRequest bankDetailRequest) {
        return null;
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest bankDetailRequest, String s) {
        return null;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        // The biz code is the fixed string "detail".
        return "detail";
    }

    @Override
    public String getBizDesc() {
        return null;
    }
}
