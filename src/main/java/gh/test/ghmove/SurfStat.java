/*
 * Keeps smoothed hit counts per bin in one unsegmented table and four segmented tables, and turns
 * them into a danger value per bin. recordHit writes each hit into the unsegmented table and into
 * the row chosen by each of its four segment indices. binDanger reads the rows chosen by the
 * wave's own segment fields. printSegStats reports the total hit count.
 */
package gh.test.ghmove;

import gh.test.ghutils.EnemyWave;
import gh.test.ghutils.GHUtils;

public class SurfStat
{
	/**
	 * Index MBINS of every row counts recorded hits, and indices 0 to MBINS - 1 are the bins. The
	 * fields are static, so all instances share one set of stats.
	 */
	private static double[] unsegStat = new double[GHUtils.MBINS + 1];
	private static double[][] velStat = new double[GHUtils.MVELSEG][GHUtils.MBINS + 1];
	private static double[][] wallStat = new double[GHUtils.MWALLSEG][GHUtils.MBINS + 1];
	private static double[][] accStat = new double[GHUtils.MACCSEG][GHUtils.MBINS + 1];
	private static double[][] dl14Stat = new double[GHUtils.MDL14SEG][GHUtils.MBINS + 1];
	
	/**
	 * Adds 1 to every bin from binLower to binUpper, 0.6 to the bin just outside each end and 0.2
	 * to the next one out. For example, binLower 5 and binUpper 7 give 1 to bins 5 to 7, 0.6 to
	 * bins 4 and 8, and 0.2 to bins 3 and 9. The hit count in slot MBINS rises by 1 per call.
	 */
	public void recordHit(int binLower, int binUpper, int vBin, int wBin, int aBin, int dBin)
	{
		unsegStat[GHUtils.MBINS] += 1;
		velStat[vBin][GHUtils.MBINS] += 1;
		wallStat[wBin][GHUtils.MBINS] += 1;
		accStat[aBin][GHUtils.MBINS] += 1;
		dl14Stat[dBin][GHUtils.MBINS] += 1;
		for (int i = binLower; i <= binUpper; i++)
		{
			unsegStat[i] += 1;
			velStat[vBin][i] += 1;
			wallStat[wBin][i] += 1;
			accStat[aBin][i] += 1;
			dl14Stat[dBin][i] += 1;
		}
		if (binLower > 0)
		{
			unsegStat[binLower-1] += .6;
			velStat[vBin][binLower-1] += .6;
			wallStat[wBin][binLower-1] += .6;
			accStat[aBin][binLower-1] += .6;
			dl14Stat[dBin][binLower-1] += .6;
		}
		if (binLower > 1)
		{
			unsegStat[binLower-2] += .2;
			velStat[vBin][binLower-2] += .2;
			wallStat[wBin][binLower-2] += .2;
			accStat[aBin][binLower-2] += .2;
			dl14Stat[dBin][binLower-2] += .2;
		}
		// Spill above binUpper is written only up to index 36, whatever MBINS is.
		if (binUpper < 36)
		{
			unsegStat[binUpper+1] += .6;
			velStat[vBin][binUpper+1] += .6;
			wallStat[wBin][binUpper+1] += .6;
			accStat[aBin][binUpper+1] += .6;
			dl14Stat[dBin][binUpper+1] += .6;
		}
		if (binUpper < 35)
		{
			unsegStat[binUpper+2] += .2;
			velStat[vBin][binUpper+2] += .2;
			wallStat[wBin][binUpper+2] += .2;
			accStat[aBin][binUpper+2] += .2;
			dl14Stat[dBin][binUpper+2] += .2;		
		}
	}
	
	/**
	 * Sums four ratios of bin value to segment hit count. The wall term is weighted 0.6 and the
	 * other three 1. For example, a velocity row with 4 hits and 2.6 in this bin adds 0.65.
	 */
	public double binDanger(EnemyWave wave, int bin)
	{
		double danger = 0;
		// This is the unsegmented ratio scaled down by 10, or 0 before any hit. It is used whenever
		// a segment has too few hits.
		double top = unsegStat[GHUtils.MBINS] > 0 ? unsegStat[bin]/unsegStat[GHUtils.MBINS]/10 : 0;
		if (velStat[wave.myVelocityBin][GHUtils.MBINS] > 2)
			danger += velStat[wave.myVelocityBin][bin]*1/velStat[wave.myVelocityBin][GHUtils.MBINS];
		else
			danger += top;
				
		// The wall segment needs more than 3 hits before its own ratio is used, while the other
		// segments need more than 2.
		if (wallStat[wave.myNearWallBin][GHUtils.MBINS] > 3)
			danger += wallStat[wave.myNearWallBin][bin]*.6/wallStat[wave.myNearWallBin][GHUtils.MBINS];
		else
			danger += top *.6;
			
		if (accStat[wave.myAccelerationBin][GHUtils.MBINS] > 2)
			danger += accStat[wave.myAccelerationBin][bin]*1/accStat[wave.myAccelerationBin][GHUtils.MBINS];
		else
			danger += top;
			
		if (dl14Stat[wave.myDistLast14Bin][GHUtils.MBINS] > 2)
			danger += dl14Stat[wave.myDistLast14Bin][bin]*1/dl14Stat[wave.myDistLast14Bin][GHUtils.MBINS];
		else
			danger += top;
	
		return danger;
	}
	
	/**
	 * Fills bins 0 to MBINS - 1, so the hit-count slot is left out.
	 */
	public double[] binDanger(EnemyWave wave)
	{
		double danger[] = new double[GHUtils.MBINS];
		for (int i = 0; i < GHUtils.MBINS; i++)
			danger[i] = binDanger(wave, i);
		return danger;
	}
	
	public void printSegStats()
	{
		System.out.println("Movement info datapoints: " + unsegStat[GHUtils.MBINS]);
	}

}
