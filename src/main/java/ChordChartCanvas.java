import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class ChordChartCanvas extends Canvas implements Runnable{
		
	private boolean running = true;
	private static Vector rows, chords;
	private static int W = 0,H = 0;
	private static BitmapFont textRender;
	private int numnow = 0,indexnow = 0;
	
	private int[] ovalNum = new int[]{0,0,0,0,0,0};
	/* MIDI */
	private static Player player = null;
	private static String s;
    private static String[] notes = {"\u0083\0","","","","\u0030","<",""}; // note-off delta times: last string, arpeggio step
    private static String head = "MThd\0\0\0\u0006\0\0\0\u0001\0\u0060MTrk\0\0\0"; // format 0, one track, 96 ticks a quarter
    private static String head2 = "";
    private static String head3 = "\0\u00c0\u0019"; // program change: steel-string guitar
    private static String body = ""; 
    private static String foot = "\0\u00ff\u002f\0"; // end of track
    private static int r[][] = new int[7][3]; // [x][0] - fret, [x][1] - note
	private static int start;
	
	private Thread runner = null;
	private boolean down, up, back, left, right, select;
	
	
	public ChordChartCanvas(){
		setFullScreenMode(true);
		W = super.getWidth(); H = super.getHeight();
		start = (W/2 - 75); if(start < 0) start = 0;
	}	
	
	private static void drawGuitarHorizontal(Graphics g, int y){
		g.setColor(0xE4, 0xE4, 0xE4);
		g.drawLine(start, y+1, start + 150, y + 1);
		for(int c = start; c < start + 150; c+=3){
			g.setColor(0xb5, 0xb5, 0xb5);
	        g.fillRect(c, y, 2, 3);
		}
	}
	
	private static void drawGuitarNumbers(Graphics g){
		g.setColor(0x45,0x23,0x00);
		int y = 36;
		for(int c = 1; c < 7; c++){
			textRender.setColor(0xff, 0xff, 0, 0);
			textRender.drawText(g,""+c,start + 156,y);
			y += 19;
		}
	}
	
	private static void drawGuitarHead(Graphics g, int now, int last){
		int x = start + 14;
		g.setColor(0x45,0x23,0x00);
		for(int c = now; c < now + 5; c++){
			textRender.drawText(g,""+c,x,18);
			x += 30;
		}
	}

	protected final void paint(Graphics g){
		if(runner == null){
			runner = new Thread(this);
			runner.start();
		}		
		textRender = new BitmapFont();
        textRender.loadFont("Tahoma10");
        
		if(W != super.getWidth()) computeLayout();
		g.setFont ( Font.getFont(0,0,Font.SIZE_SMALL));
		g.setColor(0xff, 0xff, 0xff);
		g.fillRect(0,0,W,H);
		
		// rectangle chord 
		g.setColor(0x45,0x23,0x00);
		g.fillRect(start, 35, 150, 115);
		
		// guitar numbers
		drawGuitarNumbers(g);
		
		// steel 
		if(start - 10 >= 0){
			textRender.setColor(0xff, 0xff, 0, 0);
			textRender.drawText(g,"E",start - 10,36);
			textRender.drawText(g,"B",start - 10,55);
			textRender.drawText(g,"G",start - 10,74);
			textRender.drawText(g,"D",start - 10,93);
			textRender.drawText(g,"A",start - 10,112);
			textRender.drawText(g,"E",start - 10,131);
		}
		
		// vertical lines
		int verxnow = start;
		for(int c = 0; c < 6; c++){
			g.setColor(0x99, 0x99, 0x33);
			g.fillRect(verxnow, 35, 4, 115);
			g.setColor(0xcc, 0xcc, 0x33);
			g.fillRect(verxnow + 1, 35, 2, 115);
			verxnow += 30;
		}
		
		// active numbers
		for(int b = 0; b < 6; b++){
			String sor = rows.elementAt(indexnow).toString().substring(b,b + 1);
			if(sor.equals("x")) ovalNum[b] = -1;
			else ovalNum[b] = Integer.parseInt(sor);
		}
		
		// fret range shown in the head
		int min = 9, max = 0; int ver = 0;
		for(int b = 0; b < 6; b++){
			if(ovalNum[b] >  max && ovalNum[b] != -1 && ovalNum[b] != 0) max = ovalNum[b];
			if(ovalNum[b] <  min && ovalNum[b] != -1 && ovalNum[b] != 0) min = ovalNum[b];
		}
		int lon = (max - min + 1);
		if((min + lon - 1) > 5) ver = min - 1;
		drawGuitarHead(g, ver + 1, 18);
		
		// chord name
		g.setColor(0, 0, 0);
		textRender.setColor(0xff, 0xff, 0, 0);
		textRender.drawText(g,"\u0410\u043a\u043a\u043e\u0440\u0434: " + chords.elementAt(indexnow).toString(),start,0);
		
		// call middle horizontal line
		int y = 42;
		for(int c = 0; c < 6; c++){		
			// Circles
			if(ovalNum[c] != -1){
				// Linija gora
				g.setColor(0xb5, 0xb5, 0xb5);
		        g.fillRect(start,y,150,3);
		        g.setColor(0xE4, 0xE4, 0xE4);
		        g.drawLine(start, y+1, start + 150, y + 1);
		        
		        // Circles	
		        String sor = (ovalNum[c] - ver) + "";
		        int G = -40; int zad = 0;
		        if(sor.equals("0")) G = W + 50;
		        if(sor.equals("1")) G = 10;
		        if(sor.equals("2")) G = 40;
		        if(sor.equals("3")) G = 70;
		        if(sor.equals("4")) G = 100;
		        if(sor.equals("5")) G = 130;
		        G += start;
		    	zad = (c + 1) * 19 + 19;
		    	g.setColor(0xFF,0xFF,0xFF);
		    	g.fillArc(G,zad,12,12,0,360);
		    	g.setColor(0xFF,0,0);
		    	g.fillArc(G + 1,zad + 1,10,10,0,360);
			}
			else drawGuitarHorizontal(g,y);
			y+=19;
		}
		// arrows
		if(indexnow < chords.size() - 1){
			g.setColor(100,100,100);
			String sor = chords.elementAt(indexnow + 1)+">";
			int x  = start + 150 - textRender.textWidth(sor);
			textRender.drawText(g,sor,x,H-43);
		}
		if(indexnow > 0){
			g.setColor(100,100,100);
			String sor = "<" + chords.elementAt(indexnow - 1);
			int x  = start;
			textRender.drawText(g,sor,x,H-43);
		}
		
		// bar
		g.drawImage(MenuCanvas.barImage,0,H - 24,0);
		textRender.loadFont("GothicRus16");
		textRender.setColor(0xff, 0, 100, 0);
		textRender.drawText(g,"\u041d\u0430\u0437\u0430\u0434",W - textRender.textWidth("\u041d\u0430\u0437\u0430\u0434"),H - 23);
    }
	
	public static void setSongData(Vector rowsCall, Vector chordsCall) {
		rows = rowsCall;
		chords = chordsCall;
	}
	
	public final void run(){	
		running = true;
		indexnow = 0;
		numnow = 0;
		while(running) {										
			// down - blocking
			if(down){
				down = false;
				if(numnow < 7) numnow++;
				indexnow = 0;
				switch(numnow){
					case 0: setSongData(Main.cC, Main.cN);break;
					case 1: setSongData(Main.dC, Main.dN);break;
					case 2: setSongData(Main.eC, Main.eN);break;
					case 3: setSongData(Main.fC, Main.fN);break;
					case 4: setSongData(Main.gC, Main.gN);break;
					case 5: setSongData(Main.aC, Main.aN);break;
					case 6: setSongData(Main.bC, Main.bN);break;
					case 7: setSongData(Main.hC, Main.hN);break;
				}
	    		repaint();
			}
			
			// up
			if(up){
				up = false;
				if(numnow > 0) numnow--;
				indexnow = 0;
				switch(numnow){
					case 0: setSongData(Main.cC, Main.cN);break;
					case 1: setSongData(Main.dC, Main.dN);break;
					case 2: setSongData(Main.eC, Main.eN);break;
					case 3: setSongData(Main.fC, Main.fN);break;
					case 4: setSongData(Main.gC, Main.gN);break;
					case 5: setSongData(Main.aC, Main.aN);break;
					case 6: setSongData(Main.bC, Main.bN);break;
					case 7: setSongData(Main.hC, Main.hN);break;
				}
	    		repaint();
			}
			
			// back
			if(left){
				if(indexnow > 0) indexnow--;
				left = false;
	    		repaint();
			}
			
			// forward
			if(right){
				right = false;
				if(indexnow < rows.size() - 1) indexnow++;	    		
	    		repaint();
			}
			
			// exit
	    	if(back){
	    		back = false;
	    		running = false;
	    		runner = null;
	    		Main.disp.setCurrent(Main.menu);
	    		new Thread(Main.menu).start();	    		
	    	}
	    	if(select){
	    		r[0][0]=ovalNum[0];
	    		r[1][0]=ovalNum[1];
	    		r[2][0]=ovalNum[2];
	    		r[3][0]=ovalNum[3];
	    		r[4][0]=ovalNum[4];
	    		r[5][0]=ovalNum[5];
	    		
	    		r[5][1]=r[4][1]=r[3][1]=r[2][1]=r[1][1]=4;
	    		    		
	    		if(r[4][0]==-1&&r[3][0]==-1&&r[2][0]==-1&&r[1][0]==-1&&r[0][0]==-1) r[5][1]=0;
	    		if(r[3][0]==-1&&r[2][0]==-1&&r[1][0]==-1&&r[0][0]==-1) r[4][1]=0;
	    		if(r[2][0]==-1&&r[1][0]==-1&&r[0][0]==-1) r[3][1]=0;
	    		if(r[1][0]==-1&&r[0][0]==-1) r[2][1]=0;
	    		if(r[0][0]==-1) r[1][1]=0;
	    		
	    		r[0][1] = 0;
	    	    s = ""; body = ""; head2 = "";
	    	    
	    	    String sbrojpar = notes[r[5][1]];
	    	    char x = (char) (40 + r[5][0]);
	    	    if(r[5][0]!=-1) body += "\0"+"\u0090"+x+"^"+sbrojpar+"\u0080"+x+"\0"; //E 
	    	    
	    	    sbrojpar = notes[r[4][1]];
	    	    x = (char) (45 + r[4][0]);
	    	    if(r[4][0]!=-1) body += "\0"+"\u0090"+x+"^"+sbrojpar+"\u0080"+x+"\0"; //A
	    	    	    	    
	    	    sbrojpar = notes[r[3][1]];
	    	    x = (char) (50 + r[3][0]);
	    	    if(r[3][0]!=-1) body += "\0"+"\u0090"+x+"^"+sbrojpar+"\u0080"+x+"\0"; //d
	    	    
	    	    sbrojpar = notes[r[2][1]];
	    	    x = (char) (55 + r[2][0]);
	    	    if(r[2][0]!=-1) body += "\0"+"\u0090"+x+"^"+sbrojpar+"\u0080"+x+"\0"; //g
	    	    
	    	    sbrojpar = notes[r[1][1]];
	    	    x = (char) (59 + r[1][0]);
	    	    if(r[1][0]!=-1) body += "\0"+"\u0090"+x+"^"+sbrojpar+"\u0080"+x+"\0"; //h
	    	    
	    	    sbrojpar = notes[r[0][1]];
	    	    x = (char) (64 + r[0][0]);
	    	    if(r[0][0]!=-1) body += "\0"+"\u0090"+x+"^"+sbrojpar+"\u0080"+x+"\0"; //e	    	    	    	    
	    	    	    	    
	    	    head2 = (char) (body.length() + head3.length() + 4)+""; // length byte of the track data
	    	    s = head+head2+head3+body+foot;
	    	    
	    	    byte bt[] = s.getBytes();
	
		    	String type="audio/midi";
				
				InputStream  inputStream = new ByteArrayInputStream(bt);
		        
		        try { 
		    		if (player != null) {
		    		    player.close();
		    		} 
		    	    player = Manager.createPlayer( inputStream, type);
		    	    player.realize();
		    	    player.prefetch();
		            } 
		        catch ( Exception ex ) {
		        } 
				
		        try { 
		        	player.start(); 
		        	}
		        catch ( Exception ex ) {;}        
		        
		        select = false;  
	    	}
	    	try {	    	
	    		Thread.sleep(100);
	    		System.gc();
	    	}
	    	catch( InterruptedException ex ) {
	    		ex.printStackTrace();
	    	}        	
		}
	}

	

	protected final void pointerPressed(int x, int y) {
		if(x >= W - textRender.textWidth("\u041d\u0430\u0437\u0430\u0434") && y > H - 23) back = true;
	}
	
	protected final void keyPressed (int keyCode) {
    	switch (getGameAction(keyCode)) {
    	case Canvas.DOWN:       down = true;   	break;
    	case Canvas.UP:         up = true;		break;    	
    	case Canvas.LEFT: left = true; 		break;    	
    	case Canvas.RIGHT: right = true; 		break;
    	case Canvas.FIRE: select = true;				break;
    	}
    	if (keyCode == -7) back = true; // right soft key
    }   
	
	private void computeLayout() {
		W = super.getWidth();
		H = super.getHeight();
		start = (W/2 - 75); if(start < 0) start = 0;		
	}
	
}
