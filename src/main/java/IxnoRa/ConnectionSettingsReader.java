/*
 * Reads connection options from a ConnectionConfig the first time each getter is called and caches
 * the result in a nullable field, so each setting is looked up and parsed at most once per
 * instance. When a value fails to parse, the getter falls back to a fixed default: 1 for verbosity
 * and false for the booleans. getLocale is the exception and passes ParseError on to the caller.
 * realDb comes from the environment, not from the config.
 */
package IxnoRa;

import java.util.Locale;

public class ConnectionSettingsReader {

    private ConnectionConfig settings;

    /**
     * Boxed so that null means the setting has not been read yet; after the first getter call the
     * field holds the parsed value.
     */
    private Integer verbosity;
    private Boolean queryPassthrough;
    private Boolean telemetryDisabled;
    private Boolean realDb;
    private Boolean upperCaseIdentifiers;

    private Locale locale;

    public ConnectionSettingsReader(ConnectionConfig settings) {
        super();
        this.settings = settings;
    }

    public int getVerbosity() {
        if (verbosity == null) {
            // A missing or unparsable Verbosity value yields 1.
            String value = settings.getString("Verbosity");
            try {
                verbosity =
                        StringUtil.parseInt(value, 1);
            } catch (ParseError e) {
                this.verbosity = 1;
            }
        }

        return verbosity;
    }

    public boolean isQueryPassthrough() {
        if (queryPassthrough == null) {
            // The key looked up is itself configurable. The QueryPassthroughAlternativeName
            // setting, defaulting to "QueryPassthrough", names the key whose value is parsed.
            String value = settings.getString(settings
                    .getString(ConfigKey.QueryPassthroughAlternativeName, "QueryPassthrough"));
            try {
                queryPassthrough =
                        StringUtil.parseBoolean(value, false);
            } catch (ParseError e) {
                queryPassthrough = false;
            }
        }

        return queryPassthrough;
    }

    public boolean isTelemetryDisabled() {
        if (telemetryDisabled == null) {
            String value = settings.getString("DisableTelemetry");
            // With no DisableTelemetry value in the config, the value comes from
            // StringUtil.getOrDefault for the same name, with "false" as its default.
            if (StringUtil.isNullOrEmpty(value)) {
                value = StringUtil
                        .getOrDefault("DisableTelemetry", "false");
            }

            try {
                telemetryDisabled = StringUtil.parseBoolean(value, false);
            } catch (ParseError e) {
                telemetryDisabled = false;
            }
        }

        return telemetryDisabled;
    }

    public boolean isRealDb() {
        if (this.realDb == null) {
            // True only when the RealDB environment variable equals TRUE, ignoring case.
            this.realDb = StringUtil.equalsIgnoreCase(
                    EnvUtil.getEnv("RealDB"), "TRUE");
        }

        return this.realDb;
    }

    public boolean isUpperCaseIdentifiers() {
        if (this.upperCaseIdentifiers == null) {
            this.upperCaseIdentifiers = settings.getBoolean("UpperCaseIdentifiers", false);
        }

        return this.upperCaseIdentifiers;
    }

    public Locale getLocale() throws ParseError {
        if (this.locale == null) {
            String configValue = settings.getString("culture");
            // culture takes precedence, and CultureName is consulted only when culture is null or
            // empty.
            if(StringUtil.isNullOrEmpty(configValue)) {
                configValue = settings.getString(ConfigKey.CultureName, null);
            }
            // If parse throws, locale stays null, so the next call reads and parses again.
            locale = LocaleParser.parse(configValue);
        }
        return locale;
    }

}
