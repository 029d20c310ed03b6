package sg.bigo.framework.log;

/**
 * The application side of start-up: sets up its modules (logging among them) once the framework
 * is configured.
 */
public interface LogHost {
    void initModules();
}
