/*
 * Captures the local hour (0 to 23) and minute once, at construction; the getters return that
 * snapshot, not the time of each call.
 */
package beans;

import java.util.Calendar;

public class CurrentTimeBean {
	private int hours;
	private int minutes;

	public CurrentTimeBean()
	{
		Calendar c = Calendar.getInstance();

		hours = c.get( Calendar.HOUR_OF_DAY );
		minutes = c.get( Calendar.MINUTE );
     }

	public int getHours( )
	{
		return hours;
	}

	public int getMinutes( )
	{
		return minutes;
	}
}
