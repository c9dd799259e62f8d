/*
 * Shows the signed-in user's profile and account page: role, name, cash and point balances, and,
 * for shop managers, a rotating account announcement, the bound Alipay account and the withdraw,
 * transform and recharge actions. initView sets up the sections by user type from UserManager,
 * onResume passes a request to the base class's updateData, and the dataFetched override rebuilds
 * the title rotation driven by mHandler. Money actions read an amount from a dialog, then call the
 * Api with the shop id in the path under a non-cancelable ProgressDialog; the Alipay steps pass
 * the server's params to Alipay.onAlipayStart. Balances reload through updateAccount after a
 * withdraw or transform, and whenever an Alipay.AlipayEvent arrives on the EventBus, which the
 * fragment joins from onAttach to onDetach.
 */
package org.renrora.xiaohehe.delivery.fragment.profile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.text.InputType;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.activity.announcement.AnnouncementActivity;
import org.renrora.xiaohehe.delivery.activity.goods.ManifestActivity;
import org.renrora.xiaohehe.delivery.api.Api;
import org.renrora.xiaohehe.delivery.base.BaseAnnouncementFragment;
import org.renrora.xiaohehe.delivery.data.announcement.Announcement;
import org.renrora.xiaohehe.delivery.manager.AnnouncementManager;
import org.renrora.xiaohehe.delivery.manager.UserManager;
import org.renrora.xiaohehe.delivery.pay.Alipay;
import org.renrora.xiaohehe.delivery.utils.FormatUtil;
import org.renrora.xiaohehe.delivery.utils.NetworkUtil;
import org.renrora.xiaohehe.delivery.utils.ParseUtil;
import org.renrora.xiaohehe.delivery.utils.UiUtil;

public class ProfileFragment extends BaseAnnouncementFragment {

    /**
     * These fields are assigned by ProfileFragment$$ViewBinder.bind and nulled by its unbind, so
     * code that may run late, such as dataFetched and handleMessage, checks mAnnouncementTitle for
     * null first.
     */
    @Bind(R.id.announcement_title)
    TextView mAnnouncementTitle;
    @Bind(R.id.announcement)
    TextView mAnnouncement;
    @Bind(R.id.announcement_layout)
    LinearLayout mAnnounceLayout;
    @Bind(R.id.role)
    TextView mRole;
    @Bind(R.id.name)
    TextView mTvName;
    @Bind(R.id.withdraw_layout)
    View mWithdrawLayout;
    @Bind(R.id.recharge_layout)
    View mRechargeLayout;
    @Bind(R.id.accountCash)
    TextView mTvAccountCash;
    @Bind(R.id.accountPoint)
    TextView mTvAccountPoint;
    @Bind(R.id.tv_remaining)
    TextView mTvRemaining;
    @Bind(R.id.bind_layout)
    LinearLayout mBindLayout;
    @Bind(R.id.alipay_account)
    TextView mAlipayAccount;
    @Bind(R.id.unbind)
    TextView mUnBindBtn;

    // Rotates through the announcement titles every 3 seconds
    private Handler mHandler = new Handler() {
        // Each message shows the title at mIndex, starts a fade and schedules the next message in
        // 3000 ms, so a single pending message keeps the loop alive; with three announcements the
        // titles go 0, 1, 2, 0, and so on.
        @Override
        public void handleMessage(Message msg) {
            // Returning without rescheduling ends the loop; an empty list gives size()-1 = -1, so
            // mIndex 0 stops it, as do a null list or an unbound title view.
            if (null == mAnnouncements || null == mAnnouncementTitle || mIndex > mAnnouncements.size()-1)
                return;

            Announcement a = mAnnouncements.get(mIndex);
            String title = a.getTitle();
            mAnnouncementTitle.setText(title);
            handleAnimation();
            // Wraps to 0 after the last entry so mIndex never runs past the end of the list.
            if (mIndex == mAnnouncements.size() - 1)
                mIndex = 0;
            else
                mIndex++;

            // 0 is the only message code used; refreshAnnouncement and onDestroyView remove
            // messages with that code to stop the loop.
            mHandler.sendEmptyMessageDelayed(0, 3000);
        }
    };

    /**
     * Opens the announcement page for the ACCOUNT type, the same type whose titles rotate in this
     * layout.
     */
    @OnClick(R.id.announcement_layout)
    public void onAnnounceClicked() {
        Intent it = new Intent(getActivity(), AnnouncementActivity.class);
        it.putExtra(AnnouncementActivity.ARG_TYPE, AnnouncementManager.ACCOUNT);
        startActivity(it);
    }

    /**
     * Direction of the next fade: false means the title is fully visible and fades out next, true
     * means it is dimmed and fades back in.
     */
    private boolean hasDisappear;

    /**
     * Alternates a fade of the title from alpha 1.0 down to 0.2 with one from 0.2 back up to 1.0,
     * each lasting 3000 ms to match the rotation period, so every new title gets one full fade
     * before the next replaces it. A running animation is cancelled first so two fades never
     * overlap.
     */
    private void handleAnimation() {
        if (null != mAnnouncementTitle.getAnimation()) {
            mAnnouncementTitle.getAnimation().cancel();
            mAnnouncementTitle.clearAnimation();
        }
        Animation animation;
        if (!hasDisappear)
            animation = new AlphaAnimation(1.0f, 0.2f);
        else {
            animation = new AlphaAnimation(0.2f, 1.0f);
        }
        hasDisappear = !hasDisappear; // 取反
        animation.setDuration(3000);
        mAnnouncementTitle.startAnimation(animation);
    }

    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_profile;
    }

    /**
     * Position of the next title to show in mAnnouncements; refreshAnnouncement resets it to 0.
     */
    private int mIndex;
    /**
     * Parsed ACCOUNT announcements; null until refreshAnnouncement first runs, which handleMessage
     * checks.
     */
    private List<Announcement> mAnnouncements;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Pairs with the unregister in onDetach, so the onEvent methods below only receive events
        // while the fragment is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    /**
     * Any Alipay.AlipayEvent reloads balances and the bound Alipay account from the server.
     */
    public void onEvent(Alipay.AlipayEvent event) {
        updateAccount();
    }

    /**
     * Receiving a ProfileEvent closes the host activity.
     */
    public void onEvent(ProfileEvent event) {
        getActivity().finish();
    }

    @Override
    protected void initActionBar(ActionBar actionBar) {
        super.initActionBar(actionBar);
        actionBar.setTitle("我的");
    }

    @Override
    protected void initView(View view) {
        // The announcement layout starts hidden. Only the shop manager branch makes it visible;
        // every other user type leaves it hidden.
        mAnnounceLayout.setVisibility(View.GONE);
        // The user type is read once here; a later change in UserManager shows only when initView
        // runs again.
        int type = UserManager.instance().getUserType();
        switch (type) {
            // Only the shop manager gets the announcement, Alipay binding, withdraw and recharge
            // sections. Employees and city assistants get a role label only, and other types also
            // hide the label.
            case UserManager.TYPE_EMPLOYEE:
                mRole.setText("店铺助理");
                mWithdrawLayout.setVisibility(View.GONE);
                mRechargeLayout.setVisibility(View.GONE);
                break;
            case UserManager.TYPE_SHOP_MANAGER:
                mRole.setText("店长");
                mAnnouncement.setText(R.string.announcement_title);
                mAnnounceLayout.setVisibility(View.VISIBLE);
                refreshAnnouncement();
                mBindLayout.setVisibility(View.VISIBLE);
                // With a null Alipay value from UserManager, handleUnbindBtn leaves the account
                // text and unbind button as laid out.
                handleUnbindBtn(UserManager.instance().getAccountAlipay());
                mWithdrawLayout.setVisibility(View.VISIBLE);
                mRechargeLayout.setVisibility(View.VISIBLE);
                break;
            case UserManager.TYPE_CITY_ASSISTANT:
                mRole.setText("配送助理");
                mWithdrawLayout.setVisibility(View.GONE);
                mRechargeLayout.setVisibility(View.GONE);
                break;
            default:
                // INVISIBLE keeps the role label's space in the layout, unlike the GONE used for
                // the money sections.
                mRole.setVisibility(View.INVISIBLE);
                mWithdrawLayout.setVisibility(View.GONE);
                mRechargeLayout.setVisibility(View.GONE);
                break;
        }
        mTvName.setText(UserManager.instance().getUserName());
        // Both balances go through FormatUtil.parseMoney; updateAccount repeats these two lines
        // after each reload.
        mTvAccountCash.setText(FormatUtil.parseMoney(UserManager.instance().getAccountCash()));
        mTvAccountPoint.setText(FormatUtil.parseMoney(UserManager.instance().getAccountPoint()));
        mTvRemaining.setText(UiUtil.getStyledString(
                getResources().getColor(R.color.red), "进货币余额" + "(不可提现)", "(不可提现)"));
    }

    /**
     * null leaves both views unchanged; an empty string disables unbind and shows the not-bound
     * placeholder; any other value is shown as the bound account and enables unbind.
     */
    private void handleUnbindBtn(String text) {
        if (null != text) {
            if (text.isEmpty()) {
                mUnBindBtn.setEnabled(false);
                mAlipayAccount.setText("暂未绑定账号");
            } else {
                mUnBindBtn.setEnabled(true);
                mAlipayAccount.setText(text);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        int type = UserManager.instance().getUserType();
        // Only shop managers reload account data each time the fragment resumes. The request body
        // is handed to updateData along with ACCOUNT, the type used for these announcements.
        if (type == UserManager.TYPE_SHOP_MANAGER) {
            Map<String, Object> body = new HashMap<>();
            body.put("category", UserManager.instance().getCategory());
            body.put("type", "account");
            updateData(body, AnnouncementManager.ACCOUNT);
        }
    }

    /**
     * Rebuilds the rotation from the ACCOUNT announcements held by AnnouncementManager. Resetting
     * mIndex and removing pending messages first keeps at most one loop running even when called
     * repeatedly. One announcement is shown as static text with no fade; two or more start the
     * loop at once; an empty list leaves the title as it was.
     */
    private void refreshAnnouncement() {
        mIndex = 0;
        mHandler.removeMessages(0);
        List<Map> announcements = AnnouncementManager.instance().getMainAnnouncements(AnnouncementManager.ACCOUNT);
        mAnnouncements = Announcement.parseList(announcements);
        if (!mAnnouncements.isEmpty()) {
            // A fade left from an earlier rotation is stopped, so a single static title is not
            // left part-faded.
            if (null != mAnnouncementTitle.getAnimation()) {
                mAnnouncementTitle.getAnimation().cancel();
                mAnnouncementTitle.clearAnimation();
            }
            if (mAnnouncements.size() == 1)
                mAnnouncementTitle.setText(mAnnouncements.get(0).getTitle());
            else
                mHandler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void dataFetched() {
        if (null != mAnnouncementTitle)
            refreshAnnouncement();
    }

    @Override
    public void onDestroyView() {
        // handleMessage only continues by rescheduling itself, so removing the queued message ends
        // the rotation before the views go away.
        mHandler.removeMessages(0);
        if (null != mAnnouncementTitle.getAnimation()) {
            mAnnouncementTitle.getAnimation().cancel();
            mAnnouncementTitle.clearAnimation();
        }
        super.onDestroyView();
    }

    /**
     * Dispatches on the tapped view's id. The three amount dialogs share one parse-and-validate
     * pattern, and bind and unbind share a confirmation dialog whose negative button opens the
     * ACCOUNT announcement page.
     */
    @OnClick({R.id.manifest, R.id.withdraw_list, R.id.recharge_list, R.id.withdraw, R.id.recharge,
            R.id.transform, R.id.bind, R.id.unbind})
    void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.manifest:
                startActivity(new Intent(getActivity(), ManifestActivity.class));
                break;
            case R.id.withdraw_list:
                pushFragment(WithdrawListFragment.newInstance());
                break;
            case R.id.withdraw:
                new MaterialDialog.Builder(getActivity())
                        .title("提现")
                        .inputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)
                        .input("请输入提现金额", null, false, new MaterialDialog.InputCallback() {
                            // The input callback does nothing; the amount is read from the
                            // dialog's EditText when the positive button is pressed.
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                            }
                        })
                        .positiveText("确定")
                        .negativeText("取消")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // Example: "12.5" parses to 12.5 and goes to withdraw; an empty or
                                // non-numeric entry throws, the exception is logged and amount
                                // stays 0, so it is rejected below along with 0 and negative
                                // values.
                                double amount = 0;
                                try {
                                    if (null != dialog.getInputEditText())
                                        amount = Double.parseDouble(dialog.getInputEditText().getEditableText().toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (amount <= 0) {
                                    Toast.makeText(getActivity(), "请输入正确的金额", Toast.LENGTH_SHORT).show();
                                } else
                                    withdraw(amount);
                            }
                        }).show();
                break;
            case R.id.transform:
                new MaterialDialog.Builder(getActivity())
                        .title("转入进货币账户")
                        .inputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)
                        .input("请输入要转为进货币的金额", null, false, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                            }
                        })
                        .positiveText("确定")
                        .negativeText("取消")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // Same validation as the withdraw dialog; a positive amount is
                                // handed to transform.
                                double amount = 0;
                                try {
                                    if (null != dialog.getInputEditText())
                                        amount = Double.parseDouble(dialog.getInputEditText().getEditableText().toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (amount <= 0) {
                                    Toast.makeText(getActivity(), "请输入正确的金额", Toast.LENGTH_SHORT).show();
                                } else
                                    transform(amount);
                            }
                        }).show();
                break;
            case R.id.recharge_list:
                pushFragment(RechargeListFragment.newInstance());
                break;
            case R.id.recharge:
                new MaterialDialog.Builder(getActivity())
                        .title("支付宝充值")
                        .inputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)
                        .input("请输入要充值的金额", null, false, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                            }
                        })
                        .positiveText("确定")
                        .negativeText("取消")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // Same validation; a positive amount starts the two-request
                                // recharge flow in reqRecharge.
                                double amount = 0;
                                try {
                                    if (null != dialog.getInputEditText())
                                        amount = Double.parseDouble(dialog.getInputEditText().getEditableText().toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (amount <= 0) {
                                    Toast.makeText(getActivity(), "请输入正确的金额", Toast.LENGTH_SHORT).show();
                                } else
                                    reqRecharge(amount);
                            }
                        }).show();
                break;
            case R.id.bind:
                // Binding needs a one-cent Alipay payment. The negative button opens the account
                // announcement page with the rules instead of simply cancelling.
                new MaterialDialog.Builder(getActivity())
                        .content("为了您的支付宝账号安全,绑定操作需要您支付一分钱,确定绑定?")
                        .positiveText("确定")
                        .negativeText("查看细则")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                bindAlipay();
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                Intent it = new Intent(getActivity(), AnnouncementActivity.class);
                                it.putExtra(AnnouncementActivity.ARG_TYPE, AnnouncementManager.ACCOUNT);
                                startActivity(it);
                            }
                        })
                        .show();
                break;
            case R.id.unbind:
                // Mirrors the bind dialog, but its positive button calls unBindAlipay; both flows
                // end in Alipay.onAlipayStart.
                new MaterialDialog.Builder(getActivity())
                        .content("为了您的支付宝账号安全,解绑操作需要您支付一分钱,同时请确保当前支付宝手机钱包登陆账号为已绑定账号,确定解除绑定?")
                        .positiveText("确定")
                        .negativeText("查看细则")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                unBindAlipay();
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                Intent it = new Intent(getActivity(), AnnouncementActivity.class);
                                it.putExtra(AnnouncementActivity.ARG_TYPE, AnnouncementManager.ACCOUNT);
                                startActivity(it);
                            }
                        })
                        .show();
                break;
        }
    }

    /**
     * POSTs to the binding endpoint for the current shop and hands the returned params string to
     * Alipay.onAlipayStart. Nothing here changes the displayed account; it is redrawn by
     * updateAccount, which runs when an Alipay.AlipayEvent arrives.
     */
    void bindAlipay() {
        // The last argument makes the dialog non-cancelable, so the user waits until a callback
        // dismisses it.
        final ProgressDialog dialog = ProgressDialog.show(getActivity(),
                null, getString(R.string.loading), false, false);

        // String.format puts the shop id into the path; shop id 42 gives Account/binding/42/.
        Api.call(getActivity(), "POST",
                String.format("Account/binding/%s/", UserManager.instance().getShopId()),
                null, null,
                new Api.Callback<Map>() {
                    @Override
                    public void onSuccess(Map map) {
                        // The callback can arrive after the user has left, so it returns before
                        // touching the dialog or the activity.
                        if (null == getActivity() || isViewDestoryed)
                            return;
                        dialog.dismiss();
                        // A true result from checkError means the server reported an error, and
                        // the Alipay step is skipped.
                        if (NetworkUtil.checkError(getActivity(), map))
                            return;
                        String params = ParseUtil.parseString(map, "params");
                        Alipay.onAlipayStart(getActivity(), params);
                    }

                    @Override
                    public void onFail(String message) {
                        if (null == getActivity() || isViewDestoryed)
                            return;
                        dialog.dismiss();
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    void unBindAlipay() {
        final ProgressDialog dialog = ProgressDialog.show(getActivity(),
                null, getString(R.string.loading), false, false);

        Api.call(getActivity(), "POST",
                String.format("Account/unbinding/%s/", UserManager.instance().getShopId()),
                null, null,
                new Api.Callback<Map>() {
                    @Override
                    public void onSuccess(Map map) {
                        // Same guard and flow as in bindAlipay, against the unbinding endpoint.
                        if (null == getActivity() || isViewDestoryed)
                            return;
                        dialog.dismiss();
                        if (NetworkUtil.checkError(getActivity(), map))
                            return;
                        String params = ParseUtil.parseString(map, "params");
                        Alipay.onAlipayStart(getActivity(), params);
                    }

                    @Override
                    public void onFail(String message) {
                        if (null == getActivity() || isViewDestoryed)
                            return;
                        dialog.dismiss();
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * First of two requests: GETs a recharge id for the shop, then passes it with the amount and
     * the still-open dialog to recharge, which dismisses the dialog when the second request ends.
     * On a server error the dialog is dismissed here because recharge is never reached.
     */
    void reqRecharge(final double amount) {
        final ProgressDialog dialog = ProgressDialog.show(getActivity(),
                null, getString(R.string.loading), false, false);

        Api.call(getActivity(), "GET",
                String.format("/Account/getRechargeId/%s/", UserManager.instance().getShopId()),
                null, null,
                new Api.Callback<Map>() {
                    @Override
                    public void onSuccess(Map map) {
                        if (null == getActivity() || isViewDestoryed)
                            return;
                        if (NetworkUtil.checkError(getActivity(), map)) {
                            dialog.dismiss();
                            return;
                        }
                        String id = ParseUtil.parseString(map, "rechargeId");
                        // Passing the dialog along keeps one loading state on screen across both
                        // calls.
                        recharge(dialog, id, amount);
                    }

                    @Override
                    public void onFail(String message) {
                        if (null == getActivity() || isViewDestoryed)
                            return;
                        dialog.dismiss();
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * A reply without a server error carries the "params" value, passed straight to Alipay.
     */
    void recharge(final ProgressDialog dialog, String id, double point) {
        // point carries the amount typed in the recharge dialog, such as 50.0, and rechargeId the
        // id returned to reqRecharge.
        Map<String, Object> body = new HashMap<>();
        body.put("point", point);
        body.put("rechargeId", id);

        Api.call(getActivity(), "POST",
                String.format("/Account/recharge/%s/", UserManager.instance().getShopId()),
                null, body,
                new Api.Callback<Map>() {
                    @Override
                    public void onSuccess(Map map) {
                        if (null == getActivity() || isViewDestoryed)
                            return;
                        dialog.dismiss();
                        if (NetworkUtil.checkError(getActivity(), map)) {
                            return;
                        }
                        Alipay.onAlipayStart(getActivity(), ParseUtil.parseString(map, "params"));
                    }

                    @Override
                    public void onFail(String message) {
                        if (null == getActivity() || isViewDestoryed)
                            return;
                        dialog.dismiss();
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Sends a withdraw of the given amount for the shop. The callback takes an Object because the
     * reply is not always treated as a Map; a successful request shows a toast and reloads the
     * account.
     */
    void withdraw(double point) {
        final ProgressDialog dialog = ProgressDialog.show(getActivity(),
                null, getString(R.string.loading), false, false);

        Map<String, Object> body = new HashMap<>();
        body.put("type", "withdraw");
        body.put("point", point);

        Api.call(getActivity(), "POST",
                String.format("Account/withdraw/%s/", UserManager.instance().getShopId()),
                null, body,
                new Api.Callback<Object>() {
                    @Override
                    public void onSuccess(Object object) {
                        if (null == getActivity() || isViewDestoryed)
                            return;
                        dialog.dismiss();
                        // Only a Map reply is checked for errors; a reply of any other type goes
                        // straight to the success toast and updateAccount.
                        if (object instanceof Map)
                            if (NetworkUtil.checkError(getActivity(), (Map) object))
                                return;

                        Toast.makeText(getActivity(), "提现请求已发送", Toast.LENGTH_SHORT).show();
                        updateAccount();
                    }

                    @Override
                    public void onFail(String message) {
                        if (null == getActivity() || isViewDestoryed)
                            return;
                        dialog.dismiss();
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Posts to the same endpoint as withdraw, with type "snowball" instead of "withdraw"; that
     * field is the only difference in the request body. Success shows a toast and reloads the
     * account.
     */
    void transform(double point) {
        final ProgressDialog dialog = ProgressDialog.show(getActivity(),
                null, getString(R.string.loading), false, false);

        Map<String, Object> body = new HashMap<>();
        body.put("type", "snowball");
        body.put("point", point);

        Api.call(getActivity(), "POST",
                String.format("Account/withdraw/%s/", UserManager.instance().getShopId()),
                null, body,
                new Api.Callback<Map>() {
                    @Override
                    public void onSuccess(Map map) {
                        if (null == getActivity() || isViewDestoryed)
                            return;
                        dialog.dismiss();
                        if (NetworkUtil.checkError(getActivity(), map))
                            return;

                        Toast.makeText(getActivity(), "转换成功", Toast.LENGTH_SHORT).show();
                        updateAccount();
                    }

                    @Override
                    public void onFail(String message) {
                        if (null == getActivity() || isViewDestoryed)
                            return;
                        dialog.dismiss();
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Reloads the shop account without a progress dialog, stores the reply through
     * UserManager.updateAccount, then redraws both balances and the Alipay binding from what
     * UserManager now holds.
     */
    void updateAccount() {
        Api.call(getActivity(), "GET",
                String.format("Account/getShopAccount/%s/", UserManager.instance().getShopId()),
                null, null,
                new Api.Callback<Map>() {
                    @Override
                    public void onSuccess(Map map) {
                        if (null == getActivity() || isViewDestoryed)
                            return;
                        // A server error leaves UserManager and the shown values unchanged.
                        if (NetworkUtil.checkError(getActivity(), map))
                            return;
                        UserManager.instance().updateAccount(map);
                        mTvAccountCash.setText(FormatUtil.parseMoney(UserManager.instance().getAccountCash()));
                        mTvAccountPoint.setText(FormatUtil.parseMoney(UserManager.instance().getAccountPoint()));
                        String text = UserManager.instance().getAccountAlipay();
                        handleUnbindBtn(text);
                    }

                    @Override
                    public void onFail(String message) {
                        // Failures only show a toast; the previous balances stay on screen.
                        if (null == getActivity() || isViewDestoryed)
                            return;
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Carries no data; receiving one in onEvent finishes the host activity.
     */
    public static class ProfileEvent {
    }

}
