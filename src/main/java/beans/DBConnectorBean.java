/*
 * Holds JDBC settings, set one at a time, and opens connections from them. setDriver loads the
 * driver class so DriverManager can find it. The url, username and password must be set before
 * getConnection, which opens a new connection on each call.
 */
package beans;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class DBConnectorBean implements Serializable
{
	private String theUrl;
	private String theUsername;
	private String thePassword;
	
	public DBConnectorBean() { }
	
	public void setDriver( String s )
	{
		try
		{
			Class.forName( s );
		}
		catch ( ClassNotFoundException e )
		{
			e.printStackTrace();
		}
	}
	
	public void setUrl( String s )
	{
		theUrl = s;
	}
	
	public void setUsername( String s )
	{
		theUsername = s;
	}
	
	public void setPassword( String s )
	{
		thePassword = s;
	}
	
	public Connection getConnection()
	{
		try
		{
			return DriverManager.getConnection( theUrl, theUsername, 
					thePassword );
		}
		catch ( SQLException e )
		{
			// A failed connection comes back as null, so callers such as BookDataBean must check
			// for it.
			e.printStackTrace();
			return null;
		}
	}
}
