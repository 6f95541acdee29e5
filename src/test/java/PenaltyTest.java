/*
 * Tests the penalty game. Two arrows are stopped in turn with FIRE to aim, a kick that ends inside
 * a hole scores that hole's points, and each round reshuffles the holes. The first test plays a
 * full round through the MIDlet; the others check hits and shuffling on canvases built directly.
 */
import java.util.HashSet;
import java.util.Set;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PenaltyTest {

    static TrickSoccer game;

    @BeforeClass
    public static void startGame() {
        game = Emulator.start();
        Emulator.mainMenu(game);
    }

    /** Stops the horizontal arrow at x, the vertical one at y (both exact with Easy's step of 3) and kicks. */
    static void kick(KickoffCanvas canvas, int x, int y) {
        // A new attempt shows as animFrame 0 with the horizontal arrow moving.
        Emulator.await("the next attempt", () -> canvas.animFrame == 0 && canvas.arrowDx != 0);
        Emulator.await("the horizontal arrow", () -> canvas.arrowX == x);
        Emulator.press(canvas, Canvas.FIRE);
        Emulator.await("the vertical arrow", () -> canvas.arrowY == y);
        Emulator.press(canvas, Canvas.FIRE);
    }

    @Test
    public void kicksAtAHoleScoreItsPointsAndMissesScoreNothing() {
        Emulator.play(game, 1, 0);
        Emulator.await("the penalty screen", () -> game.nextState == 10);
        KickoffCanvas canvas = game.penaltyScreen;

        // Aiming at (43, 84) hits hole 0, while (28, 66) is expected to miss every hole.
        // attemptScores holds -1 until an attempt is scored.
        kick(canvas, 43, 84);
        assertEquals("aimed at the first hole", 0, canvas.hitTarget);
        int points = KickoffCanvas.pointValues[0];
        Emulator.await("the first result", () -> KickoffCanvas.attemptScores[0] != -1);
        assertEquals(points, KickoffCanvas.attemptScores[0]);
        assertEquals(points, canvas.totalScore);

        for (int attempt = 1; attempt < 4; attempt++) {
            kick(canvas, 28, 66);
            assertEquals(-1, canvas.hitTarget);
            int taken = attempt;
            Emulator.await("a missed kick", () -> KickoffCanvas.attemptScores[taken] != -1);
            assertEquals(0, KickoffCanvas.attemptScores[attempt]);
        }
        Emulator.await("the result screen", () -> canvas.showResults);
        assertEquals(points, canvas.totalScore);

        // FIRE, then the left soft key (-6), leads from the results to the high-score screen.
        Emulator.press(canvas, Canvas.FIRE);
        Emulator.softKey(canvas, -6);
        Emulator.highScores(game);
        assertEquals("Penalty", HighScoreCanvas.modeName);
        assertEquals("a soft key on the results keeps the score too", points, HighScoreCanvas.newScore);
    }

    @Test
    public void aHitLiesStrictlyInsideTheHoleLessTheLevelsPenalty() {
        game.difficulty = 0;
        KickoffCanvas easy = new KickoffCanvas(game);
        game.difficulty = 2;
        KickoffCanvas hard = new KickoffCanvas(game);
        int hole = 0;
        // The hole is looked up by its radius squared of 80 rather than by a fixed index.
        while (KickoffCanvas.targetRadiusSq[hole] != 80) {
            hole++;
        }
        // the arrow's centre is (arrowX + 6, arrowY + 6)
        easy.arrowX = hard.arrowX = KickoffCanvas.targetX[hole] - 6 + 8;
        easy.arrowY = hard.arrowY = KickoffCanvas.targetY[hole] - 6 + 4;
        assertFalse("80 away is on the edge", easy.hitsTarget(hole));
        easy.arrowY = hard.arrowY = KickoffCanvas.targetY[hole] - 6 + 3;
        assertTrue("73 away is inside", easy.hitsTarget(hole));
        assertFalse("Hard makes the hole smaller", hard.hitsTarget(hole));
    }

    @Test
    public void shufflingKeepsEachHolesValuePictureAndSizeTogether() {
        game.difficulty = 2;
        KickoffCanvas canvas = new KickoffCanvas(game);
        // Each string is a point value, picture offset and radius squared. After each of 20
        // reshuffles, every hole must match one of these four, so the three values always move
        // together.
        Set<String> holes = new HashSet<String>();
        holes.add("10 0 80");
        holes.add("25 10 70");
        holes.add("50 20 60");
        holes.add("75 30 50");
        for (int round = 0; round < 20; round++) {
            canvas.resetRound();
            for (int hole = 0; hole < 5; hole++) {
                String values = KickoffCanvas.pointValues[hole] + " " + KickoffCanvas.targetOffsets[hole] + " "
                        + KickoffCanvas.targetRadiusSq[hole];
                assertTrue(values, holes.contains(values));
            }
        }
    }
}
