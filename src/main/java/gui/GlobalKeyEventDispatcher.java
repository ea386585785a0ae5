/*
 * Application-wide keyboard hotkeys. On each key release it checks the key code, and the Control
 * modifier for the Ctrl shortcuts. It then opens help, options, about or license dialogs through
 * Control, or issues find, print and page-turn commands through the command executor held by the
 * shared Config. At most one branch runs per event, tested top to bottom.
 */
package gui;

import java.awt.KeyEventDispatcher;
import java.awt.event.KeyEvent;

import org.jpedal.Display;
import org.jpedal.examples.simpleviewer.Commands;

import res.Config;
import res.Control;

public class GlobalKeyEventDispatcher implements KeyEventDispatcher {
	
	Config CONFIG;

	public GlobalKeyEventDispatcher(Config config) {
		CONFIG = config;
	}
		 
	/**
	 * Returning false for every event, handled or not, lets the keyboard focus manager go on
	 * delivering it to the focused component, so a hotkey never swallows the key.
	 */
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
	        	CONFIG.getCurrentGUI().getDecodePdf().setDisplayView(Display.SINGLE_PAGE, Display.DISPLAY_CENTERED);
	        	CONFIG.getComm().executeCommand(Commands.FIND, null);
	        }
	        else if(e.isControlDown() && e.getKeyCode() == KeyEvent.VK_I) {
	        	Control.ShowAboutBox(CONFIG);
	        }
	        else if(e.isControlDown() && e.getKeyCode() == KeyEvent.VK_L) {
	        	Control.ShowFormLizenzInfo(CONFIG);
	        }
	        else if(e.isControlDown() && e.getKeyCode() == KeyEvent.VK_P) {
	        	// Printing runs only when the loaded norm file grants print permission, and page
	        	// turns only with an open document; otherwise the key does nothing.
	        	if (CONFIG.getNORMFILE().getRecht_Print()) {
	        		CONFIG.getComm().executeCommand(Commands.PRINT, null);
	        	}
	        }
	        else if(e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_LEFT) {
	        	if (CONFIG.isDocumentOpen()) {
	        		CONFIG.getComm().executeCommand(Commands.BACKPAGE, null);
	        	}
	        }
	        else if(e.getKeyCode() == KeyEvent.VK_DOWN || e.getKeyCode() == KeyEvent.VK_RIGHT) {
	        	if (CONFIG.isDocumentOpen()) {
	        		CONFIG.getComm().executeCommand(Commands.FORWARDPAGE, null);
	        	}
	        }
	}

		return false;
	}
	
}
