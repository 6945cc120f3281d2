package start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;

import backend.StandInServer;

/** One run of the app as a phone set to Polish: the stand-in on the configured port, then the script's commands. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pl-w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Session {
    @Test
    public void run() throws Exception {
        StandInServer server = new StandInServer();
        System.out.println("stand-in backend: " + server.start(StandInServer.configuredPort()));
        try {
            String script = System.getProperty("script", "");
            BufferedReader reader = new BufferedReader(script.isEmpty() ? new InputStreamReader(System.in) : new FileReader(script));
            // -Dphone.manufacturer plays a phone of that maker (a Zebra scanner: "Zebra Technologies")
            if (System.getProperty("phone.manufacturer") != null) ShadowBuild.setManufacturer(System.getProperty("phone.manufacturer"));
            Phone phone = new Phone(server).start();
            System.out.print(phone.takeOutput());
            phone.runScript(reader);
        } finally {
            server.shutdown();
        }
    }
}
