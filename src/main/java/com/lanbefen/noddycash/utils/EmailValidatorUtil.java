/*
 * Checks whether a string, with its outer spaces trimmed, is an email address, using one regular
 * expression; null gives false.
 */
package com.lanbefen.noddycash.utils;

import java.util.regex.Pattern;

public class EmailValidatorUtil {

    private static final Pattern EMAIL_PATTERN = Pattern.compile(
            "^[A-Za-z0-9_+-]+(\\.[A-Za-z0-9_+-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    public static boolean validate(String email) {
        return email != null && EMAIL_PATTERN.matcher(email.trim()).matches();
    }
}
