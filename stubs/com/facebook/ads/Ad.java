// Stand-in for the Meta Audience Network SDK, which no registry serves here: ads never fill.
package com.facebook.ads;

/** An ad object, handed back to the listener's callbacks. */
public interface Ad {

    boolean isAdInvalidated();
}
