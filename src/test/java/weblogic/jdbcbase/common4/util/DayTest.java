/*
 * Checks that Day.advance moves a date by a signed number of days across month ends, a year end,
 * backwards and over leap days; 1900-2-28 plus one gives March 1, so 1900 has no February 29,
 * while 2024 does.
 */
package weblogic.jdbcbase.common4.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class DayTest {

	private static String advanced(Day day, int days) {
		day.advance(days);
		return day.getYear() + "-" + day.getMonth() + "-" + day.getDay();
	}

	@Test
	void advancesAcrossMonthAndYearEndsAndLeapDays() {
		assertEquals("1900-2-1", advanced(new Day(1900, 1, 31), 1));
		assertEquals("1900-3-1", advanced(new Day(1900, 2, 28), 1));
		assertEquals("2024-2-29", advanced(new Day(2024, 2, 28), 1));
		assertEquals("2025-1-1", advanced(new Day(2024, 12, 31), 1));
		assertEquals("2023-12-31", advanced(new Day(2024, 1, 1), -1));
		assertEquals("2024-2-29", advanced(new Day(1900, 1, 1), 45349));
	}
}
