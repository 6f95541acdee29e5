/*
 * Tests the kickoff game. The player sets an angle and a power, and the ball's resting x picks a
 * scoring zone from the level's distance and point tables. Reaching the target early pays for
 * unused throws. One test plays through the MIDlet; the others build screens and set their fields
 * so that a single frame scores a chosen resting place.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class KickoffTest {

    static TrickSoccer game;

    @BeforeClass
    public static void startGame() {
        game = Emulator.start();
        Emulator.mainMenu(game);
    }

    /** Kicks from the start view: FIRE held until the meter reaches a power, then released. */
    static void kick(KickoffScreen screen, int power) {
        // FIRE is sent as a separate press and release so the meter can charge in between;
        // Emulator.press would release at once. With a power of 0 the release follows immediately.
        int fire = screen.getKeyCode(Canvas.FIRE);
        int thrown = screen.throwCount;
        Emulator.await("the start view", () -> screen.inputReady && screen.kickPhase == 0);
        Emulator.handle(screen, "keyPressed", fire);
        Emulator.await("the meter", () -> screen.power >= power);
        Emulator.handle(screen, "keyReleased", fire);
        Emulator.await("the ball to come to rest", () -> screen.throwCount == thrown + 1);
    }

    @Test
    public void chargedKicksScoreTheZoneTheBallRestsInAndTheTotalGoesToTheTable() {
        Emulator.play(game, 0, 0);
        Emulator.await("the kickoff screen", () -> game.nextState == 7);
        KickoffScreen screen = game.kickoffScreen;

        // the steepest angle at full power rests in the first scoring zone of Easy
        int up = screen.getKeyCode(Canvas.UP);
        Emulator.handle(screen, "keyPressed", up);
        Emulator.await("the steepest angle", () -> screen.frameIndex == 15);
        Emulator.handle(screen, "keyReleased", up);
        kick(screen, 40);
        // Ball.posX is 8.8 fixed point, so shifting right by 8 gives pixels.
        int rest = Ball.posX >> 8;
        assertTrue("rests at " + rest, rest > 405 && rest <= 605);
        assertEquals(25, screen.throwScores[0]);
        assertEquals(25, screen.totalScore);
        assertEquals(100, screen.remainingPoints);

        // The other three kicks, at power 0, are expected to stop at or before 405 and score
        // nothing, which leaves the total at 25.
        while (screen.throwCount < 4) {
            kick(screen, 0);
            assertTrue(Ball.posX >> 8 <= 405);
            assertEquals(0, screen.throwScores[screen.throwCount - 1]);
        }
        Emulator.await("the result screen", () -> screen.finished);
        assertEquals(25, screen.totalScore);

        Emulator.softKey(screen, -7);
        Emulator.highScores(game);
        assertEquals("Kickoff", HighScoreCanvas.modeName);
        assertEquals("a soft key on the results keeps the score", 25, HighScoreCanvas.newScore);
        assertTrue("25 beats the fifth place", HighScoreCanvas.enteringName);
    }

    @Test
    public void eachLevelScoresTheZonesOfItsOwnTable() {
        int[][] distances = {KickoffScreen.easyDistances, KickoffScreen.normalDistances, KickoffScreen.hardDistances};
        byte[][] points = {KickoffScreen.easyPoints, KickoffScreen.normalPoints, KickoffScreen.hardPoints};
        for (byte level = 0; level < 3; level++) {
            game.difficulty = level;
            KickoffScreen screen = new KickoffScreen(game);
            for (int zone = 1; zone <= 8; zone++) {
                // A zone's edge lies 5 pixels past its table distance. A ball resting exactly on
                // the edge scores the previous zone's points, and one pixel further scores this
                // zone's points.
                int boundary = distances[level][zone] + 5;
                assertEquals("on the boundary of zone " + zone, points[level][zone - 1], restAndScore(screen, boundary));
                assertEquals("past the boundary of zone " + zone, points[level][zone], restAndScore(screen, boundary + 1));
            }
        }
    }

    /** Lets one frame score a ball resting at x and returns the throw's points. */
    static int restAndScore(KickoffScreen screen, int x) {
        // Phase 16 lets the next paint score the resting ball. Clearing throwCount and
        // resultPending afterwards lets the same screen score again without ending the round.
        screen.reset();
        screen.kickPhase = 16;
        Ball.posX = x << 8;
        screen.paint(Emulator.frame());
        screen.throwCount = 0;
        screen.resultPending = false;
        return screen.lastScore;
    }

    @Test
    public void reachingTheTargetEarlyAddsOneHundredForEachUnusedThrow() {
        game.difficulty = 0;
        KickoffScreen screen = new KickoffScreen(game);
        screen.reset();
        // throwCount 1 makes this the second throw, with 100 points still needed. A ball one pixel
        // past zone 4's edge scores easyPoints[4], which is 100 here.
        screen.kickPhase = 16;
        screen.throwCount = 1;
        screen.remainingPoints = 100;
        Ball.posX = (KickoffScreen.easyDistances[4] + 6) << 8;
        screen.paint(Emulator.frame());
        assertEquals(100, screen.lastScore);
        assertEquals(0, screen.remainingPoints);
        assertFalse(screen.finished);

        // The next frame ends the round: the 100 scored plus 100 for each of the two throws never
        // taken gives 300.
        screen.paint(Emulator.frame());
        assertTrue(screen.finished);
        assertEquals("two of four throws unused", 300, screen.totalScore);
    }
}
