/* Stand-in for the Adjust SDK's log level (see e_2). */
package c.a.a;

public enum g0 {
    /**
     * Only VERBOSE; Adjust's LogLevel has more levels.
     */
    VERBOSE
}
