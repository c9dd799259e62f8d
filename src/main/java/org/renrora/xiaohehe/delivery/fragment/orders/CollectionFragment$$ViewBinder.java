/*
 * ButterKnife binder for CollectionFragment. It fills mPrice and mMatrix from their views and
 * wires the finished and canceled buttons to onFinishedClicked and onCanceledClicked. unbind
 * clears only the two fields; the click listeners stay on the views.
 */
package org.renrora.xiaohehe.delivery.fragment.orders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import org.renrora.xiaohehe.delivery.R;

public class CollectionFragment$$ViewBinder<T extends org.renrora.xiaohehe.delivery.fragment.orders.CollectionFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.price, "field 'mPrice'");
    target.mPrice = finder.castView(view, R.id.price, "field 'mPrice'");
    view = finder.findRequiredView(source, R.id.matrix, "field 'mMatrix'");
    target.mMatrix = finder.castView(view, R.id.matrix, "field 'mMatrix'");
    view = finder.findRequiredView(source, R.id.finished, "method 'onFinishedClicked'");
    // DebouncingOnClickListener drops further clicks until its posted reset runs, so a fast double
    // tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFinishedClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.canceled, "method 'onCanceledClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCanceledClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields lets the fragment release its views after they are torn down.
    target.mPrice = null;
    target.mMatrix = null;
  }
}
