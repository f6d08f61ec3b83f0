/*
 * Formats a chart value, taken as a count of seconds, as minutes and two-digit seconds text.
 */
package com.solnerel.livedota.utils;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class ChartTimeValueFormatter extends ValueFormatter {

    public ChartTimeValueFormatter() {
    }

    public int getDecimalDigits()
    {
        return 0;
    }

    @Override
    public String getFormattedValue(float value) {
        // Rounds to whole seconds first; for example 125.4 becomes 125, giving minutes (125-5)/60
        // = 2 and seconds 5, shown as 2:05.
        int result = Math.round(value);
        String minutes = Integer.toString((result - result%60)/60);
        String seconds;
        if(result % 60 < 10){
            seconds = "0" + Integer.toString(result % 60);
        }
        else{
            seconds = Integer.toString(result % 60);
        }

        return minutes + ":" + seconds;
    }

}
