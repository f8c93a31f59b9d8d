package privelio.client;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import privelio.client.android.handlers.UncaughtExceptionReporter;
import privelio.stub.PrivelioServer;

/**
 * Privelio keeps its state in static fields, which outlive one test in Robolectric's sandbox.
 */
public final class PrivelioTestSupport {

    private PrivelioTestSupport() {
    }

    /** Forgets init, so that the next test's application initialises Privelio again. */
    public static void reset() throws Exception {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        if (handler instanceof UncaughtExceptionReporter) {
            Thread.setDefaultUncaughtExceptionHandler((Thread.UncaughtExceptionHandler) field(handler, "replacedHandler"));
        }
        for (String name : new String[] {"application", "configuration", "preferences", "transport", "uncaughtExceptionReporter"}) {
            Field field = Privelio.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    public static Object field(Object host, String name) throws Exception {
        Field field = host.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(host);
    }

    /** A stand-in serving the keys of SGLKeyboadApplication, with the transport pointed at it. */
    public static PrivelioServer startServer() throws Exception {
        PrivelioServer server = new PrivelioServer(0, "YOUR_ACCOUNT_KEY", "YOUR_APP_API_KEY");
        Privelio.getTransport().setBasePath("http://127.0.0.1:" + server.getPort());
        return server;
    }

    /** Runs the main looper until the condition holds, for work that comes back from the transport. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
