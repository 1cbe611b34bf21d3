package gh.test;

import gh.test.ghmove.SurfStat;
import gh.test.ghutils.GHUtils;
import gh.test.ghutils.TickState;
import robocode.AdvancedRobot;
import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.BulletMissedEvent;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.HitWallEvent;
import robocode.RoundEndedEvent;
import robocode.ScannedRobotEvent;

/**
 * The robot Robocode loads. It sets the utilities going every round and feeds them every tick.
 *
 */

public class GH extends AdvancedRobot {
	// SurfStat's stats are static, so this one instance serves every round.
	private static SurfStat surfStat = new SurfStat();
	// A new robot instance starts every round, so these start false each round.
	private boolean seen, scanned;

	public void run() {
		GHUtils.setBattleFieldSize(getBattleFieldWidth(), getBattleFieldHeight());
		GHUtils.setGunCoolingRate(getGunCoolingRate());
		GHUtils.setRoundNumber(getRoundNum());
		TickState.reset(this);
		setAdjustGunForRobotTurn(true);
		setAdjustRadarForGunTurn(true);

		while (true) {
			if (!scanned) {
				// search (or find back) the enemy
				setTurnRadarRightRadians(Double.POSITIVE_INFINITY);
				if (seen) {
					TickState.simulatedScannedRobot(this);
				}
			}
			// once per tick, after the scan
			TickState.doCheckEnemyFired();
			scanned = false;
			execute();
		}
	}

	public void onScannedRobot(ScannedRobotEvent e) {
		TickState.onScannedRobot(this, e);
		TickState.doCheckRadar(this);
		seen = scanned = true;
	}

	public void onBulletHit(BulletHitEvent e) {
		TickState.onBulletHit(this, e);
	}

	public void onBulletMissed(BulletMissedEvent e) {
		TickState.onBulletMissed(e);
	}

	public void onBulletHitBullet(BulletHitBulletEvent e) {
		TickState.onBulletHitBullet(e);
	}

	public void onHitByBullet(HitByBulletEvent e) {
		TickState.onHitByBullet(e);
	}

	public void onHitRobot(HitRobotEvent e) {
		TickState.onHitRobot(e);
	}

	public void onHitWall(HitWallEvent e) {
		TickState.onHitWall(e);
	}

	public void onRoundEnded(RoundEndedEvent e) {
		TickState.printStats();
		surfStat.printSegStats();
	}
}
