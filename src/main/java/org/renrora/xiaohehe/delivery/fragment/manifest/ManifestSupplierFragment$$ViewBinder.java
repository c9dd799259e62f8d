/*
 * ButterKnife binder for ManifestSupplierFragment. It fills mListView from the view with id
 * list_content and nulls it again on unbind. findRequiredView fails if the layout has no such
 * view.
 */
package org.renrora.xiaohehe.delivery.fragment.manifest;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import org.renrora.xiaohehe.delivery.R;

public class ManifestSupplierFragment$$ViewBinder<T extends org.renrora.xiaohehe.delivery.fragment.manifest.ManifestSupplierFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_content, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list_content, "field 'mListView'");
  }

  @Override
  public void unbind(T target) {
    target.mListView = null;
  }
}
