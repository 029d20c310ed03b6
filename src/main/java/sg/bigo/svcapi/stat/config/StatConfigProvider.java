package sg.bigo.svcapi.stat.config;

/**
 * Supplies the StatisConfig used by statistics code.
 */
public interface StatConfigProvider {
    StatisConfig getStatisConfig();
}
