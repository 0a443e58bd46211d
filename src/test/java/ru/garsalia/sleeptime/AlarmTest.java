/*
 * Drives MainActivity under Robolectric to check the alarm icon on a card. In bedtime mode the
 * icon schedules an RTC_WAKEUP alarm whose PendingIntent, once sent, makes AlarmReceiver post a
 * reminder. In wake-up-time mode it asks a clock app to set an alarm. The tall screen lets every
 * card be laid out, so getChildAt reaches each card by its list position.
 */
package ru.garsalia.sleeptime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.AlarmClock;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import ru.garsalia.sleeptime.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class AlarmTest {

    /**
     * Sets the picker to the hour on the hour and taps a mode button. Cards.of then idles the main
     * looper so the cards exist as child views.
     */
    private MainActivity show(int hour, int button) {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TimePicker picker = activity.findViewById(R.id.time_picker);
        picker.setHour(hour);
        picker.setMinute(0);
        activity.findViewById(button).performClick();
        Cards.of((RecyclerView) activity.findViewById(R.id.cards));
        return activity;
    }

    /**
     * The card index is a child position, which matches the list position only while every card is
     * laid out.
     */
    private static void tapIcon(MainActivity activity, int card) {
        ((RecyclerView) activity.findViewById(R.id.cards)).getChildAt(card).findViewById(R.id.time_alarm).performClick();
    }

    @Test
    public void bellSchedulesAReminderThatPostsANotification() throws Exception {
        MainActivity activity = show(7, R.id.wake_at);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // Behind the nap card at 0, card 4 holds four cycles and card 5 holds five. After both
        // taps only one alarm may remain, so the second tap must replace the first.
        tapIcon(activity, 4);
        tapIcon(activity, 5);
        assertEquals("Reminder set for 23:15", ShadowToast.getTextOfLatestToast());
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        DateTime at = new DateTime(alarm.getTriggerAtMs());
        // 07:00 less five 90-minute cycles and the 15-minute offset (450 + 15 = 465 min = 7 h 45
        // min) gives 23:15.
        assertEquals(23 * 60 + 15, at.getMinuteOfDay());
        // The trigger must be the next 23:15 from now: not in the past and not a day too late.
        assertTrue(at.isAfterNow() && at.isBefore(DateTime.now().plusDays(1)));

        // Sending the PendingIntent delivers the broadcast, and idling the main looper runs
        // AlarmReceiver.onReceive before the notification is read.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification notification = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Sleep 7 h 45 min to wake up at 07:00", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void alarmIconOpensTheClockAppOrSaysThereIsNone() {
        // At 23:00 in wake-up-time mode, card 5 wakes at 23:00 plus 7 h 45 min, which is 06:45.
        MainActivity activity = show(23, R.id.sleep_at);
        tapIcon(activity, 5);
        Intent clock = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlarmClock.ACTION_SET_ALARM, clock.getAction());
        assertEquals(6, clock.getIntExtra(AlarmClock.EXTRA_HOUR, -1));
        assertEquals(45, clock.getIntExtra(AlarmClock.EXTRA_MINUTES, -1));

        // With checkActivities on, startActivity throws when no activity resolves the intent, so
        // the second tap takes the no-clock-app path.
        shadowOf(activity.getApplication()).checkActivities(true);
        tapIcon(activity, 5);
        assertEquals("No alarm clock app found", ShadowToast.getTextOfLatestToast());
    }
}
