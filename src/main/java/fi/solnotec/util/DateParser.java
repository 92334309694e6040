/*
 * Turns date strings into Date values with a chain of field parsers built once from a
 * SimpleDateFormat-style pattern, plus a table of localized short month names for LLL patterns.
 * parse runs the parsers in order, each starting where the last one stopped and writing into
 * shared fields, then builds the Date on a cached calendar for the parsed or default zone. These
 * fields persist between calls, so one instance must serve one parse at a time.
 */
package fi.solnotec.util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Class for parsing date strings with a known format (counterpart for SimpleDateFormat).
 */
public class DateParser {
	private String pattern;
	private Locale locale;
	
	private int year;
	private int month;
	private int day;
	private int hour; 
	private int minute;
	private int second;
	/**
	 * Set by ZoneParser or from the default zone, and kept for later calls.
	 */
	private Calendar zoneCalendar;
	
	/**
	 * One calendar per time zone ID, reused and mutated by every parse.
	 */
	private HashMap<String, Calendar> calendarCache = new HashMap<String, Calendar>();
	
	/**
	 * Localized short month name to zero-based month index; filled only when the pattern contains
	 * LLL.
	 */
	private HashMap<String, Integer> monthNames = new HashMap<String, Integer>();
	private FieldParser[] parsers = null;
	
	public DateParser(String pattern, Locale locale) {
		this.pattern = pattern;
		this.locale = locale;
		
		// Find translated month names using the reference values
		if (pattern.contains("LLL")) {
			SimpleDateFormat parser = new SimpleDateFormat("LLL", locale);
			GregorianCalendar calendar = new GregorianCalendar(locale);
			
			for (int i = 0; i < 12; i++) {
				// Day 10 exists in every month, so setting it never rolls the calendar into the
				// next month before the name is formatted.
				calendar.set(2010, i, 10);
				monthNames.put(parser.format(calendar.getTime()), i);
			}
		}
		
		List<FieldParser> parserList = new ArrayList<FieldParser>();
		char prev = 0;
		for (int i = 0; i < pattern.length(); i++) {
			char c = pattern.charAt(i);
			
			// Skip repeat pattern characters and space
			if (prev == c || c == ' ')
				continue;
			
			// Letters other than these add no parser; "HH:mm" yields an hour parser and a minute
			// parser, and the minute parser's digit search skips the ':' in the input.
			if (c == 'y') {
				parserList.add(new YearParser());
			}
			else if (c == 'L') {
				parserList.add(new MonthParser());
			}
			else if (c == 'd') {
				parserList.add(new DayOfMonthParser());
			}
			else if (c == 'H') {
				parserList.add(new HourParser());
			}
			else if (c == 'm') {
				parserList.add(new MinuteParser());
			}
			else if (c == 's') {
				parserList.add(new SecondParser());
			}
			else if (c == 'Z') {
				parserList.add(new ZoneParser());
			}
			else if (c == 'E') {
				parserList.add(new DayOfWeekParser());
			}
			
			prev = c;
		}
		
		parsers = new FieldParser[parserList.size()];
		parsers = parserList.toArray(parsers);
	}
	
	public String getPattern() {
		return pattern;
	}
	
	public Locale getLocale() {
		return locale;
	}
	
	/**
	 * True only when at least one field parser exists and the month table holds 12 names, which
	 * requires a pattern containing LLL.
	 */
	public boolean isReady() {
		return parsers != null && parsers.length > 0 && monthNames != null && monthNames.size() >= 12;
	}
	
	/**
	 * Returns a calendar for the given time zone ID.
	 * @return A cached calendar instance.
	 */
	protected Calendar getCalendar(String tz) {
		// Check cache
		Calendar calendar = calendarCache.get(tz);
		if (calendar == null) {
			// An unknown ID gives a GMT calendar, as TimeZone.getTimeZone does for unrecognized
			// IDs.
			calendar = new GregorianCalendar(TimeZone.getTimeZone(tz), Locale.US);
			calendarCache.put(tz, calendar);
		}
		
		return calendar;
	}
	
	/**
	 * Parses one date object from the given string.
	 */
	public Date parse(String str) {
		if (str == null || str.length() == 0)
			return null;
		
		try {
			int start = 0;
			
			for (FieldParser parser : parsers) {
				// Each count is measured from the index passed in and includes skipped leading
				// characters, so adding it moves start just past the parsed field.
				int count = parser.parse(str, start);
				if (count < 0) {
					return null;
				}
				start += count;
			}
			
			// Only time fields are checked here; an unknown month name (a null being unboxed) or a
			// number too large for int throws, and the catch below turns that into null.
			if (hour < 0 || hour > 23 || minute < 0 || minute > 59 || second < 0 || second > 59)
				return null;
			
			// Do we have a timezone?
			TimeZone defaultTz = TimeZone.getDefault();
			if (zoneCalendar == null && defaultTz != null) {
				// Use default time zone
				zoneCalendar = getCalendar(TimeZone.getDefault().getID());
			}
			
			// Clearing first drops milliseconds and any fields left on this shared calendar by an
			// earlier parse.
			zoneCalendar.clear();
			zoneCalendar.set(year, month, day, hour, minute, second);
			
			return zoneCalendar.getTime();
		}
		catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * start and end hold the last token found; subclasses write their values straight into the
	 * enclosing DateParser.
	 */
	private abstract class FieldParser {
		protected int start = -1;
		protected int end = -1;
		
		/**
		 * Searches for the next word (non space characters) starting on the given index.
		 */
		protected void findWord(String str, int i) {
			// Example: findWord("Mon 10", 0) sets start 0 and end 3; a token that runs to the end
			// of the string gets end = str.length().
			end = -1;
			start = -1;
			
			// Search for the beginning non space char
			for ( ; i < str.length(); i++) {
				char c = str.charAt(i);
				
				if (start == -1) {
					if (c != ' ') {
						start = i;
					}
				}
				else if ((end == -1) && (c == ' ')) {
					end = i;
					return;
				}
			}
			
			// If no token was found, start stays -1 and callers reject the result even though end
			// is set.
			if (start != str.length())
				end = str.length();
			else
				start = end = -1;
		}
		
		/**
		 * Searches for the next number (digit characters) starting on the given index.
		 */
		protected void findNumber(String str, int i) {
			end = -1;
			start = -1;
			
			// Search for the first digit
			for ( ; i < str.length(); i++) {
				char c = str.charAt(i);
				
				if (start == -1) {
					// Only ASCII digits count, so signs and separators before a number are
					// skipped; findNumber("12:30", 2) gives start 3 and end 5.
					if (c >= '0' && c <= '9') {
						start = i;
					}
				}
				else if ((end == -1) && (c < '0' || c > '9')) {
					end = i;
					return;
				}
			}
			
			if (start != str.length())
				end = str.length();
			else
				start = end = -1;
		}
		
		/**
		 * Parses the field from the given string starting on the given index.
		 * @return Number of characters consumed.
		 */
		abstract int parse(String str, int i);
	}
	
	private class DayOfWeekParser extends FieldParser {
		@Override
		public int parse(String str, int i) {
			// The weekday word is only consumed and is never checked against the parsed date.
			findWord(str, i);
			if (start != -1 && end != -1) {
				return end - i;
			}
			
			return -1;
		}
	}
	
	private class ZoneParser extends FieldParser {
		@Override
		public int parse(String str, int i) {
			findWord(str, i);
			
			int consumed = -1;
			if (start != -1 && end != -1) {
				String zone = str.substring(start, end); 
				// The token is used as a time zone ID and replaces the zone calendar for this
				// parse and later ones.
				zoneCalendar = getCalendar(zone);
				consumed = end - i;
			}
			
			return consumed;
		}
	}
	
	private class YearParser extends FieldParser {
		@Override
		public int parse(String str, int i) {
			findNumber(str, i);
			
			int consumed = -1;
			if (start != -1 && end != -1) {
				year = Integer.parseInt(str.substring(start, end));
				consumed = end - i;
			}
			
			return consumed;
		}
	}

	private class MonthParser extends FieldParser {
		@Override
		public int parse(String str, int i) {
			findWord(str, i);
			
			int consumed = -1;
			if (start != -1 && end != -1) {
				// Month names map to zero-based Calendar month values
				DateParser.this.month = monthNames.get(str.substring(start, end));
				
				consumed = end - i;
			}
			
			return consumed;
		}
	}
	
	private class DayOfMonthParser extends FieldParser {
		@Override
		public int parse(String str, int i) {
			findNumber(str, i);
			
			int consumed = -1;
			if (start != -1 && end != -1) {
				day = Integer.parseInt(str.substring(start, end));
				consumed = end - i;
			}
			
			return consumed;
		}
	}
	
	private class HourParser extends FieldParser {
		@Override
		public int parse(String str, int i) {
			findNumber(str, i);
			
			int consumed = -1;
			if (start != -1 && end != -1) {
				hour = Integer.parseInt(str.substring(start, end));
				consumed = end - i;
			}
			
			return consumed;
		}
	}
	
	private class MinuteParser extends FieldParser {
		@Override
		public int parse(String str, int i) {
			findNumber(str, i);
			
			int consumed = -1;
			if (start != -1 && end != -1) {
				minute = Integer.parseInt(str.substring(start, end));
				consumed = end - i;
			}
			
			return consumed;
		}
	}
	
	private class SecondParser extends FieldParser {
		@Override
		public int parse(String str, int i) {
			findNumber(str, i);
			
			int consumed = -1;
			if (start != -1 && end != -1) {
				second = Integer.parseInt(str.substring(start, end));
				consumed = end - i;
			}
			
			return consumed;
		}
	}
}
