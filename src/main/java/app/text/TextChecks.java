/*
 * Tests each code point with Character.isWhitespace, which rejects non-breaking spaces; a null
 * text throws.
 */
package app.text;

public final class TextChecks {
    /** True when every character is white space, so also for an empty text. */
    public static boolean isBlank(String text) {
        return text.codePoints().allMatch(Character::isWhitespace);
    }
}
