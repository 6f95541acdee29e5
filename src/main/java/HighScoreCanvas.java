/*
 * Shows and keeps three top-five high score tables, one per game mode, and lets the player enter a
 * name for a new score. Callers set the static mode, newScore and enteringName before building the
 * canvas; the constructor points scores, names and levels at the chosen mode's arrays, loads every
 * mode's table from the record store and keeps enteringName only if newScore qualifies. paint then
 * draws either the table or a letter grid, and keyPressed moves the grid cursor, edits the name
 * and, on ok, inserts the entry and writes all tables back.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class HighScoreCanvas extends Canvas {
  
  /**
   * Scores, names and difficulty levels are parallel arrays per mode, kept in descending rank
   * order; names must be at least six bytes long for saveScores.
   */
  public static int[] kickoffScores = {250, 150, 100, 50, 10};
  public static int[] penaltyScores = {250, 150, 100, 50, 10};
  public static int[] footbagScores = {250, 150, 100, 50, 10};
  public static String[] kickoffNames = {
    "ace   ",
    "ace   ",
    "ace   ",
    "ace   ",
    "ace   ",
  };
  public static String[] penaltyNames = {"ace   ",
    "ace   ",
    "ace   ",
    "ace   ",
    "ace   ",
  };
  public static String[] footbagNames = {
    "ace   ",
    "ace   ",
    "ace   ",
    "ace   ",
    "ace   ",
  };
  public static byte[] kickoffLevels = {0, 0, 0, 0, 0};
  public static byte[] penaltyLevels = {0, 0, 0, 0, 0};
  public static byte[] footbagLevels = {0, 0, 0, 0, 0};
  /**
   * Indexed by stored level values, so levels must stay within 0..2.
   */
  public static String[] difficultyNames = {"easy", "normal", "hard"};
  // mode to be specified when starting this state
  public static int mode;
  public static int newScore;
  public TrickSoccer game;
  public Image backgroundImage;
  public static String modeName;
  // tables of the current mode, written to rms
  public static int[] scores;
  /**
   * These alias the chosen mode's arrays, so edits through them change that mode's table directly.
   */
  public static String[] names;
  public static byte[] levels;
  public int frameCounter = 0;
  // state variables for name input
  public static boolean enteringName = false;
  public String enteredName;
  public char currentChar;
  /**
   * Column counter for drawLetter, also reused as the loop index in keyPressed, saveScores and
   * loadScores.
   */
  public int charIndex = 0;
  // variables for rms
  public static RecordStore recordStore;
  public byte[] recordData;
  public int byteIndex;
  
  public HighScoreCanvas(TrickSoccer game) {
    setFullScreenMode(true);
    this.game = game;
    try {
      backgroundImage = Image.createImage("/main.png");
    } catch (Exception e) {
      System.out.println("exception: " + e);
    }
    // Only modes 0 to 2 select tables; any other value leaves scores, names and levels as they
    // were.
    switch (mode) {
      case 0: {
        modeName = "Kickoff";
        scores = kickoffScores;
        names = kickoffNames;
        levels = kickoffLevels;
        break;
      }
      case 1: {
        modeName = "Penalty";
        scores = penaltyScores;
        names = penaltyNames;
        levels = penaltyLevels;
        break;
      }
      case 2: {
        modeName = "Footbag";
        scores = footbagScores;
        names = footbagNames;
        levels = footbagLevels;
        break;
      }
    }
    
    // Loading fills the mode arrays in place, so the aliases set above see the stored values.
    loadScores();
    
    // determine if the new score makes it into the top 5
    if (enteringName) {
      // Qualifies by beating fifth place or tying it at a higher difficulty, e.g. 10 on hard beats
      // a stored 10 on easy.
      if (newScore > scores[4] || (newScore == scores[4] && game.difficulty > levels[4])) {
        currentChar = 'A';
        enteredName = "";
      } else {
        enteringName = false;
      }
    }
    frameCounter = 0;
  }
  
  public final void paint(Graphics g) {
    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
    // Resets the clip to the full 176x220 screen before the background is drawn.
    g.setClip(0,0,176,220);
    g.drawImage(backgroundImage,0,0,Graphics.TOP|Graphics.LEFT);
    game.drawBufferedRows(g,0,0,176,220,0x90606060);
    
    g.setColor(0x00ffff00);
    g.drawRect(0, 0, 175, 219);
    if (!enteringName) {
      drawHighscoreTable(g);
    } else {
      drawNameEntry(g);
    }
    
    // Counts painted frames; keyPressed ignores input until ten have passed.
    frameCounter++;
  }
  
  public final void drawHighscoreTable(Graphics g) {
    // Text here and below is drawn twice, a black copy offset by 2 pixels under the coloured one,
    // giving a shadow.
    g.setColor(0x00000000);
    g.drawString(modeName + " Top 5", 90, 50, Graphics.HCENTER|Graphics.TOP);
    g.setColor(0x00ffa000);
    g.drawString(modeName + " Top 5", 88, 48, Graphics.HCENTER|Graphics.TOP);
    for (int i = 0; i < 5; i++) {
      // Cuts the padded new names and the twelve-character loaded names down to six characters.
      names[i] = names[i].substring(0, 6);
      g.setColor(0x00000000);
      // Rows are 22 pixels apart starting at y 80; difficulty and score are right-aligned.
      g.drawString((i + 1) + "", 6, 80 + i * 22, Graphics.LEFT|Graphics.TOP);
      g.drawString(names[i], 20, 80 + i * 22, Graphics.LEFT|Graphics.TOP);
      g.drawString(difficultyNames[levels[i]], 134, 80 + i * 22, Graphics.RIGHT|Graphics.TOP);
      g.drawString("" + scores[i], 174, 80 + i * 22, Graphics.RIGHT|Graphics.TOP);
      g.setColor(0x00ffffff);
      g.drawString((i + 1) + "", 4, 80 + i * 22, Graphics.LEFT|Graphics.TOP);
      g.drawString(names[i], 18, 80 + i * 22, Graphics.LEFT|Graphics.TOP);
      g.drawString(difficultyNames[levels[i]], 132, 80 + i * 22, Graphics.RIGHT|Graphics.TOP);
      g.drawString("" + scores[i], 172, 80 + i * 22, Graphics.RIGHT|Graphics.TOP);
    }
  }
  
  public final void drawNameEntry(Graphics g) {
    g.setColor(0x00000000);
    g.drawString("New Highscore!", 88, 20, Graphics.HCENTER|Graphics.TOP);
    g.drawString("Enter your name:", 88, 46, Graphics.HCENTER|Graphics.TOP);
    g.setColor(0x00ffffff);
    g.drawString("New Highscore!", 86, 18, Graphics.HCENTER|Graphics.TOP);
    g.drawString("Enter your name:", 86, 44, Graphics.HCENTER|Graphics.TOP);
    
    // Three rows of 13: A-M, N-Z, then '0' to '<', whose last three codes show as punctuation;
    // charIndex restarts so every row begins at the left.
    charIndex = 0;
    for (char c = 'A'; c <= 'M'; c++) {
      drawLetter(g, c, 82);
    }
    charIndex = 0;
    for (char c = 'N'; c <= 'Z'; c++) {
      drawLetter(g, c, 106);
    }
    charIndex = 0;
    for (char c = '0'; c <= '<'; c++) {
      drawLetter(g, c, 130);
    }
    g.setColor(0x00000000);
    g.drawString("ok", 44, 154, Graphics.HCENTER|Graphics.TOP);
    g.drawString("del", 132, 154, Graphics.HCENTER|Graphics.TOP);
    // '(' and ')' are cursor values for the ok and del buttons, highlighted white when selected.
    if (currentChar == '(') {
      g.setColor(0x00ffffff);
    } else {
      g.setColor(0x00ffa000);
    }
    g.drawString("ok", 42, 152, Graphics.HCENTER|Graphics.TOP);
    if (currentChar == ')') {
      g.setColor(0x00ffffff);
    } else {
      g.setColor(0x00ffa000);
    }
    g.drawString("del", 130, 152, Graphics.HCENTER|Graphics.TOP);
    g.setColor(0x00000000);
    g.drawString(enteredName, 88, 180, Graphics.HCENTER|Graphics.TOP);
    g.setColor(0x00ffffff);
    g.drawString(enteredName, 86, 178, Graphics.HCENTER|Graphics.TOP);
  }
  
  public final void drawLetter(Graphics g, char c, int y) {
    // ':', ';' and '<' stand for '.', '_' and '!'
    char label = c;
    if (c == ':') label = '.';
    if (c == ';') label = '_';
    if (c == '<') label = '!';
    g.setColor(0x00000000);
    // Columns are 12 pixels apart; the shadow sits 2 pixels right and down of the coloured label.
    g.drawString(String.valueOf(label), 16 + charIndex * 12, y, Graphics.HCENTER|Graphics.TOP);
    if (currentChar == c) {
      g.setColor(0x00ffffff);
    } else {
      g.setColor(0x00ffa000);
    }
    g.drawString(String.valueOf(label), 14 + charIndex * 12, y - 2, Graphics.HCENTER|Graphics.TOP);
    charIndex++;
  }
  
  public final void keyPressed(int key) {
    // disable keys for 10 frames after state change, to avoid premature actions
    if (!enteringName) {
      // Outside name entry any key leaves the screen once ten frames have been painted, by setting
      // the game's next state to 13.
      if (frameCounter < 10) {
        return;
      } else {
        game.nextState = 13;
        return;
      }
    }
    switch (getGameAction(key)) {
      // Up moves to the row above in the same column; from the top row it jumps to ok (A-G) or del
      // (H-M), ok and del go to '3' and '9' on the bottom row, and a digit maps to the N-Z row,
      // e.g. '2' gives 'P'.
      case Canvas.UP: {
        if (currentChar == '(') {
          currentChar = '3';
        } else if (currentChar == ')') {
          currentChar = '9';
        } else if (currentChar >= 'A' && currentChar <= 'G') {
          currentChar = '(';
        } else if (currentChar >= 'H' && currentChar <= 'M') {
          currentChar = ')';
        } else if (currentChar >= 'N' && currentChar <= 'Z') {
          currentChar -= 13;
        } else {
          currentChar = (char) ('N' + (currentChar - '0'));
        }
        break;
      }
      // Left and right wrap within a row, e.g. A left gives M, and toggle between ok and del.
      case Canvas.LEFT: {
        if (currentChar == 'A') {
          currentChar = 'M';
        } else if (currentChar == 'N') {
          currentChar = 'Z';
        } else if (currentChar == '0') {
          currentChar = '<';
        } else if (currentChar == '(') {
          currentChar = ')';
        } else if (currentChar == ')') {
          currentChar = '(';
        } else {
          currentChar--;
        }
        break;
      }
      case Canvas.RIGHT: {
        if (currentChar == 'M') {
          currentChar = 'A';
        } else if (currentChar == 'Z') {
          currentChar = 'N';
        } else if (currentChar == '<') {
          currentChar = '0';
        } else if (currentChar == '(') {
          currentChar = ')';
        } else if (currentChar == ')') {
          currentChar = '(';
        } else {
          currentChar++;
        }
        break;
      }
      // Down is the reverse: ok goes to D, del to J, letters drop 13, N-Z map to the digit row,
      // and that row's first seven keys go to ok, the rest to del.
      case Canvas.DOWN: {
        if (currentChar == '(') {
          currentChar = 'D';
        } else if (currentChar == ')') {
          currentChar = 'J';
        } else if (currentChar >= 'A' && currentChar <= 'M') {
          currentChar += 13;
        } else if (currentChar >= 'N' && currentChar <= 'Z') {
          currentChar = (char) ('0' + (currentChar - 'N'));
        } else if (currentChar >= '0' && currentChar <= '6') {
          currentChar = '(';
        } else {
          currentChar = ')';
        }
        break;
      }
      
      case Canvas.FIRE: {
        // disable keys for 10 frames after entering the highscore, as well
        if (frameCounter < 10)
          return;
        if (!enteringName) {
          // it's not the entry screen, but the highscorelist
          // therefore just leave this screen
          game.nextState = 13;
        }
        // it's the enteringName screen instead
        if (currentChar == '(') {
          // put the new highscore in
          // first pad it
          enteredName += "      ";
          // Padding guarantees the inserted name has at least six bytes for saveScores.
          String nameBuffer;
          int scoreBuffer;
          byte levelBuffer;
          // The new entry is placed by carrying it down the list. At each slot it beats, it swaps
          // in, and the displaced entry becomes the one carried on. Lower entries shift down by
          // one and the fifth falls off. The carry reuses newScore and a copy of game.difficulty,
          // which hold the dropped entry afterwards, so the chosen level stays.
          byte newLevel = game.difficulty;
          // Example: scores 250,150,100,50,10 and newScore 120 leave 250,150,120,100,50, with 10
          // carried off the end.
          for (charIndex = 0; charIndex < 5; charIndex++) {
            if (newScore > scores[charIndex] || ((newScore == scores[charIndex]) && (newLevel > levels[charIndex]))) {
              nameBuffer = names[charIndex];
              scoreBuffer = scores[charIndex];
              levelBuffer = levels[charIndex];
              names[charIndex] = enteredName;
              scores[charIndex] = newScore;
              levels[charIndex] = newLevel;
              enteredName = nameBuffer;
              newScore = scoreBuffer;
              newLevel = levelBuffer;
            }
          }
          // saveScores writes the tables of all three modes, not only the current one.
          enteredName = "";
          saveScores();
          enteringName = false;
        } else if (currentChar == ')') {
          // delete a char
          if (enteredName.length() > 0) {
            enteredName = enteredName.substring(0, enteredName.length() - 1);
          }
        } else if (enteredName.length() < 6) {
          // add a char
          if (currentChar == ':') {
            // Grid codes map to text: ':' adds '.', ';' adds a space although it is shown as '_',
            // and '<' adds '!'.
            enteredName = enteredName + '.';
          } else if (currentChar == ';') {
            enteredName = enteredName + ' ';
          } else if (currentChar == '<') {
            enteredName = enteredName + '!';
          } else {
            enteredName = enteredName + currentChar;
          }
        }
        break;
      }
      
    }
  }
  
  public final void saveScores() {
    // One record of five 45-byte rows; each row holds a 15-byte block per mode: two score bytes,
    // six name bytes at offsets 2-7, and the level at offset 14, with offsets 8-13 left zero.
    recordData = new byte[45 * 5];
    for (charIndex = 0; charIndex < 5; charIndex++) {
      // Scores are split into two 7-bit bytes, so only 0..16383 round-trip; 250 is stored as 1 and
      // 122.
      recordData[45 * charIndex + 0] = (byte)((kickoffScores[charIndex] & 16256)>>7);
      recordData[45 * charIndex + 1] = (byte)(kickoffScores[charIndex] & 127);
      // getBytes must yield at least six bytes or the copy throws.
      byte[] nameBuf = kickoffNames[charIndex].getBytes();
      for (byteIndex = 0; byteIndex < 6; byteIndex++) {
        recordData[45 * charIndex + 2 + byteIndex] = nameBuf[byteIndex];
      }
      recordData[45 * charIndex + 14] = kickoffLevels[charIndex];
      
      recordData[45 * charIndex + 15 + 0] = (byte)((penaltyScores[charIndex] & 16256)>>7);
      recordData[45 * charIndex + 15 + 1] = (byte)(penaltyScores[charIndex] & 127);
      nameBuf = penaltyNames[charIndex].getBytes();
      for (byteIndex = 0; byteIndex < 6; byteIndex++) {
        recordData[45 * charIndex + 15 + 2 + byteIndex] = nameBuf[byteIndex];
      }
      recordData[45 * charIndex + 15 + 14] = penaltyLevels[charIndex];
      
      recordData[45 * charIndex + 30 + 0] = (byte)((footbagScores[charIndex] & 16256)>>7);
      recordData[45 * charIndex + 30 + 1] = (byte)(footbagScores[charIndex] & 127);
      nameBuf = footbagNames[charIndex].getBytes();
      for (byteIndex = 0; byteIndex < 6; byteIndex++) {
        recordData[45 * charIndex + 30 + 2 + byteIndex] = nameBuf[byteIndex];
      }
      recordData[45 * charIndex + 30 + 14] = footbagLevels[charIndex];
    }
    try {
      // try to write to rms
      recordStore = RecordStore.openRecordStore("TrickSoccer2004HiScores", true);
      // The tables are kept in record 1, overwritten when any record exists and added when the
      // store is empty.
      if (recordStore.getNumRecords() > 0) {
        recordStore.setRecord(1, recordData, 0, 45 * 5);
      } else {
        recordStore.addRecord(recordData, 0, 45 * 5);
      }
      recordStore.closeRecordStore();
    } catch (Exception e) {
      // Failures are only printed, so the scores then stay in memory only.
      System.out.println("Exception: " + e);
    }
    
  }
  
  public final void loadScores() {
    try {
      // try to load from rms
      recordStore = RecordStore.openRecordStore("TrickSoccer2004HiScores", true);
      if (recordStore.getNumRecords() > 0) {
        recordData = recordStore.getRecord(1);
        if (recordData != null) {
          // Twelve bytes but only the first six are filled, so each loaded name is six characters
          // plus zero bytes, trimmed later by drawHighscoreTable.
          byte[] nameBuf = new byte[12];
          for (charIndex = 0; charIndex < 5; charIndex++) {
            // read kickoff data
            kickoffScores[charIndex] = (recordData[45 * charIndex + 0] << 7) + recordData[45 * charIndex + 1];
            for (byteIndex = 0; byteIndex < 6; byteIndex++) {
              nameBuf[byteIndex] = recordData[45 * charIndex + 2 + byteIndex];
            }
            kickoffNames[charIndex] = new String(nameBuf);
            kickoffLevels[charIndex] = recordData[45 * charIndex + 14];
            
            // read penalty data
            penaltyScores[charIndex] = (recordData[45 * charIndex + 15 + 0] << 7) + recordData[45 * charIndex + 15 + 1];
            for (byteIndex = 0; byteIndex < 6; byteIndex++) {
              nameBuf[byteIndex] = recordData[45 * charIndex + 15 + 2 + byteIndex];
            }
            penaltyNames[charIndex] = new String(nameBuf);
            penaltyLevels[charIndex] = recordData[45 * charIndex + 15 + 14];
            
            // read footbag data
            footbagScores[charIndex] = (recordData[45 * charIndex + 30 + 0] << 7) + recordData[45 * charIndex + 30 + 1];
            for (byteIndex = 0; byteIndex < 6; byteIndex++) {
              nameBuf[byteIndex] = recordData[45 * charIndex + 30 + 2 + byteIndex];
            }
            footbagNames[charIndex] = new String(nameBuf);
            footbagLevels[charIndex] = recordData[45 * charIndex + 30 + 14];
          }
        } else {
          // no stored data, write the defaults
          saveScores();
        }
      } else {
        saveScores();
      }
      recordStore.closeRecordStore();
    } catch (Exception e) {
      // On any failure the tables keep whatever values they held, the defaults or rows already
      // read.
      System.out.println("Exception: " + e);
    }
  }
  
}
