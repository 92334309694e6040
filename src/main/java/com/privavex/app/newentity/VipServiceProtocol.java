package com.privavex.app.newentity;

/**
 * The text of the membership agreement (aboutUs).
 */
public class VipServiceProtocol {
    /**
     * content holds the whole agreement text as the server sends it.
     */
    private String content;

    public String getContent() {
        return content;
    }
}
