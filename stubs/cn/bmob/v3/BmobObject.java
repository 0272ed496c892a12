/*
 * Stand-in for the Bmob cloud backend and its Android SDK (cn.bmob.v3.BmobObject), which can't be had
 * here. Tables live in memory for the process: a table per bean class, a row per saved object holding
 * its non-null fields. Work and callbacks run on the main thread, after the call returns.
 */
package cn.bmob.v3;

import android.os.Handler;
import android.os.Looper;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class BmobObject {

    static final Map<String, List<Map<String, Object>>> TABLES = new HashMap<>();
    /** Tables the server refuses to add rows to, as a table's write permission would. */
    public static final Set<String> READ_ONLY = new HashSet<>();
    private static int sequence;

    private String objectId;
    private String createdAt;
    private String updatedAt;

    public String getObjectId() {
        return objectId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void save(final SaveListener<String> listener) {
        post(() -> {
            BmobException e = insert();
            listener.done(e == null ? objectId : null, e);
        });
    }

    public void update(UpdateListener listener) {
        update(objectId, listener);
    }

    public void update(final String id, final UpdateListener listener) {
        post(() -> {
            Map<String, Object> row = find(table(getClass()), id);
            Map<String, Object> changes = toRow(this);
            changes.remove("objectId");
            changes.remove("createdAt");
            BmobException e = row == null ? new BmobException("object not found: " + id) : nameTaken(changes, id);
            if (e == null) {
                row.putAll(changes);
                row.put("updatedAt", now());
            }
            listener.done(e);
        });
    }

    public void delete(final UpdateListener listener) {
        post(() -> {
            Map<String, Object> row = find(table(getClass()), objectId);
            if (row != null) {
                table(getClass()).remove(row);
            }
            listener.done(row == null ? new BmobException("object not found: " + objectId) : null);
        });
    }

    BmobException insert() {
        String name = getClass().getSimpleName();
        BmobException e = READ_ONLY.contains(name) ? new BmobException("no permission to write " + name) : nameTaken(toRow(this), null);
        if (e == null) {
            // Ids here come from a zero-padded counter shared by all tables, so the first saved
            // object gets 0000000001, and the counter restarts with the process. The Bmob server
            // instead gives each object a random ten-character id.
            objectId = String.format(Locale.US, "%010d", ++sequence);
            createdAt = updatedAt = now();
            table(getClass()).add(toRow(this));
        }
        return e;
    }

    /** A user name may stand in one row of the user table only. */
    private static BmobException nameTaken(Map<String, Object> changes, String selfId) {
        Object name = changes.get("username");
        if (name != null) {
            for (Map<String, Object> row : table(BmobUser.class)) {
                if (name.equals(row.get("username")) && !row.get("objectId").equals(selfId)) {
                    return new BmobException("username '" + name + "' already taken.");
                }
            }
        }
        return null;
    }

    static List<Map<String, Object>> table(Class<?> type) {
        String name = BmobUser.class.isAssignableFrom(type) ? "_User" : type.getSimpleName();
        List<Map<String, Object>> table = TABLES.get(name);
        if (table == null) {
            table = new ArrayList<>();
            TABLES.put(name, table);
        }
        return table;
    }

    static Map<String, Object> find(List<Map<String, Object>> table, String id) {
        for (Map<String, Object> row : table) {
            if (row.get("objectId").equals(id)) {
                return row;
            }
        }
        return null;
    }

    static Map<String, Object> toRow(Object object) {
        Map<String, Object> row = new HashMap<>();
        try {
            for (Field f : fields(object.getClass())) {
                Object value = f.get(object);
                if (value != null) {
                    row.put(f.getName(), value instanceof List ? new ArrayList<>((List<?>) value) : value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return row;
    }

    static <T> T fromRow(Class<T> type, Map<String, Object> row) {
        try {
            T object = type.newInstance();
            for (Field f : fields(type)) {
                Object value = row.get(f.getName());
                f.set(object, value instanceof List ? new ArrayList<>((List<?>) value) : value);
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    public static void post(Runnable work) {
        new Handler(Looper.getMainLooper()).post(work);
    }
}
