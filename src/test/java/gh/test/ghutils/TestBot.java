package gh.test.ghutils;

import robocode.AdvancedRobot;
import robocode.ScannedRobotEvent;

/**
 * A robot outside any battle: it answers the getters TickState reads from the fields the test
 * sets, and feeds TickState scans as the robot does.
 */
public class TestBot extends AdvancedRobot {
	public double x = 400, y = 300, heading, velocity, energy = 100;
	public long time;
	public int others = 1;

	public TestBot() {
		GHUtils.setBattleFieldSize(800, 600);
		GHUtils.setGunCoolingRate(0.1);
		TickState.reset(this);
	}

	/** One tick: my state as set, then a scan of the enemy at that bearing, distance, energy and speed. */
	public void scan(double bearing, double distance, double enEnergy, double enVelocity) {
		time++;
		TickState.onScannedRobot(this, new ScannedRobotEvent("enemy", enEnergy, bearing, distance, 0, enVelocity, false));
	}

	public double getX() { return x; }
	public double getY() { return y; }
	public double getHeadingRadians() { return heading; }
	public double getVelocity() { return velocity; }
	public double getEnergy() { return energy; }
	public long getTime() { return time; }
	public int getOthers() { return others; }
	public int getRoundNum() { return 0; }
	public int getNumRounds() { return 10; }
	public double getBattleFieldWidth() { return 800; }
	public double getBattleFieldHeight() { return 600; }
	public double getGunCoolingRate() { return 0.1; }
}
