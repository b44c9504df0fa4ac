/*
 * Turns battery broadcasts into records of the form {percent,variance,volts,celsius,status,millis}
 * saved through CounterStore.saveBatteryInfo. Recording stops once the stored text passes 10240
 * characters and is throttled per level. The variance covers the last ten raw levels kept in
 * history.
 */
package com.sylelix.innocommon.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.ads.adapter.CounterStore;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BatteryReceiver extends BroadcastReceiver {

    private List<Double> history = new ArrayList<>();
    private int lastLevel;
    private long lastReportTime;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (CounterStore.getBatteryInfo().length() > 10240) {
                return;
            }
            int rawlevel = intent.getIntExtra("level", 0);
            // Skips only when both hold, so a changed level is recorded at once and an unchanged
            // one after five minutes; lastReportTime starts at 0, so the first broadcast passes.
            if (System.currentTimeMillis() - lastReportTime < 5 * 60 * 1000 && lastLevel == rawlevel) {
                return;
            }
            lastReportTime = System.currentTimeMillis();
            int scale = intent.getIntExtra("scale", 0);
            // Level 45 on scale 50 gives 90.
            int level = (int) ((float) rawlevel / scale * 100.0F);
            StringBuilder builder = new StringBuilder();
            builder.append("{");
            history.add((double) rawlevel);
            lastLevel = rawlevel;
            // Keeps at most ten samples by dropping the oldest.
            if (history.size() > 10) {
                history.remove(0);
            }
            Double variance = AppUtils.variance(history);
            builder.append(level).append(",");
            builder.append(formatNumber(variance + "")).append(",");
            int voltage = intent.getIntExtra("voltage", 0);
            // Millivolts shown as volts with three decimals: 4005 becomes "4.005".
            builder.append(voltage / 1000).append(".").append(String.format(Locale.US, "%03d", voltage % 1000)).append(",");
            int temperature = intent.getIntExtra("temperature", 0);
            // Tenths of a degree: 315 becomes "31.5".
            builder.append(temperature / 10).append(".").append(temperature % 10).append(",");
            builder.append(intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN)).append(",");
            builder.append(System.currentTimeMillis());
            builder.append("}");
            CounterStore.saveBatteryInfo(builder.toString());
        } catch (Exception e) {
            AppUtils.handleException(e);
        }
    }

    /**
     * Formats to two decimals with grouping and trims trailing zeros: 2.5 gives "2.5", 1.0 gives
     * "1", 0.001 gives "0" and 1234.567 gives "1,234.57". Text that does not parse gives an empty
     * string.
     */
    private String formatNumber(String sourceNumber) {
        Double value = 0D;
        try {
            value = Double.parseDouble(sourceNumber);
        } catch (Exception e) {
            return "";
        }
        String number = sourceNumber.replaceAll(",", "");
        DecimalFormat decimalFormat = new DecimalFormat("###,###,###,###,###,##0.00");
        String formatData = decimalFormat.format(value);
        // Zero results and an "Infinity" input collapse to "0".
        if ("0.00".equals(formatData) || "0.0".equals(formatData) || "".equals(number) || "0".equals(number) || "Infinity".equals(number)) {
            return "0";
        }
        if (".0".equals(formatData.substring(formatData.length() - 2))) {
            return formatData.substring(0, formatData.length() - 2);
        }
        if (".00".equals(formatData.substring(formatData.length() - 3))) {
            return formatData.substring(0, formatData.length() - 3);
        }

        // A single trailing zero is dropped, as in "3.40" to "3.4"; other endings keep both
        // decimals.
        switch (formatData.substring(formatData.length() - 3)) {
            case ".10":
            case ".20":
            case ".30":
            case ".40":
            case ".50":
            case ".60":
            case ".70":
            case ".80":
            case ".90":
                return formatData.substring(0, formatData.length() - 1);
            default:
                return decimalFormat.format(value);
        }
    }
}
