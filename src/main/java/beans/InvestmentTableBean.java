/*
 * Builds a plain-text table of the future value of an initial sum, with one row per interest rate
 * and one column per number of years. The seven-argument constructor builds the table at once.
 * With the no-argument constructor, the setters fill in the ranges and getTable rebuilds the table
 * from the current values on each call. toString returns the last table built, which is null until
 * one is built.
 */
package beans;

import java.text.DecimalFormat;

public class InvestmentTableBean
{
	private double minRate, maxRate, rateStep;
	private int minYears, maxYears, yearStep;
	private double initialValue;
	private String table;
	private final static String spaces = "                  ";
	private DecimalFormat f2 = new DecimalFormat( "0.00" );
	
	public InvestmentTableBean( double min, double max, double step, int miny,
			int maxy, int ystep, double start )
	{
		minRate = min;
		maxRate = max;
		rateStep = step;
		minYears = miny;
		maxYears = maxy;
		yearStep = ystep;
		initialValue = start;
		computeTable();
	}
	
	public InvestmentTableBean()
	{
	}
	
   // set or get minimum interest rate (%)
   public double getMinRate()
		          { return minRate;
   }
   
   public void setMinRate( double minRate )
					{ this. minRate = minRate;
   }
   
   // set or get maximum interest rate (%)
   public double getMaxRate()
		          { return maxRate;
   }
   
   public void setMaxRate( double maxRate )
					{ this. maxRate = maxRate;
   }
   
   // set or get interest rate step (%)
   public double getRateStep()
		          { return rateStep;
   }
   
   public void setRateStep( double rateStep )
					{ this.rateStep = rateStep;
   }
   
   // set or get minimum number of years
   public int getMinYears()
		          { return minYears;
   }
   
   public void setMinYears( int minYears )
					{ this.minYears = minYears;
   }
   
   // set or get maximum number of years
   public int getMaxYears()
		          { return maxYears;
   }
   
   public void setMaxYears( int maxYears )
					{ this.maxYears = maxYears;
   }
   
   // set or get year step
   public int getYearStep()
		          { return yearStep;
   }
   
   public void setYearStep( int yearStep )
					{ this.yearStep = yearStep;
   }
   
   // set or get initial investment value
   public double getInitialValue()
		          { return initialValue;
   }
   
   public void setInitialValue( double initialValue )
					{ this.initialValue = initialValue;
   }
   
	public String getTable()
	{
		computeTable();
		return table;
	}
	
	public String toString()
	{
		return table;
	}
	
	/**
	 * Writes the header row first, then one row per rate. Both loops need positive steps, because
	 * a step of zero or less never ends them.
	 */
	private void computeTable()
	{
		StringBuffer tableBuffer = new StringBuffer( 1000 );
		
		tableBuffer.append( "  RATE" );
		for ( int year = minYears; year <= maxYears; year += yearStep )
			tableBuffer.append( justify( year + " YEARS", 12 ) );
		
		tableBuffer.append( "\n" );
		final double epsilon = 1e-5;
		// Repeated adding of a fractional step can land just above maxRate, for example slightly
		// over 6 when stepping from 5 by 0.1; the epsilon keeps that last row.
		for ( double r = minRate; r <= maxRate + epsilon; r += rateStep )
			{
			tableBuffer.append( justify( f2.format( r ), 6 ) );
				for ( int year = minYears; year <= maxYears; year += yearStep )
				{
					double value = futureValue( initialValue, r, year );
					tableBuffer.append( justify( f2.format( value ), 12 ) );
				}
				tableBuffer.append( "\n" );
		}
		table = tableBuffer.toString();
	}
	
	/**
	 * Compounds monthly: a rate of r percent a year becomes r/1200 per month, over 12 times years
	 * months. For example, 1000 at 6% for one year is 1000 × 1.005^12 ≈ 1061.68.
	 */
	private double futureValue( double i, double r, int years )
	{
		double nmonths = 12* (double) years;
		double monthlyRate = r/ 100 / 12;
		return i * Math.pow( 1 + monthlyRate, nmonths );
	}
	
	/**
	 * Right-aligns s by padding it on the left from the spaces constant, and returns text of at
	 * least width characters unchanged; for example, 5.00 at width 6 gets two blanks.
	 */
	private static String justify( String s, int width )
	{
		int nBlanks = width - s.length();
		if ( nBlanks <= 0 )
			return s;
		return spaces.substring( 0, nBlanks ) + s;
	}
}
