package sg.bigo.apm.plugins.boot

/**
 * One way the app can start (a launch path) that boot timing should recognise, set through
 * BootConfig.Builder.setStartupPaths.
 */
class StartupPath
