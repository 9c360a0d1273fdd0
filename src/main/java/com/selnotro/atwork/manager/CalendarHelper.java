/*
 * Writes appointments into the device calendar provider. It first finds the calendar whose
 * ACCOUNT_NAME matches, creating one as a sync adapter when none exists. It then inserts one event
 * for each Appointment in the list. Other items are skipped, and an appointment that throws is
 * printed while the rest still go in.
 */
package com.selnotro.atwork.manager;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.List;
import java.util.TimeZone;

import microsoft.exchange.webservices.data.core.service.item.Appointment;
import microsoft.exchange.webservices.data.core.service.item.Item;

/**
 * Copies calendar entries into the device calendar.
 */
public class CalendarHelper {

    /**
     * The Exchange appointments go into the device calendar of the account (made when missing); an
     * appointment already copied is copied again, as a new event.
     */
    public static void syncEwsCalendar(Context context, String accountName, String accountType, List<Item> appointmentList) {
        ContentResolver resolver = context.getContentResolver();
        // -1 stands for no calendar found.
        long calendarId = -1;
        // try-with-resources closes the cursor. When several calendars share the account name,
        // only the first row is used.
        try (Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI, new String[]{CalendarContract.Calendars._ID},
                CalendarContract.Calendars.ACCOUNT_NAME + " = ?", new String[]{accountName}, null)) {
            // query can return null, and that case is treated like an empty result.
            if (null != cursor && cursor.moveToFirst()) {
                calendarId = cursor.getLong(0);
            }
        }
        if (-1 == calendarId) {
            ContentValues calendar = new ContentValues();
            calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, accountName);
            calendar.put(CalendarContract.Calendars.ACCOUNT_TYPE, accountType);
            calendar.put(CalendarContract.Calendars.NAME, accountName);
            calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, accountName);
            calendar.put(CalendarContract.Calendars.OWNER_ACCOUNT, accountName);
            // Owner access lets events in this calendar be written and edited.
            calendar.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
            calendar.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
            // Only a sync adapter may insert a calendar. That is why CALLER_IS_SYNCADAPTER, the
            // account name and the account type go on the URI as well as in the values.
            Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon().appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                    .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
                    .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, accountType).build();
            Uri calendarUri = resolver.insert(uri, calendar);
            // A null URI means the insert failed, and then no event is written.
            if (null == calendarUri) {
                return;
            }
            // The new row's id is the URI's last path segment, so a URI ending in /calendars/7
            // gives 7.
            calendarId = Long.parseLong(calendarUri.getLastPathSegment());
        }
        for (Item item : appointmentList) {
            // instanceof is false for null, so null entries are skipped too.
            if (!(item instanceof Appointment)) {
                continue;
            }
            // The try covers one item, so an appointment whose property reads throw loses only its
            // own event.
            try {
                Appointment appointment = (Appointment) item;
                ContentValues event = new ContentValues();
                event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
                event.put(CalendarContract.Events.TITLE, appointment.getSubject());
                // Start and end go in as epoch milliseconds, which DTSTART and DTEND take.
                event.put(CalendarContract.Events.DTSTART, appointment.getStart().getTime());
                event.put(CalendarContract.Events.DTEND, appointment.getEnd().getTime());
                // Events must carry a time zone; the device default is used, the same zone given
                // to a newly made calendar.
                event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
                resolver.insert(CalendarContract.Events.CONTENT_URI, event);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
