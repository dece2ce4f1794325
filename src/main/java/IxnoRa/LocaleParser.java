package IxnoRa;

import java.util.IllformedLocaleException;
import java.util.Locale;

/**
 * Reads a culture name such as en-US or en_US; none gives the default locale.
 */
final class LocaleParser {
	private LocaleParser() {
	}

	static Locale parse(String name) {
		if(StringUtil.isNullOrEmpty(name))
			return Locale.getDefault();
		try {
			return new Locale.Builder().setLanguageTag(name.replace('_', '-')).build();
		} catch(IllformedLocaleException e) {
			throw new ParseError("Invalid culture name: " + name, e);
		}
	}
}
