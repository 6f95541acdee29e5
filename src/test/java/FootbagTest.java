/*
 * Tests the footbag game, both through the running MIDlet and through canvases built directly.
 * Each ball that lands costs 50 and a foot kick scores 25. When the clock runs out, each unused
 * ball adds 100. Each body part scores only at its own height and side. One MIDlet is shared by
 * all tests in the class.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FootbagTest {

    static TrickSoccer game;

    @BeforeClass
    public static void startGame() {
        game = Emulator.start();
    }

    @Test
    public void missesCostBallsKicksScoreAndTheResultGoesToTheTable() {
        Emulator.play(game, 2, 0);
        Emulator.await("the footbag screen", () -> game.nextState == 1);
        FootbagCanvas canvas = game.footbagScreen;

        // The first ball is left to fall untouched, so the score opens at -50.
        Emulator.await("the ball to reach the ground", () -> canvas.ballsLost == 1);
        assertEquals(-50, canvas.score);
        int expected = -50;
        // Each round kicks the resting ball once with FIRE, which counts as a foot kick under part
        // index 3, then lets it land again. With four balls the total ends at -50 + 3 × (25 - 50)
        // = -125.
        while (canvas.ballsLost < 4) {
            int missed = canvas.ballsLost;
            Emulator.await("the ball at rest", () -> Ball.velY == 0 && Ball.getHeightLevel() == 0);
            Emulator.press(canvas, Canvas.FIRE);
            expected += 25;
            assertEquals("a foot kick", expected, canvas.score);
            assertEquals(missed, FootbagCanvas.partCounts[3]);
            Emulator.await("the next miss", () -> canvas.ballsLost == missed + 1);
            expected -= 50;
            assertEquals(expected, canvas.score);
        }
        Emulator.await("the result screen", () -> canvas.showingResult);

        // FIRE on the result screen hands the total to the high-score screen, which shows it
        // without name entry.
        Emulator.press(canvas, Canvas.FIRE);
        Emulator.highScores(game);
        assertEquals("Footbag", HighScoreCanvas.modeName);
        assertEquals(expected, HighScoreCanvas.newScore);
        assertFalse(HighScoreCanvas.enteringName);

        Emulator.leaveTable(game);
        Emulator.play(game, 2, 0);
        Emulator.await("the footbag screen", () -> game.nextState == 1);
        Emulator.softKey(game.footbagScreen, -7);
        Emulator.highScores(game);
        assertEquals("the right soft key leaves with no score", -1, HighScoreCanvas.newScore);
        assertFalse(HighScoreCanvas.enteringName);
    }

    @Test
    public void ballsLeftWhenTheClockRunsOutAreAddedToTheTotal() {
        game.difficulty = 0;
        FootbagCanvas canvas = new FootbagCanvas(game);
        canvas.reset();
        canvas.score = 127;
        canvas.minutes = 0;
        canvas.seconds = 0;
        // The clock reads 0:00 and its next tick is already due, so painting frames runs it out
        // without waiting.
        canvas.nextTickTime = (int) System.currentTimeMillis() - 1;
        while (!canvas.showingResult) {
            canvas.paint(Emulator.frame());
        }
        // After reset no ball is lost, so the four balls give 400 and the total becomes 527.
        int ballsLeft = 100 * (FootbagCanvas.ballCount - canvas.ballsLost);
        assertEquals(400, ballsLeft);
        assertEquals(127 + ballsLeft, canvas.score);
    }

    @Test
    public void eachBodyPartScoresOnlyInItsOwnZone() {
        // height level, facing right, ball x, part that scores (-1 none)
        int[][] kicks = {
            {1, 1, 85, 3}, {3, 1, 85, -1}, {4, 1, 85, 2}, {7, 1, 75, 1}, {7, 1, 85, -1},
            {10, 1, 85, 0}, {10, 1, 95, -1}, {2, 0, 85, 4}, {4, 0, 85, -1}, {7, 0, 75, 1},
        };
        // A y pixel inside each height level from 1 to 10; index 0 is unused. The assertion below
        // confirms the level.
        int[] levelY = {0, 170, 163, 155, 140, 125, 118, 105, 99, 97, 90};
        game.difficulty = 0;
        for (int[] kick : kicks) {
            // A fresh canvas after reset is expected to start the score and every part count at
            // zero, so only this one kick is counted.
            FootbagCanvas canvas = new FootbagCanvas(game);
            canvas.reset();
            canvas.facingRight = kick[1] == 1;
            Ball.posX = kick[2] << 8;
            Ball.posY = levelY[kick[0]] << 8;
            assertEquals(kick[0], Ball.getHeightLevel());
            Emulator.press(canvas, Canvas.FIRE);
            int part = kick[3];
            assertEquals(part < 0 ? 0 : FootbagCanvas.partPoints[part], canvas.score);
            for (int p = 0; p < 5; p++) {
                assertEquals(p == part ? 1 : 0, FootbagCanvas.partCounts[p]);
            }
            if (part >= 0) {
                assertTrue("the ball goes up", Ball.velY < 0);
            }
        }
    }
}
