/*
 * Holds a temperature as unchecked text, which getTemperature returns unchanged.
 */
package beans;

import java.io.Serializable;

public class TemperatureBean implements Serializable
{
	private String temp;
	
	public TemperatureBean() {}
	
	public String getTemperature()
	{
		return temp;
	}
	
	public void setTemperature( String s )
	{
		temp = s;
	}
}
