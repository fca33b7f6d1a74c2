/*
 * Gives MaterialCalendarView a decorator that puts a coloured dot on chosen days. The calendar
 * asks shouldDecorate about each day and applies the span from decorate to those that match.
 */
package com.garlafen.pasitos.utils;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import java.util.Collection;
import java.util.HashSet;

/**
 * Marks the given days of a MaterialCalendarView with a dot of one colour. A null collection
 * marks nothing.
 */
public class EventDecorator implements DayViewDecorator {

    private static final float DOT_RADIUS = 5;
    private final int color;
    /**
     * A private copy, so later changes to the caller's collection do not affect it. Duplicates
     * collapse, and lookups rely on CalendarDay equality.
     */
    private final HashSet<CalendarDay> dates = new HashSet<>();

    public EventDecorator(int color, Collection<CalendarDay> dates) {
        this.color = color;
        if (dates != null) {
            this.dates.addAll(dates);
        }
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new DotSpan(DOT_RADIUS, color));
    }
}
