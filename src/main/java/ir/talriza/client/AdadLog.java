package ir.talriza.client;

import android.util.Log;

/** *
 * This class encapsulates logging capabilities of the Adad module to keep all logs
 * under the same tag.
 */
class AdadLog {

    /** *
     * Key in the manifest file of the app that states what level of logging and exception
     * throwing is expected by the developer regarding how much information should be carried
     * in the log output.
     */
    static final String MANIFEST_KEY_ADAD_LOGGING_LEVEL = "AdadLoggingLevel";

    /** *
     * Key to read from android manifest file and decide whether or not the user explicitly
     * wants the logs. If the manifest key is not set, logs are enabled.
     */
    static final String MANIFEST_KEY_ADAD_LOGGING_ENABLE = "AdadLogsEnabled";

    private static AdadLog mInstance;

    /** *
     * Regardless of the logging level that is visible to the user, the user can explicitly
     * set the logging to be off or on using the manifest file. This differs from AdEd logs
     * in the sense that the third party developer might be in the middle of programming
     * and the urge for seeing the actual program's errors is too high for there to be no
     * way around.
     */
    private boolean mUserLogsEnabled;

    /** *
     * This state keeps track of the logging level set in the manifest file. A higher value
     * means the user will see less logs, except for those of higher levels.
     */
    private LoggingLevel mAdadLoggingLevel;

    private AdadLog() {
        String manifestLogLevel = HostSettings.readFromManifest(MANIFEST_KEY_ADAD_LOGGING_LEVEL, "warn", true);
        mAdadLoggingLevel = initLoggingLevelFromString(manifestLogLevel);
        mUserLogsEnabled = Boolean.parseBoolean(HostSettings.readFromManifest(MANIFEST_KEY_ADAD_LOGGING_ENABLE, "true", true));
    }

    static AdadLog getSingleton() {
        if (mInstance == null)
            mInstance = new AdadLog();

        return mInstance;
    }

    /** *
     * Calls log method and outputs an information level log
     *
     * @param message Content of the log
     */
    public static void i(String message) {
        AdadLog.getSingleton().log(message, LoggingLevel.Info, false);
    }

    /** *
     * Calls log method and outputs a verbose level log
     *
     * @param message Content of the log
     */
    public static void v(String message) {
        getSingleton().log(message, LoggingLevel.Verbose, false);
    }

    /** *
     * Calls log method and outputs a debug level log
     *
     * @param message Content of the log
     */
    public static void d(String message) {
        getSingleton().log(message, LoggingLevel.Debug, false);
    }

    /** *
     * Calls log method and outputs a warning level log
     *
     * @param message Content of the log
     */
    public static void w(String message) {
        AdadLog.getSingleton().log(message, LoggingLevel.Warn, false);
    }

    /** *
     * Calls log method and outputs an error level log
     *
     * @param message Content of the log
     */
    public static void e(String message) {
        AdadLog.getSingleton().log(message, LoggingLevel.Error, false);
    }

    /** *
     * Calls log method and outputs an assert level log
     *
     * @param message Content of the log
     */
    public static void wtf(String message) {
        AdadLog.getSingleton().log(message, LoggingLevel.Assert, false);
    }

    /** *
     * Exceptions are not thrown from the Adad module, instead they are silently handled here.
     * This log intends to inform the user about any events that have occurred during the workflows.
     * This logs will be regarded as public arguments sent by the module to the live console and
     * it should contain enough data to help the developer fix everything in the first look.
     *
     * @param level Expresses relative importance of the message received from the module.
     *              Typically, less important messages will not be sent to the console.
     * @param message A short message describing what has happened.
     */
    public static void user(LoggingLevel level, String message) {
        AdadLog.getSingleton().log(message, level, true);
    }

    /** *
     * Creates a complex log message using the given inputs and prints it out on the console.
     *
     * @param level Significance of the event that is being communicated to the developer.
     *              Higher levels of significance will overcome low severity.
     * @param message A short description of what should be communicated to the developer
     * @param ex The exception object that might hold valuable information regarding the event.
     */
    public static void user(LoggingLevel level, String message, Exception ex)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(message);
        sb.append('\n');
        sb.append(ex.toString());
        sb.append('\n');

        StackTraceElement[] stack = ex.getStackTrace();
        if (stack != null) {
            sb.append("At: ");
            for(StackTraceElement element : stack)
            {
                sb.append(element.toString());
                sb.append('\n');
            }
        }

        user(level, sb.toString());
    }

    /** *
     * Returns enum representation of the string that is supplied to the method. The string
     * values have the following form:
     * <table>
     *     <tr><td>info</td><td>Information</td></tr>
     *     <tr><td>verbose</td><td>Highest verbosity</td></tr>
     *     <tr><td>debug</td><td>Debugging level</td></tr>
     *     <tr><td>warn</td><td>Minor error</td></tr>
     *     <tr><td>error</td><td>Major error</td></tr>
     *     <tr><td>assert</td><td>Critical importance</td></tr>
     * </table>
     *
     * @param levelString The string containing the logging level. Please refer to the table
     *                    in the description
     *
     * @return A suitable {@link LoggingLevel} based on input, or {@link LoggingLevel#Info}
     * if none found.
     */
    static LoggingLevel initLoggingLevelFromString(String levelString) {
        switch (levelString) {
            case "info": return LoggingLevel.Info;
            case "verbose": return LoggingLevel.Verbose;
            case "debug": return LoggingLevel.Debug;
            case "warn": return LoggingLevel.Warn;
            case "error": return LoggingLevel.Error;
            case "assert": return LoggingLevel.Assert;
        }
        return LoggingLevel.Info;
    }

    /** *
     * Examine the pre-conditions to be in place (depending on concerning private members) and
     * generate the correct log if all conditions are met
     *
     * @param message Content of the log
     * @param level Level of the log, not mapped to any online logging concept
     * @param userVisible True if this is a user visible log (absolute criticality), False if
     *                    the log should just be printed to the log chat if all conditions are
     *                    met (internal log)
     *
     * @see #user(LoggingLevel, String)
     */
    void log(String message, LoggingLevel level, boolean userVisible) {
        if (!userVisible && AdadSettings.getSingleton().isPublicRelease())
            return;

        if (userVisible) {
            if (!mUserLogsEnabled)
                return;

            if (level.ordinal() < mAdadLoggingLevel.ordinal())
                return;
        }

        if (level == LoggingLevel.Info)
            Log.i("Adad", message);
        else if (level == LoggingLevel.Verbose)
            Log.v("Adad", message);
        else if (level == LoggingLevel.Debug)
            Log.d("Adad", message);
        else if (level == LoggingLevel.Warn)
            Log.w("Adad", message);
        else if (level == LoggingLevel.Error)
            Log.e("Adad", message);
        else
            Log.wtf("Adad", message);
    }

    enum LoggingLevel {
        Verbose,
        Debug,
        Info,
        Warn,
        Error,
        Assert
    }

}
