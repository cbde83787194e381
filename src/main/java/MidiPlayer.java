import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public class MidiPlayer  implements PlayerListener {

	public boolean ignoreEvents = false;
	
	public Player player = null;	
	
	public final void load(String audioPath){
		try{
			// Any failure leaves player null or half set up. play and stopPlayback then do nothing
			// or ignore the error.
			player = Manager.createPlayer(getClass().getResourceAsStream(audioPath), "audio/midi");
			player.addPlayerListener(this);
			player.realize();
			player.prefetch();
		} catch (Exception e) {}
	}
	
	public final void stopPlayback(){
		if (player != null) {
			try {
				player.stop();
			} catch (Exception e) {}
		}
	}
	
	public final void play(){
		if (player != null) {
			try {
				player.start();				
			} catch (Exception e) {}
		}		
	}
	
	/**
	 * Called for every player event but the stop that stopPlayback asks for, so with sound on the
	 * music starts again after it ends. Setting ignoreEvents turns this off.
	 */
	public final void playerUpdate(Player player, String event, Object eventData) {
		if (!ignoreEvents && !STOPPED.equals(event)) {
			if (GameConfig.soundOn) {
				try {
					player.start();
				} catch (Exception e) {
				}
			} else {
				try {
					player.stop();
				} catch (Exception ex) {
				}
			}
		}
	}

}
