package images;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Same drawing as ImageServlet1 but in blue, sent as PNG, which is lossless, so the square's edges
 * stay exact.
 */
public class ImageServlet2 extends HttpServlet {
   public void doGet(HttpServletRequest req, HttpServletResponse res)
      throws ServletException, IOException {
      // Make a new BufferedImage and obtain its Graphics context
      BufferedImage bi = new BufferedImage(100, 100,
         BufferedImage.TYPE_INT_RGB);
      Graphics2D g2 = (Graphics2D) bi.getGraphics();

      // Draw the image
      g2.setColor(Color.blue);
      g2.fill(new Rectangle2D.Double(25.0, 25.0, 50.0, 50.0));

      // Release the Graphics context
      g2.dispose();

      // Write the BufferedImage to an OutputStream, in PNG format
      ImageIO.setUseCache(false);
      OutputStream out = res.getOutputStream();
      // Set before writing so the header precedes the body. It must match the "png" format name
      // passed to ImageIO.write.
      res.setContentType("image/png");
      ImageIO.write(bi, "png", out);
      out.close();
   }
}
