/*
 * Asks for the date one employee leaves and posts it as a leave request. Tapping the date view
 * opens a DatePickerDialog with this fragment as its listener. onDateSet stores the choice in
 * mDimissionDate and shows it, and onSubmitClicked refuses to send until a date is set. On a
 * successful reply, the back stack is popped down through the employee list entry.
 */
package org.renrora.xiaohehe.delivery.fragment.employee.lifetime;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.api.Api;
import org.renrora.xiaohehe.delivery.base.BaseFragment;
import org.renrora.xiaohehe.delivery.data.employee.Employee;
import org.renrora.xiaohehe.delivery.utils.NetworkUtil;

public class EmployeeDimissionFragment extends BaseFragment implements DatePickerDialog.OnDateSetListener {

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_employee_dimission;
    }

    public static final String ARG_EMPLOYEE = "ARG_EMPLOYEE";

    public static EmployeeDimissionFragment newInstance(@NonNull Employee employee) {
        EmployeeDimissionFragment fragment = new EmployeeDimissionFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_EMPLOYEE, employee);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Read from the arguments in onCreate. initView and onSubmitClicked use it directly, so the
     * fragment must come from newInstance.
     */
    Employee mEmployee;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mEmployee = (Employee) getArguments().getSerializable(ARG_EMPLOYEE);
        }
    }

    @Bind(R.id.hint)
    TextView mHint;

    @Bind(R.id.date)
    TextView mDate;

    /**
     * Null until the user picks a date. It lives on the fragment rather than the view, so initView
     * shows it again when the view is rebuilt.
     */
    Date mDimissionDate;

    @OnClick(R.id.date)
    void onDateClicked() {
        // The picker always opens on today's date, not on a date picked earlier.
        Calendar c = Calendar.getInstance();

        DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    @OnClick(R.id.tv_submit)
    void onSubmitClicked() {
        if (mDimissionDate == null) {
            Toast.makeText(getActivity(), "请选择离职日期", Toast.LENGTH_SHORT).show();
        } else {
            // The dialog cannot be cancelled and is held in a final local so the callbacks can
            // close it.
            final ProgressDialog dialog = ProgressDialog.show(getActivity(), null, "正在提交", false, false);
            Map<String, Object> params = new HashMap<>();
            // The request sends the date as eight digits (year, month, day) with no separators;
            // the screen shows the same date with dashes.
            params.put("date", new SimpleDateFormat("yyyyMMdd").format(mDimissionDate));
            Api.call(getActivity(), "POST", String.format("Scheduling/goAway/%s/", mEmployee.getObjectId()), null, params, new Api.Callback<Object>() {
                @Override
                public void onSuccess(Object response) {
                    if (getActivity() != null && !isViewDestoryed) {
                        dialog.dismiss();
                        if (!(response instanceof Map) || !NetworkUtil.checkError(getActivity(), (Map) response)) {
                            Toast.makeText(getActivity(), "提交成功", Toast.LENGTH_SHORT).show();
                            // Pops every entry down to and including the one recorded under
                            // EmployeeListFragment's class name. If no entry has that name,
                            // nothing is popped.
                            getFragmentManager().popBackStackImmediate(EmployeeListFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        }
                    }
                }

                @Override
                public void onFail(String errMessage) {
                    if (getActivity() != null && !isViewDestoryed) {
                        dialog.dismiss();
                        Toast.makeText(getActivity(), errMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Override
    protected void initActionBar(ActionBar actionBar) {
        super.initActionBar(actionBar);
        actionBar.setTitle("离职申请");
    }

    @Override
    protected void initView(View rootView) {
        mHint.setText(mEmployee.getName() + "将于以下日期离职");

        // Restores the text of a date chosen before the view was recreated.
        if (mDimissionDate != null) {
            mDate.setText(new SimpleDateFormat("yyyy-MM-dd").format(mDimissionDate));
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        // The picker's month is zero-based, which is what Calendar.set expects, so no shift is
        // needed. The current time of day is kept, and the day-only formats ignore it.
        c.set(year, monthOfYear, dayOfMonth);
        mDimissionDate = new Date(c.getTimeInMillis());

        mDate.setText(new SimpleDateFormat("yyyy-MM-dd").format(mDimissionDate));
    }
}
