/*
 * Lists one employee's absence records for a single month. mDate selects the month, and
 * refreshList posts it to Scheduling/getAssess/<objectId>/. dataFetched then refills mAbsenceList
 * in place, shows or hides the empty label and stops the spinner. A load starts from the posted
 * runnable in initView, from a pull-to-refresh, after a date is picked, and from onStart when no
 * refresh is spinning. Submit opens a confirmation dialog, and only its positive button pushes
 * AbsenceAddFragment for the same employee.
 */
package org.renrora.xiaohehe.delivery.fragment.employee.absence;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.api.Api;
import org.renrora.xiaohehe.delivery.base.BaseFragment;
import org.renrora.xiaohehe.delivery.data.employee.Absence;
import org.renrora.xiaohehe.delivery.data.employee.Employee;
import org.renrora.xiaohehe.delivery.utils.NetworkUtil;
import org.renrora.xiaohehe.delivery.utils.ParseUtil;

import uk.co.ribot.easyadapter.EasyRecyclerAdapter;
import uk.co.ribot.easyadapter.ItemViewHolder;
import uk.co.ribot.easyadapter.PositionInfo;
import uk.co.ribot.easyadapter.annotations.LayoutId;
import uk.co.ribot.easyadapter.annotations.ViewId;

public class AbsenceListFragment extends BaseFragment implements DatePickerDialog.OnDateSetListener {
    public static final String ARG_EMPLOYEE = "ARG_EMPLOYEE";

    @Bind(R.id.month)
    TextView mMonth;
    @Bind(R.id.list_empty)
    TextView mEmpty;
    @Bind(R.id.list_container)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @Bind(R.id.list_content)
    RecyclerView mRecyclerView;

    /**
     * Starts at the current moment, so the first load shows the current month; onDateSet changes
     * this same object in place.
     */
    Date mDate = new Date();
    /**
     * The adapter is built on this list object, so loads clear and refill it; assigning a new list
     * here would leave the adapter showing the old one.
     */
    List<Absence> mAbsenceList = new ArrayList<>();
    EasyRecyclerAdapter<Absence> mAdapter;
    Employee mEmployee;


    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_absence_list;
    }


    public static AbsenceListFragment newInstance(Employee employee) {
        AbsenceListFragment fragment = new AbsenceListFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_EMPLOYEE, employee);
        fragment.setArguments(args);
        return fragment;
    }

    @OnClick(R.id.month)
    void onMonthClicked() {
        Calendar calendar = Calendar.getInstance();
        // The picker opens on today's date whatever month is shown; only the year and month of the
        // pick are used.
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), this,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    @OnClick(R.id.tv_submit)
    void onSubmitClicked() {
        // The notice must be confirmed; the negative button has an empty handler, so it only
        // closes the dialog.
        new AlertDialog.Builder(getActivity())
                .setTitle("注意")
                .setMessage("兼职无故不上班并且事先不跟店长请假，则视为缺勤，缺勤按“天”算，每天扣除50元。\n注意：店长可自行协调兼职人员工作时间。")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pushFragment(AbsenceAddFragment.newInstance(mEmployee));
                    }
                })
                .show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mEmployee = (Employee) getArguments().getSerializable(ARG_EMPLOYEE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check avoids starting a second load while a spinner from another trigger is still
        // showing.
        if (!mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(true);
            refreshList();
        }
    }

    @Override
    protected void initActionBar(ActionBar bar) {
        super.initActionBar(bar);
        bar.setTitle(mEmployee.getName() + "的缺勤记录");
    }

    @Override
    protected void initView(View view) {
        // The label shows year and month only, matching the month granularity of the request.
        mMonth.setText(new SimpleDateFormat("yyyy年MM月").format(mDate));

        mAdapter = new EasyRecyclerAdapter<>(getActivity(), AbsenceViewHolder.class, mAbsenceList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }
        });
        // The runnable runs after the view is attached, then turns the spinner on and loads the
        // list.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                refreshList();
            }
        });
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        // The day and time of day don't matter here, because only year and month reach the label
        // and the request.
        c.set(year, monthOfYear, dayOfMonth);
        mDate.setTime(c.getTimeInMillis());

        mMonth.setText(new SimpleDateFormat("yyyy年MM月").format(mDate));
        // The spinner goes on before the request, and dataFetched turns it off on every outcome.
        mSwipeRefreshLayout.setRefreshing(true);
        refreshList();
    }

    void refreshList() {
        Map<String, Object> params = new HashMap<>();
        // Six digits, year then month (yyyyMM), identifying the month to fetch.
        params.put("month", new SimpleDateFormat("yyyyMM").format(mDate));
        Api.call(getActivity(), "POST",
                String.format("Scheduling/getAssess/%s/", mEmployee.getObjectId()), null, params, new Api.Callback<Map>() {
            @Override
            public void onSuccess(Map map) {
                if (getActivity() == null || isViewDestoryed) return;

                // An error response clears the list, so records from the previously shown month
                // are not left on screen.
                if (NetworkUtil.checkError(getActivity(), map)) {
                    dataFetched(null);
                } else {
                    // The records are read from the list under the "objects" key of the response.
                    dataFetched(Absence.parse(ParseUtil.parseMapList(map, "objects")));
                }

            }

            @Override
            public void onFail(String message) {
                if (getActivity() == null || isViewDestoryed) return;

                // A failed request also empties the list and then shows the message from the
                // server call.
                dataFetched(null);
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A null result means clear only. With zero items the empty label appears. INVISIBLE rather
     * than GONE keeps its space in the layout, and the null checks skip views already released by
     * unbind.
     */
    protected void dataFetched(List<Absence> result) {
        mAbsenceList.clear();
        if (result != null) {
            mAbsenceList.addAll(result);
        }
        mAdapter.notifyDataSetChanged();

        if (mEmpty != null) {
            if (mAbsenceList.size() == 0) {
                mEmpty.setVisibility(View.VISIBLE);
            } else {
                mEmpty.setVisibility(View.INVISIBLE);
            }
        }
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @LayoutId(R.layout.item_list_absence)
    public static class AbsenceViewHolder extends ItemViewHolder<Absence> {
        @ViewId(R.id.date)
        TextView mDate;
        @ViewId(R.id.name)
        TextView mName;
        @ViewId(R.id.desc)
        TextView mDesc;

        /**
         * Creates a {@link uk.co.ribot.easyadapter.ItemViewHolder} that will be used as the view holder for a target item.
         *
         * @param view the item view.
         */
        public AbsenceViewHolder(View view) {
            super(view);
        }

        /**
         * Creates a {@link uk.co.ribot.easyadapter.ItemViewHolder} that will be used as the view holder for a target item.
         *
         * @param view the item view.
         * @param item the item shown in this view.
         */
        public AbsenceViewHolder(View view, Absence item) {
            super(view, item);
        }

        @Override
        public void onSetValues(Absence absence, PositionInfo positionInfo) {
            // Each value is shown after a fixed label prefix, for both the date and the
            // description.
            mDate.setText("缺勤日期：" + absence.getDate());
            mDesc.setText("情况描述：" + absence.getDetail());
        }
    }
}
