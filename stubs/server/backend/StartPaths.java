// Stand-in backend: the paths the program calls while it starts (splash, auto-login, main screen start-up).
package backend;

import com.google.gson.JsonObject;

import static backend.Backend.fail;
import static backend.Backend.obj;
import static backend.Backend.ok;

final class StartPaths {

    private StartPaths() {
    }

    static void register(final Backend b) {
        b.onOpen("user/getAccessBanner", req -> ok(obj(
                "bannerUrls", b.url() + b.db.getAsJsonObject("system").get("bannerUrls").getAsString().replace(",", "," + b.url()),
                "bannerTime", b.db.getAsJsonObject("system").get("bannerTime").getAsString())));

        // the stored token logs the aunt (or the company) in again; an unknown token is 105
        b.on("user/autoLogin", req -> "0".equals(req.userType)
                ? ok(obj("userinfo", AccountPaths.info(b, req.user))) : fail("105", "登录已过期，请重新登录"));
        b.on("user/companyAutoLogin", req -> "1".equals(req.userType)
                ? ok(obj("userinfo", req.user)) : fail("105", "登录已过期，请重新登录"));

        b.onOpen("system/registerAuntPush", req -> {
            JsonObject user = b.findBy("0".equals(req.get("user_type")) ? "aunts" : "companies",
                    "userid", req.get("userid"));
            if (user == null) {
                return fail("2", "用户不存在");
            }
            user.addProperty("pushkey", req.get("pushkey"));
            user.addProperty("devicetype", req.get("devicetype"));
            return ok();
        });

        // an answer only when the posted app version is older than the newest one
        b.onOpen("system/checkversion", req -> {
            String appid = req.get("appid");
            String version = appid.substring(appid.lastIndexOf('_') + 1);
            JsonObject newest = b.db.getAsJsonObject("system").getAsJsonObject("versionInfo");
            if (compareVersions(version, newest.get("version").getAsString()) >= 0) {
                return ok(null);
            }
            return ok(obj("versionInfo", newest));
        });

        b.onOpen("system/getOrderLateTime", req -> ok(obj("latetime", b.db.getAsJsonObject("system").get("latetime").getAsInt())));

        b.on("user/heartBeat", req -> {
            req.user.addProperty("latitude", req.get("latitude"));
            req.user.addProperty("longitude", req.get("longitude"));
            return ok();
        });
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0;
            int q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
