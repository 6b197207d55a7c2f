package com.fenrotix.auntserver.view.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.view.base.BaseInjectFragment;
import com.fenrotix.auntserver.view.register_login.ChooseIdentityActivity;

/**
 * Layout and both buttons are bound through the ContentView and ViewById annotations handled by
 * BaseInjectFragment.
 */
@ContentView(R.layout.fragment_not_login)
public class NotLoginFragment extends BaseInjectFragment implements View.OnClickListener {
    @ViewById(R.id.btn_company_login)
    private Button companyLogin;
    @ViewById(R.id.btn_personal_login)
    private Button personalLogin;

    @Override
    protected void addListeners() {
        super.addListeners();
        personalLogin.setOnClickListener(this);
        companyLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both login buttons open the same identity-choice screen; any other view id leaves clazz
        // null and nothing starts.
        Class<?> clazz = null;
        switch (v.getId()) {
            case R.id.btn_personal_login:
            case R.id.btn_company_login:
                clazz = ChooseIdentityActivity.class;
                break;

        }
        if (clazz == null) {
            return;
        }
        startActivity(new Intent(getContext(), clazz));
    }

}
