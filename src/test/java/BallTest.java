/*
 * Tests the static Ball model, whose positions are 8.8 fixed point (256 units to a pixel, y
 * growing downward). It covers height levels, bouncing on the ground and one update in the air.
 */
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class BallTest {

    @Before
    public void onTheFootbagGround() {
        // Ball's fields are static and shared, so each test starts from a ball at rest at pixel
        // (85, 184).
        Ball.groundY = 184 << 8;
        Ball.posX = 85 << 8;
        Ball.velX = 0;
        Ball.velY = 0;
        Ball.spin = 0;
    }

    @Test
    public void heightLevelsRiseAsTheBallGoesUp() {
        // the lowest y, in pixels, of each level from 1 to 10
        int[] bottoms = {167, 162, 152, 136, 120, 115, 101, 98, 96, 85};
        Ball.posY = Ball.groundY + 1;
        assertEquals(-1, Ball.getHeightLevel());
        Ball.posY = Ball.groundY;
        assertEquals(0, Ball.getHeightLevel());
        Ball.posY = Ball.groundY - 1;
        assertEquals(1, Ball.getHeightLevel());
        // A level's bottom pixel still counts as that level, and one unit higher is the next
        // level: 167 << 8 = 42752 is level 1, and 42751 is level 2.
        for (int level = 1; level <= 10; level++) {
            Ball.posY = bottoms[level - 1] << 8;
            assertEquals(level, Ball.getHeightLevel());
            Ball.posY--;
            assertEquals(level + 1, Ball.getHeightLevel());
        }
    }

    @Test
    public void aFallingBallBouncesAtHalfSpeedAndComesToRest() {
        Ball.posY = Ball.groundY - 100;
        Ball.velY = 300;
        Ball.velX = 8;
        Ball.spin = 4;
        Ball.updateBall();
        // Falling at 300 from 100 units above the ground, the ball lands on the ground and
        // rebounds at -150, while its drift and spin halve to 4 and 2.
        assertEquals(Ball.groundY, Ball.posY);
        assertEquals(-150, Ball.velY);
        assertEquals(4, Ball.velX);
        assertEquals(2, Ball.spin);

        Ball.posY = Ball.groundY - 100;
        Ball.velY = 30;
        Ball.updateBall();
        assertEquals("too slow to bounce", 0, Ball.velY);
        assertEquals(Ball.groundY, Ball.posY);
        Ball.updateBall();
        assertEquals(0, Ball.velY);
        assertEquals(Ball.groundY, Ball.posY);
        assertEquals(2, Ball.velX);
    }

    @Test
    public void aBallInTheAirFallsAndDrifts() {
        Ball.posY = 100 << 8;
        Ball.velY = -100;
        Ball.velX = 3;
        Ball.updateBall();
        // One update in the air is expected to lift y by 500 units, slow the rise from -100 to -80
        // and add 18 units to x.
        assertEquals((100 << 8) - 500, Ball.posY);
        assertEquals(-80, Ball.velY);
        assertEquals((85 << 8) + 18, Ball.posX);
    }
}
