/*
 * Plays one looping MIDI background track through a single static Player shared by all instances.
 * loadMusic creates it, resumeMusic applies volumeLevel and starts it, stopMusic halts it and
 * releaseMusic frees it, and playback errors are swallowed or printed.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MusicPlayer {
	public static boolean musicEnabled = false;
	private static Player player = null;
	private VolumeControl volumeControl;
	public static int volumeLevel = 0;

	public final void loadMusic() {
		if (musicEnabled && player == null) {
			try {
				InputStream midiStream = this.getClass().getResourceAsStream(
						"/7s_Bg.mid");
				player = Manager.createPlayer(midiStream, "audio/midi");
				player.realize();
				player.prefetch();
				// A loop count of -1 repeats the track without end.
				player.setLoopCount(-1);
			} catch (Exception ignored) {
			}
			// This is a separate try: if the player could not be built, the lookup fails and
			// volumeControl stays null.
			try {
				this.volumeControl = (VolumeControl) player
						.getControl("VolumeControl");
			} catch (Exception ignored) {
			}
		}
	}

	public static void stopMusic() {
		try {
			if (player == null) {
				return;
			}
			player.stop();
		} catch (Exception ignored) {
		}
	}

	public final void resumeMusic() {
		try {
			if (this.volumeControl != null) {
				this.volumeControl.setLevel(volumeLevel);
			}
			if (player == null) {
				return;
			}
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void releaseMusic() {
		try {
			if (player == null) {
				return;
			}
			player.deallocate();
			player.close();
			// Nulling the player lets a later loadMusic build a new one.
			player = null;
		} catch (Exception exception) {
			System.out.println("playMusic exception " + exception);
		}
	}
}
