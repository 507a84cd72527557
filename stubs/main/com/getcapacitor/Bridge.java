/* Stand-in for Capacitor (not served): the host of the app's plugins; only what the app uses. */
package com.getcapacitor;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.getcapacitor.annotation.ActivityCallback;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.getcapacitor.annotation.PermissionCallback;

import org.json.JSONArray;

import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.activity.ActivityResult;

/**
 * Joins the activity and the plugins: registers the plugins listed in assets/capacitor.plugins.json,
 * calls their methods, and hands activity results and permission answers to the named callbacks.
 */
public class Bridge {

    private static final String TAG = "Capacitor";

    private final AppCompatActivity activity;
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final Map<Integer, Object[]> waiting = new ConcurrentHashMap<>();
    private int nextRequestCode = 1000;
    private Handler taskHandler;

    Bridge(AppCompatActivity activity) {
        this.activity = activity;
    }

    public AppCompatActivity getActivity() {
        return activity;
    }

    public Map<String, Plugin> getPlugins() {
        return plugins;
    }

    void registerPlugins() throws Exception {
        try (InputStream in = activity.getAssets().open("capacitor.plugins.json")) {
            JSONArray list = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (int i = 0; i < list.length(); i++) {
                Class<?> type;
                try {
                    type = Class.forName(list.getJSONObject(i).getString("classpath"));
                } catch (ClassNotFoundException e) {
                    Log.e(TAG, "Plugin class not found: " + e.getMessage());
                    continue;
                }
                Plugin plugin = (Plugin) type.getDeclaredConstructor().newInstance();
                plugin.setBridge(this);
                String name = type.getAnnotation(CapacitorPlugin.class).name();
                plugins.put(name, plugin);
                Log.i(TAG, "Registering plugin instance: " + name);
            }
        }
    }

    /**
     * Calls the @PluginMethod named by the call on the plugin registered as pluginName, on the
     * plugins' own thread ("CapacitorPlugins"), as Capacitor does; activity results and permission
     * answers come back on the main thread.
     */
    public void callPluginMethod(String pluginName, PluginCall call) {
        Plugin plugin = plugins.get(pluginName);
        if (plugin == null) {
            call.reject("\"" + pluginName + "\" plugin is not implemented on android");
            return;
        }
        Method method = find(plugin, call.getMethodName(), PluginMethod.class);
        if (method == null) {
            call.reject("No method " + call.getMethodName() + " on " + pluginName);
            return;
        }
        if (taskHandler == null) {
            HandlerThread thread = new HandlerThread("CapacitorPlugins");
            thread.start();
            taskHandler = new Handler(thread.getLooper());
        }
        taskHandler.post(() -> invoke(plugin, method, call));
    }

    void startActivityForResult(Plugin plugin, PluginCall call, Intent intent, String callbackName) {
        int requestCode = nextRequestCode++;
        waiting.put(requestCode, new Object[] { plugin, call, callbackName });
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Permission prompts here likewise go through the activity's requestPermissions with a counted
     * request code; Capacitor uses a registered permission launcher instead.
     */
    void requestPermissions(Plugin plugin, String[] permissions, PluginCall call, String callbackName) {
        int requestCode = nextRequestCode++;
        waiting.put(requestCode, new Object[] { plugin, call, callbackName });
        activity.requestPermissions(permissions, requestCode);
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        Object[] saved = waiting.remove(requestCode);
        if (saved != null) {
            Plugin plugin = (Plugin) saved[0];
            invoke(plugin, find(plugin, (String) saved[2], ActivityCallback.class), saved[1], new ActivityResult(resultCode, data));
        }
    }

    void onRequestPermissionsResult(int requestCode) {
        Object[] saved = waiting.remove(requestCode);
        if (saved != null) {
            Plugin plugin = (Plugin) saved[0];
            invoke(plugin, find(plugin, (String) saved[2], PermissionCallback.class), saved[1]);
        }
    }

    private static Method find(Plugin plugin, String name, Class<? extends Annotation> annotation) {
        for (Method method : plugin.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(annotation)) {
                method.setAccessible(true);
                return method;
            }
        }
        return null;
    }

    private static void invoke(Plugin plugin, Method method, Object... args) {
        try {
            method.invoke(plugin, args);
        } catch (ReflectiveOperationException e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            Log.e(TAG, "Error in " + method.getName(), cause);
            ((PluginCall) args[0]).reject(String.valueOf(cause.getMessage()));
        }
    }
}
