// Stand-in backend: growth and learning: tree, poster, quiz, videos, exam, invitations.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static backend.Backend.fail;
import static backend.Backend.obj;
import static backend.Backend.ok;

final class GrowthPaths {

    private GrowthPaths() {
    }

    static void register(final Backend b) {
        // the tree: star level, experience, distance to the next level, finished missions not yet drawn
        b.on("user/awardList", req -> {
            JsonArray awards = new JsonArray();
            for (JsonObject m : missions(b, req.user)) {
                if (done(m) && m.get("get_state").getAsInt() == 0
                        && (m.get("exp").getAsInt() > 0 || m.get("award").getAsDouble() > 0)) {
                    awards.add(obj("dataid", m.get("dataid"), "title", m.get("title"),
                            "can_award", m.get("award"), "can_exp", m.get("exp")));
                }
            }
            int exp = exp(req.user);
            int next = 0;
            for (JsonElement e : config(b).getAsJsonArray("levels")) {
                if (e.getAsJsonObject().get("exp").getAsInt() > exp) {
                    next = e.getAsJsonObject().get("exp").getAsInt() - exp;
                    break;
                }
            }
            return ok(obj("level", req.user.get("level").getAsInt(), "exp", exp, "ex_exp", next,
                    "auntMissionList", awards));
        });

        b.on("user/getMissionList", req -> {
            JsonObject r = obj("daily_mission", new JsonArray(), "order_ninety_mission", new JsonArray(),
                    "comment_ninety_mission", new JsonArray());
            String[] lists = {"daily_mission", "order_ninety_mission", "comment_ninety_mission"};
            for (JsonObject m : missions(b, req.user)) {
                JsonObject row = m.deepCopy();
                row.addProperty("state", done(m) ? 1 : 0);
                r.getAsJsonArray(lists[m.get("mission_type").getAsInt() - 1]).add(row);
            }
            return ok(r);
        });

        // drawing a finished mission adds its experience (the level follows) and its money
        b.on("user/drawAwardOrExp", req -> {
            JsonObject m = null;
            for (JsonObject x : missions(b, req.user)) {
                if (x.get("dataid").getAsString().equals(req.get("dataid"))) {
                    m = x;
                }
            }
            if (m == null || !done(m)) {
                return fail("2", "任务未完成");
            }
            if (m.get("get_state").getAsInt() == 1) {
                return fail("2", "奖励已领取");
            }
            m.addProperty("get_state", 1);
            req.user.addProperty("exp", exp(req.user) + m.get("exp").getAsInt());
            req.user.addProperty("balance", req.user.get("balance").getAsDouble() + m.get("award").getAsDouble());
            if (req.user.get("level").getAsInt() >= 3) {
                req.user.addProperty("level", levelFor(b, exp(req.user)));
            }
            return ok(obj("exp", m.get("exp"), "award", m.get("award"), "level", req.user.get("level")));
        });

        // the daily poster; dataid 1 tells that it was shared, which finishes the daily share
        b.on("user/share", req -> {
            if ("1".equals(req.get("dataid"))) {
                JsonObject m = daily(b, req.user, "每日分享");
                m.addProperty("completed", 1);
            }
            return ok(obj("share_poster", b.url() + config(b).get("poster").getAsString()));
        });

        b.on("user/dailyTesting", req -> done(daily(b, req.user, "每日答题"))
                ? fail("2", "今天已经答过题了，明天再来吧")
                : ok(obj("examList", b.table("dailyQuestions"))));

        // the right answers counted by the app earn experience and money, drawn later from the tree
        b.on("user/endTesting", req -> {
            JsonObject m = daily(b, req.user, "每日答题");
            if (done(m)) {
                return fail("2", "今天已经答过题了，明天再来吧");
            }
            int right = Math.max(0, Math.min(req.getInt("count"), b.table("dailyQuestions").size()));
            m.addProperty("completed", 1);
            m.addProperty("exp", right * config(b).get("quizExp").getAsInt());
            m.addProperty("award", right * config(b).get("quizAward").getAsDouble());
            return ok(obj("exp", m.get("exp"), "award", m.get("award")));
        });

        b.on("user/getVideoList", req -> {
            JsonArray videos = new JsonArray();
            for (JsonObject v : b.all("videos", "video_type", req.get("video_type"))) {
                videos.add(obj("title", v.get("title"), "pitch", v.get("pitch"),
                        "videoUrl", b.url() + v.get("file").getAsString()));
            }
            return ok(obj("videoList", videos));
        });

        b.on("user/testingCenter", req -> ok(obj("grade", config(b).get("passGrade"),
                "examList", b.table("examQuestions"))));

        // the grade from the answers posted; a pass makes an aunt without stars a star aunt
        b.on("user/submit", req -> {
            JsonArray answers = Backend.GSON.fromJson(req.get("answer_json"), JsonArray.class);
            JsonArray questions = b.table("examQuestions");
            JsonArray wrong = new JsonArray();
            for (JsonElement e : questions) {
                JsonObject q = e.getAsJsonObject();
                String answer = null;
                for (JsonElement a : answers) {
                    if (a.getAsJsonObject().get("dataid").getAsString().equals(q.get("dataid").getAsString())) {
                        answer = a.getAsJsonObject().get("answer").getAsString();
                    }
                }
                if (!q.get("right_answer").getAsString().equals(answer)) {
                    wrong.add(q.get("dataid"));
                }
            }
            int grade = (questions.size() - wrong.size()) * 100 / questions.size();
            boolean passed = grade >= config(b).get("passGrade").getAsInt();
            if (passed && req.user.get("level").getAsInt() < 3) {
                req.user.addProperty("level", levelFor(b, exp(req.user)));
            }
            b.table("examResults").add(obj("auntid", req.user.get("userid"), "grade", grade, "passed", passed,
                    "wrong", wrong));
            return ok(obj("grade", grade));
        });

        // the aunts who signed up with her code, and how many of them have taken orders
        b.on("user/pullTheNewData", req -> {
            String code = req.user.get("invitation_code").getAsString();
            List<JsonObject> invited = b.all("invitations", "from_code", code);
            int working = 0;
            for (JsonObject a : invited) {
                working += a.get("orders").getAsInt() > 0 ? 1 : 0;
            }
            return ok(obj("invitation_code", code, "invitationAuntCount", String.valueOf(invited.size()),
                    "invitationAuntGoCount", String.valueOf(working)));
        });

        // the code of the one who invited her, given once: she joins that inviter's list
        b.on("user/invite", req -> {
            String code = req.get("intive_code");
            if (b.findBy("aunts", "invitation_code", code) == null && b.findBy("companies", "invitation_code", code) == null) {
                return fail("2", "邀请码不存在");
            }
            if (b.findBy("invitations", "phone", req.user.get("phone").getAsString()) != null) {
                return fail("2", "已填写过邀请码");
            }
            b.table("invitations").add(obj("from_code", code, "real_name", req.user.get("real_name"),
                    "phone", req.user.get("phone"), "orders", 0));
            req.user.addProperty("invitationed_state", "1");
            return ok();
        });
    }

    private static JsonObject config(Backend b) {
        return b.db.getAsJsonObject("growth");
    }

    private static int exp(JsonObject aunt) {
        return aunt.has("exp") ? aunt.get("exp").getAsInt() : 0;
    }

    private static boolean done(JsonObject m) {
        return m.get("completed").getAsInt() >= m.get("target").getAsInt();
    }

    /** the highest star level that the experience reaches */
    private static int levelFor(Backend b, int exp) {
        int level = 0;
        for (JsonElement e : config(b).getAsJsonArray("levels")) {
            if (exp >= e.getAsJsonObject().get("exp").getAsInt()) {
                level = e.getAsJsonObject().get("level").getAsInt();
            }
        }
        return level;
    }

    /** the aunt's missions; the daily ones start again each day */
    private static List<JsonObject> missions(Backend b, JsonObject aunt) {
        List<JsonObject> list = new ArrayList<>(b.all("missions", "auntid", aunt.get("userid").getAsString()));
        String today = LocalDate.now().toString();
        for (JsonObject m : list) {
            if (m.has("day") && !today.equals(m.get("day").getAsString())) {
                m.addProperty("day", today);
                m.addProperty("completed", 0);
                m.addProperty("get_state", 0);
            }
        }
        return list;
    }

    private static JsonObject daily(Backend b, JsonObject aunt, String title) {
        for (JsonObject m : missions(b, aunt)) {
            if (m.has("day") && m.get("title").getAsString().equals(title)) {
                return m;
            }
        }
        throw new IllegalStateException("no daily mission " + title);
    }
}
