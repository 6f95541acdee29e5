/*
 * Moves, bounces and draws one ball kept in static fields, with positions in fixed point carrying
 * 8 fractional bits. updateBall advances it by one step with velocity, gravity and ground bounces,
 * and the draw methods show one 12-pixel frame of a vertical sprite strip picked by animFrame.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Ball {
  public static int posX = 0;
  public static int posY = 0;
  public static int velX = 0;
  public static int velY = 0;
  public static int animFrame = 0;
  public static int spin;
  public static Image ballImage;

  public static final void loadBallImage() {
    try {
      ballImage = Image.createImage("/ball.png");
    } catch (IOException e) {
    }
  }

  /**
   * The clip exposes one 12x12 cell and the image shifts up by frame*12 to place that frame in it;
   * animFrame 96 gives frame 3, drawn 36 pixels up.
   */
  public static final void drawBall(Graphics g, int x, int y) {
    // negative coordinates draw the ball at its own position
    if (x < 0 && y < 0) {
      g.setClip(posX >> 8, posY >> 8, 12, 12);
      g.drawImage(ballImage, posX >> 8, (posY >> 8) - ((animFrame >> 5) & 15) * 12, Graphics.TOP | Graphics.LEFT);
    } else {
      g.setClip(x, y, 12, 12);
      g.drawImage(ballImage, x, y - (animFrame >> 5) * 12, Graphics.TOP | Graphics.LEFT);
    }
  }

  public static final void drawBallClipped(Graphics g, int x, int y) {
    g.clipRect(x, y, 12, 12);
    g.drawImage(ballImage, x, y - (animFrame >> 5) * 12, Graphics.TOP | Graphics.LEFT);
  }

  public final static void updateBall() {
    if (velY != 0) {
      posY += velY * 5;
      animFrame += spin * 3;
      if ( (animFrame >> 5) >= 16) {
        // Keeps only the 4-bit frame index, so 520 (frame 16) wraps to 0.
        animFrame &= ((15 << 5));
      }
    }
    if (getHeightLevel() > 0) {
      velY += 20;
      posX += (velX * 6);
    }
    if (getHeightLevel() < 0) {
      // Rebounds at half speed and stops rebounds weaker than 20: velY 30 becomes -15, then 0.
      velY = -(velY >> 1);
      if (velY < 0 && velY > -20) velY = 0;
      posY = groundY;
      velX /= 2;
      spin /= 2;
    }
  }
  public static int groundY = 184 << 8;

  public final static int getHeightLevel() {
    if (posY > groundY) return -1;
    else if (posY == groundY) return 0;
    else if (posY >= (167 << 8)) return 1;
    else if (posY >= (162 << 8)) return 2;
    else if (posY >= (152 << 8)) return 3;
    else if (posY >= (136 << 8)) return 4;
    else if (posY >= (120 << 8)) return 5;
    else if (posY >= (115 << 8)) return 6;
    else if (posY >= (101 << 8)) return 7;
    else if (posY >= (98 << 8)) return 8;
    else if (posY >= (96 << 8)) return 9;
    else if (posY >= (85 << 8)) return 10;
    else return 11;
  }

}
