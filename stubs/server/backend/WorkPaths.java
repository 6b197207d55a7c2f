// Stand-in backend: the aunt's daily work: order hall, her orders, running an order, messages.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static backend.Backend.fail;
import static backend.Backend.obj;
import static backend.Backend.ok;

final class WorkPaths {

    /** orders near the aunt: within this many km of her position */
    static final double NEAR_KM = 10;
    static final int PAGE = 10;
    private static final String TIME = "yyyy-MM-dd HH:mm";
    /** categories whose detail shows the order fee (订单费用, expectedIncome): the repair and house templates */
    private static final List<Integer> ORDER_FEE_CATEGORIES = Arrays.asList(3, 10, 11, 12, 19, 20, 24, 27, 32);
    private static final String[] STATE_NAMES = {"", "待接单", "待出发", "待服务", "服务中", "待付款", "已完成", "已取消"};

    private WorkPaths() {
    }

    static void register(final Backend b) {
        // ---- the hall ----
        b.on("home/setState", req -> {
            req.user.addProperty("live_state", req.getInt("state"));
            return ok(obj("state", req.getInt("state")));
        });

        // open orders near the aunt (the posted position, else her last heartbeat), nearest first
        b.on("home/orderList", req -> {
            List<JsonObject> rows = new ArrayList<>();
            if (int0(req.user, "live_state") == 0) {
                double lat = num(req.get("latitude").isEmpty() ? str(req.user, "latitude") : req.get("latitude"));
                double lng = num(req.get("longitude").isEmpty() ? str(req.user, "longitude") : req.get("longitude"));
                for (JsonObject o : hall(b, req)) {
                    double km = km(lat, lng, num(str(o, "latitude")), num(str(o, "longitude")));
                    if (km <= NEAR_KM) {
                        rows.add(obj("orderid", o.get("orderid"), "orderid_user", o.get("user_orderid"),
                                "categoryid", o.get("categoryid"), "order_type", int0(o, "order_type"),
                                "title", str(o, "servername"), "distance", String.format("%.1f", km),
                                "totime", str(o, "server_time"), "address", str(o, "addressname"),
                                "priceStr", str(o, "priceStr"), "content", str(o, "contentdes")));
                    }
                }
                rows.sort((x, y) -> Double.compare(num(str(x, "distance")), num(str(y, "distance"))));
            }
            return ok(obj("orderList", rows, "auntInvitateUserRedPacketCount", 0, "auntInvitateAuntRedPacketCount", 0));
        });

        // the first to accept or grab an open order gets it
        b.on("home/acceptOrder", req -> {
            JsonObject o = b.findBy("orders", "orderid", req.get("orderid"));
            if (o == null || int0(o, "state") != 1 || int0(o, "auntid") != 0) {
                return fail("2", "订单已被抢");
            }
            o.addProperty(owner(req), req.user.get("userid").getAsInt());
            o.addProperty("state", 2);
            return msg(ok(obj("orderid", str(o, "orderid"))), "接单成功");
        });

        b.onOpen("system/getReasonAunt", req -> {
            List<JsonObject> reasons = new ArrayList<>();
            for (JsonObject r : b.all("reasonsAunt", "type", req.get("type"))) {
                reasons.add(obj("name", str(r, "name")));
            }
            return ok(obj("listReason", reasons));
        });

        // a refused order leaves this aunt's hall; others still see it
        b.on("home/refuseOrder", req -> {
            JsonObject o = b.findBy("orders", "orderid", req.get("orderid"));
            if (o == null || int0(o, "state") != 1) {
                return fail("2", "订单不存在");
            }
            b.table("refusals").add(obj("orderid", o.get("orderid").getAsInt(), "userid", req.user.get("userid").getAsInt(),
                    "reason", req.get("reason"), "content", req.get("content")));
            return ok();
        });

        // ---- her orders ----
        b.on("order/orderListNew", req -> {
            boolean done = "1".equals(req.get("complete"));
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject o : b.all("orders", owner(req), str(req.user, "userid"))) {
                int s = int0(o, "state");
                if (s > 1 && (s == 6) == done) {
                    mine.add(obj("orderid", o.get("orderid"), "categoryid", o.get("categoryid"), "servername", str(o, "servername"),
                            "state", stateName(s), "timetitle", str(o, "server_time"), "exceptTime", num(str(o, "expect_time")),
                            "address", str(o, "address")));
                }
            }
            int page = Math.max(1, req.getInt("page"));
            int from = Math.min(mine.size(), (page - 1) * PAGE);
            int to = Math.min(mine.size(), from + PAGE);
            return ok(obj("orderList", mine.subList(from, to), "havemore", to < mine.size() ? 1 : 0));
        });

        // type 1: seen from the hall, by the customer's order id; type 2: her order, by its id
        Backend.Handler detail = req -> {
            boolean fromHall = "1".equals(req.get("type"));
            JsonObject o = b.findBy("orders", fromHall ? "user_orderid" : "orderid", req.get("orderid"));
            if (o == null) {
                return fail("2", "订单不存在");
            }
            JsonObject info = o.deepCopy();
            // the agreed unit price starts as the listed one; the booked count (thing_count) is read as thingCount
            info.addProperty("expected_price", str(o, o.has("expected_price") ? "expected_price" : "unit_price"));
            info.addProperty("thingCount", str(o, "thing_count"));
            long now = System.currentTimeMillis();
            if (o.has("start_ms")) {
                long paused = long0(o, "paused_ms") + (int0(o, "server_state") == 1 ? now - long0(o, "pause_at") : 0);
                long secs = ((o.has("end_ms") ? long0(o, "end_ms") : now) - long0(o, "start_ms") - paused) / 1000;
                info.addProperty("servertime", String.valueOf(secs));
                info.addProperty("serverDuration", secs / 3600 + "小时" + secs / 60 % 60 + "分钟");
            }
            boolean taken = int0(o, "state") == 1 || !str(o, owner(req)).equals(str(req.user, "userid"));
            return ok(obj("orderState", fromHall && taken ? "1" : "0", "orderInfo", info));
        };
        b.on("order/orderDetailNew", detail);
        // the hall's older detail screen (HomeOrderDetailActivity) posts the same fields and reads orderInfo
        b.on("order/orderDetail", detail);

        // ---- running an order: each action moves the order on from the state it must be in ----
        b.on("order/out", req -> move(b, req, new int[]{2, 19}, 3, null));
        b.on("order/startInterview", req -> move(b, req, new int[]{2}, 11, null));
        b.on("order/failInterview", req -> {
            Backend.Reply r = move(b, req, new int[]{11}, 1, null);
            if ("1".equals(r.c)) {
                JsonObject o = b.findBy("orders", "orderid", req.get("orderid"));
                o.remove("auntid");
                b.table("refusals").add(obj("orderid", o.get("orderid").getAsInt(), "userid", req.user.get("userid").getAsInt(),
                        "reason", "面试未通过", "content", ""));
            }
            return r;
        });
        b.on("order/start", req -> start(b, req));
        b.on("start", req -> start(b, req));
        b.on("order/pause", req -> move(b, req, new int[]{4}, 4, o -> {
            o.addProperty("server_state", 1);
            o.addProperty("pause_at", System.currentTimeMillis());
        }));
        b.on("order/resume", req -> move(b, req, new int[]{4}, 4, o -> {
            o.addProperty("paused_ms", long0(o, "paused_ms") + System.currentTimeMillis() - long0(o, "pause_at"));
            o.addProperty("server_state", 0);
        }));
        b.on("order/end", req -> end(b, req));
        b.on("end", req -> end(b, req));
        // the late reason is filed under the customer's order id
        b.on("kang/mission/addReason", req -> {
            JsonObject o = b.findBy("orders", "user_orderid", req.get("orderid"));
            if (o == null || req.get("reason").isEmpty()) {
                return fail("2", "请输入迟到理由");
            }
            o.addProperty("reason_mark", req.get("reason"));
            return ok();
        });
        // 修改费用 changes the order fee where the detail shows one; elsewhere the price is the extra fee (增值服务费)
        b.on("order/changeOtherPrice", req -> move(b, req, new int[]{4, 5}, -1, o -> o.addProperty(
                ORDER_FEE_CATEGORIES.contains(int0(o, "categoryid")) ? "expectedIncome" : "otherPrice", req.get("price"))));
        b.on("order/auntRaisePrice", req -> move(b, req, new int[]{1, 2, 3, 4, 5, 11}, -1,
                o -> o.addProperty("expected_price", req.get("price"))));
        // an interview passed: the monthly wage is set and the order waits for the start
        b.on("order/rechargeOrder", req -> move(b, req, new int[]{4}, -1, o -> {
            o.addProperty("end_time", req.get("endTime"));
            o.addProperty("expected_price", req.get("monthMoney"));
        }));
        b.on("order/changeRechargeOrder", req -> {
            Backend.Reply r = move(b, req, new int[]{4}, -1, o -> {
                o.addProperty("start_time", req.get("startTime"));
                o.addProperty("end_time", req.get("endTime"));
            });
            return "1".equals(r.c) ? ok(obj("orderid", req.get("orderid"))) : r;
        });
        // package orders: each visit ends in 17 (left the post) until the visits are used up
        b.on("order/endHKpackage", req -> move(b, req, new int[]{4}, 17, o -> {
            o.addProperty("residue_degree", int0(o, "residue_degree") - 1);
            o.addProperty("residue_ms", residue(o));
            o.remove("start_ms");
            if (int0(o, "residue_degree") <= 0) {
                o.addProperty("state", 6);
            }
        }));
        b.on("order/restart", req -> move(b, req, new int[]{17}, 4, o -> {
            o.addProperty("start_ms", System.currentTimeMillis());
            o.addProperty("paused_ms", 0);
        }));
        b.onOpen("system/getPackageReduseTime", req -> {
            JsonObject o = b.findBy("orders", "orderid", req.get("orderid"));
            return o == null ? fail("2", "订单不存在") : ok(obj("residueTime", residue(o)));
        });
        // the payment QR of an ended order: 6 WeChat, 7 Alipay
        b.on("order/createQrcode", req -> {
            JsonObject o = b.findBy("orders", "orderid", req.get("orderid"));
            if (o == null || int0(o, "state") != 5) {
                return fail("2", "订单不是待付款状态");
            }
            String amount = String.format("%.2f", num(str(o, "expectedIncome")) + num(str(o, "otherPrice")));
            o.addProperty("pay_type", req.get("pay_type"));
            // The WeChat code_url and prepay_id and the Alipay QR address are built here from the
            // order id and the amount; WeChat Pay and Alipay issue these themselves for an order
            // placed with them.
            return "6".equals(req.get("pay_type"))
                    ? ok(obj("code_url", "weixin://wxpay/bizpayurl?pr=" + str(o, "orderid") + "-" + amount, "prepay_id", "wx" + str(o, "orderid")))
                    : ok(obj("AliPayQr", "https://qr.alipay.com/" + str(o, "orderid") + "-" + amount, "pay_money", amount));
        });
        b.on("updateOrder", req -> move(b, req, new int[]{1, 2, 3}, -1, o -> {
            o.addProperty("rname", req.get("name"));
            o.addProperty("phone", req.get("phone"));
            o.addProperty("addressname", req.get("addressName"));
            o.addProperty("addressdetail", req.get("addressDetail"));
            o.addProperty("address", req.get("addressName") + req.get("addressDetail"));
            o.addProperty("expect_time", req.get("expect_time"));
        }));

        // ---- giving an order back: it returns to the hall, but not to her ----
        b.on("order/cancelOrder", req -> cancel(b, req, "auntid", req.get("userid")));
        b.on("order/cancelOrderInCompany", req -> cancel(b, req, "companyid", req.get("companyid")));

        // ---- messages: threads of one kind, each with its messages ----
        b.on("user/messageList", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : threads(b, req)) {
                List<JsonObject> msgs = b.all("messages", "threadid", str(t, "id"));
                JsonObject last = msgs.isEmpty() ? new JsonObject() : msgs.get(msgs.size() - 1);
                rows.add(obj("id", t.get("id"), "type", t.get("type"), "title", str(t, "title"),
                        "lastmessage", str(last, "detail"), "timestr", str(last, "timestr"), "read_state", int0(t, "read_state")));
            }
            return ok(obj("messagelist", rows));
        });
        b.on("user/setReaded", req -> {
            for (JsonObject t : mids(b, req)) {
                t.addProperty("read_state", 1);
            }
            return msg(ok(), "已标记为已读");
        });
        b.on("user/delMessage", req -> {
            for (JsonObject t : mids(b, req)) {
                b.table("threads").remove(t);
            }
            return msg(ok(), "删除成功");
        });
        // opening a thread reads it
        b.on("user/messageDetail", req -> {
            JsonObject t = b.findBy("threads", "id", req.get("messageid"));
            if (t == null || !threads(b, req).contains(t)) {
                return fail("2", "消息不存在");
            }
            t.addProperty("read_state", 1);
            List<JsonObject> msgs = b.all("messages", "threadid", str(t, "id"));
            int page = Math.max(1, req.getInt("page"));
            int from = Math.min(msgs.size(), (page - 1) * PAGE);
            int to = Math.min(msgs.size(), from + PAGE);
            return ok(obj("messagelist", msgs.subList(from, to), "havemore", to < msgs.size() ? 1 : 0));
        });
        b.on("user/refreshMessage", req -> {
            int unread = 0;
            for (JsonObject t : threads(b, req)) {
                unread += int0(t, "read_state") == 0 ? 1 : 0;
            }
            return ok(obj("messagecount", unread));
        });

        // ---- joining a company that invited her ----
        b.on("comfirmAdd", req -> {
            JsonObject invite = null;
            for (JsonObject i : b.all("invites", "auntid", str(req.user, "userid"))) {
                invite = str(i, "companyid").equals(req.get("companyid")) ? i : invite;
            }
            if (invite == null) {
                return fail("2", "邀请已失效");
            }
            b.table("invites").remove(invite);
            req.user.addProperty("companyid", req.getInt("companyid"));
            return msg(ok(), "已加入" + str(b.findBy("companies", "userid", req.get("companyid")), "companyName"));
        });
    }

    // ---- the state machine ----

    interface Change {
        void apply(JsonObject order);
    }

    /** The caller's order in one of the states given: changed, then put in state `to` (-1 keeps it). */
    private static Backend.Reply move(Backend b, Backend.Req req, int[] from, int to, Change change) {
        JsonObject o = b.findBy("orders", "orderid", req.get("orderid"));
        if (o == null || !str(o, owner(req)).equals(str(req.user, "userid"))) {
            return fail("2", "订单不存在");
        }
        int state = int0(o, "state");
        if (Arrays.stream(from).noneMatch(s -> s == state)) {
            return fail("2", "订单状态已变更，请刷新");
        }
        if (to >= 0) {
            o.addProperty("state", to);
        }
        if (change != null) {
            change.apply(o);
        }
        return ok();
    }

    private static Backend.Reply start(Backend b, Backend.Req req) {
        return move(b, req, new int[]{3}, 4, o -> {
            long now = System.currentTimeMillis();
            o.addProperty("start_ms", now);
            o.addProperty("start_time", new SimpleDateFormat(TIME).format(new Date(now)));
            o.addProperty("server_state", 0);
            o.addProperty("paused_ms", 0);
            if (!req.get("month").isEmpty()) {
                o.addProperty("month", req.get("month"));
            }
            // late: started more than the late time after the booked time
            long booked = parse(str(o, "server_time"));
            long lateMs = b.db.getAsJsonObject("system").get("latetime").getAsLong() * 60000;
            o.addProperty("late", booked > 0 && now > booked + lateMs);
        });
    }

    /** Ends the service; the answer is "1" when she came late and has given no reason yet. */
    private static Backend.Reply end(Backend b, Backend.Req req) {
        JsonObject o = b.findBy("orders", "orderid", req.get("orderid"));
        Backend.Reply r = move(b, req, new int[]{4, 17}, 5, x -> {
            long now = System.currentTimeMillis();
            x.addProperty("end_ms", now);
            x.addProperty("end_time", new SimpleDateFormat(TIME).format(new Date(now)));
            if (int0(x, "server_state") == 1) {
                x.addProperty("paused_ms", long0(x, "paused_ms") + now - long0(x, "pause_at"));
                x.addProperty("server_state", 0);
            }
            if (!req.get("price").isEmpty()) {
                x.addProperty("expectedIncome", req.get("price"));
            } else if (x.has("unit_price")) {
                double hours = Math.max(num(str(x, "expect_time")), (now - long0(x, "start_ms") - long0(x, "paused_ms")) / 3600000.0);
                x.addProperty("expectedIncome", String.format("%.2f", hours * num(str(x, "unit_price"))));
            }
        });
        if ("1".equals(r.c) && o.has("late") && o.get("late").getAsBoolean() && !o.has("reason_mark")) {
            return ok(new JsonPrimitive(1));
        }
        return r;
    }

    private static Backend.Reply cancel(Backend b, Backend.Req req, String key, String id) {
        JsonObject o = b.findBy("orders", "orderid", req.get("orderid"));
        if (o == null || !str(o, key).equals(id) || !id.equals(str(req.user, "userid"))) {
            return fail("2", "订单不存在");
        }
        if (int0(o, "state") != 2 && int0(o, "state") != 3) {
            return fail("2", "服务已开始，不能退单");
        }
        b.table("refusals").add(obj("orderid", o.get("orderid").getAsInt(), "userid", req.user.get("userid").getAsInt(),
                "reason", req.get("reason"), "content", req.get("content")));
        o.addProperty("state", 1);
        o.remove(key);
        o.remove("issend");
        return msg(ok(), "退单成功");
    }

    /** Open orders that the caller has not refused or given back. */
    private static List<JsonObject> hall(Backend b, Backend.Req req) {
        List<JsonObject> open = new ArrayList<>();
        for (JsonElement e : b.table("orders")) {
            JsonObject o = e.getAsJsonObject();
            boolean refused = false;
            for (JsonObject r : b.all("refusals", "orderid", str(o, "orderid"))) {
                refused |= str(r, "userid").equals(str(req.user, "userid"));
            }
            if (int0(o, "state") == 1 && o.has("user_orderid") && int0(o, "auntid") == 0 && !refused) {
                open.add(o);
            }
        }
        return open;
    }

    private static List<JsonObject> threads(Backend b, Backend.Req req) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject t : b.all("threads", "userid", str(req.user, "userid"))) {
            if (str(t, "user_type").equals(req.userType)) {
                mine.add(t);
            }
        }
        return mine;
    }

    private static List<JsonObject> mids(Backend b, Backend.Req req) {
        List<JsonObject> chosen = new ArrayList<>();
        List<JsonObject> mine = threads(b, req);
        for (String id : req.get("mids").split(",")) {
            JsonObject t = b.findBy("threads", "id", id.trim());
            if (t != null && mine.contains(t)) {
                chosen.add(t);
            }
        }
        return chosen;
    }

    /** Package time left, in ms: what was left minus the running visit. */
    private static long residue(JsonObject o) {
        long running = o.has("start_ms") && int0(o, "state") == 4 ? System.currentTimeMillis() - long0(o, "start_ms") : 0;
        return Math.max(0, long0(o, "residue_ms") - running);
    }

    /** The aunt's orders carry auntid, the company's companyid. */
    private static String owner(Backend.Req req) {
        return "1".equals(req.userType) ? "companyid" : "auntid";
    }

    private static String stateName(int state) {
        return state < STATE_NAMES.length ? STATE_NAMES[state] : state == 11 ? "面试中" : state == 17 ? "已离岗" : "进行中";
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static long parse(String time) {
        try {
            return new SimpleDateFormat(TIME).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private static Backend.Reply msg(Backend.Reply r, String m) {
        r.m = m;
        return r;
    }

    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static int int0(JsonObject o, String key) {
        return (int) num(str(o, key));
    }

    static long long0(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsLong() : 0;
    }

    static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
