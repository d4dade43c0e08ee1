/*
 * Saves and restores a history of game snapshots, each holding board size d, the two counters,
 * move number zug, a flag, the inventory stones and the board stones by position. Each snapshot is
 * written as a line d/pw/ps/zug/flagge, a line of inventory codes ending in 0, one i/j/code line
 * per stone, and a line ~. read parses this layout back line by line.
 */
package infinit;

import basis.Pos;
import basis.Stein;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;
import java.util.stream.Stream;

class Speicher
{
	int d, pw, ps, zug, flagge;
	HashMap<Pos, Stein> felder;
	Stack<Stein> inventar;

	/**
	 * Rotates the passed deque in place before writing, so the caller sees the new order.
	 */
	static void write(String name, ArrayDeque<Speicher> que) throws IOException
	{
		//queue rotieren, bis sie mit dem ältesten zug beginnt
		Speicher s;
		// Expects zug ascending apart from one wrap. Example: 3,4,1,2 becomes 1,2,3,4.
		for(s = que.pollLast(); !que.isEmpty()&&s.zug>que.peekLast().zug; s = que.pollLast())
			que.addFirst(s);
		que.addFirst(s);

		try(BufferedWriter w = new BufferedWriter(new FileWriter("SaveInf/"+name+".txt")))
		{
			for(Speicher spe:que)
			{
				w.write(spe.d+"/"+spe.pw+"/"+spe.ps+"/"+spe.zug+"/"+spe.flagge);
				w.newLine();

				// A Stein code always has a nonzero top digit, so the trailing 0 ends the list
				// unambiguously.
				for(Stein i:spe.inventar)
					w.write(i.code()+"/");
				w.write("0");
				w.newLine();

				for(Pos pos:spe.felder.keySet())
				{
					w.write(pos.i+"/"+pos.j+"/"+spe.felder.get(pos).code());
					w.newLine();
				}
				w.write("~");
				w.newLine();
			}
		}
	}

	static ArrayDeque<Speicher> read(String name) throws Exception
	{
		ArrayDeque<Speicher> que = new ArrayDeque<>();

		try(BufferedReader r = new BufferedReader(new FileReader("SaveInf/"+name+".txt")))
		{

			// Spaces are stripped and blank lines dropped; a ~ line becomes an empty array that
			// ends a snapshot block.
			Stream<Integer[]> lines = r.lines()

			  .map(text -> text.replaceAll(" ", ""))
			  .filter(text -> !"".equals(text))
			  .map(text -> {
				  String[] sarr = text.split("/");
				  Integer[] iarr = new Integer[text.startsWith("~") ? 0 : sarr.length];
				  for(int i = 0; i<iarr.length; i++)
				  {
					  iarr[i] = Integer.parseInt(sarr[i]);
				  }
				  return iarr;
			  });

			Speicher spe = null;

			// Phase 1 reads the header, phase 2 the inventory line, and phase 3 stone lines until
			// an empty array queues the snapshot; a final block without ~ is not added.
			int phase = 1;

			for(Iterator<Integer[]> it = lines.iterator(); it.hasNext();)
			{
				Integer[] line = it.next();
				if(phase == 1)
				{
					spe = new Speicher();
					spe.inventar = new Stack<>();
					spe.felder = new HashMap<>();

					spe.d = line[0];
					spe.pw = line[1];
					spe.ps = line[2];
					spe.zug = line[3];
					spe.flagge = line[4];

					phase = 2;
				} else if(phase == 2)
				{
					// Inventory stones are pushed in file order, the bottom-to-top order in which
					// write iterated the Stack, so the stack is rebuilt as it was saved.
					for(int code:line)
					{
						if(code != 0)
							spe.inventar.push(new Stein(code));
					}
					phase = 3;
				} else if(phase == 3)
				{
					if(line.length == 0)
					{
						que.addLast(spe);
						phase = 1;
					} else
						spe.felder.put(new Pos(line[0], line[1]), new Stein(line[2]));
				}
			}

		}

		return que;
	}
}
