/*
 * Models a hexagonal game stone with six arrow slots, a colour, a circle state and a real/fake
 * flag, and converts it to and from a seven-digit integer code. Each slot holds one or two arrow
 * counts as decimal digits (12 means a 1-arrow and a 2-arrow in the same direction). The position
 * offset rotates the slots without moving the array, and getPfeil, code, equals and paint all read
 * through that offset.
 */
package basis;

import cbge.physics.CBVector;

import java.awt.Graphics;
import java.io.Serializable;
import java.util.Arrays;

public class Stein implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Raw slot values, read and written through position; sort reorders the two digits inside a
	 * slot.
	 */
	private int[] pfeile = new int[6];
	/**
	 * Rotation offset in 0..5, added to every slot index by getPfeil and setPfeil.
	 */
	private int position = 0;

	public int kreis = 0;
	public boolean weiss;
	public boolean echt = true;
	
	public Stein(int code)
	{
		// The top digit holds colour and state: 1 plain, 2 kreis 1, 3 kreis -1, 4 fake, plus 5 for
		// black; e.g. 7123456 gives a black real stone with kreis 1.
		int s = code/1000000;

		weiss = s<5;

		if(!weiss)
			s -= 5;

		echt = s != 4;

		kreis = 
			s == 1 || s == 4 ? 0 : 
			s == 2 ? 1 : -1;

		pfeile = new int[6];

		for(int w=0, f=1; w<6; w++, f *= 10)
		{
			// The low digits fill the slots, lowest first: 0-3 stay as they are, 4-6 become 11, 22
			// and 33, 7-8 become 12 and 13, and 9 becomes 23, which inverts the static code(int).
			int c = (code/f)%10;
			if(c < 4) pfeile[w] = c; else
			if(c < 7) pfeile[w] = (c-3)*10 + (c-3); else
			if(c < 9) pfeile[w] = (c-5)+10; else
					  pfeile[w] = 23;
		}
	}

	/**
	 * Builds a plain real stone with kreis 0 at position 0; pfeile needs at least six entries.
	 */
	public Stein(boolean weiss, int... pfeile)
	{
		this.weiss = weiss;
		System.arraycopy(pfeile, 0, this.pfeile, 0, 6);
	}

	private Stein(boolean weiss, boolean echt, int kreis, int position, int... pfeile)
	{
		this.weiss = weiss;
		this.echt = echt;
		this.kreis = kreis;
		this.position = position;
		System.arraycopy(pfeile, 0, this.pfeile, 0, 6);
	}

	/**
	 * A nonzero count shifts the offset so that after turn(1), getPfeil(1) returns what
	 * getPfeil(0) returned before. Zero instead mirrors the raw array, swapping slots 1 and 5 and
	 * slots 2 and 4 with add-and-subtract swaps.
	 */
	public void turn(int times)
	{
		if(times != 0)
		{
			position -= times;
			while(position < 0)
				position += 6;
			position %= 6;
		} else
		{
			pfeile[1] += pfeile[5];
			pfeile[2] += pfeile[4];
			pfeile[5] = pfeile[1]-pfeile[5];
			pfeile[4] = pfeile[2]-pfeile[4];
			pfeile[1] -= pfeile[5];
			pfeile[2] -= pfeile[4];
		}
	}

	public Stein copy()
	{
		return new Stein(weiss, echt, kreis, position, Arrays.copyOf(pfeile, 6));
	}

	public void up()
	{
		if(kreis != 0)
			kreis = 0;
		else
			kreis = 1;
	}
	public void down()
	{
		if(kreis != 0)
			kreis = 0;
		else
			kreis = -1;
	}
	public void kreis(int k)
	{
		kreis = k;
	}

	/**
	 * Stein umdrehen (echt → falsch, weiß ↔ schwarz)
	 */
	public Stein flip()
	{
		kreis = 0;
		weiss = !weiss;
		echt = false;
		return this;
	}

	/**
	 * holt die anzahl der pfeile des gegebenen Code stück in der Position nach rechts
	 */
	public int getPfeil(int i)
	{
		return pfeile[(position+i)%6];
	}
	public void setPfeil(int i, int p)
	{
		pfeile[(position+i)%6] = p;
	}

	@Override
	public String toString()
	{
		return getPfeil(0)+" "+getPfeil(1)+" "+getPfeil(2)+" "+getPfeil(3)+" "+getPfeil(4)+" "+getPfeil(5);
	}
	
	/**
	 * Packs one slot value into a single digit regardless of digit order: 10 gives 1, 11 gives 4,
	 * 12 and 21 both give 7, and 23 gives 9.
	 */
	public static int code(int pp)
	{
		int p1 = pp%10;
		int p2 = pp/10;
		int p =
			p1 == 0 ? p2 :
			p2 == 0 ? p1 :
			p1 == p2 ?  p1+3 : p1+p2+4;

		return p;
	}

	public int code()
	{
		int c = 0, f = 1, w = 0;
		while(w < 6)
		{
			c += f*code(getPfeil(w));
			w++;
			f *= 10;
		}

		// Inverse of the constructor's top digit: kreis 1 gives (5-1)/2 = 2 and kreis -1 gives 3.
		// Since s is at least 1, every code has exactly seven digits.
		int s = echt? kreis == 0 ? 1 : (5-kreis)/2 : 4;

		if(!weiss) s += 5;

		c += s*f;
		return c;
	}
	
	/**
	 * Stones are equal when colour, echt and the packed slot digits match in some tested
	 * orientation of a copy of the other stone; kreis is not compared. When i%6 is 0 the copy is
	 * mirrored, otherwise it is rotated one step, so the twelve passes try rotations before and
	 * after a mirror.
	 */
	@Override
	public boolean equals(Object s)
	{
		if(!(s instanceof Stein))
			return false;
		Stein sc = ((Stein) s).copy();

		if(!(weiss == sc.weiss && echt == sc.echt))
			return false;

		for(int i = 0; i<12; i++)
		{
			sc.turn((int) Math.signum(i%6));
			boolean gleich = true;
			for(int j = 0; j<6; j++)
				if(code(getPfeil(j)) != code(sc.getPfeil(j)))
				{
					gleich = false;
					break;
				}

			if(gleich)
				return true;
		}
		return false;
	}

	/**
	 * Draws an outer ring coloured by kreis or fake state, or an offset shadow, then a body 3
	 * pixels smaller. Slot i points at 60*i degrees: its ones digit is a triangle from the rim to
	 * half radius, its tens digit one from the centre to half radius, each coloured by the digit's
	 * value.
	 */
	public void paint(Graphics g, int x, int y, int radius)
	{
		if(kreis != 0)
		{
			Farbe.stein(g, kreis == 1 ? 7 : 8);
			g.fillOval(x-radius, y-radius, radius*2, radius*2);
		} else if(!echt)
		{
			Farbe.stein(g, 6);
			g.fillOval(x-radius, y-radius, radius*2, radius*2);
		} else
		{
			Farbe.stein(g, 9);
			g.fillOval(x-radius+3, y-radius+5, radius*2-6, radius*2-6);
		}

		radius -= 3;

		if(weiss) Farbe.stein(g, 4); 
		else Farbe.stein(g, 5); 

		g.fillOval(x-radius, y-radius, radius*2, radius*2);

		for(int i = 0; i<6; i++)
		{
			int p = getPfeil(i);

			if(p == 0) continue;

			double phi = Math.PI/3*i;
			CBVector richt1 = new CBVector(Math.cos(phi), Math.sin(phi)).scale(radius);
			CBVector richt2 = new CBVector(richt1.get(1), -richt1.get(0)).scale(0.11);

			CBVector pos1 = new CBVector(x, y);
			CBVector pos2 = richt1.add(pos1);
			CBVector pos3 = richt1.scale(0.5).add(pos1);
			CBVector pos4 = pos3.add(richt2);
			CBVector pos5 = pos3.sub(richt2);

			if(p%10 != 0)
			{
				Farbe.stein(g, p%10);
				g.fillPolygon(new int[] {pos2.getInt(0), pos4.getInt(0), pos5.getInt(0)}, 
							  new int[] {pos2.getInt(1), pos4.getInt(1), pos5.getInt(1)}, 3);
			}

			if(p/10 != 0)
			{
				Farbe.stein(g, p/10);
				g.fillPolygon(new int[] {pos1.getInt(0), pos4.getInt(0), pos5.getInt(0)}, 
							  new int[] {pos1.getInt(1), pos4.getInt(1), pos5.getInt(1)}, 3);
			}
		}
	}

	/**
	 * The score uses b, the number of doubled slots (11, 22, 33), a, the sum of nonzero digits in
	 * the other slots, and s from kreis. E.g. two single arrows with kreis 0 give (4+8+4)/2 = 8;
	 * every term is even, so the division is exact.
	 */
	public int value()
	{
		int a = 0, b = 0;
		
		int s = kreis == 0 ? 2 : kreis == -1 ? 1 : 4;

		for(int w = 0; w<6; w++)
		{
			int p = pfeile[w];
			int p1 = p%10, p2 = p/10;

			if(p != 0 && p1 == p2)
				b++;
			else
				a += (int) (Math.signum(p1)+Math.signum(p2));
		}
		return (2*a*(a-1) + 2*a*s + 10*b*(b-1) + 10*b*s + 10*a*b + 2*s)/2;
	}

	/**
	 * normalisiert die Pfeilwerte, sodass die Zehnerstelle nicht größer als die Einerstelle ist
	 */
	public void sort()
	{
		// A lone tens digit moves to the ones place (20 becomes 2); otherwise a larger tens digit
		// swaps with the ones digit (21 becomes 12).
		for(int i = 0; i<6; i++)
			if(pfeile[i]%10 == 0)
				pfeile[i] /= 10;
			else
				if(pfeile[i]/10 > pfeile[i]%10)
					pfeile[i] = pfeile[i]%10*10+pfeile[i]/10;
	}
}
