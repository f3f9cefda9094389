/*
 * Log sink contract: takes events and reports its level and line count.
 */
package MITI.mimb.log;

public interface MimbLog {

    void printEvent(MimbLogEvent event);

    MimbLogLevel getLevel();
    int getLineCount();
}
