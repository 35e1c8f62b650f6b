/*
 * Parses the most forgiving version strings with one regular expression and hands the match to
 * SemverParser.fromMatch, which turns missing minor and patch numbers into 0.
 */
package app.semver;

import com.braletix.semver.Version;

import java.util.regex.Pattern;

/**
 * The loosest syntax: like NpmParser, but minor and patch may be left out ("2" is 2.0.0, "2.1"
 * is 2.1.0), and anything after the numbers that is not a "+build" part counts as pre-release
 * ("1.2.3 beta" has pre-release "beta").
 */
public class LooseParser implements VersionParser {
    /**
     * Example: "v2.1" leaves groups 3 to 5 empty and becomes 2.1.0, while in "1.2.3-beta+exp" the
     * separator run takes "-", group 4 is "beta" and group 5 is "exp".
     */
    private static final Pattern PATTERN = Pattern.compile(
            "^\\s*[v=]?\\s*(\\d+)(?:\\.(\\d+))?(?:\\.(\\d+))?"
                    + "(?:[-.\\s]*([^+\\s][^+]*?))?(?:\\+(\\S+))?\\s*$");

    @Override
    public Version parse(String version) {
        if (version == null) {
            return null;
        }
        return SemverParser.fromMatch(PATTERN.matcher(version));
    }
}
