// Stand-in backend: the aunt's money: income, balance, withdrawals, Alipay account, pay password.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static backend.Backend.fail;
import static backend.Backend.obj;
import static backend.Backend.ok;

final class MoneyPaths {

    private static final int PAGE_SIZE = 10;

    private MoneyPaths() {
    }

    static void register(final Backend b) {
        // the totals and one page (newest first) of the user's balance records
        b.on("user/getBalanceRecord", req -> {
            List<JsonObject> records = records(b, req);
            int page = Math.max(1, req.getInt("page"));
            JsonArray list = new JsonArray();
            for (int i = records.size() - 1 - (page - 1) * PAGE_SIZE; i >= 0 && list.size() < PAGE_SIZE; i--) {
                list.add(records.get(i));
            }
            String today = LocalDate.now().toString();
            String monthAgo = LocalDate.now().minusDays(30).toString();
            BigDecimal all = BigDecimal.ZERO, ofToday = BigDecimal.ZERO, thirty = BigDecimal.ZERO;
            for (JsonObject r : records) {
                if (r.get("type").getAsInt() == 2) {
                    BigDecimal count = r.get("count").getAsBigDecimal();
                    String time = r.get("time").getAsString();
                    all = all.add(count);
                    ofToday = time.startsWith(today) ? ofToday.add(count) : ofToday;
                    thirty = time.compareTo(monthAgo) >= 0 ? thirty.add(count) : thirty;
                }
            }
            BigDecimal cash = cashBalance(b, req);
            JsonObject r = obj("balance", balance(req), "cashbalance", cash, "cashbalanceNew", cash,
                    "freezebalance", frozen(records), "order_today", ofToday, "order_thirty", thirty, "all_order", all,
                    "all_award", req.user.has("point") ? req.user.get("point").getAsInt() : 0,
                    "recordids", recordIds(records), "balanceList", list);
            Backend.Reply reply = ok(r);
            reply.havemore = records.size() > page * PAGE_SIZE ? 1 : 0;
            return reply;
        });

        // withdrawals go only on the weekday the settings name
        b.on("user/canCashToday", req -> ok(obj("canCashState", cashDay(b) ? 1 : 0)));

        // a withdrawal of the posted amount: lowers the balance and adds a record under review
        b.on("user/cash", req -> {
            BigDecimal count;
            try {
                count = new BigDecimal(req.get("count"));
            } catch (NumberFormatException e) {
                return fail("2", "提现金额有误");
            }
            String type = req.get("type");
            JsonObject ali = req.user.getAsJsonObject("aliInfo");
            if (!cashDay(b)) {
                return fail("2", "非提现日不可提现，请在每周二进行提现操作");
            } else if (count.signum() <= 0 || count.compareTo(cashBalance(b, req)) > 0) {
                return fail("2", "提现金额超过可提现余额");
            } else if ("2".equals(type) ? req.get("wx_id").isEmpty()
                    : ali == null || !type.equals(ali.get("type").getAsString())) {
                return fail("2", "请先绑定提现账号");
            }
            BigDecimal balance = balance(req).subtract(count);
            req.user.addProperty("balance", balance);
            JsonObject record = obj("id", b.nextId("balanceRecords", "id"), "userid", req.user.get("userid").getAsInt(),
                    "user_type", req.userType, "type", 1, "checkState", 3, "count", count.setScale(2, BigDecimal.ROUND_HALF_UP).toString(),
                    "title", "2".equals(type) ? "提现到微信" : "提现到支付宝", "time", now(),
                    "memo", "", "recordids", req.get("recordids"),
                    "account", "2".equals(type) ? req.get("wx_id") : ali.get("account").getAsString());
            b.table("balanceRecords").add(record);
            return new Backend.Reply("1", "提现申请已提交", obj("balance", balance, "cashbalance", cashBalance(b, req)));
        });

        // the login password, posted as MD5(MD5(MD5(password)))
        b.on("user/checkPassword", req -> Backend.md5(Backend.md5(Backend.md5(req.user.get("password").getAsString())))
                .equals(req.get("password")) ? ok() : fail("2", "密码错误"));

        b.on("user/setAliInfo", req -> {
            if (req.get("account").isEmpty() || req.get("name").isEmpty()) {
                return fail("2", "请输入账号和姓名");
            }
            JsonObject ali = obj("type", req.getInt("type"), "account", req.get("account"), "name", req.get("name"));
            req.user.add("aliInfo", ali);
            return ok(obj("aliInfo", ali));
        });

        // the code must be the one sent to the user's phone (table vcodes, kept by user/getVCode) and still fresh
        b.on("user/changePayPSW", req -> {
            JsonObject code = b.findBy("vcodes", "phone", req.user.get("phone").getAsString());
            if (code == null || !code.get("vcode").getAsString().equals(req.get("vcode"))) {
                return fail("2", "验证码错误");
            } else if (code.get("expires").getAsLong() < System.currentTimeMillis()) {
                return fail("3", "验证码已过期");
            }
            // stored as posted (three rounds of MD5), the form order/checkPayPassword compares
            req.user.addProperty("paypassword", req.get("newpaypsw"));
            req.user.addProperty("paypswstate", 1);
            b.table("vcodes").remove(code);
            return ok();
        });
    }

    private static List<JsonObject> records(Backend b, Backend.Req req) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject r : b.all("balanceRecords", "userid", req.user.get("userid").getAsString())) {
            if (r.get("user_type").getAsString().equals(req.userType)) {
                mine.add(r);
            }
        }
        return mine;
    }

    private static BigDecimal balance(Backend.Req req) {
        return req.user.get("balance").getAsBigDecimal();
    }

    /** order income not yet settled (checkState 2) */
    private static BigDecimal frozen(List<JsonObject> records) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject r : records) {
            if (r.get("type").getAsInt() == 2 && r.get("checkState").getAsInt() == 2) {
                sum = sum.add(r.get("count").getAsBigDecimal());
            }
        }
        return sum;
    }

    private static BigDecimal cashBalance(Backend b, Backend.Req req) {
        return balance(req).subtract(frozen(records(b, req))).max(BigDecimal.ZERO);
    }

    /** the settled income records since the last withdrawal that went through or waits */
    private static String recordIds(List<JsonObject> records) {
        StringBuilder ids = new StringBuilder();
        for (JsonObject r : records) {
            int type = r.get("type").getAsInt();
            int state = r.get("checkState").getAsInt();
            if (type == 1 && (state == 3 || state == 6)) {
                ids.setLength(0);
            } else if ((type == 2 || type == 17) && state == 1) {
                ids.append(ids.length() > 0 ? "," : "").append(r.get("id").getAsInt());
            }
        }
        return ids.toString();
    }

    private static boolean cashDay(Backend b) {
        JsonElement day = b.db.getAsJsonObject("money").get("cashWeekday");
        return LocalDate.now().getDayOfWeek().getValue() == day.getAsInt();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
