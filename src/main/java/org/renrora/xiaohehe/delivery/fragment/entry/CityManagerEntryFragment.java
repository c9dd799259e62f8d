package org.renrora.xiaohehe.delivery.fragment.entry;

import org.renrora.xiaohehe.delivery.R;

/**
 * Keeps all base click routing and supplies only its own layout.
 */
public class CityManagerEntryFragment extends BaseEntryFragment {

    protected int getLayoutResource() {
        return R.layout.fragment_entry_citymanager;
    }
}
