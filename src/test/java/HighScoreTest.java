/*
 * Tests the high-score canvas in four areas: name entry for a score that reaches a game's top
 * five, the tables the menu opens, the byte layout of the saved record, and how equal scores rank
 * by level. storeTable sets the canvas's static mode and shared rows and saves them, so later
 * screens and loadScores read them back from the record store. All tests share one MIDlet and this
 * static state.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HighScoreTest {

    static TrickSoccer game;

    @BeforeClass
    public static void startGame() {
        game = Emulator.start();
        Emulator.mainMenu(game);
    }

    /** Stores a table for one game (0 Kickoff, 1 Penalty, 2 Footbag) through the canvas's own save. */
    static HighScoreCanvas storeTable(int mode, int[] scores, byte[] levels) {
        // mode and enteringName are set before the canvas is built. The five shared rows are then
        // replaced and saved under that mode.
        HighScoreCanvas.mode = mode;
        HighScoreCanvas.enteringName = false;
        HighScoreCanvas canvas = new HighScoreCanvas(game);
        for (int i = 0; i < 5; i++) {
            HighScoreCanvas.scores[i] = scores[i];
            HighScoreCanvas.names[i] = "ace   ";
            HighScoreCanvas.levels[i] = levels[i];
        }
        canvas.saveScores();
        return canvas;
    }

    static final int[] SCORES = {250, 150, 100, 50, 10};
    static final byte[] LEVELS = {0, 0, 0, 0, 0};

    @Test
    public void aScoreThatBeatsTheFifthGetsANameAndItsRank() {
        storeTable(2, SCORES, LEVELS);
        // 120 falls between 150 and 100, so it should take 0-based rank 2, with the level 1 set
        // here.
        HighScoreCanvas.newScore = 120;
        HighScoreCanvas.enteringName = true;
        game.difficulty = 1;
        // nextState 4 is expected to make the game open a high-score screen for newScore, which
        // shows up as state 11.
        game.nextState = 4;
        HighScoreCanvas entry = Emulator.highScores(game);
        assertTrue(HighScoreCanvas.enteringName);
        Emulator.await("the entry to take keys", () -> entry.frameCounter >= 10);

        // After each key, selected and names give the expected character under the cursor and the
        // name so far. In this sequence only FIRE changes the name, and the FIRE at key 11 removes
        // the last character.
        int[] keys = {Canvas.FIRE, Canvas.RIGHT, Canvas.FIRE, Canvas.DOWN, Canvas.FIRE, Canvas.DOWN, Canvas.FIRE,
            Canvas.LEFT, Canvas.LEFT, Canvas.FIRE, Canvas.DOWN, Canvas.FIRE, Canvas.UP, Canvas.UP, Canvas.UP,
            Canvas.FIRE, Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.LEFT};
        String[] names = {"A", "A", "AB", "AB", "ABO", "ABO", "ABO1", "ABO1", "ABO1", "ABO1!", "ABO1!", "ABO1",
            "ABO1", "ABO1", "ABO1", "ABO1J", "ABO1J", "ABO1J", "ABO1J", "ABO1J"};
        char[] selected = {'A', 'B', 'B', 'O', 'O', '1', '1', '0', '<', '<', ')', ')', '9', 'W', 'J', 'J', 'W',
            '9', ')', '('};
        for (int i = 0; i < keys.length; i++) {
            Emulator.press(entry, keys[i]);
            assertEquals("key " + i, selected[i], entry.currentChar);
            assertEquals("key " + i, names[i], entry.enteredName);
        }
        // One more FIRE ends entry. 120 goes in at rank 2, 100 and 50 move down, 10 drops off, and
        // the name is padded to six characters.
        Emulator.press(entry, Canvas.FIRE);
        assertFalse("ok shows the table", HighScoreCanvas.enteringName);
        assertArrayEquals(new int[]{250, 150, 120, 100, 50}, HighScoreCanvas.footbagScores);
        assertEquals("ABO1J ", HighScoreCanvas.footbagNames[2].substring(0, 6));
        assertEquals(1, HighScoreCanvas.footbagLevels[2]);
        assertEquals("the chosen level stays", 1, game.difficulty);

        // Clearing the row in memory and loading again shows that the entry was saved.
        HighScoreCanvas.footbagScores[2] = 0;
        HighScoreCanvas.footbagNames[2] = "      ";
        entry.loadScores();
        assertEquals("saved", 120, HighScoreCanvas.footbagScores[2]);
        assertEquals("ABO1J ", HighScoreCanvas.footbagNames[2].substring(0, 6));

        HighScoreCanvas.newScore = 40;
        HighScoreCanvas.enteringName = true;
        game.nextState = 4;
        // The new screen is told apart by identity, since the previous entry also left nextState
        // at 11.
        Emulator.await("a new high-score screen", () -> game.resultScreen != entry && game.nextState == 11);
        assertFalse("below the fifth goes straight to the table", HighScoreCanvas.enteringName);
        Emulator.leaveTable(game);
        Emulator.mainMenu(game);
    }

    @Test
    public void theMenuShowsEachGamesTableAsStored() {
        for (int mode = 0; mode < 3; mode++) {
            // Each game's top row gets 1000 + mode at level 2. The line below clears those scores
            // in memory, so the menu's tables must come from storage.
            storeTable(mode, new int[]{1000 + mode, 150, 100, 50, 10}, new byte[]{2, 0, 0, 0, 0});
        }
        HighScoreCanvas.kickoffScores[0] = HighScoreCanvas.penaltyScores[0] = HighScoreCanvas.footbagScores[0] = 0;
        String[] games = {"Kickoff", "Penalty", "Footbag"};
        for (int mode = 0; mode < 3; mode++) {
            MenuScreen menu = Emulator.mainMenu(game);
            Emulator.choose(menu, 1);
            Emulator.choose(menu, mode);
            HighScoreCanvas table = Emulator.highScores(game);
            assertEquals(games[mode], HighScoreCanvas.modeName);
            assertFalse(HighScoreCanvas.enteringName);
            assertEquals(1000 + mode, HighScoreCanvas.scores[0]);
            assertEquals(2, HighScoreCanvas.levels[0]);
            Emulator.await("a drawn table", () -> table.frameCounter > 1);
            assertEquals("ace   ", HighScoreCanvas.names[0]);
            Emulator.leaveTable(game);
            assertEquals("back to the title", -1, game.titleScreen.screenState);
        }
    }

    @Test
    public void recordsKeepTheirLayoutAndReadBackUnchanged() throws Exception {
        HighScoreCanvas canvas = storeTable(0, SCORES, LEVELS);
        HighScoreCanvas.kickoffScores[1] = 300;
        HighScoreCanvas.kickoffNames[1] = "KICK.1";
        HighScoreCanvas.kickoffLevels[1] = 2;
        HighScoreCanvas.penaltyScores[3] = 16383;
        HighScoreCanvas.penaltyNames[3] = "PEN!  ";
        HighScoreCanvas.footbagScores[4] = 0;
        canvas.saveScores();

        // Record 1 holds all three tables in 225 bytes: five ranks of 45 bytes, each rank holding
        // a 15-byte block for Kickoff, Penalty and Footbag in turn.
        RecordStore store = RecordStore.openRecordStore("TrickSoccer2004HiScores", false);
        byte[] record = store.getRecord(1);
        store.closeRecordStore();
        assertArrayEquals(canvas.recordData, record);
        assertEquals(45 * 5, record.length);
        // A block is two 7-bit score bytes (high byte first), six name bytes, six zero bytes and
        // the level. For example, 300 is 2 × 128 + 44.
        assertArrayEquals(new byte[]{2, 44, 'K', 'I', 'C', 'K', '.', '1', 0, 0, 0, 0, 0, 0, 2}, slice(record, 45));
        // 16383 = 127 × 128 + 127, the most that two such bytes hold.
        assertArrayEquals(new byte[]{127, 127, 'P', 'E', 'N', '!', ' ', ' ', 0, 0, 0, 0, 0, 0, 0}, slice(record, 45 * 3 + 15));
        assertArrayEquals(new byte[]{0, 0, 'a', 'c', 'e', ' ', ' ', ' ', 0, 0, 0, 0, 0, 0, 0}, slice(record, 45 * 4 + 30));

        HighScoreCanvas.kickoffScores[1] = 0;
        HighScoreCanvas.kickoffNames[1] = "";
        HighScoreCanvas.kickoffLevels[1] = 0;
        HighScoreCanvas.penaltyScores[3] = 0;
        canvas.loadScores();
        assertEquals(300, HighScoreCanvas.kickoffScores[1]);
        assertEquals("KICK.1", HighScoreCanvas.kickoffNames[1].substring(0, 6));
        assertEquals(2, HighScoreCanvas.kickoffLevels[1]);
        assertEquals(16383, HighScoreCanvas.penaltyScores[3]);
        assertEquals("PEN!  ", HighScoreCanvas.penaltyNames[3].substring(0, 6));
    }

    static byte[] slice(byte[] record, int from) {
        byte[] block = new byte[15];
        System.arraycopy(record, from, block, 0, 15);
        return block;
    }

    @Test
    public void aTieRanksHigherOnlyAtAHigherLevel() {
        // Footbag levels 0, 0, 1, 0, 1 go with scores 250, 150, 100, 50, 10. Each tie lists score,
        // level and expected rank, with -1 for no place.
        byte[] levels = {0, 0, 1, 0, 1};
        // 100 at level 1 matches the stored 100 at level 1 and goes below it at rank 3, but at
        // level 2 it goes above at rank 2. Likewise, 10 at level 1 misses the table, while at
        // level 2 it takes rank 4.
        int[][] ties = {{100, 1, 3}, {100, 2, 2}, {10, 1, -1}, {10, 2, 4}};
        for (int[] tie : ties) {
            storeTable(2, SCORES, levels);
            HighScoreCanvas.newScore = tie[0];
            HighScoreCanvas.enteringName = true;
            game.difficulty = (byte) tie[1];
            HighScoreCanvas entry = new HighScoreCanvas(game);
            int rank = tie[2];
            assertEquals(rank >= 0, HighScoreCanvas.enteringName);
            if (rank < 0) {
                continue;
            }
            for (int frame = 0; frame < 10; frame++) {
                entry.paint(Emulator.frame());
            }
            // UP then FIRE confirms without any character entered, so the row is expected to hold
            // six spaces.
            Emulator.press(entry, Canvas.UP);
            Emulator.press(entry, Canvas.FIRE);
            assertEquals(tie[0], HighScoreCanvas.footbagScores[rank]);
            assertEquals(tie[1], HighScoreCanvas.footbagLevels[rank]);
            assertEquals("      ", HighScoreCanvas.footbagNames[rank]);
        }
    }
}
