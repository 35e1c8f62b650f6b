/*
 * Holds an immutable description of a setting: a code, a data type and a default value. Equality
 * and hash use only code, so two definitions with the same code but different types or defaults
 * are equal and collapse in a set.
 */
package app.search;

public class ConfigDefinition {
    public final String code;
    public final String dataType;
    public final String defaultValue;

    public ConfigDefinition(String code, String dataType, String defaultValue) {
        this.code = code;
        this.dataType = dataType;
        this.defaultValue = defaultValue;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || ConfigDefinition.class != o.getClass()) return false;

        final ConfigDefinition other = (ConfigDefinition) o;
        return code.equals(other.code);
    }

    @Override
    public int hashCode() {
        return code.hashCode();
    }

    @Override
    public String toString() {
        // Quotes each field; a null field prints as the text null.
        return "ConfigDefinition{"
                + "code='" + code + '\''
                + ", dataType='" + dataType + '\''
                + ", defaultValue='" + defaultValue + '\''
                + '}';
    }
}
