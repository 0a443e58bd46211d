/*
 * Shows one card per sleep entry, each giving a target clock time worked out from a start time,
 * the entry's length and stored settings, plus a button that acts on that time. The constructor
 * and updateItems read cycle, fall-asleep and nap lengths through loadPreferences.
 * onBindViewHolder then combines them with startTime and alarmMode for each row. The entry list
 * passed in is held directly, so clearItems and updateItems change the caller's list.
 */
package ru.garsalia.sleeptime.adapter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.AlarmClock;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeFieldType;
import org.joda.time.LocalTime;

import ru.garsalia.sleeptime.R;
import ru.garsalia.sleeptime.reciever.AlarmReceiver;

import sleep.CycleCard;
import sleep.NapCard;
import sleep.SleepEntry;
import sleep.ThemeUtils;

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.ViewHolder> {

    /**
     * Defaults in minutes, overwritten by loadPreferences during construction.
     */
    private int asleepMinutes = 15;
    private int napMinutes = 25;
    private int cycleMinutes = 90;

    private Context context;
    private List items;
    private LocalTime startTime;
    private int alarmMode;
    private int cardColor;
    private int backgroundRes;

    public CardAdapter(List items, Context context, LocalTime startTime, int alarmMode) {
        this.items = items;
        this.context = context;
        this.startTime = startTime;
        this.alarmMode = alarmMode;
        loadPreferences();
        cardColor = ThemeUtils.getCardColor(context);
        backgroundRes = ThemeUtils.getBackgroundResource(context);
    }

    /**
     * Fall-asleep time is 0 when that setting is off and 15 if the stored text won't parse. Cycle
     * length falls back to 90 on a parse failure or a value of zero or less. Nap length is 0 when
     * naps are off, unparsable or negative. Catching Exception also covers a value stored with
     * another type, which getString rejects.
     */
    private void loadPreferences() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if(!prefs.getBoolean(context.getString(R.string.pref_asleep), true))
            asleepMinutes = 0;
        else try {
            asleepMinutes = Integer.parseInt(prefs.getString(context.getString(R.string.pref_asleep_num), "15"));
        } catch (Exception e) {
            asleepMinutes = 15;
        }
        try {
            cycleMinutes = Integer.parseInt(prefs.getString(context.getString(R.string.pref_cycle_length), "90"));
        } catch (Exception e) {
            cycleMinutes = 90;
        }
        if(cycleMinutes <= 0) cycleMinutes = 90;
        if(!prefs.getBoolean(context.getString(R.string.pref_nap), true))
            napMinutes = 0;
        else {
            try {
                napMinutes = Integer.parseInt(prefs.getString(context.getString(R.string.pref_nap_length), "25"));
            } catch (Exception e) {
                napMinutes = 0;
            }
            if(napMinutes < 0) napMinutes = 0;
        }
    }

    /**
     * Rebinds every row so each card's time is recomputed from the new start.
     */
    public void setStartTime(LocalTime startTime) {
        this.startTime = startTime;
        notifyItemRangeChanged(0, getItemCount());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        int minutes = 0;
        int elapsedType;
        final String elapsedString;
        final SleepEntry card = (SleepEntry) items.get(position);

        if(card instanceof CycleCard) {
            elapsedType = 0;
            int cycles = ((CycleCard) card).getCycles();
            // Picks one of three format strings by count: exactly 1, then anything below 5, then 5
            // and above.
            if(cycles == 1) holder.cycles.setText(String.format(Locale.getDefault(), context.getString(R.string.cycles_format_one), cycles));
            else if(cycles < 5) holder.cycles.setText(String.format(Locale.getDefault(), context.getString(R.string.cycles_format), cycles));
            else holder.cycles.setText(String.format(Locale.getDefault(), context.getString(R.string.cycles_format_five_plus), cycles));
            minutes = cycles * this.cycleMinutes;
            // The elapsed label is built as a time of day counted from midnight, so a total of 24
            // hours or more wraps around.
            LocalTime time = new LocalTime(0, 0).plusMinutes(minutes).plusMinutes(this.asleepMinutes);
            elapsedString = String.format(Locale.getDefault(), context.getString(R.string.time_format), time.get(DateTimeFieldType.hourOfDay()), time.get(DateTimeFieldType.minuteOfHour()));
            holder.elapsed.setText(elapsedString);
        } else if(card instanceof NapCard) {
            // Nap cards get elapsedType 1, which later keeps the fall-asleep minutes out of the
            // computed time.
            elapsedType = 1;
            minutes = napMinutes;
            holder.cycles.setText(R.string.card_nap_title);

            elapsedString = String.format(Locale.getDefault(), context.getString(R.string.nap_format), minutes);
            holder.elapsed.setText(elapsedString);
        }

        else {
            // Any other entry type adds no minutes, so its time shows startTime unchanged.
            elapsedType = 0;
            elapsedString = "";
        }
        int hours = minutes / 60;
        minutes = minutes % 60;

        LocalTime time = startTime;
        // Mode 44 counts back from startTime and mode 275 counts forward; any other value leaves
        // startTime as it is. LocalTime arithmetic wraps past midnight in both directions.
        switch(this.alarmMode) {
            case 44:
                time = time.minusHours(hours).minusMinutes(minutes);
                if(elapsedType == 0) time = time.minusMinutes(asleepMinutes);

                break;
            case 275:
                time = time.plusHours(hours).plusMinutes(minutes);
                if(elapsedType == 0) time = time.plusMinutes(asleepMinutes);
                break;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean use24Hour = prefs.getBoolean(context.getString(R.string.pref_time_format), true);

        final LocalTime alarmTime = time;
        // In 12-hour form the first five characters are the digits and colon, so the span from
        // index 5 shrinks the AM/PM marker to a quarter size.
        String timeString = time.toString(use24Hour ? "HH:mm" : "hh:mm a");
        SpannableString span;
        if(!use24Hour) {
            span = new SpannableString(timeString);
            span.setSpan(new RelativeSizeSpan(0.25f), 5, span.length(), 0);
            holder.time.setText(span);
        } else
            holder.time.setText(timeString);

        holder.card.setCardBackgroundColor(cardColor);
        holder.background.setImageResource(backgroundRes);
        holder.background.setAlpha(ThemeUtils.isColorVisible(context) ? .3f : 1f);

        switch(alarmMode) {
            case 44:
                holder.alarm.setImageResource(R.drawable.ic_notifications_white_24dp);
                holder.alarm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Schedules a broadcast to AlarmReceiver at the next occurrence of
                        // alarmTime; a time already past today moves to tomorrow. Request code 0
                        // with FLAG_UPDATE_CURRENT reuses one PendingIntent, so a new tap replaces
                        // an earlier alarm set with the same intent and updates its extras.
                        DateTime t = alarmTime.toDateTimeToday();
                        if (t.isBeforeNow()) t = t.plusDays(1);
                        final String toastTimeString = t.toString("HH:mm");
                        Intent intent = new Intent(context, AlarmReceiver.class);
                        intent.putExtra("elapsed", elapsedString);
                        // The receiver gets the elapsed label and the start time, in 24-hour form
                        // whatever the display setting.
                        intent.putExtra("timeString", startTime.toString("HH:mm"));
                        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        am.set(AlarmManager.RTC_WAKEUP, t.getMillis(), sender);

                        Toast.makeText(context, String.format(context.getString(R.string.notify_toast), toastTimeString), Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case 275:
                holder.alarm.setImageResource(R.drawable.ic_alarm_add_white_36dp);
                holder.alarm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Hands the time to whichever app handles the set-alarm intent; if none is
                        // installed a toast is shown instead of the exception escaping.
                        Intent openAlarms = new Intent(AlarmClock.ACTION_SET_ALARM);
                        openAlarms.putExtra(AlarmClock.EXTRA_HOUR, alarmTime.getHourOfDay());
                        openAlarms.putExtra(AlarmClock.EXTRA_MINUTES, alarmTime.getMinuteOfHour());
                        try {
                            context.startActivity(openAlarms);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(context, R.string.no_alarm_app, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;

        }

    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses view type 0, the only type onCreateViewHolder inflates.
        return 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch(viewType) {
            case 0: View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_time, parent, false);
                ViewHolder holder = new ViewHolder(v);
                return holder;
            default:
                return null;
        }

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView( R.id.time_alarm ) ImageView alarm;
        @BindView( R.id.time_cycles ) TextView cycles;
        @BindView( R.id.time_elapsed ) TextView elapsed;
        @BindView( R.id.time_time ) TextView time;
        @BindView( R.id.card ) CardView card;
        @BindView( R.id.card_background ) ImageView background;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public void clearItems() {
        notifyItemRangeRemoved(0, items.size());
        items.clear();
    }

    /**
     * Rereads card color and background from ThemeUtils and rebinds every row to apply them.
     */
    public void refreshTheme() {
        cardColor = ThemeUtils.getCardColor(context);
        backgroundRes = ThemeUtils.getBackgroundResource(context);
        notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * Replaces the entries inside the held list and reloads theme and preferences before the full
     * rebind. Binding happens on a later layout pass, after loadPreferences has returned, so new
     * rows are drawn with current settings.
     */
    public void updateItems(List list, LocalTime time, int newMode) {
        startTime = time;
        alarmMode = newMode;

        items.clear();
        items.addAll(list);
        refreshTheme();
        loadPreferences();
        notifyDataSetChanged();
    }





}
