/*
 * Gives subclasses a fixed setup sequence made of empty hooks, so a subclass overrides only the
 * steps it needs. The host activity, captured at attach time, is the shared context those hooks
 * can use.
 */
package com.fenrotix.auntserver.view.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the fragments. onCreateView runs getIntentData, createView, initViews and addListeners;
 * onViewCreated runs requestOnViewCreated.
 */
public class BaseFragment extends Fragment {

    protected final String TAG = getClass().getSimpleName();

    protected BaseActivity mBaseActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to an activity that is
        // not a BaseActivity. Because onAttach runs before onCreateView, every hook can rely on
        // mBaseActivity being set.
        mBaseActivity = (BaseActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Incoming data is read first, so createView and initViews can already depend on it.
        getIntentData();
        View rootView = createView(inflater, container, savedInstanceState);
        initViews(rootView);
        addListeners();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so the root view returned above is in place before any
        // request starts.
        requestOnViewCreated();
    }

    /** The root view of this fragment. */
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    protected void getIntentData() {
    }

    protected void initViews(View rootView) {
    }

    protected void addListeners() {
    }

    protected void requestOnViewCreated() {
    }
}
