package gui;

import java.awt.KeyEventDispatcher;
import java.awt.event.KeyEvent;

import res.Config;
import res.Control;

public class GlobalKeyEventDispatcher implements KeyEventDispatcher {
	
	Config CONFIG;

	public GlobalKeyEventDispatcher(Config config) {
		CONFIG = config;
	}
		 
	public boolean dispatchKeyEvent(KeyEvent e) {
		
		// Hotkeys
	    if(e.getID() == KeyEvent.KEY_RELEASED) {
	    	
	        if(e.getKeyCode() == KeyEvent.VK_F1) {
	        	Control.ShowHelp(CONFIG);
	        }
	        else if(e.isControlDown() && e.getKeyCode() == KeyEvent.VK_E) {
	        	Control.ShowFormOptionen(CONFIG);
	        }
	        else if(e.isControlDown() && e.getKeyCode() == KeyEvent.VK_F) {
	        	CONFIG.getCurrentGUI().getDecodePdf().setDisplayView(1, 2);
	        	CONFIG.getComm().executeCommand(12, null);
	        }
	        else if(e.isControlDown() && e.getKeyCode() == KeyEvent.VK_I) {
	        	Control.ShowAboutBox(CONFIG);
	        }
	        else if(e.isControlDown() && e.getKeyCode() == KeyEvent.VK_L) {
	        	Control.ShowFormLizenzInfo(CONFIG);
	        }
	        else if(e.isControlDown() && e.getKeyCode() == KeyEvent.VK_P) {
	        	if (CONFIG.getNORMFILE().getRecht_Print()) {
	        		CONFIG.getComm().executeCommand(6, null);
	        	}
	        }
	        else if(e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_LEFT) {
	        	if (CONFIG.isDocumentOpen()) {
	        		CONFIG.getComm().executeCommand(52, null);
	        	}
	        }
	        else if(e.getKeyCode() == KeyEvent.VK_DOWN || e.getKeyCode() == KeyEvent.VK_RIGHT) {
	        	if (CONFIG.isDocumentOpen()) {
	        		CONFIG.getComm().executeCommand(53, null);
	        	}
	        }
	}

		return false;
	}
	
}
