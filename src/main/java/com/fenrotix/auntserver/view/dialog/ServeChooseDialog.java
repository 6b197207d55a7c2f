/*
 * Offers three choices plus cancel in a code-built list. The first two rows start a chooser
 * activity for result on the host activity, and every row dismisses the dialog first. The setters
 * must be called before a row is tapped, because the intent is built from the fields at tap time.
 */
package com.fenrotix.auntserver.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrotix.auntserver.Data.Model.Aunt;
import com.fenrotix.auntserver.Data.Model.Company;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.view.Service.ChooseAuntActivity;
import com.fenrotix.auntserver.view.Service.ChooseCompanyActivity;

import java.io.Serializable;
import java.util.List;

/**
 * On a booking screen: pick an aunt (result 200), pick a company (result 300), or leave the
 * choice to the platform, which the host clears through CallBackListener.
 */
public class ServeChooseDialog extends Dialog {
    /**
     * The host's onActivityResult receives these request codes, not the dialog.
     */
    private static final int REQUEST_AUNT = 200;
    private static final int REQUEST_COMPANY = 300;

    /**
     * Results are delivered to this activity, since it starts the choosers.
     */
    private Activity activity;
    private CallBackListener listener;
    private String latitude;
    private String longitude;
    private String serverid;
    private String thirdids;
    /**
     * The current selections, passed on so the chooser can show what is already picked.
     */
    private Aunt chooseAunt;
    private Company chooseCompany;
    private List<Aunt> auntList;

    public interface CallBackListener {
        void clear();
    }

    public ServeChooseDialog(Activity activity, CallBackListener listener) {
        super(activity, R.style.dim_dialog);
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 16 dp in pixels; rows get a full pad vertically, and the list gets half a pad at the top
        // and bottom.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad / 2, pad, pad / 2);
        root.addView(newItem("指定服务人员", pad, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = newChooseIntent(ChooseAuntActivity.class);
                // Extras are added only when set; otherwise the chooser gets no "aunt" or
                // "auntList" key at all.
                if (chooseAunt != null) {
                    intent.putExtra("aunt", chooseAunt);
                }
                if (auntList != null) {
                    // The cast throws ClassCastException if the list implementation is not
                    // Serializable, e.g. ArrayList passes.
                    intent.putExtra("auntList", (Serializable) auntList);
                }
                activity.startActivityForResult(intent, REQUEST_AUNT);
            }
        }));
        root.addView(newItem("指定服务公司", pad, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = newChooseIntent(ChooseCompanyActivity.class);
                if (chooseCompany != null) {
                    intent.putExtra("company", chooseCompany);
                }
                activity.startActivityForResult(intent, REQUEST_COMPANY);
            }
        }));
        root.addView(newItem("不指定，由平台派单", pad, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the callback runs here; no activity is started.
                listener.clear();
            }
        }));
        // A null action makes this row only dismiss the dialog.
        TextView cancel = newItem("取消", pad, null);
        cancel.setTextColor(Color.parseColor("#999999"));
        root.addView(cancel);
        // The width is pad * 18, i.e. 288 dp.
        setContentView(root, new ViewGroup.LayoutParams(pad * 18, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * A row that closes the dialog, then runs the action (if any).
     */
    private TextView newItem(String text, int pad, final View.OnClickListener action) {
        TextView item = new TextView(activity);
        item.setText(text);
        item.setTextSize(16);
        item.setTextColor(Color.parseColor("#333333"));
        item.setGravity(Gravity.CENTER);
        item.setPadding(0, pad, 0, pad);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the action means the dialog is closed before the chooser opens
                // or clear runs.
                dismiss();
                if (action != null) {
                    action.onClick(v);
                }
            }
        });
        return item;
    }

    private Intent newChooseIntent(Class<?> target) {
        // Unset fields are still put as null extras, so the keys always exist in the intent.
        return new Intent(activity, target)
                .putExtra("latitude", latitude)
                .putExtra("longitude", longitude)
                .putExtra("serverid", serverid)
                .putExtra("thirdids", thirdids);
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public void setThirdids(String thirdids) {
        this.thirdids = thirdids;
    }

    public void setChooseAunt(Aunt chooseAunt) {
        this.chooseAunt = chooseAunt;
    }

    public void setChooseCompany(Company chooseCompany) {
        this.chooseCompany = chooseCompany;
    }

    public void setAuntList(List<Aunt> auntList) {
        this.auntList = auntList;
    }
}
