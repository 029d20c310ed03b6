package sg.bigo.core.task;

/**
 * Which pool a task runs in: disk/database work, network requests, CPU-bound work, or
 * low-priority background jobs.
 */
public enum TaskType {
    IO,
    NETWORK,
    WORK,
    BACKGROUND
}
