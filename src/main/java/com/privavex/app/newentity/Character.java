package com.privavex.app.newentity;

/**
 * A person shown in a section of the star list.
 */
public class Character {
    /**
     * Both fields are only read here; nothing in this class sets them.
     */
    private String name;
    private String avatar;

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }
}
