// Stand-in for the phone's Nokia UI API, which no registry serves: a canvas that fills the whole
// screen. The soft keys reach it as key codes -6 (left) and -7 (right).
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

	protected FullCanvas() {
		setFullScreenMode(true);
	}
}
