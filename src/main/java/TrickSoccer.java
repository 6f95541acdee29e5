import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * MIDlet that owns the display and runs one game thread as a state machine. The thread loads and
 * releases screens and repaints the active one about every 50 ms.
 */
public class TrickSoccer extends MIDlet implements CommandListener, Runnable {

    // Screen references
    public Display display = null;
    public MenuScreen titleScreen = null;         // Title/menu screen
    public FootbagCanvas footbagScreen = null;
    public KickoffScreen kickoffScreen = null;
    public KickoffCanvas penaltyScreen = null;     // Penalty game screen
    public HighScoreCanvas resultScreen = null;    // For game results and high scores

    private boolean running;
    // The one loop thread that may run; an earlier one ends at its next check.
    private Thread loop;
    // Difficulty setting used in this game (0 = easy; 1 = medium; 2 = hard)
    public byte difficulty;
    // Name of the chosen level, shown on the result screens
    public static String levelName;
    // state of game (which screen is loaded or repainted)
    public int nextState;
    public long frameStartTime;

    /**
     * The three players are created once, when the class loads, and are shared by every screen
     * through these static fields.
     */
    public static TunePlayer introMusic;  // intro music
    public static TunePlayer loseMusic; // music played when player fails to hit any target
    public static TunePlayer winMusic;  // music played, when player hits a target

    static {
        // Create a new midi player for the intro music
        introMusic = null;
        try {
            introMusic =
                    new TunePlayer("intro.mid", "audio/midi");
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any player that cannot be created is rethrown as an Error, so the class fails to
            // initialise and the MIDlet never starts.
            throw (new Error(ex.toString()));
        }

        // Create a new midi player for the losing music
        loseMusic = null;
        try {
            loseMusic =
                    new TunePlayer("lose.mid", "audio/midi");
        } catch (Exception ex) {
            ex.printStackTrace();
            throw (new Error(ex.toString()));
        }

        // Create a new midi player for the winning music
        winMusic = null;
        try {
            winMusic =
                    new TunePlayer("win.mid", "audio/midi");
        } catch (Exception ex) {
            ex.printStackTrace();
            throw (new Error(ex.toString()));
        }
    }

    public TrickSoccer() {
        super();
        // State 0 makes the first pass of run() repaint the title screen created in startApp().
        nextState = 0;
        Ball.loadBallImage();
    }

    public final void startApp()
            throws MIDletStateChangeException {
        Displayable current = Display.getDisplay(this).getCurrent();

        // getCurrent() is null only on the first start. On resume, the screen that was showing is
        // kept and no new menu is built.
        if (current == null) {
            // The MIDlet is starting for the first time
            // Initialize the game
            titleScreen = new MenuScreen(this);
            titleScreen.showCredits();
            display = Display.getDisplay(this);
            display.setCurrent(titleScreen);
        } else {
            // The MIDlet is resuming operation after having been paused
            Display.getDisplay(this).setCurrent(current);
        }

        // Start the game thread
        running = true;
        // A new loop thread starts on every startApp(). pauseApp() clears running so the earlier
        // loop ends after its current pass; if startApp() comes first, the new thread in loop
        // ends it.
        loop = new Thread(this);
        loop.start();
    }

    /**
     * Each pass handles one state. Load and release states run once and move to a repaint state,
     * which then repeats until a screen sets nextState.
     */
    public final void run() {
        while (running && loop == Thread.currentThread()) {
            frameStartTime = System.currentTimeMillis();
            switch (nextState) {
                case 0:   // Repaint the title screen (menu)
                    titleScreen.repaint();
                    break;

                case 1:   // Repaint the footbag screen
                    footbagScreen.repaint();
                    break;

                case 2:   // Load and switch to title screen
                    titleScreen = new MenuScreen(this);
                    titleScreen.screenState = -1;
                    display.setCurrent(titleScreen);
                    nextState = 0;
                    break;

                case 3:   // Release old title screen and load footbag screen
                    // The old screen is dropped and collected before the next canvas loads its
                    // images, so both sets of images are never held at once.
                    titleScreen = null;
                    System.gc();

                    footbagScreen = new FootbagCanvas(this);
                    footbagScreen.reset();
                    display.setCurrent(footbagScreen);
                    nextState = 1;
                    break;

                case 4:   // Release footbag screen and load highscore screen
                    footbagScreen = null;
                    // The mode records which game produced the score: 2 footbag, 0 kickoff, 1
                    // penalty. It must be set before state 12 constructs the high-score canvas.
                    HighScoreCanvas.mode = 2;
                    System.gc();

                    nextState = 12;
                    break;

                case 5:   // Release title screen and load kickoff screen
                    titleScreen = null;
                    System.gc();

                    kickoffScreen = new KickoffScreen(this);
                    kickoffScreen.reset();
                    display.setCurrent(kickoffScreen);
                    nextState = 7;
                    break;

                case 6:   // Release kickoff screen and load highscore screen
                    kickoffScreen = null;
                    HighScoreCanvas.mode = 0;
                    System.gc();

                    nextState = 12;
                    break;

                case 7:   // Repaint the kickoff screen
                    kickoffScreen.repaint();
                    break;

                case 8:   // Release title screen and load penalty screen
                    titleScreen = null;
                    System.gc();

                    penaltyScreen = new KickoffCanvas(this);
                    penaltyScreen.resetRound();
                    display.setCurrent(penaltyScreen);
                    nextState = 10;
                    break;

                case 9:   // Release penalty screen and load highscore screen
                    penaltyScreen = null;
                    HighScoreCanvas.mode = 1;
                    System.gc();

                    nextState = 12;
                    break;

                case 10:   // Repaint the penalty screen
                    penaltyScreen.repaint();
                    break;

                case 11:   // Repaint the high score screen
                    resultScreen.repaint();
                    break;

                case 12:   // load high score screen
                    resultScreen = new HighScoreCanvas(this);
                    display.setCurrent(resultScreen);
                    nextState = 11;
                    break;

                // Going through state 2 builds a fresh menu instead of reusing the one released
                // earlier.
                case 13:   // Release result screen and load menu screen
                    resultScreen = null;
                    System.gc();
                    nextState = 2;
                    break;

                case 14:   // quit game
                    running = false;
                    exitGame();
                    break;
            }
            try {
                // Frame budget is 50 ms (about 20 frames per second). A pass taking 12 ms sleeps
                // 38 ms. A pass over 50 ms gives a negative delay, which throws and is caught, so
                // the next pass starts at once.
                Thread.sleep(50 - (System.currentTimeMillis() - frameStartTime));
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Called when <code>MIDlet</code> is paused.
     */
    public final void pauseApp() {
        // All music is stopped on pause before the loop is told to end.
        introMusic.stop();
        loseMusic.stop();
        winMusic.stop();
        running = false;
    }

    /**
     * Called to signal the <code>MIDlet</code> to terminate.
     */
    public final void destroyApp(boolean unconditional) {
    }

    // Exit the game (finish application)
    public final void exitGame() {
        notifyDestroyed();
    }

    // Handles menu commands
    public final void commandAction(Command command, Displayable displayable) {
        // Only EXIT commands are acted on. Any other command type is ignored.
        switch (command.getCommandType()) {
            case Command.EXIT:    // exit the game
                notifyDestroyed();
                return;
        }
    }

    /**
     * Draw heads-up-display bar on top of screen
     */
    public static final void drawHud(Graphics g, int maxKicks, int attemptCount, int totalScore, int remainingPoints) {
        // The HUD bar is 26 px tall and spans the 176 px screen width. It uses three shades: rows
        // 0-3, 4-21 and 22-25.
        g.setColor(0x90, 0xCB, 0xFF);  // light blue
        g.fillRect(0, 4, 176, 18);
        g.setColor(0xA4, 0xDF, 0xFF);  // light blue
        g.fillRect(0, 0, 176, 4);
        g.setColor(0x7C, 0xB7, 0xFF);  // light blue
        g.fillRect(0, 22, 176, 4);
        g.setColor(0xFFFF00);
        // Shows points scored over points available. totalScore + remainingPoints stays at the
        // starting remainingPoints, because every scored point is also subtracted from
        // remainingPoints. On easy, after scoring 25 it shows "25/125".
        g.drawString(totalScore + "/" + (totalScore + remainingPoints), 8, 6, Graphics.TOP | Graphics.LEFT);
        int rest = (maxKicks - attemptCount);
        // The shared ball frame is saved, forced to frame 2 for the icons, and restored, so the
        // flying ball's animation is not disturbed.
        int ballFrame = Ball.animFrame;
        Ball.animFrame = 2 * 32;
        while (rest > 0) {
            // One icon per remaining kick, right-aligned. With 3 left they are drawn at x = 129,
            // 144 and 159.
            Ball.drawBall(g, 174 - rest * 15, 7);
            rest--;
        }
        Ball.animFrame = ballFrame;
    }

    /*
     * Displays the list of all kicks in this round with the points of each attempt
     */
    public final void drawResultScreen(Graphics g, int maxKicks, int attemptCount, int totalScore, int[] attemptScores) {
        // The overlay uses alpha 0x90 (about 56 %), so the stadium stays visible behind the
        // results.
        drawBufferedRows(g, 0, 0, 176, 220, 0x90606060);
        g.setClip(0, 0, 176, 220);
        g.setColor(0x90, 0xCB, 0xFF);  // light blue
        g.fillRect(0, 4, 176, 18);
        g.setColor(0xA4, 0xDF, 0xFF);  // light blue
        g.fillRect(0, 0, 176, 4);
        g.setColor(0x7C, 0xB7, 0xFF);  // light blue
        g.fillRect(0, 22, 176, 4);
        g.setColor(0x000000);
        g.drawString("Result, " + levelName, 88, 4, Graphics.TOP | Graphics.HCENTER);

        // Rows are 22 px apart from y = 32. With 6 kicks the last row is at 142, above "Balls
        // Left" at 167. A score of -1 marks an attempt not taken and is shown as "--".
        for (int i = 0; i < maxKicks; i++) {
            // text shadow
            g.setColor(0x000000);
            // The shadow is drawn first, 2 px right and down, then the coloured text is drawn over
            // it.
            g.drawString("Attempt " + (i + 1), 20, 32 + 22 * i, Graphics.LEFT | Graphics.TOP);
            if (attemptScores[i] != -1) {
                g.drawString("" + attemptScores[i], 156, 32 + 22 * i, Graphics.RIGHT | Graphics.TOP);
            } else {
                g.drawString("--", 156, 32 + 22 * i, Graphics.RIGHT | Graphics.TOP);
            }
            // text
            g.setColor(0xFFA000);
            g.drawString("Attempt " + (i + 1), 18, 30 + 22 * i, Graphics.LEFT | Graphics.TOP);
            if (attemptScores[i] != -1) {
                g.drawString("" + attemptScores[i], 154, 30 + 22 * i, Graphics.RIGHT | Graphics.TOP);
            } else {
                g.drawString("--", 154, 30 + 22 * i, Graphics.RIGHT | Graphics.TOP);
            }
        }
        // text shadow
        g.setColor(0x000000);
        g.drawString("Balls Left", 20, 167, Graphics.LEFT | Graphics.TOP);
        // Each unused kick is worth 100 points, the same bonus paint() adds to totalScore when all
        // points are hit early.
        g.drawString("+ " + (100 * (maxKicks - attemptCount)), 156, 167, Graphics.RIGHT | Graphics.TOP);
        // text shadow
        g.drawString("Total:", 20, 185, Graphics.LEFT | Graphics.TOP);
        g.drawString("" + totalScore, 156, 185, Graphics.RIGHT | Graphics.TOP);
        // text
        g.setColor(0xFFA000);
        g.drawString("Balls Left", 18, 165, Graphics.LEFT | Graphics.TOP);
        g.drawString("+ " + (100 * (maxKicks - attemptCount)), 154, 165, Graphics.RIGHT | Graphics.TOP);
        // text
        g.setColor(0xFFFFFF);
        g.drawString("Total:", 18, 183, Graphics.LEFT | Graphics.TOP);
        g.drawString("" + totalScore, 154, 183, Graphics.RIGHT | Graphics.TOP);
    }

    /*
     * The following methods (drawBufferedRows, fillBuffer)
     * are used to draw a semi-transparent rectangle with drawRGB.
     */
    private int rowBuffer[] = new int[9680]; // for drawBufferedRows

    /**
     * width must be 1 to 9680 so that at least one row fits in rowBuffer. For 176 x 220, 55 rows
     * fit, so the area is drawn in 4 strips of 55 rows.
     */
    public final void drawBufferedRows(Graphics g, int x, int y, int width, int height, int argbValue) {
        int bufferedRowCount = Math.min(height, rowBuffer.length / width);
        fillBuffer(argbValue, rowBuffer, 0, bufferedRowCount * width);

        for (int i = 0; i < height; i += bufferedRowCount) {
            // how many rows we need to copy
            int rowSpan = Math.min(bufferedRowCount, height - i);
            // processAlpha is true, so the ARGB alpha blends with what is already drawn.
            g.drawRGB(rowBuffer, 0, width, x, y + i, width, rowSpan, true);
        }
    }

    /**
     * Fills `length` entries with argbValue. Up to 128 are written directly, then the rest are
     * copied in 128-entry blocks. For 9680 entries that is 128 writes plus 75 copies.
     */
    private final static void fillBuffer(int argbValue, int[] dstBuffer, final int dstOffset, final int length) {
        final int iLoopCount = Math.min(length, 128);
        for (int i = iLoopCount; --i >= 0;) {
            dstBuffer[i] = argbValue;
        }

        int doneLen = iLoopCount;
        while (doneLen < length) {
            int blitLen = Math.min(128, length - doneLen);
            // The source is always the first block, which is already filled, so each copy only
            // reads finished entries.
            System.arraycopy(dstBuffer, dstOffset, dstBuffer, dstOffset + doneLen, blitLen);
            doneLen += blitLen;
        }
    }
}
