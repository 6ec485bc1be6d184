/*
 * Describes when a backup task runs: a repeat type (none, once, daily, weekly, monthly or cyclic)
 * plus the fields each type uses. Those fields are a one-time date, daily times, a weekly time and
 * days, a monthly time, week and day, and a cycle length in minutes. Values arrive as text from
 * XML or a JSONObject, and each getter converts its text on first call. The repeat type and day
 * names go through the name tables, while times go through XmlDateConverter. Each result is cached
 * in an unbound field, where -1 or null marks it unresolved.
 */
package com.obsadex.client.remote;

import com.obsadex.client.remote.enums.AEnums;
import com.obsadex.client.remote.enums.CEnum;

import javax.xml.bind.annotation.XmlElement;

import org.json.JSONObject;

public final class XmlSchedule
{
    /**
     * Repeat-name table: "none" 0, "once" 1, "daily" 2, "everyWeek" 3, "everyMonth" 4, "cyclic" 5.
     * These names are the text expected in TaskRepeat.
     */
    public static final class CTaskRepeat extends AEnums
    {
        public static final CEnum NONE = new CEnum("none", 0);
        public static final CEnum ONCE = new CEnum("once", 1);
        public static final CEnum DAILY = new CEnum("daily", 2);
        public static final CEnum WEEKLY = new CEnum("everyWeek", 3);
        public static final CEnum MONTHLY = new CEnum("everyMonth", 4);
        public static final CEnum CYCLIC = new CEnum("cyclic", 5);

        public static final CTaskRepeat INSTANCE = new CTaskRepeat();
        
        private CTaskRepeat()
        {
            super(NONE, ONCE, DAILY, WEEKLY, MONTHLY, CYCLIC);
        }
    }

    /**
     * Day table running from Sunday at 0 to Saturday at 6. The same table resolves both the
     * EveryWeekDays entries and EveryMonthDay.
     */
    public static final class CDayOfWeek extends AEnums
    {
        public static final CEnum SUNDAY = new CEnum("Sunday", 0);
        public static final CEnum MONDAY = new CEnum("Monday", 1);
        public static final CEnum TUESDAY = new CEnum("Tuesday", 2);
        public static final CEnum WEDNESDAY = new CEnum("Wednesday", 3);
        public static final CEnum THURSDAY = new CEnum("Thursday", 4);
        public static final CEnum FRIDAY = new CEnum("Friday", 5);
        public static final CEnum SATURDAY = new CEnum("Saturday", 6);

        public static final CDayOfWeek INSTANCE = new CDayOfWeek();

        private CDayOfWeek()
        {
            super(SUNDAY, MONDAY, TUESDAY, WEDNESDAY, THURSDAY,  FRIDAY, SATURDAY);
        }
    }

    @XmlElement(name = "TaskRepeat")
    private String taskRepeatTypeName;

    private int taskRepeatType = -1;

    @XmlElement(name = "OnceDateTime")
    private String onceDateTimeText;

    private long onceDateTime = -1;

    /**
     * May hold several times, and each one is converted separately into the matching slot of
     * dailyTime.
     */
    @XmlElement(name = "DailyTime")
    private String[] dailyTimeTexts;

    private long[] dailyTime;

    @XmlElement(name = "EveryWeekTime")
    private String everyWeekTimeText;

    private long everyWeekTime = -1;

    @XmlElement(name = "EveryWeekDays")
    private String[] everyWeekDayNames;

    private int[] everyWeekDays;

    @XmlElement(name = "EveryMonthTime")
    private String everyMonthTimeText;

    private long everyMonthTime = -1;

    /**
     * Bound directly as a number, like cyclicMin, so it needs no lazy conversion.
     */
    @XmlElement(name = "EveryMonthWeek")
    private int everyMonthWeek;

    @XmlElement(name = "EveryMonthDay")
    private String everyMonthDayName;

    private int everyMonthDay = -1;

    @XmlElement(name = "CyclicMin")
    private int cyclicMin;
    
    public XmlSchedule()
    {
    }
    
    /**
     * A null object leaves strings and arrays null, everyMonthWeek and cyclicMin 0, and every
     * cache unresolved. On the JSON path, the default given for CyclicMin is -1 while
     * EveryMonthWeek gets 0, so the two paths can disagree for cyclicMin.
     */
    public XmlSchedule(JSONObject scheduleObject)
    {
        if (scheduleObject == null)
            return;
        
        this.taskRepeatTypeName = JsonHelper.getString(scheduleObject, "TaskRepeat", null);
        this.onceDateTimeText = JsonHelper.getString(scheduleObject, "OnceDateTime", null);
        this.dailyTimeTexts = JsonHelper.getArray(scheduleObject, "DailyTime", String.class);
        this.everyWeekTimeText = JsonHelper.getString(scheduleObject, "EveryWeekTime", null);
        this.everyWeekDayNames = JsonHelper.getArray(scheduleObject, "EveryWeekDays", String.class);
        this.everyMonthTimeText = JsonHelper.getString(scheduleObject, "EveryMonthTime", null);
        this.everyMonthWeek = JsonHelper.getInteger(scheduleObject, "EveryMonthWeek", 0);
        this.everyMonthDayName = JsonHelper.getString(scheduleObject, "EveryMonthDay", null);
        this.cyclicMin = JsonHelper.getInteger(scheduleObject, "CyclicMin", -1);
    }
    
    public int getTaskRepeatType()
    {
        if (taskRepeatType == -1)
            taskRepeatType = CTaskRepeat.INSTANCE.getValue(taskRepeatTypeName);

        return taskRepeatType;
    }

    public long getOneTimeRepeatDate()
    {
        if (onceDateTime == -1)
            onceDateTime = XmlDateConverter.getAsLong(onceDateTimeText);

        return onceDateTime;
    }

    /**
     * Converts all texts in one pass on the first call and reuses the array afterwards; with no
     * texts it returns null. Two texts, for example, give a two-element array in which element i
     * comes from dailyTimeTexts[i].
     */
    public long[] getDailyTimes()
    {
        if (dailyTime == null && dailyTimeTexts != null)
        {
            int length = dailyTimeTexts.length;
            dailyTime = new long[length];

            for (int i = 0; i < length; i++)
                dailyTime[i] = XmlDateConverter.getAsLong(dailyTimeTexts[i]);
        }

        return dailyTime;
    }

    public long getEveryWeekTime()
    {
        if (everyWeekTime == -1)
            everyWeekTime = XmlDateConverter.getAsLong(everyWeekTimeText);

        return everyWeekTime;
    }

    /**
     * Follows the same pattern as getDailyTimes, resolving each name through CDayOfWeek. In that
     * table Monday pairs with 1 and Friday with 5.
     */
    public int[] getEveryWeekDays()
    {
        if (everyWeekDays == null && everyWeekDayNames != null)
        {
            int length = everyWeekDayNames.length;
            everyWeekDays = new int[length];

            for (int i = 0; i < length; i++)
                everyWeekDays[i] = CDayOfWeek.INSTANCE.getValue(everyWeekDayNames[i]);
        }

        return everyWeekDays;
    }

    public long getEveryMonthTime()
    {
        if (everyMonthTime == -1)
            everyMonthTime = XmlDateConverter.getAsLong(everyMonthTimeText);

        return everyMonthTime;
    }

    public int getEveryMonthWeek()
    {
        return everyMonthWeek;
    }

    /**
     * The monthly day is a weekday name, resolved through CDayOfWeek like the weekly days. It is
     * cached unless the stored value is -1.
     */
    public int getEveryMonthDay()
    {
        if (everyMonthDay == -1)
            everyMonthDay = CDayOfWeek.INSTANCE.getValue(everyMonthDayName);

        return everyMonthDay;
    }

    public int getCyclicMinutes()
    {
        return cyclicMin;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();

        // Calling the scalar getters here fills their caches as a side effect.
        builder.append("XmlSchedule: {")
                .append("taskRepeatType: {S: ").append(taskRepeatTypeName).append(", V: ").append(this.getTaskRepeatType()).append("}")
                .append(", onceDateTime: {S: ").append(onceDateTimeText).append(", L: ").append(this.getOneTimeRepeatDate()).append("}")
                .append(", everyWeekTime: {S: ").append(everyWeekTimeText).append(", L: ").append(this.getEveryWeekTime()).append("}")
                .append(", everyMonthTime: {S: ").append(everyMonthTimeText).append(", L: ").append(this.getEveryMonthTime()).append("}")
                .append(", everyMonthWeek: ").append(everyMonthWeek)
                .append(", everyMonthDay: {S: ").append(everyMonthDayName).append(", V: ").append(this.getEveryMonthDay()).append("}")
                .append(", cyclic: ").append(cyclicMin);

        // The array sections print only arrays already built by getDailyTimes or getEveryWeekDays.
        // Before those calls, both show as [].
        builder.append(", dailyTime: [");
        
        if (dailyTime != null)
        {
            for (int i = 0; i < dailyTime.length; i++)
            {
                if (i > 0)
                    builder.append(", ");

                // Index i pairs each text with its converted value, because getDailyTimes built
                // dailyTime with the same length as dailyTimeTexts.
                builder.append("{S: ").append(dailyTimeTexts[i]).append(", L: ").append(dailyTime[i]).append("}");
            }
        }
        
        builder.append("]");

        builder.append(", everyWeekDays: [");

        if (everyWeekDays != null)
        {
            for (int i = 0; i < everyWeekDays.length; i++)
            {
                if (i > 0)
                    builder.append(", ");

                builder.append("{S: ").append(everyWeekDayNames[i]).append(", V: ").append(everyWeekDays[i]).append("}");
            }
        }
        
        builder.append("]")
                .append("}");

        return builder.toString();
    }
}
