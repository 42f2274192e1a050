/*
 * Loads every row of the books table into BookBean objects and returns them as an iterator.
 * setDatabase must run first, to take a connection from a DBConnectorBean. getIterator can then be
 * called repeatedly, and destroy releases the last statement and the connection.
 */
package beans;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BookDataBean implements Serializable {
	private Connection connection;
	private PreparedStatement getBooks;
	
	public void setDatabase( DBConnectorBean db )
	{
		// DBConnectorBean returns null when it cannot connect, so the failure is raised here
		// rather than at the first query.
		this.connection = db.getConnection();
		if ( connection == null )
			throw new IllegalStateException( "No connection to the books database" );
	}
	
	public Iterator getIterator()
	{
		List books = new ArrayList();
		try
		{
			
			// A new statement is prepared on each call; the previous one is closed here, with its
			// result set, and the last by destroy.
			if ( getBooks != null )
				getBooks.close();
			getBooks = connection.prepareStatement( "SELECT * FROM books" );
			ResultSet result = getBooks.executeQuery();
			// Columns are read by position, so the first six columns must hold isbn, title,
			// author, pub, year and price, in that order.
			while ( result.next() )
			{
				BookBean book = new BookBean();
				book.setIsbn( result.getString( 1 ) );
				book.setTitle( result.getString( 2 ) );
				book.setAuthor( result.getString( 3 ) );
				book.setPub( result.getString( 4 ) );
				book.setYear( result.getString( 5 ) );
				book.setPrice( result.getDouble( 6 ) );
				
				books.add( book );
			}
		}
		catch ( SQLException e )
		{
			throw new IllegalStateException( "SQL query for books failed", e );
		}
		return books.iterator();
	}
	
	public void destroy()
	{
		try
		{
			if ( getBooks != null )
				getBooks.close();
			connection.close();
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
	}
}
