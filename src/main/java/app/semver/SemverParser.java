/*
 * Parses strict versions and holds fromMatch, the step shared by all three parsers. fromMatch
 * turns regex groups 1 to 5 into a Version. Each parser's pattern must keep that group order, so
 * the identifier fragments use only non-capturing groups.
 */
package app.semver;

import com.braletix.semver.Version;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Strict "MAJOR.MINOR.PATCH[-PRERELEASE][+BUILD]" syntax: numbers without leading zeros, dot
 * separated alphanumeric identifiers for the pre-release and build parts.
 */
public class SemverParser implements VersionParser {
    /**
     * "0" or a number with no leading zero, so "01.2.3" does not match.
     */
    private static final String NUMBER = "(0|[1-9]\\d*)";
    private static final String IDENTIFIERS = "[0-9A-Za-z-]+(?:\\.[0-9A-Za-z-]+)*";
    private static final Pattern PATTERN = Pattern.compile(
            "^" + NUMBER + "\\." + NUMBER + "\\." + NUMBER
                    + "(?:-(" + IDENTIFIERS + "))?(?:\\+(" + IDENTIFIERS + "))?$");

    @Override
    public Version parse(String version) {
        if (version == null) {
            return null;
        }
        return SemverParser.fromMatch(PATTERN.matcher(version));
    }

    /**
     * Groups 1-3 are major, minor and patch (a missing minor or patch is 0), groups 4 and 5 the
     * optional pre-release and build parts (a missing one is ""). Null when the matcher fails or a
     * number does not fit an int.
     */
    static Version fromMatch(Matcher matcher) {
        // matches() needs the whole string to fit, not just a prefix of it.
        if (!matcher.matches()) {
            return null;
        }
        try {
            // Example: "99999999999.0.0" matches, but parseInt throws for group 1, so the catch
            // below returns null.
            return new Version(Integer.parseInt(matcher.group(1)),
                    matcher.group(2) == null ? 0 : Integer.parseInt(matcher.group(2)),
                    matcher.group(3) == null ? 0 : Integer.parseInt(matcher.group(3)),
                    matcher.group(4) == null ? "" : matcher.group(4),
                    matcher.group(5) == null ? "" : matcher.group(5));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
