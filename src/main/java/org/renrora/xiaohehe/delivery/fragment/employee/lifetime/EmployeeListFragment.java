/*
 * Lists one shop's employees through BaseListFragment. getListData loads the whole list in one
 * request for the first page and hands it to dataFetched, or hands over null on any failure. Shop
 * managers get an options menu to add a part-timer or open their own wages and performance. An
 * EventBus registration, held from onCreate to onDestroy, reloads the list through refreshList
 * when an add event arrives. Row clicks and both row buttons all reach onItemClicked, which picks
 * the screen by view id.
 */
package org.renrora.xiaohehe.delivery.fragment.employee.lifetime;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

import java.util.Map;

import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.activity.employee.EmployeePerformanceActivity;
import org.renrora.xiaohehe.delivery.activity.employee.WageActivity;
import org.renrora.xiaohehe.delivery.api.Api;
import org.renrora.xiaohehe.delivery.base.BaseListFragment;
import org.renrora.xiaohehe.delivery.base.BaseListViewHolder;
import org.renrora.xiaohehe.delivery.data.employee.Employee;
import org.renrora.xiaohehe.delivery.fragment.employee.absence.AbsenceListFragment;
import org.renrora.xiaohehe.delivery.manager.UserManager;
import org.renrora.xiaohehe.delivery.utils.NetworkUtil;
import org.renrora.xiaohehe.delivery.utils.ParseUtil;

/**
 * Employees of one shop. A row opens the employee, its buttons the absences and the dismissal; the
 * menu adds an employee and opens the user's own wages and performance.
 */
public class EmployeeListFragment extends BaseListFragment<Employee, EmployeeListFragment.EmployeeViewHolder> {
    public static final String ARG_SHOP_ID = "ARG_SHOP_ID";

    /**
     * The ids count up from Menu.FIRST, so the three items get distinct, consecutive ids that
     * onOptionsItemSelected matches.
     */
    private static final int MENU_ADD = Menu.FIRST;
    private static final int MENU_WAGE = Menu.FIRST + 1;
    private static final int MENU_PERFORMANCE = Menu.FIRST + 2;

    /**
     * Put into the request path; it stays null when the fragment was created without arguments,
     * and String.format then writes "null" into the path.
     */
    private String mShopId;

    public static EmployeeListFragment newInstance(String shopId) {
        EmployeeListFragment fragment = new EmployeeListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SHOP_ID, shopId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mShopId = getArguments().getString(ARG_SHOP_ID);
        }
        // The menu's items are the manager's own: adding to the user's shop, the user's wages and
        // performance; a city manager looking at a shop's staff gets none of them.
        setHasOptionsMenu(UserManager.isShopManager());
        // EmployeeDetailFragment posts EmployeeAddEvent after adding or dismissing an employee.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the bus would keep a reference to
        // this destroyed fragment and go on delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus 2 finds subscriber methods by the name onEvent and the parameter's event type, so
     * renaming this method stops the reload.
     */
    public void onEvent(EmployeeDetailFragment.EmployeeAddEvent event) {
        refreshList();
    }

    @Override
    protected void initActionBar(ActionBar actionBar) {
        super.initActionBar(actionBar);
        actionBar.setTitle("店员管理");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.add(Menu.NONE, MENU_ADD, Menu.NONE, "新建兼职");
        menu.add(Menu.NONE, MENU_WAGE, Menu.NONE, "我的工资");
        menu.add(Menu.NONE, MENU_PERFORMANCE, Menu.NONE, "我的业绩");
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_ADD:
                // A blank Employee is pushed with false, while a tapped row pushes the existing
                // employee with true.
                pushFragment(EmployeeDetailFragment.newInstance(new Employee(), false));
                return true;
            case MENU_WAGE:
                startActivity(new Intent(getActivity(), WageActivity.class));
                return true;
            case MENU_PERFORMANCE:
                startActivity(new Intent(getActivity(), EmployeePerformanceActivity.class));
                return true;
        }
        // Items not added here, such as the up button, fall through to the base class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_list_employee;
    }

    @Override
    protected void onItemClicked(View view, Employee data, int position) {
        // The clicked view is either the whole row or one of the two buttons the holder listens
        // to, and its id decides which screen opens.
        if (view.getId() == R.id.action_absence) {
            pushFragment(AbsenceListFragment.newInstance(data));
        } else if (view.getId() == R.id.action_dimission) {
            pushFragment(EmployeeDimissionFragment.newInstance(data));
        } else {
            pushFragment(EmployeeDetailFragment.newInstance(data, true));
        }
    }

    @Override
    protected void getListData(int from, int size) {
        // The endpoint returns all employees at once, so any page after the first reports no more
        // data instead of fetching the same list again.
        if (from > 0) {
            dataFetched(null);
            return;
        }
        // With shop id 7 this requests "Scheduling/getEmployeeList/7/" and reads the "employees"
        // list from the reply.
        Api.call(getActivity(), "GET", String.format("Scheduling/getEmployeeList/%s/", mShopId),
                null, null, new Api.Callback<Map>() {
                    @Override
                    public void onSuccess(Map result) {
                        if (getActivity() == null || isViewDestoryed) {
                            return;
                        }
                        // An error reply still calls dataFetched, with null, so the base class
                        // gets an answer for every request unless the fragment is already
                        // detached.
                        if (NetworkUtil.checkError(getActivity(), result)) {
                            dataFetched(null);
                        } else {
                            dataFetched(Employee.parse(ParseUtil.parseMapList(result, "employees")));
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        if (getActivity() == null || isViewDestoryed) {
                            return;
                        }
                        // A failed call reports null to the list first, then shows the error text.
                        dataFetched(null);
                        Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Row holder for item_list_employee; the base class passes clicks to onItemClicked.
     */
    public static class EmployeeViewHolder extends BaseListViewHolder<Employee> {
        @Bind(R.id.name)
        TextView mName;
        @Bind(R.id.mobile)
        TextView mMobile;
        @Bind(R.id.action_absence)
        TextView mAbsence;
        @Bind(R.id.action_dimission)
        TextView mDimission;

        public EmployeeViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Both buttons reach onItemClicked, which tells them from the row by view id.
            mAbsence.setOnClickListener(this);
            mDimission.setOnClickListener(this);
        }

        @Override
        public void onBindView(Employee data) {
            mName.setText(data.getName());
            mMobile.setText(data.getMobile());
        }
    }
}
