// Stand-in backend: the screens that nothing in the tree starts.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.List;

import static backend.Backend.fail;
import static backend.Backend.obj;
import static backend.Backend.ok;

final class OtherPaths {

    /** order states of this area's orders */
    static final int WAITING = 0, ACCEPTED = 1, SERVING = 2, FINISHED = 3, PAID = 4, CANCELLED = 5;

    private OtherPaths() {
    }

    static void register(final Backend b) {
        // An aunt finds a company by name and asks to join it
        b.on("user/searchCompany", req -> {
            if (req.get("name").trim().isEmpty()) {
                return fail("2", "请输入关键字");
            }
            JsonArray found = new JsonArray();
            for (JsonElement e : b.table("companies")) {
                JsonObject c = e.getAsJsonObject();
                if (c.has("companyName") && c.get("companyName").getAsString().contains(req.get("name").trim())) {
                    found.add(obj("companyid", c.get("userid"), "name", c.get("companyName"),
                            "logourl", c.has("logourl") ? b.url() + c.get("logourl").getAsString() : "",
                            "address", c.get("address")));
                }
            }
            return ok(obj("companies", found));
        });
        b.on("user/applyCompany", req -> {
            if (!"0".equals(req.userType) || !req.user.get("userid").getAsString().equals(req.get("auntid"))) {
                return fail("2", "只有阿姨本人可以申请加入团队");
            }
            if (b.findBy("companies", "userid", req.get("companyid")) == null) {
                return fail("2", "团队不存在");
            }
            if (req.user.has("companyid") && req.user.get("companyid").getAsString().equals(req.get("companyid"))) {
                return fail("2", "您已是该团队成员");
            }
            for (JsonObject a : b.all("companyApplies", "auntid", req.get("auntid"))) {
                if (a.get("companyid").getAsString().equals(req.get("companyid")) && a.get("state").getAsInt() == 0) {
                    return fail("2", "已提交过申请，请等待审核");
                }
            }
            int applyid = b.nextId("companyApplies", "applyid");
            b.table("companyApplies").add(obj("applyid", applyid,
                    "auntid", req.getInt("auntid"), "companyid", req.getInt("companyid"), "state", 0));
            // the company hears of it in a message whose link (type 14) agrees or refuses
            int thread = b.nextId("threads", "id");
            b.table("threads").add(obj("id", thread, "userid", req.getInt("companyid"), "user_type", "1", "type", 1,
                    "title", "入队申请", "read_state", 0));
            b.table("messages").add(obj("id", b.nextId("messages", "id"), "threadid", thread, "title", "入队申请",
                    "detail", CompanyPaths.str(req.user, "real_name") + "申请加入您的团队", "link_title", "处理申请",
                    "link_type", 14, "link_content", "" + applyid));
            return ok();
        });
        // the company's answer (company/pass, company/noPass): agreeing makes the aunt its staff
        b.on("pass", req -> answerApplication(b, req, 1));
        b.on("noPass", req -> answerApplication(b, req, 2));

        // The photos uploaded for an order
        b.on("order/upPicture", req -> {
            JsonObject order = b.findBy("orders", "orderid", req.get("orderid"));
            if (order == null || !serves(order, req.userType, req.get("userid"))) {
                return fail("2", "订单不存在");
            }
            if (req.get("picids").isEmpty()) {
                return fail("2", "请传照片");
            }
            order.addProperty("picids", req.get("picids"));
            return ok();
        });

        // Complaints, by the aunt or customer side and by the company
        b.on("order/complaintOrder", req -> complain(b, req, req.get("userid")));
        b.on("order/companyComplaintOrder", req -> complain(b, req, req.get("companyid")));

        // The aunts of an order and their days of work
        b.on("order/workAunt", req -> {
            JsonObject order = b.findBy("orders", "orderid", req.get("orderid"));
            if (order == null) {
                return fail("2", "订单不存在");
            }
            JsonArray aunts = new JsonArray();
            for (JsonElement e : auntList(order)) {
                JsonObject a = e.getAsJsonObject();
                aunts.add(obj("auntid", a.get("auntid"), "name", a.get("name"), "avatarurl", a.get("picurl")));
            }
            return ok(obj("auntList", aunts));
        });
        b.on("order/workRecord", req -> {
            JsonArray records = new JsonArray();
            for (JsonObject r : b.all("workRecords", "orderid", req.get("orderid"))) {
                if (r.get("auntid").getAsString().equals(req.get("auntid"))) {
                    records.add(r);
                }
            }
            return ok(obj("recordList", records));
        });

        // The service fee, with a coupon, paid once or by months
        b.on("order/payOrder", req -> {
            JsonObject order = companyOrder(b, req);
            if (order == null || order.get("state").getAsInt() != FINISHED) {
                return fail("2", order == null ? "订单不存在" : "该订单当前无需支付");
            }
            JsonObject info = payInfo(order);
            info.addProperty("price", due(order, 0));
            JsonObject r = obj("payInfo", info);
            if (order.has("maintenance_price")) {
                r.add("maintenanceFee", obj("categoryName", order.get("servername"),
                        "price", order.get("maintenance_price")));
            }
            return ok(r);
        });
        b.on("order/payOrderMonth", req -> {
            JsonObject order = companyOrder(b, req);
            if (order == null || order.get("state").getAsInt() != FINISHED) {
                return fail("2", order == null ? "订单不存在" : "该订单当前无需支付");
            }
            return ok(obj("payInfo", payInfo(order)));
        });
        b.on("order/getCanUseCoupon", req -> {
            JsonObject order = companyOrder(b, req);
            if (order == null) {
                return fail("2", "订单不存在");
            }
            double amount = due(order, req.getInt("month"));
            JsonArray usable = new JsonArray();
            for (JsonObject c : b.all("coupons", "companyid", req.user.get("userid").getAsString())) {
                if (usable(c, order, amount)) {
                    usable.add(c);
                }
            }
            return ok(obj("couponList", usable));
        });
        b.on("order/pay", req -> pay(b, req, 0));
        b.on("order/payMonth", req -> pay(b, req, req.getInt("month")));

        // The company cancels an order and pays the settlement
        b.onOpen("system/getReasonUser", req -> {
            JsonArray names = new JsonArray();
            for (JsonObject r : b.all("reasonsUser", "type", req.get("type"))) {
                names.add(obj("name", r.get("name")));
            }
            return ok(obj("listReason", names));
        });
        b.on("order/cancel", req -> {
            JsonObject order = companyOrder(b, req);
            if (order == null || order.get("state").getAsInt() > ACCEPTED) {
                return fail("2", order == null ? "订单不存在" : "订单已开始服务，不能取消");
            }
            double price = settlement(order);
            return ok(obj("state", order.get("state").getAsInt() == WAITING ? "等待接单" : "阿姨已接单",
                    "money", order.get("deposit_price").getAsDouble(), "moneystr", "定金将退回账户余额",
                    "price", price, "pricestr", price > 0 ? "阿姨已接单，取消需支付结算费用" : ""));
        });
        b.on("order/companyCancelOrder", req -> {
            JsonObject order = companyOrder(b, req);
            if (order == null || order.get("state").getAsInt() > ACCEPTED) {
                return fail("2", order == null ? "订单不存在" : "订单已开始服务，不能取消");
            }
            JsonArray names = new JsonArray();
            List<JsonObject> reasons = b.all("reasonsUser", "type", "2");
            for (String i : req.get("reason").split(",")) {
                int at = i.trim().isEmpty() ? -1 : Integer.parseInt(i.trim());
                if (at < 0 || at >= reasons.size()) {
                    return fail("2", "请选择原因标签");
                }
                names.add(reasons.get(at).get("name"));
            }
            double price = settlement(order);
            String type = req.get("pay_type");
            if (price > 0 && "0".equals(type)) {
                return fail("2", "请选择支付方式");
            }
            if ("3".equals(type) && balance(req.user) < price) {
                return fail("2", "余额不足");
            }
            JsonObject cancel = obj("cancelid", b.nextId("cancels", "cancelid"), "orderid", order.get("orderid"),
                    "reasons", names, "content", req.get("content"), "pay_type", type, "price", price,
                    "state", "1".equals(type) || "2".equals(type) ? "wait" : "paid");
            b.table("cancels").add(cancel);
            if ("1".equals(type) || "2".equals(type)) {
                return ok(obj("orderid", order.get("orderid"), "pay", handOver(type, price, order)));
            }
            // settled now: the deposit comes back to the balance, the settlement goes out of it
            req.user.addProperty("balance", money(balance(req.user) - price + order.get("deposit_price").getAsDouble()));
            order.addProperty("state", CANCELLED);
            return new Backend.Reply("1", "订单已取消", obj("orderid", order.get("orderid")));
        });

        // The company rates a finished order
        b.on("order/commentOrder", req -> {
            JsonObject order = companyOrder(b, req);
            if (order == null || order.get("state").getAsInt() < FINISHED || order.get("state").getAsInt() == CANCELLED) {
                return fail("2", order == null ? "订单不存在" : "服务完成后才能评价");
            }
            if (order.has("comment")) {
                return fail("2", "该订单已评价");
            }
            for (String s : new String[]{"score1", "score2", "score3"}) {
                if (req.getInt(s) < 1 || req.getInt(s) > 5) {
                    return fail("2", "请评分");
                }
            }
            if (req.get("reason").isEmpty()) {
                return fail("2", "请选择标签");
            }
            order.add("comment", obj("score1", req.getInt("score1"), "score2", req.getInt("score2"),
                    "score3", req.getInt("score3"), "reason", req.get("reason"), "content", req.get("content")));
            order.addProperty("comment_state", 1);
            return ok();
        });
    }

    /** The company's own waiting application (dataid) passed (1) or refused (2). */
    private static Backend.Reply answerApplication(Backend b, Backend.Req req, int state) {
        JsonObject apply = b.findBy("companyApplies", "applyid", req.get("dataid"));
        if (apply == null || apply.get("state").getAsInt() != 0 || !"1".equals(req.userType)
                || !apply.get("companyid").getAsString().equals(req.user.get("userid").getAsString())) {
            return fail("2", "申请不存在");
        }
        apply.addProperty("state", state);
        if (state == 1) {
            b.findBy("aunts", "userid", apply.get("auntid").getAsString()).add("companyid", apply.get("companyid"));
        }
        return ok();
    }

    private static Backend.Reply complain(Backend b, Backend.Req req, String userid) {
        JsonObject order = b.findBy("orders", "orderid", req.get("orderid"));
        if (order == null || !serves(order, req.userType, userid) || !req.user.get("userid").getAsString().equals(userid)) {
            return fail("2", "订单不存在");
        }
        if (req.get("content").trim().isEmpty()) {
            return fail("2", "请输入投诉内容");
        }
        b.table("complaints").add(obj("complaintid", b.nextId("complaints", "complaintid"),
                "orderid", order.get("orderid"), "userid", req.user.get("userid"), "user_type", req.userType,
                "content", req.get("content")));
        return ok();
    }

    /** the company's (user type 1) or one of its aunts' (0) order */
    private static boolean serves(JsonObject order, String userType, String userid) {
        if ("1".equals(userType)) {
            return order.get("companyid").getAsString().equals(userid);
        }
        for (JsonElement a : auntList(order)) {
            if (a.getAsJsonObject().get("auntid").getAsString().equals(userid)) {
                return true;
            }
        }
        return false;
    }

    private static JsonArray auntList(JsonObject order) {
        return order.has("auntList") ? order.getAsJsonArray("auntList") : new JsonArray();
    }

    /** the order named by the posted orderid, when it is the logged-in company's */
    private static JsonObject companyOrder(Backend b, Backend.Req req) {
        JsonObject order = b.findBy("orders", "orderid", req.get("orderid"));
        if (order == null || !"1".equals(req.userType)
                || !order.get("companyid").getAsString().equals(req.user.get("userid").getAsString())) {
            return null;
        }
        return order;
    }

    private static JsonObject payInfo(JsonObject order) {
        JsonObject info = new JsonObject();
        for (String k : new String[]{"order_type", "unit_price", "deposit_price", "other_pirce", "tip_price",
                "servertime", "peoplecount", "month", "singlepay"}) {
            if (order.has(k)) {
                info.add(k, order.get(k));
            }
        }
        return info;
    }

    private static double num(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsDouble() : 0;
    }

    /** the fee still due: per visit, a package, or months of a monthly order (months 0: the first due) */
    static double due(JsonObject order, int months) {
        double unit = num(order, "unit_price"), deposit = num(order, "deposit_price"), other = num(order, "other_pirce");
        if (order.has("maintenance_price")) {
            return num(order, "maintenance_price");
        }
        if (!order.has("month")) {
            return money(unit * num(order, "servertime") * Math.max(1, num(order, "peoplecount")) - deposit + other);
        }
        if (num(order, "order_type") != 0) {
            return money(num(order, "servertime") * unit / 4 + other - deposit);
        }
        int month = (int) num(order, "month");
        if (month == 0) {
            return other;
        }
        if (months == 0) {
            months = month == 1 || num(order, "singlepay") != 1 ? month : 1;
        }
        return money(months == month ? months * unit - deposit + other : months * unit);
    }

    private static boolean usable(JsonObject coupon, JsonObject order, double amount) {
        return coupon.get("state").getAsInt() == 0
                && (coupon.get("categoryid").getAsInt() == 0 || coupon.get("categoryid").getAsInt() == order.get("categoryid").getAsInt())
                && amount >= coupon.get("condition").getAsDouble();
    }

    /** order/pay and order/payMonth: the fee less the coupon; a balance payment is settled here */
    private static Backend.Reply pay(Backend b, Backend.Req req, int months) {
        JsonObject order = companyOrder(b, req);
        if (order == null || order.get("state").getAsInt() != FINISHED) {
            return fail("2", order == null ? "订单不存在" : "该订单当前无需支付");
        }
        double amount = due(order, months);
        JsonObject coupon = null;
        if (!req.get("couponid").isEmpty()) {
            coupon = b.findBy("coupons", "couponid", req.get("couponid"));
            if (coupon == null || !coupon.get("companyid").getAsString().equals(req.user.get("userid").getAsString())
                    || !usable(coupon, order, amount)) {
                return fail("2", "优惠券不可用");
            }
            amount = Math.max(0, money(amount - coupon.get("discount").getAsDouble()));
        }
        String type = req.get("pay_type");
        if ("0".equals(type) && amount > 0) {
            return fail("2", "请选择支付方式");
        }
        if ("3".equals(type) && balance(req.user) < amount) {
            return fail("2", "余额不足");
        }
        boolean handOver = "1".equals(type) || "2".equals(type);
        b.table("payments").add(obj("payid", b.nextId("payments", "payid"), "orderid", order.get("orderid"),
                "pay_type", type, "amount", amount, "couponid", req.get("couponid"), "month", months,
                "state", handOver ? "wait" : "paid"));
        if (coupon != null) {
            coupon.addProperty("state", 1);
        }
        if (handOver) {
            return ok(obj("orderid", order.get("orderid"), "pay", handOver(type, amount, order)));
        }
        req.user.addProperty("balance", money(balance(req.user) - amount));
        order.addProperty("state", PAID);
        return ok(obj("orderid", order.get("orderid")));
    }

    /** what Alipay (1) or WeChat (2) is handed: the order string, or the signed request fields */
    private static JsonObject handOver(String type, double amount, JsonObject order) {
        String trade = "T" + order.get("orderid").getAsString() + "_" + System.nanoTime();
        if ("1".equals(type)) {
            // The body holds only the trade number, amount and subject, with no app_id, method,
            // biz_content or sign, whereas Alipay's app SDK expects an order string signed with
            // the merchant's private key.
            return obj("body", "out_trade_no=" + trade + "&total_amount=" + amount + "&subject=" + order.get("servername").getAsString());
        }
        String prepay = "wx" + trade;
        // The prepayid is built here from the order id and the clock, whereas WeChat Pay issues a
        // prepay_id only from its own unified-order call. The sign here hashes only prepayid plus
        // amount, whereas WeChat Pay signs all the sorted request fields with the merchant key.
        return obj("appid", "wx0000000000000000", "partnerid", "1900000109", "prepayid", prepay,
                "noncestr", Backend.md5(trade).substring(0, 16), "timeStamp", String.valueOf(System.currentTimeMillis() / 1000),
                "packagename", "Sign=WXPay", "sign", Backend.md5(prepay + amount).toUpperCase());
    }

    /** what cancelling costs: nothing before an aunt takes the order, then its cancel fee */
    private static double settlement(JsonObject order) {
        return order.get("state").getAsInt() == WAITING ? 0 : num(order, "cancel_fee");
    }

    private static double balance(JsonObject user) {
        return num(user, "balance");
    }

    private static double money(double v) {
        return new BigDecimal(v).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
