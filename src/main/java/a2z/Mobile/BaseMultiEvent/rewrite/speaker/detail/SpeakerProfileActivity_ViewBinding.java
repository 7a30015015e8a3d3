/*
 * Connects SpeakerProfileActivity's toolbar, app bar and detail body fields to views found by id
 * under the given root, and unbind clears them again.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.speaker.detail;

import a2z.Mobile.BaseMultiEvent.widget.DetailWebView2;
import a2z.Mobile.Event5208.R;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SpeakerProfileActivity_ViewBinding implements Unbinder {
  private SpeakerProfileActivity target;

  public SpeakerProfileActivity_ViewBinding(SpeakerProfileActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another class raises an error that names
    // the field.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
    target.detailBody = Utils.findRequiredViewAsType(source, R.id.speaker_detail_body, "field 'detailBody'", DetailWebView2.class);
  }

  @Override public void unbind() {
    SpeakerProfileActivity target = this.target;
    // The target is nulled on the first call, so a second unbind is detected here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.appBarLayout = null;
    target.detailBody = null;
  }
}
