package com.cyberen.sdk.ui.internal.constants;

import java.util.concurrent.TimeUnit;

public class Config {

    /**
     * Time after which the same code at the same place is accepted again, in ms.
     */
    public static long CODE_TIMEOUT = TimeUnit.MINUTES.toMillis(5);
}
