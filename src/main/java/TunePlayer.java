import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Wraps one media Player and realizes it at construction, so a later start() does not have to load
 * the media first.
 */
public final class TunePlayer implements PlayerListener {

    private Player player;
    private int loopCount = 1;
    private boolean deallocateOnEnd;

    public TunePlayer(String resourceName, String contentType)
            throws Exception {
        // Resources are looked up relative to class TunePlayer, in the default package, so the
        // name refers to a file at the jar root.
        this(Class.forName("TunePlayer").getResourceAsStream(resourceName),
                contentType);
    }

    public TunePlayer(InputStream inputStream, String contentType)
            throws Exception {
        // Create the player
        player = Manager.createPlayer(inputStream, contentType);
        player.realize();
        player.addPlayerListener(this);
    }

    // Plays the player, if the player is not already playing
    public final synchronized void play() {
        if (player == null) {
            return;
        }
        // A player that is already STARTED is left alone, so repeated calls do not restart the
        // tune mid-play.
        if (player.getState() != Player.STARTED) {
            try {
                player.setLoopCount(loopCount);
                player.start();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    // Plays the player (looped), if the player is not already playing
    public final void playLooped(int aLoopCount) {
        if (player == null) {
            return;
        }
        // The loop count is applied on the next start. Callers pass 1 to play the tune once.
        loopCount = aLoopCount;

        this.play();
    }

    // Stops the player if it is playing
    public final void stop() {
        if (player == null) {
            return;
        }
        if (player.getState() == Player.STARTED) {
            try {
                player.stop();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public final void playerUpdate(Player source, String event, Object eventData) {
        if (event.equals(PlayerListener.END_OF_MEDIA)) {
            if (deallocateOnEnd) {
                source.deallocate();
            }
        }
    }
}
