/*
 * Keeps an unbounded hexagonal board as a static map from axial positions to fields, which exist
 * only where stones sit or arrows land. init seeds the two base fields d apart, and check recounts
 * the white and black arrows hitting each field and derives its state z. center sizes the cells to
 * the screen, and paint and klick share the same axial-to-pixel mapping.
 */
package infinit;

import basis.Farbe;
import basis.Pos;
import basis.Stein;

import cbge.CBScreen;
import cbge.graphics.CBText;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.HashMap;

public class Feld
{
	/**
	 * Screen origin of field (0,0), the distance between the two base fields, and the cell
	 * inradius r in pixels, which center sets.
	 */
	static int ox, oy, d;
	static double r;

	static HashMap<Pos, Feld> felder;

	/**
	 * White and black arrow counts, rebuilt by check.
	 */
	int pw = 0, ps = 0;
	/**
	 * Field state: 1 neutral, 2 tie, 3 white ahead, 4 black ahead; paint uses it as the colour
	 * index.
	 */
	int z = 1;

	Stein s = null;

	static void init(int d)
	{
		Feld.d = d;
		felder = new HashMap<>();
		felder.put(new Pos(0, 0), new Feld());
		felder.put(new Pos(d, 0), new Feld());
	}

	/**
	 * check wer wie viele pfeile in wessen richtung hat
	 */
	static void check()
	{
		for(Pos pos:felder.keySet())
		{
			Feld f = felder.get(pos);
			f.ps = 0;
			f.pw = 0;
		}

		// Iterates over a snapshot of the keys because the loop below adds fields to the map.
		for(Pos pos:felder.keySet().toArray(new Pos[felder.size()]))
		{
			Feld f = felder.get(pos);

			if(f.s == null)
				continue;

			for(int w = 0; w<6; w++)
			{

				int p = f.s.getPfeil(w);
				int[] pp = new int[] {p%10, p/10};

				// Axial step for direction w: 0 (1,0), 1 (1,-1), 2 (0,-1), 3 (-1,0), 4 (-1,1), 5
				// (0,1).
				int di = (w == 0 || w == 1 ? 1 : w == 5 || w == 2 ? 0 : -1);
				int dj = (w == 5 || w == 4 ? 1 : w == 0 || w == 3 ? 0 : -1);

				// Each digit pi is a number of steps from the stone. Only the last step scores,
				// creating the field if needed, and a stone on any earlier step blocks the arrow;
				// e.g. digit 2 from (0,0) in direction 0 passes (1,0) and scores (2,0).
				for(int pi:pp)
					for(int i = pos.i, j = pos.j; pi>0; pi--)
					{
						i += di;
						j += dj;

						Pos pt = new Pos(i, j);

						if(pi == 1)
						{
							if(!felder.containsKey(pt))
								felder.put(pt, new Feld());

							Feld ft = felder.get(pt);
							if(f.s.weiss) ft.pw++; else ft.ps++;
						} else
						{
							if(felder.containsKey(pt))
								if(felder.get(pt).s != null)
									break;
						}
					}
			}
		}

		//kreise berücksichtigen (gegenrichtung)
		for(Pos pos:felder.keySet().toArray(new Pos[felder.size()]))
		{
			Feld f = felder.get(pos);
			if(f.s == null || f.s.kreis == 0)
				continue;

			//wenn es einen anderf. stein bekommt, erhält es auch diesen kreis
			if(f.s.weiss && f.ps>0)
				if(f.s.kreis == 1)
					f.pw++;
				else
					f.ps++;
			if(!f.s.weiss && f.pw>0)
				if(f.s.kreis == 1)
					f.ps++;
				else
					f.pw++;

		}

		for(Pos pos:felder.keySet().toArray(new Pos[felder.size()]))
		{
			Feld f = felder.get(pos);
			// The base fields always count one for their owner: white at (0,0), black at (d,0).
			if(pos.i == 0 && pos.j == 0) f.pw++; else
				if(pos.i == d && pos.j == 0) f.ps++;

			if(!(f.z > 0))
				continue;

			// An empty field with no hits is removed, which is why this loop also runs over a
			// snapshot.
			if(f.pw == 0 && f.ps == 0)
				if(f.s == null)
					felder.remove(pos);
				else
					f.z = 1;
			else if(f.pw == f.ps)
				f.z = 2;
			else if(f.pw>f.ps)
				f.z = 3;
			else
				f.z = 4;
		}
	}

	private static boolean netz()
	{
		// The grid and stones are shown only when a stone's radius (0.85r) would exceed 20 pixels.
		return r*0.85>20;
	}

	static Feld klick(int x, int y)
	{
		if(!netz()) return null;
		for(Pos pos:felder.keySet())
		{
			// Axial to pixel: x = ox + (i + j/2)*2r and y = oy - j*sqrt(3)*r, the same mapping
			// paint uses.
			double a = ox+(pos.i+pos.j*0.5)*2*r;
			double b = oy-pos.j*Math.sqrt(0.75)*2*r;

			if(Math.pow((a-x), 2)+Math.pow((b-y), 2) < Math.pow(r, 2))
			{
				return felder.get(pos);
			}
		}
		return null;
	}

	static void center()
	{
		// Fits d+3 cell widths across the screen and puts (0,0) one and a half cells from the left
		// edge.
		r = (double) CBScreen.getWidth()/(d+2+1)/2;
		//(d+2+1) = anzahl der reihen (+2 für rand links und rechts; +1 für 0-offset)

		ox = (int) (r*3);
		oy = CBScreen.getHeight()/2;
	}

	static void paint(Graphics2D g)
	{
		double w = CBScreen.getWidth();
		double h = CBScreen.getHeight();

		AffineTransform t = g.getTransform();//zwischenspeichern
		g.translate(ox, oy);//auf feldmitte setzen

		int xmin = -(int) Math.round(ox/r/2)-1
		  , xmax = (int) Math.round((w-ox)/r/2)+1
		  , ymin = -(int) Math.round(oy/r/Math.sqrt(3))-1
		  , ymax = (int) Math.round((h-oy)/r/Math.sqrt(3))+1;
		//je -/+ 1 mehr für teile die gleich noch gezeichnet werden  

		for(int b = ymin; b<=ymax; b++)
		{
			// Odd rows sit half a cell to the side, so the column bound shifts by b%2, which is -1
			// for negative odd rows.
			for(int a = xmin; a<=xmax-b%2; a++)
			{
				double x = (b%2+2*a)*r, y = b*r*Math.sqrt(3);
				int[] eckenX = new int[6], eckenY = new int[6];

				double R = r*2/Math.sqrt(3);//radius des hexagons
				// Corners lie at 30+60e degrees, giving pointy-top hexagons whose inradius is r.
				for(int e = 0; e<6; e++)
				{
					double ang = Math.PI/3*(e+0.5);

					eckenX[e] = (int) Math.round(x+Math.cos(ang)*R);
					eckenY[e] = (int) Math.round(y+Math.sin(ang)*R);
				}

				// Converts offset row and column back to axial: e.g. b=1, a=0 gives i=1, j=-1, and
				// klick's x of (1-0.5)*2r = r matches (1+0)*r here.
				int i = a+(b<0 ? -(-b+1)/2 : (b+1)/2), j = -b;
				Feld f = felder.get(new Pos(i, j));

				if(f != null)
				{
					if(f.z<0)
						Farbe.stein(g, 7);
					else
						Farbe.feld(g, f.z);
				} else
					Farbe.feld(g, 1);

				g.fillPolygon(eckenX, eckenY, 6);

				if(b == 0 && (a == 0 || a == d))
				{
					Farbe.stein(g, 7);
					g.fillPolygon(eckenX, eckenY, 6);
					
					Farbe.feld(g, f.z);

					if(netz())
						g.fillOval((int) (x-r), (int) (y-r), (int) (r*2), (int) (r*2));
				}

				g.setFont(new Font("", Font.PLAIN, 15));
				Farbe.feld(g, 5);
				// Coordinates are labelled only when an eleven-character sample fits within the
				// cell width.
				if(CBText.width("88888888888") < 2*r)
				{
					String n = i+"/"+j;
					g.drawString(n, (int) x-CBText.width(n)/2, (int) y+CBText.height()/3);
				}

				if(netz())
				{
					Farbe.feld(g, 5);
					g.drawPolygon(eckenX, eckenY, 6);

					if(f != null && f.s != null)
						f.s.paint(g, (int) x, (int) y, (int) (r*0.85));
				}
			}
		}
		
		g.setTransform(t);
	}
}
