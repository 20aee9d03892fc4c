package ir.fennetec.analytics;

/**
 * Marker interface for classes that proguard should not obfuscate.
 */
public interface NoProguard {
}
