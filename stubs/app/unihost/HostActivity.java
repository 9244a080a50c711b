/*
 * Stand-in for the uni-app host program: the page that JS runs in. call() does what a JS call
 * of a module method does: it finds the module by its registered name and the @UniJSMethod by
 * name and by the number of arguments the JS passes (a UniJSCallback parameter is not counted:
 * it gets the callback), converts the JSON arguments to the parameter types and invokes it.
 */
package unihost;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.util.TypeUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class HostActivity extends Activity {
    private final Map<String, UniModule> modules = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView page = new TextView(this);
        page.setText("uni-app host page");
        setContentView(page);
    }

    public void call(String moduleName, String methodName, JSONArray args, UniJSCallback callback) {
        UniModule module = modules.get(moduleName);
        if (module == null) {
            module = HostApplication.newInstance(
                    ((HostApplication) getApplication()).getModuleClass(moduleName), UniModule.class);
            module.mUniSDKInstance = new UniSDKInstance(this);
            modules.put(moduleName, module);
        }
        Method method = find(module.getClass(), methodName, args.size());
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[types.length];
        for (int i = 0, a = 0; i < types.length; i++) {
            values[i] = types[i] == UniJSCallback.class ? callback : TypeUtils.castToJavaBean(args.get(a++), types[i]);
        }
        try {
            // The method runs on the caller's thread whatever its @UniJSMethod uiThread setting
            // says, unlike the uni-app host, which runs methods marked uiThread on the main
            // thread.
            method.invoke(module, values);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(moduleName + "." + methodName, e.getCause());
        }
    }

    private static Method find(Class<?> type, String name, int jsArgs) {
        for (Method method : type.getMethods()) {
            if (!method.getName().equals(name) || !method.isAnnotationPresent(UniJSMethod.class)) {
                continue;
            }
            int count = 0;
            for (Class<?> parameter : method.getParameterTypes()) {
                if (parameter != UniJSCallback.class) {
                    count++;
                }
            }
            if (count == jsArgs) {
                return method;
            }
        }
        throw new IllegalArgumentException("no @UniJSMethod " + name + " taking " + jsArgs + " arguments");
    }
}
