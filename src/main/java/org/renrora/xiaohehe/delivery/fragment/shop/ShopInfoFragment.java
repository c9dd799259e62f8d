/*
 * Edits a shop's details: a ShopInfo passed in through the arguments fills the form, and changes
 * go back to the server through Api.call on the ShopInfo/editShop path for the current shop id.
 * The status checkbox posts its own request as soon as it changes, while every other field is read
 * and sent only when submit is clicked. The delivery-time list edits mInfo's options list in
 * place: its last row adds a new slot through two chained time pickers, and any other row is
 * deleted after a confirmation. mInfo is shared by initView, the list callbacks and
 * onSubmitClicked.
 */
package org.renrora.xiaohehe.delivery.fragment.shop;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.ShopDeliveryTimeAdapter;
import org.renrora.xiaohehe.delivery.api.Api;
import org.renrora.xiaohehe.delivery.base.BaseFragment;
import org.renrora.xiaohehe.delivery.data.shop.ShopInfo;
import org.renrora.xiaohehe.delivery.manager.UserManager;
import org.renrora.xiaohehe.delivery.utils.CheckUtil;
import org.renrora.xiaohehe.delivery.utils.NetworkUtil;
import org.renrora.xiaohehe.delivery.widget.NoScrollListView;

public class ShopInfoFragment extends BaseFragment {

    /**
     * Bundle key under which newInstance stores the ShopInfo and onCreate reads it back.
     */
    public static final String ARG_INFO = "ARG_INFO";

    @Bind(R.id.checkbox_status)
    CheckBox mStatus;
    @Bind(R.id.edit_bulletin)
    EditText mEtBulletin;
    @Bind(R.id.edit_duration)
    EditText mEtDuration;
    @Bind(R.id.edit_fees)
    EditText mEtFees;
    @Bind(R.id.edit_required)
    EditText mEtRequired;
    @Bind(R.id.edit_contact)
    EditText mEtContact;
    @Bind(R.id.edit_qq)
    EditText mEtQQ;
    @Bind(R.id.edit_desc)
    EditText mEtDesc;
    @Bind(R.id.switch_cash)
    Switch mSwitchCash;
    @Bind(R.id.switch_online)
    Switch mSwitchOnline;
    @Bind(R.id.list_delivery_time)
    NoScrollListView mDeliverTime;
    @Bind(R.id.checkbox_deliver_imm)
    CheckBox mDeliverImm;

    /**
     * Created in initView over mInfo's own options list, so changing that list and calling
     * notifyDataSetChanged keeps rows and data in step; null until initView runs.
     */
    ShopDeliveryTimeAdapter mDeliveryTimeAdapter;

    /**
     * Shop being edited; onCreate fills it from the arguments and initView dereferences it without
     * a null check, so the fragment must be built through newInstance.
     */
    private ShopInfo mInfo;

    /**
     * Stores info in the argument Bundle as a Serializable, so onCreate recovers it, including
     * when the fragment is recreated from its arguments.
     */
    public static ShopInfoFragment newInstance(ShopInfo info) {
        ShopInfoFragment fragment = new ShopInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_INFO, info);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mInfo = (ShopInfo) getArguments().getSerializable(ARG_INFO);
        }
    }

    @Override
    protected void initActionBar(ActionBar actionBar) {
        super.initActionBar(actionBar);

        // The title goes into the nav_lable TextView when the action bar uses a custom view,
        // otherwise into the standard title.
        if (actionBar.getCustomView() != null) {
            TextView lable = (TextView) actionBar.getCustomView().findViewById(R.id.nav_lable);
            lable.setText("店铺信息修改");
        } else {
            actionBar.setTitle("店铺信息修改");
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_shop_info;
    }

    /**
     * Copies mInfo into the form and wires the listeners; the numeric required and fees values
     * become text by concatenation with an empty string.
     */
    @Override
    protected void initView(View view) {
        mEtBulletin.setText(mInfo.getBulletin());
        mEtRequired.setText(mInfo.getRequired() + "");
        mEtFees.setText(mInfo.getFees() + "");
        mEtDuration.setText(mInfo.getOpen());
        mEtContact.setText(mInfo.getMobile());
        mEtDesc.setText(mInfo.getDesc());
        mEtQQ.setText(mInfo.getQq());

        mSwitchCash.setChecked(mInfo.isCash());
        mSwitchOnline.setChecked(mInfo.isOnline());

        // Status 1 shows as checked and any other value as unchecked; the value is set before the
        // listener is attached, so filling the form sends no status request.
        mStatus.setChecked(mInfo.getStatus() == 1);
        // Each user change posts the new status at once through toggleStatus, independent of the
        // submit button.
        mStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                toggleStatus(isChecked ? 1:0);
            }
        });

        // A tap anywhere on the delivery row toggles the checkbox, which then runs through the
        // listener below.
        view.findViewById(R.id.layout_delivery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDeliverImm.toggle();
            }
        });
        mDeliverImm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking is refused when the list has a single row, which the item listener
                // treats as the add row, so at least one delivery option stays; setting the box
                // back to checked re-enters this listener with true and stores true.
                if (!isChecked && mDeliveryTimeAdapter.getCount() == 1) {
                    new MaterialDialog.Builder(getActivity())
                            .content("请至少保留一项配送时间")
                            .positiveText("确定")
                            .show();
                    mDeliverImm.setChecked(true);
                } else {
                    mInfo.getOptions().setDeliveryImm(isChecked);
                }
            }
        });
        // The listener is already attached here; if this fires it with true, the !isChecked test
        // short-circuits, so mDeliveryTimeAdapter, not yet created, is never read.
        mDeliverImm.setChecked(mInfo.getOptions().isDeliveryImm());

        mDeliveryTimeAdapter = new ShopDeliveryTimeAdapter(getActivity(), mInfo.getOptions().getOptions());
        mDeliverTime.setAdapter(mDeliveryTimeAdapter);
        mDeliverTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The last row acts as the add entry and opens the pickers; any other row is
                // deleted after a confirmation.
                if (position == mDeliverTime.getCount() - 1) {
                    pickDeliveryTime();
                } else {
                    new MaterialDialog.Builder(getActivity())
                            .content("确认删除当前配送时间段？")
                            .positiveText("确定")
                            .negativeText("取消")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // With immediate delivery off and two rows, one slot plus the
                                    // add row, deleting would leave no delivery time, so only a
                                    // notice is shown.
                                    if (!mDeliverImm.isChecked() && mDeliveryTimeAdapter.getCount() == 2) {
                                        new MaterialDialog.Builder(getActivity())
                                                .content("请至少保留一项配送时间")
                                                .positiveText("确定")
                                                .show();
                                    } else {
                                        // Removes from mInfo's own list by the position captured
                                        // at click time, then refreshes the adapter, which reads
                                        // that same list.
                                        mInfo.getOptions().getOptions().remove(position);
                                        mDeliveryTimeAdapter.notifyDataSetChanged();
                                    }
                                }
                            })
                            .show();
                }
            }
        });
    }

    /**
     * Chains two 24-hour pickers: the start picker opens at 00:00, and its callback opens the end
     * picker preset to the chosen start, so the end is picked once the start is known.
     */
    private void pickDeliveryTime() {
        TimePickerDialog startPicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, final int startHourOfDay, final int startMinute) {
                TimePickerDialog endPicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int endHourOfDay, int endMinute) {
                        // Rejects an end earlier than the start while equal times pass; e.g. 09:30
                        // to 09:15 is refused and 09:30 to 09:30 is accepted.
                        if (startHourOfDay > endHourOfDay || startHourOfDay == endHourOfDay && startMinute > endMinute) {
                            Toast.makeText(getActivity(), "结束时间必须晚于开始时间！", Toast.LENGTH_SHORT).show();
                        } else {
                            // Builds a zero-padded slot; e.g. start 9:05 and end 18:30 give
                            // "09:05-18:30".
                            StringBuilder duration = new StringBuilder();
                            duration.append(String.format("%02d", startHourOfDay));
                            duration.append(":");
                            duration.append(String.format("%02d", startMinute));
                            duration.append("-");
                            duration.append(String.format("%02d", endHourOfDay));
                            duration.append(":");
                            duration.append(String.format("%02d", endMinute));
                            // Inserts before the last (add) row: with two rows the slot goes to
                            // index 1, ahead of the add row; with one row or none it goes to index
                            // 0.
                            mInfo.getOptions().getOptions().add(mDeliveryTimeAdapter.getCount() > 1 ? mDeliveryTimeAdapter.getCount() - 1 : 0, duration.toString());
                            mDeliveryTimeAdapter.notifyDataSetChanged();
                        }

                    }
                }, startHourOfDay, startMinute, true);
                endPicker.setTitle("结束配送时间");
                endPicker.show();
            }
        }, 0, 0, true);
        startPicker.setTitle("开始配送时间");
        startPicker.show();
    }

    /**
     * A tap on the status row toggles the checkbox, which fires its listener and so sends the
     * status request.
     */
    @OnClick(R.id.layout_status)
    void onStatusLayoutClicked() {
        mStatus.toggle();
    }

    /**
     * Prefills the opening-hours pickers from the current "HH:MM-HH:MM" text; e.g. "08:00-21:30"
     * opens the start picker at 08:00 and the end picker at 21:30, while empty text or text that
     * does not split into exactly two parts on "-" leaves both at 00:00.
     */
    @OnClick(R.id.edit_duration)
    void durationClicked() {
        String times = mEtDuration.getText().toString();
        int startHour = 0;
        int endHour = 0;
        int startMin = 0;
        int endMin = 0;
        if (!TextUtils.isEmpty(times)) {
            String[] time = times.split("-");
            if (time.length == 2) {
                String[] start = time[0].split(":");
                startHour = Integer.parseInt(start[0]);
                startMin = Integer.parseInt(start[1]);
                String[] end = time[1].split(":");
                endHour = Integer.parseInt(end[0]);
                endMin = Integer.parseInt(end[1]);
            }
        }

        // Final copies so the nested listener can capture the parsed end time.
        final int finalEndHour = endHour;
        final int finalEndMin = endMin;
        TimePickerDialog startPicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, final int startHourOfDay, final int startMinute) {
                TimePickerDialog endPicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int endHourOfDay, int endMinute) {
                        // Same ordering rule as for delivery slots; an end earlier than the start
                        // leaves the field unchanged.
                        if (startHourOfDay > endHourOfDay || startHourOfDay == endHourOfDay && startMinute > endMinute) {
                            Toast.makeText(getActivity(), "结束时间必须晚于开始时间！", Toast.LENGTH_SHORT).show();
                        } else {
                            // Accepted times are rewritten zero-padded; e.g. 8:00 to 21:30 becomes
                            // "08:00-21:30".
                            String startHour = String.format("%02d", startHourOfDay);
                            String startMin = String.format("%02d", startMinute);
                            String endHour = String.format("%02d", endHourOfDay);
                            String endMin = String.format("%02d", endMinute);
                            mEtDuration.setText(startHour + ":" + startMin + "-" + endHour + ":" + endMin);
                        }

                    }
                }, finalEndHour, finalEndMin, true);
                endPicker.setTitle("营业结束时间");
                endPicker.show();
            }
        }, startHour, startMin, true);
        startPicker.setTitle("营业起始时间");
        startPicker.show();
    }

    /**
     * Validates the form, builds the request map and posts it; nothing is sent if required is
     * negative, the opening hours are empty or the contact number fails CheckUtil.isValidMobile.
     */
    @OnClick(R.id.submit)
    void onSubmitClicked() {
        String bulletin = mEtBulletin.getText().toString();
        String desc = mEtDesc.getText().toString();
        int required = 0;
        // Non-numeric text, including an empty field, leaves required at 0 after printing the
        // trace, so only an explicitly negative number reaches the check below.
        try {
            required = Integer.parseInt(mEtRequired.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (required < 0) {
            Toast.makeText(getActivity(), "请填写免配送费金额", Toast.LENGTH_SHORT).show();
            return;
        }

        // Fees fall back to 0 the same way and are not checked further.
        int fees = 0;
        try {
            fees = Integer.parseInt(mEtFees.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(mEtDuration.getText().toString())) {
            Toast.makeText(getActivity(), "请填写营业时间", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!CheckUtil.isValidMobile(getActivity(), mEtContact.getText().toString())) {
            return;
        }

        Map<String, Object> args = new HashMap<>();
        args.put("bulletin", TextUtils.isEmpty(bulletin)? "":bulletin);
        args.put("desc", TextUtils.isEmpty(desc)?"":desc);
        // Amounts are sent multiplied by 100; e.g. 15 in the field becomes 1500, and fees are
        // scaled the same way.
        args.put("require", required * 100);
        args.put("open", mEtDuration.getText().toString());
        args.put("fees", fees * 100);
        args.put("mobile", mEtContact.getText().toString());
        StringBuffer options = new StringBuffer();
        // A copy of the shown options list: the "立即配送" entry is prepended and the add-row label
        // is removed, so a failed request leaves the list as it was for the next submit.
        ArrayList<String> times = new ArrayList<>(mInfo.getOptions().getOptions());
        if (mInfo.getOptions().isDeliveryImm()) {
            times.add(0, ShopInfo.OPTION_IMMEDIATE);
        }
        times.remove(ShopInfo.OPTION_ADD);
        // Each entry gets a trailing "#" and entries are joined by "&"; e.g. ["A", "B"] yields
        // "A#&B#", and an empty list gives an empty string.
        for (int i = 0; i < times.size(); ++i) {
            options.append(times.get(i)).append("#");
            if (i < times.size() - 1) {
                options.append("&");
            }
        }
        args.put("options", options.toString());
        args.put("qq", mEtQQ.getText().toString());
        // The switches map to 1 when checked and 0 otherwise.
        args.put("online", mSwitchOnline.isChecked()?1:0);
        args.put("cash", mSwitchCash.isChecked()?1:0);

        // The progress dialog cannot be cancelled by the user and is dismissed by either callback.
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), null, "正在提交", false, false);
        // The shop id from UserManager fills the path; e.g. id 42 gives "ShopInfo/editShop/42/".
        Api.call(getActivity(), "POST", String.format("ShopInfo/editShop/%s/", UserManager.instance().getShopId()), null, args, new Api.Callback<Object>() {
            @Override
            public void onSuccess(Object result) {
                // Returns without touching the UI once the fragment is detached or its view is
                // gone.
                if (getActivity() == null || ShopInfoFragment.this.isViewDestoryed) return;
                dialog.dismiss();
                // When the reply is a Map and checkError returns true, the fragment stays open;
                // any other result counts as success and pops back.
                if (result instanceof Map && NetworkUtil.checkError(getActivity(), (Map) result)) {

                } else {
                    Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_SHORT).show();
                    popFragment();
                }
            }

            @Override
            public void onFail(String message) {
                if (getActivity() == null || ShopInfoFragment.this.isViewDestoryed) return;
                dialog.dismiss();
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Posts only the status field to the same edit path that submit uses, showing a progress
     * dialog until a callback runs.
     */
    private void toggleStatus(int status) {
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), null, "切换状态中", false, false);
        Map<String, Object> args = new HashMap<>();
        args.put("status", status);

        Api.call(getActivity(), "POST", String.format("ShopInfo/editShop/%s/", UserManager.instance().getShopId()), null, args, new Api.Callback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (getActivity() == null || ShopInfoFragment.this.isViewDestoryed) return;
                dialog.dismiss();
                // A Map reply is passed to checkError; no further step follows on success, since
                // the checkbox already shows the new status.
                if (result instanceof Map && NetworkUtil.checkError(getActivity(), (Map) result)) {

                }
            }

            @Override
            public void onFail(String message) {
                if (getActivity() == null || ShopInfoFragment.this.isViewDestoryed) return;
                dialog.dismiss();
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
