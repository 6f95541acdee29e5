/*
 * Draws the main menu and its submenus, the splash and credits screens, and scrollable help pages,
 * all from one Canvas chosen by screenState. paint draws the current state and runs a fade
 * counter; when the fade reaches its end, paint moves the splash to the credits, and the credits
 * to the background screen. keyPressed moves between menu states and passes the chosen game,
 * difficulty or high-score mode to the TrickSoccer object through its nextState, difficulty and
 * levelName fields. keyReleased enables keys again, so each press acts once.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen extends Canvas  {
    
    /**
     * Rows are indexed by menu screenState 0..5; row 4 is shown after a difficulty is picked.
     */
    public final static String menuItems[][] = {
            {"Play", "Hiscore", "Help", "Quit"},
            {"Kickoff", "Penalty", "Footbag", "Back"},
            {"Easy", "Normal", "Hard", "Back"},
            {"Kickoff", "Penalty", "Footbag", "Back"},
            {"Please Wait", "", "", ""},
            {"Kickoff", "Penalty", "Footbag", "Back"}
        };
    /**
     * The number of entries shown per row, used for layout and for wrapping the selection around.
     */
    public final byte itemCounts[] = {4, 4, 4, 4, 1, 4};
    public static String helpText;
    /**
     * Static vectors hold each help page's wrapped lines, so wrapText fills each one only once.
     */
    public static Vector  currentLines;
    public static Vector  kickoffLines;
    public static Vector  penaltyLines;
    public static Vector  footbagLines;
    public byte           selection;
    public boolean		keyReady;
    /**
     * -2 splash, -3 credits, -1 background only, 0..5 menus, 6..8 help pages.
     */
    public byte screenState = 0;
    public TrickSoccer game;
    public Image mainImage, splashLogo, logoImage;
    /**
     * The game picked in screen 1 (0 Kickoff, 1 Penalty, 2 Footbag), which decides nextState after
     * the difficulty is chosen.
     */
    public byte lastChoice = 0;
    public int menuTop;
    /**
     * Vertical offset of the help text; it stays at 0 or below.
     */
    public int scrollY = 0;
    public int scrollSpeed = 0;
    
    public int lineHeight = 0;
    public int lineIndex = 0;
    public int wrapStart = 0;
    public int wrapLength = 0;
    
    /**
     * fadeLevel runs 0..15 and fadeStep is its change per frame; starting at 15 and -1 means the
     * first frames fade out.
     */
    public int fadeLevel = 15;
    public int fadeStep = -1;
    
    public int[] clipX = {0, 0, 176, 176};
    public int[] clipY = {0, 206, 206, 0};
    
    /**
     * These point to the same arrays as clipX and clipY, so the writes below show through them.
     */
    public int[] activeClipX;
    public int[] activeClipY;
    
    /**
     * Only counted down during the splash; nothing here reads it.
     */
    public int splashTimer = 56;
        
    public MenuScreen(TrickSoccer game) {
        this.game = game;
        setFullScreenMode(true);
        selection = 0;
       keyReady 		= true;
       
       try {
    	   mainImage = Image.createImage("/main.png");
	   splashLogo = Image.createImage("/jambalogo.png");
	   logoImage = Image.createImage("/logoaim.png");
       } catch (Exception e) {
		// If an image fails to load, the error is printed and that image stays null.
		System.out.println("exception: " + e);
       }

        kickoffLines = new Vector(5, 1);
        penaltyLines = new Vector(5, 1);
        footbagLines = new Vector(5, 1);
    }
    
    /**
     * Credits stay on screen until a key starts the fade; when the fade completes, paint plays the
     * intro music and switches to state -1.
     */
    public final void showCredits() {
        screenState = -3;
    }
    
    public final void wrapText(Graphics g, String s, Vector v) {
        // A vector that is already filled means the page was wrapped before, so it is reused.
        if (v.size() != 0) return;
        
        wrapStart = 0;
        wrapLength = 0;
        
        // past the last space indexOf returns -1 and the resulting exception adds the remaining text
        try {
            while (wrapStart < s.length()) {
                // Grows the line word by word until its width, measured from the space at
                // wrapStart, reaches 168 pixels.
                while (g.getFont().substringWidth(s, wrapStart, wrapLength) < 168) {
                    wrapLength = s.indexOf(' ',  wrapStart + wrapLength + 1) - wrapStart;
                }
                // Backs up to the previous space so the line fits. That space becomes the next
                // wrapStart, and the line text starts after it.
                wrapLength = s.lastIndexOf(' ',  wrapStart + wrapLength - 1) - wrapStart;
                v.addElement(s.substring(wrapStart + 1, wrapStart + 1 + wrapLength));
                wrapStart += wrapLength;
                wrapLength = 0;
            }
        } catch (Exception e) {
            // The loop gives up at the last space without measuring the last word. If the rest is
            // too wide, the last word goes on a line of its own.
            if (g.getFont().substringWidth(s, wrapStart, s.length() - wrapStart) >= 168
                    && s.lastIndexOf(' ') > wrapStart) {
                v.addElement(s.substring(wrapStart + 1, s.lastIndexOf(' ')));
                wrapStart = s.lastIndexOf(' ');
            }
            // The rest after the last break becomes the final line.
            v.addElement(s.substring(wrapStart + 1));
        }
    }
    
    public final void paint(Graphics g) {
        g.setClip(0, 0, 176, 220);
        
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        
        // Splash: black screen with the logo centred.
        if (screenState == -2){
            g.setColor(0x000000);
            g.fillRect(0, 0, 176, 220);
            g.setColor(0xffa000);
            
            splashTimer--;
	    g.drawImage(splashLogo, 88, 110, Graphics.HCENTER | Graphics.VCENTER);
            
        } else if (screenState == -3) { //credits logo and J2ME conversion line
            g.setColor(0x000000);
            g.fillRect(0, 0, 176, 220);
            g.setColor(0xffa000);
	    g.drawImage(logoImage, 0, 0, Graphics.LEFT | Graphics.TOP);
	    
            g.drawString("J2ME conversion by", 34, 174, Graphics.LEFT | Graphics.TOP);
            g.drawString("Sample Studio",   58, 190, Graphics.LEFT | Graphics.TOP);
	    
	
        } else {//background image
	    g.drawImage(mainImage, 0, 0, Graphics.LEFT | Graphics.TOP);
            
            // Help pages use states 6, 7 and 8 for Kickoff, Penalty and Footbag.
            if (screenState >= 6) {
                if (screenState == 6) {
                    currentLines = kickoffLines;
                    helpText = " Try to get the ball in the section with the highest value. With up/down you can determine the angle and with the action key you can determine the speed of the ball. The top of the screen shows the remaining points to achieve and the number of balls left. At the end of the game you get extra points for each ball you didn't use.";
                }
                if (screenState == 7) {
                    currentLines = penaltyLines;
                    helpText = " Try to shoot the ball in one of the holes of the board. Note that hole-size varies with value. The direction of the ball can be determined by the horizontal and vertical powermeter. The top of the screen shows the remaining points to achieve and the number of balls left. At the end of the game you get extra points for each ball you didn't use. ";
                }
                if (screenState == 8) {
                    currentLines = footbagLines;
                    helpText = " Try to keep the ball in the air. You may use your knee, heel, head, shoulder or foot (action key). The upperleft corner of the screen shows the remaining time. The balls at the top of the screen are showing the number of times the ball may touch the ground. You can earn extra balls by clapping your hands (left soft key). You can turn around with down cursor.";
                }
                // Each help text starts with a space, because wrapText skips the character at
                // wrapStart.
                wrapText(g, helpText, currentLines);
                game.drawBufferedRows(g, 0, 0, 176, 220, 0x90606060);
                g.setColor(0x00ffff00);
                g.drawRect(0, 0, 175, 219);
                
                g.setClip(2, 3, 174, 213);
                g.setColor(0x00ffffff);
                
                // After the loop, lineIndex equals the line count, which the scroll clamp below
                // uses.
                lineHeight = g.getFont().getHeight() + 4;
                for (lineIndex = 0; lineIndex < currentLines.size(); lineIndex++) {
                    g.drawString((String)currentLines.elementAt(lineIndex), 5, 5 + lineIndex * lineHeight + scrollY, Graphics.LEFT | Graphics.TOP);
                }
                
                scrollY += scrollSpeed;
                
                // A step is undone if it would move the text below the top, or lift its bottom
                // above y 160. With 20 lines of height 17, scrollY stops at -190.
                if (scrollY > 0 || (5 + lineIndex * lineHeight + scrollY < 160)) {
                    scrollY -= scrollSpeed;
                }
                
            } else { //menu screens
                if (screenState != -1) {
                    // Centres the box; with 4 items menuTop is 74 and the box spans y 64 to 178.
                    menuTop = 122 - 12 * itemCounts[screenState];
                    activeClipX = clipX;
                    activeClipY = clipY;
                    clipX[0] = 32;
                    clipX[1] = 32;
                    clipX[2] = 140;
                    clipX[3] = 140;
                    
                    clipY[0] = menuTop - 10;
                    clipY[1] = menuTop + itemCounts[screenState] * 25 + 4;
                    clipY[2] = menuTop + itemCounts[screenState] * 25 + 4;
                    clipY[3] = menuTop - 10;
                    
                    game.drawBufferedRows(g, activeClipX[0], activeClipY[0], activeClipX[2] - activeClipX[0], activeClipY[1] - activeClipY[0], 0x90606060);
                    g.setColor(0x00ffff00);
                    g.drawRect(32, menuTop - 10, 108 , (itemCounts[screenState] * 25) + 14);
                    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
                    
                    for (int i = 0; i < itemCounts[screenState]; i++) {
                        // A black copy 2 pixels right and down gives each item a shadow.
                        g.setColor(0x00000000);
                        g.drawString(menuItems[screenState][i],   88,   menuTop + 2 + 25 * i, Graphics.HCENTER | Graphics.TOP);
                        g.setColor(0x00ffffff);
                        g.drawString(menuItems[screenState][i],   86,   menuTop + 25 * i, Graphics.HCENTER | Graphics.TOP);
                    }
                    
                    // The selected item is redrawn on top in orange.
                    g.setColor(0x00ffa000);
                    g.drawString(menuItems[screenState][selection], 86, menuTop + 25 * selection, Graphics.HCENTER | Graphics.TOP);
                }
            }
        }
        
        // fade overlay
        if (fadeStep != 0) {
            // fadeLevel goes into the top four bits, so 15 gives 0xF0000000 and 0 gives 0.
            fadeLevel += fadeStep;
            game.drawBufferedRows(g, 0, 0, 176, 220, fadeLevel << 28);
            if (fadeLevel == 15 || fadeLevel == 0) {
                fadeStep = 0;
            }
        }
        
        // When the fade reaches 15, it reverses to fade out. A splash moves to credits, credits
        // start the intro music, and any other state ends in -1.
        if (fadeLevel == 15) {
            fadeStep = -1;
            if (screenState == -2) {
                screenState = -3;
                return;
            } else if (screenState == -3) {
		TrickSoccer.introMusic.playLooped(1);
            }
            screenState = -1;
        }
    }
    
    public final void keyPressed(int keyCode) {
		// Only one action per physical press; keyReleased re-arms keyReady.
		if (!keyReady) return;
		keyReady=false;
                
                // The first key starts the fade toward 15. A second key during that fade jumps
                // straight to the credits at level 0.
                if (screenState == -2) {
                    if (fadeStep == 1) {
                        screenState = -3;
                        fadeLevel = 0;
                    }
                    fadeStep = 1;
                    return;

                } else if (screenState == -3) {
                    if (fadeStep == 1) {
                        // Skipping the rest of the fade still starts the intro music, as its end does.
                        screenState = -1;
                        fadeLevel = 0;
                        TrickSoccer.introMusic.playLooped(1);
                    }
                    fadeStep = 1;
                    return;
                    
                } else if (screenState == -1) {
                    // Any key leaves the background screen for the main menu at once, with the
                    // fade cleared.
                    screenState = 0;
                    fadeStep = 0;
                    fadeLevel = 0;
                    return;
                    
                } else if (screenState >= 6) {
                    // UP and DOWN scroll the page until released; any other key returns to the
                    // help menu.
                    switch (getGameAction(keyCode)) {
                    case UP:
                        scrollSpeed = 4;
                        return;
                    case DOWN:
                        scrollSpeed = -4;
                        return;
                    }
                    screenState = 3;
                    
                    return;
                }
		
                // soft keys
                switch (keyCode) { 
                // Soft keys quit; with no break, the game-action switch below still runs.
                case -7:
                case -6:
			game.nextState = 14;
                }
                
		switch (getGameAction(keyCode)){
			case UP:
				// selection is a byte, so going below 0 wraps it to the last entry.
				selection--;
				if (selection < 0) {
					selection = (byte)(itemCounts[screenState] - 1);
				}
				break;
			case DOWN:
				selection++;
				if (selection > itemCounts[screenState] - 1) {
					selection = 0;
				}
				break;
			case RIGHT:
			case FIRE:
				switch (screenState) {
                                        // Main menu: Play opens 1, Hiscore opens 5, Help opens 3,
                                        // and Quit sets nextState 14.
                                        case 0:
                                            if (selection == 0) {
                                                screenState = 1;
                                            } else if (selection == 1) {
                                                screenState = 5;
                                            } else if (selection == 2) {
                                                screenState = 3;
                                            } else if (selection == 3) {
                                                game.nextState = 14;
                                            }
                                            break;
                                            
                                        case 1:
                                            if (selection == 3) {
                                                screenState = 0;
                                            } else {
						// Keeps the chosen game for the difficulty screen that follows.
						screenState = 2;
						lastChoice = selection;
                                            }
                                            break;
                                        case 2:
                                            if (selection == 3) {
                                                screenState = 1;
                                            } else {
						// Shows "Please Wait", stores the difficulty and level name, then picks
						// nextState from lastChoice: Kickoff 5, Penalty 8, Footbag 3.
						screenState = 4;
						game.difficulty = selection;
                        switch (selection) {
                            case 0: 
								TrickSoccer.levelName = "Easy";
								break;
                            case 1: 
								TrickSoccer.levelName = "Normal";
								break;
                            case 2:
								TrickSoccer.levelName = "Hard";
								break;
                        }
						if (lastChoice == 2)
                            game.nextState = 3;
                        if (lastChoice == 0)
                            game.nextState = 5;
                        if (lastChoice == 1)
                            game.nextState = 8;
                                            }
                                            break;
                                        case 3:
                                            if (selection == 3) {
                                                screenState = 0;
                                            } else {
						// Opens help page 6, 7 or 8 from the top, with scrolling stopped.
						screenState = (byte)(6 + selection);
						scrollY = 0;
						scrollSpeed = 0;
                                            }
                                            break;
                                        case 5:
                                            if (selection == 3) {
                                                screenState = 0;
                                            } else {
                                                // Opens the high-score table for the chosen game, in
                                                // view mode rather than entry mode.
                                                HighScoreCanvas.mode = selection;
                                                HighScoreCanvas.enteringName = false;
                                                game.nextState = 12;
                                            }                                            
                                            break;

				}
				// Every confirm resets the highlight to the first entry of the new screen.
				selection = 0;
				break;
		}
	}

    public final void keyReleased(int keyCode) {
        // Re-arms keyPressed so the next physical press acts.
        keyReady = true;

        if (screenState >= 6) {
            switch (getGameAction(keyCode)) {
                case UP:
                    scrollSpeed = 0;
                    break;
                case DOWN:
                    scrollSpeed = 0;
                    break;
            }
        }
    }
}
