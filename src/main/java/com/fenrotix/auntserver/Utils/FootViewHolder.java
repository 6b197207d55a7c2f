/*
 * RecyclerView view holder for a footer row. The constructor finds an icon, a text view and the
 * mMore layout once by id in the item view, and the getters return those cached views.
 */
package com.fenrotix.auntserver.Utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrotix.auntserver.R;

public class FootViewHolder extends RecyclerView.ViewHolder{
    ImageView mIcon;
    TextView mTv;
    LinearLayout mMore;

    /**
     * The item layout must contain icon_iv, tv and mMore; if one is missing, findViewById returns
     * null and so does the matching getter.
     */
    public FootViewHolder(View itemView) {
        super(itemView);
        mIcon = (ImageView) itemView.findViewById(R.id.icon_iv);
        mTv = (TextView) itemView.findViewById(R.id.tv);
        mMore = (LinearLayout) itemView.findViewById(R.id.mMore);
    }

    public ImageView getmIcon() {
        return mIcon;
    }

    public TextView getmTv() {
        return mTv;
    }

    public LinearLayout getmMore() {
        return mMore;
    }
}
