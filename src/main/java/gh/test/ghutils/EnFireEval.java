/*
 * Keeps class-wide statistics of enemy shots: addFired adds to the delay and shot totals and
 * passes the energy drop to putFirePower, which updates eAvgFirePower. checkFired, isPeaShooter
 * and isRobot only read what those two have recorded.
 */
package gh.test.ghutils;

import java.util.ArrayList;

/**
 * This holds information about the enemy fire intension
 *
 */

public class EnFireEval {
	static ArrayList<Double> eFirePower = new ArrayList<Double>();
	static double eAvgFirePower;
	static int totalFireDelay;
	static int totalFired;

	public static void addFired(long fireDelay, double energyDrop) {
		totalFireDelay += fireDelay;
		totalFired++;
		putFirePower(energyDrop);
	}

	public static void putFirePower(double energyDrop) {
		eFirePower.add(0, energyDrop);
		eAvgFirePower = 0.0;
		int i;
		// The list is never trimmed; only the nine newest entries (index 0 first) are averaged. i
		// is at least 1 because an entry was just added, so the division below never divides by
		// zero.
		for (i = 0; i < 9 && i < eFirePower.size(); i++) {
			eAvgFirePower += eFirePower.get(i);
		}
		eAvgFirePower /= i; // averaged fire power
	}

	public static double checkFired(long fireDelay, double energyDrop) {
		double rtnfire = 0.0;
		if (fireDelay >= 0 && energyDrop > 0.09) {
			rtnfire = Math.max(0.01, Math.min(eAvgFirePower, energyDrop));
		}
		return rtnfire;
	}

	public static boolean isPeaShooter() {
		return eAvgFirePower < 0.16;
	}

	public static boolean isRobot() {
		return getAvgFireDelay() > 30;
	}

	public static boolean isPacifist(long idleTime) {
		return idleTime > 50L;
	}

	/**
	 * Returns the average Current bullet delay for this enemy.
	 */
	static int getAvgFireDelay() {
		int avgFireDelay = 0;
		if (totalFired > 0) {
			// Integer division, so totals 95 over 3 shots give 31.
			avgFireDelay = totalFireDelay / totalFired;
		}
		return avgFireDelay;
	}

}
