/*
 * Provides static date helpers: millisecond lengths of time units, whole-day gaps between two
 * dates with a range check built on them, parsing of separate date and time strings into a
 * Calendar, Date or epoch millis, and checks whether an instant has passed. The Date and millis
 * parsers both go through almisaStringToCalendar, and yaPaso(long) wraps its argument in a
 * Calendar for yaPaso(Calendar).
 */
package com.garlafen.pasitos.utils;

import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CustomDate {

    public static final String TAG = CustomDate.class.getSimpleName();
    /**
     * Unit lengths in milliseconds; MES is 30 days (2,592,000,000 ms) and AÑO is twelve of those,
     * 360 days, while MES_EXACTO is 28 days and AÑO_EXACTO 336 days.
     */
    public static final long SEGUNDO = 1000;
    public static final long MINUTO = SEGUNDO*60;
    public static final long HORA = MINUTO*60;
    public static final long CUARTO_HORA = MINUTO*15;
    public static final long MEDIA_HORA = HORA/2;
    public static final long DIA = HORA*24;
    public static final long SEMANA = DIA*7;
    public static final long MES = DIA*30;
    public static final long MES_EXACTO = DIA*28;
    public static final long AÑO = MES*12;
    public static final long AÑO_EXACTO = MES_EXACTO*12;

    //<editor-fold> Date Operations ->
    public static int dateToDays(Date aDate) {
        // Integer division by DIA counts whole 24-hour blocks since the epoch in UTC, so a day
        // starts at UTC midnight, not local midnight.
        return (int) (aDate.getTime() / DIA);
    }
    public static int dateBetweenTwoDates(Date dateA, Date dateB) {
        int aDays = dateToDays(dateA);
        int bDays = dateToDays(dateB);
        int rDays = bDays - aDays;
        // Squaring and then taking the root gives the absolute value, so argument order does not
        // matter: B three days before A gives -3, reported as 3.
        int rDiference = (int) (Math.sqrt( Math.pow( rDays , 2)));
        Log.d(TAG +" Dev", "There are "+ rDiference +" days between both dates... ");
        return rDiference;
    }
    public static boolean validateDateRange(Date dateA, Date dateB, int maxRangeInDays) {
        boolean result = false;
        int daysBetween = dateBetweenTwoDates(dateA,dateB);
        // The bound is inclusive: with maxRangeInDays 7, a gap of 7 days is in range and 8 is not.
        if(daysBetween > maxRangeInDays){
            result = false;
            Log.d(TAG+" Dev","Values NOT in range.");
        }else{
            result = true;
            Log.d(TAG+" Dev","Values in range.");
        }
        return result;
    }
    //</editor-fold>

    public static Calendar almisaStringToCalendar(String yyyy_MM_dd, String HH_mm_ss) {

        Calendar result = null;

        String valores_fecha[] = AndroidUtilities.explode(yyyy_MM_dd,"-");
        String valores_hora[] = AndroidUtilities.explode(HH_mm_ss,":");

        // Both strings must split into exactly three parts, otherwise null is returned; a
        // non-numeric part makes parseInt throw NumberFormatException.
        if(valores_fecha.length==3 && valores_hora.length==3 ) {

            int año = Integer.parseInt(valores_fecha[0]);
            // Calendar months are zero-based, so a month part of 03 becomes 2, which is March.
            int mes = Integer.parseInt(valores_fecha[1]); mes--;
            int dia = Integer.parseInt(valores_fecha[2]);

            int hora = Integer.parseInt(valores_hora[0]);
            int min = Integer.parseInt(valores_hora[1]);
            int seg = Integer.parseInt(valores_hora[2]);


            result = Calendar.getInstance();

            result.setTimeInMillis(System.currentTimeMillis());
            result.set(año,mes,dia,hora,min,seg);
            // set() keeps the milliseconds of the current time, so they are cleared to make equal
            // strings give equal instants.
            result.set(Calendar.MILLISECOND,0);
        }

        return result;
    }

    public static Date almisaStringToDate(String yyyy_MM_dd, String HH_mm_ss) {
        return almisaStringToCalendar(yyyy_MM_dd,HH_mm_ss).getTime();
    }

    public static long almisaStringToLongTM(String yyyy_MM_dd, String HH_mm_ss) {
        return almisaStringToCalendar(yyyy_MM_dd,HH_mm_ss).getTimeInMillis();
    }

    public static boolean yaPaso(long fecha_a_evaluar) {
        Calendar calendarEvaluar = Calendar.getInstance();
        calendarEvaluar.setTimeInMillis(fecha_a_evaluar);
        return yaPaso(calendarEvaluar);
    }


    //Alarms Functions ->
    public static boolean yaPaso(Calendar fecha_a_evaluar) {
        Calendar systemCalendar = Calendar.getInstance();
        // True only when now is strictly after the given instant; an instant equal to now counts
        // as not yet past.
        return  systemCalendar.after(fecha_a_evaluar);
    }
    //<- Alarms Functions

    public static String dateToHumanString(Date aDate) {
        DateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        return df.format(aDate);
    }
}
