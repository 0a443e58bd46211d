package ru.garsalia.sleeptime.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import ru.garsalia.sleeptime.R;

import butterknife.internal.Utils;

/**
 * Binds the fragment's recycler view and hint text by id. unbind nulls both and throws if it is
 * called a second time.
 */
public class ColorsFragment_ViewBinding implements Unbinder {
  private ColorsFragment target;

  public ColorsFragment_ViewBinding(ColorsFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.cantChangeColorText = Utils.findRequiredViewAsType(source, R.id.cant_change_color_text, "field 'cantChangeColorText'", TextView.class);
  }

  @Override
  public void unbind() {
    ColorsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.cantChangeColorText = null;
  }
}
