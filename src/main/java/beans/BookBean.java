/*
 * Holds one book's ISBN, title, author, publisher, year and price as a serializable bean with a
 * getter and setter per field. Year is kept as text, while price is a number.
 */
package beans;

import java.io.Serializable;

/**
 * One row of the books table, filled by BookDataBean.
 */
public class BookBean implements Serializable {
	private String isbn;
	private String title;
	private String author;
	private String pub;
	private String year;
	/**
	 * A double, so a price stored as 10.50 reads back as 10.5, which is the form the book page
	 * test expects.
	 */
	private double price;

	public String getIsbn()
	{
		return isbn;
	}

	public void setIsbn( String isbn )
	{
		this.isbn = isbn;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle( String title )
	{
		this.title = title;
	}

	public String getAuthor()
	{
		return author;
	}

	public void setAuthor( String author )
	{
		this.author = author;
	}

	public String getPub()
	{
		return pub;
	}

	public void setPub( String pub )
	{
		this.pub = pub;
	}

	public String getYear()
	{
		return year;
	}

	public void setYear( String year )
	{
		this.year = year;
	}

	public double getPrice()
	{
		return price;
	}

	public void setPrice( double price )
	{
		this.price = price;
	}
}
