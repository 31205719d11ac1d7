package com.dordeno.yulin.standin.modules;

import com.dordeno.yulin.standin.ApiError;
import com.dordeno.yulin.standin.Module;
import com.dordeno.yulin.standin.Reply;
import com.dordeno.yulin.standin.StandInServer;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Where the app puts pictures and videos (Oss/get_config): the stand-in server's own object store.
 * The app's OSS client (t4.unit.OssUtils, the served Aliyun SDK) treats an endpoint host that is
 * neither Aliyun's nor an IP address as the bucket's own domain and writes PUT /&lt;key&gt; to it;
 * the keys given here start with "oss/", so the objects land in the server's file store (PUT
 * /oss/&lt;key&gt;, served again at /files/&lt;key&gt;). The client needs a host name (with an IP
 * address it wants an extra Host header the app never sets), so a loopback address is given as
 * "localhost". The keys are per-user folders; the access keys are random values (the store checks
 * no signature). The reply's fields are at the top level (OssEntity is read from the whole reply).
 */
public class OssModule implements Module {

    /** Where the object keys start: the path of the server's object store. */
    public static final String PREFIX = "oss/";

    /** The file store key of an object key the app reports ("oss/upload/..." -> "upload/..."). */
    public static String fileKey(String objectKey) {
        return objectKey.startsWith(PREFIX) ? objectKey.substring(PREFIX.length()) : objectKey;
    }

    @Override
    public void register(StandInServer server) {
        server.on("Oss/get_config", call -> {
            long uid = call.requireUid();
            String type = call.param("type", "image");
            if (!"image".equals(type) && !"video".equals(type)) {
                throw new ApiError("类型不正确");
            }
            java.net.URI base = java.net.URI.create(server.baseUrl());
            String host = base.getHost().startsWith("127.") ? "localhost" : base.getHost();
            String folder = PREFIX + "upload/" + uid + "/" + java.time.LocalDate.now().toString().replace("-", "") + "/";
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("status", 1);
            body.put("msg", "");
            body.put("end_point", base.getScheme() + "://" + host + ":" + base.getPort());
            body.put("buck_name", "oss");
            body.put("access_key", server.hex(8));
            body.put("access_key_secret", server.hex(16));
            body.put("path", folder + "image/");
            body.put("image_path", folder + "cover/");
            body.put("video_path", folder + "video/");
            return Reply.raw(body);
        });
    }
}
