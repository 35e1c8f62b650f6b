/*
 * Pairs a bulk write, countMatches, whose mode chooses between saving and deleting a domain's
 * configuration, with a read, loadFilters, that returns ConfigValue objects keyed by string for a
 * user, domain and priority.
 */
package app.search.api;

import java.util.List;
import java.util.Map;

import app.comm.data.ConfigValue;
import app.search.ConfigDefinition;
import app.search.ConfigEntry;

/**
 * Configuration source: saves config definitions and values, and loads them back as
 * ConfigValue objects. Registry key of the Config tables.
 */
public interface SearchDataSource {
	/**
	 * Mode 0 saves the definitions and entries of the domain, mode 1 deletes them.
	 * @return the number of rows processed.
	 */
	int countMatches(List<ConfigDefinition> definitions, List<ConfigEntry> entries, String domain, int mode);

	Map<String, ConfigValue> loadFilters(String userId, String domain, int priority);
}
