package ir.fennetec.analytics;

/**
 * Placeholder class.
 */
class PlaceholderHolder {
}
