package sg.bigo.svcapi.stat.config;

/**
 * Supplies the StatConfig used by statistics code.
 */
public interface StatConfigProvider {
    StatConfig getStatisConfig();
}
