// Stand-in backend: the aunt's profile and settings.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import static backend.Backend.fail;
import static backend.Backend.obj;
import static backend.Backend.ok;

final class ProfilePaths {

    static final int PAGE = 10;
    static final int SIGN_POINT = 5;
    /** user/changeInfo keys: the number each editor posts and the aunt's field it changes */
    private static final String[] FIELDS = {null, "real_name", "sex", "origin_place", "idcard_num", "nation", "work_year",
            "skillList", "train_state", "language", "character", "now_address", "culture", "home_address", "religion",
            "political", "height", "weight", "marriage", "blood_type", "displayList", "work_his", "self_comment", "hobby",
            "avatarurl"};
    private static final String[] REQUIRED = {"real_name", "sex", "origin_place", "idcard_num", "nation", "work_year",
            "skillList", "now_address"};
    private static final String[] OPTIONAL = {"language", "character", "culture", "home_address",
            "religion", "political", "height", "weight", "marriage", "blood_type", "work_his", "self_comment", "hobby"};
    /** saveAuntExtraInfo typeId: 1 training, 2 work, 3 skill certificate, 4 health certificate, 5 contact */
    private static final String[] EXTRA_LISTS = {null, "auntTrainList", "auntWorkList", "skillAttestationList",
            "auntHealthyList", "auntFamilyList"};

    private ProfilePaths() {
    }

    static void register(final Backend b) {
        b.on("user/refreshInfo", req -> {
            JsonObject info = AccountPaths.info(b, req.user);
            info.addProperty("today_sign", signedOn(b, req, LocalDate.now()) ? 1 : 0);
            info.addProperty("sign_week", signDays(b, req));
            return ok(info);
        });

        b.on("user/changeInfo", req -> {
            int key = req.getInt("key");
            if (key < 1 || key >= FIELDS.length || !"0".equals(req.userType)) {
                return fail("2", "修改失败");
            }
            String value = req.get("value");
            JsonObject aunt = req.user;
            switch (key) {
                case 6:
                case 8:
                    aunt.addProperty(FIELDS[key], req.getInt("value"));
                    break;
                case 16:
                case 17:
                    try {
                        aunt.addProperty(FIELDS[key], Float.parseFloat(value));
                    } catch (NumberFormatException e) {
                        return fail("2", "请填写数字");
                    }
                    break;
                case 7:
                    // the service numbers ("1 15") name the skills of the list
                    JsonArray skills = new JsonArray();
                    JsonArray names = b.db.getAsJsonArray("serviceNames");
                    for (String id : value.trim().isEmpty() ? new String[0] : value.trim().split(" ")) {
                        int i = Integer.parseInt(id);
                        skills.add(obj("cname", names.get(i - 1).getAsString()));
                    }
                    aunt.add("skillList", skills);
                    break;
                case 20:
                    aunt.add("displayList", Backend.GSON.fromJson(value, JsonArray.class));
                    break;
                case 24:
                    aunt.addProperty("avatarurl", fileUrl(b, value));
                    break;
                default:
                    aunt.addProperty(FIELDS[key], value);
            }
            return ok(ratios(aunt));
        });

        // the older registration's optional fields; its skills ("display") are kept as changeInfo keeps them
        b.on("user/updateOptionalInfo", req -> {
            for (String f : OPTIONAL) {
                if (req.f.containsKey(f)) {
                    req.user.addProperty(f, req.get(f));
                }
            }
            if (req.f.containsKey("display")) {
                req.user.add("displayList", Backend.GSON.fromJson(req.get("display"), JsonArray.class));
            }
            return ok();
        });

        b.on("user/getAuntExtraInfo", req -> {
            JsonObject info = ratios(req.user);
            for (int t = 1; t < EXTRA_LISTS.length; t++) {
                info.add(EXTRA_LISTS[t], new JsonArray());
            }
            for (JsonObject e : b.all("extraInfo", "auntid", req.get("auntid"))) {
                info.getAsJsonArray(EXTRA_LISTS[e.get("typeId").getAsInt()]).add(e);
            }
            return ok(obj("auntExtraInfo", info));
        });

        b.on("user/saveAuntExtraInfo", req -> {
            int type = req.getInt("typeId");
            if (type < 1 || type >= EXTRA_LISTS.length || !req.get("auntid").equals(req.user.get("userid").getAsString())) {
                return fail("2", "保存失败");
            }
            JsonObject e = obj("dataid", b.nextId("extraInfo", "dataid"), "auntid", req.getInt("auntid"),
                    "typeId", "" + type, "stimeStr", req.get("stime"), "etimeStr", req.get("etime"));
            switch (type) {
                case 1:
                    e.addProperty("organ", req.get("organ"));
                    e.addProperty("content", req.get("content"));
                    break;
                case 2:
                    e.addProperty("workaddress", req.get("workaddress"));
                    e.addProperty("type", req.get("type"));
                    e.addProperty("content", req.get("content"));
                    e.addProperty("wages", req.get("wages"));
                    break;
                case 3:
                    e.addProperty("name", req.get("name"));
                    e.addProperty("level", req.get("level"));
                    e.addProperty("num", req.get("num"));
                    e.addProperty("organ", req.get("organ"));
                    e.addProperty("picidUrl", fileUrl(b, req.get("picid")));
                    break;
                case 4:
                    e.addProperty("healthyNum", req.get("num"));
                    e.addProperty("examination", req.get("content"));
                    e.addProperty("picid", req.getInt("picid"));
                    e.addProperty("picidUrl", fileUrl(b, req.get("picid")));
                    break;
                default:
                    e.addProperty("sosname", req.get("name"));
                    e.addProperty("sosphone", req.get("num"));
                    e.addProperty("relation", req.get("content"));
            }
            b.table("extraInfo").add(e);
            return ok();
        });

        b.on("user/delAuntExtraInfo", req -> {
            JsonObject e = b.findBy("extraInfo", "dataid", req.get("dataid"));
            if (e == null || !e.get("typeId").getAsString().equals(req.get("typeId"))
                    || !e.get("auntid").getAsString().equals(req.user.get("userid").getAsString())) {
                return fail("2", "删除失败");
            }
            b.table("extraInfo").remove(e);
            return ok();
        });

        // one check-in a day; each gives SIGN_POINT points
        b.on("user/sign", req -> {
            LocalDate today = LocalDate.now();
            if (signedOn(b, req, today)) {
                return fail("2", "今日已签到");
            }
            b.table("signs").add(obj("userid", id(req), "day", today.toString()));
            req.user.addProperty("point", req.user.get("point").getAsInt() + SIGN_POINT);
            b.table("pointRecords").add(obj("userid", id(req), "content", "每日签到", "point", "+" + SIGN_POINT,
                    "timeStr", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))));
            return ok(obj("day", signDays(b, req), "weekday", today.getDayOfWeek().getValue(),
                    "level", req.user.get("level").getAsInt(), "level_name", req.user.get("levelname").getAsString(),
                    "point", SIGN_POINT));
        });

        b.on("user/getSignMonth", req -> {
            String[] ym = req.get("time").split("-");
            JsonArray days = new JsonArray();
            for (JsonObject s : b.all("signs", "userid", id(req))) {
                LocalDate d = LocalDate.parse(s.get("day").getAsString());
                if (ym.length == 2 && d.getYear() == Integer.parseInt(ym[0]) && d.getMonthValue() == Integer.parseInt(ym[1])) {
                    days.add(obj("day", d.toString()));
                }
            }
            return ok(obj("signdays", signDays(b, req), "dayList", days));
        });

        b.on("user/getPointRecord", req -> {
            JsonObject r = obj("point", req.user.get("point").getAsInt());
            return page(req, r, "pointList", newestFirst(b.all("pointRecords", "userid", id(req))));
        });

        b.on("user/redPacketList", req -> {
            List<JsonObject> open = new ArrayList<>();
            for (JsonObject p : b.all("redPackets", "userid", id(req))) {
                if (p.get("user_type").getAsString().equals(req.userType) && !p.get("claimed").getAsBoolean()) {
                    open.add(p);
                }
            }
            return page(req, new JsonObject(), "packList", open);
        });

        // a claim pays the packets (one id or several, comma-separated) into the balance
        b.on("user/receiveRedPacket", req -> {
            List<JsonObject> packets = new ArrayList<>();
            for (String pid : req.get("packetid").split(",")) {
                JsonObject p = b.findBy("redPackets", "dataid", pid.trim());
                if (p == null || !p.get("userid").getAsString().equals(id(req))
                        || !p.get("user_type").getAsString().equals(req.userType)) {
                    return fail("2", "红包不存在");
                }
                if (p.get("claimed").getAsBoolean()) {
                    return fail("2", "红包已领取");
                }
                packets.add(p);
            }
            for (JsonObject p : packets) {
                p.addProperty("claimed", true);
                req.user.addProperty("balance", req.user.get("balance").getAsDouble() + p.get("count").getAsDouble());
            }
            return ok(obj("balance", req.user.get("balance").getAsDouble()));
        });

        b.on("user/getCommentList", req -> {
            List<JsonObject> comments = b.all("comments", "auntid", id(req));
            JsonObject r = obj("picurl", req.user.has("avatarurl") ? req.user.get("avatarurl").getAsString() : "",
                    "score", req.user.get("score").getAsFloat());
            Backend.Reply reply = page(req, r, "commentList", comments);
            r.addProperty("havemore", reply.havemore);
            return reply;
        });

        b.on("user/getTutorialList", req -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : b.table("tutorials")) {
                JsonObject t = e.getAsJsonObject().deepCopy();
                t.addProperty("picurl", b.url() + t.get("picurl").getAsString());
                t.addProperty("videourl", b.url() + t.get("videourl").getAsString());
                list.add(t);
            }
            JsonObject r = new JsonObject();
            Backend.Reply reply = page(req, r, "tutorialList", list);
            r.addProperty("havemore", reply.havemore);
            return reply;
        });

        b.on("user/uploadViewingTime", req -> {
            if (b.findBy("tutorials", "dataid", req.get("tutorialid")) == null) {
                return fail("2", "教程不存在");
            }
            b.table("viewings").add(obj("userid", id(req), "user_type", req.userType,
                    "tutorialid", req.getInt("tutorialid"), "duration", req.getInt("duration")));
            return ok();
        });

        // push switches are kept per device (the push key the app registered)
        b.on("system/getAuntPushSet", req -> {
            JsonObject user = byPushKey(b, req.get("push_key"));
            return user == null ? fail("2", "设备未注册") : ok(obj("isaccept", user.has("isaccept") ? user.get("isaccept").getAsInt() : 0));
        });
        b.on("system/setAuntPush", req -> {
            JsonObject user = byPushKey(b, req.get("push_key"));
            if (user == null) {
                return fail("2", "设备未注册");
            }
            user.addProperty("isaccept", req.getInt("isaccept"));
            return ok();
        });

        // only the settings posted change; the answer holds both
        b.on("user/updateSet", req -> {
            for (String key : new String[]{"voice_state", "text_size"}) {
                if (!req.get(key).isEmpty()) {
                    req.user.addProperty(key, req.getInt(key));
                }
            }
            return ok(obj("voice_state", req.user.has("voice_state") ? req.user.get("voice_state").getAsInt() : 0,
                    "text_size", req.user.has("text_size") ? req.user.get("text_size").getAsInt() : 1));
        });

        b.onOpen("system/getWebHtml", req -> {
            JsonObject pages = b.db.getAsJsonObject("webHtml");
            if (!pages.has(req.get("type"))) {
                return fail("2", "内容不存在");
            }
            String content = pages.get(req.get("type")).getAsString();
            return ok(obj("content", "23".equals(req.get("type")) ? b.url() + content : content));
        });

        b.on("user/feedBack", req -> {
            if (req.get("content").trim().isEmpty()) {
                return fail("2", "");
            }
            b.table("feedbacks").add(obj("userid", id(req), "user_type", req.userType, "content", req.get("content")));
            return ok();
        });

        // the token ends: the next call with it is answered 105
        b.on("user/logout", req -> {
            req.user.remove("accesstoken");
            return ok();
        });
    }

    private static String id(Backend.Req req) {
        return req.user.get("userid").getAsString();
    }

    /** One page of the list (page size PAGE) under key in r; havemore says whether a next page exists. */
    private static Backend.Reply page(Backend.Req req, JsonObject r, String key, List<JsonObject> all) {
        int page = Math.max(1, req.getInt("page"));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE; i < Math.min(all.size(), page * PAGE); i++) {
            list.add(all.get(i));
        }
        r.add(key, list);
        Backend.Reply reply = ok(r);
        reply.havemore = all.size() > page * PAGE ? 1 : 0;
        return reply;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>(list);
        java.util.Collections.reverse(out);
        return out;
    }

    private static boolean signedOn(Backend b, Backend.Req req, LocalDate day) {
        for (JsonObject s : b.all("signs", "userid", id(req))) {
            if (s.get("day").getAsString().equals(day.toString())) {
                return true;
            }
        }
        return false;
    }

    /** Days signed in a row up to today (or up to yesterday while today is not signed yet). */
    private static int signDays(Backend b, Backend.Req req) {
        LocalDate day = LocalDate.now();
        if (!signedOn(b, req, day)) {
            day = day.minusDays(1);
        }
        int n = 0;
        while (signedOn(b, req, day)) {
            n++;
            day = day.minusDays(1);
        }
        return n;
    }

    /** Completeness of the required and the optional fields, in percent. */
    private static JsonObject ratios(JsonObject aunt) {
        return obj("ratio1", "" + filled(aunt, REQUIRED), "ratio2", "" + filled(aunt, OPTIONAL));
    }

    private static int filled(JsonObject aunt, String[] fields) {
        int n = 0;
        for (String f : fields) {
            JsonElement v = aunt.get(f);
            if (v != null && !v.isJsonNull() && !(v.isJsonArray() ? v.getAsJsonArray().size() == 0
                    : v.isJsonPrimitive() && (v.getAsString().isEmpty() || "0".equals(v.getAsString())))) {
                n++;
            }
        }
        int ratio = n * 100 / fields.length;
        aunt.addProperty(fields == REQUIRED ? "ratio1" : "ratio2", "" + ratio);
        return ratio;
    }

    private static JsonObject byPushKey(Backend b, String key) {
        JsonObject user = key.isEmpty() ? null : b.findBy("aunts", "pushkey", key);
        return user != null || key.isEmpty() ? user : b.findBy("companies", "pushkey", key);
    }

    /** The address of an uploaded file named by the id file/uploadFilePath gave ("files" table: fileid, key). */
    static String fileUrl(Backend b, String fileid) {
        JsonObject f = b.findBy("files", "fileid", fileid);
        return f == null ? "" : b.url() + "files/" + f.get("key").getAsString();
    }
}
