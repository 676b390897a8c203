package com.mellatix.cloudprinter;

/**
 * Intent action and extra keys used to hand files to this printer app and to
 * report the outcome of a print job back to the sender.
 */
public final class PrintContract {
    /**
     * Holds constants only and is never instantiated.
     */
    private PrintContract() {}

    /** Action for a print request. */
    public static final String ACTION_PRINT = "com.mellatix.cloudprinter.action.PRINT";
    /** Action for the print result. */
    public static final String ACTION_PRINT_RESULT = "com.mellatix.cloudprinter.action.PRINT_RESULT";

    /**
     * Extra keys are bare strings matched by value in other apps' intents, so changing any value
     * here breaks senders and receivers that already use it.
     */
    public static final String EXTRA_AUTO_PRINT = "auto_print";
    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_SOURCE = "source";

    public static final String EXTRA_STATUS = "status";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_MODE_NAME = "mode_name";

    public static final String EXTRA_HTTP_CODE = "http_code";
    public static final String EXTRA_RESPONSE = "response";
    public static final String EXTRA_FILE_URL = "file_url";
    public static final String EXTRA_FILE_NAME = "file_name";
    public static final String EXTRA_RESULTS_JSON = "results_json";

    /** Values for {@link #EXTRA_STATUS}. */
    public static final String STATUS_SUCCESS = "success";
    public static final String STATUS_FAILED = "failed";
    public static final String STATUS_CANCELLED = "cancelled";
}
