package org.bukkit;

/** Stand-in for Bukkit's chat colours: each writes the section sign and its code into a message. */
public enum ChatColor {
    GOLD('6'), GREEN('a'), AQUA('b'), RED('c'), LIGHT_PURPLE('d');

    private static final char SIGN = '\u00a7';
    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return new String(new char[] {SIGN, code});
    }

    /** Drops every colour code, so the stand-in server prints plain text. */
    public static String stripColor(String text) {
        return text.replaceAll(SIGN + ".", "");
    }
}
