/*
 * Runs the MIDlet lifecycle. startApp calls TrialManager.start2 and, only when it returns false,
 * starts the logo canvas on a new thread and shows it. destroyApp saves progress by cancelling the
 * game canvas frame timer and passing BusyBarCanvas's static score, lives and day values to its
 * SaveData.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class MainMidlet extends MIDlet implements CommandListener {

	public Display display = Display.getDisplay(this);
	public LogoCanvas logoCanvas = new LogoCanvas(this);
	public BusyBarCanvas gameCanvas;
	
	public final void startGame() throws MIDletStateChangeException {
		
		// The logo canvas runs on its own thread, which is started before the canvas is made
		// current.
		logoCanvas.thread = new Thread(logoCanvas);
		logoCanvas.thread.start();
		display.setCurrent(logoCanvas);

	}

	public final void pauseGame() {
		
	}

	public final void saveState(boolean is_record) throws MIDletStateChangeException {
		try {
			gameCanvas.frameTimer.cancel();
			// A negative life count resets day to 1 before the values are written.
			if(BusyBarCanvas.lives<0){
				BusyBarCanvas.day=1;
			}
			// Any exception from cancelling the timer or saving is swallowed.
			BusyBarCanvas.saveData.save(BusyBarCanvas.currentScore, BusyBarCanvas.highScore, BusyBarCanvas.lastScore, BusyBarCanvas.lives, BusyBarCanvas.day, BusyBarCanvas.saveData.version, BusyBarCanvas.saveData.playerName,
		    		BusyBarCanvas.saveData.mapName, BusyBarCanvas.saveData.itemList );

		} catch (Exception e) {
		}
		System.gc();
	}
	
	
	
	public final void commandAction(Command command, Displayable displayable) {
	}



	public final void startApp() throws MIDletStateChangeException {
		if(!TrialManager.start2(this)){
			startGame();
		}
	}
	
	public final void pauseApp() {
    	if(!TrialManager.checkLicense())
    	    pauseGame();
	}

	public final void destroyApp(boolean unconditional) {
		saveStateSafely(unconditional);
	}
	
	/**
	 * Absorbs MIDletStateChangeException so that destroyApp, which declares none, can call
	 * saveState.
	 */
	public final void saveStateSafely(boolean is_record){
		try{
		  saveState(is_record);
		}catch(MIDletStateChangeException e){}
	}
	

	public final void quit() {
		// notifyDestroyed is called only when TrialManager.forceExpire returns false.
		if(!TrialManager.forceExpire())
		  notifyDestroyed();
	}

	public final void savePreference(String s_class, boolean b_is_demom) {
		TrialManager.expireWithMessage(s_class, b_is_demom);
	}

	public final boolean isActive() {
	    return TrialManager.trialMode;
	}

}
