package ir.talriza.client.reborn;

import java.util.Locale;

public enum UserRole {
    USER, ADMIN;

    /**
     * Null for a missing or unknown name.
     */
    public static UserRole fromString(String name) {
        if (name != null) {
            for (UserRole role : values()) {
                if (role.name().equals(name.toUpperCase(Locale.ENGLISH))) {
                    return role;
                }
            }
        }
        return null;
    }
}
