/*
 * Shows one part-time employee, either for creating or for viewing with a leave action, built from
 * an Employee and an edit flag passed in the arguments. onCreate reads them, and initView fills
 * and locks the two text fields and mirrors every edit back into that Employee. onClick either
 * validates the Employee and posts it to the add endpoint, or posts a leave request. Both requests
 * use one reused progress dialog; on success they pop this fragment and post EmployeeAddEvent on
 * the EventBus. Replies are ignored once the activity or view is gone.
 */
package org.renrora.xiaohehe.delivery.fragment.employee.lifetime;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.api.Api;
import org.renrora.xiaohehe.delivery.base.BaseFragment;
import org.renrora.xiaohehe.delivery.data.employee.Employee;
import org.renrora.xiaohehe.delivery.manager.UserManager;
import org.renrora.xiaohehe.delivery.utils.MobileUtil;
import org.renrora.xiaohehe.delivery.utils.NetworkUtil;

public class EmployeeDetailFragment extends BaseFragment {
    public static final String ARG_EMPLOYEE = "ARG_EMPLOYEE";
    public static final String ARG_EDIT = "ARG_EDIT";

    /**
     * initView reads mEmployee directly, so the fragment needs the arguments this factory sets.
     * With edit true it gives the read-only form with the leave button; with false it gives the
     * editable form with the submit button.
     */
    public static EmployeeDetailFragment newInstance(@NonNull Employee employee, boolean edit) {
        EmployeeDetailFragment fragment = new EmployeeDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_EMPLOYEE, employee);
        args.putBoolean(ARG_EDIT, edit);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Mutable employee shared by the text watchers, which write into it, and by onClick and
     * uploadData, which read from it. Requests therefore carry what the fields last held, with the
     * name trimmed.
     */
    private Employee mEmployee;
    private boolean mEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mEmployee = (Employee) getArguments().getSerializable(ARG_EMPLOYEE);
            mEdit = getArguments().getBoolean(ARG_EDIT);
        }
    }

    @Override
    protected void initActionBar(ActionBar actionBar) {
        super.initActionBar(actionBar);
        // When the action bar has a custom view, the title goes into its nav_lable text; otherwise
        // the stock title is used. Either way mEdit picks between the two title strings.
        if (actionBar.getCustomView() != null) {
            ((TextView) actionBar.getCustomView().findViewById(R.id.nav_lable)).setText(mEdit ? "编辑兼职" : "新建兼职");
        } else {
            actionBar.setTitle(mEdit ? "编辑兼职" : "新建兼职");
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_employee_detail;
    }

    @Bind(R.id.edit_account)
    EditText mName;

    @Bind(R.id.edit_mobile)
    EditText mPhone;

    @Bind(R.id.tv_submit)
    TextView mSubmit;

    @Bind(R.id.tv_dimission)
    TextView mDismission;

    @Override
    protected void initView(View rootView) {
        // In edit mode the fields are read-only, since only the leave button stays visible there.
        if (mEdit) {
            mName.setEnabled(false);
            mPhone.setEnabled(false);
        } else {
            mName.setEnabled(true);
            mPhone.setEnabled(true);
        }
        // The listeners are added before the setText calls below, so those calls already fire them
        // and write the values back into mEmployee. For example, a stored name " abc " becomes
        // "abc".
        mName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mEmployee.setName(s.toString().trim());
            }
        });
        mPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The mobile is stored as typed, without trimming, so MobileUtil.isValidMobile
                // sees any spaces.
                mEmployee.setMobile(s.toString());
            }
        });
        mName.setText(mEmployee.getName());
        mPhone.setText(mEmployee.getMobile());
        // Exactly one of the two action views stays visible: submit when creating, leave when
        // editing.
        if (mEdit) {
            mSubmit.setVisibility(View.GONE);
        } else {
            mDismission.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.tv_submit, R.id.tv_dimission})
    void onClick(View view) {
        if (view.getId() == R.id.tv_submit) {
            // Since the watcher stores the name trimmed, a name of only spaces is stored as empty
            // and is caught here. The trimmed-length test also rejects whitespace.
            if (TextUtils.isEmpty(mEmployee.getName())||TextUtils.getTrimmedLength(mEmployee.getName())==0) {
                Toast.makeText(getActivity(), "请填写姓名", Toast.LENGTH_SHORT).show();
            } else if (!MobileUtil.isValidMobile(mEmployee.getMobile())) {
                Toast.makeText(getActivity(), "请填写正确的手机号", Toast.LENGTH_SHORT).show();
            } else {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // hideSoftInputFromWindow needs a window token, so the keyboard is hidden only
                // when a focused view has one. The upload starts either way.
                if (imm != null && getActivity().getCurrentFocus() != null && getActivity().getCurrentFocus().getWindowToken() != null)
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                uploadData();
            }
        } else if (view.getId() == R.id.tv_dimission) {
            showProgress();
            // The leave request puts the shop id in the path and the employee's object id in the
            // body. It reuses showProgress and the same success handling as uploadData.
            String res = String.format("Scheduling/goAway/%s/", UserManager.instance().getShopId());
            Map<String, Object> parameters = new HashMap<>();
            parameters.put("employeeId", mEmployee.getObjectId());
            Api.call(getActivity(), "POST", res, null, parameters, new Api.Callback<Object>() {
                @Override
                public void onSuccess(Object response) {
                    // The callback can arrive after the fragment is detached or its view
                    // destroyed. UI work is skipped then; the dialog went with the view.
                    if (getActivity() != null && !isViewDestoryed) {
                        hideProgress();
                        // A reply that is not a Map counts as success. A Map goes through
                        // NetworkUtil.checkError, and a true result there skips the toast, the pop
                        // and the event.
                        if (!(response instanceof Map) || !NetworkUtil.checkError(getActivity(), (Map) response)) {
                            Toast.makeText(getActivity(), "操作完成", Toast.LENGTH_SHORT).show();
                            // Success leaves this screen and posts EmployeeAddEvent on the default
                            // EventBus for any subscriber.
                            getFragmentManager().popBackStack();
                            EventBus.getDefault().post(new EmployeeAddEvent());
                        }
                    }
                }

                @Override
                public void onFail(String errMessage) {
                    if (getActivity() != null && !isViewDestoryed) {
                        hideProgress();
                        Toast.makeText(getActivity(), errMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Empty marker event posted after a successful add or leave; it carries no data.
     */
    public static class EmployeeAddEvent {
    }

    /**
     * A single dialog, created on first use and reused by both requests from this fragment.
     */
    ProgressDialog mProgress;

    private void showProgress() {
        if (mProgress == null) {
            mProgress = new ProgressDialog(getActivity());
        }
        // A dialog still open from an earlier tap is dismissed before it is shown again with the
        // message.
        if (mProgress.isShowing()) {
            mProgress.dismiss();
        }
        mProgress.setMessage("添加中...");
        mProgress.show();
    }

    /**
     * Does nothing when no dialog was created or it is already closed, so the callbacks and
     * onDestroyView can all call it.
     */
    private void hideProgress() {
        if (mProgress != null) {
            if (mProgress.isShowing()) {
                mProgress.dismiss();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Replies that come after this return early: their dialog goes with the view.
        hideProgress();
    }

    /**
     * Sends the name, the mobile and the user's city to the shop's add endpoint. It is reached
     * only after onClick has checked the name and the mobile.
     */
    private void uploadData() {
        Map<String, Object> params = new HashMap<>();
        params.put("name", mEmployee.getName());
        params.put("mobile", mEmployee.getMobile());
        // City and shop id come from the UserManager singleton, not from the Employee.
        params.put("city", UserManager.instance().getCity());
        String resource = String.format("Scheduling/addEmployee/%s/", UserManager.instance().getShopId());
        showProgress();
        Api.call(getActivity(), "POST", resource, null, params, new Api.Callback<Object>() {
            @Override
            public void onSuccess(Object response) {
                if (getActivity() != null && !isViewDestoryed) {
                    hideProgress();
                    if (!(response instanceof Map) || !NetworkUtil.checkError(getActivity(), (Map) response)) {
                        Toast.makeText(getActivity(), "操作完成", Toast.LENGTH_SHORT).show();
                        getFragmentManager().popBackStack();
                        EventBus.getDefault().post(new EmployeeAddEvent());
                    }
                }
            }

            @Override
            public void onFail(String errMessage) {
                if (getActivity() != null && !isViewDestoryed) {
                    hideProgress();
                    Toast.makeText(getActivity(), errMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
