/*
 * Draws six distinct numbers from 1 to 49 and returns them sorted, in the form [4, 11, 23, 30, 38,
 * 47].
 */
package beans;

import java.util.Random;
import java.util.SortedSet;
import java.util.TreeSet;

public class Lotto649Bean {
	private SortedSet numberSet = new TreeSet();
	private Random rand = new Random();
	
	public String getNumbers() 
	{ 
		int n;
		
		numberSet.clear();
		// The sorted set drops repeated draws, so drawing goes on until six distinct values are
		// held.
		while ( numberSet.size() != 6 )
		{
			n = 1 + rand.nextInt( 49 );
			numberSet.add( n );
		}
		
		return numberSet.toString(); 
	}
}
