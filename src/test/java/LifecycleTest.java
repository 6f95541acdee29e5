/*
 * Tests the MIDlet's lifecycle in the emulator: the opening screens, the three ways to quit, and
 * pausing and resuming a running game. Each test starts its own MIDlet.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class LifecycleTest {

    @Test
    public void startShowsCreditsThenFadesToTitleThenOpensMenu() {
        TrickSoccer game = Emulator.start();
        MenuScreen menu = game.titleScreen;
        Emulator.await("the menu screen shown", () -> Display.getDisplay(game).getCurrent() == menu);
        assertEquals(-3, menu.screenState);
        Emulator.press(menu, Canvas.FIRE);
        assertEquals("the credits stay until the fade is dark", -3, menu.screenState);
        Emulator.await("the title", () -> menu.screenState == -1);

        Emulator.press(menu, Canvas.FIRE);
        assertEquals(0, menu.screenState);
    }

    @Test
    public void quitItemAndEitherSoftKeyEndTheMidlet() {
        for (int way = 0; way < 3; way++) {
            TrickSoccer game = Emulator.start();
            MenuScreen menu = Emulator.mainMenu(game);
            if (way == 0) {
                // Way 0 chooses the main menu's fourth item, and ways 1 and 2 press the left (-6)
                // and right (-7) soft keys. The MIDlet has ended once the emulator's current
                // MIDlet is no longer this one.
                Emulator.choose(menu, 3);
            } else {
                Emulator.softKey(menu, way == 1 ? -6 : -7);
            }
            Emulator.await("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != game);
        }
    }

    @Test
    public void pauseEndsTheLoopAndStartResumesOnTheSameScreen() throws Exception {
        TrickSoccer game = Emulator.start();
        Emulator.play(game, 0, 0);
        Emulator.await("the kickoff screen", () -> game.nextState == 7);
        KickoffScreen screen = game.kickoffScreen;
        Emulator.await("frames", () -> screen.frameCount > 5);

        MIDletAccess host = MIDletBridge.getMIDletAccess(game);
        host.pauseApp();
        // The first sleep lets any frame already under way finish before the count is taken, so
        // only a frame drawn while paused could change it.
        Emulator.sleep(200);
        int frames = screen.frameCount;
        Emulator.sleep(300);
        assertEquals("no frame while paused", frames, screen.frameCount);

        // startApp is expected to resume the same kickoff screen in state 7 rather than start
        // over.
        host.startApp();
        Emulator.await("frames after resuming", () -> screen.frameCount > frames + 5);
        assertSame(screen, Display.getDisplay(game).getCurrent());
        assertSame(screen, game.kickoffScreen);
        assertEquals(7, game.nextState);
    }
}
