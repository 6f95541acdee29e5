import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Kick-at-the-board game. The first FIRE fixes the horizontal arrow, and the second fixes the
 * vertical arrow and kicks. The round ends after maxKicks attempts or when remainingPoints
 * reaches 0.
 */
public final class KickoffCanvas extends Canvas {

    /**
     * This is static and set by the constructor from the difficulty. It also sizes attemptScores.
     */
    public static int maxKicks = 0;
    public int labelY = 0;
    public int labelX = 0;
    public boolean showLabel = false;

    // Target hole data (x and y-coordinate of target)
    public final static int targetX[] = {49, 59, 80, 108, 129};
    public final static int targetY[] = {91, 112, 97, 104, 87};

    // Points for hitting each of the target holes
    public static int pointValues[] = {10, 25, 25, 50, 75};

    // Target holes sizes (squared radius of hole in pixel)
    public static int targetRadiusSq[] = {80, 70, 70, 60, 50};

    // Vertical offsets into the board image used to draw each hole
    public static int targetOffsets[] = {0, 10, 10, 20, 30};

    // List of points earned for each attempt
    public static int attemptScores[];

    // Vertical offsets of the player image for the kick animation frames
    public static final int[] poseOffsets = {
        0,
        -76,
        -152,
        -228,
        -304,
        -228,
        -76,
        -380
    };

    public TrickSoccer app;

    public Image backgroundImage;
    public Image foregroundImage;
    public Image playerImage;           // player image
    public Image arrowImage;            // arrow marking the aiming position
    public Image boardImage;            // wooden board with the 5 holes

    // Used to move the arrow during the aim animation
    public int arrowX;                  // arrow x position (upper left corner)
    public int arrowY;                  // arrow y position (upper left corner)
    public int arrowDx;                 // arrow moving speed in x direction
    public int arrowDy;                 // arrow moving speed in y direction
    public int baseSpeed;               // default aim speed (arrow moving speed)
    public int speedPenalty;            // reduces the target hole sizes on higher difficulty
    public boolean aiming = true;      // key input is handled only while true

    public boolean resultPending = false; // if set to true, delay shown result for short time
    public int inFlight = 0;           // shows if football is in the air

    public int attemptCount = 0;       // Number of kicks performed in this round
    public int totalScore = 0;         // Total score in this round (so far)
    public int lastScore = 0;          // Score in the latest attempt
    public int remainingPoints = 0;    // Total number of points in this round (not yet hit)

    public int animFrame = 0;          // frame sequence of the kicking animation
    public int hitTarget = 0;          // index of the target that is hit, -1 if none
    public int distSq = 0;             // squared distance of the ball to the target
    public int bestDistSq = 0;         // smallest squared distance so far, -1 once the ball has passed the target

    public int swapIndex = 50;

    // Used for ball animation
    public int ballPosX;              // x location of the ball
    /**
     * Ball coordinates and velocities are fixed point in 1/256 px. For example, 88 * 256 = 22528
     * is x = 88, and >> 8 converts back to pixels.
     */
    public int ballPosY;              // y location of the ball
    public int velX;                  // x velocity of the ball
    public int velY;                  // y velocity of the ball
    public Random random;             // used to shuffle the targets

    public boolean showResults = false;   // while true, report result screen is shown

    public int frameCount;            // total number of frames since the beginning of this canvas

    public KickoffCanvas(TrickSoccer app) {
        super();
        setFullScreenMode(true);

        try {
            backgroundImage = Image.createImage("/kickoff_bg.png"); // area above goal-line
            foregroundImage = Image.createImage("/kickoff_fg.png"); // area below goal-line
            boardImage = Image.createImage("/board.png"); // wooden board with holes
            arrowImage = Image.createImage("/arrow.png"); // aiming arrow
            playerImage = Image.createImage("/penalty_man.png"); // player directing the ball to the target
        } catch (IOException ex) {
        }

        totalScore = 0;
        lastScore = 0;
        inFlight = 0; // ball is not in the air
        attemptCount = 0; // counts kick attempt for this round

        this.app = app;
        random = new Random();

        // Harder levels move the arrow faster, give more kicks and need more points to clear the
        // board early.
        if (this.app.difficulty == 0) {
            baseSpeed = 3;
            speedPenalty = 0;
            remainingPoints = 125;
            maxKicks = 4;
        } else if (this.app.difficulty == 1) {
            baseSpeed = 4;
            speedPenalty = 5;
            remainingPoints = 200;
            maxKicks = 5;
        } else if (this.app.difficulty == 2) {
            baseSpeed = 5;
            speedPenalty = 10;
            remainingPoints = 300;
            maxKicks = 6;
        }

        // -1 marks an attempt not yet taken, and the result screen draws it as "--".
        attemptScores = new int[maxKicks];
        for (int i = 0; i < maxKicks; i++) {
            attemptScores[i] = -1; // represents --
        }

    }

    // Shuffles target holes data (points, board offsets, and hole size)
    public final void shuffleTargets() {
        for (int i = 0; i < 5; i++) {
            // Fisher-Yates step: the remainder lies between -(4 - i) and 4 - i, so its absolute
            // value plus i picks an index from i to 4. At i = 3 it picks 3 or 4.
            swapIndex = Math.abs(random.nextInt() % (5 - i)) + i;

            // All three arrays are swapped at the same pair of indexes, so each hole keeps its
            // value, graphic and size together.
            int tmp = pointValues[i];
            pointValues[i] = pointValues[swapIndex];
            pointValues[swapIndex] = tmp;

            tmp = targetOffsets[i];
            targetOffsets[i] = targetOffsets[swapIndex];
            targetOffsets[swapIndex] = tmp;

            tmp = targetRadiusSq[i];
            targetRadiusSq[i] = targetRadiusSq[swapIndex];
            targetRadiusSq[swapIndex] = tmp;
        }
    }

    public final void drawTargetHoles(Graphics g) {
        // Board
        g.setClip(58, 85, 10, 8);
        // The offset follows the hole's value (0, 10, 20, 30 for 10, 25, 50, 75 points), so each
        // hole shows the graphic for the points it is worth.
        g.drawImage(boardImage, -48, 85 - targetOffsets[0], Graphics.TOP | Graphics.LEFT);
        g.setClip(40, 108, 10, 8);
        g.drawImage(boardImage, -66, 108 - targetOffsets[1], Graphics.TOP | Graphics.LEFT);
        g.setClip(90, 89, 10, 8);
        g.drawImage(boardImage, -16, 89 - targetOffsets[2], Graphics.TOP | Graphics.LEFT);
        g.setClip(116, 112, 10, 8);
        g.drawImage(boardImage, 10, 112 - targetOffsets[3], Graphics.TOP | Graphics.LEFT);
        g.setClip(129, 98, 10, 8);
        g.drawImage(boardImage, 23, 98 - targetOffsets[4], Graphics.TOP | Graphics.LEFT);
    }

    public final void paint(Graphics g) {
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));

        TrickSoccer.drawHud(g, maxKicks, attemptCount, totalScore, remainingPoints);

        if (resultPending) {
            // Pause for half a second
            try {
                // This runs on the first frame after the ball has been reset. Only the HUD is
                // drawn before the next attempt starts.
                resultPending = false;
                Thread.sleep(500);
                resetRound();
                // resetRound() clears showResults, so the end-of-round checks must come after it.
                if (attemptCount == maxKicks) {
                    showResults = true;
                } else if (remainingPoints <= 0) {
                    // All points have been hit
                    showResults = true;
                    // Bonus of 100 per unused kick. With 5 kicks and 3 used, that is +200.
                    totalScore += 100 * (maxKicks - attemptCount);
                }
                return;
            } catch (Exception ex) {
            }
        }

        // stadium background (sky)
        g.setClip(0, 26, 176, 70);
        g.drawImage(backgroundImage, -120, 0, Graphics.TOP | Graphics.LEFT);
        // stadium foreground (grass)
        g.setClip(0, 90, 176, 32);
        g.drawImage(foregroundImage, 0, 90, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 122, 176, 98);
        g.drawImage(foregroundImage, 0, 112, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, 176, 220);

        // The results are drawn over the stadium, and the aiming UI and ball are skipped.
        if (showResults) {
            app.drawResultScreen(g, maxKicks, attemptCount, totalScore, attemptScores);
            return;
        }

        //// UI to aim the football
        // horizontal and vertical aiming bars
        g.setColor(0x90, 0xCB, 0xFF);  // light blue
        g.fillRect(21, 42, 132, 2);
        g.fillRect(163, 60, 2, 75);
        g.setColor(0xA4, 0xDF, 0xFF);  // light blue
        g.fillRect(21, 41, 132, 1);
        g.fillRect(162, 60, 1, 75);
        g.setColor(0x7C, 0xB7, 0xFF);  // light blue
        g.fillRect(21, 44, 132, 1);
        g.fillRect(165, 60, 1, 75);

        // horizontal and vertical arrows
        g.setClip(arrowX, 35, 12, 18);
        g.drawImage(arrowImage, arrowX, 23, Graphics.TOP | Graphics.LEFT);
        g.setClip(154, arrowY, 18, 12);
        g.drawImage(arrowImage, 154, arrowY, Graphics.TOP | Graphics.LEFT);

        // The arrow moves after it is drawn and reverses only once past a limit, so it can
        // overshoot 135 or 28 by up to one step.
        arrowX += arrowDx;
        arrowY += arrowDy;
        if (arrowX > 135 || arrowX < 28) {
            arrowDx = -arrowDx;
        }
        if (arrowY > 118 || arrowY < 66) {
            arrowDy = -arrowDy;
        }

        if (inFlight > 0) {
            // choose the ball animation frame from its height on screen
            if (ballPosY >> 8 >= 130) { // ball is rolling on the ground
                // Ball.animFrame is treated here as frame number * 32, so >> 5 reads the frame.
                if (Ball.animFrame >> 5 > 15) {
                    Ball.animFrame = 15 * 32;
                }
                if (velY < 0) {
                    Ball.animFrame += 20;
                } else {
                    Ball.animFrame -= 20;
                }
            } else if (ballPosY >> 8 >= 90 && lastScore == 0) {
                if ((ballPosY >> 8) < 100) {
                    Ball.animFrame = 18 * 32;
                } else if (ballPosY >> 8 < 115) {
                    Ball.animFrame = 17 * 32;
                } else if (ballPosY >> 8 < 130) {
                    Ball.animFrame = 16 * 32;
                }
            } else {
                Ball.animFrame = 19 * 32;
            }
            ballPosX += velX;
            ballPosY += velY;

            // Update ball velocity --> gravity
            if (ballPosY >> 8 < 180) {
                velY += 42;
            } else { // ball is rolling
                velX = 0;
                // Integer halving brings velY to 0 within a few frames, for example 42, 21, 10, 5,
                // 2, 1, 0. That zero ends the attempt.
                velY = velY / 2;
                Ball.animFrame = 0; // stop spinning
            }

            if (hitTarget > -1) {
                // Calculate distance to target hole
                distSq = ((targetX[hitTarget] - ((ballPosX >> 8))) * (targetX[hitTarget] - ((ballPosX >> 8))))
                        + (((targetY[hitTarget]) - ((ballPosY >> 8))) * ((targetY[hitTarget]) - ((ballPosY >> 8))));
                labelY = (targetY[hitTarget]);
                labelX = (targetX[hitTarget]);

                // While the distance to the hole keeps shrinking, the ball is still in front, so
                // it is drawn over the board.
                if (distSq <= bestDistSq && bestDistSq != -1) {
                    // ball is still approaching the target: draw it in front of the board
                    // 1. Draw wooden board
                    g.setClip(35, 78, 105, 45); // clip off the rectangle around ball and score-label
                    g.drawImage(boardImage, 35, 78 - 1, Graphics.TOP | Graphics.LEFT);
                    // 2. Draw target holes
                    drawTargetHoles(g);

                    // 3. Draw football
                    Ball.drawBall(g, (ballPosX >> 8) - 6, (ballPosY >> 8) - 6);
                    bestDistSq = distSq;
                } else {
                    // ball has passed the target: draw it behind the board
                    // 1. Draw football
                    g.setClip(35, 78, 105, 45); // clip off the rectangle around ball
                    Ball.drawBallClipped(g, (ballPosX >> 8) - 6, (ballPosY >> 8) - 6);

                    // 2. Draw wooden board
                    g.setClip(35, 78, 105, 45);
                    g.drawImage(boardImage, 35, 78 - 1, Graphics.TOP | Graphics.LEFT);

                    // 3. Draw target holes
                    drawTargetHoles(g);

                    // increase score counter (only once)
                    if (lastScore == 0) {
                        lastScore = pointValues[hitTarget];
                        totalScore += lastScore;
                        remainingPoints -= lastScore;
                        attemptScores[attemptCount - 1] = lastScore; // remember points of this attempt
                        showLabel = true;
                        TrickSoccer.winMusic.playLooped(1);
                    }
                    // -1 marks that the ball has passed the hole, so every later frame draws it
                    // behind the board.
                    bestDistSq = -1;
                }
            } else { // no target hit

                // A missed ball bounces back once it rises above the aimed height. Negating velY
                // makes it positive, so this runs once per kick.
                if (ballPosY >> 8 < (arrowY + 6) && velY < 0) { // ball is above the aimed line and still rising
                    velY = -velY;
                    TrickSoccer.loseMusic.playLooped(1);
                    attemptScores[attemptCount - 1] = 0; // remember 0 points of this attempt
                }

            }

        }

        if (inFlight == 0 || hitTarget == -1) {
            // Draw wooden board
            g.setClip(35, 78, 105, 46);
            g.drawImage(boardImage, 35, 78 - 1, Graphics.TOP | Graphics.LEFT);

            // draw target holes
            drawTargetHoles(g);

            // Draw football
            Ball.drawBall(g, (ballPosX >> 8) - 6, (ballPosY >> 8) - 6);
        }

        // ball is below target plane or rolling on ground
        if ((ballPosY >> 8) > 180 && velY == 0 || ((ballPosY >> 8) > 123) && bestDistSq == -1) {
            // Reached once the ball rests below y = 180, or has dropped below y = 123 after
            // passing its hole. The ball is parked and the result pause is armed for the next
            // frame.
            arrowDx = baseSpeed;
            // reset football position
            ballPosX = 88 * 256;
            ballPosY = 180 * 256;
            velX = 0;
            velY = 0;
            // reset arrow
            arrowX = 28;
            arrowY = 66;
            // aiming re-enabled
            inFlight = 0;
            // A large value makes the first distance of the next kick count as approaching.
            bestDistSq = 99999;
            Ball.animFrame = 0;

            resultPending = true;
        }

        // animFrame counts 1 to 15 during a kick and stays at 15. Halving gives poses 0 to 7, and
        // the ball leaves the foot at frame 4.
        if (animFrame > 0 && animFrame <= 14) {
            animFrame++;
        }
        if (animFrame == 4) {
            inFlight = 1;
        }
        g.setClip(54, 115, 38, 76);
        // Each pose is a 76 px band of the player image, shown through a 38 x 76 clip.
        g.drawImage(playerImage, 54, 115 + poseOffsets[animFrame / 2], Graphics.TOP | Graphics.LEFT);
        // Draw winning string
        if (showLabel && lastScore != 0) {
            g.setClip(labelX, labelY, 32, 32);
            g.setColor(0xDD00);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
            g.drawString("+" + lastScore, labelX, labelY, Graphics.TOP | Graphics.LEFT);
            // The score label rises 5 px per frame and is hidden once above the top edge.
            labelY -= 5;
            if (labelY < 0) {
                showLabel = false;
            }
        }

        frameCount++;

    }

    public final boolean hitsTarget(int target) {

        // A hit means the arrow centre (arrowX + 6, arrowY + 6) lies strictly inside the hole's
        // squared radius, less speedPenalty on the harder levels. For hole 0 at (49, 91) with
        // radius 80 on Easy, that is within about 8.9 px.
        if (((targetX[target] - (arrowX + 6)) * (targetX[target] - (arrowX + 6)))
                + ((targetY[target] - (arrowY + 6)) * (targetY[target] - (arrowY + 6)))
                < targetRadiusSq[target] - speedPenalty) {
            return true;
        }

        return false;

    }

    /**
     * Reset everything for a new attempt
     */
    public final void resetRound() {
        showResults = false;
        resultPending = false;
        aiming = true;

        // reset football position
        Ball.posX = 70 * 256;
        Ball.posY = 150 * 256;
        Ball.animFrame = 0;
        Ball.spin = 0;
        Ball.groundY = 160 * 256;

        // reset arrow
        arrowX = 28;
        arrowY = 66;
        arrowDx = baseSpeed;
        arrowDy = 0;

        ballPosX = 88 * 256;
        ballPosY = 180 * 256;

        hitTarget = -1;
        animFrame = 0;
        // Values are reshuffled before every attempt, not just every round.
        shuffleTargets();
    }

    public final void keyPressed(int aKeyCode) {
        // After the results, any key moves on to name entry with this round's score.
        if (showResults) {
            HighScoreCanvas.newScore = totalScore;
            HighScoreCanvas.enteringName = true;
            app.nextState = 9;
            return;
        }
        if (!aiming) {
            return;
        }

        // soft keys leave the game without a score
        switch (aKeyCode) {
            case -6:
            case -7:
                HighScoreCanvas.newScore = -1;
                app.nextState = 9;
                break;
        }

        // catch simulator and mobile device game keys
        switch (getGameAction(aKeyCode)) {
            case UP:
                break;
            case DOWN:
            case RIGHT:
            case LEFT:
                return; // other directions are ignored
            case FIRE:   // ignore event when last arrow phase has already ended
                if (arrowDx == 0 && arrowDy == 0) {
                    return;
                }

                // First FIRE: stop the horizontal arrow and start the vertical one.
                if (arrowDx != 0) {
                    arrowDx = 0;
                    arrowDy = baseSpeed;
                    return;
                }

                // Second FIRE: stop the vertical arrow and kick. attemptCount is at least 1 from
                // here, so attemptScores[attemptCount - 1] is valid.
                attemptCount++; // count another attempt
                arrowDy = 0;
                lastScore = 0;
                distSq = 0;
                bestDistSq = 9999999;
                animFrame = 1;
                hitTarget = -1;

                // Initialize ball position to be used for animation
                ballPosX = 88 * 256;
                ballPosY = 180 * 256;

                // check each target and remember the one that is hit (if any)
                for (int i = 0; i < 5; i++) {
                    // If holes overlap, the highest matching index wins.
                    if (hitsTarget(i)) {
                        hitTarget = i;
                    }
                }

                // Initialize football velocity from the target or the arrow position
                if (hitTarget > -1) {
                    // Aim at the hole's centre. For hole 0 at (49, 91): velX = -(692 - 392) = -300
                    // and velY = -(1450 - 88) = -1362.
                    velX = -(692 - (targetX[hitTarget]) * 8);
                    velY = -(1450 - ((targetY[hitTarget]) - 80) * 8);
                } else {
                    // On a miss the aim follows the arrows. At arrowX = 28: velX = -(1000 - 408) =
                    // -592.
                    velX = -(1000 - ((arrowX + 6) * 12));
                    velY = -(1600 - (((arrowY + 6) - 80) * 8));
                }

                // check each target and remember the one that is hit (if any)
                for (int i = 0; i < 5; i++) {
                    if (hitsTarget(i)) {
                        hitTarget = i;
                    }
                }
                break;
        }
    }

    public final void keyReleased(int aKeyCode) {
    }
}
