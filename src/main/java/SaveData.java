/*
 * Keeps one saved-game record in the record store named storeName plus "Busy Bar". The constructor
 * reads the first record into the fields, or, when reading fails, writes the current defaults as a
 * new record. save updates the fields and overwrites record 1. Both paths use the same layout of
 * five ints, a short version and four UTF strings, so reads and writes must keep this order.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Date;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class SaveData {
  public int score = 0;
  public int level = 0;
  public int lives = 0;
  /**
   * soundOn counts as on only when it equals 1, as isSoundOn checks.
   */
  public int difficulty = 3;
  public int soundOn = 1;
  public String storeName = "";
  public String playerName = "";
  public String mapName = "";
  public String itemList = "";
  public String timestamp = "";
  public short version;

  /**
   * The store name is groupId plus "Busy Bar". userId replaces the player name only when
   * non-empty, and it must not be null.
   */
  public SaveData(String groupId, String userId) {
	this.storeName = groupId;
    if(!userId.equals("")){
      this.playerName = userId;
    }
  	RecordStore recordStore=null;
	try {
		// Opening with create set to true makes the store exist, so the defaults branch can add to
		// it.
		recordStore = RecordStore.openRecordStore(this.storeName+"Busy Bar", true);
	    RecordEnumeration re = recordStore.enumerateRecords(null, null, true);
		// An empty store makes nextRecordId throw, which sends control to the defaults branch.
		byte b[] = recordStore.getRecord(re.nextRecordId());
		ByteArrayInputStream bais = new ByteArrayInputStream(b);
		DataInputStream dis = new DataInputStream(bais);
		this.score = dis.readInt();
		this.level = dis.readInt();
		this.lives = dis.readInt();
		this.difficulty = dis.readInt();
		this.soundOn = dis.readInt();
		this.version = dis.readShort();
		this.timestamp = dis.readUTF();
		this.playerName = dis.readUTF();
		this.mapName = dis.readUTF();
		this.itemList = dis.readUTF();
	    recordStore.closeRecordStore();
	}catch (Exception e) {
      // no saved record yet: write the defaults while the store is still open
      try {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        dos.writeInt(this.score);
        dos.writeInt(this.level);
        dos.writeInt(this.lives);
        dos.writeInt(this.difficulty);
        dos.writeInt(this.soundOn);
        dos.writeShort(0);
        // The timestamp is set only when defaults are written; save writes back whatever timestamp
        // the fields hold.
        this.timestamp = ""+(new Date()).getTime();
        dos.writeUTF(this.timestamp);
   		dos.writeUTF(this.playerName);
   		dos.writeUTF(this.mapName);
   		dos.writeUTF(this.itemList);
        dos.flush();
        dos.close();
        byte b[] = baos.toByteArray();
        // In a new store this becomes record 1, the id that save overwrites.
        recordStore.addRecord(b, 0, b.length);
      } catch (Exception e1) {}
	} finally{
		if(recordStore!=null)
			try {
				recordStore.closeRecordStore();
			} catch (Exception e) {}
	}

  }


  public final boolean isSoundOn(){
    return this.soundOn == 1;
  }

  public final void save(int newScore, int newLevel, int newLives, int difficulty,int soundOn, int version,String player, String map,
      String items) {
    RecordStore recordStore = null;
    this.score = newScore;
    this.level = newLevel;
    this.lives = newLives;
    this.difficulty = difficulty;
    this.soundOn = soundOn;
    // version goes through Short.parseShort before the try, so a value outside the short range
    // throws NumberFormatException to the caller.
    this.version = Short.parseShort(version+"");
    this.playerName = player;
    this.mapName = map;
  	this.itemList = items;
    try {
    	recordStore = RecordStore.openRecordStore(storeName+"Busy Bar", true);
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    DataOutputStream dos = new DataOutputStream(baos);
	    dos.writeInt(this.score);
	    dos.writeInt(this.level);
	    dos.writeInt(this.lives);
	    dos.writeInt(this.difficulty);
	    dos.writeInt(this.soundOn);
	    dos.writeShort(this.version);
	    dos.writeUTF(this.timestamp);
   		dos.writeUTF(this.playerName);
   		dos.writeUTF(this.mapName);
   		dos.writeUTF(this.itemList);
	    dos.flush();
	    dos.close();
	    byte b[] = baos.toByteArray();
	    // setRecord fails if record 1 is missing; the exception message is printed, and the fields
	    // keep the new values.
	    recordStore.setRecord(1, b, 0, b.length);
	} catch (Exception e) {
		System.out.println(e.getMessage());
	} finally{
		if(recordStore!=null)
			try {
				recordStore.closeRecordStore();
			} catch (Exception e) {}
	}
  }
}
