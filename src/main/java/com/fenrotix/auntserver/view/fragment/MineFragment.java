/*
 * Fills mine_container with one child chosen by mBaseActivity.checkLogin(): "0" gives
 * NewTaskFragment, "1" gives CompanyHomepageFragment, and anything else gives NotLoginFragment.
 * The first two are also kept as hiddenChangedLisener, and their refresh() runs whenever this
 * fragment is shown again.
 */
package com.fenrotix.auntserver.view.fragment;

import android.support.v4.app.Fragment;

import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.view.base.BaseInjectFragment;

/**
 * 我的Fragment，根据登录状态显示不同的界面
 */

@ContentView(R.layout.fragment_mine)
public class MineFragment extends BaseInjectFragment {

    /**
     * NewTaskFragment and CompanyHomepageFragment are cast to this type, so both must implement
     * it.
     */
    interface HiddenChangedLisener{
        void refresh();
    }

    private Fragment fragment;
    private HiddenChangedLisener hiddenChangedLisener;

    @Override
    protected void requestOnViewCreated() {
        fragment = null;
        //绑定不同状态的Fragment
        switch ("" + mBaseActivity.checkLogin()) {
            case "0":
                fragment = new NewTaskFragment();
                hiddenChangedLisener = (NewTaskFragment) fragment;
                break;
            case "1":
                fragment = new CompanyHomepageFragment();
                hiddenChangedLisener = (CompanyHomepageFragment) fragment;
                break;
            // This branch does not assign hiddenChangedLisener.
            default:
                fragment = new NotLoginFragment();
                break;
        }

        if (fragment.isAdded()) {
            getChildFragmentManager().beginTransaction().show(fragment).commit();
        }

        // Adds a newly created child into mine_container.
        getChildFragmentManager().beginTransaction().add(R.id.mine_container, fragment).commit();

    }

    @Override
    public void onHiddenChanged(boolean hidden){
        super.onHiddenChanged(hidden);
        // Only showing the fragment, not hiding it, calls refresh; with no listener set, nothing
        // happens.
        if (!hidden){
            if (hiddenChangedLisener != null){
                hiddenChangedLisener.refresh();
            }

        }
    }
}
