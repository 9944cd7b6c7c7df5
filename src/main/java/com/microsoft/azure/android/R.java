package com.microsoft.azure.android;

@SuppressWarnings("checkstyle:HideUtilityClassConstructor")
public final class R {
    /** Prevents instantiation. */
    private R() {
    }

    /** Wrapper class for dummy string. */
    public static final class string {
        /** Prevents instantiation. */
        private string() {
        }

        public static final int dummyString = 2131951704;
    }
}
