/*
 * getInstance lazily creates one shared instance, whose constructor builds the ICU transliterator
 * once. get then walks the input one char at a time. ASCII chars collect into a pending run that
 * addLatin flushes as one token, and each non-ASCII char becomes its own token, in input order.
 */
package com.velrivik.base.utils;

import android.icu.text.Transliterator;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Splits a string into tokens and gives each Chinese character its pinyin (upper case, no tone
 * marks) through ICU's Han-Latin transliteration. Latin runs keep their text; other characters
 * stay as they are.
 */
public class HanziToPinyin3 {
    private static HanziToPinyin3 sInstance;
    private Transliterator transliterator;

    private HanziToPinyin3() {
        // If ICU cannot build the transform, transliterator stays null, and every Han character
        // later falls back to an UNKNOWN token instead of failing.
        try {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        } catch (Throwable e) {
            transliterator = null;
        }
    }

    public static synchronized HanziToPinyin3 getInstance() {
        if (sInstance == null) {
            sInstance = new HanziToPinyin3();
        }
        return sInstance;
    }

    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<>();
        if (TextUtils.isEmpty(input)) {
            return tokens;
        }
        StringBuilder latin = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c < 0x80) {
                // A space only ends the current run and is dropped, so "ab cd" gives two LATIN
                // tokens, "ab" and "cd".
                if (c == ' ') {
                    addLatin(tokens, latin);
                } else {
                    latin.append(c);
                }
                continue;
            }
            // Flushing first keeps tokens in input order: "x中" gives LATIN "x" before the token
            // for 中.
            addLatin(tokens, latin);
            String source = String.valueOf(c);
            // Each char is tested alone, so a character outside the BMP arrives as two surrogates.
            // Neither surrogate is HAN script, so each becomes an UNKNOWN token.
            if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN && transliterator != null) {
                String pinyin = transliterator.transliterate(source).trim();
                // An empty result, or one equal to the input, means no pinyin was found, and the
                // char falls through to UNKNOWN.
                if (!pinyin.isEmpty() && !pinyin.equals(source)) {
                    tokens.add(new Token(Token.PINYIN, source, pinyin.toUpperCase(Locale.ROOT)));
                    continue;
                }
            }
            tokens.add(new Token(Token.UNKNOWN, source, source));
        }
        addLatin(tokens, latin);
        return tokens;
    }

    private void addLatin(ArrayList<Token> tokens, StringBuilder latin) {
        if (latin.length() > 0) {
            String text = latin.toString();
            tokens.add(new Token(Token.LATIN, text, text));
            latin.setLength(0);
        }
    }

    public static class Token {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;

        public int type;
        public String source;
        public String target;

        public Token() {
        }

        public Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }
}
