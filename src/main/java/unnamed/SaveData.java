package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * A static class for reading and writing game data from/to persistant storage.
 */
public final class SaveData {
    
    // Current viewed high score slot
    public static int currentSlot = 0;
    // 1 once mode B is open
    public static int modeBUnlocked = 0;
    // Normal scores
    public static String[] scoreNames = new String[] { "---", "---", "---", "---", "---" };
    /**
     * Parallel arrays: index i of scoreNames, scores, scoreRounds and scoreBonuses is one rank.
     * Every loop here assumes exactly five entries.
     */
    public static int[] scores = new int[] { 0, 0, 0, 0, 0 };
    public static int[] scoreRounds = new int[] { 0, 0, 0, 0, 0 };
    private static int[] scoreBonuses = new int[] { 0, 0, 0, 0, 0 };
    // Alternative scores
    public static String[] altScoreNames = new String[] { "---", "---", "---", "---", "---" };
    /**
     * Same layout as the normal tables, but stored in score_rms_b instead of score_rms_a.
     */
    public static int[] altScores = new int[] { 0, 0, 0, 0, 0 };
    public static int[] altScoreRounds = new int[] { 0, 0, 0, 0, 0 };
    private static int[] altScoreBonuses = new int[] { 0, 0, 0, 0, 0 };
    // A game with progress is saved, so it can be continued
    public static boolean canContinue = false;
    // Level 9 bonus of mode A given
    public static boolean modeABonusSeen = false;
    // Level 9 bonus of mode B given
    public static boolean modeBBonusSeen = false;
    // Game last lives slot A
    public static int livesSlotA;
    // Game last lives slot B
    public static int livesSlotB;



    /**
     * Initialize a save slot to A or B for a new session.
     * @param slotNr  the slot number to initialize, use 0 for A and 1 for B.
     */
    public static void initSlot(int slotNr) {
        // Reset stored values
        GameScreen.totalScore = 0;
        // playerName is not reset, so the reload below keeps the current name if it is non-blank.
        GameScreen.stage = 0;
        GameScreen.progress[0] = 0;
        GameScreen.progress[1] = 0;
        SaveData.canContinue = false;
        SaveData.modeBUnlocked = 0;
        SaveData.modeABonusSeen = false;
        SaveData.modeBBonusSeen = false;
        // While canContinue is false, as set above, saveGameInfo writes 4 and 8 regardless.
        SaveData.livesSlotA = 4;
        SaveData.livesSlotB = 8;


        // Save the empty slot to a record store
        saveCurrentState(slotNr);
        // Reload the state
        loadCurrentState(slotNr);
    }


    
    /**
     * Read the current game state from a record store.
     * @param slotNr  the save slot to read from: slot A is "curr_rms_a" and slot B is "curr_rms_b".
     * @return  true if the record store was read successfully, false if the state could not be read.
     */
    public static boolean loadCurrentState(int slotNr) {
        //Load information for game.
        loadGameInfo();
        
        // Reads game_info_rms first and ignores its result, so the return value reflects only the
        // slot record. slotNr must be 0 or 1.
        RecordStore rms = null;

        try {
            // Open a record store to read the state from
            if (slotNr == 0) {
                // A missing store is created empty. getRecord(1) then throws, and the method
                // returns false with GameScreen unchanged.
                rms = RecordStore.openRecordStore("curr_rms_a", true);
            }
            else if (slotNr == 1) {
                rms = RecordStore.openRecordStore("curr_rms_b", true);
            }

            // Get the stored data for the state from the record store's first record
            byte[] recData = rms.getRecord(1);

            // Extract the data from the stored bytes
            ByteArrayInputStream byteStream = new ByteArrayInputStream(recData);
            DataInputStream recStream = new DataInputStream(byteStream);

            // Keep an existing player name, otherwise take the stored one
            if (slotNr == 0) {
                // Take the stored name only when the in-memory one is null, empty or a single
                // space.
                if (GameScreen.playerName == null || GameScreen.playerName.equals("") || GameScreen.playerName.equals(" ")) {
                    GameScreen.playerName = recStream.readUTF();
                }
                else {
                    // The stored name must still be read so that the following ints line up with
                    // the record layout.
                    recStream.readUTF();
                }
                
                // Same order saveCurrentState writes: UTF name, score, rounds, bonus.
                GameScreen.totalScore = recStream.readInt();
                GameScreen.stage = recStream.readInt();
                // Only this slot's bonus entry is loaded; the other slot's entry is left as it is.
                GameScreen.progress[slotNr] = recStream.readInt();
            }
            else if (slotNr == 1) {
                if (GameScreen.playerName == null || GameScreen.playerName.equals("") || GameScreen.playerName.equals(" ")) {
                    GameScreen.playerName = recStream.readUTF();
                }
                else {
                    recStream.readUTF();
                }
                
                GameScreen.totalScore = recStream.readInt();
                GameScreen.stage = recStream.readInt();
                GameScreen.progress[slotNr] = recStream.readInt();
            }

            recStream.close();
            byteStream.close();
        }
        catch (IOException ex) {
            // A short record (EOFException) lands here, possibly after some fields were already
            // assigned.
            return false;
        }
        catch (RecordStoreException ex) {
            return false;
        }
        finally {
            // Close the record store
            try {
                // Runs on every path, including the early returns. Close errors are ignored so
                // they cannot change the result.
                if (rms != null) {
                    rms.closeRecordStore();
                }
            }
            catch (RecordStoreNotOpenException ex) {
            }
            catch (RecordStoreException ex) {
            }
        }

        return true;
    }

    
    
    /**
     * Save the current game state to a record store.
     * @param slotNr  the slot to save to: slot A is "curr_rms_a" and slot B is "curr_rms_b".
     * @return  true if the record store was written successfully, false if the state could not be written.
     */
    public static boolean saveCurrentState(int slotNr) {
        //Save game information
        saveGameInfo();
        
        // saveGameInfo's result is ignored, so this can return true even if game_info_rms was not
        // written.
        RecordStore rms = null;

        try {
            // Delete the old record store
            try {
                if (slotNr == 0) {
                    // Deleting first makes record 1 the only record, holding the newest data. A
                    // missing store is not an error.
                    RecordStore.deleteRecordStore("curr_rms_a");
                }
                else if (slotNr == 1) {
                    RecordStore.deleteRecordStore("curr_rms_b");
                }
            }
            catch (RecordStoreNotFoundException ex) {
            }
            
            // Open a record store to write the state to
            if (slotNr == 0) {
                rms = RecordStore.openRecordStore("curr_rms_a", true);
            }
            else if (slotNr == 1) {
                rms = RecordStore.openRecordStore("curr_rms_b", true);
            }

            // Write the data to a byte array
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream recStream = new DataOutputStream(byteStream);

            if (slotNr == 0) {
                // Record layout: writeUTF (2-byte length plus bytes), then three 4-byte ints. A
                // 3-letter ASCII name gives 5 + 12 = 17 bytes.
                recStream.writeUTF(GameScreen.playerName);
                recStream.writeInt(GameScreen.totalScore);
                recStream.writeInt(GameScreen.stage);
                recStream.writeInt(GameScreen.progress[slotNr]);
            }
            else if (slotNr == 1) {
                recStream.writeUTF(GameScreen.playerName);
                recStream.writeInt(GameScreen.totalScore);
                recStream.writeInt(GameScreen.stage);
                recStream.writeInt(GameScreen.progress[slotNr]);
            }


            recStream.flush();
            byte[] recData = byteStream.toByteArray();
            
            // Write the data to the record store
            try {
                // In the freshly created store record 1 does not exist yet, so setRecord throws
                // and addRecord creates it. The first record of a store gets ID 1.
                rms.setRecord(1, recData, 0, recData.length);
            } catch(InvalidRecordIDException irie) {
                rms.addRecord(recData, 0, recData.length);
            }
            
            recStream.close();
            byteStream.close();
        }
        catch (IOException ex) {
            return false;
        }
        catch (RecordStoreException ex) {
            return false;
        }
        finally {
            // Close the record store
            try {
                if (rms != null) {
                    rms.closeRecordStore();
                }
            }
            catch (RecordStoreNotOpenException ex) {
            }
            catch (RecordStoreException ex) {
            }
        }

        return true;
    }



    /**
     * Read game information from a record store.
     * @return  true if the record store was read successfully, false if the state could not be read.
     */
    public static boolean loadGameInfo() {        
        // Record 1 layout: modeBUnlocked int; canContinue and the two bonus booleans; livesSlotA and
        // livesSlotB ints. That is 4+1+1+1+4+4 = 15 bytes, and it must stay in step with
        // saveGameInfo.
        RecordStore rms = null;

        try {
            // Open a record store to read the state from
            rms = RecordStore.openRecordStore("game_info_rms", true);

            // Get the stored data for the state from the record store's first record
            byte[] recData = rms.getRecord(1);

            // Extract the data from the stored bytes
            ByteArrayInputStream byteStream = new ByteArrayInputStream(recData);
            DataInputStream recStream = new DataInputStream(byteStream);

            
            
            // Read all variables
            modeBUnlocked = recStream.readInt();
            canContinue = recStream.readBoolean();
            modeABonusSeen = recStream.readBoolean();
            modeBBonusSeen = recStream.readBoolean();
            livesSlotA = recStream.readInt();
            livesSlotB = recStream.readInt();

            recStream.close();
            byteStream.close();
        }
        catch (IOException ex) {
            return false;
        }
        catch (RecordStoreException ex) {
            // On a missing record or short data, fields not yet read keep their previous values.
            return false;
        }
        finally {
            // Close the record store
            try {
                if (rms != null) {
                    rms.closeRecordStore();
                }
            }
            catch (RecordStoreNotOpenException ex) {
            }
            catch (RecordStoreException ex) {
            }
        }

        return true;
    }
    
    
    /**
     * Save game information to a record store.
     * @return  true if the record store was written successfully, false if the information could not be written.
     */
    private static boolean saveGameInfo() {
        RecordStore rms = null;

        try {
            // Delete the old record store
            try {
                RecordStore.deleteRecordStore("game_info_rms");
            }
            catch (RecordStoreNotFoundException ex) {
            }
            
            // Open a record store to write the information to
            rms = RecordStore.openRecordStore("game_info_rms", true);

            // Write the data to a byte array
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream recStream = new DataOutputStream(byteStream);
            
            //To save game lives.
            if(SaveData.canContinue) {
                // Lives are captured only while canContinue is true, into the slot picked by
                // currentSlot. Otherwise both slots are reset to 4 and 8 before writing,
                // replacing stored lives.
                if(SaveData.currentSlot == 0) {
                    SaveData.livesSlotA = GameScreen.lives;
                }
                else if(SaveData.currentSlot == 1) {
                    SaveData.livesSlotB = GameScreen.lives;
                }
            }
            else {
                //Set default game lives
                SaveData.livesSlotA = 4;
                SaveData.livesSlotB = 8;
            }


            // Save all variables
            recStream.writeInt(modeBUnlocked);
            // Write order is the read order in loadGameInfo. A new field must go at the same
            // position in both.
            recStream.writeBoolean(canContinue);
            recStream.writeBoolean(modeABonusSeen);            
            recStream.writeBoolean(modeBBonusSeen);
            recStream.writeInt(livesSlotA);
            recStream.writeInt(livesSlotB);
            
            
            recStream.flush();
            byte[] recData = byteStream.toByteArray();
            
            // Write the data to the record store
            try {
                rms.setRecord(1, recData, 0, recData.length);
            } catch(InvalidRecordIDException irie) {
                rms.addRecord(recData, 0, recData.length);
            }
            
            recStream.close();
            byteStream.close();
        }
        catch (IOException ex) {
            return false;
        }
        catch (RecordStoreException ex) {
            return false;
        }
        finally {
            // Close the record store
            try {
                if (rms != null) {
                    rms.closeRecordStore();
                }
            }
            catch (RecordStoreNotOpenException ex) {
            }
            catch (RecordStoreException ex) {
            }
        }

        return true;
    }



    /**
     * Reset the high scores for normal game purposes.
     */
    public static void resetScores() {
        // Writes the emptied table to score_rms_a at once. A false return from saveScores goes
        // unnoticed, since only exceptions are caught.
        scoreNames = new String[] { "---", "---", "---", "---", "---" };
        scores = new int[] {0, 0, 0, 0, 0};
        scoreRounds = new int[] {0, 0, 0, 0, 0};
        scoreBonuses = new int[] {0, 0, 0, 0, 0};

        try {
            saveScores(0);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    
    /**
     * Reset the alternative high scores.
     */
    public static void resetAltScores() {
        // Same as resetScores, for score_rms_b.
        altScoreNames = new String[] { "---", "---", "---", "---", "---" };
        altScores = new int[] {0, 0, 0, 0, 0};
        altScoreRounds = new int[] {0, 0, 0, 0, 0};
        altScoreBonuses = new int[] {0, 0, 0, 0, 0};

        try {
            saveScores(1);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }



    /**
     * Record a score when a game has ended.
     * @param slotNr  the save slot: slot A (0) uses "score_rms_a" and slot B (1) uses "score_rms_b".
     */
    public static void recordScore(int slotNr) {
        // Name, score, rounds and bonus are re-read from the slot record, so saveCurrentState must
        // run before this. If loadScores fails, the in-memory tables are used as they are.
        int i2;
        int j2;
        int k2;

        //Read current game values. (Name, total score, total round and total bonus)
        loadCurrentState(slotNr);
        
        //Read existing score
        loadScores(slotNr);
        
        //Sorting of score - Bubble sort
        if (slotNr == 0 ) {
            for (i2 = 3; i2 >= 0; i2--){
                for (j2 = 0; j2 < i2; j2++){
                    // Each swap moves score, name, rounds and bonus together so the four arrays
                    // stay aligned per rank.
                    if (scores[i2] < scores[i2 + 1]) {
                        k2 = scores[i2];
                        scores[i2] = scores[i2 + 1];
                        scores[i2 + 1] = k2;

                        String sExchange = scoreNames[i2];
                        scoreNames[i2] = scoreNames[i2 + 1];
                        scoreNames[i2 + 1] = sExchange;
                        
                        int temp = scoreRounds[i2];
                        scoreRounds[i2] = scoreRounds[i2 + 1];
                        scoreRounds[i2 + 1] = temp;

                        temp = scoreBonuses[i2];
                        scoreBonuses[i2] = scoreBonuses[i2 + 1];
                        scoreBonuses[i2 + 1] = temp;
                    }
                }
            }
        }
        else if (slotNr == 1) {
            for (i2 = 3; i2 >= 0; i2--){
                for (j2 = 0; j2 < i2; j2++){
                    if (altScores[i2] < altScores[i2 + 1]) {
                        k2 = altScores[i2];
                        altScores[i2] = altScores[i2 + 1];
                        altScores[i2 + 1] = k2;

                        String sExchange = altScoreNames[i2];
                        altScoreNames[i2] = altScoreNames[i2 + 1];
                        altScoreNames[i2 + 1] = sExchange;

                        int temp = altScoreRounds[i2];
                        altScoreRounds[i2] = altScoreRounds[i2 + 1];
                        altScoreRounds[i2 + 1] = temp;

                        temp = altScoreBonuses[i2];
                        altScoreBonuses[i2] = altScoreBonuses[i2 + 1];
                        altScoreBonuses[i2 + 1] = temp;
                    }
                }
            }
        }



        //Merging of new score to existing if exists
        try {
            if(slotNr == 0) {
                // Insert at the first rank with a strictly lower score. A tie goes below the
                // existing entry, and a score not above any of the five is not recorded. E.g.
                // {50,40,30,20,10} with 35 gives {50,40,35,30,20}; 10 drops off. The table is
                // saved either way.
                for (i2 = 0; i2 < 5; i2++) {
                    if (scores[i2] < GameScreen.totalScore) {
                        // Shift from the bottom up so no entry is overwritten before it is copied.
                        // Entry 4 is discarded.
                        for (j2 = 3; j2 >= i2; j2--) {
                            scores[j2 + 1] = scores[j2];
                            scoreNames[j2 + 1] = scoreNames[j2];
                            scoreRounds[j2 + 1] = scoreRounds[j2];
                            scoreBonuses[j2 + 1] = scoreBonuses[j2];
                        }
    
                        scoreNames[i2] = GameScreen.playerName;
                        scores[i2] = GameScreen.totalScore;
                        scoreRounds[i2] = GameScreen.stage;
                        scoreBonuses[i2] = GameScreen.progress[slotNr];
    
                        // Without the break, the shifted entry below, also lower, would trigger
                        // another insertion.
                        break;
                    }
                }
            }
            else if(slotNr == 1) {
                for (i2 = 0; i2 < 5; i2++) {
                    if (altScores[i2] < GameScreen.totalScore) {
                        for (j2 = 3; j2 >= i2; j2--) {
                            altScores[j2 + 1] = altScores[j2];
                            altScoreNames[j2 + 1] = altScoreNames[j2];
                            altScoreRounds[j2 + 1] = altScoreRounds[j2];
                            altScoreBonuses[j2 + 1] = altScoreBonuses[j2];
                        }
    
                        altScoreNames[i2] = GameScreen.playerName;
                        altScores[i2] = GameScreen.totalScore;
                        altScoreRounds[i2] = GameScreen.stage;
                        altScoreBonuses[i2] = GameScreen.progress[slotNr];
    
                        break;
                    }
                }
            }

            // Save the new high scores
            saveScores(slotNr);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }



    /**
     * Read the high scores from a record store.
     * @param slotNr  the save slot to read from: slot A is "score_rms_a" and slot B is "score_rms_b".
     * @return  true if the record store was read successfully, false if the state could not be read.
     */
    public static boolean loadScores(int slotNr) {
        // Record holds five entries in rank order, each a UTF name plus three ints. A default
        // "---" entry takes 5 + 12 = 17 bytes, 85 for the table.
        RecordStore rms = null;

        try {
            // Open a record store to read the scores from
            if (slotNr == 0) {
                // A new empty store makes getRecord(1) throw, returning false with the arrays
                // unchanged.
                rms = RecordStore.openRecordStore("score_rms_a", true);
            }
            else if (slotNr == 1) {
                rms = RecordStore.openRecordStore("score_rms_b", true);
            }

            // Get the stored data from the record store's first record
            byte[] recData = rms.getRecord(1);

            // Extract the data from the stored bytes
            ByteArrayInputStream byteStream = new ByteArrayInputStream(recData);
            DataInputStream recStream = new DataInputStream(byteStream);

            // Read all variables
            for (int number = 0; number < 5; number++) {
                if (slotNr == 0) {
                    scoreNames[number] = recStream.readUTF();
                    scores[number] = recStream.readInt();
                    scoreRounds[number] = recStream.readInt();
                    scoreBonuses[number] = recStream.readInt();
                }
                else if (slotNr == 1) {
                    altScoreNames[number] = recStream.readUTF();
                    altScores[number] = recStream.readInt();
                    altScoreRounds[number] = recStream.readInt();
                    altScoreBonuses[number] = recStream.readInt();
                }
            }

            recStream.close();
            byteStream.close();
        }
        catch (IOException ex) {
            // If the record is short, entries read before the end stay overwritten and the rest
            // keep their old values.
            return false;
        }
        catch (RecordStoreException ex) {
            return false;
        }
        finally {
            // Close the record store
            try {
                if (rms != null) {
                    rms.closeRecordStore();
                }
            }
            catch (RecordStoreNotOpenException ex) {
            }
            catch (RecordStoreException ex) {
            }
        }

        return true;
    }



    /**
     * Save the high scores to a record store.
     * @param slotNr  the save slot to save to: slot A is "score_rms_a" and slot B is "score_rms_b".
     * @return  true if the record store was written successfully, false if the scores could not be written.
     */
    private static boolean saveScores(int slotNr) {
        RecordStore rms = null;

        try {
            // Delete the old record store
            try {
                if (slotNr == 0) {
                    // Deleted and recreated so the table is always record 1 of a one-record store.
                    RecordStore.deleteRecordStore("score_rms_a");
                }
                else if (slotNr == 1) {
                    RecordStore.deleteRecordStore("score_rms_b");
                }
            }
            catch (RecordStoreNotFoundException ex) {
            }
            
            // Open a record store to write the scores to
            if (slotNr == 0) {
                rms = RecordStore.openRecordStore("score_rms_a", true);
            }
            else if (slotNr == 1) {
                rms = RecordStore.openRecordStore("score_rms_b", true);
            }

            // Write the data to a byte array
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream recStream = new DataOutputStream(byteStream);

            // Written in the same entry and field order loadScores reads.
            for (int j = 0; j < 5; j++) {
                if (slotNr == 0) {
                    recStream.writeUTF(scoreNames[j]);
                    recStream.writeInt(scores[j]);
                    recStream.writeInt(scoreRounds[j]);
                    recStream.writeInt(scoreBonuses[j]);
                }
                else if (slotNr == 1) {
                    recStream.writeUTF(altScoreNames[j]);
                    recStream.writeInt(altScores[j]);
                    recStream.writeInt(altScoreRounds[j]);
                    recStream.writeInt(altScoreBonuses[j]);
                }
            }

            
            recStream.flush();
            byte[] recData = byteStream.toByteArray();
            
            // Write the data to the record store
            try {
                // Same setRecord/addRecord fallback as saveCurrentState.
                rms.setRecord(1, recData, 0, recData.length);
            } catch(InvalidRecordIDException irie) {
                rms.addRecord(recData, 0, recData.length);
            }
            
            recStream.close();
            byteStream.close();
        }
        catch (IOException ex) {
            return false;
        }
        catch (RecordStoreException ex) {
            return false;
        }
        finally {
            // Close the record store
            try {
                if (rms != null) {
                    rms.closeRecordStore();
                }
            }
            catch (RecordStoreNotOpenException ex) {
            }
            catch (RecordStoreException ex) {
            }
        }

        return true;
    }

}
