// Stand-in for Tencent UGCKit's TCBubbleManager (unpublished UGSV demo module); a plain stand-in.
package com.tencent.qcloud.ugckit.module.effect.bubble;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Bubble styles and pictures from the app's assets. A style list is a JSON file: an array (or an
 * object whose "bubbleList" is the array) of styles with the keys iconPath, bubblePath, width,
 * height, defaultSize, top, left, right, bottom, textColor1, textColor2, textShaderColor,
 * textShadowColor1, textShadowColor2 (paths are asset paths). A missing or unreadable file gives no
 * styles, a missing picture gives null.
 */
public class TCBubbleManager {
    private static TCBubbleManager instance;

    private final AssetManager assets;

    private TCBubbleManager(Context context) {
        this.assets = context.getApplicationContext().getAssets();
    }

    public static synchronized TCBubbleManager getInstance(Context context) {
        if (instance == null) {
            instance = new TCBubbleManager(context);
        }
        return instance;
    }

    /** The styles listed in the asset JSON file. */
    public List<TCBubbleInfo> loadBubbles2(String assetFile) {
        List<TCBubbleInfo> list = new ArrayList<>();
        String json = readAsset(assetFile);
        if (json == null) {
            return list;
        }
        try {
            String trimmed = json.trim();
            JSONArray array = trimmed.startsWith("[")
                    ? new JSONArray(trimmed)
                    : new JSONObject(trimmed).optJSONArray("bubbleList");
            if (array == null) {
                return list;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                if (o == null) {
                    continue;
                }
                TCBubbleInfo info = new TCBubbleInfo();
                info.setIconPath(o.optString("iconPath", null));
                info.setBubblePath(o.optString("bubblePath", null));
                info.setWidth(o.optInt("width"));
                info.setHeight(o.optInt("height"));
                info.setDefaultSize(o.optInt("defaultSize", 40));
                info.setRect(o.optInt("top"), o.optInt("left"), o.optInt("right"), o.optInt("bottom"));
                info.setTextColor1(o.optString("textColor1", null));
                info.setTextColor2(o.optString("textColor2", null));
                info.setTextShaderColor(o.optString("textShaderColor", null));
                info.setTextShadowColor1(o.optString("textShadowColor1", null));
                info.setTextShadowColor2(o.optString("textShadowColor2", null));
                list.add(info);
            }
        } catch (JSONException e) {
            list.clear();
        }
        return list;
    }

    /** The picture at the asset path; null when there is none. */
    public Bitmap getBitmapFromAssets(String path) {
        if (path == null || path.length() == 0) {
            return null;
        }
        try (InputStream in = assets.open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    private String readAsset(String path) {
        try (InputStream in = assets.open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
