package host;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Runs one command of the example host with its settings file and returns what it printed.
 */
final class ExampleRun {

    static Properties settings() throws IOException {
        return ExampleHost.loadSettings("example/hlb-dc.properties");
    }

    static String run(Properties settings, String... args) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        ExampleHost.run(settings, args, new PrintStream(buffer, true, StandardCharsets.UTF_8));
        return buffer.toString(StandardCharsets.UTF_8);
    }
}
