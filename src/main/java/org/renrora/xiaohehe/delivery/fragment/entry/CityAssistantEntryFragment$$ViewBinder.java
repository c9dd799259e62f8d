/*
 * Binds the base entry views first, then wires the required shop query view to Click, so a layout
 * without it fails at bind time. unbind has no fields of its own to clear and only delegates.
 */
package org.renrora.xiaohehe.delivery.fragment.entry;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import org.renrora.xiaohehe.delivery.R;

public class CityAssistantEntryFragment$$ViewBinder<T extends CityAssistantEntryFragment> extends BaseEntryFragment$$ViewBinder<T> {
  @Override
  @SuppressWarnings({"unchecked", "UnnecessaryLocalVariable"})
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.shop_query, "method 'Click'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.Click(p0);
        }
      });
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);
  }
}
