/*
 * Holds one named set of float weights plus a score, an age (alter) and a random three-part name.
 * normG and normU supply two fixed weight sets and norm picks between them. load(boolean) copies
 * the weights into a Stellung, limit pins a few of them, and save and load(String) write and read
 * a plain text form. A map built elsewhere must contain every key that load(boolean) reads.
 */
package ki.aletheia;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Parameter {

	/**
	 * Keys are b1-b3, c1-c14 with c8.1-c8.4 and c11.1-c11.4, d1-d4, d10-d19 and e1-e5. A missing
	 * c8.* or c11.* key throws NullPointerException when it is unboxed into the arrays in
	 * load(boolean).
	 */
	public Map<String,Float> param;
	public float score;
	public int alter;
	
	public static int counter = 1;
	
	public String vorname;
	public String nachname1;
	public String nachname2;
	
	public Parameter() {
		param = new HashMap<String,Float>();
		score = 0;
		alter = 0;
		
		vorname = generate();
		nachname1 = generate();
		nachname2 = generate();
	}
	
	/**
	 * Both fixed sets hold the same keys. In each, c4 is 50 and d3 equals d1, matching what limit
	 * enforces.
	 */
	public static Parameter normG() {
		Parameter par = new Parameter();
		
		par.param.put("b1", 1.3005024f);
		par.param.put("b2", 0.7201666f);
		par.param.put("b3", 1.24797f);
		
		par.param.put("c1", 0.8680362f);
		par.param.put("c10", 0.6501264f);
		par.param.put("c11.1", 0.9138258f);
		par.param.put("c11.2", 1.2571683f);
		par.param.put("c11.3", 1.5005203f);
		par.param.put("c11.4", 0.9849131f);
		par.param.put("c12", 1f);
		par.param.put("c13", 1.2212147f);
		par.param.put("c14", 1.0857079f);
		par.param.put("c2", 1.0413941f);
		par.param.put("c3", 1.1619381f);
		par.param.put("c4", 50f);
		par.param.put("c5", 9.172877f);
		par.param.put("c6", 0.5911341f);
		par.param.put("c7", 0.91666216f);
		par.param.put("c8.1", 0.8601006f);
		par.param.put("c8.2", 0.5264354f);
		par.param.put("c8.3", 0.74139625f);
		par.param.put("c8.4", 1.2394031f);
		par.param.put("c9", 0.5208811f);
		
		par.param.put("d1", 0.8444325f);
		par.param.put("d10", 0.9899802f);
		par.param.put("d11", 0.8725878f);
		par.param.put("d12", 1.1625268f);
		par.param.put("d13", 2.1829278f);
		par.param.put("d14", 1.2966405f);
		par.param.put("d15", 2.639967f);
		par.param.put("d16", 1.1354586f);
		par.param.put("d17", 0.67789334f);
		par.param.put("d18", 2.3603392f);
		par.param.put("d19", 1.3611972f);
		par.param.put("d2", 1.1883067f);
		par.param.put("d3", 0.8444325f);
		par.param.put("d4", 0.47121543f);
		
		par.param.put("e1", 1.0592108f);
		par.param.put("e2", 0.8390123f);
		par.param.put("e3", 0.39737436f);
		par.param.put("e4", 1.2729869f);
		par.param.put("e5", 0.7760856f);
		
		return par;
	}
	
	public static Parameter normU() {
		Parameter par = new Parameter();
		
		par.param.put("b1", 11.056152f);
		par.param.put("b2", 10.048632f);
		par.param.put("b3", 0.012458393f);
		
		par.param.put("c1", 38.003006f);
		par.param.put("c10", 0.041977618f);
		par.param.put("c11.1", 0.0000024814778f);
		par.param.put("c11.2", 331.979f);
		par.param.put("c11.3", 44.57485f);
		par.param.put("c11.4", 386.4414f);
		par.param.put("c12", 1.014659f);
		par.param.put("c13", 0.0358085f);
		par.param.put("c14", 1.5883095f);
		par.param.put("c2", 8.120788f);
		par.param.put("c3", 15.948441f);
		par.param.put("c4", 50f);
		par.param.put("c5", 8.052863f);
		par.param.put("c6", 0.0003244455f);
		par.param.put("c7", 0.0102289105f);
		par.param.put("c8.1", 0.00080109923f);
		par.param.put("c8.2", 0.036594603f);
		par.param.put("c8.3", 2.456899f);
		par.param.put("c8.4", 0.31111136f);
		par.param.put("c9", 1.0913748f);

		par.param.put("d1", 0.38366914f);
		par.param.put("d10", 0.00064182654f);
		par.param.put("d11", 20.921442f);
		par.param.put("d12", 3.4792984f);
		par.param.put("d13", 35.421806f);
		par.param.put("d14", 502.49762f);
		par.param.put("d15", 1.4336902f);
		par.param.put("d16", 0.32731685f);
		par.param.put("d17", 3.2456217f);
		par.param.put("d18", 3.5517666f);
		par.param.put("d19", 2.1695457f);
		par.param.put("d2", 0.2503868f);
		par.param.put("d3", 0.38366914f);
		par.param.put("d4", 0.3131002f);
		
		par.param.put("e1", 7.3327055f);
		par.param.put("e2", 0.755867f);
		par.param.put("e3", 0.5148466f);
		par.param.put("e4", 0.013944769f);
		par.param.put("e5", 1.0313169f);
		
		return par;
	}
	
	public static Parameter norm() {
		// An odd length of bestofs[stufe] picks normG and an even one picks normU. A length of 3
		// gives normG, 4 gives normU.
		return Aletheia.bestofs[Aletheia.stufe].length%2 != 0 ?
		normG():
		normU();
	}
	
	/**
	 * Rounds to two decimals in double arithmetic: 3.14159 gives 314.159, which rounds to 314 and
	 * is shown as "3.14".
	 */
	public String score() {
		return Math.round(score*100.0)/100.0+"";
	}
	
	public Stellung load(boolean weiss) {
		Stellung stell = new Stellung();
		
		stell.b1 = param.get("b1");
		stell.b2 = param.get("b2");
		stell.b3 = param.get("b3");
		
		stell.c1 = param.get("c1");
		stell.c2 = param.get("c2");
		stell.c3 = param.get("c3");
		stell.c4 = param.get("c4");
		stell.c5 = param.get("c5");
		stell.c6 = param.get("c6");
		stell.c7 = param.get("c7");
		stell.c8 = new float[]{param.get("c8.1"), param.get("c8.2"), param.get("c8.3"), param.get("c8.4")};
		stell.c9 = param.get("c9");
		stell.c10 = param.get("c10");
		stell.c11 = new float[]{param.get("c11.1"), param.get("c11.2"), param.get("c11.3"), param.get("c11.4")};
		stell.c12 = param.get("c12");
		stell.c13 = param.get("c13");
		stell.c14 = param.get("c14");
		
		stell.d1 = param.get("d1");
		stell.d2 = param.get("d2");
		stell.d3 = param.get("d3");
		stell.d4 = param.get("d4");
		stell.d10 = param.get("d10");
		stell.d11 = param.get("d11");
		stell.d12 = param.get("d12");
		stell.d13 = param.get("d13");
		stell.d14 = param.get("d14");
		stell.d15 = param.get("d15");
		stell.d16 = param.get("d16");
		stell.d17 = param.get("d17");
		stell.d18 = param.get("d18");
		stell.d19 = param.get("d19");
		
		stell.e1 = param.get("e1");
		stell.e2 = param.get("e2");
		stell.e3 = param.get("e3");
		stell.e4 = param.get("e4");
		stell.e5 = param.get("e5");
		
		return stell;
	}
	
	public void adjust() {
	}
	
	/**
	 * Fixes c4 at 50, clamps c12 into [0.909090909, 1.1] and ties d3 to d1. With these bounds 1.3
	 * becomes 1.1 and 0.8 becomes 0.909090909. It changes this object and returns it for chaining.
	 * replace acts only on keys already present, and a missing c12 throws NullPointerException
	 * when it is unboxed.
	 */
	public Parameter limit() {
		param.replace("c4", 50f);
		param.replace("c12", Math.max(0.909090909f,Math.min(1.1f,param.get("c12"))));
		param.replace("d3", param.get("d1"));
		return this;
	}
	
	/**
	 * Copies only the weights into a fresh map. The copy gets a new random name and starts with
	 * score and alter at 0.
	 */
	public Parameter clone() {
		Parameter par = new Parameter();
		for(String key:param.keySet())
			par.param.put(key, param.get(key));
		return par;
	}
	
	/**
	 * Prints the weights sorted by key as Java lines in the same form as normG and normU, so a
	 * result can be pasted back as a fixed set.
	 */
	public void print() {
		Set<String> keySet = param.keySet();
		String[] keys = keySet.toArray(new String[keySet.size()]);
		Arrays.sort(keys);
		for(String key: keys)
			System.out.println("par.param.put(\""+key+"\", "+param.get(key)+"f);");
	}
	
	/**
	 * The file layout is the name line, then alter, then score, then one "key value" line per
	 * weight in HashMap iteration order; load(String) reads this layout back.
	 */
	public void save(String path) throws Exception {
		try (BufferedWriter w = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path),StandardCharsets.UTF_8))) {
			w.write(name()); w.newLine();
			w.write(alter+""); w.newLine();
			w.write(score+""); w.newLine();
		
			for(String key: param.keySet()) {
				w.write(key+" "+param.get(key)); w.newLine();
			}
		}
	}
	
	/**
	 * Expects the layout that save writes: the first line needs three space-separated name parts,
	 * followed by an integer line and a float line. Later lines without a space are skipped, and
	 * for the rest only the first two tokens are used. A short file throws when readLine returns
	 * null.
	 */
	public static Parameter load(String path) throws Exception {
		BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(path),StandardCharsets.UTF_8));
		
		Parameter par = new Parameter();
		
		try (r) {
			String[] name = r.readLine().split(" ");
			par.vorname = name[0];
			par.nachname1 = name[1];
			par.nachname2 = name[2];
		
			par.alter = Integer.parseInt(r.readLine());
			par.score = Float.parseFloat(r.readLine());
		
			String line;
			while((line = r.readLine())!=null) {
				if(line.contains(" ")) {
					String[] spl = line.split(" ");
					par.param.put(spl[0], Float.parseFloat(spl[1]));
				}
			}
		}
		
		par.adjust();
		return par;
	}
	
	public String name() {
		return vorname+" "+nachname1+" "+nachname2;
	}
	
	/**
	 * For example, name "Bazu Kemi Tory", alter 3 and score 12.3456 give "Bazu Kemi
	 * Tory(3)[12.35]".
	 */
	public String signatur() {
		return name()+"("+alter+")["+score()+"]";
	}
	
	/**
	 * Reads a parameter file from a path relative to the working directory and prints it as
	 * pastable lines.
	 */
	public static void main(String[] args) throws Exception {
		load("Evolution/F0.txt").print();
	}

	/**
	 * Builds four letters in the pattern consonant, vowel, consonant, vowel. Subtracting 32 turns
	 * the first ASCII consonant uppercase, so 'k' becomes 'K' and a result looks like "Kemi".
	 * Math.random() is below 1, so each index stays within its array.
	 */
	private static String generate() {
		char[] voks = new char[]{'a','e','i','o','u','y'};
		char[] kons = new char[]{'b','c','d','f','g','h','j','k','l','m','n','p','q','r','s','t','v','w','x','z'};
		String name = "";
		for(int i=0; i<2; i++) {
			name += (char)(kons[(int)(Math.random()*kons.length)]-(i==0?32:0));
			name += voks[(int)(Math.random()*voks.length)];
		}
		return name;
	}
}
