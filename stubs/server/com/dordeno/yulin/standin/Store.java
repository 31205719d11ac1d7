package com.dordeno.yulin.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The stand-in server's in-memory data: named tables of rows (String -> value maps), each row with
 * an auto id under "id". Only JDK types are kept, so every class loader of the JVM (Robolectric
 * makes one per SDK/config) sees the same data through its own Store.
 * All methods lock the whole store: the server serves requests on several threads.
 */
public final class Store {

    /** table name -> rows; the key "#ids" holds the last id of each table. */
    private final Map<String, Object> root;

    Store(Map<String, Object> root) {
        this.root = root;
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> rows(String table) {
        return (List<Map<String, Object>>) root.computeIfAbsent(table, k -> new ArrayList<Map<String, Object>>());
    }

    @SuppressWarnings("unchecked")
    private long nextId(String table) {
        Map<String, Long> ids = (Map<String, Long>) root.computeIfAbsent("#ids", k -> new LinkedHashMap<String, Long>());
        long id = ids.getOrDefault(table, 0L) + 1;
        ids.put(table, id);
        return id;
    }

    /** Adds a row (a copy of values) and returns its new id. */
    public long insert(String table, Map<String, Object> values) {
        synchronized (root) {
            long id = nextId(table);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", id);
            row.putAll(values);
            row.put("id", id);
            rows(table).add(row);
            return id;
        }
    }

    /** A copy of the row with this id, or null. */
    public Map<String, Object> get(String table, long id) {
        synchronized (root) {
            for (Map<String, Object> row : rows(table)) {
                if (asLong(row.get("id")) == id) {
                    return new LinkedHashMap<>(row);
                }
            }
            return null;
        }
    }

    /** Copies of the rows that match, in insertion order. */
    public List<Map<String, Object>> where(String table, Predicate<Map<String, Object>> filter) {
        synchronized (root) {
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> row : rows(table)) {
                if (filter.test(row)) {
                    found.add(new LinkedHashMap<>(row));
                }
            }
            return found;
        }
    }

    /** The first row whose column equals value (compared as text), or null. */
    public Map<String, Object> find(String table, String column, Object value) {
        List<Map<String, Object>> found = where(table, r -> String.valueOf(r.get(column)).equals(String.valueOf(value)));
        return found.isEmpty() ? null : found.get(0);
    }

    public List<Map<String, Object>> all(String table) {
        return where(table, r -> true);
    }

    public int count(String table, Predicate<Map<String, Object>> filter) {
        return where(table, filter).size();
    }

    /** Sets columns of the row with this id; false when there is none. */
    public boolean update(String table, long id, Map<String, Object> values) {
        synchronized (root) {
            for (Map<String, Object> row : rows(table)) {
                if (asLong(row.get("id")) == id) {
                    row.putAll(values);
                    row.put("id", id);
                    return true;
                }
            }
            return false;
        }
    }

    /** Adds delta to a number column of the row with this id; the new value (-1 when no row). */
    public long increment(String table, long id, String column, long delta) {
        synchronized (root) {
            for (Map<String, Object> row : rows(table)) {
                if (asLong(row.get("id")) == id) {
                    long value = asLong(row.get(column)) + delta;
                    row.put(column, value);
                    return value;
                }
            }
            return -1;
        }
    }

    /** Removes the rows that match; how many. */
    public int delete(String table, Predicate<Map<String, Object>> filter) {
        synchronized (root) {
            int before = rows(table).size();
            rows(table).removeIf(filter);
            return before - rows(table).size();
        }
    }

    /** True the first time it is asked for this key, false after (a module seeds its tables once). */
    @SuppressWarnings("unchecked")
    public boolean once(String key) {
        synchronized (root) {
            List<String> done = (List<String>) root.computeIfAbsent("#once", k -> new ArrayList<String>());
            if (done.contains(key)) {
                return false;
            }
            done.add(key);
            return true;
        }
    }

    /** A number kept as any Number or text; 0 when absent. */
    public static long asLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value == null || String.valueOf(value).isEmpty()) {
            return 0;
        }
        return (long) Double.parseDouble(String.valueOf(value));
    }

    /** A row made of name/value pairs. */
    public static Map<String, Object> row(Object... nameValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            row.put(String.valueOf(nameValues[i]), nameValues[i + 1]);
        }
        return row;
    }
}
