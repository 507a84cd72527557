/*
 * Host activity for the Capacitor bridge; all of its behavior comes from BridgeActivity.
 */
package sk.dravolin.vrp2;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {}
