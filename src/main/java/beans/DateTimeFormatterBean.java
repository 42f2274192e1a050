/*
 * Formats one stored Date as a full time, a full date, or both, using the default locale's FULL
 * styles. setTheDate must be called before any getter, and every getter formats that same stored
 * value.
 */
package beans;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Date;

public class DateTimeFormatterBean implements Serializable {
	private DateFormat timeFormatter =
		DateFormat.getTimeInstance( DateFormat.FULL );
	private DateFormat dateFormatter =
		DateFormat.getDateInstance( DateFormat.FULL );
	private DateFormat dateTimeFormatter =
		DateFormat.getDateTimeInstance( DateFormat.FULL, DateFormat.FULL );
	private Date theDate;
	
	public void setTheDate( Date date )
	{
		 theDate = date;
	}
	
	public String getTime()
	{
		return timeFormatter.format( theDate );
	}
	
	public String getDate()
	{
		return dateFormatter.format( theDate );
	}
	
	public String getDateTime()
	{
		return dateTimeFormatter.format( theDate );
	}
}
