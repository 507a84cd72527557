/*
 * Starts the main activity from a launcher intent under Robolectric and checks which plugins its
 * bridge registered, and in what order.
 */
package sk.dravolin.vrp2;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherStartsMainActivityWithBothPlugins() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("sk.dravolin.vrp.v2");
        // setup() takes the activity through create, start and resume before the bridge is read.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Comparing as lists makes the order of the keys count too.
        assertEquals(Arrays.asList("PaymentTerminal", "PosBtPrinter"),
                new ArrayList<>(activity.getBridge().getPlugins().keySet()));
    }
}
