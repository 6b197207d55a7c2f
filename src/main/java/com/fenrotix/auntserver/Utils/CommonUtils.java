/*
 * Static helpers shared by the app's screens: building Retrofit clients, turning a params object
 * into a form map and an MD5 signature, looking up the default address, plus date, text, view,
 * dialog and preference helpers. A request goes from a params object through getPostMap, which
 * reads its fields by reflection, to a Retrofit built by buildRetrofit, whose callbacks arrive on
 * the main thread through MAIN. getParams and getAccessKey build the signature from the same field
 * walk, leaving out accesskey itself. The shared state is the single OkHttpClient that every built
 * Retrofit uses.
 */
package com.fenrotix.auntserver.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotix.auntserver.Data.Model.Address;
import com.fenrotix.auntserver.Data.Model.PushMessage;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.Result.GetAddressListResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.dialog.CustomPopDialog2;
import com.fenrotix.auntserver.dialog.PrivateDialog;
import com.fenrotix.auntserver.params.GetAddressListParams;
import com.fenrotix.auntserver.view.base.BaseActivity;
import com.fenrotix.auntserver.view.dialog.PeopleDialog;
import com.fenrotix.auntserver.view.fragment.JustOrderListFragment;
import com.fenrotix.auntserver.view.fragment.OrderFragment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import java.util.concurrent.Executor;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class CommonUtils {

    /** System property that points every request at another server (scheme, host and port). */
    public static final String API_PROPERTY = "auntserver.api";

    /**
     * Used by both StrToDate and calToStr, so a string from calToStr parses back with StrToDate; a
     * new SimpleDateFormat is made per call because that class is not thread-safe.
     */
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * One client for every Retrofit that buildRetrofit makes, so they share its connection and
     * thread pools.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** Answers are handled on the main thread. */
    private static final Executor MAIN = new Executor() {
        // Bound to the main looper, so it posts to the main thread whichever thread first loads
        // CommonUtils.
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    public static boolean isEmpty(String s) {
        // Null counts as empty; whitespace does not, so a single space is not empty.
        return s == null || s.length() == 0;
    }

    // ---------- requests ----------

    /**
     * A Retrofit for the base url with a Gson converter. When the system property auntserver.api
     * is set, its scheme, host and port replace those of the url; the path stays.
     */
    public static Retrofit buildRetrofit(String url, Context context) {
        // Read on every call, so setting the property affects only Retrofits built afterwards.
        String api = System.getProperty(API_PROPERTY);
        if (!isEmpty(api)) {
            HttpUrl to = HttpUrl.get(api);
            // HttpUrl.get throws IllegalArgumentException when the property is not an absolute
            // http or https url; port() gives the scheme's default port when the property names
            // none, and only the path of url survives.
            url = HttpUrl.get(url).newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build().toString();
        }
        // Callbacks run through MAIN, so enqueue callbacks may touch views; the Gson converter
        // turns response bodies into the Result classes.
        return new Retrofit.Builder()
                .baseUrl(url)
                .client(CLIENT)
                .callbackExecutor(MAIN)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /** The fields of the param, inherited ones included, without the null ones. */
    public static Map<String, Object> getPostMap(Object param) {
        // Uses the runtime class, so fields of a subclass passed in as its supertype are included
        // too.
        return fieldValues(param.getClass(), param);
    }

    /** The sorted "name=value" strings of the non-null fields except accesskey. */
    public static List<String> getParams(Class<?> clazz, Object param) {
        List<String> list = new ArrayList<>();
        // clazz should be the class of param or a supertype of it; walking a class param is not an
        // instance of makes Field.get throw IllegalArgumentException.
        for (Map.Entry<String, Object> e : fieldValues(clazz, param).entrySet()) {
            if (!"accesskey".equals(e.getKey())) {
                list.add(e.getKey() + "=" + e.getValue());
            }
        }
        // Sorting the whole strings orders them by name, e.g. userid=5, categoryid=2 becomes
        // categoryid=2, userid=5, so the signature does not depend on field order.
        Collections.sort(list);
        return list;
    }

    /**
     * Request signature: MD5 of the sorted "name=value" strings joined with '&', followed by the
     * access time.
     */
    public static String getAccessKey(String time, List<String> params) {
        StringBuilder sb = new StringBuilder();
        for (String p : params) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(p);
        }
        // Example: params a=1 and b=2 with time 100 hash the text a=1&b=2100, the time appended
        // with no separator; an empty list hashes just the time.
        return MD5(sb.append(time).toString());
    }

    private static Map<String, Object> fieldValues(Class<?> clazz, Object param) {
        Map<String, Object> map = new LinkedHashMap<>();
        // Walks from the given class up to, but not including, Object; a subclass field is met
        // first, and the containsKey check keeps it over a same-named field further up.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                // Static constants and synthetic fields, such as an inner class's reference to its
                // outer instance, are not request data.
                if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic() || map.containsKey(f.getName())) {
                    continue;
                }
                try {
                    // Lets private fields be read; the map keeps insertion order, but the order of
                    // getDeclaredFields is unspecified, so callers that need an order sort it.
                    f.setAccessible(true);
                    Object value = f.get(param);
                    if (value != null) {
                        // Null values are left out, so an unset param is not sent at all rather
                        // than sent empty.
                        map.put(f.getName(), value);
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return map;
    }

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    public static String MD5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            // Signum 1 makes BigInteger read the 16 bytes as non-negative; %032x pads back the
            // leading zeros it drops, so the result is always 32 hex characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // Java platforms are required to provide both MD5 and UTF-8, so this is not expected
            // in practice.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Used only by getAddress; posts the map as url-encoded form fields.
     */
    private interface AddressListService {
        @FormUrlEncoded
        @POST("company/getAddressList")
        Call<GetAddressListResult> getAddressList(@FieldMap Map<String, Object> params);
    }

    public interface SetDefaultAddressInterface {
        void setDefaultAddress(Address defaultAddress);
    }

    /**
     * Looks up the user's addresses for the service and hands back the default one (isdefault
     * "1"), or null when there is none or the request fails.
     */
    public static void getAddress(final Activity activity, String serverid, final SetDefaultAddressInterface callback) {
        GetAddressListParams params = new GetAddressListParams();
        params.setUserid(MyApplication.getInstance().getId() + "");
        params.setCategoryid(serverid);
        params.initAccesskey();
        // A new Retrofit and service proxy are built on each call; they all share CLIENT.
        buildRetrofit("https://api.example/auntapi/", activity).create(AddressListService.class)
                .getAddressList(getPostMap(params)).enqueue(new Callback<GetAddressListResult>() {
            @Override
            public void onResponse(Call<GetAddressListResult> call, Response<GetAddressListResult> response) {
                // Retrofit gives a null body for a non-2xx response, and ResultHandler receives it
                // as it is.
                ResultHandler.Handle(activity, response.body(), new ResultHandler.OnHandleListener<GetAddressListResult>() {
                    @Override
                    public void onSuccess(GetAddressListResult result) {
                        Address found = null;
                        if (!isEmpty(result.getResult())) {
                            // The result field is itself JSON text, parsed a second time to reach
                            // the addressList array.
                            JsonObject json = new Gson().fromJson(result.getResult(), JsonObject.class);
                            List<Address> list = new Gson().fromJson(json.get("addressList"),
                                    new TypeToken<List<Address>>() {
                                    }.getType());
                            // Stops at the first address whose isdefault is "1"; with none marked,
                            // found stays null, and a missing addressList gives a null list that
                            // the loop condition covers.
                            for (int i = 0; list != null && i < list.size() && found == null; i++) {
                                if ("1".equals(list.get(i).getIsdefault())) {
                                    found = list.get(i);
                                }
                            }
                        }
                        // Also null when the result text is empty.
                        callback.setDefaultAddress(found);
                    }

                    @Override
                    public void onError(String code, String desc) {
                        callback.setDefaultAddress(null);
                    }

                    @Override
                    public void onNetError() {
                        callback.setDefaultAddress(null);
                    }
                });
            }

            @Override
            public void onFailure(Call<GetAddressListResult> call, Throwable t) {
                // Network errors and bodies that cannot be converted land here, and the caller
                // sees the same null as for no default address.
                callback.setDefaultAddress(null);
            }
        });
    }

    /** Reloads the order hall (PushMessage) and the order list tabs after an order changed. */
    public static void refreshOrderList() {
        // Goes to every subscriber of PushMessage on the default bus, whether or not any order tab
        // exists.
        EventBus.getDefault().post(new PushMessage());
        if (OrderFragment.fragments != null) {
            for (JustOrderListFragment f : OrderFragment.fragments) {
                // Only tabs that currently have a view are refreshed; the others are passed over.
                if (f.getView() != null) {
                    f.refresh();
                }
            }
        }
    }

    // ---------- dates and times ----------

    /** The date in the format; an empty format means "yyyy-MM-dd HH:mm". */
    public static String getTimeFormat(Date date, String fmt) {
        // A null fmt is treated as empty as well.
        return new SimpleDateFormat(isEmpty(fmt) ? "yyyy-MM-dd HH:mm" : fmt).format(date);
    }

    /** Parses "yyyy-MM-dd HH:mm:ss". */
    public static Date StrToDate(String str) throws ParseException {
        // Lenient by default, so an out-of-range part such as month 13 rolls into the next year
        // instead of failing.
        return new SimpleDateFormat(DATE_TIME).parse(str);
    }

    public static Calendar StrToCal(String str) {
        Calendar cal = Calendar.getInstance();
        try {
            // On a parse failure the stack trace is printed and the calendar keeps the current
            // time, so callers get now instead of an error.
            cal.setTime(StrToDate(str));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return cal;
    }

    /** The latest end of a renewal starting at the time: one month later. */
    public static Calendar getEndCal(String start) {
        Calendar cal = StrToCal(start);
        // Calendar clamps to the end of the month: the 31st, moved into a 30-day month, becomes
        // the 30th.
        cal.add(Calendar.MONTH, 1);
        return cal;
    }

    public static String calToStr(Calendar cal) {
        return new SimpleDateFormat(DATE_TIME).format(cal.getTime());
    }

    /** Now as [month (1-12), day, hour, minute, year]. */
    public static int[] getTime() {
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1; the year comes last in the array.
        return new int[]{c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY),
                c.get(Calendar.MINUTE), c.get(Calendar.YEAR)};
    }

    /** The year of the coming days of a month (1-12): a month before the current one lies in the next year. */
    public static int yearOfComingMonth(int month) {
        Calendar c = Calendar.getInstance();
        // Example: in July (7), month 3 gives next year, while month 7 or 9 gives this year; the
        // current month counts as this year.
        return c.get(Calendar.YEAR) + (month < c.get(Calendar.MONTH) + 1 ? 1 : 0);
    }

    /** Whether the url is on the same host as the base page; a missing url or host never is. */
    public static boolean isSameHost(String base, String url) {
        if (base == null || url == null) {
            return false;
        }
        String host = Uri.parse(base).getHost();
        // Hosts compare case-insensitively; a url with no host, such as a relative path, gives
        // null and so false.
        return host != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    /** Seconds as "mm:ss", or "HH:mm:ss" from one hour on. */
    public static String secToTime(long seconds) {
        if (seconds < 3600) {
            // Example: 125 gives 02:05; minutes stay below 60 here because the time is under an
            // hour.
            return String.format("%02d:%02d", seconds / 60, seconds % 60);
        }
        return formatTime(seconds);
    }

    /** Seconds as "HH:mm:ss". */
    public static String formatTime(long seconds) {
        // Example: 3725 gives 01:02:05; hours do not wrap at 24, so 90000 gives 25:00:00.
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** True when start is not after end (both in fmt); otherwise toasts and returns false. */
    public static Boolean compareTime(Context context, String start, String end, String fmt) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(fmt);
            // Equal times pass because after() is strict.
            if (format.parse(start).after(format.parse(end))) {
                Toast.makeText(context, "开始时间不能晚于结束时间", Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        } catch (ParseException e) {
            // A start or end that does not parse gets a different toast, asking for a time to be
            // picked.
            Toast.makeText(context, "请选择时间", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    // ---------- views and dialogs ----------

    /** The content followed by a smaller unit, e.g. "3 小时". */
    public static void setSpannerText(TextView tv, String content, String spanner) {
        String value = content == null ? "" : content;
        SpannableString text = new SpannableString(value + spanner);
        // The span begins after the content, so only the unit shrinks to three quarters size; a
        // null content shows just the unit.
        text.setSpan(new RelativeSizeSpan(0.75f), value.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(text);
    }

    /** Limits the field to an amount with at most two decimals. */
    public static void setPricePoint(EditText editText) {
        editText.addTextChangedListener(new MoneyTextWatcher(editText));
    }

    public static Bitmap convertViewToBitmap(View view) {
        // UNSPECIFIED lets the view take the size it wants, so this works for views never attached
        // to a window; layout must come before draw so children have positions.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // createBitmap rejects a zero width or height, so an empty view still yields a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()), Math.max(1, view.getMeasuredHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Picks a date into the text view: type 0 writes "yyyy-MM", any other "yyyy-MM-dd". */
    public static void showCalender(Activity activity, final TextView tv, final int type) {
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                // DatePicker months count from 0 like Calendar, so month passes straight through;
                // the time of day stays at now but is in neither format.
                picked.set(year, month, dayOfMonth);
                tv.setText(getTimeFormat(picked.getTime(), type == 0 ? "yyyy-MM" : "yyyy-MM-dd"));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    /** Picks a number from min to max into the text view. */
    public static void showDayDialog(Activity activity, final TextView tv, int min, int max) {
        // Needs max >= min; there are max - min + 1 items, e.g. 1 to 31 gives 31.
        final String[] items = new String[max - min + 1];
        for (int i = 0; i < items.length; i++) {
            items[i] = String.valueOf(min + i);
        }
        new AlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the index into items, so the text becomes the chosen number.
                tv.setText(items[which]);
            }
        }).show();
    }

    public static void showPeopleDialog(Activity activity, int mCount, int wCount, PeopleDialog.OnBirthListener listener) {
        new PeopleDialog(activity, mCount, wCount, listener).show();
    }

    /** Shows a QR image in a dialog. */
    public static void generateScanCode(Context context, Bitmap bitmap) {
        CustomPopDialog2.Builder builder = new CustomPopDialog2.Builder(context);
        builder.setImage(bitmap);
        CustomPopDialog2 dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public static void closeKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the view's window token, so the view must be attached for the keyboard to close.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Opens the dialler with the number. */
    public static void callPhone(String phone, Activity activity) {
        // ACTION_DIAL only fills in the number and the user still places the call, so no call
        // permission is needed.
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    /**
     * Shows the privacy dialog until it is agreed to; agreeing saves the state and asks for the
     * screen's permissions, refusing closes the app (as ChooseIdentityActivity does).
     */
    public static void checkPrivateDialog(final BaseActivity activity) {
        final boolean state = getReadState(activity, "PRIVITE_FILE", "READ_STATE");
        if (!state) {
            final PrivateDialog privateDialog = new PrivateDialog(activity);
            // Not cancelable, so neither back nor a tap outside gets past the dialog.
            privateDialog.setCancelable(false);
            privateDialog.show();
            privateDialog.setDialogListener(new PrivateDialog.DialogListener() {
                @Override
                public void agree() {
                    // state was false to get here, so !state stores true and the dialog is not
                    // shown on later calls.
                    saveReadState(activity, "PRIVITE_FILE", "READ_STATE", !state);
                    privateDialog.dismiss();
                    // Permissions are asked only after agreement, using the list the screen
                    // declares.
                    activity.checkPermissions(activity.needPermissions);
                }

                @Override
                public void notAgree() {
                    privateDialog.dismiss();
                    MyApplication.getInstance().finish();
                }
            });
        }
    }

    public static boolean checkActivityIsAlive(Activity activity) {
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    // ---------- preferences ----------

    /** Counts the visits of a page (preferences file VISIT_COUNT). */
    public static void SaveVisitCount(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("VISIT_COUNT", Context.MODE_PRIVATE);
        // apply() writes in the background but updates the in-memory value at once, so
        // back-to-back calls each still count.
        sp.edit().putInt(key, sp.getInt(key, 0) + 1).apply();
    }

    public static boolean getReadState(Context context, String file, String key) {
        // A missing key reads as false, so a fresh install counts as not yet read.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void saveReadState(Context context, String file, String key, boolean state) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putBoolean(key, state).apply();
    }

    // ---------- texts and checks ----------

    /** "13812345678" as "138 1234 5678". */
    public static String getAddDividePhoneStr(String phone) {
        StringBuilder sb = new StringBuilder(phone);
        if (sb.length() > 7) {
            // The later split goes in first so index 3 is unaffected: 13812345678 becomes 1381234
            // 5678, then 138 1234 5678; shorter input gets only the splits that fit, e.g. 13845
            // becomes 138 45.
            sb.insert(7, ' ');
        }
        if (sb.length() > 3) {
            sb.insert(3, ' ');
        }
        return sb.toString();
    }

    /** The number without the spaces of the divided form. */
    public static String getDealPhoneStr(String phone) {
        // Removes every space, not only those added by getAddDividePhoneStr.
        return phone.replace(" ", "");
    }

    public static String getDealPhoneStr(EditText editText) {
        return getDealPhoneStr(editText.getText().toString());
    }

    public static boolean isNumeric(String s) {
        // matches() must cover the whole string, so an empty string is not numeric.
        return s != null && s.matches("\\d+");
    }

    public static boolean isMobileNum(String s) {
        // Eleven digits in all: a 1, then 3 to 9, then nine more.
        return s != null && s.matches("1[3-9]\\d{9}");
    }

    /** A mobile number or a fixed line such as 010-12345678. */
    public static boolean isPhoneHomeNum(String s) {
        // A 0 plus two or three digits, an optional hyphen, then seven or eight digits; e.g.
        // 0101234567 passes without the hyphen.
        return isMobileNum(s) || (s != null && s.matches("0\\d{2,3}-?\\d{7,8}"));
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No connectivity manager and no active network both count as offline.
        return info != null && info.isConnected();
    }

    public static boolean isWeixinAvilible(Context context) {
        try {
            // Looks the package up by name; the lookup throws NameNotFoundException when it is not
            // installed.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** 1 = "有", otherwise "无". */
    public static String getContentByType(int type) {
        return type == 1 ? "有" : "无";
    }

    /** The time unit a service is booked in. */
    public static String getUnit(String categoryid) {
        // A switch on a String calls hashCode, so categoryid must not be null; e.g. "2" gives 小时,
        // "15" gives 月, and an unlisted id such as "3" falls to 天.
        switch (categoryid) {
            case "1":
            case "2":
            case "8":
                return "小时";
            case "14":
            case "15":
            case "16":
            case "17":
            case "18":
                return "月";
            default:
                return "天";
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Empty rather than null when the app's own package cannot be found.
            return "";
        }
    }

    /** The first run of exactly length digits in the text (an SMS code), or "". */
    public static String getDynamicPassword(String text, int length) {
        // The lookarounds reject a digit on either side, so longer runs are skipped: with length
        // 6, the text "12345678 or 654321" gives 654321.
        Matcher m = Pattern.compile("(?<!\\d)\\d{" + length + "}(?!\\d)").matcher(text);
        return m.find() ? m.group() : "";
    }
}
