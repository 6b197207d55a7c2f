// Stand-in for Android-PickerView 3.x OptionsPickerView: a bottom dialog of up to three linked option lists.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

/**
 * Built as a bottom Dialog of plain ListViews where a tap on a row chooses it; the library shows
 * scrolling wheels instead, where the row that stops in the centre is the selection.
 */
public class OptionsPickerView {
    private static final int TEXT_COLOR_OUT = 0xFFA8A8A8;

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context mContext;
        private final OnOptionsSelectListener mListener;
        private String mTitle = "";
        private int mDividerColor = 0xFFD5D5D5;
        private int mTextColorCenter = 0xFF2A2A2A;
        private int mContentTextSize = 18;
        private boolean mOutSideCancelable = true;
        private int mOption1, mOption2, mOption3;

        public Builder(Context context, OnOptionsSelectListener listener) {
            mContext = context;
            mListener = listener;
        }

        public Builder setTitleText(String title) {
            mTitle = title;
            return this;
        }

        public Builder setDividerColor(int color) {
            mDividerColor = color;
            return this;
        }

        public Builder setTextColorCenter(int color) {
            mTextColorCenter = color;
            return this;
        }

        public Builder setContentTextSize(int sp) {
            mContentTextSize = sp;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            mOutSideCancelable = cancelable;
            return this;
        }

        public Builder setSelectOptions(int option1, int option2, int option3) {
            mOption1 = option1;
            mOption2 = option2;
            mOption3 = option3;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private final Builder mBuilder;
    private final Dialog mDialog;
    private final Column[] mColumns = new Column[3];
    private List<? extends List<?>> mItems2;
    private List<? extends List<? extends List<?>>> mItems3;

    private OptionsPickerView(final Builder builder) {
        mBuilder = builder;
        Context context = builder.mContext;
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = barText(context, "取消", pad);
        TextView title = barText(context, builder.mTitle, pad);
        title.setGravity(Gravity.CENTER);
        TextView submit = barText(context, "确定", pad);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);

        LinearLayout wheels = new LinearLayout(context);
        for (int i = 0; i < mColumns.length; i++) {
            mColumns[i] = new Column(context, i, pad);
            wheels.addView(mColumns[i].mList, new LinearLayout.LayoutParams(0, (int) (200 * density), 1));
        }

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(bar);
        root.addView(wheels);

        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        mDialog.setCanceledOnTouchOutside(builder.mOutSideCancelable);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        cancel.setOnClickListener(v -> mDialog.dismiss());
        submit.setOnClickListener(v -> {
            mDialog.dismiss();
            builder.mListener.onOptionsSelect(mColumns[0].mSelected, mColumns[1].mSelected, mColumns[2].mSelected, v);
        });
    }

    /** Each level's lists are picked by the selections above it; a missing level is hidden. */
    public void setPicker(List<?> options1Items, List<? extends List<?>> options2Items,
                          List<? extends List<? extends List<?>>> options3Items) {
        mItems2 = options2Items;
        mItems3 = options3Items;
        mColumns[0].setItems(options1Items, mBuilder.mOption1);
        showLowerColumns(mBuilder.mOption2, mBuilder.mOption3);
    }

    public void show() {
        mDialog.show();
    }

    private void showLowerColumns(int option2, int option3) {
        int s1 = mColumns[0].mSelected;
        mColumns[1].setItems(mItems2 != null && s1 < mItems2.size() ? mItems2.get(s1) : null, option2);
        int s2 = mColumns[1].mSelected;
        mColumns[2].setItems(mItems3 != null && s1 < mItems3.size() && s2 < mItems3.get(s1).size()
                ? mItems3.get(s1).get(s2) : null, option3);
    }

    private static TextView barText(Context context, String text, int pad) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(16);
        view.setTextColor(Color.BLACK);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    /** Items that carry getPickerViewText() (IPickerViewData) show that text, others their toString(). */
    private static String label(Object item) {
        try {
            return String.valueOf(item.getClass().getMethod("getPickerViewText").invoke(item));
        } catch (ReflectiveOperationException e) {
            return String.valueOf(item);
        }
    }

    private class Column extends BaseAdapter implements AdapterView.OnItemClickListener {
        private final int mLevel;
        private final int mPad;
        private final ListView mList;
        private List<?> mItems = Collections.emptyList();
        private int mSelected;

        Column(Context context, int level, int pad) {
            mLevel = level;
            mPad = pad;
            mList = new ListView(context);
            mList.setDivider(new ColorDrawable(mBuilder.mDividerColor));
            mList.setDividerHeight(1);
            mList.setAdapter(this);
            mList.setOnItemClickListener(this);
        }

        void setItems(List<?> items, int selected) {
            mList.setVisibility(items == null ? View.GONE : View.VISIBLE);
            mItems = items == null ? Collections.emptyList() : items;
            mSelected = selected >= 0 && selected < mItems.size() ? selected : 0;
            notifyDataSetChanged();
            mList.setSelection(mSelected);
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) convertView;
            if (view == null) {
                view = new TextView(parent.getContext());
                view.setGravity(Gravity.CENTER);
                view.setPadding(0, mPad, 0, mPad);
                view.setTextSize(mBuilder.mContentTextSize);
            }
            view.setText(label(mItems.get(position)));
            view.setTextColor(position == mSelected ? mBuilder.mTextColorCenter : TEXT_COLOR_OUT);
            return view;
        }

        /**
         * Selection here changes only on a tap; on the library's wheels it follows the scrolling.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mSelected = position;
            notifyDataSetChanged();
            if (mLevel == 0) {
                showLowerColumns(0, 0);
            } else if (mLevel == 1) {
                showLowerColumns(mSelected, 0);
            }
        }
    }
}
