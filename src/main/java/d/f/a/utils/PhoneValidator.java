/*
 * Two independent checks on the trimmed text: a length range test and a full pattern match.
 */
package d.f.a.utils;

/**
 * Checks the local part of a Saudi mobile number (the sign-in screen's country code is 966):
 * 9 digits starting with 5, or 10 with a leading 0.
 */
public final class PhoneValidator {

    private PhoneValidator() {
    }

    public static boolean isInvalidLength(String phone) {
        // Null counts as length 0, so it is reported as an invalid length.
        int length = phone == null ? 0 : phone.trim().length();
        return length < 9 || length > 10;
    }

    public static boolean isValid(String phone) {
        // matches needs the whole trimmed string to fit, so 0512345678 and 512345678 pass while
        // 0412345678 fails.
        return phone != null && phone.trim().matches("0?5\\d{8}");
    }
}
