/*
 * Runs one kickoff mini-game: the player aims with an arc, charges power by holding FIRE, releases
 * to play a kick animation that launches the shared Ball, then scores the zone where it lands.
 * Almost all logic runs inside paint, which both draws and advances one frame. Key handlers only
 * set flags and speeds (inputReady, charge, panSpeed, angularSpeed, kickPhase) for the next paint
 * to act on. After each throw paint pauses, calls reset, and decides whether the game is over.
 * Positions and scroll offsets are fixed point, 256 units per pixel, so 17920 is pixel 70.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class KickoffScreen extends Canvas
  {
    /**
     * Zone boundaries in foreground pixels, indexes 0..8; the zone from distances[i] to
     * distances[i+1] is worth zonePoints[i]. They are used for the labels, the pylons and the
     * scoring.
     */
    public final static int easyDistances[] = {0, 400, 600, 700, 800, 875, 1000, 1200, 1600};
    public final static int normalDistances[] = {0, 400, 700, 800, 1000, 1100, 1300, 1375, 1600};
    public final static int hardDistances[] = {0, 400, 700, 850, 1000, 1100, 1175, 1375, 1600};
    /**
     * Static and shared, so the constructor picks one table by difficulty for every later paint.
     */
    public static int[]  distances;
    /**
     * Scoring gives zonePoints[i] for the last boundary i (1..8) that the ball passed. A ball
     * short of pylon 1 scores 0, and entry 8 is the zone past the last pylon.
     */
    public final static byte    easyPoints[] = {0, 25, 50, -25, 100, -50, 25, 10, 0};
    public final static byte    normalPoints[] = {0, 0, 10, 50, -25, 10, 100, -50, 0};
    public final static byte    hardPoints[] = {0, 0, 0, 50, -25, 100, -50, -50, 0};
    public static byte    zonePoints[];
    /**
     * One entry per throw; -1 marks a throw not yet taken.
     */
    public static int[]  throwScores;
    /**
     * Indexed by kickPhase >> 1, so 0..8. Each value lifts the kicker image 0, 82 or 164 pixels
     * inside its 82-pixel clip, which picks the visible pose.
     */
    public final static int     poseOffsets[] = {0, -82, -82, 0, -164, -164, -164, 0, 0};
    public TrickSoccer game;
    public Image   backgroundImage, foregroundImage, kickerImage, pylonImage;
    /**
     * False while an aim, pan, charge or flight is in progress; keyPressed ignores every key until
     * it is set again.
     */
    public boolean inputReady   = true;
    /**
     * 0 while aiming, then one step per frame from 1. The ball launches at 6, counting stops at
     * 17, and scoring waits for 16 or more.
     */
    public int     kickPhase    = 0;
    public boolean resultPending = false;
    public int     throwCount   = 0;
    public int     maxThrows    = 0;
    public int     remainingPoints = 0;
    public int     lastScore    = 0;
    public int     totalScore   = 0;
    /**
     * angle is in degrees and stays within 186..246; power grows by charge each frame up to 40.
     */
    public int     angle, angularSpeed, power, charge;
    public int     redLevel, greenLevel;
    public int     frameIndex, panSpeed = 0;
    /**
     * Both scroll values are at most 0 and map the world onto the screen; panSpeed is in the same
     * 1/256-pixel units per frame.
     */
    public int     bgScrollX, fgScrollX;
    public boolean finished     = false;
    public int     frameCount;
    /**
     * Sixteen (x, y) pairs indexed by frameIndex 0..15, which shift the aim arc and the kick-spot
     * marker as the angle changes.
     */
    public byte[] arcOffsets = {
      -3, 1,
      -4, -1,
      -5, -4,
      -6, -7,
      -7, -10,
      -8, -13,
      -9, -15,
      -11,-17,
      -13,-19,
      -16,-22,
      -19,-24,
      -19,-27,
      -23,-28,
      -25,-29,
      -28,-30,
      -30,-32};


    public KickoffScreen(TrickSoccer game)
    {
      this.setFullScreenMode(true);
	  try
	  {
		// If an image fails to load, the exception is swallowed and that image stays null.
		backgroundImage = Image.createImage("/kickoff_bg.png");
		foregroundImage = Image.createImage("/kickoff_fg.png");
		kickerImage = Image.createImage("/kickoff_man.png");
		pylonImage = Image.createImage("/pylon.png");
	  } catch (IOException ignore) {}

      totalScore = 0;
      lastScore = 0;
      throwCount = 0;

      this.game = game;

      // remainingPoints is the target the player must reach; any score lowers it and a negative
      // score raises it.
      if (this.game.difficulty == 0)
        {
          remainingPoints = 125;
          maxThrows       = 4;
          distances       = easyDistances;
          zonePoints      = easyPoints;
        } else if (this.game.difficulty == 1)
        {
          remainingPoints = 250;
          maxThrows       = 5;
          distances       = normalDistances;
          zonePoints      = normalPoints;
        } else if (this.game.difficulty == 2)
        {
          remainingPoints = 400;
          maxThrows       = 6;
          distances       = hardDistances;
          zonePoints      = hardPoints;
        }
      throwScores = new int[maxThrows];

      for (int i = 0; i < maxThrows; i++)
        {
          throwScores[i] = -1;
        }
    }


    public final void paint(Graphics g)
    {
      g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));

      // The HUD is drawn first so it shows even on frames that return early.
      TrickSoccer.drawHud(g, maxThrows, throwCount, totalScore, remainingPoints);

      // This runs on the frame after a throw is scored: it blocks painting for 1.5 s, resets the
      // aim and ball, then ends the game when throws run out or the target is met. Each unused
      // throw adds 100, so on normal, reaching the target after 3 of 5 throws adds 200.
      if (resultPending)
        {
          try
          {// pause to show the result of the throw
            resultPending = false;
            Thread.sleep(1500);
            reset();

            if ((throwCount == maxThrows) || (remainingPoints <= 0))
              {
                finished    = true;
                totalScore += (100 * (maxThrows - throwCount));
              }
            return;
          } catch (Exception ignore)
          {
          }
        }

      g.setClip(0, 26, 176, 194);

      // Scroll is at most 0, so the modulo gives an offset from -327 to 0 and the second copy
      // fills the gap. For example, bgScrollX of -100 << 8 draws copies at -100 and 228.
      g.drawImage(backgroundImage, (bgScrollX >> 8) % 328, 26, Graphics.LEFT | Graphics.TOP);

      g.drawImage(foregroundImage, (fgScrollX >> 8) % 176, 115, Graphics.LEFT | Graphics.TOP);

      g.drawImage(backgroundImage, ((bgScrollX >> 8) % 328) + 328, 26, Graphics.LEFT | Graphics.TOP);

      g.drawImage(foregroundImage, ((fgScrollX >> 8) % 176) + 176, 115, Graphics.LEFT | Graphics.TOP);

      // Once finished, the result screen is drawn over the scenery and nothing else moves.
      if (finished)
        {
          game.drawResultScreen(g, maxThrows, throwCount, totalScore, throwScores);
          return;
        }

      if (kickPhase == 0)
        {
          // Colour shifts from green to red as power rises; at power 20, red is 127 and green is
          // 128.
          redLevel   = (255 * (power)) / 40;
          greenLevel = 255 - redLevel;
          g.setColor(redLevel / 2, greenLevel / 2, 0);
          // Two dimmer 3-degree slices sit on either side of the bright 9-degree slice at the aim
          // angle.
          g.fillArc(20 + arcOffsets[frameIndex * 2], 20 + arcOffsets[(frameIndex * 2) + 1], 92, 92, angle - 2, 3);
          g.setColor(redLevel / 4, greenLevel / 4, 0);
          g.fillArc(20 + arcOffsets[frameIndex * 2], 20 + arcOffsets[(frameIndex * 2) + 1], 92, 92, angle + 8, 3);
          g.setColor(redLevel, greenLevel, 0);
          g.fillArc(20 + arcOffsets[frameIndex * 2], 20 + arcOffsets[(frameIndex * 2) + 1], 92, 92, angle, 9);

          // The angle moves in steps of 4 and stops at 186 or 246, so frameIndex stays within
          // 0..15 and inside arcOffsets; for example, angle 246 gives (246 - 186) / 4 = 15.
          if ((angle > (180 + 6)) && (angularSpeed < 0))
            {
              angle += angularSpeed;
              frameIndex = (angle - 180 - 6) / 4;
            }

          if ((angle < (240 + 6)) && (angularSpeed > 0))
            {
              angle += angularSpeed;
              frameIndex = (angle - 180 - 6) / 4;
            }
        }

      g.setColor(0x00ffff00);

      // Each label sits at the midpoint of its zone; only the first 8 of the 9 point values are
      // labelled.
      for (int i = 0; i < 8; i++)
      	{
        	g.drawString(""+zonePoints[i], 10 + (fgScrollX >> 8) + ((distances[i] + distances[i + 1]) / 2), 155, Graphics.LEFT | Graphics.TOP);
      	}

      // The upper halves of the pylons are drawn here, behind the kicker and the ball.
      g.setClip(0, 110, 176, 28);

      for (int i = 1; i <= 8; i++)
      	{
        	g.drawImage(pylonImage, (fgScrollX >> 8) + distances[i] + 25 , 110, Graphics.LEFT | Graphics.TOP);
      	}

      // The clip window follows the scroll, so the kicker scrolls off with the ground.
      g.setClip((fgScrollX >> 8) % 176 + 50, 90, 68, 82);
      g.drawImage(kickerImage, 50 + (fgScrollX >> 8), 90 + poseOffsets[kickPhase >> 1], Graphics.LEFT | Graphics.TOP);

      // Launch velocity comes from power and aim: a higher frameIndex trades horizontal speed for
      // vertical speed. At power 40 and frameIndex 0, velX = 55 * 17 * 5 / 3 = 1558 and velY =
      // -55.
      if (kickPhase == 6)
        {
          Ball.spin = (power / 3);
          Ball.velX = ((power + 15) * (18 - 1 - frameIndex) * 5) / 3;
          Ball.velY = ((-power - 15) * (frameIndex + 1));
        }

      if ((kickPhase > 0) && (kickPhase <= 16))
      	{
      		kickPhase++;
  		}

      // Before the kick the ball rests here every frame, so its velX is held at 0. Scoring waits
      // until the animation has passed phase 16.
      if ((Ball.velY == 0) && (Ball.posY == Ball.groundY))
        {
          Ball.velX = 0;

          if (kickPhase >= 16)
            {
              lastScore = 0;

              // With easy tables and the ball at x 650, boundaries 405 and 605 are passed, so
              // lastScore = easyPoints[2] = 50.
              for (int i = 1; i <= 8; i++)
                {
                  if ((Ball.posX >> 8) > (distances[i] + 5))
                    {
                      lastScore = zonePoints[i];
                    }
                } //for i
              totalScore += lastScore;
              if (lastScore > 0){
              	TrickSoccer.winMusic.playLooped(1);  
              } else {
              	TrickSoccer.loseMusic.playLooped(1);   
              }	
              throwScores[throwCount] = lastScore;
              remainingPoints -= lastScore;
              throwCount++;
              // The HUD strip is redrawn now because the next paint sleeps before it redraws
              // anything.
              g.setClip(0, 0, 176, 26);
              TrickSoccer.drawHud(g, maxThrows, throwCount, totalScore, remainingPoints);
              resultPending = true;
            }
        } else
        {
          // Only a moving or airborne ball is stepped.
          Ball.updateBall();
        }

      //Update power meter
      if (power < 40)
        {
          // With charge 2, power goes from 0 to exactly 40 in 20 frames.
          power += charge;
        }

      if (kickPhase == 0)
        {
          //Mark kick spot
          Ball.drawBall(g, 
          ((15 * (40 - power) + ((58 + arcOffsets[frameIndex * 2]) * (power)))) / 40,
          ((70 * (40 - power) + ((63 + arcOffsets[(frameIndex * 2) + 1]) * (power)))) / 40);
        }

      //Draw ball
      if (kickPhase == 0)
        {
          // Before the kick the ball moves with the scrolled ground; after it, the ball stays at
          // screen x 70 and the world scrolls instead.
          Ball.drawBall(g, ((fgScrollX + 17920)) >> 8, Ball.posY >> 8);
        } else
        {
          Ball.drawBall(g, 17920 >> 8, Ball.posY >> 8);
        }

      // The lower halves of the pylons are drawn after the ball so they overlap it.
      g.setClip(0, 170, 176, 36);

      for (int i = 1; i <= 8; i++)
      	{
        	g.drawImage(pylonImage, (fgScrollX >> 8) + distances[i], 141, Graphics.LEFT | Graphics.TOP);
      	}

      // Once the ball passes x 70 the world scrolls back by its speed; the foreground moves twice
      // as fast as the background.
      if (Ball.posX > 17920)
        {
          bgScrollX -= Ball.velX * 3;
          fgScrollX -= Ball.velX * 6;
        } else if (((panSpeed > 0) && (fgScrollX < 0)) || ((panSpeed < 0) && (fgScrollX > (-369152))))
        {
          // A manual pan is limited to scroll values from 0 to -369152 (-1442 px), with the
          // background at half speed.
          bgScrollX += panSpeed / 2;
          fgScrollX += panSpeed;
        } else
        {
          // When a pan stops here, input is enabled again; this ends the pan home that FIRE
          // starts.
          if (panSpeed != 0)
            {
              inputReady = true;
            }

          panSpeed   = 0;
        }

      frameCount++;
    } // paint


    /**
     * Restores the aim, power and ball to the start spot (70, 160 px) and the ground line, but
     * keeps the score counters.
     */
    public final void reset()
    {
      finished   = false;
      bgScrollX  = 0;
      fgScrollX  = 0;
      inputReady = true;
      angle      = 180 + 6;
      angularSpeed = 0;
      frameIndex = 0;
      power      = 0;
      charge     = 0;
      Ball.posX = 17920;
      Ball.posY = 40960;
      Ball.velX = 0;
      Ball.velY = 0;
      Ball.spin        = 0;
      Ball.animFrame   = 0;
      Ball.groundY     = 40960;
      kickPhase        = 0;
    }


    public final void keyPressed(int keyCode)
    {
		// Once finished, any key hands the total to high-score entry.
		if(finished) { 
			HighScoreCanvas.newScore = totalScore;
			HighScoreCanvas.enteringName = true;
	                game.nextState = 6;
	                return;
		}
		if (!inputReady) return;
                
                // soft keys
                switch (keyCode) {
                // Soft keys leave with score -1; with no break, the game-action switch below still
                // runs.
                case -7:
                case -6:
                    HighScoreCanvas.enteringName = true;
                    HighScoreCanvas.newScore = -1;
                    game.nextState = 6;
                }
                
      //Handle keydown memory first
      switch (getGameAction(keyCode))
        {
          case Canvas.FIRE:

              // FIRE does nothing while the ball moves. At the home scroll position it starts
              // charging; otherwise it pans home, because a kick only starts there.
              if ((Ball.velX == 0))
                {

                  inputReady = false;

                  if (fgScrollX == 0)
                    {
                      charge = 2;
                    } else
                    {
                      panSpeed = 2048;
                    }
                }

              break;

          case Canvas.LEFT:

            // Steering and panning only work while aiming and not charging.
            if ((kickPhase == 0) && (charge == 0))
              {
                inputReady   = false;
                panSpeed     =  2048;
              } //if kickPhase == 0
            break;

          case Canvas.RIGHT:

            if ((kickPhase == 0) && (charge == 0))
              {
                inputReady   = false;
                panSpeed     = -2048;
              } //if kickPhase == 0
            break;

          case Canvas.UP:

            if ((kickPhase == 0) && (charge == 0))
              {
                inputReady   = false;
                angularSpeed = 4;
              } //if kickPhase == 0
            break;

          case Canvas.DOWN:

            if ((kickPhase == 0) && (charge == 0))
              {
                inputReady   = false;
                angularSpeed = -4;
              } //if kickPhase == 0
            break;
        } //switch
    }


    public final void keyReleased(int keyCode)
    {
      switch (getGameAction(keyCode))
        {
          case Canvas.FIRE:

            
              // Releasing FIRE starts the kick with the charged power. The !inputReady test means
              // FIRE was pressed at home this turn.
              if ((fgScrollX == 0) && (kickPhase == 0) && !inputReady)
                {
                  charge     = 0;
                  kickPhase  = 1;
                }
            
            break;

          case Canvas.UP:
          case Canvas.DOWN:
            inputReady   = true;
            angularSpeed = 0;
            break;

          case Canvas.RIGHT:
            inputReady = true;

            // Releasing RIGHT stops the pan, while releasing LEFT only enables input; a left pan
            // keeps going until paint reaches the range limit.
            if (kickPhase == 0)
              {
                panSpeed = 0;
              }

            break;

          case Canvas.LEFT:
            inputReady = true;
            break;
        }
    }
  }
