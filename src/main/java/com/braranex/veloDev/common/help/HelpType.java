/*
 * Lists help topics, each tied to the page address the help dialog loads.
 */
package com.braranex.veloDev.common.help;

public enum HelpType {
    HISTORY("https://www.google.pl/");

    private String url;

    HelpType(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
