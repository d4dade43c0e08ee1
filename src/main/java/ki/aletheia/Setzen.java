/*
 * Setzen takes piece s out of inventar and writes rot into cell (x,y). undoZug clears the cell to
 * -1 and returns s to inventar only when echt(s) holds.
 */
package ki.aletheia;

class Setzen extends Zug {

	private int x;
	private int y;
	private int s;
	private int rot;
	
	public Setzen(int s, int x, int y, int rot) {
		this.x = x;
		this.y = y;
		this.s = s;
		this.rot = rot;
		// The text form looks like "2 5S3" for x 2, y 5 and rot 3.
		str = x+" "+y+"S"+rot;
	}

	@Override
	public void doZug(Brett brett) {
		brett.inventar.remove(s);
		brett.get(x,y).s = rot;
	}

	@Override
	public void undoZug(Brett brett) {
		if(Aletheia.echt(s))
			brett.inventar.add(s);
		brett.get(x,y).s = -1;
	}

}
