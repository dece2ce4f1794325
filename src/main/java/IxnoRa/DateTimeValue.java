package IxnoRa;

import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;

/**
 * A date and time parsed from text: yyyy-MM-dd, optionally followed by a time after a blank or T.
 */
public class DateTimeValue
{
	private final LocalDateTime value;

	private DateTimeValue(LocalDateTime value)
	{
		this.value = value;
	}

	public static DateTimeValue parse(String text)
	{
		String trimmed = text.trim();
		return new DateTimeValue(trimmed.length() <= 10 ? LocalDate.parse(trimmed).atStartOfDay()
				: LocalDateTime.parse(trimmed.replace(' ', 'T')));
	}

	public Timestamp toTimestamp()
	{
		return Timestamp.valueOf(value);
	}
}
