/*
 * Stores and restores progress as one record of big-endian ints in the "save" record store.
 * saveGame gathers the budget, track progress, the player's country and bike, the shop slot values
 * and twelve upgrade levels into a fixed array, encodes it and writes record 1. loadGame reads the
 * ints back in the same order into the same fields. Both methods must keep that order in step.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;

public final class SaveManager
{

    public static void saveGame()
    {
        // The layout is: budget, highest track, country, bike, spare count, selected slot, then 12
        // upgrade levels. The last two of the 20 slots stay zero.
        int[] values = new int[20];
        values[0] = UpgradeShop.budget;
        values[1] = RaceScreen.highestTrack;
        // Index 0 of countryIndex and bikeIndex is the entry read here and written back by
        // loadGame.
        values[2] = Game.raceScreen.countryIndex[0];
        values[3] = Game.raceScreen.bikeIndex[0];
        values[4] = UpgradeShop.spareCount;
        values[5] = UpgradeShop.selectedSlot;
        // Flattens rows 1 to 4 of upgradeLevels, three per row; i = 7 maps to row 3, column 1.
        for(int i = 0; i < 12; i++)
            values[6 + i] = Game.garageScreen.upgradeLevels[1 + i / 3][i % 3];

        // Twenty ints, each written as 4 bytes by DataOutputStream, give an 80 byte record.
        byte[] data = encodeInts(values);
        String recordName = "save";
        RecordStore store = null;
        try
        {
            store = RecordStore.openRecordStore(recordName, true);
            // The first save adds the record to the empty store; later saves overwrite record 1.
            if(store.getNumRecords() == 0)
                store.addRecord(data, 0, data.length);
            else
                store.setRecord(1, data, 0, data.length);
            store.closeRecordStore();
        }
        catch(Exception ex)
        {
            // A store that opened but could not be written is closed again.
            RecordReader.close(store);
            System.out.println("save rms '" + recordName + "' error!");
        }
    }

    public static void loadGame()
    {
        byte[] data;
        // If there is no save, the method returns and every field keeps its current value.
        if((data = readRecord("save")) == null)
            return;
        ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
        DataInputStream dataInputStream = new DataInputStream(byteStream);
        try
        {
            int i;
            // The reads follow the order used by saveGame; the two trailing zero ints are never
            // read.
            UpgradeShop.budget = dataInputStream.readInt();
            RaceScreen.highestTrack = dataInputStream.readInt();
            Game.raceScreen.countryIndex[0] = dataInputStream.readInt();
            Game.raceScreen.bikeIndex[0] = dataInputStream.readInt();
            UpgradeShop.spareCount = dataInputStream.readInt();
            UpgradeShop.selectedSlot = dataInputStream.readInt();
            for(i = 0; i < 12; i++)
                Game.garageScreen.upgradeLevels[1 + i / 3][i % 3] = dataInputStream.readInt();
        }
        catch(IOException ex)
        {
            // A short record ends in an EOFException, which is an IOException. Fields read before
            // it keep their new values and the rest stay as they were.
            ex.printStackTrace();
        }
    }

    private static byte[] encodeInts(int[] values)
    {
        try
        {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(byteStream);
            for(int i = 0; i < values.length; i++)
                dataOutputStream.writeInt(values[i]);
            byte[] bytes = byteStream.toByteArray();
            dataOutputStream.close();
            return bytes;
        }
        catch(Exception ex)
        {
            return null;
        }
    }

    public static final byte[] readRecord(String recordName)
    {
        RecordStore store = null;
        try
        {
            store = RecordStore.openRecordStore(recordName, false);
            byte[] result = store.getRecord(1);
            store.closeRecordStore();
            return result;
        }
        catch(Exception ex)
        {
            // A store that opened but could not be read is closed again.
            RecordReader.close(store);
            // Works like RecordReader.readRecord, but also prints the store name when the read
            // fails.
            System.out.println("rms '" + recordName + "' not found!");
        }
        return null;
    }
}
