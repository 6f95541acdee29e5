/*
 * Tests menu navigation. The main list of four items wraps at both ends, each submenu opens on its
 * own screenState and its last item leads back, and the help pages wrap their text to the screen,
 * scroll within bounds and return.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MenuTest {

    static TrickSoccer game;

    @BeforeClass
    public static void startGame() {
        game = Emulator.start();
    }

    @Test
    public void selectionWrapsAndEachMenuOpensAndGoesBack() {
        MenuScreen menu = Emulator.mainMenu(game);
        Emulator.press(menu, Canvas.UP);
        assertEquals("UP from the first item wraps to the last", 3, menu.selection);
        Emulator.press(menu, Canvas.DOWN);
        assertEquals("DOWN from the last item wraps to the first", 0, menu.selection);
        Emulator.press(menu, Canvas.DOWN);
        Emulator.press(menu, Canvas.DOWN);
        assertEquals(2, menu.selection);

        // The screenState values here are 0 for the main menu, 1 for the game list, 2 for the
        // level list, 3 for help and 5 for the high-score list. Item 3 of each submenu goes back
        // one step.
        Emulator.choose(menu, 0);
        assertEquals("Play opens the game list", 1, menu.screenState);
        Emulator.choose(menu, 2);
        assertEquals("a game opens the level list", 2, menu.screenState);
        Emulator.choose(menu, 3);
        assertEquals(1, menu.screenState);
        Emulator.choose(menu, 3);
        assertEquals(0, menu.screenState);

        Emulator.choose(menu, 1);
        assertEquals("Hiscore opens its game list", 5, menu.screenState);
        Emulator.choose(menu, 3);
        assertEquals(0, menu.screenState);
        Emulator.choose(menu, 2);
        assertEquals("Help opens its list", 3, menu.screenState);
        Emulator.choose(menu, 3);
        assertEquals(0, menu.screenState);
        // None of these choices starts a game, so nextState stays 0.
        assertEquals(0, game.nextState);
    }

    @Test
    public void helpPagesWrapScrollToTheirEndsAndGoBack() {
        MenuScreen menu = Emulator.mainMenu(game);
        Emulator.choose(menu, 2);
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        for (int page = 0; page < 3; page++) {
            Emulator.choose(menu, page);
            assertEquals(6 + page, menu.screenState);
            Emulator.await("the page's lines", () -> MenuScreen.currentLines != null
                    && MenuScreen.currentLines.size() > 0 && menu.lineHeight > 0);
            Vector lines = MenuScreen.currentLines;
            // Joined after one space, the lines must equal the page's text, so wrapping keeps
            // every character in order. Each line must also fit within 168 pixels of the small
            // system font.
            StringBuffer text = new StringBuffer(" ");
            for (int i = 0; i < lines.size(); i++) {
                String line = (String) lines.elementAt(i);
                assertTrue(line + " is too wide", font.stringWidth(line) < 168);
                text.append(line);
            }
            assertEquals(MenuScreen.helpText, text.toString());

            int down = menu.getKeyCode(Canvas.DOWN);
            // bottom is the y just under the last line while scrollY is 0. Holding DOWN moves
            // scrollY negative until that edge is above 164, and a further 200 ms must not carry
            // it above 160.
            int bottom = 5 + lines.size() * menu.lineHeight;
            Emulator.handle(menu, "keyPressed", down);
            Emulator.await("the end of the text", () -> bottom + menu.scrollY < 164);
            Emulator.sleep(200);
            assertTrue("scrolling stops with the last line in view", bottom + menu.scrollY >= 160);
            Emulator.handle(menu, "keyReleased", down);

            int up = menu.getKeyCode(Canvas.UP);
            Emulator.handle(menu, "keyPressed", up);
            // Holding UP scrolls back to 0, and it stays there for 200 ms more.
            Emulator.await("the top of the text", () -> menu.scrollY == 0);
            Emulator.sleep(200);
            assertEquals(0, menu.scrollY);
            Emulator.handle(menu, "keyReleased", up);

            Emulator.press(menu, Canvas.LEFT);
            assertEquals("another key returns to the help menu", 3, menu.screenState);
        }
        Emulator.choose(menu, 3);
    }
}
