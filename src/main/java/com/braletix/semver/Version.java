package com.braletix.semver;

import app.semver.LooseParser;
import app.semver.NpmParser;
import app.semver.SemverParser;
import app.semver.VersionParser;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * Value type that represents an immutable version.
 *
 */
public class Version implements Comparable, Serializable {
    /**
     * The major portion of the version
     */
    public final int major;
    /**
     * The minor portion of the version
     */
    public final int minor;
    /**
     * The patch portion of the version
     */
    public final int patch;

    /**
     * The pre-release identifier
     */
    public final String preRelease;

    /**
     * The build metadata
     */
    public final String buildMetadata;

    /**
     * Negative parts are rejected; preRelease and buildMetadata are not checked, but toString
     * needs both to be non-null.
     */
    public Version(int major, int minor, int patch, String preRelease, String buildMetadata) {
        if (major < 0 || minor < 0 || patch < 0) {
            throw new IllegalArgumentException("Invalid version values");
        }

        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.preRelease = preRelease;
        this.buildMetadata = buildMetadata;
    }

    /**
     * Parsers are tried from strictest to loosest, and the first non-null result wins.
     */
    public static Version parse(String version) {
        List<VersionParser> parsers = Arrays.asList(
                new SemverParser(),
                new NpmParser(),
                new LooseParser()
        );

        Version parserVersion = null;
        for (VersionParser parser : parsers) {
            parserVersion = parser.parse(version);
            if (parserVersion != null)
                break;
        }

        // Null or unparseable input ends up here after every parser has returned null.
        if (parserVersion == null) {
            throw new IllegalArgumentException("The input '" + version + "' is not a valid version string");
        }
        return parserVersion;


    }

    /**
     * Convert to a integer representation of the version
     * Major.Minor.Patch = MajorMinorPatch
     *
     * @return int version
     */
    public int toInt() {
        // Each part is given two decimal digits, so 1.2.3 becomes 10203; a part above 99 would
        // spill into the next one.
        if (major > 99 || minor > 99 || patch > 99)
            throw new RuntimeException("Not possible to convert into a int, value are out of range");
        return major * 10000 + minor * 100 + patch;
    }

    /**
     * Returns an integer indicating whether this object is before less than or greater than the specified object.
     *
     * @param o the Version to be compared.
     * @return a integer indicating whether this object is before less than or greater than the specified object.
     */
    @Override
    public int compareTo(Object o) {
        // Ordering uses only major, minor and patch, so pre-release and build metadata do not
        // affect the order; this matches equals and hashCode.
        Version version = (Version) o;
        if (this == version) return 0;
        // The parts are never negative, so subtracting them cannot overflow.
        int result = major - version.major;
        if (result == 0) {
            result = minor - version.minor;
            if (result == 0) {
                result = patch - version.patch;
            }
        }
        return result;
    }


    @Override
    public boolean equals(final Object o) {
        if (this == o)
            return true;
        if (!(o instanceof Version))
            return false;
        final Version version = (Version) o;
        if (major != version.major)
            return false;
        if (minor != version.minor)
            return false;
        if (patch != version.patch)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        return ((major * 31 + minor) * 31 + patch);
    }

    public String toString() {
        String strVersion = major + "." + minor + "." + patch;
        // An empty pre-release or build part is left out together with its separator.
        if (!preRelease.isEmpty())
            strVersion = strVersion + "-" + preRelease;
        if (!buildMetadata.isEmpty())
            strVersion = strVersion + "+" + buildMetadata;
        return strVersion;
    }
}
