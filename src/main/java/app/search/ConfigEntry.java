/*
 * Holds an immutable configuration value with a priority, name, value and category, and an
 * optional label, hint and group. Equality and hash cover only priority, name, value and category,
 * so entries that differ only in label, hint or group are equal.
 */
package app.search;

public class ConfigEntry {
    public final int priority;
    public final String name;
    public final String value;
    public final String category;
    public final String label;
    public final String hint;
    public final String group;

    /**
     * This shorter constructor leaves label, hint and group null.
     */
    public ConfigEntry(int priority, String name, String value, String category) {
        this.priority = priority;
        this.name = name;
        this.value = value;
        this.label = null;
        this.hint = null;
        this.category = category;
        this.group = null;
    }

    public ConfigEntry(int priority, String name, String value, String label, String hint, String category,
            String group) {
        this.priority = priority;
        this.name = name;
        this.value = value;
        this.label = label;
        this.hint = hint;
        this.category = category;
        this.group = group;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ConfigEntry)) return false;

        ConfigEntry that = (ConfigEntry) o;

        if (priority != that.priority) return false;
        // name, value and category must be non-null, because equals and hashCode dereference them
        // directly.
        if (!name.equals(that.name)) return false;
        if (!value.equals(that.value)) return false;
        return category.equals(that.category);
    }

    @Override
    public int hashCode() {
        int result = priority;
        result = 31 * result + name.hashCode();
        result = 31 * result + value.hashCode();
        result = 31 * result + category.hashCode();
        return result;
    }
}
