// Stand-in for the Emojicon library's emoji holder (com.rockerhieu.emojicon.emoji.Emojicon).
package com.rockerhieu.emojicon.emoji;

/**
 * Text only; the library's also carries an icon.
 */
public class Emojicon {
    private final String emoji;

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public static Emojicon fromCodePoint(int codePoint) {
        return new Emojicon(new String(Character.toChars(codePoint)));
    }

    public String getEmoji() {
        return emoji;
    }
}
