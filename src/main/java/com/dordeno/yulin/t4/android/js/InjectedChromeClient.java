package com.dordeno.yulin.t4.android.js;

import android.net.Uri;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dordeno.yulin.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * A WebChromeClient that gives the pages of its WebView a JavaScript object (window[injectName])
 * whose functions run the public static methods of a Java class (e.g. HostJsScope), without
 * addJavascriptInterface.
 * <p>
 * Every public static method whose first parameter is a WebView becomes a function of the same
 * name; the page passes the other arguments. The object is put into each page as soon as it has
 * loaded a quarter (onProgressChanged; a page that has it already keeps it). A call goes through prompt(): the page sends a JSON message
 * {"bridge": injectName, "method": name, "args": [...]} and gets back {"code": 200, "result": ..}
 * (or another code and a message), which the function unwraps (an error is thrown in the page).
 * Only calls from pages of the app's own site (the host of site_url) are run; any other page gets code 403.
 * Arguments are taken as String, int, long, double, boolean, JSONObject or JSONArray.
 */
public class InjectedChromeClient extends WebChromeClient {

    private final String injectName;
    /** Methods by name and number of page arguments ("jumpUrl_1"). */
    private final Map<String, Method> methods = new HashMap<>();
    private final String script;

    public InjectedChromeClient(String injectName, Class injectionClass) {
        this.injectName = injectName;
        StringBuilder functions = new StringBuilder();
        for (Method method : injectionClass.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!Modifier.isStatic(method.getModifiers()) || types.length == 0 || types[0] != WebView.class) {
                continue;
            }
            String key = method.getName() + "_" + (types.length - 1);
            if (methods.put(key, method) == null && functions.indexOf("h." + method.getName() + "=") < 0) {
                functions.append("h.").append(method.getName()).append("=function(){return c('")
                        .append(method.getName()).append("',Array.prototype.slice.call(arguments));};");
            }
        }
        script = "(function(){if(window." + injectName + "){return;}var h={};"
                + "var c=function(m,a){var r=JSON.parse(prompt(JSON.stringify({bridge:'" + injectName + "',method:m,args:a}))||'{}');"
                + "if(r.code!==200){throw new Error(r.result);}return r.result;};"
                + functions + "window." + injectName + "=h;"
                + "if(typeof window.onHostReady==='function'){window.onHostReady(h);}})();";
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress > 25) {
            // the script leaves a page that has the object already as it is
            view.evaluateJavascript(script, null);
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        JSONObject call = parseCall(message);
        if (call == null) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
        result.confirm(isSitePage(view, url) ? invoke(view, call) : reply(403, "not a page of the app's site: " + url));
        return true;
    }

    /** Whether url is a page of the app's own site (the host of site_url[0]), the only pages whose calls are run. */
    private static boolean isSitePage(WebView view, String url) {
        String host = Uri.parse(url).getHost();
        String[] sites = view.getContext().getResources().getStringArray(com.dordeno.tschat.R.array.site_url);
        return host != null && host.equalsIgnoreCase(Uri.parse("http://" + sites[0]).getHost());
    }

    /** The message as a call to this bridge, or null when it is an ordinary prompt. */
    private JSONObject parseCall(String message) {
        if (message == null || !message.startsWith("{")) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(message);
            return injectName.equals(json.optString("bridge")) ? json : null;
        } catch (JSONException e) {
            return null;
        }
    }

    private String invoke(WebView view, JSONObject call) {
        String name = call.optString("method");
        JSONArray args = call.optJSONArray("args");
        int count = args == null ? 0 : args.length();
        Method method = methods.get(name + "_" + count);
        if (method == null) {
            return reply(500, "no method " + name + " with " + count + " arguments");
        }
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[types.length];
        values[0] = view;
        try {
            for (int i = 1; i < types.length; i++) {
                values[i] = convert(args.get(i - 1), types[i]);
            }
            Object result = method.invoke(null, values);
            return reply(200, result);
        } catch (InvocationTargetException e) {
            LogUtil.print("HostJs " + name + " failed: " + e.getCause());
            return reply(500, String.valueOf(e.getCause()));
        } catch (Exception e) {
            return reply(500, name + ": " + e.getMessage());
        }
    }

    private static Object convert(Object value, Class<?> type) throws JSONException {
        if (value == JSONObject.NULL) {
            value = null;
        }
        if (type == String.class) {
            return value == null ? null : value.toString();
        } else if (type == int.class || type == Integer.class) {
            return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(String.valueOf(value).trim());
        } else if (type == long.class || type == Long.class) {
            return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(String.valueOf(value).trim());
        } else if (type == double.class || type == Double.class) {
            return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(String.valueOf(value).trim());
        } else if (type == boolean.class || type == Boolean.class) {
            return value instanceof Boolean ? value : Boolean.parseBoolean(String.valueOf(value));
        } else if (type == JSONObject.class) {
            return value instanceof JSONObject ? value : new JSONObject(String.valueOf(value));
        } else if (type == JSONArray.class) {
            return value instanceof JSONArray ? value : new JSONArray(String.valueOf(value));
        }
        return value;
    }

    private static String reply(int code, Object result) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("result", result == null ? JSONObject.NULL : result);
        } catch (JSONException e) {
            return "{\"code\":500}";
        }
        return json.toString();
    }
}
