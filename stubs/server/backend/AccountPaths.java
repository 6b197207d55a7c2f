// Stand-in backend: the account paths: identity, phone, SMS codes, registration, login, passwords, profile with ID card.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Random;

import static backend.Backend.fail;
import static backend.Backend.md5;
import static backend.Backend.obj;
import static backend.Backend.ok;

final class AccountPaths {

    /** how long an SMS code holds */
    static final long CODE_MILLIS = 5 * 60 * 1000;
    private static final Random RANDOM = new Random();

    private AccountPaths() {
    }

    static void register(final Backend b) {
        registerWeChat(b);
        // 3 registered; 2 new to a signed-in account that has no phone yet (bind it); 1 new (register)
        b.onOpen("user/checkPhoneExist", req -> {
            if (b.findBy(users(req.get("user_type")), "phone", req.get("phone")) != null) {
                return fail("3", "该手机号已注册");
            }
            if (req.user != null && !req.user.has("phone")) {
                return fail("2", "请绑定手机号");
            }
            return ok();
        });

        // the code goes out by SMS: here it is kept per phone, where a test reads it as the user reads the SMS
        b.onOpen("user/getVCode", req -> {
            boolean known = b.findBy(users(req.get("user_type")), "phone", req.get("phone")) != null;
            if ("1".equals(req.get("type")) && !known) {
                return fail("2", "该手机号未注册");
            }
            if ("0".equals(req.get("type")) && known) {
                return fail("2", "该手机号已注册");
            }
            JsonObject code = b.findBy("vcodes", "phone", req.get("phone"));
            if (code == null) {
                code = new JsonObject();
                code.addProperty("phone", req.get("phone"));
                b.table("vcodes").add(code);
            }
            code.addProperty("vcode", String.format("%06d", RANDOM.nextInt(1000000)));
            code.addProperty("expires", System.currentTimeMillis() + CODE_MILLIS);
            code.addProperty("checked", false);
            return new Backend.Reply("1", "验证码已发送", new JsonObject());
        });

        b.onOpen("user/checkVCode", req -> {
            Backend.Reply wrong = checkCode(b, req);
            if (wrong != null) {
                return wrong;
            }
            b.findBy("vcodes", "phone", req.get("phone")).addProperty("checked", true);
            return ok();
        });

        b.onOpen("user/userRegister", req -> {
            Backend.Reply wrong = checkCode(b, req);
            if (wrong != null) {
                return wrong;
            }
            if (b.findBy("aunts", "phone", req.get("phone")) != null) {
                return fail("2", "该手机号已注册");
            }
            JsonObject aunt = newUser(b, "aunts");
            aunt.addProperty("phone", req.get("phone"));
            aunt.addProperty("password", req.get("password"));
            useCode(b, req);
            return ok(obj("userid", aunt.get("userid"), "accesstoken", aunt.get("accesstoken")));
        });

        b.onOpen("user/login", req -> login(b, "aunts", req));
        b.onOpen("user/companyLogin", req -> login(b, "companies", req));

        b.onOpen("user/changePassword", req -> {
            Backend.Reply wrong = checkCode(b, req);
            if (wrong != null) {
                return wrong;
            }
            JsonObject user = b.findBy(users(req.get("user_type")), "phone", req.get("phone"));
            if (user == null) {
                return fail("2", "该手机号未注册");
            }
            user.addProperty("password", req.get("newpsw"));
            useCode(b, req);
            return ok();
        });

        // a WeChat or QQ account: the aunt of that openid, or a new one without a phone
        b.onOpen("user/thirdLogin", req -> {
            JsonObject aunt = b.findBy("aunts", "openid", req.get("openid"));
            if (aunt == null) {
                aunt = newUser(b, "aunts");
                aunt.addProperty("openid", req.get("openid"));
                aunt.addProperty("thirdtype", req.get("thirdtype"));
                aunt.addProperty("unionid", req.get("unionid"));
                aunt.addProperty("nickname", req.get("nickname"));
                aunt.addProperty("avatar", req.get("avatarurl"));
            }
            aunt.addProperty("accesstoken", Backend.newToken());
            return ok(obj("userinfo", info(b, aunt)));
        });

        b.on("user/bindPhone", req -> {
            Backend.Reply wrong = checkCode(b, req);
            if (wrong != null) {
                return wrong;
            }
            JsonObject owner = b.findBy("aunts", "phone", req.get("phone"));
            if (owner != null && owner != req.user) {
                return fail("2", "该手机号已被绑定");
            }
            req.user.addProperty("phone", req.get("phone"));
            useCode(b, req);
            return ok(obj("userinfo", info(b, req.user)));
        });

        b.on("user/hasPassword", req -> ok(obj("haspassword", req.user.has("password") ? 1 : 0)));

        b.on("user/setPassword", req -> {
            req.user.addProperty("password", req.get("password"));
            return ok();
        });

        // the service categories offered in the chosen province
        b.onOpen("user/getCategory", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject c : b.all("categories", "provice", req.get("provice"))) {
                list.add(c);
            }
            return ok(obj("categoryinfolist", list));
        });

        b.onOpen("user/getAuntInfoSet", req -> ok(b.db.getAsJsonObject("auntInfoSet")));

        // the recognition service knows the cards in "idcards" by the picture's hash
        b.on("user/identification", req -> {
            JsonObject file = b.findBy("files", "fileid", req.get("idcard_url"));
            byte[] data = file == null ? null : b.files.get(file.get("key").getAsString());
            JsonObject card = data == null ? null : b.findBy("idcards", "hash", md5(latin1(data)));
            if (card == null) {
                return fail("2", "身份证识别失败");
            }
            return ok(card);
        });

        b.on("user/updateMustFillInfo", req -> mustInfo(b, req));
        b.on("user/updateMustInfo", req -> mustInfo(b, req));

        // a team leader's company: the phone's code must have been checked first
        b.onOpen("company/agentRegist", req -> {
            JsonObject code = b.findBy("vcodes", "phone", req.get("phone"));
            if (code == null || !code.get("checked").getAsBoolean()) {
                return fail("2", "请先验证手机号");
            }
            if (b.findBy("companies", "phone", req.get("phone")) != null) {
                return fail("2", "该手机号已注册");
            }
            JsonObject company = newUser(b, "companies");
            company.addProperty("info_state", 1);
            company.addProperty("balance", 0.0);
            String[][] fields = {{"phone", "phone"}, {"password", "passWord"}, {"name", "name"},
                    {"relation_people", "name"}, {"relation_phone", "phone"}, {"idcard_num", "idcardNum"},
                    {"companyName", "absCompanyName"}, {"address", "absCompanyAddress"}, {"city", "city"},
                    {"now_address", "address"}, {"regNumber", "regNumber"},
                    {"idcardPic", "idcardPic"}, {"shopPic", "shopPic"}};
            for (String[] f : fields) {
                company.addProperty(f[0], req.get(f[1]));
            }
            company.add("servers", servers(req.get("serverid")));
            b.table("vcodes").remove(code);
            return ok();
        });

        b.onOpen("file/getUploadToken", req -> {
            // shaped as Qiniu's: access key, signature, URL-safe Base64 of the policy (scope, deadline)
            String policy = obj("scope", "auntserver", "deadline", System.currentTimeMillis() / 1000 + 3600).toString();
            // Qiniu's middle part is an HMAC-SHA1 of the encoded policy under the secret key; here
            // it is a random token, so no upload service can verify it.
            String token = "stand-in:" + Backend.newToken() + ":"
                    + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
            b.table("uploadTokens").add(obj("token", token));
            return ok(obj("uptoken", token, "key", ""));
        });

        b.onOpen("file/uploadFilePath", req -> {
            if (!b.files.containsKey(req.get("key"))) {
                return fail("2", "文件不存在");
            }
            int id = b.nextId("files", "fileid");
            b.table("files").add(obj("fileid", id, "key", req.get("key"), "fileType", req.get("fileType")));
            return ok(obj("fileid", String.valueOf(id)));
        });
    }

    /**
     * WeChat's own OAuth paths (GET, query fields, no signature). Their answer is WeChat's JSON itself, not the
     * envelope: Backend writes r as it is for these two paths (see "wxUsers": the accounts WeChat knows,
     * each with the code WeChat hands the app when its owner agrees).
     */
    static void registerWeChat(final Backend b) {
        b.onOpen("sns/oauth2/access_token", req -> {
            // Unlike WeChat's endpoint, which checks appid, secret and grant_type and also returns
            // expires_in, refresh_token and scope, this answers a known code with only
            // access_token and openid; the code also stays usable, where WeChat's works once.
            JsonObject wx = b.findBy("wxUsers", "code", req.get("code"));
            if (wx == null) {
                return ok(obj("errcode", 40029, "errmsg", "invalid code"));
            }
            wx.addProperty("access_token", Backend.newToken());
            return ok(obj("access_token", wx.get("access_token"), "openid", wx.get("openid")));
        });
        b.onOpen("sns/userinfo", req -> {
            // WeChat's userinfo also returns sex, province, city, country and privilege; this
            // gives only openid, unionid, nickname and headimgurl, and any lang field is ignored.
            JsonObject wx = b.findBy("wxUsers", "access_token", req.get("access_token"));
            if (wx == null || !wx.get("openid").getAsString().equals(req.get("openid"))) {
                return ok(obj("errcode", 40001, "errmsg", "invalid credential"));
            }
            return ok(obj("openid", wx.get("openid"), "unionid", wx.get("unionid"),
                    "nickname", wx.get("nickname"), "headimgurl", wx.get("headimgurl")));
        });
    }

    static String users(String userType) {
        return "1".equals(userType) ? "companies" : "aunts";
    }

    /** null when the posted code is the phone's live code; else 2 (wrong) or 3 (expired) */
    static Backend.Reply checkCode(Backend b, Backend.Req req) {
        JsonObject code = b.findBy("vcodes", "phone", req.get("phone"));
        if (code == null || !code.get("vcode").getAsString().equals(req.get("vcode"))) {
            return fail("2", "验证码错误");
        }
        if (code.get("expires").getAsLong() < System.currentTimeMillis()) {
            return fail("3", "验证码已过期");
        }
        return null;
    }

    private static void useCode(Backend b, Backend.Req req) {
        b.table("vcodes").remove(b.findBy("vcodes", "phone", req.get("phone")));
    }

    private static JsonObject newUser(Backend b, String table) {
        JsonObject user = new JsonObject();
        user.addProperty("userid", b.nextId(table, "userid"));
        user.addProperty("info_state", 0);
        user.addProperty("accesstoken", Backend.newToken());
        b.table(table).add(user);
        return user;
    }

    /** the app posts MD5(MD5(MD5(password))) in lower-case hex; a seeded plain password is compared that way */
    static String asPosted(String stored) {
        return stored.matches("[0-9a-f]{32}") ? stored : md5(md5(md5(stored)));
    }

    private static Backend.Reply login(Backend b, String table, Backend.Req req) {
        JsonObject user = b.findBy(table, "phone", req.get("phone"));
        if (user == null) {
            return fail("2", "该手机号未注册");
        }
        if (!user.has("password") || !asPosted(user.get("password").getAsString()).equals(req.get("password"))) {
            return fail("2", "密码错误");
        }
        user.addProperty("accesstoken", Backend.newToken());
        return ok(obj("userinfo", info(b, user)));
    }

    /** the user as the app gets it: without the passwords, with the addresses of her ID card pictures (piclist) */
    static JsonObject info(Backend b, JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        copy.remove("paypassword");
        JsonArray pics = new JsonArray();
        for (String id : CompanyPaths.ids(CompanyPaths.str(user, "idcard_picids"))) {
            pics.add(ProfilePaths.fileUrl(b, id));
        }
        copy.add("piclist", pics);
        return copy;
    }

    private static Backend.Reply mustInfo(Backend b, Backend.Req req) {
        if (!req.user.get("userid").getAsString().equals(req.get("userid"))) {
            return fail("2", "用户不匹配");
        }
        String[] fields = {"real_name", "sex", "avatar", "idcard_picids", "origin_place", "idcard_num", "nation",
                "work_year", "train_state", "language", "character", "now_address", "city", "homoe_address"};
        for (String f : fields) {
            if (req.f.containsKey(f)) {
                req.user.addProperty(f, req.get(f));
            }
        }
        if (req.f.containsKey("server_ids")) {
            req.user.add("servers", servers(req.get("server_ids")));
        }
        req.user.addProperty("info_state", 1);
        return ok(obj("userinfo", info(b, req.user)));
    }

    /** the services chosen at registration ("2,14,"), as the booking lists read them: "servers" */
    private static JsonArray servers(String ids) {
        return Backend.GSON.toJsonTree(CompanyPaths.ids(ids)).getAsJsonArray();
    }

    private static String latin1(byte[] data) {
        return new String(data, StandardCharsets.ISO_8859_1);
    }
}
