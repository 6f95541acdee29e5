import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.fail;

/**
 * Starts the MIDlet in MicroEmulator's headless mode, as the host does, and drives its screens
 * through their own key handlers.
 */
final class Emulator {

    static TrickSoccer start() {
        Headless.main(new String[]{"--appclassloader", "system", "TrickSoccer"});
        return (TrickSoccer) MIDletBridge.getCurrentMIDlet();
    }

    static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            sleep(5);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Presses and releases the key that the device gives for a game action. */
    static void press(Canvas canvas, int action) {
        softKey(canvas, canvas.getKeyCode(action));
    }

    /** Presses and releases a key by its code, -6 and -7 being the soft keys. */
    static void softKey(Canvas canvas, int key) {
        handle(canvas, "keyPressed", key);
        handle(canvas, "keyReleased", key);
    }

    /** Calls a key handler that the canvas declares public; Canvas's own ones do nothing. */
    static void handle(Canvas canvas, String handler, int key) {
        try {
            canvas.getClass().getMethod(handler, int.class).invoke(canvas, key);
        } catch (NoSuchMethodException e) {
            // HighScoreCanvas has no keyReleased
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static Graphics frame() {
        return Image.createImage(176, 220).getGraphics();
    }

    /** Leaves the credits or the title with key presses, as a player does, up to the main menu. */
    static MenuScreen mainMenu(TrickSoccer game) {
        await("the title screen", () -> game.nextState == 0 && game.titleScreen != null);
        MenuScreen menu = game.titleScreen;
        while (menu.screenState < 0) {
            press(menu, Canvas.FIRE);
            sleep(100);
        }
        return menu;
    }

    /** Moves the selection down to an item of the current menu and confirms it. */
    static void choose(MenuScreen menu, int item) {
        while (menu.selection != item) {
            press(menu, Canvas.DOWN);
        }
        press(menu, Canvas.FIRE);
    }

    /** From the main menu, Play, then a game (0 Kickoff, 1 Penalty, 2 Footbag) and a level. */
    static void play(TrickSoccer game, int which, int level) {
        MenuScreen menu = mainMenu(game);
        choose(menu, 0);
        choose(menu, which);
        choose(menu, level);
    }

    /** Waits for the high-score screen that a game hands its score to. */
    static HighScoreCanvas highScores(TrickSoccer game) {
        await("the high-score screen", () -> game.nextState == 11 && game.resultScreen != null);
        return game.resultScreen;
    }

    /** Leaves a high-score table with a key, back to a new title screen. */
    static void leaveTable(TrickSoccer game) {
        HighScoreCanvas table = highScores(game);
        await("the table to take keys", () -> table.frameCounter >= 10);
        press(table, Canvas.FIRE);
        await("the title screen", () -> game.nextState == 0 && game.titleScreen != null);
    }
}
