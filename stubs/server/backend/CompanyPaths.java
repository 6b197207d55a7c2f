// Stand-in backend: the company: booking, deposit, addresses, staff, orders.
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

final class CompanyPaths {

    /** how far (km) from an address an aunt or company still serves it */
    private static final double REACH_KM = 20;
    private static final int PAGE_SIZE = 20;

    private CompanyPaths() {
    }

    static void register(final Backend b) {
        // the company centre: the stored company, with its pay password state and its staff's skills
        b.on("user/refreshCompanyInfo", req -> {
            if (!"1".equals(req.userType)) {
                return fail("2", "不是团队账号");
            }
            JsonObject info = req.user.deepCopy();
            info.remove("password");
            info.remove("paypassword");
            info.addProperty("paypswstate", str(req.user, "paypassword").isEmpty() ? 0 : 1);
            JsonArray skills = new JsonArray();
            for (JsonObject first : objects(b.db.getAsJsonArray("serverCategories"))) {
                for (JsonObject second : objects(first.getAsJsonArray("secondList"))) {
                    for (JsonObject aunt : staff(b, req.user)) {
                        if (serves(aunt, str(second, "id"))) {
                            skills.add(str(second, "name"));
                            break;
                        }
                    }
                }
            }
            info.add("skillList", skills);
            return ok(obj("userinfo", info));
        });

        // ---- booking ----
        b.on("order/getServerCategory", req -> ok(obj("firstList", b.db.getAsJsonArray("serverCategories"))));

        b.on("order/getThirdCategory", req -> {
            JsonElement list = b.db.getAsJsonObject("thirdCategories").get(req.get("serverid"));
            return ok(obj("firstList", list == null ? new JsonArray() : list));
        });

        b.on("order/canBookListMap", req -> ok(obj(
                "auntList", canBookAunts(b, req.get("latitude"), req.get("longitude"), req.get("serverid")),
                "companyList", canBookCompanies(b, req.get("latitude"), req.get("longitude"), req.get("serverid")))));
        b.on("order/canBookAuntList", req -> ok(obj(
                "auntList", canBookAunts(b, req.get("latitude"), req.get("longitude"), req.get("serverid")))));
        b.on("order/canBookCompanyList", req -> ok(obj(
                "companyList", canBookCompanies(b, req.get("latitude"), req.get("longitude"), req.get("serverid")))));

        // a booking is kept as a temporary order until its deposit is paid (order/order)
        b.on("order/booking", req -> {
            JsonObject category = category(b, req.get("serverid"));
            JsonObject address = b.findBy("addresses", "addressid", req.get("addressid"));
            if (category == null) {
                return fail("2", "服务不存在");
            }
            if (address == null || !str(address, "companyid").equals(str(req.user, "userid"))) {
                return fail("2", "请选择服务地址");
            }
            JsonArray auntList = new JsonArray();
            for (String id : ids(req.get("auntids"))) {
                boolean company = "2".equals(req.get("aunt_type"));
                JsonObject who = b.findBy(company ? "companies" : "aunts", "userid", id);
                if (who == null) {
                    return fail("2", company ? "服务公司不存在" : "服务人员不存在");
                }
                auntList.add(obj("auntid", who.get("userid").getAsInt(), "type", company ? 1 : 0,
                        "name", company ? str(who, "companyName") : str(who, "real_name"),
                        "picurl", str(who, company ? "logourl" : "avatarurl")));
            }
            double unit = req.get("price").isEmpty() ? category.get("price").getAsDouble() : parse(req.get("price"));
            double total = unit * Math.max(1, parse(req.get("expect_time"))) * Math.max(1, parse(req.get("day_time")))
                    * Math.max(1, auntList.size()) + itemsTotal(b, req.get("serverid"), req.get("third_json"))
                    + parse(req.get("tip_price"));
            double money = Math.round(total * b.db.get("depositRate").getAsDouble() * 100) / 100.0;

            JsonObject temp = new JsonObject();
            for (String key : new String[]{"server_time", "expect_time", "day_time", "book", "book_type", "aunt_type",
                    "third_json", "order_target_json", "tip_price", "order_type", "foodselect", "reason_mark", "picids",
                    "need_tools", "m_count", "w_count", "thing_count"}) {
                if (!req.get(key).isEmpty()) {
                    temp.addProperty(key, req.get(key));
                }
            }
            temp.addProperty("tempid", b.nextId("bookings", "tempid"));
            temp.addProperty("companyid", req.user.get("userid").getAsInt());
            temp.addProperty("categoryid", category.get("id").getAsInt());
            temp.addProperty("servername", str(category, "name"));
            temp.addProperty("addressid", req.get("addressid"));
            temp.addProperty("address", str(address, "addressdetail"));
            for (String key : new String[]{"rname", "sex", "phone", "addressname", "addressdetail", "latitude", "longitude"}) {
                temp.addProperty(key, str(address, key));
            }
            temp.addProperty("price", fmt(unit));
            temp.addProperty("money", money);
            temp.addProperty("auntcount", auntList.size());
            temp.add("auntList", auntList);
            b.table("bookings").add(temp);
            return ok(obj("orderInfo", temp));
        });

        // the deposit: pay_type 0 (nothing to pay), 1 Alipay, 2 WeChat, 3 the company's balance
        b.on("order/order", req -> {
            JsonObject temp = b.findBy("bookings", "tempid", req.get("tempid"));
            if (temp == null || !str(temp, "companyid").equals(str(req.user, "userid"))) {
                return fail("2", "订单不存在");
            }
            if (temp.has("orderid")) {
                return fail("2", "订单已提交");
            }
            String payType = req.get("pay_type");
            double money = temp.get("money").getAsDouble();
            if ("3".equals(payType)) {
                double balance = req.user.get("balance").getAsDouble();
                if (balance < money) {
                    return fail("2", "余额不足");
                }
                req.user.addProperty("balance", Math.round((balance - money) * 100) / 100.0);
            } else if (!"1".equals(payType) && !"2".equals(payType) && !("0".equals(payType) && money == 0)) {
                return fail("2", "支付方式错误");
            }
            JsonObject order = temp.deepCopy();
            int orderid = b.nextId("orders", "orderid");
            boolean paid = "3".equals(payType) || "0".equals(payType);
            order.addProperty("orderid", orderid);
            order.addProperty("pay_type", payType);
            order.addProperty("pay_state", paid ? 1 : 0);
            // a paid deposit puts the order in the hall (1: 待接单); an unpaid one waits for the payment
            order.addProperty("state", paid ? 1 : 0);
            order.addProperty("timetitle", "上门时间");
            order.addProperty("exceptTime", parse(str(temp, "expect_time")));
            order.addProperty("addtime", now());
            b.table("orders").add(order);
            temp.addProperty("orderid", orderid);
            JsonObject pay;
            if ("1".equals(payType)) {
                // In this stub the Alipay order string is built locally as plain, unsigned
                // `out_trade_no`, `subject` and `total_amount` parameters. Alipay's app payment
                // instead takes an order string signed with the merchant's private key, which
                // carries `app_id`, `method` and `biz_content` among its fields.
                pay = obj("body", "out_trade_no=" + orderid + "&subject=" + str(temp, "servername") + "&total_amount=" + fmt(money));
            } else if ("2".equals(payType)) {
                // In this stub the WeChat Pay parameters are built locally: the `appid` and
                // `partnerid` are fixed, the `prepayid` comes from the order id, and the sign is
                // an MD5 of that `prepayid` alone. WeChat Pay's app payment instead needs a
                // `prepayid` issued by its unified-order API and a sign computed over all these
                // fields with the merchant key.
                pay = obj("appid", "wx-standin", "partnerid", "standin", "prepayid", "prepay-" + orderid,
                        "noncestr", Backend.newToken(), "timeStamp", "" + System.currentTimeMillis() / 1000,
                        "packagename", "Sign=WXPay", "sign", Backend.md5("prepay-" + orderid));
            } else {
                return new Backend.Reply("1", "支付成功", obj("orderid", orderid));
            }
            return ok(obj("orderid", orderid, "pay", pay));
        });

        b.on("order/checkPayPassword", req -> {
            // kept as the app posts it: three rounds of MD5
            String stored = str(req.user, "paypassword");
            if (stored.isEmpty()) {
                return fail("2", "请先设置支付密码");
            }
            return stored.equals(req.get("paypassword")) ? ok() : fail("2", "支付密码错误");
        });

        // ---- addresses ----
        b.on("getAddressList", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject a : b.all("addresses", "companyid", str(req.user, "userid"))) {
                JsonObject row = a.deepCopy();
                String serverid = req.get("categoryid");
                int aunts = serverid.isEmpty() ? 1 : canBookAunts(b, str(a, "latitude"), str(a, "longitude"), serverid).size();
                int companies = serverid.isEmpty() ? 0 : canBookCompanies(b, str(a, "latitude"), str(a, "longitude"), serverid).size();
                row.addProperty("choose_state", aunts + companies > 0 ? 1 : 0);
                row.addProperty("fast_state", aunts > 0 ? 0 : 1);
                list.add(row);
            }
            return ok(obj("addressList", list));
        });

        b.on("addAddress", req -> {
            if (req.get("rname").isEmpty() || req.get("phone").isEmpty() || req.get("latitude").isEmpty()
                    || req.get("longitude").isEmpty()) {
                return fail("2", "请完善地址信息");
            }
            JsonObject a = new JsonObject();
            a.addProperty("addressid", b.nextId("addresses", "addressid"));
            a.addProperty("companyid", req.user.get("userid").getAsInt());
            b.table("addresses").add(a);
            return saveAddress(b, req, a);
        });

        b.on("editAddress", req -> {
            JsonObject a = ownAddress(b, req);
            return a == null ? fail("2", "地址不存在") : saveAddress(b, req, a);
        });

        b.on("delAddress", req -> {
            JsonObject a = ownAddress(b, req);
            if (a == null) {
                return fail("2", "地址不存在");
            }
            b.table("addresses").remove(a);
            return ok();
        });

        // ---- staff ----
        b.on("getStaffList", req -> page(staffRows(staff(b, req.user)), req.getInt("page"), "staffList"));

        b.on("getStaffListWithServer", req -> {
            List<JsonObject> aunts = new ArrayList<>();
            for (JsonObject aunt : staff(b, req.user)) {
                if (serves(aunt, req.get("serverid"))) {
                    aunts.add(aunt);
                }
            }
            JsonObject category = category(b, req.get("serverid"));
            if (aunts.isEmpty() || category == null) {
                return ok();
            }
            Backend.Reply p = page(staffRows(aunts), req.getInt("page"), "auntList");
            JsonObject group = p.r.getAsJsonObject();
            group.addProperty("categoryName", str(category, "name"));
            group.addProperty("serverid", category.get("id").getAsInt());
            group.addProperty("havemore", p.havemore);
            JsonArray groups = new JsonArray();
            groups.add(group);
            return ok(obj("staffServerList", groups));
        });

        // aunts outside this company whose name or phone holds the keyword
        b.on("searchStaff", req -> {
            List<JsonObject> found = new ArrayList<>();
            String key = req.get("keywrod");
            for (JsonObject aunt : objects(b.table("aunts"))) {
                if (!str(aunt, "companyid").equals(str(req.user, "userid")) && !key.isEmpty()
                        && (str(aunt, "real_name").contains(key) || str(aunt, "phone").contains(key))) {
                    found.add(aunt);
                }
            }
            return page(staffRows(found), req.getInt("page"), "staffList");
        });

        // an invitation, which the aunt accepts later (company/comfirmAdd)
        b.on("addStaff", req -> {
            JsonObject aunt = b.findBy("aunts", "userid", req.get("auntid"));
            if (aunt == null) {
                return fail("2", "阿姨不存在");
            }
            if (str(aunt, "companyid").equals(str(req.user, "userid"))) {
                return fail("2", "该阿姨已是您的员工");
            }
            b.table("staffInvites").add(obj("companyid", req.user.get("userid").getAsInt(),
                    "auntid", aunt.get("userid").getAsInt(), "state", 0, "addtime", now()));
            return ok();
        });

        b.on("delStaff", req -> {
            int removed = 0;
            for (String id : ids(req.get("auntids"))) {
                JsonObject aunt = b.findBy("aunts", "userid", id);
                if (aunt != null && str(aunt, "companyid").equals(str(req.user, "userid"))) {
                    aunt.addProperty("companyid", 0);
                    removed++;
                }
            }
            return removed == 0 ? fail("2", "删除失败") : ok();
        });

        b.on("home/auntDetail", req -> {
            JsonObject aunt = b.findBy("aunts", "userid", req.get("auntid"));
            if (aunt == null) {
                return fail("2", "阿姨不存在");
            }
            JsonObject info = obj("auntid", str(aunt, "userid"), "name", str(aunt, "real_name"),
                    "avatarurl", str(aunt, "avatarurl"), "age", age(aunt), "origin_place", str(aunt, "origin_place"),
                    "score", aunt.has("score") ? aunt.get("score").getAsFloat() : 0f,
                    "register", aunt.has("register") ? str(aunt, "register") : LocalDate.now().toString());
            for (String key : new String[]{"nation", "marriage", "political", "culture", "religion", "language",
                    "work_his", "height", "weight", "constellation", "zodiac", "self_comment"}) {
                if (aunt.has(key)) {
                    info.add(key, aunt.get(key));
                }
            }
            return ok(obj("auntInfo", info));
        });

        // ---- orders: assigning aunts, prices, transfers ----
        b.on("sendOrder", req -> {
            JsonObject order = b.findBy("orders", "orderid", req.get("orderid"));
            if (order == null || !str(order, "companyid").equals(str(req.user, "userid"))) {
                return fail("2", "订单不存在");
            }
            JsonArray aunts = ownStaff(b, req.user, req.get("auntid"));
            if (aunts == null) {
                return fail("2", "只能指派本公司的阿姨");
            }
            order.add("auntList", aunts);
            order.addProperty("auntcount", aunts.size());
            // taken by the company's aunt: 2 (待出发)
            order.addProperty("auntid", aunts.get(0).getAsJsonObject().get("auntid").getAsInt());
            order.addProperty("issend", 1);
            order.addProperty("state", 2);
            return new Backend.Reply("1", "派单成功", new JsonObject());
        });

        b.on("changeAunt", req -> {
            JsonObject order = b.findBy("orders", "orderid", req.get("orderid"));
            if (order == null) {
                return fail("2", "订单不存在");
            }
            JsonArray aunts = ownStaff(b, req.user, req.get("auntid"));
            if (aunts == null) {
                return fail("2", "只能指派本公司的阿姨");
            }
            order.add("auntList", aunts);
            order.addProperty("auntcount", aunts.size());
            order.addProperty("auntid", aunts.get(0).getAsJsonObject().get("auntid").getAsInt());
            return ok(obj("orderid", req.get("orderid")));
        });

        b.on("order/modifyPrice", req -> {
            JsonObject order = b.findBy("orders", "orderid", req.get("orderid"));
            if (order == null) {
                return fail("2", "订单不存在");
            }
            if (parse(req.get("price")) <= 0) {
                return fail("2", "请输入正确的价格");
            }
            order.addProperty("price", req.get("price"));
            order.addProperty("expected_price", req.get("price"));
            order.addProperty("monthmoney", parse(req.get("price")));
            if (!req.get("month").isEmpty()) {
                order.addProperty("month", req.get("month"));
            }
            // a price agreed at the interview: the order goes on to 3 (待服务)
            if (order.has("state") && order.get("state").getAsInt() == 11) {
                order.addProperty("state", 3);
            }
            return ok();
        });

        // the money goes to each aunt named, out of the company's balance
        b.on("transfer", req -> {
            JsonArray aunts = ownStaff(b, req.user, req.get("auntid"));
            double money = parse(req.get("money"));
            if (aunts == null) {
                return fail("2", "只能转账给本公司的阿姨");
            }
            if (money <= 0) {
                return fail("2", "请输入正确的金额");
            }
            double balance = req.user.get("balance").getAsDouble();
            if (balance < money * aunts.size()) {
                return fail("2", "余额不足");
            }
            req.user.addProperty("balance", Math.round((balance - money * aunts.size()) * 100) / 100.0);
            for (JsonObject row : objects(aunts)) {
                JsonObject aunt = b.findBy("aunts", "userid", str(row, "auntid"));
                double has = aunt.has("balance") ? aunt.get("balance").getAsDouble() : 0;
                aunt.addProperty("balance", Math.round((has + money) * 100) / 100.0);
                b.table("transfers").add(obj("companyid", req.user.get("userid").getAsInt(),
                        "auntid", aunt.get("userid").getAsInt(), "money", money, "addtime", now()));
            }
            return ok();
        });

        // ---- the company's profile and its order detail ----
        b.on("home/companyDetail", req -> {
            JsonObject company = b.findBy("companies", "userid", req.get("companyid"));
            if (company == null) {
                return fail("2", "公司不存在");
            }
            JsonObject info = obj("companyid", company.get("userid").getAsInt(),
                    "name", str(company, "companyName").isEmpty() ? str(company, "name") : str(company, "companyName"),
                    "logo_url", str(company, "logourl"), "address", str(company, "address"),
                    "profile", str(company, "profile"), "year_create", str(company, "year_create"),
                    "people_count", company.has("people_count") ? company.get("people_count").getAsInt() : 0);
            List<String> business = new ArrayList<>();
            for (JsonObject first : objects(b.db.getAsJsonArray("serverCategories"))) {
                for (JsonObject second : objects(first.getAsJsonArray("secondList"))) {
                    if (serves(company, str(second, "id"))) {
                        business.add(str(second, "name"));
                    }
                }
            }
            info.addProperty("main_business", String.join("、", business));
            if (company.has("company_detail")) {
                info.add("company_detail", company.get("company_detail"));
            }
            info.add("picurllist", company.has("picurllist") ? company.get("picurllist") : new JsonArray());
            JsonArray aunts = new JsonArray();
            for (JsonObject aunt : staff(b, company)) {
                aunts.add(auntRow(aunt, null, null));
            }
            return ok(obj("companyInfo", info, "auntList", aunts));
        });

        b.on("order/companyOrderDetail", req -> {
            JsonObject order = b.findBy("orders", "orderid", req.get("orderid"));
            if (order == null || !str(order, "companyid").equals(str(req.user, "userid"))) {
                return fail("2", "订单不存在");
            }
            return ok(obj("orderInfo", order));
        });
    }

    // ---- helpers ----

    private static Backend.Reply saveAddress(Backend b, Backend.Req req, JsonObject a) {
        for (String key : new String[]{"rname", "sex", "phone", "addressname", "addresssubstring", "addressdetail",
                "provience", "city", "area", "latitude", "longitude"}) {
            a.addProperty(key, req.get(key));
        }
        String isDefault = "1".equals(req.get("isdefault")) ? "1" : "0";
        if ("1".equals(isDefault)) {
            for (JsonObject other : b.all("addresses", "companyid", str(req.user, "userid"))) {
                other.addProperty("isdefault", "0");
            }
        }
        a.addProperty("isdefault", isDefault);
        return ok();
    }

    private static JsonObject ownAddress(Backend b, Backend.Req req) {
        JsonObject a = b.findBy("addresses", "addressid", req.get("addressid"));
        return a != null && str(a, "companyid").equals(str(req.user, "userid")) ? a : null;
    }

    /** the aunts named (comma-joined ids) as order rows, or null when one is not the company's staff */
    private static JsonArray ownStaff(Backend b, JsonObject company, String auntids) {
        JsonArray rows = new JsonArray();
        for (String id : ids(auntids)) {
            JsonObject aunt = b.findBy("aunts", "userid", id);
            if (aunt == null || !str(aunt, "companyid").equals(str(company, "userid"))) {
                return null;
            }
            JsonObject row = obj("auntid", aunt.get("userid").getAsInt(), "name", str(aunt, "real_name"),
                    "phone", str(aunt, "phone"), "picurl", str(aunt, "avatarurl"), "age", age(aunt));
            row.addProperty("score", aunt.has("score") ? aunt.get("score").getAsFloat() : 0f);
            rows.add(row);
        }
        return rows.size() == 0 ? null : rows;
    }

    private static List<JsonObject> staff(Backend b, JsonObject company) {
        return b.all("aunts", "companyid", str(company, "userid"));
    }

    private static List<JsonObject> staffRows(List<JsonObject> aunts) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject aunt : aunts) {
            rows.add(obj("auntid", aunt.get("userid").getAsInt(), "name", str(aunt, "real_name"),
                    "age", "" + age(aunt), "picurl", str(aunt, "avatarurl"), "originPlace", str(aunt, "origin_place"),
                    "idCardNumber", str(aunt, "idcard_num"),
                    "score", aunt.has("score") ? aunt.get("score").getAsFloat() : 0f));
        }
        return rows;
    }

    /** one page of rows under the key, havemore 1 while more follow */
    private static Backend.Reply page(List<JsonObject> rows, int page, String key) {
        int from = Math.max(0, (Math.max(page, 1) - 1) * PAGE_SIZE);
        int to = Math.min(rows.size(), from + PAGE_SIZE);
        JsonArray list = new JsonArray();
        for (int i = from; i < to; i++) {
            list.add(rows.get(i));
        }
        Backend.Reply reply = ok(obj(key, list));
        reply.havemore = to < rows.size() ? 1 : 0;
        return reply;
    }

    private static List<JsonObject> canBookAunts(Backend b, String lat, String lng, String serverid) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject aunt : objects(b.table("aunts"))) {
            Double d = distance(aunt, lat, lng);
            if (serves(aunt, serverid) && d != null && d <= REACH_KM && "1".equals(str(aunt, "state"))) {
                found.add(auntRow(aunt, String.format("%.1f", d), serverid));
            }
        }
        return found;
    }

    private static List<JsonObject> canBookCompanies(Backend b, String lat, String lng, String serverid) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject company : objects(b.table("companies"))) {
            Double d = distance(company, lat, lng);
            if (serves(company, serverid) && d != null && d <= REACH_KM) {
                found.add(obj("companyid", company.get("userid").getAsInt(), "logourl", str(company, "logourl"),
                        "name", str(company, "companyName"), "latitude", str(company, "latitude"),
                        "longitude", str(company, "longitude"), "auntlist", companyAunts(b, company, serverid)));
            }
        }
        return found;
    }

    /** the company's aunts who serve that service */
    private static JsonArray companyAunts(Backend b, JsonObject company, String serverid) {
        JsonArray aunts = new JsonArray();
        for (JsonObject aunt : staff(b, company)) {
            if (serves(aunt, serverid)) {
                aunts.add(auntRow(aunt, null, null));
            }
        }
        return aunts;
    }

    private static JsonObject auntRow(JsonObject aunt, String distance, String serverid) {
        JsonObject row = obj("auntid", aunt.get("userid").getAsInt(), "avatarurl", str(aunt, "avatarurl"),
                "name", str(aunt, "real_name"), "origin_place", str(aunt, "origin_place"), "age", "" + age(aunt),
                "score", aunt.has("score") ? aunt.get("score").getAsFloat() : 0f,
                "latitude", str(aunt, "latitude"), "longitude", str(aunt, "longitude"),
                "king_state", aunt.has("king_state") ? str(aunt, "king_state") : "0");
        if (distance != null) {
            row.addProperty("distance", distance);
        }
        if (serverid != null) {
            row.addProperty("thirdids", serverid);
        }
        return row;
    }

    /** the second-level service of that id */
    private static JsonObject category(Backend b, String serverid) {
        for (JsonObject first : objects(b.db.getAsJsonArray("serverCategories"))) {
            for (JsonObject second : objects(first.getAsJsonArray("secondList"))) {
                if (str(second, "id").equals(serverid)) {
                    return second;
                }
            }
        }
        return null;
    }

    /** the items picked (third_json: id and count) at their listed prices */
    private static double itemsTotal(Backend b, String serverid, String thirdJson) {
        JsonElement firsts = b.db.getAsJsonObject("thirdCategories").get(serverid);
        if (thirdJson.isEmpty() || firsts == null || !thirdJson.trim().startsWith("[")) {
            return 0;
        }
        double sum = 0;
        for (JsonObject picked : objects(com.google.gson.JsonParser.parseString(thirdJson).getAsJsonArray())) {
            for (JsonObject first : objects(firsts.getAsJsonArray())) {
                for (JsonObject item : objects(first.getAsJsonArray("secondList"))) {
                    if (str(item, "id").equals(str(picked, "id")) && item.has("price")) {
                        sum += item.get("price").getAsDouble() * Math.max(1, parse(str(picked, "count")));
                    }
                }
            }
        }
        return sum;
    }

    private static boolean serves(JsonObject who, String serverid) {
        if (!who.has("servers")) {
            return false;
        }
        for (JsonElement e : who.getAsJsonArray("servers")) {
            if (e.getAsString().equals(serverid)) {
                return true;
            }
        }
        return false;
    }

    private static Double distance(JsonObject who, String lat, String lng) {
        try {
            double la1 = Math.toRadians(Double.parseDouble(str(who, "latitude")));
            double la2 = Math.toRadians(Double.parseDouble(lat));
            double dLng = Math.toRadians(Double.parseDouble(str(who, "longitude")) - Double.parseDouble(lng));
            double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLng / 2), 2);
            return 2 * 6371 * Math.asin(Math.sqrt(h));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static int age(JsonObject aunt) {
        String birthday = str(aunt, "birthday");
        return birthday.length() < 4 ? 0 : LocalDate.now().getYear() - Integer.parseInt(birthday.substring(0, 4));
    }

    static List<String> ids(String joined) {
        List<String> out = new ArrayList<>();
        for (String s : joined.split(",")) {
            if (!s.trim().isEmpty()) {
                out.add(s.trim());
            }
        }
        return out;
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> out = new ArrayList<>();
        if (array != null) {
            for (JsonElement e : array) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static double parse(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String fmt(double d) {
        return d == Math.rint(d) ? "" + (long) d : "" + d;
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }
}
