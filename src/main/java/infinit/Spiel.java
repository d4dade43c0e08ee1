/*
 * Runs the game: a menu to load a saved game or set the values for a new one, then a play loop
 * with a board view and an inventory view, driven by mouse and key listeners. All state is static
 * and shared by the listener callbacks, the main loop and a clock thread. The flags menu and
 * inventar choose which handler and which painter apply. Each recorded turn end adds a snapshot
 * from save() to the deque spe; back, forward and restore reload snapshots through load. When play
 * ends, the deque can be written under a name the user enters.
 */
package infinit;

import basis.Farbe;
import basis.Inventar;
import basis.Pos;
import basis.Stein;

import cbge.CBError;
import cbge.CBScreen;
import cbge.CBThread;
import cbge.data.CBStream;
import cbge.event.CBKeyAdapter;
import cbge.event.CBMouseAdapter;
import cbge.graphics.CBText;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.HashMap;
import java.util.Stack;

import javax.swing.JOptionPane;

public class Spiel {

	/**
	 * Set by Escape in the menu; it ends the main loop, after which the screen is destroyed.
	 */
	static boolean ende;
	
	/**
	 * menu selects the menu view; shot makes play skip painting while the screenshot notice is
	 * shown.
	 */
	static boolean menu, shot;
	static String loaded;
	/**
	 * Save names shown in the menu; off is the index of the first one shown, and game is the
	 * chosen index, or -1 for a new game.
	 */
	static String[] saves;
	static int off, game;
	/**
	 * Values set in the menu and passed to Feld.init and Inventar.init for a new game; the menu
	 * keeps d at least 1 and pw and ps at least 0.
	 */
	static int d, pw, ps;
	
	/**
	 * Mouse position and board origin when a right-button drag starts; play moves the origin by
	 * how far the mouse has moved since then.
	 */
	static int fx, fy, fox, foy;
	
	/**
	 * zug counts half-moves, and its parity picks the side to move outside analysis; a nonzero
	 * flagge stops the clock; analyse is 0 in normal play, and 1 or 2 in analysis, where it fixes
	 * the side to move.
	 */
	static int zug, flagge, analyse;
	
	/**
	 * move is true while a right-button drag is active; save becomes true once a turn has been
	 * recorded, and only then does play offer the save dialog.
	 */
	static boolean move, inventar, save;
	static Stein hand;
	/**
	 * The field the carried stone came from; its z stays negated until clearRef.
	 */
	static Feld ref;
	/**
	 * Snapshot deque used as a ring: the last entry is the current state, and the front holds
	 * undone states.
	 */
	static ArrayDeque<Speicher> spe;
	
	static double zeitWeiss, zeitSchwarz;
	
	public static void main(String[] args) {
		if(args.length>1){
			// With two arguments, they are the window width and height; otherwise the screen is
			// full size.
			CBScreen.build(Integer.parseInt(args[0]), Integer.parseInt(args[1]));
		}else{
			CBScreen.buildFull();
		}
		
		CBScreen.addMouseListener(new CBMouseAdapter() {
			private static final long serialVersionUID = 1L;
			@Override
			public void mouseWheel(int r){
				double x = CBScreen.getMouseX();
				double y = CBScreen.getMouseY();
				if(menu){
					// Keeps off between 0 and saves.length-1; with no saves, min gives -1 and max
					// then gives 0.
					off = Math.max(Math.min(off+r, saves.length-1),0);
				}else{
					if(inventar&&x>(Inventar.aw-1)*100&&x<(Inventar.aw+1)*100+2*Inventar.gap&&y<200){
						Inventar.pfeil(zugFarbe(),r);
					}
					if(!inventar){
						if(hand==null){
							double oxo = Feld.ox, oyo = Feld.oy, ro = Feld.r;
							// The zoom keeps the point under the mouse fixed; for example, x=100,
							// ox=0, r=10 and r=-1 give r=12 and ox=100+(0-100)/10*12=-20.
							Feld.r = Math.max(5,Math.min(CBScreen.getWidth()/2,Feld.r*Math.pow(1.2, -r)));
							Feld.ox = (int) (x+(oxo-x)/ro*Feld.r);
							Feld.oy = (int) (y+(oyo-y)/ro*Feld.r);
						}else{
							hand.turn(r);
						}
					}
				}
			}
			@Override
			public void mousePressed(MouseEvent e){
				if(menu){
					menu(e);
				}else if(inventar){
					inventar(e);
				}else{
					feld(e);
				}
			}
			private void menu(MouseEvent e){
				int x = e.getX();
				int y = e.getY();
				if(x<CBScreen.getWidth()/2){
					// Rows are 30 pixels high, and the first entry is drawn at baseline 120; for
					// example, y=110 gives (40)/30-1=0.
					int q = (y-70)/30-1;
					if(x<CBScreen.getWidth()/2-50&&q>=0&&q+off<saves.length){
						game = q+off;
						menu = false;
					}
				}else{
					x -= CBScreen.getWidth()/2;
					// The left three columns of the right half give -100, -10 and -1, and the
					// right three, measured from the right edge, give +100, +10 and +1; for
					// example, a relative x of 70 gives -10.
					int z=0;
					if(x<50){
						z = -100;
					}else if(x<100){
						z = -10;
					}else if(x<150){
						z = -1;
					}else{
						x = CBScreen.getWidth()/2-x;
						if(x<50){
							z = 100;
						}else if(x<100){
							z = 10;
						}else if(x<150){
							z = 1;
						}
					}
					
					// Bands of 90 pixels from y=125 adjust distance, then both pw and ps, then ps
					// alone; below 425 starts a new game.
					if(y>125){
						if(y<215){
							// Distance ignores steps of 100, which is why paint draws no "<<<" or
							// ">>>" for its row.
							if(Math.abs(z)<100) d += z;
							if(d<1) d = 1;
						}else if(y<305){
							pw += z;
							if(pw<0) pw = 0;
							ps += z;
							if(ps<0) ps = 0;
						}else if(y<395){
							ps += z;
							if(ps<0) ps = 0;
						}else if(y>425){
							game = -1;
							menu = false;
						}
					}
				}
			}
			private void feld(MouseEvent e){
				int b = e.getButton();
				int x = e.getX(), y = e.getY();
				
				if(b==MouseEvent.BUTTON1&&x<120&&y<50&&hand==null){
					zugende();
					return;
				}
				
				if(b==MouseEvent.BUTTON1&&x>CBScreen.getWidth()-120&&y<50&&hand==null){
					// Analysis starts with the side that is currently to move.
					if(analyse==0){
						analyse = zugFarbe() ? 1 : 2;
					}else{
						analyse = 0;
					}
					return;
				}
				
				// The bottom trapezoid is the inventory button: a carried stone goes back to the
				// inventory, and only a left click opens it.
				if(x>CBScreen.getWidth()/2-90&&x<CBScreen.getWidth()/2+90&&y>CBScreen.getHeight()-50){
					clearRef();
					if(hand!=null){
						Inventar.put(hand);
						hand = null;
					}
					if(b==MouseEvent.BUTTON1) openInv();
					return;
				}
				
				if(b==MouseEvent.BUTTON3){
					fx = e.getX();
					fy = e.getY();
					fox = Feld.ox;
					foy = Feld.oy;
					move = true;
				}else if(b==MouseEvent.BUTTON2){
					if(hand!=null){
						hand.turn(0);
					}else{
						restore();
					}
				}else if(b==MouseEvent.BUTTON1){
					// A left click during a right drag opens the inventory, but only when
					// Feld.r*.85>20, that is, when r is above about 23.5.
					if(move&&Feld.r*.85>20){
						clearRef();
						if(hand!=null){
							Inventar.put(hand);
							hand = null;
						}
						openInv();
					}else if(!move){
						if(hand==null){
							Feld f = Feld.klick(x, y);
							// A stone can be touched on zone 3 when white moves, on zone 4 when
							// black moves, or on zone 1 when it belongs to the mover.
							if(f!=null&&f.s!=null&&((zugFarbe()&&f.z==3)||(!zugFarbe()&&f.z==4)||(zugFarbe()==f.s.weiss&&f.z==1))){
								if(f.s.weiss==zugFarbe()){
									hand = f.s;
									f.s = null;
									ref = f;
									// Negating z marks the origin field, so the drop test below
									// (f.z<0) accepts the stone back there.
									ref.z *= -1;
								}else{
									// An opponent stone reached this way is flipped if echt is
									// set, and removed otherwise.
									if(f.s.echt){
										f.s.flip();
									}else{
										f.s = null;
									}
								}
							}
						}else{
							Feld f = Feld.klick(x, y);
							// Drops only onto an empty field in the mover's zone, or onto the
							// marked origin.
							if(f!=null&&f.s==null&&((zugFarbe()&&f.z==3)||(!zugFarbe()&&f.z==4)||f.z<0)){
								f.s = hand;
								hand = null;
								clearRef();
							}
						}
					}
				}
				Feld.check();
			}
			private void inventar(MouseEvent e){
				int b = e.getButton();
				int x = e.getX(), y = e.getY();
				int gap = Inventar.gap;
				if(x>CBScreen.getWidth()/2-90&&x<CBScreen.getWidth()/2+90&&y>CBScreen.getHeight()-50){
					closeInv();
				}else if(Inventar.creation()&&x>(Inventar.aw-1)*100&&x<(Inventar.aw+1)*100+2*gap&&y<400){
					if(y<200){
						if(b==MouseEvent.BUTTON1){
							Inventar.pfeil(zugFarbe(),-100);
						}else if(b==MouseEvent.BUTTON3){
							Inventar.pfeil(zugFarbe(),100);
						}else{
							zugendeInv();
						}
					}else{
						// Columns are 50 wide on each side of a central gap; for example, x-w/2 =
						// -gap-30 gives -30+100=70, /50 = column 1, and x inside the gap gives -1.
						int i = x-CBScreen.getWidth()/2, j = (y-200)/50;
						if(Math.abs(i)<=gap){
							i = -1;
						}else{
							if(i<0){
								i += gap;
							}else{
								i -= gap;
							}
							i += 100;
							i /= 50;
						}
						if(i>=2){
							// Columns 2 and 3 send 110 for row 0 and 100+j otherwise, negated in
							// column 2; for example, row 2 in column 2 gives -102.
							int p = (j==0 ? 110 : 100+j);
							if(i==2) p *= -1;
							Inventar.pfeil(zugFarbe(), p);
						}else if(i!=-1){
							if(j==0){
								Inventar.pfeil(zugFarbe(), i==0 ? 1 : -1);
							}else if(j==1){
								Inventar.kreis(zugFarbe(), i==0 ? -1 : 1);
							}else if(j==3){
								if(i==0){
									Inventar.neu(zugFarbe());
								}else if(i==1){
									zugendeInv();
								}
							}
						}
					}
				}else if(b==MouseEvent.BUTTON1){
					// Only the mover's own stones can be taken from the inventory; the stone taken
					// goes into the hand and the board view returns.
					Stein s = Inventar.klick(e.getX(), e.getY());
					if(s!=null&&s.weiss==zugFarbe()){
						Inventar.get(s);
						hand = s;
						closeInv();
					}
				}else if(b==MouseEvent.BUTTON3){
					closeInv();
				}
			}
			@Override
			public void mouseReleased(int x, int y){
				move = false;
			}
		});
		CBScreen.addKeyListener(new CBKeyAdapter() {
			private static final long serialVersionUID = 1L;
			@Override
			public void keyPressed(int k){
				if(menu){
					menu(k);
				}else if(inventar){
					inventar(k);
				}else{
					feld(k);
				}
			}
			private void menu(int k){
				if(k==KeyEvent.VK_ESCAPE){
					ende = true;
				}
			}
			private void feld(int k){
				if(k==KeyEvent.VK_ESCAPE){
					menu = true;
				}else if(k==KeyEvent.VK_Z){
					Feld.center();
				}else if(k==KeyEvent.VK_LEFT){
					if(hand!=null){
						hand.turn(-1);
					}else if(CBScreen.isPressed(KeyEvent.VK_BACK_SPACE)){
						// Backspace with Left drops the current snapshot only outside analysis,
						// when another snapshot remains, and when the current one does not have
						// zug 2 as set by zugende.
						if(analyse==0&&spe.size()>1&&spe.peekLast().zug!=2){
							spe.pollLast();
							restore();
						}
					}else{
						back();
					}
				}else if(k==KeyEvent.VK_RIGHT){
					if(hand!=null){
						hand.turn(1);
					}else{
						forward();
					}
				}else if(k==KeyEvent.VK_BACK_SPACE){
					restore();
				}
				// While a stone is carried, only the keys handled above apply.
				if(hand!=null) return;
				if(k==KeyEvent.VK_ENTER){
					zugende();
				}else if(k==KeyEvent.VK_UP){
					openInv();
				}else if(k==KeyEvent.VK_A){
					if(analyse==0){
						analyse = zugFarbe() ? 1 : 2;
					}else{
						analyse = 0;
					}
				}else if(k==KeyEvent.VK_J){
					flagge = 1;
				}else if(k==KeyEvent.VK_K){
					flagge = 2;
				}else if(k==KeyEvent.VK_L){
					flagge = 3;
				}else if(k==KeyEvent.VK_I){
					flagge = 0;
				}else if(k==KeyEvent.VK_S){
					Farbe.oldStyle = !Farbe.oldStyle;
				}else if(k==KeyEvent.VK_P){
					shot();
				}
			}
			private void inventar(int k){
				if(k==KeyEvent.VK_ESCAPE){
					menu = true;
				}else if(k==KeyEvent.VK_A){
					Inventar.pfeil(zugFarbe(), -101);
				}else if(k==KeyEvent.VK_S){
					Inventar.pfeil(zugFarbe(), -102);
				}else if(k==KeyEvent.VK_D){
					Inventar.pfeil(zugFarbe(), -103);
				}else if(k==KeyEvent.VK_Q){
					Inventar.pfeil(zugFarbe(), 101);
				}else if(k==KeyEvent.VK_W){
					Inventar.pfeil(zugFarbe(), 102);
				}else if(k==KeyEvent.VK_E){
					Inventar.pfeil(zugFarbe(), 103);
				}else if(k==KeyEvent.VK_Y){
					Inventar.pfeil(zugFarbe(), -1);
				}else if(k==KeyEvent.VK_C){
					Inventar.pfeil(zugFarbe(), 1);
				}else if(k==KeyEvent.VK_F){
					Inventar.kreis(zugFarbe(), 1);
				}else if(k==KeyEvent.VK_R){
					Inventar.kreis(zugFarbe(), -1);
				}else if(k==KeyEvent.VK_BACK_SPACE){
					Inventar.neu(zugFarbe());
				}else if(k==KeyEvent.VK_ENTER){
					zugendeInv();
				}else if(k==KeyEvent.VK_LEFT){
					if(CBScreen.isPressed(KeyEvent.VK_BACK_SPACE)){
						if(analyse==0&&spe.size()>1&&spe.peekLast().zug!=2){
							spe.pollLast();
							restore();
						}
					}else{
						back();
					}
				}else if(k==KeyEvent.VK_RIGHT){
					forward();
				}else if(k==KeyEvent.VK_DOWN){
					closeInv();
				}else if(k==KeyEvent.VK_P){
					shot();
				}
			}
			private void shot(){
				shot = true;
				// Date.toString contains colons; they are replaced so the text can be used as a
				// file name.
				CBScreen.screenShot("Screenshots/"+(new Date().toString().replaceAll(":", "_")));
				Graphics2D g = CBScreen.getGraphics();
				if(!inventar){
					Farbe.satz(g);
				}else{
					Farbe.feld(g, 1);
				}
				g.setFont(new Font("", Font.PLAIN, 80));
				g.drawString("Screenshot erstellt",(CBScreen.getWidth()-CBText.width("Screenshot erstellt"))/2,CBScreen.getHeight()/2);
				CBScreen.draw();
				try{
					// This blocks for 1.5 seconds so the notice stays on screen; play skips
					// painting meanwhile because shot is set.
					Thread.sleep(1500);
				}catch(Exception e){
					
				}
				shot = false;
			}
		});
		
		menu = true;
		ende = false;
		
		off = 0; d = 8; ps = 200; pw = 200;
		saves = CBStream.fileList("SaveInf",".txt");
		
		while(!ende){
			if(!menu){
				// When a menu click clears menu, a game starts; play blocks until Escape sets menu
				// again.
				init();
				analyse = 0;
				if(game>=0){
					loaded = saves[game];
					try{
						spe = Speicher.read(loaded);
					}catch(Exception e){
						// If reading fails, the one-snapshot deque made by init remains.
						CBError.error("Spiel.main(String[])", e);
					}
					// Any nonzero value marks analysis here; restore then sets it to 1 or 2 from
					// the parity of the loaded zug.
					analyse = 1;
					restore();
					Feld.center();
				}
				play();
				saves = CBStream.fileList("SaveInf",".txt");
				loaded = null;
				Farbe.oldStyle = false;
			}
			paint();
			try{
				Thread.sleep(100);
			}catch(Exception e){
				
			}
		}
		
		CBScreen.destroy();
	}
	private static void init(){
		shot = false;
		inventar = false; move = false; hand = null;
		save = false;
		// zug is even, so white moves first; it is negative, so zugNummer shows negative numbers
		// until zugende sets zug to 2.
		zug = -172370; flagge = 0;
		Feld.init(d);
		Feld.center(); Feld.check();
		Inventar.init(pw,ps);
		spe = new ArrayDeque<Speicher>();
		spe.add(save());
		zeitSchwarz = 0; zeitWeiss = 0;
		// Each frame adds 1/fps seconds to the clock of the side to move, except in analysis or
		// when a flag is set; the thread stops once the menu opens, and each init starts a new
		// one.
		new CBThread(){
			public void work(double fps){
				if(analyse==0&&flagge==0){
					if(zugFarbe()){
						zeitWeiss += 1/fps;
					}else{
						zeitSchwarz += 1/fps;
					}
				}
				if(menu) stop();
			}
		}.start();
	}
	private static void openInv(){
		inventar = true;
	}
	private static void closeInv(){
		inventar = false;
	}
	private static void play(){
		// Hauptschleife
		while(!menu){
			if(move){
				Feld.ox = fox-fx+CBScreen.getMouseX();
				Feld.oy = foy-fy+CBScreen.getMouseY();
			}
			try{
				if(!shot) paint();
				Thread.sleep(50);
			}catch(Exception e){
			}
		}
		// speichern
		if(!save) return;
		CBScreen.defocus();
		String name;
		boolean nochmal;
		do{
			nochmal = false;
			// The dialog repeats while the user refuses to overwrite an existing name or declines
			// to skip saving; Cancel returns null and nothing is written.
			name = JOptionPane.showInputDialog(null,"Name des Spiels:",loaded==null? "" : loaded);
			if(name!=null&&!name.equals(loaded)){
				for(String spiel: CBStream.fileList("SaveInf", ".txt")){
					if(spiel.equals(name)){
						if(JOptionPane.showConfirmDialog(null, "überschreiben?", "Dieser Name existiert bereits!", JOptionPane.YES_NO_OPTION)==JOptionPane.NO_OPTION){
							nochmal = true;
						}
					}
				}
			}
			if(name!=null&&name.isEmpty()){
				if(JOptionPane.showConfirmDialog(null, "Nicht speichern?", "Kein Name eingegeben!", JOptionPane.YES_NO_OPTION)==JOptionPane.NO_OPTION){
					nochmal = true;
				}else{
					name = null;
				}
			}
		}while(nochmal&&name!=null);
		if(name!=null){
			try{
				Speicher.write(name, spe);
			}catch(IOException e){
				CBError.error("infinit.Spiel.play()", e);
			}
		}
		CBScreen.focus();
	}
	private static void paint() throws ConcurrentModificationException{
		// Zeichnen
		Graphics2D g = CBScreen.getGraphics();
		int w = CBScreen.getWidth(), h = CBScreen.getHeight();
		if(menu){
			// Menü 
			Farbe.basic(g, 1);
			g.fillRect(0,0,w,h);
			Farbe.basic(g, 2);
			g.setFont(new Font("Andalus",Font.PLAIN,40));
			g.drawString("amakta infinit",(w-CBText.width("amakta infinit"))/2,45);
			g.setFont(new Font("",Font.PLAIN,20));
			g.drawString("Partie laden",(w/2-CBText.width("Partie laden"))/2,90);
			g.drawString("Neue Partie",(w/2-CBText.width("Neue Partie"))/2+w/2,90);
			g.drawLine(0,95,w,95);
			g.drawLine(w/2,60,w/2,h);
			for(int q=0;q+off<saves.length;q++){
				g.drawString(saves[q+off],30,(q+4)*30);
			}
			g.drawLine(w/2,125,w,125);
			String[] strN = {"Distanz","Weiß","Schwarz"};
			String[] strZ = {d+"",pw+"",ps+""};
			String[] strM = {"-100","-10","-1"};
			String[] strP = {"+100","+10","+1"};
			for(int q=0;q<3;q++){
				g.drawString(strN[q],(w/2-CBText.width(strN[q]))/2+w/2,(q*3+5)*30);
				g.drawString(strZ[q],(w/2-CBText.width(strZ[q]))/2+w/2,(q*3+6)*30);
				
				g.drawString(strM[q],(50-CBText.width(strM[q]))/2+q*50+w/2,120);
				g.drawString(strP[q],(50-CBText.width(strP[q]))/2-(q+1)*50+w,120);
				g.drawString("<",w/2+125-CBText.width("<")/2,177+q*90);
				g.drawString("<<",w/2+75-CBText.width("<<")/2,177+q*90);
				if(q>0) g.drawString("<<<",w/2+25-CBText.width("<<<")/2,177+q*90);
				g.drawString(">",w-125-CBText.width(">")/2,177+q*90);
				g.drawString(">>",w-75-CBText.width(">>")/2,177+q*90);
				if(q>0) g.drawString(">>>",w-25-CBText.width(">>>")/2,177+q*90);
				
				g.drawLine(w/2+(q+1)*50,95,w/2+(q+1)*50,395);
				g.drawLine(w-(q+1)*50,95,w-(q+1)*50,395);
				g.drawLine(w/2,125+(q+1)*90,w,125+(q+1)*90);
			}
			g.drawString("Starten",(w/2-CBText.width("Starten"))/2+w/2,450);
		}else{
			if(inventar){
				// Inventar
				Inventar.paint(g, zugFarbe());
			}else{
				// Spielfeld
				Feld.paint(g);
				
				// Buttons
				Farbe.satz(g);
				g.fillRect(0,0,120,50);
				g.fillRect(w-120,0,120,50);
				int[] x = {w/2-100,w/2-80,w/2+80,w/2+100};
				int[] y = {h,h-50,h-50,h};
				g.fillPolygon(x, y, 4);
				Farbe.feld(g, 5);
				g.drawRect(0,0,120,50);
				g.drawRect(w-120,0,120,50);
				g.drawPolygon(x,y,4);
				
				// Zug Nummer und Analyse
				g.setFont(new Font("",Font.PLAIN,30));
				Farbe.basic(g,zugFarbe() ? 3 : 2);
				// Negative move numbers start at x=10, others at 30.
				g.drawString(zugNummer()+"",zugNummer()<0 ? 10 : 30,35);
				Farbe.basic(g,zug%2==0&&analyse!=0 ? 3 : 2);
				g.drawString(analyse==0? "Spiel" : "Analyse",w-CBText.width("Analyse")-5,35);
				Farbe.basic(g,2);
				g.drawString("Inventar",(w-CBText.width("Inventar"))/2,h-10);
				
				// Zeit
				if(analyse==0){
					Farbe.satz(g);
					g.fillRect(0,h-50,150,50);
					g.fillRect(w-150,h-50,150,50);
					Farbe.basic(g, 2);
					// Seconds become h:mm:ss; for example, 3725 gives 1:02:05.
					int z=(int) zeitWeiss, s = z%60, m = z/60%60, ho = z/3600;
					String ss = (s<10 ? "0" : "")+s, sm = (m<10 ? "0" : "")+m, sh = ho+"";
					String sz = sh + ":" + sm + ":" + ss;
					g.drawString(sz, 10, h-10);
					z=(int) zeitSchwarz; s = z%60; m = z/60%60; ho = z/3600;
					ss = (s<10 ? "0" : "")+s; sm = (m<10 ? "0" : "")+m; sh = ho+"";
					sz = sh + ":" + sm + ":" + ss;
					g.drawString(sz, w-CBText.width(sz)-10, h-10);
				}
				
				// Flagge
				Farbe.paintFlagge(g,flagge);
				
				// Hand zeichnen
				if(hand!=null) hand.paint(g, CBScreen.getMouseX(), CBScreen.getMouseY(), (int) Feld.r);
			}
		}
		CBScreen.draw();
	}
	
	private static void zugende(){
		// Spielzug beenden
		boolean start = true;
		for(Speicher sp: spe){
			if(!sp.felder.isEmpty()){
				start = false;
				break;
			}
		}
		if(start&&analyse==0){
			zug = 2;
			spe.peekLast().zug = 2;
			Inventar.pw = -1;
			Inventar.ps = -1;
		}
		Feld.check();
		// Black on (0,0) sets flag 1 and white on (d,0) sets flag 3; either flag stops the clock.
		Feld w = Feld.felder.get(new Pos(0,0));
		if(w.s!=null&&!w.s.weiss) flagge = 1;
		Feld s = Feld.felder.get(new Pos(Feld.d,0));
		if(s.s!=null&&s.s.weiss) flagge = 3;
		if(analyse==0){
			save = true; zug++;
			// spe works as a ring. The last entry is the current state, and entries moved to the
			// front by back are redo states. A new state drops the front entries from its move
			// number on.
			while(spe.peekFirst().zug>=zug) spe.pollFirst();
			spe.addLast(save());
		}else{
			// In analysis, turns only switch the side to move, and nothing is recorded.
			analyse = 3-analyse;
		}
	}
	private static void zugendeInv(){
		// auch eigentlich nur zugende mit anderem start
		if(!Inventar.creation()) return;
		Inventar.bauen(zugFarbe());
		if(analyse==0){
			save = true; zug++;
			while(spe.peekFirst().zug>=zug) spe.pollFirst();
			spe.addLast(save());
		}else{
			analyse = 3-analyse;
		}
	}
	
	private static void back(){
		// rückgängig
		spe.addFirst(spe.pollLast());
		load(spe.peekLast());
		if(analyse!=0) analyse = zug%2==0 ? 1 : 2;
	}
	private static void restore(){
		// letzten gespeicherten Stand wiederherstellen
		load(spe.peekLast());
		if(analyse!=0) analyse = zug%2==0 ? 1 : 2;
		hand = null;
	}
	private static void forward(){
		// wiederholen
		spe.addLast(spe.pollFirst());
		load(spe.peekLast());
		if(analyse!=0) analyse = zug%2==0 ? 1 : 2;
	}
	
	/**
	 * Stores copy() results for the stones on occupied fields and in both inventories, white
	 * first, so later play works on other objects than the stored ones.
	 */
	private static Speicher save(){
		// Speichervorgang
		Speicher s = new Speicher();
		s.d = Feld.d;
		s.pw = Inventar.pw;
		s.ps = Inventar.ps;
		s.zug = zug;
		s.flagge = flagge;
		s.felder = new HashMap<>();
		for(Pos pos: Feld.felder.keySet()){
			Feld f = Feld.felder.get(pos);
			if(f.s!=null) s.felder.put(pos.copy(), f.s.copy());
		}
		s.inventar = new Stack<>();
		for(Stein g: Inventar.iw) s.inventar.push(g.copy());
		for(Stein g: Inventar.is) s.inventar.push(g.copy());
		return s;
	}
	private static void load(Speicher s){
		// Ladevorgang
		zug = s.zug;
		flagge = s.flagge;
		// Rebuilds the board from the distance, adds a field for each stored position and reloads
		// the inventory with copies, so play never changes the snapshot.
		Feld.init(s.d);
		for(Pos pos: s.felder.keySet()){
			Stein g = s.felder.get(pos);
			Feld f = new Feld();
			f.s = g.copy();
			Feld.felder.put(pos.copy(), f);
		}
		Feld.check();
		Inventar.init(s.pw,s.ps);
		for(Stein g: s.inventar){
			Inventar.put(g.copy());
		}
	}
	
	/**
	 * true means the side whose stones have weiss set; outside analysis this is decided by the
	 * parity of zug.
	 */
	private static boolean zugFarbe(){
		// Wem ist der Zug?
		return analyse==0 ? zug%2==0 : analyse==1;
	}
	/**
	 * Division truncates toward zero, so both half-moves of a negative pair get the same number;
	 * for example, zug=-4 (white) and zug=-3 (black) both give -2.
	 */
	private static int zugNummer(){
		// Zugnummer
		return zug/2 - ((zug<0&&!zugFarbe()) ? 1 : 0);
	}
	private static void clearRef(){
		// Spielfeld ref löschen
		if(ref!=null) ref.z=1;
		Feld.check();
	}
	
}
