/*
 * Binds the six view fields of a card row holder to the views with matching ids in the row layout,
 * and nulls them again on unbind.
 */
package ru.garsalia.sleeptime.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

import ru.garsalia.sleeptime.R;

import butterknife.internal.Utils;

public class CardAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CardAdapter.ViewHolder target;

  public CardAdapter$ViewHolder_ViewBinding(CardAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another class, so a broken layout
    // fails as the holder is built rather than on first use.
    target.alarm = Utils.findRequiredViewAsType(source, R.id.time_alarm, "field 'alarm'", ImageView.class);
    target.cycles = Utils.findRequiredViewAsType(source, R.id.time_cycles, "field 'cycles'", TextView.class);
    target.elapsed = Utils.findRequiredViewAsType(source, R.id.time_elapsed, "field 'elapsed'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time_time, "field 'time'", TextView.class);
    target.card = Utils.findRequiredViewAsType(source, R.id.card, "field 'card'", CardView.class);
    target.background = Utils.findRequiredViewAsType(source, R.id.card_background, "field 'background'", ImageView.class);
  }

  @Override
  public void unbind() {
    CardAdapter.ViewHolder target = this.target;
    // Clearing target before the fields makes a second unbind throw, so each binding can be
    // released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.alarm = null;
    target.cycles = null;
    target.elapsed = null;
    target.time = null;
    target.card = null;
    target.background = null;
  }
}
