/*
 * Loads up to eight sounds from the /Sound.dat resource, one hex-encoded line per sound, into
 * Nokia Sound objects, and plays or stops them by index. loadSounds must run before playSound or
 * stopSound; until then, and for a bad index, their exceptions are swallowed.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.sound.SoundListener;

import java.io.InputStream;

public class SoundManager implements SoundListener {
	/**
	 * Static, so constructing any SoundManager enables playback for every instance.
	 */
	public static boolean enabled = false;
	private Sound sound[];
	public static byte soundData[][];
	
	public SoundManager() {
		enabled =  true;
	}
	
	public void playSound (int s_sound, int i_vol, int s_playmode, int i_loop){
		if (!enabled) {
			return;
		}
		try {
			// Only play mode 1 plays; stopSound acts only on mode 0.
			if (s_playmode == 1){
				sound[s_sound].setGain(i_vol);
				sound[s_sound].play(i_loop);
			}
		}
		catch (Exception e) {

		}
	}
	
	public final void soundStateChanged(Sound sound, int i) {	
	}
	
	public void stopSound(int s_sound, int s_playmode){
		try {
			if (s_playmode == 0){
				sound[s_sound].stop();
			}
		}
		catch (Exception e) {
		}
	}
	public void loadSounds(){
		readSoundData();
		sound = new Sound[soundData.length];
		for (int i = 0; i < sound.length; i++) {
			sound[i] = new Sound(soundData[i], 1);
			sound[i].setSoundListener(this);
			sound[i].init(soundData[i], 1);
		}
	}
	
	private byte[] hexToBytes(String hexData) throws Exception{		
		if (hexData.length()%2 != 0){
			throw(new Exception("Err 1"));
		}
		byte[] data = new byte[hexData.length()/2];
		String crrHex = null;
		for (int i=0;i<data.length;i++) {
			crrHex = hexData.substring(i*2,(i*2)+2);
			// Rejects a leading minus, which parseInt would accept.
			if (crrHex.charAt(0) == '-') {
				throw(new Exception("Err 2"));	
			}
			try {
				// The cast wraps values above 127: "ff" becomes -1.
				data[i] = (byte) Integer.parseInt(crrHex,16);
			} 
			catch (NumberFormatException e) {
				throw(new Exception("Err 3: "+crrHex));	
			}
		}
		return data;
	}

	// each line of /Sound.dat holds one sound as hex text
	private void readSoundData(){
		// Eight slots; a ninth line overflows the array and ends reading through the catch.
		soundData=new byte[8][0];
		StringBuffer tempData = new StringBuffer();
		int i = 0;
		int currCol = 0;
		int crrByte = 0;
		try {					
			InputStream is = "/Sound.dat".getClass().getResourceAsStream("/Sound.dat");
			if (is != null) {			
				while ((crrByte = is.read()) != -1) {					
					// Carriage returns are dropped and only a line feed ends a sound, so text
					// after the last line feed is never decoded.
					if ((crrByte == '\n') || (crrByte == 10) || (crrByte == 13)) {						
						if (crrByte == '\n') {						
							soundData[currCol++] = hexToBytes(tempData.toString());
							tempData = new StringBuffer();
						}
					}
					else {						
						tempData.append((char) crrByte);						
					}
				}
				is.close();
			}
		}
		catch (Exception e) {
		}
	}
	
	
}
