/*
 * Turns the gap between two Calendar instants into a localized relative-age label. getMarginTime
 * climbs a cascade of units from seconds to years and returns at the first unit whose count is
 * under its limit, using a singular resource for a count of one and a formatted resource
 * otherwise. Seconds through weeks divide the millisecond gap by fixed lengths, while months and
 * years compare calendar fields.
 */
package com.syvonix.qna.util

import android.content.Context
import com.syvonix.qna.R
import java.util.Calendar

class DateHelper {

    companion object {
        private const val SECONDS_IN_MINUTE = 60
        private const val MINUTES_IN_HOUR = 60
        private const val HOURS_IN_DAY = 24
        private const val DAYS_IN_WEEK = 7
        private const val DAYS_IN_MONTH = 30
        private const val MONTHS_IN_YEAR = 12
        /**
         * Minutes per day, used to fold day-of-month, hour and minute into one comparable number
         * for the month step.
         */
        private const val MINUTES_IN_DAY = MINUTES_IN_HOUR * HOURS_IN_DAY
        fun getMarginTime(start: Calendar, end: Calendar, context: Context): String {

            //Seconds
            val secondsSince = (end.timeInMillis - start.timeInMillis) / 1000
            // A start later than end gives an empty string, so such times get no label.
            if (secondsSince < 0) return ""
            if (secondsSince < SECONDS_IN_MINUTE) return context.getString(R.string.just_now)

            //Minutes
            val minutesSince = (end.timeInMillis - start.timeInMillis) / (1000 * SECONDS_IN_MINUTE)
            if (minutesSince < MINUTES_IN_HOUR) {
                return if (minutesSince == 1L) {
                    context.getString(R.string.one_minute_ago)
                } else {
                    context.getString(R.string.minutes_ago, minutesSince)
                }
            }

            //Hours
            val hoursSince =
                (end.timeInMillis - start.timeInMillis) / (1000 * SECONDS_IN_MINUTE * MINUTES_IN_HOUR)
            if (hoursSince < HOURS_IN_DAY) {
                return if (hoursSince == 1L) {
                    context.getString(R.string.one_hour_ago)
                } else {
                    context.getString(R.string.hours_ago, hoursSince)
                }
            }

            //Days
            val daysSince = (end.timeInMillis - start.timeInMillis) /
                    (1000 * SECONDS_IN_MINUTE * MINUTES_IN_HOUR * HOURS_IN_DAY)

            if (daysSince < DAYS_IN_WEEK) {
                return if (daysSince == 1L) {
                    context.getString(R.string.one_day_ago)
                } else {
                    context.getString(R.string.days_ago, daysSince)
                }
            }

            //Weeks has no meaning on messages that are more than three weeks old
            val weeksSince =
                (end.timeInMillis - start.timeInMillis) /
                        (1000 * SECONDS_IN_MINUTE * MINUTES_IN_HOUR * HOURS_IN_DAY * DAYS_IN_WEEK)
            // Days are at least seven here, so weeks start at one; a gap of 28 to 34 days gives
            // four weeks and falls through to the month step.
            if (weeksSince in 1..3) {
                return if (weeksSince == 1L) {
                    context.getString(R.string.one_week_ago)
                } else {
                    context.getString(R.string.weeks_ago, weeksSince)
                }
            }

            //Months
            val minutesDiff: Int = (
                    end[Calendar.DATE] * MINUTES_IN_DAY +
                            end[Calendar.HOUR_OF_DAY] * MINUTES_IN_HOUR +
                            end[Calendar.MINUTE]
                    ) - (start[Calendar.DATE] * MINUTES_IN_DAY +
                    start[Calendar.HOUR_OF_DAY] * MINUTES_IN_HOUR +
                    start[Calendar.MINUTE])
            // Calendar month distance, less one when end's day-of-month time is earlier than
            // start's: Jan 20 10:00 to Feb 18 09:00 gives 1 + 0 - 1 = 0.
            val monthsSince =
                (end[Calendar.MONTH] - start[Calendar.MONTH] +
                        (end[Calendar.YEAR] - start[Calendar.YEAR]) * MONTHS_IN_YEAR +
                        if (minutesDiff < 0) -1 else 0)
            if (monthsSince < MONTHS_IN_YEAR) {
                // A count of zero, as in that example, still reads as one month.
                return if (monthsSince <= 1) {
                    context.getString(R.string.one_month_ago)
                } else {
                    context.getString(R.string.months_ago, monthsSince)
                }
            }

            //Years
            val yearsSince = monthsSince / MONTHS_IN_YEAR
            // Reached only at twelve or more months; integer division floors, so 25 months reads
            // as two years.
            return if (yearsSince == 1) {
                context.getString(R.string.one_year_ago)
            } else {
                context.getString(R.string.years_ago, yearsSince)
            }
        }
    }

}
