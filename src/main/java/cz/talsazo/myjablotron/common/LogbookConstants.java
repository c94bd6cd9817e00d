/*
 * String keys and result codes shared by logbook intents and result receivers; the receiver,
 * result, service and location names all share one package-style prefix.
 */
package cz.talsazo.myjablotron.common;

public class LogbookConstants {

    public static final String INCLUDE_HIDDEN = "includeHidden";
    public static final String PACKAGE_NAME =
            "cz.talsazo.myjablotron.fragments.logbook.intent";
    public static final String RECEIVER = PACKAGE_NAME + ".RECEIVER";
    public static final String RESULT_DATA_KEY = PACKAGE_NAME +
            ".RESULT_DATA_KEY";
    public static final String SERVICE_ID = PACKAGE_NAME +
            ".SERVICE_ID";

    public static final String LOCATION_DATA_EXTRA = PACKAGE_NAME +
            ".LOCATION_DATA_EXTRA";

    /**
     * 1000 ms times 60 gives 60000 ms.
     */
    public static final int ONE_MINUTE_IN_MILLIS = 1000*60;

    /**
     * The two result codes differ, so a receiver can tell success (0) from failure (1).
     */
    public static final int SUCCESS_RESULT = 0;
    public static final int FAILURE_RESULT = 1;
}
