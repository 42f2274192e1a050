/*
 * Holds a greeting text that starts as Hello World; setting null restores that default.
 */
package beans;

import java.io.Serializable;

public class Greeting implements Serializable
{
	private String greeting = "Hello World";
	
	public String getGreeting()
	{
		return greeting;
	}
	
	public void setGreeting( String g )
	{
		greeting = g == null ? "Hello World" : g;
	}
}
