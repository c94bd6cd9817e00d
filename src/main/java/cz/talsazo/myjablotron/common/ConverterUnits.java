/*
 * Converts between kilometres and miles and between metres and feet, returning either rounded
 * numbers or text from DecimalFormat. The overloads round differently: Math.round rounds half up,
 * the int mile version truncates, and the string versions use DecimalFormat's default half-even
 * rounding.
 */
package cz.talsazo.myjablotron.common;

import android.util.Log;

import java.text.DecimalFormat;

public class ConverterUnits {
    /**
     * For example, 10 km is 6.2137 miles: with 2 places the result is 6.21, with 1 place 6.2, and
     * with any other count 6. The parameter holds miles after the first step.
     */
    public static float getMilesFromKilometer(double kilometer, int countDecimalPlaces) {
        kilometer = kilometer / 1.609344;

        if (countDecimalPlaces == 1) {
            kilometer = Math.round(kilometer * 10);
            kilometer = (float) kilometer / 10;
            return (float) kilometer;
        } else if (countDecimalPlaces == 2) {
            kilometer = Math.round(kilometer * 100);
            kilometer = (float) kilometer / 100;
            return (float) kilometer;
        } else {
            return Math.round(kilometer);
        }


    }

    public static String getMilesFromKilometer(double kilometers) {
        DecimalFormat decimalFormatTwoPlaces = new DecimalFormat("#0.00");

        return decimalFormatTwoPlaces.format(kilometers / 1.609344);
    }

    public static String getFeetFromMeters(double meters) {
        DecimalFormat decimalFormatTwoPlaces = new DecimalFormat("#0.00");

        return decimalFormatTwoPlaces.format(meters * 3.2808399);
    }

    /**
     * Rounds through a float: 10 m becomes 32.8084 and then 33.
     */
    public static int getFeetFromMeters(int meters) {
        Log.e("vypocet", "meters: " + meters + ", feet: " + meters * 3.2808399);
        return Math.round(meters * 3.28084f);
    }

    /**
     * 100 ft becomes 30.48 m, which is rounded to 30 before formatting, giving "30".
     */
    public static String getMetersFromFeet(double feet) {
        DecimalFormat decimalFormatTwoPlaces = new DecimalFormat("#0");
        double meters = feet / 3.2808399;
        Log.e("vypocet", "feet: " + feet + ", meters: " + meters);
        return decimalFormatTwoPlaces.format(Math.round((float) meters));
    }

    public static String getKilometersFromMiles(double miles) {
        DecimalFormat decimalFormatTwoPlaces = new DecimalFormat("#0");

        return decimalFormatTwoPlaces.format(miles * 1.609344);
    }

    /**
     * Truncates toward zero: 10 km gives 6, and 1 km gives 0.
     */
    public static int getMilesFromKilometer(int kilometers) {
        return (int) (kilometers / 1.609344);
    }

}
