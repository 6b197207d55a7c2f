/*
 * Lets fragments build their root view through InjectUtil.inject, handing it the fragment,
 * inflater and container in place of inflating a layout directly.
 */
package com.fenrotix.auntserver.view.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrotix.auntserver.Utils.injects.InjectUtil;

public class BaseInjectFragment extends BaseFragment {

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return InjectUtil.inject(this, inflater, container);
    }
}
