package com.velrivik.tsmart.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The app language: chosen by the user (kept in SharedPreferences) or else taken from the
 * system locale, mapped onto Languages.
 */
public class AppLanguageUtils {
    private static final String SP_NAME = "tsmart_language";
    private static final String KEY_LANGUAGE = "app_language";
    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    /**
     * @return one of the Languages constants
     */
    public static Locale getAppLanguage() {
        if (sApplication != null) {
            String tag = prefs().getString(KEY_LANGUAGE, null);
            if (!TextUtils.isEmpty(tag)) {
                return toAppLocale(Locale.forLanguageTag(tag));
            }
        }
        return toAppLocale(systemLocale());
    }

    /**
     * Stores the language the user chose; null goes back to the system language.
     */
    public static void setAppLanguage(Locale locale) {
        if (sApplication == null) {
            return;
        }
        if (locale == null) {
            prefs().edit().remove(KEY_LANGUAGE).apply();
        } else {
            prefs().edit().putString(KEY_LANGUAGE, toAppLocale(locale).toLanguageTag()).apply();
        }
    }

    /**
     * Applies the app language to the resources of the context (call before inflating views).
     */
    @SuppressWarnings("deprecation")
    public static void changeAppLanguage(Context context) {
        if (context == null) {
            return;
        }
        Locale locale = getAppLanguage();
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        configuration.setLocales(new LocaleList(locale));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        if (sApplication != null && context != sApplication) {
            Resources appResources = sApplication.getResources();
            Configuration appConfiguration = appResources.getConfiguration();
            appConfiguration.setLocale(locale);
            appConfiguration.setLocales(new LocaleList(locale));
            appResources.updateConfiguration(appConfiguration, appResources.getDisplayMetrics());
        }
    }

    private static Locale systemLocale() {
        LocaleList list = Resources.getSystem().getConfiguration().getLocales();
        return list.isEmpty() ? Locale.getDefault() : list.get(0);
    }

    private static Locale toAppLocale(Locale locale) {
        if (locale == null) {
            return Languages.ENGLISH;
        }
        String language = locale.getLanguage();
        if ("zh".equals(language)) {
            String country = locale.getCountry();
            if ("Hant".equals(locale.getScript()) || "TW".equals(country) || "HK".equals(country)
                    || "MO".equals(country)) {
                return Languages.CHINESE_HANT;
            }
            return Languages.CHINESE;
        }
        for (Locale supported : Languages.SUPPORTED) {
            if (supported.getLanguage().equals(language) && TextUtils.isEmpty(supported.getScript())) {
                return supported;
            }
        }
        return Languages.ENGLISH;
    }

    private static SharedPreferences prefs() {
        return sApplication.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
