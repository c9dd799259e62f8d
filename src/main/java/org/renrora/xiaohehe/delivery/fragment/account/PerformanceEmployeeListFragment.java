/*
 * Lists the delivery staff of the current shop in a current or an old variant, chosen by the flag
 * given to newInstance. The flag picks the action bar title and the endpoint, and a tap on a row
 * opens PerformanceFragment for that employee with the same flag. Only the first list request
 * calls the server; the response's employees list is parsed into Employee objects and passed to
 * dataFetched.
 */
package org.renrora.xiaohehe.delivery.fragment.account;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.api.Api;
import org.renrora.xiaohehe.delivery.base.BaseListFragment;
import org.renrora.xiaohehe.delivery.base.BaseListViewHolder;
import org.renrora.xiaohehe.delivery.data.employee.Employee;
import org.renrora.xiaohehe.delivery.manager.UserManager;
import org.renrora.xiaohehe.delivery.utils.NetworkUtil;
import org.renrora.xiaohehe.delivery.utils.ParseUtil;

public class PerformanceEmployeeListFragment
    extends BaseListFragment<Employee, PerformanceEmployeeListFragment.EmployeeViewHolder> {

    public static final String ARG_OLD = "ARG_OLD";
    /**
     * Set from ARG_OLD in onCreate; stays false when no arguments were given.
     */
    private boolean mOld;

    public static PerformanceEmployeeListFragment newInstance(boolean old) {
        PerformanceEmployeeListFragment fragment = new PerformanceEmployeeListFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_OLD, old);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.common_list;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_list_employ_schedule;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mOld = getArguments().getBoolean(ARG_OLD);
        }
    }

    @Override
    protected void initActionBar(ActionBar actionBar) {
        super.initActionBar(actionBar);
        // Each variant gets its own fixed title.
        if (mOld) {
            actionBar.setTitle("配送员账单(老版)");
        } else {
            actionBar.setTitle("配送员账单");
        }
    }

    @Override
    protected void onItemClicked(View view, Employee data, int position) {
        pushFragment(PerformanceFragment.newInstance(data, mOld));
    }

    @Override
    protected void getListData(int from, int size) {
        // Offsets past zero return null at once, so everything loads in one request; from is
        // therefore always zero in the params sent.
        if (from > 0) {
            dataFetched(null);
        } else {
            Map<String, Object> params = new HashMap<>();
            params.put("from", from);
            params.put("size", size);
            // The shop id fills the path, e.g. with shop id 12 the current variant calls
            // Scheduling/getSenderByShopId/12/.
            Api.call(getActivity(), "GET",
                    String.format(mOld ? "Scheduling/getOldSenderByShopId/%s/" : "Scheduling/getSenderByShopId/%s/",
                            UserManager.instance().getShopId()), params, null, new Api.Callback<Map>() {
                        @Override
                        public void onSuccess(Map result) {
                            // The response can arrive after the fragment left its activity or lost
                            // its view; updating the list then would touch views that no longer
                            // exist, so the result is dropped.
                            if (getActivity() == null || isViewDestoryed) {
                                return;
                            }
                            // When checkError reports an error in the response, the list is given
                            // null rather than partial data.
                            if (NetworkUtil.checkError(getActivity(), result)) {
                                dataFetched(null);
                            } else {
                                List<Map> list = ParseUtil.parseMapList(result, "employees");
                                List<Employee> employeeList = Employee.parse(list);
                                dataFetched(employeeList);
                            }
                        }

                        @Override
                        public void onFail(String err) {
                            if (getActivity() == null || isViewDestoryed) {
                                return;
                            }
                            // On failure the list gets no data; the error text is shown and
                            // finishLoading ends the loading state instead.
                            Toast.makeText(getActivity(), err, Toast.LENGTH_SHORT).show();
                            finishLoading();
                        }
                    });
        }
    }


    public static class EmployeeViewHolder extends BaseListViewHolder<Employee> {

        @Bind(R.id.tv_name)
        TextView mName;
        @Bind(R.id.tv_delete)
        TextView mDelete;

        public EmployeeViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onBindView(Employee data) {
            mName.setText(data.getName());
            // The delete view in the row layout is hidden for every employee, so rows here show
            // only the name.
            mDelete.setVisibility(View.GONE);
        }
    }

}
