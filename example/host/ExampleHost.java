/*
 * The example host. It does the bank-gateway platform's part for this plug-in, since the platform
 * is not here: it sets up the request context from example/hlb-dc.properties, creates
 * HLBDCMetaDataImpl, reads its metadata, creates the classes it registers and runs one job:
 *
 *   config [ACCNO]              the registration: bank identity, login fields, PGP fields,
 *                               services, handlers and property items (with ACCNO's TT
 *                               remitter residency)
 *   balance ACCNO [CURRENCY]    the account's balance, through the registered IBalance
 *   pay FILE                    the payments of FILE (a JSON array of PaymentInfo): each is routed
 *                               by the registered IPretreat; those it takes are grouped by the
 *                               payment class it chose and their debit account, and sent in
 *                               requests of that class's batch size
 *   status FILE                 the bank's status of the payments of FILE, stored as one bank
 *                               batch, through the registered IQueryPay
 *   statement DIR ACCNO FROM TO [CURRENCY]
 *                               the files of DIR through each registered statement handler, then
 *                               the account's details from FROM to TO (yyyy-MM-dd) through the
 *                               registered detail class: detail() for today, else hisDetail()
 *
 * A service exception ends the job with its message.
 */
package host;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import kd.ebg.aqap.banks.hlb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.hlb.dc.HLBDCMetaDataImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.util.CommonPayStatusMatchUtil;
import kd.ebg.aqap.common.framework.handler.AbstractBizHandler;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.proxy.oversea.entity.OverseaBalance;
import kd.ebg.aqap.proxy.oversea.entity.OverseaDetail;
import kd.ebg.aqap.proxy.oversea.repository.OverseaDetailRepository;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

/**
 * Each job runs on a freshly started plug-in, because run() calls start() before it dispatches.
 * The context, bank parameters and property values therefore always come from the settings passed
 * in for that run.
 */
public class ExampleHost {

    /**
     * Settings keys with this prefix become bank parameters of the context, with the prefix cut
     * off. For example, bank.api_port=8443 is stored as api_port=8443.
     */
    private static final String BANK_PARAMETER_PREFIX = "bank.";
    /**
     * A settings key property.K.X sets property item K's value for object id X. The dot after K is
     * part of the prefix, so item a never picks up property.ab.X.
     */
    private static final String PROPERTY_PREFIX = "property.";

    /**
     * The settings path is relative, so main must be started from the directory that holds
     * example/.
     */
    public static void main(String[] args) throws IOException {
        run(loadSettings("example/hlb-dc.properties"), args, System.out);
    }

    /**
     * Reading through a UTF-8 Reader keeps non-Latin values intact, which the InputStream form of
     * Properties.load (ISO-8859-1) would not.
     */
    static Properties loadSettings(String path) throws IOException {
        Properties settings = new Properties();
        try (Reader reader = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
            settings.load(reader);
        }
        return settings;
    }

    /**
     * The plug-in is started before the command is looked at, so an empty or unknown command still
     * sets up the context before the usage line is printed. Required arguments are read by index
     * and throw ArrayIndexOutOfBoundsException when missing; optional ones go through arg() and
     * arrive as null. Only EBServiceException is caught: IOException from reading files and
     * IllegalStateException for a service that is not registered propagate to the caller.
     */
    static void run(Properties settings, String[] args, PrintStream out) throws IOException {
        HLBDCMetaDataImpl meta = start(settings);
        // With no arguments at all the command is empty and falls through to the usage line.
        String command = args.length > 0 ? args[0] : "";
        try {
            switch (command) {
                case "config":
                    config(meta, arg(args, 1), out);
                    break;
                case "balance":
                    balance(meta, account(args[1]), arg(args, 2), out);
                    break;
                case "pay":
                    pay(meta, readPayments(args[1]), out);
                    break;
                case "status":
                    status(meta, readPayments(args[1]), out);
                    break;
                case "statement":
                    // FROM and TO must be ISO yyyy-MM-dd; any other form makes LocalDate.parse
                    // throw DateTimeParseException, which is not caught here.
                    statement(meta, new File(args[1]), account(args[2]), LocalDate.parse(args[3]),
                            LocalDate.parse(args[4]), arg(args, 5), out);
                    break;
                default:
                    out.println("usage: config [ACCNO] | balance ACCNO [CURRENCY] | pay FILE | status FILE"
                            + " | statement DIR ACCNO FROM TO [CURRENCY]");
            }
        } catch (EBServiceException e) {
            // The service error goes to the same stream as normal output, so callers such as the
            // tests see a refusal as printed text rather than as an exception.
            out.println("error: " + e.getMessage());
        }
    }

    /**
     * Loads the plug-in and sets up this thread's context for its bank login.
     */
    static HLBDCMetaDataImpl start(Properties settings) {
        // Both init calls run before anything reads the metadata; getBankVersionID and
        // getPropertyConfig below are read only after them.
        HLBDCMetaDataImpl meta = new HLBDCMetaDataImpl();
        meta.baseConfigInit();
        meta.metaDataInit();

        // A new context is built on every start and installed by setContext, so parameters from an
        // earlier run on this thread are not part of it.
        EBContext context = new EBContext();
        context.setCustomID(settings.getProperty("customId"));
        context.setBankLoginID(settings.getProperty("bankLoginId"));
        // The version id comes from the plug-in's metadata, not from the settings.
        context.setBankVersionID(meta.getBankVersionID());
        // Every key with the bank. prefix is copied with the prefix stripped; keys without it are
        // left for the other loops.
        for (String name : settings.stringPropertyNames()) {
            if (name.startsWith(BANK_PARAMETER_PREFIX)) {
                context.getBankParameters().put(name.substring(BANK_PARAMETER_PREFIX.length()),
                        settings.getProperty(name));
            }
        }
        // The context is installed only after all bank parameters are in place, because services
        // created later read their URL, port and credentials from it.
        EBContext.setContext(context);

        // Each property item scans every settings key for its own prefix, and whatever follows
        // that prefix is the object id. Keys whose prefix matches no item are ignored.
        for (PropertyConfigItem item : meta.getPropertyConfig().getAllPropertyConfigItems()) {
            String prefix = PROPERTY_PREFIX + item.getKey() + ".";
            for (String name : settings.stringPropertyNames()) {
                if (name.startsWith(prefix)) {
                    item.setCurrentValueWithObjectID(name.substring(prefix.length()), settings.getProperty(name));
                }
            }
        }
        return meta;
    }

    /**
     * Prints the registration only and sends no bank request of its own. Login fields appear in
     * the order getBankLoginConfig returns them, which ConfigJobTest checks.
     */
    private static void config(HLBDCMetaDataImpl meta, String accNo, PrintStream out) {
        out.println("bank: " + meta.getBankName() + " | " + meta.getBankShortName() + " | " + meta.getBankVersionID()
                + " | " + meta.getBankVersionName() + " | " + meta.getDescription());
        out.println("login fields:");
        for (BankLoginConfig field : meta.getBankLoginConfig()) {
            out.println("  " + field.getKey() + " [" + field.getType() + "] default '" + field.getValue() + "'");
        }
        out.println("pgp fields: " + meta.getPgpConfigSupplement().stream().map(BankLoginConfig::getKey)
                .collect(Collectors.joining(", ")));
        out.println("services: " + names(meta.getBizImplClasses()));
        out.println("handlers: " + names(meta.getOverseaHandlerClasses()));
        out.println("multi-currency details: " + meta.isDetailSupportMultiCurrency());
        BankPropertyConfig propertyConfig = meta.getPropertyConfig();
        out.println("foreign bank: " + propertyConfig.isForeignBank());
        out.println("property items: " + propertyConfig.getAllPropertyConfigItems().stream()
                .map(PropertyConfigItem::getKey).collect(Collectors.joining(", ")));
        // When no account argument is given, accNo is null and the residency lookup is skipped.
        if (accNo != null) {
            out.println("TT remitter resident status of " + accNo + ": "
                    + BankBusinessConfig.getTTRemitterResidentStatus(accNo));
        }
    }

    /**
     * Pages with one request and one service instance: process runs at least once and is repeated
     * until isLastPage() is true, so the service must keep its paging position between calls. The
     * count spans all pages; only a total of zero prints the no-balance line.
     */
    private static void balance(HLBDCMetaDataImpl meta, BankAcnt acnt, String currency, PrintStream out) {
        IBalance service = create(meta, IBalance.class);
        BankBalanceRequest request = new BankBalanceRequest(Collections.singletonList(acnt), currency);
        int count = 0;
        do {
            for (BalanceInfo info : service.process(request).getBalances()) {
                out.println(info.getAccNo() + " " + info.getCurrency() + " available " + info.getAvailableBalance()
                        + " current " + info.getCurrentBalance() + " at " + info.getBalanceDateTime());
                count++;
            }
        } while (!service.isLastPage());
        if (count == 0) {
            out.println("no balance for " + acnt.getAccNo());
        }
    }

    /**
     * Works in two passes. First, appendData routes each payment; a refused one is printed and
     * dropped, and an accepted one is grouped by the pair (getImplClassName after routing, debit
     * account). Arrays.asList gives the key value equality, so the same pair always lands in the
     * same group, and LinkedHashMap keeps groups in first-seen order. Second, each group is sent
     * in slices of its class's batch size.
     */
    private static void pay(HLBDCMetaDataImpl meta, List<PaymentInfo> payments, PrintStream out) {
        IPretreat pretreat = create(meta, IPretreat.class);
        Map<List<String>, List<PaymentInfo>> groups = new LinkedHashMap<>();
        for (PaymentInfo payment : payments) {
            try {
                pretreat.appendData(payment);
            } catch (EBServiceException e) {
                out.println(describe(payment) + ": refused: " + e.getMessage());
                continue;
            }
            groups.computeIfAbsent(Arrays.asList(payment.getImplClassName(), payment.getAccNo()),
                    key -> new ArrayList<>()).add(payment);
        }
        for (Map.Entry<List<String>, List<PaymentInfo>> group : groups.entrySet()) {
            String implClassName = group.getKey().get(0);
            // A fresh instance is created per group, found by exact class name among the
            // registered service classes. An unregistered name throws IllegalStateException, and a
            // class that is not an IPay fails the cast.
            IPay service = (IPay) createRegistered(meta, clazz -> clazz.getName().equals(implClassName));
            List<PaymentInfo> list = group.getValue();
            // The slices are half-open ranges. For example, 5 payments with batch size 2 go out as
            // [0,2), [2,4) and [4,5).
            for (int from = 0; from < list.size(); from += service.getBatchSize()) {
                // The slice is copied so that the request holds its own list rather than a view
                // backed by the group list.
                List<PaymentInfo> batch = new ArrayList<>(
                        list.subList(from, Math.min(from + service.getBatchSize(), list.size())));
                try {
                    // The debit account is taken from the batch's first payment, which by the
                    // grouping is shared by the whole batch. A null result is a failed send
                    // without an exception, so its cause is read from the context.
                    if (service.doBiz(new BankPayRequest(account(batch.get(0).getAccNo()), batch)) == null) {
                        out.println("sending failed: " + EBContext.getContext().getThrowableAfterSend());
                    }
                } catch (EBServiceException e) {
                    out.println("sending failed: " + e.getMessage());
                }
                // This runs whether or not the send failed, so each line shows whatever state,
                // reference and messages doBiz left on that PaymentInfo.
                for (PaymentInfo payment : batch) {
                    out.println(describe(payment) + ": " + payment.getPaymentState() + ", bank ref "
                            + payment.getBankRefID() + ", bank status " + payment.getBankStatus() + ", message '"
                            + payment.getMessage() + "', bank message '" + payment.getBankMsg() + "'");
                }
            }
        }
    }

    /**
     * All payments get one random bank batch number and are saved under it before the query, so
     * the bank's answers can be matched back to this batch. Every payment is queried under the
     * first payment's account, so an empty file throws at payments.get(0). Paging works as in
     * balance().
     */
    private static void status(HLBDCMetaDataImpl meta, List<PaymentInfo> payments, PrintStream out) {
        String bankBatchNo = UUID.randomUUID().toString();
        payments.forEach(payment -> payment.setBankBatchSeqID(bankBatchNo));
        CommonPayStatusMatchUtil.savePaymentInfos(bankBatchNo, payments);
        IQueryPay service = create(meta, IQueryPay.class);
        BankPayRequest request = new BankPayRequest(account(payments.get(0).getAccNo()), payments);
        do {
            for (PaymentInfo payment : service.process(request).getPaymentInfos()) {
                out.println(describe(payment) + ": " + payment.getPaymentState() + ", bank status "
                        + payment.getBankStatus() + ", bank message '" + payment.getBankMsg() + "'");
            }
        } while (!service.isLastPage());
    }

    /**
     * Runs two independent steps. First, every file of dir goes through every registered handler,
     * each handler a new instance given the current context; the balances it yields are printed
     * and its details are saved. Second, the bank is queried for the date range. dir must be an
     * existing directory, because otherwise listFiles returns null and the sort throws.
     */
    private static void statement(HLBDCMetaDataImpl meta, File dir, BankAcnt acnt, LocalDate from, LocalDate to,
                                  String currency, PrintStream out) {
        File[] files = dir.listFiles(File::isFile);
        // listFiles gives no order, so files are sorted by name to keep the output order the same
        // between runs.
        Arrays.sort(files, Comparator.comparing(File::getName));
        OverseaDetailRepository repository = SpringContextUtil.getBean(OverseaDetailRepository.class);
        for (File file : files) {
            for (Class<? extends AbstractBizHandler> handlerClass : meta.getOverseaHandlerClasses()) {
                AbstractBizHandler handler = newInstance(handlerClass);
                handler.initContext(EBContext.getContext());
                List<OverseaDetail> details = new ArrayList<>();
                List<OverseaBalance> balances = new ArrayList<>();
                // The details and balances lists are read after the call, so the handler must fill
                // them in place.
                handler.processFile(file, details, new ArrayList<>(), balances);
                for (OverseaBalance balance : balances) {
                    out.println("balance " + balance.getNumber() + " " + balance.getCurrency() + " at "
                            + balance.getBalanceDate() + ": opening " + balance.getLastDayBalance() + ", closing "
                            + balance.getCurrentBalance() + ", available " + balance.getAvailableBalance());
                }
                // Every run saves the folder's details again, including ones saved by an earlier
                // run over the same files.
                repository.saveAll(details);
            }
        }

        BankDetailRequest request = new BankDetailRequest(acnt, from, to, currency);
        LocalDate today = LocalDate.now();
        // Only a range that is exactly today to today uses detail(). Any other range, including
        // yesterday to today, goes through hisDetail(). Today is taken from the system clock.
        List<DetailInfo> details = from.equals(today) && to.equals(today)
                ? create(meta, IDetail.class).detail(request).getDetails()
                : create(meta, IHisDetail.class).hisDetail(request).getDetails();
        for (DetailInfo detail : details) {
            out.println(detail.getTransDate() + " debit " + detail.getDebitAmount() + " credit "
                    + detail.getCreditAmount() + " balance " + detail.getBalance() + " " + detail.getCurrency()
                    + " | " + detail.getOppAccName() + " | " + detail.getExplanation());
        }
        if (details.isEmpty()) {
            out.println("no details for " + acnt.getAccNo() + " from " + from + " to " + to);
        }
    }

    /**
     * The whole file is read as UTF-8 and must hold a JSON array; fastjson maps each element to a
     * PaymentInfo.
     */
    private static List<PaymentInfo> readPayments(String file) throws IOException {
        return JSON.parseArray(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8),
                PaymentInfo.class);
    }

    /**
     * Builds the one-line label that pay and status print and the tests match on: getUseCN,
     * amount, currency, debit account, then payee account and name.
     */
    private static String describe(PaymentInfo payment) {
        return payment.getUseCN() + " " + payment.getAmount() + " " + payment.getPayCurrency() + " from "
                + payment.getAccNo() + " to " + payment.getIncomeAccNo() + " " + payment.getIncomeAccName();
    }

    /**
     * Creates the first registered service class of that type, as the platform does.
     */
    private static <T> T create(HLBDCMetaDataImpl meta, Class<T> type) {
        // When two registered classes implement type, registration order decides which one is
        // used. The cast cannot fail, because the match was chosen by isAssignableFrom.
        return type.cast(createRegistered(meta, type::isAssignableFrom));
    }

    /**
     * Only getBizImplClasses is searched, in order, and the first match is instantiated. No match
     * throws IllegalStateException, which run() does not catch.
     */
    private static Object createRegistered(HLBDCMetaDataImpl meta, Predicate<Class<?>> which) {
        for (Class<?> clazz : meta.getBizImplClasses()) {
            if (which.test(clazz)) {
                return newInstance(clazz);
            }
        }
        throw new IllegalStateException("No such service registered");
    }

    /**
     * Needs an accessible no-argument constructor. Any reflective failure, including an exception
     * thrown inside the constructor, becomes an IllegalStateException that keeps the cause.
     */
    private static <T> T newInstance(Class<T> clazz) {
        try {
            return clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + clazz.getName(), e);
        }
    }

    /**
     * Only the account number is set; every job builds its accounts this way.
     */
    private static BankAcnt account(String accNo) {
        BankAcnt acnt = new BankAcnt();
        acnt.setAccNo(accNo);
        return acnt;
    }

    /**
     * Used for optional arguments, which are null when absent.
     */
    private static String arg(String[] args, int index) {
        return args.length > index ? args[index] : null;
    }

    /**
     * Joins the fully qualified class names with commas, in list order, for the config listing.
     */
    private static String names(List<? extends Class<?>> classes) {
        return classes.stream().map(Class::getName).collect(Collectors.joining(", "));
    }
}
