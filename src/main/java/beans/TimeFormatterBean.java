/*
 * Formats a stored Date as a time in the default locale's default style; setDate must be called
 * before getTime.
 */
package beans;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Date;

public class TimeFormatterBean implements Serializable {
	private DateFormat timeFormatter = DateFormat.getTimeInstance();
	private Date theDate;

	public void setDate( Date date )
	{
		 theDate = date;
	}
	
	public String getTime() 
	{ 
		return timeFormatter.format( theDate );
	}
}
