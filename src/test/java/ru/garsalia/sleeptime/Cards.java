/*
 * Reads a card list as text for the tests. It idles the main looper first, so pending adapter
 * updates and layout reach the RecyclerView. Then it reads only the children that are laid out, so
 * a short screen gives fewer lines than there are items.
 */
package ru.garsalia.sleeptime;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** Reads the shown cards of a card list as "time | cycles | elapsed". */
class Cards {

    static List<String> of(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> cards = new ArrayList<>();
        for(int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            cards.add(text(card, R.id.time_time) + " | " + text(card, R.id.time_cycles) + " | " + text(card, R.id.time_elapsed));
        }
        return cards;
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }
}
