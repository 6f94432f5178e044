package com.velrivik.tsmart.utils;

import java.util.Locale;

/**
 * App languages. Only the language (and the script for traditional Chinese) is kept, so
 * AppLanguageUtils.getAppLanguage() can be compared to these with equals.
 */
public final class Languages {
    public static final Locale CHINESE = new Locale("zh");
    public static final Locale CHINESE_HANT = new Locale.Builder().setLanguage("zh").setScript("Hant").build();
    public static final Locale ENGLISH = new Locale("en");
    public static final Locale GERMAN = new Locale("de");
    public static final Locale FRENCH = new Locale("fr");
    public static final Locale ITALIAN = new Locale("it");
    public static final Locale SPANISH = new Locale("es");
    public static final Locale DUTCH = new Locale("nl");
    public static final Locale POLISH = new Locale("pl");
    public static final Locale RUSSIAN = new Locale("ru");

    /**
     * Every language the app has texts for; others fall back to ENGLISH.
     */
    public static final Locale[] SUPPORTED = {CHINESE, CHINESE_HANT, ENGLISH, GERMAN, FRENCH, ITALIAN,
            SPANISH, DUTCH, POLISH, RUSSIAN};

    private Languages() {
    }
}
