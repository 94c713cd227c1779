/*
 * Shows a full-screen six-string board for one of three tuning presets and loops a MIDI reference
 * tone for the chosen string. The pointer and key handlers only raise pending flags. The run loop,
 * which must run on its own thread, handles those flags about every 10 ms: it updates the
 * selection, preset and indicator target, starts or stops the player, and asks for a repaint.
 * paint draws everything into an off-screen buffer, copies it to the screen, and moves the
 * indicator one pixel per frame while animating.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class TunerCanvas extends Canvas implements Runnable {
	private boolean running = true;
	private boolean animating = false;

	/**
	 * 1..6 is the selected string and 0 means none; paint leaves out the static line of the
	 * selected string.
	 */
	private int selectedString;
	/**
	 * Raised by the input handlers and cleared by run once handled; there is one flag per string.
	 */
	private boolean pendingString1;
	private boolean pendingString2;
	private boolean pendingString3;
	private boolean pendingString4;
	private boolean pendingString5;
	private boolean pendingString6;
	
	/**
	 * Y of the moving string line; paint steps it toward selectedString*19+23.
	 */
	private int indicatorY;
	
	/**
	 * Left edge of the 140-pixel board, centered on screen; for example a width of 240 gives
	 * 120-70=50, and narrow screens clamp it to 0.
	 */
	private static int boardX;
	
	/**
	 * Each row holds the title at index 0, then the note names of strings 1..6 at indexes 1..6.
	 */
	private String[][] presets = new String[3][7];
	private int presetIndex = 0;
	
	private int canvasWidth;
	private int canvasHeight;
	
	private boolean presetNextPending;
	private boolean presetPrevPending;
	private boolean exitRequested;
	
	private Image buffer;
	private BitmapFont font;
	private Player player;
	
	/**
	 * Called from the constructor and whenever paint sees a new width; it also reallocates the
	 * back buffer at the new size.
	 */
	private void updateSize() {
		canvasWidth = getWidth();
		canvasHeight = getHeight();
		boardX = canvasWidth / 2 - 140/2;
		if (boardX < 0)
			boardX = 0;
		buffer = Image.createImage(canvasWidth, canvasHeight);
	}
	
	TunerCanvas() {
		setFullScreenMode(true);
		
		presets[0][0] = "Guitar Standart Tuning";
		presets[0][1] = "E";
		presets[0][2] = "B";
		presets[0][3] = "G";
		presets[0][4] = "D";
		presets[0][5] = "A";
		presets[0][6] = "E";
		presets[1][0] = "Tune down S step";
		presets[1][1] = "D#";
		presets[1][2] = "A#";
		presets[1][3] = "F#";
		presets[1][4] = "C#";
		presets[1][5] = "G#";
		presets[1][6] = "D#";
		presets[2][0] = "Tune down 1 step";
		presets[2][1] = "D";
		presets[2][2] = "A";
		presets[2][3] = "F";
		presets[2][4] = "C";
		presets[2][5] = "G";
		presets[2][6] = "D";
								
		updateSize();
	}
	
	private void stopPlayer() {
		try {
			if (player != null) player.stop();
		} catch (MediaException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Closes any previous player, then builds the path from the preset folder and the string
	 * number, so preset 1, string 3 gives "/tune/es/3.mid". The tone loops until stopped. Errors
	 * are only printed.
	 */
	private void playTune(int preset, int num) {
		String u = "";
		stopPlayer();
		if (player != null) player.close();
		switch (preset) {
			case 0: u = "/tune/e/" + num + ".mid"; break;
			case 1: u = "/tune/es/" + num + ".mid"; break;
			case 2: u = "/tune/d/" + num + ".mid"; break;
		}
		try {
			player = Manager.createPlayer(this.getClass().getResourceAsStream(u), "audio/midi");
			player.realize();
			player.prefetch();
			player.setLoopCount(-1);
			player.start();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (MediaException e) {
			e.printStackTrace();
		} 		
	}
	
	public final void run() {
		running = true;
		while(running) {
			
			if (pendingString1) {
				if(selectedString != 1) {
					animating = true;
					selectedString = 1;
					// The target matches the static line positions in paint: string 1 gives 42 and
					// string 6 gives 137.
					indicatorY = selectedString * 19 + 23;
					repaint();
					playTune(presetIndex, selectedString);
				}
				else {
					animating = false;
					selectedString = 0;
					stopPlayer();
					repaint();
				}
				pendingString1 = false;
			}
			
			if (pendingString2) {
				if(selectedString != 2) {
					animating = true;
					selectedString = 2;
					indicatorY = selectedString * 19 + 23;
					repaint();
					playTune(presetIndex, selectedString);
				}
				else {
					animating = false;
					selectedString = 0;
					stopPlayer();
					repaint();
				}
				pendingString2 = false;
			}
			
			if (pendingString3) {
				if(selectedString != 3) {
					animating = true;
					selectedString = 3;
					indicatorY = selectedString * 19 + 23;
					repaint();
					playTune(presetIndex, selectedString);
				}
				else {
					animating = false;
					selectedString = 0;
					stopPlayer();
					repaint();
				}
				pendingString3 = false;
			}
			
			if (pendingString4) {
				if(selectedString != 4) {
					animating = true;
					selectedString = 4;
					indicatorY = selectedString * 19 + 23;
					repaint();
					playTune(presetIndex, selectedString);
				}
				else {
					animating = false;
					selectedString = 0;
					stopPlayer();
					repaint();
				}
				pendingString4 = false;
			}
			
			if (pendingString5) {
				if(selectedString != 5) {
					animating = true;
					selectedString = 5;
					indicatorY = selectedString * 19 + 23;
					repaint();
					playTune(presetIndex, selectedString);
				}
				else {
					animating = false;
					selectedString = 0;
					stopPlayer();
					repaint();
				}
				pendingString5 = false;
			}
			
			if (pendingString6) {
				if(selectedString != 6) {
					animating = true;
					selectedString = 6;
					indicatorY = selectedString * 19 + 23;
					repaint();
					playTune(presetIndex, selectedString);
				}
				else {
					animating = false;
					selectedString = 0;
					stopPlayer();
					repaint();
				}
				pendingString6 = false;
			}
			
			// Changing the preset is clamped to 0..2, clears the selection and stops the sound.
			if (presetPrevPending) {
				presetPrevPending = false;
				stopPlayer();
				if(presetIndex > 0) presetIndex--;
				animating = false;
				selectedString = 0;
				repaint();
			}
			if (presetNextPending) {
				stopPlayer();
				presetNextPending = false;
				if(presetIndex < 2) presetIndex++;
				animating = false;
				selectedString = 0;
				repaint();
			}
			
			// Keeps frames coming so paint can keep stepping indicatorY.
			if (animating) {
				repaint();
			}
			
			if (exitRequested) {
				exitRequested = false;
				// Hands the display back to the menu and starts its thread; setting running to
				// false then ends this loop.
				Main.disp.setCurrent(Main.menu);
				new Thread(Main.menu).start();
				stopPlayer();
				animating = false;
				selectedString = 0;
				running = false;
			}
			try {
				Thread.sleep(10);
				System.gc();
			} catch(InterruptedException e) {
				e.printStackTrace();
			}
		} //while
	} //Runnable
	
	/**
	 * Draws a 3-pixel dark band with a lighter 1-pixel line through its middle.
	 */
	private void drawStringLine(Graphics g, int y) {
		g.setColor(181, 181, 181);
		g.fillRect(boardX, y, 140, 3);
		g.setColor(228, 228, 228);
		g.drawLine(boardX, y + 1, boardX + 140, y + 1);
	}
	
	protected final void paint(Graphics g) {			
		// Only a change in width is detected, not a change in height.
		if (canvasWidth != getWidth())	updateSize();
		
		Graphics buf = buffer.getGraphics();
		// This is where font is first set; pointerPressed measures text with it, so at least one
		// paint must happen before a tap.
		font = new BitmapFont();
		font.loadFont("Tahoma10");
		
		// Clear background
		buf.setColor(0xffffff);
		buf.fillRect(0, 0, canvasWidth, canvasHeight);
		
		buf.setColor(0x452300);
		buf.fillRect(boardX, 35, 140, 115);
	
		int y = 36;
		buf.setColor(69, 35, 0);
		// Draws the string numbers 1..6 right of the board, 19 pixels apart, starting at y=36.
		for(int i = 1; i < 7; i++) {
			font.setColor(255, 0, 0, 0);
			font.drawText(buf, String.valueOf(i), boardX + 143, y);
			y += 19;
		}
		font.setColor(255, 0, 0, 0);
		font.drawText(buf, presets[presetIndex][0], canvasWidth/2 - font.textWidth(presets[presetIndex][0])/2, 5);

		// Note names sit left of the board, offset by the width of "C#", the widest name; the
		// offset shrinks to boardX so x never goes below 0.
		int xx = font.textWidth("C#");
		if (boardX - xx < 0) {
			xx = boardX;
		}
		
		font.drawText(buf, presets[presetIndex][1], boardX - xx, 36);
		font.drawText(buf, presets[presetIndex][2], boardX - xx, 55);
		font.drawText(buf, presets[presetIndex][3], boardX - xx, 74);
		font.drawText(buf, presets[presetIndex][4], boardX - xx, 93);
		font.drawText(buf, presets[presetIndex][5], boardX - xx, 112);
		font.drawText(buf, presets[presetIndex][6], boardX - xx, 131);
	
		int x = boardX;
		// Draws five fret bars 30 pixels apart, from boardX to boardX+120.
		for(int i = 0; i < 5; i++) {
			buf.setColor(153, 153, 51);
			buf.fillRect(x, 35, 4, 115);
			buf.setColor(204, 204, 51);
			buf.fillRect(x + 1, 35, 2, 115);
			x += 30;
		}
		
		if (selectedString != 1) {
			drawStringLine(buf, 42);
		}
		if (selectedString != 2) {
			drawStringLine(buf, 61);
		}
		if (selectedString != 3) {
			drawStringLine(buf, 80);
		}
		if (selectedString != 4) {
			drawStringLine(buf, 99);
		}
		if (selectedString != 5) {
			drawStringLine(buf, 118);
		}
		if (selectedString != 6) {
			drawStringLine(buf, 137);
		}
		
		
		// The line moves down while it is above the target and up while it is below target+2, so
		// it never rests. For string 2 the target is 61: starting from 42 it climbs one pixel per
		// frame, then alternates between 61 and 62, which makes the string appear to vibrate.
		if(animating) {
			if (indicatorY > selectedString * 19 + 23)
				indicatorY--;
			else if (indicatorY < selectedString * 19 + 25) 
				indicatorY++;
			drawStringLine(buf, indicatorY);
		}
		
		// The bar image takes the bottom 24 pixels, with the label right-aligned on it.
		buf.drawImage(MenuCanvas.barImage, 0, canvasHeight - 24, 0);
		font.loadFont("GothicRus16");
		font.setColor(255, 0, 100, 0);
		font.drawText(buf, "\u041d\u0430\u0437\u0430\u0434", canvasWidth - font.textWidth("\u041d\u0430\u0437\u0430\u0434 "), canvasHeight - 23);
		g.drawImage(buffer, 0, 0, 0);
	}
	

	protected final void pointerPressed(int x, int y) {
		// A tap on the label, within the bottom 23 pixels, requests exit. Each string has a
		// 14-pixel touch band around its line, for example 34..47 around 42.
		if ((x >= canvasWidth - font.textWidth("\u041d\u0430\u0437\u0430\u0434")) && (y > canvasHeight - 23))  exitRequested = true;
		
		if ((y >= 129) && (y <= 142)) pendingString6 = true;
		if ((y >= 110) && (y <= 123)) pendingString5 = true;
		if ((y >= 91) && (y <= 104))  pendingString4 = true;
		if ((y >= 72) && (y <= 85))   pendingString3 = true;
		if ((y >= 53) && (y <= 66))   pendingString2 = true;
		if ((y >= 34) && (y <= 47))   pendingString1 = true;
	}
	
	protected final void keyPressed(int keyCode) {
		// FIRE is matched but has no effect.
		switch (getGameAction(keyCode)) {
			case FIRE:			
				break;
		}
		switch (keyCode) {
			case KEY_NUM1:
				pendingString1 = true;
				break;
			case KEY_NUM2:
				pendingString2 = true;
				break;
			case KEY_NUM3:
				pendingString3 = true;
				break;
			case KEY_NUM4:
				pendingString4 = true;
				break;
			case KEY_NUM5:
				pendingString5 = true;
				break;			
			case KEY_NUM6:
				pendingString6 = true;
				break;
		}
		
		// Raw key codes -1 and -2 move to the previous and next preset.
		switch (keyCode) {
			case -1:
				presetPrevPending = true;
				break;
			case -2:
				presetNextPending = true;
				break;
		}
		
		// right soft key
		if(keyCode == -7)
			exitRequested = true;
	}		
}
