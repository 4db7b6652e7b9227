/*
 * Handles media player events, and only "deviceAvailable" acts: it preloads and plays music 0 with
 * -1 when sound is on, the game canvas state is 2 and no music is playing. Other event names are
 * compared but change nothing.
 */
package unnamed;

import com.ralsano.midlet.GameMIDlet;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

final class SoundListener implements PlayerListener
{
	public final void playerUpdate(Player player, String what, Object eventData)
	{
		int result = what.compareTo("deviceAvailable");
		if (result != 0)
		{
			result = what.compareTo("deviceUnavailable");
			if (result != 0)
			{
				result = what.compareTo("stopped");
				if (result != 0)
				{
					result = what.compareTo("endOfMedia");
				}
			}
		}
		else
		{
			if (GameCanvas.soundOn && GameMIDlet.midlet.gameCanvas.state == 2 && !SoundManager.isMusicPlaying())
			{
				SoundManager.preloadMusic((byte)0);
				SoundManager.playMusic((byte)0, -1);
			}
			if (GameCanvas.soundOn && GameMIDlet.midlet.gameCanvas.state == 4 && !SoundManager.isMusicPlaying())
			{
				return;
			}
		}
	}
}
