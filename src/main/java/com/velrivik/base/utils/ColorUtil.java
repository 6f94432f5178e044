/*
 * Maps a temperature to a display color by picking one hex color string from fixed 5-degree bands
 * and parsing it with Color.parseColor.
 */
package com.velrivik.base.utils;

import android.graphics.Color;

public class ColorUtil {
    public static int getColor(float temp){
        // The default also covers NaN: every comparison below is false for NaN, including the
        // final one, so NaN keeps this color.
        String colorString = "#00c59e";

        // Band edges sit at 7.5, 12.5 and so on up to 77.5. For example, 20 fails temp < 17.5,
        // passes temp < 22.5 and gets #d8d218.
        if (temp < 7.5) {
            colorString = "#00c59e";
        } else if (temp < 12.5) {
            colorString = "#37ca7c";
        } else if (temp < 17.5) {
            colorString = "#89d249";
        } else if (temp < 22.5) {
            colorString = "#d8d218";
        } else if (temp < 27.5) {
            colorString = "#ffd100";
        } else if (temp < 32.5) {
            colorString = "#ffca00";
        } else if (temp < 37.5) {
            colorString = "#ffc100";
        } else if (temp < 42.5) {
            colorString = "#ffb500";
        } else if (temp < 47.5) {
            colorString = "#ffa900";
        } else if (temp < 52.5) {
            colorString = "#ff9c00";
        } else if (temp < 57.5) {
            colorString = "#ff8e00";
        } else if (temp < 62.5) {
            colorString = "#ff8100";
        } else if (temp < 67.5) {
            colorString = "#ff7500";
        } else if (temp < 72.5) {
            colorString = "#ff6a00";
        } else if (temp < 77.5) {
            colorString = "#ff6100";
        } else if (temp >= 77.5) {
            colorString = "#ff5a00";
        }

        return Color.parseColor(colorString);
    }
}
