package org.renrora.xiaohehe.delivery.fragment.entry;

import android.content.Intent;

import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.activity.employee.EmployeeManageActivity;

/**
 * Keeps the base click routing but for the shop tile, which opens the staff of the city's shops.
 */
public class CityManagerEntryFragment extends BaseEntryFragment {

    protected int getLayoutResource() {
        return R.layout.fragment_entry_citymanager;
    }

    @Override
    protected void handleShopClicked(int id) {
        startActivity(new Intent(getActivity(), EmployeeManageActivity.class));
    }
}
