/*
 * Reports how the servlet context maps three file paths onto the server's file system: a bare
 * name, one under WEB-INF and one with a leading slash. Each path goes to getRealPath, and the
 * results are written as HTML beside the request's context path.
 */
import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PathTesterServlet extends HttpServlet {
	protected void doGet( HttpServletRequest request, 
		HttpServletResponse response )
		throws ServletException, IOException
	{
		// getRealPath gives null when the container cannot turn a path into a file system path,
		// and the page then shows the text null.
		String fileName = "test.txt",
				 webInfFile = "WEB-INF/datafields/test.txt",
			 rootFile	= "/test.txt",
			 realPath = getServletContext().getRealPath( fileName ),
			 realPath2 = getServletContext().getRealPath( webInfFile ),
			 realPath3 = getServletContext().getRealPath( rootFile );
		response.setContentType( "text/html" );
		PrintWriter output = response.getWriter();
		output.print( "<html>\n<head>\n" + 
	 	 "<title>Path Test</title>\n</head>\n<body>\n" );
		// The context path is an empty string when the application is deployed at the server root.
		output.println( " The context path is " + 
			request.getContextPath() + 
			"<br />" +
		 "The real path of " + 
		 fileName + " is " + realPath + "<br />" +
	         "The real path of " + 
		 webInfFile + " is " + realPath2 + "<br />" +
			  "The real path of " + 
		 rootFile + " is " + realPath3 + "<br />" );
	}
}
