/*
 * Reports whether the process is in the foreground, whether it is the service or UI process, and
 * its uid.
 */
package sg.bigo.svcapi;

public interface ProcessState {
    boolean isForeground();

    boolean isServiceProcess();

    boolean isUIProcess();

    int uid();
}
