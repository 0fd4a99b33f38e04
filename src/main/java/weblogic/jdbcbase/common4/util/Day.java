package weblogic.jdbcbase.common4.util;

import java.time.LocalDate;

/**
 * A calendar day that can be moved forward and back by a number of days.
 */
public class Day
{
	private LocalDate date;

	/**
	 * @param month 1 to 12
	 */
	public Day(int year, int month, int day)
	{
		date = LocalDate.of(year, month, day);
	}

	public void advance(int days)
	{
		date = date.plusDays(days);
	}

	public int getYear()
	{
		return date.getYear();
	}

	/**
	 * @return 1 to 12
	 */
	public int getMonth()
	{
		return date.getMonthValue();
	}

	public int getDay()
	{
		return date.getDayOfMonth();
	}
}
