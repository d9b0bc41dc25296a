/*
 * Keeps one MIDI player per entry in musicFiles and starts a requested track only when no other
 * player is running. The constructor builds the players and then turns the enabled and
 * soundAvailable flags on. The listener callback turns both flags off or back on as the audio
 * device is lost or returned. Load errors are swallowed and leave null entries, which stopSound
 * and playSound check for.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class MusicPlayer extends SoundManager implements PlayerListener
{
    // fields
    private Player[] players;
    private VolumeControl[] volumeControls;
    private boolean soundAvailable;

    // list music filenames in this array
    public String[] musicFiles =
    {
        "Intro.mid"
    };

    // constructors
    public MusicPlayer()
    {
        // invoke superclass constructor
        super();

        // load sounds and enable playback
        loadSounds();
        enabled = true;
        soundAvailable = true;
    }

    // methods
    // load sounds and add player listeners
    public final void loadSounds()
    {
        // create array of media players
        int n = musicFiles.length;
        // Both arrays match musicFiles in length, so the indices passed to stopSound and playSound
        // must lie within it.
        players = new Player[n];
        volumeControls = new VolumeControl[n];
        for (int i = 0; i < n; i++)
        {
            try
            {
                InputStream inputStream = this.getClass().getResourceAsStream(musicFiles[i]);
                // If the resource is missing or createPlayer throws, the catch leaves this slot
                // null.
                this.players[i] = Manager.createPlayer(inputStream, "audio/midi");
                if (this.players[i] != null)
                {
                    // Realizing and prefetching here leaves the player in PREFETCHED, a state
                    // playSound accepts for starting.
                    this.players[i].realize();
                    this.players[i].prefetch();
                    this.players[i].setLoopCount(1);
                }
            }
            catch (Exception e) { }
            if (this.players[i] != null) this.players[i].addPlayerListener(this);
            try
            {
                // For a null player this call throws and the catch leaves the volume control null.
                this.volumeControls[i] = (VolumeControl)this.players[i].getControl("VolumeControl");
            }
            catch (Exception e) { }
        }
    }

    // stop specific music file
    public final void stopSound(int n, int volume)
    {
        // Only a running player is stopped.
        if (this.players[n] == null || this.players[n].getState() != Player.STARTED) return;
        try
        {
            this.players[n].stop();
        }
        catch (Exception e) { }
    }

    // play music file unless another one is already playing
    public final synchronized void playSound(int n, int volume, int numberTimes, int loops)
    {
        try
        {
            // If players[n] is null this throws, and the outer catch ends the call without
            // playing.
            this.players[n].setLoopCount(loops);
            boolean playing = false;
            int numberPlayers = this.musicFiles.length;
            // The scan stops at the first player in STARTED, so only one track can be playing.
            for (int i = 0; i < numberPlayers; i++)
            {
                if (this.players[i] == null || this.players[i].getState() != Player.STARTED) continue;
                playing = true;
                break;
            }
            if (playing || this.players[n] == null || !enabled || !this.soundAvailable) return;

            try
            {
                // Any state but PREFETCHED and REALIZED ignores the request.
                if (this.players[n].getState() != Player.PREFETCHED && this.players[n].getState() != Player.REALIZED) return;
                this.players[n].start();
            }
            catch (Exception e) { }
        }
        catch (Exception e)
        {
        }
    }

    // handle player listening actions
    public final void playerUpdate(Player player, String string, Object object)
    {
        // Only these two events change the flags; every other event is ignored.
        if (string == PlayerListener.DEVICE_UNAVAILABLE)
        {
            enabled = false;
            this.soundAvailable = false;
        }
        else if (string == PlayerListener.DEVICE_AVAILABLE)
        {
            enabled = true;
            this.soundAvailable = true;
        }
    }
}
