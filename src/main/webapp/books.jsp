<%@ page import="java.util.Iterator, beans.BookBean" %>
<jsp:useBean id="db" class="beans.DBConnectorBean" />
<jsp:setProperty name="db" property="driver" value="com.mysql.jdbc.Driver" />
<jsp:setProperty name="db" property="url" value="jdbc:mysql://localhost:3306/web_db" />
<jsp:setProperty name="db" property="username" value="test" />
<jsp:setProperty name="db" property="password" value="test" />
<jsp:useBean id="bookData" class="beans.BookDataBean" />
<jsp:setProperty name="bookData" property="database" value="<%= db %>" />
<html>
<head><title>Book List</title></head>
<body>
<h1>Book List</h1>
<table border="1">
<tr><th>ISBN</th><th>Title</th><th>Author</th><th>Publisher</th><th>Year</th><th>Price</th></tr>
<%
	try
	{
		Iterator books = bookData.getIterator();
		while ( books.hasNext() )
		{
			BookBean book = (BookBean) books.next();
%>
<tr><td><%= book.getIsbn() %></td><td><%= book.getTitle() %></td><td><%= book.getAuthor() %></td><td><%= book.getPub() %></td><td><%= book.getYear() %></td><td><%= book.getPrice() %></td></tr>
<%
		}
	}
	finally
	{
		bookData.destroy();
	}
%>
</table>
</body>
</html>
