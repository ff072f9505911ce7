/*
 * Reads one MT940 statement file, rebuilds its text blocks, and turns them into transaction
 * details plus a closing balance record, both appended to lists the caller supplies. processFile
 * filters by file name. readFileContentAsString strips the header and trailer lines and reparses
 * each message's body as a block of its own. parseHistoryDetails reads the account, currency,
 * statement date and balances from tags 25, 60F/60M, 62F and 64, and turns each :61: entry with
 * its following :86: text into a detail. calcBalance then walks that statement's details to give
 * each entry for the account a running balance starting from the statement's opening balance.
 * initContext must run before processing, since details and balances read the bank version from
 * the context.
 */
package kd.ebg.aqap.banks.hlb.dc.services.detail;

import com.google.common.collect.Lists;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.proxy.oversea.AbstractMT940Handler;
import kd.ebg.aqap.proxy.oversea.entity.OverseaBalance;
import kd.ebg.aqap.proxy.oversea.entity.OverseaDetail;
import kd.ebg.aqap.proxy.swift.model.SwiftTextBlock;
import kd.ebg.aqap.proxy.swift.model.Tag;
import kd.ebg.aqap.proxy.swift.model.field.Field20;
import kd.ebg.aqap.proxy.swift.model.field.Field25;
import kd.ebg.aqap.proxy.swift.model.field.Field28C;
import kd.ebg.aqap.proxy.swift.model.field.Field60F;
import kd.ebg.aqap.proxy.swift.model.field.Field60M;
import kd.ebg.aqap.proxy.swift.model.field.Field61;
import kd.ebg.aqap.proxy.swift.model.field.Field62F;
import kd.ebg.aqap.proxy.swift.model.field.Field64;
import kd.ebg.aqap.proxy.swift.model.field.Field86;
import kd.ebg.aqap.proxy.swift.utils.SwiftTagsUtils;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

public class HLB_DC_MT940_Handler extends AbstractMT940Handler {

    private EBGLogger logger = EBGLogger.getInstance().getLogger(HLB_DC_MT940_Handler.class);

    @Override
    public void initContext(EBContext context) {
        this.context = context;
    }

    @Override
    public boolean isNeedToProcessFile(String fileName) {
        // Accepts names containing MT9 but rejects any containing MT942, so an MT940 name passes
        // and an MT942 name does not.
        return fileName.contains("MT9") && !fileName.contains("MT942");
    }

    @Override
    protected List<SwiftTextBlock> readFileContentAsString(File file) throws Exception {
        try (
                InputStreamReader inputStreamReader = new InputStreamReader( Files.newInputStream(file.toPath()), StandardCharsets.UTF_8);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        ) {
            return readMessageBlocks(bufferedReader);
        } catch (Exception e) {
            logger.error("读取文件" + file.getName() + "发生异常:" + e.getMessage(), e);
            // Rethrown so that processFile logs the failure under this file's name.
            throw e;
        }
    }

    /**
     * Reads the messages of a statement file, for this handler and the MT942 handler alike: each
     * message becomes a text block of its own, so a file with several messages gives one element
     * for each.
     */
    static List<SwiftTextBlock> readMessageBlocks(BufferedReader bufferedReader) throws IOException {
        StringBuilder buffer = new StringBuilder();
        List<SwiftTextBlock> list = new ArrayList<>();
        String line;
        do {
            line = bufferedReader.readLine();
            // A "-" or "-}" terminator, or the end of the file, ends one message: its tag lines
            // are rewrapped in a block 4 of their own, so that parserText sees one message per
            // text block.
            if (line == null || "-".equals(line) || line.startsWith("-}")) {
                String body = buffer.toString().trim();
                if (body.isEmpty()) {
                    continue;
                }
                String content = "{4:\n" + body + "\n-}";
                SwiftTextBlock swiftTextBlock = new SwiftTextBlock();
                swiftTextBlock.setUnParserText(content);
                swiftTextBlock.parserText();
                list.add(swiftTextBlock);
                buffer.setLength(0);
            } else if (!(line.contains("{1:") || line.contains("{2:") || line.contains("{3:") ||
                    line.contains("{4:"))) {
                // Lines that hold a block 1 to 4 opener are dropped, so only tag lines remain.
                buffer.append(line).append("\n");
            }
        } while (line != null);
        return list;
    }

    @Override
    public void processFile(File file, List<OverseaDetail> detailInfoList,
                            List<PaymentInfo> payInfoList,
                            List<OverseaBalance> balanceInfoList) {
        String fileName = file.getName();
        // Files with a non-matching name are skipped silently and add nothing to any list.
        if (!isNeedToProcessFile(fileName)) {
            return;
        }
        try {
            List<SwiftTextBlock> list = readFileContentAsString(file);
            for (SwiftTextBlock textBlock : list) {
                logger.info(textBlock.getUnParserText());
                parseHistoryDetails(textBlock, fileName, detailInfoList, payInfoList, balanceInfoList);
            }
        } catch (Exception e) {
            // Any failure, including a missing opening balance, is only logged; details already
            // appended to detailInfoList stay there and no balance is added for that file.
            logger.error(String.format(ResManager.loadKDString("处理前日交易明细报告[%1$s]出错:%2$s", "UOBSG_DC_MT940_Handler_2",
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
     */
    private void parseHistoryDetails(SwiftTextBlock swiftTextBlock, String fileName, List<OverseaDetail> detailInfoList,
                                     List<PaymentInfo> payInfoList,
                                     List<OverseaBalance> balanceInfoList
    ) {
        Field20 f20 = new Field20(swiftTextBlock.getTagValue("20"));
        Field25 f25 = new Field25(swiftTextBlock.getTagValue("25"));
        Field28C f28c = new Field28C(swiftTextBlock.getTagValue("28C"));
        Field60F f60f = new Field60F(swiftTextBlock.getTagValue("60F"));
        Field60M f60m = new Field60M(swiftTextBlock.getTagValue("60M"));
        Field62F f62f = new Field62F(swiftTextBlock.getTagValue("62F"));

        logger.info("Field62F:" + f62f.toString());
        logger.info("Field20:" + f20.toString());
        logger.info("Field25:" + f25.toString());
        logger.info("Field28C:" + f28c.toString());
        logger.info("Field60F:" + f60f.toString());
        logger.info("Field60M:" + f60m.toString());

        //账号
        String acntNumber = f25.getComponent1();

        //币种
        String currency = f60f.getComponent3();
        // Currency comes from 60F and falls back to 60M only when the 60F currency is empty.
        if (StringUtils.isEmpty(currency)) {
            currency = f60m.getComponent3();
        }

        //交易时间
        LocalDate transTime = f62f.getComponent2AsCalendar().getTime().toInstant().atZone(ZoneId.systemDefault()).
                toLocalDate();

        // Every detail gets the 62F date, converted through the system default zone, as its
        // transaction date rather than a date from its own :61: line.
        List<OverseaDetail> currRunningDetails = parse61To86Tags(swiftTextBlock, acntNumber, currency, fileName,
                detailInfoList,
                payInfoList,
                transTime);
        if (currRunningDetails.size() > 0) {
            for (OverseaDetail info : currRunningDetails) {
                info.setCreatetime(LocalDateTime.now());
            }
            detailInfoList.addAll(currRunningDetails);
        }

        Field64 f64 = new Field64(swiftTextBlock.getTagValue("64"));
        logger.info("Field64:" + f64.toString());

        // Prefers the 60F amount and sign, and reads 60M only when 60F has no amount; a D mark
        // negates the amount, so D 100.00 becomes -100.00.
        BigDecimal openingBalance; //期初余额
        try {
            //以60F中的起算余额为准
            openingBalance = f60f.getComponent4AsBigDecimal(); //期初余额
            String balSign = f60f.getComponent1AsString(); //借贷标志
            if (null == openingBalance) {
                openingBalance = f60m.getComponent4AsBigDecimal(); //期初余额
                balSign = f60m.getComponent1AsString(); //借贷标志
            }

            if ("D".equalsIgnoreCase(balSign)) {
                openingBalance = openingBalance.multiply(new BigDecimal("-1"));//借为负
            }
        } catch (Exception e) {
            logger.info(ResManager.loadKDString("获取历史明细Opening Balance 余额失败", "UOBSG_DC_MT940_Handler_1",
                    "ebg-aqap-banks-uobsg-dc"), e);
            // Rethrown after logging; by this point the details from this file have already been
            // appended to detailInfoList.
            throw e;
        }
        //以期初余额逐笔累计各明细的交易后余额
        calcBalance(currRunningDetails, openingBalance, acntNumber);

        //62F日历天结束的余额
        Calendar calendar = f62f.getComponent2AsCalendar();
        // The balance date is the 62F date converted through the system default zone.
        LocalDateTime up2date = calendar.getTime().toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime();
        // Closing and available amounts are taken from 62F and 64, and a D mark negates them as it
        // does the opening balance.
        BigDecimal closingBalance = f62f.getComponent4AsBigDecimal();
        BigDecimal closingAvailableBalance = f64.getComponent4AsBigDecimal();
        if ("D".equalsIgnoreCase(f62f.getComponent1AsString())) {
            closingBalance = closingBalance.multiply(new BigDecimal("-1"));//借为负
        }
        if ("D".equalsIgnoreCase(f64.getComponent1AsString())) {
            closingAvailableBalance = closingAvailableBalance.multiply(new BigDecimal("-1"));//借为负
        }

        OverseaBalance balanceInfo = new OverseaBalance();
        balanceInfo.setNumber(acntNumber);
        balanceInfo.setCurrency(currency);
        balanceInfo.setCurrentBalance(closingBalance);
        balanceInfo.setAvailableBalance(closingAvailableBalance);
        balanceInfo.setLastDayBalance(openingBalance);
        balanceInfo.setBalanceDate(up2date);
        balanceInfo.setUpdateSource(fileName);
        // Reads the context set by initContext, so calling this before initContext has run fails
        // here.
        balanceInfo.setBankVersion(context.getBankVersionID());
        balanceInfoList.add(balanceInfo);
    }

    /**
     * Returns one detail per :61: tag, all of them sharing the account, currency and statement date
     * passed in.
     */
    private List<OverseaDetail> parse61To86Tags(SwiftTextBlock swiftTextBlock, String acntNumber, String currency,
                                                String fileName,
                                                List<OverseaDetail> detailInfoList,
                                                List<PaymentInfo> payInfoList, LocalDate transTime) {
        List<Tag> tags = swiftTextBlock.getTags();
        List<OverseaDetail> list = new ArrayList<>();
        // With no :61: tags, no details are added.
        int[] idx61List = SwiftTagsUtils.getTagsIndex(tags, "61");
        if (0 == idx61List.length) {
            return list;
        }

        for (int idx61 : idx61List) {
            Field61 f61 = new Field61(tags.get(idx61).getTagValue());
            OverseaDetail detailInfo = new OverseaDetail();
            detailInfo.setNumber(acntNumber);
            detailInfo.setPayBankName("HLB");
            detailInfo.setPayBankVersion(context.getBankVersionID());
            detailInfo.setDetailFileName(fileName);
            detailInfo.setCreatetime(LocalDateTime.now()); 
            // The customer ID comes from the thread's EBContext.getContext(), not from the context
            // field set by initContext.
            detailInfo.setCustomId(EBContext.getContext().getCustomID());

            detailInfo.setTxDate(transTime);
            detailInfo.setCurrency(currency);

            BigDecimal amount = f61.getComponent5AsBigDecimal();
            //贷借标志
            String creditOrDebit = f61.getComponent3();
            // Only C or RD (a reversed debit) gives a credit and D or RC (a reversed credit) a
            // debit, in either case; any other mark leaves cordFlag and txAmt unset and is only
            // logged.
            if ("C".equalsIgnoreCase(creditOrDebit) || "RD".equalsIgnoreCase(creditOrDebit)) {
                detailInfo.setCordFlag("CREDIT");
                detailInfo.setTxAmt(amount);
            } else if ("D".equalsIgnoreCase(creditOrDebit) || "RC".equalsIgnoreCase(creditOrDebit)) {
                detailInfo.setCordFlag("DEBIT");
                detailInfo.setTxAmt(amount);
            } else {
                logger.info(String.format(ResManager.loadKDString("未能确定借贷标志[%1$s]所属的类型,无法设置金额借贷方向.", "UOBSG_DC_MT940_Handler_3",
                        "ebg-aqap-banks-uobsg-dc"), creditOrDebit));
            }

            //客户参考号
            String custRef = (f61.getComponent7() == null) ? "" : f61.getComponent7().trim().toLowerCase();
            // The customer reference is trimmed and lower-cased before it is stored, and it is
            // empty when component 7 is absent.
            detailInfo.setExtField1(custRef);
            logger.info("Field61:" + f61.toString());

            detailInfo.setTransType(f61.getComponent6());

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
                    // Components of 86 that are empty or the literal text "null" are skipped, and
                    // the rest are concatenated with no separator.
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
            list.add(detailInfo);
        }
        return list;
    }

    /**
     * Walks the details of one statement, so entries that earlier files or statements appended to
     * the caller's list keep their balances. For each distinct date, matching entries are visited
     * in list order: credits add, everything else subtracts, and each entry stores the running
     * value. For example, an opening 100, then a credit of 50 and a debit of 30, gives 150 and then
     * 120; the running value carries over from one date to the next.
     */
    private void calcBalance(List<OverseaDetail> detailList, BigDecimal currentValue, String accNo) {
        Set<LocalDate> txDates = new HashSet<>(16);
        for (OverseaDetail info : detailList) {
            txDates.add(info.getTxDate());
        }
        for (LocalDate date : txDates) {
            for (OverseaDetail info : detailList) {
                // Only entries whose account equals accNo are changed; entries for other accounts
                // keep their existing balance.
                if (info.getTxDate().equals(date) && info.getNumber().equals(accNo)) {
                    BigDecimal txAmt = info.getTxAmt();
                    if ("CREDIT".equals(info.getCordFlag())) {
                        currentValue = currentValue.add(txAmt);
                    } else {
                        currentValue = currentValue.subtract(txAmt);
                    }
                    info.setBalance(currentValue);
                }
            }
        }
    }

}
