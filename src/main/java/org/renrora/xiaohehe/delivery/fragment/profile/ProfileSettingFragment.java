/*
 * Shows the logged-in user's name above a list of setting rows. Four rows each open their own
 * activity, and the logout row asks for confirmation in a dialog before calling
 * UserManager.logout. While attached, the fragment is subscribed on the EventBus, and a
 * ProfileEvent finishes the host activity, so the screen does not stay open after the account
 * change has logged the user out.
 */
package org.renrora.xiaohehe.delivery.fragment.profile;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import de.greenrobot.event.EventBus;

import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.activity.profile.AccountChangeActivity;
import org.renrora.xiaohehe.delivery.activity.profile.CashActivity;
import org.renrora.xiaohehe.delivery.activity.profile.PasswordChangeActivity;
import org.renrora.xiaohehe.delivery.activity.profile.PasswordResetActivity;
import org.renrora.xiaohehe.delivery.base.BaseFragment;
import org.renrora.xiaohehe.delivery.manager.UserManager;

/**
 * Settings of the logged-in user: payout account, password change or reset, mobile number change
 * and logging out.
 */
public class ProfileSettingFragment extends BaseFragment {

    @Bind(R.id.name)
    TextView mTvName;

    /**
     * Takes no arguments; the instance reads what it shows from UserManager when its view is
     * built.
     */
    public static ProfileSettingFragment newInstance() {
        return new ProfileSettingFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_profile_setting;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // AccountChangeActivity posts ProfileEvent after it has logged the user out.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        // Unregisters before the superclass detaches, pairing the register in onAttach; otherwise
        // EventBus would keep this fragment and call onEvent on it after it has left its activity.
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    /**
     * EventBus finds this handler by its onEvent name and its ProfileEvent parameter type. Any
     * posted ProfileEvent closes the whole host activity, not just this fragment.
     */
    public void onEvent(ProfileFragment.ProfileEvent event) {
        getActivity().finish();
    }

    @Override
    protected void initActionBar(ActionBar actionBar) {
        super.initActionBar(actionBar);
        actionBar.setTitle("设置");
    }

    @Override
    protected void initView(View view) {
        // The name is read once here and is not kept in step with UserManager afterwards.
        mTvName.setText(UserManager.instance().getUserName());
    }

    @OnClick({R.id.setting_cash, R.id.setting_password_change, R.id.setting_password_reset,
            R.id.setting_account_change, R.id.setting_logout})
    void onViewClicked(View v) {
        // Dispatches on the clicked row's id. The first four rows just start an activity with no
        // extras; only logout asks first.
        switch (v.getId()) {
            case R.id.setting_cash:
                startActivity(new Intent(getActivity(), CashActivity.class));
                break;
            case R.id.setting_password_change:
                startActivity(new Intent(getActivity(), PasswordChangeActivity.class));
                break;
            case R.id.setting_password_reset:
                startActivity(new Intent(getActivity(), PasswordResetActivity.class));
                break;
            case R.id.setting_account_change:
                startActivity(new Intent(getActivity(), AccountChangeActivity.class));
                break;
            case R.id.setting_logout:
                // The negative button has no callback, so cancelling only closes the dialog and
                // the user stays logged in.
                new MaterialDialog.Builder(getActivity())
                        .content("确定退出登录?")
                        .positiveText("确定")
                        .negativeText("取消")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Opens LoginActivity, closes this screen and posts LoggedOutEvent
                                // for the screens below.
                                UserManager.logout(getActivity());
                            }
                        })
                        .show();
                break;
        }
    }
}
