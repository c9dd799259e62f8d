/*
 * A form that records one absence for the employee passed to newInstance. The user picks a day in
 * a DatePickerDialog, and onDateSet stores it in mAbsenceDate and shows it. After the user types a
 * description, submit checks both inputs and shows a progress dialog. It then posts the date and
 * text to Scheduling/setAssess/<objectId>/ and pops the form off the back stack on success.
 * mProgress is shared with onDestroyView so a pending dialog is closed along with the view.
 */
package org.renrora.xiaohehe.delivery.fragment.employee.absence;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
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

public class AbsenceAddFragment extends BaseFragment implements DatePickerDialog.OnDateSetListener {
    /**
     * Key under which newInstance stores the employee and onCreate reads it back.
     */
    public static final String ARG_EMPLOYEE = "ARG_EMPLOYEE";

    @Bind(R.id.date)
    TextView mDate;
    @Bind(R.id.detail)
    TextView mDetail;

    /**
     * Stays null until onDateSet runs; submit refuses to send while it is null.
     */
    Date mAbsenceDate;
    Employee mEmployee;
    /**
     * The latest submit dialog, held so onDestroyView can dismiss it.
     */
    ProgressDialog mProgress;

    /**
     * The employee goes into the arguments Bundle, so it is restored when the fragment is
     * recreated.
     */
    public static AbsenceAddFragment newInstance(Employee employee) {
        AbsenceAddFragment fragment = new AbsenceAddFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_EMPLOYEE, employee);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_absence_add;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments mEmployee stays null, and both the title and the submit path read it,
        // so the fragment must be built through newInstance.
        if (getArguments() != null) {
            mEmployee = (Employee) getArguments().getSerializable(ARG_EMPLOYEE);
        }
    }

    @OnClick(R.id.date)
    void onDateClicked() {
        // The picker always opens on today's date, not on a day chosen earlier.
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), this,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    @OnClick(R.id.tv_submit)
    void onSubmitClicked() {
        // The date is checked before the text, so the first missing input is the one reported.
        if (mAbsenceDate == null) {
            Toast.makeText(getActivity(), "请选择缺勤日期", Toast.LENGTH_SHORT).show();
            return;
        }
        // trim makes whitespace-only text count as empty, but the untrimmed text is what gets sent
        // below.
        if (TextUtils.isEmpty(mDetail.getText().toString().trim())) {
            Toast.makeText(getActivity(), "请填写情况描述", Toast.LENGTH_SHORT).show();
            return;
        }
        // Not cancelable, so it stays until a callback dismisses it; if the view is gone by then
        // the callbacks return early, and the dialog was closed with the view.
        final ProgressDialog dialog = mProgress = ProgressDialog.show(getActivity(), null, "正在提交", false, false);
        Map<String, Object> params = new HashMap<>();
        // The server receives eight digits with no separators (yyyyMMdd), while the label shows
        // yyyy-MM-dd.
        params.put("date", new SimpleDateFormat("yyyyMMdd").format(mAbsenceDate));
        params.put("detail", mDetail.getText().toString());
        Api.call(getActivity(), "POST", String.format("Scheduling/setAssess/%s/", mEmployee.getObjectId()),
                null, params, new Api.Callback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (getActivity() == null || isViewDestoryed) return;

                dialog.dismiss();

                // A result that is not a Map skips the error check and is treated as success.
                if (result instanceof Map) {
                    // When checkError reports an error, the form stays open with its input so the
                    // user can try again.
                    if (NetworkUtil.checkError(getActivity(), (Map) result)) {
                        return;
                    }
                }
                Toast.makeText(getActivity(), "提交成功", Toast.LENGTH_SHORT).show();
                getFragmentManager().popBackStack();
            }

            @Override
            public void onFail(String message) {
                if (getActivity() == null || isViewDestoryed) return;

                dialog.dismiss();
                // A failure also keeps the form and its input, showing only the message.
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void initActionBar(ActionBar bar) {
        super.initActionBar(bar);
        // The title is the employee's name, so mEmployee must already be set when the action bar
        // is set up.
        bar.setTitle(mEmployee.getName());
    }

    @Override
    public void onDestroyView() {
        // mProgress is null until the first submit.
        if (mProgress != null)
            mProgress.dismiss();
        super.onDestroyView();
    }

    @Override
    protected void initView(View view) {
        // Restores the label when the view is rebuilt after a date was already picked.
        if (mAbsenceDate != null) {
            mDate.setText(new SimpleDateFormat("yyyy-MM-dd").format(mAbsenceDate));
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        // set changes only the date fields and keeps the current time of day. This has no effect
        // on the result, because both formats print only the date. The month index from DatePicker
        // is zero-based, as Calendar expects, so it passes through unchanged.
        c.set(year, monthOfYear, dayOfMonth);
        mAbsenceDate = new Date(c.getTimeInMillis());
        mDate.setText(new SimpleDateFormat("yyyy-MM-dd").format(mAbsenceDate));
    }
}
