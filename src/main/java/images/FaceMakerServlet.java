/*
 * Draws a 201x201 cartoon face for each GET and streams it as a PNG response body. A counter,
 * shared by all requests to this servlet instance, decides whether the mouth is a smile or a
 * frown. All shapes are built first and then painted in a fixed order: face fill, outline, eyes,
 * mouth, nose. Later shapes paint over earlier ones.
 */
package images;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FaceMakerServlet extends HttpServlet {
   /**
    * The atomic increment means concurrent requests never lose an update, so each request gets a
    * distinct number.
    */
   private final AtomicInteger count = new AtomicInteger();

   public void doGet(HttpServletRequest req, HttpServletResponse res)
      throws ServletException, IOException {
      int n = count.incrementAndGet();

      // Make a new BufferedImage and obtain its Graphics context
      int width = 201;
      int height = 201;
      BufferedImage bi =
         new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
      Graphics2D g2 = (Graphics2D) bi.getGraphics();

      // Turn on antialiasing (smooth edges)
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                          RenderingHints.VALUE_ANTIALIAS_ON);

      // Clear the background with white
      g2.setPaint(Color.white);
      g2.fill(new Rectangle2D.Double(0, 0, width, height));

      // Face circle
      Ellipse2D.Double face =
         new Ellipse2D.Double(10.0, 10.0, width-21, height-21);

      // Eyes
      Ellipse2D.Double leftEye = new Ellipse2D.Double(40.0, 50.0, 30.0, 30.0);
      Ellipse2D.Double rightEye = new Ellipse2D.Double(130.0, 50.0, 30.0, 30.0);

      // Mouth (smile/frown)
      Arc2D.Double mouth;
      // Integer division drops the remainder, so n=4 gives 4 (even) and n=3 gives 2, which is not
      // 3 (odd). An even n draws the arc from 180° with a 180° extent, the lower half of the
      // ellipse, which is a smile. An odd n draws 0° to 180°, the upper half, which is a frown.
      // The first request (n=1) therefore frowns.
      if ((n/2) * 2 == n) {           // even
         mouth = new Arc2D.Double(50.0, 120.0, 100.0, 40.0, 180.0, 180.0,
                                  Arc2D.OPEN);
      } else {                        // odd
         mouth = new Arc2D.Double(50.0, 120.0, 100.0, 40.0, 0.0, 180.0,
                                  Arc2D.OPEN);
      }

      // Nose
      GeneralPath nose = new GeneralPath();
      nose.moveTo(100.0f, 80.0f);
      nose.lineTo(90.0f, 110.0f);
      nose.lineTo(110.0f, 110.0f);
      nose.closePath();

      // Draw Face
      g2.setPaint(Color.pink);
      g2.fill(face);
      g2.setPaint(Color.black);
      // The stroke must be set before draw: the face outline uses width 2 and the mouth uses width
      // 4.
      g2.setStroke(new BasicStroke(2.0f));
      g2.draw(face);

      // Draw eyes
      g2.setPaint(Color.blue);
      g2.fill(leftEye);
      g2.fill(rightEye);

      // Draw mouth
      g2.setPaint(Color.red);
      g2.setStroke(new BasicStroke(4.0f));
      g2.draw(mouth);

      // Draw nose
      g2.setStroke(new BasicStroke(2.0f));
      g2.setPaint(Color.green);
      g2.fill(nose);

      // Release the Graphics context, disabling any more draws
      g2.dispose();

      // Write the BufferedImage to the response
      ImageIO.setUseCache(false);
      OutputStream out = res.getOutputStream();
      // The content type has to be set before ImageIO.write, because writing the body can commit
      // the response headers.
      res.setContentType("image/png");
      ImageIO.write(bi, "png", out);
      out.close();
   }
}
