/*
 * Stand-in for the uni-app host program (not served here): the application that reads the
 * plug-in registration in assets/dcloud_uniplugins.json, runs each hook's onCreate at start
 * and knows each module's class by its registered name.
 */
package unihost;

import android.app.Application;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import io.dcloud.feature.uniapp.UniAppHookProxy;

public class HostApplication extends Application {
    private static final String TAG = "unihost";
    private final Map<String, String> moduleClasses = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        JSONArray plugins = JSON.parseObject(readAsset("dcloud_uniplugins.json")).getJSONArray("nativePlugins");
        for (int i = 0; i < plugins.size(); i++) {
            JSONObject plugin = plugins.getJSONObject(i);
            JSONArray modules = plugin.getJSONArray("plugins");
            for (int j = 0; modules != null && j < modules.size(); j++) {
                JSONObject module = modules.getJSONObject(j);
                // Entries of any other type are skipped, so only modules can be found by name
                // here, unlike the uni-app host, which also registers entries whose type is
                // component.
                if ("module".equals(module.getString("type"))) {
                    moduleClasses.put(module.getString("name"), module.getString("class"));
                }
            }
            String hooks = plugin.getString("hooksClass");
            if (hooks != null && !hooks.isEmpty()) {
                Log.i(TAG, "hook " + hooks + ".onCreate");
                newInstance(hooks, UniAppHookProxy.class).onCreate(this);
            }
        }
    }

    /** The class of the module registered under this name. */
    public String getModuleClass(String name) {
        String className = moduleClasses.get(name);
        if (className == null) {
            throw new IllegalArgumentException("no module registered as " + name);
        }
        return className;
    }

    static <T> T newInstance(String className, Class<T> type) {
        try {
            return type.cast(Class.forName(className).getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(className, e);
        }
    }

    private String readAsset(String name) {
        try (InputStream in = getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("assets/" + name, e);
        }
    }
}
