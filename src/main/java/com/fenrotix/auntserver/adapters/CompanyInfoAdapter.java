/*
 * Binds search results into BaseQuickAdapter rows showing a round logo, the name and the address,
 * and wires each row's join button to an AddCompanylistener. The listener is optional and is read
 * at click time, so setting it after the rows are bound still takes effect.
 */
package com.fenrotix.auntserver.adapters;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrotix.auntserver.CommonInter.AddCompanylistener;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.CompanyInfoResult;
import com.fenrotix.auntserver.Utils.GlideCircleTransform;

import java.util.List;

/**
 * Companies found by a search. The join button hands the company id and the aunt's own id to the
 * listener.
 */
public class CompanyInfoAdapter extends BaseQuickAdapter<CompanyInfoResult.CompaniesBean, BaseViewHolder> {
    private AddCompanylistener companylistener;

    public CompanyInfoAdapter(int layoutResId, @Nullable List<CompanyInfoResult.CompaniesBean> data) {
        super(layoutResId, data);
    }

    public void setCompanylistener(AddCompanylistener companylistener) {
        this.companylistener = companylistener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final CompanyInfoResult.CompaniesBean item) {
        // The logo is cropped into a circle, with the default avatar shown while loading and when
        // loading fails.
        Glide.with(helper.itemView.getContext()).load(item.getLogourl())
                .transform(new GlideCircleTransform(helper.itemView.getContext()))
                .error(R.mipmap.avatar_icon)
                .placeholder(R.mipmap.avatar_icon)
                .into((ImageView) helper.getView(R.id.iv_company));
        helper.setText(R.id.tv_company_name, item.getName());
        helper.setText(R.id.tv_company_address, item.getAddress());
        // The click handler is set again on each bind, so a recycled row reports the company now
        // bound to it rather than an earlier one.
        helper.itemView.findViewById(R.id.tv_join).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (companylistener != null) {
                    // The company id becomes a string by concatenation, and the second argument is
                    // read from the application instance at click time.
                    companylistener.addCompany(item.getCompanyid() + "", MyApplication.getInstance().getId());
                }
            }
        });
    }
}
