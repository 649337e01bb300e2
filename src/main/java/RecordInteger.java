import javax.microedition.rms.RecordStore;

/**
 * Settings store over a RecordStore: each record holds one int in 4 bytes, high byte first.
 * Record ids start at 1. A failed call is only printed.
 */
public class RecordInteger
{
   private RecordStore rs;

   /**
    * Opens the store, creating it when it does not exist yet.
    */
   public void openRecordStore(String name)
   {
      try
      {
         rs = RecordStore.openRecordStore(name, true);
      }
      catch (Exception e)
      {
         System.out.println(e);
      }
   }

   /**
    * Adds records holding value until the store holds count of them.
    */
   public void initRecord(int count, int value)
   {
      try
      {
         byte[] b = toBytes(value);
         while(rs.getNumRecords() < count)
         {
            rs.addRecord(b, 0, 4);
         }
      }
      catch (Exception e)
      {
         System.out.println(e);
      }
   }

   public int readRecord(int id)
   {
      try
      {
         byte[] b = rs.getRecord(id);
         return ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
      }
      catch (Exception e)
      {
         System.out.println(e);
      }
      return -1;
   }

   public void writeRecord(int id, int value)
   {
      try
      {
         rs.setRecord(id, toBytes(value), 0, 4);
      }
      catch (Exception e)
      {
         System.out.println(e);
      }
   }

   public void closeRecord()
   {
      try
      {
         rs.closeRecordStore();
      }
      catch (Exception e)
      {
         System.out.println(e);
      }
   }

   private byte[] toBytes(int value)
   {
      return new byte[] {(byte)(value >> 24), (byte)(value >> 16), (byte)(value >> 8), (byte)value};
   }
}
