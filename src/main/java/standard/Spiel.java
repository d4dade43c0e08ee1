/*
 * Runs the amakta application. A menu loop lists boards, piece sets and saved games in three
 * columns. Once a game is chosen, play() keeps the main thread repainting and running board checks
 * until Escape returns to the menu. Mouse and key listeners run on other threads and route input
 * by the shared static flags menu, inventar, block and noPaint to the menu, the set editor, the
 * in-game inventory or the board. History lives in the deque spe of Speicher snapshots, and an AI
 * move runs on its own thread while block is set, finishing through the same zugende() path as a
 * human move.
 */
package standard;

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
import java.awt.font.TextAttribute;
import java.io.File;
import java.io.IOException;
import java.text.AttributedString;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

import javax.swing.JOptionPane;

import ki.aletheia.Aletheia;

public class Spiel {

	/**
	 * Set only by Escape in the menu; it ends the main loop, and the screen is destroyed.
	 */
	static boolean ende;

	/**
	 * True while the start menu is shown; play() returns and the clock thread stops once it
	 * becomes true.
	 */
	static boolean menu;

	/**
	 * Path of the set file being edited in the menu, or the loaded saved game's name during play,
	 * which is offered as the default when saving; null otherwise.
	 */
	static String loaded;

	/**
	 * The three menu columns, boards from Felder, sets from Saetze and games from Save, reread on
	 * every main-loop pass.
	 */
	static String[][] list;

	/**
	 * Selected row per menu column as an index into list, or -1 when nothing is selected.
	 */
	static int[] choi = new int[] { -1, -1, -1 };

	// scroll offsets of the three menu columns, three decimal digits each
	static int off;

	/**
	 * Index into the saved-game column to load, or -1 for a new game from the chosen board and
	 * set.
	 */
	static int game;

	/**
	 * Half-move counter starting at 2; in game mode even means white moves, and zug / 2 is the
	 * move number shown.
	 */
	static int zug;

	static int flagge;

	/**
	 * 0 in normal play; 1 or 2 in analysis mode, where it names the side to move (1 is white)
	 * instead of the parity of zug.
	 */
	static int analyse;

	/**
	 * AI control bits: 1 means the AI plays white, 2 black, 3 both, 0 none.
	 */
	static int kiToggle;

	/**
	 * True while the inventory screen is shown, either the set editor in the menu or the mover's
	 * stock during play.
	 */
	static boolean inventar;

	/**
	 * Set once a move is recorded, so play() asks for a name to save under when returning to the
	 * menu.
	 */
	static boolean save;

	/**
	 * Request for the main thread to run Felder[0].check(); the play loop clears it, and zugende()
	 * waits for that.
	 */
	static boolean check;

	/**
	 * Skips repainting so a drawn overlay stays visible; the next click or key only clears it.
	 */
	static boolean noPaint;

	/**
	 * True while an AI move is being computed; most input is ignored meanwhile.
	 */
	static boolean block;

	/**
	 * Stone carried by the mouse, taken from a field or from the inventory, or null.
	 */
	static Stein hand;

	/**
	 * Board fields; element 0 handles clicks, lookups and checks, and zugende() reads the stones
	 * on elements 0 and 1.
	 */
	static Feld[] Felder;

	/**
	 * Field a carried stone was lifted from; its z is negated so the stone may be put back there,
	 * and clearRef() sets it to 1.
	 */
	static Feld ref;

	/**
	 * Snapshots: the last is the shown position, with earlier moves before it, and positions
	 * stepped back over by back() sit at the front, most recently undone first.
	 */
	static ArrayDeque<Speicher> spe;

	/**
	 * Seconds used by white, summed by the clock thread started in init().
	 */
	static double zeitWeiss;

	static double zeitSchwarz;

	public static void main(String[] args) {
		Thread.currentThread().setName("Amakta");
		// Two arguments give the window width and height; otherwise the screen is built full size.
		if (args.length > 1) {
			CBScreen.build(Integer.parseInt(args[0]), Integer.parseInt(args[1]));
		} else {
			CBScreen.buildFull();
		}
		CBScreen.addMouseListener(new CBMouseAdapter() {

			private static final long serialVersionUID = 1L;

			@Override
			public void mouseWheel(int r) {
				// Wheel input is ignored while the AI is computing.
				if (block)
					return;
				double x = CBScreen.getMouseX();
				double y = CBScreen.getMouseY();
				if (menu && !inventar) {
					// Column under the mouse; its offset moves by r rows and never below 0, while
					// the main loop clamps it to the list length.
					int i = Math.min(2, CBScreen.getMouseX() * 3 / CBScreen.getWidth());
					// Unpacks off, e.g. off = 2003001 gives offsets 1, 3 and 2.
					int[] o = new int[] { off % 1000, off / 1000 % 1000, off / 1000000 % 1000 };
					o[i] = Math.max(0, o[i] + r);
					off = o[0] + o[1] * 1000 + o[2] * 1000000;
					return;
				}
				// Over the arrow band at the top of the inventory screen, the wheel amount goes to
				// Inventar.pfeil for the mover.
				if (inventar && x > (Inventar.aw - 1) * 100 && x < (Inventar.aw + 1) * 100 + 2 * Inventar.gap
						&& y < 200) {
					Inventar.pfeil(zugFarbe(), r);
				}
				if (!inventar) {
					if (hand == null) {
						if (CBScreen.isPressed(KeyEvent.VK_CONTROL)) {
							// Ctrl+wheel cycles the AI level; adding ten times the level count
							// keeps the dividend non-negative, e.g. with 4 levels, level 0 and r =
							// 1 give (0 - 1 + 40) % 4 = 3.
							Aletheia.stufe = (Aletheia.stufe - r + Aletheia.bestofs.length * 10) % Aletheia.bestofs.length;
							// The board is repainted under the level name, and noPaint keeps that
							// overlay until the next input.
							noPaint = true;
							try {
								paint();
							} catch (Exception e) {
							}
							Graphics2D g = CBScreen.getGraphics();
							Farbe.satz(g);
							g.setFont(new Font("", Font.PLAIN, 80));
							g.drawString(Aletheia.name(), (CBScreen.getWidth() - CBText.width(Aletheia.name())) / 2,
									CBScreen.getHeight() / 2);
							CBScreen.draw();
						} else {
							// A positive r steps back through spe, any other r forward.
							if (r > 0) {
								back();
							} else {
								forward();
							}
						}
					} else {
						hand.turn(r);
					}
				}
			}

			@Override
			public void mousePressed(MouseEvent e) {
				// A click while an overlay is up only clears noPaint, dismissing the overlay
				// without acting.
				if (noPaint) {
					noPaint = false;
				} else {
					if (block)
						return;
					if (menu) {
						if (inventar) {
							satz(e);
						} else {
							menu(e);
						}
					} else {
						if (inventar) {
							inventar(e);
						} else {
							feld(e);
						}
					}
				}
			}

			private void menu(MouseEvent e) {
				int x = e.getX();
				int y = e.getY();
				// Offsets are limited to the last row as in paint(), so the row hit matches the
				// row drawn.
				int[] o = new int[] { off % 1000, off / 1000 % 1000, off / 1000000 % 1000 };
				for (int i = 0; i < 3; i++) {
					o[i] = Math.min(list[i].length - 1, o[i]);
				}
				int dist = CBScreen.getWidth() / 3;
				// Rows that fit; rows from h - 2 on are the action line. For a 1000 pixel screen h
				// = 31, so clicks from y = 970 hit the actions, whose labels paint() draws at y =
				// 990.
				int h = (CBScreen.getHeight() - 5) / 30 - 2;
				// min(2, ...) keeps a click in the pixels left over by the division in the last column.
				int i = Math.min(2, x / dist);
				// Row index: y from 100 to 129 gives j = 0, the first entry, which paint() draws
				// at baseline 120.
				int j = (y - 70) / 30 - 1;
				if (j >= h - 2) {
					// Action under the board column previews the chosen board, and noPaint keeps
					// it until the next input.
					if (i == 0 && choi[0] != -1) {
						noPaint = true;
						bg();
						try {
							Feld.build("Felder/" + list[0][choi[0]] + ".txt")[0].repaint();
						} catch (Exception e1) {
							CBError.error("Spiel.main()", e1);
						}
						CBScreen.draw();
					}
					if (i == 1) {
						// Action under the set column opens the chosen set, or Neu.txt when none
						// is chosen, in the editor with white to move.
						loaded = choi[1] != -1 ? "Saetze/" + list[1][choi[1]] + ".txt" : "Saetze/Neu.txt";
						analyse = 0;
						zug = 2;
						openInv();
					}
					if (i == 2) {
						// Action under the game column loads the chosen save, or starts a new game
						// when both a board and a set are chosen; clearing menu lets the main loop
						// start play.
						boolean ng = choi[0] != -1 && choi[1] != -1;
						if (choi[2] != -1) {
							game = choi[2];
							menu = false;
						} else if (ng) {
							game = -1;
							menu = false;
						}
					}
				} else {
					if (j < 0 || j + o[i] >= list[i].length)
						return;
					// Clicking the selected row deselects it. Choosing a board or set clears the
					// game choice and choosing a game clears both, so the game action never mixes
					// them.
					if (choi[i] != j + o[i]) {
						choi[i] = j + o[i];
						if (i < 2) {
							choi[2] = -1;
						}
						if (i == 2) {
							choi[0] = choi[1] = -1;
						}
						// A board chosen with no set selected also selects the set of equal name,
						// if the set column has one.
						if (i == 0 && choi[1] == -1) {
							for (int k = 0; k < list[1].length; k++) {
								if (list[1][k].equals(list[0][choi[0]])) {
									choi[1] = k;
								}
							}
						}
					} else {
						choi[i] = -1;
					}
				}
			}

			private void feld(MouseEvent e) {
				int b = e.getButton();
				int x = e.getX();
				int y = e.getY();
				// The top-left 120 by 50 box ends the turn and the top-right box toggles analysis,
				// both only with an empty hand; analysis starts with the current mover.
				if (b == MouseEvent.BUTTON1 && x < 120 && y < 50 && hand == null) {
					zugende();
					return;
				}
				if (b == MouseEvent.BUTTON1 && x > CBScreen.getWidth() - 120 && y < 50 && hand == null) {
					if (analyse == 0) {
						analyse = zugFarbe() ? 1 : 2;
					} else {
						analyse = 0;
					}
					return;
				}
				// Right button returns the carried stone to the inventory, or opens the inventory
				// when nothing is carried.
				if (b == MouseEvent.BUTTON3) {
					clearRef();
					if (hand != null) {
						Inventar.put(hand);
						hand = null;
					} else {
						openInv();
					}
				} else {
					if (b == MouseEvent.BUTTON2) {
						if (hand != null) {
							hand.turn(0);
						} else {
							// Middle button with an empty hand drops unrecorded board changes by
							// reloading the last snapshot.
							restore();
						}
					} else {
						if (b == MouseEvent.BUTTON1) {
							if (hand == null) {
								Feld f = Felder[0].click(x, y);
								if (f != null && f.s != null) {
									// A stone can be touched on a z 3 field when white moves, a z
									// 4 field when black moves, or a z 1 field when it is the
									// mover's.
									if ((zugFarbe() && f.z == 3) || (!zugFarbe() && f.z == 4)
											|| ((zugFarbe() == f.s.weiss) && f.z == 1)) {
										// The mover's own stone is lifted and its field marked by
										// negating z; an opposing stone is flipped if echt, else
										// removed.
										if (f.s.weiss == zugFarbe()) {
											hand = f.s;
											f.s = null;
											ref = f;
											ref.z *= -1;
										} else {
											if (f.s.echt) {
												f.s.flip();
											} else {
												f.s = null;
											}
										}
									}
								}
							} else {
								Feld f = Felder[0].click(x, y);
								if (f != null && f.s == null) {
									// A carried stone goes onto an empty z 3 or z 4 field matching
									// the mover, or back onto a field with negative z.
									if ((zugFarbe() && f.z == 3) || (!zugFarbe() && f.z == 4) || f.z < 0) {
										f.s = hand;
										hand = null;
										clearRef();
									}
								}
							}
						}
					}
				}
				// Every board click asks the play loop for a check.
				check = true;
			}

			private void satz(MouseEvent e) {
				int b = e.getButton();
				int x = e.getX();
				int y = e.getY();
				int gap = Inventar.gap;
				// A 180 pixel strip centred at the bottom closes the editor, which saves the set.
				if (x > CBScreen.getWidth() / 2 - 90 && x < CBScreen.getWidth() / 2 + 90 && y > CBScreen.getHeight() - 50) {
					closeInv();
				} else {
					// Arrow band above y = 200: left and right buttons pass -100 and 100, any
					// other button builds.
					if (x > (Inventar.aw - 1) * 100 && x < (Inventar.aw + 1) * 100 + 2 * gap && y < 200) {
						if (b == MouseEvent.BUTTON1) {
							Inventar.pfeil(zugFarbe(), -100);
						} else if (b == MouseEvent.BUTTON3) {
							Inventar.pfeil(zugFarbe(), 100);
						} else {
							zugendeInv();
						}
					} else {
						if (x > (Inventar.aw - 1) * 100 && x < (Inventar.aw + 1) * 100 + 2 * gap && y > 200 && y < 400) {
							// Offset from the centre with the middle gap removed, mapped to 50
							// pixel columns, 0 and 1 left and 2 and 3 right. With gap = 10, 60
							// pixels right gives (60 - 10 + 100) / 50 = 3; inside the gap i is -1.
							int i = x - CBScreen.getWidth() / 2;
							int j = (y - 200) / 50;
							if (Math.abs(i) <= gap) {
								i = -1;
							} else {
								if (i < 0) {
									i += gap;
								} else {
									i -= gap;
								}
								i += 100;
								i /= 50;
							}
							if (i >= 2) {
								// Right columns send 110 for row 0 or 100 + row, negative in
								// column 2; the keys Q, W, E and A, S, D send the same codes for
								// rows 1 to 3.
								int p = j == 0 ? 110 : (100 + j);
								if (i == 2) {
									p *= -1;
								}
								Inventar.pfeil(zugFarbe(), p);
							} else {
								if (i != -1) {
									// In the top row column 0 sends 1 and column 1 sends -1, as C
									// and Y do; row 3 holds new and build.
									if (j == 0) {
										Inventar.pfeil(zugFarbe(), i == 0 ? 1 : -1);
									} else {
										if (j == 3) {
											if (i == 0) {
												Inventar.neu(zugFarbe());
											} else if (i == 1) {
												zugendeInv();
											}
										}
									}
								}
							}
						} else {
							// Elsewhere a left click picks the stone to edit.
							if (b == MouseEvent.BUTTON1) {
								Stein s = Inventar.klick(e.getX(), e.getY());
								if (s != null) {
									Inventar.bearbeiten(s);
								}
							}
						}
					}
				}
			}

			private void inventar(MouseEvent e) {
				int b = e.getButton();
				int x = e.getX();
				int y = e.getY();
				if (x > CBScreen.getWidth() / 2 - 90 && x < CBScreen.getWidth() / 2 + 90 && y > CBScreen.getHeight() - 50) {
					closeInv();
				} else {
					Stein s = Inventar.klick(e.getX(), e.getY());
					// With Ctrl held, left and right buttons call up() and down() on the clicked
					// stone.
					if (CBScreen.isPressed(KeyEvent.VK_CONTROL)) {
						if (s != null) {
							if (b == MouseEvent.BUTTON1) {
								s.up();
							} else {
								if (b == MouseEvent.BUTTON3) {
									s.down();
								}
							}
						}
					} else {
						if (b == MouseEvent.BUTTON1) {
							// Without Ctrl, a left click on one of the mover's stones takes it
							// into the hand and closes the inventory.
							if (s != null && s.weiss == zugFarbe()) {
								Inventar.get(s);
								hand = s;
								closeInv();
							}
						} else {
							if (b == MouseEvent.BUTTON3) {
								closeInv();
							}
						}
					}
				}
			}
		});
		CBScreen.addKeyListener(new CBKeyAdapter() {

			private static final long serialVersionUID = 1L;

			@Override
			public void keyPressed(int k) {
				// A key while an overlay is up only clears noPaint.
				if (noPaint) {
					noPaint = false;
				} else if (k == KeyEvent.VK_P && !block) {
					shot();
				} else {
					if (inventar) {
						inventar(k);
					} else {
						if (menu) {
							menu(k);
						} else {
							feld(k);
						}
					}
				}
			}

			private void menu(int k) {
				if (k == KeyEvent.VK_ESCAPE) {
					ende = true;
				}
			}

			private void feld(int k) {
				// Z turns the AI off even during a search; the search already running still
				// applies its move.
				if (k == KeyEvent.VK_Z) {
					kiToggle = 0;
				}
				if (block)
					return;
				if (k == KeyEvent.VK_ESCAPE) {
					kiToggle = 0;
					menu = true;
				}
				if (k == KeyEvent.VK_DOWN && hand != null) {
					hand.turn(0);
				} else if (k == KeyEvent.VK_LEFT) {
					if (hand != null) {
						hand.turn(-1);
					} else if (CBScreen.isPressed(KeyEvent.VK_BACK_SPACE)) {
						// Backspace+Left deletes the latest recorded move, only in game mode, with
						// more than one snapshot, and never the starting snapshot at zug 2.
						if (analyse == 0 && spe.size() > 1 && spe.peekLast().zug != 2) {
							spe.pollLast();
							restore();
						}
					} else {
						back();
					}
				} else if (k == KeyEvent.VK_RIGHT) {
					if (hand != null) {
						hand.turn(1);
					} else {
						forward();
					}
				} else if (k == KeyEvent.VK_BACK_SPACE) {
					restore();
				}
				// The keys below need an empty hand.
				if (hand != null)
					return;
				if (k == KeyEvent.VK_ENTER) {
					zugende();
				} else if (k == KeyEvent.VK_UP) {
					openInv();
				} else if (k == KeyEvent.VK_A) {
					if (analyse == 0) {
						analyse = zugFarbe() ? 1 : 2;
					} else {
						analyse = 0;
					}
				} else if (k == KeyEvent.VK_J) {
					flagge = 1;
				} else if (k == KeyEvent.VK_K) {
					flagge = 2;
				} else if (k == KeyEvent.VK_L) {
					flagge = 3;
				} else if (k == KeyEvent.VK_I) {
					flagge = 0;
				} else if (k == KeyEvent.VK_S) {
					Farbe.oldStyle = !Farbe.oldStyle;
				} else if (k == KeyEvent.VK_P) {
					shot();
				} else if (k == KeyEvent.VK_B) {
					// Codes of all stones in Inventar.iw and Inventar.is, as a set, so duplicates
					// count once.
					Set<Integer> inventar = new HashSet<>();
					for (Stein s : Inventar.iw) {
						inventar.add(s.code());
					}
					for (Stein s : Inventar.is) {
						inventar.add(s.code());
					}
					Aletheia.printValue(Felder[0].feldInfo, inventar, Felder[0].getSteine(), zugFarbe(), zugNummer());
				} else if (k == KeyEvent.VK_T) {
					// Ctrl+T gives the mover's colour to the AI while keeping the other colour's
					// bit; T alone makes one AI move at once on this thread.
					if (CBScreen.isPressed(KeyEvent.VK_CONTROL)) {
						if (zugFarbe()) {
							if (kiToggle == 2) {
								kiToggle = 3;
							} else {
								kiToggle = 1;
							}
						} else {
							if (kiToggle == 1) {
								kiToggle = 3;
							} else {
								kiToggle = 2;
							}
						}
					} else {
						ki();
					}
				}
			}

			private void inventar(int k) {
				// In the menu editor, Escape saves and closes the set. During play it returns to
				// the menu with the inventory still open, and play() closes it on exit; while an AI
				// search runs (block), it does nothing, as on the board.
				if (k == KeyEvent.VK_ESCAPE) {
					if (menu) {
						closeInv();
					} else if (!block) {
						menu = true;
					}
				} else if (k == KeyEvent.VK_A) {
					Inventar.pfeil(zugFarbe(), -101);
				} else if (k == KeyEvent.VK_S) {
					Inventar.pfeil(zugFarbe(), -102);
				} else if (k == KeyEvent.VK_D) {
					Inventar.pfeil(zugFarbe(), -103);
				} else if (k == KeyEvent.VK_Q) {
					Inventar.pfeil(zugFarbe(), 101);
				} else if (k == KeyEvent.VK_W) {
					Inventar.pfeil(zugFarbe(), 102);
				} else if (k == KeyEvent.VK_E) {
					Inventar.pfeil(zugFarbe(), 103);
				} else if (k == KeyEvent.VK_Y) {
					Inventar.pfeil(zugFarbe(), -1);
				} else if (k == KeyEvent.VK_C) {
					Inventar.pfeil(zugFarbe(), 1);
				} else if (k == KeyEvent.VK_BACK_SPACE) {
					Inventar.neu(zugFarbe());
				} else if (k == KeyEvent.VK_ENTER) {
					zugendeInv();
				} else if (k == KeyEvent.VK_DOWN) {
					if (!menu) {
						closeInv();
					}
				}
			}

			private void shot() {
				// noPaint keeps the confirmation up until the next input; colons are replaced
				// because Windows file names cannot hold them.
				noPaint = true;
				CBScreen.screenShot("Screenshots/" + new Date().toString().replaceAll(":", "_"));
				Graphics2D g = CBScreen.getGraphics();
				if (!inventar) {
					Farbe.satz(g);
				} else {
					Farbe.feld(g, 1);
				}
				g.setFont(new Font("", Font.PLAIN, 80));
				g.drawString("Screenshot erstellt", (CBScreen.getWidth() - CBText.width("Screenshot erstellt")) / 2,
						CBScreen.getHeight() / 2);
				CBScreen.draw();
			}
		});
		menu = true;
		ende = false;
		off = 0;
		while (!ende) {
			// Lists are reread each pass so new saves and sets appear, and offsets are clamped to
			// each list; an empty list gives max(0, -1) = 0.
			list = new String[][] { CBStream.fileList("Felder", ".txt", false), CBStream.fileList("Saetze", ".txt", false),
					CBStream.fileList("Save", ".txt", true) };
			int[] o = new int[] { off % 1000, off / 1000 % 1000, off / 1000000 % 1000 };
			for (int k = 0; k < 3; k++) {
				o[k] = Math.max(0, Math.min(list[k].length - 1, o[k]));
			}
			off = o[0] + o[1] * 1000 + o[2] * 1000000;
			// Leaving the menu starts a game: init() resets state, and a saved game is read and
			// shown in analysis mode for the side its last snapshot has to move; play() blocks
			// until the menu returns.
			if (!menu) {
				init();
				analyse = 0;
				if (game >= 0) {
					loaded = list[2][game];
					try {
						spe = Speicher.read(loaded);
					} catch (Exception e) {
						CBError.error("Spiel.main(String[])", e);
					}
					analyse = 1;
					restore();
				}
				play();
				loaded = null;
				Farbe.oldStyle = false;
			}
			if (!noPaint) {
				paint();
			}
			CBScreen.draw();
			try {
				Thread.sleep(100);
			} catch (Exception e) {
			}
		}
		CBScreen.destroy();
	}

	/**
	 * Resets play state, builds a new game from the chosen board and set when game < 0, and starts
	 * the clock thread.
	 */
	private static void init() {
		block = noPaint = check = inventar = save = false;
		hand = null;
		zug = 2;
		flagge = 0;
		if (game < 0) {
			try {
				Felder = Feld.build("Felder/" + list[0][choi[0]] + ".txt");
				// The stock is set up with -1 limits for play; the menu editor uses
				// Integer.MAX_VALUE instead.
				Inventar.init(-1, -1);
				Inventar.load("Saetze/" + list[1][choi[1]] + ".txt");
				Felder[0].check();
				spe = new ArrayDeque<>();
				// This starting snapshot at zug 2 is the one Backspace+Left never deletes.
				spe.add(save());
			} catch (Exception e) {
				CBError.error("standard.Spiel.init()", e);
			}
		}
		zeitSchwarz = zeitWeiss = 0.0;
		// One clock thread per game adds 1 / fps seconds per frame to the mover's time, only in
		// game mode with no flag, and stops once the menu is shown.
		new CBThread() {

			@Override
			public void work(double fps) {
				if (analyse == 0 && flagge == 0) {
					if (zugFarbe()) {
						zeitWeiss += 1.0 / fps;
					} else {
						zeitSchwarz += 1.0 / fps;
					}
				}
				if (menu) {
					stop();
				}
			}
		}.start();
	}

	/**
	 * In the menu the editor starts with a stock limited by Integer.MAX_VALUE and loads the set
	 * file if it exists; during play it only shows the stock.
	 */
	private static void openInv() {
		inventar = true;
		if (menu) {
			Inventar.init(Integer.MAX_VALUE, Integer.MAX_VALUE);
			if (new File(loaded).exists()) {
				Inventar.load(loaded);
			}
		}
	}

	private static void closeInv() {
		inventar = false;
		// In the menu, closing writes the edited set to loaded and clears the path.
		if (menu) {
			Inventar.save(loaded);
			loaded = null;
		}
	}

	private static void play() {
		while (!menu) {
			// Starts an AI move when none runs, no undone moves lie ahead (the front snapshot is
			// older than zug, or only one exists), and kiToggle covers the mover's colour.
			if (!block && (spe.size() == 1 || spe.peekFirst().zug < zug)
					&& ((zugFarbe() && kiToggle % 2 == 1) || (!zugFarbe() && kiToggle > 1))) {
				block = true;
				new Thread(() -> {
					ki();
				}).start();
			}
			// Board checks for every input handler run here on the main thread.
			if (check) {
				Felder[0].check();
				check = false;
			}
			try {
				if (!noPaint) {
					paint();
				}
				CBScreen.draw();
				Thread.sleep(50);
			} catch (Exception e) {
			}
		}
		inventar = false;
		if (!save)
			return;
		CBScreen.defocus();
		boolean nochmal;
		String name;
		do {
			nochmal = false;
			// The dialog asks again after No to overwriting an existing name, or after No to
			// "Nicht speichern?" with an empty name. Yes there, or Cancel, leaves name null, and
			// nothing is written.
			name = JOptionPane.showInputDialog(null, "Name des Spiels:", loaded == null ? "" : loaded);
			if (name != null && !name.equals(loaded)) {
				// Asks whether to overwrite when the name matches an existing save other than the
				// loaded game's own name.
				for (String spiel : CBStream.fileList("Save", ".txt")) {
					if (spiel.equals(name)) {
						if (JOptionPane.showConfirmDialog(null, "überschreiben?", "Dieser Name existiert bereits!",
								JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
							nochmal = true;
						}
					}
				}
			}
			if (name != null && name.isEmpty()) {
				if (JOptionPane.showConfirmDialog(null, "Nicht speichern?", "Kein Name eingegeben!", JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
					nochmal = true;
				} else {
					name = null;
				}
			}
		} while (nochmal && name != null);
		if (name != null) {
			try {
				Speicher.write(name, spe);
			} catch (IOException e1) {
				CBError.error("infinit.Spiel.play()", e1);
			}
		}
		CBScreen.focus();
	}

	/**
	 * Computes and applies one AI move for the mover, on its own thread from play() or on the key
	 * thread for T.
	 */
	private static void ki() {
		block = true;
		Set<Integer> inventar = new HashSet<>();
		for (Stein s : Inventar.iw) {
			inventar.add(s.code());
		}
		for (Stein s : Inventar.is) {
			inventar.add(s.code());
		}
		System.out.println("Zug " + zugNummer() + " von " + (zugFarbe() ? "Weiß" : "Schwarz"));
		long time = System.nanoTime();
		String[] zuge = Aletheia.zug(Felder[0].feldInfo, inventar, Felder[0].getSteine(), zugFarbe(), null).split(";");
		// Nanoseconds are cut to tenths before dividing, e.g. 2,345,000,000 ns gives 23 / 10.0 =
		// 2.3 s.
		System.out.println("Denkzeit = " + (System.nanoTime() - time) / 100000000 / 10.0 + "s");
		System.out.println();
		// If block was cleared during the search, as init() does for a new game, the result is
		// dropped.
		if (!block)
			return;
		for (String z : zuge) {
			if (!"_".equals(z)) {
				// An entry such as "3 4N" empties field (3, 4), returning an echt stone of the
				// mover to the inventory.
				if (z.endsWith("N")) {
					String[] koor = z.replaceAll("N", "").split(" ");
					Feld f = Felder[0].find(Integer.parseInt(koor[0]), Integer.parseInt(koor[1]));
					if (f.s.echt && f.s.weiss == zugFarbe()) {
						Inventar.put(f.s);
					}
					f.s = null;
				}
				// An entry such as "3 4S17" places new Stein(17) on field (3, 4), taking echt
				// stones from the inventory.
				if (z.contains("S")) {
					String[] split = z.split("S");
					String[] koor = split[0].split(" ");
					Stein s = new Stein(Integer.parseInt(split[1]));
					if (s.echt) {
						Inventar.get(s);
					}
					Feld f = Felder[0].find(Integer.parseInt(koor[0]), Integer.parseInt(koor[1]));
					f.s = s;
				}
			}
		}
		// The move ends through zugende(), which waits for the play loop's check, before block is
		// released.
		zugende();
		block = false;
	}

	private static void bg() {
		Graphics2D g = CBScreen.getGraphics();
		int w = CBScreen.getWidth();
		int h = CBScreen.getHeight();
		Farbe.basic(g, 1);
		g.fillRect(0, 0, w, h);
	}

	private static void paint() {
		Graphics2D g = CBScreen.getGraphics();
		int w = CBScreen.getWidth();
		int h = CBScreen.getHeight();
		int dist = CBScreen.getWidth() / 3;
		// Visible rows, computed as in the menu click handler.
		int hh = (CBScreen.getHeight() - 5) / 30 - 2;
		if (inventar) {
			Inventar.paint(g, zugFarbe());
		} else if (menu) {
			bg();
			Farbe.basic(g, 2);
			g.setFont(new Font("Andalus", Font.PLAIN, 40));
			g.drawString("amakta", (w - CBText.width("amakta")) / 2, 45);
			g.setFont(new Font("", Font.PLAIN, 20));
			g.drawString("Feld", (dist - CBText.width("Feld")) / 2, 90);
			g.drawString("Satz", (dist - CBText.width("Satz")) / 2 + dist, 90);
			g.drawString("Partie", (dist - CBText.width("Partie")) / 2 + dist * 2, 90);
			g.drawLine(0, 95, w, 95);
			int[] o = new int[] { off % 1000, off / 1000 % 1000, off / 1000000 % 1000 };
			for (int i = 0; i < 3; i++) {
				o[i] = Math.max(0, Math.min(list[i].length - 1, o[i]));
			}
			for (int k = 0; k < 3; k++) {
				if (k > 0) {
					Farbe.basic(g, 2);
					g.drawLine(dist * k, 60, dist * k, h);
				}
				// Draws at most hh - 2 entries from the column's offset, the selected one in
				// colour 3.
				for (int q = 0; q + o[k] < list[k].length && q < hh - 2; q++) {
					if (q + o[k] == choi[k]) {
						Farbe.basic(g, 3);
					} else {
						Farbe.basic(g, 2);
					}
					g.drawString(list[k][q + o[k]], 30 + dist * k, (q + 4) * 30);
				}
			}
			Farbe.basic(g, 2);
			g.drawLine(0, (hh - 1) * 30 + 65, w, (hh - 1) * 30 + 65);
			String[] wort = new String[] { "Feld ansehen", "Satz bearbeiten", "Neuer Satz", "Partie laden", "Neue Partie",
						"Partie fortsetzen" };
			AttributedString[] attr = new AttributedString[wort.length];
			for (int k = 0; k < wort.length; k++) {
				attr[k] = new AttributedString(wort[k]);
				attr[k].addAttribute(TextAttribute.FONT, g.getFont());
				attr[k].addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
			}
			// Action labels follow menu(): preview, edit or new set, then load or new game.
			if (choi[0] != -1) {
				g.drawString(attr[0].getIterator(), 30, hh * 30 + 60);
			}
			if (choi[1] != -1) {
				g.drawString(attr[1].getIterator(), 30 + dist, hh * 30 + 60);
			} else {
				g.drawString(attr[2].getIterator(), 30 + dist, hh * 30 + 60);
			}
			if (choi[2] != -1) {
				g.drawString(attr[3].getIterator(), 30 + dist * 2, hh * 30 + 60);
			} else if (choi[0] != -1 && choi[1] != -1) {
				g.drawString(attr[4].getIterator(), 30 + dist * 2, hh * 30 + 60);
			} else {
				if (CBStream.fileList("Save", ".cbs", false).length > 0) {
					g.drawString(attr[5].getIterator(), 30 + dist * 2, hh * 30 + 60);
				}
			}
		} else {
			bg();
			Farbe.satz(g);
			g.fillRect(0, 0, 120, 50);
			g.fillRect(w - 120, 0, 120, 50);
			// In game mode a marker on the move box shows that undone moves lie ahead.
			if (analyse == 0 && spe.size() != 1 && spe.peekFirst().zug >= zug) {
				Farbe.stein(g, 3);
				g.fillRect(0, 47, 120, 3);
				g.fillRect(117, 0, 3, 50);
			}
			Farbe.basic(g, zugFarbe() ? 3 : 2);
			g.setFont(new Font("", Font.PLAIN, 30));
			g.drawString(zugNummer() + "", 30, 35);
			// A non-zero Aletheia.fortschritt means a search runs; it fills 120 * fortschritt
			// pixels under the right box.
			if (Aletheia.fortschritt == 0) {
				Farbe.basic(g, analyse == 1 ? 3 : 2);
				g.drawString(analyse == 0 ? "Spiel" : "Analyse", w - CBText.width("Analyse") - 5, 35);
			} else {
				Farbe.basic(g, 2);
				g.drawString("KI Zug", w - CBText.width("Analyse") - 5, 35);
				Farbe.stein(g, 1);
				g.fillRect(w - 120, 45, (int) (120 * Aletheia.fortschritt), 5);
			}
			if (analyse == 0) {
				Farbe.basic(g, 2);
				int y = h - 10;
				// Clocks read h:mm:ss, e.g. 3725.4 s gives 1:02:05; a colour the AI plays shows no
				// clock.
				int z = (int) zeitWeiss;
				int s = z % 60;
				int m = z / 60 % 60;
				int ho = z / 3600;
				String ss = (s < 10 ? "0" : "") + s;
				String sm = (m < 10 ? "0" : "") + m;
				String sh = ho + "";
				String sz = sh + ":" + sm + ":" + ss;
				if (kiToggle % 2 != 1) {
					g.drawString(sz, 10, y);
				}
				z = (int) zeitSchwarz;
				s = z % 60;
				m = z / 60 % 60;
				ho = z / 3600;
				ss = (s < 10 ? "0" : "") + s;
				sm = (m < 10 ? "0" : "") + m;
				sh = ho + "";
				sz = sh + ":" + sm + ":" + ss;
				if (kiToggle <= 1) {
					g.drawString(sz, w - CBText.width(sz) - 10, y);
				}
			}
			Farbe.basic(g, 2);
			String kiName = Aletheia.name();
			// Each colour the AI plays shows its name on that side.
			if (kiToggle % 2 == 1) {
				g.drawString(kiName, 20, h - 10);
			}
			if (kiToggle > 1) {
				g.drawString(kiName, w - CBText.width(kiName) - 20, h - 10);
			}
			Felder[0].repaint();
			if (hand != null) {
				hand.paint(g, CBScreen.getMouseX(), CBScreen.getMouseY(), Feld.radius * 5 / 4);
			}
			Farbe.paintFlagge(g, flagge);
		}
	}

	private static void zugende() {
		// Waits until the play loop has run the board check, so the stones read below are current;
		// this needs play() running on the main thread.
		check = true;
		while (check) {
			try {
				Thread.sleep(50);
			} catch (Exception e) {
			}
		}
		// A black stone on Felder[0] sets flag 1 and a white stone on Felder[1] sets flag 3, each
		// turning the AI off.
		Feld w = Felder[0];
		if (w.s != null && !w.s.weiss) {
			flagge = 1;
			kiToggle = 0;
		}
		Feld s = Felder[1];
		if (s.s != null && s.s.weiss) {
			flagge = 3;
			kiToggle = 0;
		}
		// In game mode the move is recorded and zug advances; in analysis only the side flips
		// between 1 and 2, and nothing is recorded.
		if (analyse == 0) {
			save = true;
			zug++;
			// The redo states from the new turn number on are dropped so they cannot come back
			// after this move.
			while (spe.peekFirst().zug >= zug) {
				spe.pollFirst();
			}
			spe.addLast(save());
		} else {
			analyse = 3 - analyse;
		}
	}

	private static void zugendeInv() {
		// Nothing happens unless Inventar.creation() is true; after bauen the editor is reset with
		// neu, and in the menu that is all.
		if (!Inventar.creation())
			return;
		Inventar.bauen(zugFarbe());
		Inventar.neu(zugFarbe());
		if (menu)
			return;
		save = true;
		// Building from the inventory advances zug, which flips the mover in play mode, and
		// records the state like a move.
		zug++;
		while (spe.peekFirst().zug >= zug) {
			spe.pollFirst();
		}
		spe.addLast(save());
	}

	/**
	 * The shown snapshot moves to the front as the next redo entry and the previous one is loaded;
	 * with one snapshot the same position reloads.
	 */
	private static void back() {
		spe.addFirst(spe.pollLast());
		load(spe.peekLast());
		if (analyse != 0) {
			// In analysis the side to move follows the loaded zug parity.
			analyse = zug % 2 == 0 ? 1 : 2;
		}
	}

	/**
	 * Reloads the shown snapshot, dropping the carried stone and any unrecorded changes.
	 */
	private static void restore() {
		load(spe.peekLast());
		if (analyse != 0) {
			analyse = zug % 2 == 0 ? 1 : 2;
		}
		hand = null;
	}

	/**
	 * Redoes the most recently undone move by moving it from the front back to the end.
	 */
	private static void forward() {
		spe.addLast(spe.pollFirst());
		load(spe.peekLast());
		if (analyse != 0) {
			analyse = zug % 2 == 0 ? 1 : 2;
		}
	}

	/**
	 * Builds a snapshot; stock stones are copied one by one so later edits to the live stock do
	 * not reach it.
	 */
	private static Speicher save() {
		Speicher s = new Speicher();
		s.feldInfo = Felder[0].feldInfo;
		s.zug = Spiel.zug;
		s.flagge = flagge;
		s.felder = Felder[0].getSteine();
		s.iw = new Stack<>();
		for (Stein g : Inventar.iw) {
			s.iw.push(g.copy());
		}
		s.is = new Stack<>();
		for (Stein g : Inventar.is) {
			s.is.push(g.copy());
		}
		return s;
	}

	/**
	 * Rebuilds the board from the stored description, recreates each stone from its code, and
	 * fills a fresh inventory with copies, so a snapshot can be loaded again unchanged.
	 */
	private static void load(Speicher s) {
		zug = s.zug;
		flagge = s.flagge;
		try {
			Felder = Feld.build(s.feldInfo);
		} catch (Exception e) {
			CBError.error("standard.Spiel.load(Speicher)", e);
		}
		for (Pos pos : s.felder.keySet()) {
			Feld f = Felder[0].find(pos.i, pos.j);
			f.s = new Stein(s.felder.get(pos));
		}
		check = true;
		Inventar.init(-1, -1);
		for (Stein g : s.iw) {
			Inventar.put(g.copy());
		}
		for (Stein g : s.is) {
			Inventar.put(g.copy());
		}
	}

	/**
	 * True means white: in game mode even zug, so white moves first at zug 2; in analysis analyse
	 * == 1.
	 */
	private static boolean zugFarbe() {
		return analyse == 0 ? zug % 2 == 0 : analyse == 1;
	}

	private static int zugNummer() {
		return zug / 2;
	}

	/**
	 * Sets the lifted-from field's z back to 1.
	 */
	private static void clearRef() {
		if (ref != null)
			ref.z = 1;
	}

}
