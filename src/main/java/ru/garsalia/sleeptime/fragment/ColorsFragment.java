/*
 * Shows a two-column grid from which the user picks either a theme color or a background picture,
 * depending on the mode set by newInstance. onCreateView loads the color table, opens the picture
 * array, reads the saved selections and builds the adapter. The inner adapter, holders and click
 * listener all read and change the fragment's colorIndex, pictureIndex, pictureMode and unlocked
 * fields. A click saves the new index to shared preferences, reports it to Firebase Analytics,
 * redraws the old and new rows and asks the host ThemesActivity to refresh its cards.
 */
package ru.garsalia.sleeptime.fragment;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.firebase.analytics.FirebaseAnalytics;

import ru.garsalia.sleeptime.R;
import ru.garsalia.sleeptime.activity.ThemesActivity;

import sleep.ThemeUtils;

public class ColorsFragment extends Fragment {

    @BindView( R.id.recyclerView ) RecyclerView recyclerView;
    @BindView( R.id.cant_change_color_text ) TextView cantChangeColorText;
    private Unbinder unbinder = null;
    private boolean pictureMode;
    private RecyclerView.Adapter adapter;
    private TypedArray pictures;
    private int colorIndex = 0;
    private int pictureIndex = 0;
    /**
     * When false, pictures past index 9 show a padlock and ignore clicks; onCreateView sets it to
     * true.
     */
    private boolean unlocked = true;

    public static ColorsFragment newInstance(boolean modeBoolean) {
        ColorsFragment fragment = new ColorsFragment();
        fragment.setPictureMode(modeBoolean);
        return fragment;
    }

    public void setPictureMode(boolean modeBoolean) {
        pictureMode = modeBoolean;
    }

    /**
     * Rereads both saved indices and rebinds the grid. It uses the bound views and adapter, so it
     * may only run between onCreateView and onDestroyView.
     */
    public void refresh() {
        colorIndex = PreferenceManager.getDefaultSharedPreferences(getContext()).getInt("color_pref", 0);
        pictureIndex = PreferenceManager.getDefaultSharedPreferences(getContext()).getInt("picture_pref", 0);
        cantChangeColorText.setVisibility(pictureMode || ThemeUtils.isColorVisible(getContext()) ? View.GONE : View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_colors, container, false);
        unbinder = ButterKnife.bind(this, view);
        int[] toLoad = getResources().getIntArray(R.array.themeColors);
        // This TypedArray stays open while the adapter uses it and is recycled in onDestroyView,
        // so each new view obtains its own.
        pictures = getResources().obtainTypedArray(R.array.themePictures);
        colorIndex = PreferenceManager.getDefaultSharedPreferences(getContext()).getInt("color_pref", 0);
        pictureIndex = PreferenceManager.getDefaultSharedPreferences(getContext()).getInt("picture_pref", 0);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        adapter = new ColorsAdapter(toLoad);
        recyclerView.setAdapter(adapter);
        unlocked = true;
        cantChangeColorText.setVisibility(pictureMode || ThemeUtils.isColorVisible(getContext()) ? View.GONE : View.VISIBLE);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the picture array opened in onCreateView; the adapter must not bind rows after
        // this.
        pictures.recycle();
        unbinder.unbind();
    }

    class ColorsAdapter extends RecyclerView.Adapter<ColorsAdapter.ColorViewHolder> {

        final int[] colors;

        ColorsAdapter(int[] colors) {
            this.colors = colors;
        }

        @Override
        public int getItemCount() {
            // The row count follows the active list: the picture array in picture mode, otherwise
            // the color table.
            if(pictureMode) return pictures.length();
            return colors.length;
        }

        @Override
        public void onBindViewHolder(ColorViewHolder holder, int position) {
            // The check icon marks the saved choice of the active list; in picture mode a locked
            // picture shows a padlock instead.
            if(pictureMode) {
                if(!unlocked && position > 9) {
                    // if not unlocked, and the current picture is not a free one, show locked padlock
                    holder.checkIcon.setImageResource(R.drawable.ic_lock_outline_white_48dp);
                    holder.checkIcon.setVisibility(View.VISIBLE);
                } else {
                    // otherwise, show the check mark on the selected picture
                    holder.checkIcon.setImageResource(R.drawable.ic_check_circle_white_48dp);
                    holder.checkIcon.setVisibility(pictureIndex == position ? View.VISIBLE : View.GONE);
                }
            } else {
                holder.checkIcon.setVisibility(colorIndex == position ? View.VISIBLE : View.GONE);
            }

            if(pictureMode) {
                // In picture mode every card is tinted with the saved color, and in color mode
                // every card shows the saved picture, so each tile previews the whole theme.
                // colorIndex and pictureIndex must be valid indices into their arrays. The first
                // 16 pictures are drawn at 30% opacity, the rest opaque.
                holder.card.setCardBackgroundColor(colors[colorIndex]);
                holder.backgroundImage.setImageResource(pictures.getResourceId(position, -1));
                holder.backgroundImage.setAlpha(position < 16 ? .3f : 1f);
            } else {
                holder.card.setCardBackgroundColor(colors[position]);
                holder.backgroundImage.setImageResource(pictures.getResourceId(pictureIndex, -1));
            }
        }

        @Override
        public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color, parent, false);
            ColorViewHolder holder = new ColorViewHolder(v);
            return holder;
        }

        class ColorViewHolder extends RecyclerView.ViewHolder {
            ImageView checkIcon;
            CardView card;
            ImageView backgroundImage;

            public ColorViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);

                checkIcon = itemView.findViewById(R.id.check);
                backgroundImage = itemView.findViewById(R.id.card_background);
                card = itemView.findViewById(R.id.card);
                // One listener is attached per holder and reads the holder's adapter position at
                // click time, so a recycled holder acts on the row it now shows.
                card.setOnClickListener(new ColorClickListener(this, ColorsAdapter.this));
            }

        }

        class ColorClickListener implements View.OnClickListener {

            final ColorViewHolder holder;
            final ColorsAdapter adapter;

            ColorClickListener(ColorViewHolder holder, ColorsAdapter adapter) {
                this.holder = holder;
                this.adapter = adapter;
            }

            @Override
            public void onClick(View view) {
                // The previous index is captured before the update so both the old and the new row
                // can be redrawn to move the check mark.
                int previousIndex = pictureMode ? pictureIndex : colorIndex;
                if(pictureMode) {
                    // A locked picture returns before anything is saved, leaving the selection
                    // unchanged.
                    if(holder.getAdapterPosition() > 9 && !unlocked) {
                        return;
                    }
                    pictureIndex = holder.getAdapterPosition();
                    // commit writes synchronously, so the saved value is in place before the rows
                    // and the host activity are refreshed.
                    PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putInt("picture_pref", pictureIndex).commit();
                    FirebaseAnalytics.getInstance(getContext()).setUserProperty("picture_pref", String.valueOf(pictureIndex));
                } else {
                    colorIndex = holder.getAdapterPosition();
                    PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putInt("color_pref", colorIndex).commit();
                    FirebaseAnalytics.getInstance(getContext()).setUserProperty("color_pref", String.valueOf(colorIndex));
                }
                // reset selected checkmark icons
                adapter.notifyItemChanged(holder.getAdapterPosition());
                // Redraws the previously selected row; the host activity must then be a
                // ThemesActivity for the cast that follows to succeed.
                adapter.notifyItemChanged(previousIndex);
                ((ThemesActivity) getActivity()).refreshCards();
            }

        }
    }

}
