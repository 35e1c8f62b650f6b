/*
 * Parses three-part versions with tolerant surroundings using one regular expression, and hands
 * the match to SemverParser.fromMatch.
 */
package app.semver;

import com.braletix.semver.Version;

import java.util.regex.Pattern;

/**
 * Full three-part versions as npm accepts them: surrounding blanks and a leading "v" or "="
 * are allowed, and numbers may have leading zeros.
 */
public class NpmParser implements VersionParser {
    private static final String IDENTIFIERS = "[0-9A-Za-z-]+(?:\\.[0-9A-Za-z-]+)*";
    /**
     * The hyphen before the pre-release is optional, so "1.2.3beta" has pre-release "beta", and
     * "v01.02.03" becomes 1.2.3 because parseInt drops the zeros.
     */
    private static final Pattern PATTERN = Pattern.compile(
            "^\\s*[v=]?\\s*(\\d+)\\.(\\d+)\\.(\\d+)"
                    + "(?:-?(" + IDENTIFIERS + "))?(?:\\+(" + IDENTIFIERS + "))?\\s*$");

    @Override
    public Version parse(String version) {
        if (version == null) {
            return null;
        }
        return SemverParser.fromMatch(PATTERN.matcher(version));
    }
}
