import javax.microedition.rms.RecordStore;

/**
 * Reads record 1 of a record store, either as raw bytes or as a string.
 */
public final class RecordReader
{

    /**
     * Returns null for a store or record that is missing or cannot be read.
     */
    public static byte[] readRecord(String recordName)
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
            close(store);
            return null;
        }
    }

    /**
     * Closes a store that was opened, if any; a failure to close is ignored.
     */
    static void close(RecordStore store)
    {
        try
        {
            if(store != null)
                store.closeRecordStore();
        }
        catch(Exception ex)
        {
        }
    }

    /**
     * Decodes as UTF-8, and uses the platform default encoding if that fails.
     */
    public static String readString(String recordName)
    {
        byte[] data;
        if((data = readRecord(recordName)) == null)
            return null;
        try
        {
            return new String(data, "UTF-8");
        }
        catch(Exception ex)
        {
            return new String(data);
        }
    }
}
