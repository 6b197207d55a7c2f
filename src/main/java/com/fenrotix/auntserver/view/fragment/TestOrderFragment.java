/*
 * Declares a fragment whose createView returns null, so it supplies no view of its own to
 * BaseFragment.
 */
package com.fenrotix.auntserver.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrotix.auntserver.view.base.BaseFragment;

public class TestOrderFragment extends BaseFragment {

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

}
