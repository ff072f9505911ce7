package host;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import bankserver.HlbGapiServer;

/**
 * Runs one command of the example host with its settings file and returns what it printed.
 */
final class ExampleRun {

    static Properties settings() throws IOException {
        return ExampleHost.loadSettings("example/hlb-dc.properties");
    }

    private static int logins;

    /**
     * The settings pointed at that bank server, under a bank login of their own, so that no token
     * cached for another server is used.
     */
    static Properties settings(HlbGapiServer bank) throws IOException {
        Properties settings = settings();
        settings.setProperty("bank.api_port", String.valueOf(bank.getPort()));
        settings.setProperty("bankLoginId", "TEST_LOGIN_" + (++logins));
        return settings;
    }

    static HlbGapiServer startBank() throws IOException {
        return new HlbGapiServer(0, "stubs/bankserver/hlb-gapi-data.json");
    }

    static String run(Properties settings, String... args) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        ExampleHost.run(settings, args, new PrintStream(buffer, true, StandardCharsets.UTF_8));
        return buffer.toString(StandardCharsets.UTF_8);
    }
}
