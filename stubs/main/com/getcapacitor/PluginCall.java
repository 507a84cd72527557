/* Stand-in for Capacitor (not served): the host of the app's plugins; only what the app uses. */
package com.getcapacitor;

/** One call of a plugin method from the web UI, answered once by resolve or reject. */
public class PluginCall {

    /** Where the answer goes: in Capacitor, back to the web UI. */
    public interface Listener {
        void onResolve(JSObject data);

        void onReject(String message);
    }

    private final String methodName;
    private final JSObject data;
    private final Listener listener;

    public PluginCall(String methodName, JSObject data, Listener listener) {
        this.methodName = methodName;
        this.data = data;
        this.listener = listener;
    }

    public String getMethodName() {
        return methodName;
    }

    public JSObject getData() {
        return data;
    }

    public String getString(String name) {
        return data.has(name) && !data.isNull(name) ? data.optString(name) : null;
    }

    public Boolean getBoolean(String name) {
        Object value = data.opt(name);
        return value instanceof Boolean ? (Boolean) value : null;
    }

    public void resolve(JSObject result) {
        listener.onResolve(result);
    }

    public void reject(String message) {
        listener.onReject(message);
    }
}
