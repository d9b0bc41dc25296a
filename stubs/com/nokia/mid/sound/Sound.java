// Stand-in for the phone's Nokia UI API tone player, which no registry serves. This host has no
// such player, so a Sound plays nothing.
package com.nokia.mid.sound;

public class Sound {

	public Sound(byte[] data, int type) {
	}

	public void init(byte[] data, int type) {
	}

	public void setSoundListener(SoundListener listener) {
	}

	public void setGain(int gain) {
	}

	public void play(int loop) {
	}

	public void stop() {
	}
}
