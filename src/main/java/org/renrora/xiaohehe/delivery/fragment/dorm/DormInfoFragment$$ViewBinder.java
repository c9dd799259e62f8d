/*
 * Connects the shop-information form. Five edit texts (description, detail, bulletin, required
 * amount and mobile) are found by id and stored on the fragment, and clicks on the submit view go
 * to onSubmitClicked. The submit view is not kept in a field; only its click listener is set.
 * unbind clears the five field references but leaves the listener in place.
 */
package org.renrora.xiaohehe.delivery.fragment.dorm;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import org.renrora.xiaohehe.delivery.R;

public class DormInfoFragment$$ViewBinder<T extends DormInfoFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required: a layout missing one of these ids fails here with the quoted field
    // name.
    view = finder.findRequiredView(source, R.id.desc, "field 'mEtDesc'");
    target.mEtDesc = finder.castView(view, R.id.desc, "field 'mEtDesc'");
    view = finder.findRequiredView(source, R.id.detail, "field 'mEtDetail'");
    target.mEtDetail = finder.castView(view, R.id.detail, "field 'mEtDetail'");
    view = finder.findRequiredView(source, R.id.bulletin, "field 'mEtBulletin'");
    target.mEtBulletin = finder.castView(view, R.id.bulletin, "field 'mEtBulletin'");
    view = finder.findRequiredView(source, R.id.required, "field 'mEtRequired'");
    target.mEtRequired = finder.castView(view, R.id.required, "field 'mEtRequired'");
    view = finder.findRequiredView(source, R.id.mobile, "field 'mEtMobile'");
    target.mEtMobile = finder.castView(view, R.id.mobile, "field 'mEtMobile'");
    // A DebouncingOnClickListener ignores further clicks until the one it is handling has been
    // processed, so a double tap does not submit the form twice.
    view = finder.findRequiredView(source, R.id.submit, "method 'onSubmitClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onSubmitClicked();
        }
      });
  }

  @Override public void unbind(T target) {
    target.mEtDesc = null;
    target.mEtDetail = null;
    target.mEtBulletin = null;
    target.mEtRequired = null;
    target.mEtMobile = null;
  }
}
