/*
 * Lets a host activity that implements BackEventInterface keep a reference to the fragment it
 * should ask about back presses. Each fragment registers itself when attached and sets the
 * selection to null when detached, and subclasses answer through onBackPressed.
 */
package org.renrora.xiaohehe.delivery.base;

import android.content.Context;

public abstract class BackEventFragment extends BaseFragment {

    public interface BackEventInterface {
        public void setSelectedFragment(BackEventFragment backEventFragment);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BackEventInterface) {
            ((BackEventInterface) context).setSelectedFragment(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (getActivity() instanceof BackEventInterface) {
            ((BackEventInterface) getActivity()).setSelectedFragment(null);
        }
    }

    public abstract boolean onBackPressed();
}
