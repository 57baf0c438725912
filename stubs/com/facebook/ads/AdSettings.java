// Stand-in for the Meta Audience Network SDK, which no registry serves here: ads never fill.
package com.facebook.ads;

public class AdSettings {

    private AdSettings() {
    }

    public static void setDataProcessingOptions(String[] options) {
    }
}
