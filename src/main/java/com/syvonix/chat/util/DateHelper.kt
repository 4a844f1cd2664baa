package com.syvonix.chat.util

import android.content.Context
import android.text.format.DateFormat
import android.text.format.DateUtils
import java.util.Date

object DateHelper {
    /** The time for messages of today, else the date and the time. */
    fun getChatTimeFormat(date: Date?, context: Context): String {
        // A missing date shows no time.
        if (date == null) return ""
        val time = DateFormat.getTimeFormat(context).format(date)
        // isToday uses the device clock and zone, so older messages also show the date.
        return if (DateUtils.isToday(date.time)) time else "${DateFormat.getMediumDateFormat(context).format(date)} $time"
    }
}
