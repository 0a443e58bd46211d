/*
 * Shows two sample cards above two ColorsFragment grids: colours from newInstance(false) and
 * pictures from newInstance(true). The samples use a fixed 23:00 start in the wake-up-time mode,
 * so only the theme changes as the user picks. refreshCards redraws the samples and asks both
 * grids to redraw, so every part of the screen shows the newly stored choice.
 */
package ru.garsalia.sleeptime.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;

import org.joda.time.LocalTime;

import ru.garsalia.sleeptime.R;
import ru.garsalia.sleeptime.adapter.CardAdapter;
import ru.garsalia.sleeptime.fragment.ColorsFragment;

import sleep.CycleCard;
import sleep.NapCard;

/**
 * Preview cards above the colour grid and the picture grid. A tap in either grid calls
 * refreshCards.
 */
public class ThemesActivity extends FragmentActivity {

    private CardAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_themes);
        // A five-cycle card and a nap card, enough to show how the colour and the picture look on
        // a card.
        adapter = new CardAdapter(new ArrayList(Arrays.asList(new CycleCard(5), new NapCard())), this, new LocalTime(23, 0), 275);
        RecyclerView preview = findViewById(R.id.preview);
        preview.setLayoutManager(new LinearLayoutManager(this));
        preview.setAdapter(adapter);
        // The grids are added only once. On recreation the manager restores them, and adding them
        // again would put a second fragment in each container.
        if(savedInstanceState == null)
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.colors, ColorsFragment.newInstance(false))
                    .add(R.id.pictures, ColorsFragment.newInstance(true))
                    .commit();
    }

    /**
     * Expects both grid fragments that onCreate added to be attached. Each one gets refresh, so
     * the grid shows which tile is now chosen.
     */
    public void refreshCards() {
        adapter.refreshTheme();
        ((ColorsFragment) getSupportFragmentManager().findFragmentById(R.id.colors)).refresh();
        ((ColorsFragment) getSupportFragmentManager().findFragmentById(R.id.pictures)).refresh();
    }
}
