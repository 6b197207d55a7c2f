/*
 * Builds the rows of an order-detail screen for each kind of order. Each of the ten nested classes
 * extends GenOrderDetailModel, passes its four constructor arguments straight to it, and overrides
 * five hooks that return lists of Views for the time, content, rule, income and other sections.
 * Each hook chooses rows from the inherited numeric state, the order's category id and, in some
 * hooks, whether userType is "0". It then builds each row with the base class's view factories,
 * and rows appear in the order the adds run. The classes share no state; each call reads the
 * inherited orderDetailValue field and creates new Views.
 */
package com.fenrotix.auntserver.Utils.OrderTypes;

import android.content.Context;
import android.view.View;

import com.fenrotix.auntserver.Data.Model.OrderDetailValue;
import com.fenrotix.auntserver.Event.OrderDetailMessage;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.GenOrderDetailModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no members of its own; only its static nested subclasses are used.
 */
public class OrderTypes {

    /**
     * The simplest variant shows only a visit-time row, whatever the state, and returns null for
     * the other four sections.
     */
    public static class BaseServer extends GenOrderDetailModel {

        /**
         * Forwards all four arguments unchanged; the base class exposes the state, userType and
         * orderDetailValue fields that the hooks below read.
         */
        public BaseServer(OrderDetailValue orderDetailValue, Context context, String userType, String orderStateNow) {
            super(orderDetailValue, context, userType, orderStateNow);
        }

        @Override
        public List<View> getTimeLine() {
            List<View> timeList = new ArrayList<View>();
            timeList.add(getLineView("上门时间", orderDetailValue.getServer_time()));
            return timeList;
        }

        @Override
        public List<View> getContentLine() {
            // Returns null rather than an empty list for each section this type leaves out, so
            // code that iterates these results has to allow for null.
            return null;
        }
        @Override
        public List<View> getRuleLine() {
            return null;
        }
        @Override
        public List<View> getIncomeLine() {
            return null;
        }
        @Override
        public List<View> getOtherLine() {
            return null;
        }
    }

    public static class MonthCare extends GenOrderDetailModel {

        public MonthCare(OrderDetailValue orderDetailValue, Context context, String userType, String orderStateNow) {
            super(orderDetailValue, context, userType, orderStateNow);
        }

        @Override
        public List<View> getTimeLine() {
            List<View> timeList = new ArrayList<View>();
            // Mixing || with | still tests for state 4, 5 or 6, because | binds tighter and both
            // operands are plain booleans. In those states start and end time replace the visit
            // time.
            if (state == 4 || state == 5 | state == 6) {
                timeList.add(getLineView("开始时间", orderDetailValue.getStart_time()));
                timeList.add(getLineView("结束时间", orderDetailValue.getEnd_time()));
            } else {
                timeList.add(getLineView("上门时间", orderDetailValue.getServer_time()));
            }
            return timeList;
        }

        @Override
        public List<View> getContentLine() {
            return null;
        }

        @Override
        public List<View> getRuleLine() {
            List<View> ruleList = new ArrayList<View>();
            // The value is the fixed 26 with unit 天/月, not a field of the order, so every order of
            // this type shows the same frequency.
            ruleList.add(getSpannerLineView("服务频次","26","天/月"));
            return ruleList;
        }

        @Override
        public List<View> getIncomeLine() {
            return null;
        }

        @Override
        public List<View> getOtherLine() {
            List<View> otherList = new ArrayList<View>();
            // The remark row reads book here, while MedicalVisits, SecondsKill and PackageServer
            // read reason_mark for the same label.
            otherList.add(getWrapLineView("备注", orderDetailValue.getBook() , 3));
            // The picture row is appended only for a non-null, non-empty list, so an order without
            // pictures ends the section at the remark row.
            if (orderDetailValue.getPicurlList() != null && orderDetailValue.getPicurlList().size() > 0) {
                otherList.add(getPicView(orderDetailValue.getPicurlList()));
            }
            return otherList;
        }
    }

    public static class MedicalVisits extends GenOrderDetailModel {

        public MedicalVisits(OrderDetailValue orderDetailValue, Context context, String userType, String orderStateNow) {
            super(orderDetailValue, context, userType, orderStateNow);
        }

        @Override
        public List<View> getTimeLine() {
            List<View> timeList = new ArrayList<View>();
            // State 4 shows only the start time, states 5 and 6 add the end time, and any other
            // state shows the visit time instead.
            if (state == 4 || state == 5 | state == 6) {
                timeList.add(getLineView("开始时间", orderDetailValue.getStart_time()));
                if (state == 5 || state == 6) {
                    timeList.add(getLineView("结束时间", orderDetailValue.getEnd_time()));
                }
            } else {
                timeList.add(getLineView("上门时间", orderDetailValue.getServer_time()));
            }
            return timeList;
        }

        @Override
        public List<View> getContentLine() {
            List<View> contentList = new ArrayList<View>();
            // The content description uses the multiple-line view, whereas HouseServer shows the
            // same field with the single-line view.
            contentList.add(getMultipleLineView("服务内容", orderDetailValue.getContentdes()));
            return contentList;
        }

        @Override
        public List<View> getRuleLine() {
            return null;
        }

        @Override
        public List<View> getIncomeLine() {
            List<View> incomeList = new ArrayList<View>();
            if (state == 6) {
                incomeList.add(getSpannerLineViewAndIfZero("实际收入", orderDetailValue.getExpectedIncome(), "元"));
            } else if (state == 5) {
                // State 5 always uses the overload that also takes the order and the ZenZhiFuWuFei
                // tag, with no userType check; TimerCountsCareServer requires userType "0" as
                // well.
                incomeList.add(getSpannerLineView(orderDetailValue, OrderDetailMessage.OrderDetailType.ZenZhiFuWuFei, "预计收入", orderDetailValue.getExpectedIncome(), "元"));
            } else {
                incomeList.add(getSpannerLineViewAndIfZero("预计收入", orderDetailValue.getExpectedIncome(), "元"));
            }
            return incomeList;
        }

        @Override
        public List<View> getOtherLine() {
            List<View> otherList = new ArrayList<View>();
            otherList.add(getWrapLineView("备注", orderDetailValue.getReason_mark(), 3));
            if (orderDetailValue.getPicurlList() != null && orderDetailValue.getPicurlList().size() > 0) {
                otherList.add(getPicView(orderDetailValue.getPicurlList()));
            }
            return otherList;
        }
    }

    public static class RepairCareServer extends GenOrderDetailModel {

        public RepairCareServer(OrderDetailValue orderDetailValue, Context context, String userType, String orderStateNow) {
            super(orderDetailValue, context, userType, orderStateNow);
        }

        @Override
        public List<View> getTimeLine() {
            List<View> timeList = new ArrayList<View>();
            // The layout matches MedicalVisits, except that state 12 joins 5 and 6 in showing both
            // start and end time.
            if (state == 4 || state == 5 | state == 6 || state == 12) {
                timeList.add(getLineView("开始时间", orderDetailValue.getStart_time()));
                if (state == 5 || state == 6|| state == 12) {
                    timeList.add(getLineView("结束时间", orderDetailValue.getEnd_time()));
                }
            } else {
                timeList.add(getLineView("上门时间", orderDetailValue.getServer_time()));
            }
            return timeList;
        }

        @Override
        public List<View> getContentLine() {
            List<View> contentList = new ArrayList<View>();
            contentList.add(getMultipleLineView("服务内容", orderDetailValue.getContentdes()));
            return contentList;
        }

        @Override
        public List<View> getRuleLine() {
            return null;
        }

        @Override
        public List<View> getIncomeLine() {
            List<View> incomeList = new ArrayList<View>();
            if (state == 5) {
                // With state 5, userType "0" gets the XiuGaiFeiYong-tagged row and any other value
                // gets the plain row. userType must be non-null because equals is called on it.
                if (userType.equals("0")) {
                    incomeList.add(getSpannerLineView(orderDetailValue, OrderDetailMessage.OrderDetailType.XiuGaiFeiYong, "订单费用", orderDetailValue.getExpectedIncome(), "元"));
                } else {
                    incomeList.add(getSpannerLineViewAndIfZero("订单费用", orderDetailValue.getExpectedIncome(), "元"));
                }
            } else if (state == 6) {
                incomeList.add(getSpannerLineViewAndIfZero("实际收入", orderDetailValue.getExpectedIncome(), "元"));
            } else if(state == 12){
                incomeList.add(getSpannerLineViewAndIfZero("订单费用", orderDetailValue.getExpectedIncome(), "元"));
            }
            return incomeList;
        }

        @Override
        public List<View> getOtherLine() {
            List<View> otherList = new ArrayList<View>();
            otherList.add(getWrapLineView("备注", orderDetailValue.getBook(), 3));
            if (orderDetailValue.getPicurlList() != null && orderDetailValue.getPicurlList().size() > 0) {
                otherList.add(getPicView(orderDetailValue.getPicurlList()));
            }
            return otherList;
        }
    }

    public static class SecondsKill extends GenOrderDetailModel {

        public SecondsKill(OrderDetailValue orderDetailValue, Context context, String userType, String orderStateNow) {
            super(orderDetailValue, context, userType, orderStateNow);
        }

        @Override
        public List<View> getTimeLine() {
            List<View> timeList = new ArrayList<View>();
            // State 5 is absent from this test, so unlike most variants a state-5 order shows the
            // visit time rather than start and end.
            if (state == 6 || state == 4) {
                timeList.add(getLineView("开始时间", orderDetailValue.getStart_time()));
                if (state == 6) {
                    timeList.add(getLineView("结束时间", orderDetailValue.getEnd_time()));
                }
            } else {
                timeList.add(getLineView("上门时间", orderDetailValue.getServer_time()));
            }
            return timeList;
        }

        @Override
        public List<View> getContentLine() {
            List<View> contentList = new ArrayList<View>();
            // Content reads combostr with the single-line view.
            contentList.add(getLineView("服务内容", orderDetailValue.getCombostr()));
            return contentList;
        }

        @Override
        public List<View> getRuleLine() {
            return null;
        }

        @Override
        public List<View> getIncomeLine() {
            List<View> incomeList = new ArrayList<View>();
            // There are only two cases: 实际收入 for state 6 and 预计收入 for every other state.
            if (state == 6) {
                incomeList.add(getSpannerLineViewAndIfZero("实际收入", orderDetailValue.getExpectedIncome(), "元"));
            } else {
                incomeList.add(getSpannerLineViewAndIfZero("预计收入", orderDetailValue.getExpectedIncome(), "元"));
            }
            return incomeList;
        }

        @Override
        public List<View> getOtherLine() {
            List<View> otherList = new ArrayList<View>();
            otherList.add(getWrapLineView("备注", orderDetailValue.getReason_mark(), 3));
            if (orderDetailValue.getPicurlList() != null && orderDetailValue.getPicurlList().size() > 0) {
                otherList.add(getPicView(orderDetailValue.getPicurlList()));
            }
            return otherList;
        }
    }

    public static class TimerCountsCareServer extends GenOrderDetailModel {

        public TimerCountsCareServer(OrderDetailValue orderDetailValue, Context context, String userType, String orderStateNow) {
            super(orderDetailValue, context, userType, orderStateNow);
        }

        @Override
        public List<View> getTimeLine() {
            List<View> timeList = new ArrayList<View>();
            if (state == 4 || state == 5 | state == 6) {
                timeList.add(getLineView("开始时间", orderDetailValue.getStart_time()));
                if (state == 5 || state == 6) {
                    timeList.add(getLineView("结束时间", orderDetailValue.getEnd_time()));
                }
            } else {
                timeList.add(getLineView("上门时间", orderDetailValue.getServer_time()));
            }
            return timeList;
        }

        @Override
        public List<View> getContentLine() {
            return null;
        }

        @Override
        public List<View> getRuleLine() {
            List<View> ruleList = new ArrayList<View>();
            // States 5 and 6 show the recorded server duration as given; other states show
            // expect_time with an hours unit.
            if (state == 6 || state == 5) {
                ruleList.add(getLineView("服务时长", orderDetailValue.getServerDuration()));
            } else {
                ruleList.add(getSpannerLineView("预计时长", orderDetailValue.getExpect_time(), "小时"));
            }
            return ruleList;
        }

        @Override
        public List<View> getIncomeLine() {
            List<View> incomeList = new ArrayList<View>();
            if (state == 6) {
                incomeList.add(getSpannerLineViewAndIfZero("实际收入", orderDetailValue.getExpectedIncome(), "元"));
            } else if (state == 5 && userType.equals("0")) {
                incomeList.add(getSpannerLineView(orderDetailValue, OrderDetailMessage.OrderDetailType.ZenZhiFuWuFei, "预计收入", orderDetailValue.getExpectedIncome(), "元"));
            } else {
                incomeList.add(getSpannerLineViewAndIfZero("预计收入", orderDetailValue.getExpectedIncome(), "元"));
            }

            // This row is added after the income row, so for states 5 and 6 the list holds two
            // rows: income first, then the other_price fee.
            if (state == 5 || state == 6) {
                incomeList.add(getSpannerLineViewAndIfZero("增值服务费", orderDetailValue.getOtherPrice(), "元"));
            }
            return incomeList;
        }

        @Override
        public List<View> getOtherLine() {
            List<View> otherList = new ArrayList<View>();
            otherList.add(getWrapLineView("备注", orderDetailValue.getBook(), 3));
            if (orderDetailValue.getPicurlList() != null && orderDetailValue.getPicurlList().size() > 0) {
                otherList.add(getPicView(orderDetailValue.getPicurlList()));
            }
            return otherList;
        }
    }

    public static class CareServer extends GenOrderDetailModel {

        public CareServer(OrderDetailValue orderDetailValue, Context context, String userType, String orderStateNow) {
            super(orderDetailValue, context, userType, orderStateNow);
        }

        @Override
        public List<View> getTimeLine() {
            List<View> timeList = new ArrayList<View>();
            // Only states 4, 6 and 17 get any rows. Every other state returns an empty list, with
            // no visit-time fallback.
            if (state == 4 || state == 6| state == 17) {
                timeList.add(getLineView("开始时间", orderDetailValue.getStart_time()));
                timeList.add(getLineView("结束时间", orderDetailValue.getEnd_time()));
            }

            return timeList;
        }

        @Override
        public List<View> getContentLine() {
            List<View> contentList = new ArrayList<View>();
            // Rows for category 18 or 14 go between this type row and the arrival and duration
            // rows, so the first row and the last two are present for every category.
            contentList.add(getLineView("住家类型", orderDetailValue.getContentdes()));
            if (orderDetailValue.getCategoryid() == 18) {
                contentList.add(getLineView("陪护对象", orderDetailValue.getCombostr()));
                contentList.add(getLineView("自理能力", orderDetailValue.getAbilities()));
            } else if (orderDetailValue.getCategoryid() == 14) {
                // These three yes/no rows pass raw fields through CommonUtils.getContentByType for
                // their text, and the area row below reuses ordertype as its value.
                contentList.add(getLineView("是否做饭", CommonUtils.getContentByType(orderDetailValue.getNeedTools())));
                contentList.add(getLineView("有无小孩", CommonUtils.getContentByType(orderDetailValue.getAunt_m_count())));
                contentList.add(getLineView("有无老人", CommonUtils.getContentByType(orderDetailValue.getAunt_w_count())));
                contentList.add(getSpannerLineView("房屋面积", orderDetailValue.getOrdertype(), "m²"));
            }
            // Here arrival is in days and the expected duration in months, while MedicalServer
            // shows expect_time in days.
            contentList.add(getSpannerLineView("到岗时间", orderDetailValue.getDay_time(), "天"));
            contentList.add(getSpannerLineView("预计时长", orderDetailValue.getExpect_time(), "月"));
            return contentList;
        }

        @Override
        public List<View> getRuleLine() {
            List<View> ruleList = new ArrayList<View>();
            // This test reads the value object's own getState(), not the inherited state field.
            // The XuFei-tagged wage row is built only when that state is 4, recharge is true and
            // userType is "0".
            if (orderDetailValue.getState() == 4 && orderDetailValue.getRecharge() && userType.equals("0")) {
                ruleList.add(getSpannerLineView(orderDetailValue, OrderDetailMessage.OrderDetailType.XuFei, "月工资", orderDetailValue.getExpected_price(), "元/月"));
            } else {
                // In states 1, 2 and 11, reason_mark is shown as 心理价位 in 元/月. It is skipped when
                // it is exactly "0" and must be non-null, since equals is called on it.
                if (state==1|| state == 2 || state == 11) {
                    if(!orderDetailValue.getReason_mark().equals("0")) {
                        ruleList.add(getSpannerLineView("心理价位", orderDetailValue.getReason_mark(), "元/月"));
                    }
                }else{
                    // For every other state the monthly wage row is added only when expected_price
                    // is present and not the literal "0".
                    if (orderDetailValue.getExpected_price() != null && !orderDetailValue.getExpected_price().equals("0")) {
                        ruleList.add(getSpannerLineViewAndIfZero("月工资", orderDetailValue.getExpected_price(), "元/月"));

                    }
                }
            }
            return ruleList;
        }

        @Override
        public List<View> getIncomeLine() {
            // Returns an empty list rather than null, so this variant has no income rows in any
            // state.
            return new ArrayList<View>();
        }

        @Override
        public List<View> getOtherLine() {
            List<View> otherList = new ArrayList<View>();
            otherList.add(getWrapLineView("备注", orderDetailValue.getBook(), 3));
            if (orderDetailValue.getPicurlList() != null && orderDetailValue.getPicurlList().size() > 0) {
                otherList.add(getPicView(orderDetailValue.getPicurlList()));
            }
            return otherList;
        }
    }

    public static class PackageServer extends GenOrderDetailModel {

        public PackageServer(OrderDetailValue orderDetailValue, Context context, String userType, String orderStateNow) {
            super(orderDetailValue, context, userType, orderStateNow);
        }

        @Override
        public List<View> getTimeLine() {
            List<View> timeList = new ArrayList<View>();
            // Visit time shows for every state except 4 and 6, and those two states get no time
            // rows at all.
            if (state != 4 && state != 6) {
                timeList.add(getLineView("上门时间", orderDetailValue.getServer_time()));
            }
            return timeList;
        }

        @Override
        public List<View> getContentLine() {
            List<View> contentList = new ArrayList<View>();
            contentList.add(getLineView("套餐类型", orderDetailValue.getOrdertype()));
            contentList.add(getLineView("套餐内容", orderDetailValue.getCombostr()));
            return contentList;
        }

        @Override
        public List<View> getRuleLine() {
            List<View> ruleList = new ArrayList<View>();
            // The expiry date is hidden only when the state is 6.
            if (state!=6) {
                ruleList.add(getLineView("有效期至", orderDetailValue.getExpiry_date()));
            }
            // residue degree is in milliseconds
            if (state != 1) {
                // For example, a residue of 90000 becomes 90 before secToTime formats it. State 1
                // shows no remaining-time row.
                ruleList.add(getLineView("剩余时间", CommonUtils.secToTime(orderDetailValue.getResidue_degree() / 1000)));
            }
            return ruleList;
        }

        @Override
        public List<View> getIncomeLine() {
            List<View> incomeList = new ArrayList<View>();
            // Each operand of | is a plain comparison, so the test matches states 17, 6, 7 and 5,
            // which show 到账金额. State 1 shows 预计收入, and any other state returns an empty list.
            if (state == 17 | state == 6 | state == 7 | state == 5) {
                incomeList.add(getSpannerLineViewAndIfZero("到账金额", orderDetailValue.getExpectedIncome(), "元"));
            } else if (state == 1) {
                incomeList.add(getSpannerLineViewAndIfZero("预计收入", orderDetailValue.getExpectedIncome(), "元"));
            }
            return incomeList;
        }

        @Override
        public List<View> getOtherLine() {
            List<View> otherList = new ArrayList<View>();
            // The remark reads reason_mark, the same field MedicalVisits and SecondsKill use for
            // it.
            otherList.add(getWrapLineView("备注", orderDetailValue.getReason_mark(), 3));

            if (orderDetailValue.getPicurlList() != null && orderDetailValue.getPicurlList().size() > 0) {
                otherList.add(getPicView(orderDetailValue.getPicurlList()));
            }
            return otherList;
        }
    }

    public static class HouseServer extends GenOrderDetailModel {

        public HouseServer(OrderDetailValue orderDetailValue, Context context, String userType, String orderStateNow) {
            super(orderDetailValue, context, userType, orderStateNow);
        }

        @Override
        public List<View> getTimeLine() {
            List<View> timeList = new ArrayList<View>();

            // The time layout matches RepairCareServer: state 4 shows only the start time, states
            // 5, 6 and 12 add the end time, and other states show the visit time.
            if (state == 4 || state == 5 | state == 6 || state == 12) {
                timeList.add(getLineView("开始时间", orderDetailValue.getStart_time()));
                if (state == 5 || state == 6 || state == 12) {
                    timeList.add(getLineView("结束时间", orderDetailValue.getEnd_time()));
                }
            } else {
                timeList.add(getLineView("上门时间", orderDetailValue.getServer_time()));
            }
            return timeList;
        }

        @Override
        public List<View> getContentLine() {
            List<View> contentList = new ArrayList<View>();
            contentList.add(getLineView("服务内容", orderDetailValue.getContentdes()));
            return contentList;
        }

        @Override
        public List<View> getRuleLine() {
            List<View> ruleList = new ArrayList<View>();

            // Both area labels read reason_mark with a square-metre unit. Any category other than
            // 19 or 20 gives an empty list.
            if (orderDetailValue.getCategoryid() == 19) {
                ruleList.add(getSpannerLineView("保洁面积", orderDetailValue.getReason_mark(), "m²"));
            } else if (orderDetailValue.getCategoryid() == 20) {
                ruleList.add(getSpannerLineView("房间面积", orderDetailValue.getReason_mark(), "m²"));
            }
            return ruleList;
        }

        @Override
        public List<View> getIncomeLine() {
            List<View> incomeList = new ArrayList<View>();
            // Unlike RepairCareServer, state 12 also gets the userType-dependent XiuGaiFeiYong
            // row. States other than 5, 6 and 12 yield no income rows.
            if (state == 5 || state == 12) {
                if (userType.equals("0")) {
                    incomeList.add(getSpannerLineView(orderDetailValue, OrderDetailMessage.OrderDetailType.XiuGaiFeiYong, "订单费用", orderDetailValue.getExpectedIncome(), "元"));
                } else {
                    incomeList.add(getSpannerLineViewAndIfZero("订单费用", orderDetailValue.getExpectedIncome(), "元"));
                }
            } else if (state == 6) {
                incomeList.add(getSpannerLineViewAndIfZero("实际收入", orderDetailValue.getExpectedIncome(), "元"));
            }
            return incomeList;
        }

        @Override
        public List<View> getOtherLine() {
            List<View> otherList = new ArrayList<View>();
            otherList.add(getWrapLineView("备注", orderDetailValue.getBook(), 3));
            if (orderDetailValue.getPicurlList() != null && orderDetailValue.getPicurlList().size() > 0) {
                otherList.add(getPicView(orderDetailValue.getPicurlList()));
            }
            return otherList;
        }
    }

    public static class MedicalServer extends GenOrderDetailModel {

        public MedicalServer(OrderDetailValue orderDetailValue, Context context, String userType, String orderStateNow) {
            super(orderDetailValue, context, userType, orderStateNow);
        }

        @Override
        public List<View> getTimeLine() {
            List<View> timeList = new ArrayList<View>();
            // Visit time and expected duration are always present. The actual-duration row built
            // from day_time sits between them in every state except 1.
            timeList.add(getLineView("上门时间", orderDetailValue.getServer_time()));
            if (state != 1) {
                timeList.add(getSpannerLineView("实际时长", orderDetailValue.getDay_time(), "天(仅供参考)"));
            }
            timeList.add(getSpannerLineView("预计时长", orderDetailValue.getExpect_time(), "天"));
            return timeList;
        }

        @Override
        public List<View> getContentLine() {
            List<View> contentList = new ArrayList<View>();
            contentList.add(getLineView("陪护对象", orderDetailValue.getContentdes()));
            return contentList;
        }

        @Override
        public List<View> getRuleLine() {
            return null;
        }

        @Override
        public List<View> getIncomeLine() {
            List<View> incomeList = new ArrayList<View>();
            // State 1 gets an empty list. Otherwise the price-detail row appears only when
            // CommonUtils.isEmpty rejects the string, and the prepayment row only in state 10 or
            // 5.
            if (state != 1) {
                if (!CommonUtils.isEmpty(orderDetailValue.getPrice_detail())) {
                    // one price item per line
                    incomeList.add(getLineView("费用明细", orderDetailValue.getPrice_detail().replace(",", "\n")));
                }
                if (state == 10 || state == 5) {
                    // Concatenating with "" turns monthmoney into its string form, so 200 becomes
                    // "200". The row also carries the order and the FuKuan tag.
                    incomeList.add(getSpannerLineView(orderDetailValue, OrderDetailMessage.OrderDetailType.FuKuan, "预付金额", "" + orderDetailValue.getMonthmoney(), "元"));
                }
            }
            return incomeList;
        }

        @Override
        public List<View> getOtherLine() {
            List<View> otherList = new ArrayList<View>();
            // The remark reads book, as in CareServer, HouseServer and RepairCareServer.
            otherList.add(getWrapLineView("备注", orderDetailValue.getBook(), 3));
            if (orderDetailValue.getPicurlList() != null && orderDetailValue.getPicurlList().size() > 0) {
                otherList.add(getPicView(orderDetailValue.getPicurlList()));
            }
            return otherList;
        }
    }

}
