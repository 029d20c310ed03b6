package sg.bigo.apm

/**
 * Build flavour the APM runs in; reporting and checks differ between them.
 */
enum class Mode {
    DEV,
    TEST,
    ALPHA,
    RELEASE
}
