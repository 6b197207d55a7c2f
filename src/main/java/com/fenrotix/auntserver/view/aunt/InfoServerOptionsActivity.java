/*
 * Shows nine fixed groups of service names as checkable grids, pre-checks the names the caller
 * passed in, and on confirm sends the whole selection to the server as a space-separated list of
 * numeric codes. The names enter through getIntentData into selectedValues and become checked
 * positions in requestOnCreate. onClick merges every adapter's checked items, encodes them with
 * fromStringArray and pase, and hands them to postChangeInfo. Only a server code of "1" returns
 * the chosen names and two ratio values to the caller. The grids, adapters and lists are set up in
 * initViews, so addListeners and requestOnCreate must run after it.
 */
package com.fenrotix.auntserver.view.aunt;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.ChangeInfoResult;
import com.fenrotix.auntserver.Utils.ToastUtil;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.adapters.MultipleOptionsAdapter;
import com.fenrotix.auntserver.dataservices.DataService;
import com.fenrotix.auntserver.dataservices.DataServiceCallBack;
import com.fenrotix.auntserver.dataservices.DataServiceHandler;
import com.fenrotix.auntserver.params.ChangeUserInfoParams;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

@ContentView(R.layout.activity_server_options)
public class InfoServerOptionsActivity extends BaseInjectActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener {

    @ViewById(R.id.gv_jjbj)
    private GridView gv1;//家居保洁
    /**
     * Each grid has its own adapter and name list, and the adapter receives that list in
     * requestOnCreate, so a click position in a grid refers to an entry of the matching list.
     */
    private MultipleOptionsAdapter adapter1;
    private List<String> data1;

    @ViewById(R.id.gv_lsxh)
    private GridView gv2;
    private MultipleOptionsAdapter adapter2;
    private List<String> data2;

    @ViewById(R.id.gv_txph)
    private GridView gv3;
    private MultipleOptionsAdapter adapter3;
    private List<String> data3;

    @ViewById(R.id.gv_nmwb)
    private GridView gv4;
    private MultipleOptionsAdapter adapter4;
    private List<String> data4;

    @ViewById(R.id.gv_qt)
    private GridView gv5;//其他
    private MultipleOptionsAdapter adapter5;
    private List<String> data5;

    @ViewById(R.id.gv_wx)
    private GridView gv6;//育儿月子
    private MultipleOptionsAdapter adapter6;
    private List<String> data6;

    @ViewById(R.id.gv_ks)
    private GridView gv7;//老人病人
    private MultipleOptionsAdapter adapter7;
    private List<String> data7;

    @ViewById(R.id.gv_xj)
    private GridView gv8;
    private MultipleOptionsAdapter adapter8;
    private List<String> data8;

    @ViewById(R.id.gv_gl)
    private GridView gv9;//管路清洗
    private MultipleOptionsAdapter adapter9;
    private List<String> data9;

    @ViewById(R.id.title_btn)
    private Button titleBtn;

    /**
     * The key is used both ways: the caller supplies the pre-checked names under it, and the
     * success path returns the final names under the same key, so a returned array can be passed
     * straight back in.
     */
    public final static String SELECTED_KEY = "selectedValues";
    /**
     * This is null when the caller sent no extra. onClick replaces it with the merged selection
     * before the server replies, and the success callback returns that array.
     */
    private String[] selectedValues;// 用户以选择的值

    @Override
    protected void getIntentData() {
        super.getIntentData();
        // getStringArrayExtra gives null when the extra is missing, and requestOnCreate checks for
        // that before mapping names to positions.
        selectedValues = getIntent().getStringArrayExtra(SELECTED_KEY);
    }

    private List<String> dataAll;

    @Override
    protected void initViews() {
        super.initViews();
        // The order of the lists and of the names within them sets grid positions and the order of
        // the returned selection. No name appears in two lists, so each name belongs to exactly
        // one grid. A name added here also needs an entry in pase, or it reaches the server as
        // text instead of a number.
        data1 = Arrays.asList(new String[] {
                "日常保洁", "擦窗清洁", "家电清洗"
        });
        data2 = Arrays.asList(new String[] {
                "买菜做饭", "宴会帮工", "酒席小工"
        });
        data3 = Arrays.asList(new String[] {
                "皮具保养", "家常洗衣", "鞋类洗护"
        });
        data4 = Arrays.asList(new String[] {
                "家电维修", "管道疏通", "水电维修"
        });
        data5 = Arrays.asList(new String[] {
                "上门开锁"
        });
        data6 = Arrays.asList(new String[] {
                "居家家护", "月嫂", "育儿嫂"
        });
        data7 = Arrays.asList(new String[] {
                "老人陪护", "病人陪护"
        });
        data8 = Arrays.asList(new String[] {
                "新居开荒", "甲醛治理"
        });
        data9 = Arrays.asList(new String[] {
                "管路清洗"
        });

        // The adapters stay empty until requestOnCreate calls setData.
        adapter1 = new MultipleOptionsAdapter(this);
        adapter2 = new MultipleOptionsAdapter(this);
        adapter3 = new MultipleOptionsAdapter(this);
        adapter4 = new MultipleOptionsAdapter(this);
        adapter5 = new MultipleOptionsAdapter(this);
        adapter6 = new MultipleOptionsAdapter(this);
        adapter7 = new MultipleOptionsAdapter(this);
        adapter8 = new MultipleOptionsAdapter(this);
        adapter9 = new MultipleOptionsAdapter(this);

        gv1.setAdapter(adapter1);
        gv2.setAdapter(adapter2);
        gv3.setAdapter(adapter3);
        gv4.setAdapter(adapter4);
        gv5.setAdapter(adapter5);
        gv6.setAdapter(adapter6);
        gv7.setAdapter(adapter7);
        gv8.setAdapter(adapter8);
        gv9.setAdapter(adapter9);

        // The title button serves as the confirm button that onClick handles.
        titleBtn.setVisibility(View.VISIBLE);
        titleBtn.setText("确定");

        dataAll = new ArrayList<String>();
        dataAll.addAll(data1);
        dataAll.addAll(data2);
        dataAll.addAll(data3);
        dataAll.addAll(data4);
        dataAll.addAll(data5);
        dataAll.addAll(data6);
        dataAll.addAll(data7);
        dataAll.addAll(data8);
        dataAll.addAll(data9);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        // One listener serves all nine grids, and onItemClick finds the grid by matching the
        // clicked text against each list.
        gv1.setOnItemClickListener(this);
        gv2.setOnItemClickListener(this);
        gv3.setOnItemClickListener(this);
        gv4.setOnItemClickListener(this);
        gv5.setOnItemClickListener(this);
        gv6.setOnItemClickListener(this);
        gv7.setOnItemClickListener(this);
        gv8.setOnItemClickListener(this);
        gv9.setOnItemClickListener(this);

        titleBtn.setOnClickListener(this);
    }

    @Override
    protected void requestOnCreate() {
        super.requestOnCreate();

        // setData runs before setChecks so that the checked positions refer to the list just
        // loaded.
        adapter1.setData(data1);
        adapter2.setData(data2);
        adapter3.setData(data3);
        adapter4.setData(data4);
        adapter5.setData(data5);
        adapter6.setData(data6);
        adapter7.setData(data7);
        adapter8.setData(data8);
        adapter9.setData(data9);

        // Each block maps the pre-checked names to positions in one list, and indexOf returns -1
        // for names not in that list, which are skipped. For example, {"月嫂","日常保洁"} gives adapter1
        // [0], adapter6 [1] and an empty list for the other seven adapters. Names in no list are
        // dropped silently. With a null or empty array, setChecks is never called.
        if (selectedValues != null && selectedValues.length > 0) {
            List<Integer> temp = new ArrayList<Integer>();
            for (String value : selectedValues) {
                int position = data1.indexOf(value);
                if (position != -1)
                    temp.add(position);
            }
            adapter1.setChecks(temp);

            temp = new ArrayList<Integer>();
            for (String value : selectedValues) {
                int position = data2.indexOf(value);
                if (position != -1)
                    temp.add(position);
            }
            adapter2.setChecks(temp);

            temp = new ArrayList<Integer>();
            for (String value : selectedValues) {
                int position = data3.indexOf(value);
                if (position != -1)
                    temp.add(position);
            }
            adapter3.setChecks(temp);

            temp = new ArrayList<Integer>();
            for (String value : selectedValues) {
                int position = data4.indexOf(value);
                if (position != -1)
                    temp.add(position);
            }
            adapter4.setChecks(temp);

            temp = new ArrayList<Integer>();
            for (String value : selectedValues) {
                int position = data5.indexOf(value);
                if (position != -1)
                    temp.add(position);
            }
            adapter5.setChecks(temp);

            temp = new ArrayList<Integer>();
            for (String value : selectedValues) {
                int position = data6.indexOf(value);
                if (position != -1)
                    temp.add(position);
            }
            adapter6.setChecks(temp);

            temp = new ArrayList<Integer>();
            for (String value : selectedValues) {
                int position = data7.indexOf(value);
                if (position != -1)
                    temp.add(position);
            }
            adapter7.setChecks(temp);

            temp = new ArrayList<Integer>();
            for (String value : selectedValues) {
                int position = data8.indexOf(value);
                if (position != -1)
                    temp.add(position);
            }
            adapter8.setChecks(temp);

            temp = new ArrayList<Integer>();
            for (String value : selectedValues) {
                int position = data9.indexOf(value);
                if (position != -1)
                    temp.add(position);
            }
            adapter9.setChecks(temp);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The cell view is cast to TextView, so every grid cell must be one. The text is trimmed
        // so it compares equal to the list entries.
        String value = ((TextView) view).getText().toString().trim();

        // Only an adapter whose list contains the clicked text receives setCheckedPosition, with
        // the position inside the clicked grid. Because names are unique across lists, a click
        // changes at most one adapter. For example, tapping "育儿嫂" matches data6 only, so adapter6
        // gets the tapped position, 2. Text that is in no list changes nothing.
        for (int i = 0; i < data1.size(); i++) {
            if (value.equals(data1.get(i))) {
                adapter1.setCheckedPosition(position);
            }
        }

        for (int i = 0; i < data2.size(); i++) {
            if (value.equals(data2.get(i))) {
                adapter2.setCheckedPosition(position);
            }
        }

        for (int i = 0; i < data3.size(); i++) {
            if (value.equals(data3.get(i))) {
                adapter3.setCheckedPosition(position);
            }
        }

        for (int i = 0; i < data4.size(); i++) {
            if (value.equals(data4.get(i))) {
                adapter4.setCheckedPosition(position);
            }
        }

        for (int i = 0; i < data5.size(); i++) {
            if (value.equals(data5.get(i))) {
                adapter5.setCheckedPosition(position);
            }
        }

        for (int i = 0; i < data6.size(); i++) {
            if (value.equals(data6.get(i))) {
                adapter6.setCheckedPosition(position);
            }
        }

        for (int i = 0; i < data7.size(); i++) {
            if (value.equals(data7.get(i))) {
                adapter7.setCheckedPosition(position);
            }
        }

        for (int i = 0; i < data8.size(); i++) {
            if (value.equals(data8.get(i))) {
                adapter8.setCheckedPosition(position);
            }
        }

        for (int i = 0; i < data9.size(); i++) {
            if (value.equals(data9.get(i))) {
                adapter9.setCheckedPosition(position);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_btn) {
            // 返回以选的值
            Intent data = new Intent();
            // The array is sized to the total number of checked items in all nine adapters. Each
            // loop below writes its adapter's items starting at an offset equal to the counts of
            // all earlier adapters. For example, with 2 checked in adapter1, 1 in adapter2 and 1
            // in adapter6, the length is 4, adapter2's item goes to index 2 and adapter6's to
            // index 3. The result is grouped by grid in order 1 to 9.
            String[] allStringList = new String[adapter1.getCheckedItems().length
                    + adapter2.getCheckedItems().length
                    + adapter3.getCheckedItems().length
                    + adapter4.getCheckedItems().length
                    + adapter5.getCheckedItems().length
                    + adapter6.getCheckedItems().length
                    + adapter7.getCheckedItems().length
                    + adapter8.getCheckedItems().length
                    + adapter9.getCheckedItems().length];
            for (int i = 0; i < adapter1.getCheckedItems().length; i++) {
                allStringList[i] = adapter1.getCheckedItems()[i];
            }

            for (int i = 0; i < adapter2.getCheckedItems().length; i++) {
                allStringList[i + adapter1.getCheckedItems().length] = adapter2
                        .getCheckedItems()[i];
            }

            for (int i = 0; i < adapter3.getCheckedItems().length; i++) {
                allStringList[i + adapter1.getCheckedItems().length
                        + adapter2.getCheckedItems().length] = adapter3
                                .getCheckedItems()[i];
            }

            for (int i = 0; i < adapter4.getCheckedItems().length; i++) {
                allStringList[i + adapter1.getCheckedItems().length
                        + adapter2.getCheckedItems().length
                        + adapter3.getCheckedItems().length] = adapter4
                                .getCheckedItems()[i];
            }

            for (int i = 0; i < adapter5.getCheckedItems().length; i++) {
                allStringList[i + adapter1.getCheckedItems().length
                        + adapter2.getCheckedItems().length
                        + adapter3.getCheckedItems().length
                        + adapter4.getCheckedItems().length] = adapter5
                                .getCheckedItems()[i];
            }

            for (int i = 0; i < adapter6.getCheckedItems().length; i++) {
                allStringList[i + adapter1.getCheckedItems().length
                        + adapter2.getCheckedItems().length
                        + adapter3.getCheckedItems().length
                        + adapter4.getCheckedItems().length
                        + adapter5.getCheckedItems().length] = adapter6
                                .getCheckedItems()[i];
            }

            for (int i = 0; i < adapter7.getCheckedItems().length; i++) {
                allStringList[i + adapter1.getCheckedItems().length
                        + adapter2.getCheckedItems().length
                        + adapter3.getCheckedItems().length
                        + adapter4.getCheckedItems().length
                        + adapter5.getCheckedItems().length
                        + adapter6.getCheckedItems().length] = adapter7
                                .getCheckedItems()[i];
            }

            for (int i = 0; i < adapter8.getCheckedItems().length; i++) {
                allStringList[i + adapter1.getCheckedItems().length
                        + adapter2.getCheckedItems().length
                        + adapter3.getCheckedItems().length
                        + adapter4.getCheckedItems().length
                        + adapter5.getCheckedItems().length
                        + adapter6.getCheckedItems().length
                        + adapter7.getCheckedItems().length] = adapter8
                                .getCheckedItems()[i];
            }

            for (int i = 0; i < adapter9.getCheckedItems().length; i++) {
                allStringList[i + adapter1.getCheckedItems().length
                        + adapter2.getCheckedItems().length
                        + adapter3.getCheckedItems().length
                        + adapter4.getCheckedItems().length
                        + adapter5.getCheckedItems().length
                        + adapter6.getCheckedItems().length
                        + adapter7.getCheckedItems().length
                        + adapter8.getCheckedItems().length] = adapter9
                                .getCheckedItems()[i];
            }

            // The merged array is stored before the request is made, so the callback can return it
            // as the result.
            selectedValues = allStringList;
            // For example, {"擦窗清洁","月嫂"} joins to "擦窗清洁 月嫂", and pase turns that into "2 15". With
            // nothing checked, an empty string is sent.
            String matchStr = pase(fromStringArray(allStringList, " "));
            Log.e("pase", "value: ---->" + matchStr);
            // "7" is passed unchanged as the key of the change request.
            postChangeInfo("7", matchStr);
        }
    }

    private void getItemPosition() {

    }

    /**
     * The params carry the current user id turned into a string, plus the key and value.
     * DataServiceHandler runs the request, and onCall chooses the service method it calls.
     */
    private void postChangeInfo(String key, String value) {
        ChangeUserInfoParams params = new ChangeUserInfoParams();
        params.setUserid("" + MyApplication.getInstance().getId());
        params.setKey(key);
        params.setValue(value);
        DataServiceHandler.Instance().handle(params,
                new DataServiceCallBack<ChangeInfoResult>() {

                    @Override
                    public Call<ChangeInfoResult> onCall(DataService service,
                            Map<String, Object> params) {
                        return service.getChangeUserInfo(params);
                    }

                    @Override
                    protected void onDataResult(ChangeInfoResult result) {
                        // Only code "1" counts as success. It returns RESULT_OK with the names
                        // under SELECTED_KEY and the two ratio values under their own keys. Any
                        // other code shows a toast and finishes without calling setResult, so the
                        // caller gets no data back.
                        if ("1".equals(result.getCode())) {
                            Intent data = new Intent();
                            data.putExtra(SELECTED_KEY, selectedValues);
                            data.putExtra("_RATIO_REQUIRED",
                                    result.getRatio1());
                            data.putExtra("_RATIO_OPTAIONAL",
                                    result.getRatio2());
                            setResult(RESULT_OK, data);
                            finish();
                        } else {
                            ToastUtil.show(getBaseContext(), "更新失败");
                            finish();
                        }
                    }

                });

    }

    /**
     * 将String[]用分隔符拼接成String
     * @param args String[]
     * @param separator 分隔符
     */
    private String fromStringArray(String[] args, String separator) {
        // A null array gives an empty string instead of an exception.
        if (args == null) {
            return "";
        }
        // The separator is appended after every element, and trim then removes the trailing one.
        // For example, {"a","b"} with " " gives "a b", and an empty array gives "". trim also
        // strips any whitespace at the start of the first element or the end of the last.
        StringBuffer buf = new StringBuffer();
        for (String arg : args) {
            buf.append(arg);
            buf.append(separator);
        }
        return buf.toString().trim();
    }

    // 将服务名称替换为对应编号
    private String pase(String param) {
        // Each known name is replaced by its number as a plain substring replacement. No name
        // contains another, and the inserted digits never match a later pattern, so the order of
        // the chain does not change the result. Text that matches no name passes through
        // unchanged.
        return param.replace("日常保洁", "1").replace("擦窗清洁", "2")
                .replace("家电清洗", "3").replace("买菜做饭", "4")
                .replace("宴会帮工", "5").replace("酒席小工", "6")
                .replace("皮具保养", "7").replace("家常洗衣", "8")
                .replace("鞋类洗护", "9").replace("家电维修", "10")
                .replace("管道疏通", "11").replace("水电维修", "12")
                .replace("上门开锁", "13").replace("居家家护", "14")
                .replace("月嫂", "15").replace("育儿嫂", "16")
                .replace("老人陪护", "17").replace("病人陪护", "18")
                .replace("新居开荒", "19").replace("甲醛治理", "20")
                .replace("管路清洗", "21");
    }
}
