/*
 * Derives the app language from the device's first system locale and writes it into resource
 * configurations. getAppLanguage maps that locale onto a Languages constant. changeAppLanguage
 * writes the result into the given context's resources, and also into the Application's resources
 * once init has stored it. The system locale is read again on every call, so nothing is cached.
 */
package com.velrivik.tsmart.utils;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The app language: the system locale, mapped onto Languages.
 */
public class AppLanguageUtils {
    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    /**
     * @return one of the Languages constants
     */
    public static Locale getAppLanguage() {
        return toAppLocale(systemLocale());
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
        // When the context is some other object, such as an Activity, the Application's resources
        // are updated too, so strings read through the application context use the same language;
        // before init only the given context changes.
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
        // An empty locale list falls back to the JVM default locale.
        return list.isEmpty() ? Locale.getDefault() : list.get(0);
    }

    private static Locale toAppLocale(Locale locale) {
        if (locale == null) {
            return Languages.ENGLISH;
        }
        String language = locale.getLanguage();
        if ("zh".equals(language)) {
            String country = locale.getCountry();
            // Traditional Chinese is chosen by script or by region: zh-Hant, zh_TW, zh_HK and
            // zh_MO give CHINESE_HANT, while zh_CN or plain zh give CHINESE.
            if ("Hant".equals(locale.getScript()) || "TW".equals(country) || "HK".equals(country)
                    || "MO".equals(country)) {
                return Languages.CHINESE_HANT;
            }
            return Languages.CHINESE;
        }
        for (Locale supported : Languages.SUPPORTED) {
            // Only entries without a script match here, so CHINESE_HANT is skipped. A locale such
            // as de_AT yields GERMAN, and one such as ja falls through to ENGLISH.
            if (supported.getLanguage().equals(language) && TextUtils.isEmpty(supported.getScript())) {
                return supported;
            }
        }
        return Languages.ENGLISH;
    }
}
