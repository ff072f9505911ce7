/*
 * Reads an MT942 interim report file and appends today's transaction details to a list the caller
 * supplies; no balance record is produced. processFile filters by name, and
 * readFileContentAsString rebuilds each message as a text block. parseCurrDetails takes the account
 * from tag 25 and the currency from 34F, then parse61To86Tags turns each :61: with its following
 * :86: into a detail. Entries whose date does not match the current system date are skipped.
 * initContext must run first, because each detail reads the bank version from the context.
 */
package kd.ebg.aqap.banks.hlb.dc.services.detail;

import com.google.common.collect.Lists;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.proxy.oversea.AbstractMT942Handler;
import kd.ebg.aqap.proxy.oversea.entity.OverseaBalance;
import kd.ebg.aqap.proxy.oversea.entity.OverseaDetail;
import kd.ebg.aqap.proxy.swift.model.SwiftTextBlock;
import kd.ebg.aqap.proxy.swift.model.Tag;
import kd.ebg.aqap.proxy.swift.model.field.Field25;
import kd.ebg.aqap.proxy.swift.model.field.Field34F;
import kd.ebg.aqap.proxy.swift.model.field.Field61;
import kd.ebg.aqap.proxy.swift.model.field.Field86;
import kd.ebg.aqap.proxy.swift.utils.SwiftTagsUtils;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

public class HLB_DC_MT942_Handler extends AbstractMT942Handler {

    private EBGLogger logger = EBGLogger.getInstance().getLogger(HLB_DC_MT942_Handler.class);

    @Override
    public void initContext(EBContext context) {
        this.context = context;
    }

    @Override
    public boolean isNeedToProcessFile(String fileName) {
        // Only names containing MT942 are handled; all other files are ignored by this handler.
        return fileName.contains("MT942");
    }

    @Override
    protected List<SwiftTextBlock> readFileContentAsString(File file) throws Exception {
        try (
                InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(file), "UTF-8");
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);) {
            // Each message in the file gives one element with its own account and currency, read
            // as the MT940 handler reads its files.
            return HLB_DC_MT940_Handler.readMessageBlocks(bufferedReader);
        } catch (Exception e) {
            logger.error("读取文件" + file.getName() + "发生异常:" + e.getMessage(), e);
            throw e;
        }
    }

    @Override
    public void processFile(File file, List<OverseaDetail> detailInfoList,
                            List<PaymentInfo> payInfoList, List<OverseaBalance> balanceInfoList) {
        String fileName = file.getName();
        if (!isNeedToProcessFile(fileName)) {
            return;
        }
        try {
            List<SwiftTextBlock> list = readFileContentAsString(file);
            for (SwiftTextBlock textBlock : list) {
                logger.info(textBlock.getUnParserText());
                parseCurrDetails(textBlock, fileName, detailInfoList, payInfoList, balanceInfoList);
            }
        } catch (Exception e) {
            // Failures are only logged; details appended before the failure stay in the caller's
            // list.
            logger.error(String.format(ResManager.loadKDString("处理当日交易明细报告[%1$s]出错:%2$s", "UOBSG_DC_MT942_Handler_1",
                    "ebg-aqap-banks-uobsg-dc"), fileName, e.getMessage()), e);
        }
    }

    /**
     * 解析明细
     *
     * @param swiftTextBlock
     * @param fileName
     * @param detailInfoList
     * @param payInfoList
     * @param balanceInfoList
     * @throws Exception
     */
    private void parseCurrDetails(SwiftTextBlock swiftTextBlock, String fileName,
                                  List<OverseaDetail> detailInfoList, List<PaymentInfo> payInfoList,
                                  List<OverseaBalance> balanceInfoList) throws Exception {
        Field25 f25 = new Field25(swiftTextBlock.getTagValue("25"));
        logger.info("Field25:" + f25.toString());
        // Currency is taken from component 1 of 34F, and every detail in the block uses it.
        Field34F f34f = new Field34F(swiftTextBlock.getTagValue("34F"));
        //账号
        String acntNumber = f25.getComponent1();
        //币种
        String currency = f34f.getComponent1();
        parse61To86Tags(swiftTextBlock, acntNumber, currency, fileName, detailInfoList, payInfoList);
    }

    private void parse61To86Tags(SwiftTextBlock swiftTextBlock, String acntNumber, String currency, String fileName,
                                 List<OverseaDetail> detailList, List<PaymentInfo> payInfoList) {
        List<Tag> tags = swiftTextBlock.getTags();
        // With no :61: tags, the method adds nothing.
        int[] idx61List = SwiftTagsUtils.getTagsIndex(tags, "61");
        if (0 == idx61List.length) {
            return;
        }
        for (int idx61 : idx61List) {
            Field61 f61 = new Field61(tags.get(idx61).getTagValue());
            OverseaDetail detailInfo = new OverseaDetail();
            detailInfo.setCustomId(EBContext.getContext().getCustomID());

            // Builds a yyyyMMdd string from the current year plus component 2 of the :61: line,
            // and keeps the entry only if it equals today's date; this matches only when component
            // 2 holds four month-day digits.
            String today = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
            String time = today.substring(0, 4) + f61.getComponent2();
            if (!today.equals(time)) {
                logger.info(ResManager.loadKDString("该笔明细交易日期不是今天，不进行解析", "UOBSG_DC_MT942_Handler_2",
                        "ebg-aqap-banks-uobsg-dc"));
                continue;
            }

            // Parsing cannot fail here, because time has just been shown to equal a string that
            // was formatted with the same pattern.
            detailInfo.setTxDate(LocalDate.parse(time,
                    DateTimeFormatter.ofPattern("yyyyMMdd")));
            detailInfo.setNumber(acntNumber);
            detailInfo.setPayBankName("HLB");
            detailInfo.setPayBankVersion(context.getBankVersionID());
            detailInfo.setDetailFileName(fileName);
            detailInfo.setCreatetime(LocalDateTime.now());
            detailInfo.setCurrency(currency);
            detailInfo.setTransType(f61.getComponent6());

            BigDecimal amount = f61.getComponent5AsBigDecimal();
            String creditOrDebit = f61.getComponent3();
            // C and RD (a reversed debit) are recorded as CREDIT; any other mark, including an
            // empty one, as DEBIT, unlike the MT940 handler, which leaves the direction unset for
            // unknown marks.
            if ("C".equalsIgnoreCase(creditOrDebit) || "RD".equalsIgnoreCase(creditOrDebit)) {
                detailInfo.setCordFlag("CREDIT");
                detailInfo.setTxAmt(amount);
            } else {
                detailInfo.setCordFlag("DEBIT");
                detailInfo.setTxAmt(amount);
            }
            //客户参考号
            String custRef = (f61.getComponent7() == null) ? "" : f61.getComponent7().trim().toLowerCase();
            detailInfo.setExtField1(custRef);
            logger.info("Field61:" + f61);
            //收款人户名
            String beneficiary = f61.getComponent9();
            // An empty beneficiary name is stored as "" rather than left unset.
            detailInfo.setBenefitAccName(StringUtils.isEmpty(beneficiary) ? "" : beneficiary);
            //61后紧跟的86标签为附加信息
            Tag tag86 = SwiftTagsUtils.getTagBetween(tags, "86", idx61, idx61 + 1);
            String str86 = "";
            if (null != tag86) {
                Field86 f86 = new Field86(tag86.getTagValue());
                logger.info("Field86:" + f86);
                StringBuilder str = new StringBuilder();
                List<String> f86List = f86.getComponents();
                for (String component : f86List) {
                    // Empty components and the literal text "null" are skipped, and the rest are
                    // concatenated with no separator.
                    if (!StringUtils.isEmpty(component) && !"null".equals(component)) {
                        str.append(component);
                    }
                }
                str86 = str.toString();
            }
            // Joins the type, reference, component 8 and the 86 text with spaces, then removes
            // every "//" and trims; for example, "NTRF", "abc", "//REF1" and "" give "NTRF abc
            // REF1".
            String explanation = String.join(" ", Lists.newArrayList(f61.getComponent6(), custRef,
                    f61.getComponent8() == null ? "" : f61.getComponent8(), str86));
            detailInfo.setExplanation(explanation.replace("//", "").trim());
            detailList.add(detailInfo);

        }
    }
}
