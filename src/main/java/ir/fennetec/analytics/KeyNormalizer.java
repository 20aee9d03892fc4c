package ir.fennetec.analytics;

import java.util.Locale;

/**
 * Turns a token into the key FenneTec registers clients under.
 */
class KeyNormalizer {

  /**
   * Null stays null; otherwise surrounding spaces and case make no difference.
   */
  static String normalize(String key) {
    return key == null ? null : key.trim().toLowerCase(Locale.US);
  }

}
