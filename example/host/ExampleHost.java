/*
 * The example host. It does the bank-gateway platform's part for this plug-in, since the platform
 * is not here: it sets up the request context from example/hlb-dc.properties, creates
 * HLBDCMetaDataImpl, reads its metadata, creates the classes it registers and runs one job:
 *
 *   config [ACCNO]              the registration: bank identity, login fields, PGP fields,
 *                               services, handlers and property items (with ACCNO's TT
 *                               remitter residency)
 *   balance ACCNO [CURRENCY]    the account's balance, through the registered IBalance
 *
 * A service exception ends the job with its message.
 */
package host;

import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import kd.ebg.aqap.banks.hlb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.hlb.dc.HLBDCMetaDataImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class ExampleHost {

    private static final String BANK_PARAMETER_PREFIX = "bank.";
    private static final String PROPERTY_PREFIX = "property.";

    public static void main(String[] args) throws IOException {
        run(loadSettings("example/hlb-dc.properties"), args, System.out);
    }

    static Properties loadSettings(String path) throws IOException {
        Properties settings = new Properties();
        try (Reader reader = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
            settings.load(reader);
        }
        return settings;
    }

    static void run(Properties settings, String[] args, PrintStream out) {
        HLBDCMetaDataImpl meta = start(settings);
        String command = args.length > 0 ? args[0] : "";
        try {
            switch (command) {
                case "config":
                    config(meta, arg(args, 1), out);
                    break;
                case "balance":
                    balance(meta, account(args[1]), arg(args, 2), out);
                    break;
                default:
                    out.println("usage: config [ACCNO] | balance ACCNO [CURRENCY]");
            }
        } catch (EBServiceException e) {
            out.println("error: " + e.getMessage());
        }
    }

    /**
     * Loads the plug-in and sets up this thread's context for its bank login.
     */
    static HLBDCMetaDataImpl start(Properties settings) {
        HLBDCMetaDataImpl meta = new HLBDCMetaDataImpl();
        meta.baseConfigInit();
        meta.metaDataInit();

        EBContext context = new EBContext();
        context.setCustomID(settings.getProperty("customId"));
        context.setBankLoginID(settings.getProperty("bankLoginId"));
        context.setBankVersionID(meta.getBankVersionID());
        for (String name : settings.stringPropertyNames()) {
            if (name.startsWith(BANK_PARAMETER_PREFIX)) {
                context.getBankParameters().put(name.substring(BANK_PARAMETER_PREFIX.length()),
                        settings.getProperty(name));
            }
        }
        EBContext.setContext(context);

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
        if (accNo != null) {
            out.println("TT remitter resident status of " + accNo + ": "
                    + BankBusinessConfig.getTTRemitterResidentStatus(accNo));
        }
    }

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
     * Creates the first registered service class of that type, as the platform does.
     */
    private static <T> T create(HLBDCMetaDataImpl meta, Class<T> type) {
        for (Class<?> clazz : meta.getBizImplClasses()) {
            if (type.isAssignableFrom(clazz)) {
                return type.cast(newInstance(clazz));
            }
        }
        throw new IllegalStateException("No " + type.getSimpleName() + " registered");
    }

    private static Object newInstance(Class<?> clazz) {
        try {
            return clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + clazz.getName(), e);
        }
    }

    private static BankAcnt account(String accNo) {
        BankAcnt acnt = new BankAcnt();
        acnt.setAccNo(accNo);
        return acnt;
    }

    private static String arg(String[] args, int index) {
        return args.length > index ? args[index] : null;
    }

    private static String names(List<? extends Class<?>> classes) {
        return classes.stream().map(Class::getName).collect(Collectors.joining(", "));
    }
}
