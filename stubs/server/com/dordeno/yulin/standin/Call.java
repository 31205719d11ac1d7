package com.dordeno.yulin.standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One request to an act: its parameters (query, form or multipart fields, merged), its uploaded
 * files, and the user its oauth pair names.
 */
public final class Call {

    /** A file part of a multipart request. */
    public static final class Upload {
        public final String field;
        public final String filename;
        public final String contentType;
        public final byte[] bytes;

        Upload(String field, String filename, String contentType, byte[] bytes) {
            this.field = field;
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private final String act;
    private final Map<String, String> params;
    private final Map<String, Upload> uploads;
    private final StandInServer server;

    Call(StandInServer server, String act, Map<String, String> params, Map<String, Upload> uploads) {
        this.server = server;
        this.act = act;
        this.params = Collections.unmodifiableMap(params);
        this.uploads = Collections.unmodifiableMap(uploads);
    }

    /** "Mod/act" */
    public String act() {
        return act;
    }

    public Map<String, String> params() {
        return params;
    }

    /** The parameter, or "" when absent. */
    public String param(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    public String param(String name, String fallback) {
        String value = params.get(name);
        return value == null || value.isEmpty() ? fallback : value;
    }

    /**
     * The non-empty values of an array parameter sent as name[0], name[1], ... (as RequestParams
     * puts them), in the order of their indexes; indexes may be missing.
     */
    public List<String> array(String name) {
        TreeMap<Integer, String> byIndex = new TreeMap<>();
        String prefix = name + "[";
        for (Map.Entry<String, String> e : params.entrySet()) {
            String key = e.getKey();
            if (key.startsWith(prefix) && key.endsWith("]") && key.substring(prefix.length(), key.length() - 1).matches("\\d{1,9}")
                    && !e.getValue().trim().isEmpty()) {
                byIndex.put(Integer.parseInt(key.substring(prefix.length(), key.length() - 1)), e.getValue().trim());
            }
        }
        return new ArrayList<>(byIndex.values());
    }

    /** A parameter that must be there. */
    public String required(String name) throws ApiError {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            throw new ApiError("缺少参数 " + name);
        }
        return value;
    }

    /** A number parameter; fallback when absent; an error when it is no number. */
    public long number(String name, long fallback) throws ApiError {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            return fallback;
        }
        try {
            return (long) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            throw new ApiError("参数 " + name + " 不是数字: " + value);
        }
    }

    public Map<String, Upload> uploads() {
        return uploads;
    }

    public Upload upload(String field) {
        return uploads.get(field);
    }

    /** The uid of the user whose oauth pair came with the request; 0 when none or unknown. */
    public long uid() {
        return server.uidOf(params.get("oauth_token"), params.get("oauth_token_secret"));
    }

    /** The uid of the logged-in user; an error reply (status -10) when the request has no valid pair. */
    public long requireUid() throws ApiError {
        long uid = uid();
        if (uid == 0) {
            throw new ApiError(-10, "请先登录");
        }
        return uid;
    }

    public Store store() {
        return server.store();
    }

    public StandInServer server() {
        return server;
    }
}
