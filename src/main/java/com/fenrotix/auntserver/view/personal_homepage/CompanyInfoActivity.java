/*
 * Screen for the company_info layout, whose view ids cover a company's name, picture, service,
 * address, phone and profile, plus two grid lists. Each view field carries its layout id in a
 * @ViewById annotation. The overrides set the layout in findViews and create a loading dialog in
 * initViews, while requestOnCreate only defers to the base class, so no data is fetched or shown
 * here.
 */
package com.fenrotix.auntserver.view.personal_homepage;

import android.os.Bundle;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.view.base.BaseActivity;
import com.fenrotix.auntserver.view.dialog.LoadingDialog;

public class CompanyInfoActivity extends BaseActivity {
    @ViewById(R.id.back)
    private ImageView back;
    @ViewById(R.id.company_name)
    private TextView company_name;
    @ViewById(R.id.company_pic)
    private ImageView company_pic;
    @ViewById(R.id.company_server)
    private TextView company_server;
    @ViewById(R.id.company_address)
    private TextView company_address;
    @ViewById(R.id.company_phone)
    private TextView company_phone;
    @ViewById(R.id.company_profile)
    private TextView company_profile;
    @ViewById(R.id.company_pic_list)
    private GridView company_pic_list;
    @ViewById(R.id.company_team_list)
    private GridView company_team_list;
    /**
     * Identifier of the company to show; nothing in this class assigns or reads it.
     */
    private String companyId;
    private LoadingDialog dialog;

    @Override
    protected void findViews(Bundle savedInstanceState) {
        super.findViews(savedInstanceState);
        // The layout is set after the base findViews call returns, so anything the base class does
        // there happens before this screen's views exist.
        setContentView(R.layout.company_info);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Bound to this activity, so it can only be shown while the screen is alive.
        dialog = new LoadingDialog(this);
    }

    @Override
    protected void requestOnCreate() {
        super.requestOnCreate();
    }

}
