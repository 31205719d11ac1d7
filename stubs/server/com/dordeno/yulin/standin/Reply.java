package com.dordeno.yulin.standin;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What an act answers. Reply.ok(data) / Reply.ok(data, msg) give {"status":1,"msg":..,"data":..};
 * Reply.of(status, msg, data) any status; Reply.raw(value) sends value itself as the JSON body (the
 * legacy acts whose reply is a bare array or has its own keys, e.g. "content" or a top-level "attach_id").
 * Reply.html(page) sends an HTML page (text/html) instead of JSON: the site's wap pages
 * (index.php?app=wap&amp;mod=..&amp;act=..) that the app shows in its web screens.
 * An act may also return any other object: it is taken as the data of a status 1 reply.
 */
public final class Reply {

    final Object body;

    private Reply(Object body) {
        this.body = body;
    }

    public static Reply ok(Object data) {
        return of(1, "", data);
    }

    public static Reply ok(Object data, String msg) {
        return of(1, msg, data);
    }

    public static Reply of(int status, String msg, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", status);
        body.put("msg", msg);
        body.put("data", data);
        return new Reply(body);
    }

    public static Reply raw(Object body) {
        return new Reply(body);
    }

    /** An HTML page as the whole reply. */
    public static Reply html(String page) {
        return new Reply(new Page(page));
    }

    /** The text of an HTML reply. */
    static final class Page {
        final String text;

        Page(String text) {
            this.text = text;
        }
    }
}
