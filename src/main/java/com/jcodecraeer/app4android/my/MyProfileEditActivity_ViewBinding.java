/*
 * Connects MyProfileEditActivity to its layout: it looks up each annotated view by id and stores
 * it in the matching activity field. Clicks on the seven row layouts are routed to onViewClicked.
 * The constructor does all the lookups and listener wiring in one pass. unbind undoes it by
 * nulling the activity's fields and detaching the listeners. The row views are kept in fields of
 * this class so that their listeners can still be removed after the activity's own references are
 * cleared.
 */
package com.jcodecraeer.app4android.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jcodecraeer.app4android.R;

public class MyProfileEditActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the binding as cleared.
   */
  private MyProfileEditActivity target;

  private View itemAvatarView;
  private View itemNameView;
  private View itemSexView;
  private View itemSignView;
  private View itemCityView;
  private View itemPositionView;
  private View itemCompanyView;

  @UiThread
  public MyProfileEditActivity_ViewBinding(MyProfileEditActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be
    // set; onCreate calls setContentView before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyProfileEditActivity_ViewBinding(final MyProfileEditActivity target, View source) {
    this.target = target;

    View view;
    // A missing id makes these lookups fail with an error that names the field given in the
    // description string.
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatar_iv, "field 'avatarIv'", ImageView.class);
    // The row is both a field and a click target, so the description names both.
    view = Utils.findRequiredView(source, R.id.item_avatar, "field 'itemAvatar' and method 'onViewClicked'");
    target.itemAvatar = Utils.castView(view, R.id.item_avatar, "field 'itemAvatar'", RelativeLayout.class);
    // Kept here so that unbind can remove the listener after target.itemAvatar is nulled.
    itemAvatarView = view;
    // ButterKnife's debouncing listener ignores a click that arrives too soon after another, which
    // prevents double taps from opening two pickers or dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.nicknameTx = Utils.findRequiredViewAsType(source, R.id.nickname_tx, "field 'nicknameTx'", TextView.class);
    view = Utils.findRequiredView(source, R.id.item_name, "field 'itemName' and method 'onViewClicked'");
    target.itemName = Utils.castView(view, R.id.item_name, "field 'itemName'", LinearLayout.class);
    itemNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.sexTx = Utils.findRequiredViewAsType(source, R.id.sex_tx, "field 'sexTx'", TextView.class);
    view = Utils.findRequiredView(source, R.id.item_sex, "field 'itemSex' and method 'onViewClicked'");
    target.itemSex = Utils.castView(view, R.id.item_sex, "field 'itemSex'", LinearLayout.class);
    itemSexView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.signTx = Utils.findRequiredViewAsType(source, R.id.sign_tx, "field 'signTx'", TextView.class);
    view = Utils.findRequiredView(source, R.id.item_sign, "field 'itemSign' and method 'onViewClicked'");
    target.itemSign = Utils.castView(view, R.id.item_sign, "field 'itemSign'", LinearLayout.class);
    itemSignView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.cityTx = Utils.findRequiredViewAsType(source, R.id.city_tx, "field 'cityTx'", TextView.class);
    view = Utils.findRequiredView(source, R.id.item_city, "field 'itemCity' and method 'onViewClicked'");
    target.itemCity = Utils.castView(view, R.id.item_city, "field 'itemCity'", LinearLayout.class);
    itemCityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.positionTx = Utils.findRequiredViewAsType(source, R.id.position_tx, "field 'positionTx'", TextView.class);
    view = Utils.findRequiredView(source, R.id.item_position, "field 'itemPosition' and method 'onViewClicked'");
    target.itemPosition = Utils.castView(view, R.id.item_position, "field 'itemPosition'", LinearLayout.class);
    itemPositionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.companyTx = Utils.findRequiredViewAsType(source, R.id.company_tx, "field 'companyTx'", TextView.class);
    view = Utils.findRequiredView(source, R.id.item_company, "field 'itemCompany' and method 'onViewClicked'");
    target.itemCompany = Utils.castView(view, R.id.item_company, "field 'itemCompany'", LinearLayout.class);
    itemCompanyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyProfileEditActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so the binding counts as released from this point on.
    this.target = null;

    target.avatarIv = null;
    target.itemAvatar = null;
    target.nicknameTx = null;
    target.itemName = null;
    target.sexTx = null;
    target.itemSex = null;
    target.signTx = null;
    target.itemSign = null;
    target.cityTx = null;
    target.itemCity = null;
    target.positionTx = null;
    target.itemPosition = null;
    target.companyTx = null;
    target.itemCompany = null;

    // Removing each listener drops that listener's reference to the activity; the stored view
    // reference is then released.
    itemAvatarView.setOnClickListener(null);
    itemAvatarView = null;
    itemNameView.setOnClickListener(null);
    itemNameView = null;
    itemSexView.setOnClickListener(null);
    itemSexView = null;
    itemSignView.setOnClickListener(null);
    itemSignView = null;
    itemCityView.setOnClickListener(null);
    itemCityView = null;
    itemPositionView.setOnClickListener(null);
    itemPositionView = null;
    itemCompanyView.setOnClickListener(null);
    itemCompanyView = null;
  }
}
