/*
 * Runs as each test's application starts. Every reset happens before super.onCreate, so App's own
 * setup starts from an empty state. setStatic writes a private static field through reflection.
 * Any failure is rethrown as a RuntimeException, which stops the test's setup.
 */
package com.zalsatix.catnet;

import android.content.pm.PackageInfo;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalsatix.catnet.fragments.FragmentFactory;

import cn.bmob.v3.BmobObject;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * Robolectric's App. It seeds ARouter's route cache, as ARouter finds no dex files to scan here, and
 * resets the statics that outlive a test: ARouter, EventBus, the fragment cache and the backend's tables.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        try {
            // Both hasInit flags are cleared so that ARouter initializes again in this application
            // rather than keeping the previous test's state.
            setStatic(ARouter.class, "hasInit", false);
            setStatic(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "hasInit", false);
            Method clear = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear");
            clear.setAccessible(true);
            clear.invoke(null);
            setStatic(EventBus.class, "defaultInstance", null);
            FragmentFactory.fragmentMap.clear();
            // Clears the current user, so each test starts logged out.
            setStatic(Class.forName("cn.bmob.v3.BmobUser"), "currentId", null);
            Field tables = Class.forName("cn.bmob.v3.BmobObject").getDeclaredField("TABLES");
            tables.setAccessible(true);
            ((Map<?, ?>) tables.get(null)).clear();
            BmobObject.READ_ONLY.clear();

            // Lists the generated route classes on the test classpath and drops the group classes
            // by their $$Group$$ name; the substring removes the six characters of .class.
            Set<String> routes = new HashSet<>();
            URL dir = getClass().getClassLoader().getResource("com/alibaba/android/arouter/routes");
            for (String f : new File(dir.toURI()).list()) {
                if (f.endsWith(".class") && !f.contains("$$Group$$")) {
                    routes.add("com.alibaba.android.arouter.routes." + f.substring(0, f.length() - 6));
                }
            }
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Stores the routes together with the app's current version name and code; commit
            // writes synchronously, so the values are in place before super.onCreate runs.
            getSharedPreferences("SP_AROUTER_CACHE", MODE_PRIVATE).edit()
                    .putStringSet("ROUTER_MAP", routes)
                    .putString("LAST_VERSION_NAME", pi.versionName)
                    .putInt("LAST_VERSION_CODE", pi.versionCode)
                    .commit();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        super.onCreate();
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
