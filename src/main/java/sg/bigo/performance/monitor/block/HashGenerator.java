package sg.bigo.performance.monitor.block;

/**
 * Turns a sampled stack into the tag that groups equal blocks.
 */
public interface HashGenerator {
    String generate(StackTraceElement[] stackTraceElements);
}
