package com.dordeno.yulin.standin.modules;

import com.dordeno.yulin.standin.ApiError;
import com.dordeno.yulin.standin.Module;
import com.dordeno.yulin.standin.Reply;
import com.dordeno.yulin.standin.StandInServer;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Where the app puts pictures and videos (Oss/get_config): the stand-in server's own object store.
 * The app's OSS client (t4.unit.OssUtils, the served Aliyun SDK) writes objects with path-style
 * requests to its endpoint's host, PUT /&lt;bucket&gt;/&lt;key&gt;; with the bucket "oss" these land
 * in the server's file store (PUT /oss/&lt;key&gt;, served again at /files/&lt;key&gt;). The keys are
 * plain per-user folders; the access keys are per-request random values (the store checks no
 * signature). The reply's fields are at the top level (OssEntity is read from the whole reply).
 */
public class OssModule implements Module {

    @Override
    public void register(StandInServer server) {
        server.on("Oss/get_config", call -> {
            long uid = call.requireUid();
            String type = call.param("type", "image");
            if (!"image".equals(type) && !"video".equals(type)) {
                throw new ApiError("类型不正确");
            }
            String base = server.baseUrl();
            String folder = "upload/" + uid + "/" + java.time.LocalDate.now().toString().replace("-", "") + "/";
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("status", 1);
            body.put("msg", "");
            body.put("end_point", base.substring(0, base.length() - 1));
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
