/*
 * Nehmen lifts piece s off cell (x,y) by setting the cell to -1. doZug returns s to inventar only
 * when echt(s) holds, and undoZug puts it back on the cell.
 */
package ki.aletheia;

class Nehmen extends Zug {

	private int x;
	private int y;
	private int s;
	
	public Nehmen(int s, int x, int y) {
		this.x = x;
		this.y = y;
		this.s = s;
		str = x+" "+y+"N";
	}

	@Override
	public void doZug(Brett brett) {
		if(Aletheia.echt(s))
			brett.inventar.add(s);
		brett.get(x,y).s = -1;
	}

	@Override
	public void undoZug(Brett brett) {
		brett.inventar.remove(s);
		brett.get(x,y).s = s;
	}

}
