/*
 * Log that prints each event's text to standard output and reports a fixed INFO level and a line
 * count of 100.
 */
package MITI.mimb.log;

public class StdOutLog implements MimbLog {

    @Override
    public void printEvent(MimbLogEvent event) {
        System.out.println(event.getText());
    }

    @Override
    public MimbLogLevel getLevel() {
        return MimbLogLevel.INFO;
    }

    @Override
    public int getLineCount() {
        return 100;
    }
}
