/* Stand-in for a GIS server's tiled map service: a 256-pixel PNG for each tile of levels 0 to 19. */
package gisserver;

import gisserver.GisServer.Failure;
import gisserver.GisServer.Reply;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

final class TileService implements GisServer.Service {

  /** /tile/{level}/{row}/{column}: a tile coloured by its place in the grid of its level. */
  @Override
  public Object answer(GisServer.Request request) throws Exception {
    String[] path = request.path.split("/");
    if (path.length != 5 || !path[1].equals("tile"))
      throw new Failure(404, "Not found: " + request.path);
    int level = Integer.parseInt(path[2]), row = Integer.parseInt(path[3]), column = Integer.parseInt(path[4]);
    if (level < 0 || level > 19 || row < 0 || column < 0 || row >= 1 << level || column >= 1 << level)
      throw new Failure(404, "Tile not found: " + request.path);
    BufferedImage tile = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = tile.createGraphics();
    float side = 1 << level;
    // Each tile is one flat colour with no map content, unlike a real tile service.
    g.setColor(new Color(column / side, row / side, (row + column) % 2 == 0 ? 0.9f : 0.6f));
    g.fillRect(0, 0, 256, 256);
    g.dispose();
    return png(tile);
  }

  static Reply png(BufferedImage image) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.write(image, "png", out);
    return new Reply("image/png", out.toByteArray());
  }
}
