/*
 * Stand-in for the Bmob backend's query (cn.bmob.v3.BmobQuery), which can't be had here: reads the
 * in-memory table named by the listener's type argument, with where-equal, order and limit applied.
 */
package cn.bmob.v3;

import cn.bmob.v3.listener.FindListener;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class BmobQuery<T> {

    private final Map<String, Object> where = new HashMap<>();
    private String order;
    /**
     * A limit of -1 returns every matching row, while the Bmob server returns at most ten rows
     * when setLimit is not called.
     */
    private int limit = -1;

    public BmobQuery<T> addWhereEqualTo(String key, Object value) {
        where.put(key, value);
        return this;
    }

    /** A field name; a leading minus sorts descending. */
    public BmobQuery<T> order(String order) {
        this.order = order;
        return this;
    }

    public BmobQuery<T> setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    @SuppressWarnings("unchecked")
    public void findObjects(final FindListener<T> listener) {
        final Class<T> type = (Class<T>) ((ParameterizedType) listener.getClass().getGenericSuperclass())
                .getActualTypeArguments()[0];
        BmobObject.post(() -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> row : BmobObject.table(type)) {
                boolean match = true;
                for (Map.Entry<String, Object> w : where.entrySet()) {
                    match &= Objects.equals(row.get(w.getKey()), w.getValue());
                }
                if (match) {
                    rows.add(row);
                }
            }
            if (order != null) {
                final boolean descending = order.startsWith("-");
                final String key = descending ? order.substring(1) : order;
                // Keys are compared as text, so the number 10 sorts before 9 here, unlike the
                // server, which orders numbers by value.
                Comparator<Map<String, Object>> byKey = (a, b) -> String.valueOf(a.get(key)).compareTo(String.valueOf(b.get(key)));
                if (descending) {
                    // the later of two rows with equal keys comes first
                    Collections.reverse(rows);
                    byKey = Collections.reverseOrder(byKey);
                }
                Collections.sort(rows, byKey);
            }
            List<T> list = new ArrayList<>();
            for (Map<String, Object> row : rows) {
                if (limit < 0 || list.size() < limit) {
                    list.add(BmobObject.fromRow(type, row));
                }
            }
            listener.done(list, null);
        });
    }
}
