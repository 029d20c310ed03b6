package sg.bigo.apm

/**
 * Build flavour the APM runs in; reporting and checks differ between them. value is the number a
 * build configuration uses to name the mode.
 */
enum class Mode(val value: Int) {
    DEV(0),
    TEST(1),
    ALPHA(2),
    RELEASE(3)
}
