package images;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Image;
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
 * Draws through an AWT Frame rather than a BufferedImage. This needs a display, because Frame
 * cannot be constructed when AWT runs headless.
 */
public class ImageServlet3 extends HttpServlet {
   public void doGet(HttpServletRequest req, HttpServletResponse res)
      throws ServletException, IOException {
      // Create a Component to access the createImage() method
      Frame c = new Frame();
      // Create the peer; without it createImage returns null
      c.addNotify();
      // The cast in the write step relies on createImage returning a BufferedImage.
      Image image = c.createImage(100, 100);
      Graphics2D g2 = (Graphics2D) image.getGraphics();

      // Draw the image
      g2.setColor(Color.blue);
      g2.fill(new Rectangle2D.Double(25.0, 25.0, 50.0, 50.0));

      // Release the Graphics context and the Frame's peer
      g2.dispose();
      // Disposed once drawing is finished, so each request does not keep the frame's native
      // resources.
      c.dispose();

      // Write the Image to an OutputStream, in PNG format
      ImageIO.setUseCache(false);
      OutputStream out = res.getOutputStream();
      res.setContentType("image/png");
      ImageIO.write((BufferedImage) image, "png", out);
      out.close();
   }
}
