/*
 * Formats money and plain numbers for the user's country, which it reads from StatusManager on
 * every call, and converts internal rate units into money. getLocaleForCountry drives the simple
 * formatters. formatCompactCurrency divides by the country rate and passes the result to
 * formatCurrencyForCountry, which picks its own locale and may swap the currency symbol for a
 * country rate unit. It also maps a card level to a drawable resource.
 */
package com.ads.adapter;

import android.text.TextUtils;

import com.zentafen.winner.R;
import com.zentafen.winner.common.StatusManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Locale;

public class CurrencyFormatter {

    /**
     * Country codes other than US, ID, PH, BR and CA fall back to Locale.US. The code must be
     * non-null, since switching on a null String throws NullPointerException.
     */
    public static Locale getLocaleForCountry() {
        Locale currentLocale;

        switch (StatusManager.getInstance().getCountryCode()) {
            case "US":
                currentLocale = Locale.US;
                break;
            case "ID":
                currentLocale = new Locale("in", "ID");
                break;
            case "PH":
                currentLocale = new Locale("en", "PH");
                break;
            case "BR":
                currentLocale = new Locale("pt", "BR");
                break;
            case "CA":
                currentLocale = Locale.CANADA;
                break;
            default:
                currentLocale = Locale.US;
                break;
        }

        return currentLocale;
    }

    public static String formatCurrency(double amount) {
        NumberFormat format;
        format = NumberFormat.getCurrencyInstance(getLocaleForCountry());
        // Caps decimals at two; the currency's own minimum fraction digits still apply.
        format.setMaximumFractionDigits(2);
        return format.format(amount);
    }

    public static String formatCurrencyWithDigits(double amount, int digits) {
        NumberFormat format;
        format = NumberFormat.getCurrencyInstance(getLocaleForCountry());
        // Setting a maximum below the current minimum lowers the minimum too. So with digits 0
        // under Locale.US, 12.6 prints as "$13".
        format.setMaximumFractionDigits(digits);
        return format.format(amount);
    }
    public static String formatSignedCurrency(double number) {
        NumberFormat format = NumberFormat.getCurrencyInstance(getLocaleForCountry());
        // Uses the locale's default fraction digits and always adds a leading plus sign.
        return "+" + format.format(number);
    }

    public static long parseNumber(String text){
        NumberFormat nf = NumberFormat.getNumberInstance(getLocaleForCountry());

        try {
            // Parsing stops at the first character it cannot use, and longValue drops decimals, so
            // under Locale.US "1,234.9x" gives 1234. Unparseable or null text returns 0.
            return nf.parse(text).longValue();
        }catch (Exception e){
            return 0;
        }
    }

    public static String formatNumber(long value) {
        return NumberFormat.getNumberInstance(getLocaleForCountry()).format(value);
    }

    /**
     * Converts rate units to money with three decimals, then formats with up to three fraction
     * digits.
     */
    public static String formatCompactCurrency(long rate) {
        double money = toMoneyUnits(rate);
        return formatCurrencyForCountry(money, 3);
    }
    public static String formatCurrencyForCountry(double money, int digit) {
        // The locale choice here differs from getLocaleForCountry: MX is added, and PH and CA
        // format as US.
        NumberFormat formatter = NumberFormat.getCurrencyInstance(Locale.US);
        if("ID".equals(StatusManager.getInstance().getCountryCode())) {
            formatter = NumberFormat.getCurrencyInstance(new Locale("in", "ID"));
        }else if("BR".equals(StatusManager.getInstance().getCountryCode())){
            formatter = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
        }else if("MX".equals(StatusManager.getInstance().getCountryCode())){
            formatter = NumberFormat.getCurrencyInstance(new Locale("es", "MX"));
        }
        formatter.setMaximumFractionDigits(digit);
        // HALF_UP replaces NumberFormat's default HALF_EVEN, so 2.5 with digit 0 formats as 3
        // rather than 2.
        formatter.setRoundingMode(RoundingMode.HALF_UP);
        String result = formatter.format(money);

        // With no rate unit configured, the locale's own symbol is kept.
        if(TextUtils.isEmpty(StatusManager.getInstance().getCountryRateUnit())){
            return result;
        }

        if("ID".equals(StatusManager.getInstance().getCountryCode())) {
            result = result.replace("Rp", "") + " ";
            result += StatusManager.getInstance().getCountryRateUnit();
        }else if("MX".equals(StatusManager.getInstance().getCountryCode())){
            result = result.replace("$", "") + " ";
            result += StatusManager.getInstance().getCountryRateUnit();
        }else if (result.startsWith("$")){
            // Other locales swap every "$" for the unit only when the text starts with "$". With
            // unit "Pts", "$1.50" becomes "Pts1.50", while a BR result is left unchanged.
            result = result.replace("$", StatusManager.getInstance().getCountryRateUnit());
        }
        return result;
    }

    public static double toMoneyUnits(long rate) {
        BigDecimal b = new BigDecimal(rate);
        BigDecimal o = new BigDecimal(StatusManager.getInstance().getCountryRate());
        // Divides at scale 3 with HALF_UP, so a rate of 1500 over a country rate of 1000 gives
        // 1.500. A zero country rate makes divide throw ArithmeticException.
        return b.divide(o, 3, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Levels 2 to 8 pick their matching icon; every other level, including 1 and 9, gets the _9
     * icon.
     */
    public static int getDetailSelectorIcon(int level) {
        int iconRes = R.mipmap.scratchercard_1_detail_sel_9;
        switch (level) {
            case 2:
                iconRes = R.mipmap.scratchercard_1_detail_sel_2;
                break;
            case 3:
                iconRes = R.mipmap.scratchercard_1_detail_sel_3;
                break;
            case 4:
                iconRes = R.mipmap.scratchercard_1_detail_sel_4;
                break;
            case 5:
                iconRes = R.mipmap.scratchercard_1_detail_sel_5;
                break;
            case 6:
                iconRes = R.mipmap.scratchercard_1_detail_sel_6;
                break;
            case 7:
                iconRes = R.mipmap.scratchercard_1_detail_sel_7;
                break;
            case 8:
                iconRes = R.mipmap.scratchercard_1_detail_sel_8;
                break;

        }
        return iconRes;
    }
}
