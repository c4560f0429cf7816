// Stand-in for Google's User Messaging Platform (a consent service no registry here serves): the
// parameters of a consent information update; the project sets none.
package com.google.android.ump;

public class ConsentRequestParameters {
    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
