/*
 * Runs one timed footbag stage on a 176x220 screen: paint() advances the countdown, moves the
 * ball, animates the player and draws either the play view or the result table, while keyPressed()
 * and keyReleased() turn keys into poses, jumps, kicks and claps. The input handlers and paint()
 * share state through public fields: keys set currentPose/targetPose/manY, and paint() steps them
 * one change every fourth frame. Ball position and velocity live in static Ball fields that both
 * sides read and write. A kick or the clock running out ends in finishPending, which paint() turns
 * into the result screen; FIRE there hands the score on through game.nextState.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * This is the Canvas form over which the footbag skill stage is played. After 
 * drawing its background, it stays on screen until the stage is over and the
 * result screen has been confirmed.
 * 
 * It includes methods drawing Ball, keeping time, player's movement, kicking
 * and the result screen.
 *
 */
public final class FootbagCanvas extends Canvas {
	/**
	 * Maps each pose index 0..25 to a 94-pixel-high row of manImage, so several poses can share
	 * one row, e.g. poses 16 to 19 all use row 7.
	 */
	public static final byte poseRows[] = {0,1,4,5,4,5,8,9,8,9,11,11,12,13,14,15,7,7,7,7,6,6,2,3,10,10};

	/**
	 * Names, points and counts share one index order: 0 head, 1 shoulder, 2 knee, 3 foot, 4 heel.
	 */
	public static final String partNames[] = {"Head","Shoulder","Knee","Foot","Heel"};
	public static final int partPoints[] = {20,30,20,25,30};
	/**
	 * Static, so the counts outlive a single canvas; reset() zeroes them.
	 */
	public static int partCounts[] = {0,0,0,0,0};
	public static int ballCount = 0;
	public int ballsLost;
	public TrickSoccer game;
	public int manY;
	/**
	 * Used only as the loop index for the five body parts.
	 */
	public short resultIndex;
	public int ticks;
	/**
	 * Times are milliseconds from System.currentTimeMillis() cast to int; nextTickTime is when the
	 * clock next loses a second.
	 */
	public int nextTickTime, now;
	/**
	 * Cleared on every accepted key press and set again on release or when a clap completes, so a
	 * held key cannot repeat an action.
	 */
	public boolean readyToKick = true;
	public boolean showingResult = false;
	/**
	 * Set by a timeout or the last lost ball; the next paint() consumes it and opens the result
	 * screen.
	 */
	public boolean finishPending = false;
	public int targetPose = 0;
	public int currentPose = 0;
	public int minutes;
	public int seconds;
	public int score;
	public Image backgroundImage;
	public Image manImage;
	public int streak;
	public int bonus;
	/**
	 * Claps still needed before one lost ball is given back; refilled from clapsPerBall.
	 */
	public int clapsLeft;
	/**
	 * Stored at double resolution: manX >> 1 is the screen x, so 140 draws at x 70 and moveDir*5
	 * moves 2.5 pixels per frame.
	 */
	public int manX = 0;
	public int clapsPerBall;
	public int ballScreenX;
	public int moveDir = 0;
	public int frameCounter = 0;
	/**
	 * True from the moment a ball is missed until a foot, knee, shoulder or heel hit; it stops the
	 * clock and prevents counting the same miss twice.
	 */
	public boolean ballDown = false;
	/**
	 * Makes the next paint() clip to the whole screen instead of only the 12x12 square at the
	 * ball.
	 */
	public boolean fullRepaint;
	/**
	 * Height band from Ball.getHeightLevel() at the moment of the kick; it picks foot, knee,
	 * shoulder or head handling.
	 */
	public int ballZone;
	public boolean facingRight = true;
	public int missPenalty;
	public Random random;

	/**
	 * Loads both images, starts the one-second clock and sets per-difficulty limits; reset() reads
	 * clapsPerBall, so it belongs after this constructor.
	 */
	public FootbagCanvas(TrickSoccer p_game) {
		
		setFullScreenMode(true);
		// A failed load is swallowed, leaving the image null for later drawImage calls.
		try {
			backgroundImage = Image.createImage("/footbag_bg.png");
			manImage = Image.createImage("/footbag_man.png");
			
		}
		catch (Exception e){}
		
		random = new Random();
		nextTickTime = (int)System.currentTimeMillis() + 1000;
		game = p_game;
		
		//set different data according to difficulty level
		if(game.difficulty == 0) {
			ballCount = 4;
			minutes = 0;
			seconds = 45;
			missPenalty = 50;
			clapsPerBall = 10;
		}
		else if(game.difficulty == 1) {
			// Example for difficulty 1: three balls, 1:30 on the clock, 50 points lost per miss,
			// and 15 claps to win a ball back.
			ballCount = 3;
			minutes = 1;
			seconds = 30;
			missPenalty = 50;
			clapsPerBall = 15;
		}
		else if(game.difficulty == 2) {
			ballCount = 2;
			minutes = 2;
			seconds = 0;
			missPenalty = 50;
			clapsPerBall = 15;
		}

	}

	/**
	 * Called for each frame; the order is clock, ball physics and miss check, header bar, pending
	 * finish, then either the result table or the play view.
	 */
	public final void paint(Graphics g) {
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,Font.SIZE_LARGE));
		now = (int)System.currentTimeMillis();

		//update time
		if (now > nextTickTime && !ballDown) {
			// Reloading from now rather than adding 1000 drops any backlog after a stall, so at
			// most one second is lost per paint.
			nextTickTime = now + 1000;
			seconds--;
			ticks = 0; // reset per-second frame count
			// Wrap example: 1:00 becomes 0:59; from 0:00 minutes reaches -1, which ends the stage
			// and skips the rest of this frame.
			if(seconds == -1) {
				minutes--;
				seconds = 59;
				if(minutes == -1) {
					TrickSoccer.winMusic.playLooped(1);
					finishPending = true;
					return;
				}
			}
		}

		// Normally only the 12x12 area at the ball's screen position (posX >> 8, posY >> 8) is
		// redrawn from the background.
		if(fullRepaint) {
			g.setClip(0,0,176,220);
			fullRepaint = false;
		}
		else g.setClip(Ball.posX >> 8,Ball.posY >> 8,12,12);
		g.drawImage(backgroundImage,0,25,Graphics.LEFT|Graphics.TOP);

		if(!showingResult) {
			Ball.updateBall();
			//if missed ball
			if((Ball.getHeightLevel()==0) && !ballDown) {
				// A height level of 0 counts as a miss; ballDown ensures the penalty and lost ball
				// are applied once per drop.
				TrickSoccer.loseMusic.playLooped(1);
				ballsLost++;
				streak = 0;
				ballDown = true;
				score -= missPenalty;
				if(ballsLost == ballCount)
					finishPending = true;
			}
		}
		// The 26-pixel header is repainted every frame in three blue bands beneath the clock and
		// score.
		g.setClip(0,0,176,26);
		g.setColor(144,203,255);
		g.fillRect(0,0,176,26);
		g.setColor(164,223,255);
		g.fillRect(0,0,176,4);
		g.setColor(124,183,255);
		g.fillRect(0,22,176,4);

		//when everything is finished 
		if(finishPending) {
			// Clearing the flag first means the one-second pause and the ball bonus happen once.
			try {
				finishPending = false;
				Thread.sleep(1000);
				showingResult = true;
				// Remaining balls are worth 100 each: with 3 balls and 1 lost, 200 is added.
				score += 100*(ballCount-ballsLost);
			}
			catch (Exception e) {}
		}

		// The result screen redraws fully each frame and returns early, so no ball or player
		// drawing happens once it is shown.
		if(showingResult) {
			g.setClip(0,0,176,220);
			g.drawImage(backgroundImage,0,25,Graphics.LEFT|Graphics.TOP);
			g.setColor(144,203,255);
			g.fillRect(0,4,176,18);
			g.setColor(0x00000000);
			g.drawString(" Result, "+TrickSoccer.levelName,88,4,Graphics.HCENTER|Graphics.TOP);
			// Each row is drawn twice, black offset by 2 pixels and then orange, giving a shadow
			// effect.
			for(resultIndex=0;resultIndex<5;resultIndex++) {
				g.setColor(0);
				g.drawString(partNames[resultIndex]+"  "+partPoints[resultIndex]+" x",20,32+22*resultIndex,Graphics.LEFT|Graphics.TOP);
				g.drawString(""+partCounts[resultIndex],156,32+22*resultIndex,Graphics.RIGHT|Graphics.TOP);
				g.setColor(0xFFA000);
				g.drawString(partNames[resultIndex]+"  "+partPoints[resultIndex]+" x",18,30+22*resultIndex,Graphics.LEFT|Graphics.TOP);
				g.drawString(""+partCounts[resultIndex],154,30+22*resultIndex,Graphics.RIGHT|Graphics.TOP);
			}
			g.setColor(0);
			g.drawString("Bonus",20,143,Graphics.LEFT|Graphics.TOP);
			g.drawString("+ "+bonus,156,143,Graphics.RIGHT|Graphics.TOP);
			g.drawString("Balls Left",20,167,Graphics.LEFT|Graphics.TOP);
			g.drawString("+ "+(100*(ballCount-ballsLost)),156,167,Graphics.RIGHT|Graphics.TOP);
			g.drawString("Total:",20,185,Graphics.LEFT|Graphics.TOP);
			g.drawString(""+score,156,185,Graphics.RIGHT|Graphics.TOP);
			g.setColor(0xFFA000);
			g.drawString("Bonus",18,141,Graphics.LEFT|Graphics.TOP);
			g.drawString("+ "+bonus,154,141,Graphics.RIGHT|Graphics.TOP);
			g.setColor(0xFFA000);
			g.drawString("Balls Left",18,165,Graphics.LEFT|Graphics.TOP);
			g.drawString("+ "+(100*(ballCount-ballsLost)),154,165,Graphics.RIGHT|Graphics.TOP);
			g.setColor(0xFFFFFF);
			g.drawString("Total:",18,183,Graphics.LEFT|Graphics.TOP);
			g.drawString(""+score,154,183,Graphics.RIGHT|Graphics.TOP);
			return;
		}
		else {
			g.setColor(0);
			g.drawString(minutes+":",10,6,Graphics.LEFT|Graphics.TOP);
			if(seconds < 10)
				g.drawString("0"+seconds,23,6,Graphics.LEFT|Graphics.TOP);
			else
				g.drawString(""+seconds,23,6,Graphics.LEFT|Graphics.TOP);
			g.setColor(0x00FFFF00);
			g.drawString(""+score,40+g.getFont().stringWidth("88:88"),5,Graphics.RIGHT|Graphics.TOP);
			// Spare balls are drawn as icons; with 3 balls left, i runs 3 and 2, drawing at x 148
			// and 162, so the ball in play is not shown as a spare.
			int i=ballCount-ballsLost;
			// The icon frame is forced to 64 and then restored so the live ball's animation is
			// unaffected.
			int oldBallFrame = Ball.animFrame;
			Ball.animFrame = 64;
			while(i > 1) {
				Ball.drawBall(g,190-(14*i),7);
				i--;
			}
			Ball.animFrame = oldBallFrame;
			// Erases the player's previous 44-pixel-wide area before the pose is redrawn.
			g.setClip(manX >> 1,100+manY,44,100);
			g.drawImage(backgroundImage,0,25,Graphics.LEFT|Graphics.TOP);
			// quarter speed frame
			if((frameCounter++ & 3) == 3) {
				//alternate walking pose while moving
				if(moveDir != 0) {
					// While moving, the target alternates between the two standing poses of the
					// current facing; the branch chain below then copies it into currentPose.
					switch(targetPose) {
					case 0:
						targetPose = 1;
						break;
					case 1:
						targetPose = 0;
						break;
					case 14:
						targetPose = 15;
						break;
					case 15:
						targetPose = 14;
						break;
					default:
					}
				}
				// ready to jump
				if(manY == -3) {
					//right jump pos
					if(facingRight) {
						// High jump trace facing right: manY goes -3, -6, -3, 0 across three
						// quarter-speed frames, with pose 1 in the air and pose 0 on landing.
						if(currentPose == 0) {
							currentPose = 1;
							manY = -6;
						} else {
							currentPose = 0;
							targetPose = 0;
							manY = 0;
						}
					} 
					//Left jump pos
					else {
						if(currentPose == 14) {
							currentPose = 15;
							manY = -6;
						} else {
							currentPose = 14;
							targetPose = 14;
							manY = 0;
						}    				
					}
				} 
				//in air
				else if(manY == -6) {
					manY = -3;
					if(facingRight)
						currentPose = 1;
					else
						currentPose = 15;
				} 
				//prepare for landing
				else if(manY == -1) {
					// Small jump trace: from manY -1 and pose 0, the shoulder pose 10 or 11 is
					// shown at -2; the next step sets -1 again, and the step after that lands at 0
					// with pose 0.
					if(facingRight) {
						if(currentPose == 0) {
							manY = -2;
							currentPose = targetPose;
						} else {
							manY = 0;
							currentPose = 0;
							targetPose = 1;
						}
					} else {
						if(currentPose == 14) {
							manY = -2;
							currentPose = targetPose;
						} else {
							manY = 0;
							currentPose = 14;
							targetPose = 15;
						}            
					}
				} 
				//about to land
				else if(manY == -2) {
					if(facingRight)
						targetPose = 1;
					else
						targetPose = 15;
					manY = -1;
				} 
				// clap finished: award streak bonus
				else if((currentPose == 22 && targetPose == 0) || 
						(currentPose == 24 && targetPose == 14)) {
					// The streak grows by 2 per finished clap: three claps in a row give 2+4+6 =
					// 12 bonus. Any kick hit or miss sets it back to 0.
					streak +=2;
					score += streak;
					bonus += streak;
					clapsLeft--;
					// Every clapsPerBall claps, one lost ball is taken back.
					if(clapsLeft==0) {
						clapsLeft = clapsPerBall;
						// Can also reduce ballsLost when no ball has been lost yet.
						ballsLost--;
					}
					readyToKick = true;
					currentPose = targetPose;  
				} 
				// if instant transition between two poses, then change immediately
				else if(currentPose != targetPose) {
					// Reached for most key-driven changes, such as pose 2 to 3, a clap starting
					// (22 to 23) or a turn (12 to 13).
					currentPose = targetPose;
				} 
				//if clapping, bring the hands back
				else if(currentPose == 23) {
					currentPose = 22;
					targetPose = 0;
				} else if(currentPose == 25) {
					currentPose = 24;
					targetPose = 14;
				} 
				//if leg up, bring it back to standing position
				else if(currentPose>1 && currentPose<12) {
					// A leg pose held at its target steps back by one, e.g. 3 becomes 2, after
					// which the target 0 applies on the following step.
					currentPose--;
					targetPose = 0;
				} else if(currentPose>=16 && currentPose<=19) {
					targetPose = 14;
				}
				// finish turning to face left
				else if(!facingRight && currentPose==13) {
					currentPose = 14;
					targetPose = 15;
				}
				// finish turning to face right
				else if(facingRight && currentPose==12) {
					currentPose = 0;
					targetPose = 1;
				}
			}
			// moving left or right
			manX += moveDir*5;
			g.setClip(manX >> 1,100+manY,44,94);
			// These poses are drawn mirrored from their image row, and a small shoe area is then
			// overlaid from a fixed offset in the same image.
			if(currentPose == 2 || currentPose == 3 || currentPose == 6 || currentPose == 7
					|| currentPose == 16 || currentPose == 17 || currentPose == 20 || currentPose == 10) {
				// mirrored pose, then the shoe part is drawn over it
				g.drawRegion(manImage,0,94*poseRows[currentPose],44,94,Sprite.TRANS_MIRROR,manX >> 1,100+manY,Graphics.LEFT|Graphics.TOP);
				if(currentPose == 16 || currentPose == 17)
					g.setClip((manX >> 1)+17,118,12,14);
				else if(currentPose == 20)
					g.setClip((manX >> 1)+14,116,12,14);
				else
					g.setClip((manX >> 1)+17,124,10,9);
				if(currentPose == 16 || currentPose == 17)
					g.drawImage(manImage,(manX >> 1)+3,-1309,Graphics.LEFT|Graphics.TOP);
				else if(currentPose == 20)
					g.drawImage(manImage,(manX >> 1),-1311,Graphics.LEFT|Graphics.TOP);
				else
					g.drawImage(manImage,(manX >> 1)+2,99,Graphics.LEFT|Graphics.TOP);
			}
			else {
				// Shifting the whole image up by 94 times the row puts the wanted row inside the
				// 44x94 clip set above.
				g.drawImage(manImage,manX >> 1,100-94*poseRows[currentPose]+manY,Graphics.LEFT|Graphics.TOP);
			}

			Ball.drawBall(g,-1,-1);
		}
		// Counts frames drawn within the current second; the clock update resets it.
		ticks++;
	}

	/**
	 * called when canvas should be reset to start position
	 */
	public final void reset() {
		// Also puts the ball at screen x 85 with zero velocity and the ground at y 184, both in
		// 8-bit fixed point.
		clapsLeft = clapsPerBall;
		score = 0;
		bonus = 0;
		streak = 0;
		ticks = 0;
		fullRepaint = true;
		showingResult = false;
		finishPending = false;
		ballDown = false;
		readyToKick = true;
		ballsLost = 0;
		Ball.posX = 85 * 0x100;
		Ball.posY = 0;
		Ball.velX=Ball.velY = 0;
		Ball.groundY = 184 * 0x100;
		// Screen x 70 at double resolution.
		manX = 70*2;

		for(resultIndex=0;resultIndex<5;resultIndex++)
			partCounts[resultIndex]=0;
	}

	/**
	 * called when key pressed
	 */
	public final void keyPressed(int keyCode) {
		// if result screen is being shown
		if(showingResult) {
			// FIRE on the result table submits the score; any other key is ignored there.
			if(getGameAction(keyCode)==FIRE) {
				HighScoreCanvas.enteringName = true;
				HighScoreCanvas.newScore = score;
				game.nextState = 4;
			}
			return;
		}
		// Keys are ignored while a previous action is still locked or while the player is off the
		// ground.
		if(!readyToKick || manY != 0) return; //don't move if in air
		readyToKick = false;
		// Soft keys are matched by raw code before the game-action switch, so one press can reach
		// both switches.
		switch(keyCode) {
		case -7: // right soft key: quit the stage
			HighScoreCanvas.newScore = -1;
			game.nextState = 4;
			break;
		case -6: // left soft key: clap
			// A clap needs a ball in play; otherwise the lock is released at once since nothing
			// will finish the clap.
			if(!ballDown) {
				if(facingRight) {
					currentPose = 22;
					targetPose = 23;
				} else {
					currentPose = 24;
					targetPose = 25;
				}
			} else readyToKick = true;
			break;
		}
		switch(getGameAction(keyCode)) {
		//movement aspects
		case LEFT:
			moveDir = -1;
			break;
		case RIGHT:
			moveDir = 1;
			break;
		case UP:
		case FIRE:
			//kicking logics when facing right
			if(facingRight) {
				ballZone = Ball.getHeightLevel();
				ballScreenX = Ball.posX >> 8;

				// The pose depends on which side of the player's centre (left + 22) the ball's
				// centre (x + 6) lies; the ball is hit only if its x is inside a window, e.g. 67
				// to 99 when the player's left is at 70.
				if(ballZone<=2) { // foot
					if((manX >> 1) + 22 < ballScreenX + 6) {
						currentPose = 2;
						targetPose = 3;
					} else if((manX >> 1) + 22 >= ballScreenX + 6) {
						currentPose = 4;
						targetPose = 5;
					}

					// ball within reach of the foot
					if(ballZone<=1 && ballScreenX < (manX >> 1) + 30 &&
							ballScreenX > (manX >> 1) - 4) {
						Ball.velY >>= 1;  //kick speed (lower)
						if (Ball.velY > 0)
							Ball.velY = -Ball.velY;
						// Halving and forcing the sign makes velY zero or negative before the
						// extra -200; e.g. 600 becomes 300, then -300, then -500.
						Ball.velY -= 200; //ball vertical kick speed modifier
						if (ballZone == 0)
							Ball.posY = 47103;
						// Spin is -4..3; the 13 mask yields -7,-6,-3,-2,1,2,5,6, with -7 turned
						// into 0.
						Ball.spin = (random.nextInt() & 7) - 4;
						Ball.velX = (random.nextInt() & 13) - 7;
						if(Ball.velX == -7) Ball.velX = 0;
						score += partPoints[3];
						partCounts[3]++;
						ballDown = false;
						streak = 0;
					}
				} else if(ballZone<=5) { // knee
					if((manX >> 1) + 22 < ballScreenX + 6) {
						currentPose = 6;
						targetPose = 7;
					} else if((manX >> 1) + 22 >= ballScreenX + 6) {
						currentPose = 8;
						targetPose = 9;
					}

					// hit with the knee
					if(ballZone==4 && ballScreenX < (manX >> 1) + 29 &&
							ballScreenX > (manX >> 1) - 3) {
						Ball.velY >>= 1;
						if (Ball.velY > 0)
							Ball.velY = -Ball.velY;
						Ball.velY -= 200;
						Ball.spin = (random.nextInt() & 7) - 4;
						Ball.velX = (random.nextInt() & 13) - 7;
						if(Ball.velX == -7) Ball.velX = 0;
						score += partPoints[2];
						partCounts[2]++;
						ballDown = false;
						streak = 0;
					}
				} else if(ballZone<=8) { // shoulder
					// A shoulder pose is chosen only when the ball is more than 5 pixels from the
					// player's centre on either side; otherwise no pose or jump starts.
					if((manX >> 1) + 27 < ballScreenX + 6) {
						currentPose = 0;
						targetPose = 10;
						manY = -1; //small jump
					}
					else if((manX >> 1) + 17 >= ballScreenX + 6) {
						currentPose = 0;
						targetPose = 11;
						manY = -1; //small jump
					}

					// hit with the shoulder
					if(ballZone==7 && (targetPose == 11 || targetPose == 10) && 
							ballScreenX < (manX >> 1) + 28 &&
							ballScreenX > (manX >> 1) - 2) {
						Ball.velY >>= 1;
						if (Ball.velY > 0)
							Ball.velY = -Ball.velY;
						Ball.velY -= 200;
						Ball.spin = (random.nextInt() & 7) - 4;
						Ball.velX = (random.nextInt() & 13) - 7;
						if(Ball.velX == -7) Ball.velX = 0;
						score += partPoints[1];
						partCounts[1]++;
						ballDown = false;
						streak = 0;
					}
				} else if(ballZone >= 9) { // head
					currentPose = 0;
					targetPose = 0;
					// The head hit needs height level 10 and a narrow window, ball x from left +
					// 11 to left + 20; unlike the other hits it leaves ballDown unchanged.
					manY = -3; //high jump

					if(ballZone==10 && 
							ballScreenX < (manX >> 1) + 21 && 
							ballScreenX > (manX >> 1) + 10) {
						Ball.velY >>= 1;
						if (Ball.velY > 0)
							Ball.velY = -Ball.velY;
						Ball.velY -= 200;
						Ball.spin = (random.nextInt() & 7) - 4;
						Ball.velX = (random.nextInt() & 13) - 7;
						if(Ball.velX == -7) Ball.velX = 0;
						score += partPoints[0]; 
						partCounts[0]++;
						streak = 0;
					}
				}
			} //facing right ends

			//facing left starts
			else {
				ballZone = Ball.getHeightLevel();
				ballScreenX = Ball.posX >> 8;

				// Facing left, heights 1 to 3 use the heel poses 16 to 19, and height 0 starts no
				// kick.
				if(ballZone==1 || ballZone==2 || ballZone==3) { // heel
					if((manX >> 1) + 22 < ballScreenX + 6) {
						currentPose = 18;
						targetPose = 19;
					} else if((manX >> 1) + 22 >= ballScreenX + 6) {
						currentPose = 16;
						targetPose = 17;
					}

					// hit with the heel
					if(ballZone<= 2 && ballScreenX < (manX >> 1) + 30 &&
							ballScreenX > (manX >> 1) - 4) {
						Ball.velY >>= 1;
						if (Ball.velY > 0)
							Ball.velY = -Ball.velY;
						Ball.velY -= 200;
						if (ballZone == 0)
							Ball.posY = 47103;
						Ball.spin = (random.nextInt() & 7) - 4;
						Ball.velX = (random.nextInt() & 13) - 7;
						if(Ball.velX == -7) Ball.velX = 0;
						score += partPoints[4];
						partCounts[4]++;
						ballDown = false;
						streak = 0;
					}
				} else if(ballZone<=8 && ballZone>=6) { // shoulder
					if((manX >> 1) + 27 < ballScreenX + 6) {
						currentPose = 14;
						targetPose = 21;
						manY = -1;
					} 
					else if((manX >> 1) + 17 >= ballScreenX + 6) {
						currentPose = 14;
						targetPose = 20;
						manY = -1;
					}
					// hit with the shoulder
					if(ballZone==7 && (targetPose == 21 || targetPose == 20) && 
							ballScreenX < (manX >> 1) + 28 &&
							ballScreenX > (manX >> 1) - 2) {
						Ball.velY >>= 1;
						if (Ball.velY > 0)
							Ball.velY = -Ball.velY;
						Ball.velY -= 200;
						Ball.spin = (random.nextInt() & 7) - 4;
						Ball.velX = (random.nextInt() & 13) - 7;
						if(Ball.velX == -7) Ball.velX = 0;
						score += partPoints[1];
						partCounts[1]++;
						ballDown = false;
						streak = 0;
					}
				} else if(ballZone >= 9) { // head
					currentPose = 14;
					targetPose = 14;
					manY = -3; //high jump

					if(ballZone==10 && 
							ballScreenX < (manX >> 1) + 21 &&
							ballScreenX > (manX >> 1) + 10) {
						Ball.velY >>= 1;
						if (Ball.velY > 0)
							Ball.velY = -Ball.velY;
						Ball.velY -= 200;
						Ball.spin = (random.nextInt() & 7) - 4;
						Ball.velX = (random.nextInt() & 13) - 7;
						if(Ball.velX == -7) Ball.velX = 0;
						score += partPoints[0];
						partCounts[0]++;
						streak = 0;
					}
				}
			}
			break;
		case DOWN:
		case KEY_NUM2:
			// Each press flips facing through the turning poses 12 and 13, which paint() resolves
			// into the standing pose of the new side.
			if(facingRight) {
				currentPose = 12; // turn to face left
				targetPose = 13;
				facingRight = false;
			} else {
				currentPose = 13; // turn to face right
				targetPose = 12;
				facingRight = true;
			}
			break;
		}
	}

	/**
	 * Called when key released
	 */
	public final void keyReleased(int keyCode) {
		if(showingResult) return;
		switch(getGameAction(keyCode)) {
		case UP:
		case FIRE:
			readyToKick = true;
			// Facing left, every raised pose returns to 14, the left-facing standing pose.
			if(!facingRight) {
				targetPose = 14; //reset corresponding direction
			} else {
				// bring the raised leg or arm back down
				switch(targetPose) {
					// Setting currentPose to the first of the pair and targetPose to 0 makes
					// paint() jump straight to standing on its next pose step.
					case 2:
					case 3:
						targetPose = 0;
						currentPose = 2;
						break;
					case 4:
					case 5:
						targetPose = 0;
						currentPose = 4;
						break;
					case 6:
					case 7:
						targetPose = 0;
						currentPose = 6;
						break;
					case 8:
					case 9:
						targetPose = 0;
						currentPose = 8;
						break;
					case 10:
					case 11:
						targetPose = 0;
						break;
				}
			}
			break;
		case LEFT:
		case RIGHT:
			// Stops the 5-unit per-frame movement in paint() and releases the input lock.
			moveDir = 0;
			readyToKick = true;
			break;
		case DOWN:
			readyToKick = true;
			break;
		}
	}
}
