/*
 * Keeps the base tile routing except for the profile tile, which opens the profile settings, and
 * gives the employee screen a fixed title.
 */
package org.renrora.xiaohehe.delivery.fragment.entry;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.activity.profile.ProfileSettingActivity;

public class EmployeeEntryFragment extends BaseEntryFragment {

    protected int getLayoutResource() {
        return R.layout.fragment_entry_employee;
    }

    @Override
    protected void initView(View view) {
        // super.initView runs first and sets a title by user type, which the text set below then
        // replaces. The title is stretched by layout params that assume a RelativeLayout parent.
        super.initView(view);
        RelativeLayout.LayoutParams mParams  = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        mTvTitle.setLayoutParams(mParams);

        mTvTitle.setText(getString(R.string.title_diqi_employee_entry, "1.0.1"));
    }

    @Override
    protected void handleProfileClicked() {
        startActivity(new Intent(getActivity(), ProfileSettingActivity.class));
    }
}
