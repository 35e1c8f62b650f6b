/*
 * Contract shared by the strict, tolerant and loosest version parsers.
 */
package app.semver;

import com.braletix.semver.Version;

/**
 * Turns a version string into a Version, or returns null when the string does not fit the
 * parser's syntax.
 */
public interface VersionParser {
    Version parse(String version);
}
