/*
 * The start's player (host side, not app code): boots the app from its launcher activity under
 * Robolectric, installs the stand-ins of the other apps and devices, and plays JSON lines as the
 * web UI and the other apps on the phone would, printing each outcome.
 */
package host;

import com.getcapacitor.BridgeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;

@RunWith(RobolectricTestRunner.class)
public class Session {

    @Test
    public void play() throws Exception {
        String file = System.getProperty("start.input");
        BufferedReader in = new BufferedReader(file == null || file.isEmpty()
                ? new InputStreamReader(System.in) : new FileReader(file));
        Phone phone = new Phone();
        BridgeActivity main = phone.launch();
        System.out.println("started " + main.getClass().getName() + ", plugins " + main.getBridge().getPlugins().keySet());
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                System.out.println("< " + phone.play(main, new JSONObject(line)));
            } catch (Exception e) {
                System.out.println("< host error: " + e);
            }
        }
    }
}
